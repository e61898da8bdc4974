// Stands in for the Bugly SDK's CrashReport: records the app id it was started with, no crash server behind it.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private static volatile String appId;

	public static void initCrashReport(Context context, String id, boolean debug) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}
}
