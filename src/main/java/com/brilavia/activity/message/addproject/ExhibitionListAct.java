/*
 * Shows a picker list of exhibitions or events fetched from a server and hands the chosen one back
 * to the calling screen. onCreate reads the "isExhibition" extra to pick the title and request
 * type, then getListData shows a blocking progress dialog and runs an HTTP POST on a background
 * thread. That thread posts either the first response line (what 4097) or a failure (what 4096) to
 * handler, which runs on the main thread, closes the dialog, parses the JSON into
 * exhibitionArrayList via JSONAnalysis and binds it with setExhibitionItemAdapter. Tapping a row
 * returns its id and name with RESULT_OK and finishes.
 */
package com.brilavia.activity.message.addproject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionListAct extends BaseActivity {

	/**
	 * Taken from the "isExhibition" intent extra, false when absent; it chooses both the title
	 * text and the exhibitionType query value, "exhibition" or "event".
	 */
	private boolean isExhibition;

	private Button btnCancel; // 取消按钮

	private Button btnConfirm; // 确定按钮

	private ListView exhibitionListView; // 展示会列表

	private TextView tvNoData; // 没有数据 显示的文本

	private ProgressDialog progressDialog = null;

	/**
	 * Filled by JSONAnalysis; each map holds exhibitionId, exhibitionName and the
	 * mainTitle/subTitle keys the adapter binds, and the item listener reads it back by row
	 * position.
	 */
	private List<Map<String, Object>> exhibitionArrayList; // 列表内容

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// position indexes the same list that was handed to the SimpleAdapter, so the tapped
			// row and the map line up.
			Map<String, Object> map = exhibitionArrayList.get(position);
			String exhibitionId = (String) map.get("exhibitionId");
			String exhibitionName = (String) map.get("exhibitionName");
			// 将数据回传
			Intent mIntent = new Intent();
			// The caller must read these exact keys; the id travels under "ExhibitionCode", not
			// "ExhibitionId".
			mIntent.putExtra("ExhibitionName", exhibitionName);
			mIntent.putExtra("ExhibitionCode", exhibitionId);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.exhibition_list);

		// Created before getListData starts, so the handler and JSONAnalysis always find a list to
		// add to.
		exhibitionArrayList = new ArrayList<Map<String, Object>>();
		isExhibition = getIntent().getBooleanExtra("isExhibition", false);
		TextView tvTitle = (TextView) findViewById(R.id.textView1);
		if (isExhibition) {
			tvTitle.setText("请选择展示会");

		} else {
			tvTitle.setText("请选择活动");

		}

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// Confirm stays hidden because choosing happens by tapping a row; its click case does
		// nothing anyway.
		btnConfirm.setVisibility(View.GONE);

		exhibitionListView = (ListView) findViewById(R.id.exhibitionListView);
		exhibitionListView.setOnItemClickListener(onItemClickListener);
		tvNoData = (TextView) findViewById(R.id.tv_not_found_data);

		btnCancel.setOnClickListener(onclick);
		btnConfirm.setOnClickListener(onclick);

		getListData();

	}

	private void getListData() {

		// 加载数据进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正从网络获取数据");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Not cancelable, so it stays up until handleMessage cancels it on success or failure.
		progressDialog.show();

		// 联网获取展示会列表数据
		new Thread(new Runnable() {

			public void run() {
				// Read on the worker thread; the account id is concatenated into the query string
				// without encoding.
				String accountId = SharedPreUtils.getSharePre(
						ExhibitionListAct.this,
						"hcsShareData",
						"accountId");
				try {
					String path = ProtocolContanst.baseURL
							+ "servlet/GetExhibitionList"
							+ "?userId=" + accountId + "&exhibitionType="
							+ (isExhibition ? "exhibition" : "event");
					URL url = new URL(path);

					HttpURLConnection conn;
					// For https URLs MyHostnameVerifier is installed on the connection; any other
					// scheme gets a plain HttpURLConnection.
					if (url.getProtocol().toLowerCase().equals("https")) {
						HostnameVerifier hv = new MyHostnameVerifier();
						HttpsURLConnection https = (HttpsURLConnection) url
								.openConnection();
						https.setHostnameVerifier(hv);
						conn = https;
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}
					conn.setRequestMethod("POST");
					// Only a connect timeout of 5000 ms is set on this request.
					conn.setConnectTimeout(5000);

					// 如果请求成功，用BufferedReader读取从web传回来的一行数据，即状态是否有数据获取
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader buffReader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));

						// Only the first line is read, so the JSON array must arrive on one line;
						// a body split across lines would be cut and fail to parse.
						String jsonResult = buffReader.readLine();
						buffReader.close();

						// 发送消息，解析处理从网络获得的数据
						Message msg = handler.obtainMessage();
						msg.obj = jsonResult;
						// 4097 means a body arrived; every other outcome uses 4096, which
						// handleMessage treats through its default branch.
						msg.what = 4097;
						handler.sendMessage(msg);
					} else {
						// 发送消息，提示网络不可用
						Message msg = handler.obtainMessage();
						msg.what = 4096;
						handler.sendMessage(msg);
					}
					conn.disconnect();

				} catch (Exception e) {
					e.printStackTrace();
					// 发送消息，网络连接异常
					Message msg = new Message();
					msg.what = 4096;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 进行解析 有数据的情况 添加到LIST 中
	 * 
	 * @throws ParseException
	 * */
	private void JSONAnalysis(String string) throws ParseException {
		JSONArray jsonArray;
		try {
			// Text that is not a JSON array throws JSONException, caught below as a parse-failure
			// toast.
			jsonArray = new JSONArray(string);
			if (jsonArray.length() == 0) {
				Toast.makeText(ExhibitionListAct.this, "没有相关数据",
						Toast.LENGTH_SHORT).show();
			} else {
				// getString throws on a missing key, so one malformed item stops the loop while
				// the items already added remain in the list.
				for (int i = 0; i < jsonArray.length(); i++) { // 解析JSONArray数据到list中
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("exhibitionId",
							jsonObject.getString("exhibitionId"));
					map.put("exhibitionName",
							jsonObject.getString("exhibitionName"));
					map.put("mainTitle", jsonObject.getString("exhibitionName"));
					// For start S, end E and address A this yields "S 至 E 地点:A" as the second line
					// of the row.
					map.put("subTitle", jsonObject.getString("exhibitionStartDate") + " 至 "
							+ jsonObject.getString("exhibitionEndDate") + " 地点:"
							+ jsonObject.getString("exhibitionAddress"));
					exhibitionArrayList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ExhibitionListAct.this, "数据解析失败",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Built as a field during construction on the main thread, so handleMessage runs where views
	 * and the list may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 处理返回获取的数据，准备显示出来
			if (progressDialog != null) {
				// Closed before branching, so both the success and the failure paths remove the
				// dialog.
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 4097:
				// A null or empty first line counts as no data: only a toast is shown and the
				// views keep their layout defaults.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					Toast.makeText(ExhibitionListAct.this, "没有相关数据",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONAnalysis(msg.obj.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					} // 解析 JSON数据
					// An empty array and a JSON parse failure both leave the list empty and land
					// in the no-data branch.
					if (exhibitionArrayList == null || exhibitionArrayList.size() < 1) {//若没数据
						tvNoData.setVisibility(View.VISIBLE);
						exhibitionListView.setVisibility(View.GONE);
					} else {//若有数据
						tvNoData.setVisibility(View.GONE);
						exhibitionListView.setVisibility(View.VISIBLE);
					}
					// 设置适配器
					setExhibitionItemAdapter(exhibitionArrayList);
				}
				break;

			default:
				Toast.makeText(ExhibitionListAct.this, "数据传输失败，检查网络情况",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 设置列表数据
	 */
	private void setExhibitionItemAdapter(List<Map<String, Object>> list) {
		SimpleAdapter adapter = new SimpleAdapter(ExhibitionListAct.this, list,
				R.layout.exhibition_list_item, new String[] { "mainTitle",
						"subTitle"}, new int[] {
						R.id.tv_item_main_title, R.id.tv_item_sub_title });
		exhibitionListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View v) {

			// When Utils.isFastDoubleClick returns true the tap is ignored.
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.btn_cancel: // 点击取消按钮 返回关闭该界面
					ExhibitionListAct.this.finish();
					break;
				// The hidden confirm button falls through here and has no effect.
				default:
					break;
				}
			}
		}
	};

}
