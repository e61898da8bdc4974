package com.jallero.shop.activitys.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView（嵌在ScrollView中时显示全部条目）
 */
public class ChangeOfGridView extends GridView {

	public ChangeOfGridView(Context context) {
		super(context);
	}

	public ChangeOfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeOfGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
