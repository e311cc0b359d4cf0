package com.brilavia.protocol.service.impl;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.IAttendanceProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

public class AttendanceProtocol implements IAttendanceProtocol {

	@Override
	public String getAttendStatus() throws SocketTimeoutException {

		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		// The status query differs from submitAttend only by this empty body; both use code 3002.
		byte[] msgBody = new byte[]{};
		byte[] byteB = MyUtils.getRequestData(userTag,
					(short) 3002, msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		String status = decode(resultB);
		return status;
	}

	@Override
	public String submitAttend(String type, int status, String addr,
			String longitude, String latitude) throws SocketTimeoutException {
		String userTag = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
		String result = null;
		// Build.MODEL, the device model name, is sent as the last field.
		String model = Build.MODEL;
		byte[] msgBody = getMsgBody(type, String.valueOf(status), addr,
				longitude, latitude, model);
		if (msgBody == null) {
			return null;
		}
		byte[] byteB = null;
		byteB = MyUtils.getRequestData(userTag, (short) 3002,
				msgBody);
		byte[] resultB = HttpUtil.sendPost(url, byteB);
		result = decode(resultB);
		return result;
	}

	/**
	 * 考勤提交参数
	 * 
	 * @return
	 */
	private byte[] getMsgBody(String type, String status, String addr,
			String longitude, String latitude, String model) {
		StringBuffer param = new StringBuffer();

		// Null or empty values become empty text, so every body has six fields and five
		// separators; with an empty addr the third field is simply blank.
		param.append((TextUtils.isEmpty(type) ? "" : type) + "\u00ff"
				+ (TextUtils.isEmpty(status) ? "" : status)
				+ "\u00ff"
				+ (TextUtils.isEmpty(addr) ? "" : addr) + "\u00ff"
				+ (TextUtils.isEmpty(longitude) ? "" : longitude)
				+ "\u00ff"
				+ (TextUtils.isEmpty(latitude) ? "" : latitude)
				+ "\u00ff"
				+ (TextUtils.isEmpty(model) ? "" : model));
		Log.e("AttendanceProtocol", "getMsgBody:" + param.toString());
		byte[] msg = null;
		try {
			// Unlike the visit queries, this body is encoded with ProtocolContanst.CODE; an
			// unsupported charset leaves null, which submitAttend returns without sending.
			msg = param.toString().getBytes(ProtocolContanst.CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;

	}

	/**
	 * 解析返回参数
	 * 
	 * @param param
	 * @return
	 */
	private String decode(byte[] param) {
		// The whole param is decoded as text. Any failure, including a null ClientMsg, returns null.
		String result = "";
		try {
			ClientMsg clientMsg = ExplainUtil.clientDecode(param);
			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
				return null;
			}
			// 反馈消息
			int pos = 0;
			byte[] bytes = clientMsg.getParam();
			byte[] msgB = MyUtils.subByte(bytes, pos, bytes.length);
			String msg = new String(msgB, ProtocolContanst.CODE);
			 
			Log.e("AttendanceProtocol", "decode:"+msg );
			MsgPrint.showMsg("反馈消息=" + msg);
			result = msg;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
