package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShakeSeek {
	private int userId;
	private String userName;
	private String token;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("token", token);
		return new JSONObject(map).toString();
	}
}
