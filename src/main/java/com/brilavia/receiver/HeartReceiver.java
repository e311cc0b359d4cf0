/*
 * Forwards every broadcast to HeartService by retargeting the same intent, keeping its action and
 * extras.
 */
package com.brilavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilavia.service.HeartService;

public class HeartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, HeartService.class);
		context.startService(intent); 
	}

}
