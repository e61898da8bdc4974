package com.jallero.trade;

import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.pages.LoginPage;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shipping {
	//获取配送方式
	public static   HashMap<Integer,HashMap<String, Object>>   getShippingList(Context context,int provinceId,int cityId,int districtId) {
		// Returns the shipping methods for the given area, keyed by shippingId. It returns null on
		// a non-200 status or on any exception, so callers must check for null.
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("shipping");
		srq.setCachable(false);
		srq.putParams("api","dcf7da0be34211e4882200163e00313a");
		srq.putParams("ver","1.0");
		DeviceInfo info=new DeviceInfo(context);
		info.getBaseStr();
		LoginPage.getUserid(context);
		srq.putParams("req","gbW4x7W19fx0W8k6YdDc1f5943B");
		Map<String,Object> params=new  HashMap<String,Object>();
		params.put("userId", LoginPage.getUserid(context));
		params.put("userName", LoginPage.getUsername(context));
		params.put("token", LoginPage.getUserToken(context));
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("districtId", districtId);
		try {
			// If the map cannot be turned into JSON, the error is only printed and the request is
			// sent without a "param" entry.
			srq.putParams("param",JsonUtil.MapToJSON(params));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequestInstance request=new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			String responseString=request.getHttpResponseString();
			// Only a 200 response is parsed. Any other status falls through to the null return
			// below.
			if(request.getHttpResponseStatusCode() == 200){
				HashMap<Integer,HashMap<String, Object>> shippingLists=new HashMap<Integer,HashMap<String, Object>>();
				JSONObject jsonObject = new JSONObject(responseString);
				// A missing "data" array, or an entry missing any of the five fields, throws
				// JSONException. That drops the whole list and ends in null rather than a partial
				// map.
				JSONArray ja=jsonObject.getJSONArray("data");
				int len=ja.length();			
				for(int i=0;i<len;i++){
					HashMap<String, Object>		 shippingInfo=new HashMap<String, Object>();
					JSONObject jo=ja.getJSONObject(i);					
					int id=jo.getInt("shippingId");					
					shippingInfo.put("id", id);
					shippingInfo.put("name", jo.getString("shippingName"));
					shippingInfo.put("fee", jo.getDouble("shippingFee"));
					shippingInfo.put("online", jo.getInt("online"));
					shippingInfo.put("freeShippingLimit", jo.getDouble("freeShippingLimit"));
					// Entries are keyed by id, so a repeated shippingId keeps only the last entry.
					shippingLists.put(id, shippingInfo);
					
				}
				return shippingLists;
			}
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		catch (IOException e) {			
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		System.err.println("null");
		return null;
		
	}
}
