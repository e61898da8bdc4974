package com.jallero.shop.activitys;

import static com.jallero.shop.activitys.WebScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jallero.backend.CartScopes.Line;
import com.jallero.trade.BrowserHistory;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Product_detailsActivity open(int productId) {
		Product_detailsActivity screen = host.start(Product_detailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Product_detailsActivity.class).putExtra("productId", productId));
		host.settle();
		return screen;
	}

	private void click(View v) {
		v.performClick();
		host.settle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private List<Line> cart() {
		return host.backend.data.cart.lines(1001);
	}

	@Test
	public void productWithSpecsPutsTheChosenSpecIntoTheCart() {
		Host.logIn();
		Product_detailsActivity screen = open(101);
		assertEquals("感冒灵颗粒 10g*9袋", text(screen, R.id.product_name));
		assertEquals("￥42.00", text(screen, R.id.sell_price));
		ListView specs = (ListView) screen.findViewById(R.id.product_spec);
		assertEquals(2, specs.getAdapter().getCount());
		assertEquals(101, new BrowserHistory(screen).getBrowserProducts()[0].getProductId());

		click(screen.findViewById(R.id.add_cartbtn));
		assertEquals(2011, cart().get(0).id);
		assertEquals(2, cart().get(0).goodsType);
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.texts(added.getWindow().getDecorView()).contains("去购物车结算"));
		added.findViewById(R.id.stay).performClick();

		specs.performItemClick(specs.getAdapter().getView(1, null, specs), 1, 1);
		assertEquals("¥27.90", text(screen, R.id.sell_price));
		click(screen.findViewById(R.id.add_cartbtn));
		assertEquals(2012, cart().get(1).id);
	}

	@Test
	public void choosingASpecSendsTheAmountShown() {
		Host.logIn();
		Product_detailsActivity screen = open(101);
		click(screen.findViewById(R.id.addBtn));
		assertEquals("2", text(screen, R.id.product_num_text));
		ListView specs = (ListView) screen.findViewById(R.id.product_spec);
		specs.performItemClick(specs.getAdapter().getView(1, null, specs), 1, 1);
		assertEquals("1", text(screen, R.id.product_num_text));
		click(screen.findViewById(R.id.add_cartbtn));
		assertEquals(2012, cart().get(0).id);
		assertEquals(1, cart().get(0).amount);
	}

	@Test
	public void clearedAmountFieldCountsOnFromTheLastAmount() {
		Host.logIn();
		Product_detailsActivity screen = open(102);
		click(screen.findViewById(R.id.addBtn));
		Host.type(screen, R.id.product_num_text, "");
		click(screen.findViewById(R.id.subBtn));
		assertEquals("1", text(screen, R.id.product_num_text));
		Host.type(screen, R.id.product_num_text, "");
		click(screen.findViewById(R.id.addBtn));
		assertEquals("2", text(screen, R.id.product_num_text));
	}

	@Test
	public void productWithoutSpecsAddsItselfInTheChosenAmount() {
		Host.logIn();
		Product_detailsActivity screen = open(102);
		assertEquals(View.GONE, screen.findViewById(R.id.product_spec).getVisibility());
		click(screen.findViewById(R.id.addBtn));
		click(screen.findViewById(R.id.add_cartbtn));
		assertEquals(1, cart().get(0).goodsType);
		assertEquals(102, cart().get(0).id);
		assertEquals(2, cart().get(0).amount);
	}

	@Test
	public void favouriteIsAddedAndRemoved() {
		Host.logIn();
		Product_detailsActivity screen = open(102);
		click(screen.findViewById(R.id.product_collection));
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(102, (int) host.backend.data.catalogue.favourites(1001).get(0));
		click(screen.findViewById(R.id.product_collection));
		assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.backend.data.catalogue.favourites(1001).isEmpty());
	}

	@Test
	public void withoutLoginTheFavouriteAsksToLogIn() {
		Product_detailsActivity screen = open(102);
		screen.findViewById(R.id.product_collection).performClick();
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("unLogin", 0));
	}

	@Test
	public void prescriptionProductTakesACallBackRequestInsteadOfTheCart() {
		Host.logIn();
		Product_detailsActivity screen = open(103);
		assertEquals(View.GONE, screen.findViewById(R.id.add_cartbtn).getVisibility());
		assertEquals("电话回拨", text(screen, R.id.buyNowbtn));
		screen.findViewById(R.id.buyNowbtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText phone = (EditText) ask.findViewById(R.id.phone_edit);

		phone.setText("12345");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("号码格式不正确!请核对!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.backend.data.catalogue.callBacks().isEmpty());

		phone.setText("13800000001");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("13800000001", host.backend.data.catalogue.callBacks().get(0).optString("phone"));
		assertEquals(103, host.backend.data.catalogue.callBacks().get(0).optInt("productId"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith("您好，您的回拨要求已经被记录"));
	}

	@Test
	public void outOfStockProductIsNotAdded() {
		Host.logIn();
		Product_detailsActivity screen = open(104);
		assertEquals("无货", text(screen, R.id.null_has_repertory));
		click(screen.findViewById(R.id.add_cartbtn));
		assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
		assertTrue(cart().isEmpty());
	}

	@Test
	public void galleryImagesComeFromTheShopAndOpenBig() {
		Product_detailsActivity screen = open(101);
		ViewPager gallery = (ViewPager) screen.findViewById(R.id.product_img);
		assertEquals(2, gallery.getAdapter().getCount());
		NetworkImageView first = (NetworkImageView) gallery.getChildAt(0);
		assertEquals(host.backend.data.fileUrl("picture.png"), first.getImageURL());
		first.performClick();
		ShowBigImageActivity big = (ShowBigImageActivity) host.settle();
		assertEquals(2, ((ViewPager) big.findViewById(R.id.bigShow_Imager)).getAdapter().getCount());
	}

	@Test
	public void buyNowOpensTheCheckoutWithTheDefaultSpec() {
		Host.logIn();
		Product_detailsActivity screen = open(101);
		screen.findViewById(R.id.buyNowbtn).performClick();
		Intent buy = next();
		assertEquals(CheckOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("buynow", buy.getStringExtra("buynow"));
		assertEquals("now_buy", buy.getStringExtra("act"));
		assertEquals(2011, buy.getIntExtra("productId", 0));
		assertEquals(1, buy.getIntExtra("amount", 0));
	}

	@Test
	public void withoutAProductTheNoDataViewShows() {
		Product_detailsActivity screen = host.start(Product_detailsActivity.class, null);
		host.settle();
		assertTrue(Host.texts(screen.findViewById(R.id.bar_product_detailGallery)).contains("商品信息加载失败"));
	}
}
