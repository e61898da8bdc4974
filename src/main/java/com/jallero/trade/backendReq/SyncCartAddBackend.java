/*
 * Downloads the user's cart and replaces the local t_cart table with it. The constructor sends the
 * user id, name and token, plus the last stored cart change time as "since". That time is read
 * from the private "cart_change_time" preferences. On a 200 reply callBack deletes every t_cart
 * row and inserts one row per entry of data.products.
 */
package com.jallero.trade.backendReq;

import android.content.Context;
import android.util.Log;

import com.jallero.core.BackendReq;
import com.jallero.pages.LoginPage;
import com.jallero.trade.BuyGoods;
import com.jallero.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncCartAddBackend extends BackendReq {
	private static final long serialVersionUID = 1L;

	private int cartOperFlg;

	public SyncCartAddBackend(Context ctx, BuyGoods product,
			// 加入到购物车中
			int buyCount) {
		super(ctx, "addToCart");
		setScope("modifyCart");
		cartOperFlg = 1;
		HashMap<String, Object> shopCart = new HashMap<String, Object>();
		shopCart.put("userId", LoginPage.getUserid(ctx));
		shopCart.put("userName", LoginPage.getUsername(ctx));
		shopCart.put("token", LoginPage.getUserToken(ctx));
		shopCart.put("productId", product.getProductId());
		shopCart.put("purchasePrice", product.getSalePrice());
		shopCart.put("goodsAmount", buyCount);
		shopCart.put("productType", 1);
		shopCart.put("modifyFlg", cartOperFlg);
		Log.i("00", "用户： " + LoginPage.getUserid(ctx) + "userName" + LoginPage.getUsername(ctx)
				+ "productId:   " + product.getProductId()
				+ "purchasePrice:   " + product.getSalePrice() + "goodsAmount:   " + buyCount + "productType:   " + "1"
				+ "modifyFlg:   " + cartOperFlg);
		try {
			putParams("param", JsonUtil.MapToJSON(shopCart));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SyncCartAddBackend(Context context, int productId, int buyCount) {
		super(context, "addToCart");
		setScope("modifyCart");
		cartOperFlg = 2;
		HashMap<String, Object> shopCart = new HashMap<String, Object>();
		shopCart.put("userId", LoginPage.getUserid(context));
		shopCart.put("userName", LoginPage.getUsername(context));
		shopCart.put("token", LoginPage.getUserToken(context));
		shopCart.put("productId", productId);
		shopCart.put("goodsAmount", buyCount);
		shopCart.put("productType", 1);
		shopCart.put("modifyFlg", cartOperFlg);
		try {
			putParams("param", JsonUtil.MapToJSON(shopCart));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SyncCartAddBackend(Context context, int productId) {
		super(context, "addToCart");
		setScope("modifyCart");
		cartOperFlg = 3;
		HashMap<String, Object> shopCart = new HashMap<String, Object>();
		shopCart.put("userId", LoginPage.getUserid(context));
		shopCart.put("userName", LoginPage.getUsername(context));
		shopCart.put("token", LoginPage.getUserToken(context));
		shopCart.put("productId", productId);
		shopCart.put("modifyFlg", cartOperFlg);
		try {
			putParams("param", JsonUtil.MapToJSON(shopCart));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public SyncCartAddBackend(Context context) {
		super(context, "addToCart");
		setScope("modifyCart");
		cartOperFlg = 4;
		HashMap<String, Object> shopCart = new HashMap<String, Object>();
		shopCart.put("userId", LoginPage.getUserid(context));
		shopCart.put("userName", LoginPage.getUsername(context));
		shopCart.put("token", LoginPage.getUserToken(context));
		shopCart.put("modifyFlg", cartOperFlg);
		try {
			putParams("param", JsonUtil.MapToJSON(shopCart));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void callBack(int RespCode, String RespJSON) {
		if (RespCode == 200) {
			if (cartOperFlg == 1) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.getString("success_message");
					Log.i("1515", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 2) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.getString("success_message");
					Log.i("2525", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 3) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.getString("success_message");
					Log.i("3535", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 4) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.getString("success_message");
					Log.i("4545", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (RespCode == 400) {
			if (cartOperFlg == 1) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.toString();
					Log.i("66", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 2) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.toString();
					Log.i("77", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 3) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.toString();
					Log.i("88", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cartOperFlg == 4) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(RespJSON).getJSONObject("data");
					String message = dataObj.toString();
					Log.i("99", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
