/*
 * Filter popup for the staff attention list. ShowWin builds the FilterPopup once and loads the
 * name field and two choice buttons from AttentionMessageAct's label flags. Confirming maps the
 * labels to codes, stores the codes in this class's statics and the labels back in
 * AttentionMessageAct, then closes the window. reload queries AttentionListProtocol on a worker
 * thread and posts the outcome to the main thread. There, showList replaces the contents of the
 * shared AttentionMessageAct.mData and refreshes or replaces the adapter.
 */
package com.brilavia.utils.component.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.AttentionMessageAct;
import com.brilavia.protocol.model.AttentionData;
import com.brilavia.protocol.service.impl.AttentionListProtocol;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注员工列表的筛选窗口：按姓名、身份（全部/经理/营业员）、关注状态（全部/已关注/未关注）筛选。
 * <p>
 * 确定后按条件向服务器重新取得关注列表（1024），替换列表内容。
 * 所选条件记在静态的 nameFlaga（姓名）、part（身份：0 全部，1 经理，3 营业员）、
 * status（0 全部，1 已关注，2 未关注）中，提交关注时（0x0401）一并送出，表示勾选结果对应的范围。
 */
public class PopWindow_MinisterAttention {

	/** 筛选窗口显示中 */
	public static boolean POPWINDOWFLAG = false;
	/** 姓名条件，无则为null */
	public static String nameFlaga = null;
	/** 身份条件：0 全部，1 经理，3 营业员 */
	public static short part = 0;
	/** 关注状态条件：0 全部，1 已关注，2 未关注 */
	public static short status = 0;

	private static final String ALL = "全部";
	private static final String[] PARTS = { "全部", "经理", "营业员" };
	/**
	 * Parallel to PARTS by index, so "营业员" at index 2 maps to code 3, not 2.
	 */
	private static final short[] PART_CODES = { 0, 1, 3 };
	private static final String[] STATUSES = { "全部", "已关注", "未关注" };
	private static final short[] STATUS_CODES = { 0, 1, 2 };

	private Activity activity;
	private ListView listView;
	/**
	 * Replaced in showList when its count does not match the new data; later calls then use the
	 * new adapter.
	 */
	private AttentionMessageAct.MyAdapter adapter;
	private FilterPopup popup;
	private EditText nameEt;
	private Button partBtn;
	private Button statusBtn;
	private CProgressDialog proDialog;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public PopWindow_MinisterAttention(Activity activity, ListView listView,
			AttentionMessageAct.MyAdapter adapter) {
		this.activity = activity;
		this.listView = listView;
		this.adapter = adapter;
	}

	/**
	 * 显示筛选窗口
	 *
	 * @param listener 筛选按钮的点击监听（调用方传入）
	 */
	public void ShowWin(View.OnClickListener listener) {
		if (popup == null) {
			popup = new FilterPopup(activity, R.layout.ministerattention_popwindow,
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							POPWINDOWFLAG = false;
						}
					});
			nameEt = (EditText) popup.findViewById(R.id.pop_name_et);
			partBtn = (Button) popup.findViewById(R.id.pop_type_btn);
			statusBtn = (Button) popup.findViewById(R.id.pop_attention_btn);
			popup.bindChoice(partBtn, "身份", PARTS);
			popup.bindChoice(statusBtn, "关注状态", STATUSES);
			((Button) popup.findViewById(R.id.pop_ok_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyFilter();
						}
					});
		}
		// A stored name of "全部" means no name condition, so the edit field is left empty instead
		// of showing that label.
		nameEt.setText(ALL.equals(AttentionMessageAct.NAMEFLAGA) ? ""
				: AttentionMessageAct.NAMEFLAGA);
		partBtn.setText(AttentionMessageAct.TYPEFLAGA);
		statusBtn.setText(AttentionMessageAct.ATTENTIONFLAGA);
		popup.show();
		POPWINDOWFLAG = true;
	}

	/**
	 * Linear search by index. An unknown label, such as empty button text, yields 0, the same code
	 * as "全部".
	 */
	private static short codeOf(String label, String[] labels, short[] codes) {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(label)) {
				return codes[i];
			}
		}
		return 0;
	}

	/**
	 * 记下条件，关闭窗口，按条件重新取得列表
	 */
	private void applyFilter() {
		String name = nameEt.getText().toString().trim();
		String partStr = partBtn.getText().toString();
		String statusStr = statusBtn.getText().toString();

		// A blank name becomes null for the request and "全部" for the stored label. A name such as
		// "  abc " is trimmed first, then sent and stored as "abc".
		nameFlaga = TextUtils.isEmpty(name) ? null : name;
		part = codeOf(partStr, PARTS, PART_CODES);
		status = codeOf(statusStr, STATUSES, STATUS_CODES);
		AttentionMessageAct.NAMEFLAGA = TextUtils.isEmpty(name) ? ALL : name;
		AttentionMessageAct.TYPEFLAGA = partStr;
		AttentionMessageAct.ATTENTIONFLAGA = statusStr;

		dismiss();
		reload(nameFlaga, part, status);
	}

	private void reload(final String name, final short partCode, final short statusCode) {
		if (proDialog == null) {
			proDialog = new CProgressDialog(activity);
		}
		proDialog.showPDialog();
		proDialog.setPDialogText("正在获取关注列表,\n请稍候!");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<AttentionMessageAct.ListItemInf> items = new ArrayList<AttentionMessageAct.ListItemInf>();
				String error = null;
				try {
					List<AttentionData> list = new AttentionListProtocol()
							.getAttentionList(null, name, partCode, statusCode, 0, 0);
					// A null list counts as no results and reaches showList as an empty list.
					if (list != null) {
						for (AttentionData data : list) {
							AttentionMessageAct.ListItemInf item = new AttentionMessageAct.ListItemInf();
							item.cUserId = data.getUserId();
							item.cInfo = data.getUserName();
							item.cType = data.getPart();
							item.cCompany = data.getOfficeName();
							item.cCheck = data.getIsSelected();
							items.add(item);
						}
					}
				} catch (SocketTimeoutException e) {
					error = "网络连接超时.请检查您的网络连接!";
				} catch (NullPointerException e) {
					// 协议以此表示0件
				} catch (Exception e) {
					error = "网络不稳定,暂时无法获取数据!\n请稍候再试!";
				}
				final String errorMsg = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The progress dialog closes before either the error toast or the list
						// update.
						proDialog.dismissPDialog();
						if (errorMsg != null) {
							Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
							return;
						}
						showList(items);
					}
				});
			}
		}).start();
	}

	/**
	 * 用新取得的员工替换列表内容
	 */
	private void showList(ArrayList<AttentionMessageAct.ListItemInf> items) {
		if (AttentionMessageAct.mData == null) {
			AttentionMessageAct.mData = new ArrayList<AttentionMessageAct.ListItemInf>();
		}
		// mData is cleared and refilled in place rather than replaced, so an adapter built over
		// that same list sees the new rows after notifyDataSetChanged.
		AttentionMessageAct.mData.clear();
		AttentionMessageAct.mData.addAll(items);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 适配器持有的不是当前列表时（如先前为空），换一个新的适配器
		if ((adapter == null || adapter.getCount() != AttentionMessageAct.mData.size())
				&& activity instanceof AttentionMessageAct) {
			// MyAdapter is an inner class, so it is created through the activity instance; this
			// happens only when the activity is an AttentionMessageAct.
			adapter = ((AttentionMessageAct) activity).new MyAdapter(activity,
					AttentionMessageAct.mData);
		}
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
		}
		// By the time this toast shows, the list has already been emptied to match the empty
		// result.
		if (items.isEmpty()) {
			Toast.makeText(activity, "没有符合条件的员工", Toast.LENGTH_SHORT).show();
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
