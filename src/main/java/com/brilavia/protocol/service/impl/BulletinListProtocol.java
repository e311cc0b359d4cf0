/*
 * Fetches one page of bulletin summaries: getBulletinList builds a body from page and count, sends
 * it under message code 1007, logs the raw reply and decodes it into a BulletinList. That list
 * holds the total, the returned count and an ID-and-time entry for each record. Decode errors,
 * including a null ClientMsg, are printed and give a null result, while errors from the HTTP call
 * reach the caller.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.BulletinData;
import com.brilavia.protocol.model.BulletinList;
import com.brilavia.protocol.model.ClientMsg;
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
 * 简报列表
 */
public class BulletinListProtocol {

	public BulletinList getBulletinList(int page, int count) throws SocketTimeoutException {

		// 用户TAG
		String userTag = ProtocolContanst.USER_TAG;
		byte[] msgBodyB = getMsgBody(page, count);
		byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1007, msgBodyB);
		byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=0", paramBytes);
		MsgPrint.showByteArray("resultByte", resultByte);

		BulletinList bulletinList = null;
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			bulletinList = decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bulletinList;

	}

	/**
	 * A zero count still yields a BulletinList with an empty list, not null.
	 */
	private BulletinList decode(byte[] param) {
		BulletinList bulletinList = new BulletinList();
		int pos = 0;

		try {
			// 获取总条数
			byte[] totalB = MyUtils.subByte(param, pos, 4);
			int total = (int) TypeConvert.bytes2intConverse(totalB);
			bulletinList.setTotal(total);
			pos += 4;

			// 获取返回数量
			byte[] currCountB = MyUtils.subByte(param, pos, 4);
			int currCount = (int) TypeConvert.bytes2intConverse(currCountB);
			bulletinList.setCurrCount(currCount);
			MsgPrint.showMsg("返回数量=" + currCount);

			List<BulletinData> list = new LinkedList<BulletinData>();
			for (int i = 0; i < currCount; i++) {
				BulletinData bulletinData = new BulletinData();
				// Each record is a four-byte ID, a one-byte time length and the time text. The +4
				// here and the -4 at the end of the loop offset each other: with a first time of
				// length 10, pos goes from 4 to 8 for the ID, reads the length at 12 and the text
				// at 13 to 22, ends at 19, and the next pass starts at 23.
				pos += 4;

				// 获取简报ID
				byte[] bulletinIdB = MyUtils.subByte(param, pos, 4);
				int bulletinId = (int) TypeConvert.bytes2intConverse(bulletinIdB);
				bulletinData.setCreateId(bulletinId);
				MsgPrint.showMsg("简报ID=" + bulletinId);
				pos += 4;

				// 获取时间的长度
				byte[] timeLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("时间长度=" + (int) timeLengthB[0]);
				pos += 1;

				// 获取时间
				byte[] timeB = MyUtils.subByte(param, pos, timeLengthB[0] & 0xFF);
				String time = new String(timeB, ProtocolContanst.CODE);
				bulletinData.setCreateTime(time);
				MsgPrint.showMsg("时间=" + time);
				list.add(bulletinData);
				pos = pos + (timeLengthB[0] & 0xFF) - 4;

			}
			bulletinList.setBulletinDataList(list);
		} catch (Exception e) {
			e.printStackTrace();
			bulletinList = null;
		}

		return bulletinList;
	}

	// 数据体
	private byte[] getMsgBody(int page, int count) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();
			byte[] pageB = TypeConvert.int2bytesCoverse(page);
			byte[] countB = TypeConvert.int2bytesCoverse(count);
			byteList.add(pageB);
			byteList.add(countB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {

		}
		return result;
	}
}
