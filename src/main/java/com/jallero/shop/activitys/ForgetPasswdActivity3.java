/*
 * Runs the third and last input step of password recovery: the user types a new password twice,
 * and it is sent to the server. The phone number and identity value come from the extras of the
 * Intent that started this screen. A submit passes only when both entries match and are at least
 * six characters long. It then posts a step-3 "customer.getPwd.getPwd" request. A response code of
 * 200 opens ForgetPasswdActivity4 and closes this screen, while the header and bottom-bar taps go
 * to other screens.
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
import android.widget.TextView;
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
 * 
 * 找回密码第三步， 重新设置登录密码
 * */
public class ForgetPasswdActivity3 extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts as the launching Intent, so the bottom-bar cases that only call setClass pass on its
	 * extras, such as mobile. The zixun cases replace it with an empty Intent, and later taps
	 * reuse that one.
	 */
	private Intent intent;
	private HttpUtils httpUtils;
	private TextView shoujihaoKongJian;
	private Button tijiaoBtn;
	private String shengfenbiaozhi;
	private EditText mima, ChongZhimima;
	private CheckBox mNaviMenu;
	private TextView mSubTitle;
	private TextView mMainTitle;
	private LinearLayout mCallPhoneLL;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;
	/**
	 * Read once in onCreate. A user id of 0 is treated as not logged in by the navigation cases.
	 */
	private User user;
	private String mobilePhone;
	private String yonghuming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhaohuimima_3chongzhimima);
		setBackBtnName();
		setContext(this);
		// Loaded before initView and before any click can reach onClick, which reads user.
		user = SaveUserInfo.getInstance().getUser(ForgetPasswdActivity3.this);
		intent = getIntent();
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

		shoujihaoKongJian = (TextView) findViewById(R.id.yanzhengshoujiID);
		// The same "mobile" extra is read again at submit time and sent to the server.
		shoujihaoKongJian.setText("手机号:" + getIntent().getStringExtra("mobile"));
		
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checking the box fires MyCheckedChangeListener, which collapses option_layout. The view
		// is then hidden even if the box was already checked.
		close_title_View.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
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

		mima = (EditText) findViewById(R.id.mima);
		ChongZhimima = (EditText) findViewById(R.id.chongzhimima);
		tijiaoBtn = (Button) findViewById(R.id.tijiao3);
		tijiaoBtn.setOnClickListener(this);

	}

	/**
	 * 选中状态改变监听事件，展开或收起标题菜单
	 * */
	private class MyCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked collapses the menu and hides the close overlay; unchecked expands it and
			// shows the overlay. The box is made unfocusable and unclickable before either
			// animation starts.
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

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(ForgetPasswdActivity3.this,
					SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(ForgetPasswdActivity3.this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(ForgetPasswdActivity3.this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			// A non-zero user id opens the purchase screen; otherwise the login screen opens. Both
			// routes add unLogin = 1 to the shared intent.
			if (0 != user.getUserId()) {
				intent.setClass(ForgetPasswdActivity3.this,
						QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			} else {
				intent.setClass(ForgetPasswdActivity3.this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;
		case R.id.zixun:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(ForgetPasswdActivity3.this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_unsel:
			intent.setClass(ForgetPasswdActivity3.this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// Unlike the quickbuy case, a null user also goes to the login screen here.
			if (null != user && 0 != user.getUserId()) {
				intent.setClass(ForgetPasswdActivity3.this, UserCenter.class);
				startActivity(intent);
			} else {
				intent.setClass(ForgetPasswdActivity3.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tijiao3:
			// The match check comes first, so two different entries never reach the length check.
			if (!mima.getText().toString()
					.equals(ChongZhimima.getText().toString())) {
				Toast.makeText(ForgetPasswdActivity3.this, "两次密码输入不一致,请重新输入！",
						Toast.LENGTH_SHORT).show();

			} else {
				// Both strings are equal by this point, so the && amounts to checking one length.
				// For example, "12345" twice shows the toast, while "123456" twice is submitted.
				if (mima.getText().toString().length() < 6
						&& ChongZhimima.getText().toString().length() < 6) {
					Toast.makeText(ForgetPasswdActivity3.this, "密码长度不能小于6位",
							Toast.LENGTH_SHORT).show();
				} else {
					// 从启动本页的 Intent 读取，intent 字段可能已被其它按钮替换
					shengfenbiaozhi = getIntent().getStringExtra("indentity");
					Log.i("tag" + shengfenbiaozhi);
					mobilePhone = getIntent().getStringExtra("mobile");
					Log.i("tag" + mobilePhone);
					// The step number is fixed at 3. The password is sent as typed, and the mobile
					// and identity come from the launch extras.
					requestNetWork(3, mobilePhone, mima.getText().toString(),
							shengfenbiaozhi);
				}
			}
			break;
		}

	}

	/**
	 * Puts the four values in a map, wraps it in a ServiceRequest with the reset scope, and posts
	 * it asynchronously. A JSONException while building the request is only printed, and no
	 * request or message follows.
	 */
	private void requestNetWork(int step, String mobilePhone,
			String userPassword, String identity) {
		try {
			ServiceRequest request = new ServiceRequest(
					ForgetPasswdActivity3.this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("step", step);
			params.put("mobile", mobilePhone);
			params.put("userPassword", userPassword);
			params.put("identity", identity);
			request.setParam(params);
			request.setScope("customer.getPwd.getPwd");
			// A new HttpUtils is made on each submit, replacing any earlier one held in the field.
			httpUtils = new HttpUtils(ForgetPasswdActivity3.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.post(new GetSmsCodeHttpHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a progress dialog for the length of the reset request and acts only on a successful
	 * JSON response.
	 */
	class GetSmsCodeHttpHandler extends JsonHttpResponseHandler {

		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
			// Made in onStart and cancelled in onFinish, so the dialog covers the whole request
			// whatever its outcome.
			myProgressDialog = new MyProgressDialog(ForgetPasswdActivity3.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("===================重置密码返回的参数=========" + response);
			try {
				// Only code 200 moves on. Any other code, or a missing code that raises
				// JSONException, leaves the screen as it is with no message.
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					startActivity(new Intent(ForgetPasswdActivity3.this,
							ForgetPasswdActivity4.class));
					// Finishing removes this step, so going back from step 4 skips the password
					// form.
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
