/*
 * Drives the customer-tag screens under Robolectric and then checks the tag records that the
 * server object holds. Each test starts from AppRun.install, and its returned server is kept so
 * the assertions can read its CustomerArea. Two tests go through the screens: the salesman picks a
 * tag, ticks a row and submits, and the manager picks a starred salesman and tag and then
 * approves. A third test reads the customers tab's fixed condition button. The last test calls
 * CommitSetCustTags.commitV2 directly on its own thread.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.contacts.CommitSetCustTags;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer targets (tags): the salesman sets them (ContactsSetCustTagsAct, 3003), the manager approves them (TagApprovalAct, 3003). */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
	/**
	 * Returned by AppRun.install and reassigned before each test; it is read only after the
	 * screens submit, to check what reached the server.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void setTagsOnCustomers() throws Exception {
		Activity contacts = Screens.contactsAct();
		// Screens.pause is needed before every tap that follows another, because the app drops a
		// tap that comes within 800 ms of the last one.
		Screens.pause();
		AppRun.click(contacts.findViewById(R.id.btn_set_tags));
		// The tag screen is expected to open with a wheel picker already showing, so pickIn
		// answers the current dialog and does not tap a button first.
		Activity tags = AppRun.next(contacts);
		Screens.pickIn(AppRun.dialog(), "重点客户");
		ListView rows = (ListView) tags.findViewById(R.id.lv_contacts_info);
		// The wait ends only when the adapter exists and binds exactly two rows for the picked
		// tag.
		AppRun.waitFor("the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("李华工程", ((TextView) row.findViewById(R.id.tv_cust_name)).getText().toString());
		// Ticking the first row's checkbox selects that customer, and the record checked at the
		// end is customer 5002's.
		AppRun.click(row.findViewById(R.id.chkbox_select_for_set_tag));
		Screens.pause();
		AppRun.click(tags.findViewById(R.id.btn_submit_tags));
		// Submitting first opens a dialog with counts; its text must include the number of
		// customers whose owner is 10001, counted here from the server's own list.
		Dialog count = AppRun.dialog();
		// the counts, with the server's statistics of the salesman's customers
		long mine = server.area(CustomerArea.class).customers.stream().filter(c -> "10001".equals(c.owner)).count();
		assertTrue(AppRun.texts(count.getWindow().getDecorView()).toString().contains("担当总客户数: " + mine + "个"));
		AppRun.click(count.findViewById(R.id.ok));
		// The success toast appears only after the submit returns, so the test waits for it rather
		// than reading it at once.
		AppRun.waitFor("the submit", () -> "提交成功".equals(AppRun.toast()));
		CustomerArea.TagSet t = server.area(CustomerArea.class).tagSet(5002);
		// The stored fields are '@'-joined strings: tags must start with the picked tag, and
		// approval must start with 0 because the set is not yet approved.
		assertTrue(t.tags.startsWith("重点客户@"));
		assertTrue(t.approval.startsWith("0@"));
		assertEquals("10001", t.modifyUserId);
	}

	@Test
	public void approveTagsAsManager() throws Exception {
		// Logs in as the manager account 10002; the approval button sits on the message tab's
		// MessageAct.
		Activity msg = Screens.messageAct("10002", "Mgr#2024");
		Screens.pause();
		AppRun.click(msg.findViewById(R.id.btn_tag_approval));
		Activity approval = AppRun.next(msg);
		Screens.idle();
		// the salesman with tags waiting for approval is starred
		Screens.pick(approval, R.id.btn_maincharge_name, "*张伟");
		Screens.idle();
		ViewGroup hcs = (ViewGroup) approval.findViewById(R.id.ll_tags_float_hcs);
		// The first floating tag is starred like the salesman, and tapping it loads the rows under
		// that tag.
		assertEquals("*重点客户", ((TextView) hcs.getChildAt(0)).getText().toString());
		AppRun.click(hcs.getChildAt(0));
		Screens.idle();
		ListView rows = (ListView) approval.findViewById(R.id.lv_contacts_info);
		assertTrue(Screens.rows(rows).contains("王建国"));
		Screens.pause();
		AppRun.click(approval.findViewById(R.id.btn_submit_tags));
		Dialog d = AppRun.dialog();
		// Accept must be chosen before ok; the stored approval for 5001 then starts with 1 and
		// names 10002 as approver.
		AppRun.click(d.findViewById(R.id.rg_approval_accept));
		AppRun.click(d.findViewById(R.id.ok));
		AppRun.waitFor("the submit", () -> "提交成功".equals(AppRun.toast()));
		CustomerArea.TagSet t = server.area(CustomerArea.class).tagSet(5001);
		assertTrue(t.approval.startsWith("1@"));
		assertEquals("10002", t.approvalUserId);
	}

	/** The customers tab's 战略机型<yy.M> button: the customers the server tagged for this month (query tags of 1033 type 4). */
	@Test
	public void strategicModelButtonListsTheTaggedCustomer() throws Exception {
		Activity contacts = Screens.contactsAct();
		Screens.pause();
		// The third child of the fixed condition bar is the month button that the javadoc names;
		// tapping it replaces the list with the answer to the tag query.
		AppRun.click(((ViewGroup) contacts.findViewById(R.id.ll_condition_fixed)).getChildAt(2));
		ListView rows = (ListView) contacts.findViewById(R.id.lv_contacts_info);
		AppRun.waitFor("the tag query", () -> rows.getAdapter().getCount() == 1);
		String row = Screens.rows(rows).toString();
		// Passing the joined text as the message prints every row text on failure; the row must
		// hold both the customer name and the space-padded tag text.
		assertTrue(row, row.contains("李华工程") && row.contains(" 战略 "));
	}

	@Test
	public void setOneTagFromTheCustomerPage() throws Exception {
		Activity contacts = Screens.contactsAct();
		// A one-slot array lets the lambda hand back commitV2's result; join makes the write
		// visible before it is read.
		String[] result = new String[1];
		// as CommonWebBridgeActivity does for the page's ZW_SUBMIT_CUST_TAG call, on a worker thread
		Thread t = new Thread(() -> result[0] = new CommitSetCustTags(contacts.getApplicationContext())
				.commitV2(null, false, false, 0, "", "", null, "潜在客户|2|true", "salesman", "5002"));
		t.start();
		t.join();
		// The tag argument packs the name, a number and a flag separated by '|'; the result echoes
		// the name followed by the success text and ';'.
		assertEquals("潜在客户提交成功;", result[0]);
		CustomerArea.TagSet s = server.area(CustomerArea.class).tagSet(5002);
		// The new tag is stored between '@' separators in the record of customer 5002.
		assertTrue(s.tags.contains("@潜在客户@"));
	}
}
