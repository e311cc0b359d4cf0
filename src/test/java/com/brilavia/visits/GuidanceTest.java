package com.brilavia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.BuyGuideListAct;
import com.brilavia.standin.StandInServer;
import com.brilavia.standin.VisitArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	/** The salesman's pre-purchase and its visit as the manager's phone holds them after a download. */
	static void synced(int purchase, int visit, String customer, int probability) throws Exception {
		Ui.exec("insert into t_PurchaseInAdvance_mapp (CreateId, CreateDate, SendFlag, AccountName, MobilePhone_c, Probability_c,"
				+ " DateOfDelivery_c, Product_c, Price_c, Salesname_c, StaffMember_c, OFFICE, PaymentDivision_c, PaymentTimes_c)"
				+ " values (?, datetime('now'), 1, ?, '13800001111', ?, date('now','+30 day'), '20吨级挖掘机', 120000, '张伟', '10001', '浦东营业所', 2, 12)",
				purchase, customer, probability);
		Ui.exec("insert into t_Visit_mapp (CreateId, P_CreateId, CreateDate, SaveDate, SendFlag, AccountName, MobilePhone_c, Comments_c,"
				+ " DateTime_c, StaffMember_c, ContactMeans_c, ContactPurpose_c) values (?, ?, datetime('now'), datetime('now'), 1, ?, '13800001111',"
				+ " '客户想分期付款，请指导', datetime('now'), '10001', 1, 2)", visit, purchase, customer);
	}

	@Test
	public void managerRepliesToGuidance() throws Exception {
		ActivityGroup group = Ui.messageTab("10002", "Mgr#2024");
		synced(6001, 5001, "王建国", 1);
		synced(6002, 5002, "孙丽", 1);
		Activity guides = Ui.open(group, "buyguide", new Intent(group, BuyGuideListAct.class).putExtra("customerInfoFlag", true));
		ListView list = (ListView) guides.findViewById(R.id.buyguide_list);
		AppRun.waitFor("guides", () -> list.getAdapter().getCount() == 2);
		System.out.println("GUIDES " + AppRun.texts(list));
		Ui.tap(list, 1);
		ActivityGroup detail = (ActivityGroup) Ui.next(guides);
		System.out.println("DETAIL " + AppRun.texts(detail.getWindow().getDecorView()));
		Ui.click(Ui.embedded(detail, R.id.direct_title, R.id.button2));
		Activity chat = detail.getLocalActivityManager().getCurrentActivity();
		System.out.println("CHAT " + chat + AppRun.texts(chat.getWindow().getDecorView()));
		System.setProperty("brilavia.speech.text", "可以分12期");
		Ui.click(chat.findViewById(R.id.img_speech));
		Ui.click(chat.findViewById(R.id.sendmessage_btn));
		AppRun.waitFor("reply", () -> AppRun.toast() != null && !AppRun.toast().startsWith("请开始"));
		System.out.println("TOAST " + AppRun.toast() + " del " + Ui.embedded(detail, R.id.direct_title, R.id.del_btn).getVisibility());
		Ui.click(Ui.embedded(detail, R.id.direct_title, R.id.del_btn));
		Ui.click(AppRun.dialog().findViewById(R.id.ok));
		System.out.println("TOAST " + AppRun.toast() + " finishing " + detail.isFinishing());
		System.out.println("DB " + Ui.db("select CreateId, SendFlag, SuperiorReply from t_Visit_mapp") + Ui.db("select CreateId from t_PurchaseInAdvance_mapp"));
	}
}
