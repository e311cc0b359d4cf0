/*
 * Sends a heartbeat request (command 1031, a three-byte zero body) to the protocol URL, decodes
 * the reply, and returns the first byte of its parameters.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IHeartBeatProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;

public class HeartBeatProtocol implements IHeartBeatProtocol {

	@Override
	public int sendheatBeat() {
		// This stays 0 if the reply is null, has no parameters, or any step throws.
		byte paramB = 0;
		try {
			String userTag = ProtocolContanst.USER_TAG;
			// 参数
			byte[] param = MyUtils.getRequestData(userTag, (short)1031,
					new byte[] { 0x00, 0x00, 0x00 });
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL
					+ userTag + "&isEncrypt=0", param);
			if (resultByte != null) {
				MsgPrint.showByteArray("resultByte", resultByte);
				ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte);
				if(clientMsg.getParam().length > 0){
					paramB = clientMsg.getParam()[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The byte widens to int with sign extension, so reply bytes above 0x7F come back
		// negative.
		return paramB;
	}

}
