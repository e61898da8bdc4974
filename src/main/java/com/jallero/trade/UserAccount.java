package com.jallero.trade;

/**
 * 用户余额信息常量类
 * 
 */
public class UserAccount {
	/**
	 * 帐户余额
	 */
	public static final String UERS_BALANCE = "U_YE";
	/**
	 * 帐户积分
	 */
	public static final String USER_POINTS = "U_JF";
	
	/**
	 * 交易记录类型：全部
	 */
	public static final String TRANSTYPE_ALL = "ALL";
	
	/**
	 * 交易记录类型：转入
	 */
	public static final String TRANSTYPE_IN = "IN";
	
	/**
	 * 交易记录类型：转出
	 */
	public static final String TRANSTYPE_OUT = "OUT";
	

}
