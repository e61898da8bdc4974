package com.jallero.shop.activitys.util;

import android.content.Context;

public class DensityUtil {

	public static int dipTopx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
