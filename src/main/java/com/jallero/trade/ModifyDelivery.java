package com.jallero.trade;

import com.jallero.util.JsonUtil;

public class ModifyDelivery {
	@Override
	public String toString() {
		return JsonUtil.BeanToJSON(this);
	}
}
