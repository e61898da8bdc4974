package com.jallero.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartServiceTest {

	private final List<Integer> replies = new ArrayList<Integer>();

	private void bind(int type) {
		Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartService.class).putExtra("type", type).putExtra("mMessenger", messenger);
		assertNull(Robolectric.buildService(CartService.class, intent).create().get().onBind(intent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promotionRequestIsAnsweredWithReload() {
		bind(CartService.CART_PROMOTION_GET);
		assertEquals(List.of(CartService.CART_PROMOTION_RELOAD), replies);
	}

	@Test
	public void otherRequestsGetNoAnswer() {
		bind(CartService.CART_PROMOTION_RELOAD);
		assertEquals(0, replies.size());
	}
}
