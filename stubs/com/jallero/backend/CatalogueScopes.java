// Stand-in for the shop's backend server: the Catalogue scopes (search, product detail, categories, comments, phone call-back, favourites) and the JSON helpers the shop domains share.
package com.jallero.backend;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;
import com.jallero.backend.ShopBackend.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CatalogueScopes {

	private final ShopData data;
	private final Map<Integer, LinkedHashMap<Integer, String>> favourites = new HashMap<Integer, LinkedHashMap<Integer, String>>();
	private final List<JSONObject> callBacks = new ArrayList<JSONObject>();

	private CatalogueScopes(ShopData data) {
		this.data = data;
	}

	static void register(Map<String, Scope> scopes, ShopData data) {
		CatalogueScopes c = new CatalogueScopes(data);
		data.catalogue = c;
		scopes.put("goods.goods.search", c::search);
		scopes.put("goods.productDetails.search", c::detail);
		scopes.put("goods.category.search", c::categories);
		scopes.put("getusercomments", c::userComments);
		scopes.put("goods.goods.phoneCallBack", login(c::phoneCallBack));
		scopes.put("customer.collection.add", login(c::collect));
		scopes.put("customer.collection.delete", login(c::uncollect));
		scopes.put("customer.collection.get", login(c::collection));
		scopes.put("getUserFavorite", legacyLogin(call -> Reply.e2(200, c.legacyFavourites(call.userId()))));
	}

	public List<Integer> favourites(int userId) {
		return new ArrayList<Integer>(favs(userId).keySet());
	}

	public void addFavourite(int userId, int productId) {
		favs(userId).put(productId, now());
	}

	public List<JSONObject> callBacks() {
		return callBacks;
	}

	public JSONObject product(int productId) {
		return productWhere("productId", String.valueOf(productId));
	}

	public JSONObject byBarcode(String barcode) {
		return productWhere("barcode", barcode);
	}

	private JSONObject productWhere(String key, String value) {
		JSONArray all = data.seed.optJSONArray("products");
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.optJSONObject(i).optString(key).equals(value)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject group(int groupId) {
		JSONArray all = data.seed.optJSONArray("products");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONArray groups = all.optJSONObject(i).optJSONArray("groups");
			for (int j = 0; groups != null && j < groups.length(); j++) {
				if (groups.optJSONObject(j).optInt("groupId") == groupId) {
					return groups.optJSONObject(j);
				}
			}
		}
		return null;
	}

	String image() {
		return data.fileUrl("picture.png");
	}

	String wap(String page, int id) {
		return data.base + "wap/" + page + "?id=" + id;
	}

	JSONObject line(JSONObject p, int amount) {
		return obj("productId", p.optInt("productId"), "productName", p.optString("productName"), "productImage", image(),
				"salePrice", p.optString("price"), "price", p.optString("marketPrice"), "amount", amount,
				"spec", p.optString("spec"), "label", p.optString("label", "0"));
	}

	JSONArray groupGoods(JSONObject g) {
		JSONArray goods = new JSONArray();
		JSONArray members = g.optJSONArray("goods");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.optJSONObject(i);
			goods.put(with(line(product(m.optInt("productId")), m.optInt("amount")), "promotion", ""));
		}
		return goods;
	}

	/** Why the goods can't be bought in that amount, or null. goodsType 2 = a group (set) of products. */
	String unbuyable(int goodsType, int id, int amount) {
		if (amount < 1) {
			return "购买数量不正确";
		}
		JSONObject g = goodsType == 2 ? group(id) : null;
		JSONArray goods = g != null ? g.optJSONArray("goods") : new JSONArray().put(obj("productId", id, "amount", 1));
		if (goodsType == 2 && g == null) {
			return "商品不存在";
		}
		for (int i = 0; i < goods.length(); i++) {
			JSONObject p = product(goods.optJSONObject(i).optInt("productId"));
			if (p == null) {
				return "商品不存在";
			}
			if (p.optInt("productType") == 2 && p.optInt("g_prescription_buy") == 0) {
				return "处方药不能在线购买，请使用电话回拨";
			}
			if (p.optInt("stock") < amount * goods.optJSONObject(i).optInt("amount")) {
				return "商品库存不足";
			}
		}
		return null;
	}

	private Reply search(Call call) {
		String key = call.param.optString("keyword").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.seed.optJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.optJSONObject(i);
			String text = (p.optString("productName") + " " + p.optString("productTitle") + " " + p.optString("barcode") + " "
					+ p.optJSONArray("tags").toString()).toLowerCase(Locale.ROOT);
			if (text.contains(key)) {
				JSONArray tags = new JSONArray();
				for (int j = 0; j < p.optJSONArray("tags").length(); j++) {
					tags.put(obj("tagName", p.optJSONArray("tags").optString(j)));
				}
				found.add(with(line(p, 1), "productType", p.optInt("productType"), "tagArray", tags));
			}
		}
		return Reply.e1(page(found, call.param, "productArray"));
	}

	private Reply detail(Call call) {
		int id = num(call.param, "productId", 0);
		JSONObject p = product(id);
		if (p == null) {
			return fail("商品不存在或已下架");
		}
		JSONArray comments = new JSONArray();
		for (int i = 0; i < p.optJSONArray("comments").length(); i++) {
			JSONObject c = p.optJSONArray("comments").optJSONObject(i);
			comments.put(with(copy(c), "custHeader_pic", image()));
		}
		JSONArray consults = new JSONArray();
		for (int i = 0; i < p.optJSONArray("consults").length(); i++) {
			consults.put(with(copy(p.optJSONArray("consults").optJSONObject(i)), "custPic", image(), "userPic", image()));
		}
		JSONObject d = obj("productId", id, "productName", p.optString("productName"), "productTitle", p.optString("productTitle"),
				"price", p.optString("marketPrice"), "salePrice", p.optString("price"), "stock", p.optInt("stock") > 0 ? 1 : 0,
				"productType", p.optInt("productType"), "g_prescription_buy", p.optInt("g_prescription_buy"),
				"productDescription", p.optString("description"), "displayAlbum", new JSONArray().put(image()).put(image()),
				"isCollect", favs(call.userId()).containsKey(id) ? 1 : 0, "goodsMatchLink", wap("goodsMatch.html", id),
				"treatmentLink", wap("treatment.html", id), "questionLink", wap("question.html", id),
				"comment", obj("commentLink", wap("goodsEvaluate.html", id)),
				"commentsAndcontentList", obj("comments_count", comments.length(), "comments_list", comments,
						"content_count", consults.length(), "content_list", consults));
		JSONArray groups = p.optJSONArray("groups");
		if (groups != null) {
			JSONArray spec = new JSONArray();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.optJSONObject(i);
				spec.put(obj("groupId", g.optInt("groupId"), "groupName", g.optString("groupName"), "isDefault", g.optInt("isDefault"),
						"groupPrivilegePsrice", g.optString("groupPrice"), "stock", unbuyable(2, g.optInt("groupId"), 1) == null ? 1 : 0));
			}
			with(d, "groupSpec", spec);
		}
		return Reply.e1(d);
	}

	private Reply categories(Call call) {
		int id = num(call.param, "categoryId", 0);
		JSONArray tree = data.seed.optJSONArray("categories");
		return Reply.e1(id == 0 ? categoryTree(tree) : categoryTree(new JSONArray().put(findCategory(tree, id))));
	}

	private JSONArray categoryTree(JSONArray nodes) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < nodes.length() && nodes.opt(i) != null; i++) {
			JSONObject c = nodes.optJSONObject(i);
			JSONObject o = obj("categoryId", c.optInt("categoryId"), "categoryName", c.optString("categoryName"));
			for (String sub : new String[] {"midCategory", "smallCategory"}) {
				if (c.has(sub)) {
					with(o, sub, categoryTree(c.optJSONArray(sub)));
				}
			}
			if (!c.has("midCategory") && !c.has("smallCategory")) {
				with(o, "categoryPic", image(), "categoryLink", wap("category.html", c.optInt("categoryId")));
			}
			out.put(o);
		}
		return out;
	}

	private static JSONObject findCategory(JSONArray nodes, int id) {
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject c = nodes.optJSONObject(i);
			JSONObject found = c.optInt("categoryId") == id ? c : findCategory(c.optJSONArray("midCategory"), id);
			found = found != null ? found : findCategory(c.optJSONArray("smallCategory"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Reply userComments(Call call) {
		int userId = call.userId();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray all = data.seed.optJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.optJSONObject(i);
			for (int j = 0; j < p.optJSONArray("comments").length(); j++) {
				JSONObject c = p.optJSONArray("comments").optJSONObject(j);
				if (userId != 0 && c.optInt("userId") == userId) {
					mine.add(obj("productId", p.optInt("productId"), "productName", p.optString("productName"), "productImg", image(),
							"reviewTime", c.optString("createTime"), "content", c.optString("commentInfo"), "score", c.optInt("commentLevel"),
							"reply", c.optString("reply"), "replyTime", c.optString("replyTime"), "paySize", p.optString("spec"),
							"payColor", "", "sizeDesc", "", "qualityDesc", "", "suitableDesc", c.optString("treatDisease"), "address", "",
							"useFlg", 1, "forSale", p.optInt("stock") > 0 ? 1 : 0));
				}
			}
		}
		mine.sort((a, b) -> b.optString("reviewTime").compareTo(a.optString("reviewTime")));
		int size = Math.max(1, num(call.param, "pageSize", 10));
		int index = Math.max(1, num(call.param, "pageIndex", 1));
		JSONArray list = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
			list.put(mine.get(i));
		}
		return Reply.e1(obj("userId", userId, "pageIndex", index, "pageCount", (mine.size() + size - 1) / size, "totalCount", mine.size(),
				"commentList", list));
	}

	private Reply phoneCallBack(Call call) {
		String phone = call.param.optString("phone");
		JSONObject p = product(num(call.param, "productId", 0));
		if (p == null) {
			return fail("商品不存在");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		callBacks.add(obj("userId", call.userId(), "productId", p.optInt("productId"), "phone", phone, "time", now()));
		return Reply.e1(200, "回拨请求已记录，药师将尽快与您联系", obj("message", "回拨请求已记录"));
	}

	private Reply collect(Call call) {
		List<Integer> ids = productIds(call.param.optString("productIdStr"));
		if (ids == null) {
			return fail("商品不存在");
		}
		if (favs(call.userId()).keySet().containsAll(ids)) {
			return fail("您已收藏过该商品");
		}
		for (int id : ids) {
			favs(call.userId()).put(id, now());
		}
		return Reply.e1(200, "收藏成功", obj("message", "收藏成功"));
	}

	private Reply uncollect(Call call) {
		List<Integer> ids = productIds(call.param.optString("productIdStr"));
		if (ids == null || !favs(call.userId()).keySet().removeAll(ids)) {
			return fail("该商品未收藏");
		}
		return Reply.e1(200, "取消收藏成功", obj("message", "取消收藏成功"));
	}

	private Reply collection(Call call) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int id : favs(call.userId()).keySet()) {
			JSONObject p = product(id);
			list.add(0, obj("productId", id, "productName", p.optString("productName"), "salePrice", p.optString("price"),
					"marketPrice", p.optString("marketPrice"), "goodsMainPic", image()));
		}
		return list.isEmpty() ? Reply.e1(404, "您还没有收藏商品", page(list, call.param, "productList")) : Reply.e1(page(list, call.param, "productList"));
	}

	private JSONObject legacyFavourites(int userId) {
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, String> f : favs(userId).entrySet()) {
			JSONObject p = product(f.getKey());
			list.put(obj("productId", f.getKey(), "productName", p.optString("productName"), "productImg", image(),
					"salePrice", p.optString("price"), "marketPrice", p.optString("marketPrice"), "createTime", f.getValue()));
		}
		return obj("userId", userId, "favorites", list);
	}

	/** The product ids in a comma list; a group id stands for the product it belongs to. Null if one is unknown. */
	private List<Integer> productIds(String csv) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : csv.split(",")) {
			int id = parseInt(s, 0);
			JSONObject g = product(id) == null ? group(id) : null;
			if (g != null) {
				id = g.optJSONArray("goods").optJSONObject(0).optInt("productId");
			}
			if (product(id) == null) {
				return null;
			}
			ids.add(id);
		}
		return ids;
	}

	private LinkedHashMap<Integer, String> favs(int userId) {
		LinkedHashMap<Integer, String> f = favourites.get(userId);
		if (f == null) {
			favourites.put(userId, f = new LinkedHashMap<Integer, String>());
		}
		return f;
	}

	static Scope login(Scope scope) {
		return call -> call.userId() == 0 ? fail("请先登录") : scope.handle(call);
	}

	static Scope legacyLogin(Scope scope) {
		return call -> call.userId() == 0 ? Reply.e2Error(401, "请先登录") : scope.handle(call);
	}

	static Reply fail(String message) {
		return Reply.e1(400, message, obj("message", message));
	}

	static JSONObject obj(Object... kv) {
		return with(new JSONObject(), kv);
	}

	static JSONObject with(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	static JSONArray array(Collection<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) {
			a.put(o);
		}
		return a;
	}

	/** page/rp paging of rows into {page, rp, count, key: [...]}. */
	static JSONObject page(List<JSONObject> rows, JSONObject param, String key) {
		int page = Math.max(1, num(param, "page", 1));
		int rp = Math.max(1, num(param, "rp", 10));
		return obj("page", page, "rp", rp, "count", rows.size(),
				key, array(rows.subList(Math.min(rows.size(), (page - 1) * rp), Math.min(rows.size(), page * rp))));
	}

	static int num(JSONObject o, String key, int def) {
		return parseInt(o.optString(key), def);
	}

	static int parseInt(String s, int def) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double dec(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
