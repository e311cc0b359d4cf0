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

/**
 * Hosts MessageAct under the id "message" and shows its window's decor view inside the
 * messagegroup container.
 */
public class MessageGroupAct extends ActivityGroup {
	LinearLayout container;
	Window w;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_message_group);

		container = (LinearLayout) findViewById(R.id.messagegroup);
		// Clears old views and embedded activities so that a re-created group does not stack a
		// second copy.
		container.removeAllViews();
		LocalActivityManager m = getLocalActivityManager();
		m.removeAllActivities();
		
		intent = new Intent().setClass(this, MessageAct.class);
		// 清除任务栈中位于目标活动之上的活动
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		w = m.startActivity("message", intent);
		View vv = w.getDecorView();
		container.addView(vv);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are handled at the group level in the same way as in MainAct: a quit
		// prompt on the first back press; the database is closed when the group is destroyed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			IphoneDialog.showCustomMessageQuit(MessageGroupAct.this,
					"是否退出应用程序?");
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			DatabaseHelper dh = DatabaseHelper.getInstance(MessageGroupAct.this);
			dh.closeDB(); // 关闭数据库
			this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		DatabaseHelper dh = DatabaseHelper.getInstance(MessageGroupAct.this);
		dh.closeDB(); // 关闭数据库
		super.onDestroy();
	}

}
