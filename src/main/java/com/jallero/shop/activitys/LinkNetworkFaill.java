/*
 * Network-failure screen: both its back image button and its retry text only call finish,
 * returning to the screen beneath it. Umeng push is started in onCreate, and analytics resume and
 * pause are reported with the page's lifecycle.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class LinkNetworkFaill extends Activity{
	
	private ImageButton link_network_faill_backBtn;
	private TextView relink_networkBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_network_failed);
		relink_networkBtn = (TextView) findViewById(R.id.relink_networkBtn);
		link_network_faill_backBtn = (ImageButton) findViewById(R.id.link_network_failed_imgbtn);
		link_network_faill_backBtn.setOnClickListener(new CommOnClickListener());
		relink_networkBtn.setOnClickListener(new CommOnClickListener());
		PushAgent.getInstance(this).onAppStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	 public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class CommOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.link_network_failed_imgbtn:
				finish();
				break;
			// The retry text does nothing beyond closing the page, the same as the back button.
			case R.id.relink_networkBtn:
				finish();
				break;
			}
		}
	}
}
