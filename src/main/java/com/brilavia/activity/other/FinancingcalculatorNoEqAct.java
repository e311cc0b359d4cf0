/*
 * Computes a lease financing schedule on screen. The purchase amount minus the down payment gives
 * the financed capital, which goes to FinancingCalculatorUtils with a term of 2 to 48 periods, a
 * start date, a first payment date and an annual rate from a stored rate type; the per-period
 * payments come back into a list. The preference isopennoequal selects mode "1", where every
 * period is computed, or mode "3", where the user may enter amounts for some periods and the rest
 * are computed. Every input change calls clearResult and then refreshView, so old results are
 * wiped before the header is redrawn. rows holds the per-period state that CalcListAdapter
 * displays and RowWatcher writes back into.
 */
package com.brilavia.activity.other;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.FinanceCalcRateTypeEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FinancingCalculatorUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 融资计算器
 * 等额（calculatorcachedata/isopennoequal 为 false）：每期租金相等；
 * 不均等（isopennoequal 为 true）：可指定各期租金，未指定的期由系统计算，也可按固定额试算。
 */
public class FinancingcalculatorNoEqAct extends BaseActivity {

	/** 选择利率的请求码 */
	private static final int REQ_SELECT_RATE_TYPE = FinancingcalculatorSelectRateType.reqCode;
	/** 租赁期数的范围 */
	private static final int MIN_DURATION = 2;
	/**
	 * Bounds for the term picker: chooseDuration offers 48 - 2 + 1 = 47 choices, and checkInput
	 * rejects any rentDuration outside them, including the 0 left by clearAll.
	 */
	private static final int MAX_DURATION = 48;
	/**
	 * Used both for the date buttons and for the date extras sent to the fixed-amount screen, so
	 * both use the same format.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * The calculatorcachedata file, which holds the mode flag and the selected rate type id that
	 * loadRateType reads.
	 */
	private SharedPreferences sp;
	/**
	 * Read once in onCreate; it sets the title, the visibility of two buttons, whether rows are
	 * editable and the calculation mode.
	 */
	private boolean isNoEqual;

	private TextView tvTitle;
	private EditText edtPurchaseFee;// 购买金额
	private EditText edtDownPayment;// 首付款
	private TextView tvRentCapital;// 租赁本金
	private Button btnPayTime;// 租赁期数
	private Button btnRentDate;// 起租日
	private Button btnPayDate;// 首次支付日
	private Button btnRateType;// 利率类型
	private Button btnRate;// 利率
	private TextView tvDownPaymentSum;// 首付款合计
	private TextView tvInterestSum;// 合计利息
	private TextView tvAllSum;// 合计
	private Button btnFixedAmount;// 固定额试算
	private Button btnUseEqual;// 改为等额（清空指定的租金）

	private ListView mListView;
	private CalcListAdapter lvAdapter;

	/**
	 * 0 means no term has been chosen yet; refreshView then shows the prompt text instead of a
	 * count.
	 */
	private int rentDuration = 0;
	/**
	 * Both dates are kept at midnight (initView zeroes the time fields and the picker uses
	 * Calendar.clear), so payDate.before(rentDate) compares whole days.
	 */
	private Date rentDate;
	private Date payDate;
	/**
	 * Null until loadRateType finds the stored id; while it is null, chooseRate and checkInput
	 * refuse to go on.
	 */
	private FinanceCalcRateTypeEntity rateType;
	/** 当前使用的利率在利率类型中的位置：0短期 1高 2低 3其他，-1未选择 */
	private int rateIdx = -1;

	/** 每期：[期号(从1开始), 指定租金(不均等时录入，空为自动), 试算租金] */
	private List<String[]> rows = new ArrayList<String[]>();

	/**
	 * Grouped two-decimal format: 12345.6 shows as 12,345.60, and parseAmount strips the commas
	 * again when reading.
	 */
	private DecimalFormat df2 = new DecimalFormat("#,##0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.financingcal_culator);
		sp = getSharedPreferences("calculatorcachedata", Context.MODE_PRIVATE);
		// Read before initView because initView uses it for the title and the button visibility.
		isNoEqual = sp.getBoolean("isopennoequal", false);
		// initView must come first because initListener attaches to the views it finds;
		// refreshView runs last so it sees the loaded rate type and the default dates.
		initView();
		initListener();
		loadRateType();
		refreshView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(isNoEqual ? "不均等试算" : "融资计算器");
		mListView = (ListView) findViewById(R.id.lv_listview);
		// The header holds every input field, so the inputs scroll together with the period rows.
		View header = LayoutInflater.from(this).inflate(R.layout.financingcalculator_header, null);
		// Added before setAdapter, which older Android versions require; passing false keeps the
		// header from acting as a selectable row.
		mListView.addHeaderView(header, null, false);

		edtPurchaseFee = (EditText) header.findViewById(R.id.edt_purchase_fee);
		edtDownPayment = (EditText) header.findViewById(R.id.edt_down_payment);
		tvRentCapital = (TextView) header.findViewById(R.id.tv_rentcapital);
		btnPayTime = (Button) header.findViewById(R.id.btn_pay_time);
		btnRentDate = (Button) header.findViewById(R.id.btn_rent_time);
		btnPayDate = (Button) header.findViewById(R.id.btn_setpay_time);
		btnRateType = (Button) header.findViewById(R.id.btn_rate_type);
		btnRate = (Button) header.findViewById(R.id.btn_rate);
		tvDownPaymentSum = (TextView) header.findViewById(R.id.tv_downpaymentsum);
		tvInterestSum = (TextView) header.findViewById(R.id.tv_interestsum);
		tvAllSum = (TextView) header.findViewById(R.id.tv_allsum);

		btnFixedAmount = (Button) findViewById(R.id.btn_noequal_fixed_amount);
		btnUseEqual = (Button) findViewById(R.id.btn_use_fixed_pay);
		// 固定额试算和改为等额只在不均等试算时使用
		btnFixedAmount.setVisibility(isNoEqual ? View.VISIBLE : View.GONE);
		btnUseEqual.setVisibility(isNoEqual ? View.VISIBLE : View.GONE);

		lvAdapter = new CalcListAdapter(this);
		mListView.setAdapter(lvAdapter);

		// 起租日默认今天，首次支付日默认一个月后
		Calendar c = Calendar.getInstance();
		// Zeroing the time fields makes the defaults match dates picked in the dialog, which also
		// carry no time of day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		rentDate = c.getTime();
		// Calendar month arithmetic clamps the day: a start of 31 January gives a first payment on
		// the last day of February.
		c.add(Calendar.MONTH, 1);
		payDate = c.getTime();
	}

	private void initListener() {
		OnClickListener listener = new CalcOnClickListener();
		findViewById(R.id.return_btn).setOnClickListener(listener);
		findViewById(R.id.btn_calculator).setOnClickListener(listener);
		findViewById(R.id.btn_clearall).setOnClickListener(listener);
		btnFixedAmount.setOnClickListener(listener);
		btnUseEqual.setOnClickListener(listener);
		btnPayTime.setOnClickListener(listener);
		btnRentDate.setOnClickListener(listener);
		btnPayDate.setOnClickListener(listener);
		btnRateType.setOnClickListener(listener);
		btnRate.setOnClickListener(listener);
		// One watcher is shared by both amount fields because either change alters the capital.
		TextWatcher amountWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 金额变化后，旧的试算结果作废
				clearResult();
				refreshView();
			}
		};
		edtPurchaseFee.addTextChangedListener(amountWatcher);
		edtDownPayment.addTextChangedListener(amountWatcher);
	}

	/**
	 * A single listener dispatches on view id for every button registered in initListener.
	 */
	class CalcOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_btn:
				finish();
				break;
			case R.id.btn_calculator:
				calculator();
				break;
			case R.id.btn_clearall:
				clearAll();
				break;
			case R.id.btn_noequal_fixed_amount:
				startFixedAmount();
				break;
			case R.id.btn_use_fixed_pay:
				// 清空各期指定的租金，全部由系统计算
				for (String[] row : rows) {
					row[1] = "";
				}
				// The computed payments are cleared as well, because they came from the specified
				// amounts just removed.
				clearResult();
				lvAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_pay_time:
				chooseDuration();
				break;
			case R.id.btn_rent_time:
				chooseDate(true);
				break;
			case R.id.btn_setpay_time:
				chooseDate(false);
				break;
			case R.id.btn_rate_type:
				Intent intent = new Intent(FinancingcalculatorNoEqAct.this, FinancingcalculatorSelectRateType.class);
				// The result arrives in onActivityResult under the same request code.
				startActivityForResult(intent, REQ_SELECT_RATE_TYPE);
				break;
			case R.id.btn_rate:
				chooseRate();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK the rate type is reloaded from preferences and rateIdx is reset, so getLoanRate
		// falls back to the default rate for the term.
		if (requestCode == REQ_SELECT_RATE_TYPE && resultCode == RESULT_OK) {
			rateIdx = -1;
			loadRateType();
			clearResult();
			refreshView();
		}
	}

	/**
	 * 读取已选择的利率类型（calculatorcachedata/ratetypeid），利率信息来自本机构的 RZLL&lt;机构简称&gt;
	 */
	private void loadRateType() {
		// Reset first so that any early return leaves no rate type, which checkInput then reports.
		rateType = null;
		String rateId = sp.getString("ratetypeid", "");
		if (TextUtils.isEmpty(rateId)) {
			return;
		}
		// The short name from hcsShareData wins; ActivityContainerApp.AgencyShortName is used only
		// when that one is empty.
		String agencyNm = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "agencySimpleNm");
		if (TextUtils.isEmpty(agencyNm) && !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
				&& ActivityContainerApp.AgencyShortName.trim().length() > 0) {
			agencyNm = ActivityContainerApp.AgencyShortName.trim();
		}
		if (TextUtils.isEmpty(agencyNm)) {
			return;
		}
		String rateArrayStr = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "RZLL" + agencyNm);
		if (TextUtils.isEmpty(rateArrayStr)) {
			return;
		}
		// Entries are separated by ';' and fields by '|'; the literal marker is removed before
		// splitting.
		for (String rateStr : rateArrayStr.replace("...|0;", "").split(";")) {
			// The -1 limit keeps trailing empty fields, so an entry whose last fields are empty
			// still counts toward the 8 required.
			String[] info = rateStr.split("\\|", -1);
			// The first entry with a matching id wins; entries with fewer than 8 fields are
			// skipped.
			if (info.length >= 8 && rateId.trim().equals(info[0].trim())) {
				FinanceCalcRateTypeEntity entity = new FinanceCalcRateTypeEntity();
				entity.setRateId(info[0].trim());
				entity.setRateName(info[1].trim());
				entity.setShortRate(info[2].trim());
				entity.setHighRate(info[3].trim());
				entity.setLowRate(info[4].trim());
				entity.setOtherRate(info[5].trim());
				// 与利率选择画面相同：只有"1"为false
				entity.setRoundFlag(TextUtils.isEmpty(info[6]) || !"1".equalsIgnoreCase(info[6].trim()));
				entity.setModifyDate(info[7].trim());
				rateType = entity;
				break;
			}
		}
	}

	/**
	 * 利率类型中的四个利率：短期、高、低、其他
	 */
	private String[] getRates() {
		// An empty array means no rate type; callers test its length instead of testing for null.
		if (rateType == null) {
			return new String[0];
		}
		return new String[] { rateType.getShortRate(), rateType.getHighRate(), rateType.getLowRate(),
				rateType.getOtherRate() };
	}

	/**
	 * Indexed like getRates, so RATE_NAMES[i] labels rates[i] in chooseRate.
	 */
	private static final String[] RATE_NAMES = { "短期利率", "高利率", "低利率", "其他利率" };

	/**
	 * 当前利率（年利率%），未选择时：12期以内用短期利率，其余用高利率
	 */
	private String getLoanRate() {
		String[] rates = getRates();
		if (rates.length == 0) {
			return "";
		}
		// With no explicit choice, a 12-period term gives idx 0 (short-term rate) and 13 periods
		// give 1 (high rate); an unset term (0) also gives 1.
		int idx = rateIdx;
		if (idx < 0) {
			idx = (rentDuration > 0 && rentDuration <= 12) ? 0 : 1;
		}
		// A null rate becomes "", which checkInput cannot parse and reports as a rate mismatch.
		return rates[idx] == null ? "" : rates[idx];
	}

	private void chooseRate() {
		final String[] rates = getRates();
		if (rates.length == 0) {
			Toast.makeText(this, "请先选择利率类型", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] items = new String[rates.length];
		for (int i = 0; i < rates.length; i++) {
			items[i] = RATE_NAMES[i] + "  " + rates[i] + "%";
		}
		new AlertDialog.Builder(this).setTitle("选择利率")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the item position, which is also the getRates index, so it can
						// be stored directly in rateIdx.
						rateIdx = which;
						clearResult();
						refreshView();
					}
				}).show();
	}

	private void chooseDuration() {
		final String[] items = new String[MAX_DURATION - MIN_DURATION + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = (MIN_DURATION + i) + "期";
		}
		new AlertDialog.Builder(this).setTitle("租赁期数")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which 0 maps to 2 periods and which 46 maps to 48.
						setDuration(MIN_DURATION + which);
					}
				}).show();
	}

	/**
	 * 设置租赁期数，重建各期列表
	 */
	void setDuration(int duration) {
		// Rebuilding rows discards every specified payment; setDuration(0) from clearAll leaves
		// the list empty.
		rentDuration = duration;
		rows.clear();
		for (int i = 0; i < duration; i++) {
			// Each row is [period number from 1, specified amount, computed amount], with the last
			// two starting empty.
			rows.add(new String[] { String.valueOf(i + 1), "", "" });
		}
		clearResult();
		refreshView();
		lvAdapter.notifyDataSetChanged();
	}

	private void chooseDate(final boolean isRentDate) {
		Calendar c = Calendar.getInstance();
		// The dialog opens on the date currently stored for whichever button was pressed.
		c.setTime(isRentDate ? rentDate : payDate);
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// clear() removes the time fields, so the picked date sits at midnight like the
				// defaults.
				picked.clear();
				picked.set(year, monthOfYear, dayOfMonth);
				if (isRentDate) {
					rentDate = picked.getTime();
				} else {
					payDate = picked.getTime();
				}
				clearResult();
				refreshView();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 画面显示（录入项和合计）
	 */
	private void refreshView() {
		btnPayTime.setText(rentDuration > 0 ? rentDuration + "期" : "请选择");
		btnRentDate.setText(DateUtils.date2String(rentDate, DATE_PATTERN));
		btnPayDate.setText(DateUtils.date2String(payDate, DATE_PATTERN));
		btnRateType.setText(rateType == null ? "请选择" : rateType.getRateName());
		String loanRate = getLoanRate();
		btnRate.setText(TextUtils.isEmpty(loanRate) ? "" : loanRate + "%");
		Double capital = getRentCapital();
		tvRentCapital.setText(capital == null ? "" : df2.format(capital));
		Double down = parseAmount(edtDownPayment.getText().toString());
		tvDownPaymentSum.setText(down == null ? "" : df2.format(down));
	}

	/**
	 * 租赁本金 = 购买金额 - 首付款，录入不完整时为null
	 */
	private Double getRentCapital() {
		Double purchase = parseAmount(edtPurchaseFee.getText().toString());
		Double down = parseAmount(edtDownPayment.getText().toString());
		if (purchase == null || down == null) {
			return null;
		}
		// Rounding to cents through BigDecimal removes any floating-point tail left by the
		// subtraction.
		return round(purchase - down, 2);
	}

	private static Double parseAmount(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// Commas are stripped so text in the df2 format reads back: "1,234.50" gives 1234.5.
			// Any other non-numeric text gives null.
			return Double.valueOf(text.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 录入检查，不通过时提示并返回false
	 */
	private boolean checkInput() {
		Double purchase = parseAmount(edtPurchaseFee.getText().toString());
		Double down = parseAmount(edtDownPayment.getText().toString());
		if (purchase == null || purchase <= 0) {
			Toast.makeText(this, "请录入购买金额", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (down == null || down < 0) {
			Toast.makeText(this, "请录入首付款", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Together with the checks above, this guarantees that the capital from getRentCapital is
		// positive once the method returns true.
		if (down >= purchase) {
			Toast.makeText(this, "首付款需小于购买金额", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Also catches the 0 left by clearAll or by a screen where no term was ever chosen.
		if (rentDuration < MIN_DURATION || rentDuration > MAX_DURATION) {
			Toast.makeText(this, "请设定租赁期间", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (rateType == null) {
			Toast.makeText(this, "请选择利率类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		String loanRate = getLoanRate();
		// parseAmount serves here only as a test that the rate text is numeric.
		if (parseAmount(loanRate) == null) {
			Toast.makeText(this, "利率匹配异常", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Equal dates pass; only a first payment day earlier than the start date fails.
		if (payDate.before(rentDate)) {
			Toast.makeText(this, "首次支付日不能早于起租日", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 试算
	 */
	private void calculator() {
		if (!checkInput()) {
			return;
		}
		// checkInput has confirmed that these values parse, so they unbox to numbers here.
		double rentCapital = getRentCapital();
		double downPayment = parseAmount(edtDownPayment.getText().toString());
		double loanRate = parseAmount(getLoanRate());

		List<List<String>> posvaluelist = null;
		if (isNoEqual) {
			posvaluelist = new ArrayList<List<String>>();
			double sum = 0;
			// Builds one [index from 0, amount or ""] entry per period; an empty amount tells the
			// calculator to compute that period.
			for (int x = 0; x < rows.size(); x++) {
				String amountStr = rows.get(x)[1];
				// 最后一期由系统计算
				if (x == rows.size() - 1) {
					amountStr = "";
				}
				if (!TextUtils.isEmpty(amountStr)) {
					Double amount = parseAmount(amountStr);
					if (amount == null) {
						Toast.makeText(this, "第(" + (x + 1) + ")期，租金录入有误", Toast.LENGTH_LONG).show();
						return;
					}
					// Entered amounts between 0.1 and 1000 are rejected: 500 shows the message,
					// 0.05 becomes unspecified and 1500 is kept and added to sum.
					if (round(amount, 2) < 1000 && round(amount, 2) > 0.1) {
						Toast.makeText(this, "第(" + (x + 1) + ")期，还款额不可小于1000", Toast.LENGTH_LONG).show();
						return;
					}
					if (round(amount, 2) < 0.1) {
						amountStr = "";
					} else {
						amountStr = String.valueOf(round(amount, 2));
						sum = add(sum, round(amount, 2));
					}
				}
				List<String> lt = new ArrayList<String>();
				// This index is 0-based, unlike row[0], which counts from 1.
				lt.add(String.valueOf(x));
				lt.add(amountStr);
				posvaluelist.add(lt);
			}
			// The specified total must leave capital for the computed periods: with a capital of
			// 10000, entries of 4000 and 6000 are rejected.
			if (round(sum, 2) >= rentCapital) {
				Toast.makeText(this, "录入不均等合计需小于租赁本金", Toast.LENGTH_LONG).show();
				return;
			}
		}

		FinancingCalculatorUtils calcUtils = new FinancingCalculatorUtils();
		// Mode "3" means the payments are not equal and mode "1" means they are; the round flag is
		// passed as "1" or "".
		calcUtils.initCalcMode(isNoEqual ? "3" : "1", rateType.isRoundFlag() ? "1" : "");
		calcUtils.setAmount(rentCapital, downPayment, loanRate, rentDuration, rentDate, payDate);
		if (posvaluelist != null) {
			calcUtils.putPosvaluelist(posvaluelist);
		}
		List<HashMap<String, String>> calcResult = calcUtils.calculation();
		if (calcResult == null || calcResult.isEmpty()) {
			Toast.makeText(this, "试算失败", Toast.LENGTH_SHORT).show();
			return;
		}
		double rentAll = 0;
		// Bounded by both sizes, so a result longer or shorter than rows never indexes past either
		// list.
		for (int x = 0; x < calcResult.size() && x < rows.size(); x++) {
			String payment = calcResult.get(x).get("PAYMENT");
			rows.get(x)[2] = TextUtils.isEmpty(payment) ? "" : payment;
			Double p = parseAmount(payment);
			if (p != null) {
				// Each payment is rounded before summing, so the totals agree with the amounts
				// shown in the rows.
				rentAll += round(p, 2);
			}
		}
		lvAdapter.notifyDataSetChanged();
		// Interest is total rent minus capital: payments summing to 105000 on a capital of 100000
		// give 5,000.00.
		double interest = round(rentAll - rentCapital, 2);
		tvInterestSum.setText(df2.format(interest));
		// The grand total includes the down payment: 20000 down plus 105000 of rent shows
		// 125,000.00.
		tvAllSum.setText(df2.format(round(add(downPayment, rentAll), 2)));
	}

	/**
	 * 按固定额试算（不均等）
	 */
	private void startFixedAmount() {
		if (!checkInput()) {
			return;
		}
		Intent intent = new Intent(this, FinancingcalculatorNoEqInFixedAmount.class);
		// Every value is sent as a string except roundFlag, which is a boolean extra.
		intent.putExtra("downPayment", String.valueOf(parseAmount(edtDownPayment.getText().toString())));
		intent.putExtra("rentPayment", String.valueOf(getRentCapital()));
		intent.putExtra("purchaseFee", String.valueOf(parseAmount(edtPurchaseFee.getText().toString())));
		intent.putExtra("rentDuration", String.valueOf(rentDuration));
		intent.putExtra("loanRate", getLoanRate());
		intent.putExtra("rentDate", DateUtils.date2String(rentDate, DATE_PATTERN));
		intent.putExtra("payDate", DateUtils.date2String(payDate, DATE_PATTERN));
		intent.putExtra("roundFlag", rateType.isRoundFlag());
		startActivity(intent);
	}

	/**
	 * The null guards let this run before the views and the adapter exist.
	 */
	private void clearResult() {
		for (String[] row : rows) {
			// Only computed payments are cleared; the amounts the user specified in row[1] stay.
			row[2] = "";
		}
		if (tvInterestSum != null) {
			tvInterestSum.setText("");
			tvAllSum.setText("");
		}
		if (lvAdapter != null) {
			lvAdapter.notifyDataSetChanged();
		}
	}

	private void clearAll() {
		// Setting the text fires the amount watcher, which clears the results and refreshes the
		// header.
		edtPurchaseFee.setText("");
		edtDownPayment.setText("");
		rateIdx = -1;
		// setDuration(0) empties rows and refreshes the screen; the rate type and the dates are
		// kept.
		setDuration(0);
	}

	private static double round(double value, int scale) {
		// Going through Double.toString rounds the shown decimal rather than the binary value:
		// 1.005 becomes 1.01 here, where new BigDecimal(1.005) would give 1.00.
		BigDecimal b = new BigDecimal(Double.toString(value));
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static double add(double v1, double v2) {
		// Adds in decimal: 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	private class CalcListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public CalcListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One list item per period; the header view is not counted here.
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.finacingcalculator_item, null);
				holder = new ViewHolder();
				holder.tvDuation = (TextView) convertView.findViewById(R.id.tv_duation);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.edtContent = (EditText) convertView.findViewById(R.id.edt_content);
				// Each row view gets one watcher, attached once, and getView retargets its
				// position on every bind.
				holder.watcher = new RowWatcher();
				holder.edtContent.addTextChangedListener(holder.watcher);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] row = rows.get(position);
			holder.tvDuation.setText("第" + row[0] + "期租金：");
			String result = "";
			Double payment = parseAmount(row[2]);
			if (payment != null) {
				result = df2.format(round(payment, 2));
			}
			if (isNoEqual) {
				// 不均等：录入指定租金，未指定的期显示试算结果（提示文字）
				holder.tvContent.setVisibility(View.GONE);
				holder.edtContent.setVisibility(View.VISIBLE);
				// Set to -1 while setText runs, so the watcher does not copy this row's text into
				// the row that the reused view showed before.
				holder.watcher.position = -1;
				holder.edtContent.setText(row[1]);
				// The hint shows the computed payment whenever no amount has been entered.
				holder.edtContent.setHint(result);
				holder.watcher.position = position;
				// 最后一期由系统计算，不可录入
				holder.edtContent.setEnabled(position != rows.size() - 1);
			} else {
				holder.edtContent.setVisibility(View.GONE);
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText(result);
			}
			return convertView;
		}
	}

	/**
	 * 记录各期录入的指定租金
	 */
	private class RowWatcher implements TextWatcher {
		/**
		 * -1 stops writes; getView sets the real row index after filling the field.
		 */
		int position = -1;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The range check ignores a stale position after rows has shrunk.
			if (position >= 0 && position < rows.size()) {
				// Commas and spaces are removed so that calculator can parse the value with
				// parseAmount.
				rows.get(position)[1] = s.toString().replace(",", "").trim();
			}
		}
	}

	/**
	 * Cached on each row view through setTag, so findViewById and the watcher setup run only when
	 * a view is first inflated.
	 */
	static class ViewHolder {
		TextView tvDuation;
		TextView tvContent;
		EditText edtContent;
		RowWatcher watcher;
	}
}
