/*
 * Sends the given delivery id, with the stored user id and name, as a POST to the DefaultAddress
 * scope, and on a 200 reply saves the returned user name, id and token locally. All work runs
 * inside the two-argument constructor: it fills a ServiceRequest, packs the user and address
 * fields into a JSON "param", executes it through the shared HTTP client, and records the status
 * code that getCode later reports.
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

public class SetDefaultAddressPage
{
	/**
	 * Stays 0 if a failure happens before the response status is read.
	 */
	private int codeId = 0;// HTTP返回码

	public SetDefaultAddressPage()
	{

	}

	/**
	 * The call runs synchronously here, so constructing this object waits for the whole network
	 * exchange.
	 */
	public SetDefaultAddressPage(Context ctx, String id) throws JSONException
	{
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("DefaultAddress");
		srq.setCachable(false);
		Map<String, Object> params = new HashMap<String, Object>();
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		DeviceInfo deviceInfo = new DeviceInfo(ctx);
		DeviceInfo dev = new DeviceInfo(ctx);
		String req = dev.getBaseStr();
		String userId = String.valueOf(LoginPage.getUserid(ctx));
		req = "YOUR_REQ_TOKEN";
		srq.putParams("req", req);
		params.put("userId", LoginPage.getUserid(ctx));
		params.put("userName", LoginPage.getUsername(ctx));
		params.put("deliverId", id);
		try
		{
			srq.putParams("param", JsonUtil.MapToJSON(params));
			HttpRequestInstance request = new HttpRequestInstance();
			request.setHttpRequestURL(srq.getScope());
			request.setHttpRequestMethod("POST");
			request.setHttpRequestParams(srq.getParam());

			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(
					request.getHttpRequestInstance()));

			String result = request.getHttpResponseString();
			codeId = request.getHttpResponseStatusCode();
			// Only a 200 status updates storage; any other code leaves stored values unchanged.
			if (codeId == 200)
			{
				JSONObject obj = new JSONObject(result);
				JSONObject jo = obj.getJSONObject("data");
				StoreHelper store = new StoreHelper(ctx);
				// Values are written in order, so a missing later key throws after earlier ones
				// are already saved.
				store.setString("userName", jo.getString("userName"));
				store.setInteger("userId", jo.getInt("userId"));
				store.setString("token", jo.getString("token"));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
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

	public int getCode()
	{
		return codeId;
	}

}
