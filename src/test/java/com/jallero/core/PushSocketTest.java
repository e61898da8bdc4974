package com.jallero.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jallero.backend.PushServer;
import com.jallero.yunkai.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {

	@Test
	public void listenHandsEachPushedMessageToItsHandler() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host host = new Host();
		PushServer server = host.push;

		final PushSocket socket = PushSocket.getPS(app);
		final BlockingQueue<String> handled = new LinkedBlockingQueue<String>();
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				socket.listen(new PushSocket.HandlerPushMessage() {
					@Override
					public void handlerMessage(String message) {
						handled.add(message);
					}
				});
			}
		});
		listener.setDaemon(true);
		listener.start();

		StringBuilder longMessage = new StringBuilder("{\"type\":\"notice\",\"text\":\"");
		while (longMessage.length() < 1500) {
			longMessage.append("0123456789");
		}
		longMessage.append("\"}");
		String shortMessage = "{\"type\":\"order\",\"billNo\":\"B1001\"}";
		assertEquals(1, server.push(shortMessage));
		assertEquals(shortMessage, handled.poll(5, TimeUnit.SECONDS));
		server.push(longMessage.toString());
		assertEquals(longMessage.toString(), handled.poll(5, TimeUnit.SECONDS));
		assertEquals(2, new StoreHelper(app).getLong("last_seq_id"));
		host.stop();
	}
}
