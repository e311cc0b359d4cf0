/*
 * Shows the direct-result search list and reloads it on a worker thread. loadRecord starts a
 * setListContent runnable, which fills dataList from purchaseService for the current condition and
 * user ID. It then posts "isComplete" to the handler, which copies dataList into the adapter's
 * listData on the UI thread. onStart loads with the last condition. The search button and the
 * search key reload, and tapping a row opens DirectResultGroupAct with the selected purchase. Back
 * and the return button swap the parent's container back to MessageAct.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 信件箱搜索列表页面
 * 
 * 
 */

public class DirectResultListAct extends BaseActivity {

	LinearLayout container;
	// 列表
	private ListView listview;
	// 控件
	private Button returnbutton;
	private EditText searchEt;
	private CProgressDialog cProgressDialog;

	SimpleAdapter adapter;
	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private IPurchaseService purchaseService;

	/**
	 * Last search text; onStart, the search key and any queued reload all reuse it.
	 */
	private String strCondition = "";
	/**
	 * Position of the last tapped row, restored with setSelection after a load that returns rows.
	 */
	private int idx = 0;
	/**
	 * Set when the search button starts a load and cleared by the handler, so further clicks are
	 * ignored until results arrive.
	 */
	private boolean lock = false;
	/**
	 * True while a worker thread is loading; set in loadRecord and cleared by the handler. A load
	 * asked for meanwhile sets reload, and the handler runs it with the last condition.
	 */
	private boolean loading = false;
	private boolean reload = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cProgressDialog.dismissPDialog();
			boolean flag = msg.getData().getBoolean("isComplete");
			// The list is swapped in one step and the adapter notified, so old rows stay on screen
			// until new data is ready.
			listData.clear();
			listData.addAll(dataList);
			adapter.notifyDataSetChanged();
			if (flag) {
				listview.setSelection(idx);
			} else {
				// 没有相关数据!
				Toast.makeText(DirectResultListAct.this, "没有相关数据!",
						Toast.LENGTH_SHORT).show();
			}
			lock = false;
			loading = false;
			if (reload) {
				reload = false;
				// Runs the load that was queued while the previous one was still in progress,
				// using the latest strCondition.
				loadRecord(strCondition);
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_directresult_list);
		initWidget();
		listview.setScrollbarFadingEnabled(true);
		setListItemListener();
		initSearchBtn();

		dataList.clear();
		// 列表适配器设置
		adapter = new SimpleAdapter(this, listData,
				R.layout.message_directresult_item, new String[] { "num",
						"name", "date", "info", "image" }, new int[] {
						R.id.directresult_item_num_tv,
						R.id.directresult_item_name_tv,
						R.id.directresult_item_date_tv,
						R.id.directresult_news_icon_iv,
						R.id.directresult_item_image });
		listview.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		// Loads on every start, so returning to this screen refreshes the list with the last
		// condition.
		loadRecord(strCondition);
		super.onStart();
	}

	/**
	 * 控件初始化
	 */
	private void initWidget() {
		returnbutton = (Button) findViewById(R.id.directresult_returnbt_dlist);
		returnbutton.requestFocus();
		returnbutton.setOnClickListener(new returnButtonOnClickListener());

		// Looks up the container in the parent's window because this activity runs embedded in a
		// group, and reBack replaces that container's content.
		container = (LinearLayout) getParent().getWindow().findViewById(
				R.id.messagegroup);
		listview = (ListView) findViewById(R.id.directresult_list);
		// 首字母过滤
		searchEt = (EditText) findViewById(R.id.txt_name_dlist);
		initEdtFilter();

	}

	/**
	 * 初始化搜索栏过滤器
	 */
	private void initEdtFilter() {
		searchEt.addTextChangedListener(new TextWatcherWithFilter(searchEt));
	}

	/**
	 * 加载记录
	 * 
	 * @param temp
	 *            条件
	 */
	private void loadRecord(String temp) {
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		// The dialog is attached to the parent activity, and a new one is created for each load.
		// The handler dismisses the most recent one.
		cProgressDialog = new CProgressDialog(this.getParent());
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("获取数据中,请稍候...");
		Thread thread = new Thread(new setListContent(temp));
		thread.start();
	}

	/**
	 * 为列表设置监听
	 */
	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Reads the "id" put in by the worker. The visible "num" is only the 1-based
				// display index.
				int id = (Integer) listData.get(position).get("id");
				idx = position;

				Purchase purchases = null;
				try {
					// purchaseService is assigned inside the worker's run. If the lookup fails, a
					// toast is shown and the group activity still starts, with a null "purchase",
					// which DirectResultCusAct treats as no data.
					purchases = purchaseService.getBuyGuideById(id);
				} catch (DBOperatorException e) {
					Toast.makeText(DirectResultListAct.this, "数据库正忙,请稍候重试!",
							Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(DirectResultListAct.this,
						DirectResultGroupAct.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("purchase", purchases);
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * 初始化搜索栏
	 */

	private void initSearchBtn() {
		findViewById(R.id.directresult_search_imbtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The lock is taken only here. Loads from onStart and the search key go
						// through loadRecord's loading check instead.
						if (!lock) {
							lock = true;
							strCondition = searchEt.getText().toString();
							// 搜索按钮
							loadRecord(strCondition);
						}
					}
				});
	}

	class setListContent implements Runnable {
		private String temp;

		public setListContent(String temp) {
			this.temp = temp;
		}

		public void run() {
			// A new service is created for each load and kept for the row-click handler.
			purchaseService = new PurchaseService(DirectResultListAct.this);
			dataList.clear();

			HashMap<String, Object> map;
			String userId = SharedPreUtils.getSharePre(
					DirectResultListAct.this, "hcsShareData", "userID");
			List<Purchase> purchaseList = purchaseService.getDirectResultList(
					temp, userId);
			Iterator<Purchase> iter = purchaseList.iterator();
			Purchase purchase;
			// Rows are numbered from 1, so the third result shows num 3.
			int i = 1;
			while (iter.hasNext()) {
				purchase = iter.next();
				map = new HashMap<String, Object>();
				String product;
				map.put("num", i);
				map.put("id", purchase.getId());

				product = purchase.getProduct();

				// The name joins account and product with "+", so account "A" with product "B"
				// shows "A+B".
				map.put("name", purchase.getAccountName() + "+" + product);
				// Uses the modify date when there is one, and otherwise the create date.
				if (purchase.getModifyDate() != null)
					map.put("date", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
							purchase.getModifyDate()));
				else
					map.put("date", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
							purchase.getCreateDate()));
				// An isRead value of 0 shows the blank icon; any other value shows the new icon.
				if (purchase.getIsRead() == 0) {
					map.put("info", R.drawable.blank_icon);
				} else {
					map.put("info", R.drawable.new_icon);
				}
				map.put("image", R.drawable.m4);
				dataList.add(map);
				i++;
			}

			// The flag only chooses between restoring the selection and showing the no-data toast;
			// the list is replaced either way.
			if (dataList.size() > 0) {
				HandlerUtils.sendMessage(handler, "isComplete", true);
			} else {
				HandlerUtils.sendMessage(handler, "isComplete", false);

			}
		}
	}

	/**
	 * 信件返回按钮事件
	 * 
	 * 
	 */
	class returnButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			reBack();
		}

	}

	/**
	 * 信件箱返回
	 */
	private void reBack() {
		container.removeAllViews();

		LocalActivityManager m = ((ActivityGroup) getParent())
				.getLocalActivityManager();
		Intent intent = new Intent(DirectResultListAct.this, MessageAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Removes all embedded activities of the parent group before MessageAct is mounted, so the
		// parent holds just the message screen.
		m.removeAllActivities();
		Window subActivity = m.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		container.addView(subActivity.getDecorView());
	}

	/**
	 * 搜索键及返回事件处理
	 * 
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean resolve = true;
		// Only the key-down action is handled, so the matching key-up does not trigger a second
		// reBack or reload. The event is reported as handled without being passed to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Reloads with the stored condition rather than the current text, and does not take
			// the search lock.
			loadRecord(strCondition);
		} else {
			resolve = super.dispatchKeyEvent(event);
		}
		return resolve;
	}
}
