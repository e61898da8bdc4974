package com.telvator.businesstrack.core.eventReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jallero.yunkai.Host;
import com.telvator.businesstrack.core.tracking.TrackSender;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {

	private static final String ACTION = "com.telvator.mobiletrack.eventservice.action.";
	private static final String EXTRA = "com.telvator.mobiletrack.eventservice.extra.";
	private Host host;
	private Application app;
	private int before;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		app = RuntimeEnvironment.getApplication();
		Field submitted = TrackSender.class.getDeclaredField("mobileInfoSubmitted");
		submitted.setAccessible(true);
		submitted.set(null, false);
		before = TrackSender.getSent().size();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private List<String> send(String action, String... extras) {
		Intent intent = new Intent(app, EventService.class).setAction(ACTION + action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(EXTRA + extras[i], extras[i + 1]);
		}
		app.startService(intent);
		host.settle();
		List<String> sent = TrackSender.getSent();
		return sent.subList(before, sent.size());
	}

	@Test
	public void eventIsSentWithTheDeviceInfoAfterTheMobileInfo() {
		List<String> sent = send("onevent", "eventcontent", "{\"page\":\"home\"}");
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).startsWith("mobileinfo:"));
		assertTrue(sent.get(1), sent.get(1).matches("event:page=home;nt=\\w+;av=1\\.0;wifi=[^;]*;ip=[^;]*"));
	}

	@Test
	public void conversionIsSentWithItsIdAndInfo() throws Exception {
		List<String> sent = send("conversionevent", "conversion.id", "order", "conversion.info", "{\"billNo\":\"B1001\"}");
		assertEquals(1, sent.size());
		JSONObject data = new JSONObject(sent.get(0).substring("conversion:".length()));
		assertEquals("order", data.getString("conversion_id"));
		assertEquals("B1001", data.getString("billNo"));
		assertEquals("1.0", data.getString("av"));
	}

	@Test
	public void optedOutDeviceSendsItsEventsButNoMobileInfo() {
		app.getSharedPreferences("businesstrack", Context.MODE_PRIVATE).edit().putBoolean("optOut", true).commit();
		List<String> sent = send("onevent", "eventcontent", "{\"page\":\"cart\"}");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).startsWith("event:page=cart;"));
	}

	@Test
	public void activityAndDestroyActionsSendNothing() {
		send("activity.onresume");
		send("activity.onpause");
		assertEquals(0, send("ondestory").size());
	}
}
