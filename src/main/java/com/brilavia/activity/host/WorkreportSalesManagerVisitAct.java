/*
 * Shows a manager's visit bulletin as a list of customer rows with a visit count and a
 * new-customer count, plus a date label and a role label. onCreate creates the empty row list,
 * then setListContent chooses one of three loading paths by the shared static
 * InfoConstants.typeflag_s. It fills listData either through getData, which parses the text of a
 * WorkBulletin loaded by the service, or through getDetailData, which reads a serialized Bulletin
 * from the intent, and then binds the rows with a SimpleAdapter. getData also stores the
 * bulletin's creation date in the date field, which the review path reads afterwards for its
 * label. All intent extras are read from the parent activity's intent.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: WorkreportSalesManagerVisitAct.java
 * </p>
 * 
 * <p>
 * Description: 拜访简报活动(经理)
 * </p>
 */
public class WorkreportSalesManagerVisitAct extends BaseActivity {

	/**
	 * Row maps keyed by customer, visittimes, newcustomer and image; both loaders append to it and
	 * the adapter reads it, so it must exist before setListContent runs.
	 */
	private ArrayList<HashMap<String, Object>> listData;

	private ListView listview;

	/**
	 * Creation date as yyyy-MM-dd, written by getData and shown on the review path; it stays null
	 * if getData never reaches its first line.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workreport_sales_manager_visit);
		
		listview = (ListView) this.findViewById(R.id.workreport_list);
		listData = new ArrayList<HashMap<String, Object>>();
		// Rows are loaded and the adapter attached first; the back button is wired afterwards.
		setListContent();
		initBack();
	}

	/**
	 * <p>
	 * MethodName:initBack
	 * </p>
	 * <p>
	 * Description: 返回按钮事件
	 * </p>
	 */
	private void initBack() {
		// 返回
		findViewById(R.id.workreport_returnbt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkreportSalesManagerVisitAct.this.finish();
					}
				});
	}

	/**
	 * <p>
	 * MethodName:setListContent
	 * </p>
	 * <p>
	 * Description: 按入口类型加载拜访简报列表
	 * </p>
	 */
	private void setListContent() {
		
		// getParent() is only non-null when this activity runs embedded in a parent such as an
		// ActivityGroup, so every extra below comes from that parent's intent.
		Intent intent = this.getParent().getIntent();
		TextView date_tv  = (TextView) findViewById(R.id.date_btn);
		TextView type_tv = (TextView) findViewById(R.id.type_tv);
		
		// The role label text is whatever MyUtils.checkRole returns for the stored type
		// preference.
		String type = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
		String checkRole = MyUtils.checkRole(type);
		type_tv.setText(checkRole);
		
		boolean loadFailed = false;
		// A value other than 0, 1 or 2 matches no case, which leaves the list empty and shows no
		// toast.
		switch (InfoConstants.typeflag_s) {
		case 0://我的简报
			String currentDay = intent.getExtras().getString("currentDay");
			try {
				IBulletinService bulletinService = new BulletinService(this);
				WorkBulletin workBulletin = bulletinService
						.getWorkBulletinOfManager(currentDay);
				getData(workBulletin);
			} catch (Exception e) {
				// Only the no-match message counts as an empty day. Any other exception, including
				// one thrown while getData parses an entry, is reported as a load failure.
				loadFailed = !"未找到匹配数据".equals(e.getMessage());
				if (loadFailed) {
					Toast.makeText(this, "加载拜访简报失败", Toast.LENGTH_SHORT).show();
				}
			}
			// A failed load shows its own toast instead of the "no data" toast; no bulletin for the
			// day is not a failure.
			if (!loadFailed && listData.isEmpty()) {
				Toast.makeText(this, "当天没有拜访简报信息", Toast.LENGTH_SHORT).show();
			}
			// The label shows the requested day itself, not the bulletin's creation date.
			date_tv.setText(currentDay);
			break;
		case 1://经理审核界面
			try {
				int Bulletin_id = intent.getExtras().getInt("Bulletin_id");
				String bulletinType = SharedPreUtils.getSharePre(this, "hcsShareData", "BulletinType");
				 
				IBulletinService bulletinService = new BulletinService(this);
				// Unless the stored BulletinType is "2", the id from the extras is first resolved
				// to a work-bulletin id through getWorkBulletinId. With "2" it is used as is, and
				// a missing preference also takes the lookup path.
				if(!"2".equals(bulletinType)){
						Bulletin_id = bulletinService.getWorkBulletinId(Bulletin_id).getWorkBulletinId();
				}
				WorkBulletin workBulletin = bulletinService
						.getWorkBulletin(Bulletin_id);
				getData(workBulletin);
			} catch (Exception e) {
				loadFailed = !"未找到匹配数据".equals(e.getMessage());
				if (loadFailed) {
					Toast.makeText(this, "加载拜访简报失败", Toast.LENGTH_SHORT).show();
				}
			}
			if (!loadFailed && listData.isEmpty()) {
				Toast.makeText(this, "当天没有拜访简报信息", Toast.LENGTH_SHORT).show();
			}
			// This path has no day extra, so the label uses the date that getData stored from the
			// bulletin's creation time.
			date_tv.setText(date);
			break;
		case 2://上一级详情
			try {
				Bulletin bulletin = (Bulletin) intent
						.getSerializableExtra("bulletin");
				String CreatTime = intent.getExtras().getString("CreatTime");			 
				// The bulletin already carries its rows, so no service call is made. Any exception
				// leaves the list empty, and the no-data toast below is then shown.
				getDetailData(bulletin);					 
			} catch (Exception e) {
			}
			if (listData.isEmpty()) {
				Toast.makeText(this, "当天没有拜访简报信息", Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(intent.getExtras().getString("CreatTime"));
			///底层人员详情不显示type
			type_tv.setVisibility(View.GONE);
			break;
		}

		// The keys map in order onto the four item views. The image value is a drawable resource
		// id, which SimpleAdapter sets on the image view.
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.workreport_sales_visit_item,
				new String[] { "customer", "visittimes", "newcustomer","image" }, new int[] {
						R.id.workreport_item_name,
						R.id.workreport_item_visittimes_tv,
						R.id.workreport_item_newcustomer_tv,
						R.id.history_item_image});
		listview.setAdapter(adapter);
	}
	/**
	 * <p>
	 * MethodName:getData
	 * </p>
	 * <p>
	 * Description: 从查询结果得到数据
	 * </p>
	 * 
	 * @param workBulletin
	 */
	private void getData(WorkBulletin workBulletin) throws Exception{
		// The date is set before parsing, so it is kept even when the bulletin text is empty.
		date = MyUtils.dateFormat("yyyy-MM-dd", workBulletin.getCreateTime());
		String visitBulletin = workBulletin.getMouthBulletin();
		// Null or empty text yields no rows, which setListContent reports as an empty day.
		if (visitBulletin != null && !"".equals(visitBulletin)) {
			// Entries are split by ';' and fields by '|' as customer|visits|new. For example,
			// "Acme~7|3|1;Beta|2|0" gives the rows (Acme,3,1) and (Beta,2,0). split drops trailing
			// empty entries, so a final ';' adds no row.
			String[] purchaseBulletinStrs = visitBulletin.split(";");
			for (int i = 0; i < purchaseBulletinStrs.length; i++) {
				String[] items = purchaseBulletinStrs[i].split("\\|");
				// Cuts the customer name at the first '~'. The test is > 0, so a '~' at position 0
				// is kept and "~x" stays whole.
				if (items[0].indexOf("~") > 0) {
					items[0] = items[0].substring(0, items[0].indexOf("~"));
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("customer", items[0]);
				map.put("visittimes", items[1]);
				map.put("newcustomer", items[2]);
				map.put("image", R.drawable.h2);
				listData.add(map);
			}
		}
	}
	
	/**
	 * <p>
	 * MethodName:getDetailData
	 * </p>
	 * <p>
	 * Description: 从查询结果得到数据
	 * </p>
	 * 
	 * @param bulletin
	 */
	private void getDetailData(Bulletin bulletin) {
		 // Each BulletinContent becomes one row, in list order: name as customer, getFiled01 as
		 // visits and getFiled02 as new customers.
		 List<BulletinContent> BulletinContent1 = bulletin.getMonthBulletin();//月拜访简报 
		 Iterator<BulletinContent> iter = BulletinContent1.iterator();   
		 while(iter.hasNext()){
			 BulletinContent bulletinContent = iter.next();
			 HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("customer", bulletinContent.getName());
				map.put("visittimes", bulletinContent.getFiled01());
				map.put("newcustomer", bulletinContent.getFiled02());
				map.put("image", R.drawable.h2);
				listData.add(map);
		 } 
		 
	}
 
}
