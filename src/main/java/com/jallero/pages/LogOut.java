/*
 * Sends a logout call to the server while the object is being built, then keeps the HTTP status. A
 * ServiceRequest with scope "logout" gets a JSON "param" map of the stored user id, name and token
 * (read through LoginPage's static getters), plus a "req" session id. Its scope and params go to
 * an HttpRequestInstance as a POST, which runs on the shared client from HttpClientHelper. Every
 * exception is printed and swallowed, so a failed call leaves codeId at 0.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LogOut {
	private String responseMsg;
	/**
	 * Stays 0 until a response is read, so 0 means no status was received.
	 */
	private int codeId=0;
	public LogOut() {

	}

	/**
	 * The HTTP call runs synchronously inside this constructor, so the calling thread waits for
	 * the server.
	 */
	public LogOut(Context cxt) throws JSONException {

		ServiceRequest srq = new ServiceRequest();
		srq.setScope("logout");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",LoginPage.getUserid(cxt));
		map.put("userName", LoginPage.getUsername(cxt));
		map.put("token",LoginPage.getUserToken(cxt));

		DeviceInfo deviceInfo = new DeviceInfo(cxt);
		String sessionId = deviceInfo.getBaseStr();
		LoginPage.getUserid(cxt);
		sessionId=LoginPage.getSessionId(cxt);

		srq.putParams("req", sessionId);
		srq.putParams("param", JsonUtil.MapToJSON(map));

		HttpRequestInstance hri = new HttpRequestInstance();
		hri.setHttpRequestURL(srq.getScope());
		hri.setHttpRequestMethod("POST");
		hri.setHttpRequestParams(srq.getParam());

		try {
			// The response is stored back on hri so that its helpers can read the body and the
			// status from it.
			HttpResponse httpresponse=HttpClientHelper.getHttpClient().execute(hri.getHttpRequestInstance());
			hri.setHttpResponse(httpresponse);
			responseMsg = hri.getHttpResponseString();
			codeId=hri.getHttpResponseStatusCode();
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
	 * Returns the HTTP status code, or 0 if the request threw before a status was read.
	 */
	public int getCodeId() {
		return codeId;
	}

}
