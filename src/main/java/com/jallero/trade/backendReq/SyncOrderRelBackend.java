/*
 * Syncs the user's last order settings into a private "LastOrderRel" preferences store. The
 * constructor sends the user credentials plus the orderTime last saved in that store. On a 200
 * reply callBack saves the new orderTime, flattens four sections of data into keys named
 * section.key, then sets the result to "OK". A 304 reply also gives "OK" and leaves the store
 * unchanged. A parse error gives "Failed", and other codes set no result.
 */
package com.jallero.trade.backendReq;

import android.content.Context;
import android.util.Log;

import com.jallero.core.BackendReq;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncOrderRelBackend extends BackendReq {
	public static final String ORDER_SYNC = "LastOrderRel";
	private static final long serialVersionUID = 1L;
	private StoreHelper store;

	public SyncOrderRelBackend(Context ctx) {
		super(ctx, ORDER_SYNC);
		store = new StoreHelper(context, ORDER_SYNC, Context.MODE_PRIVATE);
		setScope("getLastOrderInfo");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", LoginPage.getUserid(context));
		map.put("userName", LoginPage.getUsername(context));
		map.put("token", LoginPage.getUserToken(context));
		// Sends the orderTime saved by the previous successful 200 reply.
		map.put("orderTime", store.getInteger("orderTime"));
		try {
			putParams("param", (JsonUtil.MapToJSON(map)));
			Log.e(ORDER_SYNC, "parsm "+map.keySet());
		} catch (JSONException e) {
			Log.e(ORDER_SYNC, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			try {
				JSONObject json = new JSONObject(RespJSON);
				json = json.getJSONObject("data");
				// This is saved before the sections are read, so a later JSONException still
				// leaves the new orderTime stored even though the result is "Failed".
				store.setInteger("orderTime", json.getInt("orderTime"));
				String[] sets = { "delivery", "shipping", "payment", "invoice" };
				for (String set : sets) {
					// A missing section throws and ends with "Failed"; keys already written from
					// earlier sections stay stored.
					JSONObject jo = json.getJSONObject(set);
					Iterator<?> it = jo.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						// For example, key "cityId" under "delivery" is stored as
						// "delivery.cityId".
						String skey = set + "." + key;
						Object val = jo.get(key);
						// Types are tested in this order, so Integer and Long keep their kind and
						// any other Number, such as a Double, is stored as a float. Nested
						// objects, arrays and null values are skipped.
						if (val instanceof String)
							store.setString(skey, (String) val);
						else if (val instanceof Integer)
							store.setInteger(skey, (Integer) val);
						else if (val instanceof Long)
							store.setLong(skey, (Long) val);
						else if (val instanceof Boolean)
							store.setBoolean(skey, (Boolean) val);
						else if (val instanceof Number)
							store.setFloat(skey, ((Number) val).floatValue());
					}
				}
				setReqResult("OK");
			} catch (JSONException e) {
				System.err.println("json== " + RespJSON + RespCode);
				setReqResult("Failed");
			}
		} else if (RespCode == 304) {
			setReqResult("OK");
		}

	}

}
