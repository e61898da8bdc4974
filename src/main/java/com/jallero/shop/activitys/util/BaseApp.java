/*
 * Application subclass that stores its base context and a main-thread Handler in static fields
 * during onCreate. The static showToast methods can then be called from any thread and post a
 * short toast to the main thread.
 */
package com.jallero.shop.activitys.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 类说明   继承application的基础分类
 */
public class BaseApp extends Application {
	public static Context context;
	private static Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getBaseContext();
		handler = new Handler();
	}

	/**
	 * Both overloads rely on onCreate having run first, because handler is assigned only there.
	 */
	public static void showToast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
