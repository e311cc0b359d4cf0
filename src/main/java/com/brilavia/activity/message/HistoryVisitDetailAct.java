/*
 * Shows the read-only details of one visit record, passed in the launching intent as the
 * serializable extra "visit". onCreate looks up the views, turns on scrollbar fading, fills every
 * field through initInfo and makes the return button finish the screen. Coded values such as
 * talker, probability, importance, purpose, way and credit degree are shown by passing each code
 * as a string, together with a list named in XmlData, to UseSubString.returnKey. The linked
 * pre-order row appears only for a nonzero creation id, which PurchaseService resolves. The reply
 * row is hidden when the reply is empty.
 */
package com.brilavia.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

/**
 * 拜访明细
 * 
 */
public class HistoryVisitDetailAct extends BaseActivity {
	/**
	 * Scroll container for the whole detail layout; scrollbar fading is set on it in onCreate
	 * after initWidget has found it.
	 */
	private ScrollView sv;
	/** 拜访对象 **/
	private TextView tv1;
	/** 电话 **/
	private TextView tv2;
	/** 谈话人 **/
	private TextView tv3;
	/** 谈话人姓名 **/
	private TextView tv4;
	/** 谈话人电话 **/
	private TextView tv5;
	/** 购买概率 **/
	private TextView tv6;
	/** 重要程度 **/
	private TextView tv7;
	/** 拜访目的 **/
	private TextView tv8;
	/** 信誉度 **/
	private TextView tvCreditDegree;
	/** 预购单 **/
	private RelativeLayout rl10;
	/**
	 * Shows the linked pre-order as account name and product joined by "+"; it sits inside rl10,
	 * which is hidden when there is no pre-order.
	 */
	private TextView tv10;
	/** 拜访形式 **/
	private TextView tv11;
	/** 日期 **/
	private TextView tv12;
	/** 时间 **/
	private TextView tv13;
	/** 备注 **/
	private TextView tv14;
	/** 回复 **/
	private RelativeLayout rl15;
	/**
	 * Holds the superior's reply and sits inside rl15, which is hidden instead of showing an empty
	 * reply.
	 */
	private TextView tv15;
	/** 展会名称 **/
	private TextView tvExhibition;
	/** 预购信息服务 **/
	IPurchaseService purchaseService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_visit_detail);
		// Must run before the scroll view is configured and before initInfo, because both use the
		// views it looks up.
		initWidget();
		sv.setScrollbarFadingEnabled(true);
		initInfo();
		setBackListener();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initWidget() {
		tv1 = (TextView) findViewById(R.id.history_visit_name_tv2);
		tv2 = (TextView) findViewById(R.id.history_visit_phone_tv2);
		tv3 = (TextView) findViewById(R.id.history_visit_talker_tv2);
		tv4 = (TextView) findViewById(R.id.history_visit_talkername_tv2);
		tv5 = (TextView) findViewById(R.id.history_visit_talkerphone_tv2);
		tv6 = (TextView) findViewById(R.id.history_visit_probability_tv2);
		tv7 = (TextView) findViewById(R.id.history_visit_important_tv2);
		tv8 = (TextView) findViewById(R.id.history_visit_visittarget_tv2);
		rl10 = (RelativeLayout) findViewById(R.id.rl_hostrl);
		tv10 = (TextView) findViewById(R.id.history_visit_buyname_tv2);
		tv11 = (TextView) findViewById(R.id.history_visit_visitway_tv2);
		tv12 = (TextView) findViewById(R.id.history_visit_ymd_tv2);
		tv13 = (TextView) findViewById(R.id.history_visit_time_tv2);
		tv14 = (TextView) findViewById(R.id.history_visit_ps_tv2);
		rl15 = (RelativeLayout) findViewById(R.id.rl_hostrl00);
		tv15 = (TextView) findViewById(R.id.history_visit_mananage_tv2);
		tvExhibition = (TextView) findViewById(R.id.history_visit_exhibition_tv2);
		tvCreditDegree = (TextView) findViewById(R.id.history_visit_credit_degree_tv2);
		sv = (ScrollView) findViewById(R.id.sv);
	}

	/**
	 * 初始化信息内容
	 * 
	 */
	private void initInfo() {
		// The extra is read, and its creation id taken, before the outer try, so the error toast
		// below covers only the field filling.
		Visit visit = (Visit) getIntent().getSerializableExtra("visit");

		UseSubString usesubstring = new UseSubString();
		int pcreateId = visit.getpCreateId();
		try {

			tv1.setText(visit.getAccountName());
			tv2.setText(visit.getMobilePhone());
			// The numeric code is turned into a string and looked up in the "strTalker" list; the
			// other coded fields below follow the same pattern with their own list names.
			tv3.setText(usesubstring.returnKey(XmlData.getList(this,
					"strTalker"), String
					.valueOf(visit.getInterviewedPerson())));
			tv4.setText(visit.getInterviewedPersonName());
			tv5.setText(visit.getInterviewedPersonMobilePhone());
			tv6.setText(usesubstring.returnKey(XmlData.getList(this,
					"strExpectedBuyPossibility"), String.valueOf(visit
					.getProbability())));
			tv7.setText(usesubstring.returnKey(XmlData.getList(this,
					"strImportanceDegree"), String
					.valueOf(visit.getSignificance())));
			tv8.setText(usesubstring.returnKey(
					XmlData.getList(this, "strTarget"), String.valueOf(visit
							.getContactPurpose())));
			try {
				// A creation id of 0 means the visit has no pre-order, so the whole row is hidden
				// and no lookup is made.
				if (pcreateId == 0) {
					rl10.setVisibility(View.GONE);
				} else {
					rl10.setVisibility(View.VISIBLE);
					purchaseService = new PurchaseService(this);
					Purchase purchase = purchaseService
							.getBuyGuideNameByCreatId(pcreateId);
					tv10.setText(purchase.getAccountName() + "+"
							+ purchase.getProduct());
				}
			}
			/** 未查询到相应预购单信息 */
			catch (Exception e) {
				// Any failure in the lookup, including a null purchase, writes this fallback text
				// into tv10, and the rest of the fields are still filled.
				tv10.setText("未找到相应的预购信息");
			}
			tv11.setText(usesubstring.returnKey(XmlData.getList(this, "strWay"),
					String.valueOf(visit.getContactMeans())));
			// The date is formatted as "yyyy-MM-dd HH:mm:ss"; characters 0 to 9 give the date part
			// here, and characters 11 to 15 give "HH:mm" for the time field below.
			tv12.setText(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					visit.getDateTime()).substring(0, 10));
			tv13.setText(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					visit.getDateTime()).substring(11, 16));
			tv14.setText(visit.getComments());
			// The reply row stays visible only for a non-null, non-empty reply.
			if (visit.getSuperiorReply() != null
					&& !visit.getSuperiorReply().equals("")) {
				tv15.setText(visit.getSuperiorReply());
			} else
				rl15.setVisibility(View.GONE);
			tvExhibition.setText(visit.getExhibitionName());
			tvCreditDegree.setText(usesubstring.returnKey(XmlData.getList(this,
					"strCreditDegree"), String.valueOf(visit.getCreditDegree())));
		} catch (Exception e) {
			// Any other failure while filling stops at that point; fields set before it keep their
			// values.
			Toast.makeText(this, "信息读取错误", 1000).show();
		}

	}

	/**
	 * 给返回按钮设置监听
	 * 
	 */
	private void setBackListener() {
		findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}

}
