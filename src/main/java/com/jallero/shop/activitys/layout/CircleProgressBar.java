package com.jallero.shop.activitys.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆形下载进度条，进度0-100；跟随的圆点图转到进度对应的角度
 */
public class CircleProgressBar extends View {
	private static final int MAX = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress, ImageView point) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		if (point != null) {
			point.setRotation(getAngle());
		}
		invalidate();
	}

	public void setProgressNotInUiThread(int progress, final ImageView point) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		if (point != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					point.setRotation(getAngle());
				}
			});
		}
		postInvalidate();
	}

	private float getAngle() {
		return 360f * progress / MAX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(53, 112, 228));
		canvas.drawArc(oval, -90, getAngle(), false, paint);
	}
}
