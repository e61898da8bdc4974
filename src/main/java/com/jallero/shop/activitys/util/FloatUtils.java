package com.jallero.shop.activitys.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额保留两位小数
 */
public class FloatUtils {

	public static String format(String value) {
		try {
			return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}
}
