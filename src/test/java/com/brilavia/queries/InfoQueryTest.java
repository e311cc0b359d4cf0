/*
 * Tests the manager and salesman information queries and their result screens. rows turns a result
 * list into each row's texts. resultOf presses a query button, waits for a started activity or a
 * new toast, and then returns the next activity, which is null when only a toast came. The manager
 * test seeds a customer on the shared server and downloads it to the phone. It picks that customer
 * through PersonalInfoAct, which is built from the intent the query screen started. It hands the
 * result back with Screens.returnResult before querying. The other tests cover the date rules, the
 * salesman's lookup by name and phone, typed text kept over a stop and restart, and the refusals
 * and empty answers.
 */
package com.brilavia.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.MessageQueryManagerAct;
import com.brilavia.activity.message.MessageQuerySalesmanAct;
import com.brilavia.activity.message.ResultManagerQueryAct;
import com.brilavia.activity.message.ResultSalesmanQueryAct;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts from a fresh install and a login as salesman 10001 or manager 10002.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoQueryTest {

	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/** All rows of a result list, each as the texts it shows. */
	private static List<List<String>> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<List<String>> out = new ArrayList<List<String>>();
		// Each row is built fresh with a null convertView, so every position is read even if the
		// list never laid it out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private static Activity resultOf(Activity query, int button) throws Exception {
		String before = AppRun.toast();
		AppRun.click(query.findViewById(button));
		// peekNextStartedActivity leaves the intent in place, so AppRun.next can still open it. A
		// refusal that only toasts also ends the wait.
		AppRun.waitFor("the answer", () -> shadowOf(query).peekNextStartedActivity() != null || AppRun.toast() != before);
		return AppRun.next(query);
	}

	/** Manager: 信息查询 → a salesperson's name, a customer picked from the contacts, yesterday → the visits. */
	@Test
	public void managerQueriesASalespersonsVisits() throws Exception {
		// a customer of the manager's own on the server, downloaded by the phone
		StandInServer.shared().area(CustomerArea.class).customers.add(new Gson().fromJson(
				"{createId:501,owner:'10002',name:'王建国',mobile:'13812345678',createDate:'2024-01-05 09:00:00'}", CustomerArea.Customer.class));
		Activity main = AppRun.login("10002", "Mgr#2024");
		// Downloads one day's customer history, the day the seeded customer was created on. This
		// puts that customer among the contacts the picker lists.
		AppRun.downloadHistory(main, "2024-01-05", "2024-01-05", R.id.history_cust_cb);
		Activity business = Screens.business(main);
		AppRun.click(business.findViewById(R.id.message_query));
		ActivityController<MessageQueryManagerAct> query = Screens.opened(business, MessageQueryManagerAct.class);
		Activity q = query.get();
		((EditText) q.findViewById(R.id.message_query_name_et)).setText("张伟");
		AppRun.click(q.findViewById(R.id.message_query_namecheck_imbt2));
		// The started intent is consumed here, and the same intent goes into both the picker and
		// receiveResult so the result matches the request.
		Intent asked = shadowOf(q).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(PersonalInfoAct.class, asked).setup().get();
		((EditText) picker.findViewById(R.id.txt_name)).setText("王建国");
		Screens.tapRow((ListView) picker.findViewById(R.id.lst_personal_info), 0);
		Screens.returnResult(query, asked, picker);
		assertEquals("王建国", ((EditText) q.findViewById(R.id.message_query_cusname_et)).getText().toString());

		Activity result = resultOf(q, R.id.message_query_btn);
		assertEquals(ResultManagerQueryAct.class, result.getClass());
		assertEquals("张伟", AppRun.texts(result.findViewById(R.id.mananger_query_count_all_tv)).get(0));
		List<List<String>> rows = rows(result, R.id.mananger_query_list);
		// Two rows: a summary row carrying the count 1, then the one visit.
		assertEquals(2, rows.size());
		assertEquals(true, rows.get(0).containsAll(Arrays.asList("1", "王建国")));
		assertEquals(true, rows.get(1).containsAll(Arrays.asList("王建国", "上门拜访", "商务洽谈", "商谈ZX200换新")));
	}

	/** The date rules: a range over 5 days without a customer, and an end before the start, are refused. */
	@Test
	public void managerQueryRefusesBadRanges() throws Exception {
		AppRun.login("10002", "Mgr#2024");
		Activity q = Robolectric.buildActivity(MessageQueryManagerAct.class).setup().get();
		((EditText) q.findViewById(R.id.message_query_name_et)).setText("张伟");
		Button start = (Button) q.findViewById(R.id.time_start);
		// The default start date is kept to be typed back later.
		String yesterday = start.getText().toString();
		AppRun.click(start);
		DatePickerDialog picker = (DatePickerDialog) AppRun.dialog();
		// The month is zero-based: (2020, 0, 1) shows as 2020-01-01.
		picker.updateDate(2020, 0, 1);
		AppRun.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2020-01-01", start.getText().toString());
		// From that start to the default end is far more than 5 days, and no customer is chosen,
		// so the query is refused.
		AppRun.click(q.findViewById(R.id.message_query_btn));
		assertEquals("开始日期与终止日期不得大于5天!", AppRun.toast());

		start.setText(yesterday);
		((Button) q.findViewById(R.id.time_finish)).setText("2020-01-01");
		AppRun.click(q.findViewById(R.id.message_query_btn));
		// An end before the start is refused. The next assertion shows the end field is reset to
		// the start's value.
		assertEquals("终止日期不得早于起始日期!", AppRun.toast());
		assertEquals(yesterday, ((Button) q.findViewById(R.id.time_finish)).getText().toString());
		// Neither refusal started the result screen.
		assertNull(shadowOf(q).getNextStartedActivity());
	}

	/** Salesman query (started by intent): a customer's name and phone → related people, machines, last visit. */
	@Test
	public void salesmanQueriesACustomer() throws Exception {
		AppRun.login("10001", "Sales#2024");
		Activity q = Robolectric.buildActivity(MessageQuerySalesmanAct.class).setup().get();
		((EditText) q.findViewById(R.id.message_query_sales_name_et)).setText("王建国");
		((EditText) q.findViewById(R.id.message_query_sales_phone_et)).setText("138 1234 5678");
		Activity result = resultOf(q, R.id.message_query_sales_btn);
		assertEquals(ResultSalesmanQueryAct.class, result.getClass());
		List<List<String>> rows = rows(result, R.id.sales_query_list);
		// Four rows. Rows 1 to 3 hold a related person, a machine and the last visit.
		assertEquals(4, rows.size());
		assertEquals(true, rows.get(1).containsAll(Arrays.asList("家属", "王小明", "13900001111")));
		assertEquals(true, rows.get(2).containsAll(Arrays.asList("日立", "ZX200-5A", "2019")));
		assertEquals(true, rows.get(3).containsAll(Arrays.asList("张伟", "商谈ZX200换新")));
	}

	/** The salesman leaves the app after typing and comes back before querying: what he typed is still there. */
	@Test
	public void salesmanQueryKeepsTheTypedTextOverALeave() throws Exception {
		AppRun.login("10001", "Sales#2024");
		ActivityController<MessageQuerySalesmanAct> c = Robolectric.buildActivity(MessageQuerySalesmanAct.class).setup();
		EditText name = (EditText) c.get().findViewById(R.id.message_query_sales_name_et);
		EditText phone = (EditText) c.get().findViewById(R.id.message_query_sales_phone_et);
		name.setText("王建国");
		phone.setText("13812345678");
		// Stop and restart without recreation keep the same EditText objects, so the check is that
		// nothing clears them on the way back.
		c.pause().stop().restart().resume();
		assertEquals("王建国", name.getText().toString());
		assertEquals("13812345678", phone.getText().toString());
	}

	/** The query rules and answers: a short phone is refused; an unknown customer is "not found"; no visit, no visit row. */
	@Test
	public void salesmanQueryRulesAndAnswers() throws Exception {
		AppRun.login("10001", "Sales#2024");
		Activity q = Robolectric.buildActivity(MessageQuerySalesmanAct.class).setup().get();
		EditText name = (EditText) q.findViewById(R.id.message_query_sales_name_et);
		EditText phone = (EditText) q.findViewById(R.id.message_query_sales_phone_et);
		name.setText("周强");
		phone.setText("13700");
		AppRun.click(q.findViewById(R.id.message_query_sales_btn));
		// A five-digit phone is refused before any request.
		assertEquals("请输入正确的手机／电话号码!", AppRun.toast());

		phone.setText("13799999999");
		// No customer matches: resultOf gets only the toast, so it returns null.
		assertNull(resultOf(q, R.id.message_query_sales_btn));
		assertEquals("对不起,没有找到您所要的数据!", AppRun.toast());

		phone.setText("13700002222");
		Activity result = resultOf(q, R.id.message_query_sales_btn);
		List<List<String>> rows = rows(result, R.id.sales_query_list);
		// Two rows rather than four: no visit row, since this customer has no visit.
		assertEquals(2, rows.size());
		assertEquals(true, rows.get(1).containsAll(Arrays.asList("三一", "SY135C", "2021")));
	}
}
