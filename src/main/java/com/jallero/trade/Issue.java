package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Issue {
	private int userId;
	private String userName;
	private String token;
	private int productId;
	private String comment;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("token", token);
		map.put("productId", productId);
		map.put("comment", comment);
		return new JSONObject(map).toString();
	}
}
