/*
 * Shows a three-level product category browser. On creation it sends one request with categoryId 0
 * and parses the JSON reply into nested lists of maps: top-level entries, their middle-level lists
 * under "mil", and small-level lists under "sma". It then fills a left list with the top-level
 * names and a right list with the middle levels of the first top entry. Tapping a left row swaps
 * the right list to that entry's middle levels. Each right row embeds a grid of small categories
 * whose images load through the shared Volley ImageLoader and whose taps open WebViewResActivity.
 * Three tab buttons switch between the category panel and a WebView.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.layout.MyGridView;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drug_directory extends Activity implements View.OnClickListener {
	private WebView web;
	private TextView back, search, zixun_head,search_text;
	private ListView list_left, list_right;
	/**
	 * After parsing, big holds maps with "categoryName" and "mil". Each "mil" list holds maps with
	 * "categoryName" and "sma", and each "sma" map holds "categoryName", "categoryPic" and
	 * "categoryLink". mil and sma are reassigned on every loop pass, so they only mean something
	 * during parsing.
	 */
	private List<Map<String, Object>> big, mil, sma;
	/**
	 * The middle-level list that the right list is showing; it is replaced by a list taken from
	 * big, never filled in place.
	 */
	private List<Map<String, Object>> milddle = new ArrayList<Map<String, Object>>();
	private MyAdapter_left myAdapter_left;
	private MyAdapter_right myAdapter_right;
	private MyAdapter_gridview myAdapter_gridview;
	private TextView classification, brand, parts;// 分类，品牌，配件
	private LinearLayout classification_layout,center_serch;

	/**
	 * Created once in onCreate; the ImageLoader built on it is read by every grid row in
	 * MyAdapter_gridview.
	 */
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private HttpUtils httpUtils;// 网络请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_directory);
		// The queue and image loader are built before the request is sent, so they already exist
		// when a response binds grid rows.
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		init();
		requestNetWork();
	}

	/**
	 * Builds a ServiceRequest with the category search scope and categoryId 0, configures
	 * HttpUtils with it and issues a GET whose reply arrives in MyJsonHttpResponseHandler. An
	 * exception during setup is caught here, and the lists then stay without adapters.
	 */
	private void requestNetWork() {// 网络请求
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.category.search");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("categoryId", 0);
			request.setParam(map);
			// 初始化网络请求
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			// 设置请求参数和url
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {

		}
	}

	/**
	 * Binds the views and registers this activity as the click handler for the back, search and
	 * header buttons, the three tabs and the center search bar; onClick dispatches on the view id.
	 */
	private void init() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		search = (TextView) findViewById(R.id.search);
		zixun_head=(TextView) findViewById(R.id.zixun_head);
		search_text = (TextView) findViewById(R.id.search_text);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		zixun_head.setOnClickListener(this);
		list_left = (ListView) findViewById(R.id.list_left);
		list_right = (ListView) findViewById(R.id.list_right);
		classification = (TextView) findViewById(R.id.classification);
		brand = (TextView) findViewById(R.id.brand);
		parts = (TextView) findViewById(R.id.parts);
		classification_layout = (LinearLayout) findViewById(R.id.classification_layout);
		web = (WebView) findViewById(R.id.web);

		classification.setOnClickListener(this);
		brand.setOnClickListener(this);
		parts.setOnClickListener(this);
		center_serch = (LinearLayout) findViewById(R.id.center_serch);
		center_serch.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Created for every click, but only the online consultation case fills and uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.center_serch:// 中部栏目的 进入内容
			startActivity(new Intent(Drug_directory.this, SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:// 跳转到 线上咨询
			
			intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			intent.setClass(Drug_directory.this, WebViewResActivity.class);
			startActivity(intent);
			break;
		// Each tab case gives its own button white text on blue_line_btn and resets the other two
		// to black text on white. Classification shows classification_layout and hides the
		// WebView; brand and parts both do the reverse.
		case R.id.classification:// 分类
			classification.setTextColor(getResources().getColor(R.color.white));
			classification.setBackground(getResources().getDrawable(
					R.drawable.blue_line_btn));
			brand.setTextColor(getResources().getColor(R.color.black));
			brand.setBackgroundColor(getResources().getColor(R.color.white));
			parts.setTextColor(getResources().getColor(R.color.black));
			parts.setBackgroundColor(getResources().getColor(R.color.white));
			classification_layout.setVisibility(View.VISIBLE);
			web.setVisibility(View.GONE);
			break;
		case R.id.brand:// 品牌
			brand.setTextColor(getResources().getColor(R.color.white));
			brand.setBackground(getResources().getDrawable(
					R.drawable.blue_line_btn));
			classification.setTextColor(getResources().getColor(R.color.black));
			classification
					.setBackgroundColor(getResources().getColor(R.color.white));
			parts.setTextColor(getResources().getColor(R.color.black));
			parts.setBackgroundColor(getResources().getColor(R.color.white));

			web.setVisibility(View.VISIBLE);
			classification_layout.setVisibility(View.GONE);
			break;
		case R.id.parts:// 配件
			parts.setTextColor(getResources().getColor(R.color.white));
			parts.setBackground(getResources().getDrawable(
					R.drawable.blue_line_btn));
			classification.setTextColor(getResources().getColor(R.color.black));
			classification
					.setBackgroundColor(getResources().getColor(R.color.white));
			brand.setTextColor(getResources().getColor(R.color.black));
			brand.setBackgroundColor(getResources().getColor(R.color.white));

			web.setVisibility(View.VISIBLE);
			classification_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求网络数据返回的数据
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onFinish() {
			super.onFinish();

		}

		/**
		 * Rebuilds big from scratch on each success. A top entry without "midCategory", or a
		 * middle entry without "smallCategory", still gets an empty list, so every top map has a
		 * "mil" list and every middle map has a "sma" list. Example: data holding two top entries,
		 * the first with one middle entry that has three smalls, gives big size 2, big[0].mil size
		 * 1 and that entry's sma size 3.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("药品目录搜索========" + response);
			big = new ArrayList<Map<String, Object>>();
			try {
				// When code is not 200, big stays empty and the else branch below shows the
				// empty-data toast.
				if (response.getInt("code") == 200) {
					JSONArray big_array = response.getJSONArray("data");// 得到大目录
					for (int i = 0; i < big_array.length(); i++) {
						Map<String, Object> map_big = new HashMap<String, Object>();
						JSONObject big_category = big_array
								.getJSONObject(i);
						// getString throws JSONException when a key is absent. That jumps straight
						// to the catch, past the adapter setup, so the lists keep whatever
						// adapters they had before.
						map_big.put("categoryName",
								big_category.getString("categoryName"));
						mil = new ArrayList<Map<String, Object>>();
						if (big_category.has("midCategory")) {
							JSONArray mil_array = big_category
									.getJSONArray("midCategory");
							for (int j = 0; j < mil_array.length(); j++) {
								Map<String, Object> map_mil = new HashMap<String, Object>();
								JSONObject mil_category = mil_array
										.getJSONObject(j);
								map_mil.put("categoryName",
										mil_category.getString("categoryName"));
								sma = new ArrayList<Map<String, Object>>();
								if (mil_category.has("smallCategory")) {
									JSONArray sma_array = mil_category
											.getJSONArray("smallCategory");
									for (int k = 0; k < sma_array.length(); k++) {
										Map<String, Object> map_sma = new HashMap<String, Object>();
										JSONObject sma_category = sma_array
												.getJSONObject(k);
										map_sma.put(
												"categoryName",
												sma_category
														.getString("categoryName"));
										map_sma.put(
												"categoryPic",
												sma_category
														.getString("categoryPic"));
										map_sma.put(
												"categoryLink",
												sma_category
														.getString("categoryLink"));
										sma.add(map_sma);
									}
								}
								map_mil.put("sma", sma);
								mil.add(map_mil);
							}
						}
						map_big.put("mil", mil);
						big.add(map_big);
					}
				}
				// The right list starts on the middle categories of the first top-level entry.
				if (big.size() > 0) {
					myAdapter_left = new MyAdapter_left(Drug_directory.this,
							big);
					list_left.setAdapter(myAdapter_left);

					// The cast holds because the parser always stores an ArrayList under "mil".
					milddle = (ArrayList<Map<String, Object>>) big.get(0).get(
							"mil");
					myAdapter_right = new MyAdapter_right(Drug_directory.this,
							milddle);
					list_right.setAdapter(myAdapter_right);

				} else {
					Toast.makeText(Drug_directory.this, "返回数据为空",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);

		}
	}

	/**
	 * Left column adapter: one row per top-level map, showing its categoryName and reusing rows
	 * through a ViewHolder stored as the view tag.
	 */
	public class MyAdapter_left extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;

		public MyAdapter_left(Context con, List<Map<String, Object>> mList) {
			this.mInflater = LayoutInflater.from(con);
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.list_left_item, null); 

				holder.big_name = (TextView) convertView
						.findViewById(R.id.big_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.big_name.setText(mList.get(position).get("categoryName")
					.toString());
			// The listener is reattached on every bind, so the captured position matches the row's
			// current item even when the view is recycled.
			holder.big_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(getResources().getColor(R.color.blue));
					// Points milddle at the tapped entry's middle list and gives the right list a
					// new adapter over it; nothing is copied.
					milddle = (ArrayList<Map<String, Object>>) mList.get(
							position).get("mil");
					myAdapter_right = new MyAdapter_right(
							Drug_directory.this, milddle);
					list_right.setAdapter(myAdapter_right);
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView big_name;
		}
	}

	/**
	 * Right column adapter: each row shows a middle category name above a MyGridView of its small
	 * categories. holder is a field here, overwritten on every getView call.
	 */
	public class MyAdapter_right extends BaseAdapter {
		private List<Map<String, Object>> mList, small;
		private LayoutInflater mInflater;
		private ViewHolder holder = null;

		public MyAdapter_right(Context context, List<Map<String, Object>> mList) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflate the layout for each list row

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_right_item, null);

				holder.middle_name = (TextView) convertView
						.findViewById(R.id.middle_name);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.listview_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.middle_name.setText(mList.get(position).get("categoryName")
					.toString());
			// Reads this row's "sma" list; the cast holds because the parser always stores an
			// ArrayList there.
			small = (ArrayList<Map<String, Object>>) mList.get(position).get(
					"sma");

			// A new grid adapter is made on every bind, and the activity field myAdapter_gridview
			// ends up pointing at the one for the most recently bound row.
			myAdapter_gridview = new MyAdapter_gridview(Drug_directory.this,
					small);
			holder.gridView.setAdapter(myAdapter_gridview);
			return convertView;

		}

		class ViewHolder {
			public TextView middle_name;
			public MyGridView gridView;
		}
	}

	/**
	 * Grid adapter for small categories: each cell shows a name and a network image, and a tap
	 * opens the category link.
	 */
	public class MyAdapter_gridview extends BaseAdapter {
		private List<Map<String, Object>> mList;
		private LayoutInflater mInflater;

		public MyAdapter_gridview(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_view_item, null);
				
				holder.gridview_image=(NetworkImageView) convertView
						.findViewById(R.id.gridview_image);
				holder.small_name = (TextView) convertView
						.findViewById(R.id.small_name);
				holder.gridview_layout = (LinearLayout) convertView
						.findViewById(R.id.gridview_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.small_name
					.setText(mList.get(position).get("categoryName").toString());
			// The image URL is only set when categoryPic is neither empty nor the text "null",
			// which is what a JSON null becomes after getString.
			if (!TextUtils.isEmpty(mList.get(position).get("categoryPic").toString())&&!TextUtils.equals(mList.get(position).get("categoryPic").toString(), "null")) {
				holder.gridview_image.setImageUrl(mList.get(position).get("categoryPic").toString(), imageLoader);
			}

			holder.gridview_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Applies the same empty and "null" check to categoryLink, then opens
					// WebViewResActivity with the link as the "URL" extra.
					if (!TextUtils.isEmpty(mList.get(position).get("categoryLink").toString())&&!TextUtils.equals(mList.get(position).get("categoryLink").toString(), "null")) {
						String url = mList.get(position).get("categoryLink")
								.toString();
						Toast.makeText(Drug_directory.this, "url="+url, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();					
						intent.setClass(Drug_directory.this, WebViewResActivity.class);
						intent.putExtra("URL", url);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public NetworkImageView gridview_image;
			public TextView small_name;
			public LinearLayout gridview_layout;
		}
	}

}
