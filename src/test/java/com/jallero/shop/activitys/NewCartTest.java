package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.conf.JalleroApi;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCartTest {

	private Host host;
	private NewCart cart;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private NewCart open() {
		cart = host.start(NewCart.class, null);
		host.settle();
		return cart;
	}

	private View row(int list, int index, int id) {
		return ((ListView) cart.findViewById(list)).getChildAt(index).findViewById(id);
	}

	private void click(View v) {
		v.performClick();
		host.settle();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
	}

	private String total() {
		return ((TextView) cart.findViewById(R.id.total_priceText)).getText().toString();
	}

	private int amount(int goodsType, int id) {
		return host.backend.data.cart.line(1001, goodsType, id).amount;
	}

	@Test
	public void showsTheLinesAndChangesAmounts() {
		Host.logIn();
		host.backend.data.cart.put(1001, 1, 101, 2);
		host.backend.data.cart.put(1001, 2, 2012, 1);
		open();
		assertEquals("感冒灵颗粒 10g*9袋", ((TextView) row(R.id.shoping_cart_listView, 0, R.id.shopingcart_goodsInfo_textview)).getText().toString());
		assertEquals("合计￥59.50", total());

		click(row(R.id.shoping_cart_listView, 0, R.id.itemaddbtn));
		assertEquals(3, amount(1, 101));
		assertEquals("合计￥75.30", total());

		click(row(R.id.shoping_cart_listView, 0, R.id.alter_num_edittext));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.number_edit)).setText("5");
		confirm();
		assertEquals(5, amount(1, 101));

		click(row(R.id.suit_listView, 0, R.id.alter_num_edittext));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.number_edit)).setText("2");
		confirm();
		assertEquals(2, amount(2, 2012));
		assertEquals("合计￥134.80", total());
	}

	@Test
	public void deletingEveryLineLeavesTheEmptyCart() {
		Host.logIn();
		host.backend.data.cart.put(1001, 1, 101, 1);
		host.backend.data.cart.put(1001, 2, 2012, 1);
		open();
		click(row(R.id.shoping_cart_listView, 0, R.id.delete_good));
		confirm();
		assertNull(host.backend.data.cart.line(1001, 1, 101));
		assertEquals(0, ((ListView) cart.findViewById(R.id.shoping_cart_listView)).getCount());
		click(row(R.id.suit_listView, 0, R.id.delete_good));
		confirm();
		assertEquals(0, host.backend.data.cart.lines(1001).size());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyShopping).getVisibility());
	}

	@Test
	public void selectingOneOrAllChangesTheTotal() {
		Host.logIn();
		host.backend.data.cart.put(1001, 1, 101, 1);
		host.backend.data.cart.put(1001, 1, 105, 1);
		open();
		click(row(R.id.shoping_cart_listView, 0, R.id.one_check_layout));
		assertEquals(0, host.backend.data.cart.line(1001, 1, 101).selected);
		assertEquals("合计￥14.10", total());

		click(cart.findViewById(R.id.all_check_layout));
		assertEquals(1, host.backend.data.cart.line(1001, 1, 101).selected);
		assertEquals("合计￥29.90", total());

		click(cart.findViewById(R.id.all_check_layout));
		assertEquals(0, host.backend.data.cart.line(1001, 1, 105).selected);
		assertEquals("合计￥0.00", total());
		cart.findViewById(R.id.check_out_btn).performClick();
		assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkoutTakesTheSelectedLinesToCheckOrder() {
		Host.logIn();
		host.backend.data.cart.put(1001, 1, 101, 1);
		host.backend.data.cart.put(1001, 1, 105, 1);
		open();
		click(row(R.id.shoping_cart_listView, 0, R.id.one_check_layout));
		cart.findViewById(R.id.check_out_btn).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(CheckOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("105", next.getStringExtra("productIdList"));
		CheckOrderActivity check = (CheckOrderActivity) host.settle();
		assertEquals(1, ((ListView) check.findViewById(R.id.check_order_listView)).getCount());
		assertEquals("合计: ￥24.10元", ((TextView) check.findViewById(R.id.order_pay)).getText().toString());
	}

	@Test
	public void checkoutWithoutLoginOpensLogin() {
		open();
		cart.findViewById(R.id.check_out_btn).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("unLogin", 0));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyShopping).getVisibility());
	}

	@Test
	public void checkoutAfterAFailedLoadAsksToSelect() {
		Host.logIn();
		JalleroApi.apiHost = host.backend.getApiBase() + "gone/";
		open();
		JalleroApi.apiHost = host.backend.getApiBase();
		cart.findViewById(R.id.check_out_btn).performClick();
		assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
	}
}
