package com.jallero.yunkai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallero.shop.activitys.HomepageActivity;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.service.UpdateService;

/**
 * 入口页面
 */
public class Entrance extends Activity {

	public static Activity activityThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityThis = this;
		startService(new Intent(this, UpdateService.class));
		ShopApplication.getApplicationInstance().listenPush();
		startActivity(new Intent(this, HomepageActivity.class));
		finish();
	}
}
