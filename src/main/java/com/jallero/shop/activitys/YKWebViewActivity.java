/*
 * Hosts one WebView that shows the page named by the "URL" intent extra, and turns certain in-page
 * links into native screens. onCreate binds the views through initView, sets up the WebView, tags
 * the user agent and loads the page; if the extra is empty it shows the error text instead.
 * MyWebViewClient matches URL substrings to decide what to open. For shopping and login links it
 * uses the user cached in onResume to choose between the login screen and the member screens. Page
 * finish and load errors switch the back control and the error view, bottom-bar taps go through
 * onClick, and the title option checkbox collapses or expands the option layout.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.jallero.conf.Log;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.lang.reflect.Method;

public class YKWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	/**
	 * Page address from the "URL" extra, or null when absent; onResume loads it again when it
	 * contains "wap/special.html".
	 */
	private String URL;
	private LinearLayout mCallPhoneLL;
	private TextView mMainTitle;
	private TextView mSubTitle;
	private CheckBox mNaviMenu;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;
	private ImageView title_img;
	private TextView back;
	private TextView erro_txt;
	/**
	 * Refreshed on every onResume so a login done in another screen is seen here; MyWebViewClient
	 * reads its user id, where 0 means not logged in.
	 */
	private User user;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykwebview);
		URL = getIntent().getStringExtra("URL");
		// Must run before anything below touches webView or erro_txt, because initView assigns
		// both.
		initView();
		head_bottom_init();
		setContext(this);
		// Tapping the error text retries: with a network it reloads the page, without one it opens
		// the system settings screen.
		erro_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isNetWorkState()){
					webView.reload();
					// Replaces whatever chrome client is installed, including the logging one set
					// later in onCreate, so after a retry JavaScript dialogs get only the default
					// handling; the error text is hidden only when progress reaches 100.
					webView.setWebChromeClient(new WebChromeClient() {

								@Override
								public void onProgressChanged(WebView view,
										int newProgress) {
									super.onProgressChanged(view, newProgress);
									if (newProgress == 100) {
										webView.setVisibility(View.VISIBLE);
										erro_txt.setVisibility(View.GONE);
									}
								}

					});
				}else{
					startActivity(new Intent("android.settings.SETTINGS"));
				}

			}
		});
		// Reads the extra again rather than the URL field, but it is the same value; null and ""
		// both take the error branch.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("URL"))) {
			webView.setWebViewClient(new MyWebViewClient());
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
	        //不使用缓存，只从网络加载
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webSettings.setAppCacheEnabled(true);
	        webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
	        //确保图片能正常显示
	        webSettings.setLoadsImagesAutomatically(true);
	        
			//自适应屏幕
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setDefaultTextEncodingName("UTF-8");
		    // The marker is appended only when it is absent, so the tag is never doubled; version
		    // name "2.1" gives "<default agent> JalleroClient/2.1".
		    String user_agent = webSettings.getUserAgentString();
		    int clientIndex = user_agent.indexOf("JalleroClient");
		    if( clientIndex < 0 ){
	        	try {
	        		// 获取包管理器 
	                PackageManager pm = getPackageManager(); 
	                // 获取当前应用的包信息
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					String versionName = pi.versionName;
					if( versionName != null ){
						webSettings.setUserAgentString(user_agent + " JalleroClient/" + versionName);
					}else{
						// A null version name still adds the marker, ending in a bare slash.
						webSettings.setUserAgentString(user_agent + " JalleroClient/");
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	        }
			// Each JavaScript dialog callback only logs the page URL and then hands the dialog to
			// the default handling.
			webView.setWebChromeClient(new WebChromeClient(){

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					
					Log.i("WebChromeClient    onJsAlert ========="+url);
					return super.onJsAlert(view, url, message, result);
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					
					Log.i("WebChromeClient    onJsConfirm ========="+url);
					return super.onJsConfirm(view, url, message, result);
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultValue,
						JsPromptResult result) {
					
					Log.i("WebChromeClient    onJsPrompt ========="+url);
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}

				@Override
				public boolean onJsBeforeUnload(WebView view, String url,
						String message, JsResult result) {
					Log.i("WebChromeClient    onJsBeforeUnload ========="+url);
					return super.onJsBeforeUnload(view, url, message, result);
				}
				
				
			});
			webView.loadUrl(URL);
		} else {
			// With no address nothing is loaded, so a later retry tap reloads an empty WebView.
			webView.setVisibility(View.GONE);
			erro_txt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置头部和底部栏
	 */
	private void head_bottom_init() {
		// Marks the quick-buy tab of the bottom bar as the selected one.
		findViewById(R.id.quickbuy_unsel_image).setBackgroundResource(
				R.drawable.findmedclick);
		TextView textview = (TextView) findViewById(R.id.quickbuy_unsel_text);
		textview.setTextColor(getResources().getColor(
				R.color.bottom_line_checked));

	}
	@Override
	protected void onResume() {
		super.onResume();
		this.user = SaveUserInfo.getInstance().getUser(this);
		// The special page is loaded on every resume, so on first launch it is loaded twice, once
		// in onCreate and once here.
		if (URL != null && URL.contains("wap/special.html")) {
			webView.loadUrl(URL);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * webview WebViewClient
	 * 
	 * 
	 */
	class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true keeps the WebView from loading the URL; false lets it load. Branches are
		 * tested in order and only the first matching substring takes effect.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("shouldOverrideUrlLoading========="+url);
			boolean result = false;
			Intent intent = new Intent();
			if (url.contains("/wap/member_shopping")) {
				// 快速复购
				Log.i("快速复购=====userId=====111111================="+user.getUserId());
				if (user.getUserId() != 0) {					
					intent.setClass(YKWebViewActivity.this,
							QuicklyAfterPurchase_EntiretyActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(YKWebViewActivity.this, LoginActivity.class);
					// LoginActivity gets "unLogin" = 1 on every login redirect in this class.
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				}
				result = true;
			} else if (url.contains("/wap/cart")) {
				intent.setClass(YKWebViewActivity.this, NewCart.class);
				startActivity(intent);
				result = true;
			} else if (url.contains("/wap/login")) {
				// An already logged-in user gets a toast, and the login page is still not loaded.
				if (user.getUserId() != 0) {
					Toast.makeText(YKWebViewActivity.this, "已登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.putExtra("unLogin", 1);
					intent.setClass(YKWebViewActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				result = true;
			} else if (url.contains("/wap/member_center")) {
				// Unlike the branches above, this one re-reads the stored user and null-checks it
				// instead of using the cached field.
				User user = SaveUserInfo.getInstance().getUser(
						YKWebViewActivity.this);
				if (user == null || user.getUserId() == 0) {
					intent.putExtra("unLogin", 1);
					intent.setClass(YKWebViewActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(YKWebViewActivity.this, UserCenter.class);
					startActivity(intent);
				}
				result = true;
			} else if (url.contains("/wap/goods-")) {
				// Takes the text after the first '-' in the whole URL, up to the next '.';
				// ".../wap/goods-123.html" gives "123". A hyphen earlier in the URL would shift
				// this, and no dot gives "", which opens nothing but still blocks the load.
				String substring = url
						.substring(url.indexOf("-") + 1);
				int dotIndex = substring.indexOf(".");
				substring = dotIndex < 0 ? "" : substring.substring(0, dotIndex);
				if (!TextUtils.isEmpty(substring)) {
					try {
						// Non-numeric or out-of-int-range ids such as "abc" or "99999999999" throw
						// here, so the link is swallowed without opening anything.
						Integer.parseInt(substring);
					} catch (NumberFormatException e) {
						return true;
					}
					intent.setClass(YKWebViewActivity.this, Product_detailsActivity.class);
					intent.putExtra("productId", Integer.valueOf(substring));
					intent.putExtra("title", "");
					startActivity(intent);
					Log.i("跳转到商品详情页面 ： productId ："+Integer.valueOf(substring));
				}
				
				result = true;
			} else if (url.contains("400-555-0100")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						YKWebViewActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("拨打咨询电话: 400-555-0100");
				dialog.setPositiveButton("拨号",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:400-555-0100"));
								startActivity(intent);
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.create().show();
				result = true;
			}else if(url.contains("http://shop.example/wap/404.html")){
				webView.setVisibility(View.GONE);
				erro_txt.setVisibility(View.VISIBLE);
				result = true;
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		/**
		 * With no history, the title image stays invisible and the back text is removed. Otherwise
		 * the image is removed and the back text is shown. This runs after every finished page.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!webView.canGoBack()) {
				title_img.setVisibility(View.INVISIBLE);
				back.setVisibility(View.GONE);
			} else {
				title_img.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any error reported here hides the page, whatever frame or code caused it; tapping
			// erro_txt is the way back.
			super.onReceivedError(view, errorCode, description, failingUrl);
			webView.setVisibility(View.GONE);
			erro_txt.setVisibility(View.VISIBLE);
		}

		
	}

	/**
	 * back
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key steps through WebView history first and closes the activity only
		// when there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 标题初始化
	 * 
	 */
	private void initView() {
		Intent intent = getIntent();
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);

		// Same view as title_option_box below, so hiding it here hides the option checkbox too.
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);

		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText(intent.getStringExtra("title"));

		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());

		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checking the box fires MyCheckedChangeListener, which collapses the options; the close
		// area then hides itself either way.
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		title_img = (ImageView) findViewById(R.id.title_img);
		title_img.setVisibility(View.INVISIBLE);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}

		});
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		// Assigned last; the listeners above only use webView and erro_txt when clicked, after
		// this has run.
		webView = (WebView) findViewById(R.id.webView);
		erro_txt = (TextView) findViewById(R.id.erro_txt);
	}

	/**
	 * True only when there is an active network that reports itself available; no active network
	 * gives false.
	 */
	public boolean isNetWorkState() {

		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	/**
	 * 隐藏缩放控件
	 */
	public void setZoomControlHide(View view) {
		// Looks up getZoomButtonsController on WebView by reflection; any exception from the
		// lookup or the call is caught and printed, and the result stays in a local.
		Class<?> webview;
		try {
			webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			ZoomButtonsController controller = (ZoomButtonsController) method
					.invoke(this, this, new Object() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Handles only ids that have this activity as their listener; initView registers five of
		// them.
		switch (v.getId()) {
		// Opens the consultation page in WebViewResActivity with a fixed address and title.
		case R.id.zixun:						//点击在线咨询跳转到在线咨询界面
			intent.setClass(this, WebViewResActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.putExtra("title", "在线咨询");
			startActivity(intent);

			break;
		case R.id.home_unsel:					//点击主页 跳转到主页
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_unsel:					//点击购物车 跳转到购物车
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:				//用户中心
			User user= SaveUserInfo.getInstance().getUser(this);
			//判断用户是否登陆了
			if(user!=null&&user.getUserId()!=0){
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}else{						//未登陆跳转到登陆界面
				intent.putExtra("unLogin", 1);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.back:	//返回
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Calls Activity's own back handling directly, skipping this class's override,
				// which would repeat the same history check.
				super.onBackPressed();
			}
			break;
		case R.id.center_serch:
			startActivity(new Intent(this,SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			// Loads the consultation page inside this WebView instead of opening a new screen.
			webView.loadUrl("http://m.shop.example/wap/xn_ask.html");
			break;
		}
	}

	/**
	 * 标题 按钮选择响应事件
	 * 
	 * 
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked collapses option_layout and hides the close area; unchecked expands it and
			// shows the close area. Both branches make the box unclickable before animating, and
			// this class never makes it clickable again.
			if (isChecked) {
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
