/*
 * Submits a quick purchase of a given amount of one product for the logged-in user and reads the
 * created order from the reply. The constructor only prepares an uncached "easyBuy" request
 * carrying the user id, name, token, amount and productId. bindPageResource then stores the order
 * id and pay status as resource lists and shows any server message as a failure toast.
 */
package com.jallero.pages;

import android.content.Context;
import android.widget.Toast;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitEasyPurchase extends Page implements Page.BindResource<String>{

	private String message;
	
	public CommitEasyPurchase(){super();}
	
	/**
	 * Unlike the other pages here, no page id is set before the request is stored.
	 */
	public CommitEasyPurchase(Context cxt, int amount, int productId){
		try{
			ServiceRequest request = new ServiceRequest();
			request.setScope("easyBuy");
			request.setCachable(false);
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", LoginPage.getUserid(cxt));
			params.put("userName", LoginPage.getUsername(cxt));
			params.put("token", LoginPage.getUserToken(cxt));
			params.put("amount", amount);
			params.put("productId", productId);
			request.putParams("param", JsonUtil.MapToJSON(params));
			this.setRequestInstance(request);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void bindPageResource(String resourceData) {
		resource = new HashMap<String, List<Resource>>();
		try{
			JSONObject data = new JSONObject(resourceData).getJSONObject("data");
			if(data != null){
				// 解析订单编号
				if(data.has("orderId") && data.getString("orderId") != null){
					List<Resource> orderIdlist = new ArrayList<Resource>();
					Resource orderIdRes = new Resource();
					ResourceProperty t_orderIdList = new ResourceProperty();
					t_orderIdList.setLink(data.getString("orderId"));
					orderIdRes.setProperty(t_orderIdList);
					orderIdlist.add(orderIdRes);
					resource.put("orderId", orderIdlist);
					
					List<Resource> payStatuslist = new ArrayList<Resource>();
					Resource	payStatusRes = new Resource();
					ResourceProperty t_payStatusList = new ResourceProperty();
					t_payStatusList.setInt(data.getInt("payStatus"));
					payStatusRes.setProperty(t_payStatusList);
					payStatuslist.add(payStatusRes);
					resource.put("payStatus", payStatuslist);
					
				}
				// The message is kept and toasted whenever the key is present, even in a reply
				// that also carries an order id.
				if(data.has("message")){
					message = data.getString("message");
					if(data.getString("message")!= null)
						Toast.makeText(context, "提交订单失败:"+data.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "提交订单失败！", Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

}
