/*
 * Variant of the returned-evaluation filter for the unsubmitted list. It reuses the parent's popup
 * and type list but reads and writes EvaluateUnSubmitListAct's statics. Instead of calling reload,
 * it sends message 0 to that screen's searchhandler.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;

import com.brilavia.activity.message.evaluatemgr.EvaluateUnSubmitListAct;

/**
 * 未提交评估单列表的筛选窗口：按机械类型和时间（一周内/半月内/30天内/全部）筛选。
 * 确定后写入 EvaluateUnSubmitListAct.TYPEFLAG、TIMEFLAG，并通过画面的 searchhandler 重新读取列表。
 */
public class PopWindow_EvlUnSubmit extends PopWindow_EvlModify {

	/**
	 * @param activity 未提交评估单列表画面
	 * @param mcTypes  机械类型（"名称|编码"）
	 */
	public PopWindow_EvlUnSubmit(Activity activity, String[] mcTypes) {
		super(activity, mcTypes, null);
	}

	@Override
	String getTypeFlag() {
		return EvaluateUnSubmitListAct.TYPEFLAG;
	}

	@Override
	String getTimeFlag() {
		return EvaluateUnSubmitListAct.TIMEFLAG;
	}

	@Override
	void applyFilter(String type, String time) {
		EvaluateUnSubmitListAct.TYPEFLAG = type;
		EvaluateUnSubmitListAct.TIMEFLAG = time;
		dismiss();
		// Only that screen is signalled; under any other activity the conditions are stored and
		// the popup closes, but nothing reloads.
		if (activity instanceof EvaluateUnSubmitListAct) {
			((EvaluateUnSubmitListAct) activity).searchhandler
					.sendEmptyMessage(0);
		}
	}
}
