package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuicklyAfterPurchaseTest {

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

	@Test
	public void reBuyingAWholeOrderPutsItIntoTheCart() throws Exception {
		String older = MyOrderTest.order(host, 101, 2);
		String newer = MyOrderTest.order(host, 105, 3);
		QuicklyAfterPurchase_EntiretyActivity screen = host.start(QuicklyAfterPurchase_EntiretyActivity.class, null);
		host.settle();
		assertEquals(newer, ((TextView) screen.findViewById(R.id.order_number)).getText().toString());
		screen.findViewById(R.id.order_btn_2).performClick();
		assertEquals(older, ((TextView) screen.findViewById(R.id.order_number)).getText().toString());
		ListView items = (ListView) screen.findViewById(R.id.yklistview);
		assertEquals(1, items.getAdapter().getCount());

		screen.findViewById(R.id.all_submit).performClick();
		assertTrue(host.settle() instanceof NewCart);
		assertEquals("添加购物车成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, host.backend.data.cart.line(1001, 1, 101).amount);
	}

	@Test
	public void handPickedProductsGoIntoTheCart() throws Exception {
		MyOrderTest.order(host, 101, 2);
		MyOrderTest.order(host, 105, 3);
		QuicklyAfterPurchase_EntiretyActivity screen = host.start(QuicklyAfterPurchase_EntiretyActivity.class, null);
		host.settle();
		screen.findViewById(R.id.hand_after_purchase).performClick();
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.btn)).setChecked(false);
		list.getAdapter().getView(1, null, list).findViewById(R.id.itemaddbtn).performClick();
		screen.findViewById(R.id.quickly_after_purchase).performClick();
		host.settle();
		assertEquals("添加购物车成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, host.backend.data.cart.lines(1001).size());
		assertEquals(2, host.backend.data.cart.line(1001, 1, 101).amount);
	}

	@Test
	public void noOrdersShowsTheEmptyText() {
		QuicklyAfterPurchase_EntiretyActivity screen = host.start(QuicklyAfterPurchase_EntiretyActivity.class, null);
		host.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
	}

	@Test
	public void withoutOrdersTheSelectAndSubmitButtonsDoNothing() {
		QuicklyAfterPurchase_EntiretyActivity screen = host.start(QuicklyAfterPurchase_EntiretyActivity.class, null);
		host.settle();
		screen.findViewById(R.id.all_check_img).performClick();
		screen.findViewById(R.id.all_submit).performClick();
		host.settle();
		assertTrue(host.backend.data.cart.lines(1001).isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
		screen.findViewById(R.id.hand_after_purchase).performClick();
		host.settle();
		screen.findViewById(R.id.select_kucun).performClick();
		screen.findViewById(R.id.select_kucun).performClick();
		assertFalse(screen.isFinishing());
	}
}
