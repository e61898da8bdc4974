package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jallero.backend.OrderScopes.Order;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderSubmitSuccessActivityTest {

	private Host host;
	private OrderSubmitSuccessActivity screen;
	private Order order;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
		CheckOrderActivityTest.address(host, "张三", "天河路1号");
		host.backend.data.cart.put(1001, 1, 102, 1);
		host.start(CheckOrderActivity.class, null);
		host.settle().findViewById(R.id.submit_order).performClick();
		screen = (OrderSubmitSuccessActivity) host.settle();
		order = host.backend.data.orders.orders(1001, "all").get(0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void pay(int way) {
		screen.findViewById(way).performClick();
		screen.findViewById(R.id.btn_pay).performClick();
		host.settle();
	}

	@Test
	public void cancelledAlipayPaymentLeavesTheOrderToPay() {
		assertEquals(order.billNo, text(R.id.billNo_txt));
		assertEquals("￥78.0", text(R.id.totalPay_txt));
		assertEquals("待付款", text(R.id.order_state_txt));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.weixin_layout).getVisibility());
		pay(R.id.alipay_layout);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());
		assertFalse(order.paid);
	}

	@Test
	public void paidAlipayPaymentHidesThePayButton() {
		PayTask.setNextResult("resultStatus={9000};result={success=\"true\"};memo={}");
		pay(R.id.alipay_layout);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void cancelledWeixinPaymentOfTheServersPrepayOrderLeavesTheOrderToPay() {
		pay(R.id.weixin_layout);
		PayReq req = WXAPIFactory.getLastRequest();
		assertEquals("1900000109", req.partnerId);
		assertEquals(32, req.prepayId.length());
		assertEquals(32, req.sign.length());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());
		assertFalse(order.paid);
	}

	@Test
	public void paidWeixinPaymentHidesThePayButton() {
		WXAPIFactory.setNextResult(0);
		pay(R.id.weixin_layout);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void payingWithoutAChoiceAsksForOne() {
		screen.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentPageShowsTheOrderAndItsChoices() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentPageActivity.class)
				.putExtra("state", "待付款").putExtra("billNo", order.billNo).putExtra("totalMoney", "78.00");
		OrderPaymentPageActivity page = host.start(OrderPaymentPageActivity.class, intent);
		assertEquals(order.billNo, ((TextView) page.findViewById(R.id.order_num)).getText().toString());
		assertEquals("￥78.00", ((TextView) page.findViewById(R.id.money)).getText().toString());
		assertTrue(Host.texts(page.findViewById(R.id.pay_for_zhifubao)).contains("支付宝"));
		assertTrue(Host.texts(page.findViewById(R.id.pay_for_weixin)).contains("微信支付"));
		page.findViewById(R.id.pay_for_weixin).performClick();
		assertEquals(R.drawable.shop_cart_checked, shadowOf(page.findViewById(R.id.weixin_check).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shop_cart_no_checked, shadowOf(page.findViewById(R.id.zhifubao_check).getBackground()).getCreatedFromResId());
	}
}
