/*
 * Shared machinery for the list filter popups. It inflates a layout, wires its cancel button,
 * turns condition buttons into list-choice buttons, and shows the content as a full-width popup at
 * the top of the screen. Callers construct it with a dismiss callback, fetch their views with
 * findViewById, bind them with bindChoice, then call show. dismiss closes the window and always
 * runs that callback.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brilavia.R;

/**
 * 各列表画面筛选弹出窗口的共通部分：从画面顶部弹出的 PopupWindow，
 * 条件按钮点击后以列表对话框选择，取消按钮（pop_cancel_btn）关闭窗口，确定按钮由各弹出窗口处理。
 */
class FilterPopup {

	/**
	 * 选项列表，在点击条件按钮时取得（可随其他条件变化）
	 */
	interface Options {
		String[] get();
	}

	private final Activity activity;
	private final View contentView;
	private final PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Created on the first show and reused afterwards, so the inflated views and their listeners
	 * persist between openings.
	 */
	private PopupWindow popupWindow;

	/**
	 * @param onDismissListener 窗口关闭时调用（各弹出窗口在此清除显示中的标志）
	 */
	FilterPopup(Activity activity, int layoutResId, PopupWindow.OnDismissListener onDismissListener) {
		this.activity = activity;
		this.onDismissListener = onDismissListener;
		contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
		contentView.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * 嵌在 ActivityGroup/TabActivity 中的画面用父画面弹出对话框
	 */
	Context getDialogContext() {
		return activity.getParent() != null ? activity.getParent() : activity;
	}

	/**
	 * 条件按钮：点击后列出选项，选中的文字显示在按钮上
	 */
	void bindChoice(final Button btn, final String title, final Options options,
			final DialogInterface.OnClickListener afterChoose) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = options.get();
				// A null or empty list shows a toast and opens no dialog, leaving the button text
				// as it was.
				if (items == null || items.length == 0) {
					Toast.makeText(getDialogContext(), "无选择项，请操作更新选择列表",
							Toast.LENGTH_SHORT).show();
					return;
				}
				new AlertDialog.Builder(getDialogContext()).setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen label becomes the button text, and the filter popups
								// later read that text back as the selected value. afterChoose
								// runs only after the text is set.
								btn.setText(items[which]);
								if (afterChoose != null) {
									afterChoose.onClick(dialog, which);
								}
							}
						}).show();
			}
		});
	}

	/**
	 * 选项固定的条件按钮
	 */
	void bindChoice(Button btn, String title, final String[] items) {
		bindChoice(btn, title, new Options() {
			@Override
			public String[] get() {
				return items;
			}
		}, null);
	}

	/**
	 * 从画面顶部弹出
	 */
	void show() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setOnDismissListener(onDismissListener);
		// The guard keeps a repeated show from calling showAtLocation on a window that is already
		// on screen.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Runs even when the window was never shown or is already closed. After a real dismissal
		// the callback therefore fires twice: once through the PopupWindow's own dismiss listener
		// and once here.
		onDismissListener.onDismiss();
	}
}
