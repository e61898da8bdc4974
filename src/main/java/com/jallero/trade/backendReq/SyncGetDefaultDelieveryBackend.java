/*
 * Requests the user's default delivery address (scope "getDefaultAddress") and turns it into an
 * Order.OrderDelivery. The constructor sends the user id, name and token as JSON. On a 200 reply
 * callBack copies each field of data.delivery into the object. That object becomes the request
 * result even when parsing throws, so a caller may get one with some or none of its fields filled.
 * Other status codes set no result.
 */
package com.jallero.trade.backendReq;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.pages.LoginPage;
import com.jallero.trade.Order;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGetDefaultDelieveryBackend extends BackendReq {// 获取订单中的默认收货地址
	private static final long serialVersionUID = 1L;
	private static final String GETDEFAULTDELIEVERY = "getdefaultdelievery";

	public SyncGetDefaultDelieveryBackend(Context ctx) {
		super(ctx, GETDEFAULTDELIEVERY);
		setScope("getDefaultAddress");
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("userId", LoginPage.getUserid(ctx));
		user.put("userName", LoginPage.getUsername(ctx));
		user.put("token", LoginPage.getUserToken(ctx));
		try {
			putParams("param", (JsonUtil.MapToJSON(user)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			Order.OrderDelivery deliverInfo = new Order.OrderDelivery();
			JSONObject jo;
			try {
				jo = new JSONObject(RespJSON).getJSONObject("data");
				if (jo != null) {
					// The server's "phone" field fills mobile, and "deliverId" fills the delivery
					// id; any missing key throws and stops the copying at that point.
					JSONObject deliver = jo.getJSONObject("delivery");
					deliverInfo.setConsignee(deliver.getString("consignee"));
					deliverInfo.setProvinceName(deliver.getString("provinceName"));
					deliverInfo.setProvinceId(deliver.getInt("provinceId"));
					deliverInfo.setCityName(deliver.getString("cityName"));
					deliverInfo.setCityId(deliver.getInt("cityId"));
					deliverInfo.setDistrictName(deliver.getString("districtName"));
					deliverInfo.setDistrictId(deliver.getInt("districtId"));
					deliverInfo.setStreet(deliver.getString("street"));
					deliverInfo.setMobile(deliver.getString("phone"));
					deliverInfo.setTel(deliver.getString("tel"));
					deliverInfo.setEmail(deliver.getString("email"));
					deliverInfo.setZipCode(deliver.getString("zipCode"));
					deliverInfo.setDeliveryId(deliver.getInt("deliverId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This call sits after the catch, so a JSONException still publishes the partly filled
			// object.
			setReqResult(deliverInfo);

		}

	}

}
