/*
 * Asks the server for counts of new notices and new information. Both methods send the same
 * three-zero-byte body under the user tag, with message codes 1036 and 1039 respectively. Each
 * posts to the configured URL, decodes the reply with ExplainUtil.clientDecode and returns the
 * first param byte. Any failure is printed and yields 0, the same value as an empty count.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IIsHaveLastestNoticeProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;

public class IsHaveLastestNoticeProtocol implements IIsHaveLastestNoticeProtocol {
	
	/**
	 * 检索是否有最新的通知
	 * 
	 * @return 总数
	 */
	@Override
	public int checkNotice() {
		int result = 0;
		try {
			String userTag = ProtocolContanst.USER_TAG;
			byte[] paramBytes = MyUtils.getRequestData(userTag,
					(short) 1036, new byte[] { 0, 0, 0 });
			if (paramBytes == null) {
				MsgPrint.showMsg("请求参数为空");
				// Jumps straight to the catch, so a missing request yields 0.
				throw new Exception();
			} else {
				byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
						+ userTag + "&isEncrypt=0", paramBytes);
				MsgPrint.showByteArray("resultByte", resultByte);
				// 解释报文
				ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
				// The count is one byte widened as signed; a null ClientMsg throws here and is
				// caught, giving 0.
				result = clientMsg.getParam()[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检索是否有最新的信息
	 * 
	 * @return 总数
	 */
	@Override
	public int checkInformation() {
		int result = 0;
		try {
			String userTag = ProtocolContanst.USER_TAG;
			byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1039, new byte[] { 0, 0, 0 });
			if (paramBytes == null) {
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
			} else {
				byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=0", paramBytes);
				MsgPrint.showByteArray("resultByte", resultByte);
				// 解释报文
				ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
				result = clientMsg.getParam()[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
