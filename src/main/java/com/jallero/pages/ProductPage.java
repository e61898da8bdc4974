/*
 * Builds the product-detail request for one product and turns the server's JSON reply into a
 * Product plus keyed entries in the resource map. The constructor fills a ServiceRequest and hands
 * it to setRequestInstance. That request carries the scope, the cached last-modified stamp for
 * this page, a version, and one JSON param blob of login data, product id, screen size and
 * platform. bindPageResource later parses the reply. If the data object has a message key, only
 * message is set; otherwise the product, its specs and album, and the flag resources are built.
 * The getters expose what the last bind produced and are null until then.
 */
package com.jallero.pages;

import android.content.Context;
import android.text.TextUtils;

import com.jallero.conf.Log;
import com.jallero.core.DBHelper;
import com.jallero.core.ServiceRequest;
import com.jallero.core.StoreHelper;
import com.jallero.core.ToolsHelper;
import com.jallero.trade.Favorites;
import com.jallero.trade.Product;
import com.jallero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPage extends Page implements Page.BindResource<String> {
	private Product product;
	private String message;
	/**
	 * Set only when a reply carries sizeImageUrl; otherwise it keeps its previous value.
	 */
	private String sizeImageUrl;
	/**
	 * Display image of the first spec colour, which bindPageResource puts at the head of the
	 * album.
	 */
	private String firstImageUrl;
	private String passMessage;
	private DBHelper DB;

	/**
	 * Leaves every field null and sets no request instance.
	 */
	public ProductPage() {

	}

	public ProductPage(Context context, int productID) {
		try {
			setPageID(8);
			// The product id as text identifies this page, and together with the page id it forms
			// the cache scope key below.
			setPageIdentifer(Integer.toString(productID));
			StoreHelper storeHelper = new StoreHelper(context);
			ServiceRequest request = new ServiceRequest();
			request.setScope("productpage");
			DB = new DBHelper(context);
			// Hashes the page id followed by the identifier and keeps characters 8 to 23 of the
			// digest as a 16-character scope id. For example, page 8 and product 1234 hash the
			// input "81234". The substring throws if the digest is shorter than 24 characters, and
			// that exception is not a JSONException.
			String scopeId = ToolsHelper.md5(Integer.toString(getPageID()) + getPageIdentifer()).substring(8, 24);
			String lastModified = DB.getLastModifiedByScope(scopeId);
			// Sends the stored last-modified value for that scope under lt.
			request.putParams("lt", lastModified);

			request.putParams("ver", "1.0");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userId", LoginPage.getUserid(context));
			param.put("userName", LoginPage.getUsername(context));
			param.put("token", LoginPage.getUserToken(context));
			param.put("productId", (Object) productID);
			System.out.println("=========productID===========" + productID);
			param.put("screensize", storeHelper.getString("screensize"));
			param.put("platform", "android");
			// All user and product fields travel together as one JSON string under param.
			request.putParams("param", JsonUtil.MapToJSON(param));
			// the request parameters carry the user token, so only the scope is logged
			Log.i("商品详情请求参数：" + request.getScope());
			this.setRequestInstance(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindPageResource(String result) {
		Log.i("商品详情返回json：" + result);
		try {
			JSONObject myJsonObject = new JSONObject(result);
			JSONObject resultObject = myJsonObject.getJSONObject("data");
			Log.i("======message======" + resultObject.has("message"));
			// A message in data is taken as the whole answer. The product is left as it was (null
			// on a fresh page) and no resources are added.
			if (resultObject.has("message")) {
				message = resultObject.getString("message");
			} else {

				// productId is read twice, as an int for the id and as a string for the code, so
				// the code is the id's text; for example 1234 gives "1234".
				int productID = resultObject.getInt("productId");
				String productCode = resultObject.getString("productId");
				System.out.println("======productID===========" + productID);

				System.out.println("======productCode===========" + productCode);
				product = new Product();
				product.setProductId(productID);
				product.setProductCode(productCode);
				product.setProductName(resultObject.getString("productName"));
				// getString throws if the key is absent, while an empty value maps to 0. Otherwise
				// "199.00" parses to 199.0f. A non-numeric string throws NumberFormatException,
				// which the JSONException catch does not take.
				if (!TextUtils.isEmpty(resultObject.getString("marketPrice"))) {
					product.setMarketPrice(Float.parseFloat(resultObject.getString("marketPrice")));
				} else {
					product.setMarketPrice(0f);
				}
				if (!TextUtils.isEmpty(resultObject.getString("salePrice"))) {
					product.setSalePrice(Float.parseFloat(resultObject.getString("salePrice")));
				} else {
					product.setSalePrice(0f);
				}
				product.setProductDetail(resultObject.getString("productDetail"));
				product.setParentColor(resultObject.getInt("parentColor"));
				// Each optional flag is wrapped the same way: one Resource holding one
				// ResourceProperty, put in a one-element list under the JSON key. A key absent
				// from the reply leaves any earlier entry for that key in place.
				if (resultObject.has("markMessage")) {
					List<Resource> markMessageList = new ArrayList<Resource>();
					Resource messageRes = new Resource();
					com.jallero.pages.ResourceProperty t_message = new com.jallero.pages.ResourceProperty();
					Map<String, Object> messageMap = new HashMap<String, Object>();
					messageMap.put("markMessage", resultObject.getString("markMessage"));
					t_message.setMap(messageMap);
					messageRes.setProperty(t_message);
					markMessageList.add(messageRes);
					resource.put("markMessage", markMessageList);
				}

				if (resultObject.has("recommend")) {
					JSONArray recCle = resultObject.getJSONArray("recommend");
					int[] recommend = new int[recCle.length()];
					for (int i = 0; i < recCle.length(); i++) {
						// Each element must already be an Integer in the parsed JSON; any other
						// value type fails the cast.
						recommend[i] = Integer.valueOf((Integer) recCle.get(i));
					}
					product.setRecommend(recommend);
				}

				if (resultObject.has("isFavorite")) {
					Boolean jsonisFavorites = resultObject.getBoolean("isFavorite");
					// The favourite flag goes to a new Favorites object built from context and is
					// not stored on the page.
					Favorites isfavorites = new Favorites(context);
					isfavorites.setIsFavorites(jsonisFavorites);
				}

				if (resultObject.has("isEasyBuy")) {
					Boolean jsoneasyBuy = resultObject.getBoolean("isEasyBuy");
					List<Resource> isEasyBuyList = new ArrayList<Resource>();
					Resource easyBuy = new Resource();
					com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
					t_countList.setBoolean(jsoneasyBuy);
					easyBuy.setProperty(t_countList);
					isEasyBuyList.add(easyBuy);
					resource.put("isEasyBuy", isEasyBuyList);
				}

				if (resultObject.has("commentsCount")) {
					int commentsCount = resultObject.getInt("commentsCount");
					List<Resource> commentCountlist = new ArrayList<Resource>();
					Resource commentCount = new Resource();
					com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
					// The count is carried as text in the link slot; for example 12 becomes "12".
					t_countList.setLink(commentsCount + "");
					commentCount.setProperty(t_countList);
					commentCountlist.add(commentCount);
					resource.put("commentsCount", commentCountlist);
				}

				if (resultObject.has("isPoint")) {
					Boolean isPoints = resultObject.getBoolean("isPoint");
					// isPoint is stored both on the product and as a resource entry.
					product.setIsPoints(isPoints);
					List<Resource> isPointRes = new ArrayList<Resource>();
					Resource conCount = new Resource();
					com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
					t_countList.setBoolean(isPoints);
					conCount.setProperty(t_countList);
					isPointRes.add(conCount);
					resource.put("isPoint", isPointRes);
				}
				if (resultObject.has("isDiscount")) {
					Boolean isDiscount = resultObject.getBoolean("isDiscount");
					List<Resource> isDiscountRes = new ArrayList<Resource>();
					Resource conCount = new Resource();
					com.jallero.pages.ResourceProperty t_countList = new com.jallero.pages.ResourceProperty();
					t_countList.setBoolean(isDiscount);
					conCount.setProperty(t_countList);
					isDiscountRes.add(conCount);
					resource.put("isDiscount", isDiscountRes);
				}

				if (resultObject.has("needPoints")) {
					int needpoints = resultObject.getInt("needPoints");
					product.setNeedpoints(needpoints);
				}
				if (resultObject.has("pointPrice")) {
					float pointPrice = (float) resultObject.getDouble("pointPrice");
					product.setPointPrice(pointPrice);
				}
				// Each spec entry is one colour. Its color object gives the name, image and
				// product id. Its size array becomes a list of maps keyed productId, size, sku,
				// salePrice and marketPrice, plus isFavorite when sent.
				if (resultObject.has("spec")) {
					JSONArray jsonProductSpec = resultObject.getJSONArray("spec");

					int len = jsonProductSpec.length();
					Product.ProductSpec[] size = new Product.ProductSpec[len];

					for (int i = 0; i < len; i++) {

						List<Map<String, Object>> jsonSize = new ArrayList<Map<String, Object>>();
						JSONObject jsonsizeJsonObject;
						size[i] = new Product.ProductSpec();
						JSONObject color = jsonProductSpec.getJSONObject(i).getJSONObject("color");
						size[i].setSizeName(color.getString("displayName"));
						// Only the first colour's image is kept for the album head.
						if (i == 0) {
							firstImageUrl = color.getString("displayImg");
						}
						size[i].setDisplayImg(color.getString("displayImg"));
						size[i].setProductId(color.getInt("productId"));
						JSONArray siz = jsonProductSpec.getJSONObject(i).getJSONArray("size");

						int len2 = siz.length();
						for (int j = 0; j < len2; j++) {
							Map<String, Object> sizeabc = new HashMap<String, Object>();
							jsonsizeJsonObject = siz.getJSONObject(j);
							sizeabc.put("productId", jsonsizeJsonObject.getInt("productId"));
							sizeabc.put("size", jsonsizeJsonObject.getString("size"));
							if (jsonsizeJsonObject.has("isFavorite")) {
								sizeabc.put("isFavorite",jsonsizeJsonObject.getBoolean("isFavorite"));
							}
							sizeabc.put("sku", jsonsizeJsonObject.getString("sku"));
							// Per-size prices are read as numbers and narrowed to float, whereas
							// the top-level prices are parsed from strings.
							sizeabc.put("salePrice", (float) jsonsizeJsonObject.getDouble("salePrice"));
							sizeabc.put("marketPrice", (float) jsonsizeJsonObject.getDouble("marketPrice"));
							jsonSize.add(sizeabc);
						}
						size[i].setSize(jsonSize);
					}
					product.setProductSpec(size);
				}
				// displayAlbum is required. If it is absent the read throws and parsing ends,
				// leaving freight, sizeImageUrl and passMessage unset, while the product built so
				// far stays in place.
				JSONArray displayAlbum = resultObject.getJSONArray("displayAlbum");
				int len = displayAlbum.length();
				// The album is shifted one slot to make room for the first colour image. For
				// example, 3 album entries give an array of 4, with the colour image at 0 and
				// album entries 0..2 at 1..3. Without a spec array, slot 0 holds whatever
				// firstImageUrl already held, which is null on a fresh page.
				String[] display = new String[len + 1];
				display[0] = firstImageUrl;
				for (int i = 1; i < len + 1; i++) {
					display[i] = (String) displayAlbum.get(i - 1);
				}
				product.setDisplayAlbum(display);

				if (resultObject.has("freight")) {

					JSONObject freight = resultObject.getJSONObject("freight");

					List<Resource> freightList = new ArrayList<Resource>();
					Resource t_freight = new Resource();
					com.jallero.pages.ResourceProperty t_property = new com.jallero.pages.ResourceProperty();

					t_property.setText(freight.getString("freightName"));
					// The freight name goes in the text slot and its description in the link slot.
					t_property.setLink(freight.getString("freightDesc"));

					t_freight.setProperty(t_property);

					freightList.add(t_freight);
					resource.put("freight", freightList);
				}

				if (resultObject.has("sizeImageUrl")) {
					sizeImageUrl = resultObject.getString("sizeImageUrl");
				}
				if (resultObject.has("passMessage")) {
					passMessage = resultObject.getString("passMessage");
				}
			}

		} catch (JSONException e) {
			// A JSONException stops parsing at the failing field; values assigned before it
			// remain.
			e.printStackTrace();
		}

	}

	/**
	 * Set only when the reply's data carried message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Null until a bind without a message reaches the Product construction.
	 */
	public Product getProduct() {
		return product;
	}

	public String getSizeImageUrl() {
		return sizeImageUrl;
	}

	public String getPassMessage() {
		return passMessage;
	}

}
