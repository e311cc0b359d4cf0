/*
 * Shows one customer's details, taken from the launching intent, and loads two lists for that
 * customer in the background: recent visits and open pre-purchase entries. initView reads the
 * extras and picks a partner user ID. If the stored user is the vice charge it queries as the main
 * charge, and the reverse; otherwise canQry is cleared and no request is made. sendPurchaseDate
 * starts one worker thread per list, and each parses its delimited reply into row maps on the UI
 * thread, then messages its handler, which dismisses the shared progress dialog and binds the rows
 * to a ListView. Tapping the phone number opens AddVisitAct prefilled for a phone visit.
 */
package com.brilavia.activity.contacts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.addproject.AddVisitAct;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.impl.AddVisitProtocl;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CooperateToCustomerAct extends BaseActivity {
	
	private Context context;
	UseSubString usesubstring = new UseSubString();
	
	private ListView lvVisits;
	private CProgressDialog proDialog;
	private List<Map<String, Object>> visitList;
	/**
	 * Shared by both handlers, so it holds whichever state message was handled last.
	 */
	private int errorState;
	private ResultData resultData = null; // 拜访上报数据
	/**
	 * result1 is written on the visit worker thread and read in the UI runnable that thread posts;
	 * result2 works the same way for pre-purchase data.
	 */
	private String result1 = "";
	private String result2 = "";
	/**
	 * Filled from intent extras in initView; userId is then replaced by the partner charge's ID,
	 * which both queries use.
	 */
	private String customerId,custName,custMobile,userId,custRegion,viceCharge1,mainCharge;
	private TextView custNameView,custAddressView,custTelView,custIndustryView;
	private ImageButton custWeixinView;
	private ListView noPuchaseListView;
	private String custIndustry;
	private List<Map<String, Object>> nopuchaseList;
	/**
	 * Cleared in initView when the stored user matches neither charge; sendPurchaseDate then only
	 * shows a toast.
	 */
	private boolean canQry = true;//判断是否可以查询
	/***********************************************************
     * the first handler,拜访; 展示数据到ListView 
     */
    @SuppressLint("HandlerLeak")
	Handler messageHandler1 = new Handler() {
        
    	public void handleMessage(Message msg) {
    		// State 2 marks a failed request and 1 a finished parse; any value other than 2 binds
    		// visitList.
    		errorState = msg.getData().getInt("errorState");
    		if (proDialog != null) {
    			// Both handlers dismiss the same dialog, so it closes when the first of the two
    			// lists arrives.
    			proDialog.dismissPDialog();
    		}
    		switch (errorState) {
    		
    		case 2:
    			Toast.makeText(context, "近6次拜访的数据异常",
    					Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			setAdapter1(visitList);
    			
    			break;
    		}
    	}
    };
    
    
    /*********************************************************
     * the first thread,拜访； web获取数据  
     */
    class AddVisitandHandler implements Runnable {
    	    String customerId = null;
    	    String custName = null;
    	    String custMobile = null;
    	    String userId = null;
         public AddVisitandHandler(String customerId,String custName,String custMobile,String userId) {
        	 this.customerId = customerId;
        	 this.custName = custName;
        	 this.custMobile = custMobile;
        	 this.userId = userId;
         }
       
        @Override
        public void run() {
            try {
            	resultData = null;
            	AddVisitProtocl addVisitProtocl = new AddVisitProtocl();
            	// The blocking request runs on this worker thread; its string is parsed later on
            	// the UI thread.
            	result1 = addVisitProtocl.getVisit(customerId,custName,custMobile,userId);	
            	
            } catch (Exception e) {
            	// 发送消息通知ui线程更新UI组件
            	HandlerUtils.sendMessage(messageHandler1, "errorState", 2);
            }
            CooperateToCustomerAct.this.runOnUiThread(new Runnable() {

				public void run() {
					if(result1!=null && !result1.equals("")){
		            	
		            	
						String[] dList = result1.split(Character.toString('\u00ff'));
						for (int m = 0; m < dList.length; m++) {
							
							
							
							String[] lists = dList[m].split(Character.toString('\u00fe'), -1);
							
							// Keeps the first ten characters, so this field must be at least ten
							// characters long or substring throws.
							String visitDate = lists[0].substring(0,10);
							String weizhi = lists[1];
							String visitTarget = lists[2];
							String baibietype = lists[3];
							String comments = lists[4];
							
							// 备注最多保留200个字符
							if (TextUtils.isEmpty(comments)) {
								comments = "";
							}else{
								// Length is tested after trim but the cut applies to the untrimmed
								// text: 205 characters ending in 10 spaces trims to 195 and is
								// kept whole, while 250 characters are cut to the first 200.
								if (comments.trim().length()>200) {
									comments = comments.substring(0, 200);
								}
							}
							Map<String, Object> map = new HashMap<String, Object>();
							// These keys must match the from-array in setAdapter1.
							map.put("VisitInfo", visitDate+" + "+weizhi);
							map.put("VisitInfo1", visitTarget+" + "+baibietype);
							map.put("Comments", comments);
							visitList.add(map);
						}
					}
					// Sent only after visitList has been filled on this same UI thread, so the
					// handler binds the complete list.
					HandlerUtils.sendMessage(messageHandler1, "errorState", 1);
					
				}
            });
       }
    }
    
    /*****************************************************************
     * the second handler,近次预购数据；展示到ListView
     */
    @SuppressLint("HandlerLeak")
	Handler messageHandler2 = new Handler() {
                
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (errorState) {
			
			case 2:
				Toast.makeText(context, "未结束预购信息的数据异常",Toast.LENGTH_SHORT).show();
				break;
			default:
				// Reached for state 1, sent only after a successful request and parse, so the
				// success toast follows the binding.
				setAdapter2(nopuchaseList);
				
				Toast.makeText(context, "数据加载成功",Toast.LENGTH_SHORT).show();
				break;
			}
		}

    };
    
    /*****************************************************************
     * the second thread,近次预购数据；web获取数据
     */
    class AddNopurchaseHandler implements Runnable {
    	    String customerId = null;
    	    String custName = null;
    	    String custMobile = null;
    	    String userId = null;
         public AddNopurchaseHandler(String customerId,String custName,String custMobile,String userId) {
        	 this.customerId = customerId;
        	 this.custName = custName;
        	 this.custMobile = custMobile;
        	 this.userId = userId;
         }
       
        @Override
        public void run() {
            try {
            	resultData = null;
            	AddVisitProtocl addVisitProtocl = new AddVisitProtocl();
            	result2 = addVisitProtocl.getNopuchase(customerId,custName,custMobile,userId);	
            	
            } catch (Exception e) {
            	// 发送消息通知ui线程更新UI组件
            	HandlerUtils.sendMessage(messageHandler2, "errorState", 2);
            	return;
            }
            // Unlike the visit thread, this is skipped after a failed request, so state 1 is
            // sent only after a successful one.
            CooperateToCustomerAct.this.runOnUiThread(new Runnable() {

				public void run() {
					if(result2!=null && !result2.equals("")){
			        	
						String[] dList = result2.split(Character.toString('\u00ff'));
						for (int m = 0; m < dList.length; m++) {
							
							// As in the visit parser, -1 keeps an empty last field, so lists[3]
							// exists when the name is blank.
							String[] lists = dList[m].split(Character.toString('\u00fe'), -1);
							
							String id = lists[0];
							// The second field must hold at least ten characters; its first ten
							// are shown in the deliverdate view.
							String	w = lists[1].substring(0, 10);
							String	p = lists[2];
							String name = lists[3];
							
							// 最多保留200个字符
							if (TextUtils.isEmpty(name)) {
								name = "";
							}else{
								if (name.trim().length()>200) {
									name = name.substring(0, 200);
								}
							}
							Map<String, Object> map = new HashMap<String, Object>();
							// The "id" value is stored but setAdapter2 does not bind it to any
							// view.
							map.put("id",id);
							map.put("jiaohuoqi",w);
							map.put("jixing",p);
							map.put("kenengxing",name);
							nopuchaseList.add(map);
							
							
							
						}
					}
					HandlerUtils.sendMessage(messageHandler2, "errorState", 1);
					
				}
            });
       }
    }
    

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
   	 	// Window features must be requested before setContentView.
   	 	requestWindowFeature(Window.FEATURE_NO_TITLE);
   	 	setContentView(R.layout.cooperate_tocustomer);
   	 	// initView must run first: the listeners use the views it finds, and initData relies on
   	 	// canQry, userId and the lists it sets up.
   	 	initView();
   	 	initListener();
   	 	initData();
   	 	
    }  
    
    
    private void initView(){
    	context = CooperateToCustomerAct.this;
    	
    	custNameView = (TextView)findViewById(R.id.cust_name_view);
    	custAddressView = (TextView)findViewById(R.id.cust_address_view);
    	custTelView = (TextView)findViewById(R.id.cust_tel_view);
    	// setFlags replaces the whole flag set, so the text paint keeps only the underline flag.
    	custTelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	custWeixinView = (ImageButton)findViewById(R.id.cust_weixin_view);
    	custIndustryView = (TextView)findViewById(R.id.cust_industry_view);
    	
    	Intent intent = getIntent();
        customerId = intent.getStringExtra("createId");
  		custName = intent.getStringExtra("custName");
  		custRegion = intent.getStringExtra("custRegion");
  		custMobile = intent.getStringExtra("custMobile");
  		custIndustry = intent.getStringExtra("custIndustry");
  		viceCharge1 = intent.getStringExtra("viceCharge1");
  		// A missing or empty extra becomes "", so the equals checks below compare against ""
  		// rather than null.
  		viceCharge1 = TextUtils.isEmpty(viceCharge1)?"":intent.getStringExtra("viceCharge1");
  		mainCharge = intent.getStringExtra("mainCharge");
  		mainCharge = TextUtils.isEmpty(mainCharge)?"":intent.getStringExtra("mainCharge");
        
  		userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
  		
  		//判断是否可以查询，默认null数据不能查询
  		if(userId.equals(viceCharge1)){
  			userId = mainCharge;
  		}else if(userId.equals(mainCharge)){
  			userId = viceCharge1;
  		}else{
  			canQry = false;
  		}
  		
  		
  		custNameView.setText(custName);
  		custAddressView.setText(custRegion);
  		custTelView.setText(custMobile);
  		
		// The industry label is the result of returnKey over the strMainIndustry list for the
		// custIndustry extra.
		String[] list = XmlData.getList(context, "strMainIndustry");
		custIndustryView.setText(usesubstring.returnKey(list,custIndustry));
    	// Both lists are created here, before initData starts the threads that append to them.
    	visitList = new ArrayList<Map<String,Object>>();
    	lvVisits = (ListView) findViewById(R.id.lv_visits);
    	nopuchaseList = new ArrayList<Map<String,Object>>();
    	noPuchaseListView = (ListView) findViewById(R.id.purchase_no_end_list);
    	
    	
    }
    
    private void initListener(){
    	findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
    	
    	custTelView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Asks for confirmation before leaving this screen.
				new AlertDialog.Builder(context)  
	    	    .setTitle("提示")  
	    	    .setMessage("确定拨打该电话？")  
	    	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	    	        @SuppressLint("SimpleDateFormat")
					public void onClick(DialogInterface dialog, int which) {
	    	        	if (!Utils.isFastDoubleClick()) {
	    	        		// Timestamp of the tap in yyyy-MM-dd HH:mm:ss form, passed as
	    	        		// currentTime to the visit form.
	    	        		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	        		String  jinzhanjdshijian= sDateFormat.format(new   Date());
	    	        		Intent inIntent = new Intent();
							inIntent.setClass(context, AddVisitAct.class);
							inIntent.putExtra("TEL", "1");
							inIntent.putExtra("which", "add");
							inIntent.putExtra("custTel", custTelView.getText().toString());
							inIntent.putExtra("currentTime", jinzhanjdshijian);
							inIntent.putExtra("kehumingcheng", custName);
							inIntent.putExtra("shoujidianhua", custTelView.getText().toString());
							inIntent.putExtra("qiatanzhe", "本人");
							inIntent.putExtra("qiatanzheName", custName);
							inIntent.putExtra("qiatanzheTel", custTelView.getText().toString());
							inIntent.putExtra("baifangfangshi", "电话");
							startActivity(inIntent);
	    	        		// This screen is closed once the visit form has started.
	    	        		finish();
	    	        	}
	    	        }  
	    	    })  
	    	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	    	        public void onClick(DialogInterface dialog, int which) {  
	    	            dialog.cancel();  
	    	        }
	    	    }).show();
			}
		});
    	
    	custWeixinView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				try {
					ClipboardManager cm = (ClipboardManager) CooperateToCustomerAct.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the number as currently displayed, which is the custMobile extra set
					// in initView.
					cm.setText(custTelView.getText().toString());
					Toast.makeText(context, "手机号已复制到剪切板", Toast.LENGTH_LONG).show();
					// 启动微信
					Intent intent = new Intent(Intent.ACTION_MAIN);
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK makes the app open in its own task rather than on this activity's
					// stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context, "检查到您手机没有安装微信", Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    
    
    
    
    private void initData(){
    	sendPurchaseDate(customerId,custName,custMobile,userId);
    }
    
  //加载近次拜访和未结束预购的数据
  			private void sendPurchaseDate(String customerId,String custName,String custMobile,String userId) {
  				if(canQry){//可以查询
  	                // One dialog serves both threads; it is held in proDialog so either handler
  	                // can dismiss it.
  	                proDialog = new CProgressDialog(context);
  	                proDialog.showPDialog();
  	                proDialog.setPDialogText("加载中,请稍候...");
  	                //拜访
  	                Thread getVisitsThread = new Thread(new AddVisitandHandler(customerId,custName,custMobile,userId));
  	                getVisitsThread.start();
  	                //预购
  	                Thread getPurchasesThread = new Thread(new AddNopurchaseHandler(customerId,custName,custMobile,userId));
  	                getPurchasesThread.start();
  				}else{//不可以查询
  					Toast.makeText(context, "数据不符，暂无法查询", Toast.LENGTH_LONG).show();
  				}
  			}
  			
  			/**
  			 * 拜访实现ListView封装
  	         * 
  	         */
  	        private void setAdapter1(List<Map<String, Object>> list) {
  	            // A new adapter is built on each call; key and view id arrays pair by position, so
  	            // VisitInfo goes to tv_item_main.
  	            SimpleAdapter adapter = new SimpleAdapter(context, list,
  	                R.layout.cust_detail_visit_item, new String[] { "VisitInfo","VisitInfo1", "Comments" },
  	                new int[] { R.id.tv_item_main,R.id.tv_item_main1, R.id.tv_item_note });
  	            lvVisits.setAdapter(adapter);
  	            adapter.notifyDataSetChanged();
  	        }
  	        
  	      /**
  			 * 预购信息未结束商品列表
  	         * 
  	         */
  	        private void setAdapter2(List<Map<String, Object>> list) {
  	            // Pairs by position: jiaohuoqi to deliverdate, jixing to model and kenengxing to
  	            // probility.
  	            SimpleAdapter adapter = new SimpleAdapter(context, list,
  	                R.layout.purchase_no_list_item, new String[] { "jiaohuoqi","jixing","kenengxing" },
  	                new int[] { R.id.deliverdate,R.id.model,R.id.probility});
  	            noPuchaseListView.setAdapter(adapter);
  	            adapter.notifyDataSetChanged();
  	        }
  	        
}
