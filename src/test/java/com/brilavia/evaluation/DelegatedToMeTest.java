package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.standin.EvaluationArea;
import com.brilavia.standin.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelegatedToMeTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void openAnEvaluationDelegatedToMe() throws Exception {
		Activity main = Eva.login("10001", "Sales#2024");
		Eva.synced(main, server.area(EvaluationArea.class).find("e0000000000000000000000000000005"));
		Activity menu = Eva.oldMachineMenu(main);
		assertEquals("1", ((TextView) menu.findViewById(R.id.textv_count_becommissioned)).getText().toString());
		Eva.tap(menu, R.id.evaluate_agent_btn);
		Activity list = AppRun.next(menu);
		ListView lv = (ListView) list.findViewById(R.id.listv_evaluate_becommissioned);
		assertTrue(AppRun.texts(lv).containsAll(Arrays.asList("孔令辉", "待评估", "李强", "日立建机", "ZX210")));
		Eva.tapRow(lv, "孔令辉");
		Activity edit = AppRun.next(list);
		assertTrue(AppRun.texts(edit.getWindow().getDecorView()).contains("未提交评估单"));

		// the offline editor offers the same list
		Activity offline = Robolectric.buildActivity(OfflineEditorAct.class).setup().get();
		Eva.tap(offline, R.id.evaluate_delegated_bt);
		assertTrue(AppRun.next(offline) instanceof BeCommissionedEvaluateListAct);
	}
}
