package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class ProductComment {
	private int productId;

	public int getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
