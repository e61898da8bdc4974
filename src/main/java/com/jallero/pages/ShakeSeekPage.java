/*
 * Fetches keyword tags for page ID 27 from the "productKeywords" scope, sending
 * ShakeSeek.toString() as the "param" value. bindPageResource stores each tag's text and colour
 * under "context", or stores only a message when the server returns one.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.ShakeSeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeSeekPage extends Page implements
		Page.BindResource<String>
{
	private String message;

	public ShakeSeekPage()
	{

	}

	public ShakeSeekPage(Context cxt, ShakeSeek param)
	{
		setPageID(27);
		ServiceRequest request = new ServiceRequest();
		request.setScope("productKeywords");
		request.setCachable(false);
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		request.putParams("param", param.toString());
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json)
	{
		resource = new HashMap<String, List<Resource>>();
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			JSONObject data = jsonObj.getJSONObject("data");
			// A message and tags exclude each other here: when "message" is present, any "tag"
			// array is ignored and "context" is not stored.
			if (data.has("message"))
			{
				message = data.getString("message");
			} else if (data.has("tag"))
			{
				JSONArray tag = data.getJSONArray("tag");
				int len = tag.length();
				List<Resource> list = new ArrayList<Resource>();
				
				for (int i = 0; i < len; i++)
				{
					Resource res = new Resource();
					JSONObject subCatObj = tag.getJSONObject(i);
					com.jallero.pages.ResourceProperty t_sub = new com.jallero.pages.ResourceProperty();
					// Each tag needs both "text" and "color"; if either is missing, the loop
					// aborts and "context" stays unset.
					t_sub.setHeadline(subCatObj.getString("text"));
					t_sub.setColor(subCatObj.getString("color"));
					res.setProperty(t_sub);
					list.add(res);
				}
				resource.put("context", list);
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
