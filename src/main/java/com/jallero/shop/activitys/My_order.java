/*
 * Shows the signed-in customer's orders as a filtered, paged list. The launching intent's "from"
 * extra, or a tap on one of five tab labels, picks an order type, highlights that tab and requests
 * page one of the "bill.customerBill.getList" scope. Scrolling to the bottom requests further
 * pages. MyJsonHttpResponseHandler rebuilds dataList from each first-page reply, fills the tab
 * counts and installs a new MyAdapter; MoreResponseHandler appends to that same list and notifies
 * the adapter. Fields type, current, pageIndex, pageCount, overFlag and loadingMore carry state
 * between the tab handlers, the scroll listener, both handlers and a refresh broadcast.
 */
package com.jallero.shop.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.layout.MyListView;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 我的订单
 */
public class My_order extends BaseActivity implements View.OnClickListener{
	/**
	 * Bound to the same view id as title_option_box below, so both fields refer to one CheckBox.
	 */
	private CheckBox mNaviMenu;
	private TextView mMainTitle;
	private TextView mSubTitle;
	private LinearLayout no_orderLL;
	private CheckBox title_option_box;
	private LinearLayout option_layout;
	private View close_title_View;
	private LinearLayout mCallPhoneLL;
	
	private ListView listView;
	private LinearLayout bar_layout;
	private TextView all_text;
	private TextView for_the_payment_text;
	private TextView for_the_goods_text;
	private TextView to_evaluate_text;
	private TextView return_goods_text;
	private TextView null_content;
	/**
	 * Number of the highlighted tab, from 1 (all) to 5 (return); 0 means none is highlighted.
	 * judge() reads it to restore the previous tab's style.
	 */
	private int current = 0;
	/**
	 * Position of the last visible row, recomputed on every scroll callback and compared with
	 * totalCount.
	 */
	private int lastItem = 0;
	/**
	 * Starts at 10 but is overwritten with the reply's "rp" before pageCount is derived from it.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number. requestNetWork resets it to 1, getSecondData raises it before
	 * sending, a first- or next-page reply overwrites it with the server's "page", and a next-page
	 * failure lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Total number of orders for the current type, as reported by the first-page reply.
	 */
	private int totalCount = 0;
	/**
	 * Set once the scroll listener decides every order is on screen; cleared only when
	 * requestNetWork starts a new first page.
	 */
	private Boolean overFlag = false;
	/**
	 * True from the moment a next-page request is sent until MoreResponseHandler.onFinish, so the
	 * scroll listener cannot start a second one meanwhile.
	 */
	private boolean loadingMore = false;// 正在加载下一页
	/**
	 * Replaced by every successful first-page reply and appended to by next-page replies.
	 * MyAdapter holds this same list object, which is why notifyDataSetChanged shows appended
	 * orders.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Rebuilt for each order during parsing. Each order map keeps its own list, so reassigning the
	 * field does not affect earlier orders.
	 */
	private List<Map<String, Object>> data_productList;
	private MyAdapter myAdapter;
	/**
	 * Filter value sent as the "type" parameter. The first-page handler also uses it as the key of
	 * the count it reads.
	 */
	private String type = "all";
	private HttpUtils httpUtils;
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	
	/**
	 * Footer inflated once in init. It is attached only when more pages remain and is removed when
	 * the last order comes into view.
	 */
	private View loadMoreView;//加载更多View
	/**
	 * Number of pages, derived from count and rp in the first-page reply.
	 */
	private int pageCount;
	private Product_list product_Adapter;
	private RefreshBroadcast refreshBroadcast;
	
	/**
	 * Re-read on every resume, so a login done on another screen is seen by the user-center
	 * button.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		setBackBtnName();
		this.setContext(this);
		// 实例化请求队列
		mQueue = Volley.newRequestQueue(this);
		// 实例化图片加载器
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		
		init();
		intent_detail();
		IntentFilter intentFilter = new IntentFilter("com.jallero.shop.activitys.MyOrderActivity.RefreshBroadcast");
		refreshBroadcast = new RefreshBroadcast();
		registerReceiver(refreshBroadcast, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		user = SaveUserInfo.getInstance().getUser(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the screen is gone.
		unregisterReceiver(refreshBroadcast);
	}

	/**
	 * Maps the "from" extra to a title, a highlighted tab, current and type, then requests page
	 * one. "unsend" highlights no tab and leaves current at 0, so the next tab tap has nothing to
	 * restore. A value that matches no branch sends no request. For example, "forthegoods"
	 * highlights the third tab, sets current 3 and loads type "unreceived".
	 */
	private void intent_detail() {
		Intent intent = getIntent();
		String intent_string = intent.getStringExtra("from");
		if(intent_string.equals("my_order")){
			mMainTitle.setText("全部订单");
			all_text.setBackgroundResource(R.drawable.my_order_btn);
			all_text.setTextColor(getResources().getColor(R.color.white));
			current = 1;
			type = "all";
			requestNetWork(type);
		}else if(intent_string.equals("waiting_payment")){
			mMainTitle.setText("待付款");
			for_the_payment_text.setBackgroundResource(R.drawable.my_order_btn);
			for_the_payment_text.setTextColor(getResources().getColor(R.color.white));
			current = 2;
			type = "unpaid";
			requestNetWork(type);
		}else if(intent_string.equals("forthegoods")){
			mMainTitle.setText("待收货");
			for_the_goods_text.setBackgroundResource(R.drawable.my_order_btn);
			for_the_goods_text.setTextColor(getResources().getColor(R.color.white));
			current = 3;
			type = "unreceived";
			requestNetWork(type);
		}else if(intent_string.equals("to_evaluate")){
			mMainTitle.setText("待评价");
			to_evaluate_text.setBackgroundResource(R.drawable.my_order_btn);
			to_evaluate_text.setTextColor(getResources().getColor(R.color.white));
			current = 4;
			type = "uncomment";
			requestNetWork(type);
		}else if(intent_string.equals("return_goods")){
			mMainTitle.setText("待");
			return_goods_text.setBackgroundResource(R.drawable.my_order_btn);
			return_goods_text.setTextColor(getResources().getColor(R.color.white));
			current = 5;
			type = "return";
			requestNetWork(type);
		}else if(intent_string.equals("unsend")){
			mMainTitle.setText("待发货");
			type = "unsend";
			requestNetWork(type);
		}
	}
	 
	
	/**
	 * Resetting overFlag and pageIndex before sending makes every tab switch or refresh restart
	 * paging from page one. The page size "rp" is always 10. A new HttpUtils is built per request,
	 * and MyJsonHttpResponseHandler receives the reply. Any exception thrown while building or
	 * sending the request is swallowed.
	 */
	private void requestNetWork(String type) {
		try {
			overFlag = false;//初始化是否全部加载完成变量
			pageIndex = 1;//获取第几页数据
			ServiceRequest request = new ServiceRequest(this);
			String scope = "bill.customerBill.getList"; //scope: 请求数据的协议名称
			request.setScope(scope);
			Map<String,Object> params = new HashMap<String, Object>(); //params: 请求数据具体内容
			params.put("type", type);
			params.put("page", pageIndex);
			params.put("rp",10);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the title bar, tab labels, bottom navigation and list. It wires the tabs and
	 * navigation to this activity's onClick, and the list to the paging scroll listener.
	 */
	private void init() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		
		no_orderLL = (LinearLayout) findViewById(R.id.no_order_linear);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Tapping the overlay checks the option box if it is unchecked, which makes
		// MyCheckedChangeListener collapse option_layout. The overlay is then hidden.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (title_option_box.isChecked() != true) {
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
		
		all_text = (TextView) findViewById(R.id.all_text);
		for_the_payment_text = (TextView) findViewById(R.id.for_the_payment_text);
		for_the_goods_text = (TextView) findViewById(R.id.for_the_goods_text);
		to_evaluate_text = (TextView) findViewById(R.id.to_evaluate_text);
		return_goods_text = (TextView) findViewById(R.id.return_goods_text);
		bar_layout = (LinearLayout) findViewById(R.id.bar_layout);
		null_content = (TextView) findViewById(R.id.null_content);
		// Inflated with a null parent; it gets its layout parameters when it is added as a list
		// footer.
		loadMoreView =   getLayoutInflater().inflate(R.layout.look_more_data,null);
		all_text.setOnClickListener(this);
		for_the_payment_text.setOnClickListener(this);
		for_the_goods_text.setOnClickListener(this);
		to_evaluate_text.setOnClickListener(this);
		return_goods_text.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.item);
		listView.setOnScrollListener(new myOnScrollListener());
	}

	
	 /**
	  * Handles the first-page reply. It rebuilds the order list, the tab counts and the paging
	  * numbers, then swaps in a fresh adapter.
	  */
	 class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		
		 @Override
			public void onStart() {
				super.onStart();
				bar_layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				null_content.setVisibility(View.GONE);
				all_text.setClickable(false);
				for_the_payment_text.setClickable(false);
				for_the_goods_text.setClickable(false);
				to_evaluate_text.setClickable(false);
				return_goods_text.setClickable(false);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				bar_layout.setVisibility(View.GONE);
				all_text.setClickable(true);
				for_the_payment_text.setClickable(true);
				for_the_goods_text.setClickable(true);
				to_evaluate_text.setClickable(true);
				return_goods_text.setClickable(true);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("订单列表========"+response);
				// A fresh list for every reply, so rows from the previously selected type are
				// dropped instead of mixed in.
				dataList = new ArrayList<Map<String,Object>>();
				try {
					int code = response.getInt("code");
					if (code == 200) {
						JSONObject data = response.getJSONObject("data");
						pageIndex = data.getInt("page");//当前第几页
						totalCount = data.getInt("count");//返回结果总数
						pageSize = data.getInt("rp");//记录条目
						// Ceiling division relies on the server sending a nonzero rp. For count 23
						// and rp 10: 23 % 10 is 3, so 23 / 10 + 1 gives 3 pages. For count 20 the
						// remainder is 0, giving 2 pages.
						if(totalCount%pageSize==0){
							pageCount = totalCount / pageSize;//总页数
						}else{
							pageCount = totalCount / pageSize + 1;//总页数
						}
						// Only four tab labels receive counts; the return tab keeps its text.
						all_text.setText("全部("+data.getInt("all")+")");
						for_the_payment_text.setText("代付款("+data.getInt("unpaid")+")");
						for_the_goods_text.setText("待收货("+data.getInt("unreceived")+")");
						to_evaluate_text.setText("待评论("+data.getInt("uncomment")+")");
						
						// The count for the selected type is only logged. If the key is absent,
						// getInt throws JSONException, the catch below handles it, and no rows are
						// built from this reply.
						int count = data.getInt("" + type);
						Log.i("cykyjintian"+count+"");
						no_orderLL.setVisibility(View.GONE);
						JSONArray billArray = data.getJSONArray("billArray");
						// Each bill becomes a map of string fields plus its payment ways and
						// product list. MyAdapter and the pay button read these keys back.
						for (int i = 0; i < billArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							//订单列表每个订单内容
							JSONObject bill = billArray.getJSONObject(i);
							map.put("billNo", bill.getString("billNo"));
							map.put("creatTime", bill.getString("creatTime"));
							map.put("payStatus", bill.getString("payStatus"));
							map.put("totalMoney", bill.getString("totalMoney"));
							map.put("state", bill.getString("state"));
							map.put("productNum", bill.getString("productNum"));
							//支付方式
							ArrayList<PayWay> payList = new ArrayList<PayWay>();
							if (bill.has("payWay")) {
								JSONArray payArray = bill.getJSONArray("payWay");
								for (int j = 0; j < payArray.length(); j++) {
									JSONObject payObj = payArray.getJSONObject(j);
									PayWay payWay = new PayWay();
									payWay.setPayID(payObj.getInt("payID"));
									payWay.setPayName(payObj.getString("payName"));
									payList.add(payWay);
								}
								
							}
							map.put("payWay", payList);
							//商品列表
							data_productList = new ArrayList<Map<String, Object>>();
							JSONArray productList = bill.getJSONArray("productList");
							// Ends as the last product's name, including a product later skipped
							// for goodsType 2, because it is assigned before the filter. Stays ""
							// for a bill with no products.
							String  productName = "";
							for (int j = 0; j < productList.length(); j++) {
								Map<String, Object> map_item = new HashMap<String, Object>();
								//商品列表中的商品
								JSONObject product = productList.getJSONObject(j);
								productName = product.getString("productName");
								map_item.put("productName", product.getString("productName"));
								map_item.put("productId",product.getString("productId"));
								map_item.put("productImage", product.getString("productImage"));
								map_item.put("salePrice", product.getString("salePrice"));
								map_item.put("price", product.getString("price"));
								map_item.put("amount", product.getString("amount"));
								map_item.put("spec", product.getString("spec"));
								map_item.put("label", product.getString("label"));
								if (product.has("storeActivity")) {
									map_item.put("storeActivity", product.getString("storeActivity"));
								}
								// goodsType 2 is not shown in the list
								if (product.has("goodsType")) {
									if (product.getInt("goodsType") != 2) {
										data_productList.add(map_item);
									}
								} else {
									data_productList.add(map_item);
								}
							}
							
							map.put("productName", productName);
							map.put("data_productList", data_productList);
							
							dataList.add(map);
						}
						
						// The footer is added only when pages remain and none is attached yet, so
						// repeated reloads do not stack footers. With zero orders, the empty text
						// is shown instead and the list stays hidden.
						if (dataList.size()>0) {
							listView.setVisibility(View.VISIBLE);
							if(pageIndex<pageCount&&listView.getFooterViewsCount()==0){
								listView.addFooterView(loadMoreView);
								loadMoreView.setVisibility(View.VISIBLE);
							}
							// A new adapter wraps the new dataList, so the next-page handler's
							// notifyDataSetChanged applies to this list.
							myAdapter = new MyAdapter(My_order.this, dataList);
							listView.setAdapter(myAdapter);
						}else {
							null_content.setVisibility(View.VISIBLE);
						}
						
					} else {
						// For a non-200 code, shows the no-order layout. The tab counts are
						// refreshed only when the reply still carries "all".
						if (response.has("data")) {
							JSONObject data = response.getJSONObject("data");
							no_orderLL.setVisibility(View.VISIBLE);
							if (data.has("all")) {
								all_text.setText("全部("+data.getInt("all")+")");
								for_the_payment_text.setText("代付款("+data.getInt("unpaid")+")");
								for_the_goods_text.setText("待收货("+data.getInt("unreceived")+")");
								to_evaluate_text.setText("待评论("+data.getInt("uncomment")+")");
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				null_content.setVisibility(View.VISIBLE);
			}
	 }
	
	 /**
	  * One row per order. mList is the activity's dataList object, so orders appended by
	  * MoreResponseHandler appear after notifyDataSetChanged.
	  */
	 public  class MyAdapter extends BaseAdapter {
			
			 private LayoutInflater mInflater;
			 private List<Map<String, Object>> mList; 
						 
			 public MyAdapter(Context context ,List<Map<String, Object>> list ) {
				mInflater = LayoutInflater.from(context);
				mList = list;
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
				 ViewHolder holder;
				 // Rows are inflated once and then recycled. Child views are cached in a
				 // ViewHolder kept as the row's tag.
				 if (convertView == null) {
					 holder = new ViewHolder();
					 convertView = mInflater.inflate(R.layout.myorder_item, null);
					 holder.jump_detial = (LinearLayout) convertView.findViewById(R.id.jump_detial);
					 holder.showMyOrderNumberTextView = (TextView) convertView.findViewById(R.id.showMyOrderNumberTextView);
					 holder.showMyOrdernumber = (TextView) convertView.findViewById(R.id.showMyOrdernumber);
					 holder.showMyOrderTotalMoneyTextView = (TextView) convertView.findViewById(R.id.showMyOrderTotalMoneyTextView);
					 holder.makeOrderTime = (TextView) convertView.findViewById(R.id.makeOrderTime);
					 holder.product_list = (MyListView) convertView.findViewById(R.id.product_list);
					 holder.showOrderStatus = (TextView) convertView.findViewById(R.id.showOrderStatus);
					 holder.jiesuan = (TextView) convertView.findViewById(R.id.jiesuan);
					 convertView.setTag(holder);
				 } else {
					 holder = (ViewHolder) convertView.getTag();
				 }
				 holder.showMyOrderNumberTextView.setText(mList.get(position).get("billNo").toString());
				 holder.showMyOrdernumber.setText(mList.get(position).get("productNum").toString());
				 holder.showMyOrderTotalMoneyTextView.setText("￥"+mList.get(position).get("totalMoney").toString());
				 holder.makeOrderTime.setText(mList.get(position).get("creatTime").toString());
				 
				 // The listener is replaced on every bind, so a recycled row opens the details for
				 // the order now at this position, passed by its billNo.
				 holder.jump_detial.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent_jump = new Intent(My_order.this,New_OrderDetailsActivity.class);
 						intent_jump.putExtra("billNo", mList.get(position).get("billNo").toString());
						startActivity(intent_jump);
					}
				});
				 // Each bind builds a new Product_list for this order's products and places it in
				 // the nested MyListView.
				 List<Map<String, Object>> get_productList = (List<Map<String, Object>>) mList.get(position).get("data_productList");
				 product_Adapter = new Product_list(My_order.this,get_productList);
				 holder.product_list.setAdapter(product_Adapter);
				 
				 holder.showOrderStatus.setText(mList.get(position).get("state").toString());
				
				 // The pay button appears only when payStatus is the string "1". Both branches set
				 // visibility because a recycled row may carry the other state.
				 if (TextUtils.equals(mList.get(position).get("payStatus").toString(), "1")) {
					 holder.jiesuan.setVisibility(View.VISIBLE);
					 
				 }else {
					 holder.jiesuan.setVisibility(View.GONE);
				 }
				 
				 // Opens the payment screen with this order's time, totals, bill number, product
				 // count and first-listed name. The cast succeeds because onSuccess always stores
				 // an ArrayList<PayWay> under "payWay".
				 holder.jiesuan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent_jiesuan = new Intent(My_order.this,OrderSubmitSuccessActivity.class);
						intent_jiesuan.putExtra("fromOrder", "fromOrder");
						intent_jiesuan.putExtra("createTime", mList.get(position).get("creatTime").toString());
						intent_jiesuan.putExtra("totalPaid", mList.get(position).get("totalMoney").toString());
						intent_jiesuan.putExtra("payStatus", mList.get(position).get("payStatus").toString());
						intent_jiesuan.putExtra("payTypeName", "在线支付");
						intent_jiesuan.putExtra("billNo", mList.get(position).get("billNo").toString());
						intent_jiesuan.putExtra("totalMoney",  mList.get(position).get("totalMoney").toString());
						intent_jiesuan.putExtra("amount", mList.get(position).get("productNum").toString());
						intent_jiesuan.putParcelableArrayListExtra("payList", (ArrayList<PayWay>)mList.get(position).get("payWay"));
						intent_jiesuan.putExtra("productName",mList.get(position).get("productName").toString());
						startActivity(intent_jiesuan);
					}
				});
				 return convertView;  
			 }
			 class ViewHolder {
				 public LinearLayout jump_detial;
				 public TextView showMyOrderNumberTextView;
				 public TextView showMyOrdernumber; 
				 public TextView showMyOrderTotalMoneyTextView;
				 public TextView makeOrderTime;
				 public MyListView product_list;
				 public TextView showOrderStatus;
				 public TextView jiesuan;
			 }
	 }
	 
	 /**
	  * One row per product inside an order row, built from the maps in that order's
	  * data_productList.
	  */
	 public class Product_list extends BaseAdapter {
			
		 	private LayoutInflater mInflater;
	    	private List<Map<String, Object>> mList; 
		
		 	public Product_list(Context context ,List<Map<String, Object>> list ) {
		 		mInflater = LayoutInflater.from(context);
				mList = list;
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
				ViewHolder holder;
				if (convertView == null) {
					 holder = new ViewHolder();	
					 convertView = mInflater.inflate(R.layout.product_list_item, null);
					 holder.view_image = (NetworkImageView) convertView.findViewById(R.id.order_image);
					 holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
					 holder.spec = (TextView) convertView.findViewById(R.id.spec);
					 holder.activity = (TextView) convertView.findViewById(R.id.activity);
					 holder.jin_kou = (TextView) convertView.findViewById(R.id.jin_kou);
					 holder.order_jiage = (TextView) convertView.findViewById(R.id.order_jiage);
					 holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
					 holder.product_detail = (LinearLayout) convertView.findViewById(R.id.product_detail);
					 convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// The image is set only when the stored URL is neither empty nor the text "null";
				// otherwise the view is left as it is.
				if (!TextUtils.isEmpty(mList.get(position).get("productImage").toString())&&(!TextUtils.equals(mList.get(position).get("productImage").toString(), "null"))) {
					
					holder.view_image.setImageUrl(mList.get(position).get("productImage").toString(), imageLoader);
				}
				
				 holder.order_name.setText(mList.get(position).get("productName").toString());
				 holder.spec.setText(mList.get(position).get("spec").toString());
				 // storeActivity is stored only when the reply had it, so the text is set only
				 // then.
				 if (mList.get(position).containsKey("storeActivity")) {
					holder.activity.setText(mList.get(position).get("storeActivity").toString());
				}
				 // A label of "1" shows the jin_kou view; any other value hides it. Both branches
				 // are needed for recycled rows.
				 if (TextUtils.equals(mList.get(position).get("label").toString(), "1")) {
					holder.jin_kou.setVisibility(View.VISIBLE);
				}else{
					holder.jin_kou.setVisibility(View.GONE);
				}
				 holder.order_jiage.setText("￥"+mList.get(position).get("salePrice").toString());
				 holder.order_number.setText("x"+mList.get(position).get("amount").toString());
				 
				 holder.product_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(My_order.this, Product_detailsActivity.class);
						// productId is stored as a string and converted with Integer.valueOf. When
						// it is empty, the details screen starts without the extra; non-numeric
						// text would throw NumberFormatException.
						if(!TextUtils.isEmpty(mList.get(position).get("productId").toString())) {
							intent.putExtra("productId", Integer.valueOf(mList.get(position).get("productId").toString()));
						}
						startActivity(intent);
					}
				});
				 return convertView;
			}
			class ViewHolder {
				public NetworkImageView view_image;
				public TextView order_name;
				public TextView spec;
				public TextView activity;
				public TextView jin_kou;
				public TextView order_jiage;
				public TextView order_number;
				public LinearLayout product_detail;
			}
	 }
	
	 /**
	  * Registered in onCreate for the refresh action. It reloads page one of whatever type is
	  * selected.
	  */
	 class RefreshBroadcast extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				requestNetWork(type);
			}
		}
	 
	/**
	 * Checked collapses option_layout and hides the overlay; unchecked expands it and shows the
	 * overlay. Either way, the box is made unfocusable and unclickable before the animation
	 * starts.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) { 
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
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(My_order.this, SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:{
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.home_unsel:{
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
			}
		case R.id.quickbuy_unsel:{
			intent.setClass(this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		}
		case R.id.zixun:{
				Intent  intent1 = new Intent();
				intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent1.setClass(this, WebViewResActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.cart_unsel:{
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		}
		case R.id.usercenter_unsel:{
			// A missing user, or a user id of 0, is sent to the login screen instead of the user
			// center.
			if(user==null||user.getUserId()==0){
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}else{
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}		
			break;
		}
		case R.id.all_text:
			judge();
			all_text.setBackgroundResource(R.drawable.my_order_btn);
			all_text.setTextColor(getResources().getColor(R.color.white));
			current = 1;
			type = "all";
			requestNetWork(type);
			break;
		case R.id.for_the_payment_text:
			judge();
			for_the_payment_text.setBackgroundResource(R.drawable.my_order_btn);
			for_the_payment_text.setTextColor(getResources().getColor(R.color.white));
			current = 2;
			type = "unpaid";
			requestNetWork(type);
			break;
		case R.id.for_the_goods_text:
			judge();
			for_the_goods_text.setBackgroundResource(R.drawable.my_order_btn);
			for_the_goods_text.setTextColor(getResources().getColor(R.color.white));
			current = 3;
			type = "unreceived";
			requestNetWork(type);
			break;
		case R.id.to_evaluate_text:
			judge();
			to_evaluate_text.setBackgroundResource(R.drawable.my_order_btn);
			to_evaluate_text.setTextColor(getResources().getColor(R.color.white));
			current = 4;
			type = "uncomment";
			requestNetWork(type);
			break;
		case R.id.return_goods_text:
			judge();
			return_goods_text.setBackgroundResource(R.drawable.my_order_btn);
			return_goods_text.setTextColor(getResources().getColor(R.color.white));
			current = 5;
			type = "return";
			requestNetWork(type);
			break;
		}
	}
	/**
	 * Restores the tab numbered by current to a white background with black text. A current of 0
	 * matches no case and changes nothing.
	 */
	private void judge(){
		switch (current) {
		case 1:
			all_text.setBackgroundColor(getResources().getColor(R.color.white));
			all_text.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			for_the_payment_text.setBackgroundColor(getResources().getColor(R.color.white));
			for_the_payment_text.setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			for_the_goods_text.setBackgroundColor(getResources().getColor(R.color.white));
			for_the_goods_text.setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			to_evaluate_text.setBackgroundColor(getResources().getColor(R.color.white));
			to_evaluate_text.setTextColor(getResources().getColor(R.color.black));
			break;
		case 5:
			return_goods_text.setBackgroundColor(getResources().getColor(R.color.white));
			return_goods_text.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}
	
	/**
	 * Drives paging. onScroll detects that every order is visible and drops the footer;
	 * onScrollStateChanged requests the next page when scrolling stops at the bottom.
	 */
	class myOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// All conditions must hold: scrolling stopped, the last position is visible (the count
			// includes the footer), the list is not finished, no page is loading, and pages
			// remain. For example, pageIndex 1 with pageCount 3 requests page 2.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1&&!overFlag&&!loadingMore&&pageIndex<pageCount ){
				getSecondData(type);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last visible position; for example, first 15 and 9 visible gives 23.
			// With all 23 orders loaded plus the footer, the footer sits at index 23, equal to
			// totalCount. That marks the list finished, shows the toast and removes the footer
			// once.
			lastItem = firstVisibleItem + visibleItemCount - 1;  
			if(!overFlag&&(totalCount==lastItem)){//判断是否加载完成
				overFlag = true;
				if(listView.getFooterViewsCount()!=0){
					Toast.makeText(My_order.this, "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					listView.removeFooterView(loadMoreView); 
				}
			}
		}
	}
	
	/**
	 * Handles next-page replies. It appends orders to dataList and never touches the tab counts,
	 * totalCount or pageCount.
	 */
	class MoreResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			// Shows the footer while the page loads. onFinish hides it and clears loadingMore,
			// whether the request succeeded or failed.
			loadMoreView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			loadingMore = false;
			loadMoreView.setVisibility(View.GONE);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表滚动加载===="+"response="+response);
			try {
				// Bills are parsed into the same map shape as in the first-page handler, so
				// MyAdapter can show appended rows unchanged.
				int code = response.getInt("code");
				if (code == 200) {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						if (data.has("billArray")) {
							
							JSONArray billArray = data.getJSONArray("billArray");
							for (int i = 0; i < billArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								//订单列表每个订单内容
								JSONObject bill = billArray.getJSONObject(i);
								map.put("billNo", bill.getString("billNo"));
								map.put("creatTime", bill.getString("creatTime"));
								map.put("payStatus", bill.getString("payStatus"));
								map.put("totalMoney", bill.getString("totalMoney"));
								map.put("state", bill.getString("state"));
								map.put("productNum", bill.getString("productNum"));
								//支付方式
								ArrayList<PayWay> payList = new ArrayList<PayWay>();
								if (bill.has("payWay")) {
									JSONArray payArray = bill.getJSONArray("payWay");
									for (int j = 0; j < payArray.length(); j++) {
										JSONObject payObj = payArray.getJSONObject(j);
										PayWay payWay = new PayWay();
										payWay.setPayID(payObj.getInt("payID"));
										payWay.setPayName(payObj.getString("payName"));
										payList.add(payWay);
									}
									
								}
								map.put("payWay", payList);
								//商品列表
								data_productList = new ArrayList<Map<String, Object>>();
								JSONArray productList = bill.getJSONArray("productList");
								String  productName = "";
								for (int j = 0; j < productList.length(); j++) {
									Map<String, Object> map_item = new HashMap<String, Object>();
									//商品列表中的商品
									JSONObject product = productList.getJSONObject(j);
									productName = product.getString("productName");
									map_item.put("productName", product.getString("productName"));
									map_item.put("productId",product.getString("productId"));
									map_item.put("productImage", product.getString("productImage"));
									map_item.put("salePrice", product.getString("salePrice"));
									map_item.put("price", product.getString("price"));
									map_item.put("amount", product.getString("amount"));
									map_item.put("spec", product.getString("spec"));
									map_item.put("label", product.getString("label"));
									if (product.has("storeActivity")) {
										map_item.put("storeActivity", product.getString("storeActivity"));
									}
									// goodsType 2 is not shown in the list
									if (!product.has("goodsType") || product.getInt("goodsType") != 2) {
										data_productList.add(map_item);
									}
								}
								map.put("productName", productName);
								map.put("data_productList", data_productList);
								dataList.add(map);
							}
								
						}
						// The page number is taken from the server's reply rather than from the
						// value requested.
						pageIndex = data.getInt("page");
					}
					// The adapter holds dataList itself, so notifying it is enough to show the
					// appended rows. This runs for any 200 reply, even one without "data".
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			pageIndex = pageIndex - 1;
			 Log.i("地址列表滚动加载===="+"errorResponse="+errorResponse);
		}
	}
	/**
	 * 获取第x页的数据
	 */
	public void getSecondData(String type){
		pageIndex=pageIndex+1;
		try {
			ServiceRequest request = new ServiceRequest(this);
			String scope = "bill.customerBill.getList"; //scope: 请求数据的协议名称
			request.setScope(scope);
			Map<String,Object> params = new HashMap<String, Object>(); //params: 请求数据具体内容
			params.put("type", type);
			params.put("page", pageIndex);
			params.put("rp",10);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MoreResponseHandler());
			loadingMore = true;
		} catch (JSONException e) {
			e.printStackTrace();
		};
	}
	
}
