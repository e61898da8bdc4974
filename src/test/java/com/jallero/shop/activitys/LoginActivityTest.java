package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private LoginActivity login(String name, String password, Intent intent) {
		LoginActivity screen = host.start(LoginActivity.class, intent);
		((EditText) screen.findViewById(R.id.login_username)).setText(name);
		((EditText) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(R.id.login_btn).performClick();
		host.settle();
		return screen;
	}

	@Test
	public void rightPasswordStoresTheUserAndReturnsToTheCaller() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("unLogin", 1);
		LoginActivity screen = login("zhangsan", "123456", intent);
		assertEquals(1001, SaveUserInfo.getInstance().getUser(screen).getUserId());
		assertEquals("zhangsan", SaveUserInfo.getInstance().getUser(screen).getUserName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
		LoginActivity screen = login("zhangsan", "wrong", null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SaveUserInfo.getInstance().getUser(screen).getUserId());
	}
}
