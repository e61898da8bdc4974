/*
 * Sends an address entered by the user to the server (scope "custdeliver") and keeps the id the
 * server assigns to it. The constructor copies the user credentials and each address field of the
 * given Order.OrderDelivery into a JSON param. On a 200 reply callBack reads data.deliverId and
 * saves it under "deliverId" in the private "saveUserAddress" store. Other codes and parse errors
 * leave the store unchanged.
 */
package com.jallero.trade.backendReq;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.trade.Order;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSaveAddressBackend extends BackendReq {
	private static final String SAVE_USER_ADDRESS = "saveUserAddress";
	private static final long serialVersionUID = 1L;
	private StoreHelper store;

	public SyncSaveAddressBackend(Context ctx, Order.OrderDelivery delivery) {
		super(ctx, SAVE_USER_ADDRESS);
		// The store is opened at construction so callBack can write to it when the reply arrives.
		store = new StoreHelper(context, SAVE_USER_ADDRESS, Context.MODE_PRIVATE);
		setScope("custdeliver");
		Map<String, Object> saveUserAddres = new HashMap<String, Object>();
		saveUserAddres.put("userId", LoginPage.getUserid(ctx));
		saveUserAddres.put("userName", LoginPage.getUsername(ctx));
		saveUserAddres.put("token", LoginPage.getUserToken(ctx));
		saveUserAddres.put("provinceId",delivery.getProvinceId());
		saveUserAddres.put("provinceName", delivery.getProvinceName());
		saveUserAddres.put("cityId", delivery.getCityId());
		saveUserAddres.put("cityName", delivery.getCityName());
		saveUserAddres.put("districtId",delivery.getDistrictId());
		saveUserAddres.put("districtName", delivery.getDistrictName());
		saveUserAddres.put("street", delivery.getStreet());
		saveUserAddres.put("consignee", delivery.getConsignee());
		saveUserAddres.put("tel", delivery.getTel());
		// The mobile number is sent under "mobile", while the default-address replies parsed in
		// this package carry it as "phone".
		saveUserAddres.put("mobile",delivery.getMobile());
		saveUserAddres.put("email",delivery.getEmail());
		saveUserAddres.put("zipCode", delivery.getZipCode());
		try {
			putParams("param", (JsonUtil.MapToJSON(saveUserAddres)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			try {
				JSONObject json = new JSONObject(RespJSON);
				json = json.getJSONObject("data");
				int deliverId = json.getInt("deliverId");
				// Overwrites any id saved by an earlier call, so only the latest saved address's
				// id is kept.
				store.setInteger("deliverId", deliverId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
