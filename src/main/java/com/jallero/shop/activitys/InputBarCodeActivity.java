/*
 * Manual barcode entry: the OK button trims the typed text and sorts it three ways. A URL opens in
 * WebViewResActivity, an all-digit code goes to HttpRequestIntentService for lookup, and anything
 * else shows a failure toast. For the lookup, a Messenger wrapping MyHandler travels in the
 * service Intent, and the reply carries a BarcodePage whose product id opens
 * Product_detailsActivity. Both the URL branch and the handler save the shared barCode field to
 * the "scanHistoryData" search record. Umeng analytics and push hooks run in the lifecycle
 * methods.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jallero.core.StoreHelper;
import com.jallero.pages.BarcodePage;
import com.jallero.shop.activitys.util.DataStoreUtil;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.service.HttpRequestIntentService;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;

public class InputBarCodeActivity extends Activity  {
	
	private EditText barCodeView;
	private Button ok,cancel;
	private ImageButton back,clear_input;
	private String checkUrl = "(http|ftp|https):\\/\\/([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?"; 
	/**
	 * Also matches an empty string, but empty input is rejected before this check runs.
	 */
	private String checkNum = "^[0-9]*$";//检验条形码是否为纯数字
	private String productId = null;
	
	private MyProgressDialog myProgressDialog;
	private StoreHelper storeHelper;
	/**
	 * Set on each OK press and read later by MyHandler, so the history entry saved after a lookup
	 * is the code most recently submitted.
	 */
	private String barCode = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_bar_code);
		barCodeView = (EditText) findViewById(R.id.bar_code);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		back = (ImageButton) findViewById(R.id.button_back);
		clear_input = (ImageButton) findViewById(R.id.clear_input);
		ok.setOnClickListener(new MyClickListener());
		cancel.setOnClickListener(new MyClickListener());
		back.setOnClickListener(new MyClickListener());
		clear_input.setOnClickListener(new MyClickListener());
		barCodeView.addTextChangedListener(new EditTextWatcher());
		storeHelper = new StoreHelper(this);
		PushAgent.getInstance(this).onAppStart();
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
	class MyHandler extends Handler{
		
		public MyHandler() {
			super();
		}
		
		public MyHandler(Looper L) {
			super(L);
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			BarcodePage barcodePage = msg.getData().getParcelable("responsePage");
			productId = barcodePage.getProductId();
			if (myProgressDialog!=null)
				myProgressDialog.dismiss();
			// A non-empty id is parsed with Integer.valueOf, opens the detail page, records the
			// barcode in history and closes this screen. An empty or null id keeps the screen open
			// and shows a "not found" toast.
			if (!TextUtils.isEmpty(productId)) {
				Intent intent = new Intent(InputBarCodeActivity.this,Product_detailsActivity.class);
				intent.putExtra("productId", Integer.valueOf(productId));
		        startActivity(intent);
		        try {
					DataStoreUtil.reserveSearchRecord(storeHelper, "scanHistoryData", barCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        finish();
			}
			else {
				Toast.makeText(InputBarCodeActivity.this, "商品不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	class MyClickListener implements View.OnClickListener {
		
		private Intent resultIntent = null;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
			case R.id.cancel:
				finish();
				break;
			case R.id.clear_input:
				barCodeView.setText("") ;
				break;
			case R.id.ok:
				barCode = barCodeView.getText().toString().trim();
				String result = "";  
				// Checked first, so neither pattern runs on empty input.
				if (TextUtils.isEmpty(barCode)) {
					Toast.makeText(InputBarCodeActivity.this, "请输入条码", 2000).show();
					return ;
				} 
				// The URL branch opens the page and saves history right away but leaves this
				// screen open.
				if (barCode.matches(checkUrl)) {
					resultIntent = new Intent(InputBarCodeActivity.this, WebViewResActivity.class);    
					Bundle rb = new Bundle();         //将值put进bundle对象
			        rb.putString("URL", barCode);
			        resultIntent.putExtras(rb);
		            startActivity(resultIntent);
		            try {
						DataStoreUtil.reserveSearchRecord(storeHelper, "scanHistoryData", barCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (barCode.matches(checkNum)) {
					resultIntent = new Intent(InputBarCodeActivity.this,HttpRequestIntentService.class);
					BarcodePage barcodePage = new BarcodePage(InputBarCodeActivity.this, barCode);
					resultIntent.putExtra("requestPage", barcodePage);
					// The service replies into MyHandler through this Messenger, and MyHandler
					// dismisses the progress dialog shown next.
					Messenger messenger = new Messenger(new MyHandler());
					resultIntent.putExtra("messenger", messenger);
					startService(resultIntent);
					myProgressDialog = new MyProgressDialog(InputBarCodeActivity.this, "正在查询,请稍后...");
					myProgressDialog.show();
				} else {
					result = "扫描失败";
					Toast.makeText(InputBarCodeActivity.this, result, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s; clearing through the clear_input button fires
			// this too and hides the button.
			if (TextUtils.isEmpty(barCodeView.getText())) {
				clear_input.setVisibility(View.GONE);
			} else {
				clear_input.setVisibility(View.VISIBLE);
			}
		}
	}
}
