/*
 * Splits a raw server reply into a ClientMsg. The fixed-width header fields are read one after
 * another by a running offset, and everything past the header becomes the body.
 */
package com.brilavia.protocol.utils;

import com.brilavia.protocol.model.ClientMsg;

/**
 * 解析服务端返回的消息
 * 
 * 消息头共 26 字节：标识码(3) 消息ID(2) userTag(12) 校验码(3) 保留(6)，其后全部为消息体。
 */
public class ExplainUtil {

	/**
	 * The sum is 26. A reply of exactly 26 bytes yields an empty body array.
	 */
	public static final int HEAD_LENGTH = 3 + 2 + 12 + 3 + 6;

	/**
	 * 解析返回的消息。为空或不足消息头长度时返回 null。
	 */
	public static ClientMsg clientDecode(byte[] resultB) throws Exception {
		if (resultB == null || resultB.length < HEAD_LENGTH) {
			return null;
		}
		ClientMsg clientMsg = new ClientMsg();
		int pos = 0;

		// 标识码
		clientMsg.setIdentifierCode(TypeConvert.bytesConverseToStr(
				MyUtils.subByte(resultB, pos, 3), ProtocolContanst.CODE));
		pos += 3;

		// 消息ID
		clientMsg.setMsgId(TypeConvert.bytes2ShortConverse(MyUtils.subByte(resultB, pos, 2)));
		pos += 2;

		// userTag
		clientMsg.setUserTag(TypeConvert.bytesConverseToStr(
				MyUtils.subByte(resultB, pos, 12), ProtocolContanst.CODE));
		pos += 12;

		// 校验码
		clientMsg.setMd5Code(MyUtils.subByte(resultB, pos, 3));
		pos += 3;

		// 保留：为数字时作为密码校验次数
		String reserved = TypeConvert.bytesConverseToStr(
				MyUtils.subByte(resultB, pos, 6), ProtocolContanst.CODE).trim();
		// Trailing zero bytes and spaces are removed first. Text such as "12" gives 12, and
		// non-numeric text gives 0.
		clientMsg.setPwChkCnt(MyUtils.nullToint(reserved));
		pos += 6;

		// 消息体
		clientMsg.setParam(MyUtils.subByte(resultB, pos, resultB.length - pos));
		return clientMsg;
	}
}
