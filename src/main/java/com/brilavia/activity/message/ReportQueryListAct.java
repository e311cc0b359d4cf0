/*
 * Lists the work bulletins for the stored user role inside a host ActivityGroup and opens a report
 * screen for the tapped one. onCreate wires the return button and finds the host container, then
 * setListContent reads the role, picks a bulletin type and row layout, and fills listData through
 * getListData. The item listener reads those same maps and the role kept in typecontent to choose
 * the target screen. The back key and the return button both go through reBack, which puts
 * MessageAct back into the host container.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.host.WorkreportManagerFrameAct;
import com.brilavia.activity.host.WorkreportSalesFrameAct;
import com.brilavia.activity.host.WorkreportSalesManagerFrameAct;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.business.IBulletinService;
import com.brilavia.business.impl.BulletinService;
import com.brilavia.model.WorkBulletin;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.constant.InfoConstants;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReportQueryListAct extends BaseActivity {
	private Button returnbutton;
	private LinearLayout container;

	private ListView listview;
	/**
	 * Rows behind the adapter; the click listener reads the map at the tapped position, so this
	 * list and the adapter must keep the same order.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	private SimpleAdapter adapter;
	/**
	 * Kept as a field because the manager dialog callback runs after onItemClick returns and must
	 * start the intent that already holds the bulletin id and date extras.
	 */
	private Intent intent;
	/**
	 * Role read in setListContent and checked again on each click to choose the target screen.
	 */
	private String typecontent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_reportquery_list);
		/* 返回按键 */
		returnbutton = (Button) findViewById(R.id.reportquery_returnbt);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		// The container is in the parent's window, so this activity expects to be hosted by an
		// ActivityGroup whose layout has messagegroup; reBack replaces its contents.
		container = (LinearLayout) getParent().getWindow().findViewById(
				R.id.messagegroup);
		listview = (ListView) this.findViewById(R.id.reportquery_list);
		listData = new ArrayList<HashMap<String, Object>>();
		/* 设置list内容 */
		setListContent();
		setListItemListener();

	}

	/**
	 * manager queries type 1 and salesman type 3; any other value, a missing one included, queries
	 * type 2 with the minister layout that adds a name column. On a DBOperatorException only a
	 * toast shows and no adapter is set, so the list stays empty.
	 */
	private void setListContent() {
		// 判断type是业务员还是销售经理
		typecontent = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
		if ("manager".equals(typecontent)) {
			try {
				getListData(1);
				adapter = new SimpleAdapter(this, listData,
						R.layout.message_reportquery_item, new String[] {
								"num", "date", "image" }, new int[] {
								R.id.report_item_num_tv,
								R.id.report_item_date_tv,
								R.id.report_item_image });
				listview.setAdapter(adapter);
			} catch (DBOperatorException e) {
				Toast.makeText(getApplicationContext(), "无简报信息",
						Toast.LENGTH_SHORT).show();
			}

		} else if ("salesman".equals(typecontent)) {
			try {
				getListData(3);
				adapter = new SimpleAdapter(this, listData,
						R.layout.message_reportquery_item, new String[] {
								"num", "date", "image" }, new int[] {
								R.id.report_item_num_tv,
								R.id.report_item_date_tv,
								R.id.report_item_image });
				listview.setAdapter(adapter);
			} catch (DBOperatorException e) {
				Toast.makeText(getApplicationContext(), "无简报信息",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			try {
				getListData(2);
				adapter = new SimpleAdapter(this, listData,
						R.layout.message_reportquery_item_minister,
						new String[] { "num", "date", "image", "name" },
						new int[] { R.id.report_item_num_tv,
								R.id.report_item_date_tv,
								R.id.report_item_image,
								R.id.report_item_name_tv });
				listview.setAdapter(adapter);
			} catch (DBOperatorException e) {
				Toast.makeText(getApplicationContext(), "无简报信息",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 数据查询传递
	private void getListData(int type) throws DBOperatorException {
		// Each bulletin becomes one row in query order, numbered from 1, so the third bulletin
		// shows 3; a null or empty result adds no rows. BulletinId and type are bound to no view
		// and are only read back on click.
		IBulletinService bulletinService = new BulletinService(this);
		List<WorkBulletin> workBulletinList = bulletinService.getBulletList(type);
		if (workBulletinList != null && !workBulletinList.isEmpty()) {
			Iterator<WorkBulletin> iter = workBulletinList.iterator();
			int i = 0;
			while (iter.hasNext()) {
				WorkBulletin workBulletin = iter.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("num", i + 1);
				map.put("name", workBulletin.getName());
				map.put("BulletinId", workBulletin.getWorkBulletinId());
				map.put("date", MyUtils.dateFormat("yyyy-MM-dd", workBulletin
						.getCreateTime()));
				map.put("image", R.drawable.m7);
				map.put("type", workBulletin.getType());
				++i;
				listData.add(map);
			}

		}
	}

	// items item监听
	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				intent = new Intent();
				HashMap<String, Object> map = listData.get(position);
				// These casts expect the boxed types put in by getListData, an Integer id and a
				// Short type.
				int Bulletin_id = (Integer) map.get("BulletinId");
				short type = (Short) map.get("type");
				InfoConstants.typeflag_m = 1;
				InfoConstants.typeflag_s = 1;

				intent.putExtra("Bulletin_id", Bulletin_id);
				SharedPreUtils.setSharePre(ReportQueryListAct.this,
						"hcsShareData", "BulletinType", type);

				// Today's date is taken in the GMT+8 zone and formatted as yyyy-MM-dd, whatever
				// the device zone, and passed as currentDay.
				Time mtime = new Time("GMT+8");
				mtime.setToNow();
				String nowTime = (String) DateFormat
						.format(
								"yyyy-MM-dd",
								mtime.toMillis(false));
				intent.putExtra("currentDay", nowTime);
				// 按时间传值给详情页面

				if ("salesman".equals(typecontent)) {
					intent.setClass(ReportQueryListAct.this,
							WorkreportSalesFrameAct.class);
					startActivity(intent);
				} else if ("manager".equals(typecontent)) {
					// Managers pick from the report_query_switch array: choice 0 opens the sales
					// manager frame, choice 1 the manager frame, and cancel starts nothing. The
					// dialog is built on the parent, which owns the visible window.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getParent());
					builder.setTitle("请选择");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					// 指定下拉列表的显示数据
					builder.setItems(R.array.report_query_switch,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击下拉，进入不同简报详情
									switch (which) {
									case 0:
										intent.setClass(
												ReportQueryListAct.this,
												WorkreportSalesManagerFrameAct.class);
										startActivity(intent);
										break;
									case 1:
										intent.setClass(
												ReportQueryListAct.this,
												WorkreportManagerFrameAct.class);
										startActivity(intent);
										break;

									}

								}

							});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				} else {
					// Any other role goes straight to the manager frame, matching the type 2 list
					// it was shown.
					intent.setClass(ReportQueryListAct.this,
							WorkreportManagerFrameAct.class);
					startActivity(intent);
				}

			}

		});

	}

	// 内存回收，返回动画
	private void reBack() {	
		// Empties the host container, removes every child activity from the parent's
		// LocalActivityManager, then starts MessageAct under the id message and slides its decor
		// view in from the right.
		container.removeAllViews();
		LocalActivityManager localManager = ((ActivityGroup) getParent())
				.getLocalActivityManager();
		Intent intent = new Intent(this, MessageAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		localManager.removeAllActivities();
		Window subActivity = localManager.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(
				ReportQueryListAct.this, R.anim.push_right_in));
		container.addView(subActivity.getDecorView());

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down action of back and search is consumed: back runs reBack and search shows a
		// toast. Every other event, the up action of these keys included, goes to the superclass.
		boolean a = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.reBack();			
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Toast.makeText(getParent(), "无法使用搜索按键", 1000).show();
		} else {
			a = super.dispatchKeyEvent(event);
		}

		return a;

	}

	class returnButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			reBack();
		}
	}
}
