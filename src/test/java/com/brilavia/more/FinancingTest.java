/*
 * Tests the financing calculator screens, which are reached from the more tab once the option
 * lists, and with them the dealer's rates, have been downloaded. calculator() enters a price of
 * 500,000 and a down payment of 100,000, picks the 12-period term and the second rate type, and
 * passes the rate screen's result back by hand, so the capital is 400,000.00. One test then checks
 * the equal-payment table and its totals. The others run the fixed-amount trial from that screen,
 * once with an amount that fits and once with one the screen refuses. Amounts are parsed after
 * their thousands separators are removed.
 */
package com.brilavia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.other.FinancingcalculatorNoEqInFixedAmount;
import com.brilavia.activity.other.FinancingcalculatorSelectRateType;

import java.text.DecimalFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The financing calculator: rate type, the per-period table and totals, and the fixed-amount trial. */
@RunWith(RobolectricTestRunner.class)
public class FinancingTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * "400,000.00" becomes 400000.0; the parse fails on anything other than digits, commas and a
	 * point.
	 */
	private static double amount(String s) {
		return Double.parseDouble(s.replace(",", ""));
	}

	/** The calculator from the more tab, with 500,000 less 100,000 down over 12 periods at the 标准利率 rate type. */
	private static Activity calculator() throws Exception {
		Activity more = More.moreTab("10001", "Sales#2024");
		// The rate type and rate buttons depend on the rates that this update downloads.
		More.updateLists(more);
		More.tap(more, R.id.more_calculator);
		Activity calc = AppRun.next(more);
		((EditText) calc.findViewById(R.id.edt_purchase_fee)).setText("500000");
		((EditText) calc.findViewById(R.id.edt_down_payment)).setText("100000");
		More.tap(calc, R.id.btn_pay_time);
		// Item 10 of the term dialog gives the 12 periods, as the 13 rows checked later bear out.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		More.tap(calc, R.id.btn_rate_type);
		Activity rate = AppRun.next(calc);
		assertTrue(rate instanceof FinancingcalculatorSelectRateType);
		RadioGroup types = (RadioGroup) rate.findViewById(R.id.rg_rate_types);
		assertEquals("厂家贴息", ((TextView) types.getChildAt(0)).getText().toString());
		// Child 0 is 厂家贴息; tapping child 1 selects 标准利率.
		More.tap(types.getChildAt(1));
		More.tap(rate, R.id.btn_confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		// Robolectric does not deliver an activity result by itself, so the rate screen's intent
		// is fed back to the calculator.
		shadowOf(calc).receiveResult(rate.getIntent(), Activity.RESULT_OK, null);
		assertEquals("标准利率", text(calc, R.id.btn_rate_type));
		assertEquals("4.35%", text(calc, R.id.btn_rate));
		// Capital = 500,000 − 100,000 = 400,000.00.
		assertEquals("400,000.00", text(calc, R.id.tv_rentcapital));
		return calc;
	}

	@Test
	public void calculatorWorksOutEachPeriodAndTheTotals() throws Exception {
		Activity calc = calculator();
		More.tap(calc, R.id.btn_calculator);
		ListView list = (ListView) calc.findViewById(R.id.lv_listview);
		ListAdapter rows = list.getAdapter();
		// Row 0 is not a period; rows 1 to 12 are labelled 第1期 to 第12期.
		assertEquals(13, rows.getCount());
		double paid = 0;
		for (int i = 1; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			assertEquals("第" + i + "期租金：", ((TextView) row.findViewById(R.id.tv_duation)).getText().toString());
			// The equal-payment table shows each amount as the field's hint, not its text.
			paid += amount(((EditText) row.findViewById(R.id.edt_content)).getHint().toString());
		}
		double interest = amount(text(calc, R.id.tv_interestsum));
		assertTrue(interest > 0);
		// The twelve payments together repay the 400,000 capital plus the total interest, to
		// within a cent; the total adds back the 100,000 down payment and uses the #,##0.00
		// format.
		assertEquals(400000 + interest, paid, 0.01);
		assertEquals(new DecimalFormat("#,##0.00").format(100000 + paid), text(calc, R.id.tv_allsum));
	}

	/** The fixed-amount trial with the given amount for every period but the last; returns its screen. */
	private static Activity fixed(Activity calc, String amount) throws Exception {
		More.tap(calc, R.id.btn_noequal_fixed_amount);
		Activity fixed = AppRun.next(calc);
		assertTrue(fixed instanceof FinancingcalculatorNoEqInFixedAmount);
		assertEquals("400,000.00", text(fixed, R.id.tv_rentcapital));
		((EditText) fixed.findViewById(R.id.edt_fixed_amount)).setText(amount);
		// Fixed pay is switched on before calculating, and toasts are cleared so that only the
		// calculation's toast is seen.
		More.tap(fixed, R.id.btn_use_fixed_pay);
		ShadowToast.reset();
		More.tap(fixed, R.id.btn_calculator);
		return fixed;
	}

	@Test
	public void fixedAmountTrialPaysTheRestInTheLastPeriod() throws Exception {
		Activity fixed = fixed(calculator(), "30000");
		AppRun.waitFor("the trial", () -> !text(fixed, R.id.tv_allsum).isEmpty());
		ListView list = (ListView) fixed.findViewById(R.id.lv_listview);
		double[] paid = new double[12];
		for (int i = 0; i < 12; i++) {
			// In the trial the amounts are the fields' text, not hints.
			paid[i] = amount(((EditText) list.getAdapter().getView(i, null, list).findViewById(R.id.edt_content)).getText().toString());
		}
		// the first period also carries the interest of the days before it; the last pays off the rest
		assertTrue(paid[0] >= 30000);
		for (int i = 1; i < 11; i++) {
			assertEquals(30000, paid[i], 0);
		}
		// Eleven payments of 30,000 cover 330,000, so the last one must exceed 70,000, since it
		// also carries interest.
		assertTrue(paid[11] > 400000 - 11 * 30000);
		double interest = amount(text(fixed, R.id.tv_interestsum));
		// All sum = down payment + capital + interest, e.g. 100,000 + 400,000 + interest.
		assertEquals(100000 + 400000 + interest, amount(text(fixed, R.id.tv_allsum)), 0.01);
	}

	@Test
	public void fixedAmountsAboveTheCapitalAreRefused() throws Exception {
		// 50,000 for each of the first 11 periods is 550,000, which is more than the 400,000
		// capital, so the screen refuses it.
		Activity fixed = fixed(calculator(), "50000");
		assertEquals("录入不均等合计需小于租赁本金，", AppRun.toast());
		// The pause and the always-true wait let any late work run; the total must still be empty,
		// so nothing was calculated.
		Thread.sleep(500);
		AppRun.waitFor("nothing more", () -> true);
		assertEquals("", text(fixed, R.id.tv_allsum));
	}
}
