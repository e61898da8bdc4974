/*
 * Sends the string form of a ModifyDelivery under scope "modifyDeliver" as page 22.
 * bindPageResource wraps the reply's data.message in a single Resource stored under
 * "modify_delivery".
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.ModifyDelivery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeliveryPage extends Page implements
		Page.BindResource<String> {

	public ModifyDeliveryPage() {

	}

	public ModifyDeliveryPage(Context ctx, ModifyDelivery md) {
		this.setPageID(22);
		this.setPageIdentifer("ModifyDeliveryPage");
		ServiceRequest sr = new ServiceRequest();
		sr.setScope("modifyDeliver");
		sr.putParams("param", md.toString());
		setRequestInstance(sr);

	}

	@Override
	public void bindPageResource(String json) {
		try {
			JSONObject data = new JSONObject(json);
			JSONObject jo = data.getJSONObject("data");
			com.jallero.pages.ResourceProperty title_t = new com.jallero.pages.ResourceProperty();
			// The message text is stored as the link, not the text, so readers must fetch it with
			// getLink.
			title_t.setLink(jo.getString("message"));
			Resource res = new Resource();
			res.setProperty(title_t);
			List<Resource> list = new ArrayList<Resource>();
			list.add(res);
			// Adds to the inherited resource map without recreating it, so entries put there
			// earlier are kept.
			resource.put("modify_delivery", list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
