/*
 * Account management screen. onCreate inflates the layout, runs initView to wire the title bar,
 * bottom navigation and row items to this activity's onClick, and caches the saved user. onClick
 * branches on the view id: it opens other screens, offers a dial dialog, shows a toast, or asks to
 * confirm logout. A confirmed logout sends "customer.login.logout" with the stored session id
 * through HttpUtils. LogoutHandle shows a progress dialog while the request runs, and on a body
 * code of 200 clears the local history and user, opens login and closes this screen.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.BrowserHistory;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 这是设置安全页面
 
 */
public class SecuritySettingsActivity extends BaseActivity implements  View.OnClickListener {

	private LinearLayout mCallService;
	private LinearLayout mGoodEvaluate;
	private LinearLayout mCallPhoneLL;
	private CheckBox mNaviMenu;
	private TextView mMainTitle;
	private TextView mSubTitle;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;
	private TextView Log_out;
    private LinearLayout Short_identification;
    private LinearLayout Login_password;
    private User user;
    private StoreHelper storeHelper;
	private HttpUtils httpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_settings);
		initView();
		setBackBtnName();
		// 设置上下文对象
		setContext(this);
		// The user is read once per instance, and the quickbuy and user-center branches of onClick
		// use this cached copy, so a login done after onCreate is not seen here.
		user = SaveUserInfo.getInstance().getUser(this);
		user.getUserName();

	}

	private void initView() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("账号管理");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);

		mCallService = (LinearLayout) findViewById(R.id.phoneService);
		mGoodEvaluate = (LinearLayout) findViewById(R.id.giveEvaluate);
		// 设置监听事件
		mCallService.setOnClickListener(this);
		mGoodEvaluate.setOnClickListener(this);

		// 点击在线图标时展开/收缩的layout
		option_layout = (LinearLayout) findViewById(R.id.option_layout);

		// This is the same view as mNaviMenu, which is hidden above. Its listener still collapses
		// or expands option_layout whenever the checked state changes, including the
		// setChecked(true) made by the backdrop click below.
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());

		// 点击收缩背景关闭选项
		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecked means the options are expanded, so checking the box makes the listener
				// collapse them. If the box is already checked, the click only hides the backdrop.
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		// 底部导航
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		Short_identification = (LinearLayout) findViewById(R.id.short_identification);
		Short_identification.setOnClickListener(this);
		Login_password = (LinearLayout) findViewById(R.id.login_password);
		Login_password.setOnClickListener(this);
		
	
		Log_out = (TextView) findViewById(R.id.Log_out);
		Log_out.setOnClickListener(this);
		
		// The logout request reads the "sessionid" key through this helper when the user confirms.
		storeHelper = new StoreHelper(this);

	}

	@Override
	public void onClick(View v) {
		
		// Several branches share this intent and only set its target class. The zixun branch
		// builds its own intent1 instead.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this,
					SearchHistoreActivity.class));
			break;
		
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL",
					"http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this,
					WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.login_password:
			startActivity(new Intent(SecuritySettingsActivity.this, Change_Password_2Activity.class));
			break;
		case R.id.phoneService:

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("拨打咨询电话: 400-000-0000");
			dialog.setPositiveButton("拨号", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:400-000-0000"));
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

			break;
		case R.id.short_identification:
			Toast.makeText(this, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.Log_out:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SecuritySettingsActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定退出吗？");
			// "确定" sits on the negative button and "取消" on the positive one, so the confirming
			// action lives in the negative slot.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// If building the request throws a JSONException, the exception is only
					// printed and no request is sent.
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();

						ServiceRequest request = new ServiceRequest(SecuritySettingsActivity.this);
						// The session id is read at click time, so it reflects whatever is stored
						// at that moment, not what was stored when the screen opened.
						params.put("session_id", storeHelper.getString("sessionid"));
						request.setScope("customer.login.logout");
						request.setParam(params);
						Log.i("==logout=====请求参数=");
						// A new HttpUtils is made for each confirmed logout and kept in the field.
						httpUtils = new HttpUtils(SecuritySettingsActivity.this); // 当前类的上下文对象
						httpUtils.setHttpRequestURL(); // 设置请求地址
						httpUtils.setHttpRequestParams(request);// 设置数据pamar参数
						// The get call is handed a fresh LogoutHandle. Its onStart and onFinish
						// open and close the progress dialog around the request.
						httpUtils.get(new LogoutHandle());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			builder.setPositiveButton("取消", null);
			builder.create().show();
			
			break;
		case R.id.home_unsel:
			intent.setClass(this,
					HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			// A user id of 0 counts as not logged in and sends the user to login. Both targets get
			// unLogin=1.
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
			Intent intent1 = new Intent();
			intent1.putExtra("URL",
					"http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this,
					WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel:
			intent.setClass(this,
					NewCart.class);
			startActivity(intent);

			break;
		case R.id.usercenter_unsel:
			// This branch also checks for a null user, which the quickbuy branch above does not.
			if (user == null || user.getUserId() == 0) {
				// 转登录界面
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
			} else {
				// 转个人中心界面
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private class MyCheckedChangeListener implements
	CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked collapses option_layout and hides the backdrop; unchecked expands it and
			// shows the backdrop. Both directions make the box unfocusable and unclickable before
			// animating.
			if (isChecked) {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {
				// 设置checkBox不可点击时快速连续点击的bug解决方案:--begin
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				// --end

				AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
				animotion.animateExpanding(option_layout);

				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}
	private class LogoutHandle extends JsonHttpResponseHandler {
		/**
		 * The dialog is created in onStart and cancelled in onFinish, so onStart has to run before
		 * onFinish for this field to be set.
		 */
		private MyProgressDialog myProgressDialog;
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(SecuritySettingsActivity.this);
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
			com.jallero.conf.Log.i("====获取重新登陆=response========" + response);
			try {
				// The result comes from the JSON body's "code" field, not from the HTTP status. If
				// that field is missing, getInt throws, and the exception is only printed with no
				// message to the user.
				if (response.getInt("code") == 200) {
					Toast.makeText(SecuritySettingsActivity.this, "退出成功!", Toast.LENGTH_SHORT).show();
					// Local history and the saved user are cleared before login opens.
					// UserCenter's static activity, if set, is finished along with this one, so
					// neither stays on the back stack.
					BrowserHistory browserHistory = new BrowserHistory(SecuritySettingsActivity.this);
					browserHistory.clearBrowserHistory();
					SaveUserInfo.getInstance().clearUser(SecuritySettingsActivity.this);
					startActivity(new Intent(SecuritySettingsActivity.this,LoginActivity.class));
					if (UserCenter.activity != null) {
						UserCenter.activity.finish();
					}
					finish();
				} else {
					new AlertDialog.Builder(SecuritySettingsActivity.this)
					.setTitle("提示").setMessage("退出失败！")
					.setPositiveButton("确定", null).create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
