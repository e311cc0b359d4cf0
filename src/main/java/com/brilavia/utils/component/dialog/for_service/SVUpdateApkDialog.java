/*
 * Offers an app update and runs SV_AppDownloadAsyncTask, passing it the URL, progress bar, detail
 * text view, context and this dialog. When a positive layout resource is given, onCreate inflates
 * it and starts the task at once, with no buttons. Otherwise it shows the default layout with
 * version and message text and starts the task only on confirm. `type` decides what declining or
 * pressing back does: 3 ends the process with System.exit(0), and 2 dismisses the dialog, with the
 * decline button also calling callBack.onLoginOnLine() when a callback was given.
 */
package com.brilavia.utils.component.dialog.for_service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.business.impl.for_sv.SV_AppDownloadAsyncTask;
import com.brilavia.protocol.for_sv.IDialogConfirm;

/**
 * @description: 更新APK的dialog
 */
public class SVUpdateApkDialog extends Dialog {
    private ProgressBar downPb;// 进度条
    private Button yesBtn;// 确定按钮
    private Button noBtn;// 取消按钮
    private TextView contentTv;// 内容
    private TextView contentTvDetail;// 进度框
    private Context context;
    /**
     * Compared only against 3 and 2; for any other value the decline button and the back key have
     * no handler of their own.
     */
    private int type;// 更新类别
    private String contextUrl;// 下载链接
    private String versionInfo;// 版本信息
    private String message;
    private IDialogConfirm callBack;
    private SV_AppDownloadAsyncTask downloadTask;
    /**
     * The -1 default selects the default layout; only the constructor taking dialogLayoutRes can
     * set a positive value and reach the immediate-download branch.
     */
    private int dialogLayout = -1;

    public SVUpdateApkDialog(Context context, int type, int theme) {
        super(context, theme);
        this.context = context;
        this.type = type;
    }

    public SVUpdateApkDialog(Context context, int type, String contextUrl,
                             int theme) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.contextUrl = contextUrl;
    }

    public SVUpdateApkDialog(Context context, int type, String contextUrl,
                             int theme, String verInfo, String message, int dialogLayoutRes) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.contextUrl = contextUrl;
        this.versionInfo = verInfo;
        this.message = message;
        this.dialogLayout = dialogLayoutRes;
    }

    /**
     * Leaves dialogLayout at -1, so this dialog always uses the default layout with buttons.
     */
    public SVUpdateApkDialog(Context context, int type, String contextUrl,
                             int theme, String verInfo, String message, IDialogConfirm callBack) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.contextUrl = contextUrl;
        this.versionInfo = verInfo;
        this.message = message;
        this.callBack = callBack;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom layout is only searched for the progress bar and detail view, so the download
        // begins as soon as onCreate runs and the user has no decline button.
        if (dialogLayout > 0) {
            setContentView(dialogLayout);
            downPb = (ProgressBar) findViewById(R.id.pb_progress);
            contentTvDetail = (TextView) findViewById(R.id.tv_content_detail);
            String downLoadUrl = contextUrl;
            // Five entries in this fixed order, without a file name, unlike the attachment
            // dialog's six.
            Object[] params = new Object[]{downLoadUrl, downPb,
                    contentTvDetail, context, SVUpdateApkDialog.this};
            downloadTask = new SV_AppDownloadAsyncTask();
            downloadTask.execute(params);
        } else {
            setContentView(R.layout.download_dialog_sv);
            contentTv = (TextView) findViewById(R.id.tv_content);
            contentTvDetail = (TextView) findViewById(R.id.tv_content_detail);
            downPb = (ProgressBar) findViewById(R.id.pb_progress);
            yesBtn = (Button) findViewById(R.id.btn_yes);
            noBtn = (Button) findViewById(R.id.btn_no);
            noBtn.setFocusable(true);
            noBtn.requestFocus();
            noBtn.setFocusableInTouchMode(true);

            // Prefixes a fixed label to versionInfo; with an empty version the layout's text is
            // left unchanged.
            if (null != contentTv && !TextUtils.isEmpty(versionInfo)) {
                contentTv.setText("发现新版本：" + versionInfo);
            }
            // A null or empty message blanks the detail view instead of keeping the layout's text.
            if (null != contentTvDetail && !TextUtils.isEmpty(message)) {
                contentTvDetail.setText(message);
            } else if (null != contentTvDetail) {
                contentTvDetail.setText("");
            }

            // Only types 3 and 2 relabel the decline button; any other type keeps the layout's
            // label.
            if (3 == type) {
                noBtn.setText("关闭程序");
            } else if (2 == type) {
                noBtn.setText("忽略一次");
            }

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides both buttons, so the download cannot be started twice from the same
                    // dialog.
                    downPb.setVisibility(View.VISIBLE);
                    contentTvDetail.setText("更新进度");
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setVisibility(View.GONE);
                    String downLoadUrl = contextUrl;
                    Object[] params = new Object[]{downLoadUrl, downPb,
                            contentTvDetail, context, SVUpdateApkDialog.this};
                    downloadTask = new SV_AppDownloadAsyncTask();
                    downloadTask.execute(params);

                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // For type 3 the dialog is dismissed and then the whole process exits, so
                    // nothing after this click runs.
                    if (3 == type) {
                        dismiss();
                        System.exit(0);
                    } else if (2 == type) {
                        dismiss();
                        // Two of the constructors never set callBack, so the null check keeps type
                        // 2 working for them.
                        if (null != callBack) {
                            callBack.onLoginOnLine();
                        }
                    }
                }
            });
        }
        setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Example: type 3 with a running task cancels it and exits; type 2 cancels and only
            // dismisses; type 1 does neither and just forwards the key.
            if (3 == type) {
                if (null != downloadTask) {
                    downloadTask.cancel(true);
                }
                System.exit(0);
            } else if (2 == type) {
                if (null != downloadTask) {
                    downloadTask.cancel(true);
                }
                dismiss();
            }
        }

        // The event is still forwarded after handling; with the dialog not cancelable, the base
        // class does not close it again.
        return super.onKeyDown(keyCode, event);
    }
}
