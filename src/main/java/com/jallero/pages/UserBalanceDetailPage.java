/*
 * Requests the user's account summary and exposes it as a single resource entry plus optional Vip
 * and message strings. The constructor sends user.toString() unchanged as the param value under
 * scope getUserAccount, without the api and ver parameters that other pages add. bindPageResource
 * rebuilds the resource map from the reply's data object.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBalanceDetailPage extends Page implements Page.BindResource<String> {
	public UserBalanceDetailPage() {
	}

	public UserBalanceDetailPage(Context ctx,UserDetail user) {
		setPageID(20);
		ServiceRequest request = new ServiceRequest();
		request.setScope("getUserAccount");
		request.setCachable(false);
		request.putParams("param", user.toString());
		setRequestInstance(request);
	}

	private String message;
	@Override
	public void bindPageResource(String data) {
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject jsonData = new JSONObject(data);
			jsonData = jsonData.getJSONObject("data");
			if (jsonData !=null) {
				List<Resource> titleList = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				com.jallero.pages.ResourceProperty t_title = new com.jallero.pages.ResourceProperty();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", jsonData.getString("userId"));
				map.put("userName", jsonData.getString("userName"));
				map.put("email", jsonData.getString("email"));
				map.put("account", jsonData.getString("account"));
				map.put("integral", jsonData.getString("integral"));
				map.put("freezed", jsonData.getString("freezed"));
				map.put("consumed", jsonData.getString("consumed"));
				// couponIds stays a JSONArray in the map, unlike the other fields, which are read
				// with getString. Callers must cast it accordingly.
				map.put("couponIds", jsonData.getJSONArray("couponIds"));

				t_title.setMap(map);
				titleRes.setProperty(t_title);
				titleList.add(titleRes);
				resource.put("title", titleList);
				// The key is matched case-sensitively as Vip. Vip and message are read only after
				// the title entry is stored, so a missing field above skips both.
				if (jsonData.has("Vip")) {
					vip = jsonData.getString("Vip");
				}
				if (jsonData.has("message")) {
				message = jsonData.getString("message");
				}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getMessage() {
		return message;
	}
	private String vip;
	public String getVip(){
		return vip;
	}

}
