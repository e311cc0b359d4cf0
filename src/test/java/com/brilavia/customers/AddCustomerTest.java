/*
 * Covers creating a customer from the message tab: filling the form, taking a contact from the
 * phone book, the duplicate check, adding a machine and a related person, sending, saving a draft,
 * deleting a machine, and the offline editor. AppRun.next returns the activity a click started.
 * Screens helpers type into text boxes, pick from lists, and hand a child screen's result back
 * with returnResult. After a send, the tests read the server's CustomerArea and the phone's
 * CustomerService to tie server ids to local rows.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.PhoneBook;
import com.brilavia.R;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.Customer;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// A new install before each test, so every test starts with the same held data.
		server = AppRun.install();
	}

	@Test
	public void addCheckAndSendCustomerWithMachineAndPerson() throws Exception {
		// messageAct logs in with these credentials and returns the message list screen.
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(msg);
		// Lets the new screen finish its start-up work before the test uses it.
		Screens.idle();
		// Registers a contacts provider with one entry, so the picker lists exactly one row; the
		// number includes spaces.
		PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).add("周建军", "136 1234 5678");
		AppRun.click(add.findViewById(R.id.customer_name_imgbtn));
		Activity contacts = AppRun.next(add);
		AppRun.click(contacts.findViewById(R.id.change_btn));
		ListView rows = (ListView) contacts.findViewById(R.id.lst_personal_info);
		// The contacts load after the change button is clicked, so the test waits for the single
		// row.
		AppRun.waitFor("the phone's contacts", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		// Hands the picker's result back to the add screen, which fills in the name and phone.
		Screens.returnResult(add, contacts);
		// The spaces are dropped: "136 1234 5678" becomes "13612345678".
		assertEquals("13612345678", ((TextView) add.findViewById(R.id.cuphoneet)).getText().toString());
		AppRun.click(add.findViewById(R.id.buy_check_imgbtn));
		// The toast reports that no such customer exists, so it can be created.
		AppRun.waitFor("the duplicate check", () -> "客户不存在,可以创建!".equals(AppRun.toast()));
		Screens.pick(add, R.id.cuprobt, "江苏省");
		Screens.pick(add, R.id.cucitbt, "南京市");
		Screens.pick(add, R.id.cuarebt, "鼓楼区");
		Screens.type(add, R.id.cuaddet, "湖南路10号");
		Screens.pick(add, R.id.cunewoldbt, "企业");
		Screens.pick(add, R.id.cucutypebt, "直接用户");
		Screens.pick(add, R.id.cumainbt, "市政工程");
		Screens.pick(add, R.id.cuyearet, "2016");

		addMachine(add); // 小松 PC210

		AppRun.click(add.findViewById(R.id.cupeobt));
		AppRun.click(add.findViewById(R.id.cuapbt1));
		Activity ap = AppRun.next(add);
		Screens.type(ap, R.id.apconbt1, "周小军");
		Screens.pick(ap, R.id.apconbt2, "家属");
		Screens.type(ap, R.id.apconbt3, "13612345679");
		AppRun.click(ap.findViewById(R.id.chkbox_key_user));
		AppRun.click(ap.findViewById(R.id.apsave));
		Screens.returnResult(add, ap);

		AppRun.click(add.findViewById(R.id.customer_send_btn));
		// The send completes after the click, and the screen finishes only on success.
		AppRun.waitFor("the send", () -> add.isFinishing());
		assertEquals("客户信息发送成功!", AppRun.toast());
		CustomerArea area = server.area(CustomerArea.class);
		// The customer is found by name because the server's list also holds customers seeded
		// before this test.
		CustomerArea.Customer sent = area.customers.stream().filter(c -> c.name.equals("周建军")).findFirst().get();
		assertEquals("10001", sent.owner);
		assertEquals("鼓楼区", sent.county);
		// The last machine and the last relation are the ones this send added.
		CustomerArea.Machine m = area.machines.get(area.machines.size() - 1);
		assertEquals(sent.createId, m.customerId);
		assertEquals("PC210", m.models);
		// 小松 arrives at the server as brand code 2 (AddToCustomerTest shows 久保田 as 6).
		assertEquals(2, m.brand);
		CustomerArea.Relation r = area.relations.get(area.relations.size() - 1);
		assertEquals("周小军", r.name);
		assertEquals(1, r.isKey);
		// stored on the phone as sent, under the server's id and sort key
		Customer local = new CustomerService(add).getCustomerList("周", "10001").get(0);
		assertEquals(sent.createId, local.getCreateId());
		assertEquals("ZHOUJIANJUN", local.getSortKey());
	}

	@Test
	public void duplicateCheckNamesTheOtherChargerOrRefusesAKnownPhone() throws Exception {
		// Two checks on one screen: a name and phone held by another charger in the same agency
		// yield a toast naming the main charger, and a phone already held is refused.
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(msg);
		Screens.idle();
		Screens.type(add, R.id.cunameet, "赵氏土方");
		Screens.type(add, R.id.cuphoneet, "13700003333");
		AppRun.click(add.findViewById(R.id.buy_check_imgbtn));
		AppRun.waitFor("the duplicate check", () -> "所在代理店已创建相关的客户信息!\n主担当:赵磊".equals(AppRun.toast()));
		Screens.type(add, R.id.cunameet, "王建");
		Screens.type(add, R.id.cuphoneet, "13800001111");
		AppRun.click(add.findViewById(R.id.buy_check_imgbtn));
		AppRun.waitFor("the duplicate check", () -> "已建立此电话号码的客户，不能重复创建！".equals(AppRun.toast()));
	}

	@Test
	public void addressWithACommaAndATrailingSpaceLosesTheComma() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(msg);
		Screens.idle();
		Screens.type(add, R.id.cuaddet, "湖南路10号, 3楼 ");
		// The comma is dropped and the trailing space trimmed: "湖南路10号, 3楼 " becomes "湖南路10号 3楼".
		assertEquals("湖南路10号 3楼", ((TextView) add.findViewById(R.id.cuaddet)).getText().toString());
	}

	@Test
	public void sendRefusesAnEmptyAddressAndSaveKeepsTheDraft() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addproject));
		// The add-project screen replaces the message screen inside the parent ActivityGroup, so
		// it is read as the group's current child.
		Activity project = ((ActivityGroup) msg.getParent()).getLocalActivityManager().getCurrentActivity();
		AppRun.click(project.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(project);
		Screens.idle();
		Screens.type(add, R.id.cunameet, "孙立");
		Screens.type(add, R.id.cuphoneet, "13512340000");
		// The server's customer count is taken before the send, so the test can show that neither
		// the refused send nor the save reached it.
		int held = server.area(CustomerArea.class).customers.size();
		AppRun.click(add.findViewById(R.id.customer_send_btn));
		assertEquals("请选择省!", AppRun.toast()); // a fresh install has no last location to start from
		AppRun.click(add.findViewById(R.id.customer_save_btn));
		assertEquals("保存成功!", AppRun.toast());
		assertEquals(held, server.area(CustomerArea.class).customers.size());
		// The draft is found by name, and sendFlag 0 shows it was saved locally but not sent.
		Customer draft = new CustomerService(add).getCustomerListInAccountClass("孙立", "10001", "", 0).get(0);
		assertEquals(0, draft.getSendFlag());
	}

	@Test
	public void aSavedMachineDeletedByLongPressIsGoneAfterTheNextSave() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(msg);
		Screens.idle();
		Screens.type(add, R.id.cunameet, "钱进");
		Screens.type(add, R.id.cuphoneet, "13512341111");
		addMachine(add); // 小松 PC210
		AppRun.click(add.findViewById(R.id.customer_save_btn));
		assertEquals("保存成功!", AppRun.toast());
		Customer draft = new CustomerService(add).getCustomerListInAccountClass("钱进", "10001", "", 0).get(0);
		// After the first save, one machine is stored under the draft's local id.
		assertEquals(1, new OwnMachineService(add).getOwnMachineData(draft.getId()).size());

		// A long press on the first machine row asks to delete it; the row is gone from the
		// database only after the next save.
		add.findViewById(R.id.cukpbt1).performLongClick();
		AppRun.click(AppRun.dialog().findViewById(R.id.ok)); // 确定删除此条信息么？
		Screens.pause();
		AppRun.click(add.findViewById(R.id.customer_save_btn));
		assertEquals("保存成功!", AppRun.toast());
		assertEquals(0, new OwnMachineService(add).getOwnMachineData(draft.getId()).size());
	}

	@Test
	public void offlineEditorAddsCustomersThatCannotBeSent() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		// what LoginActV2 starts when it logs in offline
		Activity offline = Robolectric.buildActivity(OfflineEditorAct.class,
				new Intent(msg, OfflineEditorAct.class).putExtra("isOffLine", 1)).setup().get();
		AppRun.click(offline.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(offline);
		Screens.idle();
		// In offline mode the duplicate-check button is hidden and sending is refused with a
		// toast.
		assertEquals(View.GONE, add.findViewById(R.id.buy_check_imgbtn).getVisibility());
		AppRun.click(add.findViewById(R.id.customer_send_btn));
		assertEquals("离线模式下无法使用发送功能!", AppRun.toast());
	}

	/** Adds a kept machine, a 小松 PC210 of 2020, in the first row. */
	private static void addMachine(Activity add) throws Exception {
		AppRun.click(add.findViewById(R.id.cuaddmabt));
		AppRun.click(add.findViewById(R.id.cukpbt1));
		Activity kp = AppRun.next(add);
		Screens.pick(kp, R.id.kpconbt1, "油压挖掘机");
		Screens.pick(kp, R.id.kpconbt2, "小松");
		Screens.type(kp, R.id.kpconbt3, "PC210");
		Screens.pick(kp, R.id.kpconbt4, "20t");
		Screens.pick(kp, R.id.kpconbt5, "2020");
		AppRun.click(kp.findViewById(R.id.kpsave));
		// Returns the machine screen's result so the first machine row on the add screen is
		// filled.
		Screens.returnResult(add, kp);
	}
}
