/*
 * Loads the current user's announcements and lists them; tapping a row opens
 * AnnouncementInfoChooseAct with that row's fields as extras. loadAnnouncements shows a progress
 * dialog, reads the user id from shared preferences and passes the request URL and
 * parseAnnouncements to HttpHelper.getInBackground. The handler closes the dialog; on SUCCESS it
 * replaces announcements, refreshes the adapter and updates the count. The refresh button runs the
 * same path again. announcements is shared by the handler, the adapter and the click listener.
 */
package com.brilavia.activity.host;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告信息一览：servlet/GetProclamationListSyn?userId= 的公告，点击打开公告明细（AnnouncementInfoChooseAct）
 */
public class AnnouncementAct extends BaseActivity implements View.OnClickListener {

	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;

	private ListView listView;
	private TextView tvCount;
	private CProgressDialog proDialog;
	/**
	 * Each map holds the keys written by parseAnnouncements. The click listener relies on
	 * videoCount being an Integer and the other values being Strings.
	 */
	private final List<HashMap<String, Object>> announcements = new ArrayList<HashMap<String, Object>>();
	private AnnouncementAdapter adapter;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message kind, so a failure also removes the
			// spinner.
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (msg.what) {
			case SUCCESS:
				announcements.clear();
				announcements.addAll((List<HashMap<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				// The count text shows the list size; for example, 3 rows give the text with the
				// number 3.
				tvCount.setText("共" + announcements.size() + "条");
				if (announcements.isEmpty()) {
					Toast.makeText(AnnouncementAct.this, "当前没有公告信息", Toast.LENGTH_SHORT).show();
				}
				break;
			case FAILURE:
				// A failure keeps the previous list and count on screen.
				Toast.makeText(AnnouncementAct.this, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.host_announcement);
		findViewById(R.id.announcement_returnbt).setOnClickListener(this);
		findViewById(R.id.announcement_refresh).setOnClickListener(this);
		tvCount = (TextView) findViewById(R.id.announcement_count_tv);
		listView = (ListView) findViewById(R.id.announcement_list);
		adapter = new AnnouncementAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A rapid second tap is ignored, so the detail screen is not started twice.
				if (Utils.isFastDoubleClick()) {
					return;
				}
				HashMap<String, Object> item = announcements.get(position);
				Intent intent = new Intent(AnnouncementAct.this, AnnouncementInfoChooseAct.class);
				intent.putExtra("id", (String) item.get("id"));
				intent.putExtra("title", (String) item.get("title"));
				intent.putExtra("content", (String) item.get("content"));
				intent.putExtra("isshare", (String) item.get("isshare"));
				intent.putExtra("imgurl", (String) item.get("imgurl"));
				// The Integer cast holds because parseAnnouncements stores the optInt result,
				// which is 0 when the field is absent.
				intent.putExtra("videoCount", ((Integer) item.get("videoCount")).intValue());
				intent.putExtra("filename", (String) item.get("filename"));
				startActivity(intent);
			}
		});
		loadAnnouncements();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.announcement_returnbt:
			finish();
			break;
		case R.id.announcement_refresh:
			loadAnnouncements();
			break;
		default:
			break;
		}
	}

	private void loadAnnouncements() {
		proDialog = new CProgressDialog(this);
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		// The user id is read from the "firstlogin" key of the "hcsShareData" preferences.
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		// GET servlet/GetProclamationListSyn?userId=
		HttpHelper.getInBackground(ProtocolContanst.baseURL + "servlet/GetProclamationListSyn?userId="
				+ HttpHelper.encode(userId), 20000, new HttpHelper.Parser() {
			@Override
			public Object parse(String text) throws JSONException {
				return parseAnnouncements(text);
			}
		}, handler, SUCCESS, FAILURE);
	}

	/**
	 * [{id, title, content, createOwner, createTime, isshare, imgurl, videoCount, filename}]
	 */
	static List<HashMap<String, Object>> parseAnnouncements(String json) throws JSONException {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// An empty or blank response gives an empty list, which leads to the count of 0 and the
		// no-announcement toast.
		if (TextUtils.isEmpty(json) || json.trim().length() == 0) {
			return list;
		}
		JSONArray array = new JSONArray(json.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", object.optString("id"));
			map.put("title", object.optString("title"));
			map.put("content", object.optString("content"));
			map.put("createOwner", object.optString("createOwner"));
			map.put("createTime", object.optString("createTime"));
			// isshare defaults to "1" when absent; the other string fields default to "" through
			// optString.
			map.put("isshare", object.optString("isshare", "1"));
			map.put("imgurl", object.optString("imgurl"));
			// Stored as an int: 0 when the field is missing or not numeric.
			map.put("videoCount", object.optInt("videoCount"));
			map.put("filename", object.optString("filename"));
			list.add(map);
		}
		return list;
	}

	private class AnnouncementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return announcements.size();
		}

		@Override
		public Object getItem(int position) {
			return announcements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; title, owner and time are all set again, so no stale
				// text remains.
				convertView = LayoutInflater.from(AnnouncementAct.this).inflate(R.layout.host_announcement_item, null);
			}
			HashMap<String, Object> item = announcements.get(position);
			((TextView) convertView.findViewById(R.id.ann_item_title)).setText((String) item.get("title"));
			((TextView) convertView.findViewById(R.id.ann_item_owner)).setText((String) item.get("createOwner"));
			((TextView) convertView.findViewById(R.id.ann_item_time)).setText((String) item.get("createTime"));
			return convertView;
		}
	}
}
