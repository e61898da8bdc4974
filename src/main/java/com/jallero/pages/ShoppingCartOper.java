/*
 * Sends a cart operation for one SKU and amount as a blocking POST from the constructor, carrying
 * the user's login data and the cart id stored under "quote_id". When that stored id is null or
 * empty, it first records the current time as "quote_id_time". A 200 reply with a nested
 * "data.data" object saves the returned quote_id and keeps the raw response for getResult. Any
 * other status tries to read the server's message for getExceptionMsg.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartOper
{
	/**
	 * Stays 0 if no response arrived.
	 */
	private int codeId = 0;// 返回的HTTP状态码
	/**
	 * Set only for non-200 replies whose "data" carries a "message".
	 */
	private String exceptionMsg=null; 
	/**
	 * Holds the raw response text, set only on a 200 reply that carries a cart object; otherwise
	 * it stays null.
	 */
	private String result=null;
	private StoreHelper helper;
	public ShoppingCartOper()
	{

	}

	public ShoppingCartOper(Context ctx, int nums, String sku) throws JSONException
	{
		 helper = new  StoreHelper(ctx);
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("operCart");
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		DeviceInfo deviceInfo = new DeviceInfo(ctx);
		String req = deviceInfo.getBaseStr();
		String userId = String.valueOf(LoginPage.getUserid(ctx));
		req ="YOUR_REQ_TOKEN";
		srq.putParams("req", req);
		
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userId", "" +LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("token", LoginPage.getUserToken(ctx));		
		params.put("amount", "" + nums);
		params.put("sku", sku);
		// The current cart id is sent exactly as stored, so it may be null or empty on a first
		// operation.
		params.put("quote_id",helper.getString("quote_id"));
		
		// 还没有 quote_id 时记录创建时间
		if (helper.getString("quote_id") == null || helper.getString("quote_id").equals(""))
		{
			// The time is stamped before the request is sent, so it is written even if the request
			// then fails.
			helper.setLong("quote_id_time",System.currentTimeMillis());	
		}
		// A JSONException from serialising the params escapes the constructor, as declared, before
		// any HTTP call is made.
		srq.putParams("param", JsonUtil.MapToJSON(params));
		
		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());	
		try
		{
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));

			String responseMsg = request.getHttpResponseString();
			codeId = request.getHttpResponseStatusCode();
			if (codeId != 200)
			{
				// getJSONObject throws when "data" is absent; the Throwable branch below catches
				// that exception and exceptionMsg stays null.
				JSONObject data = new JSONObject(responseMsg).getJSONObject("data");
				if(data!=null && data.has("message"))
				{
					exceptionMsg = data.getString("message");
				}
			}else
			{
				JSONObject data = new JSONObject(responseMsg).getJSONObject("data");
				if(data.has("data")){
					JSONObject  cartObj = data.getJSONObject("data");
					// Storing the returned quote_id makes the next operation send this cart id and
					// skip the timestamp step above.
					helper.setString("quote_id", cartObj.getString("quote_id"));
					result = responseMsg;
				}				
			}

		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		

	}

	public int getCodeId()
	{
		return codeId;
	}

	public String getExceptionMsg()
	{
		return exceptionMsg;
	}
	public String getResult()
	{
		return result;
	}
	
}
