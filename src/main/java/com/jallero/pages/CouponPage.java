/*
 * Builds the coupon list request and turns its JSON reply into page resources. The constructor
 * only prepares a couponlist ServiceRequest and hands it to the Page base through
 * setRequestInstance. Sending it happens outside this class; bindPageResource then receives the
 * body. Each coupon becomes one Resource whose fields sit in a string map, and all of them are
 * stored under couponListInfo. data.message is kept for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponPage extends Page implements Page.BindResource<String>{
	/**
	 * Set before request() runs, since request() reads login details through it.
	 */
	private Context context;
	private String message;

	public CouponPage() {

	}

	public CouponPage(Context ctx){
		context=ctx;
		setPageID(21);
		setPageIdentifer("CouponPage");
		ServiceRequest request=new ServiceRequest();
		request.setScope("couponlist");
		request.setCachable(false);
		request(request);
	}
	/**
	 * Always asks for the first page: index 0, size 10, empty search word, sorted by createTime
	 * ascending, with fixed couponType and couponStatus.
	 */
	private void request(ServiceRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",LoginPage.getUserid(context));
		map.put("userName",LoginPage.getUsername(context));
		map.put("token", LoginPage.getUserToken(context));
		map.put("couponType", 2);
		map.put("couponStatus",0);
		map.put("searchWord", "");
		map.put("pageIndex",0);
		map.put("pageSize", 10);
		map.put("sortBy", "createTime");
		map.put("sortOrder", "ASC");
		try {
			// On JSONException param is left unset, yet the request is still registered below.
			request.putParams("param", JsonUtil.MapToJSON(map));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the token is left out of the logged parameters
		Map<String, Object> logMap = new HashMap<String, Object>(map);
		// The copy lets the token be dropped from the log without removing it from the map already
		// serialized into the request.
		logMap.remove("token");
		Log.i("优惠券列表请求参数："+logMap);
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String Json) {
		Log.i("优惠券列表返回json："+Json);
		// A fresh map on each bind means stale coupons never survive a later reply.
		resource=new HashMap<String, List<Resource>>();
		try {
			JSONObject js = new JSONObject(Json);
			JSONObject data = js.getJSONObject("data");
			// Without couponListInfo no key is stored, so readers of resource must allow for an
			// absent entry.
			if(data.has("couponListInfo")){
				JSONArray couponJs=data.getJSONArray("couponListInfo");
				int len=couponJs.length();
				List<Resource> couponList = new ArrayList<Resource>();
				for(int i=0;i<len;i++){
					Resource couponRes = new Resource();
					JSONObject couponJO = couponJs.getJSONObject(i);
					Map<String, Object> couponsData = new HashMap<String, Object>();
					com.jallero.pages.ResourceProperty couponProperty = new com.jallero.pages.ResourceProperty();
					// getString throws if any of these eight keys is missing; the list is then
					// never put, so one bad coupon empties the whole result.
					couponsData.put("couponNum",couponJO.getString("couponNum"));
					couponsData.put("name",couponJO.getString("name"));
					couponsData.put("content",couponJO.getString("content"));
					couponsData.put("description",couponJO.getString("description"));
					couponsData.put("condition",couponJO.getString("condition"));
					couponsData.put("time",couponJO.getString("time"));
					couponsData.put("status",couponJO.getString("status"));
					couponsData.put("type",couponJO.getString("type"));
					couponProperty.setMap(couponsData);
					couponRes.setProperty(couponProperty);
					couponList.add(couponRes);
				}
				resource.put("couponListInfo", couponList);
			}
			// Read independently of the list, so a reply can carry both coupons and a message.
			if(data.has("message")){
				message = data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Null until a reply containing data.message has been bound.
	 */
	public String getMessage() {
		return message;
	}
}
