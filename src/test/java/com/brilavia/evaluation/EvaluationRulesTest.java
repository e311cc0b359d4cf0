/*
 * Checks the validation rules of the evaluation screens. The KPI screen refuses to save while a
 * required entry is empty, cuts a number to its field size and fills a required choice left open.
 * The selection and create screens refuse incomplete basic information, and nothing reaches the
 * server. The approval dialog demands a result, demands advice for a return and demands a price
 * for a pass, while the server keeps the evaluation locked in approval.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.approval.EvaluateApproval;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateKpiAct;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.model.EvlKpiInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluationRulesTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/** A required entry left empty is refused, a number is cut to its size, a required choice left open is filled in. */
	@Test
	public void kpiScreenChecksRequiredEntries() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		// The sheets must first be downloaded into the local database, or the KPI lookup below
		// finds nothing.
		Eva.updateTypes(main);
		// Takes entry 1 of the sheet '02' types for evaluation "evl1", whose first required entry
		// is named in the refusal below.
		EvlTargetTypeEntity engine = new EvlInfoService(main).getEvlKpiInfoEntities("evl1", "02").get(1);
		Intent intent = new Intent(main, EvaluateCreateKpiAct.class).putExtra("ete", engine)
				.putExtra("from", "EvaluateCreateMainAct").putExtra("type", 1).putExtra("evlno", "");
		// The KPI screen is built directly from its extras instead of being reached through the
		// menus.
		Activity kpi = Robolectric.buildActivity(EvaluateCreateKpiAct.class, intent).setup().get();
		Eva.tap(kpi, R.id.btn_save_kpis);
		assertEquals("请录入必填项[机油压力]", AppRun.toast());
		// Four digits go into a field that keeps three, so the fourth key is dropped and "1234"
		// stays "123".
		Eva.type(kpi, 200, "1234");
		assertEquals("123", ((EditText) kpi.findViewById(200)).getText().toString());
		Eva.tap(kpi, R.id.btn_save_kpis);
		Eva.ok();
		// The confirmed save returns the edited target type in the result intent under "target".
		EvlTargetTypeEntity saved = (EvlTargetTypeEntity) shadowOf(kpi).getResultIntent().getSerializableExtra("target");
		EvlKpiInfoEntity start = saved.getEvlKpiList().get(0);
		// The required choice left open comes back filled with a value and its code.
		assertEquals("正常|01", start.getEvlCollInfo().getCollInputValue() + "|" + start.getEvlCollInfo().getCollInputValueCode());
		assertEquals("123", saved.getEvlKpiList().get(1).getEvlCollInfo().getCollInputValue());
	}

	@Test
	public void submitRefusedWhileTheBasicInfoIsMissing() throws Exception {
		Activity menu = Eva.oldMachineMenu("10001", "Sales#2024");
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		Eva.tap(mgr, R.id.evaluate_add);
		Activity sel = AppRun.next(mgr);
		Eva.tap(sel, R.id.evaluate_create_btn);
		assertEquals("请确认已输入客户信息(名称/电话)", AppRun.toast());
		Eva.type(sel, R.id.evaluate_cust_name_et, "韩小明");
		Eva.type(sel, R.id.evaluate_cust_tel_et, "13600003333");
		Eva.type(sel, R.id.evaluate_mcbrand_et, "三一");
		Eva.type(sel, R.id.evaluate_mctype_et, "SY75");
		Eva.tap(sel, R.id.evaluate_create_btn);
		Activity create = AppRun.next(sel);
		// The count is taken before the submit so the test can show that the refused submit sent
		// nothing.
		int held = server.area(EvaluationArea.class).evaluations.size();
		Eva.tap(create, R.id.btn_submit_evl);
		assertEquals("请录入机器基础信息[机器类别]", AppRun.toast());
		assertEquals(held, server.area(EvaluationArea.class).evaluations.size());
	}

	@Test
	public void approvalNeedsAdviceToReturnAndAPriceToPass() throws Exception {
		Eva.login("10002", "Mgr#2024");
		// The approval list is opened directly in wait mode; the login only sets the current user.
		Activity wait = Robolectric.buildActivity(EvaluateApproval.class,
				new Intent().putExtra("mode", EvaluateApproval.MODE_WAIT)).setup().get();
		Eva.tapRow((ListView) wait.findViewById(R.id.lv_approval), "MA2412010001");
		AppRun.waitFor("the detail", () -> wait.findViewById(R.id.approval_btn).isShown());
		Eva.tap(wait, R.id.approval_btn);
		Dialog d = AppRun.dialog();
		Eva.tap(d.findViewById(R.id.approval_result_btn));
		assertEquals("请选择审批结果", AppRun.toast());
		Eva.tap(d.findViewById(R.id.approval_reject));
		Eva.tap(d.findViewById(R.id.approval_result_btn));
		assertEquals("退回时请填写审批意见", AppRun.toast());
		Eva.tap(d.findViewById(R.id.approval_pass));
		Eva.tap(d.findViewById(R.id.approval_result_btn));
		assertEquals("请填写经理底价", AppRun.toast());
		// After all three refusals the dialog is still open, so none of them closed it.
		assertTrue(d.isShowing());
		// The evaluation stays locked as IN_APPROVAL on the server, since no decision was sent.
		assertEquals(EvaluationArea.IN_APPROVAL,
				server.area(EvaluationArea.class).find("e0000000000000000000000000000001").writeLocked);
	}
}
