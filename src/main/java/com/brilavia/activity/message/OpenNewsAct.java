/*
 * Activity listing public info items. onCreate wires the title bar and the list, then loadOpenNews
 * fetches the list in the background with parseOpenNews as its parser. The handler replaces
 * openNewsList with the result and refreshes the adapter. Tapping a row opens OpenNewChooseAct
 * with the item's id, title and video count, and the refresh button repeats the fetch.
 * openNewsList is the one list that both the adapter and the click listener read, and it changes
 * only inside handleMessage.
 */
package com.brilavia.activity.message;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.Utils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合信息一览：servlet/GetPublicListSyn 的资料列表，点击打开资料明细（OpenNewChooseAct）
 */
public class OpenNewsAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes given to HttpHelper and matched in handleMessage; SUCCESS carries the parsed
	 * List<OpenNew> as msg.obj.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;

	private ListView listView;
	private TextView tvNoData;
	private CProgressDialog proDialog;
	private final List<OpenNew> openNewsList = new ArrayList<OpenNew>();
	private OpenNewsAdapter adapter;

	/**
	 * Bound to the thread that creates the activity. Every reply dismisses the progress dialog
	 * first, on failure as well.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (msg.what) {
			case SUCCESS:
				// Clearing and then adding keeps the same list instance, which the adapter reads
				// directly.
				openNewsList.clear();
				openNewsList.addAll((List<OpenNew>) msg.obj);
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(openNewsList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case FAILURE:
				// On failure the old rows stay, and the empty notice shows only if nothing was
				// loaded before.
				tvNoData.setVisibility(openNewsList.isEmpty() ? View.VISIBLE : View.GONE);
				Toast.makeText(OpenNewsAct.this, "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.open_news);

		Button backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		Button refreshBtn = (Button) findViewById(R.id.themebar_rightbt);
		refreshBtn.setText("刷新");
		refreshBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.themebar_title_tv)).setText("综合信息");

		tvNoData = (TextView) findViewById(R.id.open_news_no_data);
		listView = (ListView) findViewById(R.id.open_news_list);
		adapter = new OpenNewsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A repeated quick tap is ignored, so the detail screen isn't opened twice.
				if (Utils.isFastDoubleClick()) {
					return;
				}
				OpenNew openNew = openNewsList.get(position);
				Intent intent = new Intent(OpenNewsAct.this, OpenNewChooseAct.class);
				intent.putExtra("id", openNew.getId());
				intent.putExtra("filename", openNew.getTitle());
				intent.putExtra("videoFlg", openNew.getVideoFlg());
				startActivity(intent);
			}
		});
		loadOpenNews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			loadOpenNews();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends infoType, an empty infoValidity and an encoded empty infoRemark, with a 20000 ms
	 * timeout. A new dialog is made on each load, and the handler dismisses whichever one
	 * proDialog refers to by then.
	 */
	private void loadOpenNews() {
		proDialog = new CProgressDialog(this);
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		// GET servlet/GetPublicListSyn?infoType=全部&infoValidity=&infoRemark=
		HttpHelper.getInBackground(ProtocolContanst.baseURL + "servlet/GetPublicListSyn" + "?infoType="
				+ HttpHelper.encode("全部") + "&infoValidity=" + "&infoRemark=" + HttpHelper.encode(""), 20000,
				new HttpHelper.Parser() {
					@Override
					public Object parse(String text) throws JSONException {
						return parseOpenNews(text);
					}
				}, handler, SUCCESS, FAILURE);
	}

	/**
	 * 解析资料列表 [{id, infoName, infoSize, createOwner, createTime, infoRemark, title, videoShow, imgShow}]
	 */
	static List<OpenNew> parseOpenNews(String json) throws JSONException {
		List<OpenNew> list = new ArrayList<OpenNew>();
		// Blank or whitespace-only text gives an empty list instead of a JSON error. Any other
		// text must be a JSON array, or JSONException propagates to the caller.
		if (TextUtils.isEmpty(json) || json.trim().length() == 0) {
			return list;
		}
		JSONArray array = new JSONArray(json.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			String infoName = object.optString("infoName");
			// 去掉扩展名（如 .pdf）
			int dot = infoName.lastIndexOf('.');
			// dot > 0 leaves names that start with a dot, such as ".notes", unchanged;
			// "report.v2.pdf" becomes "report.v2".
			if (dot > 0) {
				infoName = infoName.substring(0, dot);
			}
			// optString and optInt fill missing keys with an empty string or 0, so an absent
			// imgShow or videoShow counts as zero.
			list.add(new OpenNew(object.optString("id"), object.optString("createOwner"),
					object.optString("createTime"), infoName, object.optString("infoSize"),
					object.optString("infoRemark"), object.optString("title"),
					object.optInt("imgShow"), object.optInt("videoShow")));
		}
		return list;
	}

	private class OpenNewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return openNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return openNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OpenNewsAct.this).inflate(R.layout.open_news_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.open_news_item_title);
				holder.owner = (TextView) convertView.findViewById(R.id.open_news_item_owner);
				holder.time = (TextView) convertView.findViewById(R.id.open_news_item_time);
				holder.video = (TextView) convertView.findViewById(R.id.open_news_item_video);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row reads openNewsList directly, so positions match the list the handler last
			// filled.
			OpenNew openNew = openNewsList.get(position);
			holder.title.setText(openNew.getTitle());
			holder.owner.setText(openNew.getCreateOwner());
			holder.time.setText(openNew.getCreateTime());
			// Only rows with at least one video show the video marker.
			holder.video.setVisibility(openNew.getVideoFlg() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * Caches a row's views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView owner;
		TextView time;
		TextView video;
	}
}
