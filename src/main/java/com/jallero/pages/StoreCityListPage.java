/*
 * Requests the list of store cities for page ID 40 with an empty parameter map and parses the
 * reply. bindPageResource turns each entry of "data.cityList" into a Resource and adds the list
 * under "cityList" in the inherited resource map. It keeps any server message for getMessage. Both
 * the request parameters and the raw reply are logged through the app's Log class.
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

/**
 * 门店城市列表
 */
public class StoreCityListPage extends Page implements Page.BindResource<String>{
	private String message;

	public StoreCityListPage()
	{
		
	}

	public StoreCityListPage(Context context)
	{
		// Because the whole setup sits in the try, a serialisation failure skips the log line and
		// setRequestInstance.
		try{
		setPageID(40);
		ServiceRequest request = new ServiceRequest();
		request.setScope("storecitylist");
		request.setCachable(false);
		request.putParams("api", "YOUR_API_KEY");	
		request.putParams("ver", "1.0");
		//参数
		Map<String,Object> map = new HashMap<String,Object>();
		request.putParams("param", JsonUtil.MapToJSON(map));
		Log.i("门店城市列表请求参数："+request.getParam());
		setRequestInstance(request);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void bindPageResource(String Json){		
		// The full reply is logged before parsing, including when it later fails to parse.
		Log.i("门店城市列表返回json："+Json);
		try{
			JSONObject objData = new JSONObject(Json);
			objData = objData.getJSONObject("data");	
			JSONArray jsonArray =objData.getJSONArray("cityList");
			List<Resource> list=new ArrayList<Resource>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject cityObj = jsonArray.getJSONObject(i);
				Resource resource=new Resource();
				com.jallero.pages.ResourceProperty t=new com.jallero.pages.ResourceProperty();
				// cityId lands in the text slot and cityName in the link slot, so readers must use
				// that pairing.
				t.setText(cityObj.getString("cityId"));
				t.setLink(cityObj.getString("cityName"));
				resource.setProperty(t);
				list.add(resource);
			}
			// Unlike the other pages here, no fresh map is created first, so this put goes into
			// whatever map the inherited field already holds.
			this.resource.put("cityList", list);
			if (objData.has("message"))
			{
				this.message = objData.getString("message");				
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getMessage()
	{
		return message;
	}
}
