package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.jallero.core.StoreHelper;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

	private static final String CODE_101 = "6901234567892";

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Activity enter(String code) {
		InputBarCodeActivity screen = host.start(InputBarCodeActivity.class, null);
		((EditText) screen.findViewById(R.id.bar_code)).setText(code);
		screen.findViewById(R.id.ok).performClick();
		return host.settle();
	}

	private static int productOf(Activity screen) {
		return ((Product_detailsActivity) screen).getIntent().getIntExtra("productId", -1);
	}

	@Test
	public void productCodeOpensTheProductAndJoinsTheScanHistory() {
		assertEquals(101, productOf(enter(CODE_101)));
		ZBarResultActivity history = host.start(ZBarResultActivity.class, null);
		host.settle();
		ListView list = (ListView) history.findViewById(R.id.scan_history_result);
		assertEquals(CODE_101, list.getItemAtPosition(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(101, productOf(host.settle()));
		assertTrue(history.isFinishing());
	}

	@Test
	public void urlCodeOpensTheWebPage() {
		String url = "http://m.shop.example/wap/special.html?id=215";
		Activity page = enter(url);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(new StoreHelper(page).getString("scanHistoryData").contains("special.html"));
	}

	@Test
	public void unknownCodesAreRefused() {
		assertTrue(enter("6900000000000") instanceof InputBarCodeActivity);
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		enter("abc-123");
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearedScanHistoryShowsTheEmptyView() {
		enter(CODE_101);
		ZBarResultActivity history = host.start(ZBarResultActivity.class, null);
		history.findViewById(R.id.delete_scan_history).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_scan_history).getVisibility());
		assertNull(new StoreHelper(history).getString("scanHistoryData"));
	}

	@Test
	public void scannerDecodesTheCameraFrameAndOpensTheProduct() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ZBarResultActivity start = host.start(ZBarResultActivity.class, null);
		start.findViewById(R.id.no_scan_bar_code).performClick();
		MipcaActivityCapture scanner = (MipcaActivityCapture) host.settle();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = new EAN13Writer().encode(CODE_101, BarcodeFormat.EAN_13, size.width - 40, size.height / 2);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 235);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth() && x + 20 < size.width; x++) {
				if (bars.get(x, y)) {
					frame[(y + size.height / 4) * size.width + x + 20] = 16;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals(101, productOf(host.settle()));
		assertTrue(scanner.isFinishing());
	}
}
