/*
 * Turns any cart Observable notification into an app broadcast carrying the extra type 1, ignoring
 * which observable fired and its data.
 */
package com.jallero.trade;

import android.content.Context;
import android.content.Intent;

import java.util.Observable;
import java.util.Observer;

/*
 * 购物车发生变化时，发送广播通知
 */

public class ShoppingCartObserver implements Observer {
	private Context context;
	public ShoppingCartObserver(Context context){
		this.context=context;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The Intent has no action set.
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		context.sendBroadcast(intent);
	}

}
