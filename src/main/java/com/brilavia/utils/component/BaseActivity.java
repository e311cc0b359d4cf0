/*
 * Base activity that, on resume, registers a receiver for the "EXIT" action and for system-dialog
 * closing (such as the home key), and unregisters it on destroy. The registerBroadcast flag keeps
 * the receiver from being registered twice across repeated resumes, so it stays registered while
 * the activity is paused. onResume also records this activity's task id in the
 * ActivityContainerApp instance. A system-dialog close sets the "showPwd" preference to "1", and
 * any other received action unregisters the receiver and finishes the activity.
 */
package com.brilavia.utils.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.utils.common.SharedPreUtils;

public class BaseActivity extends Activity {
	private boolean registerBroadcast = false;// 是否开启广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {//关闭广播处理
				// "showPwd" defaults to "0" when absent, so the first close event sets it to "1"
				// and later events leave it unchanged.
				if(SharedPreUtils.getSharePre(context, "hcsShareData", "showPwd", "0").equals("0"))
				{
					SharedPreUtils.setSharePre(context, "hcsShareData", "showPwd", "1");
				}
			}else{
				try {
					// Any exception from unregistering is swallowed, and the flag is cleared so
					// that onDestroy does not unregister again.
					BaseActivity.this.unregisterReceiver(this);
				} catch (Exception e) {
				}
				registerBroadcast = false;
				((Activity) context).finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (registerBroadcast == false) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("EXIT");
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(broadcastReceiver, filter);
			registerBroadcast = true;
		}
		
		Log.e("BaseActivity", "Try Get taskId");
		// The stored task id is replaced when it equals 0x1111 or differs from the task of the
		// activity now resuming.
		if(((ActivityContainerApp) getApplicationContext()).taskId == 0x1111 || ((ActivityContainerApp) getApplicationContext()).taskId != getTaskId())
		{
			int id = getTaskId();
			((ActivityContainerApp) getApplicationContext()).taskId = id;
			Log.e("BaseActivity", "taskId:" + id);
		}
	}

	@Override
	protected void onDestroy() {
		// The flag keeps onDestroy from unregistering a receiver that is not registered.
		if (registerBroadcast == true && broadcastReceiver != null) {
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
			registerBroadcast = false;
		}
		super.onDestroy();
	}
}
