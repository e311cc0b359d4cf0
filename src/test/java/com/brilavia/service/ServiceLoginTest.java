/*
 * Drives the service-side login of the login screen through AppRun and checks what follows it: the
 * ServiceMainAct intent and its extras, the login request the server recorded, the page
 * ServiceMainAct loads from the unpacked H5 bundle, and the dialogs for refused, expired, outdated
 * and offline logins. Before each test, setUp installs the app and resets FileProvider's static
 * cache. The login helper returns as soon as either a next activity is queued or a new dialog
 * appears, and serviceMain then pops the queued intent and checks its target. Dialog texts are
 * read from the current dialog's decor view.
 */
package com.brilavia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.brilavia.standin.StandInServer;
import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.for_sv.ServiceMainAct;
import com.brilavia.model.for_sv.AgentList;
import com.brilavia.standin.ServiceArea;
import com.brilavia.utils.ACache;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service login from LoginActV2 against the agents' API on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLoginTest {

	@Before
	public void setUp() throws Exception {
		// install runs first; freshFileProvider then drops the folders an earlier test in the same
		// JVM left in FileProvider's static map, which the APK download and other file shares
		// depend on.
		AppRun.install();
		Screens.freshFileProvider();
	}

	/** Types the account on the login screen; returns the screen once the app answered (a dialog or the next screen). */
	private static Activity login(String account, String password) throws Exception {
		final Activity login = AppRun.loginScreen();
		// The dialog showing before typing is kept so that a leftover dialog is never taken as the
		// answer; each dialog case below requires a different instance.
		final Dialog before = AppRun.dialog();
		AppRun.typeLogin(login, account, password);
		// Three outcomes end the wait: a started activity, a new showing dialog with an ok button
		// (refusals, expiry), or a new dialog with a btn_yes button (the update offer), which is
		// not checked for isShowing.
		AppRun.waitFor("the login's outcome", () -> shadowOf(login).peekNextStartedActivity() != null
				|| (AppRun.dialog() != before && AppRun.dialog().isShowing() && AppRun.dialog().findViewById(R.id.ok) != null)
				|| (AppRun.dialog() != before && AppRun.dialog().findViewById(R.id.btn_yes) != null));
		// The login screen itself is returned, not the next one, so the caller can read a dialog
		// first or pop the queued intent with serviceMain.
		return login;
	}

	private static String dialogText() {
		return AppRun.texts(AppRun.dialog().getWindow().getDecorView()).toString();
	}

	private static Intent serviceMain(Activity login) throws Exception {
		// Waits again because after a dialog the next screen starts only once that dialog is
		// answered; getNextStartedActivity also removes the intent from the queue.
		AppRun.waitFor("ServiceMainAct", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(ServiceMainAct.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void loginUpdatesH5BundleAndOpensServiceMain() throws Exception {
		// The account is typed in lower case, yet loginId comes back upper-cased as SHJX_ZHANG,
		// and the server's record of the request is keyed by the typed account.
		Intent i = serviceMain(login("shjx_zhang", "Sv#2024"));
		assertEquals("1", i.getStringExtra("status"));
		assertEquals("SHJX_ZHANG", i.getStringExtra("loginId"));
		assertEquals("SH01", i.getStringExtra("cd"));
		assertEquals("上海机械", i.getStringExtra("cdName"));
		JSONObject data = new JSONObject(i.getStringExtra("data"));
		assertEquals("浦东服务站", data.getJSONArray("subcompanylist").getJSONObject(0).getString("subcompanyname"));
		assertEquals("服务经理", data.getJSONObject("userinfo").getJSONArray("role").getJSONObject(0).getString("rolenm"));
		JSONObject sent = new JSONObject(StandInServer.shared().area(ServiceArea.class).logins.get("shjx_zhang"));
		assertEquals("SHJX_ZHANG", sent.getString("loginid"));
		assertEquals("1.1.9", sent.getString("packageversion"));
		// The device id sent in the request must be the one handed on to ServiceMainAct.
		assertEquals(i.getStringExtra("deviceId"), sent.getString("deviceid"));
		Activity main = Robolectric.buildActivity(ServiceMainAct.class, i).setup().get();
		String dir = Utils.getH5UnzipDirPath(main);
		String url = shadowOf(Page.view(main)).getLastLoadedUrl();
		// The page is loaded from the unpacked bundle folder as a file URL whose query starts with
		// cdName and carries the login token.
		assertTrue(url, url.startsWith("file:" + dir + "/www/index.html?cdName="));
		assertTrue(url, url.contains("&token=" + i.getStringExtra("token")));
		// The unpacked index.html holds the newer bundle's marker, so the bundle was replaced
		// during login.
		assertTrue(new String(Files.readAllBytes(new File(dir, "www/index.html").toPath()), "UTF-8").contains("H5 2.0"));
	}

	/** The page gets the login's values whole: the password's "#" cuts off neither it nor what follows. */
	@Test
	public void serviceMainHandsThePageThePasswordWhole() throws Exception {
		Intent i = serviceMain(login("shjx_zhang", "Sv#2024"));
		Activity main = Robolectric.buildActivity(ServiceMainAct.class, i).setup().get();
		// Uri parsing ends the query at an unescaped "#": with "password=Sv#2024&token=…" written
		// raw, the password would read "Sv" and token would be missing, so both are checked.
		Uri url = Uri.parse(shadowOf(Page.view(main)).getLastLoadedUrl());
		assertEquals("Sv#2024", url.getQueryParameter("password"));
		assertEquals(i.getStringExtra("token"), url.getQueryParameter("token"));
	}

	@Test
	public void serviceMainWithoutItsBundle() throws Exception {
		Intent i = serviceMain(login("shjx_zhang", "Sv#2024"));
		// The unpacked bundle is deleted after login but before ServiceMainAct is built, so its
		// start file is missing.
		FileUtil.deleteFile(new File(Utils.getH5UnzipDirPath(RuntimeEnvironment.getApplication())));
		Activity main = Robolectric.buildActivity(ServiceMainAct.class, i).setup().get();
		assertNull(shadowOf(Page.view(main)).getLastLoadedUrl());
		assertTrue(dialogText(), dialogText().contains("未找到初始加载文件"));
	}

	@Test
	public void expiredPasswordOpensServiceMainToChangeIt() throws Exception {
		// The expired-password dialog has an ok button, so login returns at the dialog;
		// serviceMain is reached only after ok is clicked.
		Activity login = login("shjx_li", "Sv#2023");
		assertTrue(dialogText(), dialogText().contains("密码已过期，请修改密码"));
		AppRun.click(AppRun.dialog().findViewById(R.id.ok));
		Intent i = serviceMain(login);
		assertEquals("2", i.getStringExtra("status"));
		Activity main = Robolectric.buildActivity(ServiceMainAct.class, i).setup().get();
		// With status 2 the query starts with status, then the upper-cased loginid and the
		// password as typed.
		assertTrue(shadowOf(Page.view(main)).getLastLoadedUrl().contains("index.html?status=2&loginid=SHJX_LI&password=Sv#2023"));
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
		login("shjx_zhang", "Wrong#2024");
		assertTrue(dialogText(), dialogText().contains("账号或密码错误"));
		// The web cache folder is created only after the first refusal, so its removal can come
		// only from the unknown-account login.
		File webCache = new File(AppRun.dialog().getContext().getCacheDir(), "webviewCache");
		webCache.mkdirs();
		login("shjx_nobody", "Sv#2024");
		assertTrue(dialogText(), dialogText().contains("账号不存在"));
		assertTrue("404 clears the web cache", !webCache.exists());
	}

	@Test
	public void optionalUpdateCanBeSkipped() throws Exception {
		Activity login = login("bjjx_wang", "Sv#2024");
		assertTrue(dialogText(), dialogText().contains("发现新版本：1.2.0"));
		assertTrue(dialogText(), dialogText().contains("1.服务单查询更快"));
		// btn_no skips the optional update and the login carries on to ServiceMainAct with status
		// 1.
		AppRun.click(AppRun.dialog().findViewById(R.id.btn_no));
		assertEquals("1", serviceMain(login).getStringExtra("status"));
	}

	@Test
	public void forcedUpdateDownloadsApkForTheInstaller() throws Exception {
		Activity login = login("gzjx_chen", "Sv#2024");
		assertTrue(dialogText(), dialogText().contains("关闭程序"));
		// The wait condition never holds, so the callable ends only through a failure; exits turns
		// a System.exit call into true, while a timeout from waitFor is not a SecurityException
		// and would propagate.
		boolean exited = Screens.exits(() -> {
			AppRun.click(AppRun.dialog().findViewById(R.id.btn_yes));
			AppRun.waitFor("the APK", () -> false);
			return null;
		});
		assertTrue("the app ends for the installer", exited);
		// The installer intent is read after the exit: an ACTION_VIEW of the APK type, with the
		// downloaded file in the external cache holding the server's body.
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(login.getExternalCacheDir(), "hcs_sv.apk");
		assertEquals("hcs_sv gzjx 1.3.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void offlineLoginAfterNetworkFailure() throws Exception {
		// A first successful login is needed so the agent list is in the ACache under the files
		// folder.
		serviceMain(login("shjx_zhang", "Sv#2024"));
		Activity login = AppRun.loginScreen();
		// the agent's server can't be reached: its address in the agent list leads nowhere
		ACache cache = ACache.get(login.getApplicationContext().getFilesDir());
		AgentList agents = (AgentList) cache.getAsObject("agentList");
		for (AgentList.AgentBean a : agents.getList()) {
			// Port 1 on the loopback address has nothing listening, so every agent's server fails
			// to connect.
			a.setUrl("http://127.0.0.1:1/");
		}
		cache.put("agentList", agents);
		final Dialog before = AppRun.dialog();
		AppRun.typeLogin(login, "shjx_zhang", "Sv#2024");
		// The offline question is recognised by its cancel button; ok then opens ServiceMainAct
		// with status 0.
		AppRun.waitFor("the offline question", () -> AppRun.dialog() != before && AppRun.dialog().findViewById(R.id.cancel) != null);
		assertTrue(dialogText(), dialogText().contains("网络连接超时,是否进入离线编辑模式?"));
		AppRun.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("0", serviceMain(login).getStringExtra("status"));
	}
}
