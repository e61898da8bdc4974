/*
 * Shows the products held in the local browsing history as a list, and lets the user open a
 * product's details or mark it as a favourite through server requests. The screen also wires up
 * the title drop-down menu and the bottom navigation bar. onCreate builds the Volley image loader
 * and binds the views. onResume re-reads the user and the history each time the screen becomes
 * visible, then shows either the empty placeholder or a fresh RecentlyAdpter. A star tap in a row
 * flips that row's flag at once and sends an add or delete request. CollectionHttp and
 * Cancel_collectionHttp report the result with a toast and broadcast a list refresh when the body
 * code is 200.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.BrowserHistory;
import com.jallero.trade.Product;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类实现的功能：最近浏览页面
 * 
 */
public class RecentlyViewedActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 最近浏览商品listView
	 */
	private ListView myRecentlyViewListView;
	/**
	 * 用于页面跳转
	 */
	private Intent intent = new Intent();
	/**
	 * 此变量用于标记收藏的商品
	 */
	private boolean[] collections;
	/**
	 * The placeholder layout is shown only when the history is empty; bar_recently is hidden in
	 * both branches of onResume.
	 */
	private LinearLayout null_RecentlyView_linearlayout, bar_recently;
	/**
	 * 当前登录用户
	 */
	private User user;
	/**
	 * http网络请求对象
	 */
	private HttpUtils httpUtils;
	/**
	 * onCreate fills these before onResume can run, so imageLoader is ready when getView loads row
	 * images; BitmapCache keeps the decoded bitmaps.
	 */
	private RequestQueue mQueue; // Volley请求队列
	private ImageLoader imageLoader; // Volley加载图片

	// 标题栏
	private TextView mMainTitle, mSubTitle;
	private CheckBox mNaviMenu;
	private LinearLayout mCallPhoneLL;
	private LinearLayout option_layout; // 标题底部弹出菜单
	private CheckBox title_option_box;
	private View close_title_View; // 标题底部弹出菜单开启和关闭时的填充视图
	private ListView mRecentListView;

	/**
	 * setContentView must come before init_head and every findViewById call, or the lookups return
	 * null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recently_viewed);
		setBackBtnName();
		setContext(this);
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());

		init_head();

		// 初始化控件
		myRecentlyViewListView = (ListView) findViewById(R.id.recentlyViewListView);
		null_RecentlyView_linearlayout = (LinearLayout) findViewById(R.id.null_recentlyView_linearlayout);
		bar_recently = (LinearLayout) findViewById(R.id.bar_recently);
		// 友盟推送：应用启动统计
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * mNaviMenu and title_option_box are looked up with the same id, so the box that is hidden
	 * here is the one that gets the checked-change listener.
	 */
	private void init_head() {

		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);

		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);

		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("我的足迹");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checking the box fires MyCheckedChangeListener, which collapses the menu, so a tap on
		// the filler view closes an open menu; the filler is then hidden in either case.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});

		// This list receives the adapter in onResume, while visibility is toggled on
		// myRecentlyViewListView.
		mRecentListView = (ListView) findViewById(R.id.ykrecent_listview);

		// 底部按钮
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on every return to the screen, so a product viewed elsewhere shows up without a
	 * restart; any exception is printed and the views keep their current state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BrowserHistory browserHistory;
		Product products[];
		try {
			user = SaveUserInfo.getInstance().getUser(this);
			MobclickAgent.onResume(this);
			browserHistory = new BrowserHistory(getApplicationContext());
			bar_recently.setVisibility(View.VISIBLE);
			// An empty history array selects the placeholder; otherwise the list is shown and
			// filled from a second read of the history.
			if (browserHistory.getBrowserProducts().length == 0) {
				myRecentlyViewListView.setVisibility(View.GONE);
				bar_recently.setVisibility(View.GONE);
				null_RecentlyView_linearlayout.setVisibility(View.VISIBLE);
			} else {
				null_RecentlyView_linearlayout.setVisibility(View.GONE);
				bar_recently.setVisibility(View.GONE);
				myRecentlyViewListView.setVisibility(View.VISIBLE);
				products = browserHistory.getBrowserProducts();
				collections = new boolean[products.length];
				// A new adapter is built on each resume, so every star flag starts as false again.
				RecentlyAdpter listViewAdapter = new RecentlyAdpter(this,
						products);
				mRecentListView.setAdapter(listViewAdapter);
				mRecentListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> a, View v,
									int i, long arg3) {
								// getItemAtPosition returns the adapter's getItem, which is
								// mList[i].
								Product product = (Product) a
										.getItemAtPosition(i);
								Intent intent = new Intent();
								if (product.getProductId() + "" != null) {
									// The details screen receives the product's ID under the extra
									// key "productId".
									intent.putExtra("productId",
											product.getProductId());
									intent.setClass(
											RecentlyViewedActivity.this,
											Product_detailsActivity.class);
									startActivity(intent);
								}
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 此方法实现的功能：清空浏览历史的弹出框
	 */
	protected void dialog() {
		// The positive button is labelled cancel and has no listener; the negative button is
		// labelled confirm and does the clearing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("要清空浏览历史吗？");
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				BrowserHistory browserHistory = new BrowserHistory(
						RecentlyViewedActivity.this);
				browserHistory.clearBrowserHistory();
				dialog.dismiss();
				// A new instance of this screen is started and the current one is finished, so
				// onCreate and onResume run again and find the now-empty history.
				Intent RecentlyIntent = new Intent();
				RecentlyIntent.setClass(RecentlyViewedActivity.this,
						RecentlyViewedActivity.class);
				startActivity(RecentlyIntent);
				RecentlyViewedActivity.this.finish();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 此类实现的功能：最近浏览页面list适配类
	 * 
	 */
	public class RecentlyAdpter extends BaseAdapter {
		private Context mcontext;
		private Product[] mList;
		private boolean[] mCollections;

		public RecentlyAdpter(Context context, Product[] spxqInfos) {
			mcontext = context;
			mList = spxqInfos;
			// This holds one favourite flag per row, indexed by position, and starts all false; it
			// lives only as long as this adapter.
			mCollections = new boolean[spxqInfos.length];
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated on every call, so the star image must be set from
			// mCollections each time, or a row scrolled back into view would lose its state.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.recent_view_list_item, null);

			NetworkImageView cartProudctImag = (NetworkImageView) view
					.findViewById(R.id.recentlyViewProudct_imgItem);
			TextView showProductName = (TextView) view
					.findViewById(R.id.recentlyViewProudctName_textview);
			final ImageView collectGood = (ImageView) view
					.findViewById(R.id.collect_good);
			collectGood.setImageResource(mCollections[position]
					? R.drawable.ykcollection_yes
					: R.drawable.ykcollection_no);
			// 设置商品图片
			if (!TextUtils.isEmpty(mList[position].getDisplayAlbum()[0])) {
				cartProudctImag.setImageUrl(mList[position].getDisplayAlbum()[0],
						imageLoader);

			}
			showProductName.setText(mList[position].getProductName());
			final Product product = mList[position];
			// The numeric ID is turned into text for the request, e.g. 1024 becomes "1024".
			final String productIdStr = product.getProductId() + "";

			collectGood.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int userId;
					// The flag and the star image flip before the server answers; neither failure
					// handler changes them back.
					if (mCollections[position]) {
						mCollections[position] = false;
						collectGood
								.setImageResource(R.drawable.ykcollection_no);
						try {
							// 已收藏则取消收藏
							userId = user.getUserId();
							// The scope selects the server operation; both branches send the same
							// two parameters, userId and productIdStr.
							ServiceRequest paramsMap = new ServiceRequest(
									RecentlyViewedActivity.this);
							paramsMap.setScope("customer.collection.delete");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userId", userId);
							map.put("productIdStr", productIdStr);
							paramsMap.setParam(map);
							Log.d("取消收藏商品参数：" + paramsMap.getParam());
							// A new HttpUtils is made for each tap and stored in the field,
							// replacing the previous one.
							httpUtils = new HttpUtils(
									RecentlyViewedActivity.this);

							// The URL and the parameters are set before get is called with the
							// handler that reports the result.
							httpUtils.setHttpRequestURL();
							httpUtils.setHttpRequestParams(paramsMap);
							httpUtils.get(new Cancel_collectionHttp());

						} catch (JSONException e) {

							e.printStackTrace();
						}
					} else {
						mCollections[position] = true;
						collectGood
								.setImageResource(R.drawable.ykcollection_yes);
						try {
							userId = user.getUserId();

							ServiceRequest paramsMap = new ServiceRequest(
									RecentlyViewedActivity.this);
							paramsMap.setScope("customer.collection.add");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userId", userId);
							map.put("productIdStr", productIdStr);
							paramsMap.setParam(map);
							Log.d("收藏商品参数：" + paramsMap.getParam());
							httpUtils = new HttpUtils(
									RecentlyViewedActivity.this);
							httpUtils.setHttpRequestURL();
							httpUtils.setHttpRequestParams(paramsMap);
							httpUtils.get(new CollectionHttp());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

			return view;
		}
	}

	/**
	 * 收藏商品提交
	 */
	private class CollectionHttp extends JsonHttpResponseHandler {

		public CollectionHttp() {

		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		/**
		 * A success toast and the refresh broadcast happen only when the body's code is 200;
		 * otherwise the server's message is shown if it is non-empty, and parse errors are
		 * printed.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			super.onSuccess(statusCode, headers, response);
			Log.d("收藏商品：" + response.toString());
			try {
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					Toast.makeText(RecentlyViewedActivity.this, "收藏成功!",
							Toast.LENGTH_SHORT).show();
					// The broadcast action string lets other screens that register for it reload
					// their favourite lists.
					sendBroadcast(new Intent(
							"com.jallero.shop.activitys.RefreshListBroadcast"));
				} else {
					String msg = ParseJsonDataUtils.parseString(response,
							"message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(RecentlyViewedActivity.this,
								msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * This is called for transport or HTTP errors; errorResponse may be null, and string
		 * concatenation then logs it as "null".
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.d("收藏商品失败3：" + errorResponse);
			Toast.makeText(RecentlyViewedActivity.this, "收藏失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取消收藏商品提交
	 */
	private class Cancel_collectionHttp extends JsonHttpResponseHandler {

		public Cancel_collectionHttp() {

		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		/**
		 * Mirrors CollectionHttp for the delete request: a toast and the refresh broadcast only
		 * when code is 200, otherwise the server's message if present.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			super.onSuccess(statusCode, headers, response);
			Log.d("取消收藏商品：" + response.toString());
			try {
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					Toast.makeText(RecentlyViewedActivity.this, "取消收藏!",
							Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(
							"com.jallero.shop.activitys.RefreshListBroadcast"));
				} else {
					String msg = ParseJsonDataUtils.parseString(response,
							"message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(RecentlyViewedActivity.this,
								msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A failed removal only shows a toast; the row's flag already reads as not favourited.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.d("取消商品失败3：" + errorResponse);
			Toast.makeText(RecentlyViewedActivity.this, "取消失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	// implement onClick method
	class RecentlyViewedOnClickListener implements View.OnClickListener {
		/**
		 * Dispatches header buttons by view id: back finishes the screen, search opens the search
		 * history, and consult opens the web page screen with a URL extra.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.back:
				RecentlyViewedActivity.this.finish();
				break;
			case R.id.center_serch:
				startActivity(new Intent(RecentlyViewedActivity.this,
						SearchHistoreActivity.class));
				break;
			case R.id.zixun_head:
				intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent.setClass(RecentlyViewedActivity.this,
						WebViewResActivity.class);
				startActivity(intent);
				break;

			}

		}
	}

	/**
	 * The bottom bar reuses the intent field, so extras from earlier clicks stay on it; only the
	 * consult case replaces it with a new Intent first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			intent.setClass(this, YKWebViewActivity.class);
			// The web page screen receives both the page URL and a title extra.
			intent.putExtra("URL", "http://m.shop.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		case R.id.zixun:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// A null user (onResume not yet run) or a user ID of 0 counts as logged out and leads
			// to the login screen.
			if (user == null || user.getUserId() == 0) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checked collapses the drop-down menu and hides the filler view; unchecked expands it and
	 * shows the filler, so a tap outside the menu closes it.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The box is made non-focusable and non-clickable before each animation; the box
				// is also handed to AnimotionUpOrDown.
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}

}
