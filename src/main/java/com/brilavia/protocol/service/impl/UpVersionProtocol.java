/*
 * Asks the server whether a newer app version exists. update sends "android|" plus the version
 * name under command 1019. decode reads a result byte, a feedback message and, when the result is
 * 1, a status byte and a download URL into a Version. Decoding also replaces the shared
 * ProtocolContanst.USER_TAG with the reply's tag, which later requests by the other protocol
 * classes send. Any failure returns null.
 */
package com.brilavia.protocol.service.impl;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.Version;
import com.brilavia.protocol.service.IUpVersionProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;

import java.util.LinkedList;
import java.util.List;

/**
 * 检查更新协议处理.
 */
public class UpVersionProtocol implements IUpVersionProtocol {

	/**
	 * 检查更新.
	 * 
	 * @param versionName
	 * @return Version 版本对象
	 */
	public Version update(String versionName) {
		Version version = null;
		
		try {
			
			String userTag = ProtocolContanst.USER_TAG;
			// The URL uses the tag as it stands before this reply replaces it.
			String url = ProtocolContanst.URL + userTag + "&isEncrypt=" + 0;
			
			// 发送消息
			byte[] msgBody = this.getMsgBody("android|" + versionName);
			
			// 封装requestData
			byte[] byteB = MyUtils.getRequestData(userTag, (short) 1019,msgBody);
            
			// 将请求发送到服务器端，并得到返回结果byte数组。
			byte[] resultB = HttpUtil.sendPost(url, byteB);
			// 响应消息
			version = this.decode(resultB);
			
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return version;
		
	}

	/**
	 * 封装消息主体.
	 * 
	 * @param versionName
	 *            版本信息
	 * @return 消息主体字节数组
	 */
	private byte[] getMsgBody(String versionName) {

		byte[] resultB = null;
		try {
			List<byte[]> byteList = new LinkedList<byte[]>();

			// The name is encoded as UTF-8, so the length prefix counts bytes, and a non-ASCII
			// character takes more than one.
			byte[] versionB = versionName.getBytes("utf-8");
			// The length prefix is a single unsigned byte: "android|1.2.3" is 13 bytes and gives
			// 13, up to 255 bytes fit, and more than 255 wraps.
			byteList.add(new byte[] { (byte)versionB.length });
			byteList.add(versionB);	
			
			resultB = MyUtils.byteListConvterToByteArray(byteList);	

		} catch (Exception e) {

			e.printStackTrace();
		}
		return resultB;
	}

	
	/**
	 * 解码.
	 * 
	 * @param resultB
	 * @return 版本对象
	 * @throws Exception
	 */
	private Version decode(byte[] resultB) throws Exception {

		Version version = null;
		
		try {

			// byteB不能为空
			if (resultB == null || 1 > resultB.length) {
				
				// A null or empty reply ends up as a null Version through the catch below.
				throw new Exception();
			}

			// 解析响应数据
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultB); // 解码
			
			// The tag is replaced only when the parameter array is non-null, but before the result
			// byte is checked, so a reply with any result value still updates it.
			if (clientMsg.getParam() == null) {
				
				throw new Exception();
				
			}
			
			// UserTag
			ProtocolContanst.USER_TAG = clientMsg.getUserTag();

			// 响应参数解析
			byte[] params = clientMsg.getParam();
			int pos = 0;
			
			// 返回结果
			byte[] result = MyUtils.subByte(params, pos, 1);
			MsgPrint.showMsg("返回结果=" + result[0]);
			
			// 反馈消息长度
			pos += result.length;
			byte[] msgLengthB = MyUtils.subByte(params, pos, 1);
			MsgPrint.showMsg("反馈消息长度=" + (int)msgLengthB[0]);
			
			pos += 1;
			// Layout: result at 0, message length at 1, message from 2. A length of 4 puts the
			// message in bytes 2 to 5.
			byte[] msgB = MyUtils.subByte(params, pos, msgLengthB[0] & 0xFF);
			String msg = new String(msgB,ProtocolContanst.CODE);
			
			MsgPrint.showMsg("反馈消息=" + msg);
			
			// Any result other than 1 leaves the version null.
			if (1 == result[0]) {
				
				version = new Version();

				//当前位置
				pos = (msgLengthB[0] & 0xFF) + 2; 

				// 状态
				byte[] statusB = MyUtils.subByte(params, pos, 1);
				version.setStatus((short) statusB[0]);
				MsgPrint.showMsg("状态=" + statusB[0]);
				
				// URL长度
				pos += statusB.length; 
				byte[] urlLengthB = MyUtils.subByte(params, pos, 1);
				MsgPrint.showMsg("URL长度=" +(int) urlLengthB[0]);
				
				// URL
				pos += 1; 
				byte[] urlB = MyUtils.subByte(params, pos, urlLengthB[0] & 0xFF);
				String url = new String(urlB,ProtocolContanst.CODE);
				version.setUrl(url);
				MsgPrint.showMsg("URL=" + url);
				
				
			}
		
		} catch (Exception e) {
			
			e.printStackTrace();
			version = null;
		}

		return version;
	}
}
