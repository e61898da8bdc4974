/*
 * Loads bitmaps into ImageViews, starting one new thread per call and caching results by URL in a
 * map that is synchronized on itself. The Handler is bound to the Looper of the thread that builds
 * the loader, so each result is posted back to that thread to set the image.
 */
package com.jallero.shop.activitys.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 类说明 异步加载图片
 */
public class AsyncImageLoader {
	private HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
	private Handler handler = new Handler();

	public void loadImage(final String imageUrl, final ImageView imageView) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bm;
				synchronized (imageMap) {
					bm = imageMap.get(imageUrl);
				}
				if (bm == null) {
					bm = ApacheUtility.GetBitmapByUrl(imageUrl);
					synchronized (imageMap) {
						imageMap.put(imageUrl, bm);
					}
				}
				final Bitmap bitmap = bm;
				handler.post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

}
