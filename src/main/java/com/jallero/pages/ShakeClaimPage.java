/*
 * Sends a claim request built from the caller's map for page ID 25 and parses the reply. The map
 * is serialised as the whole "param" value with no "api", "ver" or "req" entries added, so the
 * caller must supply every field the server expects. bindPageResource stores one Resource under
 * "shake_claim" holding the claim's result fields and copies the message for getMessage.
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

public class ShakeClaimPage extends Page implements Page.BindResource<String>
{
	private String message;

	public ShakeClaimPage()
	{

	}

	public ShakeClaimPage(Context context, Map<String, Object> params)
	{
		setPageID(25);
		setPageIdentifer("ShakeClaimPage");
		ServiceRequest request = new ServiceRequest();
		request.setScope("exchangebyshake");
		request.setCachable(false);
		try
		{
			request.putParams("param", JsonUtil.MapToJSON(params));
		} catch (JSONException e)
		{
			// If serialisation fails, the request is still registered, but without "param".
			e.printStackTrace();
		}

		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json)
	{
		Log.d("shakeClaimData", json);
		resource = new HashMap<String, List<Resource>>();
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			JSONObject data = jsonObj.getJSONObject("data");
			com.jallero.pages.ResourceProperty t_title = new com.jallero.pages.ResourceProperty();

			Resource res = new Resource();
			List<Resource> titleList = new ArrayList<Resource>();
			Map<String, Object> map = new HashMap<String, Object>();
			// All seven fields are required, and a missing one throws before "shake_claim" is
			// stored. userId, showId and code must be numeric because they are read with getInt;
			// the rest are read as text.
			map.put("userId", data.getInt("userId"));
			map.put("userName", data.getString("userName"));
			map.put("showId", data.getInt("showId"));
			map.put("result", data.getString("result"));
			map.put("code", data.getInt("code"));
			map.put("message", data.getString("message"));
			map.put("applyId", data.getString("applyId"));
			t_title.setMap(map);

			res.setProperty(t_title);
			titleList.add(res);
			resource.put("shake_claim", titleList);

			// "message" was already read as a required field above, so this check only copies it
			// into the field that getMessage returns.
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
