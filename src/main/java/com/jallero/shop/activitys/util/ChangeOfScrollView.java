/*
 * ScrollView that leaves mostly horizontal drags to its children while it still scrolls
 * vertically. onInterceptTouchEvent adds up the absolute horizontal and vertical movement since
 * ACTION_DOWN. When the horizontal total is larger, it declines to intercept that move. fling
 * divides the velocity by eight with integer division, so 800 becomes 100.
 */
package com.jallero.shop.activitys.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 类说明 修改ScrollView滑动方向（自定义分类列表左右滑动与上下滑动共存）
 */

public class ChangeOfScrollView extends ScrollView {
	private float xLast, yLast;
	// 上下与左右方向滑动的时差
	private float slide_distanceY,slide_distanceX;

	public ChangeOfScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// 滑动的开始
		case MotionEvent.ACTION_DOWN:
			// 垂直与水平方向上的滑动时差,这里使用为0是表明当第一次滑动此ScrollView的时候，先实现上下拉
			slide_distanceY = 0;
			slide_distanceX = 0;
			// 记录下初始的滑动位置
			this.xLast = ev.getX();
			this.yLast = ev.getY();
			break;
		// 滑动中
		case MotionEvent.ACTION_MOVE:
			// 手指移动时，对比按下时的点计算出水平和垂直方向的偏移距离
			float curX, curY;
			// 记录当前滑动的位置并计算时差
			curX = ev.getX();
			curY = ev.getY();
			// Example: moves of (5,2) and then (3,4) give totals of 5 to 2 and then 8 to 6, so the
			// child receives both moves.
			slide_distanceX += Math.abs(curX - this.xLast);
			slide_distanceY += Math.abs(curY - this.yLast);
			// 记录滑动后的位置,基准点改变
			this.xLast = curX;
			this.yLast = curY;
			// 判断是否可以实现左右滑动
			if (slide_distanceX > slide_distanceY) {
				// 这里返回false是为了让子控件能够获取事件，实现滑动，所以SlidingMenu左右滑动的时候返回false
				return false;
			}
			break;

		default:
			break;
		}
		// 这里super之后，true与false的返回值就没啥意义了，因为已经判定，先实现上下滑动
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 重写fling方法，纠正scroll方向滑动太快问题
	 */
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 8);
	}
	
}
