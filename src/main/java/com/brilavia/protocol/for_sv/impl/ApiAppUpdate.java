/*
 * Posts a JSON body to the base URL joined with the app-update endpoint constant, parses the JSON
 * reply and reports the result to an Android Handler as a HandlerMsg with apiCode 3, sent through
 * HandlerUtils.sendMessage under "SV_API". sendPost runs the request inline and then hands off to
 * onSuccess (status 240, code "200"), onFail (status 241, any other code) or onError (status 242,
 * for bad input, an empty or malformed reply, or a network failure). sendGet is empty, so POST is
 * the only path that reaches the Handler.
 */
package com.brilavia.protocol.for_sv.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.brilavia.model.for_sv.HandlerMsg;
import com.brilavia.protocol.for_sv.ApiProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.HandlerUtils;

import java.net.SocketTimeoutException;
import java.util.TreeMap;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class ApiAppUpdate implements ApiProtocol {

	private Handler mHandler = null;
	private String mUrl = "";	
	private String mJsonStr = "";
	
	public ApiAppUpdate(Handler mHandle, String jsonStr, String url){
		this.mHandler = mHandle;
		this.mJsonStr = jsonStr;
		this.mUrl = url;
	}
	
	@Override
	public void sendPost() {
		try {
			// Rejects a null or empty URL or a null body before any request; an empty body string
			// is still sent.
			if(TextUtils.isEmpty(mUrl) || mUrl == null
					|| mJsonStr == null){
				onError("上传数据无效");
				return;
			}
			
			String updateApi = mUrl + ProtocolContanst.SERVICE_API_APPUPDATA;			

			String result = HttpUtil.sendPostSV(updateApi, mJsonStr);
			if (!TextUtils.isEmpty(result) && result.trim().length() > 0) {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws if code, message or data is missing, and that exception falls
				// to the last catch, which reports 未返回有效数据 rather than calling onFail.
				if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("code"))) {
					String code = jsonObject.getString("code").trim();
					String message = jsonObject.getString("message").trim();
					String data = jsonObject.getString("data").trim();
					// Success needs the trimmed code to equal "200" exactly: " 200 " passes, while
					// "201" goes to onFail.
					if (TextUtils.equals(code, "200")) {
						TreeMap<String, Object> tMap = new TreeMap<String, Object>();
						// The data value is passed on as its raw string under the key "data" and
						// is not parsed here.
						tMap.put("data", data);
						
						onSuccess(code, message, tMap);
					} else {						
						onFail(code, message);
					}					
				} else {
					onError("未返回有效数据");
				}
				
			} else {
				onError("未返回有效数据");
			}

		} catch (HttpHostConnectException ex) {
			// A refused connection and a timeout both report 网络异常; any other exception, JSON parse
			// errors included, reports 未返回有效数据.
			onError("网络异常");
		} catch (SocketTimeoutException ex) {
			onError("网络异常");
		} catch (Exception ex) {
			onError("未返回有效数据");
		}
	}

	@Override
	public void sendGet() {
	}
	
	@Override
	public void onSuccess(String code, String message, TreeMap<String, Object> dataMap) {
		HandlerMsg hmsg = new HandlerMsg();
		hmsg.setApiCode(3);
		hmsg.setApiStatus(240);
		hmsg.setApiReturnCode(Integer.parseInt(code));
		hmsg.setMessage(message);
		hmsg.setmTMaps(dataMap);

		HandlerUtils.sendMessage(mHandler, "SV_API", hmsg);
	}

	@Override
	public void onFail(String code, String message) {
		HandlerMsg hmsg = new HandlerMsg();
		hmsg.setApiCode(3);
		hmsg.setApiStatus(241);
		// A non-numeric code such as "E1" makes parseInt throw before sending, and the throw lands
		// back in sendPost's catch, which reports onError instead.
		hmsg.setApiReturnCode(Integer.parseInt(code));
		hmsg.setMessage(message);

		HandlerUtils.sendMessage(mHandler, "SV_API", hmsg);
	}

	@Override
	public void onError(String message) {
		HandlerMsg hmsg = new HandlerMsg();
		hmsg.setApiCode(3);
		// No return code is set, because an error has no server code to carry.
		hmsg.setApiStatus(242);
		hmsg.setMessage(message);

		HandlerUtils.sendMessage(mHandler, "SV_API", hmsg);
	}
}
