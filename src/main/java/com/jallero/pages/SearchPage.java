/*
 * Builds a keyword search request for page ID 9 and parses its reply. The constructor packs the
 * keyword, sort, page index, a fixed page size of 10, the logged-in user's id, name and token, and
 * a stored screen size into one JSON "param" value. It then hands the request to the Page base
 * through setRequestInstance. Once a response body arrives, bindPageResource turns its "data"
 * object into lists of Resource under fixed keys ("title", "count", "pageCount", "products",
 * "design", "size", "price") and keeps any server message for getMessage.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.util.DeviceInfo;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends Page implements Page.BindResource<String>
{
	/**
	 * Holds the server "message" from a bound response; it is not reset between binds, so a reply
	 * without one keeps the earlier value.
	 */
	private String message;

	public SearchPage()
	{
		
	}

	public SearchPage(Context ctx, String search, int sort, int curPage)
	{
		setPageID(9);

		ServiceRequest request = new ServiceRequest();

		try
		{
			StoreHelper storeHelper = new StoreHelper(ctx);

			request.setScope("searchpage");
			request.setCachable(false);

			request.putParams("api", "YOUR_API_KEY");
			request.putParams("ver", "1.0");

			DeviceInfo deviceInfo = new DeviceInfo(ctx);
			String req = deviceInfo.getBaseStr();
			String userId = String.valueOf(LoginPage.getUserid(ctx));
			req = "YOUR_REQ_TOKEN";
			request.putParams("req", req);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("keyword", search);
			params.put("pageSize", 10);
			params.put("pageIndex", curPage);
			params.put("sort", sort);
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("token", LoginPage.getUserToken(ctx));
			params.put("screensize", storeHelper.getString("screensize"));
			params.put("platform", "android");
			
			request.putParams("param", JsonUtil.MapToJSON(params));
		}catch (JSONException e)
		{
			// A serialisation failure is only logged; the request is still registered below with
			// "api", "ver" and "req" but no "param" entry.
			e.printStackTrace();
		}

		setRequestInstance(request);
	}

	@Override
	public void bindPageResource(String Json)
	{
		// Each bind starts from a fresh map, so keys from an earlier response never remain in this
		// one.
		resource = new HashMap<String, List<Resource>>();

		try
		{
			JSONObject obj = new JSONObject(Json);
			JSONObject data = obj.getJSONObject("data");

			// 搜索结果信息（排序、页数等）
			if (data.has("sort"))
			{
				// This block is gated on "sort" alone but reads six keys with getString, which
				// returns numbers in text form; if any key is missing, a JSONException jumps to
				// the catch at the end and none of the later keys are filled.
				List<Resource> titleList = new ArrayList<Resource>();
				Resource titleRes = new Resource();
				com.jallero.pages.ResourceProperty t_title = new com.jallero.pages.ResourceProperty();
				Map<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put("sort", data.getString("sort"));
				titleMap.put("keyword", data.getString("keyword"));
				titleMap.put("pageIndex", data.getString("pageIndex"));
				titleMap.put("pageSize", data.getString("pageSize"));
				titleMap.put("pageCount", data.getString("pageCount"));
				titleMap.put("totalCount", data.getString("totalCount"));
				t_title.setMap(titleMap);

				titleRes.setProperty(t_title);
				titleList.add(titleRes);
				resource.put("title", titleList);
			}

			// 数量
			if (data.has("totalCount"))
			{
				// getInt also accepts a numeric string; the count is stored as text in the link
				// slot, so 37 becomes "37".
				int counts = data.getInt("totalCount");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
				t_countList.setLink(counts + "");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("count", countlist);
			}

			//总页数
			if (data.has("pageCount"))
			{
				// Follows the same pattern as the count: a pageCount of 4 is stored as the link
				// "4" under its own key.
				int counts = data.getInt("pageCount");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
				t_countList.setLink(counts + "");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("pageCount", countlist);
			}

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
					
					t_prodlist.setURL(prod.getString("productImage"));
					// Prices are read as double and narrowed to float, so they can lose precision.
					t_prodlist.setFloat((float) prod.getDouble("salePrice"));
					t_prodlist.setMarketPrice((float) prod.getDouble("marketPrice"));
					t_prodlist.setText(prod.getString("productName"));
					t_prodlist.setLink(prod.getString("productId"));

					prodListRes.setProperty(t_prodlist);
					productList.add(prodListRes);
				}
				// An empty products array still stores an empty list, unlike "design" and "size",
				// which are stored only when their nested "data" exists.
				resource.put("products", productList);
			}

			// 搜索结果 design
			if (data.has("design"))
			{
				JSONObject designObj = data.getJSONObject("design");
				List<Resource> designList = new ArrayList<Resource>();
				// Without a nested "data" array the design list is not stored at all, so readers
				// must handle the key being absent.
				if (designObj.has("data"))
				{

					// If "data" is present but not an array, this cast throws ClassCastException,
					// which the JSONException catch below does not handle.
					JSONArray designArray = (JSONArray) designObj.get("data");
					for (int i = 0; i < designArray.length(); i++)
					{
						JSONObject object = designArray
								.getJSONObject(i);
						Resource res = new Resource();
						com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("designName", object.getString("designName"));
						map.put("designId", object.getString("designId"));
						t.setMap(map);

						res.setProperty(t);
						designList.add(res);
					}
					resource.put("design", designList);

				}
			}

			// 搜索结果 size
			if (data.has("size"))
			{
				JSONObject sizeObj = data.getJSONObject("size");
				List<Resource> sizeList = new ArrayList<Resource>();
				if (sizeObj.has("data"))
				{
					// The size list has the same rules as the design list: no nested "data" means
					// no "size" key, and a non-array value fails the cast.
					JSONArray sizeArray = (JSONArray) sizeObj.get("data");
					for (int i = 0; i < sizeArray.length(); i++)
					{
						JSONObject object = sizeArray.getJSONObject(i);
						Resource res = new Resource();
						com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("sizeNumber", object.getString("sizeNumber"));
						map.put("sizeId", object.getString("sizeId"));
						t.setMap(map);

						res.setProperty(t);
						sizeList.add(res);
					}
					resource.put("size", sizeList);

				}

			}
			// 搜索结果 price
			if (data.has("price"))
			{
				JSONObject priceObj = data.getJSONObject("price");
				List<Resource> priceList = new ArrayList<Resource>();
				{
					Resource res = new Resource();
					com.jallero.pages.ResourceProperty t = new com.jallero.pages.ResourceProperty();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("maxPrice", priceObj.getString("maxPrice"));
					map.put("minPrice", priceObj.getString("minPrice"));
					t.setMap(map);

					res.setProperty(t);
					priceList.add(res);
				}
				resource.put("price", priceList);
			}

			// The message is read last, so any earlier JSONException leaves the field at its
			// previous value.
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
