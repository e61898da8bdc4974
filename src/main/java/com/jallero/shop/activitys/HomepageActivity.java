/*
 * Shows the shop's mobile home page in a scroll-tracking WebView and catches link clicks, so that
 * known site paths open native screens or other web screens instead of navigating inside this
 * view. onCreate builds the views, adds an app marker and version to the user agent, configures
 * the WebView, writes the saved user into a cookie, reads a session id back from the cookie store
 * and reports it to the backend when the device is online and a user id is stored. A Handler holds
 * two shared actions: reloading home and opening the online consultation page. Clicks, back
 * presses and new intents post to it. Scrolling fades the search bar background from transparent
 * to opaque.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.shop.activitys.layout.EditTextPreIme;
import com.jallero.shop.activitys.layout.ObservableWebView;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.User;
import com.jallero.util.Network;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every view registered in initView is routed through onClick's
 * switch on the view id.
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "UseSparseArrays" })
public class HomepageActivity extends Activity implements View.OnClickListener {
	private ImageView search, zixun_head;
	private EditTextPreIme search_text;

	private LinearLayout title_layout;// 顶层搜索的大布局
	private LinearLayout dibulayoutID;

	private ImageView home_unsel_image;
	private TextView home_unsel_text;
	private User user;
	// Time of the last back press in epoch milliseconds. Starting at 0 puts the first press far
	// outside the 2000 ms exit window.
	private long exitTime = 0;

	// Scroll distance in pixels over which the title bar alpha ramps from 0 to 255; for example
	// y=100 gives alpha 63.
	private int height = 400;// 设置一个阈值，超过该值，渐变背景颜色就不变了

	private ShopApplication applicationInstance;
	private WindowManager.LayoutParams params;

	private ObservableWebView observableWebView;
	// Read by onBackPressed: while true, back counts toward exiting; otherwise back posts the home
	// message.
	private boolean flag = true;
	private LinearLayout center_serch;
	private TextView erro_txt;
	private InputMethodManager imm;

	private HttpUtils httpUtils;
	private MyProgressDialog myProgressDialog;
	private StoreHelper helper;
	// Set by SetCookieMethod from the cookie store and sent as session_id in the sync request.
	private String sessionID;

	// Created on the main thread, so handleMessage runs on the UI thread and can touch views
	// directly. Posting a message lets click, back and intent handlers share one code path for
	// each action.
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Marks the home tab as selected, sets flag and reloads the home page in place.
			case 546:
				home_unsel_image.setBackgroundResource(R.drawable.homeiconclick);
				home_unsel_text.setTextColor(getResources().getColor(
						R.color.bottom_line_checked));
				flag = true;
				observableWebView.loadUrl("http://m.shop.example/wap/");
				break;
			// Greys the home tab text and opens the consultation page in a separate web screen
			// titled by the extra.
			case 273:
				home_unsel_image.setBackgroundResource(R.drawable.homeiconclick);
				home_unsel_text
						.setTextColor(getResources().getColor(R.color.grays));

				Intent intent = new Intent();
				intent.setClass(HomepageActivity.this,
						WebViewResActivity.class);
				intent.putExtra("title", "在线咨询");
				intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				startActivity(intent);

				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		myProgressDialog = new MyProgressDialog(HomepageActivity.this);
		// The dialog stays up until onPageFinished cancels it once the first page loads.
		myProgressDialog.show();
		applicationInstance = ShopApplication.getApplicationInstance();
		// Registers this activity with the application object, whose exit() is called on a double
		// back press.
		applicationInstance.addActivity(HomepageActivity.this);
		// Must run before the WebView settings below, because initView assigns observableWebView.
		initView();

		WebSettings webSettings = observableWebView.getSettings();

		String user_agent = webSettings.getUserAgentString();
		// The marker is added only when it is absent, so the user agent never carries it twice.
		int index = user_agent.indexOf("JalleroClient");
		if (index < 0) {
			try {
				PackageManager pm = this.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
				String versionName = pi.versionName;

				if (versionName != null) {
					webSettings.setUserAgentString(user_agent
							+ " JalleroClient/" + versionName);
				} else {
					webSettings.setUserAgentString(user_agent
							+ " JalleroClient/");
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, the user agent is left unchanged.
				e.printStackTrace();
			}
		}

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);// 缩放到合适区域
		webSettings.setJavaScriptEnabled(true);// 能够加载Javascript
		webSettings.setAllowFileAccess(true);// 允许访问文件
		// Pages are fetched from the network each time rather than served from the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);// 开启HTML5中的缓存机制
		webSettings.setDomStorageEnabled(true);// 是否开启本地DOM存储
		webSettings.setDatabaseEnabled(true);// 是否开启本地Database存储
		webSettings.setLoadsImagesAutomatically(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置文本编码

		// The user must be loaded before SetCookieMethod, because syncCookie reads the user id and
		// name.
		user = SaveUserInfo.getInstance().getUser(HomepageActivity.this);
		SetCookieMethod();

		observableWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				search_text.clearFocus();
				Log.i("shouldOverrideUrlLoading -- url" + url);
				Log.i("sJalleroApi.apiHost" + "http://m.shop.example/wap/");
				Intent intent = new Intent();
				if (url.equals("http://m.shop.example/wap/")) {
					home_unsel_image
							.setBackgroundResource(R.drawable.homeiconclick);
					home_unsel_text.setTextColor(getResources().getColor(
							R.color.bottom_line_checked));
					flag = true;
				} else if (url.contains("/wap/member_shopping")) {
					// A nonzero user id means logged in. Otherwise the login screen gets
					// unLogin=1.
					if (user.getUserId() != 0) {
						intent.setClass(HomepageActivity.this,
								QuicklyAfterPurchase_EntiretyActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(HomepageActivity.this,
								LoginActivity.class);
						intent.putExtra("unLogin", 1);
						startActivity(intent);
					}

				} else if (url.contains("/wap/user_center")) {
					if (user == null || user.getUserId() == 0) {
						intent.setClass(HomepageActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(HomepageActivity.this,
								UserCenter.class);
						startActivity(intent);
					}
				} else if (url.contains("/wap/goods-")) {
					// Takes the text after the URL's first hyphen, up to its first dot; for a path
					// ending goods-123.html this yields 123. With no dot the id becomes empty and
					// nothing opens.
					String substring = url
							.substring(url.indexOf("-") + 1, url.length());
					int dotIndex = substring.indexOf(".");
					substring = dotIndex < 0 ? "" : substring.substring(0, dotIndex);
					if (!TextUtils.isEmpty(substring)) {
						try {
							// The parse only checks the id. A non-numeric id swallows the click
							// without opening anything.
							Integer.parseInt(substring);
						} catch (NumberFormatException e) {
							return true;
						}
						intent.setClass(HomepageActivity.this,
								Product_detailsActivity.class);
						intent.putExtra("productId", Integer.valueOf(substring));
						startActivity(intent);
					}

				} else if (url.contains("/wap/category.html")) {
					Log.i("跳转了activity" + url);
					intent.setClass(HomepageActivity.this,
							YKWebViewActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "找药");
					startActivity(intent);
				} else if (url.contains("points_change.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "积分商城");
					startActivity(intent);
				} else if (url.contains("doctor_online.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "药师在线");
					startActivity(intent);
				} else if (url.contains("specialList-24189.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "骨科用药");
					startActivity(intent);
				} else if (url.contains("specialList-24195.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "男性用药");
					startActivity(intent);
				} else if (url.contains("specialList-24194.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "肝胆用药");
					startActivity(intent);
				} else if (url.contains("specialList-25182.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "减肥用药");
					startActivity(intent);
				} else if (url.contains("list-16.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "常备药");
					startActivity(intent);
				} else if (url.contains("list-17.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "保健品");
					startActivity(intent);
				} else if (url.contains("list-18.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "医疗器械");
					startActivity(intent);
				} else if (url.contains("http://m.shop.example/info/")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "药品科普");
					startActivity(intent);
				} else if (url.contains("search.html")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "靓丽");
					startActivity(intent);
				} else if (url.contains("special.html?id=215")) {
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("title", "肾脏病");
					startActivity(intent);
				}
				return true;
			}

			// Runs for every finished page, so later calls cancel an already dismissed dialog.
			@Override
			public void onPageFinished(WebView view, String url) {
				myProgressDialog.cancel();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Intent intent = new Intent();
				Log.i("======onPageStarted=============onPageStarted="
						+ url);
				if (url.contains("ntalker.com/")) {
					observableWebView.stopLoading();
					intent.setClass(HomepageActivity.this,
							WebViewResActivity.class);
					intent.putExtra("URL", url);
					startActivity(intent);
				}
				super.onPageStarted(view, url, favicon);
			}

			// Hides the WebView and shows the error text. Tapping that text goes through onClick,
			// which retries the load or opens the system settings.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i("======onReceivedError=============failingUrl="
						+ failingUrl);
				observableWebView.setVisibility(View.GONE);
				erro_txt.setVisibility(View.VISIBLE);
			}

		});

		// 禁止长按事件
		observableWebView.setOnLongClickListener(new View.OnLongClickListener() {

			// Consuming every long press stops the WebView's own long-press handling.
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		observableWebView.loadUrl("http://m.shop.example/wap/");

	}

	// Returns true only when an active network exists and reports itself available. With no active
	// network it returns false.
	public boolean isNetWorkState() {
		boolean bisConnFlag = false;

		// 得到当前的手机网络连接服务

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = conManager.getActiveNetworkInfo();

		// 判断网络是否已经连接

		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}

		return bisConnFlag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the saved user here lets a login finished in another screen take effect for
		// link routing and tab clicks.
		user = SaveUserInfo.getInstance().getUser(HomepageActivity.this);
		search_text.clearFocus();
	}

	/**
	 * Dispatch incoming key events.
	 * 
	 * @param event
	 *            The key event.
	 * 
	 * @return True if the event was handled, false otherwise.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only delegates to the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The first press shows a toast and records its time, and a second press within 2000 ms
		// exits. Presses at t and t+1500 exit, while a press at t+2500 only shows the toast again
		// and resets the time.
		if (flag) {
			if ((System.currentTimeMillis() - exitTime) < 2000) {
				applicationInstance.exit();
			} else {
				Toast.makeText(HomepageActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			}
		} else {
			myHandler.sendEmptyMessage(546);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		helper = new StoreHelper(HomepageActivity.this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		// The bar starts fully transparent and WebScrollListener raises its alpha as the page
		// scrolls.
		title_layout.setBackgroundColor(Color.argb(0, 53, 112, 228));// 初始化颜色为透明色
		center_serch = (LinearLayout) findViewById(R.id.center_serch);
		search = (ImageView) findViewById(R.id.search);
		search_text = (EditTextPreIme) findViewById(R.id.search_text);
		search_text.clearFocus();
		// An empty field hides its hint while focused and shows it again when focus leaves.
		search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (search_text.getText().length() == 0) {
						search_text.setHint("");
					}
				} else {
					if (search_text.getText().length() == 0) {
						search_text.setHint("请输入商品名称、品牌");
					}
				}

			}
		});
		zixun_head = (ImageView) findViewById(R.id.zixun_head);
		search.setOnClickListener(this);
		zixun_head.setOnClickListener(this);
		dibulayoutID = (LinearLayout) findViewById(R.id.dibulayoutID);
		home_unsel_image = (ImageView) findViewById(R.id.home_unsel_image);
		home_unsel_text = (TextView) findViewById(R.id.home_unsel_text);

		// The home tab starts in its selected look because this screen is the home page.
		home_unsel_image.setBackgroundResource(R.drawable.homeiconclick);
		home_unsel_text.setTextColor(getResources().getColor(
				R.color.bottom_line_checked));
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		observableWebView = (ObservableWebView) findViewById(R.id.observableWebView);
		observableWebView.setOnScrollChangedCallback(new WebScrollListener());
		params = this.getWindow().getAttributes();
		// Touching the page clears the search focus and hides the keyboard. Returning false lets
		// the WebView still handle the touch.
		observableWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search_text.clearFocus();
				imm.hideSoftInputFromWindow(
						search_text.getWindowToken(), 0);
				return false;
			}
		});
		erro_txt = (TextView) findViewById(R.id.erro_txt);
		erro_txt.setOnClickListener(this);

		// The keyboard action opens results for any non-empty trimmed text, with a title. Empty
		// input shows a toast and closes the keyboard.
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String search = search_text.getText().toString().trim();
				Intent intent2 = new Intent(HomepageActivity.this,
						WebViewResActivity.class);
				if (!TextUtils.isEmpty(search) && search.length() > 0) {
					intent2.putExtra("URL", "http://m.shop.example/wap/search.html?keyword="
							+ search);
					intent2.putExtra("title", "搜索结果");
					startActivity(intent2);
				} else {
					Toast.makeText(HomepageActivity.this, "搜索内容为空",
							Toast.LENGTH_SHORT).show();
					search_text.clearFocus();
					imm.hideSoftInputFromWindow(
							search_text.getWindowToken(), 0);
				}
				return false;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		search_text.clearFocus();
		switch (v.getId()) {
		case R.id.back:
			// Goes through the same home action as the home tab.
			myHandler.sendEmptyMessage(546);
			break;

		case R.id.search:
			// Unlike the keyboard action, the search icon needs at least two characters after
			// trimming and passes no title.
			String search = search_text.getText().toString().trim();
			Intent intent2 = new Intent(this, WebViewResActivity.class);
			if (!TextUtils.isEmpty(search) && search.length() > 1) {
				intent2.putExtra("URL", "http://m.shop.example/wap/search.html?keyword="
						+ search);
				startActivity(intent2);
			}
			break;

		case R.id.zixun_head:
			myHandler.sendEmptyMessage(273);
			break;

		case R.id.erro_txt:
			// When online, reloads the page and installs a chrome client that restores the WebView
			// and hides the error text once progress reaches 100. When offline, opens the system
			// settings.
			if (isNetWorkState()) {
				observableWebView.reload();
				observableWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						if (newProgress == 100) {
							observableWebView.setVisibility(View.VISIBLE);
							erro_txt.setVisibility(View.GONE);
						}
					}
				});
			} else {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
			break;

		case R.id.home_unsel:
			myHandler.sendEmptyMessage(546);
			break;

		case R.id.quickbuy_unsel:
			// Reads the user id for the log, so this line assumes a user object was loaded.
			Log.i("user.getUserId()" + user.getUserId());
			intent.setClass(HomepageActivity.this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;

		case R.id.zixun:
			myHandler.sendEmptyMessage(273);
			break;

		case R.id.cart_unsel:
			intent.setClass(HomepageActivity.this, NewCart.class);
			startActivity(intent);
			break;

		case R.id.usercenter_unsel:
			// Same login rule as the user center link branch: a null user or user id 0 goes to
			// login.
			if (user == null || user.getUserId() == 0) {
				intent.setClass(HomepageActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(HomepageActivity.this, UserCenter.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent whose zixun extra equals "zixun" opens the consultation page through the
		// handler.
		String zixun = intent.getStringExtra("zixun");
		if (zixun != null && zixun.equals("zixun")) {
			myHandler.sendEmptyMessage(273);
		}
	}

	/**
	 * 监听webView滑动导致上层搜索的大布局背景色渐变
	 */
	class WebScrollListener implements
			ObservableWebView.OnScrollChangedCallback {
		@Override
		public void onScroll(int x, int y) {
			// scale is y/height and alpha is 255*scale. For y=200, scale 0.5 gives alpha 127 after
			// the int cast. Values below 0 are forced transparent and values above height are
			// forced opaque by the branches below.
			float scale = (float) y / height;// 在阈值范围内时取值【0，1】
			float alpha = (255 * scale);// 这个是透明度的值[0,255]
			float scale_bg = (float) Math.abs(height - y)
					/ height;

			int h = Math.round(height / 2);
			// 只是layout背景透明
			if (y < 0) {
				title_layout.setBackgroundColor(Color.argb(0, 53, 112, 228));
			} else if ((y >= 0) && (y <= height)) {
				title_layout.setBackgroundColor(Color.argb((int) alpha, 53,
						112, 228));
				Log.i("scale:" + scale + ";alpha:" + alpha + ";scale_bg:"
						+ scale_bg + ";");
			} else {
				title_layout.setBackgroundColor(Color
						.argb(255, 53, 112, 228));
			}

		}
	}

	// Writes an identifier cookie holding the user id, a username cookie, the domain and an empty
	// path for the given URL, then syncs the cookie store. For example user id 42 and name amy set
	// those two values to 42 and amy. Any exception, including one from a null user, is printed
	// and the method returns.
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String oldCookie = cookieManager.getCookie(url);
			Log.i("=====oldCookie=====" + (oldCookie != null));
			Log.i("==================================" + user.getUserName());
			Log.i("==================================" + user.getUserName());
			Log.i("==================================" + user.getUserName());

			String cookieValue = String.format("WANSONSHOP_IDENTIFIER=%s",
					user.getUserId())
					+ String.format(";REMEMBER_USERNAME=%s", user.getUserName())
					+ String.format(";domain=%s", "m.shop.example")
					+ String.format(";path=%s", "");

			cookieManager.setCookie(url, cookieValue);
			// Syncing pushes the new cookie to storage before the WebViews load pages that read
			// it.
			CookieSyncManager.getInstance().sync();

			// A hidden WebView loads the home page with the new cookie and follows redirects
			// within itself.
			WebView webview = new WebView(this);
			webview.setVisibility(WebView.GONE);
			webview.loadUrl("http://m.shop.example/wap/");
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			String newCookie = cookieManager.getCookie(url);
			Log.i("=====newCookie=====" + (newCookie != null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SetCookieMethod() {
		// The cookie is written first so the cookie string read next reflects it.
		syncCookie(HomepageActivity.this, "http://m.shop.example/wap/");
		CookieManager cookieManager = CookieManager.getInstance();
		String CookieStr = cookieManager
				.getCookie("http://m.shop.example/wap/");
		cookieManager.setAcceptCookie(true);

		Log.i("=======CookieStr=" + (CookieStr != null));
		if (!TextUtils.isEmpty(CookieStr)) {

			// With several pairs, the first pair whose name contains PHPSESSID gives the session
			// id, and the value is saved under sessionid. For example "a=1; PHPSESSID=abc" splits
			// to " PHPSESSID" and "abc", giving abc.
			if (CookieStr.contains(";")) {
				String[] split = CookieStr.split(";");
				for (int i = 0; i < split.length; i++) {
					if (split[i].contains("=")) {
						String[] sub_split = split[i].split("=");
						if (sub_split[0].contains("PHPSESSID")) {
							sessionID = sub_split[1];
							helper.setString("sessionid", sessionID);
							Log.i("11111111111111---sessionid-" + "\n");
							break;
						}
					}
				}
			} else {
				if (CookieStr.contains("=")) {
					String[] split = CookieStr.split("=");
					// With a single pair, sessionID first takes the pair's name and is replaced by
					// the value only when the name contains PHPSESSID.
					sessionID = split[0];
					if (split[0].contains("PHPSESSID")) {
						sessionID = split[1];
						helper.setString("sessionid", sessionID);
						Log.i("2222222222222--sessionid--" + "\n");
					}
				} else {
					Log.i("333333333333333333333333333333333333CookieStr为空：" + CookieStr);
				}
			}
		}

		// The session is reported only when the device is online and a nonzero user id is stored.
		// It sends session_id and pcustID, and MyJsonHttpResponseHandler handles the reply.
		if (Network.isContented(this) && helper.getInteger("userId") != 0) {
			try {
				ServiceRequest request = new ServiceRequest(this);
				request.setScope("customer.login.syncapp");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("session_id", sessionID);
				params.put("pcustID", helper.getInteger("userId"));
				request.setParam(params);
				httpUtils = new HttpUtils(this);
				httpUtils.setHttpRequestURL();
				httpUtils.setHttpRequestParams(request);
				httpUtils.get(new MyJsonHttpResponseHandler());
				Log.i("上传session请求参数===");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Only logs the outcome: a code of 200 counts as success. A missing or non-integer code throws
	// inside the try and is printed.
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=====response==========" + response);
			try {
				if (response.getInt("code") == 200) {
					Log.i("上传session成功");
				} else {
					Log.i("上传session失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Failures go only to the default handling, so a failed sync leaves the screen unchanged.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
		}

	}
}
