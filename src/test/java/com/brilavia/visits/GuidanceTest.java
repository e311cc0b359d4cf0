/*
 * Covers pre-purchase guidance between a manager (10002) and a salesman (10001): pre-purchases and
 * their visits come either from AppRun.poll or from the insert statements passed to Ui.exec, and
 * the screens are opened inside the message tab's ActivityGroup. The tests check list states,
 * sending a reply, what the server recorded, the SendFlag in the phone's database, and deleting a
 * pre-order the server no longer holds. The server from setUp is shared, so a reply set on one of
 * its visits stays for later tests unless cleared.
 */
package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.BuyGuideListAct;
import com.brilavia.activity.message.DirectResultListAct;
import com.brilavia.standin.MoreArea;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
	/**
	 * Returned by AppRun.install; read and changed through its MoreArea and VisitArea.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/** A salesman's pre-purchase and the visit asking for guidance, as a phone holds them after a download. */
	static void synced(int purchase, int visit, String customer, String reply) throws Exception {
		// Both rows get SendFlag 1; the product is the one open() matches by name.
		Ui.exec("insert into t_PurchaseInAdvance_mapp (CreateId, CreateDate, SendFlag, AccountName, MobilePhone_c, Probability_c,"
				+ " DateOfDelivery_c, Product_c, Price_c, Salesname_c, StaffMember_c, OFFICE, PaymentDivision_c, PaymentTimes_c)"
				+ " values (?, datetime('now'), 1, ?, '13800001111', 1, date('now','+30 day'), '20吨级挖掘机', 120000, '张伟', '10001', '浦东营业所', 2, 12)",
				purchase, customer);
		// The visit is linked to the pre-purchase by P_CreateId; a null reply leaves it
		// unanswered.
		Ui.exec("insert into t_Visit_mapp (CreateId, P_CreateId, CreateDate, SaveDate, SendFlag, AccountName, MobilePhone_c, Comments_c,"
				+ " DateTime_c, StaffMember_c, ContactMeans_c, ContactPurpose_c, SuperiorReply, ReplyDate) values (?, ?, datetime('now'),"
				+ " datetime('now'), 1, ?, '13800001111', '客户想分期付款，请指导', datetime('now'), '10001', 1, 2, ?, datetime('now'))",
				visit, purchase, customer, reply);
	}

	/** Opens a guide of the list, by the customer's name, and returns the pre-order screen (DirectResultGroupAct). */
	private static ActivityGroup open(Activity guides, ListView list, String customer) throws Exception {
		// The row is found by its content text, the customer followed by "+20吨级挖掘机".
		Ui.tap(list, Ui.column(list, R.id.buyguide_item_content_tv).indexOf(customer + "+20吨级挖掘机"));
		return (ActivityGroup) Ui.next(guides);
	}

	private static Activity chat(ActivityGroup detail) throws Exception {
		Ui.click(Ui.embedded(detail, R.id.direct_title, R.id.button2)); // 指导
		// After the 指导 button the chat is the group's current local activity.
		return detail.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void managerRepliesToGuidanceAndDeletesAPreOrderTheServerLost() throws Exception {
		ActivityGroup group = Ui.messageTab("10002", "Mgr#2024");
		AppRun.poll(); // the salesman's pre-purchase and the visit asking for guidance (standin-visits.json)
		// The server recorded the manager's download of pre-purchase 6001.
		assertTrue(server.area(MoreArea.class).received.get("10002").contains("1:6001@2024-05-06 10:30:00")); // stored: 1018
		// 6002 and visit 5002 exist only on the phone, so the server refuses replies to them.
		synced(6002, 5002, "孙丽", null); // these it no longer holds
		Activity guides = Ui.open(group, "buyguide", new Intent(group, BuyGuideListAct.class).putExtra("customerInfoFlag", true));
		ListView list = (ListView) guides.findViewById(R.id.buyguide_list);
		AppRun.waitFor("guides", () -> list.getCount() == 2);
		// Both guides start unanswered.
		assertEquals(List.of("未回复", "未回复"), Ui.column(list, R.id.buyguide_item_state_tv));

		ActivityGroup detail = open(guides, list, "王建国");
		Activity chat = chat(detail);
		// The system property gives the speech button its text.
		System.setProperty("brilavia.speech.text", "可以分12期");
		Ui.click(chat.findViewById(R.id.img_speech));
		Ui.click(chat.findViewById(R.id.sendmessage_btn));
		AppRun.waitFor("reply", () -> "回复预购指导成功!".equals(AppRun.toast()));
		// The chat shows the question and the reply, and the input row is hidden once answered.
		assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getCount());
		assertEquals(View.GONE, chat.findViewById(R.id.rl).getVisibility());
		VisitArea.Visit asked = server.area(VisitArea.class).visit(5001);
		// Reply and replier are joined so one assertion checks both.
		String reply = asked.reply + "|" + asked.replyBy;
		asked.reply = null; // the seeded visit stays unanswered for the other tests of this run
		assertEquals("可以分12期|10002", reply);
		// After a reply the local visit's SendFlag is 3 and it holds the reply text.
		assertEquals(List.of("3|可以分12期"), Ui.db("select SendFlag, SuperiorReply from t_Visit_mapp where CreateId = 5001"));
		Ui.click(Ui.embedded(detail, R.id.direct_title, R.id.button3)); // 客户信息: the customer's visits
		Activity cus = detail.getLocalActivityManager().getCurrentActivity();
		// The customer-info page lists the customer's visits, including the question.
		assertTrue(AppRun.texts(cus.getWindow().getDecorView()).toString().contains("客户想分期付款，请指导"));

		// the server no longer has the other one: the reply is refused and the pre-order can be deleted
		detail = open(guides, list, "孙丽");
		chat = chat(detail);
		((android.widget.EditText) chat.findViewById(R.id.editmessage_et)).setText("先报价");
		Ui.click(chat.findViewById(R.id.sendmessage_btn));
		// The server does not hold this visit, so the reply is refused with that toast.
		AppRun.waitFor("refused", () -> "该拜访信息不存在!".equals(AppRun.toast()));
		View delete = Ui.embedded(detail, R.id.direct_title, R.id.del_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		Ui.click(delete);
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		assertEquals("删除成功", AppRun.toast());
		// Only 6001 and its visit 5001 remain, so deletion removed pre-order 6002 together with
		// visit 5002.
		assertEquals(List.of("6001"), Ui.db("select CreateId from t_PurchaseInAdvance_mapp"));
		assertEquals(List.of("5001"), Ui.db("select CreateId from t_Visit_mapp"));
	}

	/** A superior's reply reaches the salesman by polling: the business tab shows 上级指导 with its badge. */
	@Test
	public void salesmanSeesTheReplyArrive() throws Exception {
		// The reply is set on the server before login, so the poll delivers it.
		server.area(VisitArea.class).visit(5001).reply = "可以分12期";
		Activity main = AppRun.login("10001", "Sales#2024");
		AppRun.poll();
		Activity business = Ui.current((ActivityGroup) AppRun.tab(main, 1));
		// Both the 上级指导 entry and its badge must be visible on the business tab.
		assertTrue(business.findViewById(R.id.message_directresult).isShown());
		assertTrue(business.findViewById(R.id.order_news_icon_iv).isShown());
	}

	/** The salesman's own list of guided pre-orders (DirectResultListAct): the reply is there, nothing to type. */
	@Test
	public void salesmanReadsTheReply() throws Exception {
		ActivityGroup group = Ui.messageTab("10001", "Sales#2024");
		synced(6001, 5001, "王建国", "可以分12期");
		Activity results = Ui.open(group, "directresult", new Intent(group, DirectResultListAct.class));
		ListView list = (ListView) results.findViewById(R.id.directresult_list);
		// The one synced pre-order carries a reply, so it is listed here.
		AppRun.waitFor("results", () -> list.getCount() == 1);
		Ui.tap(list, 0);
		Activity chat = chat((ActivityGroup) Ui.next(results));
		assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getCount());
		assertTrue(AppRun.texts(chat.findViewById(R.id.list)).contains("可以分12期"));
		// The input row is hidden: the salesman only reads.
		assertEquals(View.GONE, chat.findViewById(R.id.rl).getVisibility());
	}
}
