/*
 * Drives a quick-registration screen. The username, phone, password pair, SMS code and agreement
 * box are checked in turn, and the first failure shows a toast. If all pass, a register request is
 * posted. On a success code it saves the returned user id and name, then leaves for the caller or
 * UserCenter, uploads any stored session id, and writes a login cookie. The code button checks the
 * phone and sends a code request; a successful reply disables the button and starts
 * GetCodeTimerService. That service reports countdown ticks through mCodeHandler, which initView
 * registers before the service can be started.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.RegularUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.shop.service.GetCodeTimerService;
import com.jallero.trade.User;
import com.jallero.util.RegisterCodeTimer;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 快速注册页面
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mMainTitle, mSubTitle;
	private CheckBox mNaviMenu;
	private Button regis_btn;
	private EditText regis_edit_name, regis_edit_passwd,
			regis_edit_passwd_again, regis_edit_security;
	private CheckBox checkBox;
	private LinearLayout option_layout;
	private ScrollView whole_activity;
	private CheckBox title_option_box;
	private View close_title_View;
	private EditText yonghuming;
	// Trimmed username, read from yonghuming when the register button is tapped.
	private String yonghu;
	private StoreHelper storeHelper;
	private User user;
	private HttpUtils httpUtils;
	// Written by both the getCode and regis_btn branches of onClick; regist reads this field for
	// the "mobile" parameter.
	private String userPhone;
	private LinearLayout mCallPhoneLL;
	private TextView getCode;
	private TextView yonghuxieyiTV;// 用户协议
	// Built in initView, started after a successful code request, and stopped in onDestroy.
	private Intent mIntent;
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				// msg.obj must be non-null, because its string becomes the label text.
				getCode.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				getCode.setEnabled(true);
				getCode.setText(msg.obj.toString());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		setBackBtnName();
		setContext(this);
		user = SaveUserInfo.getInstance().getUser(this);
		// Later queried for the stored "sessionid" after a successful registration.
		storeHelper = new StoreHelper(this);
		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		stopService(mIntent);
	}

	private void initView() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		// Title bar setup: the phone layout and option box are hidden, and the main title is shown
		// with the page name.
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("快速注册");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);

		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		// Checking or unchecking this box collapses or expands option_layout through
		// MyCheckedChangeListener.
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the box fires the listener, which collapses option_layout; the close
				// area is then hidden in both cases.
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});

		whole_activity = (ScrollView) this.findViewById(R.id.whole_activity);
		whole_activity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a touch-down anywhere in the scroll view the soft keyboard is hidden, using
				// yonghuming's window token. Returning false lets scrolling and child views still
				// receive the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							yonghuming.getWindowToken(), 0);

				}
				return false;
			}
		});

		// Bottom tab views all route to onClick below.
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		yonghuxieyiTV = (TextView) findViewById(R.id.textView1);
		yonghuxieyiTV.setOnClickListener(this);
		getCode = (TextView) findViewById(R.id.getCode);

		regis_btn = (Button) findViewById(R.id.regis_btn);
		regis_btn.setOnClickListener(this);

		regis_edit_name = (EditText) findViewById(R.id.regis_edit_name);
		regis_edit_passwd = (EditText) findViewById(R.id.regis_edit_passwd);
		regis_edit_passwd_again = (EditText) findViewById(R.id.regis_edit_passwd_again);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		regis_edit_security = (EditText) findViewById(R.id.regis_edit_security);
		yonghuming = (EditText) findViewById(R.id.regis_user_name);
		getCode.setOnClickListener(this);
		// The handler is registered with the service before any startService call, so countdown
		// ticks reach this activity's getCode label.
		GetCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(RegistrationActivity.this,
				GetCodeTimerService.class);
	}

	@Override
	public void onClick(View v) {

		// Shared by several branches, each of which sets its own target class before starting the
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this, SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			intent.setClass(this, LoginActivity.class);
			// The unLogin flag of 1 is passed to LoginActivity; this activity checks the same key
			// after registering.
			intent.putExtra("unLogin", 1);
			startActivity(intent);
			break;
		case R.id.zixun:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.textView1:
			intent.setClass(this, YonghuXieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.getCode:
			// A phone number is accepted when it is non-empty and at least 11 characters long; for
			// example, "12345678901" passes. Longer or non-digit input is not rejected here.
			userPhone = regis_edit_name.getText().toString().trim();
			if (TextUtils.isEmpty(userPhone)) {
				Toast.makeText(RegistrationActivity.this,
						R.string.input_phone, Toast.LENGTH_SHORT).show();
				break;
			}
			if (userPhone.length() < 11) {
				Toast.makeText(RegistrationActivity.this,
						R.string.input_right_phone, Toast.LENGTH_SHORT).show();
				break;
			}
			getSmsCodeRequest();
			break;
		case R.id.regis_btn:
			yonghu = yonghuming.getText().toString().trim();
			String regEx = "^[\u4E00-\u9FA5_a-zA-Z0-9]{4,20}$";
			userPhone = regis_edit_name.getText().toString().trim();
			String pwd = regis_edit_passwd.getText().toString().trim();
			String confirmPwd = regis_edit_passwd_again.getText().toString()
					.trim();
			String smsCode = regis_edit_security.getText().toString().trim();

			// Checks run in this order, and each failure shows a toast and breaks out of the
			// switch, so a single tap gives at most one message.
			if (TextUtils.isEmpty(yonghu)) {
				Toast.makeText(RegistrationActivity.this, "用户名不能为空！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!yonghu.matches(regEx)) {
				Toast.makeText(
						RegistrationActivity.this,
						"请输入4—20个字节，允许中文、字母、数字，下划字",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(userPhone)) {
				Toast.makeText(RegistrationActivity.this,
						R.string.input_phone, Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (userPhone.length() < 11) {
					Toast.makeText(RegistrationActivity.this,
							R.string.input_right_phone, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(RegistrationActivity.this, R.string.empty_pwd,
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (TextUtils.isEmpty(confirmPwd)) {
					Toast.makeText(RegistrationActivity.this, "重负密码不能为空",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Both values are already trimmed, so "abc " and "abc" count as equal.
				if (!pwd.equals(confirmPwd)) {
					Toast.makeText(RegistrationActivity.this,
							R.string.different_pwd, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// The format rule is applied only after the two entries are known to match.
			if (!RegularUtils.isPassword(pwd)) {
				Toast.makeText(RegistrationActivity.this, R.string.type_in_pas,
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(smsCode)) {
				Toast.makeText(RegistrationActivity.this,
						R.string.input_sms_code, Toast.LENGTH_SHORT).show();
				break;
			}
			if (!checkBox.isChecked()) {
				Toast.makeText(RegistrationActivity.this,
						R.string.agree_agreement, Toast.LENGTH_SHORT).show();
				break;
			}
			regist(yonghu, userPhone, pwd, smsCode);
			break;
		}
	}

	/**
	 * 注册
	 */
	private void regist(String userName, String mobilePhone, String pwd,
			String smsCode) {
		try {
			// Keys sent for the register scope are userName, mobile, userPassword, dxyz (the SMS
			// code) and token.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", userName);
			// The regis_btn branch set userPhone just before calling regist, so this equals the
			// mobilePhone argument.
			params.put("mobile", userPhone);
			params.put("userPassword", pwd);
			params.put("dxyz", smsCode);
			params.put("token", LoginPage.getUserToken(this));
			ServiceRequest request = new ServiceRequest(
					RegistrationActivity.this);
			request.setScope("customer.login.userRegister");
			request.setParam(params);
			httpUtils = new HttpUtils(RegistrationActivity.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			// The post is asynchronous; the handler's callbacks run later, while the logging below
			// runs right after dispatch.
			httpUtils.post(new MyJsonHttpResponseHandler());
			// 日志中不输出密码和token
			Map<String, Object> loggedParams = new HashMap<String, Object>(params);
			loggedParams.remove("userPassword");
			loggedParams.remove("token");
			Log.i("注册请求参数====" + loggedParams);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCodeRequest() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", userPhone);
			// A GET request for the code, tagged with the type "quick_login".
			params.put("type", "quick_login");
			ServiceRequest request = new ServiceRequest(
					RegistrationActivity.this);
			request.setScope("customer.dxyz.getCode");
			request.setParam(params);
			httpUtils = new HttpUtils(RegistrationActivity.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new GetSmsCodeHttpHandler());
			Log.i("获取验证码请求参数===" + httpUtils.getHttpRequestParams());
		} catch (Exception e) {
		}
	}

	// Shows a progress dialog for the lifetime of the register request and acts on the body's own
	// code field.
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private MyProgressDialog myProgressDialog;

		public void onStart() {
			super.onStart();
			// The dialog is created in onStart and cancelled in onFinish, so onFinish relies on
			// onStart having run first.
			myProgressDialog = new MyProgressDialog(RegistrationActivity.this,
					"正在注册...");
			myProgressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				Log.i("注册成功" + response);
				// Success is decided by the body's "code", not the HTTP status; an HTTP 200 whose
				// body code is not 200 shows the server's message instead.
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					Toast.makeText(RegistrationActivity.this, "注册成功",
							Toast.LENGTH_LONG).show();
					// Without a "data" object only the success toast appears: no user is saved and
					// the screen stays open.
					if (response.has("data")) {
						JSONObject jsonObject = response.getJSONObject("data");
						int userId = ParseJsonDataUtils.parseInt(jsonObject,
								"userId");
						String userName = ParseJsonDataUtils.parseString(
								jsonObject, "userName");
						// The stored user is reloaded, its id and name are overwritten from the
						// response, and it is saved back before any navigation.
						User user = SaveUserInfo.getInstance().getUser(
								RegistrationActivity.this);
						user.setUserId(userId);
						user.setUserName(userName);
						SaveUserInfo.getInstance().setUser(user,
								RegistrationActivity.this);
						// An unLogin extra of 1 simply returns to the caller; otherwise UserCenter
						// is opened first. In both cases finish() does not stop this method, so
						// the session upload and cookie sync below still run.
						if (getIntent().getIntExtra("unLogin", 0) == 1) {
							finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(RegistrationActivity.this,
									UserCenter.class);
							startActivity(intent);
							finish();

						}
						// The session is uploaded only when a non-empty "sessionid" is stored.
						if (!TextUtils.isEmpty(storeHelper
								.getString("sessionid"))) {// 上传session
							send_session();
						}
						// The cookie is built from the user name that was just saved.
						syncCookie(RegistrationActivity.this,
								"http://m.shop.example/wap/");// 同步cookie
					}
				} else {
					String msg = ParseJsonDataUtils.parseString(response, "message");
					ToastUtlis.makeTextShort(RegistrationActivity.this, msg);
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Failure is only logged; the dialog is still closed by onFinish.
			Log.i("注册失败" + errorResponse);
		}
	}

	/**
	 * 上传session
	 */
	private void send_session() {
		try {
			// Reads the user saved by the register success handler, so pcustID is the newly
			// returned userId.
			User user = SaveUserInfo.getInstance().getUser(this);
			ServiceRequest request = null;
			request = new ServiceRequest(this);
			request.setScope("customer.login.syncapp");
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("session_id", storeHelper.getString("sessionid"));
			p.put("pcustID", user.getUserId());
			request.setParam(p);
			httpUtils = new HttpUtils(RegistrationActivity.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new SendSessionResponseHandler());
			Log.i("上传session请求参数=="
					+ httpUtils.getHttpRequestParams());
		} catch (Exception e) {
		}
	}

	// Only logs the outcome of the session upload; no state changes either way.
	class SendSessionResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=session上传response==" + response);
			try {
				// getInt throws when "code" is missing or not a number, and that is caught and
				// printed below.
				if (response.getInt("code") == 200) {
					Log.i("上传session成功");
				} else {
					Log.i("登录失败/上传session失败");
				}
			} catch (Exception e) {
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
	 * 同步cookie
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            同步cookie的url
	 */
	private void syncCookie(Context context, String url) {
		try {
			User user = SaveUserInfo.getInstance().getUser(context);
			// createInstance must run before CookieSyncManager.getInstance() further down.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String oldCookie = cookieManager.getCookie(url);
			Log.i("=====oldCookie=====" + oldCookie);
			StringBuilder sbCookie = new StringBuilder();
			// For the user name "ab_1" the string becomes "WANSONSHOP_IDENTIFIER=ab_1", followed
			// by a domain attribute and an empty path attribute.
			sbCookie.append(String.format("WANSONSHOP_IDENTIFIER=%s",
					user.getUserName()));
			sbCookie
					.append(String.format(";domain=%s", "m.shop.example"));
			sbCookie.append(String.format(";path=%s", ""));
			String cookieValue = sbCookie.toString();
			cookieManager.setCookie(url, cookieValue);
			// Flushes the cookie store; the value read back afterwards is logged for comparison
			// with oldCookie.
			CookieSyncManager.getInstance().sync();
			String newCookie = cookieManager.getCookie(url);
			Log.i("=====newCookie=====" + newCookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Handles the SMS code reply; the start and finish hooks only delegate to the superclass.
	class GetSmsCodeHttpHandler extends JsonHttpResponseHandler {
		public void onStart() {
			super.onStart();
		};

		public void onFinish() {
			super.onFinish();
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=======获取验证码response=" + response);
			try {
				Log.i("短信验证码：" + response);
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					// Disabling comes before startService, so the button cannot send another
					// request until END_RUNNING re-enables it.
					getCode.setEnabled(false);
					startService(mIntent);
					// On success the toast text comes from data.message; on failure it comes from
					// the top-level message.
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						String message = ParseJsonDataUtils.parseString(data,
								"message");
						ToastUtlis.makeTextShort(RegistrationActivity.this,
								message);
					}
				} else {
					String message = ParseJsonDataUtils.parseString(response,
							"message");
					ToastUtlis.makeTextShort(RegistrationActivity.this,
							message);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A failed code request is only logged, and the button stays enabled.
			Log.i("=======获取验证码errorResponse=" + errorResponse);
		}
	}

	// When checked, option_layout is collapsed and the close area hidden; when unchecked, it is
	// expanded and shown. Both branches make the box non-focusable and non-clickable, so after the
	// first change taps on the box no longer toggle it, and only code such as the close-area click
	// can change it.
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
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
