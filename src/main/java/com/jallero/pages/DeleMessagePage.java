/*
 * Prepares a deleMessage request that removes one notification by id. The device is identified by
 * the deviceToken held in StoreHelper, not by login fields. Once the Page base has run the call,
 * bindPageResource turns the returned notification array into Resources, with text from info and
 * link from id, and keeps any message.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleMessagePage extends Page implements Page.BindResource<String> {
	private String message;

	public DeleMessagePage() {

	}

	public DeleMessagePage(Context ctx,String id) {
		setPageID(66);
		ServiceRequest request = new ServiceRequest();
		try {
			request.setScope("deleMessage");
			request.setCachable(false);
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");
			
			// deviceToken is read from StoreHelper, so the request carries whatever token was last
			// stored there.
			StoreHelper storeHelper = new StoreHelper(ctx);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("deviceToken",
					storeHelper.getString("deviceToken"));
			
			new DeviceInfo(ctx).getBaseStr();
			LoginPage.getUserid(ctx);
			request.putParams("req", "YOUR_REQ_KEY");
			request.putParams("param", JsonUtil.MapToJSON(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		// The list is created up front so the notification key is stored even when data is null or
		// lacks the array, e.g. an empty list after a null data.
		List<Resource> notifyList = new ArrayList<Resource>();
		try {
			JSONObject js = new JSONObject(json);
			// isNull is true for both an absent key and a JSON null, so getJSONObject below is
			// reached only with a real object.
			if (!js.isNull("data")) {
				JSONObject data = js.getJSONObject("data");
				if (data.has("notification")) {
					JSONArray notifycations = data.getJSONArray("notification");
					for (int i = 0; i < notifycations.length(); i++) {
						JSONObject notifyJO = notifycations.getJSONObject(i);
						Resource notification = new Resource();
						com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
						// getString throws on a missing info or id, which skips the put below and
						// leaves resource empty.
						t.setText(notifyJO.getString("info"));
						// The notification's id travels in the link slot of the property.
						t.setLink(notifyJO.getString("id"));
						notification.setProperty(t);
						notifyList.add(notification);
					}
				}
				if (data.has("message")) {
					message = data.getString("message");
				}
			}
			resource.put("notification", notifyList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null unless data carried a message.
	 */
	public String getMessage() {
		return message;
	}
}
