package com.jallero.pages;

import android.content.Context;
import android.os.Handler;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车操作：add 加入, set 修改数量, remove 删除, clear 清空
 */
public class CartOper {
	private int codeId = 0;
	private String message;

	public CartOper() {
	}

	public CartOper(Context ctx, String action, Integer productId, int amount, int productType, Handler handler) {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("modifyCart");
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		srq.putParams("req", "YOUR_REQ_TOKEN");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("token", LoginPage.getUserToken(ctx));
		params.put("productId", productId);
		params.put("goodsAmount", amount);
		params.put("productType", productType);
		params.put("modifyFlg", Arrays.asList("add", "set", "remove", "clear").indexOf(action) + 1);
		HttpRequestInstance request = new HttpRequestInstance();
		try {
			srq.putParams("param", JsonUtil.MapToJSON(params));
			request.setHttpRequestURL(srq.getScope());
			request.setHttpRequestMethod("POST");
			request.setHttpRequestParams(srq.getParam());
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			codeId = request.getHttpResponseStatusCode();
			JSONObject data = new JSONObject(request.getHttpResponseString()).getJSONObject("data");
			message = data.has("message") ? data.getString("message") : data.optString("success_message");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			request.release();
		}
		if (handler != null) {
			handler.obtainMessage(codeId, message).sendToTarget();
		}
	}

	public int getCodeId() {
		return codeId;
	}
}
