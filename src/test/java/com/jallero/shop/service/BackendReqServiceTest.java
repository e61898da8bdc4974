package com.jallero.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jallero.core.DBHelper;
import com.jallero.core.Entity;
import com.jallero.core.StoreHelper;
import com.jallero.shop.application.ShopApplication;
import com.jallero.trade.Order;
import com.jallero.trade.backendReq.SyncCartAddBackend;
import com.jallero.trade.backendReq.SyncCartBackend;
import com.jallero.trade.backendReq.SyncCartOper;
import com.jallero.trade.backendReq.SyncFavoritesBackend;
import com.jallero.trade.backendReq.SyncGetDefaultDelieveryBackend;
import com.jallero.trade.backendReq.SyncGetDefaultDelivery;
import com.jallero.trade.backendReq.SyncOrderRelBackend;
import com.jallero.trade.backendReq.SyncSaveAddressBackend;
import com.jallero.yunkai.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** The background sync queue: BackendReqService drains ShopApplication's BackendReq queue; the picture-load mode follows the network. */
@RunWith(RobolectricTestRunner.class)
public class BackendReqServiceTest {

	private Host host;
	private Application app;
	private ShopApplication shop;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		app = RuntimeEnvironment.getApplication();
		shop = ShopApplication.getApplicationInstance();
		Host.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Android's part: the service is created and its intent handed to the IntentService's own worker thread. */
	private void startQueue() {
		Robolectric.buildService(BackendReqService.class, new Intent(app, BackendReqService.class)).create().startCommand(0, 1);
	}

	private Entity[] rows(String sql) {
		return new DBHelper(app).query(sql, null);
	}

	@Test
	public void cartRequestsChangeTheShopsCartAndTheLocalCopy() throws Exception {
		startQueue();
		shop.pushBackendSequence(new SyncCartAddBackend(app, 101, 2));
		shop.pushBackendSequence(new SyncCartOper(app, 3, "6901234567809"));
		shop.pushBackendSequence(new SyncCartBackend(app));
		Entity[] cart = Host.until(() -> {
			Entity[] r = rows("SELECT productId, amount, skuCode FROM t_cart ORDER BY productId");
			return r.length == 2 ? r : null;
		});
		assertEquals("101", cart[0].getFieldValue("productId"));
		assertEquals("2", cart[0].getFieldValue("amount"));
		assertEquals("3", cart[1].getFieldValue("amount"));
		assertEquals("6901234567809", cart[1].getFieldValue("skuCode"));
		assertEquals(2, host.backend.data.cart.lines(1001).size());
		String changed = new StoreHelper(app, "cart_change_time", Context.MODE_PRIVATE).getString("cart_last_modified_time");
		assertTrue(Long.parseLong(changed) > 0);

		shop.pushBackendSequence(new SyncCartAddBackend(app));
		Host.until(() -> host.backend.data.cart.lines(1001).isEmpty());
		assertEquals(0, host.backend.data.cart.lines(1001).size());
	}

	@Test
	public void userRequestsSyncFavouritesAddressesAndTheLastOrder() throws Exception {
		host.backend.data.catalogue.addFavourite(1001, 102);
		Order.OrderDelivery d = new Order.OrderDelivery();
		d.setConsignee("李四");
		d.setMobile("13900000002");
		d.setProvinceId(2);
		d.setProvinceName("广东省");
		d.setCityId(201);
		d.setCityName("广州市");
		d.setDistrictId(20101);
		d.setDistrictName("天河区");
		d.setStreet("天河路1号");
		startQueue();
		shop.pushBackendSequence(new SyncFavoritesBackend(app));
		shop.pushBackendSequence(new SyncSaveAddressBackend(app, d));
		SyncGetDefaultDelivery fetch = new SyncGetDefaultDelivery(app);
		SyncGetDefaultDelieveryBackend fetchAgain = new SyncGetDefaultDelieveryBackend(app);
		SyncOrderRelBackend lastOrder = new SyncOrderRelBackend(app);
		shop.pushBackendSequence(fetch);
		shop.pushBackendSequence(fetchAgain);
		shop.pushBackendSequence(lastOrder);

		assertEquals("OK", Host.until(() -> shop.getBackendReqResult(lastOrder.getSerial())));
		Entity[] favourites = rows("SELECT userId, productId FROM t_favorites");
		assertEquals(1, favourites.length);
		assertEquals("102", favourites[0].getFieldValue("productId"));
		int deliverId = new StoreHelper(app, "saveUserAddress", Context.MODE_PRIVATE).getInteger("deliverId");
		assertEquals("天河路1号", host.backend.data.userCentre.address(1001, deliverId).getString("address"));
		for (Object result : new Object[] {shop.getBackendReqResult(fetch.getSerial()), shop.getBackendReqResult(fetchAgain.getSerial())}) {
			Order.OrderDelivery got = (Order.OrderDelivery) result;
			assertEquals(deliverId, got.getDeliveryId());
			assertEquals("李四", got.getConsignee());
			assertEquals("广州市", got.getCityName());
		}
	}

	private void network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pictureLoadModeFollowsTheNetwork() {
		network(ConnectivityManager.TYPE_MOBILE, true);
		Robolectric.buildService(BackendReqService.class).create();
		assertEquals(2, shop.getPicLoadMode());
		network(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(1, shop.getPicLoadMode());
		network(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(0, shop.getPicLoadMode());
		assertEquals("网络连接已断开，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}
}
