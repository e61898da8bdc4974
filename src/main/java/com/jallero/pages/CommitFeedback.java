/*
 * Submits user feedback to the addSuggest service synchronously inside the constructor. It gathers
 * device, app version and login details into a map, serializes that map to JSON as the param value
 * of a ServiceRequest, and posts it through the shared HTTP client. The reply's HTTP status is
 * kept for getCode. A non-200 reply shows a short toast, quoting data.message when a body was
 * returned. The context field must be assigned before the version helpers run, because both reach
 * the package manager through it.
 */
package com.jallero.pages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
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

/**
 * Each instance stands for one finished submission; the no-argument constructor sends nothing and
 * leaves getCode at 0.
 */
public class CommitFeedback {
	private Context context;
	/**
	 * HTTP status of the reply, or 0 when the call threw before any status was read.
	 */
	private int codeId = 0;
	/**
	 * Raw reply body, read only to build the failure toast.
	 */
	private String responseMsg;

	public CommitFeedback() {

	}

	public CommitFeedback(Context ctx,String feedbackInfo,String phone) throws JSONException {
		ServiceRequest srq = new ServiceRequest();
		// Must precede getCurrentVersionName and getCurrentVersionCode below, since both
		// dereference context.
		context=ctx;
		srq.setScope("addSuggest");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		DeviceInfo device = new DeviceInfo(ctx);
		// Values mix strings and ints, hence Map<String, Object>; the whole map travels as one
		// JSON string under param.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", feedbackInfo);
		params.put("suggestType", 1);
		params.put("brand", Build.BOARD);
		params.put("cpu_abi", Build.CPU_ABI);
		params.put("model", Build.MODEL);
		params.put("netType", device.getAPN());
		params.put("sdkVer", Build.VERSION.RELEASE);
		// Version name is null and version code 0 when the package lookup fails; both are still
		// sent.
		params.put("verName", getCurrentVersionName());
		params.put("verCode", getCurrentVersionCode());
		params.put("mobile", phone);
		params.put("platform", "android");
		params.put("userId", LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("token", LoginPage.getUserToken(ctx));
		
		new DeviceInfo(ctx).getBaseStr();
		LoginPage.getUserid(ctx);
		srq.putParams("req", "YOUR_REQ_KEY");
		// MapToJSON sits outside the try, so its JSONException escapes the constructor instead of
		// being logged.
		srq.putParams("param", JsonUtil.MapToJSON(params));

		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			// Blocking call: the constructor returns only after a reply arrives or an exception is
			// thrown.
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			responseMsg = request.getHttpResponseString();
			// Both branches store the status; only the non-200 branch gives the user feedback.
			if (request.getHttpResponseStatusCode() == 200) {
				codeId = request.getHttpResponseStatusCode();
			} else {
				codeId = request.getHttpResponseStatusCode();
				// A null body gets the generic retry toast; a body lacking data or message throws
				// JSONException, caught below, so no toast shows.
				if(responseMsg!=null){
					JSONObject js = new JSONObject(responseMsg);
					JSONObject data = js.getJSONObject("data");
					Toast.makeText(ctx, "提交意见反馈失败："+data.getString("message"),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ctx, "提交意见反馈失败,请重试!",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ClientProtocolException e) {
			// Failures are only logged. If the status was stored before parsing failed, codeId
			// keeps it, e.g. 500, otherwise it stays 0.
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
	 * Reads versionName of the package com.jallero.yunkai, returning null if that package cannot
	 * be found.
	 */
	private String getCurrentVersionName() {
		String verName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.jallero.yunkai", 0);
			verName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * Same lookup as getCurrentVersionName, but returns versionCode, with 0 as the not-found
	 * fallback.
	 */
	private int getCurrentVersionCode() {
		int code = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.jallero.yunkai", 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
	/**
	 * 200 means the server accepted the feedback; 0 means no status was obtained.
	 */
	public int getCode() {
		return codeId;
	}
}
