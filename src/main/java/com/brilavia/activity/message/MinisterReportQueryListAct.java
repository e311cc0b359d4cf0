/*
 * Lists the manager's work bulletins for the day passed in the "currentDay" extra and opens a
 * chosen bulletin in WorkreportManagerFrameAct. onCreate binds the views, fills listData through
 * getListData and then wires the click handler. The click handler reads the bulletin id and type
 * back from the same row maps. A database error while loading shows a toast and leaves the list
 * without an adapter.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.host.WorkreportManagerFrameAct;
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

/**
 * @ClassName: MinisterReportQueryListAct
 * @Description: 简报查询配置选择条目
 * 
 */
public class MinisterReportQueryListAct extends BaseActivity {

	// 控件
	private ListView listview;
	private Button returnbutton;

	// 数据
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * Replaced with a new Intent on every click.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_reportquery_list);
		returnbutton = (Button) findViewById(R.id.reportquery_returnbt);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		listview = (ListView) findViewById(R.id.reportquery_list);
		listData = new ArrayList<HashMap<String, Object>>();
		// listData must exist before setListContent fills it and before clicks read from it.
		setListContent();
		setListItemListener();
	}

	/**
	 * 
	 * 方法名称：setListContent 内容摘要：获取数据，设置简报条目内容
	 */
	private void setListContent() {

		try {
			getListData();
			adapter = new SimpleAdapter(this, listData,
					R.layout.message_reportquery_item_minister, new String[] {
							"num", "date", "image", "name" }, new int[] {
							R.id.report_item_num_tv, R.id.report_item_date_tv,
							R.id.report_item_image, R.id.report_item_name_tv });
			listview.setAdapter(adapter);
		} catch (DBOperatorException e) {
			// On a database error no adapter is set, so the list stays blank behind the toast.
			Toast.makeText(this, "无简报信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires the launching intent to carry extras containing currentDay. Rows are numbered from
	 * 1, so the third bulletin shows num 3, and a null or empty result adds no rows.
	 */
	private void getListData() throws DBOperatorException {
		IBulletinService bulletinService = new BulletinService(this);
		// 获取当前选中日期
		String currentDay = this.getIntent().getExtras().getString("currentDay");
		List<WorkBulletin> workBulletinList = bulletinService
				.getWorkBulletinOfMinister(currentDay);
		 
		if(workBulletinList!=null&&!workBulletinList.isEmpty()){
			Iterator<WorkBulletin> iter = workBulletinList.iterator();
			int i = 0;
			WorkBulletin workBulletin;

			while (iter.hasNext()) {
				workBulletin = iter.next();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("num", i + 1);
				map.put("name", workBulletin.getName());
				// BulletinId and type are not shown on screen; the click handler reads them back.
				map.put("BulletinId", workBulletin.getWorkBulletinId());
				map.put("date", MyUtils.dateFormat("yyyy-MM-dd",
						workBulletin.getCreateTime()));
				map.put("image", R.drawable.m7);
				map.put("type", workBulletin.getType());
				i = i + 1;
				listData.add(map);
			}
		}
	}

	/**
	 * 
	 * 方法名称：setListItemListener 内容摘要：条目点击监听（进入简报详情界面）
	 */
	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent();
				int temp = position;
				HashMap<String, Object> map = (HashMap<String, Object>) listData
						.get(temp);
				int Bulletin_id = (Integer) map.get("BulletinId");
				// The unboxing cast expects the stored type to be a Short; it is saved to
				// preferences as BulletinType for the next screen.
				short type = (Short) map.get("type");
				// Both flags are set to 1 before the next screen is launched.
				InfoConstants.typeflag_m = 1;
				InfoConstants.typeflag_s = 1;
				intent.putExtra("Bulletin_id", Bulletin_id);
				SharedPreUtils.setSharePre(MinisterReportQueryListAct.this,
						"hcsShareData", "BulletinType", type);
				// The currentDay sent onward is today's date in the GMT+8 zone, not the day
				// queried on this page.
				Time mtime = new Time("GMT+8");
				mtime.setToNow();
				String nowTime = (String) DateFormat.format("yyyy-MM-dd",
						mtime.toMillis(false));
				intent.putExtra("currentDay",nowTime);
				intent.setClass(MinisterReportQueryListAct.this,
						WorkreportManagerFrameAct.class);
				MinisterReportQueryListAct.this.startActivity(intent);
			}
		});
	}

	private void reBack() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back and search are both consumed: back finishes the activity, and search only shows
			// a notice.
			reBack();

			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Toast toast = Toast.makeText(this, "无法使用搜索按键", 1000);
			toast.show();

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MinisterReportQueryListAct.this.reBack();
		}
	}
}
