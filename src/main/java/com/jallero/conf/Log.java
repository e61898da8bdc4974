package com.jallero.conf;

public class Log {
	private static final String TAG = "jallero";

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
