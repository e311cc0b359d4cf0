/*
 * Lists per-salesperson visit counts parsed from a work bulletin's mouth-bulletin string and opens
 * that salesperson's bulletin when a row is tapped. setListContent reads the role preference and
 * the parent tab's Intent, then loads the bulletin by date or by id, as InfoConstants.typeflag_m
 * selects. getData fills listData and the parallel userIds array from that bulletin. A tap locks
 * the list, shows a progress dialog and runs GetBulletinDetail on a new thread. Its result code
 * reaches handler, which closes the dialog, shows a toast or starts the detail screen, and then
 * unlocks.
 */
package com.brilavia.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.brilavia.utils.component.adapter.WorkreportManagerVisitAdapter;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.constant.InfoConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkreportManagerVisitAct extends BaseActivity
{
	private Intent intent;

	// 日期
	private String date;

	// 身份判断
	private String type;

	// 身份文字
	private String typecontent;

	private ListView listview;

	private ArrayList<HashMap<String, Object>> listData;

	// 加载栏目
	private CProgressDialog cProgressDialog;

	/**
	 * Maps each row to a user id; getData packs it for managers so it follows listData order.
	 */
	private String[] userIds;

	// 防暴力
	private boolean lock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workreport_manager_visit);
		listData = new ArrayList<HashMap<String, Object>>();
		listview = (ListView) findViewById(R.id.workreport_list);

		setListContent();
		setListItemListener();
		initBack();
	}

	/**
	 * 初始化数据
	 */
	private void setListContent()
	{
		// Kept in a field: GetBulletinDetail later adds extras to this same parent Intent and
		// retargets it before handler starts it.
		intent = getParent().getIntent();

		type = SharedPreUtils.getSharePre(this, "hcsShareData", "type");

		if (type.equals("manager"))
		{
			typecontent = "身份 : 经理";
		} else
		{
			typecontent = "身份 : 部长";
		}
		((TextView) findViewById(R.id.typecontent_tv)).setText(typecontent);

		TextView date_tv = (TextView) findViewById(R.id.date_btn);
		// 0 means a date came in the extras and 1 a bulletin id; other values skip loading and
		// show an empty list with no toast.
		switch (InfoConstants.typeflag_m)
		{
		/*
		 * 传日期时
		 */
		case 0:
		{
			String currentDay = intent.getExtras().getString("currentDay");
			// A failed load or parse is logged and reported with a toast; no bulletin for the day
			// keeps the no-data toast. Entries added before the failure stay in the list.
			boolean loadFailed = false;
			try
			{
				IBulletinService bulletinService = new BulletinService(this);
				WorkBulletin workBulletin = bulletinService.getWorkBulletinOfSalesman(currentDay);
				getData(workBulletin);
			} catch (Exception e)
			{
				e.printStackTrace();
				loadFailed = !"未找到匹配数据".equals(e.getMessage());
				if (loadFailed)
				{
					Toast.makeText(this, "简报信息加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			if (!loadFailed && listData.isEmpty())
			{
				Toast.makeText(this, "当天没有拜访简报信息", Toast.LENGTH_SHORT).show();
			}
			date_tv.setText(currentDay);

			break;
		}
		/*
		 * 传简报ID时
		 */
		case 1:
		{
			// Unlike case 0, every exception here is only logged, and the no-data toast appears
			// whenever nothing was parsed, whether or not the load failed.
			try
			{
				int Bulletin_id = intent.getExtras().getInt("Bulletin_id");
				
				IBulletinService bulletinService = new BulletinService(this);
				WorkBulletin workBulletin = bulletinService.getWorkBulletin(Bulletin_id);
				getData(workBulletin);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (listData.isEmpty())
			{
				Toast.makeText(this, "当天没有拜访简报信息", Toast.LENGTH_SHORT).show();
			}
			// Shows the creation date that getData stored in the date field, not a value from the
			// extras.
			date_tv.setText(date);

			break;
		}
		}
		WorkreportManagerVisitAdapter adapter = new WorkreportManagerVisitAdapter(
				listData, this);
		listview.setAdapter(adapter);

	}

	/**
	 * 解析拜访简报字符串(条目以;分隔,字段以|分隔)为列表数据
	 * 条目格式: 姓名~用户ID|新客户拜访|HCS拜访|非HCS拜访|新客户
	 *
	 * @param workBulletin 工作简报
	 */
	private void getData(WorkBulletin workBulletin) throws Exception{

		date = MyUtils.dateFormat("yyyy-MM-dd",workBulletin.getCreateTime());
		
		// Each entry holds name~id, three visit counts and an optional new-customer count; with
		// fewer than four fields, items[3] throws out of getData.
		String visitBulletin = workBulletin.getMouthBulletin();
		
		if (visitBulletin != null && !"".equals(visitBulletin))
		{
			String[] visitBulletinStrs = visitBulletin.split(";");

			userIds = new String[visitBulletinStrs.length];
			int count = 0;
			for (int i = 0; i < visitBulletinStrs.length; i++)
			{
				int managerIsOrNot = 0;
				String[] items = visitBulletinStrs[i].split("\\|");
				String userId = null;
				String name;
				// A non-empty name before '~' links the row to a user ("B~7" gives name B and id
				// 7); otherwise the whole field is the name and the placeholder id leads a tap to
				// result 0. managerIsOrNot marks the row whose name or id equals the bulletin's
				// name.
				if (items[0].indexOf("~") > 0)
				{
					name = items[0].substring(0, items[0].indexOf("~"));
					userId = items[0].substring(items[0].indexOf("~")+1);
					userIds[i] = userId;
					if(name.equals(workBulletin.getName()) || userId.equals(workBulletin.getName())){
                    	managerIsOrNot = 1;
					}
				}
				else
				{
					name = items[0];
					// 未关联销售的条目
					userId = "00000000000";
					userIds[i] = userId;
				}

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.h2);
				map.put("name", name);
				map.put("vistnew", items[1]);
				map.put("visthcs", items[2]);
				map.put("vistnothcs", items[3]);
				// Entries with only four fields show 0/0 for new customers.
				if(items.length>4){
					map.put("newcustomer", items[4]);
				}else{
					map.put("newcustomer", "0/0");
				}
				map.put("managerIsOrNot", managerIsOrNot);
				
				// Managers drop the bulletin owner's own row and pack ids at count. With entries
				// owner, X, Y the rows are X and Y, and userIds begins X, Y. Other roles keep all
				// rows, indexed by i.
				String typecontent = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
				if("manager".equals(typecontent)){
					// 经理本人的条目不显示
					if(name.equals(workBulletin.getName()) || userId.equals(workBulletin.getName())){
					}else{
						userIds[count] = userId;
						count++;
						listData.add(map);
					}
				}else{
					userIds[i] = userId;
					listData.add(map);
				}
			}
					
		}
	}

	/**
	 * 列表项点击监听器
	 */
	private void setListItemListener()
	{
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{

				// Taps are ignored while lock is set; handler clears it after every result, and
				// run sends one message on every path.
				if (!lock)
				{
					lock = true;
					cProgressDialog = new CProgressDialog(
							WorkreportManagerVisitAct.this);
					cProgressDialog.showPDialog();
					cProgressDialog.setPDialogText("加载中,请稍候...");

					TextView dateTextView = (TextView) WorkreportManagerVisitAct.this
							.findViewById(R.id.date_btn);
					String date = dateTextView.getText().toString().trim();

					// The adapter's row id arg3 indexes userIds, and the date is the text shown in
					// date_btn.
					Thread thread = new Thread(new GetBulletinDetail(
							userIds[((int) arg3)], date));
					thread.start();
				}

			}
		});
	}

	private void initBack()
	{
		findViewById(R.id.workreport_returnbt).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						WorkreportManagerVisitAct.this.finish();
					}
				});
	}

	/**
	 * 点击查看简报
	 */
	class GetBulletinDetail implements Runnable
	{
		private String userId;
		private String createTime;

		public GetBulletinDetail(String userIds, String createTime)
		{
			this.userId = userIds;
			this.createTime = createTime;
		}

		public void run()
		{
			try
			{
				IBulletinProtocol bulletinProtocol = new BulletinDetailProtocol();
				// The request runs before the placeholder check, so an unlinked row yields 0
				// unless the request throws, which yields 3 with nothing logged.
				Bulletin bulletin = bulletinProtocol.getBulletinDetailByTime(userId, createTime);
				if("00000000000".equals(userId)){
						HandlerUtils.sendMessage(handler, "GetBulletinDetail", 0);
				}else{
					if(bulletin == null){
							HandlerUtils.sendMessage(handler, "GetBulletinDetail", 1);
					}else{
						// typeflag_s is set to 2 on the shared static before the detail frame
						// starts, and the intent gains the bulletin and CreatTime extras.
						InfoConstants.typeflag_s = 2;
						intent.putExtra("bulletin", bulletin);
						intent.putExtra("CreatTime", createTime);
						intent.setClass(WorkreportManagerVisitAct.this,WorkreportSalesFrameAct.class);
						HandlerUtils.sendMessage(handler, "GetBulletinDetail", 2);
					}
				}
			} catch (Exception e)
			{
				HandlerUtils.sendMessage(handler, "GetBulletinDetail", 3);
			}
		}
	}

	/**
	 * Handles results on the thread that constructs the activity: 0 and 1 show toasts, 2 starts
	 * the prepared intent and 3 shows a network message. The dialog is dismissed for each of the
	 * four codes.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			int temp = msg.getData().getInt("GetBulletinDetail");
			if (temp == 0)
			{
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(), "该简报未关联销售", Toast.LENGTH_SHORT)
						.show();
			} else if (temp == 1)
			{
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(), "无简报信息", Toast.LENGTH_SHORT)
						.show();
			} else if (temp == 2)
			{
				cProgressDialog.dismissPDialog();
				startActivity(intent);
			} else if (temp == 3)
			{
				cProgressDialog.dismissPDialog();
				Toast.makeText(getApplicationContext(),
						"网络不稳定,暂时无法获取数据!\n请稍候再试!", Toast.LENGTH_SHORT)
						.show();
			}
			lock = false;
		}
	};

}
