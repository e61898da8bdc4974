package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {

	private Host host;
	private PersonalDetailsActivity screen;
	private TextView address;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		Host.logIn();
		screen = host.start(PersonalDetailsActivity.class, null);
		address = (TextView) screen.findViewById(R.id.address);
		until(() -> address.getText().length() > 0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void until(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			host.settle();
		}
	}

	/** Taps the row with this name in the region picker on top and waits for the next one. */
	private AlertDialog pick(String name) {
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = (ListView) picker.findViewById(R.id.mylistview);
		for (int i = 0; i < list.getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.shipping_address_name)).getText().toString().equals(name)) {
				shadowOf(list).performItemClick(i);
			}
		}
		until(() -> ShadowDialog.getLatestDialog() != picker);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private JSONObject save() {
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.put_in).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts);
		return host.backend.data.account.user(1001);
	}

	@Test
	public void savesNameSexBirthdayAndThePickedRegion() {
		assertEquals("广东省-广州市-天河区", address.getText().toString());
		assertEquals("1990-5-20", ((TextView) screen.findViewById(R.id.year_month_day)).getText().toString());

		screen.findViewById(R.id.year_month_day).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(1985, 2, 7);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Dialog before = ShadowDialog.getLatestDialog();
		address.performClick();
		until(() -> ShadowDialog.getLatestDialog() != before);
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.default_address)).getText().toString());
		pick("浙江省");
		pick("杭州市");
		pick("西湖区");
		assertEquals("浙江省-杭州市-西湖区", address.getText().toString());

		((TextView) screen.findViewById(R.id.loginpasswordedittext)).setText("张三丰");
		((TextView) screen.findViewById(R.id.phone_number)).setText("13800000001");
		((RadioButton) ((RadioGroup) screen.findViewById(R.id.sex)).getChildAt(1)).setChecked(true);
		JSONObject u = save();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("张三丰", u.optString("name"));
		assertEquals(2, u.optInt("sex"));
		assertEquals("1985-3-7", u.optString("birthday"));
		assertEquals("浙江省", u.optString("provinceName"));
		assertEquals("杭州市", u.optString("cityName"));
		assertEquals("西湖区", u.optString("countyName"));
	}

	@Test
	public void withoutALocationFixTheLoadedRegionIsKeptAndABadPhoneIsRefused() {
		((TextView) screen.findViewById(R.id.loginpasswordedittext)).setText("张三");
		((TextView) screen.findViewById(R.id.phone_number)).setText("12345");
		save();
		assertEquals("请输入有效的手机号！", ShadowToast.getTextOfLatestToast());
		assertEquals("", host.backend.data.account.user(1001).optString("phoneNum"));

		((TextView) screen.findViewById(R.id.phone_number)).setText("13800000001");
		JSONObject u = save();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", u.optString("phoneNum"));
		assertEquals(3, u.optInt("sex"));
		assertEquals("广东省", u.optString("provinceName"));
		assertEquals("广州市", u.optString("cityName"));
		assertEquals("天河区", u.optString("countyName"));
	}
}
