/*
 * Uploads pictures for an issue: the issue's text form goes in "param" and the file map goes into
 * the request's upload files. The reply's "result" becomes the text of a single "title" resource,
 * and an optional message is kept. Page id 26 is set; no identifier is set.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.Issue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表晒单图片
 */
public class IssuePicturePage extends Page implements Page.BindResource<String> {
	private String message;
	public IssuePicturePage() {
	}

	public IssuePicturePage(Context cxt, Issue issue, Map<String, File> map) {
		this.setPageID(26);
		ServiceRequest request = new ServiceRequest();
		request.setScope("addSunSingle");
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		request.putParams("param", issue.toString());
		// Map keys name the uploaded files and values are the local files to send.
		request.setUpFiles(map);
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			if (data != null) {
				List<Resource> titleList = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				ResourceProperty t_title = new ResourceProperty();
				// "result" is required; if it is missing, no title is stored and the message is
				// not read.
				t_title.setText(data.getString("result"));
				titleRes.setProperty(t_title);
				titleList.add(titleRes);
				resource.put("title", titleList);
				if(data.has("message"))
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
