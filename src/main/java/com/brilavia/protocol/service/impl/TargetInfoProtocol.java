/*
 * Builds binary request bodies for customer tag exchanges, posts them over HTTP and decodes the
 * binary replies into model objects, a result string or a map. Every public call follows the same
 * path. A private body builder packs length-prefixed fields, and MyUtils.getRequestData wraps them
 * with the user tag and a message id: 1033 for downloads, 3003 for uploads and 3006 for the
 * shared-visit notice. HttpUtil.sendPost then sends the request, and a matching decoder walks the
 * reply with a running byte offset. Each decoder reads a 26-byte reply header of 3, 2, 12, 3 and 6
 * bytes and only logs it before reading the body.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.brilavia.protocol.model.HistoryData;
import com.brilavia.protocol.model.SalesPollingData;
import com.brilavia.protocol.model.TCustQryTag;
import com.brilavia.protocol.model.TCustSetTag;
import com.brilavia.protocol.service.ITargetInfoProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.DateUtils;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields: every method rebuilds its URL and user tag from ProtocolContanst statics, so
 * one instance can serve any number of calls, and a change to those statics applies from the next
 * call on.
 */
public class TargetInfoProtocol implements
		ITargetInfoProtocol {

	/**
	 * 下载客户指标
	 * 
	 * @param startTime
	 * @return
	 */
	@Override
	public HistoryData downloadCustTargetInfo(String startTime)
			throws SocketTimeoutException {
		
		// Returns null when the body cannot be built, for example when startTime is null, and no
		// request is sent then; otherwise returns whatever decode produced, which may be null or
		// only partly filled.
		HistoryData hd = null;
		String user_tag = ProtocolContanst.USER_TAG;
		// The user tag appears both in the query string and inside the packed request, and both
		// copies come from the same USER_TAG value.
		String url = ProtocolContanst.URL + user_tag + "&isEncrypt=0";
		// Asks for data type 4 with an empty end time, so the body is the type byte, the start
		// length byte, the start bytes and then a zero end-length byte.
		byte[] msgBody = this.getMsgBody((byte) 4,
				startTime, "");
		if (msgBody != null) {
			/**
			 * Store request package
			 */
			byte[] byteB = MyUtils.getRequestData(user_tag, (short) 1033, msgBody);
			// A SocketTimeoutException raised while sending is not caught here and reaches the
			// caller.
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// decode sets type 4 on the result itself, which matches the type requested above.
			hd = this.decode(resultB);
		}
		return hd;
	}
	
	
	
	/**
	 * 下载客户指标(轮询调用方法)
	 * 
	 * @param startTime
	 * @return
	 */
	@Override
	public SalesPollingData downloadCustTargetInfoPolling(String startTime)
			throws SocketTimeoutException {
		// Sends the same request as downloadCustTargetInfo (type 4, message 1033); only the
		// decoder and the result type differ, so a change to the request has to be made in both
		// methods.
		SalesPollingData hd = null;
		String user_tag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + user_tag + "&isEncrypt=0";
		byte[] msgBody = this
				.getMsgBody((byte) 4, startTime, "");
		if (msgBody != null) {
			/**
			 * Store request package
			 */
			byte[] byteB = MyUtils.getRequestData(user_tag, (short) 1033, msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// Unlike decode, decodePolling sets no type on its result.
			hd = this.decodePolling(resultB);
		}
		return hd;
	}

	/**
	 * 上传客户指标信息
	 * 
	 * @param custInfos
	 *            指标字符串
	 * @param timeStamp
	 *            发送时间戳
	 * @param tagNm
	 *            新标签的标识，为空时不发送
	 * @return
	 */
	@SuppressWarnings("null")
	@Override
	public String submitCustSetTargetInfo(String custInfos,
			String timeStamp, String tagNm )
			throws SocketTimeoutException {
		// Ends as the reply body text on success, stays "" when decoding threw, becomes
		// "FB-msgBody is null" when the body could not be built, and is null when the reply was
		// null, because decodeSubmitResult returns null in that case.
		String ErrorStr = "";
		String user_tag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + user_tag + "&isEncrypt=0";
		byte[] msgBody = null;
		// A null or empty tagNm selects the two-field body, and any other value adds a third
		// length-prefixed tag field, so the server receives two layouts under the same message id
		// 3003.
		if(TextUtils.isEmpty(tagNm)){
			//使用默认
			msgBody = this.getMsgBody(custInfos, timeStamp);
		}else{
			msgBody = this.getMsgBody(custInfos, timeStamp, tagNm);
		}
		
		if (msgBody != null) {
			/**
			 * Store request package
			 */
			byte[] byteB = MyUtils.getRequestData(user_tag, (short) 3003, msgBody);
			// A timeout here is thrown before the try below, so no ErrorStr is returned in that
			// case.
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// Only decoding failures are caught. They are printed and ErrorStr keeps its initial
			// "", so the caller cannot tell them apart from an empty reply.
			try {
				ErrorStr = this.decodeSubmitResult(resultB);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ErrorStr = "FB-msgBody is null";
		}
		return ErrorStr;
	}

	/**
	 * 获取报文BODY(下载客户指标)
	 * 
	 * @param type
	 *            数据类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	private byte[] getMsgBody(byte type, String startTime, String endTime) {
		// Returns null when packing fails: a null startTime or endTime throws inside the try, and
		// the exception is only printed. Callers treat null as nothing to send.
		byte[] byteResult = null;
		try {
			List<byte[]> listB = new LinkedList<byte[]>();
			byte[] typeB = new byte[] { type };
			listB.add(typeB);// 数据类型
			byte[] startB = startTime.getBytes(ProtocolContanst.CODE);
			byte[] endB = endTime.getBytes(ProtocolContanst.CODE);
			// The cast keeps only the low 8 bits of the length, so a 19-byte time string is sent
			// as the single byte 19.
			byte[] startlengthB = new byte[] { (byte) startB.length };
			listB.add(startlengthB);// 开始时间长度
			listB.add(startB);// 开始时间
			byte[] endlengthB = new byte[] { (byte) endB.length };
			listB.add(endlengthB);// 结束长度
			listB.add(endB);// 结束 时间
			// The pieces are joined in list order, so the order of the adds above is the layout on
			// the wire.
			byteResult = MyUtils.byteListConvterToByteArray(listB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteResult;
	}

	/**
	 * 获取报文BODY(上传客户指标)
	 * 
	 * @param targetInfo
	 *            指标字符串
	 * @param sendtimestamp
	 *            发送时间戳，格式不符时使用当前时间
	 * @return
	 */
	private byte[] getMsgBody(String targetInfo, String sendtimestamp) {
		// Returns null when packing fails; for example a null targetInfo throws inside the try,
		// and the exception is printed and swallowed.
		byte[] byteResult = null;
		try {
			List<byte[]> listB = new LinkedList<byte[]>();
			// 发送时间 给服务器标识PDA时间
			String nowTimeStr = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
			String stampInfo = "";
			if(!TextUtils.isEmpty(sendtimestamp)){
				// The check tests only the shape: the trimmed value must be longer than 14
				// characters and contain both '-' and ':'. A 10-character date without a time
				// fails and is replaced by the current time. When the value passes, the untrimmed
				// string is what gets sent.
				if (sendtimestamp.trim().length() > 14
						&& sendtimestamp.contains("-")
						&& sendtimestamp.contains(":")) {
					stampInfo = sendtimestamp;
				}else{
					//否则以现在时间为准
					stampInfo = nowTimeStr;
				}
			}else{
				//否则以现在时间为准
				stampInfo = nowTimeStr;
			}

			byte[] stampB = stampInfo.getBytes(ProtocolContanst.CODE);
			// Lengths in this body take 4 bytes each, as the trailing comments note, unlike the
			// single length bytes of the download body.
			byte[] timeb = TypeConvert.int2bytesCoverse(stampB.length);
			listB.add(timeb);// 发送时间长度 4

			listB.add(stampB);// 发送时间 n

			// The length is taken from the encoded bytes, not from the character count, so
			// characters that need several bytes in ProtocolContanst.CODE are counted correctly.
			byte[] targetB = targetInfo.getBytes(ProtocolContanst.CODE);
			byte[] infob = TypeConvert.int2bytesCoverse(targetB.length);
			listB.add(infob);// 客户指标信息长度 4

			listB.add(targetB);// 客户指标信息 n

			byteResult = MyUtils.byteListConvterToByteArray(listB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteResult;
	}
	
	/**
	 * 获取报文BODY(上传客户指标)
	 * 
	 * @param targetInfo
	 *            指标字符串
	 * @param sendtimestamp
	 *            发送时间戳，格式不符时使用当前时间
	 * @param tagNm
	 *            新标签的标识
	 * @return
	 */
	private byte[] getMsgBody(String targetInfo, String sendtimestamp, String tagNm) {
		// Uses the same layout as the two-field builder and adds the tag length and the tag bytes
		// at the end. submitCustSetTargetInfo calls it only with a non-empty tagNm.
		byte[] byteResult = null;
		try {
			List<byte[]> listB = new LinkedList<byte[]>();
			// 发送时间 给服务器标识PDA时间
			String nowTimeStr = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
			String stampInfo = "";
			if(!TextUtils.isEmpty(sendtimestamp)){
				if (sendtimestamp.trim().length() > 14
						&& sendtimestamp.contains("-")
						&& sendtimestamp.contains(":")) {
					stampInfo = sendtimestamp;
				}else{
					//否则以现在时间为准
					stampInfo = nowTimeStr;
				}
			}else{
				//否则以现在时间为准
				stampInfo = nowTimeStr;
			}

			byte[] stampB = stampInfo.getBytes(ProtocolContanst.CODE);
			byte[] timeb = TypeConvert.int2bytesCoverse(stampB.length);
			listB.add(timeb);// 发送时间长度 4

			listB.add(stampB);// 发送时间 n

			byte[] targetB = targetInfo.getBytes(ProtocolContanst.CODE);
			byte[] infob = TypeConvert.int2bytesCoverse(targetB.length);
			listB.add(infob);// 客户指标信息长度 4

			listB.add(targetB);// 客户指标信息 n
			
			// Appended after the target info, so this body is 4 bytes plus the tag's byte length
			// longer than the two-field body.
			byte[] tagNmB = tagNm.getBytes(ProtocolContanst.CODE);
			byte[] tagNmInfoB = TypeConvert.int2bytesCoverse(tagNmB.length);
			listB.add(tagNmInfoB);// 标签标识长度 4

			listB.add(tagNmB);// 标签标识 n

			byteResult = MyUtils.byteListConvterToByteArray(listB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteResult;
	}

	/**
	 * Decode Request
	 * 
	 * @param resByte
	 * @return
	 */
	private HistoryData decode(byte[] resByte) {
		// Returns null only if an exception occurs while the header is read. After that it returns
		// a HistoryData with type 4, whose timestamp and lists are filled only as far as parsing
		// got before an exception or a short timestamp stopped it.
		HistoryData hd = null;
		try {
			int pos = 0;
			// The header is a 3-byte identifier, a 2-byte message id, a 12-byte user tag, a 3-byte
			// check code and 6 reserved bytes, 26 bytes in all; these values are logged and never
			// compared with the request.
			byte[] identifierCodeB = MyUtils.subByte(resByte, pos, 3);
			String identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码" + "=" + identifierCode);
			pos = pos + 3;

			byte[] messageIdB = MyUtils.subByte(resByte, pos, 2);
			short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID" + "=" + messageId);
			pos = pos + 2;

			byte[] userTagB = MyUtils.subByte(resByte, pos, 12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag" + "=" + userTag);
			pos = pos + 12;

			byte[] validataCodeB = MyUtils.subByte(resByte, pos, 3);
			String validataCode = TypeConvert.bytesConverseToStr(validataCodeB,
					"utf-8");
			MsgPrint.showMsg("校验码" + "=" + validataCode);
			pos = pos + 3;

			byte[] retainB = MyUtils.subByte(resByte, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留" + "=" + retain);
			pos = pos + 6;
			
			hd = new HistoryData();
			hd.setType((byte) 4);
				
			// At offset 26 a 4-byte length comes before the server timestamp, which starts at
			// offset 30.
			byte[] timeStampLengthB = MyUtils.subByte(resByte, pos, 4);
			int timeStampLength = (int) TypeConvert
					.bytes2intConverse(timeStampLengthB);
			MsgPrint.showMsg("时间戳长度" + "=" + timeStampLength);
			pos = pos + 4;

			byte[] timeStampB = MyUtils.subByte(resByte, pos, timeStampLength);
			String timeStamp = new String(timeStampB, ProtocolContanst.CODE);
			MsgPrint.showMsg("时间戳时间" + "=" + timeStamp);
			// A timestamp shorter than 19 characters after trimming stops parsing here: the result
			// keeps type 4 but gets no timestamp and no tag lists.
			if(!TextUtils.isEmpty(timeStamp) && timeStamp.trim().length() >= 19){
				hd.setTimeStamp(timeStamp);
				// This equals pos plus timeStampLength, the offset just past the timestamp,
				// because the header and the length field together take a fixed 30 bytes. A
				// 19-byte timestamp puts the query-tag count at offset 49.
				pos = timeStampLength + 30;
				// 查询标签总行数
				byte[] qryTagsCntB = MyUtils.subByte(resByte, pos, 4);
				int qryTagsCnt = (int) TypeConvert
						.bytes2intConverse(qryTagsCntB);
				Log.i(">>decode", "查询标签总行数:" + qryTagsCnt);
				MsgPrint.showMsg("查询标签总行数" + "=" + qryTagsCnt);
				List<TCustQryTag> qryTags = new LinkedList<TCustQryTag>();
				// pos stays on the count field rather than moving past it. decodeQryTags adds 4
				// before each record, which skips this count for the first record, and it returns
				// an offset 4 bytes short of the end of the section.
				if (qryTagsCnt > 0) {
					pos = this.decodeQryTags(resByte, pos, qryTagsCnt, qryTags);
				}
				
				// Finishes the query section. With no query tags this skips the 4-byte count
				// itself (49 becomes 53 in the example above); otherwise it adds the 4 bytes that
				// decodeQryTags leaves unread. Either way pos lands on the set-tag count.
				pos = pos+4;
				// 设置标签总行数
				byte[] setTagsCntB = MyUtils.subByte(resByte, pos, 4);
				int setTagsCnt = (int) TypeConvert
						.bytes2intConverse(setTagsCntB);
				Log.i(">>decode", "设置标签总行数：" + setTagsCnt);
				MsgPrint.showMsg("设置标签总行数" + "=" + setTagsCnt);
				List<TCustSetTag> setTags = new LinkedList<TCustSetTag>();
				if (setTagsCnt > 0) {
					// Follows the same offset rule as decodeQryTags; the returned offset is not
					// kept because nothing is read after the set tags.
					this.decodeSetTags(resByte, pos, setTagsCnt, setTags);
				}
				// The lists are attached only when non-empty, so an empty section leaves the field
				// at its default. An exception inside either tag decoder skips these lines, which
				// drops every tag parsed so far.
				if (!qryTags.isEmpty())
					hd.setQryTagList(qryTags);
				if (!setTags.isEmpty())
					hd.setSetTagList(setTags);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hd;
	}

	/**
	 * Decode Request(供轮询使用)
	 * 
	 * @param resByte
	 * @return
	 */
	private SalesPollingData decodePolling(byte[] resByte) {
		// Walks the same offsets as decode, so a change to the layout has to be made in both
		// decoders. Errors are handled the same way; the only differences are the result type and
		// the missing type byte.
		SalesPollingData hd = null;
		try {
			int pos = 0;
			byte[] identifierCodeB = MyUtils.subByte(resByte, pos, 3);
			String identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码" + "=" + identifierCode);
			pos = pos + 3;

			byte[] messageIdB = MyUtils.subByte(resByte, pos, 2);
			short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID" + "=" + messageId);
			pos = pos + 2;

			byte[] userTagB = MyUtils.subByte(resByte, pos, 12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag" + "=" + userTag);
			pos = pos + 12;

			byte[] validataCodeB = MyUtils.subByte(resByte, pos, 3);
			String validataCode = TypeConvert.bytesConverseToStr(validataCodeB,
					"utf-8");
			MsgPrint.showMsg("校验码" + "=" + validataCode);
			pos = pos + 3;

			byte[] retainB = MyUtils.subByte(resByte, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留" + "=" + retain);
			pos = pos + 6;
			hd = new SalesPollingData();
				
			byte[] timeStampLengthB = MyUtils.subByte(resByte, pos, 4);
			int timeStampLength = (int) TypeConvert
					.bytes2intConverse(timeStampLengthB);
			MsgPrint.showMsg("时间戳长度" + "=" + timeStampLength);
			pos = pos + 4;

			byte[] timeStampB = MyUtils.subByte(resByte, pos, timeStampLength);
			String timeStamp = new String(timeStampB, ProtocolContanst.CODE);
			MsgPrint.showMsg("时间戳时间" + "=" + timeStamp);
			if(!TextUtils.isEmpty(timeStamp) && timeStamp.trim().length() >= 19){
				// Repeats the outer condition, so it always passes at this point.
				if(!TextUtils.isEmpty(timeStamp) && timeStamp.trim().length() >= 19){
					hd.setTimeStamp(timeStamp);
				}
				// Uses the same arithmetic as decode: the query count sits right after the
				// timestamp, at 30 plus the timestamp length.
				pos = timeStampLength + 30;
				// 查询标签总行数
				byte[] qryTagsCntB = MyUtils.subByte(resByte, pos, 4);
				int qryTagsCnt = (int) TypeConvert
						.bytes2intConverse(qryTagsCntB);
				MsgPrint.showMsg("查询标签总行数" + "=" + qryTagsCnt);
				Log.i(">>DecodePolling", "查询标签总行数=" + qryTagsCnt);
				List<TCustQryTag> qryTags = new LinkedList<TCustQryTag>();
				if (qryTagsCnt > 0) {
					pos = this.decodeQryTags(resByte, pos, qryTagsCnt, qryTags);
				}
				// Adds the 4 bytes left unread by decodeQryTags, or skips the count when there are
				// no query tags, so that pos lands on the set-tag count as in decode.
				pos = pos+4;
				// 设置标签总行数
				byte[] setTagsCntB = MyUtils.subByte(resByte, pos, 4);
				int setTagsCnt = (int) TypeConvert
						.bytes2intConverse(setTagsCntB);
				Log.i(">>DecodePolling", "设置标签总行数:" + setTagsCnt);
				List<TCustSetTag> setTags = new LinkedList<TCustSetTag>();
				if (setTagsCnt > 0) {
					this.decodeSetTags(resByte, pos, setTagsCnt, setTags);
				}
				if (!qryTags.isEmpty())
					hd.setQryTagList(qryTags);
				if (!setTags.isEmpty())
					hd.setSetTagList(setTags);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hd;
	}

	/**
	 * 解析上传指标返回的信息
	 * 
	 * @param resultByte
	 * @return
	 */
	public String decodeSubmitResult(byte[] resultByte) throws Exception {
		// Unlike the other decoders it is public and lets exceptions escape, and
		// submitCustSetTargetInfo catches them. A null reply yields null rather than an error
		// string.
		String returnS = null;
		if (resultByte == null) {
			MsgPrint.showMsg("客户端返回结果为空！");
		} else {
			int pos = 0;
			byte[] identifierCodeB = MyUtils.subByte(resultByte, pos, 3);
			String identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码" + "=" + identifierCode);
			pos = pos + 3;

			byte[] messageIdB = MyUtils.subByte(resultByte, pos, 2);
			short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID" + "=" + messageId);
			pos = pos + 2;

			byte[] userTagB = MyUtils.subByte(resultByte, pos, 12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag" + "=" + userTag);
			pos = pos + 12;

			byte[] validataCodeB = MyUtils.subByte(resultByte, pos, 3);
			// Only the conversion of the check code is guarded: a RuntimeException there dumps the
			// raw three bytes instead, and parsing goes on.
			try {
				String validataCode = TypeConvert.bytesConverseToStr(
						validataCodeB, "utf-8");
				MsgPrint.showMsg("校验码" + "=" + validataCode);
			} catch (RuntimeException e) {
				MsgPrint.showByteArray("validataCodeB", validataCodeB);
			}
			pos = pos + 3;

			byte[] retainB = MyUtils.subByte(resultByte, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留" + "=" + retain);
			pos = pos + 6;

			// Everything after the 26-byte header is taken as the result text; a 40-byte reply,
			// for example, yields a 14-byte string.
			byte[] returnByte = MyUtils.subByte(resultByte, pos,
					resultByte.length - 26);
			returnS = new String(returnByte, ProtocolContanst.CODE);
			MsgPrint.showByteArray("returnByte", returnByte);
		}
		return returnS;
	}

	/**
	 * 解析查询标签
	 * 
	 * @param resByte
	 * @param pos
	 * @param qryTagsCnt
	 * @param qryTags
	 * @return
	 * @throws Exception
	 */
	private int decodeQryTags(byte[] resByte, int pos, int qryTagsCnt,
			List<TCustQryTag> qryTags) throws Exception {
		// Expects pos to point at the 4-byte count that comes before the first record; null input,
		// a negative pos or a zero count return pos unchanged. Each record has nine fields, each a
		// 4-byte length followed by that many bytes in ProtocolContanst.CODE: create id, customer
		// id, target info, two fillers, create date, create user, modify date and modify user.
		if (resByte == null || pos < 0 || qryTags == null) {
			return pos;
		}
		if (qryTagsCnt == 0) {
			return pos;
		}
				
		for (int i = 0; i < qryTagsCnt; i++) {
			TCustQryTag cqt = new TCustQryTag();
			MsgPrint.showMsg("==============================" + "第"
					+ (i + 1) + "条" + "=========================================");
			// Steps over the 4 bytes that come before this record: the count field on the first
			// pass, and on later passes the 4 bytes the previous pass took back at its end.
			pos = pos+4;
			byte[] createIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int createIdLength = (int) TypeConvert.bytes2intConverse(createIdLengthB);
			MsgPrint.showMsg("客户CreateId长度" + "=" + createIdLength);
			pos = pos + 4;

			byte[] createIdB = MyUtils.subByte(resByte, pos, createIdLength);
			String createId = new String(createIdB, ProtocolContanst.CODE);
			// Integer.valueOf throws NumberFormatException when the create id is empty or not
			// numeric. The exception reaches the caller's catch, so this record, every record
			// after it and the list built so far are all lost.
			cqt.setCustCreateId(Integer.valueOf(createId));// 客户CreateId
			MsgPrint.showMsg("客户CreateId" + "=" + createId);
			pos = pos + createIdLength;

			byte[] customerIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int customerIdLength = (int) TypeConvert
					.bytes2intConverse(customerIdLengthB);
			MsgPrint.showMsg("客户CustomerId长度" + "=" + customerIdLength);
			pos = pos + 4;

			byte[] customerIdB = MyUtils.subByte(resByte, pos, customerIdLength);
			String customerId = new String(customerIdB, ProtocolContanst.CODE);
			cqt.setCustJyId(customerId);// 客户JyId
			MsgPrint.showMsg("客户CustomerId" + "=" + customerId);
			pos = pos + customerIdLength;

			byte[] targetInfoLengthB = MyUtils.subByte(resByte, pos, 4);
			int targetInfoLength = (int) TypeConvert
					.bytes2intConverse(targetInfoLengthB);
			MsgPrint.showMsg("客户查询标签长度" + "=" + targetInfoLength);
			pos = pos + 4;

			byte[] targetInfoB = MyUtils.subByte(resByte, pos, targetInfoLength);
			String targetInfo = new String(targetInfoB, ProtocolContanst.CODE);
			cqt.setTargetInfo(targetInfo);// 客户查询标签
			MsgPrint.showMsg("客户查询标签" + "=" + targetInfo);
			pos = pos + targetInfoLength;

			byte[] filler1LengthB = MyUtils.subByte(resByte, pos, 4);
			int filler1Length = (int) TypeConvert
					.bytes2intConverse(filler1LengthB);
			MsgPrint.showMsg("Filler1长度" + "=" + filler1Length);
			pos = pos + 4;

			byte[] filler1B = MyUtils.subByte(resByte, pos, filler1Length);
			String filler1 = new String(filler1B, ProtocolContanst.CODE);
			cqt.setFiller1(filler1);// 客户Filler1
			MsgPrint.showMsg("Filler1" + "=" + filler1);
			pos = pos + filler1Length;

			byte[] filler2LengthB = MyUtils.subByte(resByte, pos, 4);
			int filler2Length = (int) TypeConvert
					.bytes2intConverse(filler2LengthB);
			MsgPrint.showMsg("Filler2长度" + "=" + filler2Length);
			pos = pos + 4;

			byte[] filler2B = MyUtils.subByte(resByte, pos, filler2Length);
			String filler2 = new String(filler2B, ProtocolContanst.CODE);
			cqt.setFiller2(filler2);// 客户Filler2
			MsgPrint.showMsg("Filler2" + "=" + filler2);
			pos = pos + filler2Length;

			byte[] createDateLengthB = MyUtils.subByte(resByte, pos, 4);
			int createDateLength = (int) TypeConvert
					.bytes2intConverse(createDateLengthB);
			MsgPrint.showMsg("创建时间长度" + "=" + createDateLength);
			pos = pos + 4;

			byte[] createDateB = MyUtils.subByte(resByte, pos, createDateLength);
			String createDate = new String(createDateB, ProtocolContanst.CODE);
			// The date string is parsed with the fixed pattern yyyy-MM-dd HH:mm:ss; what happens
			// to a value of another shape is up to MyUtils.dateFormat.
			cqt.setCreateDt(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					createDate));// 创建时间
			MsgPrint.showMsg("创建时间" + "=" + createDate);
			pos = pos + createDateLength;

			byte[] createUserIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int createUserIdLength = (int) TypeConvert
					.bytes2intConverse(createUserIdLengthB);
			MsgPrint.showMsg("创建人ID长度" + "=" + createUserIdLength);
			pos = pos + 4;

			byte[] createUserIdB = MyUtils.subByte(resByte, pos,
					createUserIdLength);
			String createUserId = new String(createUserIdB,
					ProtocolContanst.CODE);
			cqt.setCreateUserId(createUserId);// 创建人ID
			MsgPrint.showMsg("创建人ID" + "=" + createUserId);
			pos = pos + createUserIdLength;

			byte[] modifyDateLengthB = MyUtils.subByte(resByte, pos, 4);
			int modifyDateLength = (int) TypeConvert
					.bytes2intConverse(modifyDateLengthB);
			MsgPrint.showMsg("修改时间长度" + "=" + modifyDateLength);
			pos = pos + 4;

			byte[] modifyDateB = MyUtils.subByte(resByte, pos, modifyDateLength);
			String modifyDate = new String(modifyDateB, ProtocolContanst.CODE);
			cqt.setModifyDt(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					modifyDate));// 修改时间
			MsgPrint.showMsg("修改时间" + "=" + modifyDate);
			pos = pos + modifyDateLength;

			byte[] modifyUserIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int modifyUserIdLength = (int) TypeConvert
					.bytes2intConverse(modifyUserIdLengthB);
			MsgPrint.showMsg("修改ID长度" + "=" + modifyUserIdLength);
			pos = pos + 4;

			byte[] modifyUserIdB = MyUtils.subByte(resByte, pos,
					modifyUserIdLength);
			String modifyUserId = new String(modifyUserIdB,
					ProtocolContanst.CODE);
			cqt.setModifyUserId(modifyUserId);// 修改ID
			MsgPrint.showMsg("修改ID" + "=" + modifyUserId);
			
			qryTags.add(cqt);
			// Ends 4 bytes before the record's real end, so that the next pass's +4 lands on that
			// record's first length field; after the last record the caller adds the 4 bytes back.
			// A record ending at offset 120 leaves pos at 116.
			pos = pos + modifyUserIdLength - 4;
		}
		return pos;
	}

	/**
	 * 解析设置标签信息
	 * 
	 * @param resByte
	 * @param pos
	 * @param setTagsCnt
	 * @param setTags
	 * @return
	 * @throws Exception
	 */
	private int decodeSetTags(byte[] resByte, int pos, int setTagsCnt,
			List<TCustSetTag> setTags) throws Exception {
		// Follows the same offset rule as decodeQryTags. Each record holds the nine query-tag
		// fields and then five more (approval status, approval user, approval date, main charge id
		// and main charge name), 14 length-prefixed fields in all.
		if (resByte == null || pos < 0 || setTags == null) {
			return pos;
		}
		if (setTagsCnt == 0) {
			return pos;
		}
		for (int i = 0; i < setTagsCnt; i++) {
			TCustSetTag cst = new TCustSetTag();
			MsgPrint.showMsg("==============================" + "第"
					+ (i + 1) + "条" + "=========================================");
			pos = pos+4;
			byte[] createIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int createIdLength = (int) TypeConvert.bytes2intConverse(createIdLengthB);
			MsgPrint.showMsg("客户CreateId长度" + "=" + createIdLength);
			pos = pos + 4;

			byte[] createIdB = MyUtils.subByte(resByte, pos, createIdLength);
			String createId = new String(createIdB, ProtocolContanst.CODE);
			// As in decodeQryTags, a create id that is not numeric throws out of the loop, and
			// every set tag is lost in the caller.
			cst.setCustCreateId(Integer.valueOf(createId));// 客户CreateId
			MsgPrint.showMsg("客户CreateId" + "=" + createId);
			pos = pos + createIdLength;

			byte[] customerIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int customerIdLength = (int) TypeConvert
					.bytes2intConverse(customerIdLengthB);
			MsgPrint.showMsg("客户CustomerId长度" + "=" + customerIdLength);
			pos = pos + 4;

			byte[] customerIdB = MyUtils.subByte(resByte, pos, customerIdLength);
			String customerId = new String(customerIdB, ProtocolContanst.CODE);
			cst.setCustJyId(customerId);// 客户JyId
			MsgPrint.showMsg("客户CustomerId" + "=" + customerId);
			pos = pos + customerIdLength;

			byte[] targetInfoLengthB = MyUtils.subByte(resByte, pos, 4);
			int targetInfoLength = (int) TypeConvert
					.bytes2intConverse(targetInfoLengthB);
			MsgPrint.showMsg("客户设置标签长度" + "=" + targetInfoLength);
			pos = pos + 4;

			byte[] targetInfoB = MyUtils.subByte(resByte, pos, targetInfoLength);
			String targetInfo = new String(targetInfoB, ProtocolContanst.CODE);
			cst.setTargetInfo(targetInfo);// 客户设置标签
			MsgPrint.showMsg("客户设置标签" + "=" + targetInfo);
			pos = pos + targetInfoLength;

			byte[] filler1LengthB = MyUtils.subByte(resByte, pos, 4);
			int filler1Length = (int) TypeConvert
					.bytes2intConverse(filler1LengthB);
			MsgPrint.showMsg("Filler1长度" + "=" + filler1Length);
			pos = pos + 4;

			byte[] filler1B = MyUtils.subByte(resByte, pos, filler1Length);
			String filler1 = new String(filler1B, ProtocolContanst.CODE);
			cst.setFiller1(filler1);// 客户Filler1
			MsgPrint.showMsg("Filler1" + "=" + filler1);
			pos = pos + filler1Length;

			byte[] filler2LengthB = MyUtils.subByte(resByte, pos, 4);
			int filler2Length = (int) TypeConvert
					.bytes2intConverse(filler2LengthB);
			MsgPrint.showMsg("Filler2长度" + "=" + filler2Length);
			pos = pos + 4;

			byte[] filler2B = MyUtils.subByte(resByte, pos, filler2Length);
			String filler2 = new String(filler2B, ProtocolContanst.CODE);
			cst.setFiller2(filler2);// 客户Filler2
			MsgPrint.showMsg("Filler2" + "=" + filler2);
			pos = pos + filler2Length;

			byte[] createDateLengthB = MyUtils.subByte(resByte, pos, 4);
			int createDateLength = (int) TypeConvert
					.bytes2intConverse(createDateLengthB);
			MsgPrint.showMsg("创建时间长度" + "=" + createDateLength);
			pos = pos + 4;

			byte[] createDateB = MyUtils.subByte(resByte, pos, createDateLength);
			String createDate = new String(createDateB, ProtocolContanst.CODE);
			cst.setCreateDt(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					createDate));// 创建时间
			MsgPrint.showMsg("创建时间" + "=" + createDate);
			pos = pos + createDateLength;

			byte[] createUserIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int createUserIdLength = (int) TypeConvert
					.bytes2intConverse(createUserIdLengthB);
			MsgPrint.showMsg("创建人ID长度" + "=" + createUserIdLength);
			pos = pos + 4;

			byte[] createUserIdB = MyUtils.subByte(resByte, pos,
					createUserIdLength);
			String createUserId = new String(createUserIdB,
					ProtocolContanst.CODE);
			cst.setCreateUserId(createUserId);// 创建人ID
			MsgPrint.showMsg("创建人ID" + "=" + createUserId);
			pos = pos + createUserIdLength;

			byte[] modifyDateLengthB = MyUtils.subByte(resByte, pos, 4);
			int modifyDateLength = (int) TypeConvert
					.bytes2intConverse(modifyDateLengthB);
			MsgPrint.showMsg("修改时间长度" + "=" + modifyDateLength);
			pos = pos + 4;

			byte[] modifyDateB = MyUtils.subByte(resByte, pos, modifyDateLength);
			String modifyDate = new String(modifyDateB, ProtocolContanst.CODE);
			cst.setModifyDt(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					modifyDate));// 修改时间
			MsgPrint.showMsg("修改时间" + "=" + modifyDate);
			pos = pos + modifyDateLength;

			byte[] modifyUserIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int modifyUserIdLength = (int) TypeConvert
					.bytes2intConverse(modifyUserIdLengthB);
			MsgPrint.showMsg("修改I长度" + "=" + modifyUserIdLength);
			pos = pos + 4;

			byte[] modifyUserIdB = MyUtils.subByte(resByte, pos,
					modifyUserIdLength);
			String modifyUserId = new String(modifyUserIdB,
					ProtocolContanst.CODE);
			cst.setModifyUserId(modifyUserId);// 修改ID
			MsgPrint.showMsg("修改ID" + "=" + modifyUserId);
			pos = pos + modifyUserIdLength;

			byte[] approvalStatusLengthB = MyUtils.subByte(resByte, pos, 4);
			int approvalStatusLength = (int) TypeConvert
					.bytes2intConverse(approvalStatusLengthB);
			MsgPrint.showMsg("审批状态长度" + "=" + approvalStatusLength);
			pos = pos + 4;

			byte[] approvalStatusB = MyUtils.subByte(resByte, pos,
					approvalStatusLength);
			String approvalStatus = new String(approvalStatusB,
					ProtocolContanst.CODE);
			cst.setApprovalStatus(approvalStatus);// 审批状态
			MsgPrint.showMsg("审批状态" + "=" + approvalStatus);
			pos = pos + approvalStatusLength;

			byte[] approvalUserIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int approvalUserIdLength = (int) TypeConvert
					.bytes2intConverse(approvalUserIdLengthB);
			MsgPrint.showMsg("审批人ID长度" + "=" + approvalUserIdLength);
			pos = pos + 4;

			byte[] approvalUserIdB = MyUtils.subByte(resByte, pos,
					approvalUserIdLength);
			String approvalUserId = new String(approvalUserIdB,
					ProtocolContanst.CODE);
			cst.setApprovalUserId(approvalUserId);// 审批人ID
			MsgPrint.showMsg("审批人ID" + "=" + approvalUserId);
			pos = pos + approvalUserIdLength;

			byte[] approvalDateLengthB = MyUtils.subByte(resByte, pos, 4);
			int approvalDateLength = (int) TypeConvert
					.bytes2intConverse(approvalDateLengthB);
			MsgPrint.showMsg("审批日期长度" + "=" + approvalDateLength);
			pos = pos + 4;
			byte[] approvalDateB = MyUtils.subByte(resByte, pos,
					approvalDateLength);
			String approvalDate = new String(approvalDateB,
					ProtocolContanst.CODE);
			// The approval date is parsed with the same fixed pattern as the create and modify
			// dates.
			cst.setApprovalDt(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					approvalDate));// 审批日期
			MsgPrint.showMsg("审批日期" + "=" + approvalDate);
			pos = pos + approvalDateLength;

			byte[] mainChargeIdLengthB = MyUtils.subByte(resByte, pos, 4);
			int mainChargeIdLength = (int) TypeConvert
					.bytes2intConverse(mainChargeIdLengthB);
			MsgPrint.showMsg("主担当ID长度" + "=" + mainChargeIdLength);
			pos = pos + 4;

			byte[] mainChargeIdB = MyUtils.subByte(resByte, pos,
					mainChargeIdLength);
			String mainChargeId = new String(mainChargeIdB,
					ProtocolContanst.CODE);
			cst.setMainChargeId(mainChargeId);// 主担当ID
			MsgPrint.showMsg("主担当ID" + "=" + mainChargeId);
			pos = pos + mainChargeIdLength;

			byte[] mainChargeNameLengthB = MyUtils.subByte(resByte, pos, 4);
			int mainChargeNameLength = (int) TypeConvert
					.bytes2intConverse(mainChargeNameLengthB);
			MsgPrint.showMsg("主担当名称长度" + "=" + mainChargeNameLength);
			pos = pos + 4;

			byte[] mainChargeNameB = MyUtils.subByte(resByte, pos,
					mainChargeNameLength);
			String mainChargeName = new String(mainChargeNameB,
					ProtocolContanst.CODE);
			cst.setMainChargeName(mainChargeName);// 主担当名称
			MsgPrint.showMsg("主担当名称" + "=" + mainChargeName);
			
			setTags.add(cst);
			// Takes back 4 bytes exactly as decodeQryTags does, so both decoders return an offset
			// 4 short of the end of their section.
			pos = pos + mainChargeNameLength - 4;
		}
		return pos;
	}

	/**
	 * @return 获取拜访共享客户id的通知信息
	 */
	@Override
	public HashMap<String, String> downloadShareCustVisitNotice(String timeStamp)
			throws SocketTimeoutException {
		// The method never returns null: it gives an empty map when the body cannot be built (a
		// null timeStamp, in which case no request is sent) and when the reply holds no usable
		// info string.
		HashMap<String, String> sharedCustMap = new HashMap<String, String>();
		String user_tag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + user_tag + "&isEncrypt=0";
		// The notice body is only the trimmed timestamp with its 4-byte length, with no type byte
		// as in the download body.
		byte[] msgBody = getMsgBodyShareCustNotice(timeStamp);
		if (msgBody == null) {
			return sharedCustMap;
		}
		byte[] byteB = MyUtils.getRequestData(user_tag,
				(short) 3006, msgBody);
		byte[] resultB = HttpUtil
				.sendPost(url, byteB);
		sharedCustMap = decodeShareCustIds(resultB);
		return sharedCustMap;
	}
	
	/**
	 * 获取发送body(下载拜访共享id通知)
	 * 
	 * @param timeStamp
	 * @return
	 */
	private byte[] getMsgBodyShareCustNotice(String timeStamp) {
		// The body is a 4-byte length followed by the trimmed timestamp bytes; a null timeStamp
		// throws inside the try and yields null.
		byte[] byteResult = null;
		try {
			List<byte[]> listB = new LinkedList<byte[]>();
			byte[] timeStampB = timeStamp.trim().getBytes(ProtocolContanst.CODE);
			listB.add(TypeConvert.int2bytesCoverse(timeStampB.length));
			listB.add(timeStampB);
			byteResult = MyUtils.byteListConvterToByteArray(listB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteResult;
	}
	
	/**
	 * decode
	 * 
	 * @param resByte
	 * @return
	 */
	private HashMap<String, String> decodeShareCustIds(byte[] resByte) {
		// Both keys are put together after all parsing is done, so on any exception the map comes
		// back empty and never holds just one key.
		HashMap<String,String> map = new HashMap<String, String>();
		try {
			int pos = 0;
			byte[] identifierCodeB = MyUtils.subByte(resByte, pos, 3);
			String identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码" + "=" + identifierCode);
			pos = pos + 3;

			byte[] messageIdB = MyUtils.subByte(resByte, pos, 2);
			short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID" + "=" + messageId);
			pos = pos + 2;

			byte[] userTagB = MyUtils.subByte(resByte, pos, 12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag" + "=" + userTag);
			pos = pos + 12;

			byte[] validataCodeB = MyUtils.subByte(resByte, pos, 3);
			String validataCode = TypeConvert.bytesConverseToStr(validataCodeB,
					"utf-8");
			MsgPrint.showMsg("校验码" + "=" + validataCode);
			pos = pos + 3;

			byte[] retainB = MyUtils.subByte(resByte, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留" + "=" + retain);
			pos = pos + 6;
			
			// The info is read only when the reply is longer than 30 bytes, that is the header,
			// the length field and at least one more byte; a reply of exactly 30 bytes gives an
			// empty map.
			if(pos < (resByte.length-4)){
				byte[] infoLengthB = MyUtils.subByte(resByte, pos, 4);
				int infoLength = (int) TypeConvert.bytes2intConverse(infoLengthB);
				MsgPrint.showMsg("新拜访客户id串长度" + "=" + infoLength);
				pos = pos + 4;
				byte[] infoB = MyUtils.subByte(resByte, pos, infoLength);
				String info = new String(infoB, ProtocolContanst.CODE);
				String custs = "";
				// 第一项为时间戳，其余为客户id
				if(!TextUtils.isEmpty(info) && info.trim().length() > 0 && info.contains(",")){
					String[] tmp = info.split(",");
					String timeStamp = tmp[0];
					StringBuilder ids = new StringBuilder("");
					// For example "ts,101,102" splits into three parts and builds ",101,102", and
					// replaceFirst below drops the leading comma, giving "101,102". For "ts,"
					// split drops the trailing empty part, ids stays empty, and sharecusts is
					// stored as "".
					for (int x = 1; x < tmp.length; x++) {
						ids.append(","+tmp[x]);
					}
					if(ids.toString().length() > 0 && ids.toString().contains(",")){
						custs = ids.toString().replaceFirst(",", "");
					}
					// The keys "timestamp" and "sharecusts" are what callers read from the
					// returned map.
					map.put("timestamp", timeStamp);
					map.put("sharecusts", custs);
					MsgPrint.showMsg("时间戳" + "=" + timeStamp);
					MsgPrint.showMsg("拜访共享客户" + "=" + custs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
