/*
 * Shows a card-opening form, lets the user pick sex from a two-item list and a birth date from a
 * date picker, and posts the entered values to the server under scope "customer.appcard.open".
 * onCreate inflates the layout and initView wires four views to the shared onClick, which
 * dispatches on the view id. The open button checks three required fields, then openCardRequest
 * sends the form through HttpUtils with a BindCardResponseHandler. That handler shows a progress
 * dialog for the life of the request, held in a field, and reports the outcome with a toast.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.core.ServiceRequest;
import com.jallero.conf.Log;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.yunkai.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCardActivity extends Activity implements View.OnClickListener{

	private ImageButton open_card_back;//返回
	private EditText open_edit_mobile;//手机号码
	private EditText open_edit_name;//姓名
	private EditText open_edit_passwd;//密码
	private EditText open_edit_nick;//昵称
	private TextView open_edit_sex;//性别
	private TextView open_edit_birth;//出生年月日
	private EditText open_edit_email;//邮箱
	private EditText open_edit_idcard;//身份证号
	private EditText open_edit_recommend;//推荐人
	private Button open_btn_open;//开卡按钮
	
	/**
	 * Created anew in onStart and cancelled in onFinish, so it always belongs to the latest
	 * request.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Replaced with a fresh instance on every open request.
	 */
	private HttpUtils httpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_card);
		// Must follow setContentView, because findViewById only finds views once the layout is
		// set.
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		open_card_back = (ImageButton) findViewById(R.id.open_card_back);
		open_edit_mobile = (EditText) findViewById(R.id.open_edit_mobile);
		open_edit_name = (EditText) findViewById(R.id.open_edit_name);
		open_edit_passwd = (EditText) findViewById(R.id.open_edit_passwd);
		open_edit_nick = (EditText) findViewById(R.id.open_edit_nick);
		open_edit_sex = (TextView) findViewById(R.id.open_edit_sex);
		open_edit_birth = (TextView) findViewById(R.id.open_edit_birth);
		open_edit_email = (EditText) findViewById(R.id.open_edit_email);
		open_edit_idcard = (EditText) findViewById(R.id.open_edit_idcard);
		open_edit_recommend = (EditText) findViewById(R.id.open_edit_recommend);
		open_btn_open = (Button) findViewById(R.id.open_btn_open);
		
		open_card_back.setOnClickListener(this);
		open_edit_sex.setOnClickListener(this);
		open_edit_birth.setOnClickListener(this);
		open_btn_open.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_card_back:
			finish();
			break;
		case R.id.open_edit_sex:
			// Final because the anonymous listener reads it; which is the tapped index, 0 or 1.
			final String[] sexItems = new String[]{"男", "女"};
			new AlertDialog.Builder(this).setItems(sexItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					open_edit_sex.setText(sexItems[which]);
				}
			}).show();
			break;
		// Braces scope the local Calendar to this case.
		case R.id.open_edit_birth: {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so picking 5 March 2000 gives (2000, 2, 5) and
					// the text "2000-03-05". Locale.US keeps the digits ASCII whatever the device
					// locale.
					open_edit_birth.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
		case R.id.open_btn_open:
			// Only mobile, name and password are required, checked in that order. The first empty
			// one gets a toast and stops the request. Every other field is sent even when blank.
			if(TextUtils.isEmpty(open_edit_mobile.getText())){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(open_edit_name.getText())){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(open_edit_passwd.getText())){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else{
				openCardRequest();
			}
			break;
		}
	}
	
	/**
	 * 开卡请求
	 */
	private void openCardRequest(){
		try {
			// Keys are the field names sent to the server. Sex and birthday are sent as the
			// displayed text, or empty if never picked.
			Map<String, Object> parmas = new HashMap<String, Object>();
			parmas.put("mobile", open_edit_mobile.getText().toString());
			parmas.put("name", open_edit_name.getText().toString());
			parmas.put("pwd", open_edit_passwd.getText().toString());
			parmas.put("nickName", open_edit_nick.getText().toString());
			parmas.put("sexy", open_edit_sex.getText().toString());
			parmas.put("birthday", open_edit_birth.getText().toString());
			parmas.put("email", open_edit_email.getText().toString());
			parmas.put("IDcard", open_edit_idcard.getText().toString());
			parmas.put("recommender", open_edit_recommend.getText().toString());
			
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("customer.appcard.open");
			request.setParam(parmas);
			httpUtils = new HttpUtils(this);
			// The URL is set before the params and the post.
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.post(new BindCardResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class BindCardResponseHandler extends JsonHttpResponseHandler{

		@Override
		public void onStart() {//请求开始
			super.onStart();
			myProgressDialog = new MyProgressDialog(OpenCardActivity.this, "正在加载...");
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
			Log.i("开卡返回==response="+response);
			try {
				// Only a JSON "code" of 200 counts as success. Any other value shows the failure
				// toast. A missing or non-integer code throws and is only printed, with no toast.
				if(response.getInt("code") == 200){
					Toast.makeText(OpenCardActivity.this, "开卡成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(OpenCardActivity.this, "开卡失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("开卡返回==errorResponse="+ errorResponse);
			// Shown for every failed request, whatever the status code or error body.
			Toast.makeText(OpenCardActivity.this, "开卡失败", Toast.LENGTH_SHORT).show();
		}
	}

}
