package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.Topic_tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPage extends Page implements Page.BindResource<String> {
	public TopicPage() {
	}

	public TopicPage(Context cxt,Topic_tool topic) {
		setPageID(22);
		ServiceRequest request = new ServiceRequest();
		request.setScope("topic");
		request.putParams("param", topic.toString());
		setRequestInstance(request);
	}

	private String message;

	@Override
	public void bindPageResource(String data) {
		// A fresh map is made on every bind, so keys from an earlier response never survive. The
		// message field, by contrast, keeps its old value when the new response has none.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject jsonData = new JSONObject(data);
			jsonData = jsonData.getJSONObject("data");

			List<Resource> titleList = new ArrayList<Resource>();
			Resource titleRes = new Resource();
			com.jallero.pages.ResourceProperty t_title = new com.jallero.pages.ResourceProperty();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subject", jsonData.getString("subject"));
			map.put("tags", jsonData.getString("subject"));
			map.put("pageIndex", jsonData.getInt("pageIndex"));
			map.put("pageCount", jsonData.getInt("pageCount"));
			map.put("detail", jsonData.getString("detail"));
			t_title.setMap(map);
			titleRes.setProperty(t_title);
			titleList.add(titleRes);
			// "title" is stored before products are read. A product missing any of its seven keys
			// throws, which drops "context" and message but keeps "title".
			resource.put("title", titleList);
			
			// Without "products" the "context" key is absent, not an empty list.
			if (jsonData.has("products")) {
				JSONArray subCats = jsonData.getJSONArray("products");
				List<Resource> subCatList = new ArrayList<Resource>();
				int len = subCats.length();
				for (int i = 0; i < len; i++) {
					Resource subRes = new Resource();
					JSONObject subCatObj = subCats.getJSONObject(i);
					com.jallero.pages.ResourceProperty t_sub = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map_list = new HashMap<String, Object>();
					map_list.put("productId", subCatObj.getInt("productId"));
					map_list.put("productName", subCatObj.getString("productName"));
					map_list.put("productImg", subCatObj.getString("productImg"));
					map_list.put("salePrice", subCatObj.getString("salePrice"));
					map_list.put("marketPrice", subCatObj.getString("marketPrice"));
					map_list.put("stars", subCatObj.getInt("stars"));
					map_list.put("comments", subCatObj.getInt("comments"));
					t_sub.setMap(map_list);
					subRes.setProperty(t_sub);
					subCatList.add(subRes);
				}
				resource.put("context", subCatList);
			}
			if (jsonData.has("message")) {
				message = jsonData.getString("message");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

}
