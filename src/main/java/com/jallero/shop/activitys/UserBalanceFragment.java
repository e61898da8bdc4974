package com.jallero.shop.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 我的钱包-余额，参数"data"为余额
 */
public class UserBalanceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String data = getArguments() == null ? null : getArguments().getString("data");
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int padding = (int) (24 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(label(TextUtils.isEmpty(data) ? "0" : data));
		return view;
	}

	protected String label(String data) {
		return "账户余额：¥" + data;
	}
}
