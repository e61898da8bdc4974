/*
 * Holds on/off switches naming which user data should be synced with the backend: cart, last
 * order, default address and favourites. Each switch is read and changed through its getter and
 * setter.
 */
package com.jallero.trade;

import android.content.Context;

/**
 * 用户操作后台同步类
 */
public class UserBackendSync {
	private boolean syncCart;
	private boolean syncLastOrder;
	private boolean syncDefaultAddr;
	private boolean syncUserFavorite;
	private Context context;
	
	public UserBackendSync(Context context){
		// Defaults: cart, last order and default address sync are on, and favourites start off.
		syncCart = true;
		syncLastOrder = true;
		syncDefaultAddr = true;
		syncUserFavorite = false;
		this.context = context;
	}

	public boolean isSyncCart() {
		return syncCart;
	}

	public void setSyncCart(boolean syncCart) {
		this.syncCart = syncCart;
	}

	public boolean isSyncLastOrder() {
		return syncLastOrder;
	}

	/**
	 * The setter for syncLastOrder is spelled setSynLastOrder.
	 */
	public void setSynLastOrder(boolean syncLastOrder) {
		this.syncLastOrder = syncLastOrder;
	}

	public boolean isSyncDefaultAddr() {
		return syncDefaultAddr;
	}

	public void setSyncDefaultAddr(boolean syncDefaultAddr) {
		this.syncDefaultAddr = syncDefaultAddr;
	}
	
	public boolean isSyncUserFavorite() {
		return syncUserFavorite;
	}

	public void setSyncUserFavorite(boolean syncUserFavorite) {
		this.syncUserFavorite = syncUserFavorite;
	}

	/**
	 * 同步后台用户操作
	 */
	public void synBackend(){
	}
	

}
