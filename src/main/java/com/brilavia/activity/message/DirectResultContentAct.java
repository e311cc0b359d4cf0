/*
 * Shows the details of one purchase record on a read-only screen. The record arrives as a
 * serializable "purchase" extra on the launching intent. onCreate binds every view through
 * initWidget, then setWidgetInfo fills them. The fill only runs when the "type" value stored in
 * the "hcsShareData" preferences is salesman, manager or minister. Coded fields are turned into
 * display labels through XmlData lists and UseSubString.returnKey, and groups of views are shown
 * or hidden to match the record.
 */
package com.brilavia.activity.message;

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
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;

/**
 * Holds no state besides view references and one lookup helper, so the screen is rebuilt from the
 * intent each time onCreate runs.
 */
public class DirectResultContentAct extends BaseActivity{
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	/**
	 * The tv3_1 to tv3_11 views belong to the invalid_detail group, and setWidgetInfo only writes
	 * them when the purchase probability is 8.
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
	private TextView tv9;
	private TextView tv10;
	private TextView tv10_1;
	private TextView tv11;
	private TextView tv12;

	private TextView tv14_1;
	/**
	 * Container for the old-for-new comment in tv10_1; it is only ever made visible here, never
	 * hidden, so its starting state comes from the layout.
	 */
	private RelativeLayout rl10;
	private RelativeLayout rl13;
	private RelativeLayout rl14;
	private RelativeLayout valid_detail;
	private RelativeLayout invalid_detail;
	
	private ScrollView sv;
	private TextView createdateTv;
	private TextView createdateTv2;
	private TextView createdateLine;
    /**
     * A single helper instance is reused for every code-to-label lookup in setWidgetInfo.
     */
    UseSubString usesubstring=new UseSubString();
	/**
	 * Sub-layout for special-specification details; it is shown or hidden depending on the product
	 * value, and tvSpMcType through tvModifiedSuggestion live inside it.
	 */
	private RelativeLayout buy_machinetype_rl_sub;
	private TextView tvSpMcType;
	private TextView tvWorkPlace;
	private TextView tvWorkContent;
	private TextView tvModifiedReason;
	private TextView tvModifiedSuggestion;
	private TextView tvProductType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView installs the
		// content, otherwise the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_directresult_content);
		// initWidget must run before setWidgetInfo, because setWidgetInfo writes to the fields
		// that initWidget assigns and they are null until then.
		initWidget();
		sv.setScrollbarFadingEnabled(true);		
		setWidgetInfo();
	}

	/**
	 * Resolves every view from message_directresult_content once, so later code can use the fields
	 * without repeated findViewById calls.
	 */
	private void initWidget() {
		tv1 = (TextView) findViewById(R.id.directresult_content_name_tv2);
		tv2 = (TextView) findViewById(R.id.directresult_content_phone_tv2);
		tv3 = (TextView) findViewById(R.id.directresult_content_buypossibility_tv2);
		
		//无效发送
		tv3_1 = (TextView) findViewById(R.id.invalid_buy_failsuredate_tv2);
		tv3_2 = (TextView) findViewById(R.id.invalid_buy_failtrademark_tv2);
		tv3_3 = (TextView) findViewById(R.id.invalid_buy_failtrademarkvariety_tv2);
		tv3_4 = (TextView) findViewById(R.id.invalid_buy_failvarietyclass_tv2);
		tv3_5 = (TextView) findViewById(R.id.invalid_buy_failreason_tv2);
		tv3_6 = (TextView) findViewById(R.id.invalid_buy_failreason1_tv2);
		tv3_7 = (TextView) findViewById(R.id.invalid_buy_failprice_tv2);
		tv3_8 = (TextView) findViewById(R.id.invalid_buy_failcondition_tv2);
		tv3_9 = (TextView) findViewById(R.id.invalid_buy_failcount_tv2);
		tv3_10 = (TextView) findViewById(R.id.invalid_buy_failfirstmoney_tv2);
		tv3_11 = (TextView) findViewById(R.id.invalid_buy_failmachinevariety_tv2);
		
		tv4 = (TextView) findViewById(R.id.directresult_content_commitdate_tv2);
		tv5 = (TextView) findViewById(R.id.directresult_content_buykinds_tv2);
		tv6 = (TextView) findViewById(R.id.directresult_content_price_tv2);
		tv7 = (TextView) findViewById(R.id.directresult_content_commitconditions_tv2);
		tv8 = (TextView) findViewById(R.id.directresult_content_paytimes_tv2);
		tv9 = (TextView) findViewById(R.id.directresult_content_custumorstate_tv2);
		tv10 = (TextView) findViewById(R.id.directresult_content_oldchangenew_tv2);
		rl10 = (RelativeLayout) findViewById(R.id.oldchangenew_have);
		tv10_1 = (TextView) findViewById(R.id.history_buy_oldchangenew_have_tv2);
		tv11 = (TextView) findViewById(R.id.directresult_content_carethings_tv2);
		tv12 = (TextView) findViewById(R.id.directresult_content_mainbrand_tv2);
		valid_detail = (RelativeLayout) findViewById(R.id.valid_detail);
		invalid_detail = (RelativeLayout) findViewById(R.id.invalid_detail);
		rl13 =(RelativeLayout) findViewById(R.id.rl_message_content);
		tv14_1 = (TextView) findViewById(R.id.history_buy_mainopponent_have_tv2);
		rl14 = (RelativeLayout) findViewById(R.id.mainopponent_have);
		sv = (ScrollView) findViewById(R.id.sv);
		
		createdateTv = (TextView)findViewById(R.id.directresult_content_createdate_tv);
		createdateTv2 = (TextView)findViewById(R.id.directresult_content_createdate_tv2);
		createdateLine = (TextView)findViewById(R.id.directresult_content_createdate_line);
		
		buy_machinetype_rl_sub = (RelativeLayout) findViewById(R.id.buy_machinetype_rl_sub);
		tvSpMcType = (TextView) findViewById(R.id.buy_machinetype_tv_sp);
		tvWorkPlace = (TextView) findViewById(R.id.buy_work_place_tv_sp);
		tvWorkContent = (TextView) findViewById(R.id.buy_work_content_tv_sp);
		tvModifiedReason = (TextView) findViewById(R.id.buy_modified_reason_tv_sp);
		tvModifiedSuggestion = (TextView) findViewById(R.id.buy_modified_suggestion_tv_sp);
		tvProductType= (TextView) findViewById(R.id.directresult_content_prodtype_tv2);
	}

	/**
	 * Reads the role, checks that the intent carries a non-null purchase, then fills the views.
	 * Two nearly identical branches do the filling, one for salesman and one shared by manager and
	 * minister, so a change to what is shown usually has to be made in both. Any other role falls
	 * through and leaves every view as the layout defines it.
	 */
	private void setWidgetInfo() {
		// The role string decides which branch below fills the screen.
		String type = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
		if (getIntent().hasExtra("purchase")) {
        		if(getIntent().getSerializableExtra("purchase")!=null){
        			if(type.equals("salesman")&&getIntent().hasExtra("purchase")){
        				Purchase purchases = (Purchase) getIntent().getSerializableExtra("purchase");
        				tv1.setText(purchases.getAccountName());
        				tv2.setText(purchases.getMobilePhone());
        				// Probability 7 gets a fixed "确定购买" label instead of a lookup; every other
        				// value is mapped through the strBuyPossibility list.
        				if(purchases.getProbability()==7){
        					tv3.setText("确定购买");
        				} else{
        					tv3.setText(usesubstring.returnKey(XmlData.getList(this, "strBuyPossibility"), String.valueOf(purchases.getProbability())));	
        				}
        				
        				// Probability 8 marks a lost sale, so the invalid_detail group is made
        				// visible and its own brand, tonnage, reason, price and payment fields are
        				// filled.
        				if(purchases.getProbability()==8){
        					invalid_detail.setVisibility(View.VISIBLE);
        					tv3_1.setText(MyUtils.dateFormat("yyyy-MM-dd", purchases.getsFConfirmDate()));
        					tv3_2.setText(usesubstring.returnKey(XmlData.getList(this, "strBrand"), String.valueOf(purchases.getsFBrand())));
        					tv3_3.setText(purchases.getsFBrandType());
        					tv3_4.setText(usesubstring.returnKey(XmlData.getList(this, "strtontype"), String.valueOf(purchases.getsFTonLevelType())));
        					tv3_5.setText(usesubstring.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchases.getsFReason())));
        					tv3_6.setText(purchases.getsFReasonDescription());
        					// Amounts are divided by 1000.0 before display, so a stored 2500000 is
        					// shown as "2500.0".
        					tv3_7.setText(String.valueOf(purchases.getsFMachinePrice()/1000.0));
        					tv3_8.setText(usesubstring.returnKey(XmlData.getList(this, "strlostSalesPayCondition"), String.valueOf(purchases.getsFPayCondition())));
        					tv3_9.setText(String.valueOf(purchases.getsFPayTimes()));
        					tv3_10.setText(String.valueOf(purchases.getsFAdtCondition()/1000.0));
        					tv3_11.setText(usesubstring.returnKey(XmlData.getList(this, "strlostSalesMachineKind"), String.valueOf(purchases.getsFMachineType())));
        				}
        				// The date is formatted with time included, and substring(0, 10) then
        				// keeps only the leading yyyy-MM-dd part.
        				tv4.setText(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchases.getDateOfDelivery()).substring(0, 10));	
        				
        				String product = purchases.getProduct();
        				// Only a product equal to "特殊式样", ignoring case, takes the special path.
        				// In that case tv5 shows the special machine type and the detail
        				// sub-layout is shown. Any other value, including an empty one, is
        				// labelled "标准型", is shown as-is in tv5, and hides that sub-layout.
        				if(purchases!=null&&!TextUtils.isEmpty(product)&&product.trim().length()>0&&product.equalsIgnoreCase("特殊式样")){
        					tvProductType.setText("特殊式样");
        					tv5.setText(purchases.getMachineTypeSp());
        					buy_machinetype_rl_sub.setVisibility(View.VISIBLE);
        					tvSpMcType.setText(purchases.getMachineTypeSp());
        					tvWorkPlace.setText(purchases.getWorkPlaceSp());
        					tvWorkContent.setText(purchases.getWorkContentSp());
        					tvModifiedReason.setText(purchases.getModifiedReason());
        					tvModifiedSuggestion.setText(purchases.getModifiedSuggestion());
        				}else{
        					tvProductType.setText("标准型");
        					tv5.setText(product);
        					buy_machinetype_rl_sub.setVisibility(View.GONE);
        				}
        				tv6.setText(String.valueOf(purchases.getPrice()/1000.0));
        				tv7.setText(usesubstring.returnKey(XmlData.getList(this, "strPaymentDivision"), String.valueOf(purchases.getPaymentDivision())));
        				tv8.setText(String.valueOf(purchases.getPaymentTimes()));
        				tv9.setText(usesubstring.returnKey(XmlData.getList(this, "strCustomerState"), String.valueOf(purchases.getCustomerStatus())));
        				tv10.setText(usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchases.getOldForNewService())));
        				// The salesman branch shows the old-for-new comment only when the code is
        				// above 0 and its label is neither "无" nor "...". The manager branch
        				// replaces the code check with a non-empty label check.
        				if(purchases.getOldForNewService()>0&&!usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchases.getOldForNewService())).equals("无")&&!usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchases.getOldForNewService())).equals("...")){
        					rl10.setVisibility(View.VISIBLE);
        					tv10_1.setText(purchases.getOldForNewComment());
        				}
        				tv11.setText(usesubstring.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchases.getConcern())));
        				// A one-entry fallback list is used when strCompetitionBrands is missing,
        				// so the tv12 lookup always gets an array.
        				String[] cpBrands = {"...|0"} ;
        				String[] xml = XmlData.getList(this, "strCompetitionBrands");
        				if(xml!=null){
        					cpBrands = xml;
        				}
        				tv12.setText(usesubstring.returnKey(cpBrands, String.valueOf(purchases.getCompetitor())));
        				// The message-content block is always hidden on this screen, in both
        				// branches.
        				rl13.setVisibility(View.GONE);
        				// The competitor comment row is revealed only when the looked-up
        				// competitor label is not "...". This lookup reads the XML list directly
        				// rather than the fallback array.
        				if(!usesubstring.returnKey(XmlData.getList(this, "strCompetitionBrands"), String.valueOf(purchases.getCompetitor())).equals("...")){
        					rl14.setVisibility(View.VISIBLE);
        					tv14_1.setText(purchases.getCompetitorComment());
        				}
        				 //创建时间
        				createdateTv2.setText(String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchases.getCreateDate())));
        				
        			}else if((type.equals("manager")||type.equals("minister"))&&getIntent().hasExtra("purchase")){
                    	// The same intent extra is read again here; this branch differs from the
                    	// salesman one only in the old-for-new visibility test.
                    	Purchase purchase = (Purchase) getIntent().getSerializableExtra("purchase");
                    	tv1.setText(purchase.getAccountName());
        				tv2.setText(purchase.getMobilePhone());
        				if(purchase.getProbability()==7){
        					tv3.setText("确定购买");
        				} else{
        					tv3.setText(usesubstring.returnKey(XmlData.getList(this, "strBuyPossibility"), String.valueOf(purchase.getProbability())));	
        				}
        				
        				// Same lost-sale handling as the salesman branch: probability 8 reveals
        				// invalid_detail and fills tv3_1 to tv3_11.
        				if(purchase.getProbability()==8){
                           invalid_detail.setVisibility(View.VISIBLE);
        				   tv3_1.setText(MyUtils.dateFormat("yyyy-MM-dd", purchase.getsFConfirmDate()));
        				   tv3_2.setText(usesubstring.returnKey(XmlData.getList(this, "strBrand"), String.valueOf(purchase.getsFBrand())));
        				   tv3_3.setText(purchase.getsFBrandType());
        				   tv3_4.setText(usesubstring.returnKey(XmlData.getList(this, "strtontype"), String.valueOf(purchase.getsFTonLevelType())));
        				   tv3_5.setText(usesubstring.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getsFReason())));
        				   tv3_6.setText(purchase.getsFReasonDescription());
        				   tv3_7.setText(String.valueOf(purchase.getsFMachinePrice()/1000.0));
        				   tv3_8.setText(usesubstring.returnKey(XmlData.getList(this, "strlostSalesPayCondition"), String.valueOf(purchase.getsFPayCondition())));
        				   tv3_9.setText(String.valueOf(purchase.getsFPayTimes()));
        				   tv3_10.setText(String.valueOf(purchase.getsFAdtCondition()/1000.0));
        				   tv3_11.setText(usesubstring.returnKey(XmlData.getList(this, "strlostSalesMachineKind"), String.valueOf(purchase.getsFMachineType())));
        				}
        				// As in the other branch, only the first ten characters of the formatted
        				// delivery date are kept.
        				tv4.setText(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchase.getDateOfDelivery()).substring(0, 10));	
        				
        				String product = purchase.getProduct();
        				// Same product rule as the salesman branch: only "特殊式样" shows the
        				// special-specification sub-layout.
        				if(purchase!=null&&!TextUtils.isEmpty(product)&&product.trim().length()>0&&product.equalsIgnoreCase("特殊式样")){
         					tvProductType.setText("特殊式样");
        					tv5.setText(purchase.getMachineTypeSp());
        					buy_machinetype_rl_sub.setVisibility(View.VISIBLE);
        					tvSpMcType.setText(purchase.getMachineTypeSp());
        					tvWorkPlace.setText(purchase.getWorkPlaceSp());
        					tvWorkContent.setText(purchase.getWorkContentSp());
        					tvModifiedReason.setText(purchase.getModifiedReason());
        					tvModifiedSuggestion.setText(purchase.getModifiedSuggestion());
        				}else{
         					tvProductType.setText("标准型");
        					tv5.setText(product);
        					buy_machinetype_rl_sub.setVisibility(View.GONE);
        				}
        				// Price and payment fields follow the same 1000.0 scaling and list lookups
        				// as the salesman branch.
        				tv6.setText(String.valueOf(purchase.getPrice()/1000.0));
        				tv7.setText(usesubstring.returnKey(XmlData.getList(this, "strPaymentDivision"), String.valueOf(purchase.getPaymentDivision())));
        				tv8.setText(String.valueOf(purchase.getPaymentTimes()));
        				tv9.setText(usesubstring.returnKey(XmlData.getList(this, "strCustomerState"), String.valueOf(purchase.getCustomerStatus())));
        				tv10.setText(usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService())));
        				// There is no code-above-zero check here. The comment row appears whenever
        				// the strWhether label is not "无", not "...", and not empty.
        				if(!usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService())).equals("无")&&!usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService())).equals("...")&&!TextUtils.isEmpty(usesubstring.returnKey(XmlData.getList(this, "strWhether"), String.valueOf(purchase.getOldForNewService())))){
        					rl10.setVisibility(View.VISIBLE);
        					tv10_1.setText(purchase.getOldForNewComment());
        				}
        				tv11.setText(usesubstring.returnKey(XmlData.getList(this, "strAttentionMatters"), String.valueOf(purchase.getConcern())));
        				// Fallback competitor list, used only when the XML list is absent, so the
        				// tv12 lookup has an array to search.
        				String[] cpBrands = {"...|0"} ;
        				String[] xml = XmlData.getList(this, "strCompetitionBrands");
        				if(xml!=null){
        					cpBrands = xml;
        				}
        				tv12.setText(usesubstring.returnKey(cpBrands, String.valueOf(purchase.getCompetitor())));
        				// Hidden in this branch as well, so the message-content block never
        				// appears.
        				rl13.setVisibility(View.GONE);
        				// Shows the competitor comment only when the label looked up from the XML
        				// list is not "...".
        				if(!usesubstring.returnKey(XmlData.getList(this, "strCompetitionBrands"), String.valueOf(purchase.getCompetitor())).equals("...")){
        					rl14.setVisibility(View.VISIBLE);
        					tv14_1.setText(purchase.getCompetitorComment());
        				}
        				 //创建时间
        				createdateTv2.setText(String.valueOf(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchase.getCreateDate())));
                    }
				}
		}
	}
}
