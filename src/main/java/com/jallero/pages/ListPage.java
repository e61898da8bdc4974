/*
 * Requests a product list for a category with filters from a ProductList and parses the reply. It
 * produces "title", "count", "pageCount", "products" and the filter lists "design", "size" and
 * "price", plus an optional message. Every block is optional and runs in order. A JSONException
 * keeps the earlier lists and skips the later ones. Both the request params and the raw reply are
 * logged.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.trade.ProductList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPage extends Page implements Page.BindResource<String> {
	private String message;
	public ListPage() {
	}

	public ListPage(Context ctx, ProductList pl) {
		this.setPageID(7);
		this.setPageIdentifer(pl.getCategoryId());

		ServiceRequest request = new ServiceRequest();
		request.setScope("listpage");
		request.setCachable(false);
		request.putParams("param", pl.toString());

		// Logs the request params before the request is stored.
		Log.i("商品列表请求参数："+request.getParam());
		
		this.setRequestInstance(request);

	}

	@Override
	public void bindPageResource(String Json) {
		Log.i("商品列表返回json："+Json);
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject obj = new JSONObject(Json);
			JSONObject data = obj.getJSONObject("data");

			if (data.has("sort")) {
				List<Resource> titleList = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				ResourceProperty t_title = new ResourceProperty();

				// The title text comes from "sort"; when "sort" is present, "categoryId" must also
				// be present.
				t_title.setText(data.getString("sort"));
				t_title.setLink(data.getString("categoryId"));

				titleRes.setProperty(t_title);
				titleList.add(titleRes);
				resource.put("title", titleList);
			}
			if (data.has("count")) {
				int counts = data.getInt("count");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				// The count is stored as text in the link slot, e.g. 12 becomes "12".
				t_countList.setLink(counts + "");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("count", countlist);
			}
			if (data.has("pageCount")) {
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				// The page count goes in the link and the current page index in the text;
				// pageIndex is required whenever pageCount is present.
				t_countList.setLink(data.getString("pageCount"));
				t_countList.setText(data.getString("pageIndex"));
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
					// The sale price goes in the float slot and the market price in its own slot,
					// both narrowed from double.
					t_prodlist.setFloat((float) prod.getDouble("salePrice"));
					t_prodlist.setMarketPrice((float) prod.getDouble("marketPrice"));
					t_prodlist.setText(prod.getString("productName"));
					// 商品id
					t_prodlist.setLink(prod.getString("productId"));
					prodListRes.setProperty(t_prodlist);
					productList.add(prodListRes);
				}
				resource.put("products", productList);
			}
			if (data.has("design")) {
				JSONObject designObj = data.getJSONObject("design");
				List<Resource> designList = new ArrayList<Resource>();
				if (designObj.has("data")) {
					// The cast throws ClassCastException if "data" is not an array; the
					// JSONException catch does not handle that.
					JSONArray designArray = (JSONArray) designObj.get("data");
					for (int i = 0; i < designArray.length(); i++) {
						JSONObject object = designArray.getJSONObject(i);
						Resource res = new Resource();
						ResourceProperty t = new ResourceProperty();
						// Each design entry is a map with "designName" and "designId" as strings.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("designName", object.getString("designName"));
						map.put("designId", object.getString("designId"));
						t.setMap(map);
						res.setProperty(t);
						designList.add(res);
					}
					// The key is put only when "data" exists; a "design" object without it adds
					// nothing.
					resource.put("design", designList);
				}
			}
			if (data.has("size")) {
				JSONObject sizeObj = data.getJSONObject("size");
				List<Resource> sizeList = new ArrayList<Resource>();
				if (sizeObj.has("data")) {
					JSONArray sizeArray = (JSONArray) sizeObj.get("data");
					for (int i = 0; i < sizeArray.length(); i++) {
						JSONObject object = sizeArray.getJSONObject(i);
						Resource res = new Resource();
						ResourceProperty t = new ResourceProperty();
						Map<String, Object> map = new HashMap<String, Object>();
						// Each size entry is a map with "sizeNumber" and "sizeId" as strings.
						map.put("sizeNumber", object.getString("sizeNumber"));
						map.put("sizeId", object.getString("sizeId"));
						t.setMap(map);
						res.setProperty(t);
						sizeList.add(res);
					}
					resource.put("size", sizeList);
				}
			}
			// The price range is a single entry whose map holds both bounds as strings; maxPrice
			// and minPrice are both required.
			if (data.has("price")) {
				JSONObject priceObj = data.getJSONObject("price");
				List<Resource> priceList = new ArrayList<Resource>();
				Resource res = new Resource();
				ResourceProperty t = new ResourceProperty();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("maxPrice", priceObj.getString("maxPrice"));
				map.put("minPrice", priceObj.getString("minPrice"));
				t.setMap(map);
				res.setProperty(t);
				priceList.add(res);
				resource.put("price", priceList);
			}
			//		 <!--当数据为空或出错时若要显示消息提示，此处为消息内容-->			
			if(data.has("message")){
				// The field is not reset, so a reply without a message leaves the previous one.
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
