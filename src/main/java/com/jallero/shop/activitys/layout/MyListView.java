package com.jallero.shop.activitys.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，同util.MyListView
 */
public class MyListView extends com.jallero.shop.activitys.util.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
