/*
 * An Android screen that splits a lease principal into per-period payments, where the user sets a
 * fixed amount for each period and may edit any single period. The launching Intent supplies the
 * down payment, principal, purchase fee, duration, rate and dates, and the header totals are shown
 * at once. The apply button fills the parallel lists posvaluelist and mDatas with one row per
 * period. The calculate button commits any pending edit, validates the amounts and passes them to
 * FinancingCalculatorUtils on a worker thread. Its results refill mDatas, and the interest and
 * grand totals are then derived from that list.
 */
package com.brilavia.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FinancingCalculatorUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 不均等本金本息法
 * 根据期间和固定额，每期固定还款额度
 * */
public class FinancingcalculatorNoEqInFixedAmount extends BaseActivity {
	
	private TextView tvtitle;
	private Button btnReturn;//返回
	private Button btnCalculator;//试算
	
	private ScrollView sv;
	
	private TextView tvDownPaymentSum;//首付款合计
	private TextView tvRentCapital;//租金本金
	private TextView tvInterestSum;//合计利息
	private TextView tvAllSum;//合计
	private TextView tvPurchaseFee;//购买金额
	private EditText edtFixAmount;
	
	private Button btnUseFixAmount;//使用固定金额
	
	private ListView mListView;
	private CalcListViewAdapter lvAdapter;
	/**
	 * Display rows as [1-based period number (Integer), amount as String or Double, or "" for
	 * none]; the adapter reads this list directly, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<List<Object>> mDatas = new ArrayList<List<Object>>();
	/**
	 * Rows as [0-based index as string, amount string] handed to calcUtils; an empty list means
	 * apply was never pressed, and calculation is refused.
	 */
	private List<List<String>> posvaluelist = new ArrayList<List<String>>();//存放期号、每期还款额（手工修改）
	
	private CProgressDialog cProgressDialog;//加载试算对话框
	
	private String W_OPTION = "3"; //试算方式
	private String W_OPTION2 = "";
	private boolean roundFlag = false;
	
	/**
	 * df2 always prints two decimals with grouping, e.g. 1234.5 gives "1,234.50"; values below 1
	 * go through df1 instead, where 0.5 gives ".5" and addZeroBefor turns it into "0.5".
	 */
	private DecimalFormat df2 = new DecimalFormat("#,###.00");
	private DecimalFormat df1 = new DecimalFormat("#.##");
	
	private String downPayment; //首付款
	private String rentCapital; //租赁本金（租金）
	private String purchaseFee; //购买费用
	private String interestSum; //利息合计
	private String rentDuration;//租赁期限
	private String loanRate; //利率
	private Date rentDate, payDate; //租赁日，支付日
	
	private String rentDateStr, payDateStr;
	
	private String currFixAmount;
	
	private String allSum;
	private FinancingCalculatorUtils calcUtils;
	/**
	 * Filled on the calculation thread and read on the UI thread inside runOnUiThread.
	 */
	static List<HashMap<String, String>> calcResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.financing_calculator_noeq_fixed_amount);
		
		calcUtils = new FinancingCalculatorUtils();
		cProgressDialog = new CProgressDialog(this);
		calcResult = new ArrayList<HashMap<String,String>>();
		initView();
		initInfo();
		initListener();
		// setMdata(true) parses rentDuration, so it has to run after initInfo.
		setMdata(true);
		
		sv = (ScrollView)findViewById( R.id.sv );
		//scroll to top on entry
		sv.post(new Runnable(){     
	        @Override    
	        public void run(){    
	        	sv.fullScroll(ScrollView.FOCUS_UP);
	        }
		});
	}

	private void initView(){
		tvtitle = (TextView)findViewById( R.id.tv_title );
		btnReturn = (Button)findViewById(R.id.return_btn);
		btnCalculator = (Button)findViewById(R.id.btn_calculator);
		
		tvDownPaymentSum = (TextView)findViewById(R.id.tv_downpaymentsum);
		tvRentCapital = (TextView)findViewById(R.id.tv_rentcapital);
		tvInterestSum = (TextView)findViewById(R.id.tv_interestsum);
		tvAllSum = (TextView)findViewById(R.id.tv_allsum);
		tvPurchaseFee = (TextView)findViewById(R.id.tv_purchasegold);
		
		edtFixAmount = (EditText)findViewById(R.id.edt_fixed_amount);
		btnUseFixAmount = (Button)findViewById(R.id.btn_use_fixed_pay);
		
		mListView = (ListView)findViewById(R.id.lv_listview);
		lvAdapter = new CalcListViewAdapter(this);
		mListView.setAdapter(lvAdapter);
	}
	
	private void initInfo(){
		Intent intent = getIntent();
		// Every input field is read only when the downPayment extra is present; otherwise all stay
		// null.
		if(intent!=null){
			if(intent.hasExtra("downPayment")){
				downPayment = intent.getStringExtra("downPayment");
				rentCapital = intent.getStringExtra("rentPayment");
				purchaseFee = intent.getStringExtra("purchaseFee");
				rentDuration = intent.getStringExtra("rentDuration");
				loanRate = intent.getStringExtra("loanRate");
				rentDateStr = intent.getStringExtra("rentDate");
				payDateStr = intent.getStringExtra("payDate");
				// Dates are parsed only when both strings are present; otherwise rentDate and
				// payDate stay null.
				if(!TextUtils.isEmpty(rentDateStr) && !TextUtils.isEmpty(payDateStr)){
					rentDate = DateUtils.string2Date(rentDateStr.trim(), "yyyy-MM-dd");
					payDate = DateUtils.string2Date(payDateStr.trim(), "yyyy-MM-dd");
				}
				roundFlag = intent.getBooleanExtra("roundFlag", false);
				
				tvInterestSum.setText("");
				tvAllSum.setText("");
				if(!TextUtils.isEmpty(downPayment)){
					// Values below 1 use df1 so they do not print as ".50"; e.g. 1234.5 shows
					// "1,234.50" and 0.5 shows "0.5".
					if(Double.parseDouble(downPayment)<1){
						tvDownPaymentSum.setText(addZeroBefor(df1.format(Double.parseDouble(downPayment))));
					}else{
						tvDownPaymentSum.setText(addZeroBefor(df2.format(Double.parseDouble(downPayment))));  //首付款
					}
				}
				if(!TextUtils.isEmpty(rentCapital)){
					if(Double.parseDouble(rentCapital)<1){
						tvRentCapital.setText(addZeroBefor(df1.format(Double.parseDouble(rentCapital))));
					}else{
						tvRentCapital.setText(addZeroBefor(df2.format(Double.parseDouble(rentCapital))));
					}
				}
				if(!TextUtils.isEmpty(purchaseFee) ){
					if(Double.parseDouble(purchaseFee)<1){
						tvPurchaseFee.setText(addZeroBefor(df1.format(Double.parseDouble(purchaseFee))));
					}else{
						tvPurchaseFee.setText(addZeroBefor(df2.format(Double.parseDouble(purchaseFee))));
					}
				}
			}
		}
	}
	private void initListener(){
		btnReturn.setOnClickListener(new CalcOnClickListener());
		btnCalculator.setOnClickListener(new CalcOnClickListener());
		edtFixAmount.setOnFocusChangeListener(new OnfocusChange());
		btnUseFixAmount.setOnClickListener(new CalcOnClickListener());
	}
	
	class OnfocusChange implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus the commas are stripped and the value is reformatted with df2, e.g.
			// "1,234.5" becomes "1,234.50".
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.edt_fixed_amount:
					String mTxt = edtFixAmount.getText().toString().replace(",", "");
					if (!TextUtils.isEmpty(mTxt)) {
						edtFixAmount.setText(df2.format(Double.parseDouble(mTxt)));
					}
					break;
				}
				
			}else{
				// On losing focus the same below-1 split as in initInfo applies.
				switch (v.getId()) {
				case R.id.edt_fixed_amount:
					String mTxt1 = edtFixAmount.getText().toString();
					if(!TextUtils.isEmpty(mTxt1)){
						mTxt1 = mTxt1.replace(",", "");
						if (Double.parseDouble(mTxt1) < 1) {
							edtFixAmount.setText(addZeroBefor(df1.format(Double.parseDouble(mTxt1))));
						} else {
							edtFixAmount.setText(addZeroBefor(df2.format(Double.parseDouble(mTxt1))));
						}
					}
					break;
				}
			}
			
		}
		
	}
	
	class CalcOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.return_btn:
				finish();
				break;
			case R.id.btn_calculator://试算
				// Moving focus to the title makes any list EditText lose focus, so its listener
				// writes the edited amount into mDatas and posvaluelist before calculation reads
				// them.
				tvtitle.setFocusable(true);
				tvtitle.setFocusableInTouchMode(true);
				tvtitle.requestFocus();
				if(!TextUtils.isEmpty(edtFixAmount.getText().toString())){
					if(posvaluelist==null || posvaluelist.size()<1){
						Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"请先点击[应用]按钮",Toast.LENGTH_SHORT).show();
						return;
					}
					//设定最后一期的值为空
					mDatas.get(mDatas.size()-1).set(1, "");
					lvAdapter.notifyDataSetChanged();
					//最后一期如果有holder值，清空
					if(posvaluelist!=null && (posvaluelist.size() == mDatas.size())){
						if(!TextUtils.isEmpty(posvaluelist.get(posvaluelist.size()-1).get(1))){
							posvaluelist.get(posvaluelist.size()-1).set(1, "");
						}
					}
					//下面进行试算
					calculator();
				}else{
					Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"请录入每期固定额",Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.btn_use_fixed_pay:    //使用固定额
				if(!TextUtils.isEmpty(edtFixAmount.getText().toString())){
					// Commas are stripped; currFixAmount keeps this plain form and is reused below
					// as the amount for every non-leading period.
					String fixAmount = edtFixAmount.getText().toString().replace(",", "");
					currFixAmount = fixAmount;
					double inputAmountd = Double.valueOf(fixAmount);
					double rentCapitald = Double.valueOf(rentCapital);
					// Together with the next check, the fixed amount must lie between 1000 and the
					// principal, both inclusive.
					if(inputAmountd>rentCapitald){ //校验，每期固定额不可以大于租金本金
						Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "每期固定不可大于租赁本金", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(inputAmountd<1000){ //校验，每期固定额不可以小于1000
						Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "每期固定不可小于1000元", Toast.LENGTH_LONG).show();
						return;
					}
					
					int cnt = Integer.valueOf(rentDuration);
					if(posvaluelist==null || posvaluelist.size()==0){
						posvaluelist = new ArrayList<List<String>>();
					}
					// Cleared so rows from an earlier apply are not kept.
					posvaluelist.clear();
					//计算起租日与支付日相差的月数
					int diff = (int)DateUtils.DateDiff("m", rentDate, payDate);
					if(diff>=1){
						diff--;
					}
					// The last period is always left blank so the calculator can settle it.
					for (int i = 0; i < cnt; i++) {
						List<String> lt = new ArrayList<String>();
						lt.add(i+"");
						if(i+1==cnt){
							lt.add("");//最后一期为空
						}else{
							if(i<diff){
								lt.add("0");//holder值为0
							}else{
								lt.add(currFixAmount);//holder值为每期固定额
							}
						}
						posvaluelist.add(lt);
					}
					//重新设置列表内容
					mDatas.clear();
					// mDatas mirrors posvaluelist row for row but numbers periods from 1.
					for (int x = 0; x < cnt; x++) {
						List<Object> lt = new ArrayList<Object>();
						lt.add(x + 1);
						if(x+1==cnt){
							lt.add(""); //最后一期为空
						}else{
							if(x<diff){
								lt.add("0");//holder值赋0
							}else{
								lt.add(currFixAmount);// holder值赋每期固定额
							}
						}
						
						mDatas.add(lt);
					}
					lvAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "请录入每期固定额", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
	
	/**
	 * 试算
	 * */
	private void calculator() {
		// Duration must be present and between 2 and 48 inclusive.
		if(rentDuration==null || rentDuration.length()==0){
			Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"请设定租赁期间",Toast.LENGTH_SHORT).show();
			return;
		}
		int c = Integer.parseInt(rentDuration);
		if(c<2){
			Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"租赁期间不能小于2",Toast.LENGTH_SHORT).show();
			return;
		}
		if(c>48){
			Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"租赁期间不能大于48",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(loanRate)){
			Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "利率匹配异常", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//根据录入的值判断是否小于1000
		int cnt = posvaluelist.size();
		// The last period is skipped because calculate has just blanked it.
		for(int x=0; x<cnt; x++){
			if(x==cnt-1){
				break;
			}
			String tmp = posvaluelist.get(x).get(1);
			if(!TextUtils.isEmpty(tmp)){
				Double amount = Double.valueOf(tmp.trim().replace(",", ""));
				// Amounts above 0.1 and below 1000 are rejected; e.g. 500 stops the run with that
				// period number.
				if(round(amount, 2)<1000 && round(amount, 2)>0.1){// 大于0.1且小于1000
					Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "第("+(x+1)+")期，还款额不可小于1000", Toast.LENGTH_LONG).show();
					return;
				}
				// Amounts below 0.1, including "0" and negatives, become blank; exactly 0.1 is
				// kept as is.
				if(round(amount, 2)<0.1){
					posvaluelist.get(x).set(1, "");
				}
			}
		}
		//校验累计录入是否小于租赁本金
		boolean chk = chkTotalInputNoEqAmount();//校验不均等录入的是否超过租金本金
		if(!chk){
			Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this, "录入不均等合计需小于租赁本金，", Toast.LENGTH_LONG).show();
			return;
		}
		
		W_OPTION = "3";
		// W_OPTION2 is "1" only when rounding was requested by the caller.
		W_OPTION2 = roundFlag == true ? "1":"";
		
		//初始化试算方式
		calcUtils.initCalcMode(W_OPTION, W_OPTION2);
		
		//设置租金、首付款、利率、租赁期间、起租日、支付日
		calcUtils.setAmount(round(Double.valueOf(rentCapital), 2), round(Double.valueOf(downPayment), 2), 
				 Double.valueOf(loanRate), Integer.valueOf(rentDuration), rentDate, payDate);
		calcUtils.putPosvaluelist(posvaluelist);

		cProgressDialog.dismissPDialog();
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("试算中,请稍候...");
		
		// The calculation runs off the UI thread; all view updates go through runOnUiThread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Cleared first so results from an earlier run do not pile up.
				calcResult.clear();
				calcResult.addAll(calcUtils.calculation());
				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						cProgressDialog.dismissPDialog();
						if(calcResult!=null && calcResult.size()>0){
							// The order is needed: setMdata rebuilds mDatas, the interest sum adds
							// it up, and the grand total reads the interest text just set.
							setMdata(false);
							culcaltorInerestSum();//用租金合计减去租赁本金算合计利息
							culcaltorAllSum();//算出点击试算的总合计
						}else{
							Toast.makeText(FinancingcalculatorNoEqInFixedAmount.this,"试算失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
			
		}).start();
	}
	
	/**
	 * 初始化ListView数据,如果isFirstTime为true,则租金为空(第一次进入时);否则去获取计算的结果显示（第一次进入后）
	 * @param isFirstTime
	 */
	private void setMdata(boolean isFirstTime){
		// First entry builds one blank row per period; later calls build one row per result, using
		// its PAYMENT value.
		mDatas.clear();
		if(isFirstTime){
			int size = Integer.valueOf(rentDuration);
			for(int x=0; x<size; x++){
				List<Object> lt = new ArrayList<Object>();
				lt.add(x+1);
				lt.add("");
				mDatas.add(lt);
			}
		}else{
			if(calcResult!=null && calcResult.size()>0){
				int size = calcResult.size();
				for(int x=0; x<size; x++){
					String rent = calcResult.get(x).get("PAYMENT");
					String s = calcResult.get(x).get("AUTO");
					List<Object> lt = new ArrayList<Object>();
					lt.add(x+1);
					if(!TextUtils.isEmpty(rent)){
						// Results are stored as Double while apply stores Strings; the adapter and
						// the interest sum both go through String.valueOf or toString, so either
						// works.
						lt.add(Double.valueOf(rent));
					}else{
						lt.add("");
					}
					mDatas.add(lt);
				}
			}
		}
		
		lvAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 租赁利息合计
	 */
	private void culcaltorInerestSum(){
		// Sums the payments in mDatas, each rounded, then subtracts the principal read back from
		// the header text; with fewer than two rows the payment sum is 0.
		double rentAll = 0;
		if(mDatas!=null && mDatas.size()>1){
			int size = mDatas.size();
			for(int x=0; x<size; x++){
				String rentPer = String.valueOf(mDatas.get(x).get(1));
				if(!TextUtils.isEmpty(rentPer) && rentPer.trim().length()>0){
					double tmp = round(Double.valueOf(rentPer), 2);
					// Each payment is rounded to 2 places before summing. For example, 1234.56
					// adds 1234.56.
					rentAll = add(rentAll, tmp);
				}
			}
		}
		
		double value = Double.valueOf(tvRentCapital.getText().toString().replace(",", ""));
		double sum = -1;
		// With a principal of 1 or less the result stays -1; e.g. payments of 400,000 on a
		// principal of 380,000 give "20,000.00".
		if(value>1){
			sum = rentAll - value; //利息合计(租金合计-租赁本金)
		}

		if(sum<1){
			tvInterestSum.setText(new DecimalFormat("#.##").format(round(sum, 2)));
		}else{
			tvInterestSum.setText(new DecimalFormat("#,###.00").format(round(sum, 2)));
		}
	}
	
	private void culcaltorAllSum(){
		// Totals are parsed back from the displayed texts, so the comma must be their only
		// formatting; this also overwrites rentCapital with the displayed value.
		rentCapital = tvRentCapital.getText().toString().replace(",", "");
		interestSum = tvInterestSum.getText().toString().replace(",", "");
		double value1 = Double.parseDouble(downPayment);
		double value2 = Double.parseDouble(rentCapital);
		double value3 = Double.parseDouble(interestSum);
		// e.g. 50,000 + 380,000 + 20,000 shows "450,000.00".
		tvAllSum.setText(new DecimalFormat("#,###.00").format(round(add(value1, add(value2, value3)), 2)));
	}
	

	/**
	 * 校验试算结果，是否有负数
	 * @param calcResult
	 * @return
	 */
	private boolean chkCalcResult(List<HashMap<String, String>> calcResult){
		// Returns false as soon as any PAYMENT string contains a minus sign; an empty list returns
		// true.
		int size = calcResult.size();
		for(int x=0; x<size; x++){
			String rent = calcResult.get(x).get("PAYMENT");
			if(!TextUtils.isEmpty(rent) && rent.contains("-")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 如果是由小数点开头，则自动补零
	 * @param str
	 * @return
	 */
	private String addZeroBefor(String str){
		// e.g. ".5" becomes "0.5"; null and empty strings are returned unchanged.
		if(str!=null && str.length()!=0 && str.substring(0, 1).equals(".")){
			str = "0" + str;
		}
		return str;
	}
	

	/**
	 * 四舍五入到指定小数位数
	 */
	private double round(double value, int scale){
		if(scale < 0){
			throw new IllegalArgumentException(
			 "The scale must be a positive integer or zero");
		}  	
		// Double.toString gives the shortest decimal form, so 2.675 rounds HALF_UP to 2.68,
		// whereas the exact binary value would round to 2.67; dividing by one at the given scale
		// does the rounding.
		BigDecimal b = new BigDecimal(Double.toString(value));  	
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
  	}
	
	/**
	 * 两个Double数相加
	 * @param v1
	 * @param v2
	 * @return Double
	 */
	private Double add(Double v1, Double v2) {
	    // Going through decimal strings makes 0.1 + 0.2 give 0.3 rather than 0.30000000000000004.
	    BigDecimal b1 = new BigDecimal(v1.toString());
	    BigDecimal b2 = new BigDecimal(v2.toString());
	    return b1.add(b2).doubleValue();
	}
	
	/**
	 * Returns true when posvaluelist is null; otherwise it returns false once the rounded sum
	 * reaches the rounded principal.
	 */
	private boolean chkTotalInputNoEqAmount(){
		if(posvaluelist!=null){
			int size = posvaluelist.size();
			double sum = 0;
			for(int x=0; x<size; x++){
				String rent = posvaluelist.get(x).get(1);
				if(!TextUtils.isEmpty(rent)){
					double tmp = round(Double.valueOf(rent.replace(",", "")), 2);
					sum = add(sum, tmp);
				}
			}
			
			double rentCapitall = round(Double.valueOf(rentCapital), 2);
			if(sum >= rentCapitall){//录入的不均等额合计大于等于租金本金
				return false;
			}
		}
		
		return true;
	}
	
	private class CalcListViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public CalcListViewAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.finacingcalculator_item, null);
				viewHolder.tv_duation = (TextView) convertView
						.findViewById(R.id.tv_duation);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.edt_content = (EditText) convertView
						.findViewById(R.id.edt_content);
				// The tag is reset on every bind, including reused views, so the focus listener
				// writes to the row now shown.
				viewHolder.edt_content.setTag(position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.edt_content.setTag(position);
			}

			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.edt_content.setVisibility(View.VISIBLE);

			// A Double zero from the results prints as "0.0" and shows blank; the String "0" from
			// apply does not match and shows as "0.0".
			if (!"0.0".equals(String.valueOf(mDatas.get(position).get(1)))
					&& !TextUtils.isEmpty(String.valueOf(mDatas.get(position)
							.get(1)))) {
				viewHolder.tv_duation.setText("第"+ mDatas.get(position).get(0) + "期租金：");
				
				double item = Double.parseDouble(mDatas.get(position).get(1).toString());
				
				// Amounts are shown rounded to whole units: 0.6 shows "1.0" and 1234.56 shows
				// "1,235".
				if(item<1){
					viewHolder.tv_content.
							setText(addZeroBefor(String.valueOf(round(item,0))));
					viewHolder.edt_content.setText(addZeroBefor(String.valueOf(round(item,0))));
				}else{
					String str = new DecimalFormat("#,###").format(round(item,0)).toString();
					viewHolder.tv_content.setText(addZeroBefor(str));
					viewHolder.edt_content.setText(addZeroBefor(str));
				}
			} else {
				viewHolder.tv_duation.setText("第"+ mDatas.get(position).get(0) + "期租金：");
				viewHolder.tv_content.setText("");
				viewHolder.edt_content.setText("");
			}
			
			//最后一期为空时不可编辑
			int idx = ((Integer)mDatas.get(position).get(0)).intValue();
			if(idx==mDatas.size() && TextUtils.isEmpty(mDatas.get(position).get(1).toString())){
				viewHolder.edt_content.setText("");
				viewHolder.edt_content.setEnabled(false);
			}else{
				viewHolder.edt_content.setEnabled(true);
			}
			
			// A fresh listener is bound each time, holding this row's holder.
			viewHolder.edt_content.setOnFocusChangeListener(new MyEidtTextOnFocusChangeListener(viewHolder));
			return convertView;
		}
		
		/**
		 * 焦点处理
		 *
		 */
		class MyEidtTextOnFocusChangeListener implements OnFocusChangeListener{
			private ViewHolder mHolder;
			public MyEidtTextOnFocusChangeListener(ViewHolder holder_) {
				mHolder = holder_;
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(v!=null && v instanceof EditText){
						EditText et = (EditText)v;
						// Puts the caret after the existing text.
						et.setSelection(TextUtils.isEmpty(et.getEditableText().toString())?0:et.getEditableText().toString().length());
					}
				} else if (mDatas.size() == 0) {
					return;
				} else {
					// On losing focus commas are stripped and the plain value is stored in both
					// lists, but only for an index already in posvaluelist, so edits made before
					// apply are not kept.
					mHolder.edt_content.setText(addZeroBefor(mHolder.edt_content.getText().toString().replace(",", "")));
					int idx = (Integer)mHolder.edt_content.getTag();
					String inputVal = mHolder.edt_content.getText().toString().replace(",", "");//输入值
					String currVal = mDatas.get(idx).get(1).toString();//当前值
					int size = posvaluelist.size();
					if(idx<size && posvaluelist.get(idx)!=null && posvaluelist.get(idx).get(1)!=null){
						posvaluelist.get(idx).set(1, mHolder.edt_content.getText().toString());
						mDatas.get(idx).set(1, inputVal);
					}
					
				}
			}
		}

		class ViewHolder {
			public TextView tv_duation; // 第1期租金：
			public TextView tv_content; // 1000.00
			public EditText edt_content;
		}

	}
	
}
