/*
 * Base activity that listens, for as long as it exists, for an "EXIT" broadcast and the system
 * close-dialogs broadcast. The receiver is registered once in onResume, guarded by
 * registerBroadcast, and unregistered in onDestroy. Closing system dialogs changes the stored
 * showPwd flag from "0" to "1"; any other action unregisters the receiver and finishes the
 * activity.
 */
package com.brilavia.activity.host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.brilavia.utils.common.SharedPreUtils;

/**
 * 监听关闭系统对话框（Home等系统键）及退出广播的基类
 */
public class MyFragmentActivity extends FragmentActivity {
	@Override
	protected void onResume() {
		super.onResume();

		if (!registerBroadcast && broadcastReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("EXIT");
			filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			registerReceiver(broadcastReceiver, filter);
			registerBroadcast = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released at destroy, so stopped activities in the back stack still receive the exit broadcast.
		if (registerBroadcast && broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			registerBroadcast = false;
		}
	}

	private boolean registerBroadcast = false;
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 系统对话框被关闭时标记需要显示密码，否则为退出广播
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String showPwd = SharedPreUtils.getSharePre(context,
						"hcsShareData",
						"showPwd", "0");
				if (showPwd.equals("0")) {
					SharedPreUtils.setSharePre(context,
							"hcsShareData",
							"showPwd", "1");
				}
			} else {
				try {
					// Unregisters here, ignoring any error, and clears the flag so onDestroy does
					// not unregister a second time.
					unregisterReceiver(this);
				} catch (Exception e) {
				}
				registerBroadcast = false;
				((Activity) context).finish();
			}
		}
	};
}
