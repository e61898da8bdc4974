package com.jallero.shop.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 用户协议
 */
public class YonghuXieyiActivity extends Activity {
	private static final String AGREEMENT = "一、总则\n"
			+ "1. 用户在注册前应当仔细阅读本协议，并同意遵守本协议后方可成为注册用户。一旦注册成功，则用户与本商城之间自动形成协议关系，用户应当受本协议的约束。\n"
			+ "2. 本协议可由本商城随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知。\n\n"
			+ "二、用户注册\n"
			+ "1. 用户应当提供真实、准确的手机号码等注册资料，并在资料变动时及时更新。\n"
			+ "2. 用户应妥善保管账号和密码，因用户保管不善造成的损失由用户自行承担。\n\n"
			+ "三、商品与订单\n"
			+ "1. 商城展示的商品价格、库存等信息以下单时页面显示为准。处方药须凭医师处方购买。\n"
			+ "2. 用户提交订单后，商城将按订单约定的配送方式发货。\n\n"
			+ "四、隐私保护\n"
			+ "本商城尊重并保护用户隐私，除法律法规规定的情形外，不会向第三方公开或透露用户的个人信息。\n\n"
			+ "五、其他\n"
			+ "本协议的解释、效力及纠纷的解决，适用中华人民共和国法律。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户协议");
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("用户协议");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setPadding(padding, padding, padding, padding);
		layout.addView(title);
		ScrollView scrollView = new ScrollView(this);
		TextView content = new TextView(this);
		content.setText(AGREEMENT);
		content.setPadding(padding, 0, padding, padding);
		scrollView.addView(content);
		layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
