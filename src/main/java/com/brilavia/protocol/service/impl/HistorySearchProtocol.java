/*
 * Runs a history search. getMsgBody turns the time, customer name, start offset and count into a
 * message body. That body goes out as command 1004 to the protocol URL. decode walks the reply's
 * parameter bytes with a running offset and builds HistoryInfo records from them. Any exception is
 * printed, and the caller gets null.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.HistoryInfo;
import com.brilavia.protocol.service.IHistorySearchProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class HistorySearchProtocol implements IHistorySearchProtocol {

	@Override
	public List<HistoryInfo> getHistoryByContent(String customerName,
			String time, int begin, int num) {
		List<HistoryInfo> historyInfo = null;

		try {
			String userTag = ProtocolContanst.USER_TAG;
			// 参数
			byte[] paramA = getMsgBody(time, customerName, begin, num);
			// getMsgBody returns null when encoding fails. Throwing here sends control to the
			// catch, so the method returns null.
			if (paramA == null) {
				throw new NullPointerException();
			}
			byte[] param = MyUtils.getRequestData(userTag, (short) 1004, paramA);
			// 发送
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
					+ userTag + "&isEncrypt=0", param);
			MsgPrint.showByteArray("resultByte", resultByte);
			ClientMsg clinetMsg = ExplainUtil.clientDecode(resultByte);
			// decode returns null, not an empty list, when the total or returned count is zero.
			historyInfo = decode(clinetMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return historyInfo;
	}

	/**
	 * 转码
	 * 
	 * @param param
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings({ "unused", "unused" })
	private List<HistoryInfo> decode(byte[] param)
			throws UnsupportedEncodingException {
		List<HistoryInfo> historyInfoList = null;
		int pos = 0;
		if (param == null || "".equals(param)) {
			return historyInfoList;
		}
		// 总数
		byte[] totalB = MyUtils.subByte(param, pos, 4);
		int total = (int) TypeConvert.bytes2intConverse(totalB);

		MsgPrint.showMsg("总数=" + total);
		if (total == 0) {
			return historyInfoList;
		}
		pos = pos + 4;
		byte[] recB = MyUtils.subByte(param, pos, 4);
		int rec = (int) TypeConvert.bytes2intConverse(recB);
		if (rec == 0) {
			return historyInfoList;
		}
		MsgPrint.showMsg("返回数量=" + rec);
		historyInfoList = new LinkedList<HistoryInfo>();
		for (int i = 0; i < rec; i++) {
			
			HistoryInfo historyInfo = new HistoryInfo();
			// On the first pass this steps over the returned count, so the first id is read at
			// offset 8. On later passes it adds to the +6 below to pass the full 10-byte date.
			pos = pos + 4;
			byte[] idB = MyUtils.subByte(param, pos, 4);
			int id = (int) TypeConvert.bytes2intConverse(idB);
			pos = pos + 4;
			byte[] customerNameLengthB = MyUtils.subByte(param, pos, 1);
			pos = pos + 1;
			byte[] customerNameB = MyUtils.subByte(param, pos,
					customerNameLengthB[0] & 0xFF);
			pos = pos + (customerNameLengthB[0] & 0xFF);
			byte[] typeB = MyUtils.subByte(param, pos, 1);
			pos = pos + 1;
			byte[] dateB = MyUtils.subByte(param, pos, 10);
			historyInfo.setCreateId(id);
			// The type byte is sign-extended into the short.
			historyInfo.setType((short) typeB[0]);
			historyInfo.setCustomerName(new String(customerNameB,
					ProtocolContanst.CODE));
			// The 10 date characters are parsed with the pattern yyyy-MM-dd.
			historyInfo.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd", new String(dateB,
					ProtocolContanst.CODE)));
			MsgPrint.showMsg("id = " + historyInfo.getCreateId());
			MsgPrint.showMsg("客户姓名=" + historyInfo.getCustomerName());
			MsgPrint.showMsg("类型 = " + (int) historyInfo.getType());
			MsgPrint.showMsg("日期 = " + historyInfo.getCreateDate());
			// skip the rest of the 10-byte date field before the next id
			pos = pos + 6;
			historyInfoList.add(historyInfo);
		}

		return historyInfoList;
	}

	/**
	 * 参数封装为消息体
	 * 
	 * @param time
	 * @param customerName
	 * @param begin
	 * @param num
	 * @return
	 */
	private byte[] getMsgBody(String time, String customerName, int begin,
			int num) {
		byte[] msgBody = null;

		try {
			List<byte[]> bList = new LinkedList<byte[]>();

			// An absent field is sent as a single zero length byte with no content.
			if (time == null || "".equals(time)) {
				bList.add(new byte[] { 0x00 });
			} else {
				byte[] timeB = time.getBytes("utf-8");
				// The prefix is a single byte holding the UTF-8 length. For example, "张三" is 6
				// bytes, so 0x06 is written and then those 6 bytes.
				bList.add(new byte[] { (byte) timeB.length });
				bList.add(timeB);
			}

			if (customerName == null || "".equals(customerName)) {
				bList.add(new byte[] { 0x00 });
			} else {
				byte[] customerNameB = customerName.getBytes("utf-8");
				bList.add(new byte[] { (byte) customerNameB.length });
				bList.add(customerNameB);
			}

			// begin and num follow as 4-byte values from the TypeConvert family that decode also
			// uses.
			bList.add(TypeConvert.int2bytesCoverse(begin));
			bList.add(TypeConvert.int2bytesCoverse(num));

			msgBody = MyUtils.byteListConvterToByteArray(bList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null if encoding or joining the parts threw.
		return msgBody;
	}

}
