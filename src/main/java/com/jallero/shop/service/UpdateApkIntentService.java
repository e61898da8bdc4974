/*
 * For each intent, registers an UpdateApkReceiver for the update-progress action with the default
 * category, then starts a CheckUpdate run with the stored context. onDestroy unregisters the
 * receiver held in the field.
 */
package com.jallero.shop.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallero.extern.CheckUpdate;
import com.jallero.shop.broadcastReceiver.UpdateApkReceiver;

@SuppressLint("Instantiatable") public class UpdateApkIntentService extends IntentService {
	private Context context;
	private UpdateApkReceiver receiver;

	public UpdateApkIntentService() {
		super("Update Apk Intent Service");
		// The no-arg constructor is the one Android uses, and it makes the service itself the
		// context passed to CheckUpdate.
		this.context = this;
	}

	public UpdateApkIntentService(Context context) {
		super("Update Apk Intent Service");
		this.context = context;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		IntentFilter intentFilter = new IntentFilter(
				"com.jallero.yunkai.action.UPDATE_ACTION_PROCESS");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new UpdateApkReceiver();
		// The receiver is registered before startCheckUpdate, so it is in place before the check
		// runs.
		this.registerReceiver(receiver, intentFilter);
		CheckUpdate checkUpdate =new CheckUpdate(context);
		checkUpdate.startCheckUpdate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		
	}

}
