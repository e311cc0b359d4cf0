package com.brilavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.service.PollingService;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.constant.DBConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a phone would under Robolectric, against the in-process server stand-in. */
public final class AppRun {
	private AppRun() {
	}

	/**
	 * Starts the stand-in (once per run) with its seeded data, mounts the storage and grants the manifest's
	 * permissions, as an install does.
	 */
	public static StandInServer install() throws Exception {
		StandInServer server = StandInServer.shared();
		finishEarlierWork();
		server.reset();
		if (Boolean.getBoolean("app.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		// each test is a fresh install: the app's process-wide handles from an earlier test are let go
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeEncryptDB();
		DBConstants.DB_NAME = "";
		ProtocolContanst.USER_TAG = "000000000000";
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<Object, Object>());
		// a phone's clock shows the time of day; Robolectric's starts at the epoch
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		return server;
	}

	/**
	 * Lets the worker threads an earlier test left running (a screen's query in flight when the test ended) end,
	 * and drops what they post back: their screens are gone, and they are not part of this test.
	 */
	private static void finishEarlierWork() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && appWorkRunning()) {
			Thread.sleep(50);
		}
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException leftover) {
			// a reply for a screen of the earlier test
		}
	}

	/** Whether a worker of the app (a thread's run, an AsyncTask's doInBackground) is still at work. */
	public static boolean appWorkRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread() || !t.getKey().isAlive()) {
				continue;
			}
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith("com.brilavia.") && !e.getClassName().startsWith("com.brilavia.standin.")
						&& (e.getMethodName().equals("run") || e.getMethodName().equals("doInBackground"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The activity that the manifest names as the launcher, started the way the home screen starts it. */
	public static ActivityController<? extends Activity> launcher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, main.setClassName(app, cls.getName())).setup();
	}

	/** Runs the main looper until the condition holds (the app's worker threads post back to it). */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The activity the app started last from this one, built and shown. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a person sees in a view tree. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			} else if (((TextView) v).getHint() != null) {
				out.add("[" + ((TextView) v).getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** From the launcher: agree to the privacy notice, wait for the login panel. */
	public static Activity loginScreen() throws Exception {
		final Activity login = launcher().get();
		Dialog privacy = dialog();
		if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.btn_privacy) != null) {
			click(privacy.findViewById(R.id.ok));
		}
		waitFor("login panel", () -> login.findViewById(R.id.RelativeLayout02).getVisibility() == View.VISIBLE);
		return login;
	}

	/** Types the account and password into the login screen and taps 登录. */
	public static void typeLogin(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_edit_account)).setText(account);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
		click(login.findViewById(R.id.login_btn_login));
	}

	/** Logs in from the launcher and returns the screen the login opened (MainAct on success). */
	public static Activity login(String account, String password) throws Exception {
		final Activity login = loginScreen();
		typeLogin(login, account, password);
		waitFor("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** MainAct's tab (0 home, 1 business, 2 customers, 3 more), selected as its radio button does. */
	public static Activity tab(Activity main, int index) {
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		((RadioButton) main.findViewById(buttons[index])).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	/** A person's taps come apart: the app's 800 ms double-tap guard (DateUtils.isFastDoubleClick) lets the next through. */
	public static void apart() {
		ReflectionHelpers.setStaticField(DateUtils.class, "lastClickTime", 0L);
	}

	/** A person's tap. */
	public static void click(View v) {
		apart();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The more tab's 历史数据下载 as a person uses it: the days from and to (yyyy-MM-dd) picked in its date dialogs,
	 * only the given boxes (R.id.history_*_cb) left ticked, 下载, confirmed when asked; returns once the app has
	 * stored what came (its toast tells how it went).
	 */
	public static Activity downloadHistory(Activity main, String from, String to, int... keep) throws Exception {
		Activity more = tab(main, 3);
		click(more.findViewById(R.id.more_update_history_btn));
		Activity history = next(more);
		pickDay(history, R.id.history_startdate_bt, from);
		pickDay(history, R.id.history_enddate_bt, to);
		for (int box : new int[] { R.id.history_cust_cb, R.id.history_visit_cb, R.id.history_purch_cb,
				R.id.history_evaluate_cb, R.id.history_ownmachine_cb }) {
			CheckBox cb = (CheckBox) history.findViewById(box);
			if (cb.isShown() && cb.isChecked() != IntStream.of(keep).anyMatch(k -> k == box)) {
				click(cb);
			}
		}
		ShadowToast.reset();
		Dialog before = dialog();
		click(history.findViewById(R.id.download_btn));
		if (dialog() != before && dialog().findViewById(R.id.ok) != null) {
			click(dialog().findViewById(R.id.ok));
		}
		waitFor("the download", () -> toast() != null);
		return history;
	}

	private static void pickDay(Activity a, int button, String day) {
		String[] ymd = day.split("-");
		click(a.findViewById(button));
		DatePickerDialog d = (DatePickerDialog) dialog();
		d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The polling alarm the login set goes off: its receiver starts PollingService; returns once its workers are done. */
	public static void poll() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if ("com.brilavia.receiver.PollingReceiver".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				a.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
		waitFor("the polling", () -> !appWorkRunning());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
