package com.jallero.shop.activitys;

import static com.jallero.shop.activitys.OtherScreensTest.onTop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.core.ToolsHelper;
import com.jallero.util.FileUtil;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;

/** The help article through HttpRequestIntentService, and that service's answer cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowHelpInfoActivityTest.ShadowZoomButtons.class)
public class ShowHelpInfoActivityTest {

	/** Android's part: the controller owns its zoom controls (Robolectric's own shadow has none). */
	@Implements(ZoomButtonsController.class)
	public static class ShadowZoomButtons {
		private View owner;

		@Implementation
		protected void __constructor__(View ownerView) {
			owner = ownerView;
		}

		@Implementation
		protected ViewGroup getZoomControls() {
			return new ZoomControls(owner.getContext());
		}
	}

	private static final String PAYMENT = "<p>支持支付宝、微信支付。</p>";
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private ShowHelpInfoActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHelpInfoActivity.class)
				.putExtra("context", "购物指南").putExtra("catId", "1");
		ShowHelpInfoActivity screen = onTop(host.start(ShowHelpInfoActivity.class, intent));
		host.settle();
		return screen;
	}

	private static String shown(ShowHelpInfoActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.helpInfoWebview)).getLastLoadDataWithBaseURL().data;
	}

	private static File cacheFile() {
		File[] files = new File(new com.jallero.core.ServiceRequest().getCacheDir(RuntimeEnvironment.getApplication())).listFiles();
		return files == null || files.length != 1 ? null : files[0];
	}

	/** The checksums kept for helpPage, once they match the cached answer. */
	private static Entity[] checkSums() throws Exception {
		return Host.until(() -> {
			File cache = cacheFile();
			Entity[] rows = new DBHelper(RuntimeEnvironment.getApplication())
					.query("SELECT checkSum FROM t_checksum WHERE tag = 'helpPage'", null);
			return cache != null && rows.length > 0
					&& ToolsHelper.md5(FileUtil.getGzipFileContent(cache)).equals(rows[0].getFieldValue("checkSum")) ? rows : null;
		});
	}

	@Test
	public void helpArticleOfTheCategoryIsShown() {
		ShowHelpInfoActivity screen = open();
		assertEquals("购物指南", ((TextView) screen.findViewById(R.id.helpInfoName)).getText().toString());
		assertEquals(PAYMENT, shown(screen));
	}

	@Test
	public void nextVisitAnswersFromTheCacheAndRevalidatesWithItsChecksum() throws Exception {
		open();
		Object sum = checkSums()[0].getFieldValue("checkSum");
		host.stop();
		assertEquals(PAYMENT, shown(open()));

		host = new Host();
		assertEquals(PAYMENT, shown(open()));
		List<String> sent = host.backend.data.misc.helpCheckSums();
		Host.until(() -> !sent.isEmpty());
		assertEquals(sum, sent.get(0));
	}

	@Test
	public void cacheHitAgainstAChangedAnswerShowsTheNewAnswerAndKeepsItsChecksum() throws Exception {
		open();
		checkSums();
		JSONObject article = host.backend.data.seed.getJSONArray("helpArticles").getJSONObject(1);
		article.put("content", "<p>支持支付宝、微信支付、货到付款。</p>");
		ShowHelpInfoActivity screen = open();
		assertEquals("<p>支持支付宝、微信支付、货到付款。</p>", Host.until(() -> shown(screen).contains("货到付款") ? shown(screen) : null));
		Entity[] rows = checkSums();
		assertEquals(1, rows.length);
		open();
		List<String> sent = host.backend.data.misc.helpCheckSums();
		Host.until(() -> sent.size() == 3);
		assertEquals(rows[0].getFieldValue("checkSum"), sent.get(2));
	}
}
