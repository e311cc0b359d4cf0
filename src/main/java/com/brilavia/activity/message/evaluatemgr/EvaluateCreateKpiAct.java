/*
 * Builds an input form for the KPIs of one evaluation type passed in through the Intent, writes
 * every edit straight into each KPI's EvlCollInfoEntity, and returns the whole entity as the
 * "target" result. Each KPI gets one row whose widget depends on evlInputType: 0 is a picker
 * button, 1 a checkbox group, 2 letters only, 3 digits only, 4 free text. The "DA" checkbox group
 * and the "DB" button row are linked: checking "无铲斗" clears the other DA choices and disables DB,
 * which also makes DB optional. Saving first checks required non-button KPIs. If required button
 * KPIs are still empty, it shows a dialog instead; evlDetailSaveHandler's message handling
 * auto-fills them and then saves. initData must run before initViews, because the view code reads
 * type, eteEntity and evlNo.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.EvlKpiInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.GetGuid;
import com.brilavia.utils.UnitConversionUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.IphoneDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/********************************************************************************************
 * Comments:消息管理-评估管理-创建评估单-详细评估信息录入
 *******************************************************************************************/
public class EvaluateCreateKpiAct extends BaseActivity {

	/**
	 * The activity itself. Shared-preference reads, toasts and dialogs use it.
	 */
	private Context context;
	// 返回键
	private Button btnReturn;
	// 提交评估单
	private Button btnSaveKpis;
	// kpi详细信息父布局
	private LinearLayout ll_KpiParent;
	// 评估类型标题
	private TextView tvTitle;
	// 评估单号
	private TextView tvEvlNO;
	// 评估类型详细信息标题
	private TextView tvKpiTitle;
	// 评估单号定义的父布局容器
	private LinearLayout llEvlNO;
	// 传递过来的类型
	private int type;
	// 评估类型实体
	private EvlTargetTypeEntity eteEntity;
	/**
	 * Converts between option labels and codes over an evlInputParams array. returnValue's result
	 * is stored as the code, and returnKey's result is stored as the label.
	 */
	private UseSubString usesubstring;
	// 评估单号
	private String evlNo = "";
	// spinner选择器
	UseSpinner us = new UseSpinner();
	// 切换设备类型
	private String evlMode = new String(ActivityContainerApp.EvlMode.get());

	private AtomicBoolean isFrontPinsType = new AtomicBoolean(false);

	/**
	 * Row of the "DB" picker button, set while that row is built. It stays null when the form has
	 * no DB button, and every call that toggles DB then does nothing.
	 */
	private LinearLayout travelingLayout;
	/**
	 * The "无铲斗" checkbox. If several groups contain that label, the last one built is kept. Only
	 * used in initViews to find its group and set DB's starting state.
	 */
	private CheckBox chktraveling;
	/**
	 * Red asterisk of the last row whose code is "DB" or whose name contains "工作附件磨损". It is shown
	 * or hidden together with the DB button's enabled state.
	 */
	private TextView tvMarkTraveling;

	/**
	 * 80dp converted to pixels. Every KPI name label gets this fixed width so the input widgets
	 * line up in one column.
	 */
	private int kpiNameWidth;

	/**
	 * Receives the "auto fill then save" message; see EvlDetailSavehandler.
	 */
	public EvlDetailSavehandler evlDetailSaveHandler;

	/**
	 * 静态Activity启动器
	 * 
	 * @param context
	 *            上下文
	 * @param reqCode
	 *            请求码
	 * @return void
	 */
	public static void actionStart(Context context, EvlTargetTypeEntity ete, int reqCode, String from, int type,
			String evlNo) {
		// The context is cast to Activity below, so a non-Activity context throws
		// ClassCastException. initData reads back the "ete", "type" and "evlno" extras.
		Intent intent = new Intent(context, EvaluateCreateKpiAct.class);
		intent.putExtra("ete", ete);
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		intent.putExtra("evlno", evlNo);
		((Activity) context).startActivityForResult(intent, reqCode);
	}

	/**
	 * KPI详细 显示
	 * 
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate_create_detail_kpi);
		context = EvaluateCreateKpiAct.this;

		// Computed before initViews because addKPIContentView uses it for every name label.
		kpiNameWidth = UnitConversionUtils.dpTopx(context, 80f);

		usesubstring = new UseSubString();
		// set MessageListener
		evlDetailSaveHandler = new EvlDetailSavehandler(EvaluateCreateKpiAct.this);
		// Must run before initViews, which branches on type and eteEntity.
		initData();
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without a "type" extra the field stays 0, so the form is still built and falls into
			// the switch's default branch.
			if (intent.hasExtra("type")) {
				this.type = intent.getIntExtra("type", -1);
			}
			if (intent.hasExtra("ete") && intent.getSerializableExtra("ete") != null) {
				// eteEntity stays null when the extra is missing, and then initViews builds no KPI
				// rows.
				this.eteEntity = (EvlTargetTypeEntity) intent.getSerializableExtra("ete");
				if ("09".equalsIgnoreCase(eteEntity.getEvlTypeCode())) {
					ActivityContainerApp app = (ActivityContainerApp) getApplicationContext();
					app.getValCacheByKey("W4");
				}
			}
			// evlNo keeps "" unless a non-empty number is passed.
			if (intent.hasExtra("evlno") && !TextUtils.isEmpty(intent.getStringExtra("evlno"))) {
				this.evlNo = intent.getStringExtra("evlno");
			}
		}
	}

	/**
	 * KPI详细 视图初始化
	 * 
	 * @param
	 * @return void
	 */
	private void initViews() {
		// The return and save buttons are wired even when no form is built below.
		this.btnReturn = (Button) findViewById(R.id.return_btn_select);
		this.btnReturn.setOnClickListener(new returnButtonOnClickListener());

		this.btnSaveKpis = (Button) findViewById(R.id.btn_save_kpis);
		this.btnSaveKpis.setOnClickListener(new saveKpisButtonOnClickListener());

		// The KPI form is built only for a non-negative type with an entity present.
		if (this.type >= 0 && this.eteEntity != null) {
			this.ll_KpiParent = (LinearLayout) findViewById(R.id.ll_kpi_layout_parent);

			this.llEvlNO = (LinearLayout) findViewById(R.id.ll_evl_no);
			this.tvTitle = (TextView) findViewById(R.id.textView1);
			this.tvEvlNO = (TextView) findViewById(R.id.tv_kpi_evl_no);
			this.tvKpiTitle = (TextView) findViewById(R.id.tv_kpi_title);

			// Type 1 hides the number row; 2 and 3 show evlNo; anything else also hides it.
			// INVISIBLE keeps the row's space, so the layout does not shift.
			switch (this.type) {
			case 1:
				tvTitle.setText("创建评估单");
				this.llEvlNO.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tvTitle.setText("退回评估单");
				tvEvlNO.setText(this.evlNo);
				break;
			case 3:
				tvTitle.setText("未提交评估单");
				tvEvlNO.setText(this.evlNo);
				break;

			default:
				this.llEvlNO.setVisibility(View.INVISIBLE);
				break;
			}

			if (eteEntity != null)
				this.tvKpiTitle.setText("请录入" + eteEntity.getEvlTypeName());
			// Fills ll_KpiParent and, as a side effect, sets travelingLayout, chktraveling and
			// tvMarkTraveling.
			this.addKPIContentView(eteEntity, ll_KpiParent);
		}

		// Both fields are set only if the form has a DB button and a "无铲斗" checkbox. The DB row's
		// starting state is then derived from the restored checkbox state; chktraveling's parent
		// is its vertical checkbox group.
		if (travelingLayout != null && chktraveling != null) {

			LinearLayout ll = (LinearLayout) chktraveling.getParent();
			boolean canEnable = canEnableDBLayout(ll);
			this.setTravelingEnable4Single(travelingLayout, canEnable);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * KPI显示
	 * 
	 * @param tglie
	 *            评估类型实体，LinearLayout viewParent 评估KPI显示LinearLayout
	 * @return void
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void addKPIContentView(EvlTargetTypeEntity tglie, LinearLayout viewParent) {
		// Each KPI adds a horizontal row (asterisk, name, input widget) followed by a 1px divider.
		// The list index i is also the basis of the widget ids.
		for (int i = 0; i < tglie.getEvlKpiList().size(); i++) {
			EvlKpiInfoEntity tmpkpi = tglie.getEvlKpiList().get(i);

			// MC 模式下不显示“认定二手”项
			if (tmpkpi.getEvlKpiCode().equals("2A")
					|| tmpkpi.getEvlKpiName().contains("认定二手")) {
				// Rows with code "2A" or a name containing "认定二手" are skipped only when evlMode
				// equals McType.MC. i still advances, so later rows keep their ids.
				if (evlMode.equals(ActivityContainerApp.McType.MC.toString())) {
					continue;
				}
			}

			// Full width and wrap-content height, so a tall checkbox group grows its row.
			LinearLayout.LayoutParams lp_child = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayoutKPI = new LinearLayout(this);
			linearLayoutKPI.setLayoutParams(lp_child);
			linearLayoutKPI.setOrientation(LinearLayout.HORIZONTAL);// 水平

			// 必填项，红色星号
			TextView tvMark = new TextView(this);
			tvMark.setTextSize(14);
			tvMark.setTextColor(getResources().getColor(R.color.red));
			tvMark.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams lp_req_mark = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins here and below are raw pixels, not dp.
			lp_req_mark.setMargins(16, 16, 0, 16);
			tvMark.setLayoutParams(lp_req_mark);
			tvMark.setText("*");
			linearLayoutKPI.addView(tvMark);

			// INVISIBLE, not GONE, keeps the asterisk's width, so optional and required names
			// start at the same x.
			if (((EvlKpiInfoEntity) tglie.getEvlKpiList().get(i)).isReq()) {
				tvMark.setVisibility(View.VISIBLE);
			} else {
				tvMark.setVisibility(View.INVISIBLE);
			}
			// 如果是DB或者工作附件磨损项，则暂存其必填星号
			if ("DB".equalsIgnoreCase(tmpkpi.getEvlKpiCode())
					|| tmpkpi.getEvlKpiName().contains("工作附件磨损")) {
				// Kept so the DA/DB linkage can show or hide this row's asterisk later.
				this.tvMarkTraveling = tvMark;
			}

			LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_name.setMargins(16, 16, 16, 16);
			// textview(项目(KPI)名称)
			TextView KPIName = new TextView(this);

			// The colon is appended only to a non-empty name. A null name would throw here,
			// outside the try below.
			String kpiName = ((EvlKpiInfoEntity) tglie.getEvlKpiList().get(i)).getEvlKpiName().trim();
			KPIName.setText(TextUtils.isEmpty(kpiName) ? "" : kpiName + ":");

			// Fixed width plus setSingleLine(false) makes long names wrap instead of pushing the
			// input to the right.
			KPIName.setWidth(this.kpiNameWidth);

			KPIName.setTextColor(Color.BLACK);
			KPIName.setSingleLine(false);
			KPIName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			KPIName.setLayoutParams(lp_name);

			linearLayoutKPI.addView(KPIName);// 项目(KPI)名称添加

			// Anything thrown while building the input is logged, for example a non-numeric input
			// type or size. The row is still added, with only its asterisk and name.
			try {
				// 项目(KPI)详细录入信息显示
				getKPICollectDate(tglie, (EvlKpiInfoEntity) tglie.getEvlKpiList().get(i), linearLayoutKPI, i);
			} catch (Exception e) {
				Log.e("加载组件异常", "Exception:" + e);
			}
			// Added after its children, so the row is complete when it joins the parent.
			viewParent.addView(linearLayoutKPI);
			// 两个项目(KPI)分隔线
			viewParent.addView(getSegmentation(0));
		}
	}

	/**
	 * KPI详细 采集数据输入view
	 * 
	 * @param tglie
	 *            评估类型实体
	 * @param kpi
	 *            欲评估的项目实体
	 * @param id
	 *            id排序
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void getKPICollectDate(EvlTargetTypeEntity tglie, EvlKpiInfoEntity kpi, LinearLayout view, int id) {
		// A non-numeric input type throws NumberFormatException, which the caller catches. An
		// unknown number falls to default and the row gets no input widget.
		switch (Integer.parseInt(kpi.getEvlInputType())) {
		case 0: {// 按钮
			Button btn = new Button(this);// 录入方式
			// Widget id is (row index + 1) * 100; row index 2 gives 300.
			btn.setId((id + 1) * Integer.parseInt("100"));
			btn.setHint("请选择");
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn.setTextColor(Color.BLACK);
			btn.setHintTextColor(Color.GRAY);

			btn.setBackgroundResource(R.drawable.btn_custom_select_item_forkpi);

			EvlCollInfoEntity collbtn = kpi.getEvlCollInfo();

			// Restores a saved label. The text watcher is attached afterwards, so restoring does
			// not rewrite the entity or its timestamp.
			if (collbtn != null && !TextUtils.isEmpty(collbtn.getCollInputValue())) {
				String value = collbtn.getCollInputValue().trim();
				btn.setText(value);
			}

			LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_btn.setMargins(0, 24, 48, 24);
			btn.setLayoutParams(lp_btn);

			// No EditText and maxLen 0: nothing is truncated, and afterTextChanged reads the
			// Editable it is given.
			btn.addTextChangedListener(new sTextWatcher(kpi, null, 0));

			// The option list comes from evlInputParams. The watcher above records whatever text
			// the button ends up showing, and for type 0 also derives the code.
			us.createPicker(this, btn, btn, kpi.getEvlKpiName(), "", "确  定", kpi.getEvlInputParams());

			view.addView(btn);

			// The KPI is tagged on the button so setTravelingEnable4Single can flip its isReq when
			// DB is enabled or disabled.
			if ("DB".equals(kpi.getEvlKpiCode())) {
				travelingLayout = view;
				btn.setTag(R.id.btn_traveling_single, kpi);
			}

			break;
		}
		case 1: {// checkbox
			// Uses the String[] overload, which keeps the part before "|" of each "label|code"
			// param. A param without "|" throws StringIndexOutOfBoundsException.
			String[] cbTextArray = getOptionValueArray(kpi.getEvlInputParams());

			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lp_cbgroup = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_cbgroup.setMargins(0, 16, 30, 16);
			ll.setLayoutParams(lp_cbgroup);
			ll.setOrientation(LinearLayout.VERTICAL);

			// Checkbox ids continue from the row base: 300, 301, 302 for row index 2. They stay
			// distinct from the next row's base while a group has fewer than 100 options.
			int cIdx = 0;
			for (String element : cbTextArray) {
				CheckBox cb = new CheckBox(this);
				cb.setId((id + 1) * Integer.parseInt("100") + cIdx);// ID排序
				cb.setText(element);
				cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				cb.setPadding(0, 16, 0, 16);
				cb.setTextColor(Color.BLACK);
				cb.setButtonDrawable(R.drawable.checkbox_select);

				// The saved value is "label|label|..."; a box starts checked when its label equals
				// one of the saved labels.
				if (kpi != null && kpi.getEvlCollInfo() != null && kpi.getEvlCollInfo().getCollInputValue() != null
						&& !"".equals(kpi.getEvlCollInfo().getCollInputValue())
						&& kpi.getEvlCollInfo().getCollInputValue().trim().length() > 0) {
					String[] inputValueArray = getOptionValueArray(kpi.getEvlCollInfo().getCollInputValue().trim());
					for (String element2 : inputValueArray) {
						if (element.equals(element2)) {
							cb.setChecked(true);
						}
					}
				}

				// cbOnclick reads the KPI back from this tag. A box without a tag is ignored
				// there.
				cb.setTag(kpi);
				cb.setOnCheckedChangeListener(cbOnclick);

				LinearLayout.LayoutParams lp_cb = new LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_cb.setMargins(0, 8, 0, 8);
				cb.setLayoutParams(lp_cb);
				cb.setPadding(40, 4, 0, 4);

				ll.addView(cb);
				// Remembered for the initial DB enable check in initViews.
				if ("无铲斗".equals(element)) {
					chktraveling = cb;
				}
				// The "其他"/"其它" option of DA, W5 and 11 gets a free-text field below it. The box
				// loses its listener and is disabled, so only sTextWatcher4Othr sets its checked
				// state from the text.
				if (("其他".equals(element) || "其它".equals(element))
						&& ("DA".equalsIgnoreCase(kpi.getEvlKpiCode()) || "W5".equalsIgnoreCase(kpi.getEvlKpiCode())
								|| "11".equalsIgnoreCase(kpi.getEvlKpiCode()))) {
					cb.setOnCheckedChangeListener(null);
					cb.setPadding(0, 16, 0, 0);
					cb.setEnabled(false);

					EditText etOthr = new EditText(this);
					etOthr.setTag(kpi);
					etOthr.setHint("请录入其他信息");
					etOthr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					etOthr.setTextColor(getResources().getColor(R.color.Butpop));

					LinearLayout.LayoutParams lp_etall = new LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					lp_etall.setMargins(0, 8, 30, 16);
					etOthr.setLayoutParams(lp_etall);
					// Limits the text to maxLen4Othr characters and rebuilds the whole group's
					// value on every edit.
					etOthr.addTextChangedListener(new sTextWatcher4Othr(kpi, etOthr, maxLen4Othr, cb));
					etOthr.setFocusable(true);
					etOthr.setEnabled(true);

					etOthr.addTextChangedListener(new TextWatcherWithFilter(etOthr));
					// 初始化已填值与值
					if (kpi != null && kpi.getEvlCollInfo() != null && kpi.getEvlCollInfo().getCollInputValue() != null
							&& !"".equals(kpi.getEvlCollInfo().getCollInputValue())
							&& kpi.getEvlCollInfo().getCollInputValue().trim().length() > 0) {

						// Codes come from CollInputValueCode; the free text is always the last
						// label in the saved value, because both watchers append it last. Value
						// "A|B|note" with codes "01|02|04" restores "note" for DA.
						String[] inputCodeArray = getOptionValueArray(kpi.getEvlCollInfo().getCollInputValueCode()
								.trim());
						int length = inputCodeArray.length;
						if ("DA".equalsIgnoreCase(kpi.getEvlKpiCode()) || "W5".equalsIgnoreCase(kpi.getEvlKpiCode())) {
							if (inputCodeArray != null && inputCodeArray.length > 0) {
								if (findKeyInArray("04", inputCodeArray)) {
									String[] inputValArray = getOptionValueArray(kpi.getEvlCollInfo()
											.getCollInputValue().trim());
									int len = inputValArray.length;
									if (!TextUtils.isEmpty(inputValArray[len - 1])) {
										// setText already fires sTextWatcher4Othr here. That
										// rewrites the KPI's saved value from only the checkboxes
										// added to ll so far, plus this text.
										etOthr.setText(inputValArray[len - 1]);
										cb.setChecked(true);
									}

								}
							}
						} else if ("11".equalsIgnoreCase(kpi.getEvlKpiCode())
								&& (("01".equals(kpi.getMcCategoryCode()) && findKeyInArray("15",
										inputCodeArray))
										|| ("03".equals(kpi.getMcCategoryCode()) && findKeyInArray("09",
												inputCodeArray)))) {
							String[] inputValArray = getOptionValueArray(kpi.getEvlCollInfo().getCollInputValue()
									.trim());
							int len = inputValArray.length;
							if (!TextUtils.isEmpty(inputValArray[len - 1])) {
								etOthr.setText(inputValArray[len - 1]);
								cb.setChecked(true);
							}
						}
					}

					// Links the box to its text field, so cbOnclick can find the free text when
					// the box is checked.
					cb.setTag(R.id.chkbox_othr, etOthr);
					ll.addView(etOthr);

				}

				// Counts every option, including the "其他" one, so ids follow the option order.
				cIdx += 1;
			}
			view.addView(ll);
			break;
		}
		case 2: {// 英文字母
			// Letter-only field: the accepted characters are those of the only_can_input_word
			// string resource.
			EditText etEng = new EditText(this);
			etEng.setId((id + 1) * Integer.parseInt("100"));
			etEng.setTag(kpi);

			etEng.setHint("请输入");
			etEng.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			etEng.setTextColor(getResources().getColor(R.color.Butpop));

			LinearLayout.LayoutParams lp_eteng = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_eteng.setMargins(0, 16, 30, 16);
			etEng.setLayoutParams(lp_eteng);
			etEng.setKeyListener(new wnDigitsListener(R.string.only_can_input_word));

			EvlCollInfoEntity colleteng = kpi.getEvlCollInfo();

			if (colleteng != null && !TextUtils.isEmpty(colleteng.getCollInputValue())) {
				String value = colleteng.getCollInputValue().trim();
				// Restored before the watcher is attached, so loading does not count as an edit.
				etEng.setText(value);
			}

			String lenEng = kpi.getEvlInputSize();
			// An empty input size means 0, which turns truncation off. A non-numeric size throws,
			// and the caller catches it.
			final int i = TextUtils.isEmpty(lenEng) ? 0 : Integer.parseInt(lenEng);
			etEng.addTextChangedListener(new sTextWatcher(kpi, etEng, i));
			etEng.setFocusable(true);
			etEng.setEnabled(true);
			view.addView(etEng);
			break;
		}
		case 3: {// 数字
			EditText etNum = new EditText(this);
			etNum.setId((id + 1) * Integer.parseInt("100"));
			etNum.setTag(kpi);

			etNum.setHint("请输入");
			etNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			etNum.setTextColor(getResources().getColor(R.color.Butpop));

			LinearLayout.LayoutParams lp_etnum = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_etnum.setMargins(0, 16, 30, 16);
			etNum.setLayoutParams(lp_etnum);
			// Same as the letter field, but the characters come from only_can_input_num, with a
			// phone-style keyboard.
			etNum.setKeyListener(new wnDigitsListener(R.string.only_can_input_num));

			EvlCollInfoEntity colletnum = kpi.getEvlCollInfo();

			if (colletnum != null && !TextUtils.isEmpty(colletnum.getCollInputValue())) {
				String value = colletnum.getCollInputValue().trim();
				etNum.setText(value);
			}

			String lenNum = kpi.getEvlInputSize();
			// Same size rule as the letter field: empty means unlimited.
			final int i = TextUtils.isEmpty(lenNum) ? 0 : Integer.parseInt(lenNum);
			etNum.addTextChangedListener(new sTextWatcher(kpi, etNum, i));
			etNum.setFocusable(true);
			etNum.setEnabled(true);
			view.addView(etNum);
			break;
		}
		case 4: {// 全部输入
			EditText etAll = new EditText(this);
			// Free-text field; special-character filtering is added after the length watcher.
			etAll.setId((id + 1) * Integer.parseInt("100"));
			etAll.setTag(kpi);

			etAll.setHint("请输入");
			etAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			etAll.setTextColor(getResources().getColor(R.color.Butpop));

			LinearLayout.LayoutParams lp_etall = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_etall.setMargins(0, 16, 30, 16);
			etAll.setLayoutParams(lp_etall);

			EvlCollInfoEntity colletall = kpi.getEvlCollInfo();
			if (colletall != null && !TextUtils.isEmpty(colletall.getCollInputValue())) {
				String value = colletall.getCollInputValue().trim();
				etAll.setText(value);
			}

			String lenAll = kpi.getEvlInputSize();
			// Also the cut-off length for the W4 cached text below.
			final int i = TextUtils.isEmpty(lenAll) ? 0 : Integer.parseInt(lenAll);
			etAll.addTextChangedListener(new sTextWatcher(kpi, etAll, i));
			etAll.setFocusable(true);
			etAll.setEnabled(true);
			// 特殊字符判断
			etAll.addTextChangedListener(new TextWatcherWithFilter(etAll));

			// W4: 从缓存中带入已录入的值
			if ("W4".equals(kpi.getEvlKpiCode())) {
				// Prefills W4 from the value cached by saveDetailEvlInfo, cut to the input size.
				// With size 10, a 15-character note becomes its first 10 characters. Both watchers
				// are already attached, so this setText also fires them.
				ActivityContainerApp app = (ActivityContainerApp) getApplicationContext();
				String notes = app.getValCacheByKey("W4");
				if (!TextUtils.isEmpty(notes)) {
					int size = i;
					if (size > 0) {
						if (notes.length() > size) {
							notes = notes.substring(0, size);
						}
					}

					// If colletall was null, the sTextWatcher fired by this setText creates the
					// collection entity through initKpiColl.
					etAll.setText(notes);
					if (colletall != null) {
						colletall.setCollInputValue(notes);
					}
				}
			}

			view.addView(etAll);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * KPI详细 上下选项分隔线制作
	 * 
	 * @param SegmentationStatus
	 *            分隔线横竖判断
	 * @return LinearLayout Segmentation 实例线
	 */
	private LinearLayout getSegmentation(int SegmentationStatus) {
		// 分隔线
		ViewGroup.LayoutParams lpSegmentation = null;
		// 0 gives a full-width 1px horizontal line and 1 a 1px vertical line. Any other value
		// leaves the layout params null.
		LinearLayout Segmentation = new LinearLayout(this);
		if (SegmentationStatus == 0) {// 横线
			lpSegmentation = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			Segmentation.setBackgroundResource(R.color.grey);
		} else if (SegmentationStatus == 1) {// 竖线
			lpSegmentation = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
			Segmentation.setBackgroundResource(R.color.grey);
		}
		Segmentation.setLayoutParams(lpSegmentation);
		return Segmentation;
	}

	/**
	 * KPI详细 截取采集值
	 * 
	 * @param
	 *            KPI 必输录入取之后值
	 * @return 返回Collect值
	 */
	private String[] getOptionValueArray(String[] optionValueStr) {
		// Keeps the label before the first "|" of each entry: "Good|01" becomes "Good". A null
		// array gives an empty array.
		String[] tmpArr = null;
		if (optionValueStr != null) {
			int size = optionValueStr.length;
			tmpArr = new String[size];
			for (int x = 0; x < size; x++) {
				int idx = optionValueStr[x].indexOf("|");
				tmpArr[x] = optionValueStr[x].substring(0, idx);
			}
		}
		if (tmpArr == null) {
			tmpArr = new String[0];
		}
		return tmpArr;
	}

	/**
	 * Splits on "|": "a|b" gives [a, b], "a" gives [a], "" gives []. Trailing empty parts are
	 * dropped by split, so "a|" gives [a]. A null argument throws NullPointerException.
	 */
	private String[] getOptionValueArray(String optionValueStr) {
		String[] tmpArr;
		if (optionValueStr.indexOf("|") != -1) {
			tmpArr = optionValueStr.split("\\|");
		} else if (optionValueStr.length() > 0) {
			tmpArr = new String[] { optionValueStr };
		} else {
			tmpArr = new String[0];
		}
		return tmpArr;
	}

	/**
	 * 获取字符串资源
	 * 
	 * @param id
	 *            字符串资源id
	 * @return String
	 */
	public String getStringData(int id) {
		// Used by wnDigitsListener to load its accepted characters.
		return getResources().getString(id);
	}

	/**
	 * EditText 单选 鼠标离开监听类
	 * 
	 * @param
	 * @return void
	 */
	class sTextWatcher implements TextWatcher {

		/**
		 * The KPI whose collection entity receives the text. et is null for picker buttons, which
		 * disables truncation; maxLength 0 also means no limit.
		 */
		EvlKpiInfoEntity kpi;
		EditText et;
		int maxLength;

		public sTextWatcher(EvlKpiInfoEntity kpi, EditText et, int maxLen) {
			this.kpi = kpi;
			this.et = et;
			this.maxLength = maxLen;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Timestamp and user id are stamped on every change.
			String datetime = DateUtils.GenerateDate();
			String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
			// Creates the collection entity on first edit, so the setters below never see null.
			initKpiColl(kpi);
			// onTextChanged may have cut the field to maxLength with setText; s is then the text
			// before the cut, so the value is read from the field itself.
			String val = (et != null ? et.getText() : s).toString();
			// Special characters are stripped before storing, so the stored value may differ from
			// what is shown.
			val = Utils.filterSpCharInStr(val);
			kpi.getEvlCollInfo().setCollInputValue(val);
			// Only picker buttons (type 0) store a code; the code is looked up from the shown
			// label via evlInputParams.
			if (Integer.valueOf(kpi.getEvlInputType()) == 0) {
				String valcode = usesubstring.returnValue(kpi.getEvlInputParams(), val);
				kpi.getEvlCollInfo().setCollInputValueCode(valcode);
			}

			kpi.getEvlCollInfo().setCollUpdateDt(datetime);
			kpi.getEvlCollInfo().setCollUpdateUserCode(userId);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 限制输入长度为 maxLength
			if (et != null && maxLength != 0) {
				// With maxLength 5, pasting "abcdefg" sets "abcde". That setText re-enters this
				// method, which now sees length 5 and stops.
				Editable editable = et.getText();
				int len = editable.length();

				if (len > maxLength) {
					// The cursor position is read before setText replaces the content, then
					// clamped to the new length.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 新字符串
					String newStr = str.substring(0, maxLength);
					et.setText(newStr);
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
	}

	/**
	 * Maximum length, in characters, of the "其他" free-text field.
	 */
	private final int maxLen4Othr = 20;

	/**
	 * EditText 单选 鼠标离开监听 - 其他
	 * 
	 * @param
	 * @return void
	 */
	class sTextWatcher4Othr implements TextWatcher {

		/**
		 * othrchk is the disabled "其他" checkbox; its parent is the checkbox group this watcher
		 * rebuilds.
		 */
		EvlKpiInfoEntity kpi;
		EditText et;
		CheckBox othrchk;
		int maxLength;

		public sTextWatcher4Othr(EvlKpiInfoEntity kpi, EditText et, int maxLen, CheckBox chkbox) {
			this.kpi = kpi;
			this.et = et;
			this.maxLength = maxLen;
			this.othrchk = chkbox;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String datetime = DateUtils.GenerateDate();
			String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");

			// needClrDA is true when the trimmed, filtered text is non-empty. It unchecks "无铲斗"
			// and decides whether DB becomes enabled.
			String tmps = s != null ? s.toString().trim() : "";
			boolean needClrDA = !TextUtils.isEmpty(Utils.filterSpCharInStr(tmps)) ? true : false;
			// Same setup as initKpiColl, repeated inline.
			if (kpi.getEvlCollInfo() == null) {
				EvlCollInfoEntity coll = new EvlCollInfoEntity();
				coll.setCollEvlDetailId(GetGuid.GenerateGUID());
				coll.setCollEvlId(kpi.getEvlId());
				coll.setCollGroupCode(kpi.getEvlGroupCode());
				coll.setCollGroupName(kpi.getEvlGroupName());
				coll.setCollInputSize(kpi.getEvlInputSize());
				coll.setCollInputType(kpi.getEvlInputType());
				coll.setCollKpiCode(kpi.getEvlKpiCode());
				coll.setCollKpiName(kpi.getEvlKpiName());
				coll.setCollUpdateDt(datetime);
				coll.setCollUpdateUserCode(userId);
				kpi.setEvlCollInfo(coll);
			}

			// The stored value is rebuilt from every sibling, not just this text, so it stays
			// consistent with the checkboxes.
			if (othrchk.getParent() instanceof LinearLayout) {
				LinearLayout parent = (LinearLayout) othrchk.getParent();
				int childCnt = parent.getChildCount();
				StringBuffer collkey = new StringBuffer("");
				StringBuffer collvalue = new StringBuffer("");
				boolean tmpFlag4checked = false;
				int cbIdx = -1;
				// Every child that is not an EditText is cast to CheckBox, so the group must hold
				// only these two kinds.
				for (int x = 0; x < childCnt; x++) {
					View obj = parent.getChildAt(x);
					if (!(obj instanceof EditText)) {
						CheckBox chkbox = (CheckBox) obj;
						// Counts checkboxes only, so the EditText child does not shift the index
						// into evlInputParams.
						cbIdx++;
						if ((TextUtils.isEmpty(chkbox.getText())
								|| (!"其他".equals(chkbox.getText().toString()) && !"其它".equals(chkbox.getText()
										.toString()))) && chkbox.isChecked()) {
							tmpFlag4checked = true;

							// 录入了其他信息时取消“无铲斗”
							if (!TextUtils.isEmpty(chkbox.getText().toString())
									&& chkbox.getText().toString().contains("无铲斗") && needClrDA) {

								// Typing free text unchecks "无铲斗" and enables DB. The uncheck
								// fires cbOnclick, which rebuilds the value once more.
								chkbox.setChecked(false);
								setTravelingEnable4Single(travelingLayout, needClrDA);
							} else {
								// The position cbIdx among the checkbox children is used as an
								// index into evlInputParams, so the checkbox children must stay in
								// the same order as the params. Each param has the form
								// "label|code", so tmp[0] is the label and tmp[1] is the code.
								String[] tmp = kpi.getEvlInputParams()[cbIdx].split("\\|");
								collvalue.append(tmp[0] + "|");
								collkey.append(tmp[1] + "|");
							}
						}
					}
				}
				// With no ordinary option checked, DB follows the text: typed text enables DB and
				// makes it required, and cleared text disables it and clears its button.
				if (("DA".equalsIgnoreCase(kpi.getEvlKpiCode()) || "工作附件".equals(kpi.getEvlKpiName()))
						&& !tmpFlag4checked) {
					setTravelingEnable4Single(travelingLayout, needClrDA);
				}

				// 其他
				String othrKey = usesubstring.returnValue(kpi.getEvlInputParams(), othrchk.getText().toString());
				if (!TextUtils.isEmpty(othrKey)) {
					String othrStr = et.getText().toString() != null ? et.getText().toString().trim() : "";
					if (!TextUtils.isEmpty(othrStr)) {

						// 保存前替换分隔符
						othrStr = othrStr.replace("|", "/");
						othrStr = othrStr.replace(",", "，");

						collvalue.append(othrStr + "|");
						collkey.append(othrKey + "|");
						// The box has no listener, so this does not trigger cbOnclick.
						othrchk.setChecked(true);
					} else {
						othrchk.setChecked(false);
					}
				}

				// Drops the trailing separator: "A|note|" with codes "01|04|" is saved as "A|note"
				// and "01|04".
				if (!TextUtils.isEmpty(collvalue.toString()) && !TextUtils.isEmpty(collkey.toString())
						&& collvalue.toString().length() > 1 && collkey.toString().length() > 1) {
					String saveKey = collkey.toString().substring(0, collkey.toString().length() - 1);
					String saveVal = collvalue.toString().substring(0, collvalue.toString().length() - 1);

					kpi.getEvlCollInfo().setCollInputValueCode(saveKey);
					kpi.getEvlCollInfo().setCollInputValue(saveVal);
					kpi.getEvlCollInfo().setCollUpdateDt(datetime);
					kpi.getEvlCollInfo().setCollUpdateUserCode(userId);

				} else {
					// Nothing selected and no text: the value and code are stored as empty
					// strings, not null.
					kpi.getEvlCollInfo().setCollInputValueCode("");
					kpi.getEvlCollInfo().setCollInputValue("");
					kpi.getEvlCollInfo().setCollUpdateDt(datetime);
					kpi.getEvlCollInfo().setCollUpdateUserCode(userId);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 限制输入长度为 maxLength
			if (et != null && maxLength != 0) {
				// Same truncation as sTextWatcher, here capped at maxLen4Othr.
				Editable editable = et.getText();
				int len = editable.length();

				if (len > maxLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 新字符串
					String newStr = str.substring(0, maxLength);
					et.setText(newStr);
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
	}

	/**
	 * CheckBox 多选 鼠标点击监听类
	 * 
	 * @param
	 * @return void
	 */
	private final CompoundButton.OnCheckedChangeListener cbOnclick = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// Boxes with empty text or no KPI tag are ignored.
			if (v.getText() != null && !"".equals(v.getText()) && v.getTag() != null) {
				String datetime = DateUtils.GenerateDate();
				String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
				EvlKpiInfoEntity kpi = (EvlKpiInfoEntity) v.getTag();

				// Guarantees a collection entity before the setters at the end.
				initKpiColl(kpi);

				if (v.getParent() instanceof LinearLayout) {
					LinearLayout parent = (LinearLayout) v.getParent();

					int childCnt = parent.getChildCount();
					StringBuffer collkey = new StringBuffer("");
					StringBuffer collvalue = new StringBuffer("");

					String othrKey = "";
					String othrVal = "";

					// DA：“无铲斗”与其他选项互斥
					if ("DA".equalsIgnoreCase(kpi.getEvlKpiCode())) {

						// Only the box just toggled matters here. Unchecking "无铲斗" changes nothing
						// in this branch.
						View obj = v;

						if (obj instanceof CheckBox) {
							CheckBox chkbox = (CheckBox) obj;

							String chkTitle = chkbox.getText().toString().trim();
							// 1. 选中无铲斗
							if (!TextUtils.isEmpty(chkTitle) && chkTitle.contains("无铲斗")) {
								// Checking "无铲斗" clears every other box and the free text, then
								// disables DB and makes it optional. Each uncheck re-enters this
								// listener with isChecked false and only rebuilds the value.
								if (travelingLayout != null && isChecked) {
									tvMarkTraveling.setVisibility(View.INVISIBLE);
									clearKpi4DA_NoBucket(parent);
									setTravelingEnable4Single(travelingLayout, !isChecked);
								}

								// 2. 选中无铲斗以外的选项
							} else if (!TextUtils.isEmpty(chkTitle) && !chkTitle.contains("无铲斗") && isChecked) {
								// Checking any other option unchecks "无铲斗" and enables DB, making
								// it required again.
								if (tvMarkTraveling != null) {
									tvMarkTraveling.setVisibility(View.VISIBLE);
								}
								clearKpi4DA_HasBucket(parent);
								setTravelingEnable4Single(travelingLayout, isChecked);
							}

						}

					}

					// Rebuilds the value from all checked boxes after the DA adjustments above
					// have run.
					for (int x = 0; x < childCnt; x++) {
						View obj = parent.getChildAt(x);
						if (!(obj instanceof EditText)) {
							CheckBox chkbox = (CheckBox) obj;
							if (chkbox.isChecked()) {
								// 取出配置参数
								String[] tmpParams = kpi.getEvlInputParams();
								// 定位需要采集的指标
								String chkTitle = chkbox.getText().toString().trim();
								// Unlike sTextWatcher4Othr, the param is found by label, so box
								// order need not match param order here.
								int idx = getIdxByKeyInParams(chkTitle, tmpParams);
								if (idx >= 0) {
									// The "其他" code and text are held aside and appended after the
									// loop, so they always come last; the restore code in
									// getKPICollectDate relies on that.
									if (("其他".equals(chkbox.getText().toString().trim())
											|| "其它".equals(chkbox.getText().toString().trim()))
											&& chkbox.getTag(R.id.chkbox_othr) != null) {
										EditText edt = (EditText) chkbox.getTag(R.id.chkbox_othr);
										if (!TextUtils.isEmpty(edt.getText())) {
											String[] tmp = tmpParams[idx].split("\\|");
											if (!TextUtils.isEmpty(tmp[1])) {
												othrKey = tmp[1] + "|";
											} else {
												othrKey = "";
											}

											othrVal = edt.getText().toString().trim();

											// 保存前替换分隔符
											othrVal = othrVal.replace("|", "/");
											othrVal = othrVal.replace(",", "，");

											othrVal = othrVal + "|";
										}
									} else {
										// Each param must contain "|" followed by a code, or
										// tmp[1] throws.
										String[] tmp = tmpParams[idx].split("\\|");
										collvalue.append(tmp[0] + "|");
										collkey.append(tmp[1] + "|");
									}

								}
							}
						}

					}

					// A checked "其他" with empty text adds nothing.
					if (!TextUtils.isEmpty(othrKey)) {
						collvalue.append(othrVal);
						collkey.append(othrKey);
					}

					// Same trailing-separator trim as in sTextWatcher4Othr.
					if (!TextUtils.isEmpty(collvalue.toString()) && !TextUtils.isEmpty(collkey.toString())
							&& collvalue.toString().length() > 1 && collkey.toString().length() > 1) {
						String saveKey = collkey.toString().substring(0, collkey.toString().length() - 1);
						String saveVal = collvalue.toString().substring(0, collvalue.toString().length() - 1);

						kpi.getEvlCollInfo().setCollInputValueCode(saveKey);
						kpi.getEvlCollInfo().setCollInputValue(saveVal);
						kpi.getEvlCollInfo().setCollUpdateDt(datetime);
						kpi.getEvlCollInfo().setCollUpdateUserCode(userId);
					} else {
						kpi.getEvlCollInfo().setCollInputValueCode("");
						kpi.getEvlCollInfo().setCollInputValue("");
						kpi.getEvlCollInfo().setCollUpdateDt(datetime);
						kpi.getEvlCollInfo().setCollUpdateUserCode(userId);
					}
				}
			}
		}

		// 当选项变化为无铲斗：清空其他的选项和其他原因
		private void clearKpi4DA_NoBucket(LinearLayout parent) {
			// Clears every box except "无铲斗", and empties each EditText. That fires
			// sTextWatcher4Othr, which can disable DB again.
			if (parent != null) {
				int chilecnt = parent.getChildCount();
				for (int i = 0; i < chilecnt; i++) {
					View clrobj = parent.getChildAt(i);
					if (clrobj instanceof CheckBox) {
						CheckBox clrchkb = (CheckBox) clrobj;
						if (!TextUtils.isEmpty(clrchkb.getText().toString())
								&& !clrchkb.getText().toString().contains("无铲斗")) {
							clrchkb.setChecked(false);
						}
					} else if (clrobj instanceof EditText) {
						((EditText) clrobj).setText("");
					}
				}
			}
		}

		// 当选中其他选项：取消无铲斗
		private void clearKpi4DA_HasBucket(LinearLayout parent) {
			// Stops at the first "无铲斗" box; unchecking it re-enters cbOnclick.
			if (parent != null) {
				int chilecnt = parent.getChildCount();
				for (int i = 0; i < chilecnt; i++) {
					View clrobj = parent.getChildAt(i);
					if (clrobj instanceof CheckBox) {
						CheckBox clrchkb = (CheckBox) clrobj;
						if (!TextUtils.isEmpty(clrchkb.getText().toString())
								&& clrchkb.getText().toString().contains("无铲斗")) {
							clrchkb.setChecked(false);
							break;
						}
					}
				}
			}
		}

	};

	/***** 依赖联动 Change field define Start *****/
	class KpiMgr4FrontPinsType {
		final String KpiKey_WearSwingBearing = "DA";
		final String KpiKey_Traveling = "DB";

		LinearLayout ll_main;
		LinearLayout ll_sub;
	}

	private KpiMgr4FrontPinsType kpiMgr4Front = null;

	/***** Change field define End *****/

	private int getIdxByKeyInParams(String keydsp, String[] src) {
		// Returns the first index whose label, before "|", equals keydsp; otherwise -1. For
		// ["Good|01", "Bad|02"] and "Bad" it returns 1. Entries without "|" or starting with "|"
		// are skipped.
		int retidx = -1;
		if (!TextUtils.isEmpty(keydsp) && (src != null) && src.length > 0) {
			int size = src.length;
			for (int i = 0; i < size; i++) {
				int idx = src[i].indexOf("|");
				if (idx > 0) {
					String key = src[i].substring(0, idx);
					if (keydsp.equals(key)) {
						retidx = i;
						break;
					}
				}
			}
		}
		return retidx;
	}

	private boolean findKeyInArray(String key, String[] src) {
		// Exact, case-sensitive match against each element; a null or empty key gives false.
		boolean ret = false;
		if (!TextUtils.isEmpty(key) && (src != null) && src.length > 0) {
			int size = src.length;
			for (int x = 0; x < size; x++) {
				if (key.equals(src[x])) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 监听按键事件
	 * 
	 * @param
	 * @return void
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down only shows the quit dialog and is not passed on; back key-up and every
		// other key still reach super.
		boolean resultDis = false;
		// 返回键操作
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IphoneDialog.showCustomMessageQuit(context, "是否退出此编辑画面?");
		} else {
			resultDis = super.dispatchKeyEvent(event);
		}
		return resultDis;
	}

	/**
	 * KPI详细 返回键监听类
	 * 
	 * @param
	 * @return void
	 */
	class returnButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Debounced, so a fast double tap shows only one dialog.
			if (!DateUtils.isFastDoubleClick()) {
				IphoneDialog.showCustomMessageQuit(context, "是否退出此编辑画面?");
			}
		}
	}

	/**
	 * 提交KPI详细信息类
	 * 
	 * @param
	 * @return void
	 */
	class saveKpisButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!DateUtils.isFastDoubleClick()) {

				// Non-button required KPIs must be filled first; chkKpiNotAuto shows a toast for
				// the first missing one.
				if (chkKpiNotAuto()) {
					if (hasUnFinAutoKpi()) {

						// Here nothing is saved. handleMessage in evlDetailSaveHandler is what
						// runs autoFillKpis followed by saveDetailEvlInfo.
						IphoneDialog.showEvlDetailMessageSave(context, "未手动选择的必填单选项将会自动录入\n，请确认是否自动录入?");

					} else {
						saveDetailEvlInfo();
					}
				}
			}
		}
	}

	/**
	 * Static, and holds the activity only through a WeakReference. A message arriving after the
	 * activity is collected is dropped.
	 */
	public static class EvlDetailSavehandler extends Handler {
		WeakReference<EvaluateCreateKpiAct> myActivity;

		public EvlDetailSavehandler(EvaluateCreateKpiAct act) {
			myActivity = new WeakReference<EvaluateCreateKpiAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluateCreateKpiAct act = myActivity.get();
			if (act == null) {
				return;
			}
			// 自动录入后保存
			act.autoFillKpis();
			// Auto-fill must come first, so the returned entity already carries the default
			// values.
			act.saveDetailEvlInfo();
		}
	}

	/**
	 * 初始化KPI采集信息
	 * 
	 * @param
	 *            kpi单条kpi查询信息
	 */
	private void initKpiColl(EvlKpiInfoEntity kpi) {
		// Creates the collection entity only when it is missing; an existing one is left
		// untouched.
		String datetime = DateUtils.GenerateDate();
		String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		if (kpi.getEvlCollInfo() == null) {
			EvlCollInfoEntity coll = new EvlCollInfoEntity();
			coll.setCollEvlDetailId(GetGuid.GenerateGUID());
			coll.setCollEvlId(kpi.getEvlId());
			coll.setCollGroupCode(kpi.getEvlGroupCode());
			coll.setCollGroupName(kpi.getEvlGroupName());
			coll.setCollInputSize(kpi.getEvlInputSize());
			coll.setCollInputType(kpi.getEvlInputType());
			coll.setCollKpiCode(kpi.getEvlKpiCode());
			coll.setCollKpiName(kpi.getEvlKpiName());
			coll.setCollUpdateDt(datetime);
			coll.setCollUpdateUserCode(userId);
			kpi.setEvlCollInfo(coll);
		}
	}

	/**
	 * True if any required picker KPI (type "0") has no value. A disabled DB row is not counted,
	 * since setTravelingEnable4Single clears its isReq.
	 */
	private boolean hasUnFinAutoKpi() {
		boolean has = false;
		List<EvlKpiInfoEntity> kpis = eteEntity.getEvlKpiList();
		for (Iterator<EvlKpiInfoEntity> iKpis = kpis.iterator(); iKpis.hasNext();) {
			EvlKpiInfoEntity kpi = iKpis.next();
			if (kpi.isReq() && "0".equals(kpi.getEvlInputType())
					&& (kpi.getEvlCollInfo() == null || TextUtils.isEmpty(kpi.getEvlCollInfo().getCollInputValue()))) {
				has = true;
				break;
			}
		}
		return has;
	}

	private void saveDetailEvlInfo() {
		Intent intent = new Intent();
		// The same entity object that the listeners have been editing is returned.
		intent.putExtra("target", eteEntity);

		// 缓存 W3/W4 的采集值
		if ("05".equalsIgnoreCase(eteEntity.getEvlTypeCode())
				|| "09".equalsIgnoreCase(eteEntity.getEvlTypeCode())) {
			// For type codes "05" and "09", W3 caches its code and W4 its text. getKPICollectDate
			// reads W4 back to prefill the next form.
			ActivityContainerApp app = (ActivityContainerApp) getApplicationContext();
			ArrayList<EvlKpiInfoEntity> kpis = eteEntity.getEvlKpiList();
			if (kpis != null && !kpis.isEmpty()) {
				for (Iterator<EvlKpiInfoEntity> ikpis = kpis.iterator(); ikpis.hasNext();) {
					EvlKpiInfoEntity kpi = ikpis.next();
					if (kpi.getEvlCollInfo() != null) {
						EvlCollInfoEntity coll = kpi.getEvlCollInfo();
						// W3 只取 code
						if ("W3".equalsIgnoreCase(coll.getCollKpiCode())) {
							app.putValCache(coll.getCollKpiCode(), coll.getCollInputValueCode());

						} else if ("W4".equalsIgnoreCase(coll.getCollKpiCode())) {
							app.putValCache(coll.getCollKpiCode(), coll.getCollInputValue());
						}
					}
				}
			}
		}
		// 记录 DA 是否选择了无铲斗
		if ("04".equalsIgnoreCase(eteEntity.getEvlTypeCode())) {
			// For type code "04", stores "NoBucket" in preferences when DA's saved labels contain
			// "无铲斗", and an empty string otherwise.
			ActivityContainerApp app = (ActivityContainerApp) this.getApplicationContext();
			ArrayList<EvlKpiInfoEntity> kpis = eteEntity.getEvlKpiList();
			if (kpis != null && !kpis.isEmpty()) {
				for (Iterator<EvlKpiInfoEntity> ikpis = kpis.iterator(); ikpis.hasNext();) {
					EvlKpiInfoEntity kpi = ikpis.next();
					if (kpi.getEvlCollInfo() != null && "DA".equals(kpi.getEvlKpiCode())) {
						EvlCollInfoEntity coll = kpi.getEvlCollInfo();
						if (!TextUtils.isEmpty(coll.getCollInputValue())
								&& coll.getCollInputValue().contains("无铲斗")) {
							SharedPreUtils.setSharePre(context, "hcsShareData", "isNoBucket", "NoBucket");
						} else {
							SharedPreUtils.setSharePre(context, "hcsShareData", "isNoBucket", "");
						}
					}
				}
			}

		}
		// Returns RESULT_OK with the entity under "target" and closes this screen.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 检查非自动录入的必填KPI是否已采集
	 */
	private boolean chkKpiNotAuto() {
		// Stops at the first required non-picker KPI that is missing or empty, so only one toast
		// is shown.
		boolean canSave = true;
		List<EvlKpiInfoEntity> kpis = eteEntity.getEvlKpiList();
		for (Iterator<EvlKpiInfoEntity> iKpis = kpis.iterator(); iKpis.hasNext();) {
			EvlKpiInfoEntity kpi = iKpis.next();
			if (kpi.isReq() && !"0".equals(kpi.getEvlInputType())
					&& (kpi.getEvlCollInfo() == null || TextUtils.isEmpty(kpi.getEvlCollInfo().getCollInputValue()))) {
				Toast.makeText(context, "请录入必填项[" + kpi.getEvlKpiName() + "]", Toast.LENGTH_LONG).show();
				canSave = false;
				break;
			}
		}
		return canSave;
	}

	/**
	 * One timestamp and user id are shared by every KPI filled in this pass.
	 */
	private void autoFillKpis() {
		String datetime = DateUtils.GenerateDate();
		String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		List<EvlKpiInfoEntity> kpis = eteEntity.getEvlKpiList();
		for (Iterator<EvlKpiInfoEntity> iKpis = kpis.iterator(); iKpis.hasNext();) {
			EvlKpiInfoEntity kpi = iKpis.next();
			autoFillKpi(kpi, datetime, userId);
		}
	}

	private void autoFillKpi(EvlKpiInfoEntity kpi, String datetime, String userId) {
		// A required picker KPI with no entity gets one, defaulting to code "01", or "05" for E2
		// and E3. The label is looked up from that code in evlInputParams.
		if (kpi != null && kpi.getEvlCollInfo() == null && kpi.isReq() && kpi.getEvlInputType().equals("0")) {
			EvlCollInfoEntity coll = new EvlCollInfoEntity();
			coll.setCollEvlDetailId(GetGuid.GenerateGUID());
			coll.setCollEvlId(kpi.getEvlId());
			coll.setCollGroupCode(kpi.getEvlGroupCode());
			coll.setCollGroupName(kpi.getEvlGroupName());
			coll.setCollInputSize(kpi.getEvlInputSize());
			coll.setCollInputType(kpi.getEvlInputType());
			coll.setCollKpiCode(kpi.getEvlKpiCode());
			coll.setCollKpiName(kpi.getEvlKpiName());
			coll.setCollUpdateDt(datetime);
			coll.setCollUpdateUserCode(userId);

			if (!"E2".equalsIgnoreCase(kpi.getEvlKpiCode()) && !"E3".equalsIgnoreCase(kpi.getEvlKpiCode())) {
				coll.setCollInputValueCode("01");
				String val = usesubstring.returnKey(kpi.getEvlInputParams(), "01");
				coll.setCollInputValue(val);
			} else {
				coll.setCollInputValueCode("05");
				String val = usesubstring.returnKey(kpi.getEvlInputParams(), "05");
				coll.setCollInputValue(val);
			}

			kpi.setEvlCollInfo(coll);
		} else if (kpi != null && kpi.getEvlCollInfo() != null && kpi.isReq() && kpi.getEvlInputType().equals("0")
				&& TextUtils.isEmpty(kpi.getEvlCollInfo().getCollInputValue())) {
			// An existing entity with an empty value gets the same default code and label, but
			// keeps its old timestamp and user.
			EvlCollInfoEntity coll = kpi.getEvlCollInfo();
			String defCode = ("E2".equalsIgnoreCase(kpi.getEvlKpiCode()) || "E3".equalsIgnoreCase(kpi.getEvlKpiCode())) ? "05" : "01";
			coll.setCollInputValueCode(defCode);
			String val = usesubstring.returnKey(kpi.getEvlInputParams(), defCode);
			coll.setCollInputValue(val);
		}
	}

	/**
	 * Scans the group in order, and the first decisive child wins. A checked "无铲斗" gives false; a
	 * checked option other than "无铲斗"/"其他"/"其它" gives true; a non-blank text field gives true;
	 * with none of these the result is false.
	 */
	private boolean canEnableDBLayout(LinearLayout parent) {
		boolean canEable = false;
		if (parent != null && parent instanceof LinearLayout) {
			LinearLayout ll = parent;
			int cnt = ll.getChildCount();
			for (int x = 0; x < cnt; x++) {
				View obj = ll.getChildAt(x);
				if (obj instanceof CheckBox) {
					CheckBox cb = (CheckBox) obj;
					if (!TextUtils.isEmpty(cb.getText()) && "无铲斗".equals(cb.getText()) && cb.isChecked()) {
						break;
					} else if (!TextUtils.isEmpty(cb.getText()) && !"无铲斗".equals(cb.getText())
							&& !"其他".equals(cb.getText()) && !"其它".equals(cb.getText()) && cb.isChecked()) {
						canEable = true;
						break;
					}
				} else if (obj instanceof EditText) {
					EditText et = (EditText) obj;
					if (et != null) {
						String tmp = et.getText().toString();
						if (!TextUtils.isEmpty(tmp) && tmp.trim().length() > 0) {
							canEable = true;
							break;
						}
					}
				}
			}
		}
		return canEable;
	}

	/** 依赖联动：设置行走项按钮是否可用及是否必填 */
	public void setTravelingEnable4Single(LinearLayout parent, boolean enable) {
		// Acts on Button children and stops at the first one tagged with a KPI, which is the DB
		// button.
		if (parent != null && parent.getChildCount() > 0) {
			int cnt = parent.getChildCount();
			for (int x = 0; x < cnt; x++) {
				View child = parent.getChildAt(x);
				if (child instanceof Button) {
					Button btn = (Button) child;
					if (!enable) {
						// Clearing the text fires that button's sTextWatcher, which stores an
						// empty value and the code lookup for "".
						btn.setText(null);
						tvMarkTraveling.setVisibility(View.INVISIBLE);
					} else {
						tvMarkTraveling.setVisibility(View.VISIBLE);
					}
					btn.setEnabled(enable);
					if (btn.getTag(R.id.btn_traveling_single) != null) {
						EvlKpiInfoEntity kpi = (EvlKpiInfoEntity) btn.getTag(R.id.btn_traveling_single);
						// Keeps hasUnFinAutoKpi and autoFillKpi in line with the UI: a disabled DB
						// is never required or auto-filled.
						kpi.setReq(enable);
						break;
					}
				}
			}
		}
	}

	class wnDigitsListener extends DigitsKeyListener {

		/**
		 * String resource id holding the characters this field accepts.
		 */
		int res;

		public wnDigitsListener(int res) {
			this.res = res;
		}

		@Override
		public int getInputType() {
			// Letter-only fields use a text keyboard; others use the phone input type, which
			// brings up a compact keyboard. The characters that are accepted
			// still come from the string resource.
			return res == R.string.only_can_input_word ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE;
		}

		@Override
		protected char[] getAcceptedChars() {
			// Loaded from the resource on each call, so the allowed set is edited in the resource,
			// not in code.
			char[] data = getStringData(res).toCharArray();
			return data;
		}
	}
}
