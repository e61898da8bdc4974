/*
 * Registers the device's push token with the server through a blocking POST performed entirely
 * inside the constructor. It gathers login data plus stored device and location values into a JSON
 * param and builds a ServiceRequest. It then copies that request's scope and params into an
 * HttpRequestInstance and executes it with the shared HTTP client. The only result kept is codeId,
 * read through getCode.
 */
package com.jallero.pages;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jallero.conf.Log;
import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SavaDeviceToken {
	/**
	 * Stays 0 unless the response status is exactly 200, so getCode returns either 200 or 0.
	 */
	private int codeId=0;
	private Context context;
	
	/**
	 * Sends nothing, so getCode then returns 0.
	 */
	public SavaDeviceToken(){
		
	}
	
	public SavaDeviceToken(Context context) throws JSONException{
		this.context=context;
		ServiceRequest srq= new ServiceRequest();
		srq.setScope("deviceToken");
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.1");
		
		Map<String, Object> param = new HashMap<String, Object>();
		DeviceInfo deviceInfo = new DeviceInfo(context);
		String baseStr = deviceInfo.getBaseStr();
		int userid = LoginPage.getUserid(context);
		StoreHelper storeHelper = new StoreHelper(context);
		int userId = LoginPage.getUserid(context);
		param.put("userId", userId + "");
		param.put("userName", LoginPage.getUsername(context));
		param.put("token", LoginPage.getUserToken(context));
		// osType is sent as an int, while userId is sent as a string.
		param.put("osType", 2);
		// Read as stored strings, so the server gets whatever was last saved under these keys.
		param.put("deviceToken", storeHelper.getString("deviceToken"));
		param.put("deviceId", storeHelper.getString("deviceId"));
		param.put("longitude", storeHelper.getString("longitude"));
		param.put("latitude", storeHelper.getString("latitude"));
	
		
		String reqKey = "YOUR_REQUEST_KEY";

		srq.putParams("req", reqKey);
		String paramJsonStr = JsonUtil.MapToJSON(param);
		srq.putParams("param", paramJsonStr);
		
		// the request parameters carry keys and the user token, so only the scope is logged
		Log.i("=====deviceToken请求参数="+srq.getScope());
		HttpRequestInstance request= new HttpRequestInstance();
		// The scope string is passed as the request URL, and the params collected above become the
		// POST parameters.
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			// The call blocks until the server answers. Every throwable is caught, so a network
			// failure does not fail construction and leaves codeId at 0. A JSONException from
			// building the param is thrown before this point.
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			Log.i("=====deviceToken返回="+request.getHttpResponseStatusCode());
			if (request.getHttpResponseStatusCode()==200)
			{
				this.codeId=request.getHttpResponseStatusCode();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns 200 after a successful registration, otherwise 0.
	 */
	public int getCode() {
		return codeId;
	}

	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
