/*
 * Shows a modal dialog holding one wheel that lists an LLDictionary's display values, and reports
 * the confirmed choice to a SelectorListenter. Each pickerShow overload copies its arguments into
 * fields and calls initPickerListener. That method builds a fresh Dialog from the picker_selector
 * layout, has initPicker bind the wheel, wires the OK and cancel buttons, shows the dialog and
 * then moves the wheel to the default index. The OK handler reads the wheel position at click time
 * and ignores entries whose display value is an empty string.
 */
package com.brilavia.utils.component.selector;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.ArrayAdapter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.component.wheel.OnWheelChangedListener;
import com.brilavia.utils.component.wheel.OnWheelScrollListener;
import com.brilavia.utils.component.wheel.WheelView;

public class PickerSelector {
	// 滚动方案触发
	private boolean pickerScrolled = false;
	// 控件
	private Dialog dialog;

	/**
	 * Texts from the latest pickerShow call, applied to the dialog's title, message and OK button
	 * views.
	 */
	private String title;
	private String message;
	private String firstbutton;

	/**
	 * Set by initPicker; the OK handler and the default-index step read it, so initPicker must run
	 * before them.
	 */
	private WheelView WheelView_selector;

	// 值列表
	private LLDictionary datasource;

	/**
	 * Index of the entry shown first, counted over the full value array including blank padding;
	 * applied only after dialog.show().
	 */
	private int defaultIndex;
	/**
	 * When true the cancel button is hidden with GONE instead of getting a click listener.
	 */
	private boolean hideCancel;

	/**
	 * Only the overloads that take a cancelable argument set this; the others pass false straight
	 * to the dialog.
	 */
	private boolean cancelable;

	/**
	 * Replaces the default cancel action, which only dismisses; a supplied listener is attached as
	 * is, so the dialog closes only if that listener closes it.
	 */
	private View.OnClickListener cancelListener;
	
	// 调用接口 存在时间/列表/默认值 选中的坐标
	public void pickerShow(Activity act, String title, String message,
			String firstbutton, LLDictionary datasource, int defaultIndex,
			// 需要的监听事件
			final SelectorListenter myListenter) {
		this.title = title;
		this.message = message;
		this.firstbutton = firstbutton;
		this.datasource = datasource;
		this.defaultIndex = defaultIndex;
		this.hideCancel = false;
		// Passing false makes this dialog impossible to close with the back key; it closes only
		// through the buttons.
		initPickerListener(act, myListenter, false);
	}

	public void pickerShow(Activity act, String title, String message,
			String firstbutton, LLDictionary datasource, int defaultIndex,
			// 需要的监听事件
			boolean hideCancelBtn, final SelectorListenter myListenter) {
		this.title = title;
		this.message = message;
		this.firstbutton = firstbutton;
		this.datasource = datasource;
		this.defaultIndex = defaultIndex;
		this.hideCancel = hideCancelBtn;
		initPickerListener(act, myListenter, false);
	}

	// 调用接口 存在时间/列表/默认值 选中的坐标
	public void pickerShow(Activity act, String title, String message,
			String firstbutton, LLDictionary datasource, int defaultIndex,
			// 需要的监听事件
			final SelectorListenter myListenter, boolean cancelable) {
		this.title = title;
		this.message = message;
		this.firstbutton = firstbutton;
		this.datasource = datasource;
		this.defaultIndex = defaultIndex;
		this.hideCancel = false;
		this.cancelable = cancelable;
		initPickerListener(act, myListenter, this.cancelable);
	}

	public void pickerShow(Activity act, String title, String message,
			String firstbutton, LLDictionary datasource, int defaultIndex,
			// 需要的监听事件
			boolean hideCancelBtn, final SelectorListenter myListenter,
			boolean cancelable,
			View.OnClickListener cancelListener) {
		this.title = title;
		this.message = message;
		this.firstbutton = firstbutton;
		this.datasource = datasource;
		this.defaultIndex = defaultIndex;
		this.hideCancel = hideCancelBtn;
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
		initPickerListener(act, myListenter, this.cancelable);
	}
	
	private void initPickerListener(Activity act,
			final SelectorListenter myListenter, boolean cancelable) {
		// A new Dialog is built on every call; the button handlers dismiss whatever the dialog
		// field points to when they run.
		dialog = new Dialog(act, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.picker_selector);
		dialog.setCancelable(cancelable);
		// Must follow setContentView, because initPicker looks the wheel up in the dialog's
		// content.
		initPicker();
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		((Button) dialog.findViewById(R.id.ok)).setText(firstbutton);
		((Button) dialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 空白的填充项不可选中
						if (!"".equals(datasource.getValue()[WheelView_selector
								.getCurrentItem()])) {
							// Only a non-blank entry reaches the listener and closes the dialog.
							// With three real values padded to five, positions 3 and 4 do nothing
							// when OK is pressed.
							myListenter.selectItem(datasource,
									WheelView_selector.getCurrentItem());
							dialog.dismiss();
						}
					}
				});
		if (!hideCancel) {
			if (cancelListener == null) {
				((Button) dialog.findViewById(R.id.cancel))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			} else {
				((Button) dialog.findViewById(R.id.cancel))
						.setOnClickListener(cancelListener);
			}
		} else {
			((Button) dialog.findViewById(R.id.cancel))
					.setVisibility(View.GONE);
		}
		dialog.show();
		WheelView_selector.setCurrentItem(defaultIndex);

		final OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!pickerScrolled) {

				}
			}
		};
		WheelView_selector.addChangingListener(wheelListener);

		// scrolling listener
		final OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			// pickerScrolled stays true from the start of a scroll until it finishes; the change
			// listener above reads it.
			public void onScrollingStarted(WheelView wheel) {
				pickerScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				pickerScrolled = false;
			}
		};
		WheelView_selector.addScrollingListener(scrolledListener);
	}
	// 构建picker
	private void initPicker() {
		// The wheel shows only the display values; the listener gets the whole dictionary plus the
		// index, so keys are looked up by that index.
		WheelView_selector = (WheelView) dialog.findViewById(R.id.column1);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(datasource.getValue());
		WheelView_selector.setAdapter(aa);
		WheelView_selector.setLabel("");
		WheelView_selector.setCyclic(true);
	}
}
