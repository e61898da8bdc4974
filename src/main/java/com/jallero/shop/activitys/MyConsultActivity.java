/*
 * Shows a paged list of product consultations from the server and lets the user submit a new
 * consultation question. onCreate builds the views and requests page one, and
 * MyJsonHttpResponseHandler fills a fresh dataList, binds a new MyAdapter to it and adds a
 * load-more footer when more pages remain. myOnScrollListener calls getSecondData when the list
 * comes to rest on its last row, and MoreResponseHandler appends that page to the same dataList
 * and refreshes the adapter. pageIndex, pageCount, totalCount, overFlag and loadingMore are shared
 * by these handlers and the scroll listener to decide whether another page may be requested. The
 * bottom tab bar and the send button are routed through onClick, while a checkbox drives a
 * collapsible title option panel.
 */
package com.jallero.shop.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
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

public class MyConsultActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	private HttpUtils httpUtils;
	private ImageLoader imageLoader;
	private LinearLayout bar_layout;
	private RequestQueue mQueue;
	private View close_title_View;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private List<Map<String,Object>> dataList;
	private TextView null_content;
	/**
	 * Index of the last visible row, recomputed in onScroll and compared with totalCount to detect
	 * the end of the list.
	 */
	private int lastItem = 0;
	/**
	 * Sent to the server as "rp" and also used as the divisor when deriving pageCount.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page number that is sent as "page" and then overwritten by the "page" value the
	 * server returns.
	 */
	private int pageIndex = 1;
	private int totalCount = 0;
	/**
	 * Derived in the first-page handler by rounding totalCount / pageSize up; paging stops once
	 * pageIndex reaches it.
	 */
	private int pageCount;
	/**
	 * Set once the final row has been seen, and reset only when requestNetWork starts a new
	 * first-page load.
	 */
	private Boolean overFlag = false;
	/**
	 * Blocks duplicate next-page requests; getSecondData sets it and MoreResponseHandler.onFinish
	 * clears it.
	 */
	private boolean loadingMore = false;// 正在加载下一页
	private View loadMoreView;
	private EditText enter_my_consult;
	private TextView send_question;
	/**
	 * Holds the input text that onClick copies in just before Send_question reads it.
	 */
	private String consultInfo_s;
	/**
	 * Re-read on every resume so the tab handlers pick up a login or logout made on another
	 * screen.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult);
		setBackBtnName();
		setContext(this);
		init();	
		// Runs after init because the response handler touches bar_layout, listView and
		// null_content.
		requestNetWork();
	}
	@Override
	protected void onResume() {
		super.onResume();
		user = SaveUserInfo.getInstance().getUser(this);
	}
	private void init(){
		option_layout = (LinearLayout)findViewById(R.id.option_layout);
		title_option_box = (CheckBox)findViewById(R.id.title_option_box);
		title_option_box.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Checking the box fires MyCheckedChangeListener, which collapses option_layout; hiding
		// the overlay directly also covers the case where the box was already checked.
		close_title_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(! title_option_box.isChecked() ){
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
		// One queue and one BitmapCache-backed ImageLoader are shared by the NetworkImageViews of
		// every row.
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		bar_layout = (LinearLayout)findViewById(R.id.bar_layout);
		null_content = (TextView)findViewById(R.id.null_content);
		// Inflated once and reused; it is added as a list footer only while pages remain, and
		// removed when the end is reached.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.look_more_data, null);
		listView = (ListView)findViewById(R.id.consult_list);
		enter_my_consult = (EditText)findViewById(R.id.enter_my_consult);
		send_question = (TextView)findViewById(R.id.send_question);
		send_question.setOnClickListener(this);
		listView.setOnScrollListener(new myOnScrollListener());
	}
	/**
	 * Submits consultInfo_s under scope "goods.consult.submit"; Question_ResponseHandler reports
	 * the outcome.
	 */
	private void Send_question(){
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.consult.submit");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("consultInfo", consultInfo_s);
			request.setParam(params);
			// A new HttpUtils replaces the field on every request, and the same pattern is used by
			// the two list loaders.
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new Question_ResponseHandler());
		} catch (Exception e) {
		}
	}
	/**
	 * Loads the page held in pageIndex, which is 1 at start. The handler replaces the whole list,
	 * and overFlag is cleared so end-of-list detection starts over.
	 */
	private void requestNetWork(){
		try {
			overFlag = false;
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.consult.consultList");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", pageSize);
			request.setParam(params);
			httpUtils = new HttpUtils(this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new MyJsonHttpResponseHandler());
		} catch (Exception e) {
		}
	}
	/**
	 * Increments pageIndex before building the request. For example, after page 1 of 25 items it
	 * asks for page 2, and MoreResponseHandler.onFailure steps it back. loadingMore is raised so
	 * the scroll listener stays quiet until that request finishes.
	 */
	public void getSecondData(){
		pageIndex = pageIndex + 1;
		try {
			ServiceRequest request = new ServiceRequest(this);
			request.setScope("goods.consult.consultList");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("page", pageIndex);
			params.put("rp", pageSize);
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
	@Override
	public void onClick(View v) {
		// Shared by the tab cases; the consult cases build their own intents instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(this,SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(this, WebViewResActivity.class);
			startActivity(intent);
			break;
			
		
		//跳到首页
		case R.id.home_unsel:
			intent.setClass(this,HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			// A userId of 0 means not logged in, so the login screen opens instead; both targets
			// receive "unLogin" = 1.
			if (user.getUserId() != 0) {
				intent.setClass(this, QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
			} else {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
			}
			startActivity(intent);
			break;
		//点击咨询跳转到网页
		case R.id.zixun:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(this, WebViewResActivity.class);
			startActivity(intent1);
			break;
		//点击购物车
		case R.id.cart_unsel:
			intent.setClass(this, NewCart.class);
			startActivity(intent);
			break;
		//点击个人中心
		case R.id.usercenter_unsel:
			// A null user and a userId of 0 both send the user to the login screen.
			if (user ==null) {
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
			} else if (user.getUserId() != 0) {
				intent.setClass(this,UserCenter.class);
				startActivity(intent);
			} else {
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.send_question:
			// Empty input shows a toast, and the break skips sending.
			if (TextUtils.isEmpty(enter_my_consult.getText().toString()) ) {
				Toast.makeText(this, "内容不可为空", Toast.LENGTH_SHORT).show();
				break;
			} else {
				consultInfo_s = enter_my_consult.getText().toString();
			}
			Send_question();
			break;
		default:
			break;
		}
	}
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked collapses option_layout and hides the overlay, while unchecked expands it
			// and shows the overlay. Both branches first make the box unfocusable and unclickable,
			// then hand it to AnimotionUpOrDown.
			if(isChecked){
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown Animotion = new AnimotionUpOrDown(title_option_box);
				Animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			}else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown Animotion = new AnimotionUpOrDown(title_option_box);
				Animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		
		}
	}
	/**
	 * Renders each map of the list it is given. mList refers to the same list object as dataList,
	 * so rows appended by MoreResponseHandler appear after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String,Object>> mList;
		public MyAdapter(Context context, List<Map<String,Object>> list){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are looked up once per inflated row and cached in a ViewHolder through setTag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.consult_list, null);
				holder.ask_image=(NetworkImageView)convertView.findViewById(R.id.ask_image);
				holder.answer_image=(NetworkImageView)convertView.findViewById(R.id.answer_image);
				holder.consult_name=(TextView)convertView.findViewById(R.id.consult_name);
				holder.consult_time=(TextView)convertView.findViewById(R.id.consult_time);
				holder.consult_neirong=(TextView)convertView.findViewById(R.id.consult_neirong);
				holder.answer=(TextView)convertView.findViewById(R.id.answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A picture URL is applied only when the string is non-empty and is not the literal
			// text "null", which is what getString yields for a JSON null.
			if (!TextUtils.isEmpty(mList.get(position).get("custPic").toString()) && !TextUtils.equals(mList.get(position).get("custPic").toString(), "null")) {
				holder.ask_image.setImageUrl(mList.get(position).get("custPic").toString(), imageLoader);
			} 
			if (!TextUtils.isEmpty(mList.get(position).get("userPic").toString()) && !TextUtils.equals(mList.get(position).get("userPic").toString(), "null")) {
				holder.answer_image.setImageUrl(mList.get(position).get("userPic").toString(), imageLoader);
			} 
			// Every row map must contain these four keys, otherwise toString throws; both list
			// handlers always put them.
			holder.consult_name.setText(mList.get(position).get("custName").toString());
			holder.consult_time.setText(mList.get(position).get("time").toString());
			holder.consult_neirong.setText(mList.get(position).get("consultInfo").toString());
			holder.answer.setText(mList.get(position).get("answerInfo").toString());
			return convertView;
		}
		class ViewHolder{
			public NetworkImageView ask_image,answer_image;
			public TextView consult_name,consult_time,consult_neirong,answer;
			
		}
	}
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onStart() {
			super.onStart();
			// Shows the progress bar and hides both the list and the empty-state text until the
			// response arrives.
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
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("==============咨询列表响应========"+response);
			// A new list on each success means a reload replaces the rows instead of appending to
			// them.
			dataList = new ArrayList<Map<String,Object>>();
			
			try {
				if (response.getInt("code")== 200) {
					JSONObject callback = response.getJSONObject("data");
					pageIndex = callback.getInt("page");
					totalCount = callback.getInt("count");
					// Rounds up the page count: a count of 25 with a page size of 10 gives 25 % 10
					// = 5, so 2 + 1 = 3 pages, while a count of 20 gives exactly 2.
					if (totalCount % pageSize == 0) {
						pageCount = totalCount/pageSize;
					} else {
						pageCount = totalCount/pageSize+1;
					}
					JSONArray list = callback.getJSONArray("list");
				// An empty first page leaves the list hidden and shows null_content instead.
				if (list.length() > 0) {
					
					listView.setVisibility(View.VISIBLE);
					null_content.setVisibility(View.GONE);
					for (int i = 0;i < list.length(); i ++) {
						Map<String,Object> map = new HashMap<String, Object>();
						JSONObject object = list.getJSONObject(i);
						map.put("custName", object.getString("custName"));
						map.put("custPic", object.getString("custPic"));
						map.put("consultInfo", object.getString("consultInfo"));
						map.put("time", object.getString("time"));
						map.put("userPic", object.getString("userPic"));
						map.put("answerInfo", object.getString("answerInfo"));
						dataList.add(map);
					}
					// The footer is added only when more pages exist and none is attached yet. For
					// example, on page 1 of 3 the footer is added, while on a single page it is
					// not.
					if ((pageIndex<pageCount)&&(listView.getFooterViewsCount() == 0)) {
						listView.addFooterView(loadMoreView);
						loadMoreView.setVisibility(View.VISIBLE);
					}
					
					// Assigning myAdapter here is what MoreResponseHandler later notifies after
					// appending rows.
					myAdapter = new MyAdapter(MyConsultActivity.this, dataList);
					listView.setAdapter(myAdapter);
				} else {
					
					listView.setVisibility(View.GONE);
					null_content.setVisibility(View.VISIBLE);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// On failure only the empty-state text is shown, and the list stays hidden from
			// onStart.
			null_content.setVisibility(View.VISIBLE);
		}
	}
	private MyAdapter myAdapter;
	//滚动
	class MoreResponseHandler extends JsonHttpResponseHandler{
		/**
		 * Handles next-page loads. The footer spinner is shown while the request runs.
		 */
		@Override
		public void onStart() {
			super.onStart();
			loadMoreView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// Clearing the flag in onFinish lets the next scroll request another page, whether
			// this request succeeded or failed.
			loadingMore = false;
			loadMoreView.setVisibility(View.GONE);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("咨询列表滚动加载===="+"response="+response);
			try {
				// Rows go into the same dataList the adapter holds, and pageIndex is synced to the
				// page the server reports.
				if (response.getInt("code")== 200) {
					if(response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						if (data.has("list")) {
							JSONArray list = data.getJSONArray("list");
							for (int i = 0; i < list.length();i++ ) {
								Map<String,Object> map = new HashMap<String, Object>();
								JSONObject bill = list.getJSONObject(i);
								map.put("custName", bill.getString("custName"));
								map.put("custPic", bill.getString("custPic"));
								map.put("consultInfo", bill.getString("consultInfo"));
								map.put("time", bill.getString("time"));
								map.put("userPic", bill.getString("userPic"));
								map.put("answerInfo", bill.getString("answerInfo"));
								dataList.add(map);
							}
						}
						pageIndex = data.getInt("page");
					}
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Undoes the increment from getSecondData so the same page is requested again on the
			// next scroll.
			pageIndex = pageIndex - 1;
			Log.i("地址列表滚动加载===="+"errorResponse="+errorResponse);
		}
	}
	class myOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page is fetched only when the list is idle, its last position is visible (getCount
			// includes the footer), the end has not been seen, no load is running and pageIndex <
			// pageCount. With pageIndex 2 and pageCount 3, page 3 loads; at 3 nothing more is
			// requested.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1&&(!overFlag) && !loadingMore && pageIndex < pageCount) {
				 getSecondData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// For example, a first visible row of 16 with 5 visible rows gives 16 + 5 - 1 = 20.
			lastItem = (firstVisibleItem + visibleItemCount) - 1;
			if (!overFlag) {
				// With totalCount 20, rows occupy positions 0 to 19 and the footer sits at 20, so
				// lastItem equals totalCount once the footer scrolls into view. The toast and
				// footer removal then happen only once, because of overFlag.
				if (totalCount == lastItem) {
					overFlag = true;
					if (listView.getFooterViewsCount() != 0) {
						Toast.makeText(MyConsultActivity.this, "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
						listView.removeFooterView(loadMoreView);
					}
				}
			}
		}

	}
	/**
	 * On code 200 it shows a success toast and clears the input; any other code shows nothing. A
	 * transport failure shows a failure toast.
	 */
	class Question_ResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("咨询提交========"+response);
			try {
				if (response.getInt("code")== 200) {
					Toast.makeText(MyConsultActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					enter_my_consult.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Toast.makeText(MyConsultActivity.this, "提交失败", Toast.LENGTH_LONG).show();
		}
	}
}
