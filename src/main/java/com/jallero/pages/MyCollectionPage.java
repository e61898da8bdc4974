package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionPage extends Page implements Page.BindResource<String> {

	private String message;

	public MyCollectionPage() {

	}

	public MyCollectionPage(Context ctx) {
		try {
			setPageID(29);
			ServiceRequest mFavoriteRequest = new ServiceRequest();
			mFavoriteRequest.setScope("getUserFavorite");
			mFavoriteRequest.setCachable(false);
			mFavoriteRequest.putParams("ver", "1.0");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", LoginPage.getUserid(ctx));
			map.put("userName", LoginPage.getUsername(ctx));
			map.put("token", LoginPage.getUserToken(ctx));

			mFavoriteRequest.putParams("param", JsonUtil.MapToJSON(map));

			this.setRequestInstance(mFavoriteRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindPageResource(String json) {
		Log.i("收藏夹列表返回json："+json);
		try {
			JSONObject data = new JSONObject(json);
			JSONObject jo = data.getJSONObject("data");
			if (jo.has("favorites")) {

				JSONArray favoritesArray = jo.getJSONArray("favorites");
				List<Resource> favoritesList = new ArrayList<Resource>();
				int len = favoritesArray.length();
				for (int i = 0; i < len; i++) {
					Resource favoritesRes;
					favoritesRes = new Resource();
					JSONObject prod = favoritesArray.getJSONObject(i);
					com.jallero.pages.ResourceProperty t_favoriteslist = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("createTime", prod.getString("createTime"));
					map.put("productId", prod.getString("productId"));
					map.put("productImg", prod.getString("productImg"));
					map.put("productName", prod.getString("productName"));
					map.put("salePrice", prod.getString("salePrice"));
					map.put("marketPrice", prod.getString("marketPrice"));
					t_favoriteslist.setMap(map);
					favoritesRes.setProperty(t_favoriteslist);
					favoritesList.add(favoritesRes);
				}
				resource.put("favorites", favoritesList);
			}

			if (jo.has("message")) {
				message = jo.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getMessage() {
		return message;
	}

}
