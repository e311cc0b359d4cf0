/*
 * Screen hosted inside an ActivityGroup that offers three editing actions, each reachable from a
 * text button and an image button. Both buttons of a pair share a listener class that starts
 * AddPeopleAct, AddKeepMachineAct or CustomerListAct. The return button and the Back key both call
 * reBack. reBack swaps this page out of the parent's messagegroup container and shows MessageAct
 * there instead.
 */
package com.brilavia.activity.message;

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
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.message.modifyproject.AddKeepMachineAct;
import com.brilavia.activity.message.modifyproject.AddPeopleAct;
import com.brilavia.activity.message.modifyproject.CustomerListAct;
import com.brilavia.utils.component.BaseActivity;

public class UpdataProgramAct extends BaseActivity {

	private Button returnbutton;
	private Button modifyCusBtn, modifyCusImBtn;
	private Button addKPBtn, addKPImBtn;
	private Button addPeopleBtn, addpeopleImBtn;
	/**
	 * The parent window's messagegroup layout that holds the page views of the group.
	 */
	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_updataprogram);
		returnbutton = (Button) findViewById(R.id.returnbt);
		modifyCusBtn = (Button) findViewById(R.id.message_modifycus);
		modifyCusImBtn = (Button) findViewById(R.id.message_modifycus_imbt);
		addKPBtn = (Button) findViewById(R.id.message_addkeepmachine);
		addKPImBtn = (Button) findViewById(R.id.message_addkeepmachine_imbt);
		addPeopleBtn = (Button) findViewById(R.id.message_addpeople);
		addpeopleImBtn = (Button) findViewById(R.id.message_addpeople_imbt);
		// Needs a parent activity; when this activity is started on its own, getParent returns
		// null and this line throws.
		container = (LinearLayout) this.getParent().getWindow().findViewById(R.id.messagegroup);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		modifyCusBtn.setOnClickListener(new modifyCusBtnOnClickListener());
		modifyCusImBtn.setOnClickListener(new modifyCusBtnOnClickListener());
		addKPBtn.setOnClickListener(new addKPBtnOnClickListener());
		addKPImBtn.setOnClickListener(new addKPBtnOnClickListener());
		addPeopleBtn.setOnClickListener(new addPeopleBtnOnClickListener());
		addpeopleImBtn.setOnClickListener(new addPeopleBtnOnClickListener());
	}

	class addPeopleBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UpdataProgramAct.this, AddPeopleAct.class));
		}
	}

	class addKPBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UpdataProgramAct.this, AddKeepMachineAct.class));
		}
	}

	class modifyCusBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UpdataProgramAct.this, CustomerListAct.class));
		}
	}

	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			reBack();
		}
	}

	// Replaces this page in the parent group with the message main page
	private void reBack() {
		// Clears the old page view before the new page's view is added.
		container.removeAllViews();
		// The cast requires the parent to be an ActivityGroup.
		ActivityGroup parent2 = (ActivityGroup) this.getParent();
		LocalActivityManager manager = parent2.getLocalActivityManager();
		Intent intentmessage = new Intent(UpdataProgramAct.this, MessageAct.class);
		intentmessage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Removes every activity in the group, this one included, so that only MessageAct stays
		// alive.
		manager.removeAllActivities();
		// Starts MessageAct under the id "update" and embeds its window's decor view in the
		// container.
		Window localwindow = manager.startActivity("update", intentmessage);
		container.setAnimation(AnimationUtils.loadAnimation(UpdataProgramAct.this, R.anim.push_right_in));
		container.addView(localwindow.getDecorView());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is handled, so each press runs reBack once; returning true keeps
		// the default Back handling from running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The search key is consumed and only shows a message on the parent activity.
			Toast.makeText(getParent(), "无法使用搜索按键", 1000).show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
