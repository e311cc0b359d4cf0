package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitTest {
	private StandInServer server;
	private VisitArea visits;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
		// visits exposes the server's received visits; lastSent reads the final entry, and held
		// sizes show when nothing was received.
		visits = server.area(VisitArea.class);
		MediaStandIn.install();
	}

	/** 创建项目 → 新建拜访 opens the H5 visit page; the page hands the chosen customer to AddVisitAct (module 0004). */
	static Activity newVisit(ActivityGroup group, String name, String phone) throws Exception {
		// The project menu replaces the group's screen, so the visit button is looked up on the
		// new current screen.
		Ui.click(Ui.current(group).findViewById(R.id.message_addproject));
		Activity add = Ui.current(group);
		Ui.click(add.findViewById(R.id.message_addvisit));
		Activity web = Ui.next(add);
		// modelCode 0004 is the module the H5 page uses to hand the named customer to the native
		// visit screen; the next started screen is that visit screen.
		Ui.h5(web, "ZW_FRAME_START_NATIVE_MODEL", new JSONObject().put("modelName", "").put("modelCode", "0004")
				.put("createId", "").put("accountName", name).put("mobilePhone", phone));
		return Ui.next(web);
	}

	/** The customer as the salesman's phone holds it after a download (the server's 5001, see standin-customers.json). */
	static void localCustomer() throws Exception {
		Ui.exec("insert into t_CustomerInfo_mapp (CreateId, CreateDate, SendFlag, DelFlag, AccountClass_c, AccountName, MobilePhone_c,"
				+ " MainCharge_c, SortKey) values (5001, '2023-03-01 09:00:00', 1, 0, 1, '王建国', '13800001111', '10001', 'W')");
	}

	/** The pickers every sent visit needs (the talker, unless given, is the customer himself). */
	static void fill(Activity visit, String way, String comment) throws Exception {
		// A null way skips both the talker and the way pickers, for a visit whose way is already
		// set, as in the phone-call test; the talker is picked only while still empty.
		if (way != null) {
			if (((TextView) visit.findViewById(R.id.visit_talker_bt)).getText().length() == 0) {
				Ui.pick(visit.findViewById(R.id.visit_talker_bt), "本人");
			}
			Ui.pick(visit.findViewById(R.id.visit_way_bt), way);
		}
		Ui.pick(visit.findViewById(R.id.visit_target_bt), "商务洽谈");
		Ui.pick(visit.findViewById(R.id.visit_buyprobably_bt), "高");
		Ui.pick(visit.findViewById(R.id.visit_importance_bt), "重要");
		Ui.pick(visit.findViewById(R.id.visit_creditdegree_bt), "好");
		((EditText) visit.findViewById(R.id.visit_ps_et)).setText(comment);
	}

	/**
	 * Assumes at least one visit was received; an empty list makes get throw
	 * IndexOutOfBoundsException.
	 */
	private VisitArea.Visit lastSent() {
		return visits.visits.get(visits.visits.size() - 1);
	}

	@Test
	public void visitWithPrePurchaseIsSent() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		localCustomer();
		Activity visit = newVisit(group, "王建国", "13800001111");
		// the customer's people come from the server (1035); the key person is preset
		TextView keyPerson = (TextView) visit.findViewById(R.id.visit_iskey_bt);
		AppRun.waitFor("key person", () -> "王小明+13800001112".equals(keyPerson.getText().toString()));
		// the talker, one of the customer's people (CustRePersonalInfoAct)
		Ui.click(visit.findViewById(R.id.visit_talkername_bt));
		Activity people = Ui.next(visit);
		ListView peopleList = (ListView) people.findViewById(R.id.lst_personal_info);
		// The people list fills after a server answer, so the test waits for its single row before
		// tapping it.
		AppRun.waitFor("people", () -> peopleList.getCount() == 1);
		Ui.tap(peopleList, 0);
		Ui.result(visit, people);
		assertEquals("王小明", ((TextView) visit.findViewById(R.id.visit_talkername_et)).getText().toString());
		fill(visit, "上门拜访", "客户关注油耗。");
		// The remark assertion below expects this text appended to the typed remark once the
		// speech button is clicked, giving 客户关注油耗。下月再访.
		System.setProperty("brilavia.speech.text", "下月再访");
		Ui.click(visit.findViewById(R.id.img_speech));

		// the event the visit belongs to
		Ui.click(visit.findViewById(R.id.exhibition_btn_select));
		Activity shows = Ui.next(visit);
		ListView list = (ListView) shows.findViewById(R.id.exhibitionListView);
		AppRun.waitFor("exhibitions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first event's exhibitionId is kept to compare with the exhibition the server
		// receives.
		Object show = ((Map<?, ?>) list.getAdapter().getItem(0)).get("exhibitionId");
		Ui.tap(list, 0);
		Ui.result(visit, shows);

		// locate; pick a photo from the gallery, take one, look at the first, delete the second
		Ui.click(visit.findViewById(R.id.btn_visit_upd_location));
		// The address is read right after the click, with no wait.
		assertEquals("上海市黄浦区人民广场", ((TextView) visit.findViewById(R.id.tv_visit_address)).getText().toString());
		GridView photos = (GridView) visit.findViewById(R.id.photogv);
		Ui.click(visit.findViewById(R.id.visit_change_photo));
		Intent gallery = shadowOf(visit).getNextStartedActivityForResult().intent;
		File picked = Ui.jpeg(new File(visit.getCacheDir(), "DSC_0001.jpg"));
		// The gallery answers with a content uri from MediaStandIn, whose query returns the picked
		// file's path as _data.
		shadowOf(visit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MediaStandIn.picture(picked.getPath())));
		// Cell 1 now follows the single photo; clicking it starts the camera with EXTRA_OUTPUT,
		// and the test writes a JPEG to that path before returning RESULT_OK with no data.
		Ui.row(photos, 1).findViewById(R.id.takephoto_img).performClick();
		Intent camera = shadowOf(visit).getNextStartedActivityForResult().intent;
		Ui.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
		// Two photos give 3 cells: the grid is expected to hold one cell beyond its photos.
		assertEquals(3, photos.getAdapter().getCount());
		Ui.row(photos, 0).findViewById(R.id.takephoto_img).performClick();
		// Tapping photo 0 opens a viewer whose imgName extra must name an existing file.
		assertTrue(new File(Ui.next(visit).getIntent().getStringExtra("imgName")).exists());
		// Deleting photo 1, the camera's, leaves 2 cells and so one photo to send.
		Ui.row(photos, 1).findViewById(R.id.takephoto_delete).performClick();
		assertEquals(2, photos.getAdapter().getCount());

		// a new pre-purchase (AddBuyAct)
		Ui.click(visit.findViewById(R.id.visit_buyname_btn));
		Activity buy = Ui.next(visit);
		Ui.pick(buy.findViewById(R.id.buy_buyprobably_bt), "高");
		Ui.click(buy.findViewById(R.id.buy_committime_bt));
		DatePickerDialog date = (DatePickerDialog) AppRun.dialog();
		// The delivery date is set one month ahead of today in the date picker, then confirmed
		// with its positive button.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		Ui.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		Ui.pick(buy.findViewById(R.id.buy_machinetype_bt), "标准型");
		Ui.pick(buy.findViewById(R.id.buy_machinetype_bt_sp), "20吨级挖掘机");
		((EditText) buy.findViewById(R.id.buy_price_et)).setText("120");
		Ui.pick(buy.findViewById(R.id.buy_condition_bt), "全款");
		Ui.pick(buy.findViewById(R.id.buy_customerstate_bt), "新客户");
		Ui.pick(buy.findViewById(R.id.buy_oldtonew_bt), "无");
		Ui.pick(buy.findViewById(R.id.buy_care_bt), "价格");
		Ui.pick(buy.findViewById(R.id.buy_competitivebrand_bt), "小松");
		((EditText) buy.findViewById(R.id.buy_opponent_exsit_et)).setText("小松报价低");
		Ui.click(buy.findViewById(R.id.buy_save_btn));
		// After the result is handed back, the button is expected to show customer name and model
		// joined by +.
		Ui.result(visit, buy);
		assertEquals("王建国+20吨级挖掘机", ((TextView) visit.findViewById(R.id.visit_buyname_btn)).getText().toString());

		// No confirmation is clicked here, unlike the sends below that carry no pre-purchase.
		Ui.click(visit.findViewById(R.id.visit_send_btn));
		AppRun.waitFor("sent", visit::isFinishing);
		assertEquals("拜访信息发送成功!", AppRun.toast());
		VisitArea.Visit sent = lastSent();
		VisitArea.Purchase purchase = visits.purchase(sent.purchId);
		// Expected mapping at the server: the way 上门拜访 as visitMode 1, the goal 商务洽谈 as visitGoal
		// 2, the speech text appended to the remark, plus the chosen event and the located
		// address.
		assertEquals("王建国|1|2|客户关注油耗。下月再访|" + show + "|上海市黄浦区人民广场", sent.customerName + "|" + sent.visitMode + "|"
				+ sent.visitGoal + "|" + sent.remark + "|" + sent.exhibition + "|" + sent.address);
		// The talker's phone and relationId 8001 belong to the person picked from the server's
		// people list above.
		assertEquals("王小明|13800001112|8001", sent.talkPerson + "|" + sent.talkPersonMobile + "|" + sent.relationId);
		assertEquals(1, sent.photos.size());
		// 0xFF is the first byte of a JPEG stream, so the photo arrives as encoded image bytes.
		assertEquals((byte) 0xFF, sent.photos.get(0)[0]);
		// Payment 全款 arrives as paymentTerms 1 and the chosen competitor as 2, while the price is
		// sent as typed.
		assertEquals("20吨级挖掘机|120|1|2|小松报价低", purchase.buymodel + "|" + purchase.modelPrice + "|" + purchase.paymentTerms + "|"
				+ purchase.competitor + "|" + purchase.competitorRemark);
		// Locally the visit links to the purchase through P_CreateId, and both rows carry SendFlag
		// 1 after sending.
		assertEquals(List.of(sent.createId + "|" + purchase.createId + "|1"), Ui.db("select CreateId, P_CreateId, SendFlag from t_Visit_mapp"));
		assertEquals(List.of(purchase.createId + "|1"), Ui.db("select CreateId, SendFlag from t_PurchaseInAdvance_mapp"));
	}

	/** The H5 page's call button (ZW_CALL_PHONE): the phone dials, and the visit records how long the call took. */
	@Test
	public void phoneCallVisitAddsTheCallLength() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		// Here the visit button sits on the message tab's own screen, without the project menu.
		Ui.click(Ui.current(group).findViewById(R.id.message_addvisit));
		Activity web = Ui.next(Ui.current(group));
		Ui.h5(web, "ZW_CALL_PHONE", new JSONObject().put("callType", "01").put("accountName", "王建国").put("mobilePhone", "13800001111"));
		// Confirms the prompt the H5 call request opens before dialing.
		Ui.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent toVisit = shadowOf(web).getNextStartedActivity();
		// The visit screen is built by hand through a controller, so the test can later drive its
		// lifecycle as if returning from the dialer.
		ActivityController<?> call = Robolectric.buildActivity(Class.forName(toVisit.getComponent().getClassName()).asSubclass(Activity.class), toVisit).setup();
		Activity visit = call.get();
		assertEquals(Intent.ACTION_CALL, shadowOf(visit).getNextStartedActivity().getAction());
		// Two seconds pass while the call runs; after the stop, restart and resume steps, the
		// screen is expected to show the way as phone and a call length under one minute.
		Thread.sleep(2000);
		call.pause().stop().restart().start().resume();
		assertEquals("电话", ((TextView) visit.findViewById(R.id.visit_way_bt)).getText().toString());
		assertTrue(((TextView) visit.findViewById(R.id.visit_tel_time_two)).getText().toString().startsWith("0分"));
		fill(visit, null, "报价已发");
		Ui.click(visit.findViewById(R.id.visit_send_btn));
		Ui.click(AppRun.dialog().findViewById(R.id.ok)); // 确定此次拜访没有产生预购信息吗？
		AppRun.waitFor("sent", visit::isFinishing);
		VisitArea.Visit sent = lastSent();
		assertEquals(3, sent.visitMode);
		// The remark must end with the call length in seconds in parentheses, e.g. 报价已发(2s);
		// purchId 0 means no pre-purchase went with the visit.
		assertTrue(sent.remark, sent.remark.matches("报价已发\\(\\d+s\\)"));
		assertEquals(0, sent.purchId);
	}

	/** A visit on a pre-purchase the server no longer holds (1010 result 6): the phone drops both. */
	@Test
	public void preOrderGoneFromTheServerIsDroppedOnSend() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		// HistoryTest.sent stores local data under pre-purchase 6099; the last assertion shows it
		// leaves visit 7099 in the visit table.
		HistoryTest.sent(6099, "王建国", "2026-12-01 09:00:00");
		Activity visit = newVisit(group, "王建国", "13800001111");
		Ui.choose("王建国+20吨级挖掘机"); // 已存在预购信息列表
		fill(visit, "上门拜访", "确认交货期");
		Ui.click(visit.findViewById(R.id.visit_send_btn));
		// Sending on an existing pre-purchase asks whether its content is unchanged, instead of
		// asking whether none was made.
		assertEquals("确定此次预购信息内容没有变化吗？", ((TextView) AppRun.dialog().findViewById(R.id.dialog_message)).getText().toString());
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("sent", visit::isFinishing);
		// On this server answer the phone drops the pre-purchase and the new visit, as the two
		// table checks show.
		assertEquals("该预购已被删除,请重新创建!", AppRun.toast());
		assertEquals(0, Ui.db("select * from t_PurchaseInAdvance_mapp").size());
		assertEquals(List.of("7099"), Ui.db("select CreateId from t_Visit_mapp")); // the draft is gone, the downloaded visit stays
	}

	@Test
	public void visitWithoutCustomerIsRefused() throws Exception {
		// The server's visit count before the test, used to show that refused sends reach nothing.
		int held = visits.visits.size();
		Activity visit = newVisit(Ui.messageTab("10001", "Sales#2024"), "王建国", "13800001111");
		fill(visit, "上门拜访", "介绍新机型");
		((EditText) visit.findViewById(R.id.visit_name_btn)).setText("");
		// Both the send and the check buttons refuse an empty customer name with the same toast,
		// and neither writes a local visit row.
		Ui.click(visit.findViewById(R.id.visit_send_btn));
		assertEquals("客户名称不能为空!", AppRun.toast());
		Ui.click(visit.findViewById(R.id.visit_check_imgbtn));
		assertEquals("客户名称不能为空!", AppRun.toast());
		assertEquals(held, visits.visits.size());
		assertEquals(0, Ui.db("select * from t_Visit_mapp").size());
		// the customer picked from the phone's customers (PersonalInfoAct) passes the check (1030)
		localCustomer();
		// The customer inserted just before is the only row of PersonalInfoAct's list, so row 0 is
		// that customer, and picking it fills the phone.
		Ui.click(visit.findViewById(R.id.visit_name_imgbtn));
		Activity customers = Ui.next(visit);
		Ui.tap((ListView) customers.findViewById(R.id.lst_personal_info), 0);
		Ui.result(visit, customers);
		assertEquals("13800001111", ((TextView) visit.findViewById(R.id.visit_phone_et)).getText().toString());
		Ui.click(visit.findViewById(R.id.visit_check_imgbtn));
		// The check answer arrives from the server later, so its toast is awaited.
		AppRun.waitFor("check", () -> "验证通过,可以创建!".equals(AppRun.toast()));
	}

	/** The customer check (1030) for a customer the server doesn't know marks the name as wrong. */
	@Test
	public void unknownCustomerFailsTheCheck() throws Exception {
		Activity visit = newVisit(Ui.messageTab("10001", "Sales#2024"), "钱七", "13611112222");
		Ui.click(visit.findViewById(R.id.visit_check_imgbtn));
		// A name and phone absent from the server's customers yield this toast after the check.
		AppRun.waitFor("check", () -> "客户不存在".equals(AppRun.toast()));
	}

	/** A pre-purchase needs a delivery date; AddBuyAct keeps the form open. */
	@Test
	public void prePurchaseWithoutDeliveryDateIsRefused() throws Exception {
		Activity visit = newVisit(Ui.messageTab("10001", "Sales#2024"), "王建国", "13800001111");
		Ui.click(visit.findViewById(R.id.visit_buyname_btn));
		Activity buy = Ui.next(visit);
		Ui.pick(buy.findViewById(R.id.buy_buyprobably_bt), "高");
		// Only the probability is set; saving without a delivery date shows the prompt and leaves
		// AddBuyAct open.
		Ui.click(buy.findViewById(R.id.buy_save_btn));
		assertEquals("请填写要求交货期", AppRun.toast());
		assertTrue(!buy.isFinishing());
	}
}
