package com.brilavia.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.business.impl.SyncService;
import com.brilavia.protocol.model.TCustQryTag;
import com.brilavia.protocol.model.TCustSetTag;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.component.wheel.WheelView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.shadows.ShadowActivity;

/** Small steps the customer tests share. */
final class Screens {
	private Screens() {
	}

	/** Logs in and returns the business tab's MessageAct (tab 1, hosted in MessageGroupAct). */
	static Activity messageAct(String account, String password) throws Exception {
		Activity group = AppRun.tab(AppRun.login(account, password), 1);
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in as the salesman holding these customers and returns the customers tab (ContactsAct), its first query done. */
	static Activity contactsAct(int... held) throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		held(main, held);
		Activity contacts = AppRun.tab(main, 2);
		idle();
		return contacts;
	}

	/** The stand-in's customers, held on the phone as a history download leaves them (sent, with their sort key and chargers). */
	static void held(Context ctx, int... createIds) throws Exception {
		CustomerArea area = StandInServer.shared().area(CustomerArea.class);
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx).openDatabase(ctx);
		for (int id : createIds) {
			CustomerArea.Customer c = area.customer(id);
			ContentValues v = new ContentValues();
			v.put("CreateId", c.createId);
			v.put("CreateDate", c.createDate);
			v.put("SendFlag", 1);
			v.put("AccountClass_c", 1);
			v.put("AccountName", c.name);
			v.put("MobilePhone_c", c.mobile);
			v.put("Address_1_1_c", c.province);
			v.put("Address_1_2_c", c.city);
			v.put("Address_1_3_c", c.county);
			v.put("Address_1_4_c", c.address);
			v.put("DeliveryDivision_c", c.deliveryDivision);
			v.put("AccountType_c", c.type);
			v.put("Probability_c", c.probability);
			v.put("Significance_c", c.significance);
			v.put("CreditRating_c", c.creditDegree);
			v.put("Industry_Custom_main_c", c.mainTrade);
			v.put("StartYear_SH_c", c.beginYear);
			v.put("Description", c.notes);
			v.put("SortKey", c.shortKey);
			v.put("MainCharge_c", c.owner);
			v.put("ViceCharge1_c", c.vice1);
			db.insert("t_CustomerInfo_mapp", null, v);
		}
	}

	/** The tags the stand-in holds on customers of others, on the phone as the tag polling (1033 type 4) leaves them. */
	static void polledTags(Context ctx, String me) throws Exception {
		CustomerArea area = StandInServer.shared().area(CustomerArea.class);
		List<TCustSetTag> set = new ArrayList<TCustSetTag>();
		for (CustomerArea.TagSet t : area.tagSets) {
			CustomerArea.Customer c = area.customer(t.customerId);
			if (c.owner.equals(me)) {
				continue;
			}
			TCustSetTag s = new TCustSetTag();
			s.setCustCreateId(t.customerId);
			s.setTargetInfo(t.tags);
			s.setApprovalStatus(t.approval);
			s.setFiller1(t.filler1);
			s.setFiller2(t.tagName);
			s.setCreateUserId(t.createUserId);
			s.setModifyUserId(t.modifyUserId);
			s.setMainChargeId(c.owner);
			s.setMainChargeName(StandInServer.shared().state.accountByLogin(c.owner).userName);
			set.add(s);
		}
		new SyncService(ctx).syncCustTargetInfos(DatabaseHelper.getInstance(ctx).openDatabase(ctx),
				new ArrayList<TCustQryTag>(), set, 2);
	}

	/** The texts of a list's rows, as its adapter binds them. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the wheel picker of a button and confirms the given entry. */
	static void pick(Activity a, int buttonId, String value) throws InterruptedException {
		pause();
		AppRun.click(a.findViewById(buttonId));
		pickIn(AppRun.dialog(), value);
	}

	/** Confirms the given entry of an open wheel picker. */
	static void pickIn(Dialog d, String value) {
		WheelView wheel = (WheelView) d.findViewById(R.id.column1);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			all.append(' ').append(wheel.getAdapter().getItem(i));
			if (value.equals(wheel.getAdapter().getItem(i))) {
				wheel.setCurrentItem(i);
				AppRun.click(d.findViewById(R.id.ok));
				return;
			}
		}
		throw new AssertionError("no entry " + value + " in the picker:" + all);
	}

	/** A person's pause before a tap: the app ignores a tap within 800 ms (wall clock) of the one before. */
	static void pause() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(850);
	}

	/** Hands the result a finished child screen set back to the screen that started it. */
	static void returnResult(Activity parent, Activity child) throws InterruptedException {
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
		AppRun.waitFor("idle", () -> true);
	}

	/** As returnResult, for a screen that was paused meanwhile: onActivityResult, then onResume. */
	static void returnAndResume(Activity parent, Activity child) throws InterruptedException {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(parent);
		returnResult(parent, child);
		in.callActivityOnResume(parent);
		AppRun.waitFor("idle", () -> true);
	}

	/** Waits until the app's progress dialog (shown while a worker runs) is gone. */
	static void idle() throws InterruptedException {
		AppRun.waitFor("the progress dialog to close", () -> AppRun.dialog() == null || !AppRun.dialog().isShowing());
	}
}
