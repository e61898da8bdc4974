package com.jallero.shop.activitys.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.jallero.shop.activitys.util.ChangeOfGridView;

/**
 * 不滚动的GridView，同ChangeOfGridView
 */
public class MyGridView extends ChangeOfGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
