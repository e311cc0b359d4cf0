/*
 * Template base for screens. onCreate registers the activity with ActivityCollector, drops the
 * title bar, sets the layout from getLayoutResID(), and then calls initialization and bindListener
 * in that order. onDestroy unbinds listeners, closes the progress dialog and unregisters the
 * activity. A single CustomProgress is created on first use and reused by later showProgressDialog
 * calls.
 */
package com.cytarix.zwframeh5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 页面基类：加载布局、初始化、绑定监听，并登记到ActivityCollector
 */
public abstract class AbstractBaseActivity extends Activity implements View.OnClickListener {

    /**
     * 加载中的进度对话框
     */
    private CustomProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResID());
        initialization();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        unbindListener();
        // Dismissing here keeps the dialog from outliving the activity's window.
        closeProgressDialog();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * @return 页面布局ID
     */
    protected abstract int getLayoutResID();

    /**
     * 初始化控件和数据（在setContentView之后调用）
     */
    protected abstract void initialization();

    /**
     * 绑定监听
     */
    protected abstract void bindListener();

    /**
     * 解除监听（页面销毁时）
     */
    protected abstract void unbindListener();

    /**
     * 显示进度对话框
     *
     * @param msg 提示内容
     */
    protected void showProgressDialog(String msg) {
        // A finishing activity gets no dialog, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Created as cancelable with no cancel listener, so Back hides the dialog without the
            // screen being told.
            progressDialog = CustomProgress.createProgress(this, msg, true, null);
        } else {
            progressDialog.setMessage(msg);
        }
        // Repeated calls while the dialog is showing only update its text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
