package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductList {
	private String categoryId;
	private int sort;
	private int pageIndex;
	private int pageSize;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setSort(int sort) {
		this.sort = sort;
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
		map.put("categoryId", categoryId);
		map.put("sort", sort);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		return new JSONObject(map).toString();
	}
}
