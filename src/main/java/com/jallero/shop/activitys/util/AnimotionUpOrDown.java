package com.jallero.shop.activitys.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * 标题下拉菜单的展开/收起动画
 */
public class AnimotionUpOrDown {
	private static final int DURATION = 300;
	private final CheckBox checkBox;

	public AnimotionUpOrDown(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public void animateExpanding(LinearLayout layout) {
		layout.setVisibility(View.VISIBLE);
		int width = layout.getWidth() > 0 ? layout.getWidth() : ((View) layout.getParent()).getWidth();
		layout.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		animate(layout, 0, layout.getMeasuredHeight(), View.VISIBLE);
	}

	public void animateCollapsing(LinearLayout layout) {
		animate(layout, layout.getHeight(), 0, View.GONE);
	}

	private void animate(final LinearLayout layout, final int from, final int to, final int endVisibility) {
		if (from == to) {
			layout.setVisibility(endVisibility);
			checkBox.setClickable(true);
			return;
		}
		layout.getLayoutParams().height = from;
		layout.requestLayout();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				layout.getLayoutParams().height = (int) (from + (to - from) * interpolatedTime);
				layout.requestLayout();
			}
		};
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				layout.setVisibility(endVisibility);
				layout.requestLayout();
				checkBox.setClickable(true);
			}
		});
		layout.clearAnimation();
		layout.startAnimation(animation);
	}
}
