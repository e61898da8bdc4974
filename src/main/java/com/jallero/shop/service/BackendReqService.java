/*
 * Drains a queue of BackendReq objects, shared through ShopApplication, on the IntentService
 * worker thread and passes each one to the application to execute. onCreate first sets the
 * application's picture load mode from the current connectivity. It then registers a receiver for
 * connectivity-change broadcasts, and onDestroy unregisters it.
 */
package com.jallero.shop.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallero.core.BackendReq;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.broadcastReceiver.NetworkChangedReceiver;
import com.jallero.util.DeviceInfo;

import java.util.concurrent.LinkedBlockingQueue;

public class BackendReqService extends IntentService {
	private LinkedBlockingQueue<BackendReq> backendReqQueue;
	private NetworkChangedReceiver networkChanged=new NetworkChangedReceiver();
	public BackendReqService() {
		super("Backend request Service");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The queue comes from the application object, so code that adds to it elsewhere and this
		// consumer work on the same instance.
		backendReqQueue =((ShopApplication) getApplication())
				.getBackendSequence();
		//在这根据网络类型设置图片加载模式
		DeviceInfo di=new DeviceInfo(this);
		if(!di.isNetworkConnected()){
			//无网络
			ShopApplication.getApplicationInstance().setPicLoadMode(0);
		}else{
			// Only an APN of exactly "WIFI" selects mode 1; any other value of a connected network
			// falls through to mode 2.
			if(di.getAPN().equals("WIFI")){
				//wifi
				ShopApplication.getApplicationInstance().setPicLoadMode(1);
			}else{
				//数据流量
				ShopApplication.getApplicationInstance().setPicLoadMode(2);
			}
		}
		IntentFilter intentf=new IntentFilter();
		intentf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver registered here must be unregistered in onDestroy, so the two calls stay
		// paired.
		registerReceiver(networkChanged,intentf);
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onCreate normally sets the queue already; this re-fetch only covers the case where the
        // field is still null.
        if (backendReqQueue==null) {
        	backendReqQueue =((ShopApplication) getApplication())
    				.getBackendSequence();
		}

    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkChanged);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		while (true) {
			try {
				// take() blocks the worker thread until a request is queued; an interrupt is only
				// printed and the loop goes back to waiting.
				BackendReq reqobj = backendReqQueue.take();
				ShopApplication app=ShopApplication.getApplicationInstance();
				app.executeBackendReq(reqobj);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
