package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import com.brilavia.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Small steps the query tests share. */
final class Screens {
	private Screens() {
	}

	/** The screen the business tab (MessageGroupAct) shows now. */
	static Activity business(Activity main) {
		return ((ActivityGroup) AppRun.tab(main, 1)).getLocalActivityManager().getCurrentActivity();
	}

	/** Builds the activity `from` started last, checking its class; the controller drives its life cycle. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Hands the result of a finished picker back to the screen that asked for it, and resumes that screen. */
	static void returnResult(ActivityController<?> caller, Intent asked, Activity picker) {
		shadowOf(caller.get()).receiveResult(asked, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		caller.pause().resume();
	}

	/** Taps a list row as a finger would. */
	static void tapRow(ListView list, int position) throws InterruptedException {
		AppRun.waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		AppRun.waitFor("idle", () -> true);
	}
}
