package com.jallero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.jallero.conf.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageHandler {
	private static ImageHandler sharedImageHandler;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final Map<ImageView, String> boundUrls = new WeakHashMap<ImageView, String>();
	private final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "image-loader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageHandler() {
	}

	public static synchronized ImageHandler getsharedImageHandler(Context ctx) {
		if (sharedImageHandler == null) {
			sharedImageHandler = new ImageHandler();
		}
		return sharedImageHandler;
	}

	public void bindImageView(final String url, final ImageView imageView) {
		boundUrls.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(boundUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	static Bitmap loadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.i("load image " + url + " failed: " + e);
			return null;
		}
	}
}
