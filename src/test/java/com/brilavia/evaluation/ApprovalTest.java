/*
 * Exercises the manager's evaluation approval reached from the old-machine menu. approvalMenu logs
 * in as 10002 and opens the approval menu. waitingDetail then opens the waiting list, waits for
 * rows, taps MA2412010003 and waits until the detail's approval button shows. One test passes the
 * evaluation with a price and advice, then checks the server record, the waiting list and the
 * records screen. The other test saves state and rebuilds the screen from the saved bundle, as on
 * a rotation.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.approval.EvaluateApproval;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
	/**
	 * Set by AppRun.install before each test and read only for the server-side checks.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void managerPassesAnEvaluationWaitingForHim() throws Exception {
		// The menu is kept because the records screen is opened from it after the decision.
		Activity approvalMenu = approvalMenu();
		Activity wait = waitingDetail(approvalMenu);
		ListView lv = (ListView) wait.findViewById(R.id.lv_approval);
		assertTrue(AppRun.texts(wait.getWindow().getDecorView()).containsAll(
				Arrays.asList("赵德明", "卡特彼勒", "30t", "336D", "420000.0")));
		// The dialog needs pass chosen before the price and advice are typed; the result button
		// sends all three.
		Eva.tap(wait, R.id.approval_btn);
		Dialog d = AppRun.dialog();
		Eva.tap(d.findViewById(R.id.approval_pass));
		((EditText) d.findViewById(R.id.approval_manager_money)).setText("400000");
		((EditText) d.findViewById(R.id.approval_advise)).setText("车况良好");
		Eva.tap(d.findViewById(R.id.approval_result_btn));
		AppRun.waitFor("the decision", () -> "审批提交成功".equals(AppRun.toast()));
		EvaluationArea.Evaluation e = server.area(EvaluationArea.class).find("e0000000000000000000000000000003");
		// After the pass the record is DONE, the manager price is the typed text, and the first
		// audit holds the manager's name, the advice and result 1.
		assertEquals(EvaluationArea.DONE, e.writeLocked);
		assertEquals("400000", e.priceManager);
		assertEquals(Arrays.asList("李强", "车况良好", "1"), Arrays.asList(e.audits.get(0).auditName,
				e.audits.get(0).auditContent, String.valueOf(e.audits.get(0).auditResult)));
		// The waiting list refreshes only after the submit, so the code's absence is awaited.
		AppRun.waitFor("the list without it", () -> !AppRun.texts(lv).contains("MA2412010003"));

		// The records screen opened from the same menu must list the passed code together with its
		// pass text.
		Eva.tap(approvalMenu, R.id.btn_evaluate_approval_records);
		Activity records = AppRun.next(approvalMenu);
		ListView done = (ListView) records.findViewById(R.id.lv_approval);
		AppRun.waitFor("the records", () -> done.getAdapter().getCount() > 0);
		assertTrue(AppRun.texts(done).containsAll(Arrays.asList("MA2412010003", "通过")));
	}

	@Test
	public void theOpenDetailSurvivesTheScreenBeingBuiltAgain() throws Exception { // as on a rotation
		Activity wait = waitingDetail(approvalMenu());
		Bundle saved = new Bundle();
		// Saves what Android keeps across a rotation; setup(saved) hands that bundle to the
		// rebuilt screen's create.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(wait, saved);
		Activity again = Robolectric.buildActivity(EvaluateApproval.class, wait.getIntent()).setup(saved).get();
		ListView relisted = (ListView) again.findViewById(R.id.lv_approval);
		AppRun.waitFor("the waiting list again", () -> relisted.getAdapter().getCount() > 0);
		// The rebuilt screen reloads its list, and the row must be tapped again to reopen the
		// detail.
		Eva.tapRow(relisted, "MA2412010003");
		AppRun.waitFor("the detail again", () -> again.findViewById(R.id.approval_btn).isShown());
	}

	/** The manager's approval menu. */
	private static Activity approvalMenu() throws Exception {
		Activity menu = Eva.oldMachineMenu("10002", "Mgr#2024");
		Eva.tap(menu, R.id.evaluate_chk_btn);
		return AppRun.next(menu);
	}

	/** The waiting list with MA2412010003's detail open. */
	private static Activity waitingDetail(Activity approvalMenu) throws Exception {
		Eva.tap(approvalMenu, R.id.btn_wait_approval_evaluate);
		Activity wait = AppRun.next(approvalMenu);
		ListView lv = (ListView) wait.findViewById(R.id.lv_approval);
		// The list loads after the screen starts, so its count is awaited before tapRow looks for
		// the row by its text.
		AppRun.waitFor("the waiting list", () -> lv.getAdapter().getCount() > 0);
		Eva.tapRow(lv, "MA2412010003");
		AppRun.waitFor("the detail", () -> wait.findViewById(R.id.approval_btn).isShown());
		return wait;
	}
}
