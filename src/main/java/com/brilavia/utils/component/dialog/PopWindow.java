/*
 * Filter popup for the history list. ShowWin builds the FilterPopup once, copies the current
 * conditions from HistoryInfoListAct's static fields onto the buttons, and shows it. Confirming
 * copies the button texts back into those statics and turns the customer name into a SQL fragment
 * in queryname. It then closes the popup and puts a fresh adapter from HistoryInfoListService on
 * the list and count views. POPWINDOWFLAG is also set and cleared by the evaluation-list popups.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.HistoryInfoListAct;
import com.brilavia.business.IHistoryInfoListService;
import com.brilavia.business.impl.HistoryInfoListService;

/**
 * 历史信息列表的筛选窗口：按客户名、类型（全部/预购/拜访）、时间（全部/一、二、三个月内）筛选。
 * 确定后写入 HistoryInfoListAct 的筛选条件（TYPEFLAG、TIMEFLAG、NAMEFLAG、queryname）并刷新列表。
 * <p>
 * POPWINDOWFLAG 在筛选窗口（本类及评估单列表的筛选窗口）显示期间为 true。
 */
public class PopWindow {

	/** 筛选窗口显示中 */
	public static boolean POPWINDOWFLAG = false;

	private static final String[] TYPES = { "全部", "预购", "拜访" };
	private static final String[] TIMES = { "全部", "一个月内", "二个月内", "三个月内" };
	/** 客户名按钮的默认文字（不按客户名筛选） */
	private static final String NAME_ALL = "客户名";

	private Activity activity;
	private FilterPopup popup;
	private Button nameBtn;
	private Button typeBtn;
	private Button timeBtn;
	private String userId;
	private IHistoryInfoListService historyInfoListService;

	public PopWindow(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示筛选窗口
	 *
	 * @param listener 筛选按钮的点击监听（调用方传入）
	 * @param userId   当前用户，刷新列表时使用
	 */
	public void ShowWin(View.OnClickListener listener, String userId) {
		this.userId = userId;
		// Views, the service and the listeners are built only on the first call; later calls reuse
		// them and only refresh the button texts. userId is reassigned on every call, so
		// applyFilter uses the latest value.
		if (popup == null) {
			historyInfoListService = new HistoryInfoListService(activity);
			popup = new FilterPopup(activity, R.layout.history_popupwindow, new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					POPWINDOWFLAG = false;
				}
			});
			nameBtn = (Button) popup.findViewById(R.id.pop_name_btn);
			typeBtn = (Button) popup.findViewById(R.id.pop_type_btn);
			timeBtn = (Button) popup.findViewById(R.id.pop_time_btn);
			nameBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 从本地的预购、拜访记录中选择客户名，"全部"时按钮显示"客户名"
					historyInfoListService.setCustomerName(nameBtn);
				}
			});
			popup.bindChoice(typeBtn, "类型", TYPES);
			popup.bindChoice(timeBtn, "时间", TIMES);
			((Button) popup.findViewById(R.id.pop_ok_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyFilter();
						}
					});
		}
		// 显示当前的筛选条件
		nameBtn.setText(HistoryInfoListAct.NAMEFLAG);
		typeBtn.setText(HistoryInfoListAct.TYPEFLAG);
		timeBtn.setText(HistoryInfoListAct.TIMEFLAG);
		popup.show();
		POPWINDOWFLAG = true;
	}

	/**
	 * 写入筛选条件，关闭窗口并刷新列表
	 */
	private void applyFilter() {
		String name = nameBtn.getText().toString();
		HistoryInfoListAct.TYPEFLAG = typeBtn.getText().toString();
		HistoryInfoListAct.TIMEFLAG = timeBtn.getText().toString();
		HistoryInfoListAct.NAMEFLAG = name;
		// The default label or a blank name clears the name condition. Any other name is quoted by
		// sqlEscapeString, which doubles single quotes; for example O'Neil becomes " and
		// AccountName = 'O''Neil' ".
		if (NAME_ALL.equals(name) || name.trim().length() == 0) {
			HistoryInfoListAct.queryname = "";
		} else {
			HistoryInfoListAct.queryname = " and AccountName = "
					+ DatabaseUtils.sqlEscapeString(name) + " ";
		}
		// The popup closes before the reload, so if no adapter comes back, the window is already
		// gone and the new conditions are already stored.
		dismiss();

		SimpleAdapter adapter = historyInfoListService.getAdapter(userId);
		// A null adapter shows only a toast; the list and count already on screen stay unchanged.
		if (adapter == null) {
			Toast.makeText(activity, "数据加载错误,请重新下载您的数据!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each view is looked up on the activity and skipped if absent, so this method works on
		// layouts that lack the list or the count view.
		ListView listView = (ListView) activity.findViewById(R.id.history_list);
		if (listView != null) {
			listView.setAdapter(adapter);
		}
		TextView countText = (TextView) activity.findViewById(R.id.history_count_all_tv);
		if (countText != null) {
			countText.setText(String.valueOf(HistoryInfoListAct.count));
		}
	}

	/**
	 * 关闭筛选窗口
	 */
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
		// The flag is cleared even when the popup was never created.
		POPWINDOWFLAG = false;
	}
}
