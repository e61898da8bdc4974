package com.jallero.util;

import android.os.Environment;

import com.jallero.shop.application.ShopApplication;

import java.io.File;

public class SdCardUtils {

	public static String getUpdateApkPath() {
		ShopApplication app = ShopApplication.getApplicationInstance();
		if (app == null) {
			return new File(Environment.getExternalStorageDirectory(), "jallero/update").getAbsolutePath();
		}
		File dir = DeviceInfo.hasSDCard() ? app.getExternalFilesDir("update") : null;
		if (dir == null) {
			dir = new File(app.getFilesDir(), "update");
		}
		return dir.getAbsolutePath();
	}
}
