/*
 * Runs the first step of a phone-verification flow: the user types a mobile number, asks the
 * server for an SMS code, then submits the number and the code together. Both requests go through
 * ServiceRequest and HttpUtils. Each response goes to an inner JsonHttpResponseHandler that shows
 * a progress dialog from start to finish. After a code request succeeds, GetCodeTimerService is
 * started and sends countdown text back through mCodeHandler, so the get-code view stays disabled
 * until the timer ends. A successful submit opens MobilePhoneVerificationCode_2Activity; the other
 * clicks drive a bottom navigation bar and a collapsible title panel.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views registered in initView; onClick picks its branch from
 * the clicked view's id.
 */
public class MobilePhoneVerificationCode_1Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView Authentication; // 验证
	private EditText Enter_phone_number;// 输入电话号码
	private EditText Message_code;// 验证码
	private Button Next_activity;// 下一步
	private TextView Change_password;// 修改密码
	/**
	 * Close control of the title panel; it is visible while option_layout is expanded and hidden
	 * once the panel collapses.
	 */
	private View close_title_View;
	
	
	/** 获取验证码 */
	private TextView For_message_code;
	/**
	 * A new HttpUtils is assigned on every request, so this field always refers to the request
	 * sent most recently.
	 */
	private HttpUtils httpUtils;
	
	
	
	
	
	/**
	 * Built in initView; the get-code success path starts the service with it and onDestroy stops
	 * the service with it.
	 */
	private Intent mIntent;

	// 时间
	private int lastTime = 60;
	/**
	 * Read once in onCreate; the navigation branches treat a user id of 0 as not logged in.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_verification_code_1);
		user = SaveUserInfo.getInstance().getUser(this);
		setBackBtnName();
		setContext(this);
		instance = this;
		// Must run after setContentView, because every findViewById call in initView looks up
		// views in that layout.
		initView();
	}

	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private TextView hotline;

	private void initView() {
		
		
		
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());

		close_title_View = findViewById(R.id.close_title_AppBar);
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the box fires MyCheckedChangeListener, which collapses option_layout,
				// so tapping close has the same effect as checking the box by hand.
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
		hotline = (TextView) findViewById(R.id.hotline);
		hotline.setOnClickListener(this);
		
		Authentication = (TextView) findViewById(R.id.authentication);// 验证
		Enter_phone_number = (EditText) findViewById(R.id.enter_phone_number);// 输入电话号码
		Message_code = (EditText) findViewById(R.id.message_code);// 验证码

		Authentication.setText("1");
		Change_password = (TextView) findViewById(R.id.change_password);
		Change_password.setText("2");
		
		
		// The handler is handed to the service class before the service is started, so countdown
		// messages from the first tick have a target.
		GetCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, GetCodeTimerService.class);
		
		
		Next_activity = (Button) findViewById(R.id.next_activity);// 下一步;
		Next_activity.setOnClickListener(this);
		For_message_code = (TextView) findViewById(R.id.for_message_code);// 获取验证码
		For_message_code.setOnClickListener(this);
		
		
		String phone = Enter_phone_number.getText().toString();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the navigation branches, and each branch sets its own target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		
		case R.id.for_message_code://获取验证码
			// Empty input gets its own message first; the regex then rejects any text that is not
			// exactly eleven digits of the right form.
			if(TextUtils.isEmpty(Enter_phone_number.getText().toString().trim())){	//判断输入框是否为空
				Toast.makeText(this, "请输入手机号!",Toast.LENGTH_SHORT).show();
	    	}else if(!Enter_phone_number.getText().toString().matches(regex)){ 
	    		Toast.makeText(this, "请输入有效的手机号码！",Toast.LENGTH_SHORT).show();
	    		
	    	}else if(Enter_phone_number.getText().toString().trim().length() != 11){ 
	    		Toast.makeText(this, "请输入11位手机号!",Toast.LENGTH_SHORT).show();
	    	}else{
	    		String mobile = Enter_phone_number.getText().toString();
				
				// Sent only after all three checks pass.
				ForMessageCode(mobile);
	    	}
			break;
			
			
		case R.id.next_activity: // 下一步
			if(TextUtils.isEmpty(Enter_phone_number.getText().toString().trim())){	//判断输入框是否为空
				Toast.makeText(this, "请输入手机号!",Toast.LENGTH_SHORT).show();
	    	}else if(Enter_phone_number.getText().toString().trim().length() != 11){ 
	    		Toast.makeText(this, "请输入11位手机号!",Toast.LENGTH_SHORT).show();
	    	}else if(!Enter_phone_number.getText().toString().matches(regex)){ 
	    		Toast.makeText(this, "请输入有效的手机号码!",Toast.LENGTH_SHORT).show();
	    	}else if(TextUtils.isEmpty(Message_code.getText().toString().trim())){ 
	    		Toast.makeText(this, "验证码不能为空!",Toast.LENGTH_SHORT).show();
	    	}else if(Message_code.getText().toString().length() != 6){ 
	    		Toast.makeText(this, "输入验证码不足6位!",Toast.LENGTH_SHORT).show();
	    	}else{
				
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					
					// The server gets type 2 with the number and the SMS code under verifyPhone
					// and verifyDxyz, sent to scope customer.settings.modify. AlterPhoneHandler
					// handles the reply.
					map.put("type", 2);
					map.put("verifyPhone", Enter_phone_number.getText().toString());
					map.put("verifyDxyz", Message_code.getText().toString());
					
					ServiceRequest request = new ServiceRequest(this);
					// 设置请求功能
					request.setScope("customer.settings.modify");
					// 设置参数
					request.setParam(map);

					// 实例对象
					httpUtils = new HttpUtils(this);
					// 设置请求连接
					httpUtils.setHttpRequestURL();
					// 设置请求参数
					httpUtils.setHttpRequestParams(request);
					// 请求响应
					httpUtils.get(new AlterPhoneHandler());

					Log.i("=============旧电话验证请求参数================"+ map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			break;
			
			
			

		case R.id.hotline:
			new HotLineDialog(this).show();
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
			// A nonzero user id opens the quick-buy screen; otherwise the login screen opens. Both
			// carry the extra unLogin = 1.
			if (user.getUserId() != 0) {
				intent.setClass(this,
						QuicklyAfterPurchase_EntiretyActivity.class);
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
			// A missing user or a user id of 0 sends the user to login instead of the user center.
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
	 * String.matches must match the whole text. "13812345678" passes; "12812345678" fails on the
	 * second digit; "13812345678 " fails on the trailing space.
	 */
	private String regex = "[1][3-9]\\d{9}";//匹配:1开头,第二位3-9,总共11位数 
	
	//获取验证码的方法
			private void ForMessageCode(String mobile) {
				// Requests an SMS code for mobile with type quick_login from scope
				// customer.dxyz.getCode. MyJsonHttpResponseHandler starts the countdown when the
				// reply has code 200.
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("mobile", mobile);
					map.put("type", "quick_login");
					ServiceRequest request = new ServiceRequest(this);
					// 设置请求功能
					request.setScope("customer.dxyz.getCode");
					// 设置参数
					request.setParam(map);

					// 实例对象
					httpUtils = new HttpUtils(this);
					// 设置请求连接
					httpUtils.setHttpRequestURL();
					// 设置请求参数
					httpUtils.setHttpRequestParams(request);
					// 请求响应
					httpUtils.get(new MyJsonHttpResponseHandler());

					Log.i("获取验证码请求参数==============" + httpUtils.getHttpRequestParams());

				} catch (Exception e) {
				}
			}
	
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				For_message_code.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				For_message_code.setEnabled(true);
				For_message_code.setText(msg.obj.toString());
			}
		};
	};
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service when the screen goes away; mIntent was set in initView
		// during onCreate.
		stopService(mIntent);
	};

	
	
	// 更新时间
	private void updateTime() {
		// Shows the current count and then lowers it, so with lastTime at 60 the text reads
		// "(重新获取60s)" and lastTime becomes 59.
		For_message_code.setText("(重新获取" + lastTime + "s)");
		For_message_code.setTextSize(12);
		lastTime--;
	}
	

	/**
	 * Handles the get-code reply: it disables the get-code view and starts the timer service on
	 * code 200, and shows the server's message either way.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		
		private MyProgressDialog myProgressDialog;
		private int code;
		private String message;

		@Override
		public void onStart() {
			super.onStart();
			// Shown in onStart and cancelled in onFinish, so the dialog covers the whole request.
			myProgressDialog = new MyProgressDialog(MobilePhoneVerificationCode_1Activity.this);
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
			Log.i("获取验证码请求返回参数================="+response);
			
			try {
				// On success the user-facing message sits under data.message; when data is absent,
				// no toast is shown.
				if(ParseJsonDataUtils.parseInt(response, "code") == 200){
					// 按钮变色显示
					For_message_code.setEnabled(false);
					// 开始服务
					startService(mIntent);
					
					if (response.has("data")) {
						JSONObject jsonObj = response.getJSONObject("data");
						String message = ParseJsonDataUtils.parseString(jsonObj, "message");
						ToastUtlis.makeTextShort(MobilePhoneVerificationCode_1Activity.this, message);
					}
				}else{
					// On failure the message is read from the top level of the response instead.
					String message = ParseJsonDataUtils.parseString(response, "message");
					ToastUtlis.makeTextShort(MobilePhoneVerificationCode_1Activity.this, message);
				}
			} catch (Exception e) {

			}
		}
	

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

		}
	}
	

	
	
	
	
	/**
	 * Handles the reply to the number-and-code submit; code 200 moves the flow on to step 2.
	 */
	class AlterPhoneHandler extends JsonHttpResponseHandler {
		private  MyProgressDialog myProgressDialog;
			@Override
			public void onStart() {
				super.onStart();
				myProgressDialog =  new MyProgressDialog(MobilePhoneVerificationCode_1Activity.this);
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
			
			try {
				// getInt and getString throw JSONException when the key is missing; the catch
				// below handles it, and no toast or navigation happens.
				if(response.getInt("code") == 200){
					Log.i("===========输入旧电话 获取验证码 返回参数Response：================="+ response);
					
					String message = response.getString("message");
					Toast.makeText(MobilePhoneVerificationCode_1Activity.this, message, Toast.LENGTH_LONG).show();
					// Step 2 opens on top of this screen, and this activity stays on the back
					// stack.
					startActivity(new Intent(MobilePhoneVerificationCode_1Activity.this, MobilePhoneVerificationCode_2Activity.class));
				}else{
					String message = response.getString("message");
					Toast.makeText(MobilePhoneVerificationCode_1Activity.this, message, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("===========旧电话验证码返回参数错误信息errorResponse：================="+ errorResponse);
		}
	
	}

	
	
	
	
	
	
	
	

	/**
	 * Checked collapses option_layout and hides the close control; unchecked expands the panel and
	 * shows the close control again.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Both branches make the box non-focusable and non-clickable before handing it to
				// AnimotionUpOrDown along with the panel.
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

	/**
	 * Set in onCreate to the most recently created instance, so other code can reach this screen.
	 */
	public static MobilePhoneVerificationCode_1Activity instance;
}
