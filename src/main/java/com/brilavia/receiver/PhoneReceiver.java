/*
 * Watches phone call states: any broadcast other than a new outgoing call registers one shared
 * static listener with TelephonyManager, and that listener stores the time in ActivityContainerApp
 * when a call goes idle, logging ringing and answering as they happen.
 */
package com.brilavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.utils.DateUtils;

import java.util.Date;

public class PhoneReceiver extends BroadcastReceiver {
	/**
	 * Static, so every broadcast hands the same listener instance to listen().
	 */
	static PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Stored as epoch milliseconds; only the log line shows it formatted.
				long time = System.currentTimeMillis();
				ActivityContainerApp.setmPhoneIdleTime(time);
				Log.e("CALL_STATE_IDLE", ">>>>>time:"
						+ DateUtils.date2String(new Date(time),
								"yyyy-MM-dd HH:mm:ss") + "<<<<<<<");
				System.out.println("挂断");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("响铃:来电号码" + incomingNumber);
				Log.e("CALL_STATE_RINGING", ">>>>>响铃:来电号码" + incomingNumber
						+ "<<<<<<<");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("接听");
				Log.e("CALL_STATE_OFFHOOK", ">>>>> 接听  <<<<<<<");
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("action" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		} else {
			// Any other action starts call-state listening with the shared listener.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}
