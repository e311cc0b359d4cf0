/*
 * Progress dialog built entirely in code: a rounded, translucent black panel holding a spinner
 * above an optional text line. createProgress builds the dialog, sets its text and cancel
 * behaviour, and returns it unshown, so the caller shows and dismisses it.
 */
package com.brilavia.protocol.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框（界面用代码生成）
 */
public class CommonProgress extends Dialog {

	private TextView mMessageView;

	public CommonProgress(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int padding = dp(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xcc is 204 of 255, which is about 80% opaque.
		bg.setColor(Color.argb(0xcc, 0, 0, 0));
		bg.setCornerRadius(dp(context, 8));
		layout.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 10);
		layout.addView(mMessageView, lp);

		setContentView(layout);
		if (getWindow() != null) {
			// Clears the default window frame so that only the rounded panel is visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * 生成进度对话框
	 * 
	 * @param context
	 * @param message
	 *            提示文字
	 * @param cancelable
	 *            能否用返回键取消
	 * @param cancelListener
	 *            取消时的监听，可为 null
	 */
	public static CommonProgress createProgress(Context context, CharSequence message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CommonProgress dialog = new CommonProgress(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Touching outside never cancels. When cancelable is true, only the back key cancels, and
		// cancelListener runs then.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	private void setMessage(CharSequence message) {
		mMessageView.setText(message);
		// A null or empty message hides the text line, so the spinner sits alone in the centre.
		mMessageView.setVisibility(message == null || message.length() == 0
				? TextView.GONE : TextView.VISIBLE);
	}

	private static int dp(Context context, int value) {
		// Converts dp to pixels for the current display and truncates the result: 20 dp at density
		// 2.0 gives 40 px, and 8 dp at 1.5 gives 12 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
