/*
 * Sends a uniqueness check for a customer name and mobile number as command 1030 and parses the
 * reply into a ResultData. vaildata builds the body with getMsgBody and posts it with
 * HttpUtil.sendPost only when the body was built. It then passes the reply to decode, which reads
 * a result byte and a length-prefixed feedback message. A failure while encoding or decoding
 * yields null.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.ICustVaildataProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class CustVaildataProtocol implements ICustVaildataProtocol{
	
	
	/**
	 * 唯一性验证
	 * @param customerName 客户名称
	 * @param mobile 联系方式
	 */
	@Override
	public ResultData vaildata(short type,String customerName,String mobile,int createID) throws SocketTimeoutException{
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		ResultData result=null;
		// A null body means encoding failed. In that case no request is sent and the method
		// returns null.
		byte[] msgBody=getMsgBody(type,customerName,mobile,createID);
		if(null!=msgBody){
			// 获取请求数据
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 1030, msgBody);
			// 调用发送post方法
			byte[] resultB = HttpUtil.sendPost(url, byteB);
	
			result=this.decode(resultB);
		}
		return result;
	}
	
	/**
	 * Body layout: 1 byte type, then 4 bytes of createID from int2bytesCoverse. Next come the name
	 * and the mobile, each as a 1-byte length followed by its bytes in ProtocolContanst.CODE. The
	 * casts keep only the low 8 bits of type and of each length. A null name or mobile raises an
	 * exception that is caught, and the method returns null.
	 */
	private byte[] getMsgBody(short type,String customerName,String mobile,int createID){
		byte[] result=null;
		try {
			List<byte[]> byteList=new LinkedList<byte[]>();
			byte[] nameB=customerName.getBytes(ProtocolContanst.CODE);
			byte[] mobileB=mobile.getBytes(ProtocolContanst.CODE);
			
			byteList.add(new byte[]{(byte)type});
			byteList.add(TypeConvert.int2bytesCoverse(createID));
			byteList.add(new byte[]{(byte)nameB.length});
			byteList.add(nameB);
			byteList.add(new byte[]{(byte)mobileB.length});
			byteList.add(mobileB);
			result=MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private ResultData decode(byte[] paramB){
		ResultData result=null;
		try {
		    ClientMsg clientMsg = ExplainUtil.clientDecode(paramB);
		    if(clientMsg==null){
		    	MsgPrint.showMsg("is null");
		    }
		    // Created before getParam; a null message or any other decoding failure below returns
		    // null.
		    result=new ResultData();
		    // Reply layout: byte 0 is the result, bytes 1-2 hold the message length, and the
		    // message text starts at offset 3.
		    int pos=0;
		    byte[] param = clientMsg.getParam();
		    byte[] resultB = MyUtils.subByte(param, pos, 1);
		    result.setResult(resultB[0]);
			MsgPrint.showMsg("返回结果="+resultB[0]);
		    
		    pos+=1;
			// The message length is read as a 2-byte short through TypeConvert.bytes2ShortConverse
			// and used directly as the slice length for the text.
			byte[] msgLengthB=MyUtils.subByte(param, pos, 2);
			short msgLength=TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度="+msgLength);
			
			pos+=2;
			byte[] msgB=MyUtils.subByte(param, pos, msgLength);
			String msg=new String(msgB,ProtocolContanst.CODE);
			result.setMsg(msg);
			MsgPrint.showMsg("反馈消息="+msg);
		}catch (Exception e) {
	            e.printStackTrace();
	            result=null;
	     } 
	  
	    
		return result;
	}
}
