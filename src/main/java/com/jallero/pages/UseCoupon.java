/*
 * Builds an uncached "useCoupon" service request from a coupon code and the stored login identity,
 * then parses the JSON reply into one coupon resource and an optional message. The two-argument
 * constructor sets the request, bindPageResource takes the raw reply text and refills resource,
 * and getMessage returns what it stored.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**提交使用优惠券实体类
 */
public class UseCoupon extends Page implements Page.BindResource<String> {
	public UseCoupon() {

	}

	public UseCoupon(Context cxt, String couponCode) {
		context = cxt;
		try {
			setPageID(21);
			ServiceRequest request = new ServiceRequest();
			request.setScope("useCoupon");
			request.setCachable(false);
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("couponCode", couponCode);
			params.put("userId", LoginPage.getUserid(context));
			params.put("userName", LoginPage.getUsername(context));
			params.put("token", LoginPage.getUserToken(context));
			params.put("isPublic", false);
			// The user fields are sent as one JSON string under "param", beside the plain api and
			// ver params.
			request.putParams("param", JsonUtil.MapToJSON(params));
			setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Context context;
	private String message;
	@Override
	public void bindPageResource(String data) {
		// resource is reset first, so a failed parse leaves an empty map rather than the previous
		// result.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject jsonData = new JSONObject(data);
			// A missing or non-object "data" makes getJSONObject throw, so parsing ends in the
			// catch with resource empty.
			jsonData = jsonData.getJSONObject("data");
			if (jsonData != null) {
				if (jsonData.has("message")) {
				// message changes only when a reply has one, so it can keep an earlier reply's
				// value.
				message = jsonData.getString("message");
				}
				List<Resource> couponlist = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				com.jallero.pages.ResourceProperty t_coupon = new com.jallero.pages.ResourceProperty();
				Map<String, Object> map = new HashMap<String, Object>();
				// getString throws on any missing field, so a partial reply adds no coupon even if
				// message was already set.
				map.put("couponCode", jsonData.getString("couponCode"));
				map.put("useMoney", jsonData.getString("useMoney"));
				map.put("name", jsonData.getString("name"));
				map.put("content", jsonData.getString("content"));
				map.put("condition", jsonData.getString("condition"));
				map.put("time", jsonData.getString("time"));
				map.put("status", jsonData.getString("status"));
				t_coupon.setMap(map);
				titleRes.setProperty(t_coupon);
				couponlist.add(titleRes);
				resource.put("coupon", couponlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getMessage() {
		return message;
	}
}
