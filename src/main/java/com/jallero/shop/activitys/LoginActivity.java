package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.trade.User;
import com.jallero.util.DeviceInfo;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText userName;
	private EditText password;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			Intent register = new Intent(this, RegistrationActivity.class);
			register.putExtra("unLogin", getIntent().getIntExtra("unLogin", 0));
			startActivity(register);
			finish();
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPasswdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		User user = new User();
		user.setMode("login");
		user.setUserName(userName.getText().toString().trim());
		user.setPassword(password.getText().toString());
		user.setImei(new DeviceInfo(this).getIMEI());
		user.setPhoneModel(DeviceInfo.getMODEL());
		try {
			Intent intent = new Intent(this, HttpRequestIntentService.class);
			intent.putExtra("requestPage", new LoginPage(getBaseContext(), user));
			intent.putExtra("messenger", new Messenger(new LoginHandler()));
			myProgressDialog = new MyProgressDialog(this, "正在登录，请稍候...");
			myProgressDialog.show();
			startService(intent);
		} catch (Exception e) {
			Log.i("登录请求失败" + e);
		}
	}

	class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			myProgressDialog.dismiss();
			LoginPage page = (LoginPage) msg.getData().getParcelable("responsePage");
			if (page.getCode() != 200) {
				Toast.makeText(LoginActivity.this, page.getMessage() == null ? "登录失败" : page.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			page.setUserId(LoginActivity.this);
			page.setUsername(LoginActivity.this);
			page.setToken(LoginActivity.this);
			page.setExpire(LoginActivity.this);
			page.setVipCode(LoginActivity.this);
			SaveUserInfo.getInstance().setUser(page.getUserInfo(), LoginActivity.this);
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			sendSession();
			Class<?> forward = (Class<?>) getIntent().getSerializableExtra("forward");
			if (forward != null) {
				startActivity(new Intent(LoginActivity.this, forward));
			} else if (getIntent().getIntExtra("unLogin", 0) != 1) {
				startActivity(new Intent(LoginActivity.this, UserCenter.class));
			}
			finish();
		}
	}

	private void sendSession() {
		StoreHelper storeHelper = new StoreHelper(this);
		if (TextUtils.isEmpty(storeHelper.getString("sessionid"))) {
			return;
		}
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.login.syncapp");
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("session_id", storeHelper.getString("sessionid"));
			p.put("pcustID", SaveUserInfo.getInstance().getUser(this).getUserId());
			request.setParam(p);
			HttpUtils httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new JsonHttpResponseHandler());
		} catch (Exception e) {
			Log.i("上传session失败" + e);
		}
	}
}
