/*
 * Runs the second step of password recovery. Tapping the get-code button sends the typed account
 * name as step 1 of customer.getPwd.getPwd; on success the returned mobile and nickName are stored
 * and an SMS code is requested from customer.dxyz.getCode for that mobile. A successful code
 * request disables the button and starts GetCodeTimerService, whose countdown messages reach
 * mCodeHandler. Submitting a six-character code sends step 2, and a success response carrying data
 * opens ForgetPasswdActivity3 and closes this screen. A collapsible top menu links to other shop
 * screens.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.shop.service.GetCodeTimerService;
import com.jallero.trade.User;
import com.jallero.util.RegisterCodeTimer;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【找回密码】：第二步：输入用户名
 */
public class ForgetPasswdActivity2 extends BaseActivity implements View.OnClickListener {

	private TextView mMainTitle;
	private TextView mSubTitle;
	private CheckBox mNaviMenu;
	private LinearLayout mCallPhoneLL;
	private EditText yanzhengma;
	private EditText mYonghuming;
	private Button huoquBtn, tijiaoBtn;
	private HttpUtils httpUtils;
	// 用户名
	private String yonghuming;
	// 手机号
	private String ShouJiHaoZhi;
	//最终手机号
	private String ZZshoujihao;
	/**
	 * Loaded once in onCreate from SaveUserInfo; the menu branches treat a non-zero user id as
	 * logged in.
	 */
	private User user;
	private View close_title_View;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	/**
	 * Targets GetCodeTimerService; it is built in initView, started after a successful SMS request
	 * and stopped in onDestroy, so initView must run before either.
	 */
	private Intent mIntent;
	/**
	 * Receives the countdown messages posted through the handler registered with
	 * GetCodeTimerService; msg.obj is shown as the button label. While running only the label
	 * changes, because the button was disabled when the code was sent; END_RUNNING re-enables it
	 * for another request.
	 */
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				huoquBtn.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				huoquBtn.setEnabled(true);
				huoquBtn.setText(msg.obj.toString());
			}
		}
	};
	/**
	 * Shared by the menu branches: the two zixun branches replace it with a fresh Intent, while
	 * the others call setClass on it, so extras put by an earlier branch (such as "URL" or
	 * "unLogin") stay on it.
	 */
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima_2yanzhengshengfen);
		setBackBtnName();
		setContext(ForgetPasswdActivity2.this);
		// The cached user is read before initView so the menu branches in onClick can check the
		// login state.
		user = SaveUserInfo.getInstance().getUser(ForgetPasswdActivity2.this);
		initView();
	}

	private void initView() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("找回密码");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		// 系统用户名
		mYonghuming = (EditText) findViewById(R.id.yonghumingID);

		/*******
		 * 顶部导航
		 ******/
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());

		// 点击关闭下拉框
		close_title_View = findViewById(R.id.close_title_AppBar);
		// A tap on the overlay checks the box if needed, which fires MyCheckedChangeListener to
		// collapse the menu, and then hides the overlay itself.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});

		/**
		 * 5个下拉链接
		 */
		findViewById(R.id.home_unsel).setOnClickListener(this);/* 首页 */
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);/* 急速购 */
		findViewById(R.id.zixun).setOnClickListener(this);/* 健康资讯 */
		findViewById(R.id.cart_unsel).setOnClickListener(this);/* 购物车 */
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);/* 个人中心 */

		// 验证码
		yanzhengma = (EditText) findViewById(R.id.yanzhengmaID);
		// 获取验证码
		huoquBtn = (Button) findViewById(R.id.huomaBTN);
		// 提交按钮
		tijiaoBtn = (Button) findViewById(R.id.tijiaoBTN);
		
		// 倒计时
		GetCodeTimerService.setHandler(mCodeHandler);
		// The handler was registered statically on the service just before this, so messages from
		// the started service reach mCodeHandler.
		mIntent = new Intent(this, GetCodeTimerService.class);

		huoquBtn.setOnClickListener(this);
		tijiaoBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service so it does not keep running after this screen is gone.
		stopService(mIntent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back:
			finish();
			break;
		// 热搜字样
		case R.id.center_serch:
			Intent intentC = new Intent(this, SearchHistoreActivity.class);
			startActivity(intentC);
			break;
		// 左上角资讯按钮
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		/** 顶部下拉列表点击事件 */
		case R.id.home_unsel:
			/* 首页 */
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			/* 急速购 */
			if (user.getUserId() != 0) {
				intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			} else {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;

		case R.id.zixun:
			/* 健康资讯 */
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_unsel:
			/* 购物车 */
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			/* 个人中心 */
			if (user != null && user.getUserId() != 0) {
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			} else {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.huomaBTN:
			// 获取验证码
			String regex = "[a-zA-Z0-9_\u4e00-\u9fa5]{4,20}";
			if (!mYonghuming.getText().toString().matches(regex)) {
				Toast.makeText(ForgetPasswdActivity2.this, "用户名不能小于4位大于20位", Toast.LENGTH_SHORT).show();
			}else {				
				requestNetWork(1, mYonghuming.getText().toString());
			}
			break;
		// Only the length is checked, so "abc123" passes as well as "123456". ShouJiHaoZhi is null
		// until a step 1 response with data has arrived, so submitting before that sends a null
		// mobile.
		case R.id.tijiaoBTN:
			// 提交按钮
			if (yanzhengma.getText().toString().length() != 6) {
				Toast.makeText(ForgetPasswdActivity2.this, "验证码只能为6位有效数字", Toast.LENGTH_SHORT).show();
			}else {				
				requestNetWork(2, ShouJiHaoZhi, yanzhengma.getText().toString());
			}
			break;
		}
	}

	// 填写用户名
	private void requestNetWork(int Step, String userName) {
		// Builds the step request for customer.getPwd.getPwd with "step" and "username", then
		// sends it through HttpUtils as a GET handled by UserNameHttpHandler. A JSONException from
		// building the request is only printed.
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.getPwd.getPwd");
			Map<String, Object> params = new HashMap<String, Object>();
			// 用户填写的步骤
			params.put("step", Step);
			// 用户填写的用户名
			params.put("username", userName);
			request.setParam(params);
			Log.i("找回密码之填写用户名请求参数" + request.getParam());
			httpUtils = new HttpUtils(ForgetPasswdActivity2.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new UserNameHttpHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scope as the username request but sends "mobile" and the typed code as "dxyz"; the
	 * reply goes to VerifyIdentityHttpHandler.
	 */
	public void requestNetWork(int step, String mobile, String dxyz) {
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.getPwd.getPwd");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("step", step);
			params.put("mobile", mobile);
			params.put("dxyz", dxyz);
			request.setParam(params);
			Log.i("验证身份请求参数====");
			httpUtils = new HttpUtils(ForgetPasswdActivity2.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new VerifyIdentityHttpHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证身份第二步获取验证码
	 */
	private void getSmsCodeRequest() {

		// Uses ZZshoujihao, so it must run only after UserNameHttpHandler has stored the mobile
		// from the server; the code type sent is "quick_login".
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.dxyz.getCode");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", ZZshoujihao);
			params.put("type", "quick_login");
			request.setParam(params);
			httpUtils = new HttpUtils(ForgetPasswdActivity2.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new GetSmsCodeHttpHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog from onStart until onFinish and, on code 200, locks the get-code
	 * button and starts the countdown.
	 */
	class GetSmsCodeHttpHandler extends JsonHttpResponseHandler {
		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(ForgetPasswdActivity2.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=======验证码返回值=======" + response);
			try {
				Log.i("短信验证码：" + response);
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					// The button is disabled before the service starts, and only the END_RUNNING
					// message in mCodeHandler enables it again.
					huoquBtn.setEnabled(false);
					startService(mIntent);
					if (response.has("data")) {
						String message = ParseJsonDataUtils.parseString(response.getJSONObject("data"), "message");
						ToastUtlis.makeTextShort(ForgetPasswdActivity2.this, message);
					}
				} else {
					String message = ParseJsonDataUtils.parseString(response, "message");
					ToastUtlis.makeTextShort(ForgetPasswdActivity2.this, message);
				}
			} catch (Exception e) {
				cacelCount();
			}
		}
	}

	private void cacelCount() {

	}
	
	// 验证身份返回值
	class VerifyIdentityHttpHandler extends JsonHttpResponseHandler {
		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(ForgetPasswdActivity2.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("点击提交返回的参数第二步第二步第二步第二步");
			try {
				Intent intent = new Intent();
				// Any code other than 200 shows the server message when one is present; no
				// navigation happens.
				if (ParseJsonDataUtils.parseInt(response, "code") != 200) {
					if (response.has("message")) {
						String message = response.getString("message");
						Toast.makeText(ForgetPasswdActivity2.this, message, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						// getString throws JSONException when "identity" is missing, so the catch
						// below skips navigation in that case.
						String indentity = data.getString("identity");
						intent.putExtra("indentity", indentity);
						intent.putExtra("mobile", ZZshoujihao);
						intent.putExtra("username", yonghuming);
						intent.setClass(ForgetPasswdActivity2.this, ForgetPasswdActivity3.class);
						startActivity(intent);
						// Finishing removes this step from the back stack, so going back from step
						// 3 does not return here.
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 填写用户名返回值
	class UserNameHttpHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		/**
		 * Has no progress dialog; on code 200 with data it stores the recovery values and chains
		 * straight into the SMS code request.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Intent intent = new Intent();
			super.onSuccess(statusCode, headers, response);
			Log.i("找回密码之填写用户名返回参数：" + response);
			try {
				if (ParseJsonDataUtils.parseInt(response, "code") != 200) {
					if (response.has("message")) {
						String message = response.getString("message");
						Toast.makeText(ForgetPasswdActivity2.this, message, Toast.LENGTH_SHORT).show();
					}

				} else {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						// 手机号
						ShouJiHaoZhi = mYonghuming.getText().toString();
						String shoujihao = data.getString("mobile");
						ZZshoujihao = shoujihao;
						// 用户名
						String yonghuming = data.getString("nickName");
						ForgetPasswdActivity2.this.yonghuming = yonghuming;
						// Runs only after ZZshoujihao is set on the line above, which the SMS
						// request depends on.
						getSmsCodeRequest();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 顶部下拉列表的展开与收起
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked means collapsed: the menu animates closed and the overlay is hidden;
			// unchecked expands it and shows the overlay that closes it on tap.
			if (isChecked) {
				// Focus and clicks on the box are turned off in both branches before the animation
				// starts.
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}
}
