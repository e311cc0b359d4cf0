package com.brilavia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.HomeArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	private StandInServer server;
	private HomeArea home;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
		home = server.area(HomeArea.class);
		server.state.accountByLogin("10001").locateAgreementFlag = 0;
	}

	/** The answer is kept on the account (it comes back at each login): leave it as seeded for the other tests. */
	@After
	public void tearDown() {
		server.state.accountByLogin("10001").locateAgreementFlag = 0;
		home.consents.remove("10001");
	}

	private static boolean showing(String text) {
		Dialog d = AppRun.dialog();
		return d != null && d.isShowing() && String.join("|", AppRun.texts(d.getWindow().getDecorView())).contains(text);
	}

	/** Home asks for location consent: 拒绝 + 不再提示 is sent and kept, so signing in goes without a position; 更多 then agrees. */
	@Test
	public void refuseOnHomeThenAgreeInMore() throws Exception {
		Activity host = Home.host();
		assertTrue(showing("位置服务授权"));
		((CheckBox) AppRun.dialog().findViewById(R.id.chkbox_not_show_again)).setChecked(true);
		Home.tap(AppRun.dialog().findViewById(R.id.cancel));
		AppRun.waitFor("the answer sent", () -> "提交成功".equals(AppRun.toast()));
		assertEquals(Integer.valueOf(3), home.consents.get("10001"));
		assertEquals(3, Utils.getLocateConfirmResult(host));

		Home.tap(host.findViewById(R.id.btn_attend));
		assertTrue(showing("地点:位置服务未授权"));

		Activity more = AppRun.tab(host.getParent(), 3);
		Home.tap(more.findViewById(R.id.locate_agreement_confirm));
		assertTrue(showing("位置服务授权"));
		Home.tap(AppRun.dialog().findViewById(R.id.ok));
		AppRun.waitFor("the answer sent", () -> Integer.valueOf(1).equals(home.consents.get("10001")));
		AppRun.waitFor("kept", () -> Utils.getLocateConfirmResult(more) == 1);
	}
}
