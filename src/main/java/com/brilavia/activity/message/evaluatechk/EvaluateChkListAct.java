/*
 * Hosts the evaluation check list screen inside a parent ActivityGroup and handles leaving it.
 * onCreate reads the customerInfoFlag extra and then initViews. initViews finds the group's shared
 * container in the parent's window and wires the return button. The return button and the back key
 * both call reBack. reBack empties that container, destroys the group's child activities and
 * starts the message screen in their place with a slide-in animation.
 */
package com.brilavia.activity.message.evaluatechk;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

public class EvaluateChkListAct extends BaseActivity {

	private Intent transIntent;
	private boolean customerInfoFlag = false;
	LinearLayout container;
	private CProgressDialog cProgressDialog;
	private Button returnbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_evaluate_chk_list);
		transIntent = getIntent();
		customerInfoFlag = transIntent.getBooleanExtra("customerInfoFlag",
				false);

		initViews();
	}

	private void initViews() {
		// The container is looked up in the parent's window, not in this layout, so the activity
		// has to run as a child of a group that owns messagegroup.
		container = (LinearLayout) (this.getParent()).getWindow().findViewById(
				R.id.messagegroup);
		returnbutton = (Button) findViewById(R.id.return_btn);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
	}

	class returnButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			reBack();
		}
	}

	/**
	 * Order matters: old views are removed, then every child activity is destroyed, then
	 * MessageAct is started under the id "message" and its decor view is added back with the
	 * animation.
	 */
	private void reBack() {
		container.removeAllViews();
		LocalActivityManager m = ((ActivityGroup) this.getParent())
				.getLocalActivityManager();
		// 从新开始
		Intent intent = new Intent(this, MessageAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 销毁之前的Activity
		m.removeAllActivities();
		Window subActivity = m.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		container.addView(subActivity.getDecorView());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the DOWN of the back key is handled; returning true skips the default finish, and
		// other events go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction()== KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
