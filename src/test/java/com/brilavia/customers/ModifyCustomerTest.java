package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyCustomerTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void modifyAndSendCustomer() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		Screens.held(msg, 5001, 5002);
		AppRun.click(msg.findViewById(R.id.message_update));
		Activity updata = ((ActivityGroup) msg.getParent()).getLocalActivityManager().getCurrentActivity();
		AppRun.click(updata.findViewById(R.id.message_modifycus));
		Activity list = AppRun.next(updata);
		ListView rows = (ListView) list.findViewById(R.id.lst_personal_info);
		AppRun.waitFor("the customer list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		Screens.type(list, R.id.txt_name, "王");
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Activity detail = AppRun.next(list);
		Screens.idle();
		assertEquals("王建国", ((TextView) detail.findViewById(R.id.customer_buy_name_tv2)).getText().toString());
		AppRun.click(detail.findViewById(R.id.modify_btn));
		Activity modify = AppRun.next(detail);
		AppRun.click(modify.findViewById(R.id.kpsave));
		assertEquals("数据未改变,不做修改", AppRun.toast());
		Screens.type(modify, R.id.cuaddet, "中山路2号");
		AppRun.click(modify.findViewById(R.id.kpsave));
		AppRun.waitFor("the send", () -> modify.isFinishing());
		assertEquals("中山路2号", server.area(CustomerArea.class).customer(5001).address);
		assertEquals("中山路2号", new CustomerService(modify).getCustomerById(5001).getAddress14());
		Screens.returnResult(detail, modify);
		assertTrue(detail.isFinishing());
	}
}
