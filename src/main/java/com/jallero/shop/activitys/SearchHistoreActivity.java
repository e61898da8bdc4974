/*
 * Shows saved search keywords in a list and opens SearchResultActivity with a keyword under the
 * "key" extra, whether typed in search_text or picked from the list. onResume reloads the keywords
 * from SearchHistory and the current user each time the screen comes to the front, so the list and
 * the login checks in onClick depend on it having run. A footer row clears the stored history, and
 * a bottom tab bar opens the home, quick-buy, consult, cart and user-center screens.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.shop.application.ShopApplication;
import com.jallero.trade.SearchHistory;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

import java.util.List;

/*
 * 
 * 搜索历史搜索界面
 * 
 */
public class SearchHistoreActivity extends Activity implements View.OnClickListener {
	private TextView search, back, zixun_head;

	// 搜索EditText
	private EditText search_text;
	// 历史搜索ListView
	private ListView schemas_history_listView;
	/**
	 * The clear-history footer row. It is attached to the ListView only while the list has
	 * keywords, and flag records whether it is attached.
	 */
	private View footerView;
	// SearchHistory 类是历史搜索过的关键字的封装
	private SearchHistory searchHistory;
	// 适配器
	private MyAdapter adapter;
	private List<String> historyList;
	private LinearLayout search_history_footer;

	/**
	 * Shared by the tab buttons, which mostly only replace the target class, so an extra set on
	 * one tap, such as "unLogin", is still carried on later taps.
	 */
	private Intent intent = new Intent();// 跳转页面的Intent
	/**
	 * Loaded in onResume and read by the tab handlers in onClick.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schemas_headtitle);
		ShopApplication.getApplicationInstance().addActivity(this);
		initViews();
		// Created after initViews but before onResume, which reads the keywords from it.
		searchHistory = new SearchHistory(this);

		schemas_history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String key = (String) parent.getItemAtPosition(position);
				if (!TextUtils.isEmpty(key)) {
					// 将输入记录更新
					searchHistory.addKey(key);
					Intent intent = new Intent();
					// 将搜索的key数据传递给结果界面
					intent.putExtra("key", key);
					intent.setClass(SearchHistoreActivity.this,
							SearchResultActivity.class);
					startActivity(intent);
				}
			}

		});
		schemas_history_listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on the first touch of the list. Returning false lets the list
				// still scroll and deliver item clicks.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 隐藏软件键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(schemas_history_listView
							.getWindowToken(), 0);
				}
				return false;
			}
		});
	}
    /**
     * True means the footer is not attached. It stops onResume from adding the footer a second
     * time and is set back to true when history is cleared.
     */
    private boolean flag = true;
	@Override
	protected void onResume() {
		super.onResume();
		user = SaveUserInfo.getInstance().getUser(SearchHistoreActivity.this);
		// Each resume builds a new adapter around the freshly loaded list. MyAdapter and the click
		// handlers then share this same list object.
		historyList = searchHistory.getSeachKey();
		adapter = new MyAdapter(this, schemas_history_listView, historyList);
		schemas_history_listView.setAdapter(adapter);
		// With 3 saved keys, the first resume attaches the footer and sets flag to false, so later
		// resumes skip it. With 0 keys, no footer is shown.
		if (historyList.size() > 0 && flag) {
			schemas_history_listView.addFooterView(footerView);
			flag = false;
		}
	}

	private void initViews() {
		this.findViewById(R.id.home_unsel).setOnClickListener(this);
		this.findViewById(R.id.quickbuy_unsel).setOnClickListener(this);
		this.findViewById(R.id.zixun).setOnClickListener(this);
		this.findViewById(R.id.cart_unsel).setOnClickListener(this);
		this.findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		zixun_head = (TextView) findViewById(R.id.zixun_head);
		search = (TextView) this.findViewById(R.id.search);
		back = (TextView) this.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		search_text = (EditText) this.findViewById(R.id.search_text);
		// Puts the cursor in the search box as soon as the screen opens.
		search_text.requestFocus();
		// 历史搜索ListView
		schemas_history_listView = (ListView) this
				.findViewById(R.id.schemas_history_listView);
		// 自定义的脚注
		footerView = LayoutInflater.from(this).inflate(
				R.layout.search_history_footer, null);
		search_history_footer = (LinearLayout) footerView
				.findViewById(R.id.search_history_footer);
		// 设置点击事件
		back.setOnClickListener(new MyClickListener());
		zixun_head.setOnClickListener(new MyClickListener());
		search.setOnClickListener(new MyClickListener());
		search_text.setOnClickListener(new MyClickListener());
		search_history_footer.setOnClickListener(new MyClickListener());
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 获取当前搜索EditText 输入的值
				String key = search_text.getText().toString();

				// Empty input is ignored. Returning false leaves the editor's default action
				// handling in place.
				if (!TextUtils.isEmpty(key)) {
					search_text.setText(key);
					// 将输入的记录更新
					searchHistory.addKey(key);
					// Appends to the shared list so it matches the stored history until the next
					// onResume reloads it. The adapter is not notified here.
					historyList.add(key);
					Intent intent = new Intent();
					// 将值传递
					intent.putExtra("key", key);
					intent.setClass(SearchHistoreActivity.this,
							SearchResultActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.home_unsel:// 跳转首页
				intent.setClass(SearchHistoreActivity.this, HomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.quickbuy_unsel:
				// A userId of 0 is treated as not logged in, which sends the user to LoginActivity
				// instead.
				if (user.getUserId() != 0) {
					intent.setClass(SearchHistoreActivity.this,
							QuicklyAfterPurchase_EntiretyActivity.class);
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				} else {
					intent.setClass(SearchHistoreActivity.this, LoginActivity.class);
					intent.putExtra("unLogin", 1);
					startActivity(intent);
				}
				break;
			case R.id.zixun:// 在线咨询
				// Replaces the shared intent, so extras set by earlier taps are dropped. Later tab
				// taps reuse this intent, with its URL extra still on it.
				intent = new Intent();
				intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent.setClass(SearchHistoreActivity.this,
						WebViewResActivity.class);
				startActivity(intent);
				break;
			case R.id.cart_unsel:// 跳转到购物车
				intent.setClass(SearchHistoreActivity.this, NewCart.class);
				startActivity(intent);
				break;
			case R.id.usercenter_unsel:
				// 判断用户是否登录
				if (user != null && user.getUserId() != 0) {
					// 启动用户信息列表activity
					intent.setClass(SearchHistoreActivity.this, UserCenter.class);
				} else {
					// 启动登录activity
					intent.setClass(SearchHistoreActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
		}
	}

	/**
	 * Handles the header buttons and the clear-history footer. The bottom tab bar is handled by
	 * the activity's own onClick.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search:
				String key = search_text.getText().toString();

				if (!TextUtils.isEmpty(key)) {
					// 将输入的数据更新
					searchHistory.addKey(key);
					// 添加到集合中
					historyList.add(key);
					// 将更新后的值传递。
					intent.putExtra("key", key);
					// 设置意图
					intent.setClass(SearchHistoreActivity.this,
							SearchResultActivity.class);
					// 启动
					startActivity(intent);
				}
				break;
			case R.id.zixun_head:
				// 在线咨询（右上）
				intent = new Intent();
				// 传入url
				intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
				intent.setClass(SearchHistoreActivity.this,
						WebViewResActivity.class);
				startActivity(intent);
				break;
			case R.id.search_history_footer:
				// 清空表中的数据
				searchHistory.clearKey();
				historyList.clear();

				// 更新listView
				adapter.notifyDataSetChanged();
				schemas_history_listView.removeFooterView(footerView);
				flag = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lists the keywords by reading, through a reference, the list passed to its constructor, so
	 * changes made to that list show up after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<String> historyList;

		public MyAdapter(Context context, ListView schemas_history_listView,
				List<String> historyList) {
			this.context = context;
			this.historyList = historyList;
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the row's position.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills its text with the keyword at that
			// position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.hisroty_search_item, null);
			TextView history_search_tv = (TextView) view
					.findViewById(R.id.history_search_tv);
			history_search_tv.setText(historyList.get(position).toString());

			return view;
		}
	}
}
