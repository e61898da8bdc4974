package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallero.core.StoreHelper;
import com.jallero.trade.BrowserHistory;
import com.jallero.trade.Product;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password, change bound mobile and log out. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsActivityTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Activity verify(Class<? extends Activity> cls, String mobile, boolean rightCode) {
		Activity screen = host.start(cls, null);
		Host.type(screen, R.id.enter_phone_number, mobile);
		host.click(screen, R.id.for_message_code);
		String code = host.backend.data.account.smsCode(mobile);
		Host.type(screen, R.id.message_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		return host.click(screen, R.id.next_activity);
	}

	private int login(String name, String password) {
		LoginActivity screen = host.start(LoginActivity.class, null);
		Host.type(screen, R.id.login_username, name);
		Host.type(screen, R.id.login_password, password);
		screen.findViewById(R.id.login_btn).performClick();
		host.settle();
		return SaveUserInfo.getInstance().getUser(screen).getUserId();
	}

	@Test
	public void changePasswordAfterTheSmsCheck() {
		Activity two = verify(Change_Password_1Activity.class, "13800000001", true);
		assertTrue(two instanceof Change_Password_2Activity);
		Host.type(two, R.id.password, "secret9");
		Host.type(two, R.id.again_password, "secret9");
		host.click(two, R.id.next_activity);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(two.isFinishing());
		assertFalse(host.backend.accessLog.toString().contains("secret9"));

		SaveUserInfo.getInstance().clearUser(two);
		assertEquals(0, login("zhangsan", "123456"));
		assertEquals(1001, login("zhangsan", "secret9"));
	}

	@Test
	public void wrongCodeOtherMobileAndDifferentPasswordsAreRefused() {
		Activity one = verify(Change_Password_1Activity.class, "13800000001", false);
		assertTrue(one instanceof Change_Password_1Activity);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(verify(Change_Password_1Activity.class, "13800000002", true) instanceof Change_Password_1Activity);
		assertEquals("手机号与绑定手机号不一致", ShadowToast.getTextOfLatestToast());
		one.findViewById(R.id.hotline).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.YES) != null);

		Activity two = host.click(host.start(SecuritySettingsActivity.class, null), R.id.login_password);
		Host.type(two, R.id.password, "secret9");
		Host.type(two, R.id.again_password, "secret8");
		host.click(two, R.id.next_activity);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", host.backend.data.account.user(1001).optString("password"));
	}

	@Test
	public void changeTheBoundMobileThroughOldAndNewNumber() {
		Activity two = verify(MobilePhoneVerificationCode_1Activity.class, "13800000001", true);
		assertTrue(two instanceof MobilePhoneVerificationCode_2Activity);
		Host.type(two, R.id.enter_phone_number, "13500000009");
		host.click(two, R.id.for_message_code);
		Host.type(two, R.id.message_code, host.backend.data.account.smsCode("13500000009"));
		host.click(two, R.id.submit_activity);
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(two.isFinishing());
		assertTrue(MobilePhoneVerificationCode_1Activity.instance.isFinishing());
		assertEquals("13500000009", host.backend.data.account.user(1001).optString("mobile"));
	}

	@Test
	public void logOutEndsTheSessionClearsUserAndHistoryAndOpensLogin() {
		SaveUserInfo.getInstance().clearUser(RuntimeEnvironment.getApplication());
		new StoreHelper(RuntimeEnvironment.getApplication()).setString("sessionid", "sess-1");
		login("zhangsan", "123456");
		host.settle();
		assertEquals(1001, host.backend.data.account.sessionUserId("sess-1"));
		Product seen = new Product();
		seen.setProductId(1);
		seen.setProductName("阿莫西林胶囊");
		new BrowserHistory(RuntimeEnvironment.getApplication()).addBrowerHistory(seen);
		assertEquals(1, new BrowserHistory(RuntimeEnvironment.getApplication()).getBrowserProducts().length);

		Activity screen = host.start(SecuritySettingsActivity.class, null);
		screen.findViewById(R.id.Log_out).performClick();
		int toasts = ShadowToast.shownToastCount();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity top = host.settle();
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) {
			top = host.settle();
		}
		top = host.settle();
		assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(top instanceof LoginActivity);
		assertTrue(screen.isFinishing());
		assertEquals(0, SaveUserInfo.getInstance().getUser(screen).getUserId());
		Product[] history = new BrowserHistory(screen).getBrowserProducts();
		assertTrue(history == null || history.length == 0);
		assertEquals(0, host.backend.data.account.sessionUserId("sess-1"));
	}
}
