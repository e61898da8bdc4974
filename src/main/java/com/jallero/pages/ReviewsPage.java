/*
 * Requests a user's product comments and turns the reply into two resource lists. The constructor
 * sets page id 23 and a getusercomments request whose param is userDetail.toString().
 * bindPageResource replaces the resource map and stores the paging info from data as one map
 * resource under commentsInfo. It stores each commentList item as a map resource under
 * commentList, and keeps an optional message.
 */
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
		// The whole param is the text produced by UserDetail.toString().
		request.putParams("param", userDetail.toString());
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String result) {
		// A fresh map per bind, so keys from an earlier reply never survive into this one.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject _jsonRoot = new JSONObject(result);
			JSONObject _j_data = _jsonRoot.getJSONObject("data");

			List<Resource> commentsInfo = new ArrayList<Resource>();
			Resource info = new Resource();
			com.jallero.pages.ResourceProperty _j_proInfo = new com.jallero.pages.ResourceProperty();
			Map<String, Object> userBind_Map = new HashMap<String, Object>();
			// userId, pageIndex, pageCount and totalCount are all required and read as strings. If
			// one is missing the read throws, so neither commentList nor message is read for that
			// reply.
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
					// This local shadows the resource field, which is why the list is stored
					// through this.resource below.
					Resource resource = new Resource();
					com.jallero.pages.ResourceProperty _j_property = new com.jallero.pages.ResourceProperty();
					Map<String, Object> commentMap = new HashMap<String, Object>();
					// Every listed field is required. One missing key in any item throws and drops
					// the whole commentList, because the list is only put after the loop finishes.
					commentMap.put("productId",
							_j_item.getString("productId"));
					commentMap.put("productName",
							_j_item.getString("productName"));
					commentMap.put("productImg",
							_j_item.getString("productImg"));
					commentMap.put("address", _j_item.getString("address"));
					commentMap.put("paySize", _j_item.getString("paySize"));
					commentMap.put("payColor",
							_j_item.getString("payColor"));
					commentMap.put("score", _j_item.getString("score"));
					commentMap
							.put("sizeDesc", _j_item.getString("sizeDesc"));
					commentMap.put("qualityDesc",
							_j_item.getString("qualityDesc"));
					commentMap.put("suitableDesc",
							_j_item.getString("suitableDesc"));
					commentMap.put("useFlg", _j_item.getString("useFlg"));
					commentMap.put("forSale", _j_item.getString("forSale"));
					commentMap.put("content", _j_item.getString("content"));
					commentMap.put("reviewTime",
							_j_item.getString("reviewTime"));
					commentMap.put("reply", _j_item.getString("reply"));
					commentMap.put("replyTime",
							_j_item.getString("replyTime"));

					_j_property.setMap(commentMap);

					resource.setProperty(_j_property);
					commentList.add(resource);
				}
				this.resource.put("commentList", commentList);

			}

			// Read only after all paging fields parsed. Without a message key, message keeps its
			// value from an earlier bind.
			if (_j_data.has("message")) {
				message = _j_data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until a reply carries message.
	 */
	public String getMessage() {

		return message;

	}


}
