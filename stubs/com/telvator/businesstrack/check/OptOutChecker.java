// Stands in for the telvator tracking SDK's OptOutChecker: the user's opt-out flag from the app's SharedPreferences.
package com.telvator.businesstrack.check;

import android.content.Context;

public class OptOutChecker {

	public static boolean isOptedOut(Context context) {
		return context.getSharedPreferences("businesstrack", Context.MODE_PRIVATE).getBoolean("optOut", false);
	}
}
