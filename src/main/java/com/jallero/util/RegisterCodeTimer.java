package com.jallero.util;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 短信验证码倒计时：每秒发1001（剩余秒数文字），结束发END_RUNNING
 */
public class RegisterCodeTimer extends CountDownTimer {
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	private final Handler handler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (handler != null) {
			handler.obtainMessage(IN_RUNNING, "(重新获取" + Math.round(millisUntilFinished / 1000.0) + "s)").sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (handler != null) {
			handler.obtainMessage(END_RUNNING, "重新获取验证码").sendToTarget();
		}
	}
}
