/*
 * Sends a request that adds one related contact to an existing customer and returns the result
 * code from the reply. add encodes the customer ID and the contact with getMsgBody and wraps the
 * body under the code 0x03FE with MyUtils.getRequestData. It then posts the body with
 * HttpUtil.sendPost and reads the reply with decode.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.service.IAddCustomerReProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class AddCustomerReProtocol implements IAddCustomerReProtocol {

	/**
	 * 新增关联人
	 */
	public int add(String customerId, CustomerRe customerRe)
			throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag
				+ "&isEncrypt=0";
		int result = 0;
		byte[] msgBody = getMsgBody(customerId, customerRe);
		// A null body means encoding threw, for instance on a null field, so no request is sent
		// and 0 is returned.
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 0x03FE,
					msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			result = decode(resultB);
		}
		return result;
	}

	/**
	 * 将所有要发送的数据转换成正确的字节形式
	 */
	private byte[] getMsgBody(String customerId, CustomerRe customerRe) {
		byte[] bs = null;
		try {

			List<byte[]> byteList = new LinkedList<byte[]>();

			// The customer ID goes first, with a one-byte length prefix that keeps only the low
			// eight bits, so it must stay at 255 bytes or fewer.
			byte[] customerIdB = customerId.getBytes(ProtocolContanst.CODE);
			byteList.add(new byte[] { (byte) customerIdB.length });
			byteList.add(customerIdB);

			byte[] customerReNameB = customerRe.getCustomerReName().getBytes(
					ProtocolContanst.CODE);
			byte[] customerRePhoneB = customerRe.getCustomerRePhone().getBytes(
					ProtocolContanst.CODE);
			byte[] explainB = customerRe.getExplain().getBytes(
					ProtocolContanst.CODE);
			// The save time is taken from the CustomerRe and formatted as yyyy-MM-dd HH:mm:ss. It
			// is appended without a length prefix.
			byte[] saveTimeB = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					customerRe.getSaveTime()).getBytes(ProtocolContanst.CODE);
			// Here the key-user flag is sent as the raw byte 1 or 0.
			int i = customerRe.isKeyUser() ? 1 : 0;

			byteList.add(new byte[] { (byte) customerReNameB.length });
			byteList.add(customerReNameB);
			byteList.add(new byte[] { (byte) customerRe.getCustomerRe() });
			byteList.add(new byte[] { (byte) customerRePhoneB.length });
			byteList.add(customerRePhoneB);
			byteList.add(TypeConvert.int2bytesCoverse(explainB.length));
			byteList.add(explainB);
			byteList.add(saveTimeB);
			byteList.add(new byte[] { (byte) i });

			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 解析新增关联人的返回信息
	 */
	private int decode(byte[] param) {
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
			// This reply has no generated ID. Byte 0 is the result, bytes 1 and 2 hold the message
			// length, and the message starts at offset 3. If clientMsg is null, this call throws
			// and the catch leaves result at 0.
			byte[] bytes = clientMsg.getParam();
			// 返回结果
			byte[] resultB = MyUtils.subByte(bytes, pos, 1);
			result = (int) resultB[0];
			MsgPrint.showMsg("返回结果=" + resultB[0]);
			pos++;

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
			e.printStackTrace();
		}

		return result;
	}

}
