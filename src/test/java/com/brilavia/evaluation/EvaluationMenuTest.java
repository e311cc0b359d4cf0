/*
 * Checks the used-machine menu and the screens around it. Each menu button must start its screen,
 * and the stock entry must set the shared evaluation mode. The search key on two lists must be
 * swallowed with a toast. A check list hosted inside the business tab's ActivityGroup must return
 * to MessageAct. The more tab's sheet update must write the detail types, and must keep the old
 * ones when a server row lacks INPUT_SIZE. Each test logs in after AppRun.install has run.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.OldMachineAct;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.message.approval.EvaluateApprovalMenuAct;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.message.delegate.EvaluateDelegateManageListAct;
import com.brilavia.activity.message.evaluatechk.EvaluateChkListAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateMgrAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluationMenuTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	@Test
	public void usedMachineMenuOpensEachScreen() throws Exception {
		Activity menu = Eva.oldMachineMenu("10002", "Mgr#2024");
		// The manager account sees all six entries of the menu.
		assertTrue(AppRun.texts(menu.getWindow().getDecorView()).containsAll(
				Arrays.asList("二手机展示", "评估单管理", "评估单审批", "委托评估", "被委托评估", "库存管理")));
		// Pairs each button id with the activity class that tapping it must start. The loop taps
		// them in turn from the same menu.
		Object[][] entries = { { R.id.evaluate_mgr_btn, EvaluateMgrAct.class }, { R.id.evaluate_chk_btn,
				EvaluateApprovalMenuAct.class }, { R.id.evaluate_delegate_btn, EvaluateDelegateManageListAct.class },
				{ R.id.evaluate_agent_btn, BeCommissionedEvaluateListAct.class },
				{ R.id.old_machine_show_btn, OldMachineAct.class } };
		for (Object[] entry : entries) {
			Eva.tap(menu, (Integer) entry[0]);
			assertEquals(entry[1], AppRun.next(menu).getClass());
		}
		Eva.tap(menu, R.id.evaluate_stock_btn);
		Activity stock = AppRun.next(menu);
		// The stock entry sets the static EvlMode to "OH", and the screen it opens carries the
		// stock title.
		assertEquals("OH", ActivityContainerApp.EvlMode.get());
		assertEquals("库存管理", ((TextView) stock.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void theSearchKeyOnTheReturnedAndUnsubmittedListsOnlyTellsItIsOff() throws Exception {
		Activity menu = Eva.oldMachineMenu("10001", "Sales#2024");
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		// The same check runs on the returned list and on the unsubmitted list.
		for (int list : new int[] { R.id.evaluate_modify, R.id.evaluate_unsubmit }) {
			Eva.tap(mgr, list);
			Activity screen = AppRun.next(mgr);
			// A true result means the screen consumed the key instead of passing it on.
			assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
			assertEquals("无法使用搜索按键", AppRun.toast());
		}
	}

	@Test
	public void checkListStartedInTheBusinessTabReturnsToIt() throws Exception {
		// Tab 1 must be an ActivityGroup, or the cast fails.
		ActivityGroup group = (ActivityGroup) AppRun.tab(Eva.login("10001", "Sales#2024"), 1);
		LinearLayout container = (LinearLayout) group.findViewById(R.id.messagegroup);
		// Clears the group's container and shows the check list in it, as the group does for its
		// own children.
		container.removeAllViews();
		container.addView(group.getLocalActivityManager()
				.startActivity("evaluatechk", new Intent(group, EvaluateChkListAct.class)).getDecorView());
		// The check list's return button must switch the group's current activity back to
		// MessageAct.
		Eva.tap(group.getLocalActivityManager().getActivity("evaluatechk"), R.id.return_btn);
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof MessageAct);
	}

	@Test
	public void moreUpdatesTheEvaluationSheets() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		Eva.updateTypes(main);
		// After the update, sheet '02' holds four detail types spread over two groups.
		assertEquals(Arrays.asList("4", "2"), Eva.row(main,
				"select count(*), count(distinct GRP_CD) from t_evaluate_detail_type where SHEET_CD = '02'"));
	}

	/** A sheet row the server sends without its size: the update is reported failed and the phone keeps its sheets. */
	@Test
	public void moreKeepsTheSheetsWhenARowHasNoSize() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		Eva.updateTypes(main);
		// This is the server shared with the app, so editing its detailTypes changes what the next
		// update receives.
		List<Map<String, Object>> rows = StandInServer.shared().area(EvaluationArea.class).detailTypes;
		rows.get(rows.size() - 1).remove("INPUT_SIZE");
		Eva.tap(AppRun.tab(main, 3), R.id.more_update_evl_type_btn);
		Eva.ok();
		AppRun.waitFor("the answer", () -> "数据更新失败!".equals(AppRun.toast()));
		// The counts match those of the first update, so the failed update left the stored sheets
		// untouched.
		assertEquals(Arrays.asList("4", "2"), Eva.row(main,
				"select count(*), count(distinct GRP_CD) from t_evaluate_detail_type where SHEET_CD = '02'"));
	}
}
