package com.brilavia.evaluation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.component.wheel.WheelView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Small steps shared by the evaluation tests. */
final class Eva {
	private Eva() {
	}

	static void tap(View v) {
		AppRun.click(v);
	}

	/** Taps the row of a list that shows the text, once the list shows it. */
	static void tapRow(ListView lv, String text) throws InterruptedException {
		int[] at = { -1 };
		AppRun.waitFor("a row showing " + text, () -> {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (AppRun.texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		AppRun.apart();
		lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** Confirms the dialog on screen. */
	static void ok() {
		tap(AppRun.dialog().findViewById(R.id.ok));
	}

	/** Types the text key by key, as a keyboard enters it. */
	static void type(Activity a, int id, String text) {
		EditText et = (EditText) a.findViewById(id);
		for (char c : text.toCharArray()) {
			et.append(String.valueOf(c));
		}
	}

	/** Opens the picker of a button and chooses the entry shown as label. */
	static void pick(View button, String label) {
		tap(button);
		WheelView wheel = (WheelView) AppRun.dialog().findViewById(R.id.column1);
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			if (label.equals(wheel.getAdapter().getItem(i))) {
				wheel.setCurrentItem(i);
				ok();
				return;
			}
		}
		throw new AssertionError("no " + label + " in the picker");
	}

	/** Logs in: MainAct. */
	static Activity login(String account, String password) throws Exception {
		return AppRun.login(account, password);
	}

	/** More tab, 更新评估类型: the evaluation sheets come from the server into the local database. */
	static void updateTypes(Activity main) throws Exception {
		Activity more = AppRun.tab(main, 3);
		tap(more, R.id.more_update_evl_type_btn);
		ok();
		AppRun.waitFor("the sheets", () -> "数据更新成功!".equals(AppRun.toast()));
	}

	/** The home tab's 二手机 entry: OldMachineOptionAct. */
	static Activity oldMachineMenu(Activity main) throws Exception {
		Activity host = AppRun.tab(main, 0);
		tap(host, R.id.host_oldmachine);
		return AppRun.next(host);
	}

	static Activity oldMachineMenu(String account, String password) throws Exception {
		return oldMachineMenu(login(account, password));
	}

	/** The server's evaluation on the phone: the more tab's history download of the evaluations of its day (one a day in the seed). */
	static void synced(Activity main, EvaluationArea.Evaluation e) throws Exception {
		String day = e.createDate.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d).*", "$1-$2-$3");
		AppRun.downloadHistory(main, day, day, R.id.history_evaluate_cb);
	}

	/** What a manager's phone sends when he decides on an evaluation (EvaluateApproval): 1 passed, 0 returned. */
	static void audit(String manager, String evaluateId, int result, String advice) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("brilavia.baseURL")
				+ "servlet/AuditEvaFormSubmitModel").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(("userId=" + manager + "&evaluateId=" + evaluateId + "&auditResult=" + result
				+ "&auditContent=" + URLEncoder.encode(advice, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		if (!"99".equals(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim())) {
			throw new AssertionError("the stand-in refused the decision on " + evaluateId);
		}
	}

	/** The first row a query of the app's local database gives, as texts. */
	static List<String> row(Context ctx, String sql, String... args) throws Exception {
		Cursor c = DatabaseHelper.getInstance(ctx).openDatabase(ctx).rawQuery(sql, args);
		try {
			List<String> out = new ArrayList<String>();
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					out.add(c.getString(i));
				}
			}
			return out;
		} finally {
			c.close();
		}
	}

	/** The activity the caller started last, shown while the caller pauses, as on a phone. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> caller, Class<T> cls) {
		caller.pause().stop();
		IntentForResult started = shadowOf(caller.get()).peekNextStartedActivityForResult();
		Intent intent = started != null ? started.intent : shadowOf(caller.get()).peekNextStartedActivity();
		try {
			Class<T> real = (Class<T>) Class.forName(intent.getComponent().getClassName()).asSubclass(cls);
			return Robolectric.buildActivity(real, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen has finished: its result goes back to the caller, which comes to the front again. */
	static void back(ActivityController<? extends Activity> caller, ActivityController<? extends Activity> sub) {
		sub.pause().stop().destroy();
		caller.restart();
		IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
		if (started != null) {
			shadowOf(caller.get()).receiveResult(started.intent, shadowOf(sub.get()).getResultCode(),
					shadowOf(sub.get()).getResultIntent());
		} else {
			shadowOf(caller.get()).getNextStartedActivity();
		}
		caller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
