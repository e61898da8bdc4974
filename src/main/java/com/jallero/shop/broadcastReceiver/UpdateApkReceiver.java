/*
 * Starts an UpdateApkAsync task for the ApkInfo carried in each received broadcast.
 */
package com.jallero.shop.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallero.extern.UpdateApkAsync;
import com.jallero.trade.ApkInfo;

public class UpdateApkReceiver extends BroadcastReceiver{
	public static final String ACTION_PROCESS = "com.jallero.yunkai.action.UPDATE_ACTION_PROCESS";
	public static final String PACKAGE_NAME = "com.jallero.yunkai";
	public static final String RECEIVER_NAME = "apkInfo";
	/**
	 * Initialized false and passed as-is to each UpdateApkAsync.
	 */
	private boolean force_update = false;
	
	public UpdateApkReceiver(){
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra is read under the same key that RECEIVER_NAME holds.
		ApkInfo apkinfo = intent.getExtras().getParcelable("apkInfo");
		UpdateApkAsync updateApk = new UpdateApkAsync(context, apkinfo ,force_update);
		updateApk.execute(10);
	}


}
