/*
 * Fetches one detail record by its integer id and turns the reply into a TPurchaseinadvanceWeb.
 * getDitectDateilByID builds a message 1014 request whose body comes from getMsgBody, posts it,
 * and unwraps the reply with ExplainUtil. It then hands only the reply's param bytes to decode.
 * decode walks those bytes with a single running offset, reading fixed-width numbers and
 * length-prefixed texts in a fixed order, and copies each value into the model.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.service.IDirectDateilByIDProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

public class DirectDetailByIDProtocol implements IDirectDateilByIDProtocol {

	/**
	 * The request is built, posted and decoded inside one try block. Any exception along the way
	 * is printed and the method returns null, so a null result cannot tell a network failure from
	 * a malformed reply.
	 */
	@Override
	public TPurchaseinadvanceWeb getDitectDateilByID(int id) {
		TPurchaseinadvanceWeb purchaseinadvanceWeb=null;
		try {
			String userTag = ProtocolContanst.USER_TAG;
			// Message id passed to getRequestData together with the user tag. The other protocols
			// here use 1013, 3008 and 1018 for their own requests.
			short msgId = 1014;
			byte[] paramBytes = MyUtils.getRequestData(userTag, msgId,
					getMsgBody(id));
			// Every protocol in this package posts to the base URL followed by the user tag and
			// the query part "&isEncrypt=0".
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL+userTag+"&isEncrypt=0", paramBytes);
			MsgPrint.showByteArray("resultByte", resultByte);
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			purchaseinadvanceWeb = decode(clientMsg.getParam());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purchaseinadvanceWeb;
	}
	/**
	 * 解析返回的参数
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public TPurchaseinadvanceWeb decode(byte[] content)
	throws Exception {
		// pos is the only cursor. Each field starts where the previous one ended, so the fields
		// must be read in exactly this order, and widening any one field shifts every field after
		// it.
		int pos = 0;
		TPurchaseinadvanceWeb purchWeb=new TPurchaseinadvanceWeb();
		// 解析手机号码长度LEN3
		byte[] mobileLengthB = MyUtils.subByte(content, pos, 1);
		// 解析手机号码TEXT
		pos = 1;
		// "& 0xFF" reads the length byte as unsigned, so lengths from 128 to 255 stay positive.
		// For example, a prefix byte 0x0B means an 11-character phone number stored at offsets 1
		// to 11.
		byte[] mobileB = MyUtils.subByte(content, pos, mobileLengthB[0] & 0xFF);
		String mobile = new String(mobileB, ProtocolContanst.CODE);
		purchWeb.setMobilePhoneC(mobile);
		MsgPrint.showMsg("手机号码长度:" + mobileLengthB[0]);
		MsgPrint.showMsg("手机号码:" + mobile);
		//接近成交概率id
		pos =(mobileLengthB[0] & 0xFF)+1;
		byte[] buyProbabilityB = MyUtils.subByte(content, pos, 1);
		// Id bytes are cast to short with sign extension, so a stored 0xFF becomes -1, not 255.
		purchWeb.setProbabilityC((short)buyProbabilityB[0]);
		MsgPrint.showMsg("购买可能性:" + buyProbabilityB[0]);
		//取货期长度
		pos+=1;
		byte[] getDateLengthB = MyUtils.subByte(content, pos, 1);
		//取货期TEXT
		pos+=1;
		byte[] getDateB = MyUtils.subByte(content, pos, getDateLengthB[0] & 0xFF);
		String getDate = new String(getDateB, ProtocolContanst.CODE);
		purchWeb.setDateOfDeliveryC(getDate);
		MsgPrint.showMsg("要求交货期:" + getDate);
		//预购机种长度
		pos+=getDateLengthB[0] & 0xFF;
		byte[] buyModelLengthB = MyUtils.subByte(content, pos, 1);
		//预购机种TEXT
		pos+=1;
		byte[] buyModelB = MyUtils.subByte(content, pos, buyModelLengthB[0] & 0xFF);
		String buyModel = new String(buyModelB, ProtocolContanst.CODE);
		purchWeb.setProductC(buyModel);
		MsgPrint.showMsg("预购机种:" + buyModel);		
		
		//整机价格
		pos+=buyModelLengthB[0] & 0xFF;
		// A four-byte number read through bytes2intConverse and narrowed to int. Every four-byte
		// field below is read the same way.
		int modelPrice=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		purchWeb.setPriceC(modelPrice);
		MsgPrint.showMsg("整机价格:" + modelPrice);

		//顾客状态id
		pos+=4;
		byte[] customerStatusB = MyUtils.subByte(content, pos, 1);
		purchWeb.setCustomerStatusC((short)customerStatusB[0]);
		MsgPrint.showMsg("顾客状态:" + customerStatusB[0]);
		
		//有无以旧换新id
		pos+=1;
		byte[] oldForNewB = MyUtils.subByte(content, pos, 1);
		purchWeb.setOldForNewServiceC((short)oldForNewB[0]);
		MsgPrint.showMsg("有无以旧换新:" + oldForNewB[0]);
		
		//关心事项id
		pos+=1;
		byte[] careItemB = MyUtils.subByte(content, pos, 1);
		purchWeb.setConcernC((short)careItemB[0]);
		MsgPrint.showMsg("关心事项:" + careItemB[0]);
		
		//主要竞争品牌id
		pos+=1;
		byte[] vieBrandB = MyUtils.subByte(content, pos, 1);
		purchWeb.setCompetitorC((short)vieBrandB[0]);
		MsgPrint.showMsg("主要竞争品牌:" + vieBrandB[0]);
		
		//注释长度
		pos+=1;
		// Variable texts from here on use wider prefixes: 4 bytes for the note, 2 for the guidance
		// text, and 4 each for the two remarks. Each text is read and set only when its length is
		// positive; otherwise its setter is never called and the model keeps its default.
		int noteLength=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		MsgPrint.showMsg("注释长度:" + noteLength);
        if(noteLength>0){
        	pos+=4;
		    byte[] noteB=MyUtils.subByte(content, pos, noteLength);
		    String note=new String(noteB, ProtocolContanst.CODE);
		    purchWeb.setCommentsC(note);
		    MsgPrint.showMsg("注释:" + note);
        }
		
		//指导信息长度
        pos+=noteLength;
		int directedLength=TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
		MsgPrint.showMsg("指导信息长度:" + directedLength);
		if(directedLength>0){
			pos+=2;
			byte[] directedB=MyUtils.subByte(content, pos, directedLength);
			String directed=new String(directedB, ProtocolContanst.CODE);
			purchWeb.setEvaluationCommentC(directed);
			MsgPrint.showMsg("指导信息:" + directed);
		}
		
		//以旧换新备注长度
		pos+=directedLength;
		int oldForNewRemarkLength=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		MsgPrint.showMsg("以旧换新备注长度:" + oldForNewRemarkLength);
		if(oldForNewRemarkLength>0){
			pos+=4;
			byte[] oldForNewRemarkB=MyUtils.subByte(content, pos, oldForNewRemarkLength);
			String oldForNewRemark=new String(oldForNewRemarkB, ProtocolContanst.CODE);
			purchWeb.setOldForNewRemark(oldForNewRemark);
			MsgPrint.showMsg("以旧换新备注:" + oldForNewRemark);
		}
		
		//竞争对手备注长度
		pos+=oldForNewRemarkLength;
		int competitorRemarkLength=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		MsgPrint.showMsg("竟争对手备注长度:" + competitorRemarkLength);
		if(competitorRemarkLength>0){
			pos+=4;
			byte[] competitorRemarkB=MyUtils.subByte(content, pos, competitorRemarkLength);
			String competitorRemark=new String(competitorRemarkB, ProtocolContanst.CODE);
			purchWeb.setCompetitorRemark(competitorRemark);
			MsgPrint.showMsg("竟争对手备注:" + competitorRemark);
		}
		
		//失销确定日期长度
		pos+=competitorRemarkLength;
		byte[] lostDateLengthB = MyUtils.subByte(content, pos, 1);
		MsgPrint.showMsg("失销确定日期长度:" + lostDateLengthB[0]);
		// The date text is parsed only when it is longer than 18 bytes, which is enough for the 19
		// characters of "yyyy-MM-dd HH:mm:ss". Shorter values leave lostDate unset.
		if((lostDateLengthB[0] & 0xFF)>18){
			//失销确定日期数据
			pos+=1;
			byte[] lostDateB = MyUtils.subByte(content, pos, lostDateLengthB[0] & 0xFF);
			String lostDate = new String(lostDateB, ProtocolContanst.CODE);
			// MyUtils.dateFormat converts the text with the same pattern shown above before it is
			// stored.
			purchWeb.setLostDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",lostDate));
			MsgPrint.showMsg("失销确定日期:" + lostDate);
		}

	
		//失销品牌ID
		pos+=lostDateLengthB[0] & 0xFF;
		byte[] lostBrandB = MyUtils.subByte(content, pos, 1);
		purchWeb.setLostBrand((short)lostBrandB[0]);
		MsgPrint.showMsg("失销品牌:" + lostBrandB[0]);

		//失销品牌机种长度
		pos+=1;
		// The lost-model text has a two-byte length prefix, unlike the one-byte prefixes at the
		// start of the record.
		int lostModelLength=TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
		MsgPrint.showMsg("失销品牌机种长度:" + lostModelLength);
		if(lostModelLength>0){
			//失销品牌机种
			pos+=2;
			byte[] lostModelB = MyUtils.subByte(content, pos, lostModelLength);
			String lostModel = new String(lostModelB, ProtocolContanst.CODE);
			purchWeb.setLostModel(lostModel);
			MsgPrint.showMsg("失销品牌机种:" + lostModel);
		}
		//失销机种吨级分类id
		pos+=1;
		byte[] lostTonTypeB = MyUtils.subByte(content, pos, 1);
		purchWeb.setLostTonType((short)lostTonTypeB[0]);
		MsgPrint.showMsg("失销机种吨级分类:" + lostTonTypeB[0]);

		//失销原因id
		pos+=1;
		byte[] lostCauseB = MyUtils.subByte(content, pos, 1);
		purchWeb.setLostCause((short)lostCauseB[0]);
		MsgPrint.showMsg("失销原因:" + lostCauseB[0]);
		
		//失销原因描述长度
		pos+=1;
		int lostCauseDescribeLength=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		MsgPrint.showMsg("失销原因描述长度:" + lostCauseDescribeLength);
		if(lostCauseDescribeLength>0){
			//失销原因描述
			pos+=4;
			byte[] lostCauseDescribeB = MyUtils.subByte(content, pos, lostCauseDescribeLength);
			String lostCauseDescribe = new String(lostCauseDescribeB, ProtocolContanst.CODE);
			purchWeb.setLostCauseDescribe(lostCauseDescribe);
			MsgPrint.showMsg("失销原因描述:" + lostCauseDescribe);
		}

		//失销整机价格
		pos+=4;
		int lostModelPrice=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		purchWeb.setLostModelPrice(lostModelPrice);
		MsgPrint.showMsg("失销整机价格:" + lostModelPrice);

		//失销的付款条件ID
		pos+=4;
		byte[] lostPaymentB = MyUtils.subByte(content, pos, 1);
		purchWeb.setLostPayment((short)lostPaymentB[0]);
		MsgPrint.showMsg("失销的付款条件:" + lostPaymentB[0]);
		
		//失销的付款次数
		pos+=1;
		// The payment count is a two-byte field, stored in the model as a short.
		int numberOfPayments=TypeConvert.bytes2ShortConverse(MyUtils.subByte(content, pos, 2));
		purchWeb.setNumberOfPayments((short)numberOfPayments);
		MsgPrint.showMsg("失销的付款次数:" + numberOfPayments);
		
		//失销的头金
		pos+=2;
		int firstGold=(int)TypeConvert.bytes2intConverse(MyUtils.subByte(content, pos, 4));
		purchWeb.setFirstGold(firstGold);
		MsgPrint.showMsg("失销的头金:" + firstGold);

		//失销机器分类id
		pos+=4;
		byte[] lostMachineTypeB = MyUtils.subByte(content, pos, 1);
		purchWeb.setLostMachineType((short)lostMachineTypeB[0]);
		MsgPrint.showMsg("失销机器分类:" + lostMachineTypeB[0]);		

		// Any bytes after the machine-type field are not read.
		return purchWeb;
	}
	/**
	 * The body is just the four-byte form of id from int2bytesCoverse. If the conversion throws,
	 * the error is printed and null is returned.
	 */
	private byte[] getMsgBody(int id) {
		byte[] bs;
		try {
			bs = TypeConvert.int2bytesCoverse(id);
		} catch (Exception e) {
			e.printStackTrace();
			bs=null;
		}
		return bs;
	}

}
