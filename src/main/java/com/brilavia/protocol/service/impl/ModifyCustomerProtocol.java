/*
 * Sends an edited customer record to the server as request type 1028 and returns the first byte of
 * the reply. Both ModifyCustomer overloads build the same binary body with getMsgBody: one from
 * separate arguments, the other by reading the fields of a TCustomerWeb. Each then posts the body
 * under the current ProtocolContanst.USER_TAG and passes the decoded parameter block to decode.
 * Failures before the reply is decoded, whether in encoding or on the network, end as a result of
 * 0.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.protocol.service.IModifyCustomerProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

public class ModifyCustomerProtocol implements IModifyCustomerProtocol {

	@Override
	public int ModifyCustomer( int customerId, String name,
			String mobile, String province, String city, String county,
			String address,int customer,int type, int probability,
			int significance,int creditdegree, int mainTrade, String beginYear,
			String notes ) {
		int result = 0;

		try {
			String tarj = ProtocolContanst.USER_TAG;

			byte[] param = MyUtils.getRequestData(tarj, (short) 1028,
					getMsgBody( customerId, name, mobile, province, city, county, address,customer,type,
							probability, significance, creditdegree, mainTrade, beginYear, notes));

			// A missing request is turned into an exception so the catch below logs it and returns
			// 0.
			if (param == null) {
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
			}

			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + tarj
					+ "&isEncrypt=0", param);

			MsgPrint.showByteArray("resultByte", resultByte);
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			result = decode(clientMsg.getParam());
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	public int ModifyCustomer(TCustomerWeb cRVO) {

		int result = 0;

		try {
			String tarj = ProtocolContanst.USER_TAG;
			
			/** 用户主键ID*/
			int customerId = cRVO.getCreateId();
			/** 用户名称 */
			String name = cRVO.getAccountName();
			/** 联系方式TEL */
			String mobile = cRVO.getMobilePhoneC();
			/** 所在省 */
			String province = cRVO.getAddress11C();
			/** 所在市 */
			String city = cRVO.getAddress12C();
			/** 所在区 */
			String county = cRVO.getAddress13C();
			/** 地址 */
			String address = cRVO.getAddress14C();
			/** 类型 */
			int type = cRVO.getType();
			/** 交付区分 */
			int customer = cRVO.getDeliveryDivisionC();
			/** 可能性 */
			int probability = cRVO.getProbabilityC();
			/** 重要性 */
			int significance = cRVO.getSignificanceC();
			/** 信用度*/
			int creditdegree = cRVO.getCreditDegreeC();
			/** 主营行业 */
			int mainTrade = cRVO.getIndustryCustomMainC();
			/** 开始经营年*/
			String beginYear = cRVO.getStartYearShC();
			/** 备注信息*/
			String notes = cRVO.getDescription();

			// The arguments come from the TCustomerWeb getters above. The ID comes from
			// getCreateId, and the delivery division goes in the customer position, ahead of type,
			// matching the body order.
			byte[] param = MyUtils.getRequestData(tarj, (short) 1028,
					getMsgBody( customerId, name, mobile, province, city, county, address,customer,type,
							probability, significance, creditdegree, mainTrade, beginYear, notes));

			if (param == null) {
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
			}

			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + tarj
					+ "&isEncrypt=0", param);

			MsgPrint.showByteArray("resultByte", resultByte);
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			result = decode(clientMsg.getParam());
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	private byte[] getMsgBody(int customerId, String name, String mobile, String province,
			String city, String county, String address,int customer, int type,
			int probability, int significance, int creditdegree, int mainTrade, String beginYear,
			String notes ) {

		// Layout: a 4-byte ID; then name, mobile, province, city and county, each with a one-byte
		// length; the address with a two-byte length; six int values cast to one byte each,
		// keeping only their low eight bits; the start year with a one-byte length; and the notes
		// with a four-byte length. A three-byte name, for example, is written as the byte 3
		// followed by those three bytes.
		byte[] result = null;
		List<byte[]> list = null;
		try {

			list = new LinkedList<byte[]>();

			byte[] id = TypeConvert.int2bytesCoverse(customerId);
			byte[] byteName =  name.getBytes(ProtocolContanst.CODE);
			byte[] byteMobile =  mobile.getBytes(ProtocolContanst.CODE);
			byte[] byteProvince = province.getBytes(ProtocolContanst.CODE);
			byte[] byteCity = city.getBytes(ProtocolContanst.CODE);
			byte[] byteCounty = county.getBytes(ProtocolContanst.CODE);
			byte[] byteAddress = address.getBytes(ProtocolContanst.CODE);
			byte[] byteStartYear = beginYear.getBytes(ProtocolContanst.CODE);
			byte[] byteDescrpition = notes.getBytes(ProtocolContanst.CODE);

			list.add(id);
			//姓名
			list.add(new byte[]{ (byte) byteName.length });
			list.add(byteName);
			//联系电话
			list.add(new byte[]{ (byte) byteMobile.length });
			list.add(byteMobile);
			//省
			list.add(new byte[]{ (byte) byteProvince.length });
			list.add(byteProvince);
			//市
			list.add(new byte[]{ (byte) byteCity.length });
			list.add(byteCity);
			//区
			list.add(new byte[]{ (byte) byteCounty.length });
			list.add(byteCounty);
			//地址
			list.add(TypeConvert.toBytesConverse((short)byteAddress.length));
			list.add(byteAddress);
			//交付区分
			list.add(new byte[]{(byte) customer});
			//类型
			list.add(new byte[]{(byte) type});
			//可能性
			list.add(new byte[]{(byte) probability});
			//重要性
			list.add(new byte[]{(byte) significance});
			//信用度
			list.add(new byte[]{(byte) creditdegree});
			//主营行业
			list.add(new byte[] {(byte) mainTrade});
			//开始经营年
			list.add(new byte[] {(byte) byteStartYear.length});
			list.add(byteStartYear);
			//备注
			list.add(TypeConvert.int2bytesCoverse(byteDescrpition.length));
			list.add(byteDescrpition);
			
		} catch (Exception e) {
			// A null string argument or an unsupported charset throws here. It is rethrown
			// unchecked and caught by the calling ModifyCustomer, which then returns 0.
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		result = MyUtils.byteListConvterToByteArray(list);

		return result;
	}

	private int decode(byte[] param) {
		int result = 0;
		int iPos = 0;
		try {

			byte[] sendResult = MyUtils.subByte(param, iPos, 1);
			// The result is set before the message is parsed, so a reply cut short after its first
			// byte still returns that byte. The byte is signed, so values above 127 come back
			// negative.
			result = (int) sendResult[0];
			MsgPrint.showMsg("返回结果=" + sendResult[0]);

			iPos++;
			// The two-byte length and the message after it are only logged; they do not change the
			// returned value.
			byte[] bMsgLength = MyUtils.subByte(param, iPos, 2);
			short sMsgLength = TypeConvert.bytes2ShortConverse(bMsgLength);
			MsgPrint.showMsg("反馈消息长度=" + sMsgLength);

			iPos += 2;
			byte[] bMsg = MyUtils.subByte(param, iPos, sMsgLength);
			String strMsg = new String(bMsg, ProtocolContanst.CODE);
			MsgPrint.showMsg("反馈消息=" + strMsg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
