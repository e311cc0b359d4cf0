/*
 * Tests back-end code without screens: LoginProtocol.decode on byte frames built here, and
 * CustomerService's SQL on the schema that BaseDataService creates. The helpers i1 and s1 append
 * fields to a static list of parts. frame joins that list through MyUtils into a request frame
 * with a given user tag and the short 1001, then empties the list. Each frame's fields must
 * therefore all be appended before frame is called.
 */
package com.brilavia.backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brilavia.AppRun;
import com.brilavia.business.impl.BaseDataService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.model.Account;
import com.brilavia.protocol.service.impl.LoginProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The back end's own rules: the login decoder on frames MyUtils builds, CustomerService's SQL on the schema. */
@RunWith(RobolectricTestRunner.class)
public class BackEndTest {

	/**
	 * Filled by i1 and s1 and replaced by frame; parts left unframed would be carried into the
	 * next frame.
	 */
	private static List<byte[]> parts = new ArrayList<byte[]>();

	/**
	 * Writes only the low 8 bits of v, so 256 would be written as 0.
	 */
	private static void i1(int v) {
		parts.add(new byte[] { (byte) v });
	}

	/**
	 * The length prefix is a single byte: "张伟" is 6 UTF-8 bytes and is written as 6 followed by
	 * those bytes, while strings over 255 bytes would wrap the length.
	 */
	private static void s1(String s) throws Exception {
		byte[] t = s.getBytes("utf-8");
		i1(t.length);
		parts.add(t);
	}

	private static byte[] frame(String tag) {
		// Parts are joined before the list is reset, so this frame's body holds exactly the fields
		// appended since the last frame.
		byte[] body = MyUtils.byteListConvterToByteArray(parts);
		parts = new ArrayList<byte[]>();
		return MyUtils.getRequestData(tag, (short) 1001, body);
	}

	@Test
	public void loginDecoderReadsBothResults() throws Exception {
		// The leading 1 is read back as getResult, and the first of the six flags is read as
		// getPart (3).
		i1(1);
		for (int flag : new int[] { 3, 2, 1, 0, 1, 1 }) {
			i1(flag);
		}
		s1("10001");
		s1("张伟");
		s1("2024-01-01 08:00:00");
		i1(1);
		for (String s : new String[] { "1,3", "SHJX", "aws", "pw", "上海机械" }) {
			s1(s);
		}
		// The message gets a two-byte length from TypeConvert instead of the one-byte prefix that
		// s1 writes.
		byte[] msg = "LOGIN-OK|[bind]=1".getBytes("utf-8");
		parts.add(TypeConvert.toBytesConverse((short) msg.length));
		parts.add(msg);
		// The trailing byte is the remaining-attempts field; the refused frame below shows it read
		// back as 4.
		i1(5);
		Account ok = new LoginProtocol().decode(frame("000000123456"));
		assertEquals(1, ok.getResult());
		assertEquals(3, ok.getPart());
		assertEquals("张伟", ok.getUserName());
		assertEquals(1, ok.getNeedChgPw());
		assertEquals("上海机械", ok.getAgencySimpleNmInZh());
		// A successful decode stores the frame's tag in the static ProtocolContanst.USER_TAG.
		assertEquals("000000123456", ProtocolContanst.USER_TAG);

		// The refused frame carries only result 0, the length-prefixed message and the remaining
		// count.
		i1(0);
		byte[] refused = "用户名或密码错误".getBytes("utf-8");
		parts.add(TypeConvert.toBytesConverse((short) refused.length));
		parts.add(refused);
		i1(4);
		Account no = new LoginProtocol().decode(frame("000000000000"));
		assertEquals(0, no.getResult());
		assertEquals(4, no.getRamain());
		// A refused decode leaves USER_TAG at the earlier tag, not 000000000000.
		assertEquals("000000123456", ProtocolContanst.USER_TAG);
	}

	@Test
	public void customerServiceSavesAndListsOnTheSchema() throws Exception {
		AppRun.install();
		Application app = RuntimeEnvironment.getApplication();
		// The account preferences are set before the schema is built and before the service reads
		// them.
		SharedPreUtils.setSharePre(app, "hcsShareData", "accountId", "10001");
		SharedPreUtils.setSharePre(app, "hcsShareData", "userName", "10001");
		SharedPreUtils.setSharePre(app, "hcsShareData", "firstlogin", "10001");
		new BaseDataService(app).upDateDBSchema(true);
		CustomerService service = new CustomerService(app);
		Customer sent = new Customer();
		sent.setAccountName("王建国");
		sent.setMobilePhone("13800001111");
		Customer draft = new Customer();
		draft.setAccountName("王小明");
		// The first customer passes true with id 5001; the draft passes false with 0.
		service.saveCustomerInfo(sent, true, 0, 5001, "WJG", null, "10001");
		service.saveCustomerInfo(draft, false, 0, 0, "WXM", null, "10001");

		List<Customer> listed = service.getCustomerList("王", "10001");
		// Both names start with 王, yet only the sent customer is listed, so the unsent draft is
		// left out.
		assertEquals(1, listed.size());
		assertEquals("13800001111", listed.get(0).getMobilePhone());
		// Another account number finds none of this account's customers.
		assertEquals(0, service.getCustomerList("王", "10002").size());
	}
}
