/*
 * Requests the help entries of one help category and turns the JSON reply into resource lists
 * under "title" and "helplist", plus an optional message. The constructor sets page id 12, uses
 * the category id as the page identifier and builds the service request. bindPageResource then
 * parses the reply body. A JSONException ends parsing early, so lists put before the failure stay
 * in the map and later ones are absent.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助列表页
 */
public class HelpListPage extends Page implements Page.BindResource<String> {

	private String message;

	public HelpListPage() {
	}

	public HelpListPage(Context ctx, String catId) {
		this.setPageID(12);
		this.setPageIdentifer(catId);
		ServiceRequest request = new ServiceRequest();
		request.setScope("helplist");
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		// JSONObject.quote escapes quotes and backslashes, so a catId of 5 gives the param
		// {"catId":"5"}.
		request.putParams("param", "{\"catId\":" + JSONObject.quote(catId) + "}");
		this.setRequestInstance(request);
	}
	@Override
	public void bindPageResource(String json) {
		// A new map on every call stops lists from an earlier reply from mixing with this one.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			
				// "title" is required; if it is missing, the exception skips everything below and
				// the map stays empty.
				JSONObject title = data.getJSONObject("title");
				List<Resource> titleList = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				ResourceProperty t_title = new ResourceProperty();
				t_title.setText(title.getString("catName"));
				t_title.setLink(title.getString("catId"));
				titleRes.setProperty(t_title);
				titleList.add(titleRes);
				resource.put("title", titleList);
			
				if(data.has("helplist")){
				JSONArray products = data.getJSONArray("helplist");
				List<Resource> helpcatList = new ArrayList<Resource>();
				// Each entry needs text, id and isCat; one bad entry drops the whole "helplist"
				// key, but "title" has already been stored.
				for (int i = 0, len = products.length(); i < len; i++) {
					Resource catListRes = new Resource();
					JSONObject prod = products.getJSONObject(i);
					ResourceProperty t_catlist = new ResourceProperty();
					t_catlist.setText(prod.getString("text"));
					t_catlist.setLink(prod.getString("id"));
					t_catlist.setBoolean(prod.getBoolean("isCat"));
					catListRes.setProperty(t_catlist);
					helpcatList.add(catListRes);
				}
				resource.put("helplist", helpcatList);
			}
			
			//		 <!--当数据为空或出错时若要显示消息提示，此处为消息内容-->			
			if(data.has("message")){
				// The field is not cleared on each call, so a reply without a message keeps the
				// previous message.
				message = data.getString("message");
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

}
