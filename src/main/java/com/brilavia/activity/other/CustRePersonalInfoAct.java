/*
 * Shows a contact picker that lists saved favourite contacts, a customer's relationship contacts
 * or phone contacts, and returns the tapped row to the caller as a result. onCreate reads the
 * caller's extras and picks a start mode through initLayout; typing in the search box re-runs the
 * query for the current mode, and every load fills the shared listItem rows, which a new
 * ListAdapter then shows. Relationship data is fetched on a worker thread by setInfo, handed back
 * through messageHandler, stored locally by searchRelationship and then reloaded from local
 * storage. The letter index bar jumps to the first row of each letter using alphaIndexer, and a
 * floating overlay shows the touched letter.
 */
package com.brilavia.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.IPersonalInfoService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.PersonalInfoService;
import com.brilavia.model.PersonalInfo;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.protocol.service.impl.SreachCustomerReProtocol;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.MyLetterListView;
import com.brilavia.utils.component.MyLetterListView.OnTouchingLetterChangedListener;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Each row is a HashMap: tv1 is the customer id, tv2 the name, tv3 the phone, tv4 the icon, tv5
 * the sort key used for letter grouping, and tv6 the relation type (set only by the local and
 * relationship loads).
 */
public class CustRePersonalInfoAct extends BaseActivity {
	private ListView lst_personal_info;
	private Button changeBtn;// 转换按钮
	private EditText txt_name;
	private ArrayList<HashMap<String, Object>> listItem;
	private ICustomerService customerService;
	private BaseAdapter adapter;
	private WindowManager windowManager;
	private MyLetterListView letterListView;
	private TextView overlay = null;
	private OverlayThread overlayThread;
	private Handler handler;
	private TextView titleTv;
	/**
	 * Chooses what a keystroke in the search box does: 0 searches favourites through autosearch, 1
	 * searches phone contacts through localContacts.
	 */
	private int Flag = 0;
	private int keyback = 0;
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	/**
	 * Filled from the "layoutkey" extra and matched against the three constants below in
	 * initLayout; any other value leaves the list empty until the user types.
	 */
	private int getKey = 0;
	private final int DOUBLE_KEY = 0;
	private final int COLLECTION_KEY = 1;
	private final int LOCAL_KEY = 2;

	private CProgressDialog cProgressDialog;

	/**
	 * Counts localContacts calls, so that only the first one runs on a background thread behind
	 * the progress dialog.
	 */
	private int progressShowCount = 0;
	List<PersonalInfo> personalInfoList = null;
	private String custId;
	Iterator<TCustomerrelationInfo> iterc;
	private ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();
	private List<TCustomerrelationInfo> customerrelationInfoList;
	private Intent intent;
	/**
	 * Taken once in onCreate and written as the time on every relation row that searchRelationship
	 * inserts.
	 */
	String nowTime;
	/**
	 * Last search text with single quotes removed; searchRelationship reuses it after the worker
	 * thread finishes.
	 */
	String srhStr;
	IPersonalInfoService personalInfoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinfo);
		
		personalInfoService = new PersonalInfoService(this);

		
		cProgressDialog = new CProgressDialog(this);
		intent = getIntent();
		customerService=new CustomerService(CustRePersonalInfoAct.this);
		// The formatted time is taken once here, so every insert during this screen's life gets
		// the same value.
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mtime.toMillis(false));		
		// The "key" extra is only passed back unchanged in the result, so the caller can tell
		// which request it answered.
		keyback = intent.getIntExtra("key", 0);
		getKey = intent.getIntExtra("layoutkey", 0);
		custId = intent.getStringExtra("custId");
		listItem = new ArrayList<HashMap<String, Object>>();		
		titleTv=(TextView) findViewById(R.id.title_tv);
			titleTv.setText("收藏");
		cProgressDialog = new CProgressDialog(this);
		txt_name = (EditText) findViewById(R.id.txt_name);
		lst_personal_info = (ListView) findViewById(R.id.lst_personal_info);
		letterListView = (MyLetterListView) findViewById(R.id.contact_index_view);
		// initCompact must run before initLayout, because initLayout may load data at once and the
		// list's click listener should already be in place.
		initCompact();
		initLayout();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();
		overlayThread = new OverlayThread();
		initBack();
		

	}

	/**
	 * 初始化布局文件
	 */
	private void initLayout() {
		changeBtn = (Button) findViewById(R.id.change_btn);
		// With layoutkey 0, initChangeBtn calls changeContent once, and because Flag starts at 0
		// the screen opens in relationship mode with the button labelled "收藏" and the index bar
		// hidden.
		switch (getKey) {
		case DOUBLE_KEY: {
			initChangeBtn();
			break;
		}
		case COLLECTION_KEY: {
			changeBtn.setVisibility(View.GONE);
			autosearch("","0");
			break;
		}
		case LOCAL_KEY: {
			changeBtn.setVisibility(View.GONE);
			letterListView.setVisibility(View.GONE);
			// Setting Flag to 1 makes later keystrokes go to localContacts, which matches the
			// phone-contact list loaded just below.
			Flag = 1;
			autosearch("","1");
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 初始化按钮转换
	 */
	private void initChangeBtn() {
		changeContent();
		changeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeContent();
			}
		});
	}

	/**
	 * 切换本地或者双向
	 */
	private void changeContent() {
		// Each press flips Flag and reloads with the current search text: from 0 to the
		// relationship load ("1"), or from 1 back to favourites ("0"), which shows the index bar
		// again.
		switch (Flag) {
		case 0: {
			autosearch(txt_name.getText().toString(),"1");
			changeBtn.setText("收藏");
			letterListView.setVisibility(View.GONE);
			Flag = 1;
			break;
		}
		case 1: {
			autosearch(txt_name.getText().toString(), "0");
			changeBtn.setText("本地");
			letterListView.setVisibility(View.VISIBLE);
			Flag = 0;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 返回
	 */
	private void initBack() {
		findViewById(R.id.return_btn).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 搜索框输入监听及列表点击返回所选联系人
	 */
	private void initCompact() {

		txt_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Special characters are stripped only from non-empty text; empty text is passed
				// on as is, which matches every row.
				String strTmp = String.valueOf(s);
				if (!TextUtils.isEmpty(strTmp)) {
					strTmp = Utils.filterSpCharInStr(strTmp);
				}
				if (Flag == 0)// 查询双向
				{
					autosearch(strTmp, "0");
				} else// 本地
				{
					localContacts(strTmp);
				}

				// Records the first row of each letter group, putting an entry only where a row's
				// letter differs from the row before it; for example, sort keys "Anna", "adam",
				// "Bob" give A→0 and B→2. Loads that finish later on another thread leave this map
				// to be rebuilt by the ListAdapter constructor.
				for (int i = 0; i < listItem.size(); i++) {
					String currentStr = getAlpha(String.valueOf(listItem.get(i)
							.get("tv5")));
					String previewStr = (i - 1) >= 0 ? getAlpha(listItem.get(
							i - 1).get("tv5").toString()) : " ";
					if (!previewStr.equals(currentStr)) {
						String name = getAlpha(listItem.get(i).get("tv5")
								.toString());
						alphaIndexer.put(name, i);
					}
				}
			}
		});

		lst_personal_info.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				// Spaces are removed from the name and "+86" from the phone, so "+8613800000000"
				// is returned as "13800000000".
				intent.putExtra(
						"personalKey",
						String.valueOf(listItem.get(position).get(
								"tv1")));
				intent.putExtra("personalName", String.valueOf(
						listItem.get(position).get("tv2")).replaceAll(" ", ""));
				intent.putExtra("personalPhone", String.valueOf(
						listItem.get(position).get("tv3")).replaceAll("\\+86",""));
				
				// relationType is only sent when the row carries a non-empty tv6. The
				// local-contacts and searchRelationship load paths set it.
				Object relationType = listItem.get(position).get("tv6");
				if((relationType != null) && !(relationType.toString().equalsIgnoreCase(""))){
					intent.putExtra("relationType", relationType.toString());
				}
				intent.putExtra("key", keyback);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * 设置适配器
	 * 
	 * @param filterStr
	 */
	private void autosearch(String filterStr, String str) {

		// Quotes are removed, so "O'Neil" becomes "ONeil"; null or empty input is kept unchanged.
		srhStr = TextUtils.isEmpty(filterStr) ? filterStr : filterStr.replace(
				"'", "");

		// Rows are cleared first, so on the "1" path the list stays empty until the worker
		// thread's result arrives.
		listItem.clear();
		try {
			// "0" loads favourites at once on the calling thread; any other value starts the
			// relationship fetch in setInfo.
			if (str.equals("0")) {
				personalInfoList = personalInfoService.getPersonalList(srhStr);
				if (personalInfoList != null && !personalInfoList.isEmpty()) {
					Iterator<PersonalInfo> iter = personalInfoList.iterator();
					while (iter.hasNext()) {
						PersonalInfo personalInfo = iter.next();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("tv1", personalInfo.getCustomerId());
						map.put("tv2", personalInfo.getCustomerName());
						map.put("tv3", personalInfo.getMobilePhone());
						// Rows with no sort key get "#", which getAlpha also gives for any key
						// that does not start with a Latin letter.
						map.put("tv5", TextUtils.isEmpty(personalInfo
								.getSort_key()) ? "#" : personalInfo
								.getSort_key().trim());
						map.put("tv4", R.drawable.contact_list_icon);
						listItem.add(map);
					}
				}
				setAdapter(listItem);
			} else {
				// An empty customer id skips the fetch, and the list stays cleared.
				if (!"".equals(custId)) {
					cProgressDialog.showPDialog();
					cProgressDialog.setPDialogText("获取数据中,请稍候...");
					Thread thread = new Thread(new setInfo());
					thread.start();
				}

			}
		} catch (DBOperatorException e) {
			e.printStackTrace();
			Toast.makeText(this, "查询收藏联系人失败", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	private void localContacts(final String condition) {
		// Only the first call shows the dialog and queries on a background thread. Every later
		// call, one per keystroke in local mode, queries synchronously on the UI thread with no
		// dialog.
		progressShowCount++;
		if (1 == progressShowCount) {
			cProgressDialog.showPDialog();
			cProgressDialog.setPDialogText("加载中,请稍候...");
			new Thread(new Runnable() {

				public void run() {
					// Rows are built in a separate list and moved into listItem only on the UI
					// thread, so the adapter's list is never changed from the worker thread.
					final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
 
					IPersonalInfoService personalInfoService = new PersonalInfoService(CustRePersonalInfoAct.this);
					List<PersonalInfo> personalInfoList = null;
					try {
						personalInfoList = personalInfoService.getPhoneNumber(condition);
					} catch (DBOperatorException e) {
						e.printStackTrace();
					}

					if (personalInfoList != null && !personalInfoList.isEmpty()) {
						Iterator<PersonalInfo> iter = personalInfoList
								.iterator();
						while (iter.hasNext()) {
							PersonalInfo personalInfo = iter.next();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("tv1", personalInfo.getCustomerId());
							map.put("tv2", personalInfo.getCustomerName());
							map.put("tv3", personalInfo.getMobilePhone());
							// Every local row gets "#", so all of them form one group under a
							// single header.
							map.put("tv5", "#");
							map.put("tv4", R.drawable.contact_list_icon);
							map.put("tv6", personalInfo.getRelationType());
							items.add(map);
						}
					}

					runOnUiThread(new Runnable() {

						public void run() {
							cProgressDialog.dismissPDialog();
							listItem.clear();
							listItem.addAll(items);
							setAdapter(listItem);
						}
					});
				}
			}).start();

		} else {
			listItem.clear();
			IPersonalInfoService personalInfoService = new PersonalInfoService(CustRePersonalInfoAct.this);
			List<PersonalInfo> personalInfoList = null;
			try {
				personalInfoList = personalInfoService.getPhoneNumber(condition);
			} catch (DBOperatorException e) {
				e.printStackTrace();
			}

			if (personalInfoList != null && !personalInfoList.isEmpty()) {
				Iterator<PersonalInfo> iter = personalInfoList.iterator();
				while (iter.hasNext()) {
					PersonalInfo personalInfo = iter.next();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("tv1", personalInfo.getCustomerId());
					map.put("tv2", personalInfo.getCustomerName());
					map.put("tv3", personalInfo.getMobilePhone());
					map.put("tv5", "#");
					map.put("tv4", R.drawable.contact_list_icon);
					map.put("tv6", personalInfo.getRelationType());
					listItem.add(map);

				}
			}
			setAdapter(listItem);
		}

	}

	/**
	 * A new adapter is built on each load, and its constructor rebuilds alphaIndexer for the new
	 * rows.
	 */
	private void setAdapter(ArrayList<HashMap<String, Object>> list) {
		adapter = new ListAdapter(this, list);
		lst_personal_info.setAdapter(adapter);
	}

	/**
	 * Returns the upper-case first non-space character if it is an ASCII letter, otherwise "#":
	 * "bob" gives "B", " 9x" gives "#", and null or blank text gives "#".
	 */
	private String getAlpha(String str) {
		String alpha = "#";
		if (str == null) {
			return alpha;
		}
		if (str.trim().length() == 0) {
			return alpha;
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			alpha = (c + "").toUpperCase();
		}
		return alpha;
	}

	/**
	 * Adds a floating TextView window that neither takes focus nor receives touches, so the list
	 * stays usable under it. It starts invisible and is shown only while a letter is being
	 * touched.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			OnTouchingLetterChangedListener {

		/**
		 * Letters with no rows are ignored. Removing the pending hide before posting it again
		 * restarts the 800 ms timer, so quick touches keep the overlay visible.
		 */
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				System.out.println(position);
				lst_personal_info.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 800);
			}
		}

	}

	/**
	 * A Runnable posted on handler, so it runs on the main thread after the delay; no thread is
	 * started.
	 */
	private class OverlayThread implements Runnable {

		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so clearing listItem also empties
	 * what this adapter reports.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> list;

		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer.clear();
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(String.valueOf(list.get(i).get(
						"tv5")));
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.get("tv5").toString()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).get("tv5").toString());
					alphaIndexer.put(name, i);
				}
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A letter header and divider are shown only on a row whose letter differs from the row
		 * above it; the first row always gets one, since its "previous" letter is a space.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			String previewStr;
			String currentStr;
			// Recycled rows reuse the ViewHolder stored in the view's tag instead of looking up
			// the child views again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.alphaline = (TextView) convertView
						.findViewById(R.id.alpha_line);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item = list.get(position);

			holder.name.setText(item.get("tv2").toString());
			holder.number.setText(item.get("tv3").toString());
			currentStr = getAlpha(list.get(position).get("tv5").toString());
			previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1)
					.get("tv5").toString()) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alphaline.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alphaline.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView alphaline;
			TextView name;
			TextView number;
		}

	}

	/**
	 * Receives the result code that setInfo sends. Because the handler is created with the
	 * activity, case 3 runs searchRelationship on the main thread, where database and list work is
	 * done. Codes 1, 2 and 4 do nothing, 5 shows a network-timeout toast, and any other value only
	 * dismisses the dialog.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int errorState = msg.getData().getInt("errorState");
			switch (errorState) {

			case 1: {
				break;
			}
			case 2: {
				break;
			}
			case 3: {
				searchRelationship();
				break;
			}
			case 4: {
				break;
			}
			case 5:
				Toast.makeText(CustRePersonalInfoAct.this,
						"网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
				break;

			default:
				cProgressDialog.dismissPDialog();
				return;
			}

		}
	};

	@Override
	protected void onResume() {
		// A new overlay window is added on every resume; onPause removes it, so each resume is
		// balanced by exactly one removal.
		initOverlay();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// overlay is null only before the first onResume, so this check keeps an early pause from
		// removing a view that was never added.
		if (overlay != null)
			windowManager.removeView(overlay);
		super.onPause();
	}

	/**
	 * 向下联系人记录保存并显示
	 */
	private void searchRelationship() {
		// Each relation whose id is not stored yet is inserted with the creation-time timestamp.
		// The list is then reloaded from local storage with the current search text, replacing
		// any rows already in listItem.
		iterc = customerrelationInfoList.iterator();
		// The existence check by relation id keeps repeated fetches from inserting the same
		// relation twice.
		while (iterc.hasNext()) {
			TCustomerrelationInfo tCustomerrelationInfo = iterc.next();
			
			if(!customerService.geCustReById(String.valueOf(tCustomerrelationInfo.getId())))
			{
				customerService.insertmodifyrepeople2(tCustomerrelationInfo.getId(), 
						tCustomerrelationInfo.getCustomerId(), nowTime,
						tCustomerrelationInfo.getAccount(), 
						tCustomerrelationInfo.getAttributeC(), 
						tCustomerrelationInfo.getMobilePhoneC(), 
								tCustomerrelationInfo.getDescription(),String.valueOf(tCustomerrelationInfo.getIsKey()));			
			}

		}
		
		try {
			listItem.clear();
			// Rows come from local storage filtered by the search text and this customer's id, so
			// rows inserted just above are included.
			personalInfoList = personalInfoService.getCustRePersonalList(srhStr,custId);
			if (personalInfoList != null && !personalInfoList.isEmpty()) {
				Iterator<PersonalInfo> iter = personalInfoList.iterator();
				while (iter.hasNext()) {
					PersonalInfo personalInfo = iter.next();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("tv1", personalInfo.getCustomerId());
					map.put("tv2", personalInfo.getCustomerName());
					map.put("tv3", personalInfo.getMobilePhone());
					map.put("tv4", R.drawable.contact_list_icon);
					map.put("tv5",
							TextUtils.isEmpty(personalInfo.getSort_key()) ? "#"
									: personalInfo.getSort_key().trim());
					map.put("tv6", personalInfo.getRelationType());
					listItem.add(map);
				}
			}
			setAdapter(listItem);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
	}



	class setInfo implements Runnable {

		public void run() {
			try {
				// A custId that is not a number throws here, is caught below and is reported as
				// code 5, the same as a network failure.
				customerrelationInfoList=searchCustomerReProtocol.getRelationInfoByID(Integer.valueOf(custId));
				if (customerrelationInfoList != null
						&& !customerrelationInfoList.isEmpty()) {
					// An empty or null result sends code 4, which changes nothing on screen; only
					// code 3 causes a store and reload.
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					cProgressDialog.dismissPDialog();
				} else {
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					cProgressDialog.dismissPDialog();
				}
			} catch (Exception e) {
				HandlerUtils.sendMessage(messageHandler, "errorState", 5);
				cProgressDialog.dismissPDialog();
			}

		}
	}
}
