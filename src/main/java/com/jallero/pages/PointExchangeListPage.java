/*
 * Fetches the coupons that can be exchanged for points and turns the reply into Resource items
 * under "couponList", keeping any server message for getMessage. The request uses scope
 * "integrateCouponsList", is not cacheable, and sends the user's id, name and token read through
 * LoginPage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointExchangeListPage extends Page implements Page.BindResource<String>{
	
	private String message;
	public String getMessage() {
		return message;
	}

	/**
	 * If building the JSON param throws, the exception is printed and no request is set, which
	 * leaves requestInstance null.
	 */
	public PointExchangeListPage(Context ctx){
		ServiceRequest request = null;	
		try {
			setPageID(PointExchangeListPage.POINTEXCHANGELIST_PAGE);
			request = new ServiceRequest();
			request.setScope("integrateCouponsList");
			request.setCachable(false);
			request.putParams("ver", "1.0");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("token", LoginPage.getUserToken(ctx));
			request.putParams("param", JsonUtil.MapToJSON(params));
			setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PointExchangeListPage(){
	}

	@Override
	public void bindPageResource(String json) {
		JSONObject data;
		// A fresh map drops the results of any earlier call; message is not reset, so it keeps an
		// earlier value when the new reply has none.
		resource = new HashMap<String, List<Resource>>();
		try {
			// The reply must have a top-level "data" object; without one, a JSONException is
			// printed and resource stays empty.
			data = new JSONObject(json).getJSONObject("data");
			if(data.has("couponList")){
				JSONArray coupons = data.getJSONArray("couponList");
				int len = coupons.length();
				List<Resource> couponList = new ArrayList<Resource>();
				for(int i=0;i<len;i++){					
					Resource couponRes = new Resource();
					JSONObject coupon = coupons.getJSONObject(i);
					Map<String,Object> couponsData = new HashMap<String,Object>();
					ResourceProperty t_coupon = new ResourceProperty();
					// All six fields are required. If one coupon lacks, say, "imageUrl", the loop
					// throws before the list is stored, so no "couponList" entry is made and
					// message is not read.
					couponsData.put("id", coupon.getString("id"));
					couponsData.put("title", coupon.getString("title"));
					couponsData.put("content", coupon.getString("content"));
					couponsData.put("time", coupon.getString("time"));
					couponsData.put("integration",coupon.getString("integration"));
					couponsData.put("imageUrl", coupon.getString("imageUrl"));
					t_coupon.setMap(couponsData);
					couponRes.setProperty(t_coupon);
					couponList.add(couponRes);
				}
				resource.put("couponList", couponList);
			}
			if(data.has("message")){
				this.message = data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
}
