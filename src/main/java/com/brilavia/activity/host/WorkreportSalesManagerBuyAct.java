/*
 * Shows a manager's bulletin as rows of name, purchase-share band, visit count and a shared icon,
 * using the same parsing and adapter binding as the sales screen. setListContent reads the
 * parent's intent and the static InfoConstants.typeflag_s. Mode 0 loads by date with
 * getWorkBulletinOfManager. Mode 1 loads by id, first mapping the id through getWorkBulletinId
 * unless the "BulletinType" preference is "2". Mode 2 parses a serialized Bulletin. getData and
 * getDetailData append to the shared listData, and getData sets date, before the SimpleAdapter is
 * bound.
 */
package com.brilavia.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IBulletinService;
import com.brilavia.business.impl.BulletinService;
import com.brilavia.model.WorkBulletin;
import com.brilavia.protocol.model.Bulletin;
import com.brilavia.protocol.model.BulletinContent;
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
 * 查看简报界面
 * 
 */
public class WorkreportSalesManagerBuyAct extends BaseActivity {
	/**
	 * 显示内容的列表
	 */
	private ListView listview;
	/**
	 * 列表数据
	 */
	private ArrayList<HashMap<String, Object>> listData;

	/**
	 * 日期
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workreport_sales_buy);
		// 初始化ListView
		listview = (ListView) findViewById(R.id.workreport_list);
		// Has to be created before setListContent, which appends rows to it and hands it to the
		// adapter.
		listData = new ArrayList<HashMap<String, Object>>();
		setListContent();
		initBack();
	}

	/**
	 * 返回按钮：关闭当前界面
	 */
	private void initBack() {
		findViewById(R.id.workreport_returnbt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void setListContent() {
		// Extras come from the hosting frame's intent, so the frame must carry currentDay,
		// Bulletin_id, or bulletin and CreatTime.
		Intent intent = this.getParent().getIntent();
		TextView date_tv = (TextView) findViewById(R.id.date_btn);
		TextView type_tv = (TextView) findViewById(R.id.type_tv);
		String type = SharedPreUtils.getSharePre(WorkreportSalesManagerBuyAct.this, "hcsShareData", "type");
		String checkRole = MyUtils.checkRole(type);
		type_tv.setText(checkRole);
		// 查看简报的方式
		switch (InfoConstants.typeflag_s) {
		case 0:
			// 根据日期取经理的简报
			String currentDay = "";
			try {
				currentDay = intent.getExtras().getString("currentDay");
				IBulletinService bulletinService = new BulletinService(
						WorkreportSalesManagerBuyAct.this);
				WorkBulletin workBulletin = bulletinService
						.getWorkBulletinOfManager(currentDay);
				getData(workBulletin);
			} catch (DBOperatorException e) {
				// A "未找到匹配数据" error is treated as an empty day and reaches the empty-list message;
				// other errors set the label and stop early.
				if (!"未找到匹配数据".equals(e.getMessage())) {
					Toast.makeText(WorkreportSalesManagerBuyAct.this, "读取简报失败: " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					date_tv.setText(currentDay);
					break;
				}
			}
			// This is reached when the lookup succeeded or found no bulletin for the day; a failed
			// lookup shows its own message.
			if (listData.isEmpty()) {
				Toast.makeText(WorkreportSalesManagerBuyAct.this, "当天没有预购简报信息",
						Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(currentDay);
			break;
		case 1:
			try {
				// 根据简报id取简报
				int Bulletin_id = intent.getExtras().getInt("Bulletin_id");
				// With "BulletinType" equal to "2", the intent's id is used as is; otherwise it is
				// translated. For example, id 5 with type "1" loads the bulletin whose id
				// getWorkBulletinId(5) reports.
				String bulletinType = SharedPreUtils.getSharePre(WorkreportSalesManagerBuyAct.this,
						"hcsShareData", "BulletinType");
				IBulletinService bulletinService = new BulletinService(
						WorkreportSalesManagerBuyAct.this);
				// 得到简报 BulletinId
				if (!"2".equals(bulletinType)) {
					Bulletin_id = bulletinService.getWorkBulletinId(Bulletin_id).getWorkBulletinId();
				}
				WorkBulletin workBulletin = bulletinService
						.getWorkBulletin(Bulletin_id);
				getData(workBulletin);
			} catch (DBOperatorException e) {
				// Here a no-match error is also treated as empty rather than failed; if getData
				// never ran, date stays null for the label below.
				if (!"未找到匹配数据".equals(e.getMessage())) {
					Toast.makeText(WorkreportSalesManagerBuyAct.this, "读取简报失败: " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			if (listData.isEmpty()) {
				Toast.makeText(WorkreportSalesManagerBuyAct.this, "当天没有预购简报信息",
						Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(date);
			break;
		case 2:
			// 历史简报，
			try {
				// Any exception here, such as a missing or mistyped extra, is reported as a
				// failure instead of the empty-list message.
				Bulletin bulletin = (Bulletin) intent
						.getSerializableExtra("bulletin");
				// The value is discarded; the call only throws, inside the try, when the extras
				// bundle is null.
				intent.getExtras().getString("CreatTime");
				getDetailData(bulletin);
			} catch (Exception e) {
				Toast.makeText(WorkreportSalesManagerBuyAct.this, "读取简报失败: " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
				// The role label is hidden for historical bulletins whether or not parsing
				// succeeded.
				type_tv.setVisibility(View.GONE);
				break;
			}
			if (listData.isEmpty()) {
				Toast.makeText(WorkreportSalesManagerBuyAct.this, "当天没有预购简报信息",
						Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(intent.getExtras().getString("CreatTime"));
			type_tv.setVisibility(View.GONE);
			break;
		}

		// Keys map in order to the row's four views; binding also happens after a failure, showing
		// any rows already added.
		SimpleAdapter adapter = new SimpleAdapter(this, listData,
				R.layout.workreport_sales_buy_item, new String[] { "name",
						"buypop", "visittimes", "image" }, new int[] {
						R.id.workreport_item_name,
						R.id.workreport_item_buypop_tv,
						R.id.workreport_item_visittimes_tv,
						R.id.history_item_image });
		listview.setAdapter(adapter);
	}

	/**
	 * 根据简报，得到列表数据
	 * 
	 * @param workBulletin
	 *            ：简报
	 * @throws DBOperatorException
	 */
	private void getData(WorkBulletin workBulletin) throws DBOperatorException {
		// Assigned before the empty check, so an empty bulletin still labels its creation day.
		date = MyUtils.dateFormat("yyyy-MM-dd", workBulletin.getCreateTime());
		String purchaseBulletin = workBulletin.getDayBulletin();
		// 格式：名称~id|购买量|拜访次数;名称|购买量|拜访次数
		if (purchaseBulletin == null || "".equals(purchaseBulletin)) {
			return;
		}
		// Entries are ';'-separated and fields '|'-separated; "A~7|4|2" yields name "A", band
		// "70-90%", visits "2". Each entry needs at least three fields.
		String purchaseBulletinStrs[] = purchaseBulletin.split(";");
		for (int i = 0; i < purchaseBulletinStrs.length; i++) {
			String purchaseBulletinStr[] = purchaseBulletinStrs[i].split("\\|");
			// 根据~分割名字
			String name = "";
			// A '~' at index 0 does not cut the name, because the test is > 0.
			if (purchaseBulletinStr[0].indexOf("~") > 0) {
				name = purchaseBulletinStr[0].substring(0, purchaseBulletinStr[0]
						.indexOf("~"));
			} else {
				name = purchaseBulletinStr[0];
			}
			// 购买量
			String buypop = "";
			// Codes other than 2, 3 and 4, including null, map to "90%以上".
			if ("2".equals(purchaseBulletinStr[1])) {
				buypop = "50%以下";
			} else if ("3".equals(purchaseBulletinStr[1])) {
				buypop = "50-70%";
			} else if ("4".equals((purchaseBulletinStr[1]))) {
				buypop = "70-90%";
			} else {
				buypop = "90%以上";
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("buypop", buypop);
			map.put("visittimes", purchaseBulletinStr[2]);
			map.put("image", R.drawable.h2);
			listData.add(map);
		}
	}

	private void getDetailData(Bulletin bulletin) {
		// Builds the same rows as getData from structured contents, band code from getFiled01 and
		// visits from getFiled02; date is untouched, so the label uses CreatTime.
		List<BulletinContent> bulletinContents = bulletin.getDayBulletin();
		Iterator<BulletinContent> iter = bulletinContents.iterator();
		BulletinContent bulletinContent;
		while (iter.hasNext()) {
			bulletinContent = iter.next();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 购买量
			String buypop = "";
			if ("2".equals(bulletinContent.getFiled01())) {
				buypop = "50%以下";
			} else if ("3".equals(bulletinContent.getFiled01())) {
				buypop = "50-70%";
			} else if ("4".equals(bulletinContent.getFiled01())) {
				buypop = "70-90%";
			} else {
				buypop = "90%以上";
			}
			map.put("name", bulletinContent.getName());
			map.put("buypop", buypop);
			map.put("visittimes", bulletinContent.getFiled02());
			map.put("image", R.drawable.h2);
			listData.add(map);
		}
	}
}
