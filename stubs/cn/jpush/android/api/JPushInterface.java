// Stands in for the JPush SDK's JPushInterface: records the debug switch and that it was initialised, no push service behind it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static volatile boolean debugMode;
	private static volatile boolean inited;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isInited() {
		return inited;
	}
}
