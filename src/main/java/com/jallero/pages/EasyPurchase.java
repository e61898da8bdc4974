/*
 * Saves the user's easy-buy settings (delivery address id, shipping id, invoice id and an on/off
 * flag) with one POST made entirely inside the constructor, and records the HTTP status for
 * getCode to return afterwards. The request is built as a ServiceRequest, copied into an
 * HttpRequestInstance and executed through the client returned by HttpClientHelper. On a non-200
 * status a short toast shows the server's data.message, or a retry prompt when the body is null.
 * Exceptions are printed, and one thrown before a status is read leaves codeId at 0.
 */
package com.jallero.pages;

import android.content.Context;
import android.widget.Toast;

import com.jallero.core.HttpClientHelper;
import com.jallero.core.HttpRequestInstance;
import com.jallero.core.ServiceRequest;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyPurchase {
	
    private String responseMsg;
    /**
     * HTTP status of the request; it stays 0 after the no-argument constructor or when the call
     * fails before a status is read.
     */
    private int codeId=0 ;

	public EasyPurchase() {

	}
	
	public EasyPurchase(Context ctx,int deliverId,int shippingId,int invoiceId,boolean useFlg) throws JSONException{
		
		ServiceRequest srq = new ServiceRequest();
		
		/** 轻松购设置API**/
		srq.setScope("setEasyBuyConfig");
		srq.setCachable(false);
		
		srq.putParams("api", "YOUR_API_ID");
		srq.putParams("ver", "1.0");
		// The logged-in user's id, name and token from LoginPage go into the same param object as
		// the three ids and useFlg. JsonUtil.MapToJSON below is where the constructor's declared
		// JSONException can come from.
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("userId", LoginPage.getUserid(ctx));
		map.put("userName", LoginPage.getUsername(ctx));
		map.put("token", LoginPage.getUserToken(ctx));
		map.put("deliverId", deliverId);
		map.put("shippingId", shippingId);
		map.put("invoiceId", invoiceId);
		map.put("useFlg", useFlg);
		
		/**加密串**/
		DeviceInfo device = new DeviceInfo(ctx);
		device.getBaseStr();
		LoginPage.getUserid(ctx);
		srq.putParams("req", "YOUR_REQ_SIGNATURE");
		srq.putParams("param", JsonUtil.MapToJSON(map));
	
		HttpRequestInstance request = new HttpRequestInstance();
		request.setHttpRequestURL(srq.getScope());
		request.setHttpRequestMethod("POST");
		request.setHttpRequestParams(srq.getParam());

	
		try {
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			 // The body is read before the status check so that the failure branch can parse it.
			 responseMsg = request.getHttpResponseString();
             if (request.getHttpResponseStatusCode() == 200){
            	 codeId=request.getHttpResponseStatusCode();
             }else{
            	 codeId=request.getHttpResponseStatusCode();
            	 if (responseMsg != null) {
    					// The error body must hold a data object with a message key. If either is
    					// missing, the JSONException lands in the Throwable handler and no toast
    					// is shown.
    					JSONObject data = (new JSONObject(responseMsg)).getJSONObject("data");
    					Toast.makeText(ctx, "保存轻松购设置失败：" + data.getString("message"), Toast.LENGTH_SHORT).show();
    					
    				} else {
    					Toast.makeText(ctx, "保存轻松购设置失败" + ",请重试!",Toast.LENGTH_SHORT).show();
    				}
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
	/**
	 * 200 after a completed exchange, another HTTP status on failure, 0 if no status was read.
	 */
	public int getCode(){
		
		return codeId;
		
	}

}
