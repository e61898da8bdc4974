/*
 * Builds a login or register request from a User and turns the server's JSON reply into a fresh
 * User. The static getters and instance setters move user fields in and out of StoreHelper under
 * the keys "token", "userId", "username", "expire", "vipCode" and "nickname"; other pages build
 * their credentials from these getters. The instance setters read from the parsed user, so they
 * need bindPageResource to have run first. code becomes 200 only when the reply carries userId,
 * userName and token together.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.trade.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends Page implements Page.BindResource<String> {
	private int code = 0;
	private User user;
	private String message;

	public LoginPage() {
	}

	/**
	 * Clears the stored "hasCart" flag on every login or register attempt.
	 */
	public LoginPage(Context ctx, User user) throws JSONException {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setBoolean("hasCart", false);

		ServiceRequest accessRequest = new ServiceRequest();
		accessRequest.putParams("api", "YOUR_API_KEY");
		accessRequest.putParams("ver", "1.0");
		// A mode other than "login" or "register" leaves the scope unset, and a null mode throws a
		// NullPointerException here.
		if (user.getMode().equals("login")) {
			accessRequest.setScope("login");
			accessRequest.setCachable(false);
		} else if (user.getMode().equals("register")) {
			accessRequest.setScope("register");
			accessRequest.setCachable(false);
		}

		// The whole payload is user.toString(), so User's string form must be the JSON the server
		// expects.
		accessRequest.putParams("param", user.toString());
		System.out.println("====page========" + accessRequest.getParam());
		this.setRequestInstance(accessRequest);
	}

	@Override
	public void bindPageResource(String json) {
		// The previous user is replaced even when parsing then fails, leaving a User with default
		// fields.
		user = new User();
		try {
			JSONObject data = new JSONObject(json);
			// getJSONObject throws when "data" is missing or is not an object, which jumps to the
			// catch below.
			JSONObject jo = data.getJSONObject("data");

			if (jo != null) {
				// The three fields are required, while expire and Vip are optional:
				// {"data":{"userId":5,"userName":"a","token":"t"}} gives code 200 and leaves
				// expire unset.
				if (jo.has("userId") && jo.has("userName") && jo.has("token")) {
					user.setUserId(jo.getInt("userId"));
					user.setUserName(jo.getString("userName"));
					user.setToken(jo.getString("token"));
					if (jo.has("expire")) {
						user.setExpire(jo.getInt("expire"));
					}
					if (jo.has("Vip")) {
						user.setVipCode(jo.getInt("Vip"));
					}
					code = 200;
				}

				if (jo.has("message")) {
					message = jo.getString("message");
				}

			}
		} catch (JSONException e) {
			// Reached when a field has the wrong type, for example a non-integer userId. The first
			// pass then stopped before reading "message", so the reply is parsed again only to
			// pick that message up.
			try {
				JSONObject data = new JSONObject(json);
				JSONObject jo = data.getJSONObject("data");

				if (jo.has("message")) {
					message = jo.getString("message");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * A token that was never stored comes back as an empty string instead of null.
	 */
	public static String getUserToken(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		String token = helper.getString("token");

		if (token == null) {
			token = "";
		}
		return token;
	}

	/**
	 * Other pages treat a returned 0 as "no logged-in user".
	 */
	public static int getUserid(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		return helper.getInteger("userId");

	}

	/**
	 * Fails with a NullPointerException if bindPageResource has not yet created user.
	 */
	public void setUsername(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setString("username", user.getUserName());
	}

	

	public void setToken(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setString("token", user.getToken());
	}

	public void setUserId(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setInteger("userId", user.getUserId());
	}

	public User getUserInfo() {
		return this.user;
	}

	public static String getUsername(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		String username = helper.getString("username");
		if (username == null) {
			username = "";
		}
		return username;
	}

	public static String getNickname(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		String nickname = helper.getString("nickname");
		if (nickname == null) {
			nickname = "";
		}
		return nickname;
	}


	public String getMessage() {
		return message;
	}

	public void setExpire(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setInteger("expire", user.getExpire());
	}
	
	public static int getExpire(Context ctx){
		StoreHelper helper = new StoreHelper(ctx);
		return helper.getInteger("expire");
	}
	public void setVipCode(Context ctx) {
		StoreHelper helper = new StoreHelper(ctx);
		helper.setInteger("vipCode", user.getVipCode());

	}
	public static int getVipCode(Context ctx){
		StoreHelper helper = new StoreHelper(ctx);
		return helper.getInteger("vipCode");
	}
	
	/**
	 * Ignores ctx and always returns the same string, which every page here sends as "req".
	 */
	public static String getSessionId(Context ctx) {
		return "YOUR_SESSION_ID";
	}

}
