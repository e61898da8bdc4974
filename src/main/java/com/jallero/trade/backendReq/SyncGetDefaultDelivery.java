/*
 * Fetches the default delivery address the same way as SyncGetDefaultDelieveryBackend, but
 * publishes it only when the whole reply parses. Before building the user id, name and token
 * param, it sets the inherited autoExecute flag to true and retries to 3. On a 200 reply the
 * fields of data.delivery are copied into an Order.OrderDelivery, which becomes the request
 * result. A JSONException instead sets status to 2 and leaves no result.
 */
package com.jallero.trade.backendReq;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.pages.LoginPage;
import com.jallero.trade.Order;
import com.jallero.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGetDefaultDelivery extends BackendReq {
	public static final String SYNC_MARK = "getDefaultAddress";
	private static final long serialVersionUID = 1L;

	public SyncGetDefaultDelivery(Context ctx) {
		super(ctx, SYNC_MARK);
		autoExecute = true;
		retries = 3;
		setScope("getDefaultAddress");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", LoginPage.getUserid(context));
		map.put("userName", LoginPage.getUsername(context));
		map.put("token", LoginPage.getUserToken(context));
		try {
			putParams("param", (JsonUtil.MapToJSON(map)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			Order.OrderDelivery deliverInfo = new Order.OrderDelivery();
			try {
				JSONObject jo = new JSONObject(RespJSON).getJSONObject("data");
				if (jo != null) {
					// A missing key throws, so an address without, for example, "tel" or "zipCode"
					// gives status 2 rather than a partial result.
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
				// Inside the try, so setReqResult runs only after every field was read.
				setReqResult(deliverInfo);
			} catch (JSONException e) {
				status = 2;
			}

		}

	}

}
