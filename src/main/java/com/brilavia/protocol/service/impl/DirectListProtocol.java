/*
 * Requests one page of list entries with message 1013 and decodes the reply into BulletinContent
 * objects. The request body holds the page number and a one-byte count. The reply holds a total, a
 * row count, and then fixed-layout records that are read one after another with a shared offset.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.BulletinContent;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IDirectListProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class DirectListProtocol implements IDirectListProtocol {

	/**
	 * Building and posting the request sit outside the try, so their exceptions reach the caller.
	 * A failure while decoding the reply is printed instead, and the result is then null or a
	 * partial list.
	 */
	@Override
	public List<BulletinContent> getDirectList(int page, int count)
			throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1013,
				getMsgBody(page,count));
		byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL+userTag+"&isEncrypt=0", paramBytes);
		MsgPrint.showByteArray("resultByte", resultByte);
		ClientMsg clientMsg = null;
		List<BulletinContent> list=null;
		try {
			clientMsg = ExplainUtil.clientDecode(resultByte);
			list=decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Body layout is a four-byte page followed by one count byte, so page 2 with count 10 gives 5
	 * bytes. The count keeps only its low 8 bits, so 300 is sent as 44.
	 */
	private byte[] getMsgBody(int page, int count) {
		List<byte[]> byteList = new LinkedList<byte[]>();
		byte[] resultB = null;
		try {
			byte[] pageB = TypeConvert.int2bytesCoverse(page);
			byte[] countB = new byte[] { (byte) count };
			byteList.add(pageB);
			byteList.add(countB);
			resultB = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultB;
	}
	/**
	 * Header layout is a four-byte total record count, which is only logged, followed by a
	 * one-byte count of rows in this reply.
	 */
	private List<BulletinContent> decode(byte[] param) {
		List<BulletinContent> list=null;
		// 定义偏移量
		int pos = 0;
		try{
		//1.总记录行数(int32 4)
		byte[] totalB = MyUtils.subByte(param, pos, 4);
		//解析
		int total = (int) TypeConvert.bytes2intConverse(totalB);
		MsgPrint.showMsg("总记录数=" + total);
		//2.当前行数(int8 1)
		pos = 4;
		byte[] currTotalB = MyUtils.subByte(param, pos, 1);
		MsgPrint.showMsg("当前行数=" + currTotalB[0]);
		
		// The list is created only after the header has been read. A failure in the header
		// therefore returns null, while a failure inside the loop returns the rows decoded so far.
		list=new LinkedList<BulletinContent>();
		for(int i=0;i<currTotalB[0];i++){
			BulletinContent content=new BulletinContent();
			// On the first pass this moves from the count byte at offset 4 to the first record at
			// offset 5. On later passes it completes the step past the previous record's time
			// field.
			pos +=1;
			//主键ID(int32 4)
			byte[] directIdB = MyUtils.subByte(param, pos, 4);
			int directId = (int) TypeConvert.bytes2intConverse(directIdB);
			MsgPrint.showMsg("directId=" + directId);
			// Record fields are stored as strings: the id as a decimal in filed01, the status byte
			// in filed02, and the time text in filed03.
			content.setFiled01(String.valueOf(directId));
			pos +=4;
			//姓名长度(int8 1)
			byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
			MsgPrint.showMsg("姓名长度=" + nameLengthB[0]);
			pos +=1;
			//姓名(Text LEN3)
			byte[]nameB=MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
			String name=new String(nameB,ProtocolContanst.CODE);
			MsgPrint.showMsg("姓名=" + name);
			content.setName(name);
			pos +=nameLengthB[0] & 0xFF;
			//状态(int8 1)
			byte[] typeB = MyUtils.subByte(param, pos, 1);
			MsgPrint.showMsg("状态=" + typeB[0]);
			content.setFiled02(String.valueOf(typeB[0]));
			pos +=1;
			//时间(LEN 19)
			byte[] timeB = MyUtils.subByte(param, pos, 19);
			String time=new String(timeB,ProtocolContanst.CODE);
			content.setFiled03(time);
			MsgPrint.showMsg("时间=" + time);
			// This 18, plus the 1 added at the top of the next pass, skips the 19 time bytes. A
			// record with a 3-byte name therefore spans 4+1+3+1+19 = 28 bytes.
			pos +=18;
			list.add(content);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

}
