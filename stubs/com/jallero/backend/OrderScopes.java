// Stand-in for the shop's backend server: the Order scopes (checkout session, coupons at checkout, order submit, order list and detail, cancel, repeat buy, payment requests) and the legacy last-order scope.
package com.jallero.backend;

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

import com.jallero.backend.CartScopes.Line;
import com.jallero.backend.ShopBackend.Call;
import com.jallero.backend.ShopBackend.Reply;
import com.jallero.backend.ShopBackend.Scope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderScopes {

	private static final List<String> TYPES = Arrays.asList("all", "unpaid", "unsend", "unreceived", "uncomment", "return", "reBuy");
	private static final String[] SEND = {"", "快递配送", "门店自提"};
	private static final String[] SEND_NOTE = {"", "订单满99元免运费，否则运费10元", "到门店自提，免运费"};
	private static final String[] PAY = {"", "在线支付", "货到付款"};

	/** An order; stage 0 = not yet sent, 1 = sent (awaiting receipt), 2 = received. payTypeID 1 online, 2 cash on delivery. */
	public static class Order {
		public String billNo;
		public String creatTime;
		public long time;
		public int userId;
		public String buyer;
		public String remark;
		public int sendTypeID;
		public int payTypeID;
		public boolean paid;
		public boolean cancelled;
		public int stage;
		public double totalMoney;
		public double freight;
		public double couponMoney;
		public double redMoney;
		public JSONObject deliver;
		public JSONArray productList = new JSONArray();
		public List<String> coupons = new ArrayList<String>();

		public double payable() {
			return Math.max(0, totalMoney + freight - couponMoney - redMoney);
		}

		public String state() {
			return cancelled ? "已取消" : payTypeID == 1 && !paid ? "待付款" : stage == 0 ? "待发货" : stage == 1 ? "待收货" : "已完成";
		}

		public String payStatus() {
			return payTypeID == 1 && !paid ? "1" : paid ? "2" : "0";
		}

		public boolean cancellable() {
			return !cancelled && !paid && stage == 0;
		}

		public boolean is(String type) {
			boolean open = !cancelled && (paid || payTypeID != 1);
			switch (type) {
				case "all":
					return true;
				case "unpaid":
					return !cancelled && payTypeID == 1 && !paid;
				case "unsend":
					return open && stage == 0;
				case "unreceived":
					return open && stage == 1;
				case "uncomment":
					return open && stage == 2;
				case "reBuy":
					return !cancelled;
				default:
					return false;
			}
		}

		public int productNum() {
			int n = 0;
			for (int i = 0; i < productList.length(); i++) {
				n += productList.optJSONObject(i).optInt("amount");
			}
			return n;
		}
	}

	/** A user's checkout in progress: act shop_cart (items = cart lines) or now_buy; coupons by useType (1 coupon, 2 red packet). */
	public static class Checkout {
		public String act;
		public List<Line> items;
		public int deliverId;
		public int sendTypeID = 1;
		public int payTypeID = 1;
		public Map<Integer, String> coupons = new HashMap<Integer, String>();
	}

	private final ShopData data;
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<Integer, Checkout> checkouts = new HashMap<Integer, Checkout>();
	private int lastBill;

	private OrderScopes(ShopData data) {
		this.data = data;
	}

	static void register(Map<String, Scope> scopes, ShopData data) {
		OrderScopes o = new OrderScopes(data);
		data.orders = o;
		scopes.put("bill.checkout.load", login(o::load));
		scopes.put("bill.checkout.nowBuy", login(call -> o.nowBuy(call, 1)));
		scopes.put("bill.checkout.nowBuyByGroup", login(call -> o.nowBuy(call, 2)));
		scopes.put("bill.checkout.loadByAddress", login(o::byAddress));
		scopes.put("bill.checkout.loadFromSendType", login(o::bySendType));
		scopes.put("bill.checkout.loadByPay", login(o::byPay));
		scopes.put("bill.checkout.getCouponList", login(o::couponList));
		scopes.put("bill.checkout.loadByCoupon", login(o::useCoupon));
		scopes.put("bill.checkout.cancelCoupon", login(o::cancelCoupon));
		scopes.put("bill.billSubmit.add", login(o::submit));
		scopes.put("bill.customerBill.getList", login(o::list));
		scopes.put("bill.customerBill.billDetails", login(o::details));
		scopes.put("bill.customerBill.cancelBill", login(o::cancel));
		scopes.put("bill.repeatBuy.buyList", login(o::repeatBuyList));
		scopes.put("common.paytype.alipayPay", login(o::alipay));
		scopes.put("pay.weixin.online", login(o::weixin));
		scopes.put("getLastOrderInfo", legacyLogin(o::lastOrderInfo));
	}

	/** The user's orders of a getList type (all, unpaid, unsend, unreceived, uncomment, return, reBuy), newest first. */
	public List<Order> orders(int userId, String type) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.userId == userId && o.is(type)) {
				list.add(o);
			}
		}
		return list;
	}

	public Order order(int userId, String billNo) {
		for (Order o : orders(userId, "all")) {
			if (o.billNo.equals(billNo)) {
				return o;
			}
		}
		return null;
	}

	public Checkout checkout(int userId) {
		return checkouts.get(userId);
	}

	private Reply load(Call call) {
		List<String> ids = Arrays.asList(call.param.optString("productIdList").split(","));
		boolean part = "part".equals(call.param.optString("type"));
		List<Line> items = new ArrayList<Line>();
		for (Line l : data.cart.lines(call.userId())) {
			if (part ? ids.contains(String.valueOf(l.id)) : l.selected == 1) {
				items.add(l);
			}
		}
		return begin(call.userId(), "shop_cart", items);
	}

	private Reply nowBuy(Call call, int goodsType) {
		int id = num(call.param, "productId", 0);
		int amount = num(call.param, "amount", 0);
		String why = data.catalogue.unbuyable(goodsType, id, amount);
		return why != null ? fail(why) : begin(call.userId(), "now_buy", List.of(new Line(goodsType, id, amount)));
	}

	private Reply begin(int userId, String act, List<Line> items) {
		if (items.isEmpty()) {
			return fail("请选择结算商品");
		}
		Checkout co = checkouts.get(userId);
		if (co == null || !act.equals(co.act) || !same(co.items, items)) {
			co = new Checkout();
			co.act = act;
			checkouts.put(userId, co);
		}
		co.items = items;
		JSONObject deliver = deliver(userId, co);
		JSONArray products = new JSONArray();
		JSONArray groups = new JSONArray();
		for (Line l : items) {
			(l.goodsType == 2 ? groups : products).put(data.cart.json(l));
		}
		JSONObject view = with(totals(userId, co), "products", products, "group_products", groups, "pay", pay(co),
				"send", deliver == null ? new JSONArray() : send(userId, co), "peisong", SEND[co.sendTypeID],
				"use_points_money", money(data.userCentre.user(userId).optInt("points", data.userCentre.user(userId).optInt("jf", 0)) / 100.0),
				"billConfig", obj("bill_config_id", 1, "is_show_remark", 1, "is_show_yzm", 0, "is_show_invoice", 0, "is_show_coupon", 1));
		return Reply.e1(deliver == null ? view : with(view, "deliver", deliverJson(deliver)));
	}

	private static boolean same(List<Line> a, List<Line> b) {
		if (a == null || a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i).goodsType != b.get(i).goodsType || a.get(i).id != b.get(i).id || a.get(i).amount != b.get(i).amount) {
				return false;
			}
		}
		return true;
	}

	/** The user's checkout for the act the call sends, its cart lines still in the cart; null if there is none. */
	private Checkout session(Call call) {
		Checkout co = checkouts.get(call.userId());
		if (co == null || !co.act.equals(call.param.optString("act", co.act))) {
			return null;
		}
		if ("shop_cart".equals(co.act)) {
			co.items.retainAll(data.cart.lines(call.userId()));
		}
		return co;
	}

	private JSONObject deliver(int userId, Checkout co) {
		JSONObject a = data.userCentre.address(userId, co.deliverId);
		a = a != null ? a : data.userCentre.defaultAddress(userId);
		co.deliverId = a == null ? 0 : a.optInt("deliverID");
		return a;
	}

	private static JSONObject deliverJson(JSONObject a) {
		return obj("deliverID", a.optInt("deliverID"), "custName", a.optString("custName"), "mobile", a.optString("mobile"),
				"provinceName", a.optString("provinceName"), "cityName", a.optString("cityName"), "countyName", a.optString("countyName"),
				"address", a.optString("address"));
	}

	private double goodsTotal(Checkout co) {
		double total = 0;
		for (Line l : co.items) {
			total += data.cart.total(l);
		}
		return total;
	}

	private static int freight(int sendTypeID, double goodsTotal) {
		return sendTypeID == 1 && goodsTotal < 99 ? 10 : 0;
	}

	/** The checkout's money; drops applied coupons that are no longer usable or whose threshold the goods no longer reach. */
	private JSONObject totals(int userId, Checkout co) {
		double total = goodsTotal(co);
		double[] off = new double[3];
		for (Map.Entry<Integer, String> e : new ArrayList<Map.Entry<Integer, String>>(co.coupons.entrySet())) {
			JSONObject c = data.userCentre.coupon(userId, e.getValue());
			if (c == null || data.userCentre.couponState(c) != 1 || total < dec(c.optString("condition"))) {
				co.coupons.remove(e.getKey());
			} else {
				off[e.getKey()] = dec(c.optString("amount"));
			}
		}
		int freight = freight(co.sendTypeID, total);
		return obj("bill_totalMoney", money(total), "freight", freight, "total_promotion_money", money(0), "use_coupon_money", money(off[1]),
				"use_red_coupon_money", money(off[2]), "bill_payable", money(Math.max(0, total + freight - off[1] - off[2])));
	}

	private JSONArray send(int userId, Checkout co) {
		JSONArray send = new JSONArray();
		for (int t = 1; t < SEND.length; t++) {
			send.put(obj("sendTypeID", t, "sendRegionId", t, "sendTypeName", SEND[t], "description", SEND_NOTE[t],
					"freight", freight(t, goodsTotal(co)), "selected", t == co.sendTypeID ? 1 : 0));
		}
		return send;
	}

	/** The pay types, the chosen one last (CheckOrderActivity shows the last name it reads). */
	private static JSONArray pay(Checkout co) {
		JSONArray pay = new JSONArray();
		for (int chosen = 0; chosen < 2; chosen++) {
			for (int t = 1; t < PAY.length; t++) {
				if ((t == co.payTypeID) == (chosen == 1)) {
					pay.put(obj("payTypeID", t, "pay_type", t, "payTypeName", PAY[t], "selected", chosen));
				}
			}
		}
		return pay;
	}

	private Reply byAddress(Call call) {
		Checkout co = session(call);
		JSONObject a = data.userCentre.address(call.userId(), num(call.param, "deliverId", 0));
		if (co == null || a == null) {
			return fail(co == null ? "结算信息已失效，请重新结算" : "收货地址不存在");
		}
		co.deliverId = a.optInt("deliverID");
		return Reply.e1(obj("deliver", deliverJson(a)));
	}

	private Reply bySendType(Call call) {
		Checkout co = session(call);
		int t = num(call.param, "sendRegionId", 0);
		if (co == null || t < 1 || t >= SEND.length) {
			return fail(co == null ? "结算信息已失效，请重新结算" : "配送方式不存在");
		}
		co.sendTypeID = t;
		return Reply.e1(with(totals(call.userId(), co), "pay", pay(co), "peisong", SEND[t]));
	}

	private Reply byPay(Call call) {
		Checkout co = session(call);
		int t = num(call.param, "payTypeId", 0);
		if (co == null || t < 1 || t >= PAY.length) {
			return fail(co == null ? "结算信息已失效，请重新结算" : "支付方式不存在");
		}
		co.payTypeID = t;
		return Reply.e1(totals(call.userId(), co));
	}

	private Reply couponList(Call call) {
		Checkout co = session(call);
		int useType = num(call.param, "useType", 1);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : data.userCentre.coupons(call.userId(), useType, 1)) {
			boolean applied = co != null && c.optString("code").equals(co.coupons.get(useType));
			list.add(with(data.userCentre.couponJson(c), "selected", applied ? "1" : "0"));
		}
		return Reply.e1(page(list, call.param, "data"));
	}

	private Reply useCoupon(Call call) {
		Checkout co = session(call);
		JSONObject c = data.userCentre.coupon(call.userId(), call.param.optString("code"));
		if (co == null) {
			return fail("结算信息已失效，请重新结算");
		}
		String kind = c != null && c.optInt("useType") == 2 ? "红包" : "优惠券";
		if (c == null || data.userCentre.couponState(c) != 1) {
			return fail("该" + kind + "不可用");
		}
		if (goodsTotal(co) < dec(c.optString("condition"))) {
			return fail("订单金额未满" + c.optString("condition") + "元，不能使用该" + kind);
		}
		co.coupons.put(c.optInt("useType"), c.optString("code"));
		return Reply.e1(200, "使用成功", with(totals(call.userId(), co), "couponName", c.optString("couponName")));
	}

	private Reply cancelCoupon(Call call) {
		Checkout co = session(call);
		if (co == null || !co.coupons.values().remove(call.param.optString("code"))) {
			return fail(co == null ? "结算信息已失效，请重新结算" : "未使用该优惠券");
		}
		return Reply.e1(200, "已取消使用", totals(call.userId(), co));
	}

	private Reply submit(Call call) {
		int uid = call.userId();
		Checkout co = session(call);
		if (co == null || co.items.isEmpty()) {
			return fail("没有要结算的商品");
		}
		for (Line l : co.items) {
			String why = data.catalogue.unbuyable(l.goodsType, l.id, l.amount);
			if (why != null) {
				return fail(why);
			}
		}
		JSONObject deliver = deliver(uid, co);
		if (deliver == null) {
			return fail("请填写收货人信息");
		}
		JSONObject t = totals(uid, co);
		Order o = new Order();
		o.billNo = now().substring(0, 10).replace("-", "") + String.format("%05d", ++lastBill);
		o.creatTime = now();
		o.time = System.currentTimeMillis();
		o.userId = uid;
		o.buyer = data.userCentre.user(uid).optString("userName", call.param.optString("userName"));
		o.remark = call.param.optString("remark");
		o.sendTypeID = co.sendTypeID;
		o.payTypeID = co.payTypeID;
		o.totalMoney = dec(t.optString("bill_totalMoney"));
		o.freight = t.optInt("freight");
		o.couponMoney = dec(t.optString("use_coupon_money"));
		o.redMoney = dec(t.optString("use_red_coupon_money"));
		o.deliver = deliverJson(deliver);
		for (Line l : co.items) {
			JSONArray goods = l.goodsType == 2 ? data.catalogue.group(l.id).optJSONArray("goods") : new JSONArray().put(obj("productId", l.id, "amount", 1));
			for (int i = 0; i < goods.length(); i++) {
				JSONObject p = data.catalogue.product(goods.optJSONObject(i).optInt("productId"));
				JSONObject line = with(data.catalogue.line(p, l.amount * goods.optJSONObject(i).optInt("amount")), "goodsType", 1);
				o.productList.put(l.goodsType == 2 ? with(line, "storeActivity", "套装：" + data.catalogue.group(l.id).optString("groupName")) : line);
			}
		}
		for (String code : co.coupons.values()) {
			o.coupons.add(code);
			data.userCentre.setCouponUsed(data.userCentre.coupon(uid, code), true);
		}
		if ("shop_cart".equals(co.act)) {
			data.cart.remove(uid, co.items);
		}
		checkouts.remove(uid);
		orders.add(0, o);
		return Reply.e1(200, "提交订单成功", obj("billNo", o.billNo, "createTime", o.creatTime, "totalMoney", money(o.totalMoney),
				"totalPaid", money(o.payable()), "payStatus", o.payStatus(), "payWay", payWay(o)));
	}

	private static JSONArray payWay(Order o) {
		JSONArray ways = new JSONArray();
		if (o.payTypeID == 1 && !o.paid && !o.cancelled) {
			ways.put(obj("payID", 4, "payName", "支付宝")).put(obj("payID", 5, "payName", "微信支付"));
		}
		return ways;
	}

	private Reply list(Call call) {
		String type = call.param.optString("type", "all");
		if (!TYPES.contains(type)) {
			return fail("订单类型不正确");
		}
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (Order o : orders(call.userId(), type)) {
			bills.add(obj("billNo", o.billNo, "creatTime", o.creatTime, "payStatus", o.payStatus(), "totalMoney", money(o.payable()),
					"state", o.state(), "productNum", o.productNum(), "payWay", payWay(o), "productList", o.productList));
		}
		JSONObject d = page(bills, call.param, "billArray");
		for (String t : TYPES) {
			with(d, t, orders(call.userId(), t).size());
		}
		return Reply.e1(d);
	}

	private Reply details(Call call) {
		Order o = order(call.userId(), call.param.optString("billNo"));
		if (o == null) {
			return fail("订单不存在");
		}
		return Reply.e1(obj("billNo", o.billNo, "billDate", o.creatTime, "peisong", SEND[o.sendTypeID], "deliver", o.deliver,
				"isPay", o.payTypeID == 1 ? 1 : 0, "payStatus", o.payStatus(), "totalMoney", money(o.totalMoney), "freight", money(o.freight),
				"bill_coupon_money", money(o.couponMoney), "bill_red_coupon_money", money(o.redMoney), "bill_balance_money", money(0), "bill_points_money", money(0),
				"payable", money(o.payable()), "state", o.state(), "isCancel", o.cancellable() ? 1 : 0, "remark", o.remark,
				"send", obj("sendTime", o.creatTime, "sendName", o.buyer), "productList", o.productList, "payWay", payWay(o)));
	}

	private Reply cancel(Call call) {
		Order o = order(call.userId(), call.param.optString("billNo"));
		if (o == null || !o.cancellable()) {
			return fail(o == null ? "订单不存在" : "该订单不能取消");
		}
		o.cancelled = true;
		for (String code : o.coupons) {
			data.userCentre.setCouponUsed(data.userCentre.coupon(o.userId, code), false);
		}
		return Reply.e1(200, "订单已取消", obj("message", "订单已取消"));
	}

	private Reply repeatBuyList(Call call) {
		Map<Integer, JSONObject> bought = new LinkedHashMap<Integer, JSONObject>();
		for (Order o : orders(call.userId(), "reBuy")) {
			for (int i = 0; i < o.productList.length(); i++) {
				JSONObject p = data.catalogue.product(o.productList.optJSONObject(i).optInt("productId"));
				bought.putIfAbsent(p.optInt("productId"), with(data.catalogue.line(p, 1), "createTime", o.creatTime,
						"productType", p.optInt("productType"), "stock", p.optInt("stock") > 0 ? 1 : 0));
			}
		}
		return Reply.e1(page(new ArrayList<JSONObject>(bought.values()), call.param, "productList"));
	}

	private Order payable(Call call) {
		Order o = order(call.userId(), call.param.optString("bill_no"));
		return o != null && o.payTypeID == 1 && !o.paid && !o.cancelled ? o : null;
	}

	private Reply alipay(Call call) throws Exception {
		Order o = payable(call);
		if (o == null) {
			return fail("订单不存在或无需支付");
		}
		String subject = o.productList.optJSONObject(0).optString("productName") + (o.productList.length() > 1 ? "等" : "");
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + o.billNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + subject + "\"&total_fee=\"" + money(o.payable()) + "\"&notify_url=\"" + data.base + "wap/alipay.notify"
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return Reply.e1(obj("signStr", info + "&sign=\"" + ShopBackend.md5(info) + "\"&sign_type=\"MD5\"", "bill_no", o.billNo));
	}

	private Reply weixin(Call call) throws Exception {
		Order o = payable(call);
		if (o == null) {
			return fail("订单不存在或无需支付");
		}
		return Reply.e1(obj("partnerid", "1900000109", "prepayid", "wx" + ShopBackend.md5(o.billNo + money(o.payable())).substring(0, 30),
				"md5_key", ShopBackend.md5("weixin-pay:1900000109"), "bill_no", o.billNo, "total_fee", money(o.payable())));
	}

	private Reply lastOrderInfo(Call call) {
		List<Order> mine = orders(call.userId(), "all");
		Order o = mine.isEmpty() ? null : mine.get(0);
		int orderTime = o == null ? 0 : (int) (o.time / 1000);
		if (num(call.param, "orderTime", -1) == orderTime) {
			Reply unchanged = new Reply();
			unchanged.status = 304;
			return unchanged;
		}
		if (o == null) {
			return Reply.e2(200, obj("orderTime", 0, "delivery", obj(), "shipping", obj(), "payment", obj(), "invoice", obj()));
		}
		JSONObject a = data.userCentre.address(o.userId, o.deliver.optInt("deliverID"));
		a = a != null ? a : o.deliver;
		return Reply.e2(200, obj("orderTime", orderTime,
				"delivery", obj("deliverId", a.optInt("deliverID"), "consignee", a.optString("custName"), "mobile", a.optString("mobile"),
						"provinceId", a.optInt("provinceid"), "provinceName", a.optString("provinceName"), "cityId", a.optInt("cityid"),
						"cityName", a.optString("cityName"), "districtId", a.optInt("countyid"), "districtName", a.optString("countyName"),
						"street", a.optString("address")),
				"shipping", obj("shippingId", o.sendTypeID, "shippingName", SEND[o.sendTypeID], "shippingFee", money(o.freight)),
				"payment", obj("paymentId", o.payTypeID, "paymentName", PAY[o.payTypeID]), "invoice", obj()));
	}
}
