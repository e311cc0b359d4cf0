package com.brilavia.activity.message.addproject;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.brilavia.R;
import com.brilavia.business.impl.VisitService;
import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;
import com.brilavia.protocol.service.impl.AddVisitProtocl;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.DateDialogUtils;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import java.util.HashMap;
import java.util.List;

public class AddVisitAct extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	//客户名称
	private EditText customButton;
	//拜访记录编号
	private int id=0;
    private UseSubString useSubString ;
    private short probability;
    private short significance;
    //创客编号，保存本地记录
    private int v_createID = 0;	
    //预购编号，保存在本地
    private int createID = 0;
    //最后修改时间
    private String modifyDate = "";
    //客户电话
    private TextView customMoblieView;
    //进度条对话框
    private CProgressDialog proDialog;
    /**原始预购信息，用于判断内容是否有变化*/
	private HashMap<String, String> originalHashMap;
	/**语音听写对象*/ 
	private SpeechRecognizer mIat;
	VisitService visitService;
	//日期Utils
	DateDialogUtils dateDialogUtils=new DateDialogUtils();
	/**
	 * 语音听写对话框
	 */
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults;
	//发送确认对话框的回调
	Handler sendConfirm;
	// 预购名字
	private Button buyNameButton;
	//存放添加的照片名字
	private List<String> list;
	//错误状态消息处理
    Handler messageHandler;
	//防止重复点击的锁
	public static boolean lock = false;
	// 购买可能性编号
	private String probablystr = "";
	// 承诺交货日期
	private String commitTimestr = "";
	// 机器型号
	private String machineTypestr = "";
	// 购买金额
	private String buyPricestr = "";
	// 合同条件编号
	private String conditionstr = "";
	// 付款分期
	private String payTimesstr = "";
	// 经营状况编号
	private String customerStatestr = "";
	// 以旧换新服务编号
	private String oldToNewstr = "";
	// 以旧换新描述
	private String oldToNewDetielstr = "";
	// 关注事项
	private String carestr = "";
	// 竞争品牌编号
	private String competitiveBrandstr = "";
	// 竞争品牌说明
	private String opponentDetielstr = "";
	//特殊器械型号备注
	private String machineTypeSpstr = "";
	//施工地点
	private String workPlaceSpstr = "";
	//施工内容
	private String workContentSpstr = "";
	//改造原因
	private String modifiedReasonstr = "";
	//改造需求
	private String modifiedSuggestionstr = "";
	private ResultData resultData = null;
	
	int ret;
	private String custId;

	private boolean recognizeFlag;

	private String accountName;
	private String mobilePhone;

	private short creditdegree;

	private RecognizerListener mRecognizerListener;
	private RecognizerDialogListener mRecognizerDialogListener;
		
	/**
	 * Worker task that checks the customer name, with all spaces removed ("A B" becomes "AB"), and
	 * the phone against the server. Results map to states 0→2, 1→7, 2→9, 3→10, 5→12 and anything
	 * else→13.
	 */
	class checkHandler implements Runnable{
		public void run() {
			try {
				resultData = null;
				CustVaildataProtocol cv = new CustVaildataProtocol();
		    	resultData = cv.vaildata((short)(1), customButton.getText().toString().replaceAll(" ", ""), customMoblieView.getText().toString(), 0);
		    	switch (resultData.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;
				case 1:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 7);
					break;	
				case 2:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 9);
					break;	
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 10);
					break;	
				case 5:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 12);
					break;										
				default:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 13);
					break;
				}
			} catch (Exception e) {
				// Any exception, including a null result, is reported as state 2, the same as
				// result 0.
				HandlerUtils.sendMessage(messageHandler, "errorState", 2);
			}
		}
	}
	
	/**
	 * Worker task that submits the visit, with optional purchase and site data, and turns the
	 * server result into an "errorState" message; only results 1 and 5 save locally and close the
	 * screen.
	 */
	class addVisitHandler implements Runnable{
		VisitData tVisitWeb = null;
        PurchData tPurchaseinadvanceWeb = null;
        SiteEntity siteEntityData = null;
        public addVisitHandler(VisitData tVisitWeb,PurchData tPurchaseinadvanceWeb,SiteEntity siteEntityData){
        	this.tVisitWeb = tVisitWeb;
        	this.tPurchaseinadvanceWeb = tPurchaseinadvanceWeb;
        	this.siteEntityData =siteEntityData;
        }
		public void run() {			
			try {
				resultData = null;
				AddVisitProtocl addVisitProtocl = new AddVisitProtocl();
				// An empty purchase name sends flag 0 (visit only); any other name sends flag 1
				// and the purchase data.
				if (buyNameButton.getText().toString().trim().equals("")) {
					resultData = addVisitProtocl.add(tVisitWeb, (short)(0), tPurchaseinadvanceWeb, siteEntityData);
				} 
				else {
					resultData = addVisitProtocl.add(tVisitWeb, (short)(1), tPurchaseinadvanceWeb, siteEntityData);
					if (resultData.getResult() == 1 || resultData.getResult() == 5) {
						// On success the message is split on ";": field 2 is the purchase createID
						// and field 1, minus its first three characters, is a yyyyMMddHHmmss stamp
						// rewritten as yyyy-MM-dd HH:mm:ss. A non-numeric field 2 throws, and the
						// catch reports state 2.
						String[] msgStr = resultData.getMsg().split(";");
						String createidString = msgStr[2];
						createID = Integer.valueOf(createidString);
						String modiftemp = msgStr[1].substring(3);
						modifyDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", MyUtils.dateFormat("yyyyMMddHHmmss", modiftemp));
					}
				}
				// v_createID is taken only on results 1 and 5, for both flags; on any other result
				// it keeps its previous value.
				if (resultData.getResult() == 1 || resultData.getResult() == 5) {
					v_createID = resultData.getCreateId();
				}
				switch (resultData.getResult()) {
				case 0:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 2);
					break;

				case 1:
					if(saveVisitToLocal(true)) {
						
						// When no customer id is held but name and mobile are, the id is looked up
						// locally so the customer status can still be saved.
						if(TextUtils.isEmpty(custId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(mobilePhone)){
							custId = visitService.getCustomerByNameMobile(accountName, mobilePhone);
						}
						saveCustStatus(custId, probability, significance,creditdegree);
					}
					
					Thread.sleep(500);
					proDialog.dismissPDialog();
					finish();
					HandlerUtils.sendMessage(messageHandler, "errorState", 0);
					break;
				case 2: 
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 3);
					break;
				case 3:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 4);
					break;
				case 4:
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState",5);
					break;
				case 5:
					
					if(saveVisitToLocal(true)){
						if(TextUtils.isEmpty(custId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(mobilePhone)){
							custId = visitService.getCustomerByNameMobile(accountName, mobilePhone);
						}
						saveCustStatus(custId, probability, significance,creditdegree);
					}
					
					Thread.sleep(500);
					finish();
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 6);
					break;
				case 6:
						// Results 6 and 7 remove the local purchase (createID) and visit (id)
						// records before reporting states 14 and 15.
						visitService.delbuy(createID);
					visitService.delVisit(id);
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 14);
					break;
				case 7:
					visitService.delbuy(createID);
					visitService.delVisit(id);
					proDialog.dismissPDialog();
					HandlerUtils.sendMessage(messageHandler, "errorState", 15);
					break;
				// Unrecognised results clear the click lock here without sending a message.
				default:
					proDialog.dismissPDialog();
					lock = false;
					break;
				}
			} catch (Exception e) {
				System.out.print("异常：" + e);
				HandlerUtils.sendMessage(messageHandler, "errorState",2);
			}
		}
	}
	/**
	 * lock is static, so it is shared by every instance of this screen; it is set only once
	 * validation has passed and the worker starts.
	 */
	class checkBtnOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if(lock){
				return ;
			}
			boolean checkflag = checkAndLoad(false);//点击验证
			if(checkflag){
				lock = true;
				proDialog = new CProgressDialog(AddVisitAct.this);
				proDialog.showPDialog();	
				proDialog.setPDialogText("验证中,请稍候...");			
				Thread thread = new Thread(new checkHandler());
				thread.start();
			} else {
				lock = false;			
			}
			
		}
	}

	class sendOnClickListener implements View.OnClickListener{
		public void onClick(View arg0) {
			if(lock){
				return ;
			}
			boolean checkflag = checkAndLoad(true);//点击确定
			if(checkflag){ 	
				// Fallback brand list used when the XML lookup returns null.
				String[] cpBrands = {"...|0"};
				String[] competitionBrands = XmlData.getList(AddVisitAct.this, "strCompetitionBrands");
				if(competitionBrands != null) {
					cpBrands = competitionBrands;
				}
				// With no purchase name the send waits for the user to confirm through the
				// sendConfirm handler.
				if (buyNameButton.getText().toString().equals("")) {
					IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次拜访没有产生预购信息吗？");
					return;
				}
				
				// 预购信息与原始内容相同时，提示用户确认
				if (originalHashMap != null && (originalHashMap == null 
						|| buyNameButton.getText().toString().equals("")
						|| probablystr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strBuyPossibility"), originalHashMap.get("Probability_c")))
						&& (commitTimestr == null || originalHashMap.get("DateOfDelivery_c") == null
								|| commitTimestr.equals(originalHashMap.get("DateOfDelivery_c")))
						&& machineTypestr.equals(originalHashMap.get("Product_c"))
						&& Double.valueOf(buyPricestr).doubleValue() == Double.valueOf(originalHashMap.get("Price_c")).doubleValue()/1000
						&& conditionstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strPaymentDivision"), originalHashMap.get("PaymentDivision_c")))
						&& payTimesstr.equals(originalHashMap.get("PaymentTimes_c"))
						&& customerStatestr.equals(useSubString.returnKey(cpBrands, originalHashMap.get("CustomerStatus_c")))
					    && oldToNewstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strWhether"), originalHashMap.get("OldForNewService_c")))
						&& oldToNewDetielstr.equals(originalHashMap.get("OldForNewComment"))
					    && carestr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strAttentionMatters"), originalHashMap.get("Concern_c")))
				        && competitiveBrandstr.equals(useSubString.returnKey(XmlData.getList(AddVisitAct.this, "strCompetitionBrands"), originalHashMap.get("Competitor_c")))
						&& opponentDetielstr.equals(originalHashMap.get("CompetitorComment"))))
				{
					IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次预购信息内容没有变化吗？");
				}else if(originalHashMap != null && !TextUtils.isEmpty(machineTypestr) && machineTypestr.equals("特殊式样")){
					if(machineTypeSpstr.equals(originalHashMap.get("Product_Spec_c"))
							&& workPlaceSpstr.equals(originalHashMap.get("Construction_Site"))
							&& workContentSpstr.equals(originalHashMap.get("Construction_Content"))
							&& modifiedReasonstr.equals(originalHashMap.get("Change_Reason"))
							&& modifiedSuggestionstr.equals(originalHashMap.get("Change_Demand"))){
						IphoneDialog.showCustomMessageOther(AddVisitAct.this, sendConfirm, "sendConfirm", "提示", "确定此次预购信息内容没有变化吗？");
					}else {
						MsgPrint.showMsg("have change");
						sendPurchaseDate();
					}
				}else {
					MsgPrint.showMsg("have change");
					sendPurchaseDate();
					
				}
			}
		}
	}
	/**
	 * 返回按钮
	 ***/
	class backOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			showExitDialog();
		}
	}
	/**
	 * 点击第一张照片拍照
	 */
	class takePhotoOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			// If the first photo slot is empty, or there are no photos yet, getPhoto is used;
			// otherwise getPhoto1.
			if(list.size()>0){
				if(list.get(0).toString().equals("")||list.get(0).toString()==null){
					getPhoto();
				}else {
					getPhoto1();
				}
			}else {
				getPhoto();
			}
			
		}

	
	} 
	/**
	 * 从相册选择照片
	 */
	class changPhotoOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			Intent intent =new Intent(Intent.ACTION_PICK,null); 
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
			// Request code 3001 identifies the gallery pick when the result comes back.
			startActivityForResult(intent, 3001); 
			
		} 
	} 
	/**
	 * 语音听写按钮
	 */
	class SpeechOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			if(Utils.isFastDoubleClick()){
				return ;
			}
			if(mIat == null){
				showTip("加载异常");
				Log.e("AddVisitAct", "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
			}else {
				FlowerCollector.onEvent(AddVisitAct.this, "iat_recognize");
				// Results from an earlier dictation are cleared before a new session starts.
				mIatResults.clear();
				setParam();
				recognizeFlag = true;
				boolean isShowDialog = true;
				if(isShowDialog){
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					showTip(getString(R.string.text_begin));
				}else {
					ret = mIat.startListening(mRecognizerListener);
					if(ret != 0){
						showTip("听写失败,错误码：" + ret);
					}else {
						showTip(getString(R.string.text_begin));
					}
				}
			}
		}
	}
	class timeBtnClick implements View.OnClickListener{
		Button timeBtn = null;
		public timeBtnClick(Button timButton){
			timeBtn = timButton;
		}
		public void onClick(View v) {
			if(lock){
				return ;
			}
			// Time text must contain ":" and be at least 5 characters: "08:30" becomes "0830",
			// giving hour 8 and minute 30. The lock is set only after the dialog is opened.
			if(timeBtn.getText().toString().indexOf(":") >= 0 && timeBtn.getText().toString().length() >= 5){
				int curHour= Integer.valueOf(String.valueOf(timeBtn.getText()).replaceAll(":", "").trim().substring(0, 2));
				int curMinute= Integer.valueOf(String.valueOf(timeBtn.getText()).replaceAll(":", "").trim().substring(2, 4));
				dateDialogUtils.timeDialog(AddVisitAct.this, timeBtn, curHour, curMinute);
				lock = true;
			}
		}
	}
	class dateBtnClick implements View.OnClickListener{
		Button dateBtn = null;
		public dateBtnClick(Button dateButton){
			dateBtn = dateButton;
		}
		public void onClick(View v) {
			if(lock){
				return ;
			}
			lock = true;
			// Date text is read as yyyy-MM-dd with the dashes removed; the month goes to the
			// dialog zero-based, so "06" is passed as 5. The lock is set before the text is
			// parsed.
			int curYear= Integer.valueOf(String.valueOf(dateBtn.getText()).replaceAll("-", "").trim().substring(0, 4));
			int curMonth= Integer.valueOf(String.valueOf(dateBtn.getText()).replaceAll("-", "").trim().substring(4, 6));
			int curDay= Integer.valueOf(String.valueOf(dateBtn.getText()).replaceAll("-", "").trim().substring(6, 8));
			dateDialogUtils.dateDialog(AddVisitAct.this, dateBtn, curYear, curMonth-1, curDay);
		}
	}
	

}
