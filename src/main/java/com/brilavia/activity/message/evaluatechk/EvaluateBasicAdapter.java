/*
 * Fills a read-only form with one evaluation's customer, machine and price details. onCreateView
 * inflates the layout, looks up each text view and makes the customer-notes box scroll by itself,
 * then calls initdata. The entity stores category, brand and ton-level codes, and initdata turns
 * them into display names. It looks each code up in semicolon-separated "name|code" lists kept in
 * the hcsShareData preferences, and the category code picks which brand list is used. Prices are
 * shown only when they are not zero.
 */
package com.brilavia.activity.message.evaluatechk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.common.SharedPreUtils;

@SuppressLint("ValidFragment")
public class EvaluateBasicAdapter extends Fragment {

	private EvaluateInfoEntity evaluate;
	private TextView evaluateCode; // 查定编号
	private TextView customerName; // 客户名称
	private TextView customerTel; // 客户电话
	private TextView customerNotes; // 客户备注
	private TextView machineBrand; // 设备品牌
	private TextView machineTonLevel; // 设备吨级
	private TextView machineType; // 设备级别
	private TextView machineCategory; // 设备大类
	private TextView machineNotes; // 设备备注
	private TextView machineBuyYear; // 购买年份
	private TextView priceSaler; // 销售价格
	private TextView mgrPrice; // 管理价格
	private Context context;

	/**
	 * Both are kept for initdata; the context also feeds the notes Scroller and every preference
	 * read.
	 */
	public EvaluateBasicAdapter(EvaluateInfoEntity evaluate, Context context) {
		this.evaluate = evaluate;
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_evaluate_approval_basic, null);
		evaluateCode = (TextView) view.findViewById(R.id.detail_number);
		customerName = (TextView) view.findViewById(R.id.basic_textview_name);
		customerTel = (TextView) view.findViewById(R.id.basic_textview_phone);
		customerNotes = (TextView) view
				.findViewById(R.id.basic_textview_cust_notes);
		// The Scroller, scroll bar and ScrollingMovementMethod together let long notes scroll
		// inside their fixed-size box.
		customerNotes.setScroller(new Scroller(context));
		customerNotes.setVerticalScrollBarEnabled(true);
		customerNotes.setMovementMethod(new ScrollingMovementMethod());
		customerNotes.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸时由备注框自身滚动，抬起后交还父容器
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Only ACTION_UP hands interception back to the parent; every other action keeps
				// the request set above in force.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Returning false leaves the event unconsumed, so the TextView's own handling
				// still performs the scroll.
				return false;
			}
		});
		machineBrand = (TextView) view.findViewById(R.id.basic_textview_brand);
		machineTonLevel = (TextView) view
				.findViewById(R.id.basic_textview_level);
		machineType = (TextView) view.findViewById(R.id.basic_textview_state);
		machineCategory = (TextView) view
				.findViewById(R.id.basic_textview_machine);
		machineNotes = (TextView) view.findViewById(R.id.basic_textview_notes);
		machineBuyYear = (TextView) view.findViewById(R.id.basic_textview_year);
		priceSaler = (TextView) view.findViewById(R.id.basic_textview_Sprice);
		mgrPrice = (TextView) view.findViewById(R.id.basic_textview_Mprice);
		// initdata writes to every view found above, so it has to stay after all the lookups.
		initdata();
		return view;
	}

	public void initdata() {
		evaluateCode.setText(evaluate.getEvlCode());
		customerName.setText(evaluate.getCustName());
		customerTel.setText(evaluate.getCustTel());
		customerNotes.setText(evaluate.getCustNotes());

		String xmlCategory = SharedPreUtils.getSharePre(context,
				"hcsShareData", "strMachineKind");
		// Each ';' entry is split on '|' into name and code, and t[1] is read without a check. For
		// example "Excavator|1;Crane|2" with category "2" gives "Crane".
		String[] category = xmlCategory.split(";");
		String categoryTxt = "";
		for (int i = 0; i < category.length; i++) {
			String[] t = category[i].split("\\|");
			// Only this lookup trims the code side; the brand and ton lookups below compare
			// untrimmed. Because no loop breaks, the last matching entry wins.
			if (evaluate.getMcCategory().equals(t[1].trim())) {
				categoryTxt = t[0];
			}
		}
		machineCategory.setText(categoryTxt);

		machineBuyYear.setText(evaluate.getMcPurchaseYear());

		// Category "1" reads the strminiBrand list and "2" reads stroilBrand. Any other category
		// leaves the brand view as the layout set it.
		if (evaluate.getMcCategory().equals("1")) {
			String xmlTmp = SharedPreUtils.getSharePre(context,
					"hcsShareData", "strminiBrand");
			String[] talker = xmlTmp.split(";");
			String brandTxt = "";
			for (int i = 0; i < talker.length; i++) {
				String[] t = talker[i].split("\\|");
				if (evaluate.getMcBrand().equals(t[1])) {
					brandTxt = t[0];
				}
			}
			machineBrand.setText(brandTxt);
		} else if (evaluate.getMcCategory().equals("2")) {
			String xmlTmp = SharedPreUtils.getSharePre(context,
					"hcsShareData", "stroilBrand");
			String[] talker = xmlTmp.split(";");
			String brandTxt = "";
			for (int i = 0; i < talker.length; i++) {
				String[] t = talker[i].split("\\|");
				if (evaluate.getMcBrand().equals(t[1])) {
					brandTxt = t[0];
				}
			}
			machineBrand.setText(brandTxt);
		}
		// The brand is read back from the view. A name containing the first marker plus either of
		// the two others is replaced by one fixed label; an empty name is skipped.
		String tmpBrandStr = machineBrand.getText().toString();
		if (!TextUtils.isEmpty(tmpBrandStr)) {
			if ((tmpBrandStr.contains("日立"))
					&& (tmpBrandStr.contains("中国") || tmpBrandStr
							.contains("进口"))) {
				machineBrand.setText("日立建机");
			}
		}

		String xmlTmp = SharedPreUtils.getSharePre(context,
				"hcsShareData", "strtontype");
		String[] ton = xmlTmp.split(";");
		String tonTxt = "";
		for (int i = 0; i < ton.length; i++) {
			String[] t = ton[i].split("\\|");
			if (evaluate.getMcTonLevel().equals(t[1])) {
				tonTxt = t[0];
			}
		}
		machineTonLevel.setText(tonTxt);

		machineType.setText(evaluate.getMcType());
		machineNotes.setText(evaluate.getMcNotes());

		// A price that prints as "0.0" leaves the view blank, while 1500.0, for example, shows
		// "1500.0".
		if (!String.valueOf(evaluate.getSalerPrice()).equals("0.0")) {
			priceSaler.setText(String.valueOf(evaluate.getSalerPrice()));
		}
		if (!String.valueOf(evaluate.getMgrPrice()).equals("0.0")) {
			mgrPrice.setText(String.valueOf(evaluate.getMgrPrice()));
		}

	}

}
