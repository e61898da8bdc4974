// Stand-in for the shop's backend server: the account scopes (login, sessions, SMS codes, registration, passwords, personal details, regions).
package com.jallero.backend;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountScopes {
	private static final int MONTH = 30 * 24 * 3600;

	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, long[]> sessions = new HashMap<String, long[]>();
	private final SecureRandom random = new SecureRandom();

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) throws Exception {
		AccountScopes a = new AccountScopes();
		data.account = a;
		JSONArray seed = data.seed.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject u = new JSONObject(seed.getJSONObject(i).toString());
			a.users.put(u.getInt("userId"), u);
		}
		scopes.put("login", a::login);
		scopes.put("customer.login.syncapp", a::syncApp);
	}

	public JSONObject user(int userId) {
		return users.get(userId);
	}

	public JSONObject findUser(String nameOrMobile) {
		for (JSONObject u : users.values()) {
			if (u.optString("userName").equals(nameOrMobile) || u.optString("mobile").equals(nameOrMobile)) {
				return u;
			}
		}
		return null;
	}

	public int sessionUserId(String token) {
		long[] s = sessions.get(token);
		return s == null || s[1] < now() ? 0 : (int) s[0];
	}

	private Reply login(Call c) throws Exception {
		String name = c.param.optString("userName").trim();
		if (name.isEmpty()) {
			return Reply.e2Error(400, "用户名不能为空");
		}
		JSONObject u = findUser(name);
		if (u == null || !u.getString("password").equals(c.param.optString("password"))) {
			return Reply.e2Error(400, "用户名或密码错误");
		}
		String token = newToken();
		int expire = (int) now() + MONTH;
		sessions.put(token, new long[] {u.getInt("userId"), expire});
		return Reply.e2(200, identity(u, token).put("expire", expire).put("Vip", u.optInt("vip")));
	}

	private Reply syncApp(Call c) throws Exception {
		int userId = c.param.optInt("pcustID");
		String sessionId = c.param.optString("session_id");
		if (!users.containsKey(userId) || c.userId() != userId) {
			return Reply.e1Error("用户不存在");
		}
		if (sessionId.isEmpty()) {
			return Reply.e1Error("session_id不能为空");
		}
		sessions.put(sessionId, new long[] {userId, now() + MONTH});
		return Reply.e1(null);
	}

	private JSONObject identity(JSONObject u, String token) throws Exception {
		return new JSONObject().put("userId", u.getInt("userId")).put("userName", u.getString("userName")).put("token", token);
	}

	private String newToken() {
		return new java.math.BigInteger(128, random).toString(16);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
