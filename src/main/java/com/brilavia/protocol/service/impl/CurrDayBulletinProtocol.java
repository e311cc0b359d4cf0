/*
 * Fetches the current day's bulletin from the server and parses the binary reply into a Bulletin.
 * getCurrDayBulletin builds a command 1002 request with a three-byte zero body through
 * MyUtils.getRequestData. It posts the request to the configured URL with HttpUtil.sendPost and
 * passes the reply bytes to decode. decode unwraps the message with ExplainUtil.clientDecode and
 * reads a leading type byte. It then walks the parameter bytes with one cursor through two or
 * three counted sections of records, whose fields are length-prefixed strings. Any exception while
 * decoding yields null instead of a partly filled result.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.Bulletin;
import com.brilavia.protocol.model.BulletinContent;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.ICurrDayBulletinProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields, so each call sends its own request and builds a new Bulletin.
 */
public class CurrDayBulletinProtocol implements ICurrDayBulletinProtocol {
	/**
	 * 获取今日公报的数据
	 */
	@Override
	public Bulletin getCurrDayBulletin() throws Exception {
		// Exceptions from building or sending the request reach the caller. Only errors inside
		// decode are turned into a null result.
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		// 获取请求数据
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 1002, new byte[] { 0, 0, 0 });

		// 调用发送post方法
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		// 解码
		Bulletin bulletin = decode(resultB);

		return bulletin;
	}

	/**
	 * 解码
	 */
	private Bulletin decode(byte[] resultB) throws Exception{
		// Stays null when there is no response or no decodable message. Once parsing starts,
		// a failure part way also returns null, so a partly filled Bulletin is never returned.
		Bulletin bulletin = null;

		// A null reply skips decoding entirely, and the method returns null.
		if (resultB != null) {
			try {
				ClientMsg clientMsg = ExplainUtil.clientDecode(resultB);
				// The Bulletin is created only after this check, so a missing message leaves the
				// result null.
				if (clientMsg == null) {
					bulletin = null;
				} else {

					// Each list stays null unless its section's count is positive. An empty
					// section therefore leaves the matching Bulletin setter uncalled, and the
					// Bulletin keeps whatever default it has.
					List<BulletinContent> dayBulletin = null;
					List<BulletinContent> monthBulletin = null;
					List<BulletinContent> noVisitBulletin = null;

					bulletin = new Bulletin();

					// Cursor into param. Between records it is kept 4 bytes behind the next unread
					// byte. Each record starts with pos += 4 and ends with pos += (last field
					// length - 4), so the two cancel. In a section's first record, the +4 instead
					// steps over that section's 4-byte count.
					int pos = 0;
					// 消息体参数
					byte[] param = clientMsg.getParam();
					// The first parameter byte selects the record layout and is also kept in
					// partC.
					byte[] typeB = MyUtils.subByte(param, pos, 1);
					//判断是哪个版本
					bulletin.setPartC(typeB[0]);
					MsgPrint.showMsg("类型=" + typeB[0]);
					// Type 1 has three sections (purchase, visit, no-visit) whose records hold a
					// name plus six, three and two fields. Every other value takes the else
					// branch, which has two sections with a name plus two fields each.
					if (1 == typeB[0]) {

						// Skips the type byte, so the 4-byte purchase count is read from offset 1.
						pos++;
						byte[] purchCountB = MyUtils.subByte(param, pos, 4);
						// A zero or negative count runs no iterations and reads no records.
						int purchCount = (int) TypeConvert.bytes2intConverse(purchCountB);
						MsgPrint.showMsg("预购记录数=" + purchCount);

						if (purchCount > 0) {
							dayBulletin = new LinkedList<BulletinContent>();
						}
						for (int i = 0; i < purchCount; i++) {
							BulletinContent dayContent = new BulletinContent();

							// In the first record this skips the 4-byte count. In later records it
							// cancels the -4 left by the previous record's last step.
							pos += 4;
							// Each field is a one-byte length followed by that many bytes, decoded
							// with ProtocolContanst.CODE. The length byte is read as unsigned, so
							// a field may be 0..255 bytes long.
							byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("销售人员名称~销售ID长度=" + nameLengthB[0]);
							pos += 1;

							byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
							String name = new String(nameB, ProtocolContanst.CODE);
							dayContent.setName(name);
							MsgPrint.showMsg("销售人员名称~销售ID=" + name);
							pos += nameLengthB[0] & 0xFF;

							byte[] lowLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("低长度=" + lowLengthB[0]);
							pos += 1;

							byte[] lowB = MyUtils.subByte(param, pos, lowLengthB[0] & 0xFF);
							String low = new String(lowB, ProtocolContanst.CODE);
							dayContent.setFiled01(low);
							MsgPrint.showMsg("低=" + low);
							pos += lowLengthB[0] & 0xFF;

							byte[] middleLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("中长度=" + middleLengthB[0]);
							pos += 1;

							byte[] middleB = MyUtils.subByte(param, pos, middleLengthB[0] & 0xFF);
							String middle = new String(middleB, ProtocolContanst.CODE);
							dayContent.setFiled02(middle);
							MsgPrint.showMsg("中=" + middle);
							pos += middleLengthB[0] & 0xFF;

							byte[] heightLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("高长度=" + heightLengthB[0]);
							pos += 1;

							byte[] heightB = MyUtils.subByte(param, pos, heightLengthB[0] & 0xFF);
							String height = new String(heightB, ProtocolContanst.CODE);
							dayContent.setFiled03(height);
							MsgPrint.showMsg("高=" + height);
							pos += heightLengthB[0] & 0xFF;

							byte[] handleLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("受注残长度=" + handleLengthB[0]);
							pos += 1;

							byte[] handleB = MyUtils.subByte(param, pos, handleLengthB[0] & 0xFF);
							String handle = new String(handleB, ProtocolContanst.CODE);
							dayContent.setFiled04(handle);
							MsgPrint.showMsg("受注残=" + handle);
							pos += handleLengthB[0] & 0xFF;

							byte[] turnoverLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("成交长度=" + turnoverLengthB[0]);
							pos += 1;

							byte[] turnoverB = MyUtils.subByte(param, pos, turnoverLengthB[0] & 0xFF);
							String turnover = new String(turnoverB, ProtocolContanst.CODE);
							dayContent.setFiled05(turnover);
							MsgPrint.showMsg("成交=" + turnover);
							pos += turnoverLengthB[0] & 0xFF;

							byte[] lostLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("失销长度=" + lostLengthB[0]);
							pos += 1;

							byte[] lostB = MyUtils.subByte(param, pos, lostLengthB[0] & 0xFF);
							String lost = new String(lostB, ProtocolContanst.CODE);
							dayContent.setFiled06(lost);
							MsgPrint.showMsg("失销=" + lost);

							// dayBulletin cannot be null here, because the loop only runs when
							// purchCount > 0.
							dayBulletin.add(dayContent);

							// The last field advances by its length minus 4. Example: a
							// lost-length byte of 3 read at pos 40 puts the text at 41..43. pos
							// becomes 41 + 3 - 4 = 40, and the next +4 lands on 44, the first byte
							// after the field.
							pos += ((lostLengthB[0] & 0xFF) - 4);
						}
						if (dayBulletin != null) {
							bulletin.setDayBulletin(dayBulletin);
						}

						// After the last purchase record, or straight after the count when there
						// were none, this +4 moves the cursor onto the 4-byte visit count.
						pos += 4;
						int visitCount = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
						MsgPrint.showMsg("拜访记录数=" + visitCount);

						if (visitCount > 0) {
							monthBulletin = new LinkedList<BulletinContent>();
						}
						// Visit records hold a name plus three fields stored in filed01..filed03,
						// using the same cursor scheme as the purchase records.
						for (int i = 0; i < visitCount; i++) {
							BulletinContent monthContent = new BulletinContent();

							pos += 4;
							byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("销售人员名称~销售ID长度=" + nameLengthB[0]);
							pos += 1;

							byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
							String name = new String(nameB, ProtocolContanst.CODE);
							monthContent.setName(name);
							MsgPrint.showMsg("销售人员名称~销售ID=" + name);
							pos += nameLengthB[0] & 0xFF;

							byte[] oldCallOnLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("老客户（拜访）长度=" + oldCallOnLengthB[0]);
							pos += 1;

							byte[] oldCallOnB = MyUtils.subByte(param, pos, oldCallOnLengthB[0] & 0xFF);
							String oldCallOn = new String(oldCallOnB, ProtocolContanst.CODE);
							monthContent.setFiled01(oldCallOn);
							MsgPrint.showMsg("老客户（拜访）=" + oldCallOn);
							pos += oldCallOnLengthB[0] & 0xFF;

							byte[] newCallOnLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("新客户（拜访）长度=" + newCallOnLengthB[0]);
							pos += 1;

							byte[] newCallOnB = MyUtils.subByte(param, pos, newCallOnLengthB[0] & 0xFF);
							String newCallOn = new String(newCallOnB, ProtocolContanst.CODE);
							monthContent.setFiled02(newCallOn);
							MsgPrint.showMsg("新客户（拜访）=" + newCallOn);
							pos += newCallOnLengthB[0] & 0xFF;

							byte[] newCustomerLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("新建老客户/新客户长度=" + newCustomerLengthB[0]);
							pos += 1;

							byte[] newCustomerB = MyUtils.subByte(param, pos, newCustomerLengthB[0] & 0xFF);
							String newCustomer = new String(newCustomerB, ProtocolContanst.CODE);
							monthContent.setFiled03(newCustomer);
							MsgPrint.showMsg("新建老客户/新客户=" + newCustomer);

							monthBulletin.add(monthContent);

							// Leaves the cursor 4 bytes behind the next record, or behind the
							// no-visit count after the last record.
							pos += ((newCustomerLengthB[0] & 0xFF) - 4);
						}
						if (monthBulletin != null) {
							bulletin.setMonthBulletin(monthBulletin);
						}

						// Lands on the no-visit count, whether or not any visit records were read.
						pos += 4;
						int noVisitCount = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
						MsgPrint.showMsg("未拜访可能性高=" + noVisitCount);

						if (noVisitCount > 0) {
							noVisitBulletin = new LinkedList<BulletinContent>();
						}
						// No-visit records hold a name plus two fields in filed01 and filed02.
						// This section exists only in the type 1 layout.
						for (int i = 0; i < noVisitCount; i++) {
							BulletinContent noVisitContent = new BulletinContent();

							pos += 4;
							byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("销售人员名称~销售ID长度=" + nameLengthB[0]);
							pos += 1;

							byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
							String name = new String(nameB, ProtocolContanst.CODE);
							noVisitContent.setName(name);
							MsgPrint.showMsg("销售人员名称~销售ID=" + name);
							pos += nameLengthB[0] & 0xFF;

							byte[] customerNameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("客户名长度=" + customerNameLengthB[0]);
							pos += 1;

							byte[] customerNameB = MyUtils.subByte(param, pos, customerNameLengthB[0] & 0xFF);
							String customerName = new String(customerNameB, ProtocolContanst.CODE);
							noVisitContent.setFiled01(customerName);
							MsgPrint.showMsg("客户名=" + customerName);
							pos += customerNameLengthB[0] & 0xFF;

							byte[] modelOfDeliveryLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("新客户（拜访）长度=" + modelOfDeliveryLengthB[0]);
							pos += 1;

							byte[] modelOfDeliveryB = MyUtils.subByte(param, pos, modelOfDeliveryLengthB[0] & 0xFF);
							String modelOfDelivery = new String(modelOfDeliveryB, ProtocolContanst.CODE);
							noVisitContent.setFiled02(modelOfDelivery);
							MsgPrint.showMsg("新客户（拜访）=" + modelOfDelivery);

							noVisitBulletin.add(noVisitContent);

							// Nothing is read after this section, so any trailing bytes in param
							// are ignored.
							pos += ((modelOfDeliveryLengthB[0] & 0xFF) - 4);
						}
						if (noVisitBulletin != null) {
							bulletin.setNoVisitBulletin(noVisitBulletin);
						}
					} else {
						// Skips the type byte. In this layout each purchase record is a name plus
						// two fields in filed01 and filed02.
						pos += 1;
						int purchCount = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
						MsgPrint.showMsg("预购记录数=" + purchCount);

						if (purchCount > 0) {
							dayBulletin = new LinkedList<BulletinContent>();
						}
						for (int i = 0; i < purchCount; i++) {
							BulletinContent dayContent = new BulletinContent();

							pos += 4;
							byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("客户名称长度=" + nameLengthB[0]);
							pos += 1;

							byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
							String name = new String(nameB, ProtocolContanst.CODE);
							dayContent.setName(name);
							MsgPrint.showMsg("客户名称=" + name);
							pos += nameLengthB[0] & 0xFF;

							byte[] callOnCountLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("拜访次数长度=" + callOnCountLengthB[0]);
							pos += 1;

							byte[] callOnCountB = MyUtils.subByte(param, pos, callOnCountLengthB[0] & 0xFF);
							String callOnCount = new String(callOnCountB, ProtocolContanst.CODE);
							dayContent.setFiled01(callOnCount);
							MsgPrint.showMsg("拜访次数=" + callOnCount);
							pos += callOnCountLengthB[0] & 0xFF;

							byte[] newCustomerLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("新建客户数长度=" + newCustomerLengthB[0]);
							pos += 1;

							byte[] newCustomerB = MyUtils.subByte(param, pos, newCustomerLengthB[0] & 0xFF);
							String newCustomer = new String(newCustomerB, ProtocolContanst.CODE);
							dayContent.setFiled02(newCustomer);
							MsgPrint.showMsg("新建客户数=" + newCustomer);

							dayBulletin.add(dayContent);

							// Same minus-4 step as above, keeping the cursor aligned for the next
							// record or for the visit count.
							pos += ((newCustomerLengthB[0] & 0xFF) - 4);
						}
						if (dayBulletin != null) {
							bulletin.setDayBulletin(dayBulletin);
						}

						// Moves onto the 4-byte visit count, which follows the purchase records or
						// the purchase count directly.
						pos += 4;
						int visitCount = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
						MsgPrint.showMsg("拜访记录数=" + visitCount);

						if (visitCount > 0) {
							monthBulletin = new LinkedList<BulletinContent>();
						}
						// Each visit record here is a name plus two fields. Their contents differ
						// from the type 1 visit records, but they reuse the same setters.
						for (int i = 0; i < visitCount; i++) {
							BulletinContent monthContent = new BulletinContent();

							pos += 4;
							byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("客户名称长度=" + nameLengthB[0]);
							pos += 1;

							byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
							String name = new String(nameB, ProtocolContanst.CODE);
							monthContent.setName(name);
							MsgPrint.showMsg("客户名称=" + name);
							pos += nameLengthB[0] & 0xFF;

							byte[] probabilityLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("购买可能性长度=" + probabilityLengthB[0]);
							pos += 1;

							byte[] probabilityCB = MyUtils.subByte(param, pos, probabilityLengthB[0] & 0xFF);
							String probabilityC = new String(probabilityCB, ProtocolContanst.CODE);
							monthContent.setFiled01(probabilityC);
							MsgPrint.showMsg("购买可能性=" + probabilityC);
							pos += probabilityLengthB[0] & 0xFF;

							byte[] thirtyDayCallOnCountLengthB = MyUtils.subByte(param, pos, 1);
							MsgPrint.showMsg("过去30天拜访数长度=" + thirtyDayCallOnCountLengthB[0]);
							pos += 1;

							byte[] thirtyDayCallOnCountB = MyUtils.subByte(param, pos, thirtyDayCallOnCountLengthB[0] & 0xFF);
							String thirtyDayCallOnCount = new String(thirtyDayCallOnCountB, ProtocolContanst.CODE);
							monthContent.setFiled02(thirtyDayCallOnCount);
							MsgPrint.showMsg("过去30天拜访数=" + thirtyDayCallOnCount);

							monthBulletin.add(monthContent);

							pos += ((thirtyDayCallOnCountLengthB[0] & 0xFF) - 4);
						}
						// This layout has no third section, so noVisitBulletin is never set. Any
						// bytes after the visit records are ignored.
						if (monthBulletin != null) {
							bulletin.setMonthBulletin(monthBulletin);
						}

					}

				}
			} catch (Exception e) {
				// Errors are printed and the partial Bulletin is dropped, so the caller gets null.
				e.printStackTrace();
				bulletin = null;
			}

		}

		// Null for a null reply, for a missing message, or when any exception was caught while
		// decoding.
		return bulletin;
	}

}
