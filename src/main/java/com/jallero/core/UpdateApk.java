package com.jallero.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallero.extern.CheckUpdate;
import com.jallero.shop.broadcastReceiver.UpdateApkReceiver;

public class UpdateApk {

	private Context context;

	public UpdateApk(Context context){
		this.context = context;
	}

	public void startCheckUpdate(){
		IntentFilter intentFilter = new IntentFilter(
				"com.jallero.yunkai.action.UPDATE_ACTION_PROCESS");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		UpdateApkReceiver apkReceiver = new UpdateApkReceiver();
		context.registerReceiver(apkReceiver, intentFilter);
		CheckUpdate update = new CheckUpdate(context);
		update.startCheckUpdate();
	}
}
