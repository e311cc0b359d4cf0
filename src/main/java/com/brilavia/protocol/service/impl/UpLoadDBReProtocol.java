/*
 * Reports to the server that an uploaded phone database was handled: command 1032 with a body of
 * three zero bytes is posted under the shared user tag, and the first byte of the reply's
 * parameters is returned.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IUpLoadDBReProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;

import java.net.SocketTimeoutException;

/**
 * 上传手机数据库反馈
 */
public class UpLoadDBReProtocol implements IUpLoadDBReProtocol {

	/**
	 * 上传更新反馈
	 */
	public int feedUpLoad() throws SocketTimeoutException {
		
		String userTag = ProtocolContanst.USER_TAG;
		
		// 封装requestData
		byte[] byteB = MyUtils.getRequestData(userTag, (short) 1032, new byte[]{0,0,0});
		
		// 将请求发送到服务器端，并得到返回结果byte数组。
		byte[] resultB = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=" + 0 , byteB);
		
		// 解析响应数据
		ClientMsg clientMsg;
		
		// This default is returned when decoding fails. The post happens outside the try, so
		// anything sendPost throws reaches the caller instead.
		int result = 0;
		
		try {
			
			clientMsg = ExplainUtil.clientDecode(resultB); // 解码
			// The byte is returned signed. A null or empty parameter array throws into the catch,
			// which gives 0.
			result = clientMsg.getParam()[0];
			
		} catch (Exception e) {
			
			e.printStackTrace();
		} 
		
		return result;
	}

}
