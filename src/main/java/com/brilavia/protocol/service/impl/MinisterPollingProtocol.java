/*
 * Fetches one polling snapshot from the server and turns its binary reply into three lists: work
 * bulletins, advance purchases and visits. getMinisterPolling builds a fixed request for API code
 * 1026, posts it, unwraps the reply with ExplainUtil.clientDecode and hands the parameter bytes to
 * decode. decode walks those bytes in one pass with a single position counter. It reads each
 * section as a 4-byte count followed by that many variable-length records, so the sections and
 * every field inside them must be read in exactly the order the server writes them. A failure
 * while unwrapping or decoding yields null instead of a partial result.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.MinisterPollingData;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.model.TVisitWeb;
import com.brilavia.protocol.model.TWorkBulletinWeb;
import com.brilavia.protocol.service.IMinisterPollingProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: MinisterPollingProtocol
 * @Description:Minister Polling interactive protocol [API code=1026]
 */
public class MinisterPollingProtocol implements IMinisterPollingProtocol {
	/**
	 * @Description:get minister Polling
	 * @return MinisterPollingData
	 * @Error:SocketTimeoutException
	 */
	@Override
	public MinisterPollingData getMinisterPolling() throws SocketTimeoutException {

		// The same user tag goes into the request payload and is appended to the URL below, so
		// both carry the same user.
		String lUserTag = ProtocolContanst.USER_TAG;
		short lAPICode = (short) 1026;
		// The body handed to getRequestData is always these three zero bytes and takes nothing
		// from the caller, so every call sends the same request for the current user tag.
		byte[] inputBufEnc = new byte[] { 0x00, 0x00, 0x00 };
		byte[] inputBuf = MyUtils.getRequestData(lUserTag, lAPICode, inputBufEnc);

		// 0x00 is an int here, so string concatenation appends the decimal text "0" after
		// "&isEncrypt=".
		String url = ProtocolContanst.URL + lUserTag + "&isEncrypt=" + 0x00;
		// The send and the byte dump sit outside the try below, so whatever they throw, including
		// the declared SocketTimeoutException, reaches the caller instead of turning into a null
		// result.
		byte[] resultByte = HttpUtil.sendPost(url, inputBuf);
		MsgPrint.showByteArray("resultByte", resultByte);
		// Starts as null so that a failure in clientDecode, getParam or decode leaves null as the
		// return value.
		MinisterPollingData ministerPollingData = null;
		try {
			// Only the parameter bytes of the unwrapped message are decoded, and decode reads them
			// from offset 0.
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			byte[] lBuf = clientMsg.getParam();
			ministerPollingData = this.decode(lBuf);
		} catch (Exception e) {
			// The exception is only printed. Callers must treat null as failure; a reply with no
			// records still gives a non-null object, but its lists are null.
			e.printStackTrace();
		}

		return ministerPollingData;
	}

	/**
	 * Reads three sections in a fixed order: bulletins, then purchases, then visits. Each section
	 * is a 4-byte count followed by its records. Strings are length-prefixed and decoded with
	 * ProtocolContanst.CODE. The prefix is one byte for short fields, and two or four bytes for
	 * longer ones. Fixed-size numbers are read in place. Every step moves pos by the size of the
	 * field just read, so one wrong step shifts all later fields and usually ends in the exception
	 * path.
	 */
	private MinisterPollingData decode(byte[] data) {

		MinisterPollingData ministerPollingData = new MinisterPollingData();
		List<TPurchaseinadvanceWeb> purchList = null;
		List<TVisitWeb> visitList = null;
		List<TWorkBulletinWeb> bulletinList = null;

		try {
			// pos always holds the offset of the field about to be read. Each record opens with
			// pos += 4, which skips the 4-byte field before it, so every record ends by leaving
			// pos 4 bytes before the next record's first byte.
			int pos = 0;// 数据指针
			// The bulletin count occupies bytes 0 to 3 of the parameter data.
			byte[] baMessageCount = MyUtils.subByte(data, pos, 4);
			int bulletinCount = (int) TypeConvert.bytes2intConverse(baMessageCount);

			// The list is created only for a positive count. The loop below also runs only then,
			// so add never meets a null list.
			if (bulletinCount > 0) {
				// 初始化简报列表
				bulletinList = new LinkedList<TWorkBulletinWeb>();
			}

			// Worked layout for the first record: the ID is at 4–7 and the user ID length at 8. If
			// that length is 5, the user ID is at 9–13 and the name length at 14. A 6-byte name is
			// at 15–20, the type at 21 and the purchase text length at 22–25.
			for (int i = 0; i < bulletinCount; i++) {
				MsgPrint.showMsg("=====" + "第" + (i + 1) + "条简报=====");
				// 初始化简报
				TWorkBulletinWeb bulletinWeb = new TWorkBulletinWeb();

				// 读取简报ID
				pos += 4;
				// For the first record pos is 4 here, right after the count, and for later records
				// it is the first byte of that record.
				byte[] baBulletinID = MyUtils.subByte(data, pos, 4);
				int bulletinID = (int) TypeConvert.bytes2intConverse(baBulletinID);
				MsgPrint.showMsg("简报ID:" + bulletinID);
				Log.e("Polling Data", "Bulletin[" + i + "]简报ID:" + bulletinID);

				// 读取人员ID长度
				pos += 4;
				// The length byte must be masked with 0xFF wherever it is used; otherwise a length
				// above 127 would turn negative.
				byte[] baLength = MyUtils.subByte(data, pos, 1);

				// 读取人员ID
				pos += 1;
				// A one-byte length is read as unsigned, so this layout carries such fields at
				// 255 bytes or less. The same holds for every length read with subByte(..., 1).
				byte[] baUserID = MyUtils.subByte(data, pos, baLength[0] & 0xFF);
				// Each text field is built from exactly the bytes its prefix covers, so no
				// terminator is expected between fields.
				String userID = new String(baUserID, ProtocolContanst.CODE);
				MsgPrint.showMsg("公司人员ID:" + userID);

				// 读取姓名长度
				pos += baLength[0] & 0xFF;
				byte[] baNameLength = MyUtils.subByte(data, pos, 1);

				// 读取姓名
				pos += 1;
				byte[] baName = MyUtils.subByte(data, pos, baNameLength[0] & 0xFF);
				String name = new String(baName, ProtocolContanst.CODE);
				MsgPrint.showMsg("公司人员姓名:" + name);

				// 读取简报类型
				pos += baNameLength[0] & 0xFF;
				// The type is a single raw byte with no length prefix, so pos moves by exactly 1
				// after it.
				byte[] baType = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("类型:" + baType[0]);

				// 读取预购简报长度
				pos += 1;
				// This and the next two text blocks use 4-byte length prefixes, and pos moves by
				// the full decoded length after each.
				byte[] baPurchase = MyUtils.subByte(data, pos, 4);
				int purchaseLength = (int) TypeConvert.bytes2intConverse(baPurchase);

				// 读取预购简报
				pos += 4;
				byte[] baPurchaseBulletin = MyUtils.subByte(data, pos, purchaseLength);
				String purchaseBulletin = new String(baPurchaseBulletin, ProtocolContanst.CODE);
				MsgPrint.showMsg("预购简报:" + purchaseBulletin);

				// 读取拜访简报长度
				pos += purchaseLength;
				// The second of the three 4-byte-prefixed text blocks comes straight after the
				// first block's bytes.
				byte[] baVisitlength = MyUtils.subByte(data, pos, 4);
				int visitlenght = (int) TypeConvert.bytes2intConverse(baVisitlength);

				// 读取拜访简报
				pos += 4;
				byte[] bavisitBulletin = MyUtils.subByte(data, pos, visitlenght);
				String visitBulletin = new String(bavisitBulletin, ProtocolContanst.CODE);
				MsgPrint.showMsg("拜访简报:" + visitBulletin);

				// 读取未拜访可能性高简报长度
				pos += visitlenght;
				// The third text block comes last; it is followed by the one-byte send flag.
				byte[] baNoVisitLength = MyUtils.subByte(data, pos, 4);
				int noVisitLengh = (int) TypeConvert.bytes2intConverse(baNoVisitLength);

				// 读取未拜访可能性高简报
				pos += 4;
				byte[] baNoVisitBulletin = MyUtils.subByte(data, pos, noVisitLengh);
				String noVisitBulletin = new String(baNoVisitBulletin, ProtocolContanst.CODE);
				MsgPrint.showMsg("未拜访可能性高简报:" + noVisitBulletin);

				// 读取发送状态
				pos += noVisitLengh;
				// The send flag, like the type, is one raw byte and is later stored as a signed
				// value.
				byte[] baSendFlag = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("发送状态:" + baSendFlag[0]);

				// 读取时间长度
				pos += 1;
				// The time uses a one-byte length, unlike the three text blocks before it.
				byte[] baTimeLength = MyUtils.subByte(data, pos, 1);

				// 读取时间
				pos += 1;
				// Worked step for the rewind below: if the time length byte is at 100 and holds
				// 19, the text is at 101–119 and the next record starts at 120. pos is 101 here,
				// adding 19 − 4 gives 116, and the next record's pos += 4 lands on 120.
				byte[] baTime = MyUtils.subByte(data, pos, baTimeLength[0] & 0xFF);
				String time = new String(baTime, ProtocolContanst.CODE);
				MsgPrint.showMsg("时间:" + time);

				// 下一段读取前会先前移4个字节，这里预先回退4个字节
				pos += ((baTimeLength[0] & 0xFF) - 4);

				// 存入实体
				bulletinWeb.setWorkBulletinId(bulletinID);
				// The three text blocks are stored in the order they arrived: the first into the
				// day bulletin, the second into the mouth bulletin and the third into the
				// not-visit bulletin.
				bulletinWeb.setDayBulletin(purchaseBulletin);
				bulletinWeb.setMouthBulletin(visitBulletin);
				bulletinWeb.setNotVisitBulletin(noVisitBulletin);
				// Casting a byte to short keeps its sign, so a raw value of 0xFF is stored as -1.
				// The same holds for the send flag and for every single-byte code read below.
				bulletinWeb.setType((short) baType[0]);
				bulletinWeb.setSendStatus((short) baSendFlag[0]);
				bulletinWeb.setCompanyPersonnelName(name);
				// The time text must match "yyyy-MM-dd HH:mm:ss" for MyUtils.dateFormat to produce
				// a date.
				Date createTime = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", time);
				bulletinWeb.setCreateTime(createTime);
				// 将简报存入列表
				bulletinList.add(bulletinWeb);
			}
			// After the last bulletin pos sits 4 bytes before the purchase count, so this step
			// lands on it. With no bulletins pos is still 0, and the step gives 4, the byte right
			// after the bulletin count.
			pos += 4;// 数据指针走到预购数据条数
			byte[] baPur = MyUtils.subByte(data, pos, 4);// 预购的条数
			int purCount = (int) TypeConvert.bytes2intConverse(baPur);
			// As with bulletins, the list exists only for a positive count, which is also the only
			// case in which the loop runs.
			if (purCount > 0) {
				purchList = new LinkedList<TPurchaseinadvanceWeb>();
			}
			// Each purchase record has fixed fields, then an optional special-model block, then
			// the extension fields read through senderPos, then an optional lost-sale block.
			// Whether the two optional blocks are present depends on values read earlier in the
			// same record.
			for (int i = 0; i < purCount; i++) {// 循环读取预购
				MsgPrint.showMsg("=============" + "第" + (i + 1) + "条预购===========");

				// 初始化预购
				TPurchaseinadvanceWeb purchWeb = new TPurchaseinadvanceWeb();
				// The logged start position is 4 bytes before the record's first byte, because of
				// the rewind at the end of the previous record.
				Log.d("Polling Data", "Purchase[" + i + "]，start pos=" + pos);
				// 读取创建ID私有ID（预购ID）
				pos += 4;
				// This ID is kept on the entity and is later copied as text into the extension
				// bean, which links the two.
				byte[] baCreateId = MyUtils.subByte(data, pos, 4);
				int createID = (int) TypeConvert.bytes2intConverse(baCreateId);
				purchWeb.setCreateId(createID);
				MsgPrint.showMsg("createID=" + createID);
				Log.d("Polling Data", "Purchase[" + i + "]预购ID=" + createID);

				// 读取客户姓名长度
				pos += 4;
				// From here up to the price, each field is a one-byte length followed by that many
				// bytes, and pos moves by the masked length after each.
				byte[] baCustomerNameLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("客户姓名长度=" + baCustomerNameLength[0]);

				// 读取客户姓名
				pos += 1;
				byte[] baCustomerName = MyUtils.subByte(data, pos, baCustomerNameLength[0] & 0xFF);
				String customerName = new String(baCustomerName, ProtocolContanst.CODE);
				purchWeb.setAccountName(customerName);
				MsgPrint.showMsg("客户姓名=" + customerName);

				// 读取手机号码长度
				pos += baCustomerNameLength[0] & 0xFF;
				byte[] baMobileLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("手机号码长度=" + baMobileLength[0]);

				// 读取手机号码
				pos += 1;
				byte[] baMobile = MyUtils.subByte(data, pos, baMobileLength[0] & 0xFF);
				String mobile = new String(baMobile, ProtocolContanst.CODE);
				purchWeb.setMobilePhoneC(mobile);
				MsgPrint.showMsg("手机号码=" + mobile);

				// 读取姓名长度
				pos += baMobileLength[0] & 0xFF;
				byte[] baNameLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("姓名长度=" + baNameLength[0]);

				// 读取姓名
				pos += 1;
				byte[] baName = MyUtils.subByte(data, pos, baNameLength[0] & 0xFF);
				String name = new String(baName, ProtocolContanst.CODE);
				purchWeb.setSalesName(name);
				MsgPrint.showMsg("姓名=" + name);

				// 读取主担当长度
				pos += baNameLength[0] & 0xFF;
				byte[] baStaffmemberLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("主担当长度=" + baStaffmemberLength[0]);

				// 读取主担当
				pos += 1;
				byte[] baStaffmember = MyUtils.subByte(data, pos, baStaffmemberLength[0] & 0xFF);
				String staffmember = new String(baStaffmember, ProtocolContanst.CODE);
				purchWeb.setStaffMemberC(staffmember);
				MsgPrint.showMsg("主担当=" + staffmember);

				// 读取预购机种长度
				pos += baStaffmemberLength[0] & 0xFF;
				byte[] baBuymodelLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("预购机种长度=" + baBuymodelLength[0]);

				// 读取预购机种
				pos += 1;
				// The decoded model text is also the switch for the special-model block further
				// down, so it must be decoded before that check.
				byte[] baBuymodel = MyUtils.subByte(data, pos, baBuymodelLength[0] & 0xFF);
				String buymodel = new String(baBuymodel, ProtocolContanst.CODE);
				purchWeb.setProductC(buymodel);
				MsgPrint.showMsg("预购机种=" + buymodel);

				// 读取要求交货期长度
				pos += baBuymodelLength[0] & 0xFF;
				byte[] baGetTimeLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("要求交货期长度=" + baGetTimeLength[0]);

				// 读取要求交货期
				pos += 1;
				byte[] baGetTime = MyUtils.subByte(data, pos, baGetTimeLength[0] & 0xFF);
				String getTime = new String(baGetTime, ProtocolContanst.CODE);
				purchWeb.setDateOfDeliveryC(getTime);
				MsgPrint.showMsg("要求交货期=" + getTime);

				// 读取整机价格
				pos += baGetTimeLength[0] & 0xFF;
				// The price is a fixed 4-byte number with no prefix, converted the same way as the
				// counts and IDs.
				byte[] baModelprice = MyUtils.subByte(data, pos, 4);
				int modelPrice = (int) TypeConvert.bytes2intConverse(baModelprice);
				purchWeb.setPriceC(modelPrice);
				MsgPrint.showMsg("整机价格=" + modelPrice);

				// 读取顾客状况
				pos += 4;
				// Four single-byte codes follow in a row: customer status, trade-in flag, concern
				// and competitor, each taking exactly one byte.
				byte[] baCustomerState = MyUtils.subByte(data, pos, 1);
				short customerStater = (short) baCustomerState[0];
				purchWeb.setCustomerStatusC(customerStater);
				MsgPrint.showMsg("顾客状况=" + baCustomerState[0]);

				// 读取有无以旧换新
				pos += 1;
				byte[] baOldsForNewservice = MyUtils.subByte(data, pos, 1);
				short oldForNewService = (short) baOldsForNewservice[0];
				purchWeb.setOldForNewServiceC(oldForNewService);
				MsgPrint.showMsg("有无以旧换新=" + baOldsForNewservice[0]);

				// 读取关心事项
				pos += 1;
				byte[] baConern = MyUtils.subByte(data, pos, 1);
				short concern = (short) baConern[0];
				purchWeb.setConcernC(concern);
				MsgPrint.showMsg("关心事项=" + baConern[0]);

				// 读取主要竟争品牌
				pos += 1;
				byte[] baCompetitor = MyUtils.subByte(data, pos, 1);
				short competitor = (short) baCompetitor[0];
				purchWeb.setCompetitorC(competitor);
				MsgPrint.showMsg("主要竟争品牌=" + baCompetitor[0]);

				// 读取注释长度
				pos += 1;
				// Comments use a 4-byte length prefix, so they can be longer than the
				// one-byte-prefixed fields above.
				byte[] baCommentsLength = MyUtils.subByte(data, pos, 4);
				int commentsLength = (int) TypeConvert.bytes2intConverse(baCommentsLength);
				MsgPrint.showMsg("注释长度=" + commentsLength);

				// 读取注释
				pos += 4;
				byte[] baComments = MyUtils.subByte(data, pos, commentsLength);
				String comments = new String(baComments, ProtocolContanst.CODE);
				purchWeb.setCommentsC(comments);
				MsgPrint.showMsg("注释=" + comments);

				// 读取购买可能性
				pos += commentsLength;
				// The probability is kept in a local as well as on the entity, because its value
				// later decides whether the lost-sale block follows.
				byte[] baProbability = MyUtils.subByte(data, pos, 1);
				short probability = (short) baProbability[0];
				purchWeb.setProbabilityC(probability);
				MsgPrint.showMsg("购买可能性=" + baProbability[0]);

				// 读取支付条件
				pos += 1;
				// Payment terms and payment count are 2-byte values, so pos moves by 2 after each.
				byte[] baPaymentTerms = MyUtils.subByte(data, pos, 2);
				short paymentTerms = TypeConvert.bytes2ShortConverse(baPaymentTerms);
				purchWeb.setPaymentTerms(paymentTerms);
				MsgPrint.showMsg("支付条件=" + paymentTerms);

				// 读取支付次数
				pos += 2;
				byte[] baPaymentNumber = MyUtils.subByte(data, pos, 2);
				short paymentNumber = TypeConvert.bytes2ShortConverse(baPaymentNumber);
				purchWeb.setPaymentNumber(paymentNumber);
				MsgPrint.showMsg("支付次数=" + paymentNumber);
				// 读取以旧换新备注长度
				pos += 2;
				// Both remarks that follow use 4-byte length prefixes.
				byte[] baOldForNewRemarkLength = MyUtils.subByte(data, pos, 4);
				int oldForNewRemarkLength = (int) TypeConvert
						.bytes2intConverse(baOldForNewRemarkLength);
				MsgPrint.showMsg("以旧换新备注长度=" + oldForNewRemarkLength);
				// 读取以旧换新备注
				pos += 4;
				byte[] baOldForNewRemark = MyUtils.subByte(data, pos, oldForNewRemarkLength);
				String oldForNewRemark = new String(baOldForNewRemark, ProtocolContanst.CODE);
				purchWeb.setOldForNewRemark(oldForNewRemark);
				MsgPrint.showMsg("以旧换新备注=" + oldForNewRemark);
				// 读取竟争对手备注长度
				pos += oldForNewRemarkLength;
				byte[] baCompetitorRemarkLength = MyUtils.subByte(data, pos, 4);
				int competitorRemarkLength = (int) TypeConvert
						.bytes2intConverse(baCompetitorRemarkLength);
				MsgPrint.showMsg("竟争对手备注长度=" + competitorRemarkLength);
				// 读取竟争对手备注
				pos += 4;
				byte[] baCompetitorRemark = MyUtils.subByte(data, pos, competitorRemarkLength);
				String competitorRemark = new String(baCompetitorRemark, ProtocolContanst.CODE);
				purchWeb.setCompetitorRemark(competitorRemark);
				MsgPrint.showMsg("竟争对手备注=" + competitorRemark);

				// 读取创建时间长度
				pos += competitorRemarkLength;
				// The create and modify dates each use a one-byte length and are parsed with the
				// full date-time pattern.
				byte[] baCreateDateLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("创建时间长度=" + baCreateDateLength[0]);

				// 读取创建时间
				pos += 1;
				byte[] baCreateDate = MyUtils.subByte(data, pos, baCreateDateLength[0] & 0xFF);
				String createDate = new String(baCreateDate, ProtocolContanst.CODE);
				purchWeb.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", createDate));
				MsgPrint.showMsg("创建时间=" + createDate);

				// 读取修改时间长度
				pos += baCreateDateLength[0] & 0xFF;
				byte[] baModifyDateLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("修改时间长度=" + baModifyDateLength[0]);

				// 读取修改时间
				pos += 1;
				byte[] baModifyDate = MyUtils.subByte(data, pos, baModifyDateLength[0] & 0xFF);
				String modifyDate = new String(baModifyDate, ProtocolContanst.CODE);
				purchWeb.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyDate));
				MsgPrint.showMsg("修改时间=" + modifyDate);

				// 读取上级回复长度
				pos += baModifyDateLength[0] & 0xFF;
				// This reply text has a 2-byte length prefix, unlike the remarks, so pos moves by
				// 2 before the text and then by the decoded length.
				byte[] baEvaluationCommentLength = MyUtils.subByte(data, pos, 2);
				int evaluationCommentLength = TypeConvert
						.bytes2ShortConverse(baEvaluationCommentLength);
				MsgPrint.showMsg("上级回复长度=" + evaluationCommentLength);

				// 读取上级回复
				pos += 2;
				byte[] baEvaluationComment = MyUtils.subByte(data, pos, evaluationCommentLength);
				String evaluationComment = new String(baEvaluationComment, ProtocolContanst.CODE);
				purchWeb.setEvaluationCommentC(evaluationComment);
				MsgPrint.showMsg("上级回复=" + evaluationComment);

				// 读取上级回复时间长度
				pos += evaluationCommentLength;
				// The feedback date is one-byte-prefixed and parsed with the same date-time
				// pattern as the create date.
				byte[] baFeedBackDateLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("上级回复时间长度=" + baFeedBackDateLength[0]);

				// 读取上级回复时间
				pos += 1;
				byte[] baFeedBackDate = MyUtils.subByte(data, pos, baFeedBackDateLength[0] & 0xFF);
				String feedBackDate = new String(baFeedBackDate, ProtocolContanst.CODE);
				purchWeb.setFeedbackDateC(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", feedBackDate));
				MsgPrint.showMsg("上级回复时间=" + feedBackDate);

				// 读取分公司长度
				pos += baFeedBackDateLength[0] & 0xFF;
				// pos is left at the start of the office text after this read. The step past it
				// happens in one of the branches below, because the special-model fields come
				// right after it.
				byte[] baOfficeLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("分公司长度=" + baOfficeLength[0]);

				// 读取分公司
				pos += 1;
				byte[] baOffice = MyUtils.subByte(data, pos, baOfficeLength[0] & 0xFF);
				String office = new String(baOffice, ProtocolContanst.CODE);
				purchWeb.setOffice(office);
				MsgPrint.showMsg("分公司=" + office);

				// These two locals carry what the code after the branch needs to step past the
				// last field read: whether the special block was present and the length of its
				// final text.
				boolean hasSpbuymodel = false;// 是否包含特殊样式机种
				int spModifiedSuggestionLength = 0;// 客户要求信息长度
				// The block is present only when the trimmed model text equals exactly "特殊式样". For
				// any other text, including an empty one, the next bytes are taken as the
				// extension fields.
				if (!TextUtils.isEmpty(buymodel) && buymodel.trim().equals("特殊式样")) {
					hasSpbuymodel = true;
					// Inside this branch pos steps past the office text first, because the special
					// fields begin right after it.
					pos += baOfficeLength[0] & 0xFF;
					// 读取特殊样式机种长度
					byte[] baSpbuymodelLength = MyUtils.subByte(data, pos, 4);
					// The special block holds five texts in a row: model, work place, work
					// content, modification reason and modification suggestion. Each has a 4-byte
					// length prefix.
					int spbuymodelLength = (int) TypeConvert.bytes2intConverse(baSpbuymodelLength);
					// 读取特殊样式机种
					pos += 4;
					byte[] baSpbuymodel = MyUtils.subByte(data, pos, spbuymodelLength);
					String spbuymodel = new String(baSpbuymodel, ProtocolContanst.CODE);
					purchWeb.setMachineTypeSp(spbuymodel);
					MsgPrint.showMsg("特殊式样机种=" + spbuymodel);

					Log.d("Polling Data", "Purchase[" + i + "]特殊式样机种=" + spbuymodel);
					// 读取施工地点长度
					pos += spbuymodelLength;
					byte[] baSpWorkPlaceLength = MyUtils.subByte(data, pos, 4);
					int spWorkPlaceLength = (int) TypeConvert
							.bytes2intConverse(baSpWorkPlaceLength);
					// 读取施工地点
					pos += 4;
					byte[] baSpWorkPlace = MyUtils.subByte(data, pos, spWorkPlaceLength);
					String spWorkPlace = new String(baSpWorkPlace, ProtocolContanst.CODE);
					purchWeb.setWorkPlaceSp(spWorkPlace);
					MsgPrint.showMsg("施工地点=" + spWorkPlace);

					// 读取施工项目内容长度
					pos += spWorkPlaceLength;
					byte[] baSpWorkContentLength = MyUtils.subByte(data, pos, 4);
					int spWorkContentLength = (int) TypeConvert
							.bytes2intConverse(baSpWorkContentLength);
					// 读取施工项目内容
					pos += 4;
					byte[] baSpWorkContent = MyUtils.subByte(data, pos, spWorkContentLength);
					String spWorkContent = new String(baSpWorkContent, ProtocolContanst.CODE);
					purchWeb.setWorkContentSp(spWorkContent);
					MsgPrint.showMsg("施工项目内容=" + spWorkContent);
					// 读取客户改机原因长度
					pos += spWorkContentLength;
					byte[] baSpModifiedReasonLength = MyUtils.subByte(data, pos, 4);
					int spModifiedReasonLength = (int) TypeConvert
							.bytes2intConverse(baSpModifiedReasonLength);
					// 读取客户改机原因
					pos += 4;
					byte[] baSpModifiedReason = MyUtils.subByte(data, pos, spModifiedReasonLength);
					String spModifiedReason = new String(baSpModifiedReason, ProtocolContanst.CODE);
					purchWeb.setModifiedReason(spModifiedReason);
					MsgPrint.showMsg("客户改机原因=" + spModifiedReason);

					// 读取客户改机要求长度
					pos += spModifiedReasonLength;
					byte[] baSpModifiedSuggestionLength = MyUtils.subByte(data, pos, 4);
					spModifiedSuggestionLength = (int) TypeConvert
							.bytes2intConverse(baSpModifiedSuggestionLength);
					// 读取客户改机要求
					pos += 4;
					// pos is left at the start of the suggestion text. The step past it happens
					// below, where hasSpbuymodel is checked.
					byte[] baSpModifiedSuggestion = MyUtils.subByte(data, pos,
							spModifiedSuggestionLength);
					String spModifiedSuggestion = new String(baSpModifiedSuggestion,
							ProtocolContanst.CODE);
					purchWeb.setModifiedSuggestion(spModifiedSuggestion);
					MsgPrint.showMsg("客户改机要求=" + spModifiedSuggestion);
				}
				PurchaseExtH5Bean purchExt = new PurchaseExtH5Bean();// 初始化预购扩展实体
				// Both branches leave pos on the first byte after the last field read, not 4 bytes
				// before it. For example, an office length byte at 300 holding 10 puts the office
				// at 301–310, and pos becomes 311.
				if (hasSpbuymodel) {
					pos += spModifiedSuggestionLength;
				} else {
					pos += baOfficeLength[0] & 0xFF;
				}
				Log.d("Polling PurchaseExtH5Bean", ">>>>start pos:" + pos);
				// A one-element array lets nextStepParseInt2String move the read position so that
				// this method sees the new value after each call.
				int[] senderPos = new int[1];
				senderPos[0] = pos;
				// 读取租赁开始日期
				String leaseStartDate = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setLeaseStartDate(leaseStartDate);
				MsgPrint.showMsg("租赁开始日期=" + leaseStartDate);
				Log.d("Polling Data", "PurchaseExt[" + i + "]租赁开始日期=" + leaseStartDate);
				// 读取租赁结束日期
				String leaseEndDate = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setLeaseEndDate(leaseEndDate);
				MsgPrint.showMsg("租赁结束日期=" + leaseEndDate);
				Log.d("Polling Data", "PurchaseExt[" + i + "]租赁结束日期=" + leaseEndDate);
				// 读取预购成熟度
				String oppStage = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setOppStage(oppStage);
				MsgPrint.showMsg("预购成熟度=" + oppStage);
				Log.d("Polling Data", "PurchaseExt[" + i + "]预购成熟度=" + oppStage);
				// 读取预购状态
				String oppStatus = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setOppStatus(oppStatus);
				MsgPrint.showMsg("预购状态=" + oppStatus);
				Log.d("Polling Data", "PurchaseExt[" + i + "]预购状态=" + oppStatus);
				// 读取工程所处行业
				String projectIndustry = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setProjectIndustry(projectIndustry);
				MsgPrint.showMsg("工程所处行业=" + projectIndustry);
				Log.d("Polling Data", "PurchaseExt[" + i + "]工程所处行业=" + projectIndustry);
				// 读取以旧换新需求
				String tradeInDivisionInfoExch = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setTradeInDivisionInfo_Exch(tradeInDivisionInfoExch);
				MsgPrint.showMsg("以旧换新需求=" + tradeInDivisionInfoExch);
				Log.d("Polling Data", "PurchaseExt[" + i + "]以旧换新需求=" + tradeInDivisionInfoExch);
				// 读取首付筹备状态
				String firstPayPrepState = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setFirstPayPrepState(firstPayPrepState);
				MsgPrint.showMsg("首付筹备状态=" + firstPayPrepState);
				Log.d("Polling Data", "PurchaseExt[" + i + "]首付筹备状态=" + firstPayPrepState);
				// 读取客户要求价格区分
				String custReqPriceFlg = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setCustReqPriceFlg(custReqPriceFlg);
				MsgPrint.showMsg("客户要求价格区分=" + custReqPriceFlg);
				Log.d("Polling Data", "PurchaseExt[" + i + "]客户要求价格区分=" + custReqPriceFlg);
				// 读取客户要求价格
				String custReqPrice = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setCustReqPrice(custReqPrice);
				MsgPrint.showMsg("客户要求价格=" + custReqPrice);
				Log.d("Polling Data", "PurchaseExt[" + i + "]客户要求价格=" + custReqPrice);
				// 读取交定金
				String deposit = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setDeposit(deposit);
				MsgPrint.showMsg("交定金=" + deposit);
				Log.d("Polling Data", "PurchaseExt[" + i + "]交定金=" + deposit);
				// 读取签合同
				String signContract = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setSignContract(signContract);
				MsgPrint.showMsg("签合同=" + signContract);
				Log.d("Polling Data", "PurchaseExt[" + i + "]签合同=" + signContract);
				// 读取报单进度
				String rptProgress = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setRptProgress(rptProgress);
				MsgPrint.showMsg("报单进度=" + rptProgress);
				Log.d("Polling Data", "PurchaseExt[" + i + "]报单进度=" + rptProgress);
				// 读取次要竞争品牌
				String competitorMakerSub = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setCompetitiorType_RptDesc_c(competitorMakerSub);
				MsgPrint.showMsg("次要竞争品牌=" + competitorMakerSub);
				Log.d("Polling Data", "PurchaseExt[" + i + "]次要竞争品牌=" + competitorMakerSub);
				// 读取备注
				String OppMemo = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setOppMemo(OppMemo);
				MsgPrint.showMsg("备注=" + OppMemo);
				Log.d("Polling Data", "PurchaseExt[" + i + "]备注=" + OppMemo);
				// 读取工程量
				String projectQuantities = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setProjectQuantities(projectQuantities);
				MsgPrint.showMsg("工程量=" + projectQuantities);
				Log.d("Polling Data", "PurchaseExt[" + i + "]工程量=" + projectQuantities);
				// 读取方案进展
				String progProgress = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setProgProgress(progProgress);
				MsgPrint.showMsg("方案进展=" + progProgress);
				Log.d("Polling Data", "PurchaseExt[" + i + "]方案进展=" + progProgress);
				// 读取三方技术交流会
				String tripartiteTechExchMeeting = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setTripartiteTechExchMeeting(tripartiteTechExchMeeting);
				MsgPrint.showMsg("三方技术交流会=" + tripartiteTechExchMeeting);
				Log.d("Polling Data", "PurchaseExt[" + i + "]三方技术交流会=" + tripartiteTechExchMeeting);
				// 读取失销机种上报描述
				String competitiorTypeRptDesc = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setCompetitiorType_RptDesc_c(competitiorTypeRptDesc);
				MsgPrint.showMsg("失销机种上报描述=" + competitiorTypeRptDesc);
				Log.d("Polling Data", "PurchaseExt[" + i + "]失销机种上报描述=" + competitiorTypeRptDesc);
				// 读取预购时客户类别
				String oppDeliveryDivision = MyUtils.nextStepParseInt2String(data, senderPos);
				purchExt.setOppDeliveryDivision__c(oppDeliveryDivision);
				MsgPrint.showMsg("预购时客户类别=" + oppDeliveryDivision);
				Log.d("Polling Data", "PurchaseExt[" + i + "]预购时客户类别=" + oppDeliveryDivision);
				// The extension bean receives the purchase ID as text, which ties it to its
				// purchase.
				purchExt.setCreateId(String.valueOf(purchWeb.getCreateId()));
				purchWeb.setPurchaseExt(purchExt);
				// pos is taken back from senderPos[0]. The lost-sale fields are read from there,
				// so the calls above must leave it just past the last extension field.
				pos = senderPos[0];
				Log.e("Polling PurchaseExtH5Bean", ">>>>end pos:" + pos);
				// The lost-sale block follows only when the probability byte equals 8. For any
				// other value the record ends after the extension fields, and pos only needs the
				// 4-byte rewind.
				if (8 == probability) {// 顾客失销的场合
					// 读取失销确定日期长度
					byte[] baLostDateLength = MyUtils.subByte(data, pos, 1);
					// 读取失销确定日期
					pos += 1;
					// The lost date is parsed with the date-only pattern "yyyy-MM-dd", unlike the
					// date-time fields above.
					byte[] baLostDate = MyUtils.subByte(data, pos, baLostDateLength[0] & 0xFF);
					String lostDate = new String(baLostDate, ProtocolContanst.CODE);
					purchWeb.setLostDate(MyUtils.dateFormat("yyyy-MM-dd", lostDate));
					MsgPrint.showMsg("失销确定日期=" + lostDate);
					Log.d("Polling Data", "Purchase[" + i + "]失销确定日期=" + lostDate);
					// 读取失销品牌
					pos += baLostDateLength[0] & 0xFF;
					byte[] baLostBrand = MyUtils.subByte(data, pos, 1);
					short lostBrand = (short) baLostBrand[0];
					purchWeb.setLostBrand(lostBrand);
					MsgPrint.showMsg("失销品牌=" + baLostBrand[0]);
					// 读取失销品牌机种长度
					pos += 1;
					// The lost model text has a 2-byte length prefix.
					byte[] baLostModelLength = MyUtils.subByte(data, pos, 2);
					short lostModelLength = TypeConvert.bytes2ShortConverse(baLostModelLength);
					MsgPrint.showMsg("失销品牌机种长度=" + lostModelLength);
					// 读取失销品牌机种
					pos += 2;
					byte[] baLostModel = MyUtils.subByte(data, pos, lostModelLength);
					String lostModel = new String(baLostModel, ProtocolContanst.CODE);
					purchWeb.setLostModel(lostModel);
					MsgPrint.showMsg("失销品牌机种=" + lostModel);
					// 读取失销机种吨级分类
					pos += lostModelLength;
					byte[] baLostTonType = MyUtils.subByte(data, pos, 1);
					short lostTonType = (short) baLostTonType[0];
					purchWeb.setLostTonType(lostTonType);
					MsgPrint.showMsg("失销机种吨级分类=" + baLostTonType[0]);
					// 读取失销原因
					pos += 1;
					byte[] baLostCause = MyUtils.subByte(data, pos, 1);
					short lostCause = (short) baLostCause[0];
					purchWeb.setLostCause(lostCause);
					MsgPrint.showMsg("失销原因=" + baLostCause[0]);
					// 读取失销原因描述长度
					pos += 1;
					// The lost-cause description has a 4-byte length prefix; a fixed 4-byte price
					// follows it.
					byte[] baLostCauseDescribeLength = MyUtils.subByte(data, pos, 4);
					int lostCauseDescribeLength = (int) TypeConvert
							.bytes2intConverse(baLostCauseDescribeLength);
					MsgPrint.showMsg("失销原因描述长度=" + lostCauseDescribeLength);
					// 读取失销原因描述
					pos += 4;
					byte[] baLostCauseDescribe = MyUtils.subByte(data, pos, lostCauseDescribeLength);
					String lostCauseDescribe = new String(baLostCauseDescribe,
							ProtocolContanst.CODE);
					purchWeb.setLostCauseDescribe(lostCauseDescribe);
					MsgPrint.showMsg("失销原因描述=" + lostCauseDescribe);
					// 读取整机价格
					pos += lostCauseDescribeLength;
					byte[] baLostModelPrice = MyUtils.subByte(data, pos, 4);
					int lostModelPrice = (int) TypeConvert.bytes2intConverse(baLostModelPrice);
					purchWeb.setLostModelPrice(lostModelPrice);
					MsgPrint.showMsg("失销整机价格=" + lostModelPrice);
					// 读取失销的付款条件
					pos += 4;
					// Lost payment terms take one byte here, while the payment terms in the fixed
					// part took two.
					byte[] baLostPayment = MyUtils.subByte(data, pos, 1);
					short lostPayment = (short) baLostPayment[0];
					purchWeb.setLostPayment(lostPayment);
					MsgPrint.showMsg("失销的付款条件=" + baLostPayment[0]);
					// 读取失销的付款次数
					pos += 1;
					// The number of payments is 2 bytes, and a 4-byte first payment follows it.
					byte[] baNumberOfPayments = MyUtils.subByte(data, pos, 2);
					short numberOfPayments = TypeConvert.bytes2ShortConverse(baNumberOfPayments);
					purchWeb.setNumberOfPayments(numberOfPayments);
					MsgPrint.showMsg("失销的付款次数=" + numberOfPayments);
					// 读取失销的头金
					pos += 2;
					byte[] baFirstGold = MyUtils.subByte(data, pos, 4);
					int firstGold = (int) TypeConvert.bytes2intConverse(baFirstGold);
					purchWeb.setFirstGold(firstGold);
					MsgPrint.showMsg("失销的头金=" + firstGold);
					// 读取失销机器分类
					pos += 4;
					// Worked step for the rewind below: with this byte at 500 the next record
					// starts at 501. pos − 3 gives 497, and the next record's pos += 4 lands on
					// 501. Without the lost block, pos at 480 becomes 476 and returns to 480.
					byte[] baLostMachineType = MyUtils.subByte(data, pos, 1);
					short lostMachineType = (short) baLostMachineType[0];
					purchWeb.setLostMachineType(lostMachineType);
					MsgPrint.showMsg("失销机器分类=" + baLostMachineType[0]);
					// 跳过最后1个字节，并为下一段读取预先回退4个字节
					pos -= 3;
				} else {
					// 为下一段读取预先回退4个字节
					pos = pos - 4;
				}
				// 将预购存入列表
				purchList.add(purchWeb);
			}
			// 读取拜访
			pos += 4;
			// After the last purchase record pos sits 4 bytes before the visit count. With no
			// purchases it still points at the purchase count, so the step lands right after it.
			byte[] baVisitSize = MyUtils.subByte(data, pos, 4);// 拜访条数
			int visitCount = (int) TypeConvert.bytes2intConverse(baVisitSize);
			// The visit list is created only for a positive count, matching the only case in which
			// the loop runs.
			if (visitCount > 0) {
				// 初始化拜访列表
				visitList = new LinkedList<TVisitWeb>();
			}
			// Each visit has an ID, a one-byte-prefixed name, a fixed 4-byte ID, two
			// 4-byte-prefixed texts and two one-byte-prefixed date texts, in that order.
			for (int i = 0; i < visitCount; i++) {// 循环读取拜访
				MsgPrint.showMsg("=====" + "第" + (i + 1) + "条拜访=====");
				// 初始化拜访
				TVisitWeb visit = new TVisitWeb();

				// 读取拜访ID
				pos += 4;
				// The first visit ID is read at the byte right after the visit count.
				byte[] baVisitID = MyUtils.subByte(data, pos, 4);
				int visitId = (int) TypeConvert.bytes2intConverse(baVisitID);
				visit.setCreateId(visitId);
				MsgPrint.showMsg("拜访ID:" + visitId);
				Log.d("Polling Data", "Visit[" + i + "]拜访ID:" + visitId);

				// 读取姓名长度
				pos += 4;
				byte[] baNameLength = MyUtils.subByte(data, pos, 1);

				// 读取姓名
				pos += 1;
				byte[] baName = MyUtils.subByte(data, pos, baNameLength[0] & 0xFF);
				String name = new String(baName, ProtocolContanst.CODE);
				visit.setSaleName(name);
				MsgPrint.showMsg("姓名=" + name);

				// 读取预购ID（购买私有ID）
				pos += baNameLength[0] & 0xFF;
				// This ID is a fixed 4 bytes with no length prefix, so pos moves by exactly 4
				// after it.
				byte[] baPurchID = MyUtils.subByte(data, pos, 4);
				int purchID = (int) TypeConvert.bytes2intConverse(baPurchID);
				visit.setPurchId(purchID);
				MsgPrint.showMsg("预购ID:" + purchID);

				// 拜访备注长度
				pos += 4;
				// Both the comments and the superior's opinion use 4-byte length prefixes.
				byte[] baCommentsLength = MyUtils.subByte(data, pos, 4);
				int commentsLength = (int) TypeConvert.bytes2intConverse(baCommentsLength);
				MsgPrint.showMsg("拜访备注长度:" + commentsLength);

				// 拜访备注
				pos += 4;
				byte[] baComments = MyUtils.subByte(data, pos, commentsLength);
				String comments = new String(baComments, ProtocolContanst.CODE);
				// An empty text leaves the setter uncalled, so the entity keeps whatever value it
				// started with.
				if (comments != null && !"".equals(comments)) {
					visit.setCommentsC(comments);
				}
				MsgPrint.showMsg("拜访备注:" + comments);

				// 上司意见 长度
				pos += commentsLength;
				// The opinion length comes right after the comment bytes, so pos must first move
				// by the full comment length.
				byte[] baOpinionFromSuperiorLength = MyUtils.subByte(data, pos, 4);
				int opinionFromSuperiorLength = (int) TypeConvert.bytes2intConverse(baOpinionFromSuperiorLength);
				MsgPrint.showMsg("上司意见长度:" + opinionFromSuperiorLength);

				// 上司意见
				pos += 4;
				byte[] baOpinionFromSuperior = MyUtils.subByte(data, pos, opinionFromSuperiorLength);
				String opinionFromSuperior = new String(baOpinionFromSuperior, ProtocolContanst.CODE);
				if (opinionFromSuperior != null && !"".equals(opinionFromSuperior)) {
					visit.setOpinionFromSuperiorC(opinionFromSuperior);
				}
				MsgPrint.showMsg("上司意见:" + opinionFromSuperior);

				// 保存时间长度
				pos += opinionFromSuperiorLength;
				// The save time and feedback date each use a one-byte length prefix.
				byte[] baSaveTimelength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("保存时间长度:" + baSaveTimelength[0]);

				// 保存时间
				pos += 1;
				byte[] baSaveTime = MyUtils.subByte(data, pos, baSaveTimelength[0] & 0xFF);
				String saveTime = new String(baSaveTime, ProtocolContanst.CODE);
				// Only non-empty text is parsed, so a zero-length date leaves the entity's save
				// time unset instead of calling dateFormat.
				if (saveTime != null && !"".equals(saveTime)) {
					Date date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", saveTime);
					visit.setSaveTime(date);
				}
				MsgPrint.showMsg("保存时间:" + saveTime);

				// 上级回复时间长度
				pos += baSaveTimelength[0] & 0xFF;
				// The feedback date is the last field of a visit; its length also drives the
				// 4-byte rewind at the end of the loop.
				byte[] baFeedBackDateLength = MyUtils.subByte(data, pos, 1);
				MsgPrint.showMsg("上级回复时间长度:" + baFeedBackDateLength[0]);

				// 上级回复时间
				pos += 1;
				byte[] baFeedBackDate = MyUtils.subByte(data, pos, baFeedBackDateLength[0] & 0xFF);
				String feedBackDate = new String(baFeedBackDate, ProtocolContanst.CODE);
				// As with the save time, an empty feedback date is skipped rather than parsed.
				if (feedBackDate != null && !"".equals(feedBackDate)) {
					Date date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", feedBackDate);
					visit.setFeedBackDate(date);
				}
				MsgPrint.showMsg("上级回复时间:" + feedBackDate);
				// 将拜访存入列表
				visitList.add(visit);
				// 为下一条读取预先回退4个字节
				pos += ((baFeedBackDateLength[0] & 0xFF) - 4);
			}
		} catch (Exception e) {
			// Any read past the end or bad text ends decoding here, and nothing is returned.
			e.printStackTrace();
			return null;
		}

		// A list stays null when its count is 0 or below.
		ministerPollingData.setBulletinList(bulletinList);
		ministerPollingData.setPurchList(purchList);
		ministerPollingData.setVisitList(visitList);

		// The result is non-null even when all three counts are zero; only the exception path
		// returns null.
		return ministerPollingData;
	}

}
