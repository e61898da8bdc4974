/*
 * Sends a product search described by a ProductSearch object and parses the result for page ID 9.
 * The constructor tags the page with the search keyword and passes ProductSearch.toString()
 * unchanged as the "param" value, so that object decides the JSON sent. bindPageResource stores
 * each product as a map of text fields under "products" and the paging details under "searchInfo",
 * and keeps any server message for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.trade.ProductSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductListPage extends Page implements
		Page.BindResource<String>
{
	private String message;

	public SearchProductListPage()
	{
		
	}

	public SearchProductListPage(Context ctx, ProductSearch productSearch)
	{
		setPageID(9);
		setPageIdentifer(productSearch.getKeyword());

		ServiceRequest request = new ServiceRequest();

		request.setScope("searchpage");

		request.putParams("api", "YOUR_API_KEY");
		request.putParams("ver", "1.0");
		request.putParams("param", productSearch.toString());

		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String Json)
	{
		// Each bind starts from a fresh map, dropping the keys of any earlier response.
		resource = new HashMap<String, List<Resource>>();

		try
		{
			JSONObject obj = new JSONObject(Json);
			JSONObject data = obj.getJSONObject("data");

			// 搜索结果列表
			if (data.has("products"))
			{
				JSONArray products = data.getJSONArray("products");
				List<Resource> productList = new ArrayList<Resource>();
				int len = products.length();
				for (int i = 0; i < len; i++)
				{
					Resource prodListRes = new Resource();
					JSONObject prod = products.getJSONObject(i);

					com.jallero.pages.ResourceProperty t_prodlist = new com.jallero.pages.ResourceProperty();
					// Every product field is kept as text through getString, prices included. Any
					// missing field, such as "mark" or "productGridImgUrl", aborts the whole parse
					// at the catch and leaves both "products" and "searchInfo" unset.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("productId", prod.getString("productId"));
					map.put("sku", prod.getString("sku"));
					map.put("productName", prod.getString("productName"));
					map.put("productImage", prod.getString("productImage"));
					map.put("productGridImgUrl", prod.getString("productGridImgUrl"));
					map.put("marketPrice", prod.getString("marketPrice"));
					map.put("salePrice", prod.getString("salePrice"));
					map.put("mark", prod.getString("mark"));
					t_prodlist.setMap(map);
					prodListRes.setProperty(t_prodlist);
					productList.add(prodListRes);
				}
				resource.put("products", productList);
			}

			// 搜索结果信息（排序、页数等）
			List<Resource> countlist = new ArrayList<Resource>();
			// Unlike the product list, the paging block is not gated: all six keys are required. A
			// missing key throws before "searchInfo" is stored and before the message is read.
			Resource countRes = new Resource();
			com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("keyword", data.getString("keyword"));
			map.put("sort", data.getString("sort"));
			map.put("pageIndex", data.getString("pageIndex"));
			map.put("pageCount", data.getString("pageCount"));
			map.put("pageSize", data.getString("pageSize"));
			map.put("totalCount", data.getString("totalCount"));
			t_countList.setMap(map);
			countRes.setProperty(t_countList);
			countlist.add(countRes);
			resource.put("searchInfo", countlist);

			if (data.has("message"))
			{
				this.message = data.getString("message");
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public String getMessage()
	{
		return message;
	}
	
}
