package com.brilavia.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.DatabaseHelper;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Small steps shared by the more-tab tests. */
final class More {
	private More() {
	}

	static void tap(View v) {
		AppRun.click(v);
	}

	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/**
	 * The alarm the app set for this receiver action goes off, as the system delivers it: its broadcast reaches the
	 * receiver, and the service the receiver starts is run. Returns the service.
	 */
	static Service alarm(String action) {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = null;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				operation = a.operation;
			}
		}
		try {
			operation.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		try {
			Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			return Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The notification the app shows under this id: "title|text", or null. */
	static String notice(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		return n == null ? null : shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText();
	}

	/** Where a tap on the notification leads. */
	static String noticeTarget(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** Picks a date in the date dialog a button of the history download opens. */
	static void pickDate(Activity history, int button, Calendar day) {
		tap(history, button);
		DatePickerDialog d = (DatePickerDialog) AppRun.dialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	static Calendar day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, date);
		return c;
	}

	static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return c;
	}

	/**
	 * From the more tab, the history download of the range (all categories but those unticked), confirmed when the
	 * screen asks; returns the screen once the download is done (its toast tells how it went).
	 */
	static Activity history(Activity more, Calendar from, Calendar to, int... untick) throws Exception {
		tap(more, R.id.more_update_history_btn);
		Activity history = AppRun.next(more);
		pickDate(history, R.id.history_startdate_bt, from);
		pickDate(history, R.id.history_enddate_bt, to);
		for (int box : untick) {
			tap(history, box);
		}
		ShadowToast.reset();
		Dialog before = AppRun.dialog();
		tap(history, R.id.download_btn);
		if (AppRun.dialog() != before && AppRun.dialog().findViewById(R.id.ok) != null) {
			tap(AppRun.dialog().findViewById(R.id.ok));
		}
		AppRun.waitFor("the download", () -> AppRun.toast() != null);
		return history;
	}

	/** The evaluations of the last 20 days (the app keeps 30), downloaded from the more tab. */
	static Activity downloadEvaluations(Activity more) throws Exception {
		return history(more, daysAgo(20), daysAgo(0), R.id.history_cust_cb, R.id.history_visit_cb, R.id.history_purch_cb,
				R.id.history_ownmachine_cb);
	}

	/** An evaluation that the manager made 19 days ago and delegated to 10001, added to what the server holds. */
	static EvaluationArea.Evaluation delegatedTo10001(StandInServer server) {
		EvaluationArea.Evaluation e = new EvaluationArea.Evaluation();
		e.evaluateId = "e0000000000000000000000000000919";
		e.evaluateCode = "E-919";
		e.createUserCode = "10002";
		e.createUserName = "李强";
		e.delegateUserCode = "10001";
		e.delegateUserName = "张伟";
		e.customerCreateId = 5001;
		e.customerName = "王建国";
		e.machineType = "PC200";
		e.createDate = new java.text.SimpleDateFormat("yyyyMMdd093000").format(daysAgo(19).getTime());
		synchronized (server.area(EvaluationArea.class)) {
			server.area(EvaluationArea.class).evaluations.add(e);
		}
		return e;
	}

	static void remove(StandInServer server, EvaluationArea.Evaluation e) {
		synchronized (server.area(EvaluationArea.class)) {
			server.area(EvaluationArea.class).evaluations.remove(e);
		}
	}

	/** The first column of the first row of a query on the app's database. */
	static int count(Context c, String sql) throws Exception {
		Cursor cur = DatabaseHelper.getInstance(c).openDatabase(c).rawQuery(sql, null);
		try {
			return cur.moveToFirst() ? cur.getInt(0) : -1;
		} finally {
			cur.close();
		}
	}

	/** The more tab's 更新选择列表, confirmed: the option lists (and the dealer's financing rates) are downloaded. */
	static void updateLists(Activity more) throws Exception {
		tap(more, R.id.more_update_chooselist_btn);
		ShadowToast.reset();
		tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("the update", () -> AppRun.toast() != null);
	}

	/** Logs in and opens the more tab. */
	static Activity moreTab(String account, String password) throws Exception {
		return AppRun.tab(AppRun.login(account, password), 3);
	}
}
