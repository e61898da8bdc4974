/*
 * Settings screen with two toggles: no-picture mode, held by ShopApplication, and push, handled by
 * the Umeng PushAgent. onCreate sets both boxes from the current state before attaching their
 * listeners, so restoring the state fires no callbacks. The listeners then apply each change
 * immediately. The lifecycle methods report resume and pause to MobclickAgent, and
 * isServiceRunning is a standalone helper that looks up a running service by class name.
 */
package com.jallero.shop.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.jallero.core.StoreHelper;
import com.jallero.shop.application.ShopApplication;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 用户设置
 */

public class SetupActivity extends Activity {
	//返回
	private ImageButton back_imageBtn;
	//开启无图状态
	private CheckBox startNullImage;
	private CheckBox startMessage;
	private PushAgent mPushAgent;
	
/**
 * 创建界面
 */
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.setup);
	back_imageBtn = (ImageButton) findViewById(R.id.setup_back_imgbtn);
	startNullImage = (CheckBox) findViewById(R.id.start_img);
	startMessage = (CheckBox) findViewById(R.id.start_message);
	mPushAgent = PushAgent.getInstance(this);
	// The box mirrors the agent's current state. This happens before the listener is attached
	// further down, so the call triggers no enable or disable.
	if (mPushAgent.isEnabled()) {
		
		startMessage.setChecked(true);
	}else{
		startMessage.setChecked(false);
	}
	//复位状态
	if (ShopApplication.getApplicationInstance().isNoPicMode()) {
		startNullImage.setChecked(true);
	}else{
		startNullImage.setChecked(false);
	}
	
	back_imageBtn.setOnClickListener(new BackOnClickListener());
	/*
	 * 开启无图
	 */

	startNullImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				ShopApplication.getApplicationInstance().enableNopicMode();
			}else{
				ShopApplication.getApplicationInstance().disableNopicMode();
			}
			
		}
	});
	/**
	 * 开启/关闭推送功能
	 */
	startMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The same value is written whichever way the box moves, so the key only shows that
			// the push toggle has changed at least once.
			new StoreHelper(SetupActivity.this).setString("pushFlag", "pushFlag");
			if(isChecked){
				// enable and disable are called only when the state actually differs from the
				// checked value.
				if(!mPushAgent.isEnabled()){
					mPushAgent.enable();
				}
			}else{
				if(mPushAgent.isEnabled()){
					mPushAgent.disable();
				}
			}
		}
	});
	
	// 友盟推送：统计应用启动
	PushAgent.getInstance(this).onAppStart();
	
}
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
}
//查看服务是否运行
public boolean isServiceRunning(Context mContext ,String className) {
    boolean isRunning = false;
    ActivityManager activityManager =(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service. The loop then compares full class names
    // exactly and stops at the first match; an empty list returns false.
    List<ActivityManager.RunningServiceInfo> serviceList =activityManager.getRunningServices(Integer.MAX_VALUE);
    if (!(serviceList.size()>0)) {
        return false;
    }
    for (int i=0; i<serviceList.size(); i++) {
        if (serviceList.get(i).service.getClassName().equals(className)==true) {
            isRunning = true;
            break;
        }
    }
    return isRunning;
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the activity, but the method returns false for every key, so no key is
	// reported as consumed.
	if(keyCode == KeyEvent.KEYCODE_BACK){
		finish();
	}
	return false;
}


protected void onStop() {
	super.onStop();
}
	//返回方法
	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
