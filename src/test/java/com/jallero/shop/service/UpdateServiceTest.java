package com.jallero.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Dialog check() {
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UpdateService.class));
		host.settle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() {
		Dialog dialog = check();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.update_message)).getText().length() > 0);
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		host.backend.data.misc.setAppVersion(1, "1.0", false);
		assertNull(check());
	}
}
