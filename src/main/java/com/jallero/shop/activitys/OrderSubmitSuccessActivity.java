/*
 * Shows an order's number, amount due and payment state, and lets the user pay an unpaid order
 * with Alipay or WeChat Pay. onCreate reads the order fields from the launching Intent, builds the
 * view, and, when payStatus is "1", reveals a row for each of the two pay ways found in payList.
 * Tapping a row sets the selection flags and payTypeID; tapping pay asks the server for signed
 * payment data, and the matching response handler passes it to the Alipay SDK on a worker thread
 * or to the WeChat API. Alipay results come back through mHandler on the main thread, and a
 * receiver registered for the activity's lifetime hides the pay button when its broadcast arrives.
 */
package com.jallero.shop.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.partner.alipay.PayResult;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.PayWay;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.util.WeixinPayOnlineUtil;
import com.jallero.yunkai.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitSuccessActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout submit_note_layout;
	private CheckBox title_option_box;
	private TextView shippingMethod_tv;
	private LinearLayout option_layout;
	private View close_title_View;
	private TextView billNo_txt;
    private TextView totalPay_txt;
    private TextView order_state_txt;
    private LinearLayout onlint_layout;
    private LinearLayout alipay_layout;
    private ImageView alipay_check;
    private LinearLayout weixin_layout;
    private ImageView weixin_check;
    private LinearLayout btn_layout;
    private Button btn_toDetail;
    private Button btn_pay;
    /**
     * Indexes into payList of the Alipay and WeChat entries, recorded by the loop in onCreate;
     * they stay -1 when payList has no such entry.
     */
    private int alipayPosition=-1,weixinPosition=-1;
    private int payTypeID=0;
    /**
     * Selection state for the pay button: at most one is true after a row is tapped, and while
     * both are false pressing pay only shows a toast asking for a method.
     */
    private boolean alipayFlag=false,weixinFlag=false;
	private String payStatus;//付款状态
	private String payTypeName;//付款方式
	private String billNo;//订单号
	private String totalMoney;//合计金额
	private String amount;//赠送积分
	private String createTime;//订单生成日期
	private String totalPaid;//应付款
	private ArrayList<PayWay> payList;
	private MyBroadcast myBroadcast;
	private String productName;
	private StoreHelper storeHelper;
	private User user;
	
	/**
	 * Receiver for this activity's own broadcast action; any such broadcast hides the pay button,
	 * and nothing from the Intent is read.
	 */
	class MyBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			btn_pay.setVisibility(View.GONE);
		}
		
	}
	
	public OrderSubmitSuccessActivity() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success);
		
		storeHelper = new StoreHelper(getApplicationContext());
		
		setBackBtnName();
		setContext(this);
		
		// Cached login state, used later to choose between the user center and the login screen.
		user = SaveUserInfo.getInstance().getUser(this);
		
		// Every order field arrives as a String extra; totalPaid must hold a number, since
		// Float.valueOf below throws on null or non-numeric text.
		createTime = getIntent().getStringExtra("createTime");
		totalPaid = getIntent().getStringExtra("totalPaid");
		payStatus = getIntent().getStringExtra("payStatus");
		payTypeName = getIntent().getStringExtra("payTypeName");
		billNo = getIntent().getStringExtra("billNo");
		totalMoney = getIntent().getStringExtra("totalMoney");
		amount = getIntent().getStringExtra("amount");
		productName = getIntent().getStringExtra("productName");
		payList = getIntent().getParcelableArrayListExtra("payList");
		
		setNewTitle("订单支付");
		
		// initView must run before the visibility and text calls below, because it assigns all the
		// view fields they use.
		initView();
		
		//订单列表进入，隐藏“感谢您的支持”标签
		if(!TextUtils.isEmpty(getIntent().getStringExtra("fromOrder"))){
			submit_note_layout.setVisibility(View.GONE);
		}else{
			submit_note_layout.setVisibility(View.VISIBLE);
		}
		
		billNo_txt.setText(billNo);
		
		// Example: totalPaid "3.14159" becomes 3.14159f, formatDecm rounds it to 3.14, and the
		// label reads "￥3.14"; for "12.5" the label reads "￥12.5", as the float loses the trailing
		// zero.
		totalPay_txt.setText("￥"+formatDecm(Float.valueOf(totalPaid)));
		
        if(TextUtils.equals(payStatus, "1")){//未支付
        	order_state_txt.setText("待付款");
        	onlint_layout.setVisibility(View.VISIBLE);
        	// Each entry is matched by its display name; after the loop payTypeID and payTypeName
        	// hold the last match, but both flags are false, so the user must still tap a row
        	// before paying.
        	for(int i=0;i<payList.size();i++){
        		PayWay payWay = payList.get(i);
        		if(TextUtils.equals(payWay.getPayName(), "支付宝")){
        			alipay_layout.setVisibility(View.VISIBLE);
        			alipay_check.setImageResource(R.drawable.shop_cart_no_checked);
        			payTypeID = payWay.getPayID();
					payTypeName = payWay.getPayName();
					alipayPosition = i;
					alipayFlag = false;
					weixinFlag = false;
        		}else if(TextUtils.equals(payWay.getPayName(), "微信支付")){
        			weixin_layout.setVisibility(View.VISIBLE);
        			weixin_check.setImageResource(R.drawable.shop_cart_no_checked);
        			payTypeID = payWay.getPayID();
					payTypeName = payWay.getPayName();
					weixinPosition = i;
					alipayFlag = false;
					weixinFlag = false;
				}
        	}
        }else{//已支付
        	order_state_txt.setText("已付款");
        	onlint_layout.setVisibility(View.GONE);
        	btn_pay.setVisibility(View.GONE);
        }
        
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        IntentFilter intentFilter = new IntentFilter("com.jallero.shop.activitys.OrderSubmitSuccessActivity.MyBroadcast");
        myBroadcast = new MyBroadcast();
        registerReceiver(myBroadcast, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcast);
	}

	private void initView() {
		/*********************************标题栏*******************************/
		shippingMethod_tv = (TextView)findViewById(R.id.shippingMethod_tv);
		// A shipping method saved under "peisong" replaces the title text; when nothing is stored,
		// the layout's text stays.
		if(storeHelper.getString("peisong")!=null){
			shippingMethod_tv.setText(storeHelper.getString("peisong"));
		}
		
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox)findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		
		//点击选项列表外部区域，关闭选项的view
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Overlay shown while the option list is open; tapping it sets the box checked, which
		// makes the listener collapse the list.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!title_option_box.isChecked()){
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.home_unsel).setOnClickListener(this);
	    findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
	    findViewById(R.id.zixun).setOnClickListener(this); 
	    findViewById(R.id.cart_unsel).setOnClickListener(this);
	    findViewById(R.id.usercenter_unsel).setOnClickListener(this);  
		
		/********************************标题栏********************************/
		
	    submit_note_layout = (LinearLayout)findViewById(R.id.submit_note_layout);
		billNo_txt = (TextView)findViewById(R.id.billNo_txt);
		totalPay_txt = (TextView)findViewById(R.id.totalPay_txt);
	    order_state_txt = (TextView)findViewById(R.id.order_state_txt);
	    onlint_layout = (LinearLayout)findViewById(R.id.onlint_layout);
	    alipay_layout = (LinearLayout)findViewById(R.id.alipay_layout);
	    alipay_check = (ImageView)findViewById(R.id.alipay_check);
	    weixin_layout = (LinearLayout)findViewById(R.id.weixin_layout);
	    weixin_check = (ImageView)findViewById(R.id.weixin_check);
	    btn_layout = (LinearLayout)findViewById(R.id.btn_layout);
	    btn_toDetail = (Button)findViewById(R.id.btn_toDetail);
	    btn_pay = (Button)findViewById(R.id.btn_pay);
	    
	    alipay_layout.setOnClickListener(this);
	    weixin_layout.setOnClickListener(this);
	    btn_toDetail.setOnClickListener(this);
	    btn_pay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Shared Intent for the navigation cases; the detail case replaces it with its own Intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back://返回按钮
			finish();
			break;
		case R.id.center_serch:// 返回首页搜索框
			Intent search = new Intent(this, SearchHistoreActivity.class);
			startActivity(search);
			break;
		case R.id.zixun_head:// 首页顶部咨询图标
			Intent mIntent = new Intent();
			mIntent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			mIntent.setClass(this, WebViewResActivity.class);
			startActivity(mIntent);
			break;
		case R.id.home_unsel://首页
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel://找药
			intent.setClass(this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.pharmacy.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		case R.id.zixun://咨询
			Intent mIntent2 = new Intent();
			mIntent2.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			mIntent2.setClass(this, WebViewResActivity.class);
			startActivity(mIntent2);
			break;
		case R.id.cart_unsel://购物车
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel://个人中心
			// A user counts as logged in only when the cached user exists and its id is non-zero;
			// otherwise the login screen opens.
			if(user!=null&&user.getUserId()!=0){
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.alipay_layout:
			alipay_check.setImageResource(R.drawable.shop_cart_checked);
			weixin_check.setImageResource(R.drawable.shop_cart_no_checked);
			// Uses the index recorded in onCreate, so the choice always reflects the Alipay entry
			// of payList, whatever its position.
			payTypeID = payList.get(alipayPosition).getPayID();
			payTypeName = payList.get(alipayPosition).getPayName();
			alipayFlag = true;
			weixinFlag = false;
			break;
		case R.id.weixin_layout:
			alipay_check.setImageResource(R.drawable.shop_cart_no_checked);
			weixin_check.setImageResource(R.drawable.shop_cart_checked);
			payTypeID = payList.get(weixinPosition).getPayID();
			payTypeName = payList.get(weixinPosition).getPayName();
			alipayFlag = false;
			weixinFlag = true;
			break;
		case R.id.btn_toDetail:
			intent = new Intent(this, New_OrderDetailsActivity.class);
			intent.putExtra("billNo", billNo);
			startActivity(intent);
			// The detail screen replaces this one, so going back from it skips this payment page.
			finish();
			break;
		case R.id.btn_pay:
			MobclickAgent.onEvent(this,"NowPay");
			// The flags, not the pay-way IDs, decide which channel is called.
			if(alipayFlag){
				try {
					ServiceRequest request = new ServiceRequest(this);
				    request.setScope("common.paytype.alipayPay");
					HttpUtils httpUtils = new HttpUtils(this);
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("bill_no", billNo);
					// The request sends the literal 4 as payTypeID, not the payTypeID field.
					map.put("payTypeID", 4);
					request.setParam(map);
					// URL first, then params, then the async GET; the ZhiFuBaoJson handler
					// continues the flow when the reply arrives.
					httpUtils.setHttpRequestURL();
					httpUtils.setHttpRequestParams(request);
					httpUtils.get(new ZhiFuBaoJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(weixinFlag){
				try {
					
					Map<String, Object> params = new HashMap<String, Object>();
					
					params.put("bill_no", billNo);
					
					ServiceRequest request = new ServiceRequest(this);
					request.setScope("pay.weixin.online");
					request.setParam(params);
			        HttpUtils httpUtils = new HttpUtils(this);
			        httpUtils.setHttpRequestURL();
			        httpUtils.setHttpRequestParams(request);
			        httpUtils.get(new WeixinPayResponseHandler());
					
			        // Logs the parameters after the request has been started; the GET is
			        // asynchronous, so this line does not wait for the reply.
			        Log.i("======微信支付请求参数="+httpUtils.getHttpRequestParams());
			        
			    } catch(Exception e) {
			        e.printStackTrace();
			    }
			}else{
				Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**************************** 支 付 宝 支 付 *********************** begin **************************************/

	  private static final int SDK_PAY_FLAG = 1;
	  private static final int SDK_CHECK_FLAG = 2;

	  /**
	   * Created as a field, on the thread that builds the activity, so messages from the Alipay
	   * worker thread are handled there and may touch views.
	   */
	  private Handler mHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	          switch (msg.what) {
	              case SDK_PAY_FLAG: {
	                  // msg.obj holds the raw string returned by PayTask.pay, which PayResult
	                  // parses into status and result parts.
	                  PayResult payResult = new PayResult((String) msg.obj);

	                  // 返回信息返回；效验；查询支付结果;如果支付成功，保存个人信息
	                  String resultInfo = payResult.getResult();
	                  Log.i("=====resultInfo="+resultInfo);
	                  String resultStatus = payResult.getResultStatus();

	                  // Status "9000" is shown as success, "8000" as still being confirmed, and
	                  // any other value as failure; only success hides the pay button and notifies
	                  // the order detail screen.
	                  if (TextUtils.equals(resultStatus, "9000")) {
	                      Toast.makeText(OrderSubmitSuccessActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	                      btn_pay.setVisibility(View.GONE);
	                      // Broadcasts the detail screen's action so that screen can react to the
	                      // payment; this activity's own receiver listens on a different action.
	                      sendBroadcast(new Intent("com.jallero.shop.activitys.OrderDetailsActivity.MyBroadcast"));
	                  } else {
	                      if (TextUtils.equals(resultStatus, "8000")) {
	                          Toast.makeText(OrderSubmitSuccessActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

	                      } else {
	                          Toast.makeText(OrderSubmitSuccessActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
	                      }
	                  }
	                  break;
	              }
	              case SDK_CHECK_FLAG: {
	                  // Shows whatever object the message carries, concatenated into the toast
	                  // text.
	                  Toast.makeText(OrderSubmitSuccessActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
	                  break;
	              }
	              default:
	                  break;
	          }
	      }
	
	  };

	  /**
	   * 获取签名方式
	   *
	   * */
	  public String getSignType() {
	      // Returns a fixed sign-type parameter string, quotes included.
	      return "sign_type=\"RSA\"";
	  }
	  
	  /**************************** 支 付 宝 支 付 *********************** end **************************************/
	  
	  /**
	   * 自定义控件监听事件，监听选项按钮改变选择
	   */
	  private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means the list closes: it collapses option_layout and hides the overlay;
				// unchecked expands the list and shows the overlay.
				if(isChecked){//选中
					// The box is made non-focusable and non-clickable before each animation
					// starts, in both branches.
					title_option_box.setFocusable(false);
					title_option_box.setClickable(false);
					AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
					animotion.animateCollapsing(option_layout);
					close_title_View.setVisibility(View.GONE);
				}else{//未选中
					title_option_box.setFocusable(false);
					title_option_box.setClickable(false);
					AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
					animotion.animateExpanding(option_layout);
					close_title_View.setVisibility(View.VISIBLE);
				}
				
			}
		}

	/*****************************微信 支 付*****************************begin**************************************************/

	class WeixinPayResponseHandler extends JsonHttpResponseHandler{
		/**
		 * Created in onStart and cancelled in onFinish, so onFinish relies on onStart having run
		 * on the same handler instance.
		 */
		private MyProgressDialog myProgressDialog;
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(OrderSubmitSuccessActivity.this,"正在支付，请稍候...");
			myProgressDialog.show();
			}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("============微信支付response="+response);
			
			try {
				// Only a body whose code is 200 starts WeChat payment; any other code ends here
				// with only the response logged.
				if(response.getInt("code")==200){
					JSONObject data = response.getJSONObject("data");
					
					// partnerid, prepayid and md5_key must all be present in data, or getString
					// throws and the catch below only prints the trace.
					String partnerid = data.getString("partnerid");
					String prepayid = data.getString("prepayid");
					String md5_key = data.getString("md5_key");
					IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderSubmitSuccessActivity.this, null);
					// 将该app注册到微信
					msgApi.registerApp("YOUR_WX_APP_ID");
					PayReq req = new PayReq();
					req.appId = "YOUR_WX_APP_ID";
					req.partnerId = partnerid;
					req.prepayId = prepayid;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = WeixinPayOnlineUtil.genNonceStr();
					// The nonce and timestamp are made on the device and go into both the request
					// and the signature.
					req.timeStamp = String.valueOf(WeixinPayOnlineUtil.genTimeStamp());
					
					// Pairs are added in ascending key order, and each value is read back from
					// req, so the signature covers exactly the fields sent.
					List<NameValuePair> signParams = new LinkedList<NameValuePair>();
					signParams.add(new BasicNameValuePair("appid", req.appId));
					signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
					signParams.add(new BasicNameValuePair("package", req.packageValue));
					signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
					signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
					signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
					// md5_key comes from the server reply and is used only to sign this request.
					req.sign = WeixinPayOnlineUtil.genAppSign(signParams,md5_key);
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					msgApi.sendReq(req);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Failures are only logged; the user sees no message besides the progress dialog
			// closing.
			Log.i("============微信支付errorResponse="+errorResponse);
		}
	}
	
	/*****************************微信 支 付*****************************end**************************************************/
	
	class ZhiFuBaoJson extends JsonHttpResponseHandler{
		/**
		 * Progress dialog shown in onStart and cancelled in onFinish, spanning the request for the
		 * Alipay order string.
		 */
		private MyProgressDialog myProgressDialog;
	
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(OrderSubmitSuccessActivity.this,"正在支付，请稍候...");
			myProgressDialog.show();
			}
		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("============支付宝支付response="+response);
			
			try {
				// A code other than 200 starts no payment; the reply is only logged.
				if(response.getInt("code")==200){
					JSONObject data = response.getJSONObject("data");
					
					// signStr is passed unchanged to PayTask, so the server must return the
					// complete signed order string.
					final String signStr = data.getString("signStr");
					
					Runnable payRunnable = new Runnable() {

				      @Override
				      public void run() {
				          // 构造PayTask 对象
				          PayTask alipay = new PayTask(OrderSubmitSuccessActivity.this);
				          // 调用支付接口，获取支付结果
				          String result = alipay.pay(signStr);

				          // The result string travels in msg.obj with SDK_PAY_FLAG, which selects
				          // the parsing branch in mHandler.
				          Message msg = new Message();
				          msg.what = SDK_PAY_FLAG;
				          msg.obj = result;
				          mHandler.sendMessage(msg);
				      }
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				// A new thread is started for each successful reply, so each press of pay that
				// gets code 200 opens its own payment flow.
				payThread.start();
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("============支付宝支付errorResponse="+errorResponse);
		}
	}
	 
	 /**
	  * Rounds to two decimals by formatting with "#0.00" and parsing back, so trailing zeros are
	  * lost: 2.0f gives "2.00" and then 2.0.
	  */
	 private float formatDecm(float f) {
			DecimalFormat df = new DecimalFormat("#0.00");
			return Float.parseFloat(df.format(f));
		}
 
}
