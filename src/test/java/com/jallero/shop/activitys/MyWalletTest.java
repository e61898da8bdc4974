package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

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

	private My_wallet wallet(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_wallet.class).putExtra("from", from)
				.putExtra("balance_num_s", "100.50").putExtra("integral_num_s", "200");
		My_wallet screen = host.start(My_wallet.class, intent);
		host.settle();
		return screen;
	}

	private String text(My_wallet screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		for (int i = 0; i < 20 && view.getText().length() == 0; i++) {
			host.settle();
		}
		return view.getText().toString();
	}

	/** The coupon rows once the fragment's chain of requests (three counts, then the list) has come back. */
	private int rows(My_wallet screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		for (int i = 0; i < 20 && (list.getAdapter() == null || screen.findViewById(R.id.bar_layout).getVisibility() == View.VISIBLE); i++) {
			host.settle();
		}
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void walletTabsShowBalancePointsCouponsAndRedPackets() {
		My_wallet screen = wallet("balance");
		assertTrue(Host.texts(screen.findViewById(R.id.item_layout)).contains("100.50"));
		screen.findViewById(R.id.user_integral).performClick();
		host.settle();
		assertTrue(Host.texts(screen.findViewById(R.id.item_layout)).contains("200"));

		screen.findViewById(R.id.user_coupons).performClick();
		host.settle();
		assertEquals(2, rows(screen));
		assertEquals("未使用(2)", text(screen, R.id.never_use));
		assertEquals("已使用(0)", text(screen, R.id.had_use));
		assertEquals("已过期(1)", text(screen, R.id.cant_use));
		screen.findViewById(R.id.cant_use).performClick();
		host.settle();
		assertEquals(1, rows(screen));

		screen.findViewById(R.id.user_packet).performClick();
		host.settle();
		assertEquals(1, rows(screen));
		assertEquals("未使用(1)", text(screen, R.id.never_use));
		assertEquals("已使用(1)", text(screen, R.id.had_use));
		screen.findViewById(R.id.had_use).performClick();
		host.settle();
		assertEquals("3元红包", text(screen, R.id.couponName));
	}

	@Test
	public void moreCouponsComeByPost() throws Exception {
		for (int i = 0; i < 11; i++) {
			host.backend.data.userCentre.addCoupon(1001, new JSONObject().put("code", "YHX" + i).put("couponName", "满20减2元优惠券")
					.put("amount", "2.00").put("condition", "20.00").put("startDate", "2024-01-01").put("endDate", "2099-12-31")
					.put("useType", 1).put("state", 1));
		}
		My_wallet screen = wallet("coupons");
		assertEquals(10, rows(screen));
		User_CouponsFragment coupons = (User_CouponsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.item_layout);
		coupons.getSecondData(1);
		host.settle();
		assertEquals(13, rows(screen));
	}

	@Test
	public void failedCountsStillEndTheSpinnerAndShowTheEmptyText() {
		SaveUserInfo.getInstance().clearUser(RuntimeEnvironment.getApplication());
		My_wallet screen = wallet("coupons");
		host.settle();
		assertEquals(View.GONE, screen.findViewById(R.id.bar_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
		assertTrue(screen.findViewById(R.id.had_use).isClickable());
	}
}
