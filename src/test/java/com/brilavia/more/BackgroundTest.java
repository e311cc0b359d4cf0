package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.PopupPushActivity;
import com.brilavia.activity.TransferAct;
import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.HomeArea;
import com.brilavia.standin.MoreArea;
import com.brilavia.standin.QueryArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;
import com.brilavia.utils.common.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarms' services (heartbeat, polling), the phone-state receiver and the notification trampolines. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Server returned by AppRun.install; the tests edit its records through state and area(...) to
	 * shape what the app receives.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void heartbeatLogsInAgainWhenTheServerHasDroppedTheSession() throws Exception {
		// The login stores the session tag in the static ProtocolContanst.USER_TAG, so the tag is
		// captured first and the wait can tell when a new login has replaced it.
		AppRun.login("10001", "Sales#2024");
		String tag = ProtocolContanst.USER_TAG;
		// Clearing the tag on the server's account makes the server act as if the session had been
		// dropped.
		server.state.accountByLogin("10001").tag = null;
		More.alarm("com.brilavia.receiver.HeartReceiver");
		// The wait ends as soon as the app's tag changes; the assert then requires that the server
		// stored this same new tag.
		AppRun.waitFor("the silent login", () -> !tag.equals(ProtocolContanst.USER_TAG));
		assertEquals(ProtocolContanst.USER_TAG, server.state.accountByLogin("10001").tag);
	}

	@Test
	public void heartbeatWarnsOfEvaluationsAboutToExpire() throws Exception {
		// The evaluation is dated 19 days back and delegated to 10001; the finally takes it off
		// the server again even if the download fails.
		EvaluationArea.Evaluation delegated = More.delegatedTo10001(server);
		try {
			More.downloadEvaluations(More.moreTab("10001", "Sales#2024"));
		} finally {
			More.remove(server, delegated);
		}
		More.alarm("com.brilavia.receiver.HeartReceiver");
		// Id 10 is the expiry warning; More.notice formats a notification as "title|text", so the
		// expected string joins both parts with "|".
		AppRun.waitFor("the notice", () -> More.notice(10) != null);
		assertEquals("评估信息获取情况|存在将过期评估单，请留意。", More.notice(10));
		assertEquals(TransferAct.class.getName(), More.noticeTarget(10));
	}

	@Test
	public void pollingStoresWhatIsNewNotifiesAndAcknowledges() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		// Without this, items that earlier tests already acknowledged for 10001 would not be sent
		// again and some notices would never appear.
		newPhone();
		VisitArea.Visit visit = server.area(VisitArea.class).visit(5001);
		// A reply on visit 5001 makes one guidance item pending; the finally removes the reply so
		// the visit is left as seeded.
		visit.reply = "带上报价再去一次";
		visit.replyDate = "2024-05-07 09:00:00";
		try {
			More.alarm("com.brilavia.receiver.PollingReceiver");
			// Ids 2 to 5 are guidance, bulletins, new themes and unapproved items; the wait needs
			// all four before it reads any of them.
			AppRun.waitFor("the notices", () -> More.notice(2) != null && More.notice(3) != null && More.notice(4) != null
					&& More.notice(5) != null);
			// Acknowledged keys take the form "category:id": "2:5001" pairs guidance id 2 with
			// visit 5001, and the minister test below counts "3:" keys against bulletins.
			AppRun.waitFor("the acknowledgement", () -> server.area(MoreArea.class).received.get("10001") != null
					&& server.area(MoreArea.class).received.get("10001").contains("2:5001"));
		} finally {
			visit.reply = null;
			visit.replyDate = null;
		}
		// The texts are trimmed before comparing. The later expected counts come from the server's
		// own data, not fixed numbers.
		assertEquals("上级指导|获取1条上级指导信息", More.notice(2).trim());
		int bulletins = 0;
		for (QueryArea.Bulletin b : server.area(QueryArea.class).bulletins) {
			bulletins += "10001".equals(b.userId) ? 1 : 0;
		}
		int themes = 0;
		// Themes count only when someone other than 10001 owns them; with four themes of which
		// 10001 owns one, themes is 3 and the notice reads 获取3条最新主题信息.
		for (HomeArea.Theme t : server.area(HomeArea.class).data.themes) {
			themes += "10001".equals(t.ownerId) ? 0 : 1;
		}
		assertEquals("简报|获取" + bulletins + "条简报信息", More.notice(3).trim());
		assertEquals("最新主题|获取" + themes + "条最新主题信息", More.notice(4).trim());
		int inApproval = 0;
		for (EvaluationArea.Evaluation e : server.area(EvaluationArea.class).evaluations) {
			inApproval += "10001".equals(e.createUserCode) && e.writeLocked == EvaluationArea.IN_APPROVAL ? 1 : 0;
		}
		assertEquals("未审批|获取" + inApproval + "条未审批信息", More.notice(5).trim());
		assertEquals(TransferAct.class.getName(), More.noticeTarget(2));
		// Polling also records flags and counts in the "hcsShareData" preferences; shareCustTime
		// is 19 characters long, the same length as "2024-05-07 09:00:00".
		assertEquals("1", pref(main, "orderInfo"));
		assertEquals("1", pref(main, "reportInfo"));
		assertEquals(String.valueOf(themes), pref(main, "ThemeCount"));
		assertEquals(String.valueOf(inApproval), pref(main, "unApprovalNumber"));
		assertEquals(19, pref(main, "shareCustTime").length());
		// The superior's reply must be stored in the local visit row as well as shown in the
		// notice.
		assertEquals(1, More.count(main, "select count(*) from t_Visit_mapp where CreateId = 5001 and SuperiorReply = '带上报价再去一次'"));
	}

	@Test
	public void aSecondPollWithNothingNewRaisesNoNotice() throws Exception {
		AppRun.login("10001", "Sales#2024");
		newPhone();
		More.alarm("com.brilavia.receiver.PollingReceiver");
		// This first poll delivers whatever is pending, so the second poll has nothing new to
		// bring.
		AppRun.waitFor("the notices", () -> More.notice(5) != null && More.notice(3) != null);
		AppRun.waitFor("the acknowledgement", () -> server.area(MoreArea.class).received.get("10001") != null
				&& !server.area(MoreArea.class).received.get("10001").isEmpty());
		((android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		More.alarm("com.brilavia.receiver.PollingReceiver");
		// The sleep and the always-true wait give the second poll's background work time to finish
		// before the null checks.
		Thread.sleep(1500);
		AppRun.waitFor("the second poll", () -> true);
		assertNull(More.notice(5));
		assertNull(More.notice(3));
	}

	@Test
	public void ministerPollingBringsTheOthersBulletins() throws Exception {
		AppRun.login("10003", "Min#2024");
		// Forgetting 10003's acknowledgements makes every bulletin for that account pending.
		server.area(MoreArea.class).received.remove("10003");
		int n = 0;
		for (QueryArea.Bulletin b : server.area(QueryArea.class).bulletins) {
			n += b.type == 1 ? 1 : 0; // the departments' bulletins, from the managers
		}
		final int others = n;
		More.alarm("com.brilavia.receiver.PollingReceiver");
		AppRun.waitFor("the notice", () -> More.notice(3) != null);
		assertEquals("简报|获取" + others + "条简报信息", More.notice(3).trim());
		// The number of acknowledged "3:" keys must equal the type-1 bulletin count that the
		// notice reports.
		AppRun.waitFor("the acknowledgement", () -> server.area(MoreArea.class).received.get("10003") != null
				&& server.area(MoreArea.class).received.get("10003").stream().filter(k -> k.startsWith("3:"))
						.count() == others);
	}

	@Test
	public void phoneGoingIdleIsRecorded() throws Exception {
		// The idle time is held statically on ActivityContainerApp, so the value before the
		// broadcast is the baseline to compare against.
		long before = ActivityContainerApp.getmPhoneIdleTime();
		Context app = RuntimeEnvironment.getApplication();
		// The broadcast goes first so that the receiver has run before the shadow TelephonyManager
		// reports the idle call state.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppRun.waitFor("the receiver", () -> true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNotEquals(before, ActivityContainerApp.getmPhoneIdleTime());
	}

	@Test
	public void noticeTapsOpenTheLoginOnlyWhenNoMainScreenIsUp() throws Exception {
		// With no main screen up, TransferAct forwards to LoginActV2 and finishes, and
		// PopupPushActivity, given a title and a summary, forwards there as well.
		Activity transfer = Robolectric.buildActivity(TransferAct.class).setup().get();
		assertEquals(LoginActV2.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(transfer.isFinishing());
		Activity popup = Robolectric.buildActivity(PopupPushActivity.class,
				new Intent().putExtra("title", "新消息").putExtra("summary", "有新的通知")).setup().get();
		assertEquals(LoginActV2.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		Activity main = AppRun.login("10001", "Sales#2024");
		Activity again = Robolectric.buildActivity(TransferAct.class).setup().get();
		// Once a login has brought up the main screen, TransferAct starts nothing further.
		assertNull(shadowOf(again).getNextStartedActivity());
		// after the user quits the main screen, a tap opens the login again
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key opens a quit dialog, and its ok button confirms the quit.
		More.tap(AppRun.dialog().findViewById(R.id.ok));
		Activity later = Robolectric.buildActivity(TransferAct.class).setup().get();
		assertEquals(LoginActV2.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	/** This phone has not received anything yet: what earlier tests received for 10001 is pending again. */
	private void newPhone() {
		// received maps an account to the keys it has acknowledged, so dropping the entry puts
		// every item back to pending.
		server.area(MoreArea.class).received.remove("10001");
	}

	/**
	 * Reads a key from the "hcsShareData" preference file through the app's own helper.
	 */
	private static String pref(Context c, String key) {
		return SharedPreUtils.getSharePre(c, "hcsShareData", key);
	}
}
