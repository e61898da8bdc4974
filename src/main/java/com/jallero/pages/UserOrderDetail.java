/*
 * Loads one order's details for the logged-in user and splits the reply into separate resource
 * lists for totals, delivery address, payment, products, shipping, status and promotion. The
 * constructor builds an orderdetail request whose param JSON carries the user id, name, token and
 * order id. bindPageResource parses the data object block by block; each block is guarded by has()
 * on its key and puts a list under a resource key. Each single-object block yields a one-entry
 * list, and only products yields one entry per array element.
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

public class UserOrderDetail extends Page implements
		Page.BindResource<String> {

	public UserOrderDetail() {

	}

	/**
	 * No setCachable call is made here, so the request keeps whatever ServiceRequest uses by
	 * default.
	 */
	public UserOrderDetail(Context ctx, String orderId) {
		try {
			setPageID(14);
			ServiceRequest request = new ServiceRequest();
			request.setScope("orderdetail");
			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userId", LoginPage.getUserid(ctx));
			param.put("userName", LoginPage.getUsername(ctx));
			param.put("token", LoginPage.getUserToken(ctx));
			param.put("orderId", orderId);

			// The JSON string is built before the log copy drops the token, so the request itself
			// keeps it. If MapToJSON throws, the exception is printed and no request instance is
			// set.
			request.putParams("param", JsonUtil.MapToJSON(param));
			// the user token is kept out of the log
			Map<String, Object> logParam = new HashMap<String, Object>(param);
			logParam.remove("token");
			Log.i("======订单详情请求参数：=" + logParam);
			setRequestInstance(request);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String message;

	@Override
	public void bindPageResource(String data) {
		Log.i("订单详情返回json：" + data);
		// Each block writes into the inherited resource map without creating a new one first, so
		// keys missing from this reply keep whatever an earlier bind stored.
		try {
			// If data is missing, getJSONObject throws and the empty catch below ends the call
			// with nothing logged. In general, a JSONException keeps every block put before it and
			// skips the rest.
			JSONObject jsonData = new JSONObject(data);
			jsonData = jsonData.getJSONObject("data");
			if (jsonData != null) {	

				// totalAmount alone gates this block, yet all five fields are then required. The
				// list goes under orderInfo, which is not the name of a JSON key.
				if (jsonData.has("totalAmount")) {
                    List<Resource> orderInfoList = new ArrayList<Resource>();
					com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("totalAmount", jsonData.getString("totalAmount"));
					info.put("couponMessage", jsonData.getString("couponMessage"));
					info.put("serviceCharge", jsonData.getString("serviceCharge"));
					info.put("giftsMessage", jsonData.getString("giftsMessage"));
					info.put("orderId", jsonData.getString("orderId"));
					t.setMap(info);
					// This local named resource shadows the inherited field, which is why the put
					// below goes through this.resource.
					Resource resource = new Resource();
					resource.setProperty(t);
					orderInfoList.add(resource);
					this.resource.put("orderInfo", orderInfoList);
				}
				// All fourteen address fields are read as strings and kept under the same names.
				// One missing field throws and ends parsing here.
				if (jsonData.has("delivery")) {
					JSONObject addObject = jsonData
							.getJSONObject("delivery");
					List<Resource> addressList = new ArrayList<Resource>();
					Resource addRes = new Resource();
					com.jallero.pages.ResourceProperty addressProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> address = new HashMap<String, Object>();
					address.put("provinceName", addObject.getString("provinceName"));
					address.put("provinceId", addObject.getString("provinceId"));
					address.put("cityName", addObject.getString("cityName"));
					address.put("cityId", addObject.getString("cityId"));
					address.put("districtName", addObject.getString("districtName"));
					address.put("districtId", addObject.getString("districtId"));
					address.put("tel", addObject.getString("tel"));
					address.put("email", addObject.getString("email"));
					address.put("street", addObject.getString("street"));
					address.put("passcode", addObject.getString("passcode"));
					address.put("consignee", addObject.getString("consignee"));
					address.put("zipCode", addObject.getString("zipCode"));
					address.put("mobile", addObject.getString("mobile"));
					address.put("isCancel", addObject.getString("isCancel"));
					addressProperty.setMap(address);
					addRes.setProperty(addressProperty);
					addressList.add(addRes);
					resource.put("delivery",addressList);
				}
				// paymentId is stored as an Integer and online as a Boolean, so readers must cast
				// by type rather than treat every value as a String.
				if (jsonData.has("payments")) {
					JSONObject paymentObject = jsonData
							.getJSONObject("payments");
					List<Resource> paymentList = new ArrayList<Resource>();
					Resource paymentRes = new Resource();
					com.jallero.pages.ResourceProperty paymentProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> payment = new HashMap<String, Object>();
					payment.put("paymentId", paymentObject.getInt("paymentId"));
					payment.put("paymentSum", paymentObject.getString("paymentSum"));
					payment.put("online", paymentObject.getBoolean("online"));
					payment.put("paymentName", paymentObject.getString("paymentName"));
					paymentProperty.setMap(payment);
					paymentRes.setProperty(paymentProperty);
					paymentList.add(paymentRes);
					resource.put("payments", paymentList);
				}
				if (jsonData.has("products")) {
					List<Resource> productList = new ArrayList<Resource>();
					JSONArray productArray = jsonData
							.getJSONArray("products");
					// For an array of two products, the list under products has two entries, each
					// a map of eight string fields read from the matching element.
					for (int i = 0; i < productArray.length(); i++) {
						Resource productRes = new Resource();
						com.jallero.pages.ResourceProperty productProperty = new com.jallero.pages.ResourceProperty();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("productId", productArray.getJSONObject(i)
								.getString("productId"));
						map.put("productName", productArray.getJSONObject(i)
								.getString("productName"));
						map.put("qty", productArray.getJSONObject(i)
								.getString("qty"));
						map.put("specLabel", productArray.getJSONObject(i)
								.getString("specLabel"));
						map.put("productImageUrl", productArray.getJSONObject(i)
								.getString("productImageUrl"));
						map.put("skuCode", productArray.getJSONObject(i)
								.getString("skuCode"));
						map.put("salePrice", productArray.getJSONObject(i)
								.getString("salePrice"));
						map.put("productColor", productArray.getJSONObject(i)
								.getString("productColor"));
						
						productProperty.setMap(map);
						productRes.setProperty(productProperty);
						productList.add(productRes);
					}
					resource.put("products", productList);
				}
				// shippingId and freeFeeLimit are stored as Integers and isCod as a Boolean, while
				// shippingFee stays a String.
				if (jsonData.has("shippings")) {
					JSONObject shippingObject = jsonData
							.getJSONObject("shippings");
					List<Resource> shippingList = new ArrayList<Resource>();
					Resource shippingRes = new Resource();
					com.jallero.pages.ResourceProperty shippingProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> shipping = new HashMap<String, Object>();
					shipping.put("shippingId", shippingObject.getInt("shippingId"));
					shipping.put("shippingName", shippingObject.getString("shippingName"));
					shipping.put("shippingFee", shippingObject.getString("shippingFee"));
					shipping.put("freeFeeLimit", shippingObject.getInt("freeFeeLimit"));
					shipping.put("isCod", shippingObject.getBoolean("isCod"));
					shippingProperty.setMap(shipping);
					shippingRes.setProperty(shippingProperty);
					shippingList.add(shippingRes);
					
					resource.put("shippings",shippingList );
				}
				// pay_status and deliver_status are read as ints, while order_status is read as a
				// string. The inner key repeats the outer one.
				if (jsonData.has("order_status")) {
					JSONObject orderStatusObj = jsonData.getJSONObject("order_status");
					List<Resource> orderStatusList = new ArrayList<Resource>();
					Resource statusRes = new Resource();
					com.jallero.pages.ResourceProperty statusProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> status = new HashMap<String, Object>();
					status.put("pay_status", orderStatusObj.getInt("pay_status"));
					status.put("deliver_status", orderStatusObj.getInt("deliver_status"));
					status.put("order_status", orderStatusObj.getString("order_status"));
					statusProperty.setMap(status);
					statusRes.setProperty(statusProperty);
					orderStatusList.add(statusRes);
					
					resource.put("order_status",orderStatusList );
				}
				// The key discountAmout is read with this spelling, so the server field and any
				// reader of the map must use it as it stands.
				if (jsonData.has("promotion")) {
					JSONObject promotionObj = jsonData.getJSONObject("promotion");
					List<Resource> promotionList = new ArrayList<Resource>();
					Resource promotionRes = new Resource();
					com.jallero.pages.ResourceProperty promotionProperty = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("promotionId", promotionObj.getString("promotionId"));
					map.put("promotionName", promotionObj.getString("promotionName"));
					map.put("promotionType", promotionObj.getString("promotionType"));
					map.put("discountAmout", promotionObj.getString("discountAmout"));
					map.put("relativeProducts", promotionObj.getString("relativeProducts"));
					
					promotionProperty.setMap(map);
					promotionRes.setProperty(promotionProperty);
					promotionList.add(promotionRes);
					resource.put("promotion", promotionList);
				}
				// message is read last, so an exception in any earlier block leaves it holding its
				// previous value.
				if (jsonData.has("message")) {
					message = jsonData.getString("message");
				}
			}
		} catch (JSONException e) {
		}
	}

	public String getMessage() {
		return message;
	}
}
