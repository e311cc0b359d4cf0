/*
 * Builds an installment repayment schedule. setAmount and initCalcMode store the inputs,
 * putPosvaluelist can supply a fixed amount per term, and calculation runs the steps and returns
 * one map per term. CALCULATION calls GET_DATA to derive principal, rates, term count and per-term
 * fixed or deferred flags, then DUE_DATE_SET to build due dates and day counts. It then searches
 * for the monthly payment: an annuity estimate refined by PRIMARY_CALC, ADJUST_CALC and
 * FRACTION_ADJUST, each of which reruns DETAIL_CALC to rebuild the whole schedule. Schedule arrays
 * and core inputs are static, so every instance shares them, and setAmount must come before
 * putPosvaluelist.
 */
package com.brilavia.utils;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Installment repayment schedule calculator.
 */
public class FinancingCalculatorUtils {

    /**    Number of time to borrow to Pay     **/
    private static int[]    M_TURM          = new int[60];
    /** Repayment Date **/
    private static Date[]   M_DATE          = new Date[60];
    /** Days of each term **/
    private static double[] M_SPRIT         = new double[60];
    /**
     * Payment for each term, rebuilt by every DETAIL_CALC: zero for deferred terms, the fixed
     * amount for fixed terms, otherwise HENSAI_N, plus HENSAI_P - HENSAI_N on the single "S" term.
     */
    private static double[] M_PAYMENT       = new double[60];
    /** Designating repayment amount  **/
    private static double[] M_INEQUAL       = new double[60];
    /**
     * Principal part of each payment: the payment minus the M_INTEREST_U interest of the same
     * term.
     */
    private static double[] M_PRINCIPAL     = new double[60];
    /**
     * Interest charged each term: the balance before the term times W_RATE_D times the term's day
     * count in M_SPRIT.
     */
    private static double[] M_INTEREST_U    = new double[60];
    /** Balance after each repayment **/
    private static double[] M_BALANCE       = new double[60];
    /**
     * Computed like M_INTEREST_U, but with the fixed daily factor B_RATE in place of W_RATE_D.
     */
    private static double[] M_INTEREST_B    = new double[60];
    /**
     * Per-term 95% share of the gap between M_INTEREST_U and M_INTEREST_B, with half a cent added
     * before rounding to two places.
     */
    private static double[] M_INSENTIVE     = new double[60];

    /**
     * "F" marks a term whose payment GET_DATA fixes, either a deferred zero or a POS amount,
     * instead of solving for it; getCalcResult reports such terms with AUTO "0".
     */
    private static String[] M_INQ_FLG       = new String[60];
    /**
     * "N" marks a deferred term paid as zero. "S" marks the one term that takes the HENSAI_P -
     * HENSAI_N difference, so ADJUST_CALC can move a single payment without touching the rest.
     */
    private static String[] M_CNT_FLG       = new String[60];

    /**
     * Interest recognised in each paid term: accrued interest is carried across zero-payment terms
     * and released up to the size of the payment.
     */
    private static double[] M_PROFIT        = new double[60];
    /**
     * Same carry-forward as M_PROFIT, applied to the M_INTEREST_B amounts.
     */
    private static double[] M_BASE          = new double[60];
    /**
     * Incentive recognised in each paid term, drawn from the running W_CHARGE pool.
     */
    private static double[] M_CHARGE        = new double[60];
    /**
     * Balance as reported: it starts at GANKIN_K and moves to M_BALANCE only in terms whose
     * payment exceeds the recognised interest, so deferred terms repeat the previous figure.
     */
    private static double[] M_BAL           = new double[60];

    private static Date[]   HOLIDAY_S       = new Date[100];
    private static Date[]   HOLIDAY_E       = new Date[100];
    private static Date[]   REP_DATE        = new Date[100];
    /**
     * Loan start and payment start, set by GET_DATA; every due date is counted in months from
     * P_START_DATE.
     */
    private static Date L_START_DATE, P_START_DATE;
    /**
     * GANKIN_K is the principal rounded to cents, U_RATE is the yearly rate as a fraction (3.5
     * becomes 0.035), and B_RATE is a fixed daily factor chosen by term count.
     */
    private static double GANKIN_K, U_RATE, B_RATE;
    /**
     * KIKAN is the term count used in the annuity formula; W_KIKAN is the number of schedule rows
     * built and returned.
     */
    private static int KIKAN, W_KIKAN;
    /**
     * Monthly rate (U_RATE / 12) and daily rate (U_RATE / 360), each rounded to eight places.
     */
    private static double W_RATE_M, W_RATE_D;
    /**
     * Months from loan start to payment start
     */
    private static int W_SUEOKI;

    /** The mode option**/
    private String W_OPTION = "1";//2:P.端数調整  3:営業日固定

    /** Optional branch flag **/
    private String W_OPTION2 = "";//1:100単位

    private String D_NAME;
    private String D_ADDRESS;
    /** Estimate number **/
    private String ESTIMATE_NO;
    private String U_NAME;
    private String W_PWD;
    private String SERIAL_NO;
    private String FLG;
    private String FLG2;
    private String EQFLG;
    private String EQFLG2;
    private String ERFLG;
    private String PRODUCT_NAME;
    private String PRODUCT_TYPE;
    private String SPEC;
    private String OPTION_PARTS;

    //計算の中間データ
    private String W_RATE;
    private String W_STR;
    /** Monthly repayment amount **/
    private double HENSAI_N;
    /**
     * Step added to HENSAI_N in PRIMARY_CALC, or the running step added to HENSAI_P in
     * ADJUST_CALC.
     */
    private double W_ADJUST;
    /** Adjusted repayment amount **/
    private double HENSAI_P;
    private double ATAMA_G;
    private double ATAMA_R;
    private double FUKINTO_G;
    /** Number of designated payments **/
    private double KAISU_F;
    /**
     * Running pools in DETAIL_CALC of interest, B-factor amount and incentive not yet assigned to
     * a paid term.
     */
    private double W_PROFIT;
    private double W_BASE;
    private double W_CHARGE;
    /** Balance **/
    private double W_BAL;
    /**
     * First positive payment met by DETAIL_CALC.
     */
    private double HENSAI_PF;
    private double W_INSENTIVE;

    private String W_MONTH;
    private String W_DAY;
    /**
     * Records during GET_DATA whether the "S" term has been chosen yet; it is cleared again once
     * the forward scan ends.
     */
    private String W_CNT_FLG;

    private int W_COL;
    private int W_ROW;
    /** Row of the last in the calculation **/
    private int W_EOP;
    /**
     * N is a scratch value: the backward scan index in GET_DATA and the first-pass flag in
     * PRIMARY_CALC.
     */
    private int N,P;

    /**
     * Schedule totals rebuilt by DETAIL_CALC; FRACTION_ADJUST corrects T_INTEREST and T_INSENTIVE
     * for the last term.
     */
    private double T_PAYMENT;
    private double T_INTEREST;
    /** Times of payments **/
    private int T_PAY_TIME;
    private double T_INSENTIVE;

    private Date W_DATE;

    private int HOKEN_G;
    /** Management expense**/
    private int KANRI_G;
    /** Purchase Amount **/
    private int SIIRE_G;
    private Date R_DATE;
    private Date R_DATE2;
    private String W_YEAR;
    private int RYUTI_G;

    /** POS data, type list<<datestr,amountstr>><<date,amount>>**/
    private List<List<String>> posvaluelist = null;

    /** Input Rental total amount **/
    private double inputRentTotal   = 0;
    /** Input The first payment amount **/
    private double inputRentPay     = 0;
    /** Input year rate **/
    private double inputYearRate    = 0;
    /** Input payment period **/
    private int inputRentDuration   = 0;
    /** Input Rent date **/
    private Date inputRentDate      = null;
    /** Input Pay date **/
    private Date inputPayDate       = null;

    /**
     * Initial calc mode flag
     * @param calcMode
     * @param optionMode
     */
    public void initCalcMode(String calcMode, String optionMode) {
        // Any value other than "3" or "2", null included, falls back to mode "1", which uses a
        // flat 30.5-day term and ignores POS amounts.
        if(TextUtils.equals(calcMode, "3")){
            W_OPTION = "3";//3:営業日固定
        }else if (TextUtils.equals(calcMode, "2")) {
            W_OPTION = "2";//2:P.端数調整
        }else{
            W_OPTION = "1";
        }
        // Only "1" enables snapping the solved payment to multiples of 100, and the flag is read
        // only outside mode "1".
        if(TextUtils.equals(optionMode, "1")){
            W_OPTION2 = "1";//100単位
        }else{
            W_OPTION2 = "";
        }
    }

    /**
     * Initial calc amount data
     *
     * @param rentTotal total amount of rent
     * @param rentPay The first payment amount
     * @param yearRate year rate
     * @param rentDuration Payment period
     * @param RentDate Borrow date
     * @param PayDate Payment date
     */
    public void setAmount(
            double rentTotal, double rentPay,
            double yearRate, int rentDuration, Date RentDate, Date PayDate) {
        // put the input data
        this.inputRentTotal = rentTotal;
        this.inputRentPay = rentPay;
        this.inputYearRate = yearRate;
        this.inputRentDuration = rentDuration;

        // The dates are copied, so later changes to the caller's Date objects leave the stored
        // inputs unchanged; both arguments must be non-null for getTime to succeed.
        this.inputRentDate = new Date(RentDate.getTime());
        this.inputPayDate = new Date(PayDate.getTime());
    }

    /**
     * Initialize the data for the tracking point
     *
     * @param poslist poslist
     */
    public void putPosvaluelist(List<List<String>> poslist) {
        // A list whose size differs from the stored duration is ignored and any earlier list stays
        // in place, which is why setAmount must run first. Each inner list is read only at index
        // 1, the amount string.
        if(poslist != null && poslist.size() == inputRentDuration){
            this.posvaluelist = poslist;
        }
    }

    /**
     * Logic Implementation Function
     */
    public List<HashMap<String, String>> calculation(){
        // Fills the static schedule arrays and then copies them into maps; a calculation on any
        // other instance overwrites those arrays.
        CALCULATION();

        List<HashMap<String, String>> temp = getCalcResult();
        return temp;
    }

    /**
     * Return calculation Result
     *
     */
    private List<HashMap<String, String>> getCalcResult() {

        List<HashMap<String, String>> ResultList = new ArrayList<HashMap<String, String>>();

        // Rows cover all W_KIKAN terms, so terms after W_EOP appear with the zeros that
        // DETAIL_CALC left in them.
        for (int j1 = 1; j1 <= W_KIKAN; j1++) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("IDX", String.valueOf(M_TURM[j1 - 1]));
            // Formats year-MM-d in the default time zone: the month is zero-padded through
            // DateUtils.addZero, but the day is not.
            temp.put("DATE", String.valueOf((M_DATE[j1 - 1].getYear()+1900)
                    + "-" + DateUtils.addZero(String.valueOf(M_DATE[j1 - 1].getMonth()+1),2)
                    + "-" + M_DATE[j1 - 1].getDate()));
            temp.put("PAYMENT", String.valueOf(M_PAYMENT[j1 - 1]));
            temp.put("PROFIT", String.valueOf(M_PROFIT[j1 - 1]));
            temp.put("BAL", String.valueOf(M_BAL[j1 - 1]));
            // "1" means the payment was solved for; "0" means it was fixed by deferral or by a POS
            // amount.
            temp.put("AUTO", TextUtils.isEmpty(M_INQ_FLG[j1 - 1])? "1":"0");
            ResultList.add(temp);
        }

        return ResultList;
    }

    /**
     * Calculation
     *
     */
    private void CALCULATION() {
        // Cleared here because DETAIL_CALC only ever sets them.
        EQFLG = "";
        EQFLG2 = "";

        GET_DATA();

        DUE_DATE_SET();

        // init the hensai_n & hensai_p
        HENSAI_N = round(W_RATE_M == 0 ? GANKIN_K / KIKAN
                : (GANKIN_K * W_RATE_M) / (1 - 1 / Math.pow((1 + W_RATE_M), KIKAN)), 0);
        // HENSAI_N, set just above, is the level annuity payment rounded to a whole unit:
        // principal times the monthly rate over 1 - (1 + rate)^-KIKAN, or principal / KIKAN at a
        // zero rate. For 120000 over 12 terms at a 0.01 monthly rate this gives 1200 / 0.112551 =
        // 10661.85, rounded to 10662.
        HENSAI_P = HENSAI_N;

        // PRIMARY_CALC leaves a final balance that does not round below zero; the two later steps
        // run only while it still fails to round to zero.
        PRIMARY_CALC();

        //残高端数調整
        if (round(M_BALANCE[W_EOP - 1], 0) != 0) {
            // ADJUST_CALC changes only HENSAI_P, that is, the payment of the "S" term.
            ADJUST_CALC();
        }

        //端数金額調整
        if (round(M_BALANCE[W_EOP - 1], 0) != 0) {
            // Any balance still left over is absorbed into the last term's interest.
            FRACTION_ADJUST();
        }

        INDICATE();
    }

  //GET_DATA FUNCTION ************************************************************
    /**
     * Get finance calculator data.
     *
     */
    public void GET_DATA() {
        // With no loan date, the start dates and W_SUEOKI keep the values of the previous
        // calculation.
        Date loanDate = inputRentDate;
        if(inputRentDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(loanDate);
            c.add(Calendar.MONTH, 1);
            Date startPayDate = c.getTime();
            L_START_DATE = new Date(loanDate.getTime());
            // The payment start defaults to one month after the loan date unless a pay date was
            // given.
            P_START_DATE = startPayDate;
            if(inputPayDate != null){
                c.setTime(inputPayDate);
                P_START_DATE = c.getTime();
            }
            // W_SUEOKI is the "m" difference that DateUtils.DateDiff gives between the two starts;
            // DUE_DATE_SET recomputes it the same way.
            int k_itemp = (int)DateUtils.DateDiff("m", L_START_DATE, P_START_DATE);
            W_SUEOKI = k_itemp;
            Log.i("DUE_DATE_SET", "W_SUEOKI:" + W_SUEOKI + "m");
        }

        // Non-positive totals and durations, and negative rates, leave these static values as the
        // last calculation set them.
        if(inputRentTotal > 0){
            GANKIN_K = round(inputRentTotal, 2);
        }
        if(inputYearRate >= 0){
            // The rate becomes a fraction rounded to four places: 3.456 becomes 0.0346.
            U_RATE = round(inputYearRate / 100, 4);// rate
        }
        if(inputRentDuration >0){
            KIKAN = inputRentDuration;
            W_KIKAN = KIKAN;
        }
        if(inputRentPay >= 0){
            this.ATAMA_G = round(inputRentPay,2);
            ATAMA_R = round(ATAMA_G / GANKIN_K,2);
            this.HOKEN_G = 0;
            this.KANRI_G = 0;
            this.SIIRE_G = 0;

            // The fixed-term count and the last computed row are reset only inside this
            // non-negative first-payment branch.
            KAISU_F = 0;
            W_EOP = 0;
            W_CNT_FLG = "";

            // Flags are cleared for all 60 slots, and that size bounds the number of terms the
            // arrays can hold.
            for (int n = 0; n < 60; n++) {
                M_INEQUAL[n] = 0;
                M_INQ_FLG[n] = "";
                M_CNT_FLG[n] = "";
            }

            // POS amounts are used only in modes "2" and "3"; mode "1" solves for every term.
            if(!TextUtils.equals(W_OPTION, "1")){
                //第 : POS Data process
                for (int j1 = 1; j1 <= W_KIKAN; j1++) {
                    // Terms before the payment start are fixed at zero, counted in KAISU_F and
                    // marked "N". For example, with W_SUEOKI = 3, terms 1 and 2 are deferred.
                    if(j1 < W_SUEOKI){
                        M_INEQUAL[j1 - 1] = 0;
                        M_INQ_FLG[j1 - 1] = "F";
                        KAISU_F++;
                        M_CNT_FLG[j1 - 1] = "N";
                    }else{
                        // A term without a usable non-negative POS amount stays unfixed and is
                        // paid HENSAI_N. The first such term becomes the "S" term if none has been
                        // chosen, so with no list at all the first non-deferred term is the "S"
                        // term.
                        if( posvaluelist == null || posvaluelist.size() <= 0 ||
                                j1 - 1 >= posvaluelist.size() ||
                            posvaluelist.get(j1 - 1) == null ||
                            TextUtils.isEmpty(posvaluelist.get(j1 - 1).get(1)) ||
                            !(Double.valueOf(posvaluelist.get(j1 - 1).get(1)) >= 0)
                        ){
                            if(TextUtils.isEmpty(W_CNT_FLG)){
                                W_CNT_FLG = "S";
                                M_CNT_FLG[j1 - 1] = "S";
                            }
                            continue;
                        }

                        // Amounts are parsed with Double.valueOf, so a non-numeric string throws
                        // NumberFormatException.
                        M_INEQUAL[j1 - 1] = round(Double.valueOf(posvaluelist.get(j1 - 1).get(1)), 2);
                        M_INQ_FLG[j1 - 1] = "F";
                        KAISU_F++;

                        // A positive fixed amount can also take the "S" mark when it comes before
                        // any unfixed term.
                        if(round(M_INEQUAL[j1 - 1], 0)>0 && TextUtils.isEmpty(W_CNT_FLG)){
                            W_CNT_FLG = "S";
                            M_CNT_FLG[j1 - 1] = "S";
                        }
                    }

                }

                //第 : POS Data process
                N = W_KIKAN;
                // The backward scan sets W_EOP to the last term whose POS amount is missing, empty
                // or non-zero, so trailing explicit zeros drop out. For example, with 12 terms and
                // zeros in terms 11 and 12, W_EOP becomes 10.
                W_CNT_FLG = "";

                for (int j2 = 1; j2 <= W_KIKAN; j2++) {
                    if( posvaluelist == null || posvaluelist.size() <= 0 ||
                            N - 1 >= posvaluelist.size() ||
                            posvaluelist.get(N - 1) == null ||
                            TextUtils.isEmpty(posvaluelist.get(N - 1).get(1))){
                        W_EOP = N;
                        break;
                    }

                    if(Double.valueOf(posvaluelist.get(N - 1).get(1)) != 0){
                        W_EOP = N;
                        break;
                    }

                    N--;
                }
            }else{
                // Mode "1" computes every term.
                W_EOP = W_KIKAN;

            }
        }

        // Rates are derived from the current U_RATE: a year rate of 0.036 gives 0.003 per month
        // and 0.0001 per day.
        W_RATE_M = new BigDecimal(U_RATE / 12).setScale(8, RoundingMode.HALF_UP).doubleValue();
        W_RATE_D = new BigDecimal(U_RATE / 360).setScale(8, RoundingMode.HALF_UP).doubleValue();
        // B_RATE is one of two fixed daily factors, switched at 36 terms inclusive.
        if (W_KIKAN <= 36) {
            B_RATE = round(0.0001611111111111111, 8);
        } else {
            B_RATE = round(0.00023, 8);
        }
    }

    //DUE_DATE_SET FUNCTION ********************************************************
    /**
     * The interest calculation date
     *
     */
    public void DUE_DATE_SET() {

        // Due dates and day counts are cleared in all 60 slots before the first W_KIKAN slots are
        // rebuilt.
        for (int j1 = 0; j1 < 60; j1++) {
            M_TURM[j1] = 0;
            M_DATE[j1] = null;
            M_SPRIT[j1] = 0;
        }

        for (int n = 0; n < 100; n++) {
            HOLIDAY_S[n] = null;
            HOLIDAY_E[n] = null;
            REP_DATE[n] = null;
        }

        // Unlike GET_DATA, this takes the duration without a check, so a non-positive input yields
        // no rows.
        W_KIKAN = inputRentDuration;
        // 計算のKEY
        int k_itemp = (int)DateUtils.DateDiff("m", L_START_DATE, P_START_DATE);
        W_SUEOKI = k_itemp;
        Log.i("DUE_DATE_SET", "W_SUEOKI:" + W_SUEOKI + "m");

        if(TextUtils.equals(W_OPTION, "3")){
            P = 0;
            for (int n = 1; n <= 5; n++) {

            }
        }
        // WRITE DUE DATE
        for (int j1 = 1; j1 <= W_KIKAN; j1++) {

            Calendar calr = Calendar.getInstance();
            calr.setTime(P_START_DATE);
            // Term W_SUEOKI lands on P_START_DATE, and each term is offset from it by whole
            // months; with W_SUEOKI = 2, term 1 falls one month before the payment start.
            // Calendar.add clamps to the end of the month, so a start on the 31st gives the 30th
            // in a 30-day month.
            calr.add(Calendar.MONTH, j1 - W_SUEOKI);
            M_DATE[j1 - 1] = calr.getTime();

            if(TextUtils.equals(W_OPTION, "3")){
                // 営業日固定

                Calendar c = Calendar.getInstance();
                c.setTime(M_DATE[j1 - 1]);
                int day = c.get(Calendar.DAY_OF_WEEK);

                // A Sunday moves back two days to Friday, or forward one day to Monday when that
                // Friday lies in the previous month.
                if(day == Calendar.SUNDAY){//日曜日
                    c.add(Calendar.DATE, -2);
                    R_DATE = c.getTime();
                    Date i_date = new Date(M_DATE[j1 - 1].getTime());
                    if(R_DATE!=null && i_date!=null){
                        c.setTime(R_DATE);
                        int month_r = c.get(Calendar.MONTH);
                        c.setTime(i_date);
                        int month_i = c.get(Calendar.MONTH);
                        if(month_r != month_i){
                            c.setTime(M_DATE[j1 - 1]);
                            c.add(Calendar.DATE, 1);
                            R_DATE = c.getTime();
                        }
                        M_DATE[j1 - 1] = R_DATE;
                    }
                }else if(day == Calendar.SATURDAY){
                    // A Saturday moves back one day to Friday, or forward two days to Monday when
                    // that Friday lies in the previous month.
                    c.add(Calendar.DATE, -1);
                    R_DATE = c.getTime();
                    Date i_date = new Date(M_DATE[j1 - 1].getTime());
                    if(R_DATE!=null && i_date!=null){
                        c.setTime(R_DATE);
                        int month_r = c.get(Calendar.MONTH);
                        c.setTime(i_date);
                        int month_i = c.get(Calendar.MONTH);
                        if(month_r != month_i){
                            c.setTime(M_DATE[j1 - 1]);
                            c.add(Calendar.DATE, 2);
                            R_DATE = c.getTime();
                        }
                        M_DATE[j1 - 1] = R_DATE;
                    }
                }
                // このコードに要確認、
                for (int n = 1; n < P; n++) {
                    // replace a date that falls within a holiday range
                    if( (M_DATE[j1 - 1].after(HOLIDAY_S[N - 1]) || M_DATE[j1 - 1].equals(HOLIDAY_S[N-1])) &&
                            (M_DATE[j1 - 1].before(HOLIDAY_E[N-1]) || M_DATE[j1 - 1].equals(HOLIDAY_E[N - 1])) ){

                        M_DATE[j1 - 1] = REP_DATE[N - 1];
                    }
                }
            }

            if (TextUtils.equals(W_OPTION, "1")) {
                // Mode "1" uses a flat 30.5 days per term whatever the dates are.
                M_SPRIT[j1 - 1] = 30.5;
            } else {
                double dTmp = 0;
                if (j1 == 1) {
                    // The first term counts both ends, so 31 days from the loan date to the first
                    // due date gives 32. Later terms count the days between consecutive due dates.
                    dTmp = localDays(L_START_DATE, M_DATE[j1 - 1]) + 1;
                    M_SPRIT[j1 - 1] = dTmp;
                } else {
                    dTmp = localDays(M_DATE[j1 - 2], M_DATE[j1 - 1]);
                    M_SPRIT[j1 - 1] = dTmp;
                }
            }
            M_TURM[j1 - 1] = j1;
        }
    }

    //PRIMARY_CALC FUNCTION *********************************************************
    /**
     * Primary calculation for the scheduled repayment amount and the remaining amount after repayment
     *
     */
    public void PRIMARY_CALC() {
        // FLG holds the balance sign after the first pass and FLG2 the sign on the latest pass.
        // The search stops when they differ, meaning the target was overshot, or when the next
        // step rounds to zero.
        FLG = "";
        FLG2 = "";

        // init
        N = 1;
        // A starting step of 1 means the first pass already uses the annuity estimate plus one.
        W_ADJUST = 1;

        while (0 != round(W_ADJUST, 0) && TextUtils.equals(FLG,FLG2)) {
            // for next repayment
            if(!TextUtils.equals(W_OPTION, "1")){
                if(TextUtils.equals(W_OPTION2, "1")){
                    // In 100-unit mode the payment is snapped to a multiple of 100 after the step
                    // is added.
                    HENSAI_N = round( (HENSAI_N + W_ADJUST) / 100 , 0) * 100;
                }else{
                    HENSAI_N = HENSAI_N + W_ADJUST;
                }
            }else{
                HENSAI_N = HENSAI_N + W_ADJUST;
            }

            HENSAI_P = HENSAI_N;
            // repayment calc
            DETAIL_CALC();

            // N serves as the first-pass flag here.
            if (N == 1) {
                //repayment remain amount scheduled is up or down
                if (0 > round(M_BALANCE[ W_EOP - 1], 0)) {
                    FLG = "-";
                } else {
                    FLG = "+";
                }
                N = 0;
            }

            if (0 != round(M_BALANCE[W_EOP - 1], 2)) {

                if(!TextUtils.equals(W_OPTION, "1")){
                    if(TextUtils.equals(W_OPTION2, "1")){
                        if (0 > M_BALANCE[W_EOP - 1]) {
                            // The residual is spread over the solved terms (W_EOP - KAISU_F),
                            // biased by 10 toward zero and snapped to 100. A balance of -3000 over
                            // 10 terms gives (10 - 300) / 100 = -2.9, which rounds to -3, a step
                            // of -300.
                            W_ADJUST = round( (10 + M_BALANCE[W_EOP - 1] / (W_EOP - KAISU_F)) / 100 , 0) * 100;
                            FLG2 = "-";
                        } else {
                            W_ADJUST = round ( (-10 + M_BALANCE[W_EOP - 1]  / (W_EOP - KAISU_F)) / 100, 0 ) *100;
                            FLG2 = "+";
                        }
                    }else{
                        // The residual is spread over the solved terms with a half-unit bias
                        // toward zero before rounding. A balance of 126 over 12 terms steps by
                        // round(10.5 - 0.5) = 10, while a balance of 5 gives round(-0.08) = 0,
                        // which ends the loop.
                        if (0 > M_BALANCE[W_EOP - 1]) {
                            W_ADJUST = round( 0.5 + M_BALANCE[W_EOP - 1]  / (W_EOP - KAISU_F) , 0);
                            FLG2 = "-";
                        } else {
                            W_ADJUST = round( -0.5 + M_BALANCE[W_EOP - 1]  / (W_EOP - KAISU_F) , 0) ;
                            FLG2 = "+";
                        }
                    }
                }else{
                    Log.i("calculation", "W_ADJUST[" + (W_EOP - 1) + "] = " + M_BALANCE[W_EOP - 1]);

                    if (0 > M_BALANCE[W_EOP - 1]) {
                        W_ADJUST = round( 0.5 + M_BALANCE[W_EOP - 1]  / (W_EOP - KAISU_F) , 0);
                        FLG2 = "-";
                    } else {
                        W_ADJUST = round( -0.5 + M_BALANCE[W_EOP - 1]  / (W_EOP - KAISU_F) , 0) ;
                        FLG2 = "+";
                    }

                    Log.i("calculation", "W_ADJUST = " + W_ADJUST);
                }
            }
        }

        // Keeps the schedule from overpaying. The payment drops by 100 in 100-unit mode, otherwise
        // by a step scaled to the overpayment, until the last balance rounds to zero or above.
        while ( round ( M_BALANCE[W_EOP - 1], 0) < 0) {
            //repayment
            if(!TextUtils.equals(W_OPTION, "1")){
                if(TextUtils.equals(W_OPTION2, "1")){
                    HENSAI_N = HENSAI_N - 100;
                }else{
                    HENSAI_N = (HENSAI_N - HENSAI_N_Scaling(M_BALANCE[W_EOP - 1]) * 1);
                }
            }else{
                HENSAI_N = (HENSAI_N - ( HENSAI_N_Scaling(M_BALANCE[W_EOP - 1]) * 1 ));
            }
            // 返済金額 = 月返済 (自社)
            HENSAI_P = HENSAI_N;

            //repayment calc
            DETAIL_CALC();
        }

    }

    /**
     * Whole days between two instants in local time. Each instant is first shifted by its own zone
     * offset, so a span with a 23-hour daylight-saving day still gives 31 days instead of
     * truncating to 30. Integer division drops any partial day.
     */
    private static long localDays(Date from, Date to) {
        TimeZone tz = TimeZone.getDefault();
        long f = from.getTime() + tz.getOffset(from.getTime());
        long t = to.getTime() + tz.getOffset(to.getTime());
        return (t - f) / (24*3600*1000);
    }

    /**
     * Step for lowering HENSAI_N, picked by the size of the last balance: 10000 at a million or
     * more, falling to 5 above 300 and 1 otherwise. For example, a balance of -7000 gives 50.
     */
    private int HENSAI_N_Scaling(double M_BALANCE_LAST){
        int scaleValue = 1;
        double tmp = Math.abs(M_BALANCE_LAST);
        // default value is 1
        if(tmp >= 1000000){
            scaleValue *= 10000;
        }else if(tmp >= 500000){

            scaleValue *= 5000;
        }else if(tmp >= 100000){
            scaleValue *= 1000;
        }else if(tmp >= 50000){

            scaleValue *= 500;
        }else if(tmp >= 10000){

            scaleValue *= 100;
        }else if(tmp >= 5000){

            scaleValue *= 50;
        }else if(tmp >= 1000){

            scaleValue *= 10;
        }else if(tmp > 300){
            scaleValue *= 5;
        }else{
            scaleValue *= 1;
        }

        return scaleValue;
    }

    //DETAIL_CALC FUNCTION ********************************************************
    /**
     * Calculated based on the payment date and payment amount of scheduled repayment
     *
     */
    public void DETAIL_CALC() {
        // All totals and all 60 slots are reset, so each call recomputes the whole schedule from
        // HENSAI_N, HENSAI_P and the GET_DATA flags alone.
        T_PAYMENT = 0;//返済総額
        T_INTEREST = 0;//利息総額
        T_PAY_TIME = 0;//返済回数
        T_INSENTIVE = 0;//助成金総額
        HENSAI_PF = 0;//初回返済金額

        W_PROFIT = 0;
        W_BASE = 0;
        W_CHARGE = 0;

        for (int j1 = 1; j1 <= 60; j1++) {
            M_PAYMENT[j1 - 1] = 0;
            M_PRINCIPAL[j1 - 1] = 0;
            M_INTEREST_U[j1 - 1] = 0;
            M_BALANCE[j1 - 1] = 0;
            M_INTEREST_B[j1 - 1] = 0;
            M_INSENTIVE[j1 - 1] = 0;

            M_PROFIT[j1 - 1] = 0;
            M_BASE[j1 - 1] = 0;
            M_CHARGE[j1 - 1] = 0;
            M_BAL[j1 - 1] = 0;
        }

        for (int j1 = 1; j1 <= W_EOP; j1++) {
            // Deferred terms pay zero, fixed terms pay their POS amount, and all others pay the
            // solved HENSAI_N.
            if (TextUtils.equals(M_CNT_FLG[j1 - 1], "N")) {
                M_PAYMENT[j1 - 1] = 0;
            } else if (TextUtils.equals(M_INQ_FLG[j1 - 1], "F")) {
                M_PAYMENT[j1 - 1] = round(M_INEQUAL[j1 - 1], 2);

                // EQFLG records that a fixed term was met and EQFLG2 that a fixed amount was
                // non-zero; this method never resets either.
                EQFLG = "F";

                if(round(M_INEQUAL[j1 - 1],0)!=0) EQFLG2 = "C";
            } else {
                M_PAYMENT[j1 - 1] = round(HENSAI_N, 2);
            }

            if (TextUtils.equals(M_CNT_FLG[j1 - 1], "S")) {
                // Only the "S" term carries the difference between HENSAI_P and HENSAI_N, so
                // ADJUST_CALC can change one payment while every other term keeps HENSAI_N.
                M_PAYMENT[j1 - 1] = round(M_PAYMENT[j1 - 1] + HENSAI_P - HENSAI_N, 2);
            }

            //repayment
            if (1 == j1) {
                // Interest is balance times daily rate times days: 100000 at a daily rate of
                // 0.0001 over 30.5 days gives 305.00, so a payment of 10000 repays 9695.00 of
                // principal.
                M_INTEREST_U[0] = round(GANKIN_K * W_RATE_D * M_SPRIT[0], 2);
                M_INTEREST_B[0] = round(GANKIN_K * B_RATE * M_SPRIT[0], 2);
                M_PRINCIPAL[0] = round(M_PAYMENT[0] - M_INTEREST_U[0], 2);
                M_BALANCE[0] = round(GANKIN_K - M_PRINCIPAL[0], 2);
                M_BAL[0] = GANKIN_K;

                // Half a cent is added before the two-place HALF_UP rounding, which pushes the
                // result up: a product of 9.784 becomes 9.789 and rounds to 9.79.
                M_INSENTIVE[0] = (M_INTEREST_U[0] - M_INTEREST_B[0]) * 0.95 + 0.005;
                M_INSENTIVE[0] = round(M_INSENTIVE[0], 2);
            } else {
                // Later terms accrue on the previous term's balance, so a negative balance yields
                // negative interest.
                M_INTEREST_U[j1 - 1] = round(M_BALANCE[j1 - 2] * W_RATE_D * M_SPRIT[j1 - 1], 2);
                M_INTEREST_B[j1 - 1] = round(M_BALANCE[j1 - 2] * B_RATE * M_SPRIT[j1 - 1], 2);

                M_PRINCIPAL[j1 - 1] = round(M_PAYMENT[j1 - 1] - M_INTEREST_U[j1 - 1], 2);
                M_BALANCE[j1 - 1] = round(M_BALANCE[j1 - 2] - M_PRINCIPAL[j1 - 1], 2);
                M_BAL[j1 - 1] = M_BAL[j1 - 2];

                M_INSENTIVE[j1 - 1] = (M_INTEREST_U[j1 - 1] - M_INTEREST_B[j1 - 1]) * 0.95 + 0.005;
                M_INSENTIVE[j1 - 1] = round(M_INSENTIVE[j1 - 1], 2);
            }

            //残高, 助成金
            W_PROFIT = W_PROFIT + M_INTEREST_U[j1 - 1];
            W_BASE = W_BASE + M_INTEREST_B[j1 - 1];
            W_CHARGE = W_CHARGE + M_INSENTIVE[j1 - 1];

            // 返済総額 ＞ ゼロ
            if (M_PAYMENT[j1 - 1] >  0) {
                // Only positive payments count toward the paid total and the number of payments.
                T_PAYMENT = T_PAYMENT + M_PAYMENT[j1 - 1];
                T_PAY_TIME = T_PAY_TIME + 1;

                if (HENSAI_PF == 0) HENSAI_PF = M_PAYMENT[j1 - 1];

                // Max profit
                if (M_PAYMENT[j1 - 1] < W_PROFIT) {
                    // Accrued interest is released up to the size of the payment and the rest is
                    // carried on. With 300 accrued in each of two zero-payment terms and 290 in
                    // term 3, a payment of 1000 takes 890, while a payment of 500 takes 500 and
                    // carries 390.
                    M_PROFIT[j1 - 1] = M_PAYMENT[j1 - 1];
                    W_PROFIT = W_PROFIT - M_PAYMENT[j1 - 1];
                } else {
                    M_PROFIT[j1 - 1] = W_PROFIT;
                    W_PROFIT = 0;
                }

                // Base Fee
                if (M_PAYMENT[j1 - 1] < W_BASE) {
                    M_BASE[j1 - 1] = M_PAYMENT[j1 - 1];
                    W_BASE = W_BASE - M_PAYMENT[j1 - 1];
                } else {
                    M_BASE[j1 - 1] = W_BASE;
                    W_BASE = 0;
                }

                //Set Insentive
                if (W_PROFIT == 0) {
                    // Once all interest has been released, the whole incentive pool goes out with
                    // it. Otherwise this term takes 95% of its released interest minus its base,
                    // capped at what remains in the pool.
                    M_CHARGE[j1 -1] = W_CHARGE;
                    W_CHARGE = 0;
                } else {
                    M_CHARGE[j1 -1] = (M_PROFIT[j1 - 1] - M_BASE[j1 - 1]) * 0.95 + 0.005;
                    M_CHARGE[j1 -1] = round(M_CHARGE[j1 -1], 2);

                    if (M_CHARGE[j1 -1] > W_CHARGE) {
                        M_CHARGE[j1 -1] = W_CHARGE;
                        W_CHARGE = 0;
                    } else {
                        W_CHARGE = W_CHARGE - M_CHARGE[j1 -1];
                    }
                }

                // residual balance
                if (M_PAYMENT[j1 - 1] > M_PROFIT[j1 - 1] ) {
                    // The reported balance follows the real one only when this term repays some
                    // principal.
                    M_BAL[j1 - 1] = M_BALANCE[j1 - 1];
                }
            }

            //利息総額 += 利息
            T_INTEREST = T_INTEREST + M_INTEREST_U[j1 - 1];
            //助成金総額 += 助成金
            T_INSENTIVE = T_INSENTIVE + M_INSENTIVE[j1 - 1];

        }
    }

    //ADJUST_CALC FUNCTION ********************************************************
    /**
     * Change the respective payments，to adjust the balance at the end to zero.
     *
     */
    public void ADJUST_CALC() {
        // Process to adjust the payment installments amount
        // installment is added or subtracted from up or down.

        // BAL <> 0 Process to adjust the
        if (M_BALANCE[W_EOP - 1] < 0) {
            // FLG fixes the starting sign of the final balance, and the loop below stops as soon
            // as that sign flips.
            FLG = "-";
            FLG2 = "-";
        } else {
            FLG = "+";
            FLG2 = "+";
        }

        W_ADJUST = 0;

        // Runs at most 100 passes. W_ADJUST accumulates, so successive changes to HENSAI_P grow:
        // while the balance stays at 100 or more, the payment rises by 50, then 100, then 150.
        for (int n = 1; n <= 100; n++) {

            if (round(M_BALANCE[W_EOP - 1], 0) == 0) break;

            if (round(M_BALANCE[W_EOP - 1], 0) < 0) {
                FLG2 = "-";
            } else {
                FLG2 = "+";
            }

            if (!TextUtils.equals(FLG, FLG2)) {
                break;
            }

            double tmp = 0;
            tmp = round(M_BALANCE[W_EOP - 1], 2);

            // The step size follows the magnitude of the remaining balance, positive when
            // underpaid and negative when overpaid.
            if (tmp >= 100) {
                W_ADJUST = W_ADJUST + 50;
            } else if (tmp >= 10 ) {
                W_ADJUST = W_ADJUST + 5;
            } else if (tmp >= 1 ) {
                W_ADJUST = W_ADJUST + 0.5;
            } else if (tmp >= 0.1 ) {
                W_ADJUST = W_ADJUST + 0.05;
            } else if (tmp > 0 ) {
                W_ADJUST = W_ADJUST + 0.01;
            } else if (tmp <= -100 ) {
                W_ADJUST = W_ADJUST - 50;
            } else if (tmp <= -10 ) {
                W_ADJUST = W_ADJUST - 5;
            } else if (tmp <= -1 ) {
                W_ADJUST = W_ADJUST - 0.5;
            } else if (tmp <= 0.1 ) {
                W_ADJUST = W_ADJUST - 0.05;
            } else {
                W_ADJUST = W_ADJUST - 0.01;
            }

            if (!TextUtils.equals(W_OPTION, "1")) {
                if(TextUtils.equals(W_OPTION2, "1")){
                    HENSAI_P = round( (HENSAI_P + W_ADJUST) / 100 , 0) * 100;
                }else{
                    HENSAI_P = HENSAI_P + W_ADJUST;
                }
            }else{
                HENSAI_P = HENSAI_P + W_ADJUST;
            }

            DETAIL_CALC();

        }

        // Any overpayment left after the loop is removed from HENSAI_P one unit at a time.
        while (round(M_BALANCE[W_EOP - 1], 0) < 0) {

            if (!TextUtils.equals(W_OPTION, "1")) {
                if(TextUtils.equals(W_OPTION2, "1")){
                    HENSAI_P = (HENSAI_P - 1);
                }else{
                    HENSAI_P = (HENSAI_P - 1);
                }
            }else{
                HENSAI_P = (HENSAI_P - 1);
            }

            DETAIL_CALC();

        }
    }

    //FRACTION_ADJUST FUNCTION ****************************************************
    /**
     * Adjust the fraction of the last repayment
     *
     */
    public void FRACTION_ADJUST() {
        M_INTEREST_U[W_EOP - 1] = round(M_INTEREST_U[W_EOP - 1], 2) - round(M_BALANCE[W_EOP - 1], 2);
        M_INTEREST_B[W_EOP - 1] = round(M_INTEREST_B[W_EOP - 1] - M_BALANCE[W_EOP - 1], 2);

        M_PROFIT[W_EOP - 1] = round(M_PROFIT[W_EOP - 1], 2) - round(M_BALANCE[W_EOP - 1], 2);
        T_INTEREST = round(T_INTEREST - M_BALANCE[W_EOP - 1], 2);

        M_PRINCIPAL[W_EOP - 1] = round(M_PAYMENT[W_EOP - 1], 2) - round(M_INTEREST_U[W_EOP - 1], 2);
        M_BALANCE[W_EOP - 1] = round(M_BALANCE[W_EOP - 2], 2) - round(M_PRINCIPAL[W_EOP - 1], 2);
        M_BAL[W_EOP - 1] = round(M_BALANCE[W_EOP - 1], 2);

        // The last term's incentive is recomputed from the corrected interests, and the difference
        // is applied to T_INSENTIVE and M_CHARGE.
        W_INSENTIVE = (M_INTEREST_U[W_EOP - 1] - M_INTEREST_B[W_EOP - 1]) * 0.95 + 0.005;
        W_INSENTIVE = round(W_INSENTIVE, 2);

        T_INSENTIVE = round(T_INSENTIVE - M_INSENTIVE[W_EOP - 1] + W_INSENTIVE, 2);
        M_CHARGE[W_EOP - 1] = round(M_CHARGE[W_EOP - 1] - M_INSENTIVE[W_EOP - 1] + W_INSENTIVE, 2);

        M_INSENTIVE[W_EOP - 1] = W_INSENTIVE;

    }

    //INDICATE FUNCTION ***********************************************************
    /**
     * Set the equal payment flag
     *
     */
    private void INDICATE() {
        // EQFLG2 replaces EQFLG only when EQFLG is "C".
        if (TextUtils.equals(EQFLG, "C")) {
            EQFLG = EQFLG2;
        }
    }

    /**
     * Utils round
     *
     * @param v value
     * @param scale
     */
    private double round(double v, int scale) {
        // Rounds HALF_UP on the decimal string of v rather than on its binary value, so 2.345
        // becomes 2.35. A negative scale throws IllegalArgumentException.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, RoundingMode.HALF_UP).doubleValue();
    }

}
