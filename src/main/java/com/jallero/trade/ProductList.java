package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class ProductList {
	private String categoryId;

	public String getCategoryId() {
		return categoryId;
	}

	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
