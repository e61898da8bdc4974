// Stand-in for the shop's backend server: the Cart scopes (per-user cart lines of products and groups, their selection and totals) and the legacy cart scopes.
package com.jallero.backend;

import static com.jallero.backend.CatalogueScopes.dec;
import static com.jallero.backend.CatalogueScopes.fail;
import static com.jallero.backend.CatalogueScopes.legacyLogin;
import static com.jallero.backend.CatalogueScopes.login;
import static com.jallero.backend.CatalogueScopes.money;
import static com.jallero.backend.CatalogueScopes.num;
import static com.jallero.backend.CatalogueScopes.obj;
import static com.jallero.backend.CatalogueScopes.parseInt;
import static com.jallero.backend.CatalogueScopes.with;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;
import com.jallero.backend.ShopBackend.Scope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartScopes {

	/** A cart line: goodsType 1 = product (id = productId), 2 = group (id = groupId); amount; selected 1 = goes to checkout. */
	public static class Line {
		public final int goodsType;
		public final int id;
		public int amount;
		public int selected = 1;

		Line(int goodsType, int id, int amount) {
			this.goodsType = goodsType;
			this.id = id;
			this.amount = amount;
		}
	}

	private final ShopData data;
	private final Map<Integer, List<Line>> carts = new HashMap<Integer, List<Line>>();
	private final Map<Integer, Long> changed = new HashMap<Integer, Long>();

	private CartScopes(ShopData data) {
		this.data = data;
	}

	static void register(Map<String, Scope> scopes, ShopData data) {
		CartScopes c = new CartScopes(data);
		data.cart = c;
		scopes.put("cart.shopCart.getCart", call -> Reply.e1(c.view(call.userId())));
		scopes.put("cart.shopCart.addCart", login(c::add));
		scopes.put("cart.shopCart.updateCart", login(c::update));
		scopes.put("cart.shopCart.deleCart", login(c::delete));
		scopes.put("cart.shopCart.isBuy", login(c::select));
		scopes.put("cart.shopCart.reBuyAddCart", login(c::reBuy));
		scopes.put("getCartView", legacyLogin(c::cartView));
		scopes.put("modifyCart", legacyLogin(c::modifyCart));
		scopes.put("operCart", legacyLogin(c::operCart));
	}

	public List<Line> lines(int userId) {
		List<Line> cart = carts.get(userId);
		if (cart == null) {
			carts.put(userId, cart = new ArrayList<Line>());
		}
		return cart;
	}

	public Line line(int userId, int goodsType, int id) {
		for (Line l : lines(userId)) {
			if (l.goodsType == goodsType && l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** Adds amount of the goods to the user's cart (a new line is selected). */
	public Line put(int userId, int goodsType, int id, int amount) {
		Line l = line(userId, goodsType, id);
		if (l == null) {
			lines(userId).add(l = new Line(goodsType, id, 0));
		}
		l.amount += amount;
		changed.put(userId, System.currentTimeMillis());
		return l;
	}

	void remove(int userId, Collection<Line> gone) {
		lines(userId).removeAll(gone);
		changed.put(userId, System.currentTimeMillis());
	}

	JSONObject json(Line l) {
		if (l.goodsType == 2) {
			JSONObject g = data.catalogue.group(l.id);
			return obj("groupID", l.id, "groupName", g.optString("groupName"), "groupPrice", g.optString("groupPrice"), "amount", l.amount,
					"goods", data.catalogue.groupGoods(g));
		}
		return data.catalogue.line(data.catalogue.product(l.id), l.amount);
	}

	double total(Line l) {
		JSONObject goods = l.goodsType == 2 ? data.catalogue.group(l.id) : data.catalogue.product(l.id);
		return dec(goods.optString(l.goodsType == 2 ? "groupPrice" : "price")) * l.amount;
	}

	JSONObject view(int userId) {
		JSONArray products = new JSONArray();
		JSONArray groups = new JSONArray();
		double total = 0;
		for (Line l : lines(userId)) {
			(l.goodsType == 2 ? groups : products).put(with(json(l), "selected", l.selected));
			total += l.selected == 1 ? total(l) : 0;
		}
		return obj("productArray", products, "groupArray", groups, "is_buy_total_sale_money", money(total), "is_buy_total_money", money(total));
	}

	private Reply add(Call call) {
		int goodsType = num(call.param, "goodsType", 1);
		int id = num(call.param, "productId", 0);
		int amount = num(call.param, "amount", 1);
		Line l = line(call.userId(), goodsType, id);
		String why = amount < 1 ? "购买数量不正确" : data.catalogue.unbuyable(goodsType, id, amount + (l == null ? 0 : l.amount));
		if (why != null) {
			return fail(why);
		}
		put(call.userId(), goodsType, id, amount);
		return Reply.e1(200, "加入购物车成功", obj("message", "加入购物车成功", "amount", amount));
	}

	private Reply update(Call call) {
		Line l = line(call.userId(), num(call.param, "goodsType", 1), num(call.param, "productId", 0));
		int amount = num(call.param, "amount", 0);
		String why = l == null ? "购物车中没有该商品" : data.catalogue.unbuyable(l.goodsType, l.id, amount);
		if (why != null) {
			return fail(why);
		}
		l.amount = amount;
		changed.put(call.userId(), System.currentTimeMillis());
		return Reply.e1(view(call.userId()));
	}

	private Reply delete(Call call) {
		Line l = line(call.userId(), num(call.param, "goodsType", 1), num(call.param, "productId", 0));
		if (l == null) {
			return fail("购物车中没有该商品");
		}
		remove(call.userId(), List.of(l));
		return Reply.e1(view(call.userId()));
	}

	private Reply select(Call call) {
		String type = call.param.optString("type");
		int selected = num(call.param, "selected", 1) == 1 ? 1 : 0;
		List<Line> chosen = new ArrayList<Line>(lines(call.userId()));
		if (!type.isEmpty()) {
			Line l = line(call.userId(), "group".equals(type) ? 2 : 1, num(call.param, "productId", 0));
			if (l == null) {
				return fail("购物车中没有该商品");
			}
			chosen = List.of(l);
		}
		for (Line l : chosen) {
			l.selected = selected;
		}
		return Reply.e1(view(call.userId()));
	}

	private Reply reBuy(Call call) {
		Map<Integer, Integer> wanted = new LinkedHashMap<Integer, Integer>();
		for (String item : call.param.optString("productIdStr").split(",")) {
			String[] idAmount = item.split("_");
			int id = parseInt(idAmount[0], 0);
			wanted.merge(id, idAmount.length > 1 ? parseInt(idAmount[1], 0) : 1, Integer::sum);
		}
		for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
			Line l = line(call.userId(), 1, w.getKey());
			String why = w.getValue() < 1 ? "购买数量不正确" : data.catalogue.unbuyable(1, w.getKey(), w.getValue() + (l == null ? 0 : l.amount));
			if (why != null) {
				JSONObject p = data.catalogue.product(w.getKey());
				return fail(p == null ? why : p.optString("productName") + ": " + why);
			}
		}
		for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
			put(call.userId(), 1, w.getKey(), w.getValue());
		}
		return Reply.e1(200, "添加购物车成功", obj("message", "添加购物车成功"));
	}

	private Reply cartView(Call call) {
		JSONArray products = new JSONArray();
		for (Line l : lines(call.userId())) {
			if (l.goodsType == 1) {
				JSONObject p = data.catalogue.product(l.id);
				products.put(obj("productId", l.id, "amount", l.amount, "productPrice", p.optString("price"), "skuCode", p.optString("barcode")));
			}
		}
		return Reply.e2(200, obj("products", products, "timestamp", String.valueOf(changed.getOrDefault(call.userId(), 0L))));
	}

	private Reply modifyCart(Call call) {
		int flag = num(call.param, "modifyFlg", 0);
		int id = num(call.param, "productId", 0);
		int amount = num(call.param, "goodsAmount", 1);
		Line l = line(call.userId(), 1, id);
		if (flag == 4) {
			remove(call.userId(), new ArrayList<Line>(lines(call.userId())));
			return Reply.e2(200, obj("success_message", "购物车已清空"));
		}
		if (flag == 3) {
			if (l == null) {
				return Reply.e2Error(400, "购物车中没有该商品");
			}
			remove(call.userId(), List.of(l));
			return Reply.e2(200, obj("success_message", "商品已删除"));
		}
		if (flag != 1 && flag != 2) {
			return Reply.e2Error(400, "操作类型不正确");
		}
		int total = flag == 1 && l != null ? l.amount + amount : amount;
		String why = data.catalogue.unbuyable(1, id, total);
		if (why != null) {
			return Reply.e2Error(400, why);
		}
		put(call.userId(), 1, id, total - (l == null ? 0 : l.amount));
		return Reply.e2(200, obj("success_message", flag == 1 ? "加入购物车成功" : "数量已修改"));
	}

	private Reply operCart(Call call) {
		int amount = num(call.param, "amount", 0);
		for (String sku : call.param.optString("sku").split(",")) {
			JSONObject p = data.catalogue.byBarcode(sku.trim());
			if (p == null) {
				return Reply.e2Error(400, "商品不存在");
			}
			Line l = line(call.userId(), 1, p.optInt("productId"));
			if (amount <= 0) {
				if (l != null) {
					remove(call.userId(), List.of(l));
				}
				continue;
			}
			String why = data.catalogue.unbuyable(1, p.optInt("productId"), amount);
			if (why != null) {
				return Reply.e2Error(400, why);
			}
			put(call.userId(), 1, p.optInt("productId"), amount - (l == null ? 0 : l.amount));
		}
		return Reply.e2(200, obj("timestamp", String.valueOf(changed.getOrDefault(call.userId(), 0L))));
	}
}
