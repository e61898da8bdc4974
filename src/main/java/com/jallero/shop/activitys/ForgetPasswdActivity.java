/*
 * First step of password recovery, built on BaseActivity. The entered username must match a 4–20
 * character pattern before requestNetWork sends step 1 of scope "customer.getPwd.getPwd" through
 * HttpUtils. MyJsonHttpResponseHandler shows a progress dialog for the request. On code 200 with
 * data, it passes the nickname, the mobile number and the typed name to ForgetPasswdActivity2 and
 * closes this screen; otherwise it toasts the server message. The same onClick routes bottom-bar
 * taps, sending a user who is absent or has id 0 to the login screen. A checkbox collapses or
 * expands an options bar.
 */
package com.jallero.shop.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码的页面
 */
public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener {

	private EditText yonghuming;
	private Button xiayibu;

	private HttpUtils httpUtils;
	/**
	 * This user is read once in onCreate, so a login made elsewhere is not seen by the onClick
	 * checks until the activity is recreated.
	 */
	private User user;
	private LinearLayout option_layout;
	private View close_title_View;

	/**
	 * The checkbox state drives option_layout: checked collapses it, unchecked expands it.
	 */
	private CheckBox title_option_box;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima_1tianxieyonghuming);
		setBackBtnName();
		setContext(this);
		user = SaveUserInfo.getInstance().getUser(this);
		initView();
	}

	private void initView() {
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());

		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the box fires MyCheckedChangeListener, which collapses the bar; if the
				// box is already checked, the close view is only hidden.
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		yonghuming = (EditText) findViewById(R.id.yonghumingID);
		xiayibu = (Button) findViewById(R.id.next_activity);

		xiayibu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This shared intent is used by the cases that only set a target class; the web-page cases
		// build their own intent with a URL extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.next_activity:
			// The pattern allows letters, digits, underscore and CJK ideographs, 4 to 20 of them:
			// "ab_1" passes, while "abc" and "ab-cd" fail. The toast mentions only the length.
			String regex = "[a-zA-Z0-9_\u4e00-\u9fa5]{4,20}";

			String yhm = yonghuming.getText().toString();
			if (!yhm.matches(regex)) {
				Toast.makeText(this, "用户名不能小于4位大于20位", Toast.LENGTH_SHORT).show();
			} else {
				requestNetWork(1, yonghuming.getText().toString());
			}
			break;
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
			// Both branches send unLogin=1; only the target differs, the quick-purchase screen or
			// login.
			if (user != null && user.getUserId() != 0) {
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
			// Same logged-out rule as the quick-buy case (null user or id 0), with the branches in
			// reverse order.
			if (user == null || user.getUserId() == 0) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * 请求服务器数据
	 */
	private void requestNetWork(int step, String userName) {
		// If building the parameters throws JSONException, the error is only printed and no
		// request or dialog starts.
		try {
			ServiceRequest request = new ServiceRequest(this);

			request.setScope("customer.getPwd.getPwd");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("step", step);
			params.put("username", userName);
			request.setParam(params);

			Log.i("找回密码之填写用户名请求参数" + request.getParam());
			httpUtils = new HttpUtils(this);
			// The URL is set before the request parameters are attached, then the GET runs
			// asynchronously and reports to the handler below.
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);

			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		/**
		 * Created in onStart and cancelled in onFinish, so onFinish depends on onStart having run
		 * first.
		 */
		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(ForgetPasswdActivity.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Intent intent = new Intent();
			super.onSuccess(statusCode, headers, response);
			Log.i("找回密码之填写用户名返回参数：" + response);
			try {
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					// A 200 reply without "data" does nothing visible: the dialog closes and the
					// user stays on this screen.
					if (response.has("data")) {
						JSONObject jo = response.getJSONObject("data");
						// A missing nickName or mobile throws JSONException, which is caught, so
						// no navigation happens.
						intent.putExtra("username", jo.getString("nickName"));
						intent.putExtra("zhenshoujihao", jo.getString("mobile"));
						// The "shoujihao" extra carries the typed username, not a phone number.
						intent.putExtra("shoujihao", yonghuming.getText().toString());
						intent.setClass(ForgetPasswdActivity.this, ForgetPasswdActivity2.class);
						startActivity(intent);
						// This screen is finished, so pressing back in the next step does not
						// return here.
						finish();
					}
				} else {
					// A failed reply without a "message" field closes the dialog with no feedback.
					if (response.has("message")) {
						String message = response.getString("message");
						Toast.makeText(ForgetPasswdActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Both branches make the box non-focusable and non-clickable before starting the
				// animation, so a tap cannot start the opposite animation while one is running.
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
