package com.jallero.core;

import android.content.Context;

import com.jallero.conf.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BackendReq implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final int STATUS_WAITING = 0;
	private static final int STATUS_DONE = 1;
	private static final int STATUS_FAILED = 2;
	private static final AtomicLong SERIALS = new AtomicLong();

	protected transient Context context;
	protected boolean autoExecute;
	protected int retries;
	protected int status = STATUS_WAITING;
	private String serial;
	private ServiceRequest request = new ServiceRequest();
	private Object reqResult;

	public BackendReq(Context ctx, String tradeType) {
		this.context = ctx;
		this.serial = tradeType + "-" + SERIALS.incrementAndGet();
	}

	public String getSerial() {
		return serial;
	}

	public void setScope(String scope) {
		request.setScope(scope);
	}

	public void putParams(String key, String value) {
		request.putParams(key, value);
	}

	public Object getReqResult() {
		return reqResult;
	}

	public void setReqResult(Object reqResult) {
		this.reqResult = reqResult;
	}

	protected abstract void callBack(int httpStatus, String body);

	void execute() {
		int attempts = autoExecute ? retries + 1 : 1;
		for (int i = 0; i < attempts; i++) {
			HttpRequestInstance http = new HttpRequestInstance();
			http.setHttpRequestURL(request.getScope());
			http.setHttpRequestMethod("POST");
			http.setHttpRequestParams(request.getParam());
			try {
				http.setHttpResponse(HttpClientHelper.getHttpClient().execute(http.getHttpRequestInstance()));
			} catch (IOException e) {
				Log.i(serial + " " + request.getScope() + " failed: " + e);
				continue;
			} finally {
				http.release();
			}
			status = STATUS_DONE;
			try {
				callBack(http.getHttpResponseStatusCode(), http.getHttpResponseString());
			} catch (RuntimeException e) {
				Log.i(serial + " " + request.getScope() + " callBack failed: " + e);
				status = STATUS_FAILED;
			}
			return;
		}
		status = STATUS_FAILED;
	}
}
