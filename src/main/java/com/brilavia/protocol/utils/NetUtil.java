/*
 * Reports connectivity through ConnectivityManager. isNetworkConnected checks the active network
 * using the Context given to the constructor. The Wi-Fi and mobile checks take their own Context
 * and query one network type each through isConnected.
 */
package com.brilavia.protocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	private Context mContext;

	public NetUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
		// A null context or a missing service reports no connection instead of throwing.
		if (mContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * WIFI 是否已连接
	 */
	public boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 移动网络是否已连接
	 */
	public boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private boolean isConnected(Context context, int type) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(type);
		// True only when that network type exists and is connected, not merely available.
		return info != null && info.isConnected();
	}
}
