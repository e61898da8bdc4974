/*
 * Requests a shake result for page ID 24 and flattens the nested reply into one Resource under
 * "shake_content". The constructor's flag decides which identity fields are sent. bindPageResource
 * then reads the user fields from "data", the result type from "data.get", and the item details
 * from "data.get.detail".
 */
package com.jallero.pages;

import android.content.Context;
import android.util.Log;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakePage extends Page implements Page.BindResource<String>
{
	private String message;

	public ShakePage()
	{
		
	}

	public ShakePage(Context ctx, int flag)
	{
		setPageID(24);
		setPageIdentifer("ShakePage");
		ServiceRequest request = new ServiceRequest();
		request.setScope("shake");
		request.setCachable(false);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Flag 1 sends the logged-in user's id, name and token; flag 2 sends only an empty token;
		// any other value sends a map with no entries.
		if (flag == 1)
		{
			map.put("userId", LoginPage.getUserid(ctx));
			map.put("userName", LoginPage.getUsername(ctx));
			map.put("token", LoginPage.getUserToken(ctx));
		} else if (flag == 2)
		{
			map.put("token", "");
		}
		try
		{
			request.putParams("param", JsonUtil.MapToJSON(map));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json)
	{
		Log.d("shakejson==============", json);
		resource = new HashMap<String, List<Resource>>();
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			JSONObject data = jsonObj.getJSONObject("data");
			// All three nesting levels must exist; a missing "get" or "detail" throws and nothing
			// is stored.
			JSONObject get = data.getJSONObject("get");
			JSONObject detail = get.getJSONObject("detail");
			com.jallero.pages.ResourceProperty t_title = new com.jallero.pages.ResourceProperty();

			Resource res = new Resource();
			List<Resource> titleList = new ArrayList<Resource>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", data.getInt("userId"));
			map.put("userName", data.getString("userName"));
			map.put("type", get.getString("type"));
			map.put("showId", detail.getInt("showId"));
			map.put("showText", detail.getString("showText"));
			// showAmount is kept as a Double, while the other detail fields are text or int.
			map.put("showAmount", detail.getDouble("showAmount"));
			map.put("showImg", detail.getString("showImg"));
			map.put("description", detail.getString("description"));
			map.put("applyId", detail.getString("applyId"));
			t_title.setMap(map);

			res.setProperty(t_title);
			titleList.add(res);
			resource.put("shake_content", titleList);

			// The message is read last, so a parse failure above leaves the previous value in
			// place.
			if (data.has("message"))
			{
				this.message = data.getString("message");
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public String getMessage()
	{
		return message;
	}

}
