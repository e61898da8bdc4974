package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.jallero.conf.Log;
import com.jallero.core.StoreHelper;
import com.jallero.pages.BarcodePage;
import com.jallero.shop.activitys.util.DataStoreUtil;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;

import java.io.IOException;

import org.json.JSONException;

/**
 * 扫描条码：相机预览帧用ZXing解码，结果同InputBarCodeActivity手输条码的处理
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private String checkUrl = "(http|ftp|https):\\/\\/([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
	private String checkNum = "^[0-9]*$";
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private boolean hasSurface;
	private boolean handling;
	private String lastCode;
	private SurfaceHolder holder;
	private StoreHelper storeHelper;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeHelper = new StoreHelper(this);
		FrameLayout layout = new FrameLayout(this);
		SurfaceView surfaceView = new SurfaceView(this);
		layout.addView(surfaceView);
		TextView hint = new TextView(this);
		hint.setText("将条码放入取景框内，即可自动扫描");
		hint.setGravity(Gravity.CENTER);
		layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.getNumberOfCameras() == 0 ? null : Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Log.i("没有可用的相机");
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.i("相机预览失败：" + e);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handling || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = decode(data, size.width, size.height);
		if (code != null && !code.equals(lastCode)) {
			handleDecode(code);
		}
	}

	/**
	 * 解码一帧（Y平面在前的YUV数据）；先按原方向，再转90度（竖屏拿着一维码）
	 */
	public String decode(byte[] data, int width, int height) {
		String text = decodeLuminance(data, width, height);
		if (text == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			text = decodeLuminance(rotated, height, width);
		}
		return text;
	}

	private String decodeLuminance(byte[] data, int width, int height) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 处理扫描结果：网址打开网页，数字条码查询商品，其他提示扫描失败
	 */
	public void handleDecode(String code) {
		lastCode = code;
		handling = true;
		if (code.matches(checkUrl)) {
			saveRecord(code);
			Intent intent = new Intent(this, WebViewResActivity.class);
			intent.putExtra("URL", code);
			startActivity(intent);
			finish();
		} else if (code.matches(checkNum)) {
			Intent intent = new Intent(this, HttpRequestIntentService.class);
			intent.putExtra("requestPage", new BarcodePage(this, code));
			intent.putExtra("messenger", new Messenger(new BarcodeHandler(code)));
			startService(intent);
			myProgressDialog = new MyProgressDialog(this, "正在查询,请稍后...");
			myProgressDialog.show();
		} else {
			handling = false;
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void saveRecord(String code) {
		try {
			DataStoreUtil.reserveSearchRecord(storeHelper, "scanHistoryData", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class BarcodeHandler extends Handler {
		private final String code;

		BarcodeHandler(String code) {
			this.code = code;
		}

		@Override
		public void handleMessage(Message msg) {
			BarcodePage barcodePage = msg.getData().getParcelable("responsePage");
			String productId = barcodePage == null ? null : barcodePage.getProductId();
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (!TextUtils.isEmpty(productId) && TextUtils.isDigitsOnly(productId)) {
				saveRecord(code);
				Intent intent = new Intent(MipcaActivityCapture.this, Product_detailsActivity.class);
				intent.putExtra("productId", Integer.parseInt(productId));
				startActivity(intent);
				finish();
			} else {
				handling = false;
				Toast.makeText(MipcaActivityCapture.this, "商品不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
