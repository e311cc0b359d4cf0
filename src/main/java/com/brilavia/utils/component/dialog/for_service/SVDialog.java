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
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single_sv);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
						}
					}
				});
		lDialog.show();
	}

	/**
	 * 必须修改密码的提示框：只有确定按钮，不可取消，确定后关闭并回调 onHavetoChgPwd
	 */
	public static void showChgPwdDialog(Context context, String title, String msg,
			final IDialogConfirm callBack) {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single_sv);
		lDialog.setCancelable(false);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		((Button) lDialog.findViewById(R.id.ok)).setText("修改密码");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
							if (callBack != null) {
								callBack.onHavetoChgPwd();
							}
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
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_double_sv);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText(TextUtils.isEmpty(msg) ? "" : msg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DateUtils.isFastDoubleClick()) {
							lDialog.dismiss();
							if (callBack != null) {
								callBack.onEasyConfirm();
							}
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
}
