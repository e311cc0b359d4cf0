/*
 * Shows a manager a table of purchase figures from a work bulletin, one row per person.
 * setListContent picks the bulletin by InfoConstants.typeflag_m: 0 loads the salesman's bulletin
 * for the "currentDay" extra, and 1 loads the bulletin with the "Bulletin_id" extra, both read
 * from the parent activity's intent. getData parses the bulletin into listData and userIds, and
 * ScrollListViewAdapter draws each row as a fixed name column plus a movable figures part. Tapping
 * a row locks further taps, shows a progress dialog and fetches that person's detail on a worker
 * thread. Its outcome code goes to handler, which dismisses the dialog, shows a toast or opens
 * WorkreportSalesFrameAct, and then unlocks.
 */
package com.brilavia.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IBulletinService;
import com.brilavia.business.impl.BulletinService;
import com.brilavia.model.WorkBulletin;
import com.brilavia.protocol.model.Bulletin;
import com.brilavia.protocol.service.IBulletinProtocol;
import com.brilavia.protocol.service.impl.BulletinDetailProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.ScrollListView;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.constant.InfoConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主管查看简报中购买信息
 * 
 */
public class WorkreportManagerBuyAct extends BaseActivity {

	private ArrayList<HashMap<String, Object>> listData;
	private ScrollListView sl;
	/**
	 * Handed to ScrollListView in onCreate; getView adds the movable half of each row it builds.
	 */
	public ArrayList<View> mArrayListMovable =  new ArrayList<View>();
	private String date;
	/**
	 * Holds user IDs by list position; the click listener looks up userIds[position], so the array
	 * must line up with listData.
	 */
	private String[] userIds;
	private Intent intent;
	/**
	 * Set on a row tap and cleared in handleMessage, so only one detail request runs at a time.
	 */
	private boolean lock = false;  //防止重复点击
	private CProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.workreport_manager_buy);
		listData = new ArrayList<HashMap<String, Object>>();
		
		sl = (ScrollListView) findViewById(R.id.workreport_list);
		sl.setScrollListViewAdapter(new ScrollListViewAdapter());
		sl.setMovabaleView(mArrayListMovable);
		sl.setScrollbarFadingEnabled(true);
		
		setListContent();	
		setListItemListener();
		initBack();
	}
	
	/**
	 * 使用intent获取值
	 */
	private void setListContent() {
		// Needs to run inside a parent activity. The extras come from the parent's intent, and the
		// same intent object is later reused to start WorkreportSalesFrameAct.
		intent = this.getParent().getIntent();
		TextView date_tv = (TextView) this.findViewById(R.id.date_btn);
		
		switch (InfoConstants.typeflag_m) {
		case 0: {
			String currentDay = intent.getExtras().getString("currentDay");
			
			try {
				IBulletinService bulletinService = new BulletinService(this);
				WorkBulletin workBulletin = bulletinService.getWorkBulletinOfSalesman(currentDay);
				getData(workBulletin);
			} catch (Exception e) {
				e.printStackTrace();
				// No bulletin for the day is not a failure: it keeps the no-data toast below.
				if (!"未找到匹配数据".equals(e.getMessage())) {
					listData.clear();
					Toast.makeText(this, "加载简报信息失败", Toast.LENGTH_SHORT).show();
					date_tv.setText(currentDay);
					// This break leaves the switch, so the no-data toast and the second setText
					// are skipped.
					break;
				}
			}
			
			if(listData.isEmpty()){
				Toast.makeText(this, "当天没有预购简报信息", Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(currentDay);
			break;
		}
		case 1:
			try {
				int Bulletin_id = intent.getExtras().getInt("Bulletin_id");
				IBulletinService bulletinService = new BulletinService(this);
				WorkBulletin workBulletin2 = bulletinService.getWorkBulletin(Bulletin_id);
				getData(workBulletin2);
			} catch (Exception e) {
				// Failures here are only printed. The no-data toast then shows, and date keeps
				// whatever getData managed to set.
				e.printStackTrace();
			}
			
			if(listData.isEmpty()){
				Toast.makeText(this, "当天没有预购简报信息", Toast.LENGTH_SHORT).show();
			}
			// The date comes from the bulletin's createTime, formatted in getData.
			date_tv.setText(date);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将简报字符串解析为列表数据
	 * @param workBulletin
	 * @throws Exception 
	 */
	private void getData(WorkBulletin workBulletin) throws Exception {
		int count  = 0;
		// Formatted as yyyy-MM-dd; this field is what case 1 shows in the date view.
		date = MyUtils.dateFormat("yyyy-MM-dd", workBulletin.getCreateTime());
		String purchaseBulletin = workBulletin.getDayBulletin();
		if (purchaseBulletin != null && !"".equals(purchaseBulletin)) {
			// Entries are separated by ';' and fields by '|', in the order name~userId, low, mid,
			// high, accept, deal, failure. For example, "A~u01|1|2|3|4|5|6" gives name "A", userId
			// "u01", low "1" and failure "6". An entry with fewer than seven fields throws, and
			// the exception reaches setListContent's catch.
			String[] purchaseBulletinStrs = purchaseBulletin.split(";");
			userIds = new String[purchaseBulletinStrs.length];
			for (int i = 0; i < purchaseBulletinStrs.length; i++) {
				int managerIsOrNot = 0;
				String[] items = purchaseBulletinStrs[i].split("\\|");
				String userId = null;
				String name;
				//条目格式为 名称~用户ID
				if (items[0].indexOf("~")>0) {
					name = items[0].substring(0, items[0].indexOf("~"));
					userId = items[0].substring(items[0].indexOf("~") + 1);
					
					// 若条目为主管，则标为灰色
					if(name.equals(workBulletin.getName()) || userId.equals(workBulletin.getName())){
						managerIsOrNot = 1;
					}
				}else {
					name = items[0];
					userId = "00000000000";
					userIds[i] = userId;
				}
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", name);
				map.put("low", items[1]);
				map.put("mid", items[2]);
				map.put("high", items[3]);
				map.put("accept", items[4]);
				map.put("deal", items[5]);
				map.put("failure", items[6]);

				map.put("image", R.drawable.h2);
				map.put("managerIsOrNot", managerIsOrNot);
				
				String typecontent = SharedPreUtils.getSharePre(WorkreportManagerBuyAct.this, "hcsShareData", "type");
				// In manager mode, entries matching the bulletin owner are left out, and count
				// packs userIds so it matches listData positions. For example, [owner, B, C] gives
				// rows [B, C], with userIds[0] set to B's ID and userIds[1] to C's. Otherwise
				// entries are indexed by i.
				if("manager".equals(typecontent)){
					if(!(name.equals(workBulletin.getName()) || userId.equals(workBulletin.getName()))){
						userIds[count] = userId;
						count ++;
						listData.add(map);
					}
				}else {
					userIds[i] = userId;
					listData.add(map);
				}
			}
		}
	}

	/**
	 * 返回按钮
	 */
	private void initBack() {
		findViewById(R.id.workreport_returnbt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkreportManagerBuyAct.this.finish();
					}
				});
	}

	/**
	 * ListView点击事件
	 */
	private void setListItemListener() {
		sl.setOnItemClickedListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!lock) {
					lock = true;
					cProgressDialog = new CProgressDialog(WorkreportManagerBuyAct.this);
					cProgressDialog.showPDialog();
					cProgressDialog.setPDialogText("加载中,请稍候...");
					TextView dateTextView = (TextView)findViewById(R.id.date_btn);
					String date = dateTextView.getText().toString().trim();
					// The date is read back from the date view, so the request uses the same day
					// the screen shows.
					Thread thread = new Thread(new GetBulletinDetail(userIds[position], date));
					thread.start();
				}
			}
		});
	}

	/**
	 * 购买情况表列表配置器
	 */
	class ScrollListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 返回所有项的数量
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 创建 行容器,并设置为 水平排列   
			LinearLayout view = new LinearLayout(getApplicationContext());
			view.setOrientation(LinearLayout.HORIZONTAL);
			
			if (null == convertView) {
				// 新建 一行项  
				View viewFix = getLayoutInflater().inflate(R.layout.funds_list_fix_items, parent, false);
				View viewMovable = getLayoutInflater().inflate(R.layout.funds_list_movable_items, parent, false);
				// 添加到 行 容器中
				view.addView(viewFix);
				view.addView(viewMovable);
			} else {
				view = (LinearLayout) convertView;
			}
			
			// The holder is cached on the row's tag, so findViewById runs only once per row view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (null == holder) {
				holder = new ViewHolder();
				holder.fixTxt01 = (TextView) view.findViewById(R.id.fixTxt01);
				holder.txt01 = (TextView) view.findViewById(R.id.txt01);
				holder.txt02 = (TextView) view.findViewById(R.id.txt02);
				holder.txt03 = (TextView) view.findViewById(R.id.txt03);
				holder.txt04 = (TextView) view.findViewById(R.id.txt04);
				holder.txt05 = (TextView) view.findViewById(R.id.txt05);
				holder.txt06 = (TextView) view.findViewById(R.id.txt06);
				holder.layout = (LinearLayout) view.findViewById(R.id.layoutColor);
				view.setTag(holder);
			}
			
			holder.fixTxt01.setText(listData.get(position).get("name").toString());
			holder.txt01.setText(listData.get(position).get("low").toString());
			holder.txt02.setText(listData.get(position).get("mid").toString());
			holder.txt03.setText(listData.get(position).get("high").toString());
			holder.txt04.setText(listData.get(position).get("accept").toString());
			holder.txt05.setText(listData.get(position).get("deal").toString());
			holder.txt06.setText(listData.get(position).get("failure").toString());
						
			// 主管条目显示为灰色
			if ("1".equals(listData.get(position).get("managerIsOrNot").toString())) {
				holder.fixTxt01.setBackgroundColor(getResources().getColor(R.color.ltGray));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.ltGray));
			}else {
				holder.fixTxt01.setBackgroundColor(getResources().getColor(R.color.White));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.White));
			}
			// 将需要滚动的View添加到滚动集合中  
			mArrayListMovable.add(view.getChildAt(1));			
			return view;
		}
	}
	
	//	优化listview
	class ViewHolder {
		TextView fixTxt01;
		TextView txt01;
		TextView txt02;
		TextView txt03;
		TextView txt04;
		TextView txt05;
		TextView txt06;
		LinearLayout layout;
	}
	
	/**
	 * 根据时间和UserID获取简报详情
	 */
	class GetBulletinDetail implements Runnable {
		
		private String userId;
		private String createTime;

		public GetBulletinDetail(String userId, String createTime) {
			this.userId = userId;
			this.createTime = createTime;
		}
		
		@Override
		public void run() {
			try {
				IBulletinProtocol bulletinProtocol = new BulletinDetailProtocol();
				Bulletin bulletin = bulletinProtocol.getBulletinDetailByTime(userId, createTime);
				// The placeholder ID gives code 0 whatever the request returned, because the
				// request above still runs first.
				if ("00000000000".equals(userId)) {
					HandlerUtils.sendMessage(handler, "GetBulletinDetail", 0);
				}else if (bulletin == null) {
					HandlerUtils.sendMessage(handler, "GetBulletinDetail", 1);
				}else {
					// The flag and extras are set on the parent's intent here, but the activity is
					// started only in handleMessage on the main thread.
					InfoConstants.typeflag_s = 2;
					intent.putExtra("bulletin", bulletin);
					intent.putExtra("CreatTime", createTime);
					intent.setClass(WorkreportManagerBuyAct.this, WorkreportSalesFrameAct.class);
					HandlerUtils.sendMessage(handler, "GetBulletinDetail", 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				HandlerUtils.sendMessage(handler, "GetBulletinDetail", 3);
			}
		}
	}
	//消息处理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			int temp = msg.getData().getInt("GetBulletinDetail");
			if (temp == 0) {
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(), "该简报未关联销售", Toast.LENGTH_SHORT).show();
			} else if (temp == 1) {
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(), "无简报信息", Toast.LENGTH_SHORT).show();
			} else if (temp == 2) {
				cProgressDialog.dismissPDialog();
				startActivity(intent);
			} else if (temp == 3) {
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(),"网络不稳定,暂时无法获取数据!\n请稍候再试!", Toast.LENGTH_SHORT).show();
			}
			// Unlocks after any outcome so the next row tap is accepted.
			lock = false;
		}
	};
}
