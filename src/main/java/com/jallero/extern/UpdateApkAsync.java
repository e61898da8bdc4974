/*
 * Downloads an update APK into the update directory while showing a circular progress dialog, then
 * opens the package installer or posts a notification. onPreExecute shows the dialog when apkInfo
 * is present. doInBackground streams the file in 1 KB chunks and publishes a percentage, which
 * onProgressUpdate feeds to mBar. onPostExecute closes the dialog and, on "success", picks install
 * or notification by interceptFlag. installApk and addNotificaction rebuild the same file name
 * that the download wrote.
 */
package com.jallero.extern;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallero.shop.activitys.layout.CircleProgressBar;
import com.jallero.trade.ApkInfo;
import com.jallero.util.SdCardUtils;
import com.jallero.yunkai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApkAsync extends AsyncTask<Integer, Integer, String> {
	private ApkInfo apkInfo;
	private Context context;
	/**
	 * Evaluated once when the class is initialized, so every download uses the same directory.
	 */
	private final static String savePath = SdCardUtils.getUpdateApkPath();
	private CircleProgressBar mBar;
	private int count;
	private Button down_back_btn;
	/**
	 * Set when the user closes the progress dialog. The download keeps running, and a successful
	 * result then posts a notification instead of opening the installer.
	 */
	private boolean interceptFlag = false;// 用于下载时标识遮罩层显示/取消
	private AlertDialog downloadDialog;
	private boolean force_update = false;
	private ImageView circlePointImg;

	public UpdateApkAsync(Context ctx, ApkInfo apkInfo, boolean force_update) {
		this.context = ctx;
		this.count = 0;
		this.apkInfo = apkInfo;
		this.force_update = force_update;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// When apkInfo is null the result is "fail", and no dialog or progress was shown.
		String result = "";
		// 没有更新信息，则直接返回失败
		if (apkInfo == null) {
			result = "fail";// 下载错误
		} else if (apkInfo != null) {// 有更新则直接执行下载
			InputStream inputStream = null;
			FileOutputStream output = null;
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				// A malformed apkPath throws here and the result becomes "fail". The file is named
				// after the version: for example, versionName "2.1" gives savePath +
				// "/apk_2.1.apk", and any existing file of that name is overwritten.
				URL url = new URL(apkInfo.getApkPath());
				String apkFile = savePath + "/apk_" + apkInfo.getVersionName()
						+ ".apk";
				File apkSavePath = new File(savePath);
				if (!apkSavePath.exists()) {
					apkSavePath.mkdirs();
				}
				URLConnection conn = url.openConnection();
				inputStream = conn.getInputStream();
				// Example: with a total of 2048000 bytes and 512000 read so far, progress is
				// (512000 / 2048000) * 100 = 25. getContentLength returns -1 when the server sends
				// no length.
				int totalLenght = conn.getContentLength();
				output = new FileOutputStream(apkFile);
				// 执行下载
				byte[] buffer = new byte[1024];
				int len = 0;
				int current = 0;
				int progress = 0;
				while ((len = (inputStream.read(buffer))) != -1) {
					current += len;
					progress = (int) (((float) current / totalLenght) * 100);
					// Progress is published once per read. A read may return fewer than 1024
					// bytes, so the same percentage can be published several times.
					this.publishProgress(progress);
					output.write(buffer, 0, len);
				}
				output.flush();
				result = "success";
			} catch (Exception e) {
				e.printStackTrace();
				result = "fail";// 下载错误
			} finally {
				// A failure while closing the streams turns the result into "fail", even after a
				// complete download.
				try {
					if (output != null) {
						output.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					result = "fail";// 下载错误
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		count = values[0];
		// Runs on the UI thread. mBar exists only because onPreExecute showed the dialog, and that
		// is the only case in which progress is published.
		mBar.setProgressNotInUiThread(count, circlePointImg);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		if (apkInfo != null) {
			showDownloadDialog();
		}
		super.onPreExecute();
	}

	private void showDownloadDialog() {
		downloadDialog = new AlertDialog.Builder(context).create();
		downloadDialog.setCanceledOnTouchOutside(false);
		// TYPE_SYSTEM_ALERT lets the dialog appear over other windows without an Activity context;
		// Android requires the SYSTEM_ALERT_WINDOW permission for it.
		downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		downloadDialog.show();
		downloadDialog.setContentView(R.layout.alert_down_layout);
		circlePointImg = (ImageView) downloadDialog.findViewById(R.id.circle_point_img);
		mBar = (CircleProgressBar) downloadDialog.findViewById(R.id.myProgress);
		mBar.setProgress(0,circlePointImg);
		down_back_btn = (Button) downloadDialog.findViewById(R.id.down_back_btn);
		down_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the dialog does not stop the download; it only changes what
				// onPostExecute does with a successful file.
				downloadDialog.cancel();
				interceptFlag = true;
			}
		});
		
	}

	@Override
	protected void onPostExecute(String result) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();// 下载完后关闭
		}
		if ("success".equals(result)) {
			if (!interceptFlag) {// 不处于拦截状态
				installApk();
			} else {// 处于拦截状态
				addNotificaction();
			}
		} else if ("netfail".equals(result)) {
			// 连接服务器失败，提示用户
			Toast.makeText(context, "连接服务器失败，请稍后重试。", Toast.LENGTH_LONG)
					.show();
		}
		super.onPostExecute(result);
	}

	// install the apk to phone just like other app(by address)
	private void installApk() {
		// If the file is missing, nothing is started.
		String apkFile = savePath + "/apk_" + apkInfo.getVersionName() + ".apk";
		File file = new File(apkFile);
		if (file.exists()) {
			Intent installApk = new Intent(Intent.ACTION_VIEW);
			installApk.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(installApk);// 安装APK
		}
	}

	private void addNotificaction() {
		NotificationManager m = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = R.drawable.icon;
		notification.tickerText = "软件包已经下载完成，请点击更新";

		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = -1;

		String apkFile = savePath + "/apk_" + apkInfo.getVersionName() + ".apk";
		File file = new File(apkFile);
		if (file.exists()) {
			Intent installApk = new Intent("android.intent.action.VIEW");
			installApk.setDataAndType(Uri.parse("file://" + apkFile),
					"application/vnd.android.package-archive");
			// FLAG_ONE_SHOT lets the pending intent be used only once. Posting with id 1 replaces
			// any earlier notification that has the same id.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					installApk, PendingIntent.FLAG_ONE_SHOT);

			notification.setLatestEventInfo(context, "软件更新:",
					"软件包已经下载完成，请点击更新", contentIntent);

			m.notify(1, notification);
		}
	}
}
