package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateUnSubmitListAct;

/**
 * 未提交评估单列表的筛选窗口：按机械类型和时间（一周内/半月内/30天内/全部）筛选。
 * 确定后写入 EvaluateUnSubmitListAct.TYPEFLAG、TIMEFLAG，并通过画面的 searchhandler 重新读取列表。
 */
public class PopWindow_EvlUnSubmit {

	private static final String[] TIMES = { "一周内", "半月内", "30天内", "全部" };

	private Activity activity;
	private String[] mcTypeNames;
	private FilterPopup popup;
	private Button typeBtn;
	private Button timeBtn;

	/**
	 * @param activity 未提交评估单列表画面
	 * @param mcTypes  机械类型（"名称|编码"）
	 */
	public PopWindow_EvlUnSubmit(Activity activity, String[] mcTypes) {
		this.activity = activity;
		this.mcTypeNames = PopWindow_EvlModify.toNames(mcTypes);
	}

	/**
	 * 显示筛选窗口
	 *
	 * @param listener 筛选按钮的点击监听（调用方传入）
	 */
	public void ShowWin(View.OnClickListener listener) {
		if (popup == null) {
			popup = new FilterPopup(activity, R.layout.evl_modify_popupwindow);
			typeBtn = (Button) popup.findViewById(R.id.pop_type_btn);
			timeBtn = (Button) popup.findViewById(R.id.pop_time_btn);
			popup.bindChoice(typeBtn, "机械类型", new FilterPopup.Options() {
				@Override
				public String[] get() {
					return mcTypeNames;
				}
			}, null);
			popup.bindChoice(timeBtn, "时间", new FilterPopup.Options() {
				@Override
				public String[] get() {
					return TIMES;
				}
			}, null);
			((Button) popup.findViewById(R.id.pop_ok_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EvaluateUnSubmitListAct.TYPEFLAG = typeBtn.getText().toString();
							EvaluateUnSubmitListAct.TIMEFLAG = timeBtn.getText().toString();
							dismiss();
							if (activity instanceof EvaluateUnSubmitListAct) {
								((EvaluateUnSubmitListAct) activity).searchhandler
										.sendEmptyMessage(0);
							}
						}
					});
			((Button) popup.findViewById(R.id.pop_cancel_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		}
		typeBtn.setText(EvaluateUnSubmitListAct.TYPEFLAG);
		timeBtn.setText(EvaluateUnSubmitListAct.TIMEFLAG);
		popup.show(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopWindow.POPWINDOWFLAG = false;
			}
		});
		PopWindow.POPWINDOWFLAG = true;
	}

	/**
	 * 关闭筛选窗口
	 */
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
		PopWindow.POPWINDOWFLAG = false;
	}
}
