/*
 * Hosts the main tabbed screen: four tabs (home, messages, a role-dependent third tab and more),
 * switched by a radio group, plus start-up prompts driven by stored preferences and intent extras.
 * onCreate shows a one-time download prompt, may post an upDateChooseConfirm message to
 * messageHandler, may open the APK update dialog, builds the tabs and records a login event.
 * messageHandler starts the dictionary update behind a progress dialog. A later upDateDict message
 * reports the result and, on success, writes the stored lastModifiedTime to a file. The shared
 * DatabaseHelper instance is closed on destroy and on the home key.
 */
package com.brilavia.activity.main;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.MinisterBuyCheckAct;
import com.brilavia.business.IBaseDataService;
import com.brilavia.business.impl.ApkService;
import com.brilavia.business.impl.BaseDataService;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.ToastUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.dialog.UpdateApkDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MainAct extends TabActivity {
	/**
	 * Tab tags used both when adding the tabs and when the radio group switches them; the
	 * indicators reuse the same strings.
	 */
	public static final String TAB_HOST = "tab_host";
	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_SETTING = "tab_setting";
	public static final String TAB_MORE = "tab_more";

	private RadioButton homeButton;
	private TabHost tabHost;

	private RadioGroup group;

	private IBaseDataService baseDataService;

	/**
	 * Progress dialog shown while a dictionary update runs; every handler message first dismisses
	 * whichever one is current.
	 */
	private CProgressDialog cProgressDialog;

	private static final String Button = null;

	/**
	 * Role taken from the type preference; "minister" changes both the third tab's label and its
	 * content.
	 */
	private String typecontent;

	private boolean lock = false;

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both keys are read with getInt, which returns 0 for an absent key, so a message
			// carrying only one of them leaves the other branch idle.
			int upDateChooseConfirm = msg.getData().getInt("upDateChooseConfirm");
			int upDateDict = msg.getData().getInt("upDateDict");
			
			if (cProgressDialog != null) {
				cProgressDialog.dismissPDialog();
			}
			lock = false;
			// Starts the update and hands it this same handler, then opens a progress dialog; the
			// next message that arrives dismisses that dialog.
			if (1 == upDateChooseConfirm) {// 数据版本判断
						baseDataService = new BaseDataService(MainAct.this);
						baseDataService.upDateDict(messageHandler, false);

				cProgressDialog = new CProgressDialog(MainAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("更新中,请稍候...");
				
			}

			switch (upDateDict) {
			case 1:// 数据更新成功
				Toast.makeText(MainAct.this, "数据更新成功!", Toast.LENGTH_SHORT).show();
				// Records in preferences that a data update has succeeded.
				SharedPreUtils.setSharePre(MainAct.this, "hcsShareData","isupdatedata", "1");
				//保存本次更新数据的时间
				String filename = "hcs/last_update/local_modify.xml";
				FileUtils util = new FileUtils();
				try {
					util.creatSDDir("hcs/last_update");
					  if (!util.isFileExist(filename)) { 
						  util.creatSDFile(filename); 
					  }
					  String lastModifiedTime = SharedPreUtils.getSharePre(MainAct.this, "hcsShareData", "lastModifiedTime");
					  // getBytes uses the platform default charset, which is UTF-8 on Android.
					  byte[] bytes = lastModifiedTime.getBytes();
					  ByteArrayInputStream bis = new ByteArrayInputStream(bytes); 
					  util.writeToFile(util.getSDPATH(), filename, bis);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
			case 2:
				// An upDateDict value of 2 means a network timeout; 0, or any other value, matches
				// no case and shows nothing.
				Toast.makeText(MainAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		//用来判断是否需要提示用户下拉数据
		Intent intent = this.getIntent();
		String downloadData = SharedPreUtils.getSharePre(MainAct.this,"hcsShareData", "downloadData");
		// Shown once: the preference is set to "1" right after the dialog opens, so later launches
		// skip the prompt.
		if(downloadData.equals("0")){
			
			final Dialog lDialog = new Dialog(this ,R.style.dialog);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.dialog_double);
			TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
			title.setText("提示");
			TextView message  = (TextView) lDialog.findViewById(R.id.dialog_message);
			message.setText("请下载历史数据!");
			Button ok = (Button) lDialog.findViewById(R.id.ok);
			ok.setText("确定");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					lDialog.dismiss();
				}
			});
			Button cancel = (Button) lDialog.findViewById(R.id.cancel);
			// Single-button prompt: the cancel button of the two-button layout is hidden.
			cancel.setVisibility(View.GONE);
			lDialog.show();
			
			SharedPreUtils.setSharePre(MainAct.this, "hcsShareData", "downloadData", "1");
		}
				
		//用来提示用户数据有更新
		String needNoticeUpdate = SharedPreUtils.getSharePre(MainAct.this,"hcsShareData", "needNoticeUpdate");
		// Hands the update to messageHandler as an upDateChooseConfirm message with value 1.
		if(needNoticeUpdate.equals("1")){
			ToastUtils.showCenterToast(MainAct.this, "数据有变化,正在自动更新选择列表");
			HandlerUtils.sendMessage(messageHandler, "upDateChooseConfirm", 1);			
		}
		
		//用来提示用户下载新版本
		int updateApkType = intent.getIntExtra("updateAPK", 0);
		if(1==updateApkType){
			SharedPreUtils.setSharePre(MainAct.this,"hcsShareData", "xmlMd5", "");
			new UpdateApkDialog(MainAct.this,2,R.style.download_dialog).show();
		}else if(2==updateApkType){
			SharedPreUtils.setSharePre(MainAct.this,"hcsShareData", "xmlMd5", "");
			new UpdateApkDialog(MainAct.this,1,R.style.download_dialog).show();
		}

		this.group = (RadioGroup) this.findViewById(R.id.main_radio);
		homeButton = (RadioButton) this.findViewById(R.id.radio_button0);
		RadioButton radio_button2 = (RadioButton) this.findViewById(R.id.radio_button2);
		//获取typecontent的值
		SharedPreferences pre = getSharedPreferences("hcsShareData", MODE_PRIVATE);
		typecontent = pre.getString("type", "");
		// This label must stay in step with the tab content chosen for TAB_SETTING below, since
		// both test the same role.
		if(typecontent.equals("minister")){
			radio_button2.setText("预购管理");
		}else{
			radio_button2.setText("我的客户");
		}

		tabHost = this.getTabHost();
		// Tabs are added in radio-button order, each under its tag, so the listener below can
		// switch by tag.
		tabHost.addTab(tabHost.newTabSpec(TAB_HOST).setIndicator(TAB_HOST)
				.setContent(new Intent(this, HostAct.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE)
				.setContent(new Intent(this, MessageGroupAct.class)));
		if(typecontent.equals("minister")){
			tabHost.addTab(tabHost.newTabSpec(TAB_SETTING).setIndicator(TAB_SETTING)
					.setContent(new Intent(this, MinisterBuyCheckAct.class)));//预购管理界面
		}else{
			tabHost.addTab(tabHost.newTabSpec(TAB_SETTING).setIndicator(TAB_SETTING)
					.setContent(new Intent(this, ContactsAct.class)));//我的客户界面
			
		}
		tabHost.addTab(tabHost.newTabSpec(TAB_MORE).setIndicator(TAB_MORE)
				.setContent(new Intent(this, MoreAct.class)));

		// The home button takes focus at start; each later tab switch turns off its focus in touch
		// mode.
		homeButton.setFocusableInTouchMode(true);
		homeButton.setFocusable(true);
		homeButton.requestFocus();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each of the four radio ids maps to one tab tag; any other id leaves the current
				// tab unchanged.
				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_HOST);
					homeButton.setFocusableInTouchMode(false);
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_MESSAGE);
					homeButton.setFocusableInTouchMode(false);
					break;
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag(TAB_SETTING);
					homeButton.setFocusableInTouchMode(false);
					break;
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(TAB_MORE);
					homeButton.setFocusableInTouchMode(false);
					break;
				}
			}
		});

		ApkService apkService = new ApkService(this);
		// For version name V and Android release R this gives "Android_V_R_" followed by the brand
		// and model joined with no separator.
		String logEvent = String.format("Android_%s_%s_%s", apkService.getVersionName(), Build.VERSION.RELEASE, Build.BRAND + Build.MODEL);
		
		FileUtil.savingUserAction(this, "登录系统", logEvent);
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press shows the quit prompt and is consumed; repeated back events
		// fail this test and fall through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			IphoneDialog.showCustomMessageQuit(MainAct.this,
					"是否退出应用程序?");
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// The home key closes the shared database and finishes this activity instead of
			// passing the event on.
			DatabaseHelper dh = DatabaseHelper.getInstance(MainAct.this);
			dh.closeDB(); // 关闭数据库
			this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the back and home events as consumed.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared database instance after the activity's own teardown.
		DatabaseHelper dh = DatabaseHelper.getInstance(MainAct.this);
		dh.closeDB(); // 关闭数据库
	}

}
