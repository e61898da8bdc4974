package com.jallero.trade.backendReq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jallero.conf.Log;
import com.jallero.core.BackendReq;
import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCartBackend extends BackendReq {
	public static final String CART_CHANGE_TIME = "cart_change_time";
	public static final String CART_GET = "shoppingCart";
	private static final long serialVersionUID = 1L;

	public SyncCartBackend(Context ctx) {
		super(ctx, CART_GET);
		setScope("getCartView");
		putParams("ver", "1.0");
		// The JSON is built by hand: userId goes in unquoted and the other three values are quoted
		// strings.
		String param = "{\"userId\":" + LoginPage.getUserid(ctx) + ",\"userName\":\"" + LoginPage.getUsername(ctx)
				+ "\",\"token\":\"" + LoginPage.getUserToken(ctx) + "\",\"since\":\""
				+ getLastModifiedTime() + "\"}";
		putParams("param", param);
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		Log.i("code " + RespCode + " json " + RespJSON);
		if (RespCode == 200) {

			SQLiteDatabase db = DBHelper.openDB();
			// The rows are deleted before the reply is parsed. If parsing fails, the table keeps
			// only the rows inserted before the failure, possibly none.
			db.execSQL("DELETE FROM t_cart");
			try {
				JSONObject jo = new JSONObject(RespJSON).getJSONObject("data");

				JSONArray ja = jo.getJSONArray("products");
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject product = ja.getJSONObject(i);

					Entity cartItem = new Entity("t_cart");
					cartItem.setFieldValue("productId", product.getInt("productId"));
					cartItem.setFieldValue("productType", 1);
					// Every row gets this device's session id and a fixed productType of 1,
					// whatever the server sends.
					cartItem.setFieldValue("sessionId", DBHelper.getDeviceSession(context));
					cartItem.setFieldValue("amount", product.getInt("amount"));
					// productPrice is read as a generic value and parsed from its text, so both
					// 12.5 and "12.5" give 12.5f.
					cartItem.setFieldValue("purchasePrice", Float.parseFloat(product.get("productPrice").toString()));
					cartItem.setFieldValue("skuCode", product.getString("skuCode"));
					cartItem.setFieldValue("modifiedTime", Long.toString(System.currentTimeMillis()));
					DBHelper.insert(cartItem, db);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			} finally {
				// Runs on success and after any caught exception, so the database opened above is
				// closed in each of those cases.
				DBHelper.closeDB(db);
			}
		}
	}

	/**
	 * Retrieve Cart last modification timestamp
	 * 
	 * @return timestamp
	 */
	private String getLastModifiedTime() {
		StoreHelper st = new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE);
		// A missing key gives null, which becomes "" so the "since" field never carries the text
		// "null" from string concatenation.
		String lmt = st.getString("cart_last_modified_time");
		if (lmt == null)
			lmt = "";
		return lmt;
	}

	/**
	 * Set cart modification timestamp
	 */
	private void setLastModifiedTime(String tstamp) {
		StoreHelper st = new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE);
		st.setString("cart_last_modified_time", tstamp);
	}

	/**
	 * Store cart promotion info
	 */
	private void setCartPromotionInfo(int promId, String tips, float discount) {
		StoreHelper st = new StoreHelper(context, "cart_change_time", Context.MODE_PRIVATE);
		st.setInteger("cart_promotion_id", promId);
		st.setString("cart_promotion_tips", tips);
		st.setFloat("cart_promotion_discount", discount);
	}
}
