package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class Issue {
	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
