/*
 * Drives the pre-order management tab as a minister account. Rows are written straight into the
 * local pre-order tables before the tab is opened. The test then checks the list's customer names
 * and stage labels, deletes single rows, and narrows the list by salesman through the query popup.
 * It also opens a row's H5 page and finally deletes the whole filtered set. choose and delete act
 * on whatever popup or dialog is latest on screen, so they must follow the click that opens it.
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

import java.util.List;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.MinisterBuyCheckAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MinisterTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/**
	 * Writes one pre-order and its stage row under the same CreateId; daysAgo becomes the datetime
	 * modifier, e.g. 3 gives '-3 day', so a larger value makes an older CreateDate.
	 */
	static void preOrder(int createId, int daysAgo, String customer, String sales, String office, String model, int stage) throws Exception {
		Ui.exec("insert into t_PurchaseInAdvance_mapp (CreateId, CreateDate, SendFlag, isRead, AccountName, MobilePhone_c, Probability_c,"
				+ " DateOfDelivery_c, Product_c, Price_c, Salesname_c, StaffMember_c, OFFICE) values (?, datetime('now', ?), 1, 1, ?,"
				+ " '13800001111', 1, date('now','+30 day'), ?, 120000, ?, '10001', ?)", createId, "-" + daysAgo + " day", customer, model, sales, office);
		Ui.exec("insert into t_PurchaseInAdvance_extention (CreateId, OppStage) values (?, ?)", createId, stage);
	}

	/**
	 * Clicks one of the popup's picker buttons, then clicks the row of the resulting list whose
	 * text equals item; if no row matches, the test fails with the item as its message.
	 */
	static void choose(PopupWindow pop, int button, String item) throws Exception {
		Ui.click(pop.getContentView().findViewById(button));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < d.getListView().getCount(); i++) {
			if (item.equals(d.getListView().getItemAtPosition(i).toString())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	/**
	 * Long-presses a row, picks the deletion mode (rb_del_first for the selected row,
	 * rb_del_second as used below for the filtered set), confirms, and expects the success toast.
	 */
	private static void delete(ListView list, int row, int choice) throws Exception {
		Ui.longPress(list, row);
		Ui.click(AppRun.dialog().findViewById(choice));
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("删除成功！", AppRun.toast());
	}

	@Test
	public void ministerFiltersOpensAndDeletesPreOrders() throws Exception {
		Activity main = AppRun.login("10003", "Min#2024");
		// Ages run 1 to 4 days, and the list is expected newest first (6001 to 6004); stages 2, 3,
		// 1, 4 must show as the four labels in that order.
		preOrder(6001, 1, "王建国", "张伟", "浦东营业所", "20吨级挖掘机", 2);
		preOrder(6002, 2, "李明", "张伟", "浦东营业所", "6吨级挖掘机", 3);
		preOrder(6003, 3, "孙丽", "赵磊", "闵行营业所", "35吨级挖掘机", 1);
		preOrder(6004, 4, "周强", "张伟", "浦东营业所", "20吨级挖掘机", 4);
		Activity buy = AppRun.tab(main, 2); // 预购管理
		assertTrue(buy instanceof MinisterBuyCheckAct);
		ListView list = (ListView) buy.findViewById(R.id.buycheck_list);
		assertEquals(List.of("王建国", "李明", "孙丽", "周强"), Ui.column(list, R.id.buycheck_item_client_name_tv));
		assertEquals(List.of("需求确认", "方案报价", "初步接触", "商务谈判"), Ui.column(list, R.id.buycheck_item_possibility_tv));
		delete(list, 1, R.id.rb_del_first); // 删除当前选中信息: 李明's, not another
		assertEquals(List.of("王建国", "孙丽", "周强"), Ui.column(list, R.id.buycheck_item_client_name_tv));

		Ui.click(buy.findViewById(R.id.buycheck_querybt));
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// After 6002 was deleted, filtering by this salesman drops 6003, which belongs to another
		// salesman, and leaves 6001 and 6004.
		choose(pop, R.id.pop_sales_btn, "张伟");
		Ui.click(pop.getContentView().findViewById(R.id.pop_ok_btn));
		assertEquals(List.of("王建国", "周强"), Ui.column(list, R.id.buycheck_item_client_name_tv));
		// Row 1 is now 6004, so the started H5 page's url must end with that CreateId.
		Ui.tap(list, 1); // the pre-order's H5 page
		String url = shadowOf(buy).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.contains("pageName=PreOrderInfo") && url.endsWith("&purchaseCreateId=6004"));
		delete(list, 1, R.id.rb_del_first);
		assertEquals(List.of("王建国"), Ui.column(list, R.id.buycheck_item_client_name_tv));
		// Each single deletion removed the row from the local table as well as from the list: 6002
		// and 6004 are gone.
		assertEquals(List.of("6001", "6003"), Ui.db("select CreateId from t_PurchaseInAdvance_mapp order by CreateId"));
		// Deleting the filtered set removes 6001, the only row left under the filter, while 6003,
		// hidden by the filter, stays in the table.
		delete(list, 0, R.id.rb_del_second); // 删除当前筛选信息
		assertEquals(List.of("6003"), Ui.db("select CreateId from t_PurchaseInAdvance_mapp"));
	}
}
