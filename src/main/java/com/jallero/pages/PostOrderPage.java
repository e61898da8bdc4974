/*
 * Submits an order built from an Order object and reads back its number, passcode and amount. The
 * constructor assembles the param by string concatenation from the order's JSON, its fingerprint,
 * and the quote_id and couponCode strings held by StoreHelper. bindPageResource stores the
 * returned order under "order". getResult exposes either the server message or a local failure
 * text.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.trade.Order;
import com.jallero.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderPage extends Page implements Page.BindResource<String> {

	/**
	 * This private field hides the inherited context: the constructor sets this one, while
	 * setContext changes only the inherited one.
	 */
	private Context context;
	private String erroInfo;
	
	public PostOrderPage(){
	}
	public PostOrderPage(Context ctx,Order params){
		context = ctx;
		ServiceRequest request = null;
		this.setPageID(Page.DETAILPAGE);
		this.setPageIdentifer("PostOrder");
		request = new ServiceRequest();
		request.setScope("postorder");
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		DeviceInfo deviceInfo = new DeviceInfo(context);
		deviceInfo.getBaseStr();
		StoreHelper storeHelper = new StoreHelper(context);
		String userid = String.valueOf(LoginPage.getUserid(context));
		request.putParams("req", "YOUR_REQ_TOKEN");
		try {
			// Produces {"order":<order JSON>,"fingerPrint":"…","quote_id":"…","coupon":"…"}; if
			// toJSONString throws, param is left unset but the request is still attached.
			request.putParams("param","{\"order\":"+params.toJSONString()+
					",\"fingerPrint\":\""+ params.getFingerPrint() +"\",\"quote_id\":\""+storeHelper.getString("quote_id")+
					"\",\"coupon\":\""+storeHelper.getString("couponCode")+"\"}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("提交订单请求参数："+request.getParam());
		this.setRequestInstance(request);
	}
	@Override
	public void bindPageResource(String Json) {
		Log.i("提交订单返回json："+Json);
		// A null reply sets the failure text and returns before resource is touched, so results
		// from an earlier call stay.
		if(Json==null){
			erroInfo = "订单提交失败";
			return;
		}
		resource = new HashMap<String, List<Resource>>();
		JSONObject data;
		try {
			// Requires a top-level "data" object. For example, data
			// {"orderNum":"A1","passcode":"9","orderAmount":"10.00"} yields one Resource under
			// "order" whose map holds those three strings; passcode and orderAmount must be
			// present once orderNum is.
			data = new JSONObject(Json).getJSONObject("data");
			if(data.has("orderNum")){
				List<Resource> orderList = new ArrayList<Resource>();
				Resource res = new Resource();
				 ResourceProperty t = new ResourceProperty();
				 Map<String,Object> map=new HashMap<String, Object>();
				 map.put("orderNum", data.getString("orderNum"));
				 map.put("passcode", data.getString("passcode"));
				 map.put("orderAmount", data.getString("orderAmount"));
				 t.setMap(map);
				 res.setProperty(t);
				 orderList.add(res);
				 resource.put("order", orderList);
			}
			if(data.has("message")){
				erroInfo = data.getString("message");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the server message or the null-reply text, and null while neither has been set.
	 */
	public String getResult(){
		return erroInfo;
	}
}
