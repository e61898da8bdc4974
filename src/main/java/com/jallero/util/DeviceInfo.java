package com.jallero.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallero.core.StoreHelper;
import com.jallero.core.ToolsHelper;

import java.util.UUID;

public class DeviceInfo {
	private static final String DEVICE_ID = "device_id";
	private Context context;

	public DeviceInfo(Context ctx) {
		this.context = ctx;
	}

	public String getBaseStr() {
		return ToolsHelper.md5(getIMEI() + getMODEL() + Build.VERSION.SDK_INT);
	}

	public String getIMEI() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		StoreHelper store = new StoreHelper(context);
		id = store.getString(DEVICE_ID);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			store.setString(DEVICE_ID, id);
		}
		return id;
	}

	public String getAPN() {
		switch (Network.getNetworkMode(context)) {
		case Network.WIFI:
			return "WIFI";
		case Network.MOBILE:
			return "MOBILE";
		default:
			return "";
		}
	}

	public boolean isNetworkConnected() {
		return Network.isContented(context);
	}

	public static String getMODEL() {
		return Build.MODEL;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
