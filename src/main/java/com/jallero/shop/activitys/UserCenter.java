/*
 * Builds the user-center tab screen: a bottom navigation bar, a top-right popup menu, a service
 * list, and a five-column grid whose full-width first row is an account header showing name,
 * grade, balance, points, coupons, red packets and order counts. Each onResume sends a
 * customer.center.get request whose JSON reply fills that header and caches the balance and points
 * strings that later clicks pass to the wallet screen. Clicks on the header, navigation bar, list
 * and grid are dispatched by view id or position to other activities, or to a web view with a page
 * address and title. initlayout must run before any response arrives, because the handler writes
 * into header views it looks up.
 */
package com.jallero.shop.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserCenter extends BaseActivity {
	/**
	 * Set to the running instance in onCreate, giving static access to the most recently created
	 * screen.
	 */
	public static UserCenter activity = null;

	// 待付款
	private LinearLayout waiting_payment;
	// 待收货
	private LinearLayout forthegoods;
	// 待评价
	private LinearLayout to_evaluate;
	// 退换货
	private LinearLayout return_goods;

	/**
	 * Checked means the popup menu is collapsed; MyCheckedChangeListener collapses or expands
	 * option_layout each time this box toggles.
	 */
	private CheckBox title_option_box;// 右上角的弹出菜单
	private LinearLayout option_layout;
	private View close_title_View;// 弹出菜单展开时的遮罩层，点击后收起菜单

	private HttpUtils httpUtils;
	private ShopApplication applicationInstance;
	/** 标题图片 */
	private ImageView title_img;

	/**
	 * Reloaded from saved user info on every resume; the purchase-order list entry reads its user
	 * id to choose between that screen and login.
	 */
	private User user;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_myaccout22);
		setContext(this);
		setBackBtnName();
		this.activity = this;
		// Kept so that a quick second back press can call exit on the application.
		applicationInstance = ShopApplication.getApplicationInstance();
		// Looks up views and wires listeners once; the header text views found here are the ones
		// the network response later fills.
		initlayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only on create, so the balance and order counts refresh after
		// returning from screens opened here.
		requestNetWork();
		user = SaveUserInfo.getInstance().getUser(this);
	}

	private void initlayout() {
		head_bottom_init();

		this.option_layout = (LinearLayout) findViewById(R.id.option_layout);
		this.title_option_box = (CheckBox) findViewById(R.id.title_option_box);// 初始化右上角弹出菜单
		this.title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		this.close_title_View = findViewById(R.id.close_title_AppBar);
		// Tapping the overlay checks the box when it is unchecked, which fires the collapse
		// animation; the overlay is then hidden either way.
		this.close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserCenter.this.title_option_box.isChecked()) {
					UserCenter.this.title_option_box.setChecked(true);
				}
				UserCenter.this.close_title_View.setVisibility(View.GONE);
			}
		});

		title_img = (ImageView) findViewById(R.id.title_img);
		// Shows the title image and hides the back label.
		title_img.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.back)).setVisibility(View.GONE);

		listview = (ListView) findViewById(R.id.listView1);
		TextView listHead = new TextView(this);// 列表头部，点击时不处理（position 0）
		listHead.setText("我的服务");
		listHead.setPadding(16, 16, 16, 16);
		// Added as a non-selectable header, so it takes list position 0 and the nine entries below
		// sit at positions 1 to 9; for example the second entry, account balance, reaches
		// myOnItemClickListener as position 2.
		listview.addHeaderView(listHead, null, false);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { "我的采购单", "账户余额",
				"我的收藏", "我的评论", "我的咨询", "最近浏览", "地址管理", "个人资料", "账号管理" }));
		listview.setOnItemClickListener(new myOnItemClickListener());
		// 初始化头部
		view_head = LayoutInflater.from(this).inflate(R.layout.head_view, null);
		// The inflated header is not placed in the layout here; it becomes row 0 of the grid
		// through setHeadView.
		init_view_head(view_head);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


		// Five spans per row; with nine items after the header the grid shows a row of five and
		// then a row of four.
		final GridLayoutManager manager = new GridLayoutManager(this, 5);
		// The adapter reads name and imageid by the same index, so both arrays must keep the same
		// length and order.
		final YKAdapter adapter = new YKAdapter(name, imageid);
		adapter.setHeadView(view_head);
		// position is the data index, already reduced by one for the header, so it matches the
		// name array: 0 is 我的收藏, 6 is 优惠券, 8 is 账号管理. Reordering name means reordering these
		// cases.
		adapter.setOnItemClickListener(new YKAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent intent = new Intent();
				switch (position){
					case 0:
						intent.setClass(UserCenter.this, MyCollectionActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(UserCenter.this, RecentlyViewedActivity.class);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(UserCenter.this, WebViewResActivity.class);
						intent.putExtra("URL", "http://m.shop.example/wap/doctor_online.html");
						intent.putExtra("title", "药师在线");
						startActivity(intent);
						break;
					case 3:
						intent.setClass(UserCenter.this, WebViewResActivity.class);
						intent.putExtra("URL", "http://m.shop.example/wap/points_change.html");
						intent.putExtra("title", "积分商场");
						startActivity(intent);
						break;
					case 4:
						intent.setClass(UserCenter.this, MyAddressAdminActivity.class);
						startActivity(intent);
						break;
					case 5:
						intent.setClass(UserCenter.this, WebViewResActivity.class);
						intent.putExtra("URL", "http://m.shop.example/wap/member_points_new.html");
						intent.putExtra("title", "我的积分");
						startActivity(intent);
						break;
					case 6:
						// Opens the wallet with from=coupons plus the cached balance and points,
						// which stay null until the first successful header response.
						intent.putExtra("from", "coupons");
						intent.putExtra("balance_num_s", balance_num_s);
						intent.putExtra("integral_num_s", integral_num_s);
						intent.setClass(UserCenter.this, My_wallet.class);
						startActivity(intent);
						break;
					case 7:
						intent.setClass(UserCenter.this, WebViewResActivity.class);
						intent.putExtra("URL", "http://m.shop.example/wap/member_comment.html");
						intent.putExtra("title", "我的评价");
						startActivity(intent);
						break;
					case 8:
						intent.setClass(UserCenter.this, SecuritySettingsActivity.class);
						startActivity(intent);
						break;
				}
			}
		});


		// Gives the header all five spans and every other item one. When setAdapter runs, the
		// adapter's onAttachedToRecyclerView installs an equivalent lookup on this manager, so the
		// rule holds either way.
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.getItemViewType(position) == YKAdapter.TYPE_HEADER ? manager.getSpanCount() : 1;
			}
		});

		// The layout manager is set before the adapter so that onAttachedToRecyclerView finds a
		// GridLayoutManager to configure.
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);

	}

	// 待付款
	private TextView waiting_payment_number;
	// 待收货
	private TextView forthegoods_number;
	// 待评价
	private TextView to_evaluate_number;

	private TextView user_name;// 用户名

	private TextView user_drgee;// 会员等级

	private LinearLayout balance;// 余额 text+number
	private TextView balance_num;

	private LinearLayout integral;// 积分 text+number
	private TextView integral_num;

	private LinearLayout coupons;// 优惠券 text+number
	private TextView couponsl_num;

	private LinearLayout packet;// 红包 text+number
	private TextView packet_num;

	private LinearLayout my_order;// 我的订单 text
	private LinearLayout all_payment;// 全部
	private LinearLayout yk_daifahuo;// 待发货
	private View view_head;

	/**
	 * Looks up each header child once and wires the wallet shortcuts and the order-status entries
	 * to the shared id-based click listener; the text views kept here are written by
	 * MyJsonHttpResponseHandler.
	 */
	private void init_view_head(View headerView) {
		waiting_payment_number = (TextView) headerView
				.findViewById(R.id.waiting_payment_number);// 待付款
		forthegoods_number = (TextView) headerView
				.findViewById(R.id.forthegoods_number);// 待收货
		to_evaluate_number = (TextView) headerView
				.findViewById(R.id.to_evaluate_number);// 待评价

		user_name = (TextView) headerView.findViewById(R.id.user_name);// 用户名

		user_drgee = (TextView) headerView.findViewById(R.id.user_drgee);// 会员等级

		balance = (LinearLayout) headerView.findViewById(R.id.balance);// 余额
		balance_num = (TextView) headerView.findViewById(R.id.balance_num);

		integral = (LinearLayout) headerView.findViewById(R.id.integral);// 积分
		integral_num = (TextView) headerView.findViewById(R.id.integral_num);

		coupons = (LinearLayout) headerView.findViewById(R.id.coupons);// 优惠券
		couponsl_num = (TextView) headerView.findViewById(R.id.couponsl_num);

		packet = (LinearLayout) headerView.findViewById(R.id.packet);// 红包
		packet_num = (TextView) headerView.findViewById(R.id.packet_num);

		/* 我的订单 */
		my_order = (LinearLayout) headerView.findViewById(R.id.my_order);
		all_payment = (LinearLayout) headerView.findViewById(R.id.all_payment);
		yk_daifahuo = (LinearLayout) headerView.findViewById(R.id.yk_daifahuo);
		waiting_payment = (LinearLayout) headerView.findViewById(R.id.waiting_payment);
		forthegoods = (LinearLayout) headerView.findViewById(R.id.forthegoods);
		to_evaluate = (LinearLayout) headerView.findViewById(R.id.to_evaluate);
		return_goods = (LinearLayout) headerView.findViewById(R.id.return_goods);

		balance.setOnClickListener(new myOnClickListener());
		integral.setOnClickListener(new myOnClickListener());
		coupons.setOnClickListener(new myOnClickListener());
		packet.setOnClickListener(new myOnClickListener());

		all_payment.setOnClickListener(new myOnClickListener());
		yk_daifahuo.setOnClickListener(new myOnClickListener());
		waiting_payment.setOnClickListener(new myOnClickListener());
		forthegoods.setOnClickListener(new myOnClickListener());
		to_evaluate.setOnClickListener(new myOnClickListener());
		return_goods.setOnClickListener(new myOnClickListener());

	}

	/*
	 * 导航条以及头部view的点击事件
	 */
	class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Each registered view gets its own instance, but all share this switch on the clicked
			// view's id; an id with no case, such as the current tab's usercenter_unsel, does
			// nothing.
			Intent intent = new Intent();

			switch (view.getId()) {
				case R.id.center_serch:
					startActivity(new Intent(UserCenter.this, SearchHistoreActivity.class));
					break;
				case R.id.zixun_head: {
					Intent intent1 = new Intent();
					intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
					intent1.putExtra("title", "在线咨询");
					intent1.setClass(UserCenter.this, WebViewResActivity.class);
					startActivity(intent1);
					break;
				}
				// 回到主页
				case R.id.home_unsel:
					intent.setClass(UserCenter.this, HomepageActivity.class);
					startActivity(intent);
					break;
				// 找药
				case R.id.quickbuy_unsel:
					intent.setClass(UserCenter.this, YKWebViewActivity.class);
					intent.putExtra("URL", "http://m.shop.example/wap/category.html");
					intent.putExtra("title", "找药");
					startActivity(intent);

					break;
				// 在线咨询
				case R.id.zixun: {
					Intent intent1 = new Intent();
					intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
					intent1.putExtra("title", "在线咨询");
					intent1.setClass(UserCenter.this, WebViewResActivity.class);
					startActivity(intent1);
					break;
				}
				// 购物车
				case R.id.cart_unsel:
					intent.setClass(UserCenter.this, NewCart.class);
					startActivity(intent);
					break;

				// 余额
				case R.id.balance:
					// The four wallet shortcuts differ only in the from value; each also passes
					// the cached balance and points strings, null until the first successful
					// response.
					intent.setClass(UserCenter.this, My_wallet.class);
					intent.putExtra("from", "balance");
					intent.putExtra("balance_num_s", balance_num_s);
					intent.putExtra("integral_num_s", integral_num_s);
					startActivity(intent);
					break;
				// 积分
				case R.id.integral:
					intent.setClass(UserCenter.this, My_wallet.class);
					intent.putExtra("from", "integral");
					intent.putExtra("balance_num_s", balance_num_s);
					intent.putExtra("integral_num_s", integral_num_s);
					startActivity(intent);
					break;
				// 优惠券
				case R.id.coupons:
					intent.setClass(UserCenter.this, My_wallet.class);
					intent.putExtra("from", "coupons");
					intent.putExtra("balance_num_s", balance_num_s);
					intent.putExtra("integral_num_s", integral_num_s);
					startActivity(intent);
					break;
				// 红包
				case R.id.packet:
					intent.setClass(UserCenter.this, My_wallet.class);
					intent.putExtra("from", "packet");
					intent.putExtra("balance_num_s", balance_num_s);
					intent.putExtra("integral_num_s", integral_num_s);
					startActivity(intent);
					break;
				// 全部
				case R.id.all_payment:
					// Every order entry opens the same order screen and names the tapped entry
					// through the from extra: my_order, waiting_payment, unsend, forthegoods,
					// to_evaluate or return_goods.
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "my_order");
					startActivity(intent);
					break;
				// 待付款
				case R.id.waiting_payment:
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "waiting_payment");
					startActivity(intent);
					break;
				// 待发货
				case R.id.yk_daifahuo:
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "unsend");
					startActivity(intent);
					break;
				// 待收货
				case R.id.forthegoods:
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "forthegoods");
					startActivity(intent);
					break;
				// 待评价
				case R.id.to_evaluate:
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "to_evaluate");
					startActivity(intent);
					break;
				// 退换货
				case R.id.return_goods:
					intent.setClass(UserCenter.this, My_order.class);
					intent.putExtra("from", "return_goods");
					startActivity(intent);
					break;


			}

		}

	}

	/**
	 * 返回键：两秒内连按两次退出
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast and records the time; a
		// second press within 2000 ms exits. For example presses at t and t+1500 exit, while
		// presses at t and t+2500 show the toast again.
		if ((System.currentTimeMillis() - exitTime) < 2000) {
			applicationInstance.exit();
		} else {
			Toast.makeText(UserCenter.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
	}

	/*
	 * 导航条的点击事件
	 */
	private void head_bottom_init() {
		// Registers the navigation-bar listeners and marks the user-center tab as current with its
		// clicked icon and checked text color.
		findViewById(R.id.home_unsel).setOnClickListener(new myOnClickListener());
		findViewById(R.id.quickbuy_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.zixun).setOnClickListener(new myOnClickListener());
		findViewById(R.id.cart_unsel).setOnClickListener(new myOnClickListener());
		findViewById(R.id.usercenter_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.usercenter_unsel_image).setBackgroundResource(R.drawable.usericonclick);
		TextView textview= (TextView) findViewById(R.id.usercenter_unsel_text);
		textview.setTextColor(getResources().getColor(R.color.bottom_line_checked));
	}

	private ListView listview;

	/**
	 * 用户中心条目的文字以及图标
	 */
	final String[] name = { "我的收藏", "我的足迹", "药师在线", "积分商场","地址管理", "我的积分",
			"优惠券","我的评价", "账号管理"};
	/**
	 * Grid icons, matched to name by index: imageid[i] is drawn beside name[i].
	 */
	final int[] imageid = { R.drawable.user_icon6, R.drawable.user_icon7,
			R.drawable.user_icon8, R.drawable.user_icon9,
			R.drawable.user_icon10, R.drawable.user_icon11,
			R.drawable.user_icon12, R.drawable.user_icon13, R.drawable.user_icon14 };

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linear = (LinearLayout) LayoutInflater.from(UserCenter.this).inflate(R.layout.kidlist, null);
			ImageView image_head = (ImageView) linear.findViewById(R.id.image_head);
			TextView head_text = (TextView) linear.findViewById(R.id.head_text);
			View view_hide = linear.findViewById(R.id.view_hide);
			image_head.setImageResource(imageid[position]);

			head_text.setText(name[position]);

			head_text.setTextSize(14);
			if(position==5||position==8){
				view_hide.setVisibility(View.VISIBLE);
			}else{
				view_hide.setVisibility(View.GONE);
			}
			return linear;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {

			return name.length;
		}
	};

	class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {

			Intent intent = new Intent();

			// position counts the list header as 0, so the cases run 1 to 9 for the nine array
			// entries in order.
			switch (position) {
				// 我的采购单
				case 1:
					// A user id of 0 is treated as not logged in, which opens login with unLogin=1
					// instead of the purchase-order screen.
					if (user.getUserId() != 0) {
						intent.setClass(UserCenter.this, QuicklyAfterPurchase_EntiretyActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(UserCenter.this, LoginActivity.class);
						intent.putExtra("unLogin", 1);
						startActivity(intent);
					}
					break;
				// 账户余额 余额等
				case 2:
					intent.putExtra("from", "balance");
					intent.putExtra("balance_num_s", balance_num_s);
					intent.putExtra("integral_num_s", integral_num_s);
					intent.setClass(UserCenter.this, My_wallet.class);

					startActivity(intent);
					break;
				// 我的收藏
				case 3:
					intent.setClass(UserCenter.this, MyCollectionActivity.class);
					startActivity(intent);
					break;
				// 我的评论
				case 4:
					intent.setClass(UserCenter.this, My_evaluateActivity.class);
					intent.putExtra("productId", "");
					startActivity(intent);
					break;
				// 我的咨询
				case 5:
					intent.setClass(UserCenter.this, MyConsultActivity.class);
					startActivity(intent);
					break;
				// 最近浏览
				case 6:
					intent.setClass(UserCenter.this, RecentlyViewedActivity.class);
					startActivity(intent);
					break;

				// 地址管理
				case 7:
					intent.setClass(UserCenter.this, MyAddressAdminActivity.class);
					startActivity(intent);
					break;
				// 个人资料
				case 8:
					intent.setClass(UserCenter.this, PersonalDetailsActivity.class);
					startActivity(intent);
					break;
				// 账号管理
				case 9:
					intent.setClass(UserCenter.this, SecuritySettingsActivity.class);
					startActivity(intent);
					break;

			}

		}
	}

	/**
	 * 以下是关于头部的网络请求
	 */
	private void requestNetWork() // 头部网络请求
	{
		// Any exception while building or sending the request is caught and dropped, leaving the
		// header as it was.
		try {
			// The request carries only its scope and an empty parameter map; the reply goes to
			// MyJsonHttpResponseHandler.
			ServiceRequest request = new ServiceRequest(UserCenter.this);
			request.setScope("customer.center.get");
			Map<String, Object> rootMap = new HashMap<String, Object>();
			request.setParam(rootMap);
			Log.i("我的账户请求参数：====" + request.getParam());

			httpUtils = new HttpUtils(UserCenter.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());

		} catch (Exception e) {
		}
	}

	/**
	 * Header values from the last successful response; balance and integral are also forwarded to
	 * the wallet screen, so they are null until a response arrives.
	 */
	private String userName_s, user_drgee_s, balance_num_s, integral_num_s;
	private String couponsl_num_s, packet_num_s;

	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
		                      JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			JSONObject jsonObject = null;
			try {

				Log.i("=======我的用户中心===response====" + response);

				// Only code 200 fills the header; any other code shows the response's message, or
				// a generic failure toast when that message is empty.
				int code = ParseJsonDataUtils.parseInt(response, "code");
				if (code == 200) {
					// All six strings are read before any view is written, so a missing string key
					// throws before the text views change; a missing count key throws after the
					// strings are shown, leaving later counts untouched. The catch below swallows
					// both.
					if (response.has("data")) {
						jsonObject = response.getJSONObject("data");
						userName_s = jsonObject.getString("userName");
						user_drgee_s = jsonObject.getString("grade");
						balance_num_s = jsonObject.getString("ye");
						integral_num_s = jsonObject.getString("jf");
						couponsl_num_s = jsonObject.getString("coupons");
						packet_num_s = jsonObject.getString("redPacket");

						user_name.setText(userName_s);
						user_drgee.setText(user_drgee_s);
						// The balance is shown with a ¥ prefix, while the cached balance_num_s
						// stays without it for the wallet screen.
						balance_num.setText("¥" + balance_num_s);
						integral_num.setText(integral_num_s);
						couponsl_num.setText(couponsl_num_s);
						packet_num.setText(packet_num_s);

						// Counts are read as ints and turned into text by concatenating an empty
						// string.
						waiting_payment_number.setText(jsonObject.getInt("to_be_paid") + "");
						forthegoods_number.setText(jsonObject.getInt("to_be_receive") + "");
						to_evaluate_number.setText(jsonObject.getInt("to_be_comment") + "");
					}
				} else {
					String message = ParseJsonDataUtils.parseString(response, "message");
					if (TextUtils.isEmpty(message)) {
						ToastUtlis.makeTextShort(UserCenter.this, "请求失败");
					} else {
						ToastUtlis.makeTextShort(UserCenter.this, message);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
		                      Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A failed request only logs the error body; the header keeps its current values.
			Log.i("=======我的用户中心===errorResponse====" + errorResponse);
		}
	}

	/*
	 * 右上角弹出框的展开/收起动画
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Checked collapses option_layout and hides the overlay; unchecked expands it and
			// shows the overlay so a tap outside can close it. Both branches make the box
			// non-focusable and non-clickable before handing it to the animation helper.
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


  /**
   * Grid adapter with an optional header view at position 0 followed by one item per name and
   * image pair; the data index is the layout position minus one whenever a header is set.
   */
  public static class YKAdapter extends RecyclerView.Adapter<YKAdapter.ViewHolder> {

    private int[] mImages;//传进来的数据
    private String[] mNames;

    /**
     * The header type is only ever returned for position 0, and only while a header view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public View mHeaderView;// 头布局

    public OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
      mListener = listener;
    }

    /**
     * Stores the header and notifies an insertion at 0, which shifts every data item down one
     * position.
     */
    public void setHeadView(View headView) {
      mHeaderView = headView;// 赋值
      notifyItemInserted(0);// 通知adapter插入第一个条目
    }

    public View getHeadView() {
      return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
      // Without a header every position is a normal item.
      if (mHeaderView == null)
        return TYPE_NORMAL;// 没有头布局
      if (position == 0)
        return TYPE_HEADER;

      return TYPE_NORMAL;
    }

    public YKAdapter(String[] name, int[] images) {
      mImages = images;
      mNames = name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// parent是外层的recyclerview
      ViewHolder holder = null;
      // The header type reuses the single view passed to setHeadView instead of inflating; every
      // other type inflates user_center_item against parent without attaching it.
      if (viewType == TYPE_HEADER && mHeaderView != null)
        holder = new ViewHolder(mHeaderView);// 传过来的view
      else {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.user_center_item, parent, false);// 导入条目布局
        holder = new ViewHolder(rootView);
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // The activity fills the header itself, so binding skips it; its holder has no icon or text
      // views to set.
      if (getItemViewType(position) == TYPE_HEADER)
        return;

      // 有头布局时，数据的真实位置比布局位置少1，由getRealPosition()换算
      final int newPosition = getRealPosition(holder);
      // Example: with a header, layout position 3 gives newPosition 2, so this item shows name[2]
      // and reports 2 to the listener.
      String name = mNames[newPosition];// 取值
      int image = mImages[newPosition];
      holder.icon.setImageResource(image);// 与viewholder一一对应
      holder.textView.setText(name);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the data index captured at bind time, not the adapter position.
          mListener.onClick(newPosition);
        }
      });
    }

    @Override
    public int getItemCount() {
      // Counts the header as one extra item: nine entries with a header give 10.
      return mHeaderView == null ? mImages.length : mImages.length + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      ImageView icon;
      TextView textView;

      public ViewHolder(View itemView) {
        super(itemView);

        // The header holder skips the lookups, leaving icon and textView null.
        if (itemView == mHeaderView)
          return;
        icon = (ImageView) itemView.findViewById(R.id.item_imageView);
        textView = (TextView) itemView.findViewById(R.id.item_textView);
      }
    }

    // 得到viewholder真正的position
    public int getRealPosition(ViewHolder holder) {
      int position = holder.getLayoutPosition();
      // Subtracts one for the header, so layout position 1 maps to data index 0.
      return mHeaderView == null ? position : position - 1;
    }

    /*
     * adapter加入recyclerview时，recyclerview已经设置好了layoutmanager，
     * 这里可以从recyclerview取得它
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);

      // Only a GridLayoutManager gets the header span rule; with any other manager the layout is
      // left as it is.
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

      // 如果是GridLayoutManager，头布局横跨所有span
      if (manager instanceof GridLayoutManager) {
        final GridLayoutManager gridManager = ((GridLayoutManager) manager);

        gridManager
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                  @Override
                  public int getSpanSize(int position) {
                    // The header spans the full span count, five in UserCenter; every other item
                    // takes one cell.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager
                            .getSpanCount() : 1;
                  }
                });
      }

    }

    /**
     * Receives the data index of the clicked grid item, with the header excluded.
     */
    interface OnItemClickListener {
      public void onClick(int position);
    }

  }



}
