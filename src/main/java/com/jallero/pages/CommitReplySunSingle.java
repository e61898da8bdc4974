/*
 * Posts a reply comment on one sun-single entry to the addSunSingleComment service synchronously
 * inside the constructor. It keeps the HTTP status for getCode. The user's id, name and token are
 * added only while the stored login has not expired. A non-200 reply shows a failure toast built
 * from data.message, or a generic retry text when no body came back. Every exception is logged and
 * otherwise ignored.
 */
package com.jallero.pages;

import android.content.Context;
import android.widget.Toast;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitReplySunSingle {
	private int codeId = 0;
	private String responseMsg;
	public CommitReplySunSingle() {

	}
	/**
	 * replyInfo is sent as comment and sunSingleId names the target entry; JSONException from
	 * building param reaches the caller.
	 */
	public CommitReplySunSingle(Context ctx,String replyInfo,int sunSingleId) throws JSONException {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("addSunSingleComment");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("comment", replyInfo);
		params.put("sunSingleId", sunSingleId);
		// Expiry is held in seconds, so it is scaled by 1000L to compare with currentTimeMillis;
		// an expired session sends the comment without identity fields.
		if(LoginPage.getExpire(ctx)*1000L>System.currentTimeMillis()){
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("token", LoginPage.getUserToken(ctx));
		}
		new DeviceInfo(ctx).getBaseStr();
		LoginPage.getUserid(ctx);
		srq.putParams("req", "YOUR_REQ_KEY");
		srq.putParams("param", JsonUtil.MapToJSON(params));

		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			responseMsg = request.getHttpResponseString();
			// Status goes to codeId in either branch, before any parsing that could throw.
			if (request.getHttpResponseStatusCode() == 200) {
				codeId = request.getHttpResponseStatusCode();
			} else {
				codeId = request.getHttpResponseStatusCode();
				// With a body, the message comes from data.message; a missing key throws
				// JSONException, which is logged below with no toast.
				if(responseMsg!=null){
					JSONObject js = new JSONObject(responseMsg);
					JSONObject data = js.getJSONObject("data");
					Toast.makeText(ctx, "提交失败："+data.getString("message"),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ctx, "提交失败,请重试!",Toast.LENGTH_SHORT).show();
				}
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
	 * 200 on success, the failing status otherwise, 0 when the request threw before a status was
	 * read.
	 */
	public int getCode() {
		return codeId;
	}
}
