/*
 * Uploads a handling result as message 1018, made of a type byte and a text of record ids, and
 * returns the status byte from the reply. getMsgBody packs the request, and decode unwraps the
 * reply through ExplainUtil before reading its status and message.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IFeedbackProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 将处理结果反馈上传到服务端的协议
 */
public class FeedbackProtocol implements IFeedbackProtocol {

	/**
	 * Returns 0 when the body cannot be built or the reply cannot be decoded. Exceptions from
	 * building or posting the request propagate through the declared throws.
	 */
	@Override
	public int feedBack(byte type, String recordIds) throws Exception {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		int result = 0;
		byte[] msgBody = getMsgBody(type, recordIds);
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 1018, msgBody);
			// 执行post方法
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			result = decode(resultB);
		}
		return result;
	}

	/**
	 * 将参数封装到byte[]中,用于放到消息体中提交到服务端
	 * 
	 * @return byte[]
	 */
	private byte[] getMsgBody(byte type, String recordId) {
		byte[] result = null;
		List<byte[]> byteList = null;
		try {
			byteList = new LinkedList<byte[]>();
			// recordId
			byte[] ordersIdB = recordId.getBytes("utf-8");
			byteList.add(new byte[] { type });
			byteList.add(TypeConvert.int2bytesCoverse(ordersIdB.length));
			byteList.add(ordersIdB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The reply param holds a status byte, a two-byte message length and the message text. Only
	 * the status is returned, sign-extended from the byte; the message is just logged.
	 */
	private int decode(byte[] paramB) {
		int result = 0;
		try {
			int pos = 0;
			ClientMsg clientMsg = ExplainUtil.clientDecode(paramB);
			if(clientMsg==null){
				MsgPrint.showMsg("is null");
			}
			byte[] param = clientMsg.getParam();
			byte[] resultB = MyUtils.subByte(param, pos, 1);
			result = resultB[0];
			MsgPrint.showMsg("返回结果:" + resultB[0]);
			pos +=1;
			byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
			pos += 2;
			byte[] msgB = MyUtils.subByte(param, pos, msgLength);
			String msg = new String(msgB, ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息=" + msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
