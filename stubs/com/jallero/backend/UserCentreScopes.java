// Stand-in for the shop's backend server: the UserCentre scopes (account summary, delivery addresses, coupons and red packets, consults) and the legacy address scopes.
package com.jallero.backend;

import static com.jallero.backend.CatalogueScopes.copy;
import static com.jallero.backend.CatalogueScopes.dec;
import static com.jallero.backend.CatalogueScopes.fail;
import static com.jallero.backend.CatalogueScopes.legacyLogin;
import static com.jallero.backend.CatalogueScopes.login;
import static com.jallero.backend.CatalogueScopes.money;
import static com.jallero.backend.CatalogueScopes.now;
import static com.jallero.backend.CatalogueScopes.num;
import static com.jallero.backend.CatalogueScopes.obj;
import static com.jallero.backend.CatalogueScopes.page;
import static com.jallero.backend.CatalogueScopes.with;

import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;
import com.jallero.backend.ShopBackend.Scope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCentreScopes {

	private static final String[] REGIONS = {"province", "city", "county"};

	private final ShopData data;
	private final Map<Integer, List<JSONObject>> addresses = new HashMap<Integer, List<JSONObject>>();
	private final List<JSONObject> coupons = new ArrayList<JSONObject>();
	private final Map<Integer, List<JSONObject>> consults = new HashMap<Integer, List<JSONObject>>();
	private int lastDeliverId = 5000;

	private UserCentreScopes(ShopData data) {
		this.data = data;
		JSONArray seed = data.seed.optJSONArray("coupons");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			coupons.add(copy(seed.optJSONObject(i)));
		}
	}

	static void register(Map<String, Scope> scopes, ShopData data) {
		UserCentreScopes u = new UserCentreScopes(data);
		data.userCentre = u;
		scopes.put("customer.center.get", login(u::center));
		scopes.put("customer.deliver.deliverList", login(call -> Reply.e1(page(u.addresses(call.userId()), call.param, "deliverArray"))));
		scopes.put("customer.deliver.getDeliver", login(u::getDeliver));
		scopes.put("customer.deliver.edit", login(u::edit));
		scopes.put("customer.deliver.setDeliverStatus", login(u::setDefault));
		scopes.put("customer.deliver.deleDeliver", login(u::deleteDeliver));
		scopes.put("customer.coupon.get", login(u::couponList));
		scopes.put("goods.consult.submit", login(u::submitConsult));
		scopes.put("goods.consult.consultList", login(u::consultList));
		scopes.put("getDefaultAddress", legacyLogin(u::legacyDefaultAddress));
		scopes.put("custdeliver", legacyLogin(u::legacySaveAddress));
	}

	/** The user's account record, or an empty object for an unknown user. */
	public JSONObject user(int userId) {
		JSONObject u = data.account.user(userId);
		return u != null ? u : new JSONObject();
	}

	/** The user's addresses, the default one first (live objects). */
	public List<JSONObject> addresses(int userId) {
		List<JSONObject> list = addresses.get(userId);
		if (list == null) {
			addresses.put(userId, list = new ArrayList<JSONObject>());
		}
		list.sort((a, b) -> b.optInt("isDefault") - a.optInt("isDefault"));
		return list;
	}

	public JSONObject address(int userId, int deliverId) {
		for (JSONObject a : addresses(userId)) {
			if (a.optInt("deliverID") == deliverId) {
				return a;
			}
		}
		return null;
	}

	public JSONObject defaultAddress(int userId) {
		List<JSONObject> list = addresses(userId);
		return list.isEmpty() || list.get(0).optInt("isDefault") != 1 ? null : list.get(0);
	}

	/**
	 * Creates (no deliverID) or updates an address from custName, mobile, provinceid, cityid, countyid (each in the one before;
	 * names from the regions seed unless provinceName/cityName/countyName are given), address, isDefault, phone; throws
	 * IllegalArgumentException(message).
	 */
	public JSONObject saveAddress(int userId, JSONObject p) {
		int id = num(p, "deliverID", 0);
		JSONObject a = id == 0 ? new JSONObject() : address(userId, id);
		if (a == null) {
			throw new IllegalArgumentException("收货地址不存在");
		}
		if (p.optString("custName").trim().isEmpty()) {
			throw new IllegalArgumentException("请填写收货人姓名");
		}
		if (!p.optString("mobile").trim().matches("1\\d{10}")) {
			throw new IllegalArgumentException("请填写正确的手机号码");
		}
		int parentId = 0;
		for (String r : REGIONS) {
			int regionId = num(p, r + "id", 0);
			JSONObject node = region(regionId);
			String name = !p.optString(r + "Name").isEmpty() ? p.optString(r + "Name") : node == null ? null : node.optString("name");
			if (regionId <= 0 || name == null || node != null && node.optInt("parentId") != parentId) {
				throw new IllegalArgumentException("请选择所在地区");
			}
			with(a, r + "id", regionId, r + "Name", name);
			parentId = regionId;
		}
		if (p.optString("address").trim().isEmpty()) {
			throw new IllegalArgumentException("请填写详细地址");
		}
		boolean isDefault = p.optString("isDefault").equals("true") || p.optString("isDefault").equals("1") || addresses(userId).isEmpty();
		if (isDefault) {
			for (JSONObject other : addresses(userId)) {
				with(other, "isDefault", 0);
			}
		}
		with(a, "deliverID", id == 0 ? ++lastDeliverId : id, "custName", p.optString("custName").trim(), "mobile", p.optString("mobile").trim(),
				"phone", p.optString("phone"), "address", p.optString("address").trim(), "isDefault", isDefault ? 1 : a.optInt("isDefault"));
		if (id == 0) {
			addresses(userId).add(a);
		}
		return a;
	}

	/** The seed region {id, parentId, name} with that id, or null. */
	private JSONObject region(int id) {
		JSONArray regions = data.seed.optJSONArray("regions");
		for (int i = 0; i < regions.length(); i++) {
			if (regions.optJSONObject(i).optInt("id") == id) {
				return regions.optJSONObject(i);
			}
		}
		return null;
	}

	/** The user's coupons (useType 1) or red packets (2), 0 = both, by state 1 usable, 2 used, 3 expired, 0 = any (live objects). */
	public List<JSONObject> coupons(int userId, int useType, int state) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : coupons) {
			if (c.optInt("userId") == userId && (useType == 0 || c.optInt("useType") == useType) && (state == 0 || couponState(c) == state)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Gives the user a coupon {code, couponName, amount, condition, startDate, endDate, useType 1|2, state 1|2}. */
	public void addCoupon(int userId, JSONObject c) {
		coupons.add(with(c, "userId", userId));
	}

	public JSONObject coupon(int userId, String code) {
		for (JSONObject c : coupons(userId, 0, 0)) {
			if (c.optString("code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	public int couponState(JSONObject c) {
		return c.optInt("state") == 2 ? 2 : c.optString("endDate").compareTo(now().substring(0, 10)) < 0 ? 3 : 1;
	}

	public void setCouponUsed(JSONObject c, boolean used) {
		with(c, "state", used ? 2 : 1);
	}

	JSONObject couponJson(JSONObject c) {
		return obj("code", c.optString("code"), "couponName", c.optString("couponName"), "amount", c.optString("amount"),
				"condition", c.optString("condition"), "startDate", c.optString("startDate"), "endDate", c.optString("endDate"));
	}

	/** The user's consults, newest first (live objects: consultInfo, time, custName, answerInfo). */
	public List<JSONObject> consults(int userId) {
		List<JSONObject> list = consults.get(userId);
		if (list == null) {
			consults.put(userId, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	public void answerConsult(int userId, int index, String answer) {
		with(consults(userId).get(index), "answerInfo", answer);
	}

	private Reply center(Call call) {
		int uid = call.userId();
		JSONObject user = user(uid);
		return Reply.e1(obj("userName", user.optString("userName", call.param.optString("userName")), "grade", user.optString("grade", "普通会员"),
				"ye", money(dec(user.optString("balance", user.optString("ye", "0")))), "jf", user.optInt("points", user.optInt("jf", 0)),
				"coupons", coupons(uid, 1, 1).size(), "redPacket", coupons(uid, 2, 1).size(), "to_be_paid", data.orders.orders(uid, "unpaid").size(),
				"to_be_receive", data.orders.orders(uid, "unreceived").size(), "to_be_comment", data.orders.orders(uid, "uncomment").size()));
	}

	private Reply getDeliver(Call call) {
		JSONObject a = address(call.userId(), num(call.param, "deliverID", 0));
		return a == null ? fail("收货地址不存在") : Reply.e1(copy(a));
	}

	private Reply edit(Call call) {
		try {
			JSONObject a = saveAddress(call.userId(), call.param);
			String message = call.param.has("deliverID") ? "修改成功" : "添加成功";
			return Reply.e1(200, message, obj("message", message, "deliverID", a.optInt("deliverID")));
		} catch (IllegalArgumentException e) {
			return fail(e.getMessage());
		}
	}

	private Reply setDefault(Call call) {
		JSONObject a = address(call.userId(), num(call.param, "deliverID", 0));
		if (a == null) {
			return fail("收货地址不存在");
		}
		for (JSONObject other : addresses(call.userId())) {
			with(other, "isDefault", other == a ? 1 : 0);
		}
		return Reply.e1(200, "设置成功", obj("message", "设置成功"));
	}

	private Reply deleteDeliver(Call call) {
		JSONObject a = address(call.userId(), num(call.param, "deliverID", 0));
		if (a == null) {
			return fail("收货地址不存在");
		}
		List<JSONObject> list = addresses(call.userId());
		list.remove(a);
		if (a.optInt("isDefault") == 1 && !list.isEmpty()) {
			with(list.get(0), "isDefault", 1);
		}
		return Reply.e1(200, "删除成功", obj("message", "删除成功"));
	}

	private Reply couponList(Call call) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : coupons(call.userId(), num(call.param, "useType", 1), num(call.param, "state", 1))) {
			list.add(couponJson(c));
		}
		return Reply.e1(page(list, call.param, "list"));
	}

	private Reply submitConsult(Call call) {
		String info = call.param.optString("consultInfo").trim();
		if (info.isEmpty()) {
			return fail("请输入咨询内容");
		}
		String name = user(call.userId()).optString("userName", call.param.optString("userName"));
		consults(call.userId()).add(0, obj("custName", name, "consultInfo", info, "time", now(), "answerInfo", ""));
		return Reply.e1(200, "提交成功", obj("message", "提交成功"));
	}

	private Reply consultList(Call call) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : consults(call.userId())) {
			list.add(with(copy(c), "custPic", data.catalogue.image(), "userPic", data.catalogue.image()));
		}
		return Reply.e1(page(list, call.param, "list"));
	}

	private Reply legacyDefaultAddress(Call call) {
		JSONObject a = defaultAddress(call.userId());
		if (a == null) {
			return Reply.e2Error(404, "没有默认收货地址");
		}
		return Reply.e2(200, obj("delivery", obj("deliverId", a.optInt("deliverID"), "consignee", a.optString("custName"),
				"provinceId", a.optInt("provinceid"), "provinceName", a.optString("provinceName"), "cityId", a.optInt("cityid"),
				"cityName", a.optString("cityName"), "districtId", a.optInt("countyid"), "districtName", a.optString("countyName"),
				"street", a.optString("address"), "phone", a.optString("mobile"), "tel", a.optString("phone"), "email", "", "zipCode", "")));
	}

	private Reply legacySaveAddress(Call call) {
		JSONObject p = call.param;
		try {
			JSONObject a = saveAddress(call.userId(), obj("deliverID", p.optString("deliverId", "0"), "custName", p.optString("consignee"),
					"mobile", p.optString("mobile"), "phone", p.optString("tel"), "address", p.optString("street"),
					"provinceid", p.optString("provinceId"), "provinceName", p.optString("provinceName"), "cityid", p.optString("cityId"),
					"cityName", p.optString("cityName"), "countyid", p.optString("districtId"), "countyName", p.optString("districtName")));
			return Reply.e2(200, obj("deliverId", a.optInt("deliverID"), "message", "保存成功"));
		} catch (IllegalArgumentException e) {
			return Reply.e2Error(400, e.getMessage());
		}
	}
}
