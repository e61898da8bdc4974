package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class Topic_tool {
	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
