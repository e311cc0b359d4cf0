/*
 * Downloads a returned evaluation seeded on the server and follows it from the manager screen's
 * modify badge to the saved change. It goes through the returned list and the evaluation's audit
 * history into the edit screen, where the working hours in its basic information are changed. The
 * final query shows the local row with the new hours and a Write_Locked of 1.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateDumbKpiAct;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReturnedEvaluationTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void openAReturnedEvaluationSeeWhyAndModifyIt() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		// Eva.synced downloads the history of that evaluation's creation day, which puts the
		// returned evaluation into the local database.
		Eva.synced(main, server.area(EvaluationArea.class).find("e0000000000000000000000000000002"));
		Activity menu = Eva.oldMachineMenu(main);
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		// The modify badge counts the returned evaluations, so it must reach 1 after the download.
		AppRun.waitFor("the badge", () -> "1".equals(((TextView) mgr.findViewById(R.id.tv_count_modify)).getText().toString()));
		Eva.tap(mgr, R.id.evaluate_modify);
		Activity list = AppRun.next(mgr);
		ListView lv = (ListView) list.findViewById(R.id.lv_modify_evaluate);
		AppRun.waitFor("the returned list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The first five texts of the row are the code, the status, the customer, the evaluation
		// type and the model.
		assertEquals(Arrays.asList("MA2412010002", "待修改", "刘春生", "以旧换新", "PC200"),
				AppRun.texts(lv.getAdapter().getView(0, null, lv)).subList(0, 5));
		Eva.tapRow(lv, "MA2412010002");
		Activity history = AppRun.next(list);
		ListView audits = (ListView) history.findViewById(R.id.lv_chk_evl_history_list);
		AppRun.waitFor("the audit history", () -> audits.getAdapter().getCount() == 1);
		// Texts 1 to 3 of the audit row are the reviewer, the result and the advice; text 0 is
		// skipped.
		assertEquals(Arrays.asList("李强", "退回", "铭牌照片不清晰，请重拍"),
				AppRun.texts(audits.getAdapter().getView(0, null, audits)).subList(1, 4));
		Eva.tap(history, R.id.modify_btn);
		// A controller is needed so the basic information screen can be opened and closed with
		// Eva.open and Eva.back.
		ActivityController<EvaluateCreateMainAct> edit = Robolectric.buildActivity(EvaluateCreateMainAct.class,
				shadowOf(history).getNextStartedActivity()).setup();
		assertTrue(AppRun.texts(edit.get().getWindow().getDecorView()).containsAll(Arrays.asList("退回评估单", "MA2412010002")));
		ListView types = (ListView) edit.get().findViewById(android.R.id.list);
		// The first row of the type list leads to the basic information, opened through its action
		// button.
		Eva.tap(types.getChildAt(0).findViewById(R.id.evaluate_action_type));
		ActivityController<EvaluateDumbKpiAct> basic = Eva.open(edit, EvaluateDumbKpiAct.class);
		Eva.type(basic.get(), R.id.et_dumb_working_hours, "6100");
		Eva.tap(basic.get(), R.id.btn_dumb_save);
		Eva.back(edit, basic);
		Eva.tap(edit.get(), R.id.btn_save_evl);
		Eva.ok();
		assertEquals("保存成功!", AppRun.toast());
		// After saving, the local row must hold the new hours and a Write_Locked of "1".
		assertEquals(Arrays.asList("6100", "1"), Eva.row(edit.get(),
				"select Working_Hours, Write_Locked from t_evaluate where Evaluate_Code = 'MA2412010002'"));
	}
}
