package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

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

	private JSONObject address(String name, String street) throws Exception {
		return host.backend.data.userCentre.saveAddress(1001, new JSONObject().put("custName", name).put("mobile", "13800000001")
				.put("provinceid", 2).put("cityid", 201).put("countyid", 20101).put("address", street));
	}

	private MyAddressAdminActivity list(String check) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressAdminActivity.class);
		MyAddressAdminActivity screen = host.start(MyAddressAdminActivity.class, check == null ? intent : intent.putExtra("check", check));
		host.settle();
		return screen;
	}

	private static View row(MyAddressAdminActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.addressAdminListView);
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks the named entry in the region dialog on top and waits for the next one. */
	private void pick(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.mylistview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item.findViewById(R.id.shipping_address_name)).getText().toString().equals(name)) {
				list.performItemClick(item, i, i);
				host.settle();
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	@Test
	public void newAddressIsPickedFromTheRegionsSavedAndListed() {
		MyAddressAdminActivity screen = list(null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.addressIsNull).getVisibility());
		screen.findViewById(R.id.add_address).performClick();
		ShippingAddressActivity add = (ShippingAddressActivity) host.settle();
		((EditText) add.findViewById(R.id.Consignee)).setText("李雷");
		((EditText) add.findViewById(R.id.phone_number)).setText("19912345678");
		((EditText) add.findViewById(R.id.details_address)).setText("科技园1栋");
		add.findViewById(R.id.province_Spinner).performClick();
		host.settle();
		pick("广东省");
		pick("深圳市");
		pick("南山区");
		assertEquals("广东省-深圳市-南山区", ((TextView) add.findViewById(R.id.province_Spinner)).getText().toString());
		add.findViewById(R.id.button_save).performClick();
		host.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		JSONObject saved = host.backend.data.userCentre.addresses(1001).get(0);
		assertEquals("李雷", saved.optString("custName"));
		assertEquals("19912345678", saved.optString("mobile"));
		assertEquals(20201, saved.optInt("countyid"));
		assertEquals(1, saved.optInt("isDefault"));
		assertEquals("广东省深圳市南山区科技园1栋", ((TextView) row(screen, 0).findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void editingAnAddressLoadsItAndSavesTheChange() throws Exception {
		int id = address("张三", "天河路1号").optInt("deliverID");
		MyAddressAdminActivity screen = list(null);
		row(screen, 0).findViewById(R.id.address_custName).performClick();
		ShippingAddressActivity edit = (ShippingAddressActivity) host.settle();
		EditText street = (EditText) edit.findViewById(R.id.details_address);
		assertEquals("天河路1号", street.getText().toString());
		assertEquals("广东省/广州市/天河区", ((TextView) edit.findViewById(R.id.province_Spinner)).getText().toString());
		street.setText("天河路2号");
		edit.findViewById(R.id.button_save).performClick();
		host.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("天河路2号", host.backend.data.userCentre.address(1001, id).optString("address"));
		assertEquals(1, host.backend.data.userCentre.addresses(1001).size());
		assertEquals("广东省广州市天河区天河路2号", ((TextView) row(screen, 0).findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void settingTheDefaultAndDeletingTheDefaultAddress() throws Exception {
		address("张三", "天河路1号");
		int second = address("王五", "越秀路8号").optInt("deliverID");
		MyAddressAdminActivity screen = list(null);
		row(screen, 1).findViewById(R.id.morendizhi).performClick();
		host.settle();
		assertEquals(second, host.backend.data.userCentre.defaultAddress(1001).optInt("deliverID"));

		row(screen, 1).findViewById(R.id.item_delete).performClick();
		host.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) screen.findViewById(R.id.addressAdminListView)).getAdapter().getCount());
		List<JSONObject> left = host.backend.data.userCentre.addresses(1001);
		assertEquals(1, left.size());
		assertEquals("张三", host.backend.data.userCentre.defaultAddress(1001).optString("custName"));
		row(screen, 0).findViewById(R.id.item_delete).performClick();
		host.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.addressIsNull).getVisibility());
	}

	@Test
	public void inCheckModeARowGoesBackToTheCheckout() throws Exception {
		int id = address("张三", "天河路1号").optInt("deliverID");
		MyAddressAdminActivity screen = list("check");
		ListView list = (ListView) screen.findViewById(R.id.addressAdminListView);
		list.performItemClick(row(screen, 0), 0, 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent chosen = sent.get(sent.size() - 1);
		assertEquals("CheckOrderActivity.CheckOrderBroadcast", chosen.getAction());
		assertEquals(273, chosen.getIntExtra("flag", 0));
		assertEquals(id, chosen.getIntExtra("deliverId", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inCheckModeTheLoadMoreRowPicksNothing() throws Exception {
		for (int i = 1; i <= 11; i++) {
			address("张三", "天河路" + i + "号");
		}
		MyAddressAdminActivity screen = list("check");
		ListView list = (ListView) screen.findViewById(R.id.addressAdminListView);
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
		assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		assertFalse(screen.isFinishing());
	}
}
