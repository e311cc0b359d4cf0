/*
 * Checks the level repayment plan (mode "1") of FinancingCalculatorUtils over 12 monthly periods:
 * every row's PAYMENT, PROFIT, BAL and DATE strings are parsed, sums are built, and the last row
 * must end the debt. levelSchedule fixes the start so dates and sums are the same on every run.
 */
package com.brilavia.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinancingCalculatorUtilsTest {

    @Test
    public void levelScheduleRepaysThePrincipal() {
        // 1,200,000 at rate 6 over 12 months; all payments must equal the first, and their total
        // must equal principal plus the summed PROFIT within 1.
        List<HashMap<String, String>> rows = levelSchedule(1200000, 6);

        assertEquals(12, rows.size());
        double paid = 0, interest = 0;
        for (HashMap<String, String> row : rows) {
            assertEquals(rows.get(0).get("PAYMENT"), row.get("PAYMENT"));
            paid += Double.parseDouble(row.get("PAYMENT"));
            interest += Double.parseDouble(row.get("PROFIT"));
        }
        // The first payment falls on 2024-02-15, so the twelfth is 2025-01-15.
        assertEquals("2025-01-15", rows.get(11).get("DATE"));
        assertEquals(0.0, Double.parseDouble(rows.get(11).get("BAL")), 0.001);
        assertEquals(1200000 + interest, paid, 1.0);
    }

    @Test
    public void interestFreePlanRepaysThePrincipalWithoutInterest() {
        // With rate 0 the summed PROFIT may differ from zero by at most 12, under one per row, and
        // the balance still reaches 0.
        List<HashMap<String, String>> rows = levelSchedule(1000000, 0);

        assertEquals(12, rows.size());
        double paid = 0, interest = 0;
        for (HashMap<String, String> row : rows) {
            paid += Double.parseDouble(row.get("PAYMENT"));
            interest += Double.parseDouble(row.get("PROFIT"));
        }
        assertEquals(0.0, Double.parseDouble(rows.get(11).get("BAL")), 0.001);
        // no interest: at most the level payment's rounding, under one unit a period, is left over
        assertEquals(0.0, interest, 12.0);
        assertEquals(1000000 + interest, paid, 1.0);
    }

    /** A level plan (mode 1) over 12 months from 2024-01-15, first payment a month later. */
    private static List<HashMap<String, String>> levelSchedule(double amount, double rate) {
        Calendar c = Calendar.getInstance();
        // Midnight and zero milliseconds make the dates independent of when the test runs.
        c.set(2024, Calendar.JANUARY, 15, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar pay = (Calendar) c.clone();
        pay.add(Calendar.MONTH, 1);

        FinancingCalculatorUtils calc = new FinancingCalculatorUtils();
        calc.initCalcMode("1", "");
        // The plan starts on 2024-01-15 with the first payment on 2024-02-15.
        calc.setAmount(amount, 0, rate, 12, c.getTime(), pay.getTime());
        return calc.calculation();
    }
}
