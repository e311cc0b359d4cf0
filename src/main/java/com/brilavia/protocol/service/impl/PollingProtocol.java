/*
 * Sends the sales polling request to the server and decodes the binary reply into a
 * SalesPollingData. The result holds pre-purchase records, visits, work bulletins, related persons
 * and owned machines, plus evaluation sheets when ActivityContainerApp.isReplaceVersion is set.
 * execute builds a fixed request with MyUtils.getRequestData, posts it through HttpUtil.sendPost
 * and hands the raw bytes to decode. decode walks the parameter bytes of the decoded ClientMsg
 * with one int cursor. getOwnMcInfoExtend and getEvaluateInfo continue that walk for the extended
 * blocks: each takes the cursor, reads forward and returns the new cursor, so they must run in the
 * order their sections appear in the reply. Any exception during decoding yields null rather than
 * a partly filled result.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.PollingVisitData;
import com.brilavia.protocol.model.SalesPollingData;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.model.TWorkBulletinWeb;
import com.brilavia.protocol.service.IPollingProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 销售轮询协议
 */
public class PollingProtocol implements IPollingProtocol {

	/**
	 * Builds a request whose body is the three characters "000" encoded in ProtocolContanst.CODE.
	 * MyUtils.getRequestData packs that body together with the user tag and the code 1017. The
	 * request is posted to ProtocolContanst.URL followed by the user tag and "&isEncrypt=0".
	 * Exceptions from encoding, packing or sending reach the caller. Decoding problems do not:
	 * decode reports them by returning null.
	 */
	@Override
	public SalesPollingData execute() throws Exception {
		// The same user tag is used twice, once in the URL and once inside the request packet
		// built by getRequestData.
		String userTag = ProtocolContanst.USER_TAG;
		// 构造URL
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		// 构造请求包体
		byte[] msgBody = "000".getBytes(ProtocolContanst.CODE);
		// 构造请求报文数据
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 1017, msgBody);
		// Post提交数据
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		// decode catches its own exceptions, so a null return here covers three cases: no reply
		// bytes, a reply ExplainUtil.clientDecode could not unwrap, or a reply whose fields could
		// not be parsed.
		SalesPollingData salesPollingData = decode(resultB);
		return salesPollingData;
	}

	/**
	 * Builds and sends the same request as execute, with the same URL, body and code 1017, and
	 * decodes the reply the same way. The same null-return rules apply.
	 */
	public SalesPollingData executeV2(String timeStamp) throws Exception {
		String userTag = ProtocolContanst.USER_TAG;
		// 构造URL
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		// 构造请求包体
		byte[] msgBody = "000".getBytes(ProtocolContanst.CODE);
		// 构造请求报文数据
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 1017, msgBody);
		// Post提交数据
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		// The result comes from the shared decode, so both entry points produce identical
		// SalesPollingData layouts for identical replies.
		SalesPollingData salesPollingData = decode(resultB);
		return salesPollingData;
	}

	/**
	 * 解析后台返回的内容
	 * 
	 * @param resultB
	 * @return
	 */
	private SalesPollingData decode(byte[] resultB) {
		// Stays null when the reply is null, when clientDecode returns null, or when any exception
		// is thrown while parsing. A decoded message whose parameter has fewer than two bytes
		// yields an empty SalesPollingData with no counts or lists set.
		SalesPollingData salesPollingData = null;
		if (resultB != null) {
			try {
				// Only the bytes returned by getParam on the decoded message are parsed below.
				// Anything else clientDecode extracts from the envelope is ignored by this method.
				ClientMsg clientMsg = ExplainUtil.clientDecode(resultB);
				if (clientMsg != null) {
					salesPollingData = new SalesPollingData();
					// pos is kept two bytes behind the next unread byte at every record and
					// section boundary. A 2-byte count is read at pos without advancing, each
					// record starts with pos += 2, and the last field of each record advances by
					// its width minus 2. For example, the pre-purchase count is read from bytes 0
					// and 1, and the first loop pass moves pos to 2, where the first record
					// begins. Every hard-coded adjustment below (-2, -1, +17, +2) keeps this lag,
					// so changing a field width means changing its matching adjustment.
					int pos = 0;
					byte[] content = clientMsg.getParam();
					// Two bytes are needed for the very first count, so a shorter parameter stops
					// here. In that case the object built above comes back with no counts or lists
					// set.
					if (content.length > 1) {
						// ================预购信息记录总数(2)=================
						byte[] purchCountB = MyUtils.subByte(content, pos, 2);
						// The count is read at offset 0 without moving pos. The first pass of the
						// loop, or the visit section's pos += 2 when the count is zero, is what
						// steps past it.
						short purchCount = TypeConvert.bytes2ShortConverse(purchCountB);
						salesPollingData.setPurchCount(purchCount);
						MsgPrint.showMsg("预购信息记录总数=" + purchCount);
						// This count also goes to the Android log under the tag Pooling-decode,
						// while most fields below are printed only through MsgPrint.
						Log.i("Pooling-decode","预购信息记录总数=" + purchCount);
						// The list is created only when the count is positive. With a zero or
						// negative count the loop does not run, and setPurchList is skipped after
						// the bulletin loop, leaving that field at whatever SalesPollingData holds
						// by default.
						List<TPurchaseinadvanceWeb> purchList = null;
						if (purchCount > 0) {
							purchList = new LinkedList<TPurchaseinadvanceWeb>();
						}

						// One Date variable is reused for every parsed date in the pre-purchase
						// and bulletin loops. Each use assigns it immediately before handing it to
						// a setter, so no value leaks from one field to the next.
						Date date;
						// Records follow each other with no separator or per-record header. Each
						// pass consumes exactly one record and leaves pos two bytes short of the
						// next record or section.
						for (int i = 0; i < purchCount; i++) {
							TPurchaseinadvanceWeb purch = new TPurchaseinadvanceWeb();
							MsgPrint.showMsg("\n第" + (i + 1) + "条预购信息");

							// Closes the two-byte lag, from the count on the first pass or from
							// the previous record afterwards, so the first field of this record is
							// read at its true offset.
							pos += 2;

							// 预购ID长度(1)
							int purchaseInAdvanceIdLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							// One-byte lengths are masked with 0xff, so they range from 0 to 255.
							// A length byte of 0xC8 gives 200 here, where the signed byte value
							// would be -56.
							MsgPrint.showMsg("预购ID长度=" + purchaseInAdvanceIdLength);
							pos += 1;

							// 预购ID(x)
							byte[] purchaseInAdvanceIdB = MyUtils.subByte(content, pos, purchaseInAdvanceIdLength);
							// Every text field in the reply is decoded with the charset named by
							// ProtocolContanst.CODE, the same one execute uses to encode the
							// request body.
							String purchaseInAdvanceId = new String(purchaseInAdvanceIdB, ProtocolContanst.CODE);
							purch.setPurchaseInAdvanceId(purchaseInAdvanceId);
							MsgPrint.showMsg("预购ID=" + purchaseInAdvanceId);
							// Variable-length strings are a length prefix followed by that many
							// bytes. pos moves by the prefix value, not by the decoded string's
							// character count, which differs whenever the charset uses more than
							// one byte per character.
							pos += purchaseInAdvanceIdLength;

							// 新建预购ID(4)
							int createId = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// Fixed 4-byte integers are converted by TypeConvert.bytes2intConverse
							// and cast to int. Whatever byte order that helper reads is the order
							// the server must write.
							purch.setCreateId(createId);
							MsgPrint.showMsg("新建预购ID=" + createId);
							pos += 4;

							// 导入状态(1)
							short importFlag = (short) MyUtils.subByte(content, pos, 1)[0];
							// One-byte flags are cast to short without masking, so a byte above
							// 127 becomes a negative short. Among these flags only the competitor
							// code further down is masked back to 0 to 255.
							purch.setImportFlag(importFlag);
							MsgPrint.showMsg("导入状态=" + importFlag);
							pos += 1;

							// 导出状态(1)
							short exportFlag = (short) MyUtils.subByte(content, pos, 1)[0];
							purch.setExportFlag(exportFlag);
							MsgPrint.showMsg("导出状态=" + exportFlag);
							pos += 1;

							// 创建日期(19) yyyy-MM-dd HH:mm:ss
							byte[] createDateB = MyUtils.subByte(content, pos, 19);
							String createDate = new String(createDateB, ProtocolContanst.CODE);
							// The creation date occupies a fixed 19 bytes, the exact length of the
							// pattern yyyy-MM-dd HH:mm:ss (4+1+2+1+2+1+2+1+2+1+2). It is parsed
							// without an emptiness check, unlike the modify, feedback and
							// lost-sale dates.
							date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", createDate);
							purch.setCreateDate(date);
							MsgPrint.showMsg("创建日期=" + createDate);
							// Because the width is fixed, pos moves by 19 regardless of what the
							// bytes contain.
							pos += 19;

							// 创建者长度(1)
							int createOwnerLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("创建者长度=" + createOwnerLength);
							pos += 1;

							// 创建者(x)
							byte[] createOwnerB = MyUtils.subByte(content, pos, createOwnerLength);
							String createOwner = new String(createOwnerB, ProtocolContanst.CODE);
							purch.setCreateOwner(createOwner);
							MsgPrint.showMsg("创建者=" + createOwner);
							pos += createOwnerLength;

							// 修改日期长度(1)
							int modifyDateLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("修改日期长度=" + modifyDateLength);
							pos += 1;

							// 修改日期(x)
							byte[] modifyDateB = MyUtils.subByte(content, pos, modifyDateLength);
							String modifyDate = new String(modifyDateB, ProtocolContanst.CODE);
							// A modify date sent with length 0 decodes to an empty string. In that
							// case dateFormat is not called and setModifyDate is never invoked, so
							// the record keeps no modify date.
							if (null != modifyDate && !"".equals(modifyDate)) {
								date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyDate);
								purch.setModifyDate(date);
							}
							MsgPrint.showMsg("修改日期=" + modifyDate);
							pos += modifyDateLength;

							// 修改者长度(1)
							int modifyOwnerLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("修改者长度=" + modifyOwnerLength);
							pos += 1;

							// 修改者(x)
							byte[] modifyOwnerB = MyUtils.subByte(content, pos, modifyOwnerLength);
							String modifyOwner = new String(modifyOwnerB, ProtocolContanst.CODE);
							// The modifier name follows the same rule: it is stored only when at
							// least one byte was sent.
							if (null != modifyOwner && !"".equals(modifyOwner)) {
								purch.setModifyOwner(modifyOwner);
							}
							MsgPrint.showMsg("修改者=" + modifyOwner);
							pos += modifyOwnerLength;

							// 删除标记(1)
							short delFlag = (short) MyUtils.subByte(content, pos, 1)[0];
							purch.setDelFlag(delFlag);
							MsgPrint.showMsg("删除标记=" + delFlag);
							pos += 1;

							// 营业人员长度(1)
							int staffMemberLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("营业人员长度=" + staffMemberLength);
							pos += 1;

							// 营业人员(x)
							byte[] staffMemberB = MyUtils.subByte(content, pos, staffMemberLength);
							String staffMember = new String(staffMemberB, ProtocolContanst.CODE);
							purch.setStaffMemberC(staffMember);
							MsgPrint.showMsg("营业人员=" + staffMember);
							pos += staffMemberLength;

							// 营业人员姓名长度(1)
							int staffNameLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("营业人员姓名长度=" + staffNameLength);
							pos += 1;

							// 营业人员姓名(x)
							byte[] staffNameB = MyUtils.subByte(content, pos, staffNameLength);
							String staffName = new String(staffNameB, ProtocolContanst.CODE);
							purch.setSalesName(staffName);
							MsgPrint.showMsg("营业人员姓名=" + staffName);
							pos += staffNameLength;

							// 客户ID长度(1)
							int customerIdBLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("客户ID长度=" + customerIdBLength);
							pos += 1;

							// 客户ID(x)
							byte[] customerIdB = MyUtils.subByte(content, pos, customerIdBLength);
							String customerIdStr = new String(customerIdB, ProtocolContanst.CODE);
							purch.setCustomerId(customerIdStr);
							MsgPrint.showMsg("客户ID=" + customerIdStr);
							pos += customerIdBLength;

							// 客户名称长度(1)
							int accountNameLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("客户名称长度=" + accountNameLength);
							pos += 1;

							// 客户名称(x)
							byte[] accountNameB = MyUtils.subByte(content, pos, accountNameLength);
							String accountName = new String(accountNameB, ProtocolContanst.CODE);
							purch.setAccountName(accountName);
							MsgPrint.showMsg("客户名称=" + accountName);
							pos += accountNameLength;

							// 手机号码长度(1)
							byte[] mobilePhoneLengthB = MyUtils.subByte(content, pos, 1);
							// The length byte is printed as a signed value, but both the read and
							// the advance mask it with 0xff, so phone lengths from 128 to 255 are
							// still handled as positive.
							MsgPrint.showMsg("手机号码长度=" + mobilePhoneLengthB[0]);
							pos += 1;

							// 手机号码
							byte[] mobilePhoneB = MyUtils.subByte(content, pos, mobilePhoneLengthB[0] & 0xff);
							String mobilePhone = new String(mobilePhoneB, ProtocolContanst.CODE);
							purch.setMobilePhoneC(mobilePhone);
							MsgPrint.showMsg("手机号码=" + mobilePhone);
							pos += mobilePhoneLengthB[0] & 0xff;

							// 要求交货期长度(1)
							int dateOfDeliveryLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("要求交货期长度=" + dateOfDeliveryLength);
							pos += 1;

							// 要求交货期(x)
							byte[] dateOfDeliveryB = MyUtils.subByte(content, pos, dateOfDeliveryLength);
							String dateOfDelivery = new String(dateOfDeliveryB, ProtocolContanst.CODE);
							purch.setDateOfDeliveryC(dateOfDelivery);
							MsgPrint.showMsg("要求交货期=" + dateOfDelivery);
							pos += dateOfDeliveryLength;

							// 预购机种长度(1)
							int productBLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("预购机种长度=" + productBLength);
							pos += 1;

							// 预购机种(x)
							byte[] productB = MyUtils.subByte(content, pos, productBLength);
							String product = new String(productB, ProtocolContanst.CODE);
							purch.setProductC(product);
							MsgPrint.showMsg("预购机种=" + product);
							pos += productBLength;

							// 价格(4)
							int price = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The price is a 4-byte integer stored as received, with no decimal
							// part. The printed label marks it as being in yuan.
							purch.setPriceC(price);
							MsgPrint.showMsg("价格(元)=" + price);
							pos += 4;

							// 顾客状况(1)
							short customerStatus = (short) MyUtils.subByte(content, pos, 1)[0];
							purch.setCustomerStatusC(customerStatus);
							MsgPrint.showMsg("顾客状况=" + customerStatus);
							pos += 1;

							// 有无以旧换新(1)
							short oldForNewService = (short) MyUtils.subByte(content, pos, 1)[0];
							purch.setOldForNewServiceC(oldForNewService);
							MsgPrint.showMsg("有无以旧换新=" + oldForNewService);
							pos += 1;

							// 关心事项(1)
							short concern = (short) MyUtils.subByte(content, pos, 1)[0];
							purch.setConcernC(concern);
							MsgPrint.showMsg("关心事项=" + concern);
							pos += 1;

							// 主要竞争对手(1)
							short competitor = (short) MyUtils.subByte(content, pos, 1)[0];
							// Unlike the other one-byte flags, the competitor code is masked back
							// to the 0 to 255 range. A byte of 0x96 is therefore stored as 150
							// instead of -106.
							competitor = (short) (competitor & 0xff);
							purch.setCompetitorC(competitor);
							MsgPrint.showMsg("主要竞争对手=" + competitor);
							pos += 1;

							// 注释长度(4)
							int commentsLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The comment uses a 4-byte length instead of a single byte, so it is
							// not limited to 255 bytes the way the short text fields above are.
							MsgPrint.showMsg("注释长度=" + commentsLength);
							pos += 4;

							// 注释(x)
							byte[] commentsB = MyUtils.subByte(content, pos, commentsLength);
							String comments = new String(commentsB, ProtocolContanst.CODE);
							purch.setCommentsC(comments);
							MsgPrint.showMsg("注释=" + comments);
							pos += commentsLength;
							
							//=====================================================
							// 上级回复长度(2)
							int evaluationCommentLength = TypeConvert.bytes2ShortConverse(MyUtils
									.subByte(content, pos, 2));
							// The supervisor reply and the office name carry 2-byte length
							// prefixes read through bytes2ShortConverse. Their lengths therefore
							// go up to 32767 bytes.
							MsgPrint.showMsg("上级回复长度=" + evaluationCommentLength);
							pos += 2;

							// 上级回复(x)
							byte[] evaluationCommentB = MyUtils.subByte(content, pos, evaluationCommentLength);
							String evaluationComment = new String(evaluationCommentB, ProtocolContanst.CODE);
							// An empty supervisor reply leaves the field unset instead of storing
							// an empty string.
							if (null != evaluationComment && !"".equals(evaluationComment)) {
								purch.setEvaluationCommentC(evaluationComment);
								
							}
							MsgPrint.showMsg("上级回复=" + evaluationComment);
							pos += evaluationCommentLength;

							//=====================================================
							// 分公司长度(2)

							byte[] officeLengthB = MyUtils.subByte(content, pos, 2);
							// The office length is converted from both bytes, and that value
							// decides how many bytes are read for the office name.
							int officeLength = TypeConvert.bytes2ShortConverse(officeLengthB);
							MsgPrint.showMsg("分公司长度=" + officeLength);
							pos += 2;

							// 分公司(x)
							byte[] officeB = MyUtils.subByte(content, pos, officeLength);
							String office = new String(officeB, ProtocolContanst.CODE);
							if (null != office && !"".equals(office)) {
								purch.setOffice(office);
								
							}
							MsgPrint.showMsg("上级回复=" + office);
							pos += officeLengthB[0];

							// 回复时间长度(1)
							int feedbackDateLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("回复时间长度=" + feedbackDateLength);
							pos += 1;

							// 回复时间(x)
							byte[] feedbackDateB = MyUtils.subByte(content, pos, feedbackDateLength);
							String feedbackDate = new String(feedbackDateB, ProtocolContanst.CODE);
							// The feedback date is parsed only when at least one byte was sent,
							// the same rule used for the modify date.
							if (null != feedbackDate && !"".equals(feedbackDate)) {
								date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", feedbackDate);
								purch.setFeedbackDateC(date);
							}
							MsgPrint.showMsg("回复时间=" + feedbackDate);
							pos += feedbackDateLength;
							
							// 发送标记(1)
							short sendFlag = (short) MyUtils.subByte(content, pos, 1)[0];
							// The send flag is a raw signed byte like the other one-byte flags.
							purch.setSendFlag(sendFlag);
							MsgPrint.showMsg("发送标记=" + sendFlag);
							pos += 1;

							// 支付条件(2)
							short paymentTerms = (short) TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
							// Payment terms and payment count are 2-byte values read through
							// bytes2ShortConverse and kept as shorts, so their range is -32768 to
							// 32767.
							purch.setPaymentTerms(paymentTerms);
							MsgPrint.showMsg("支付条件=" + paymentTerms);
							pos += 2;

							// 支付次数(2)
							short paymentNumber = (short) TypeConvert
									.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
							purch.setPaymentNumber(paymentNumber);
							MsgPrint.showMsg("支付次数=" + paymentNumber);
							pos += 2;

							// 购买可能性(1)
							short probability = (short) MyUtils.subByte(content, pos, 1)[0];
							// The probability byte is stored here, and its value also decides
							// below whether the lost-sale block follows this record.
							purch.setProbabilityC(probability);
							MsgPrint.showMsg("购买可能性=" + probability);
							pos += 1;

							// 以旧换新备注长度(4)
							int oldForNewRemarkLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
									pos, 4));
							// Both remarks that follow use 4-byte length prefixes.
							MsgPrint.showMsg("以旧换新备注长度=" + oldForNewRemarkLength);
							pos += 4;

							// 以旧换新备注(x)
							byte[] oldForNewRemarkB = MyUtils.subByte(content, pos, oldForNewRemarkLength);
							String oldForNewRemark = new String(oldForNewRemarkB, ProtocolContanst.CODE);
							if (null != oldForNewRemark && !"".equals(oldForNewRemark)) {
								purch.setOldForNewRemark(oldForNewRemark);
							}
							MsgPrint.showMsg("以旧换新备注=" + oldForNewRemark);
							pos += oldForNewRemarkLength;

							// 竞争对手备注长度(4)
							int competitorRemarkLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
									pos, 4));
							MsgPrint.showMsg("竟争对手备注长度=" + competitorRemarkLength);
							pos += 4;

							// 竞争对手备注(x)
							byte[] competitorRemarkB = MyUtils.subByte(content, pos, competitorRemarkLength);
							String competitorRemark = new String(competitorRemarkB, ProtocolContanst.CODE);
							if (null != competitorRemark && !"".equals(competitorRemark)) {
								purch.setCompetitorRemark(competitorRemark);
							}
							// pos is deliberately left at the start of the competitor remark. How
							// it moves past the remark depends on the product type and probability
							// below: each of those branches adds competitorRemarkLength itself
							// before reading further.
							MsgPrint.showMsg("竟争对手备注=" + competitorRemark);
							
							// 特殊式样信息解析
							int spbuymodelLength;
							byte[] spbuymodelB;
							String spbuymodel;
							int spWorkPlaceLength;
							byte[] spWorkPlaceB;
							String spWorkPlace;
							int spWorkContentLength;
							byte[] spWorkContentB;
							String spWorkContent;
							int spModifiedReasonLength;
							byte[] spModifiedReasonB;
							String spModifiedReason;
							// Initialised to 0 because the lost-sale and tail steps read it inside
							// hasSpbuymodel branches, and Java requires definite assignment before
							// any read. It holds a real length only after the special-spec block
							// has been parsed.
							int spModifiedSuggestionLength = 0;
							byte[] spModifiedSuggestionB;
							String spModifiedSuggestion;
							// Records whether the special-spec block was consumed. That decides
							// which field's length the closing steps of this record add to pos.
							boolean hasSpbuymodel = false;
							if (!TextUtils.isEmpty(product)) {
								// Only a product string equal to 特殊式样 after trimming carries the
								// extra block. An empty or null product is already excluded by
								// TextUtils.isEmpty before trim is called.
								if (product.trim().equals("特殊式样")) {
									// 特殊式样
									hasSpbuymodel = true;
									// Steps over the competitor remark read above, then reads five
									// strings, each with a 4-byte length prefix, into the
									// special-spec fields of the record.
									pos += competitorRemarkLength;
									spbuymodelLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
											pos, 4));
									pos += 4;
									spbuymodelB = MyUtils.subByte(content, pos, spbuymodelLength);
									spbuymodel = new String(spbuymodelB, ProtocolContanst.CODE);
									purch.setMachineTypeSp(spbuymodel);
									MsgPrint.showMsg("特殊式样机种=" + spbuymodel);
	
									// Each special-spec string is read at pos and skipped only at
									// the start of the next step, which moves past the string and
									// then past the following 4-byte prefix.
									pos += spbuymodelLength;
									spWorkPlaceLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
											pos, 4));
									pos += 4;
									spWorkPlaceB = MyUtils.subByte(content, pos, spWorkPlaceLength);
									spWorkPlace = new String(spWorkPlaceB, ProtocolContanst.CODE);
									purch.setWorkPlaceSp(spWorkPlace);
									MsgPrint.showMsg("施工地点=" + spWorkPlace);
	
									pos += spWorkPlaceLength;
									spWorkContentLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
											pos, 4));
									pos += 4;
									spWorkContentB = MyUtils.subByte(content, pos, spWorkContentLength);
									spWorkContent = new String(spWorkContentB, ProtocolContanst.CODE);
									purch.setWorkContentSp(spWorkContent);
									MsgPrint.showMsg("施工项目内容=" + spWorkContent);
	
									pos += spWorkContentLength;
									spModifiedReasonLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
											pos, 4));
									pos += 4;
									spModifiedReasonB = MyUtils.subByte(content, pos, spModifiedReasonLength);
									spModifiedReason = new String(spModifiedReasonB, ProtocolContanst.CODE); 
									purch.setModifiedReason(spModifiedReason);
									MsgPrint.showMsg("客户改机原因=" + spModifiedReason);
	
									pos += spModifiedReasonLength;
									// The modification suggestion is the last field of this block.
									// Like the competitor remark it is read without advancing, and
									// its length stays in spModifiedSuggestionLength for the
									// closing steps below.
									spModifiedSuggestionLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
											pos, 4));
									pos += 4;
									spModifiedSuggestionB = MyUtils.subByte(content, pos, spModifiedSuggestionLength);
									spModifiedSuggestion = new String(spModifiedSuggestionB, ProtocolContanst.CODE); 
									purch.setModifiedSuggestion(spModifiedSuggestion);
									MsgPrint.showMsg("客户改机要求=" + spModifiedSuggestion);
								}
							}
							// Only a probability byte of exactly 8 is followed by the lost-sale
							// block. Every other value, including negative ones from the unmasked
							// byte, takes the else branch and ends the record at the last field
							// already read.
							if (8 == probability) {
								
								// 失销确定日期
								byte[] lostDateB;
								// First skips whichever field was read last without advancing: the
								// modification suggestion when the special-spec block was parsed,
								// otherwise the competitor remark. The lost-sale date then starts
								// right after it as a fixed 19 bytes.
								if(hasSpbuymodel){
									pos += spModifiedSuggestionLength;
									lostDateB = MyUtils.subByte(content, pos, 19);
								}else{
									pos += competitorRemarkLength;
									lostDateB = MyUtils.subByte(content, pos, 19);
								}
								// The 19 fixed bytes are decoded even when they hold only padding,
								// and the date is parsed only when the resulting string is
								// non-empty.
								String lostDate = new String(lostDateB, ProtocolContanst.CODE);
								if (null != lostDate && !"".equals(lostDate)) {
									date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", lostDate);
									purch.setLostDate(date);
								}
								MsgPrint.showMsg("失销确定日期=" + lostDate);

								// Unlike the variable fields, the fixed-width lost-sale date is
								// skipped right after it is read.
								pos += 19;

								// 失销品牌(1)
								int lostBrand = MyUtils.subByte(content, pos, 1)[0] & 0xff;
								// The lost brand byte is masked, so brand codes range from 0 to
								// 255 before being cast to short.
								purch.setLostBrand((short) lostBrand);
								MsgPrint.showMsg("失销品牌=" + lostBrand);
								pos += 1;

								// 失销品牌机种长度(2)
								short lostModelLength = TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
								// The lost model name has a 2-byte length prefix, while the cause
								// description further down uses a 4-byte one.
								MsgPrint.showMsg("失销品牌机种长度=" + lostModelLength);
								pos += 2;

								// 失销品牌机种(x)
								byte[] lostModelB = MyUtils.subByte(content, pos, lostModelLength);
								String lostModel = new String(lostModelB, ProtocolContanst.CODE);
								purch.setLostModel(lostModel);
								MsgPrint.showMsg("失销品牌机种=" + lostModel);
								// The model name may be empty; it is stored either way, with no
								// emptiness check.
								pos += lostModelLength;

								// 失销机种吨级分类(1)
								short lostTonType = (short) MyUtils.subByte(content, pos, 1)[0];
								purch.setLostTonType(lostTonType);
								MsgPrint.showMsg("失销机种吨级分类=" + lostTonType);
								pos += 1;

								// 失销原因(1)
								short lostCause = (short) MyUtils.subByte(content, pos, 1)[0];
								purch.setLostCause(lostCause);
								MsgPrint.showMsg("失销原因=" + lostCause);
								pos += 1;

								// 失销原因描述长度(4)
								int lostCauseDescribeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(
										content, pos, 4));
								MsgPrint.showMsg("失销原因描述长度=" + lostCauseDescribeLength);
								pos += 4;

								// 失销原因描述(x)
								byte[] lostCauseDescribeB = MyUtils.subByte(content, pos, lostCauseDescribeLength);
								String lostCauseDescribe = new String(lostCauseDescribeB, ProtocolContanst.CODE);
								if (null != lostCauseDescribe && !"".equals(lostCauseDescribe)) {
									purch.setLostCauseDescribe(lostCauseDescribe);
								}
								MsgPrint.showMsg("失销原因描述=" + lostCauseDescribe);
								// Only the cause description gets the non-empty check in this
								// block. The remaining lost-sale fields are stored whatever they
								// contain.
								pos += lostCauseDescribeLength;

								// 失销整机价格(4)
								int lostModelPrice = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
								purch.setLostModelPrice(lostModelPrice);
								MsgPrint.showMsg("失销整机价格=" + lostModelPrice);
								pos += 4;

								// 失销的付款条件(1)
								short lostPayment = (short) MyUtils.subByte(content, pos, 1)[0];
								purch.setLostPayment(lostPayment);
								MsgPrint.showMsg("失销的付款条件=" + lostPayment);
								pos += 1;

								// 失销的付款次数(2)
								short numberOfPayments = (short) TypeConvert.bytes2ShortConverse(MyUtils.subByte(content,
										pos, 2));
								purch.setNumberOfPayments(numberOfPayments);
								MsgPrint.showMsg("失销的付款次数=" + numberOfPayments);
								pos += 2;

								// 失销的头金(4)
								int firstGold = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
								purch.setFirstGold(firstGold);
								MsgPrint.showMsg("失销的头金=" + firstGold);
								pos += 4;

								// 失销机器分类(1)
								short lostMachineType = (short) MyUtils.subByte(content, pos, 1)[0];
								purch.setLostMachineType(lostMachineType);
								MsgPrint.showMsg("失销机器分类=" + lostMachineType);
								// The record's last field is one byte wide, so instead of pos += 1
								// the cursor moves back by one: +1 for the byte and -2 for the
								// lag. A byte at offset 300 leaves pos at 299, and the next pass
								// or section resumes at 301.
								pos -= 1;

							} else {
								// Without the lost-sale block the record ends with the field read
								// last, so pos moves by that field's length minus 2. With a
								// 30-byte competitor remark starting at 200, pos becomes 228, and
								// the next pass resumes at 230.
								if(hasSpbuymodel){
									pos += (spModifiedSuggestionLength-2);
								}else
									pos += (competitorRemarkLength - 2);
							}
							
							// purchList is non-null here because the loop only runs when
							// purchCount is positive, the same condition that created the list.
							purchList.add(purch);
						}

						// =========================拜访信息记录总数(2)===============================
						int i;
						// Closes the lag left by the last pre-purchase record, or by the count
						// itself when there were none, so the visit count is read at the true next
						// offset.
						pos += 2;
						short visitCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
						salesPollingData.setVisitCount(visitCount);
						List<PollingVisitData> visitWebList = null;
						// As with pre-purchases, the list exists only for a positive count. The
						// setter below is called even when the list is null.
						if (visitCount > 0) {
							visitWebList = new LinkedList<PollingVisitData>();
						}
						MsgPrint.showMsg("拜访信息记录总数=" + visitCount);
						// The loop variable i was declared outside so that the visit, bulletin,
						// related-person and owned-machine loops can all reuse it.
						for (i = 0; i < visitCount; i++) {
							MsgPrint.showMsg("=============第" + (i + 1) + "条拜访信息=================");
							PollingVisitData data = new PollingVisitData();
							// Each visit record starts by closing the two-byte lag, exactly like
							// the pre-purchase records.
							pos += 2;

							// 拜访ID(4)
							int visitID = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							data.setVisitID(visitID);
							MsgPrint.showMsg("拜访ID=" + visitID);
							pos += 4;

							// 拜访备注长度(4)
							int commentsLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The visit comment and the superior's opinion both use 4-byte length
							// prefixes and are stored even when empty.
							MsgPrint.showMsg("拜访备注长度=" + commentsLength);
							pos += 4;

							// 拜访备注(x)
							byte[] commentsB = MyUtils.subByte(content, pos, commentsLength);
							String comments = new String(commentsB, ProtocolContanst.CODE);
							data.setComments(comments);
							MsgPrint.showMsg("拜访备注=" + comments);
							pos += commentsLength;
							// 上司意见长度(4)
							int opinionFromSuperiorCLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(
									content, pos, 4));
							MsgPrint.showMsg("上司意见长度=" + opinionFromSuperiorCLength);
							pos += 4;

							// 上司意见(x)
							byte[] opinionFromSuperiorCB = MyUtils.subByte(content, pos, opinionFromSuperiorCLength);
							String opinionFromSuperiorC = new String(opinionFromSuperiorCB, ProtocolContanst.CODE);
							data.setOpinionFromSuperior(opinionFromSuperiorC);
							MsgPrint.showMsg("上司意见=" + opinionFromSuperiorC);
							pos += opinionFromSuperiorCLength;

							// 创建时间 长度(1)
							byte[] saveTimeLengthB = MyUtils.subByte(content, pos, 1);
							// The three time fields of a visit have one-byte lengths. The prints
							// show the signed byte, while reads and advances use the masked value.
							MsgPrint.showMsg("创建时间长度=" + saveTimeLengthB[0]);
							pos += 1;

							// 创建时间(x)
							byte[] saveTimeB = MyUtils.subByte(content, pos, saveTimeLengthB[0] & 0xff);
							String saveTime = new String(saveTimeB, ProtocolContanst.CODE);
							// Unlike the optional pre-purchase dates, the creation, feedback and
							// visit times are passed to MyUtils.dateFormat with no emptiness
							// check.
							data.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", saveTime));
							MsgPrint.showMsg("创建时间=" + saveTime);
							pos += saveTimeLengthB[0] & 0xff;

							// 回复时间 长度(1)
							byte[] feedBackDateLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("回复时间长度=" + feedBackDateLengthB[0]);
							pos += 1;

							// 回复时间(x)
							byte[] feedBackDateB = MyUtils.subByte(content, pos, feedBackDateLengthB[0] & 0xff);
							String feedBackDate = new String(feedBackDateB, ProtocolContanst.CODE);
							data.setFeedBackDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", feedBackDate));
							MsgPrint.showMsg("回复时间=" + feedBackDate);
							pos += feedBackDateLengthB[0] & 0xff;

							// 拜访时间 长度(1)
							byte[] visitDateLengthB = MyUtils.subByte(content, pos, 1);
							pos += 1;

							// 拜访时间(x)
							byte[] visitDateB = MyUtils.subByte(content, pos, visitDateLengthB[0] & 0xff);
							String visitDate = new String(visitDateB, ProtocolContanst.CODE);
							data.setDateTimeC(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitDate));
							MsgPrint.showMsg("拜访日期及时间=" + visitDate);
							pos += visitDateLengthB[0] & 0xff;

							// 主担当长度(4)
							byte[] staffMemberLengthB = MyUtils.subByte(content, pos, 4);
							// The staff member's 4-byte length is converted in full, and that
							// value decides how many bytes are read for the name.
							int staffMemberLength = (int) TypeConvert.bytes2intConverse(staffMemberLengthB);
							MsgPrint.showMsg("主担当长度=" + staffMemberLength);
							pos += 4;

							// 主担当(x)
							byte[] staffMemberB = MyUtils.subByte(content, pos, staffMemberLength);
							String staffMember = new String(staffMemberB, ProtocolContanst.CODE);
							data.setStaffMemberC(staffMember);
							MsgPrint.showMsg("主担当=" + staffMember);
							pos += staffMemberLengthB[0];

							// 洽谈者姓名长度 (4)
							byte[] interviewedPersonNameLengthB = MyUtils.subByte(content, pos, 4);
							int interviewedPersonNameLength = (int) TypeConvert
									.bytes2intConverse(interviewedPersonNameLengthB);
							// The interviewee's name uses the same 4-byte prefix layout as the
							// staff member field before it.
							MsgPrint.showMsg("洽谈者姓名长度=" + interviewedPersonNameLength);
							pos += 4;

							// 洽谈者姓名(x)
							byte[] interviewedPersonNameB = MyUtils.subByte(content, pos, interviewedPersonNameLength);
							String interviewedPersonName = new String(interviewedPersonNameB, ProtocolContanst.CODE);
							data.setInterviewedPersonName(interviewedPersonName);
							MsgPrint.showMsg("洽谈者姓名=" + interviewedPersonName);
							pos += interviewedPersonNameLengthB[0];

							// 预购ID(4)
							int purchID = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							data.setPurchID(purchID);
							MsgPrint.showMsg("预购ID=" + purchID);
							visitWebList.add(data);
							// The purchase ID is the last field, 4 bytes wide and read without
							// advancing, so pos moves by 4 - 2 = 2 to keep the lag for the next
							// record.
							pos += 2;
						}
						// Set even when null. The pre-purchase and bulletin lists, by contrast,
						// are set only after both loops and only for positive counts.
						salesPollingData.setVisitWebList(visitWebList);

						// =========================工作简报记录总数(2)===============================
						pos += 2;
						// The pos += 2 just above closes the lag left by the visit section before
						// the bulletin count is read at the true offset.
						short bulletinCount = TypeConvert
								.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
						salesPollingData.setBulletinCount(bulletinCount);
						List<TWorkBulletinWeb> bulletinList = null;
						if (bulletinCount > 0) {
							bulletinList = new LinkedList<TWorkBulletinWeb>();
						}
						MsgPrint.showMsg("工作简报记录总数=" + bulletinCount);
						// Each bulletin record opens with pos += 2 like the other sections and
						// ends with the fixed-width creation time.
						for (i = 0; i < bulletinCount; i++) {
							TWorkBulletinWeb bulletin = new TWorkBulletinWeb();
							MsgPrint.showMsg("\n第" + (i + 1) + "条工作简报");
							pos += 2;

							// 工作简报ID(4)
							int workBulletinId = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							bulletin.setWorkBulletinId(workBulletinId);
							MsgPrint.showMsg("工作简报ID=" + workBulletinId);
							pos += 4;

							// 公司人员名称长度(1)
							int companyPersonnelNameLength = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							MsgPrint.showMsg("公司人员名称长度=" + companyPersonnelNameLength);
							pos += 1;

							// 公司人员名称(x)
							byte[] companyPersonnelNameB = MyUtils.subByte(content, pos, companyPersonnelNameLength);
							String companyPersonnelName = new String(companyPersonnelNameB, ProtocolContanst.CODE);
							bulletin.setCompanyPersonnelName(companyPersonnelName);
							MsgPrint.showMsg("公司人员名称=" + companyPersonnelName);
							pos += companyPersonnelNameLength;

							// 类型(1)
							short type = (short) MyUtils.subByte(content, pos, 1)[0];
							// The bulletin type is an unmasked signed byte like the other one-byte
							// flags.
							bulletin.setType(type);
							MsgPrint.showMsg("类型=" + type);
							pos += 1;

							// 预购简报长度(4)
							int dayBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils
									.subByte(content, pos, 4));
							MsgPrint.showMsg("预购简报长度=" + dayBulletinLength);
							pos += 4;

							// 预购简报(x)
							byte[] dayBulletinB = MyUtils.subByte(content, pos, dayBulletinLength);
							String dayBulletin = new String(dayBulletinB, ProtocolContanst.CODE);
							// The three bulletin texts each carry a 4-byte length and are stored
							// even when empty.
							bulletin.setDayBulletin(dayBulletin);
							MsgPrint.showMsg("预购简报=" + dayBulletin);
							pos += dayBulletinLength;

							// 拜访简报长度(4)
							int mouthBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils
									.subByte(content, pos, 4));
							MsgPrint.showMsg("拜访简报长度=" + mouthBulletinLength);
							pos += 4;

							// 拜访简报(x)
							byte[] mouthBulletinB = MyUtils.subByte(content, pos, mouthBulletinLength);
							String mouthBulletin = new String(mouthBulletinB, ProtocolContanst.CODE);
							bulletin.setMouthBulletin(mouthBulletin);
							MsgPrint.showMsg("拜访简报=" + mouthBulletin);
							pos += mouthBulletinLength;

							// 未拜访可能性高简报长度(4)
							int noVisitBulletinLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content,
									pos, 4));
							MsgPrint.showMsg("未拜访可能性高简报长度=" + noVisitBulletinLength);
							pos += 4;

							// 未拜访可能性高简报(x)
							byte[] noVisitBulletinB = MyUtils.subByte(content, pos, noVisitBulletinLength);
							String noVisitBulletin = new String(noVisitBulletinB, ProtocolContanst.CODE);
							bulletin.setNotVisitBulletin(noVisitBulletin);
							MsgPrint.showMsg("未拜访可能性高简报=" + noVisitBulletin);
							pos += noVisitBulletinLength;

							// 工作简报发送状态(1)
							short sendStatus = (short) MyUtils.subByte(content, pos, 1)[0];
							bulletin.setSendStatus(sendStatus);
							MsgPrint.showMsg("工作简报发送状态=" + sendStatus);
							pos += 1;

							// 生成时间(19)
							byte[] createTimeB = MyUtils.subByte(content, pos, 19);
							String createTime = new String(createTimeB, ProtocolContanst.CODE);
							// The bulletin creation time is a fixed 19-byte field, the length of
							// yyyy-MM-dd HH:mm:ss, and is parsed without an emptiness check.
							date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", createTime);
							bulletin.setCreateTime(date);
							MsgPrint.showMsg("生成时间=" + createTime);
							// The creation time ends the record and is 19 bytes wide, so pos
							// advances 19 - 2 = 17 to keep the lag.
							pos += 17;
							bulletinList.add(bulletin);
						}

						// The pre-purchase and bulletin lists are attached only here, after both
						// loops, and only for positive counts. With a zero count the matching
						// setter is never called.
						if (purchCount > 0) {
							salesPollingData.setPurchList(purchList);
						}
						if (bulletinCount > 0) {
							salesPollingData.setBulletinList(bulletinList);
						}

						// =========================相关人员信息记录总数(2)===============================
						pos += 2;
						List<CustomerRelation> cusRelationList = null;
						// The pos += 2 just above closes the lag left by the bulletin section,
						// whether from its count or from its last record.
						short cusRelationCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
						salesPollingData.setCusReCount(cusRelationCount);
						if (cusRelationCount > 0) {
							cusRelationList = new LinkedList<CustomerRelation>();
						}
						MsgPrint.showMsg("相关人员信息记录总数=" + cusRelationCount);
						for (i = 0; i < cusRelationCount; i++) {
							MsgPrint.showMsg("=============第" + (i + 1) + "条相关人员信息=================");

							CustomerRelation cusRe = new CustomerRelation();
							// Each related-person record opens by closing the two-byte lag, like
							// every other record type.
							pos += 2;

							// 相关人员ID(4)
							int cusReID = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The 4-byte related-person ID is stored through setCreateId, and the
							// customer ID string that follows goes into oldCustomerId.
							cusRe.setCreateId(cusReID);
							MsgPrint.showMsg("相关人员ID=" + cusReID);
							pos += 4;

							// 客户ID长度 (4)
							byte[] customerIdBLengthB = MyUtils.subByte(content, pos, 4);
							MsgPrint.showMsg("客户ID长度=" + customerIdBLengthB[0]);
							pos += 4;

							// 客户ID(x)
							byte[] customerIdB = MyUtils.subByte(content, pos, customerIdBLengthB[0]);
							String customerIdStr = new String(customerIdB, ProtocolContanst.CODE);
							cusRe.setOldCustomerId(customerIdStr);
							MsgPrint.showMsg("客户ID=" + customerIdStr);
							pos += customerIdBLengthB[0];

							// 创建时间 长度(1)
							byte[] saveTimeLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("创建时间长度=" + saveTimeLengthB[0]);
							pos += 1;

							// 创建时间(x)
							byte[] saveTimeB = MyUtils.subByte(content, pos, saveTimeLengthB[0] & 0xff);
							String saveTime = new String(saveTimeB, ProtocolContanst.CODE);
							// The creation and modify times of a related person are both parsed
							// with no emptiness check.
							cusRe.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", saveTime));
							MsgPrint.showMsg("创建时间=" + saveTime);
							pos += saveTimeLengthB[0] & 0xff;

							// 修改时间 长度(1)
							byte[] modifyTimeLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("修改时间长度=" + modifyTimeLengthB[0]);
							pos += 1;

							// 修改时间(x)
							byte[] modifyTimeB = MyUtils.subByte(content, pos, modifyTimeLengthB[0] & 0xff);
							String modifyTime = new String(modifyTimeB, ProtocolContanst.CODE);
							cusRe.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyTime));
							MsgPrint.showMsg("修改时间=" + modifyTime);
							pos += modifyTimeLengthB[0] & 0xff;

							// 联系人姓名 长度(4)
							byte[] relateManNameLengthB = MyUtils.subByte(content, pos, 4);
							MsgPrint.showMsg("联系人姓名长度=" + relateManNameLengthB[0]);
							pos += 4;

							// 联系人姓名(x)
							byte[] relateManNameB = MyUtils.subByte(content, pos, relateManNameLengthB[0]);
							String relateManName = new String(relateManNameB, ProtocolContanst.CODE);
							// The contact name is stored as decoded, with no trimming.
							cusRe.setRelateManName(relateManName);
							MsgPrint.showMsg("联系人姓名=" + relateManName);
							pos += relateManNameLengthB[0];

							// 关联类型(1)
							short relationType = (short) MyUtils.subByte(content, pos, 1)[0];
							// The relation type is an unmasked signed byte.
							cusRe.setRelationType(relationType);
							MsgPrint.showMsg("关系类型=" + relationType);
							pos += 1;

							// 手机号码长度(4)
							byte[] mobilePhoneLengthB = MyUtils.subByte(content, pos, 4);
							MsgPrint.showMsg("手机号码长度=" + mobilePhoneLengthB[0]);
							pos += 4;

							// 手机号码
							byte[] mobilePhoneB = MyUtils.subByte(content, pos, mobilePhoneLengthB[0] & 0xff);
							String mobilePhone = new String(mobilePhoneB, ProtocolContanst.CODE);
							cusRe.setMobilePhone(mobilePhone);
							MsgPrint.showMsg("手机号码=" + mobilePhone);
							pos += mobilePhoneLengthB[0] & 0xff;

							// 备注长度(4)
							int descriptionLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The description is the last field of a related-person record and has
							// a 4-byte length.
							MsgPrint.showMsg("备注长度=" + descriptionLength);
							pos += 4;

							// 备注(x)
							byte[] descriptionB = MyUtils.subByte(content, pos, descriptionLength);
							String description = new String(descriptionB, ProtocolContanst.CODE);
							cusRe.setComments(description);
							MsgPrint.showMsg("备注=" + description);
							cusRelationList.add(cusRe);
							pos += descriptionLength;
							// Steps back two bytes after the description, so the next record's or
							// section's pos += 2 lands on the byte right after it.
							pos -= 2;
						}
						// Set even when the count is zero, in which case the list is null.
						salesPollingData.setCusReList(cusRelationList);

						// =========================保有机器信息记录总数(2)===============================
						pos += 2;
						List<OwnMachine> ownMachineList = null;
						// The pos += 2 just above closes the lag left by the related-person
						// section.
						short ownMachineCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
						salesPollingData.setOwnMachineCount(ownMachineCount);
						if (ownMachineCount > 0) {
							ownMachineList = new LinkedList<OwnMachine>();
						}
						MsgPrint.showMsg("保有机器信息记录总数=" + ownMachineCount);
						// Also logged to Android Log under the tag PollingData, besides the
						// MsgPrint output.
						Log.i("PollingData", "保有机器信息记录总数=" + ownMachineCount);
						for (i = 0; i < ownMachineCount; i++) {
							MsgPrint.showMsg("=============第" + (i + 1) + "条保有机器信息=================");
							OwnMachine ownMachine = new OwnMachine();
							// Each owned-machine record opens by closing the two-byte lag.
							pos += 2;

							// 保有机器ID(4)
							int ownMachineID = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
							// The 4-byte owned-machine ID goes into createId, matching the
							// related-person layout.
							ownMachine.setCreateId(ownMachineID);
							MsgPrint.showMsg("保有机器ID=" + ownMachineID);
							pos += 4;

							// 客户ID长度 (4)
							byte[] customerIdBLengthB = MyUtils.subByte(content, pos, 4);
							MsgPrint.showMsg("客户ID长度=" + customerIdBLengthB[0]);
							pos += 4;

							// 客户ID(x)
							byte[] customerIdB = MyUtils.subByte(content, pos, customerIdBLengthB[0]);
							String customerIdStr = new String(customerIdB, ProtocolContanst.CODE);
							ownMachine.setOldCustomerId(customerIdStr);
							MsgPrint.showMsg("客户ID=" + customerIdStr);
							pos += customerIdBLengthB[0];

							// 创建时间 长度(1)
							byte[] saveTimeLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("创建时间长度=" + saveTimeLengthB[0]);
							pos += 1;

							// 创建时间(x)
							byte[] saveTimeB = MyUtils.subByte(content, pos, saveTimeLengthB[0] & 0xff);
							String saveTime = new String(saveTimeB, ProtocolContanst.CODE);
							ownMachine.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", saveTime));
							MsgPrint.showMsg("创建时间=" + saveTime);
							pos += saveTimeLengthB[0] & 0xff;

							// 修改时间 长度(1)
							byte[] modifyTimeLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("修改时间长度=" + modifyTimeLengthB[0]);
							pos += 1;

							// 修改时间(x)
							byte[] modifyTimeB = MyUtils.subByte(content, pos, modifyTimeLengthB[0] & 0xff);
							String modifyTime = new String(modifyTimeB, ProtocolContanst.CODE);
							ownMachine.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", modifyTime));
							MsgPrint.showMsg("修改时间=" + modifyTime);
							pos += modifyTimeLengthB[0] & 0xff;

							// 购买时间 长度(1)
							byte[] purchasedYearCLengthB = MyUtils.subByte(content, pos, 1);
							MsgPrint.showMsg("购买时间长度=" + purchasedYearCLengthB[0]);
							pos += 1;

							// 购买时间(x)
							byte[] purchasedYearCB = MyUtils.subByte(content, pos, purchasedYearCLengthB[0] & 0xff);
							String purchasedYearC = new String(purchasedYearCB, ProtocolContanst.CODE);
							// The purchase time is run through MyUtils.dateFormat twice with the
							// same pattern before being stored. In the replace-version layout
							// getOwnMcInfoExtend later shortens it to four characters.
							ownMachine.setPurchasedYear(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
									MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchasedYearC)));
							MsgPrint.showMsg("购买时间=" + purchasedYearC);
							pos += purchasedYearCLengthB[0] & 0xff;

							// 品牌(1)
							int makerC = MyUtils.subByte(content, pos, 1)[0] & 0xff;
							// The brand byte is masked to 0 to 255 and then cast to short.
							ownMachine.setMaker((short) makerC);
							MsgPrint.showMsg("品牌=" + makerC);
							pos += 1;

							// 机型长度(4)
							byte[] typeCLengthB = MyUtils.subByte(content, pos, 4);
							MsgPrint.showMsg("机型长度=" + typeCLengthB[0]);
							pos += 4;

							// 机型(x)
							byte[] typeCB = MyUtils.subByte(content, pos, typeCLengthB[0]);
							String typeC = new String(typeCB, ProtocolContanst.CODE);
							ownMachine.setType(typeC);
							MsgPrint.showMsg("机型=" + typeC);
							// The global isReplaceVersion flag decides the record layout. Without
							// it the record ends at the model string, so pos steps past the model
							// less the two-byte lag. With it an extended block follows, which
							// getOwnMcInfoExtend parses from the true offset after the model; that
							// method returns the cursor with the lag already applied.
							if (!ActivityContainerApp.isReplaceVersion.get()) {
								ownMachineList.add(ownMachine);
								pos += typeCLengthB[0];
								pos -= 2;
							} else {
								// Advances by the bytes actually returned for the model, so
								// getOwnMcInfoExtend starts exactly on its first 4-byte length
								// prefix.
								pos += typeCB.length;
								// The record is added only after the extension has filled its
								// remaining fields. A failure inside the extension aborts the
								// whole decode.
								pos = getOwnMcInfoExtend(content, pos, ownMachine);
								ownMachineList.add(ownMachine);
							}
						}
						// Set even when the count is zero, in which case the list is null.
						salesPollingData.setOwnMachineList(ownMachineList);

						// 替换包里的参数解析
						if (ActivityContainerApp.isReplaceVersion.get()) {

							// 评估主表信息记录总数(2)
							pos += 2;
							// The evaluation section exists only in the replace-version layout and
							// directly follows the owned machines. The pos += 2 above closes the
							// lag before its 2-byte count is read.
							List<EvaluateInfoEntity> evaluateList = null;
							short evaluateCount = (short) TypeConvert.bytes2ShortConverse(MyUtils.subByte(content,
									pos, 2));
							salesPollingData.setEvaluateCount(evaluateCount);
							// The list exists only for a positive count, which is also the only
							// case in which the loop adds to it.
							if (evaluateCount > 0) {
								evaluateList = new LinkedList<EvaluateInfoEntity>();
							}
							MsgPrint.showMsg("评估单主表信息记录总数=" + evaluateCount);
							Log.i("evaluateCount","评估单主表信息记录总数=" + evaluateCount);
							// A separate loop variable j is used here, with the same bounds logic
							// as the earlier loops.
							for (int j = 0; j < evaluateCount; j++) {
								MsgPrint.showMsg("=============第" + (j + 1) + "条评估单信息=================");
								EvaluateInfoEntity eie = new EvaluateInfoEntity();
								// getEvaluateInfo opens with its own += 2 and ends with -2, so the
								// lag is carried from one evaluation record to the next.
								pos = getEvaluateInfo(content, pos, eie);
								evaluateList.add(eie);
							}
							// Set even when the count is zero, in which case the list is null.
							salesPollingData.setEvaluateList(evaluateList);
						}
					}
				}
			} catch (Exception e) {
				// Failures in the nested parsers end up here. Examples are a NumberFormatException
				// from Integer.parseInt or new BigDecimal on a non-numeric field, and any
				// exception from the byte helpers. All data decoded so far is discarded.
				e.printStackTrace();
				salesPollingData = null;
			}
		}
		return salesPollingData;
	}

	/**
	 * 替换字符串中第i个匹配str1的部分为str2
	 */
	public static String replace(String source, int i, String str1, String str2) {
		// str1 is compiled as a regular expression, so characters such as . or * act as patterns.
		// str2 is spliced in literally, so $ signs in it are not treated as group references. i
		// counts matches starting from 0.
		Matcher m = Pattern.compile(str1).matcher(source);
		int j = 0;
		while (m.find()) {
			// Only the i-th match is replaced: replace("a-b-c", 1, "-", "+") returns "a-b+c". When
			// there are i or fewer matches, or i is negative, the source comes back unchanged.
			if (j == i) {
				// The loop breaks right after splicing, so the matcher's positions, which refer to
				// the old string, are never used against the new one.
				source = source.substring(0, m.start()) + str2 + source.substring(m.end(), source.length());
				break;
			}
			j++;
		}
		// Returns the original reference when nothing was replaced, or a new string otherwise.
		return source;
	}

	/**
	 * 获取替换包中的保有机器扩展信息
	 * 
	 * @param content
	 *            byte[]
	 * @param pos
	 *            整型包信息的截取开始位置
	 * @param ownMachine
	 *            保有机器entity
	 * @return
	 * @throws Exception
	 */
	private int getOwnMcInfoExtend(byte[] content, int pos, OwnMachine ownMachine) throws Exception {
		// Reads the replace-version tail of one owned-machine record starting exactly at pos, with
		// no leading lag. The tail is a run of fields each prefixed by a 4-byte length, then three
		// one-byte codes, then a notes string. Every value is written into ownMachine. The return
		// value is two bytes short of the record's end, so decode's next pos += 2 lands on the
		// following record or section.
		int rtnPos = pos;
		// 评估单编号code长度
		byte[] evaluateCodeLengthB = MyUtils.subByte(content, rtnPos, 4);
		int evaluateCodeLength = (int) TypeConvert.bytes2intConverse(evaluateCodeLengthB);
		MsgPrint.showMsg("查定编号长度=" + evaluateCodeLength);
		rtnPos += 4;
		// 评估单单号
		byte[] evaluateCodeB = MyUtils.subByte(content, rtnPos, evaluateCodeLength);
		String evaluateCode = new String(evaluateCodeB, ProtocolContanst.CODE);
		ownMachine.setEvlCode(evaluateCode);
		MsgPrint.showMsg("查定编号code=" + evaluateCode);
		// Advances by the length of the returned slice rather than by the prefix value. The two
		// match whenever subByte returns the requested number of bytes.
		rtnPos += evaluateCodeB.length;
		// 评估单日期长度
		int evaluateDtLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("日期长度=" + evaluateDtLength);
		rtnPos += 4;
		// 评估日期
		byte[] evaluateDtB = MyUtils.subByte(content, rtnPos, evaluateDtLength);
		String evaluateDt = new String(evaluateDtB, ProtocolContanst.CODE);
		ownMachine.setEvlDt(evaluateDt);
		MsgPrint.showMsg("日期=" + evaluateDt);
		rtnPos += evaluateDtB.length;
		// 经理估价长度
		int priceManagerOwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("经理估价长度=" + priceManagerOwnLength);
		rtnPos += 4;
		// 经理估价
		byte[] priceManagerOwnB = MyUtils.subByte(content, rtnPos, priceManagerOwnLength);
		String priceManagerOwn = new String(priceManagerOwnB, ProtocolContanst.CODE);
		BigDecimal bigDecimal = null;
		int tmpMgr = 0;
		// An empty manager price becomes 0.00. Otherwise the text is parsed as a decimal and
		// intValue drops the fraction, so "1234.56" is stored as 1234. Non-numeric text makes the
		// BigDecimal constructor throw, which ends the whole decode with a null result.
		if (TextUtils.isEmpty(priceManagerOwn)) {
			bigDecimal = new BigDecimal("0.00");
		} else {
			bigDecimal = new BigDecimal(priceManagerOwn);
		}
		tmpMgr = bigDecimal.intValue();
		ownMachine.setPriceMgr(tmpMgr);
		MsgPrint.showMsg("经理估价=" + tmpMgr);
		rtnPos += priceManagerOwnB.length;
		// Hcs估价长度
		int priceHcsLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Hcs估价长度=" + priceHcsLength);
		rtnPos += 4;
		// Hcs估价
		byte[] priceHcsB = MyUtils.subByte(content, rtnPos, priceHcsLength);
		String priceHcs = new String(priceHcsB, ProtocolContanst.CODE);
		BigDecimal bigDecimal1 = null;
		int tmpHcs = 0;
		// The Hcs price follows the same empty-to-zero and truncation rule as the manager price
		// above.
		if (TextUtils.isEmpty(priceHcs)) {
			bigDecimal1 = new BigDecimal("0.00");
		} else {
			bigDecimal1 = new BigDecimal(priceHcs);
		}
		tmpHcs = bigDecimal1.intValue();
		ownMachine.setPriceHcs(tmpHcs);
		MsgPrint.showMsg("Hcs估价=" + tmpHcs);
		rtnPos += priceHcsB.length;
		// 备注字段1长度
		int filler1OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段1长度=" + filler1OwnLength);
		rtnPos += 4;
		// 备注字段1
		byte[] filler1OwnB = MyUtils.subByte(content, rtnPos, filler1OwnLength);
		String filler1Own = new String(filler1OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller1(filler1Own);
		MsgPrint.showMsg("备注字段1=" + filler1Own);
		// 同步备注字段1中的客户ID到实体字段中
		if (!TextUtils.isEmpty(filler1Own) && filler1Own.trim().length() > 1
				&& Integer.valueOf(filler1Own.trim()) > 1) {
			// Reached only when filler1, trimmed, is longer than one character and parses to an
			// integer above 1: "12" is copied, while "5" is stopped by the length test before any
			// parsing. Because of the && order, a non-numeric value longer than one character
			// reaches Integer.valueOf, which throws and makes decode return null. The untrimmed
			// filler1 is what gets stored.
			ownMachine.setCustomerId(filler1Own);
		}
		rtnPos += filler1OwnB.length;
		// 备注字段2长度
		int filler2OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		// Fillers 2 to 14 all share one shape: a 4-byte length, then that many bytes decoded with
		// ProtocolContanst.CODE and stored verbatim on ownMachine, with no trimming or parsing.
		MsgPrint.showMsg("备注字段2长度=" + filler2OwnLength);
		rtnPos += 4;
		// 备注字段2
		byte[] filler2OwnB = MyUtils.subByte(content, rtnPos, filler2OwnLength);
		String filler2Own = new String(filler2OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller2(filler2Own);
		MsgPrint.showMsg("备注字段2=" + filler2Own);
		rtnPos += filler2OwnB.length;
		// 备注字段3长度
		int filler3OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段3长度=" + filler3OwnLength);
		rtnPos += 4;
		// 备注字段3
		byte[] filler3OwnB = MyUtils.subByte(content, rtnPos, filler3OwnLength);
		String filler3Own = new String(filler3OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller3(filler3Own);
		MsgPrint.showMsg("备注字段3=" + filler3Own);
		rtnPos += filler3OwnB.length;
		// 备注字段4长度
		int filler4OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段4长度=" + filler4OwnLength);
		rtnPos += 4;
		// 备注字段4
		byte[] filler4OwnB = MyUtils.subByte(content, rtnPos, filler4OwnLength);
		String filler4Own = new String(filler4OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller4(filler4Own);
		MsgPrint.showMsg("备注字段4=" + filler4Own);
		rtnPos += filler4OwnB.length;
		// 备注字段5长度
		int filler5OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段5长度=" + filler5OwnLength);
		rtnPos += 4;
		// 备注字段5
		byte[] filler5OwnB = MyUtils.subByte(content, rtnPos, filler5OwnLength);
		String filler5Own = new String(filler5OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller5(filler5Own);
		MsgPrint.showMsg("备注字段5=" + filler5Own);
		rtnPos += filler5OwnB.length;
		// 备注字段6长度
		int filler6OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段6长度=" + filler6OwnLength);
		rtnPos += 4;
		// 备注字段6
		byte[] filler6OwnB = MyUtils.subByte(content, rtnPos, filler6OwnLength);
		String filler6Own = new String(filler6OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller6(filler6Own);
		MsgPrint.showMsg("备注字段6=" + filler6Own);
		rtnPos += filler6OwnB.length;
		// 备注字段7长度
		int filler7OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段7长度=" + filler7OwnLength);
		rtnPos += 4;
		// 备注字段7
		byte[] filler7OwnB = MyUtils.subByte(content, rtnPos, filler7OwnLength);
		String filler7Own = new String(filler7OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller7(filler7Own);
		MsgPrint.showMsg("备注字段7=" + filler7Own);
		rtnPos += filler7OwnB.length;
		// 备注字段8长度
		int filler8OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段8长度=" + filler8OwnLength);
		rtnPos += 4;
		// 备注字段8
		byte[] filler8OwnB = MyUtils.subByte(content, rtnPos, filler8OwnLength);
		String filler8Own = new String(filler8OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller8(filler8Own);
		MsgPrint.showMsg("备注字段8=" + filler8Own);
		rtnPos += filler8OwnB.length;
		// 备注字段9长度
		int filler9OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段9长度=" + filler9OwnLength);
		rtnPos += 4;
		// 备注字段9
		byte[] filler9OwnB = MyUtils.subByte(content, rtnPos, filler9OwnLength);
		String filler9Own = new String(filler9OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller9(filler9Own);
		MsgPrint.showMsg("备注字段9=" + filler9Own);
		rtnPos += filler9OwnB.length;
		// 备注字段10长度
		int filler10OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段10长度=" + filler10OwnLength);
		rtnPos += 4;
		// 备注字段10
		byte[] filler10OwnB = MyUtils.subByte(content, rtnPos, filler10OwnLength);
		String filler10Own = new String(filler10OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller10(filler10Own);
		MsgPrint.showMsg("备注字段10=" + filler10Own);
		rtnPos += filler10OwnB.length;
		// 备注字段11长度
		int filler11OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段11长度=" + filler11OwnLength);
		rtnPos += 4;
		// 备注字段11
		byte[] filler11OwnB = MyUtils.subByte(content, rtnPos, filler11OwnLength);
		String filler11Own = new String(filler11OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller11(filler11Own);
		MsgPrint.showMsg("备注字段11=" + filler11Own);
		rtnPos += filler11OwnB.length;
		// 备注字段12长度
		int filler12OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段12长度=" + filler12OwnLength);
		rtnPos += 4;
		// 备注字段12
		byte[] filler12OwnB = MyUtils.subByte(content, rtnPos, filler12OwnLength);
		String filler12Own = new String(filler12OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller12(filler12Own);
		MsgPrint.showMsg("备注字段12=" + filler12Own);
		rtnPos += filler12OwnB.length;
		// 备注字段13长度
		int filler13OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段13长度=" + filler13OwnLength);
		rtnPos += 4;
		// 备注字段13
		byte[] filler13OwnB = MyUtils.subByte(content, rtnPos, filler13OwnLength);
		String filler13Own = new String(filler13OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller13(filler13Own);
		MsgPrint.showMsg("备注字段13=" + filler13Own);
		rtnPos += filler13OwnB.length;
		// 备注字段14长度
		int filler14OwnLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("备注字段14长度=" + filler14OwnLength);
		rtnPos += 4;
		// 备注字段14
		byte[] filler14OwnB = MyUtils.subByte(content, rtnPos, filler14OwnLength);
		String filler14Own = new String(filler14OwnB, ProtocolContanst.CODE);
		ownMachine.setFiller14(filler14Own);
		MsgPrint.showMsg("备注字段14=" + filler14Own);
		// The fourteenth filler is the last filler. The evaluator ID and the machine details that
		// follow keep the same 4-byte-prefix layout.
		rtnPos += filler14OwnB.length;
		// 评估人ID长度
		int Evaluate_User_IdLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("评估人ID长度=" + Evaluate_User_IdLength);
		rtnPos += 4;
		// 评估人ID
		byte[] Evaluate_User_IdB = MyUtils.subByte(content, rtnPos, Evaluate_User_IdLength);
		String Evaluate_User_Id = new String(Evaluate_User_IdB, ProtocolContanst.CODE);
		// The evaluator ID is stored as text, with no numeric conversion.
		ownMachine.setEvaluate_User_Id(Evaluate_User_Id);
		MsgPrint.showMsg("评估人ID=" + Evaluate_User_Id);
		rtnPos += Evaluate_User_IdB.length;
		// 机器编号长度
		int Machine_SNLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Machine_SN长度=" + Machine_SNLength);
		rtnPos += 4;
		// 机器编号
		byte[] Machine_SNB = MyUtils.subByte(content, rtnPos, Machine_SNLength);
		String Machine_SN = new String(Machine_SNB, ProtocolContanst.CODE);
		// The machine serial number and its confirmable flag are stored as raw strings, whatever
		// their content.
		ownMachine.setMachine_SN(Machine_SN);
		MsgPrint.showMsg("Machine_SN=" + Machine_SN);
		rtnPos += Machine_SNB.length;
		// 机器编号能否确认长度
		int Machine_SN_ConfirmableLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Machine_SN_Confirmable长度=" + Machine_SN_ConfirmableLength);
		rtnPos += 4;
		// 机器编号能否确认
		byte[] Machine_SN_ConfirmableB = MyUtils.subByte(content, rtnPos, Machine_SN_ConfirmableLength);
		String Machine_SN_Confirmable = new String(Machine_SN_ConfirmableB, ProtocolContanst.CODE);
		// The confirmable and original flags are kept as strings. Interpreting their values is
		// left to whoever reads ownMachine.
		ownMachine.setMachine_SN_Confirmable(Machine_SN_Confirmable);
		MsgPrint.showMsg("Machine_SN_Confirmable=" + Machine_SN_Confirmable);
		rtnPos += Machine_SN_ConfirmableB.length;
		// 是否原厂长度
		int Is_OriginalLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Is_Original长度=" + Is_OriginalLength);
		rtnPos += 4;
		// 是否原厂
		byte[] Is_OriginalB = MyUtils.subByte(content, rtnPos, Is_OriginalLength);
		String Is_Original = new String(Is_OriginalB, ProtocolContanst.CODE);
		ownMachine.setIs_Original(Is_Original);
		MsgPrint.showMsg("Is_Original=" + Is_Original);
		rtnPos += Is_OriginalB.length;
		// 制造年份长度
		int produced_YearLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Produced_Year长度=" + produced_YearLength);
		rtnPos += 4;
		// 制造年份
		byte[] produced_YearB = MyUtils.subByte(content, rtnPos, produced_YearLength);
		String produced_Year = new String(produced_YearB, ProtocolContanst.CODE);
		ownMachine.setProduced_Year(produced_Year);
		MsgPrint.showMsg("Produced_Year=" + produced_Year);
		rtnPos += produced_YearB.length;
		// 制造年份能否确认长度
		int Produced_Year_ConfirmableLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Produced_Year_Confirmable长度=" + Produced_Year_ConfirmableLength);
		rtnPos += 4;
		// 制造年份能否确认
		byte[] Produced_Year_ConfirmableB = MyUtils.subByte(content, rtnPos, Produced_Year_ConfirmableLength);
		String Produced_Year_Confirmable = new String(Produced_Year_ConfirmableB, ProtocolContanst.CODE);
		ownMachine.setProduced_Year_Confirmable(Produced_Year_Confirmable);
		MsgPrint.showMsg("Produced_Year_Confirmable=" + Produced_Year_Confirmable);
		rtnPos += Produced_Year_ConfirmableB.length;
		// 工作小时数长度
		int Working_HoursLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Working_Hours长度=" + Working_HoursLength);
		rtnPos += 4;
		// 工作小时数
		byte[] Working_HoursB = MyUtils.subByte(content, rtnPos, Working_HoursLength);
		String Working_Hours = new String(Working_HoursB, ProtocolContanst.CODE);
		ownMachine.setWorking_Hours(Working_Hours);
		MsgPrint.showMsg("Working_Hours=" + Working_Hours);
		rtnPos += Working_HoursB.length;
		// 工作小时数能否确认长度
		int Working_Hours_ConfirmableLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Working_Hours_Confirmable=" + Working_Hours_ConfirmableLength);
		rtnPos += 4;
		// 工作小时数能否确认
		byte[] Working_Hours_ConfirmableB = MyUtils.subByte(content, rtnPos, Working_Hours_ConfirmableLength);
		String Working_Hours_Confirmable = new String(Working_Hours_ConfirmableB, ProtocolContanst.CODE);
		ownMachine.setWorking_Hours_Confirmable(Working_Hours_Confirmable);
		MsgPrint.showMsg("Working_Hours_Confirmable=" + Working_Hours_Confirmable);
		rtnPos += Working_Hours_ConfirmableB.length;
		// 总评（机器评价）长度
		int Evaluate_OverallLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Evaluate_Overall=" + Evaluate_OverallLength);
		rtnPos += 4;
		// 总评（机器评价），只保留整数部分
		byte[] Evaluate_OverallB = MyUtils.subByte(content, rtnPos, Evaluate_OverallLength);
		String Evaluate_Overall = new String(Evaluate_OverallB, ProtocolContanst.CODE);
		if (!TextUtils.isEmpty(Evaluate_Overall) && Evaluate_Overall.trim().contains(".")
				&& Evaluate_Overall.trim().length() > 1) {
			// Keeps only the part before the first dot when the trimmed value contains a dot and
			// is longer than one character. "85.50" becomes "85", a lone "." is kept as is, and
			// ".5" becomes an empty string. Values without a dot are stored untrimmed.
			Evaluate_Overall = Evaluate_Overall.trim().substring(0, Evaluate_Overall.trim().indexOf("."));
		}
		ownMachine.setEvaluate_Overall(Evaluate_Overall);
		MsgPrint.showMsg("Evaluate_Overall=" + Evaluate_Overall);
		// Steps past the overall evaluation bytes as sent, not past the shortened string.
		rtnPos += Evaluate_OverallB.length;
		// 是否二手品长度
		int Is_SecondHand_MachineLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Is_SecondHand_Machine长度=" + Is_SecondHand_MachineLength);
		rtnPos += 4;
		// 是否二手品
		byte[] Is_SecondHand_MachineB = MyUtils.subByte(content, rtnPos, Is_SecondHand_MachineLength);
		String Is_SecondHand_Machine = new String(Is_SecondHand_MachineB, ProtocolContanst.CODE);
		ownMachine.setIs_SecondHand_Machine(Is_SecondHand_Machine);
		MsgPrint.showMsg("Is_SecondHand_Machine=" + Is_SecondHand_Machine);
		rtnPos += Is_SecondHand_MachineLength;
		// 机器种类 (1)
		short productType = (short) MyUtils.subByte(content, rtnPos, 1)[0];
		// The three one-byte codes that follow are cast to short without masking, so bytes above
		// 127 come out negative.
		ownMachine.setProductType(productType);
		MsgPrint.showMsg("机器类别=" + productType);
		rtnPos += 1;
		// 吨级 (1)
		short tonType = (short) MyUtils.subByte(content, rtnPos, 1)[0];
		ownMachine.setTonLevelType(tonType);
		MsgPrint.showMsg("吨级=" + tonType);
		rtnPos += 1;
		// SyuukeiMaker (1)
		short syuukeiMaker = (short) MyUtils.subByte(content, rtnPos, 1)[0];
		ownMachine.setSyuukeiMaker(syuukeiMaker);
		MsgPrint.showMsg("SyuukeiMaker=" + syuukeiMaker);
		rtnPos += 1;
		// 机型备注长度
		int modelNotesLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("modelNotesLength长度=" + modelNotesLength);
		rtnPos += 4;
		// 机型备注
		byte[] modelNotesB = MyUtils.subByte(content, rtnPos, modelNotesLength);
		String modelNotes = new String(modelNotesB, ProtocolContanst.CODE);
		// The model notes are the last field of the record and are stored even when empty.
		ownMachine.setComments(modelNotes);
		MsgPrint.showMsg("modelNotes=" + modelNotes);
		rtnPos += modelNotesLength;
		// Stepping back two bytes after the notes leaves the same lag decode keeps at every record
		// boundary.
		rtnPos -= 2;
		// 保有机器购买年份
		String purchasedYear = ownMachine.getPurchasedYear();
		if (!TextUtils.isEmpty(purchasedYear) && !TextUtils.isEmpty(purchasedYear.trim())
				&& purchasedYear.trim().length() > 4) {
			// purchasedYear, set by decode before this method ran, is cut to its first four
			// characters when its trimmed form is longer than four. A value of four characters or
			// fewer stays untouched, including any surrounding spaces.
			purchasedYear = purchasedYear.trim().substring(0, 4);
			ownMachine.setPurchasedYear(purchasedYear);
		}

		// The returned cursor replaces decode's pos, so any change to the fields above must keep
		// the final -2.
		return rtnPos;
	}

	/**
	 * 获取替换包里的评估单信息
	 * 
	 * @param content
	 *            byte[]
	 * @param pos
	 *            包信息的截取开始位置
	 * @param eie
	 *            评估单信息对象
	 * @return
	 * @throws Exception
	 */
	private int getEvaluateInfo(byte[] content, int pos, EvaluateInfoEntity eie) throws Exception {
		// Parses one evaluation record into eie. The record is a flat run of
		// 4-byte-length-prefixed strings, some converted to numbers or dates. Like
		// getOwnMcInfoExtend it returns the cursor two bytes short of the record's end. Unlike it,
		// it receives the cursor with the lag still applied and closes that lag first.
		int rtnPos = pos;
		/* 参数值长度(2) */
		rtnPos += 2;
		// 评估单ID长度
		byte[] evaluateIDLengthB = MyUtils.subByte(content, rtnPos, 4);
		// Each length is converted from the full 4 bytes, and the string read uses that value.
		int evaluateIDLength = (int) TypeConvert.bytes2intConverse(evaluateIDLengthB);
		MsgPrint.showMsg("评估单ID长度=" + evaluateIDLength);
		rtnPos += 4;
		// 评估单ID
		byte[] evaluateIDB = MyUtils.subByte(content, rtnPos, evaluateIDLength);
		String evaluateID = new String(evaluateIDB, ProtocolContanst.CODE);
		eie.setEvlId(evaluateID);
		MsgPrint.showMsg("评估单ID=" + evaluateID);
		// Every field in this method advances by the returned slice length, matching
		// getOwnMcInfoExtend.
		rtnPos += evaluateIDB.length;
		// 评估单单号长度
		int evaluateCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("评估单单号长度=" + evaluateCodeLength);
		rtnPos += 4;
		// 评估单单号
		byte[] evaluateCodeB = MyUtils.subByte(content, rtnPos, evaluateCodeLength);
		String evaluateCode = new String(evaluateCodeB, ProtocolContanst.CODE);
		eie.setEvlCode(evaluateCode);
		MsgPrint.showMsg("评估单单号=" + evaluateCode);
		rtnPos += evaluateCodeB.length;
		// 保有机ID长度
		int ownMachineCreateIdLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机ID长度=" + ownMachineCreateIdLength);
		rtnPos += 4;
		// 保有机ID
		byte[] ownMachineCreateIdB = MyUtils.subByte(content, rtnPos, ownMachineCreateIdLength);
		String ownMachineCreateId = new String(ownMachineCreateIdB, ProtocolContanst.CODE);
		eie.setMcId(ownMachineCreateId);
		MsgPrint.showMsg("保有机ID=" + ownMachineCreateId);
		rtnPos += ownMachineCreateIdB.length;
		// 客户ID长度
		int customerCreateIdLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("客户ID长度=" + customerCreateIdLength);
		rtnPos += 4;
		// 客户ID
		byte[] customerCreateIdB = MyUtils.subByte(content, rtnPos, customerCreateIdLength);
		String customerCreateId = new String(customerCreateIdB, ProtocolContanst.CODE);
		// The customer ID must be decimal text. An empty or non-numeric string makes
		// Integer.parseInt throw, and decode then returns null for the whole reply. The category,
		// ton level, brand and update count below follow the same strict rule.
		eie.setCustId(Integer.parseInt(customerCreateId));
		MsgPrint.showMsg("客户ID=" + customerCreateId);
		rtnPos += customerCreateIdB.length;
		// 客户名称长度
		int customerNameLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("客户名称长度=" + customerNameLength);
		rtnPos += 4;
		// 客户名称
		byte[] customerNameB = MyUtils.subByte(content, rtnPos, customerNameLength);
		String customerName = new String(customerNameB, ProtocolContanst.CODE);
		eie.setCustName(customerName);
		MsgPrint.showMsg("客户名称=" + customerName);
		rtnPos += customerNameB.length;
		// 客户电话长度
		int customerTelLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("客户电话长度=" + customerTelLength);
		rtnPos += 4;
		// 客户电话
		byte[] customerTelB = MyUtils.subByte(content, rtnPos, customerTelLength);
		String customerTel = new String(customerTelB, ProtocolContanst.CODE);
		eie.setCustTel(customerTel);
		MsgPrint.showMsg("客户电话=" + customerTel);
		rtnPos += customerTelB.length;
		// 客户备注长度
		int customerNotesLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("客户备注长度=" + customerNotesLength);
		rtnPos += 4;
		// 客户备注
		byte[] customerNotesB = MyUtils.subByte(content, rtnPos, customerNotesLength);
		String customerNotes = new String(customerNotesB, ProtocolContanst.CODE);
		eie.setCustNotes(customerNotes);
		MsgPrint.showMsg("客户备注=" + customerNotes);
		rtnPos += customerNotesB.length;
		// 保有机类别长度
		int ownMachineCategoryLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机类别长度=" + ownMachineCategoryLength);
		rtnPos += 4;
		// 保有机类别
		byte[] ownMachineCategoryB = MyUtils.subByte(content, rtnPos, ownMachineCategoryLength);
		String ownMachineCategory = new String(ownMachineCategoryB, ProtocolContanst.CODE);
		// Parsed with the same strict Integer.parseInt as the customer ID, so no default is
		// applied when the field is empty.
		eie.setMcCategoryCode(Integer.parseInt(ownMachineCategory));
		MsgPrint.showMsg("保有机类别=" + ownMachineCategory);
		rtnPos += ownMachineCategoryB.length;
		// 保有机机型长度
		int ownMachineTypeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机机型长度=" + ownMachineTypeLength);
		rtnPos += 4;
		// 保有机机型
		byte[] ownMachineTypeB = MyUtils.subByte(content, rtnPos, ownMachineTypeLength);
		String ownMachineType = new String(ownMachineTypeB, ProtocolContanst.CODE);
		eie.setMcType(ownMachineType);
		MsgPrint.showMsg("保有机机型类别=" + ownMachineType);
		rtnPos += ownMachineTypeB.length;
		// 保有机吨位分级长度
		int ownMachineTonLevelLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机吨位分级长度=" + ownMachineTonLevelLength);
		rtnPos += 4;
		// 保有机吨位分级
		byte[] ownMachineTonLevelB = MyUtils.subByte(content, rtnPos, ownMachineTonLevelLength);
		String ownMachineTonLevel = new String(ownMachineTonLevelB, ProtocolContanst.CODE);
		// The ton level is parsed strictly as well.
		eie.setMcTonLevelCode(Integer.parseInt(ownMachineTonLevel));
		MsgPrint.showMsg("保有机吨位分级=" + ownMachineTonLevel);
		rtnPos += ownMachineTonLevelB.length;
		// 保有机品牌长度
		int ownMachineBrandLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机品牌长度=" + ownMachineBrandLength);
		rtnPos += 4;
		// 保有机品牌
		byte[] ownMachineBrandB = MyUtils.subByte(content, rtnPos, ownMachineBrandLength);
		String ownMachineBrand = new String(ownMachineBrandB, ProtocolContanst.CODE);
		// The brand code is parsed strictly as well.
		eie.setMcBrandCode(Integer.parseInt(ownMachineBrand));
		MsgPrint.showMsg("保有机品牌=" + ownMachineBrand);
		rtnPos += ownMachineBrandB.length;
		// 保有机购买年份长度
		int ownMachinePurchasedYearLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机购买年份长度=" + ownMachinePurchasedYearLength);
		rtnPos += 4;
		// 保有机购买年份
		byte[] ownMachinePurchasedYearB = MyUtils.subByte(content, rtnPos, ownMachinePurchasedYearLength);
		String ownMachinePurchasedYear = new String(ownMachinePurchasedYearB, ProtocolContanst.CODE);
		// Cut to its first four characters when at least four are present. Shorter values,
		// including an empty string, are stored as received.
		if (!TextUtils.isEmpty(ownMachinePurchasedYear) && ownMachinePurchasedYear.length() >= 4) {
			ownMachinePurchasedYear = ownMachinePurchasedYear.substring(0, 4);
		}
		eie.setMcPurchaseYear(ownMachinePurchasedYear);
		MsgPrint.showMsg("保有机购买年份=" + ownMachinePurchasedYear);
		rtnPos += ownMachinePurchasedYearB.length;
		// 保有机注释长度
		int ownMachineNotesLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("保有机注释长度=" + ownMachineNotesLength);
		rtnPos += 4;
		// 保有机注释
		byte[] ownMachineNotesB = MyUtils.subByte(content, rtnPos, ownMachineNotesLength);
		String ownMachineNotes = new String(ownMachineNotesB, ProtocolContanst.CODE);
		eie.setMcNotes(ownMachineNotes);
		MsgPrint.showMsg("保有机注释=" + ownMachineNotes);
		rtnPos += ownMachineNotesB.length;
		// 点检日长度
		int chkDateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("点检日长度=" + chkDateLength);
		rtnPos += 4;
		// 点检日
		byte[] chkDateB = MyUtils.subByte(content, rtnPos, chkDateLength);
		String chkDate = new String(chkDateB, ProtocolContanst.CODE);
		eie.setEvlChkDate(chkDate);
		MsgPrint.showMsg("点检日=" + chkDate);
		rtnPos += chkDateB.length;
		// 制造年份长度
		int productYearLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("制造年份长度=" + productYearLength);
		rtnPos += 4;
		// 制造年份
		byte[] productYearB = MyUtils.subByte(content, rtnPos, productYearLength);
		String productYear = new String(productYearB, ProtocolContanst.CODE);
		// Both an empty string and the single character "0" become an empty production year, while
		// any other text is stored unchanged.
		eie.setEvlProductYear(TextUtils.isEmpty(productYear) || "0".equals(productYear) ? "" : productYear);
		MsgPrint.showMsg("制造年份=" + productYear);
		rtnPos += productYearB.length;
		// 机器串号长度
		int serialNoLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("机器串号长度=" + serialNoLength);
		rtnPos += 4;
		// 机器串号
		byte[] serialNoB = MyUtils.subByte(content, rtnPos, serialNoLength);
		String serialNo = new String(serialNoB, ProtocolContanst.CODE);
		eie.setEvlSN(serialNo);
		MsgPrint.showMsg("机器串号=" + serialNo);
		rtnPos += serialNoB.length;
		// 工作小时数长度
		int workingHoursLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("工作小时数长度=" + workingHoursLength);
		rtnPos += 4;
		// 工作小时数
		byte[] workingHoursB = MyUtils.subByte(content, rtnPos, workingHoursLength);
		String workingHours = new String(workingHoursB, ProtocolContanst.CODE);
		// An empty working-hours string becomes 0L. Any other value must be a plain integer for
		// Long.parseLong: "1200" gives 1200, while "1200.5" throws.
		eie.setEvlWorkingHours(TextUtils.isEmpty(workingHours) ? 0L : Long.parseLong(workingHours));
		MsgPrint.showMsg("工作小时数=" + workingHours);
		rtnPos += workingHoursB.length;
		// 引擎NO长度
		int engineNoLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("引擎NO长度=" + engineNoLength);
		rtnPos += 4;
		// 引擎NO
		byte[] engineNoB = MyUtils.subByte(content, rtnPos, engineNoLength);
		String engineNo = new String(engineNoB, ProtocolContanst.CODE);
		eie.setEvlEngineNo(engineNo);
		MsgPrint.showMsg("引擎NO=" + engineNo);
		rtnPos += engineNoB.length;
		// 制造商编码长度
		int makerCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("制造商编码长度=" + makerCodeLength);
		rtnPos += 4;
		// 制造商编码
		byte[] makerCodeB = MyUtils.subByte(content, rtnPos, makerCodeLength);
		String makerCode = new String(makerCodeB, ProtocolContanst.CODE);
		eie.setEvlMakerCode(makerCode);
		MsgPrint.showMsg("制造商编码=" + makerCode);
		rtnPos += makerCodeB.length;
		// 制造商名称长度
		int makerNameLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("制造商名称长度=" + makerNameLength);
		rtnPos += 4;
		// 制造商名称
		byte[] makerNameB = MyUtils.subByte(content, rtnPos, makerNameLength);
		String makerName = new String(makerNameB, ProtocolContanst.CODE);
		eie.setEvlMakerName(makerName);
		MsgPrint.showMsg("制造商名称=" + makerName);
		rtnPos += makerNameB.length;
		// 机器所在地长度
		int ownMachineLocationLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("机器所在地长度=" + ownMachineLocationLength);
		rtnPos += 4;
		// 机器所在地
		byte[] ownMachineLocationB = MyUtils.subByte(content, rtnPos, ownMachineLocationLength);
		String ownMachineLocation = new String(ownMachineLocationB, ProtocolContanst.CODE);
		eie.setEvlLocation(ownMachineLocation);
		MsgPrint.showMsg("机器所在地=" + ownMachineLocation);
		rtnPos += ownMachineLocationB.length;
		// 代理店Code长度
		int agentCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("代理店Code长度=" + agentCodeLength);
		rtnPos += 4;
		// 代理店Code
		byte[] agentCodeB = MyUtils.subByte(content, rtnPos, agentCodeLength);
		String agentCode = new String(agentCodeB, ProtocolContanst.CODE);
		eie.setEvlAgentCode(agentCode);
		MsgPrint.showMsg("代理店Code=" + agentCode);
		rtnPos += agentCodeB.length;
		// 代理店名称长度
		int agentNameLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("代理店名称长度=" + agentNameLength);
		rtnPos += 4;
		// 代理店名称
		byte[] agentNameB = MyUtils.subByte(content, rtnPos, agentNameLength);
		String agentName = new String(agentNameB, ProtocolContanst.CODE);
		eie.setEvlAgentName(agentName);
		MsgPrint.showMsg("代理店名称=" + agentName);
		rtnPos += agentNameB.length;
		// 创建日期长度
		int createDateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("创建日期长度=" + createDateLength);
		rtnPos += 4;
		// 创建日期
		byte[] createDateB = MyUtils.subByte(content, rtnPos, createDateLength);
		String createDate = new String(createDateB, ProtocolContanst.CODE);
		eie.setEvlCreateDate(createDate);
		MsgPrint.showMsg("创建日期=" + createDate);
		rtnPos += createDateB.length;
		// 创建人Id长度
		int createUserCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("创建人Id长度=" + createUserCodeLength);
		rtnPos += 4;
		// 创建人Id
		byte[] createUserCodeB = MyUtils.subByte(content, rtnPos, createUserCodeLength);
		String createUserCode = new String(createUserCodeB, ProtocolContanst.CODE);
		eie.setEvlCreateEmpCode(createUserCode);
		MsgPrint.showMsg("创建人Id=" + createUserCode);
		rtnPos += createUserCodeB.length;
		// 创建人名称长度
		int createUserNameLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("创建人名称长度=" + createUserNameLength);
		rtnPos += 4;
		// 创建人名称
		byte[] createUserNameB = MyUtils.subByte(content, rtnPos, createUserNameLength);
		String createUserName = new String(createUserNameB, ProtocolContanst.CODE);
		eie.setEvlCreateEmpName(createUserName);
		MsgPrint.showMsg("创建人名称=" + createUserName);
		rtnPos += createUserNameB.length;
		// 更新日期长度
		int upDateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("更新日期长度=" + upDateLength);
		rtnPos += 4;
		// 更新日期
		byte[] upDateB = MyUtils.subByte(content, rtnPos, upDateLength);
		String upDate = new String(upDateB, ProtocolContanst.CODE);
		eie.setEvlUpDate(upDate);
		MsgPrint.showMsg("更新日期=" + upDate);
		rtnPos += upDateB.length;
		// 更新人员ID长度
		int upUserCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("更新人员ID长度=" + upUserCodeLength);
		rtnPos += 4;
		// 更新人员ID
		byte[] upUserCodeB = MyUtils.subByte(content, rtnPos, upUserCodeLength);
		String upUserCode = new String(upUserCodeB, ProtocolContanst.CODE);
		eie.setEvlUpDateEmpCode(upUserCode);
		MsgPrint.showMsg("更新人员ID=" + upUserCode);
		rtnPos += upUserCodeB.length;
		// 更新次数长度
		int upCntLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("更新次数长度=" + upCntLength);
		rtnPos += 4;
		// 更新次数
		byte[] upCntB = MyUtils.subByte(content, rtnPos, upCntLength);
		String upCnt = new String(upCntB, ProtocolContanst.CODE);
		// The update count has no empty default, so an empty field makes Integer.parseInt throw.
		eie.setEvlUpdateCnt(Integer.parseInt(upCnt));
		MsgPrint.showMsg("更新次数=" + upCnt);
		rtnPos += upCntB.length;
		// 被委托人员ID长度
		int delegateUserCodeLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("被委托人员ID长度=" + delegateUserCodeLength);
		rtnPos += 4;
		// 被委托人员ID
		byte[] delegateUserCodeB = MyUtils.subByte(content, rtnPos, delegateUserCodeLength);
		String delegateUserCode = new String(delegateUserCodeB, ProtocolContanst.CODE);
		eie.setEvlDelegateEmpCode(delegateUserCode);
		MsgPrint.showMsg("被委托人员ID=" + delegateUserCode);
		rtnPos += delegateUserCodeB.length;
		// 被委托人员名称长度
		int delegateUserNameLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("被委托人员长度=" + delegateUserNameLength);
		rtnPos += 4;
		// 被委托人员名称
		byte[] delegateUserNameB = MyUtils.subByte(content, rtnPos, delegateUserNameLength);
		String delegateUserName = new String(delegateUserNameB, ProtocolContanst.CODE);
		eie.setEvlDelegateEmpName(delegateUserName);
		MsgPrint.showMsg("被委托人员=" + delegateUserName);
		rtnPos += delegateUserNameB.length;
		// 删除标识长度
		int delFlagLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("删除标识长度=" + delFlagLength);
		rtnPos += 4;
		// 删除标识
		byte[] delFlagB = MyUtils.subByte(content, rtnPos, delFlagLength);
		String delFlag = new String(delFlagB, ProtocolContanst.CODE);
		// An empty delete flag defaults to "0" before parsing, so only non-empty, non-numeric text
		// can throw here.
		if (TextUtils.isEmpty(delFlag)) {
			delFlag = "0";
		}
		eie.setDelFlag(Integer.parseInt(delFlag));
		MsgPrint.showMsg("删除标识=" + delFlag);
		rtnPos += delFlagB.length;
		// 营业员价格长度
		int priceSalerLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("营业员价格长度=" + priceSalerLength);
		rtnPos += 4;
		// 营业员价格
		byte[] priceSalerB = MyUtils.subByte(content, rtnPos, priceSalerLength);
		String priceSaler = new String(priceSalerB, ProtocolContanst.CODE);
		// An empty seller price leaves the field unset instead of zero, unlike the owned-machine
		// prices in getOwnMcInfoExtend. Non-empty values are truncated to whole units by intValue,
		// so "980.9" stores 980.
		if (!TextUtils.isEmpty(priceSaler)) {
			eie.setSalerPrice(new BigDecimal(priceSaler).intValue());
		}
		MsgPrint.showMsg("营业员价格=" + priceSaler);
		rtnPos += priceSalerB.length;
		// 经理价格长度
		int priceManagerLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("经理价格长度=" + priceManagerLength);
		rtnPos += 4;
		// 经理价格
		byte[] priceManagerB = MyUtils.subByte(content, rtnPos, priceManagerLength);
		String priceManager = new String(priceManagerB, ProtocolContanst.CODE);
		// The manager price uses the same rule: unset when empty, truncated otherwise. The Hcs
		// price below does too.
		if (!TextUtils.isEmpty(priceManager)) {
			eie.setMgrPrice(new BigDecimal(priceManager).intValue());
		}
		MsgPrint.showMsg("经理价格=" + priceManager);
		rtnPos += priceManagerB.length;
		// Hcs价格长度
		int priceHcsLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Hcs价格长度=" + priceHcsLength);
		rtnPos += 4;
		// Hcs价格
		byte[] priceHcsB = MyUtils.subByte(content, rtnPos, priceHcsLength);
		String priceHcs = new String(priceHcsB, ProtocolContanst.CODE);
		if (!TextUtils.isEmpty(priceHcs)) {
			eie.setHcsPrice(new BigDecimal(priceHcs).intValue());
		}
		MsgPrint.showMsg("Hcs价格=" + priceHcs);
		rtnPos += priceHcsB.length;
		// 评估单状态长度
		int writeLockedLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("评估单状态长度=" + writeLockedLength);
		rtnPos += 4;
		// 评估单状态
		byte[] writeLockedB = MyUtils.subByte(content, rtnPos, writeLockedLength);
		String writeLocked = new String(writeLockedB, ProtocolContanst.CODE);
		// An empty lock status is stored as 0. Any other value must parse as an integer.
		if (!TextUtils.isEmpty(writeLocked)) {
			eie.setLockStatus(Integer.parseInt(writeLocked));
		} else {
			eie.setLockStatus(0);
		}
		MsgPrint.showMsg("评估单状态=" + writeLocked);
		rtnPos += writeLockedB.length;
		// 上传状态长度
		int sendFlagLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("上传状态长度=" + sendFlagLength);
		rtnPos += 4;
		// 上传状态
		byte[] sendFlagB = MyUtils.subByte(content, rtnPos, sendFlagLength);
		String sendFlag = new String(sendFlagB, ProtocolContanst.CODE);
		// An empty upload flag is replaced by "0" first, so that case stores 0.
		if (TextUtils.isEmpty(sendFlag)) {
			sendFlag = "0";
		}
		if (!TextUtils.isEmpty(sendFlag)) {
			eie.setSendFlag(Integer.parseInt(sendFlag));
		} else {
			eie.setSendFlag(0);
		}
		MsgPrint.showMsg("上传状态=" + sendFlag);
		rtnPos += sendFlagB.length;
		// Filler1
		int filler1Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Filler1长度=" + filler1Length);
		rtnPos += 4;
		// 备注字段1
		byte[] filler1B = MyUtils.subByte(content, rtnPos, filler1Length);
		// Fillers 1 to 4 of the evaluation record are stored verbatim, with no parsing.
		String filler1 = new String(filler1B, ProtocolContanst.CODE);
		eie.setFiller1(filler1);
		MsgPrint.showMsg("Filler1=" + filler1);
		rtnPos += filler1B.length;
		// Filler2
		int filler2Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Filler2长度=" + filler2Length);
		rtnPos += 4;
		// 备注字段2
		byte[] filler2B = MyUtils.subByte(content, rtnPos, filler2Length);
		String filler2 = new String(filler2B, ProtocolContanst.CODE);
		eie.setFiller2(filler2);
		MsgPrint.showMsg("Filler2=" + filler2);
		rtnPos += filler2B.length;
		// Filler3
		int filler3Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Filler3长度=" + filler3Length);
		rtnPos += 4;
		// 备注字段3
		byte[] filler3B = MyUtils.subByte(content, rtnPos, filler3Length);
		String filler3 = new String(filler3B, ProtocolContanst.CODE);
		eie.setFiller3(filler3);
		MsgPrint.showMsg("Filler3=" + filler3);
		rtnPos += filler3B.length;
		// Filler4
		int filler4Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("Filler4长度=" + filler4Length);
		rtnPos += 4;
		// 备注字段4
		byte[] filler4B = MyUtils.subByte(content, rtnPos, filler4Length);
		String filler4 = new String(filler4B, ProtocolContanst.CODE);
		eie.setFiller4(filler4);
		MsgPrint.showMsg("Filler4=" + filler4);
		rtnPos += filler4B.length;
		// 机号无法确认长度
		int serialNoStateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("机号无法确认长度=" + serialNoStateLength);
		rtnPos += 4;
		// 机号无法确认
		byte[] serialNoStateB = MyUtils.subByte(content, rtnPos, serialNoStateLength);
		String serialNoState = new String(serialNoStateB, ProtocolContanst.CODE);
		// The three state codes that follow are stored as raw strings.
		eie.setEvlSN_State_Code(serialNoState);
		MsgPrint.showMsg("机号无法确认=" + serialNoState);
		rtnPos += serialNoStateB.length;
		// 出厂年份推测长度
		int productYearStateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("出厂年份推测长度=" + productYearStateLength);
		rtnPos += 4;
		// 出厂年份推测
		byte[] productYearStateB = MyUtils.subByte(content, rtnPos, productYearStateLength);
		String productYearState = new String(productYearStateB, ProtocolContanst.CODE);
		eie.setEvlProductYear_State_Code(productYearState);
		MsgPrint.showMsg("出厂年份推测=" + productYearState);
		rtnPos += productYearStateB.length;
		// 工作小时推测长度
		int workingHoursStateLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("工作小时推测长度=" + workingHoursStateLength);
		rtnPos += 4;
		// 工作小时推测
		byte[] workingHoursStateB = MyUtils.subByte(content, rtnPos, workingHoursStateLength);
		String workingHoursState = new String(workingHoursStateB, ProtocolContanst.CODE);
		eie.setEvlWorkHours_State_Code(workingHoursState);
		MsgPrint.showMsg("工作小时推测=" + workingHoursState);
		rtnPos += workingHoursStateB.length;
		// machineId长度
		int machineIdLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("machineId长度=" + machineIdLength);
		rtnPos += 4;
		// machineId
		byte[] machineIdB = MyUtils.subByte(content, rtnPos, machineIdLength);
		String machineId = new String(machineIdB, ProtocolContanst.CODE);
		// The machine ID string is stored through setEvlMcCode.
		eie.setEvlMcCode(machineId);
		MsgPrint.showMsg("machineId=" + machineId);
		rtnPos += machineIdB.length;
		// confirmedOldMc长度
		int confirmedOldMcLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("confirmedOldMc长度=" + confirmedOldMcLength);
		rtnPos += 4;
		// confirmedOldMc
		byte[] confirmedOldMcB = MyUtils.subByte(content, rtnPos, confirmedOldMcLength);
		String confirmedOldMc = new String(confirmedOldMcB, ProtocolContanst.CODE);
		eie.setEvlConfirmed_OldMc(confirmedOldMc);
		MsgPrint.showMsg("confirmedOldMc=" + confirmedOldMc);
		rtnPos += confirmedOldMcB.length;
		// originalOrImportOldMc长度
		int originalOrImportOldMcLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("originalOrImportOldMc长度=" + originalOrImportOldMcLength);
		rtnPos += 4;
		// originalOrImportOldMc
		byte[] originalOrImportOldMcB = MyUtils.subByte(content, rtnPos, originalOrImportOldMcLength);
		String originalOrImportOldMc = new String(originalOrImportOldMcB, ProtocolContanst.CODE);
		eie.setEvlOriginalOrImport_OldMc(originalOrImportOldMc);
		MsgPrint.showMsg("originalOrImportOldMc=" + originalOrImportOldMc);
		rtnPos += originalOrImportOldMcB.length;
		// overallEvaluationOldMc长度
		int overallEvaluationOldMcLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("overallEvaluationOldMc长度=" + overallEvaluationOldMcLength);
		rtnPos += 4;
		// overallEvaluationOldMc
		byte[] overallEvaluationOldMcB = MyUtils.subByte(content, rtnPos, overallEvaluationOldMcLength);
		String overallEvaluationOldMc = new String(overallEvaluationOldMcB, ProtocolContanst.CODE);
		eie.setEvlOverall_Evaluation_OldMc(overallEvaluationOldMc);
		MsgPrint.showMsg("overallEvaluationOldMc=" + overallEvaluationOldMc);
		rtnPos += overallEvaluationOldMcB.length;
		// address_1_1_c长度
		int address_1_1_c_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("address_1_1_c长度=" + address_1_1_c_Length);
		rtnPos += 4;
		// address_1_1_c
		byte[] address_1_1_c_B = MyUtils.subByte(content, rtnPos, address_1_1_c_Length);
		String address_1_1_c = new String(address_1_1_c_B, ProtocolContanst.CODE);
		// The four address parts are stored verbatim, each behind its own 4-byte length.
		eie.setAddress_1_1(address_1_1_c);
		MsgPrint.showMsg("address_1_1_c=" + address_1_1_c);
		rtnPos += address_1_1_c_B.length;
		// address_1_2_c长度
		int address_1_2_c_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("address_1_2_c长度=" + address_1_2_c_Length);
		rtnPos += 4;
		// address_1_2_c
		byte[] address_1_2_c_B = MyUtils.subByte(content, rtnPos, address_1_2_c_Length);
		String address_1_2_c = new String(address_1_2_c_B, ProtocolContanst.CODE);
		eie.setAddress_1_2(address_1_2_c);
		MsgPrint.showMsg("address_1_2_c=" + address_1_2_c);
		rtnPos += address_1_2_c_B.length;
		// address_1_3_c长度
		int address_1_3_c_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("address_1_3_c长度=" + address_1_3_c_Length);
		rtnPos += 4;
		// address_1_3_c
		byte[] address_1_3_c_B = MyUtils.subByte(content, rtnPos, address_1_3_c_Length);
		String address_1_3_c = new String(address_1_3_c_B, ProtocolContanst.CODE);
		eie.setAddress_1_3(address_1_3_c);
		MsgPrint.showMsg("address_1_3_c=" + address_1_3_c);
		rtnPos += address_1_3_c_B.length;
		// address_1_4_c长度
		int address_1_4_c_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("address_1_4_c长度=" + address_1_4_c_Length);
		rtnPos += 4;
		// address_1_4_c
		byte[] address_1_4_c_B = MyUtils.subByte(content, rtnPos, address_1_4_c_Length);
		String address_1_4_c = new String(address_1_4_c_B, ProtocolContanst.CODE);
		eie.setAddress_1_4(address_1_4_c);
		MsgPrint.showMsg("address_1_4_c=" + address_1_4_c);
		rtnPos += address_1_4_c_B.length;
		// EVALUATE_TYPE_长度
		int EVALUATE_TYPE_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("EVALUATE_TYPE_长度=" + EVALUATE_TYPE_Length);
		rtnPos += 4;
		// EVALUATE_TYPE_
		byte[] EVALUATE_TYPE_B = MyUtils.subByte(content, rtnPos, EVALUATE_TYPE_Length);
		String EVALUATE_TYPE = new String(EVALUATE_TYPE_B, ProtocolContanst.CODE);
		int evlType = 0;
		// An empty value and the literal text "null" both give type 0. Anything else is trimmed
		// and must parse as an integer.
		if (!TextUtils.isEmpty(EVALUATE_TYPE) && !TextUtils.equals("null", EVALUATE_TYPE)) {
			evlType = Integer.valueOf(EVALUATE_TYPE.trim());
		}
		eie.setEvaluateType(evlType);
		MsgPrint.showMsg("EVALUATE_TYPE=" + evlType);
		rtnPos += EVALUATE_TYPE_B.length;
		// SITE_TYPE_长度
		int SITE_TYPE_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("SITE_TYPE_长度=" + SITE_TYPE_Length);
		rtnPos += 4;
		// SITE_TYPE_
		byte[] SITE_TYPE_B = MyUtils.subByte(content, rtnPos, SITE_TYPE_Length);
		String SITE_TYPE = new String(SITE_TYPE_B, ProtocolContanst.CODE);
		int siteType = 0;
		// SITE_TYPE is not trimmed before Integer.valueOf, so surrounding spaces make it throw. An
		// empty value gives 0.
		if (TextUtils.isEmpty(SITE_TYPE)) {
			siteType = 0;
		} else {
			siteType = Integer.valueOf(SITE_TYPE);
		}
		eie.setSiteType(siteType);
		MsgPrint.showMsg("SITE_TYPE=" + siteType);
		rtnPos += SITE_TYPE_B.length;
		// AGENCY_NAME_长度
		int AGENCY_NAME_Length = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("AGENCY_NAME_长度=" + AGENCY_NAME_Length);
		rtnPos += 4;
		// AGENCY_NAME_
		byte[] AGENCY_NAME_B = MyUtils.subByte(content, rtnPos, AGENCY_NAME_Length);
		String AGENCY_NAME = new String(AGENCY_NAME_B, ProtocolContanst.CODE);
		eie.setAgencyName(AGENCY_NAME);
		MsgPrint.showMsg("AGENCY_NAME=" + AGENCY_NAME);
		rtnPos += AGENCY_NAME_B.length;
		// 扩展表 创建日期长度
		int createDateExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展表 创建日期长度=" + createDateExtendLength);
		rtnPos += 4;
		// 扩展表 创建日期
		byte[] createDateExtendB = MyUtils.subByte(content, rtnPos, createDateExtendLength);
		String createDateExtend = new String(createDateExtendB, ProtocolContanst.CODE);
		Date exCreateDt = null;
		// An empty extended creation date becomes the current time from new Date(). Otherwise the
		// text is handed to DateUtils.string2Date with the millisecond pattern yyyy-MM-dd
		// HH:mm:ss.SSS, unlike the 19-character pattern used in decode.
		if (TextUtils.isEmpty(createDateExtend)) {
			exCreateDt = new Date();
		} else {
			exCreateDt = DateUtils.string2Date(createDateExtend, "yyyy-MM-dd HH:mm:ss.SSS");
		}
		eie.setExtendCreateDate(exCreateDt);
		MsgPrint.showMsg("扩展表 创建日期=" + createDateExtend);
		rtnPos += createDateExtendB.length;
		// 扩展表 修改日期长度
		int modifyDateExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展表 创建日期长度=" + modifyDateExtendLength);
		rtnPos += 4;
		// 扩展表 修改日期
		byte[] modifyDateExtendB = MyUtils.subByte(content, rtnPos, modifyDateExtendLength);
		String modifyDateExtend = new String(modifyDateExtendB, ProtocolContanst.CODE);
		// The extended modify date follows the same rule: the current time when empty, otherwise
		// parsed with the millisecond pattern.
		eie.setExtendModifyDate(TextUtils.isEmpty(modifyDateExtend) ? new Date() : DateUtils.string2Date(
				modifyDateExtend, "yyyy-MM-dd HH:mm:ss.SSS"));
		MsgPrint.showMsg("扩展表 创建日期=" + modifyDateExtend);
		rtnPos += modifyDateExtendB.length;
		// 扩展备注字段1长度
		int filler1ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler1ExtendLength);
		rtnPos += 4;
		// 扩展备注字段1
		byte[] filler1ExtendB = MyUtils.subByte(content, rtnPos, filler1ExtendLength);
		String filler1Extend = new String(filler1ExtendB, ProtocolContanst.CODE);
		// Extended fillers 1 to 10 are stored verbatim, each behind a 4-byte length.
		eie.setFiller1_ex(filler1Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler1Extend);
		rtnPos += filler1ExtendB.length;
		// 扩展备注字段2长度
		int filler2ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler2ExtendLength);
		rtnPos += 4;
		// 扩展备注字段2
		byte[] filler2ExtendB = MyUtils.subByte(content, rtnPos, filler2ExtendLength);
		String filler2Extend = new String(filler2ExtendB, ProtocolContanst.CODE);
		eie.setFiller2_ex(filler2Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler2Extend);
		rtnPos += filler2ExtendB.length;
		// 扩展备注字段3长度
		int filler3ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler3ExtendLength);
		rtnPos += 4;
		// 扩展备注字段3
		byte[] filler3ExtendB = MyUtils.subByte(content, rtnPos, filler3ExtendLength);
		String filler3Extend = new String(filler3ExtendB, ProtocolContanst.CODE);
		eie.setFiller3_ex(filler3Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler3Extend);
		rtnPos += filler3ExtendB.length;
		// 扩展备注字段4长度
		int filler4ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler4ExtendLength);
		rtnPos += 4;
		// 扩展备注字段4
		byte[] filler4ExtendB = MyUtils.subByte(content, rtnPos, filler4ExtendLength);
		String filler4Extend = new String(filler4ExtendB, ProtocolContanst.CODE);
		eie.setFiller4_ex(filler4Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler4Extend);
		rtnPos += filler4ExtendB.length;
		// 扩展备注字段5长度
		int filler5ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler5ExtendLength);
		rtnPos += 4;
		// 扩展备注字段5
		byte[] filler5ExtendB = MyUtils.subByte(content, rtnPos, filler5ExtendLength);
		String filler5Extend = new String(filler5ExtendB, ProtocolContanst.CODE);
		eie.setFiller5_ex(filler5Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler5Extend);
		rtnPos += filler5ExtendB.length;
		// 扩展备注字段6长度
		int filler6ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler6ExtendLength);
		rtnPos += 4;
		// 扩展备注字段6
		byte[] filler6ExtendB = MyUtils.subByte(content, rtnPos, filler6ExtendLength);
		String filler6Extend = new String(filler6ExtendB, ProtocolContanst.CODE);
		eie.setFiller6_ex(filler6Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler6Extend);
		rtnPos += filler6ExtendB.length;
		// 扩展备注字段7长度
		int filler7ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler7ExtendLength);
		rtnPos += 4;
		// 扩展备注字段7
		byte[] filler7ExtendB = MyUtils.subByte(content, rtnPos, filler7ExtendLength);
		String filler7Extend = new String(filler7ExtendB, ProtocolContanst.CODE);
		eie.setFiller7_ex(filler7Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler7Extend);
		rtnPos += filler7ExtendB.length;
		// 扩展备注字段8长度
		int filler8ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler8ExtendLength);
		rtnPos += 4;
		// 扩展备注字段8
		byte[] filler8ExtendB = MyUtils.subByte(content, rtnPos, filler8ExtendLength);
		String filler8Extend = new String(filler8ExtendB, ProtocolContanst.CODE);
		eie.setFiller8_ex(filler8Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler8Extend);
		rtnPos += filler8ExtendB.length;
		// 扩展备注字段9长度
		int filler9ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler9ExtendLength);
		rtnPos += 4;
		// 扩展备注字段9
		byte[] filler9ExtendB = MyUtils.subByte(content, rtnPos, filler9ExtendLength);
		String filler9Extend = new String(filler9ExtendB, ProtocolContanst.CODE);
		eie.setFiller9_ex(filler9Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler9Extend);
		rtnPos += filler9ExtendB.length;
		// 扩展备注字段10长度
		int filler10ExtendLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(content, rtnPos, 4));
		MsgPrint.showMsg("扩展备注字段长度=" + filler10ExtendLength);
		rtnPos += 4;
		// 扩展备注字段10
		byte[] filler10ExtendB = MyUtils.subByte(content, rtnPos, filler10ExtendLength);
		String filler10Extend = new String(filler10ExtendB, ProtocolContanst.CODE);
		eie.setFiller10_ex(filler10Extend);
		MsgPrint.showMsg("扩展备注字段=" + filler10Extend);
		// The tenth extended filler closes the record. Here pos advances by the prefix value,
		// while the other fields use the slice length.
		rtnPos += filler10ExtendLength;
		// Stepping back two bytes leaves the lag that the next call's opening += 2, or decode's
		// following step, expects.
		rtnPos -= 2;

		// decode assigns this value to pos before the next evaluation record is parsed.
		return rtnPos;
	}
}
