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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.activity.other.HistoryDataDownLoadAct;
import com.brilavia.activity.setting.PasswordAct;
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
		More.tap(update.findViewById(R.id.btn_no));
		assertFalse(update.isShowing());
	}

	@Test
	public void dictionaryUpdateStoresTheListsAndTheirDate() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.updateLists(more);
		assertEquals("数据更新成功!", AppRun.toast());
		File modified = new File(Environment.getExternalStorageDirectory(), "hcs/last_update/local_modify.xml");
		assertEquals(server.state.seed.dictionaryModified, new String(Files.readAllBytes(modified.toPath()), "UTF-8"));
		// the dealer's financing rates come with the lists
		assertTrue(SharedPreUtils.getSharePre(more, "hcsShareData", "RZLLSHJX").contains("|"));
	}

	@Test
	public void historyDownloadStoresTheChosenCategoriesAndNotifies() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.tap(more, R.id.more_update_history_btn);
		Activity history = AppRun.next(more);
		assertTrue(history instanceof HistoryDataDownLoadAct);
		More.pickStart(history, 2024, 1, 1);
		More.tap(history, R.id.download_btn);
		// the range is longer than two years: the screen asks first
		More.tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("the download", () -> "历史数据下载成功！".equals(AppRun.toast()));
		assertEquals("客户历史数据获取情况|获取3条客户信息", More.notice(3).trim());
		assertEquals("拜访历史数据获取情况|获取1条拜访信息", More.notice(2).trim());
		assertEquals("评估单历史数据获取情况|获取1条评估单信息", More.notice(4).trim());
		assertEquals(3, More.count(history, "select count(*) from t_CustomerInfo_mapp where AccountClass_c in (1, 3)"));
		assertEquals(1, More.count(history, "select count(*) from t_Visit_mapp where SuperiorReply = '下周带报价再访'"));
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
		assertEquals("不均等试算已开启", tapForToast(more, R.id.more_no_equal_chb));
		assertTrue(more.getSharedPreferences("calculatorcachedata", Context.MODE_PRIVATE).getBoolean("isopennoequal", false));
		assertEquals("不均等试算已关闭", tapForToast(more, R.id.more_no_equal_chb));
		More.tap(more, R.id.more_calculator);
		Activity calc = AppRun.next(more);
		assertTrue(calc instanceof FinancingcalculatorNoEqAct);
		assertEquals("不均等试算", ((TextView) calc.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void passwordScreenChangesThePassword() throws Exception {
		Activity more = More.moreTab("10013", "Pwd#2024");
		More.tap(more, R.id.setting_password);
		Activity pwd = AppRun.next(more);
		assertTrue(pwd instanceof PasswordAct);
		((EditText) pwd.findViewById(R.id.password_old_et)).setText("Wrong#2024");
		((EditText) pwd.findViewById(R.id.password_new_et)).setText("Next2024pw");
		((EditText) pwd.findViewById(R.id.password_review_et)).setText("Next2024pw");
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
		assertEquals("http://www.company.example/contact/", web.getIntent().getStringExtra("url"));
	}

	@Test
	public void locationConsentIsSubmittedAndKept() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		More.tap(more, R.id.locate_agreement_confirm);
		ShadowToast.reset();
		More.tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("the answer", () -> AppRun.toast() != null);
		assertEquals("提交成功", AppRun.toast());
		assertEquals(1, Utils.getLocateConfirmResult(more));
		assertEquals(Integer.valueOf(1), server.area(HomeArea.class).consents.get("10001"));
		assertEquals("已同意授权使用位置服务", tapForToast(more, R.id.locate_agreement_confirm));
	}
}
