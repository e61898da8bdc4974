/*
 * Collects a feedback message and a phone number and checks both. It then sends an AddSuggestPage
 * to HttpRequestIntentService together with a Messenger wrapping MyHandler. The service's reply
 * comes back as a Message whose "responsePage" parcelable tells the handler whether to finish the
 * screen or show an error. The push agent starts in onCreate, and the analytics calls run in
 * onResume and onPause.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jallero.pages.AddSuggestPage;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedBackActivity extends Activity {
	private Button submitFeedBackBtn;
	private ImageButton back_imageBtn;
	private EditText feedBackContentEditText, submitFeedBackPhone;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		back_imageBtn = (ImageButton) findViewById(R.id.feedBack_back_imgbtn);
		feedBackContentEditText = (EditText) findViewById(R.id.feedBackContentEditText);
		submitFeedBackPhone = (EditText) findViewById(R.id.FeedBackPhone);
		submitFeedBackBtn = (Button) findViewById(R.id.submitFeedBackBtn);
		back_imageBtn.setOnClickListener(new FeedBackOnClickListener());
		// Both buttons get their own instance of the same listener class, which switches on the
		// view id.
		submitFeedBackBtn.setOnClickListener(new FeedBackOnClickListener());
		//添加推送服务
		 PushAgent.getInstance(this).onAppStart();//友盟推送
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
//	统计 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	class FeedBackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedBack_back_imgbtn:
				// 返回按钮
				FeedBackActivity.this.finish();
				break;
			case R.id.submitFeedBackBtn:
				// 提交意见
				if (feedBackContentEditText.getText().toString().equals("")) {
					Toast.makeText(FeedBackActivity.this, "提交意见不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else if (submitFeedBackPhone.getText().toString().equals("")) {
					Toast.makeText(FeedBackActivity.this, "联系方式不能为空！", Toast.LENGTH_SHORT)
							.show();
				}else if(!isMobileNO(submitFeedBackPhone.getText().toString())){
					Toast.makeText(FeedBackActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT)
					.show();
				}
				else {
					// 1.显示加载框
					Loading();

					// 2.构造提交意见
					AddSuggestPage commitFeedback = new AddSuggestPage(
							FeedBackActivity.this, feedBackContentEditText
									.getText().toString(),
							submitFeedBackPhone.getText().toString());

					// 3.开启服务 进行网络请求
					Intent intent = new Intent(FeedBackActivity.this,
							HttpRequestIntentService.class);
					intent.putExtra("requestPage", commitFeedback);
					// The Handler is constructed on the UI thread without a Looper argument, so it
					// binds to the main looper and its replies can update views directly.
					intent.putExtra("messenger", new Messenger(new MyHandler()));
					startService(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载进度条
	 */
	private void Loading() {
		// Creates and shows a new dialog on each submit and stores it in myProgressDialog, which
		// MyHandler dismisses when the reply arrives.
		myProgressDialog = new MyProgressDialog(this, "正在提交，请稍等...");
		myProgressDialog.show();
	}

	/**
	 * 验证手机合法性
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9. For example,
		// 13812345678 matches, while 12812345678 and +8613812345678 do not.
		String check = "^(1[3-9][0-9]{1})[0-9]{8}$";
		Pattern p = Pattern.compile(check);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 声明一个用于服务之间的通信的Messager
	 */
	// 处理请求获取的数据,填充界面
	class MyHandler extends Handler {

		public MyHandler() {
			super();
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, then the reply is handled here.
			super.dispatchMessage(msg);

			try {
				// 页面未关闭时处理
				if (!FeedBackActivity.this.isFinishing()) {
					AddSuggestPage addSuggestPage = (AddSuggestPage) msg
							.getData().getParcelable("responsePage");
					if (addSuggestPage.getIsSuccess()) {
						myProgressDialog.dismiss();
						Toast.makeText(FeedBackActivity.this, "意见提交成功，感谢您对我们的支持!",
								Toast.LENGTH_SHORT).show();
						FeedBackActivity.this.finish();
					} else {
						// 1.隐藏提交框
						myProgressDialog.dismiss();
						String responseMsg = addSuggestPage.getMessage();
						if (responseMsg != null) {
							// On failure, the message text is parsed as JSON and the error is read
							// from data.message. If that key is absent, no toast appears, and a
							// parse error falls through to the outer catch, which prints the stack
							// trace. In both cases the dialog is already dismissed.
							JSONObject jsonObject = new JSONObject(responseMsg);
							jsonObject = jsonObject.getJSONObject("data");
							if (jsonObject.has("message")) {
								// 2.提示错误
								Toast.makeText(
										FeedBackActivity.this,
										"提交意见反馈失败："
												+ jsonObject
														.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// 2.提示错误
							Toast.makeText(FeedBackActivity.this, "提交意见反馈失败,请重试!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
