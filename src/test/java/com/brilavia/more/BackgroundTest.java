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

import com.brilavia.AppRun;
import com.brilavia.activity.PopupPushActivity;
import com.brilavia.activity.TransferAct;
import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.standin.MoreArea;
import com.brilavia.standin.StandInServer;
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
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void heartbeatLogsInAgainWhenTheServerHasDroppedTheSession() throws Exception {
		AppRun.login("10001", "Sales#2024");
		String tag = ProtocolContanst.USER_TAG;
		server.state.accountByLogin("10001").tag = null;
		More.alarm("com.brilavia.receiver.HeartReceiver");
		AppRun.waitFor("the silent login", () -> !tag.equals(ProtocolContanst.USER_TAG));
		assertEquals(ProtocolContanst.USER_TAG, server.state.accountByLogin("10001").tag);
	}

	@Test
	public void heartbeatWarnsOfEvaluationsAboutToExpire() throws Exception {
		More.downloadEvaluations(More.moreTab("10001", "Sales#2024"));
		More.alarm("com.brilavia.receiver.HeartReceiver");
		AppRun.waitFor("the notice", () -> More.notice(10) != null);
		assertEquals("评估信息获取情况|存在将过期评估单，请留意。", More.notice(10));
		assertEquals(TransferAct.class.getName(), More.noticeTarget(10));
	}

	@Test
	public void pollingStoresWhatIsNewNotifiesAndAcknowledges() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		More.alarm("com.brilavia.receiver.PollingReceiver");
		AppRun.waitFor("the notices", () -> More.notice(2) != null && More.notice(3) != null && More.notice(4) != null
				&& More.notice(5) != null && More.notice(8) != null);
		assertEquals("上级指导|获取1条上级指导信息", More.notice(2).trim());
		assertEquals("简报|获取1条简报信息", More.notice(3).trim());
		assertEquals("最新主题|获取1条最新主题信息", More.notice(4).trim());
		assertEquals("未审批|获取1条未审批信息", More.notice(5).trim());
		assertEquals(TransferAct.class.getName(), More.noticeTarget(2));
		assertEquals("1", pref(main, "orderInfo"));
		assertEquals("1", pref(main, "reportInfo"));
		assertEquals("1", pref(main, "ThemeCount"));
		assertEquals("5003", pref(main, "shareCustCreatId"));
		assertEquals("1", pref(main, "unApprovalNumber"));
		AppRun.waitFor("the acknowledgement", () -> server.area(MoreArea.class).received.get("10001") != null
				&& server.area(MoreArea.class).received.get("10001").contains("3:9001"));
		assertTrue(server.area(MoreArea.class).received.get("10001").contains("2:7001"));
	}

	@Test
	public void aSecondPollWithNothingNewRaisesNoNotice() throws Exception {
		AppRun.login("10001", "Sales#2024");
		More.alarm("com.brilavia.receiver.PollingReceiver");
		AppRun.waitFor("the notices", () -> More.notice(5) != null && More.notice(3) != null);
		AppRun.waitFor("the acknowledgement", () -> server.area(MoreArea.class).received.get("10001") != null
				&& server.area(MoreArea.class).received.get("10001").contains("3:9001"));
		((android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		More.alarm("com.brilavia.receiver.PollingReceiver");
		Thread.sleep(1500);
		AppRun.waitFor("the second poll", () -> true);
		assertNull(More.notice(5));
		assertNull(More.notice(3));
	}

	@Test
	public void phoneGoingIdleIsRecorded() throws Exception {
		long before = ActivityContainerApp.getmPhoneIdleTime();
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppRun.waitFor("the receiver", () -> true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNotEquals(before, ActivityContainerApp.getmPhoneIdleTime());
	}

	@Test
	public void noticeTapsOpenTheLoginOnlyWhenNoMainScreenIsUp() throws Exception {
		Activity transfer = Robolectric.buildActivity(TransferAct.class).setup().get();
		assertEquals(LoginActV2.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(transfer.isFinishing());
		Activity popup = Robolectric.buildActivity(PopupPushActivity.class,
				new Intent().putExtra("title", "新消息").putExtra("summary", "有新的通知")).setup().get();
		assertEquals(LoginActV2.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		AppRun.login("10001", "Sales#2024");
		Activity again = Robolectric.buildActivity(TransferAct.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static String pref(Context c, String key) {
		return SharedPreUtils.getSharePre(c, "hcsShareData", key);
	}
}
