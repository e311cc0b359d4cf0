/*
 * Sends a password change request and maps the reply to a status code. modifyPassword has
 * getMsgBody build a length-prefixed body from the three strings, wraps it in the request header
 * with MyUtils.getRequestData, posts it with HttpUtil.sendPost and hands the reply to decode,
 * which reads the status from the first body byte. A SocketTimeoutException from the post reaches
 * the caller. Other failures that happen before the status byte is read end as result 0.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IPasswordProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

/**
 * 修改密码
 */
public class PasswordProtocol implements IPasswordProtocol {

	public PasswordProtocol() {
	}

	/**
	 * 修改密码（1016）。返回值：1 成功，2 原始密码错误，3 与曾使用的密码重复，0 其他失败。
	 * 
	 * @param oldPassword
	 *            原始密码（SHA-256）
	 * @param newPassword
	 *            新密码（SHA-256）
	 * @param rePassword
	 *            确认密码（SHA-256）
	 */
	@Override
	public int modifyPassword(String oldPassword, String newPassword, String rePassword)
			throws SocketTimeoutException {
		// Stays 0 when the body cannot be built, and in that case no request is sent.
		int result = 0;
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		byte[] msgBody = getMsgBody(oldPassword, newPassword, rePassword);
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, ProtocolContanst.MAKE_PWD_MSG_ID, msgBody);
			// A null reply (non-200 status or an I/O error) still goes through decode, where
			// clientDecode returns null and the result stays 0.
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			result = decode(resultB);
		}
		return result;
	}

	/**
	 * 协议信息体：原始密码长度(1字节)、原始密码、新密码长度(1字节)、新密码、确认密码长度(1字节)、确认密码
	 */
	private byte[] getMsgBody(String oldPassword, String newPassword, String rePassword) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();
			byte[] oldPasswordB = oldPassword.getBytes(ProtocolContanst.CODE);
			byte[] newPasswordB = newPassword.getBytes(ProtocolContanst.CODE);
			byte[] rePasswordB = rePassword.getBytes(ProtocolContanst.CODE);
			// The cast keeps only the low 8 bits of the length. A 64-character hash gives 64, but
			// a 300-byte value would be written as 44.
			byteList.add(new byte[] { (byte) oldPasswordB.length });
			byteList.add(oldPasswordB);
			byteList.add(new byte[] { (byte) newPasswordB.length });
			byteList.add(newPasswordB);
			byteList.add(new byte[] { (byte) rePasswordB.length });
			byteList.add(rePasswordB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回信息：结果(1字节)、消息长度(2字节)、消息
	 */
	private int decode(byte[] paramB) {
		int result = 0;
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(paramB);
			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
				return result;
			}
			int pos = 0;
			byte[] param = clientMsg.getParam();
			// With an empty body, subByte returns null and resultB[0] throws. The catch then
			// leaves result at 0.
			byte[] resultB = MyUtils.subByte(param, pos, 1);
			// The status is stored before the message part is parsed, so a short or broken message
			// still returns it. Byte values above 127 come out negative.
			result = resultB[0];
			MsgPrint.showMsg("返回结果=" + result);

			pos += 1;
			byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
			if (msgLengthB != null) {
				// The length is little-endian. A negative value makes subByte throw, which is
				// caught after the status is already set.
				short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
				pos += 2;
				byte[] msgB = MyUtils.subByte(param, pos, msgLength);
				if (msgB != null) {
					// The feedback text is only logged and never returned.
					MsgPrint.showMsg("反馈消息=" + new String(msgB, ProtocolContanst.CODE));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
