/*
 * Runs a repurchase screen with two modes that share one layout: reordering from recent orders and
 * picking from a paged list of previously bought products. In order mode, requestNetWork loads up
 * to five bills into dataList, one of the Order_btn_N buttons chooses which bill's products go
 * into dataList_adapter, and ykListView shows them. In pick mode, requestNetWork_hand loads the
 * first page into dataList_new for listView, and scrolling calls getSecondData to append more
 * pages. Each row map carries "amount" and "label", where label 0 means the row is checked. Both
 * submit paths join the checked rows into one productIdStr for the cart endpoint and open NewCart
 * when the reply has code 200.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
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

public class QuicklyAfterPurchase_EntiretyActivity extends BaseActivity implements OnClickListener {

	private TextView zixun_head;
	private TextView back;
	private TextView head_image;
	private TextView search_text;
	private TextView order_number;
	private TextView order_amount;
	private TextView time;
	private TextView null_content;
	private TextView search;
	private TextView select_kucun;
	private Button Order_btn_1;
	private Button Order_btn_2;
	private Button Order_btn_3;
	private Button Order_btn_4;
	private Button Order_btn_5;
	private Button Hand_after_purchase;
	private Button Authors_purchase;
	private Button all_submit;
	private Button quickly_after_purchase;
	private LinearLayout Aneuhaploidy_LinearLayout;
	private LinearLayout Picking_Out_LinearLayout;
	private LinearLayout Picking_out_listview;
	private ListView Aneuhaploidy_listview;
	private LinearLayout have_order;
	private LinearLayout center_serch;
	private LinearLayout bar_layout;
	/**
	 * Index of the last visible row in listView, as computed in onScroll; it is compared with
	 * totalCount to detect the end of the pick list.
	 */
	private int lastItem = 0;
	/**
	 * Rows per page. Each pick-mode reply overwrites it with its "rp" value before pageCount is
	 * derived.
	 */
	private int pageSize = 10;
	/**
	 * Number of pick-mode pages, the ceiling of totalCount / pageSize; paging stops once pageIndex
	 * reaches it.
	 */
	private int pageCount;
	/**
	 * Current pick-mode page. getSecondData increments it before requesting, replies overwrite it
	 * with the server's "page", and a failed page request decrements it again.
	 */
	private int pageIndex = 1;
	/**
	 * Total number of pick-mode products reported by the server's "count" field.
	 */
	private int totalCount = 0;
	/**
	 * Set once onScroll sees the end of the pick list, which blocks further page requests;
	 * requestNetWork_hand resets it to false.
	 */
	private Boolean overFlag = false;
	private boolean loadingMore = false;// 正在加载下一页
	/**
	 * Sent as the "type" parameter of the order-list request made in onCreate.
	 */
	private String type = "reBuy"; // 订单类型
	private ImageLoader imageLoader;
	private View loadMoreView;
	private HttpUtils httpUtils;
	private ListView ykListView;
	private YKCallback mCallback;
	private YKCheckCallback mCheckCallback;
	private YKDeleteCallback mDeleteCallback;
	private MyAdapter myAdapter;
	private MyAdapter myAdapter_husha;
	private ImageView allCheckImage;
	/**
	 * Scratch list that the order-list parser rebuilds for each bill before storing it in that
	 * bill's map under "dataList_item".
	 */
	private List<Map<String, Object>> dataList_item;
	/**
	 * Products of the currently selected order. It is reassigned to the list inside that order's
	 * map, so quantity and check edits stay attached to that order.
	 */
	private List<Map<String, Object>> dataList_adapter = new ArrayList<Map<String, Object>>();
	/**
	 * One map per bill from the order-list reply, holding the bill fields plus its product list;
	 * Order_btn_N shows entry N-1.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the pick-mode list. Page replies append to it in place, while a first-page reply
	 * replaces it; mCallback compares by identity against this field.
	 */
	private List<Map<String, Object>> dataList_new = new ArrayList<Map<String, Object>>();
	/**
	 * Remembers whether Aneuhaploidy_listview was visible when the user left order mode, so
	 * returning to order mode can show it again.
	 */
	private Boolean flag = true;
	/**
	 * True until the first switch to pick mode, which is the only point where the first page is
	 * requested.
	 */
	private Boolean hand_flag = true;
	/**
	 * Whether the last order-list reply held any bill. The mode buttons read it to decide whether
	 * to show the empty-content view.
	 */
	private Boolean all_have_data = true;
	/**
	 * Whether the last first-page pick reply held any product; it plays the same role for pick
	 * mode.
	 */
	private Boolean hand_have_data = true;
	/**
	 * Loop index shared by both submit cases in onClick; each case resets it to 0 before walking
	 * its list.
	 */
	private int s = 0;
	/**
	 * Toggle state for the select_kucun icon: 0 shows the default drawable and 1 the pressed one.
	 */
	private int select = 0;

	private RequestQueue mQueue;
	private ListView listView;
	private CheckBox title_option_box;
	private LinearLayout option_layout;
	private View close_title_View;

	private ShopApplication applicationInstance;
	public User user;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime=0;

	/**
	 * Builds the views before the first request, because the response handlers write into them. It
	 * then loads order-mode data and installs the callbacks that row listeners call back into.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickly_after_purchase);
		setContext(this);
		setBackBtnName();
		applicationInstance = ShopApplication.getApplicationInstance();
		applicationInstance.addActivity(this);
		user = SaveUserInfo.getInstance().getUser(this);

		setNewTitle("快速复购");
		// ========请求数据==========
		head_bottom_init();//优康底部按钮事件
		initView();
		requestNetWork(type);
		// Quantity callback used by YKClickListener. "amount" may hold a String from the order
		// reply or an Integer from the pick reply; both go through toString, so either parses. For
		// example, an amount of "3" becomes 4 on add and 2 on subtract.
		mCallback = new YKCallback() {

			@Override
			public void dealItemNum(List<Map<String, Object>> list, int pos, boolean isAdd) {
				Map<String, Object> map = list.get(pos);
				Integer num = Integer.valueOf(map.get("amount").toString());
				num = isAdd ? ++num : --num;
				Log.i("cyk_debug" + map.get("label").toString());
				map.put("amount", num);
				list.set(pos, map);
				// Pick rows live in the list myAdapter already holds, so refreshing it is enough.
				// Any other list is treated as the order list, and ykListView gets a fresh adapter
				// over dataList_adapter.
				if (list == dataList_new) {
					myAdapter.notifyDataSetChanged();
					return;
				}
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);

			}
		};

		// Sets the row's label from the checkbox state, storing 1 when checked is true and 0
		// otherwise. It then rebinds ykListView with a new adapter over dataList_adapter.
		mCheckCallback = new YKCheckCallback() {

			@Override
			public void checkBtnState(int pos, boolean checked) {

				Map<String, Object> map = dataList_adapter.get(pos);
				// The old label is still parsed, so a label that is not numeric throws
				// NumberFormatException here before it is overwritten.
				Integer num = Integer.valueOf(map.get("label").toString());
				num = checked ? 1 : 0;
				map.put("label", num);
				dataList_adapter.set(pos, map);
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			}
		};

		// Removes the order-mode row at pos. It hides the order list once no row remains and
		// builds a new adapter over the shortened list.
		mDeleteCallback = new YKDeleteCallback() {

			@Override
			public void deleteGood(int pos) {
				dataList_adapter.remove(pos);
				if (dataList_adapter.size() == 0) {
					Aneuhaploidy_listview.setVisibility(View.INVISIBLE);
				} else {
					Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				}
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
			}
		};
	}

	// 按两次退出应用程序
		@Override
		    public void onBackPressed() {

		        // Two presses within 2000 ms exit through applicationInstance.exit(). For example,
		        // a press at t and another at t+1500 exits, while a second press at t+2500 shows
		        // the hint again and restarts the window from that press.
		        if ((System.currentTimeMillis() - exitTime ) < 2000) {
		            applicationInstance.exit();
		        } else {
		            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		            exitTime = System.currentTimeMillis();
		        }
		    }

	/**
	 * Wires the bottom navigation views to myOnClickListener, which routes each view id to its
	 * target screen.
	 */
	private void head_bottom_init(){
		/**------------------------------------- 点击跳转 -------------------------------------**/
		findViewById(R.id.home_unsel).setOnClickListener(new myOnClickListener());
		findViewById(R.id.quickbuy_unsel).setOnClickListener(new myOnClickListener());
		findViewById(R.id.zixun).setOnClickListener(new myOnClickListener());
		findViewById(R.id.cart_unsel).setOnClickListener(new myOnClickListener());
		findViewById(R.id.usercenter_unsel).setOnClickListener(new myOnClickListener());
	}

	/**
	 * init view
	 */
	private void initView() {
		// Looks up and wires every view. Order mode starts selected, so Authors_purchase is made
		// unclickable and Hand_after_purchase clickable. Only listView gets a scroll listener,
		// because only pick mode pages.
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checking the title box runs MyCheckedChangeListener, which collapses the option panel;
		// this close view is then hidden as well.
		close_title_View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
        
		// One Volley queue and bitmap cache feed the NetworkImageView rows of both adapters
		// through imageLoader.
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		bar_layout = (LinearLayout) findViewById(R.id.bar_layout);
		null_content = (TextView) findViewById(R.id.null_content);
		// Footer row that listView shows while more pick pages remain. It is added and removed by
		// the hand handler and the scroll listener.
		loadMoreView = getLayoutInflater().inflate(R.layout.look_more_data, null);
		order_number = (TextView) findViewById(R.id.order_number);
		order_amount = (TextView) findViewById(R.id.order_amount);
		time = (TextView) findViewById(R.id.time);
		Hand_after_purchase = (Button) findViewById(R.id.hand_after_purchase);
		Authors_purchase = (Button) findViewById(R.id.authors_purchase);
		Authors_purchase.setClickable(false);
		Hand_after_purchase.setClickable(true);
		Hand_after_purchase.setOnClickListener(this);
		Authors_purchase.setOnClickListener(this);
		have_order = (LinearLayout) findViewById(R.id.have_order);
		Picking_Out_LinearLayout = (LinearLayout) findViewById(R.id.picking_out_linearLayout);
		Aneuhaploidy_LinearLayout = (LinearLayout) findViewById(R.id.aneuhaploidy_linearLayout);
		Picking_out_listview = (LinearLayout) findViewById(R.id.picking_out_listview);
		Aneuhaploidy_listview = (ListView) findViewById(R.id.Aneuhaploidy_listview);
		listView = (ListView) findViewById(R.id.listView);
		ykListView = (ListView) findViewById(R.id.yklistview);
		allCheckImage = (ImageView) findViewById(R.id.all_check_img);
		allCheckImage.setOnClickListener(new myOnClickListener());
		Order_btn_1 = (Button) findViewById(R.id.order_btn_1);
		Order_btn_2 = (Button) findViewById(R.id.order_btn_2);
		Order_btn_3 = (Button) findViewById(R.id.order_btn_3);
		Order_btn_4 = (Button) findViewById(R.id.order_btn_4);
		Order_btn_5 = (Button) findViewById(R.id.order_btn_5);
		all_submit = (Button) findViewById(R.id.all_submit);
		quickly_after_purchase = (Button) findViewById(R.id.quickly_after_purchase);
		select_kucun = (TextView) findViewById(R.id.select_kucun);
		Order_btn_1.setOnClickListener(this);
		Order_btn_2.setOnClickListener(this);
		Order_btn_3.setOnClickListener(this);
		Order_btn_4.setOnClickListener(this);
		Order_btn_5.setOnClickListener(this);
		all_submit.setOnClickListener(this);
		quickly_after_purchase.setOnClickListener(this);
		select_kucun.setOnClickListener(this);
		listView.setOnScrollListener(new myOnScrollListener());
	}

	/**
	 * 手选复购翻页获取数据
	 */
	public void getSecondData(String type) {
		// Advances to the next page before sending, so the request carries the new number.
		// MoreResponseHandler rolls the number back on failure. loadingMore blocks repeat requests
		// until onFinish clears it.
		pageIndex += 1;
		try {

			ServiceRequest request = new ServiceRequest(this);
			request.setScope("bill.repeatBuy.buyList");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", 10);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MoreResponseHandler());
			loadingMore = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 手选复购数据请求
	 * 
	 */
	private void requestNetWork_hand() {
		// Starts pick mode from page 1 and clears overFlag so paging can run again. The reply
		// replaces dataList_new and the adapter instead of appending.
		try {
			overFlag = false;
			pageIndex = 1;
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("bill.repeatBuy.buyList");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", 10);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler_hand());
		} catch (Exception e) {
		}

	}

	/**
	 *手选复购提交数据
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestNetWork_hand_submit(String productIdStr) {
		// Sends the checked pick rows, joined as productId_amount pairs separated by commas, to
		// the add-to-cart endpoint.
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("cart.shopCart.reBuyAddCart");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productIdStr", productIdStr);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler_hand_submit());
		} catch (Exception e) {
		}

	}

	/**
	 * 请求网络公共方法
	 * 
	 * @param type
	 */
	private void requestNetWork(String type) {
		// Requests page 1 of the given order type with 5 rows, which matches the five Order_btn
		// buttons.
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("bill.customerBill.getList");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", type);
			params.put("page", 1);
			params.put("rp", 5);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}

	}

	/**
	 * 快速复购提交
	 * 
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestNetWork_submit(String productIdStr) {
		// Sends the checked order-mode rows to the same add-to-cart endpoint as the pick submit,
		// but through a handler that also shows the server message when code is not 200.
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("cart.shopCart.reBuyAddCart");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productIdStr", productIdStr);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler_submit());
		} catch (Exception e) {
		}

	}

	/**
	 * Routes clicks for the two mode buttons, the five order buttons, the stock toggle and both
	 * submit buttons. Rows count as selected when their label is 0.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to order mode shows its layout only when the last order reply had bills. The
		// selected button gets the filled background and white text and becomes unclickable, so it
		// cannot be pressed again while active.
		case R.id.authors_purchase: // 选择全部
			if (!hand_have_data) {
				null_content.setVisibility(View.VISIBLE);
			}
			if (all_have_data) {
				Aneuhaploidy_LinearLayout.setVisibility(View.VISIBLE);
				Picking_Out_LinearLayout.setVisibility(View.GONE);
				Picking_out_listview.setVisibility(View.GONE);
				// Restores the order list only if it was visible when order mode was last left.
				if (flag) {
					Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				}
			} else {
				null_content.setVisibility(View.VISIBLE);
			}
			Hand_after_purchase.setBackground(getResources().getDrawable(R.drawable.white_btn));
			Authors_purchase.setBackground(getResources().getDrawable(R.drawable.re_purchase_btn));
			Hand_after_purchase.setTextColor(0xff000000);
			Authors_purchase.setTextColor(0xffffffff);
			Hand_after_purchase.setClickable(true);
			Authors_purchase.setClickable(false);
			break;
		case R.id.hand_after_purchase:
			if (!all_have_data) {
				null_content.setVisibility(View.VISIBLE);
			}
			if (hand_have_data) {
				Aneuhaploidy_LinearLayout.setVisibility(View.GONE);
				Picking_Out_LinearLayout.setVisibility(View.VISIBLE);
				Picking_out_listview.setVisibility(View.VISIBLE);
				// Records the order list's visibility before hiding it, so the order-mode branch
				// above can restore it.
				flag = Aneuhaploidy_listview.getVisibility() == View.VISIBLE ? true : false;
				if (flag) {
					Aneuhaploidy_listview.setVisibility(View.GONE);
				}
			} else {
				null_content.setVisibility(View.VISIBLE);
			}
			Hand_after_purchase.setBackground(getResources().getDrawable(R.drawable.re_purchase_btn));
			Hand_after_purchase.setTextColor(0xffffffff);
			Authors_purchase.setTextColor(0xff000000);
			Authors_purchase.setBackground(getResources().getDrawable(R.drawable.white_btn));
			Hand_after_purchase.setClickable(false);
			Authors_purchase.setClickable(true);
			// The pick list is fetched only on the first switch. Later switches keep the rows
			// already loaded, including their edited amounts and labels.
			if (hand_flag) {
				requestNetWork_hand();
				hand_flag = false;
			}
			break;
		case R.id.order_btn_1: // 订单列表1
			Order_btn_1.setTextColor(Color.BLUE);
			Order_btn_2.setTextColor(Color.BLACK);
			Order_btn_3.setTextColor(Color.BLACK);
			Order_btn_4.setTextColor(Color.BLACK);
			Order_btn_5.setTextColor(Color.BLACK);
			// Button N needs at least N bills. Button 1 needs one bill and shows index 0; with
			// fewer bills the order header and list are hidden and a toast is shown.
			if (dataList.size() >= 1) {
				have_order.setVisibility(View.VISIBLE);
				Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				order_number.setText(dataList.get(0).get("billNo").toString());
				order_amount.setText(dataList.get(0).get("totalMoney").toString());
				time.setText(dataList.get(0).get("creatTime").toString());
				// Points dataList_adapter at this bill's own product list, so all_submit and the
				// check-all toggle act on the bill being shown.
				dataList_adapter = (List<Map<String, Object>>) dataList.get(0).get("dataList_item");
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			} else {
				have_order.setVisibility(View.GONE);
				Aneuhaploidy_listview.setVisibility(View.GONE);
				Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.order_btn_2: // 订单列表2
			Order_btn_1.setTextColor(Color.BLACK);
			Order_btn_2.setTextColor(Color.BLUE);
			Order_btn_3.setTextColor(Color.BLACK);
			Order_btn_4.setTextColor(Color.BLACK);
			Order_btn_5.setTextColor(Color.BLACK);
			if (dataList.size() >= 2) {
				have_order.setVisibility(View.VISIBLE);
				Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				order_number.setText(dataList.get(1).get("billNo").toString());
				order_amount.setText(dataList.get(1).get("totalMoney").toString());
				time.setText(dataList.get(1).get("creatTime").toString());
				dataList_adapter = (List<Map<String, Object>>) dataList.get(1).get("dataList_item");
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			} else {
				have_order.setVisibility(View.GONE);
				Aneuhaploidy_listview.setVisibility(View.GONE);
				Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.order_btn_3: // 订单列表3
			Order_btn_1.setTextColor(Color.BLACK);
			Order_btn_2.setTextColor(Color.BLACK);
			Order_btn_2.setTextColor(Color.BLACK);
			Order_btn_3.setTextColor(Color.BLUE);
			Order_btn_4.setTextColor(Color.BLACK);
			Order_btn_5.setTextColor(Color.BLACK);
			if (dataList.size() >= 3) {
				have_order.setVisibility(View.VISIBLE);
				Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				order_number.setText(dataList.get(2).get("billNo").toString());
				order_amount.setText(dataList.get(2).get("totalMoney").toString());
				time.setText(dataList.get(2).get("creatTime").toString());
				dataList_adapter = (List<Map<String, Object>>) dataList.get(2).get("dataList_item");
				
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			} else {
				have_order.setVisibility(View.GONE);
				Aneuhaploidy_listview.setVisibility(View.GONE);
				Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.order_btn_4: // 订单列表4
			Order_btn_1.setTextColor(Color.BLACK);
			Order_btn_2.setTextColor(Color.BLACK);
			Order_btn_3.setTextColor(Color.BLACK);
			Order_btn_4.setTextColor(Color.BLUE);
			Order_btn_5.setTextColor(Color.BLACK);
			if (dataList.size() >= 4) {
				have_order.setVisibility(View.VISIBLE);
				Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				order_number.setText(dataList.get(3).get("billNo").toString());
				order_amount.setText(dataList.get(3).get("totalMoney").toString());
				time.setText(dataList.get(3).get("creatTime").toString());
				dataList_adapter = (List<Map<String, Object>>) dataList.get(3).get("dataList_item");
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			} else {
				have_order.setVisibility(View.GONE);
				Aneuhaploidy_listview.setVisibility(View.GONE);
				Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.order_btn_5: // 订单列表5
			Order_btn_1.setTextColor(Color.BLACK);
			Order_btn_2.setTextColor(Color.BLACK);
			Order_btn_3.setTextColor(Color.BLACK);
			Order_btn_4.setTextColor(Color.BLACK);
			Order_btn_5.setTextColor(Color.BLUE);
			if (dataList.size() >= 5) {
				have_order.setVisibility(View.VISIBLE);
				Aneuhaploidy_listview.setVisibility(View.VISIBLE);
				order_number.setText(dataList.get(4).get("billNo").toString());
				order_amount.setText(dataList.get(4).get("totalMoney").toString());
				time.setText(dataList.get(4).get("creatTime").toString());
				dataList_adapter = (List<Map<String, Object>>) dataList.get(4).get("dataList_item");
				myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
				ykListView.setAdapter(myAdapter_husha);
			} else {
				have_order.setVisibility(View.GONE);
				Aneuhaploidy_listview.setVisibility(View.GONE);
				Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.select_kucun:
			// This click replaces the view's listener with the one below. From then on, each click
			// flips select between 0 and 1, swaps the icon, and refreshes the pick list.
			select_kucun.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (select == 0) {
						Drawable drawable = getResources().getDrawable(R.drawable.check_on_pressed);
						// A drawable passed to setCompoundDrawables needs bounds set first, so its
						// intrinsic minimum size is used.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						select_kucun.setCompoundDrawables(drawable, null, null, null);
						select = 1;
					} else {
						Drawable drawable = getResources().getDrawable(R.drawable.check_on_default);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						select_kucun.setCompoundDrawables(drawable, null, null, null);
						select = 0;
					}
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		case R.id.quickly_after_purchase:
			// Joins every pick row whose label is 0 as productId_amount followed by a comma. For
			// example, rows 12 with amount 2 and 15 with amount 1 give "12_2,15_1," and the last
			// comma is removed below.
			StringBuffer buffer = new StringBuffer();
			s = 0;
			while (s < dataList_new.size()) {
				if ((Integer.parseInt(dataList_new.get(s).get("label").toString()) == 0)){
					buffer.append(dataList_new.get(s).get("productId").toString()).append("_")
							.append(dataList_new.get(s).get("amount").toString()).append(",");
				}
				s++;
			}
			// An empty buffer means no row was checked, so a toast replaces the request.
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
				Log.i("stringBuffer========" + buffer.toString());
				requestNetWork_hand_submit(buffer.toString());
			} else {
				Toast.makeText(this, "您还没有选择商品!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.all_submit: // 全部提交
			// Joins the shown order's checked rows the same way as the pick submit. When none are
			// checked, nothing is sent and no message appears.
			StringBuffer stringBuffer = new StringBuffer();
				s = 0;
				while (s < dataList_adapter.size()) {
					if (Integer.valueOf(dataList_adapter.get(s).get("label").toString()).intValue() == 0) {
						stringBuffer.append(dataList_adapter.get(s).get("productId").toString()).append("_")
								.append(dataList_adapter.get(s).get("amount").toString()).append(",");
					}
					s++;
				}
				if (stringBuffer.length() > 0) {
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
					requestNetWork_submit(stringBuffer.toString());
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the order-list reply: it shows the progress bar during the call, rebuilds dataList,
	 * and shows the first bill.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			bar_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			bar_layout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表========" + response);
			// dataList is replaced, not cleared, so a reply with a code other than 200 leaves it
			// empty and the empty branch below runs.
			dataList = new ArrayList<Map<String, Object>>();
			try {
				if (response.getInt("code") == 200) {
					JSONObject data = response.getJSONObject("data");
					JSONArray billArray = data.getJSONArray("billArray");
					for (int i = 0; i < billArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject bill = billArray.getJSONObject(i);
						map.put("billNo", bill.getString("billNo"));
						map.put("creatTime", bill.getString("creatTime"));
						map.put("payStatus", bill.getString("payStatus"));
						map.put("totalMoney", bill.getString("totalMoney"));
						map.put("state", bill.getString("state"));
						map.put("productNum", bill.getString("productNum"));
						map.put("payWay", bill.getString("payWay"));

						// Each bill gets a new product list, so bills never share row maps.
						dataList_item = new ArrayList<Map<String, Object>>();
						JSONArray productList = bill.getJSONArray("productList");
						for (int j = 0; j < productList.length(); j++) {
							JSONObject product = productList.getJSONObject(j);
							Map<String, Object> map_item = new HashMap<String, Object>();
							map_item.put("productName", product.getString("productName"));
							map_item.put("productId", product.getString("productId"));
							map_item.put("productImage", product.getString("productImage"));
							map_item.put("salePrice", product.getString("salePrice"));
							map_item.put("price", product.getString("price")); // 原价
							// "amount" and "label" are stored as strings here. Code that reads
							// them goes through toString and parses, so later Integer writes mix
							// with these values without trouble.
							map_item.put("amount", product.getString("amount"));
							map_item.put("spec", product.getString("spec"));
							map_item.put("label", product.getString("label"));
							if (product.has("storeActivity")) {
								map_item.put("storeActivity", product.getString("storeActivity"));
							}
							// Products with goodsType 2 are left out of the bill's list; a product
							// with no goodsType key is kept.
							if (product.has("goodsType")) {
								if (product.getInt("goodsType") == 2) {
								} else {
									dataList_item.add(map_item);
								}
							} else {
								dataList_item.add(map_item);
							}
						}
						map.put("dataList_item", dataList_item);
						dataList.add(map);
					}
				}
				// Shows the first bill and highlights button 1. It also resets the check-all image
				// to checked, matching the label 0 that fresh rows normally carry.
				if (dataList.size() > 0) {
					all_have_data = true;
					null_content.setVisibility(View.GONE);
					have_order.setVisibility(View.VISIBLE);
					Aneuhaploidy_listview.setVisibility(View.VISIBLE);
					dataList_adapter = (List<Map<String, Object>>) dataList.get(0).get("dataList_item");
					myAdapter_husha = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_adapter);
					Order_btn_1.setTextColor(Color.BLUE);
					Order_btn_2.setTextColor(Color.BLACK);
					Order_btn_3.setTextColor(Color.BLACK);
					Order_btn_4.setTextColor(Color.BLACK);
					Order_btn_5.setTextColor(Color.BLACK);
					order_number.setText(dataList.get(0).get("billNo").toString());
					order_amount.setText(dataList.get(0).get("totalMoney").toString());
					time.setText(dataList.get(0).get("creatTime").toString());
					ykListView.setAdapter(myAdapter_husha);
					allCheckImage.setClickable(true);
					allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked_all));
				} else {
					all_have_data = false;
					null_content.setVisibility(View.VISIBLE);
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
	 * Quickly_after_purchase提交
	 * 
	 *
	 */
	class MyJsonHttpResponseHandler_submit extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表========" + response);
			try {
				if (response.getInt("code") == 200) {
					Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, "添加购物车成功!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(QuicklyAfterPurchase_EntiretyActivity.this, NewCart.class));
				} else {
					Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 手选复购提交 MyJsonHttpResponseHandler_hand_submit
	 * 
	 *
	 */
	class MyJsonHttpResponseHandler_hand_submit extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表========" + response);
			try {
				if (response.getInt("code") == 200) {
					Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, "添加购物车成功!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(QuicklyAfterPurchase_EntiretyActivity.this, NewCart.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * hand_after_purchase
	 * 
	 * 
	 */
	class MyJsonHttpResponseHandler_hand extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			bar_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			bar_layout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("手选复购列表========" + response);
			dataList_new=new ArrayList<Map<String, Object>>();
			try {
				if (response.getInt("code") == 200) {
					JSONObject data = response.getJSONObject("data");
					pageIndex = data.getInt("page");
					totalCount = data.getInt("count");
					pageSize = data.getInt("rp");
					JSONArray billArray;
					// Ceiling division of totalCount by pageSize. For example, count 23 with rp 10
					// gives 23 % 10 = 3, so pageCount = 2 + 1 = 3; count 20 gives exactly 2.
					if ((totalCount % pageSize) == 0) {
						pageCount = totalCount / pageSize;
					} else {
						pageCount = totalCount / pageSize + 1;
					}
					billArray = data.getJSONArray("productList");
					for (int i = 0; i < billArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject bill = billArray.getJSONObject(i);
						map.put("productId", bill.getString("productId"));
						map.put("productName", bill.getString("productName"));
						map.put("productImage", bill.getString("productImage"));
						map.put("createTime", bill.getString("createTime"));
						map.put("salePrice", bill.getString("salePrice"));
						map.put("price", bill.getString("price"));
						map.put("spec", bill.getString("spec"));
						map.put("productType", bill.getString("productType"));
						map.put("stock", bill.getString("stock"));
						// Every fetched product starts with quantity 1 and label 0, so all rows
						// begin checked.
						map.put("amount", 1);
						map.put("label", 0);
						dataList_new.add(map);
					}
				}
				if (dataList_new.size() > 0) {
					hand_have_data = true;
					null_content.setVisibility(View.GONE);
					// The loading footer is added only when pages remain and none is attached yet,
					// so repeated first-page loads never stack footers.
					if ((pageIndex < pageCount) && (listView.getFooterViewsCount() == 0)) {
						listView.addFooterView(loadMoreView);
						loadMoreView.setVisibility(View.VISIBLE);
					}
					myAdapter = new MyAdapter(QuicklyAfterPurchase_EntiretyActivity.this, dataList_new);
					listView.setAdapter(myAdapter);
				} else {
					hand_have_data = false;
					null_content.setVisibility(View.VISIBLE);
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
	 * 手选复购翻页获取数据
	 */
	class MoreResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			loadMoreView.setVisibility(View.VISIBLE);
		}

		/**
		 * Clearing loadingMore here, after success or failure, lets the next scroll to the bottom
		 * request another page.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			loadingMore = false;
			loadMoreView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表滚动加载====response=" + response);
			try {
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						if (data.has("productList")) {
							JSONArray billArray = data.getJSONArray("productList");
							for (int i = 0; i < billArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject bill = billArray.getJSONObject(i);
								map.put("productId", bill.getString("productId"));
								map.put("productName", bill.getString("productName"));
								map.put("productImage", bill.getString("productImage"));
								map.put("createTime", bill.getString("createTime"));
								map.put("salePrice", bill.getString("salePrice"));
								map.put("price", bill.getString("price"));
								map.put("spec", bill.getString("spec"));
								map.put("productType", bill.getString("productType"));
								map.put("stock", bill.getString("stock"));
								map.put("amount", 1);
								map.put("label", 0);
								dataList_new.add(map);
							}
						}
						// Adopts the server's page number, which keeps pageIndex aligned with what
						// was actually returned.
						pageIndex = data.getInt("page");
					}
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Undoes the increment made in getSecondData, so the next scroll retries the same
			// page.
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载====errorResponse=" + errorResponse);
		}
	}

	/**
	 * Drives pick-mode paging from listView scrolling.
	 */
	class myOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page is requested only after scrolling stops with the last row visible, the end
			// not yet reached, and no request in flight. getCount includes the footer row.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !overFlag && !loadingMore) {
				if (pageIndex < pageCount) {
					getSecondData(type);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Position of the last visible row. When all rows are loaded the footer sits at index
			// totalCount, so with 23 products and a footer, lastItem reaches 23 at the bottom.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			// Runs once per load: it sets overFlag, then removes the footer and shows the
			// last-page toast if a footer is attached.
			if ((!overFlag) && (totalCount == lastItem)) {
				overFlag = true;
				if (listView.getFooterViewsCount() != 0) {
					Toast.makeText(QuicklyAfterPurchase_EntiretyActivity.this, "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					listView.removeFooterView(loadMoreView);
				}
			}
		}
	}

	/**
	 * Holds the views of one myorder_item_copy row for MyAdapter_husha, so they are looked up only
	 * when the row is first inflated.
	 */
	class ViewHolder_husha {
		LinearLayout jump_detail;
		NetworkImageView order_image;
		TextView order_name;
		TextView spec;
		TextView activity;
		TextView jin_kou;
		TextView order_jiage;
		TextView order_number;

	}

	/**
	 * List adapter that shows product maps read-only with image, name, spec, activity, sale price
	 * and quantity; tapping a row opens the product detail screen.
	 */
	public class MyAdapter_husha extends BaseAdapter {
		ViewHolder_husha holder = null;
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;
		private Context context;

		public MyAdapter_husha(Context context, List<Map<String, Object>> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = list;
			this.context = context;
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
			if (convertView == null) {
				holder = new ViewHolder_husha();
				convertView = mInflater.inflate(R.layout.myorder_item_copy, null);
				holder.jump_detail = (LinearLayout) convertView.findViewById(R.id.jump_detail);
				holder.order_image = (NetworkImageView) convertView.findViewById(R.id.order_image);
				holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
				holder.spec = (TextView) convertView.findViewById(R.id.spec);
				holder.activity = (TextView) convertView.findViewById(R.id.activity);
				holder.jin_kou = (TextView) convertView.findViewById(R.id.jin_kou);
				holder.order_jiage = (TextView) convertView.findViewById(R.id.order_jiage);
				holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_husha) convertView.getTag();
			}
			// An image URL is loaded only when it is non-empty and not the literal text "null".
			if (!TextUtils.isEmpty(mList.get(position).get("productImage").toString())
					&& !TextUtils.equals(mList.get(position).get("productImage").toString(), "null")) {
				holder.order_image.setImageUrl(mList.get(position).get("productImage").toString(), imageLoader);
			}
			holder.order_name.setText(mList.get(position).get("productName").toString());
			holder.spec.setText(mList.get(position).get("spec").toString());
			if (mList.get(position).containsKey("storeActivity")) {
				holder.activity.setText(mList.get(position).get("storeActivity").toString());
			}
			holder.order_jiage.setText("￥" + mList.get(position).get("salePrice").toString());
			holder.order_number.setText("x" + mList.get(position).get("amount").toString());
			holder.jump_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent productsDetailsIntent = new Intent();
					// Integer.valueOf throws NumberFormatException for a productId that is
					// non-empty but not a number.
					if (!TextUtils.isEmpty(mList.get(position).get("productId").toString())) {
						productsDetailsIntent.putExtra("productId", Integer.valueOf(mList.get(position).get("productId").toString()));
					}
					productsDetailsIntent.setClass(context, Product_detailsActivity.class);
					startActivity(productsDetailsIntent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the views of one hand_submit row for MyAdapter; the inflate branch of getView looks up
	 * the fields it uses.
	 */
	class ViewHolder {

		NetworkImageView shopingcart_imgItem; // 商品图片
		TextView shopingcart_goodsInfo_textview; // 商品名称
		TextView shopingcart_skuCode_textview; // 商品编码
		EditText alter_num_edittext; // 商品数量
		TextView sell_price;
		TextView former_price;
		ImageButton itemaddbtn;
		ImageButton itemsubbtn;
		CheckBox btn;
		TextView kucun;
		LinearLayout lable_click;
		TextView last_time;
		ImageView deleteGoods;

	}

	/**
	 * Editable product adapter used for both listView and ykListView. It binds quantity buttons, a
	 * check box, delete and detail navigation, and writes changes straight into the row maps it
	 * shares with the activity.
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Scratch quantity shared by getView and the quantity dialog, so it holds whichever value
		 * was set most recently.
		 */
		private int tempNum = 0;
		private EditText editText;
		private Button addBtn;
		private Button subBtn;
		private Context context;
		private List<Map<String, Object>> mList;
		private LayoutInflater mInflater;
		ViewHolder holder = null;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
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
			// Views are inflated once per recycled row and their lookups cached in the tag.
			// Listeners are reattached on every bind because position changes with reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.hand_submit, null);
				holder.lable_click = (LinearLayout) convertView.findViewById(R.id.lable_click);
				holder.btn = (CheckBox) convertView.findViewById(R.id.btn);
				holder.shopingcart_imgItem = (NetworkImageView) convertView.findViewById(R.id.shopingcart_imgItem);
				holder.shopingcart_goodsInfo_textview = (TextView) convertView.findViewById(R.id.shopingcart_goodsInfo_textview);
				holder.sell_price = (TextView) convertView.findViewById(R.id.sell_price);
				holder.former_price = (TextView) convertView.findViewById(R.id.former_price);
				holder.former_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.itemsubbtn = (ImageButton) convertView.findViewById(R.id.itemsubbtn);
				holder.itemaddbtn = (ImageButton) convertView.findViewById(R.id.itemaddbtn);
				holder.alter_num_edittext = (EditText) convertView.findViewById(R.id.alter_num_edittext);
				holder.deleteGoods=(ImageView) convertView.findViewById(R.id.delete_good);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Removes the row from the shared list, so the activity's list loses it too, then
			// redraws.
			holder.deleteGoods.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.lable_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent productsDetailsIntent = new Intent();
					if (!TextUtils.isEmpty(mList.get(position).get("productId").toString())) {
						productsDetailsIntent.putExtra("productId", Integer.valueOf(mList.get(position).get("productId").toString()));
					}
					productsDetailsIntent.setClass(context, Product_detailsActivity.class);
					startActivity(productsDetailsIntent);
				}
			});
			if (!TextUtils.isEmpty(mList.get(position).get("productImage").toString())
					&& !TextUtils.equals(mList.get(position).get("productImage").toString(), "null")) {
				holder.shopingcart_imgItem.setImageUrl(mList.get(position).get("productImage").toString(), imageLoader);
			}
			holder.shopingcart_goodsInfo_textview.setText(mList.get(position).get("productName").toString());
			holder.sell_price.setText("￥" + mList.get(position).get("salePrice").toString());
			holder.former_price.setText("￥" + mList.get(position).get("price").toString());
			holder.alter_num_edittext.setText(mList.get(position).get("amount").toString());
			// The subtract button is disabled at quantity 1 or less, so the buttons cannot take a
			// row below 1. For example, amount 1 disables it and amount 2 enables it.
			tempNum = Integer.parseInt(holder.alter_num_edittext.getText().toString());
			if (tempNum < 2) {
				holder.itemsubbtn.setEnabled(false);
			} else {
				holder.itemsubbtn.setEnabled(true);
			}

			holder.itemsubbtn.setOnClickListener(new YKClickListener(mList, position));
			holder.itemaddbtn.setOnClickListener(new YKClickListener(mList, position));
			// The listener is attached before setChecked below, so restoring a recycled row's
			// state can fire it for this position. It then writes back the same label value that
			// produced isCheck.
			holder.btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						int checkCount = 0;
						mList.get(position).put("label", 0);
						// Counts rows with label 0. For example, with 3 rows of which 2 are
						// checked, checkCount is 2, which is not 3, so the check-all image shows
						// unchecked.
						for(int i =0;i< mList.size();i++){
							if (Integer.valueOf(mList.get(i).get("label").toString()).intValue() == 0) {
								checkCount++;
							}
						}
						
						if(checkCount == mList.size()){
							allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked_all));
						}else{
							allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
						}
					} else {
						mList.get(position).put("label", 1);
						allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
					}
					
					notifyDataSetChanged();
					
				}
			});
			// Label 0 means checked and any other value means unchecked.
			Integer temLable = Integer.valueOf(mList.get(position).get("label").toString());
			boolean isCheck = temLable == 0 ? true : false;
			holder.btn.setChecked(isCheck);
			return convertView;
		}

		/**
		 * Opens a dialog to type or step a row's quantity. Confirming stores the value under "num"
		 * in dataList_new at this position and refreshes myAdapter.
		 */
		class AlterOnClickListener implements View.OnClickListener {
			private int position;
			/**
			 * Starts true and is not changed here, so the dialog is always built and shown.
			 */
			private boolean showFlag = true;

			public AlterOnClickListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View DialogView = mInflater.inflate(R.layout.alter_product_number_dialog, null);
				builder.setTitle("请输入商品数量:");
				builder.setView(DialogView);
				editText = (EditText) DialogView.findViewById(R.id.number_edit);
				addBtn = (Button) DialogView.findViewById(R.id.addNum);
				subBtn = (Button) DialogView.findViewById(R.id.subNum);
				// The dialog starts from the quantity shown in the holder this adapter bound most
				// recently.
				editText.setText(holder.alter_num_edittext.getText().toString());
				tempNum = Integer.parseInt(editText.getText().toString());
				if (tempNum < 2) {
					subBtn.setEnabled(false);
					subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
				}
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						if ("".equals(editText.getText().toString())) {
							subBtn.setEnabled(false);
							subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
						if ("".equals(editText.getText().toString())) {
							subBtn.setEnabled(false);
							subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
						}
						// A value above 1 enables subtract. Any non-empty text is parsed into
						// tempNum so the step buttons continue from what was typed.
						if (!"".equals(editText.getText().toString())) {
							if (Integer.parseInt(editText.getText().toString()) > 1) {
								subBtn.setEnabled(true);
								subBtn.setBackgroundResource(R.drawable.sub_btn_normal);
							}
							tempNum = Integer.parseInt(editText.getText().toString());
						}
					}
				});

				addBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Setting the text below triggers afterTextChanged, which parses it back
						// into tempNum.
						tempNum++;
						if (tempNum > 1) {
							subBtn.setBackgroundResource(R.drawable.sub_btn_normal);
							subBtn.setEnabled(true);
						}
						editText.setText("" + tempNum);
					}
				});
				subBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button never takes tempNum below 1. From 2 it steps to 1 and
						// disables itself; at 1 it only stays disabled.
						if (tempNum < 2) {
							subBtn.setEnabled(false);
							subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
						} else {
							tempNum--;
							if (tempNum < 2) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							}
						}
						editText.setText("" + tempNum);
					}
				});

				// The positive slot is labelled "取消" and only dismisses. The negative slot,
				// labelled "确定", validates and stores the value.
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equals(editText.getText().toString())) {
							Toast.makeText(getApplicationContext(), "购买商品数不能少于1件哦！", Toast.LENGTH_SHORT).show();
						} else {
							// Zero and negative values are rejected with the same toast as empty
							// input.
							if (Integer.parseInt(editText.getText().toString()) > 0) {
								tempNum = Integer.parseInt(editText.getText().toString());
								Map<String, Object> map = dataList_new.get(position);
								map.put("num", tempNum);
								myAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(), "购买商品数不能少于1件哦！", Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
				if (showFlag) {
					try {
						Dialog dialog = builder.create();
						dialog.show();

					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Contract implemented in onCreate: change the amount of list row pos by one, adding when
	 * isAdd is true, then refresh the matching list view.
	 */
	public interface YKCallback {

		public void dealItemNum(List<Map<String, Object>> list, int pos, boolean isAdd);
	}

	/**
	 * Contract implemented in onCreate: set the label of dataList_adapter row pos from the checked
	 * state.
	 */
	public interface YKCheckCallback {

		public void checkBtnState(int pos, boolean checked);
	}

	/**
	 * Contract implemented in onCreate: remove row pos from dataList_adapter.
	 */
	public interface YKDeleteCallback {

		public void deleteGood(int pos);
	}

	/**
	 * Captures one row's list and position when the row is bound. A click sends them to mCallback,
	 * and the view id decides between add and subtract.
	 */
	private class YKClickListener implements View.OnClickListener {
		int mPosition;
		List<Map<String, Object>> mList;

		public YKClickListener(List<Map<String, Object>> list, int position) {
			mList = list;
			mPosition = position;
		}

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.itemsubbtn:
				mCallback.dealItemNum(mList, mPosition, false);
				break;
			case R.id.itemaddbtn:
				mCallback.dealItemNum(mList, mPosition, true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Captures one row position and passes each check change to mCheckCallback.
	 */
	private class YKCheckedChangeListener implements OnCheckedChangeListener {
		int mPosition;

		public YKCheckedChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean b) {

			Log.i("cyk_debug:boolean" + b);
			mCheckCallback.checkBtnState(mPosition, b);

		}

	}

	/**
	 * Captures one row position and passes a delete click to mDeleteCallback.
	 */
	private class YKDeleteClickListener implements View.OnClickListener {
		int mPosition;

		public YKDeleteClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {

			mDeleteCallback.deleteGood(mPosition);

		}
	}
	
	/**
	 * Animates the option panel from the title box: checked collapses it and hides the close view,
	 * unchecked expands it and shows the close view.
	 */
	private class MyCheckedChangeListener implements
	OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The box stops taking focus and clicks before the animation starts.
				// AnimotionUpOrDown is given the box along with the panel.
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	/**
	 * Handles the check-all image and the navigation views, sending each view id to its screen or
	 * action.
	 */
	class myOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.all_check_img:
				// Reads the current check-all state by comparing the image's constant state with
				// the checked-all drawable. If it matches, every row of the shown order gets label
				// 1 (unchecked); otherwise every row gets label 0.
				if (allCheckImage.getDrawable().getConstantState()
						.equals(getResources().getDrawable(R.drawable.shop_cart_checked_all).getConstantState())) {
					allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
					for(int i=0;i<dataList_adapter.size();i++){
						dataList_adapter.get(i).put("label", 1);
					}
					if (myAdapter_husha != null) {
						myAdapter_husha.notifyDataSetChanged();
					}
				} else {
					allCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked_all));
					for(int i=0;i<dataList_adapter.size();i++){
						dataList_adapter.get(i).put("label", 0);
					}
					if (myAdapter_husha != null) {
						myAdapter_husha.notifyDataSetChanged();
					}
				}
				break;
			case R.id.center_serch: //搜索
				startActivity(new Intent(QuicklyAfterPurchase_EntiretyActivity.this,SearchHistoreActivity.class));
				break;
			case R.id.zixun_head: //跳转webview
				Intent intent_zi = new Intent();
				intent_zi.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent_zi.setClass(QuicklyAfterPurchase_EntiretyActivity.this, WebViewResActivity.class);
				startActivity(intent_zi);
				break;
			case R.id.home_unsel: //首页
				intent.setClass(QuicklyAfterPurchase_EntiretyActivity.this, HomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.quickbuy_unsel: //找药
				intent.setClass(QuicklyAfterPurchase_EntiretyActivity.this, YKWebViewActivity.class);
				intent.putExtra("URL", "http://m.shop.example/wap/category.html");
				intent.putExtra("title", "找药");
				startActivity(intent);
				break;
			case R.id.zixun: //咨询
				Intent intent2 = new Intent();
				intent2.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent2.setClass(QuicklyAfterPurchase_EntiretyActivity.this, WebViewResActivity.class);
				startActivity(intent2);
				break;
			case R.id.cart_unsel: //购物车
				intent.setClass(QuicklyAfterPurchase_EntiretyActivity.this, NewCart.class);
				startActivity(intent);
				break;
			case R.id.usercenter_unsel: 
				// A missing user or a userId of 0 counts as logged out and opens the login screen
				// instead of the user center.
				if (user == null || user.getUserId() == 0) {
					intent.setClass(QuicklyAfterPurchase_EntiretyActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(QuicklyAfterPurchase_EntiretyActivity.this, UserCenter.class);
					startActivity(intent);
				}
				break;

			}

		}

	}
}
