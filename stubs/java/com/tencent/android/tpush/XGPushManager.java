/*
 * Stand-in for com.tencent.android.tpush.XGPushManager of the Tencent XG push SDK (not on Maven).
 * There is no XG push service here, so a registration fails: the callback's onFail comes on the
 * main looper.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(null, -1, "XG push service is not available (account " + account + ")");
			}
		});
	}
}
