/*
 * Places the same quick-purchase order as the easyBuy page request, but sends it at once in a
 * synchronous POST inside the constructor and keeps only the returned order id. The param carries
 * the user's id, name and token from LoginPage together with the amount and product id. getOrderId
 * returns that id, or null when no order was created.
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

public class CommitEasybuyOrder {

	/**
	 * Null until a reply's data object has an orderId; every failure path, thrown exceptions
	 * included, leaves it null.
	 */
	private String orderId = null;
	private String responseMsg;
	
	public CommitEasybuyOrder(){}
	
	public CommitEasybuyOrder(Context cxt, int amount, int productId) throws JSONException{
		ServiceRequest srq = new ServiceRequest();
		srq.setScope("easyBuy");
		srq.setCachable(false);
		srq.putParams("api", "YOUR_API_KEY");
		srq.putParams("ver", "1.0");
		Map<String, Object> params = new HashMap<String, Object>() ;
		params.put("userId", LoginPage.getUserid(cxt));
		params.put("userName", LoginPage.getUsername(cxt));
		params.put("token", LoginPage.getUserToken(cxt));
		params.put("amount",amount);
		params.put("productId", productId);
		new DeviceInfo(cxt).getBaseStr();
		LoginPage.getUserid(cxt);
		srq.putParams("req", "YOUR_REQ_KEY");
		 srq.putParams("param",JsonUtil.MapToJSON(params));
		  
		 HttpRequestInstance request = new HttpRequestInstance() ;
		 request.setHttpRequestURL(srq.getScope()) ;
		 request.setHttpRequestMethod("POST") ;
		 request.setHttpRequestParams(srq.getParam()) ;
		
		try{
			request.setHttpResponse(HttpClientHelper.getHttpClient().execute(request.getHttpRequestInstance()));
			responseMsg = request.getHttpResponseString() ;
			// The HTTP status is not read here; the body alone decides, so any reply whose data
			// object holds orderId counts as a created order.
			if(responseMsg != null){
				JSONObject data = new JSONObject(responseMsg).getJSONObject("data") ;
				if(data != null){
					if(data.has("orderId")){
						if(data.getString("orderId") != null) {
							orderId = data.getString("orderId") ;
						}
					}else{
						orderId = null ;
						if(data.has("message")){
							Toast.makeText(cxt, "提交订单失败："+data.getString("message"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(cxt, "提交订单失败,请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(cxt, "提交订单失败,请重试！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(cxt, "提交订单失败,请重试！", Toast.LENGTH_SHORT).show(); 
			}
		}catch(ClientProtocolException e){
            e.printStackTrace(); 
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();      
        } catch(IOException e) {
            e.printStackTrace();
        } catch(Throwable e) {
           e.printStackTrace();
        }
	}

	public String getOrderId() {
		return orderId;
	}
}
