/*
 * Sends a product comment: the constructor serializes the caller's map as the param of a
 * productComment request (page id 32) and hands it to the Page base class. bindPageResource then
 * parses the reply text and keeps only data.message for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePage extends Page implements Page.BindResource<String> {
 private String message;
 
 public EvaluatePage(){
	 
 }
 
	public EvaluatePage(Context paramContext,Map<String,Object> data){
				setPageID(32);
				setPageIdentifer("EvaluatePage");
				ServiceRequest request = new ServiceRequest();
	    		request.setScope("productComment");
	    		request.setCachable(false);
	    		try {
					// If serialization fails, the trace is printed and the request is still
					// registered, but without a param.
					request.putParams("param", JsonUtil.MapToJSON(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	    setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String data) {
		// The map is replaced and never filled here. A missing data object or malformed text
		// throws, leaving message as it was.
		this.resource = new HashMap<String, List<Resource>>();
		try {

			JSONObject jsonobject = new JSONObject(data);
			JSONObject cdata = jsonobject.getJSONObject("data");
			if(cdata.has("message")){
				message=cdata.getString("message");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	

	}
	public String getMessage() {
		return message;
	}
 
	
}
