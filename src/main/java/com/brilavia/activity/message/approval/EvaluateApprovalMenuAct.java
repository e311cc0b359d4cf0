/*
 * Menu screen for evaluation approvals with two entries: evaluations waiting for my approval and
 * past approval records. Each entry has a text button and an image button, and both open
 * EvaluateApproval in the matching mode ("Wait" or "Records"). Badge counts for both entries come
 * from the "hcsShareData" shared preferences. They are refreshed in onCreate and again in
 * onRestart, so returning from the list shows updated numbers.
 */
package com.brilavia.activity.message.approval;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

/**
 * Description: 评估审批菜单
 */
public class EvaluateApprovalMenuAct extends BaseActivity implements View.OnClickListener {

    // 返回
    private Button backBtn;
    // 待我审批的评估
    private Button waitToApprovalEvalBtn;
    // 待我审批的评估 LD
    private Button waitToApprovalEvalImgBtn;
    // 评估审批记录
    private Button approvalEvaluateRecordsBtn;
    // 评估审批记录 LD
    private Button approvalEvaluateRecordsImgBtn;
    // 待我审批的评估个数
    private TextView textViewCountWAE;
    // 评估审批记录个数
    private TextView textViewAER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evaluate_approval_menu_act);
        // Views are looked up before the listeners are set and the counts are filled, since both
        // use these fields.
        initViews();
        backBtn.setOnClickListener(this);
        waitToApprovalEvalBtn.setOnClickListener(this);
        waitToApprovalEvalImgBtn.setOnClickListener(this);
        approvalEvaluateRecordsBtn.setOnClickListener(this);
        approvalEvaluateRecordsImgBtn.setOnClickListener(this);

        setCount();
    }

    private void initViews() {
        backBtn = (Button) findViewById(R.id.btn_approval_menu_back);
        waitToApprovalEvalBtn = (Button) findViewById(R.id.btn_wait_approval_evaluate);
        waitToApprovalEvalImgBtn = (Button) findViewById(R.id.imbt_wait_approval_evaluate);
        approvalEvaluateRecordsBtn = (Button) findViewById(R.id.btn_evaluate_approval_records);
        approvalEvaluateRecordsImgBtn = (Button) findViewById(R.id.imbt_evaluate_approval_records);
        textViewCountWAE = (TextView) findViewById(R.id.textv_count_wait_approval_evaluate);
        textViewAER = (TextView) findViewById(R.id.textv_count_evaluate_approval_records);
    }

    @Override
    public void onClick(View v) {
        // Each text button and its image button lead to the same action, so the two views act as
        // one target.
        switch (v.getId()) {
            // 返回
            case R.id.btn_approval_menu_back:
                finish();
                break;
            // 待我审批的评估
            case R.id.btn_wait_approval_evaluate:
                getWaitApprovalEvaluate();
                break;
            case R.id.imbt_wait_approval_evaluate:
                getWaitApprovalEvaluate();
                break;
            // 评估审批记录
            case R.id.btn_evaluate_approval_records:
                getEvaluateApprovalRecords();
                break;
            case R.id.imbt_evaluate_approval_records:
                getEvaluateApprovalRecords();
                break;
            default:
                break;
        }
    }

    /**
     * Description: 待我审批的评估
     */
    private void getWaitApprovalEvaluate() {
        // The fast-double-click guard from DateUtils stops rapid taps from opening the list twice.
        if (!DateUtils.isFastDoubleClick()) {
            EvaluateApproval.actionStart(EvaluateApprovalMenuAct.this, "Wait");
        }
    }

    /**
     * Description: 评估审批记录
     */
    private void getEvaluateApprovalRecords() {
        if (!DateUtils.isFastDoubleClick()) {
            EvaluateApproval.actionStart(EvaluateApprovalMenuAct.this, "Records");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from a stopped state, e.g. after leaving the list
        // screen, so the badges reread the stored counts.
        setCount();
    }

    /**
     * Description: 显示未审批的个数和已审批的个数
     */
    private void setCount() {
        int approvaledNum = getApprovaledNum();
        // A badge is shown only for a positive count; "3" displays 3, while 0 or a missing value
        // hides the badge.
        if (approvaledNum > 0) {
            textViewAER.setText(String.valueOf(approvaledNum));
            textViewAER.setVisibility(View.VISIBLE);
        } else {
            textViewAER.setVisibility(View.GONE);
        }

        int unapprovalNum = getUnapprovalNum();
        if (unapprovalNum > 0) {
            textViewCountWAE.setText(String.valueOf(unapprovalNum));
            textViewCountWAE.setVisibility(View.VISIBLE);
        } else {
            textViewCountWAE.setVisibility(View.GONE);
        }

    }

    /**
     * Description: 取得审批完了的评估个数
     * <BR>
     * @return 审批完了的评估个数
     */
    private int getApprovaledNum() {
        String strApprovaledNum = SharedPreUtils.getSharePre(this, "hcsShareData",
                "approvaledNumber");
        // Null or an empty string gives 0. Any other text goes through Integer.valueOf, so a
        // non-numeric stored value throws NumberFormatException.
        if (strApprovaledNum != null && !strApprovaledNum.equals("")) {
            return Integer.valueOf(strApprovaledNum);
        }
        return 0;
    }

    /**
     * Description: 取得未审批的评估个数
     * <BR>
     * @return 未审批的评估个数
     */
    private int getUnapprovalNum() {
        String strUnApprovalNum = SharedPreUtils.getSharePre(this, "hcsShareData",
                "unApprovalNumber");
        // Same parsing as getApprovaledNum(): null or empty gives 0, and non-numeric text throws
        // NumberFormatException.
        if (strUnApprovalNum != null && !strUnApprovalNum.equals("")) {
            return Integer.valueOf(strUnApprovalNum);
        }
        return 0;
    }
}
