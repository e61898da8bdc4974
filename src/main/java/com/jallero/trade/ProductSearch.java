package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductSearch {
	private String keyword;
	private int sort;
	private int pageIndex;
	private int pageSize;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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
		map.put("keyword", keyword);
		map.put("sort", sort);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		return new JSONObject(map).toString();
	}
}
