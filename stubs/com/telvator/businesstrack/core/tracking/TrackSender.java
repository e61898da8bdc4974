// Stands in for the telvator tracking SDK's TrackSender: no tracking server is reached, what would be sent is kept in memory.
package com.telvator.businesstrack.core.tracking;

import android.content.Context;
import android.os.Build;

import com.telvator.businesstrack.util.DeviceInfo2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackSender {

	private static final List<String> sent = new ArrayList<String>();
	private static volatile boolean mobileInfoSubmitted;

	public static void sendEvent(Context context, String event) {
		record("event:" + event);
	}

	public static void sendConversion(Context context, HashMap<String, String> data) {
		record("conversion:" + new JSONObject(data));
	}

	public static void submitMobileInfo(Context context) {
		record("mobileinfo:model=" + Build.MODEL + ";os=" + Build.VERSION.RELEASE + ";av=" + DeviceInfo2.getAppVersion(context));
		mobileInfoSubmitted = true;
	}

	public static boolean isMobileInfoSubmitted() {
		return mobileInfoSubmitted;
	}

	public static List<String> getSent() {
		synchronized (sent) {
			return new ArrayList<String>(sent);
		}
	}

	private static void record(String message) {
		synchronized (sent) {
			sent.add(message);
		}
	}
}
