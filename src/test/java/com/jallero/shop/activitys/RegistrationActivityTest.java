package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallero.core.StoreHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private RegistrationActivity fromLogin(int unLogin) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("unLogin", unLogin);
		return (RegistrationActivity) host.click(host.start(LoginActivity.class, intent), R.id.login_register);
	}

	private void fill(Activity a, String name, String mobile, String pwd, String again) {
		Host.type(a, R.id.regis_user_name, name);
		Host.type(a, R.id.regis_edit_name, mobile);
		Host.type(a, R.id.regis_edit_passwd, pwd);
		Host.type(a, R.id.regis_edit_passwd_again, again);
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
	}

	private void requestCode(Activity a, String mobile) {
		host.click(a, R.id.getCode);
		Host.type(a, R.id.regis_edit_security, host.backend.data.account.smsCode(mobile));
	}

	@Test
	public void registersWithTheSmsCodeOpensTheUserCentreAndBindsTheWebSession() {
		new StoreHelper(RuntimeEnvironment.getApplication()).setString("sessionid", "sess-1");
		RegistrationActivity screen = fromLogin(0);
		fill(screen, "wangwu", "13900000003", "abc123", "abc123");
		requestCode(screen, "13900000003");
		TextView getCode = (TextView) screen.findViewById(R.id.getCode);
		assertEquals("验证码已发送至139****0003", ShadowToast.getTextOfLatestToast());
		assertEquals("(重新获取60s)", getCode.getText().toString());
		assertFalse(getCode.isEnabled());

		Activity top = host.click(screen, R.id.regis_btn);
		assertTrue(top instanceof UserCenter);
		int userId = host.backend.data.account.findUser("wangwu").optInt("userId");
		User stored = SaveUserInfo.getInstance().getUser(screen);
		assertEquals(userId, stored.getUserId());
		assertEquals("wangwu", stored.getUserName());
		assertFalse(host.backend.accessLog.toString().contains("abc123"));
		host.settle();
		assertEquals(userId, host.backend.data.account.sessionUserId("sess-1"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals("重新获取验证码", getCode.getText().toString());
	}

	@Test
	public void wrongSmsCodeIsRefusedAndTheRightOneReturnsToTheCaller() {
		RegistrationActivity screen = fromLogin(1);
		fill(screen, "wangwu", "13900000003", "abc123", "abc123");
		requestCode(screen, "13900000003");
		String code = host.backend.data.account.smsCode("13900000003");
		Host.type(screen, R.id.regis_edit_security, code.equals("000000") ? "111111" : "000000");
		host.click(screen, R.id.regis_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(host.backend.data.account.findUser("wangwu"));
		assertEquals(0, SaveUserInfo.getInstance().getUser(screen).getUserId());

		Host.type(screen, R.id.regis_edit_security, code);
		assertEquals(screen, host.click(screen, R.id.regis_btn));
		assertTrue(screen.isFinishing());
		assertNotNull(host.backend.data.account.findUser("wangwu"));
	}

	@Test
	public void takenNameAndDifferentPasswordsAreRefused() {
		RegistrationActivity screen = fromLogin(0);
		fill(screen, "zhangsan", "13900000003", "abc123", "abc124");
		requestCode(screen, "13900000003");
		host.click(screen, R.id.regis_btn);
		assertEquals(screen.getString(R.string.different_pwd), ShadowToast.getTextOfLatestToast());
		assertNotNull(host.backend.data.account.smsCode("13900000003"));

		Host.type(screen, R.id.regis_edit_passwd_again, "abc123");
		host.click(screen, R.id.regis_btn);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SaveUserInfo.getInstance().getUser(screen).getUserId());

		assertTrue(host.click(screen, R.id.textView1) instanceof YonghuXieyiActivity);
	}

	@Test
	public void tooShortNameIsRefused() {
		RegistrationActivity screen = fromLogin(0);
		fill(screen, "ab", "13900000003", "abc123", "abc123");
		requestCode(screen, "13900000003");
		host.click(screen, R.id.regis_btn);
		assertEquals("请输入4—20个字节，允许中文、字母、数字，下划字", ShadowToast.getTextOfLatestToast());
		assertNull(host.backend.data.account.findUser("ab"));
	}
}
