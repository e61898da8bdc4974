/*
 * Requests a visitor's cart and maps the reply into Resource lists in the inherited resource map.
 * The constructor builds a JSON param from an empty "since", the token from LoginPage and a
 * "quote_id" read through StoreHelper, and sets it as the page's non-cachable request.
 * bindPageResource starts from a fresh map. Each of "data" (one totals entry), "products" (one
 * entry per product) and "giftsMessage" (one text entry) is filled only when the reply holds that
 * key. A "message" in the reply is kept for getMessage, and the change-time helpers read and write
 * a long in a separate private store.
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

public class VisitorCartInfoPage extends Page implements Page.BindResource<String> {

	private String message;
	/**
	 * Kept from the constructor for the change-time helpers; it stays null after the no-argument
	 * constructor.
	 */
	private Context context;
	/**
	 * Name of the private store that holds the cart's last change time, separate from the store
	 * used for quote_id.
	 */
	public static final String CART_CHANGE_TIME = "cart_change_time"; 

	public VisitorCartInfoPage() {
		super();
	}

	public VisitorCartInfoPage(Context ctx) {
		context = ctx;
		setPageID(48);
		try {
			ServiceRequest r = new ServiceRequest();
			r.setScope("visitorcartinfo");
			r.setCachable(false);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("since", "");
			m.put("token", LoginPage.getUserToken(ctx));
			m.put("quote_id", new StoreHelper(ctx).getString("quote_id"));
			r.putParams("param", JsonUtil.MapToJSON(m));
			Log.i("=====visitorcartinfo请求参数：" + r.getParam());
			setRequestInstance(r);
		} catch (JSONException e) {
			// If building the JSON param fails, the error is only printed and no request instance
			// is set for this page.
			e.printStackTrace();
		}
	}

	/**
	 * 获取购物上次的修改时间
	 * @return
	 */
	private long getLastModifiedTime() {
		// Opens the store named by CART_CHANGE_TIME in private mode, unlike the one-argument
		// StoreHelper used for quote_id.
		StoreHelper helper = new StoreHelper(context,CART_CHANGE_TIME,Context.MODE_PRIVATE);
		return helper.getLong("cart_last_modified_time");
	}

	/**
	 * 记录购物上次的修改时间
	 */
	private void setLastModifiedTime(long lastModifiedTime) {
		StoreHelper helper = new StoreHelper(context,CART_CHANGE_TIME,Context.MODE_PRIVATE);
		helper.setLong("cart_last_modified_time", lastModifiedTime);
	}
	
	
	@Override
	public void bindPageResource(String Json) {
		Log.i("=Json============getCartView:" + Json);
		// A new map on every bind means keys from an earlier reply, such as products, are gone
		// when the new reply leaves them out.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject jsonObj = new JSONObject(Json);
			// The reply's outer data object; the cart totals may sit in a second data object
			// nested inside it.
			JSONObject dataObj = jsonObj.getJSONObject("data");
			if (dataObj != null) {
				if (dataObj.has("data")) {
					// The four totals become a single-entry list under "data". If any of them is
					// missing, getString throws and the rest of the bind is skipped.
					JSONObject dObj = dataObj.getJSONObject("data");
					List<Resource> cartList = new ArrayList<Resource>();
					Resource res = new Resource();
					PageProperty pageProp = new PageProperty();
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("quote_id", dObj.getString("quote_id"));
					m.put("totalPay", dObj.getString("totalPay"));
					m.put("totalAmount", dObj.getString("totalAmount"));
					m.put("discountAmount", dObj.getString("discountAmount"));
					pageProp.setMap(m);
					res.setProperty(pageProp);
					cartList.add(res);
					resource.put("data", cartList);
				}
				if (dataObj.has("products")) {
					JSONArray products = dataObj.getJSONArray("products");
					List<Resource> cartList = new ArrayList<Resource>();
					// Products keep server order and an empty array gives an empty list. A product
					// missing any of the nine fields aborts the bind before "products" is stored.
					for (int i = 0; i < products.length(); i++) {
						JSONObject pObj = products.getJSONObject(i);
						Resource res = new Resource();
						PageProperty pageProp = new PageProperty();
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("isPoint", pObj.getString("isPoint"));
						m.put("productId", pObj.getString("productId"));
						m.put("productPrice", pObj.getString("productPrice"));
						m.put("amount", pObj.getString("amount"));
						m.put("skuCode", pObj.getString("skuCode"));
						m.put("name", pObj.getString("name"));
						m.put("color", pObj.getString("color"));
						m.put("size", pObj.getString("size"));
						m.put("image", pObj.getString("image"));
						pageProp.setMap(m);
						res.setProperty(pageProp);
						cartList.add(res);
					}
					resource.put("products", cartList);
				}
				if(dataObj.has("giftsMessage")){
					String giftsMessage = dataObj.getString("giftsMessage");
					List<Resource> cartList = new ArrayList<Resource>();
					Resource res = new Resource();
					PageProperty pageProp = new PageProperty();
					// Stored as the property's text rather than a map, so readers must take it
					// from the text.
					pageProp.setText(giftsMessage);
					res.setProperty(pageProp);
					cartList.add(res);
					resource.put("giftsMessage", cartList);
				}
				if(dataObj.has("message")){
					// Overwritten only when the key is present; a reply without it leaves the
					// previous message in place.
					message = dataObj.getString("message");
				}
			}
		} catch (JSONException e) {
			// JSON errors are only printed; resource then holds just the keys stored before the
			// failure.
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}
}
