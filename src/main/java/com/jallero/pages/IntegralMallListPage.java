/*
 * Requests the points-mall product list for the category described by a ProductList and parses the
 * reply into resource lists. The keys are "title", "count", "pageCount", "products", "subCats" and
 * "pointInterval", plus an optional message. Only the title fields are required; every other block
 * runs only when its key is present. The blocks run in order, so a JSONException in one keeps the
 * lists already stored and skips the later ones.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMallListPage extends Page implements Page.BindResource<String> {

	private String message;

	public IntegralMallListPage() {
	}

	public IntegralMallListPage(Context ctx, ProductList pl) {
		this.setPageID(7);
		this.setPageIdentifer(pl.getCategoryId());

		ServiceRequest request = new ServiceRequest();
		request.setScope("pointsproducts");
		// The whole filter is sent as pl.toString(); unlike the help pages, no api or ver params
		// are added.
		request.putParams("param", pl.toString());
		this.setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String Json) {
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject obj = new JSONObject(Json);
			JSONObject data = obj.getJSONObject("data");

			List<Resource> titleList = new ArrayList<Resource>();
			Resource titleRes = new Resource();
			ResourceProperty t_title = new ResourceProperty();

			// Both categoryName and categoryId must be present; missing either one throws before
			// anything is stored.
			t_title.setText(data.getString("categoryName"));
			t_title.setLink(data.getString("categoryId"));

			titleRes.setProperty(t_title);
			titleList.add(titleRes);
			resource.put("title", titleList);

			// The count is kept as text in the link slot, e.g. 42 becomes "42".
			if (data.has("count")) {
				int counts = data.getInt("count");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				t_countList.setLink(counts + "");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("count", countlist);
			}
			if (data.has("pageCount")) {
				// getInt makes a non-integer pageCount abort the rest of the parsing.
				int counts = data.getInt("pageCount");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				t_countList.setLink(counts + "");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("pageCount", countlist);
			}
			if (data.has("products")) {
				JSONArray products = data.getJSONArray("products");
				List<Resource> productList = new ArrayList<Resource>();
				for (int i = 0, len = products.length(); i < len; i++) {
					Resource prodListRes = new Resource();
					JSONObject prod = products.getJSONObject(i);
					ResourceProperty t_prodlist = new ResourceProperty();
					t_prodlist.setURL(prod.getString("productImage"));
					// The JSON doubles are narrowed to float. The point price goes in the generic
					// float slot, the market price has its own setter, and the points value uses
					// the int slot.
					t_prodlist.setFloat((float) prod.getDouble("pointPrice"));
					t_prodlist.setMarketPrice((float) prod.getDouble("marketPrice"));
					t_prodlist.setText(prod.getString("productName"));
					t_prodlist.setLink(prod.getString("productId"));
					t_prodlist.setInt(prod.getInt("points"));
					prodListRes.setProperty(t_prodlist);
					productList.add(prodListRes);
				}
				resource.put("products", productList);
			}
			if (data.has("subCats")) {
				JSONArray subCats = data.getJSONArray("subCats");

				List<Resource> subCatlist = new ArrayList<Resource>();
				for (int i = 0, len = subCats.length(); i < len; i++) {
					Resource subCatRes = new Resource();
					JSONObject jsonObject = subCats.getJSONObject(i);

					ResourceProperty t_subCatlist = new ResourceProperty();
					// Each subcategory keeps its id as link and its name as text.
					t_subCatlist.setLink(jsonObject.getString("catId"));
					t_subCatlist.setText(jsonObject.getString("catName"));

					subCatRes.setProperty(t_subCatlist);
					subCatlist.add(subCatRes);
				}
				resource.put("subCats", subCatlist);
			}
			if (data.has("pointInterval")) {
				// The local name subCats is reused here for the point-interval array.
				JSONArray subCats = data.getJSONArray("pointInterval");

				List<Resource> pointIntervallist = new ArrayList<Resource>();
				for (int i = 0, len = subCats.length(); i < len; i++) {
					Resource subCatRes = new Resource();
					JSONObject jsonObject = subCats.getJSONObject(i);

					ResourceProperty t_pointIntervallist = new ResourceProperty();
					// intervalId must be an integer and is stored in the int slot.
					t_pointIntervallist.setInt(jsonObject.getInt("intervalId"));
					t_pointIntervallist.setText(jsonObject
							.getString("intervalName"));

					subCatRes.setProperty(t_pointIntervallist);
					pointIntervallist.add(subCatRes);
				}
				resource.put("pointInterval", pointIntervallist);
			}
			//		 <!--当数据为空或出错时若要显示消息提示，此处为消息内容-->			
			if(data.has("message")){
				// The message is not reset between calls, so an earlier message survives a reply
				// without one.
				message = data.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}
}
