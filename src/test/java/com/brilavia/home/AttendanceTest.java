package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.HomeArea;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	private HomeArea home;

	@Before
	public void setUp() throws Exception {
		home = AppRun.install().area(HomeArea.class);
		home.days.clear();
	}

	@After
	public void tearDown() {
		home.days.clear();
	}

	/** Taps the button, checks the confirmation's title, confirms, and waits for the button to show the next step. */
	private static void step(Activity host, int button, String title, String next) throws Exception {
		Home.tap(host.findViewById(button));
		AppRun.waitFor("the confirmation", () -> AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(title));
		Home.tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor(next, () -> next.equals(((Button) host.findViewById(button)).getText().toString()));
	}

	/** 上班签到 at the located address, lunch break, 下班签退; a phone without today's status asks the server for it. */
	@Test
	public void signInLunchBreakAndSignOut() throws Exception {
		Activity host = Home.host();
		AppRun.waitFor("the day's status", () -> "0".equals(SharedPreUtils.getSharePre(host, day(), "attendancestatus")));
		step(host, R.id.btn_attend, "上班签到", "下班签退");
		HomeArea.Punch in = home.punches.get(home.punches.size() - 1);
		assertEquals("work 1 上海市黄浦区人民广场", in.type + " " + in.status + " " + in.address);
		assertEquals(121.4737, Double.parseDouble(in.longitude), 1e-9);

		// another phone (no status kept for today) shows the step the server holds
		host.getSharedPreferences(day(), 0).edit().clear().commit();
		Activity again = Home.host();
		AppRun.waitFor("the day's status", () -> "下班签退".equals(((Button) again.findViewById(R.id.btn_attend)).getText().toString()));
		step(again, R.id.btn_break, "开始午休", "结束午休");
		step(again, R.id.btn_break, "结束午休", "已结束午休");
		step(again, R.id.btn_attend, "下班签退", "已下班签退");
		assertFalse(again.findViewById(R.id.btn_attend).isEnabled());
		assertEquals(2, home.today("10001")[0]);
		assertEquals(2, home.today("10001")[1]);
	}

	/** No lunch break before signing in; a sign-out the server has no sign-in for is refused and nothing changes. */
	@Test
	public void breakAndSignOutNeedASignIn() throws Exception {
		Activity host = Home.host();
		AppRun.waitFor("the day's status", () -> "0".equals(SharedPreUtils.getSharePre(host, day(), "attendancestatus")));
		assertEquals("上班签到", ((Button) host.findViewById(R.id.btn_attend)).getText().toString());
		assertFalse(host.findViewById(R.id.btn_break).isEnabled());

		// the phone believes it signed in today; the server knows of no sign-in
		SharedPreUtils.setSharePre(host, day(), "attendancestatus", 1);
		Activity stale = Home.host();
		Home.tap(stale.findViewById(R.id.btn_attend));
		Dialog[] confirm = new Dialog[1];
		AppRun.waitFor("the confirmation", () -> (confirm[0] = shown("下班签退")) != null);
		Home.tap(confirm[0].findViewById(R.id.ok));
		AppRun.waitFor("the refusal", () -> "未成功提交通勤状态".equals(AppRun.toast()));
		assertEquals(0, home.today("10001")[0]);
		assertEquals("下班签退", ((TextView) stale.findViewById(R.id.btn_attend)).getText().toString());
	}

	/** The salesman's attendance file of today, where the home tab keeps the day's status. */
	private static String day() {
		return "10001-" + DateUtils.GenerateDate().substring(0, 8);
	}

	/** The dialog on screen that shows the text (another dialog, e.g. a query's progress, may have opened after it). */
	private static Dialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
