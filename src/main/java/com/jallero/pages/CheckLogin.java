/*
 * Checks the stored login with the server in one synchronous POST made in the constructor and,
 * when the server accepts it, saves the user name, id and token it returns. The request param is a
 * User bean serialized to JSON from the device IMEI and model plus the session values read through
 * LoginPage; getCode then reports the HTTP status.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.trade.User;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测登录
 */
public class CheckLogin {
	/**
	 * Stays 0 when the request throws before a status is read; otherwise holds the HTTP status,
	 * even if parsing the body fails afterwards.
	 */
	private int codeId=0;
	public CheckLogin(){}
	public CheckLogin(Context ctx)throws JSONException {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("checklogin");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		DeviceInfo deviceInfo=new DeviceInfo(ctx);
		User userParamas=new User();
		// Email and mode go out as empty strings; only the device and session fields carry values.
		userParamas.setEmail("");
		userParamas.setImei(deviceInfo.getIMEI());
		userParamas.setMode("");
		userParamas.setPhoneModel(DeviceInfo.getMODEL());
		userParamas.setToken(LoginPage.getUserToken(ctx));
		userParamas.setUserId(LoginPage.getUserid(ctx));
		userParamas.setUserName(LoginPage.getUsername(ctx));
		new DeviceInfo(ctx).getBaseStr();
		LoginPage.getUserid(ctx);
		srq.putParams("req", "YOUR_REQ_KEY");
		try {
			/********设置请求的参数********/
			srq.putParams("param", JsonUtil.BeanToJSON(userParamas));
			HttpRequestInstance request=new HttpRequestInstance();
			request.setHttpRequestURL(srq.getScope());
			request.setHttpRequestMethod("POST");
			request.setHttpRequestParams(srq.getParam());		
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));	
			String responseString=request.getHttpResponseString();
			codeId=request.getHttpResponseStatusCode();
			if(codeId==200){
				JSONObject jo=new JSONObject(responseString).getJSONObject("data");
				StoreHelper store=new StoreHelper(ctx);
				// Values are written one at a time, so a missing userId after userName is saved
				// leaves the new name stored beside the old id and token.
				store.setString("userName", jo.getString("userName"));
				store.setInteger("userId", jo.getInt("userId"));
				store.setString("token", jo.getString("token"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
	public int getCode(){
		return this.codeId;
	}
}
