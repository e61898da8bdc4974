/*
 * Shows the logged-in user's stored messages, newest first, in a swipe-to-delete list, and clears
 * the stored new-message flag while the screen is showing. onCreate opens the database, reads the
 * user id, registers a broadcast receiver and builds the swipe menu. onResume queries t_message
 * into the shared cursor field and binds it through MyCursorAdapter, or shows the empty label when
 * there are no rows. The receiver and the delete dialog both requery that same cursor and refresh
 * the adapter. onDestroy closes the database and cursor and unregisters the receiver.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.core.DBHelper;
import com.jallero.core.StoreHelper;
import com.jallero.pages.LoginPage;
import com.jallero.shop.activitys.util.DensityUtil;
import com.jallero.shop.swipemenulistview.SwipeMenu;
import com.jallero.shop.swipemenulistview.SwipeMenuCreator;
import com.jallero.shop.swipemenulistview.SwipeMenuItem;
import com.jallero.shop.swipemenulistview.SwipeMenuListView;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressLint("SimpleDateFormat")
public class MessageCenterActivity extends Activity {
	private ImageButton back_imageBtn;

	private MyCursorAdapter myCursorAdapter;
	private SwipeMenuListView messageListView;
	private TextView messageCenterInfo_null;

	/**
	 * Replaced on every onResume and read by the receiver, the delete dialog and the adapter, so
	 * all of them work on the same result set.
	 */
	private Cursor cursor;// MySqlite的查询移标
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	/**
	 * Stored as a string because it is passed as the selection argument for the userId=? filter.
	 */
	private String userId;
	private SwipeMenuCreator creator;

	private MyBroadcast myBroadcast;

	private StoreHelper storeHelper;// 信息记录对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter);

		back_imageBtn = (ImageButton) findViewById(R.id.messagecenter_back_imgbtn);
		messageListView = (SwipeMenuListView) findViewById(R.id.messageCenterListView);
		messageCenterInfo_null = (TextView) findViewById(R.id.messageCenterInfo_null);
		messageCenterInfo_null.setVisibility(View.GONE);
		back_imageBtn.setOnClickListener(new BackOnClickListener());

		storeHelper = new StoreHelper(getApplicationContext());

		dbHelper = new DBHelper(MessageCenterActivity.this);
		db = dbHelper.openDB();
		dbHelper.onCreate(db);

		userId = String.valueOf(LoginPage
				.getUserid(MessageCenterActivity.this));

		// The receiver only reacts to this exact action string, and it stays registered until
		// onDestroy.
		myBroadcast = new MyBroadcast();
		IntentFilter intent = new IntentFilter(
				"com.jallero.shop.activitys.MessageCenterActivity.action");
		registerReceiver(myBroadcast, intent);// 注册Broadcast

		// Builds a single red delete item, so the item-click listener only needs to handle index
		// 0.
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// The width is given in dip and converted to pixels, so the button keeps the same
				// physical size on any screen density.
				openItem.setWidth(DensityUtil.dipTopx(
						MessageCenterActivity.this, 80));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};

		PushAgent.getInstance(MessageCenterActivity.this).onAppStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Opening the list counts as reading the messages, so the new-message flag is cleared here
		// and again whenever a broadcast arrives.
		storeHelper.setBoolean("isHasNewMessage", false);
		// Sorting by descending _id puts the most recently inserted message first.
		cursor = db
				.query("t_message", new String[] { "_id", "userId", "mtitle",
						"mcontent" }, "userId=?", new String[] { userId }, null,
						null, "_id desc");

		// The adapter, menu creator and click listener are only attached when there is at least
		// one row; otherwise the list keeps no adapter and the empty label is shown.
		if (cursor.getCount() != 0) {// 不为空
			messageCenterInfo_null.setVisibility(View.GONE);
			myCursorAdapter = new MyCursorAdapter(MessageCenterActivity.this,
					cursor, R.layout.messagelist_item);
			messageListView.setAdapter(myCursorAdapter);
			messageListView.setMenuCreator(creator);
			messageListView
					.setOnMenuItemClickListener(new ArrayListOnMenuItemClickListener());
		} else {// 消息为空
			messageCenterInfo_null.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the list when a new message is broadcast. If the list has no adapter yet, for
	 * example because it was empty at onResume, it builds one on the requeried cursor.
	 */
	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			cursor.requery();
			if (cursor.requery() && messageListView.getAdapter() != null) {
				myCursorAdapter.notifyDataSetChanged();
			} else {
				myCursorAdapter = new MyCursorAdapter(MessageCenterActivity.this, cursor, R.layout.messagelist_item);
				messageListView.setAdapter(myCursorAdapter);
				messageListView.setMenuCreator(creator);
				messageListView.setOnMenuItemClickListener(new ArrayListOnMenuItemClickListener());
			}
			messageCenterInfo_null.setVisibility(View.GONE);
			storeHelper.setBoolean("isHasNewMessage", false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The database is closed first, and then the cursor that was read from it.
		if (db != null && db.isOpen())
			db.close();
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		if (myBroadcast != null)
			unregisterReceiver(myBroadcast);// 注销Broadcast
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获back键事件
			finish();
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 返回按钮事件
	 */
	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 消息列表中的item中的删除按钮监听器
	 */
	class ArrayListOnMenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:// "删除"
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MessageCenterActivity.this);
				builder.setTitle("提示");
				builder.setMessage("确定删除此消息？");

				// CursorAdapter.getItem moves the adapter's cursor to the swiped row and returns
				// it, so the dialog later reads that row's _id.
				cursor  = (Cursor) myCursorAdapter.getItem(position);

				builder.setPositiveButton("取消", null);
				// The delete runs from the negative button, which carries the confirm label, while
				// the positive button only closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (cursor != null) {
									// The _id is read when the user confirms, from wherever the
									// shared cursor is positioned at that moment.
									String messageCenterItemDelId = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));// 得到记录的id
									int result = db
											.delete("t_message",
													"_id=?",
													new String[] { messageCenterItemDelId });
									// db.delete returns the number of rows removed, so 0 means no
									// row matched the id.
									if (result != 0) {// 删除成功

										cursor.requery();// 刷新cursor
										// Once the last row is deleted the count drops to 0 and
										// the empty label is shown instead.
										if (cursor.requery() && cursor.getCount() != 0) {// 不为空
											messageCenterInfo_null
													.setVisibility(View.GONE);
											myCursorAdapter
													.notifyDataSetChanged();
										} else {// 消息为空
											messageCenterInfo_null
													.setVisibility(View.VISIBLE);
										}
									} else {
										Toast.makeText(
												MessageCenterActivity.this,
												"删除失败,请重试", Toast.LENGTH_LONG)
												.show();
									}
								}
							}
						});
				builder.create().show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 消息列表的adapter
	 */
	class MyCursorAdapter extends CursorAdapter {
		private Context context;// adapter上下文对象
		/**
		 * Keeps the cursor it was built with; rows are drawn from the cursor that CursorAdapter
		 * passes to bindView.
		 */
		private Cursor cursor;// MySqlite查询位移器
		private int viewId;

		public MyCursorAdapter(Context context, Cursor c, int viewId) {
			super(context, c,viewId);
			this.context = context;
			this.cursor = c;
			this.viewId = viewId;
		}

		/**
		 * A single holder field shared by newView and bindView; each row view keeps its own holder
		 * in its tag.
		 */
		private ViewHolder viewHolder;

		class ViewHolder {
			private TextView title_text, content_text;
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Reuses the TextViews found in newView instead of looking them up again for each
			// bound row.
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.title_text.setText(cursor.getString(cursor.getColumnIndex("mtitle")));// 标题
			viewHolder.content_text.setText(cursor.getString(cursor.getColumnIndex("mcontent")));// 消息内容
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout parameters from the item's root element are not
			// applied.
			View view = LayoutInflater.from(MessageCenterActivity.this).inflate(viewId, null);
			viewHolder.title_text = (TextView) view.findViewById(R.id.title);
			viewHolder.content_text = (TextView) view.findViewById(R.id.content);
			view.setTag(viewHolder);
			return view;
		}
	}

	class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
		}
	}
}
