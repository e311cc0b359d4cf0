/*
 * Offline entry screen that offers creating a customer and, for users with evaluation permissions,
 * creating or handling delegated evaluations. onCreate binds the widgets, hides the back and visit
 * buttons and attaches listeners. When the replace-version flag is set, it shows or hides the
 * evaluation rows from the comma-separated "evaluatePermission" preference. onResume then reads
 * from the encrypted database how many delegated evaluations are waiting for the logged-in user,
 * and shows that count as a badge. Because onResume runs after onCreate and again on each return
 * from a child screen, the badge stays current.
 */
package com.brilavia.activity.other;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateSelectCustAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.application.ActivityContainerApp.McType;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.exception.DBOperatorException;

import net.sqlcipher.database.SQLiteDatabase;

public class OfflineEditorAct extends BaseActivity {

	SQLiteDatabase db = null;
	private Button returnbutton ;// 返回按钮对象
	private Button addCustomerButton;// 新建客户按钮对象
	private Button addCustomerImageButton;// 新建客户图片按钮对象
	private Button addVisitButton;// 新建拜访按钮对象
	private Button addVisitImageButton;// 新建拜访图片按钮对象
	private LinearLayout llayoutEvaluate = null;
	private RelativeLayout rlayoutCreateEvaluate = null;
	private RelativeLayout rlayoutDelegatedEvaluate = null;
	private TextView countTextView;//受托评估业务件数文本框
	private Button addEvaluateButton;// 新建评估按钮对象
	private Button addEvaluateImageButton;// 新建评估图片按钮对象
	private Button delegatedEvaluateButton;// 受托评估按钮对象
	private Button delegatedEvaluateImageButton;// 受托评估图片按钮对象

	/**
	 * Preference file holding the permission string and the logged-in user id read below.
	 */
	String FILENAME = "hcsShareData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_addproject);

		initWidget();
		returnbutton.setVisibility(View.GONE);
		setBtnListener();
		if (ActivityContainerApp.isReplaceVersion.get()) {
			String evaluatePermission = getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE).getString("evaluatePermission", "0");
			initOffLineEvaluateLayout(evaluatePermission);
		} else {
			llayoutEvaluate.setVisibility(View.GONE);
		}
	}

	private void initWidget() {
		returnbutton = (Button) findViewById(R.id.returnbt);
		addCustomerButton = (Button) findViewById(R.id.message_addcus);
		addCustomerImageButton = (Button) findViewById(R.id.message_addcus_imbt);
		addVisitButton = (Button) findViewById(R.id.message_addvisit);
		addVisitImageButton = (Button) findViewById(R.id.message_addvisit_imbt);
		addVisitButton.setVisibility(View.GONE);
		addVisitImageButton.setVisibility(View.GONE);
		llayoutEvaluate = (LinearLayout)findViewById(R.id.ll_offline_evaluate);
		rlayoutCreateEvaluate = (RelativeLayout)findViewById(R.id.rl_create_evaluate);
		rlayoutDelegatedEvaluate = (RelativeLayout)findViewById(R.id.rl_delegated_evaluate);
		countTextView = (TextView)findViewById(R.id.tv_count_delegated);
		addEvaluateButton = (Button) findViewById(R.id.evaluate_add_bt);
		addEvaluateImageButton = (Button) findViewById(R.id.evaluate_add_imbt);
		delegatedEvaluateButton = (Button) findViewById(R.id.evaluate_delegated_bt);
		delegatedEvaluateImageButton = (Button) findViewById(R.id.evaluate_delegated_imbt);
	}

	private void setBtnListener() {
		addCustomerButton.setOnClickListener(new addCustomerButtonOnClickListener());
		addCustomerImageButton.setOnClickListener(new addCustomerButtonOnClickListener());
		addEvaluateButton.setOnClickListener(new  addEvaluateButtonOnClickListener());
		addEvaluateImageButton.setOnClickListener(new  addEvaluateButtonOnClickListener());
		delegatedEvaluateButton.setOnClickListener(new  delegatedEvaluateButtonOnClickListener());
		delegatedEvaluateImageButton.setOnClickListener(new  delegatedEvaluateButtonOnClickListener());
	}

	class addCustomerButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// This screen's own intent is reused with only its target class changed, so any extras
			// it arrived with are passed on to the customer screen.
			Intent intent = getIntent();
			intent.setClass(OfflineEditorAct.this, AddCustomerAct.class);
			OfflineEditorAct.this.startActivity(intent);

		}
	}

	class addVisitButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.setClass(OfflineEditorAct.this, AddVisitAct.class);
			intent.putExtra("which", "add"); // 标识从未同步界面添加
			OfflineEditorAct.this.startActivity(intent);
		}
	}
	
	private int getBeCommissionedEvaluateCount() {
		int count = 0;
		//当前登录用户ID
		String bingUserIdString = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		Cursor mCursor = null;
		try {
			DatabaseHelper dh = DatabaseHelper.getInstance(this);
			db = dh.openDatabase(this);
			// Counts evaluations delegated to this user whose Write_Locked flag is '0'.
			String sql = "select count(*)  from t_evaluate where Delegate_UserCode = ?" +
			"  and Write_Locked = '0'";
			mCursor = db.rawQuery(sql, new String[] { String.valueOf(bingUserIdString) });
			// count(*) yields one row, so the loop runs once with i = 0, moves to the first row
			// and reads the count from column 0.
			for (int i = 0; i < mCursor.getCount(); i++) {
				if (mCursor.moveToFirst()) {
					mCursor.move(i);
					count = mCursor.getInt(0);
				}
			}
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
			if(db != null){
			}
		}
		return count;
	}
	
	private void setCount(){
		int mCount = getBeCommissionedEvaluateCount();
		// A zero count hides the badge instead of showing "0".
		if(mCount > 0){
			countTextView.setText(String.valueOf(mCount));
			countTextView.setVisibility(View.VISIBLE);
		}else{
			countTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ActivityContainerApp.isReplaceVersion.get()){
			// The count is refreshed only when onCreate has made the evaluation section visible.
			if(llayoutEvaluate != null && llayoutEvaluate.getVisibility() == View.VISIBLE){
				setCount();
			}
		}
	}
	
	/**
	 * 初始化评估Layout
	 * @param permission 逗号分隔的评估权限
	 */
	private void initOffLineEvaluateLayout(String permission){
		// An empty string or "0" hides the section.
		if(!(TextUtils.isEmpty(permission) || "0".equals(permission.trim()))){
			// The section is shown if the string contains any of these digits. Which rows appear
			// is then decided per comma-separated value: for "1,4", 1 shows the create row and 4
			// shows the delegated row. For "2,3", the section stays hidden.
			if(permission.contains("1") || permission.contains("4") || permission.contains("5")){
				llayoutEvaluate.setVisibility(View.VISIBLE);
				// Both rows start hidden, so only rows named in the permission list end up
				// visible.
				rlayoutCreateEvaluate.setVisibility(View.GONE);
				rlayoutDelegatedEvaluate.setVisibility(View.GONE);
				String[] pms = permission.split(",");
				int pmIdx = 0;
				for(String pm : pms){
					pmIdx = Integer.parseInt(pm);
					switch (pmIdx) {
					case 1:
					case 5:
						rlayoutCreateEvaluate.setVisibility(View.VISIBLE);
						break;
					case 4:
						rlayoutDelegatedEvaluate.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}else{
				llayoutEvaluate.setVisibility(View.GONE);
			}
		}else{
			llayoutEvaluate.setVisibility(View.GONE);
		}
	}
	
	class addEvaluateButtonOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				// The evaluation mode is reset to NONE before the customer selection screen opens,
				// and the caller name tells that screen where it was started from.
				ActivityContainerApp.EvlMode.set(McType.NONE.toString());
				EvaluateSelectCustAct.actionStart(OfflineEditorAct.this, "OfflineEditorAct");
			}
		}
	}
	
	class delegatedEvaluateButtonOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The fast-double-click guard prevents a quick second tap from opening the delegated
			// list twice.
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(OfflineEditorAct.this,BeCommissionedEvaluateListAct.class));
			}
		}
	}
}
