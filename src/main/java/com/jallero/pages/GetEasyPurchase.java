/*
 * Loads the user's saved easy-buy configuration, the read side of the ids that EasyPurchase sends.
 * The constructor posts the logged-in user's id, name and token under getEasyBuyConfig.
 * bindPageResource splits data into resource lists keyed "useFlg", "delivery", "shipping" and
 * "invoice", and fills each key only when the reply has it. Each item is a Resource whose
 * PageProperty holds either a boolean or a map of the entry's fields, and data.message is kept for
 * getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEasyPurchase extends Page implements Page.BindResource<String>{

	private String message;

	public GetEasyPurchase() {

	}
	/** 自动读取Easyy轻松购配置页面数据**/
	public GetEasyPurchase(Context cxt) {
		// Because setRequestInstance sits inside the try, a failed serialization leaves this page
		// with no request at all.
		try {
			ServiceRequest request = new ServiceRequest();

			request.setScope("getEasyBuyConfig");
			request.setCachable(false);

			request.putParams("api", "YOUR_API_ID");
			request.putParams("ver", "1.0");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", LoginPage.getUserid(cxt));
			map.put("userName", LoginPage.getUsername(cxt));
			map.put("token", LoginPage.getUserToken(cxt));
			request.putParams("param", JsonUtil.MapToJSON(map));

			setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindPageResource(String data) {
		this.resource = new HashMap<String, List<Resource>>();
		
		try {
			JSONObject json = new JSONObject(data);
			// getJSONObject throws when data is missing or not an object. The handler below then
			// leaves resource empty and message null.
			JSONObject jsonobject = json.getJSONObject("data");
			if(jsonobject.has("useFlg")){
				// The single flag is wrapped in a one-element list so that it fits the
				// List<Resource> values shared with the other sections.
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				PageProperty countProperty = new PageProperty();
				countProperty.setBoolean(jsonobject.getBoolean("useFlg"));
				countRes.setProperty(countProperty);
				countlist.add(countRes);
				resource.put("useFlg", countlist);
			}
			if(jsonobject.has("delivery")){
				JSONArray deliveryObject = jsonobject.getJSONArray("delivery");

				if (deliveryObject != null) {
					List<Resource> deliveryObjectResList = new ArrayList<Resource>();
					int cat = deliveryObject.length();

					for (int j = 0; j < cat; j++) {
						Resource deliveryRes = new Resource();
						PageProperty deliveryProperty = new PageProperty();
						// Each field is read with a strict getter, so one missing key in any entry
						// throws and ends the bind. Sections after that point (shipping, invoice,
						// message) then stay unfilled. Keys keep the server's spelling, including
						// provinceid and cityid next to districtId.
						Map<String, Object> deliverys = new HashMap<String, Object>();
						JSONObject deliveryJson = deliveryObject
								.getJSONObject(j);
						deliverys.put("deliverId",
								deliveryJson.getInt("deliverId"));
						deliverys.put("provinceName",
								deliveryJson.getString("provinceName"));
						deliverys.put("cityName",
								deliveryJson.getString("cityName"));
						deliverys.put("districtName",
								deliveryJson.getString("districtName"));
						deliverys.put("provinceid",
								deliveryJson.getInt("provinceid"));
						deliverys.put("cityid", deliveryJson.getInt("cityid"));
						deliverys.put("districtId",
								deliveryJson.getInt("districtId"));
						deliverys.put("street",
								deliveryJson.getString("street"));
						deliverys.put("consignee",
								deliveryJson.getString("consignee"));
						deliverys.put("mobile",
								deliveryJson.getString("mobile"));
						deliverys.put("phone", deliveryJson.getString("phone"));
						deliverys.put("isSelect",
								deliveryJson.getBoolean("isSelect"));
						deliveryProperty.setMap(deliverys);

						deliveryRes.setProperty(deliveryProperty);
						deliveryObjectResList.add(deliveryRes);
					}
					resource.put("delivery", deliveryObjectResList);
				}
				
			}
			
			if (jsonobject.has("shipping")) {
				JSONArray shippingObject = jsonobject.getJSONArray("shipping");
				if (shippingObject != null) {
					List<Resource> shippingResList = new ArrayList<Resource>();
					int cat = shippingObject.length();
					for (int j = 0; j < cat; j++) {
						Resource shippingRes = new Resource();
						PageProperty shippingProperty = new PageProperty();
						Map<String, Object> shippings = new HashMap<String, Object>();
						
						JSONObject shippingJson = shippingObject.getJSONObject(j);
						// Shipping entries carry only an id, a name and the isSelect flag, each
						// required.
						shippings.put("shippingId",shippingJson.getInt("shippingId"));
						shippings.put("shippingName",shippingJson.getString("shippingName"));
						shippings.put("isSelect",shippingJson.getBoolean("isSelect"));
						shippingProperty.setMap(shippings);
						shippingRes.setProperty(shippingProperty);
						
						shippingResList.add(shippingRes);
					}
					resource.put("shipping", shippingResList);
				}
			}
				
			if (jsonobject.has("invoice")) {
				JSONArray invoiceObject = jsonobject.getJSONArray("invoice");
				if (invoiceObject != null) {
					List<Resource> invoiceResList = new ArrayList<Resource>();
					int cat = invoiceObject.length();
					for (int j = 0; j < cat; j++) {
						Resource invoiceRes = new Resource();
						PageProperty invoiceProperty = new PageProperty();
						Map<String, Object> invoices = new HashMap<String, Object>();
						JSONObject invoiceJson = invoiceObject
								.getJSONObject(j);
						// Invoice entries carry an id, a type, a title and isSelect, each
						// required; a missing one ends the bind as above.
						invoices.put("invoiceId",
								invoiceJson.getInt("invoiceId"));
						invoices.put("invoiceType",
								invoiceJson.getString("invoiceType"));
						invoices.put("invoiceTitle",
								invoiceJson.getString("invoiceTitle"));
						invoices.put("isSelect",
								invoiceJson.getBoolean("isSelect"));
						invoiceProperty.setMap(invoices);
						invoiceRes.setProperty(invoiceProperty);
						invoiceResList.add(invoiceRes);
					}
					resource.put("invoice", invoiceResList);
				}
			}if(jsonobject.has("message")){
				// Read last, so any exception in an earlier section leaves it unset.
				message=jsonobject.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}
}
