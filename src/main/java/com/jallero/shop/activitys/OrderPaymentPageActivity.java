/*
 * Shows an order's status, number and total, passed in as intent extras, and lets the user toggle
 * between two payment rows. It also offers a bar of navigation shortcuts. One onClick switch
 * handles both payment rows and every navigation target. The title checkbox's listener animates
 * option_layout closed or open and keeps close_title_View's visibility in step with it. The user
 * is read once in onCreate and decides whether the user-centre shortcut opens login or the user
 * centre.
 */
package com.jallero.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.R;

/**
 * 支付主页面
 * */
@SuppressLint("NewApi")
public class OrderPaymentPageActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout option_layout;

	private CheckBox title_option_box;
	private Boolean flag = true;
	private View close_title_View;
	/**
	 * Loaded once in onCreate; a null user or a user id of 0 counts as logged out.
	 */
	private User user;
	private String state;
	private String billNo;
	private String totalMoney;
	private TextView status;
	private TextView order_num;
	private TextView money;

	private LinearLayout Pay_for_zhifubao;
	private LinearLayout Pay_for_weixin;

	private ImageView Zhifubao_check;
	private ImageView Weixin_check;

	private Button Hand_after_purchase;
	private Button Authors_purchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment_page);
		this.setBackBtnName();
		this.setContext(this);
		setNewTitle("订单支付");
		user = SaveUserInfo.getInstance().getUser(this);
		Intent inten = getIntent();
		// The three extras must be read before initView, which writes them into the text views.
		state = inten.getExtras().getString("state");
		billNo = inten.getExtras().getString("billNo");
		totalMoney = inten.getExtras().getString("totalMoney");
		initView();

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// One blank intent is made up front and reused through setClass by most branches; the
		// branches that build their own intent leave it unused.
		Intent myintent = new Intent();
		switch (view.getId()) {

		case R.id.pay_for_zhifubao:
			// The choice is held only in the two image backgrounds: tapping a row sets its check
			// drawable and clears the other's, so after any tap exactly one looks selected.
			Weixin_check.setBackground(getResources().getDrawable(R.drawable.shop_cart_no_checked));
			Zhifubao_check.setBackground(getResources().getDrawable(R.drawable.shop_cart_checked));
			break;
		case R.id.pay_for_weixin:
			Weixin_check.setBackground(getResources().getDrawable(R.drawable.shop_cart_checked));
			Zhifubao_check.setBackground(getResources().getDrawable(R.drawable.shop_cart_no_checked));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.center_serch:
			startActivity(new Intent(OrderPaymentPageActivity.this,
					SearchHistoreActivity.class));
			break;
		case R.id.zixun_head:
			// Replaces the shared intent with a fresh one before adding the URL extra.
			myintent = new Intent();
			myintent.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			myintent.setClass(OrderPaymentPageActivity.this,
					WebViewResActivity.class);
			startActivity(myintent);
			break;
		case R.id.home_unsel:
			myintent.setClass(this, HomepageActivity.class);
			startActivity(myintent);
			break;
		case R.id.quickbuy_unsel:
			myintent.setClass(this, YKWebViewActivity.class);
			myintent.putExtra("URL", "http://m.shop.example/wap/category.html");
			myintent.putExtra("title", "找药");
			startActivity(myintent);
			break;
		case R.id.zixun:
			Intent intent3 = new Intent();
			intent3.putExtra("URL", "http://m.shop.example/wap/xn_ask.html");
			intent3.setClass(OrderPaymentPageActivity.this,
					WebViewResActivity.class);
			startActivity(intent3);
			break;
		case R.id.cart_unsel:
			myintent.setClass(this, NewCart.class);
			startActivity(myintent);
			break;
		case R.id.usercenter_unsel:
			// Checked on every tap against the user loaded in onCreate, so a login made later is
			// not seen until the activity is recreated.
			if (user == null || user.getUserId() == 0) {
				myintent.setClass(this, LoginActivity.class);
				startActivity(myintent);
			} else {
				myintent.setClass(this, UserCenter.class);
				startActivity(myintent);
			}
			
			break;

		}

	}

	private void initView() {
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);

		close_title_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the box fires MyCheckedChangeListener, which collapses the panel; the
				// close view is then hidden whether or not the box was already checked.
				if (title_option_box.isChecked() == false)
					title_option_box.setChecked(true);

				close_title_View.setVisibility(View.GONE);

			}
		});

		findViewById(R.id.home_unsel).setOnClickListener(this);

		findViewById(R.id.quickbuy_unsel).setOnClickListener(this);

		findViewById(R.id.zixun).setOnClickListener(this);

		findViewById(R.id.cart_unsel).setOnClickListener(this);

		findViewById(R.id.usercenter_unsel).setOnClickListener(this);
		//支付方式
		Pay_for_zhifubao = (LinearLayout) findViewById(R.id.pay_for_zhifubao);
		Pay_for_weixin = (LinearLayout) findViewById(R.id.pay_for_weixin);
		
		Pay_for_zhifubao.setOnClickListener(this);
		Pay_for_weixin.setOnClickListener(this);
		
		Zhifubao_check = (ImageView)findViewById(R.id.zhifubao_check);
		Weixin_check = (ImageView)findViewById(R.id.weixin_check);
		
		status = (TextView)findViewById(R.id.status);
		order_num = (TextView)findViewById(R.id.order_num);
		money = (TextView)findViewById(R.id.money);
		
		status.setText(state);
		order_num.setText(billNo);
		// The total is shown as given after a fullwidth yuan sign, e.g. "12.50" becomes "￥12.50".
		money.setText("￥" + totalMoney);
	}

	/**
	 * Checked means collapsed and unchecked means expanded, and each change runs one animation on
	 * option_layout.
	 */
	private class MyCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Both branches turn off focus and clicks on the box before animating and pass the
				// box into AnimotionUpOrDown.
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
				// Expanding shows the close view again, so tapping it can collapse the panel.
				close_title_View.setVisibility(View.VISIBLE);
			}
		}

	}

}
