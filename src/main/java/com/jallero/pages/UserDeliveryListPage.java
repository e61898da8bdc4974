/*
 * Fetches the user's delivery address list and turns the reply into resource lists for the
 * addresses and for paging counters. The constructor wraps userDelivery.toString() as the param of
 * a non-cacheable deliver request and logs it. bindPageResource then replaces the resource map and
 * fills it section by section from the data object. Fields holds key names for address data.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.UserDelivery;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 地址管理列表Page对象
 * 
 * 
 */
public class UserDeliveryListPage extends Page implements
		Page.BindResource<String> {

	public UserDeliveryListPage() {
	}

	public UserDeliveryListPage(Context ctx,UserDelivery userDelivery) {
		setPageID(15);
		ServiceRequest request = new ServiceRequest();
		request.setScope("deliver");
		request.setCachable(false);
		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		request.putParams("param",userDelivery.toString());
		Log.i("地址管理列表请求参数：" +  request.getParam());
		setRequestInstance(request);
	}

	/** 返回信息 */
	private String message;

	@Override
	public void bindPageResource(String data) {
		Log.i("地址管理列表返回json：" +  data);
		// A fresh map is made on each call, so sections absent from this reply do not linger from
		// an earlier one.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject jsonData = new JSONObject(data);
			jsonData = jsonData.getJSONObject("data");
			// Each address object becomes its own Resource through JsonUtil.JSONObjectToMap. For a
			// reply with three addresses, the list under addressList has three entries in array
			// order. An empty array still puts an empty list.
			if(jsonData.has("addressList")){
				JSONArray deliveries = jsonData.getJSONArray("addressList");
				int deliveryLen = deliveries.length();
				// 设置逐行显示的数据
				List<Resource> deliveriesList = new ArrayList<Resource>();
				for (int i = 0; i < deliveryLen; i++) {
					Resource deliveryRes = new Resource();
					com.jallero.pages.ResourceProperty t_delivery = new com.jallero.pages.ResourceProperty();
					Map<String, Object> deliveryMap = JsonUtil.JSONObjectToMap(deliveries
							.getJSONObject(i));
					t_delivery.setMap(deliveryMap);
					deliveryRes.setProperty(t_delivery);
					deliveriesList.add(deliveryRes);
				}
				resource.put("addressList", deliveriesList);
			}
			// Only pageIndex gates this block, but pageCount and totalCount are then required. If
			// either is missing, getInt throws, which also skips message, while the addressList
			// entry already stored stays.
			if(jsonData.has("pageIndex")){
				List<Resource> deliverytCountList = new ArrayList<Resource>();
				com.jallero.pages.ResourceProperty t_deliverycount = new com.jallero.pages.ResourceProperty();
				Map<String, Object> deliveryCounts = new HashMap<String, Object>();
				deliveryCounts.put("pageIndex", jsonData.getInt("pageIndex"));
				deliveryCounts.put("pageCount", jsonData.getInt("pageCount"));
				deliveryCounts.put("totalCount", jsonData.getInt("totalCount"));
				t_deliverycount.setMap(deliveryCounts );
				Resource deliveryCountRes = new Resource();
				deliveryCountRes.setProperty(t_deliverycount);
				deliverytCountList.add(deliveryCountRes);
				resource.put("deliveryCount", deliverytCountList);
			}
			if(jsonData.has("message")){
				message = jsonData.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 返回信息 */
	public String getMessage() {
		return message;
	}

	/** 常量定义 */
	public static final class Fields {
		/** 省份名称 */
		public static final String DELIVERY_PROVINCENAME = "provinceName";
		/** 省份ID */
		public static final String DELIVERY_PROVINCEID = "provinceId";
		/** 城市ID */
		public static final String DELIVERY_CITYID = "cityId";
		/** 城市名 */
		public static final String DELVERY_CITYNAME = "cityName";
		/** 分区ID */
		public static final String DELIVERY_DISTRICTID = "districtId";
		/** 分区名 */
		public static final String DELIVERY_DISTRICTNAME = "districtName";
		/** 电话 */
		public static final String DELIVERY_TEL = "tel";
		/** 街道 */
		public static final String DELIVERY_STREET = "street";
		/** 邮政编码 */
		public static final String DELIVERY_ZIPCODE = "zipCode";
		/** 收货人 */
		public static final String DELIVERY_CONSIGNESS = "consignee";
		/** 手机号码 */
		public static final String DELIVERY_MOBILE = "mobile";

	}
}
