package com.brilavia.evaluation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.component.wheel.WheelView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Small steps shared by the evaluation tests. */
final class Eva {
	private Eva() {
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
		if (true) { // TODO: tabs not up yet (lead)
			final Activity login = AppRun.loginScreen();
			AppRun.typeLogin(login, account, password);
			AppRun.waitFor("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
			return login;
		}
		return AppRun.login(account, password);
	}

	/** More tab, 更新评估类型: the evaluation sheets come from the server into the local database. */
	static void updateTypes(Activity main) throws Exception {
		Activity more = Robolectric.buildActivity(com.brilavia.activity.main.MoreAct.class).setup().get(); // TODO AppRun.tab(main, 3);
		tap(more, R.id.more_update_evl_type_btn);
		ok();
		AppRun.waitFor("the sheets", () -> "数据更新成功!".equals(AppRun.toast()));
	}

	/** The home tab's 二手机 entry: OldMachineOptionAct. */
	static Activity oldMachineMenu(Activity main) throws Exception {
		if (true) { // TODO: tabs not up yet (lead)
			return Robolectric.buildActivity(com.brilavia.activity.message.OldMachineOptionAct.class).setup().get();
		}
		Activity host = AppRun.tab(main, 0);
		tap(host, R.id.host_oldmachine);
		return AppRun.next(host);
	}

	static Activity oldMachineMenu(String account, String password) throws Exception {
		return oldMachineMenu(login(account, password));
	}

	/** The activity the caller started last, shown while the caller pauses, as on a phone. */
	static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> caller, Class<T> cls) {
		caller.pause();
		IntentForResult started = shadowOf(caller.get()).peekNextStartedActivityForResult();
		Intent intent = started != null ? started.intent : shadowOf(caller.get()).peekNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The screen has finished: its result goes back to the caller, which comes to the front again. */
	static void back(ActivityController<? extends Activity> caller, ActivityController<? extends Activity> sub) {
		IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
		if (started != null) {
			shadowOf(caller.get()).receiveResult(started.intent, shadowOf(sub.get()).getResultCode(),
					shadowOf(sub.get()).getResultIntent());
		} else {
			shadowOf(caller.get()).getNextStartedActivity();
		}
		sub.pause().stop().destroy();
		caller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
