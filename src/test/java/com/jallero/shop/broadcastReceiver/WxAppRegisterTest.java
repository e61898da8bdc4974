package com.jallero.shop.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WxAppRegisterTest {

	@Test
	public void weChatsRefreshBroadcastRegistersTheApp() throws Exception {
		Field last = WXAPIFactory.class.getDeclaredField("lastAppId");
		last.setAccessible(true);
		last.set(null, null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.getLastAppId());
	}
}
