package com.jallero.shop.activitys;

/**
 * 我的钱包-积分，参数"data"为积分
 */
public class UserIntegralFragment extends UserBalanceFragment {

	@Override
	protected String label(String data) {
		return "可用积分：" + data;
	}
}
