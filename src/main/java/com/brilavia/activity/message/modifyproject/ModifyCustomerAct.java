/*
 * Edits one customer record: onCreate reads it from the local database by the id in the "customer"
 * intent extra, fills the form, and wires up the pickers and buttons. Saving runs getData to copy
 * widget text into the String and short fields, checkSame to skip unchanged data, and checkAndLoad
 * to validate. It then starts a worker thread that sends those fields to the server and, on
 * success, updates local contacts and the customer row before finishing with result 1. The phone
 * button checks only the name and phone against the server, on its own worker thread. Workers
 * report back through two Handlers keyed by an errorState int, and the shared lock flag blocks a
 * second request until a handler clears it.
 */
package com.brilavia.activity.message.modifyproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.protocol.service.IModifyCustomerProtocol;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.service.impl.ModifyCustomerProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.MD5Util;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.exception.DBOperatorException;

/**
 * 修改客户信息
 */
public class ModifyCustomerAct extends BaseActivity {

	/**
	 * Last status code read from a handler message; both handlers overwrite it on the main thread.
	 */
	private int errorState;
	/**
	 * Server result code of the last save, written by the worker thread just before it switches on
	 * it.
	 */
	private int result;
	/**
	 * Message text from the last phone-check reply, set on the worker thread and shown by the
	 * checkHandler Handler for code 5 and for unlisted codes.
	 */
	private String mainString;
	// 上锁判断是否能够点击
	private boolean lock = false;
	/**
	 * Id of the customer being edited; it stays -1 when the intent lacks the extra, and it is
	 * passed to the database lookup and to both server calls.
	 */
	private int createId = 0;
	/**
	 * Used in both directions: returnKey turns a numeric code into its display label, and
	 * returnValue turns a label back into the code string that getData parses.
	 */
	private UseSubString usesubstring = new UseSubString();
	/**
	 * Progress dialog of the request in flight; each request creates a new one, and the handlers
	 * dismiss whichever is current.
	 */
	private CProgressDialog proDialog;

	/**
	 * Builds the pickers attached to the value and arrow button pairs in initDialog; the province
	 * and city listeners create their own instances for the lower levels.
	 */
	private UseSpinner us = new UseSpinner();

	/**
	 * Single payload object, refilled by setCustomer on each save and written to the local
	 * database after the server accepts the edit.
	 */
	private TCustomerWeb tCustomerWeb = new TCustomerWeb();

	// 控件
	private EditText accountName;// 客户名称
	private ImageButton accountNameBtn;// 客户名称 查询按钮
	private EditText mobilePhoneC;// 联系人电话
	private ImageButton mobilePhoneBtn;// 联系人电话 查询按钮
	private Button address11C;// 省
	private Button address11Cimbt;// 省 按钮
	private Button address12C;// 市
	private Button address12Cimbt;// 市 按钮
	private Button address13C; // 区
	private Button address13Cimbt;// 区 按钮
	private EditText address15C;// 详细地址
	private Button deliveryDivisionC;// 客户类型
	private Button deliveryDivisionCimbt;// 客户类型 按钮
	private Button type;// 客户性质
	private Button typeimbt;// 客户性质 按钮
	private Button probabilityC;// 预计购买可能性
	private Button probabilityCimbt;// 预计购买可能性 按钮
	private Button significanceC;// 重点程度
	private Button significanceCimbt;// 重点程度 按钮
	private Button creditdegreeC;// 信用度
	private Button creditdegreeCimbt;// 信用度 按钮
	private Button startYearShC; // 开始使用挖掘机年份
	private Button startYearShCimbt; // 开始使用挖掘机年份 按钮
	private Button industryCustomMainC;// 主行业类别
	private Button industryCustomMainCimbt;// 主行业类别 按钮
	private EditText description;// 备注
	private ScrollView sv;

	/**
	 * Name and phone exactly as loaded, before spaces are removed; the worker compares against
	 * them to decide whether a contact entry must be added.
	 */
	private String originalName;
	private String originalPhone;

	/**
	 * Local database access, used to read the customer and, after a successful save, to write
	 * contacts and the edited customer.
	 */
	private ICustomerService customerService;

	Intent it;

	/**
	 * The fields below hold the form as last read by getData; the worker thread reads them
	 * directly when it builds the server request.
	 */
	private String accountNameStr;// 客户名称
	private String mobilePhoneStr;// 手机号
	private String addressProvincesStr;// 省
	private String addressCityStr;// 市
	private String addressCountryStr;// 区县
	private String addressDetailStr; // 详细地址
	private String commentsStr;// 描述
	/**
	 * Dictionary fields hold the numeric code parsed from the shown label; when the label is
	 * empty, the previous code is kept, starting at 0, which checkAndLoad treats as not chosen.
	 */
	private short deliveryDivisionStr;// 客户类型
	private short typeCStr;// 客户性质
	private short probabilityCStr;// 预计购买可能性
	private short significanceCStr;// 重点程度
	private short creditdegreeCStr;// 信用度
	private short industryCustomMainCStr;// 主行业类别
	private short expectionCStr;
	private String startYearStr;// 开始使用挖掘机年份

	/**
	 * Loaded in onCreate; every later step dereferences it without a null check.
	 */
	Customer customer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_customer_modifydetail);

		customerService = new CustomerService(this);

		// 取得传值对象
		it = this.getIntent();
		// A missing extra gives -1, which is still passed to the lookup.
		createId = it.getIntExtra("customer", -1);

		try {
			// A database error ends the screen here, before any widget is bound, so none of the
			// later setup runs.
			customer = customerService.getCustomerById(createId);
		} catch (DBOperatorException e) {
			// On a database error a toast is shown and the screen is closed.
			Toast.makeText(ModifyCustomerAct.this, "数据库正忙,请稍候重试!",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
			return;
		}

		// initWidget must come first because the later steps read and write the bound views;
		// setWidgetInfo must precede initDialog, which builds the city and district pickers from
		// the province and city text already shown.
		initWidget();
		sv.setScrollbarFadingEnabled(true);
		// 显示用户信息
		setWidgetInfo();

		initDialog();

		// 返回键
		initBack();

		// 手机号，姓名 查询
		initCheck();

		initSendInfo();

	}

	/**
	 * 定义控件本来面目
	 */
	private void initWidget() {
		accountName = (EditText) findViewById(R.id.cunameet);
		accountNameBtn = (ImageButton) findViewById(R.id.customer_name_imgbtn);
		mobilePhoneC = (EditText) findViewById(R.id.cuphoneet);
		mobilePhoneBtn = (ImageButton) findViewById(R.id.buy_check_imgbtn);
		address11C = (Button) findViewById(R.id.cuprobt);
		address11Cimbt = (Button) findViewById(R.id.cuproimbt);
		address12C = (Button) findViewById(R.id.cucitbt);
		address12Cimbt = (Button) findViewById(R.id.cucitimbt);
		address13C = (Button) findViewById(R.id.cuarebt);
		address13Cimbt = (Button) findViewById(R.id.cuareimbt);
		address15C = (EditText) findViewById(R.id.cuaddet);
		deliveryDivisionC = (Button) findViewById(R.id.cunewoldbt);
		deliveryDivisionCimbt = (Button) findViewById(R.id.cunewoldimbt);
		type = (Button) findViewById(R.id.cucutypebt);
		typeimbt = (Button) findViewById(R.id.cucutypeimbt);
		probabilityC = (Button) findViewById(R.id.cubpbt);
		probabilityCimbt = (Button) findViewById(R.id.cubpimbt);
		significanceC = (Button) findViewById(R.id.cuzdcdbt);
		significanceCimbt = (Button) findViewById(R.id.cuzdcdimbt);
		creditdegreeC = (Button) findViewById(R.id.cumepbt);
		creditdegreeCimbt = (Button) findViewById(R.id.cumepimbt);
		industryCustomMainC = (Button) findViewById(R.id.cumainbt);
		industryCustomMainCimbt = (Button) findViewById(R.id.cumainimbt);
		startYearShC = (Button) findViewById(R.id.cuyearbt);
		startYearShCimbt = (Button) findViewById(R.id.cuyearimgbt);
		description = (EditText) findViewById(R.id.cupset);
		sv = (ScrollView) findViewById(R.id.sv);

		initEdtFilter();
	}

	/**
	 * Only the detail-address and remark fields get a TextWatcherWithFilter; name and phone are
	 * left unfiltered.
	 */
	private void initEdtFilter() {
		address15C.addTextChangedListener(new TextWatcherWithFilter(address15C));
		description.addTextChangedListener(new TextWatcherWithFilter(
				description));
	}

	private void setWidgetInfo() {
		// The name is shown with all spaces removed, while originalName keeps the stored form. A
		// stored name containing spaces therefore already differs from what getData reads back, so
		// checkSame counts it as changed.
		accountName.setText(customer.getAccountName().replaceAll(" ", ""));
		mobilePhoneC.setText(customer.getMobilePhone());
		originalName = customer.getAccountName();
		originalPhone = customer.getMobilePhone();
		address11C.setText(customer.getAddress11());
		address12C.setText(customer.getAddress12());
		address13C.setText(customer.getAddress13());
		address15C.setText(customer.getAddress14());

		// Each dictionary field stores a code: returnKey maps String.valueOf(code) to its label
		// from the named XmlData list, and getData reverses the lookup with returnValue on the
		// same list name, so both sides must use the same list.
		deliveryDivisionC
				.setText(this.usesubstring.returnKey(XmlData.getList(this,
						"strHcsCustomerType"), String.valueOf(customer
						.getDeliveryDivision())));
		type.setText(this.usesubstring.returnKey(XmlData.getList(this,
				"strCustomerKind"), String.valueOf(customer.getAccountType())));
		probabilityC.setText(this.usesubstring.returnKey(XmlData.getList(this,
				"strExpectedBuyPossibility"), String.valueOf(customer
				.getProbability())));
		significanceC.setText(this.usesubstring.returnKey(XmlData.getList(this,
				"strImportanceDegree"), String.valueOf(customer
				.getSignificance())));
		creditdegreeC.setText(this.usesubstring.returnKey(XmlData.getList(this,
				"strCreditDegree"), String.valueOf(customer.getCreditDegree())));
		industryCustomMainC.setText(this.usesubstring.returnKey(XmlData
				.getList(this, "strMainIndustry"), String.valueOf(customer
				.getIndustryCustomMain())));
		// The start year is shown as the raw value, with no dictionary lookup.
		String startYear = String.valueOf(customer.getStartYearSH());

		startYearShC.setText(startYear);
		description.setText(customer.getDescription());

	}

	private void initDialog() {
		// The current year is taken in the GMT+8 zone rather than the device zone.
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间。
		int year = mtime.year;

		// 设置开始使用挖掘机年份
		String[] years = new String[year - 1978 + 1];
		for (int i = 0; i < years.length - 1; i++) {
			// year is decremented as the array fills, so after the loop it no longer holds the
			// current year.
			years[i] = String.valueOf(year--);
		}
		years[years.length - 1] = "无挖掘机";

		us.createPicker(this, startYearShC, startYearShCimbt, "开始使用挖掘机年份",
				"", "确  定", years);

		// 下级地区数组资源按上级名称的MD5命名
		us.createPicker(this, address11C, address11Cimbt, "省", "", "确  定",
				getResources().getStringArray(R.array.province),
				new ProvinceListener());
		// City and district pickers are built here only when a province, and then a city, is
		// already shown; otherwise ProvinceListener and CityListener build them once a choice is
		// made. The array id comes from getIdentifier, which returns 0 when no array has that
		// name, so every province or city name that can appear needs its matching array.
		if (!address11C.getText().toString().equals("")) {
			int Id = getResources().getIdentifier(
					"p" + MD5Util.encrypt(address11C.getText().toString()),
					"array", getApplication().getPackageName());
			us.createPicker(this, address12C, address12Cimbt, "市", "", "确  定",
					getResources().getStringArray(Id), new CityListener());
			if (!address12C.getText().toString().equals("")) {
				Id = getResources()
						.getIdentifier(
								"c"
										+ MD5Util.encrypt(address12C.getText()
												.toString()), "array",
								getApplication().getPackageName());
				us.createPicker(this, address13C, address13Cimbt, "区", "",
						"确  定", getResources().getStringArray(Id));
			}
		}
		// Seeding these with the shown values lets the listeners tell a real change of province or
		// city from re-picking the same one, so lower levels are cleared only on an actual change.
		addressProvincesStr = address11C.getText().toString();
		addressCityStr = address12C.getText().toString();
		addressCountryStr = address13C.getText().toString();

		// Dictionary pickers list the same XmlData lists that setWidgetInfo and getData use for
		// the label and code mapping.
		us.createPicker(this, deliveryDivisionC, deliveryDivisionCimbt, "客户类型",
				"", "确  定",
				XmlData.getList(this, "strHcsCustomerType"));
		us.createPicker(this, type, typeimbt, "客户性质", "", "确  定",
				XmlData.getList(this, "strCustomerKind"));
		us.createPicker(this, probabilityC, probabilityCimbt, "预计购买可能性", "",
				"确  定", XmlData
						.getList(this, "strExpectedBuyPossibility"));
		us.createPicker(this, significanceC, significanceCimbt, "重点程度", "",
				"确  定",
				XmlData.getList(this, "strImportanceDegree"));
		us.createPicker(this, creditdegreeC, creditdegreeCimbt, "信用度", "",
				"确  定", XmlData.getList(this, "strCreditDegree"));
		us.createPicker(this, industryCustomMainC, industryCustomMainCimbt,
				"主行业", "", "确  定",
				XmlData.getList(this, "strMainIndustry"));
	}

	/**
	 * 返回键
	 */
	private void initBack() {
		// The on-screen return button asks the same exit question as the hardware back key in
		// onKeyDown.
		this.findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showExitDialog();
					}
				});
	}

	private void initCheck() {
		// The name button opens a contact search whose result fills name and phone; the phone
		// button runs the server check.
		this.accountNameBtn
				.setOnClickListener(new accountNameBtnOnClickListener());
		this.mobilePhoneBtn
				.setOnClickListener(new mobilePhoneBtnOnClickListener());

	}

	/**
	 * 主线程验证
	 * 
	 * @param errorState
	 */
	private void docheckHandle(int errorState) {
		// Packs errorState into a Bundle and posts it. The Handler was created with the activity
		// on the main thread, so handleMessage runs there and may touch views.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		// checkHandler here is the Handler field, not the Runnable class of the same name; Java
		// picks the field in an expression and the class after new.
		checkHandler.sendMessage(message);
	}

	/**
	 * 处理修改客户的情况
	 */
	private void initSendInfo() {
		this.findViewById(R.id.kpsave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 当没有点击的时候,获得传递过来的取得用户输入的内容
				if (!lock) {
					// 获得用户输入的值保存到string中
					getData();
					// checkSame runs before checkAndLoad, so an empty remark is compared as empty
					// rather than as the single space checkAndLoad may substitute.
					if (!checkSame()) {
						Toast.makeText(ModifyCustomerAct.this, "数据未改变,不做修改",
								Toast.LENGTH_SHORT).show();
					} else if (checkAndLoad(true)) { // 检测输入
						// lock is set only after validation passes, so a rejected save leaves the
						// button usable; messageHandler clears it when the worker reports back.
						lock = true;
						proDialog = new CProgressDialog(ModifyCustomerAct.this);
						proDialog.showPDialog();
						proDialog.setPDialogText("加载中,请稍候...");
						// 组装数据
						setCustomer();
						// 开始线程进行网路请求
						Thread thread = new Thread(new modifyCustomerHandler(
								tCustomerWeb));
						thread.start();
					}
				}
			}// 监听事件
		});// 按钮的监听
	}

	/**
	 * 检测总 若手机查询,不进行详细检测
	 * 
	 * @param checkPhone
	 * @return
	 */
	private boolean checkAndLoad(boolean checkPhone) {
		// Checks run in order and stop at the first failure, each showing one toast. The name must
		// be non-empty with a MyUtils.getLength below 84, and the phone must be 7 to 20 ASCII
		// digits, so 12345678 passes and 1234-5678 fails. With checkPhone false the method returns
		// true at that point. Otherwise province, city and district must be neither null nor
		// "...", the detail address must be non-empty with a length of at most 80, the dictionary
		// codes must be non-zero, and the start year must be non-empty.
		boolean result = false;
		// Re-reads the widgets, so the checks see fresh values even when the caller already ran
		// getData.
		getData();
		// 验证客户名称
		if (accountNameStr == null || "".equals(accountNameStr)) {
			Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(accountNameStr) >= 84) {
			Toast.makeText(this, "客户名称过长!", Toast.LENGTH_SHORT).show();
		} else if (!mobilePhoneStr.matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
		} else if (!checkPhone){
			// 无详细信息进行验证
			result = true;
		} else if (addressProvincesStr == null
				|| "...".equals(addressProvincesStr)) {
			Toast.makeText(this, "请选择省!", Toast.LENGTH_SHORT).show();
		} else if (addressCityStr == null || "...".equals(addressCityStr)) {
			Toast.makeText(this, "请选择市!", Toast.LENGTH_SHORT).show();
		} else if (addressCountryStr == null || "...".equals(addressCountryStr)) {
			// 验证区县
			Toast.makeText(this, "请选择区!", Toast.LENGTH_SHORT).show();
		} else if (addressDetailStr == null || "".equals(addressDetailStr)) {
			// 验证详细地址
			Toast.makeText(this, "请填写详细地址!", Toast.LENGTH_SHORT).show();
		} else if (MyUtils.getLength(addressDetailStr) > 80.0) {
			Toast.makeText(this, "详细地址过长!", Toast.LENGTH_SHORT).show();
		} else if (deliveryDivisionStr == 0 || "...".equals(deliveryDivisionStr)) {
			Toast.makeText(this, "请选择客户类型!", Toast.LENGTH_SHORT).show();
		} else if (typeCStr == 0 || "...".equals(typeCStr)) {
			Toast.makeText(this, "请选择客户性质!", Toast.LENGTH_SHORT).show();
		} else if (industryCustomMainCStr == 0
				|| "...".equals(industryCustomMainCStr)) {
			Toast.makeText(this, "请选择主行业!", Toast.LENGTH_SHORT).show();
		} else if (startYearStr.equals("")) {
			// 验证
			Toast.makeText(this, "请选择开始使用挖掘机年份!", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (commentsStr == null || "".equals(commentsStr)) {
				// 备注为空时用空格代替
				commentsStr = " ";
			} else if (MyUtils.getLength(commentsStr) > 1000) {
				// A remark longer than 1000 by MyUtils.getLength fails with its own toast and
				// returns false before result is set.
				Toast.makeText(this, "注释字数不能超过1000!", Toast.LENGTH_SHORT).show();
				return result;
			}
			//验证正确
			result = true;
		}
		return result;
	}

	// 判断数据是否已经有修改
	private boolean checkSame() {
		// Returns true when any field differs from the loaded customer, meaning a save is needed.
		// Text fields are compared as getData produced them, so trimming or space removal alone
		// counts as a change. Dictionary fields are compared by label: the stored code is mapped
		// back through returnKey and matched against the button text.
		if (!accountNameStr.equals(customer.getAccountName())
			|| !mobilePhoneStr.equals(customer.getMobilePhone())
			|| !addressProvincesStr.equals(customer.getAddress11())
			|| !addressCityStr.equals(customer.getAddress12())
			|| !addressCountryStr.equals(customer.getAddress13())
			|| !addressDetailStr.equals(customer.getAddress14())
			|| !deliveryDivisionC.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strHcsCustomerType"), String.valueOf(customer
					.getDeliveryDivision())))
			|| !type.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strCustomerKind"), String.valueOf(customer
					.getAccountType())))
			|| !probabilityC.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strExpectedBuyPossibility"), String.valueOf(customer
					.getProbability())))
			|| !significanceC.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strImportanceDegree"), String.valueOf(customer
					.getSignificance())))
			|| !creditdegreeC.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strCreditDegree"), String.valueOf(customer
					.getCreditDegree())))
			|| !industryCustomMainC.getText().toString().equals(
				this.usesubstring.returnKey(XmlData.getList(this,
					"strMainIndustry"), String.valueOf(customer
					.getIndustryCustomMain())))
			|| !startYearStr.equals(customer.getStartYearSH())
			|| !commentsStr.equals(customer.getDescription())) {
			return true;
		}
		return false;
	}

	/**
	 * Same message shape as docheckHandle, but posted to messageHandler for save results.
	 */
	private void doHandle(int errorState) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("errorState", errorState);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	private void getData() {
		// Every space is removed from the name, not only those at the ends.
		accountNameStr = accountName.getText().toString().trim()
				.replaceAll(" ", "");
		mobilePhoneStr = mobilePhoneC.getText().toString().trim();
		addressProvincesStr = address11C.getText().toString().trim();
		addressCityStr = address12C.getText().toString().trim();
		addressCountryStr = address13C.getText().toString().trim();
		addressDetailStr = address15C.getText().toString().trim();
		// A label is parsed only when the text is non-empty; otherwise deliveryDivisionStr keeps
		// its earlier code.
		if (!deliveryDivisionC.getText().toString().trim().equals("")
				&& !deliveryDivisionC.getText().toString().trim()
						.equals(null)) {
			deliveryDivisionStr = Short.parseShort(this.usesubstring
					.returnValue(XmlData.getList(this,
							"strHcsCustomerType"), deliveryDivisionC
							.getText().toString().trim()));
		}
		if (!type.getText().toString().trim().equals("")
				|| type.getText().toString().trim().equals("...")) {
			typeCStr = Short.parseShort(this.usesubstring.returnValue(XmlData
					.getList(this, "strCustomerKind"), type.getText()
					.toString().trim()));
		}

		if (!probabilityC.getText().toString().trim().equals("")
				|| probabilityC.getText().toString().trim().equals("...")) {
			probabilityCStr = Short.parseShort(this.usesubstring
					.returnValue(XmlData.getList(this,
							"strExpectedBuyPossibility"), probabilityC
							.getText().toString().trim()));
		}
		if (!significanceC.getText().toString().trim().equals("")
				|| significanceC.getText().toString().trim().equals("...")) {
			significanceCStr = Short.parseShort(this.usesubstring
					.returnValue(XmlData.getList(this,
							"strImportanceDegree"), significanceC.getText()
							.toString().trim()));
		}
		if (!creditdegreeC.getText().toString().trim().equals("")
				|| creditdegreeC.getText().toString().trim().equals("...")) {
			creditdegreeCStr = Short.parseShort(this.usesubstring
					.returnValue(XmlData.getList(this, "strCreditDegree"),
							creditdegreeC.getText().toString().trim()));
		}
		if (!industryCustomMainC.getText().toString().trim().equals("")
				|| industryCustomMainC.getText().toString().trim().equals(
						"...")) {
			industryCustomMainCStr = Short.parseShort(this.usesubstring
					.returnValue(
							XmlData.getList(this, "strMainIndustry"),
							industryCustomMainC.getText().toString().trim()));
		}

		// Start year and remark are read as trimmed text; checkAndLoad may later replace an empty
		// remark with a space.
		startYearStr = startYearShC.getText().toString().trim();
		commentsStr = description.getText().toString().trim();
	}

	/**
	 * Copies the validated fields into the shared tCustomerWeb. The worker uses it only for the
	 * local database update; the server request reads the activity fields directly.
	 */
	private TCustomerWeb setCustomer() {
		tCustomerWeb.setCreateId(createId);
		tCustomerWeb.setAccountName(accountNameStr);
		tCustomerWeb.setMobilePhoneC(mobilePhoneStr);
		tCustomerWeb.setAddress11C(addressProvincesStr);
		tCustomerWeb.setAddress12C(addressCityStr);
		tCustomerWeb.setAddress13C(addressCountryStr);
		tCustomerWeb.setAddress15C(addressDetailStr);

		tCustomerWeb.setDeliveryDivisionC(deliveryDivisionStr);
		tCustomerWeb.setType(typeCStr);
		tCustomerWeb.setProbabilityC(probabilityCStr);
		tCustomerWeb.setSignificanceC(significanceCStr);
		tCustomerWeb.setCreditDegreeC(creditdegreeCStr);
		tCustomerWeb.setExpectionC(expectionCStr);
		tCustomerWeb.setIndustryCustomMainC(industryCustomMainCStr);

		tCustomerWeb.setStartYearShC(startYearStr);
		tCustomerWeb.setDescription(commentsStr);
		return tCustomerWeb;
	}

	/**
	 * 用于监听添加的事件发回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and the request code is not checked. The branch
		// depends on the "key" extra, where 0 marks the contact search started by
		// accountNameBtnOnClickListener.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (bundle.getInt("key")) {
			case 0:
				// 查询联系人
				String personalName = bundle.getString("personalName");
				String personalPhone = bundle.getString("personalPhone");
				accountName.setText(personalName);
				mobilePhoneC.setText(personalPhone);
				// A picked contact fills name and phone and switches the phone button to the
				// validated icon.
				mobilePhoneBtn.setImageResource(R.drawable.validation);
				break;
			}
		}
	}

	/**
	 * 用于对返回键事件的监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shows the exit dialog; every other key goes to the default
		// handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出
			showExitDialog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出客户编辑画面");
	}

	/**
	 * 线程处理修改客户的情况
	 * 
	 * 
	 */
	class modifyCustomerHandler implements Runnable {

		/**
		 * The payload set by setCustomer just before this thread starts; it is used for the local
		 * update only.
		 */
		TCustomerWeb tCustomerWeb;

		public modifyCustomerHandler(TCustomerWeb tCustomerWeb) {
			this.tCustomerWeb = tCustomerWeb;
		}

		public void run() {
			try {
				IModifyCustomerProtocol iModifyCustomerProtocol = new ModifyCustomerProtocol();
				// The request is built from the activity fields rather than from
				// this.tCustomerWeb, so both must hold the same data, which holds because
				// setCustomer runs right before the thread starts.
				result = iModifyCustomerProtocol.ModifyCustomer(createId,
						accountNameStr, mobilePhoneStr, addressProvincesStr,
						addressCityStr, addressCountryStr, addressDetailStr,
						deliveryDivisionStr, typeCStr, probabilityCStr,
						significanceCStr, creditdegreeCStr,
						industryCustomMainCStr, startYearStr, commentsStr);

				switch (result) {
				case 0:// 客户信息修改失败！
					proDialog.dismissPDialog();
					doHandle(0);
					break;
				case 1:// 客户信息修改成功！
					// On success, a changed name or phone adds a local contact. A new name is
					// inserted with an empty third argument; a changed phone under the same name
					// passes the contact found for the original name and phone, plus the original
					// phone.
					if (!accountNameStr.trim().equals(originalName)
							|| !mobilePhoneStr.trim().equals(originalPhone)) {
						if (!accountNameStr.trim().equals(originalName)) {
							customerService.contactInsert(accountNameStr.trim(),
									mobilePhoneStr.trim(), "", mobilePhoneStr
									.trim());
						} else {
							customerService.contactInsert(accountNameStr.trim(),
									mobilePhoneStr.trim(), customerService
											.findContact(originalName, originalPhone),
									originalPhone);

						}
					}
					// The local customer row is updated from tCustomerWeb only after the server
					// accepted the edit.
					customerService.modifyCustomerInfo(tCustomerWeb,
							createId);
					proDialog.dismissPDialog();
					doHandle(1);
					// The success message is queued first, then the worker waits 500 ms before
					// reporting result code 1 and closing the screen.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					setResult(1);
					finish();
					break;
				case 2:// 数据校验失败
					proDialog.dismissPDialog();
					doHandle(2);
					break;
				// Code 3 does not dismiss the dialog here; messageHandler dismisses it when it
				// handles the message.
				case 3:// 程序异常
					doHandle(3);
					break;
				case 4:// 该客户不存在,不能修改
					proDialog.dismissPDialog();
					doHandle(4);
					break;
				case 5:// 您不是客户主担当
					proDialog.dismissPDialog();
					doHandle(5);
					break;
				// An unlisted code only dismisses the dialog; no message is sent, so no handler
				// clears lock.
				default:
					proDialog.dismissPDialog();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception thrown in the protocol call or the local updates is reported as
				// code 3.
				doHandle(3);
			}

		}
	}

	/**
	 * 线程验证
	 * 
	 * 
	 */
	class checkHandler implements Runnable {
		@Override
		public void run() {
			try {
				// Sends the name and phone exactly as typed, neither trimmed nor stripped, with
				// the first argument fixed at 3 and the customer id.
				CustVaildataProtocol custVaildataProtocol = new CustVaildataProtocol();
				ResultData resultData = custVaildataProtocol
						.vaildata(
								(short) 3,
								accountName.getText().toString(), mobilePhoneC
								.getText().toString(), createId);
				System.out.println("result = " + resultData.getResult());
				mainString = resultData.getMsg();
				// Codes 1, 5, 6 and 7 pass through unchanged; every other code, and any exception,
				// maps to 2, which is shown as a network timeout.
				switch (resultData.getResult()) {
				case 1:
					proDialog.dismissPDialog();
					docheckHandle(1);
					break;
				case 5:
					proDialog.dismissPDialog();
					docheckHandle(5);
					break;
				case 6:
					proDialog.dismissPDialog();
					docheckHandle(6);
					break;
				case 7:
					proDialog.dismissPDialog();
					docheckHandle(7);
					break;
				default://其他错误都跳转到2
					proDialog.dismissPDialog();
					docheckHandle(2);
					break;
				}
			} catch (Exception e) {
				proDialog.dismissPDialog();
				docheckHandle(2);
			}

		}
	}

	/**
	 * 主线程验证
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the main thread: it sets the phone button icon by result and always clears
			// lock at the end, releasing the lock taken by mobilePhoneBtnOnClickListener.
			Bundle bundle = msg.getData();
			errorState = bundle.getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (errorState) {
			case 0:
				Toast.makeText(ModifyCustomerAct.this, "程序异常!",
						Toast.LENGTH_SHORT).show();
				mobilePhoneBtn.setImageResource(R.drawable.error);
				break;
			case 1:// 验证通过
				Toast.makeText(ModifyCustomerAct.this, "验证通过", Toast.LENGTH_SHORT)
						.show();
				mobilePhoneBtn.setImageResource(R.drawable.normal);
				break;
			case 2:
				Toast.makeText(ModifyCustomerAct.this, "网络连接超时.请检查您的网络连接!",//提示不能连接
						Toast.LENGTH_SHORT).show();
				break;
			case 5://不是该客户的负责人
				// Code 5 appends the server message with every "FB-" removed.
				Toast.makeText(
						ModifyCustomerAct.this,
						"您不是当前客户主担当!\n"
								+ mainString.replaceAll("FB-", ""),
						Toast.LENGTH_SHORT).show();
				mobilePhoneBtn.setImageResource(R.drawable.error);
				break;
			case 6:
				Toast.makeText(ModifyCustomerAct.this,
						"验证失败,当前客户信息不符或该客户已删除", Toast.LENGTH_SHORT).show();
				mobilePhoneBtn.setImageResource(R.drawable.error);
				break;
			case 7:
				Toast.makeText(ModifyCustomerAct.this,
						"验证失败,该客户姓名和电话在服务器中已存在", Toast.LENGTH_SHORT)
						.show();
				mobilePhoneBtn.setImageResource(R.drawable.error);
				break;
			default:
				Toast.makeText(ModifyCustomerAct.this, mainString,
						Toast.LENGTH_SHORT).show();
				mobilePhoneBtn.setImageResource(R.drawable.error);
			}
			lock = false;

		}
	};

	/**
	 * 主线程操作
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles save results: it shows the toast for each known code and clears lock
			// whatever the code, including codes with no toast.
			Bundle bundle = msg.getData();
			errorState = bundle.getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (errorState) {
			case 0:// 客户信息修改失败！
				Toast.makeText(ModifyCustomerAct.this, "客户信息修改失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 客户信息修改成功！
				Toast.makeText(ModifyCustomerAct.this, "客户信息修改成功!",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:// 数据校验失败
				Toast.makeText(ModifyCustomerAct.this, "数据校验失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 程序异常
				Toast.makeText(ModifyCustomerAct.this, "程序异常!",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:// 该客户不存在,不能修改
				Toast.makeText(ModifyCustomerAct.this, "该客户不存在,不可以修改!",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:// 您不是客户主担当
				Toast.makeText(ModifyCustomerAct.this, "您不是客户主担当!",
						Toast.LENGTH_SHORT).show();
				break;

			}
			lock = false;
		}
	};

	/**
	 * 用于监听手机号验证
	 * 
	 * 
	 */
	class mobilePhoneBtnOnClickListener implements android.view.View.OnClickListener {

		/**
		 * lock is taken before validation and released at once if validation fails; when the check
		 * thread starts, the checkHandler Handler releases it later.
		 */
		public void onClick(View v) {
			if (!lock) {
				lock = true;
				if (checkAndLoad(false)) {
					proDialog = new CProgressDialog(ModifyCustomerAct.this);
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

	/**
	 * 用于客户姓名查询
	 * 
	 * 
	 */
	class accountNameBtnOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {

			// onActivityResult expects key 0 in the returned extras for this search.
			Intent intent = new Intent();
			intent.putExtra("key", 0);
			intent.setClass(ModifyCustomerAct.this, PersonalInfoAct.class);
			ModifyCustomerAct.this.startActivityForResult(intent, 1);
		}
	}

	/** 监听事件 */
	class CityListener implements SelectorListenter {
		@Override
		public void selectItem(LLDictionary source, int index) {
			// Each selection builds a fresh district picker from the array named "c" plus the MD5
			// of the chosen city.
			UseSpinner us = new UseSpinner();

			int Id = getResources().getIdentifier(
					"c" + MD5Util.encrypt(source.getValue()[index]), "array",
					getApplication().getPackageName());
			us.createPicker(ModifyCustomerAct.this, address13C, address13Cimbt,
					"区", "", "确  定",
					getResources().getStringArray(Id));
			// Only a different city clears the district; re-picking the same city keeps it.
			if (!address12C.getText().toString().equals(addressCityStr)) {
				address13C.setText(""); // 清空区的内容
				addressCityStr = address12C.getText().toString(); // 将市中当前选中信息赋值给全局变量
			}
		}
	}
	
	class ProvinceListener implements SelectorListenter {
		@Override
		public void selectItem(LLDictionary source, int index) {
			UseSpinner us = new UseSpinner();

			// Each selection builds a fresh city picker, with CityListener attached, from the
			// array named "p" plus the MD5 of the chosen province.
			int Id = getResources().getIdentifier(
					"p" + MD5Util.encrypt(source.getValue()[index]), "array",
					getApplication().getPackageName());
			us.createPicker(ModifyCustomerAct.this, address12C, address12Cimbt,
					"市", "", "确  定",
					getResources().getStringArray(Id), new CityListener());
			// A different province clears both city and district, because the old lower choices no
			// longer belong to it.
			if (!address11C.getText().toString().equals(addressProvincesStr)) {
				address12C.setText(""); // 清空市和区的内容
				address13C.setText("");
				addressProvincesStr = address11C.getText().toString(); // 将省中当前选中信息赋值给全局变量
			}
		}
	}
}
