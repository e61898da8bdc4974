/*
 * Shows the user's coupons in a paged list split into three state tabs, sent to the server as
 * "state" 1 (unused), 2 (used) and 3 (expired). When the view is created, three count requests
 * fill the tab labels. When the unused-count request finishes, it posts message 0x111, and the
 * handler then loads page one for the current type. Tab clicks change type and reload page one.
 * Scrolling to the bottom while idle fetches the next page and appends it to the shared dataList.
 * pageIndex, pageCount, overFlag and loadingMore coordinate the scroll listener with the response
 * handlers.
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
 * 优惠券
 */
public class User_HongbaoFragment extends Fragment implements View.OnClickListener{
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	/**
	 * Replaced by a new instance on every request, so it only refers to the most recent one sent.
	 */
	private HttpUtils httpUtils;
	/**
	 * Replaced by a fresh list on each first-page success, while next-page results are appended to
	 * it; the adapter holds this same list, so notifyDataSetChanged shows appended rows.
	 */
	private List<Map<String, Object>> dataList;
	private ListView   listView;
	private MyAdapter myAdapter;
	private LinearLayout bar_layout;
	private TextView null_content;
	/**
	 * Position of the last visible row, recomputed in onScroll and compared against totalCount.
	 */
	private int lastItem=0;
	/**
	 * Coupon state sent as "state"; starts at 1 and is changed only by onClick.
	 */
	private int type;
	/**
	 * Stays 0 unless the arguments carry "useType"; it is sent with every request.
	 */
	private int useType;
	//未使用、已使用、已过期
	private TextView never_use,had_use, cant_use;
	//分页
	private int pageSize = 10;
	/**
	 * Reset to 1 by each first-page or count request, incremented by getSecondData, overwritten
	 * with the server's "page" and rolled back on a failed next-page load.
	 */
	private int pageIndex = 1;
	private int totalCount = 0;
	/**
	 * Number of pages, rounded up from count and rp in MyJsonHttpResponseHandler.
	 */
	private int pageCount;
	/**
	 * Becomes true once the last row scrolls into view and then blocks further paging; every
	 * request method resets it to false.
	 */
	private Boolean overFlag = false;
	/**
	 * Set once the next-page request is issued and cleared in MoreResponseHandler.onFinish, so a
	 * second idle scroll cannot send a duplicate request.
	 */
	private boolean loadingMore = false;// 正在加载下一页
	private View loadMoreView;
	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment; message
	 * 0x111 triggers the first-page load for the current type.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x111:
				requestNetWork(type);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a non-null arguments bundle; only the presence of the key is checked.
		if(getArguments().containsKey("useType")){
			useType = getArguments().getInt("useType");
		}
		// Starts at 1 to match the unused tab that initview highlights.
		type = 1;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.usercoupons,container,false);
		initview(view);
		// The three responses arrive in any order; the list itself is loaded only after the
		// unused-count request finishes (see UnusedCountHandler.onFinish).
		requestUnusedCount(1);
		requestUsedCount(2);
		requestExpiredCount(3);
		return view;
	}

	//视图初始化
	private void initview(View view) {
		// A new Volley queue is created each time the view is built.
		mQueue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(mQueue,new BitmapCache());
		never_use = (TextView)view.findViewById(R.id.never_use);
		had_use = (TextView)view.findViewById(R.id.had_use);
		cant_use = (TextView)view.findViewById(R.id.cant_use);
		never_use.setOnClickListener(this);
		had_use.setOnClickListener(this);
		cant_use.setOnClickListener(this);
		never_use.setTextColor(getResources().getColor(R.color.mywallet_checked));
		had_use.setTextColor(getResources().getColor(R.color.black));
		cant_use.setTextColor(getResources().getColor(R.color.black));
		bar_layout = (LinearLayout)view.findViewById(R.id.bar_layout);
		null_content = (TextView)view.findViewById(R.id.null_content);
		// Inflated without a parent; it is attached as a list footer only when more pages remain.
		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.look_more_data,null);
		//主体列表
		listView =(ListView)view.findViewById(R.id.listView1);
		// This listener drives next-page loading and end-of-list detection.
		listView.setOnScrollListener(new myOnScrollListener());
	}
	/**
	 * scope = "customer.coupon.get"
	 * 
	 * params:
				state   int    1 未使用
				       2 已使用
				       3 已过期
	 * **/
	private void requestNetWork(int type) {
		try {
			// Resets paging so that switching tabs always starts from page one; any exception
			// while building or sending the request is swallowed with no feedback.
			overFlag = false;
			pageIndex = 1;
			ServiceRequest request = new ServiceRequest(getActivity());
			request.setScope("customer.coupon.get");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", type);
			params.put("useType", useType);
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends the same query as requestNetWork but reads only the count. Its handler's onFinish then
	 * starts the list load, so this call must run for the first page to appear.
	 */
	private void requestUnusedCount(int type) {
		try {
			overFlag = false;
			pageIndex = 1;
			ServiceRequest request = new ServiceRequest(getActivity());
			request.setScope("customer.coupon.get");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", type);
			params.put("useType", useType);
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new UnusedCountHandler());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends the same query but only updates the used-tab label; nothing follows its response.
	 */
	private void requestUsedCount(int type) {
		try {
			overFlag = false;
			pageIndex = 1;
			ServiceRequest request = new ServiceRequest(getActivity());
			request.setScope("customer.coupon.get");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", type);
			params.put("useType", useType);
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new UsedCountHandler());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends the same query but only updates the expired-tab label.
	 */
	private void requestExpiredCount(int type) {
		try {
			overFlag = false;
			pageIndex = 1;
			ServiceRequest request = new ServiceRequest(getActivity());
			request.setScope("customer.coupon.get");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", type);
			params.put("useType", useType);
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new ExpiredCountHandler());
		} catch (Exception e) {
		}
		
	}
	class UnusedCountHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// The label changes only when the body code is 200; otherwise it keeps its layout
				// text.
				if (response.getInt("code")==200) {
					JSONObject data = response.getJSONObject("data");
					never_use.setText("未使用("+data.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the first-page load starts even if
			// this count request fails.
			handler.sendEmptyMessage(0x111);
		}
	}
	class UsedCountHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				if (response.getInt("code")==200) {
					JSONObject data = response.getJSONObject("data");
					had_use.setText("已使用("+data.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}
	class ExpiredCountHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Logs the whole response body.
			Log.i("----------------------------------------"+response);
			try {
				if (response.getInt("code")==200) {
					JSONObject data = response.getJSONObject("data");
					cant_use.setText("已过期("+data.getInt("count")+")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			// Shows the progress bar and hides both the list and the empty text until the response
			// arrives. The tabs stay unclickable until onFinish, so two first-page loads cannot
			// overlap from clicks.
			bar_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			null_content.setVisibility(View.GONE);
			//按钮不可以多次点击
			never_use.setClickable(false);
			had_use.setClickable(false);
			cant_use.setClickable(false);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			bar_layout.setVisibility(View.GONE);
			never_use.setClickable(true);
			had_use.setClickable(true);
			cant_use.setClickable(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Starts from an empty list, so a non-200 code or an empty "list" leads to the
			// empty-content branch below.
			dataList = new ArrayList<Map<String,Object>>();
			try {
				if(response.getInt("code")==200){
					JSONObject data = response.getJSONObject("data");
					pageIndex = data.getInt("page");
					totalCount = data.getInt("count");
					pageSize = data.getInt("rp");
					// Ceiling division: count 25 with rp 10 gives 25%10=5, so 2+1=3 pages; count
					// 20 gives exactly 2.
					if(totalCount%pageSize == 0){
						pageCount = totalCount/pageSize;
					}else{
						pageCount = totalCount/pageSize +1;
					}
					JSONArray list = data.getJSONArray("list");
					for(int i = 0;i<list.length();i++){
						Map<String, Object> map = new HashMap<String,Object>();
						JSONObject bill = list.getJSONObject(i);
						map.put("amount", bill.getString("amount"));
						map.put("startDate", bill.getString("startDate"));
						map.put("endDate", bill.getString("endDate"));
						map.put("couponName", bill.getString("couponName"));
						map.put("code", bill.getString("code"));
						map.put("condition", bill.getString("condition"));
						dataList.add(map);
					}
				}
				if(dataList.size()>0){
					listView.setVisibility(View.VISIBLE);
					// Adds the footer only when more pages remain and none is attached yet. For
					// example, page 1 of 3 with no footer adds it, and a reload of the same tab
					// does not add a second one.
					if(pageIndex<pageCount && listView.getFooterViewsCount() == 0){
						listView.addFooterView(loadMoreView);
						loadMoreView.setVisibility(View.VISIBLE);
					}
					// A new adapter wraps the new dataList on every first-page load.
					myAdapter = new MyAdapter(getActivity(),dataList);
					listView.setAdapter(myAdapter);
				}else{
					null_content.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// onStart has already hidden the list, so only the empty text is visible after a
			// failure.
			null_content.setVisibility(View.VISIBLE);
		}
	}
	//======listView监听加载更多数据开始
	class myOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer, so the last position is the footer when one is
			// attached. All five conditions must hold: idle, bottom reached, not at the end, no
			// load in flight and more pages left.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 && !overFlag && !loadingMore && pageIndex < pageCount){
				//滚动事件下拉加载下一页
				getSecondData(type);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 0 with 8 visible rows gives lastItem 7.
			lastItem = firstVisibleItem+visibleItemCount - 1; 
			// With 25 coupons all loaded, the footer sits at position 25, so scrolling it into
			// view makes lastItem equal to totalCount. The end is then marked once, and the toast
			// and footer removal happen only while a footer is attached.
			if(!overFlag && totalCount == lastItem){
				overFlag = true;
				if(listView.getFooterViewsCount() != 0){
					Toast.makeText(getActivity(), "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					listView.removeFooterView(loadMoreView);
				}
			}
		}
	}
	/**
	 * 加载下一页优惠券数据
	 * @param type 优惠券状态
	 */
	public void getSecondData(int type){
		// Incremented before sending; MoreResponseHandler.onFailure rolls it back.
		pageIndex ++;
		try {
			ServiceRequest request = new ServiceRequest(getActivity());
			request.setScope("customer.coupon.get");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", type);
			params.put("useType", useType);
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(getActivity());
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			// Next pages are sent with post, while first pages and counts use get.
			httpUtils.post(new MoreResponseHandler());
			loadingMore = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class MoreResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			// The footer doubles as the loading indicator during each next-page request.
			loadMoreView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			loadingMore = false;
			// The footer is hidden after every next-page request, even when more pages remain, and
			// reappears at the next onStart.
			loadMoreView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("订单列表滚动加载====response="+response);
			try {
				if(response.getInt("code") == 200){
					// If "data" or "list" is missing, nothing is appended, but the adapter is
					// still notified.
					if(response.has("data")){
						JSONObject data = response.getJSONObject("data");
						if(data.has("list")){
							JSONArray list = data.getJSONArray("list");
							for(int i = 0;i<list.length();i++){
								Map<String, Object> map = new HashMap<String,Object>();
								JSONObject bill = list.getJSONObject(i);
								map.put("amount", bill.getString("amount"));
								map.put("startDate", bill.getString("startDate"));
								map.put("endDate", bill.getString("endDate"));
								map.put("couponName", bill.getString("couponName"));
								map.put("code", bill.getString("code"));
								map.put("condition", bill.getString("condition"));
								dataList.add(map);
							}
						}
						// The server's page number replaces the locally incremented one.
						pageIndex = data.getInt("page");
					}
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Rolling back means the next idle scroll at the bottom requests the same page again.
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载====errorResponse="+errorResponse);
		}
	}
	//======优惠券列表适配器
	public class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;
		public MyAdapter(Context context,List<Map<String, Object>> list) {
			mInflater=LayoutInflater.from(context);
			// Stores the caller's list reference, so later changes to dataList are seen after
			// notifyDataSetChanged.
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
			// Row ids are just positions, since the rows carry no id from the server.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates the row and caches its views in a holder only for new views; recycled views
			// reuse the holder stored in the tag.
			if (convertView == null){
				holder=new ViewHolder();
				//对应的布局文件
				convertView=mInflater.inflate(R.layout.mywallet_kidlist, null);  
				holder.couponName = (TextView)convertView.findViewById(R.id.couponName);
				holder.startTime = (TextView)convertView.findViewById(R.id.startTime);
				holder.condition = (TextView)convertView.findViewById(R.id.condition);
				holder.endTime = (TextView)convertView.findViewById(R.id.endTime);
				holder.sheng_money = (TextView)convertView.findViewById(R.id.sheng_money);
				convertView.setTag(holder);  
			}else{
				holder=(ViewHolder) convertView.getTag();  
			}
			holder.sheng_money.setText(mList.get(position).get("amount").toString());
			holder.couponName.setText(mList.get(position).get("couponName").toString());
			holder.startTime.setText(mList.get(position).get("startDate").toString());
			holder.endTime.setText(mList.get(position).get("endDate").toString());
			// The condition value is shown with "元" appended.
			holder.condition.setText(mList.get(position).get("condition").toString()+"元");
			return convertView;  
		}
		//列表项视图缓存
		class ViewHolder{
			public TextView couponName,startTime,condition,endTime,sheng_money;
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.never_use:
			// Each tab highlights itself, sets the other two labels to black, sets type and
			// reloads page one.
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
		}
	}
	
}
