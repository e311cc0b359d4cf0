package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.ThemeBuildAct;
import com.brilavia.activity.host.ThemeInfoAct;
import com.brilavia.activity.host.ThemeUpdata;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.standin.HomeArea;
import com.brilavia.utils.common.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	private HomeArea home;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		home = AppRun.install().area(HomeArea.class);
		Gallery.install();
		host = Home.host();
	}

	/** ThemeInfoAct as the theme list opens it (extras theme, and position in the list the server gives). */
	private ActivityController<ThemeInfoAct> open(String id) throws Exception {
		// The position is found in the list the server returns, the same list the theme list
		// shows.
		JSONArray list = new JSONArray(Home.get("servlet/getThemesList?userId=10001"));
		int position = 0;
		// There is no bound; an id missing from the list ends in a JSONException once the index
		// passes the end. If T1001 is first, position stays 0.
		while (!list.getJSONObject(position).getString("id").equals(id)) {
			position++;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeInfoAct.class)
				.putExtra("theme", Home.listed(home.theme(id))).putExtra("position", position);
		// The controller is returned, not the activity, so editOwnTheme can drive the lifecycle
		// afterwards.
		return Robolectric.buildActivity(ThemeInfoAct.class, intent).setup();
	}

	/** 主题交流 opens the theme list (an H5 page); a theme from it and its replies; replying with text, with dictated text, and with a photo from the gallery. */
	@Test
	public void readAndReplyToTheme() throws Exception {
		Home.tap(host.findViewById(R.id.host_theme));
		Activity themes = Home.next(host);
		assertEquals(ProtocolContanst.baseH5URL + "themeList/10001/10001", shadowOf((WebView) themes.findViewById(R.id.wv)).getLastLoadedUrl());
		HomeArea.Theme t = home.theme("T1001");
		// The reply count is read first so that the checks count relative to the seeded replies.
		int before = t.replies.size();
		Activity info = open("T1001").get();
		AppRun.waitFor("the theme", () -> t.title.equals(((TextView) info.findViewById(R.id.theme_infos_title)).getText().toString()));
		// Opening a theme stores its reply count, as a string, under the theme id in hcsShareData.
		assertEquals(String.valueOf(before), SharedPreUtils.getSharePre(info, "hcsShareData", "T1001"));
		ListView replies = (ListView) info.findViewById(R.id.theme_replys_list);
		AppRun.waitFor("the replies", () -> replies.getAdapter().getCount() == before);

		EditText edit = (EditText) info.findViewById(R.id.theme_addreply_edit);
		edit.setText("动臂焊缝要重点看");
		// This property sets the text the dictation returns; it is appended to the typed text,
		// giving "动臂焊缝要重点看，驾驶室也要看".
		System.setProperty("brilavia.speech.text", "，驾驶室也要看");
		Home.tap(info.findViewById(R.id.img_speech));
		AppRun.waitFor("the dictation", () -> edit.getText().toString().equals("动臂焊缝要重点看，驾驶室也要看"));
		// Cleared so that dictation elsewhere does not return this text.
		System.clearProperty("brilavia.speech.text");
		Home.tap(info.findViewById(R.id.theme_addreply_btn));
		AppRun.waitFor("the text reply", () -> replies.getAdapter().getCount() == before + 1);
		// The new reply sits at index before, just after the seeded ones.
		assertEquals("动臂焊缝要重点看，驾驶室也要看", t.replies.get(before).content);
		assertEquals("张伟", t.replies.get(before).owner);

		Home.tap(info.findViewById(R.id.theme_addimg_btn));
		Gallery.pickPhoto(info);
		AppRun.waitFor("the photo reply", () -> replies.getAdapter().getCount() == before + 2);
		assertEquals(2, t.replies.get(before + 1).type);
		// After the text and photo replies the stored count is before + 2.
		assertEquals(String.valueOf(before + 2), SharedPreUtils.getSharePre(info, "hcsShareData", "T1001"));
	}

	/** The theme built again from its saved state, as on a rotation: its reply page still sends. */
	@Test
	public void replyAfterTheScreenIsBuiltAgain() throws Exception {
		HomeArea.Theme t = home.theme("T1001");
		int before = t.replies.size();
		ThemeInfoAct first = open("T1001").get();
		Bundle saved = new Bundle();
		// Saves state as the system would before a rotation.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, saved);
		// The same intent and the saved bundle give a second instance that is created from the
		// saved state.
		Activity info = Robolectric.buildActivity(ThemeInfoAct.class, first.getIntent()).setup(saved).get();
		ListView replies = (ListView) info.findViewById(R.id.theme_replys_list);
		// The adapter can still be null while the replies load.
		AppRun.waitFor("the replies", () -> replies.getAdapter() != null && replies.getAdapter().getCount() == before);
		((EditText) info.findViewById(R.id.theme_addreply_edit)).setText("收到");
		Home.tap(info.findViewById(R.id.theme_addreply_btn));
		AppRun.waitFor("the reply", () -> t.replies.size() == before + 1);
	}

	/** A new theme: title, validity from the date picker, content and a captioned photo; published, stored and listed. */
	@Test
	public void publishNewTheme() throws Exception {
		Activity build = Robolectric.buildActivity(ThemeBuildAct.class).setup().get();
		((EditText) build.findViewById(R.id.themetitle)).setText("四月展会车辆调配");
		((EditText) build.findViewById(R.id.themecontent)).setText("展会期间需要两台20吨样机。");
		Home.tap(build.findViewById(R.id.theme_ymdbtn));
		DatePickerDialog picker = (DatePickerDialog) AppRun.dialog();
		// DatePicker months are zero-based, so 5 is June and the button shows "2025-06-30".
		picker.updateDate(2025, 5, 30);
		Home.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2025-06-30", ((TextView) build.findViewById(R.id.theme_ymdbtn)).getText().toString());

		GridView grid = (GridView) build.findViewById(R.id.theme_imggv);
		// Cell 0 of an empty grid opens the picker; after one photo the grid holds two cells, the
		// photo and the cell for adding another.
		Home.tapRow(grid, 0);
		Gallery.pickPhoto(build);
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_info)).setText("样机");
		Home.tap(build.findViewById(R.id.themebar_rightbt));
		AppRun.waitFor("published", () -> "发布成功".equals(AppRun.toast()));
		// A successful publish closes the screen.
		assertTrue(build.isFinishing());

		// The new theme is expected at index 1 of the server's list; isUpdate 1 marks it as the
		// user's own.
		JSONObject listed = new JSONArray(Home.get("servlet/getThemesList?userId=10001")).getJSONObject(1);
		assertEquals("四月展会车辆调配|张伟|2025-06-30|1", listed.getString("title") + "|" + listed.getString("username") + "|"
				+ listed.getString("validity") + "|" + listed.getString("isUpdate"));
		// The caption follows the picture name after a "|".
		assertTrue(listed.getString("imgs"), listed.getString("imgs").endsWith("|样机"));
	}

	/** 编辑 on one's own theme: a new title and an added photo are sent; back on the theme it shows them. */
	@Test
	public void editOwnTheme() throws Exception {
		HomeArea.Theme t = home.theme("T1001");
		ActivityController<ThemeInfoAct> c = open("T1001");
		// On one's own theme themebar_rightbt is 编辑 and starts ThemeUpdata.
		Home.tap(c.get().findViewById(R.id.themebar_rightbt));
		Activity edit = Home.next(c.get());
		assertTrue(edit instanceof ThemeUpdata);
		GridView grid = (GridView) edit.findViewById(R.id.theme_updata_imggv);
		// The grid holds one cell per photo plus an add cell, so 2 photos give 3 cells, and
		// tapping position pics taps the add cell.
		AppRun.waitFor("the theme's photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == t.pics.size() + 1);
		int pics = t.pics.size();
		((EditText) edit.findViewById(R.id.theme_updata_title)).setText("二手机评估要点");
		Home.tapRow(grid, pics);
		Gallery.pickPhoto(edit);
		// The picked photo is uploaded behind a dialog; saving before it closes could send the
		// theme without it.
		AppRun.waitFor("the photo sent", () -> !AppRun.dialog().isShowing());
		Home.tap(edit.findViewById(R.id.themebar_rightbt));
		AppRun.waitFor("saved", () -> "修改成功".equals(AppRun.toast()));
		assertEquals("二手机评估要点", t.title);
		assertEquals(pics + 1, t.pics.size());

		// Pausing, stopping, restarting and resuming brings the theme back as on returning from
		// the edit screen, so it reloads from the server.
		c.pause().stop().restart().resume();
		LinearLayout imgs = (LinearLayout) c.get().findViewById(R.id.theme_infos_imgs);
		AppRun.waitFor("the edited theme", () -> imgs.getChildCount() == pics + 1
				&& "二手机评估要点".equals(((TextView) c.get().findViewById(R.id.theme_infos_title)).getText().toString()));
	}

	/** Someone else's theme has no 编辑; an empty reply and a theme without a title are refused before anything is sent. */
	@Test
	public void refusals() throws Exception {
		// The theme count is read first, to prove at the end that nothing was stored.
		int themes = home.data.themes.size();
		Activity other = open("T1002").get();
		assertEquals(View.GONE, other.findViewById(R.id.themebar_rightbt).getVisibility());
		int replies = home.theme("T1002").replies.size();
		// Without replies the screen shows a toast once loading ends; waiting for it first keeps
		// that late toast from being read in place of the refusal.
		if (replies == 0) {
			AppRun.waitFor("the replies loaded", () -> "当前没有回复信息".equals(AppRun.toast()));
		}
		Home.tap(other.findViewById(R.id.theme_addreply_btn));
		// The refusal is shown right after the tap, before any request, so no wait is needed.
		assertEquals("没有回复内容", AppRun.toast());

		Activity build = Robolectric.buildActivity(ThemeBuildAct.class).setup().get();
		((EditText) build.findViewById(R.id.themecontent)).setText("内容");
		Home.tap(build.findViewById(R.id.themebar_rightbt));
		assertEquals("请输入主题标题", AppRun.toast());
		// Neither refusal reached the server: the theme and reply counts are unchanged.
		assertEquals(themes, home.data.themes.size());
		assertEquals(replies, home.theme("T1002").replies.size());
	}
}
