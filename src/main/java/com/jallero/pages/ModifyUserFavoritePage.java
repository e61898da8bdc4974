/*
 * Builds a "modifyUserFavorite" request for one product as page 52. The request carries the stored
 * user id, name and token as a JSON "param", plus the "req" session id. The reply only yields a
 * message. No resources are bound from it.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserFavoritePage extends Page implements
		Page.BindResource<String> {
	private String message;

	public ModifyUserFavoritePage() {

	}

	public ModifyUserFavoritePage(Context ctx, int productId, int type) {
		setPageID(52);
		// If MapToJSON throws, setRequestInstance is skipped and the page has no request.
		try {
			ServiceRequest mFavoriteRequest = new ServiceRequest();
			mFavoriteRequest.setScope("modifyUserFavorite");
			mFavoriteRequest.setCachable(false);
			mFavoriteRequest.putParams("api", "YOUR_API_KEY");
			mFavoriteRequest.putParams("ver", "1.0");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productId", productId);
			// The same type value is sent under both "modifyFlg" and "type".
			map.put("modifyFlg", type);
			map.put("type", type);
			map.put("userId", LoginPage.getUserid(ctx));
			map.put("userName", LoginPage.getUsername(ctx));
			map.put("token", LoginPage.getUserToken(ctx));

			DeviceInfo deviceInfo = new DeviceInfo(ctx);
			String sessionId = deviceInfo.getBaseStr();
			LoginPage.getUserid(ctx);
			sessionId=LoginPage.getSessionId(ctx);
			mFavoriteRequest.putParams("req", sessionId);
			mFavoriteRequest.putParams("param", JsonUtil.MapToJSON(map));
			this.setRequestInstance(mFavoriteRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindPageResource(String json) {
		Log.i("添加收藏夹返回json："+json);
		// Leaves resource as an empty map, so callers get only getMessage() from this page.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject data = new JSONObject(json);
			// Reads "message" from the top level of the reply, not from inside "data" as most
			// other pages do.
			if (data.has("message")) {
				message = data.getString("message");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

}
