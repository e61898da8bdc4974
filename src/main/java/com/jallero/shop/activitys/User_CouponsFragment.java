/*
 * Shows a user's coupons under three tabs for states 1, 2 and 3, and pages through each list from
 * the "customer.coupon.get" service. On creation a Handler chain requests states 1, 2 and 3 in
 * turn, and each response writes its count into its tab label. Each count handler's onFinish posts
 * the next message, and the last one loads the list for the selected type. Tab clicks reload page
 * one through requestNetWork, whose handler rebuilds dataList and the adapter. Scrolling to the
 * end calls getSecondData, which appends the next page to the same dataList, so pageIndex,
 * pageCount, totalCount, overFlag and loadingMore are shared across all these paths.
 */
package com.jallero.shop.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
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
 *我的优惠劵
 *
 */
public class User_CouponsFragment extends Fragment implements  View.OnClickListener {

	/**
	 * One map per coupon with keys amount, startDate, endDate, couponName, code and condition.
	 * Replaced on each first-page success and appended to by MoreResponseHandler; the adapter
	 * holds this same list, so appended rows show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataList;
	private TextView never_use, had_use, cant_use;// 未使用 已使用 已过期
	/**
	 * Sent as "state": 1, 2 or 3, set in onCreate and onClick, and read again by the scroll
	 * listener when fetching the next page.
	 */
	private int type;// 使用状态
	/**
	 * Read once from the arguments and sent unchanged with every request; stays 0 when the key is
	 * absent.
	 */
	private int useType;
	private LinearLayout bar_layout;
	private TextView null_content;// 无数据提示

	private MyAdapter myAdapter;

	private int lastItem = 0;

	private HttpUtils httpUtils;
	private ListView listView;
	private View loadMoreView;// 加载更多数据视图

	/**
	 * Sent as "rp", then overwritten by the server's "rp" on each first-page success, so pageCount
	 * is computed with the server's page size.
	 */
	private int pageSize = 10;// 每页加载数据个数
	/**
	 * Starts at 1 and is reset to 1 by every first-page or count request. getSecondData increments
	 * it before fetching, and a failed fetch decrements it again.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * Rounded up, so 23 coupons at 10 per page gives 23 / 10 + 1 = 3 pages.
	 */
	private int pageCount;// 总页数
	private int totalCount = 0;// 总数据条数

	/**
	 * Set once the last loaded row is reached, which stops further loads and removes the footer;
	 * every first-page or count request clears it.
	 */
	private Boolean overFlag = false;// 最后一页标识
	/**
	 * True from the moment a next-page request is issued until its onFinish, so the scroll
	 * listener cannot request the same page twice.
	 */
	private boolean loadingMore = false;// 正在加载下一页

	private RequestQueue mQueue;// 网络请求队列
	private ImageLoader imageLoader;
	// 依次获取未使用、已使用、已过期的数量，最后加载当前类型的列表
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0X111 to 0X333 request the counts for states 1 to 3, and 0X444 loads the list for
			// the current type. Each message is posted by the previous handler's onFinish, not by
			// a timer.
			switch (msg.what) {
				case 0X111:
					User_CouponsFragment.this.requestUnusedCount(1);
					break;
				case 0X222:
					User_CouponsFragment.this.requestUsedCount(2);
					break;
				case 0X333:
					User_CouponsFragment.this.requestExpiredCount(3);
					break;
				case 0X444:
					requestNetWork(type);
					break;
				default:
					break;
			}

		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must return a Bundle here; a fragment created without arguments would
		// fail on this call.
		if (getArguments().containsKey("useType")) {
			useType = getArguments().getInt("useType");
		}
		// Starts on the first tab and starts the count chain; the list itself is only requested
		// after all three counts finish.
		type=1;
		handler.sendEmptyMessage(0X111);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercoupons, container, false);
		initview(view);
		return view;
	}


	/**
	 * 初始化控件
	 */
	private void initview(View view) {
		mQueue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(mQueue, new BitmapCache());

		never_use = (TextView) view.findViewById(R.id.never_use);
		had_use = (TextView) view.findViewById(R.id.had_use);
		cant_use = (TextView) view.findViewById(R.id.cant_use);

		never_use.setOnClickListener(this);
		had_use.setOnClickListener(this);
		cant_use.setOnClickListener(this);

		// The first tab is highlighted to match type = 1 from onCreate.
		never_use.setTextColor(getResources().getColor(R.color.mywallet_checked));
		had_use.setTextColor(getResources().getColor(R.color.black));
		cant_use.setTextColor(getResources().getColor(R.color.black));
		bar_layout = (LinearLayout) view.findViewById(R.id.bar_layout);
		null_content = (TextView) view.findViewById(R.id.null_content);

		// Inflated once here; it is only attached to the list when a first page reports more pages
		// to come.
		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.look_more_data, null);

		listView = (ListView) view.findViewById(R.id.listView1);
		listView.setOnScrollListener(new myOnScrollListener());
	}

	/**
	 * 获取数据
	 *
	 * @param type
	 */
	private void requestNetWork(int type) {
		// Resets paging and asks for page one of the given state; MyJsonHttpResponseHandler then
		// replaces the whole list. Any exception while building the request is swallowed, so no
		// request is sent and no handler runs.
		try {
			overFlag = false;
			pageIndex = 1;

			ServiceRequest serviceRequest = new ServiceRequest(getActivity());
			serviceRequest.setScope("customer.coupon.get");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("state", type);
			param.put("useType", useType);
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			serviceRequest.setParam(param);

			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();// 设置地址
			// 设置请求参数
			httpUtils.setHttpRequestParams(serviceRequest);
			// 请求数据
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}
	}

	/**
	 * 获取数据
	 *
	 * @param type
	 */
	private void requestUnusedCount(int type) {
		// Same request as requestNetWork, but UnusedCountHandler only reads data.count and then
		// moves the chain on to the used count.
		try {
			overFlag = false;
			pageIndex = 1;

			ServiceRequest serviceRequest = new ServiceRequest(getActivity());
			serviceRequest.setScope("customer.coupon.get");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("state", type);
			param.put("useType", useType);
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			serviceRequest.setParam(param);

			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();// 设置地址
			// 设置请求参数
			httpUtils.setHttpRequestParams(serviceRequest);
			// 请求数据
			httpUtils.get(new UnusedCountHandler());
		} catch (Exception e) {
		}
	}

	/**
	 * 获取数据
	 *
	 * @param type
	 */
	private void requestUsedCount(int type) {
		// Same request for state 2; UsedCountHandler sets the second tab's label and then posts
		// the expired-count step.
		try {
			overFlag = false;
			pageIndex = 1;

			ServiceRequest serviceRequest = new ServiceRequest(getActivity());
			serviceRequest.setScope("customer.coupon.get");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("state", type);
			param.put("useType", useType);
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			serviceRequest.setParam(param);

			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();// 设置地址
			// 设置请求参数
			httpUtils.setHttpRequestParams(serviceRequest);
			// 请求数据
			httpUtils.get(new UsedCountHandler());
		} catch (Exception e) {
		}
	}

	/**
	 * 获取数据
	 *
	 * @param type
	 */
	private void requestExpiredCount(int type) {
		// Same request for state 3; ExpiredCountHandler sets the third tab's label and then posts
		// the list load.
		try {
			overFlag = false;
			pageIndex = 1;

			ServiceRequest serviceRequest = new ServiceRequest(getActivity());
			serviceRequest.setScope("customer.coupon.get");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("state", type);
			param.put("useType", useType);
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			serviceRequest.setParam(param);

			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();// 设置地址
			// 设置请求参数
			httpUtils.setHttpRequestParams(serviceRequest);
			// 请求数据
			httpUtils.get(new ExpiredCountHandler());
		} catch (Exception e) {
		}
	}

	/**
	 * First link of the count chain. onStart shows the progress bar, hides the list and empty
	 * text, and disables the tabs, which stay disabled until MyJsonHttpResponseHandler.onFinish at
	 * the end of the chain.
	 */
	class UnusedCountHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			bar_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			null_content.setVisibility(View.GONE);
			never_use.setClickable(false);
			had_use.setClickable(false);
			cant_use.setClickable(false);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=============11111111111111111111111111111111111=====" + response);
			try {
				// Any code other than 200 leaves the label as it was; a missing field throws
				// JSONException, which is only printed.
				if (response.getInt("code") == 200) {
					JSONObject object = response.getJSONObject("data");
					never_use.setText("未使用("+object.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after success or failure, so 0X222 is posted either way and the chain
			// always moves on to the used count.
			handler.sendEmptyMessage(0X222);
		}
	}

	class UsedCountHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=============222222222222222222222222222222222222=====" + response);
			try {
				if (response.getInt("code") == 200) {
					JSONObject object = response.getJSONObject("data");
					had_use.setText("已使用("+object.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Posted whether or not this count succeeded, so a failed request still leads to the
			// expired count.
			handler.sendEmptyMessage(0X333);
		}
	}

	class ExpiredCountHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=============3333333333333333333333333333333333=====" + response);
			Log.i("----------------------------------------" + response);

			try {
				if (response.getInt("code") == 200) {
					JSONObject object = response.getJSONObject("data");
					cant_use.setText("已过期("+object.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Final step: requestNetWork uses whatever type is current when this message is
			// handled.
			handler.sendEmptyMessage(0X444);
		}
	}

	/**
	 * 获取更多数据
	 */
	public void getSecondData(int type) {
		// Incremented before the request so the request asks for the following page;
		// MoreResponseHandler.onFailure rolls it back.
		pageIndex++;
		try {
			ServiceRequest serviceRequest = new ServiceRequest(
					getActivity());
			serviceRequest.setScope("customer.coupon.get");

			Map<String, Object> param = new HashMap<String, Object>();
            param.put("state", type);
			param.put("useType", useType);
			param.put("page", pageIndex);
			param.put("rp", pageSize);
			serviceRequest.setParam(param);

			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();// 设置地址
			// 设置请求参数
			httpUtils.setHttpRequestParams(serviceRequest);
			// 请求数据
			httpUtils.post(new MoreResponseHandler());
			// Only reached once the request has been issued; MoreResponseHandler.onFinish clears
			// it.
			loadingMore = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds each map in the list it was given to a mywallet_kidlist row. It keeps that list
	 * itself, so rows appended to dataList appear after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;

		public MyAdapter(Context ctx, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(ctx);
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and caches its TextViews in a ViewHolder set as its
			// tag; a recycled row gets the holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mywallet_kidlist, null);

				holder.couponName = (TextView) convertView.findViewById(R.id.couponName);
				holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
				holder.condition = (TextView) convertView.findViewById(R.id.condition);
				holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
				holder.sheng_money = (TextView) convertView.findViewById(R.id.sheng_money);



				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each key must be present with a non-null value or toString throws; both response
			// handlers put every key used here.
			holder.sheng_money.setText(mList.get(position).get("amount").toString());//优惠劵的金额
			holder.couponName.setText(mList.get(position).get("couponName").toString());
			holder.startTime.setText(mList.get(position).get("startDate").toString());//优惠劵开始时间
			holder.endTime.setText(mList.get(position).get("endDate").toString());//结束时间
			holder.condition.setText(mList.get(position).get("condition").toString() + "元");//满减金额

			return convertView;
		}

		class ViewHolder {
			public TextView couponName;
			public TextView startTime;
			public TextView endTime;
			public TextView sheng_money;
			public TextView condition;
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();

		// Each tab highlights itself, sets type to its state and reloads page one. The tabs cannot
		// be clicked while a first-page load is running.
		switch (v.getId()) {
			case R.id.never_use:
				never_use.setTextColor(getResources().getColor(R.color.mywallet_checked));
				had_use.setTextColor(getResources().getColor(R.color.black));
				cant_use.setTextColor(getResources().getColor(R.color.black));
				type = 1;
				requestNetWork(type);
				break;
			case R.id.had_use:
				never_use.setTextColor(getResources().getColor(R.color.black));
				had_use.setTextColor(getResources().getColor(R.color.mywallet_checked));
				cant_use.setTextColor(getResources().getColor(R.color.black));
				type = 2;
				requestNetWork(type);
				break;
			case R.id.cant_use:
				never_use.setTextColor(getResources().getColor(R.color.black));
				had_use.setTextColor(getResources().getColor(R.color.black));
				cant_use.setTextColor(getResources().getColor(R.color.mywallet_checked));
				type = 3;
				requestNetWork(type);
				break;
			default:
				break;
		}
	}

	/*
     * 获取列表数据
     */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		/**
		 * Shows the progress bar and locks the tabs before a first-page request, the same as the
		 * count chain's first step.
		 */
		@Override
		public void onStart() {
			super.onStart();
			bar_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			null_content.setVisibility(View.GONE);
			never_use.setClickable(false);
			had_use.setClickable(false);
			cant_use.setClickable(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Hides the progress bar and re-enables the tabs whether the load succeeded or failed.
			bar_layout.setVisibility(View.GONE);
			never_use.setClickable(true);
			had_use.setClickable(true);
			cant_use.setClickable(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("=============444444444444444444444444444444444444444=====" + response);

			// A fresh list drops the previous tab's rows; if the code is not 200 it stays empty
			// and the empty-text view is shown.
			dataList = new ArrayList<Map<String, Object>>();
			try {
				if (response.getInt("code") == 200) {
					JSONObject object = response.getJSONObject("data");

					// Paging state comes from the server's reply, not from what was sent.
					pageIndex = object.getInt("page");
					totalCount = object.getInt("count");
					pageSize = object.getInt("rp");

					// Rounds the page count up: 20 at 10 per page gives 2, and 21 gives 3.
					if (totalCount % pageSize == 0) {
						pageCount = totalCount / pageSize;
					} else {
						pageCount = totalCount / pageSize + 1;
					}

					JSONArray jArray = object.getJSONArray("list");


					for (int i = 0; i < jArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject bill = jArray.getJSONObject(i);
						map.put("amount", bill.getString("amount"));//优惠劵的金额
						map.put("startDate", bill.getString("startDate"));//优惠劵的开始时间
						map.put("endDate", bill.getString("endDate"));//优惠劵的结束时间
						map.put("couponName", bill.getString("couponName"));
						map.put("code", bill.getString("code"));
						map.put("condition", bill.getString("condition"));//满减金额
						dataList.add(map);
					}
				}
				int dataSize = dataList.size();
				if (dataSize > 0) {
					listView.setVisibility(View.VISIBLE);

					// 判断第一页是不是最后一页
					if (pageIndex < pageCount) {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(loadMoreView);
							loadMoreView.setVisibility(View.VISIBLE);
						}
					}

					// The new adapter wraps the new dataList, which MoreResponseHandler later
					// appends to.
					myAdapter = new MyAdapter(getActivity(), dataList);
					listView.setAdapter(myAdapter);
				} else {
					null_content.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// The list stays hidden from onStart, so only the empty-text view shows after a
			// failure.
			null_content.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 加载更多数据
	 */
	class MoreResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// Makes the footer visible again while a page loads; onFinish hides it.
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
			Log.i("订单列表滚动加载====response=" + response);
			try {
				if (response.getInt("code") == 200) {
					// A reply without data or list appends nothing but still refreshes the
					// adapter.
					if (response.has("data")) {
						JSONObject object = response.getJSONObject("data");
						if (object.has("list")) {
							JSONArray jArray = object.getJSONArray("list");
							for (int i = 0; i < jArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject bill = jArray.getJSONObject(i);
								map.put("amount", bill.getString("amount"));
								map.put("startDate", bill.getString("startDate"));
								map.put("endDate", bill.getString("endDate"));
								map.put("couponName", bill.getString("couponName"));
								map.put("code", bill.getString("code"));
								map.put("condition", bill.getString("condition"));
								dataList.add(map);
							}
						}

						// Takes the server's page number, so the scroll listener compares the page
						// actually returned against pageCount.
						pageIndex = object.getInt("page");
					}

					// myAdapter already holds dataList, so this redraws the list with the appended
					// rows.
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Undoes the increment from getSecondData so the next scroll to the end asks for the
			// same page again.
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载====errorResponse=" + errorResponse);
		}
	}

	/*
	 * 滚动条滚动事件监听 数据的滚动加载
	 */
	class myOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last position, footer included,
			// visible, no load is running, the end has not been flagged, and pages remain.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (overFlag == false && !loadingMore && pageIndex < pageCount) {
					getSecondData(type);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Last visible position, footer included: with first visible 15 and 9 visible,
			// lastItem is 23. With 23 coupons loaded, the footer sits at position 23, so this
			// equals totalCount.
			lastItem = firstVisibleItem + visibleItemCount - 1;

			// overFlag makes this run once per first-page load; the toast and footer removal only
			// happen if a footer is attached.
			if (overFlag == false && totalCount == lastItem) {
				overFlag = true;

				if (listView.getFooterViewsCount() != 0) {
					Toast.makeText(getActivity(), "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					listView.removeFooterView(loadMoreView);
				}
			}
		}
	}

}
