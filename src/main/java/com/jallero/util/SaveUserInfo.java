package com.jallero.util;

import android.content.Context;

import com.jallero.core.StoreHelper;
import com.jallero.core.UserUniteStoreHelper;
import com.jallero.trade.User;

public class SaveUserInfo {
	private static final String[] USER_KEYS = { "userId", "username", "userName", "token", "nickname", "expire",
			"vipCode" };
	private static SaveUserInfo instance;

	private SaveUserInfo() {
	}

	public static synchronized SaveUserInfo getInstance() {
		if (instance == null) {
			instance = new SaveUserInfo();
		}
		return instance;
	}

	public User getUser(Context ctx) {
		StoreHelper store = new StoreHelper(ctx);
		User user = new User();
		user.setUserId(store.getInteger("userId"));
		user.setUserName(store.getString("username"));
		user.setToken(store.getString("token"));
		user.setNickName(store.getString("nickname"));
		user.setExpire(store.getInteger("expire"));
		user.setVipCode(store.getInteger("vipCode"));
		return user;
	}

	public void setUser(User user, Context ctx) {
		UserUniteStoreHelper helper = new UserUniteStoreHelper(user);
		helper.setUserId(ctx);
		helper.setUsername(ctx);
		helper.setToken(ctx);
		helper.setNickName(ctx);
		helper.setExpire(ctx);
		new StoreHelper(ctx).setInteger("vipCode", user.getVipCode());
	}

	public void clearUser(Context ctx) {
		StoreHelper store = new StoreHelper(ctx);
		for (String key : USER_KEYS) {
			store.remove(key);
		}
	}
}
