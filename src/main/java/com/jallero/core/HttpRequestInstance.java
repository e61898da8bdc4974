package com.jallero.core;

import com.jallero.conf.JalleroApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequestInstance {
	private String httpRequestURL;
	private String httpRequestMethod = "POST";
	private Map<String, String> httpRequestParams;
	private Map<String, File> uploadFiles;
	private HttpRequestBase httpRequest;
	private HttpResponse httpResponse;
	private String httpResponseString;

	public void setHttpRequestURL(String scope) {
		this.httpRequestURL = JalleroApi.apiHost + scope;
	}

	public void setHttpRequestMethod(String method) {
		this.httpRequestMethod = method;
	}

	public void setHttpRequestParams(Map<String, String> params) {
		this.httpRequestParams = params;
	}

	public void setUploadFiles(Map<String, File> files) {
		this.uploadFiles = files;
	}

	public HttpUriRequest getHttpRequestInstance() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (httpRequestParams != null) {
			for (Map.Entry<String, String> param : httpRequestParams.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		if ("GET".equalsIgnoreCase(httpRequestMethod)) {
			httpRequest = new HttpGet(pairs.isEmpty() ? httpRequestURL
					: httpRequestURL + "?" + URLEncodedUtils.format(pairs, Consts.UTF_8));
			return httpRequest;
		}
		HttpPost post = new HttpPost(httpRequestURL);
		if (uploadFiles != null && !uploadFiles.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8);
			for (NameValuePair pair : pairs) {
				builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(),
						ContentType.create("text/plain", Consts.UTF_8));
			}
			for (Map.Entry<String, File> file : uploadFiles.entrySet()) {
				builder.addBinaryBody(file.getKey(), file.getValue());
			}
			post.setEntity(builder.build());
		} else {
			post.setEntity(new UrlEncodedFormEntity(pairs, Consts.UTF_8));
		}
		httpRequest = post;
		return httpRequest;
	}

	public void setHttpResponse(HttpResponse response) throws IOException {
		this.httpResponse = response;
		HttpEntity entity = response.getEntity();
		httpResponseString = entity == null ? null : EntityUtils.toString(entity, Consts.UTF_8);
	}

	public int getHttpResponseStatusCode() {
		return httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode();
	}

	public String getHttpResponseString() {
		return httpResponseString;
	}

	public void release() {
		if (httpResponse != null) {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
		}
		if (httpRequest != null) {
			httpRequest.releaseConnection();
		}
	}
}
