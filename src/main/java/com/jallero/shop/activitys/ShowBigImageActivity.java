/*
 * Full-screen image viewer. It reads a list of URLs from the "imageUrl" extra and a start page
 * from "position", and builds one NetworkImageView per URL loaded through the shared ImageLoader.
 * The pre-built views go to BigShowViewPagerAdapter, which attaches and detaches them as the
 * ViewPager pages.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jallero.volley.toolbox.ImageLoaderManager;
import com.android.volley.toolbox.NetworkImageView;
import com.jallero.yunkai.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 显示大图 
 
 *
 */
public class ShowBigImageActivity extends Activity{

	private ViewPager BigshowImager;
	private List<View> viewPagerList;
	public static int screenHeight;
	public static float screenWidth;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 设置Activity全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_big_image);

		// The "imageUrl" extra is required. A missing list throws at size() on the next lines.
		// "position" defaults to 0.
		ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("imageUrl");
		int position = getIntent().getIntExtra("position", 0);
		viewPagerList = new ArrayList<View>();
		String[] imgUrlArray = new String[imageUrlList.size()];
		
		for (int i = 0; i < imageUrlList.size(); i++) {
			String imageUrl = imageUrlList.get(i);
			imgUrlArray[i] = imageUrl;
			NetworkImageView img = new NetworkImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageUrl(imageUrl, ImageLoaderManager.getImageLoader(this));
			viewPagerList.add(img);
			// VIewpager中加入图片
			BigshowImager = (ViewPager) findViewById(R.id.bigShow_Imager); // ViewPager对象
			BigshowImager.setAdapter(new BigShowViewPagerAdapter(this, viewPagerList, imgUrlArray));
			BigshowImager.setCurrentItem(position);	
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * 填充大图数据
	 */
	private class BigShowViewPagerAdapter extends PagerAdapter {

		private Context context;
		private List<View> viewPagerList;
		private String[] imgUrlArray;;

		public BigShowViewPagerAdapter(Context context, List<View> viewPagerList, String[] imgUrlArray) {
			this.context = context;
			this.imgUrlArray = imgUrlArray;
			this.viewPagerList = viewPagerList;
		}

		@Override
		public int getCount() {
			return viewPagerList.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Pages are the views prebuilt in onCreate, so isViewFromObject can compare by
			// identity.
			View view = viewPagerList.get(position);
			((ViewPager) container).addView(viewPagerList.get(position), 0);
			
			return viewPagerList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewPagerList.get(position));
		}
	}
	
}
