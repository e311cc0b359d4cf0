/*
 * Drives a delegated evaluation through the app's screens under Robolectric, from creation to
 * withdrawal. A sales user logs in and downloads the seeded customer and machine. The user then
 * fills the selection screen by picking a staff member, a customer and an owned machine from
 * sub-screens, and creates the delegation. The test then checks the record the server holds,
 * checks that a finished delegation offers viewing but not withdrawal, and checks that withdrawing
 * the new one marks that server record deleted and drops its row. Sub-screens are opened with
 * Eva.open and closed with Eva.back, so each one's result reaches its caller before the next step.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.delegate.EvaluateDelegateManageListAct;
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
public class DelegationTest {
	/**
	 * Kept from setUp so the assertions can read what the app sent into the EvaluationArea.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/** The stand-in's customer 5001 and its machine 7001 (evaluated before as MA2301050001), downloaded as the more tab does. */
	static void customerWithMachine(Activity main) throws Exception {
		// The same day is passed as start and end, with only the customer and own-machine boxes
		// ticked.
		AppRun.downloadHistory(main, "2023-03-01", "2023-03-01", R.id.history_cust_cb, R.id.history_ownmachine_cb);
	}

	@Test
	public void delegateAnEvaluationThenWithdrawIt() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		customerWithMachine(main);
		Activity menu = Eva.oldMachineMenu(main);
		Eva.tap(menu, R.id.evaluate_delegate_btn);
		// Built as a controller rather than taken with AppRun.next, because Eva.open and Eva.back
		// need the caller's controller to pause, restart and resume it.
		ActivityController<EvaluateDelegateManageListAct> manage = Robolectric.buildActivity(
				EvaluateDelegateManageListAct.class, shadowOf(menu).getNextStartedActivity()).setup();
		ListView lv = (ListView) manage.get().findViewById(R.id.lv_delegate_evaluate);
		Eva.tap(manage.get(), R.id.themebar_rightbt);
		ActivityController<Activity> sel = Eva.open(manage, Activity.class);

		Eva.tap(sel.get(), R.id.evaluate_delegate_cus_name_btn);
		ActivityController<Activity> person = Eva.open(sel, Activity.class);
		ListView people = (ListView) person.get().findViewById(R.id.lv_delegate_person);
		// The staff list fills in asynchronously, so the test waits for at least one row before
		// tapping.
		AppRun.waitFor("the staff", () -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
		Eva.tapRow(people, "吴刚");
		// Closing the picker passes its result back to the selection screen, which then shows the
		// chosen person.
		Eva.back(sel, person);

		Eva.tap(sel.get(), R.id.evaluate_custname_imgbtn);
		ActivityController<Activity> custs = Eva.open(sel, Activity.class);
		Eva.tapRow((ListView) custs.get().findViewById(R.id.lst_personal_info), "王建国");
		Eva.back(sel, custs);
		Eva.tap(sel.get(), R.id.evaluate_select_ownmc_imgbtn);
		ActivityController<Activity> mcs = Eva.open(sel, Activity.class);
		ListView mcList = (ListView) mcs.get().findViewById(R.id.lv_select_mc_evaluate_sticky);
		// The downloaded customer owns exactly one machine, so the list must hold one row.
		AppRun.waitFor("the machine list", () -> mcList.getAdapter() != null && mcList.getAdapter().getCount() == 1);
		Eva.tapRow(mcList, "PC200");
		// Picking a machine starts a check, and the screen finishes itself only when that check is
		// done, so Eva.back must wait for it.
		AppRun.waitFor("the machine check", () -> mcs.get().isFinishing());
		Eva.back(sel, mcs);
		// The selection screen must now show the picked staff member, customer, brand and model,
		// and the earlier evaluation code of that machine.
		assertTrue(AppRun.texts(sel.get().getWindow().getDecorView()).containsAll(
				Arrays.asList("吴刚", "王建国", "小松", "PC200", "MA2301050001")));
		Eva.tap(sel.get(), R.id.evaluate_create_btn);
		AppRun.waitFor("the delegation", () -> sel.get().isFinishing());
		assertEquals("委托成功,已创建委托评估单", AppRun.toast());
		Eva.back(manage, sel);
		// The list reloads after the manage screen resumes, so the test polls until the new
		// customer's row appears.
		AppRun.waitFor("the new delegation", () -> AppRun.texts(lv).contains("王建国"));
		EvaluationArea area = server.area(EvaluationArea.class);
		// The last evaluation in the server's list is taken as the one just created.
		EvaluationArea.Evaluation made = area.evaluations.get(area.evaluations.size() - 1);
		// The expected values are the creator, the picked staff member's code, the own machine's
		// id and the earlier evaluation code as machine id.
		assertEquals(Arrays.asList("10001", "10013", "7001", "MA2301050001"),
				Arrays.asList(made.createUserCode, made.delegateUserCode, made.ownMachineCreateId, made.machineId));

		// A finished delegation keeps its cancel button hidden, so only viewing is offered.
		assertFalse(lv.getChildAt(row(lv, "钱国庆")).findViewById(R.id.btn_cancel_delegate).isShown());
		Eva.tap(lv.getChildAt(row(lv, "钱国庆")).findViewById(R.id.btn_view_evlauateinfo));
		Activity detail = AppRun.next(manage.get());
		AppRun.waitFor("the finished one", () -> AppRun.texts(detail.getWindow().getDecorView()).contains("SY215"));

		// Withdrawal asks for confirmation first, hence the Eva.ok that follows.
		Eva.tap(lv.getChildAt(row(lv, "王建国")).findViewById(R.id.btn_cancel_delegate));
		Eva.ok();
		AppRun.waitFor("the withdrawal", () -> "撤销委托成功".equals(AppRun.toast()));
		AppRun.waitFor("the list without it", () -> !AppRun.texts(lv).contains("王建国"));
		// The record was read from the server's list before the withdrawal, so this checks the
		// flag on that same record.
		assertTrue(made.deleted);
	}

	/** The position of the list row that shows the text. */
	static int row(ListView lv, String text) {
		// Scans only the laid-out children, so a row scrolled out of view is not found and ends in
		// the AssertionError below.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (AppRun.texts(lv.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
