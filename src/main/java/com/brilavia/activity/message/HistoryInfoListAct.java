/*
 * Lists the current user's history records and lets the user open, delete or filter them, running
 * inside an ActivityGroup whose "messagegroup" container it swaps on back. onResume shows a
 * progress dialog and builds the adapter on a worker thread through HistoryInfoListService, then
 * posts a "setContent" flag to handler, which attaches the adapter on the UI thread. Filter flags,
 * SQL date fragments, the query name, count, cursors and the filter PopWindow are public static
 * fields shared beyond this class. onDestroy resets the flags and closes open cursors and the
 * service database; count is only read here, to fill the total label.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.business.IHistoryInfoListService;
import com.brilavia.business.impl.HistoryInfoListService;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DelDialog;
import com.brilavia.utils.component.dialog.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryInfoListAct extends BaseActivity {

	public static final String SEPARATOR = "|";

	private Button querybutton, returnbutton;
	/**
	 * Shared static cursors; onDestroy closes each of them that is non-null and still open.
	 */
	public static Cursor cur,ca,curb,curall,curv,curs,curdelete,cur2;
	// 筛选条件的FLAG标志
	public static String TYPEFLAG = "全部";
	public static String TIMEFLAG = "全部";
	public static String NAMEFLAG = "客户名";
	/**
	 * SQL conditions on CreateDate: this one keeps rows created on or after 31 days before now;
	 * the next two use 62 and 93 days.
	 */
	public static String MONTH_ONE = " strftime('%Y-%m-%d',CreateDate) >= strftime('%Y-%m-%d', date('now','-31 day')) ";
	public static String MONTH_TWO = " strftime('%Y-%m-%d',CreateDate) >= strftime('%Y-%m-%d', date('now','-62 day')) ";
	public static String MONTH_THREE = " strftime('%Y-%m-%d',CreateDate) >= strftime('%Y-%m-%d', date('now','-93 day')) ";
	public static String MONTH_ALL = "";
	public static String month = "";
	public static String queryname = "";

	public static int count;
	/**
	 * Static so dispatchKeyEvent and the listeners can dismiss the same window;
	 * PopWindow.POPWINDOWFLAG tells whether it is showing.
	 */
	public static PopWindow pw;// 条件窗口的相关的参数

	LinearLayout container;

	private TextView countText; // 显示记录总数

	private ListView listview;
	
	private ArrayList<HashMap<String, Object>> listItem;

	SimpleAdapter adapter;

	private String userId;

	/**
	 * Row to scroll back to after the list is rebuilt, on reload in the handler and after a
	 * delete.
	 */
	int positionMain = 0;
	private CProgressDialog cProgressDialog;
	private IHistoryInfoListService historyInfoListService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_history_list);
		// The user id from "hcsShareData" is passed to every getAdapter call and to the filter
		// window.
		userId = SharedPreUtils.getSharePre(this, "hcsShareData",
				"userID");
		historyInfoListService = new HistoryInfoListService(HistoryInfoListAct.this);
		listItem = new ArrayList<HashMap<String, Object>>();
		// Built on the parent activity, as are DelDialog and the search toast, because this
		// activity is embedded in an ActivityGroup.
		cProgressDialog = new CProgressDialog(getParent());
		initWidget();
		listview.setScrollbarFadingEnabled(true);
		listenerEvent();
		setListItemListener();
		setListItemLongListener();
		pw = new PopWindow(HistoryInfoListAct.this);
	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns, for example from a detail screen, so the list is
		// rebuilt every time.
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("下载中,请稍候...");
		new Thread(new Runnable() {
			public void run() {
				listItem.clear();
				try {
					// The adapter is built off the UI thread and stored in the field; it is
					// attached to the ListView only in handler.
					adapter = historyInfoListService.getAdapter(userId);
					if (adapter!=null) {
						HandlerUtils.sendMessage(handler, "setContent",
								true);
					} else {
						// A null adapter and a thrown exception both send false, which leads to
						// the error toast.
						HandlerUtils.sendMessage(handler,
								"setContent", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					HandlerUtils.sendMessage(handler, "setContent",
							false);
				}
			}
		}).start();
		super.onResume();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread; it
	 * dismisses the progress dialog in both outcomes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// 对控件进行赋值
			boolean isSucceedSetContent = data.getBoolean("setContent");
			if (!isSucceedSetContent) {
				Toast.makeText(HistoryInfoListAct.this,
						"数据加载错误,请重新下载您的数据!", 1000).show();
			} else {
				listview.setAdapter(adapter);
				// Restores the row remembered from the last click or delete.
				listview.setSelection(positionMain);
				countText.setText(String.valueOf(count));
			}
			cProgressDialog.dismissPDialog();
			super.handleMessage(msg);
		}
	};

	private void initWidget() {
		returnbutton = (Button) findViewById(R.id.history_returnbt);
		querybutton = (Button) findViewById(R.id.history_querybt);
		countText = (TextView) findViewById(R.id.history_count_all_tv);

		// Taken from the parent's window rather than this layout, because reBack replaces the
		// group's shown content in it.
		container = (LinearLayout) getParent().getWindow().findViewById(
				R.id.messagegroup);
		listview = (ListView) findViewById(R.id.history_list);

		listview.setScrollbarFadingEnabled(true);
	}

	private void listenerEvent() {
		// 弹出框
		querybutton.setOnClickListener(new pupopWindowButtonOnClickListener());
		// 返回按钮的监听事件
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
	}

	/**
	 * 设计list条的点击事件
	 */
	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				positionMain = position;
				// The service maps the row position to an Intent; when it returns null, nothing is
				// opened.
				Intent intent = historyInfoListService.getIntent(position);
				if (null!=intent) {
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设计list条的长时间点击事件
	 */
	private void setListItemLongListener() {
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> adapterView,
					View parent, int index, long id) {
				// Uses the row id rather than the view index for delRecord; the list then scrolls
				// to the previous row, so id 5 gives selection 4.
				final int position = (int) id;
				positionMain = position - 1;

				final DelDialog delDialog = new DelDialog(HistoryInfoListAct.this
						.getParent());

				delDialog
						.setOKButtonOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// 0 deletes the selected record and 1 deletes the current filtered
								// set, matching the radio texts; any other value leaves the dialog
								// open.
								switch (delDialog.getSelect()) {
								case 0:
									historyInfoListService.delRecord(0, position);
									// Rebuilds the adapter on the UI thread right away, unlike the
									// background load in onResume.
									setListContentChanged();
									listview.setSelection(positionMain);
									delDialog.dismiss();
									break;
								case 1:
									historyInfoListService.delRecord(1, position);
									setListContentChanged();
									listview.setSelection(positionMain);
									delDialog.dismiss();
									break;
								}
							}
						});

				delDialog.setRadioFirstText("删除当前选中信息");
				delDialog.setRadioSecondText("删除当前筛选信息");
				delDialog.setTitleText("请选择删除内容");
				delDialog.show();

				// Returning true consumes the long press, so the normal click handler does not
				// also fire.
				return true;
			}

		});

	}

	@Override
	protected void onDestroy() {
		TYPEFLAG = "全部";
		TIMEFLAG = "全部";
		NAMEFLAG = "客户名";
		queryname = "";
		
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		if (ca != null && !ca.isClosed()) {
			ca.close();
		}
		if (curb!=null&&!curb.isClosed()) {
			curb.close();
		}
		if (curall!=null&&!curall.isClosed()) {
			curall.close();
		}
		if (curv!=null&&!curv.isClosed()) {
			curv.close();
		}
		if (curdelete!=null&&!curdelete.isClosed()) {
			curdelete.close();
		}
		// Closes the service's database after the cursors, before the superclass teardown.
		if (historyInfoListService!=null) {
			historyInfoListService.dbClose();
		}
		super.onDestroy();
	}

	/**
	 * 设计本界面返回按钮的效果
	 */
	private void reBack() {

		// Clears the container, drops every child activity of the group, starts MessageAct under
		// the id "message", and adds its decor view with a slide-in animation.
		container.removeAllViews();
		LocalActivityManager manager = ((ActivityGroup) getParent())
				.getLocalActivityManager();
		Intent intent = new Intent(this, MessageAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Removing the existing activities before startActivity makes the group create MessageAct
		// fresh instead of reusing an old instance.
		manager.removeAllActivities();
		Window window = manager.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		container.addView(window.getDecorView());
	}

	/**
	 * 设置listContentChanged
	 */
	private void setListContentChanged() {
		// getAdapter is called synchronously here, on the UI thread.
		listview.setAdapter(historyInfoListService.getAdapter(userId));
		countText.setText(String.valueOf(count));
	}

	/**
	 * 设计本界面所有按键的触发效果
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down closes the filter window if it is open and otherwise navigates back;
		// both paths consume the event at the final return.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断条件窗口是否存在
			if (PopWindow.POPWINDOWFLAG) {
				pw.dismiss();
			} else
				reBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The search key is swallowed with a toast; every key not handled here goes to the
			// default dispatch.
			Toast.makeText(HistoryInfoListAct.this.getParent(), "无法使用搜索按键",
					1000).show();
			return true;
		} else

			return super.dispatchKeyEvent(event);
		return true;
	}

	/**
	 * 设计筛选按钮的效果
	 */
	class pupopWindowButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Passes this listener object and the user id to the filter window.
			pw.ShowWin(this, userId);
		}
	}

	/**
	 * 返回按纽的点击事件
	 */
	class returnButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// 返回的同时关闭筛选窗口
			pw.dismiss();
			reBack();
		}
	}

}
