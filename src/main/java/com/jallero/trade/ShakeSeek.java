package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class ShakeSeek {
	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
