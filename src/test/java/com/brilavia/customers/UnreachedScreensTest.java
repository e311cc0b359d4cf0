/*
 * Starts screens directly with Robolectric.buildActivity and hand-built intents, then checks what
 * they load and which intents they start next. The first test builds CooperateToCustomerAct after
 * a login and checks its two lists, the copy-and-open action and the call confirmation that leads
 * to AddVisitAct. The second test puts a purchase and a visit on the server and downloads that
 * day's history. It then reads the local row id from the database and opens BuyLastDetailAct with
 * that id.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.contacts.BuyLastDetailAct;
import com.brilavia.activity.contacts.CooperateToCustomerAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;
import com.brilavia.utils.common.DatabaseHelper;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens nothing in the code starts, started by the intent a host would send with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
	@Before
	public void setUp() throws Exception {
		// The returned server is not kept; the second test reaches the server data through
		// StandInServer.shared().
		AppRun.install();
	}

	@Test
	public void showOtherChargersVisitsAndPurchasesThenCallOrCopy() throws Exception {
		// The login gives the card the salesman's session; msg serves only as the intent's
		// context.
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		// The extras are the ones the card reads; the mobile number set here is the one later
		// found on the clipboard and in the visit intent.
		Intent intent = new Intent(msg, CooperateToCustomerAct.class).putExtra("createId", "5003")
				.putExtra("custName", "赵氏土方").putExtra("custRegion", "姑苏区").putExtra("custMobile", "13700003333")
				.putExtra("custIndustry", "1").putExtra("viceCharge1", "10001").putExtra("mainCharge", "10004");
		// setup runs the card up to resume, which starts its loads; the adapters arrive later, so
		// both are awaited.
		Activity card = Robolectric.buildActivity(CooperateToCustomerAct.class, intent).setup().get();
		ListView visits = (ListView) card.findViewById(R.id.lv_visits);
		ListView purchases = (ListView) card.findViewById(R.id.purchase_no_end_list);
		AppRun.waitFor("both lists", () -> visits.getAdapter() != null && purchases.getAdapter() != null);
		assertEquals("[2024-03-15 + 苏州市姑苏区人民路5号, 需求确认 + 面访, 客户考虑换新机]",
				AppRun.texts(visits.getAdapter().getView(0, null, visits)).toString());
		// Exactly one visit row must be bound, and the purchase row lists delivery date, model and
		// chance as label-value pairs.
		assertEquals(1, visits.getAdapter().getCount());
		assertEquals("[交货期, 2024-06-30, 机型, ZX130, 可能性, 高]", AppRun.texts(purchases.getAdapter().getView(0, null, purchases)).toString());

		// This tap copies the mobile to the clipboard and starts an activity in another package,
		// which is read back as the card's next started intent.
		AppRun.click(card.findViewById(R.id.cust_weixin_view));
		assertEquals("13700003333", ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("com.tencent.mm", shadowOf(card).getNextStartedActivity().getComponent().getPackageName());

		// The phone view asks for confirmation first; after the pause, the positive button starts
		// AddVisitAct with TEL set to "1" and the number in custTel.
		AppRun.click(card.findViewById(R.id.cust_tel_view));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Screens.pause();
		AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent visit = shadowOf(card).getNextStartedActivity();
		assertEquals(AddVisitAct.class.getName(), visit.getComponent().getClassName());
		assertEquals("1", visit.getStringExtra("TEL"));
		assertEquals("13700003333", visit.getStringExtra("custTel"));
	}

	@Test
	public void showLostSalePurchase() throws Exception {
		// a pre-purchase lost to another brand that the salesman sent on a visit, on the server; downloaded by the phone
		VisitArea visits = StandInServer.shared().area(VisitArea.class);
		// Gson reads this lenient JSON with unquoted keys; createId 6050 is what the visit's
		// purchId points to and what the local query below looks up.
		visits.purchases.add(new Gson().fromJson("{createId:6050,userId:'10001',customerName:'王建国',mobile:'13800001111',"
				+ "buymodel:'20吨级挖掘机',getTime:'2024-05-01',probability:8,lostDate:'2024-04-20',lostBrand:2,lostModel:'PC130',"
				+ "lostCauseDescribe:'价格差距大',lostModelPrice:650000}", VisitArea.Purchase.class));
		visits.visits.add(new Gson().fromJson("{createId:5050,userId:'10001',purchId:6050,saveTime:'2024-04-01 10:00:00'}",
				VisitArea.Visit.class));
		Activity main = AppRun.login("10001", "Sales#2024");
		// History is downloaded for the visit's day with only the purchase box checked, which
		// stores the purchase in t_PurchaseInAdvance_mapp.
		AppRun.downloadHistory(main, "2024-04-01", "2024-04-01", R.id.history_purch_cb);
		// The detail screen takes the local ID, not the server's CreateId, so the row is looked up
		// first; moveToFirst relies on the download having stored it.
		Cursor c = DatabaseHelper.getInstance(main).openDatabase(main).rawQuery(
				"select ID from t_PurchaseInAdvance_mapp where CreateId = 6050", null);
		c.moveToFirst();
		Activity detail = Robolectric.buildActivity(BuyLastDetailAct.class,
				new Intent(main, BuyLastDetailAct.class).putExtra("ID", c.getInt(0))).setup().get();
		c.close();
		Screens.idle();
		List<String> shown = AppRun.texts(detail.getWindow().getDecorView());
		// lostModelPrice 650000 must appear as 650.0, which is 650000 divided by 1000.
		assertTrue(shown.containsAll(Arrays.asList("王建国", "购买其他品牌", "2024-04-20", "小松", "PC130", "价格差距大", "650.0")));
	}
}
