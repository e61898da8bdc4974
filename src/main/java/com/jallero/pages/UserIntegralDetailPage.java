/*
 * Requests the user's points record and maps the reply into a summary entry and a list of detail
 * rows. The constructor sends the user id, name and token as a JSON param under scope integration
 * and logs a token-free copy. bindPageResource reads the posting text and the integrationDetail
 * array from the reply's data object.
 */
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

public class UserIntegralDetailPage extends Page implements
		Page.BindResource<String> {

	public UserIntegralDetailPage() {
	}

	public UserIntegralDetailPage(Context ctx) {
		try {
			setPageID(38);
			ServiceRequest request = new ServiceRequest();
			request.setScope("integration");
			request.setCachable(false);
			request.putParams("ver", "1.0");
			Map<String,Object> parma = new HashMap<String,Object>();
			parma.put("userId", LoginPage.getUserid(ctx));
			parma.put("userName", LoginPage.getUsername(ctx));
			parma.put("token", LoginPage.getUserToken(ctx));

			request.putParams("param", JsonUtil.MapToJSON(parma));
			// the user token is kept out of the log
			Map<String, Object> logParams = new HashMap<String, Object>(parma);
			logParams.remove("token");
			Log.i("用户积分请求参数：" +  logParams);
			setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String message;

	@Override
	public void bindPageResource(String data) {
		Log.i("用户积分返回json：" +  data);
		// No new resource map is created here. Entries are added to whatever map the page already
		// holds, and keys absent from this reply keep their earlier values.
		try {
			JSONObject jsonData = new JSONObject(data);
			jsonData = jsonData.getJSONObject("data");
			if(jsonData.has("posting")){
				List<Resource> pointInfo = new ArrayList<Resource>();
				Resource pointRes = new Resource();
				com.jallero.pages.ResourceProperty pointProperty = new com.jallero.pages.ResourceProperty();
				// The posting value goes into the text slot, not the map, so readers of pointInfo
				// must use getText.
				pointProperty.setText(jsonData.getString("posting"));
				pointRes.setProperty(pointProperty);
				pointInfo.add(pointRes);
				resource.put("pointInfo", pointInfo);
				}
			if (jsonData.has("integrationDetail")) {
				JSONArray pointArray = jsonData
						.getJSONArray("integrationDetail");
				List<Resource> pointList = new ArrayList<Resource>();
				// For each array element, title, content and date are read as strings. One missing
				// field throws and drops the whole integrationDetail list and message.
				for (int i = 0; i < pointArray.length(); i++) {
					JSONObject object = pointArray.getJSONObject(i);
					Resource listRes = new Resource();
					com.jallero.pages.ResourceProperty listProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", object.getString("title"));
					map.put("content", object.getString("content"));
					map.put("date", object.getString("date"));
					listProperty.setMap(map);
					listRes.setProperty(listProperty);
					pointList.add(listRes);
				}
				resource.put("integrationDetail", pointList);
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
