/*
 * Builds a binary search request with message code 1006, posts it over HTTP and parses the binary
 * reply into an InfoSearchData. searchInfo drives the flow: getMsgBody serializes the query
 * fields, MyUtils.getRequestData wraps them with the user tag, HttpUtil.sendPost sends them, and
 * decode walks the reply's param bytes with one running offset. The reply's first byte picks
 * between two layouts. Type 1 holds salesperson visit statistics plus visit records. Any other
 * value holds a customer record with related people, owned machines and an optional last-visit
 * block.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.InfoSearchData;
import com.brilavia.protocol.model.SalesVisit;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.service.IInfoSearchProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

public class InfoSearchProtocol implements IInfoSearchProtocol {

	@Override
	public InfoSearchData searchInfo(short type, String name, String mobile,
			String customerName, String startTime, String endTime) throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		InfoSearchData result = null;
		
		// A null body means serialization threw, for example on a null name or mobile; then
		// nothing is sent and null is returned.
		byte[] msgBody = getMsgBody(type, name, mobile, customerName,
				startTime, endTime);
		if(null != msgBody){
			byte[] byteB = MyUtils.getRequestData(userTag,
					(short) 1006, msgBody);
			
			// sendPost sits outside the try, so anything it throws reaches the caller; only
			// failures inside decode are turned into a null result.
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			
			try {
				result = decode(resultB);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Serializes the query in this order: one type byte, a length byte and the name bytes, then a
	 * length byte and the mobile bytes. For type 1 or 2 it adds the customer name, length-prefixed
	 * or a lone 0 byte when null, followed by the raw start and end time bytes. Returns null if
	 * any step throws.
	 */
	private byte[] getMsgBody(short type, String name, String mobile,
			String customerName, String startTime, String endTime) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();

			byteList.add(new byte[] { (byte) type });
			
			byte[] nameB = name.getBytes(ProtocolContanst.CODE);
			byte[] mobileB = mobile.getBytes(ProtocolContanst.CODE);
			
			// Length prefixes are a single byte and the cast keeps only the low 8 bits, so a
			// 300-byte encoded name would be announced as 44.
			byteList.add(new byte[]{(byte)nameB.length});
			byteList.add(nameB);
			byteList.add(new byte[]{(byte)mobileB.length});
			byteList.add(mobileB);
			
			if (1 == type || 2 == type) {
				if (customerName != null) {
					byte[] customerNameB = customerName.getBytes(ProtocolContanst.CODE);
					byteList.add(new byte[]{(byte)customerNameB.length});
					byteList.add(customerNameB);
				} else {
					byteList.add(new byte[]{0});
				}
				// Times carry no length prefix; when startTime is null but endTime is not, the end
				// time bytes take the start time's place.
				if (startTime != null) {
					byte[] startTimeB = startTime.getBytes(ProtocolContanst.CODE);
					byteList.add(startTimeB);
				}
				if (endTime != null) {
					byte[] endTimeB = endTime.getBytes(ProtocolContanst.CODE);
					byteList.add(endTimeB);
				}
			}
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Bounds-checked slice used for the 4-byte list lengths; it throws unless 0 <= pos <=
	 * param.length and 0 <= length <= param.length - pos. For example, with 10 bytes, pos 6 and
	 * length 5 it throws because only 4 bytes remain. Comparing against param.length - pos avoids
	 * int overflow of pos + length.
	 */
	private static byte[] readBlock(byte[] param, int pos, int length) throws Exception {
		if (param == null || pos < 0 || length < 0 || pos > param.length
				|| length > param.length - pos) {
			throw new Exception("length out of range: " + length);
		}
		return MyUtils.subByte(param, pos, length);
	}

	/**
	 * Reads param with one offset, pos, which each step advances by the width just read, so a
	 * wrong step shifts every later field. Any exception escapes to searchInfo, which then returns
	 * null.
	 */
	private InfoSearchData decode(byte[] result) throws Exception {
		ClientMsg clientMsg = ExplainUtil.clientDecode(result);
		InfoSearchData infoSearchData;
		if (clientMsg == null) {
			MsgPrint.showMsg("is null");
			infoSearchData = null;
		} else {
			infoSearchData = new InfoSearchData();
			int pos = 0;
			byte[] param = clientMsg.getParam();
			//取出查询结果类型
			byte[] typeB = MyUtils.subByte(param, pos, 1);
			// The first param byte chooses the layout; 1 selects sales visits and every other
			// value is read as customer information.
			infoSearchData.setType((short) typeB[0]);
			MsgPrint.showMsg("类型=" + typeB[0]);
			
			//销售行动
			if (1 == typeB[0]) {
				pos ++;
				// Record count is 2 bytes; a value below 1 makes the whole result null rather than
				// an object with an empty list.
				byte[] salerVisitalCountB = MyUtils.subByte(param, pos, 2);
				int salerVisitalCount = TypeConvert.bytes2ShortConverse(salerVisitalCountB);
				MsgPrint.showMsg("销售人员拜访记录数量=" + salerVisitalCount);
				if(1 > salerVisitalCount){
					infoSearchData = null;
				}else{
					//业务人员名称长度
					pos = pos + 2;
					int salesmanLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("销售人员名称长度=" + salesmanLength);
					//业务人员名称
					pos ++;
					byte[] salesmanB = MyUtils.subByte(param, pos, salesmanLength);
					String salesman = new String(salesmanB, ProtocolContanst.CODE);
					infoSearchData.setName(salesman);
					MsgPrint.showMsg("销售人员名称=" + salesman);

					//日立客户拜访次数
					pos = pos + salesmanLength;
					// Each of the three visit groups is a 2-byte count, a 4-byte list length and
					// the list text. The 4-byte lengths go through readBlock, so an out-of-range
					// length throws instead of slicing past the end.
					int hitachiVisitCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
					infoSearchData.setHitachiVisitCount(hitachiVisitCount);
					MsgPrint.showMsg("日立客户拜访次数=" + hitachiVisitCount);
					
					//日立客户拜访名单长度
					pos = pos + 2;
					int hitachiVisitLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("日立客户拜访名单长度=" + hitachiVisitLength);
					
					//日立客户拜访名单
					pos = pos + 4;
					byte[] hitachiVisitB = readBlock(param, pos, hitachiVisitLength);
					String hitachiVisit = new String(hitachiVisitB, ProtocolContanst.CODE);
					infoSearchData.setHitachiVisits(hitachiVisit);
					MsgPrint.showMsg("日立客户拜访名单=" + hitachiVisit);

					//非日立客户拜访次数
					pos = pos + hitachiVisitLength;
					int noHitachiVisitCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
					infoSearchData.setNoHitachiVisitCount(noHitachiVisitCount);
					MsgPrint.showMsg("非日立客户拜访次数=" + noHitachiVisitCount);

					//非日立客户拜访名单长度
					pos = pos + 2;
					int noHitachiVisitLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("非日立客户拜访名单长度=" + noHitachiVisitLength);
					
					//非日立客户拜访名单
					pos = pos + 4;
					byte[] noHitachiVisitB = readBlock(param, pos, noHitachiVisitLength);
					String noHitachiVisit = new String(noHitachiVisitB, ProtocolContanst.CODE);
					infoSearchData.setNoHitachiVisits(noHitachiVisit);
					MsgPrint.showMsg("非日立客户拜访名单=" + noHitachiVisit);

					//新客户拜访次数
					pos = pos + noHitachiVisitLength;
					int newCustomerVisitCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
					infoSearchData.setNewCustomerVisitCount(newCustomerVisitCount);
					MsgPrint.showMsg("新客户拜访次数=" + newCustomerVisitCount);

					//新客户拜访名单长度
					pos = pos + 2;
					int newCustomerVisitListLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("新客户拜访名单长度=" + newCustomerVisitListLength);
					
					//新客户拜访名单
					pos = pos + 4;
					byte[] newCustomerVisitListB = readBlock(param, pos, newCustomerVisitListLength);
					String newCustomerVisitList = new String(newCustomerVisitListB, ProtocolContanst.CODE);
					infoSearchData.setNewCustomerVisits(newCustomerVisitList);
					MsgPrint.showMsg("新客户拜访名单=" + newCustomerVisitList);
					
					//每条销售拜访记录
					List<SalesVisit> salesVisitList = null;
					if(salerVisitalCount > 0){
						salesVisitList = new LinkedList<SalesVisit>();
					}
					for(int i = 0; i < salerVisitalCount; i ++){
						SalesVisit salesVisit = new SalesVisit();
						MsgPrint.showMsg("\n第" + (i+1) + "条销售人员拜访记录数量");
						//客户名称
						pos = pos + newCustomerVisitListLength;
						int customerNameLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
						MsgPrint.showMsg("客户名称长度=" + customerNameLength);
						pos ++;
						byte[] customerNameB = MyUtils.subByte(param, pos, customerNameLength);
						String customerName = new String(customerNameB, ProtocolContanst.CODE);
						salesVisit.setCustomerName(customerName);
						MsgPrint.showMsg("客户名称=" + customerName);
						pos = pos + customerNameLength;
						//拜访方式
						int visitGoal = MyUtils.subByte(param, pos, 1)[0];
						salesVisit.setVisitGoal(visitGoal);
						MsgPrint.showMsg("拜访方式=" + visitGoal);
						
						//拜访目的
						pos ++;
						int visitMode = MyUtils.subByte(param, pos, 1)[0];
						salesVisit.setVisitMode(visitMode);
						MsgPrint.showMsg("拜访目的=" + visitMode);
						
						//访问日期长度
						pos ++;
						int visitTimeLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
						MsgPrint.showMsg("拜访日期长度=" + visitTimeLength);

						//拜访日期
						pos ++;
						byte[] visitTimeB = MyUtils.subByte(param, pos, visitTimeLength);
						String visitTime = new String(visitTimeB, ProtocolContanst.CODE);
						salesVisit.setVisitTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitTime));
						MsgPrint.showMsg("拜访日期=" + visitTime);
						
						//备注长度
						pos = pos + visitTimeLength;
						int remarksLength = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
						MsgPrint.showMsg("备注长度=" + remarksLength);
						
						//备注
						pos = pos + 2;
						byte[] remarksB = MyUtils.subByte(param, pos, remarksLength);
						String remarks = new String(remarksB, ProtocolContanst.CODE);
						salesVisit.setRemarks(remarks);
						MsgPrint.showMsg("备注=" + remarks);
						
						salesVisitList.add(salesVisit);
						// Subtracting the list length undoes the addition made at the top of the
						// next pass. For example, a 30-byte list with remarks ending at 160 sets
						// pos to 130, and the next pass adds 30 to start at 160, so each record
						// advances pos by exactly its own size.
						pos = pos + remarksLength - newCustomerVisitListLength;
					}
					
					infoSearchData.setSalesVisitList(salesVisitList);
				}
			//客户信息
			}else{
				//名称长度
				pos ++;
				// Single-byte lengths are read as unsigned, so this parse handles values up to
				// 255.
				int nameLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
				MsgPrint.showMsg("名称长度=" + nameLength);
				
				//名称
				pos ++;
				byte[] nameB = MyUtils.subByte(param, pos, nameLength);
				String name = new String(nameB, ProtocolContanst.CODE);
				infoSearchData.setName(name);
				MsgPrint.showMsg("名称=" + name);
				
				//相关人员数量
				pos = pos + nameLength;
				// Both counts come before either list: the related-people count at pos and the
				// machine count at pos + 2.
				int correlateCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
				MsgPrint.showMsg("相关人员数量=" + correlateCount);
				
				//保有机器数量
				pos = pos + 2;
				int modelCount = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
				MsgPrint.showMsg("保有机器数量=" + modelCount);
				
				// A count of 0 leaves the matching list null rather than empty, and that null is
				// what the setter receives.
				List<TCustomerrelationInfo> customerReList = null;
				if(correlateCount > 0){
					customerReList = new LinkedList<TCustomerrelationInfo>();
				}
				List<TOwnmachineInfo> ownmachineList = null;
				if(modelCount > 0){
					ownmachineList = new LinkedList<TOwnmachineInfo>();
				}
				
				int i;
				for(i = 0; i < correlateCount; i++){
					TCustomerrelationInfo customerRe = new TCustomerrelationInfo();
					//关系
					pos = pos + 2;
					int relation = MyUtils.subByte(param, pos, 1)[0];
					customerRe.setAttributeC((short)relation);
					MsgPrint.showMsg("关系=" + relation);
					
					//姓名长度
					pos ++;
					int name1Length = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("姓名长度=" + name1Length);
					
					//姓名
					pos ++;
					byte[] name1B = MyUtils.subByte(param, pos, name1Length);
					String name1 = new String(name1B, ProtocolContanst.CODE);
					customerRe.setAccount(name1);
					MsgPrint.showMsg("姓名=" + name1);
					
					//电话长度
					pos = pos + name1Length;
					int phoneLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("电话长度=" + phoneLength);
					
					pos ++;
					byte[] phoneB = MyUtils.subByte(param, pos, phoneLength);
					String phone = new String(phoneB, ProtocolContanst.CODE);
					customerRe.setMobilePhoneC(phone);
					MsgPrint.showMsg("电话=" + phone);

					customerReList.add(customerRe);
					
					// Ends 2 bytes short so the next +2 lands on the following field. For example,
					// an 11-byte phone starting at 40 leaves pos at 49, and the next +2 reaches
					// 51.
					pos = pos + phoneLength - 2;
				}
				infoSearchData.setCustomerReList(customerReList);
				
				for(i = 0; i < modelCount; i++){
					TOwnmachineInfo ownmachineInfo = new TOwnmachineInfo();
					//品牌长度
					pos = pos + 2;
					int brandLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("品牌长度=" + brandLength);
					
					//品牌
					pos ++;					
					byte[] brandB = MyUtils.subByte(param, pos, brandLength);
					String brand = new String(brandB, ProtocolContanst.CODE);
					ownmachineInfo.setMakerC(brand);
					MsgPrint.showMsg("品牌=" + brand);

					//机种长度
					pos = pos + brandLength;
					int modelLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("机种长度=" + modelLength);
					//机种
					pos ++;
					byte[] modelB = MyUtils.subByte(param, pos, modelLength);
					String model = new String(modelB, ProtocolContanst.CODE);
					ownmachineInfo.setTypeC(model);
					MsgPrint.showMsg("机种=" + model);

					//购买时间
					pos = pos + modelLength;
					// Purchase time is a fixed 19 bytes, the width of text in yyyy-MM-dd HH:mm:ss
					// form.
					byte[] buyTimeB = MyUtils.subByte(param, pos, 19);
					String buyTime = new String(buyTimeB, ProtocolContanst.CODE);
					ownmachineInfo.setPurchasedYearC(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", buyTime));
					ownmachineList.add(ownmachineInfo);
					MsgPrint.showMsg("购买时间=" + buyTime);
					
					// 17 here plus the following +2 moves exactly past the 19-byte time.
					pos = pos + 17;
				}
				infoSearchData.setOwnmachineList(ownmachineList);
				
				// Completes the pending +2, so pos sits on the flag byte whether or not either
				// loop ran.
				pos = pos + 2;

				//标志不为0时继续读取日期等信息
				int isExistance = MyUtils.subByte(param, pos, 1)[0];
				if(isExistance != 0){
					//日期
					pos ++;
					byte[] dayB = MyUtils.subByte(param, pos, 19);
					String day = new String(dayB, ProtocolContanst.CODE);
					infoSearchData.setDay(day);
					MsgPrint.showMsg("日期=" + day);

					//洽谈者
					pos = pos + 19;
					int negotiatingLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("洽谈者长度=" + negotiatingLength);
					
					pos ++;
					byte[] negotiatingB = MyUtils.subByte(param, pos, negotiatingLength);
					String negotiating = new String(negotiatingB, ProtocolContanst.CODE);
					infoSearchData.setNegotiating(negotiating);
					MsgPrint.showMsg("洽谈者=" + negotiating);
					
					//拜访人
					pos = pos + negotiatingLength;
					int visitLength = MyUtils.subByte(param, pos, 1)[0] & 0xFF;
					MsgPrint.showMsg("拜访人长度=" + visitLength);

					pos ++;
					byte[] visitB = MyUtils.subByte(param, pos, visitLength);
					String visitPerson = new String(visitB, ProtocolContanst.CODE);
					infoSearchData.setVisitPerson(visitPerson);
					MsgPrint.showMsg("拜访人=" + visitPerson);
					
					//备注
					pos = pos + visitLength;
					int remarksLength = TypeConvert.bytes2ShortConverse(MyUtils.subByte(param, pos, 2));
					MsgPrint.showMsg("备注长度=" + remarksLength);
					pos = pos + 2;
					byte[] remarksB = MyUtils.subByte(param, pos, remarksLength);
					String remarks = new String(remarksB, ProtocolContanst.CODE);
					infoSearchData.setRemarks(remarks);
					MsgPrint.showMsg("备注=" + remarks);
					
					
				}
			}
		}
		return infoSearchData;
	}
}
