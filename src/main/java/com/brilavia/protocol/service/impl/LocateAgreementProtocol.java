/*
 * Sends the user's answer to the location agreement to the server, together with app version,
 * phone model, Android SDK version and IMEI, and turns the reply into 1 or 0. submitConfirmResult
 * builds a text body with getMsgBody and wraps it with MyUtils.getRequestData under the current
 * ProtocolContanst.USER_TAG and request type 3001. It posts the request and hands the raw reply to
 * decode. Only a reply whose parameter block starts with the character "1" yields 1.
 */
package com.brilavia.protocol.service.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.ILocateAgreementProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

public class LocateAgreementProtocol implements ILocateAgreementProtocol {

	@Override
	public int submitConfirmResult(Context context, String userId,
			int confirmResult) throws SocketTimeoutException {
		int result = 0;
		String tarj = ProtocolContanst.USER_TAG;
		String url = ProtocolContanst.URL + tarj + "&isEncrypt=0";
		String version = Utils.getAppVersion(context);
		String sdkVersion = Utils.getAndroidSdkVer();
		String phoneModel = Utils.getPhoneModel();
		String imei = Utils.getIMEI(context);
		byte[] msgBody = getMsgBody(userId, confirmResult, version,
				phoneModel, sdkVersion, imei);
		// getMsgBody returns null when the charset named by ProtocolContanst.CODE is not
		// supported; nothing is posted then and 0 is returned.
		if (msgBody != null) {
			byte[] param = MyUtils.getRequestData(tarj, (short) 3001, msgBody);
			byte[] resultB = HttpUtil.sendPost(url, param);
			result = decode(resultB);
		}
		return result;
	}

	private byte[] getMsgBody(String userId, int confirmResult,
			String version, String phoneModel, String sdkVersion, String imei) {
		// The body is the confirm result as decimal text followed by four fields, each preceded by
		// the (char) 255 separator. A null or empty value becomes an empty field, so the body
		// always has five fields in the same order.
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(confirmResult));
		// 使用 单独char 作为分隔符号（0xFF）
		sb.append((char) 255);
		sb.append(TextUtils.isEmpty(version) ? "" : version);
		sb.append((char) 255);
		sb.append(TextUtils.isEmpty(phoneModel) ? "" : phoneModel);
		sb.append((char) 255);
		sb.append(TextUtils.isEmpty(sdkVersion) ? "" : sdkVersion);
		sb.append((char) 255);
		sb.append(TextUtils.isEmpty(imei) ? "" : imei);

		Log.i("LocateAgreementProtocol", "getMsgBody:" + sb.toString());

		byte[] msg = null;

		try {
			msg = sb.toString().getBytes(ProtocolContanst.CODE);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return msg;
	}

	private int decode(byte[] param) {
		int result = 0;

		ClientMsg clientMsg = null;
		try {
			clientMsg = ExplainUtil.clientDecode(param);

			if (clientMsg == null) {
				MsgPrint.showMsg("is null");
			}

			int iPos = 0;

			byte[] bParam = clientMsg.getParam();

			// Only the first byte of the parameter block carries the outcome. It is read as text,
			// so the server's character '1' counts as success.
			byte[] sendResult = MyUtils.subByte(bParam, iPos, 1);

			String strRet = new String(sendResult, ProtocolContanst.CODE);

			String strResult = "0";
			if (!TextUtils.isEmpty(strRet)) {
				strResult = strRet.substring(0, 1);
			}

			MsgPrint.showMsg("返回结果=" + strResult);

			// Any other outcome logs the whole parameter block as the server's message. Every
			// exception in this method is caught and leaves the result at 0.
			if (!strResult.equals("1")) {
				byte[] bMsg = MyUtils.subByte(bParam, iPos, bParam.length);
				String strMsg = new String(bMsg, ProtocolContanst.CODE);
				Log.e("LocateAgreementProtocol", "decode:" + strMsg);
				MsgPrint.showMsg("反馈消息=" + strMsg);
				result = 0;
			} else {
				result = 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
