/*
 * Lists the videos attached to a public item and opens a tapped one in MovieActivity. onCreateView
 * builds the list, reads the "id" argument and calls loadVideos, which passes the request URL and
 * parseVideos to HttpHelper.getInBackground. The handler then receives SUCCESS with the parsed
 * list, or FAILURE. videoList is shared by the handler, VideoAdapter and the click listener, and
 * only the handler replaces its contents. getVideoUrl resolves relative media paths against
 * ProtocolContanst.baseURL when an item is tapped.
 */
package com.brilavia.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.host.MovieActivity;
import com.brilavia.protocol.model.PublicInfoMedia;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料（综合信息/公告）的视频列表：servlet/GetPublicVideoListSyn?publicId=&lt;参数id&gt;，点击播放（MovieActivity）
 */
public class PublicVideoFragment extends Fragment {

	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;

	private View view;
	private ListView listView;
	private TextView tvNoData;
	/**
	 * Replaced as a whole on SUCCESS and left as it was on FAILURE.
	 */
	private final List<PublicInfoMedia> videoList = new ArrayList<PublicInfoMedia>();
	private VideoAdapter adapter;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive after onDestroyView (view is null) or after the fragment is
			// detached are dropped, because the views and getActivity() are no longer usable then.
			if (!isAdded() || view == null) {
				return;
			}
			switch (msg.what) {
			case SUCCESS:
				videoList.clear();
				videoList.addAll((List<PublicInfoMedia>) msg.obj);
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case FAILURE:
				// On failure, rows loaded earlier stay on screen; the empty label shows only if
				// nothing was loaded.
				tvNoData.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
				Toast.makeText(getActivity(), "获取数据失败,请检查网络连接情况", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_fragment, null);
		listView = (ListView) view.findViewById(R.id.video_list);
		tvNoData = (TextView) view.findViewById(R.id.video_no_data);
		adapter = new VideoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// An empty resolved URL shows a toast instead of starting the player.
				String url = getVideoUrl(videoList.get(position));
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(getActivity(), "视频不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(getActivity(), MovieActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// If the arguments or the id are missing, publicId stays empty and the request is still
		// sent. String.valueOf lets a non-string id work too; for example, Integer 42 becomes
		// "42".
		String publicId = "";
		if (getArguments() != null && getArguments().getSerializable("id") != null) {
			publicId = String.valueOf(getArguments().getSerializable("id"));
		}
		loadVideos(publicId);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handler's null check relies on view being cleared here.
		view = null;
	}

	/**
	 * GET servlet/GetPublicVideoListSyn?publicId=
	 */
	private void loadVideos(String publicId) {
		// publicId is URL-encoded. 20000 is passed as the timeout argument, together with the
		// message codes the handler switches on.
		HttpHelper.getInBackground(ProtocolContanst.baseURL + "servlet/GetPublicVideoListSyn?publicId="
				+ HttpHelper.encode(publicId), 20000, new HttpHelper.Parser() {
			@Override
			public Object parse(String text) throws JSONException {
				return parseVideos(text);
			}
		}, handler, SUCCESS, FAILURE);
	}

	/**
	 * 视频地址：相对地址时加上服务器地址
	 */
	static String getVideoUrl(PublicInfoMedia media) {
		// Absolute http or https values are returned unchanged, and an empty value gives "". A
		// leading slash is dropped before baseURL is prefixed, so "/a.mp4" and "a.mp4" both become
		// baseURL + "a.mp4".
		String value = media.getMedia_value();
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		if (value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		return ProtocolContanst.baseURL + (value.startsWith("/") ? value.substring(1) : value);
	}

	/**
	 * [{id, public_id, media_type, media_value, media_desc, create_time, create_owner, info_size}]
	 */
	static List<PublicInfoMedia> parseVideos(String json) throws JSONException {
		List<PublicInfoMedia> list = new ArrayList<PublicInfoMedia>();
		// An empty or whitespace-only response gives an empty list; any other text that is not a
		// JSON array throws JSONException.
		if (TextUtils.isEmpty(json) || json.trim().length() == 0) {
			return list;
		}
		JSONArray array = new JSONArray(json.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			PublicInfoMedia media = new PublicInfoMedia();
			media.setId(object.optString("id"));
			media.setPublic_id(object.optString("public_id"));
			// optInt gives 0 when media_type is missing, and the value is narrowed to short.
			media.setMedia_type((short) object.optInt("media_type"));
			media.setMedia_value(object.optString("media_value"));
			media.setMedia_desc(object.optString("media_desc"));
			media.setCreate_time(object.optString("create_time"));
			media.setCreate_owner(object.optString("create_owner"));
			media.setInfo_size(object.optString("info_size"));
			list.add(media);
		}
		return list;
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field is set again below, so a reused row never
			// shows stale text.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_item, null);
			}
			PublicInfoMedia media = videoList.get(position);
			String name = media.getMedia_desc();
			// The fallback label numbers rows from 1, so position 0 gets the suffix 1.
			if (TextUtils.isEmpty(name)) {
				name = "视频" + (position + 1);
			}
			((TextView) convertView.findViewById(R.id.video_item_name)).setText(name);
			((TextView) convertView.findViewById(R.id.video_item_time)).setText(media.getCreate_time());
			((TextView) convertView.findViewById(R.id.video_item_size)).setText(media.getInfo_size());
			return convertView;
		}
	}
}
