package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.core.DBHelper;
import com.jallero.core.StoreHelper;
import com.jallero.shop.application.ShopApplication;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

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

	/** Android's part: the screen is the top of the task, as getRunningTasks reports it. */
	static <T extends Activity> T onTop(T screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen.getComponentName();
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return screen;
	}

	private FeedBackActivity feedBack(String content, String phone) {
		FeedBackActivity screen = onTop(host.start(FeedBackActivity.class, null));
		((EditText) screen.findViewById(R.id.feedBackContentEditText)).setText(content);
		((EditText) screen.findViewById(R.id.FeedBackPhone)).setText(phone);
		screen.findViewById(R.id.submitFeedBackBtn).performClick();
		host.settle();
		return screen;
	}

	@Test
	public void feedbackIsKeptByTheShopAndTheScreenCloses() throws Exception {
		FeedBackActivity screen = feedBack("希望增加夜间配送", "13800138000");
		List<JSONObject> kept = host.backend.data.misc.suggestions();
		assertEquals(1, kept.size());
		assertEquals("希望增加夜间配送", kept.get(0).getString("content"));
		assertEquals("13800138000", kept.get(0).getString("mobile"));
		assertEquals(1001, kept.get(0).getInt("userId"));
		assertEquals("意见提交成功，感谢您对我们的支持!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackTheShopRejectsShowsItsMessage() {
		FeedBackActivity screen = feedBack("   ", "13800138000");
		assertEquals("提交意见反馈失败：反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(host.backend.data.misc.suggestions().isEmpty());
	}

	private void message(int userId, String title) {
		ContentValues row = new ContentValues();
		row.put("userId", userId);
		row.put("mtitle", title);
		row.put("mcontent", title + "的内容");
		SQLiteDatabase db = DBHelper.openDB();
		new DBHelper(RuntimeEnvironment.getApplication()).onCreate(db);
		db.insert("t_message", null, row);
		db.close();
	}

	private static String titles(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void messageCentreListsTheUsersMessagesDeletesAndRefreshes() {
		message(1001, "订单已发货");
		message(1002, "别人的消息");
		message(1001, "优惠券到账");
		MessageCenterActivity screen = host.start(MessageCenterActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.messageCenterListView);
		assertEquals("优惠券到账;订单已发货;", titles(list));

		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		menu.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("订单已发货;", titles(list));

		message(1001, "新的消息");
		screen.sendBroadcast(new Intent("com.jallero.shop.activitys.MessageCenterActivity.action"));
		assertEquals("新的消息;订单已发货;", titles(list));
	}

	@Test
	public void pushedMessageShowsInTheLoggedInUsersMessageCentre() throws Exception {
		host.launch();
		final ListView list = (ListView) host.start(MessageCenterActivity.class, null).findViewById(R.id.messageCenterListView);
		host.push.push("{\"title\":\"订单已发货\",\"content\":\"您的订单已发货\"}");
		assertEquals("订单已发货;", Host.until(new Callable<String>() {
			@Override
			public String call() {
				return titles(list).isEmpty() ? null : titles(list);
			}
		}));
		User other = new User();
		other.setUserId(1002);
		SaveUserInfo.getInstance().setUser(other, RuntimeEnvironment.getApplication());
		MessageCenterActivity screen = host.start(MessageCenterActivity.class, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.messageCenterInfo_null).getVisibility());
	}

	@Test
	public void messageCentreWithoutMessagesSaysSo() {
		MessageCenterActivity screen = host.start(MessageCenterActivity.class, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.messageCenterInfo_null).getVisibility());
	}

	@Test
	public void settingsSwitchNoPictureModeAndPush() {
		SetupActivity screen = host.start(SetupActivity.class, null);
		CheckBox noPicture = (CheckBox) screen.findViewById(R.id.start_img);
		CheckBox push = (CheckBox) screen.findViewById(R.id.start_message);
		assertFalse(noPicture.isChecked() || push.isChecked());
		noPicture.performClick();
		push.performClick();
		assertTrue(ShopApplication.getApplicationInstance().isNoPicMode());
		assertTrue(PushAgent.getInstance(screen).isEnabled());
		assertEquals("pushFlag", new StoreHelper(screen).getString("pushFlag"));

		SetupActivity again = host.start(SetupActivity.class, null);
		assertTrue(((CheckBox) again.findViewById(R.id.start_img)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.start_message)).isChecked());
		again.findViewById(R.id.start_img).performClick();
		again.findViewById(R.id.start_message).performClick();
		assertFalse(ShopApplication.getApplicationInstance().isNoPicMode());
		assertFalse(PushAgent.getInstance(screen).isEnabled());
	}

	@Test
	public void screensReportPagesAndEventsToAnalytics() {
		SaveUserInfo.getInstance().clearUser(RuntimeEnvironment.getApplication());
		int before = MobclickAgent.getCalls().size();
		Robolectric.buildActivity(SetupActivity.class).setup().pause();
		NewCart cart = host.start(NewCart.class, null);
		cart.findViewById(R.id.check_out_btn).performClick();
		List<String> calls = MobclickAgent.getCalls();
		assertEquals(Arrays.asList("resume:SetupActivity", "pause:SetupActivity", "event:CartBuy"),
				calls.subList(before, calls.size()));
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
