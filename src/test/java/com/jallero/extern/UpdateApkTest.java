package com.jallero.extern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallero.core.UpdateApk;
import com.jallero.shop.broadcastReceiver.UpdateApkReceiver;
import com.jallero.shop.service.UpdateApkIntentService;
import com.jallero.shop.service.UpdateService;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {

	private Host host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void assertInstallsTheDownloadedApk() throws Exception {
		Intent install = Host.until(() -> shadowOf(app).peekNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("apk_1.1.apk", apk.getName());
		assertArrayEquals(host.backend.data.files.get("yunkai-1.1.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void confirmingTheUpdateDialogDownloadsWithProgressAndInstalls() throws Exception {
		app.startService(new Intent(app, UpdateService.class));
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_confirm).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertNotNull(download.findViewById(R.id.myProgress));
		assertInstallsTheDownloadedApk();
		assertFalse(download.isShowing());
	}

	@Test
	public void downloadSentToTheBackgroundEndsInANotification() throws Exception {
		app.startService(new Intent(app, UpdateService.class));
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.down_back_btn).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = Host.until(() -> shadowOf(nm).getNotification(1));
		assertEquals("软件包已经下载完成，请点击更新", done.tickerText);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void cancellingAForcedUpdateExitsTheApp() throws Exception {
		host.backend.data.misc.setAppVersion(3, "1.2", true);
		Activity home = host.launch();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("exit 0", exit);
		assertTrue(home.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void checkUpdateAsyncOffersTheDownloadAndItsBroadcastReachesTheReceiver() throws Exception {
		new CheckUpdateAsync(app).execute();
		Dialog offer = Host.until(() -> ShadowDialog.getLatestDialog());
		assertEquals("软件版本更新", ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
		offer.findViewById(R.id.dialog_ok).performClick();
		assertInstallsTheDownloadedApk();
	}

	@Test
	public void checkUpdateTellsWhetherANewerVersionExists() throws Exception {
		assertEquals(1, new CheckUpdate(app).startCheckUpdate());
		host.backend.data.misc.setAppVersion(1, "1.0", false);
		assertEquals(0, new CheckUpdate(app).startCheckUpdate());
		new CheckUpdateAsync(app).execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateApkAndItsIntentServiceListenForTheDownloadBroadcast() throws Exception {
		int before = downloadReceivers();
		new UpdateApk(app).startCheckUpdate();
		app.startService(new Intent(app, UpdateApkIntentService.class));
		host.settle();
		assertEquals(before + 2, downloadReceivers());
	}

	private int downloadReceivers() {
		int receivers = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof UpdateApkReceiver && w.intentFilter.hasAction(UpdateApkReceiver.ACTION_PROCESS)) {
				receivers++;
			}
		}
		return receivers;
	}
}
