/*
 * Downloads a user's history records from the server and turns them into model objects, over two
 * channels. On the binary channel, download and downloadInvalidCust build a message body and wrap
 * it with MyUtils.getRequestData under a message id. They POST it with HttpUtil and parse the
 * reply with a byte cursor, starting past a fixed 26-byte header. On the JSON channel,
 * downloadEvaluate and downloadOwnMc send a GET carrying the user id and time window, read the
 * whole body as text, and pass it to the public JSON mappers. The class has no fields, so each
 * call stands alone; the byte parsers depend on reading fields in exactly the order the server
 * writes them.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.brilavia.model.DownloadEvlInfos;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Photo;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.protocol.model.HistoryData;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.model.TVisitWeb;
import com.brilavia.protocol.service.IHistoryDownloadProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.DateUtils;


import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：历史下载协议类
 */
public class HistoryDownloadProtocol implements IHistoryDownloadProtocol {

	/**
	 * Sends request message 1033 with the record type and time window, then decodes the reply into
	 * a HistoryData. Returns null in two cases: when the body cannot be built, in which case no
	 * request is sent, or when the server reports zero records. Any failure while parsing reaches
	 * the caller as the RuntimeException that decode throws.
	 */
	@Override
	public HistoryData download(byte type, String startTime, String endTime) throws Exception {
		String tempUrl = ProtocolContanst.URL+ ProtocolContanst.USER_TAG + "&isEncrypt=" + 0;
		HistoryData historyData = null;

		// A null body means getMsgBody caught an exception, for example from a null startTime or
		// endTime; the POST is then skipped and null is returned.
		byte[] msgBody = getMsgBody(type, startTime, endTime);
		if(null != msgBody){
			// getRequestData wraps the body with the user tag and message id 1033; decode expects
			// the reply to open with the 26-byte header it skips before the payload.
			byte[] byteB = MyUtils.getRequestData(ProtocolContanst.USER_TAG,
					(short) 1033, msgBody);
			byte[] resultB = HttpUtil.sendPost(tempUrl, byteB);
			historyData = decode(resultB);
		}
		return historyData;
	}

	/**
	 * Builds the body as one type byte, then a one-byte length followed by the startTime bytes in
	 * ProtocolContanst.CODE, then a one-byte length followed by the endTime bytes. Any exception
	 * is caught silently and null is returned, which download treats as "send nothing".
	 */
	private byte[] getMsgBody(byte type, String startTime,
			String endTime) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();
			byte[] currentByte = new byte[1];
			currentByte[0] = type;
			byteList.add(currentByte);
			byte[] startTimeB = startTime
					.getBytes(ProtocolContanst.CODE);
			byte[] endTimeB = endTime.getBytes(ProtocolContanst.CODE);
			byte[] startTimeLengthB = new byte[1];
			// The length is cast to a single byte, so the prefix matches the text only up to 255
			// encoded bytes; a 300-byte value would be announced as 44 (300 - 256).
			startTimeLengthB[0] = (byte) startTimeB.length;
			byteList.add(startTimeLengthB);
			byteList.add(startTimeB);
			byte[] endTimeLengthB = new byte[1];
			endTimeLengthB[0] = (byte) endTimeB.length;
			byteList.add(endTimeLengthB);
			byteList.add(endTimeB);
			// The pieces are concatenated in list order, so the order of the add calls above is
			// the order on the wire.
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Walks the reply with one int cursor, pos: each field is read at pos and pos then moves past
	 * it. The layout is a 3-byte identifier, a 2-byte message id, a 12-byte user tag, a 3-byte
	 * check code and 6 reserved bytes, 26 bytes in all, then a type byte at offset 26 and a 4-byte
	 * record count at 27. Type 1 yields pre-purchase records, type 2 visits and type 3 customers.
	 * Any other type with a nonzero count gives a HistoryData with only its type set.
	 */
	private HistoryData decode(byte[] resultB) {
		HistoryData historyData = null;
		int pos = 0;
		try {
			byte[] identifierCodeB = MyUtils.subByte(resultB, pos,
					3);
			String identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			// The header fields are only logged; none of them is compared with the request that
			// was sent.
			MsgPrint.showMsg("标识码=" + identifierCode);
			pos += 3;
			byte[] messageIdB = MyUtils.subByte(resultB, pos,
					2);
			// The message id is converted from two bytes by TypeConvert and printed, not checked
			// against 1033.
			short messageId = TypeConvert
					.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID=" + messageId);
			pos += 2;
			byte[] userTagB = MyUtils.subByte(resultB, pos,
					12);
			String userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag=" + userTag);
			pos += 12;
			byte[] validataCodeB = MyUtils.subByte(resultB, pos,
					3);
			String validataCode = TypeConvert.bytesConverseToStr(
					validataCodeB, "utf-8");
			MsgPrint.showMsg("校验码=" + validataCode);
			pos += 3;
			byte[] retainB = MyUtils.subByte(resultB, pos, 6);
			String retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留=" + retain);
			pos += 6;
			// The type byte picks which record layout follows; it is stored on the result only
			// when the count is nonzero.
			byte[] typeB = MyUtils.subByte(resultB, pos, 1);
			MsgPrint.showMsg("类型=" + typeB[0]);
			pos += 1;
			// pos is not moved past the count here. Each record loop below starts with pos += 4,
			// which on the first record skips these four count bytes.
			byte[] totalB = MyUtils.subByte(resultB, pos, 4);
			int total = (int) TypeConvert.bytes2intConverse(totalB);
			MsgPrint.showMsg("总数=" + total);
			// A zero count returns null rather than an empty HistoryData, so callers must treat
			// null as "no records in the window".
			if(0 != total){
				historyData = new HistoryData();
				historyData.setType(typeB[0]);
			}else{
				return historyData;
			}
			// Type 1 records are laid out back to back, followed by one block of extension strings
			// for all of them. Each record ends with pos set four bytes short of the record's end,
			// and the next iteration's pos += 4 cancels that.
			if (1 == typeB[0]) {
				List<TPurchaseinadvanceWeb> purchList = new LinkedList<TPurchaseinadvanceWeb>();
				for (int i = 0; i < total; i++) {
					MsgPrint.showMsg("==============================第" + (i + 1)
							+ "条=========================================");
					// One object per record, filled field by field in wire order and added to
					// purchList only after its last field is read.
					TPurchaseinadvanceWeb purchWeb = new TPurchaseinadvanceWeb();
					// Example: the first record's id is read at 27 + 4 = 31. If that record ends
					// at offset 150, pos is left at 146, and the next record's id is read at 146 +
					// 4 = 150.
					pos += 4;
					byte[] createIDB = MyUtils.subByte(resultB, pos, 4);
					int createID = (int) TypeConvert
							.bytes2intConverse(createIDB);
					purchWeb.setCreateId(createID);
					MsgPrint.showMsg("预购ID=" + createID);
					System.out.println("预购ID=" + createID);
					pos += 4;
					byte[] customerNameLengthB = MyUtils.subByte(resultB,
							pos, 1);
					MsgPrint.showMsg("客户姓名长度="
							+ customerNameLengthB[0]);
					pos += 1;
					// One-byte lengths are masked with 0xff so they range from 0 to 255; a length
					// byte of 0xC8 is -56 as a Java byte but 200 after masking.
					byte[] customerNameB = MyUtils.subByte(resultB, pos,
							customerNameLengthB[0] & 0xff);
					String customerName = new String(customerNameB,
							ProtocolContanst.CODE);
					purchWeb.setAccountName(customerName);
					MsgPrint.showMsg("客户姓名=" + customerName);
					pos += customerNameLengthB[0] & 0xff;
					// Mobile number, main staff member, product and delivery date each use the
					// same pattern: a one-byte length, then that many bytes of text in
					// ProtocolContanst.CODE.
					byte[] mobileLengthB = MyUtils.subByte(resultB, pos, 1);
					MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
					pos += 1;
					byte[] mobileB = MyUtils.subByte(resultB, pos,
							mobileLengthB[0] & 0xff);
					String mobile = new String(mobileB,
							ProtocolContanst.CODE);
					purchWeb.setMobilePhoneC(mobile);
					MsgPrint.showMsg("手机号码=" + mobile);
					pos += mobileLengthB[0] & 0xff;
					byte[] staffmemberLengthB = MyUtils.subByte(resultB,
							pos, 1);
					MsgPrint.showMsg("主担当长度=" + staffmemberLengthB[0]);
					pos += 1;
					byte[] staffmemberB = MyUtils.subByte(resultB, pos,
							staffmemberLengthB[0] & 0xff);
					String staffmember = new String(staffmemberB,
							ProtocolContanst.CODE);
					purchWeb.setStaffMemberC(staffmember);
					MsgPrint.showMsg("主担当=" + staffmember);
					pos += staffmemberLengthB[0] & 0xff;
					byte[] buymodelLengthB = MyUtils.subByte(resultB, pos,
							1);
					MsgPrint.showMsg("预购机种长度=" + buymodelLengthB[0]);
					pos += 1;
					byte[] buymodelB = MyUtils.subByte(resultB, pos,
							buymodelLengthB[0] & 0xff);
					String buymodel = new String(buymodelB,
							ProtocolContanst.CODE);
					purchWeb.setProductC(buymodel);
					MsgPrint.showMsg("预购机种=" + buymodel);
					pos += buymodelLengthB[0] & 0xff;
					byte[] getTimeLengthB = MyUtils.subByte(resultB, pos,
							1);
					MsgPrint.showMsg("要求交货期长度=" + getTimeLengthB[0]);
					pos += 1;
					byte[] getTimeB = MyUtils.subByte(resultB, pos,
							getTimeLengthB[0] & 0xff);
					String getTime = new String(getTimeB,
							ProtocolContanst.CODE);
					purchWeb.setDateOfDeliveryC(getTime);
					MsgPrint.showMsg("要求交货期=" + getTime);
					pos += getTimeLengthB[0] & 0xff;
					// The whole-machine price is a plain 4-byte integer with no length prefix.
					byte[] bPrice = MyUtils.subByte(resultB, pos, 4);
					int modelPrice = (int) TypeConvert.bytes2intConverse(bPrice);
					purchWeb.setPriceC(modelPrice);
					MsgPrint.showMsg("整机价格=" + modelPrice);
					pos += 4;
					byte[] customerStaterB = MyUtils.subByte(resultB, pos,
							1);
					// The customer status, trade-in and concern codes keep the signed byte widened
					// to short, so a byte above 127 arrives negative. The competitor code below is
					// masked instead and stays between 0 and 255.
					short customerStater = customerStaterB[0];
					purchWeb.setCustomerStatusC(customerStater);
					MsgPrint.showMsg("顾客状况=" + (int) customerStaterB[0]);
					pos += 1;
					byte[] oldForNewServiceB = MyUtils.subByte(resultB,
							pos, 1);
					short oldForNewService = oldForNewServiceB[0];
					purchWeb.setOldForNewServiceC(oldForNewService);
					MsgPrint.showMsg("有无以旧换新="
							+ (int) oldForNewServiceB[0]);
					pos += 1;
					byte[] concernB = MyUtils.subByte(resultB, pos, 1);
					short concern = concernB[0];
					purchWeb.setConcernC(concern);
					MsgPrint.showMsg("关心事项=" + (int) concernB[0]);
					pos += 1;
					byte[] competitorB = MyUtils.subByte(resultB, pos, 1);
					int competitor = competitorB[0] & 0xff;
					purchWeb.setCompetitorC((short) competitor);
					MsgPrint
							.showMsg("主要竟争品牌=" + (int) competitorB[0]);
					pos += 1;
					// Free-text fields such as comments use a 4-byte length instead of a one-byte
					// one, so they can be longer than 255 bytes.
					byte[] bCommentsLength = MyUtils.subByte(resultB, pos,
							4);
					int commentsLength = (int) TypeConvert
							.bytes2intConverse(bCommentsLength);
					MsgPrint.showMsg("注释长度=" + commentsLength);
					pos += 4;
					byte[] commentsB = MyUtils.subByte(resultB, pos,
							commentsLength);
					String comments = new String(commentsB,
							ProtocolContanst.CODE);
					purchWeb.setCommentsC(comments);
					MsgPrint.showMsg("注释=" + comments);
					pos += commentsLength;
					// Probability is stored here and also drives the branch at the end of the
					// record, where the value 8 adds the lost-sale fields.
					byte[] probabilityB = MyUtils.subByte(resultB, pos, 1);
					short probability = probabilityB[0];
					purchWeb.setProbabilityC(probability);
					MsgPrint.showMsg("购买可能性=" + probabilityB[0]);
					pos += 1;
					// Payment terms and payment count are each two bytes read as a short.
					byte[] paymentTermsB = MyUtils
							.subByte(resultB, pos, 2);
					short paymentTerms = TypeConvert
							.bytes2ShortConverse(paymentTermsB);
					purchWeb.setPaymentTerms(paymentTerms);
					MsgPrint.showMsg("支付条件=" + paymentTerms);
					pos += 2;
					byte[] paymentNumberB = MyUtils.subByte(resultB, pos, 2);
					short paymentNumber = TypeConvert.bytes2ShortConverse(paymentNumberB);
					purchWeb.setPaymentNumber(paymentNumber);
					MsgPrint.showMsg("支付次数=" + paymentNumber);
					pos += 2;
					byte[] bOldForNewRemarkLength = MyUtils.subByte(resultB, pos, 4);
					int oldForNewRemarkLength = (int) TypeConvert.bytes2intConverse(bOldForNewRemarkLength);
					MsgPrint.showMsg("以旧换新备注长度=" + oldForNewRemarkLength);
					pos += 4;
					byte[] oldForNewRemarkB = MyUtils.subByte(resultB, pos, oldForNewRemarkLength);
					String oldForNewRemark = new String(oldForNewRemarkB, ProtocolContanst.CODE);
					purchWeb.setOldForNewRemark(oldForNewRemark);
					MsgPrint.showMsg("以旧换新备注=" + oldForNewRemark);
					pos += oldForNewRemarkLength;
					byte[] bCompetitorRemarkLength = MyUtils.subByte(resultB, pos, 4);
					int competitorRemarkLength = (int) TypeConvert.bytes2intConverse(bCompetitorRemarkLength);
					MsgPrint.showMsg("竟争对手备注长度=" + competitorRemarkLength);
					pos += 4;
					byte[] competitorRemarkB = MyUtils.subByte(resultB, pos, competitorRemarkLength);
					String competitorRemark = new String(competitorRemarkB, ProtocolContanst.CODE);
					purchWeb.setCompetitorRemark(competitorRemark);
					MsgPrint.showMsg("竟争对手备注=" + competitorRemark);
					

					pos += competitorRemarkLength;
					// The send flag is one raw byte widened to short.
					byte[] sendFlagB = MyUtils.subByte(resultB, pos, 1);
					purchWeb.setSendFlag((short) sendFlagB[0]);
					MsgPrint.showMsg("发送状态=" + sendFlagB[0]);
					pos += 1;
					// The sales name length is read but not logged; it is masked like the other
					// one-byte lengths before use.
					byte[] saleNameLengthB = MyUtils.subByte(resultB, pos,
							1);
				
					pos += 1;
					byte[] saleNameB = MyUtils.subByte(resultB, pos,
							saleNameLengthB[0] & 0xff);
					String salesName = new String(saleNameB,
							ProtocolContanst.CODE);
					purchWeb.setSalesName(salesName);
					MsgPrint.showMsg("销售人员姓名=" + salesName);
					pos += saleNameLengthB[0] & 0xff;
					byte[] modifyDateLengthB = MyUtils.subByte(resultB, pos,
							1);
					MsgPrint.showMsg("修改时间长度=" + modifyDateLengthB[0]);
					pos += 1;
					byte[] modifyDateB = MyUtils.subByte(resultB, pos,
							modifyDateLengthB[0] & 0xff);
					String modifyTime = new String(modifyDateB,
							ProtocolContanst.CODE);
					// The modify time is parsed with the yyyy-MM-dd HH:mm:ss pattern, while the
					// raw text is logged as received.
					Date modifyDate = MyUtils.dateFormat(
							"yyyy-MM-dd HH:mm:ss", modifyTime);
					purchWeb.setModifyDate(modifyDate);
					MsgPrint.showMsg("修改时间=" + modifyTime);
					pos += modifyDateLengthB[0] & 0xff;
					
					// The superior's reply uses a 4-byte length, like the comments field.
					byte[] bCommentLength = MyUtils.subByte(resultB, pos, 4);
					int commentLength = (int) TypeConvert.bytes2intConverse(bCommentLength);
					pos += 4;
					byte[] commentB = MyUtils.subByte(resultB, pos, commentLength);
					String comment = new String(commentB, ProtocolContanst.CODE);
					purchWeb.setEvaluationCommentC(comment);
					MsgPrint.showMsg("上司回复="+comment);
					System.out.println("上司回复="+comment);
					pos += commentLength;
					byte[] officeLengthB = MyUtils.subByte(resultB, pos, 1);
					MsgPrint.showMsg("分公司长度="+officeLengthB[0]);
					pos += 1;
					// After the office text is read, pos is left at its start. The branches below
					// move pos past it, because they know whether special-model fields follow the
					// office text.
					byte[] officeB = MyUtils.subByte(resultB, pos, officeLengthB[0] & 0xff);
					String office = new String(officeB, ProtocolContanst.CODE);
					purchWeb.setOffice(office);
					MsgPrint.showMsg("分公司="+office);
					System.out.println("分公司="+office);
					boolean hasSpbuymodel = false;
					int spModifiedSuggestionLength = 0;
					// Only records whose trimmed product text equals 特殊式样 carry five extra
					// strings, each with a 4-byte length: machine type, work place, work content,
					// modification reason and modification request. No flag marks these fields;
					// their presence is inferred only from this text. The server must therefore
					// send them exactly when the product text matches, or every later offset
					// shifts.
					if(!TextUtils.isEmpty(buymodel) && buymodel.trim().equals("特殊式样") ){
						hasSpbuymodel = true;
						// This catches up the move past the office text that was postponed above,
						// before the first special-model field is read.
						pos += officeLengthB[0] & 0xff;
						byte[] bspbuymodelLength = MyUtils.subByte(resultB, pos, 4);
						int spbuymodelLength = (int) TypeConvert.bytes2intConverse(bspbuymodelLength);
						pos += 4;
						byte[] spbuymodelB = MyUtils.subByte(resultB, pos, spbuymodelLength);
						String spbuymodel = new String(spbuymodelB, ProtocolContanst.CODE);
						purchWeb.setMachineTypeSp(spbuymodel);
						MsgPrint.showMsg("特殊式样机种="+spbuymodel);
						pos += spbuymodelLength;
						byte[] bspWorkPlaceLength = MyUtils.subByte(resultB, pos, 4);
						int spWorkPlaceLength = (int) TypeConvert.bytes2intConverse(bspWorkPlaceLength);
						pos += 4;
						byte[] spWorkPlaceB = MyUtils.subByte(resultB, pos, spWorkPlaceLength);
						String spWorkPlace = new String(spWorkPlaceB, ProtocolContanst.CODE);
						purchWeb.setWorkPlaceSp(spWorkPlace);
						MsgPrint.showMsg("施工地点="+spWorkPlace);
						pos += spWorkPlaceLength;
						byte[] bspWorkContentLength = MyUtils.subByte(resultB, pos, 4);
						int spWorkContentLength = (int) TypeConvert.bytes2intConverse(bspWorkContentLength);
						pos += 4;
						byte[] spWorkContentB = MyUtils.subByte(resultB, pos, spWorkContentLength);
						String spWorkContent = new String(spWorkContentB, ProtocolContanst.CODE);
						purchWeb.setWorkContentSp(spWorkContent);
						MsgPrint.showMsg("施工项目内容="+spWorkContent);
						pos += spWorkContentLength;
						byte[] bspModifiedReasonLength = MyUtils.subByte(resultB, pos, 4);
						int spModifiedReasonLength = (int) TypeConvert.bytes2intConverse(bspModifiedReasonLength);
						pos += 4;
						byte[] spModifiedReasonB = MyUtils.subByte(resultB, pos, spModifiedReasonLength);
						String spModifiedReason = new String(spModifiedReasonB, ProtocolContanst.CODE);
						purchWeb.setModifiedReason(spModifiedReason);
						MsgPrint.showMsg("客户改机原因="+spModifiedReason);
						pos += spModifiedReasonLength;
						byte[] bspModifiedSuggestionLength = MyUtils.subByte(resultB, pos, 4);
						// As with the office text, pos is not moved past the modification request
						// here; spModifiedSuggestionLength carries that move into the branches
						// below.
						spModifiedSuggestionLength = (int) TypeConvert.bytes2intConverse(bspModifiedSuggestionLength);
						pos += 4;
						byte[] spModifiedSuggestionB = MyUtils.subByte(resultB, pos, spModifiedSuggestionLength);
						String spModifiedSuggestion = new String(spModifiedSuggestionB, ProtocolContanst.CODE);
						purchWeb.setModifiedSuggestion(spModifiedSuggestion);
						MsgPrint.showMsg("客户改机要求="+spModifiedSuggestion);
					}
					// Probability 8 adds a lost-sale block; any other value goes straight to the
					// creation date. Both branches first move past whichever string was read last:
					// the modification request for a special-model record, otherwise the office
					// text.
					if (8 == probability) {
						if(hasSpbuymodel){
							pos += spModifiedSuggestionLength;
						}else{
							pos += officeLengthB[0] & 0xff;
						}
						// The lost-sale date has a one-byte length and is parsed as yyyy-MM-dd,
						// without a time part.
						byte[] lostDateLength = MyUtils.subByte(resultB, pos, 1);
						pos += 1;
						byte[] lostDateB = MyUtils.subByte(resultB, pos, lostDateLength[0] & 0xff);
						String lostDate = new String(lostDateB, ProtocolContanst.CODE);
						purchWeb.setLostDate(MyUtils.dateFormat(
								"yyyy-MM-dd", lostDate));
						MsgPrint.showMsg("失销确定日期="+lostDate);
						pos += lostDateLength[0] & 0xff;
						byte[] lostBrandB = MyUtils.subByte(resultB, pos, 1);
						// The lost brand is masked to 0..255, while the ton class, cause, payment
						// and machine type codes below keep the signed byte.
						int lostBrand = lostBrandB[0] & 0xff;
						purchWeb.setLostBrand((short) lostBrand);
						MsgPrint.showMsg("失销品牌="+lostBrandB[0]);
						pos += 1;
						// The lost model name has a 2-byte length read as a short, unlike the
						// one-byte and 4-byte lengths used elsewhere.
						byte[] bLostModelLength = MyUtils.subByte(resultB, pos, 2);
						short lostModelLength = TypeConvert.bytes2ShortConverse(bLostModelLength);
						MsgPrint.showMsg("失销品牌机种长度="+lostModelLength);
						pos += 2;
						byte[] lostModelB = MyUtils.subByte(resultB, pos, lostModelLength);
						String lostModel = new String(lostModelB, ProtocolContanst.CODE);
						purchWeb.setLostModel(lostModel);
						MsgPrint.showMsg("失销品牌机种="+lostModel);
						pos += lostModelLength;
						byte[] lostTonTypeB = MyUtils.subByte(resultB, pos, 1);
						short lostTonType = lostTonTypeB[0];
						purchWeb.setLostTonType(lostTonType);
						MsgPrint.showMsg("失销机种吨级分类="+lostTonTypeB[0]);
						pos += 1;
						byte[] lostCauseB = MyUtils.subByte(resultB, pos, 1);
						short lostCause = lostCauseB[0];
						purchWeb.setLostCause(lostCause);
						MsgPrint.showMsg("失销原因="+lostCauseB[0]);
						pos += 1;
						byte[] blostCauseDescribeLength = MyUtils.subByte(resultB, pos, 4);
						int lostCauseDescribeLength = (int) TypeConvert.bytes2intConverse(blostCauseDescribeLength);
						MsgPrint.showMsg("失销原因描述长度="+lostCauseDescribeLength);
						pos += 4;
						byte[] lostCauseDescribeB = MyUtils.subByte(resultB, pos, lostCauseDescribeLength);
						String lostCauseDescribe = new String(lostCauseDescribeB, ProtocolContanst.CODE);
						purchWeb.setLostCauseDescribe(lostCauseDescribe);
						MsgPrint.showMsg("失销原因描述="+lostCauseDescribe);
						pos += lostCauseDescribeLength;
						byte[] blostModelPrice = MyUtils.subByte(resultB, pos, 4);
						int lostModelPrice = (int) TypeConvert.bytes2intConverse(blostModelPrice);
						purchWeb.setLostModelPrice(lostModelPrice);
						MsgPrint.showMsg("失销整机价格="+lostModelPrice);
						pos += 4;
						byte[] lostPaymentB = MyUtils.subByte(resultB, pos, 1);
						short lostPayment = lostPaymentB[0];
						purchWeb.setLostPayment(lostPayment);
						MsgPrint.showMsg("失销的付款条件="+lostPaymentB[0]);
						pos += 1;	
						
						// The number of payments is a 2-byte short, and the first payment that
						// follows is a 4-byte integer.
						byte[] bnumberOfPayments = MyUtils.subByte(resultB, pos, 2);
						short numberOfPayments = TypeConvert.bytes2ShortConverse(bnumberOfPayments);
						purchWeb.setNumberOfPayments(numberOfPayments);
						MsgPrint.showMsg("失销的付款次数="+numberOfPayments);
						pos += 2;
						byte[] bLostGold = MyUtils.subByte(resultB, pos, 4);
						int firstGold = (int) TypeConvert.bytes2intConverse(bLostGold);
						purchWeb.setFirstGold(firstGold);
						MsgPrint.showMsg("失销的头金="+firstGold);
						pos += 4;
						byte[] lostMachineTypeB = MyUtils.subByte(resultB, pos, 1);
						short lostMachineType = lostMachineTypeB[0];
						purchWeb.setLostMachineType(lostMachineType);
						MsgPrint.showMsg("失销机器分类="+lostMachineTypeB[0]);
						pos += 1;
						byte[] createDateLength = MyUtils.subByte(resultB, pos, 1);
						pos += 1;
						byte[] createDateB = MyUtils.subByte(resultB, pos, createDateLength[0] & 0xff);
						String createDate = new String(createDateB, ProtocolContanst.CODE);
						purchWeb.setCreateDate(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", createDate));
						MsgPrint.showMsg("预购创建时间="+createDate);
						// Leaves pos four bytes before the record's end. The next iteration's pos
						// += 4, or senderPos = pos + 4 after the loop, brings it back.
						pos = pos + (createDateLength[0] & 0xff) - 4;
					}else {
						if(hasSpbuymodel){
							pos += spModifiedSuggestionLength;
						}else{
							pos += officeLengthB[0] & 0xff;
						}
						// Without the lost-sale block, the creation date directly follows the
						// office text or the special-model fields.
						byte[] createDateLength = MyUtils.subByte(resultB, pos, 1);
						pos += 1;
						byte[] createDateB = MyUtils.subByte(resultB, pos, createDateLength[0] & 0xff);
						String createDate = new String(createDateB, ProtocolContanst.CODE);
						purchWeb.setCreateDate(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", createDate));
						MsgPrint.showMsg("预购创建时间="+createDate);
						pos = pos + (createDateLength[0] & 0xff) - 4;
					}
					purchList.add(purchWeb);
				}
				// The extension block covers all records in the same order and is matched back by
				// index j. senderPos is a one-element array so that
				// MyUtils.nextStepParseInt2String can hand back the moved offset. Each call starts
				// where the previous one stopped, so the order of the calls below is the wire
				// order.
				int[] senderPos = new int[1];
				senderPos[0] = pos + 4;
				for (int j = 0; j < total; j++) {
					MsgPrint.showMsg("==============================第" + (j + 1)
							+ "条=========================================");
					PurchaseExtH5Bean purchExt = new PurchaseExtH5Bean();
					// Lease dates and the other extension values are kept as text, exactly as
					// read, with no date parsing.
					String leaseStartDate = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setLeaseStartDate(leaseStartDate);
					MsgPrint.showMsg("租赁开始日期="+leaseStartDate);
					String leaseEndDate = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setLeaseEndDate(leaseEndDate);
					MsgPrint.showMsg("租赁结束日期="+leaseEndDate);
					String oppStage = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setOppStage(oppStage);
					MsgPrint.showMsg("预购成熟度="+oppStage);
					String oppStatus = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setOppStatus(oppStatus);
					MsgPrint.showMsg("预购状态="+oppStatus);
					String projectIndustry = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setProjectIndustry(projectIndustry);
					MsgPrint.showMsg("工程所处行业="+projectIndustry);
					String tradeInDivisionInfoExch = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setTradeInDivisionInfo_Exch(tradeInDivisionInfoExch);
					MsgPrint.showMsg("以旧换新需求="+tradeInDivisionInfoExch);
					String firstPayPrepState = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setFirstPayPrepState(firstPayPrepState);
					MsgPrint.showMsg("首付筹备状态="+firstPayPrepState);
					String custReqPriceFlg = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setCustReqPriceFlg(custReqPriceFlg);
					MsgPrint.showMsg("客户要求价格区分="+custReqPriceFlg);
					String custReqPrice = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setCustReqPrice(custReqPrice);
					MsgPrint.showMsg("客户要求价格="+custReqPrice);
					String deposit = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setDeposit(deposit);
					MsgPrint.showMsg("交定金="+deposit);
					String signContract = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setSignContract(signContract);
					MsgPrint.showMsg("签合同="+signContract);
					
					// Every value in the block is read in turn, because each read moves senderPos
					// on to the next value.
					String rptProgress = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setRptProgress(rptProgress);
					MsgPrint.showMsg("报单进度="+rptProgress);
					
					String competitorMakerSub = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setCompetitiorType_RptDesc_c(competitorMakerSub);
					MsgPrint.showMsg("次要竞争品牌="+competitorMakerSub);
					
					String OppMemo = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setOppMemo(OppMemo);
					MsgPrint.showMsg("备注="+OppMemo);
					
					String projectQuantities = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setProjectQuantities(projectQuantities);
					MsgPrint.showMsg("工程量="+projectQuantities);
					
					String progProgress = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setProgProgress(progProgress);
					MsgPrint.showMsg("方案进展="+progProgress);
					
					String tripartiteTechExchMeeting = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setTripartiteTechExchMeeting(tripartiteTechExchMeeting);
					MsgPrint.showMsg("三方技术交流会="+tripartiteTechExchMeeting);
					
					String competitiorTypeRptDesc = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setCompetitiorType_RptDesc_c(competitiorTypeRptDesc);
					MsgPrint.showMsg("失销机种上报描述="+competitiorTypeRptDesc);
					
					String oppDeliveryDivision = MyUtils.nextStepParseInt2String(resultB, senderPos);
					purchExt.setOppDeliveryDivision__c(oppDeliveryDivision);
					MsgPrint.showMsg("预购时客户类别="+oppDeliveryDivision);
					// The extension carries the record's create id as text, tying it to the
					// TPurchaseinadvanceWeb it is attached to on the next line.
					purchExt.setCreateId(String.valueOf(purchList.get(j).getCreateId()));
					purchList.get(j).setPurchaseExt(purchExt);
					
				}
				// Set only after both passes, so each record already carries its extension.
				historyData.setPurchList(purchList);
			} else {
				// Each visit record starts with two strings read through senderPos, the exhibition
				// code and name. After them, pos takes over from senderPos for the fixed fields.
				if (2 == typeB[0]) {
					List<TVisitWeb> visitList = new LinkedList<TVisitWeb>();
					for (int i = 0; i < total; i++) {
						TVisitWeb visitWeb = new TVisitWeb();
						MsgPrint.showMsg("==============================第" + (i + 1)
								+ "条=========================================");
						// senderPos is rebuilt for each record from pos + 4. For the first record
						// that is 27 + 4 = 31, which skips the count; later records start four
						// bytes past where the previous record left pos.
						int[] senderPos = new int[1]; 
						senderPos[0] = pos+4;
						String exhibitionCode = MyUtils.nextStepParseInt2String(
								resultB, senderPos);
						visitWeb.setExhibitionCode(exhibitionCode);
						MsgPrint.showMsg("展示会活动ID="+exhibitionCode);
						String exhibitionName = MyUtils.nextStepParseInt2String(resultB, senderPos);
						visitWeb.setExhibitionName(exhibitionName);
						MsgPrint.showMsg("展示会活动名称="+exhibitionName);

						// Copies the moved offset back so the rest of the record is read with pos.
						pos = senderPos[0];
						byte[] createIdB = MyUtils.subByte(resultB, pos, 4);
						int createId = (int) TypeConvert.bytes2intConverse(createIdB);
						visitWeb.setCreateId(createId);
						MsgPrint.showMsg("拜访ID=" + createId);
						pos += 4;
						byte[] customerNameLengthB = MyUtils.subByte(resultB,
								pos, 1);
						MsgPrint.showMsg("客户姓名长度="
								+ customerNameLengthB[0]);
						pos += 1;
						byte[] customerNameB = MyUtils.subByte(resultB, pos,
								customerNameLengthB[0] & 0xff);
						String customerName = new String(customerNameB,
								ProtocolContanst.CODE);
						visitWeb.setAccountName(customerName);
						MsgPrint.showMsg("客户姓名=" + customerName);
						pos += customerNameLengthB[0] & 0xff;
						byte[] mobileLengthB = MyUtils.subByte(resultB, pos, 1);
						MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
						pos += 1;
						byte[] mobileB = MyUtils.subByte(resultB, pos,
								mobileLengthB[0] & 0xff);
						String mobile = new String(mobileB,
								ProtocolContanst.CODE);
						visitWeb.setMobilePhoneC(mobile);
						MsgPrint.showMsg("手机号码=" + mobile);
						pos += mobileLengthB[0] & 0xff;
						byte[] staffmemberLengthB = MyUtils.subByte(resultB,
								pos, 1);
						MsgPrint.showMsg("主担当长度=" + staffmemberLengthB[0]);
						pos += 1;
						byte[] staffmemberB = MyUtils.subByte(resultB, pos,
								staffmemberLengthB[0] & 0xff);
						String staffmember = new String(staffmemberB,
								ProtocolContanst.CODE);
						visitWeb.setStaffMemberC(staffmember);
						MsgPrint.showMsg("主担当=" + staffmember);
						pos += staffmemberLengthB[0] & 0xff;
						// The interviewed person's type is a single code byte, followed by name
						// and mobile number, each with a one-byte length.
						byte[] talkPersonB = MyUtils.subByte(resultB, pos, 1);
						short talkPersonType = talkPersonB[0];
						visitWeb.setInterviewedPersonC(talkPersonType);
						MsgPrint.showMsg("洽谈者类型=" + talkPersonB[0]);
						pos += 1;
						byte[] talkPersonNameLengthB = MyUtils.subByte(
								resultB, pos, 1);
						MsgPrint.showMsg("洽谈者名称长度="
								+ talkPersonNameLengthB[0]);
						pos += 1;
						byte[] talkPersonNameB = MyUtils.subByte(resultB, pos,
								talkPersonNameLengthB[0] & 0xff);
						String talkPerson = new String(talkPersonNameB,
								ProtocolContanst.CODE);
						visitWeb.setInterviewedPersonNameC(talkPerson);
						MsgPrint.showMsg("洽谈者名称=" + talkPerson);
						pos += talkPersonNameLengthB[0] & 0xff;
						byte[] talkPersonMobileLengthB = MyUtils.subByte(
								resultB, pos, 1);
						MsgPrint.showMsg("洽谈者手机长度="
								+ talkPersonMobileLengthB[0]);
						pos += 1;
						byte[] talkPersonMobileB = MyUtils.subByte(resultB,
								pos, talkPersonMobileLengthB[0] & 0xff);
						String talkPersonMobile = new String(talkPersonMobileB,
								ProtocolContanst.CODE);
						visitWeb.setInterviewedPersonMobilePhoneC(talkPersonMobile);
						MsgPrint.showMsg("洽谈者手机=" + talkPersonMobile);
						pos += talkPersonMobileLengthB[0] & 0xff;
						// Purchase probability, importance, credit, visit purpose and visit means
						// are consecutive single bytes, stored as signed shorts.
						byte[] buyProbabilityB = MyUtils
								.subByte(resultB, pos, 1);
						short buyProbability = buyProbabilityB[0];
						visitWeb.setProbabilityC(buyProbability);
						MsgPrint.showMsg("预计购买可能性=" + buyProbabilityB[0]);
						pos += 1;
						byte[] keynoteDegreeB = MyUtils.subByte(resultB, pos, 1);
						short keynoteDegree = keynoteDegreeB[0];
						visitWeb.setSignificanceC(keynoteDegree);
						MsgPrint.showMsg("重点程度=" + keynoteDegreeB[0]);
						pos += 1;
						byte[] creditDegreeB = MyUtils.subByte(resultB, pos, 1);
						short creditDegree = creditDegreeB[0];
						visitWeb.setCreditDegreeC(creditDegree);
						MsgPrint.showMsg("信用度=" + creditDegreeB[0]);
						pos += 1;
						byte[] visitGoalB = MyUtils.subByte(resultB, pos, 1);
						short visitGoal = visitGoalB[0];
						visitWeb.setContactPurposeC(visitGoal);
						MsgPrint.showMsg("拜访目的=" + visitGoalB[0]);
						pos += 1;
						byte[] visitModeB = MyUtils.subByte(resultB, pos, 1);
						short visitMode = visitModeB[0];
						visitWeb.setContactMeansC(visitMode);
						MsgPrint.showMsg("拜访方式=" + visitModeB[0]);
						pos += 1;
						// The visit remark uses a 4-byte length.
						byte[] visitRemarkLengthB = MyUtils.subByte(resultB,
								pos, 4);

						int visitRemarkLength = (int) TypeConvert
								.bytes2intConverse(visitRemarkLengthB);

						MsgPrint.showMsg("拜访备注长度=" + visitRemarkLength);
						pos += 4;
						byte[] visitRemarkB = MyUtils.subByte(resultB, pos,
								visitRemarkLength);
						String visitRemark = new String(visitRemarkB,
								ProtocolContanst.CODE);
						visitWeb.setCommentsC(visitRemark);
						MsgPrint.showMsg("拜访备注=" + visitRemark);
						pos += visitRemarkLength;
						byte[] visitDateLengthB = MyUtils.subByte(resultB, pos,
								1);
						pos += 1;
						byte[] visitDateB = MyUtils.subByte(resultB, pos,
								visitDateLengthB[0] & 0xff);
						String visitDate = new String(visitDateB,
								ProtocolContanst.CODE);
						visitWeb.setDateTimeC(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", visitDate));
						MsgPrint.showMsg("拜访日期及时间=" + visitDate);
						pos += visitDateLengthB[0] & 0xff;
						// A 4-byte pre-purchase id links the visit to a type 1 record.
						byte[] purchIdB = MyUtils.subByte(resultB, pos, 4);
						int purchId = (int) TypeConvert.bytes2intConverse(purchIdB);
						visitWeb.setPurchId(purchId);
						MsgPrint.showMsg("预购ID=" + purchId);
						pos += 4;
						byte[] saveTimeLengthB = MyUtils.subByte(resultB, pos,
								1);
						MsgPrint.showMsg("保存时间长度=" + saveTimeLengthB[0]);
						pos += 1;
						byte[] saveTimeB = MyUtils.subByte(resultB, pos,
								saveTimeLengthB[0] & 0xff);
						String saveTime = new String(saveTimeB,
								ProtocolContanst.CODE);
						visitWeb.setSaveTime(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", saveTime));
						MsgPrint.showMsg("保存时间=" + saveTime);
						pos += saveTimeLengthB[0] & 0xff;
						byte[] sendFlagB = MyUtils.subByte(resultB, pos, 1);
						visitWeb.setSendFlag((short) sendFlagB[0]);
						MsgPrint.showMsg("发送标记=" + sendFlagB[0]);
						pos += 1;
						
						
						// The superior's opinion uses a 4-byte length, like the remark.
						byte[] opinionFromSuperiorLengthB = MyUtils.subByte(resultB, pos, 4);
						int opinionFromSuperiorLength = (int) TypeConvert.bytes2intConverse(opinionFromSuperiorLengthB);
						MsgPrint.showMsg("上司意见长度=" + opinionFromSuperiorLength);
						pos += 4;
						byte[] opinionFromSuperiorB = MyUtils.subByte(resultB, pos,
								opinionFromSuperiorLength);
						String opinionFromSuperior = new String(opinionFromSuperiorB,
								ProtocolContanst.CODE);
						visitWeb.setOpinionFromSuperiorC(opinionFromSuperior);
						MsgPrint.showMsg("上司意见=" + opinionFromSuperior);
						pos += opinionFromSuperiorLength;
						
						// Reply time, creation time and modify time each use a one-byte length
						// followed by text in yyyy-MM-dd HH:mm:ss.
						byte[] feedBackDateLength = MyUtils.subByte(resultB, pos, 1);
						visitWeb.setSendFlag((short) sendFlagB[0]);
						MsgPrint.showMsg("回复时间长度=" + sendFlagB[0]);
						pos += 1;
						byte[] feedBackDateB = MyUtils.subByte(resultB, pos, feedBackDateLength[0] & 0xff);
						String feedBackDate = new String(feedBackDateB, ProtocolContanst.CODE);
						visitWeb.setFeedBackDate(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", feedBackDate));
						MsgPrint.showMsg("回复时间=" + feedBackDate);
						pos += feedBackDateLength[0] & 0xff;
						
						byte[] createDateLength = MyUtils.subByte(resultB, pos, 1);
						pos += 1;
						byte[] createDateB = MyUtils.subByte(resultB, pos, createDateLength[0] & 0xff);
						String createDate = new String(createDateB, ProtocolContanst.CODE);
						visitWeb.setCreateDate(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", createDate));
						MsgPrint.showMsg("拜访创建时间=" + createDate);
						pos += createDateLength[0] & 0xff;
						
						byte[] modifyDateLength = MyUtils.subByte(resultB, pos, 1);
						pos += 1;
						byte[] modifyDateB = MyUtils.subByte(resultB, pos, modifyDateLength[0] & 0xff);
						String modifyDate = new String(modifyDateB, ProtocolContanst.CODE);
						visitWeb.setModifyDate(MyUtils.dateFormat(
								"yyyy-MM-dd HH:mm:ss", modifyDate));
						MsgPrint.showMsg("拜访修改时间=" + modifyDate);
						visitList.add(visitWeb);
						// Ends four bytes short, so the next record's senderPos = pos + 4 lands on
						// its first byte.
						pos = pos + (modifyDateLength[0] & 0xff) - 4;
					}
					historyData.setVisitList(visitList);
				} else {
					// Customer records come first. A second block follows with four strings per
					// customer, each with a 4-byte length: two vice-charge names and two fillers,
					// applied by index. Both blocks use the same pos - 4 / pos += 4 hand-off as
					// the other types.
					if (3 == typeB[0]) {
						List<TCustomerWeb> customerList = new LinkedList<TCustomerWeb>();
						for (int i = 0; i < total; i++) {
							TCustomerWeb cw = new TCustomerWeb();
							MsgPrint.showMsg("==============================第" + (i + 1)
									+ "条=========================================");
							// On the first customer this skips the count at offset 27, so the id
							// is read at 31.
							pos += 4;
							byte[] bcreateId = MyUtils.subByte(resultB, pos, 4);
							int createId = (int) TypeConvert.bytes2intConverse(bcreateId);
							cw.setCreateId(createId);
							MsgPrint.showMsg("客户ID="+createId);
							pos += 4;
							byte[] customerNameLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("客户姓名长度="+customerNameLengthB[0]);
							pos += 1;
							byte[] customerNameB = MyUtils.subByte(resultB, pos, customerNameLengthB[0] & 0xff);
							String customerName = new String(customerNameB, ProtocolContanst.CODE);
							cw.setAccountName(customerName);
							MsgPrint.showMsg("客户姓名="+customerName);
							pos += customerNameLengthB[0] & 0xff;
							// The sort key is a single byte decoded as text, then upper-cased and
							// trimmed; an empty result becomes the empty string.
							byte[] sortKeyB = MyUtils.subByte(resultB, pos, 1);
							String sortKey = new String(sortKeyB,
									ProtocolContanst.CODE);
							if(!TextUtils.isEmpty(sortKey)){
								sortKey = sortKey.toUpperCase().trim();
							}else{
								sortKey = "";
							}
							cw.setSortKey(sortKey);
							MsgPrint.showMsg("客户姓名首字母="+sortKey);
							pos += 1;
							byte[] mobileLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("手机长度="+mobileLengthB[0]);
							pos += 1;
							byte[] mobileB = MyUtils.subByte(resultB, pos, mobileLengthB[0] & 0xff);
							String mobile = new String(mobileB, ProtocolContanst.CODE);
							cw.setMobilePhoneC(mobile);
							MsgPrint.showMsg("手机号="+mobile);
							pos += mobileLengthB[0] & 0xff;
							byte[] mainChargeLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("主担当长度="+mainChargeLengthB[0]);
							pos += 1;
							byte[] mainChargeB = MyUtils.subByte(resultB, pos, mainChargeLengthB[0] & 0xff);
							String mainCharge = new String(mainChargeB, ProtocolContanst.CODE);
							cw.setMainChargeC(mainCharge);
							MsgPrint.showMsg("主担当="+mainCharge);
							pos += mainChargeLengthB[0] & 0xff;
							byte[] provinceLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("省长度="+provinceLengthB[0]);
							pos += 1;
							byte[] provinceB = MyUtils.subByte(resultB, pos, provinceLengthB[0] & 0xff);
							String province = new String(provinceB, ProtocolContanst.CODE);
							cw.setAddress11C(province);
							MsgPrint.showMsg("省份="+province);
							pos += provinceLengthB[0] & 0xff;
							byte[] cityLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("市长度="+cityLengthB[0]);
							pos += 1;
							byte[] cityB = MyUtils.subByte(resultB, pos, cityLengthB[0] & 0xff);
							String city = new String(cityB, ProtocolContanst.CODE);
							cw.setAddress12C(city);
							MsgPrint.showMsg("城市="+city);
							pos += cityLengthB[0] & 0xff;
							byte[] countyLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("区县长度="+countyLengthB[0]);
							pos += 1;
							byte[] countyB = MyUtils.subByte(resultB, pos, countyLengthB[0] & 0xff);
							String county = new String(countyB, ProtocolContanst.CODE);
							cw.setAddress13C(county);
							MsgPrint.showMsg("区县="+county);
							pos += countyLengthB[0] & 0xff;
							// The detailed address length is two bytes read as a short and widened
							// to int, unlike the one-byte lengths of province, city and county.
							byte[] addressLengthB = MyUtils.subByte(resultB, pos, 2);
							int addressLength = TypeConvert
									.bytes2ShortConverse(addressLengthB);
							MsgPrint.showMsg("详细地址长度="+addressLength);
							pos += 2;
							byte[] addressB = MyUtils.subByte(resultB, pos, addressLength);
							String address = new String(addressB, ProtocolContanst.CODE);
							cw.setAddress15C(address);
							MsgPrint.showMsg("详细地址="+address);
							pos += addressLength;
							// Customer class, type, probability, importance, credit and main
							// industry are six consecutive single bytes, each stored as a short.
							byte[] customerB = MyUtils.subByte(resultB, pos, 1);
							cw.setDeliveryDivisionC((short) customerB[0]);
							MsgPrint.showMsg("客户类别="+customerB[0]);
							pos += 1;
							byte[] customerTypeB = MyUtils.subByte(resultB, pos, 1);
							cw.setType((short) customerTypeB[0]);
							MsgPrint.showMsg("客户性质="+customerTypeB[0]);
							pos += 1;
							byte[] probabilityB = MyUtils.subByte(resultB, pos, 1);
							cw.setProbabilityC((short) probabilityB[0]);
							MsgPrint.showMsg("预购可能性="+probabilityB[0]);
							pos += 1;
							byte[] keynoteDegreeB = MyUtils.subByte(resultB, pos, 1);
							cw.setSignificanceC((short) keynoteDegreeB[0]);
							MsgPrint.showMsg("重点程度="+keynoteDegreeB[0]);
							pos += 1;
							byte[] creditDegreeB = MyUtils.subByte(resultB, pos, 1);
							cw.setCreditDegreeC((short) creditDegreeB[0]);
							MsgPrint.showMsg("信用度="+creditDegreeB[0]);
							pos += 1;
							byte[] mainTradeB = MyUtils.subByte(resultB, pos, 1);
							cw.setIndustryCustomMainC((short) mainTradeB[0]);
							MsgPrint.showMsg("主行业="+mainTradeB[0]);
							pos += 1;
							byte[] beginYearLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("开始使用挖掘机年份长度="+beginYearLengthB[0]);
							pos += 1;
							byte[] beginYearB = MyUtils.subByte(resultB, pos, beginYearLengthB[0] & 0xff);
							String beginYear = new String(beginYearB, ProtocolContanst.CODE);
							cw.setStartYearShC(beginYear);
							MsgPrint.showMsg("开始使用挖掘机年份="+beginYear);
							pos += beginYearLengthB[0] & 0xff;
							// Notes use a 4-byte length.
							byte[] bnotesLength = MyUtils.subByte(resultB, pos,4);
							int notesLength = (int) TypeConvert.bytes2intConverse(bnotesLength);
							MsgPrint.showMsg("备注长度="+notesLength);
							pos += 4;
							byte[] notesB = MyUtils.subByte(resultB, pos, notesLength);
							String notes = new String(notesB, ProtocolContanst.CODE);
							cw.setDescription(notes);
							MsgPrint.showMsg("备注="+notes);
							pos += notesLength;
							byte[] saveTimeLengthB = MyUtils.subByte(resultB, pos, 1);
							MsgPrint.showMsg("保存时间长度="+saveTimeLengthB[0]);
							pos += 1;
							byte[] saveTimeB = MyUtils.subByte(resultB, pos, saveTimeLengthB[0] & 0xff);
							String saveTime = new String(saveTimeB, ProtocolContanst.CODE);
							// A date-only save time of exactly 10 characters gets " 01:00:00"
							// appended so it fits the yyyy-MM-dd HH:mm:ss pattern used below.
							// Values of 18 or more characters, and other short lengths, pass
							// through unchanged.
							if(!TextUtils.isEmpty(saveTime)){
								if(saveTime.trim().length() < 18){
									if(saveTime.trim().length() == 10){
										saveTime += " 01:00:00";
									}
								}
							}
							cw.setSaveTime(MyUtils.dateFormat(
									"yyyy-MM-dd HH:mm:ss", saveTime));
							MsgPrint.showMsg("保存时间="+saveTime);
							pos += saveTimeLengthB[0] & 0xff;
							byte[] createDateLengthB = MyUtils.subByte(resultB, pos, 1);
							int createDateLength = createDateLengthB[0] & 0xff;
							MsgPrint.showMsg("拜访创建时间长度="+createDateLength);
							pos += 1;
							byte[] createDateB = MyUtils.subByte(resultB, pos, createDateLengthB[0] & 0xff);
							String createDate = new String(createDateB, ProtocolContanst.CODE);
							cw.setCreateDate(MyUtils.dateFormat(
									"yyyy-MM-dd HH:mm:ss", createDate));
							MsgPrint.showMsg("拜访创建时间="+createDate);
							pos += createDateLength;
							// The delete flag and the account class are the last two bytes of a
							// customer record.
							byte[] delFlagB = MyUtils.subByte(resultB, pos, 1);
							cw.setDelFlag((short) delFlagB[0]);
							MsgPrint.showMsg("删除标识="+delFlagB[0]);
							pos += 1;
							byte[] accountClassB = MyUtils.subByte(resultB, pos, 1);
							cw.setAccountClassC((short)accountClassB[0]);
							MsgPrint.showMsg("客户有效类型="+accountClassB[0]);
							pos += 1;
							customerList.add(cw);
							// Backs pos up four bytes so that the next record's pos += 4, or the
							// first pos += 4 of the loop below, lands on the next field.
							pos = pos - 4;
						}
						historyData.setCustomerList(customerList);
						int totalShare = total;
						// Reads the trailing block: the vice-charge and filler strings for record
						// x are set on customerList.get(x), so this block must list customers in
						// the same order as the records.
						for (int x = 0; x < totalShare; x++) {
							if(customerList.size() < totalShare){
								break;
							}
							pos += 4;
							byte[] bvice1lLength = MyUtils.subByte(resultB, pos, 4);
							int vice1lLength = (int) TypeConvert.bytes2intConverse(bvice1lLength);
							pos += 4;
							byte[] vice1B = MyUtils.subByte(resultB, pos, vice1lLength);
							String vice1 = new String(vice1B, ProtocolContanst.CODE);
							// Empty text and the literal NULL, in any letter case, both become the
							// empty string; other values are trimmed. The fillers below are only
							// trimmed, so a filler reading NULL is kept as it is.
							if (TextUtils.isEmpty(vice1)) {
								vice1 = "";
							} else {
								if (vice1.trim().equalsIgnoreCase("NULL")) {
									vice1 = "";
								} else {
									vice1 = vice1.trim();
								}
							}
							customerList.get(x).setViceCharge1C(vice1);
							MsgPrint.showMsg("副担当1="+vice1);
							pos += vice1lLength;
							byte[] bvice2lLength = MyUtils.subByte(resultB, pos, 4);
							int vice2lLength = (int) TypeConvert.bytes2intConverse(bvice2lLength);
							pos += 4;
							byte[] vice2B = MyUtils.subByte(resultB, pos, vice2lLength);
							String vice2 = new String(vice2B, ProtocolContanst.CODE);
							if (TextUtils.isEmpty(vice2)) {
								vice2 = "";
							} else {
								if (vice2.trim().equalsIgnoreCase("NULL")) {
									vice2 = "";
								} else {
									vice2 = vice2.trim();
								}
							}
							customerList.get(x).setViceCharge2C(vice2);
							MsgPrint.showMsg("副担当2="+vice2);
							pos += vice2lLength;
							byte[] bfiller1lLength = MyUtils.subByte(resultB, pos, 4);
							int filler1lLength = (int) TypeConvert.bytes2intConverse(bfiller1lLength);
							pos += 4;
							byte[] filler1B = MyUtils.subByte(resultB, pos, filler1lLength);
							String filler1 = new String(filler1B, ProtocolContanst.CODE);
							customerList.get(x).setFiller1(TextUtils.isEmpty(filler1)?"":filler1.trim());
							MsgPrint.showMsg("备注1="+filler1);
							pos += filler1lLength;
							byte[] bfiller2lLength = MyUtils.subByte(resultB, pos, 4);
							int filler2lLength = (int) TypeConvert.bytes2intConverse(bfiller2lLength);
							pos += 4;
							byte[] filler2B = MyUtils.subByte(resultB, pos, filler2lLength);
							String filler2 = new String(filler2B, ProtocolContanst.CODE);
							customerList.get(x).setFiller2(TextUtils.isEmpty(filler2)?"":filler2.trim());
							MsgPrint.showMsg("备注2="+filler2);
							// Ends four bytes short, to match the next iteration's pos += 4.
							pos = pos + filler2lLength - 4;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while parsing is printed and rethrown unchecked, so download never
			// returns a partly filled HistoryData.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return historyData;
	}

	/**
	 * Fetches evaluation records for userId between startTime and endTime with a GET to
	 * servlet/EvaFormListUpload, and maps the JSON array through getEvlInfosFromJson. Returns null
	 * for an empty body or for the exact texts 404 or null; any status other than 200 throws.
	 */
	@Override
	public List<DownloadEvlInfos> downloadEvaluate(String startTime,
			String endTime, String userId) throws Exception {
		List<DownloadEvlInfos> evlInfos = null;
		String path = ProtocolContanst.baseURL+ "servlet/EvaFormListUpload?userId="+userId+"&starttime="+startTime+"&endtime="+endTime;
		URL url = new URL(path);
		HttpURLConnection conn = null;
		// For https, the connection is given the default hostname verifier explicitly; plain http
		// uses HttpURLConnection directly.
		if (url.getProtocol().toLowerCase().equals("https")) {
			HostnameVerifier VERIFIED = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(VERIFIED);
			conn = https;
		}else {
			conn = (HttpURLConnection) url.openConnection();
		}
		conn.setRequestMethod("GET");
		// The timeouts are 15 seconds to connect and 120 seconds to read; a slow server surfaces
		// as a SocketTimeoutException from getResponseCode or read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(120000);

		InputStreamReader inr = null;
		try {
		int code = conn.getResponseCode();
		if (code == 200) {// 访问成功
			inr = new InputStreamReader(
					conn.getInputStream(),"utf-8");
			StringBuffer str = new StringBuffer("");
			int i = -1;
			// Reads one char at a time into a StringBuffer until the stream ends, then decodes the
			// whole body at once.
			while ((i = inr.read()) != -1) {
				str.append((char) i);
			}
			inr.close();

			
			// Logs the size in units of 1024 chars using integer division, so a body of 3000 chars
			// logs as 2kb.
			Log.i("downloadEvaluate",
					"STR size:"+str.toString().length()/1024+"kb");
			conn.disconnect();
			// Only the emptiness test trims; the 404 and null texts must match the untrimmed body
			// exactly to count as "no data".
			if (TextUtils.isEmpty(str.toString().trim())||"404".equals(str.toString())||"null".equals(str.toString())) {
				evlInfos = null;
			} else {
				evlInfos = getEvlInfosFromJson(str.toString().trim());
			}

		} else {
			// Any non-200 status throws with the code in the message, before any body is read.
			throw new Exception("HttpException: get DownloadEvaluate Infos failed, ResponseCode:["
					+ code + "]");
		}
		} finally {
			// The finally block closes the reader and disconnects again, even on the success path;
			// closing an already closed reader has no effect.
			if (inr != null) {
				inr.close();
			}
			conn.disconnect();
		}
		return evlInfos;
	
	}
	
	/**
	 * JSON转换为实体类对象
	 */
	public List<DownloadEvlInfos> getEvlInfosFromJson(String jsonStr)
			throws JSONException {
		// Produces one list entry per array element, in order. An element whose t_evaluate object
		// is empty contributes null, so callers must skip null entries.
		List<DownloadEvlInfos> evlList = new ArrayList<DownloadEvlInfos>();
		JSONObject obj = null;
		DownloadEvlInfos dEvlInfos;
		JSONObject evlObj = null;
		JSONObject evlMain = null;
		JSONArray evlDetail = null;
		JSONArray evlPhoto = null;
		JSONArray evlExtends = null;
		JSONObject evlExtend = null;
		// Throws JSONException when the text is not a JSON array.
		JSONArray jslist = new JSONArray(jsonStr);
		int size = jslist.length();
		for (int x = 0; x < size; x++) {
			evlObj = jslist.getJSONObject(x);
			// getJSONObject and getJSONArray throw JSONException when a key is missing, so every
			// element must carry all four keys, even if the arrays are empty.
			evlMain = evlObj.getJSONObject("t_evaluate");
			evlDetail = evlObj.getJSONArray("t_evaluate_detail");
			evlPhoto = evlObj.getJSONArray("t_evaluate_image");
			evlExtends = evlObj.getJSONArray("t_evaluateExtention");
			// Reset for each element, so one element's extension is never applied to the next;
			// only the first extension object of an element is used.
			evlExtend = null;
			if(evlExtends != null ){
				if(evlExtends.length() > 0){
					evlExtend = evlExtends.getJSONObject(0);
				}
			}
			dEvlInfos = null;
			if (evlMain != null) {
				if (evlMain.length() > 0) {
					// obj is reused in turn for the main object, the extension, each detail row
					// and each photo; every block reassigns it before reading.
					obj = evlMain;
					dEvlInfos = new DownloadEvlInfos();
					EvaluateInfoEntity eie = new EvaluateInfoEntity();

					eie.setEvlId(obj.getString("evaluateId").trim());
					eie.setEvlCode(obj.getString("evaluateCode").trim());
					eie.setMcId(obj.getString("ownMachineCreateId").trim());
					eie.setCustId(obj.getInt("customerCreateId"));
					eie.setCustName(obj.getString("customerName").trim());
					eie.setCustTel(obj.getString("customerTel").trim());
					eie.setCustNotes(obj.getString("customerAddress").trim());
					eie.setMcCategoryCode(obj.getInt("ownMachineCategory"));
					eie.setMcType(obj.getString("ownMachineType").trim());
					eie.setMcTonLevelCode(obj.getInt("ownMachineTonLevel"));
					eie.setMcBrandCode(obj.getInt("ownMachineBrand"));
					eie.setMcPurchaseYear(obj.getString("ownMachinePurchasedYear").trim());
					eie.setMcNotes(obj.getString("ownMachineNotes").trim());
					eie.setEvlChkDate(obj.getString("chkDate").trim());
					// A productYear of 0, or an empty one, is stored as empty text.
					String productYear = obj.getString("productYear");
					if(TextUtils.isEmpty(productYear)||"0".equals(productYear)){
						productYear = "";
					}
					eie.setEvlProductYear(productYear);
					eie.setEvlSN(obj.getString("serialNo").trim());
					String workingHours = obj.getString("workingHours");
					// Empty working hours become 0. Non-numeric text throws NumberFormatException,
					// which is unchecked and escapes this method.
					eie.setEvlWorkingHours(Long.parseLong(TextUtils.isEmpty(workingHours) ? "0"
							: workingHours));
					eie.setEvlEngineNo(obj.getString("engineNo"));
					eie.setEvlMakerCode(obj.getString("makerCode"));
					eie.setEvlMakerName(obj.getString("makerName"));
					eie.setEvlLocation(obj.getString("ownMachineLocation"));
					eie.setEvlAgentCode(obj.getString("agentCode"));
					eie.setEvlAgentName(obj.getString("agentName"));
					eie.setEvlCreateDate(obj.getString("createDate"));
					eie.setEvlCreateEmpCode(obj.getString("createUserCode"));
					eie.setEvlCreateEmpName(obj.getString("createUserName"));
					eie.setEvlUpDate(obj.getString("upDate"));
					eie.setEvlUpDateEmpCode(obj.getString("upUserCode"));
					String upCnt = obj.getString("upCnt");
					// The update count, delete flag, write lock and send flag follow the same
					// rule: empty text becomes 0, anything else goes through Integer.parseInt.
					eie.setEvlUpdateCnt(Integer.parseInt(TextUtils.isEmpty(upCnt) ? "0"
							: upCnt));
					eie.setEvlDelegateEmpCode(obj.getString("delegateUserCode"));
					eie.setEvlDelegateEmpName(obj.getString("delegateUserName"));
					String delFlag = obj.getString("delFlag");
					eie.setDelFlag(Integer.parseInt(TextUtils.isEmpty(delFlag) ? "0"
							: delFlag));
					String priceSaler = obj.getString("priceSaler");
					// Prices go through BigDecimal.intValue, which drops the fraction; the
					// conditional then widens the result to float. For example, 12345.67 becomes
					// 12345 and then 12345.0, while empty text gives 0.
					BigDecimal bd1 = new BigDecimal(TextUtils.isEmpty(priceSaler) ? "0" : priceSaler);
					eie.setSalerPrice(TextUtils
							.isEmpty(priceSaler) ? 0.0F : bd1.intValue());
					String priceManager = obj.getString("priceManager");
					BigDecimal bd2 = new BigDecimal(TextUtils.isEmpty(priceManager) ? "0" : priceManager);
					eie.setMgrPrice(TextUtils
							.isEmpty(priceManager) ? 0.0F : bd2.intValue());
					String priceHcs = obj.getString("priceHcs");
					BigDecimal bd3 = new BigDecimal(TextUtils.isEmpty(priceHcs) ? "0" : priceHcs);
					eie.setHcsPrice(TextUtils
							.isEmpty(priceHcs) ? 0.0F : bd3.intValue());
					String writeLocked = obj.getString("writeLocked");
					eie.setLockStatus(Integer.parseInt(TextUtils
							.isEmpty(writeLocked) ? "0" : writeLocked));
					String sendFlag = obj.getString("sendFlag");
					eie.setSendFlag(Integer.parseInt(TextUtils
							.isEmpty(sendFlag) ? "0" : sendFlag));
					eie.setFiller1(obj.getString("filler1"));
					eie.setFiller2(obj.getString("filler2"));
					eie.setFiller3(obj.getString("filler3"));
					eie.setFiller4(obj.getString("filler4"));
					
					// The state codes and the machine id are copied as raw strings without
					// trimming.
					eie.setEvlSN_State_Code(obj.getString("serial_No_State"));
					eie.setEvlProductYear_State_Code(obj.getString("product_Year_State"));
					eie.setEvlWorkHours_State_Code(obj.getString("working_Hours_State"));
					eie.setEvlMcCode(obj.getString("machineId"));
					
					eie.setEvlConfirmed_OldMc(obj.getString("confirmed_OldMc"));
					eie.setEvlOriginalOrImport_OldMc(obj.getString("originalOrImport_OldMc"));
					// The overall evaluation is cut at its first dot after trimming, so 85.0
					// becomes 85. A lone dot, of length 1, is left as it is, and values without a
					// dot are kept untrimmed.
					String Evaluate_Overall = obj.getString("overall_Evaluation_OldMc");
					if (!TextUtils.isEmpty(Evaluate_Overall)) {
						if (Evaluate_Overall.trim().contains(".")) {
							if (Evaluate_Overall.trim().length() > 1) {
								Evaluate_Overall = Evaluate_Overall.trim().substring(0, Evaluate_Overall.trim().indexOf("."));
							}
						}
					}
					eie.setEvlOverall_Evaluation_OldMc(Evaluate_Overall);
					
					
					if(evlExtend != null){
						if(evlExtend.length() > 0){
							obj = evlExtend;
							Date exCreateDt;
							// An empty extension date falls back to the current time; a non-empty
							// one is parsed with the yyyy-MM-dd HH:mm:ss.SSS pattern, which
							// carries milliseconds.
							String exCreateDtStr = obj.getString("createDate");
							if(TextUtils.isEmpty(exCreateDtStr)){
								exCreateDt = new Date();
							}else{
								exCreateDt = DateUtils.string2Date(exCreateDtStr,"yyyy-MM-dd HH:mm:ss.SSS");
							}
							Date exModifyDt;
							String exModifyDtStr = obj.getString("upDate");
							if(TextUtils.isEmpty(exModifyDtStr)){
								exModifyDt = new Date();
							}else{
								exModifyDt = DateUtils.string2Date(exModifyDtStr,"yyyy-MM-dd HH:mm:ss.SSS");
							}
							
							eie.setAddress_1_1(obj.getString("address11c"));
							eie.setAddress_1_2(obj.getString("address12c"));
							eie.setAddress_1_3(obj.getString("address13c"));
							eie.setAddress_1_4(obj.getString("address14c"));
							String evlType = "";
							// An evaluateType that is empty or the text null maps to 0; otherwise
							// the trimmed text goes through Integer.valueOf.
							if (!TextUtils.isEmpty(obj.getString("evaluateType")) && !TextUtils.equals("null", obj.getString("evaluateType"))) {
								evlType = obj.getString("evaluateType").trim();
							}
							eie.setEvaluateType(TextUtils.isEmpty(evlType) ? 0 : Integer.valueOf(evlType));
							String siteType = obj.getString("siteType");
							// An empty siteType maps to 0; any other text goes through
							// Integer.valueOf.
							eie.setSiteType(TextUtils.isEmpty(siteType) ? 0 : Integer.valueOf(siteType));
							eie.setAgencyName(obj.getString("agencyName"));
							eie.setExtendCreateDate(exCreateDt);
							eie.setExtendModifyDate(exModifyDt);
							eie.setFiller1_ex(obj.getString("filler1"));
							eie.setFiller2_ex(obj.getString("filler2"));
							eie.setFiller3_ex(obj.getString("filler3"));
							eie.setFiller4_ex(obj.getString("filler4"));
							eie.setFiller5_ex(obj.getString("filler5"));
							eie.setFiller6_ex(obj.getString("filler6"));
							eie.setFiller7_ex(obj.getString("filler7"));
							eie.setFiller8_ex(obj.getString("filler8"));
							eie.setFiller9_ex(obj.getString("filler9"));
							eie.setFiller10_ex(obj.getString("filler10"));
						}
					}
					dEvlInfos.setEvlInfo(eie);

					// Detail rows map one to one into EvlCollInfoEntity in array order; empty
					// global or sub order values become 0.
					List<EvlCollInfoEntity> colls = new ArrayList<EvlCollInfoEntity>();
					if (evlDetail != null) {
						if (evlDetail.length() > 0) {
							int sizeDetail = evlDetail.length();
							for (int y = 0; y < sizeDetail; y++) {
								obj = evlDetail.getJSONObject(y);
								EvlCollInfoEntity coll = new EvlCollInfoEntity();

								coll.setCollEvlDetailId(obj
										.getString("evaluateDetailId"));
								coll.setCollEvlId(obj.getString("evaluateId"));
								coll.setCollGroupCode(obj.getString("groupCode"));
								coll.setCollGroupName(obj.getString("groupName"));
								String collectGlobalOrder = obj
										.getString("collectGlobalOrder");
								coll.setCollGlbOrder(Integer
										.parseInt(TextUtils
												.isEmpty(collectGlobalOrder) ? "0"
												: collectGlobalOrder));
								String collectSubOrder = obj
										.getString("collectSubOrder");
								coll.setCollSubOrder(Integer
										.parseInt(TextUtils
												.isEmpty(collectSubOrder) ? "0"
												: collectSubOrder));
								coll.setCollKpiCode(obj
										.getString("collectType"));
								coll.setCollKpiName(obj
										.getString("collectName"));
								coll.setCollInputType(obj
										.getString("inputType"));
								coll.setCollInputSize(obj
										.getString("inputSize"));
								coll.setCollInputValueCode(obj
										.getString("valCode"));
								coll.setCollInputValue(obj
										.getString("valName"));
								coll.setCollUpdateDt(obj.getString("upDate"));
								coll.setCollUpdateUserCode(obj
										.getString("upUserCode"));
								coll.setFiller1(obj.getString("filler1"));
								coll.setFiller2(obj.getString("filler2"));
								coll.setFiller3(obj.getString("filler3"));

								colls.add(coll);
							}
						}
					}
					dEvlInfos.setColls(colls);

					// Photo rows are copied field by field as strings, including the GPS values
					// and flags, without any numeric parsing.
					List<Photo> photos = new ArrayList<Photo>();
					if (evlPhoto != null) {
						if (evlPhoto.length() > 0) {
							int sizeDetail = evlPhoto.length();
							for (int z = 0; z < sizeDetail; z++) {
								obj = evlPhoto.getJSONObject(z);
								Photo photo = new Photo();

								photo.setImgID(obj.getString("imageId"));
								photo.setEvlID(obj.getString("evaluateId"));
								photo.setGroupCode(obj.getString("groupCode"));
								photo.setGroupName(obj.getString("groupName"));
								photo.setCollectGloableOrder(obj
										.getString("collectGlobalOrder"));
								photo.setCollectSubOrder(obj
										.getString("collectSubOrder"));
								photo.setImgFileName(obj
										.getString("collectFile"));
								photo.setUpdDt(obj.getString("upDate"));
								photo.setUpdUserId(obj.getString("upUserId"));
								photo.setDescription(obj
										.getString("description"));
								photo.setDelflag(obj.getString("delFlag"));
								photo.setGpsLocation(obj
										.getString("gpsLocation"));
								photo.setGpsLongitude(obj
										.getString("gpsLongitude"));
								photo.setGpsLatitude(obj
										.getString("gpsLatitude"));
								photo.setSendflag(obj.getString("sendFlag"));
								photo.setFiller1(obj.getString("filler1"));
								photo.setFiller2(obj.getString("filler2"));
								photo.setFiller3(obj.getString("filler3"));

								photos.add(photo);
							}
						}
					}
					if (dEvlInfos != null) {
						dEvlInfos.setPhotos(photos);
					}
				}
			}
			// Added even when null, so list positions stay aligned with the JSON array.
			evlList.add(dEvlInfos);
		}
		return evlList;
	}

	/**
	 * Same GET-and-read flow as downloadEvaluate, but against servlet/GetMachineHistorySyn. An
	 * empty body, 00 or null returns null; otherwise the trimmed text goes to
	 * getOwnMcInfoFromJson.
	 */
	@Override
	public List<OwnMachine> downloadOwnMc(String startTime, String endTime, String userId) throws Exception {
		String path = ProtocolContanst.baseURL + "servlet/GetMachineHistorySyn?userId="+userId+"&startTime="+startTime+"&endTime="+endTime;
		URL url = new URL(path);
		HttpURLConnection conn = null;
		List<OwnMachine> mcInfos = null;
		if (url.getProtocol().toLowerCase().equals("https")) {
			HostnameVerifier VERIFIED = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(VERIFIED);
			conn = https;
		}else {
			conn = (HttpURLConnection) url.openConnection();
		}
		// The same 15-second connect and 120-second read timeouts as downloadEvaluate.
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(120000);

		InputStreamReader inr = null;
		try {
		int code = conn.getResponseCode();
		if (code == 200) {// 访问成功
			inr = new InputStreamReader(
					conn.getInputStream(),"utf-8"); 
			StringBuffer str = new StringBuffer("");
			int i = -1;
			while ((i = inr.read()) != -1) {
				str.append((char) i);
			}
			inr.close();
			Log.i("GetMachineHistorySyn",
					"STR size:"+str.toString().length()/1024+"kb");
			conn.disconnect();
			// Here the emptiness test is on the untrimmed body, so a body made only of whitespace
			// is passed on to getOwnMcInfoFromJson.
			if (TextUtils.isEmpty(str.toString())||"00".equals(str.toString())||"null".equals(str.toString())) {
				mcInfos = null;
			} else {
				mcInfos = getOwnMcInfoFromJson(str.toString().trim());
			}
		} else {
			throw new Exception("HttpException: get DownloadEvaluate Infos failed, ResponseCode:["
					+ code + "]");
		}
		} finally {
			if (inr != null) {
				inr.close();
			}
			conn.disconnect();
		}
		return mcInfos;
	}


	/**
	 * Maps each JSON object to an OwnMachine, in array order; an empty array gives an empty list.
	 * The getInt fields must be present and numeric, or JSONException is thrown.
	 */
	public List<OwnMachine> getOwnMcInfoFromJson(String jsonStr) throws JSONException {
		List<OwnMachine> ownMclist = new ArrayList<OwnMachine>();
		JSONObject obj = null;
		JSONArray ownMcListjson = new JSONArray(jsonStr);
		if(ownMcListjson != null){
			if(ownMcListjson.length() > 0){
				int size = ownMcListjson.length();
				for(int x = 0 ; x < size;x++){
					obj = ownMcListjson.getJSONObject(x);
					OwnMachine ownMc = new OwnMachine();
					ownMc.setCreateId(obj.getInt("id"));
					ownMc.setOldCustomerId(obj.getString("customerId"));
					ownMc.setMaker((short) obj.getInt("makerC"));
					
					String purchasedYear = "";
					// For purchasedYearC, empty text or the text null becomes empty; any other
					// value is trimmed and cut to its first four characters, so a 7-character
					// value keeps only characters 0 to 3.
					if(TextUtils.isEmpty(obj.getString("purchasedYearC"))){
						purchasedYear = "";
					}else{
						if("null".equalsIgnoreCase(obj.getString("purchasedYearC").trim())){
							purchasedYear = "";
						}else{
							purchasedYear = obj.getString("purchasedYearC").trim();
						}
					}
					if(!TextUtils.isEmpty(purchasedYear)){
						if(purchasedYear.length() > 4){
							purchasedYear = purchasedYear.substring(0, 4);
						}
					}
					ownMc.setPurchasedYear(purchasedYear);
					ownMc.setType(obj.getString("typeC"));
					ownMc.setSyuukeiMaker((short) obj.getInt("syuukei_maker_c"));
					ownMc.setTonLevelType((short) obj.getInt("ton_type"));
					ownMc.setProductType((short) obj.getInt("product_type"));
					ownMc.setComments(TextUtils.isEmpty(obj.getString("model_notes"))?"":obj.getString("model_notes"));
					
					String saveDate = "";
					if(TextUtils.isEmpty(obj.getString("saveTime"))){
						saveDate = "";
					}else{
						if("null".equalsIgnoreCase(obj.getString("saveTime").trim())){
							saveDate = "";
						}else{
							saveDate = obj.getString("saveTime").trim();
						}
					}
					if(!TextUtils.isEmpty(saveDate)){
						// The save time sets both the save date and the create date, parsed as
						// yyyy-MM-dd HH:mm:ss.
						Date saveDt = DateUtils.string2Date(saveDate, "yyyy-MM-dd HH:mm:ss");
						ownMc.setSaveDate(saveDt);
						ownMc.setCreateDate(saveDt);
					}
					
					String s = "";
					if(TextUtils.isEmpty(obj.getString("modifyDate"))){
						s = "";
					}else{
						s = obj.getString("modifyDate").trim();
					}
					// A non-empty modifyDate is trimmed and parsed with the same pattern; when
					// empty, no modify date is set.
					if(!TextUtils.isEmpty(s)){
						Date updDt = DateUtils.string2Date(s, "yyyy-MM-dd HH:mm:ss");
						ownMc.setModifyDate(updDt);
					}
					ownMc.setEvlCode(obj.getString("evaluateCode"));
					ownMc.setEvlDt(obj.getString("evaluateDate"));
					
					// For both prices, empty text or the text null becomes 0 before
					// Double.valueOf.
					String priceManager = obj.getString("priceManager");
					if(TextUtils.isEmpty(priceManager)){
						priceManager = "0";
					}else if("null".equalsIgnoreCase(priceManager.trim())){
						priceManager = "0";
					}
					ownMc.setPriceMgr(Double.valueOf(priceManager));
					String priceHcs = obj.getString("priceHcs");
					if(TextUtils.isEmpty(priceHcs)){
						priceHcs = "0";
					}else if("null".equalsIgnoreCase(priceHcs.trim())){
						priceHcs = "0";
					}
					ownMc.setPriceHcs(Double.valueOf(priceHcs));
					ownMc.setFiller1(obj.getString("filler1"));
					// filler1 is parsed as an integer, and only values above 1 are copied into the
					// customer id: 57 is copied, while 0 or 1 are not. Non-numeric text throws
					// NumberFormatException.
					if(!TextUtils.isEmpty(obj.getString("filler1"))){
						if(Integer.valueOf(obj.getString("filler1")) > 1){
							ownMc.setCustomerId(obj.getString("filler1"));
						}
					}
					ownMc.setFiller2(obj.getString("filler2"));
					ownMc.setFiller3(obj.getString("filler3"));
					ownMc.setFiller4(obj.getString("filler4"));
					ownMc.setFiller5(obj.getString("filler5"));
					ownMc.setFiller6(obj.getString("filler6"));
					ownMc.setFiller7(obj.getString("filler7"));
					ownMc.setFiller8(obj.getString("filler8"));
					ownMc.setFiller9(obj.getString("filler9"));
					ownMc.setFiller10(obj.getString("filler10"));
					ownMc.setFiller11(obj.getString("filler11"));
					ownMc.setFiller12(obj.getString("filler12"));
					ownMc.setFiller13(obj.getString("filler13"));
					// filler13 becomes the machine id only if, after trimming, it is longer than 2
					// characters and starts with MA or OH; the untrimmed value is the one stored.
					if(!TextUtils.isEmpty(obj.getString("filler13"))){
						if(obj.getString("filler13").trim().length() > 2){
							if(obj.getString("filler13").trim().substring(0, 2).equals("MA") || obj.getString("filler13").trim().substring(0, 2).equals("OH")){
								ownMc.setMachineId(obj.getString("filler13"));
							}
						}
					}
					// filler14 is always cleared, whatever the server sent.
					ownMc.setFiller14("");
					
					// The evaluation detail fields are copied as raw strings.
					ownMc.setEvaluate_User_Id(obj.getString("Evaluate_User_Id"));
					ownMc.setMachine_SN(obj.getString("Machine_SN"));
					ownMc.setMachine_SN_Confirmable(obj.getString("Machine_SN_Confirmable"));
					ownMc.setIs_Original(obj.getString("Is_Original"));
					ownMc.setProduced_Year(obj.getString("Produced_Year"));
					ownMc.setProduced_Year_Confirmable(obj.getString("Produced_Year_Confirmable"));
					ownMc.setWorking_Hours(obj.getString("Working_Hours"));
					ownMc.setWorking_Hours_Confirmable(obj.getString("Working_Hours_Confirmable"));
					ownMc.setEvaluate_Overall(obj.getString("Evaluate_Overall"));
					ownMc.setIs_SecondHand_Machine(obj.getString("Is_SecondHand_Machine"));
					
					ownMclist.add(ownMc);
				}
			}
		}
		return ownMclist;
	}

	/**
	 * Sends the customer ids under message id 3005 and returns the text the server sends after the
	 * header. If the body cannot be built, it returns empty text and makes no request.
	 */
	@Override
	public String downloadInvalidCust(String custIds) throws Exception {
		String tempUrl = ProtocolContanst.URL
				+ ProtocolContanst.USER_TAG + "&isEncrypt=" + 0;
		byte[] msgBody = getMsgBodyCustIds(custIds);
		if (null == msgBody) {
			return "";
		}
		byte[] byteB = MyUtils.getRequestData(ProtocolContanst.USER_TAG, (short) 3005, msgBody);
		byte[] resultB = HttpUtil.sendPost(tempUrl, byteB);
		String invalidCustIds = decodeInvalidCust(resultB);
		return invalidCustIds;
	}

	/**
	 * The body is just the trimmed id text in ProtocolContanst.CODE, with no length prefix or type
	 * byte. A null custIds is caught and returns null.
	 */
	private byte[] getMsgBodyCustIds(String custIds) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();
			byte[] custIdsB = custIds.trim().getBytes(ProtocolContanst.CODE);
			byteList.add(custIdsB);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Skips the same 26-byte header that decode reads, logging each field, then decodes the rest
	 * as the id text. Any exception is printed and swallowed, and the method then returns empty
	 * text.
	 */
	private String decodeInvalidCust(byte[] resultB) {
		int pos = 0;
		String custIds = "";
		byte[] identifierCodeB;
		String identifierCode;
		byte[] messageIdB;
		short messageId;
		byte[] userTagB;
		String userTag;
		byte[] validataCodeB;
		String validataCode;
		byte[] retainB;
		String retain;
		int invalidCustsLength;
		byte[] invalidCustsB;
		try {
			identifierCodeB = MyUtils.subByte(resultB, pos,
					3);
			identifierCode = TypeConvert.bytesConverseToStr(
					identifierCodeB, "utf-8");
			MsgPrint.showMsg("标识码=" + identifierCode);
			pos += 3;
			messageIdB = MyUtils.subByte(resultB, pos,
					2);
			messageId = TypeConvert
					.bytes2ShortConverse(messageIdB);
			MsgPrint.showMsg("消息ID=" + messageId);
			pos += 2;
			userTagB = MyUtils.subByte(resultB, pos,
					12);
			userTag = TypeConvert.bytesConverseToStr(userTagB,
					"utf-8");
			MsgPrint.showMsg("userTag=" + userTag);
			pos += 12;
			validataCodeB = MyUtils.subByte(resultB, pos,
					3);
			validataCode = TypeConvert.bytesConverseToStr(
					validataCodeB, "utf-8");
			MsgPrint.showMsg("校验码=" + validataCode);
			pos += 3;
			retainB = MyUtils.subByte(resultB, pos, 6);
			retain = TypeConvert.bytesConverseToStr(retainB,
					"utf-8");
			MsgPrint.showMsg("保留=" + retain);
			pos += 6;
			// Requires more than 4 bytes after the header. A 40-byte reply passes and gives 14
			// bytes of ids, while a reply of 30 bytes or less gives empty text.
			if(pos < (resultB.length - 4)){
				// everything after the 26-byte header is the id list
				invalidCustsLength = resultB.length - (3 + 2 + 12 + 3 + 6);
				invalidCustsB = MyUtils.subByte(resultB, pos, invalidCustsLength);
				// The id text is decoded with ProtocolContanst.CODE and returned without trimming.
				custIds = new String(invalidCustsB, ProtocolContanst.CODE);
				MsgPrint.showMsg("失效客户Ids=" + custIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return custIds;
	}

}
