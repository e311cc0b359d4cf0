/*
 * Builds titled popups from a single-button or two-button layout. create() sets up the layout and
 * fills in the title and message; setOkButton() makes the ok button dismiss the popup and then run
 * an optional follow-up. Each public method picks the layout, the button text and the callback,
 * then shows the popup. Every ok click is first checked with DateUtils.isFastDoubleClick, and a
 * click it flags is ignored.
 */
package com.brilavia.utils.component.dialog.for_service;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.protocol.for_sv.IDialogConfirm;
import com.brilavia.utils.DateUtils;

/**
 * 服务平台（SV）登录用的提示框。
 */
public class SVDialog {

	/**
	 * 单按钮提示框，确定后关闭
	 */
	public static void showNoticDialog(Context context, String title, String msg) {
		Dialog lDialog = create(context, R.layout.dialog_single_sv, title, msg);
		setOkButton(lDialog, "确定", null);
		lDialog.show();
	}

	/**
	 * 必须修改密码的提示框：只有确定按钮，不可取消，确定后关闭并回调 onHavetoChgPwd
	 */
	public static void showChgPwdDialog(Context context, String title, String msg,
			final IDialogConfirm callBack) {
		Dialog lDialog = create(context, R.layout.dialog_single_sv, title, msg);
		// Back and outside touches cannot close this popup, so its button is the only way for the
		// user to leave it, and that path reaches onHavetoChgPwd.
		lDialog.setCancelable(false);
		setOkButton(lDialog, "修改密码", new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onHavetoChgPwd();
				}
			}
		});
		lDialog.show();
	}

	/**
	 * 确认框：确定后关闭并回调 onEasyConfirm，取消只关闭
	 */
	public static void showConfirmDialog(Context context, String title, String msg,
			final IDialogConfirm callBack) {
		// Declared final because the cancel listener below has to dismiss this same popup.
		final Dialog lDialog = create(context, R.layout.dialog_double_sv, title, msg);
		setOkButton(lDialog, "确定", new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onEasyConfirm();
				}
			}
		});
		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * 无标题栏的提示框，显示标题和消息
	 */
	private static Dialog create(Context context, int layoutResId, String title, String msg) {
		Dialog lDialog = new Dialog(context, R.style.dialog);
		// The no-title window feature has to be requested before setContentView, or Dialog throws.
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(layoutResId);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		return lDialog;
	}

	/**
	 * 确定按钮：关闭提示框后执行 afterOk（null 时只关闭）
	 */
	private static void setOkButton(final Dialog lDialog, String text, final Runnable afterOk) {
		((Button) lDialog.findViewById(R.id.ok)).setText(text);
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap that DateUtils.isFastDoubleClick flags as a repeat neither closes
						// the popup nor runs the follow-up.
						if (!DateUtils.isFastDoubleClick()) {
							// The popup is dismissed before afterOk runs, so it is already closed
							// even if the callback throws or opens other UI.
							lDialog.dismiss();
							if (afterOk != null) {
								afterOk.run();
							}
						}
					}
				});
	}
}
