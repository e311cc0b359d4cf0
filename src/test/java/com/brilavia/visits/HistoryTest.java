/*
 * Exercises the history list of the message tab: pre-orders with linked visits are inserted, the
 * list is filtered through the query popup's type and time pickers, entries are opened, and
 * deleting one entry or a whole filtered set is checked against the counter, the toast and the
 * database. Each filter runs type, then time, then ok, and each deletion is a long press, a radio
 * choice and a confirmation.
 */
package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.HistoryInfoListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	static void sent(int createId, String customer, String created) throws Exception {
		// Each call adds one pre-order and one visit, so two calls put four rows in the two
		// tables.
		Ui.exec("insert into t_PurchaseInAdvance_mapp (CreateId, CreateDate, SendFlag, AccountName, MobilePhone_c, Probability_c,"
				+ " DateOfDelivery_c, Product_c, Price_c, StaffMember_c, PaymentDivision_c, PaymentTimes_c, CustomerStatus_c, OldForNewService_c,"
				+ " Concern_c, Competitor_c) values (?, ?, 1, ?, '13800001111', 1, date('now','+30 day'), '20吨级挖掘机', 120000, '10001', 1, 1, 1, 2, 1, '0')",
				createId, created, customer);
		// The visit's CreateId is createId + 1000 and its P_CreateId is createId, e.g. sent(6001)
		// adds visit 7001; all its dates are `created`.
		Ui.exec("insert into t_Visit_mapp (CreateId, P_CreateId, CreateDate, SaveDate, SendFlag, AccountName, MobilePhone_c, Comments_c,"
				+ " DateTime_c, StaffMember_c, ContactMeans_c, ContactPurpose_c, Probability_c) values (?, ?, ?, ?, 1, ?, '13800001111', '介绍新机型', ?, '10001', 1, 2, 1)",
				createId + 1000, createId, created, created, customer, created);
	}

	static void choose(PopupWindow pop, int button, String item) throws Exception {
		Ui.click(pop.getContentView().findViewById(button));
		// The picker list is the latest AlertDialog, opened by the button click.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The array is only used for its length.
		String[] items = new String[d.getListView().getCount()];
		for (int i = 0; i < items.length; i++) {
			if (item.equals(d.getListView().getItemAtPosition(i).toString())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		// An item missing from the picker fails the test with the item's text.
		throw new AssertionError(item);
	}

	private static String count(Activity history) {
		return ((TextView) history.findViewById(R.id.history_count_all_tv)).getText().toString();
	}

	private static void filter(Activity history, String type, String time) throws Exception {
		Ui.click(history.findViewById(R.id.history_querybt));
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose(pop, R.id.pop_type_btn, type);
		choose(pop, R.id.pop_time_btn, time);
		Ui.click(pop.getContentView().findViewById(R.id.pop_ok_btn));
	}

	private static void delete(ListView list, int row, int choice) throws Exception {
		Ui.longPress(list, row);
		Ui.click(AppRun.dialog().findViewById(choice));
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
	}

	@Test
	public void historyFiltersOpensAndDeletes() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		// One day before now, so it falls within 一个月内, while the 2024-01-10 entries serve the 全部
		// filter.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		sent(6001, "王建国", now);
		sent(6002, "李明", "2024-01-10 09:00:00");
		Activity history = Ui.open(group, "history", new Intent(group, HistoryInfoListAct.class));
		ListView list = (ListView) history.findViewById(R.id.history_list);
		AppRun.waitFor("history", () -> list.getAdapter() != null);
		// With no filter the counter shows 4.
		assertEquals("4", count(history));

		filter(history, "拜访", "一个月内");
		// The visit filter within a month leaves only the recent customer's visit.
		assertEquals(List.of("王建国"), Ui.column(list, R.id.history_item_name_tv));
		Ui.tap(list, 0);
		String shown = AppRun.texts(Ui.next(history).getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("介绍新机型") && shown.contains("王建国+20吨级挖掘机"));
		delete(list, 0, R.id.rb_del_first); // 删除当前选中信息
		assertEquals("删除成功!", AppRun.toast());
		// After deleting the only filtered visit the counter reads 0.
		assertEquals("0", count(history));

		filter(history, "预购", "全部");
		// Pre-orders with no time limit list both customers, in this order.
		assertEquals(List.of("王建国", "李明"), Ui.column(list, R.id.history_item_name_tv));
		Ui.tap(list, 1);
		shown = AppRun.texts(Ui.next(history).getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("李明") && shown.contains("20吨级挖掘机"));
		delete(list, 0, R.id.rb_del_second); // 删除当前筛选信息: the pre-orders and their visits
		assertEquals("成功删除所有筛选内容!", AppRun.toast());
		assertEquals("0", count(history));
		// Both tables are empty: the filtered deletion removed both pre-orders and the remaining
		// visit.
		assertEquals(0, Ui.db("select * from t_PurchaseInAdvance_mapp").size() + Ui.db("select * from t_Visit_mapp").size());
		Ui.click(history.findViewById(R.id.history_returnbt)); // back to the menu; the filter is forgotten
		// Leaving the list resets the static type filter to 全部.
		assertEquals("全部", HistoryInfoListAct.TYPEFLAG);
	}
}
