package com.jallero.core;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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

	/**
	 * HTTPS sockets from the platform, with its certificate checks and the host name checked as HTTPS asks. The library's
	 * own SSLConnectionSocketFactory can't load beside the org.apache.http.conn.ssl classes that Android itself holds.
	 */
	private static final ConnectionSocketFactory HTTPS_SOCKET_FACTORY = new ConnectionSocketFactory() {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, connectTimeout);
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					host.getHostName(), remoteAddress.getPort(), true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	};

	private static HttpClient createHttpClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", HTTPS_SOCKET_FACTORY).build();
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		return HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
	}
}
