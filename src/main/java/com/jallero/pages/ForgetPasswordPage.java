/*
 * Builds a password-reset request for a user name under page id 6 and reads the reply's message
 * text. The reply's data field may be a plain string or an object that carries message, and
 * bindPageResource accepts both forms.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码请求对象
 * 
 */
public class ForgetPasswordPage extends Page implements Page.BindResource<String> {
	private String message=null;
	
	public ForgetPasswordPage(){
	}
	public ForgetPasswordPage(Context ctx,String name){
		
		setPageID(6);
		ServiceRequest request = new ServiceRequest();
		request.setScope("forgetpassword");
		request.putParams("api", "YOUR_API_ID");
		request.putParams("ver", "1.0");
		// quote() escapes the user name so it cannot break the JSON
		StringBuilder stringbuilder = new StringBuilder("{\"username\":");
		// For example, the name a"b is written as "a\"b", so the body becomes {"username":"a\"b"}.
		stringbuilder.append(JSONObject.quote(name));
		stringbuilder.append("}");;
		request.putParams("param",stringbuilder.toString());
		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String data) {
		this.resource = new HashMap<String, List<Resource>>();

		try {

			JSONObject jsonobject = new JSONObject(data);
			// When data is an object, optJSONObject is non-null, so message starts as null and the
			// branch below reads data.message. Otherwise data is taken as text, e.g.
			// {"data":"sent"} gives "sent". A missing data key makes getString throw, and message
			// stays null.
			message = jsonobject.optJSONObject("data") == null ? jsonobject.getString("data") : null;
			
			if (message == null) {
			JSONObject mobject=jsonobject.getJSONObject("data");
				if (mobject.has("message")) {
					message = mobject.getString("message");
				}
			
		}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public String getMessage() {
		return message;
	}
	
	
}
