/*
 * Builds the checkout-info request for the products in an order and parses the checkout summary
 * the server returns. The constructor chooses between two param bodies based on
 * LoginPage.getUserid. A non-zero user id sends type 0 with the stored coupon code and the stored
 * deliveryId as addressId. Id 0 sends type 1 with a userInfo object built from the address fields
 * kept in StoreHelper, and addressId 0. bindPageResource fills the "info", "productList" and
 * "payType" resources, builds an AddressInfo from data.addressInfo and keeps data.message, the
 * last two being exposed by the getters.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.trade.AddressInfo;
import com.jallero.trade.Product;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayAccount extends Page implements Page.BindResource<String> {

	/**
	 * Null until a reply containing data.addressInfo is bound. A later reply without that key
	 * leaves the previous object in place.
	 */
	private AddressInfo addressInfo;
	private String message;

	public GetPayAccount(){
		
	}
	
	/** 结算中心页面请求对象**/
	
	public GetPayAccount(Context cxt,Product[] orderProduct){
		try {
			ServiceRequest request = new ServiceRequest();

			request.setScope("checkoutInfo");
			request.setCachable(false);

			request.putParams("api", "YOUR_API_ID");
			request.putParams("ver", "1.0");
			/** 设置用户优惠券号码**/
			StoreHelper storeHelper = new StoreHelper(cxt);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", LoginPage.getUserid(cxt));
			map.put("type", 0);
			map.put("data", JsonUtil.BeanArrayToJSON(orderProduct));
			map.put("addressId", 0);
			
			// the coupon code is quoted so it cannot break the JSON
			if (LoginPage.getUserid(cxt) != 0) {
				// The body is built by concatenation. For example, user 42, coupon AB1 and
				// deliveryId 7 give
				// {"userId":42,"type":0,"coupon":"AB1","addressId":7,"data":[...]}. The
				// BeanArrayToJSON result is inserted as-is, so it must already be JSON text.
				request.putParams("param",
						"{\"userId\":" + LoginPage.getUserid(cxt)
								+ ",\"type\":" + 0 + ",\"coupon\":"
								+ JSONObject.quote(storeHelper.getString("couponCode"))
								+ ",\"addressId\":"
								+ storeHelper.getInteger("deliveryId")
								+ ",\"data\":"+JsonUtil.BeanArrayToJSON(orderProduct)+"}");
			} else {
				// The same stored values are written under several keys (cityid and cityId,
				// provinceid and provinceId, name and userName, phone and mobile), and deliveryId
				// takes the stored areaId. The map is serialized by MapToJSON into the userInfo
				// field.
				HashMap<String,Object> mapStringObjectMap=new HashMap<String, Object>();
				mapStringObjectMap.put("cityName", storeHelper.getString("City"));
				mapStringObjectMap.put("districtName", storeHelper.getString("area"));
				mapStringObjectMap.put("mobile", storeHelper.getString("mobilePhone"));
				mapStringObjectMap.put("cityid", storeHelper.getInteger("cityId"));
				mapStringObjectMap.put("zipCode", storeHelper.getString("zipCode"));
				mapStringObjectMap.put("provinceName",storeHelper.getString("Province"));
				mapStringObjectMap.put("cityId", storeHelper.getInteger("cityId"));
				mapStringObjectMap.put("street", storeHelper.getString("address"));
				mapStringObjectMap.put("deliverId", 0);
				mapStringObjectMap.put("districtId", storeHelper.getInteger("areaId"));
				mapStringObjectMap.put("deliveryId", storeHelper.getInteger("areaId"));
				mapStringObjectMap.put("provinceId", storeHelper.getInteger("provinceId"));
				mapStringObjectMap.put("userName",storeHelper.getString("consigneeName"));
				mapStringObjectMap.put("phone", storeHelper.getString("mobilePhone"));
				mapStringObjectMap.put("addressDetail", storeHelper.getString("address"));
				mapStringObjectMap.put("name",storeHelper.getString("consigneeName"));
				mapStringObjectMap.put("provinceid", storeHelper.getInteger("provinceId"));
				mapStringObjectMap.put("email", storeHelper.getString("e_mail"));
			
				request.putParams("param",
						"{\"userId\":" + LoginPage.getUserid(cxt)
								+ ",\"userInfo\":"
								+JsonUtil.MapToJSON(mapStringObjectMap)
								+",\"type\":" + 1
								+",\"coupon\":"+JSONObject.quote(storeHelper.getString("couponCode"))
								+ ",\"addressId\":0,\"data\":" + JsonUtil.BeanArrayToJSON(orderProduct)+"}");
			}
			// Logs the final param string, including the coupon and, for id 0, the contact fields.
			Log.i("结算中心请求参数："+request.getParam());
			setRequestInstance(request);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindPageResource(String data) {
		
		Log.i("结算中心返回json："+data);
		this.resource=new HashMap<String, List<Resource>>();
		
		try {
			JSONObject jsonobject=(new JSONObject(data)).getJSONObject("data");
			if(jsonobject!=null){
			 if (jsonobject.has("totalPay")) {
				 List<Resource> info = new ArrayList<Resource>();

					Resource infoRes = new Resource();
					PageProperty pageProperty = new PageProperty();
					Map<String,Object> map=new HashMap<String, Object>();
					// totalPay uses get and is guaranteed by the has check above. The other five
					// use opt, so a missing field is stored as a null value under its key.
					map.put("totalPay", jsonobject.get("totalPay"));
					map.put("totalAmount", jsonobject.opt("totalAmount"));
					map.put("discountAmount",jsonobject.opt("discountAmount"));
					map.put("serviceCharge", jsonobject.opt("serviceCharge"));
					map.put("freight", jsonobject.opt("freight"));
					map.put("giftsMessage", jsonobject.opt("giftsMessage"));
					pageProperty.setMap(map);

					infoRes.setProperty(pageProperty);
					info.add(infoRes);
					resource.put("info", info);
				}
			 
			 if(jsonobject.has("productList")){
				 JSONArray productArray=jsonobject.getJSONArray("productList");
				 List<Resource> productListList = new ArrayList<Resource>();
				 int cat = productArray.length();
				 // An empty productList still stores an empty list, so a present-but-empty key can
				 // be told apart from an absent one.
				 if (cat != 0) {
				 for(int j=0;j<cat;j++){
					 Resource subRes = new Resource();
					 JSONObject subCatObj = productArray.getJSONObject(j);
					 PageProperty subProperty = new PageProperty();
					 Map<String,Object> hashMap = new HashMap<String, Object>();
					 // optString never throws: a missing field becomes "" and a number becomes
					 // text, e.g. productNum 2 becomes "2".
					 hashMap.put("productId", subCatObj.optString("productId"));
					 hashMap.put("sku", subCatObj.optString("sku"));
					 hashMap.put("productNum", subCatObj.optString("productNum"));
					 hashMap.put("productPrice", subCatObj.optString("productPrice"));
					 subProperty.setMap(hashMap);
					 subRes.setProperty(subProperty);
					 productListList.add(subRes);
				 }
				 
				 }
				 resource.put("productList", productListList);
			 }
			 if(jsonobject.has("payType")){
				 JSONArray payType=jsonobject.getJSONArray("payType");
				 List<Resource> payTypeList = new ArrayList<Resource>();
				 int cat = payType.length();
				 if (cat != 0) {
				 for(int j=0;j<cat;j++){
					 Resource subRes = new Resource();
					 JSONObject subCatObj = payType.getJSONObject(j);
					 PageProperty subProperty = new PageProperty();
					 // The payment name goes in text and its id in link, both as strings, e.g.
					 // payTypeId 3 becomes "3".
					 subProperty.setText(subCatObj.optString("payType"));
					 subProperty.setLink(subCatObj.optString("payTypeId"));
					 subRes.setProperty(subProperty);
					 payTypeList.add(subRes);
				 }
				 
				 }
				 resource.put("payType", payTypeList);
			 }
			 if(jsonobject.has("addressInfo")){

					JSONObject jsonObj = jsonobject.getJSONObject("addressInfo");
					addressInfo = new AddressInfo();
					// Every address field is read with optString, so an absent field becomes ""
					// instead of ending the bind.
					addressInfo.setAddressId(jsonObj.optString("addressId"));
					addressInfo.setName(jsonObj.optString("name"));
					addressInfo.setPhone(jsonObj.optString("phone"));
					addressInfo.setPlane(jsonObj.optString("plane"));
					addressInfo.setEmail(jsonObj.optString("email"));
					addressInfo.setProvince(jsonObj.optString("province"));
					addressInfo.setProvinceId(jsonObj.optString("provinceId"));
					addressInfo.setCity(jsonObj.optString("city"));
					addressInfo.setCityId(jsonObj.optString("cityId"));
					addressInfo.setArea(jsonObj.optString("area"));
					addressInfo.setAreaId(jsonObj.optString("areaId"));
					addressInfo.setAddress(jsonObj.optString("address"));
					addressInfo.setZipCode(jsonObj.optString("zipCode"));
					addressInfo.setDefaultAddress(jsonObj.optString("defaultAddress"));
					addressInfo.setCouponMessage(jsonObj.optString("couponMessage"));

			 }
			 if(jsonobject.has("message")){
				 // Read after every other section, and only when data parsed as an object.
				 message=jsonobject.getString("message");
			 }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public String getMessage() {
		return message;
	}

	
}
