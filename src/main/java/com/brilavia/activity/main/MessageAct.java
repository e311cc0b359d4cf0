/*
 * Drives a menu screen that runs inside a parent ActivityGroup and opens one feature per button.
 * onCreate finds the views and attaches listeners. onStart then shows or hides whole layout
 * sections by the role string stored under "type" in the "hcsShareData" preferences. onResume
 * shows badge icons from stored flags and starts a background refresh of two counters. A click
 * does one of three things: it swaps a child activity into the parent's container through the
 * LocalActivityManager, it starts an ordinary activity, or it builds a query string from stored
 * user values and opens it in MainWebView.
 */
package com.brilavia.activity.main;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.message.AddProjectAct;
import com.brilavia.activity.message.AttentionMessageAct;
import com.brilavia.activity.message.MessageQueryManagerAct;
import com.brilavia.activity.message.MessageQuerySalesmanAct;
import com.brilavia.activity.message.MinisterBuyCheckAct;
import com.brilavia.activity.message.NoSendActForH5;
import com.brilavia.activity.message.ReportQueryListAct;
import com.brilavia.activity.message.TagApprovalAct;
import com.brilavia.activity.message.UpdataProgramAct;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.NoSendService;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.cytarix.pec.webview.MainWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sqlcipher.database.SQLiteDatabase;

public class MessageAct extends BaseActivity{
	/**
	 * Looked up in the parent's window, not in this activity's own layout, so every embedding
	 * listener depends on the parent hosting R.id.messagegroup.
	 */
	LinearLayout container;
	/**
	 * Badge icons. onResume only ever makes them visible; the report and buy-check listeners are
	 * what hide them again.
	 */
	private ImageView orderIcon;
	private ImageView purchaseIcon;
	private ImageView reportIcon;
	private ImageView attionReportIcon;
	private ImageView attionPurchaseIcon;
	/**
	 * Each feature has a text button and a matching image button, and onCreate gives both a
	 * separate instance of the same listener class, so either one triggers the same action.
	 */
	private Button addProjectButton;      //新增项目
	private Button addProjectImageButton;
	private Button addCustomerButton;     //新增客户
	private Button addCustomerImageButton;
	private Button addVisitButton;        //新增拜访
	private Button addVisitImageButton;
	private Button updataBtn;             //修改项目
	private Button updataImBtn;
	private Button nosendButton;          //未发送项
	private Button nosendImageButton;
	private Button historyInfoListButton; //历史查询
	private Button historyInfoListImageButton;
	private Button directresultButton;    //上级指导
	private Button directresultImageButton;
	private Button buyguideButton;        //预购指导
	private Button buyguideImageButton;
	private Button reportqueryButton;
	private Button reportqueryImageButton;
	/**
	 * The _mini pair sits in the minister area and shares the report query listener with the
	 * regular report buttons.
	 */
	private Button reportqueryButton_mini;
	private Button reportqueryImageButton_mini;
	/**
	 * Only looked up and wired in onStart's "manager" branch, so these stay null for every other
	 * role.
	 */
	private Button queryButton;           //信息查询
	private Button queryImageButton;
	/**
	 * Wired only in onStart's final branch, which covers every role other than "salesman" and
	 * "manager".
	 */
	private Button queryButtonMinister;           //信息查询
	private Button queryImageButtonMinister;
	private Button careButton;            //关注信息
	private Button careImageButton;
	private Button buyCheckButton;          //预购查看
	private Button buyCheckImageButton;
	/**
	 * Role sections whose visibility onStart sets on every start, so a role change takes effect
	 * without recreating the activity.
	 */
	private RelativeLayout salesLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout ministerLayout;
	private RelativeLayout ministercontentLayout;
	private RelativeLayout generalLayout;
	private Button btnTagApproval;			// 目标审核
	private Button imgBtnTagApproval;
	
	/**
	 * Hidden together with the direct-result buttons whenever reply permission is "0" for a role
	 * that is not salesman.
	 */
	private TextView message_history_line;
	
	/**
	 * Badge counters that updateTagApprovalCnt fills from the static counts below.
	 */
	private TextView tvApprovalCnt;
	private TextView tvNoSendCnt;
	private CustomerService custService;
	private NoSendService noSendService;
	/**
	 * Static, so the values are shared by all instances. They are written on a worker thread and
	 * then read on the UI thread; noSendDataCnt keeps its previous value whenever the service
	 * returns no "all" entry.
	 */
	private static int approvalTagMainchargerCnt = 0;
	private static int noSendDataCnt = 0;
	
	
	/**
	 * Same file name as the literal "hcsShareData" passed to the SharedPreUtils calls in this
	 * class.
	 */
	String FILENAME="hcsShareData";
	SQLiteDatabase db = null;
	
	/**
	 * Re-read in onCreate, onStart and onResume. It is the empty string when the key is absent,
	 * and onStart sends that case to its minister branch.
	 */
	String typecontent;

	/**
	 * Inflates the layout, caches views and attaches listeners; role-specific visibility is left
	 * to onStart and onResume, which run after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
	
		// getParent() must return the hosting ActivityGroup here, so this activity only works when
		// launched as a child of that group.
		container=(LinearLayout)getParent().getWindow().findViewById(R.id.messagegroup);
		orderIcon=(ImageView)findViewById(R.id.order_news_icon_iv);
		purchaseIcon=(ImageView)findViewById(R.id.purchase_news_icon_iv);
		reportIcon=(ImageView)findViewById(R.id.report_news_icon_iv);		
		attionReportIcon=(ImageView)findViewById(R.id.attionReport_news_icon_iv);
		attionPurchaseIcon=(ImageView)findViewById(R.id.attionPurchase_news_icon_iv);
		addProjectButton=(Button) findViewById(R.id.message_addproject);
		addProjectImageButton=(Button) findViewById(R.id.message_addproject_imbt);
		addCustomerButton=(Button) findViewById(R.id.message_addcus);
		addCustomerImageButton=(Button) findViewById(R.id.message_addcus_imbt);
		addVisitButton=(Button) findViewById(R.id.message_addvisit);
		addVisitImageButton=(Button) findViewById(R.id.message_addvisit_imbt);
		updataBtn=(Button) findViewById(R.id.message_update);		
		updataImBtn=(Button) findViewById(R.id.message_update_imbt);	
		nosendButton=(Button) findViewById(R.id.message_nosend);		
		nosendImageButton=(Button) findViewById(R.id.message_nosend_imbt);	
		historyInfoListButton=(Button) findViewById(R.id.message_history);
		historyInfoListImageButton=(Button) findViewById(R.id.message_history_imbt);
		
		message_history_line = (TextView) findViewById(R.id.message_history_line);
		
		directresultButton=(Button) findViewById(R.id.message_directresult);
		directresultImageButton=(Button) findViewById(R.id.message_directresult_imbt);
		buyguideButton=(Button) findViewById(R.id.message_buyguide);
		buyguideImageButton=(Button) findViewById(R.id.message_buyguide_imbt);
		queryButtonMinister=(Button) findViewById(R.id.message_query_minister);
		queryImageButtonMinister=(Button) findViewById(R.id.message_query_imbt_minister);
		buyCheckButton=(Button) findViewById(R.id.message_salesquery_dep);
		buyCheckImageButton=(Button) findViewById(R.id.message_salesquery_imbt_dep);
		reportqueryButton=(Button) findViewById(R.id.message_reportquery);
		reportqueryImageButton=(Button) findViewById(R.id.message_reportquery_imbt);
		reportqueryButton_mini=(Button) findViewById(R.id.message_reportquery_dep);
		reportqueryImageButton_mini=(Button) findViewById(R.id.message_reportquery_imbt_dep);
		careButton=(Button) findViewById(R.id.message_care_btn);
		careImageButton=(Button) findViewById(R.id.message_care_imbt);
		
		salesLayout = (RelativeLayout) findViewById(R.id.rl01);
		managerLayout = (RelativeLayout) findViewById(R.id.rl02);
		ministerLayout = (RelativeLayout) findViewById(R.id.rl04);
		generalLayout = (RelativeLayout) findViewById(R.id.rl03);
		ministercontentLayout = (RelativeLayout) findViewById(R.id.rl05);
		
		// Listener instances are stateless and call back into the outer activity for the
		// container, the services and recordAction.
		addProjectButton.setOnClickListener(new addProjectButtonOnClickListener());
		addProjectImageButton.setOnClickListener(new addProjectButtonOnClickListener());
		addCustomerButton.setOnClickListener(new addCustomerButtonOnClickListener());
		addCustomerImageButton.setOnClickListener(new addCustomerButtonOnClickListener());
		addVisitButton.setOnClickListener(new addVisitButtonOnClickListener());
		addVisitImageButton.setOnClickListener(new addVisitButtonOnClickListener());
		updataBtn.setOnClickListener(new updataOnClickListener());
		updataImBtn.setOnClickListener(new updataOnClickListener());
		nosendButton.setOnClickListener(new nosendButtonOnClickListener());
		nosendImageButton.setOnClickListener(new nosendButtonOnClickListener());
		historyInfoListButton.setOnClickListener(new historyInfoListButtonOnClickListener());
		historyInfoListImageButton.setOnClickListener(new historyInfoListButtonOnClickListener());
		directresultButton.setOnClickListener(new directresultButtonOnClickListener());
		directresultImageButton.setOnClickListener(new directresultButtonOnClickListener());
		buyguideButton.setOnClickListener(new buyguideButtonOnClickListener());
		buyguideImageButton.setOnClickListener(new buyguideButtonOnClickListener());
		reportqueryButton.setOnClickListener(new reportqueryButtonOnClickListener());
		reportqueryImageButton.setOnClickListener(new reportqueryButtonOnClickListener());
		reportqueryButton_mini.setOnClickListener(new reportqueryButtonOnClickListener());
		reportqueryImageButton_mini.setOnClickListener(new reportqueryButtonOnClickListener());
		careButton.setOnClickListener(new careButtonOnClickListener());
		careImageButton.setOnClickListener(new careButtonOnClickListener());
		buyCheckButton.setOnClickListener(new buyCheckOnClickListener());
		buyCheckImageButton.setOnClickListener(new buyCheckOnClickListener());
		
		// For "minister" the buy-check pair is hidden once, at creation; onStart never makes it
		// visible again.
		SharedPreferences sp=getSharedPreferences(FILENAME, MODE_PRIVATE);
		typecontent =sp.getString("type","");

		if(typecontent.equals("minister")){
			
			buyCheckButton.setVisibility(View.GONE);
			buyCheckImageButton.setVisibility(View.GONE);
		}
		
		// Created here so they exist before onResume first calls updateTagApprovalCnt.
		custService = new CustomerService(this);
		noSendService = new NoSendService(this);
		
		tvApprovalCnt = (TextView) findViewById(R.id.tv_approval_cnt);
		tvNoSendCnt = (TextView) findViewById(R.id.tv_nosend_cnt);
		
		// These open TagApprovalAct through a double-click guard in tagApprovalOnClickListener.
		btnTagApproval = (Button) findViewById(R.id.btn_tag_approval);
		imgBtnTagApproval = (Button) findViewById(R.id.imgbtn_tag_approval);
		btnTagApproval.setOnClickListener(new tagApprovalOnClickListener());
		imgBtnTagApproval.setOnClickListener(new tagApprovalOnClickListener());
		
		
		
	}
	
	

	
	
	/**
	 * Logs the given button label with the fixed action "onClick" through FileUtil; most listeners
	 * call this first, before navigating.
	 */
	private void recordAction(String btnName){
		FileUtil.savingUserAction(this, btnName, "onClick");
	}
	
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();

	}
	/**
	 * Badges apply only when the stored accountId equals the stored userName; each flag counts
	 * only when it is exactly "1".
	 */
	@Override
	protected void onResume() {
		if(SharedPreUtils.getSharePre(this,"hcsShareData","accountId").equals(SharedPreUtils.getSharePre(this,"hcsShareData","userName")))
		{		
			if(SharedPreUtils.getSharePre(this,"hcsShareData","orderInfo").equals("1"))
			{
				orderIcon.setVisibility(View.VISIBLE);
			}
			// The purchase flag drives two icons and the report flag drives two, one in each
			// section, so both copies of a badge show together.
			if(SharedPreUtils.getSharePre(this,"hcsShareData","purchaseInfo").equals("1"))
			{
				purchaseIcon.setVisibility(View.VISIBLE);
				attionPurchaseIcon.setVisibility(View.VISIBLE);
			}
			if(SharedPreUtils.getSharePre(this,"hcsShareData","reportInfo").equals("1"))
			{
				reportIcon.setVisibility(View.VISIBLE);
				attionReportIcon.setVisibility(View.VISIBLE);
			}

		}
		
		// Read again because the stored role may have changed since onStart.
		SharedPreferences sp=getSharedPreferences(FILENAME, MODE_PRIVATE);
		typecontent =sp.getString("type","");
		
		String replyPermission = SharedPreUtils.getSharePre(this,"hcsShareData","replyPermission");
		// Unlike onStart, which checks this only for "manager", this hides direct-result items for
		// any role except salesman, including the empty role. Putting the literal "0" first keeps
		// the check from throwing if the stored value is null.
		if("0".equals(replyPermission) && !typecontent.equals("salesman")){
			
			directresultButton.setVisibility(View.GONE);
			orderIcon.setVisibility(View.GONE);
			directresultImageButton.setVisibility(View.GONE);
			message_history_line.setVisibility(View.GONE);
		}
		
		// 更新数量
		updateTagApprovalCnt();
		
		super.onResume();
	}
	
	/**
	 * Makes the newly embedded decor view focusable and focuses it, so input goes to the child
	 * activity's content and not to the old view.
	 */
	private void requestF(View view){
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Picks sections by role before onResume runs. For example, "manager" with replyPermission "1"
	 * shows the sales, manager and general sections and wires the manager query buttons;
	 * "salesman" shows sales and general only.
	 */
	@Override
	protected void onStart() {
		SharedPreferences sp=getSharedPreferences(FILENAME, MODE_PRIVATE);
		typecontent =sp.getString("type","");
				
		if (typecontent.equals("salesman")){
			salesLayout.setVisibility(View.VISIBLE);
			managerLayout.setVisibility(View.GONE);
			ministerLayout.setVisibility(View.GONE);
			generalLayout.setVisibility(View.VISIBLE);
			ministercontentLayout.setVisibility(View.GONE);
		}else if(typecontent.equals("manager")){
			// Reads with a default of "0", so a missing permission hides the direct-result items,
			// the same as an explicit "0".
			String replyPermission = sp.getString("replyPermission", "0");
			if("0".equals(replyPermission)){
				
				directresultButton.setVisibility(View.GONE);
				orderIcon.setVisibility(View.GONE);
				directresultImageButton.setVisibility(View.GONE);
				message_history_line.setVisibility(View.GONE);
			}
			salesLayout.setVisibility(View.VISIBLE);
			managerLayout.setVisibility(View.VISIBLE);
			ministerLayout.setVisibility(View.GONE);
			generalLayout.setVisibility(View.VISIBLE);
			ministercontentLayout.setVisibility(View.GONE);
			// Looked up here rather than in onCreate, and new listeners replace the old ones on
			// each start.
			TextView line = (TextView)findViewById(R.id.message_query_line);
			line.setVisibility(View.VISIBLE);
			queryButton =(Button) findViewById(R.id.message_query);
			queryImageButton =(Button) findViewById(R.id.message_query_imbt);
			queryButton.setVisibility(View.VISIBLE);
			queryImageButton.setVisibility(View.VISIBLE);
			queryButton.setOnClickListener(new queryButtonManagerOnClickListener());
			queryImageButton.setOnClickListener(new queryButtonManagerOnClickListener());
		}else{
			// This branch covers "minister" and any other or empty role. The manager section
			// appears only when replyPermission is exactly "1".
			salesLayout.setVisibility(View.GONE);
			String replyPermission = sp.getString("replyPermission", "0");
			if("1".equals(replyPermission)){
				managerLayout.setVisibility(View.VISIBLE);
			}else{
				managerLayout.setVisibility(View.GONE);
			}
			ministerLayout.setVisibility(View.VISIBLE);
			generalLayout.setVisibility(View.GONE);
			ministercontentLayout.setVisibility(View.VISIBLE);
			queryButtonMinister.setOnClickListener(new queryButtonManagerOnClickListener());
			queryImageButtonMinister.setOnClickListener(new queryButtonManagerOnClickListener());
		}
		super.onStart();
	}
	
	/**
	 * Runs both database queries on a new thread each call to keep them off the UI thread, then
	 * moves back with runOnUiThread because views may only be touched there.
	 */
	private void updateTagApprovalCnt(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				approvalTagMainchargerCnt = custService.getApprovalTagCnt();
				Bundle bundle = noSendService.getcount(); // 获取未发送数据
				// Only a non-empty "all" value replaces the stored count; a null bundle or a blank
				// value leaves the previous count in place.
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("all"))) {
					noSendDataCnt = Integer.valueOf(bundle.getString("all"));
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// INVISIBLE rather than GONE keeps the layout space. With a count of 0 the
						// view is hidden but its text is still set to "0", and a count of 3 shows
						// "3".
						if (tvApprovalCnt != null) {
							if (approvalTagMainchargerCnt > 0) {
								tvApprovalCnt.setVisibility(View.VISIBLE);
							} else {
								tvApprovalCnt.setVisibility(View.INVISIBLE);
							}
							tvApprovalCnt.setText(approvalTagMainchargerCnt+ "");
						}
						if (tvNoSendCnt != null) {
							if (noSendDataCnt > 0) {
								tvNoSendCnt.setVisibility(View.VISIBLE);
							} else {
								tvNoSendCnt.setVisibility(View.INVISIBLE);
							}
							tvNoSendCnt.setText(noSendDataCnt + "");
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * H5跳转
	 * 
	 * @param menuCode
	 * @throws UnsupportedEncodingException 
	 */
	private void gotoH5Module(int menuCode) throws UnsupportedEncodingException {
		// Builds one query string and passes it to loadH5Webview. Of the stored values only
		// userName is URL-encoded; the others go in raw, and the blank fields still appear as
		// empty parameters. Callers catch the UnsupportedEncodingException themselves.
		String loginCreatedById = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userID", "");
		String accountName = "";
		String customerCreateId = "";
		String mobilePhone = "";
		String deliveryDivision = "";
		String userId = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "accountId", "");
		String userName = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userNameC", "");
		String roleType = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "type", "");
		
		
		StringBuffer params = new StringBuffer("");
		params.append("loginCreatedById=").append(loginCreatedById)
				.append("&accountName=").append(accountName)
				.append("&customerCreateId=").append(customerCreateId)
				.append("&mobilePhone=").append(mobilePhone)
				.append("&deliveryDivision=").append(deliveryDivision)
				.append("&userId=").append(userId)
				.append("&userName=").append(URLEncoder.encode(userName,"UTF-8"))
				.append("&roleType=").append(roleType)
				.append("&contactWay=").append("")
				.append("&interviewedPerson=").append("")
				.append("&interviewedPersonName=").append("")
				.append("&interviewedPhone=").append("")
				.append("&talkingSpan=").append("")
				.append("&unSend=").append("0");
		
		// Each supported code only appends a pageName. For example, 194 ends the string with
		// "&unSend=0&pageName=SupervisorOrderList", and any code other than 193, 194 or 195 opens
		// nothing.
		String pageName;
		switch (menuCode) {
		case 193:
			pageName = "HistoryList";
			params.append("&pageName=").append(pageName);
			loadH5Webview(params.toString());
			break;
		case 194:
			pageName = "SupervisorOrderList";
			params.append("&pageName=").append(pageName);
			loadH5Webview(params.toString());
			break;
		case 195:
			pageName = "PreOrderGuideList";
			params.append("&pageName=").append(pageName);
			loadH5Webview(params.toString());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Hands the whole query string to MainWebView as the "url" extra, with empty modelName and
	 * modelCode extras. Blank or whitespace-only input returns without starting anything, although
	 * both builders here always pass a non-empty string.
	 */
	private void loadH5Webview(String urlStr) {
		if (TextUtils.isEmpty(urlStr) || urlStr.trim().length() == 0) {
			return;
		}
		String modelName = "";
		String modelCode = "";
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainWebView.class);
		Log.i("TAG", "urlStr>>>" + urlStr);
		intent.putExtra("modelName", modelName);
		intent.putExtra("modelCode", modelCode);
		intent.putExtra("url", urlStr);
		startActivity(intent);
	}
	
	
	
	
	/**
	 * Builds the same parameters as gotoH5Module, and only code 209 opens a page.
	 */
	private void gotoVisitH5Module(int menuCode) throws UnsupportedEncodingException {
		String loginCreatedById = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userID", "");
		String accountName = "";
		String customerCreateId = "";
		String mobilePhone = "";
		String deliveryDivision = "";
		String userId = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "accountId", "");
		String userName = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userNameC", "");
		String roleType = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "type", "");
		
		
		StringBuffer params = new StringBuffer("");
		params.append("loginCreatedById=").append(loginCreatedById)
				.append("&accountName=").append(accountName)
				.append("&customerCreateId=").append(customerCreateId)
				.append("&mobilePhone=").append(mobilePhone)
				.append("&deliveryDivision=").append(deliveryDivision)
				.append("&userId=").append(userId)
				.append("&userName=").append(URLEncoder.encode(userName,"UTF-8"))
				.append("&roleType=").append(roleType)
				.append("&contactWay=").append("")
				.append("&interviewedPerson=").append("")
				.append("&interviewedPersonName=").append("")
				.append("&interviewedPhone=").append("")
				.append("&talkingSpan=").append("")
				.append("&unSend=").append("0");
		
		// The permission parameter is added only for positive flags. A flag of 2 adds
		// "&permissionSceneVisitModule=2", while 0 or less leaves it out entirely.
		int getSiteEnable = Utils.getOnsiteVisitEnableFlag(this);
		if(getSiteEnable > 0){
			params.append("&permissionSceneVisitModule=").append(getSiteEnable + "");
		}
		
		String pageName;
		switch (menuCode) {
		case 209:
			pageName = "CreateVisitMainView";
			params.append("&pageName=").append(pageName);
			loadH5Webview(params.toString());
			break;

		default:
			break;
		}
	}
	
	
	// 预购指导
	class buyguideButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Opens page code 195 in the web view after logging the click.
		 */
		@Override
		public void onClick(View v) {	
			recordAction("预购指导");
			try {
				gotoH5Module(195);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	// 上级指导
	class directresultButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Opens page code 194; its buttons may already have been hidden by reply-permission
		 * checks.
		 */
		@Override
		public void onClick(View v) {	
			recordAction("上级指导");
			try {
				gotoH5Module(194);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	// 历史查询
	class historyInfoListButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Opens page code 193 in the web view.
		 */
		@Override
		public void onClick(View v) {	
			recordAction("历史查询");
			try {
				gotoH5Module(193);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	// 未发送项
	class nosendButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Embedding pattern shared by several listeners. It clears the container's views, destroys
		 * every child activity the parent holds, starts the target under a fixed id, then adds
		 * that window's decor view with a slide-in animation and gives it focus. Removing all
		 * activities first means only one embedded screen exists at a time.
		 */
		@Override
		public void onClick(View v) {	
			recordAction("未发送项");
			
			container.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) MessageAct.this.getParent()).getLocalActivityManager();
			m.removeAllActivities();
			Intent intent = new Intent().setClass(MessageAct.this, NoSendActForH5.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("nosend", intent);
			View vv = w.getDecorView();
			container.setAnimation(AnimationUtils.loadAnimation(MessageAct.this, R.anim.push_left_in));
			container.addView(vv);
			requestF(vv);
		}
	}
	// 修改项目
	class updataOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Same embedding pattern, starting UpdataProgramAct under the id "updata".
		 */
		@Override
		public void onClick(View v) {	
			recordAction("修改项目");
			
			container.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) MessageAct.this.getParent()).getLocalActivityManager();
			m.removeAllActivities();
			Intent intent = new Intent().setClass(MessageAct.this, UpdataProgramAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("updata", intent);
			View vv = w.getDecorView();
			container.setAnimation(AnimationUtils.loadAnimation(MessageAct.this, R.anim.push_left_in));
			container.addView(vv);
			requestF(vv);
		}
	}
	
	// 新增拜访
	class addVisitButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Opens visit code 209 in the web view. Unlike most listeners, it does not call
		 * recordAction.
		 */
		@Override
		public void onClick(View v) {
			try {
				gotoVisitH5Module(209);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 新增客户
	class addCustomerButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Starts AddCustomerAct as a normal activity instead of embedding it, so it opens on top
		 * of the whole group.
		 */
		@Override
		public void onClick(View v) {
			recordAction("新建客户");
			Intent it=new Intent(MessageAct.this, AddCustomerAct.class);
			startActivity(it);
		}
	}
	
	// 创建新项目
	class addProjectButtonOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Same embedding pattern, starting AddProjectAct under the id "add".
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {			
			recordAction("创建项目");
			
			container.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) MessageAct.this.getParent()).getLocalActivityManager();
			m.removeAllActivities();
			Intent intent = new Intent().setClass(MessageAct.this, AddProjectAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("add", intent);
			View vv = w.getDecorView();
			container.setAnimation(AnimationUtils.loadAnimation(MessageAct.this, R.anim.push_left_in));
			container.addView(vv);	
			requestF(vv);
		}
	}
	
	/**
	 * Logs the click and starts AttentionMessageAct as a separate activity.
	 */
	class careButtonOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {			
			recordAction("人员关注");
			Intent it=new Intent(MessageAct.this, AttentionMessageAct.class);			
			startActivity(it);
		}
	}
	
	/**
	 * Shared by four report buttons. It hides the report badges and stores "0" only under the same
	 * accountId-equals-userName rule onResume uses, so the badge stays off on later resumes, then
	 * embeds ReportQueryListAct.
	 */
	class reportqueryButtonOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {			
			recordAction("信息查询");
			if(SharedPreUtils.getSharePre(MessageAct.this,"hcsShareData","accountId").equals(SharedPreUtils.getSharePre(MessageAct.this,"hcsShareData","userName")))
			{		
				reportIcon.setVisibility(View.GONE);
				attionReportIcon.setVisibility(View.GONE);
				SharedPreUtils.setSharePre(MessageAct.this, "hcsShareData","reportInfo","0");
			}
			
			container.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) MessageAct.this.getParent()).getLocalActivityManager();
			m.removeAllActivities();
			Intent intent = new Intent().setClass(MessageAct.this, ReportQueryListAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("reportquery", intent);
			View vv = w.getDecorView();
			container.setAnimation(AnimationUtils.loadAnimation(MessageAct.this, R.anim.push_left_in));
			container.addView(vv);
			requestF(vv);
		}
	}

	
	/**
	 * Logs the click and starts MessageQuerySalesmanAct as a separate activity.
	 */
	class queryButtonSalesmanOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {		
			recordAction("信息查询");
			Intent it=new Intent(MessageAct.this, MessageQuerySalesmanAct.class);			
			startActivity(it);
		}
	}
	
	/**
	 * Attached in both the manager branch and the minister branch of onStart; it starts
	 * MessageQueryManagerAct.
	 */
	class queryButtonManagerOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {		
			recordAction("信息查询");
			Intent it=new Intent(MessageAct.this, MessageQueryManagerAct.class);			
			startActivity(it);
		}
	}
	
	/**
	 * Clears both purchase badges and stores the purchase flag as "0" under the same account rule,
	 * then embeds MinisterBuyCheckAct under the id "buycheck".
	 */
	class buyCheckOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {			
			recordAction("预购查看");
			if(SharedPreUtils.getSharePre(MessageAct.this,"hcsShareData","accountId").equals(SharedPreUtils.getSharePre(MessageAct.this,"hcsShareData","userName")))
			{		
				purchaseIcon.setVisibility(View.GONE);
				attionPurchaseIcon.setVisibility(View.GONE);
				SharedPreUtils.setSharePre(MessageAct.this, "hcsShareData","purchaseInfo","0");
			}
			
			container.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) MessageAct.this.getParent()).getLocalActivityManager();
			m.removeAllActivities();
			Intent intent = new Intent().setClass(MessageAct.this, MinisterBuyCheckAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("buycheck", intent);
			View vv = w.getDecorView();
			container.setAnimation(AnimationUtils.loadAnimation(MessageAct.this, R.anim.push_left_in));
			container.addView(vv);
			requestF(vv);
		}
	}

	/**
	 * 目标审核
	 */
	class tagApprovalOnClickListener implements android.view.View.OnClickListener {
		/**
		 * Ignores the click entirely, without logging it, when Utils.isFastDoubleClick reports a
		 * rapid repeat, so repeated taps do not stack TagApprovalAct screens.
		 */
		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				recordAction("目标审核");
				Intent it = new Intent(MessageAct.this, TagApprovalAct.class);
				startActivity(it);
			}
		}
	}
}
