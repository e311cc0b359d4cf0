/*
 * Drives the login screen and what follows it under Robolectric. Every test starts from
 * AppRun.install(), which returns the server whose state some tests read or change. Tests reach
 * screens through AppRun helpers such as launcher, loginScreen and login (account number plus
 * password). They then assert which activity comes next, which dialogs and toasts show, and what
 * preferences, alarms and uploads result. The account numbers pick the outcome: 10001 a salesman,
 * 10003 a minister, 10004 a first login, 10005 an expired password, 10006 an upload request. Tests
 * that change shared static or server state restore it in a finally block.
 */
package com.brilavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.main.ContactsAct;
import com.brilavia.activity.main.HostAct;
import com.brilavia.activity.main.MainAct;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.main.MessageGroupAct;
import com.brilavia.activity.main.MoreAct;
import com.brilavia.activity.message.MinisterBuyCheckAct;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.activity.setting.FirstLoginSettingPassword;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.component.dialog.UpdateApkDialog;
import com.brilavia.utils.constant.InfoConstants;
import com.cytarix.pec.webview.CommonWebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Robolectric runner gives each test an Android environment with shadows, so activities,
 * dialogs, alarms and preferences run inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set in setUp and read by the tests that inspect or change the server's state, such as the
	 * seeded app version and the recorded uploads.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from a new install and its own server.
		server = AppRun.install();
	}

	@Test
	public void launcherShowsPrivacyThenLoginPanel() throws Exception {
		// launcher() builds the launcher activity, and the first screen it shows must be
		// LoginActV2.
		Activity login = AppRun.launcher().get();
		assertTrue(login instanceof com.brilavia.activity.for_sv.LoginActV2);
		// Accepting the privacy dialog writes localPrivacyAgree as "1" and lets the login panel
		// appear, so the checks below depend on this click.
		AppRun.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("1", SharedPreUtils.getSharePre(login, "hcsShareData", "localPrivacyAgree"));
		// The panel becomes visible after launch work finishes, so the test polls with waitFor
		// instead of asserting at once.
		AppRun.waitFor("login panel", () -> login.findViewById(R.id.RelativeLayout02).getVisibility() == View.VISIBLE);
		// The H5 bundle is unpacked into the app's files directory during launch, so index.html
		// must exist once the panel shows.
		assertTrue(new File(login.getFilesDir(), "H5/unzip/www/index.html").exists());
		// The label is matched exactly, including the two spaces between its characters.
		assertTrue(AppRun.texts(login.getWindow().getDecorView()).contains("登  录"));
	}

	@Test
	public void goodLoginReachesMainTabs() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		assertTrue(main instanceof MainAct);
		// For a salesman, tab indexes 0 to 3 hold host, message group, contacts and more; the
		// minister test shows that index 2 differs by role.
		assertTrue(AppRun.tab(main, 0) instanceof HostAct);
		Activity group = AppRun.tab(main, 1);
		assertTrue(group instanceof MessageGroupAct);
		// The message tab is an ActivityGroup, so the message list is its current child activity,
		// not the tab itself.
		assertTrue(((MessageGroupAct) group).getLocalActivityManager().getCurrentActivity() instanceof MessageAct);
		assertTrue(AppRun.tab(main, 2) instanceof ContactsAct);
		assertTrue(AppRun.tab(main, 3) instanceof MoreAct);
		// after the login: the heartbeat and polling alarms, the notice flags, the user's role
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// The count is exact: a third alarm scheduled after login would fail this check.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(InfoConstants.IS_EXIST_NOTICE_FLAG > 0);
		assertEquals("salesman", SharedPreUtils.getSharePre(main, "hcsShareData", "type"));
		// Back asks before quitting
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出应用程序?", ((TextView) AppRun.dialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void firstLoginOnThePhoneAsksForTheHistoryOnce() throws Exception {
		AppRun.login("10001", "Sales#2024");
		// The history prompt is counted over every dialog shown in this test, so the second login
		// on the same install must not add another one.
		assertEquals(1, historyPrompts());
		AppRun.login("10001", "Sales#2024");
		assertEquals(1, historyPrompts());
	}

	/**
	 * Counts the dialogs shown so far whose dialog_message text equals the history prompt; the
	 * null check skips dialogs without that view before the cast.
	 */
	private static long historyPrompts() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_message) != null
				&& "请下载历史数据!".equals(((TextView) d.findViewById(R.id.dialog_message)).getText().toString())).count();
	}

	@Test
	public void ministerGetsThePreOrderTab() throws Exception {
		Activity main = AppRun.login("10003", "Min#2024");
		assertTrue(AppRun.tab(main, 2) instanceof MinisterBuyCheckAct);
	}

	@Test
	public void wrongPasswordShowsAttemptsLeft() throws Exception {
		// loginScreen() opens the screen without logging in, so typeLogin can submit the
		// credentials by hand.
		Activity login = AppRun.loginScreen();
		AppRun.typeLogin(login, "10002", "wrong#pw");
		AppRun.waitFor("toast", () -> AppRun.toast() != null);
		// The toast carries the server's remaining-attempts count, 4 here.
		assertEquals("登录用户名或密码不正确，剩余尝试次数4次", AppRun.toast());
		// A refused login keeps the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void firstLoginOpensThePasswordScreen() throws Exception {
		Activity next = AppRun.login("10004", "123456");
		assertTrue(next instanceof FirstLoginSettingPassword);
		// initPassWord true marks the first-login case; test 126 expects false for an expired
		// password.
		assertTrue(next.getIntent().getBooleanExtra("initPassWord", false));
	}

	@Test
	public void expiredPasswordOnTheBoundPhoneMustBeChanged() throws Exception {
		assertTrue(AppRun.login("10005", "Old#2023") instanceof MainAct);
		// The first login on this install succeeds; a second login with the same old password must
		// then lead to the change screen.
		Activity next = AppRun.login("10005", "Old#2023");
		assertTrue(next instanceof FirstLoginSettingPassword);
		// The default here is true, so the extra must be present and false for this check to pass.
		assertFalse(next.getIntent().getBooleanExtra("initPassWord", true));
	}

	@Test
	public void unreachableServerOffersOfflineEditing() throws Exception {
		assertTrue(AppRun.login("10001", "Sales#2024") instanceof MainAct);
		// URL is a static field used by all protocol calls; it is saved here and restored in
		// finally so later code reaches the server again.
		String url = ProtocolContanst.URL;
		// Points the login at a loopback address the server does not serve, so the request fails
		// and the offline offer appears.
		ProtocolContanst.URL = "http://127.0.0.1:9/MobileMarket2.0/servlet/HCSMobileAppMachine?userTag=";
		try {
			Activity login = AppRun.loginScreen();
			AppRun.typeLogin(login, "10001", "Sales#2024");
			// Polls until a showing dialog's message contains 离线; any other dialog shown first
			// does not match.
			AppRun.waitFor("offline prompt", () -> AppRun.dialog() != null && AppRun.dialog().isShowing()
					&& AppRun.dialog().findViewById(R.id.dialog_message) != null
					&& ((TextView) AppRun.dialog().findViewById(R.id.dialog_message)).getText().toString().contains("离线"));
			AppRun.click(AppRun.dialog().findViewById(R.id.ok));
			Activity offline = AppRun.next(login);
			assertTrue(offline instanceof OfflineEditorAct);
			// The default 0 makes a missing extra fail; the offline editor must receive isOffLine
			// 1.
			assertEquals(1, offline.getIntent().getIntExtra("isOffLine", 0));
		} finally {
			ProtocolContanst.URL = url;
		}
	}

	@Test
	public void eightQuickTapsClearTheLoginCache() throws Exception {
		Activity login = AppRun.loginScreen();
		View root = login.findViewById(R.id.loginRoot);
		// Eight clicks on the root view open the clear-cache confirmation that the next line
		// accepts.
		for (int i = 0; i < 8; i++) {
			root.performClick();
		}
		AppRun.click(AppRun.dialog().findViewById(R.id.ok));
		// After clearing, the privacy flag reads back as "" instead of the "1" set when privacy
		// was accepted.
		assertEquals("", SharedPreUtils.getSharePre(login, "hcsShareData", "localPrivacyAgree"));
	}

	@Test
	public void privacyButtonOpensThePrivacyPage() throws Exception {
		Activity login = AppRun.loginScreen();
		AppRun.click(login.findViewById(R.id.btn_privacy));
		Activity page = AppRun.next(login);
		assertTrue(page instanceof CommonWebView);
		// Only the path suffix is checked, so the host part of the URL is not tied to this test.
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/privacy/index.html"));
	}

	@Test
	public void deviceNumberShowsThePhonesId() throws Exception {
		Activity login = AppRun.loginScreen();
		AppRun.click(login.findViewById(R.id.device_number));
		String shown = AppRun.texts(AppRun.dialog().getWindow().getDecorView()).toString();
		// The shown text is the assertion message, so a failure prints what the dialog held.
		assertTrue(shown, shown.contains("当前设备号\n" + Utils.getIMEI(login)));
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
		String latest = server.state.seed.appVersion;
		// A version above the app's own makes the server report a newer build.
		server.state.seed.appVersion = "9.9.9";
		try {
			Activity main = AppRun.login("10002", "Mgr#2024");
			// The main screen receives updateAPK 1 in its intent and then shows the update dialog.
			assertEquals(1, main.getIntent().getIntExtra("updateAPK", 0));
			AppRun.waitFor("update dialog", () -> AppRun.dialog() instanceof UpdateApkDialog && AppRun.dialog().isShowing());
		} finally {
			server.state.seed.appVersion = latest;
		}
	}

	@Test
	public void optionsMenuUploadsTheDatabase() throws Exception {
		AppRun.login("10001", "Sales#2024");
		// After an online login, the test goes back to the login screen, whose options menu holds
		// uploadDB.
		Activity login = AppRun.loginScreen();
		// Earlier entries may already exist, so before is the index the new upload will take, or 0
		// if UploadServlet has no list yet.
		int before = server.state.uploads.containsKey("UploadServlet") ? server.state.uploads.get("UploadServlet").size() : 0;
		login.onOptionsItemSelected(new RoboMenuItem(R.id.uploadDB));
		AppRun.waitFor("upload", () -> "文件上传成功".equals(AppRun.toast()));
		byte[] sent = server.state.uploads.get("UploadServlet").get(before);
		// ISO-8859-1 maps each byte to one char, so the binary body can be searched for the SQLite
		// header text.
		assertTrue(new String(sent, "ISO-8859-1").contains("SQLite format 3"));
		assertNotNull(RuntimeEnvironment.getApplication());
	}

	@Test
	public void accountAskedToUploadSendsThePhonesDataAfterLogin() throws Exception {
		assertTrue(AppRun.login("10006", "Upl#2024") instanceof MainAct);
		// The upload runs as background app work after login; waiting until it stops ensures the
		// body has been recorded before it is read.
		AppRun.waitFor("the upload", () -> !AppRun.appWorkRunning());
		String sent = new String(server.state.uploads.get("UploadServlet").get(0), "ISO-8859-1");
		// The body names a zip after the account and holds the account's database path,
		// hcs/10006.db.
		assertTrue(sent.contains("filename=\"10006.zip\""));
		assertTrue(sent.contains("hcs/10006.db"));
	}
}
