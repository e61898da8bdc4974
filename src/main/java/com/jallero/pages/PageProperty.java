package com.jallero.pages;

import java.util.Map;

public class PageProperty extends T {
	public void setText(String text) {
		setT(text);
	}

	public void setLink(String link) {
		setL(link);
	}

	public void setPrice(float price) {
		setF(price);
	}

	public void setBoolean(boolean enabled) {
		setBL(enabled);
	}

	public void setMap(Map<String, Object> properties) {
		setM(properties);
	}

	public void setProductId(int productId) {
		setO(productId);
	}
}
