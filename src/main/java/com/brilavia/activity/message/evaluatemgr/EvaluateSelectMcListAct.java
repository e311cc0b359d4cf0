/*
 * Lets the user pick one of a customer's owned machines and hands it back to the calling screen as
 * the "ownmc" extra of an OK result. Callers launch it through actionStart with a customer, a
 * select type (Create or Bind) and optionally a category, and onCreate reads these from saved
 * state or the intent. Every onStart reloads the list on a worker thread from OwnMachineService,
 * swaps it into the shared ownMcs list on the main thread, and then lets handler update the count
 * and empty view. In Bind mode a tap first asks the server whether the machine is flagged, and
 * chkMcDelflagHandler finishes the selection. When the machine's product type differs from the
 * category, a confirmation dialog is shown, and its answer is expected back through chgKpiTargets.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.brilavia.R;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.Customer;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.HttpUtils;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * <p>
 * Description: 评估: 客户保有机列表选择 主界面
 * </p>
 */

public class EvaluateSelectMcListAct extends BaseActivity {
	private Customer customer = null;
	private Button btnReturn;
	private TextView tvCustName, tvNoInfo, tv_list_cnt;
	private StickyListHeadersListView<OwnMachine> lvMcs;
	private StickySelectMcAdapter mcAdapter;
	private Context context;
	private CProgressDialog proDialog;
	private OwnMachineService ownMachineService;
	/**
	 * Backing list shared with the adapter; it is only cleared and refilled on the main thread, so
	 * the adapter always sees a consistent list.
	 */
	private List<OwnMachine> ownMcs = new ArrayList<OwnMachine>();
	/**
	 * -1 means the value was not supplied; a category of -1 turns off the product-type check,
	 * since that check requires category > 0.
	 */
	private int selectType = -1, //
			category = -1;
	/**
	 * Kept in a field because the Bind check finishes asynchronously in chkMcDelflagHandler, which
	 * needs the tapped machine again.
	 */
	private OwnMachine selectMc = null;

	/**
	 * Values passed as selectType; any other value makes onStart load an empty list.
	 */
	public static final int Create = 16;
	public static final int Bind = 32;

	// 正常回传数据完毕
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (EvaluateSelectMcListAct.this.proDialog != null)
				EvaluateSelectMcListAct.this.proDialog.dismissPDialog();
			// false is sent only when loading threw an exception; an empty result still arrives as
			// true and is shown through the count branch.
			boolean setContent = msg.getData().getBoolean("setContent");
			if (!setContent) {
				Toast.makeText(EvaluateSelectMcListAct.this, "没有相关数据!", Toast.LENGTH_SHORT).show();
				tvNoInfo.setVisibility(View.VISIBLE);
			} else {
				if (ownMcs != null) {
					int count = ownMcs.size();
					// e.g. three loaded machines show "(3)" and the list; zero machines show
					// "(0)", hide the list and show the no-info text.
					tv_list_cnt.setText("可选择机器列表 (" + String.valueOf(count) + ")");
					if (count > 0) {
						tvNoInfo.setVisibility(View.GONE);
						lvMcs.setVisibility(View.VISIBLE);
					} else {
						tvNoInfo.setVisibility(View.VISIBLE);
						lvMcs.setVisibility(View.GONE);
					}
					mcAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public EvaluateSelectMcListAct() {
	}

	/**
	 * 导航打开评估机器列表(create:16)(bind:32)
	 * 
	 * @param context
	 */
	public static void actionStart(Context context, Customer cust, int reqCode, int selectType) {

		// The extras are added only for a non-null customer; without them onCreate leaves customer
		// null, and onStart loads nothing. The context must be an Activity because of the cast
		// below.
		Intent intent = new Intent(context, EvaluateSelectMcListAct.class);
		if (cust != null) {
			intent.putExtra("cust", cust);
			intent.putExtra("selecttype", selectType);
		}
		((Activity) context).startActivityForResult(intent, reqCode);
	}


	/**
	 * Same as the overload above, but it also passes category, which enables the product-type
	 * confirmation when a machine is selected.
	 */
	public static void actionStart(Context context, Customer cust, int reqCode, int selectType, int category) {

		Intent intent = new Intent(context, EvaluateSelectMcListAct.class);
		if (cust != null) {
			intent.putExtra("cust", cust);
			intent.putExtra("selecttype", selectType);
			intent.putExtra("category", category);
		}
		((Activity) context).startActivityForResult(intent, reqCode);
	}
	/**
	 * (非 Javadoc) Title: onCreate
	 * 
	 * @param savedInstanceState
	 * @see com.brilavia.utils.component.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题

		setContentView(R.layout.evaluate_mc_select_list_act);
		// Saved state takes precedence over the launching intent when the activity is recreated.
		if (savedInstanceState != null && savedInstanceState.getSerializable("cust") != null) {
			// 操作系统撤离调用
			this.customer = (Customer) savedInstanceState.getSerializable("cust");
			this.selectType = savedInstanceState.getInt("selecttype", -1);
			this.category = savedInstanceState.getInt("category", -1);
		} else {
			Intent intent = getIntent();
			if (intent != null && intent.hasExtra("cust")) {
				this.customer = (Customer) intent.getSerializableExtra("cust");
				this.selectType = intent.getIntExtra("selecttype", -1);
				this.category = intent.getIntExtra("category", -1);
			}
		}
		// initViews must run first: setListItemListener and setAdapter both use lvMcs, which is
		// assigned there.
		this.initViews();
		context = EvaluateSelectMcListAct.this;
		ownMachineService = new OwnMachineService(this);
		proDialog = new CProgressDialog(context);
		setListItemListener();
		// The adapter holds ownMcs itself, which is why the loaders refill that list in place and
		// then call notifyDataSetChanged instead of replacing it.
		this.mcAdapter = new StickySelectMcAdapter(context, ownMcs);
		lvMcs.setAdapter(this.mcAdapter);
		if (this.customer != null)
			tvCustName.setText(this.customer.getAccountName());
	}

	/**
	 * (非 Javadoc) Title: onStart
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		// 返回本画面时重新加载机器列表
		if (this.customer != null) {
			// Runs on every onStart, so returning to this screen reloads the list from the
			// service.
			this.proDialog.showPDialog();
			this.proDialog.setPDialogText("获取数据中,请稍候...");
			// 正常显示本界面情况:
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int createId = EvaluateSelectMcListAct.this.customer.getCreateId();
						int c_Id = EvaluateSelectMcListAct.this.customer.getId();
						final List<OwnMachine> loadedMcs = new ArrayList<OwnMachine>();
						List<OwnMachine> tmpMcs = null;
						// In Create mode, a positive createId loads the list by createId;
						// otherwise (e.g. createId 0) it loads by the customer id. Bind mode
						// always loads by createId.
						if (EvaluateSelectMcListAct.this.selectType == Create) { //评估机器
							if (createId > 0)
								tmpMcs = EvaluateSelectMcListAct.this.ownMachineService.getOwnMachineList(createId);
							else
								tmpMcs = EvaluateSelectMcListAct.this.ownMachineService.getOwnMachineData(c_Id);
						} else if (EvaluateSelectMcListAct.this.selectType == Bind) { //绑定机器
							tmpMcs = EvaluateSelectMcListAct.this.ownMachineService
									.getOwnMachineListHasMcId(createId);
						}
						if (tmpMcs != null && !tmpMcs.isEmpty()) { 
							loadedMcs.addAll(tmpMcs);
						}
						// Both the posted Runnable and the message go to the same main-thread
						// queue in order, so ownMcs is already refilled when handler reads its
						// size.
						handler.post(new Runnable() {
							@Override
							public void run() {
								ownMcs.clear();
								ownMcs.addAll(loadedMcs);
								mcAdapter.notifyDataSetChanged();
							}
						});
						HandlerUtils.sendMessage(handler, "setContent", true);
					} catch (Exception e) {
						HandlerUtils.sendMessage(handler, "setContent", false);
					}
				}
			}).start();
		}

		super.onStart();
	}

	private void initViews() {
		tvCustName = (TextView) findViewById(R.id.tv_custname_in_mc_select_list);
		this.btnReturn = (Button) findViewById(R.id.return_btn);
		lvMcs = (StickyListHeadersListView) findViewById(R.id.lv_select_mc_evaluate_sticky);
		tvNoInfo = (TextView) findViewById(R.id.tv_no_info);
		tv_list_cnt = (TextView) findViewById(R.id.Title_Menu);
		btnReturn.setOnClickListener(new returnButtonOnClickListener());
	}

	// 当列表item被点击时
	private void setListItemListener() {
		lvMcs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores rapid repeat taps and taps while the list is empty, so
				// ownMcs.get(position) is not reached on an empty list.
				if (DateUtils.isFastDoubleClick() //
						|| EvaluateSelectMcListAct.this.ownMcs == null //
						|| ownMcs.isEmpty()) {
					return;
				}
				selectMc = ownMcs.get(position);
				if (Bind == EvaluateSelectMcListAct.this.selectType) {
					chkMcDelflagOnline(selectMc.getCreateId());
				} else {
					// On a product-type mismatch, a dialog is shown only for types 1 and 2, and it
					// carries the position; for any other type this tap sets no result and the
					// screen stays open.
					if (category > 0 && category != selectMc.getProductType()) {
						// (产品类型有变的情况) 给提示
						if (1 == selectMc.getProductType()) {
							IphoneDialog.showChgKpiTypeMessageConfirmInBind(EvaluateSelectMcListAct.this.context,//
									"  " + "当前机型发生变更，评估表单将切换为\n[迷你挖掘机]，未保存的[机身漏油漏水]评估信息将被清除，" + "是否确认切换?", position);
						} else if (2 == selectMc.getProductType()) {
							IphoneDialog.showChgKpiTypeMessageConfirmInBind(EvaluateSelectMcListAct.this.context,//
									"  " + "当前机型发生变更，评估表单将切换为\n[油压挖掘机]，未保存的[机身漏油漏水]评估信息将被清除，" + "是否确认切换?", position);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("ownmc", ownMcs.get(position));
						EvaluateSelectMcListAct.this.setResult(RESULT_OK, intent);
						EvaluateSelectMcListAct.this.reBack();
					}
				}
			}
		});
	}

	/**
	 * <p>
	 * 方法名 : reBack
	 * </p>
	 * <p>
	 * 引数 : void
	 * </p>
	 */
	private void reBack() {
		// Only finishes the activity; callers set the result before calling it.
		finish();
	}

	/**
	 * (非 Javadoc) Title: dispatchKeyEvent
	 * 
	 * @param event
	 * @return
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key down finishes the activity and a search-key down only shows a toast; both
		// return true so the event goes no further, while all other keys go to the default
		// dispatch.
		boolean res = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 搜索按键屏蔽
			Toast.makeText(EvaluateSelectMcListAct.this, "无法使用搜索按键", Toast.LENGTH_SHORT).show();
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	/**
	 * <p>
	 * 内部类 : returnButtonOnClickListener
	 * </p>
	 * <p>
	 * 说明 : [返回按钮]个别画面左上侧 返回返回按钮事件
	 * </p>
	 */
	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rapid repeat clicks are ignored, so the activity is finished only once.
			if (!DateUtils.isFastDoubleClick()) {
				EvaluateSelectMcListAct.this.reBack();
			}
		}
	}

	/**
	 * (非 Javadoc) Title: onRestoreInstanceState
	 * 
	 * @param savedInstanceState
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 *      切屏做数据存取
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Writes the current customer and select type into the bundle before the default restore
		// runs; nothing is written when no customer was loaded.
		if (this.customer != null) {
			savedInstanceState.putSerializable("cust", this.customer);
			savedInstanceState.putSerializable("selecttype", this.selectType);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 设置是否需要切换评估项目, 并返回所选机器
	 */
	public void chgKpiTargets(boolean isChg, int itemIdx) { 
		// Stores the dialog's answer in EvaluateCreateMainAct's shared flag, then returns the
		// machine at itemIdx in ownMcs as the OK result.
		EvaluateCreateMainAct.NEED_UPD_KPIS.set(isChg); 
		Intent intent = new Intent();
		intent.putExtra("ownmc", ownMcs.get(itemIdx));
		EvaluateSelectMcListAct.this.setResult(RESULT_OK, intent);
		EvaluateSelectMcListAct.this.reBack();
	}
	

	/**
	 * 
	 * 绑定检查机器 1:被删除 0:未被删除【挖机是否被删除】
	 */
	private void chkMcDelflagOnline(int mcCreateId) {
		// A fresh dialog replaces the field, so chkMcDelflagHandler dismisses the one shown for
		// this check.
		proDialog = new CProgressDialog(EvaluateSelectMcListAct.this);
		proDialog.showPDialog();
		proDialog.setPDialogText("验证中,请稍候...");
		Thread thread = new Thread(new chkMcDelflagThread(chkMcDelflagHandler, context, mcCreateId));
		thread.start();
	}

	Handler chkMcDelflagHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// canBind starts true, and only a SUCCESS reply whose body is exactly "1" clears it;
			// failure, error code and no-network replies all let the selection go on. A body of
			// "0", for example, allows binding.
			boolean canBind = true;
			switch (msg.what) {
			case SUCCESS:
				String result = msg.obj.toString();
				canBind = "1".equals(result) ? false : true;
				break;
			case FAILURE:
				break;
			case ERRORCODE:
			case INVALID_NETWORK:
			default:
				break;
			}

			proDialog.dismissPDialog();
			if (canBind) {
				// The reply carries no position, so it is recovered from the remembered machine
				// for the dialog.
				int position = ownMcs.indexOf(selectMc);
				if (category > 0 && category != selectMc.getProductType()) {
					// (产品类型有变的情况) 给提示
					if (1 == selectMc.getProductType()) {
						IphoneDialog.showChgKpiTypeMessageConfirmInBind(EvaluateSelectMcListAct.this.context,//
								"  " + "当前机型发生变更，评估表单将切换为\n[迷你挖掘机]，未保存的[机身漏油漏水]评估信息将被清除，" + "是否确认切换?", position);
					} else if (2 == selectMc.getProductType()) {
						IphoneDialog.showChgKpiTypeMessageConfirmInBind(EvaluateSelectMcListAct.this.context,//
								"  " + "当前机型发生变更，评估表单将切换为\n[油压挖掘机]，未保存的[机身漏油漏水]评估信息将被清除，" + "是否确认切换?", position);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("ownmc", selectMc);
					EvaluateSelectMcListAct.this.setResult(RESULT_OK, intent);
					EvaluateSelectMcListAct.this.reBack();
				}
			} else {
				// Reached only when the server answered "1" for this machine.
				Toast.makeText(context, "该保有机已完成评估或已失效", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Message codes that chkMcDelflagThread sets in msg.what and chkMcDelflagHandler switches on.
	 */
	private final int SUCCESS = 1;
	private final int FAILURE = 0;
	private final int ERRORCODE = 2;
	private final int INVALID_NETWORK = 3;

	/**
	 * Runs off the main thread and reports one message per run to the given handler, with the raw
	 * server body in msg.obj on SUCCESS.
	 */
	class chkMcDelflagThread implements Runnable {
		Handler mhandler;
		Context mcontext;
		int mcCreateId;

		public chkMcDelflagThread(Handler handler, Context context, int createId) {
			this.mhandler = handler;
			this.mcontext = context;
			this.mcCreateId = createId;
		}

		@Override
		public void run() {
			try {
				// Probes server reachability first; if the probe fails, no flag request is made
				// and INVALID_NETWORK is sent.
				String path = ProtocolContanst.baseURL + "servlet/GetServerTimeSyn";
				boolean netWorkIsOk = HttpUtils.TestServiceConnectHttp(path);
				if (netWorkIsOk) {
					String result = chkMcDelflag(mcCreateId);
					// The reply is classified as follows: empty or blank gives FAILURE, "DB-Error"
					// in any letter case gives ERRORCODE, and anything else gives SUCCESS with the
					// body. An exception anywhere also gives ERRORCODE.
					if (TextUtils.isEmpty(result) || (result.trim().length() < 1)) { 
						Message msg = mhandler.obtainMessage();
						msg.what = FAILURE;
						mhandler.sendMessage(msg);
					} else if ("DB-Error".equalsIgnoreCase(result.trim())) {
						Message msg = mhandler.obtainMessage();
						msg.what = ERRORCODE;
						mhandler.sendMessage(msg);
					} else {
						Message msg = mhandler.obtainMessage();
						msg.obj = result;
						msg.what = SUCCESS;
						mhandler.sendMessage(msg);
					}
				} else {
					Message msg = mhandler.obtainMessage();
					msg.what = INVALID_NETWORK;
					mhandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = mhandler.obtainMessage();
				msg.what = ERRORCODE;
				mhandler.sendMessage(msg);
			}
		}

		/**
		 * Returns the response body only for HTTP 200; any other status or any exception leaves
		 * "", which run reports as FAILURE.
		 */
		private String chkMcDelflag(int createId) {
			String result = "";
			HttpURLConnection conn = null;
			try {
				String path = ProtocolContanst.baseURL + "servlet/GetMachineDelFlagSyn?createId="//
						+ String.valueOf(createId);
				URL url = new URL(path);
				// HTTPS connections get MyHostnameVerifier for host checking; plain HTTP uses the
				// default connection.
				if (url.getProtocol().toLowerCase().equals("https")) {
					MyHostnameVerifier hv = new MyHostnameVerifier();
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					https.setHostnameVerifier(hv);
					conn = https;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}

				// 设置请求方法为GET
				conn.setRequestMethod("GET");
				// Connect and read each time out after 5000 ms, so a stalled server ends in an
				// exception, the "" result, and FAILURE.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					result = readMyInputStream(is);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					// Disconnecting in finally releases the connection on success, on error status
					// and on exceptions.
					conn.disconnect();
				}
			}
			return result;
		}

		/**
		 * 对输入流进行转化
		 */
		private String readMyInputStream(InputStream is) {
			// Reads the whole stream in 1024-byte chunks until read returns -1.
			byte[] result;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				result = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				// Rethrown unchecked, so it reaches run's catch and is reported as ERRORCODE.
				throw new RuntimeException(e);
			}
			// The bytes are decoded with the platform default charset.
			return new String(result);
		}
	}

	/**
	 * Its codes 0, 1 and 2 are separate from the int constants Create (16) and Bind (32) that this
	 * activity compares selectType against.
	 */
	public enum SelectType { 
		None(0),Create(1),Bind(2);
		
		 
		private int selectType;

		private SelectType(int selectType) {
			this.selectType = selectType;
		}

		/**
		 * (非 Javadoc) Title: toString
		 * 
		 * @return
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			// Maps the stored code back to its name; a code outside 0 to 2 would give an empty
			// string.
			String rtnStr = "";
			switch (selectType) {
			case 0:
				rtnStr = "None";
				break;
			case 1:
				rtnStr = "Create";
				break;
			case 2:
				rtnStr = "Bind";
				break;
			}
			return rtnStr;

		}
	}
}
