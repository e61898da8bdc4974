/*
 * Requests a brand page by brand name and turns the reply into product lists grouped by category.
 * bindPageResource first reads data.category, an array of {categoryAlias, resourceSize}, to learn
 * the category names. For each name it then reads the array of the same name under data.detail and
 * maps every entry to a PageProperty holding text, price, image URL, link and product id. Each
 * list is stored through putResource under its category name. getCategoryType turns a name into
 * the constant that picks the switch branch, and data.message is kept for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandProductPage extends Page implements Page.BindResource<String>{
	private String message;
    /**
     * Codes returned by getCategoryType. The empty name maps to 1 and any unknown name to 0, which
     * falls to the default branch.
     */
    private static final int COMMENDED = 2;
	private static final int RECOMMENDED = 3;
	private static final int DISCOUNT = 4;
	private static final int NEWARRIVALS = 5;

	public GetBrandProductPage(){
		
	}
	
	/** 品牌页面请求对象**/
	public GetBrandProductPage(Context cxt,String bName){
		setPageID(31);
		ServiceRequest request=new ServiceRequest();
		request.setScope("brandpage");
		request.setCachable(false);
		request.putParams("api", "YOUR_API_ID");
		request.putParams("ver", "1.0");
		
		try {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("brandName", bName);
			// A one-entry map, serialized as {"brandName":"<bName>"}.
			request.putParams("param", JsonUtil.MapToJSON(map));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setRequestInstance(request);
	}
	
	/** 品牌页面绑定数据**/
	@Override
	public void bindPageResource(String data) {
		String category;
		// A fresh map on every bind, so categories from an earlier bind are dropped.
		resource=new HashMap<String, List<Resource>>();
		if(data!=null){
			try {
				JSONObject jsonobject = (new JSONObject(data)).getJSONObject("data");
				if (jsonobject != null) {
				
					JSONArray jsonarr = jsonobject.getJSONArray("category");
					// Only the keys of this map are iterated later, so the length of each detail
					// array, not resourceSize, decides how many entries are built. Duplicate
					// aliases collapse into one key, and HashMap order makes the category order
					// unpredictable.
					Map<String,Integer> brandMap=new HashMap<String, Integer>();
					
					 int cat=jsonarr.length();
					 for(int i=0;i<cat;i++){
				       	JSONObject cateObject=jsonarr.getJSONObject(i);
				       	
				       	brandMap.put(cateObject.getString("categoryAlias"), cateObject.getInt("resourceSize"));
					  }
					 
					 if (jsonobject.has("detail")) {
					 	JSONObject detialObject=jsonobject.getJSONObject("detail");
					 	
			            if(detialObject!=null){
			            	Iterator<String> iter=brandMap.keySet().iterator();
	            	       while(iter.hasNext()){
	            	    	   category=iter.next();
	            	    	   // getJSONArray throws if detail lacks an array for a listed alias.
	            	    	   // The bind then stops in the JSONException handler, keeping only
	            	    	   // the lists already stored.
	            	    	   JSONArray json = detialObject.getJSONArray(category);
	            	   					 List<Resource> fabBrandService=new ArrayList<Resource>();
	            	   					int detileLength = json.length();
	            	   					for (int j = 0; j < detileLength; j++) {
	            	   						Resource serve = new Resource();
	            	   						JSONObject servJson = json.getJSONObject(j);
	            	   						PageProperty serviceProperty = new PageProperty();
	            	   					
	            	   						// The empty alias (type 1) still adds a Resource with
	            	   						// an unfilled PageProperty. All four named types read
	            	   						// the same five fields.
	            	   						switch(getCategoryType(category)){
	            	   						 case 1:
	            	   							break;
	            	   						 case RECOMMENDED:// 推介型
	            	   						 
	            							serviceProperty.setText(servJson.getString("showText"));
	            							// The price arrives as a string and is parsed, e.g.
	            							// "129.00" becomes 129.0f. A non-numeric value makes
	            							// parseFloat throw NumberFormatException, which
	            							// neither handler below catches, so it leaves
	            							// bindPageResource.
	            							serviceProperty.setPrice(Float.parseFloat(servJson.getString("marketPrice")));
	            							serviceProperty.setURL(servJson.getString("imgSrc"));
	            							serviceProperty.setLink(servJson.getString("targetURL"));
	            							serviceProperty.setProductId(servJson.getInt("productId"));
	            							break;
	                						 case NEWARRIVALS:// 新品上架
	                						 
	                							serviceProperty.setText(servJson.getString("showText"));
	                							serviceProperty.setPrice(Float.parseFloat(servJson.getString("marketPrice")));
	                							serviceProperty.setURL(servJson.getString("imgSrc"));
	                							serviceProperty.setLink(servJson.getString("targetURL"));
	                							serviceProperty.setProductId(servJson.getInt("productId"));
	                							
	                						break;
	                						 case DISCOUNT:// 折扣优惠
	                						 
	                							serviceProperty.setText(servJson.getString("showText"));
	                							serviceProperty.setPrice(Float.parseFloat(servJson.getString("marketPrice")));
	                							serviceProperty.setURL(servJson.getString("imgSrc"));
	                							serviceProperty.setLink(servJson.getString("targetURL"));
	                							serviceProperty.setProductId(servJson.getInt("productId"));
	                							
	        	            	   					 break;
	        	            	   				case COMMENDED:// 品质推荐
	        	            	   						serviceProperty.setText(servJson.getString("showText"));
	        	            	   						serviceProperty.setPrice(Float.parseFloat(servJson.getString("marketPrice")));
	        	            	   						serviceProperty.setURL(servJson.getString("imgSrc"));
	        	            	   						serviceProperty.setLink(servJson.getString("targetURL"));
	        	            	   						serviceProperty.setProductId(servJson.getInt("productId"));
	        	            	   						
	        	            	   					 break;
	        	            	   					default:
	        	            	   						// An unknown alias ends the whole bind. The
	        	            	   						// IOException is caught below, so later categories
	        	            	   						// and message are never read.
	        	            	   						throw new IOException("bad specific");
	            	   						}
	            	   						serve.setProperty(serviceProperty);
	            							fabBrandService.add(serve);
	            	   					}
	            	   					putResource(category,fabBrandService);
	            	   			
	            	    	   
	            	       }
			            }
					 }
			          
					
				}
			/** 网络返回错误信息**/
			if (jsonobject.has("message")) {
				// Read only after the category parse completes without an exception; it is still
				// read when detail is absent.
				message = jsonobject.getString("message");
			}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Exact, case-sensitive matching: "discount" gives 4, "Discount" gives 0, and "" gives 1.
	 */
	private int getCategoryType(String category) {
		
		int specific=0;
		if(category.equals("commended")){
			specific=COMMENDED;
		}else if(category.equals("recommended")){
			specific=RECOMMENDED;
		}else if(category.equals("discount")){
			specific=DISCOUNT;
		}else if(category.equals("newArrivals")){
			specific=NEWARRIVALS;
		}else if(category.equals("")){
			specific=1;
		}
		return specific;
	}
	public String getMessage() {
		return message;
	}

}
