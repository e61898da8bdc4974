package com.jallero.shop.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jallero.util.RegisterCodeTimer;

/**
 * 获取短信验证码后的60秒倒计时
 */
public class GetCodeTimerService extends Service {
	private static Handler handler;
	private RegisterCodeTimer timer;

	public static void setHandler(Handler h) {
		handler = h;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new RegisterCodeTimer(60000, 1000, handler);
		timer.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
