package com.brilavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.for_sv.LoginActV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	@Test
	public void launcherShowsPrivacyThenLoginPanel() throws Exception {
		final Activity login = AppRun.launcher().get();
		assertTrue(login instanceof LoginActV2);
		Dialog privacy = AppRun.dialog();
		assertTrue(privacy.isShowing());
		AppRun.click(privacy.findViewById(R.id.ok));
		AppRun.waitFor("login panel", () -> login.findViewById(R.id.RelativeLayout02).getVisibility() == View.VISIBLE);
		System.out.println(AppRun.texts(login.getWindow().getDecorView()));
	}

	private Activity loginAs(String account, String password) throws Exception {
		final Activity login = AppRun.launcher().get();
		AppRun.click(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("login panel", () -> login.findViewById(R.id.RelativeLayout02).getVisibility() == View.VISIBLE);
		((EditText) login.findViewById(R.id.login_edit_account)).setText(account);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
		AppRun.click(login.findViewById(R.id.login_btn_login));
		return login;
	}

	@Test
	public void goodLoginReachesMainTabs() throws Exception {
		final Activity login = loginAs("10001", "Sales#2024");
		try {
		AppRun.waitFor("main screen", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
		} catch (AssertionError e) { System.out.println("TOAST " + AppRun.toast()); for (Thread th : Thread.getAllStackTraces().keySet()) { System.out.println("THREAD " + th.getName()); for (StackTraceElement s : th.getStackTrace()) if (s.getClassName().startsWith("com.brilavia")) System.out.println("   " + s); } throw e; }
		Activity main = AppRun.next(login);
		System.out.println(main + " " + AppRun.texts(main.getWindow().getDecorView()));
	}
}
