/*
 * Bound service for the cart: a bind whose extras hold "type" CART_PROMOTION_GET stores the
 * client's Messenger. Each bind then sends CART_PROMOTION_RELOAD to the stored Messenger, and
 * onBind returns null, so no binder is handed back.
 */
package com.jallero.shop.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 购物车Service
 * 
 */
public class CartService extends Service {
	public static final int CART_PROMOTION_GET = 2;
	public static final int CART_PROMOTION_RELOAD = 1;
	Messenger mMessenger;

	@Override
	public IBinder onBind(Intent intent) {
		Bundle b = intent.getExtras();
		int type = b.getInt("type");
		if (type == CART_PROMOTION_GET) {
			// Other type values leave any Messenger stored by an earlier bind in place, so
			// sendMessage can still reach it.
			mMessenger = (Messenger) b.get("mMessenger");
		}
		sendMessage();

		return null;
	}

	private void sendMessage() {
		if (mMessenger != null) {
			Message msg = Message.obtain();
			msg.what = CART_PROMOTION_RELOAD;

			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
