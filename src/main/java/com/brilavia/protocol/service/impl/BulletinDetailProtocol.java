/*
 * Fetches one bulletin's detail either by its numeric ID (message code 1008) or by a user ID plus
 * a time string (message code 1027). Each public method builds a small body, wraps it with the
 * user tag via MyUtils.getRequestData, posts it, logs the raw reply, then decodes the reply's
 * parameter bytes into a Bulletin. The two decoders read the same layout and differ only in the
 * segment count used for a type-2 daily block, so any layout change must be made in both. A decode
 * failure is printed, and the public method returns null instead of throwing.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.Bulletin;
import com.brilavia.protocol.model.BulletinContent;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IBulletinProtocol;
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
 * 简报详情
 */
public class BulletinDetailProtocol implements IBulletinProtocol {

	@Override
	public Bulletin getBulletinDetailById(int id) throws SocketTimeoutException {

		// 用户TAG
		String userTag = ProtocolContanst.USER_TAG;
		byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1008, getbyIdMsgBody(id));

		// The HTTP call sits outside the try, so its exceptions reach the caller; only decoding
		// failures, including a null ClientMsg, are turned into a null result.
		byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=0", paramBytes);
		MsgPrint.showByteArray("resultByte", resultByte);
		Bulletin bulletin = null;

		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			bulletin = decodeByID(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bulletin;

	}

	/**
	 * The body is just the ID as a four-byte int from TypeConvert; on failure null is returned
	 * silently.
	 */
	private byte[] getbyIdMsgBody(int id) {
		List<byte[]> byteList = new LinkedList<byte[]>();
		byte[] bs = null;
		try {
			byteList.add(TypeConvert.int2bytesCoverse(id));
			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {

		}
		return bs;
	}

	/**
	 * Layout read in order: a one-byte name length and the name, one signed type byte, then three
	 * blocks, each a four-byte length and text (daily, monthly or weekly, and not-yet-visited).
	 * After those come one status byte, then a one-byte length and a creation date in yyyy-MM-dd
	 * form. Any exception, including reading past the end of param, makes the whole result null
	 * rather than a partial Bulletin.
	 */
	private Bulletin decodeByID(byte[] param) {
		Bulletin bulletin = null;
		int pos = 0;
		try {
			bulletin = new Bulletin();
			// 公司人员名称长度
			int nameLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
			MsgPrint.showMsg("公司人员名称长度=" + nameLength);
			pos += 1;
			byte[] nameB = MyUtils.subByte(param, pos, nameLength);
			String name = new String(nameB, ProtocolContanst.CODE);
			MsgPrint.showMsg("公司人员名称=" + name);
			bulletin.setUserId(name);
			pos += nameLength;
			// 类型
			int type = MyUtils.subByte(param, pos, 1)[0];
			MsgPrint.showMsg("类型=" + type);
			bulletin.setPartC(type);
			pos += 1;
			// 获取日工作简报长度
			int dayBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			MsgPrint.showMsg("日工作简报长度=" + dayBulletinLength);
			pos += 4;

			byte[] dayBulletinB = MyUtils.subByte(param, pos, dayBulletinLength);
			// 获取日工作简报
			String dayBulletin = new String(dayBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("日工作简报=" + dayBulletin);
			pos += dayBulletinLength;

			// 获取月（公司经理）/周（销售人员）工作简报长度
			int mouthBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			MsgPrint.showMsg("月（公司经理）/周（销售人员）工作简报长度=" + mouthBulletinLength);
			pos += 4;

			byte[] mouthBulletinB = MyUtils.subByte(param, pos, mouthBulletinLength);
			// 获取月（公司经理）/周（销售人员）工作简报
			String mouthBulletin = new String(mouthBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("月（公司经理）/周（销售人员）工作简报=" + mouthBulletin);
			pos += mouthBulletinLength;

			// 获取为拜访可能性高客户
			int noVisitBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			pos += 4;

			byte[] noVisitBulletinB = MyUtils.subByte(param, pos, noVisitBulletinLength);
			// 获取为拜访可能性高工作简报
			String noVisitBulletin = new String(noVisitBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("为拜访可能性高工作简报=" + noVisitBulletin);
			pos += noVisitBulletinLength;

			// 工作简报发送状态
			int sendStatus = MyUtils.subByte(param, pos, 1)[0];
			MsgPrint.showMsg("工作简报发送状态=" + sendStatus);
			bulletin.setSendStatus(sendStatus);
			pos += 1;

			byte[] createTimeLengthB = MyUtils.subByte(param, pos, 1);
			pos += 1;
			byte[] createTimeB = MyUtils.subByte(param, pos, createTimeLengthB[0] & 0xFF);
			String createTime = new String(createTimeB, ProtocolContanst.CODE);
			MsgPrint.showMsg("生成时间=" + createTime);
			// Only the creation date is stored as a parsed value; the raw block strings are used
			// only to build the lists below.
			bulletin.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", createTime));
			// 处理日工作简报
			if (dayBulletinLength > 0) {
				String dayBulletins[] = dayBulletin.split(";");
				List<BulletinContent> dayBulletinList = null;
				// 如果是公司经理
				if (type == 1) {
					dayBulletinList = MyUtils.getBulletin(dayBulletins, 7);
				} else if (type == 2) {
					dayBulletinList = MyUtils.getBulletin(dayBulletins, 4);
				}
				bulletin.setDayBulletin(dayBulletinList);
			}

			// 如果月(日)工作简报存在
			if (mouthBulletinLength > 0) {
				String visitBulletins[] = mouthBulletin.split(";");
				List<BulletinContent> mouthBulletinList = null;
				// 如果是公司经理
				if (type == 1) {
					mouthBulletinList = MyUtils.getBulletin(visitBulletins, 4);
				} else if (type == 2) {
					mouthBulletinList = MyUtils.getBulletin(visitBulletins, 3);
				}
				bulletin.setMonthBulletin(mouthBulletinList);
			}

			// 如果拜访可能性高简报存在
			if (noVisitBulletinLength > 0) {
				String noVisitBulletins[] = noVisitBulletin.split(";");
				List<BulletinContent> noVisitBulletinList = MyUtils.getBulletin(noVisitBulletins, 3);
				bulletin.setNoVisitBulletin(noVisitBulletinList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			bulletin = null;
		}

		return bulletin;
	}

	/**
	 * Same flow as getBulletinDetailById, but it sends the user ID and time under message code
	 * 1027.
	 */
	@Override
	public Bulletin getBulletinDetailByTime(String userID, String time) throws SocketTimeoutException {
		// 用户TAG
		String userTag = ProtocolContanst.USER_TAG;
		Bulletin bulletin = null;
		byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1027, getByTimeMsgBody(userID, time));

		byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=0", paramBytes);
		MsgPrint.showByteArray("resultByte", resultByte);

		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			bulletin = decodeByTime(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bulletin;
	}

	/**
	 * Reads exactly the layout that decodeByID reads; the only difference in behaviour is that a
	 * type-2 daily block is grouped with 3 instead of 4.
	 */
	private Bulletin decodeByTime(byte[] param) {
		Bulletin bulletin = null;
		int pos = 0;
		try {
			bulletin = new Bulletin();
			// 公司人员名称长度
			int nameLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
			MsgPrint.showMsg("公司人员名称长度=" + nameLength);
			pos += 1;
			byte[] nameB = MyUtils.subByte(param, pos, nameLength);
			String name = new String(nameB, ProtocolContanst.CODE);
			bulletin.setUserId(name);
			MsgPrint.showMsg("公司人员名称=" + name);
			pos += nameLength;

			// 类型
			int type = MyUtils.subByte(param, pos, 1)[0];
			bulletin.setPartC(type);
			MsgPrint.showMsg("类型=" + type);
			pos += 1;

			// 获取日工作简报长度
			int dayBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			MsgPrint.showMsg("日工作简报长度=" + dayBulletinLength);
			pos += 4;

			byte[] dayBulletinB = MyUtils.subByte(param, pos, dayBulletinLength);
			// 获取日工作简报
			String dayBulletin = new String(dayBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("日工作简报=" + dayBulletin);
			pos += dayBulletinLength;

			// 获取月（公司经理）/周（销售人员）工作简报长度
			int mouthBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			MsgPrint.showMsg("月（公司经理）/周（销售人员）工作简报长度=" + mouthBulletinLength);
			pos += 4;

			byte[] mouthBulletinB = MyUtils.subByte(param, pos, mouthBulletinLength);
			// 获取月（公司经理）/周（销售人员）工作简报
			String mouthBulletin = new String(mouthBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("月（公司经理）/周（销售人员）工作简报=" + mouthBulletin);
			pos += mouthBulletinLength;

			// 获取为拜访可能性高客户
			int noVisitBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
			pos += 4;

			byte[] noVisitBulletinB = MyUtils.subByte(param, pos, noVisitBulletinLength);
			// 获取为拜访可能性高工作简报
			String noVisitBulletin = new String(noVisitBulletinB, ProtocolContanst.CODE);
			MsgPrint.showMsg("为拜访可能性高工作简报=" + noVisitBulletin);
			pos += noVisitBulletinLength;

			// 工作简报发送状态
			int sendStatus = MyUtils.subByte(param, pos, 1)[0];
			bulletin.setSendStatus(sendStatus);
			MsgPrint.showMsg("工作简报发送状态=" + sendStatus);
			pos += 1;

			byte[] createTimeLengthB = MyUtils.subByte(param, pos, 1);
			pos += 1;
			byte[] createTimeB = MyUtils.subByte(param, pos, createTimeLengthB[0] & 0xFF);
			String createTime = new String(createTimeB, ProtocolContanst.CODE);
			bulletin.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", createTime));
			MsgPrint.showMsg("生成时间=" + createTime);

			// 如果日工作简报存在
			if (dayBulletinLength > 0) {
				String dayBulletins[] = dayBulletin.split(";");
				List<BulletinContent> dayBulletinList = null;
				// 如果是公司经理
				if (type == 1) {
					dayBulletinList = MyUtils.getBulletin(dayBulletins, 7);
				} else if (type == 2) {
					dayBulletinList = MyUtils.getBulletin(dayBulletins, 3);
				}
				bulletin.setDayBulletin(dayBulletinList);
			}

			// 如果月(日)工作简报存在
			if (mouthBulletinLength > 0) {
				String visitBulletins[] = mouthBulletin.split(";");
				List<BulletinContent> mouthBulletinList = null;
				// 如果是公司经理
				if (type == 1) {
					mouthBulletinList = MyUtils.getBulletin(visitBulletins, 4);
				} else if (type == 2) {
					mouthBulletinList = MyUtils.getBulletin(visitBulletins, 3);
				}
				bulletin.setMonthBulletin(mouthBulletinList);
			}

			// 如果拜访可能性高简报存在
			if (noVisitBulletinLength > 0) {
				String noVisitBulletins[] = noVisitBulletin.split(";");
				List<BulletinContent> noVisitBulletinList = MyUtils.getBulletin(noVisitBulletins, 3);
				bulletin.setNoVisitBulletin(noVisitBulletinList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			bulletin = null;
		}

		return bulletin;

	}

	/**
	 * Body layout: a one-byte length and the user ID bytes, then the time bytes with no length
	 * prefix, so the time runs to the end of the body. A null id or time throws inside the try and
	 * yields null.
	 */
	private byte[] getByTimeMsgBody(String id, String time) {
		List<byte[]> byteList = new LinkedList<byte[]>();
		byte[] bs = null;

		try {
			byte[] idB = id.getBytes(ProtocolContanst.CODE);
			byte[] timeB = time.getBytes(ProtocolContanst.CODE);
			// The user ID must encode to at most 255 bytes to fit this one-byte length.
			byteList.add(new byte[] { (byte) idB.length });
			byteList.add(idB);
			byteList.add(timeB);

			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {

		}

		return bs;
	}

}
