/*
 * Builds binary request bodies for visit records and for visit and not-purchased queries, wraps
 * each with MyUtils.getRequestData under a numeric message code, posts it with HttpUtil.sendPost
 * to ProtocolContanst.URL plus the user tag, and decodes the reply. add pairs the VisitData-based
 * getMsgBody with decode, which reads a result byte, a create ID and a message. The query methods
 * pair the separator-joined getMsgBody overloads with decodeParm, which returns the reply as text.
 * Each builder and decoder catches its own exceptions and returns null, and the public methods
 * pass that null on.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;
import com.brilavia.protocol.service.IAddVisitProtocl;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AddVisitProtocl implements IAddVisitProtocl {
	/**
	 * 新增拜访
	 */
	@Override
	public ResultData add(VisitData visitData,short ishavePurch,  PurchData purchData,SiteEntity siteEntityData) throws Exception{
		String userTag = ProtocolContanst.USER_TAG;
		// The URL is rebuilt on every call from ProtocolContanst.USER_TAG, and the same tag is
		// passed to MyUtils.getRequestData, so a change to that value applies from the next
		// request.
		String url = ProtocolContanst.URL+userTag+"&isEncrypt=0";
		ResultData result = null;
		// purchData is read only when ishavePurch is 1, so it may be null otherwise; visitData and
		// siteEntityData are always dereferenced, and a null there is caught in getMsgBody and
		// arrives here as a null body.
		byte[] msgBody = getMsgBody(visitData, ishavePurch,purchData,siteEntityData);
		// A null body means building failed, so nothing is posted and null is returned.
		if (msgBody != null) {
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 1010, msgBody);
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// decode yields null when the reply can't be parsed, so callers must check the result
			// as well as handle the declared Exception.
			result =decode(resultB);
		}
		
		return result;
	}

	/**
	 * 拜访列表
	 * @param customerId
	 * @param customerName
	 * @param mobile
	 * @return
	 */
	@Override
	public String getVisit(String customerId, String customerName, String mobile) throws Exception{
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL+userTag+"&isEncrypt=0";
		String result=null;
		// A null customerId, customerName or mobile is concatenated as the text null rather than
		// rejected.
		byte[] msgBody = getMsgBody(customerId, customerName, mobile);
		if(msgBody==null){
			return null;
		}
		byte[] byteB = null;
		//获取拜访
		byteB = MyUtils.getRequestData(userTag, (short) 3004, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		// decodeParm returns the reply as raw text, not a ResultData.
		result = decodeParm(resultB);
		return result;
	}

	
	/**
	 * 获取拜访
	 * @param customerId
	 * @param customerName
	 * @param mobile
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public String getVisit(String customerId, String customerName, String mobile,String userId) throws Exception{
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL+userTag+"&isEncrypt=0";
		String result=null;
		// Same flow and the same message code 3004 as the three-argument overload, but the body
		// carries userId as a fourth separated field.
		byte[] msgBody = getMsgBody(customerId, customerName, mobile,userId);
		if(msgBody==null){
			return null;
		}
		byte[] byteB = null;
		byteB = MyUtils.getRequestData(userTag, (short) 3004, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		result = decodeParm(resultB);
		return result;
	}
	/**
	 * 获取未购
	 * @param customerId
	 * @param customerName
	 * @param mobile
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public String getNopuchase(String customerId, String customerName, String mobile,String userId) throws Exception{
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL+userTag+"&isEncrypt=0";
		String result=null;
		byte[] msgBody = getMsgBody(customerId, customerName, mobile,userId);
		if(msgBody==null){
			return null;
		}
		byte[] byteB = null;
		// Shares the four-field body with the four-argument getVisit and differs from it only in
		// message code 3007.
		byteB = MyUtils.getRequestData(userTag, (short) 3007, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		result = decodeParm(resultB);
		return result;
	}

	/**
	 * 获取拜访/未购查询参数
	 * @param customerId
	 * @param customerName
	 * @param mobile
	 * @param userId
	 * @return
	 */
	private byte[] getMsgBody(String customerId, String customerName, String mobile,String userId) {
		byte[] result= null;
		try {
		      String strAll=customerId+"\u00ff"+customerName+"\u00ff"+mobile+"\u00ff"+userId;
        	 // getBytes() without an argument uses the platform default charset, unlike the
        	 // ProtocolContanst.CODE encoding of the binary bodies.
        	 byte[]  srtbyte=strAll.getBytes();
        	List<byte[]> byteList = new LinkedList<byte[]>();
			byteList.add(srtbyte);
			// The single array goes through a one-element list so it is assembled by
			// MyUtils.byteListConvterToByteArray like the other bodies.
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
     }


	
	/**
	 * 获取拜访查询参数
	 * @param customerId
	 * @param customerName
	 * @param mobile
	 * @return
	 */
	private byte[] getMsgBody(String customerId, String customerName, String mobile) {
		byte[] result= null;
		try {
		      // Three-field variant used by the three-argument getVisit, with the same separator,
		      // null and charset behaviour as the four-field one.
		      String strAll=customerId+"\u00ff"+customerName+"\u00ff"+mobile;
        	 byte[]  srtbyte=strAll.getBytes();
        	List<byte[]> byteList = new LinkedList<byte[]>();
			byteList.add(srtbyte);
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
     }
	
	/**
	 * 解析返回参数
	 * @param param
	 * @return
	 */
	private String decodeParm(byte[] param) {
		String bytesParm="";
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(param);
			// A null ClientMsg is only logged; getParam below then throws, the catch sets the
			// result to null, so null marks any failed decode.
			if(clientMsg==null){
				MsgPrint.showMsg("is null");
			}
			byte[] bytes = clientMsg.getParam();
			
			// Decoded with the platform default charset, not ProtocolContanst.CODE, matching how
			// the query bodies are encoded.
			bytesParm=new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			bytesParm=null;
		}
		return bytesParm;
	}

	/**
	 * 拜访记录/购物清单参数（逐项传入）
	 * @return
	 */
	private byte[] getMsgBody(String customerName, String mobile, short talkPersonType, String talkPerson,
			String talkPersonMobile, short buyProbability, short keynoteDegree, short visitGoal, short visitMode,
			String visitRemark, String visitDate, String saveTime, int clientId, short isHavePurch, String buymodel,
			String getTime, int modelPrice, short customerStater, short oldForNewService, short concern,
			short competitor, String comments, short probability, short paymentTerms, short paymentNumber,
			int clientIdP, String oldForNewRemark, String competitorRemark, String lostDate, short lostBrand,
			String lostModel, short lostTonType, short lostCause, String lostCauseDescribe, int lostModelPrice,
			short lostPayment, short numberOfPayments, int firstGold, short lostMachineType) {
		// Flat-argument form of the visit body: it writes the same leading visit and purchase
		// fields as the VisitData overload but no credit degree, exhibition, relation ID,
		// special-model fields or site and photo data, so the two layouts are not interchangeable.
		byte[] result = null;
		try {
            // Text is encoded with ProtocolContanst.CODE before any length is taken, so every
            // prefix counts encoded bytes, not characters; buymodel and getTime are encoded here
            // even when no purchase list follows, so a null in them makes the whole body null.
            byte[] customerNameB=customerName.getBytes(ProtocolContanst.CODE);
            byte[] mobileB=mobile.getBytes(ProtocolContanst.CODE);
            byte[] talkPersonB=talkPerson.getBytes(ProtocolContanst.CODE);
            byte[] talkPersonMobileB=talkPersonMobile.getBytes(ProtocolContanst.CODE);
            byte[] visitRemarkB=visitRemark.getBytes(ProtocolContanst.CODE);
            byte[] visitDateB=visitDate.getBytes(ProtocolContanst.CODE);
            byte[] saveTimeB=saveTime.getBytes(ProtocolContanst.CODE);
            byte[] buymodelB=buymodel.getBytes(ProtocolContanst.CODE);
            byte[] getTimeB=getTime.getBytes(ProtocolContanst.CODE);
            List<byte[]> byteList = new LinkedList<byte[]>();
            // Fields are positional with no tags: the order of these adds is the layout, and
            // moving or dropping one shifts every later field. A one-byte prefix keeps only the
            // low 8 bits of the length, so a 300-byte name is prefixed with 44.
            byteList.add(new byte[]{(byte)customerNameB.length});
            byteList.add(customerNameB);
            byteList.add(new byte[]{(byte)mobileB.length});
            byteList.add(mobileB);
            // Short codes such as talkPersonType are cast to one byte, keeping only their low 8
            // bits.
            byteList.add(new byte[]{(byte)talkPersonType});
            byteList.add(new byte[]{(byte)talkPersonB.length});
            byteList.add(talkPersonB);
            byteList.add(new byte[]{(byte)talkPersonMobileB.length});
            byteList.add(talkPersonMobileB);
            byteList.add(new byte[]{(byte)buyProbability});
            byteList.add(new byte[]{(byte)keynoteDegree});
            byteList.add(new byte[]{(byte)visitGoal});
            byteList.add(new byte[]{(byte)visitMode});
            // Remarks get an int-sized prefix from TypeConvert.int2bytesCoverse rather than a
            // single byte.
            byteList.add(TypeConvert.int2bytesCoverse(visitRemarkB.length));
            byteList.add(visitRemarkB);
            // visitDate and saveTime carry no length prefix, so they can only be split back out if
            // their encoded length is fixed.
            byteList.add(visitDateB);
            byteList.add(saveTimeB);
            // clientId is written as an int immediately before the purchase flag byte.
            byteList.add(TypeConvert.int2bytesCoverse(clientId));
            //有无购物清单
            byteList.add(new byte[]{(byte)isHavePurch});
            if(1 == isHavePurch){//1为有购物清单
                // These remarks are encoded only inside this branch, so they may be null when
                // isHavePurch is not 1.
                byte[] oldForNewRemarkB=oldForNewRemark.getBytes(ProtocolContanst.CODE);
                byte[] competitorRemarkB=competitorRemark.getBytes(ProtocolContanst.CODE);
                byteList.add(new byte[]{(byte)buymodelB.length});
                byteList.add(buymodelB);
                byteList.add(getTimeB);
                byteList.add(TypeConvert.int2bytesCoverse(modelPrice));
                byteList.add(new byte[]{(byte) customerStater});
                byteList.add(new byte[]{(byte) oldForNewService});
                byteList.add(new byte[]{(byte) concern});
                byteList.add(new byte[]{(byte) competitor});
                byteList.add(new byte[]{(byte) probability});
                // paymentTerms and paymentNumber go through the short overload toBytesConverse,
                // unlike the int fields around them.
                byteList.add(TypeConvert.toBytesConverse(paymentTerms));
                byteList.add(TypeConvert.toBytesConverse(paymentNumber));
                byteList.add(TypeConvert.int2bytesCoverse(clientIdP));
                byteList.add(TypeConvert.int2bytesCoverse(oldForNewRemarkB.length));
                byteList.add(oldForNewRemarkB);
                byteList.add(TypeConvert.int2bytesCoverse(competitorRemarkB.length));
                byteList.add(competitorRemarkB);
                //成交可能性为8时追加流失信息
                if(8 == probability){
                    // This checks the probability argument, not buyProbability from the top of the
                    // body; lostDate has no prefix like the other dates, the lost model length
                    // uses the short overload and the cause description an int prefix.
                    byte[] lostDateB=lostDate.getBytes(ProtocolContanst.CODE);
                    byte[] lostModelB=lostModel.getBytes(ProtocolContanst.CODE);
                    byte[] lostCauseDescribeB=lostCauseDescribe.getBytes(ProtocolContanst.CODE);
                    byteList.add(lostDateB);
                    byteList.add(new byte[]{(byte)lostBrand});
                    byteList.add(TypeConvert.toBytesConverse((short)lostModelB.length));
                    byteList.add(lostModelB);
                    byteList.add(new byte[]{(byte) lostTonType});
                    byteList.add(new byte[]{(byte) lostCause});
                    byteList.add(TypeConvert.int2bytesCoverse(lostCauseDescribeB.length));
                    byteList.add(lostCauseDescribeB);
                    byteList.add(TypeConvert.int2bytesCoverse(lostModelPrice));
                    byteList.add(new byte[]{(byte) lostPayment});
                    byteList.add(TypeConvert.toBytesConverse(numberOfPayments));
                    byteList.add(TypeConvert.int2bytesCoverse(firstGold));
                    byteList.add(new byte[]{(byte) lostMachineType});
                }
            }
			// Any encoding failure or null text field is caught below, and the method then returns
			// null.
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取拜访记录/购物清单/现场参数
	 * @param visitData
	 * @param isHavePurch
	 * @param purchData
	 * @param siteEntityData
	 * @return
	 */
	private byte[] getMsgBody(VisitData visitData,short isHavePurch, PurchData purchData,SiteEntity siteEntityData) {
		byte[] result = null;
		try {
            // Each VisitData text getter is encoded with ProtocolContanst.CODE; a null value
            // throws, is caught, and makes the whole body null.
            byte[] customerNameB=visitData.getCustomerName().getBytes(ProtocolContanst.CODE);
            byte[] mobileB=visitData.getMobile().getBytes(ProtocolContanst.CODE);
            byte[] talkPersonB=visitData.getTalkPerson().getBytes(ProtocolContanst.CODE);
            byte[] talkPersonMobileB=visitData.getTalkPersonMobile().getBytes(ProtocolContanst.CODE);
            byte[] visitRemarkB=visitData.getVisitRemark().getBytes(ProtocolContanst.CODE);
            byte[] visitDateB=visitData.getVisitDate().getBytes(ProtocolContanst.CODE);
           
            byte[] saveTimeB=visitData.getSaveTime().getBytes(ProtocolContanst.CODE);
            List<byte[]> byteList = new LinkedList<byte[]>();
            byteList.add(new byte[]{(byte)customerNameB.length});
            byteList.add(customerNameB);
            byteList.add(new byte[]{(byte)mobileB.length});
            byteList.add(mobileB);
            byteList.add(new byte[]{(byte)visitData.getTalkPersonType()});
            byteList.add(new byte[]{(byte)talkPersonB.length});
            byteList.add(talkPersonB);
            byteList.add(new byte[]{(byte)talkPersonMobileB.length});
            byteList.add(talkPersonMobileB);
    		// The creditDegree byte sits between keynoteDegree and visitGoal here; the
    		// flat-argument overload has no such byte.
    		byteList.add(new byte[]{(byte)visitData.getBuyProbability()});
    		byteList.add(new byte[]{(byte)visitData.getKeynoteDegree()});
    		byteList.add(new byte[]{(byte)visitData.getCreditDegree()});
            byteList.add(new byte[]{(byte)visitData.getVisitGoal()});
            byteList.add(new byte[]{(byte)visitData.getVisitMode()});
            byteList.add(TypeConvert.int2bytesCoverse(visitRemarkB.length));
            byteList.add(visitRemarkB);
            byteList.add(visitDateB);
            byteList.add(saveTimeB);
            // The int slot that holds clientId in the flat overload holds getPurchId here.
            byteList.add(TypeConvert.int2bytesCoverse(visitData.getPurchId()));
            
            // Exhibition and relation ID are extra int-prefixed text fields placed before the
            // purchase flag.
            byte[] exhibitionRemarkB=visitData.getExhibition().getBytes(ProtocolContanst.CODE);
            byteList.add(TypeConvert.int2bytesCoverse(exhibitionRemarkB.length));
            byteList.add(exhibitionRemarkB);
            
            byte[] selectIsKeyRelationIdB=visitData.getRelationId().getBytes(ProtocolContanst.CODE);
            byteList.add(TypeConvert.int2bytesCoverse(selectIsKeyRelationIdB.length));
            byteList.add(selectIsKeyRelationIdB);
            //有无购物清单

	    		byteList.add(new byte[]{(byte)isHavePurch});
	    		if(1 == isHavePurch){//1为有购物清单
                    //获取购物清单的参数
	                byte[] buymodelB=purchData.getBuymodel().getBytes(ProtocolContanst.CODE);
	                byte[] getTimeB=purchData.getGetTime().getBytes(ProtocolContanst.CODE);
	                byte[] oldForNewRemarkB=purchData.getOldForNewRemark().getBytes(ProtocolContanst.CODE);
	                byte[] competitorRemarkB=purchData.getCompetitorRemark().getBytes(ProtocolContanst.CODE);
	                
	    			byteList.add(new byte[]{(byte)buymodelB.length});
	    			byteList.add(buymodelB);
	    			byteList.add(getTimeB);
	    			byteList.add(TypeConvert.int2bytesCoverse(purchData.getModelPrice()));
	    			byteList.add(new byte[]{(byte) purchData.getCustomerStater()});
	    			byteList.add(new byte[]{(byte) purchData.getOldForNewService()});
	    			byteList.add(new byte[]{(byte) purchData.getConcern()});
	    			
	    			byteList.add(new byte[]{(byte) purchData.getCompetitor()});
	    			byteList.add(new byte[]{(byte) purchData.getProbability()});
	    			byteList.add(TypeConvert.toBytesConverse(purchData.getPaymentTerms()));
	    			byteList.add(TypeConvert.toBytesConverse(purchData.getPaymentNumber()));
	    			byteList.add(TypeConvert.int2bytesCoverse(purchData.getClientIdP()));
	    			//长度加上数据
	    			byteList.add(TypeConvert.int2bytesCoverse(oldForNewRemarkB.length));
	    			byteList.add(oldForNewRemarkB);
	    			byteList.add(TypeConvert.int2bytesCoverse(competitorRemarkB.length));
	    			byteList.add(competitorRemarkB);

	                
				 //设备销售机型
					if(!TextUtils.isEmpty(purchData.getBuymodel())&&purchData.getBuymodel().equals("特殊式样")){
						// These five int-prefixed fields appear only when the buy model equals the
						// literal 特殊式样, so their presence depends on the buy model text, not on a
						// flag byte in the message; they follow the competitor remark and precede
						// any lost section.
						byte[] spbuymodelB =purchData.getMachineTypeSp().getBytes(ProtocolContanst.CODE);
						byte[] spworkplaceB=purchData.getWorkPlaceSp().getBytes(ProtocolContanst.CODE);
						byte[] spworkcontentB=purchData.getWorkContentSp().getBytes(ProtocolContanst.CODE);
						byte[] spmodiedreasonB=purchData.getModifiedReason().getBytes(ProtocolContanst.CODE);
						byte[] spmodiedsuggestionB=purchData.getModifiedSuggestion().getBytes(ProtocolContanst.CODE);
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
	                
	                //成交可能性为8时追加流失信息
	    			 if(8 == purchData.getProbability()){
        					// When both apply, the lost data follows the special-model fields; as
        					// in the flat overload, lostDate has no prefix and lostModel gets a
        					// short-sized one.
        					byte[] lostDateB=purchData.getLostDate().getBytes(ProtocolContanst.CODE);
        		            byte[] lostModelB=purchData.getLostModel().getBytes(ProtocolContanst.CODE);
        		            byte[] lostCauseDescribeB=purchData.getLostCauseDescribe().getBytes(ProtocolContanst.CODE);
        		            byteList.add(lostDateB);
        		            byteList.add(new byte[]{(byte)purchData.getLostBrand()});
        		            byteList.add(TypeConvert.toBytesConverse((short)lostModelB.length));
        		            byteList.add(lostModelB);
        		            byteList.add(new byte[]{(byte) purchData.getLostTonType()});
        		            byteList.add(new byte[]{(byte) purchData.getLostCause()});
        		            byteList.add(TypeConvert.int2bytesCoverse(lostCauseDescribeB.length));
        		            byteList.add(lostCauseDescribeB);
        		            byteList.add(TypeConvert.int2bytesCoverse(purchData.getLostModelPrice()));
        		            byteList.add(new byte[]{(byte) purchData.getLostPayment()});
        		            byteList.add(TypeConvert.toBytesConverse(purchData.getNumberOfPayments()));
        		            byteList.add(TypeConvert.int2bytesCoverse(purchData.getFirstGold()));
        		            byteList.add(new byte[]{(byte) purchData.getLostMachineType()});
    				}
	    		}
			// 获取SITE的参数
				byte[] visitAddress = siteEntityData.getVisitAddress().getBytes(ProtocolContanst.CODE);//拜访地址
				byte[] visitlat = siteEntityData.getVisitLat().getBytes(ProtocolContanst.CODE);//纬度
				byte[] visitlon = siteEntityData.getVisitLon().getBytes(ProtocolContanst.CODE);//经度
				byte[] photoName = siteEntityData.getPhotoName().getBytes(ProtocolContanst.CODE);//照片名称
				// Site fields are written whether or not a purchase list is present, and longitude
				// is written before latitude, the reverse of the order in which they are encoded
				// above.
				byteList.add(TypeConvert.int2bytesCoverse(visitAddress.length));
				byteList.add(visitAddress);
				byteList.add(TypeConvert.int2bytesCoverse(visitlon.length));
				byteList.add(visitlon);
				byteList.add(TypeConvert.int2bytesCoverse(visitlat.length));
				byteList.add(visitlat);
				byteList.add(TypeConvert.int2bytesCoverse(photoName.length));
				byteList.add(photoName);
				//获取图片的参数
				if (siteEntityData.getPhotoName() != null
							&& siteEntityData.getPhotoName().length() > 0) {
						// The comma-separated name list is written once as text above, then each
						// named file follows in the same order with an int length prefix; for
						// a.jpg,b.jpg two image entries follow. The path is
						// getImagePathInAppSandBox concatenated directly with the name, so any
						// separator must already end that path.
						String[] arrImsg = siteEntityData.getPhotoName().split(",");
						// 循环获取所有图片
						for (String curImage : arrImsg) {
							byte[] tempBytes = File2byte(siteEntityData.getImagePathInAppSandBox() +curImage);
							// File2byte returns null for a missing or unreadable file and
							// tempBytes.length then throws, so one bad image makes the whole body
							// null and add sends nothing.
							byteList.add(TypeConvert.int2bytesCoverse(tempBytes.length));
							byteList.add(tempBytes);
						}
						
					}
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads a whole file into memory in 1024-byte chunks; a 2500-byte file takes reads of 1024,
	 * 1024 and 452 bytes before read returns -1. On a missing file or I/O error it prints the
	 * trace and returns null.
	 */
	public static byte[] File2byte(String filePath)
	  {
	    byte[] buffer = null;
	    try
	    {
	      File file = new File(filePath);
	      FileInputStream fis = new FileInputStream(file);
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      byte[] b = new byte[1024];
	      int n;
	      while ((n = fis.read(b)) != -1)
	      {
	        bos.write(b, 0, n);
	      }
	      fis.close();
	      bos.close();
	      // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
	      // collected bytes.
	      buffer = bos.toByteArray();
	    }
	    catch (FileNotFoundException e)
	    {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return buffer;
	  }

	

	/**
	 * 解析返回消息
	 * @param param
	 * @return
	 */
	private ResultData decode(byte[] param) {
		// Reply layout: 1 result byte, 4-byte create ID, 2-byte message length, then that many
		// message bytes in ProtocolContanst.CODE. A 10-byte message gives 1+4+2+10 = 17 bytes. On
		// failure, null is returned.
		ResultData result=new ResultData();
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(param);
			// A null ClientMsg is only logged; getParam then throws and the catch returns null.
			if(clientMsg==null){
				MsgPrint.showMsg("is null");
			}
			int pos = 0;
			byte[]  bytes = clientMsg.getParam();
			//反馈状态
			byte[] resultB = MyUtils.subByte(bytes, pos, 1);
			result.setResult(resultB[0]);
			MsgPrint.showMsg("返回结果="+resultB[0]);
			pos++;
			//反馈创建ID
			byte[] idB = MyUtils.subByte(bytes, pos, 4);
			// The bytes2intConverse result is cast to int before being stored as the create ID.
			int id = (int)TypeConvert.bytes2intConverse(idB);
			result.setCreateId(id);
			MsgPrint.showMsg("创建ID="+id);
			pos += 4;
         //反馈消息长度
			byte[] msgLengthB = MyUtils.subByte(bytes, pos, 2);
			short msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
			MsgPrint.showMsg("反馈消息长度="+msgLength);
			pos+=2;
			//反馈消息
			byte[] msgB = MyUtils.subByte(bytes, pos, msgLength);
			// Unlike decodeParm, this text is decoded with ProtocolContanst.CODE.
			String msg = new String(msgB,ProtocolContanst.CODE);
			result.setMsg(msg);
			MsgPrint.showMsg("反馈消息="+msg);
			
		} catch (Exception e) {
			e.printStackTrace();
			// A partly filled ResultData is discarded, so callers get either a full result or
			// null.
			result=null;
		}
		return result;
	}


}
