/*
 * Settings screen shown inside a parent ActivityGroup. A picker lets the user choose a polling
 * interval from R.array.polling; the chosen index is stored as PollingSets in the hcsShareData
 * preferences, and the button shows the stored choice. Both password buttons replace the parent's
 * container content with PasswordAct. The screen depends on getParent() being an ActivityGroup
 * whose window contains the messagegroup layout.
 */
package com.brilavia.activity.main;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.setting.PasswordAct;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

public class SettingAct extends BaseActivity{
	
	LinearLayout container;
	private Button pollingButton;
	private Button passwordButton;
	private Button pollingImageButton;
	private Button passwordImageButton;
	private Button custDetailButton;
	private Button custDetailImbtButton;

	
	 String[]  pollingarrays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_setting);

		// The container comes from the parent's window, not this activity's layout, so the
		// password screen replaces this screen in the group.
		container = (LinearLayout) getParent().getWindow().findViewById(R.id.messagegroup);
		pollingarrays=this.getResources().getStringArray(R.array.polling);
		pollingButton = (Button)findViewById(R.id.setting_polling);
		pollingImageButton = (Button)findViewById(R.id.setting_polling_imbt);
		passwordButton = (Button)findViewById(R.id.setting_password);
		passwordImageButton = (Button)findViewById(R.id.setting_password_imbt);
		

		// The stored value is parsed as an int and used directly as an array index, so it must be
		// present, numeric and within the polling array's range, or onCreate throws.
		int PollingSets=Integer.parseInt(SharedPreUtils.getSharePre(this, "hcsShareData", "PollingSets"));
		pollingButton.setText(pollingarrays[PollingSets]);
		
		/*
		 * 描述：创建组件
		 * 参数：上下文环境，button组件，imageButton组件，标题，单位，按钮文字，数组，接口.
		 */
		UseSpinner us = new UseSpinner();
		// Both polling buttons open the same picker, and the selection is delivered to
		// SetpollingListener.
		us.createPicker(getParent(), pollingButton, pollingImageButton, "轮询时间","","确  定", pollingarrays,
				new SetpollingListener());
		
		
		passwordButton.setOnClickListener(new passwordButtonOnClickListener());
		passwordImageButton.setOnClickListener(new passwordButtonOnClickListener());
		
	}
	/**
	 * Makes the newly attached child view focusable and focused so that key events go to it.
	 */
	private void requestF(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	class passwordButtonOnClickListener implements android.view.View.OnClickListener 
	{

		@Override
		public void onClick(View v) {
			
			// Views and hosted activities are removed first so only the password screen remains.
			// It is started under the same "tratat" id that SettingGroupAct uses.
			container.removeAllViewsInLayout();
			LocalActivityManager manager = ((ActivityGroup) getParent())
					.getLocalActivityManager();
			manager.removeAllActivities();
			Intent intent = new Intent().setClass(SettingAct.this,
					PasswordAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = manager.startActivity("tratat", intent);
			View decorView = window.getDecorView();
			Animation animation = AnimationUtils.loadAnimation(SettingAct.this, R.anim.push_left_in);
			container.setAnimation(animation);
			container.addView(decorView);
			requestF(decorView);
			
		}
		
		
	}
	class SetpollingListener implements SelectorListenter{

		@Override
		public void selectItem(LLDictionary source, int index) {
			// Stores the picked index, the same value onCreate reads back; nothing is applied at
			// runtime, which matches the toast telling the user to restart.
			SharedPreUtils.setSharePre(SettingAct.this, "hcsShareData", "PollingSets", index);
			Toast.makeText(SettingAct.this, "轮询设置成功，重启程序后生效!", Toast.LENGTH_SHORT).show();
		}
		
	}
}
