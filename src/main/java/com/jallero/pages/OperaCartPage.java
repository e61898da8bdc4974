/*
 * Adds or changes a cart line for one SKU as page 51. It sends the amount, plus the user id for
 * logged-in users or the stored quote_id for guests. bindPageResource splits the reply's data
 * object into up to three resource lists. These are "data" (quote_id, totalPay and totalAmount in
 * one map), "products" (one map per cart line) and "giftsMessage" (one text), and the message
 * field is set separately. Each list is stored only when its key is present.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperaCartPage extends Page implements Page.BindResource<String> {
	public static final String CART_CHANGE_TIME = "cart_change_time";
	private String message;
	private Context context;

	public OperaCartPage() {

	}

	public OperaCartPage(Context ctx, int amount, String sku) {
		context = ctx;
		setPageID(51);
		ServiceRequest mHotRequest = new ServiceRequest();
		mHotRequest.setScope("operCart");
		mHotRequest.setCachable(false);
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			// "since" is always sent empty.
			map.put("since", "");
			StoreHelper helper = new StoreHelper(ctx);

			// A stored user id of 0 means a guest. Only logged-in users set "hasCart" to true, and
			// LoginPage resets it to false.
			if ((LoginPage.getUserid(ctx) != 0)) {
				map.put("userId", LoginPage.getUserid(ctx));
				helper.setBoolean("hasCart", true);
			} else {
				// guests are identified by their stored quote id
				map.put("quote_id", helper.getString("quote_id"));
			}
			map.put("sku", sku);
			// The amount is sent as a string, so 3 becomes "3".
			map.put("amount", amount + "");
			mHotRequest.putParams("param", JsonUtil.MapToJSON(map));
			Log.i("操作购物车请求参数："+mHotRequest.getParam());

			this.setRequestInstance(mHotRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindPageResource(String Json) {
		Log.i("操作购物车返回json："+Json);
		// Cleared on each call, so keys from an earlier reply never survive.
		resource = new HashMap<String, List<Resource>>();
		List<Resource> productList = null;
		try {
			JSONObject data = new JSONObject(Json);
			// The reply nests two levels: the outer "data" holds sections, one of which is another
			// "data" with the cart totals.
			JSONObject jo = data.getJSONObject("data");

			if (jo != null) {
				if (jo.has("data")) {
					JSONObject cartObj = jo.getJSONObject("data");
					List<Resource> infoList = new ArrayList<Resource>();
					Resource res = new Resource();
					com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("quote_id", cartObj.getString("quote_id"));
					map.put("totalPay", cartObj.getString("totalPay"));
					map.put("totalAmount", cartObj.getString("totalAmount"));
					t.setMap(map);
					res.setProperty(t);
					infoList.add(res);

					// Sections are stored as soon as each one is parsed. If a later section
					// throws, the earlier ones are still present in resource.
					resource.put("data", infoList);
				}

				if (jo.has("products")) {
					JSONArray productArray = jo.getJSONArray("products");
					productList = new ArrayList<Resource>();

					Resource res;
					com.jallero.pages.ResourceProperty t;

					// Each product must have all nine fields. One missing field throws, and then
					// "products", "giftsMessage" and message are all left unset.
					for (int i = 0; i < productArray.length(); i++) {
						JSONObject productObj = productArray.getJSONObject(i);
						res = new Resource();
						t = new com.jallero.pages.ResourceProperty();

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isPoint", productObj.getString("isPoint"));
						map.put("productId", productObj.getString("productId"));
						map.put("productPrice",
								productObj.getString("productPrice"));
						map.put("amount", productObj.getString("amount"));
						map.put("skuCode", productObj.getString("skuCode"));
						map.put("name", productObj.getString("name"));
						map.put("color", productObj.getString("color"));
						map.put("size", productObj.getString("size"));
						map.put("image", productObj.getString("image"));
						t.setMap(map);
						res.setProperty(t);
						productList.add(res);
					}

					resource.put("products", productList);
				}

				if (jo.has("giftsMessage")) {
					// Stored as the text of a single Resource so it can be read the same way as
					// other resource lists.
					String giftsMessage = jo.getString("giftsMessage");
					List<Resource> giftsList = new ArrayList<Resource>();
					Resource res = new Resource();
					com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
					t.setText(giftsMessage);
					res.setProperty(t);
					giftsList.add(res);
					resource.put("giftsMessage", giftsList);
				}

				if (jo.has("message")) {
					message = jo.getString("message");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public String getMessage() {
		return message;
	}
}
