/*
 * Builds SettingGroupAct, then swaps SettingAct into the group's messagegroup container under the
 * local id "tratat". The test then drives the polling-interval wheel and the password button.
 * Choosing wheel index 4 must save "4" under PollingSets in the hcsShareData preferences and show
 * a toast. The password tap must replace the activity under that same id with PasswordAct, and
 * replace the container's only child with its decor view.
 */
package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.main.SettingAct;
import com.brilavia.activity.main.SettingGroupAct;
import com.brilavia.activity.setting.PasswordAct;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SettingGroupAct and SettingAct, which nothing in the app starts: the group by its intent, and SettingAct embedded
 * in it the way the group embeds its screens (its messagegroup container, under the id "tratat").
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	@Test
	public void settingsPickThePollingIntervalAndEmbedThePasswordScreen() throws Exception {
		AppRun.login("10001", "Sales#2024");
		ActivityGroup group = Robolectric.buildActivity(SettingGroupAct.class).setup().get();
		LocalActivityManager manager = group.getLocalActivityManager();
		ViewGroup container = (ViewGroup) group.findViewById(R.id.messagegroup);
		// Emptying the container first means the child count checked later counts only the views
		// this test put there.
		container.removeAllViews();
		// The id matters: the password tap is expected to start PasswordAct under the same id, so
		// getActivity("tratat") returns it afterwards.
		container.addView(manager.startActivity("tratat", new Intent(group, SettingAct.class)).getDecorView());
		Activity setting = manager.getActivity("tratat");
		assertTrue(setting instanceof SettingAct);
		// The label shown before any choice is made.
		assertEquals("10分钟", ((Button) setting.findViewById(R.id.setting_polling)).getText().toString());
		More.tap(setting, R.id.setting_polling_imbt);
		Dialog picker = AppRun.dialog();
		((WheelView) picker.findViewById(R.id.column1)).setCurrentItem(4);
		More.tap(picker.findViewById(R.id.ok));
		assertEquals("轮询设置成功，重启程序后生效!", AppRun.toast());
		assertEquals("4", SharedPreUtils.getSharePre(group, "hcsShareData", "PollingSets"));
		More.tap(setting, R.id.setting_password);
		assertTrue(manager.getActivity("tratat") instanceof PasswordAct);
		// One child, and that child is PasswordAct's decor view: the settings view was replaced,
		// not stacked under it.
		assertEquals(1, container.getChildCount());
		View shown = container.getChildAt(0);
		assertEquals(manager.getActivity("tratat").getWindow().getDecorView(), shown);
		assertTrue(shown.findViewById(R.id.password_old_et).isShown());
	}
}
