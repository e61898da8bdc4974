/*
 * Builds the category-page request for one category and turns its JSON reply into resource lists.
 * The constructor stores the page id and a request whose param is a one-field JSON object;
 * bindPageResource later fills "title" and "context" from the reply's data object and keeps any
 * server message.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPage extends Page implements Page.BindResource<String> {
	
	private String message;
	public CategoryPage() {
		super();
	}
	
	public CategoryPage(Context ctx,String categoryId) {
		super();
		this.setPageID(11) ;
		this.setPageIdentifer(categoryId);
		ServiceRequest request = new ServiceRequest(); 
		request.setScope("categorypage") ;
		// The param JSON is built by concatenation, so categoryId "42" gives {"categoryId":"42"},
		// with the id always sent as a string value.
		request.putParams("param", "{\"categoryId\":\""+categoryId+"\"}") ;
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String resourceData) {
		// Each bind starts from a new map, so keys from an earlier reply don't carry over. A
		// missing required field throws, stops parsing and keeps the keys put so far, for example
		// "title" without "context".
		resource = new HashMap<String,List<Resource>>() ;
		try {
			JSONObject data = new JSONObject(resourceData).getJSONObject("data") ;
			
			//解析一级分类
			List<Resource> titleList=new ArrayList<Resource>();
			Resource titleRes = new Resource();
			ResourceProperty t_title = new ResourceProperty() ;
			t_title.setText(data.getString("categoryName")) ;
			t_title.setLink(data.getString("categoryId")) ;
			titleRes.setProperty(t_title) ;
			titleList.add(titleRes) ;
			resource.put("title", titleList) ;
			
			//解析二级分类
			if(data.has("subCategories")){
			JSONArray subCats = data.getJSONArray("subCategories");
			List<Resource> subCatList=new ArrayList<Resource>();
			int len=subCats.length();
			if(len!=0){
				for(int i=0;i<len;i++){
					Resource subRes = new Resource();
					JSONObject subCatObj = subCats.getJSONObject(i);
					ResourceProperty t_sub = new ResourceProperty();
					t_sub.setText(subCatObj.getString("catName"));
					t_sub.setLink(subCatObj.getString("catId"));
					t_sub.setBoolean(subCatObj.getBoolean("listProduct")) ;
					subRes.setProperty(t_sub);
					subCatList.add(subRes);
				}
			}
			// Stored only when "subCategories" is present; an empty array still stores an empty
			// list here.
			resource.put("context", subCatList);
			}
			
			if(data.has("message")){
				message=data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	public String getMessage() {
		return message;
	}
	
	

}
