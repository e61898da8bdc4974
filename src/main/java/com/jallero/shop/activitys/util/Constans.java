package com.jallero.shop.activitys.util;

/**
 * 工程常量配置类
 * 
 */
public class Constans {
	/**
	 * 调试开关，是否开启toast、log等调试内容
	 */
	public static boolean DEBUG = true;
}
