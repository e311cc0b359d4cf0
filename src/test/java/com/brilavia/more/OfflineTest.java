/*
 * Checks the screen an offline login opens once data has been downloaded. The test first downloads
 * evaluations, including one delegated to 10001, while the server is reachable. offlineLogin then
 * points ProtocolContanst.URL at an address on the local host, which the javadoc above it calls
 * out of reach. It logs in, waits for the dialog offering offline work, accepts it and returns the
 * editor it opens. The test checks the delegated-count badge against the local database and the
 * screens the editor's entries start.
 */
package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateSelectCustAct;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline editor that an offline business login opens. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/** The login again with the server out of reach, taking the offer to edit offline. */
	static Activity offlineLogin(String account, String password) throws Exception {
		// URL is static, so it is swapped for this login only and restored in finally for later
		// tests.
		String url = ProtocolContanst.URL;
		ProtocolContanst.URL = "http://127.0.0.1:9/MobileMarket2.0/servlet/HCSMobileAppMachine?userTag=";
		try {
			Activity login = AppRun.loginScreen();
			AppRun.typeLogin(login, account, password);
			// Other dialogs may show first, so the wait looks for the one whose message contains
			// 离线.
			AppRun.waitFor("the offline offer", () -> AppRun.dialog() != null && AppRun.dialog().isShowing()
					&& AppRun.dialog().findViewById(R.id.dialog_message) != null
					&& ((TextView) AppRun.dialog().findViewById(R.id.dialog_message)).getText().toString().contains("离线"));
			More.tap(AppRun.dialog().findViewById(R.id.ok));
			return AppRun.next(login);
		} finally {
			ProtocolContanst.URL = url;
		}
	}

	/**
	 * Taps a view and returns the class name of the activity the tap started.
	 */
	private static String started(Activity a, int id) {
		More.tap(a, id);
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	@Test
	public void offlineEditorOffersCustomersEvaluationsAndTheDelegatedOnes() throws Exception {
		EvaluationArea.Evaluation delegated = More.delegatedTo10001(server);
		try {
			More.downloadEvaluations(More.moreTab("10001", "Sales#2024"));
		} finally {
			More.remove(server, delegated);
		}
		Activity offline = offlineLogin("10001", "Sales#2024");
		assertTrue(offline instanceof OfflineEditorAct);
		TextView badge = (TextView) offline.findViewById(R.id.tv_count_delegated);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Rows delegated to 10001 with Write_Locked '0'; the downloaded evaluation makes at least
		// one, and the badge shows the exact count.
		int delegatedHere = More.count(offline, "select count(*) from t_evaluate where Delegate_UserCode = '10001' and Write_Locked = '0'");
		assertTrue(delegatedHere >= 1);
		assertEquals(String.valueOf(delegatedHere), badge.getText().toString());
		More.tap(offline, R.id.message_addcus);
		Intent add = shadowOf(offline).getNextStartedActivity();
		assertEquals(AddCustomerAct.class.getName(), add.getComponent().getClassName());
		// The add-customer screen is told to work offline through isOffLine = 1.
		assertEquals(1, add.getIntExtra("isOffLine", 0));
		assertEquals(EvaluateSelectCustAct.class.getName(), started(offline, R.id.evaluate_add_bt));
		assertEquals(BeCommissionedEvaluateListAct.class.getName(), started(offline, R.id.evaluate_delegated_bt));
	}
}
