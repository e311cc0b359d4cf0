/*
 * Fetches one history record from the server and parses the binary reply into a HistoryDetail.
 * getHistoryDetail builds a request body with getMsgBody, wraps it as message 1005 with
 * MyUtils.getRequestData, posts it, unwraps the reply with ExplainUtil.clientDecode and passes the
 * parameter bytes to decode. decode reads the first byte as the record kind: 1 fills a
 * TPurchaseinadvanceWeb, 2 fills a TVisitWeb, and any other value leaves only the type set. Fields
 * are read in a fixed order with one cursor; strings carry 1-, 2- or 4-byte length prefixes, and
 * the 2- and 4-byte lengths are bounds-checked by subByteChecked. Decoding errors are caught and
 * printed, so callers get null or a partly filled result rather than an exception.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.HistoryDetail;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.model.TVisitWeb;
import com.brilavia.protocol.service.IHistoryDetailProtocol;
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
 * 历史记录明细查询接口
 */
public class HistoryDetailProtocol implements IHistoryDetailProtocol {

	/**
	 * Only HttpUtil.sendPost sits outside the try, so whatever it throws, such as the declared
	 * SocketTimeoutException, reaches the caller. If ExplainUtil.clientDecode fails, the method
	 * returns null. Failures inside decode are caught there, so they still produce a non-null
	 * HistoryDetail.
	 */
	@Override
	public HistoryDetail getHistoryDetail(int type, int id) throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		// The body is the record id followed by the type byte, sent under message code 1005.
		byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1005, getMsgBody(id, type)); // 获得请求参数
		// userTag appears twice: inside the packed request and in the URL query string, followed
		// by the fixed isEncrypt=0 flag.
		byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=0", paramBytes);// 提交请求，得到返回值
		MsgPrint.showByteArray("resultByte", resultByte);

		HistoryDetail historyDetail = null;
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			historyDetail = decode(clientMsg.getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historyDetail;
	}

	/**
	 * Puts the id bytes from TypeConvert.int2bytesCoverse first and the type second, narrowed to
	 * one byte, so only its low 8 bits survive (300 becomes 44). Any exception is swallowed and
	 * null is returned.
	 */
	private byte[] getMsgBody(int id, int type) {
		List<byte[]> byteList = new LinkedList<byte[]>();

		byte[] bs = null;
		try {
			byteList.add(TypeConvert.int2bytesCoverse(id));
			byteList.add(new byte[] { (byte) type });
			bs = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
		}

		return bs;
	}

	/**
	 * Checks the range before MyUtils.subByte is called and throws IllegalArgumentException, which
	 * decode's catch then handles. The test is written as start > b.length - length rather than
	 * start + length > b.length, because a huge length cannot overflow it. Example: with b.length
	 * 10, start 8 and length 3, 8 > 7 rejects the read, while length 2 passes.
	 */
	private static byte[] subByteChecked(byte[] b, int start, int length) {
		if (length < 0 || start < 0 || start > b.length - length) {
			throw new IllegalArgumentException("length " + length + " at " + start + " exceeds " + b.length);
		}
		return MyUtils.subByte(b, start, length);
	}

	/**
	 * Parses the reply parameter with one running offset k. Lists, repeats or trailing bytes are
	 * not handled; bytes after the last expected field are ignored. The record object is attached
	 * to historyDetail only after its final field parses. A failure therefore leaves historyDetail
	 * with just its type and without a purchase or visit record.
	 */
	private HistoryDetail decode(byte[] b) {
		HistoryDetail historyDetail = new HistoryDetail();

		// Convention used throughout: after a string is read, k is left on the string's first
		// byte. It is moved past the string only when the next field starts, which is why each
		// block begins by adding the previous length.
		int k = 0;
		try {
			byte[] typeB = MyUtils.subByte(b, k, 1);
			MsgPrint.showMsg("类型=" + typeB[0]);
			historyDetail.setType((short) typeB[0]);
			// Type 1 is a purchase-in-advance record. Its fixed layout runs to the competitor
			// remark, followed by an optional special-spec block and an optional lost-sale block.
			if (typeB[0] == 1) {
				TPurchaseinadvanceWeb purchWeb = new TPurchaseinadvanceWeb();

				k++;
				// Single-byte length fields are read as unsigned, so values up to 255 are valid.
				// These go through MyUtils.subByte, not subByteChecked.
				byte[] customerNameLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("客户姓名长度=" + customerNameLengthB[0]);
				k++;
				byte[] customerNameB = MyUtils.subByte(b, k, customerNameLengthB[0] & 0xFF);
				String customerName = new String(customerNameB, ProtocolContanst.CODE);
				purchWeb.setAccountName(customerName);
				MsgPrint.showMsg("客户姓名=" + customerName);

				// This is an absolute offset: 1 type byte + 1 length byte + the name. Example: a
				// 6-byte name puts the mobile length byte at offset 8.
				k = (customerNameLengthB[0] & 0xFF) + 2;
				byte[] mobileLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
				k++;
				byte[] mobileB = MyUtils.subByte(b, k, mobileLengthB[0] & 0xFF);
				String mobile = new String(mobileB, ProtocolContanst.CODE);
				purchWeb.setMobilePhoneC(mobile);
				MsgPrint.showMsg("手机号码=" + mobile);

				k = k + (mobileLengthB[0] & 0xFF);
				byte[] staffmemberLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("主担当长度=" + staffmemberLengthB[0]);
				k++;
				byte[] staffmemberB = MyUtils.subByte(b, k, staffmemberLengthB[0] & 0xFF);
				String staffmember = new String(staffmemberB, ProtocolContanst.CODE);
				purchWeb.setStaffMemberC(staffmember);
				MsgPrint.showMsg("主担当=" + staffmember);

				k = k + (staffmemberLengthB[0] & 0xFF);
				byte[] buymodelLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("预购机种长度=" + buymodelLengthB[0]);
				k++;
				byte[] buymodelB = MyUtils.subByte(b, k, buymodelLengthB[0] & 0xFF);
				String buymodel = new String(buymodelB, ProtocolContanst.CODE);
				purchWeb.setProductC(buymodel);
				MsgPrint.showMsg("预购机种=" + buymodel);

				k = k + (buymodelLengthB[0] & 0xFF);
				byte[] getTimeLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("要求交货期长度=" + getTimeLengthB[0]);
				k++;
				byte[] getTimeB = MyUtils.subByte(b, k, getTimeLengthB[0] & 0xFF);
				String getTime = new String(getTimeB, ProtocolContanst.CODE);
				purchWeb.setDateOfDeliveryC(getTime);
				MsgPrint.showMsg("要求交货期=" + getTime);

				k = k + (getTimeLengthB[0] & 0xFF);
				// The price has no length prefix; it is four bytes decoded by
				// TypeConvert.bytes2intConverse.
				int modelPrice = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				purchWeb.setPriceC(modelPrice);
				MsgPrint.showMsg("整机价格=" + modelPrice);

				k = k + 4;
				byte[] customerStaterB = MyUtils.subByte(b, k, 1);
				// The code bytes are cast straight to short, so they stay signed: 0xFF becomes -1,
				// not 255, unlike the masked length bytes.
				short customerStater = (short) customerStaterB[0];
				purchWeb.setCustomerStatusC(customerStater);
				MsgPrint.showMsg("顾客状况=" + customerStaterB[0]);

				k++;
				byte[] oldForNewServiceB = MyUtils.subByte(b, k, 1);
				short oldForNewService = (short) oldForNewServiceB[0];
				purchWeb.setOldForNewServiceC(oldForNewService);
				MsgPrint.showMsg("有无以旧换新=" + oldForNewServiceB[0]);

				k++;
				byte[] concernB = MyUtils.subByte(b, k, 1);
				short concern = (short) concernB[0];
				purchWeb.setConcernC(concern);
				MsgPrint.showMsg("关心事项=" + concernB[0]);

				k++;
				byte[] competitorB = MyUtils.subByte(b, k, 1);
				short competitor = (short) competitorB[0];
				purchWeb.setCompetitorC(competitor);
				MsgPrint.showMsg("主要竞争品牌=" + competitorB[0]);

				k++;
				// Comments use a 4-byte length. A negative length or one past the end is rejected
				// by subByteChecked, and the purchase record is then dropped.
				int commentsLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				MsgPrint.showMsg("注释长度=" + commentsLength);
				k = k + 4;
				byte[] commentsB = subByteChecked(b, k, commentsLength);
				String comments = new String(commentsB, ProtocolContanst.CODE);
				purchWeb.setCommentsC(comments);
				MsgPrint.showMsg("注释=" + comments);

				k = k + commentsLength;
				byte[] probabilityB = MyUtils.subByte(b, k, 1);
				short probability = (short) probabilityB[0];
				purchWeb.setProbabilityC(probability);
				MsgPrint.showMsg("购买可能性=" + probabilityB[0]);

				k++;
				// Payment terms and payment count are each two bytes decoded by
				// TypeConvert.bytes2ShortConverse.
				short paymentTerms = TypeConvert.bytes2ShortConverse(MyUtils.subByte(b, k, 2));
				purchWeb.setPaymentTerms(paymentTerms);
				MsgPrint.showMsg("支付条件=" + paymentTerms);

				k = k + 2;
				short paymentNumber = TypeConvert.bytes2ShortConverse(MyUtils.subByte(b, k, 2));
				purchWeb.setPaymentNumber(paymentNumber);
				MsgPrint.showMsg("支付次数=" + paymentNumber);

				k = k + 2;
				// The two remarks that follow use the same 4-byte length plus text layout as the
				// comments.
				int oldForNewRemarkLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				MsgPrint.showMsg("以旧换新备注长度=" + oldForNewRemarkLength);
				k = k + 4;
				byte[] oldForNewRemarkB = subByteChecked(b, k, oldForNewRemarkLength);
				String oldForNewRemark = new String(oldForNewRemarkB, ProtocolContanst.CODE);
				purchWeb.setOldForNewRemark(oldForNewRemark);
				MsgPrint.showMsg("以旧换新备注=" + oldForNewRemark);

				k = k + oldForNewRemarkLength;
				int competitorRemarkLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				MsgPrint.showMsg("竞争对手备注长度=" + competitorRemarkLength);
				k = k + 4;
				byte[] competitorRemarkB = subByteChecked(b, k, competitorRemarkLength);
				String competitorRemark = new String(competitorRemarkB, ProtocolContanst.CODE);
				purchWeb.setCompetitorRemark(competitorRemark);
				MsgPrint.showMsg("竞争对手备注=" + competitorRemark);

				// These two values record which string was read last, so the lost-sale block below
				// knows which length to add before reading on.
				boolean hasSpbuymodel = false;
				int spModifiedSuggestionLength = 0;
				// The five special-spec strings are present only when the trimmed model text
				// equals this marker. TextUtils.isEmpty makes a null or empty model skip the
				// block.
				if (!TextUtils.isEmpty(buymodel) && buymodel.trim().equals("特殊式样")) {
					hasSpbuymodel = true;

					// k still points at the competitor remark text, so its length is added here.
					k = k + competitorRemarkLength;
					int spbuymodelLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					k = k + 4;
					byte[] spbuymodelB = subByteChecked(b, k, spbuymodelLength);
					String spbuymodel = new String(spbuymodelB, ProtocolContanst.CODE);
					purchWeb.setMachineTypeSp(spbuymodel);
					MsgPrint.showMsg("特殊式样机种=" + spbuymodel);

					k = k + spbuymodelLength;
					int spWorkPlaceLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					k = k + 4;
					byte[] spWorkPlaceB = subByteChecked(b, k, spWorkPlaceLength);
					String spWorkPlace = new String(spWorkPlaceB, ProtocolContanst.CODE);
					purchWeb.setWorkPlaceSp(spWorkPlace);
					MsgPrint.showMsg("施工地点=" + spWorkPlace);

					k = k + spWorkPlaceLength;
					int spWorkContentLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					k = k + 4;
					byte[] spWorkContentB = subByteChecked(b, k, spWorkContentLength);
					String spWorkContent = new String(spWorkContentB, ProtocolContanst.CODE);
					purchWeb.setWorkContentSp(spWorkContent);
					MsgPrint.showMsg("施工项目内容=" + spWorkContent);

					k = k + spWorkContentLength;
					int spModifiedReasonLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					k = k + 4;
					byte[] spModifiedReasonB = subByteChecked(b, k, spModifiedReasonLength);
					String spModifiedReason = new String(spModifiedReasonB, ProtocolContanst.CODE);
					purchWeb.setModifiedReason(spModifiedReason);
					MsgPrint.showMsg("客户改机原因=" + spModifiedReason);

					k = k + spModifiedReasonLength;
					spModifiedSuggestionLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					k = k + 4;
					byte[] spModifiedSuggestionB = subByteChecked(b, k, spModifiedSuggestionLength);
					String spModifiedSuggestion = new String(spModifiedSuggestionB, ProtocolContanst.CODE);
					purchWeb.setModifiedSuggestion(spModifiedSuggestion);
					MsgPrint.showMsg("客户改机要求=" + spModifiedSuggestion);
				}

				// The lost-sale block is read only when the probability code exceeds 7. Example: 8
				// reads it, 7 skips it, and a byte of 0x90 is -112 after the signed cast, so it
				// also skips.
				if (7 < probability) {
					byte[] lostDateLength ;
					// The block begins after whichever string came last: the special-spec
					// suggestion if that block was read, otherwise the competitor remark.
					if(hasSpbuymodel){
						k = k + spModifiedSuggestionLength;
						lostDateLength = MyUtils.subByte(b, k, 1);
					}
					else{
						k = k + competitorRemarkLength;
						lostDateLength = MyUtils.subByte(b, k, 1);
					}

					k++;
					// The lost date uses a 1-byte length, masked so values up to 255 work. The
					// text is then passed to MyUtils.dateFormat with the yyyy-MM-dd pattern.
					byte[] lostDateB = MyUtils.subByte(b, k, lostDateLength[0] & 0xFF);
					String lostDate = new String(lostDateB, ProtocolContanst.CODE);
					purchWeb.setLostDate(MyUtils.dateFormat("yyyy-MM-dd", lostDate));
					MsgPrint.showMsg("失销确定日期=" + lostDate);

					k = k + (lostDateLength[0] & 0xFF);
					byte[] lostBrandB = MyUtils.subByte(b, k, 1);
					short lostBrand = (short) lostBrandB[0];
					purchWeb.setLostBrand(lostBrand);
					MsgPrint.showMsg("失销品牌=" + lostBrandB[0]);

					k++;
					// This length is a signed 2-byte short, so it can be at most 32767. A value
					// such as 0x8000 decodes to -32768, which subByteChecked rejects.
					short lostModelLength = TypeConvert.bytes2ShortConverse(MyUtils.subByte(b, k, 2));
					MsgPrint.showMsg("失销品牌机种长度=" + lostModelLength);
					k = k + 2;
					byte[] lostModelB = subByteChecked(b, k, lostModelLength);
					String lostModel = new String(lostModelB, ProtocolContanst.CODE);
					purchWeb.setLostModel(lostModel);
					MsgPrint.showMsg("失销品牌机种=" + lostModel);

					k = k + lostModelLength;
					byte[] lostTonTypeB = MyUtils.subByte(b, k, 1);
					short lostTonType = (short) lostTonTypeB[0];
					purchWeb.setLostTonType(lostTonType);
					MsgPrint.showMsg("失销机种吨级分类=" + lostTonTypeB[0]);

					k++;
					byte[] lostCauseB = MyUtils.subByte(b, k, 1);
					short lostCause = (short) lostCauseB[0];
					purchWeb.setLostCause(lostCause);
					MsgPrint.showMsg("失销原因=" + lostCauseB[0]);

					k++;
					int lostCauseDescribeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					MsgPrint.showMsg("失销原因描述长度=" + lostCauseDescribeLength);
					k = k + 4;
					byte[] lostCauseDescribeB = subByteChecked(b, k, lostCauseDescribeLength);
					String lostCauseDescribe = new String(lostCauseDescribeB, ProtocolContanst.CODE);
					purchWeb.setLostCauseDescribe(lostCauseDescribe);
					MsgPrint.showMsg("失销原因描述=" + lostCauseDescribe);

					k = k + lostCauseDescribeLength;
					// Price, payment count and down payment are fixed-width fields of four, two
					// and four bytes, with single-byte codes in between.
					int lostModelPrice = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					purchWeb.setLostModelPrice(lostModelPrice);
					MsgPrint.showMsg("失销整机价格=" + lostModelPrice);

					k = k + 4;
					byte[] lostPaymentB = MyUtils.subByte(b, k, 1);
					short lostPayment = (short) lostPaymentB[0];
					purchWeb.setLostPayment(lostPayment);
					MsgPrint.showMsg("失销的付款条件=" + lostPaymentB[0]);

					k++;
					short numberOfPayments = TypeConvert.bytes2ShortConverse(MyUtils.subByte(b, k, 2));
					purchWeb.setNumberOfPayments(numberOfPayments);
					MsgPrint.showMsg("失销的付款次数=" + numberOfPayments);

					k = k + 2;
					int firstGold = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
					purchWeb.setFirstGold(firstGold);
					MsgPrint.showMsg("失销的头金=" + firstGold);

					k = k + 4;
					// This machine-type code is the last field of a purchase record, so k is not
					// advanced after it.
					byte[] lostMachineTypeB = MyUtils.subByte(b, k, 1);
					short lostMachineType = (short) lostMachineTypeB[0];
					purchWeb.setLostMachineType(lostMachineType);
					MsgPrint.showMsg("失销机器分类=" + lostMachineTypeB[0]);
				}

				// This is reached only if every read above succeeded.
				historyDetail.setPurchWeb(purchWeb);
			} else if (typeB[0] == 2) {
				TVisitWeb visitWeb = new TVisitWeb();
				k++;
				byte[] customerNameLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("客户姓名长度=" + customerNameLengthB[0]);
				k++;
				byte[] customerNameB = MyUtils.subByte(b, k, customerNameLengthB[0] & 0xFF);
				String customerName = new String(customerNameB, ProtocolContanst.CODE);
				visitWeb.setAccountName(customerName);
				MsgPrint.showMsg("客户姓名=" + customerName);

				// This is the same absolute offset as in the purchase branch: type byte, length
				// byte and name.
				k = (customerNameLengthB[0] & 0xFF) + 2;
				byte[] mobileLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
				k++;
				byte[] mobileB = MyUtils.subByte(b, k, mobileLengthB[0] & 0xFF);
				String mobile = new String(mobileB, ProtocolContanst.CODE);
				MsgPrint.showMsg("手机号码=" + mobile);
				visitWeb.setMobilePhoneC(mobile);

				k = k + (mobileLengthB[0] & 0xFF);
				byte[] staffmemberLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("主担当长度=" + staffmemberLengthB[0]);
				k++;
				byte[] staffmemberB = MyUtils.subByte(b, k, staffmemberLengthB[0] & 0xFF);
				String staffmember = new String(staffmemberB, ProtocolContanst.CODE);
				MsgPrint.showMsg("主担当=" + staffmember);
				visitWeb.setStaffMemberC(staffmember);

				k = k + (staffmemberLengthB[0] & 0xFF);
				// The interviewee type is a bare code byte with no length prefix, unlike the name
				// and mobile that follow it.
				byte[] talkPersonB = MyUtils.subByte(b, k, 1);
				short talkPersonType = (short) talkPersonB[0];
				visitWeb.setInterviewedPersonC(talkPersonType);
				MsgPrint.showMsg("洽谈者类型=" + (talkPersonB[0]));

				k++;
				byte[] talkPersonNameLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("洽谈者名称长度=" + talkPersonNameLengthB[0]);
				k++;
				byte[] talkPersonNameB = MyUtils.subByte(b, k, talkPersonNameLengthB[0] & 0xFF);
				String talkPerson = new String(talkPersonNameB, ProtocolContanst.CODE);
				visitWeb.setInterviewedPersonNameC(talkPerson);
				MsgPrint.showMsg("洽谈者名称=" + talkPerson);

				k = k + (talkPersonNameLengthB[0] & 0xFF);
				byte[] talkPersonMobileLengthB = MyUtils.subByte(b, k, 1);
				MsgPrint.showMsg("洽谈者手机长度=" + talkPersonMobileLengthB[0]);
				k++;
				byte[] talkPersonMobileB = MyUtils.subByte(b, k, talkPersonMobileLengthB[0] & 0xFF);
				String talkPersonMobile = new String(talkPersonMobileB, ProtocolContanst.CODE);
				visitWeb.setInterviewedPersonMobilePhoneC(talkPersonMobile);
				MsgPrint.showMsg("洽谈者手机=" + talkPersonMobile);

				k = k + (talkPersonMobileLengthB[0] & 0xFF);
				// Probability, significance, purpose and means are four consecutive signed code
				// bytes.
				byte[] buyProbabilityB = MyUtils.subByte(b, k, 1);
				short buyProbability = (short) buyProbabilityB[0];
				visitWeb.setProbabilityC(buyProbability);
				MsgPrint.showMsg("预计购买可能性=" + buyProbabilityB[0]);

				k++;
				byte[] keynoteDegreeB = MyUtils.subByte(b, k, 1);
				short keynoteDegree = (short) keynoteDegreeB[0];
				visitWeb.setSignificanceC(keynoteDegree);
				MsgPrint.showMsg("重点程度=" + keynoteDegreeB[0]);

				k++;
				byte[] visitGoalB = MyUtils.subByte(b, k, 1);
				short visitGoal = (short) visitGoalB[0];
				visitWeb.setContactPurposeC(visitGoal);
				MsgPrint.showMsg("拜访目的=" + visitGoalB[0]);

				k++;
				byte[] visitModeB = MyUtils.subByte(b, k, 1);
				short visitMode = (short) visitModeB[0];
				visitWeb.setContactMeansC(visitMode);
				MsgPrint.showMsg("拜访方式=" + visitModeB[0]);

				k++;
				// The visit remark is the only 4-byte-length string in a visit record, so it is
				// the one read through subByteChecked.
				int visitRemarkLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				MsgPrint.showMsg("拜访备注长度=" + visitRemarkLength);
				k = k + 4;
				byte[] visitRemarkB = subByteChecked(b, k, visitRemarkLength);
				String visitRemark = new String(visitRemarkB, ProtocolContanst.CODE);
				visitWeb.setCommentsC(visitRemark);
				MsgPrint.showMsg("拜访备注=" + visitRemark);

				k = k + visitRemarkLength;
				// The visit date has a 1-byte length, masked as unsigned. The text is passed to
				// MyUtils.dateFormat with the yyyy-MM-dd pattern.
				byte[] visitDateLengthB = MyUtils.subByte(b, k, 1);
				k++;
				byte[] visitDateB = MyUtils.subByte(b, k, visitDateLengthB[0] & 0xFF);
				String visitDate = new String(visitDateB, ProtocolContanst.CODE);
				visitWeb.setDateTimeC(MyUtils.dateFormat("yyyy-MM-dd", visitDate));
				MsgPrint.showMsg("拜访日期及时间=" + visitDate);

				// Advances by visitDateLengthB from the first date byte, so purchId is read just
				// past the date text.
				k = k + (visitDateLengthB[0] & 0xFF);
				// The linked purchase id is a plain 4-byte int.
				int purchId = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(b, k, 4));
				visitWeb.setPurchId(purchId);
				MsgPrint.showMsg("预购ID=" + purchId);

				k = k + 4;
				// The save time is the last field of a visit record. k is not advanced after it,
				// and any further bytes are ignored.
				byte[] saveTimeLengthB = MyUtils.subByte(b, k, 1);
				k++;
				byte[] saveTimeB = MyUtils.subByte(b, k, saveTimeLengthB[0] & 0xFF);
				String saveTime = new String(saveTimeB, ProtocolContanst.CODE);
				visitWeb.setSaveTime(MyUtils.dateFormat("yyyy-MM-dd", saveTime));
				MsgPrint.showMsg("保存时间=" + saveTime);

				historyDetail.setVisitWeb(visitWeb);
			}
		} catch (Exception e) {
			// The exception is only printed. Fields already set on historyDetail remain, and the
			// method still returns the object.
			e.printStackTrace();
		}
		return historyDetail;
	}
}
