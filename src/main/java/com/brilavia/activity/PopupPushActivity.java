/*
 * Opens when a push notice is tapped through the Alibaba popup activity: it shows the splash
 * layout, logs the notice, starts the login screen only when the application's getLayer1() returns
 * null, then finishes.
 */
package com.brilavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.brilavia.R;
import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.application.ActivityContainerApp;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
	final static String TAG = "PopupPushActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
	}
	

	@Override
	protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
		Log.i(TAG, "onSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extMap);
		boolean isAlive = ((ActivityContainerApp) getApplication()).getLayer1() != null? true : false;
		if (!isAlive) {
			Intent i = new Intent();
			i.setClass(PopupPushActivity.this, LoginActV2.class);
			startActivity(i);
		}	
		// Finishes on both branches so this activity never stays behind the screen it launched.
		finish();
	}
}
