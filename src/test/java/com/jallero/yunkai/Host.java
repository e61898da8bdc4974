package com.jallero.yunkai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallero.backend.PushServer;
import com.jallero.backend.ShopBackend;
import com.jallero.conf.JalleroApi;
import com.jallero.core.PushSocket;
import com.jallero.shop.http.HttpUtils;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Plays Android's part for the start and the tests: the backend and push stand-ins, started activities and services, the loopers. */
public class Host {

	public final ShopBackend backend;
	public final PushServer push;
	private Activity top;

	public Host() throws Exception {
		backend = ShopBackend.start(0);
		JalleroApi.apiHost = backend.getApiBase();
		push = PushServer.start(0);
		PushSocket.pushHost = "127.0.0.1";
		PushSocket.pushPort = push.getPort();
		Field socket = PushSocket.class.getDeclaredField("instance");// a new process: no push socket yet
		socket.setAccessible(true);
		socket.set(null, null);
	}

	public void stop() {
		backend.stop();
		push.stop();
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup();
		top = c.get();
		return c.get();
	}

	@SuppressWarnings("unchecked")
	public Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jallero.yunkai");
		start(classOf(launcher), launcher);
		return settle();
	}

	/** Runs what the app started (activities, services) and idles the main looper until the answers came back. */
	public Activity settle() {
		for (int i = 0, quiet = 0; i < 300 && quiet < 5; i++) {
			boolean busy = httpRunning();
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				runService(next);
				busy = true;
			}
			Intent act = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (act != null && act.getComponent() != null) {
				start(classOf(act), act);
				busy = true;
			}
			busy |= !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
			sleep(30);
		}
		return top;
	}

	/** Whether the app's HttpUtils client still has a request on its way. */
	private static boolean httpRunning() {
		try {
			Field f = HttpUtils.class.getDeclaredField("client");
			f.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) f.get(null);
			return client != null && ((ThreadPoolExecutor) client.getThreadPool()).getActiveCount() > 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
		Service service = Robolectric.buildService(cls, intent).create().get();
		try {
			if (service instanceof IntentService) {
				Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			} else {
				service.onStartCommand(intent, 0, 1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Class classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The seeded user 1001 zhangsan, stored as a log-in stores it. */
	public static void logIn() {
		User u = new User();
		u.setUserId(1001);
		u.setUserName("zhangsan");
		SaveUserInfo.getInstance().setUser(u, RuntimeEnvironment.getApplication());
	}

	/** Clicks and waits until the answer shows: a toast or another screen on top. */
	public Activity click(Activity a, int id) {
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		for (int i = 0; i < 50 && settle() == a && ShadowToast.shownToastCount() == toasts; i++) {
		}
		return settle();
	}

	/** Idles the main looper until the check gives a value other than null or false (or gives up). */
	public static <T> T until(Callable<T> check) throws Exception {
		T value = null;
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			value = check.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				break;
			}
			Thread.sleep(20);
		}
		return value;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
