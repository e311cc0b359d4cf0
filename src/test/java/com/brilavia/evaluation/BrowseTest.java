/*
 * Browses an evaluation the salesman submitted. After Eva.synced with the server record, the test
 * goes from the old-machine menu through management and browse to the list, then opens the detail,
 * its AWS web page and its history.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void browseASubmittedEvaluationBasicAwsAndHistory() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		Eva.synced(main, server.area(EvaluationArea.class).find("e0000000000000000000000000000001"));
		Activity menu = Eva.oldMachineMenu(main);
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		Eva.tap(mgr, R.id.evaluate_browse);
		Activity list = AppRun.next(mgr);
		ListView lv = (ListView) list.findViewById(R.id.lv_see_evaluate);
		// subList(3, 9) skips the window's first three texts and takes the total followed by the
		// row's five fields.
		assertEquals(Arrays.asList("共1条", "MA2412010001", "审核中", "王建华", "以旧换新", "日立 ZX200"),
				AppRun.texts(list.getWindow().getDecorView()).subList(3, 9));
		Eva.tapRow(lv, "MA2412010001");
		Activity detail = AppRun.next(list);
		View page = detail.getWindow().getDecorView();
		// The detail fills in after it opens, so one value is awaited before the fuller check.
		AppRun.waitFor("the detail", () -> AppRun.texts(page).contains("王建华"));
		assertTrue(AppRun.texts(page).containsAll(Arrays.asList("王建华", "油压挖掘机", "日立", "20t", "350000.0")));
		Eva.tap(detail, R.id.Detail_aws);
		android.webkit.WebView aws = (android.webkit.WebView) detail.findViewById(R.id.AWS_webv);
		// The AWS tab loads a web page whose URL ends with the sso path and the machine number and
		// user parameters.
		assertTrue(shadowOf(aws).getLastLoadedUrl().endsWith("detail/sso/?machine_no=MA2412010001&user_id=shjx&user_pass=aws-shjx"));
		Eva.tap(detail, R.id.Detail_record);
		// The record tab adds the audit history to the same window: the reviewer, the returned
		// result and the reason.
		assertTrue(AppRun.texts(page).containsAll(Arrays.asList("李强", "退回", "请补拍小时表")));
	}
}
