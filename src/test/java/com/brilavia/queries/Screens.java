package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.standin.QueryArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.DatabaseHelper;

import java.util.List;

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

	/**
	 * What the polling stores of the server's bulletins for these users (as SyncService.syncBulletin does); a
	 * minister's polling (storedType 3) carries the departments' bulletins only.
	 */
	static void polledBulletins(Context ctx, StandInServer server, int storedType, String... userIds) throws Exception {
		List<QueryArea.Bulletin> all = server.area(QueryArea.class).bulletins;
		// this phone holds only what its own polling stored (an earlier test's user may have left rows)
		DatabaseHelper.getInstance(ctx).openDatabase(ctx).delete("t_Work_Bulletin_mapp", null, null);
		for (QueryArea.Bulletin b : all) {
			for (String id : userIds) {
				if (b.userId.equals(id) && (storedType != 3 || b.type == 1)) {
					ContentValues v = new ContentValues();
					v.put("Name", b.name);
					v.put("Type", storedType == 0 ? b.type : storedType);
					v.put("Create_Time", b.date() + " 18:00:00");
					v.put("Day_Bulletin", b.day);
					v.put("Mouth_Bulletin", b.month);
					v.put("Special_Bulletin", b.special);
					DatabaseHelper.getInstance(ctx).openDatabase(ctx).insert("t_Work_Bulletin_mapp", null, v);
				}
			}
		}
	}
}
