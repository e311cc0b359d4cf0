/*
 * Lets the user attach a contact person to a customer and upload it. The customer comes either
 * from the launching intent or from the CustomerListAct picker; both paths fill the customer name
 * and phone, set createIdStr and load the customer's relation list. The check button validates the
 * customer, and the send button validates the form and uploads a CustomerRe. Both requests run on
 * worker threads and post an errorState code to messageHandler, which shows the matching toast and
 * clears the lock flag that blocks overlapping requests. A speech dialog writes dictated text into
 * the comments field.
 */
package com.brilavia.activity.message.modifyproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.impl.VisitService;
import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.protocol.service.impl.AddCustomerReProtocol;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.service.impl.SreachCustomerReProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人
 */
public class AddPeopleAct extends BaseActivity {
	/**
	 * Log tag used by setParam, the speech click listener and the init listener.
	 */
	private static final String TAG = "AddCustomerAct";
	private TextView cunameBtn, cuphoneTv;
	private ImageButton addBtn;
	private ImageButton checkBtn;
	private EditText nameEt;
	private Button relationBtn;
	private Button relationImBtn;
	private EditText phoneEt;
	private EditText commentsEt;
	private Button sendBtn;
	private CProgressDialog proDialog;
	/**
	 * Set true when a check or upload starts; cleared by messageHandler after every message, or
	 * directly by a worker's default branch, and both click listeners ignore taps while it is
	 * true.
	 */
	private boolean lock = false;
	/**
	 * Last code read by messageHandler; codes 0 to 12 each select a toast.
	 */
	private int errorState = 0;
	/**
	 * Raw code returned by AddCustomerReProtocol.add, which AddpeopleHandler translates into an
	 * errorState code.
	 */
	private int result = 0;
	/**
	 * Customer id taken from the "CreateId" extra of the picker result or the launching intent and
	 * passed as the first argument of add; it stays null until a customer is chosen.
	 */
	private String createIdStr = null;
	private VisitService service;
	private String nameStr;
	/**
	 * Numeric relation code that getdata derives by looking up the relation button's text in the
	 * "strRelated" list.
	 */
	private short relationStr;
	/**
	 * Key-user checkbox; checkData reads it to decide whether a key-person conflict exists, and
	 * setcCustomerRe copies it into the upload.
	 */
	private CheckBox apconbt3_1;
	private String phoneStr;
	private String commentsStr;

	// 语音输入
	private ImageView imgSpeechNote; // 语音输入
	// 语音听写UI
	private RecognizerDialog mIatDialog;

	/**
	 * Created in initIflyTek, configured by setParam, null-checked on each speech click and
	 * released in onDestroy.
	 */
	private SpeechRecognizer mIat;

	// Toast
	private Toast mToast;

	/**
	 * Engine type that setParam passes to the recognizer.
	 */
	private String mEngineType = "cloud";

	/**
	 * True from a speech click until the final result arrives; printResult only writes to the
	 * comments field while it is set.
	 */
	private boolean recognizeFlag = false;
	/**
	 * Comments text captured at the speech click; recognized text is appended after it.
	 */
	private String mSpeechBaseText = "";
	/**
	 * setParam resets this to false before reading it, so the translation parameters are never
	 * set.
	 */
	private boolean mTranslateEnable = false;

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults;

	// 分配用户业务对象
	private List<TCustomerrelationInfo> list = new ArrayList<TCustomerrelationInfo>();

	/**
	 * The order matters: the layout must exist before views are looked up, and updCustFrmDetailAct
	 * runs last because it writes into views and uses the service created in initWeight.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_addpeople);

		this.initClickListener();
		this.initWeight();

		// 初始化语音识别
		this.initIflyTek();

		// Both the add image button and the customer name text open the customer picker.
		this.addBtn.setOnClickListener(new addcunameetOnClickListener());
		this.cunameBtn.setOnClickListener(new addcunameetOnClickListener());
		this.sendBtn.setOnClickListener(new sendOnClickListener());
		this.checkBtn.setOnClickListener(new checkBtnOnClickListener());

		// 初始化关系
		UseSpinner us = new UseSpinner();
		// The picker puts a "strRelated" entry's text on relationBtn; getdata maps that text back
		// to a number through the same list, so both calls must use the same key.
		us.createPicker(this, relationBtn, relationImBtn, "与客户关系", "", "确  定",
				XmlData.getList(this, "strRelated"));

		// Pre-fills the customer when the screen was launched for a specific one.
		this.updCustFrmDetailAct(getIntent());
	}

	private void initWeight() {
		this.cunameBtn = (TextView) findViewById(R.id.visit_name_btn);
		this.checkBtn = (ImageButton) findViewById(R.id.check_imgbtn);
		this.addBtn = (ImageButton) findViewById(R.id.visit_name_imgbtn);
		this.cuphoneTv = (TextView) findViewById(R.id.visit_phone_et);
		this.nameEt = (EditText) findViewById(R.id.apconbt1);
		this.relationBtn = (Button) findViewById(R.id.apconbt2);
		this.relationImBtn = (Button) findViewById(R.id.apconimbt2);
		this.phoneEt = (EditText) findViewById(R.id.apconbt3);
		this.commentsEt = (EditText) findViewById(R.id.apconbt4);
		this.sendBtn = (Button) findViewById(R.id.apsave);
		this.apconbt3_1 = (CheckBox) findViewById(R.id.chkbox_key_user);

		// Used to look up the customer id by name and mobile, and to update relations when the key
		// person is replaced.
		service = new VisitService(this);

		// 初始化过滤器
		initEdtFilter();
	}

	/**
	 * 初始化过滤器
	 */
	private void initEdtFilter() {
		this.commentsEt.addTextChangedListener(new TextWatcherWithFilter(commentsEt));
	}

	/**
	 * 初始化智能语音输入法
	 */
	private void initIflyTek() {
		imgSpeechNote = (ImageView) findViewById(R.id.img_speech);
		// A LinkedHashMap keeps recognition segments in arrival order, so printResult concatenates
		// them in the order they were spoken.
		mIatResults = new LinkedHashMap<String, String>();
		mIatDialog = new RecognizerDialog(this, mInitListener);
		// One shared Toast that showTip reuses, so consecutive tips replace its text instead of
		// queuing new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		imgSpeechNote.setOnClickListener(new SpeechOnClickListener());
	}

	private void initClickListener() {
		// The return button asks before leaving, just as the back key does in onKeyDown.
		this.findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}

	/**
	 * Local pre-check for the validation request: the customer name must be non-empty and the
	 * phone must be 7 to 20 digits only.
	 */
	private boolean checkCheck() {
		boolean b = false;
		if (cunameBtn.getText().toString() == null || "".equals(cunameBtn.getText().toString())) {
			Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
		} else {
			// For example "0123456" passes with exactly 7 digits, while "123-4567" fails because
			// of the hyphen.
			if (!cuphoneTv.getText().toString().matches("^[0-9]{7,20}$")) {
				Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
			} else {
				b = true;
			}
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results without RESULT_OK are ignored, and requestCode is not examined; only the "key"
		// extra selects the branch.
		if (resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();

			int key = b.getInt("key");

			switch (key) {
			// Key 1 is a customer picked in CustomerListAct, which was started with whichKey 1.
			case 1:
				this.createIdStr = String.valueOf(b.getInt("CreateId"));
				String personalName = b.getString("name");
				String personalPhone = b.getString("phone");

				this.cunameBtn.setText(personalName);
				this.cuphoneTv.setText(personalPhone);
				// Marks the customer as validated without running the check request.
				this.checkBtn.setImageResource(R.drawable.validation);

				// 还需要查询到客户的分配业务员的相关信息
				String customerId = this.service.getCustomerByNameMobile(this.cunameBtn.getText()
						.toString(), this.cuphoneTv.getText().toString());

				ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();
				// Replaces the relation list that checkData scans for the current key person;
				// customerId must be a decimal integer string for parseInt.
				this.list = searchCustomerReProtocol.getRelationInfoByID(Integer
						.parseInt(customerId));
				break;
			}
		}
	}

	/**
	 * Returns true only if every field passes and there is no key-person conflict. The checks run
	 * in order, and the first failure shows its toast and returns false. On a conflict, a confirm
	 * dialog is shown and false is returned, so the caller does not upload; the dialog's confirm
	 * button starts the upload itself.
	 */
	private boolean checkData() {
		boolean b = false;
		if (this.cunameBtn.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
			return false;
		} else if (MyUtils.getLength(cunameBtn.getText().toString()) >= 84) {
			Toast.makeText(this, "姓名过长", Toast.LENGTH_SHORT).show();
			return false;
		} else if (this.cuphoneTv.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
			return false;
		} else if (this.nameEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (this.relationBtn.getText().toString().trim().equals("")
				|| this.relationBtn.getText().toString().trim().equals("...")) {
			Toast.makeText(this, "请选择客户关系", Toast.LENGTH_SHORT).show();
			return false;
		} else if (this.phoneEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!this.phoneEt.getText().toString().trim().matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (this.commentsEt.getText().toString().trim().length() > 1000) {
			Toast.makeText(this, "说明过长", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Takes the account of the first relation whose getIsKey() is 1; an empty string means
			// the customer has no key person.
			String iskeyName = "";
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (1 == list.get(i).getIsKey()) {
						iskeyName = list.get(i).getAccount();
						break;
					}
				}
			}

			// No conflict exists when there is no key person or the new contact is not marked as
			// key user.
			if ("".equals(iskeyName) || !this.apconbt3_1.isChecked()) {
				b = true;
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String msg = "当前客户的唯一关键人为“" + iskeyName + "”，确定更换为“"
						+ this.nameEt.getText().toString() + "”？";

				builder.setMessage(msg);
				builder.setIcon(R.drawable.icon);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// 更新原先的关键人为普通联系人
						service.updateAllCustRelation(
								"0",
								list.get(0).getCustomerId() + "");
						// 继续执行上报

						AddPeopleAct.this.lock = true;
						AddPeopleAct.this.proDialog = new CProgressDialog(AddPeopleAct.this);
						AddPeopleAct.this.proDialog.showPDialog();
						AddPeopleAct.this.proDialog.setPDialogText("加载中,请稍候...");

						CustomerRe customerRe = setcCustomerRe();
						Thread thread = new Thread(new AddpeopleHandler(customerRe));
						thread.start();

					}
				});

				// Cancel only closes the dialog, and the lock stays false.
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

				builder.create().show();
			}
		}
		return b;
	}

	/**
	 * Calls getdata first so the fields reflect the current view contents. Double quotes in the
	 * comments become spaces, so 说"好" is sent as 说 好 .
	 */
	private CustomerRe setcCustomerRe() {
		this.getdata();

		CustomerRe customerRe = new CustomerRe();
		customerRe.setCustomerReName(this.nameStr);
		customerRe.setCustomerRe(this.relationStr);
		customerRe.setCustomerRePhone(this.phoneStr);
		customerRe.setExplain(this.commentsStr.replaceAll("\"", " "));
		customerRe.setSaveTime(new Date());
		customerRe.setKeyUser(apconbt3_1.isChecked());
		return customerRe;
	}

	private void getdata() {
		UseSubString useSubString = new UseSubString();
		// All spaces are removed from the name, so "Li Ming" becomes "LiMing".
		this.nameStr = this.nameEt.getText().toString().replaceAll(" ", "");
		// UseSubString.returnValue turns the displayed relation text into its value from the
		// "strRelated" list, and the result must parse as a short.
		this.relationStr = Short.parseShort(useSubString.returnValue(
				XmlData.getList(this, "strRelated"), this.relationBtn.getText().toString().trim()));
		this.phoneStr = this.phoneEt.getText().toString();
		this.commentsStr = this.commentsEt.getText().toString();
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	class addcunameetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The picker is started with request code 1, and onActivityResult expects "key" 1 with
			// the "CreateId", "name" and "phone" extras.
			intent.putExtra("whichKey", 1);
			intent.setClass(AddPeopleAct.this, CustomerListAct.class);
			startActivityForResult(intent, 1);
		}
	}

	class sendOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The lock is tested first, so checkData's toasts and dialog do not appear while a
			// request is pending.
			if (!lock && checkData()) {
				AddPeopleAct.this.lock = true;
				AddPeopleAct.this.proDialog = new CProgressDialog(AddPeopleAct.this);
				AddPeopleAct.this.proDialog.showPDialog();
				AddPeopleAct.this.proDialog.setPDialogText("加载中,请稍候...");

				// The CustomerRe is built on the UI thread before the worker starts, so the worker
				// reads no views.
				CustomerRe customerRe = setcCustomerRe();
				Thread thread = new Thread(new AddpeopleHandler(customerRe));
				thread.start();
			}
		}

	}

	/**
	 * Runs the upload on a worker thread and maps protocol codes to errorState codes: 0→1, 1→0,
	 * 2→3, 3→4, 4→5, 5→6 and 11→12. Any other code dismisses the progress dialog and clears the
	 * lock without posting a message. Any exception is reported as code 2.
	 */
	class AddpeopleHandler implements Runnable {
		CustomerRe customerRe = null;

		public AddpeopleHandler(CustomerRe customerRe) {
			this.customerRe = customerRe;
		}

		@Override
		public void run() {
			try {

				AddCustomerReProtocol addCustomerReProtocol = new AddCustomerReProtocol();
				result = addCustomerReProtocol.add(createIdStr, customerRe);
				switch (result) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 1);
					break;
				case 1:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 0);
					try {
						// Waits 500 ms after posting the success message before finish closes the
						// screen.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					AddPeopleAct.this.finish();
					break;
				case 2:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					break;
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					break;
				case 4:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 5);
					break;
				case 5:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 6);
					break;
				case 11:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 12);
					break;
				default:
					proDialog.dismissPDialog();
					lock = false;
					break;
				}
			} catch (Exception e) {
				// No dismiss call here; messageHandler dismisses proDialog when it handles code 2.
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}
		}
	}

	/**
	 * Starts customer validation only when no request is pending and checkCheck passes; a failed
	 * pre-check leaves the lock false.
	 */
	class checkBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!lock) {
				if (AddPeopleAct.this.checkCheck()) {
					AddPeopleAct.this.lock = true;
					AddPeopleAct.this.proDialog = new CProgressDialog(AddPeopleAct.this);
					AddPeopleAct.this.proDialog.showPDialog();
					AddPeopleAct.this.proDialog.setPDialogText("验证中,请稍候...");

					Thread thread = new Thread(new checkHandler());
					thread.start();
				} else {
					AddPeopleAct.this.lock = false;
				}
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. It dismisses any progress dialog,
	 * shows the toast for the code, and sets the check icon to error for 5 and 8 to 11 or to
	 * normal for 7 and 12. It always clears the lock, even for codes outside 0 to 12.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			errorState = msg.getData().getInt("errorState");
			if (proDialog != null)
				proDialog.dismissPDialog();
			switch (errorState) {
			case 0:
				Toast.makeText(AddPeopleAct.this, "追加成功!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(AddPeopleAct.this, "追加失败!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddPeopleAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddPeopleAct.this, "提取内容失败,请检查上传数据!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(AddPeopleAct.this, "数据校验失败!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(AddPeopleAct.this, "客户不存在!", Toast.LENGTH_SHORT).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.error);
				break;
			case 6:
				Toast.makeText(AddPeopleAct.this, "您不是客户主担当!", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(AddPeopleAct.this, "验证通过,可以创建!", Toast.LENGTH_SHORT).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.normal);
				break;
			case 8:
				Toast.makeText(AddPeopleAct.this, "验证失败!", Toast.LENGTH_SHORT).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.error);
				break;
			case 9:
				// Codes 9 and 10 show mainString without its first three characters, so "E1:text"
				// shows "text"; a null, empty or shorter message shows an empty toast.
				Toast.makeText(
						AddPeopleAct.this,
						TextUtils.isEmpty(mainString) || mainString.length() < 3 ? "" : mainString
								.substring(3), Toast.LENGTH_SHORT).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.error);
				break;
			case 10:
				Toast.makeText(
						AddPeopleAct.this,
						TextUtils.isEmpty(mainString) || mainString.length() < 3 ? "" : mainString
								.substring(3), Toast.LENGTH_SHORT).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.error);
				break;
			case 11:
				// Code 11 puts fixed text in front of mainString and removes every "FB-" from it.
				Toast.makeText(
						AddPeopleAct.this,
						"您不是客户主担当!"
								+ (TextUtils.isEmpty(mainString) ? "" : mainString.replaceAll(
										"FB-", "")), Toast.LENGTH_LONG).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.error);
				break;

			case 12:
				Toast.makeText(AddPeopleAct.this, "该相关人员已存在!", Toast.LENGTH_LONG).show();
				AddPeopleAct.this.checkBtn.setImageResource(R.drawable.normal);
				break;
			}
			lock = false;
		}
	};
	/**
	 * Written by checkHandler on its worker thread and read by messageHandler for codes 9 to 11.
	 */
	private String mainString;// 验证接口返回的消息

	/**
	 * Validates the customer name and phone on a worker thread and maps result codes 0→2, 1→7,
	 * 3→9, 4→10 and 5→11. Any other code, including 2, dismisses the progress dialog and clears
	 * the lock without posting a message.
	 */
	class checkHandler implements Runnable {

		@Override
		public void run() {
			try {
				CustVaildataProtocol custVaildataProtocol = new CustVaildataProtocol();
				ResultData res = custVaildataProtocol.vaildata((short) 1,
						AddPeopleAct.this.cunameBtn.getText().toString(),
						AddPeopleAct.this.cuphoneTv.getText().toString(), 0);
				// Stored before any message is posted, so the handler sees this response's
				// message.
				mainString = res.getMsg();
				switch (res.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;
				case 1:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 7);
					break;
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 9);
					break;
				case 4:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 10);
					break;
				case 5:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 11);
					break;
				default:
					proDialog.dismissPDialog();
					AddPeopleAct.this.lock = false;
					break;
				}
			} catch (Exception e) {
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// The back key is consumed and opens the exit dialog; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showExitDialog();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	protected void onDestroy() {
		// The recognizer is cancelled and destroyed before super.onDestroy runs.
		if (null != mIat) {
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}

	/** 退出询问框 */
	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出客户编辑画面");
	}

	/**
	 * 从单据详细页面更新客户 .
	 * 
	 * @param intent
	 */
	@SuppressLint("NewApi")
	private void updCustFrmDetailAct(Intent intent) {
		// Without extras the screen starts empty and the customer is picked through the add
		// button.
		if (null == intent || null == intent.getExtras()) {
			return;
		}
		Bundle b = intent.getExtras();
		// "CreateId" defaults to 0, so only a positive id counts as a pre-selected customer.
		if (b.getInt("CreateId", 0) > 0) {
			this.createIdStr = String.valueOf(b.getInt("CreateId"));
			// This two-argument getString overload is why the method carries the NewApi
			// suppression; it returns "" when the key is missing.
			String personalName = b.getString("name", "");
			String personalPhone = b.getString("phone", "");

			this.cunameBtn.setText(personalName);
			this.cuphoneTv.setText(personalPhone);

			// 还需要查询到客户的分配业务员的相关信息
			String customerId = this.service.getCustomerByNameMobile(this.cunameBtn.getText()
					.toString(), this.cuphoneTv.getText().toString());

			ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();
			this.list = searchCustomerReProtocol.getRelationInfoByID(Integer.parseInt(customerId));

			// Hiding the add button stops the user from switching away from the pre-selected
			// customer.
			addBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param str
	 */
	private void showTip(final String str) {
		// Reusing mToast replaces the text of a tip already on screen.
		mToast.setText(str);
		mToast.show();

	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// Forced false here, so the translation branches below never run.
		this.mTranslateEnable = false;

		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
			mIat.setParameter(SpeechConstant.ASR_SCH, "1");
			mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
			mIat.setParameter(SpeechConstant.TRS_SRC, "its");
		}

		// Fixed to "mandarin", so the else branch runs and sets language zh_cn with the mandarin
		// accent.
		String lag = "mandarin";
		if (lag.equals("en_us")) {
			// 设置语言

			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
			mIat.setParameter(SpeechConstant.ACCENT, null);
			if (mTranslateEnable) {
				mIat.setParameter(SpeechConstant.ORI_LANG, "en");
				mIat.setParameter(SpeechConstant.TRANS_LANG, "cn");
			}
		} else {
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);

			if (mTranslateEnable) {
				mIat.setParameter(SpeechConstant.ORI_LANG, "cn");
				mIat.setParameter(SpeechConstant.TRANS_LANG, "en");
			}
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "1500");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");

		// 设置音频保存格式及路径
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The recorded audio is saved as msc/iat.wav under external storage.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav");

	}

	/**
	 * Stores each parsed segment under the JSON "sn" field; a repeated sn overwrites its segment,
	 * and a parse failure stores it under the null key. All segments are then joined in order. For
	 * example, base "Hello" plus segments "A" and "B" gives "HelloAB", and the cursor moves to the
	 * end.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		String newStr = resultBuffer.toString();
		// While the flag is set, the comments field shows the text from before the click followed
		// by every segment of the current session. The flag is cleared on the last result.
		if (recognizeFlag) {
			commentsEt.setText(mSpeechBaseText + newStr);
			commentsEt.setSelection(commentsEt.length());
		}

	}

	/**
	 * 语音点击监听
	 * 
	 */
	class SpeechOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Utils.isFastDoubleClick filters rapid repeat taps so the dialog is not opened twice.
			if (!Utils.isFastDoubleClick()) {
				if (null == mIat) {
					// 创建单例失败
					showTip("加载异常");
					Log.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
				} else {

					// 移动数据分析，收集开始听写事件
					FlowerCollector.onEvent(AddPeopleAct.this, "iat_recognize");

					// Clears the previous session's segments so they are not appended again.
					mIatResults.clear();
					// 设置参数
					setParam();

					// Snapshots the existing comments so dictation appends to them instead of
					// replacing them.
					mSpeechBaseText = commentsEt.getText().toString();
					recognizeFlag = true;

					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();

					showTip(getString(R.string.text_begin));

				}
			}
		}

	}

	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {// 返回结果

			// printResult runs before the flag is cleared, so the last segment is still written.
			printResult(results);
			if (isLast) {
				recognizeFlag = false;
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {

		}

	};

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// Any nonzero init code is logged and shown as a tip; the recognizer is still kept.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

}
