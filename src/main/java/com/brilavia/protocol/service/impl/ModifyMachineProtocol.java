/*
 * Edits a machine's brand and model record by sending request 1021 and returns the server's
 * one-byte result code, or 0 when anything fails. modifyMachine encodes the fields with
 * getMsgBody, then wraps and posts them. decode reads the reply's code, a two-byte message length
 * and the message, which it only logs. All the work sits inside one try, so no exception leaves
 * modifyMachine.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IModifyMachineProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑品牌型号
 *
 */
public class ModifyMachineProtocol implements IModifyMachineProtocol{

	@Override
	public int modifyMachine(int id, int productType, int brand, String models,
			int tonType, String buyDate, String modelNotes) {
		int result=0;
		try {
			String userTag=ProtocolContanst.USER_TAG;
			byte[] paramBytes=MyUtils.getRequestData(userTag, (short)1021, getMsgBody(id, productType, brand, models, tonType, buyDate, modelNotes));
			// A null request is turned into an exception so that it takes the same catch path, and
			// the method returns 0 without posting anything.
			if(paramBytes==null){
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
			}
			byte[] resultByte=HttpUtil.sendPost(ProtocolContanst.URL+userTag+"&isEncrypt=0", paramBytes);
			MsgPrint.showByteArray("resultByte", resultByte);
			ClientMsg clientMsg=ExplainUtil.clientDecode(resultByte);
			result=decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 解码
	 * @param param
	 * @return
	 */
	private int decode(byte[] param) {
		byte[] resultB=null;
		String msg=null;
		int pos=0;
		try {
			// Reply layout: one result byte at offset 0, a two-byte message length at offset 1 and
			// the message from offset 3.
			resultB=MyUtils.subByte(param, pos, 1);
			MsgPrint.showMsg("返回结果="+resultB[0]);
			pos+=1;
			byte[] msgLengthB=MyUtils.subByte(param, pos, 2);
			short msgLength=TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度="+msgLength);
			pos+=2;
			byte[] msgB=MyUtils.subByte(param, pos, msgLength);
			msg=new String(msgB,ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息="+msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signed result byte is widened to int, so 0x80 comes back as -128.
		return resultB[0];
	}

	/**
	 * 编码
	 * 
	 * @param id
	 * @param productType
	 * @param brand
	 * @param models
	 * @param tonType
	 * @param buyDate
	 * @param modelNotes
	 * @return
	 */
	private byte[] getMsgBody(int id, int productType, int brand, String models,
			int tonType, String buyDate, String modelNotes) {
		List<byte[]> list=null;
		try {
			list=new LinkedList<byte[]>();
			byte[] idB=TypeConvert.int2bytesCoverse(id);
			byte[] productTypeB=new byte[]{(byte) productType};
			byte[] brandB=new byte[]{(byte) brand};	
			byte[] modelsB=models.getBytes(ProtocolContanst.CODE);
			// Models and buy date each get a one-byte length, so they must stay within 255 bytes
			// to keep a true prefix; the notes get an int length and can be longer.
			byte[] modelsLengthB=new byte[]{(byte) modelsB.length};
			
			byte[] tonTypeB=new byte[]{(byte) tonType};
			byte[] buyDateB=buyDate.getBytes(ProtocolContanst.CODE);
			byte[] buyDateLengthB=new byte[]{(byte) buyDateB.length};
			
			byte[] modelNotesB=modelNotes.getBytes(ProtocolContanst.CODE);
			byte[] modelNotesLengthB=TypeConvert.int2bytesCoverse(modelNotesB.length);
			
			// Nothing in the body names the fields, so this order is the only thing that tells
			// them apart, with each length prefix placed directly before its text.
			list.add(idB);
			list.add(productTypeB);
			list.add(brandB);
			list.add(modelsLengthB);
			list.add(modelsB);
			list.add(tonTypeB);
			list.add(buyDateLengthB);
			list.add(buyDateB);
			list.add(modelNotesLengthB);
			list.add(modelNotesB);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return MyUtils.byteListConvterToByteArray(list);
	}

}
