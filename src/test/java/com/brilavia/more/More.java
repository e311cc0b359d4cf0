package com.brilavia.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.main.MoreAct;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.DatabaseHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Small steps shared by the more-tab tests. */
final class More {
	private More() {
	}

	/** A tap as a person makes it: apart from the previous one, so the app's double-tap guard lets it through. */
	static void tap(View v) {
		try {
			Field f = DateUtils.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** Picks the start date of the history download in its date dialog (month from 0). */
	static void pickStart(Activity history, int year, int month, int day) {
		tap(history, R.id.history_startdate_bt);
		DatePickerDialog d = (DatePickerDialog) AppRun.dialog();
		d.updateDate(year, month, day);
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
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

	/** From the more tab, the history download of the evaluations of the last 20 days (the app keeps 30). */
	static Activity downloadEvaluations(Activity more) throws Exception {
		tap(more, R.id.more_update_history_btn);
		Activity history = AppRun.next(more);
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, -20);
		pickStart(history, c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE));
		for (int box : new int[] { R.id.history_cust_cb, R.id.history_visit_cb, R.id.history_purch_cb, R.id.history_ownmachine_cb }) {
			tap(history, box);
		}
		tap(history, R.id.download_btn);
		AppRun.waitFor("the download", () -> "历史数据下载成功！".equals(AppRun.toast()));
		return history;
	}

	/** Logs in and opens the more tab. */
	static Activity moreTab(String account, String password) throws Exception {
		return tab(AppRun.login(account, password), MoreAct.class);
	}

	/**
	 * A tab of MainAct, started as the tab host starts it: in MainAct's LocalActivityManager. (Robolectric's
	 * shadow of TabHost keeps the tabs' intents without starting them.)
	 */
	static Activity tab(Activity main, Class<? extends Activity> cls) {
		LocalActivityManager m = ((TabActivity) main).getLocalActivityManager();
		m.startActivity(cls.getSimpleName(), new Intent(main, cls));
		shadowOf(Looper.getMainLooper()).idle();
		return m.getActivity(cls.getSimpleName());
	}
}
