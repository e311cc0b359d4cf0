/*
 * Starts the login screen only when the application's getLayer1() returns null, and finishes
 * itself in onCreate either way.
 */
package com.brilavia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brilavia.activity.for_sv.LoginActV2;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.utils.component.BaseActivity;

public class TransferAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isAlive = ((ActivityContainerApp) getApplication()).getLayer1() != null? true : false;
		if (!isAlive) {
			Intent i = new Intent();
			i.setClass(TransferAct.this, LoginActV2.class);
			startActivity(i);
		}	
		// No layout is set because the activity closes before it is ever shown.
		finish();
	}
}
