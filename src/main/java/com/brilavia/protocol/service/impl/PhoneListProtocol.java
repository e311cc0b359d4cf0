/*
 * Fetches one page of contacts with request 1011 and turns the reply into FavolitenPhone objects.
 * getPhoneList encodes the page number and page size, posts them and passes the reply parameters
 * to decode. decode walks a four-byte total, a two-byte record count and then that many records,
 * each made of three length-prefixed texts and a four-byte customer ID. decode also stores the
 * total in a field that getTotal returns, so read getTotal after getPhoneList.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.FavolitenPhone;
import com.brilavia.protocol.service.IPhoneListProtocol;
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
 * 获取联系人列表
 *
 */
public class PhoneListProtocol implements IPhoneListProtocol {

	/**
	 * decode writes this before it parses any record, so it holds the server's total even when a
	 * later record fails and the list comes back null.
	 */
	private int total;
	
	@Override
	public List<FavolitenPhone> getPhoneList(int page, int count) throws SocketTimeoutException {
		List<FavolitenPhone> list=null;
		String userTag=ProtocolContanst.USER_TAG;
		// Posting is outside the try, so its exceptions reach the caller; a reply that fails to
		// decode gives a null list.
		byte[] paramBytes=MyUtils.getRequestData(userTag, (short)1011, getMsgBody(page, count));
		byte[] resultByte=HttpUtil.sendPost(ProtocolContanst.URL+userTag+"&isEncrypt=0", paramBytes);
		try {
			ClientMsg clientMsg=ExplainUtil.clientDecode(resultByte);
			list=decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 编码
	 * 
	 * @param page
	 * @param count
	 * @return
	 */
	private byte[] getMsgBody(int page, int count) {
		byte[] result=null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();
			byteList.add(TypeConvert.int2bytesCoverse(page));
			// The page size goes out as one byte, so a count of 200 is sent as the byte 0xC8.
			byteList.add(new byte[] { (byte) count });
			result=MyUtils.byteListConvterToByteArray(byteList);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 解码
	 * 
	 * @param param
	 * @return
	 */
	private List<FavolitenPhone> decode(byte[] param) {
		byte[] resultB = null;
		int pos = 0;
		List<FavolitenPhone> list = null;
		try {
			list=new LinkedList<FavolitenPhone>();
			resultB = MyUtils.subByte(param, pos, 4);
			int total = (int) TypeConvert.bytes2intConverse(resultB);
			this.total=total;
			pos += 4;
			resultB = MyUtils.subByte(param, pos, 2);
			int reCount = TypeConvert.bytes2ShortConverse(resultB);
			for (int i = 0; i < reCount; i++) {
				FavolitenPhone favolitenPhone = new FavolitenPhone();
				// There are two-byte steps at both ends of each pass. On the first pass this one
				// skips the record count (offset 4 to 6); on later passes it joins the step at the
				// bottom to clear the four-byte customer ID.
				pos +=2;
				byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("姓名长度=" + nameLengthB[0]);
				pos += 1;				
				// Length bytes are read as unsigned, so a field may be up to 255 bytes long.
				resultB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
				String name = new String(resultB, ProtocolContanst.CODE);
				favolitenPhone.setName(name);
				MsgPrint.showMsg("姓名=" + name);
				pos += nameLengthB[0] & 0xFF;
				byte[] mobileLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
				pos += 1;
				resultB = MyUtils.subByte(param, pos, mobileLengthB[0] & 0xFF);
				String mobile = new String(resultB, ProtocolContanst.CODE);
				favolitenPhone.setMobile(mobile);
				MsgPrint.showMsg("手机号码=" + mobile);
				pos += mobileLengthB[0] & 0xFF;
				byte[] sortKeyLengthB = MyUtils.subByte(param, pos, 1);
				pos += 1;
				resultB = MyUtils.subByte(param, pos, sortKeyLengthB[0] & 0xFF);
				String sortKey = new String(resultB, ProtocolContanst.CODE);
				favolitenPhone.setSortKey(sortKey);
				MsgPrint.showMsg("首字母=" + sortKey);
				pos += sortKeyLengthB[0] & 0xFF;
				resultB = MyUtils.subByte(param, pos, 4);
				int customerID = (int) TypeConvert.bytes2intConverse(resultB);
				favolitenPhone.setCustomerID(customerID);
				MsgPrint.showMsg("客户ID="+customerID);
				list.add(favolitenPhone);
				pos += 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error discards the records already read, so callers get either every
			// record or null.
			list = null;
		}
		return list;
	}

	/**
	 * Returns the total from the last reply that decode read far enough to reach it, or 0 before
	 * any.
	 */
	public int getTotal() {
		return total;
	}
	
	

}
