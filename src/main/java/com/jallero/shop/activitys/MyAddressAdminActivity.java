/*
 * Lists the customer's delivery addresses page by page and lets the user add, edit, delete or mark
 * one as default; when started with a "check" extra it also acts as a picker for the order screen.
 * onCreate requests page 1 through MyResponseHandler, which rebuilds dataList, computes pageCount
 * and installs a fresh ShowAdressAdapter. MyScrollListener calls getMoreData when the list rests
 * on its last row, and MoreResponseHandler appends the next page to the same dataList. Row buttons
 * send set-default and delete requests whose handlers edit dataList in place and refresh the
 * adapter. pageIndex, pageCount, overFlag and loadingMore are shared by the handlers and the
 * scroll listener to decide whether another page may be requested, and a RefreshListBroad
 * broadcast resets them and reloads page 1.
 */
package com.jallero.shop.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.Deliver;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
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
 * Serves as the click listener for the bottom navigation buttons and the add-address button
 * registered in initView.
 */
public class MyAddressAdminActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Loading bar shown only while the first-page request is running.
	 */
	private LinearLayout barshippingAddress;
	private ListView addressAdminListView;
	private ShowAdressAdapter showAdressAdapter;
	private TextView addressIsNull; // 没有地址时，提示
	private Button addaddress;// 添加地址
	private View close_title_View; // 选项菜单界面覆盖层

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it must stay the same instance
	 * between the two.
	 */
	private RefreshListBroad refreshListBroad;

	// 滚动加载更多
	private LinearLayout loadMoreBar;// 下载更多进度条
	/**
	 * Footer row inflated once in initView; it is added only when more pages remain and removed in
	 * onScroll once the last record is reached.
	 */
	private View loadMoreView;// 加载更多
	/**
	 * Index of the last visible row, recomputed on every onScroll and compared with totalCount.
	 */
	private int lastItem; // 最后一条数据的下标
	private int totalCount = 0; // 总记录数
	/**
	 * Set only by MyResponseHandler; it stays 0 until the first page succeeds, which keeps
	 * MyScrollListener from loading more.
	 */
	private int pageCount;// 总页数
	/**
	 * One-based; getMoreData increments it before sending, both success handlers overwrite it with
	 * the server's "page" value, and a failed load steps it back.
	 */
	private int pageIndex = 1;// 当前页码
	private int pageSize = 10; // 默认展示10条数据
	/**
	 * Set once the scrolled-to row index equals totalCount; it blocks further loads until
	 * RefreshListBroad clears it.
	 */
	private Boolean overFlag = false;
	/**
	 * True from sending a more-data request until its onFinish, so scrolling cannot start a second
	 * page request at the same time.
	 */
	private boolean loadingMore = false;// 正在加载下一页

	/**
	 * Non-null puts the screen in picker mode; the value is passed on to ShippingAddressActivity
	 * when adding or editing.
	 */
	private String check;

	/**
	 * Read again on every onResume, so the user-center button sees a login made on another screen.
	 */
	private User user;

	// 数据
	private List<Deliver> dataList;

	/**
	 * Replaced by a new instance for every request; the field holds only the latest one, used for
	 * logging.
	 */
	private HttpUtils httpUtils;

	/**
	 * Shared by SetAddressjs and DeleteResponseHandler: each onStart replaces it and each onFinish
	 * cancels whichever dialog is current.
	 */
	private MyProgressDialog myProgressDialog;

	private LinearLayout mCallPhoneLL;
	private CheckBox mNaviMenu; // 标题栏选项
	private TextView mMainTitle; // 主标题
	private TextView mSubTitle;
	private LinearLayout option_layout; // 标题栏的选项
	private CheckBox title_option_box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_admin);
		setBackBtnName();
		this.setContext(this);

		check = getIntent().getStringExtra("check");

		initView();
		// The first request goes out before the scroll listener is attached; pageCount stays 0
		// until it answers, so early scroll events load nothing.
		addressRequst(pageIndex, pageSize);
		addressAdminListView.setOnScrollListener(new MyScrollListener());

		// Any broadcast with this action makes RefreshListBroad reload page 1.
		IntentFilter intentFilter = new IntentFilter(
				"com.jallero.shop.activitys.MyAddressAdminActivity.RefreshListBroad");
		refreshListBroad = new RefreshListBroad();
		registerReceiver(refreshListBroad, intentFilter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		this.user = SaveUserInfo.getInstance().getUser(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshListBroad);// 取消广播接收者
	}

	private void initView() {
		mCallPhoneLL = (LinearLayout) this.findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);

		mNaviMenu = (CheckBox) this.findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);

		mMainTitle = (TextView) this.findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("地址管理");

		mSubTitle = (TextView) this.findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);

		/*** 大标题多选框控件 ***/
		option_layout = (LinearLayout) this.findViewById(R.id.option_layout);
		// Same view id as mNaviMenu, which was hidden above; its check changes still drive
		// option_layout through MyCheckedChangeListener.
		title_option_box = (CheckBox) this.findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = this.findViewById(R.id.close_title_AppBar); // 选项菜单界面覆盖层
		// Tapping the overlay checks the box if it is unchecked, which fires
		// MyCheckedChangeListener to collapse option_layout, and then hides the overlay.
		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		this.findViewById(R.id.home_unsel).setOnClickListener(this);
		this.findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		this.findViewById(R.id.zixun).setOnClickListener(this);
		this.findViewById(R.id.cart_unsel).setOnClickListener(this);
		this.findViewById(R.id.usercenter_unsel).setOnClickListener(this);

		barshippingAddress = (LinearLayout) findViewById(R.id.comm_loading_bar);
		addressAdminListView = (ListView) findViewById(R.id.addressAdminListView);
		addressIsNull = (TextView) findViewById(R.id.addressIsNull);
		addaddress = (Button) findViewById(R.id.add_address);
		// 滚动加载更多布局
		loadMoreView = getLayoutInflater()
				.inflate(R.layout.look_more_data, null);
		loadMoreBar = (LinearLayout) loadMoreView
				.findViewById(R.id.progressBar_loadmore);

		addaddress.setOnClickListener(this);
	}

	/**
	 * 查询所有收货地址
	 */
	private void addressRequst(int page, int rp) {
		try {
			// "rp" carries the page size and "page" the one-based page number; the response goes
			// to MyResponseHandler, which replaces the whole list.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("rp", rp);
			param.put("page", page);
			ServiceRequest msg = new ServiceRequest(this);
			msg.setScope("customer.deliver.deliverList");
			msg.setParam(param);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(msg);
			httpUtils.get(new MyResponseHandler());
			Log.i("收货地址请求参数====" + httpUtils.getHttpRequestParams());
		} catch (JSONException e) {
			// If building the request throws, the error is only printed and nothing is sent, so
			// the list keeps what it shows.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is reused by most cases; each case sets its own target class before starting
		// it.
		Intent i = new Intent();
		switch (v.getId()) {
		
		// Back returns to CheckOrderActivity and closes this screen instead of simply popping it.
		case R.id.back:
			i.setClass(this, CheckOrderActivity.class);
			startActivity(i);
			finish();
			break;
			
        case R.id.center_serch:
			startActivity(new Intent(this, SearchHistoreActivity.class));
			break;
			
		case R.id.zixun_head:
			i = new Intent();
			i.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			i.setClass(this, WebViewResActivity.class);
			startActivity(i);
			break;
			
		case R.id.add_address:
			if (check != null) {
				i.putExtra("check", "check");
			}
			i.setClass(this, ShippingAddressActivity.class);
			startActivity(i);
			break;
			
		case R.id.home_unsel:
			i.setClass(this, HomepageActivity.class);
			startActivity(i);
			break;
			
		case R.id.quickbuy_unsel:
			i.setClass(this, YKWebViewActivity.class);
			i.putExtra("URL", "http://m.shop.example/wap/category.html");
			i.putExtra("title", "找药");
			startActivity(i);
			break;
			
		case R.id.zixun:
			Intent intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
			
		case R.id.cart_unsel:
			i.setClass(this, NewCart.class);
			startActivity(i);
			break;
			
		case R.id.usercenter_unsel:
			// A missing user or a user id of 0 is treated as not logged in and goes to
			// LoginActivity.
			if (user != null && user.getUserId() != 0) {
				i.setClass(this, UserCenter.class);
				startActivity(i);
			} else {
				i.setClass(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 滚动加载更多数据
	 * 
	 */
	private void getMoreData() {
		try {
			// Incremented before sending so it names the page being requested;
			// MoreResponseHandler.onFailure steps it back.
			pageIndex++;
			ServiceRequest msg = new ServiceRequest(this);
			msg.setScope("customer.deliver.deliverList");
			// Only this paging request adds the "version" parameter; the first-page request does
			// not.
			msg.putParams("version", "1.0");
			
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			msg.setParam(param);
			
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(msg);
			httpUtils.get(new MoreResponseHandler());
			// Set after the request is handed off and cleared in MoreResponseHandler.onFinish.
			loadingMore = true;
			Log.i("=地址列表滚动加载请求参数=" + httpUtils.getHttpRequestParams());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 刷新列表
	 */
	class RefreshListBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing overFlag and resetting to page 1 lets scroll loading resume; pageCount is
			// recomputed when the reload answers.
			overFlag = false;
			pageIndex = 1;
			addressRequst(pageIndex, pageSize);
		}
	}

	/**
	 * 查询收货地址请求响应
	 */
	class MyResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			// Shows the loading bar and hides the empty-list text while the request runs.
			barshippingAddress.setVisibility(View.VISIBLE);
			addressIsNull.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			barshippingAddress.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("收货地址返回参数===" + response);
			
			
			// A new list is made before parsing, so a missing or non-200 code ends in the empty
			// state. ShowAdressAdapter reads this field on every call, so replacing it also
			// changes what the current adapter shows.
			dataList = new ArrayList<Deliver>();

			try {
				if (response.has("code")) {
					int code = response.getInt("code");
					JSONObject dataObj;

					if (code == 200) {
						dataObj = response.getJSONObject("data");
						JSONArray deliverArray = dataObj
								.getJSONArray("deliverArray");
						for (int i = 0; i < deliverArray.length(); i++) {
							JSONObject obj = (JSONObject) deliverArray.get(i);
							Deliver deliver = new Deliver();
							// Every key is read with getInt or getString, which throw
							// JSONException if it is missing; that exits to the catch below and
							// skips the view updates.
							deliver.setDeliverId(obj.getInt("deliverID"));
							deliver.setIsDefault(obj.getInt("isDefault"));
							deliver.setAddress(obj.getString("address"));
							deliver.setCustName(obj.getString("custName"));
							deliver.setMobile(obj.getString("mobile"));
							deliver.setPhone(obj.getString("phone"));
							deliver.setProvinceName(obj.getString("provinceName"));
							deliver.setCityName(obj.getString("cityName"));
							deliver.setCountyName(obj.getString("countyName"));
							dataList.add(deliver);
						}
						// 获取总记录数
						totalCount = dataObj.getInt("count");
						// The server's page number replaces the local one.
						pageIndex = dataObj.getInt("page");

						// 计算总页数
						if (totalCount > pageSize) {
							if (totalCount % pageSize == 0) {
								pageCount = totalCount / pageSize;
							} else {
								pageCount = totalCount / pageSize + 1;
							}
						} else {
							pageCount = pageIndex;
						}
					}
				}
				if (dataList.size() > 0) {
					// 滚动加载更多
					if (pageIndex < pageCount) {
						// The footer is added only once. Adding it before setAdapter below keeps
						// it working on older platform versions that accept footers only before
						// the adapter is set.
						if(addressAdminListView.getFooterViewsCount() == 0){
							addressAdminListView.addFooterView(loadMoreView);
							loadMoreView.setVisibility(View.VISIBLE);
						}
					}

					// 将数据添加到adapter中
					showAdressAdapter = new ShowAdressAdapter();
					addressAdminListView.setAdapter(showAdressAdapter);
					// Row taps act only in picker mode: they broadcast the chosen deliverId with
					// flag 273 to the order screen's action and close this screen.
					addressAdminListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!TextUtils.isEmpty(getIntent().getStringExtra(
									"check"))) {
								// Tapping the footer returns null from getItemAtPosition and is
								// ignored.
								Deliver item = (Deliver) parent.getItemAtPosition(position);
								if (item == null) {
									return;
								}
								Intent intent = new Intent(
										"CheckOrderActivity.CheckOrderBroadcast");
								intent.putExtra("flag", 273);
								intent.putExtra("deliverId", item.getDeliverId());
								sendBroadcast(intent);
								finish();
							}
						}
					});
					addressAdminListView.setVisibility(View.VISIBLE);
					addressIsNull.setVisibility(View.GONE);
				} else {
					addressAdminListView.setVisibility(View.GONE);
					addressIsNull.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			// Any failed request leaves the list hidden and shows the empty-list text.
			addressAdminListView.setVisibility(View.GONE);
			addressIsNull.setVisibility(View.VISIBLE);
		}

	}

	class ShowAdressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the current dataList field, so it follows replacements made by
			// MyResponseHandler.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not deliver ids.
			return position;
		}

		/**
		 * Written only by the edit button, just before it is passed to ShippingAddressActivity.
		 */
		private int deliverID;

		/**
		 * 收货地址展示
		 */
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// A new row view and holder are built only when there is no view to recycle; recycled
			// views bring their holder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MyAddressAdminActivity.this, R.layout.show_adress, null);
				holder.Address = (TextView) convertView.findViewById(R.id.address);
				holder.CustName = (TextView) convertView.findViewById(R.id.custName);
				holder.Mobile = (TextView) convertView.findViewById(R.id.mobile);
				holder.morendizhi = (LinearLayout) convertView.findViewById(R.id.morendizhi);
				holder.morenxk = (ImageView) convertView.findViewById(R.id.morenxk);	
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.CustName.setText(dataList.get(position).getCustName());
			// Province, city, county and street are joined with no separator.
			holder.Address.setText(dataList.get(position).getProvinceName()
					+ dataList.get(position).getCityName()
					+ dataList.get(position).getCountyName()

					+ dataList.get(position).getAddress());
			holder.Mobile.setText(dataList.get(position).getMobile());
			// isDefault 1 shows the pressed check icon; any other value shows the plain one.
			if (dataList.get(position).getIsDefault() == 1) {
				holder.morenxk.setImageDrawable(getResources().getDrawable(R.drawable.check_on_pressed));
			} else {
				holder.morenxk.setImageDrawable(getResources().getDrawable(R.drawable.check_on_default));
			}
			// Listeners are bound again on every getView because a recycled row may now stand for
			// a different position.
			holder.morendizhi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/**
					 * 修改地址为默认
					 */
					try {
						ServiceRequest request = new ServiceRequest(
								MyAddressAdminActivity.this);
						request.setScope("customer.deliver.setDeliverStatus");
						Map<String, Object> param = new HashMap<String, Object>();
						// Sends this row's deliver id; SetAddressjs gets the position so it can
						// mark the row locally without reloading.
						param.put("deliverID", dataList.get(position)
								.getDeliverId());
						request.setParam(param);

						httpUtils = new HttpUtils(
								MyAddressAdminActivity.this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(request);
						httpUtils.get(new SetAddressjs(position));
						Log.i("=====设为默认地址请求参数====" + httpUtils.getHttpRequestParams());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The edit and delete buttons are looked up on every call, since the holder does not
			// keep them.
			Button compile = (Button) convertView
					.findViewById(R.id.address_custName);
			Button delete = (Button) convertView.findViewById(R.id.item_delete);
			compile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deliverID = dataList.get(position).getDeliverId();
					Intent ii = new Intent(MyAddressAdminActivity.this,
							ShippingAddressActivity.class);
					ii.putExtra("deliverID", deliverID);
					// The edit screen receives both the deliver id and the current default flag.
					ii.putExtra("isDefault",
							dataList.get(position).getIsDefault());
					if (check != null) {
						ii.putExtra("check", "check");
					}
					Log.i("deliverIDdeliverIDdeliverID=" + deliverID);

					startActivity(ii);
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Deliver deliver = dataList.get(position);
						/**
						 * 删除收货地址
						 */
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("deliverID", deliver.getDeliverId());
						ServiceRequest request = new ServiceRequest(
								MyAddressAdminActivity.this);
						request.setScope("customer.deliver.deleDeliver");
						request.setParam(params);
						httpUtils = new HttpUtils(MyAddressAdminActivity.this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(request);
						// DeleteResponseHandler removes the row at this position only after the
						// server confirms.
						httpUtils.get(new DeleteResponseHandler(position));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView CustName;
			TextView Address;
			TextView Mobile;
			LinearLayout morendizhi;
			ImageView morenxk;
		}
	}

	class SetAddressjs extends JsonHttpResponseHandler {

		int position;

		public SetAddressjs(int position) {
			this.position = position;
		}

		@Override
		public void onStart() {
			super.onStart();
			// A new dialog is created and stored on each start; onFinish cancels it on success and
			// on failure.
			myProgressDialog = new MyProgressDialog(MyAddressAdminActivity.this);
			myProgressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			myProgressDialog.cancel();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("---------------修改默认地址成功-----" + response);
			try {
				// On code 200 only the tapped row becomes default: with three rows and position 1,
				// isDefault becomes 0, 1, 0.
				if (response.getInt("code") == 200) {
					for (int i = 0; i < dataList.size(); i++) {
						if (i == position) {
							dataList.get(i).setIsDefault(1);
						} else {
							dataList.get(i).setIsDefault(0);
						}
					}
					showAdressAdapter.notifyDataSetChanged();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// The failure toast says the change failed.
			Toast.makeText(MyAddressAdminActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling has stopped on the last row, which counts the footer,
			// nothing is loading, overFlag is clear and pages remain; for example, pageIndex 1
			// with pageCount 3 requests page 2.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !overFlag && !loadingMore && pageIndex < pageCount) {
				// 加载更多
				getMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, firstVisibleItem 5 and visibleItemCount 6 give lastItem 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			// With the footer attached, its index equals the number of loaded rows, so it matches
			// totalCount only when every record is loaded: with 25 records, the footer sits at
			// index 25.
			if (!overFlag && totalCount == lastItem) {
				overFlag = true;
				if (addressAdminListView.getFooterViewsCount() != 0) {
					Toast.makeText(MyAddressAdminActivity.this,
							"亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					addressAdminListView.removeFooterView(loadMoreView);
				}
			}
		}
	}

	/**
	 * 滚动加载更多请求响应
	 */
	class MoreResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after both success and failure, so a failed load does not block later
			// scrolling.
			loadingMore = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=地址列表滚动加载response=" + response);
			
			JSONObject dataObj;
			try {
				// New rows are appended to the same list that the adapter already reads.
				if (response.getInt("code") == 200) {
					if(response.has("data")){
						dataObj = response.getJSONObject("data");
						JSONArray deliverArray = dataObj
								.getJSONArray("deliverArray");
						for (int i = 0; i < deliverArray.length(); i++) {
							JSONObject obj = (JSONObject) deliverArray.get(i);
							Deliver deliver = new Deliver();
							deliver.setDeliverId(obj.getInt("deliverID"));
							deliver.setIsDefault(obj.getInt("isDefault"));
							deliver.setAddress(obj.getString("address"));
							deliver.setCustName(obj.getString("custName"));
							deliver.setMobile(obj.getString("mobile"));
							deliver.setPhone(obj.getString("phone"));
							deliver.setProvinceName(obj.getString("provinceName"));
							deliver.setCityName(obj.getString("cityName"));
							deliver.setCountyName(obj.getString("countyName"));
							dataList.add(deliver);
						}

						pageIndex = dataObj.getInt("page");
						
					}
					// Refreshes the existing adapter rather than setting a new one, so the scroll
					// position is kept.
					showAdressAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Stepping back means the same page is requested again on the next scroll.
			pageIndex = pageIndex - 1;
			Log.i("=地址列表滚动加载errorResponse=" + errorResponse);
			Toast.makeText(MyAddressAdminActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 删除收货地址请求响应
	 * 
	 */
	class DeleteResponseHandler extends JsonHttpResponseHandler {
		private int position;

		public DeleteResponseHandler(int position) {
			this.position = position;
		}

		@Override
		public void onStart() {
			super.onStart();
			myProgressDialog = new MyProgressDialog(
					MyAddressAdminActivity.this, "正在删除...");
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

			try {
				if (response.getInt("code") == 200) {
					JSONObject obj = response.getJSONObject("data");
					// The toast shows the server's own message.
					String message = obj.getString("message");
					Toast.makeText(MyAddressAdminActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					// Removes by the position captured when the delete button was bound.
					dataList.remove(position);
					showAdressAdapter.notifyDataSetChanged();
					// Deleting the last row switches to the empty-list text.
					if(dataList.size()==0){
						addressIsNull.setVisibility(View.VISIBLE);
						addressAdminListView.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(MyAddressAdminActivity.this, "删除失败", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(MyAddressAdminActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 选项菜单
	 *
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked collapses option_layout and hides the overlay; unchecked expands it and
			// shows the overlay, whose click checks the box again. Both branches make the box
			// unfocusable and unclickable.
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
}
