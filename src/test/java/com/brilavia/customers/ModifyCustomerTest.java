/*
 * Tests the modify path reached from the update screen. customerList logs in, holds customers 5001
 * and 5002, and opens the customer list. detailOf narrows that list by name to one row and opens
 * its detail. Tests then change the customer, one of its machines or one of its related people,
 * and check both the server's CustomerArea and the local CustomerService. Two tests alter server
 * state between saves to show that a refused change can be sent again from the same screen. A last
 * test deletes a customer from the phone only.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyCustomerTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// A new install per test, so the edits made in one test do not carry into the next.
		server = AppRun.install();
	}

	/** UpdataProgramAct → CustomerListAct, holding two customers. */
	private Activity customerList() throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		Screens.held(main, "2023-05-10"); // 5001 and 5002
		Activity msg = Screens.messageAct(main);
		AppRun.click(msg.findViewById(R.id.message_update));
		Activity updata = ((ActivityGroup) msg.getParent()).getLocalActivityManager().getCurrentActivity();
		AppRun.click(updata.findViewById(R.id.message_modifycus));
		Activity list = AppRun.next(updata);
		ListView rows = (ListView) list.findViewById(R.id.lst_personal_info);
		// Both held customers must be listed before the list is used.
		AppRun.waitFor("the customer list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		return list;
	}

	/** The customer found by a search in CustomerListAct, in CustomerDetailAct, which refreshes its machines and people (1034, 1035). */
	private Activity detailOf(String name) throws Exception {
		Activity list = customerList();
		ListView rows = (ListView) list.findViewById(R.id.lst_personal_info);
		Screens.type(list, R.id.txt_name, name);
		// The filter must leave exactly one row, so row 0 is the named customer.
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Activity detail = AppRun.next(list);
		Screens.idle();
		return detail;
	}

	@Test
	public void modifyAndSendCustomer() throws Exception {
		Activity detail = detailOf("王");
		assertEquals("王建国", ((TextView) detail.findViewById(R.id.customer_buy_name_tv2)).getText().toString());
		AppRun.click(detail.findViewById(R.id.modify_btn));
		Activity modify = AppRun.next(detail);
		// Saving with no change is refused with a toast and sends nothing; only after the address
		// changes does the save send.
		AppRun.click(modify.findViewById(R.id.kpsave));
		assertEquals("数据未改变,不做修改", AppRun.toast());
		Screens.type(modify, R.id.cuaddet, "中山路2号");
		AppRun.click(modify.findViewById(R.id.kpsave));
		AppRun.waitFor("the send", () -> modify.isFinishing());
		// The new address reaches both the server's record and the phone's copy of customer 5001.
		assertEquals("中山路2号", server.area(CustomerArea.class).customer(5001).address);
		assertEquals("中山路2号", new CustomerService(modify).getCustomerById(5001).getAddress14());
		// Returning the modify screen's result also finishes the detail screen.
		Screens.returnResult(detail, modify);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void modifyMachineOfCustomer() throws Exception {
		Activity detail = detailOf("李");
		AppRun.click(detail.findViewById(R.id.modify_machine_tv));
		Activity machines = AppRun.next(detail);
		ListView rows = (ListView) machines.findViewById(R.id.keepmachine_list);
		// 李's first machine row shows model U55, brand 久保田 and year 2021; it is index 1 in the
		// server's machine list.
		assertEquals("[机种, U55, 品牌, 久保田, 购买时间, 2021]", AppRun.texts(rows.getAdapter().getView(0, null, rows)).toString());
		rows.performItemClick(null, 0, 0);
		Activity machine = AppRun.next(machines);
		Screens.type(machine, R.id.kpconbt3, "ZX60");
		AppRun.click(machine.findViewById(R.id.kpsave));
		AppRun.waitFor("the send", () -> machine.isFinishing());
		assertEquals("修改成功", AppRun.toast());
		assertEquals("ZX60", server.area(CustomerArea.class).machines.get(1).models);
	}

	@Test
	public void machineChangeRefusedOnceIsSentAgain() throws Exception {
		Activity detail = detailOf("李");
		AppRun.click(detail.findViewById(R.id.modify_machine_tv));
		Activity machines = AppRun.next(detail);
		((ListView) machines.findViewById(R.id.keepmachine_list)).performItemClick(null, 0, 0);
		Activity machine = AppRun.next(machines);
		CustomerArea.Machine held = server.area(CustomerArea.class).machines.get(1);
		held.delFlag = 1; // the server misses the machine this time: "FB-保有机不存在"
		Screens.type(machine, R.id.kpconbt3, "ZX60");
		AppRun.click(machine.findViewById(R.id.kpsave));
		AppRun.waitFor("the refusal", () -> "修改失败".equals(AppRun.toast()));
		// The refused screen stays open, so the flag is restored and the same save button sends
		// the change again.
		held.delFlag = 0;
		AppRun.click(machine.findViewById(R.id.kpsave));
		AppRun.waitFor("the send", () -> machine.isFinishing());
		assertEquals("ZX60", held.models);
	}

	@Test
	public void modifyRelatedPerson() throws Exception {
		Activity detail = detailOf("王");
		AppRun.click(detail.findViewById(R.id.modify_people_tv));
		Activity people = AppRun.next(detail);
		ListView rows = (ListView) people.findViewById(R.id.people_list);
		assertTrue(AppRun.texts(rows.getAdapter().getView(0, null, rows)).contains("王小明"));
		rows.performItemClick(null, 0, 0);
		Activity person = AppRun.next(people);
		Screens.type(person, R.id.apconbt3, "13800001113");
		AppRun.click(person.findViewById(R.id.apsave));
		AppRun.waitFor("the send", () -> person.isFinishing());
		assertEquals("修改成功", AppRun.toast());
		assertEquals("13800001113", server.area(CustomerArea.class).relations.get(0).phone);
	}

	@Test
	public void relatedPersonChangeRefusedOnceIsSentAgain() throws Exception {
		Activity detail = detailOf("王");
		AppRun.click(detail.findViewById(R.id.modify_people_tv));
		Activity people = AppRun.next(detail);
		((ListView) people.findViewById(R.id.people_list)).performItemClick(null, 0, 0);
		Activity person = AppRun.next(people);
		List<CustomerArea.Relation> relations = server.area(CustomerArea.class).relations;
		CustomerArea.Relation held = relations.remove(0); // the server misses the person this time: "FB-关系人不存在"
		Screens.type(person, R.id.apconbt3, "13800001113");
		AppRun.click(person.findViewById(R.id.apsave));
		AppRun.waitFor("the refusal", () -> "修改失败".equals(AppRun.toast()));
		// The person is put back at index 0, so the resend finds the same relation.
		relations.add(0, held);
		AppRun.click(person.findViewById(R.id.apsave));
		AppRun.waitFor("the send", () -> person.isFinishing());
		assertEquals("13800001113", held.phone);
	}

	@Test
	public void deleteTheSelectedCustomerFromThePhone() throws Exception {
		Activity list = customerList();
		ListView rows = (ListView) list.findViewById(R.id.lst_personal_info);
		// The long-click listener is called directly for position 0, which opens the delete
		// dialog.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		Dialog del = AppRun.dialog();
		AppRun.click(del.findViewById(R.id.rb_del_first));
		AppRun.click(del.findViewById(R.id.ok));
		// Row 0 was customer 5002: confirming with rb_del_first removes it from both the adapter
		// and the phone database, leaving 5001.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(null, new CustomerService(list).getCustomerById(5002));
		assertEquals("王建国", new CustomerService(list).getCustomerById(5001).getAccountName());
	}
}
