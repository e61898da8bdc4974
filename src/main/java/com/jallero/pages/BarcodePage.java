package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品条码查询商品
 */
public class BarcodePage extends Page implements Page.BindResource<String> {
	private String productId;

	public BarcodePage() {
	}

	public BarcodePage(Context ctx, String barcode) {
		setPageID(Page.BARCODE_PAGE);
		setPageIdentifer(barcode);
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("barcode");
		srq.setCachable(false);
		srq.putParams("param", "{\"barcode\":" + JSONObject.quote(barcode) + "}");
		setRequestInstance(srq);
	}

	@Override
	public void bindPageResource(String json) {
		resource = new HashMap<String, List<Resource>>();
		if (json == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			if (data.has("productId")) {
				productId = data.getString("productId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getProductId() {
		return productId;
	}
}
