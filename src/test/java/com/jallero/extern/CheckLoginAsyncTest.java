package com.jallero.extern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jallero.shop.activitys.LoginActivity;
import com.jallero.shop.activitys.SecuritySettingsActivity;
import com.jallero.shop.activitys.util.AsyncCheckLogin;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckLoginAsyncTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Runs the check on a worker thread, as AsyncCheckLogin expects, and waits until it is done. */
	private Activity check(Activity screen) throws Exception {
		Thread worker = new Thread(new AsyncCheckLogin(screen));
		worker.start();
		worker.join();
		Activity top = host.settle();
		for (int i = 0; i < 20 && top == screen; i++) {
			top = host.settle();
		}
		return top;
	}

	@Test
	public void staleTokenClearsTheUserAndOpensLogin() throws Exception {
		User u = new User();
		u.setUserId(1001);
		u.setUserName("zhangsan");
		u.setToken("stale");
		SaveUserInfo.getInstance().setUser(u, RuntimeEnvironment.getApplication());
		Activity screen = host.start(SecuritySettingsActivity.class, null);
		assertTrue(check(screen) instanceof LoginActivity);
		User after = SaveUserInfo.getInstance().getUser(screen);
		assertEquals(0, after.getUserId());
		assertEquals(null, after.getUserName());
		assertEquals(null, after.getToken());
	}

	@Test
	public void liveSessionKeepsTheUser() throws Exception {
		LoginActivity login = host.start(LoginActivity.class, null);
		((TextView) login.findViewById(R.id.login_username)).setText("zhangsan");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		host.settle();
		String token = SaveUserInfo.getInstance().getUser(login).getToken();
		assertEquals(1001, host.backend.data.account.sessionUserId(token));

		Activity screen = host.start(SecuritySettingsActivity.class, null);
		assertEquals(screen, check(screen));
		User after = SaveUserInfo.getInstance().getUser(screen);
		assertEquals(1001, after.getUserId());
		assertEquals("zhangsan", after.getUserName());
		assertEquals(token, after.getToken());
	}
}
