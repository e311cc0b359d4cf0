/*
 * Covers evaluations delegated to the salesman. The first test syncs one and checks the menu's
 * count badge and the list, opens the edit screen, and checks that OfflineEditorAct opens the same
 * list screen. The second test moves the record's creation date 40 days back and downloads that
 * day's history. It then widens the list's time filter, taps the row and expects the expiry toast
 * instead of a screen.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelegatedToMeTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void openAnEvaluationDelegatedToMe() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		Eva.synced(main, server.area(EvaluationArea.class).find("e0000000000000000000000000000005"));
		Activity menu = Eva.oldMachineMenu(main);
		// One synced delegation gives the badge the text "1".
		assertEquals("1", ((TextView) menu.findViewById(R.id.textv_count_becommissioned)).getText().toString());
		Eva.tap(menu, R.id.evaluate_agent_btn);
		Activity list = AppRun.next(menu);
		ListView lv = (ListView) list.findViewById(R.id.listv_evaluate_becommissioned);
		assertTrue(AppRun.texts(lv).containsAll(Arrays.asList("孔令辉", "待评估", "李强", "日立建机", "ZX210")));
		Eva.tapRow(lv, "孔令辉");
		Activity edit = AppRun.next(list);
		// The edit screen opened from the list shows the not-yet-submitted state.
		assertTrue(AppRun.texts(edit.getWindow().getDecorView()).contains("未提交评估单"));

		// the offline editor offers the same list
		Activity offline = Robolectric.buildActivity(OfflineEditorAct.class).setup().get();
		// OfflineEditorAct is built directly, without any login screen leading to it, and its
		// delegated button must start BeCommissionedEvaluateListAct.
		Eva.tap(offline, R.id.evaluate_delegated_bt);
		assertTrue(AppRun.next(offline) instanceof BeCommissionedEvaluateListAct);
	}

	@Test
	public void aDelegationOlderThanThirtyDaysHasExpired() throws Exception {
		EvaluationArea.Evaluation e = server.area(EvaluationArea.class).find("e0000000000000000000000000000005");
		LocalDate day = LocalDate.now().minusDays(40);
		// createDate takes the compact year-month-day form followed by a time, for example the day
		// 40 days back with 093000 appended.
		e.createDate = day.format(DateTimeFormatter.BASIC_ISO_DATE) + "093000";
		Activity main = Eva.login("10001", "Sales#2024");
		// the app takes evaluations older than 30 days only along with other data
		AppRun.downloadHistory(main, day.toString(), day.toString(), R.id.history_evaluate_cb, R.id.history_ownmachine_cb);
		Activity menu = Eva.oldMachineMenu(main);
		Eva.tap(menu, R.id.evaluate_agent_btn);
		Activity list = AppRun.next(menu);
		Eva.tap(list, R.id.themebar_rightbt);
		Dialog filter = AppRun.dialog();
		// A 45-day limit takes in the record that is 40 days old.
		Eva.pick(filter.findViewById(R.id.btn_choose_time_limit), "45天内");
		Eva.tap(filter.findViewById(R.id.select_ok));
		Eva.tapRow((ListView) list.findViewById(R.id.listv_evaluate_becommissioned), "孔令辉");
		assertEquals("评估单已过期失效", AppRun.toast());
		// Past 30 days, tapping the row shows only the toast, so no screen starts and next returns
		// null.
		assertNull(AppRun.next(list));
	}
}
