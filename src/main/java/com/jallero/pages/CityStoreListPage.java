/*
 * Fetches the stores of one city and flattens each store in the reply into a map of text fields.
 * The constructor stores page id 41 and an uncached request whose param is a JSON map of cityId
 * and cityName; bindPageResource reads data.storeList into the "storeList" key and keeps any
 * server message.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityStoreListPage extends Page implements Page.BindResource<String> {
	
	private String message ;
	
	public CityStoreListPage(){
		super();
	}
	
	public CityStoreListPage(Context context,String cityId,String cityName){
		super();
		try{
			this.setPageID(41);
			ServiceRequest request = new ServiceRequest();
			request.setScope("citystorelist");
			request.setCachable(false);
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			request.putParams("param", JsonUtil.MapToJSON(params));
			// If MapToJSON throws, the page id is already set but no request instance is.
			this.setRequestInstance(request);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void bindPageResource(String resourceData) {
		try{
			JSONObject data = new JSONObject(resourceData).getJSONObject("data");
			if(data.has("storeList")){
				JSONArray storeArray = data.getJSONArray("storeList");
				List<Resource> storeList = new ArrayList<Resource>();
				for(int i =0;i<storeArray.length();i++){
					// Each store object must carry all nine fields copied below; one missing field
					// throws, and because the list is only stored after the loop, no store from
					// that reply is kept.
					JSONObject storeObj = storeArray.getJSONObject(i);
					Resource resource = new Resource();
					ResourceProperty t = new ResourceProperty();
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("storeName", storeObj.getString("storeName"));		//门店名称
					map.put("storeId",storeObj.getString("storeId"));			//门店ID
					map.put("storeType",storeObj.getString("storeType"));		//门店类型
					map.put("distance",storeObj.getString("distance"));			//距离
					map.put("longitude",storeObj.getString("longitude"));		//经度
					map.put("latitude",storeObj.getString("latitude"));			//纬度
					map.put("address",storeObj.getString("address"));			//地址
					map.put("workingTime",storeObj.getString("workingTime"));	//工作时间
					map.put("tel", storeObj.getString("tel"));					//电话
					// Fields stay strings keyed by their JSON names, so callers read values such
					// as distance or latitude under those keys and convert them themselves.
					t.setMap(map);
					resource.setProperty(t);
					storeList.add(resource);
				}
				this.resource.put("storeList", storeList);
			}
				
			if(data.has("message")){
				message = data.getString("message");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	public String getMessage() {
		return message;
	}
	
	
	
}
