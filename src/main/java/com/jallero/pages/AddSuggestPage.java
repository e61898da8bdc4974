package com.jallero.pages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈
 */
public class AddSuggestPage extends Page implements Page.BindResource<String> {
	private boolean isSuccess;
	private String message;

	public AddSuggestPage() {
	}

	public AddSuggestPage(Context ctx, String feedbackInfo, String phone) {
		setPageID(Page.ADDSUGGEST_PAGE);
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("addSuggest");
		srq.setCachable(false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", feedbackInfo);
		params.put("suggestType", 1);
		params.put("brand", Build.BOARD);
		params.put("cpu_abi", Build.CPU_ABI);
		params.put("model", Build.MODEL);
		params.put("netType", new DeviceInfo(ctx).getAPN());
		params.put("sdkVer", Build.VERSION.RELEASE);
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			params.put("verName", info.versionName);
			params.put("verCode", info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("mobile", phone);
		params.put("platform", "android");
		params.put("userId", LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("token", LoginPage.getUserToken(ctx));
		try {
			srq.putParams("param", JsonUtil.MapToJSON(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestInstance(srq);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		message = json;
		if (json == null) {
			return;
		}
		try {
			isSuccess = !new JSONObject(json).getJSONObject("data").has("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public String getMessage() {
		return message;
	}
}
