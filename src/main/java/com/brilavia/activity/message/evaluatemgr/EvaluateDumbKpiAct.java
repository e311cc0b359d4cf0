/*
 * Edits a machine's basic data on an evaluation record: category, brand, ton level, model,
 * purchase year, serial number, production year and working hours. The caller passes the record in
 * through actionStart and gets the edited record back with RESULT_OK. Picker choices are written
 * into the record as soon as they are made. Typed fields are copied in only by readInputs, which
 * runs on save, on state saving and on rebinding. Category changes wait in the pending fields
 * until chgKpiTargets applies them. Rebinding takes a machine chosen in EvaluateSelectMcListAct
 * and lets bindMachine overwrite the record. The kpiChanged flag reaches the main screen through
 * the shared EvaluateCreateMainAct.NEED_UPD_KPIS flag.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.model.Customer;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.constant.InfoConstants;

/********************************************************************************************
 * Comments:消息管理-评估管理-创建评估单-机器基础信息录入（评估类型“00”）
 *******************************************************************************************/
public class EvaluateDumbKpiAct extends BaseActivity {

	/** 重新关联保有机 */
	private static final int REQ_BIND_MC = 31;
	/** EvaluateSelectMcListAct 绑定模式 */
	private static final int SELECT_TYPE_BIND = 32;

	/** 机号无法确认 的状态码 */
	private static final String STATE_UNCONFIRMED = "1";

	/**
	 * Holds this activity; it is used for toasts and dialogs, and
	 * EvaluateSelectMcListAct.actionStart receives it.
	 */
	private Context context;
	/**
	 * The record being edited and the object returned to the caller; it is also what
	 * onSaveInstanceState stores.
	 */
	private EvaluateInfoEntity eie;
	/**
	 * Read from the intent with a default of 1; the value 1 hides the evaluation-number row.
	 */
	private int type;
	private UseSpinner us = new UseSpinner();
	private UseSubString usesubstring = new UseSubString();

	/**
	 * Dictionary lists loaded by XmlData; when one is null its picker is not created and its name
	 * lookups give "".
	 */
	private String[] kindItems;
	private String[] tonItems;

	private Button btnCategory;
	private Button imgbtnCategory;
	private Button btnBrand;
	private Button imgbtnBrand;
	private Button btnTon;
	private Button imgbtnTon;
	private EditText etMcType;
	private EditText etPurchaseYear;
	private EditText etSn;
	private CheckBox chkSnUnconfirmed;
	private EditText etProductYear;
	private EditText etWorkingHours;
	private TextView tvMcCode;
	private Button btnRebind;

	/** 待确认切换的机器类别 */
	private int pendingCategory = -1;
	/**
	 * Together with pendingCategory it holds an unconfirmed category choice; -1 and null mean
	 * nothing is pending, and chgKpiTargets resets both.
	 */
	private String pendingCategoryName;
	/** 机器类别已变更，评估项目需重新加载 */
	private boolean kpiChanged = false;
	/** 库存机（OH）的类别/品牌/吨级/机型来自库存履历，不允许编辑 */
	private boolean isOhMachine = false;

	/**
	 * 静态Activity启动器
	 */
	public static void actionStart(Context context, EvaluateInfoEntity eie, int reqCode, String from, int type) {
		// The context must be an Activity because of the cast below; the result reaches the
		// caller's onActivityResult under reqCode.
		Intent intent = new Intent(context, EvaluateDumbKpiAct.class);
		intent.putExtra("eie", eie);
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, reqCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_create_dumb_kpi);
		context = this;

		// Saved state wins over the intent, so that after recreation the typed edits (copied in by
		// readInputs) and kpiChanged are not lost.
		if (savedInstanceState != null && savedInstanceState.getSerializable("eie") != null) {
			eie = (EvaluateInfoEntity) savedInstanceState.getSerializable("eie");
			kpiChanged = savedInstanceState.getBoolean("kpichanged", false);
		} else {
			eie = (EvaluateInfoEntity) getIntent().getSerializableExtra("eie");
		}
		if (eie == null) {
			// An empty record keeps the getters used throughout the screen from failing on a null
			// entity.
			eie = new EvaluateInfoEntity();
		}
		// The type comes from the intent even when the state is restored.
		type = getIntent().getIntExtra("type", 1);
		kindItems = XmlData.getList(this, "strMachineKind");
		tonItems = XmlData.getList(this, "strtontype");
		// The machine code is trimmed before the prefix test, so " OH12" counts as a stock
		// machine; bindMachine recomputes this after a rebind.
		isOhMachine = !TextUtils.isEmpty(eie.getEvlMcCode()) && eie.getEvlMcCode().trim().startsWith("OH");
		// Order matters: initViews needs the lists and isOhMachine, showEntity needs the bound
		// views, and the check dialog comes last.
		initViews();
		showEntity();
		chkOhBasicInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the typed text into the record before saving it, because the text fields do not
		// write to it on their own.
		readInputs();
		outState.putSerializable("eie", eie);
		outState.putBoolean("kpichanged", kpiChanged);
	}

	private void initViews() {
		Button btnReturn = (Button) findViewById(R.id.btn_dumb_return);
		Button btnSave = (Button) findViewById(R.id.btn_dumb_save);
		LinearLayout llEvlNo = (LinearLayout) findViewById(R.id.ll_dumb_evl_no);
		TextView tvEvlNo = (TextView) findViewById(R.id.tv_dumb_evl_no);
		TextView tvCustName = (TextView) findViewById(R.id.tv_dumb_cust_name);
		tvMcCode = (TextView) findViewById(R.id.tv_dumb_mc_code);
		btnCategory = (Button) findViewById(R.id.btn_dumb_category);
		imgbtnCategory = (Button) findViewById(R.id.imgbtn_dumb_category);
		btnBrand = (Button) findViewById(R.id.btn_dumb_brand);
		imgbtnBrand = (Button) findViewById(R.id.imgbtn_dumb_brand);
		btnTon = (Button) findViewById(R.id.btn_dumb_ton);
		imgbtnTon = (Button) findViewById(R.id.imgbtn_dumb_ton);
		etMcType = (EditText) findViewById(R.id.et_dumb_mc_type);
		etPurchaseYear = (EditText) findViewById(R.id.et_dumb_purchase_year);
		etSn = (EditText) findViewById(R.id.et_dumb_sn);
		chkSnUnconfirmed = (CheckBox) findViewById(R.id.chk_dumb_sn_unconfirmed);
		etProductYear = (EditText) findViewById(R.id.et_dumb_product_year);
		etWorkingHours = (EditText) findViewById(R.id.et_dumb_working_hours);
		btnRebind = (Button) findViewById(R.id.btn_dumb_rebind_mc);

		// 新建时无评估编号
		if (type == 1 || TextUtils.isEmpty(eie.getEvlCode())) {
			// The row is also hidden for other types while the record has no evaluation code yet.
			llEvlNo.setVisibility(View.GONE);
		} else {
			llEvlNo.setVisibility(View.VISIBLE);
			tvEvlNo.setText(eie.getEvlCode());
		}
		tvCustName.setText(eie.getCustName());

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops repeated taps so that only one dialog or save runs.
				if (!DateUtils.isFastDoubleClick()) {
					IphoneDialog.showCustomMessageQuit(context, InfoConstants.EXIT_EDIT_VIEW);
				}
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					saveBasicInfo();
				}
			}
		});
		btnRebind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DateUtils.isFastDoubleClick()) {
					// A customer id of 0 or below means the customer has not been sent yet, and
					// the selection list is not opened.
					if (eie.getCustId() <= 0) {
						Toast.makeText(context, "客户尚未发送，无法关联保有机", Toast.LENGTH_SHORT).show();
						return;
					}
					// The customer passed on is built from the record: createId comes from custId
					// and id comes from custCId.
					Customer cust = new Customer();
					cust.setCreateId(eie.getCustId());
					cust.setId(eie.getCustCId());
					cust.setAccountName(eie.getCustName());
					cust.setMobilePhone(eie.getCustTel());
					// Clears the shared flag before launching, so onActivityResult only sees a
					// value set during the selection.
					EvaluateCreateMainAct.NEED_UPD_KPIS.set(false);
					EvaluateSelectMcListAct.actionStart(context, cust, REQ_BIND_MC, SELECT_TYPE_BIND,
							eie.getMcCategoryCode());
				}
			}
		});

		chkSnUnconfirmed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 机号无法确认时不录入机号
				if (isChecked) {
					// Checking the box wipes the serial text; unchecking it does not bring the old
					// text back.
					etSn.setText("");
				}
				etSn.setEnabled(!isChecked);
			}
		});

		if (kindItems != null) {
			us.createPicker(this, btnCategory, imgbtnCategory, "机器类别", "", "确  定", kindItems,
					new SelectorListenter() {
						@Override
						public void selectItem(LLDictionary source, int which) {
							String code = source.getKey()[which];
							// TextUtils.isDigitsOnly("") is true, so the isEmpty test is what
							// keeps parseInt("") from running; a non-numeric key becomes 0.
							int newCategory = TextUtils.isDigitsOnly(code) && !TextUtils.isEmpty(code) ? Integer
									.parseInt(code) : 0;
							// 确认前保持原类别显示
							btnCategory.setText(getCategoryName(eie.getMcCategoryCode()));
							// Choosing 0 or the same category does nothing. For example, with
							// current category 0, choosing "3" applies at once; with current
							// category 2, a confirmation dialog is shown first.
							if (newCategory > 0 && newCategory != eie.getMcCategoryCode()) {
								pendingCategory = newCategory;
								pendingCategoryName = source.getValue()[which];
								if (eie.getMcCategoryCode() > 0) {
									IphoneDialog.showChgKpiTypeMessageConfirm(context, InfoConstants.CHG_KPI_TARGETS);
								} else {
									chgKpiTargets(true);
								}
							}
						}
					});
		}
		if (tonItems != null) {
			us.createPicker(this, btnTon, imgbtnTon, "吨级", "", "确  定", tonItems, new SelectorListenter() {
				@Override
				public void selectItem(LLDictionary source, int which) {
					String code = source.getKey()[which];
					// Ton choices go straight into the record with no confirmation, using the same
					// empty or non-digit to 0 rule.
					eie.setMcTonLevelCode(TextUtils.isDigitsOnly(code) && !TextUtils.isEmpty(code) ? Integer
							.parseInt(code) : 0);
					eie.setMcTonLevel(source.getValue()[which]);
				}
			});
		}
		// The brand picker depends on the category already held in the record.
		initBrandPicker();

		// Runs after the pickers are created so that their buttons end up disabled for stock
		// machines.
		lockOhMachineFields();
	}

	private void lockOhMachineFields() {
		// 库存机的类别、品牌、吨级、机型不可编辑
		btnCategory.setEnabled(!isOhMachine);
		imgbtnCategory.setEnabled(!isOhMachine);
		btnBrand.setEnabled(!isOhMachine);
		imgbtnBrand.setEnabled(!isOhMachine);
		btnTon.setEnabled(!isOhMachine);
		imgbtnTon.setEnabled(!isOhMachine);
		etMcType.setEnabled(!isOhMachine);
	}

	/**
	 * 品牌选项随机器类别变化：迷你挖掘机为 strminiBrand，其余为 stroilBrand
	 */
	private void initBrandPicker() {
		// The brand list is null when the category has no name, for example code 0.
		final String[] brandItems = getBrandItems(eie.getMcCategoryCode());
		if (brandItems == null) {
			// Removes the listeners so that the brand list of an earlier category cannot still be
			// opened.
			btnBrand.setOnClickListener(null);
			imgbtnBrand.setOnClickListener(null);
			return;
		}
		us.createPicker(this, btnBrand, imgbtnBrand, "品牌", "", "确  定", brandItems, new SelectorListenter() {
			@Override
			public void selectItem(LLDictionary source, int which) {
				String code = source.getKey()[which];
				eie.setMcBrandCode(TextUtils.isDigitsOnly(code) && !TextUtils.isEmpty(code) ? Integer.parseInt(code)
						: 0);
				eie.setMcBrand(source.getValue()[which]);
			}
		});
	}

	private String[] getBrandItems(int category) {
		// The mini-excavator name selects strminiBrand; any other non-empty name selects
		// stroilBrand.
		String kind = getCategoryName(category);
		if (TextUtils.isEmpty(kind)) {
			return null;
		}
		return XmlData.getList(this, InfoConstants.MACHINETYPE_MINI.equals(kind) ? "strminiBrand" : "stroilBrand");
	}

	private String getCategoryName(int category) {
		// Finds the display name for the numeric code by its string form; it gives "" when the
		// list is missing.
		return kindItems == null ? "" : usesubstring.returnKey(kindItems, String.valueOf(category));
	}

	private void showEntity() {
		btnCategory.setText(getCategoryName(eie.getMcCategoryCode()));
		String[] brandItems = getBrandItems(eie.getMcCategoryCode());
		// The name is looked up from the brand code, with a fallback to the stored name, for
		// example when the code is not in the current list.
		String brand = brandItems == null ? "" : usesubstring.returnKey(brandItems, String.valueOf(eie.getMcBrandCode()));
		if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(eie.getMcBrand())) {
			brand = eie.getMcBrand();
		}
		btnBrand.setText(brand);
		btnTon.setText(tonItems == null ? "" : usesubstring.returnKey(tonItems, String.valueOf(eie.getMcTonLevelCode())));
		etMcType.setText(eie.getMcType());
		etPurchaseYear.setText(eie.getMcPurchaseYear());
		// State code "1" means the serial cannot be confirmed; the serial is then shown empty and
		// locked.
		boolean unconfirmed = STATE_UNCONFIRMED.equals(eie.getEvlSN_State_Code());
		chkSnUnconfirmed.setChecked(unconfirmed);
		etSn.setText(unconfirmed ? "" : eie.getEvlSN());
		etSn.setEnabled(!unconfirmed);
		etProductYear.setText(eie.getEvlProductYear());
		// Zero or negative hours show as a blank field.
		etWorkingHours.setText(eie.getEvlWorkingHours() > 0 ? String.valueOf(eie.getEvlWorkingHours()) : "");
		// A record with no machine code shows the unconfirmed placeholder instead.
		tvMcCode.setText(TextUtils.isEmpty(eie.getEvlMcCode()) ? InfoConstants.MC_MACHINEID_UNCONFIRMED : eie
				.getEvlMcCode());
	}

	/**
	 * 库存机基础信息有无效项时提示
	 */
	private void chkOhBasicInfo() {
		// The check runs only for stock machines.
		if (!isOhMachine) {
			return;
		}
		String msg = null;
		// Only one message is shown. All three fields missing gives the general message; otherwise
		// the first gap found wins, in the order brand, model, then ton or category. For example,
		// brand 5 with an empty model gives the model message.
		if (eie.getMcBrandCode() <= 0 && eie.getMcTonLevelCode() <= 0 && TextUtils.isEmpty(eie.getMcType())) {
			msg = InfoConstants.OH_BASICINFO_INVALID;
		} else if (eie.getMcBrandCode() <= 0) {
			msg = InfoConstants.OH_BASICINFO_BRAND_INVALID;
		} else if (TextUtils.isEmpty(eie.getMcType())) {
			msg = InfoConstants.OH_BASICINFO_TYPE_INVALID;
		} else if (eie.getMcTonLevelCode() <= 0 || eie.getMcCategoryCode() <= 0) {
			msg = InfoConstants.OH_BASICINFO_TON_INVALID;
		}
		if (msg != null) {
			IphoneDialog.showSingleBtnMsg(context, msg);
		}
	}

	/**
	 * 机器类别切换确认（IphoneDialog.showChgKpiTypeMessageConfirm）
	 *
	 * @param isChg
	 *            true:切换到待确认类别，评估项目将按新类别重新加载
	 */
	public void chgKpiTargets(boolean isChg) {
		// With isChg false or nothing pending, only the display and the pending fields are reset.
		if (isChg && pendingCategory > 0) {
			eie.setMcCategoryCode(pendingCategory);
			eie.setMcCategory(pendingCategoryName);
			// 品牌选项随类别变化，原品牌作废
			eie.setMcBrandCode(0);
			eie.setMcBrand("");
			btnBrand.setText("");
			initBrandPicker();
			// Marks that the evaluation items must be reloaded; saveBasicInfo passes this on.
			kpiChanged = true;
		}
		btnCategory.setText(getCategoryName(eie.getMcCategoryCode()));
		pendingCategory = -1;
		pendingCategoryName = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_BIND_MC) {
			// EvaluateSelectMcListAct 在类别变更确认后设置 NEED_UPD_KPIS，这里先收回，保存时再交给评估主画面
			boolean chg = EvaluateCreateMainAct.NEED_UPD_KPIS.getAndSet(false);
			if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("ownmc") != null) {
				// Copies typed text in first; showEntity later rewrites every field from the
				// record.
				readInputs();
				bindMachine((OwnMachine) data.getSerializableExtra("ownmc"));
				// A change already recorded here is kept even if the selection reports none.
				kpiChanged = kpiChanged || chg;
				showEntity();
				// Rebuilds the brand picker for the category that was bound.
				initBrandPicker();
			}
		}
	}

	/**
	 * 重新关联的保有机信息写入评估单
	 */
	private void bindMachine(OwnMachine machine) {
		// A machine type of 0 never marks a change, but it is still copied into the category
		// below.
		if (machine.getProductType() > 0 && machine.getProductType() != eie.getMcCategoryCode()) {
			kpiChanged = true;
		}
		eie.setMcId(String.valueOf(machine.getCreateId()));
		eie.setEvlMcCode(machine.getMachineId());
		eie.setMcCategoryCode(machine.getProductType());
		eie.setMcCategory(getCategoryName(machine.getProductType()));
		eie.setMcType(machine.getType());
		eie.setMcTonLevelCode(machine.getTonLevelType());
		eie.setMcTonLevel(tonItems == null ? "" : usesubstring.returnKey(tonItems,
				String.valueOf(machine.getTonLevelType())));
		eie.setMcBrandCode(machine.getMaker());
		String[] brandItems = getBrandItems(machine.getProductType());
		eie.setMcBrand(brandItems == null ? "" : usesubstring.returnKey(brandItems, String.valueOf(machine.getMaker())));
		eie.setMcPurchaseYear(machine.getPurchasedYear());
		eie.setMcNotes(machine.getComments());
		eie.setEvlSN(machine.getMachine_SN());
		eie.setEvlSN_State_Code(machine.getMachine_SN_Confirmable());
		eie.setEvlOriginalOrImport_OldMc(machine.getIs_Original());
		String pdtYear = machine.getProduced_Year();
		// A production year of "0" is stored as empty.
		eie.setEvlProductYear(!TextUtils.isEmpty(pdtYear) && !"0".equals(pdtYear) ? pdtYear : "");
		eie.setEvlProductYear_State_Code(machine.getProduced_Year_Confirmable());
		String wrkHours = machine.getWorking_Hours();
		// Hours are trimmed; any non-digit value is stored as 0.
		eie.setEvlWorkingHours(!TextUtils.isEmpty(wrkHours) && TextUtils.isDigitsOnly(wrkHours.trim()) ? Long
				.parseLong(wrkHours.trim()) : 0);
		eie.setEvlWorkHours_State_Code(machine.getWorking_Hours_Confirmable());
		eie.setEvlOverall_Evaluation_OldMc(machine.getEvaluate_Overall());
		eie.setEvlConfirmed_OldMc(machine.getIs_SecondHand_Machine());
		// The OH state is recomputed, so rebinding to a machine without the prefix unlocks the
		// fields again.
		isOhMachine = !TextUtils.isEmpty(eie.getEvlMcCode()) && eie.getEvlMcCode().trim().startsWith("OH");
		lockOhMachineFields();
	}

	/**
	 * 文本输入写入实体
	 */
	private void readInputs() {
		// Returns without change if the views are not bound yet.
		if (etMcType == null) {
			return;
		}
		eie.setMcType(etMcType.getText().toString().trim());
		eie.setMcPurchaseYear(etPurchaseYear.getText().toString().trim());
		// The checkbox decides the state: checked forces an empty serial and state "1", unchecked
		// stores the text with state "".
		if (chkSnUnconfirmed.isChecked()) {
			eie.setEvlSN("");
			eie.setEvlSN_State_Code(STATE_UNCONFIRMED);
		} else {
			eie.setEvlSN(etSn.getText().toString().trim());
			eie.setEvlSN_State_Code("");
		}
		eie.setEvlProductYear(etProductYear.getText().toString().trim());
		String hours = etWorkingHours.getText().toString().trim();
		// Non-numeric hours become 0 here; saveBasicInfo checks the raw text so that this case is
		// not accepted silently.
		eie.setEvlWorkingHours(!TextUtils.isEmpty(hours) && TextUtils.isDigitsOnly(hours) ? Long.parseLong(hours) : 0);
	}

	private boolean isYear(String s) {
		// Empty is allowed. "2015" passes, while "15" and "20a5" fail; the year range is not
		// checked.
		return TextUtils.isEmpty(s) || (s.length() == 4 && TextUtils.isDigitsOnly(s));
	}

	private void saveBasicInfo() {
		// The raw text is kept because readInputs stores invalid hours as 0, which would hide the
		// error.
		String hours = etWorkingHours.getText().toString().trim();
		readInputs();
		if (!isYear(eie.getMcPurchaseYear())) {
			Toast.makeText(context, "购买年份请录入4位年份", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isYear(eie.getEvlProductYear())) {
			Toast.makeText(context, "出厂年份请录入4位年份", Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, "12.5" is rejected.
		if (!TextUtils.isEmpty(hours) && !TextUtils.isDigitsOnly(hours)) {
			Toast.makeText(context, "工作小时请录入数字", Toast.LENGTH_SHORT).show();
			return;
		}
		// Validation failures return before this line, so the flag is set only on a successful
		// save; typed edits are still in the record either way.
		EvaluateCreateMainAct.NEED_UPD_KPIS.set(kpiChanged);
		Intent intent = new Intent();
		intent.putExtra("eie", eie);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only ACTION_DOWN and consumes it; the matching ACTION_UP goes to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IphoneDialog.showCustomMessageQuit(context, InfoConstants.EXIT_EDIT_VIEW);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
