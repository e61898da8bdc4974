package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswdActivityTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private int login(String name, String password) {
		LoginActivity screen = host.start(LoginActivity.class, null);
		Host.type(screen, R.id.login_username, name);
		Host.type(screen, R.id.login_password, password);
		screen.findViewById(R.id.login_btn).performClick();
		host.settle();
		int userId = SaveUserInfo.getInstance().getUser(screen).getUserId();
		SaveUserInfo.getInstance().clearUser(screen);
		return userId;
	}

	private Activity stepTwo() {
		Activity screen = host.click(host.start(LoginActivity.class, null), R.id.login_forget);
		Host.type(screen, R.id.yonghumingID, "zhangsan");
		screen = host.click(screen, R.id.next_activity);
		assertTrue(screen instanceof ForgetPasswdActivity2);
		Host.type(screen, R.id.yonghumingID, "zhangsan");
		host.click(screen, R.id.huomaBTN);
		assertEquals("验证码已发送至138****0001", ShadowToast.getTextOfLatestToast());
		return screen;
	}

	@Test
	public void resetThroughTheFourStepsLetsOnlyTheNewPasswordLogIn() {
		Activity screen = stepTwo();
		Host.type(screen, R.id.yanzhengmaID, host.backend.data.account.smsCode("13800000001"));
		screen = host.click(screen, R.id.tijiaoBTN);
		assertTrue(screen instanceof ForgetPasswdActivity3);
		assertEquals("手机号:13800000001", ((TextView) screen.findViewById(R.id.yanzhengshoujiID)).getText().toString());
		Host.type(screen, R.id.mima, "newpass1");
		Host.type(screen, R.id.chongzhimima, "newpass1");
		assertTrue(host.click(screen, R.id.tijiao3) instanceof ForgetPasswdActivity4);
		assertFalse(host.backend.accessLog.toString().contains("newpass1"));

		assertEquals(0, login("zhangsan", "123456"));
		assertEquals(1001, login("zhangsan", "newpass1"));
	}

	@Test
	public void unknownUserAndWrongSmsCodeShowTheServersMessage() {
		Activity first = host.start(ForgetPasswdActivity.class, null);
		Host.type(first, R.id.yonghumingID, "nobody");
		assertEquals(first, host.click(first, R.id.next_activity));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		Activity screen = stepTwo();
		String code = host.backend.data.account.smsCode("13800000001");
		Host.type(screen, R.id.yanzhengmaID, code.equals("000000") ? "111111" : "000000");
		assertEquals(screen, host.click(screen, R.id.tijiaoBTN));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Host.type(screen, R.id.yonghumingID, "不存在的用户");
		host.click(screen, R.id.huomaBTN);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, login("zhangsan", "000000"));
		assertEquals(1001, login("zhangsan", "123456"));
	}

	@Test
	public void findPasswordSendsANewPasswordThatLogsIn() {
		Activity screen = host.start(FindPasswordActivity.class, null);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(screen, FindPasswordActivity.class);
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Host.type(screen, R.id.userAccout_edittext, "zhangsan");
		screen.findViewById(R.id.getPasswordBtn).performClick();
		host.settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新密码已发送至您的手机138****0001", shadowOf(dialog).getMessage().toString());

		String sms = host.backend.data.account.lastSms("13800000001");
		String password = sms.replaceAll("\\D", "");
		assertEquals(0, login("zhangsan", "123456"));
		assertEquals(1001, login("zhangsan", password));
	}
}
