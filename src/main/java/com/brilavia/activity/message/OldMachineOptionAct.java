/*
 * Serves as the menu for used machines: a showcase entry always, plus a block of evaluation
 * entries that appears only when ActivityContainerApp.isReplaceVersion is set. initViews connects
 * every button to the single onClick dispatcher, and initEvaluateLayout decides which entries are
 * visible from a comma-separated permission string kept in shared preferences. onClick ignores
 * rapid repeat taps, logs the label of the pressed button and opens the matching screen. setCount
 * fills two badges, one from a SQL count and one from a stored preference, at creation and again
 * in onRestart. The return button and the back key both end the screen through reBack.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.activity.host.OldMachineAct;
import com.brilavia.activity.message.approval.EvaluateApprovalMenuAct;
import com.brilavia.activity.message.becommissioned.BeCommissionedEvaluateListAct;
import com.brilavia.activity.message.delegate.EvaluateDelegateManageListAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateMgrAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 *
 * 评估选项 画面
 *
 * 类名称	：OldMachineOptionAct
 */
public class OldMachineOptionAct extends BaseActivity implements View.OnClickListener {

	// 本地数据库对象
	SQLiteDatabase db = null;

	/**
	 * initViews reads the permission list from this preference file name, while the count helpers
	 * pass the same literal directly.
	 */
	String FILENAME = "hcsShareData";
	
	// 总控容器
	private RelativeLayout ownmcevaluate_rl;

	// 评估板块Layout
	private RelativeLayout evaluate_chk_rl;
	/**
	 * Each of these layouts, together with evaluate_chk_rl, is tied to one permission number in
	 * initEvaluateLayout: 1 management, 2 approval, 3 delegate, 4 agent, 5 stock.
	 */
	private RelativeLayout evaluate_mgr_rl;
	private RelativeLayout evaluate_delegate_rl;
	private RelativeLayout evaluate_agent_rl;
	private RelativeLayout evaluate_stock_rl;
	
	/**
	 * Badge on the approval entry; setCount shows it only when the stored approval count is above
	 * zero.
	 */
	private TextView approvalNumber;
	private Button evaluateChkButton;
	private Button evaluateChkImgButton;
	private Button evaluateMgrButton;
	private Button evaluateMgrImgButton;
	private Button evaluateDelegateButton;
	private Button evaluateDelegateImgButton;
	private Button evaluateAgentButton;
	private Button evaluateAgentImgButton;
	private Button evaluateStockButton;
	private Button evaluateStockImgButton;

	/**
	 * Created in onCreate; in this class it is only ever dismissed, in onPause and reBack.
	 */
	private CProgressDialog proDialog;

	private Button oldMcShowButton;
	private Button oldMcShowImgButton;

	// 被委托评估数量控件
	private TextView countTextView;

	private Button returnbutton;

	/**
	 * Starts this screen from any Context with an intent that carries no extras.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, OldMachineOptionAct.class);
		context.startActivity(intent);
	}

	/**
	 *
	 * 重新显示画面处理
	 */
	@Override
	protected void onRestart() {
		// Re-reads both badge counts each time the screen returns to the front, for example after
		// a screen opened from onClick finishes.
		super.onRestart();

		// 如果是操作变更版本的情况下才进行处理，否则不处理
		if (ActivityContainerApp.isReplaceVersion.get()) {
			setCount();
		}

	}

	/**
	 *
	 * 停止画面
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 关闭提示动画
		if (proDialog != null) {
			proDialog.dismissPDialog();
		}

	}

	/**
	 *
	 * 设定画面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_old_machine_options);

		proDialog = new CProgressDialog(this);

		initViews();

	}

	/**
	 *
	 * 声明控件
	 */
	private void initViews() {
		returnbutton = (Button) findViewById(R.id.old_machine_return_btn);
		returnbutton.setOnClickListener(this);

		// 二手机展示
		oldMcShowButton = (Button) findViewById(R.id.old_machine_show_btn);
		oldMcShowImgButton = (Button) findViewById(R.id.old_machine_show_imbt);

		// 我的评估
		ownmcevaluate_rl = (RelativeLayout) findViewById(R.id.rl_old_machine_evaluate);

		// These section layouts are looked up inside the container, so hiding the container also
		// hides all of them.
		evaluate_chk_rl = (RelativeLayout) ownmcevaluate_rl.findViewById(R.id.hostrl_ownmc1);
        evaluate_mgr_rl = (RelativeLayout) ownmcevaluate_rl.findViewById(R.id.hostrl_ownmc2);
        evaluate_delegate_rl = (RelativeLayout) ownmcevaluate_rl.findViewById(R.id.hostrl_ownmc3);
        evaluate_agent_rl = (RelativeLayout) ownmcevaluate_rl.findViewById(R.id.hostrl_ownmc4);
        evaluate_stock_rl = (RelativeLayout) ownmcevaluate_rl.findViewById(R.id.hostrl_ownmc5);
        
        evaluateChkButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_chk_btn);
        evaluateChkImgButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_chk_imbt);
        // Unlike the buttons, both badge views are looked up from the activity root rather than
        // from the container.
        approvalNumber = (TextView) findViewById(R.id.textv_count_approvalNumber);
        
        evaluateMgrButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_mgr_btn);
        evaluateMgrImgButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_mgr_imbt);

        evaluateDelegateButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_delegate_btn);
        evaluateDelegateImgButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_delegate_imbt);
        evaluateAgentButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_agent_btn);
        evaluateAgentImgButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_agent_imbt);

        countTextView = (TextView) findViewById(R.id.textv_count_becommissioned);
        evaluateStockButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_stock_btn);
        evaluateStockImgButton = (Button) ownmcevaluate_rl.findViewById(R.id.evaluate_stock_imbt);
        
        
        // 注册点击事件
		oldMcShowButton.setOnClickListener(this);
		oldMcShowImgButton.setOnClickListener(this);
		
		evaluateChkButton.setOnClickListener(this);
		evaluateChkImgButton.setOnClickListener(this);
        evaluateMgrButton.setOnClickListener(this);
        evaluateMgrImgButton.setOnClickListener(this);
        evaluateDelegateButton.setOnClickListener(this);
        evaluateDelegateImgButton.setOnClickListener(this);
        evaluateAgentButton.setOnClickListener(this);
        evaluateAgentImgButton.setOnClickListener(this);

        evaluateStockButton.setOnClickListener(this);
        evaluateStockImgButton.setOnClickListener(this);
        
        // 如果是操作变更版本的情况下才进行处理，否则不处理
		if (ActivityContainerApp.isReplaceVersion.get()) {
			// 获取权限列表
			SharedPreferences shpReference = getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			// The default "0" means no permissions, and initEvaluateLayout then hides the whole
			// evaluation block.
			String evaluatePermission = shpReference.getString("evaluatePermission", "0");
			
			// 控件控制操作
			initEvaluateLayout(evaluatePermission);
		} else {
			// 不对控件进行显示处理
			ownmcevaluate_rl.setVisibility(View.GONE);
		}

        // 设定界面显示
		if (ActivityContainerApp.isReplaceVersion.get()) {
			// The counts are loaded only after the layout pass above has decided which sections
			// are shown.
			setCount();
		}

	}

	/**
	 * Records the Chinese button label together with the fixed event name "onClick" through
	 * FileUtil.
	 */
	private void recordAction(String btnName) {
		FileUtil.savingUserAction(this, btnName, "onClick");
	}

	/**
	 * 按钮点击处理
	 */
	@Override
	public void onClick(View v) {

		// A tap that DateUtils judges a fast repeat of the previous one does nothing at all, not
		// even logging.
		if (!DateUtils.isFastDoubleClick()) {
			Intent intent;

			switch (v.getId()) {

				case R.id.evaluate_agent_btn:
				case R.id.evaluate_agent_imbt:
					recordAction("被委托评估");
					intent = new Intent(this, BeCommissionedEvaluateListAct.class);
					startActivity(intent);
					break;

				case R.id.evaluate_mgr_btn:
	            case R.id.evaluate_mgr_imbt:
	            	recordAction("评估单管理");
                    // Management and stock (below) open the same EvaluateMgrAct with the same
                    // caller name; only the shared EvlMode value set just before differs, MC here
                    // and RECORDMC for stock.
                    ActivityContainerApp.EvlMode.set(ActivityContainerApp.McType.MC.toString());
                    EvaluateMgrAct.actionStart(this, "OldMachineOptionAct");
	                break;
	                
				case R.id.evaluate_delegate_btn:
				case R.id.evaluate_delegate_imbt:
					recordAction("委托评估");
					intent = new Intent(this, EvaluateDelegateManageListAct.class);
					startActivity(intent);
					break;

	            case R.id.evaluate_chk_btn:
	            case R.id.evaluate_chk_imbt:
	            	recordAction("评估单审批");
	            	intent = new Intent(this, EvaluateApprovalMenuAct.class);
					startActivity(intent);
	                break;

               
                case R.id.evaluate_stock_btn:
                case R.id.evaluate_stock_imbt:
	            	recordAction("库存管理");
                    ActivityContainerApp.EvlMode.set(ActivityContainerApp.McType.RECORDMC.toString());
                    EvaluateMgrAct.actionStart(this, "OldMachineOptionAct");//库存记录
	                break;

				case R.id.old_machine_return_btn:
					reBack();
					break;

				case R.id.old_machine_show_btn:
				case R.id.old_machine_show_imbt:
					recordAction("二手机展示");
					intent = new Intent(this, OldMachineAct.class);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	}

	/**
	 *
	 * 画面显示数量设定
	 */
	private void setCount() {
		// 查询被委托评估数量
		int mCount = getBeCommissionedEvaluateCount();
		// A zero count hides the badge instead of showing "0"; the approval badge below follows
		// the same rule.
		if(mCount>0){
			countTextView.setText(String.valueOf(mCount));
			countTextView.setVisibility(View.VISIBLE);
		}else{
			countTextView.setVisibility(View.GONE);
		}

        int appCount = getApprovalEvaluate();
        if (appCount > 0) {
            approvalNumber.setText(String.valueOf(appCount));
            approvalNumber.setVisibility(View.VISIBLE);
        }
        else
        {
            approvalNumber.setVisibility(View.GONE);
        }
	}


	/**
	 *
	 * 画面控制
	 * @param permission 权限列表
	 */
	private void initEvaluateLayout(String permission){
		
		// 获取权限列表，根据权限控制画面
		if (!TextUtils.isEmpty(permission) && !"0".equalsIgnoreCase(permission)) {
	
			String tmplogin = SharedPreUtils.getSharePre(this, "hcsShareData", "tmplogin", "0");
			if ("1".equals(tmplogin)) {
				 ownmcevaluate_rl.setVisibility(View.GONE);
			} else {
				evaluate_mgr_rl.setVisibility(View.GONE);
				evaluate_chk_rl.setVisibility(View.GONE);
				evaluate_delegate_rl.setVisibility(View.GONE);
				evaluate_agent_rl.setVisibility(View.GONE);
				evaluate_stock_rl.setVisibility(View.GONE);
				
				String[] pms = permission.split(",");
	
				for (String pm : pms) {
					int pmIdx = Integer.parseInt(pm);
					
					switch (pmIdx) {

						case 1://评估单管理 权限
							evaluate_mgr_rl.setVisibility(View.VISIBLE);
							break;
						case 2://评估单审批 权限
							evaluate_chk_rl.setVisibility(View.VISIBLE);
							break;
						case 3://委托评估 权限
							evaluate_delegate_rl.setVisibility(View.VISIBLE);
							break;
						case 4://被委托评估 权限
							evaluate_agent_rl.setVisibility(View.VISIBLE);
							break;
						case 5://库存管理 权限
							evaluate_stock_rl.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}
	
				// 隐藏最后一个板块的分隔线
				if (pms.length>=1) {
					int pmIdx = Integer.parseInt(pms[pms.length - 1]);
					if (pmIdx > 0 && pmIdx < 5) {
						
						switch (pmIdx) {
						case 1://评估单管理 
							TextView tvLine_mgr = (TextView) evaluate_mgr_rl.findViewById(R.id.tv_line_evaluate_mgr);
							if (tvLine_mgr != null) {
								tvLine_mgr.setVisibility(View.INVISIBLE);
							}
							break;
						case 2://评估单审批 
							TextView tvLine_chk = (TextView) evaluate_chk_rl.findViewById(R.id.tv_line_evaluate_chk);
							if (tvLine_chk != null) {
								tvLine_chk.setVisibility(View.INVISIBLE);
							}
							break;
						case 3://委托评估
							TextView tvLine_delegate = (TextView) evaluate_delegate_rl.findViewById(R.id.tv_line_evaluate_delegate);
							if (tvLine_delegate != null) {
								tvLine_delegate.setVisibility(View.INVISIBLE);
							}
							
							break;
						case 4://被委托评估
							TextView tvLine_agent = (TextView) evaluate_agent_rl.findViewById(R.id.tv_line_evaluate_agent);
							if (tvLine_agent != null) {
								tvLine_agent.setVisibility(View.INVISIBLE);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		} else {
			ownmcevaluate_rl.setVisibility(View.GONE);
		}
	}
	
	/**
	 *
	 * 取得被委托评估数量
	 * @return 被委托评估数量
	 */
	private int getBeCommissionedEvaluateCount() {
		// Counts rows of t_evaluate whose Delegate_UserCode equals the stored "firstlogin" value
		// and whose Write_Locked is '0'. A DBOperatorException is printed and leaves the result at
		// 0. The opened database is kept in the db field and is not closed here.
		Cursor mCursor = null;
		int count = 0;

		String bingUserIdString = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		try {
			DatabaseHelper dh = DatabaseHelper.getInstance(this);
			db = dh.openDatabase(this);
			String sql = "select count(*)  from t_evaluate where Delegate_UserCode = ? "
					+ " and Write_Locked = '0'";

			mCursor = db.rawQuery(sql, new String[] { String.valueOf(bingUserIdString) });

			// count(*) yields exactly one row, so the loop runs once with i = 0: moveToFirst, then
			// move(0), then column 0 holds the count.
			for (int i = 0; i < mCursor.getCount(); i++) {
				if (mCursor.moveToFirst()) {
					mCursor.move(i);
					count = mCursor.getInt(0);
				}
			}

		} catch (DBOperatorException e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
			if (db != null) {
			}
		}

		return count;

	}

    /**
     * Reads the approval count from the "approvalNumber" preference; null or empty gives 0, and
     * non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    private int getApprovalEvaluate() {
        String num = SharedPreUtils.getSharePre(this, "hcsShareData", "approvalNumber");
        if ( num == null || num.equals("")) return 0;
        else return Integer.valueOf(num);
    }


	/**
	 * Shares the fast-tap guard, so a rapid second back press right after an earlier tap is
	 * swallowed without closing the screen.
	 */
	private void reBack() {
		if(!DateUtils.isFastDoubleClick()){
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			finish();
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is consumed and returns true, which stops the default back
		// handling; every other event, including BACK's key-up, goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

}
