package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsPage extends Page implements Page.BindResource<String> {

	private String message;

	public ReviewsPage() {

	}

	public ReviewsPage(Context context, UserDetail userDetail) {
		this.setPageID(23);
		ServiceRequest request = new ServiceRequest();
		request.setScope("getusercomments");
		request.putParams("param", userDetail.toString());
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String result) {
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject _jsonRoot = new JSONObject(result);
			JSONObject _j_data = _jsonRoot.getJSONObject("data");

			List<Resource> commentsInfo = new ArrayList<Resource>();
			Resource info = new Resource();
			com.jallero.pages.ResourceProperty _j_proInfo = new com.jallero.pages.ResourceProperty();
			Map<String, Object> userBind_Map = new HashMap<String, Object>();
			userBind_Map.put("userId", _j_data.getString("userId"));
			userBind_Map.put("pageIndex", _j_data.getString("pageIndex"));
			userBind_Map.put("pageCount", _j_data.getString("pageCount"));
			userBind_Map.put("totalCount", _j_data.getString("totalCount"));

			_j_proInfo.setMap(userBind_Map);
			info.setProperty(_j_proInfo);

			commentsInfo.add(info);

			resource.put("commentsInfo", commentsInfo);
			if (_j_data.has("commentList")) {
				JSONArray _j_commentList = _j_data.getJSONArray("commentList");

				List<Resource> commentList = new ArrayList<Resource>();
				for (int i = 0; i < _j_commentList.length(); i++) {
					JSONObject _j_item = _j_commentList.getJSONObject(i);
					Resource resource = new Resource();
					com.jallero.pages.ResourceProperty _j_property = new com.jallero.pages.ResourceProperty();
					Map<String, Object> pageIdentifer2 = new HashMap<String, Object>();
					pageIdentifer2.put("productId",
							_j_item.getString("productId"));
					pageIdentifer2.put("productName",
							_j_item.getString("productName"));
					pageIdentifer2.put("productImg",
							_j_item.getString("productImg"));
					pageIdentifer2.put("address", _j_item.getString("address"));
					pageIdentifer2.put("paySize", _j_item.getString("paySize"));
					pageIdentifer2.put("payColor",
							_j_item.getString("payColor"));
					pageIdentifer2.put("score", _j_item.getString("score"));
					pageIdentifer2
							.put("sizeDesc", _j_item.getString("sizeDesc"));
					pageIdentifer2.put("qualityDesc",
							_j_item.getString("qualityDesc"));
					pageIdentifer2.put("suitableDesc",
							_j_item.getString("suitableDesc"));
					pageIdentifer2.put("useFlg", _j_item.getString("useFlg"));
					pageIdentifer2.put("forSale", _j_item.getString("forSale"));
					pageIdentifer2.put("content", _j_item.getString("content"));
					pageIdentifer2.put("reviewTime",
							_j_item.getString("reviewTime"));
					pageIdentifer2.put("reply", _j_item.getString("reply"));
					pageIdentifer2.put("replyTime",
							_j_item.getString("replyTime"));

					_j_property.setMap(pageIdentifer2);

					resource.setProperty(_j_property);
					commentList.add(resource);
				}
				this.resource.put("commentList", commentList);

			}

			if (_j_data.has("message")) {
				message = _j_data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {

		return message;

	}


}
