/*
 * Requests the user's notifications as page 57, sending the stored user id, name and
 * "deviceToken". bindPageResource turns each element of data.notification into a Resource whose
 * text is "info" and whose link is "id", and stores them in order under "notification". A
 * "message" inside data is kept separately.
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

public class NotificationPage extends Page implements Page.BindResource<String> {

	public NotificationPage() {

	}
	/**
	 * Set only when the reply's data object contains "message".
	 */
	private String message;

	public NotificationPage(Context ctx) {

		this.setPageID(57);

		ServiceRequest score = new ServiceRequest();
		try {
			score.setScope("notification");
			score.setCachable(false);
			score.putParams("api", "YOUR_API_KEY");
			score.putParams("ver", "1.0");

			StoreHelper helper = new StoreHelper(ctx);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", LoginPage.getUserid(ctx));
			map.put("userName", LoginPage.getUsername(ctx));
			// Unlike username and token, this value is not turned into an empty string, so it is
			// sent as whatever StoreHelper returns for a missing key.
			map.put("deviceToken", helper.getString("deviceToken"));

			DeviceInfo deviceInfo = new DeviceInfo(ctx);
			String sessionId = deviceInfo.getBaseStr();
			LoginPage.getUserid(ctx);
			sessionId=LoginPage.getSessionId(ctx);
			score.putParams("req", sessionId);
			score.putParams("param", JsonUtil.MapToJSON(map));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the request may be missing "req" or "param".
		this.setRequestInstance(score);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		List<Resource> notifyList = new ArrayList<Resource>();
System.out.println("消息中心返回==========="+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// isNull is true when "data" is absent or JSON null. The "notification" key is then
			// still stored, with an empty list.
			if (!jsonObj.isNull("data")) {

				JSONObject data = jsonObj.getJSONObject("data");

				if (data.has("notification")) {
					JSONArray notifyArray = data.getJSONArray("notification");
					for (int i = 0; i < notifyArray.length(); i++) {
						JSONObject notifyObj = notifyArray.getJSONObject(i);
						// This local variable hides the resource field inside the loop. The put
						// after the loop goes to the field again.
						Resource resource;
						resource = new Resource();
						com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
						// A missing "info" or "id" throws, which skips the put below and leaves
						// resource with no "notification" entry. For example
						// [{"info":"x","id":"7"}] gives one Resource with text "x" and link "7".
						t.setText(notifyObj.getString("info"));
						t.setLink(notifyObj.getString("id"));
						resource.setProperty(t);
						notifyList.add(resource);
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

	public String getMessage() {
		return message;
	}

}
