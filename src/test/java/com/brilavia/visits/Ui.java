package com.brilavia.visits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.utils.component.wheel.WheelAdapter;
import com.brilavia.utils.component.wheel.WheelView;
import com.cytarix.zwframeh5.ZWH5FrameBase;
import com.cytarix.zwframeh5.bridge.JsCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/** Small steps the visit tests share: the message tab, the app's wheel pickers, the H5 page's calls, lists. */
final class Ui {
	private Ui() {
	}

	/** Logs in and opens the business (message) tab: the group hosting MessageAct. */
	static ActivityGroup messageTab(String account, String password) throws Exception {
		Activity main = AppRun.login(account, password);
		return (ActivityGroup) AppRun.tab(main, 1);
	}

	/** The screen the group shows now. */
	static Activity current(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a picker button and chooses the row with the given label in the wheel dialog it opens. */
	static void pick(View button, String label) throws InterruptedException {
		click(button);
		choose(label);
	}

	/** Chooses the row with the given label in the wheel dialog on screen. */
	static void choose(String label) {
		Dialog d = AppRun.dialog();
		WheelView wheel = (WheelView) d.findViewById(R.id.column1);
		WheelAdapter items = wheel.getAdapter();
		for (int i = 0; i < items.getItemsCount(); i++) {
			if (label.equals(items.getItem(i))) {
				wheel.setCurrentItem(i);
				AppRun.click(d.findViewById(R.id.ok));
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + ((android.widget.TextView) d.findViewById(R.id.dialog_title)).getText() + " at " + System.currentTimeMillis());
	}

	/** What the H5 page does through the bridge: ZWH5FrameBase.callHandler(webView, module, data, callback). */
	static void h5(Activity web, String module, JSONObject data) {
		WebView wv = (WebView) web.findViewById(R.id.wv);
		ZWH5FrameBase.callHandler(wv, module, data, new JsCallback(wv, "HostApp", 0));
	}

	/** The screen of the app started last (not a camera's or gallery's), built; fails when none was started. */
	static Activity next(Activity from) throws InterruptedException {
		AppRun.waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null
				&& shadowOf(from).peekNextStartedActivity().getComponent() != null);
		return AppRun.next(from);
	}

	/** Hands a screen's result back to the one that asked for it. */
	static void result(Activity asker, Activity answering) {
		Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
		shadowOf(asker).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
		idle();
	}

	static void click(View v) throws InterruptedException {
		AppRun.click(v);
	}

	/** A photo as a camera writes it. */
	static java.io.File jpeg(java.io.File f) throws java.io.IOException {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(1280, 960, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Writes the app's local database (what a download from the server would have stored). */
	static void exec(String sql, Object... args) throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		com.brilavia.utils.common.DatabaseHelper.getInstance(app).openDatabase(app).execSQL(sql, args);
	}

	/** A view of the screen a group shows in one of its containers (findViewById stops at an embedded window). */
	static View embedded(Activity group, int container, int id) {
		return ((android.view.ViewGroup) group.findViewById(container)).getChildAt(0).findViewById(id);
	}

	/** Opens a screen of the business tab by intent, the way MessageAct opens its entries (in the group). */
	static Activity open(ActivityGroup group, String id, Intent intent) {
		android.widget.LinearLayout container = (android.widget.LinearLayout) group.findViewById(R.id.messagegroup);
		container.removeAllViews();
		group.getLocalActivityManager().removeAllActivities();
		container.addView(group.getLocalActivityManager().startActivity(id, intent).getDecorView());
		idle();
		return current(group);
	}

	/** Rows of the app's local database, each as "col|col|...". */
	static java.util.List<String> db(String sql, String... args) throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		android.database.Cursor c = com.brilavia.utils.common.DatabaseHelper.getInstance(app).openDatabase(app).rawQuery(sql, args);
		java.util.List<String> rows = new java.util.ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			rows.add(sb.toString());
		}
		c.close();
		return rows;
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Row i of a list, laid out, tapped or long-pressed as a finger does. */
	static View row(android.widget.AbsListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** The text of one view of every row, e.g. the names of a list. */
	static java.util.List<String> column(ListView list, int id) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
		idle();
	}

	static void longPress(ListView list, int i) {
		View row = row(list, i);
		list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getItemIdAtPosition(i));
		idle();
	}
}
