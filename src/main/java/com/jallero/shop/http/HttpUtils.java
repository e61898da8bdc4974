package com.jallero.shop.http;

import android.content.Context;

import com.jallero.conf.JalleroApi;
import com.jallero.core.ServiceRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class HttpUtils {
	private static AsyncHttpClient client;
	private Context context;
	private String baseUrl = JalleroApi.apiHost;
	private String scope = "";
	private RequestParams params = new RequestParams();

	public HttpUtils(Context ctx) {
		this.context = ctx;
	}

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(30000);
		}
		return client;
	}

	public void setHttpRequestURL() {
		baseUrl = JalleroApi.apiHost;
	}

	public void setHttpRequestParams(ServiceRequest request) {
		scope = request.getScope();
		params = new RequestParams();
		for (Map.Entry<String, String> param : request.getParam().entrySet()) {
			params.put(param.getKey(), param.getValue());
		}
	}

	public String getHttpRequestParams() {
		return scope + "?" + params.toString();
	}

	public void get(JsonHttpResponseHandler handler) {
		getClient().get(context, baseUrl + scope, params, handler);
	}

	public void post(JsonHttpResponseHandler handler) {
		getClient().post(context, baseUrl + scope, params, handler);
	}
}
