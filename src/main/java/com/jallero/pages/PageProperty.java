package com.jallero.pages;

import java.util.Map;

public class PageProperty extends ResourceProperty {
	public void setPrice(float price) {
		setFloat(price);
	}

	public void setProductId(int productId) {
		setInt(productId);
	}
}
