/*
 * Loads the home page: a list of category names, then a detail array for each category. Each
 * detail array becomes a resource list stored under its category name, plus an optional welcome
 * image and message. The constructor builds a scope id from the page id and identifier and looks
 * up its last-modified value in DBHelper. That value is sent as "lt". The category name decides
 * which fields are read from each detail entry.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.DBHelper;
import com.jallero.core.ServiceRequest;
import com.jallero.core.ToolsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class HomePage extends Page implements Page.BindResource<String> {

	/**
	 * The three constants select a field set: "banner" maps to BANNER, "advertisement" to AD, and
	 * any other category name to PRODUCTS.
	 */
	private static final int BANNER = 1;
	private static final int AD = 2;
	private static final int PRODUCTS = 4;

	private String message;
	private DBHelper DB;

	public HomePage(Context ctx) {
		this.setPageID(1);
		this.setPageIdentifer("HomePage");

		ServiceRequest request = new ServiceRequest();
		request.setScope("homepage");
		DB = new DBHelper(ctx);

		// The input is "1HomePage" (page id 1 plus the identifier); substring(8, 24) keeps the 16
		// characters at indices 8 to 23 of the hash.
		String scopeId = ToolsHelper.md5(
				Integer.toString(this.getPageID())
						+ this.getPageIdentifer()).substring(8, 24);
		String lt = DB.getLastModifiedByScope(scopeId);
		request.putParams("lt", lt);
		// The param carries its own fixed lt value, sent alongside the stored "lt" parameter.
		request.putParams("param", "{\"lt\":\"1300000000\"}");
		this.setRequestInstance(request);
	}

	public HomePage() {

	}

	/**
	 * Copies the list for one resource type into an array in the same order.
	 */
	public Resource[] get(String specific) throws JSONException, IOException {
		List<Resource> specificResource = getResourceByType(specific);
		int size = specificResource.size();
		Resource[] res = new Resource[size];
		for (int i = 0; i < size; i++) {
			res[i] = specificResource.get(i);
		}
		new HomePage(context).getRequestInstance();

		return res;
	}

	@Override
	public void bindPageResource(String Json) {

		// Keyed by category name, so a duplicated name keeps the last resourceSize. HashMap
		// iteration means categories are processed in no particular order.
		Map<String, Integer> categoryMap = new HashMap<String, Integer>();
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject obj = new JSONObject(Json);

			JSONObject data = obj.getJSONObject("data");
			
			JSONArray dataArray = data.getJSONArray("category");
			for (int i = 0, length = dataArray.length(); i < length; i++) {

				JSONObject jo = dataArray.getJSONObject(i);
				categoryMap.put(jo.getString("categoryName"),
						jo.getInt("resourceSize"));
			}
			JSONObject detail = data.getJSONObject("detail");

			for (String key : categoryMap.keySet()) {

				// Every listed category must have an array under "detail"; if one is missing,
				// parsing stops there.
				JSONArray detailArr = detail.getJSONArray(key);
				List<Resource> resourceList = new ArrayList<Resource>();

				for (int i = 0, daLen = detailArr.length(); i < daLen; i++) {

					Resource res = new Resource();
					JSONObject detailObj = detailArr.getJSONObject(i);

					ResourceProperty res_t = new ResourceProperty();
					int s = 0;
					if (key.equals("banner")) {
						s = BANNER;
					} else if (key.equals("advertisement")) {
						s = AD;
					} else {
						s = PRODUCTS;
					}
					switch (s) {
					case BANNER:
						res_t.setURL(detailObj.getString("imgSrc"));
						res_t.setLink(detailObj.getString("targetURL"));
						break;

					case AD:
						res_t.setText(detailObj.getString("showText"));
						res_t.setURL(detailObj.getString("imgSrc"));
						res_t.setLink(detailObj.getString("targetURL"));
						break;

					case PRODUCTS:
						res_t.setText(detailObj.getString("showText"));
						// salePrice is read as a string and parsed. A non-numeric value throws
						// NumberFormatException, which neither catch handles, so it leaves this
						// method.
						res_t.setFloat(Float.parseFloat(detailObj
								.getString("salePrice")));
						res_t.setURL(detailObj.getString("imgSrc"));
						res_t.setLink(detailObj.getString("targetURL"));
						break;
					default:
						throw new IOException("bad specific");
					}
					res.setProperty(res_t);

					resourceList.add(res);

				}
				// The list is stored under the category name itself, e.g. "banner".
				putResource(key, resourceList);

			}
			if(data.has("welcomeImage")){
				List<Resource> list = new ArrayList<Resource>();
				Resource resource = new Resource();
				ResourceProperty t = new ResourceProperty();
				t.setLink(data.getString("welcomeImage"));
				resource.setProperty(t);
				list.add(resource);
				// this.resource is needed because the local variable named resource shadows the
				// field.
				this.resource.put("welcomeImage", list);
			}
			
			if(data.has("message")){
				// The message is not reset, so it persists when a later reply has none.
				message = data.getString("message");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	public String getMessage() {
		return message;
	}
	

}
