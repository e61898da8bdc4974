/*
 * Base activity for a shared title bar. setNewTitle shows a main title and hides the phone area,
 * menu box and subtitle. setBackBtnName wires the back, home, search, cart, account and phone
 * views to click listeners. On click the listener finishes the activity, opens a confirm dialog
 * that dials the support number, or starts the home, web search, cart, login or user center
 * screen. setContext must run before any click that uses context, since the dialog and the screen
 * intents are built from it, and it also loads the stored user that picks login or user center.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallero.conf.Log;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

public class BaseActivity extends Activity {
	private LinearLayout mCallPhoneLL;
	private TextView mMainTitle,mSubTitle,back,magnifier_title,cart_title,home_title,people_title,Phone_Number;
	private CheckBox mNaviMenu;
	private Context context;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs a content view holding these ids to be set first; otherwise findViewById returns null
	 * and the first visibility call throws.
	 */
	public void setNewTitle(String title) {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText(title);
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		// INVISIBLE keeps the subtitle's space in the layout, unlike the GONE used for the phone
		// area and menu box.
		mSubTitle.setVisibility(View.INVISIBLE);
	}
	public void setBackBtnName() {
		back = (TextView) findViewById(R.id.back);
		home_title=(TextView) findViewById(R.id.home_title);
		home_title.setOnClickListener(new MyonClickListener());
		magnifier_title=(TextView) findViewById(R.id.magnifier_title);
		magnifier_title.setOnClickListener(new MyonClickListener());
		cart_title=(TextView) findViewById(R.id.cart_title);
		cart_title.setOnClickListener(new MyonClickListener());
		people_title=(TextView) findViewById(R.id.people_title);
		people_title.setOnClickListener(new MyonClickListener());
		// phone_layout is looked up only to attach the listener; the number shown beside it is set
		// below as fixed text.
		findViewById(R.id.phone_layout).setOnClickListener(new MyonClickListener());
		Phone_Number=(TextView) findViewById(R.id.Phone_Number);
		Phone_Number.setText("400-000-0123");
		back.setOnClickListener(new MyonClickListener());
	}
	
	/**
	 * Picks the action by view id, so one class serves every title bar view; ids not listed fall
	 * to default and do nothing.
	 */
	public class MyonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				Log.i("cykwebviewdianji-2");
				// Back closes this activity rather than starting another, so the screen below it
				// in the task shows again.
				finish();	
				break;
				
		case R.id.phone_layout:
			// Built from the context passed to setContext, which must be an activity for the
			// dialog to show.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("提示");
			dialog.setMessage("拨打咨询电话: 400-000-0123");
			dialog.setPositiveButton("拨号", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// 用intent启动拨打电话
				    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0123"));  
				    // ACTION_CALL places the call without opening the dialer and on Android
				    // requires the CALL_PHONE permission.
				    context.startActivity(intent);
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only dismisses the dialog; no call is made.
					dialog.dismiss();
				}
			});
			dialog.create().show();
			
			break;
		case R.id.home_title:
			startActivity(new Intent(context,HomepageActivity.class));
			break;
		case R.id.magnifier_title:
			// Search opens the web view screen and passes the search page address under the "URL"
			// extra.
			Intent intent = new Intent(context,WebViewResActivity.class);
			intent.putExtra("URL", "http://m.shop.example/wap/search_new.html");
			startActivity(intent);
			break;
		case R.id.cart_title:
			startActivity(new Intent(context,NewCart.class));
			break;
		case R.id.people_title:
			//判断该用户是否登录，若未登录，跳转到登录页面；若已登录，统配用户账号到个人中心页面
			if(user==null||(user!=null&&user.getUserId()==0)){
				startActivity(new Intent(context,LoginActivity.class));
			}else {
				startActivity(new Intent(context,UserCenter.class));
			}
			
			break;
		default:
			break;
		}
		}
	}
	/**
	 * Also caches the saved user, which the people_title branch reads on click.
	 */
	public void setContext(Context context) {
		this.context = context;
		user = SaveUserInfo.getInstance().getUser(context);
	}
}
