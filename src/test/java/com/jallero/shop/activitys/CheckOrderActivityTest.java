package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.backend.OrderScopes.Order;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckOrderActivityTest {

	private Host host;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static void address(Host host, String name, String street) throws Exception {
		host.backend.data.userCentre.saveAddress(1001, new JSONObject().put("custName", name).put("mobile", "13800000001")
				.put("provinceid", 2).put("cityid", 201).put("countyid", 20101).put("address", street));
	}

	private CheckOrderActivity open(Intent intent) {
		screen = host.start(CheckOrderActivity.class, intent);
		host.settle();
		return (CheckOrderActivity) screen;
	}

	private static Intent buyNow(String act, int productId, int amount) {
		return new Intent(RuntimeEnvironment.getApplication(), CheckOrderActivity.class).putExtra("buynow", "buynow")
				.putExtra("act", act).putExtra("productId", productId).putExtra("amount", amount);
	}

	/** The screen's own view with that id (list rows reuse some ids, e.g. product_amount). */
	private String text(int id) {
		return text(screen.findViewById(android.R.id.content), id);
	}

	private static String text(View v, int id) {
		if (v.getId() == id) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i), id);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.settle();
	}

	private void pick(ListView list, int index) {
		list.performItemClick(list.getChildAt(index), index, index);
		host.settle();
	}

	private ListView popupList(int id) {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private Activity submit() {
		screen.findViewById(R.id.submit_order).performClick();
		return host.settle();
	}

	@Test
	public void cartLinesWithAChosenDeliveryBecomeAnOrder() throws Exception {
		address(host, "张三", "天河路1号");
		host.backend.data.cart.put(1001, 1, 101, 2);
		host.backend.data.cart.put(1001, 2, 2012, 1);
		host.backend.data.cart.put(1001, 1, 105, 1).selected = 0;
		open(new Intent(RuntimeEnvironment.getApplication(), CheckOrderActivity.class).putExtra("productIdList", "101,2012"));
		assertEquals("张三", text(R.id.consignee));
		assertEquals("4", text(R.id.product_amount));
		assertEquals("合计: ￥69.50元", text(R.id.order_pay));

		pick((ListView) screen.findViewById(R.id.check_send_list), 1);
		assertEquals(2, host.backend.data.orders.checkout(1001).sendTypeID);
		assertEquals("合计: ￥59.50元", text(R.id.order_pay));

		((TextView) screen.findViewById(R.id.edit_order_note)).setText("请尽快发货");
		Activity success = submit();
		assertTrue(screen.isFinishing());
		Order o = host.backend.data.orders.orders(1001, "all").get(0);
		assertEquals("请尽快发货", o.remark);
		assertEquals(2, o.sendTypeID);
		assertEquals(59.5, o.payable(), 0.001);
		assertEquals(1, host.backend.data.cart.lines(1001).size());
		assertNotNull(host.backend.data.cart.line(1001, 1, 105));

		Intent extras = success.getIntent();
		assertEquals(OrderSubmitSuccessActivity.class, success.getClass());
		assertEquals(o.billNo, extras.getStringExtra("billNo"));
		assertEquals("59.50", extras.getStringExtra("totalPaid"));
		assertEquals("1", extras.getStringExtra("payStatus"));
		assertEquals("感冒灵颗粒 10g*9袋", extras.getStringExtra("productName"));
		assertEquals(2, extras.getParcelableArrayListExtra("payList").size());
	}

	@Test
	public void couponsApplyOnlyAboveTheirThresholdAndCanBeCancelled() throws Exception {
		address(host, "张三", "天河路1号");
		host.backend.data.cart.put(1001, 1, 102, 1);
		open(null);
		click(R.id.coupon_layout);
		ListView coupons = popupList(R.id.coupon_listView);
		assertEquals(2, coupons.getCount());
		assertEquals("满100减10元优惠券", ((TextView) coupons.getChildAt(0).findViewById(R.id.coupon_name)).getText().toString());
		pick(coupons, 0);
		assertTrue(host.backend.data.orders.checkout(1001).coupons.isEmpty());
		assertEquals("", text(R.id.coupon_content));

		click(R.id.coupon_layout);
		pick(popupList(R.id.coupon_listView), 1);
		assertEquals("YH1001B", host.backend.data.orders.checkout(1001).coupons.get(1));
		assertEquals("满30减5元优惠券", text(R.id.coupon_content));

		click(R.id.coupon_layout);
		pick(popupList(R.id.coupon_listView), 1);
		assertTrue(host.backend.data.orders.checkout(1001).coupons.isEmpty());
		assertEquals("", text(R.id.coupon_content));

		click(R.id.hongbao_layout);
		pick(popupList(R.id.coupon_listView), 0);
		submit();
		Order o = host.backend.data.orders.orders(1001, "all").get(0);
		assertEquals(8, o.redMoney, 0.001);
		assertEquals(2, host.backend.data.userCentre.couponState(host.backend.data.userCentre.coupon(1001, "HB1001A")));
	}

	@Test
	public void anotherAddressChosenInTheAddressListIsUsed() throws Exception {
		address(host, "张三", "天河路1号");
		address(host, "李四", "越秀路2号");
		host.backend.data.cart.put(1001, 1, 101, 1);
		open(null);
		assertEquals("张三", text(R.id.consignee));
		screen.findViewById(R.id.check_order_address).performClick();
		Activity list = host.settle();
		assertEquals("check", list.getIntent().getStringExtra("check"));
		pick((ListView) list.findViewById(R.id.addressAdminListView), 1);
		assertTrue(list.isFinishing());
		assertEquals("李四", text(R.id.consignee));
		submit();
		assertEquals("李四", host.backend.data.orders.orders(1001, "all").get(0).deliver.optString("custName"));
	}

	@Test
	public void withoutAnAddressNothingIsSubmitted() {
		host.backend.data.cart.put(1001, 1, 101, 1);
		open(null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.address_null).getVisibility());
		submit();
		assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());
		assertTrue(host.backend.data.orders.orders(1001, "all").isEmpty());
	}

	@Test
	public void nothingSelectedClosesTheCheckout() {
		host.backend.data.cart.put(1001, 1, 101, 1).selected = 0;
		open(null);
		assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void buyNowPaidOnDeliveryLeavesTheCartAlone() throws Exception {
		address(host, "张三", "天河路1号");
		host.backend.data.cart.put(1001, 1, 101, 1);
		open(buyNow("null", 105, 3));
		assertEquals("3", text(R.id.product_amount));
		click(R.id.payment_layout);
		ListView pay = popupList(R.id.payment_listView);
		assertEquals("货到付款", ((TextView) pay.getChildAt(0).findViewById(R.id.payment_item)).getText().toString());
		pick(pay, 0);
		assertEquals(2, host.backend.data.orders.checkout(1001).payTypeID);
		submit();
		Order o = host.backend.data.orders.orders(1001, "all").get(0);
		assertEquals(2, o.payTypeID);
		assertEquals(3, o.productList.getJSONObject(0).getInt("amount"));
		assertEquals(1, host.backend.data.cart.line(1001, 1, 101).amount);
	}

	@Test
	public void buyNowOfASetShowsTheSet() throws Exception {
		address(host, "张三", "天河路1号");
		open(buyNow("now_buy", 2011, 1));
		ListView sets = (ListView) screen.findViewById(R.id.jiesuantaozhuang_listView);
		assertEquals("3盒疗程装", ((TextView) sets.getChildAt(0).findViewById(R.id.jiesuan_textview)).getText().toString());
		assertEquals("3", text(R.id.product_amount));
		assertEquals("合计: ￥52.00元", text(R.id.order_pay));
	}

	@Test
	public void aCouponAndARedPacketUpdateTheTotals() throws Exception {
		address(host, "张三", "天河路1号");
		host.backend.data.cart.put(1001, 1, 102, 1);
		open(null);
		assertEquals("合计: ￥78.00元", text(R.id.order_pay));
		click(R.id.coupon_layout);
		pick(popupList(R.id.coupon_listView), 1);
		assertEquals("-￥5.00", text(R.id.coupon_discount));
		assertEquals("合计: ￥73.00元", text(R.id.order_pay));

		click(R.id.hongbao_layout);
		pick(popupList(R.id.coupon_listView), 0);
		assertEquals("8元红包", text(R.id.hongbao_content));
		assertEquals("-￥8.00", text(R.id.hongbao_discount));
		assertEquals("合计: ￥65.00元", text(R.id.order_pay));
	}
}
