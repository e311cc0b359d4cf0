package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.activity.other.HistoryDataDownLoadAct;
import com.brilavia.activity.setting.PasswordAct;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.HomeArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.State;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.UpdateApkDialog;
import com.brilavia.utils.component.wheel.WheelView;
import com.cytarix.pec.webview.CommonWebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The more tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/**
	 * Clears the toasts first so the wait sees only the one this tap produces, then returns it.
	 */
	private static String tapForToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		More.tap(a, id);
		AppRun.waitFor("a toast", () -> AppRun.toast() != null);
		return AppRun.toast();
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		assertEquals("已是最新版本!", tapForToast(more, R.id.more_update));
		// Raising the server's version makes the check offer an update; the seed is put back once
		// the dialog is up, which is all the test still needs.
		String held = server.state.seed.appVersion;
		server.state.seed.appVersion = "9.9.9";
		try {
			More.tap(more, R.id.more_update);
			AppRun.waitFor("the update dialog", () -> AppRun.dialog() instanceof UpdateApkDialog);
		} finally {
			server.state.seed.appVersion = held;
		}
		Dialog update = AppRun.dialog();
		assertTrue(update.isShowing());
		assertEquals("忽略一次", ((Button) update.findViewById(R.id.btn_no)).getText().toString());
		// btn_no (忽略一次) only dismisses the dialog.
		More.tap(update.findViewById(R.id.btn_no));
		assertFalse(update.isShowing());
	}

	@Test
	public void dictionaryUpdateStoresTheListsAndTheirDate() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.updateLists(more);
		assertEquals("数据更新成功!", AppRun.toast());
		// The update writes the server's dictionaryModified value to local_modify.xml in external
		// storage, and the file's UTF-8 text must match it exactly.
		File modified = new File(Environment.getExternalStorageDirectory(), "hcs/last_update/local_modify.xml");
		assertEquals(server.state.seed.dictionaryModified, new String(Files.readAllBytes(modified.toPath()), "UTF-8"));
		// the dealer's financing rates come with the lists
		assertTrue(SharedPreUtils.getSharePre(more, "hcsShareData", "RZLLSHJX").contains("|"));
	}

	@Test
	public void historyDownloadStoresTheChosenCategoriesAndNotifies() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		// A range over 2023 and 2024 with no boxes unticked downloads every category.
		Activity history = More.history(more, More.day(2023, 1, 1), More.day(2024, 12, 31));
		assertTrue(history instanceof HistoryDataDownLoadAct);
		assertEquals("历史数据下载成功！", AppRun.toast());
		int mine = 0;
		for (CustomerArea.Customer c : server.area(CustomerArea.class).customers) {
			boolean charged = "10001".equals(c.owner) || "10001".equals(c.vice1) || "10001".equals(c.vice2);
			// createDate is compared as a string, so "2024-06-01" counts because it sorts before
			// "2025".
			mine += charged && c.createDate.compareTo("2025") < 0 ? 1 : 0;
		}
		// In a history download, id 3 reports customers, id 2 visits and id 5 owned machines.
		assertEquals("客户历史数据获取情况|获取" + mine + "条客户信息", More.notice(3).trim());
		assertEquals("拜访历史数据获取情况|获取1条拜访信息", More.notice(2).trim());
		assertEquals("保有机历史数据获取情况|获取2条保有机信息", More.notice(5).trim());
		assertEquals(2, More.count(history, "select count(*) from t_CustomerInfo_mapp where AccountClass_c = 1 and MainCharge_c = '10001'"));
		assertEquals(1, More.count(history, "select count(*) from t_PurchaseInAdvance_mapp where CreateId = 6001"));
	}

	@Test
	public void customersHandedOverAreDroppedAtTheNextDownload() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.history(more, More.day(2023, 1, 1), More.day(2024, 12, 31));
		// The first download stored customer 5002 locally.
		assertEquals(1, More.count(more, "select count(*) from t_CustomerInfo_mapp where CreateId = 5002"));
		CustomerArea.Customer handedOver = server.area(CustomerArea.class).customer(5002);
		// Once 5002 is handed to 10002, a download over a two-day range with no data still removes
		// 5002 from the local table while 5001 stays; the owner is restored in finally.
		handedOver.owner = "10002";
		try {
			More.history(more, More.day(2023, 1, 1), More.day(2023, 1, 2));
			assertEquals("没有相关数据!", AppRun.toast());
		} finally {
			handedOver.owner = "10001";
		}
		assertEquals(0, More.count(more, "select count(*) from t_CustomerInfo_mapp where CreateId = 5002"));
		assertEquals(1, More.count(more, "select count(*) from t_CustomerInfo_mapp where CreateId = 5001"));
	}

	@Test
	public void pollingIntervalIsKeptAndTheNextLoginSetsTheAlarm() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.tap(more, R.id.setting_polling);
		Dialog picker = AppRun.dialog();
		((WheelView) picker.findViewById(R.id.column1)).setCurrentItem(3);
		ShadowToast.reset();
		More.tap(picker.findViewById(R.id.ok));
		assertEquals("轮询设置成功，重启程序后生效!", AppRun.toast());
		assertEquals("30分钟", ((Button) more.findViewById(R.id.setting_polling)).getText().toString());
		assertEquals("3", SharedPreUtils.getSharePre(more, "hcsShareData", "PollingSets"));
		// Only the next login schedules the polling alarm; if several alarms match, the last one's
		// interval is kept. 30 × 60 × 1000 = 1,800,000 ms.
		AppRun.login("10001", "Sales#2024");
		AlarmManager am = (AlarmManager) more.getSystemService(Context.ALARM_SERVICE);
		long interval = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if ("com.brilavia.receiver.PollingReceiver".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				interval = a.interval;
			}
		}
		assertEquals(30 * 60 * 1000L, interval);
	}

	@Test
	public void nonEqualBoxSwitchesTheCalculatorMode() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		// Each tap flips isopennoequal in the calculatorcachedata preferences and reports the new
		// state in a toast; the second tap turns it off again.
		assertEquals("不均等试算已开启", tapForToast(more, R.id.more_no_equal_chb));
		assertTrue(more.getSharedPreferences("calculatorcachedata", Context.MODE_PRIVATE).getBoolean("isopennoequal", false));
		assertEquals("不均等试算已关闭", tapForToast(more, R.id.more_no_equal_chb));
		More.tap(more, R.id.more_calculator);
		Activity calc = AppRun.next(more);
		// After the two taps, the calculator entry opens FinancingcalculatorNoEqAct.
		assertTrue(calc instanceof FinancingcalculatorNoEqAct);
		assertEquals("不均等试算", ((TextView) calc.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void passwordScreenChangesThePassword() throws Exception {
		Activity more = More.moreTab("10013", "Pwd#2024");
		More.tap(more, R.id.setting_password);
		Activity pwd = AppRun.next(more);
		assertTrue(pwd instanceof PasswordAct);
		// The password screen answers the search key with a toast.
		pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals("无法使用搜索按键", AppRun.toast());
		((EditText) pwd.findViewById(R.id.password_old_et)).setText("Wrong#2024");
		((EditText) pwd.findViewById(R.id.password_new_et)).setText("Next2024pw");
		((EditText) pwd.findViewById(R.id.password_review_et)).setText("Next2024pw");
		// A wrong old password is refused; with the right one the screen finishes and the server
		// holds the new password's SHA-256.
		assertEquals("密码设置失败,原始密码输入错误!", save(pwd));
		((EditText) pwd.findViewById(R.id.password_old_et)).setText("Pwd#2024");
		assertEquals("密码设置成功!", save(pwd));
		assertTrue(pwd.isFinishing());
		assertEquals(State.sha256("Next2024pw"), server.state.accountByLogin("10013").password);
	}

	private static String save(Activity pwd) throws Exception {
		ShadowToast.reset();
		More.tap(pwd, R.id.savebt);
		AppRun.waitFor("the answer", () -> AppRun.toast() != null);
		return AppRun.toast();
	}

	@Test
	public void feedbackOpensTheContactPage() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.tap(more, R.id.more_feedback);
		Activity web = AppRun.next(more);
		assertTrue(web instanceof CommonWebView);
		// Feedback opens CommonWebView, passing the page address in the "url" extra.
		assertEquals("http://www.company.example/contact/", web.getIntent().getStringExtra("url"));
	}

	@Test
	public void locationConsentIsSubmittedAndKept() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.tap(more, R.id.locate_agreement_confirm);
		ShadowToast.reset();
		// Confirming submits consent: the app then reads 1 locally and the server records 1 for
		// 10001. A second tap only reports that consent was already given.
		More.tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("the answer", () -> AppRun.toast() != null);
		assertEquals("提交成功", AppRun.toast());
		assertEquals(1, Utils.getLocateConfirmResult(more));
		assertEquals(Integer.valueOf(1), server.area(HomeArea.class).consents.get("10001"));
		assertEquals("已同意授权使用位置服务", tapForToast(more, R.id.locate_agreement_confirm));
	}
}
