/*
 * Second step of a password change: the user types a new password twice, and the screen checks it
 * before posting it to the shop service. The password post is sent with the scope
 * "customer.settings.modify", and the AlertPasswordHandle inner class shows a progress dialog
 * while it runs and closes the screen when the service accepts it. onResume reloads the saved user
 * before any click is handled, and the bottom tab buttons use it to choose between account pages
 * and the login screen. A title drop-down menu is opened and closed by a checkbox listener, with
 * an overlay view that closes it on tap.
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

public class Change_Password_2Activity extends BaseActivity implements
		View.OnClickListener {
	// 修改密码
	private TextView Authentication, Change_password;

	private Button Next_activity;

	private EditText Again_password, Password;
	private HttpUtils httpUtils;

	// 标题
	private LinearLayout mCallPhoneLL;
	private CheckBox mNaviMenu;
	private TextView mMainTitle;
	private TextView mSubTitle;
	// 标题下拉菜单
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;

	/**
	 * Locally saved user, refreshed in onResume so a login made on another screen is seen on
	 * return.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change__password_2);
		this.setBackBtnName();
		this.setContext(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = SaveUserInfo.getInstance().getUser(Change_Password_2Activity.this);
	}

	// 初始化控件
	private void initView() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("修改密码");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		// The checkbox state drives the menu: checked means collapsed and unchecked means expanded
		// (see MyCheckedChangeListener).
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay collapses the menu by checking the box, which runs the
				// listener's collapse branch.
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

		Authentication = (TextView) findViewById(R.id.authentication);
		// The two step views show the numbers 1 and 2.
		Authentication.setText("1");
		Change_password = (TextView) findViewById(R.id.change_password);
		Change_password.setText("2");

		Next_activity = (Button) findViewById(R.id.next_activity);
		Next_activity.setOnClickListener(this);

		Again_password = (EditText) findViewById(R.id.again_password);
		Password = (EditText) findViewById(R.id.password);
		Again_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns as soon as the confirm field gains focus if the first password is under 6
				// characters; it only shows a toast and does not block typing.
				if (Again_password.hasFocus()) {

					if (Password.getText().length() < 6) {
						Toast.makeText(Change_Password_2Activity.this,
								"密码长度为不能少于6位", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	// 监听
	@Override
	public void onClick(View v) {
		// Shared by most cases; each case sets its own target class before starting it.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.center_serch: // 搜索
			Intent serach = new Intent(this,SearchHistoreActivity.class);
			startActivity(serach);
			break;
			
		case R.id.zixun_head: // 资讯
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		// 页面跳转
		case R.id.home_unsel: // 跳页面首页
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel: // 跳快速购物
			if (user.getUserId() != 0) {
				intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
				// The "unLogin" extra is sent with the value 1 whether or not a user id is
				// present.
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}else {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;
		case R.id.zixun: // 跳资讯
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel: // 跳购物车
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel: // 跳页面个人中心
			// A missing saved user or an id of 0 is treated as logged out and sends the user to
			// LoginActivity.
			if (user != null && user.getUserId() != 0) { //用户在本地保存的信息不为空 且 userID不为 0
				intent.setClass(Change_Password_2Activity.this, UserCenter.class);
				startActivity(intent);
			}else {
				intent.setClass(Change_Password_2Activity.this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;

		case R.id.next_activity: // 完成
			// The two fields are compared as exact strings, so "abc123" and "abc123 " count as
			// different.
			if (Again_password.getText().toString().equals(Password.getText().toString())) {

				// The texts are already equal here, so both lengths are the same; for example,
				// "12345" has length 5 and is rejected, while "123456" is submitted.
				if (Password.getText().length() < 6 && Again_password.getText().length() < 6) {
					Toast.makeText(Change_Password_2Activity.this, "密码长度为不能少于6位", Toast.LENGTH_SHORT).show();
				} else {

					// 两次密码一致且长度足够，提交修改
					try {

						ServiceRequest request = new ServiceRequest(Change_Password_2Activity.this);
						Map<String, Object> params = new HashMap<String, Object>();
						// Type 1 together with "modifyPwd" makes up the request body; only the new
						// password is sent, not the confirmation.
						params.put("type",1);
						params.put("modifyPwd", Password.getText().toString());
						request.setParam(params);
						request.setScope("customer.settings.modify");
						Log.i("=======修改密码验证 - 验证码请求=============");
						httpUtils = new HttpUtils(Change_Password_2Activity.this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(request);
						// The request is asynchronous; the result arrives in AlertPasswordHandle,
						// and this activity stays open until that handler calls finish.
						httpUtils.post(new AlertPasswordHandle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(Change_Password_2Activity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	// 异步获取数据
	class AlertPasswordHandle extends JsonHttpResponseHandler {

		/**
		 * Created in onStart and cancelled in onFinish, so the handler depends on onStart running
		 * first.
		 */
		private MyProgressDialog myProgressDialog;

		public AlertPasswordHandle() {
			super();
		}

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(Change_Password_2Activity.this);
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
			Log.i("=======改密码验证   -  验证码返回参数 成功============" + response);
			try {
				// Success requires both code 200 and a "data" key; any other reply just shows the
				// server's message and leaves the form open.
				if (response.getInt("code") == 200 && response.has("data")) {
					response.getJSONObject("data");

					Toast.makeText(Change_Password_2Activity.this,response.getString("message"), Toast.LENGTH_LONG).show();
					// Closes this step after the toast, returning to whatever screen started it.
					finish();
				}else {
					Toast.makeText(Change_Password_2Activity.this,response.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/************************** 以下都是与标题处理相关的方法 *******************************/
	// 标题菜单view 事件监听
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 选中时收起菜单，未选中时展开菜单，动画由AnimotionUpOrDown实现
			if (isChecked) {
				// Both branches turn off clicks on the box before starting the animation, so the
				// collapse and expand animations each begin with the box unclickable.
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);
				// The overlay is visible only while the menu is expanded, so tapping outside the
				// menu can close it.
				close_title_View.setVisibility(View.GONE);// 关闭标题点击关闭菜单事件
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
