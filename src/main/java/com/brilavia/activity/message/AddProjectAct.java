/*
 * Shows a menu screen that runs inside a parent ActivityGroup and offers two actions: creating a
 * customer, which logs the click and opens a native activity, and creating a visit, which builds a
 * query string from stored login values and opens a web view activity with it. The back key and
 * the return button both call reBack, which replaces the group's container content with the
 * message screen. The container is looked up from the parent's window, so this activity must be
 * hosted by an ActivityGroup whose window holds that view.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.cytarix.pec.webview.MainWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddProjectAct extends BaseActivity{
	
	LinearLayout container;
	private Button returnbutton;
	private Button addCustomerButton;
	private Button addVisitButton;	
	private Button addCustomerImageButton;	
	private Button addVisitImageButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_addproject);
		returnbutton = (Button)findViewById(R.id.returnbt);
		addCustomerButton = (Button)findViewById(R.id.message_addcus);
		addCustomerImageButton = (Button)findViewById(R.id.message_addcus_imbt);
		addVisitButton = (Button)findViewById(R.id.message_addvisit);
		addVisitImageButton = (Button)findViewById(R.id.message_addvisit_imbt);
		// The container belongs to the parent's window, not this layout, so getParent() must be
		// non-null here, and reBack later casts that parent to ActivityGroup.
		container = (LinearLayout)getParent().getWindow().findViewById(R.id.messagegroup);		
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		addCustomerButton.setOnClickListener(new addCustomerButtonOnClickListener());
		// The text button and its image button get the same listener type, so tapping either has
		// the same effect.
		addCustomerImageButton.setOnClickListener(new addCustomerButtonOnClickListener());
		addVisitButton.setOnClickListener(new addVisitButtonOnClickListener());
		addVisitImageButton.setOnClickListener(new addVisitButtonOnClickListener());
	}
	private void recordAction(String btnName)
	{		
		FileUtil.savingUserAction(this, btnName, "onClick");
	}
	
	private void reBack()
	{
		// Old views are removed first so that the new decor view is not stacked under the current
		// one in the LinearLayout.
		container.removeAllViews();
		
		LocalActivityManager manager = ((ActivityGroup)getParent()).getLocalActivityManager(); 
		Intent intent = new Intent(AddProjectAct.this,MessageAct.class);
		//第二次启动时，清除了栈顶到该activity之间的所有活动；
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Removing all local activities destroys this one too, so starting under the id "message"
		// creates a fresh MessageAct rather than reusing a cached window.
		manager.removeAllActivities();
		Window window= manager.startActivity("message", intent);		
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		container.setAnimation(animation);	
		// The child activity's content only shows once its window decor view is attached to the
		// shared container.
		container.addView(window.getDecorView());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean dispatch_key_event = true;
		// Only ACTION_DOWN is matched, so the ACTION_UP events for back and search fall through to
		// the else branch and go to super.
		if(event.getKeyCode()== KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
			reBack();
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH&&event.getAction()==KeyEvent.ACTION_DOWN){
			Toast.makeText(this.getParent(), "无法使用搜索按键", 1000).show();
		}else{
			dispatch_key_event = super.dispatchKeyEvent(event);
		}
		// This is true for the handled back and search presses, which consumes them. Otherwise it
		// is whatever super returned.
		return dispatch_key_event;
	}
	
	class returnButtonOnClickListener implements View.OnClickListener
	{
		public void onClick(View arg0) 
		{
			reBack();
		}		
	}
	
	class addCustomerButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			recordAction("新建客户");
			startActivity(new Intent(AddProjectAct.this, AddCustomerAct.class));
		}
	}
	
	class addVisitButtonOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
		    try 
		    {
		    	// 209 is the only page code the switch in gotoH5Module acts on.
		    	gotoH5Module(209);
			} 
		    catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}		
	}
	private void gotoH5Module(int pageCode) throws UnsupportedEncodingException{
		StringBuffer params;
		String loginCreatedById = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userID", "");
		String accountName = "";
		// The empty strings are still sent as keys with no value, for example
		// "&accountName=&customerCreateId=".
		String customerCreateId = "";
		String mobilePhone = "";
		String deliveryDivision = "";
		String userId = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "accountId", "");
		String userName = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userNameC", "");
		String roleType = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "type", "");
		String contactWay = "";
		String interviewPerson = "";
		String interviewPersonName = "";
		String interviewPhone = "";
		String talkingSpan = "";
		String unSend = "0";
		
		params = new StringBuffer("");
		// userName is URL-encoded as UTF-8, which is the source of the checked
		// UnsupportedEncodingException. The other values are appended as stored.
		params.append("loginCreatedById=").append(loginCreatedById)
		.append("&accountName=").append(accountName)
		.append("&customerCreateId=").append(customerCreateId)
		.append("&mobilePhone=").append(mobilePhone)
		.append("&deliveryDivision=").append(deliveryDivision)
		.append("&userId=").append(userId)
		.append("&userName=").append(URLEncoder.encode(userName,"UTF-8"))
		.append("&roleType=").append(roleType)
		.append("&contactWay=").append(contactWay)
		.append("&interviewedPerson=").append(interviewPerson)
		.append("&interviewedPersonName=").append(interviewPersonName)
		.append("&interviewedPhone=").append(interviewPhone)
		.append("&talkingSpan=").append(talkingSpan)
		.append("&unSend=").append(unSend);
		
		// The flag is added only when it is positive. For example, 2 appends
		// "&permissionSceneVisitModule=2", while 0 leaves the key out entirely.
		int getSiteEnable = Utils.getOnsiteVisitEnableFlag(this);
			if(getSiteEnable > 0){
				params.append("&permissionSceneVisitModule=").append(""+ getSiteEnable);
		}
		String pageName="";
		switch (pageCode) {			
		case 209:
			pageName="CreateVisitMainView";
			params.append("&pageName=").append(pageName);
			loadH5Webview(params.toString());
			break;

		
		// Any other code builds the parameters but starts nothing.
		default:
			break;
		}
		
	}	
	
	private void loadH5Webview(String params){
		// This guards blank input. The string from gotoH5Module always begins with
		// "loginCreatedById=", so it never returns on that path.
		if(TextUtils.isEmpty(params)||params.trim().length()==0){
			return ;
		}
		
		String modelName = "";
		String modelCode = "";
		Intent i = new Intent();
		i.setClass(getApplicationContext(), MainWebView.class);
		Log.i("TAG", "urlStr>>>"+params);
		i.putExtra("modelName", modelName);
		i.putExtra("modelCode", modelCode);
		// The whole query string, not a full address, travels under the "url" extra. modelName and
		// modelCode are sent empty.
		i.putExtra("url",params);
		startActivity(i);
	}
}
