/*
 * Shows a read-only detail screen for one purchase record, which arrives in the launching Intent
 * under the key "purchase". onCreate binds the views in initWidget, then initInfo fills them.
 * Coded fields are turned into display text through UseSubString.returnKey, using lists from
 * XmlData.getList, and money fields are divided by 1000 before display. Sections for other-brand
 * purchases, trade-ins, competitors, special-spec products and the comment/reply block are shown
 * or hidden from the translated text and from the user type stored in the "hcsShareData"
 * preferences. The back button only finishes the activity.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

/**
 * 购买历史记录详细Activity
 */
public class HistoryBuyDetailAct extends BaseActivity {

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	/**
	 * These tv3_* views belong to the other-brand block and are written only when the
	 * purchase-possibility text equals "购买其他品牌".
	 */
	private TextView tv3_1;
	private TextView tv3_2;
	private TextView tv3_3;
	private TextView tv3_4;
	private TextView tv3_5;
	private TextView tv3_6;
	private TextView tv3_7;
	private TextView tv3_8;
	private TextView tv3_9;
	private TextView tv3_10;
	private TextView tv3_11;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv8_1;
	private TextView tv9;
	private TextView tv10;
	private TextView tv11_1;
	private TextView tv12;
	private TextView tv13;
	private TextView tvpaymentdivision;
	private TextView tvpaymenttimes;
	private TextView createtime;
	/**
	 * User type read from preferences in initInfo; the value "salesman" hides the comments and
	 * superior-reply block.
	 */
	private String typecontent;

	 /**
	  * Name of the SharedPreferences file that holds the user type; HistoryInfoListAct reads the
	  * user id from the same file name.
	  */
	 private String TYPE = "hcsShareData";

	/**
	 * Made visible in initInfo only for the other-brand case; this activity never hides it.
	 */
	private RelativeLayout buypossibility;
	/**
	 * Made visible only when the trade-in text is neither empty, "无" nor "...".
	 */
	private RelativeLayout oldchangenew_have;
	/**
	 * Made visible only when the competitor text is neither "..." nor "无竞争".
	 */
	private RelativeLayout mainopponent_have;

	/**
	 * Hidden for salesman users and shown for every other user type, including when no type is
	 * stored.
	 */
	private RelativeLayout ps_and_superiorreply;
	private RelativeLayout buy_machinetype_rl_sub; // 特殊式样产品的子项
	private ScrollView sv;

	// 特殊式样产品需要的数据
	private TextView tvSpMcType; // 机器型号(特殊样品)
	private TextView tvWorkPlace; // 作业部位
	private TextView tvWorkContent; // 作业内容
	private TextView tvModifiedReason; // 修改配方理由
	private TextView tvModifiedSuggestion; // 修改配方建议
	private TextView tvProductType; // 产品类型:标准型或特殊式样
	

	/**
	 * Shared by every coded field: the code is passed as a string together with a list from
	 * XmlData.getList, and the returned text is what the view shows.
	 */
	UseSubString usesubstring = new UseSubString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_buy_detail);
		// Must run before the scroll-view call and before initInfo, because both use fields
		// assigned only here.
		initWidget();

		// 滚动条在不滚动时渐隐
		sv.setScrollbarFadingEnabled(true);
		initInfo();
		setBackListener();
	}

	private void initWidget() {
		tv1 = (TextView) findViewById(R.id.history_buy_name_tv2);
		tv2 = (TextView) findViewById(R.id.history_buy_phone_tv2);

		tv3 = (TextView) findViewById(R.id.history_buy_buypossibility_tv2);
		// 意向采购其他品牌的信息
		tv3_1 = (TextView) findViewById(R.id.history_buy_failsuredate_tv2);// 确定日期
		tv3_2 = (TextView) findViewById(R.id.history_buy_failtrademark_tv2);// 品牌
		tv3_3 = (TextView) findViewById(R.id.history_buy_failtrademarkvariety_tv2);// 品牌系列
		tv3_4 = (TextView) findViewById(R.id.history_buy_failvarietyclass_tv2);// 品牌吨级
		tv3_5 = (TextView) findViewById(R.id.history_buy_failreason_tv2);// 失败原因
		tv3_6 = (TextView) findViewById(R.id.history_buy_failreason1_tv2);// 失败原因备注
		tv3_7 = (TextView) findViewById(R.id.history_buy_failprice_tv2);// 价格
		tv3_8 = (TextView) findViewById(R.id.history_buy_failcondition_tv2);// 支付条件
		tv3_9 = (TextView) findViewById(R.id.history_buy_failcount_tv2);// 支付次数
		tv3_10 = (TextView) findViewById(R.id.history_buy_failfirstmoney_tv2);// 支付首批预定金
		tv3_11 = (TextView) findViewById(R.id.history_buy_failmachinevariety_tv2);// 机器型号

		tv4 = (TextView) findViewById(R.id.history_buy_commitdate_tv2);
		tv5 = (TextView) findViewById(R.id.history_buy_buykinds_tv2);
		tv6 = (TextView) findViewById(R.id.history_buy_price_tv2);
		tvpaymentdivision = (TextView) findViewById(R.id.history_buy_commitconditions_tv2);

		tvpaymenttimes = (TextView) findViewById(R.id.history_buy_paytimes_tv2);
		tv7 = (TextView) findViewById(R.id.history_buy_custumorstate_tv2);
		tv8 = (TextView) findViewById(R.id.history_buy_oldchangenew_tv2);
		tv8_1 = (TextView) findViewById(R.id.history_buy_oldchangenew_have_tv2);
		tv9 = (TextView) findViewById(R.id.history_buy_carethings_tv2);
		tv10 = (TextView) findViewById(R.id.history_buy_mainbrand_tv2);

		tv12 = (TextView) findViewById(R.id.history_buy_ps_tv2);
		tv11_1 = (TextView) findViewById(R.id.history_buy_mainopponent_have_tv2);
		tv13 = (TextView) findViewById(R.id.history_buy_superiorreply_tv2);

		buypossibility = (RelativeLayout) findViewById(R.id.history_buy_buypossibility_content);
		oldchangenew_have = (RelativeLayout) findViewById(R.id.oldchangenew_have);
		mainopponent_have = (RelativeLayout) findViewById(R.id.mainopponent_have);
		ps_and_superiorreply = (RelativeLayout) findViewById(R.id.ps_and_superiorreply);
		buy_machinetype_rl_sub = (RelativeLayout) findViewById(R.id.buy_machinetype_rl_sub);
		tvSpMcType = (TextView) findViewById(R.id.buy_machinetype_tv_sp);
		tvWorkPlace = (TextView) findViewById(R.id.buy_work_place_tv_sp);
		tvWorkContent = (TextView) findViewById(R.id.buy_work_content_tv_sp);
		tvModifiedReason = (TextView) findViewById(R.id.buy_modified_reason_tv_sp);
		tvModifiedSuggestion = (TextView) findViewById(R.id.buy_modified_suggestion_tv_sp);
		sv = (ScrollView) findViewById(R.id.sv);
		tvProductType = (TextView) findViewById(R.id.history_buy_prodtype_tv2);
		createtime = (TextView) findViewById(R.id.purchase_createtime_tv2);
	}

	private void initInfo() {
		// 获得intent对象得到传递过来的参数
		Intent intent = getIntent();
		// initInfo calls methods on this object straight away, so any caller has to put a Purchase
		// under the "purchase" key.
		Purchase purchase = (Purchase) intent.getSerializableExtra("purchase");
		// 设置客户名称
		tv1.setText(purchase.getAccountName());
		// 设置电话
		tv2.setText(purchase.getMobilePhone());
		// 设置购买可能性
		tv3.setText(usesubstring.returnKey(XmlData.getList(this,
				"strBuyPossibility"), String.valueOf(purchase
				.getProbability())));
		// 如果购买可能性的值是7则显示确定购买
		if (purchase.getProbability() == 7)
			tv3.setText("确定购买");

		// 如果购买可能性的内容是 购买其他品牌
		if (tv3.getText().equals("购买其他品牌")) {
			// The test compares the translated label, not the numeric code, so it only matches
			// when the strBuyPossibility list yields exactly this text.
			buypossibility.setVisibility(View.VISIBLE);

			tv3_1.setText(MyUtils.dateFormat("yyyy-MM-dd", purchase
					.getsFConfirmDate()));
			tv3_2.setText(usesubstring.returnKey(XmlData.getList(this,
					"strBrand"), String.valueOf(purchase
					.getsFBrand())));
			tv3_3.setText(purchase.getsFBrandType());
			tv3_4.setText(usesubstring
					.returnKey(XmlData.getList(this, "strtontype"),
							String.valueOf(purchase.getsFTonLevelType())));
			tv3_5.setText(usesubstring.returnKey(XmlData.getList(this,
					"strAttentionMatters"), String
					.valueOf(purchase.getsFReason())));// 失败原因
			tv3_6.setText(purchase.getsFReasonDescription());
			// Stored prices are divided by 1000.0 for display: a stored 250000 shows as "250.0".
			tv3_7.setText(String.valueOf(purchase.getsFMachinePrice() / 1000.0));
			tv3_8.setText(usesubstring.returnKey(XmlData.getList(this,
					"strlostSalesPayCondition"), String
					.valueOf(purchase.getsFPayCondition())));
			// The payment count is shown as the raw number, with no list lookup.
			tv3_9.setText(String.valueOf(purchase.getsFPayTimes()));
			tv3_10
					.setText(String.valueOf(purchase.getsFAdtCondition()
							/ 1000.0));
			tv3_11.setText(usesubstring.returnKey(XmlData.getList(this,
					"strlostSalesMachineKind"), String.valueOf(purchase.getsFMachineType())));
		}

		// 设置承诺机器交付日期
		tv4.setText(MyUtils.dateFormat("yyyy-MM-dd", purchase
				.getDateOfDelivery()));

		String product = purchase.getProduct();
		// The special-spec branch is taken only when the product equals "特殊式样", ignoring case; a
		// null, blank or any other product falls to the standard branch.
		if (null != purchase && !TextUtils.isEmpty(product)
				&& product.trim().length() > 0
				&& product.equalsIgnoreCase("特殊式样")) {
			tvProductType.setText("特殊式样");
			// In this branch the product line and the machine-type line both show
			// getMachineTypeSp.
			tv5.setText(purchase.getMachineTypeSp());// 产品
			buy_machinetype_rl_sub.setVisibility(View.VISIBLE);
			tvSpMcType.setText(purchase.getMachineTypeSp());// 机器型号(特殊样品)
			tvWorkPlace.setText(purchase.getWorkPlaceSp());// 作业部位
			tvWorkContent.setText(purchase.getWorkContentSp());// 作业内容
			tvModifiedReason.setText(purchase.getModifiedReason());// 修改配方理由
			tvModifiedSuggestion.setText(purchase.getModifiedSuggestion());// 修改配方建议
		} else {
			tvProductType.setText("标准型");
			// The standard branch shows the product string unchanged and hides the special-spec
			// rows.
			tv5.setText(product);// 产品
			buy_machinetype_rl_sub.setVisibility(View.GONE);
		}

		// Same scaling as the other prices: a stored 1500000 is shown as "1500.0".
		tv6.setText(String.valueOf(purchase.getPrice() / 1000.0));
		tv7.setText(usesubstring.returnKey(XmlData.getList(this,
				"strCustomerState"), String.valueOf(purchase
				.getCustomerStatus())));

		// 客户是否有旧机兑新机需求
		tv8.setText(usesubstring.returnKey(XmlData.getList(this,
				"strWhether"), String.valueOf(purchase
				.getOldForNewService())));

		// 如果是旧机兑新机的内容里面有信息才显示
		if (!TextUtils.isEmpty(tv8.getText())
				&& !tv8.getText().equals("无")
				&& !tv8.getText().equals("...")) {
			oldchangenew_have.setVisibility(View.VISIBLE);

			// The trade-in comment is written only when the row is revealed, so it is never shown
			// for a "无" answer.
			tv8_1.setText(purchase.getOldForNewComment());
		}

		// 其他特殊关注事项
		tv9.setText(usesubstring.returnKey(XmlData.getList(this,
				"strAttentionMatters"), String.valueOf(purchase
				.getConcern())));
		// 主要竞争对手
		String[] r = { "...|0" };
		// The single-entry fallback array means returnKey receives a non-null list even when
		// strCompetitionBrands cannot be loaded.
		String[] competitionBrands = XmlData.getList(this, "strCompetitionBrands");
		if (competitionBrands != null)
			r = competitionBrands;
		tv10.setText(usesubstring.returnKey(r, String.valueOf(purchase
				.getCompetitor())));
		// 如果竞争对手不为空则进行赋值操作
		if (!tv10.getText().equals("...") && !tv10.getText().equals("无竞争")) {
			mainopponent_have.setVisibility(View.VISIBLE);

			// Only here does the competitor comment get filled, so it stays hidden when there is
			// no competitor.
			tv11_1.setText(purchase.getCompetitorComment());
		}

		tv12.setText(purchase.getComments());
		tv13.setText(purchase.getEvaluationComment());

		// The payment division is a coded field and is translated through strPaymentDivision; the
		// payment count on the next line is shown raw.
		tvpaymentdivision.setText(usesubstring.returnKey(XmlData.getList(this,
				"strPaymentDivision"), String.valueOf(purchase
				.getPaymentDivision())));
		tvpaymenttimes.setText(String.valueOf(purchase.getPaymentTimes()));
		SharedPreferences sharedata = getSharedPreferences(TYPE,
				Context.MODE_PRIVATE);
		// The "" default means a missing type is treated as non-salesman, so the comment/reply
		// block stays visible.
		typecontent = sharedata.getString("type", "");
		if (typecontent.equals("salesman"))// 如果当前的是业务员
		{
			ps_and_superiorreply.setVisibility(View.GONE);
		} else
			ps_and_superiorreply.setVisibility(View.VISIBLE);

		// 创建的时间
		createtime.setText(MyUtils.dateFormat("yyyy-MM-dd", purchase
				.getCreateDate()));
	}

	/**
	 * 设计返回按钮的点击事件
	 */
	private void setBackListener() {
		// Finishes without setting a result, so the caller gets nothing back from this screen.
		findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 关闭当前的activity
						HistoryBuyDetailAct.this.finish();
					}
				});
	}

}
