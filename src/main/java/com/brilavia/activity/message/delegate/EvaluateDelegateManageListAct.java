/*
 * Shows the delegated evaluations the current user has raised and lets them cancel one or start a
 * new one. loadDelegateList fetches a JSON array from a server servlet on a worker thread,
 * parseDelegateList turns it into DelegateEvaluate rows, and LoadHandler hands them back on the UI
 * thread to showList. Cancelling is a chain of steps: the adapter calls cancelEvent, which stores
 * the row in cancelData and opens a confirm dialog wired to CancelHandler. On CANCEL_CONFIRM,
 * doCancel calls the protocol off the UI thread, and the CANCEL_RESULT message then decides
 * between a reload and a failure notice. When the user comes back from the create screen, the list
 * reloads only if a shared-preference flag is set.
 */
package com.brilavia.activity.message.delegate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateSelectCustAct;
import com.brilavia.protocol.service.impl.EvaluateExpandProtocol;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.constant.InfoConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息管理 委托评估管理：本人发起的委托评估一览，可查看已完结的评估、撤销未开始的委托、新建委托
 */
public class EvaluateDelegateManageListAct extends BaseActivity implements ICancelListener {

	/**
	 * Message codes for LoadHandler; any code other than LOAD_SUCCESS and LOAD_ERRORCODE,
	 * including LOAD_FAILURE, falls to the default branch and its generic failure toast.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILURE = 0;
	private static final int LOAD_ERRORCODE = 2;

	/** IphoneDialog.showCancelDelegateEvlDialog 确认 */
	private static final int CANCEL_CONFIRM = 3;
	/** IphoneDialog.showCancelDelegateEvLFailedNotice 关闭 */
	private static final int CANCEL_FAILED_CLOSED = 6;
	/**
	 * Carries the protocol reply, or null after any exception, in msg.obj; must differ from
	 * CANCEL_CONFIRM and CANCEL_FAILED_CLOSED because all three share CancelHandler.
	 */
	private static final int CANCEL_RESULT = 7;

	/** 撤销委托成功的返回值 */
	private static final String CANCEL_SUCCESS_CODE = "99";

	private Context context;
	private ListView lvDelegate;
	private TextView tvNoInfo;
	private CProgressDialog proDialog;
	private DelegateEvaluateAdapter adapter;
	/**
	 * Shared with the adapter by reference; showList clears and refills this same list rather than
	 * replacing it, so the adapter keeps seeing it.
	 */
	private List<DelegateEvaluate> delegateList = new ArrayList<DelegateEvaluate>();
	private Handler loadHandler;
	private Handler cancelHandler;
	/**
	 * Row from the latest cancelEvent, read later by doCancel once the confirm message arrives; it
	 * is never cleared, so it always holds the last row offered for cancelling.
	 */
	private HashMap<String, Object> cancelData;

	/**
	 * 委托评估一条（服务器返回的JSON对象，键名与属性名相同）
	 */
	public static class DelegateEvaluate {
		private String delegateEvaluateId;
		private String evaluateCode;
		private String cusName;
		private String evlauatePersonName;
		/**
		 * After parseDelegateList this holds digits only, zero-padded to at least 14 characters.
		 */
		private String delegateDate;
		private int machineCategory;
		private int machineBrand;
		private String machineType;
		/**
		 * Kept as a decimal digit string; parseDelegateList turns empty or non-digit values into
		 * "0" so showList can parse it as an int.
		 */
		private String delegateState;
		private String delegateSerialNo;
		/**
		 * True when the JSON delFlag is either the string "1" or the boolean true.
		 */
		private boolean delFlag;
		private int evlType;

		public String getDelegateEvaluateId() {
			return delegateEvaluateId;
		}

		public void setDelegateEvaluateId(String delegateEvaluateId) {
			this.delegateEvaluateId = delegateEvaluateId;
		}

		public String getEvaluateCode() {
			return evaluateCode;
		}

		public void setEvaluateCode(String evaluateCode) {
			this.evaluateCode = evaluateCode;
		}

		public String getCusName() {
			return cusName;
		}

		public void setCusName(String cusName) {
			this.cusName = cusName;
		}

		public String getEvlauatePersonName() {
			return evlauatePersonName;
		}

		public void setEvlauatePersonName(String evlauatePersonName) {
			this.evlauatePersonName = evlauatePersonName;
		}

		/** yyyyMMddHHmmss */
		public String getDelegateDate() {
			return delegateDate;
		}

		public void setDelegateDate(String delegateDate) {
			this.delegateDate = delegateDate;
		}

		public int getMachineCategory() {
			return machineCategory;
		}

		public void setMachineCategory(int machineCategory) {
			this.machineCategory = machineCategory;
		}

		public int getMachineBrand() {
			return machineBrand;
		}

		public void setMachineBrand(int machineBrand) {
			this.machineBrand = machineBrand;
		}

		public String getMachineType() {
			return machineType;
		}

		public void setMachineType(String machineType) {
			this.machineType = machineType;
		}

		/** 评估状态，R.array.EvlStatus 的下标 */
		public String getDelegateState() {
			return delegateState;
		}

		public void setDelegateState(String delegateState) {
			this.delegateState = delegateState;
		}

		public String getDelegateSerialNo() {
			return delegateSerialNo;
		}

		public void setDelegateSerialNo(String delegateSerialNo) {
			this.delegateSerialNo = delegateSerialNo;
		}

		public boolean isDelFlag() {
			return delFlag;
		}

		public void setDelFlag(boolean delFlag) {
			this.delFlag = delFlag;
		}

		public int getEvlType() {
			return evlType;
		}

		public void setEvlType(int evlType) {
			this.evlType = evlType;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_delegate_manage_list_view);
		context = this;
		proDialog = new CProgressDialog(this);
		// Both handlers are built on the UI thread, so messages sent from the worker threads are
		// processed there; each holds the activity only weakly.
		loadHandler = new LoadHandler(this);
		cancelHandler = new CancelHandler(this);

		Button btnReturn = (Button) findViewById(R.id.themebar_leftbt);
		btnReturn.setText("返回");
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnCreate = (Button) findViewById(R.id.themebar_rightbt);
		btnCreate.setText("新建");
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					EvaluateSelectCustAct.actionStart(context, "EvaluateDelegateManageListAct");
				}
			}
		});
		((TextView) findViewById(R.id.themebar_title_tv)).setText("委托评估管理");
		lvDelegate = (ListView) findViewById(R.id.lv_delegate_evaluate);
		tvNoInfo = (TextView) findViewById(R.id.tv_no_delegate_evaluate);
		// The activity is both the adapter's context and the ICancelListener the adapter calls
		// back through cancelEvent.
		adapter = new DelegateEvaluateAdapter(delegateList, this, this);
		lvDelegate.setAdapter(adapter);
		loadDelegateList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 新建委托成功后（EvaluateSelectCustAct 设置 doDelegate=1）重新读取
		if ("1".equals(SharedPreUtils.getSharePre(this, "hcsShareData", "doDelegate"))) {
			// Reset to "0" before reloading so later restarts skip the reload until a new
			// delegation sets the flag again.
			SharedPreUtils.setSharePre(this, "hcsShareData", "doDelegate", "0");
			loadDelegateList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proDialog != null) {
			proDialog.dismissPDialog();
		}
	}

	private void loadDelegateList() {
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.LOADING);
		// The value stored under the firstlogin key is sent as userId; it is read on the UI thread
		// before the worker starts.
		final String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Obtained from loadHandler so that sendToTarget delivers the result back to the
				// UI thread.
				Message msg = loadHandler.obtainMessage();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(ProtocolContanst.baseURL + "servlet/GetDelegateEvaFormListModel?userId="
							+ HttpHelper.encode(userId));
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// 5 s to connect, 30 s to read; a timeout throws and is reported as
					// LOAD_FAILURE.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(30000);
					// The body is read and parsed only on HTTP 200; any other status becomes
					// LOAD_ERRORCODE.
					if (conn.getResponseCode() == 200) {
						msg.what = LOAD_SUCCESS;
						// Parsing runs on the worker thread; a malformed body throws JSONException
						// and lands in the catch as LOAD_FAILURE.
						msg.obj = parseDelegateList(HttpHelper.readString(conn.getInputStream()));
					} else {
						msg.what = LOAD_ERRORCODE;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = LOAD_FAILURE;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent after finally, so each load posts one message to LoadHandler.
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Static, so it touches no activity state from the worker thread. opt* getters turn missing
	 * keys into "" or 0 instead of throwing; only a body that is not an array, or an element that
	 * is not an object, throws.
	 */
	private static List<DelegateEvaluate> parseDelegateList(String text) throws org.json.JSONException {
		List<DelegateEvaluate> list = new ArrayList<DelegateEvaluate>();
		// An empty, blank or literal "null" body counts as no rows rather than a parse error.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || "null".equals(text.trim())) {
			return list;
		}
		JSONArray array = new JSONArray(text.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			DelegateEvaluate de = new DelegateEvaluate();
			de.setDelegateEvaluateId(obj.optString("delegateEvaluateId"));
			de.setEvaluateCode(obj.optString("evaluateCode"));
			de.setCusName(obj.optString("cusName"));
			de.setEvlauatePersonName(obj.optString("evlauatePersonName"));
			de.setDelegateDate(obj.optString("delegateDate"));
			de.setMachineCategory(obj.optInt("machineCategory"));
			de.setMachineBrand(obj.optInt("machineBrand"));
			de.setMachineType(obj.optString("machineType"));
			String state = obj.optString("delegateState");
			de.setDelegateState(TextUtils.isEmpty(state) || !TextUtils.isDigitsOnly(state) ? "0" : state);
			de.setDelegateSerialNo(obj.optString("delegateSerialNo"));
			de.setDelFlag("1".equals(obj.optString("delFlag")) || obj.optBoolean("delFlag", false));
			de.setEvlType(obj.optInt("evlType"));
			// 委托日期须为14位
			String dt = de.getDelegateDate() == null ? "" : de.getDelegateDate().replaceAll("[^0-9]", "");
			if (dt.length() < 14) {
				// Pads short values only, e.g. 8 digits gain six zeros; a 16-digit value skips
				// this branch and stays 16 long.
				dt = (dt + "00000000000000").substring(0, 14);
			}
			de.setDelegateDate(dt);
			list.add(de);
		}
		return list;
	}

	private void showList(List<DelegateEvaluate> list) {
		// Cleared even when list is null, so a failed load shows the empty state instead of stale
		// rows.
		delegateList.clear();
		if (list != null) {
			// 状态须在 R.array.EvlStatus 范围内
			int maxState = getResources().getStringArray(R.array.EvlStatus).length - 1;
			for (DelegateEvaluate de : list) {
				if (Integer.parseInt(de.getDelegateState()) > maxState) {
					de.setDelegateState(String.valueOf(maxState));
				}
				delegateList.add(de);
			}
		}
		adapter.notifyDataSetChanged();
		tvNoInfo.setVisibility(delegateList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 撤销委托（DelegateEvaluateAdapter 回调）
	 */
	@Override
	public void cancelEvent(HashMap<String, Object> result) {
		// Saved before the dialog opens because the confirm comes back later as a message and
		// doCancel reads the row from here.
		cancelData = result;
		IphoneDialog.showCancelDelegateEvlDialog(context, cancelHandler, result);
	}

	private void doCancel() {
		// A confirm with no earlier cancelEvent does nothing.
		if (cancelData == null) {
			return;
		}
		// The adapter's map must hold the evaluation id as a String under "evlId".
		final String evlId = (String) cancelData.get("evlId");
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.PROCESS_INFO);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = cancelHandler.obtainMessage();
				msg.what = CANCEL_RESULT;
				try {
					// The raw reply is posted; CancelHandler trims it and compares it with
					// CANCEL_SUCCESS_CODE.
					msg.obj = new EvaluateExpandProtocol().applyCancelEvaluateInfo(evlId);
				} catch (SocketTimeoutException e) {
					// Every failure, timeout or not, posts null, which CancelHandler shows as a
					// server connection failure.
					msg.obj = null;
				} catch (Exception e) {
					msg.obj = null;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Static with a WeakReference so queued messages do not keep a finished activity alive;
	 * messages arriving after collection are dropped.
	 */
	static class LoadHandler extends Handler {
		WeakReference<EvaluateDelegateManageListAct> myActivity;

		LoadHandler(EvaluateDelegateManageListAct act) {
			myActivity = new WeakReference<EvaluateDelegateManageListAct>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			EvaluateDelegateManageListAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// Dismissed before the switch so the progress dialog closes on every outcome.
			act.proDialog.dismissPDialog();
			switch (msg.what) {
			case LOAD_SUCCESS:
				act.showList((List<DelegateEvaluate>) msg.obj);
				break;
			case LOAD_ERRORCODE:
				act.showList(null);
				Toast.makeText(act, "网络出现故障,请检查网络情况", Toast.LENGTH_SHORT).show();
				break;
			default:
				act.showList(null);
				Toast.makeText(act, "获取数据失败,请检查网络情况", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Handles both the dialogs' button messages and the network result of doCancel.
	 */
	static class CancelHandler extends Handler {
		WeakReference<EvaluateDelegateManageListAct> myActivity;

		CancelHandler(EvaluateDelegateManageListAct act) {
			myActivity = new WeakReference<EvaluateDelegateManageListAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateDelegateManageListAct act = myActivity.get();
			if (act == null) {
				return;
			}
			switch (msg.what) {
			case CANCEL_CONFIRM:
				act.doCancel();
				break;
			case CANCEL_RESULT:
				act.proDialog.dismissPDialog();
				// null means the request threw; trimming lets a reply such as " 99 " still count
				// as success.
				String result = msg.obj == null ? null : ((String) msg.obj).trim();
				if (CANCEL_SUCCESS_CODE.equals(result)) {
					Toast.makeText(act, "撤销委托成功", Toast.LENGTH_SHORT).show();
					act.loadDelegateList();
				} else if (result == null) {
					// Passing this handler lets the notice post CANCEL_FAILED_CLOSED when it is
					// closed.
					IphoneDialog.showCancelDelegateEvLFailedNotice(act, InfoConstants.CONNECT_SERVER_FAIL, this);
				} else {
					// A non-empty, non-numeric reply is shown as the server's own message; empty
					// or numeric codes other than 99 get the generic failure text.
					String info = TextUtils.isEmpty(result) || TextUtils.isDigitsOnly(result) ? "撤销委托失败" : result;
					IphoneDialog.showCancelDelegateEvLFailedNotice(act, info, this);
				}
				break;
			case CANCEL_FAILED_CLOSED:
				// After a failed cancel the list is refetched so it matches the server again.
				act.loadDelegateList();
				break;
			default:
				break;
			}
		}
	}
}
