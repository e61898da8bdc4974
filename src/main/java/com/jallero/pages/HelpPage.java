/*
 * Fetches one help item by its id and splits the reply's "data" array into two parallel lists,
 * "helpTitle" and "helpContent". Index i in both lists comes from the same array element.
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

// 帮助内容
public class HelpPage extends Page implements Page.BindResource<String>{

	public HelpPage() {}
	
	public HelpPage(Context ctx, String helpId) {
		this.setPageID(6);
		this.setPageIdentifer(helpId);
		
		ServiceRequest request = new ServiceRequest();
		request.setScope("helpPage");
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		// The id is quoted the same way as catId, e.g. {"helpId":"3"}.
		request.putParams("param", "{\"helpId\":" + JSONObject.quote(helpId) + "}");
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		try {
			// "data" must be an array here; an object or a missing key throws and leaves the map
			// empty.
			JSONArray data = new JSONObject(json).getJSONArray("data");
			// An empty array leaves the map with no keys, so callers must expect both lists to be
			// absent.
			if(data.length()!=0){
			List<Resource> helpTitle = new ArrayList<Resource>();
			List<Resource> helpContent = new ArrayList<Resource>();
			for (int i= 0,len=data.length();i<len;i++) {
				Resource contentRes = new Resource();
				Resource titleRes = new Resource();
				JSONObject dataObj = data.getJSONObject(i);
				ResourceProperty t_title = new ResourceProperty();
				ResourceProperty t_content = new ResourceProperty();
				t_title.setText(dataObj.getString("title"));
				// Only the title entry carries the id as its link; content entries hold text
				// alone.
				t_title.setLink(dataObj.getString("id"));
				titleRes.setProperty(t_title);
				helpTitle.add(titleRes);
				
				t_content.setText(dataObj.getString("content"));
				contentRes.setProperty(t_content);
				helpContent.add(contentRes);
			}
			// Both lists are put only after the whole loop finishes, so one bad element leaves
			// neither key.
			resource.put("helpTitle", helpTitle);
			resource.put("helpContent", helpContent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
