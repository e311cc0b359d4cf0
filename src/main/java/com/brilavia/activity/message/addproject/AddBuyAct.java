/*
 * Runs a form screen for a purchase-intent visit record: it fills its fields from the extras of
 * the launching intent, lets the user pick options, pick dates and dictate free text, checks the
 * input, and hands every value back as the activity result. onCreate binds the views, loads the
 * incoming values, builds the option pickers and then attaches the click handlers, so later steps
 * depend on state the earlier ones set. Choosing the "购买其他品牌" possibility swaps the regular block
 * for a lost-sale block, which changes both what is shown and what checkData requires. The product
 * type picks which list feeds the model picker, and putDate and setAddVisitText share one encoding
 * of type and model in the "machineType"/"machineTypeSp" extras. Speech input shares one
 * recognizer, one result map and one target field, and each tapped microphone icon re-points them.
 */
package com.brilavia.activity.message.addproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.adapter.BindableSpinnerAdapter;
import com.brilavia.utils.component.dialog.DateDialogUtils;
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：预购拜访管理
 */
public class AddBuyAct extends BaseActivity{

	@SuppressWarnings("unused")
	private final static String TAG = "DirectResultChatAct";

	public static final String[] PEOPLE_PROJECTION = { "_id", "data1", "display_name" };

	private ScrollView sv;
	private RelativeLayout buy_opponent_exsit_rl2;
	private RelativeLayout buy_machinetype_rl_sub;
	private RelativeLayout buy_otherNeed_rl2;
	private RelativeLayout buy_hide;
	private RelativeLayout buy_lostSales_rl;
	private EditText buyPriceEt; //整机价格
	private EditText payTimesEt; //分期付款
	private EditText otherNeedEt;
	private EditText opponentEt;
	private EditText lostSalesPriceBtn; //失销整机价格
	private EditText lostSalesPayTimesBtn; //失销分期
	private EditText lostSalesFirstGoldBtn; //失销头金
	private EditText lostSalesMachineTypeBtn; //失销预购机型
	private EditText lostSalesReasonDetielEt; //失销原因描述
	private EditText workPlaceEt;
	private EditText workContentEt;
	private EditText modifiedReasonEt;
	private EditText modifiedSuggestionEt;
	private TextView phoneEt;
	private Button probablyBtn;
	private Button probablyImgBtn;
	private Button commitTimeBtn;
	private Button commitTimeImgBtn;
	private Button machineTypeBtn;
	private Button machineTypeImgBtn;
	private Button conditionBtn;
	private Button conditionImgBtn;
	private Button customerStateBtn;
	private Button customerStateImgBtn;
	private Button otherNeedBtn;
	private Button otherNeedImgBtn;
	private Button careBtn;
	private Button careImgBtn;
	private Button competitiveBrandBtn;
	private Button competitiveBrandImgBtn;
	private Button saveBtn;
	private Button cancelBtn;
	private Button customBtn;
	private Button lostSalesTimeBtn; //失销确定日期
	private Button lostSalesMachineBtn; //失销品牌
	private Button lostSalesTimeImgBtn;
	private Button lostSalesMachineImgBtn;
	private Button lostSalesMachineTypeTonBtn; //失销吨级分类
	private Button lostSalesMachineTypeTonImgBtn;
	private Button lostSalesReasonBtn; //失销原因
	private Button lostSalesReasonImgBtn;
	private Button lostSalesPayConditionBtn; //失销支付条件
	private Button lostSalesPayConditionImgBtn;
	private Button lostSalesMachineKindBtn; //失销机器分类
	private Button lostSalesMachineKindImgBtn;
	private Button spMcTypeBtn;
	private Button spMcTypeImgBtn;

	/**
	 * Read from the incoming "key" extra, which replaces this default with 0 when the extra is
	 * absent; putDate sends it back unchanged so the caller can tell which request produced the
	 * result.
	 */
	int keyback = 2;
	SQLiteDatabase sqLiteDatabase = null;

	/**
	 * Passed back in the result as "pid" and not used otherwise on this screen.
	 */
	private int pidback = 0;
	/**
	 * Non-zero when an existing record is being edited and zero for a new one; it decides whether
	 * the last two purchase-possibility options are offered and whether the past-date check on the
	 * delivery date applies.
	 */
	private int createIDback = 0;
	/**
	 * Only chooses the wording of the cancel confirmation in showExitDialog.
	 */
	private boolean havePurchase = false;

	/**
	 * Entries in these option arrays follow the "name|key" layout that changeMachineTypeSp matches
	 * on; buyMcTypes is the one exception, holding plain names.
	 */
	private String[] cpBrands;
	private String[] buyMcTypesSp;
	private String[] buyMcTypes;

	/**
	 * 失销信息
	 */
	private String lostSalesTime = "";
	private String lostSalesMachine = "";
	private String lostSalesMachineType = "";
	private String lostSalesMachineTypeTon = "";
	private String lostSalesReason = "";
	private String lostSalesReasonDetiel = "";
	private String lostSalesPrice = "";
	private String lostSalesPayCondition = "";
	private String lostSalesPayTimes = "";
	private String lostSalesFirstGold = "";
	private String lostSalesMachineKind = "";

	/**
	 * Shows the date picker for whichever button timeBtnClick passes in and writes the chosen date
	 * into that button.
	 */
	DateDialogUtils dateDialogUtils = new DateDialogUtils();

	/**
	 * Created in initContent and reused by changeMachineTypeSp, which replaces the model picker
	 * every time the product type changes.
	 */
	UseSpinner us;

	int[] result = { 0, 0 };

	/**
	 * 提交页面数据专用
	 */
	private String accountName;
	private String mobilePhone;
	private String probably;
	private String commitTime;
	private String machineType;
	private String buyPrice;
	private String condition;
	private String payTimes;
	private String customerState;
	private String otherNeed;
	private String otherNeedDetiel;
	private String care;
	private String opponentDetiel;

	private String competitiveBrand;

	private String defTime;

	private String machineTypeSp;
	private String workPlaceSp;
	private String workContentSp;
	private String modifiedReason;
	private String modifiedSuggestion;
	public static Boolean lock = false; //解决快速点击时弹出多个日历框

	/**
	 * The call order matters: views must be bound before setAddVisitText writes into them,
	 * setAddVisitText must set createIDback and the product type text before initContent reads
	 * them, and initDate runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((ActivityContainerApp) getApplication()).setLayer3(this);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.addbuy);
		initWeight();
		initIflyTek();

		// 初始化显示内容
		setAddVisitText();
		sv.setScrollbarFadingEnabled(true);
		// Any exception from building the pickers is only printed, so the screen still opens, but
		// pickers after the failing call stay unset.
		try {
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after setAddVisitText, so the lost-sale date loaded from the extras is replaced
		// here with today's date.
		initDate();
	}

	/**
	 * 设置日期
	 */
	private void initDate() {

		//为确定时间设置点击点击事件
		setComponentEvents();

		// Adding 101 to the zero-based month and dropping the first digit yields a two-digit
		// month: month index 2 gives "103", which becomes "03". Adding 100 to the day does the
		// same for days, so the text comes out as yyyy-MM-dd, the form timeBtnClick and checkData
		// parse.
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DATE);

		//失销确定时间默认为当天
		lostSalesTimeBtn.setText(String.valueOf(y) + "-"
				+ String.valueOf(m + 101).substring(1) + "-"
				+ String.valueOf(d + 100).substring(1));
	}

	/**
	 * Binds every view from R.layout.addbuy; it must run before anything reads or writes a field
	 * or button.
	 */
	private void initWeight() {
		// 自动以滚动条属性
		sv = (ScrollView) findViewById(R.id.sv);
		saveBtn = (Button) findViewById(R.id.buy_save_btn);
		cancelBtn = (Button) findViewById(R.id.buy_cancle_btn);
		customBtn = (Button) findViewById(R.id.buy_name_btn);
		probablyBtn = (Button) findViewById(R.id.buy_buyprobably_bt);
		probablyImgBtn = (Button) findViewById(R.id.buy_buyprobably_imgbt);

		commitTimeBtn = (Button) findViewById(R.id.buy_committime_bt);
		commitTimeImgBtn = (Button) findViewById(R.id.buy_committime_imbt);
		machineTypeBtn = (Button) findViewById(R.id.buy_machinetype_bt);
		machineTypeImgBtn = (Button) findViewById(R.id.buy_machinetype_imbt);
		conditionBtn = (Button) findViewById(R.id.buy_condition_bt);
		conditionImgBtn = (Button) findViewById(R.id.buy_condition_imbt);
		customerStateBtn = (Button) findViewById(R.id.buy_customerstate_bt);
		customerStateImgBtn = (Button) findViewById(R.id.buy_customerstate_imbt);
		otherNeedBtn = (Button) findViewById(R.id.buy_oldtonew_bt);
		otherNeedImgBtn = (Button) findViewById(R.id.buy_oldtonew_imbt);
		otherNeedEt = (EditText) findViewById(R.id.buy_old_exsit_et);
		careBtn = (Button) findViewById(R.id.buy_care_bt);
		careImgBtn = (Button) findViewById(R.id.buy_care_imbt);
		competitiveBrandBtn = (Button) findViewById(R.id.buy_competitivebrand_bt);
		competitiveBrandImgBtn = (Button) findViewById(R.id.buy_competitivebrand_imbt);
		opponentEt = (EditText) findViewById(R.id.buy_opponent_exsit_et);
		buyPriceEt = (EditText) findViewById(R.id.buy_price_et);
		payTimesEt = (EditText) findViewById(R.id.buy_paytimes_et);
		phoneEt = (TextView) findViewById(R.id.buy_phone_et);

		buy_opponent_exsit_rl2 = (RelativeLayout) findViewById(R.id.buy_opponent_exsit_rl2);
		buy_otherNeed_rl2 = (RelativeLayout) findViewById(R.id.buy_old_exsit_rl2);
		buy_hide = (RelativeLayout) findViewById(R.id.buy_hide);
		buy_lostSales_rl = (RelativeLayout) findViewById(R.id.visit_include_rl);
		lostSalesTimeBtn = (Button) findViewById(R.id.buy_lostsales_time_btn);
		lostSalesTimeImgBtn = (Button) findViewById(R.id.buy_lostsales_time_imbt);

		lostSalesMachineBtn = (Button) findViewById(R.id.buy_lostsales_machine_btn);
		lostSalesMachineImgBtn = (Button) findViewById(R.id.buy_lostsales_machine_imbt);

		lostSalesMachineTypeBtn = (EditText) findViewById(R.id.buy_lostsales_machinetype_btn);
		lostSalesMachineTypeTonBtn = (Button) findViewById(R.id.buy_lostsales_machinetype_ton_btn);
		lostSalesMachineTypeTonImgBtn = (Button) findViewById(R.id.buy_lostsales_machinetype_ton_imbt);

		lostSalesReasonBtn = (Button) findViewById(R.id.buy_lostsales_reason_btn);
		lostSalesReasonImgBtn = (Button) findViewById(R.id.buy_lostsales_reason_imbt);
		lostSalesReasonDetielEt = (EditText) findViewById(R.id.buy_lostsales_reason_descrip_rl_et);

		lostSalesPriceBtn = (EditText) findViewById(R.id.buy_lostsales_price_btn);

		lostSalesPayConditionBtn = (Button) findViewById(R.id.buy_lostsales_pay_condition_btn);
		lostSalesPayConditionImgBtn = (Button) findViewById(R.id.buy_lostsales_pay_condition_imbt);
		lostSalesPayTimesBtn = (EditText) findViewById(R.id.buy_lostsales_pay_times_btn);
		lostSalesFirstGoldBtn = (EditText) findViewById(R.id.buy_lostsales_first_gold_btn);

		lostSalesMachineKindBtn = (Button) findViewById(R.id.buy_lostsales_machine_kind_btn);
		lostSalesMachineKindImgBtn = (Button) findViewById(R.id.buy_lostsales_machine_kind_imbt);

		// Called only after lostSalesReasonDetielEt is bound, since the watcher is attached to
		// that view.
		initEdtFilter();

		buy_machinetype_rl_sub = (RelativeLayout) findViewById(R.id.buy_machinetype_rl_sub);
		spMcTypeBtn = (Button) findViewById(R.id.buy_machinetype_bt_sp);
		spMcTypeImgBtn = (Button) findViewById(R.id.buy_machinetype_imbt_sp);
		workPlaceEt = (EditText) findViewById(R.id.buy_work_place_et);
		workContentEt = (EditText) findViewById(R.id.buy_work_content_et);
		modifiedReasonEt = (EditText) findViewById(R.id.buy_modified_reason_et);
		modifiedSuggestionEt = (EditText) findViewById(R.id.buy_modified_suggestion_et);
		// getInputFilters builds a new filter array on each call, so each of the four fields gets
		// its own filter instance.
		workPlaceEt.setFilters(getInputFilters());
		workContentEt.setFilters(getInputFilters());
		modifiedReasonEt.setFilters(getInputFilters());
		modifiedSuggestionEt.setFilters(getInputFilters());
		// The watchers cut the text to 50 characters for the work place and 500 for the other
		// three fields. The cut also covers text that dictation writes through setText.
		workPlaceEt.addTextChangedListener(new MaxLengthWatcher(50, workPlaceEt));
		workContentEt.addTextChangedListener(new MaxLengthWatcher(500, workContentEt));
		modifiedReasonEt.addTextChangedListener(new MaxLengthWatcher(500, modifiedReasonEt));
		modifiedSuggestionEt.addTextChangedListener(new MaxLengthWatcher(500, modifiedSuggestionEt));

	}

	private void initEdtFilter() {
		// 过滤文本框输入字符
		lostSalesReasonDetielEt.addTextChangedListener(new TextWatcherWithFilter(lostSalesReasonDetielEt));
	}

	/**
	 * 这是页面上灰色小图标替代按钮点击弹出框的列表数据
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	private void initContent() throws Exception {
		// Each createPicker call links a text button and its icon button to a titled picker over
		// one option list; the optional last argument is told of the selection so other parts of
		// the form can change.
		this.us = new UseSpinner();

		// Editing an existing record offers the full purchase-possibility list.
		if (createIDback != 0) {
			this.us.createPicker(this, this.probablyBtn, this.probablyImgBtn,
					"购买可能性", "购买可能性", "确  定",
					XmlData.getList(this, "strBuyPossibility"),
					new BuyPossibilityListenter());
		} else {
			// 新增时不显示最后两项
			String[] filter = new String[XmlData.getList(this,
					"strBuyPossibility").length - 2];
			// Copies all but the last two entries. The list must hold at least two entries, or the
			// array size goes negative and the exception ends initContent early.
			for (int i = 0; i < filter.length; i++) {
				filter[i] = XmlData.getList(this, "strBuyPossibility")[i];
			}
			this.us.createPicker(this, this.probablyBtn, this.probablyImgBtn,
					"购买可能性", "购买可能性", "确  定", filter,
					new BuyPossibilityListenter());
		}

		//产品类型供选择
		buyMcTypes = new String[] {"标准型", "特殊式样"};

		// Holds a single "...|0" placeholder entry when the competition-brand list cannot be
		// loaded, so the picker still has something to show.
		cpBrands = new String[] { "...|0" };
		String[] competitionBrands = XmlData
				.getList(this, "strCompetitionBrands");
		if (competitionBrands != null) {
			cpBrands = competitionBrands;
		}

		// BuyMachineTypesListenter shows or hides the special-type block on each choice and
		// rebuilds the model picker.
		this.us.createPicker(this, this.machineTypeBtn, this.machineTypeImgBtn,
				"产品类型", "产品类型", "确  定", buyMcTypes,
				new BuyMachineTypesListenter());
		this.us.createPicker(this, this.customerStateBtn,
				this.customerStateImgBtn, "顾客状况", "顾客状况", "确  定",
				XmlData.getList(this, "strCustomerState"));
		this.us.createPicker(this, this.careBtn, this.careImgBtn, "关心事项",
				"关心事项", "确  定", XmlData.getList(this, "strAttentionMatters"));
		this.us.createPicker(this, this.competitiveBrandBtn, this.competitiveBrandImgBtn,
			"主要竞争对手", "主要竞争对手", "确  定", this.cpBrands,
			new CompetitionBrandListenter());
		this.us.createPicker(this, this.lostSalesMachineBtn,
				this.lostSalesMachineImgBtn, "品牌", "品牌", "确  定",
				XmlData.getList(this, "strBrand"));
		this.us.createPicker(this, this.lostSalesMachineTypeTonBtn,
				this.lostSalesMachineTypeTonImgBtn, "吨级分类", "吨级分类",
				"确  定", XmlData.getList(this, "strtontype"));
		this.us.createPicker(this, this.lostSalesReasonBtn,
				this.lostSalesReasonImgBtn, "关心事项", "关心事项", "确  定",
				XmlData.getList(this, "strAttentionMatters"));
		this.us.createPicker(this, this.lostSalesMachineKindBtn,
				this.lostSalesMachineKindImgBtn, "失销机器分类", "失销机器分类", "确  定",
				XmlData.getList(this, "strlostSalesMachineKind"));

		this.us.createPicker(this, this.otherNeedBtn, this.otherNeedImgBtn,
				"相关需求", "相关需求", "确  定", XmlData.getList(this, "strWhether"),
				new OtherNeedListenter());
		// PaymentListenter fills or clears the payment-count field when a payment condition is
		// chosen.
		this.us.createPicker(this, this.conditionBtn, this.conditionImgBtn,
				"支付条件", "支付条件", "确  定", XmlData.getList(this,
						"strPaymentDivision"), new PaymentListenter());

		//创建失销分期付款方式
		this.us.createPicker(this, this.lostSalesPayConditionBtn,
				this.lostSalesPayConditionImgBtn, "失效支付条件", "失效支付条件", "确  定",
				XmlData.getList(this, "strlostSalesPayCondition"),
				new LostPaymentListenter());

		// Builds the first model picker from the product type text that setAddVisitText has
		// already put on machineTypeBtn.
		changeMachineTypeSp();
	}

	/**
	 * 根据产品类型("标准型"/"特殊式样")切换预购机种列表
	 */
	private void changeMachineTypeSp() {
		// Picks the model list from the current product-type text: the standard list, the
		// special-type list, or a one-item prompt list when no type is chosen yet.
		if (machineTypeBtn.getText() != null && machineTypeBtn.getText().toString().trim()
				.equalsIgnoreCase("标准型")) {
			buyMcTypesSp = XmlData.getList(this, "strBuyMachineTypes");
		} else if (machineTypeBtn.getText() != null
				&& machineTypeBtn.getText().toString().trim().equalsIgnoreCase("特殊式样")) {
			buyMcTypesSp = XmlData.getList(this, "strBuyMachineTypesSp");
		} else {
			buyMcTypesSp = new String[] { "先选择产品类型" };
		}

		// Replaces the earlier model picker on spMcTypeBtn so that its options follow the current
		// product type.
		this.us.createPicker(this, this.spMcTypeBtn, this.spMcTypeImgBtn,
				"预购机种", "预购机种", "确  定", buyMcTypesSp);
		// A model kept from the previous product type is kept only when the new list has an entry
		// with the same name.
		if (this.spMcTypeBtn.getText() != null
				&& this.spMcTypeBtn.getText().toString().length() > 0) {
			// 若当前机器型号不在列表内则清空
			String currentMachine = this.spMcTypeBtn.getText().toString();
			boolean isExisted = false;
			// Appending "|" to both sides matches whole names only: entry "ABC|12" becomes
			// "ABC|12|", which starts with "ABC|" for the current value "ABC", while the value
			// "AB" gives "AB|" and does not match.
			for (String str : buyMcTypesSp) {
				// 两边都补一个|，按|前的名称匹配
				if ((str + "|").startsWith(currentMachine + "|")) {
					isExisted = true;
					break;
				}
			}
			if (!isExisted) {
				this.spMcTypeBtn.setText("");
			}
		}
	}

	/**
	 * 设置控件的监听事件
	 */
	private void setComponentEvents() {
		//设定日历弹框控件点击事件
		this.commitTimeBtn.setOnClickListener(new timeBtnClick(commitTimeBtn));
		// The icon button opens the same date picker as the text button, and the chosen date
		// always lands in the text button.
		this.commitTimeImgBtn
				.setOnClickListener(new timeBtnClick(commitTimeBtn));
		this.lostSalesTimeBtn
				.setOnClickListener(new timeBtnClick(lostSalesTimeBtn));
		this.lostSalesTimeImgBtn.setOnClickListener(new timeBtnClick(
				lostSalesTimeBtn));
		//保存按钮点击事件
		this.saveBtn.setOnClickListener(new saveButtonOnClickListener());
		//取消按钮点击事件
		this.cancelBtn.setOnClickListener(new cancelButtonOnClickListener());
	}

	/**
	 * 把页面数据放入结果intent
	 */
	private void putDate() {

		// Copies each field's trimmed text into the fields of this class, then packs them into the
		// result intent; it only sets the result, and closing the screen is left to the save
		// listener.
		this.accountName = this.customBtn.getText().toString().trim();
		this.mobilePhone = this.phoneEt.getText().toString().trim();
		this.probably = this.probablyBtn.getText().toString().trim();
		this.commitTime = this.commitTimeBtn.getText().toString().trim();
		this.machineType = this.machineTypeBtn.getText().toString().trim();
		this.buyPrice = this.buyPriceEt.getText().toString().trim();
		this.condition = this.conditionBtn.getText().toString().trim();
		this.payTimes = this.payTimesEt.getText().toString().trim();
		this.customerState = this.customerStateBtn.getText().toString().trim();
		this.otherNeed = this.otherNeedBtn.getText().toString().trim();
		this.otherNeedDetiel = this.otherNeedEt.getText().toString().trim();
		this.care = this.careBtn.getText().toString().trim();
		this.competitiveBrand = this.competitiveBrandBtn.getText().toString()
			.trim();
		this.opponentDetiel = this.opponentEt.getText().toString().trim();

		this.lostSalesTime = this.lostSalesTimeBtn.getText().toString().trim();
		this.lostSalesMachine = this.lostSalesMachineBtn.getText().toString()
			.trim();
		this.lostSalesMachineType = this.lostSalesMachineTypeBtn.getText()
			.toString().trim();
		this.lostSalesMachineTypeTon = this.lostSalesMachineTypeTonBtn
				.getText().toString().trim();
		this.lostSalesReason = this.lostSalesReasonBtn.getText().toString()
			.trim();
		this.lostSalesReasonDetiel = this.lostSalesReasonDetielEt.getText()
			.toString().trim();
		this.lostSalesPrice = this.lostSalesPriceBtn.getText().toString()
			.trim();
		this.lostSalesPayCondition = this.lostSalesPayConditionBtn.getText()
			.toString().trim();
		this.lostSalesPayTimes = this.lostSalesPayTimesBtn.getText().toString()
			.trim();
		this.lostSalesFirstGold = this.lostSalesFirstGoldBtn.getText()
			.toString().trim();
		this.lostSalesMachineKind = this.lostSalesMachineKindBtn.getText()
			.toString().trim();

		//获取预购参数(machineType-机器类型； machineTypeSp-特殊式样机器型号 ；)
		if (!TextUtils.isEmpty(this.machineType)
				&& this.machineType.trim().equals("特殊式样")) {
			this.machineType = this.machineType.trim();
			this.machineTypeSp = this.spMcTypeBtn.getText().toString().trim();

			// Newlines become spaces and a straight apostrophe becomes the typographic quote ‘, so
			// each special-type text is sent as one line with no ' characters.
			this.workPlaceSp = this.workPlaceEt.getText().toString().trim()
					.replace("\n", " ").replace("'", "‘");

			this.workContentSp = this.workContentEt.getText().toString().trim()
					.replace("\n", " ").replace("'", "‘");

			this.modifiedReason = this.modifiedReasonEt.getText().toString()
					.trim().replace("\n", " ").replace("'", "‘");

			this.modifiedSuggestion = this.modifiedSuggestionEt.getText()
					.toString().trim().replace("\n", " ").replace("'", "‘");

		} else {
			// For any type other than special, the special-type texts are sent as empty strings
			// even if the hidden fields still hold text.
			this.machineTypeSp = "";

			this.workPlaceSp = "";
			this.workContentSp = "";
			this.modifiedReason = "";
			this.modifiedSuggestion = "";
		}

		// Key names follow the ones setAddVisitText reads; "oldToNew" and "oldToNewDetiel" carry
		// the related-need choice and its details.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("pid", this.pidback);
		bundle.putInt("createid", this.createIDback);
		bundle.putString("accountName", this.accountName);
		bundle.putString("mobilePhone", this.mobilePhone);
		bundle.putString("probably", this.probably);
		bundle.putString("commitTime", this.commitTime);
		bundle.putString("buyPrice", this.buyPrice);
		bundle.putString("condition", this.condition);
		bundle.putString("payTimes", this.payTimes);
		bundle.putString("customerState", this.customerState);
		bundle.putString("oldToNew", this.otherNeed);
		bundle.putString("oldToNewDetiel", this.otherNeedDetiel);
		bundle.putString("care", this.care);
		bundle.putString("competitiveBrand", this.competitiveBrand);
		bundle.putString("opponentDetiel", this.opponentDetiel);
		bundle.putString("lostSalesTime", this.lostSalesTime);
		bundle.putString("lostSalesMachine", this.lostSalesMachine);
		bundle.putString("lostSalesMachineType", this.lostSalesMachineType);
		bundle
				.putString("lostSalesMachineTypeTon",
						this.lostSalesMachineTypeTon);
		bundle.putString("lostSalesReason", this.lostSalesReason);
		bundle.putString("lostSalesReasonDetiel", this.lostSalesReasonDetiel);
		bundle.putString("lostSalesPrice", this.lostSalesPrice);
		bundle.putString("lostSalesPayCondition", this.lostSalesPayCondition);
		bundle.putString("lostSalesPayTimes", this.lostSalesPayTimes);
		bundle.putString("lostSalesFirstGold", this.lostSalesFirstGold);
		bundle.putString("lostSalesMachineKind", this.lostSalesMachineKind);
		bundle.putString("machineType", this.machineType);
		bundle.putString("machineTypeSp", this.machineTypeSp);

		// 标准型时机种放入machineType，特殊式样时放入machineTypeSp
		String spProductSpecC = this.spMcTypeBtn.getText().toString().trim();
		// Overwrites the two machine keys set just above. For special type the result holds
		// machineType "特殊式样" and machineTypeSp set to the model; for any other type the model
		// itself goes into machineType and machineTypeSp is empty. setAddVisitText decodes the
		// same pattern.
		if (this.machineTypeBtn.getText().toString().trim().equals("特殊式样")) {
			bundle.putString("machineType", "特殊式样");
			bundle.putString("machineTypeSp", spProductSpecC);
		} else {
			bundle.putString("machineType", spProductSpecC);
			bundle.putString("machineTypeSp", "");
		}

		bundle.putString("workPlaceSp", this.workPlaceSp);
		bundle.putString("workContentSp", this.workContentSp);
		bundle.putString("modifiedReason", this.modifiedReason);
		bundle.putString("modifiedSuggestion", this.modifiedSuggestion);

		// Returns the request key exactly as it arrived.
		bundle.putInt("key", this.keyback);
		intent.putExtras(bundle);
		// RESULT_OK is set only here, and the save listener reaches here only after checkData
		// passes.
		this.setResult(RESULT_OK, intent);
	}

	/**
	 * 判断非空及时间输入限制
	 */
	@SuppressWarnings("deprecation")
	private boolean checkData() {
		//判断客户名称是否为空
		if (this.customBtn.getText().toString().trim() == null
				|| this.customBtn.getText().toString().trim().equals("")) {
			// The checks run from top to bottom and stop at the first failure, showing one toast
			// and returning false. Only when all pass does the save listener go on to putDate.
			Toast.makeText(AddBuyAct.this, "客户名称不能为空!", 0).show();
			return false;
		} else if (this.probablyBtn.getText().toString().trim().equals("")
				|| this.probablyBtn.getText().toString().trim().equals("...")) {
			Toast.makeText(AddBuyAct.this, "请选择预计购买可能性!", 0).show();
			return false;
		} else if (this.probablyBtn.getText().toString().trim().equals(
				"购买其他品牌")) {
			// This whole block runs only when the possibility is "购买其他品牌", and all of its
			// lost-sale fields are then required.
			if (this.lostSalesTimeBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写失销确定时间", 0).show();
				return false;
			}
			// Midnight is added to the lost-sale date, and the check fails if that moment is after
			// now, so today or an earlier day passes and a future day fails.
			String lostSalesTimeString = this.lostSalesTimeBtn.getText()
					.toString().trim()
					+ " 00:00:00";
			if (MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", lostSalesTimeString)
					.compareTo(new Date()) > 0) {
				Toast.makeText(AddBuyAct.this, "失销确定时间不能晚于于当前时间", 0)
						.show();
				return false;
			}
			if (this.lostSalesMachineBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请选择失销品牌", 0).show();
				return false;
			}
			if (this.lostSalesMachineTypeBtn.getText().toString().trim()
					.equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写失销品牌机种", 0).show();
				return false;
			}
			// The lost-sale model must be shorter than 50 characters; at 50 or more the same
			// "please fill in" toast is shown as for an empty field.
			if (this.lostSalesMachineTypeBtn.getText().toString().length() >= 50) {
				Toast.makeText(AddBuyAct.this, "请填写失销品牌机种", 0).show();
				return false;
			}
			if (this.lostSalesMachineTypeTonBtn.getText().toString().trim()
					.equals("")
					|| this.lostSalesMachineTypeTonBtn.getText().toString()
							.trim().equals("...")) {
				Toast.makeText(AddBuyAct.this, "请选择失销吨级分类", 0).show();
				return false;
			}
			if (this.lostSalesReasonBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请选择失销原因", 0).show();
				return false;
			}
			if (this.lostSalesReasonDetielEt.getText().toString().trim()
					.equals("")) {
				Toast.makeText(AddBuyAct.this, "请描述失销原因", 0).show();
				return false;
			}
			if (this.lostSalesReasonDetielEt.getText().toString().length() >= 512) {
				Toast.makeText(AddBuyAct.this, "请描述失销原因", 0).show();
				return false;
			}
			if (this.lostSalesPriceBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写失销整机价格", 0).show();
				return false;
			}
			// The lost-sale price must be non-zero, contain no decimal point, and then lie from 10
			// to 9999: "9" fails as too small, "10000" fails as too large, and "12.5" fails the
			// decimal check.
			if (Double.valueOf(
					this.lostSalesPriceBtn.getText().toString().trim())
					.doubleValue() == 0.0) {
				Toast.makeText(AddBuyAct.this, "失销整机价格为不为零的整数", 0).show();
				return false;
			}
			if (this.lostSalesPriceBtn.getText().toString().trim().indexOf(".") != -1) {
				Toast.makeText(AddBuyAct.this, "失销整机价格为不为零的整数", 0).show();
				return false;
			}
			if (Integer.valueOf(this.lostSalesPriceBtn.getText().toString())
					.intValue() < 10) {
				Toast.makeText(AddBuyAct.this, "失销整机价格过小", 0).show();
				return false;
			}
			if (Integer.valueOf(this.lostSalesPriceBtn.getText().toString())
					.intValue() >= 10000) {
				Toast.makeText(AddBuyAct.this, "失销整机价格过大", 0).show();
				return false;
			}
			if (this.lostSalesPayConditionBtn.getText().toString().trim()
					.equals("")) {
				Toast.makeText(AddBuyAct.this, "请选择失销支付条件", 0).show();
				return false;
			}
			// With full payment or no condition chosen, a filled-in payment count must equal 1; an
			// empty count skips this check and is caught by the next one.
			if ((this.lostSalesPayConditionBtn.getText().toString().trim()
					.equals("全款") || this.lostSalesPayConditionBtn.getText()
					.toString().trim().equals("..."))
					&& !this.lostSalesPayTimesBtn.getText().toString().trim().equals("")
					&& Integer.valueOf(
							this.lostSalesPayTimesBtn.getText().toString())
							.intValue() != 1) {
				Toast.makeText(AddBuyAct.this, "失销支付条件为全款时，失销支付次数只能为一次",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (this.lostSalesPayTimesBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写失销支付次数", 0).show();
				return false;
			}
			// A lost-sale payment count must lie from 1 to 99.
			if (Integer.valueOf(this.lostSalesPayTimesBtn.getText().toString())
					.intValue() < 1) {
				Toast.makeText(AddBuyAct.this, "失销支付次数不能小于1次", 0).show();
				return false;
			}
			if (Integer.valueOf(this.lostSalesPayTimesBtn.getText().toString())
					.intValue() > 99) {
				Toast.makeText(AddBuyAct.this, "失销支付次数过多", 0).show();
				return false;
			}
			if (this.lostSalesFirstGoldBtn.getText().toString().trim()
					.equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写失销头金", 0).show();
				return false;
			}
			// The down-payment checks use the same rules as the lost-sale price: non-zero, no
			// decimal point, from 10 to 9999.
			if (Double.valueOf(
					this.lostSalesFirstGoldBtn.getText().toString().trim())
					.doubleValue() == 0.0) {
				Toast.makeText(AddBuyAct.this, "失销头金为不为零的整数", 0).show();
				return false;
			}
			if (this.lostSalesFirstGoldBtn.getText().toString().trim().indexOf(
					".") != -1) {
				Toast.makeText(AddBuyAct.this, "失销头金为不为零的整数", 0).show();
				return false;
			}
			if (Integer
					.valueOf(this.lostSalesFirstGoldBtn.getText().toString())
					.intValue() < 10) {
				Toast.makeText(AddBuyAct.this, "失销头金过小", 0).show();
				return false;
			}
			if (Integer
					.valueOf(this.lostSalesFirstGoldBtn.getText().toString())
					.intValue() >= 10000) {
				Toast.makeText(AddBuyAct.this, "失销头金过大", 0).show();
				return false;
			}
			if (this.lostSalesMachineKindBtn.getText().toString().trim()
					.equals("")) {
				Toast.makeText(AddBuyAct.this, "请选择失销机器分类", 0).show();
				return false;
			}
		}

		// Outside the lost-sale case a delivery date is required. In the lost-sale case an empty
		// delivery date is filled with today, so the date checks below always have text to parse.
		if (!this.probablyBtn.getText().toString().trim().equals("购买其他品牌")) {
			if (this.commitTimeBtn.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写要求交货期", 0).show();
				return false;
			}
		} else if (TextUtils.isEmpty(this.commitTimeBtn.getText()
				.toString())
				|| this.commitTimeBtn.getText().toString().trim().equals("")) {
			// 购买其他品牌时交货期默认为当天
			Calendar cal = Calendar.getInstance();
			// Builds today's date as yyyy-MM-dd in the same way as initDate.
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH);
			int d = cal.get(Calendar.DATE);
			this.commitTimeBtn.setText(String.valueOf(y) + "-"
					+ String.valueOf(m + 101).substring(1) + "-"
					+ String.valueOf(d + 100).substring(1));
		}

		// 新增预购拜访时交货期不能早于当前日期
		String commitTimestr = this.commitTimeBtn.getText().toString().trim()
				+ " 23:59:59";
		// A new record fails if the delivery date, taken at 23:59:59, is already past, so any time
		// today passes. Edited records skip this check. Otherwise the rest of the form is checked
		// only once a product type is chosen, and the final else reports a missing product type.
		if (this.createIDback == 0
				&& MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", commitTimestr)
						.compareTo(new Date()) < 0) {
			Toast.makeText(AddBuyAct.this, "要求交货期不能早于当前日期!",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!(this.machineTypeBtn.getText() == null
				|| this.machineTypeBtn.getText().toString().trim().equals("") || this.machineTypeBtn
				.getText().toString().trim().equals("..."))) {
			// The model is rejected when it is empty or still shows a prompt or placeholder,
			// meaning text containing "没有数据", "..." or "选择".
			if (this.spMcTypeBtn.getText() == null
					|| TextUtils
							.isEmpty(this.spMcTypeBtn.getText().toString())
					|| TextUtils.isEmpty(this.spMcTypeBtn.getText().toString()
							.trim())
					|| this.spMcTypeBtn.getText().toString().trim().contains(
							"没有数据")
					|| this.spMcTypeBtn.getText().toString().trim().contains(
							"...")
					|| this.spMcTypeBtn.getText().toString().trim().contains(
							"选择")) {
				Toast.makeText(AddBuyAct.this, "请选择预购机种!", Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			// 特殊式样时，对其他字段进行验证
			if (this.machineTypeBtn.getText() != null
					&& this.machineTypeBtn.getText().toString() != null
					&& this.machineTypeBtn.getText().toString().trim().length() > 0
					&& this.machineTypeBtn.getText().toString().trim().equals("特殊式样")) {
				// 施工地点验证
				if (this.workPlaceEt.getText() == null
						|| TextUtils.isEmpty(this.workPlaceEt.getText()
								.toString().trim())) {
					Toast.makeText(AddBuyAct.this, "请输入施工地点!",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				// 施工内容验证
				if (this.workContentEt.getText() == null
						|| TextUtils.isEmpty(this.workContentEt.getText()
								.toString().trim())) {
					Toast.makeText(AddBuyAct.this, "请输入施工项目内容!",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				// 改造原因
				if (this.modifiedReasonEt.getText() == null
						|| TextUtils.isEmpty(this.modifiedReasonEt.getText()
								.toString().trim())) {
					Toast.makeText(AddBuyAct.this, "请输入改造机器的原因!",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				// 改造要求
				if (this.modifiedSuggestionEt.getText() == null
						|| TextUtils.isEmpty(this.modifiedSuggestionEt
								.getText().toString().trim())) {
					Toast.makeText(AddBuyAct.this, "请输入改造机器的要求!",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// The full-machine price follows the same integer rules as the lost-sale price, from
			// 10 to 9999.
			if (this.buyPriceEt.getText().toString().trim() == null
					|| this.buyPriceEt.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请填写整机价格!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else if (Double.valueOf(
					this.buyPriceEt.getText().toString().trim()).doubleValue() == 0.0) {
				Toast.makeText(AddBuyAct.this, "整机价格为不为零的整数!",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (this.buyPriceEt.getText().toString().trim().indexOf(".") != -1) {
				Toast.makeText(AddBuyAct.this, "整机价格为不为零的整数!",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (Integer.valueOf(this.buyPriceEt.getText().toString())
					.intValue() < 10) {
				Toast.makeText(AddBuyAct.this, "整机价格过小!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else if (Integer.valueOf(this.buyPriceEt.getText().toString())
					.intValue() >= 10000) {
				Toast.makeText(AddBuyAct.this, "整机价格过大!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else if (this.conditionBtn.getText().toString().trim().equals("")
					|| this.conditionBtn.getText().toString().trim().equals(
							"...")) {
				Toast.makeText(AddBuyAct.this, "请选择支付条件!",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (this.payTimesEt.getText().toString().trim().equals("")) {
				Toast.makeText(AddBuyAct.this, "请输入支付次数!", Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			// Full payment, or no condition chosen, requires exactly one payment; otherwise the
			// count must lie from 1 to 48, because 49 or more is rejected.
			if ((this.conditionBtn.getText().toString().trim().equals("全款") || this.conditionBtn
					.getText().toString().trim().equals("..."))
					&& Integer.valueOf(this.payTimesEt.getText().toString())
							.intValue() != 1) {
				Toast.makeText(AddBuyAct.this, "支付条件为全款时，支付次数只能为一次!",
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (Integer.valueOf(this.payTimesEt.getText().toString())
					.intValue() < 1) {
				Toast.makeText(AddBuyAct.this, "支付次数不能小于1次!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else if (Integer.valueOf(this.payTimesEt.getText().toString())
					.intValue() >= 49) {
				Toast.makeText(AddBuyAct.this, "支付次数不能大于48次!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else if (this.customerStateBtn.getText().toString().trim()
					.equals("")
					|| this.customerStateBtn.getText().toString().trim()
							.equals("...")) {
				Toast.makeText(AddBuyAct.this, "请选择顾客状况!",
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// Details are required only when the related-need choice is something other than
				// "无" or "..."; they must then be shorter than 1000 characters.
				if (this.otherNeedBtn.getText().toString().trim().equals("")
						|| this.otherNeedBtn.getText().toString().trim().equals(
								"...")) {
					Toast.makeText(AddBuyAct.this, "请选择有无相关需求!",
							Toast.LENGTH_SHORT).show();
					return false;
				} else if (!this.otherNeedBtn.getText().toString().trim()
						.equals("无")
						&& !this.otherNeedBtn.getText().toString().trim()
								.equals("...")) {
					if (this.otherNeedEt.getText().toString().trim().equals("")) {
						Toast.makeText(AddBuyAct.this, "请输入相关需求详细内容",
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (this.otherNeedEt.getText().toString().trim()
							.length() >= 1000) {
						Toast.makeText(AddBuyAct.this, "相关需求详细内容过长",
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}

				if (this.careBtn.getText().toString().trim().equals("")
						|| this.careBtn.getText().toString().trim().equals(
								"...")) {
					Toast.makeText(AddBuyAct.this, "请选择关心事项!",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				else {
					// Competitor details are required only for a real competitor choice, and only
					// while the competitor button is on screen.
					if (!this.competitiveBrandBtn.getText().toString().trim()
							.equals("...")
							&& !this.competitiveBrandBtn.getText().toString()
									.trim().equals("")
							&& !this.competitiveBrandBtn.getText().toString()
									.trim().equals("无竞争")) {
						if (this.competitiveBrandBtn.isShown()) {
							if (this.opponentEt.getText().toString().trim()
									.equals("")) {
								Toast.makeText(AddBuyAct.this, "请输入竞争对手详细内容!",
										Toast.LENGTH_SHORT).show();
								return false;
							} else if (this.opponentEt.getText().toString()
									.trim().length() >= 1000) {
								Toast.makeText(AddBuyAct.this, "竞争对手详细内容过长!",
										Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
				}
			}

		} else {
			Toast.makeText(AddBuyAct.this, "请选择产品类型!", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// Reached only when every check that applies has passed.
		return true;
	}

	/**
	 * 通过intent传过来的值填充进页面显示内容
	 */
	private void setAddVisitText() {
		//获得intent的bundle对象
		Bundle bundle = this.getIntent().getExtras();
		// Expects the caller's extras to carry "buyPrice", "probably", "oldToNew" and, in the
		// lost-sale case, "lostSalesPrice" and "lostSalesFirstGold" as non-null strings, because
		// their equals calls run without a null check.
		this.havePurchase = bundle.getBoolean("havePurchase");
		// A missing "key" extra gives 0 here, not the field's default of 2.
		this.keyback = bundle.getInt("key", 0);
		this.pidback = bundle.getInt("pid");
		// Must be set before initContent reads it to choose the purchase-possibility list.
		this.createIDback = bundle.getInt("createid");
		this.customBtn.setText(bundle.getString("name"));
		this.phoneEt.setText(bundle.getString("moblie"));
		this.probablyBtn.setText(bundle.getString("probably"));
		this.commitTimeBtn.setText(bundle.getString("commitTime"));
		// Drops any fractional part so the integer checks in checkData can pass: "1234.50" is
		// shown as "1234", and a value with no decimal point or an empty value is shown as it is.
		if (!bundle.getString("buyPrice").equals("")) {
			if (bundle.getString("buyPrice").indexOf(".") != -1) {
				this.buyPriceEt.setText(bundle.getString("buyPrice").substring(
						0, bundle.getString("buyPrice").indexOf(".")));
			} else {
				this.buyPriceEt.setText(bundle.getString("buyPrice"));
			}
		} else {
			this.buyPriceEt.setText(bundle.getString("buyPrice"));
		}
		this.conditionBtn.setText(bundle.getString("condition"));
		this.payTimesEt.setText(bundle.getString("payTimes"));
		this.customerStateBtn.setText(bundle.getString("customerState"));
		this.otherNeedBtn.setText(bundle.getString("oldToNew"));
		this.otherNeedEt.setText((bundle.getString("oldToNewDetiel")));
		this.careBtn.setText(bundle.getString("care"));
		this.competitiveBrandBtn.setText(bundle.getString("competitiveBrand"));
		this.opponentEt.setText((bundle.getString("opponentDetiel")));

		// Lost-sale values are loaded only for that possibility; otherwise those fields keep their
		// layout defaults.
		if (bundle.getString("probably").equals("购买其他品牌")) {
			this.lostSalesMachineBtn
					.setText(bundle.getString("lostSalesMachine"));
			this.lostSalesTimeBtn.setText(bundle.getString("lostSalesTime"));
			this.lostSalesMachineTypeBtn.setText(bundle
					.getString("lostSalesMachineType"));
			this.lostSalesMachineTypeTonBtn.setText(bundle
					.getString("lostSalesMachineTypeTon"));

			this.lostSalesReasonBtn.setText(bundle.getString("lostSalesReason"));
			this.lostSalesReasonDetielEt.setText((bundle
					.getString("lostSalesReasonDetiel")));
			// Puts the cursor after the loaded text so that typing continues at the end.
			if (this.lostSalesReasonDetielEt.getText() != null) {
				this.lostSalesReasonDetielEt
						.setSelection(this.lostSalesReasonDetielEt.getText()
								.toString().length());
			}
			if (!bundle.getString("lostSalesPrice").equals("")) {
				if (bundle.getString("lostSalesPrice").indexOf(".") != -1) {
					this.lostSalesPriceBtn.setText(bundle.getString(
							"lostSalesPrice").substring(
							0,
							bundle.getString("lostSalesPrice").indexOf(".")));
				} else {
					this.lostSalesPriceBtn.setText(bundle
							.getString("lostSalesPrice"));
				}
			} else {
				this.lostSalesPriceBtn.setText(bundle
						.getString("lostSalesPrice"));
			}
			this.lostSalesPayConditionBtn.setText(bundle
					.getString("lostSalesPayCondition"));

			this.lostSalesPayTimesBtn.setText(bundle
					.getString("lostSalesPayTimes"));
			if (!bundle.getString("lostSalesFirstGold").equals("")) {
				if (bundle.getString("lostSalesFirstGold").indexOf(".") != -1) {
					this.lostSalesFirstGoldBtn.setText(bundle.getString(
							"lostSalesFirstGold").substring(0,
							bundle.getString("lostSalesFirstGold").indexOf(".")));
				} else {
					this.lostSalesFirstGoldBtn.setText(bundle
							.getString("lostSalesFirstGold"));
				}
			} else {
				this.lostSalesFirstGoldBtn.setText(bundle
						.getString("lostSalesFirstGold"));
			}
			this.lostSalesMachineKindBtn.setText(bundle
					.getString("lostSalesMachineKind"));
		}
		// Matches BuyPossibilityListenter, so a loaded record opens with the same blocks visible
		// as a fresh selection would give.
		if (bundle.getString("probably").equals("购买其他品牌")) {
			this.buy_lostSales_rl.setVisibility(View.VISIBLE);// 显示
			this.buy_hide.setVisibility(View.GONE);// 隐藏
		}
		// 相关需求只有在没有时选择否的情况下才显示进去。
		if (!(bundle.getString("oldToNew").equals("无") || bundle.getString(
				"oldToNew").equals("..."))) {
			this.buy_otherNeed_rl2.setVisibility(View.VISIBLE);// 显示
		}
		// 有竞争对手时才显示竞争对手详细内容
		if (!(bundle.getString("competitiveBrand") == null
				|| bundle.getString("competitiveBrand").equals("...")
				|| bundle.getString("competitiveBrand").equals("")
				|| bundle.getString("competitiveBrand").equals("无竞争"))) {
			this.buy_opponent_exsit_rl2.setVisibility(View.VISIBLE);// 显示
		}

		// Decodes the type/model pair written by putDate: "特殊式样" shows the special-type block with
		// its model and texts, while any other value longer than one character is taken as a
		// standard-type model name.
		this.machineTypeBtn.setText(bundle.getString("machineType"));
		//获得产品类型编码
		String productSpecC = bundle.getString("machineType");
		//获得特殊式样机器型号
		String spProductSpecC = bundle.getString("machineTypeSp");
		//数据如果是特殊式样，机器类型显示为'特殊式样'，'预购机种'显示保存下的spProductSpecC参数
		if (null != productSpecC && "特殊式样".equals(productSpecC)) {
			this.machineTypeBtn.setText("特殊式样");
			this.spMcTypeBtn.setText(spProductSpecC);
			this.buy_machinetype_rl_sub.setVisibility(View.VISIBLE);

			String productSpec = bundle.getString("machineTypeSp");//机种
			String constructionSite = bundle.getString("workPlaceSp");//施工地点
			String constructionContent = bundle.getString("workContentSp");//施工项目内容
			String changeReason = bundle.getString("modifiedReason");//改造原因
			String changeDemand = bundle.getString("modifiedSuggestion");//改装要求

			if (!TextUtils.isEmpty(productSpec))
				this.spMcTypeBtn.setText(productSpec.trim());
			if (!TextUtils.isEmpty(constructionSite))
				this.workPlaceEt.setText(constructionSite.trim());
			if (!TextUtils.isEmpty(constructionContent))
				this.workContentEt.setText(constructionContent.trim());
			if (!TextUtils.isEmpty(changeReason))
				this.modifiedReasonEt.setText(changeReason.trim());
			if (!TextUtils.isEmpty(changeDemand))
				this.modifiedSuggestionEt.setText(changeDemand.trim());
		} else if (null != productSpecC && productSpecC.length() > 1) {
			// The stored value here is the model itself, so the type button shows "标准型" and the
			// model button shows that value.
			this.machineTypeBtn.setText("标准型");
			this.spMcTypeBtn.setText(productSpecC);
		}
	}

	/**
	 * @param xmldata 当点击第二个按钮时所用的数据
	 * @param button 弹出的第二个按钮
	 * @param rl1 需要隐藏if语句中满足的条件下的控件
	 * @param imbt 与button一起注册点击事件的图片按钮
	 * @param item 字符串判断条件
	 */
	@SuppressWarnings("deprecation")
	private void whether(final String[] xmldata, final Button button,
			final RelativeLayout rl1, Button imbt, final String item) {
		final BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_dropdown_item, xmldata);//适配器
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddBuyAct.this);
				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String result = new UseSubString().valueItem(xmldata[which]);
						button.setText(result);
						if (result.equals(item)) {
							rl1.setVisibility(View.VISIBLE);//显示
							if (item.equals("购买其他品牌")) {
								buy_hide.setVisibility(View.GONE);//隐藏
							}
						} else if (item.indexOf("!") == 0
								&& !result.equals(item.substring(1))) {
							rl1.setVisibility(View.VISIBLE);//显示
						} else {
							rl1.setVisibility(View.GONE);//隐藏
							if (item.equals("购买其他品牌")) {
								buy_hide.setVisibility(View.VISIBLE);//显示
							}
						}
					}
				};//动作监听
				builder.setTitle("请选择");//设置Title文字
				builder.setIcon(R.drawable.icon);//设置图标
				builder.setAdapter(adapter, dolc);//放入适配器和监听
				builder.create().show();//dialog展示
			}
		};
		button.setOnClickListener(ocl);
		imbt.setOnClickListener(ocl);
	}

	@SuppressWarnings("deprecation")
	private void createPayWayDate() {

		final BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				XmlData.getList(this, "strPaymentDivision"));
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						AddBuyAct.this);

				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String result = new UseSubString()
								.valueItem(XmlData.getList(AddBuyAct.this,
										"strPaymentDivision")[which]);
						conditionBtn.setText(result);
						if (result.equals("全款")) {
							payTimesEt.setText("1");
						} else {
							payTimesEt.setText("");
						}
					}
				};
				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, dolc);
				builder.create().show();
			}
		};

		this.conditionBtn.setOnClickListener(ocl);
		this.conditionImgBtn.setOnClickListener(ocl);
	}

	/**
	 * 创建失销分期付款方式
	 */
	@SuppressWarnings("deprecation")
	private void createLoseSalePayWayDate() {

		final BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				XmlData.getList(this, "strlostSalesPayCondition"));
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						AddBuyAct.this);

				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String result = new UseSubString()
								.valueItem(XmlData.getList(AddBuyAct.this,
										"strlostSalesPayCondition")[which]);
						lostSalesPayConditionBtn.setText(result);
						if (result.equals("全款")) {
							lostSalesPayTimesBtn.setText("1");
						} else {
							lostSalesPayTimesBtn.setText("");
						}
					}
				};
				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, dolc);
				builder.create().show();
			}
		};

		this.lostSalesPayConditionBtn.setOnClickListener(ocl);
		this.lostSalesPayConditionImgBtn.setOnClickListener(ocl);
	}

	/**
	 * 按键判断动作，返回键弹出撤销确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		// Back is consumed, so it shows the confirmation and returns true instead of closing the
		// screen directly; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showExitDialog();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	private void showExitDialog() {
		// The longer warning is used when the incoming havePurchase extra was true.
		if (this.havePurchase)
			IphoneDialog.showCustomMessageQuit(AddBuyAct.this, "撤销预购拜访将会丢失本次未保存的拜访信息以及预购信息\n确认撤销？");
		else
			IphoneDialog.showCustomMessageQuit(AddBuyAct.this, "是否撤销预购编辑？");
	}

	/**
	 * 退出时重置日历框锁
	 */
	@Override
	protected void onDestroy() {
		// The lock is static and outlives this instance; clearing it here keeps a lock left set
		// from blocking the date picker the next time the screen opens.
		lock = false;
		super.onDestroy();
	}

	/**
	 * Must run after setContentView, since it looks up the microphone icons. mInitListener and
	 * mRecognizerDialogListener are set in their field initializers, which run at construction, so
	 * they are already in place here even though they are declared further down.
	 */
	private void initIflyTek() {
		// 用HashMap存储听写结果
		this.mIatResults = new LinkedHashMap<String, String>();

		this.imgSpeech = (ImageView) this.findViewById(R.id.img_speech);
		this.imgSpeech.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechOtherNeed = (ImageView) this.findViewById(R.id.img_speech_oldtonew);
		this.imgSpeechOtherNeed.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechOpponent = (ImageView) this.findViewById(R.id.img_speech_opponent_exsit);
		this.imgSpeechOpponent.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechWrkPlace = (ImageView) this.findViewById(R.id.img_speech_work_place);
		this.imgSpeechWrkPlace.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechWorkContent = (ImageView) this.findViewById(R.id.img_speech_work_content);
		this.imgSpeechWorkContent.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechModifiedReason = (ImageView) this.findViewById(R.id.img_speech_modified_reason);
		this.imgSpeechModifiedReason.setOnClickListener(new SpeechOnClickListener());

		this.imgSpeechModifiedSuggestion = (ImageView) this.findViewById(R.id.img_speech_modified_suggestion);
		this.imgSpeechModifiedSuggestion.setOnClickListener(new SpeechOnClickListener());

		// 初始化听写UI
		this.mIatDialog = new RecognizerDialog(this, this.mInitListener);

		// A single Toast is reused by showTip, so a new tip replaces the text of the current one.
		this.mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		// 创建SpeechRecognizer对象
		this.mIat = SpeechRecognizer.createRecognizer(this, this.mInitListener);
	}

	// 语音听写对象
	private SpeechRecognizer mIat;

	/**
	 * Shows the dictation UI; its listener is set again each time SpeechOnClickListener starts a
	 * session.
	 */
	private RecognizerDialog mIatDialog;

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults;

	/**
	 * Passed to the recognizer as "engine_type" each time setParam runs.
	 */
	private String mEngineType = "cloud";

	private Toast mToast;

	/**
	 * Set to true when a session starts; printResult writes into the field only while it is true.
	 */
	private boolean recognizeFlag = false;
	//语音提示按钮
	private ImageView imgSpeech;
	private ImageView imgSpeechOtherNeed;
	private ImageView imgSpeechOpponent;
	private ImageView imgSpeechWrkPlace;
	private ImageView imgSpeechWorkContent;
	private ImageView imgSpeechModifiedReason;
	private ImageView imgSpeechModifiedSuggestion;

	private boolean mTranslateEnable = false;

	/**
	 * The field that receives dictated text; SpeechOnClickListener sets it from the tapped icon
	 * before each session.
	 */
	private EditText etCurrSpeech = null;

	/**
	 * Callable from any listener in this class, since it only changes and shows the shared toast.
	 */
	private void showTip(final String str) {
		this.mToast.setText(str);
		this.mToast.show();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		this.mIat.setParameter("params", null);

		// 设置听写引擎
		this.mIat.setParameter("engine_type", this.mEngineType);
		// 设置返回结果格式
		this.mIat.setParameter("result_type", "json");

		this.mTranslateEnable = false;

		if (this.mTranslateEnable) {
			Log.i("DirectResultChatAct", "translate enable");
			this.mIat.setParameter("asr_sch", "1");
			this.mIat.setParameter("addcap", "translate");
			this.mIat.setParameter("trssrc", "its");
		}

		String lag = "mandarin";

		if (lag.equals("en_us")) {
			// 设置语言
			this.mIat.setParameter("language", "en_us");
			// 设置语言区域
			this.mIat.setParameter("accent", null);

			if (this.mTranslateEnable) {
				this.mIat.setParameter("orilang", "en");
				this.mIat.setParameter("translang", "cn");
			}
		} else {
			// 设置语言
			this.mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			this.mIat.setParameter("accent", lag);

			if (this.mTranslateEnable) {
				this.mIat.setParameter("orilang", "cn");
				this.mIat.setParameter("translang", "en");
			}
		}

		// 设置语音前端点:静音超时时间，单位ms，即用户多长时间不说话则当做超时处理
		this.mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		this.mIat.setParameter("vad_eos", "1500");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		this.mIat.setParameter("asr_ptt", "0");

		// 音频格式
		this.mIat.setParameter("audio_format", "wav");

		// 音频保存路径
		this.mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

	}

	/**
	 * 识别监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		// Each partial or final result goes to printResult, which appends it to the current target
		// field.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			AddBuyAct.this.printResult(results);

		}

		@Override
		public void onError(SpeechError error) {

		}

	};

	/**
	 * JsonParser extracts the text of this one result from the recognizer's JSON, and the "sn"
	 * value of the same JSON becomes the map key.
	 */
	private void printResult(RecognizerResult results) {
		final String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			// If the JSON cannot be parsed, sn stays null and the text is stored under a null key,
			// which LinkedHashMap allows.
			final JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Results are kept in arrival order per sn; the map is cleared at the start of each
		// session.
		this.mIatResults.put(sn, text);

		final StringBuffer resultBuffer = new StringBuffer();
		for (String key : this.mIatResults.keySet()) {
			resultBuffer.append(this.mIatResults.get(key));
		}

		// Only the new piece is appended to the field's current content, so earlier pieces of the
		// same session stay in place and are not added again.
		final String oldStr = this.etCurrSpeech.getText().toString();

		// recognizeFlag is set when a session starts; each result callback in the session appends
		// its own piece to the field. The recognised text is added after what the user already
		// typed.
		if (this.recognizeFlag) {
			this.etCurrSpeech.setText(oldStr + text);
			this.etCurrSpeech.setSelection(this.etCurrSpeech.length());
		}

	}

	/**
	 * 初始化Dialog监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		// A non-zero code from the speech engine's setup is logged and shown as a tip; a zero code
		// is only logged.
		@Override
		public void onInit(int code) {
			Log.d("DirectResultChatAct", "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				AddBuyAct.this.showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 机种和施工地点限制输入不能超过字数
	 */
	class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;

		/**
		 * Each watcher is tied to one field and one limit; the field passed in must be the field
		 * the watcher is added to.
		 */
		public MaxLengthWatcher(int maxLen, EditText editext) {
			this.maxLen = maxLen;
			this.editText = editext;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Trims over-long text after any change, whether it comes from typing, pasting or setText.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = this.editText.getText();
			int len = editable.length();
			// Calling setText inside this callback fires the watcher again, but then the length is
			// within the limit and nothing more happens.
			if (len > this.maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				//截取新字符串
				String newStr = str.substring(0, this.maxLen);
				// Example with a limit of 50: pasting until the text holds 60 characters with the
				// cursor at 60 cuts the text to 50 characters and moves the cursor to 50.
				this.editText.setText(newStr);
				editable = this.editText.getText();
				//新字符串的长度
				int newLen = editable.length();
				//旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				//设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
		}
	}

	/**
	 * One shared handler for all seven microphone icons; the view's id chooses which text field
	 * receives the dictation.
	 */
	class SpeechOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The click is ignored when Utils.isFastDoubleClick returns true.
			if (!Utils.isFastDoubleClick()) {

				// Recognizer creation can fail and give null; the session is then not started.
				if (AddBuyAct.this.mIat == null) {
					// 创建单例失败
					AddBuyAct.this.showTip("加载异常");
					Log.e("DirectResultChatAct",
							"创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
					return;
				}
				//设置当前按钮的名称，等于对应的控件名称。
				if (null != AddBuyAct.this.imgSpeech
						&& v.getId() == AddBuyAct.this.imgSpeech.getId()) {
					// Each icon maps to the text field next to it; an id that matches none of them
					// clears the target and starts no session.
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.lostSalesReasonDetielEt;
				} else if (null != AddBuyAct.this.imgSpeechOtherNeed
						&& v.getId() == AddBuyAct.this.imgSpeechOtherNeed.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.otherNeedEt;
				} else if (null != AddBuyAct.this.imgSpeechOpponent
						&& v.getId() == AddBuyAct.this.imgSpeechOpponent.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.opponentEt;
				} else if (null != AddBuyAct.this.imgSpeechWrkPlace
						&& v.getId() == AddBuyAct.this.imgSpeechWrkPlace.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.workPlaceEt;
				} else if (null != AddBuyAct.this.imgSpeechWorkContent
						&& v
								.getId() == AddBuyAct.this.imgSpeechWorkContent
								.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.workContentEt;
				} else if (null != AddBuyAct.this.imgSpeechModifiedReason
						&& v
								.getId() == AddBuyAct.this.imgSpeechModifiedReason
								.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.modifiedReasonEt;
				} else if (null != AddBuyAct.this.imgSpeechModifiedSuggestion
						&& v
								.getId() == AddBuyAct.this.imgSpeechModifiedSuggestion
								.getId()) {
					AddBuyAct.this.etCurrSpeech = AddBuyAct.this.modifiedSuggestionEt;
				} else {
					AddBuyAct.this.etCurrSpeech = null;
					return;
				}

				// Records a recognition event through FlowerCollector before the session starts.
				FlowerCollector.onEvent(AddBuyAct.this, "iat_recognize");
				// Clears the results of the previous session, so sn keys from that session do not
				// mix with the new ones.
				AddBuyAct.this.mIatResults.clear();
				// 设置参数
				AddBuyAct.this.setParam();

				// The flag and the listener are set before the dialog is shown, so the first
				// result already finds a target.
				AddBuyAct.this.recognizeFlag = true;
				// 显示听写对话框
				AddBuyAct.this.mIatDialog.setListener(AddBuyAct.this.mRecognizerDialogListener);
				AddBuyAct.this.mIatDialog.show();
				AddBuyAct.this.showTip(AddBuyAct.this.getString(R.string.text_begin));
			}

		}

	}

	/**
	 * Builds a filter that removes characters outside an allowed set from every chunk of text
	 * inserted into a field.
	 */
	private InputFilter[] getInputFilters() {
		InputFilter[] filters = new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String str = "";
				// The returned string replaces the inserted chunk. Typing "a b!" as one chunk
				// yields "ab", and a chunk made only of removed characters becomes "", which
				// rejects the input. Since the brackets in the pattern sit inside the character
				// class, "(" and ")" are kept as well.
				str = TextUtils.isEmpty(source.toString()) ? "" : source
						.toString().trim();
				// 只保留汉字、字母、数字和逗号句号
				str = str.replaceAll("[^(\u4e00-\u9fa5a-zA-Z0-9,，.。)]", "");
				str = str.replaceAll(" ", "");
				return str;
			}
		} };
		return filters;
	}

	/**
	 * Saving is two steps in this order: checkData must pass before putDate sets the result and
	 * the screen closes.
	 */
	class saveButtonOnClickListener implements OnClickListener {

		/** {@inheritDoc} */
		@Override
		public void onClick(View v) {
			// On a failed check the screen stays open, and the toast from checkData says which
			// field to fix.
			if (AddBuyAct.this.checkData()) {
				AddBuyAct.this.putDate();
				AddBuyAct.this.finish();
			}
		}
	}

	/**
	 * Cancel and the back key both lead to the same confirmation.
	 */
	class cancelButtonOnClickListener implements OnClickListener {

		/** {@inheritDoc} */
		@Override
		public void onClick(View v) {
			AddBuyAct.this.showExitDialog();
		}
	}

	/**
	 * Runs when a product type is picked; buyMcTypes holds plain names, so the value can be
	 * compared with "特殊式样" directly.
	 */
	class BuyMachineTypesListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			if ("特殊式样".equals(source.getValue()[index])) {
				AddBuyAct.this.buy_machinetype_rl_sub
						.setVisibility(View.VISIBLE);
			} else {
				AddBuyAct.this.buy_machinetype_rl_sub.setVisibility(View.GONE);
			}
			// Rebuilds the model picker for the new type; a model that is not in the new list is
			// cleared.
			AddBuyAct.this.changeMachineTypeSp();
		}

	}

	class CompetitionBrandListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			// The details block is hidden for the placeholder "..." and for "无竞争"; its text stays
			// in the field but checkData then skips it, because it only checks while the button is
			// shown.
			if ("...".equals(source.getValue()[index])
					|| "无竞争".equals(source.getValue()[index])) {
				AddBuyAct.this.buy_opponent_exsit_rl2.setVisibility(View.GONE);
			} else {
				AddBuyAct.this.buy_opponent_exsit_rl2.setVisibility(View.VISIBLE);
			}
		}
	}

	class BuyPossibilityListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			// Swaps the two blocks so that only the lost-sale block or only the regular block is
			// visible, matching what checkData requires for each case.
			if ("购买其他品牌".equals(source.getValue()[index])) {
				AddBuyAct.this.buy_lostSales_rl.setVisibility(View.VISIBLE);// 显示
				AddBuyAct.this.buy_hide.setVisibility(View.GONE);// 隐藏
			} else {
				AddBuyAct.this.buy_lostSales_rl.setVisibility(View.GONE);// 隐藏
				AddBuyAct.this.buy_hide.setVisibility(View.VISIBLE);// 显示
			}
		}

	}

	class OtherNeedListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			// Choosing "无" or "..." also erases the detail text, so putDate sends an empty
			// "oldToNewDetiel".
			if ("无".equals(source.getValue()[index])
					|| "...".equals(source.getValue()[index])) {
				AddBuyAct.this.otherNeedEt.setText("");
				AddBuyAct.this.buy_otherNeed_rl2.setVisibility(View.GONE);// 隐藏
			} else {
				AddBuyAct.this.buy_otherNeed_rl2.setVisibility(View.VISIBLE);// 显示
				// The hint is chosen by the option's key, not its name: keys "1", "3" and "4" each
				// get their own prompt, and any other key gets no hint.
				if ("1".equals(source.getKey()[index])) {
					AddBuyAct.this.otherNeedEt
							.setHint("请输入：保有机器、客户要求价格、评估价格、备注等信息。");
				} else if ("3".equals(source.getKey()[index])) {
					AddBuyAct.this.otherNeedEt
							.setHint("请输入：租期：？个月 ；租赁台数：？台；租金：？元/月 ；租赁模式：以租代售/纯租赁；及其他需要描述的有价值信息。");
				} else if ("4".equals(source.getKey()[index])) {
					AddBuyAct.this.otherNeedEt
							.setHint("请输入：希望购入设备的详细信息（如品牌、机型、台数、年限、价格、交货期等）。");
				} else {
					AddBuyAct.this.otherNeedEt.setHint("");
				}
			}
		}

	}

	class PaymentListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			// Full payment sets the count to 1, the only value checkData accepts for it; any other
			// condition clears the count so the user has to enter it.
			if (source.getValue()[index].equals("全款")) {
				AddBuyAct.this.payTimesEt.setText("1");
			} else {
				AddBuyAct.this.payTimesEt.setText("");
			}
		}

	}

	/**
	 * Same rule as PaymentListenter, applied to the lost-sale payment count.
	 */
	class LostPaymentListenter implements SelectorListenter {

		/** {@inheritDoc} */
		@Override
		public void selectItem(LLDictionary source, int index) {
			if (source.getValue()[index].equals("全款")) {
				AddBuyAct.this.lostSalesPayTimesBtn.setText("1");
			} else {
				AddBuyAct.this.lostSalesPayTimesBtn.setText("");
			}
		}

	}

	/**
	 * 日历控件按钮的监听
	 */
	class timeBtnClick implements View.OnClickListener {
		/**
		 * The button whose text gives the start date and receives the chosen one; the icon
		 * listeners are built with the text button, not the icon.
		 */
		Button timeBtn = null;

		public timeBtnClick(Button timButton) {
			this.timeBtn = timButton;
		}

		//根据主界面所选日期定位日历界面
		@Override
		public void onClick(View v) {
			// The static lock lets only one date picker open at a time across rapid taps.
			if (!lock) {
				int Year, Month, Day;
				Calendar cal = Calendar.getInstance();
				// Removing the dashes turns yyyy-MM-dd into yyyyMMdd, from which characters 0–4,
				// 4–6 and 6–8 give year, month and day. One is subtracted from the month because
				// Calendar months start at 0, so "03" becomes 2. An empty button starts the picker
				// at today's date.
				if (null != this.timeBtn && null != this.timeBtn.getText()
						&& !TextUtils.isEmpty(this.timeBtn.getText().toString())) {
					Year = Integer.valueOf(String.valueOf(this.timeBtn.getText())
							.replaceAll("-", "").trim().substring(0, 4));
					Month = Integer.valueOf(String.valueOf(this.timeBtn.getText())
							.replaceAll("-", "").trim().substring(4, 6)) - 1;
					Day = Integer.valueOf(String.valueOf(this.timeBtn.getText())
							.replaceAll("-", "").trim().substring(6, 8));
				} else {
					Year = cal.get(Calendar.YEAR);
					Month = cal.get(Calendar.MONTH);
					Day = cal.get(Calendar.DATE);
				}
				// The picker opens at the parsed or current date and writes its result back into
				// timeBtn.
				AddBuyAct.this.dateDialogUtils.dateDialog(AddBuyAct.this, this.timeBtn,
						Year, Month, Day);
				// Set only after the picker is shown, so a later tap does nothing until the lock
				// is cleared again.
				lock = true;
			}
		}
	}

}
