package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private <T extends Activity> T web(Class<T> cls, String url, String title) {
		return host.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("URL", url).putExtra("title", title));
	}

	private static boolean click(Activity screen, String url) {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	/** Checks the hotline dialog's message, then dials. */
	private static void dial(String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打咨询电话: " + number, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void webPageLoadsItsUrlAndRoutesShopLinksToNativeScreens() {
		WebViewResActivity screen = web(WebViewResActivity.class, "http://m.shop.example/wap/xn_ask.html", "在线咨询");
		assertEquals("http://m.shop.example/wap/xn_ask.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("在线咨询", ((TextView) screen.findViewById(R.id.textView_mainTitle)).getText().toString());

		assertTrue(click(screen, "http://m.shop.example/wap/goods-105.html"));
		Intent product = next();
		assertEquals(Product_detailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(105, product.getIntExtra("productId", -1));
		assertTrue(click(screen, "http://m.shop.example/wap/cart.html"));
		assertEquals(NewCart.class.getName(), next().getComponent().getClassName());
		assertTrue(click(screen, "http://m.shop.example/wap/member_shopping.html"));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("unLogin", 0));
		assertFalse(click(screen, "http://m.shop.example/wap/special.html?id=9"));
		assertNull(next());

		assertTrue(click(screen, "tel:400-000-0000"));
		dial("400-000-0000");

		screen.findViewById(R.id.quickbuy_unsel).performClick();
		Intent find = next();
		assertEquals("http://m.shop.example/wap/category.html", find.getStringExtra("URL"));
		assertEquals("找药", find.getStringExtra("title"));
	}

	@Test
	public void findMedicinePageKnowsTheLoggedInUser() {
		Host.logIn();
		YKWebViewActivity screen = web(YKWebViewActivity.class, "http://m.shop.example/wap/category.html", "找药");
		assertEquals("http://m.shop.example/wap/category.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(click(screen, "http://m.shop.example/wap/member_shopping.html"));
		assertEquals(QuicklyAfterPurchase_EntiretyActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(click(screen, "http://m.shop.example/wap/login.html"));
		assertNull(next());
		assertEquals("已登录", ShadowToast.getTextOfLatestToast());
		assertTrue(click(screen, "http://m.shop.example/wap/member_center.html"));
		assertEquals(UserCenter.class.getName(), next().getComponent().getClassName());
		assertTrue(click(screen, "tel:400-555-0100"));
		dial("400-555-0100");
	}

	@Test
	public void notFoundPageShowsTheErrorView() {
		for (Class<? extends Activity> cls : new Class[] {WebViewResActivity.class, YKWebViewActivity.class}) {
			Activity screen = web(cls, "http://m.shop.example/wap/special.html?id=215", "专题");
			assertTrue(click(screen, "http://shop.example/wap/404.html"));
			assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.erro_txt).getVisibility());
		}
	}

	@Test
	public void webPagesStartedWithoutAUrlShowTheErrorView() {
		for (Class<? extends Activity> cls : new Class[] {WebViewResActivity.class, YKWebViewActivity.class}) {
			Activity screen = host.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", "专题"));
			assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.erro_txt).getVisibility());
		}
	}

	@Test
	public void productLinksWithoutANumericIdOpenNoScreen() {
		for (Class<? extends Activity> cls : new Class[] {WebViewResActivity.class, YKWebViewActivity.class}) {
			Activity screen = web(cls, "http://m.shop.example/wap/category.html", "找药");
			assertTrue(click(screen, "http://m.shop.example/wap/goods-abc.html"));
			assertTrue(click(screen, "http://m.shop.example/wap/goods-105"));
			assertNull(next());
		}
	}

	@Test
	public void homePageRoutesItsLinksAndSwallowsTheRest() {
		HomepageActivity home = host.start(HomepageActivity.class, null);
		host.settle();
		WebView web = (WebView) home.findViewById(R.id.observableWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		next();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/wap/goods-102.html"));
		assertEquals(102, next().getIntExtra("productId", -1));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/wap/category.html"));
		Intent find = next();
		assertEquals(YKWebViewActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("找药", find.getStringExtra("title"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/wap/points_change.html"));
		assertEquals("积分商城", next().getStringExtra("title"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/wap/user_center.html"));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/wap/about.html"));
		assertNull(next());
		client.onPageStarted(web, "http://chat.ntalker.com/room.html", null);
		assertEquals("http://chat.ntalker.com/room.html", next().getStringExtra("URL"));
	}

	@Test
	public void titleBarDialsTheHotlineAndOpensTheWebSearch() {
		My_evaluateActivity screen = host.start(My_evaluateActivity.class, null);
		screen.findViewById(R.id.phone_layout).performClick();
		dial("400-000-0123");
		screen.findViewById(R.id.magnifier_title).performClick();
		assertEquals("http://m.shop.example/wap/search_new.html", next().getStringExtra("URL"));
		screen.findViewById(R.id.people_title).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void networkFailurePageCloses() {
		LinkNetworkFaill screen = host.start(LinkNetworkFaill.class, null);
		screen.findViewById(R.id.link_network_failed_imgbtn).performClick();
		assertTrue(screen.isFinishing());
	}
}
