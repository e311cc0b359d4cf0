/*
 * Sends a request to cancel an evaluation, message 3008, whose body is only the evaluation id as
 * text, and returns the reply body as a string. Unlike the other protocols here, decode splits the
 * raw reply itself instead of going through ExplainUtil.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.service.IEvaluateExpandProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

/**
 * 申请取消评估协议
 */
public class EvaluateExpandProtocol implements IEvaluateExpandProtocol {

	/**
	 * Returns null when the body cannot be built and "" when decoding fails. Exceptions from
	 * building or posting the request propagate to the caller.
	 */
	@Override
	public String applyCancelEvaluateInfo(String evlId)
			throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		String returnData = null;
		byte[] msgBody = getMsgBody(evlId);
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 3008, msgBody);
			// 执行post方法
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			returnData = decode(resultB);
		}
		return returnData;
	}

	/**
	 * 将参数封装到byte[]中,用于放到消息体中提交到服务端
	 * 
	 * @return byte[]
	 */
	private byte[] getMsgBody(String evlId) {
		byte[] result = null;
		List<byte[]> byteList = null;
		try {
			byteList = new LinkedList<byte[]>();
			// evlId
			byte[] custIdsB = evlId.trim().getBytes(ProtocolContanst.CODE);
			byteList.add(custIdsB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The reply starts with a 26-byte header: 3-byte identifier code, 2-byte message id, 12-byte
	 * user tag, 3-byte check code and 6 reserved bytes. Header fields are decoded as UTF-8 and
	 * only logged.
	 */
	private String decode(byte[] resultB) {
		String result = "";
		// 定义偏移量
		int pos = 0;
		try {
			// 取得标识码3
			byte[] identifierCodeB = MyUtils.subByte(resultB, pos, 3);
			String identifierCode = TypeConvert.bytesConverseToStr(identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码=" + identifierCode);
			// 取得消息ID
			pos += 3;
			byte[] messageIdB = MyUtils.subByte(resultB, pos, 2);
			short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID=" + messageId);
			// 取得用户标识
			pos += 2;
			byte[] userTagB = MyUtils.subByte(resultB, pos, 12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB, "utf-8");
			MsgPrint.showMsg("userTag=" + userTag);
			// 取得校验码3
			pos += 12;
			byte[] validataCodeB = MyUtils.subByte(resultB, pos, 3);
			String validataCode = TypeConvert.bytesConverseToStr(validataCodeB, "utf-8");
			MsgPrint.showMsg("校验码=" + validataCode);
			// 取得保留6
			pos += 3;
			byte[] retainB = MyUtils.subByte(resultB, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB, "utf-8");
			MsgPrint.showMsg("保留=" + retain);
			// 取得消息体
			int len = resultB.length;
			pos += 6;
			// Whatever follows the 26-byte header is the body. A 40-byte reply, for example,
			// yields 14 body bytes starting at offset 26, decoded with ProtocolContanst.CODE
			// rather than UTF-8.
			byte[] returnB = MyUtils.subByte(resultB, pos, len-26);
			//解析
			result = new String(returnB, ProtocolContanst.CODE);
			MsgPrint.showMsg("返回结果=" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
