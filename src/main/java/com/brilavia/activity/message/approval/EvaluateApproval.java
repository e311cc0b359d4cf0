/*
 * Lists evaluations awaiting the user's approval or already approved, chosen by the mode extra,
 * and shows one evaluation on three fragment pages. Network work runs off the main thread and
 * reports back through ApprovalHandler with LIST_LOADED, DETAIL_LOADED, SUBMIT_DONE or
 * LOAD_FAILURE; the handler closes the progress dialog, then calls showList, showEvaluate or
 * afterSubmit. showDetail switches between the list and detail panes and clears currEvaluate when
 * leaving detail, so the approve button acts only while an evaluation is loaded. A successful
 * submit lowers the stored pending count, returns to the list and reloads it.
 */
package com.brilavia.activity.message.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.model.EvaluateHistoryEntity;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.HttpHelper;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.constant.InfoConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 评估审批（待我审批的评估 / 评估审批记录）。
 * 一览选中评估后，以〔基本信息〕〔AWS页面〕〔审批记录〕三个页签显示详情；待审批时可提交审批结果。
 */
public class EvaluateApproval extends FragmentActivity {

	/**
	 * Sent as the type query parameter of the list request. They also pick the title, whether the
	 * approve button shows, and whether the result column shows.
	 */
	public static final String MODE_WAIT = "Wait";
	public static final String MODE_RECORDS = "Records";

	/**
	 * what codes of ApprovalHandler messages. LOAD_FAILURE has no case of its own and is handled
	 * by the default branch.
	 */
	private static final int LIST_LOADED = 1;
	private static final int DETAIL_LOADED = 2;
	private static final int SUBMIT_DONE = 3;
	private static final int LOAD_FAILURE = 0;

	/** 审批提交成功的返回值 */
	private static final String SUBMIT_SUCCESS_CODE = "99";

	private Context context;
	private String mode;
	private CProgressDialog proDialog;
	private Handler handler;

	private TextView tvTitle;
	private LinearLayout llList;
	private LinearLayout llDetail;
	private ListView lvApproval;
	private TextView tvNoInfo;
	private TextView tabBasic;
	private TextView tabAws;
	private TextView tabRecord;
	private ViewPager viewPager;
	private Button btnApproval;

	private List<ApprovalItem> approvalList = new ArrayList<ApprovalItem>();
	private ApprovalListAdapter listAdapter;
	/**
	 * The evaluation shown in detail; null while the list is shown.
	 */
	private EvaluateInfoEntity currEvaluate;
	/**
	 * Decides whether back returns to the list or closes the activity.
	 */
	private boolean isDetailShown = false;

	/**
	 * Any mode other than MODE_RECORDS, null included, is turned into MODE_WAIT by onCreate.
	 */
	public static void actionStart(Context context, String mode) {
		Intent intent = new Intent(context, EvaluateApproval.class);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // 页面的Fragment由下面重新创建，不从保存的状态恢复
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_evaluate_approval);
		context = this;
		mode = getIntent().getStringExtra("mode");
		// Normalizing here means every later check only compares against the two constants.
		if (!MODE_RECORDS.equals(mode)) {
			mode = MODE_WAIT;
		}
		proDialog = new CProgressDialog(this);
		// The handler holds the activity through a WeakReference, so a reply that arrives after
		// the activity has been collected is dropped.
		handler = new ApprovalHandler(this);
		initViews();
		loadList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proDialog != null) {
			proDialog.dismissPDialog();
		}
	}

	private void initViews() {
		Button btnReturn = (Button) findViewById(R.id.btn_approval_return);
		tvTitle = (TextView) findViewById(R.id.tv_approval_title);
		llList = (LinearLayout) findViewById(R.id.ll_approval_list);
		llDetail = (LinearLayout) findViewById(R.id.ll_approval_detail);
		lvApproval = (ListView) findViewById(R.id.lv_approval);
		tvNoInfo = (TextView) findViewById(R.id.tv_approval_no_info);
		tabBasic = (TextView) findViewById(R.id.approval_basic);
		tabAws = (TextView) findViewById(R.id.approval_aws);
		tabRecord = (TextView) findViewById(R.id.approval_record);
		viewPager = (ViewPager) findViewById(R.id.approval_viewpager);
		viewPager.setSaveEnabled(false); // 页面同样不从保存的状态恢复
		btnApproval = (Button) findViewById(R.id.approval_btn);

		tvTitle.setText(MODE_WAIT.equals(mode) ? "待我审批的评估" : "评估审批记录");
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reBack();
			}
		});
		listAdapter = new ApprovalListAdapter();
		lvApproval.setAdapter(listAdapter);
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index check skips a tap whose position is beyond the current list.
				if (!DateUtils.isFastDoubleClick() && position < approvalList.size()) {
					loadDetail(approvalList.get(position).evaluate.getEvlId());
				}
			}
		});
		tabBasic.setOnClickListener(new TabClickListener(0));
		tabAws.setOnClickListener(new TabClickListener(1));
		tabRecord.setOnClickListener(new TabClickListener(2));
		// Swiping and tapping a tab both end in selectTab, so the tab colors follow the visible
		// page.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		btnApproval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick() && currEvaluate != null) {
					showApprovalDialog();
				}
			}
		});
		// Starts on the list pane, with no pager adapter and no current evaluation.
		showDetail(false);
	}

	class TabClickListener implements View.OnClickListener {
		private int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			selectTab(index);
		}
	}

	/**
	 * Colors the tab at index black and the others grey. Tab order 0 basic, 1 AWS, 2 records
	 * matches the fragment order in showEvaluate.
	 */
	private void selectTab(int index) {
		TextView[] tabs = { tabBasic, tabAws, tabRecord };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.Black : R.color.grey));
			tabs[i].setSelected(i == index);
		}
	}

	private void showDetail(boolean show) {
		isDetailShown = show;
		llList.setVisibility(show ? View.GONE : View.VISIBLE);
		llDetail.setVisibility(show ? View.VISIBLE : View.GONE);
		// The approve button appears only in detail, and only in MODE_WAIT.
		btnApproval.setVisibility(show && MODE_WAIT.equals(mode) ? View.VISIBLE : View.GONE);
		if (!show) {
			// Removing the adapter lets go of the previous evaluation's pages; showEvaluate sets a
			// new adapter each time.
			viewPager.setAdapter(null);
			currEvaluate = null;
		}
	}

	private void reBack() {
		if (isDetailShown) {
			showDetail(false);
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down and routed through reBack, so in detail it returns to the
		// list instead of finishing. The key-up event still reaches super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/******************************** 服务器通信 ********************************/

	private String getLoginUserId() {
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
		// A missing stored id becomes an empty string, so it can be concatenated into URLs and
		// URL-encoded in the form body.
		return userId == null ? "" : userId;
	}

	/**
	 * 一览：GET servlet/AuditEvaFormListModel?userId=&type=Wait|Records（JSON数组）
	 */
	private void loadList() {
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.LOADING);
		String path = ProtocolContanst.baseURL + "servlet/AuditEvaFormListModel?userId=" + getLoginUserId() + "&type="
				+ mode;
		// 30000 ms timeout. parse runs before the handler gets LIST_LOADED, so showList receives a
		// list that is already built.
		HttpHelper.getInBackground(path, 30000, new HttpHelper.Parser() {
			@Override
			public Object parse(String text) throws org.json.JSONException {
				return parseList(text);
			}
		}, handler, LIST_LOADED, LOAD_FAILURE);
	}

	/**
	 * 一览的一条：评估单概要与（审批记录时）本人的审批结果 1:通过 0:退回
	 */
	static class ApprovalItem {
		EvaluateInfoEntity evaluate;
		/**
		 * -1 when the server sends no auditResult; the list shows that as blank.
		 */
		int auditResult;
	}

	private static List<ApprovalItem> parseList(String text) throws org.json.JSONException {
		List<ApprovalItem> list = new ArrayList<ApprovalItem>();
		// Empty text, blank text or the literal text null give an empty list. Anything else must
		// be a JSON array after DateUtils.jsonString.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || "null".equals(text.trim())) {
			return list;
		}
		JSONArray array = new JSONArray(DateUtils.jsonString(text.trim()));
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			EvaluateInfoEntity eie = new EvaluateInfoEntity();
			eie.setEvlId(obj.optString("evaluateId"));
			eie.setEvlCode(obj.optString("evaluateCode"));
			eie.setCustName(obj.optString("customerName"));
			eie.setMcCategory(obj.optString("machineCategory"));
			eie.setMcBrand(obj.optString("machineBrand"));
			eie.setMcType(obj.optString("machineType"));
			eie.setEvlCreateEmpName(obj.optString("createUserName"));
			eie.setEvlDelegateEmpName(obj.optString("delegateUserName"));
			eie.setEvlCreateDate(obj.optString("createDate"));
			ApprovalItem item = new ApprovalItem();
			item.evaluate = eie;
			item.auditResult = obj.optInt("auditResult", -1);
			list.add(item);
		}
		return list;
	}

	/**
	 * 详情：GET servlet/AuditEvaFormBasicModel?evaluateId= 与 servlet/AuditHistoryModel?evaluateId=
	 */
	private void loadDetail(final String evlId) {
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.LOADING);
		// The two requests run one after the other on one thread. A failure in either one, parsing
		// included, sends LOAD_FAILURE, and no partial detail is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String basic = HttpHelper.get(ProtocolContanst.baseURL + "servlet/AuditEvaFormBasicModel?evaluateId=" + evlId,
							30000);
					EvaluateInfoEntity evaluate = parseBasic(evlId, basic);
					String history = HttpHelper.get(ProtocolContanst.baseURL + "servlet/AuditHistoryModel?evaluateId=" + evlId,
							30000);
					// Packs the basic record and the history into a two-element array;
					// ApprovalHandler unpacks index 0 and then index 1.
					msg.obj = new Object[] { evaluate, parseHistory(history) };
					msg.what = DETAIL_LOADED;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = LOAD_FAILURE;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	private static EvaluateInfoEntity parseBasic(String evlId, String text) throws org.json.JSONException {
		JSONObject object = new JSONObject(DateUtils.jsonString(text.trim()));
		EvaluateInfoEntity evaluate = new EvaluateInfoEntity();
		// The id comes from the caller, not from the response, so the later submit uses the id of
		// the row that was tapped.
		evaluate.setEvlId(evlId);
		evaluate.setCustName(object.optString("customerName"));
		evaluate.setCustTel(object.optString("customerTel"));
		// customerAddress is stored in the customer notes field.
		evaluate.setCustNotes(object.optString("customerAddress"));
		evaluate.setMcCategory(object.optString("machineCategory"));
		evaluate.setMcType(object.optString("machineType"));
		evaluate.setMcTonLevel(object.optString("machineTonLevel"));
		evaluate.setMcBrand(object.optString("machineBrand"));
		evaluate.setMcPurchaseYear(object.optString("machineBuyYear"));
		evaluate.setMcNotes(object.optString("machineNotes"));
		evaluate.setEvlCreateEmpName(object.optString("createUserName"));
		evaluate.setEvlCreateEmpCode(object.optString("createUserCode"));
		evaluate.setEvlDelegateEmpCode(object.optString("delegateUserCode"));
		evaluate.setEvlDelegateEmpName(object.optString("delegateUserName"));
		evaluate.setEvlCode(object.optString("evaluateCode"));
		String priceSaler = object.optString("priceSaler");
		// Empty text or the text null gives 0. Other text must parse as a float, or
		// NumberFormatException turns the whole load into a failure. Example: "12.5" gives 12.5f.
		evaluate.setSalerPrice(TextUtils.isEmpty(priceSaler) || "null".equals(priceSaler) ? 0 : Float
				.parseFloat(priceSaler));
		String priceManager = object.optString("priceManager");
		evaluate.setMgrPrice(TextUtils.isEmpty(priceManager) || "null".equals(priceManager) ? 0 : Float
				.parseFloat(priceManager));
		return evaluate;
	}

	private static List<EvaluateHistoryEntity> parseHistory(String text) throws org.json.JSONException {
		List<EvaluateHistoryEntity> list = new ArrayList<EvaluateHistoryEntity>();
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			return list;
		}
		JSONArray array = new JSONArray(text.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			EvaluateHistoryEntity h = new EvaluateHistoryEntity();
			h.setUpName(obj.optString("auditName"));
			h.setUpContent(obj.optString("auditContent"));
			h.setUpDate(obj.optString("auditDate"));
			String result = obj.optString("auditResult");
			// Missing or non-numeric results become -1, and "1" gives 1. A minus sign isn't a
			// digit, so "-1" from the server also ends up as -1 by this check.
			h.setUpResult(TextUtils.isEmpty(result) || !TextUtils.isDigitsOnly(result) ? -1 : Integer.parseInt(result));
			list.add(h);
		}
		return list;
	}

	/**
	 * 审批提交：POST servlet/AuditEvaFormSubmitModel
	 * （userId, userName, evaluateId, auditResult 1:通过 0:退回, auditContent, priceManager），返回 "99" 为成功
	 */
	private void submitApproval(final String evlId, final int result, final String advise, final String mgrPrice) {
		proDialog.showPDialog();
		proDialog.setPDialogText(InfoConstants.SUBMIT);
		final String userId = getLoginUserId();
		// May be null; an empty string is encoded in its place.
		final String userName = SharedPreUtils.getSharePre(this, "hcsShareData", "userNameC");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				HttpURLConnection conn = null;
				try {
					// The form body is encoded in UTF-8. auditResult is a plain int, so it needs
					// no encoding.
					StringBuffer params = new StringBuffer();
					params.append("userId=").append(URLEncoder.encode(userId, "UTF-8"));
					params.append("&userName=").append(URLEncoder.encode(userName == null ? "" : userName, "UTF-8"));
					params.append("&evaluateId=").append(URLEncoder.encode(evlId, "UTF-8"));
					params.append("&auditResult=").append(result);
					params.append("&auditContent=").append(URLEncoder.encode(advise, "UTF-8"));
					params.append("&priceManager=").append(URLEncoder.encode(mgrPrice, "UTF-8"));
					conn = (HttpURLConnection) new URL(ProtocolContanst.baseURL + "servlet/AuditEvaFormSubmitModel")
							.openConnection();
					conn.setRequestMethod("POST");
					// Connecting may take up to 5000 ms, and reading the reply up to 30000 ms.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(params.toString().getBytes("UTF-8"));
					os.close();
					// A non-200 reply passes its status code as the result text, so afterSubmit
					// reports it in brackets, for example [500].
					if (conn.getResponseCode() == 200) {
						msg.obj = HttpHelper.readString(conn.getInputStream()).trim();
					} else {
						msg.obj = String.valueOf(conn.getResponseCode());
					}
					msg.what = SUBMIT_DONE;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = LOAD_FAILURE;
				} finally {
					// Disconnect runs on success and on failure alike; the message is sent only
					// after it.
					if (conn != null) {
						conn.disconnect();
					}
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/******************************** 画面 ********************************/

	private void showList(List<ApprovalItem> list) {
		// Clears approvalList before adding, so approvalList itself can't be passed in; the
		// handler's failure branch passes a copy for this reason.
		approvalList.clear();
		if (list != null) {
			approvalList.addAll(list);
		}
		listAdapter.notifyDataSetChanged();
		tvNoInfo.setVisibility(approvalList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showEvaluate(EvaluateInfoEntity evaluate, List<EvaluateHistoryEntity> history) {
		currEvaluate = evaluate;
		final List<Fragment> fragments = new ArrayList<Fragment>();
		// Page order must match the tab indices used by TabClickListener and selectTab.
		fragments.add(new EvaluateApproalBasic(evaluate, this));
		fragments.add(new EvaluateApprovalAWS(evaluate, this));
		fragments.add(new EvaluateApprovalRecord(evaluate.getEvlCode(), evaluate.getEvlDelegateEmpName(), evaluate
				.getEvlCreateEmpName(), history, this));
		viewPager.setAdapter(new ApprovalPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		selectTab(0);
		showDetail(true);
	}

	/**
	 * 审批结果录入
	 */
	private void showApprovalDialog() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View view = View.inflate(this, R.layout.message_evaluate_approval_result, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog takes 85% of the screen width, for example 918 px on a 1080 px display.
		params.width = (int) (width * 0.85);
		dialog.getWindow().setAttributes(params);

		((TextView) view.findViewById(R.id.approval_number1)).setText(currEvaluate.getEvlCode());
		((TextView) view.findViewById(R.id.approval_emp_money)).setText(currEvaluate.getSalerPrice() > 0 ? String
				.valueOf(currEvaluate.getSalerPrice()) : "");
		final EditText etMgrPrice = (EditText) view.findViewById(R.id.approval_manager_money);
		// A price of 0 or less counts as unset and leaves the field empty.
		if (currEvaluate.getMgrPrice() > 0) {
			etMgrPrice.setText(String.valueOf(currEvaluate.getMgrPrice()));
		}
		final EditText etAdvise = (EditText) view.findViewById(R.id.approval_advise);
		final RadioGroup rgChoose = (RadioGroup) view.findViewById(R.id.approval_choose);
		final RadioButton rbPass = (RadioButton) view.findViewById(R.id.approval_pass);
		final RadioButton rbReject = (RadioButton) view.findViewById(R.id.approval_reject);

		((Button) view.findViewById(R.id.approval_result_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DateUtils.isFastDoubleClick()) {
					return;
				}
				// Checks run in order: a choice is required, a return needs an opinion, a pass
				// needs a manager price, and any price entered must parse as a float. Each failure
				// shows a toast and keeps the dialog open.
				if (!rbPass.isChecked() && !rbReject.isChecked()) {
					Toast.makeText(context, "请选择审批结果", Toast.LENGTH_SHORT).show();
					return;
				}
				String advise = etAdvise.getText().toString().trim();
				if (rbReject.isChecked() && TextUtils.isEmpty(advise)) {
					Toast.makeText(context, "退回时请填写审批意见", Toast.LENGTH_SHORT).show();
					return;
				}
				String mgrPrice = etMgrPrice.getText().toString().trim();
				if (rbPass.isChecked() && TextUtils.isEmpty(mgrPrice)) {
					Toast.makeText(context, "请填写经理底价", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(mgrPrice)) {
					try {
						Float.parseFloat(mgrPrice);
					} catch (NumberFormatException e) {
						Toast.makeText(context, "经理底价请填写数字", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The dialog closes before the request starts; the result arrives later through
				// SUBMIT_DONE.
				dialog.dismiss();
				submitApproval(currEvaluate.getEvlId(), rbPass.isChecked() ? 1 : 0, advise, mgrPrice);
			}
		});
		// Starts with neither option checked, so the user has to pick one.
		rgChoose.clearCheck();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void afterSubmit(String result) {
		// Only the exact trimmed reply body "99" counts as success.
		if (SUBMIT_SUCCESS_CODE.equals(result)) {
			Toast.makeText(this, "审批提交成功", Toast.LENGTH_SHORT).show();
			// 待审批数减一
			String cnt = SharedPreUtils.getSharePre(this, "hcsShareData", "unApprovalNumber");
			// The stored pending count is lowered only when it is a positive whole number: "3"
			// becomes "2", while "0" or non-digit text is left as it is.
			if (!TextUtils.isEmpty(cnt) && TextUtils.isDigitsOnly(cnt) && Integer.parseInt(cnt) > 0) {
				SharedPreUtils.setSharePre(this, "hcsShareData", "unApprovalNumber",
						String.valueOf(Integer.parseInt(cnt) - 1));
			}
			// Leaves detail before reloading, so the list pane is visible when the fresh rows
			// arrive.
			showDetail(false);
			loadList();
		} else {
			Toast.makeText(this, "审批提交失败" + (TextUtils.isEmpty(result) ? "" : "[" + result + "]"),
					Toast.LENGTH_LONG).show();
		}
	}

	static class ApprovalHandler extends Handler {
		WeakReference<EvaluateApproval> myActivity;

		ApprovalHandler(EvaluateApproval act) {
			myActivity = new WeakReference<EvaluateApproval>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			EvaluateApproval act = myActivity.get();
			if (act == null) {
				return;
			}
			// Every reply closes the progress dialog, whatever its code.
			act.proDialog.dismissPDialog();
			switch (msg.what) {
			case LIST_LOADED:
				act.showList((List<ApprovalItem>) msg.obj);
				break;
			case DETAIL_LOADED:
				Object[] objs = (Object[]) msg.obj;
				act.showEvaluate((EvaluateInfoEntity) objs[0], (List<EvaluateHistoryEntity>) objs[1]);
				break;
			case SUBMIT_DONE:
				act.afterSubmit((String) msg.obj);
				break;
			default:
				Toast.makeText(act, "获取数据失败,请检查网络情况", Toast.LENGTH_SHORT).show();
				// When a load fails on the list pane, the existing rows are redrawn and the empty
				// notice is updated; on the detail pane the current pages stay.
				if (!act.isDetailShown) {
					act.showList(new ArrayList<ApprovalItem>(act.approvalList));
				}
				break;
			}
		}
	}

	/**
	 * Serves the three fragments built in showEvaluate by position.
	 */
	class ApprovalPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList;

		ApprovalPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	class ApprovalListAdapter extends BaseAdapter {
		private UseSubString usesubstring = new UseSubString();

		@Override
		public int getCount() {
			return approvalList.size();
		}

		@Override
		public Object getItem(int position) {
			return approvalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled without a holder, so every field is looked up and rewritten on
				// each call.
				convertView = LayoutInflater.from(context).inflate(R.layout.message_evaluate_approval_list, null);
			}
			ApprovalItem item = approvalList.get(position);
			EvaluateInfoEntity eie = item.evaluate;
			((TextView) convertView.findViewById(R.id.tv_approval_item_code)).setText(eie.getEvlCode());
			((TextView) convertView.findViewById(R.id.tv_approval_item_cust)).setText(eie.getCustName());
			// The category code is replaced by the name returnKey finds in the strMachineKind
			// list; if none is found, the raw code is shown.
			String[] kinds = XmlData.getList(context, "strMachineKind");
			String kind = eie.getMcCategory();
			if (kinds != null && !TextUtils.isEmpty(kind)) {
				String name = usesubstring.returnKey(kinds, kind);
				kind = TextUtils.isEmpty(name) ? kind : name;
			}
			((TextView) convertView.findViewById(R.id.tv_approval_item_mc)).setText((kind == null ? "" : kind) + " "
					+ (eie.getMcType() == null ? "" : eie.getMcType()));
			((TextView) convertView.findViewById(R.id.tv_approval_item_creator)).setText(eie.getEvlCreateEmpName());
			String dt = eie.getEvlCreateDate();
			((TextView) convertView.findViewById(R.id.tv_approval_item_date)).setText(TextUtils.isEmpty(dt) ? ""
					: DateUtils.changeDateStr(dt));
			TextView tvResult = (TextView) convertView.findViewById(R.id.tv_approval_item_result);
			// Only records mode shows the user's result: 1 shows pass, 0 shows return, and any
			// other value is blank.
			if (MODE_RECORDS.equals(mode)) {
				tvResult.setVisibility(View.VISIBLE);
				tvResult.setText(item.auditResult == 1 ? "通过" : (item.auditResult == 0 ? "退回" : ""));
			} else {
				tvResult.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
