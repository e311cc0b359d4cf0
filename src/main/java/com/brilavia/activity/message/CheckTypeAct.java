/*
 * Lets the user choose which fields to view, fetching the options from a server and posting the
 * chosen set back. getTypes starts a thread that sends a GET to ReturnMobileFieldConfiguraListSyn
 * for the user id stored under "firstlogin" and passes the first response line to MyHandler, which
 * builds a TypeExpandListAdapter from it. Save joins the checked types with commas into str, and a
 * second thread sends them with a GET; on HTTP 200 the handler marks the first-login setup done
 * and closes the screen. The adapter and the select-all box are static so the handler and
 * listeners can reach them, and onDestroy clears them only when they belong to this instance.
 */
package com.brilavia.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CheckTypeAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so the nested MyHandler and the adapter it builds share the same box; onDestroy
	 * resets it.
	 */
	private static CheckBox checkAll;
	private static TypeExpandListAdapter typeExpandListAdapter;
	private Button backBtn;
	private Button sureBtn;
	private TextView title;
	private CProgressDialog cProgressDialog;
	private ExpandableListView expandableListView;
	/**
	 * Message codes sent by the worker threads; their values must match the copies declared in
	 * MyHandler.
	 */
	private final int SUCCESS = 1;
	private final int SUCCESS1 = 3;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;
	private Handler handler;
	/**
	 * Comma-joined selection built in onClick and read by the sendData thread.
	 */
	private String str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_type);
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.themebar_rightbt);
		sureBtn.setText("保存");
		sureBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("选择列");
		expandableListView = (ExpandableListView) findViewById(R.id.checktype_expandlist);
		checkAll = (CheckBox) findViewById(R.id.check_all);
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckTypeAct.typeExpandListAdapter == null) {
					return;
				}
				// Checks or unchecks every item and records the choice as "1" or "0" under
				// IsChecked in shared preferences.
				if (CheckTypeAct.checkAll.isChecked()) {
					CheckTypeAct.typeExpandListAdapter.checkAll();
					CheckTypeAct.typeExpandListAdapter.notifyDataSetChanged();
					SharedPreUtils.setSharePre(CheckTypeAct.this, "hcsShareData", "IsChecked", "1");
				} else {
					CheckTypeAct.typeExpandListAdapter.checkNo();
					CheckTypeAct.typeExpandListAdapter.notifyDataSetChanged();
					SharedPreUtils.setSharePre(CheckTypeAct.this, "hcsShareData", "IsChecked", "0");
				}
			}
		});
		// Created before getTypes starts its thread, so the thread always has a handler to post
		// to.
		handler = new MyHandler(this);
		getTypes();
	}

	public void getTypes() {
		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("加载中,请稍候...");
		java.lang.Thread t = new java.lang.Thread(new getTypesThread());
		t.start();
	}

	class getTypesThread implements Runnable {

		@Override
		public void run() {
			// getData reports its own failures; this catch is a fallback that reports ERRORCODE
			// for anything that still escapes.
			try {
				getData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}

	private void getData() {
		String bingUserIdString = SharedPreUtils.getSharePre(this, "hcsShareData",
				"firstlogin");
		String path;
		try {
			path = ProtocolContanst.baseURL + "servlet/ReturnMobileFieldConfiguraListSyn?userId="
					+ bingUserIdString;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Only status 200 counts as success; just the first line of the body is read and
			// passed on as the message object.
			if (conn.getResponseCode() == 200) {
				BufferedReader in;
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				line = in.readLine();
				in.close();
				Message msg = new Message();
				msg.what = SUCCESS1;
				msg.obj = line;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
			conn.disconnect();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Holds the activity weakly so a pending message does not keep a finished activity alive;
	 * messages are dropped once it is gone.
	 */
	static class MyHandler extends Handler {
		WeakReference<CheckTypeAct> myActivity;
		private final int SUCCESS = 1;
		private final int FAILURE = 0;
		private final int ERRORCODE = 2;
		private final int SUCCESS1 = 3;

		public MyHandler(CheckTypeAct act) {
			myActivity = new WeakReference<CheckTypeAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			CheckTypeAct myAct = myActivity.get();
			if (myAct == null) {
				return;
			}
			switch (msg.what) {

			case FAILURE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "数据传输失败，检查网络情况", Toast.LENGTH_SHORT).show();
				break;
			case ERRORCODE:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "数据传输失败，检查网络情况", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				myAct.cProgressDialog.dismissPDialog();
				Toast.makeText(myAct, "保存成功", Toast.LENGTH_SHORT).show();
				// Records that the field setup is done before closing the screen.
				SharedPreUtils.setSharePre(myAct, "hcsShareData", "IsFirstLoginMark", "not");
				myAct.Close();
				break;
			case SUCCESS1:
				myAct.cProgressDialog.dismissPDialog();
				String str = (String) msg.obj;
				// the response must hold at least two '|'-separated parts
				if (str != null && str.split("\\|").length > 1 && str.split("\\|")[0] != null
						&& str.split("\\|")[1] != null) {
					typeExpandListAdapter = new TypeExpandListAdapter(myAct,
							myAct.expandableListView, str, checkAll);
					myAct.expandableListView.setAdapter(typeExpandListAdapter);
				} else {
					Toast.makeText(myAct, "没有可选的选择列，请在前台设置", Toast.LENGTH_SHORT).show();
					myAct.Close();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			List<String> list = new ArrayList<String>();
			str = "";
			list.clear();
			// Save does nothing until the type list has loaded.
			if (typeExpandListAdapter == null) {
				break;
			}
			list = typeExpandListAdapter.getCheckedTypes();
			if (list.size() == 0) {
				Toast.makeText(CheckTypeAct.this, "至少选择一项查看列", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Each checked type is followed by a comma, so ["A","B"] becomes "A,B,", and that
				// string is sent unchanged as userTypes.
				for (int i = 0; i < list.size(); i++) {
					str = str + list.get(i) + ",";
				}
				cProgressDialog = new CProgressDialog(this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("加载中,请稍候...");
				java.lang.Thread t = new java.lang.Thread(new sendTypeInfoThread());
				t.start();
			}
			break;
		}
	}

	class sendTypeInfoThread implements Runnable {
		@Override
		public void run() {
			try {
				sendData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
		}
	}

	private void sendData() {
		String bingUserIdString = SharedPreUtils.getSharePre(this, "hcsShareData",
				"firstlogin");
		String path;
		try {
			path = ProtocolContanst.baseURL + "servlet/GetMobileFieldConfiguraListSyn?userId="
					+ bingUserIdString + "&userTypes=" + str;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			// Success here depends only on status 200; the response body is not read.
			if (conn.getResponseCode() == 200) {
				Message msg = new Message();
				msg.what = SUCCESS;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ERRORCODE;
				handler.sendMessage(msg);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILURE;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and clears the weak reference, so results from threads that finish
		// late are ignored.
		handler.removeCallbacksAndMessages(null);
		((MyHandler) handler).myActivity.clear();
		// Resets the statics only if they still point at this instance's view, so a newer
		// CheckTypeAct that has already replaced them keeps its own.
		if (checkAll == findViewById(R.id.check_all)) {
			checkAll = null;
			typeExpandListAdapter = null;
		}
	}

	/**
	 * Called by MyHandler to finish the activity after a save or when no columns are available.
	 */
	private void Close() {
		CheckTypeAct.this.finish();
	}

}
