/*
 * Packs a request that carries a flag and key for a record, posts it over HTTP under the user tag
 * with command code 0x0401, and reads back a one-byte status. addOfUp calls getMsgBody to build
 * the body, wraps it with MyUtils.getRequestData, sends it with HttpUtil.sendPost, then passes the
 * reply to decode. If packing throws, the body is null, nothing is sent and 0 is returned.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IAddOfUpAttentionProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 新增或修改本人关注的字段标记
 */
public class AddOfUpAttentionProtocol implements IAddOfUpAttentionProtocol{

	@Override
	public int addOfUp(String dbId, short busId, short isAttention, String attKey,
			String unionCode) throws Exception {
		String tag = ProtocolContanst.USER_TAG;
		String httpUrl = ProtocolContanst.URL + tag + "&isEncrypt=0";
		int result = 0 ;
		// A null body means getMsgBody caught an exception, so result stays 0 and no request goes
		// out.
		byte[] body = getMsgBody(dbId,busId,isAttention,attKey,unionCode);
		if(body != null){
			byte[] param = MyUtils.getRequestData(tag, (short) 0x0401, body);
			byte[] temp = HttpUtil.sendPost(httpUrl, param);
			result = decode(temp);
		}
		return result;
	}
	
	/**
	 * Wire order is a one-byte length and dbId, busId as one byte, isAttention as one byte, a
	 * two-byte length and attKey, then a two-byte length and unionCode. A null or empty string is
	 * sent as a zero length with no content. For example, if CODE turns dbId "ab" into two bytes,
	 * the first three bytes are 0x02 'a' 'b'.
	 */
	private byte[] getMsgBody(String dbId, short busId, short isAttention , String attKey,
			String unionCode){
		byte[] result = null;
		try{
			List<byte[]> list = new LinkedList<byte[]>();
			// 一字节长度 + 内容
			if(dbId != null && !"".equals(dbId)){
				byte[] companyB = dbId.getBytes(ProtocolContanst.CODE);
				list.add(new byte[]{ (byte) companyB.length });
				list.add(companyB);
			}else{
				list.add(new byte[]{ 0x00 });
			}

			// 业务id
			list.add(new byte[]{ (byte) busId });
			
			// 是否关注
			list.add(new byte[]{ (byte) isAttention });
			
			// 两字节长度 + 内容
			if(attKey != null && !"".equals(attKey)){
				byte[] productB = attKey.getBytes(ProtocolContanst.CODE);
				list.add(TypeConvert.toBytesConverse((short)productB.length));
				list.add(productB);
			}else{
				list.add(TypeConvert.toBytesConverse((short) 0x0000));
			}
			// 两字节长度 + 内容
			if(unionCode != null && !"".equals(unionCode)){
				byte[] actionCodeB = unionCode.getBytes(ProtocolContanst.CODE);
				list.add(TypeConvert.toBytesConverse((short) actionCodeB.length));
				list.add(actionCodeB);
			}else{
				list.add(TypeConvert.toBytesConverse((short) 0x0000));
			}
			
			// Parts are joined in the order they were added, so the order of the adds above is the
			// byte order of the body.
			result = MyUtils.byteListConvterToByteArray(list);
		}catch(Exception ex){
			// On failure the result stays null, which makes addOfUp skip the request.
			ex.printStackTrace();
		}
		
		return result;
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
		// The reply parameter is read as a status byte at offset 0, a two-byte message length at
		// offsets 1 and 2, then the message. Only the status is returned, and the message is just
		// printed.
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
			// The byte is signed, so a status above 127 comes back as a negative int.
			decode = stateB[0];
			MsgPrint.showMsg("返回结果=" + stateB[0]);
			startPos += 1;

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
		// If parsing throws before the status is read, 0 is returned.
		return decode;
	}

}
