package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.NoSendAct;
import com.brilavia.model.Customer;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;

import java.util.List;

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

	/**
	 * Saves a visit without sending it: complete fills every picker and the remark, otherwise only
	 * the remark is set. Returning to the menu afterwards lets the next step find the menu's
	 * buttons on the group's current screen.
	 */
	private static Activity saveVisit(ActivityGroup group, String name, String phone, boolean complete) throws Exception {
		Activity visit = VisitTest.newVisit(group, name, phone);
		if (complete) {
			VisitTest.fill(visit, "来店", "看样机");
		} else {
			((EditText) visit.findViewById(R.id.visit_ps_et)).setText("电话询价");
		}
		Ui.click(visit.findViewById(R.id.visit_save_btn));
		// The save toast is awaited rather than read at once.
		AppRun.waitFor("saved", () -> "保存成功!".equals(AppRun.toast()));
		Ui.click(Ui.current(group).findViewById(R.id.returnbt)); // back from 创建项目 to the menu
		return visit;
	}

	private static String count(Activity screen) {
		return ((TextView) screen.findViewById(R.id.nosend_count_all_tv)).getText().toString();
	}

	@Test
	public void unsentItemsOpenSendAndDelete() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		// a customer and two visits kept on the phone only
		Ui.click(Ui.current(group).findViewById(R.id.message_addcus));
		Activity cust = Ui.next(Ui.current(group));
		((EditText) cust.findViewById(R.id.cunameet)).setText("赵六");
		((EditText) cust.findViewById(R.id.cuphoneet)).setText("13700009999");
		Ui.click(cust.findViewById(R.id.customer_save_btn));
		assertEquals("保存成功!", AppRun.toast());
		saveVisit(group, "李华工程", "13900002222", true);
		saveVisit(group, "王建国", "13800001111", false);

		// 未发送项 (the H5 version): a visit opens the H5 visit page, a customer AddCustomerAct
		Ui.click(Ui.current(group).findViewById(R.id.message_nosend));
		Activity nosend = Ui.current(group);
		ListView list = (ListView) nosend.findViewById(R.id.nosend_list);
		// Three items: the customer and both visits. Names are expected in reverse order of
		// saving, so the last-saved visit comes first.
		assertEquals("3", count(nosend));
		assertEquals(List.of("王建国", "李华工程", "赵六"), Ui.column(list, R.id.history_item_name_tv));
		// Row 1 is the complete visit; its url carries the unsent flag, a noSendId and the
		// customer name in URL-encoded form.
		Ui.tap(list, 1);
		String url = shadowOf(nosend).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.contains("pageName=CreateVisitMainView&unSend=1&noSendId="));
		assertTrue(url.contains("accountName=%E6%9D%8E%E5%8D%8E%E5%B7%A5%E7%A8%8B"));
		Ui.tap(list, 2);
		Bundle data = shadowOf(nosend).getNextStartedActivity().getBundleExtra("data_customer");
		assertEquals("赵六", ((Customer) data.getSerializable("customer")).getAccountName());
		// Row 0 is the incomplete visit; deleting just that row drops the count from 3 to 2.
		Ui.longPress(list, 0);
		Ui.click(AppRun.dialog().findViewById(R.id.rb_del_first)); // 删除当前选中信息
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("2", count(nosend));

		// NoSendAct (the native version, by intent): the customer opens in AddCustomerAct, the visit in AddVisitAct,
		// filled in, and is sent from there
		Activity old = Ui.open(group, "nosend", new Intent(group, NoSendAct.class));
		// After the deletion the native list holds only the complete visit and the customer.
		ListView oldList = (ListView) old.findViewById(R.id.nosend_list);
		assertEquals(List.of("李华工程", "赵六"), Ui.column(oldList, R.id.history_item_name_tv));
		Ui.tap(oldList, 1);
		data = shadowOf(old).getNextStartedActivity().getBundleExtra("data_customer");
		assertEquals("13700009999", ((Customer) data.getSerializable("customer")).getMobilePhone());
		// Row 0 opens the complete visit in AddVisitAct, prefilled with the customer and way of
		// visit saved earlier.
		Ui.tap(oldList, 0);
		Activity visit = Ui.next(old);
		assertEquals("李华工程", ((TextView) visit.findViewById(R.id.visit_name_btn)).getText().toString());
		assertEquals("来店", ((TextView) visit.findViewById(R.id.visit_way_bt)).getText().toString());
		Ui.click(visit.findViewById(R.id.visit_send_btn));
		Ui.click(AppRun.dialog().findViewById(R.id.ok)); // 确定此次拜访没有产生预购信息吗？
		AppRun.waitFor("sent", visit::isFinishing);
		// AddVisitAct's result is handed back to NoSendAct, after which the list must count only
		// the customer.
		Ui.result(old, visit);
		VisitArea.Visit sent = server.area(VisitArea.class).visits.get(server.area(VisitArea.class).visits.size() - 1);
		// The way chosen in saveVisit reaches the server as visitMode 2, together with the remark
		// typed there.
		assertEquals("李华工程|2|看样机", sent.customerName + "|" + sent.visitMode + "|" + sent.remark);
		assertEquals("1", count(old));
		Ui.longPress(oldList, 0);
		Ui.click(AppRun.dialog().findViewById(R.id.rb_del_second)); // 删除全部信息
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("0", count(old));
		// Deleting everything unsent removed the customer row, while the sent visit stays in the
		// table with SendFlag 1.
		assertEquals(List.of("李华工程|1"), Ui.db("select AccountName, SendFlag from t_Visit_mapp"));
		assertEquals(0, Ui.db("select * from t_CustomerInfo_mapp").size());
	}
}
