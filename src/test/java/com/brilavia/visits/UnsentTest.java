package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnsentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void unsentItemsOpenAndDelete() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		// a customer and a visit saved on the phone only
		Ui.click(Ui.current(group).findViewById(R.id.message_addcus));
		Activity cust = Ui.next(Ui.current(group));
		((EditText) cust.findViewById(R.id.cunameet)).setText("赵六");
		((EditText) cust.findViewById(R.id.cuphoneet)).setText("13700003333");
		Ui.click(cust.findViewById(R.id.customer_save_btn));
		System.out.println("CUST " + AppRun.toast());
		Activity visit = VisitTest.newVisit(group, "李明", "13900002222");
		Ui.pick(visit.findViewById(R.id.visit_way_bt), "电话");
		((EditText) visit.findViewById(R.id.visit_ps_et)).setText("电话询价");
		Ui.click(visit.findViewById(R.id.visit_save_btn));
		AppRun.waitFor("saved", () -> "保存成功!".equals(AppRun.toast()));
		Ui.click(Ui.current(group).findViewById(R.id.returnbt));
		Ui.click(Ui.current(group).findViewById(R.id.message_nosend));
		Activity nosend = Ui.current(group);
		ListView list = (ListView) nosend.findViewById(R.id.nosend_list);
		System.out.println("NOSEND " + ((TextView) nosend.findViewById(R.id.nosend_count_all_tv)).getText() + " " + AppRun.texts(list));
		Ui.tap(list, 0);
		Intent web = shadowOf(nosend).getNextStartedActivity();
		System.out.println("WEB " + web + " " + web.getStringExtra("url"));
		Ui.tap(list, 1);
		Intent edit = shadowOf(nosend).getNextStartedActivity();
		System.out.println("EDIT " + edit);
		Ui.longPress(list, 0);
		Ui.click(AppRun.dialog().findViewById(R.id.rb_del_first));
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		System.out.println("NOSEND " + ((TextView) nosend.findViewById(R.id.nosend_count_all_tv)).getText() + " " + AppRun.texts(list));
		System.out.println("DB " + Ui.db("select AccountName, SendFlag from t_Visit_mapp") + Ui.db("select AccountName, SendFlag from t_CustomerInfo_mapp"));
	}
}
