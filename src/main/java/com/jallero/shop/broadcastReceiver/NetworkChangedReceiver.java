/*
 * Maps each connectivity change to ShopApplication's picture-load mode: 0 with a warning toast
 * when disconnected, 1 on WiFi, and 2 otherwise. On a non-WiFi connection it also shows a toast if
 * the stored no-picture setting is on.
 */
package com.jallero.shop.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.jallero.shop.application.ShopApplication;
import com.jallero.util.DeviceInfo;

public class NetworkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			DeviceInfo di = new DeviceInfo(context);
			// Checked in order: disconnected first, then an APN exactly equal to WIFI, and mode 2
			// for anything else.
			if (!di.isNetworkConnected()) {
				Toast.makeText(context, "网络连接已断开，请检查网络连接", Toast.LENGTH_LONG)
						.show();
				((ShopApplication)context.getApplicationContext()).setPicLoadMode(0);
			}

			else if (di.getAPN().equals("WIFI")) {
				((ShopApplication)context.getApplicationContext()).setPicLoadMode(1);
			}

			else {
				if(ShopApplication.getApplicationInstance().isNoPicMode()){
					Toast.makeText(context, "非Wifi网络，无图模式自动开启",
							Toast.LENGTH_LONG).show();	
				}
				((ShopApplication)context.getApplicationContext()).setPicLoadMode(2);
			}
		}
	}
}
