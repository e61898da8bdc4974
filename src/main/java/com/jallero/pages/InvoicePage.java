/*
 * Submits a customer's invoice details in a POST as soon as the object is built, and records the
 * HTTP status code. Unlike the page classes, it parses no reply body and never goes through Page.
 * The constructor fills the params from the OrderInvoice and the user token, then sends the
 * request. getCodeId reads the stored result.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.Order;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

// 客户发票信息 发票
public class InvoicePage{

	/**
	 * Stays 0 whenever the request throws, so 0 means no response was received.
	 */
	private int code = 0;
	public InvoicePage() {}
	
	public InvoicePage(Context ctx, Order.OrderInvoice invoice) throws JSONException {
		
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("custinvoice");
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceType", invoice.getInvoiceType());
		params.put("invoiceTitle", invoice.getInvoiceTitleID());
		params.put("invoiceName", invoice.getTitle());
		params.put("invoiceContent", invoice.getContent());
		// An id of -1 leaves invoiceID out of the params entirely.
		if (invoice.getInvoiceID() != -1){
			params.put("invoiceID", invoice.getInvoiceID());
		}
		params.put("token", LoginPage.getUserToken(ctx));
		new DeviceInfo(ctx).getBaseStr();
		LoginPage.getUserid(ctx);
		srq.putParams("req", "YOUR_REQUEST_KEY");
		// The collected map is serialized to JSON as the single "param" value.
		srq.putParams("param", JsonUtil.MapToJSON(params));
		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());
		try {
			// HttpClient.execute blocks the calling thread until the response arrives.
			request.setHttpResponse(HttpClientHelper.getHttpClient()
					.execute(request.getHttpRequestInstance()));
			// Both branches store the status, e.g. 200 on success or 500 on a server error.
			if (request.getHttpResponseStatusCode() == HttpStatus.SC_OK) {
				code = request.getHttpResponseStatusCode();

			} else {
				code = request.getHttpResponseStatusCode();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getCodeId(){
		return code;
	}
	
}
