/*
 * Adds one owned machine to an existing customer over HTTP and parses the reply. Both add and
 * addV2 encode the customer ID and the machine with getMsgBody, wrap the body under the code
 * 0x03FC with MyUtils.getRequestData and post it with HttpUtil.sendPost. add reads the reply with
 * decode, which reads no ID field and returns only the result byte. addV2 uses decodeV2, which
 * reads a four-byte generated ID after the result byte and returns a ResultData.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.IAddMachineProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class AddMachineProtocol implements IAddMachineProtocol {

	/**
	 * 新增拥有机器
	 */
	public int add(String customerId, Ownmachine Ownmachine)
			throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag
				+ "&isEncrypt=0";
		int result = 0;
		byte[] msgBody = getMsgBody(customerId, Ownmachine);
		// When encoding fails, the request is skipped and 0 is returned.
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 0x03FC,
					msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			result = decode(resultB);
		}
		return result;
	}

	public ResultData addV2(String customerId, Ownmachine Ownmachine)
			throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag
				+ "&isEncrypt=0";
		byte[] msgBody = getMsgBody(customerId, Ownmachine);
		// An encoding failure yields null rather than a ResultData.
		if (msgBody == null) {
			return null;
		}
		byte[] byteB = MyUtils
				.getRequestData(userTag, (short) 0x03FC, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		return decodeV2(resultB);
	}

	/**
	 * 将所有要发送的数据转换成正确的字节形式
	 */
	private byte[] getMsgBody(String customerId, Ownmachine ownmachine) {
		byte[] bs = null;
		try {

			List<byte[]> byteList = new LinkedList<byte[]>();

			// The customer ID goes first with a one-byte length prefix, so an ID longer than 255
			// bytes would keep only the low eight bits of its length.
			byte[] customerIdB = customerId.getBytes(ProtocolContanst.CODE);
			byteList.add(new byte[] { (byte) customerIdB.length });
			byteList.add(customerIdB);

			byte[] modelsB = ownmachine.getModels().getBytes(
					ProtocolContanst.CODE);
			byte[] buyDateB = ownmachine.getBuyDate().getBytes(
					ProtocolContanst.CODE);
			byte[] modelNotesB = ownmachine.getModelNotes().getBytes(
					ProtocolContanst.CODE);
			// The save time comes from the Ownmachine's save date and, unlike the string fields,
			// is appended without a length prefix.
			byte[] saveTimeB = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					ownmachine.getSaveDate()).getBytes(ProtocolContanst.CODE);

			// The fields follow the same order as each machine block in the customer request:
			// product type, brand, length-prefixed models, ton type, length-prefixed buy date,
			// int-prefixed notes, then save time.
			byteList.add(new byte[] { (byte) ownmachine.getProductType() });
			byteList.add(new byte[] { (byte) ownmachine.getBrand() });
			byteList.add(new byte[] { (byte) modelsB.length });
			byteList.add(modelsB);
			byteList.add(new byte[] { (byte) ownmachine.getTonType() });
			byteList.add(new byte[] { (byte) buyDateB.length });
			byteList.add(buyDateB);
			byteList.add(TypeConvert.int2bytesCoverse(modelNotesB.length));
			byteList.add(modelNotesB);
			byteList.add(saveTimeB);

			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 解析新增机器的返回信息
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
			// decode reads the result byte at offset 0, a two-byte message length at 1 and 2, and
			// the message from offset 3. If clientMsg is null, this call throws and result stays
			// 0.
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

	private ResultData decodeV2(byte[] param) {
		ResultData resultData = null;
		try {

			ClientMsg clientMsg = ExplainUtil.clientDecode(param);

			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
			}

			// Created before parsing starts, so any exception below still returns it with only the
			// fields set so far, possibly none.
			resultData = new ResultData();
			/*
			 * 解密时，一定参照的是服务端的协议
			 */
			// 协议正文
			int pos = 0;
			// The layout read here is: result byte at offset 0, generated ID at 1 to 4, message
			// length at 5 and 6, and the message from offset 7.
			byte[] bytes = clientMsg.getParam();
			// 返回结果
			byte[] resultB = MyUtils.subByte(bytes, pos, 1);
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

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}

}
