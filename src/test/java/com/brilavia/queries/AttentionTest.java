/*
 * Tests AttentionMessageAct, where a manager filters employees by name in a popup and submits the
 * ticked rows as follows. loaded waits for the first list to arrive. filter then opens the popup,
 * types a name, presses OK and waits for a sign of the answer. Tests check what the server keeps
 * after a submit, that a long office name survives, and that a filter matching nobody empties the
 * list.
 */
package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.AttentionMessageAct;
import com.brilavia.standin.QueryArea;
import com.brilavia.standin.StandInServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test with a freshly installed app and a server object whose stored follows and
 * accounts the tests read or change.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	private static ListView loaded(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.message_attention_lv);
		// The adapter is set only when the first answer arrives, so a non-null adapter marks the
		// load.
		AppRun.waitFor("the employees", () -> list.getAdapter() != null);
		return list;
	}

	/** The filter popup: a name, 确定 → the list the server gives for it. */
	private static ListView filter(Activity screen, String name) throws InterruptedException {
		ListView list = loaded(screen);
		AppRun.click(screen.findViewById(R.id.message_attention_querybt));
		// The popup is not reachable from the screen, so it is taken as the latest popup the
		// application shadow recorded.
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = pop.getContentView();
		((EditText) content.findViewById(R.id.pop_name_et)).setText(name);
		String before = AppRun.toast();
		int count = list.getAdapter().getCount();
		AppRun.click(content.findViewById(R.id.pop_ok_btn));
		// Either a changed row count or a toast other than the one seen before ends the wait. A
		// filter that leaves the count unchanged still finishes if it toasts.
		AppRun.waitFor("the filtered list", () -> list.getAdapter().getCount() != count || AppRun.toast() != before);
		return list;
	}

	/** Manager: 人员关注 → filter by name → tick → 提交 → the server keeps the follow. */
	@Test
	public void managerFollowsAnEmployee() throws Exception {
		Activity main = AppRun.login("10002", "Mgr#2024");
		Activity business = Screens.business(main);
		AppRun.click(business.findViewById(R.id.message_care_btn));
		Activity screen = Screens.opened(business, AttentionMessageAct.class).get();
		// More than one row before filtering, so the single row after it shows the filter really
		// narrowed the list.
		assertTrue(loaded(screen).getAdapter().getCount() > 1);
		ListView list = filter(screen, "张");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppRun.texts(row).containsAll(java.util.Arrays.asList("张伟", "营业员", "浦东营业所")));
		((CheckBox) row.findViewById(100)).setChecked(true); // the adapter numbers each row's box 100 + row
		AppRun.click(screen.findViewById(R.id.message_attention_commit_btn));
		// The screen finishes once the server answers the submit, so isFinishing marks the answer.
		AppRun.waitFor("the answer", screen::isFinishing);
		assertEquals("提交成功", AppRun.toast());
		// follows maps a follower's login to the set of logins followed: 10002 now follows 10001
		// and no one else.
		assertEquals(Collections.singleton("10001"), server.area(QueryArea.class).follows.get("10002"));
	}

	/** An office name of 128 bytes or more (44 Chinese characters) arrives whole, with its employee. */
	@Test
	public void longOfficeNameKeepsTheEmployee() throws Exception {
		String office = "江苏省南京市玄武区中山路一号工程机械设备销售及售后服务有限责任公司浦东新区第一销售营业所";
		// The office is set on the employee's account before the manager logs in, so the list the
		// filter fetches carries it.
		server.state.accountByLogin("10001").office = office;
		AppRun.login("10002", "Mgr#2024");
		Activity screen = org.robolectric.Robolectric.buildActivity(AttentionMessageAct.class).setup().get();
		ListView list = filter(screen, "张");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).containsAll(java.util.Arrays.asList("张伟", office)));
	}

	/** A filter that matches nobody (the list reply's empty total) empties the list with its own message. */
	@Test
	public void filterMatchingNobodyEmptiesTheList() throws Exception {
		AppRun.login("10002", "Mgr#2024");
		Activity screen = org.robolectric.Robolectric.buildActivity(AttentionMessageAct.class).setup().get();
		ListView list = filter(screen, "无此人");
		assertEquals(0, list.getAdapter().getCount());
		// The empty answer gives both a zero count and its own toast.
		assertEquals("没有符合条件的员工", AppRun.toast());
	}
}
