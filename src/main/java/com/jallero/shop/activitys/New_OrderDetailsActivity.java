/*
 * Shows one order's details for the bill number passed in the launching intent, loaded from the
 * backend under the scope bill.customerBill.billDetails. onCreate reads the bill number, init
 * binds the views, and requestHttp sends the request. MyResponseHandler then fills the receiver,
 * amounts, state, product list and payment methods. It also stores billDate, payable, payStatus,
 * productNum, productName and payList, which onClick later packs into the intent for the payment
 * screen. Cancelling runs through a confirmation dialog, CancelOrder and CancelOrderHandler. A
 * collapsible option bar is driven by title_option_box and MyCheckedChangeListener.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.layout.MyListView;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.PayWay;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the bottom navigation entries, the pay button and the cancel
 * button.
 */
public class New_OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView custName, mobile, address, billNo_tv, creatTime,
			payStatus_tv, totalMoney, good_salePrice, freight,
			coupons, balance, integral, redpacket, payable_tv, state,
			sendTime, sendName, shippingMethod_tv, order_prompt;
	/**
	 * Set from the details response and passed to the payment screen as createTime; it stays null
	 * until a successful load.
	 */
	private String billDate;
						
	private ImageLoader imageLoader;
	private Button to_pay, cancel_order;
	private MyListView listView;
	private List<Map<String, Object>> dataList;
	/**
	 * Holds the first product's name, taken at index 0 even when that product is kept out of the
	 * list because its goodsType is 2.
	 */
	public String productName;
	/**
	 * productNum is overwritten for each product, so it ends as the last product's amount; amounts
	 * 2 then 3 leave 3. payStatus holds the response's isPay value.
	 */
	private int productNum, payStatus;
	/**
	 * The payable amount as the server's string, shown in two views and sent as both totalPaid and
	 * totalMoney.
	 */
	private String payable;
	private HttpUtils httpUtils;
	private MyAdapter myAdapter;
	private LinearLayout bar_order_detail, option_layout;
	private MyProgressDialog myProgressDialog;
	private User user;
	/**
	 * Bill number from the launching intent; it keys the detail request, the displayed order
	 * number and the cancel request.
	 */
	private String  billNo_s;
	private View close_title_View;
	private RequestQueue mQueue;
	/**
	 * Rebuilt on every successful details response, before the code is checked, so a non-200 reply
	 * leaves it empty.
	 */
	private ArrayList<PayWay> payList;// 支付方式
	private CheckBox title_option_box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		setBackBtnName();
		setContext(this);
		setNewTitle("订单详情");
		user = SaveUserInfo.getInstance().getUser(this);
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		Intent intent = getIntent();
		
		// The launching intent must carry extras with a billNo string, because nothing else
		// identifies the order.
		billNo_s = intent.getExtras().getString("billNo");
		// init must run first: requestHttp shows bar_order_detail at once, and the response
		// handler writes into the views bound here.
		init();
		requestHttp(billNo_s);
	}

	private void init() {

		order_prompt = (TextView) findViewById(R.id.order_prompt);
		shippingMethod_tv = (TextView) findViewById(R.id.shippingMethod_tv);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Tapping the close bar checks the box if it is unchecked, which triggers the collapse in
		// MyCheckedChangeListener, and then hides the bar itself.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!title_option_box.isChecked()){
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		// The bottom navigation entries all route to onClick below.
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		
		custName = (TextView) findViewById(R.id.custName);//收货人姓名
		mobile = (TextView) findViewById(R.id.mobile);//收货人电话
		address = (TextView) findViewById(R.id.address);//收货地址
		billNo_tv = (TextView) findViewById(R.id.billNo);//订单号
		creatTime = (TextView) findViewById(R.id.creatTime);//生成时间
		payStatus_tv = (TextView) findViewById(R.id.payStatus);//支付方式
		totalMoney = (TextView) findViewById(R.id.totalMoney);//应付金额
		good_salePrice = (TextView) findViewById(R.id.good_salePrice);//商品总金额
		freight = (TextView) findViewById(R.id.freight);//运费
		coupons = (TextView) findViewById(R.id.coupons);//优惠券
		balance = (TextView) findViewById(R.id.balance);//余额
		integral = (TextView) findViewById(R.id.integral);//积分
		redpacket = (TextView) findViewById(R.id.redpacket);//红包
		payable_tv = (TextView) findViewById(R.id.payable);//实付金额
		state = (TextView) findViewById(R.id.state);//订单状态
		to_pay = (Button) findViewById(R.id.to_pay);//去支付
		cancel_order = (Button) findViewById(R.id.cancel_order);
		sendTime = (TextView) findViewById(R.id.sendTime);//下单时间
		sendName = (TextView) findViewById(R.id.sendName);//购买人
		listView = (MyListView) findViewById(R.id.item);//商品列表

		to_pay.setOnClickListener(this);

		cancel_order.setOnClickListener(this);

		bar_order_detail = (LinearLayout) findViewById(R.id.bar_order_detail);//加载

	}

	/**
	 * Shows the loading bar, then sends a GET with the billNo parameter; MyResponseHandler hides
	 * the bar on success or failure. If building the request throws JSONException, the trace is
	 * only printed and the bar stays visible.
	 */
	public void requestHttp(String billNo) {

		bar_order_detail.setVisibility(View.VISIBLE);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("billNo", billNo);
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("bill.customerBill.billDetails");
			request.setParam(params);

			// A new HttpUtils is created per call and stored in the shared field, which
			// CancelOrder also overwrites.
			httpUtils = new HttpUtils(this);

			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyResponseHandler());

			Log.i("我的详情请求接口===" + httpUtils.getHttpRequestParams());

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {

		// One Intent is reused by most cases; each case sets its own target class and extras
		// before starting it.
		Intent in = new Intent();
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zixun_head:

			in = new Intent();
			in.putExtra("URL",
					"http://m.shop.example/wap/xn_ask.html");
			in.setClass(this, WebViewResActivity.class);
			startActivity(in);
			break;

		case R.id.home_unsel:
			in.setClass(this, HomepageActivity.class);
			startActivity(in);
			break;

		case R.id.quickbuy_unsel:
			in.setClass(this, YKWebViewActivity.class);
			in.putExtra("URL",
					"http://m.shop.example/wap/category.html");
			in.putExtra("title", "找药");
			startActivity(in);
			break;
		case R.id.zixun:
			Intent intent = new Intent();
			intent.putExtra("URL",
					"http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_unsel:
			in.setClass(this, NewCart.class);
			startActivity(in);
			break;
		case R.id.usercenter_unsel:
			// Reread at click time rather than using the field, so a login made after this screen
			// opened is seen; a user id of 0 counts as not logged in.
			User user = SaveUserInfo.getInstance().getUser(this);									
			if(user == null || user.getUserId() == 0){
				in.setClass(this, LoginActivity.class);
				startActivity(in);
			} else {
				in.setClass(this, UserCenter.class);
				startActivity(in);
			}
			break;
			
		// Only reachable when the button is visible, which needs isPay == 1; every extra comes
		// from the last successful details response, with the numbers turned into strings via ""
		// +.
		case R.id.to_pay:
			Intent intent_jiesuan = new Intent(this,
					OrderSubmitSuccessActivity.class);
			intent_jiesuan.putExtra("fromOrder", "fromOrder");
			intent_jiesuan.putExtra("createTime", billDate);
			intent_jiesuan.putExtra("totalPaid", payable);
			intent_jiesuan.putExtra("payStatus", "" + payStatus);
			intent_jiesuan.putExtra("payTypeName", "在线支付");
			intent_jiesuan.putExtra("billNo", billNo_s);
			intent_jiesuan.putExtra("totalMoney", payable);
			intent_jiesuan.putExtra("amount", "" + productNum);
			intent_jiesuan.putParcelableArrayListExtra("payList", payList);// 可支付方式
			intent_jiesuan.putExtra("productName", productName);
			startActivity(intent_jiesuan);
			break;

		case R.id.cancel_order:
			// The analytics event fires on the tap, before the user confirms, so it counts opened
			// dialogs rather than completed cancellations.
			MobclickAgent.onEvent(this, "CancelOrder");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定取消订单吗？");
			// The negative slot carries the confirm text and runs CancelOrder, while the positive
			// slot carries the cancel text and only dismisses.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					CancelOrder();
				}
			});
			builder.setPositiveButton("取消", null);
			builder.create().show();

			break;

		default:
			break;
		}
	}

	/**
	 * Follows the same request pattern as requestHttp, under the cancel scope; the result is
	 * handled by CancelOrderHandler.
	 */
	private void CancelOrder() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("billNo", billNo_s);
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("bill.customerBill.cancelBill");
			request.setParam(map);

			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new CancelOrderHandler());

			Log.i("删除订单列表请求参数=================="
					+ httpUtils.getHttpRequestParams());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog from onStart until onFinish, which the library calls after either
	 * outcome.
	 */
	class CancelOrderHandler extends JsonHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(New_OrderDetailsActivity.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=-====取消订单response=" + response);

			try {
				// On code 200 the server's data.message is shown in a dialog; any other code, and
				// any network failure below, gives the same failure toast.
				if (response.getInt("code") == 200) {
					JSONObject jsonObject = response.getJSONObject("data");
					String message = jsonObject.getString("message");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							New_OrderDetailsActivity.this);
					builder.setTitle("提示");
					builder.setMessage(message);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The broadcast lets listeners for this action, such as an order list,
							// refresh before this screen closes.
							sendBroadcast(new Intent(
									"com.jallero.shop.activitys.MyOrderActivity.RefreshBroadcast"));
							finish();
						}
					});
					builder.create().show();

				} else {
					Toast.makeText(New_OrderDetailsActivity.this, "订单取消失败!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("=-====取消订单errorResponse=" + errorResponse);
			Toast.makeText(New_OrderDetailsActivity.this, "订单取消失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the product maps built by MyResponseHandler; each map has productName, productImage,
	 * salePrice, amount and label, and may have spec and storeActivity.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<Map<String, Object>> mList;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			this.mList = list;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder kept as the row's tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_detail_item,
						null);

				holder.view_image = (NetworkImageView) convertView
						.findViewById(R.id.order_image);

				holder.order_name = (TextView) convertView
						.findViewById(R.id.order_name);

				holder.spec = (TextView) convertView.findViewById(R.id.spec);
				holder.activity = (TextView) convertView
						.findViewById(R.id.activity);
				holder.jin_kou = (TextView) convertView.findViewById(R.id.jin_kou);
				holder.order_jiage = (TextView) convertView
						.findViewById(R.id.order_jiage);

				holder.order_number = (TextView) convertView
						.findViewById(R.id.order_number);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The image URL is loaded only if it is non-empty and not the text "null", which
			// org.json's getString returns for a JSON null.
			if (!TextUtils.isEmpty(mList.get(position).get("productImage")
					.toString())
					&& !(TextUtils.equals(mList.get(position)
							.get("productImage").toString(), "null"))) {

				holder.view_image.setImageUrl(
						mList.get(position).get("productImage").toString(),
						imageLoader);
			}
			holder.order_name.setText(mList.get(position).get("productName")
					.toString());
			// spec and storeActivity are optional keys, so their text is set only when the map has
			// them.
			if (mList.get(position).containsKey("spec")) {
				holder.spec.setText(mList.get(position).get("spec").toString());
			}
			if (mList.get(position).containsKey("storeActivity")) {
				holder.activity.setText(mList.get(position)
						.get("storeActivity").toString());
			}
			// Price and quantity are shown as received, prefixed with a yuan sign and an "x"; for
			// example, amount 2 shows "x2".
			holder.order_jiage.setText("￥"
					+ mList.get(position).get("salePrice").toString());
			holder.order_number.setText("x"
					+ mList.get(position).get("amount").toString());
			// A label of exactly "1" shows the jin_kou badge; any other value hides it.
			if(TextUtils.equals(mList.get(position).get("label").toString(), "1")){
				holder.jin_kou.setVisibility(View.VISIBLE);
			} else {
				holder.jin_kou.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public NetworkImageView view_image;
			public TextView order_name, spec, activity,jin_kou, order_jiage,
					order_number;

		}
	}

	/**
	 * Parses the details response into the views and into the fields that the pay button uses
	 * later.
	 */
	class MyResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("我的详情返回参数response==" + response);

			// The loading bar is hidden before parsing, so it goes away even when the code is not
			// 200 or parsing throws.
			bar_order_detail.setVisibility(View.GONE);
			payList = new ArrayList<PayWay>();

			try {
				int code = response.getInt("code");

				// Any code other than 200 leaves every view as it was, and the adapter step below
				// then uses whatever dataList already held.
				if (code == 200) {
					JSONObject data_object = response.getJSONObject("data");
					if(data_object.has("peisong")){
						shippingMethod_tv.setText(data_object.getString("peisong"));//配送方式
					}
					// deliver, productList and send are required: a missing key throws
					// JSONException, which stops parsing, leaves the views filled so far, and
					// skips the adapter.
					JSONObject deliver_object = data_object.getJSONObject("deliver");
					// The value is discarded, but the call still throws if deliverID is missing.
					deliver_object.getString("deliverID");//收货地址id
					String provinceName = deliver_object.getString("provinceName");//所在省
					String cityName = deliver_object.getString("cityName");//市
					String countyName = deliver_object.getString("countyName");//县
					String address_s = deliver_object.getString("address");//详细地址
					custName.setText(deliver_object.getString("custName"));
					// The parts are joined without separators, e.g. province, city, county and
					// street become one string.
					address.setText(provinceName + cityName + countyName
							+ address_s);
					mobile.setText(deliver_object.getString("mobile"));
					billDate = data_object.getString("billDate");
					payable = data_object.getString("payable");
					billNo_tv.setText(billNo_s);
					creatTime.setText(billDate);
					// 1在线支付，否则货到付款
					payStatus = data_object.getInt("isPay");
					// An isPay of 1 means online payment and shows the pay button; any other value
					// shows cash on delivery and hides it.
					if (payStatus == 1) {
						payStatus_tv.setText("在线支付");
						to_pay.setVisibility(View.VISIBLE);
					} else {
						payStatus_tv.setText("货到付款");
						to_pay.setVisibility(View.GONE);
					}
					// 应付 金额
					totalMoney.setText("￥" + payable);
					// 商品总金额
					good_salePrice.setText("￥"
							+ data_object.getString("totalMoney"));

					// The money breakdown keys are optional; a missing key leaves that view's text
					// from the layout.
					if(data_object.has("freight")){
						freight.setText("￥" + data_object.getString("freight"));
					}
					
					if(data_object.has("bill_coupon_money")){
						coupons.setText("￥" + data_object.getString("bill_coupon_money"));
					}
					
					if(data_object.has("bill_balance_money")){
						balance.setText("￥" + data_object.getString("bill_balance_money"));
					}
					
					if(data_object.has("bill_points_money")){
						integral.setText("￥" + data_object.getString("bill_points_money"));
					}
					
					if(data_object.has("bill_red_coupon_money")){
						redpacket.setText("￥" + data_object.getString("bill_red_coupon_money"));
					}

					// 实付
					payable_tv.setText("￥" + payable);
					// 订单状态
					state.setText(data_object.getString("state"));
					// The cancel button is shown only when the server reports isCancel == 1.
					if (data_object.getInt("isCancel") == 1) {
						cancel_order.setVisibility(View.VISIBLE);
					} else {
						cancel_order.setVisibility(View.GONE);
					}
					JSONObject send_object = data_object
							.getJSONObject("send");
					//下单时间
					sendTime.setText(send_object.getString("sendTime"));
					// 购买人
					sendName.setText(send_object.getString("sendName"));

					/**
					 * 产品列表
					 */
					dataList = new ArrayList<Map<String, Object>>();
					JSONArray jsonChangeList = data_object
							.getJSONArray("productList");
					// Each product becomes one string-valued map; price and productId are stored
					// but not read by the adapter.
					if (jsonChangeList.length() > 0) {
						for (int i = 0; i < jsonChangeList.length(); i++) {
							JSONObject contentObject = jsonChangeList
									.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// Only the first entry sets productName, which the payment screen
							// receives.
							if (i == 0) {
								productName = contentObject
										.getString("productName");
							}
							map.put("productName",
									contentObject.getString("productName"));
							map.put("productId",
									contentObject.getString("productId"));
							map.put("productImage",
									contentObject.getString("productImage"));
							map.put("salePrice",
									contentObject.getString("salePrice"));
							map.put("price", contentObject.getString("price"));
							map.put("amount", contentObject.getString("amount"));
							if (contentObject.has("spec")) {
								map.put("spec", contentObject.getString("spec"));
							}

							map.put("label", contentObject.getString("label"));

							if (contentObject.has("storeActivity")) {
								map.put("storeActivity",
										contentObject.getString("storeActivity"));
							}

							// getInt is used here, so an amount that is not numeric throws even
							// though the same value was already stored as a string.
							productNum = contentObject.getInt("amount");
							// Products with goodsType 2 are left out of the list and the phone
							// prompt is shown instead; products with no goodsType are always
							// listed.
							if (contentObject.has("goodsType")) {
								if (contentObject.getInt("goodsType") != 2) {
									dataList.add(map);
								}else{//goodsType为2的商品不在列表中显示，改为显示提示
									order_prompt.setText("订单详情请致电400-000-0000");
									order_prompt.setVisibility(View.VISIBLE);
								}
							} else {							
								dataList.add(map);
							}
						}

					}
					// payWay is optional; each entry becomes a PayWay with its id and name, and
					// the list is passed to the payment screen as parcelables.
					if (data_object.has("payWay")) {
						JSONArray payArray = data_object.getJSONArray("payWay");
						for (int j = 0; j < payArray.length(); j++) {
							JSONObject payObj = payArray.getJSONObject(j);
							PayWay way = new PayWay();
							way.setPayID(payObj.getInt("payID"));
							way.setPayName(payObj.getString("payName"));
							payList.add(way);
						}

					}
				}

				// An adapter is set only when at least one product is visible; if every product
				// has goodsType 2, the list gets no adapter.
				if (dataList != null && dataList.size() > 0) {
					Log.i("dataList.size() > 0==" + dataList.size());
					myAdapter = new MyAdapter(New_OrderDetailsActivity.this, dataList);
					listView.setAdapter(myAdapter);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * On failure the loading bar is only hidden; no message is shown and the views keep their
		 * layout text.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("订单详情==errorResponse=" + errorResponse);
			bar_order_detail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checking the box collapses option_layout and hides the close bar, while unchecking expands
	 * it and shows the bar again. Both branches first make the box neither focusable nor
	 * clickable.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
		        AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
		        animotion.animateCollapsing(option_layout);
		        close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
		        AnimotionUpOrDown animotion = new AnimotionUpOrDown(title_option_box);
		        animotion.animateExpanding(option_layout);
		        close_title_View.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
}
