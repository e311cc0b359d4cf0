/*
 * Fetches the relation records of one customer by posting command 1035 with the 4-byte customer id
 * and decoding the binary reply. The reply starts with a 4-byte record count. A count of zero
 * means a failure reply: its result byte, length and message are only logged, and null is
 * returned. Otherwise each record is read in order: id, name, relation byte, mobile number,
 * description, customer id and key flag. Any exception along the way yields null.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索客户的关系信息
 */
public class SreachCustomerReProtocol implements ISreachCustomerReProtocol
{
	
	/**搜索某个用户关系信息
	 * @param customerID
	 * @return List<TCustomerrelationInfo>
	 */
	@Override
	public List<TCustomerrelationInfo> getRelationInfoByID(int customerID)
	{
		List<TCustomerrelationInfo> list = null;
		try
		{
			String userTag = ProtocolContanst.USER_TAG;

			byte[] msgBody = TypeConvert
					.int2bytesCoverse(customerID);

			byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1035,
					msgBody);

			// Throwing here sends control to the catch, so the method returns null.
			if (paramBytes == null)
			{
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
			}

			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
					+ userTag + "&isEncrypt=0", paramBytes);

			// If decoding yields null, getParam throws and the catch returns null.
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
			list = decode(clientMsg.getParam());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析协议消息体
	 * 
	 * @param param
	 * @return List<TCustomerrelationInfo>
	 */
	private List<TCustomerrelationInfo> decode(byte[] param)
	{
		List<TCustomerrelationInfo> list = null;

		int pos = 0;
		byte[] countB;
		try
		{
			countB = MyUtils.subByte(param, pos, 4);
			int count = (int) TypeConvert.bytes2intConverse(countB);

			// Only the first byte of the 4-byte count is logged, not the decoded value.
			MsgPrint.showMsg("返回总数=" + countB[0]);

			// A zero count leaves list null; the feedback message is logged but not returned.
			if (count == 0)// 表明失败
			{
				pos += 4;
				byte[] resultB = MyUtils.subByte(param, pos, 1);

				MsgPrint.showMsg("返回结果=" + resultB[0]);

				pos += 1;
				byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
				int msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
				MsgPrint.showMsg("反馈信息长度=" + msgLength);
				pos += 2;
				byte[] msgB = MyUtils.subByte(param, pos, msgLength);
				String msg = new String(msgB, ProtocolContanst.CODE);
				MsgPrint.showMsg("反馈信息=" + msg);
			}
			else
			{
				list = new LinkedList<TCustomerrelationInfo>();

				// 开始正常逐条解析客户信息
				for (int i = 0; i < count; i++)
				{
					TCustomerrelationInfo t = new TCustomerrelationInfo();
					// The last field of each record is read without advancing, so later records
					// step one byte past it. For example, a key flag at offset 60 puts the next
					// record's id at 61.
					if (i == 0)// 第1条需跳过条数字段，之后每条只需增加一个字节的偏移量
					{
						pos += 4;
					}
					else
					{
						pos += 1;
					}

					byte[] createdIDB = MyUtils.subByte(param, pos, 4);

					int createdID = (int) TypeConvert.bytes2intConverse(createdIDB);
					t.setId(createdID);// 关系编号
					MsgPrint.showMsg("createid=" + createdID);
					
					pos += 4;
					byte[] nameLengthB = MyUtils.subByte(param, pos, 1);
					MsgPrint.showMsg("姓名长度=" + nameLengthB[0]);

					pos += 1;
					// Masking with 0xFF keeps the length within 0 to 255.
					byte[] nameB = MyUtils.subByte(param, pos, nameLengthB[0] & 0xFF);
					String name = new String(nameB, ProtocolContanst.CODE);

					t.setAccount(name);// 姓名
					MsgPrint.showMsg("姓名=" + name);
					pos += nameLengthB[0] & 0xFF;
					byte[] attributeB = MyUtils.subByte(param, pos, 1);
					
					// The relation byte is stored as a signed value.
					t.setAttributeC((short)attributeB[0]);// 与客户关系
					MsgPrint.showMsg("与客户关系=" + attributeB[0]);

					pos += 1;
					byte[] mobileLengthB = MyUtils.subByte(param, pos, 1);
					MsgPrint.showMsg("手机号码长度=" + mobileLengthB[0]);
					pos += 1;
					byte[] mobileB = MyUtils.subByte(param,
							pos, mobileLengthB[0] & 0xFF);
					String mobile = new String(mobileB, ProtocolContanst.CODE);

					t.setMobilePhoneC(mobile);// 对方联系电话
					MsgPrint.showMsg("手机号码=" + mobile);
					pos += mobileLengthB[0] & 0xFF;

					// The description length is 4 bytes, unlike the one-byte name and mobile
					// lengths.
					byte[] descriptionLengthB = MyUtils.subByte(param, pos, 4);
					int descriptionLength = (int) TypeConvert.bytes2intConverse(descriptionLengthB);
					MsgPrint.showMsg("描述长度=" + descriptionLength);
					pos += 4;
					byte[] descriptionB = MyUtils.subByte(param, pos,
							descriptionLength);
					String description = new String(descriptionB,
							ProtocolContanst.CODE);

					t.setDescription(description);// 备注
					MsgPrint.showMsg("描述=" + description);
					pos += descriptionLength;
					
					byte[] customerIDB = MyUtils.subByte(param, pos, 4);

					int customerID = (int) TypeConvert.bytes2intConverse(customerIDB);
					t.setCustomerId(customerID);// 客户ID
					MsgPrint.showMsg("客户ID=" + customerID);
					pos+=4;
					// pos is not advanced past this byte; the next iteration's +1 does that.
					byte[] keyword = MyUtils.subByte(param, pos, 1);
					int isKey = (int)keyword[0];
					t.setIsKey((short)isKey);
					MsgPrint.showMsg("关键字=" + isKey);
					list.add(t);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A partial list is discarded on any parse error, so callers get either every record
			// or null.
			list = null;
		}

		return list;
	}
	

	
}
