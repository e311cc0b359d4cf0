package com.brilavia.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.standin.CustomerArea;
import com.brilavia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.install();
	}

	@Test
	public void addCheckAndSendCustomerWithMachineAndPerson() throws Exception {
		Activity msg = Screens.messageAct("10001", "Sales#2024");
		AppRun.click(msg.findViewById(R.id.message_addcus));
		Activity add = AppRun.next(msg);
		Screens.idle();
		Screens.type(add, R.id.cunameet, "周建军");
		Screens.type(add, R.id.cuphoneet, "13612345678");
		AppRun.click(add.findViewById(R.id.buy_check_imgbtn));
		AppRun.waitFor("the duplicate check", () -> "客户不存在,可以创建!".equals(AppRun.toast()));
		Screens.pick(add, R.id.cuprobt, "江苏省");
		Screens.pick(add, R.id.cucitbt, "南京市");
		Screens.pick(add, R.id.cuarebt, "鼓楼区");
		Screens.type(add, R.id.cuaddet, "湖南路10号");
		Screens.pick(add, R.id.cunewoldbt, "企业");
		Screens.pick(add, R.id.cucutypebt, "直接用户");
		Screens.pick(add, R.id.cumainbt, "市政工程");
		Screens.pick(add, R.id.cuyearet, "2016");

		AppRun.click(add.findViewById(R.id.cuaddmabt));
		AppRun.click(add.findViewById(R.id.cukpbt1));
		Activity kp = AppRun.next(add);
		Screens.pick(kp, R.id.kpconbt1, "油压挖掘机");
		Screens.pick(kp, R.id.kpconbt2, "小松");
		Screens.type(kp, R.id.kpconbt3, "PC210");
		Screens.pick(kp, R.id.kpconbt4, "20t");
		Screens.pick(kp, R.id.kpconbt5, "2020");
		AppRun.click(kp.findViewById(R.id.kpsave));
		Screens.returnResult(add, kp);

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
		AppRun.waitFor("the send", () -> add.isFinishing());
		assertEquals("客户信息发送成功!", AppRun.toast());
		CustomerArea area = server.area(CustomerArea.class);
		CustomerArea.Customer sent = area.customers.get(area.customers.size() - 1);
		assertEquals("周建军", sent.name);
		assertEquals("10001", sent.owner);
		CustomerArea.Machine m = area.machines.get(area.machines.size() - 1);
		assertEquals(sent.createId, m.customerId);
		assertEquals("PC210", m.models);
		assertEquals(12, m.brand);
		CustomerArea.Relation r = area.relations.get(area.relations.size() - 1);
		assertEquals("周小军", r.name);
		assertEquals(1, r.isKey);
		// stored on the phone as sent, under the server's id and sort key
		Customer local = new CustomerService(add).getCustomerList("周", "10001").get(0);
		assertEquals(sent.createId, local.getCreateId());
		assertEquals("ZHOUJIANJUN", local.getSortKey());
	}
}
