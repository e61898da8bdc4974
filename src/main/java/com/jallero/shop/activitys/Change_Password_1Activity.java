/*
 * First step of a password change. The user enters a phone number and asks for an SMS code. The
 * phone number and a six-digit code are then sent to the server, and a reply code of 200 opens
 * Change_Password_2Activity. The resend countdown goes through GetCodeTimerService: it gets
 * mCodeHandler through a static setter, it is started only after the code request succeeds, and it
 * posts text updates back until it re-enables the code button. The screen also wires a collapsible
 * title menu and a bottom navigation bar whose targets depend on the logged-in user loaded in
 * onResume.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.jallero.shop.activitys.layout.HotLineDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the bottom navigation items, the hotline link, the code
 * button and the next-step button.
 */
public class Change_Password_1Activity extends BaseActivity implements View.OnClickListener{
	//获取标题布局中的控件
	private LinearLayout mCallPhoneLL;
	private CheckBox mNaviMenu;
	private TextView mMainTitle;
	private TextView mSubTitle;
	private TextView hotline;
	private TextView Authentication,Change_password;
	private EditText Enter_phone_number;//输入手机号码
	private EditText Message_code;//输入验证码
	private TextView For_message_code;//获取验证码
	private Button Next_activity;//进入试下一步活动
	/**
	 * Countdown value used only by updateTime, which shows it and then lowers it by one on each
	 * call.
	 */
	private int lastTime=60;
	private HttpUtils  httpUtils;
	//设置正则表达式
	private String regex = "^(1[3-9][0-9]{1})[0-9]{8}$";
	/**
	 * Reloaded in onResume, so it reflects any login done on another screen before returning here.
	 */
	private User user;
	private Intent mIntent;//获取验证码服务
	private View close_title_View;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate before the
	 * views are set up.
	 */
	public static Change_Password_1Activity instance;
	private LinearLayout option_layout;//菜单选项布局
	private CheckBox title_option_box;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change__password_1);
		instance = this;
		setBackBtnName();
		setContext(this);
		initView();//初始化控件
	}
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == RegisterCodeTimer.IN_RUNNING){
				For_message_code.setText(msg.obj.toString());
			} else if(msg.what == RegisterCodeTimer.END_RUNNING) {
				For_message_code.setEnabled(true);
				For_message_code.setText(msg.obj.toString());
			}
		};
	};

	private void initView() {
		//获取标题布局中的控件
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		// The phone layout and the menu checkbox are hidden. mNaviMenu and title_option_box are
		// looked up by the same id, so the checkbox that gets the listener below is this hidden
		// view.
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);

		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("验证身份");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Tapping the overlay checks the box if needed, which collapses the menu through
		// MyCheckedChangeListener. If the box is already checked, the overlay is only hidden.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!title_option_box.isChecked()){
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
		hotline = (TextView) findViewById(R.id.hotline);
		hotline.setOnClickListener(this);
		Authentication = (TextView) findViewById(R.id.authentication);
		Enter_phone_number = (EditText) findViewById(R.id.enter_phone_number);
		Message_code = (EditText) findViewById(R.id.message_code);
		// Labels the two step indicators of the flow: verify identity, then change password.
		Authentication.setText("1");
		Change_password = (TextView) findViewById(R.id.change_password);
		Change_password.setText("2");
		Next_activity = (Button) findViewById(R.id.next_activity);
		Next_activity.setOnClickListener(this);
		//获取验证码
		For_message_code = (TextView) findViewById(R.id.for_message_code);
		// The handler is registered before any service start, so the first countdown message
		// already has a receiver.
		GetCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, GetCodeTimerService.class);
		For_message_code.setOnClickListener(this);
		Enter_phone_number.getText().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = SaveUserInfo.getInstance().getUser(this);
	}

	/**
	 * Both action branches stop at the first failed check with a toast. The empty check trims the
	 * text, but the regex sees the raw text, so a number with surrounding spaces fails the regex.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.for_message_code://获取验证码
				if((TextUtils.isEmpty(Enter_phone_number.getText().toString().trim()))){
					Toast.makeText(this,"请输入手机号!", Toast.LENGTH_SHORT).show();
					Enter_phone_number.setText("");
					return;
				}
				if(!Enter_phone_number.getText().toString().matches(regex)){
					Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(Enter_phone_number.getText().toString().trim().length()!=11){
					Toast.makeText(this,"请输入11位手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The raw text is safe to send here because the regex has already ruled out any
				// spaces.
				ForMessageCode(Enter_phone_number.getText().toString());
				break;
			case R.id.next_activity://进入下一步
				if((TextUtils.isEmpty(Enter_phone_number.getText().toString().trim()))){
					Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
					Enter_phone_number.setText("");
					return;
				}
				//判断电话号是否达到11为
				if(Enter_phone_number.getText().toString().trim().length()!=11){
					Toast.makeText(this,"请输入11位手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Enter_phone_number.getText().toString().matches(regex)){
					Toast.makeText(this,"请输入有效的手机号码!", Toast.LENGTH_SHORT).show();
					return;
				}
				if((TextUtils.isEmpty(Message_code.getText().toString().trim()))){
					Toast.makeText(this,"验证码不能为空!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The code length is measured without trimming: "123456" passes, while "12345" or
				// "12345 " with a trailing space is rejected.
				if(Message_code.getText().toString().length()!=6){
					Toast.makeText(this,"输入验证码不足6位!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Sends type 1 with the phone number and code under scope customer.settings.modify
				// as a GET request. AlertPasswordHandle decides whether to move on to step 2.
				try {
					ServiceRequest request = new ServiceRequest(this);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("type", 1);
					params.put("verifyPhone", Enter_phone_number.getText().toString());
					params.put("verifyDxyz", Message_code.getText().toString());
					request.setParam(params);
					request.setScope("customer.settings.modify");
					Log.i("=======修改密码验证 - 验证码请求============="+request.getParam());
					httpUtils = new HttpUtils(this);
					httpUtils.setHttpRequestURL();
					httpUtils.setHttpRequestParams(request);
					httpUtils.get(new AlertPasswordHandle());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.hotline:
				new HotLineDialog(this).show();
				break;
			// 左上角返回按钮
			case R.id.back:
				Change_Password_1Activity.this.finish();
				break;
			// 顶部搜索
			case R.id.center_serch:
				startActivity(new Intent(this, SearchHistoreActivity.class));
				break;
			// 顶部咨询
			case R.id.zixun_head:
				intent=new Intent();
				intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
				intent.setClass(Change_Password_1Activity.this, WebViewResActivity.class);
				startActivity(intent);
				break;
			//菜单栏
			case R.id.home_unsel:
				// 首页
				intent.setClass(this, HomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.quickbuy_unsel:
				// 快购
				if (user.getUserId() == 0) { // 未登录
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				} else {// 已登录
					intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				}
				break;
			case R.id.zixun:
				// 咨询
				Intent intent1=new Intent();
				intent1.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
				intent1.setClass(Change_Password_1Activity.this, WebViewResActivity.class);
				startActivity(intent1);
				break;
			case R.id.cart_unsel:
				// 购物车
				intent.setClass(this, NewCart.class);
				startActivity(intent);
				break;
			case R.id.usercenter_unsel:
				// 个人中心
				if (user != null && user.getUserId() != 0) {
					intent.setClass(this, UserCenter.class);
					startActivity(intent);
				} else {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Requests an SMS code under scope customer.dxyz.getCode with type quick_login. Any exception
	 * while building the request is caught and dropped, so no request, dialog or toast follows.
	 */
	private void ForMessageCode(String mobile) {
		//---获取验证码请求--
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", mobile);
			map.put("type", "quick_login");
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.dxyz.getCode");
			request.setParam(map);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
			Log.i("获取验证码请求参数=============="+httpUtils.getHttpRequestParams());
		} catch (Exception e) {

		}
	}

	/**
	 * Shows a progress dialog from onStart until onFinish. On success it decides whether the
	 * countdown starts.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler{
		private MyProgressDialog myProgressDialog;
		private String message;
		private int code;
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(Change_Password_1Activity.this);
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("获取验证码请求返回参数================="+response);
			try {
				int code = ParseJsonDataUtils.parseInt(response, "code");
				// The button stays disabled until the service posts END_RUNNING. A toast is shown
				// only when the reply has a data object, using its message.
				if(code == 200){
					For_message_code.setEnabled(false);
					startService(mIntent);
					if(response.has("data")){
						JSONObject jsonObject = response.getJSONObject("data");
						String message = ParseJsonDataUtils.parseString(jsonObject, "message");
						ToastUtlis.makeTextShort(Change_Password_1Activity.this, message);
					}
				}else{
					// For any non-200 code, the top-level message is shown and the button stays
					// enabled, so the user can retry at once.
					String message = ParseJsonDataUtils.parseString(response, "message");
					ToastUtlis.makeTextShort(Change_Password_1Activity.this, message);
				}
			} catch (Exception e){
				// Any parsing error after the request shows the generic SMS-failure text. If it
				// happens after startService, the countdown keeps running.
				cacelCount();
			}

		}
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			cacelCount();
			Toast.makeText(Change_Password_1Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Despite its name, this method only shows the SMS-failure string. It does not stop or reset
	 * any countdown.
	 */
	private void cacelCount() {
		ToastUtlis.makeTextShort(Change_Password_1Activity.this, R.string.get_sms_code_fail);
	}

	/**
	 * With lastTime at 60, the label reads "(重新获取60s)" in 12sp text, and the next call shows 59.
	 */
	private void updateTime() {
		For_message_code.setText("(重新获取" + lastTime + "s)");
		For_message_code.setTextSize(12);
		lastTime--;
	}

	//-验证码请求--
	class AlertPasswordHandle extends JsonHttpResponseHandler{
		private MyProgressDialog myProgressDialog;
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog=new MyProgressDialog(Change_Password_1Activity.this);
			myProgressDialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();;
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// On a 200 reply, the server message is shown and step 2 opens. This screen is not
				// finished, so going back returns here.
				if(response.getInt("code")==200){
					Log.i("=======改密码验证   -  验证码返回参数 ============"+response);
					Toast.makeText(Change_Password_1Activity.this, response.getString("message"),Toast.LENGTH_LONG ).show();
					Intent intent=new Intent(Change_Password_1Activity.this,Change_Password_2Activity.class);
					startActivity(intent);
				}else{
					// A missing message key throws JSONException, which is only printed, so the
					// user sees no toast.
					Toast.makeText(Change_Password_1Activity.this, response.getString("message"),Toast.LENGTH_LONG ).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
							  Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A network or HTTP failure is only logged, and the user gets no message.
			Log.i("=======改密码验证   -  验证码返回参数 ============"+errorResponse);
		}
	}

	/**
	 * When checked, option_layout collapses and the close overlay is hidden. When unchecked, the
	 * layout expands and the overlay is shown. In both cases the box is made unfocusable and
	 * unclickable before the animation starts.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
}
