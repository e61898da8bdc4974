/*
 * Requests one page of a channel's product listing, optionally narrowed by category and goods
 * type, and converts the reply into named resource lists. The constructor stores page id 33 and an
 * uncached request whose param is the JSON of a map that includes the user's id, name and token.
 * bindPageResource later reads the reply's data object into "title", "records", "pageCount",
 * "products" and "category", each written only when its key is present, and keeps the optional
 * message.
 */
package com.jallero.pages;

import android.content.Context;

import com.jallero.core.ServiceRequest;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPage extends Page implements Page.BindResource<String> {

	private String message;
	
	public ChannelPage() {super();}
	public ChannelPage(Context ctx, int channelId, int categoryId, int typeId, int pageSize, int pageIndex)  {
		super();
		this.setPageID(33);				
		ServiceRequest request = new ServiceRequest();
		request.setScope("channelpage");
		request.setCachable(false);
		try {
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("channelId", channelId);
			// Zero means no filter: with categoryId 0 and typeId 5 the map holds channelId,
			// typeId, pageSize, pageIndex and the three user fields.
			if(categoryId!=0){
				params.put("categoryId", categoryId);
			}
			if(typeId!=0){
				params.put("typeId", typeId);
			}
			params.put("pageSize", pageSize);
			params.put("pageIndex", pageIndex);
			params.put("userId", LoginPage.getUserid(ctx));
			params.put("userName", LoginPage.getUsername(ctx));
			params.put("token", LoginPage.getUserToken(ctx));
			request.putParams("param", JsonUtil.MapToJSON(params));
			this.setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void bindPageResource(String resourceData) {
		// Each bind starts from a new map, so lists from a previously bound page aren't mixed in.
		resource = new HashMap<String, List<Resource>>();
		try {
			JSONObject data = new JSONObject(resourceData).getJSONObject("data");
			
			// 解析频道ID和频道名称
			List<Resource> titleList = new ArrayList<Resource>();
			Resource titleRes = new Resource();
			ResourceProperty t_title = new ResourceProperty();
			// The title resource keeps the numeric channel id in the int slot and the channel name
			// in the link slot.
			t_title.setInt(data.getInt("channelId"));
			t_title.setLink(data.getString("channelName"));
			titleRes.setProperty(t_title);
			titleList.add(titleRes);
			resource.put("title", titleList);
			
			// 解析总条数
			if(data.has("records")){
				int counts = data.getInt("records");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				// Counts are kept as text in the link slot, so records 125 becomes "125";
				// pageCount below is stored the same way.
				t_countList.setLink(counts+"");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("records", countlist);
			}
			
			// 解析分页总数
			if(data.has("pageCount")){
				int counts = data.getInt("pageCount");
				List<Resource> countlist = new ArrayList<Resource>();
				Resource countRes = new Resource();
				ResourceProperty t_countList = new ResourceProperty();
				t_countList.setLink(counts+"");
				countRes.setProperty(t_countList);
				countlist.add(countRes);
				resource.put("pageCount", countlist);
			}
			
			// 解析商品列表
			if(data.has("products")){
				JSONArray products = data.getJSONArray("products");
				List<Resource> productList = new ArrayList<Resource>();
				int len = products.length();
				for(int i = 0; i < len; i++){
					Resource prodListRes = new Resource();
					JSONObject prod = products.getJSONObject(i);
					ResourceProperty t_prodlist = new ResourceProperty();
					// Every product needs all six fields; a missing one throws, ends the whole
					// bind and leaves "products" and every later key unset.
					t_prodlist.setURL(prod.getString("productImage"));
					t_prodlist.setFloat((float) prod.getDouble("salePrice"));
					t_prodlist.setMarketPrice((float) prod.getDouble("marketPrice"));
					t_prodlist.setText(prod.getString("productName"));
					t_prodlist.setLink(prod.getString("productId"));
					t_prodlist.setInt(prod.getInt("stars"));
					prodListRes.setProperty(t_prodlist);
					productList.add(prodListRes);
				}
				resource.put("products", productList);
			}
			
			// 解析分类/商品类型
			if(data.has("category")){
			JSONArray options=data.getJSONArray("category");
			
			ArrayList<Resource> optionsList=new ArrayList<Resource>();
			int len=options.length();
			for(int i=0;i<len;i++){
				Resource optionsRes = new Resource();
				JSONObject jsonObject=options.getJSONObject(i);
				ResourceProperty t_optionsList = new ResourceProperty();
				t_optionsList.setLink(jsonObject.getString("categoryName"));
				t_optionsList.setInt(jsonObject.getInt("categoryId"));
				// Goods types are nested per category: each becomes a resource with typeId as int
				// and typeName as link, and the list sits in the category property's map under
				// "goodsType"; categories without that key get no map.
				if(jsonObject.has("goodsType")){
					Map<String,Object> map=new HashMap<String,Object>();
					JSONArray items=jsonObject.getJSONArray("goodsType");
					List<Resource> itemsList = new ArrayList<Resource>();
					int len_item=items.length();
					for(int l=0;l<len_item;l++){
						Resource itemsRes = new Resource();
						JSONObject object=items.getJSONObject(l);
						ResourceProperty t_itemsList = new ResourceProperty();
						t_itemsList.setInt(object.getInt("typeId"));
						t_itemsList.setLink(object.getString("typeName"));
						itemsRes.setProperty(t_itemsList);
						itemsList.add(itemsRes);
					}
					map.put("goodsType", itemsList);
					t_optionsList.setMap(map);
				}
				optionsRes.setProperty(t_optionsList);
				optionsList.add(optionsRes);
			}
			resource.put("category", optionsList);}
			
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
