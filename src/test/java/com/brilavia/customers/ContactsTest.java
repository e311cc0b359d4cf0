/*
 * Tests the customers tab: the count in the list title, keyword and voice search, the tag query,
 * sorting by score, co-managed customers with their visits, and the more-conditions screen. title
 * and firstRow read the header text and the first row's name. The list reloads after each action,
 * so every change is followed by a waitFor on those readings instead of a direct assert.
 */
package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.contacts.CustDetailAct;
import com.cytarix.pec.webview.CustDetailWebView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customers tab (ContactsAct): the phone's customer list and its queries. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	@Before
	public void setUp() throws Exception {
		// A new install per test; the title checks below expect two held customers at the start.
		AppRun.install();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_list_title_cust_cnt)).getText().toString();
	}

	/**
	 * Builds the first row's view from the adapter to read its name, and returns "" for an empty
	 * list so waitFor predicates can compare without an index error.
	 */
	private static String firstRow(Activity a) {
		ListView rows = (ListView) a.findViewById(R.id.lv_contacts_info);
		if (rows.getAdapter().getCount() == 0) {
			return "";
		}
		return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_cust_name)).getText().toString();
	}

	@Test
	public void searchTheListByKeywordAndVoice() throws Exception {
		Activity contacts = Screens.contactsAct();
		// The title carries the count in brackets, so "(2)" means both customers are listed.
		AppRun.waitFor("the list", () -> title(contacts).equals("客户列表(2)"));
		Screens.pause();
		Screens.type(contacts, R.id.et_search_keyword, "王");
		AppRun.waitFor("the search", () -> title(contacts).equals("客户列表(1)"));
		assertEquals("王建国", firstRow(contacts));

		Screens.pause();
		Screens.type(contacts, R.id.et_search_keyword, "");
		AppRun.waitFor("the whole list", () -> title(contacts).equals("客户列表(2)"));

		// a dictation takes a moment: the text arrives after the tap has cleared the box
		System.setProperty("brilavia.speech.text", "李华");
		Screens.pause();
		contacts.findViewById(R.id.img_speech).performClick();
		Thread.sleep(200);
		AppRun.waitFor("the voice search", () -> "李华".equals(((TextView) contacts.findViewById(R.id.et_search_keyword)).getText().toString())
				&& title(contacts).equals("客户列表(1)") && firstRow(contacts).equals("李华工程"));
		System.clearProperty("brilavia.speech.text");

		Screens.pause();
		ListView rows = (ListView) contacts.findViewById(R.id.lv_contacts_info);
		rows.performItemClick(null, 0, 0);
		// A row click starts the web detail page, not CustDetailAct; its intent carries the
		// customer's id 5002 and mobile phone.
		Intent web = shadowOf(contacts).getNextStartedActivity();
		assertEquals(CustDetailWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("5002", web.getStringExtra("createId"));
		assertEquals("13900002222", web.getStringExtra("mobilePhone"));
	}

	@Test
	public void sortByScoreAndShowCooperatingCustomers() throws Exception {
		Activity contacts = Screens.contactsAct();
		AppRun.waitFor("the list", () -> title(contacts).equals("客户列表(2)"));
		// The default order puts 李华工程 first; sorting by score below brings 王建国 first.
		assertEquals("李华工程", firstRow(contacts));
		// the 预购 tag: customers with an open pre-purchase (none held), sorted by delivery date
		View purchaseTag = ((ViewGroup) contacts.findViewById(R.id.ll_condition_fixed)).getChildAt(0);
		AppRun.click(purchaseTag);
		// With the tag on, the title switches to a visited count for this month, 0 of 0 here, and
		// the sort button reads 交货期排序.
		AppRun.waitFor("the tag query", () -> title(contacts).equals("本月已拜访(0/0)"));
		assertEquals("交货期排序", ((TextView) contacts.findViewById(R.id.btn_sort_by_visit)).getText().toString());
		AppRun.click(purchaseTag);
		AppRun.waitFor("the list", () -> title(contacts).equals("客户列表(2)"));
		AppRun.click(contacts.findViewById(R.id.btn_sort_by_score));
		AppRun.waitFor("the sort", () -> firstRow(contacts).equals("王建国"));

		// Lists the customers this account helps manage, one here, and its row shows the share
		// section.
		AppRun.click(contacts.findViewById(R.id.btn_vicechgr_cust));
		AppRun.waitFor("the co-managed customers", () -> title(contacts).equals("客户列表(1)") && firstRow(contacts).equals("赵氏土方"));
		ListView rows = (ListView) contacts.findViewById(R.id.lv_contacts_info);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_share_cust).getVisibility());
		Screens.pause();
		// The share link opens CustDetailAct, whose single visit row joins date with address and
		// visit kind with mode.
		AppRun.click(row.findViewById(R.id.tv_share_cust));
		Activity detail = AppRun.next(contacts);
		assertTrue(detail instanceof CustDetailAct);
		Screens.idle();
		ListView visits = (ListView) detail.findViewById(R.id.lv_visits);
		assertEquals(1, visits.getAdapter().getCount());
		assertEquals("[2024-01-08 + 苏州市姑苏区人民路5号, 陪同拜访 + 面访, 协助主担当介绍新机型]",
				AppRun.texts(visits.getAdapter().getView(0, null, visits)).toString());
	}

	@Test
	public void queryByMoreConditions() throws Exception {
		Activity contacts = Screens.contactsAct();
		AppRun.waitFor("the list", () -> title(contacts).equals("客户列表(2)"));
		Screens.pause();
		// Child 4 of the fixed conditions opens the more-conditions screen.
		AppRun.click(((ViewGroup) contacts.findViewById(R.id.ll_condition_fixed)).getChildAt(4));
		Activity more = AppRun.next(contacts);
		ViewGroup exhibitions = (ViewGroup) more.findViewById(R.id.ll_tags_exhibition);
		// The tags load after the screen opens, so the test waits for both exhibitions before
		// reading them.
		AppRun.waitFor("the exhibitions", () -> exhibitions.getChildCount() == 2);
		assertEquals("上海宝马展", ((TextView) exhibitions.getChildAt(0)).getText().toString());
		ViewGroup industries = (ViewGroup) more.findViewById(R.id.ll_tags_main_industry);
		assertEquals("土方工程", ((TextView) industries.getChildAt(0)).getText().toString());
		AppRun.click(industries.getChildAt(0));
		AppRun.click(more.findViewById(R.id.btn_query));
		// The query finishes the screen; returnAndResume delivers its result and resumes the list,
		// which then runs the query.
		assertTrue(more.isFinishing());
		Screens.returnAndResume(contacts, more);
		AppRun.waitFor("the query", () -> title(contacts).equals("客户列表(1)"));
		assertEquals("王建国", firstRow(contacts));
	}

	/** 清空 drops the tags picked before it: only the tag picked after it goes back with the query. */
	@Test
	public void clearedConditionsStayCleared() throws Exception {
		Activity contacts = Screens.contactsAct();
		AppRun.waitFor("the list", () -> title(contacts).equals("客户列表(2)"));
		Screens.pause();
		AppRun.click(((ViewGroup) contacts.findViewById(R.id.ll_condition_fixed)).getChildAt(4));
		Activity more = AppRun.next(contacts);
		ViewGroup industries = (ViewGroup) more.findViewById(R.id.ll_tags_main_industry);
		AppRun.click(industries.getChildAt(0));
		AppRun.click(more.findViewById(R.id.btn_clear));
		AppRun.click(industries.getChildAt(1));
		AppRun.click(more.findViewById(R.id.btn_query));
		// The result map sends industryTag "2" for the second tag, so the first tag picked before
		// clearing is not sent.
		Map<?, ?> sent = (Map<?, ?>) shadowOf(more).getResultIntent().getSerializableExtra("qryCondition");
		assertEquals("2", sent.get("industryTag"));
	}
}
