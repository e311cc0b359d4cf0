package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.ThemeInfoAct;
import com.brilavia.standin.HomeArea;
import com.brilavia.utils.common.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	private HomeArea home;

	@Before
	public void setUp() throws Exception {
		home = AppRun.install().area(HomeArea.class);
		Gallery.install();
		Home.login();
	}

	/** ThemeInfoAct as the theme list opens it (extras theme, position). */
	private Activity open(String id) {
		HomeArea.Theme t = home.theme(id);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ThemeInfoAct.class)
				.putExtra("theme", Home.listed(t)).putExtra("position", 1);
		return Robolectric.buildActivity(ThemeInfoAct.class, intent).setup().get();
	}

	/** A theme and its replies; replying with text, with dictated text, and with a photo from the gallery. */
	@Test
	public void readAndReplyToTheme() throws Exception {
		HomeArea.Theme t = home.theme("T1001");
		int before = t.replies.size();
		Activity info = open("T1001");
		AppRun.waitFor("the theme", () -> t.title.equals(((TextView) info.findViewById(R.id.theme_infos_title)).getText().toString()));
		assertEquals(String.valueOf(before), SharedPreUtils.getSharePre(info, "hcsShareData", "T1001"));
		ListView replies = (ListView) info.findViewById(R.id.theme_replys_list);
		AppRun.waitFor("the replies", () -> replies.getAdapter().getCount() == before);

		EditText edit = (EditText) info.findViewById(R.id.theme_addreply_edit);
		edit.setText("动臂焊缝要重点看");
		System.setProperty("brilavia.speech.text", "，驾驶室也要看");
		Home.tap(info.findViewById(R.id.img_speech));
		AppRun.waitFor("the dictation", () -> edit.getText().toString().equals("动臂焊缝要重点看，驾驶室也要看"));
		Home.tap(info.findViewById(R.id.theme_addreply_btn));
		AppRun.waitFor("the text reply", () -> replies.getAdapter().getCount() == before + 1);
		assertEquals("动臂焊缝要重点看，驾驶室也要看", t.replies.get(before).content);
		assertEquals("张伟", t.replies.get(before).owner);

		Home.tap(info.findViewById(R.id.theme_addimg_btn));
		Gallery.pickPhoto(info);
		AppRun.waitFor("the photo reply", () -> replies.getAdapter().getCount() == before + 2);
		assertEquals(2, t.replies.get(before + 1).type);
		assertEquals(String.valueOf(before + 2), SharedPreUtils.getSharePre(info, "hcsShareData", "T1001"));
	}
}
