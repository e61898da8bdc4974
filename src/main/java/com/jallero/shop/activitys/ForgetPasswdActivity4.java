/*
 * Final password-recovery screen, shown after the reset succeeds. It sets up the same title bar as
 * the earlier step, hiding the phone layout and subtitle, and wires a checkbox listener that
 * animates the title menu open or shut. One onClick handles the bottom navigation bar and the
 * "fanhuishouyeID" button, which opens the home page. Each click builds its own Intent, so no
 * extras carry from one navigation to the next.
 */
package com.jallero.shop.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

/**
 * 
 * 找回密码第四步
 * */
public class ForgetPasswdActivity4 extends BaseActivity implements View.OnClickListener {

	private Button fanhui;
	private CheckBox mNaviMenu;
	private TextView mSubTitle;
	private TextView mMainTitle;
	private LinearLayout mCallPhoneLL;
	private LinearLayout option_layout;
	private CheckBox title_option_box;
	private View close_title_View;
	/**
	 * Loaded in onCreate before initView; the quick-buy and user-center buttons treat a user id of
	 * 0 as not logged in.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima_4chengong);
		user = SaveUserInfo.getInstance().getUser(ForgetPasswdActivity4.this);
		setBackBtnName();
		setContext(this);
		initView();
	}

	private void initView() {

		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		// Looks up the same view as title_option_box below; it is hidden, yet the listener
		// attached to it still drives the menu animation.
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("找回密码");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// The overlay click checks the box if needed, which collapses the menu through the
		// listener, and then hides the overlay.
		close_title_View.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!title_option_box.isChecked()) {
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

		fanhui = (Button) findViewById(R.id.fanhuishouyeID);
		fanhui.setOnClickListener(this);

	}
	
	/**
	 * 选中状态改变监听事件，展开或收起标题菜单
	 * */
	private class MyCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked collapses option_layout and hides the overlay; unchecked expands it and
			// shows the overlay, whose click listener collapses it again.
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

	public void onClick(View v) {

		// A new Intent for every click; zixun_head replaces it again and zixun uses its own
		// intent1, each carrying only the "URL" extra.
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(ForgetPasswdActivity4.this,
					SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			intent = new Intent();
			intent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent.setClass(ForgetPasswdActivity4.this, WebViewResActivity.class);
			startActivity(intent);
			break;
		case R.id.home_unsel:
			intent.setClass(ForgetPasswdActivity4.this, HomepageActivity.class);
			startActivity(intent);
			break;
		case R.id.quickbuy_unsel:
			// Both branches add "unLogin" = 1; a nonzero user id picks the quick-buy page,
			// otherwise the login page.
			if (0 != user.getUserId()) {
				intent.setClass(ForgetPasswdActivity4.this,
						QuicklyAfterPurchase_EntiretyActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			} else {
				intent.setClass(ForgetPasswdActivity4.this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			}
			break;
		case R.id.zixun:
			Intent intent1 = new Intent();
			intent1.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent1.setClass(ForgetPasswdActivity4.this,
					WebViewResActivity.class);
			startActivity(intent1);
			break;
		case R.id.cart_unsel:
			intent.setClass(ForgetPasswdActivity4.this, NewCart.class);
			startActivity(intent);
			break;
		case R.id.usercenter_unsel:
			// Unlike the quick-buy case, this also checks user for null before reading the id.
			if (null != user && 0 != user.getUserId()) {
				intent.setClass(ForgetPasswdActivity4.this, UserCenter.class);
				startActivity(intent);
			} else {
				intent.setClass(ForgetPasswdActivity4.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Starts the home page without calling finish, so this page stays on the back stack.
		case R.id.fanhuishouyeID:
			startActivity(new Intent(ForgetPasswdActivity4.this,
					HomepageActivity.class));
			break;
		}

	}

}
