// Stand-in for the shop's backend server: the account scopes (login, sessions, SMS codes, registration, passwords, personal details, regions).
package com.jallero.backend;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AccountScopes {
	private static final int MONTH = 30 * 24 * 3600;

	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, long[]> sessions = new HashMap<String, long[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> outbox = new HashMap<String, String>();
	private final Map<String, String> identities = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private JSONArray regions;

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) throws Exception {
		AccountScopes a = new AccountScopes();
		data.account = a;
		JSONArray seed = data.seed.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject u = new JSONObject(seed.getJSONObject(i).toString());
			a.users.put(u.getInt("userId"), u);
		}
		a.regions = data.seed.getJSONArray("regions");
		scopes.put("login", a::login);
		scopes.put("checklogin", a::checkLogin);
		scopes.put("customer.login.syncapp", a::syncApp);
		scopes.put("customer.login.logout", a::logout);
		scopes.put("customer.dxyz.getCode", a::getCode);
		scopes.put("customer.login.userRegister", a::userRegister);
		scopes.put("customer.getPwd.getPwd", a::getPwd);
		scopes.put("forgetpassword", a::forgetPassword);
		scopes.put("customer.settings.modify", a::modify);
		scopes.put("customer.center.getUserInfo", a::getUserInfo);
		scopes.put("customer.center.userInformation", a::userInformation);
		scopes.put("customer.appcard.open", a::openCard);
		scopes.put("sys.regionlist.get", a::regionListGet);
		scopes.put("regionlist", a::regionList);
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

	public String smsCode(String mobile) {
		return codes.get(mobile);
	}

	public String lastSms(String mobile) {
		return outbox.get(mobile);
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

	private Reply checkLogin(Call c) throws Exception {
		String token = c.param.optString("token");
		if (c.userId() == 0 || sessionUserId(token) != c.userId()) {
			return Reply.e2Error(400, "登录已失效，请重新登录");
		}
		return Reply.e2(200, identity(users.get(c.userId()), token));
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

	private Reply logout(Call c) throws Exception {
		if (!users.containsKey(c.userId())) {
			return Reply.e1Error("用户未登录");
		}
		for (String token : new String[] {c.param.optString("session_id"), c.param.optString("token")}) {
			if (sessionUserId(token) == c.userId()) {
				sessions.remove(token);
			}
		}
		return Reply.e1(200, "退出成功", null);
	}

	private Reply getCode(Call c) throws Exception {
		String mobile = c.param.optString("mobile").trim();
		if (!mobile.matches("1\\d{10}")) {
			return Reply.e1Error("请输入正确的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		outbox.put(mobile, "您的验证码是" + code + "，请勿泄露给他人。");
		return Reply.e1(new JSONObject().put("message", "验证码已发送至" + masked(mobile)));
	}

	private Reply userRegister(Call c) throws Exception {
		String name = c.param.optString("userName").trim();
		String mobile = c.param.optString("mobile").trim();
		String pwd = c.param.optString("userPassword");
		if (name.isEmpty()) {
			return Reply.e1Error("用户名不能为空");
		}
		if (findUser(name) != null) {
			return Reply.e1Error("用户名已存在");
		}
		if (!mobile.matches("1\\d{10}")) {
			return Reply.e1Error("请输入正确的手机号");
		}
		if (findUser(mobile) != null) {
			return Reply.e1Error("该手机号已注册");
		}
		if (pwd.length() < 6) {
			return Reply.e1Error("密码长度不能少于6位");
		}
		if (!useCode(mobile, c.param.optString("dxyz"))) {
			return Reply.e1Error("验证码错误");
		}
		int userId = 1001;
		for (int id : users.keySet()) {
			userId = Math.max(userId, id + 1);
		}
		JSONObject u = new JSONObject().put("userId", userId).put("userName", name).put("password", pwd)
				.put("mobile", mobile).put("nickName", name).put("grade", "普通会员").put("vip", 0);
		users.put(userId, u);
		return Reply.e1(new JSONObject().put("userId", userId).put("userName", name));
	}

	private Reply getPwd(Call c) throws Exception {
		int step = c.param.optInt("step");
		if (step == 1 || step == 2) {
			JSONObject u = findUser(c.param.optString(step == 1 ? "username" : "mobile").trim());
			if (u == null) {
				return Reply.e1Error("用户不存在");
			}
			String mobile = u.optString("mobile");
			if (step == 1) {
				return Reply.e1(new JSONObject().put("nickName", u.optString("nickName", u.getString("userName"))).put("mobile", mobile));
			}
			if (!useCode(mobile, c.param.optString("dxyz"))) {
				return Reply.e1Error("验证码错误");
			}
			String identity = newToken();
			identities.put(mobile, identity);
			return Reply.e1(new JSONObject().put("identity", identity));
		}
		if (step == 3) {
			String mobile = c.param.optString("mobile");
			JSONObject u = findUser(mobile);
			String identity = identities.get(mobile);
			if (u == null || identity == null || !identity.equals(c.param.optString("identity"))) {
				return Reply.e1Error("身份验证已失效，请重新验证");
			}
			if (c.param.optString("userPassword").length() < 6) {
				return Reply.e1Error("密码长度不能少于6位");
			}
			u.put("password", c.param.optString("userPassword"));
			identities.remove(mobile);
			return Reply.e1(200, "密码重置成功", null);
		}
		return Reply.e1Error("步骤错误");
	}

	private Reply forgetPassword(Call c) throws Exception {
		String name = c.param.optString("username").trim();
		if (name.isEmpty()) {
			return Reply.e2(400, "会员名不能为空");
		}
		JSONObject u = findUser(name);
		if (u == null || u.optString("mobile").isEmpty()) {
			return Reply.e2(404, "用户不存在");
		}
		String pwd = String.format("%06d", random.nextInt(1000000));
		u.put("password", pwd);
		outbox.put(u.getString("mobile"), "您的新密码为" + pwd + "，请登录后及时修改。");
		return Reply.e2(200, "新密码已发送至您的手机" + masked(u.getString("mobile")));
	}

	private Reply modify(Call c) throws Exception {
		JSONObject u = users.get(c.userId());
		int type = c.param.optInt("type");
		if (u == null) {
			return Reply.e1Error("请先登录");
		}
		if (type != 1 && type != 2) {
			return Reply.e1Error("修改类型错误");
		}
		if (c.param.has("verifyPhone")) {
			if (!u.optString("mobile").equals(c.param.optString("verifyPhone"))) {
				return Reply.e1Error("手机号与绑定手机号不一致");
			}
			if (!useCode(u.optString("mobile"), c.param.optString("verifyDxyz"))) {
				return Reply.e1Error("验证码错误");
			}
			verified.add(u.getInt("userId") + ":" + type);
			return Reply.e1(200, "验证成功", null);
		}
		if (type == 1) {
			String pwd = c.param.optString("modifyPwd");
			if (pwd.length() < 6) {
				return Reply.e1Error("密码长度不能少于6位");
			}
			u.put("password", pwd);
			verified.remove(u.getInt("userId") + ":1");
			return Reply.e1(200, "密码修改成功", new JSONObject().put("userId", u.getInt("userId")));
		}
		String mobile = c.param.optString("modifyPhone").trim();
		if (!verified.contains(u.getInt("userId") + ":2")) {
			return Reply.e1Error("请先验证原手机号");
		}
		if (!mobile.matches("1\\d{10}")) {
			return Reply.e1Error("请输入正确的手机号");
		}
		if (findUser(mobile) != null) {
			return Reply.e1Error("该手机号已被绑定");
		}
		if (!useCode(mobile, c.param.optString("modifyDxyz"))) {
			return Reply.e1Error("验证码错误");
		}
		u.put("mobile", mobile);
		verified.remove(u.getInt("userId") + ":2");
		return Reply.e1(200, "手机号修改成功", new JSONObject().put("mobile", mobile));
	}

	private Reply getUserInfo(Call c) throws Exception {
		JSONObject u = users.get(c.userId());
		if (u == null) {
			return Reply.e1Error("请先登录");
		}
		JSONObject d = new JSONObject();
		for (String k : new String[] {"birthday", "provinceName", "cityName", "countyName"}) {
			d.put(k, u.optString(k));
		}
		return Reply.e1(d);
	}

	private Reply userInformation(Call c) throws Exception {
		JSONObject u = users.get(c.userId());
		String birthday = c.param.optString("birthday").trim();
		String[] region = (c.param.optString("address") + "- - ").split("-");
		int sex = c.param.optInt("sex", 3);
		if (u == null) {
			return Reply.e1Error("请先登录");
		}
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return Reply.e1Error("生日格式错误");
		}
		if (sex < 1 || sex > 3) {
			return Reply.e1Error("性别错误");
		}
		u.put("name", c.param.optString("name")).put("sex", sex).put("birthday", birthday)
				.put("phoneNum", c.param.optString("phoneNum")).put("provinceName", region[0].trim())
				.put("cityName", region[1].trim()).put("countyName", region[2].trim());
		return Reply.e1(200, "提交成功", null);
	}

	private Reply openCard(Call c) throws Exception {
		JSONObject u = users.get(c.userId());
		if (u == null) {
			return Reply.e1Error("请先登录");
		}
		if (u.has("card")) {
			return Reply.e1Error("您已开通会员卡");
		}
		if (!c.param.optString("mobile").matches("1\\d{10}")) {
			return Reply.e1Error("请输入正确的手机号");
		}
		if (c.param.optString("name").isEmpty() || c.param.optString("pwd").isEmpty()) {
			return Reply.e1Error("姓名和密码不能为空");
		}
		JSONObject card = new JSONObject().put("cardNo", String.format("YK%08d", u.getInt("userId")));
		for (String k : new String[] {"mobile", "name", "pwd", "nickName", "sexy", "birthday", "email", "IDcard", "recommender"}) {
			card.put(k, c.param.optString(k));
		}
		u.put("card", card);
		return Reply.e1(200, "开卡成功", new JSONObject().put("cardNo", card.getString("cardNo")));
	}

	private Reply regionListGet(Call c) throws Exception {
		int id = c.param.optInt("id");
		String near = c.param.optString("provinceName", c.param.optString("cityName", c.param.optString("areaName")));
		JSONArray list = children(id);
		if (list == null) {
			return Reply.e1(404, "地区不存在", new JSONArray());
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			r.put("isDefault", !near.isEmpty() && near.equals(r.getString("name")) ? 1 : 0);
		}
		return Reply.e1(200, "成功", list);
	}

	private Reply regionList(Call c) throws Exception {
		JSONArray list = children(c.param.optInt("regionId"));
		return list == null ? Reply.e2Error(404, "地区不存在") : Reply.e2(200, list);
	}

	private JSONArray children(int parentId) throws Exception {
		JSONArray list = new JSONArray();
		boolean known = parentId == 0;
		for (int i = 0; i < regions.length(); i++) {
			JSONObject r = regions.getJSONObject(i);
			known |= r.getInt("id") == parentId;
			if (r.getInt("parentId") == parentId) {
				list.put(new JSONObject().put("id", r.getInt("id")).put("name", r.getString("name")));
			}
		}
		return known ? list : null;
	}

	private boolean useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	private JSONObject identity(JSONObject u, String token) throws Exception {
		return new JSONObject().put("userId", u.getInt("userId")).put("userName", u.getString("userName")).put("token", token);
	}

	private String newToken() {
		return new java.math.BigInteger(128, random).toString(16);
	}

	private static String masked(String mobile) {
		return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
