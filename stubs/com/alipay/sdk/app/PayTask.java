// Stands in for the Alipay SDK's PayTask: no Alipay client here, so every payment comes back cancelled unless a test set the next answer.
package com.alipay.sdk.app;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

	public static final String CANCELLED = "resultStatus={6001};result={};memo={用户取消}";

	private static final AtomicReference<String> nextResult = new AtomicReference<String>();

	public PayTask(Context context) {
	}

	public String pay(String orderInfo) {
		String result = nextResult.getAndSet(null);
		return result != null ? result : CANCELLED;
	}

	public static void setNextResult(String result) {
		nextResult.set(result);
	}
}
