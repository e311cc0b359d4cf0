/*
 * Fetches one page of the attention list: getAttentionList packs the filters and paging into a
 * binary body with getMsgBody, wraps it with the user tag under message code 1024, posts it and
 * passes the reply to decode, which walks the parameter bytes with one running offset into
 * AttentionData objects. Decode errors are printed and rethrown rather than swallowed. A reply
 * whose total is zero also ends in a NullPointerException, so callers must catch exceptions to see
 * an empty result.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.AttentionData;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IAttentionListProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取关注列表协议
 */
public class AttentionListProtocol implements IAttentionListProtocol {

	@Override
	public List<AttentionData> getAttentionList(String agnetName, String name,
			short part, short status, int page, int count) throws Exception {
		// 用户TAG
		String userTag = ProtocolContanst.USER_TAG;

		// 请求URL
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		// Note the argument order: name comes first and agent name last, matching the order of the
		// fields in the body.
		byte[] msgBody = getMsgBody(name, part, status, page, count, agnetName);
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 1024, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		List<AttentionData> attentionList = decode(resultB);
		return attentionList;
	}

	/**
	 * Body fields in order: a one-byte length and the name (a single 0 byte when absent), one byte
	 * each for part and status, the page and count ints, then a short length and the agent name (a
	 * zero short when absent). An encoding failure is printed and null is returned.
	 */
	private byte[] getMsgBody(String name, short part, short status, int page,
			int count, String agentName) {
		byte[] result = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();

			// 用户姓名
			if (name != null && !"".equals(name)) {
				byte[] nameB = name.getBytes(ProtocolContanst.CODE);
				byteList.add(new byte[] { (byte) nameB.length });
				byteList.add(nameB);
			} else {
				byteList.add(new byte[] { 0 });
			}

			// 身份
			byteList.add(new byte[] { (byte) part });

			// 状态
			byteList.add(new byte[] { (byte) status });

			// 页号
			byteList.add(TypeConvert.int2bytesCoverse(page));

			// 页显示数量
			byteList.add(TypeConvert.int2bytesCoverse(count));

			// 经理姓名

			if (agentName != null && !"".equals(agentName)) {
				byte[] agentNameB = agentName.getBytes(ProtocolContanst.CODE);
				byteList.add(TypeConvert.toBytesConverse((short) agentNameB.length));
				byteList.add(agentNameB);
			} else {
				byteList.add(TypeConvert.toBytesConverse((short) 0));
			}
			result = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private List<AttentionData> decode(byte[] resultB) {
		List<AttentionData> attentionList = null;
		int total = 0;
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultB);
			if (clientMsg == null) {
				throw new NullPointerException();

			}
			// Reply layout: a four-byte total, a four-byte count of records in this reply, then
			// the records back to back; pos is still on the count field here.
			int pos = 0;
			byte[] param = clientMsg.getParam();
			// 解析总记录数
			byte[] totalB = MyUtils.subByte(param, pos, 4);
			total = (int) TypeConvert.bytes2intConverse(totalB);
			MsgPrint.showMsg("总记录数:" + total);
			pos += 4;

			// 获取当前返回的记录数
			byte[] currCountB = MyUtils.subByte(param, pos, 4);
			int currCount = (int) TypeConvert.bytes2intConverse(currCountB);
			MsgPrint.showMsg("当前返回记录数:" + currCount);

			if (currCount > 0) {
				attentionList = new LinkedList<AttentionData>();
			}

			for (int i = 0; i < currCount; i++) {

				MsgPrint.showMsg("\n第" + (i + 1) + "条数据");
				AttentionData attention = new AttentionData();
				// On the first pass this moves pos from 4 to 8, past the count field and onto the
				// first user-ID length byte.
				pos += 4;
				// 获取用户ID的长度
				byte[] userIdLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("用户ID长度=" + (int) userIdLengthB[0]);
				pos += 1;

				// 获取用户ID
				byte[] userIdB = MyUtils.subByte(param, pos, userIdLengthB[0] & 0xFF);
				String userId = new String(userIdB, ProtocolContanst.CODE);
				attention.setUserId(userId);
				MsgPrint.showMsg("用户ID=" + userId);
				pos += userIdLengthB[0] & 0xFF;

				// 用户名长度
				byte[] userNameLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("用户名长度=" + (int) userNameLengthB[0]);
				pos += 1;
				byte[] userNameB = MyUtils.subByte(param, pos,
						userNameLengthB[0] & 0xFF);
				String userName = new String(userNameB, ProtocolContanst.CODE);
				attention.setUserName(userName);
				MsgPrint.showMsg("用户名=" + userName);
				pos += userNameLengthB[0] & 0xFF;
				byte[] partB = MyUtils.subByte(param, pos, 1);
				attention.setPart((short) partB[0]);
				MsgPrint.showMsg("身份=" + partB[0]);
				pos += 1;
				byte[] isSelectedB = MyUtils.subByte(param, pos, 1);
				attention.setIsSelected((short) isSelectedB[0]);
				MsgPrint.showMsg("是否己关注=" + isSelectedB[0]);
				pos += 1;
				byte[] officeLengthB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("公司名长度=" + (int) officeLengthB[0]);
				pos += 1;
				byte[] officeB = MyUtils.subByte(param, pos, officeLengthB[0] & 0xFF);
				String office = new String(officeB, ProtocolContanst.CODE);
				attention.setOfficeName(office);
				MsgPrint.showMsg("公司名=" + office);

				// 循环一次照成偏多4字
				pos += (officeLengthB[0] & 0xFF) - 4;
				attentionList.add(attention);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			throw e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (NegativeArraySizeException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Runtime exceptions, such as the NullPointerException for a missing message, pass
			// through unchanged; checked ones are wrapped.
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
		
		//如果总记录数为0
		if(total==0){
			throw new NullPointerException();
		}
		return attentionList;
	}

}
