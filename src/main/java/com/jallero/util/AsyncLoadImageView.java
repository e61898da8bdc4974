package com.jallero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

public class AsyncLoadImageView extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private String url;

	public AsyncLoadImageView(Context ctx, ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return TextUtils.isEmpty(url) ? null : ImageHandler.loadBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
