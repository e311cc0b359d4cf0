/*
 * Creates an old-machine evaluation as the salesman and follows it through submission and return.
 * Types are updated first, and the customer and machine are typed on the select screen.
 * EvaluateCreateMainAct is built from the intent that screen started. Each KPI and camera screen
 * is opened with Eva.open and closed with Eva.back against that controller, and ShootingCamera is
 * installed as a Robolectric shadow for the photo steps. After the submit, the server record and
 * the local t_evaluate row are checked. The manager's return then arrives through AppRun.poll, and
 * the test checks that local details and photos are kept.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateCameraAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateKpiAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateDumbKpiAct;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.MyCameraView;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class CreateEvaluationTest {
	/**
	 * Set by AppRun.install before each test; used to find the sent evaluation by its id.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void createWithKpisAndPhotosSubmitAndGetItBackReturned() throws Exception {
		Activity main0 = Eva.login("10001", "Sales#2024");
		// Runs right after login, before any evaluation screen is opened.
		Eva.updateTypes(main0);
		Activity menu = Eva.oldMachineMenu(main0);
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		Eva.tap(mgr, R.id.evaluate_add);
		Activity sel = AppRun.next(mgr);
		Eva.type(sel, R.id.evaluate_cust_name_et, "周建国");
		Eva.type(sel, R.id.evaluate_cust_tel_et, "13900001111");
		Eva.type(sel, R.id.evaluate_mcbrand_et, "日立");
		Eva.type(sel, R.id.evaluate_mctype_et, "ZX200");
		Eva.type(sel, R.id.evaluate_mcsn_et, "HCM1234");
		Eva.tap(sel, R.id.evaluate_create_btn);
		// The select screen's started intent is built here as a controller, so later steps can
		// pass the main screen to Eva.open and Eva.back.
		ActivityController<EvaluateCreateMainAct> main = Robolectric.buildActivity(EvaluateCreateMainAct.class,
				shadowOf(sel).getNextStartedActivity()).setup();
		ListView types = (ListView) main.get().findViewById(android.R.id.list);

		Eva.tap(types.getChildAt(0).findViewById(R.id.evaluate_action_type));
		ActivityController<EvaluateDumbKpiAct> basic = Eva.open(main, EvaluateDumbKpiAct.class);
		Eva.pick(basic.get().findViewById(R.id.btn_dumb_category), "油压挖掘机");
		Eva.pick(basic.get().findViewById(R.id.btn_dumb_brand), "日立");
		Eva.pick(basic.get().findViewById(R.id.btn_dumb_ton), "20t");
		Eva.type(basic.get(), R.id.et_dumb_purchase_year, "2016");
		Eva.type(basic.get(), R.id.et_dumb_product_year, "2015");
		Eva.type(basic.get(), R.id.et_dumb_working_hours, "5200");
		Eva.tap(basic.get(), R.id.btn_dumb_save);
		Eva.back(main, basic);
		// The list text is read flat, star, name and arrow per row, for the first three type rows.
		assertEquals(Arrays.asList("*", "机器基础信息", ">", "*", "外观", ">", "*", "发动机", ">"), AppRun.texts(types));

		Eva.tap(types.getChildAt(1).findViewById(R.id.evaluate_action_type));
		ActivityController<EvaluateCreateKpiAct> kpi = Eva.open(main, EvaluateCreateKpiAct.class);
		// The KPI screen's inputs are found by the plain numeric view ids 100 and 200, not by
		// resource ids.
		Eva.pick(kpi.get().findViewById(100), "良好");
		Eva.tap(kpi.get(), 200);
		Eva.tap(kpi.get(), R.id.btn_save_kpis);
		Eva.back(main, kpi);
		Eva.tap(types.getChildAt(2).findViewById(R.id.evaluate_action_type));
		kpi = Eva.open(main, EvaluateCreateKpiAct.class);
		Eva.type(kpi.get(), 200, "3");
		Eva.tap(kpi.get(), R.id.btn_save_kpis);
		Eva.ok(); // the required 启动情况 left unpicked is filled in
		Eva.back(main, kpi);

		// The GPS provider is enabled on the shadow location manager before the photo and location
		// steps.
		shadowOf((LocationManager) main.get().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Eva.tap(main.get(), R.id.btn_photo);
		// Nine buttons each open a camera screen; surfaceCreated is called by hand before the shot
		// is taken, and the server check below expects nine photos.
		for (int button : new int[] { R.id.btn_facade_take_a_photo, R.id.btn_back_take_a_photo,
				R.id.btn_nameplate_take_a_photo, R.id.btn_cab_take_a_photo, R.id.btn_chassis_take_a_photo,
				R.id.btn_bucket_take_a_photo, R.id.btn_engine_take_a_photo, R.id.btn_pump_take_a_photo,
				R.id.btn_worktime_take_a_photo }) {
			Eva.tap(main.get(), button);
			ActivityController<EvaluateCameraAct> camera = Eva.open(main, EvaluateCameraAct.class);
			MyCameraView view = (MyCameraView) camera.get().findViewById(R.id.view_camera);
			view.surfaceCreated(view.getHolder());
			Eva.tap(camera.get(), R.id.btn_takephoto);
			Eva.back(main, camera);
		}
		Eva.tap(main.get(), R.id.tv_location);
		// The location is filled asynchronously, so it is awaited until it is non-null and
		// non-empty before the submit.
		AppRun.waitFor("the location", () -> main.get().getEvlEntity().getEvlLocation() != null
				&& !main.get().getEvlEntity().getEvlLocation().isEmpty());
		Eva.tap(main.get(), R.id.btn_submit_evl);
		// Eva.ok confirms the submit; the screen finishing marks the end of the submission.
		Eva.ok();
		AppRun.waitFor("the submission", () -> main.get().isFinishing());
		assertEquals("评估单提交成功", AppRun.toast());

		String id = main.get().getEvlEntity().getEvlId();
		EvaluationArea.Evaluation sent = server.area(EvaluationArea.class).find(id);
		assertEquals("周建国", sent.customerName);
		// The server keeps the evaluation as IN_APPROVAL, while the local row stores Write_Locked
		// as "2".
		assertEquals(EvaluationArea.IN_APPROVAL, sent.writeLocked);
		assertEquals(9, sent.photos.size());
		assertTrue(sent.photos.values().iterator().next().length > 0);
		// The serialized form must hold the value filled in for the unpicked required KPI.
		assertTrue(new Gson().toJson(sent.form).contains("\"valName\":\"正常\""));
		assertEquals(Arrays.asList(sent.evaluateCode, "2"), Eva.row(main.get(),
				"select Evaluate_Code, Write_Locked from t_evaluate where Evaluate_Id = ?", id));

		// the manager returns it: this phone's polling brings it back as returned, its KPI values and photos kept
		Eva.audit("10002", id, 0, "请补拍铭牌");
		// The manager's audit with result 0 is already on the server, and one poll brings it to
		// this phone.
		AppRun.poll();
		Eva.tap(mgr, R.id.evaluate_modify);
		ListView returned = (ListView) AppRun.next(mgr).findViewById(R.id.lv_modify_evaluate);
		AppRun.waitFor("the returned list", () -> AppRun.texts(returned).contains(sent.evaluateCode));
		assertEquals(Arrays.asList(sent.evaluateCode, "待修改", "周建国"),
				AppRun.texts(returned.getAdapter().getView(0, null, returned)).subList(0, 3));
		// Locally Write_Locked turns to "1", the typed working hours 5200 remain, and 4 detail
		// rows and 9 image rows stay with the evaluation.
		assertEquals(Arrays.asList("1", "5200", "4", "9"), Eva.row(main.get(), "select Write_Locked, Working_Hours,"
				+ " (select count(*) from t_evaluate_detail d where d.Evaluate_Id = e.Evaluate_Id),"
				+ " (select count(*) from t_evaluate_image i where i.Evaluate_Id = e.Evaluate_Id)"
				+ " from t_evaluate e where Evaluate_Id = ?", id));
	}
}
