/*
 * Tests the work-report screens for salesman, manager and minister logins. Each test logs in,
 * polls, and opens reports from the home tab or the business tab. The report frame opened depends
 * on the login. tab switches a frame's tab by checking its radio button, idles the main looper,
 * and returns the tab activity now current. lines reads a report list as one string per row. The
 * manager test also taps a row to open a salesperson's frame, and checks the Bulletin extra that
 * frame receives.
 */
package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.WorkreportManagerFrameAct;
import com.brilavia.activity.host.WorkreportSalesFrameAct;
import com.brilavia.activity.host.WorkreportSalesManagerFrameAct;
import com.brilavia.activity.message.MinisterReportQueryListAct;
import com.brilavia.protocol.model.Bulletin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkReportTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/** The frame's tab screen now shown, after picking the tab's radio button (-1: the first, as opened). */
	private static Activity tab(Activity frame, int radio) {
		// With -1 nothing is clicked, so the tab returned is the one the frame opened on.
		if (radio >= 0) {
			((RadioButton) frame.findViewById(radio)).setChecked(true);
			// Idling runs any work the check change posted before the current tab activity is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return ((TabActivity) frame).getLocalActivityManager().getCurrentActivity();
	}

	private static List<String> lines(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.workreport_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** Salesman: 工作简报 on the home tab → today's purchase and visit tabs. */
	@Test
	public void salesmanReadsTodaysReport() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		AppRun.poll();
		Activity host = AppRun.tab(main, 0);
		AppRun.click(host.findViewById(R.id.host_workreport));
		Activity frame = AppRun.next(host);
		assertEquals(WorkreportSalesFrameAct.class, frame.getClass());
		// The first tab gives one row per customer with a percentage band and a number.
		assertEquals(Arrays.asList("王建国 50-70% 2", "刘海 90%以上 1"), lines(tab(frame, -1)));
		// The second tab lists the same customers with two numbers each.
		assertEquals(Arrays.asList("王建国 2 0", "刘海 1 1"), lines(tab(frame, R.id.radio_button1)));
	}

	/** Manager: 工作简报 → the team's three tabs; a salesperson's row opens that person's report (1027). */
	@Test
	public void managerOpensASalespersonsReport() throws Exception {
		Activity main = AppRun.login("10002", "Mgr#2024");
		AppRun.poll();
		Activity host = AppRun.tab(main, 0);
		AppRun.click(host.findViewById(R.id.host_workreport));
		Activity frame = AppRun.next(host);
		assertEquals(WorkreportManagerFrameAct.class, frame.getClass());
		// One row per salesperson, six numbers each.
		assertEquals(Arrays.asList("张伟 1 2 0 1 0 0"), lines(tab(frame, -1)));
		assertEquals(1, lines(tab(frame, R.id.radio_button1)).size());
		assertTrue(lines(tab(frame, R.id.radio_button2)).get(0).contains("王建国 ZX200-5A"));

		// The first tab is chosen again before its row is tapped, since the last switch left the
		// third tab current.
		Activity buy = tab(frame, R.id.radio_button0);
		Screens.tapRow((ListView) buy.findViewById(R.id.workreport_list), 0);
		// The salesperson's frame starts only after the tap is handled, so the test waits for it.
		AppRun.waitFor("the salesperson's report", () -> shadowOf(buy).peekNextStartedActivity() != null);
		Activity sales = AppRun.next(buy);
		assertEquals(WorkreportSalesFrameAct.class, sales.getClass());
		// The Bulletin extra names the tapped salesperson in userId, and the frame shows that
		// person's report.
		assertEquals("张伟", ((Bulletin) sales.getIntent().getSerializableExtra("bulletin")).getUserId());
		assertEquals(Arrays.asList("王建国 50-70% 2", "刘海 90%以上 1"), lines(tab(sales, -1)));
	}

	/** Manager: 本人简报 → the manager's own report (type 2). */
	@Test
	public void managerReadsOwnReport() throws Exception {
		Activity main = AppRun.login("10002", "Mgr#2024");
		AppRun.poll();
		Activity host = AppRun.tab(main, 0);
		AppRun.click(host.findViewById(R.id.host_workreport_manager));
		Activity frame = AppRun.next(host);
		assertEquals(WorkreportSalesManagerFrameAct.class, frame.getClass());
		assertEquals(Arrays.asList("孙磊 70-90% 1"), lines(tab(frame, -1)));
		assertEquals(Arrays.asList("孙磊 1 1"), lines(tab(frame, R.id.radio_button1)));
	}

	/** 简报查询 in the business tab: a manager picks a day, then 个人简报 in the switch dialog. */
	@Test
	public void managerQueriesPastReports() throws Exception {
		Activity main = AppRun.login("10002", "Mgr#2024");
		AppRun.poll();
		Activity business = Screens.business(main);
		AppRun.click(business.findViewById(R.id.message_reportquery));
		// After the tap the business group shows the query list, so the current screen is read
		// again.
		Activity list = Screens.business(main);
		ListView rows = (ListView) list.findViewById(R.id.reportquery_list);
		assertEquals(1, rows.getAdapter().getCount());
		Screens.tapRow(rows, 0);
		AlertDialog pick = (AlertDialog) AppRun.dialog();
		// Item 0 of the switch dialog is the personal report.
		shadowOf(pick).clickOnItem(0);
		Activity frame = AppRun.next(list);
		assertEquals(WorkreportSalesManagerFrameAct.class, frame.getClass());
		assertEquals(Arrays.asList("孙磊 70-90% 1"), lines(tab(frame, -1)));
	}

	/** Minister: 工作简报 → today's bulletins of the departments → one opens as the manager's frame. */
	@Test
	public void ministerOpensADepartmentsReport() throws Exception {
		Activity main = AppRun.login("10003", "Min#2024");
		AppRun.poll();
		Activity host = AppRun.tab(main, 0);
		AppRun.click(host.findViewById(R.id.host_workreport));
		Activity list = AppRun.next(host);
		assertEquals(MinisterReportQueryListAct.class, list.getClass());
		Screens.tapRow((ListView) list.findViewById(R.id.reportquery_list), 0);
		Activity frame = AppRun.next(list);
		assertEquals(WorkreportManagerFrameAct.class, frame.getClass());
		// One row per department, in the manager frame's six-number format.
		assertEquals(Arrays.asList("张伟 1 2 0 1 0 0", "李强 0 1 0 0 0 0"), lines(tab(frame, -1)));
	}
}
