/*
 * Shows a searchable list of purchase records, loaded on a background thread and hosted inside a
 * parent ActivityGroup. onStart or the search button calls loadRecord, which shows a progress
 * dialog and starts setListContent. That thread queries the purchase service with the search text
 * and the stored user id, and addMoreData turns each Purchase into a row map in listDataCache. The
 * handler then copies the cache into listData on the main thread, refreshes the adapter and clears
 * lock, so that a second load cannot start while one is running. Tapping a row opens the detail
 * group activity, and back or the return button swaps the parent container back to MessageAct.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import java.util.List;

public class BuyGuideListAct extends BaseActivity {
	
	private Button returnbutton;
	private EditText searchEt;
	private List<Purchase> purchaseList;
	private Intent transIntent;
	/**
	 * Backing list of the SimpleAdapter; only the handler changes it, on the main thread, so the
	 * adapter never sees a half-built list.
	 */
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	LinearLayout container;
	private IPurchaseService purchaseService;
	private CProgressDialog cProgressDialog;
	private String strCondition = "";
	private ListView listview;
	private boolean customerInfoFlag;
	/**
	 * Position of the last tapped row; after a reload the handler scrolls back to it, so tapping
	 * row 7 and returning from the detail screen reselects row 7.
	 */
	private int idx=0;
	/**
	 * True while a load is in flight; it is set before loadRecord by onStart or the search click
	 * and cleared only at the end of handleMessage.
	 */
	private boolean lock=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_buyguide_list);
		transIntent = getIntent();
		// Not used here except to be passed on unchanged to the detail activity when a row is
		// clicked.
		customerInfoFlag = transIntent.getBooleanExtra("customerInfoFlag", false);
		initWidget();
		listview.setScrollbarFadingEnabled(true);
		setListItemListener();
		initSearchBtn();
		// Each key in the from-array fills the view id at the same index; "info" and "image" hold
		// drawable resource ids, while "id" is carried in the map but not shown.
		adapter = new SimpleAdapter(BuyGuideListAct.this,listData, R.layout.message_buyguide_item,
				new String[] { "content", "sales", "state", "date","info", "image" }, new int[] {
						R.id.buyguide_item_content_tv, R.id.buyguide_item_sales_tv, R.id.buyguide_item_state_tv,
						R.id.buyguide_item_date_tv,R.id.buyguide_news_icon_iv, R.id.buyguide_item_image });
		listview.setAdapter(adapter);
	}
	
	private void initWidget(){
		returnbutton = (Button) findViewById(R.id.buyguide_returnbt);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		// Looked up in the parent's window, so this activity must run inside an ActivityGroup;
		// reBack replaces this container's content.
		container = (LinearLayout)getParent().getWindow().findViewById(R.id.messagegroup);
		listview=(ListView)findViewById(R.id.buyguide_list);
		searchEt = (EditText) findViewById(R.id.txt_name_bg);
		initEdtFilter();
	}
	
	private void initEdtFilter() {
		// 添加文本框过滤事件
		searchEt.addTextChangedListener(new TextWatcherWithFilter(searchEt));
	}

	private void loadRecord(String temp) {
		// A new dialog is created for each load on the parent's context, and handleMessage
		// dismisses whichever one was created last.
		cProgressDialog= new CProgressDialog(getParent());
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("获取数据中,请稍候...");
		java.lang.Thread t = new java.lang.Thread(new setListContent(temp));
		t.start();
	}

	class setListContent implements Runnable {
		private String temp;

		public setListContent(String temp) {
			this.temp = temp;
		}

		public void run() {
			// The service is rebuilt on every load and kept in the field that the item click
			// listener later uses for the detail lookup.
			purchaseService = new PurchaseService(BuyGuideListAct.this);
			if (listDataCache == null)
				listDataCache = new ArrayList<HashMap<String, Object>>();
			// Cleared before the fetch so a new search replaces the previous rows instead of
			// adding to them.
			listDataCache.clear();
			String userId = SharedPreUtils.getSharePre(BuyGuideListAct.this, "hcsShareData", "userID");
			purchaseList = purchaseService.getBuyGuideListUnFin(temp, userId);
			addMoreData();
		}
	}

	private ArrayList<HashMap<String, Object>> listDataCache = new ArrayList<HashMap<String, Object>>();

	private void addMoreData() {
		if (purchaseList != null) {
			for (int i = 0; i < purchaseList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String product = purchaseList.get(i).getProduct();
				map.put("id", purchaseList
						.get(i).getId());
				map.put("content", purchaseList
						.get(i).getAccountName()+"+"+product);
				map.put("sales", purchaseList.get(i).getSalesname());
				// A sendFlag of 1 marks the record as not yet replied and shows the new icon; any
				// other value shows it as replied with a blank icon.
				if (1 == purchaseList.get(i).getSendFlag()) {
					map.put("state", "未回复");
					map.put("info", R.drawable.new_icon);
				} else {
					map.put("state", "已回复");
					map.put("info", R.drawable.blank_icon);
				}
				map.put("date",MyUtils.dateFormat("yyyy-MM-dd", purchaseList.get(i).getCreateDate()));
					map.put("image", R.drawable.m5);
				listDataCache.add(map);
			}
		}
		// An empty result, including a null purchase list, reports false, so the handler shows the
		// no-data toast.
		if(listDataCache!=null && listDataCache.size()>0)
			HandlerUtils.sendMessage(handler, "isComplete", true);
		else
			HandlerUtils.sendMessage(handler, "isComplete", false);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cProgressDialog.dismissPDialog();
			boolean flag = msg.getData().getBoolean("isComplete");
			if(listData==null){
				listData = new ArrayList<HashMap<String, Object>>();
			}
			listData.clear();
			// Copies into the existing list instead of assigning the cache, because the adapter
			// keeps a reference to the listData object.
			if (listDataCache != null && !listDataCache.isEmpty()) {
				listData.addAll(listDataCache);
			}
			adapter.notifyDataSetChanged();
			if (flag) {
				// Restores the scroll to the row tapped before, which only makes sense when rows
				// came back.
				listview.setSelection(idx);
			}else{
				Toast.makeText(BuyGuideListAct.this, "没有相关数据!", Toast.LENGTH_SHORT).show();
			}
			// Releases the load guard only after the list is updated, so onStart or search can
			// trigger the next load.
			lock=false;
		}
	};
	
	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Reads the id stored as an Integer by addMoreData; the full record is fetched
				// again rather than built from the row map.
				int id = (Integer) (listData.get(position).get("id"));
				idx=position;
				Purchase purchase = null;
				try {
					purchase = purchaseService.getBuyGuideById(id);
				} catch (DBOperatorException e) {
					// On a database error the user stays on the list with a toast and no
					// navigation happens.
					Toast.makeText(BuyGuideListAct.this, "数据库正忙,请稍候重试!",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(BuyGuideListAct.this, DirectResultGroupAct.class);
				Log.w("BuyGuideListAct", "purchase:" + purchase.toString());
				Bundle mBundle = new Bundle();     
				mBundle.putSerializable("purchase", purchase);       
				intent.putExtras(mBundle);
				intent.putExtra("customerInfoFlag", customerInfoFlag);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first display and again on each return from the detail screen, so the
		// list refreshes with the last search text unless a load is still pending.
		if (!lock) {
			lock=true;
			loadRecord(strCondition);
		}
	}
	
	/**
	 * Clears the container, destroys every child activity in the parent's LocalActivityManager,
	 * starts MessageAct under the id "message", and slides its decor view in from the right.
	 */
	private void reBack(){
		container.removeAllViews();
		LocalActivityManager manager = ((ActivityGroup)getParent()).getLocalActivityManager();
		Intent intent = new Intent(BuyGuideListAct.this, MessageAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		manager.removeAllActivities();
		Window subActivity = manager.startActivity("message", intent);
		container.setAnimation(AnimationUtils.loadAnimation(BuyGuideListAct.this, R.anim.push_right_in));
		container.addView(subActivity.getDecorView());
	}
	
	private void initSearchBtn(){
		findViewById(R.id.buyguide_search_imbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lock) {
					lock=true;
					// The search text is saved so that later reloads from onStart keep using the
					// same filter.
					strCondition = searchEt.getText().toString();
					loadRecord(strCondition);
				}
			}
		});
	}
	
	class returnButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			reBack();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Back on key down navigates inside the parent group instead of finishing; the search key
		// is consumed, and every other key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// search key is swallowed
		} else
			flag = super.dispatchKeyEvent(event);
		return flag;
	}
}
