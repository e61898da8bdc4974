/*
 * Loads one page of reviews for a product and splits the reply into several resource keys. The
 * constructor uses the ProductComment's product id as the page identifier and its toString value
 * as the param for scope "comments". bindPageResource reads the "data" object in a fixed order:
 * paging info, then the high, medium and low ratings, then the review list, and finally any
 * message. Each section is stored as soon as it is parsed, so an exception partway through keeps
 * the earlier sections and silently drops the rest.
 */
package com.jallero.pages;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.ProductComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论类
 */
public class ProductCommentsPage extends Page implements Page.BindResource<String>{

	/**
	 * Set only when a reply carries "message"; it is not cleared between calls.
	 */
	private String message;
	public ProductCommentsPage(){
	}
	public ProductCommentsPage(ProductComment pc){
		this.setPageID(Page.PRODUCTCOMMENTS_PAGE);
		this.setPageIdentifer(Integer.toString((pc.getProductId())));
		ServiceRequest request = new ServiceRequest();
		request.setScope("comments");
		request.putParams("param", pc.toString());
		Log.i("评论的请求参数："+request.getParam());
		this.setRequestInstance(request);
	}
	
	@Override
	public void bindPageResource(String json) {
		Log.i("评论返回json："+json);
		JSONObject data;
		// Replacing the map discards earlier keys, so a reply that lacks a section leaves no entry
		// under that key.
		resource = new HashMap<String, List<Resource>>();
		try {
			 data = new JSONObject(json).getJSONObject("data");
			 // Only pageIndex is checked, but pageCount, totalCount and allowReview are also
			 // required; if one is missing, the parse ends with nothing stored for this reply.
			 if(data.has("pageIndex")){
				 List<Resource> countlist = new ArrayList<Resource>();	
				 Resource countRes = new Resource();
				 ResourceProperty t_countList = new ResourceProperty();
				 Map<String,Object> map=new HashMap<String, Object>();
				 map.put("pageIndex", data.getString("pageIndex"));
				 map.put("pageCount", data.getString("pageCount"));
				 map.put("totalCount", data.getString("totalCount"));
				 map.put("allowReview", data.getString("allowReview"));
				 t_countList.setMap(map);
				 countRes.setProperty(t_countList);
				 countlist.add(countRes);
				 resource.put("commentsInfo", countlist);
			 }
			 if(data.has("high")){
				 // The value is narrowed to float, turned into text with counts+"" and kept in the
				 // Resource's link slot; for example, 3 becomes "3.0" and 0.85 becomes "0.85".
				 float counts = (float) data.getDouble("high");
				 List<Resource> countlist = new ArrayList<Resource>();	
				 Resource countRes = new Resource();
				 ResourceProperty t_countList = new ResourceProperty();
				 t_countList.setLink(counts+"");
				 countRes.setProperty(t_countList);
				 countlist.add(countRes);
				 resource.put("high", countlist);
			 }
			 if(data.has("medium")){
				 float counts = (float) data.getDouble("medium");
				 List<Resource> countlist = new ArrayList<Resource>();	
				 Resource countRes = new Resource();
				 ResourceProperty t_countList = new ResourceProperty();
				 t_countList.setLink(counts+"");
				 countRes.setProperty(t_countList);
				 countlist.add(countRes);
				 resource.put("medium", countlist);
			 }
			 if(data.has("low")){
				 float counts = (float) data.getDouble("low");
				 List<Resource> countlist = new ArrayList<Resource>();	
				 Resource countRes = new Resource();
				 ResourceProperty t_countList = new ResourceProperty();
				 t_countList.setLink(counts+"");
				 countRes.setProperty(t_countList);
				 countlist.add(countRes);
				 resource.put("low", countlist);
			 }
			 if(data.has("reviewList")){
				 // Every review must carry all thirteen fields read below, with score kept as a
				 // Double and the rest as strings; a review missing one throws, so no "reviewList"
				 // is stored and message is not read.
				 JSONArray commentsInfo = data.getJSONArray("reviewList");
				 List<Resource> commentsList = new ArrayList<Resource>();		
				 int len = commentsInfo.length();
				 for (int i = 0;i< len; i++) {
					 Resource commentRes = new Resource();
					 ResourceProperty t_comment = new ResourceProperty();
					 Map<String,Object> commentMap=new HashMap<String, Object>();
					 JSONObject commentJson = commentsInfo.getJSONObject(i);
					 commentMap.put("userId", commentJson.getString("userId"));
					 commentMap.put("whoReview", commentJson.getString("whoReview"));
					 commentMap.put("city", commentJson.getString("city"));
					 commentMap.put("score", commentJson.getDouble("score"));
					 commentMap.put("sizeDesc", commentJson.getString("sizeDesc"));
					 commentMap.put("qualityDesc", commentJson.getString("qualityDesc"));
					 commentMap.put("suitableDesc", commentJson.getString("suitableDesc"));
					 commentMap.put("paySize", commentJson.getString("paySize"));
					 commentMap.put("payColor", commentJson.getString("payColor"));
					 commentMap.put("reviewTime", commentJson.getString("reviewTime"));
					 commentMap.put("rankName", commentJson.getString("rankName"));
					 commentMap.put("reviewContent", commentJson.getString("reviewContent"));
					 commentMap.put("rankId", commentJson.getString("rankId"));
					 t_comment.setMap(commentMap);
					 commentRes.setProperty(t_comment);
					 commentsList.add(commentRes);
				}
				resource.put("reviewList", commentsList);
			 }
			 if(data.has("message")){
				 this.message = data.getString("message");
			 }
		} catch (JSONException e) {

		}
	}
	public String getMessage(){
		return this.message;
	}
		

}
