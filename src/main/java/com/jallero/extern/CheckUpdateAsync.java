/*
 * Runs the same "apkcheck" version query as CheckUpdate, but on a worker thread, and on success
 * shows an update dialog from the UI thread. doInBackground POSTs the installed versionCode and
 * versionName and fills apkInfo from the response's "data". It returns "new" for status 200,
 * "lastest" for any other status, or null after any exception. onPostExecute shows the dialog only
 * for "new". The dialog's download button sends an UPDATE_ACTION_PROCESS broadcast carrying
 * apkInfo, so whatever receives that broadcast does the download.
 */
package com.jallero.extern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.pages.LoginPage;
import com.jallero.trade.ApkInfo;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;
import com.jallero.yunkai.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateAsync extends AsyncTask<Integer, Integer, String> {
	private Context context;
	private AlertDialog dialog;
	private static final String NOTE = "亲，有最新的软件包，赶紧下载吧~";
	/**
	 * Written in doInBackground and read by the download button listener. AsyncTask makes the
	 * worker's writes visible to onPostExecute and to whatever runs after it on the UI thread.
	 */
	private ApkInfo apkInfo;

	public CheckUpdateAsync(Context ctx) {
		this.context = ctx;
	}

	@Override
	protected String doInBackground(Integer... params) {
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("apkcheck");
		// params-api
		srq.putParams("api", "YOUR_API_KEY");
		// params-ver
		srq.putParams("ver", "1.0");
		// params-req
		new DeviceInfo(context).getBaseStr();
		LoginPage.getUserid(context);
		srq.putParams("req", "YOUR_REQ_TOKEN");
		// 构建参数
		Map<String, Object> versionInfo = new HashMap<String, Object>();
		// A failed package lookup sends versionCode 0 and versionName null.
		versionInfo.put("versionCode", getCurrentVersionCode());
		versionInfo.put("versionName", getCurrentVersionName());
		
		try {
			// params-param
			srq.putParams("param", JsonUtil.MapToJSON(versionInfo));
			HttpRequestInstance request = new HttpRequestInstance();
			request.setHttpRequestURL(srq.getScope());
			request.setHttpRequestMethod("POST");
			request.setHttpRequestParams(srq.getParam());
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(
					request.getHttpRequestInstance()));
			// A 200 body without "data", "apkPath", "versionCode" or "versionName" throws
			// JSONException, so the result becomes null and no dialog appears.
			if (request.getHttpResponseStatusCode() == 200) {
				String res = request.getHttpResponseString();
				// 返回结果集
				JSONObject jo = new JSONObject(res).getJSONObject("data");
				apkInfo = new ApkInfo();
				apkInfo.setApkPath(jo.getString("apkPath"));
				apkInfo.setVersionCode(jo.getInt("versionCode"));
				apkInfo.setVersionName(jo.getString("versionName"));
				return "new";
			} else {
				return "lastest";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Written as "new".equals(result) because result is null after an exception.
		if("new".equals(result)){
			showNoticeDialog();
		}
		super.onPostExecute(result);
	}

	private void showNoticeDialog() {
		// 构造对话框
		dialog = new AlertDialog.Builder(context).create();

		View view = LayoutInflater.from(context).inflate(
				R.layout.my_alert_dialog, null);
		// show() comes before setContentView so the custom layout replaces the one AlertDialog
		// installs on first show. The findViewById calls below depend on that order.
		dialog.show();
		// Only the two buttons can close the dialog.
		dialog.setCancelable(false);

		dialog.setContentView(view);
		TextView dialog_title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) dialog
				.findViewById(R.id.dialog_message);
		Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);

		dialog_title.setText("软件版本更新");
		dialog_message.setText(NOTE);
		// 更新
		dialog_ok.setText("下载");
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent
						.setAction("com.jallero.yunkai.action.UPDATE_ACTION_PROCESS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The receiver reads the download path and version from the "apkInfo" extra. The
				// action and the default category must match its intent filter.
				intent.putExtra("apkInfo", apkInfo);
				dialog.dismiss();
				context.sendBroadcast(intent);
			}
		});
		// 稍后更新
		dialog_cancel.setText("以后再说");
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only dismisses the dialog; unlike CheckUpdate, this class has no forced-update
				// case.
				dialog.dismiss();
			}
		});
	}

	private String getCurrentVersionName() {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String versionName = null;
		try {
			// Returns null if this app's own package cannot be found.
			pi = pm.getPackageInfo("com.jallero.yunkai", 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private int getCurrentVersionCode() {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		int versionCode = 0;
		try {
			// Returns 0 if the package lookup fails.
			pi = pm.getPackageInfo("com.jallero.yunkai", 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
