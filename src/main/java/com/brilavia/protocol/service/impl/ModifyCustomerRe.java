/*
 * Sends request 1023 to edit a stored customer contact and returns the one-byte result code from
 * the server's reply. modifyCustomerRe builds the body with getMsgBody, wraps it with
 * getRequestData under the shared user tag and posts it. It then hands the reply's parameter bytes
 * to decode, which reads the code and logs the server's message.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IModifyCustomerRe;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class ModifyCustomerRe implements IModifyCustomerRe {

	@Override
	public int modifyCustomerRe(int customerReID, String name,int relationShip,String phone, String explain, int iskey) throws SocketTimeoutException {
		String userTag=ProtocolContanst.USER_TAG;
		// Building and posting sit outside the try, so whatever they throw reaches the caller;
		// only decoding failures are caught here, and they leave the result at 0.
		byte[] paramBytes=MyUtils.getRequestData(userTag, (short)1023, getMsgbody(customerReID,name, relationShip, phone, explain, iskey));
		byte[] resultByte=HttpUtil.sendPost(ProtocolContanst.URL+userTag+"&isEncrypt=0", paramBytes);
		MsgPrint.showByteArray("resultByte", resultByte);
		int result = 0;
		try {
			ClientMsg clientMsg=ExplainUtil.clientDecode(resultByte);
			result=decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private int decode(byte[] param) {
		byte[] resultB = null;
		String msg = null;
		int pos = 0;
		int result=0;
		try {
			resultB = MyUtils.subByte(param, pos, 1);
			// The byte is signed, so a code of 0xFF comes back as -1.
			result=(int) resultB[0];
			MsgPrint.showMsg("返回结果:"+result);
			pos += 1;
			resultB = MyUtils.subByte(param, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(resultB);
			MsgPrint.showMsg("返回消息长度:"+msgLength);
			pos += 2;
			// The message length is the two bytes after the code; the message itself is only
			// logged, never returned.
			resultB = MyUtils.subByte(param, pos, msgLength);
			msg = new String(resultB,ProtocolContanst.CODE);
			MsgPrint.showMsg("返回消息:"+msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 编码
	 * 
	 * @return
	 */
	private byte[] getMsgbody(int customerReID,String name,int raletionShip, String phone, String explain, int iskey) {
		byte[] postbody=null;
		try {
			List<byte[]> byteList=new LinkedList<byte[]>();
			byte []customerReIDB=TypeConvert.int2bytesCoverse(customerReID);
			byte []nameB=name.getBytes(ProtocolContanst.CODE);
			byte []raletionShipB={(byte) raletionShip};
			byte []phoneB=phone.getBytes(ProtocolContanst.CODE);
			byte []explainB=explain.getBytes(ProtocolContanst.CODE);
			byteList.add(customerReIDB);
			// Name and phone lengths take one byte, so only their low 8 bits go out: a 300-byte
			// name is announced as 44. The explain text gets an int length, and the relationship
			// and iskey travel as single bytes.
			byteList.add(new byte[]{(byte) nameB.length});
			byteList.add(nameB);
			byteList.add(raletionShipB);
			byteList.add(new byte[]{(byte) phoneB.length});
			byteList.add(phoneB);
			byteList.add(TypeConvert.int2bytesCoverse(explainB.length));
			byteList.add(explainB);
			byteList.add(new byte[]{(byte) iskey});
			postbody=MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postbody;
	}

}
