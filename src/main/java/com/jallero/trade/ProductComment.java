package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductComment {
	private int productId;
	private int pageIndex;
	private int pageSize;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("productId", productId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		return new JSONObject(map).toString();
	}
}
