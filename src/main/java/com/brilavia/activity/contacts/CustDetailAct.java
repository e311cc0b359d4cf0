/*
 * Shows a shared customer's details, passed in as intent extras, and lists that customer's recent
 * visits. onCreate fills the header views from the extras in initView, then loadVisits fetches the
 * visit text on a worker thread through AddVisitProtocl. parseVisits turns that text into row
 * maps, which are copied into visitList on the UI thread before visitHandler is signalled.
 * visitHandler closes the progress dialog, warns on failure and rebinds visitList through
 * setAdapter in every case. initView must run before loadVisits, because loadVisits reads createId
 * and setAdapter needs lvVisits and tvNoVisit.
 */
package com.brilavia.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.service.impl.AddVisitProtocl;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享客户明细：显示客户的基本信息和近次拜访（服务器消息3004）
 */
public class CustDetailAct extends BaseActivity {

	private Context context;
	private UseSubString usesubstring = new UseSubString();

	private String createId, custName, custRegion, custMobile, custIndustry, userId;
	private TextView tvNoVisit;
	private ListView lvVisits;
	private CProgressDialog proDialog;
	/**
	 * Only changed on the UI thread, where it is replaced as a whole; it is the list setAdapter
	 * binds. On failure it keeps whatever it held before.
	 */
	private List<Map<String, Object>> visitList = new ArrayList<Map<String, Object>>();

	/**
	 * 近次拜访的查询结果：errorState 1成功 2失败
	 */
	@SuppressLint("HandlerLeak")
	Handler visitHandler = new Handler() {
		// errorState 1 comes from the success path and 2 from the catch block; any other value
		// just rebinds the list without a toast.
		public void handleMessage(Message msg) {
			int errorState = msg.getData().getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			if (errorState == 2) {
				Toast.makeText(context, "近次拜访的数据异常", Toast.LENGTH_SHORT).show();
			}
			// Binding also runs on failure, so the no-visit label appears when nothing was ever
			// loaded.
			setAdapter(visitList);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cust_detail);
		context = this;
		initView();
		loadVisits();
	}

	private void initView() {
		Intent intent = getIntent();
		createId = intent.getStringExtra("createId");
		custName = intent.getStringExtra("custName");
		custRegion = intent.getStringExtra("custRegion");
		custMobile = intent.getStringExtra("custMobile");
		custIndustry = intent.getStringExtra("custIndustry");
		userId = intent.getStringExtra("userId");

		((TextView) findViewById(R.id.cust_name_view)).setText(custName);
		((TextView) findViewById(R.id.cust_address_view)).setText(custRegion);
		((TextView) findViewById(R.id.cust_tel_view)).setText(custMobile);
		// The industry value from the extra is looked up in the strMainIndustry list by
		// UseSubString.returnKey before it is shown.
		String[] list = XmlData.getList(context, "strMainIndustry");
		((TextView) findViewById(R.id.cust_industry_view)).setText(usesubstring.returnKey(list, custIndustry));
		lvVisits = (ListView) findViewById(R.id.lv_visits);
		tvNoVisit = (TextView) findViewById(R.id.tv_no_visit);

		findViewById(R.id.btn_cust_closed).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A tap that Utils.isFastDoubleClick reports as a rapid repeat does not close the
				// screen.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

	/**
	 * 查询近次拜访
	 */
	private void loadVisits() {
		// Without createId no request is sent, and binding the still-empty visitList shows the
		// no-visit label.
		if (TextUtils.isEmpty(createId)) {
			Toast.makeText(context, "数据不符，暂无法查询", Toast.LENGTH_LONG).show();
			setAdapter(visitList);
			return;
		}
		proDialog = new CProgressDialog(context);
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = new AddVisitProtocl().getVisit(createId, custName, custMobile, userId);
					final List<Map<String, Object>> list = parseVisits(result);
					// The copy is made on the UI thread so the list bound to the adapter is never
					// changed from the worker thread. The message goes out after the copy, so the
					// handler rebinds the new rows.
					runOnUiThread(new Runnable() {
						public void run() {
							visitList.clear();
							visitList.addAll(list);
							HandlerUtils.sendMessage(visitHandler, "errorState", 1);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the request or from parsing ends up here, so a malformed
					// response shows the error toast and leaves visitList unchanged.
					HandlerUtils.sendMessage(visitHandler, "errorState", 2);
				}
			}
		}).start();
	}

	/**
	 * 拜访记录以 \u00ff 分隔，字段以 \u00fe 分隔：拜访日期、位置、拜访目的、拜访方式、备注
	 */
	static List<Map<String, Object>> parseVisits(String result) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (TextUtils.isEmpty(result)) {
			return list;
		}
		// Records are split on the record separator. Each record is then split on the field
		// separator with limit -1, so trailing empty fields are kept and a record with an empty
		// remark still has five fields. Records with fewer than five fields are skipped.
		for (String record : result.split(Character.toString('\u00ff'))) {
			String[] fields = record.split(Character.toString('\u00fe'), -1);
			if (fields.length < 5) {
				continue;
			}
			// Only the first 10 characters of the date field are kept; for example, a 19-character
			// timestamp keeps its first 10.
			String visitDate = fields[0].length() > 10 ? fields[0].substring(0, 10) : fields[0];
			String comments = fields[4];
			// 备注最多保留200个字符
			if (comments.trim().length() > 200) {
				comments = comments.substring(0, 200);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// The keys must match the from-array in setAdapter. VisitInfo joins date and location
			// with " + ", and VisitInfo1 joins purpose and method.
			map.put("VisitInfo", visitDate + " + " + fields[1]);
			map.put("VisitInfo1", fields[2] + " + " + fields[3]);
			map.put("Comments", comments);
			list.add(map);
		}
		return list;
	}

	private void setAdapter(List<Map<String, Object>> list) {
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.cust_detail_visit_item,
				new String[] { "VisitInfo", "VisitInfo1", "Comments" },
				new int[] { R.id.tv_item_main, R.id.tv_item_main1, R.id.tv_item_note });
		lvVisits.setAdapter(adapter);
		// The empty label shows only when there are no rows; otherwise it is removed from layout.
		tvNoVisit.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
