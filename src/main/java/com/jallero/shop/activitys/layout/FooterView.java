/*
 * Footer view for lists that shows or hides its inflated loading row according to a stored status
 * code. Both constructors run init, which inflates the layout into this view, keeps the loading
 * container and starts in the HIDE state; callers then switch states with setStatus and read the
 * last one back with getStatus.
 */
package com.jallero.shop.activitys.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jallero.yunkai.R;

public class FooterView extends LinearLayout {

	private LinearLayout loadMoreData;
	private Context mContext;

	/** 隐藏 **/
	public static final int HIDE = 0;
	/** 更多 **/
	public static final int MORE = 1;
	/** 加载 **/
	public static final int LOADING = 2;

	/** 请检查您的网络设置 **/
	public static final int BADNETWORK = 3;


	/** 当前按钮状态 **/
	private int curStatus;

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		this.init();

	}

	public FooterView(Context context) {
		super(context);
		mContext = context;
		this.init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.look_more_data,
				this, true);

		this.loadMoreData = (LinearLayout) findViewById(R.id.loading_layout);
		loadMoreData.setVisibility(View.VISIBLE);

		// 设置为隐藏加载框
		setStatus(HIDE);

	}

	/**
	 * 设置底部加载显示状态
	 */
	public void setStatus(int status) {
		// Only HIDE and LOADING change visibility; MORE, BADNETWORK or any other value is stored
		// but leaves the view as it was, so after HIDE it stays gone.
		this.curStatus = status;
		switch (curStatus) {
		case HIDE:
			this.setVisibility(View.GONE);
			break;
		case LOADING:
			loadMoreData.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前显示状态
	 */
	public int getStatus(){
		return curStatus;
	}
}
