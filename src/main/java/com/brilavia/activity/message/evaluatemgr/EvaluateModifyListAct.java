/*
 * Shows a list of assessment forms that can still be modified, and lets the user filter them or
 * open one for editing. onCreate builds the date filter clauses, finds the views, wires the
 * buttons and item clicks, and creates the filter popup from the machine kind list. Each onStart
 * loads a fresh adapter from EvlModifyInfoListService on a worker thread, then posts the result to
 * the handler, which attaches the adapter and updates the count on the UI thread. Public static
 * fields hold the popup, cursor, filter strings and count, so other classes can reach them without
 * an instance.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.EvlModifyInfoListService;
import com.brilavia.business.impl.ModifyEvlAdapter;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.PopWindow;
import com.brilavia.utils.component.dialog.PopWindow_EvlModify;

/**
 * @ClassName: EvaluateModifyListAct
 * @Description: 评估单修改列表
 */
public class EvaluateModifyListAct extends BaseActivity {
	private Context context;
	private Button btnSearch;
	private Button btnReturn;
	private ListView lvEvaluate;
	/** 业务处理 */
	private EvlModifyInfoListService evlModifyInfoListService;
	private ModifyEvlAdapter evlAdapter;
	/**
	 * Static cursor; onDestroy closes it only if it is set and still open.
	 */
	public static Cursor cursor = null;

	public static PopWindow_EvlModify pw;

	/**
	 * The header count shows this static value, not the adapter's size.
	 */
	public static int count = 0;
	public static String TYPEFLAG = "全部";
	public static String TIMEFLAG = "30天内";
	/**
	 * The four clauses below are filled by initStaticDate each time the screen is created.
	 */
	public static String WEEK_ONE = "";
	public static String WEEK_TWO = "";
	public static String MONTH_ONE = "";
	public static String DAYS_ALL = "";
	public static String week = "";
	public static String type = "";
	/**
	 * Request code passed to EvaluateCreateChkList when a list item is opened.
	 */
	private final int reqCode = 74;
	/**
	 * Mode read once, when the activity is built; it is passed to both the service and the popup.
	 */
	private String evlMode = new String(ActivityContainerApp.EvlMode.get());
	private String[] mcTypes;
	private CProgressDialog proDialog;
	private TextView tvNoInfo;
	private TextView tv_list_cnt;

	public static void actionStart(Context context, String from) {
		Intent intent = new Intent(context, EvaluateModifyListAct.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.evaluate_modify_list_act);
		context = this;
		evlModifyInfoListService = new EvlModifyInfoListService(this);
		proDialog = new CProgressDialog(context);
		// 页面初始化
		this.getIntent();
		initStaticDate();
		// initViews must run before listenerEvent and setListItemListener, because both use the
		// views it looks up.
		initViews();
		// 事件
		listenerEvent();

		setListItemListener();
		mcTypes = XmlData.getList(context, "strMachineKind");
		if (mcTypes != null && mcTypes.length > 0) {
			// The first machine kind's "..." becomes "全部", the same label as the TYPEFLAG default,
			// so the popup's first choice means all types.
			if (mcTypes[0].contains("...")) {
				mcTypes[0] = mcTypes[0].replace("...", "全部");
			}
		}
		// Built after mcTypes is adjusted so the popup gets the edited first entry.
		pw = new PopWindow_EvlModify(this, mcTypes, evlMode);

	}

	@Override
	public void onStart() {
		// onStart runs every time the screen becomes visible again, such as on return from the
		// edit screen, so the list reloads each time.
		proDialog.showPDialog();
		proDialog.setPDialogText("获取数据中,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The service call runs off the UI thread. Any exception is sent as false, so
					// the handler shows the no-data state.
					evlAdapter = evlModifyInfoListService
							.getModifyAdapter(evlMode);
					HandlerUtils.sendMessage(handler, "setContent", Boolean.valueOf(true));
				} catch (Exception e) {
					HandlerUtils.sendMessage(handler, "setContent", Boolean.valueOf(false));
				}

			}
		}).start();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (evlModifyInfoListService != null) {
			evlModifyInfoListService.dbClose();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// False only when loading threw. True means the adapter may still hold zero rows.
			boolean hasInfo = msg.getData().getBoolean("setContent");
			if (!hasInfo) {
				Toast.makeText(EvaluateModifyListAct.this, "没有相关数据!", 1000)
						.show();
				tvNoInfo.setVisibility(View.VISIBLE);
			} else {
				if (evlAdapter != null) {
					evlAdapter.notifyDataSetChanged();
					evlAdapter.notifyDataSetInvalidated();
				}
				lvEvaluate.setAdapter(evlAdapter);
				tv_list_cnt.setText("(" + String.valueOf(count) + ")");
				// For example, count 3 sets the header to "(3)" and hides the no-data label; count
				// 0 shows it.
				if (count > 0)
					tvNoInfo.setVisibility(View.GONE);
				else
					tvNoInfo.setVisibility(View.VISIBLE);
			}
			// The dialog is dismissed on both branches, so a failed load does not leave it on
			// screen.
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			super.handleMessage(msg);
		}
	};

	private void initStaticDate() {
		// Each clause has the form " t.Create_Date >= '<date>' ". The dates come from
		// DateUtils.BeforeNow with day offsets 7, 14, 30 and 45.
		WEEK_ONE = " t.Create_Date >= " + "'" + DateUtils.BeforeNow(7) + "' ";
		WEEK_TWO = " t.Create_Date >= " + "'" + DateUtils.BeforeNow(14) + "' ";
		MONTH_ONE = " t.Create_Date >= " + "'" + DateUtils.BeforeNow(30) + "' ";
		DAYS_ALL = " t.Create_Date >= " + "'" + DateUtils.BeforeNow(45) + "' ";
	}

	private void initViews() {
		btnReturn = (Button) findViewById(R.id.return_btn);
		btnSearch = (Button) findViewById(R.id.query_btn);
		lvEvaluate = (ListView) findViewById(R.id.lv_modify_evaluate);
		tvNoInfo = (TextView) findViewById(R.id.tv_no_info);
		tv_list_cnt = (TextView) findViewById(R.id.tv_list_cnt);
		lvEvaluate.setScrollbarFadingEnabled(true);
	}

	private void listenerEvent() {
		btnSearch.setOnClickListener(new pupopWindowButtonOnClickListener());
		btnReturn.setOnClickListener(new returnButtonOnClickListener());
	}

	/** 设置listview的listiem的监听器 */
	private void setListItemListener() {
		this.lvEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a tap that comes too soon after the last one, so the edit screen is not
				// opened twice.
				if (!DateUtils.isFastDoubleClick()) {
					EvaluateInfoEntity eie = ((ModifyEvlAdapter) parent
							.getAdapter()).getItem(position);
					boolean isOutDate = eie.isOutOfDate();
					// Expired forms are blocked with a toast instead of being opened.
					if (!isOutDate) {
						String from = "EvaluateModifyListAct";
						EvaluateCreateChkList.actionStart(context, eie, from, 2,reqCode);
					} else {
						Toast.makeText(EvaluateModifyListAct.this, "评估单已过期失效",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/** 返回上一页 */
	private void reBack() {
		this.finish();
	}

	/** PopupWindow */
	class pupopWindowButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!DateUtils.isFastDoubleClick()) {
				// Taps that come too fast are ignored here too.
				pw.ShowWin(this);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The static PopWindow.POPWINDOWFLAG decides the back key's action: close the popup if
			// it is flagged open, otherwise finish the screen.
			if (PopWindow.POPWINDOWFLAG) {
				// 退出PopupWindow
				pw.dismiss();
				return true;
			} else {
				// 返回键
				reBack();
				return true;
			}
		}
		// 搜寻键
		else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The search key is consumed, so the system search never opens.
			Toast.makeText(this, "无法使用搜索按键", Toast.LENGTH_SHORT)
					.show();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!DateUtils.isFastDoubleClick()) {
				// The popup is closed before the activity finishes.
				pw.dismiss();
				reBack();
			}
		}
	}

}
