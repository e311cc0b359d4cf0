/*
 * Tests adding a machine or a related person to a customer the account already holds. openFor logs
 * in, gives the account two held customers, and opens the update screen as the current child of
 * the message tab's group. It then clicks the given button and picks the customer: a name is typed
 * into the customer list and its first row is taken. Each test fills the returned screen, saves,
 * and reads the last record in the server's CustomerArea.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** UpdataProgramAct's 追加保有机器 (AddKeepMachineAct, 1020) and 追加关系人 (AddPeopleAct, 1022) for a held customer. */
@RunWith(RobolectricTestRunner.class)
public class AddToCustomerTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// A new install per test, so the server's lists hold only the seeded records when each
		// test begins.
		server = AppRun.install();
	}

	/** Opens the UpdataProgramAct button's screen and picks the customer from CustomerListAct. */
	private Activity openFor(int button, String customer) throws Exception {
		Activity main = AppRun.login("10001", "Sales#2024");
		Screens.held(main, "2023-05-10"); // 5001 and 5002
		Activity msg = Screens.messageAct(main);
		AppRun.click(msg.findViewById(R.id.message_update));
		// The update screen replaces the message screen inside the parent ActivityGroup, so it is
		// read from the group's manager.
		Activity updata = ((ActivityGroup) msg.getParent()).getLocalActivityManager().getCurrentActivity();
		AppRun.click(updata.findViewById(button));
		Activity screen = AppRun.next(updata);
		AppRun.click(screen.findViewById(R.id.visit_name_btn));
		Activity list = AppRun.next(screen);
		ListView rows = (ListView) list.findViewById(R.id.lst_personal_info);
		// Both held customers must be listed before the name filter is typed.
		AppRun.waitFor("the customer list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		Screens.type(list, R.id.txt_name, customer);
		// The pause lets the filter apply, so row 0 is the customer matching the typed name.
		Screens.pause();
		rows.performItemClick(null, 0, 0);
		// Returning the list's result fills the chosen customer into the screen that opened it.
		Screens.returnResult(screen, list);
		return screen;
	}

	@Test
	public void addMachineToCustomer() throws Exception {
		Activity add = openFor(R.id.message_addkeepmachine, "王");
		// The machine screen runs its own check, which must pass before the save sends.
		AppRun.click(add.findViewById(R.id.check_imgbtn));
		AppRun.waitFor("the check", () -> "验证通过,可以创建!".equals(AppRun.toast()));
		Screens.pick(add, R.id.kpconbt1, "迷你挖掘机");
		Screens.pick(add, R.id.kpconbt2, "久保田");
		Screens.type(add, R.id.kpconbt3, "U30");
		Screens.pick(add, R.id.kpconbt4, "5t");
		Screens.pick(add, R.id.kpconbt5, "2022");
		AppRun.click(add.findViewById(R.id.kpsave));
		AppRun.waitFor("the send", () -> add.isFinishing());
		assertEquals("追加成功!", AppRun.toast());
		CustomerArea area = server.area(CustomerArea.class);
		CustomerArea.Machine m = area.machines.get(area.machines.size() - 1);
		// Typing "王" picks customer 5001; the picked 久保田 arrives as brand code 6.
		assertEquals(5001, m.customerId);
		assertEquals("U30", m.models);
		assertEquals(6, m.brand);
	}

	@Test
	public void addKeyPersonReplacingTheOld() throws Exception {
		Activity add = openFor(R.id.message_addpeople, "王");
		Screens.type(add, R.id.apconbt1, "王大明");
		Screens.pick(add, R.id.apconbt2, "同事");
		Screens.type(add, R.id.apconbt3, "13800001119");
		// Ticking key user on a customer that already has a key person brings up a confirmation
		// naming both people.
		AppRun.click(add.findViewById(R.id.chkbox_key_user));
		AppRun.click(add.findViewById(R.id.apsave));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前客户的唯一关键人为“王小明”，确定更换为“王大明”？",
				org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
		// Confirming sends the new person as key.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the send", () -> add.isFinishing());
		assertEquals("追加成功!", AppRun.toast());
		CustomerArea area = server.area(CustomerArea.class);
		CustomerArea.Relation r = area.relations.get(area.relations.size() - 1);
		assertEquals("王大明", r.name);
		assertEquals(1, r.isKey);
		// The earlier key person at index 0 loses its flag, so the customer is left with a single
		// key person.
		assertEquals(0, area.relations.get(0).isKey);
	}
}
