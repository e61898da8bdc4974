package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.jallero.trade.SearchHistory;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private SearchResultActivity search(String key) {
		SearchResultActivity screen = host.start(SearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", key));
		host.settle();
		return screen;
	}

	private static ListView list(SearchResultActivity screen) {
		return (ListView) screen.findViewById(R.id.search_listview);
	}

	/** Scrolls the list to its end as a finger would, then lets it rest. */
	private void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.settle();
	}

	@Test
	public void keywordIsKeptInHistoryAndFindsTheProduct() {
		SearchHistoreActivity history = host.start(SearchHistoreActivity.class, null);
		((EditText) history.findViewById(R.id.search_text)).setText("维生素");
		history.findViewById(R.id.search).performClick();
		SearchResultActivity result = (SearchResultActivity) host.settle();
		assertEquals("维生素", result.getIntent().getStringExtra("key"));
		View row = list(result).getChildAt(0);
		assertEquals(1, list(result).getAdapter().getCount());
		assertTrue(Host.texts(row).contains("进口维生素C咀嚼片 100片\n进口\n￥68.00\n￥88.00"));
		row.findViewById(R.id.product_detail).performClick();
		assertEquals(102, ((Product_detailsActivity) host.settle()).getIntent().getIntExtra("productId", -1));

		history = host.start(SearchHistoreActivity.class, null);
		ListView keys = (ListView) history.findViewById(R.id.schemas_history_listView);
		assertEquals("维生素", keys.getItemAtPosition(0));
		history.findViewById(R.id.search_history_footer).performClick();
		assertEquals(0, keys.getAdapter().getCount());
		assertTrue(new SearchHistory(history).getSeachKey().isEmpty());
	}

	@Test
	public void reusedRowDropsTheBadgeOfItsFormerProduct() {
		ListView list = list(search("10"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.jinkou).getVisibility());
		list.getAdapter().getView(0, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.jinkou).getVisibility());
	}

	@Test
	public void noMatchShowsNothingFound() {
		SearchResultActivity screen = search("胰岛素");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
		assertEquals(View.GONE, list(screen).getVisibility());
	}

	@Test
	public void rowAddsItsProductToTheCartUnlessOnPrescription() {
		Host.logIn();
		SearchResultActivity screen = search("颗粒");
		list(screen).getChildAt(0).findViewById(R.id.add_cart).performClick();
		host.settle();
		assertEquals(101, host.backend.data.cart.lines(1001).get(0).id);
		screen = search("处方药");
		assertEquals(View.GONE, list(screen).getChildAt(0).findViewById(R.id.add_cart).getVisibility());
	}

	@Test
	public void moreResultsLoadAtTheEndOfTheList() throws Exception {
		JSONArray products = host.backend.data.seed.getJSONArray("products");
		for (int i = 1; i <= 11; i++) {
			products.put(new JSONObject(products.getJSONObject(4).toString()).put("productId", 200 + i).put("productName", "止咳颗粒 " + i));
		}
		SearchResultActivity screen = search("颗粒");
		ListView list = list(screen);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亲~,这是最后一页了,下面没有了。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());
	}
}
