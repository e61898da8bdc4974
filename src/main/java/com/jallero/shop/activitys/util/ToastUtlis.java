package com.jallero.shop.activitys.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtlis {

	public static void makeTextShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeTextShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
