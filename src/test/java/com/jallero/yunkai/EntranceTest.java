package com.jallero.yunkai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.jallero.shop.activitys.HomepageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

	private Host host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launcherOpensTheHomeWebPage() throws Exception {
		host = new Host();
		Activity screen = host.launch();
		assertTrue(screen instanceof HomepageActivity);
		assertTrue(Entrance.activityThis.isFinishing());
		WebView web = (WebView) screen.findViewById(R.id.observableWebView);
		assertEquals("http://m.shop.example/wap/", shadowOf(web).getLastLoadedUrl());
	}
}
