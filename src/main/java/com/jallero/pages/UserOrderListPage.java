/*
 * Builds the request for the user's order list and turns the service's JSON reply into lists of
 * Resource entries in the inherited resource map. The constructor sets the page id and a
 * non-cachable ServiceRequest. That request's single "param" is the UserOrder's string form.
 * bindPageResource later puts one paging entry under "orderInfo" and one entry per order under
 * "orderList". When the reply's data is an empty string, both lists are stored empty and the
 * server's message is kept for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.UserOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderListPage extends Page implements Page.BindResource<String> {

	/**
	 * Set only when the reply's data is an empty string; otherwise it keeps its earlier value,
	 * which starts as null.
	 */
	private String message;

	public UserOrderListPage() {
		super();
	}

	public UserOrderListPage(Context ctx, UserOrder userOrder) {
		setPageID(13);
		ServiceRequest r = new ServiceRequest();
		r.setScope("userorderlist");
		r.setCachable(false);
		r.putParams("param", userOrder.toString());
		Log.i("商品列表请求参数：" + r.getParam());
		setRequestInstance(r);
	}

	@Override
	public void bindPageResource(String json) {
		Log.i("商品列表返回json：" + json);
		try {
			// 返回数据
			JSONObject jsonObj = new JSONObject(json);
			// 得到数据为空时
			if (jsonObj.getString("data").equals("")) {
				// Only a literal empty string reaches this branch, because getString returns the
				// text form of an object under data, which is not empty. Both keys get empty lists
				// so readers find a list, not a missing key.
				this.message = jsonObj.getString("message");
				List<Resource> orderInfo = new ArrayList<Resource>();
				resource.put("orderInfo", orderInfo);
				List<Resource> orderList = new ArrayList<Resource>();
				resource.put("orderList", orderList);
			} else {
				// Parses the whole reply again to reach data as an object; if data is not an
				// object, getJSONObject throws and the catch below only prints it.
				JSONObject dataJsonObj = new JSONObject(json)
						.getJSONObject("data");
				if(dataJsonObj!=null){
					// All four paging values are copied as strings, so a pageIndex of 2 is stored
					// as "2". If any of them is missing, getString throws before orderInfo is
					// stored.
					if (dataJsonObj.has("pageIndex")) {
						List<Resource> orderInfo = new ArrayList<Resource>();
						Resource res = new Resource();
						PageProperty pagePro = new PageProperty();
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("pageIndex", dataJsonObj.getString("pageIndex"));
						m.put("records", dataJsonObj.getString("records"));
						m.put("pageSize", dataJsonObj.getString("pageSize"));
						m.put("pageCount", dataJsonObj.getString("pageCount"));
						pagePro.setMap(m);
						res.setProperty(pagePro);
						orderInfo.add(res);
						resource.put("orderInfo", orderInfo);
					}
					if (dataJsonObj.has("orderList")) {
						JSONArray orders = dataJsonObj.getJSONArray("orderList");
						List<Resource> orderList = new ArrayList<Resource>();
						// Makes one Resource per order, in server order, and an empty array stores
						// an empty list. An order missing any listed key makes getString throw, so
						// orderList is not stored for this reply.
						for (int i = 0; i < orders.length(); i++) {
							JSONObject order = orders.getJSONObject(i);
							Resource res = new Resource();
							PageProperty pagePro = new PageProperty();
							Map<String, Object> m = new HashMap<String, Object>();
							m.put(Fields.ORDER_ID, order.getString(Fields.ORDER_ID));
							m.put(Fields.ORDER_STATUS,	order.getString(Fields.ORDER_STATUS));
							m.put(Fields.ORDER_TIME, order.getString(Fields.ORDER_TIME));
							m.put("conginess", order.getString("conginess"));
							m.put("passcode", order.getString("passcode"));
							m.put(Fields.ORDER_SUM,order.getString(Fields.ORDER_SUM));
							pagePro.setMap(m);
							res.setProperty(pagePro);
							orderList.add(res);
						}
						resource.put("orderList", orderList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Key names used both to read each order's JSON and as keys in the stored maps, so views can
	 * read an order entry with the same constants.
	 */
	public static final class Fields {
		public static final String ORDER_ID = "orderID";
		public static final String ORDER_STATUS = "status";
		public static final String ORDER_SUM = "sum";
		public static final String ORDER_USER = "consignee";
		public static final String ORDER_TIME = "createTime";

	}
}
