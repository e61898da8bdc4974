package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
		host.backend.data.userCentre.saveAddress(1001, new JSONObject()
				.put("custName", "张三").put("mobile", "13800000001").put("provinceid", 2).put("cityid", 201).put("countyid", 20101)
				.put("address", "天河路1号"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Sends a scope to the stand-in as user 1001 and returns the reply. */
	static JSONObject call(Host host, String scope, JSONObject param) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host.backend.getApiBase() + scope).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("param=" + URLEncoder.encode(param.put("userId", 1001).toString(), "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** Buys a product now through the stand-in's checkout; returns the bill number. */
	static String order(Host host, int productId, int amount) throws Exception {
		call(host, "bill.checkout.nowBuy", new JSONObject().put("productId", productId).put("amount", amount));
		return call(host, "bill.billSubmit.add", new JSONObject().put("act", "now_buy")).getJSONObject("data").getString("billNo");
	}

	private My_order orders(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_order.class).putExtra("from", from);
		My_order screen = host.start(My_order.class, intent);
		host.settle();
		return screen;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myOrdersShowsEachTabAndPaysOrOpensAProductFromTheList() throws Exception {
		String sent = order(host, 102, 1);
		Order o = host.backend.data.orders.order(1001, sent);
		o.paid = true;
		o.stage = 1;
		String unpaid = order(host, 101, 2);
		My_order screen = orders("my_order");
		ListView list = (ListView) screen.findViewById(R.id.item);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("全部(2)", ((TextView) screen.findViewById(R.id.all_text)).getText().toString());
		assertEquals("代付款(1)", ((TextView) screen.findViewById(R.id.for_the_payment_text)).getText().toString());

		View first = row(list, 0);
		assertEquals(unpaid, ((TextView) first.findViewById(R.id.showMyOrderNumberTextView)).getText().toString());
		first.findViewById(R.id.jiesuan).performClick();
		OrderSubmitSuccessActivity pay = (OrderSubmitSuccessActivity) host.settle();
		assertEquals(unpaid, ((TextView) pay.findViewById(R.id.billNo_txt)).getText().toString());
		assertEquals("待付款", ((TextView) pay.findViewById(R.id.order_state_txt)).getText().toString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.jiesuan).getVisibility());

		screen.findViewById(R.id.for_the_goods_text).performClick();
		host.settle();
		assertEquals(1, list.getAdapter().getCount());
		ListView products = (ListView) row(list, 0).findViewById(R.id.product_list);
		row(products, 0).findViewById(R.id.product_detail).performClick();
		Intent product = shadowOf(screen).getNextStartedActivity();
		assertEquals(Product_detailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(102, product.getIntExtra("productId", 0));
	}

	@Test
	public void eachFromOfTheUserCentreOpensItsTab() throws Exception {
		order(host, 101, 1);
		host.backend.data.orders.order(1001, order(host, 102, 1)).paid = true;
		Order received = host.backend.data.orders.order(1001, order(host, 105, 1));
		received.paid = true;
		received.stage = 2;
		String[][] tabs = {{"waiting_payment", "1"}, {"unsend", "1"}, {"forthegoods", "0"}, {"to_evaluate", "1"}, {"return_goods", "0"}};
		for (String[] tab : tabs) {
			My_order screen = orders(tab[0]);
			ListView list = (ListView) screen.findViewById(R.id.item);
			assertEquals(tab[0], tab[1], list.getAdapter() == null ? "0" : "" + list.getAdapter().getCount());
		}
	}

	@Test
	public void noOrdersShowsTheEmptyText() {
		My_order screen = orders("my_order");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
		assertEquals("全部(0)", ((TextView) screen.findViewById(R.id.all_text)).getText().toString());
	}

	@Test
	public void aLongListLoadsTheNextPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			order(host, 105, 1);
		}
		My_order screen = orders("my_order");
		ListView list = (ListView) screen.findViewById(R.id.item);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(10, list.getAdapter().getCount() - 1);
		screen.getSecondData("all");
		host.settle();
		assertEquals(12, list.getAdapter().getCount() - 1);
	}

	@Test
	public void orderDetailCancelsTheOrderAndRefreshesTheList() throws Exception {
		String billNo = order(host, 101, 2);
		Order o = host.backend.data.orders.order(1001, billNo);
		o.couponMoney = 5;
		o.redMoney = 3;
		My_order list = orders("waiting_payment");
		assertEquals(1, ((ListView) list.findViewById(R.id.item)).getAdapter().getCount());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_OrderDetailsActivity.class).putExtra("billNo", billNo);
		New_OrderDetailsActivity screen = host.start(New_OrderDetailsActivity.class, intent);
		host.settle();
		assertEquals(billNo, ((TextView) screen.findViewById(R.id.billNo)).getText().toString());
		assertEquals("待付款", ((TextView) screen.findViewById(R.id.state)).getText().toString());
		assertEquals("张三", ((TextView) screen.findViewById(R.id.custName)).getText().toString());
		assertEquals("￥33.60", ((TextView) screen.findViewById(R.id.payable)).getText().toString());
		assertEquals("￥5.00", ((TextView) screen.findViewById(R.id.coupons)).getText().toString());
		assertEquals("￥3.00", ((TextView) screen.findViewById(R.id.redpacket)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.to_pay).getVisibility());

		screen.findViewById(R.id.cancel_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertTrue(host.backend.data.orders.order(1001, billNo).cancelled);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订单已取消", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertTrue(screen.isFinishing());
		assertTrue(list.findViewById(R.id.null_content).getVisibility() == View.VISIBLE);
		assertEquals("代付款(0)", ((TextView) list.findViewById(R.id.for_the_payment_text)).getText().toString());
	}
}
