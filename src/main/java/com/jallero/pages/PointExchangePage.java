/*
 * Requests the exchange of points for one coupon, identified by the id given to the constructor,
 * and keeps the reply's message. The request uses scope "integrateCoupons" with a JSON param
 * holding the user's id, name, token and that id.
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

public class PointExchangePage  extends Page implements Page.BindResource<String>{
	
	public PointExchangePage(){
	}
	
	public PointExchangePage(Context ctx, int id){
		ServiceRequest request = null;
		try {
			setPageID(PointExchangePage.POINTEXCHANGE_PAGE);
			request = new ServiceRequest();
			request.setScope("integrateCoupons");
			request.setCachable(false);
			request.putParams("ver", "1.0");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("token", LoginPage.getUserToken(ctx));
			params.put("id", id);
			request.putParams("param", JsonUtil.MapToJSON(params));
			setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void bindPageResource(String json) {
		JSONObject data;
		try {
			data = new JSONObject(json);
			// Reads "message" from the top level of the reply rather than from a "data" object,
			// and stores it as the text of a single Resource.
			if(data.has("message")){
				List<Resource> list = new ArrayList<Resource>();
				Resource res = new Resource();
				ResourceProperty t = new ResourceProperty();
				t.setText(data.getString("message"));
				res.setProperty(t);
				list.add(res);
				// The map is not reset first, so only the "message" entry is replaced and any
				// other keys stay in place.
				resource.put("message", list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
