/*
 * Exercises the bridge modules that read and write sales-side data, from the web screen
 * Screens.historyPage opens after a salesman logs in. Each call goes through Page.call and then
 * waits for Page.reply; unlike BridgeTest's helper, it does not check the prompt's immediate
 * answer. The checks cover the extras of started native screens, tags stored on StandInServer, and
 * rows written to the app's local database, opened through SQLCipher. Some modules first show a
 * confirm dialog, and confirm presses its positive button before the test reads the result.
 */
package com.brilavia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brilavia.standin.StandInServer;
import com.brilavia.AppRun;
import com.brilavia.activity.message.DirectResultGroupAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.activity.message.modifyproject.AddKeepMachineAct;
import com.brilavia.activity.message.modifyproject.AddPeopleAct;
import com.brilavia.activity.message.modifyproject.CustomerDetailAct;
import com.brilavia.standin.CustomerArea;
import com.brilavia.utils.common.DatabaseHelper;
import com.cytarix.pec.webview.MainWebView;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge's modules that work on the business side's data, called from the business H5 module's page (业务 → 历史查询). */
@RunWith(RobolectricTestRunner.class)
public class BusinessBridgeTest {
	/**
	 * Kept because Screens.holdCustomer needs the screen the login returned.
	 */
	private Activity main;
	private Activity page;

	@Before
	public void setUp() throws Exception {
		AppRun.install();
		Screens.freshFileProvider();
		// Logs in as the salesman account; menuRoles below checks the user ID, agent code and role
		// that result.
		main = AppRun.login("10001", "Sales#2024");
		page = Screens.historyPage(main);
	}

	/**
	 * Unlike BridgeTest.call, the prompt's immediate answer is not checked here; the helper waits
	 * only for the callback.
	 */
	private JSONObject call(String module, String data) throws Exception {
		Page.call(page, module, data);
		return Page.reply(page);
	}

	private Intent started() {
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Presses the positive button of the dialog currently shown, then waits once (as Page.invoke
	 * does after each prompt) so the click's work runs before the test reads its effects.
	 */
	private static void confirm() throws InterruptedException {
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("idle", () -> true);
	}

	@Test
	public void menuRoles() throws Exception {
		assertTrue(page instanceof MainWebView);
		String roles = call("ZW_FRAME_MUNU_ROLES", "{}").getString("menuAndRole");
		// The text starts with a newline and a space; each field is "label:value" on its own line.
		assertEquals("\n 用户ID:10001\n登录账号:10001\n用户名称:张伟\n用户角色:salesman\n代理店编码:SHJX\n评估权限:1,2,3,4,5\n", roles);
	}

	@Test
	public void nativeScreens() throws Exception {
		String cust = ",createId:'5001',accountName:'王建国',mobilePhone:'13800001111'}";
		// Every call shares the same customer fields; the module turns the string createId '5001'
		// into an int extra.
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'客户详情',modelCode:'0001'" + cust);
		Intent i = started();
		assertEquals(CustomerDetailAct.class.getName(), i.getComponent().getClassName());
		assertEquals(5001, i.getIntExtra("customer", 0));
		// Code 0002 passes the ID as "CreateId" together with the customer name.
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'保有机',modelCode:'0002'" + cust);
		i = started();
		assertEquals(AddKeepMachineAct.class.getName(), i.getComponent().getClassName());
		assertEquals(5001, i.getIntExtra("CreateId", 0));
		assertEquals("王建国", i.getStringExtra("name"));
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'关系人',modelCode:'0003'" + cust);
		assertEquals(AddPeopleAct.class.getName(), started().getComponent().getClassName());
		// Code 0004 opens the visit screen in "add" mode with the mobile number.
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'拜访',modelCode:'0004'" + cust);
		i = started();
		assertEquals(AddVisitAct.class.getName(), i.getComponent().getClassName());
		assertEquals("add", i.getStringExtra("which"));
		assertEquals("13800001111", i.getStringExtra("phone"));
		// Code 1001 goes to DirectResultGroupAct with a "purchase" extra.
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'预购',modelCode:'1001'" + cust);
		i = started();
		assertEquals(DirectResultGroupAct.class.getName(), i.getComponent().getClassName());
		assertTrue(i.hasExtra("purchase"));
		// The same request without mobilePhone starts nothing.
		Page.call(page, "ZW_FRAME_START_NATIVE_MODEL", "{modelName:'客户详情',modelCode:'0001',createId:'5001',accountName:'王建国'}");
		assertNull("all five fields are needed", shadowOf(page).peekNextStartedActivity());
	}

	@Test
	public void targetsAndTags() throws Exception {
		// The customer is held on the server before targets are read; the date is handed to
		// Screens.holdCustomer.
		Screens.holdCustomer(main, "2023-05-10");
		JSONObject r = call("ZW_UI_TARGET", "{createid:'5002'}");
		// Targets come back as "name|id;" pairs, and nothing is selected yet.
		assertTrue(r.getString("msg"), r.getString("msg").startsWith("重点客户|1;潜在客户|2;"));
		assertEquals("", r.getString("selected"));
		// An empty title is refused with a message about an invalid target name.
		r = call("ZW_SUBMIT_CUST_TAG", "{title:'',createid:'5002'}");
		assertEquals("提交失败，无效目标设定名称", r.getString("msg"));
		// A title in the form name|id|true sets that target; success is code "1" and the message
		// lists each submitted name.
		r = call("ZW_SUBMIT_CUST_TAG", "{title:'重点客户|1|true',createid:'5002'}");
		assertEquals("1", r.getString("code"));
		assertEquals("重点客户提交成功;", r.getString("msg"));
		boolean stored = false;
		// Scans every tag set on the server for customer 5002 holding the new tag.
		for (CustomerArea.TagSet t : StandInServer.shared().area(CustomerArea.class).tagSets) {
			stored |= t.customerId == 5002 && t.tags.contains("重点客户");
		}
		assertTrue("the server holds the tag", stored);
		// Reading targets again now reports the tag as selected.
		assertEquals("重点客户", call("ZW_UI_TARGET", "{createid:'5002'}").getString("selected"));
	}

	@Test
	public void callFromThePage() throws Exception {
		// callType '02' sends the talk fields on to the visit screen after the call is confirmed.
		Page.call(page, "ZW_CALL_PHONE", "{callType:'02',accountName:'王建国',mobilePhone:'13800001111',talkType:'2',talkName:'王小明',talkPhone:'13800001112'}");
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("确定拨打该电话？"));
		confirm();
		Intent i = started();
		assertEquals(AddVisitAct.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("TEL"));
		assertEquals("王小明", i.getStringExtra("qiatanzheName"));
		assertEquals("13800001112", i.getStringExtra("qiatanzheTel"));
		// The visit method is preset to phone, and the web page finishes once the visit screen
		// starts.
		assertEquals("电话", i.getStringExtra("baifangfangshi"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void phoneVisitAfterCall() throws Exception {
		// callType '01' from the Vue page returns to urlStr with the call's length added once the
		// call ends.
		Page.call(page, "ZW_CALLPHONE_VUE", "{callType:'01',mobilePhone:'13800001111',talkPhone:'',urlStr:'pageName=CreateVisitMainView&customerCreateId=5001'}");
		confirm();
		// The tel: call is started for a result, so the length is measured around that request.
		Intent call = shadowOf(page).peekNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("tel:13800001111"), call.getData());
		// the call: the phone goes off-hook, a second later idle again
		page.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(page.getPackageName()));
		AppRun.waitFor("idle", () -> true);
		TelephonyManager tm = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook then idle about 1.1 s later gives a call length of at least one second.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Thread.sleep(1100);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The dialer's result is RESULT_CANCELED, as when a call is simply hung up.
		shadowOf(page).receiveResult(call, Activity.RESULT_CANCELED, null);
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("立即创建电话拜访吗？"));
		confirm();
		Intent visit = started();
		assertEquals(MainWebView.class.getName(), visit.getComponent().getClassName());
		// The regex accepts 1 to 3 seconds to allow for scheduling delay around the sleep.
		assertTrue(visit.getStringExtra("url"), visit.getStringExtra("url").matches("pageName=CreateVisitMainView&customerCreateId=5001&talkingSpan=[1-3]"));
	}

	@Test
	public void saveVisitAndSendPurchase() throws Exception {
		JSONObject data = new JSONObject("{AccountName:'王建国',MobilePhone_c:'13800001111',ContactMeans_c:'3',ContactPurpose_c:'1',"
				+ "InterviewedPerson_c:'1',InterviewedPersonName_c:'王建国',InterviewedPersonMobilePhone_c:'13800001111',Probability_c:'2',"
				+ "Significance_c:'1',CreditRating_c:'1',Comments_c:'介绍新机型',customerCreateId:'5001',isHavePurch:'1',Product_c:'ZX200',"
				+ "DateOfDelivery_c:'2025-03-01',VisitAddr:'南京市玄武区中山路1号',VisitLogitude:'118.8',VisitLatitude:'32.0'}");
		// The visit record travels as a JSON string inside "data"; talkingSpan 35 with telVisiting
		// '1' marks it as a phone visit.
		JSONObject r = call("ZW_H5_SAVEINFO_FOR_VISIT", new JSONObject().put("data", data.toString()).put("talkingSpan", "35")
				.put("telVisiting", "1").put("InterviewedCreatedById", "").put("sendFlag", "0").toString());
		assertEquals("保存成功!", r.getString("msg"));
		SQLiteDatabase db = DatabaseHelper.getInstance(page).openDatabase(page);
		// The saved row is looked up by the VisitId in the reply.
		try (Cursor c = db.rawQuery("select Comments_c, SendFlag from t_Visit_mapp where ID = ?", new String[] { r.getString("VisitId") })) {
			assertTrue(c.moveToFirst());
			assertEquals("a phone visit keeps the call's length", "介绍新机型(35s)", c.getString(0));
			// sendFlag '0' is stored as an unsent row.
			assertEquals(0, c.getInt(1));
		}
		// isHavePurch '1' made the save create a purchase too, whose ID comes back as PurchaseId
		// and is read here.
		r = call("ZW_H5_SENDINFO_FOR_PURCHASE", "{PurchId:'" + r.getString("PurchaseId") + "',noSendId:''}");
		assertEquals("预购信息读取完毕！", r.getString("msg"));
		assertEquals("ZX200", r.getJSONObject("data_buy").getString("Product_c"));
		assertEquals("王建国", r.getJSONObject("data_buy").getString("AccountName"));
	}
}
