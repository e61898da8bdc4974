package com.jallero.core;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpClientHelper {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;
	private static HttpClient httpClient;
	private static HttpClient anotherHttpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = createHttpClient();
		}
		return httpClient;
	}

	public static synchronized HttpClient getAnotherHttpClient() {
		if (anotherHttpClient == null) {
			anotherHttpClient = createHttpClient();
		}
		return anotherHttpClient;
	}

	private static HttpClient createHttpClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		return HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
	}
}
