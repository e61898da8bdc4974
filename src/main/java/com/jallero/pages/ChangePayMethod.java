/*
 * Asks the server to switch an order from one online payment method to another, in a single
 * synchronous POST made inside the constructor, and records the outcome for getCode. The request
 * carries the order id, both payment ids and the logged-in user's id, name and token read through
 * LoginPage. A failure reply is reported to the user with a toast.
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

public class ChangePayMethod {

	/**
	 * Holds the HTTP status of the reply, or stays 0 when the call throws before a status is read,
	 * so callers can compare getCode() with 200.
	 */
	private int codeId = 0;
	private String responseMsg;
	private  Context context;

	public ChangePayMethod() {
	}

	public ChangePayMethod(Context ctx, String orderId, int oldPaymentId,
			int newPaymentId) throws JSONException {
		ServiceRequest srq = new ServiceRequest();
		this.context = ctx;
		srq.setScope("changeOrderOnlinePayment");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("oldPaymentId", oldPaymentId);
		params.put("newPaymentId", newPaymentId);
		params.put("userId", LoginPage.getUserid(context));
		params.put("userName", LoginPage.getUsername(context));
		params.put("token", LoginPage.getUserToken(context));
		new DeviceInfo(context).getBaseStr();
		LoginPage.getUserid(context);
		srq.putParams("req", "YOUR_REQ_KEY");
		srq.putParams("param", JsonUtil.MapToJSON(params));

		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());

		try {
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(
					request.getHttpRequestInstance()));
			responseMsg = request.getHttpResponseString();

			if (request.getHttpResponseStatusCode() == 200) {
				this.codeId = request.getHttpResponseStatusCode();

			} else {
				// On a non-200 status the body's data.message is shown in a failure toast. If the
				// body has no data object or no message, the JSONException lands in the Throwable
				// catch and no toast appears.
				this.codeId = request.getHttpResponseStatusCode();
				if (responseMsg != null) {
					JSONObject data = new JSONObject(responseMsg)
							.getJSONObject("data");
					Toast.makeText(ctx,
							"更改支付方式失败：" + data.getString("message"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ctx, "更改支付方式失败,请重试!", Toast.LENGTH_SHORT)
							.show();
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

	public int getCode() {
		return codeId;
	}
}
