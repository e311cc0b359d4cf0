/*
 * ActivityGroup that embeds ContactsAct in its messagegroup container on creation. Back opens a
 * quit-confirmation dialog. Home closes the shared database helper and finishes the activity, and
 * onDestroy closes it as well.
 */
package com.brilavia.activity.main;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brilavia.R;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.component.dialog.IphoneDialog;

public class SettingGroupAct extends ActivityGroup{

	LinearLayout container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_setting_group);
        
		
        container = (LinearLayout)findViewById(R.id.messagegroup);
    	container.removeAllViews();
		LocalActivityManager manager = getLocalActivityManager();
		manager.removeAllActivities();
		Intent intent = new Intent().setClass(SettingGroupAct.this, ContactsAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The "tratat" id is the same one SettingAct uses when it swaps in the password screen.
		Window window = manager.startActivity("tratat", intent);
		View decorView = window.getDecorView();
		container.addView(decorView);
		requestF(decorView);
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means holding Back opens the quit dialog only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			IphoneDialog.showCustomMessageQuit(this, "是否退出应用程序?");
			return true;
		}
		else
			if (keyCode == KeyEvent.KEYCODE_HOME) { 
				
				DatabaseHelper dh = DatabaseHelper.getInstance(SettingGroupAct.this);
				dh.closeDB();
				this.finish();
				return true;
			}  else {
				return super.onKeyDown(keyCode, event);
			}
	}
	private void requestF(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database held by the shared DatabaseHelper instance.
		DatabaseHelper dh = DatabaseHelper.getInstance(SettingGroupAct.this);
		dh.closeDB(); // 关闭数据库
	}

}
