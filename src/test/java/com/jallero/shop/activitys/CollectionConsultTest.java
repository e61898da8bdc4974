package com.jallero.shop.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallero.yunkai.Host;
import com.jallero.yunkai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectionConsultTest {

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

	@Test
	public void favouritesListOpenAndDelete() {
		host.backend.data.catalogue.addFavourite(1001, 101);
		host.backend.data.catalogue.addFavourite(1001, 102);
		MyCollectionActivity screen = host.start(MyCollectionActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.collectionViewListView);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("进口维生素C咀嚼片 100片", ((TextView) first.findViewById(R.id.number2)).getText().toString());
		list.performItemClick(first, 0, 0);
		Intent product = shadowOf(screen).getNextStartedActivity();
		assertEquals(102, product.getIntExtra("productId", 0));

		first.findViewById(R.id.delete_good).performClick();
		host.settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(101), host.backend.data.catalogue.favourites(1001));
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_good).performClick();
		host.settle();
		assertEquals(0, host.backend.data.catalogue.favourites(1001).size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_collection_linearlayout).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aConsultIsSubmittedAndListed() {
		MyConsultActivity screen = host.start(MyConsultActivity.class, null);
		host.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.null_content).getVisibility());
		screen.findViewById(R.id.send_question).performClick();
		assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.enter_my_consult)).setText("感冒灵孕妇能吃吗？");
		screen.findViewById(R.id.send_question).performClick();
		host.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.enter_my_consult)).getText().toString());
		assertEquals(1, host.backend.data.userCentre.consults(1001).size());

		host.backend.data.userCentre.answerConsult(1001, 0, "请遵医嘱。");
		screen = host.start(MyConsultActivity.class, null);
		host.settle();
		ListView list = (ListView) screen.findViewById(R.id.consult_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("感冒灵孕妇能吃吗？", ((TextView) row.findViewById(R.id.consult_neirong)).getText().toString());
		assertEquals("请遵医嘱。", ((TextView) row.findViewById(R.id.answer)).getText().toString());
		assertEquals("zhangsan", ((TextView) row.findViewById(R.id.consult_name)).getText().toString());
	}

	@Test
	public void evaluationTabsSwitch() {
		My_evaluateActivity screen = host.start(My_evaluateActivity.class, null);
		TextView waiting = (TextView) screen.findViewById(R.id.waiting_evalute);
		TextView done = (TextView) screen.findViewById(R.id.had_evalute);
		done.performClick();
		assertEquals(screen.getResources().getColor(R.color.white), done.getCurrentTextColor());
		assertEquals(screen.getResources().getColor(R.color.black), waiting.getCurrentTextColor());
		waiting.performClick();
		assertEquals(screen.getResources().getColor(R.color.white), waiting.getCurrentTextColor());
		assertEquals(screen.getResources().getColor(R.color.black), done.getCurrentTextColor());
		screen.findViewById(R.id.quickbuy_unsel).performClick();
		assertEquals(QuicklyAfterPurchase_EntiretyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
