/*
 * Runnable that collects the saved login token, user id and user name, plus the device IMEI and
 * model, into a User and passes it to CheckLoginAsync. Email and mode are sent as empty strings.
 */
package com.jallero.shop.activitys.util;

import android.app.Activity;
import android.os.Looper;

import com.jallero.extern.CheckLoginAsync;
import com.jallero.pages.LoginPage;
import com.jallero.trade.User;
import com.jallero.util.DeviceInfo;

/**
 * 异步检查登录是否失败运行类
 */
public class AsyncCheckLogin implements Runnable {

	private Activity activity;

	public AsyncCheckLogin(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		// Looper.prepare throws on a thread that already has a Looper, so run belongs on a fresh
		// background thread.
		Looper.prepare();
		CheckLoginAsync checkLoginAsync = new CheckLoginAsync(activity);
		DeviceInfo deviceInfo = new DeviceInfo(activity.getBaseContext());
		User userParamas = new User();
		userParamas.setEmail("");
		userParamas.setImei(deviceInfo.getIMEI());
		userParamas.setMode("");
		userParamas.setPhoneModel(DeviceInfo.getMODEL());
		userParamas.setToken(LoginPage.getUserToken(activity
				.getApplicationContext()));
		userParamas.setUserId(LoginPage.getUserid(activity
				.getApplicationContext()));
		userParamas.setUserName(LoginPage.getUsername(activity
				.getApplicationContext()));
		checkLoginAsync.execute(userParamas);

	}
}
