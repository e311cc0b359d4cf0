package com.brilavia.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.DatabaseHelper;
import net.sqlcipher.database.SQLiteDatabase;
import com.brilavia.utils.component.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Small steps the customer tests share. */
final class Screens {
	private Screens() {
	}

	/** Logs in as the salesman and returns the business tab's MessageAct (tab 1, hosted in MessageGroupAct). */
	static Activity messageAct(String account, String password) throws Exception {
		final Activity login = AppRun.loginScreen();
		AppRun.typeLogin(login, account, password);
		AppRun.waitFor("main", () -> shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).getNextStartedActivity();
		ActivityGroup group = Robolectric.buildActivity(com.brilavia.activity.main.MessageGroupAct.class).setup().get();
		return group.getLocalActivityManager().getCurrentActivity();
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

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the wheel picker of a button and confirms the given entry. */
	static void pick(Activity a, int buttonId, String value) throws InterruptedException {
		pause();
		AppRun.click(a.findViewById(buttonId));
		Dialog d = AppRun.dialog();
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
		throw new AssertionError("no entry " + value + " in the picker of " + a.getResources().getResourceEntryName(buttonId) + ":" + all);
	}

	private static long lastTap;

	/** A person's pause between taps: the app ignores a tap within 800 ms (wall clock) of the last one. */
	static void pause() throws InterruptedException {
		long wait = lastTap + 820 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		lastTap = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result a finished child screen set back to the screen that started it. */
	static void returnResult(Activity parent, Activity child) throws InterruptedException {
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
		AppRun.waitFor("idle", () -> true);
	}

	/** Waits until the app's progress dialog (shown while a worker runs) is gone. */
	static void idle() throws InterruptedException {
		AppRun.waitFor("the progress dialog to close", () -> AppRun.dialog() == null || !AppRun.dialog().isShowing());
	}
}
