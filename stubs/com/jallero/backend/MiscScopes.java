// Stand-in for the shop's backend server: the misc scopes (app update, feedback, help, bar codes, device tokens, notifications).
package com.jallero.backend;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiscScopes {
	private static final byte[] EMPTY_ZIP = {80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	private final ShopData data;
	private final JSONObject version;
	private final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	private final List<String> helpCheckSums = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> notifications = new HashMap<String, List<JSONObject>>();
	private int lastNotificationId = 0;

	private MiscScopes(ShopData data) throws Exception {
		this.data = data;
		version = new JSONObject(data.seed.getJSONObject("appVersion").toString());
		data.files.put(version.getString("apkFile"), EMPTY_ZIP);
	}

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) throws Exception {
		MiscScopes m = new MiscScopes(data);
		data.misc = m;
		scopes.put("app.versionUpdate.update", m::versionUpdate);
		scopes.put("apkcheck", m::apkCheck);
		scopes.put("addSuggest", m::addSuggest);
		scopes.put("helpPage", m::helpPage);
		scopes.put("barcode", m::barcode);
		scopes.put("deviceToken", m::deviceToken);
		scopes.put("notification", m::notification);
		scopes.put("deleMessage", m::deleMessage);
	}

	public void setAppVersion(int versionCode, String versionName, boolean forceUpdate) throws Exception {
		version.put("versionCode", versionCode).put("versionName", versionName).put("force_update", forceUpdate);
	}

	public List<JSONObject> suggestions() {
		return suggestions;
	}

	public List<String> helpCheckSums() {
		return helpCheckSums;
	}

	public JSONObject device(String deviceToken) {
		return devices.get(deviceToken);
	}

	public String notify(String deviceToken, String info) throws Exception {
		String id = String.valueOf(++lastNotificationId);
		inbox(deviceToken).add(new JSONObject().put("id", id).put("info", info));
		return id;
	}

	private Reply versionUpdate(Call c) throws Exception {
		JSONObject v = newerVersion(c.param.optInt("bundleVersion"));
		return v == null ? Reply.e1(404, "已是最新版本", null) : Reply.e1(v.put("changeLog", version.getString("changeLog")));
	}

	private Reply apkCheck(Call c) throws Exception {
		JSONObject v = newerVersion(c.param.optInt("versionCode"));
		return v == null ? Reply.e2Error(404, "已是最新版本") : Reply.e2(200, v);
	}

	private JSONObject newerVersion(int appVersionCode) throws Exception {
		if (version.getInt("versionCode") <= appVersionCode) {
			return null;
		}
		return new JSONObject().put("apkPath", data.fileUrl(version.getString("apkFile")))
				.put("versionCode", version.getInt("versionCode")).put("versionName", version.getString("versionName"))
				.put("force_update", version.getBoolean("force_update"));
	}

	private Reply addSuggest(Call c) throws Exception {
		if (c.param.optString("content").trim().isEmpty()) {
			return Reply.e2Error(400, "反馈内容不能为空");
		}
		suggestions.add(new JSONObject(c.param.toString()).put("time", System.currentTimeMillis()));
		return Reply.e2(200, new JSONObject().put("suggestId", suggestions.size()));
	}

	private Reply helpPage(Call c) throws Exception {
		String helpId = c.param.optString("helpId");
		helpCheckSums.add(c.fields.get("checkSum"));
		JSONArray articles = data.seed.getJSONArray("helpArticles");
		JSONArray list = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			if (a.getString("id").equals(helpId) || a.getString("catId").equals(helpId)) {
				list.put(new JSONObject().put("id", a.getString("id")).put("title", a.getString("title")).put("content", a.getString("content")));
			}
		}
		return list.length() == 0 ? Reply.e2Error(404, "帮助内容不存在") : Reply.e2(200, list);
	}

	private Reply barcode(Call c) throws Exception {
		String code = c.param.optString("barcode").trim();
		JSONArray products = data.seed.optJSONArray("products");
		for (int i = 0; !code.isEmpty() && products != null && i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (code.equals(p.optString("barcode"))) {
				return Reply.e2(200, new JSONObject().put("productId", p.get("productId")));
			}
		}
		return Reply.e2Error(404, "商品不存在");
	}

	private Reply deviceToken(Call c) throws Exception {
		String token = c.param.optString("deviceToken");
		if (token.isEmpty()) {
			return Reply.e2Error(400, "deviceToken不能为空");
		}
		JSONObject d = new JSONObject();
		for (String k : new String[] {"userId", "userName", "osType", "deviceToken", "deviceId", "longitude", "latitude"}) {
			d.put(k, c.param.optString(k));
		}
		devices.put(token, d);
		return Reply.e2(200, new JSONObject().put("message", "保存成功"));
	}

	private Reply notification(Call c) throws Exception {
		String token = c.param.optString("deviceToken");
		if (token.isEmpty()) {
			return Reply.e2Error(400, "deviceToken不能为空");
		}
		return Reply.e2(200, inboxView(token, null));
	}

	private Reply deleMessage(Call c) throws Exception {
		String token = c.param.optString("deviceToken");
		String id = c.param.optString("id");
		List<JSONObject> inbox = inbox(token);
		for (JSONObject n : inbox) {
			if (n.getString("id").equals(id)) {
				inbox.remove(n);
				return Reply.e2(200, inboxView(token, "删除成功"));
			}
		}
		return Reply.e2Error(404, "消息不存在");
	}

	private List<JSONObject> inbox(String deviceToken) {
		List<JSONObject> inbox = notifications.get(deviceToken);
		if (inbox == null) {
			inbox = new ArrayList<JSONObject>();
			notifications.put(deviceToken, inbox);
		}
		return inbox;
	}

	private JSONObject inboxView(String deviceToken, String message) throws Exception {
		List<JSONObject> inbox = inbox(deviceToken);
		JSONObject view = new JSONObject().put("notification", new JSONArray(inbox));
		return message != null ? view.put("message", message) : inbox.isEmpty() ? view.put("message", "暂无消息") : view;
	}
}
