/*
 * Prepares a DefaultAddress request that names one delivery address by id for the logged-in user.
 * From the reply it reads only the server's message. The constructor registers the request with
 * the Page base. bindPageResource later resets resource to an empty map and keeps data.message if
 * present.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAddressPage extends Page implements Page.BindResource<String> {
	private String message;

	public DefaultAddressPage() {

	}

	/**
	 * id is sent as deliverId alongside the stored user id, name and token.
	 */
	public DefaultAddressPage(Context ctx, String id) {
		setPageID(52);
		ServiceRequest request = new ServiceRequest();
		try {
			request.setScope("DefaultAddress");
			request.setCachable(false);
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");
			
			new DeviceInfo(ctx).getBaseStr();
			LoginPage.getUserid(ctx);
			request.putParams("req", "YOUR_REQ_KEY");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("deliverId", id);
			params.put("token", LoginPage.getUserToken(ctx));
			// If serialization throws, param is absent but setRequestInstance still runs after the
			// catch.
			request.putParams("param", JsonUtil.MapToJSON(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json) {
		// No resources are produced for this page; the map is reset so nothing from an earlier
		// bind remains.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject js = new JSONObject(json);
			JSONObject data = js.getJSONObject("data");
			if(data.has("message")){
				message = data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null when the reply had no data.message or failed to parse.
	 */
	public String getMessage() {
		return message;
	}
}
