/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat open SDK (not on Maven). There
 * is no WeChat app here: the IWXAPI it makes registers the app id, and sendReq records each request
 * (in the order sent; read with getSentRequests(), the stand-in's own) and writes it to the log,
 * answering true as the SDK does once a request is handed to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";
	private static final List<BaseReq> sSent = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mRegisteredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				mRegisteredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req == null) {
					return false;
				}
				sSent.add(req);
				String detail = req.getClass().getSimpleName() + " transaction=" + req.transaction;
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req r = (SendMessageToWX.Req) req;
					detail += " scene=" + r.scene + (r.message != null ? " title=" + r.message.title : "");
				}
				Log.i(TAG, "sendReq (app " + mRegisteredAppId + "): " + detail);
				return true;
			}
		};
	}

	/** The requests sent through any IWXAPI of this factory, oldest first (the stand-in's own record). */
	public static List<BaseReq> getSentRequests() {
		synchronized (sSent) {
			return new ArrayList<BaseReq>(sSent);
		}
	}
}
