/*
 * Forwards every broadcast to PollingService by retargeting the same intent, keeping its action
 * and extras.
 */
package com.brilavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilavia.service.PollingService;

public class PollingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) { 
		 intent.setClass(context,PollingService.class);
		 context.startService(intent);
	}

}
