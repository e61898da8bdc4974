/*
 * Shows a web page, named by the intent's URL extra, inside a WebView framed by a native title bar
 * and bottom tab bar. onCreate reads the extra, binds views in initView, then sets up the WebView
 * and loads the page; if the extra is empty it shows the error text instead. Link clicks pass
 * through MyWebViewClient, which turns certain path fragments into native screens (quick
 * repurchase, cart, login, member center, product details, a call dialog) and lets other URLs load
 * in place. The user field is refreshed in onResume and decides whether login-gated links open
 * their target or LoginActivity. Load errors swap the WebView for the error text, and tapping that
 * text retries when a network is up.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class WebViewResActivity extends BaseActivity implements OnClickListener{

	private TextView back;				//返回
	private ImageView title_img;		//标题图标
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private CheckBox mNaviMenu;
	private TextView mMainTitle, mSubTitle;
	private LinearLayout mCallPhoneLL;
	private WebView webView;
	private TextView erro_txt;
	/**
	 * Page address from the intent's URL extra; it may be null, which onResume checks before its
	 * contains test.
	 */
	private String URL;
	/**
	 * Cached user, reloaded on every onResume; shouldOverrideUrlLoading reads it for the quick
	 * repurchase and login links.
	 */
	private User user;
	/**
	 * Overlay shown while the option panel is expanded; it is hidden when the panel collapses or
	 * when the overlay itself is tapped.
	 */
	private View close_title_View;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_res);
		URL = getIntent().getStringExtra("URL");
		// initView must run before anything touches webView or erro_txt, because that is where
		// both are looked up.
		initView();
		setContext(this);
		// Tapping the error text retries: with a network it reloads and shows the WebView once
		// progress reaches 100, and without one it opens the system settings screen.
		erro_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetWorkState()) {
					webView.reload();
					// This replaces the JS-logging chrome client installed below, so after a retry
					// the dialog callbacks are no longer logged.
					webView.setWebChromeClient(new WebChromeClient() {
				     @Override
				     public void onProgressChanged(WebView view, int newProgress) {
				         super.onProgressChanged(view, newProgress);
				         if (newProgress == 100) {
				        	 webView.setVisibility(View.VISIBLE);
				        	 erro_txt.setVisibility(View.GONE);
				             
				         }
				     }
				     });
				}else {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			}
		});
		// The extra is read again here rather than taken from URL; an empty or missing value means
		// nothing is loaded and the error text is shown.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("URL"))) {
			//使用自定义的WebViewClient   
			webView.setWebViewClient(new MyWebViewClient());  
			WebSettings webSettings = webView.getSettings();
			// 设置WebView属性，能够执行Javascript脚本
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			// No HTTP cache is used, so each load goes to the network even though app cache, DOM
			// storage and database storage are on.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setDefaultTextEncodingName("UTF-8");

			// 在user-agent后追加客户端标识及版本号
			String  user_agent = webSettings.getUserAgentString();
			// The marker check stops the client tag from being appended twice: an agent X becomes
			// "X JalleroClient/v" for versionName v, or ends in a bare slash when versionName is
			// null.
			int substring_index = user_agent.indexOf("JalleroClient");
			if(substring_index < 0){
				try {
					PackageManager manager = WebViewResActivity.this.getPackageManager();
					PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
					String versionName = info.versionName;
					if(versionName != null)
						webSettings.setUserAgentString(user_agent + " JalleroClient/" + versionName);
					else
						webSettings.setUserAgentString(user_agent + " JalleroClient/");
				} catch (NameNotFoundException e) {
					// If the package lookup fails, the user agent is left unchanged.
					e.printStackTrace();
				}
			}
			
			
			// Each JS dialog hook only logs the page URL and then falls back to the default
			// handling.
			webView.setWebChromeClient(new WebChromeClient() {
				 @Override
	                public boolean onJsAlert(WebView view, String url,
	                        String message, final JsResult result) {
					 Log.i("WebChromeClient    onJsAlert ========="+url);
	                    return super.onJsAlert(view, url, message, result);
	                }
	         @Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				 Log.i("WebChromeClient    onJsConfirm ========="+url);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				 Log.i("WebChromeClient    onJsPrompt ========="+url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, final JsResult result) {
				 Log.i("WebChromeClient    onJsBeforeUnload ========="+url);
				return super.onJsBeforeUnload(view, url, message, result);
			}
			});
			webView.loadUrl(URL);
		}else {
			webView.setVisibility(View.GONE);
			erro_txt.setVisibility(View.VISIBLE);
		}
	}
	@SuppressLint("ResourceAsColor")
	private void head_bottom_init() {
		findViewById(R.id.quickbuy_unsel_image).setBackgroundResource(R.drawable.findmedclick);
		TextView quickbuy_unsel_text = (TextView)findViewById(R.id.quickbuy_unsel_text);
		quickbuy_unsel_text.setTextColor(getResources().getColor(R.color.bottom_line_checked));
	}
	
	/**
	 * The special page is reloaded on every resume, including the first resume right after
	 * onCreate has already loaded it, so it loads twice on start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 user = SaveUserInfo.getInstance().getUser(WebViewResActivity.this);
		if (URL != null && URL.contains("wap/special.html")) {
			webView.loadUrl(URL);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and only leaves the activity when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			super.onBackPressed();
		}
	}
	/**
	 * 初始化视图
	 */
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	private void initView() {
		
		// Binds the header, footer and content views. The back text mirrors onBackPressed, and the
		// five footer tabs route through onClick.
		Intent intent = getIntent();
		
		mCallPhoneLL = (LinearLayout)findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		// mNaviMenu and title_option_box look up the same view id, so the checkbox that gets the
		// listener below is the one hidden here.
		mNaviMenu = (CheckBox)findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		
		//设置标题
		mMainTitle = (TextView)findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText(intent.getStringExtra("title"));
		mSubTitle = (TextView)findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		
		
		option_layout = (LinearLayout)findViewById(R.id.option_layout);
		title_option_box = (CheckBox)findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the box triggers the collapse in MyCheckedChangeListener; hiding the
				// overlay here as well covers the case where the box was already checked.
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
				
			}
		});
		title_img = (ImageView)findViewById(R.id.title_img);
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else {
					WebViewResActivity.this.onBackPressed();
				}
			}
		});
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webView);
		erro_txt = (TextView)findViewById(R.id.erro_txt);
	}
	/**
	 * 判断网络是否连接
	 * @return boolean
	 */
	public boolean isNetWorkState()
    {
        // Returns false when there is no active network; otherwise returns the active network's
        // isAvailable result.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(
                WebViewResActivity.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null)
        {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }
	public void setZoomControlHide(View view) {
	try {
	Class webview = Class.forName("android.webkit.WebView");
	Method method = webview.getMethod("getZoomButtonsController");
	ZoomButtonsController zoom = (ZoomButtonsController) method.invoke(WebViewResActivity.this, WebViewResActivity.this,
	new Object() {
	});
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	@Override
	public void onClick(View v) {
		//判断用户是否登陆，不登陆跳到登陆页，并跳到指向activity
		Intent intent=new Intent();
		// One handler serves the footer tabs and header ids. The intent is new on each click and
		// only gets a target in branches that start an activity.
		switch (v.getId()) {
		case R.id.back:
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				super.onBackPressed();
			}
			
			break;
			
		case R.id.center_serch:
			startActivity(new Intent(this,SearchHistoreActivity.class));
			break;
			//商品资讯
		case R.id.zixun_head:
		case R.id.zixun:
				// The consultation tab loads its page in this WebView rather than opening another
				// screen.
				webView.loadUrl("http://m.shop.example/wap/xn_ask.html");
			break;
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			intent.setClass(this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			User user=SaveUserInfo.getInstance().getUser(this );
			// A missing user or a user id of 0 counts as logged out, and LoginActivity is started
			// with unLogin set to 1.
			if(user==null||user.getUserId()==0){
				intent.putExtra("unLogin", 1);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	//监听Title栏的CheckBox
		private class MyCheckedChangeListener implements OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches make the box neither clickable nor focusable before animating.
				// Checked collapses option_layout and hides the overlay; unchecked expands it and
				// shows the overlay.
				if(isChecked){

					title_option_box.setFocusable(false);
					title_option_box.setClickable(false);
					AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
					animotion.animateCollapsing(option_layout);
					close_title_View.setVisibility(View.GONE);
				}else{

					title_option_box.setFocusable(false);
					title_option_box.setClickable(false);
					AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
					animotion.animateExpanding(option_layout);
					close_title_View.setVisibility(View.VISIBLE);
				}
			}
		}
	//自定义WebViewClient
	class MyWebViewClient extends WebViewClient {
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URL fragments are tested in order and the first match wins. Returning true stops the
			// WebView from loading the URL, while false lets it load in place, so a URL containing
			// several fragments is handled by the earliest branch.
			Log.i("shouldOverrideUrlLoading========="+url);
			Intent intent=new Intent();
			//判断是否点击了快速复购
			if(url.contains("/wap/member_shopping")){
				Log.i("快速复购=====userId====="+111111+"================="+(user == null ? 0 : user.getUserId()));
				// The quick repurchase and login branches use the user cached at onResume, while
				// the member center branch reads the stored user afresh.
				if(user != null && user.getUserId()!=0){
					intent.setClass(WebViewResActivity.this, QuicklyAfterPurchase_EntiretyActivity.class);
					startActivity(intent);
				}else{
					intent.setClass(WebViewResActivity.this, LoginActivity.class);
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				}
				return true;
			}else if(url.contains("/wap/cart")){
				intent.setClass(WebViewResActivity.this, NewCart.class);
				startActivity(intent);
				return true;
			} else if(url.contains("/wap/login")){
				if(user != null && user.getUserId()!=0){
					Toast.makeText(WebViewResActivity.this, "已登录", Toast.LENGTH_SHORT).show();
				}else{
					intent.putExtra("unLogin", 1);
					intent.setClass(WebViewResActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				return true;
			} else if(url.contains("/wap/member_center")){
				User user = SaveUserInfo.getInstance().getUser(WebViewResActivity.this);
				 if(user==null||user.getUserId()==0){
					 intent.putExtra("unLogin", 1);
					 intent.setClass(WebViewResActivity.this, LoginActivity.class);
					 startActivity(intent);
				}else{
					 intent.setClass(WebViewResActivity.this, UserCenter.class);
					 startActivity(intent);
				 }
				return true;
			} else if(url.contains("/wap/goods-")){
				//需要截取字符串
				String  productId = url.substring(url.indexOf("-")+1);
				int dotIndex = productId.indexOf(".");
				productId = dotIndex < 0 ? "" : productId.substring(0, dotIndex);
				if(!TextUtils.isEmpty(productId)){
					try {
						// A non-numeric id, or one outside int range, consumes the click without
						// opening anything.
						Integer.parseInt(productId);
					} catch (NumberFormatException e) {
						return true;
					}
					intent.setClass(WebViewResActivity.this, Product_detailsActivity.class);
					intent.putExtra("productId", Integer.valueOf(productId));
					intent.putExtra("title", "");
					startActivity(intent);
					Log.i("跳转到商品详情页面 ： productId ："+Integer.valueOf(productId));
				}
				return true;
			} else if(url.contains("http://shop.example/wap/404.html")){
				// The site's 404 page is intercepted and the error text is shown instead of
				// rendering it.
				webView.setVisibility(View.GONE);
				erro_txt.setVisibility(View.VISIBLE);
				return true;
			}else if(url.contains("400-000-0000")){
				// Links containing the hotline number raise a confirm dialog. The call is placed
				// only from its positive button, through ACTION_CALL, which dials directly.
				AlertDialog.Builder dialog = new AlertDialog.Builder(WebViewResActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("拨打咨询电话: 400-000-0000");
				dialog.setPositiveButton("拨号",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:" + "400-000-0000"));
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				dialog.create().show();
				return true;
			} 
			else{
				// All other URLs load normally in the same WebView.
				return false;
			}

	    }

	  
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	     super.onPageStarted(view, url, favicon);

	    }
		
		@Override
	    public void onPageFinished(WebView view, String url) {
	     super.onPageFinished(view, url);

	    }
		
		

	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	        super
	                .onReceivedError(view, errorCode, description, failingUrl);
	        // On a load error the WebView is hidden and the error text shown; tapping that text
	        // runs the retry set up in onCreate.
	        webView.setVisibility(View.GONE);
			erro_txt.setVisibility(View.VISIBLE);
	    }

	}
}
