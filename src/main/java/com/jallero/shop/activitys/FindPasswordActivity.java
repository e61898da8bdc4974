/*
 * Forgot-password screen: tapping the get-password button rejects an empty account name, otherwise
 * shows a progress dialog and starts HttpRequestIntentService with a ForgetPasswordPage and a
 * Messenger. The service's reply comes back to MyHandler, which closes the dialog and shows the
 * returned message in an alert. The back button just finishes the activity. myProgressDialog is
 * shared by the click path and the reply handler, so a reply is only expected after a click has
 * created it.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jallero.pages.ForgetPasswordPage;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;


/**
 * 忘记密码页面
 */
public class FindPasswordActivity extends Activity {

	/** 返回。找回密码 */
	private ImageButton findPassword_back_imgbtn = null;
	/** 获取密码。找回密码 */
	private Button getPasswordBtn = null;
	/** 用于用户填写会员名。找回密码 */
	private EditText userAccout_edittext = null;
	/** 进度框 */
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		findPassword_back_imgbtn = (ImageButton) findViewById(R.id.findPassword_back_imgbtn);
		getPasswordBtn = (Button) findViewById(R.id.getPasswordBtn);
		userAccout_edittext = (EditText) findViewById(R.id.userAccout_edittext);
		// A single listener class serves both buttons and tells them apart by view id.
		findPassword_back_imgbtn.setOnClickListener(new FindPasswordOnClickListener());
		getPasswordBtn.setOnClickListener(new FindPasswordOnClickListener());

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls in onResume and onPause are kept paired so each visible period is
		// recorded as one session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class FindPasswordOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.findPassword_back_imgbtn:
				finish();
				break;
			// 获取密码
			case R.id.getPasswordBtn:
				// Only a zero-length field is rejected; a name made of spaces still goes to the
				// service.
				if (userAccout_edittext.getText().length() == 0) {
					Toast.makeText(FindPasswordActivity.this, "会员名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Each valid tap builds a new dialog and overwrites the field, so the reply
					// handler dismisses whichever dialog was created last.
					myProgressDialog = new MyProgressDialog(FindPasswordActivity.this, "正在找回密码，请稍候...");
					myProgressDialog.show();
					Intent intent = new Intent(FindPasswordActivity.this, HttpRequestIntentService.class);
					ForgetPasswordPage forgetPasswordPage = new ForgetPasswordPage(getBaseContext(), userAccout_edittext
							.getText().toString());
					intent.putExtra("requestPage", forgetPasswordPage);
					// The handler is created here on the UI thread, so the no-argument constructor
					// binds it to the main Looper and the reply runs on the UI thread.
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
	 * 经过IntentServece服务请求页面结果 回调
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The dialog and alert are skipped while the activity is finishing, so nothing is
			// shown on a closing window.
			if (!FindPasswordActivity.this.isFinishing()) {
				myProgressDialog.dismiss();
				ForgetPasswordPage forgetPasswordPage = (ForgetPasswordPage) msg.getData().getParcelable("responsePage");
				String message = forgetPasswordPage.getMessage();
				AlertDialog.Builder builder = new AlertDialog.Builder(FindPasswordActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// With a null message the progress dialog is still closed, but no alert appears.
				if (message != null) {
					builder.create().show();
				}
			}

		}

	}
}
