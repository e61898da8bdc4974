/*
 * Shows the locally stored scan history and turns a tapped entry into an action. onStart reads the
 * "scanHistoryData" string from StoreHelper and decodes it with DataStoreUtil. It keeps at most
 * ten entries and switches between the list view and the empty view. A tapped entry that matches
 * checkUrl opens WebViewResActivity. An all-digit entry is sent as a BarcodePage to
 * HttpRequestIntentService with a Messenger around MyHandler, and MyHandler then opens
 * Product_detailsActivity for the returned product id or shows a toast; the other buttons open
 * manual input or the camera scanner, or delete the stored history.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.core.StoreHelper;
import com.jallero.pages.BarcodePage;
import com.jallero.shop.activitys.util.DataStoreUtil;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;

public class ZBarResultActivity extends Activity {
	/**
	 * History entries decoded from the stored string and cut to at most ten in onStart; it stays
	 * null until a non-empty history has been decoded.
	 */
	private List<String> scanHistoryList;
	private ListView scanHistoryResult;
	private Button scanBarCode;
	private Button inputBarCode;
	private ImageButton zBarBack;
	private ImageButton deleteScanHistory;
	private RelativeLayout visibleData;
	private LinearLayout noHistoryData;
	private Button input;
	private Button scan;
	private StoreHelper helper;
	private MyProgressDialog myProgressDialog;
	//正则(判断是否是URL)
	private String checkUrl = "(http|ftp|https):\\/\\/([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
	//正则（判断是否是数字）
	private String checkNum = "^[0-9]*$";
	/**
	 * Set by MyHandler from the service reply and read only there, right after it is set.
	 */
	private String productId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zbar_result);
		prepareView();
		helper = new StoreHelper(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示缓存中的扫描结果
		String scanHistoryData = helper.getString("scanHistoryData");
		if (!TextUtils.isEmpty(scanHistoryData)) {
			try {
				scanHistoryList = DataStoreUtil.stringToList(scanHistoryData);
				// Keeps only the first ten entries: with 13 items the loop removes indices 12, 11
				// and 10 in that order; walking backwards keeps the indices still to be removed
				// valid.
				if(scanHistoryList.size()>10){
					for(int i=scanHistoryList.size()-1;i>=10;i--){
						scanHistoryList.remove(i);
					}
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
						R.layout.scan_history_item, scanHistoryList);
				scanHistoryResult.setAdapter(arrayAdapter);
				visibleData.setVisibility(View.VISIBLE);
				noHistoryData.setVisibility(View.GONE);
				deleteScanHistory.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			visibleData.setVisibility(View.GONE);
			noHistoryData.setVisibility(View.VISIBLE);
			deleteScanHistory.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化布局
	 */
	private void prepareView() {
		visibleData = (RelativeLayout) findViewById(R.id.scan_history);
		scanHistoryResult = (ListView) findViewById(R.id.scan_history_result);
		noHistoryData = (LinearLayout) findViewById(R.id.no_scan_history);
		scanBarCode = (Button) findViewById(R.id.scan_bar_code);
		inputBarCode = (Button) findViewById(R.id.input_bar_code);
		deleteScanHistory = (ImageButton) findViewById(R.id.delete_scan_history);
		input = (Button) findViewById(R.id.no_input_bar_code);
		scan = (Button) findViewById(R.id.no_scan_bar_code);
		zBarBack = (ImageButton) findViewById(R.id.zBar_back);
		// Every button routes to a MyOnClick, which picks the action by the clicked view's id.
		scanBarCode.setOnClickListener(new MyOnClick());
		inputBarCode.setOnClickListener(new MyOnClick());
		deleteScanHistory.setOnClickListener(new MyOnClick());
		zBarBack.setOnClickListener(new MyOnClick());
		input.setOnClickListener(new MyOnClick());
		scan.setOnClickListener(new MyOnClick());
		scanHistoryResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Reused across clicks; each branch that starts something first assigns a new
					// Intent to it.
					Intent resultIntent = null;

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int arg2, long arg3) {
						TextView tv = (TextView) view
								.findViewById(R.id.bar_code);
						// The row's bar_code text with surrounding spaces removed; String.matches
						// below only succeeds when the whole string fits the pattern.
						String barCode = tv.getText().toString().trim();
						if (TextUtils.isEmpty(barCode.trim())) {
							Toast.makeText(ZBarResultActivity.this, "请输入条码",
									2000).show();
						} else if(barCode.matches(checkUrl)){
							resultIntent=new Intent(ZBarResultActivity.this, WebViewResActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("URL", barCode);
							resultIntent.putExtras(bundle);
							startActivity(resultIntent);
						}else if (barCode.matches(checkNum)){
							// An empty string would also match ^[0-9]*$, but the earlier isEmpty
							// check has already caught it.
							resultIntent = new Intent(ZBarResultActivity.this,
									HttpRequestIntentService.class);
							BarcodePage barcodePage = new BarcodePage(
									ZBarResultActivity.this, barCode);
							resultIntent.putExtra("requestPage", barcodePage);
							// The Messenger wraps a MyHandler bound to this thread's Looper, so
							// the service's reply is dispatched back on the UI thread.
							resultIntent.putExtra("messenger", new Messenger(
									new MyHandler()));
							startService(resultIntent);
							// Kept in the field so that MyHandler can dismiss it when the reply
							// arrives.
							myProgressDialog = new MyProgressDialog(
									ZBarResultActivity.this, "正在查询,请稍后...");
							myProgressDialog.show();
						}else{
							Toast.makeText(ZBarResultActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 监听器
	 */
	@SuppressLint("ShowToast")
	class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Both navigation cases finish this activity after starting the next one, so it does
			// not stay on the back stack.
			switch (v.getId()) {
			case R.id.input_bar_code:// 输入条码
			case R.id.no_input_bar_code:
				intent.setClass(ZBarResultActivity.this,
						InputBarCodeActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.zBar_back:
				finish();
				break;
			case R.id.delete_scan_history:
				// Removes only the stored string; the next onStart then takes the empty branch and
				// shows the no-history view.
				helper.remove("scanHistoryData");
				visibleData.setVisibility(View.GONE);
				noHistoryData.setVisibility(View.VISIBLE);
				deleteScanHistory.setVisibility(View.GONE);
				break;
			case R.id.scan_bar_code://扫描条码
			case R.id.no_scan_bar_code:
				intent.setClass(ZBarResultActivity.this,
						MipcaActivityCapture.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}



	class MyHandler extends Handler {
		public MyHandler() {
			super();
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			BarcodePage barcodePage = (BarcodePage) msg.getData()
					.getParcelable("responsePage");
			productId = barcodePage.getProductId();
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			// A null or empty productId means no product was found; otherwise Integer.valueOf
			// needs a decimal integer string, so "42" becomes 42.
			if (!TextUtils.isEmpty(productId)) {
				Intent intent = new Intent(ZBarResultActivity.this,
						Product_detailsActivity.class);
				intent.putExtra("productId", Integer.valueOf(productId));
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(ZBarResultActivity.this, "商品不存在",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
