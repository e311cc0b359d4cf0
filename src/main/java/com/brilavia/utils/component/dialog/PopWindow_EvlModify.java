/*
 * Filter popup for the returned-evaluation list, and base class of the unsubmitted-list popup.
 * ShowWin builds the FilterPopup once, fills the type and time buttons from getTypeFlag and
 * getTimeFlag, and on confirm passes the button texts to applyFilter. Those three package-private
 * methods are the points a subclass overrides. The base applyFilter stores the conditions in
 * EvaluateModifyListAct's statics, closes the popup and calls reload. reload fetches a new adapter
 * on a worker thread and posts the result back to the main thread.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateModifyListAct;
import com.brilavia.business.impl.EvlModifyInfoListService;
import com.brilavia.business.impl.ModifyEvlAdapter;
import com.brilavia.utils.UseSubString;

import java.util.ArrayList;
import java.util.List;

/**
 * 退回（修改）评估单列表的筛选窗口：按机械类型和时间（一周内/半月内/30天内/全部）筛选。
 * 确定后写入 EvaluateModifyListAct.TYPEFLAG、TIMEFLAG，按评估模式重新读取列表。
 * 未提交评估单列表的筛选窗口（PopWindow_EvlUnSubmit）只是筛选条件的读写和刷新不同。
 */
public class PopWindow_EvlModify {

	private static final String[] TIMES = { "一周内", "半月内", "30天内", "全部" };

	/**
	 * Package-private so the subclass's applyFilter can check the activity's type.
	 */
	Activity activity;
	/**
	 * Computed once in the constructor, so the type choices stay fixed for the life of this
	 * object.
	 */
	private String[] mcTypeNames;
	private String evlMode;
	private FilterPopup popup;
	private Button typeBtn;
	private Button timeBtn;
	private CProgressDialog proDialog;
	/**
	 * Bound to the main looper so the runnable posted from the worker thread can update views.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param activity 退回评估单列表画面
	 * @param mcTypes  机械类型（"名称|编码"）
	 * @param evlMode  评估模式，读取列表时使用
	 */
	public PopWindow_EvlModify(Activity activity, String[] mcTypes, String evlMode) {
		this.activity = activity;
		this.evlMode = evlMode;
		this.mcTypeNames = toNames(mcTypes);
	}

	/**
	 * "名称|编码"只取名称
	 */
	static String[] toNames(String[] mcTypes) {
		List<String> names = new ArrayList<String>();
		if (mcTypes != null) {
			UseSubString useSubString = new UseSubString();
			for (String mcType : mcTypes) {
				// Null and blank entries are skipped before valueItem is called.
				if (mcType != null && mcType.trim().length() > 0) {
					names.add(useSubString.valueItem(mcType));
				}
			}
		}
		// "全部" is put first unless a converted name already equals it, so a null or empty mcTypes
		// still yields {"全部"}. For example, {"A|1", "", null} gives "全部" followed by
		// valueItem("A|1").
		if (!names.contains("全部")) {
			names.add(0, "全部");
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 显示筛选窗口
	 *
	 * @param listener 筛选按钮的点击监听（调用方传入）
	 */
	public void ShowWin(View.OnClickListener listener) {
		if (popup == null) {
			popup = new FilterPopup(activity, R.layout.evl_modify_popupwindow,
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// This clears the shared flag in PopWindow, not a field of this class.
							PopWindow.POPWINDOWFLAG = false;
						}
					});
			typeBtn = (Button) popup.findViewById(R.id.pop_type_btn);
			timeBtn = (Button) popup.findViewById(R.id.pop_time_btn);
			popup.bindChoice(typeBtn, "机械类型", mcTypeNames);
			popup.bindChoice(timeBtn, "时间", TIMES);
			((Button) popup.findViewById(R.id.pop_ok_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The texts are read at click time, so they hold whatever the choice
							// dialogs last wrote onto the buttons.
							applyFilter(typeBtn.getText().toString(), timeBtn.getText().toString());
						}
					});
		}
		typeBtn.setText(getTypeFlag());
		timeBtn.setText(getTimeFlag());
		popup.show();
		PopWindow.POPWINDOWFLAG = true;
	}

	/**
	 * 当前的筛选条件（机械类型）
	 */
	String getTypeFlag() {
		return EvaluateModifyListAct.TYPEFLAG;
	}

	/**
	 * 当前的筛选条件（时间）
	 */
	String getTimeFlag() {
		return EvaluateModifyListAct.TIMEFLAG;
	}

	/**
	 * 写入筛选条件，关闭窗口并重新读取列表
	 */
	void applyFilter(String type, String time) {
		EvaluateModifyListAct.TYPEFLAG = type;
		EvaluateModifyListAct.TIMEFLAG = time;
		dismiss();
		reload();
	}

	/**
	 * 按新的筛选条件在后台读取列表，再在主线程更新列表、件数和无数据提示
	 */
	private void reload() {
		if (proDialog == null) {
			proDialog = new CProgressDialog(activity);
		}
		// The progress dialog is shown before the thread starts and dismissed in the posted
		// runnable on both the success and the failure path.
		proDialog.showPDialog();
		proDialog.setPDialogText("获取数据中,请稍候...");
		final EvlModifyInfoListService service = new EvlModifyInfoListService(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ModifyEvlAdapter adapter = null;
				boolean error = false;
				try {
					// Any exception becomes the failed flag. A null adapter returned without an
					// exception goes to showList, which treats it as no data.
					adapter = service.getModifyAdapter(evlMode);
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				// Copied into final locals because the posted runnable can capture only final
				// variables.
				final ModifyEvlAdapter result = adapter;
				final boolean failed = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failed) {
							Toast.makeText(activity, "获取数据失败!", Toast.LENGTH_SHORT).show();
						} else {
							showList(result);
						}
						proDialog.dismissPDialog();
					}
				});
			}
		}).start();
	}

	private void showList(ModifyEvlAdapter adapter) {
		ListView listView = (ListView) activity.findViewById(R.id.lv_modify_evaluate);
		TextView tvNoInfo = (TextView) activity.findViewById(R.id.tv_no_info);
		TextView tvCount = (TextView) activity.findViewById(R.id.tv_list_cnt);
		// With no adapter, the list is emptied, the count shows "(0)" and the no-data text is made
		// visible.
		if (adapter == null) {
			Toast.makeText(activity, "没有相关数据!", Toast.LENGTH_SHORT).show();
			if (listView != null) {
				listView.setAdapter(null);
			}
			if (tvCount != null) {
				tvCount.setText("(0)");
			}
			if (tvNoInfo != null) {
				tvNoInfo.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (listView != null) {
			listView.setAdapter(adapter);
		}
		// The count comes from EvaluateModifyListAct.count, not from the adapter. A count of 3
		// shows "(3)" and hides the no-data text; 0 shows "(0)" and reveals it.
		int count = EvaluateModifyListAct.count;
		if (tvCount != null) {
			tvCount.setText("(" + count + ")");
		}
		if (tvNoInfo != null) {
			tvNoInfo.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 关闭筛选窗口
	 */
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
		// The flag is cleared even when the popup was never built.
		PopWindow.POPWINDOWFLAG = false;
	}
}
