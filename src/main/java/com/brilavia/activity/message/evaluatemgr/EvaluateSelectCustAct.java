/*
 * Collects a customer and one of that customer's owned machines, then either opens the evaluation
 * form or, in delegate mode, posts a delegated evaluation to the server. A customer picked from
 * the customer list returns through onActivityResult and starts mcQryThread on a worker thread.
 * Its result goes through MyHandler to mcHandler, which fills a brand → type → serial → code
 * picker chain (initContent1–4) from ownMachineList. Text watchers compare each field with its
 * last programmatic value, and the manual-input flags they set decide whether submit builds a
 * fresh Customer and OwnMachine. The mode comes from the "from" extra, the global EvlMode and the
 * offline flag, and it is saved and restored across recreation.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.delegate.SelectDelegatePersonAct;
import com.brilavia.activity.message.modifyproject.CustomerListAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.application.ActivityContainerApp.McType;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.Customer;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;

import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherSimple;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * The two anonymous Handler fields, errHandler and mcHandler, are inner classes that keep a
 * reference to the activity, and this annotation silences the lint warning about them.
 */
@SuppressLint("HandlerLeak")
public class EvaluateSelectCustAct extends BaseActivity {

	/**
	 * SelectDelegatePersonAct returns this result code together with request code 32, which is
	 * also the customer list's request code. Checking the result code is what separates the two
	 * cases in onActivityResult.
	 */
	private final static int RESULTDELEGATEPERSON = 6;// 创建委托评估resultCode
	/**
	 * Request code for EvaluateSelectMcListAct. onActivityResult compares it against the incoming
	 * requestCode to recognise a picked machine.
	 */
	private static int reqCode = 31;// 跳转到Intent的参数

	private Button addEvaluateBtn;// 创建保有直接评估
	private Button addDelegateCustomerBtn;// 选择委托评估人员
	private ImageButton addDelegateCustomerImgBtn;
	private ImageButton addCustomerImgBtn;
	private ImageButton addMcImgBtn;
	private RelativeLayout evaluateDelegateRL;// 委托
	private Button returnbutton;// 返回按钮
	private Button showFAQ;// 常见问题
	private Context context;

	private EditText etCustName;// 客户名称
	private EditText etCustTel;// 客户电话
	private EditText etCustNotes;// 客户地址
	private EditText etMcBrand, etMcType, etMcSn;// 保有机
	private Button addOwnMcIdBtn;
	private Button addOwnMcBrandImgBtn, addOwnMcTypeImgBtn, addOwnMcSnImgBtn, addOwnMcIdImgBtn;

	/**
	 * Current cascade selection mirrored from the pickers and fields. A change at one level clears
	 * every level below it, both here and on screen.
	 */
	private String mcBrand;
	private String mcType;
	private String mcSn;
	private String mcCode;
	private String mcId;

	/**
	 * Distinct brand strings behind the first picker. MyInfoShowListenter1 indexes into this
	 * array, so it must stay in step with the picker it was built for.
	 */
	String[] ownMcs;

	private OwnMachine ownMc;
	/**
	 * custId holds the customer's CreateId and custCId its Id, with -1 meaning none picked. The
	 * last* copies record the customer whose machines were last loaded into the pickers, and
	 * mcHandler rebuilds only when custCId differs from lastCustCId.
	 */
	private int custId = -1;
	private int lastCustId = -1;
	private int custCId = -1;
	private int lastCustCId = -1;
	private int custAClass = -1;
	private int lastCustAClass = -1;
	/**
	 * Written by errHandler from the message data. Only its value 0 produces a toast.
	 */
	private int errorState = 0;

	UseSpinner us = new UseSpinner();
	private UseSubString usesubstring = new UseSubString();
	private CProgressDialog proDialog;

	/**
	 * Message codes posted to uploadHandler: 0 for a response body, 1 for a failed transfer, 2 for
	 * a non-200 status, 3 for a finished machine query. MyHandler declares the same values for its
	 * switch.
	 */
	private final int SUCCESS = 0;// 创建委托评估返回值
	private final int FAILURE = 1;// 创建委托评估返回值
	private final int ERRORCODE = 2;// 创建委托评估返回值
	private final int SUCCESS1 = 3;// 保有机型号，机号，编号
	private int colorRed;
	private int colorDefault;
	private Customer cust;
	private EvaluateInfoEntity evaluate;
	private List<OwnMachine> ownMachineList;// 客户保有机器列表数据
	private OwnMachineService ownMachineService;
	private EvlInfoService evlInfoService;

	/**
	 * Taken from the global mode when the activity is built. initViews clears it to "" in delegate
	 * mode, and initInstanceState may replace it with a restored mode.
	 */
	private String evlMode = new String(ActivityContainerApp.EvlMode.get());
	private boolean isDelagete = false;
	/**
	 * The customer flags become true once the user types over a customer value filled in from the
	 * list. When either is true, submit treats the customer and machine as new manual entries.
	 */
	private boolean isCustNameManualInput = false;
	private boolean isCustTelManualInput = false;
	private boolean isMcBrandManualInput = false;
	private boolean isMcTypeManualInput = false;
	private boolean isMcSnManualInput = false;
	/**
	 * True when the selected machine has no usable code. The code button is then disabled and the
	 * add listener resolves the machine by its id instead.
	 */
	private boolean isMcIdNull = false;
	/**
	 * Copied from the global flag. initInstanceState turns it on again if it was saved as true.
	 */
	private boolean isOffLine = ActivityContainerApp.IsOffLineEvlMode;// 是否为离线评估
	/**
	 * Read from shared preferences in onCreate. addCustOnClickListener only checks whether it
	 * contains "1" or "5".
	 */
	private String evlPermission = "0";// 当前登录用户的保有机评估权限
	private String FILENAME = "hcsShareData";
	/**
	 * Set when the customer fields are filled from the customer list. While it is set, a field
	 * that returns to its baseline text does not re-enable the machine pickers. The watcher clears
	 * it once neither customer field counts as manually edited.
	 */
	private boolean isOnActResult = false;
	/**
	 * Evaluation type passed to EvaluateCreateMainAct: 1 on the direct path, 2 or 3 from the type
	 * dialogs.
	 */
	private int evlType = -1;
	/**
	 * This MyHandler keeps only a weak reference to the activity. It also receives the machine
	 * query result, not just upload results.
	 */
	private Handler uploadHandler;// 处理上传评估异步任务的Handler

	/**
	 * Starts this screen with a "from" tag. The tag "EvaluateDelegateManageListAct" switches
	 * initViews into delegate mode.
	 */
	public static void actionStart(Context context, String from_flg) {
		Intent intent = new Intent(context, EvaluateSelectCustAct.class);
		intent.putExtra("from", from_flg);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_select_cust);

		context = this;
		// The color fields are read before initViews because the listeners installed there use
		// them.
		evlInfoService = new EvlInfoService(context);
		colorRed = ActivityContainerApp.ColorRed();
		colorDefault = ActivityContainerApp.ColorInput();
		evlPermission = getEvlPermission();

		// initViews must run before initInstanceState, which writes into the EditTexts it looks
		// up. The delegate layout is decided only from the Intent extra, because the restored
		// "isdelagete" flag is applied afterwards and affects only later logic.
		initViews();
		uploadHandler = new MyHandler(this);

		ownMachineService = new OwnMachineService(this);
		// The list is never null before the first callback reads it. mcQryThread later replaces
		// this reference with the service result.
		if (ownMachineList == null) {
			ownMachineList = new ArrayList<OwnMachine>();
		}

		initInstanceState(savedInstanceState);
	}

	/**
	 * Restores the customer, the delegate and offline flags, and the mode from a saved bundle.
	 * With no saved customer, a fresh Customer is created so later setters never dereference null.
	 */
	private void initInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("cust") != null) {
				cust = (Customer) savedInstanceState.getSerializable("cust");
				etCustName.setText(cust.getAccountName());
				etCustTel.setText(cust.getMobilePhone());
				etCustNotes.setText(TextUtils.isEmpty(cust.getDescription()) ? "" : cust.getDescription().trim());

				// Only a customer with send flag 1 reloads its machines on restore, behind a
				// progress dialog. Any other customer restores just the three text fields.
				if (1 == cust.getSendFlag()) {
					proDialog = new CProgressDialog(EvaluateSelectCustAct.this);
					proDialog.showPDialog();
					proDialog.setPDialogText("验证中,请稍候...");
					Thread thread = new Thread(new mcQryThread());
					thread.start();
				}
			} else {
				cust = new Customer();
			}

			if (savedInstanceState.getBoolean("isdelagete", false)) {
				isDelagete = true;
			}

			if (savedInstanceState.getBoolean("isoffLine", false)) {
				ActivityContainerApp.IsOffLineEvlMode = true;
				isOffLine = true;
			}

			// Only a saved mode longer than one character that is not NONE gets this far. MC and
			// RECORDMC are written back to the global mode and any other value becomes NONE.
			// evlMode is then re-read from the global value.
			if (savedInstanceState.getSerializable("evlmode") != null) {
				String tmp = (String) savedInstanceState.getSerializable("evlmode");
				if (!TextUtils.isEmpty(tmp) && tmp.trim().length() > 1) {
					if (!tmp.trim().equalsIgnoreCase(McType.NONE.toString())) {
						if (tmp.trim().equalsIgnoreCase(McType.MC.toString())) {
							ActivityContainerApp.EvlMode.set(McType.MC.toString());
						} else if (tmp.trim().equalsIgnoreCase(McType.RECORDMC.toString())) {
							ActivityContainerApp.EvlMode.set(McType.RECORDMC.toString());
						} else {
							ActivityContainerApp.EvlMode.set(McType.NONE.toString());
						}
						evlMode = new String(ActivityContainerApp.EvlMode.get());
					}
				}
			}

		} else {
			cust = new Customer();
		}
	}

	/**
	 * Reads "evaluatePermission" from the private "hcsShareData" preferences and falls back to "0"
	 * when it is absent.
	 */
	private String getEvlPermission() {
		SharedPreferences sp = EvaluateSelectCustAct.this.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		String evaluatePermission = sp.getString("evaluatePermission", "0");
		return evaluatePermission;
	}

	private void initViews() {

		// The "from" extra decides delegate mode. Delegate mode gives the create button the
		// delegate submit listener, shows the delegate person row and blanks evlMode. The normal
		// path only retitles the screen when the global mode is RECORDMC.
		String from = (String) getIntent().getStringExtra("from");
		if (from != null) {
			if (from.equals("EvaluateDelegateManageListAct")) {
				isDelagete = true;
			}
		}
		if (isDelagete) {

			((TextView) findViewById(R.id.evaluate_textView1)).setText("创建委托评估");

			addEvaluateBtn = (Button) findViewById(R.id.evaluate_create_btn);
			addEvaluateBtn.setText("提交");
			addEvaluateBtn.setOnClickListener(new addEvaluateDelegateOnClickListener());
			evaluateDelegateRL = (RelativeLayout) findViewById(R.id.evaluate_rl03);
			evaluateDelegateRL.setVisibility(View.VISIBLE);
			addDelegateCustomerBtn = (Button) findViewById(R.id.evaluate_delegate_cus_name_btn);
			addDelegateCustomerImgBtn = (ImageButton) findViewById(R.id.evaluate_delegate_cus_name_imgbtn);
			addDelegateCustomerBtn.setOnClickListener(new addDelegateCustOnClickListener());
			addDelegateCustomerImgBtn.setOnClickListener(new addDelegateCustOnClickListener());

			evlMode = "";
		} else {

			if (McType.RECORDMC.toString().equals(ActivityContainerApp.EvlMode.get())) {
				((TextView) findViewById(R.id.evaluate_textView1)).setText("库存管理");
			}

			addEvaluateBtn = (Button) findViewById(R.id.evaluate_create_btn);
			addEvaluateBtn.setOnClickListener(new addEvaluateOnClickListener());
		}
		// 常见问题
		showFAQ = (Button) findViewById(R.id.btn_show_faq);
		showFAQ.setOnClickListener(new showFaqOnClickListener());

		// 返回按钮
		returnbutton = (Button) findViewById(R.id.return_btn_select);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());

		etCustName = (EditText) findViewById(R.id.evaluate_cust_name_et);
		etCustTel = (EditText) findViewById(R.id.evaluate_cust_tel_et);
		etCustNotes = (EditText) findViewById(R.id.evaluate_cust_notes_et);
		addCustomerImgBtn = (ImageButton) findViewById(R.id.evaluate_custname_imgbtn);
		addCustomerImgBtn.setOnClickListener(new addCustOnClickListener());
		etMcBrand = (EditText) findViewById(R.id.evaluate_mcbrand_et);
		etMcType = (EditText) findViewById(R.id.evaluate_mctype_et);
		etMcSn = (EditText) findViewById(R.id.evaluate_mcsn_et);
		addOwnMcBrandImgBtn = (Button) findViewById(R.id.evaluate_mcbrand_imgbtn);
		addOwnMcTypeImgBtn = (Button) findViewById(R.id.evaluate_mctype_imgbtn);
		addOwnMcSnImgBtn = (Button) findViewById(R.id.evaluate_mcsn_imgbtn);
		addOwnMcIdBtn = (Button) findViewById(R.id.evaluate_mcid_btn);
		addOwnMcIdImgBtn = (Button) findViewById(R.id.evaluate_mcid_imgbtn);
		addMcImgBtn = (ImageButton) findViewById(R.id.evaluate_select_ownmc_imgbtn);
		addMcImgBtn.setOnClickListener(new addOwnMcOnClickListener());

		// The notes field scrolls inside a scrolling parent. The touch listener asks the parent
		// not to intercept until ACTION_UP so the field itself gets the scroll gestures. Returning
		// false lets normal editing continue.
		etCustNotes.setScroller(new Scroller(context));
		etCustNotes.setVerticalScrollBarEnabled(true);
		etCustNotes.setMovementMethod(new ScrollingMovementMethod());
		etCustNotes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		// 监听输入内容变化
		etCustName.addTextChangedListener(getTextWatcher("", etCustName));
		etCustTel.addTextChangedListener(getTextWatcher("", etCustTel));
		etCustNotes.addTextChangedListener(getTextWatcher("", etCustNotes));

		etMcBrand.addTextChangedListener(getTextWatcher("", etMcBrand));
		etMcType.addTextChangedListener(getTextWatcher("", etMcType));
		etMcSn.addTextChangedListener(getTextWatcher("", etMcSn));

		// 委托模式下客户及保有机信息不可手动编辑
		if (isDelagete) {
			etCustName.setFocusableInTouchMode(false);
			etCustName.setOnClickListener(new addCustOnClickListener());
			etCustTel.setFocusableInTouchMode(false);
			etCustNotes.setFocusableInTouchMode(false);

			etMcBrand.setFocusableInTouchMode(false);
			etMcType.setFocusableInTouchMode(false);
			etMcSn.setFocusableInTouchMode(false);
		}
	}

	/**
	 * 查找列表中已经存在保有机, 先找是否存在于已有保有机列表中
	 * 
	 * @return
	 */
	private OwnMachine findExistOwnMcInList() {
		// Each field is read null-safe and trimmed, with empty becoming "". findOwnMcInList
		// returns null unless all four values are non-empty, so a blank code button always yields
		// no match here.
		String brandStr = (etMcBrand.getText() == null) ? ""
				: (TextUtils.isEmpty(etMcBrand.getText().toString())) ? "" : etMcBrand.getText().toString().trim();
		String typeStr = (etMcType.getText() == null) ? ""
				: (TextUtils.isEmpty(etMcType.getText().toString())) ? "" : etMcType.getText().toString().trim();
		String snStr = (etMcSn.getText() == null) ? ""
				: (TextUtils.isEmpty(etMcSn.getText().toString())) ? "" : etMcSn.getText().toString().trim();
		String idStr = (addOwnMcIdBtn.getText() == null) ? ""
				: (TextUtils.isEmpty(addOwnMcIdBtn.getText().toString())) ? "" : addOwnMcIdBtn.getText().toString()
						.trim();
		return findOwnMcInList(brandStr, typeStr, snStr, idStr, ownMachineList);
	}

	/**
	 * Shows the FAQ text in a custom dialog. The OK button ignores fast repeat taps.
	 */
	public void showFaqInfoDialog() {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.evaluate_create_show_faq_info_dialog);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("常见问题");
		((TextView) lDialog.findViewById(R.id.tv_show_faq_info)).setText(getApplicationContext().getResources()
				.getString(R.string.show_faq_info));
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (!DateUtils.isFastDoubleClick()) {
					lDialog.dismiss();
				}
			}
		});
		lDialog.show();
	}

	/**
	 * The progress dialog is shown on the UI thread before the worker starts. Every outcome of the
	 * worker is posted to uploadHandler, and MyHandler dismisses the dialog for what values 0, 1
	 * and 2.
	 */
	private void upLoadEvaluateInfo(final EvaluateInfoEntity evaluate) {

		proDialog = new CProgressDialog(EvaluateSelectCustAct.this);
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					upLoadEvaluateInfoData(evaluate);
				} catch (Exception e) {

					Message msg = new Message();
					msg.what = 2;
					uploadHandler.sendMessage(msg);

				}

			}
		});

		thread.start();

	}

	/**
	 * Builds a form-encoded POST from the evaluation and the stored login values "firstlogin" and
	 * "userNameC". A 200 status posts the body as what 0, any other status posts 2, and any
	 * exception, including a read failure, posts 1.
	 */
	private void upLoadEvaluateInfoData(EvaluateInfoEntity evaluate) {

		String bingUserIdString = SharedPreUtils.getSharePre(EvaluateSelectCustAct.this, "hcsShareData",
				"firstlogin");
		String userNameString = SharedPreUtils.getSharePre(EvaluateSelectCustAct.this, "hcsShareData", "userNameC");

		String path = ProtocolContanst.baseURL + "servlet/GetEvaFormListModel";
		URL url;
		try {
			url = new URL(path);
			HttpURLConnection conn;
			// For https URLs the connection is opened as HttpsURLConnection and given the default
			// hostname verifier explicitly. Plain http uses the connection as returned.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(hv);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();

			}

			conn.setRequestMethod("POST");
			// Connecting may take up to 5 seconds and each read up to 30 seconds. A timeout throws
			// and ends in what 1.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);

			conn.setDoOutput(true);
			StringBuffer params = new StringBuffer();

			// The purchase year is cut to its first four characters after trimming, so "2015-06"
			// becomes "2015" and "98" stays "98". A null or empty year sends an empty value.
			String mcPurchaseYear = "";
			if (!TextUtils.isEmpty(evaluate.getMcPurchaseYear())) {
				String tmp = evaluate.getMcPurchaseYear().trim();
				if (tmp.length() > 4) {
					mcPurchaseYear = tmp.substring(0, 4);
				} else {
					mcPurchaseYear = tmp;
				}
			}

			String userName = TextUtils.isEmpty(userNameString) ? "" : userNameString.trim();
			String custName = TextUtils.isEmpty(evaluate.getCustName()) ? "" : evaluate.getCustName().trim();
			String custAddr = TextUtils.isEmpty(evaluate.getCustNotes()) ? "" : evaluate.getCustNotes().trim();
			String mcNotes = TextUtils.isEmpty(evaluate.getMcNotes()) ? "" : evaluate.getMcNotes().trim();
			String delegateEmpName = TextUtils.isEmpty(evaluate.getEvlDelegateEmpName()) ? "" : evaluate
					.getEvlDelegateEmpName().trim();

			// Only the user name, the free-text customer fields, the delegate name and the phone
			// are URL-encoded with UTF-8. Ids, codes and state values are appended exactly as the
			// entity returns them.
			userName = URLEncoder.encode(userName, "UTF-8");
			custName = URLEncoder.encode(custName, "UTF-8");
			custAddr = URLEncoder.encode(custAddr, "UTF-8");
			mcNotes = URLEncoder.encode(mcNotes, "UTF-8");
			delegateEmpName = URLEncoder.encode(delegateEmpName, "UTF-8");

			// Pairs are joined as key=value&. The last one, evaluateType, has no trailing
			// separator.
			params.append("userId").append("=").append(bingUserIdString).append("&");
			params.append("userName").append("=").append(userName).append("&");

			params.append("evlid").append("=").append(evaluate.getEvlId()).append("&");
			params.append("custid").append("=").append(evaluate.getCustId()).append("&");
			params.append("custname").append("=").append(custName).append("&");
			params.append("custaddr").append("=").append(custAddr).append("&");
			params.append("custtel").append("=").append(URLEncoder.encode(String.valueOf(evaluate.getCustTel()), "UTF-8")).append("&");
			params.append("mcId").append("=").append(evaluate.getMcId()).append("&");
			params.append("mccode").append("=").append(evaluate.getEvlMcCode()).append("&");
			params.append("mccategorycode").append("=").append(String.valueOf(evaluate.getMcCategoryCode()))
					.append("&");
			params.append("mctype").append("=").append(evaluate.getMcType()).append("&");
			params.append("mctonlevelcode").append("=").append(String.valueOf(evaluate.getMcTonLevelCode()))
					.append("&");
			params.append("mcbrandCode").append("=").append(String.valueOf(evaluate.getMcBrandCode())).append("&");
			params.append("mcpurchaseYear").append("=").append(mcPurchaseYear).append("&");
			params.append("mcnotes").append("=").append(mcNotes).append("&");
			params.append("evldelegateempcode").append("=").append(evaluate.getEvlDelegateEmpCode()).append("&");
			params.append("evldelegateempname").append("=").append(delegateEmpName).append("&");
			// 机型评估信息
			params.append("evlSN").append("=").append(evaluate.getEvlSN()).append("&");
			params.append("evlSN_State").append("=").append(evaluate.getEvlSN_State_Code()).append("&");
			params.append("evlOriginalOrImport_OldMc").append("=").append(evaluate.getEvlOriginalOrImport_OldMc())
					.append("&");
			params.append("evlProductYear").append("=").append(evaluate.getEvlProductYear()).append("&");
			params.append("evlProductYear_State").append("=").append(evaluate.getEvlProductYear_State_Code())
					.append("&");
			params.append("evlWorkHours").append("=").append(evaluate.getEvlWorkingHours()).append("&");
			params.append("evlWorkHours_State").append("=").append(evaluate.getEvlWorkHours_State_Code()).append("&");
			params.append("evlOverall_Evaluation_OldMc").append("=").append(evaluate.getEvlOverall_Evaluation_OldMc())
					.append("&");
			params.append("evlConfirmed_OldMc").append("=").append(evaluate.getEvlConfirmed_OldMc()).append("&");
			params.append("machineId").append("=").append(evaluate.getEvlMcCode()).append("&");
			params.append("evaluateType").append("=").append(evaluate.getEvaluateType());

			// The whole body is written at once. getResponseCode then completes the request and
			// blocks the worker until the status arrives.
			byte[] bypes = params.toString().getBytes();
			conn.getOutputStream().write(bypes);
			int code = conn.getResponseCode();

			if (code == 200) {
				InputStream is = conn.getInputStream();
				String result = readMyInputStream(is);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				uploadHandler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = 2;
				uploadHandler.sendMessage(msg);

			}
		} catch (Exception e) {

			Message msg = new Message();
			msg.what = 1;
			uploadHandler.sendMessage(msg);

		}

	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
	 * bytes with the platform default charset. An IOException is rethrown as a RuntimeException,
	 * which upLoadEvaluateInfoData's catch turns into what 1.
	 */
	private String readMyInputStream(InputStream is) {
		byte[] result;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			baos.close();
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return new String(result);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Keys 17, 34, 85 and 102 are the same four values addCustOnClickListener sends as
		// "whichKey". Any other key falls through the switch and changes nothing.
		if (resultCode == RESULT_OK && 32 == requestCode) {
			Bundle bundle = data.getExtras();// 得到传过来的bundle
			int key = bundle.getInt("key");// 通过key键取出值
			switch (key) {
			case 17:
			case 34:
			case 85:
			case 102:
				custCId = (int) bundle.getInt("Id");
				custId = (int) bundle.getInt("CreateId");
				String custName = (String) bundle.getString("name");
				String custTel = (String) bundle.getString("phone");
				// The literal text "null" is stripped from the address, the account class and the
				// description before use.
				String custAddr = (String) bundle.getString("address").replace("null", "");
				String accountClass_c = (String) bundle.getString("accountclass_c");
				accountClass_c = TextUtils.isEmpty(accountClass_c) ? "" : accountClass_c.replace("null", "").trim();
				short sendFlag = (short) bundle.getShort("SendFlag");
				// The account class is parsed as an int, and empty gives -1. For example "3"
				// becomes 3, which mcHandler later compares with lastCustAClass.
				custAClass = TextUtils.isEmpty(accountClass_c) ? -1 : Integer.valueOf(accountClass_c).intValue();

				cust.setCreateId(custId);
				cust.setAccountName(custName);
				cust.setMobilePhone(custTel);
				cust.setAddress14(custAddr);
				cust.setAccountClass_c(accountClass_c);
				cust.setId(custCId);
				cust.setSendFlag(sendFlag);
				String tmpDsp = (String) bundle.getString("Description");
				cust.setDescription(TextUtils.isEmpty(tmpDsp) ? "" : tmpDsp.replace("null", "").trim());

				// chkUpdOldInfo moves each watcher's baseline to the incoming value before
				// setText. The watcher then sees text equal to its baseline and does not flag a
				// manual edit. Swapping these two steps would mark list-picked data as typed.
				isOnActResult = true;

				chkUpdOldInfo(etCustName, custName);
				chkUpdOldInfo(etCustTel, custTel);
				chkUpdOldInfo(etCustNotes, cust.getDescription());

				etCustName.setText(custName);
				etCustTel.setText(custTel);
				etCustNotes.setText(cust.getDescription());
				addMcImgBtn.setEnabled(true);

				// A CreateId of 0 shows the customer fields in red and a CreateId above 1 in the
				// default color. A CreateId of exactly 1, or -1, leaves the colors unchanged.
				if (custId == 0) {
					etCustName.setTextColor(colorRed);
					etCustTel.setTextColor(colorRed);
					etCustNotes.setTextColor(colorRed);
				} else if (custId > 1) {
					etCustName.setTextColor(colorDefault);
					etCustTel.setTextColor(colorDefault);
					etCustNotes.setTextColor(colorDefault);
				}

				// A different customer Id than the one last loaded resets the customer flags,
				// empties the cached list and the machine fields, and reloads machines on a worker
				// thread. The same customer just rebuilds the pickers from the cached list.
				if (lastCustCId != custCId) {

					isCustNameManualInput = false;
					isCustTelManualInput = false;

					if (ownMachineList != null) {
						ownMachineList.clear();
					}
					etMcBrand.setText("");
					etMcType.setText("");
					etMcSn.setText("");
					addOwnMcIdBtn.setText("");
					mcBrand = "";
					mcType = "";
					mcSn = "";
					mcCode = "";
					mcId = "";

					proDialog = new CProgressDialog(EvaluateSelectCustAct.this);
					proDialog.showPDialog();
					proDialog.setPDialogText("加载中,请稍候...");
					new Thread(new mcQryThread()).start();

				} else {
					if (ownMachineList != null && !ownMachineList.isEmpty()) {
						try {
							initContent1();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}

		} else if (resultCode == RESULTDELEGATEPERSON && 32 == requestCode) {
			// The delegate person arrives as an EvaluateInfoEntity, and that object becomes the
			// evaluation the delegate submit fills in and uploads. Until a person is picked,
			// evaluate stays null and delegate submit does nothing after validation.
			evaluate = (EvaluateInfoEntity) data.getSerializableExtra("delegatePerson");
			addDelegateCustomerBtn.setText(evaluate.getEvlDelegateEmpName());

		} else if (resultCode == RESULT_OK && reqCode == requestCode) {

			// The returned machine is matched to the cached list by getId. A blank serial is shown
			// as the "机号无法确认" placeholder. A blank code disables both code buttons, sets
			// isMcIdNull and turns the machine fields red.
			if (data.hasExtra("ownmc") && data.getSerializableExtra("ownmc") != null) {
				OwnMachine ownMc = (OwnMachine) data.getSerializableExtra("ownmc");
				if (ownMachineList != null && !ownMachineList.isEmpty()) {
					Iterator<OwnMachine> ownMcs = ownMachineList.iterator();
					while (ownMcs.hasNext()) {
						OwnMachine mc = (OwnMachine) ownMcs.next();
						if (mc.getId() == ownMc.getId()) {
							String ownBrand = "";
							String ownType = "";
							String ownMcSn = "";
							String ownMcId = "";
							String ownMcCode = "";
							// clean empties the machine fields and makes the three picker buttons
							// unclickable. open restores their clickability once the new values
							// are in place.
							clean();// 清除对应字段的值
							ownBrand = getMcBrand(String.valueOf(mc.getProductType()), String.valueOf(mc.getMaker()));
							ownType = mc.getType();
							ownMcSn = TextUtils.isEmpty(mc.getMachine_SN()) ? "" : mc.getMachine_SN();
							ownMcCode = TextUtils.isEmpty(mc.getMachineId()) ? "" : mc.getMachineId();
							ownMcId = String.valueOf(mc.getId());
							ownMcSn = TextUtils.isEmpty(ownMcSn) ? "机号无法确认" : ownMcSn;

							mcBrand = ownBrand;
							mcType = ownType;
							mcSn = ownMcSn;
							mcCode = ownMcCode;
							mcId = ownMcId;

							// As in the customer branch, baselines are updated before setText, so
							// these values count as picked rather than typed.
							chkUpdOldInfo(etMcBrand, mcBrand);
							chkUpdOldInfo(etMcType, mcType);
							chkUpdOldInfo(etMcSn, mcSn);

							etMcBrand.setText(mcBrand);
							etMcType.setText(mcType);
							etMcSn.setText(mcSn);

							if (TextUtils.isEmpty(mcCode)) {
								addOwnMcIdBtn.setText("编号无法确认");
							} else {
								addOwnMcIdBtn.setText(mcCode);
							}

							if (TextUtils.isEmpty(ownMcCode)) {
								addOwnMcIdBtn.setEnabled(false);
								addOwnMcIdImgBtn.setEnabled(false);
								isMcIdNull = true;
							} else {
								addOwnMcIdBtn.setEnabled(true);
								addOwnMcIdImgBtn.setEnabled(true);
								isMcIdNull = false;
							}
							// 默认文本颜色
							if (TextUtils.isEmpty(mcCode)) {
								chgMcInputColor(colorRed);
							} else {
								chgMcInputColor(colorDefault);
							}

							open();// 打开对应字段的单击事件
						}
					}
				}
			}
		}

	}

	/**
	 * Moves the field's watcher baseline to newStr so that the text set next counts as original.
	 * Nothing happens for an empty newStr or when no watcher is stored in the view tag.
	 */
	private void chkUpdOldInfo(EditText et, String newStr) {

		if (et != null && !TextUtils.isEmpty(newStr) && et.getTag(R.id.et_text_watcher) != null) {
			TextWatcherSimple tWatchersSimple = (TextWatcherSimple) et.getTag(R.id.et_text_watcher);
			tWatchersSimple.updOldStr(newStr);
		}
	}

	private void initContent1() throws Exception {

		// An empty or null brand list goes to errHandler, whose case 0 dismisses the progress
		// dialog and shows the no-machines toast.
		ownMcs = getOwnMcBrandStr(ownMachineList);
		if (ownMcs == null || ownMcs.length < 1) {
			HandlerUtils.sendMessage(errHandler, "State", 0);
		} else {
			addOwnMcBrandImgBtn.setEnabled(true);
			addMcImgBtn.setEnabled(true);
		}
		if (ownMcs != null && ownMcs.length > 0) {
			us.createPickerV2(this, etMcBrand, addOwnMcBrandImgBtn, "请选择保有机品牌 ", "", "确  定", ownMcs,
					new MyInfoShowListenter1());
			// A single entry at any level is selected automatically and the cascade moves down. A
			// customer with one machine therefore gets brand, type, serial and code filled in
			// without any picker interaction.
			if (ownMcs.length == 1) {
				etMcBrand.setText(ownMcs[0]);
				mcBrand = ownMcs[0];
				try {
					initContent2(mcBrand);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Receives the brand-lookup failure from initContent1, dismisses any progress dialog and
	 * reports that the customer has no machines.
	 */
	Handler errHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (errorState) {
			case 0:
				Toast.makeText(EvaluateSelectCustAct.this, " 没有找到该客户的保有机器信息", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Option arrays for the type, serial and code pickers. They are rebuilt by initContent2–4, and
	 * the matching listeners index into them.
	 */
	String[] ids;
	String[] types;
	String[] sns;

	private void initContent2(String brand) throws Exception {

		// Collects the types of the chosen brand. With no types the type picker is disabled.
		// Otherwise the machine fields turn red until a code is reached, and a single type is
		// selected and cascades.
		types = getOwnMcTypeStr(ownMachineList, brand);
		if (types == null || types.length < 1) {
			addOwnMcTypeImgBtn.setEnabled(false);
		} else {
			addOwnMcTypeImgBtn.setEnabled(true);
			chgMcInputColor(colorRed);
			us.createPickerV2(this, etMcType, addOwnMcTypeImgBtn, "请选择保有机机型 ", "", "确  定", types,
					new MyInfoShowListenter2());
			if (types.length == 1) {
				etMcType.setText(types[0]);
				mcType = types[0];
				try {
					initContent3(mcBrand, mcType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initContent3(String brand, String type) throws Exception {

		// Collects the serials for the brand and type. A single serial is selected automatically,
		// and if the cached list holds exactly one machine its id becomes mcId, with an id of 0
		// giving "".
		sns = getOwnMcSnStr(ownMachineList, brand, type);
		if (sns == null || sns.length < 1) {
			addOwnMcSnImgBtn.setEnabled(false);
		} else {
			addOwnMcSnImgBtn.setEnabled(true);
			us.createPickerV2(this, etMcSn, addOwnMcSnImgBtn, "请选择保有机机号 ", "", "确  定", sns,
					new MyInfoShowListenter3());
			if (sns.length == 1) {
				etMcSn.setText(sns[0]);
				mcSn = sns[0];
				if (1 == ownMachineList.size()) {
					mcId = ownMachineList.get(0).getId() != 0 ? String.valueOf(ownMachineList.get(0).getId()) : "";
				}
				try {
					initContent4(mcBrand, mcType, mcSn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void initContent4(String brand, String type, String mcSn) throws Exception {
		// With no codes, the fields turn red and both code buttons are disabled. Otherwise a
		// button-bound picker is built and both buttons are enabled. A single code is selected,
		// and the color is red when that code is the "编号无法确认" placeholder, default otherwise.
		ids = getOwnMcIdStr(ownMachineList, brand, type, mcSn);
		if (ids == null || ids.length < 1) {
			chgMcInputColor(colorRed);
			addOwnMcIdBtn.setEnabled(false);
			addOwnMcIdImgBtn.setEnabled(false);
		} else {
			us.createPicker(this, addOwnMcIdBtn, addOwnMcIdImgBtn, "请选择保有机编号 ", "", "确  定", ids,
					new MyInfoShowListenter4());
			if (ids.length == 1) {
				addOwnMcIdBtn.setText(ids[0]);
				mcCode = ids[0];
				isMcIdNull = false;
				if ("编号无法确认".equals(ids[0])) {
					chgMcInputColor(colorRed);
				} else {
					chgMcInputColor(colorDefault);
				}
			}
			addOwnMcIdBtn.setEnabled(true);
			addOwnMcIdImgBtn.setEnabled(true);
		}
	}

	// 品牌
	class MyInfoShowListenter1 implements SelectorListenter {

		@Override
		public void selectItem(LLDictionary source, int index) {

			if (ownMcs != null && ownMcs.length > 0) {

				if (index < 0 || index >= ownMcs.length) {
					return;
				}

				// 默认文本颜色
				chgMcInputColor(colorRed);

				etMcType.setText("");
				etMcSn.setText("");
				addOwnMcIdBtn.setText("");
				mcBrand = ownMcs[index];
				mcCode = "";
				mcSn = "";
				mcType = "";
				mcId = "";

				try {
					initContent2(mcBrand);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	// 机型
	class MyInfoShowListenter2 implements SelectorListenter {

		@Override
		public void selectItem(LLDictionary source, int index) {

			if (types != null && types.length > 0) {

				if (index < 0 || index >= types.length) {
					return;
				}

				etMcSn.setText("");
				addOwnMcIdBtn.setText("");
				mcType = types[index];
				mcCode = "";
				mcSn = "";
				mcCode = "";
				mcId = "";

				try {
					initContent3(mcBrand, mcType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 机号
	class MyInfoShowListenter3 implements SelectorListenter {

		@Override
		public void selectItem(LLDictionary source, int index) {

			if (sns != null && sns.length > 0) {

				if (index < 0 || index >= sns.length) {
					return;
				}

				addOwnMcIdBtn.setText("");
				mcSn = sns[index];
				mcCode = "";
				mcId = "";

				try {
					initContent4(mcBrand, mcType, mcSn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 编号
	class MyInfoShowListenter4 implements SelectorListenter {

		@Override
		public void selectItem(LLDictionary source, int index) {

			if (ids != null && ids.length > 0) {

				if (index < 0 || index >= ids.length) {
					return;
				}

				// 默认文本颜色
				mcCode = ids[index];
				if (TextUtils.isEmpty(mcCode) || mcCode.length() <= 2
						|| (!mcCode.substring(0, 2).equals("MA") && !mcCode.substring(0, 2).equals("OH"))) {
					chgMcInputColor(colorRed);
				} else {
					chgMcInputColor(colorDefault);
				}

			}

		}
	}

	/**
	 * Maps each machine to a brand with getMcBrand and removes duplicates, keeping the first
	 * occurrence order. After a removal j steps back so the shifted element is still compared. For
	 * example ["A","B","A","A"] becomes ["A","B"]. A null or empty list returns null, and a
	 * machine of an unknown kind contributes "".
	 */
	private String[] getOwnMcBrandStr(List<OwnMachine> ownList) {
		String[] ss = null;
		if (ownList != null && ownList.size() > 0) {

			int size = ownList.size(), j;
			List<String> brandList = new ArrayList<String>();
			for (int x = 0; x < size; x++) {
				String brand = getMcBrand(String.valueOf(ownList.get(x).getProductType()),
						String.valueOf(ownList.get(x).getMaker()));
				brandList.add(brand);
			}
			// 得到去掉重复项的类型
			for (int i = 0; i < brandList.size(); i++) {
				for (j = i + 1; j < brandList.size(); j++) {
					if (brandList.get(i).equals(brandList.get(j))) {
						brandList.remove(j);
						j = j - 1;
					}
				}
			}
			ss = new String[brandList.size()];
			for (j = 0; j < brandList.size(); j++) {
				ss[j] = brandList.get(j);
			}
		}
		return ss;
	}

	/**
	 * Same shape as the brand list, restricted to machines whose derived brand equals the argument
	 * exactly. Types are compared case-sensitively when removing duplicates.
	 */
	private String[] getOwnMcTypeStr(List<OwnMachine> ownList, String brand) {
		String[] ss = null;
		if (ownList != null && ownList.size() > 0) {
			int size = ownList.size(), j;
			List<String> typeList = new ArrayList<String>();
			for (int x = 0; x < size; x++) {
				if (getMcBrand(String.valueOf(ownList.get(x).getProductType()),
						String.valueOf(ownList.get(x).getMaker())).equals(brand)) {
					String type = ownList.get(x).getType();
					typeList.add(type);
				}
			}
			// 得到去掉重复项的类型
			for (int i = 0; i < typeList.size(); i++) {
				for (j = i + 1; j < typeList.size(); j++) {
					if (typeList.get(i).equals(typeList.get(j))) {
						typeList.remove(j);
						j = j - 1;
					}
				}
			}
			ss = new String[typeList.size()];
			for (j = 0; j < typeList.size(); j++) {
				ss[j] = typeList.get(j);
			}
		}
		return ss;
	}

	/**
	 * A machine matches when its brand equals the argument and its type equals it ignoring case. A
	 * blank serial becomes the placeholder, so several serial-less machines collapse into one
	 * placeholder entry.
	 */
	private String[] getOwnMcSnStr(List<OwnMachine> ownList, String brand, String type) {
		String[] ss = null;
		if (ownList != null && ownList.size() > 0) {
			int size = ownList.size(), j;
			List<String> snList = new ArrayList<String>();
			String mcbrand = "";
			String mctype = "";
			String mcsn = "";
			for (int x = 0; x < size; x++) {
				mcbrand = getMcBrand(String.valueOf(ownList.get(x).getProductType()),
						String.valueOf(ownList.get(x).getMaker()));
				mctype = ownList.get(x).getType();
				if (mcbrand.equals(brand) && mctype.equalsIgnoreCase(type)) {
					mcsn = (!TextUtils.isEmpty(ownList.get(x).getMachine_SN()) && !TextUtils.isEmpty(ownList.get(x)
							.getMachine_SN().trim())) ? ownList.get(x).getMachine_SN().trim() : "机号无法确认";
					snList.add(mcsn);
				}
			}
			// 得到去掉重复项的类型
			for (int i = 0; i < snList.size(); i++) {
				for (j = i + 1; j < snList.size(); j++) {
					if (snList.get(i).equals(snList.get(j))) {
						snList.remove(j);
						j = j - 1;
					}
				}
			}
			ss = new String[snList.size()];
			for (j = 0; j < snList.size(); j++) {
				ss[j] = snList.get(j);
			}
		}
		return ss;
	}

	/**
	 * The placeholder serial is mapped back to "" so it matches machines with blank serials. Codes
	 * are added without removing duplicates, except that the code placeholder is added at most
	 * once. For example, two blank-serial machines, one coded "OH1" and one uncoded, give
	 * ["OH1","编号无法确认"].
	 */
	private String[] getOwnMcIdStr(List<OwnMachine> ownList, String brand, String type, String sn) {
		String[] ss = null;
		if (ownList != null && ownList.size() > 0) {
			int size = ownList.size(), j;
			List<String> idList = new ArrayList<String>();
			String mcbrand = "";
			String mctype = "";
			String mcsn = "";
			String tmpSn = "";
			for (int x = 0; x < size; x++) {
				mcbrand = getMcBrand(String.valueOf(ownList.get(x).getProductType()),
						String.valueOf(ownList.get(x).getMaker()));
				mctype = ownList.get(x).getType();
				mcsn = (!TextUtils.isEmpty(ownList.get(x).getMachine_SN()) && !TextUtils.isEmpty(ownList.get(x)
						.getMachine_SN().trim())) ? ownList.get(x).getMachine_SN().trim() : "";
				tmpSn = sn;
				if (!TextUtils.isEmpty(tmpSn) && (tmpSn.trim().equals("机号无法确认") || tmpSn.trim().equals(""))) {
					tmpSn = "";
				}
				if (mcbrand.equals(brand) && mctype.equalsIgnoreCase(type) && mcsn.equals(tmpSn)) {
					if (!TextUtils.isEmpty(ownList.get(x).getMachineId())
							&& !TextUtils.isEmpty(ownList.get(x).getMachineId().trim())) {
						idList.add(ownList.get(x).getMachineId().trim());
					} else if (!idList.contains("编号无法确认")) {
						idList.add("编号无法确认");
					}

				}
			}

			ss = new String[idList.size()];
			for (j = 0; j < idList.size(); j++) {
				ss[j] = idList.get(j);
			}

		}
		return ss;
	}

	/**
	 * Shows the shared quit confirmation dialog.
	 */
	private void reBack() {
		IphoneDialog.showCustomMessageQuit(EvaluateSelectCustAct.this, "是否退出");
	}

	/**
	 * A back key-down is consumed and shows the quit dialog instead of closing the screen
	 * directly. Every other event is dispatched normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			dispatch = true;
		} else
			dispatch = super.dispatchKeyEvent(event);
		return dispatch;
	}

	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {
				reBack();
			}
		}
	}

	class showFaqOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {
				showFaqInfoDialog();
			}
		}
	}

	/**
	 * Opens delegate person selection with request code 32. The RESULTDELEGATEPERSON result code
	 * lets onActivityResult tell this result apart from a customer pick.
	 */
	class addDelegateCustOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!DateUtils.isFastDoubleClick()) {
				Intent intent = new Intent(EvaluateSelectCustAct.this, SelectDelegatePersonAct.class);
				startActivityForResult(intent, 32);

			}
		}
	}

	/**
	 * Chooses the "whichKey" for the customer list. Delegate mode sends 17. Offline, permission
	 * "15" sends 102, "1" sends 34, and anything else, including "0", sends 85. Online, MC sends
	 * 34 and RECORDMC sends 85, while any other mode sends no key.
	 */
	class addCustOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {
				boolean canMaEvl = evlPermission.contains("1");
				boolean canOhEvl = evlPermission.contains("5");
				Intent intent = new Intent();
				if (isDelagete) {
					intent.putExtra("whichKey", 17);
				} else {
					if (isOffLine) {
						if (canMaEvl && canOhEvl) {
							intent.putExtra("whichKey", 102);
						} else if (canMaEvl) {
							intent.putExtra("whichKey", 34);
						} else {
							intent.putExtra("whichKey", 85);
						}
					} else {
						if (evlMode.equals(McType.MC.toString())) {
							intent.putExtra("whichKey", 34);
						} else if (evlMode.equals(McType.RECORDMC.toString())) {
							intent.putExtra("whichKey", 85);
						}
					}
				}

				intent.setClass(EvaluateSelectCustAct.this, CustomerListAct.class);
				EvaluateSelectCustAct.this.startActivityForResult(intent, 32);
			}
		}
	}

	/**
	 * Opening the machine list requires a non-empty customer name. The last argument is 32 in
	 * delegate mode and 16 otherwise.
	 */
	class addOwnMcOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {
				if (cust != null && etCustName.getText() != null
						&& !TextUtils.isEmpty(etCustName.getText().toString())) {
					if (isDelagete) {
						EvaluateSelectMcListAct.actionStart(context, cust, reqCode, 32);
					} else {
						EvaluateSelectMcListAct.actionStart(context, cust, reqCode, 16);
					}

				} else {
					Toast.makeText(context, "请先选择有效客户", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 页面创建委托评估点击
	class addEvaluateDelegateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {

				if (TextUtils.isEmpty(etCustName.getText().toString())) {
					Toast.makeText(context, "请选择有效客户", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etMcBrand.getText().toString())) {
					Toast.makeText(context, "请选择有效保有机", Toast.LENGTH_SHORT).show();

				} else if (TextUtils.isEmpty(addDelegateCustomerBtn.getText().toString())) {
					Toast.makeText(context, "请选择有效评估人员", Toast.LENGTH_SHORT).show();
				} else if (mcCode != null && !mcCode.equals("")) {
					OwnMachine machine = null;
					for (int i = 0; i < ownMachineList.size(); i++) {
						if (mcCode.equals(ownMachineList.get(i).getMachineId())) {
							machine = ownMachineList.get(i);
						}
					}

					if (machine != null && (machine.getTonLevelType() < 1 || machine.getProductType() < 1)) {
						if (!TextUtils.isEmpty(machine.getMachineId()) && machine.getMachineId().startsWith("OH")) {
							Toast.makeText(context, "无效吨级或机器类别信息", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// Both the delegate entity and a matched machine are required. A fresh
					// evaluation id is generated each time, and the customer and machine values
					// are copied onto the entity before the upload decision.
					if (evaluate != null && machine != null) {
						evaluate.setEvlId(getUuid());
						evaluate.setCustId(cust.getCreateId());
						evaluate.setCustName(cust.getAccountName());
						evaluate.setCustTel(cust.getMobilePhone());
						String custDsp = cust.getDescription();
						// 客户地址
						if (!TextUtils.isEmpty(custDsp) && custDsp.trim().length() > 600) {
							custDsp = custDsp.substring(0, 600);
						}
						evaluate.setCustNotes(custDsp.trim());
						// 保有机编号
						evaluate.setMcId(String.valueOf(machine.getCreateId()));
						// 机器识别码
						evaluate.setEvlMcCode(machine.getMachineId());
						// 机器类设定编号
						evaluate.setMcCategoryCode(machine.getProductType());
						// 机型
						evaluate.setMcType(machine.getType());
						evaluate.setMcTonLevelCode(machine.getTonLevelType());
						evaluate.setMcBrandCode(machine.getMaker());
						evaluate.setMcPurchaseYear(machine.getPurchasedYear());
						evaluate.setMcNotes(machine.getComments());
						evaluate.setEvlSN(machine.getMachine_SN());
						evaluate.setEvlSN_State_Code(machine.getMachine_SN_Confirmable());
						evaluate.setEvlOriginalOrImport_OldMc(machine.getIs_Original());
						String pdtYear = machine.getProduced_Year();
						// A production year of "0" or blank is sent as empty. A blank
						// working-hours string becomes 0, and a null one leaves the entity's
						// current value.
						pdtYear = !TextUtils.isEmpty(pdtYear) && !"0".equals(pdtYear) ? pdtYear : "";
						evaluate.setEvlProductYear(pdtYear);
						evaluate.setEvlProductYear_State_Code(machine.getProduced_Year_Confirmable());
						String wrkHours = machine.getWorking_Hours();
						if (wrkHours != null) {
							evaluate.setEvlWorkingHours((TextUtils.isEmpty(wrkHours.trim()) ? 0 : Long.parseLong(wrkHours
									.trim())));
						}
						evaluate.setEvlWorkHours_State_Code(machine.getWorking_Hours_Confirmable());
						evaluate.setEvlOverall_Evaluation_OldMc(machine.getEvaluate_Overall());
						evaluate.setEvlConfirmed_OldMc(machine.getIs_SecondHand_Machine());
						evaluate.setEvlMcCode(machine.getMachineId());
						// An "OH" machine code longer than two characters, or a customer account
						// class of "3", asks for evaluation type 2 or 3. Any other case uploads
						// immediately with type 1.
						if (evaluate != null && !TextUtils.isEmpty(evaluate.getEvlMcCode())
								&& evaluate.getEvlMcCode().trim().length() > 2
								&& evaluate.getEvlMcCode().trim().startsWith("OH")) {
							showOhEvaluateTypeDialog4Delegate();
						} else {
							if(cust != null && !TextUtils.isEmpty(cust.getAccountClass_c()) && TextUtils.equals("3", cust.getAccountClass_c().trim())){
								showOhEvaluateTypeDialog4Delegate();
							}else{
								evaluate.setEvaluateType(1);
								upLoadEvaluateInfo();
							}
						}
					}
				}
			}
		}
	}

	// 页面创建保有机评估点击
	class addEvaluateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!DateUtils.isFastDoubleClick()) {
				// In delegate mode a machine is found only through a non-empty mcCode matching a
				// cached machine. The form opens with that machine and this screen finishes.
				if (isDelagete) {
					if (TextUtils.isEmpty(etCustName.getText().toString())) {
						Toast.makeText(context, "请选择有效客户", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(addOwnMcIdBtn.getText().toString())) {
						Toast.makeText(context, "请选择有效保有机", Toast.LENGTH_SHORT).show();
					} else {
						OwnMachine own = null;
						if (!TextUtils.isEmpty(mcCode)) {
							for (int i = 0; i < ownMachineList.size(); i++) {
								if (mcCode.equals(ownMachineList.get(i).getMachineId())) {
									own = ownMachineList.get(i);
								}
							}
						}
						if (own != null) {
							EvaluateCreateMainAct.actionStart(EvaluateSelectCustAct.this, cust, own, "EvaluateSelectCustAct");
							EvaluateSelectCustAct.this.finish();
						} else {
							Toast.makeText(context, "请选择有效保有机", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// On the normal path customer name and phone, then brand and type, must be
					// non-empty.
					if (TextUtils.isEmpty(etCustName.getText().toString())
							|| TextUtils.isEmpty(etCustTel.getText().toString())) {
						Toast.makeText(context, "请确认已输入客户信息(名称/电话)", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(etMcBrand.getText().toString())
							|| TextUtils.isEmpty(etMcType.getText().toString())) {
						Toast.makeText(context, "请确认已输入保有机信息(品牌/机型)", Toast.LENGTH_SHORT).show();
					} else {
						// A typed-over customer replaces the whole selection with a new customer
						// record and a new machine built from the fields.
						if (chkCustIsManualInput()) {
							initMunualInputCust4Intent();
							ownMc = initMunualInputMc4Intent();

						} else {

							// The machine is resolved in order: by the code on the button, then by
							// mcId when no machine field was typed, then by a unique four-field
							// match, and finally as a new manual machine. A placeholder code
							// counts as no code.
							String etMcId = "";
							if (addOwnMcIdBtn == null || addOwnMcIdBtn.getText() == null
									|| "编号无法确认".equals(addOwnMcIdBtn.getText().toString())) {
								etMcId = "";
							} else {
								etMcId = addOwnMcIdBtn.getText().toString().trim();
							}
							isMcIdNull = TextUtils.isEmpty(etMcId) || etMcId.trim().length() < 1 ? true : false;
							ownMc = null;
							if (!isMcIdNull) {
								for (int i = 0; i < ownMachineList.size(); i++) {
									String tmpCode = ownMachineList.get(i).getMachineId();
									if (!TextUtils.isEmpty(tmpCode) && etMcId.equals(tmpCode)) {
										ownMc = ownMachineList.get(i);
										break;
									}
								}
							} else {
								if (!chkMcIsManualInput() && !TextUtils.isEmpty(mcId)) {
									for (int i = 0; i < ownMachineList.size(); i++) {
										int tmpId = ownMachineList.get(i).getId();
										if (tmpId > 0 && mcId.equals(String.valueOf(tmpId))) {
											ownMc = ownMachineList.get(i);
											break;
										}
									}
								}
							}
							if (ownMc == null) {
								ownMc = findExistOwnMcInList();
							}
							if (ownMc == null) {
								ownMc = initMunualInputMc4Intent();
							}
							// The notes field text is written back to the customer description, so
							// edits to notes alone travel with the picked customer.
							if (etCustNotes.getText() != null) {
								cust.setDescription(etCustNotes.getText().toString().trim());
							}
						}

						if (ownMc != null) {
							boolean isOhAcountClass = false;
							if (cust != null && TextUtils.equals("3", cust.getAccountClass_c())) {
								isOhAcountClass = true;
							}
							// RECORDMC mode, or account class "3", shows the type dialog.
							// Otherwise type 1 opens the form directly, tagged offline or not, and
							// finishes this screen.
							if (McType.RECORDMC.toString().equals(ActivityContainerApp.EvlMode.get())) {
								showOhEvaluateTypeDialog4Normal();
							} else {
								if (isOhAcountClass) {
									showOhEvaluateTypeDialog4Normal();
								} else {
									evlType = 1;
									if (isOffLine) {
										EvaluateCreateMainAct.actionStart(EvaluateSelectCustAct.this, cust, ownMc,
												"OfflineEditorAct", evlType);
									} else {
										EvaluateCreateMainAct.actionStart(EvaluateSelectCustAct.this, cust, ownMc,
												"EvaluateSelectCustAct", evlType);
									}

									EvaluateSelectCustAct.this.finish();
								}
							}
						} else {
							Toast.makeText(context, "请选择有效保有机", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		/**
		 * Returns false for an empty id without asking the service. Otherwise it returns the
		 * service's answer.
		 */
		boolean canCreate(String ownId) {
			boolean rtn = false;
			if (!TextUtils.isEmpty(ownId)) {
				rtn = evlInfoService.canCreateEvl(ownId);
			}
			return rtn;
		}

	}

	/**
	 * Random UUID with its dashes removed, leaving 32 hexadecimal characters.
	 */
	public static String getUuid() {
		UUID uuid = UUID.randomUUID();
		return String.valueOf(uuid).replaceAll("-", "");
	}

	/**
	 * The product type is looked up in "strMachineKind". Only the kinds "迷你挖掘机" and "油压挖掘机" map
	 * the maker code through "strminiBrand" or "stroilBrand", and any other kind yields "".
	 */
	public String getMcBrand(String type, String bcode) {
		String brand = "";
		if (usesubstring.returnKey(XmlData.getList(context, "strMachineKind"), type).equals("迷你挖掘机")) {
			brand = usesubstring.returnKey(XmlData.getList(context, "strminiBrand"), bcode);
		}
		if (usesubstring.returnKey(XmlData.getList(context, "strMachineKind"), type).equals("油压挖掘机")) {
			brand = usesubstring.returnKey(XmlData.getList(context, "stroilBrand"), bcode);
		}
		return brand;
	}

	/**
	 * Runs on a worker thread and replaces ownMachineList with the service result. Delegate mode
	 * loads only machines that have a machine id, by CreateId. Otherwise a positive CreateId loads
	 * by CreateId and any other value loads by local Id.
	 */
	class mcQryThread implements Runnable {

		@Override
		public void run() {
			int custCId = (int) cust.getId();
			int custCreateId = (int) cust.getCreateId();

			if (isDelagete) {
				ownMachineList = ownMachineService.getOwnMachineListHasMcId(custCreateId);
			} else {
				if (custCreateId > 0) {
					ownMachineList = ownMachineService.getOwnMachineList(custCreateId);
				} else {
					ownMachineList = ownMachineService.getOwnMachineData(custCId);
				}
			}

			// Posts SUCCESS1 with the list size, or 444 for an empty list. For example, three
			// machines post 3, and MyHandler compares the text "444".
			Message msg = new Message();
			msg.what = SUCCESS1;
			if (ownMachineList.isEmpty()) {
				msg.obj = 444;
			} else {
				msg.obj = ownMachineList.size();
			}

			uploadHandler.sendMessage(msg);
		}

	}

	/**
	 * Case 0 follows a machine query and rebuilds the pickers only when the customer changed since
	 * the last load. A class change between 1 and 3 shows a warning toast. The last-loaded ids are
	 * recorded only after initContent1 succeeds. Case 1 comes from enableMcInfoOnShow and rebuilds
	 * from the cached list.
	 */
	Handler mcHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (custCId != lastCustCId) {
					if (lastCustAClass > 0 && custAClass > 0 && lastCustAClass != custAClass) {
						if (1 == custAClass) {
							Toast.makeText(context, "由于评估类型变化，评估表单已由库存机评估切换为保有机评估，请对当前评估类型进行再次确认",
									Toast.LENGTH_LONG).show();
						} else if (3 == custAClass) {
							Toast.makeText(context, "由于评估类型变化，评估表单已由保有机评估切换为库存机评估，请对当前评估类型进行再次确认",
									Toast.LENGTH_LONG).show();
						}
					}
					try {
						chgMcInputColor(colorRed);
						initContent1();
						lastCustId = custId;
						lastCustCId = custCId;
						lastCustAClass = custAClass;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				try {
					chgMcInputColor(colorRed);
					initContent1();
					addMcImgBtn.setEnabled(true);
					addOwnMcBrandImgBtn.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Runs for every message, so each sender must show proDialog before posting here.
			proDialog.dismissPDialog();
		}
	};

	/**
	 * Empties all machine fields and makes the brand, type and serial picker buttons unclickable
	 * without disabling them.
	 */
	public void clean() {
		addOwnMcBrandImgBtn.setClickable(false);
		addOwnMcTypeImgBtn.setClickable(false);
		addOwnMcSnImgBtn.setClickable(false);

		etMcBrand.setText("");
		etMcType.setText("");
		etMcSn.setText("");
		addOwnMcIdBtn.setText("");
	}

	/**
	 * Makes the picker buttons clickable again after clean.
	 */
	public void open() {
		addOwnMcBrandImgBtn.setClickable(true);
		addOwnMcTypeImgBtn.setClickable(true);
		addOwnMcSnImgBtn.setClickable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// A manually edited customer is first rewritten with ids of 0 and the typed values, so the
		// restored customer is the typed one.
		if (cust != null && etCustName.getText() != null && !TextUtils.isEmpty(etCustName.toString())) {
			if (chkCustIsManualInput()) {
				initMunualInputCust4Intent();
			}
			savedInstanceState.putSerializable("cust", cust);
		}
		// The flags are saved only when true, and evlMode only when it is neither empty nor NONE.
		// initInstanceState treats a missing key as the default.
		if (isDelagete) {
			savedInstanceState.putBoolean("isdelagete", isDelagete);
		}
		if (isOffLine) {
			savedInstanceState.putBoolean("isoffLine", isOffLine);
		}

		if (!TextUtils.isEmpty(evlMode) && !evlMode.equals(McType.NONE.toString())) {
			savedInstanceState.putSerializable("evlmode", evlMode.trim());
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	// 按输入框创建对应长度限制的监听
	private TextWatcherSimple getTextWatcher(String oldStr, EditText et) {
		TextWatcherSimple textWatcher = null;
		if (et != null) {
			int etId = et.getId();
			switch (etId) {
			case R.id.evaluate_cust_name_et:
				textWatcher = getTextWatcher(oldStr, et, 100);
				break;
			case R.id.evaluate_cust_tel_et:
				textWatcher = getTextWatcher(oldStr, et, 16);
				break;
			case R.id.evaluate_cust_notes_et:
				textWatcher = getTextWatcher(oldStr, et, 599);
				break;
			case R.id.evaluate_mcbrand_et:
				textWatcher = getTextWatcher(oldStr, et, 10);
				break;
			case R.id.evaluate_mctype_et:
				textWatcher = getTextWatcher(oldStr, et, 50);
				break;
			case R.id.evaluate_mcsn_et:
				textWatcher = getTextWatcher(oldStr, et, 25);
				break;

			default:
				break;
			}
		}
		return textWatcher;
	}

	/**
	 * The name, brand, type and serial fields get an input filter that replaces the field's
	 * existing filters. Each filter returns the cleaned insertion, so typing "ab c" into the type
	 * field inserts "ABC". The watcher built below enforces the length limit and tracks manual
	 * edits.
	 */
	private TextWatcherSimple getTextWatcher(String oldStr, EditText et, final int maxLen) {

		final int maxLenTmp = maxLen;
		InputFilter[] filters = null;

		// filter input
		if (R.id.evaluate_cust_name_et == et.getId()) {
			// allow a-zA-Z0-9 and chinese
			filters = new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String tmp = TextUtils.isEmpty(source.toString()) ? "" : source.toString().trim();
					tmp = tmp.replaceAll("[^(\u4E00-\u9FA5a-zA-Z0-9)]", "").trim();
					return tmp;
				}
			} };
		} else if (R.id.evaluate_mcbrand_et == et.getId()) {
			// allow a-zA-Z and chinese no blank
			filters = new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String tmp = TextUtils.isEmpty(source.toString()) ? "" : source.toString().trim();
					tmp = tmp.replaceAll("[^(\u4E00-\u9FA5a-zA-Z)]", "").replaceAll(" ", "");
					return tmp;
				}
			} };
		} else if (R.id.evaluate_mctype_et == et.getId()) {
			// upper case, no blank
			filters = new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String tmp = TextUtils.isEmpty(source.toString()) ? "" : source.toString().trim();
					tmp = tmp.toUpperCase().replaceAll(" ", "");
					return tmp;
				}
			} };
		} else if (R.id.evaluate_mcsn_et == et.getId()) {
			// no blank
			filters = new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String tmp = TextUtils.isEmpty(source.toString()) ? "" : source.toString().trim();
					tmp = tmp.replaceAll(" ", "");
					return tmp;
				}
			} };
		}
		if (filters != null) {
			et.setFilters(filters);
		}

		// length control
		TextWatcherSimple txtws = new TextWatcherSimple(oldStr, et) {
			int maxlen = maxLenTmp;
			EditText tmpEt = et;

			// There are three cases: text that differs from a non-empty baseline, an empty
			// baseline, and text that equals the baseline again. Baseline comparisons ignore case.
			@Override
			public void afterTextChanged(String oldInfo, Editable s) {
				try {
					String tmpStr = TextUtils.isEmpty(s.toString()) ? "" : s.toString().trim();

					// A real edit turns the field red. The first edit to a customer field clears
					// and disables the machine section, because both customer flags are still
					// false at that point. A machine field edit rebuilds the levels below it.
					if (!TextUtils.isEmpty(oldInfo) && !oldInfo.equalsIgnoreCase(tmpStr)) {

						// change color
						tmpEt.setTextColor(colorRed);
						if (R.id.evaluate_cust_name_et == et.getId()) {
							if (!isCustNameManualInput && !isCustTelManualInput) {
								disableMcInfoOnShow();
							}
							isCustNameManualInput = true;
							chgMcInputColor(colorRed);

						} else if (R.id.evaluate_cust_tel_et == et.getId()) {
							if (!isCustNameManualInput && !isCustTelManualInput) {
								disableMcInfoOnShow();
							}
							isCustTelManualInput = true;
							chgMcInputColor(colorRed);

						} else if (R.id.evaluate_cust_notes_et == et.getId()) {
						} else {
							chkMcInfoBelow(tmpEt.getId());

							// update isXXXManualInput values
							if (R.id.evaluate_mcbrand_et == et.getId()) {
								isMcBrandManualInput = true;
							} else if (R.id.evaluate_mctype_et != et.getId()) {
								isMcSnManualInput = true;
							} else if (R.id.evaluate_mcsn_et != et.getId()) {
								isMcTypeManualInput = true;
							}
						}

					} else if (TextUtils.isEmpty(oldInfo)) {
						tmpEt.setTextColor(colorRed);
						super.updOldStr(tmpStr);
					} else if (!TextUtils.isEmpty(oldInfo) && oldInfo.equalsIgnoreCase(s.toString())) {

						// Returning to the baseline restores the default color only for a customer
						// whose send flag is positive and only while no customer field is manually
						// edited.
						if (cust.getSendFlag() > 0 && !isCustNameManualInput && !isCustTelManualInput) {
							tmpEt.setTextColor(colorDefault);
						}

						// A customer field back at its baseline clears its flag. If no customer
						// edit remains and the change did not come from the customer list, the
						// machine pickers are rebuilt from the cache.
						if (R.id.evaluate_cust_name_et == et.getId()) {
							if (isCustNameManualInput) {
								isCustNameManualInput = false;
								tmpEt.setTextColor(colorDefault);
								if (!isOnActResult && !isCustNameManualInput && !isCustTelManualInput) {
									enableMcInfoOnShow();
								}
							}

							if (!isCustNameManualInput && !isCustTelManualInput && cust.getSendFlag() > 0) {
								chgMcInputColor(colorDefault);
							}

						} else if (R.id.evaluate_cust_tel_et == et.getId()) {
							if (isCustTelManualInput) {
								isCustTelManualInput = false;
								tmpEt.setTextColor(colorDefault);
								if (!isOnActResult && !isCustNameManualInput && !isCustTelManualInput) {
									enableMcInfoOnShow();
								}
							}

							if (!isCustNameManualInput && !isCustTelManualInput && cust.getSendFlag() > 0) {
								chgMcInputColor(colorDefault);
							}
						} else if (R.id.evaluate_cust_notes_et == et.getId()) {

						} else {
							// 客户信息未手动修改时才联动保有机信息
							if (!isCustNameManualInput && !isCustTelManualInput) {
								chkMcInfoBelow(tmpEt.getId());
							}
							// update isXXXManualInput values
							if (R.id.evaluate_mcbrand_et == et.getId()) {
								isMcBrandManualInput = false;
							} else if (R.id.evaluate_mctype_et != et.getId()) {
								isMcSnManualInput = false;
							} else if (R.id.evaluate_mcsn_et != et.getId()) {
								isMcTypeManualInput = false;
							}
						}

						// isOnActResult is cleared once both customer flags are false, so later
						// returns to the baseline re-enable the machine pickers.
						if (isOnActResult) {
							if (!isCustNameManualInput && !isCustTelManualInput) {
								isOnActResult = false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (maxlen < 1) {
					super.onTextChanged(s, start, before, count);
				} else {
					Editable editable = tmpEt.getText();
					String s1 = TextUtils.isEmpty(s.toString()) ? "" : s.toString();
					int len = s1.length();
					if (len > maxlen) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String tmpStr = s1.substring(0, maxlen);
						et.setText(tmpStr);
						editable = et.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);

					}
				}
			}
		};

		// The view tag holds the watcher so that chkUpdOldInfo can move its baseline later.
		if (txtws != null) {
			et.setTag(R.id.et_text_watcher, txtws);
		}

		return txtws;
	}

	/**
	 * Clears every machine value on screen and disables all machine selection controls, including
	 * the machine list button.
	 */
	private void disableMcInfoOnShow() {
		etMcBrand.setText("");
		etMcType.setText("");
		etMcSn.setText("");
		addOwnMcIdBtn.setText("");

		addMcImgBtn.setEnabled(false);
		addOwnMcBrandImgBtn.setEnabled(false);
		addOwnMcTypeImgBtn.setEnabled(false);
		addOwnMcSnImgBtn.setEnabled(false);
		addOwnMcIdBtn.setEnabled(false);
		addOwnMcIdImgBtn.setEnabled(false);
	}

	/**
	 * Acts only when machines are cached. It shows a progress dialog and posts what 1 to
	 * mcHandler, which rebuilds the pickers and dismisses the dialog.
	 */
	private void enableMcInfoOnShow() {

		if (ownMachineList != null && !ownMachineList.isEmpty()) {
			try {
				proDialog = new CProgressDialog(EvaluateSelectCustAct.this);
				proDialog.showPDialog();
				proDialog.setPDialogText("加载中,请稍候...");
				Message message = mcHandler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A typed change at one level clears the code and disables the code buttons, then rebuilds the
	 * next level from the typed text. The code buttons come back only when initContent4 finds
	 * codes.
	 */
	private void chkMcInfoBelow(int resId) {
		if (etMcType != null && etMcSn != null && addOwnMcIdBtn != null) {

			switch (resId) {
			case R.id.evaluate_mcbrand_et:
				// 清空编号
				addOwnMcIdBtn.setText("");
				addOwnMcIdBtn.setEnabled(false);
				addOwnMcIdImgBtn.setEnabled(false);
				try {
					String brand = etMcBrand.getText().toString().trim();

					mcBrand = TextUtils.isEmpty(brand) ? "" : brand;
					initContent2(brand);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.evaluate_mctype_et:
				// 清空编号
				addOwnMcIdBtn.setText("");
				addOwnMcIdBtn.setEnabled(false);
				addOwnMcIdImgBtn.setEnabled(false);

				try {
					String brand = etMcBrand.getText().toString().trim();
					String type = etMcType.getText().toString().trim();

					mcType = TextUtils.isEmpty(type) ? "" : type;
					initContent3(brand, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.evaluate_mcsn_et:
				// 清空编号
				addOwnMcIdBtn.setText("");
				addOwnMcIdBtn.setEnabled(false);
				addOwnMcIdImgBtn.setEnabled(false);

				try {
					String brand = etMcBrand.getText().toString().trim();
					String type = etMcType.getText().toString().trim();
					String sn = etMcSn.getText().toString().trim();

					mcSn = TextUtils.isEmpty(sn) ? "" : sn;
					initContent4(brand, type, sn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * True while either customer field is marked as typed over.
	 */
	private boolean chkCustIsManualInput() {
		return isCustNameManualInput || isCustTelManualInput ? true : false;
	}

	/**
	 * True while any of the brand, type or serial fields is marked as typed over.
	 */
	private boolean chkMcIsManualInput() {
		return isMcBrandManualInput || isMcTypeManualInput || isMcSnManualInput ? true : false;
	}

	/**
	 * Applies one color to the three machine fields and the code button together.
	 */
	private void chgMcInputColor(int color) {
		etMcBrand.setTextColor(color);
		etMcType.setTextColor(color);
		etMcSn.setTextColor(color);
		addOwnMcIdBtn.setTextColor(color);
	}

	/**
	 * Zeroes the ids and clears the account class and sort key, so the typed customer is sent as a
	 * new customer built from the three fields.
	 */
	private void initMunualInputCust4Intent() {
		if (cust != null) {
			String custName = etCustName.getText().toString().trim();
			String custTel = etCustTel.getText().toString().trim();
			String custNotes = etCustNotes.getText().toString().trim();

			// 客户自定义信息
			cust.setId(0);
			cust.setCreateId(0);
			cust.setAccountClass_c("");
			cust.setSortKey("");
			cust.setAccountName(custName);
			cust.setMobilePhone(custTel);
			cust.setDescription(custNotes);
		}
	}

	/**
	 * The brand code comes from the brand lookup lists, and a code of 0 leaves the maker unset.
	 * The brand text is kept in filler11, the serial placeholder becomes "", and the machine id is
	 * always empty.
	 */
	private OwnMachine initMunualInputMc4Intent() {
		OwnMachine ownMc = new OwnMachine();
		int mcBrandCode = 0;
		String mcBrand = etMcBrand.getText().toString().trim();
		String mcType = etMcType.getText().toString().trim();
		String mcSn = etMcSn != null && etMcSn.getText() != null ? etMcSn.getText().toString().trim() : "";
		mcSn = "机号无法确认".equals(mcSn.trim()) ? "" : mcSn;
		mcBrandCode = getMcBrandCode(mcBrand);

		if (mcBrandCode > 0) {
			ownMc.setMaker((short) mcBrandCode);
		}
		ownMc.setFiller11(mcBrand);
		ownMc.setType(mcType);
		ownMc.setMachine_SN(mcSn);
		ownMc.setMachineId("");
		return ownMc;
	}

	/**
	 * 按品牌、机型、机号、编号在列表中查找唯一匹配的保有机
	 */
	private OwnMachine findOwnMcInList(String brandStr, String mcType, String mcSn, String mcId,
			List<OwnMachine> ownMcs) {
		OwnMachine ownMcTmp = null;
		int matchCnt = 0;
		if (ownMcs != null && !ownMcs.isEmpty() && !TextUtils.isEmpty(brandStr) && !TextUtils.isEmpty(mcType)
				&& !TextUtils.isEmpty(mcSn) && !TextUtils.isEmpty(mcId)) {
			int brandCode = getMcBrandCode(brandStr);
			String models = mcType.trim();
			String snStr = !("机号无法确认".equals(mcSn.trim())) ? mcSn.trim() : "";
			String idStr = !("编号无法确认".equals(mcId.trim())) ? mcId.trim() : "";

			if (brandCode > 0) {
				for (OwnMachine mc : ownMcs) {
					int brand = mc.getMaker();
					String type = TextUtils.isEmpty(mc.getType()) ? "" : mc.getType().trim();
					String sn = TextUtils.isEmpty(mc.getMachine_SN()) ? "" : mc.getMachine_SN().trim();
					String s = TextUtils.isEmpty(mc.getMachineId()) ? "" : mc.getMachineId().trim();

					if (brandCode == brand && !TextUtils.isEmpty(type) && type.equalsIgnoreCase(models)
							&& sn.equalsIgnoreCase(snStr) && s.equalsIgnoreCase(idStr)) {
						ownMcTmp = mc;
						matchCnt++;
					}
				}
			}
		}
		if (1 != matchCnt) {
			ownMcTmp = null;
		}
		return ownMcTmp;
	}

	/**
	 * The mini brand list is tried first and the oil brand list second. The code found is parsed
	 * as an int, and no code found gives 0.
	 */
	public int getMcBrandCode(String bStr) {
		int brandCode = 0;
		if (!TextUtils.isEmpty(bStr)) {
			String codeStr = usesubstring.returnValue(XmlData.getList(context, "strminiBrand"), bStr);
			if (TextUtils.isEmpty(codeStr)) {
				codeStr = usesubstring.returnValue(XmlData.getList(context, "stroilBrand"), bStr);
			}
			if (!TextUtils.isEmpty(codeStr.trim())) {
				brandCode = Integer.valueOf(codeStr);
			}
		}
		return brandCode;
	}

	/**
	 * Does nothing until a delegate person has supplied the evaluation entity.
	 */
	private void upLoadEvaluateInfo() {
		if (evaluate != null) {
			upLoadEvaluateInfo(evaluate);
		}
	}

	/**
	 * Runs on the main thread and reaches the activity through a weak reference. It handles the
	 * upload outcomes and forwards finished machine queries to mcHandler.
	 */
	static class MyHandler extends Handler {

		private final int SUCCESS = 0;// 创建委托评估返回值
		private final int FAILURE = 1;// 创建委托评估返回值
		private final int ERRORCODE = 2;// 创建委托评估返回值
		private final int SUCCESS1 = 3;// 保有机型号，机号，编号
		WeakReference<EvaluateSelectCustAct> myActivity;

		public MyHandler(EvaluateSelectCustAct act) {
			myActivity = new WeakReference<EvaluateSelectCustAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateSelectCustAct myAct = myActivity.get();
			switch (msg.what) {
			case SUCCESS:
				myAct.proDialog.dismissPDialog();
				// The server body is matched as text. "99" reports success, finishes the screen
				// and stores doDelegate "1". "9" opens the serial conflict dialog. Each other
				// known code, and any unknown body, shows a failure toast.
				if (msg.obj.toString().equals("44")) {
					Toast.makeText(myAct, "委托失败,请检查客户数据和二手机数据是否有误或缺少", Toast.LENGTH_SHORT).show();
				} else if (msg.obj.toString().equals("99")) {
					Toast.makeText(myAct, "委托成功,已创建委托评估单", Toast.LENGTH_SHORT).show();
					myAct.finish();
					SharedPreUtils.setSharePre(myAct, "hcsShareData", "doDelegate", "1");
				} else if (msg.obj.toString().equals("0")) {
					Toast.makeText(myAct, "委托失败,吨级或机器类别解析异常", Toast.LENGTH_LONG).show();
				} else if (msg.obj.toString().equals("1")) {
					Toast.makeText(myAct, "委托失败,保有机在[以旧换新]中，已锁定暂不可重复评估", Toast.LENGTH_SHORT).show();
				} else if (msg.obj.toString().equals("2")) {
					Toast.makeText(myAct, "委托失败,评估单已存在", Toast.LENGTH_SHORT).show();
				} else if (msg.obj.toString().equals("3")) {
					Toast.makeText(myAct, "委托失败,请检查客户数据和二手机数据是否有误或缺少", Toast.LENGTH_SHORT).show();
				} else if (msg.obj.toString().equals("4")) {
					Toast.makeText(myAct, "委托失败,请检查机型和机号是否重复", Toast.LENGTH_SHORT).show();
				} else if (msg.obj.toString().equals("9")) {
					IphoneDialog.showConflictMcSnMsg(myAct);
				} else if (msg.obj.toString().equals("10")) {
					Toast.makeText(myAct, "委托失败,当前客户信息与服务器不一致，请更新客户信息或联系系统管理员", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myAct, "委托失败,请检查客户数据和二手机数据是否有误或缺少", Toast.LENGTH_SHORT).show();
				}
				break;
			// Both transfer failures show the same toast, and the machine section is cleaned only
			// when no machines are cached.
			case FAILURE:
				myAct.proDialog.dismissPDialog();
				Toast.makeText(myAct, "数据传输失败,检查网络情况", Toast.LENGTH_SHORT).show();

				if (myAct.ownMachineList == null || myAct.ownMachineList.size() == 0) {
					myAct.clean();
				}

				break;
			case ERRORCODE:
				myAct.proDialog.dismissPDialog();
				Toast.makeText(myAct, "数据传输失败,检查网络情况", Toast.LENGTH_SHORT).show();

				if (myAct.ownMachineList == null || myAct.ownMachineList.size() == 0) {
					myAct.clean();
				}
				break;
			// 444 means no machines: the fields are cleaned and turned red. Otherwise the pickers
			// become clickable with the input color. Either way what 0 goes to mcHandler, which
			// decides whether to rebuild.
			case SUCCESS1:
				// 无保有机数据时为444
				if (msg.obj.toString().equals("444")) {
					myAct.clean();// 清除所有对应字段的值
					myAct.chgMcInputColor(myAct.getApplicationContext().getResources().getColor(R.color.red));
				} else {
					myAct.open();// 打开对应字段的单击事件
					myAct.chgMcInputColor(myAct.getApplicationContext().getResources()
							.getColor(R.color.input_text));
				}
				Message message = myAct.mcHandler.obtainMessage();
				message.what = 0;
				message.sendToTarget();

			}
		}
	}

	/**
	 * Opens the evaluation form with the current customer, machine and evlType, tagged as offline
	 * or not, and finishes this screen.
	 */
	private void goToEvlDetailAct() {
		if (isOffLine) {
			EvaluateCreateMainAct.actionStart(this, cust, ownMc, "OfflineEditorAct", evlType);
		} else {
			EvaluateCreateMainAct.actionStart(this, cust, ownMc, "EvaluateSelectCustAct", evlType);
		}
		finish();
	}

	/**
	 * The two options set evaluation type 2 or 3 on the entity and start the upload. Neither
	 * option dismisses the dialog; only cancel does.
	 */
	public void showOhEvaluateTypeDialog4Delegate() {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single_options_2);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("请选择库存评估类型");
		((Button) lDialog.findViewById(R.id.option1)).setText("展示评估");
		((Button) lDialog.findViewById(R.id.option1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					evlType = 2;
					if (evaluate != null) {
						evaluate.setEvaluateType(2);
					}
					upLoadEvaluateInfo();
				}

			}
		});
		((Button) lDialog.findViewById(R.id.option2)).setText("库存确认");
		((Button) lDialog.findViewById(R.id.option2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					evlType = 3;
					if (evaluate != null) {
						evaluate.setEvaluateType(3);
					}
					upLoadEvaluateInfo();
				}

			}
		});
		((Button) lDialog.findViewById(R.id.cancel)).setText("取 消");
		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * The options set evlType to 2 or 3 and open the form through goToEvlDetailAct, which finishes
	 * this screen.
	 */
	public void showOhEvaluateTypeDialog4Normal() {
		final Dialog lDialog = new Dialog(context, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single_options_2);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("请选择库存评估类型");
		((Button) lDialog.findViewById(R.id.option1)).setText("展示评估");
		((Button) lDialog.findViewById(R.id.option1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					evlType = 2;
					goToEvlDetailAct();
				}

			}
		});
		((Button) lDialog.findViewById(R.id.option2)).setText("库存确认");
		((Button) lDialog.findViewById(R.id.option2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					evlType = 3;
					goToEvlDetailAct();
				}

			}
		});
		((Button) lDialog.findViewById(R.id.cancel)).setText("取 消");
		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
