/*
 * Builds the binary request that creates a customer together with any owned machines and related
 * contacts, posts it over HTTP and parses the reply. Both public entry points share getMsgBody,
 * which writes the fields in a fixed order. They wrap the body with MyUtils.getRequestData under
 * the code 0x03F1 and send it with HttpUtil.sendPost. add passes the reply to decode and returns
 * only the result byte, while add02 passes it to decode02 and returns the result, generated ID and
 * message together. No state is kept between calls.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.IAddCustomerProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AddCustomerProtocol implements IAddCustomerProtocol {

	/**
	 * 新增客户资料
	 */
	@SuppressWarnings("unchecked")
	public int add(String name, String mobile, String province, String city,
			String county, String address, short customer, short type,
			short probability, short significance, short creditDegree,
			short mainTrade, String beginYear, String notes, String saveTime,
			short machineTotal, short customerReTotal,
			List<Ownmachine> ownachineList, List<CustomerRe> customerReList)
			throws SocketTimeoutException {
		// The user tag is used twice: once in the query string of the URL and once as an argument
		// to getRequestData below.
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag
				+ "&isEncrypt=0";
		int result = 0;
		byte[] msgBody = getMsgBody(name, mobile, province, city, county,
				address, customer, type, probability, significance,
				creditDegree, mainTrade, beginYear, notes, saveTime,
				machineTotal, customerReTotal, ownachineList, customerReList);
		// getMsgBody returns null when encoding throws, for example on a null string argument;
		// then nothing is sent and add returns 0, so 0 also covers the not-sent case.
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 0x03F1,
					msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// decode returns the first reply byte as a signed value, so 0xFF would come back as
			// -1.
			result = decode(resultB);
		}
		return result;
	}

	/**
	 * Sends the same request as add but keeps the generated ID and feedback message from the reply
	 * in a ResultData instead of returning only the result code.
	 */
	public ResultData add02(String name, String mobile, String province,
			String city, String county, String address, short customer,
			short type, short probability, short significance,
			short creditDegree, short mainTrade, String beginYear,
			String notes, String saveTime, short machineTotal,
			short customerReTotal, List<Ownmachine> ownachineList,
			List<CustomerRe> customerReList) throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag
				+ "&isEncrypt=0";
		byte[] msgBody = getMsgBody(name, mobile, province, city, county,
				address, customer, type, probability, significance,
				creditDegree, mainTrade, beginYear, notes, saveTime,
				machineTotal, customerReTotal, ownachineList, customerReList);
		// A null body means encoding threw; the caller gets null and no request is made.
		if (msgBody == null) {
			return null;
		}
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 0x03F1, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		// decode02 returns null when ExplainUtil.clientDecode yields null.
		return decode02(resultB);
	}

	/**
	 * 将所有要发送的数据转换成正确的字节形式
	 */
	@SuppressWarnings("unchecked")
	private byte[] getMsgBody(String name, String mobile, String province,
			String city, String county, String address, short customer,
			short type, short probability, short significance,
			short creditDegree, short mainTrade, String beginYear,
			String notes, String saveTime, short machineTotal,
			short customerReTotal, List<Ownmachine> ownachineList,
			List<CustomerRe> customerReList) {
		// Stays null if anything in the try throws, which is how the callers learn that encoding
		// failed.
		byte[] bs = null;
		try {

			List<byte[]> byteList = new LinkedList<byte[]>();

			// Every string is encoded with ProtocolContanst.CODE, and a null argument throws here,
			// making the method return null.
			byte[] nameB = name.getBytes(ProtocolContanst.CODE);
			byte[] mobileB = mobile.getBytes(ProtocolContanst.CODE);
			byte[] provinceB = province.getBytes(ProtocolContanst.CODE);
			byte[] cityB = city.getBytes(ProtocolContanst.CODE);
			byte[] countyB = county.getBytes(ProtocolContanst.CODE);
			byte[] addressB = address.getBytes(ProtocolContanst.CODE);
			byte[] beginYearB = beginYear.getBytes(ProtocolContanst.CODE);
			byte[] notesB = notes.getBytes(ProtocolContanst.CODE);
			byte[] saveTimeB = saveTime.getBytes(ProtocolContanst.CODE);

			// Short strings are written as a one-byte length followed by their bytes. The cast
			// keeps only the low eight bits, so each must stay at 255 bytes or fewer; a 300-byte
			// name would be announced as 44.
			byteList.add(new byte[] { (byte) nameB.length });
			byteList.add(nameB);
			byteList.add(new byte[] { (byte) mobileB.length });
			byteList.add(mobileB);
			byteList.add(new byte[] { (byte) provinceB.length });
			byteList.add(provinceB);
			byteList.add(new byte[] { (byte) cityB.length });
			byteList.add(cityB);
			byteList.add(new byte[] { (byte) countyB.length });
			byteList.add(countyB);
			// The address length is cast to short and converted by TypeConvert.toBytesConverse, so
			// this prefix is wider than the one-byte prefixes before it.
			byteList.add(TypeConvert.toBytesConverse((short) addressB.length));
			byteList.add(addressB);
			// Each of the six classification values is cut to a single byte, so it must fit in the
			// byte range.
			byteList.add(new byte[] { (byte) customer });
			byteList.add(new byte[] { (byte) type });
			byteList.add(new byte[] { (byte) probability });
			byteList.add(new byte[] { (byte) significance });
			byteList.add(new byte[] { (byte) creditDegree });
			byteList.add(new byte[] { (byte) mainTrade });
			byteList.add(new byte[] { (byte) beginYearB.length });
			byteList.add(beginYearB);
			// The notes length is converted as an int by TypeConvert.int2bytesCoverse, so notes
			// are not held to the one-byte limit.
			byteList.add(TypeConvert.int2bytesCoverse(notesB.length));
			byteList.add(notesB);
			// saveTime is appended with no length prefix, so its length is not carried in the
			// body.
			byteList.add(saveTimeB);
			// Both counts are written ahead of the entries and are not checked against the lists.
			// The loops below write every element of each list, so callers must pass counts equal
			// to the list sizes.
			byteList.add(new byte[] { (byte) machineTotal });
			byteList.add(new byte[] { (byte) customerReTotal });

			// With a count of zero or less the list is never read, so it may then be null.
			if (machineTotal > 0) {
				for (Iterator<Ownmachine> iter = ownachineList.iterator(); iter
						.hasNext();) {
					Ownmachine ownmachine = iter.next();

					byte[] modelsB = ownmachine.getModels().getBytes(
							ProtocolContanst.CODE);
					byte[] buyDateB = ownmachine.getBuyDate().getBytes(
							ProtocolContanst.CODE);
					byte[] modelNotesB = ownmachine.getModelNotes().getBytes(
							ProtocolContanst.CODE);
					// The save time for each machine is the current clock time formatted with the
					// pattern yyyy-MM-dd HH:mm:ss rather than a value from the Ownmachine. Like
					// saveTime, it has no length prefix.
					byte[] saveTimeOB = MyUtils.dateFormat(
							"yyyy-MM-dd HH:mm:ss", new Date()).getBytes(
							ProtocolContanst.CODE);

					// Per machine the order is: product type, brand, length-prefixed models, ton
					// type, length-prefixed buy date, int-prefixed model notes, then the save
					// time.
					byteList.add(new byte[] { (byte) ownmachine
							.getProductType() });
					byteList.add(new byte[] { (byte) ownmachine.getBrand() });
					byteList.add(new byte[] { (byte) modelsB.length });
					byteList.add(modelsB);
					byteList.add(new byte[] { (byte) ownmachine.getTonType() });
					byteList.add(new byte[] { (byte) buyDateB.length });
					byteList.add(buyDateB);
					byteList.add(TypeConvert
							.int2bytesCoverse(modelNotesB.length));
					byteList.add(modelNotesB);
					byteList.add(saveTimeOB);

				}
			}

			if (customerReTotal > 0) {
				for (Iterator<CustomerRe> iter = customerReList.iterator(); iter
						.hasNext();) {
					CustomerRe customerRe = iter.next();

					byte[] customerReNameB = customerRe.getCustomerReName()
							.getBytes(ProtocolContanst.CODE);
					byte[] customerRePhoneB = customerRe.getCustomerRePhone()
							.getBytes(ProtocolContanst.CODE);
					byte[] explainB = customerRe.getExplain().getBytes(
							ProtocolContanst.CODE);
					byte[] saveTimeRB = MyUtils.dateFormat(
							"yyyy-MM-dd HH:mm:ss", new Date()).getBytes(
							ProtocolContanst.CODE);
					// The key-user flag is sent as the character 1 or 0 encoded with CODE, not as
					// a raw byte value.
					byte[] keyUser = (customerRe.isKeyUser() ? "1" : "0")
							.getBytes(ProtocolContanst.CODE);

					// Per related contact the order is: length-prefixed name, the getCustomerRe
					// value as one byte, length-prefixed phone, int-prefixed explain text, save
					// time, then the flag.
					byteList.add(new byte[] { (byte) customerReNameB.length });
					byteList.add(customerReNameB);
					byteList.add(new byte[] { (byte) customerRe
							.getCustomerRe() });
					byteList.add(new byte[] { (byte) customerRePhoneB.length });
					byteList.add(customerRePhoneB);
					byteList.add(TypeConvert.int2bytesCoverse(explainB.length));
					byteList.add(explainB);
					byteList.add(saveTimeRB);
					byteList.add(keyUser);

				}
			}

			// The pieces are joined in list order, so the order of the add calls above is the
			// order on the wire.
			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 解析新增客户的返回信息
	 */
	private int decode(byte[] param) {
		// Stays 0 if parsing fails before the result byte is read.
		int result = 0;

		try {

			ClientMsg clientMsg = ExplainUtil.clientDecode(param);

			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
			}

			/*
			 * 解密时，一定参照的是服务端的协议
			 */
			// 协议正文
			int pos = 0;
			// The reply body holds the result at byte 0, the generated ID at bytes 1 to 4, the
			// message length at bytes 5 and 6, then the message. For a length of 3, the message is
			// read from offset 7 for 3 bytes. If clientMsg is null, this call throws and the catch
			// leaves result at 0.
			byte[] bytes = clientMsg.getParam();
			// 返回结果
			byte[] resultB = MyUtils.subByte(bytes, pos, 1);
			result = (int) resultB[0];
			MsgPrint.showMsg("返回结果=" + resultB[0]);
			pos++;

			// 生成的ID;
			byte[] idB = MyUtils.subByte(bytes, pos, 4);
			// The ID and message are only logged, so callers of add never receive them.
			int id = (int) TypeConvert.bytes2intConverse(idB);
			MsgPrint.showMsg("生成ID=" + id);
			pos = pos + 4;

			// 反馈消息字节长度
			byte[] msgLengthB = MyUtils.subByte(bytes, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度=" + msgLength);
			pos += 2;

			// 反馈消息
			byte[] msgB = MyUtils.subByte(bytes, pos, msgLength);
			String msg = new String(msgB, ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息=" + msg);

		} catch (Exception e) {
			// Once the result byte is read, a later parsing failure still returns it.
			e.printStackTrace();
		}

		return result;
	}

	private ResultData decode02(byte[] param) {
		// Remains null if clientDecode returns null or throws before the object is created.
		ResultData resultData = null;
		try {

			ClientMsg clientMsg = ExplainUtil.clientDecode(param);

			if (clientMsg != null) {
				resultData = new ResultData();
				/*
				 * 解密时，一定参照的是服务端的协议
				 */
				// 协议正文
				int pos = 0;
				byte[] bytes = clientMsg.getParam();
				// 返回结果
				byte[] resultB = MyUtils.subByte(bytes, pos, 1);
				// Same layout as decode: result byte, four-byte ID, two-byte length, message.
				resultData.setResult((int) resultB[0]);
				MsgPrint.showMsg("返回结果=" + resultB[0]);
				pos++;

				// 生成的ID;
				byte[] idB = MyUtils.subByte(bytes, pos, 4);
				int id = (int) TypeConvert.bytes2intConverse(idB);
				resultData.setCreateId(id);
				MsgPrint.showMsg("生成ID=" + id);
				pos = pos + 4;

				// 反馈消息字节长度
				byte[] msgLengthB = MyUtils.subByte(bytes, pos, 2);
				short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
				MsgPrint.showMsg("反馈消息长度=" + msgLength);
				pos += 2;

				// 反馈消息
				byte[] msgB = MyUtils.subByte(bytes, pos, msgLength);
				String msg = new String(msgB, ProtocolContanst.CODE);
				resultData.setMsg(msg);
				MsgPrint.showMsg("反馈消息=" + msg);

			}

		} catch (Exception e) {
			// If a later field fails, the ResultData comes back with only the fields set before
			// the failure.
			e.printStackTrace();
		}

		return resultData;
	}

}
