/*
 * Sends a cart operation to the "cartOper" endpoint (scope "operCart", version 1.1) and passes the
 * server's reply to a ShoppingCartChange. The constructor puts the user id, the SKU string, the
 * action number under "amount" and the stored "quote_id" into a hand-built JSON param. On a 200
 * reply callBack attaches the optional observer from setWatcher, saves the reply timestamp, then
 * updates order and product promotions. setWatcher must be called before the reply arrives for the
 * observer to be attached.
 */
package com.jallero.trade.backendReq;

import android.content.Context;

import com.jallero.core.BackendReq;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.trade.ProductPromotion;
import com.jallero.trade.ShoppingCartChange;
import com.jallero.trade.ShoppingCartObserver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCartOper extends BackendReq {
	private static final long serialVersionUID = 1L;
	public static final String CART_ADD = "add";
	public static final String CART_CHANGE = "change";
	public static final String CART_CLEAR = "clear";
	public static final String CART_OPER = "cartOper";
	public static final String CART_REMOVE = "remove";
	private ShoppingCartObserver w;

	public SyncCartOper(Context ctx, int action, String skus) {
		super(ctx, CART_OPER);
		StoreHelper st = new StoreHelper(ctx);
		setScope("operCart");
		putParams("ver", "1.1");
		// All four values are quoted as strings, including the numeric action and user id;
		// quote_id comes from the default StoreHelper store.
		String param = "{\"userId\":\"" + LoginPage.getUserid(ctx) + "\",\"sku\":\"" + skus + "\",\"amount\":\""
				+ action + "\",\"quote_id\":\"" + st.getString("quote_id") + "\"}";
		putParams("param", param);
	}

	public void setWatcher(ShoppingCartObserver w) {
		this.w = w;
	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			ShoppingCartChange scc = new ShoppingCartChange(context);
			if (w != null)
				scc.addObserver(w);
			JSONObject ja;
			try {
				ja = new JSONObject(RespJSON).getJSONObject("data");
				scc.setLastModifiedTime(ja.getString("timestamp"));

				// The order promotion is touched only when this key is present. An id of 0 or less
				// removes the stored promotion, and a positive id replaces it with the given tips
				// and discount.
				if (ja.has("orderPromotionId")) {
					int promId = ja.getInt("orderPromotionId");
					String tips = ja.getString("tips");
					float discount = (float) ja.getDouble("discount");
					if (promId > 0) {
						scc.setCartPromotionInfo(promId, tips, discount);
					} else {
						scc.removeCartPromotionInfo();
					}
				}

				if (ja.has("productPromotions")) {
					JSONArray pps = ja.getJSONArray("productPromotions");
					HashMap<Integer, ProductPromotion> ppm = new HashMap<Integer, ProductPromotion>();
					// isNull(0) is true both for an empty array and for a leading null, so either
					// case hands an empty map to productPromotionChange.
					if (pps.isNull(0)) {
						scc.productPromotionChange(ppm);
					} else {
						int len = pps.length();
						for (int i = 0; i < len; i++) {
							JSONObject js = pps.getJSONObject(i);
							ProductPromotion pp = new ProductPromotion();
							pp.setProductId(js.getInt("productId"));
							pp.setPromotionId(js.getInt("promotionId"));
							pp.setPromotionInfo(js.getString("promotionInfo"));
							pp.setPurchasePrice(Float.parseFloat(js.getString("purchasePrice")));
							// Keyed by product id, so a later entry with the same id replaces an
							// earlier one.
							ppm.put(js.getInt("productId"), pp);
						}
						scc.productPromotionChange(ppm);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
