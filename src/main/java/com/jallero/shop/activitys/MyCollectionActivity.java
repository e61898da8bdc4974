/*
 * Shows the customer's collection of saved products as a paged list and lets them remove entries
 * from it. A page-1 request goes out through ServiceRequest and HttpUtils. collectResponseHandler
 * then rebuilds collectList, derives pageCount from the server's total, installs a fresh
 * CollectShowAdapter and adds a footer when more pages exist. Scrolling to the bottom while idle
 * calls getSecondData, whose MoreResponseHandler appends to that same list and notifies the
 * adapter; pageIndex, pageCount, overFlag and loadingMore are shared between the scroll listener
 * and these handlers. A successful delete sends a broadcast that the receiver registered in
 * onCreate turns into a full page-1 reload.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.jallero.shop.activitys.util.DensityUtil;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.shop.swipemenulistview.SwipeMenu;
import com.jallero.shop.swipemenulistview.SwipeMenuCreator;
import com.jallero.shop.swipemenulistview.SwipeMenuItem;
import com.jallero.shop.swipemenulistview.SwipeMenuListView;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the bottom navigation buttons wired up in initView.
 */
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout comm_loading_bar;
	private TextView mMainTitle, mSubTitle;
	private LinearLayout mCallPhoneLL;
	private View loadMoreView;
	private CheckBox mNaviMenu;
	private CollectShowAdapter collectShowAdapter;
	private RequestQueue mQueue = null;
	private ImageLoader imageLoader;
	/**
	 * Index of the last visible row, footer included, recomputed on every scroll callback and
	 * compared against totalCount to detect the end of the list.
	 */
	private int lastItem = 0;
	private int code;
	private LinearLayout null_collection_linearlayout;
	private MyProgressDialog myProgressDialog;
	private HttpUtils httpUtils;
	private SwipeMenuListView myCollectionListView;
	private ListView ykCollectionListView;
	private List<Map<String, Object>> collectList;
	private SwipeMenuCreator creator;// 菜单类
	private CheckBox title_option_box;
	private LinearLayout option_layout;
	private View close_title_View;
	/**
	 * Set from the swipe-menu confirm dialog just before the delete request is sent.
	 */
	private int productId;
	private RefreshListBroadcast refreshListBroadcast; 
	private int pageSize=10;// 每页显示的数量
	private int pageIndex=1;//当前页
	/**
	 * Number of server pages, rounded up from totalCount in collectResponseHandler; the scroll
	 * listener stops requesting pages once pageIndex reaches it.
	 */
	private int pageCount;
	private int totalCount=0;//收藏的产品的总个数
	/**
	 * Set once the scroll position reaches totalCount, so the end-of-list toast and footer removal
	 * happen at most once per load; requestCollect clears it again.
	 */
	private Boolean overFlag = false;
	/**
	 * The scroll listener will not request another page while this is true.
	 */
	private boolean loadingMore = false;// 正在加载下一页
	/**
	 * Reloaded in every onResume, so the user-center button uses the saved user as of the last
	 * time the screen was resumed.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_products);
		setBackBtnName();
		setContext(this);
		// Starts the page-1 load; the list, footer and adapter are filled in later by
		// collectResponseHandler.
		requestCollect();
		initView();
		// deletetResponseHandler broadcasts this same action string after a successful delete, so
		// registering for it here turns each delete into a full reload.
		IntentFilter intentFilter = new IntentFilter("com.jallero.shop.activitys.RefreshListBroadcast");  
		refreshListBroadcast = new RefreshListBroadcast();  
        registerReceiver(refreshListBroadcast, intentFilter);  
		//创建菜单
		creator = new SwipeMenuCreator() {
	        @Override
	        public void create(SwipeMenu menu) {	            
	            // create "open" item
	            SwipeMenuItem openItem = new SwipeMenuItem(
	                    getApplicationContext());
	            // set item background
	            openItem.setBackground(new ColorDrawable(Color.rgb(
	                    0xF9, 0x3F, 0x25)));
	            // set item width
	            openItem.setWidth(DensityUtil.dipTopx(MyCollectionActivity.this, 90));
	            // set item title
	            openItem.setTitle("删除");
	            // set item title fontsize
	            openItem.setTitleSize(18);
	            // set item title font color
	            openItem.setTitleColor(Color.WHITE);
	            // add to menu
	            menu.addMenuItem(openItem);
	           
	        }
	    };
	    PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		user=SaveUserInfo.getInstance().getUser(MyCollectionActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is created lazily by the adapter's first getView call, so it stays null if no row
		// was ever drawn.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	//获取收藏信息
	private void requestCollect() {
		// Resets paging state so that a reload after a delete starts again from page 1 and the
		// end-of-list check can fire again.
		overFlag=false;
		pageIndex=1;
		ServiceRequest sr = new ServiceRequest(MyCollectionActivity.this);
		sr.setScope("customer.collection.get");
		sr.putParams("version", "1.0");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageIndex);
		map.put("rp", pageSize);
		try {
			// setParam can throw JSONException; in that case the error is only printed, no request
			// is made and the screen stays as it was.
			sr.setParam(map);
			httpUtils = new HttpUtils(MyCollectionActivity.this);
			httpUtils.setHttpRequestURL();//设置基础URL
			httpUtils.setHttpRequestParams(sr);//设置请求参数和参数名
			// collectResponseHandler handles the reply and replaces collectList rather than
			// appending to it.
			httpUtils.get(new collectResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//取消收藏请求
	private void deleteCollectRequst(int productId){
		
		// The id is sent as a string under the productIdStr key.
		String productIdStr=productId+"";
		ServiceRequest sr;
		try {
			sr =new ServiceRequest(MyCollectionActivity.this);
			sr.setScope("customer.collection.delete");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productIdStr", productIdStr);
			sr.setParam(map);
			Log.d("取消收藏商品参数："+sr.getParam());
			httpUtils = new HttpUtils(MyCollectionActivity.this);
			httpUtils.setHttpRequestURL();//设置基础URL
			httpUtils.setHttpRequestParams(sr);//设置请求参数和参数名
			// On success deletetResponseHandler broadcasts the refresh action, which reloads the
			// whole list instead of removing the row locally.
			httpUtils.get(new deletetResponseHandler());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
	private void initView() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("我的收藏");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		
		option_layout = (LinearLayout)findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
	
		// Tapping the close area checks the option box, whose listener collapses option_layout;
		// the view is also hidden here directly, for the case where the box was already checked.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		// 主页面底部按钮
		findViewById(R.id.home_unsel).setOnClickListener(this);
		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		findViewById(R.id.zixun).setOnClickListener(this);
		findViewById(R.id.cart_unsel).setOnClickListener(this);
		findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		comm_loading_bar = (LinearLayout) findViewById(R.id.comm_loading_bar);

		// 我的收藏-显示商品列表的容器
		myCollectionListView = (SwipeMenuListView) findViewById(R.id.myCollectionarent);
	
		ykCollectionListView = (ListView)findViewById(R.id.collectionViewListView); 
		
		null_collection_linearlayout = (LinearLayout) findViewById(R.id.null_collection_linearlayout);

		// Inflated once and reused. collectResponseHandler adds it as a non-selectable footer,
		// MoreResponseHandler shows and hides it, and the scroll listener removes it at the end of
		// the list.
		loadMoreView = getLayoutInflater().inflate(R.layout.look_more_data, null);
		// 监听ListView的滚动
		ykCollectionListView.setOnScrollListener(new myOnScrollListener());
	}

	public void getSecondData() {
		// pageIndex is advanced before the request, so MoreResponseHandler.onFailure steps it back
		// by one and the same page is retried on the next scroll.
		pageIndex++;
		Log.i("pageIndex++=========="+pageIndex);
		ServiceRequest sr = new ServiceRequest(MyCollectionActivity.this);
		sr.setScope("customer.collection.get");
		sr.putParams("version", "1.0");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageIndex);
		map.put("rp", pageSize);
		try {
			sr.setParam(map);
			httpUtils = new HttpUtils(MyCollectionActivity.this);
			httpUtils.setHttpRequestURL();//设置基础URL
			httpUtils.setHttpRequestParams(sr);//设置请求参数和参数名
			httpUtils.get(new MoreResponseHandler());
			// Set after the request is issued; MoreResponseHandler.onFinish clears it.
			loadingMore = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onClick(View v) {
		// Cases that only set a class share this Intent; the web-view cases build their own with a
		// URL extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this, SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			this.startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			intent.setClass(this, YKWebViewActivity.class);
			intent.putExtra("URL", "http://m.pharmacy.example/wap/category.html");
			intent.putExtra("title", "找药");
			startActivity(intent);
			break;
		case R.id.zixun:
			intent = new Intent();
			intent.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			this.startActivity(intent);
			break;
		case R.id.cart_unsel:
			intent.setClass(this,NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// A missing user, or a user id of 0, counts as not logged in and leads to the login
			// screen.
			if(user==null||user.getUserId()==0){
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, UserCenter.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	class MoreResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			// The footer is visible only while a page request is running.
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
				int code = response.getInt("code");
				if (code == 200) {// 正常返回
					// Rows are appended to the same list object the adapter holds, so
					// notifyDataSetChanged is enough to show them; a non-200 code adds nothing.
					JSONArray productList = response.getJSONObject("data").getJSONArray("productList");
					for (int i = 0; i < productList.length(); i++) {
						// If a product lacks any of the five keys, getString throws, the loop
						// stops, and only the earlier rows of this page are added.
						JSONObject obj = (JSONObject) productList.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("marketPrice", obj.getString("marketPrice"));
						map.put("salePrice", obj.getString("salePrice"));
						map.put("productName", obj.getString("productName"));
						map.put("productId", obj.getString("productId"));
						map.put("goodsMainPic", obj.getString("goodsMainPic"));
						collectList.add(map);
					}
					Log.i("collectList.add(map)————————" + collectList.size());
					collectShowAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载====errorResponse=" + errorResponse);
		}

	}

	class myOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling has stopped with the last row (the footer,
			// once added) in view, the end has not been reached, and no page request is running.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&&!overFlag && !loadingMore) {
				// Example: totalCount 23 gives pageCount 3, so pages 2 and 3 are fetched and no
				// request follows once pageIndex is 3.
				if (pageIndex < pageCount) {
				getSecondData();
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible row 14 and 10 visible rows give lastItem 23. With totalCount
			// 23, that matches once all 23 products plus the footer at index 23 are on screen, and
			// overFlag is set.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			if (!overFlag) {
			if (totalCount == lastItem) {
				overFlag = true;
				// The end is announced only when a footer exists, that is, when more than one page
				// was available; the footer is then removed.
				if (ykCollectionListView.getFooterViewsCount() != 0) {
					Toast.makeText(MyCollectionActivity.this, "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT)
							.show();
					ykCollectionListView.removeFooterView(loadMoreView);
				}
			}
			}
		}
	}
		
	
	private class MyCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked collapses option_layout and hides the close area; unchecked expands it and
			// shows the close area so it can be closed again.
			if (isChecked) {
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
	 * Caches the row views found in getView so that recycled rows skip findViewById.
	 */
	class Holder {
		NetworkImageView productImg;// 商品图片
		TextView showProductName;//商品名称
		TextView showcollectionProductsPrice;//商品价格
		TextView showcollectionProductsFormerPrice;//商品原价
		ImageView delete_good;
	}
	
	class CollectShowAdapter extends BaseAdapter {
		/**
		 * Holds the list object passed in, so rows appended through the activity's field show
		 * after notifyDataSetChanged.
		 */
		private List<Map<String, Object>> collectList;
		private LayoutInflater inflater = null;
		private Context context;

		public CollectShowAdapter(Context context,
				List<Map<String, Object>> collectList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.collectList = collectList;
		}

		@Override
		public int getCount() {
			return collectList.size();
		}

		@Override
		public Object getItem(int position) {

			return collectList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The Volley queue and image loader are created on the first row drawn, then reused by
			// every later row and adapter; onDestroy stops the queue.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(MyCollectionActivity.this);
				imageLoader = new ImageLoader(mQueue, new BitmapCache());
			}
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.my_collection_list_item, null);
				holder.productImg = (NetworkImageView) convertView.findViewById(R.id.classified_product);
				holder.showProductName = (TextView) convertView
						.findViewById(R.id.number2);
				holder.showcollectionProductsPrice = (TextView) convertView
						.findViewById(R.id.number4);
				holder.showcollectionProductsFormerPrice = (TextView) convertView
						.findViewById(R.id.number5);
				// Strikes through the market price so it reads as the former price next to the
				// sale price.
				holder.showcollectionProductsFormerPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				ViewGroup.LayoutParams params=	holder.productImg.getLayoutParams();
				holder.productImg.setLayoutParams(params);
				holder.delete_good = (ImageView)convertView.findViewById(R.id.delete_good);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// All five values were stored with getString, so toString returns that text; a missing
			// key would already have stopped parsing.
			holder.productImg.setImageUrl(collectList.get(position)
					.get("goodsMainPic").toString(), imageLoader);
			
			holder.showProductName.setText(collectList.get(position)
					.get("productName").toString());
			holder.showcollectionProductsPrice.setText("￥"
					+ collectList.get(position).get("salePrice").toString());
			holder.showcollectionProductsFormerPrice.setText("￥"
					+ collectList.get(position).get("marketPrice").toString());
			// A new listener is set on every bind, so the captured position matches the row
			// currently shown in a recycled view.
			holder.delete_good.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Integer.valueOf throws NumberFormatException if the stored productId is not
					// a plain integer string.
					Integer delProduct=Integer.valueOf(collectList
							.get(position).get("productId").toString());
					deleteCollectRequst(delProduct);
				}
			});
			return convertView;
		}
	}

	class collectResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			comm_loading_bar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			comm_loading_bar.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("收藏请求返回参数————" + response);
			// A new list replaces the old one on every page-1 load, so a reload after a delete
			// drops every row loaded before, later pages included.
			collectList = new ArrayList<Map<String, Object>>();
			try {
				int code = response.getInt("code");
				if (code == 200) {// 正常返回
					if(response.has("data")){
						JSONObject data = response.getJSONObject("data");
						// Example: count 23 with pageSize 10 leaves remainder 3, so pageCount is 2
						// + 1 = 3; count 20 gives exactly 2, and count 0 gives 0.
						totalCount = data.getInt("count");
						if( totalCount % pageSize == 0){
							pageCount =  totalCount / pageSize;
						}else{
							pageCount = ( totalCount / pageSize ) + 1;
						}
						JSONArray productList = data.getJSONArray("productList");
						for (int i = 0; i < productList.length(); i++) {
							JSONObject obj = (JSONObject) productList.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("marketPrice", obj.getString("marketPrice"));
							map.put("salePrice", obj.getString("salePrice"));
							map.put("productName", obj.getString("productName"));
							map.put("productId", obj.getString("productId"));
							map.put("goodsMainPic", obj.getString("goodsMainPic"));
							collectList.add(map);
						}
						// With code 200 but no products, neither the empty-state layout nor the
						// list's visibility is changed here.
						if (collectList.size() > 0) {
							Log.i("collectList.size() > 0 ————"+collectList.size());
							null_collection_linearlayout.setVisibility(View.GONE);
							// The footer is added at most once, and only when a further page
							// exists; it starts hidden until MoreResponseHandler.onStart shows it.
							if(pageIndex < pageCount){
								if(ykCollectionListView.getFooterViewsCount() == 0){
									ykCollectionListView.addFooterView(loadMoreView, null, false);
									loadMoreView.setVisibility(View.GONE);
								}
							}
							// A fresh adapter is built over the new list each time; getSecondData
							// later appends to this same list.
							collectShowAdapter = new CollectShowAdapter(MyCollectionActivity.this, collectList);
							ykCollectionListView.setAdapter(collectShowAdapter);
							ykCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View view, int position, long arg3) {
										@SuppressWarnings("unchecked")
										Map<String, Object> item = (Map<String, Object>) arg0.getItemAtPosition(position);
										Intent detailsIntent = new Intent();
										// Skips navigation when the stored id text is empty, so
										// Integer.valueOf is never called on it.
										if(!TextUtils.isEmpty(item.get("productId").toString())){
											detailsIntent.putExtra("productId", Integer.valueOf(item.get("productId").toString()));
											detailsIntent.setClass(MyCollectionActivity.this,Product_detailsActivity.class);
											startActivity(detailsIntent);
										}		
								}
							});
							ykCollectionListView.setVisibility(View.VISIBLE);
						}
					 }
				} else {
					null_collection_linearlayout.setVisibility(View.VISIBLE);
					ykCollectionListView.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(MyCollectionActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	class ProductListOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
		
		/**
		 * One builder per listener, reused for every swipe; its title, message and buttons are set
		 * again on each click.
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MyCollectionActivity.this);
		
		@Override
	    public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
	        switch (index) {
	        // Index 0 is the delete item added by creator.
	        case 0:
	        	builder.setMessage("确定删除该商品吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
	        	
				// Only this button deletes; the other one just dismisses the dialog. The product
				// id is read from collectList at the swiped position when the button is pressed.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//商品ID
								productId=Integer.valueOf(collectList
										.get(position).get("productId").toString());
								Log.i("deleteCollectRequst————"+productId);
								deleteCollectRequst(productId);
							}
						});
				builder.create().show();
	            break;
	        }
	    }
	}
	
	class deletetResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {
			// A new progress dialog is created for each delete request and cancelled in onFinish.
			myProgressDialog = new MyProgressDialog(MyCollectionActivity.this,"正在删除...");
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			myProgressDialog.cancel();
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("删除接口返回参数====" + response);
			try {
				int code = response.getInt("code");
				if (code == 200) {// 正常返回
					// On code 200 the server message is shown and the refresh broadcast is sent;
					// on any other code only the message is shown and the list stays as it is.
					Toast.makeText(MyCollectionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
					//刷新数据
					Intent intent = new Intent("com.jallero.shop.activitys.RefreshListBroadcast");
					sendBroadcast(intent); 
				}else {
					Toast.makeText(MyCollectionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(MyCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	class RefreshListBroadcast extends BroadcastReceiver {  
        
        /**
         * Runs on each refresh broadcast, including those this activity sends itself after a
         * delete.
         */
        @Override  
        public void onReceive(Context context, Intent intent) {  
            //重新从服务器请求数据
        	requestCollect();
        }       
    } 
	
}
