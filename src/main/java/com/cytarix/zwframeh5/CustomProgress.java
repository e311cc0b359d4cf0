/*
 * A Dialog showing a spinner layout with an optional message line. createProgress applies the
 * Custom_Progress style and the layout, sets the message and cancel behaviour, centres the window
 * with a light dim, and returns the dialog without showing it. setMessage can later change the
 * text or hide it.
 */
package com.cytarix.zwframeh5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilavia.R;

/**
 * 自定义进度对话框（转圈 + 提示文字）
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置提示文字，空文字时隐藏
     *
     * @param message 提示内容
     */
    public void setMessage(CharSequence message) {
        TextView txt = (TextView) findViewById(R.id.custom_progress_message);
        // The view is missing until setContentView has run, and in that case the call does
        // nothing.
        if (txt == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // A null or empty message hides the text view, leaving the spinner on its own.
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        }
    }

    /**
     * 创建进度对话框（未显示，由调用方show）
     *
     * @param context        上下文
     * @param message        提示内容
     * @param cancelable     是否按返回键取消
     * @param cancelListener 取消时的监听，可为null
     * @return 进度对话框
     */
    public static CustomProgress createProgress(Context context, CharSequence message, boolean cancelable,
                                                DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.custom_progress_dialog);
        // This must come after setContentView; earlier, the text view is not found and the message
        // is dropped silently.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel the dialog, even when it is cancelable; only Back does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        // 居中显示，背景稍暗
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // On the 0 to 1 dim scale, 0.2 darkens what is behind the dialog only slightly.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
