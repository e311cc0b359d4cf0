/*
 * Runs the screen that adds an owned machine to a customer and uploads it. A customer comes either
 * from the customer list, through startActivityForResult and onActivityResult, or from intent
 * extras read in updCustFrmDetailAct. The machine fields are filled through pickers, and iFlytek
 * dictation can append text to the comments field. The check button validates name and phone with
 * CustVaildataProtocol on a worker thread. The save button runs checkData, builds an Ownmachine
 * from the picker texts turned into short codes, sends it with AddMachineProtocol.addV2, and on
 * success stores it locally through CustomerService and finishes. Worker threads report back
 * through messageHandler with an "errorState" code, and the shared lock flag keeps check and save
 * from running at the same time.
 */
package com.brilavia.activity.message.modifyproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.service.impl.AddMachineProtocol;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.adapter.BindableSpinnerAdapter;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picker selections stay as button text until getdata turns them into codes. createIdStr, the
 * widget texts and mainString are read or written by the worker runnables as well as the UI
 * thread.
 */
public class AddKeepMachineAct extends BaseActivity {
	private static final String TAG = "AddCustomerAct";
	private ImageButton addBtn, checkBtn;
	private TextView cuphoneTv, cunameBtn;
	private Button machinetypeBtn, brandBtn, tontypeBtn, yearBtn, sendBtn,
			machinetypeImBtn, brandImBtn, tontypeImBtn, yearImBtn;
	private EditText kindET, commentsEt;
	/**
	 * Filled by initTonSource: allTons is the whole "strtontype" list, and miniTons and oilTons
	 * are the subsets that TonListener swaps into the ton picker for each category.
	 */
	String[] allTons, miniTons, oilTons;

	/**
	 * Codes set by getdata from the selected texts. brandStr only changes for the two known
	 * category names and otherwise keeps its previous value, which starts at 0.
	 */
	private short machineTypeStr, tonTypeStr, brandStr;
	private String mainString, kindStr, yearStr,
			commentsStr;
	/**
	 * Last code read by messageHandler; codes 0 to 11 each select one toast.
	 */
	private int errorState = 0;
	private int result = 0;
	/**
	 * Set true when a check or save thread starts. messageHandler clears it after every message,
	 * and the worker's default branch clears it when no message is sent. While it is true, both
	 * buttons ignore clicks.
	 */
	private boolean lock = false;
	/**
	 * Customer id in text form, taken from the list result or the intent extras. addV2 receives
	 * it, and Integer.valueOf parses it back for the local save. It stays null until a customer is
	 * set.
	 */
	private String createIdStr = null;
	private CProgressDialog proDialog;
	private ImageView imgSpeechNote;
	UseSpinner us = new UseSpinner();
	CustomerService customerService = new CustomerService(this);
	/**
	 * Category picked last in TonListener. The ton picker is rebuilt, and its text cleared, only
	 * when a different category is picked.
	 */
	String lastCategory = "";

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	/**
	 * One Toast that showTip reuses through setText.
	 */
	private Toast mToast;
	// 引擎类型
	private String mEngineType = "cloud";
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults;
	// 语音听写结果显示标志
	private boolean recognizeFlag = false;
	private String mSpeechBaseText = ""; // 听写开始时输入框中的原有文字
	private boolean mTranslateEnable = false;

	/**
	 * Written by AddKeepMachineHandler on its worker thread; checkHandler uses a local of its own
	 * instead.
	 */
	private ResultData resultData = null;

	/**
	 * Created on the main thread, so handleMessage runs there even when a worker thread sends the
	 * message. It reads "errorState", dismisses the progress dialog and shows the toast for that
	 * code. Codes 7 to 11 also change the check icon. Codes 9 to 11 show mainString, which
	 * checkHandler sets before sending.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			if (proDialog != null)
				proDialog.dismissPDialog();
			switch (errorState) {
			case 0:
				Toast.makeText(AddKeepMachineAct.this, "追加成功!",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(AddKeepMachineAct.this, "追加失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddKeepMachineAct.this, "网络连接超时.请检查您的网络连接!",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddKeepMachineAct.this, "提取内容失败,请检查上传数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(AddKeepMachineAct.this, "数据校验失败!",Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(AddKeepMachineAct.this, "客户不存在!",Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(AddKeepMachineAct.this, "您不是客户主担当!",Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(AddKeepMachineAct.this, "验证通过,可以创建!",Toast.LENGTH_SHORT).show();
				checkBtn.setImageResource(R.drawable.normal);
				break;
			case 8:
				Toast.makeText(AddKeepMachineAct.this, "验证失败!",Toast.LENGTH_SHORT).show();
				checkBtn.setImageResource(R.drawable.error);
				break;
			case 9:
				// Shows the message from its fourth character on; substring(3) throws for a
				// message shorter than three characters.
				Toast.makeText(AddKeepMachineAct.this, mainString.substring(3),
						Toast.LENGTH_SHORT).show();
				checkBtn.setImageResource(R.drawable.error);
				break;
			case 10:
				Toast.makeText(AddKeepMachineAct.this, mainString.substring(3),
						Toast.LENGTH_SHORT).show();
				checkBtn.setImageResource(R.drawable.error);
				break;
			case 11:
				// Shows the server message with every "FB-" removed, after a fixed first line.
				Toast.makeText(
						AddKeepMachineAct.this,
						"您不是当前客户主担当!\n"
								+ mainString
										.replaceAll(
												"FB-",
												""),
						Toast.LENGTH_LONG).show();
				checkBtn.setImageResource(R.drawable.error);
				break;
			default:
				break;
			}
			// Runs for every code, including unknown ones that fall to default, so another check
			// or save can start.
			lock = false;

		}
	};

	/**
	 * Order matters here. initTonSource must fill allTons before initContent passes it to a
	 * picker. initWeight must bind the buttons before initContent and the listeners use them.
	 * updCustFrmDetailAct runs last so values from the intent overwrite the initial widget state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_addkeepmachine);
		initTonSource();
		initBack();
		initWeight();
		initIflyTek();
		initContent();
		addBtn.setOnClickListener(new addcunameetOnClickListener());
		cunameBtn.setOnClickListener(new addcunameetOnClickListener());
		sendBtn.setOnClickListener(new sendOnClickListener());
		checkBtn.setOnClickListener(new checkBtnOnClickListener());
		updCustFrmDetailAct(getIntent());
	}

	/*
	 * 初始化控件
	 */
	private void initWeight() {
		cunameBtn = (TextView) findViewById(R.id.visit_name_btn);
		checkBtn = (ImageButton) findViewById(R.id.check_imgbtn);
		addBtn = (ImageButton) findViewById(R.id.visit_name_imgbtn);
		cuphoneTv = (TextView) findViewById(R.id.visit_phone_et);
		machinetypeBtn = (Button) findViewById(R.id.kpconbt1);
		machinetypeImBtn = (Button) findViewById(R.id.kpconimbt1);
		brandBtn = (Button) findViewById(R.id.kpconbt2);
		brandImBtn = (Button) findViewById(R.id.kpconimbt2);
		kindET = (EditText) findViewById(R.id.kpconbt3);
		tontypeBtn = (Button) findViewById(R.id.kpconbt4);
		tontypeImBtn = (Button) findViewById(R.id.kpconimbt4);
		yearBtn = (Button) findViewById(R.id.kpconbt5);
		yearImBtn = (Button) findViewById(R.id.kpconimbt5);
		commentsEt = (EditText) findViewById(R.id.kpconbt6);
		sendBtn = (Button) findViewById(R.id.kpsave);
		initEdtFilter();
	}

	private void initEdtFilter() {
		// Only the comments field gets the filtering watcher; the model field is checked later in
		// checkData.
		commentsEt.addTextChangedListener(new TextWatcherWithFilter(commentsEt));
	}

	/* 初始化语音组件 */
	private void initIflyTek() {
		imgSpeechNote = (ImageView) findViewById(R.id.img_speech);
		// Insertion order is kept, so printResult joins the pieces in the order they arrived.
		mIatResults = new LinkedHashMap<String, String>();
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		// Both the dialog and the recognizer report initialisation to mInitListener. If
		// createRecognizer returns null, SpeechOnClickListener shows an error tip instead of
		// starting.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		imgSpeechNote.setOnClickListener(new SpeechOnClickListener());
	}

	/*
	 * 迷你机、油压机吨级分类
	 */
	private void initTonSource() {
		// Splits the ton list for the two categories. For example, with entries "...", "5t|10",
		// "6t|1" and "20t|3", mini becomes "...;5t|10;6t|1;" and oil becomes "...;20t|3;". With
		// fewer than two entries, miniTons and oilTons stay null.
		try {
			allTons = XmlData.getList(this, "strtontype");
			String mini = "", oil = "";
			if (allTons != null && allTons.length > 1) {
				for (String tonlevel : allTons) {
					if (!TextUtils.isEmpty(tonlevel)
							&& (tonlevel.contains("...") || (tonlevel
									.contains("没有数据")))) {
						// Plain assignment, not append, so each placeholder entry restarts both
						// lists and drops entries collected before it.
						mini = tonlevel + ";";
						oil = tonlevel + ";";
					} else if (!TextUtils.isEmpty(tonlevel)
							&& (tonlevel.trim().equalsIgnoreCase("5t|10")
									| tonlevel.trim().equalsIgnoreCase("6t|1"))) {
						mini += tonlevel + ";";
					} else if (!TextUtils.isEmpty(tonlevel)) {
						oil += tonlevel + ";";
					}
				}
				if (!TextUtils.isEmpty(mini) && mini.trim().contains(";")) {
					// split drops the trailing empty string left by the final ";".
					miniTons = mini.split(";");
				}
				if (!TextUtils.isEmpty(oil) && oil.trim().contains(";")) {
					oilTons = oil.split(";");
				}
			}
		} catch (Exception e) {
			// Any exception replaces all three lists with a single placeholder entry.
			allTons = new String[] { "没有数据，请操作更新选择列表" };
			miniTons = new String[] { "没有数据，请操作更新选择列表" };
			oilTons = new String[] { "没有数据，请操作更新选择列表" };
			e.printStackTrace();
		}
	}

	/*
	 * 初始化选择器数据，年份需要获取当前年份
	 */
	private void initContent() {
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		int year = mtime.year;
		// For current year Y in GMT+8, the array has Y-1978 entries, "Y" down to "1979". The loop
		// bound is the fixed array length, so decrementing year does not change the count.
		String[] stryear = new String[year - 1978];
		for (int i = 0; i < stryear.length; i++) {
			stryear[i] = String.valueOf(year--);
		}
		// Picking a category calls TonListener, which rebinds the brand picker and may replace the
		// ton list.
		us.createPicker(this, machinetypeBtn, machinetypeImBtn, "机器类别", "",
				"确  定", XmlData.getList(this, "strMachineKind"), new TonListener());

		// Before any pick, the category text comes from the layout. Unless it already matches one
		// of the two names, the brand button only shows a toast.
		if (machinetypeBtn.getText().toString().equals("迷你挖掘机")) {
			us.createPicker(this, brandBtn, brandImBtn, "迷你挖掘机", "", "确  定",
					XmlData.getList(this, "strminiBrand"));
		} else if (machinetypeBtn.getText().toString().equals("油压挖掘机")) {
			us.createPicker(this, brandBtn, brandImBtn, "油压挖掘机", "", "确  定",
					XmlData.getList(this, "stroilBrand"));
		} else {
			brandBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(AddKeepMachineAct.this, "请先选择机器类别",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		us.createPicker(this, yearBtn, yearImBtn, "购买时间", "", "确  定", stryear);
		// Starts with the full ton list until a category narrows it.
		us.createPicker(this, tontypeBtn, tontypeImBtn, "吨级分类", "", "确  定",
				allTons);
	}

	/*
	 * 返回按钮，显示退出确认
	 */
	private void initBack() {
		findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showExitDialog();
					}
				});
	}

	/*
	 * 验证客户名称文本框中文本是否填写,客户电话是否填写
	 */
	private boolean checkCheck() {
		// Used by the check button only. The phone must be 7 to 20 ASCII digits, with nothing else
		// allowed.
		boolean valid = false;
		if (cunameBtn.getText().toString() == null
				|| "".equals(cunameBtn.getText().toString())) {
			Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
		} else if (!cuphoneTv.getText().toString()
				.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}

	// 获取客户选择返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only RESULT_OK with "key" 1. It sets the customer id, name and phone, and resets
		// the check icon so an earlier check result does not carry over.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			int intKey = bundle.getInt("key");
			switch (intKey) {
			case 1:
				/** 选择潜客动作返回 **/
				createIdStr = String.valueOf(bundle.getInt("CreateId"));
				String personalName = bundle.getString("name");
				String personalPhone = bundle.getString("phone");
				cunameBtn.setText(personalName);
				cuphoneTv.setText(personalPhone);
				checkBtn.setImageResource(R.drawable.validation);
				break;
			default:
				break;
			}
		}
	}

	private boolean checkData() {
		// Tests run in order and only the first failure shows a toast. "..." counts as nothing
		// selected.
		boolean valid = false;
		if (cunameBtn.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
		} else if (cuphoneTv.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT)
					.show();
		} else if (machinetypeBtn.getText().toString().trim().equals("")
				|| machinetypeBtn.getText().toString().trim().equals("...")) {
			Toast.makeText(this, "请选择机器类别 ", Toast.LENGTH_SHORT).show();
		} else if (brandBtn.getText().toString().trim().equals("")
				|| brandBtn.getText().toString().trim().equals("...")) {
			Toast.makeText(this, "请选择品牌 ", Toast.LENGTH_SHORT).show();
		} else if (kindET.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写机种 ", Toast.LENGTH_SHORT).show();
		} else if (kindET.getText().toString().trim().length() != kindET
				.getText().toString().trim().getBytes().length) {
			Toast.makeText(this, "机种名称只能由数字和英文组成", Toast.LENGTH_SHORT)
					.show();
		} else if (MyUtils.getLength(kindET.getText().toString()) >= 21) {
			Toast.makeText(this, "机种过长 ", Toast.LENGTH_SHORT).show();
		} else if (tontypeBtn.getText().toString().trim().equals("")
				|| tontypeBtn.getText().toString().trim().equals("...")) {
			Toast.makeText(this, "请选择吨级分类 ", Toast.LENGTH_SHORT).show();
		} else if (yearBtn.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请选择购买时间 ", Toast.LENGTH_SHORT).show();
		} else if (commentsEt.getText().toString().length() > 1000) {
			Toast.makeText(this, "注释过长", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/*
	 * 获取当前页面内容
	 */
	private Ownmachine setOwnmachine() {
		// Calls getdata first so the codes match the current widgets. Double quotes in comments
		// become spaces, and the save date is the current time.
		getdata();
		Ownmachine ownMachine = new Ownmachine();
		ownMachine.setProductType(machineTypeStr);
		ownMachine.setBrand(brandStr);
		ownMachine.setModels(kindStr);
		ownMachine.setTonType(tonTypeStr);
		ownMachine.setBuyDate(yearStr);
		ownMachine.setModelNotes(commentsStr.replaceAll("\"", " "));
		ownMachine.setSaveDate(new Date());
		return ownMachine;
	}

	/*
	 * 获取画面输入值并转换为编码
	 */
	private void getdata() {
		UseSubString useSubString = new UseSubString();
		// 机器类别转换
		machineTypeStr = Short
				.parseShort(useSubString.returnValue(XmlData.getList(this,
						"strMachineKind") ,
						machinetypeBtn.getText().toString().trim()));

		if (machinetypeBtn.getText().toString().trim().equals("迷你挖掘机")) {
			// 迷你挖掘机品牌类别转换
			brandStr = Short
					.parseShort(useSubString.returnValue(
							XmlData.getList(this, "strminiBrand"),
							brandBtn.getText().toString().trim()));
		} else if (machinetypeBtn.getText().toString().trim().equals("油压挖掘机")) {
			// 油压挖掘机品牌转换
			brandStr = Short
					.parseShort(useSubString.returnValue(
							XmlData.getList(this, "stroilBrand"),
							brandBtn.getText().toString().trim()));
		}
		kindStr = kindET.getText().toString();
		// Looked up in the full "strtontype" list even when the picker showed a subset, so the
		// code comes from the full list.
		tonTypeStr = Short.parseShort(useSubString.returnValue(
				XmlData.getList(this, "strtontype") ,
				tontypeBtn.getText().toString().trim()));
		yearStr = yearBtn.getText().toString();
		commentsStr = commentsEt.getText().toString();
	}

	/*
	 * 机器类型选择器
	 */
	private void createOldToNewDate() {
		// 建立数据源
		BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_dropdown_item,
				XmlData.getList(this, "strMachineKind"));
		// 建立监听按钮
		View.OnClickListener ocl = new View.OnClickListener() {
			// Opens a list dialog of categories. A pick writes the category text, and for the two
			// known names it clears the brand text and binds a brand spinner to the matching list.
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddKeepMachineAct.this);
				// 监听选择项点击事件
				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UseSubString useSubString = new UseSubString();
						// valueItem turns the raw XML entry at the picked index into the text
						// shown on the button.
						String result = useSubString.valueItem(XmlData.getList(
								AddKeepMachineAct.this, "strMachineKind")[which]);
						machinetypeBtn.setText(result);
						if (result.equals("迷你挖掘机")) {
							brandBtn.setText("");
							us.createSpinner(AddKeepMachineAct.this, brandBtn,
									brandImBtn,
									XmlData.getList(AddKeepMachineAct.this,
											"strminiBrand"));
						} else if (result.equals("油压挖掘机")) {
							brandBtn.setText("");
							us.createSpinner(AddKeepMachineAct.this, brandBtn,
									brandImBtn,
									XmlData.getList(AddKeepMachineAct.this,
											"stroilBrand"));
						}
					}
				};
				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, dolc);
				builder.create().show();

			}
		};
		// 为按钮添加点击事件
		machinetypeBtn.setOnClickListener(ocl);
		machinetypeImBtn.setOnClickListener(ocl);
	}

	// 退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit confirmation instead of closing the screen.
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			isKey = true;
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	/**
	 * 显示退出确认对话框
	 */
	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出保有机器编辑画面");
	}

	/**
	 * 保存到本地数据库中
	 */
	private boolean saveOwnMachineToLocal(Ownmachine ownMc, int createId,
			int custId) {

		// Builds the row with setOwnMachine and inserts it through CustomerService, stamped with
		// the current instant formatted in the device time zone. It returns true unless an
		// exception is caught. If setOwnMachine returns null, the year line throws before the null
		// check, and the catch makes the method return false.
		boolean rtnRes = false;

		// 获取当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowTime = simpleDateFormat.format(mtime.toMillis(false));

		try {

			// 保有机器
			TOwnmachineInfo mc = setOwnMachine(ownMc, createId, custId);
			String year = DateFormat.format("yyyy", mc.getPurchasedYearC())
					.toString();
			if (null != mc) {
				customerService.insertmodifykeepmachine(mc.getId(),
						mc.getCustomerId(), mc.getMakerC(), mc.getModelNotes(),
						mc.getProductType(), mc.getTypeC(), year,
						mc.getSyuukeiMakerC(), mc.getTonType(), nowTime);
			}

			rtnRes = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnRes;
	}

	/**
	 * 设置保有机器实体
	 */
	private TOwnmachineInfo setOwnMachine(Ownmachine ownMc, int createId,
			int custId) {

		TOwnmachineInfo tOwnMc = null;
		// Returns null unless ownMc is non-null and both ids are above 1.
		if (null != ownMc && createId > 1 && custId > 1) {
			tOwnMc = new TOwnmachineInfo();
			// 设定创建ID
			tOwnMc.setId(createId);
			// 机器类别
			tOwnMc.setProductType(ownMc.getProductType());
			// 品牌
			tOwnMc.setMakerC(String.valueOf(ownMc.getBrand()));
			// 机种
			tOwnMc.setTypeC(ownMc.getModels());
			// 吨级分类
			tOwnMc.setTonType(ownMc.getTonType());
			// 备注
			tOwnMc.setModelNotes(ownMc.getModelNotes());
			// 购买年月
			String buyDate = ownMc.getBuyDate();

			// A bare four-character year, yyyy, becomes "yyyy-01-01 00:00:00" to fit the pattern.
			if (!TextUtils.isEmpty(buyDate) && 4 == buyDate.trim().length()) {
				buyDate = buyDate + "-01-01 00:00:00";
			}

			Date purchasedYear = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					buyDate);

			tOwnMc.setPurchasedYearC(purchasedYear);
			// 创建日期
			String createDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					ownMc.getSaveDate());
			tOwnMc.setCreateDate(createDate);
			// 保有机器的客户ID
			tOwnMc.setCustomerId(custId);
		}
		return tOwnMc;

	}

	/**
	 * 从客户详细画面传过来更新画面内容
	 */
	private void updCustFrmDetailAct(Intent intent) {
		// Applies only when the extras hold a "CreateId" above 0. Missing name or phone becomes an
		// empty string.
		if (null != intent && null != intent.getExtras()) {
			Bundle data = intent.getExtras();
			if (data.getInt("CreateId", 0) > 0) {
				createIdStr = String.valueOf(data.getInt("CreateId"));
				String personalName = data.getString("name", "");
				String personalPhone = data.getString("phone", "");
				cunameBtn.setText(personalName);
				cuphoneTv.setText(personalPhone);
				// Hides the image button that opens the customer list.
				addBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 语音输入类 SpeechOnClickListener
	 */
	class SpeechOnClickListener implements View.OnClickListener {
		/**
		 * Utils.isFastDoubleClick debounces the click. The comments text present now is saved as
		 * the base so results append to it, and pieces from the previous session are cleared.
		 */
		@Override
		public void onClick(View v) {
			// 防止快速重复点击
			if (!Utils.isFastDoubleClick()) {
				if (null == mIat) {
					showTip("加载异常");
					Log.e(TAG,
							"创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
				} else {
					FlowerCollector.onEvent(AddKeepMachineAct.this,
							"iat_recognize");
					// 清空结果
					mIatResults.clear();
					mSpeechBaseText = commentsEt.getText().toString();
					// 设置参数
					setParam();
					// 标记需要显示识别结果
					recognizeFlag = true;

					mIatDialog
							.setListener(mRecognizerDialogListener);

					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				}
			}
		}
	}

	/**
	 * Each partial or final result goes to printResult, and isLast is not used. onError leaves the
	 * comments field unchanged.
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误
		 */
		@Override
		public void onError(SpeechError error) {

		}

	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		mTranslateEnable = false;

		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
			mIat.setParameter("asr_sch", "1");
			mIat.setParameter("addcap", "translate");
			mIat.setParameter("trssrc", "its");
		}

		String lag = "mandarin";

		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
			mIat.setParameter("accent", null);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "en");
				mIat.setParameter("translang", "cn");
			}
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "cn");
				mIat.setParameter("translang", "en");
			}

		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1500");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * 初始化语音识别监听器
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A nonzero code means initialisation failed and is shown as a tip.
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 显示文字
	 * 
	 * @param str
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 讯飞语音识别结果显示
	 * 
	 * @param results
	 */
	private void printResult(RecognizerResult results) {
		// Parses the text of this piece and its "sn" field. If the JSON fails to parse, sn stays
		// null and the piece is stored under the null key. For example, base "abc" with pieces sn
		// 1 "hello" and sn 2 "world" gives "abchelloworld" after the second callback.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Keyed by sn, so a piece with a repeated sn replaces the earlier one instead of adding a
		// second copy.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();

		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		String newStr = resultBuffer.toString();
		// The text present when the dialog opened is kept, and every callback writes all pieces
		// of the current session after it.
		commentsEt.setText(mSpeechBaseText + newStr);
		// Puts the cursor at the end of the rebuilt text.
		commentsEt.setSelection(commentsEt.length());
		recognizeFlag = false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running session before destroying the recognizer.
		if (null != mIat) {
			mIat.cancel();
			mIat.destroy();
		}
	}

	/**
	 * 监听保有详细进入潜在客户列表页面以便选择潜在客户ID
	 */

	class addcunameetOnClickListener implements View.OnClickListener {
		/**
		 * Request code 1; the list's reply is handled in onActivityResult under "key" 1.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("whichKey", 1);
			intent.setClass(AddKeepMachineAct.this, CustomerListAct.class);
			startActivityForResult(intent, 1);
		}
	}

	/*
	 * 发送按钮事件
	 */
	class sendOnClickListener implements View.OnClickListener {
		/**
		 * setOwnmachine reads the widgets on the UI thread before the worker starts, and the
		 * worker only gets the built Ownmachine.
		 */
		public void onClick(View v) {
			if (lock == false) {
				if (checkData()) {
					lock = true;
					proDialog = new CProgressDialog(
							AddKeepMachineAct.this);
					proDialog.showPDialog();
					proDialog.setPDialogText("加载中,请稍候...");
					// 获取机器
					Ownmachine ownmachine = setOwnmachine();
					// 上传数据到服务器
					Thread thread = new Thread(new AddKeepMachineHandler(ownmachine));
					thread.start();
				}

			}
		}
	}

	/**
	 * 发送协议类
	 */
	class AddKeepMachineHandler implements Runnable {
		/**
		 * On its worker thread, maps the addV2 result to handler codes: 0 gives 1, 2 gives 3, 3
		 * gives 4, 4 gives 5 and 5 gives 6. Result 1 saves locally, posts 0, waits 500 ms and
		 * finishes the activity. Any other result unlocks without a message, and an exception
		 * posts 2.
		 */
		Ownmachine ownmachine = null;

		public AddKeepMachineHandler(Ownmachine ownmachine) {
			this.ownmachine = ownmachine;
		}

		public void run() {
			try {
				AddMachineProtocol addMachineProtocol = new AddMachineProtocol();

				resultData = addMachineProtocol.addV2(createIdStr, ownmachine);
				switch (resultData.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 1);
					break;
				case 1:
					// 提交数据到服务器成功，将数据保存到本地数据库
					int createId = resultData.getCreateId();
					// Uses the same above-1 rule that setOwnMachine needs; the customer id is
					// parsed from createIdStr.
					if (createId > 1) {
						saveOwnMachineToLocal(ownmachine, createId,
								Integer.valueOf(createIdStr));
					}
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 0);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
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
				default:
					proDialog.dismissPDialog();
					lock = false;
					break;
				}
			} catch (Exception e) {
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}
		}
	}

	/* 验证按钮事件 */
	class checkBtnOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (lock == false) {
				if (checkCheck()) {
					lock = true;
					proDialog = new CProgressDialog(
							AddKeepMachineAct.this);
					proDialog.showPDialog();
					proDialog.setPDialogText("验证中,请稍候...");
					Thread thread = new Thread(new checkHandler());
					thread.start();
				} else {
					lock = false;
				}
			}
		}
	}

	/*
	 * 验证协议
	 */
	class checkHandler implements Runnable {

		/**
		 * Sends the name and phone for validation. mainString is set before the message is posted,
		 * so handler cases 9 to 11 can read it. Results map as 0 to 2, 1 to 7, 3 to 9, 4 to 10 and
		 * 5 to 11. Any other result, including 2, unlocks with no message, and an exception posts
		 * 2.
		 */
		public void run() {
			try {
				CustVaildataProtocol custVaildataProtocol = new CustVaildataProtocol();
				ResultData resultData = custVaildataProtocol.vaildata((short) 1,
						cunameBtn.getText().toString(),
						cuphoneTv.getText().toString(), 0);
				mainString = resultData.getMsg();
				switch (resultData.getResult()) {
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
					lock = false;
					break;
				}
			} catch (Exception e) {
				proDialog.dismissPDialog();
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}
		}
	}

	class TonListener implements SelectorListenter {
		/**
		 * Clears the brand and rebinds its picker to the category's list. The first time a
		 * category is picked, or after a change, the ton text is cleared and the picker gets that
		 * category's subset. Picking the same category again keeps the chosen ton. Any other
		 * category leaves the brand button showing a toast only.
		 */
		public void selectItem(LLDictionary source, int index) {
			brandBtn.setText("");
			if (source.getValue()[index].equals("迷你挖掘机")) {
				us.createPicker(AddKeepMachineAct.this, brandBtn, brandImBtn,
						source.getValue()[index], "", "确  定",
						XmlData.getList(AddKeepMachineAct.this, "strminiBrand"));

				if (TextUtils.isEmpty(lastCategory)
						|| !TextUtils.equals(lastCategory, "迷你挖掘机")) {
					tontypeBtn.setText("");
					us.createPicker(AddKeepMachineAct.this, tontypeBtn,
							tontypeImBtn, "吨级分类", "", "确  定", miniTons);
				}
				lastCategory = "迷你挖掘机";

			} else if (source.getValue()[index].equals("油压挖掘机")) {

				us.createPicker(AddKeepMachineAct.this, brandBtn, brandImBtn,
						source.getValue()[index], "", "确  定",
						XmlData.getList(AddKeepMachineAct.this, "stroilBrand"));
				if (TextUtils.isEmpty(lastCategory)
						|| !TextUtils.equals(lastCategory, "油压挖掘机")) {
					tontypeBtn.setText("");
					us.createPicker(AddKeepMachineAct.this, tontypeBtn,
							tontypeImBtn, "吨级分类", "", "确  定", oilTons);
				}
				lastCategory = "油压挖掘机";
			} else {
				brandBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(AddKeepMachineAct.this, "请先选择机器类别",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
