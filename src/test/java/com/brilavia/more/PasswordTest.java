/*
 * Covers the screen that makes a user set a new password before reaching the tabs: on a first
 * login, after an expired one, and when the input breaks the rules. save types the new password
 * and its confirmation, taps save and returns the toast. On success the server then holds the new
 * password's SHA-256, and a later login lands on MainAct.
 */
package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.main.MainAct;
import com.brilavia.activity.setting.FirstLoginSettingPassword;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting a new password (1016) after the login asks for it, and the login that follows. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the new password twice and saves; returns the toast. */
	static String save(Activity a, String newPassword, String confirm) throws Exception {
		// Clears the toasts before typing so the wait picks up only this save's answer.
		ShadowToast.reset();
		type(a, R.id.password_new_et, newPassword);
		type(a, R.id.password_review_et, confirm);
		More.tap(a, R.id.savebt);
		AppRun.waitFor("the answer", () -> AppRun.toast() != null);
		return AppRun.toast();
	}

	@Test
	public void firstLoginSetsThePasswordAndLogsInWithIt() throws Exception {
		// Account 10011 with 123456 is sent to FirstLoginSettingPassword instead of the tabs.
		Activity set = AppRun.login("10011", "123456");
		assertTrue(set instanceof FirstLoginSettingPassword);
		assertEquals("密码设置成功!", save(set, "Newpw2024", "Newpw2024"));
		assertTrue(set.isFinishing());
		assertEquals(State.sha256("Newpw2024"), server.state.accountByLogin("10011").password);
		assertTrue(AppRun.login("10011", "Newpw2024") instanceof MainAct);
	}

	@Test
	public void expiredPasswordIsReplacedAndTheNextLoginOpensTheTabs() throws Exception {
		AppRun.login("10012", "Old#2023");
		// For 10012 it is the second login with the old password that lands on the setting screen.
		Activity set = AppRun.login("10012", "Old#2023");
		assertTrue(set instanceof FirstLoginSettingPassword);
		// the old password is the one the login stored; the server refuses a password used before
		assertEquals("新密码与曾使用的密码重复，请重新设置", save(set, "Old#2023", "Old#2023"));
		assertEquals("密码设置成功!", save(set, "Fresh2024a", "Fresh2024a"));
		assertTrue(AppRun.login("10012", "Fresh2024a") instanceof MainAct);
	}

	@Test
	public void newPasswordMustFollowTheRulesBeforeAnythingIsSent() throws Exception {
		Activity set = AppRun.login("10004", "123456");
		// The rules are checked in order: length 8 to 12, then the mix of upper case, lower case
		// and digits, then the two fields matching.
		assertEquals("密码的长度为8~12位", save(set, "Ab1", "Ab1"));
		assertEquals("输入密码不符合强度要求，需为大写字母、小写字母与数字的组合", save(set, "abcdefgh", "abcdefgh"));
		assertEquals("新设密码与确认密码不一致", save(set, "Abcd1234", "Abcd1235"));
		// The stored password is still "123456", so none of these refused attempts changed it on
		// the server.
		assertEquals("123456", server.state.accountByLogin("10004").password);
	}
}
