package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.pages.LoginPage;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.trade.UserDetail;
import com.jallero.util.ImageHandler;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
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
 * 我的商品评论
 */
@SuppressLint("HandlerLeak")
public class ProductReviewsActivity extends Activity {
	private ImageButton reviews_back_imgbtn;// 左上角的返回按钮

	private ListView reviews_listview;
	private int totalCount = 0;
	private LinearLayout loadMoreBar;
	private View loadMoreView;
	private int lastItem;
	// 每页显示的评论记录数
	private int pageSize = 10;
	// 当前页码
	private int pageIndex = 1;
	// 总页数
	private int pageCount;
	private int userId;
	// 加载更多标示，防止多次提示没有数据的问题
	private boolean overFlag = false;
	private boolean loadingMore = false;// 正在加载下一页

	private ImageHandler imageHandler;
	private LinearLayout reviews_ll;

	private TextView reviews_productName;
	private TextView reviews_createTime;
	private ImageView reviews_star_1;
	private ImageView reviews_star_2;
	private ImageView reviews_star_3;
	private ImageView reviews_star_4;
	private ImageView reviews_star_5;
	private TextView reviews_commentContent;
	private TextView reviews_replyTime;
	private TextView reviews_reply;
	private ImageView reviews_productImg;

	private TextView not_reviews;

	private java.util.List<java.util.Map<String, Object>> commentList;

	private MyAdapter adapter;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_reviews);
		reviews_listview = (ListView) findViewById(R.id.reviews_listview);
		// 返回按钮
		reviews_back_imgbtn = (ImageButton) findViewById(R.id.reviews_back_imgbtn);

		reviews_ll = (LinearLayout) findViewById(R.id.reviews_ll);
		not_reviews = (TextView) findViewById(R.id.not_reviews);
		imageHandler = ImageHandler.getsharedImageHandler(ProductReviewsActivity.this);
		reviews_back_imgbtn.setOnClickListener(new MyOnClickListener());
		loadMoreView = this.getLayoutInflater().inflate(R.layout.look_more_data, null);
		// loadMoreView is attached only as the list footer, and loadMoreBar inside it is toggled
		// while later pages load.
		loadMoreBar = (LinearLayout) loadMoreView.findViewById(R.id.progressBar_loadmore);

		reviews_listview.setOnScrollListener(new MyOnScrollListener());
		requestHttp();
		PushAgent mPushAgent = PushAgent.getInstance(ProductReviewsActivity.this);
		mPushAgent.onAppStart();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private UserDetail userDetail;

	/**
	 * 请求第一页的商品评论，pageSize 默认10条，pageIndex 默认为1
	 */
	public void requestHttp() {
		// The loading layout is shown until either MyResponseHandler callback hides it.
		reviews_ll.setVisibility(View.VISIBLE);
		// userDetail is built only here. getMoreData reuses it and changes only pageIndex, so
		// requestHttp must have run first.
		userDetail = new UserDetail();
		userDetail.setUserId(LoginPage.getUserid(getApplicationContext()));
		userDetail.setUserName(LoginPage.getUsername(getApplicationContext()));
		userDetail.setToken(LoginPage.getUserToken(getApplicationContext()));
		userDetail.setPageSize(pageSize);
		userDetail.setPageIndex(pageIndex);

		ServiceRequest request = new ServiceRequest();
		request.setScope("getusercomments");
		request.putParams("param", userDetail.toString());

		Log.i("我的商品评论请求参数：" + request.getParam());

		httpUtils = new HttpUtils(this);
		httpUtils.setHttpRequestParams(request);
		httpUtils.get(new MyResponseHandler());
	}

	/**
	 * 加载更多的数据
	 */
	public void getMoreData() {
		loadMoreBar.setVisibility(View.VISIBLE);
		// The page number is advanced before the request. MoreResponseHandler.onFailure steps it
		// back, so the same page is requested on the next scroll.
		pageIndex++;
		userDetail.setPageIndex(pageIndex);

		ServiceRequest request = new ServiceRequest();
		request.setScope("getusercomments");
		request.putParams("param", userDetail.toString());

		Log.i("我的商品评论滚动加载请求参数：" + request.getParam());

		httpUtils = new HttpUtils(this);
		httpUtils.setHttpRequestParams(request);
		httpUtils.get(new MoreResponseHandler());
		// Blocks further scroll-triggered loads until MoreResponseHandler.onFinish clears the
		// flag.
		loadingMore = true;
	}

	/** 创建一个MyResponseHandler继承JsonHttpResponseHandler，该作为内部类 *改写了成功和失败的方法 */
	class MyResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) { // 服务器响应成功，返回类型为JSON
			super.onSuccess(statusCode, headers, response);
			Log.i("我的商品评论=respons=" + response);
			reviews_ll.setVisibility(View.GONE);
			// The list is replaced on each first-page success. MoreResponseHandler appends to this
			// same list, which the adapter holds by reference, so notifyDataSetChanged shows the
			// appended rows.
			commentList = new ArrayList<Map<String, Object>>();

			try {
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");

					// getInt throws JSONException when the field is absent. The catch then skips
					// the rest, leaving neither the list nor not_reviews visible, because the
					// progress layout is already hidden.
					pageCount = data.getInt("pageCount");
					totalCount = data.getInt("totalCount");

					if (data.has("commentList")) {
						JSONArray commentArray = data.getJSONArray("commentList");
						for (int i = 0; i < commentArray.length(); i++) {
							JSONObject commentObj = commentArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// Every field is read with getString, so a comment lacking any key
							// throws. That abandons the whole page, including the ones already
							// parsed.
							map.put("payColor", commentObj.getString("payColor"));
							map.put("reviewTime", commentObj.getString("reviewTime"));
							map.put("useFlg", commentObj.getString("useFlg"));
							map.put("qualityDesc", commentObj.getString("qualityDesc"));
							map.put("score", commentObj.getString("score"));
							map.put("sizeDesc", commentObj.getString("sizeDesc"));
							map.put("paySize", commentObj.getString("paySize"));
							map.put("replyTime", commentObj.getString("replyTime"));
							map.put("productId", commentObj.getString("productId"));
							map.put("content", commentObj.getString("content"));
							map.put("suitableDesc", commentObj.getString("suitableDesc"));
							map.put("forSale", commentObj.getString("forSale"));
							map.put("address", commentObj.getString("address"));
							map.put("productImg", commentObj.getString("productImg"));
							map.put("reply", commentObj.getString("reply"));
							map.put("productName", commentObj.getString("productName"));
							commentList.add(map);
						}
					}
					// 当前页码
					pageIndex = data.getInt("pageIndex");
					// 用户id
					userId = data.getInt("userId");
				}

				if (commentList.size() > 0) {
					// The footer is added at most once, and only when more pages exist. It is
					// added before setAdapter, which older Android versions require for footer
					// views.
					if (pageIndex < pageCount && reviews_listview.getFooterViewsCount() == 0) {
						reviews_listview.addFooterView(loadMoreView);// 设置列表底部视图
						loadMoreView.setVisibility(View.VISIBLE);
					}
					reviews_listview.setVisibility(View.VISIBLE);
					adapter = new MyAdapter(ProductReviewsActivity.this, commentList);
					reviews_listview.setAdapter(adapter);
					reviews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressLint("ShowToast")
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// A footer added with addFooterView(View) has null data, so tapping
							// the load-more row returns here.
							Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
							if (item == null) {
								return;
							}

							// Integer.valueOf throws on a non-numeric flag. Only useFlg 1 with
							// forSale 1 opens the details page. useFlg 1 with forSale 0, or useFlg
							// 0, shows a toast, and any other combination does nothing.
							int useFlg = Integer.valueOf(item.get("useFlg").toString());
							int forSale = Integer.valueOf(item.get("forSale").toString());
							// 判断商品可用,可售
							if (useFlg == 1 && forSale == 1) {
								Intent intent = new Intent(ProductReviewsActivity.this, Product_detailsActivity.class);
								// productId is sent to the details page as an int extra, so the
								// string must parse as an integer.
								intent.putExtra("productId", Integer.valueOf((String) item.get("productId")));
								startActivity(intent);
							}
							// 判断商品可用,不可售
							if (useFlg == 1 && forSale == 0) {
								Toast.makeText(ProductReviewsActivity.this, "商品暂不可售", 1000).show();
							}
							// 判断商品不可用,不可售
							if (useFlg == 0) {
								Toast.makeText(ProductReviewsActivity.this, "商品暂不可售", 1000).show();
							}
						}

					});
				} else {
					not_reviews.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("我的商品评论=errorResponse=" + errorResponse);
			reviews_ll.setVisibility(View.GONE);
			// A failed first request shows the same empty-state text as a request that returns no
			// comments.
			not_reviews.setVisibility(View.VISIBLE);
		}
	}

	class MyAdapter extends BaseAdapter {

		private List<Map<String, Object>> mList;

		private String productName;
		private String createTime;
		private int index = 0;
		private String commentContent;
		private String replyTime;
		private String reply;
		private String productImg;

		public MyAdapter(Context context, List<Map<String, Object>> commentList) {
			mList = commentList;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call instead of reusing convertView, so each row's
			// star images start from the layout defaults. stars() only overwrites some of them, so
			// a reused row would keep the previous row's stars.
			View view = LayoutInflater.from(ProductReviewsActivity.this).inflate(R.layout.reviews_item_listview, null);

			// Row widgets are stored in activity fields, not per row. stars() reads these fields,
			// so they must point at this row's views before stars() is called.
			reviews_productName = (TextView) view.findViewById(R.id.reviews_productName);
			reviews_createTime = (TextView) view.findViewById(R.id.reviews_createTime);
			reviews_star_1 = (ImageView) view.findViewById(R.id.reviews_star_1);
			reviews_star_2 = (ImageView) view.findViewById(R.id.reviews_star_2);
			reviews_star_3 = (ImageView) view.findViewById(R.id.reviews_star_3);
			reviews_star_4 = (ImageView) view.findViewById(R.id.reviews_star_4);
			reviews_star_5 = (ImageView) view.findViewById(R.id.reviews_star_5);
			reviews_commentContent = (TextView) view.findViewById(R.id.reviews_commentContent);
			reviews_replyTime = (TextView) view.findViewById(R.id.reviews_replyTime);
			reviews_reply = (TextView) view.findViewById(R.id.reviews_reply);
			reviews_productImg = (ImageView) view.findViewById(R.id.reviews_productImg);

			// An empty score falls back to 5, which changes no star. A non-empty, non-numeric
			// score makes parseInt throw NumberFormatException.
			if (!TextUtils.isEmpty(mList.get(position).get("score").toString())) {
				index = Integer.parseInt(mList.get(position).get("score").toString());
			} else {
				index = 5;
			}

			productName = mList.get(position).get("productName").toString();

			commentContent = mList.get(position).get("content").toString();
			if (TextUtils.isEmpty(commentContent)) {
				reviews_commentContent.setText("评论内容:");
			} else {
				reviews_commentContent.setText("评论内容:" + commentContent);
			}

			createTime = mList.get(position).get("reviewTime").toString();
			if (TextUtils.isEmpty(createTime)) {
				reviews_createTime.setText("");
			} else {
				reviews_createTime.setText(createTime);
			}

			replyTime = mList.get(position).get("replyTime").toString();
			if (TextUtils.isEmpty(replyTime)) {
				reviews_replyTime.setText("");
			} else {
				reviews_replyTime.setText(replyTime);
			}

			reply = mList.get(position).get("reply").toString();
			if (TextUtils.isEmpty(reply)) {
				reviews_reply.setText("");
			} else {
				reviews_reply.setText(reply);
			}

			productImg = mList.get(position).get("productImg").toString();

			imageHandler.bindImageView(productImg, reviews_productImg);

			reviews_productName.setText(productName);
			stars(index);

			return view;
		}

	}

	/**
	 * 创建一个MoreResponseHandler继承JsonHttpResponseHandler，该作为内部类 *改写了成功和失败的方法
	 */

	class MoreResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
			loadingMore = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) { // 服务器响应成功，返回类型为JSON
			super.onSuccess(statusCode, headers, response);
			Log.i("我的商品列表滚动加载=response=" + response);

			// The load-more progress bar is hidden on both success and failure.
			loadMoreBar.setVisibility(View.GONE);

			try {
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data.has("commentList")) {
						JSONArray commentArray = data.getJSONArray("commentList");
						for (int i = 0; i < commentArray.length(); i++) {
							JSONObject commentObj = commentArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("payColor", commentObj.getString("payColor"));
							map.put("reviewTime", commentObj.getString("reviewTime"));
							map.put("useFlg", commentObj.getString("useFlg"));
							map.put("qualityDesc", commentObj.getString("qualityDesc"));
							map.put("score", commentObj.getString("score"));
							map.put("sizeDesc", commentObj.getString("sizeDesc"));
							map.put("paySize", commentObj.getString("paySize"));
							map.put("replyTime", commentObj.getString("replyTime"));
							map.put("productId", commentObj.getString("productId"));
							map.put("content", commentObj.getString("content"));
							map.put("suitableDesc", commentObj.getString("suitableDesc"));
							map.put("forSale", commentObj.getString("forSale"));
							map.put("address", commentObj.getString("address"));
							map.put("productImg", commentObj.getString("productImg"));
							map.put("reply", commentObj.getString("reply"));
							map.put("productName", commentObj.getString("productName"));
							commentList.add(map);
						}
					}
				}
				// Requires adapter to exist, that is, a first page with at least one comment.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			pageIndex = pageIndex - 1;
			Log.i("我的商品评论滚动加载=errorResponse=" + errorResponse);
			loadMoreBar.setVisibility(View.GONE);
		}
	}

	/** 滚动监听 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// lastItem is the adapter position of the last visible row, and the footer counts as a
			// position. With 25 comments loaded, comments sit at 0 to 24 and the footer at 25, so
			// lastItem reaches 25, equal to totalCount, once the footer shows.
			lastItem = (firstVisibleItem + visibleItemCount - 1);

			// Once overFlag is set, the end toast cannot repeat and onScrollStateChanged stops
			// loading pages. Nothing in this class resets it.
			if (!overFlag && totalCount == lastItem) {
				overFlag = true;
				if (reviews_listview.getFooterViewsCount() != 0) {
					Toast.makeText(ProductReviewsActivity.this, "亲~,这是最后一页了,下面没有了。", Toast.LENGTH_SHORT).show();
					reviews_listview.removeFooterView(loadMoreView);
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetches the next page only when scrolling stops with the last row visible, no page
			// request is running, and the server's pageCount says more pages exist.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && !overFlag && !loadingMore && pageIndex < pageCount) {
				getMoreData();
			}
		}
	}

	/** 设置点击监听 */
	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reviews_back_imgbtn: // 点击左返回
				ProductReviewsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces star images from the fifth downward with activity_7. Score 4 changes star 5, score
	 * 3 changes stars 4 and 5, and score 0 changes all five. Score 5, or any value outside 0 to 5,
	 * leaves the row unchanged.
	 */
	private void stars(int num) {

		// 判断五角星的个数
		if (num == 4) {
			reviews_star_5.setImageDrawable(getResources().getDrawable(R.drawable.activity_7)); // 根据num的多少动态改变五角星的显示
		}
		if (num == 3) {
			reviews_star_5.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_4.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
		}
		if (num == 2) {
			reviews_star_5.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_4.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_3.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
		}
		if (num == 1) {
			reviews_star_2.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_3.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_4.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_5.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
		}

		if (num == 0) {
			reviews_star_1.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_2.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_3.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_4.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
			reviews_star_5.setImageDrawable(getResources().getDrawable(R.drawable.activity_7));
		}

	}
}
