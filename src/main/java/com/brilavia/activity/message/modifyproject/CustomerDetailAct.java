/*
 * Shows one customer's details loaded from the local database by the id in the starting intent,
 * then refreshes that customer's owned-machine and related-people rows through the search
 * protocols on a worker thread. onCreate loads the Customer, fills the views and starts setInfo;
 * setInfo fetches both lists and posts errorState codes to messageHandler, which on the main
 * thread rewrites the local rows or hides an empty section. customerId and the two fetched lists
 * are written by the worker and then read by the handler and the click listeners. Buttons open the
 * edit screen and the machine and people lists, and one button toggles the detail area.
 */
package com.brilavia.activity.message.modifyproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ICustomerService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.service.ISreachCustomerReProtocol;
import com.brilavia.protocol.service.ISreachMachineProtocol;
import com.brilavia.protocol.service.impl.SreachCustomerReProtocol;
import com.brilavia.protocol.service.impl.SreachMachineProtocol;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class CustomerDetailAct extends BaseActivity{ 
	private TextView accountName;
	private TextView mobilePhone;
	private TextView address11;
	private TextView address12;
	private TextView address13;
	private TextView address14;
	private TextView deliveryDivision;
	private TextView accountType;
	private TextView probability;
	private TextView significance;
	private TextView creditdegree;
	private TextView industryCustomMain;
	private TextView startYearSH;
	private TextView comment;
	
	private TextView machineBt;
	private TextView expection;
	private Button img1;
	private TextView peopleBt;
	private Button img2;
	
	private Button detailBtn;
	private RelativeLayout machineRl;
	private RelativeLayout peopleRl;
	private ScrollView sv;
	
	private CProgressDialog cProgressDialog;
	private Customer customer = null;
	private ICustomerService customerService; //通讯录数据服务
	/**
	 * Assigned only in setInfo.run from customer.getCreateId(), so it holds 0 until the worker
	 * runs; the local delete/insert calls and the child screens all receive this value, not
	 * createId.
	 */
	int customerId;
	private UseSubString usesubstring = new UseSubString();
	/**
	 * Id taken from the "customer" extra, or -1 when absent, and used only to load the Customer.
	 */
	int createId;

	private ISreachMachineProtocol searchMachineProtocol = new SreachMachineProtocol();
	private ISreachCustomerReProtocol searchCustomerReProtocol = new SreachCustomerReProtocol();
	/**
	 * Set by the worker before it posts code 1 or 3, so the handler iterates them only after they
	 * are assigned.
	 */
	private List<TOwnmachineInfo> ownmachineInfoList;
	private List<TCustomerrelationInfo> customerrelationInfoList;
	Iterator<TOwnmachineInfo> iter;
	Iterator<TCustomerrelationInfo> iterc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_customer_detail);
		cProgressDialog = new CProgressDialog(this);
		customerService = new CustomerService(this);
		createId =getIntent().getIntExtra("customer",-1);
		try {
			customer = customerService.getCustomerById(createId);
		} catch (DBOperatorException e) {
			Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Covers both a DBOperatorException and a missing row; the screen closes without touching
		// any views.
		if (customer==null)
		{
			Toast.makeText(getApplicationContext(), "未查询到客户明细", Toast.LENGTH_LONG).show();
			finish();
		} else{
			// nowTime is computed once here as a "yyyy-MM-dd HH:mm:ss" string and stamped on every
			// row inserted later; SimpleDateFormat formats the instant from toMillis in the
			// device's default zone.
			Time t = new Time("GMT+8"); 
			t.setToNow(); // 取得系统时间。 
			nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.toMillis(false));
			// Views must be bound before insertData, because initSetInfo and the handler use them.
			initWidget();
			sv.setScrollbarFadingEnabled(true);
			insertData();
			initBack();
			initClick();
			initModifyBtn();
		}
	}

	/**
	 * The views are filled from the local customer right away without waiting for the worker; the
	 * worker only rewrites local tables and hides sections.
	 */
	private void insertData() {
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("获取数据中,请稍候...");
		Thread thread = new Thread(new setInfo());
		thread.start();
		initSetInfo();
	}
	
	String nowTime;
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread. A
	 * missing "errorState" key reads as 0 and takes the default branch.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int errorState = msg.getData().getInt("errorState");
			switch(errorState)
			{			
			// One run posts one of 1 or 2 for machines and one of 3 or 4 for people. If either
			// fetch throws, it posts only 5, because both fetches finish before anything is
			// posted.
			case 1:				
				searchOwnmachine();		
				break;	
			case 2:
				machineRl.setVisibility(View.GONE);
				break;
			case 3:
				searchRelationship();
				break;
			case 4:
				peopleRl.setVisibility(View.GONE);
				break;
			// On failure the views are filled again from the local customer, and a network timeout
			// toast is shown.
			case 5:
				initSetInfo();
				Toast.makeText(CustomerDetailAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
				break;	
				
			default:
				cProgressDialog.dismissPDialog();
				break;	
			}	
							
		}
	};
	
	/**
	 * Deletes every local keep-machine row for customerId, then inserts each fetched record, so
	 * the local table matches the fetched list. An empty list arrives as code 2 instead, which
	 * leaves the old rows in place.
	 */
	private void searchOwnmachine()
	{
		iter = ownmachineInfoList.iterator();
		customerService.delkeepmachine(customerId);// 删除原来记录
		while(iter.hasNext()){
			final TOwnmachineInfo to = iter.next();				
			// The flag selects the V2 insert, which adds serial, production-year, working-hours
			// and evaluation fields; otherwise only the first ten values are stored. In both cases
			// the purchase year is reduced to its four-digit year by DateFormat.format("yyyy",
			// ...).
			if(ActivityContainerApp.isReplaceVersion.get()){
				customerService.insertmodifykeepmachineV2(to.getId(),to.getCustomerId(),to.getMakerC(),to.getModelNotes(),to.getProductType(),
				to.getTypeC(),DateFormat.format("yyyy", to.getPurchasedYearC()).toString(),to.getSyuukeiMakerC(),to.getTonType(),nowTime,to.getDelFlag(),
				to.getMachineCode(),to.getMachindSn(),to.getMachineSNConfirmable(),to.getIsOriginal(),to.getProducedYear()
				,to.getProducedYearConfirmable(),to.getWorkingHours(),to.getWorkingHoursConfirmable(),to.getEvaluateOverall()
				,to.getIsSecondHandMachine()); // 插入服务器数据到本地	
			}else{
				customerService.insertmodifykeepmachine(to.getId(),to.getCustomerId(),to.getMakerC(),to.getModelNotes(),to.getProductType(),
						to.getTypeC(),DateFormat.format("yyyy", to.getPurchasedYearC()).toString(),to.getSyuukeiMakerC(),to.getTonType(),nowTime); // 插入服务器数据到本地
			}			
		}
	}
	
	/**
	 * Same replace-all pattern as searchOwnmachine, for related people. isKey is stored as its
	 * string form, and each failed insert shows its own toast, so three failures show three
	 * toasts.
	 */
	private void searchRelationship()
	{
		iterc = customerrelationInfoList.iterator();
		customerService.delrepeople(customerId);//删除原来记录
		while (iterc.hasNext()) {
			TCustomerrelationInfo tc = iterc.next();		
			boolean result = customerService.insertmodifyrepeople2(tc.getId(),tc.getCustomerId(),nowTime,tc.getAccount(),tc.getAttributeC(),
					tc.getMobilePhoneC(),tc.getDescription(),String.valueOf(tc.getIsKey())); // 插入服务器数据到本地			
			if (!result)
				Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs off the main thread and reads the customer set in onCreate, so it must be started only
	 * after that load succeeds.
	 */
	class setInfo implements Runnable{
		public void run() {
			try{
				// Must run before any message is posted so the handler and listeners see the real
				// id.
				customerId = customer.getCreateId();				
				ownmachineInfoList = searchMachineProtocol.getOwnmachineInfoByID(customerId);
				customerrelationInfoList = searchCustomerReProtocol.getRelationInfoByID(customerId);
				if(ownmachineInfoList == null || ownmachineInfoList.isEmpty()){
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					cProgressDialog.dismissPDialog();
				}else{
					HandlerUtils.sendMessage(messageHandler, "errorState", 1);
					cProgressDialog.dismissPDialog();
				}
				if(customerrelationInfoList == null || customerrelationInfoList.isEmpty()){
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					cProgressDialog.dismissPDialog();
				}else{
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					cProgressDialog.dismissPDialog();	
				}			
			}catch(Exception e){
				HandlerUtils.sendMessage(messageHandler, "errorState", 5);// 超时
				cProgressDialog.dismissPDialog();
			}			
		}		
	}
	
	
	/**
	 * 返回
	 */
	private void initBack() { 
		findViewById(R.id.return_btn).setOnClickListener(new OnClickListener() { // 返回
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Only looks up views; the address fields show purchase data, as the existing comments in
	 * initSetInfo note.
	 */
	private void initWidget() {
		accountName = (TextView) findViewById(R.id.customer_buy_name_tv2);
		mobilePhone = (TextView) findViewById(R.id.customer_buy_phone_tv2);
		address11 = (TextView) findViewById(R.id.customer_buy_buypossibility_tv2);
		address12 = (TextView) findViewById(R.id.customer_buy_commitdate_tv2);
		address13 = (TextView) findViewById(R.id.customer_buy_buykinds_tv2);
		address14 = (TextView) findViewById(R.id.customer_buy_price_tv2);
		deliveryDivision = (TextView) findViewById(R.id.customer_buy_commitconditions_tv2);
		accountType = (TextView) findViewById(R.id.customer_buy_paytimes_tv2);
		probability = (TextView) findViewById(R.id.customer_buy_custumorstate_tv2);
		significance = (TextView) findViewById(R.id.customer_buy_oldchangenew_tv2);
		creditdegree = (TextView) findViewById(R.id.customer_buy_carethings_tv2);
		industryCustomMain = (TextView) findViewById(R.id.customer_buy_mainbrand_tv2);
		startYearSH = (TextView) findViewById(R.id.customer_detail_useyear_tv2);
		comment = (TextView) findViewById(R.id.customer_buy_ps_tv2);

		machineBt = (TextView) findViewById(R.id.modify_machine_tv);
		img1 = (Button) findViewById(R.id.img1);
		peopleBt = (TextView) findViewById(R.id.modify_people_tv);
		img2 = (Button) findViewById(R.id.img2);
		
		machineRl = (RelativeLayout)findViewById(R.id.modify_hostrl_1);
		peopleRl = (RelativeLayout)findViewById(R.id.modify_hostrl_2);
		detailBtn = (Button)findViewById(R.id.detail_btn);
		sv = (ScrollView)findViewById(R.id.sv);
		
	}

	/**
	 * Plain text fields show "" when the value is null or empty. Each coded field is passed as a
	 * string, together with the XmlData list of the named set, to returnKey, and the result is
	 * shown. Runs once at start and again on code 5.
	 */
	private void initSetInfo() {
		accountName.setText(TextUtils.isEmpty(customer.getAccountName())?"":customer.getAccountName()); // 用户名称
		mobilePhone.setText(TextUtils.isEmpty(customer.getMobilePhone())?"":customer.getMobilePhone()); // 电话
		address11.setText(TextUtils.isEmpty(customer.getAddress11())?"":customer.getAddress11()); // 购买可能性
		address12.setText(TextUtils.isEmpty(customer.getAddress12())?"":customer.getAddress12());
		address13.setText(TextUtils.isEmpty(customer.getAddress13())?"":customer.getAddress13()); // 潜在出货机种
		address14.setText(TextUtils.isEmpty(customer.getAddress14())?"":customer.getAddress14()); // 预定价格
		deliveryDivision.setText(usesubstring.returnKey(XmlData.getList(
				this, "strHcsCustomerType"), String
				.valueOf(customer.getDeliveryDivision())));
		accountType.setText(usesubstring.returnKey(XmlData.getList(this,
				"strCustomerKind"), String.valueOf(customer.getAccountType())));
		probability.setText(usesubstring.returnKey(XmlData.getList(this,
				"strExpectedBuyPossibility"), String.valueOf(customer
				.getProbability())));
		significance.setText(usesubstring.returnKey(XmlData.getList(this,
				"strImportanceDegree"), String.valueOf(customer
				.getSignificance())));
		creditdegree.setText(usesubstring.returnKey(XmlData.getList(this,
				"strCreditDegree"), TextUtils.isEmpty(String.valueOf(customer
				.getCreditDegree()))?"0":String.valueOf(customer
						.getCreditDegree())));
		industryCustomMain.setText(usesubstring.returnKey(XmlData.getList(
				this, "strMainIndustry"), String.valueOf(customer
				.getIndustryCustomMain())));
		startYearSH.setText(TextUtils.isEmpty(customer.getStartYearSH())?"":customer.getStartYearSH());
		comment.setText(TextUtils.isEmpty(customer.getDescription())?"":customer.getDescription());
		
	}
	/**
	 * The text label and the image button share one listener type, so either of them opens the
	 * same list screen.
	 */
	private void initClick(){
		detailBtn.setOnClickListener(new detailClick());
		machineBt.setOnClickListener(new machineClick());
		img1.setOnClickListener(new machineClick());
		peopleBt.setOnClickListener(new peopleClick());
		img2.setOnClickListener(new peopleClick());
	}
	  /**
     * 修改新建
     */
    private void initModifyBtn(){
    	findViewById(R.id.modify_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes customerId, which is 0 if tapped before the worker runs, with key 1 and
				// request code 1.
				Intent intent =new Intent(CustomerDetailAct.this,ModifyCustomerAct.class);
				intent.putExtra("customer", customerId);
				intent.putExtra("key", 1);
				startActivityForResult(intent,1);
			}
		});
    }
    /**
     * Any child that returns result code 1 closes this screen, whatever the request code.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1){
			finish();
		}
	}
	
	/**
	 * Opens the related-people list for customerId, passed in a Bundle under "customerId".
	 */
	class peopleClick implements OnClickListener{
		public void onClick(View v) {
			Intent it = new Intent(CustomerDetailAct.this,ModifyRelationshipPeopleListAct.class);
			Bundle mbundle = new Bundle();
			mbundle.putInt("customerId", customerId);// 传值
			it.putExtras(mbundle);
			startActivity(it);
		}		
	}
	/**
	 * Opens the owned-machine list with the same Bundle layout as peopleClick.
	 */
	class machineClick implements OnClickListener{
		public void onClick(View v) {
			Intent it = new Intent(CustomerDetailAct.this,ModifyKeepMachineListAct.class);
			Bundle mbundle = new Bundle();
			mbundle.putInt("customerId", customerId);// 传值
			it.putExtras(mbundle);
			startActivity(it);
		}		
	}
	
	/**
	 * true means the next tap shows detail_rl. Starting true, the first tap shows it, sets the
	 * text to "隐藏详细" and flips the flag to false; the second tap hides it again.
	 */
	private boolean detailFlag = true;
	class detailClick implements OnClickListener{
		public void onClick(View v) {
			RelativeLayout rl =(RelativeLayout)findViewById(R.id.detail_rl);
			if (detailFlag) {
				rl.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.detail_btn)).setText("隐藏详细");
				detailFlag = false;
			}else{
				rl.setVisibility(View.GONE);
				((Button) findViewById(R.id.detail_btn)).setText("显示详细");
				detailFlag = true;
			}
		}		
	}
}
