package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account detail page. The request body is exactly userDetail.toString(), so that method defines
 * what is sent.
 */
public class DetailPage extends Page implements Page.BindResource<String> {
	private String message;

	public DetailPage() {

	}

	public DetailPage(Context cxt, UserDetail userDetail) {
		setPageID(21);
		ServiceRequest request = new ServiceRequest();
		request.setScope("getUserAccountDetail");
		request.putParams("param", userDetail.toString());
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject js = new JSONObject(json);
			JSONObject data = js.getJSONObject("data");
			// When data has a message, "title" carries only that message, and no paging data or
			// "context" list is built.
			if (data.has("message")) {
				List<Resource> subCatList = new ArrayList<Resource>();
				Resource subRes = new Resource();
				com.jallero.pages.ResourceProperty subProperty = new com.jallero.pages.ResourceProperty();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("message", data.getString("message"));
				subProperty.setMap(map);
				subRes.setProperty(subProperty);
				subCatList.add(subRes);
				resource.put("title", subCatList);
			} else {
				List<Resource> subCatList = new ArrayList<Resource>();
				Resource subRes = new Resource();
				com.jallero.pages.ResourceProperty subProperty = new com.jallero.pages.ResourceProperty();
				Map<String, Object> map = new HashMap<String, Object>();
				// All three ints are required. If one is missing, the exception skips the "title"
				// put, leaving resource empty.
				map.put("pageCount", data.getInt("pageCount"));
				map.put("pageIndex", data.getInt("pageIndex"));
				map.put("records", data.getInt("records"));
				subProperty.setMap(map);
				subRes.setProperty(subProperty);
				subCatList.add(subRes);
				resource.put("title", subCatList);
				// "context" is added only when records is above 0 and detail exists. Otherwise the
				// key is absent.
				if (data.has("detail") && data.getInt("records") > 0) {
					JSONArray subCats = data.getJSONArray("detail");
					subCatList = new ArrayList<Resource>();
					int len = subCats.length();
					for (int i = 0; i < len; i++) {
						subRes = new Resource();
						JSONObject subCatObj = subCats.getJSONObject(i);
						subProperty = new com.jallero.pages.ResourceProperty();
						// A bad entry aborts the loop after "title" was stored, so "title" is
						// present while "context" is missing.
						subProperty.setInt(subCatObj.getInt("transId"));
						// amount is read with getInt, so a value of 12.5 is stored as 12.0.
						subProperty.setFloat(subCatObj.getInt("amount"));
						subProperty.setLink(subCatObj.getString("datetime"));
						subProperty.setDescription(subCatObj.getString("description"));
						subRes.setProperty(subProperty);
						subCatList.add(subRes);
					}
					resource.put("context", subCatList);
				}
				if (data.has("message")) {
					message = data.getString("message");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getMessage() {
		return message;
	}

}
