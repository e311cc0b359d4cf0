/*
 * Saves a new evaluation as an unsubmitted draft and checks that the manager screen's unsubmitted
 * badge counts it. It then opens the draft from the unsubmitted list and deletes it with
 * select-all. The final query shows that deletion marks the row in t_evaluate rather than removing
 * it.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateMgrAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateUnSubmitListAct;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DraftTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	@Test
	public void saveOpenSelectAndDeleteADraft() throws Exception {
		Activity menu = Eva.oldMachineMenu("10001", "Sales#2024");
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		// A controller is needed so that Eva.open and Eva.back can manage the manager screen's
		// lifecycle.
		ActivityController<EvaluateMgrAct> mgr = Robolectric.buildActivity(EvaluateMgrAct.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		Eva.tap(mgr.get(), R.id.evaluate_add);
		ActivityController<Activity> sel = Eva.open(mgr, Activity.class);
		Eva.type(sel.get(), R.id.evaluate_cust_name_et, "孙立新");
		Eva.type(sel.get(), R.id.evaluate_cust_tel_et, "13700002222");
		Eva.type(sel.get(), R.id.evaluate_mcbrand_et, "小松");
		Eva.type(sel.get(), R.id.evaluate_mctype_et, "PC130");
		Eva.tap(sel.get(), R.id.evaluate_create_btn);
		// The create button opens the draft screen. Saving it asks for confirmation, and so does
		// leaving it by the back button.
		Activity draft = AppRun.next(sel.get());
		Eva.tap(draft, R.id.btn_save_evl);
		Eva.ok();
		assertEquals("保存成功!", AppRun.toast());
		Eva.tap(draft, R.id.backBut);
		Eva.ok();
		Eva.back(mgr, sel);
		// The badge is refreshed only after the manager screen resumes, so the test polls for the
		// count of 1.
		AppRun.waitFor("the badge", () -> "1".equals(((android.widget.TextView) mgr.get().findViewById(R.id.tv_count_unsubmit)).getText().toString()));

		Eva.tap(mgr.get(), R.id.evaluate_unsubmit);
		Activity list = AppRun.next(mgr.get());
		ListView lv = (ListView) list.findViewById(R.id.lv_unsubmit_evaluate);
		AppRun.waitFor("the drafts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The first four texts of the single row are the status, the customer, the evaluation type
		// and the model.
		assertEquals(Arrays.asList("待评估", "孙立新", "以旧换新", "PC130"), AppRun.texts(lv).subList(0, 4));
		Eva.tapRow(lv, "孙立新");
		Activity opened = AppRun.next(list);
		assertEquals("未提交评估单", ((android.widget.TextView) opened.findViewById(R.id.Title)).getText().toString());
		// Select-all and delete act on the list screen, not on the draft opened from it.
		Eva.tap(list, R.id.rbtn_select_all);
		Eva.tap(list, R.id.btn_del_evls);
		Eva.ok();
		AppRun.waitFor("the deletion", () -> "删除成功".equals(AppRun.toast()));
		assertEquals(0, lv.getAdapter().getCount());
		// Eva.row reads only the first row, so this expects that row to keep Del_Flag 1 after the
		// deletion.
		assertEquals(Arrays.asList("1"), Eva.row(list, "select Del_Flag from t_evaluate"));
	}
}
