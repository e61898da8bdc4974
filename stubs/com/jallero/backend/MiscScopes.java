// Stand-in for the shop's backend server: the misc scopes (app update, feedback, help, bar codes, device tokens, notifications).
package com.jallero.backend;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;

import org.json.JSONObject;

import java.util.Map;

public class MiscScopes {
	private static final byte[] EMPTY_ZIP = {80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	private final ShopData data;
	private final JSONObject version;

	private MiscScopes(ShopData data) throws Exception {
		this.data = data;
		version = new JSONObject(data.seed.getJSONObject("appVersion").toString());
		data.files.put(version.getString("apkFile"), EMPTY_ZIP);
	}

	static void register(Map<String, ShopBackend.Scope> scopes, ShopData data) throws Exception {
		MiscScopes m = new MiscScopes(data);
		data.misc = m;
		scopes.put("app.versionUpdate.update", m::versionUpdate);
	}

	public void setAppVersion(int versionCode, String versionName, boolean forceUpdate) throws Exception {
		version.put("versionCode", versionCode).put("versionName", versionName).put("force_update", forceUpdate);
	}

	private Reply versionUpdate(Call c) throws Exception {
		JSONObject v = newerVersion(c.param.optInt("bundleVersion"));
		return v == null ? Reply.e1(404, "已是最新版本", null) : Reply.e1(v.put("changeLog", version.getString("changeLog")));
	}

	private JSONObject newerVersion(int appVersionCode) throws Exception {
		if (version.getInt("versionCode") <= appVersionCode) {
			return null;
		}
		return new JSONObject().put("apkPath", data.fileUrl(version.getString("apkFile")))
				.put("versionCode", version.getInt("versionCode")).put("versionName", version.getString("versionName"))
				.put("force_update", version.getBoolean("force_update"));
	}
}
