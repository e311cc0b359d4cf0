/*
 * Edits a deal record by sending request 1029 and returns the server's one-byte result code. Both
 * modifyOrder overloads funnel into getMsgBody, which writes a PurchData out as a positional body;
 * the first overload first copies its many parameters into a new PurchData. The body grows two
 * optional tails, chosen by the buy model and by the probability. decode reads the reply's code,
 * message length and message, and any exception in building, posting or decoding is printed and
 * becomes a 0 result.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;

import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.service.IModifyOrderProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 编辑成交记录
 *
 */
public class ModifyOrderProtocol implements IModifyOrderProtocol{

	/**
	 * Copies the parameters into a PurchData and sends request 1029. Returns the decoded server
	 * result byte, or 0 when the request or its reply cannot be handled.
	 */
	@Override
	public int modifyOrder(int createID, String buymodel, String getTime,
			int modelPrice, short customerStater, short oldForNewService,
			short concern, short competitor, String comments,
			short probability, short paymentTerms, short paymentNumber,
			String oldForNewRemark, String competitorRemark, String lostDate,
			short lostBrand, String lostModel, short lostTonType,
			short lostCause, String lostCauseDescribe, int lostModelPrice,
			short lostPayment, short numberOfPayments, int firstGold,
			short lostMachineType) {
		try {
			// Only these fields are copied; the special-model fields that getMsgBody reads when
			// buymodel matches its marker keep whatever a new PurchData holds.
			PurchData purchData = new PurchData();
			purchData.setCreateID(createID);
			purchData.setBuymodel(buymodel);
			purchData.setComments(comments);
			purchData.setCompetitor(competitor);
			purchData.setCompetitorRemark(competitorRemark);
			purchData.setConcern(concern);
			purchData.setCustomerStater(customerStater);
			purchData.setFirstGold(firstGold);
			purchData.setGetTime(getTime);
			purchData.setLostBrand(lostBrand);
			purchData.setLostCause(lostCause);
			purchData.setLostCauseDescribe(lostCauseDescribe);
			purchData.setLostDate(lostDate);
			purchData.setLostMachineType(lostMachineType);
			purchData.setLostModel(lostModel);
			purchData.setLostModelPrice(lostModelPrice);
			purchData.setLostPayment(lostPayment);
			purchData.setLostTonType(lostTonType);
			purchData.setModelPrice(modelPrice);
			purchData.setNumberOfPayments(numberOfPayments);
			purchData.setOldForNewRemark(oldForNewRemark);
			purchData.setOldForNewService(oldForNewService);
			purchData.setPaymentNumber(paymentNumber);
			purchData.setPaymentTerms(paymentTerms);
			purchData.setProbability(probability);			
			String userTag = ProtocolContanst.USER_TAG;
			byte[] paramBytes = MyUtils.getRequestData(userTag,
					(short) 1029, getMsgBody(purchData));
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
					+ userTag + "&isEncrypt=0",
					paramBytes);
			MsgPrint.showByteArray("resultByte", resultByte);
			// clientDecode pulls the parameter bytes out of the raw reply before decode reads
			// them, and because the return sits inside the try, the 0 below is reached only
			// through the catch.
			return decode(ExplainUtil.clientDecode(resultByte).getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends the same request from a PurchData the caller has already filled, and returns the
	 * result the same way.
	 */
	@Override
	public int modifyOrder(PurchData purchData) {
		// Unlike the other overload, every field comes straight from the caller's object,
		// including the special-model ones.
		try {	
			String userTag = ProtocolContanst.USER_TAG;
			byte[] paramBytes = MyUtils.getRequestData(userTag,
					(short) 1029, getMsgBody(purchData));
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
					+ userTag + "&isEncrypt=0",
					paramBytes);
			MsgPrint.showByteArray("resultByte", resultByte);
			return decode(ExplainUtil.clientDecode(resultByte).getParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 解码
	 * 
	 * @param param
	 * @return
	 */
	private int decode(byte[] param) {
		byte[] resultB = null;
		String msg = null;
		int pos = 0;
		int result = 0;
		try {
			resultB = MyUtils.subByte(param, pos, 1);
			MsgPrint.showMsg("返回结果=" + resultB[0]);
			pos += 1;
			byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度=" + msgLength);
			pos += 2;
			byte[] msgB = MyUtils.subByte(param, pos, msgLength);
			msg = new String(msgB, ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息=" + msg);
			// result is set only after the message has been read, so a reply too short for its
			// stated message length returns 0 even when the code byte was present.
			result=resultB[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private byte[] getMsgBody(PurchData purchData) throws Exception {
		List<byte[]> byteList = null;
		// Each of these strings must be non-null: getBytes on a null one throws, getMsgBody passes
		// that up, and modifyOrder returns 0.
		byte[] buymodelB = purchData.getBuymodel().getBytes(
				ProtocolContanst.CODE);
		byte[] getTimeB = purchData.getGetTime().getBytes(ProtocolContanst.CODE);
		byte[] commentsB = purchData.getComments().getBytes(ProtocolContanst.CODE);
		byte[] oldForNewRemarkB = purchData.getOldForNewRemark().getBytes(
				ProtocolContanst.CODE);
		byte[] competitorRemarkB = purchData.getCompetitorRemark().getBytes(
				ProtocolContanst.CODE);
		byteList = new LinkedList<byte[]>();
		byteList.add(TypeConvert.int2bytesCoverse(purchData.getCreateID()));
		// The buy model's length fits in one byte, so only its low 8 bits are sent.
		byteList.add(new byte[] { (byte) buymodelB.length });
		byteList.add(buymodelB);
		// getTime goes out with no length prefix, so whoever reads it must already know its
		// length; lostDate below is written the same way.
		byteList.add(getTimeB);

		byteList.add(TypeConvert.int2bytesCoverse(purchData.getModelPrice()));
		byteList.add(new byte[] { (byte) purchData.getCustomerStater() });
		byteList.add(new byte[] { (byte) purchData.getOldForNewService() });
		byteList.add(new byte[] { (byte) purchData.getConcern() });
		byteList.add(new byte[] { (byte) purchData.getCompetitor() });

		byteList.add(TypeConvert.int2bytesCoverse(commentsB.length));
		byteList.add(commentsB);

		byteList.add(new byte[] { (byte) purchData.getProbability() });
		// Payment terms and payment number go through toBytesConverse as shorts, unlike the
		// one-byte status fields above.
		byteList.add(TypeConvert.toBytesConverse(purchData.getPaymentTerms()));
		byteList.add(TypeConvert.toBytesConverse(purchData.getPaymentNumber()));

		byteList.add(TypeConvert.int2bytesCoverse(oldForNewRemarkB.length));
		byteList.add(oldForNewRemarkB);
		byteList.add(TypeConvert.int2bytesCoverse(competitorRemarkB.length));
		byteList.add(competitorRemarkB);
		
		
		// special-model orders carry extra fields
		if(!TextUtils.isEmpty(purchData.getBuymodel()) && purchData.getBuymodel().equals("特殊式样")){
			// This block is appended after the remarks and before any lost-order tail. Each of the
			// five texts gets an int length and must be non-null whenever this branch runs.
			byte[]  spbuymodelB    = purchData.getMachineTypeSp() .getBytes(ProtocolContanst.CODE); 
			byte[]  spworkplaceB   = purchData.getWorkPlaceSp()   .getBytes(ProtocolContanst.CODE);
			byte[]  spworkcontentB = purchData.getWorkContentSp() .getBytes(ProtocolContanst.CODE); 
			byte[]  spmodiedreasonB = purchData.getModifiedReason().getBytes(ProtocolContanst.CODE);
			byte[]  spmodiedsuggestionB = purchData.getModifiedSuggestion().getBytes(ProtocolContanst.CODE);
			 
			byteList.add(TypeConvert.int2bytesCoverse(spbuymodelB.length));
			byteList.add(spbuymodelB);	
			byteList.add(TypeConvert.int2bytesCoverse(spworkplaceB.length));
			byteList.add(spworkplaceB);

			byteList.add(TypeConvert.int2bytesCoverse(spworkcontentB.length));
			byteList.add(spworkcontentB);

			byteList.add(TypeConvert.int2bytesCoverse(spmodiedreasonB.length));
			byteList.add(spmodiedreasonB);
			
			byteList.add(TypeConvert.int2bytesCoverse(spmodiedsuggestionB.length));
			byteList.add(spmodiedsuggestionB);
		}
		
		// probability 8 carries the lost-order fields
		if (8 == purchData.getProbability()) {
			// When both conditions hold, the special-model block comes first and this one follows,
			// so probability 8 with the special model yields both tails in that order.
			byte[] lostDateB = purchData.getLostDate().getBytes(
					ProtocolContanst.CODE);
			byte[] lostModelB = purchData.getLostModel().getBytes(
					ProtocolContanst.CODE);
			byte[] lostCauseDescribeB = purchData.getLostCauseDescribe()
					.getBytes(ProtocolContanst.CODE);

			byteList.add(lostDateB);
			byteList.add(new byte[] { (byte) purchData.getLostBrand() });
			// The lost model's length is passed as a short, unlike the int prefix of the cause
			// description below.
			byteList.add(TypeConvert.toBytesConverse((short) lostModelB.length));
			byteList.add(lostModelB);

			byteList.add(new byte[] { (byte) purchData.getLostTonType() });
			byteList.add(new byte[] { (byte) purchData.getLostCause() });
			byteList.add(TypeConvert.int2bytesCoverse(lostCauseDescribeB.length));
			byteList.add(lostCauseDescribeB);
			byteList.add(TypeConvert.int2bytesCoverse(purchData.getLostModelPrice()));
			byteList.add(new byte[] { (byte) purchData.getLostPayment() });
			byteList.add(TypeConvert.toBytesConverse(purchData.getNumberOfPayments()));
			byteList.add(TypeConvert.int2bytesCoverse(purchData.getFirstGold()));
			byteList.add(new byte[] { (byte) purchData.getLostMachineType() });
		}
		// Without either tail, the body ends at the competitor remark.
		return MyUtils.byteListConvterToByteArray(byteList);
	}
}
