/*
 * Asks the server to cancel one order as page 56, sending the order id with the stored user id,
 * name and token as a JSON "param", plus the "req" session id. bindPageResource sets the message
 * from data.message, or to a fixed built-in text when the reply has only an orderId.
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

public class OrderCancelPage extends Page implements
		Page.BindResource<String> {
	private String message;
	public OrderCancelPage() {

	}

	public OrderCancelPage(Context ctx,String orderId) {

		this.setPageID(56);

		
		// If MapToJSON throws, no request instance is set on the page.
		try {
			ServiceRequest score = new ServiceRequest();
			score.setScope("ordercancel");
			score.setCachable(false);
			score.putParams("api", "YOUR_API_KEY");
			score.putParams("ver", "1.0");


			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderId", orderId);
			DeviceInfo deviceInfo = new DeviceInfo(ctx);
			String sessionId = deviceInfo.getBaseStr();
			LoginPage.getUserid(ctx);
			sessionId=LoginPage.getSessionId(ctx);
			
			// Concatenation sends the id as a JSON string, so 42 goes out as "42", while the other
			// pages send the int.
			map.put("userId",LoginPage.getUserid(ctx)+"");
			map.put("userName",LoginPage.getUsername(ctx));
			map.put("token", LoginPage.getUserToken(ctx));

			score.putParams("req", sessionId);
			score.putParams("param", JsonUtil.MapToJSON(map));
			this.setRequestInstance(score);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindPageResource(String json) {
		// Leaves resource as an empty map, so only getMessage() carries the result.
		resource = new HashMap<String, List<Resource>>();
		
		try {
			JSONObject data = new JSONObject(json);
			JSONObject jo = data.getJSONObject("data");
			// A server message takes priority. If neither "message" nor "orderId" is present,
			// message keeps its earlier value, which is null on first use.
			if (jo.has("message")) {
				message = jo.getString("message");
			} else if (jo.has("orderId")) {
				message="取消订单成功！";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public String getMessage(){
		return message;
	}

}
