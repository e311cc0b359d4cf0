/*
 * Sends a name and a mobile number as a request with command code 0x03f4 under the user tag and
 * reads back a one-byte status. add packs the two strings with getMsgBody, wraps and posts the
 * body, and hands the reply to decode. A null body skips the request and returns 0. getPhoneList
 * sends nothing.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.FavolitenPhone;
import com.brilavia.protocol.service.IAddPhoneProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 新增一个有用电话 实现类
 */
public class AddPhoneProtocol implements IAddPhoneProtocol{

	@Override
	public int add(String name, String mobile) throws Exception {
		String tag = ProtocolContanst.USER_TAG;
		String httpUrl = ProtocolContanst.URL + tag + "&isEncrypt=0";
		int result = 0 ;
		byte[] body = getMsgBody(name,mobile);
		if(body != null){
			byte[] param = MyUtils.getRequestData(tag, (short) 0x03f4, body);
			byte[] temp = HttpUtil.sendPost(httpUrl, param);
			result = decode(temp);
		}
		return result;
	}
	
	/**
	 * Each string is written as a one-byte length followed by its bytes in CODE. For example, a
	 * 3-byte name and an 11-byte mobile give 0x03, the 3 bytes, 0x0B, then the 11 bytes, 16 bytes
	 * in all. A null argument throws inside the try, so the method returns null.
	 */
	private byte[] getMsgBody(String name ,String mobile){
		byte[] resultB = null;
		try {
			List<byte[]> list = new LinkedList<byte[]>();
			byte[] nameByte = name.getBytes(ProtocolContanst.CODE);
			byte[] mobileByte = mobile.getBytes(ProtocolContanst.CODE);
			list.add(new byte[]{ (byte) nameByte.length});
			list.add(nameByte);
			list.add(new byte[]{ (byte) mobileByte.length});
			list.add(mobileByte);
			resultB = MyUtils.byteListConvterToByteArray(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultB;
	}
	/**
	 * 对返回来的数据取值
	 * 
	 * @param temp
	 * 			byte[] temp
	 * @return decode 
	 * 			int 返回是否成功标志
	 */
	private int decode(byte[] temp) {
		// This reply has a four-byte ID after the status, so the fields sit at offset 0 (status),
		// offsets 1 to 4 (ID), offsets 5 and 6 (length) and offset 7 onward (message). The ID is
		// only printed, and the status is the value returned.
		int decode = 0;
		try {
			ClientMsg cm = ExplainUtil.clientDecode(temp);
			if (cm == null) {
				MsgPrint.showMsg("is null");
			}
			int startPos = 0;
			byte[] data = cm.getParam();
			// 返回状态
			byte[] stateB = MyUtils.subByte(data, startPos,
					1);
			decode = stateB[0];
			MsgPrint.showMsg("返回结果=" + stateB[0]);
			startPos += 1;
			// 创建ID
			byte[] idB = MyUtils.subByte(data,
					startPos, 4);
			int id = (int) TypeConvert.bytes2intConverse(idB);
			MsgPrint.showMsg("创建ID=" + id);
			startPos += 4;
			// 消息长度
			byte[] messageLengthB = MyUtils.subByte(data,
					startPos, 2);
			short messageLength = TypeConvert.bytes2ShortConverse(messageLengthB);
			MsgPrint.showMsg("反馈消息长度=" + messageLength);
			startPos += 2;

			// 反馈消息
			byte[] messageB = MyUtils.subByte(data, startPos,
					messageLength);
			String message = new String(messageB, ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息=" + message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return decode;
	}

	/**
	 * Returns null for every index and count without sending a request.
	 */
	public List<FavolitenPhone> getPhoneList(int index, int count) {
		return null;
	}


}
