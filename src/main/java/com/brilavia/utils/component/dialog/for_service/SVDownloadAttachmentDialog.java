/*
 * Shows a non-cancelable dialog with an attachment's file name and a confirm and a cancel button.
 * Confirming hides both buttons, shows the progress bar and executes a new
 * SV_FileDownloadAsyncTask with the URL, progress bar, detail text view, context, this dialog and
 * the file name. The constructors only store values, and onCreate reads them when the dialog is
 * first shown, so they must be supplied at construction. The back key cancels a started task and
 * dismisses the dialog.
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
import com.brilavia.business.impl.for_sv.SV_FileDownloadAsyncTask;
import com.brilavia.protocol.for_sv.IDialogConfirm;

/**
 * @description: 下载附件dialog
 */
public class SVDownloadAttachmentDialog extends Dialog {
    private ProgressBar downPb;// 进度条
    private Button yesBtn;// 确定按钮
    private Button noBtn;// 取消按钮
    private TextView contentTv;// 内容
    private TextView contentTvDetail;// 进度框
    private Context context;
    private String contextUrl;// 下载链接
    private String fileSize;// 文件大小
    private String fileName;//文件名称
    private IDialogConfirm callBack;
    /**
     * Stays null until the confirm button is pressed, which is why onKeyDown checks it before
     * cancelling.
     */
    private SV_FileDownloadAsyncTask downloadTask;

    public SVDownloadAttachmentDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public SVDownloadAttachmentDialog(Context context, int theme,
                                      String contextUrl) {
        super(context, theme);
        this.context = context;
        this.contextUrl = contextUrl;
    }


    public SVDownloadAttachmentDialog(Context context, int theme,
                                      String contextUrl, String fileNm, IDialogConfirm callBack) {
        super(context, theme);
        this.context = context;
        this.contextUrl = contextUrl;
        this.fileName = fileNm;
        this.callBack = callBack;
    }

    /**
     * Inflates the layout, fills the text views and wires both buttons; nothing is downloaded
     * until the confirm button is clicked.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog_sv_open_attachment);

        contentTv = (TextView) findViewById(R.id.tv_content);
        contentTvDetail = (TextView) findViewById(R.id.tv_content_detail);
        downPb = (ProgressBar) findViewById(R.id.pb_progress);
        yesBtn = (Button) findViewById(R.id.btn_yes);
        noBtn = (Button) findViewById(R.id.btn_no);
        // Cancel gets focus at creation, so a key press without touch lands on cancel rather than
        // on starting the download.
        noBtn.setFocusable(true);
        noBtn.requestFocus();
        noBtn.setFocusableInTouchMode(true);

        // The name replaces the layout's text only when it is non-empty; with a null or empty name
        // the layout's own text stays.
        if (null != contentTv && !TextUtils.isEmpty(fileName)) {
            contentTv.setText(fileName);
        }
        if (null != contentTvDetail) {
            contentTvDetail.setText("");
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both buttons means the confirm click cannot be repeated from this dialog
                // while the task runs.
                downPb.setVisibility(View.VISIBLE);
                contentTvDetail.setText("下载进度");
                yesBtn.setVisibility(View.GONE);
                noBtn.setVisibility(View.GONE);
                String downLoadUrl = contextUrl;
                // The task receives an untyped array, so each entry's index is its meaning;
                // reordering or inserting entries changes what the task gets at every later index.
                Object[] params = new Object[]{downLoadUrl, downPb,
                        contentTvDetail, context,  SVDownloadAttachmentDialog.this, fileName};
                downloadTask = new SV_FileDownloadAsyncTask();
                downloadTask.execute(params);

            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // The framework no longer closes the dialog on back or outside touch, so onKeyDown below
        // is what closes it.
        setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts (repeat count 0), so holding back does not cancel and
        // dismiss again; cancel(true) also interrupts a running task.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (null != downloadTask) {
                downloadTask.cancel(true);
            }
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }
}
