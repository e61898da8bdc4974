/*
 * On each start, sends the installed version code, version name and platform 0 to the
 * "app.versionUpdate.update" scope and parses the JSON reply. A reply code of 200 fills apkInfo
 * and force_update, and myHandler shows a system-alert dialog with the change log. Any other code,
 * or a failed request, makes myHandler stop the service. Confirm closes the dialog and starts
 * UpdateApkAsync; cancel exits the app when the update is forced, otherwise it only closes the
 * dialog.
 */
package com.jallero.shop.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.extern.UpdateApkAsync;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.ApkInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
	private ApkInfo apkInfo;
	/**
	 * Set only from a 200 reply, before the handler message; the dialog buttons read it later.
	 */
	private boolean force_update;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		requestUpdate();
	}
	/*
	 * 发送检测版本更新请求
	 */
	private void requestUpdate() {
		try {
			// 准备请求参数
			// 获取bundleVersion
			Map<String, Object> versionInfo = new HashMap<String, Object>();
			versionInfo.put("bundleVersion", getCurrentVersionCode());
			versionInfo.put("versionName", getCurrentVersionName());
			versionInfo.put("platform", 0); // 0为android平台

			// 准备请求数据
			ServiceRequest srq = new ServiceRequest(this);
			srq.setScope("app.versionUpdate.update");
			srq.setParam(versionInfo);

			// 执行api的地方
			HttpUtils httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(srq);
			httpUtils.get(new MyResponseHandler());
			Log.i("版本更新请求参数：" + srq.getParam());
		} catch (Exception e) {
		}
	}
	
	class MyResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=======版本更新response=" + response);
			// 判断是否需要更新
			try {
				// This is the "code" inside the JSON body, not the HTTP statusCode; a missing key
				// throws JSONException, which is printed, and no handler message is sent.
				int code = response.getInt("code");
				if (code == 200) {
					JSONObject data = response.getJSONObject("data");

					apkInfo = new ApkInfo();
					//封装ApkInfo对象
					apkInfo.setApkPath(data.getString("apkPath"));
					apkInfo.setVersionCode(data.getInt("versionCode"));
					apkInfo.setVersionName(data.getString("versionName"));
					apkInfo.setChangeLog(data.getString("changeLog"));
					// A missing key among the five throws before sendEmptyMessage(1), so the
					// dialog is not shown.
					force_update = data.getBoolean("force_update");
					
					myHandler.sendEmptyMessage(1);
				} else {
					myHandler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("=======版本更新errorResponse=" + errorResponse);
			myHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the service, and
	 * the dialog is built on that thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopService(new Intent(UpdateService.this, UpdateService.class));
				break;
			case 1:
				final AlertDialog dialog = new AlertDialog.Builder(
						UpdateService.this).create();
				dialog.setCanceledOnTouchOutside(false);
				// The window type lets a dialog with a Service context show without an activity
				// window; it needs the system-alert-window permission.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
				// setContentView comes after show() because AlertDialog installs its own content
				// when it is first shown, which would replace a layout set earlier.
				dialog.setContentView(R.layout.alert_update_layout);
				TextView changeLog = (TextView) dialog
						.findViewById(R.id.update_message);
				Button cancel = (Button) dialog
						.findViewById(R.id.update_cancel);
				Button confirm = (Button) dialog
						.findViewById(R.id.update_confirm);
				
				changeLog.setText(apkInfo.getChangeLog());
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a forced update, cancel quits the whole application instead of
						// dismissing the dialog.
						if(force_update){
							ShopApplication.getApplicationInstance().exit();
						}else{
							dialog.cancel();
						}
					}
				});
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						UpdateApkAsync updateApk = new UpdateApkAsync(UpdateService.this, apkInfo, force_update);
						updateApk.execute(10);
					}
				});
				// The service is stopped once the dialog is up; the listeners still hold
				// UpdateService.this for UpdateApkAsync.
				stopService(new Intent(UpdateService.this, UpdateService.class));
				break;
			}
		};
	};
	
	/**
	 * 获取当前软件版本名（versionName）
	 * @return
	 */
	private String getCurrentVersionName() {
		String versionNumber = null;
		try {
			// Looks up the fixed package name "com.jallero.yunkai"; if it is not found, null is
			// returned and sent as versionName.
			versionNumber = getPackageManager().getPackageInfo("com.jallero.yunkai", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionNumber;
	}
	// 获取当前软件版本号（versionCode）
	
	private int getCurrentVersionCode() {
		// Stays 0 if the package lookup fails, so the server then receives bundleVersion 0.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo("com.jallero.yunkai",0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
