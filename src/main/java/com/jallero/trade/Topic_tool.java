package com.jallero.trade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Topic_tool {
	private String topicId;
	private int pageIndex;
	private int pageSize;

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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
		map.put("topicId", topicId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		return new JSONObject(map).toString();
	}
}
