/*
 * Runs a Page's ServiceRequest as an HTTP POST on the IntentService worker thread and sends the
 * result to the caller's Messenger as a rebuilt Page. If a cache file exists and the request is
 * cachable, the cached JSON is delivered at once. A background request carrying a checkSum then
 * refreshes the cache and redelivers on 200. Otherwise the request goes to the network, the
 * response is delivered whatever its status, and a cachable 200 body is written to the cache in
 * the background. handlerData builds the reply Page by reflection from the request page's class
 * name.
 */
package com.jallero.shop.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.ToolsHelper;
import com.jallero.pages.LoginPage;
import com.jallero.pages.Page;
import com.jallero.shop.application.ShopApplication;
import com.jallero.util.DeviceInfo;
import com.jallero.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestIntentService extends IntentService {
	public HttpRequestIntentService() {
		super("Http Request IntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		Bundle bundle = intent.getExtras();
		// The caller must put its Page under "requestPage" and its reply Messenger under
		// "messenger" in the intent extras.
		Page page = bundle.getParcelable("requestPage");
		Messenger messenger = (Messenger) bundle.get("messenger");
		final ServiceRequest srq = page.getRequestInstance();
		
		DeviceInfo dInfo = new DeviceInfo(this.getApplicationContext());
		String baseStr = dInfo.getBaseStr();
		String uid = String.valueOf(LoginPage.getUserid(this.getApplicationContext()));
		srq.putParams("req", "YOUR_REQ_KEY");
		srq.putParams("api", "YOUR_API_KEY");
		// "ver" gets "1.0" only when the caller has not set it, so an explicit version is kept.
		if(!srq.getParam().containsKey("ver")){
			srq.putParams("ver", "1.0");
		}
		long d = System.currentTimeMillis();
		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			final String responseString;
			// The cache path is the request's cache directory joined to its transaction name, with
			// no separator added here.
			final String jsonCacheFile = srq.getCacheDir(getBaseContext())
					+ srq.getTransReq();
			final File jsonCache = new File(jsonCacheFile);
			// The cache is used only when both hold; a cachable request without a file, or any
			// request that is not cachable, goes to the network below.
			if (jsonCache.exists() && srq.isCachable()) {
				String ret = FileUtil.getGzipFileContent(jsonCache);
				HttpRequestIntentService.handlerData(page, messenger, ret);
				// 后台带CheckSum重新请求，成功时更新缓存
				ShopApplication.getApplicationInstance().executeRunnable(
						new Runnable() {
							@Override
							public void run() {
								HttpRequestInstance request = new HttpRequestInstance();
								request.setHttpRequestURL(srq.getScope());
								request.setHttpRequestMethod("POST");
								request.setHttpRequestParams(srq.getParam());
								Map<String, String> requestParams = srq
										.getParam();
								// checkSum is added just for this refresh call and removed once
								// execute returns.
								requestParams.put(
										"checkSum",
										srq.getCheckSum(HttpRequestIntentService.this
												.getBaseContext()));
								request.setHttpRequestParams(srq.getParam());
								// 执行api的地方
								long t = System.currentTimeMillis();
								try {
									request.setHttpResponse(HttpClientHelper.getAnotherHttpClient()
											.execute(request.getHttpRequestInstance()));
									requestParams.remove("checkSum");
									// 提取返回消息
									int statuscode = request
											.getHttpResponseStatusCode();
									long c = System.currentTimeMillis();
									if (statuscode == 200) {
										final String response = request
												.getHttpResponseString();
										FileUtil.putFileGzipContent(response,
												jsonCache);
										String checkPara = ToolsHelper
												.md5(response);
										// 写入签名时间与签名值
										srq.writeCache(HttpRequestIntentService.this.getBaseContext(),checkPara);
										// The cached copy was already delivered, so the fresh body
										// is sent again only while the caller's binder is still
										// alive.
										if (messenger.getBinder().isBinderAlive()) {
											HttpRequestIntentService.handlerData(
													page, messenger, response);
										}
									} else if (statuscode == 304) {
										// On 304 the cached copy stays as it is and nothing is
										// redelivered; the finally block releases the request as
										// well.
										request.release();
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Throwable e) {
									e.printStackTrace();
								} finally {
									request.release();
								}
							}
						});
				// Returning skips the network path below; the outer finally still releases the
				// unused outer request.
				return;
			}
			// Upload files are attached only on the network path, never to the background cache
			// refresh.
			if (srq.getUpFiles() != null) {
				// 设置POST附件数据
				request.setUploadFiles(srq.getUpFiles());
			}
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(
					request.getHttpRequestInstance()));
			responseString = request.getHttpResponseString();
			final int code = request.getHttpResponseStatusCode();
			Log.d("================code===" + code);
			long c = System.currentTimeMillis();
			Log.d("-------------------"+ sdf.format(new Date(c - d)));
			// A 200 body is delivered first and written to the cache afterwards on the application
			// executor, so delivery does not wait for disk I/O.
			if (code == 200) {
				HttpRequestIntentService.handlerData(page, messenger,
						responseString);
				if (srq.isCachable()) {
					// 获取返回消息同时，存储至本地缓存
					ShopApplication.getApplicationInstance().executeRunnable(
							new Runnable() {
								@Override
								public void run() {
									FileUtil.putFileGzipContent(responseString,
											jsonCache);
									String checkPara = ToolsHelper
											.md5(responseString);
									// 写入签名时间与签名值
									srq.writeCache(
											HttpRequestIntentService.this
													.getApplicationContext(),
											checkPara);
								}
							});
				}
			} else {
				// Non-200 bodies are still delivered, so the page decides how to show the error.
				HttpRequestIntentService.handlerData(page, messenger,
						responseString);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (responseString != null) {
								// Only logs data.message from the error body; a body without it
								// throws JSONException, which is printed.
								JSONObject jsonObject = new JSONObject(responseString);
								Log.d(jsonObject.getJSONObject(
										"data").getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (SocketTimeoutException e) {
			// This catch has to come before the IOException catch, because SocketTimeoutException
			// is a subclass of it. The Toast is posted to the main looper because the worker
			// thread has no Looper of its own.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "网络请求超时，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			});
		}
			catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return after a cache hit.
			request.release();
		}
	}

	/**
	 * Creates the class named by page.getCurrentClassName() through its no-arg constructor and
	 * copies the page id and identifier onto it. It binds respData, then sends getInstance() under
	 * "responsePage" in a Message with what 2 and arg1 -1. That class needs public setPageID(int),
	 * setPageIdentifer(String), bindPageResource(String) and getInstance(). A reflection or send
	 * failure is only printed, so the caller then gets no message.
	 */
	public static void handlerData(Page page, Messenger messenger,
			String respData) {
		// 获取反射类
		String className = page.getCurrentClassName();
		Bundle data = new Bundle();
		try {
			Class<?> PageClass = Class.forName(className);
			Object PageObject = PageClass.newInstance();

			Method setPageID = PageClass.getMethod("setPageID", int.class);
			Method setPageIdentifer = PageClass.getMethod("setPageIdentifer",
					String.class);
			Method bindPageResource = PageClass.getMethod("bindPageResource",
					String.class);
			Method getPageInstance = PageClass.getMethod("getInstance");

			// 设置返回值信息
			setPageID.invoke(PageObject, page.getPageID());
			setPageIdentifer.invoke(PageObject, page.getPageIdentifer());
			bindPageResource.invoke(PageObject, respData);

			// 获取返回页对象
			Page pageParcelable = (Page) getPageInstance.invoke(PageObject);

			data.putParcelable("responsePage", pageParcelable);
			Message msg = Message.obtain();
			msg.arg1 = -1;
			msg.what = 2;
			msg.setData(data);
			messenger.send(msg);// 发送消息
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
}
