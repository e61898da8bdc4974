package com.jallero.shop.activitys.util;

public class RegularUtils {

	/**
	 * 密码：6-20位字母或数字
	 */
	public static boolean isPassword(String password) {
		return password != null && password.matches("^[a-zA-Z0-9]{6,20}$");
	}
}
