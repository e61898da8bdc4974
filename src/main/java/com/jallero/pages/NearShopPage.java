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

public class NearShopPage extends Page implements Page.BindResource<String> {

	public NearShopPage() {

	}

	private String message;

	public NearShopPage(Context context, String longitude, String latitude) {
		try {
			setPageID(39);
			ServiceRequest mNearRequest = new ServiceRequest();
			mNearRequest.setScope("nearstorelist");
			mNearRequest.setCachable(false);
			mNearRequest.putParams("api", "YOUR_API_KEY");
			mNearRequest.putParams("ver", "1.0");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("longitude", longitude);
			map.put("latitude", latitude);
			mNearRequest.putParams("param", JsonUtil.MapToJSON(map));
			this.setRequestInstance(mNearRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindPageResource(String json) {
		try {
			JSONObject data = new JSONObject(json);
			JSONObject jo = data.getJSONObject("data");

			List<Resource> cityId = new ArrayList<Resource>();
			Resource resource = new Resource();
			com.jallero.pages.ResourceProperty cityIdProperty = new com.jallero.pages.ResourceProperty();
			cityIdProperty.setLink(jo.getString("cityId"));
			resource.setProperty(cityIdProperty);
			cityId.add(resource);
			this.resource.put("cityId", cityId);

			if (jo.has("nearStoreListInfo")) {
				JSONArray shopArray = jo.getJSONArray("nearStoreListInfo");
				List<Resource> list = new ArrayList<Resource>();
				for (int i = 0; i < shopArray.length(); i++) {
					JSONObject shopObj = shopArray.getJSONObject(i);
					Resource res = new Resource();
					com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("storeName", shopObj.getString("storeName"));
					map.put("storeId", shopObj.getString("storeId"));
					map.put("storeType", shopObj.getString("storeType"));
					map.put("distance", shopObj.getString("distance"));
					map.put("longitude", shopObj.getString("longitude"));
					map.put("latitude", shopObj.getString("latitude"));
					map.put("address", shopObj.getString("address"));
					map.put("workingTime", shopObj.getString("workingTime"));
					map.put("tel", shopObj.getString("tel"));
					t.setMap(map);
					res.setProperty(t);
					list.add(res);
				}
				this.resource.put("nearStoreListInfo", list);
			}
			if (jo.has("message")) {
				message = jo.getString("message");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
	public String getMessage(){
		return this.message;
	}

}
