package com.brilavia.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.utils.component.wheel.WheelView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

/** Small steps the customer tests share. */
final class Screens {
	private Screens() {
	}

	/** Logs in and returns the business tab's MessageAct (tab 1, hosted in MessageGroupAct). */
	static Activity messageAct(String account, String password) throws Exception {
		return messageAct(AppRun.login(account, password));
	}

	static Activity messageAct(Activity main) {
		return ((ActivityGroup) AppRun.tab(main, 1)).getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in as the salesman holding his customers (5001-5003) and returns the customers tab (ContactsAct), its first query done. */
	static Activity contactsAct() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		held(main, "2024-02-01");
		Activity contacts = AppRun.tab(main, 2);
		idle();
		return contacts;
	}

	/** The user's customers created from 2023-03-01 (the stand-in's first) up to that day, downloaded as the more tab does. */
	static void held(Activity main, String upTo) throws Exception {
		AppRun.downloadHistory(main, "2023-03-01", upTo, R.id.history_cust_cb);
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
		AppRun.waitFor("the screen's workers", () -> !AppRun.appWorkRunning());
		Thread.sleep(850);
		shadowOf(Looper.getMainLooper()).idle();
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
