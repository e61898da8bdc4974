package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class ProductSearch {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
