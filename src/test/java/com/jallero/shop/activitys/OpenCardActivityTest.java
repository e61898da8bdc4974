package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenCardActivityTest {

	private Host host;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
		screen = host.start(OpenCardActivity.class, null);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private String open() {
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.open_btn_open).performClick();
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) {
			host.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private void type(int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void opensTheMembershipCard() throws Exception {
		type(R.id.open_edit_mobile, "13800000001");
		type(R.id.open_edit_name, "张三");
		type(R.id.open_edit_passwd, "888888");
		type(R.id.open_edit_email, "zs@example.com");
		assertEquals("开卡成功", open());
		JSONObject card = host.backend.data.account.user(1001).getJSONObject("card");
		assertEquals("YK00001001", card.getString("cardNo"));
		assertEquals("张三", card.getString("name"));
		assertEquals("zs@example.com", card.getString("email"));
		assertFalse(host.backend.accessLog.toString().contains("888888"));
	}

	@Test
	public void emptyFieldsAndASecondCardAreRefused() {
		type(R.id.open_edit_mobile, "13800000001");
		assertEquals("请输入姓名", open());
		type(R.id.open_edit_name, "张三");
		assertEquals("请输入密码", open());
		assertFalse(host.backend.data.account.user(1001).has("card"));
		type(R.id.open_edit_passwd, "888888");
		assertEquals("开卡成功", open());
		assertEquals("开卡失败", open());
	}

	@Test
	public void sexIsPickedFromAList() {
		screen.findViewById(R.id.open_edit_sex).performClick();
		assertFalse(screen.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("女", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		assertEquals("女", ((TextView) screen.findViewById(R.id.open_edit_sex)).getText().toString());
	}
}
