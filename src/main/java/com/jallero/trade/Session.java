/*
 * getDeviceStr computes the device base string once and stores it under "baseStr". Every later
 * call returns the stored value without asking DeviceInfo again.
 */
package com.jallero.trade;

import android.content.Context;
import android.content.Intent;

import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.DeviceInfo;

public class Session{
	public Session( Context context ){
	}
	public void login(User user,Intent forword){
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("login");
	}

	public void register(User user,Intent forword){}
	/**
	 * Works statically, so callers need only a Context.
	 */
	public static String getDeviceStr(Context context){
		StoreHelper store = new StoreHelper(context);
		if ( store.getString("baseStr")==null ) {
			store.setString("baseStr", (new DeviceInfo(context)).getBaseStr());
		}
		return store.getString("baseStr");
	}
}
