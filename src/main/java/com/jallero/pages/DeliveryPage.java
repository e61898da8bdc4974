/*
 * Saves a delivery address to the custdeliver service synchronously in the constructor. Every
 * field of an Order.OrderDelivery, the login details and an integer type go into the JSON param,
 * which is posted through the shared HTTP client. The status code is kept for getCode. A 200 reply
 * shows a success toast; any other status shows a failure toast quoting data.message from the
 * body.
 */
package com.jallero.pages;

import android.content.Context;
import android.widget.Toast;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.Order;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPage{
	/**
	 * 0 until a reply status is read.
	 */
	private int codeId = 0;
	private String responseMsg;

	public DeliveryPage() {

	}

	/**
	 * type is passed through unchanged under the capitalized key Type; JSONException from
	 * serialization reaches the caller.
	 */
	public DeliveryPage(Context ctx,Order.OrderDelivery delivery,int type) throws JSONException {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("custdeliver");
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityId", delivery.getCityId());
		params.put("cityName", delivery.getCityName());
		params.put("consignee", delivery.getConsignee());
		params.put("districtId", delivery.getDistrictId());
		params.put("districtName", delivery.getDistrictName());
		params.put("email", delivery.getEmail());
		params.put("mobile", delivery.getMobile());
		params.put("provinceId", delivery.getProvinceId());
		params.put("provinceName", delivery.getProvinceName());
		params.put("street", delivery.getStreet());
		params.put("tel", delivery.getTel());
		params.put("zipCode", delivery.getZipCode());
		// Login fields are added with no expiry check.
		params.put("userId", LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("token", LoginPage.getUserToken(ctx));
		params.put("Type", type);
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
			// The status is stored before any toast or parsing, so getCode reflects the server
			// even if later steps throw.
			if (request.getHttpResponseStatusCode() == 200) {
				codeId = request.getHttpResponseStatusCode();
				Toast.makeText(ctx, "收货地址保存成功！",Toast.LENGTH_SHORT).show();
			} else {
				codeId = request.getHttpResponseStatusCode();
				// If the body is not JSON holding data.message, parsing throws and is caught
				// below, so no failure toast shows, though codeId already holds the status.
				JSONObject js = new JSONObject(responseMsg);
				JSONObject data = js.getJSONObject("data");
				Toast.makeText(ctx, "收货地址保存失败："+data.getString("message"),Toast.LENGTH_SHORT).show();
			}
		} catch (ClientProtocolException e) {
			// Every failure is only logged; the caller learns of it through getCode, which stays 0
			// when no reply arrived.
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
	 * 200 means the address was saved.
	 */
	public int getCode() {
		return codeId;
	}
}
