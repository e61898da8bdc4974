/*
 * Shows a paged list of products matching a search keyword passed in the launching Intent. It lets
 * the user open a product, add one unit to the cart, or jump to other screens from the header and
 * bottom bar. onCreate reads the keyword and calls requestNetWork for page 1, and
 * MyJsonHttpResponseHandler parses that reply into dataList, works out pageCount and binds a fresh
 * MyAdapter. When the list stops at its last row, myOnScrollListener calls getSecondData, whose
 * MoreResponseHandler appends rows to the same dataList, so the first-page reply must arrive
 * before any later page. The handlers and the scroll listener share pageIndex, pageCount,
 * totalCount, overFlag and loadingMore to decide whether another page is fetched.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.FloatUtils;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.activitys.util.ParseJsonDataUtils;
import com.jallero.shop.activitys.util.ToastUtlis;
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

public class SearchResultActivity extends Activity implements View.OnClickListener {
	private TextView back, zixun_head, null_content;
	private LinearLayout bar_layout;
	private ListView listView;// 搜索结果
	/**
	 * dataList holds one map per product with keys productName, productId, price, salePrice,
	 * productImage (strings), productType (Integer) and tagArray (a list of maps keyed tagName);
	 * dataList_item is rebuilt for each product while parsing and ends up stored in that product's
	 * map.
	 */
	private List<Map<String, Object>> dataList, dataList_item;
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private MyAdapter myAdapter;
	/** 当前可见的最后一项位置 */
	private int lastItem = 0;
	/** 每页显示数量 */
	private int pageSize = 1;
	/** 请求的页码 */
	private int pageIndex = 1;
	/** 总条数 */
	private int totalCount = 0;
	/** 临界状态 */
	private Boolean overFlag = false;
	/**
	 * Footer row inflated once in init, attached only while more pages remain, and shown or hidden
	 * by MoreResponseHandler.
	 */
	private View loadMoreView;
	private User user;
	private HttpUtils httpUtils;
	private TextView search, search_text;
	private LinearLayout center_serch;// 搜索框
	/**
	 * Derived in the first-page handler from totalCount and pageSize, rounded up.
	 */
	private int pageCount;// 总页数
	/**
	 * Set once a next-page request is sent and cleared in MoreResponseHandler.onFinish, so the
	 * scroll listener cannot start a second request while one is running.
	 */
	private boolean loadingMore = false;// 正在加载下一页
	private String key;// 搜索关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpage);
		// One Volley queue per activity, shared with imageLoader, which MyAdapter uses to fetch
		// product images.
		mQueue = Volley.newRequestQueue(this);// 产生queue对象
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		// Read once at creation; add_cart and the bar buttons in onClick use this value.
		user = SaveUserInfo.getInstance().getUser(this);
		// init looks up search_text and clears it, so the keyword must be set after it runs.
		init();
		key = getIntent().getStringExtra("key");
		search_text.setText(key);
		// Starts the first page; later pages come only from scrolling.
		requestNetWork(key);
	}

	private void init() {
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		search = (TextView) findViewById(R.id.search);
		zixun_head = (TextView) findViewById(R.id.zixun_head);
		search_text = (TextView) findViewById(R.id.search_text);
		search_text.setText("");
		center_serch = (LinearLayout) findViewById(R.id.center_serch);
		center_serch.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		zixun_head.setOnClickListener(this);
		bar_layout = (LinearLayout) findViewById(R.id.bar_layout);
		null_content = (TextView) findViewById(R.id.null_content);

		// Inflated with no parent so it stays detached until addFooterView.
		loadMoreView = getLayoutInflater().inflate(R.layout.look_more_data,
				null);
		listView = (ListView) findViewById(R.id.search_listview);
		// This listener drives all paging after the first page.
		listView.setOnScrollListener(new myOnScrollListener());
	}

	public void getSecondData(String key) {
		// Incremented before the request is built, so the page sent is the next one: after page 1
		// with pageCount 3 this asks for page 2, with rp fixed at 10 rows.
		pageIndex++;
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.goods.search");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", 10);
			params.put("keyword", key);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MoreResponseHandler());
			// Set only after get() has been called; an exception earlier is swallowed and leaves
			// loadingMore false.
			loadingMore = true;
		} catch (Exception e) {
		}
	}

	/**
	 * 请求网络，获得搜索列表
	 */
	private void requestNetWork(String key) {
		try {
			// A new search starts over: the end-of-list state is cleared and paging restarts from
			// page 1; any exception is ignored and the screen stays as it was.
			overFlag = false;// 临界状态
			pageIndex = 1;// 请求的页码
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.goods.search");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", 10);
			params.put("keyword", key);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 加入到购物车
	 */
	private void add_cart(String productId) {

		try {
			// Sends one unit of productId for the current user; the reply is handled by
			// AddcartHttpResponseHandler.
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("cart.shopCart.addCart");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productId);
			params.put("amount", 1);
			// Needs user to be non-null; it is read in onCreate.
			params.put("userId", user.getUserId());
			request.setParam(params);

			Log.d("商品详情请求参数：" + request.getParam());

			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new AddcartHttpResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入购物车
	 * 
	 */
	class AddcartHttpResponseHandler extends JsonHttpResponseHandler {
		/**
		 * Created in onStart and cancelled in onFinish, so onFinish relies on onStart having run.
		 */
		private MyProgressDialog myProgressDialog;

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(SearchResultActivity.this);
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
			Log.i("加入购物车成功：" + response);
			try {
				// Code 200 means the item was added; the popup appears only when the reply also
				// carries data, while the vibration runs for any 200 reply.
				if (ParseJsonDataUtils.parseInt(response, "code") == 200) {
					if (response.has("data")) {
						LayoutInflater inflater = getLayoutInflater();// 获取LayoutInflater对象
						View layout = LayoutInflater.from(SearchResultActivity.this).inflate(
								R.layout.alert_dialog, null);

						// The custom layout is set after show(), and the two buttons are looked up
						// on the dialog only once that layout is in place.
						final AlertDialog alertDialog = new AlertDialog.Builder(SearchResultActivity.this).create();
						alertDialog.show();
						alertDialog.setContentView(layout);
						
						// One button only closes the popup; the other closes it and opens the cart
						// screen.
						TextView stay = (TextView) alertDialog.findViewById(R.id.stay);// "留在该页面"
						TextView go = (TextView) alertDialog.findViewById(R.id.go);// "去购物车结算"
						stay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						go.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								startActivity(new Intent(SearchResultActivity.this, NewCart.class));
							}
						});
					}
					//震动
					Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 200 milliseconds as feedback.
					myVibrator.vibrate(200);
				} else {
					// On any other code the server's message is shown, and nothing is shown when
					// it is empty.
					String msg = ParseJsonDataUtils.parseString(response,
							"message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtlis.makeTextShort(SearchResultActivity.this, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			// A transport or parse failure shows the fixed add-to-cart failure text.
			ToastUtlis.makeTextShort(SearchResultActivity.this,
					R.string.add_cart_fail);
			Log.i("加入购物车失败：" + errorResponse);

		}
	}
	@Override
	public void onClick(View v) {
		// One handler serves the header, search box and bottom bar; it dispatches on the clicked
		// view's id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch://跳到搜索历史界面
			// Opens the search history screen and finishes this one, so a new search replaces this
			// result page.
			startActivity(new Intent(SearchResultActivity.this,
					SearchHistoreActivity.class));
			finish();
			
			break;
			
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			// A non-zero user id counts as logged in; unLogin=1 is passed whichever screen opens.
			if (user.getUserId() != 0) {
				intent.setClass(this,
						QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			} else {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;
		case R.id.zixun:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// Unlike the quick-buy branch, this one also treats a null user as logged out.
			if (user == null || user.getUserId() == 0) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the first page: onStart shows the progress bar and hides both the list and the empty
	 * text, and onFinish hides the bar again.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();

			bar_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			null_content.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			bar_layout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("搜索请求成功========" + response);

			// A new list for each first-page reply; the adapter built below keeps this list, and
			// MoreResponseHandler later appends to it.
			dataList = new ArrayList<Map<String, Object>>();
			try {
				if (response.getInt("code") == 200) {
					JSONObject data = response.getJSONObject(("data"));
					// pageIndex takes the page number the server reports rather than the one sent.
					pageIndex = data.getInt("page");
					totalCount = data.getInt("count");
					pageSize = data.getInt("rp");
					// Rounds up: count 25 with rp 10 gives 25 % 10 = 5, so pageCount = 2 + 1 = 3;
					// count 20 gives exactly 2.
					if (totalCount % pageSize == 0) {
						pageCount = totalCount / pageSize;
					} else {
						pageCount = totalCount / pageSize + 1;
					}

					JSONArray productArray = data
							.getJSONArray(("productArray"));
					for (int i = 0; i < productArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject product = productArray.getJSONObject(i);
						map.put("productName",
								product.getString("productName"));
						map.put("productId", product.getString("productId"));
						map.put("price", product.getString("price"));
						map.put("salePrice", product.getString("salePrice"));
						map.put("productImage",
								product.getString("productImage"));
						map.put("productType",
								product.getInt("productType"));
						// A fresh tag list for each product keeps tags from carrying over; a
						// product with no tagArray gets an empty list.
						dataList_item = new ArrayList<Map<String, Object>>();
						if (product.has("tagArray")) {
							JSONArray tagArray = product
									.getJSONArray("tagArray");
							for (int j = 0; j < tagArray.length(); j++) {
								Map<String, Object> map_item = new HashMap<String, Object>();
							
								map_item.put("tagName",
										tagArray.getJSONObject(j).getString("tagName"));
								dataList_item.add(map_item);
							}
						}
						map.put("tagArray", dataList_item);
						dataList.add(map);
					}
				}
				// When the code is not 200 nothing is parsed, the list stays empty and the empty
				// text is shown.
				if (dataList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					// The footer is added only when more pages remain and none is attached yet:
					// count 8 with rp 10 gives pageCount 1, so with pageIndex 1 no footer is
					// added.
					if (pageIndex < pageCount)
						if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(loadMoreView);
						}
					// The adapter wraps dataList itself, so rows appended by MoreResponseHandler
					// appear after notifyDataSetChanged.
					myAdapter = new MyAdapter(SearchResultActivity.this, dataList);
					listView.setAdapter(myAdapter);
				} else {
					null_content.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Log.i("请求失败========" + responseString);
			// The list was already hidden in onStart, so only the empty text shows.
			null_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles each later page: the footer is visible while the request runs, and onFinish clears
	 * loadingMore so the next scroll can fetch again.
	 */
	class MoreResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			loadMoreView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loadingMore = false;
			loadMoreView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表滚动加载====response=" + response);
			try {
				// Rows are parsed exactly as for the first page and appended; with any other code
				// nothing changes and pageIndex keeps its increment.
				if (response.getInt("code") == 200) {

					if (response.has("data")) {
						JSONObject data = response.getJSONObject(("data"));
						JSONArray productArray = data
								.getJSONArray(("productArray"));
						for (int i = 0; i < productArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject product = productArray.getJSONObject(i);
							map.put("productName",
									product.getString("productName"));
							map.put("productId", product.getString("productId"));
							map.put("price", product.getString("price"));
							map.put("salePrice", product.getString("salePrice"));
							map.put("productImage",
									product.getString("productImage"));
							map.put("productType",
									product.getInt("productType"));
							dataList_item = new ArrayList<Map<String, Object>>();
							if (product.has("tagArray")) {
								JSONArray tagArray = product
										.getJSONArray("tagArray");
								for (int j = 0; j < tagArray.length(); j++) {
									Map<String, Object> map_item = new HashMap<String, Object>();
								
									map_item.put("tagName",
											tagArray.getJSONObject(j).getString("tagName"));
									dataList_item.add(map_item);
								}
							}
							map.put("tagArray", dataList_item);
							dataList.add(map);
						}
					}
					// Relies on myAdapter having been created by the first-page handler.
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Undoes the increment made in getSecondData, so the next scroll asks for the same
			// page again.
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载====errorResponse=" + errorResponse);
		}
	}

	/**
	 * adapter
	 * */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;

		/**
		 * Keeps the caller's list itself, so appends to dataList are seen here.
		 */
		public MyAdapter(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates the layout once and stores its views in a ViewHolder tag; a
			// recycled row reads them back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_item, null);
				holder.search_item_image = (NetworkImageView) convertView
						.findViewById(R.id.search_item_image);
				holder.good_name = (TextView) convertView
						.findViewById(R.id.good_name);
				holder.new_good = (TextView) convertView
						.findViewById(R.id.new_good);
				holder.jin_kou = (TextView) convertView
						.findViewById(R.id.jinkou);
				holder.sell_price = (TextView) convertView
						.findViewById(R.id.sell_price);
				holder.former_price = (TextView) convertView
						.findViewById(R.id.former_price);
				holder.add_cart = (ImageView) convertView
						.findViewById(R.id.add_cart);//加入购物车
				holder.product_detail = (LinearLayout) convertView
						.findViewById(R.id.product_detail);
				holder.type_layout = (LinearLayout)convertView
						.findViewById(R.id.type_layout);//tag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image is set only when the value is non-empty and not the text null.
			if (!TextUtils.isEmpty(mList.get(position).get("productImage")
					.toString())
					&& !TextUtils.equals(mList.get(position)
							.get("productImage").toString(), "null"))
				holder.search_item_image.setImageUrl(mList.get(position)
						.get("productImage").toString(), imageLoader);
			// Both tag labels are reset before checking, since a recycled row may still show
			// labels from another product.
			holder.new_good.setVisibility(View.GONE);
			holder.jin_kou.setVisibility(View.GONE);
			if (mList.get(position).get("tagArray") != null) {
				// The cast matches the ArrayList stored under tagArray during parsing.
				ArrayList<Map<String,Object>> tag_list = (ArrayList<Map<String, Object>>) mList.get(position).get("tagArray");
				if(tag_list.size()>0){
					for(int i = 0 ;i<tag_list.size();i++){
						String tag =  tag_list.get(i).get("tagName").toString();
						// Each tag is compared with two fixed literals that show new_good or
						// jin_kou; other tags show no label, but type_layout is still made
						// visible.
						if(tag.equals("新品")){
							holder.new_good.setVisibility(View.VISIBLE);
						}
						else if(tag.equals("进口")){
							holder.jin_kou.setVisibility(View.VISIBLE);
						}
					}
					holder.type_layout.setVisibility(View.VISIBLE);
				}else{
					holder.type_layout.setVisibility(View.GONE);
				}
			}else{
				holder.type_layout.setVisibility(View.GONE);
			}

			// productType 为 2 时不显示加入购物车
			if (Integer.parseInt((mList.get(position).get("productType")).toString()) == 2) {
				holder.add_cart.setVisibility(View.GONE);
			} else {
				holder.add_cart.setVisibility(View.VISIBLE);
				
			}
			
			holder.good_name.setText(mList.get(position).get("productName")
					.toString());
			// Both prices pass through FloatUtils.format and get a currency sign prefix.
			holder.sell_price.setText("￥"
					+ FloatUtils.format(mList.get(position).get("salePrice")
							.toString()));
			holder.former_price.setText("￥"
					+ FloatUtils.format(mList.get(position).get("price")
							.toString()));
			// Strikes through the original price.
			holder.former_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			//加入购物车
			holder.add_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_cart(mList.get(position).get("productId").toString());
				}
			});
			
			//拿到每条的商品id  然后调转到商品详情界面
			holder.product_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchResultActivity.this, Product_detailsActivity.class);
					// productId is sent as an Integer only when non-empty; Integer.valueOf throws
					// on text that is not a number.
					if (!TextUtils.isEmpty(mList.get(position).get(
							"productId").toString())) {
						intent.putExtra("productId",Integer.valueOf(mList.get(position).get(
								"productId").toString()));
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * One instance per inflated row, stored as that row's tag.
		 */
		class ViewHolder {
			public NetworkImageView search_item_image;// 搜索结果图片
			public TextView good_name;// 商品名称
			public TextView new_good;// 新品
			public TextView jin_kou;// 进口
			public TextView sell_price;// 现价
			public TextView former_price;// 原价
			public ImageView add_cart;// 加入购物车
			public LinearLayout product_detail;//商品详情
			public LinearLayout type_layout;//Tag
		}
	}

	class myOnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is fetched only when scrolling stops with the last row visible (the
			// footer when attached), the end has not been reached, no load is running, and
			// pageIndex is below pageCount.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& !overFlag && !loadingMore) {
				if(pageIndex < pageCount)
				getSecondData(key);// 进行加载
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Index of the last visible row: first visible 5 with 4 rows visible gives 8.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			// With 25 products loaded and the footer attached, the footer sits at index 25, so
			// showing it makes lastItem equal totalCount; overFlag then stays true until
			// requestNetWork resets it.
			if (!overFlag && totalCount == lastItem) {
				overFlag = true;
				if (listView.getFooterViewsCount() != 0) {
					// The toast appears and the footer is removed only when a footer is attached.
					Toast.makeText(SearchResultActivity.this, "亲~,这是最后一页了,下面没有了。",
							Toast.LENGTH_SHORT).show();
					listView.removeFooterView(loadMoreView);
				}
			}
		}
	}
}
