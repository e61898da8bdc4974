package com.jallero.shop.activitys;

import static com.jallero.shop.activitys.WebScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void categoriesShowTheTreeAndOpenTheChosenOne() {
		Drug_directory screen = host.start(Drug_directory.class, null);
		host.settle();
		ListView left = (ListView) screen.findViewById(R.id.list_left);
		ListView right = (ListView) screen.findViewById(R.id.list_right);
		assertEquals(3, left.getAdapter().getCount());
		assertTrue(Host.texts(right).startsWith("感冒发烧\n感冒用药\n清热解毒\n抗感染\n抗生素"));
		left.getChildAt(1).findViewById(R.id.big_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("维生素矿物质\n维生素\n", Host.texts(right));
		ViewGroup grid = (ViewGroup) right.getChildAt(0).findViewById(R.id.listview_item_gridview);
		grid.getChildAt(0).findViewById(R.id.gridview_layout).performClick();
		Intent page = next();
		assertEquals(WebViewResActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(host.backend.getApiBase() + "category.html?id=211", page.getStringExtra("URL"));
	}

	@Test
	public void reviewsListTheUsersCommentsAndOpenTheProductOnSale() {
		Host.logIn();
		ProductReviewsActivity screen = host.start(ProductReviewsActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.reviews_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(Host.texts(list.getChildAt(0)).contains("评论内容:口感很好，孩子也爱吃。"));
		tap(list, 0);
		assertEquals(102, next().getIntExtra("productId", -1));
		tap(list, 2);
		assertEquals("商品暂不可售", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheLoadMoreRowOfTheReviewsOpensNothing() throws Exception {
		JSONArray comments = host.backend.data.seed.getJSONArray("products").getJSONObject(0).getJSONArray("comments");
		for (int i = 0; i < 8; i++) {
			comments.put(new JSONObject(comments.getJSONObject(0).toString()));
		}
		Host.logIn();
		ProductReviewsActivity screen = host.start(ProductReviewsActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.reviews_listview);
		assertEquals(1, list.getFooterViewsCount());
		tap(list, 10);
		assertNull(next());
	}

	@Test
	public void reviewsWithoutAUserSayThereAreNone() {
		ProductReviewsActivity screen = host.start(ProductReviewsActivity.class, null);
		host.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.not_reviews).getVisibility());
	}

	@Test
	public void filterReturnsTheChoiceToItsCaller() {
		ArrayList<HashMap<String, String>> designs = new ArrayList<HashMap<String, String>>();
		designs.add(map("designId", "1", "designName", "盒装"));
		designs.add(map("designId", "2", "designName", "瓶装"));
		ArrayList<HashMap<String, String>> sizes = new ArrayList<HashMap<String, String>>();
		sizes.add(map("sizeId", "7", "sizeNumber", "10g*9袋"));
		SiftListingActivity screen = host.start(SiftListingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SiftListingActivity.class)
				.putExtra("minPrice", "10").putExtra("maxPrice", "100").putExtra("design", designs).putExtra("size", sizes));
		tap((AdapterView<?>) screen.findViewById(R.id.design_grid), 1);
		tap((AdapterView<?>) screen.findViewById(R.id.size_grid), 0);
		((SeekBar) screen.findViewById(R.id.seekbar_sift_max)).setProgress(60);
		assertEquals("瓶装", ((TextView) screen.findViewById(R.id.design_txt)).getText().toString());
		screen.findViewById(R.id.sift_ok_btn).performClick();
		assertEquals(10, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("2", result.getStringExtra("designName"));
		assertEquals("7", result.getStringExtra("size"));
		assertEquals("￥10", result.getStringExtra("minPrice"));
		assertEquals("￥60", result.getStringExtra("maxPrice"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void filterWithoutChoicesHidesItsSections() {
		SiftListingActivity screen = host.start(SiftListingActivity.class, null);
		assertEquals(View.GONE, screen.findViewById(R.id.price_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.design_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.size_layout).getVisibility());
	}

	@Test
	public void recentlyViewedListsTheBrowsedProductsUntilCleared() {
		Host.logIn();
		for (int id : new int[] {101, 102}) {
			host.start(Product_detailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), Product_detailsActivity.class).putExtra("productId", id));
			host.settle();
		}
		RecentlyViewedActivity screen = host.start(RecentlyViewedActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.ykrecent_listview);
		assertEquals("感冒灵颗粒 10g*9袋\n收藏\n进口维生素C咀嚼片 100片\n收藏\n", Host.texts(list));
		tap(list, 1);
		assertEquals(102, next().getIntExtra("productId", -1));
		list.getChildAt(0).findViewById(R.id.collect_good).performClick();
		host.settle();
		assertEquals(101, (int) host.backend.data.catalogue.favourites(1001).get(0));

		screen.dialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		RecentlyViewedActivity again = (RecentlyViewedActivity) host.settle();
		assertTrue(screen.isFinishing());
		assertEquals(View.VISIBLE, again.findViewById(R.id.null_recentlyView_linearlayout).getVisibility());
	}

	@Test
	public void recentlyViewedRowRedrawnAfterCollectingShowsItCollected() {
		Host.logIn();
		host.start(Product_detailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), Product_detailsActivity.class).putExtra("productId", 101));
		host.settle();
		RecentlyViewedActivity screen = host.start(RecentlyViewedActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.ykrecent_listview);
		list.getChildAt(0).findViewById(R.id.collect_good).performClick();
		host.settle();
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.collect_good);
		assertEquals(R.drawable.ykcollection_yes, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
