// Stands in for the Umeng analytics SDK's MobclickAgent: the page and event calls are kept in memory, nothing is reported.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> calls = new ArrayList<String>();

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static List<String> getCalls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	private static void record(String call) {
		synchronized (calls) {
			calls.add(call);
		}
	}
}
