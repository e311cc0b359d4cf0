/*
 * Sends feedback text for an application id as command 1015 and decodes the server's answer into a
 * ResultData. The request body is a 4-byte id, a 2-byte length and UTF-8 text. The reply carries a
 * result byte, a 4-byte id, a 2-byte length and a message. Failure to build the body or to decode
 * the reply yields null.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.IReDirectProtocol;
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
 * 协同制定
 */
public class ReDirectProtocol implements IReDirectProtocol {

	public ReDirectProtocol() {
	}

	@Override
	public ResultData reDirect(int purchId, String comments)
			throws SocketTimeoutException {
		ResultData resultData = null;
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		byte[] byteB = null;
		// getMsgBody returns null on any exception, such as null comments, and then no request is
		// sent.
		byte[] msgBody = getMsgBody(purchId, comments);
		if (msgBody == null) {
			resultData = null;
		} else {
			byteB = MyUtils.getRequestData(userTag, (short) 1015, msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			resultData = decode(resultB);
		}
			
		return resultData;

	}

	/**
	 * 获取消息体
	 * 
	 * @return byte[]
	 */
	private byte[] getMsgBody(int purchId, String comments) {
		byte[] result = null;
		try {
			/*
			 * 协议信息体：申请单ID(4字节)、反馈内容长度(2字节)、反馈内容(UTF-8编码)
			 */

			List<byte[]> byteList = new LinkedList<byte[]>();

			byte[] directIdB = TypeConvert.int2bytesCoverse(purchId);
			byte[] directContentB = comments.getBytes("utf-8");
			// The length is a byte count, not a character count: five Chinese characters take 15
			// UTF-8 bytes, so 15 is written. Byte counts above 32767 do not fit the signed short.
			byte[] directContentLengthB = TypeConvert
					.toBytesConverse((short) directContentB.length);
			// The order of these adds is the wire order of the body.
			byteList.add(directIdB);
			byteList.add(directContentLengthB);
			byteList.add(directContentB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	private ResultData decode(byte[] paramB) {
		ResultData resultData = null;
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(paramB);

			// A null message is only logged; the getParam call below then throws, and the catch
			// returns null.
			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
			}

			resultData = new ResultData();

			int pos = 0;

			byte[] param = clientMsg.getParam();
			byte[] resultB = MyUtils.subByte(param, pos, 1);
			// The result byte is signed, so values above 127 come out negative.
			int result = resultB[0];
			resultData.setResult(result);

			MsgPrint.showMsg("返回结果=" + resultB[0]);

			pos++;
			byte[] purchIdB = MyUtils.subByte(param, pos, 4);
			int purchId = (int) TypeConvert.bytes2intConverse(purchIdB);
			resultData.setCreateId(purchId);

			MsgPrint.showMsg("purchID=" + purchId);

			pos += 4;
			byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度=" + msgLength);

			pos += 2;
			byte[] msgB = MyUtils.subByte(param, pos, msgLength);
			// The reply text is decoded with ProtocolContanst.CODE, while the request text is
			// always encoded as UTF-8.
			String msg = new String(msgB, ProtocolContanst.CODE);
			resultData.setMsg(msg);

			MsgPrint.showMsg("反馈消息=" + msg);

		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}
}
