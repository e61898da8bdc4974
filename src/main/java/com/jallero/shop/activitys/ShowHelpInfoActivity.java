/*
 * Shows one help article. onCreate sets the title from the "context" extra, then Loading opens a
 * progress dialog and starts HttpRequestIntentService. The service gets a HelpPage for the "catId"
 * extra and a Messenger wrapping MyHandler. When the reply arrives, the handler renders it only if
 * this activity is on top of the task; otherwise it keeps a copy in pendingMsg, which onResume
 * sends back to the handler.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.jallero.pages.HelpPage;
import com.jallero.pages.Resource;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 帮助信息内容表现层
 * 
 */
public class ShowHelpInfoActivity extends Activity {
	private ImageButton helpInfo_back_imgbtn;
	private TextView tileName;
	private WebView helpInfo;
	private MyHandler handler;
	private MyProgressDialog myProgressDialog;
	private Message pendingMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_help_info);
		tileName = (TextView) findViewById(R.id.helpInfoName);
		helpInfo = (WebView) findViewById(R.id.helpInfoWebview);
		helpInfo_back_imgbtn = (ImageButton) findViewById(R.id.helpInfo_back_imgbtn);
		helpInfo_back_imgbtn.setOnClickListener(new HelpInfoOnClickListener());
		
		tileName.setText(getIntent().getStringExtra("context"));
		Loading();
		PushAgent.getInstance(this).onAppStart();

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (pendingMsg != null) {
			// The field is cleared before resending. If the activity is still not on top, the
			// handler stores the message again rather than losing it.
			Message m = pendingMsg;
			pendingMsg = null;
			handler.sendMessage(m);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void Loading() {
		myProgressDialog = new MyProgressDialog(this, "正在加载...");
		myProgressDialog.show();
		// The handler is created on the UI thread in onCreate, so replies delivered through the
		// Messenger are handled on the UI thread, where the WebView and dialog can be touched.
		handler = new MyHandler();
		Intent intent = new Intent(this, HttpRequestIntentService.class);
		HelpPage helpPage = new HelpPage(getApplicationContext(),
				getIntent().getStringExtra("catId"));

		intent.putExtra("requestPage", helpPage);
		intent.putExtra("messenger", new Messenger(handler));
		startService(intent);

	}

	class HelpInfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.helpInfo_back_imgbtn:
					ShowHelpInfoActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 接收服务返回的数据
		@Override
		public void dispatchMessage(Message msg) {
			// 此处可以更新UI
			super.dispatchMessage(msg);
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is fetched, and its top activity decides whether the reply is
			// rendered now or deferred.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			if (ShowHelpInfoActivity.class.getName().equals(runningTaskInfos.get(0).topActivity.getClassName().toString())) {
				// UI线程，更新帮助信息内容
				String strHtml = "";
				// The reply is the HelpPage parcelable stored under "responsePage".
				List<Resource> productsResourceContext = ((HelpPage) (msg.getData().getParcelable("responsePage"))).getPageResourceListByType("helpContent");
				WebSettings webSettings = helpInfo.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				// Only the last resource's text is kept. With two helpContent resources the second
				// is shown; with none an empty page loads.
				for (Resource res : productsResourceContext) {
					strHtml = res.getText();
				}
				helpInfo.getSettings().setSupportZoom(true);
				helpInfo.getSettings().setBuiltInZoomControls(true);
				ZoomButtonsController zoomButtonsController = new ZoomButtonsController(helpInfo);
				zoomButtonsController.getZoomControls().setVisibility(View.GONE);
				helpInfo.getSettings().setDefaultTextEncodingName("UTF-8");
				// Loading with a null base URL and utf-8 matches the default text encoding set
				// above.
				helpInfo.loadDataWithBaseURL(null, strHtml, "text/html", "utf-8", null);

				myProgressDialog.dismiss();
			} else {
				// Message.obtain(msg) copies the message, because the original is recycled once
				// dispatch returns.
				pendingMsg = Message.obtain(msg);
			}

		}
	}
}
