package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void userCentreShowsTheAccountAndOpensEachScreen() throws Exception {
		host.backend.data.userCentre.saveAddress(1001, new JSONObject()
				.put("custName", "张三").put("mobile", "13800000001").put("provinceid", 2).put("cityid", 201).put("countyid", 20101)
				.put("address", "天河路1号"));
		MyOrderTest.order(host, 101, 1);
		UserCenter screen = host.start(UserCenter.class, null);
		host.settle();
		assertEquals("zhangsan", text(screen.getWindow().getDecorView(), R.id.user_name));
		assertEquals("¥100.50", text(screen.getWindow().getDecorView(), R.id.balance_num));
		assertEquals("200", text(screen.getWindow().getDecorView(), R.id.integral_num));
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.couponsl_num));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.packet_num));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.waiting_payment_number));

		RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
		assertEquals(10, grid.getChildCount());
		assertTrue(grid.getWidth() > 0);
		assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
		assertEquals(grid.getWidth() / 5, grid.getChildAt(1).getWidth());
		assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(5).getTop());
		assertEquals(grid.getChildAt(1).getBottom(), grid.getChildAt(6).getTop());
		Class<?>[] opens = {MyCollectionActivity.class, RecentlyViewedActivity.class, WebViewResActivity.class, WebViewResActivity.class,
				MyAddressAdminActivity.class, WebViewResActivity.class, My_wallet.class, WebViewResActivity.class, SecuritySettingsActivity.class};
		for (int i = 0; i < opens.length; i++) {
			grid.getChildAt(i + 1).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
		}

		int[] buttons = {R.id.balance, R.id.integral, R.id.coupons, R.id.packet};
		String[] wallet = {"balance", "integral", "coupons", "packet"};
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(wallet[i], next.getStringExtra("from"));
			assertEquals("100.50", next.getStringExtra("balance_num_s"));
			assertEquals("200", next.getStringExtra("integral_num_s"));
		}
		int[] orders = {R.id.all_payment, R.id.waiting_payment, R.id.yk_daifahuo, R.id.forthegoods, R.id.to_evaluate, R.id.return_goods};
		String[] from = {"my_order", "waiting_payment", "unsend", "forthegoods", "to_evaluate", "return_goods"};
		for (int i = 0; i < orders.length; i++) {
			screen.findViewById(orders[i]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(My_order.class.getName(), next.getComponent().getClassName());
			assertEquals(from[i], next.getStringExtra("from"));
		}
	}

	@Test
	public void tappingPersonalDetailsInTheListOpensThem() {
		UserCenter screen = host.start(UserCenter.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertTrue(list.getHeight() > 0);
		View row = list.getAdapter().getView(8, null, list);
		assertEquals("个人资料", ((TextView) row).getText().toString());
		list.performItemClick(row, 8, list.getAdapter().getItemId(8));
		assertEquals(PersonalDetailsActivity.class, host.settle().getClass());
	}
}
