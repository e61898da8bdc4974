// Stands in for the Umeng push SDK's PushAgent: the push switch and app starts kept in SharedPreferences, no push service behind it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {

	private static final String PREFS = "umeng_push";

	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		prefs.edit().putInt("appStarts", prefs.getInt("appStarts", 0) + 1).commit();
	}

	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}
}
