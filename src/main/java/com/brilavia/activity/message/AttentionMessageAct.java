/*
 * Loads the staff the user can follow on a background thread, shows them as a checkable list, and
 * sends the ids of ticked rows back to the server on a second thread. onCreate shows a progress
 * dialog and starts loadInfoListThread. That thread fills the static mData through getData and
 * posts a loadComplete code to loadInfoHandler, which binds MyAdapter on the UI thread. The submit
 * button builds a semicolon-joined id string from rows with cCheck == 1. submitThread then sends
 * it with the filter values held by the popup pw and posts an errorState code to messageHandler.
 * The field offline carries the kind of load failure from getData into the submit step.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.model.AttentionData;
import com.brilavia.protocol.service.IAddOfUpAttentionProtocol;
import com.brilavia.protocol.service.impl.AddOfUpAttentionProtocol;
import com.brilavia.protocol.service.impl.AttentionListProtocol;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.PopWindow_MinisterAttention;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @description 关注 列表界面
 *
 */
public class AttentionMessageAct extends BaseActivity{
	
	private ListView lv;
	private Button siftbt;
	private Button submit;
	private Button returnbt;
	/**
	 * These public static filter labels outlive the activity, so onDestroy puts all three back to
	 * their starting text.
	 */
	public static String NAMEFLAGA = "全部";
	public static String TYPEFLAGA = "全部";
	public static String ATTENTIONFLAGA = "全部";
	/**
	 * The load thread writes this static list, and the UI thread reads it after loadInfoHandler
	 * runs. The adapter and the submit listener share the same list object.
	 */
	public static ArrayList<ListItemInf> mData = null;
	private MyAdapter adapter;
	private PopWindow_MinisterAttention pw;
	public List<AttentionData> attentionDataList;

	private CProgressDialog cProgressDialog;
	/**
	 * Set by a submit click to block further submits. It is cleared by either handler, or by
	 * submitThread when the result code is outside 0 to 6.
	 */
	private boolean lock = false;
	private int errorState;
	private static int result;
	/**
	 * Stays 0 when loading succeeds. getData sets 4 on a socket timeout, 2 on a
	 * NullPointerException and 3 on any other exception.
	 */
	private int offline = 0;
	/**
	 * Comma-joined names of the ticked rows, rebuilt on each submit click.
	 */
	private static String str;
	/**
	 * Semicolon-joined ids of the ticked rows. For example, ticked ids 7 and 9 give "7;9;", which
	 * submitThread sends as it is.
	 */
	private static String userid_str;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_attention_list);
		initWidget();
		// Started after initWidget, because loadInfoHandler sets the adapter on lv.
		startThread();
	}
	
	/**
	 * 初始化UI布局用
	 */
	private void initWidget() {
		siftbt = (Button) findViewById(R.id.message_attention_querybt);
		submit = (Button) findViewById(R.id.message_attention_commit_btn);
		returnbt = (Button) findViewById(R.id.message_attention_returnbt);

		siftbt.setOnClickListener(new pupopWindowButtonOnClickListener());
		submit.setOnClickListener(new submitButtonOnClickListener());
		returnbt.setOnClickListener(new returnbtButtonOnClickListener());
		lv = (ListView) findViewById(R.id.message_attention_lv);
	}
	
	/**
	 * 初始化线程
	 */
	private void startThread() {
		cProgressDialog = new CProgressDialog(this);
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("正在获取关注列表,\n请稍候!");
		// The list request blocks on the network, so it runs off the UI thread.
		Thread thread = new Thread(new loadInfoListThread());
		thread.start();
	}
	
	/**
	 * 自定义提示方法
	 * @param msg
	 */
	private void showDialog(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取关注列表
	 */
	private void getData() {
		try {
			attentionDataList = new AttentionListProtocol().getAttentionList(null, null,(short) 0, (short) 0, 0, 0);
			if (attentionDataList != null && !attentionDataList.isEmpty()) {
				new ListItemInf();
				mData = new ArrayList<ListItemInf>();
				// Each AttentionData becomes one row; its isSelected value sets the checkbox state
				// the row starts with.
				Iterator<AttentionData> iter = attentionDataList.iterator();
				while (iter.hasNext()) {
					AttentionData attentionData = iter.next();
					ListItemInf map = new ListItemInf();
					map.cUserId = attentionData.getUserId();
					map.cInfo = attentionData.getUserName();
					map.cType = attentionData.getPart();
					map.cCompany = attentionData.getOfficeName();
					map.cCheck = attentionData.getIsSelected();
					mData.add(map);
				}
			} else {
				// 无员工时保持列表非空引用
				mData = new ArrayList<ListItemInf>();
			}
		} catch (SocketTimeoutException e) {
			// Every failure path leaves mData as an empty list rather than null, so the thread's
			// isEmpty check and the adapter still work. Only offline records which failure
			// happened.
			offline = 4;
			mData = new ArrayList<ListItemInf>();
			mData.clear();
		} catch (NullPointerException e) {
			offline = 2;
			mData = new ArrayList<ListItemInf>();
			mData.clear();
		} catch (Exception e) {
			offline = 3;
			mData = new ArrayList<ListItemInf>();
			mData.clear();
		}
	}
	
	/**
	 * Codes come from loadInfoListThread: 1 loaded, 2 nothing to follow, 3 general failure, 4
	 * timeout. Every case binds an adapter, so an empty list still shows zero rows.
	 */
	Handler loadInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			int loadComplete = msg.getData().getInt("loadComplete");
			switch (loadComplete) {
				case 1:
					adapter = new MyAdapter(AttentionMessageAct.this, mData);
					lv.setAdapter(adapter);
					break;
				case 2:
					adapter = new MyAdapter(AttentionMessageAct.this, mData);
					lv.setAdapter(adapter);
					Toast.makeText(AttentionMessageAct.this,"您没有可关注的员工！\n请联系管理员添加!",Toast.LENGTH_LONG).show();
					break;
				case 3:
					adapter = new MyAdapter(AttentionMessageAct.this, mData);
					lv.setAdapter(adapter);
					Toast.makeText(AttentionMessageAct.this, "网络连接超时.请检查您的网络连接!",Toast.LENGTH_SHORT).show();
					break;
				case 4:
					adapter = new MyAdapter(AttentionMessageAct.this, mData);
					lv.setAdapter(adapter);
					Toast.makeText(AttentionMessageAct.this, "网络不稳定,暂时无法获取数据!\n请稍候再试!",Toast.LENGTH_SHORT).show();
					break;
			}
			lock = false;
		}
	};
	
	class returnbtButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Also resets the popup's nameFlaga, part and status, so the next visit starts from
		// default filters.
		mData.clear();
		NAMEFLAGA = "全部";
		TYPEFLAGA = "全部";
		ATTENTIONFLAGA = "全部";
		pw.nameFlaga = null;
		pw.part = 0;
		pw.status = 0;
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// true marks the event as consumed for Back and Search key-down; every other event goes to
		// the default dispatch.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open filter popup and only finishes the activity when no popup
			// is showing.
			if (pw.POPWINDOWFLAG) {
				pw.dismiss();
			} else {
				finish();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			Toast.makeText(this.getParent(), "无法使用搜索按键", 1000).show();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Only code 1 (success) closes the screen; every other code shows a message and leaves the
	 * list in place for another try.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			// end dialog
			if (cProgressDialog != null)
				cProgressDialog.dismissPDialog();
			switch (errorState) {
				case 0:
					showDialog("提交失败");
					break;
				case 1:
					showDialog("提交成功");
					finish();
					break;
				case 2:
					showDialog("提交失败");
					break;
				case 3:
					showDialog("数据校验失败");
					break;
				case 4:
					showDialog("提交失败，您没有可关注的员工！\n请联系管理员添加!");
					break;
				case 5:
					showDialog("提交失败,\n请检查网络!");
					break;
				case 6:
					showDialog("提交失败,\n请勾选后再提交!");
					break;
				default:
					Toast.makeText(AttentionMessageAct.this,"网络不稳定,暂时无法获取数据!\n请稍候再试!",Toast.LENGTH_SHORT).show();
					break;
			}
			lock = false;
		}
	};
	
	private class loadInfoListThread implements Runnable {
		@Override
		public void run() {
			try {
				getData();
				// A non-empty list wins. Otherwise offline 3 gives code 3, offline 4 gives code 4,
				// and offline 0 or 2 falls to code 2. For example, a NullPointerException in
				// getData sets offline to 2 and ends in the "no staff" message.
				if (!mData.isEmpty()) {
					HandlerUtils.sendMessage(loadInfoHandler, "loadComplete", 1);
					cProgressDialog.dismissPDialog();
				} else if (offline == 3) {
					// 网络连接错误结束线程
					if (!mData.isEmpty())
						mData.clear();
					HandlerUtils.sendMessage(loadInfoHandler, "loadComplete", 3);
					cProgressDialog.dismissPDialog();
				} else if (4 == offline) {
					// 网络连接超时
					if (!mData.isEmpty())
						mData.clear();
					HandlerUtils.sendMessage(loadInfoHandler, "loadComplete", 4);
					cProgressDialog.dismissPDialog();
				}else {
					if (!mData.isEmpty())
						mData.clear();
					HandlerUtils.sendMessage(loadInfoHandler, "loadComplete", 2);
					cProgressDialog.dismissPDialog();
				}
			} catch (Exception e) {
				// Any exception escaping the branches above is reported as code 3.
				HandlerUtils.sendMessage(loadInfoHandler, "loadComplete", 3);
				cProgressDialog.dismissPDialog();
			}
		}
	}
	
	class pupopWindowButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The old popup is closed before a new one replaces it, so pw always points at the
			// popup on screen.
			if (pw != null) {
				pw.dismiss();
			}
			pw = new PopWindow_MinisterAttention(AttentionMessageAct.this, lv,adapter);
			pw.ShowWin(this);
		}
	}
	
	class submitButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!lock) {
				str = "";
				userid_str = "";
				// For example, rows with cCheck 1, 0, 1 and ids "7", "8", "9" give userid_str
				// "7;9;".
				for (int i = 0, j = mData.size(); i < j; i++) {
					if (mData.get(i).cCheck == 1) {
						str += mData.get(i).cInfo + ",";
						userid_str += mData.get(i).cUserId + ";";
					}
				}
				// Set before the thread starts, so taps made while a submit is running do nothing.
				lock = true;
				cProgressDialog = new CProgressDialog(
						AttentionMessageAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("正在提交至服务器,\n请稍候!");
				Thread thread = new Thread(new submitThread());
				thread.start();
			}
		}
	}
	
	class submitThread implements Runnable {
		@Override
		public void run() {
			IAddOfUpAttentionProtocol addOfUpAttentionProtocol = new AddOfUpAttentionProtocol();
			try {
				// Load failures are checked first and map straight to a result code without any
				// server call.
				if (offline == 2) {
					// 返回失败，无可关注员工
					result = 4;
				} else if (offline == 3 || offline == 4) {
					result = 5;
				} else {
					// 正常提交
					if (!mData.isEmpty() && mData != null) {
						// Sends the popup's part, status and nameFlaga with the id string, then
						// resets those three fields to their defaults once the call returns.
						result = addOfUpAttentionProtocol.addOfUp(null, pw.part,
								pw.status, userid_str, pw.nameFlaga);
						pw.nameFlaga = null;
						pw.part = 0;
						pw.status = 0;
					} else {
						//请勾选员工
						result = 6;
					}
				}
			} catch (Exception e) {
				result = 2;
			}
			if (cProgressDialog != null)
				cProgressDialog.dismissPDialog();

			// 将所反回不同的值进行处理
			switch (result) {
				case 0:
					HandlerUtils.sendMessage(messageHandler, "errorState", 0);
					break;
				case 1:
					HandlerUtils.sendMessage(messageHandler, "errorState", 1);
					break;
				case 2:
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;
				case 3:
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					break;
				case 4:
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					break;
				case 5:
					HandlerUtils.sendMessage(messageHandler, "errorState", 5);
					break;
				case 6:
					HandlerUtils.sendMessage(messageHandler, "errorState", 6);
					break;
				default :
					lock = false;
					break;
			}
		}
	}
	
	/**
	 * One list row. getView shows cType 1 as manager and 3 as clerk; cCheck is 1 when ticked and 0
	 * when not.
	 */
	public static class ListItemInf {
		public String cUserId;
		public String cInfo;
		public Short cType;
		public String cCompany;
		public Short cCheck;
	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<ListItemInf> mData;
		private LayoutInflater mInflater;

		/**
		 * Keeps the caller's list reference, so checkbox changes edit the same rows that the
		 * submit listener reads.
		 */
		public MyAdapter(Context context, ArrayList<ListItemInf> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		@Override
		public int getCount() {
			int a;
			// When the list is null or empty, an empty list is swapped in so later lookups never
			// see null, and the count is 0.
			if (mData != null && !mData.isEmpty()) {
				a = mData.size();
			} else {
				mData = new ArrayList<ListItemInf>();
				mData.clear();
				a = mData.size();
			}
			return a;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled row views reuse the ViewHolder stored in their tag instead of looking up
			// the child views again.
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = mInflater.inflate(R.layout.message_attention_item, null);
				holder.info = (TextView) convertView.findViewById(R.id.message_attention_item_name_tv);
				holder.type = (TextView) convertView.findViewById(R.id.message_attention_item_type_tv);
				holder.company = (TextView) convertView.findViewById(R.id.message_attention_item_company_tv);
				holder.chenk_box = (CheckBox) convertView.findViewById(R.id.message_attention_item_care_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.info.setText(mData.get(position).cInfo);
			// Only parts 1 and 3 set a label; for other values the text view keeps the text it
			// already had.
			if (mData.get(position).cType == 1) {
				holder.type.setText("经理");
			} else if (mData.get(position).cType == 3) {
				holder.type.setText("营业员");
			}
			holder.company.setText(mData.get(position).cCompany);
			// The position is stored in the checkbox id, and the listener recovers it by
			// subtracting 100; row 5 gets id 105. The id is set before setChecked, so a listener
			// left from a recycled row also writes to the current row.
			holder.chenk_box.setId(position + 100);
			if (mData.get(position).cCheck == 1) {
				holder.chenk_box.setChecked(true);
			} else if (mData.get(position).cCheck == 0) {
				holder.chenk_box.setChecked(false);
			}
			holder.chenk_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					int position = buttonView.getId() - 100;
					if (isChecked) {
						mData.get(position).cCheck = 1;
					} else if (!isChecked) {
						mData.get(position).cCheck = 0;
					}
					// The adapter field is refreshed, so every visible checkbox is redrawn from
					// mData.
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's four child views so getView can skip findViewById on recycled rows.
	 */
	public final class ViewHolder {
		public TextView info;
		public TextView type;
		public TextView company;
		public CheckBox chenk_box;
	}
}
