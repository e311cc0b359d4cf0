/*
 * Backs the "more" menu screen, which offers a version check, dictionary and evaluation-type
 * updates, a history download, location-service consent, a polling interval, a password change, a
 * calculator and a feedback page. Background work reports to the UI thread through two handlers.
 * messageHandler reads flags from a message Bundle: a 1 under a confirm key starts a job, and a
 * result key triggers a toast. UpLocateComfirmHandler turns the user's consent choice into a
 * submission thread started by goThread, then handles that thread's result code.
 * UpdateEvlTypeThread downloads evaluation types as JSON, parses them and replaces one database
 * table inside a transaction.
 */
package com.brilavia.activity.main;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.activity.other.HistoryDataDownLoadAct;
import com.brilavia.activity.setting.PasswordAct;
import com.brilavia.business.IApkService;
import com.brilavia.business.IBaseDataService;
import com.brilavia.business.ICollectCallService;
import com.brilavia.business.impl.ApkService;
import com.brilavia.business.impl.BaseDataService;
import com.brilavia.business.impl.CollectCallService;
import com.brilavia.model.EvaluateDetailType;
import com.brilavia.protocol.model.Version;
import com.brilavia.protocol.service.impl.LocateAgreementProtocol;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.dialog.UpdateApkDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.exception.DBOperatorException;
import com.cytarix.pec.webview.CommonWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAct extends BaseActivity{
	
	/**
	 * Built again on every version-check tap; detectVersion reports its result to messageHandler
	 * as a Version under "detectVersion".
	 */
	private IApkService apkService;
	
	/**
	 * Created only when messageHandler receives the dictionary-update confirmation; its upDateDict
	 * call reports back under the "upDateDict" key.
	 */
	private IBaseDataService baseDataService;
	/**
	 * Progress dialog for the version, dictionary, evaluation-type and collect-call jobs; each job
	 * replaces it with a new instance, and messageHandler dismisses it at the start of every
	 * message it handles.
	 */
	private CProgressDialog cProgressDialog;
	/**
	 * Refreshed from the "type" preference each time onStart runs.
	 */
	private String typecontent;

	private String SDHCSPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcs/";
	
	/**
	 * Parsed with Integer.parseInt in onStart, so the stored "favolitenPhone" preference must be
	 * an integer string or onStart throws NumberFormatException.
	 */
	private int favolitenPhone;
	private Button upDateButton;
	private Button upDateImageButton;
	/**
	 * Each menu row is a separator line plus a text button and an image button; hideHistory and
	 * hideEvlTypeUpd hide all three views of a row together.
	 */
	private TextView lineTv_history;
	private Button upDateChooseBtn;
	private Button upDateChooseImBtn;
	private Button upDateHistoryBtn;
    private Button upDateHistoryImBtn;
	private TextView lineTv_customer;
	private Button locate_confirm_btn;
	private Button locate_confirm_imbtn;
	
	private TextView lineTv_evaluate;
	private Button upDateEvlTypeBtn;
    private Button upDateEvlTypeImBtn;

    /**
     * Used only by the location-consent flow: goThread shows it and UpLocateComfirmHandler
     * dismisses it; it is separate from cProgressDialog, so the two flows do not close each
     * other's dialog.
     */
    private CProgressDialog proDialog;

	private Button moreCalculator;//计算器
	/**
	 * Mirrors the boolean "isopennoequal" in sp; the checkbox is set from sp in onCreate and
	 * writes back on every change.
	 */
	private CheckBox noequalCheckBox;

	//是否防重复操作
	private boolean lock = false;

	
	/**
	 * Private preferences file "calculatorcachedata", which holds only the "isopennoequal" flag in
	 * this class.
	 */
	private SharedPreferences sp;
	
	/**
	 * Set to this activity in onCreate; the inner listeners use it for toasts, dialogs and
	 * intents.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		// Assigned before any listener is registered, so every click handler sees a non-null
		// context.
		context=this;
		
		sp = getSharedPreferences("calculatorcachedata",
				Context.MODE_PRIVATE);
		
		proDialog = new CProgressDialog(this);
		
		upDateButton = (Button) findViewById(R.id.more_update);
		upDateImageButton = (Button) findViewById(R.id.more_update_imbt);
		lineTv_history = (TextView) findViewById(R.id.more_update_chooselist_line);
		upDateChooseBtn =(Button) findViewById(R.id.more_update_chooselist_btn);
		upDateChooseImBtn = (Button) findViewById(R.id.more_update_chooselist_imbtn);
		upDateHistoryBtn = (Button) findViewById(R.id.more_update_history_btn);
		upDateHistoryImBtn = (Button) findViewById(R.id.more_update_history_imbtn);
		lineTv_customer = (TextView) findViewById(R.id.more_update_history_line);
		locate_confirm_btn = (Button) findViewById(R.id.locate_agreement_confirm);
		locate_confirm_imbtn = (Button) findViewById(R.id.locate_agreement_confirm_imbtn);
		
		lineTv_evaluate = (TextView) findViewById(R.id.more_update_evl_type_line);
		upDateEvlTypeBtn = (Button) findViewById(R.id.more_update_evl_type_btn);
		upDateEvlTypeImBtn = (Button) findViewById(R.id.more_update_evl_type_imbtn);
		
		moreCalculator = (Button) findViewById(R.id.more_calculator);
		
		noequalCheckBox = (CheckBox) findViewById(R.id.more_no_equal_chb);
		
		
		// The checked state is restored before the change listener is attached further down, so
		// this setChecked call neither writes the preference nor shows the on/off toast.
		if(sp.getBoolean("isopennoequal", false)){
			 noequalCheckBox.setChecked(true);
		}
		else{
			 noequalCheckBox.setChecked(false);
		}
		
		// The text button and the image button of a row each get their own instance of the same
		// listener class, so both trigger the same action.
		upDateButton.setOnClickListener(new UpDateButtonOnClickListener());
		upDateImageButton.setOnClickListener(new UpDateButtonOnClickListener());
		upDateChooseBtn.setOnClickListener(new UpDateChooseBtnOnClickListener());
		upDateChooseImBtn.setOnClickListener(new UpDateChooseBtnOnClickListener());
		upDateHistoryBtn.setOnClickListener(new UpDateHistoryBtnOnClickListener());
        upDateHistoryImBtn.setOnClickListener(new UpDateHistoryBtnOnClickListener());
		locate_confirm_btn.setOnClickListener(new LocateConfirmOnClickListener());
		locate_confirm_imbtn.setOnClickListener(new LocateConfirmOnClickListener());
		
		upDateEvlTypeBtn.setOnClickListener(new UpDateEvlTypeBtnOnClickListener());
		upDateEvlTypeImBtn.setOnClickListener( new UpDateEvlTypeBtnOnClickListener());
		
		noequalCheckBox.setOnCheckedChangeListener(new NoEqualCheckBoxOnCheckedChangeListener());
		moreCalculator.setOnClickListener(new NoEqualCheckBoxOnClick());
		
		 // The array must be loaded before the stored index below is used to pick its label.
		 pollingarrays =getResources().getStringArray(R.array.polling);
		 pollingButton = (Button) findViewById(R.id.setting_polling);//轮询设置
		 pollingImageButton = (Button) findViewById(R.id.setting_polling_imbt);//轮询设置
		 passwordButton = (Button) findViewById(R.id.setting_password);
		 passwordImageButton = (Button) findViewById(R.id.setting_password_imbt);
		 // "PollingSets" holds an index into pollingarrays as a string; for example "2" shows the
		 // third entry. A value that is not an integer, or that is outside the array bounds,
		 // throws here.
		 int PollingSets = Integer.parseInt(SharedPreUtils.getSharePre(this,"hcsShareData", "PollingSets"));
		 pollingButton.setText(pollingarrays[PollingSets]); // 默认初始化默认的轮询时间
		 UseSpinner us=new UseSpinner();
		 // The picker is attached to getParent(), the activity this screen is embedded in (null
		 // when it is not embedded); the chosen index goes to SetpollingListener.
		 us.createPicker(getParent(), pollingButton, pollingImageButton, "轮询时间", "", "确  定", pollingarrays,
                 new SetpollingListener());
		 passwordButton.setOnClickListener(new passwordButtonOnClickListener());
		 passwordImageButton.setOnClickListener(new passwordButtonOnClickListener());
		 
		 Button feedback = (Button) findViewById(R.id.more_feedback);
		 // Opens CommonWebView and passes the page to load in the "url" extra.
		 feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CommonWebView.class);
				intent.putExtra("url", "http://www.company.example/contact/");
				startActivity(intent);
			}
		});
	}
	
	/**轮询设置*/
	private Button pollingButton;
	private Button pollingImageButton;
	private Button passwordButton; //密码更改
	private Button passwordImageButton;  //密码更改
	String[] pollingarrays ;
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * 记录用户操作行为
	 * @param btnName
	 */
	private void recordAction(String btnName) {
		FileUtil.savingUserAction(this, btnName, "onClick");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			IphoneDialog.showCustomMessageQuit(this,"是否退出应用程序?");
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME){
			DatabaseHelper dh = DatabaseHelper.getInstance(this);
			dh.closeDB();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hides the history-download row; nothing in this class makes it visible again.
	 */
	public void hideHistory(){
		lineTv_history.setVisibility(View.GONE);
		upDateHistoryBtn.setVisibility(View.GONE);
		upDateHistoryImBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the evaluation-type update row; onStart calls it, and no code here sets the row
	 * visible again, so once hidden it stays hidden for this activity instance.
	 */
	public void hideEvlTypeUpd(){
		lineTv_evaluate.setVisibility(View.GONE);
		upDateEvlTypeBtn.setVisibility(View.GONE);
		upDateEvlTypeImBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		typecontent = SharedPreUtils.getSharePre(this,"hcsShareData", "type");
		favolitenPhone = Integer.parseInt(SharedPreUtils.getSharePre(this,"hcsShareData", "favolitenPhone"));
		String evaluatePermission = SharedPreUtils.getSharePre(this, "hcsShareData", "evaluatePermission");
        // Defaults to "0" when the key is absent, which keeps the row visible as far as this test
        // is concerned.
        String tmplogin = SharedPreUtils.getSharePre(MoreAct.this, "hcsShareData", "tmplogin", "0");
		if(TextUtils.isEmpty(evaluatePermission)
				|| (!evaluatePermission.contains("1")
						&& !evaluatePermission.contains("4")
						&& !evaluatePermission.contains("5")
						) || "1".equals(tmplogin)
			) {
			hideEvlTypeUpd();
		}
		super.onStart();
	}
    
	
	/**
	 * Shows proDialog on the calling (UI) thread and then runs the job on a new thread; the job
	 * must report through locateConfirmHandler, whose handleMessage dismisses the dialog on the UI
	 * thread.
	 */
	private void goThread(Runnable runnable) {
       proDialog.showPDialog();
       proDialog.setPDialogText("处理中,请稍候...");

        new Thread(runnable).start();
    }
	
	/**
	 * Created in a field initializer while the activity is being constructed on the main thread,
	 * so handleMessage runs on the UI thread. One Bundle may carry several keys; Bundle.getInt
	 * returns 0 for an absent key, so each section below reacts only when its own key is present
	 * and non-zero.
	 */
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Version version = (Version)msg.getData().getSerializable("detectVersion");
			int upDateChooseConfirm = msg.getData().getInt("upDateChooseConfirm");
			int upDateEvlTypeConfirm = msg.getData().getInt("upDateEvlTypeConfirm");
			int upDateDict = msg.getData().getInt("upDateDict");
			int upDateEvlType = msg.getData().getInt("upDateEvlType");
			int ldPhoneConfirm = msg.getData().getInt("ldPhoneConfirm");
			int dlCollectCall = msg.getData().getInt("dlCollectCall");
			
			// Closes whatever job dialog is showing before any branch below opens a new one for a
			// follow-up job.
			if(cProgressDialog!=null){
				cProgressDialog.dismissPDialog();
				
			}
			lock = false;
			
			// Status 1 means already up to date and 5 means a timeout; any other status is treated
			// as "update available". An empty or null download URL is reported as a timeout
			// instead of opening the download dialog. Before UpdateApkDialog starts, the stored
			// "xmlMd5" is set to an empty string.
			if(version!=null){
				switch(version.getStatus()){
				//无需更新
				case 1:
					Toast.makeText(MoreAct.this, "已是最新版本!", Toast.LENGTH_SHORT).show();
					break;
				//网络连接超时
				case 5:
					Toast.makeText(MoreAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
					break;
				default:
					//需要更新
					if(version.getUrl()==null 
							|| "".equals(version.getUrl())){
						Toast.makeText(MoreAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
					}else{
		            	SharedPreUtils.setSharePre(MoreAct.this,"hcsShareData","xmlMd5", "");
		            	new UpdateApkDialog(MoreAct.this,2,version.getUrl(),R.style.download_dialog).show();
					}
				}
				
			}
			
			// A value of 1 under "upDateChooseConfirm" arrives from the confirmation dialog opened
			// by UpDateChooseBtnOnClickListener. It starts the dictionary update, whose result
			// comes back here under "upDateDict".
			if(1==upDateChooseConfirm){
				baseDataService = new BaseDataService(MoreAct.this);
				baseDataService.upDateDict(messageHandler,false);
				cProgressDialog = new CProgressDialog(MoreAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("更新中,请稍候...");
			}
			
			if(1==upDateEvlTypeConfirm){
				// The user id is read here on the UI thread and passed to the worker; the worker
				// posts its result under "upDateEvlType".
				final Context context = getApplicationContext();
				final String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
				new Thread(new UpdateEvlTypeThread(messageHandler, context, userId)).start();
				cProgressDialog = new CProgressDialog(MoreAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("更新中,请稍候...");
			}
			
			// Code 1 means success: the flag "isupdatedata" is set to "1", and the
			// "lastModifiedTime" preference is written to hcs/last_update/local_modify.xml on
			// external storage. The directory and the file are created first when they are
			// missing. Code 2 means a timeout.
			switch (upDateDict) {
			case 1:
				Toast.makeText(MoreAct.this, "数据更新成功!", Toast.LENGTH_SHORT).show();
				SharedPreUtils.setSharePre(MoreAct.this, "hcsShareData", "isupdatedata", "1");
				
	      		 String filename="hcs/last_update/local_modify.xml";
	       		 FileUtils util=new FileUtils();
	       		    try {
						util.creatSDDir("hcs/last_update");
		       		    if(!util.isFileExist(filename)){
				       		 util.creatSDFile(filename);
		       		    }
		       		  // The preference string is turned into bytes with the platform default
		       		  // charset and wrapped in a stream, because writeToFile takes an InputStream.
		       		  byte [] by=(SharedPreUtils.getSharePre(MoreAct.this,"hcsShareData","lastModifiedTime")).getBytes();
		       		  ByteArrayInputStream bis=new ByteArrayInputStream(by);
		  					util.writeToFile(util.getSDPATH(),filename,bis);
					} catch (IOException e) {
						e.printStackTrace();
					}
		  			break;
			case 2:
				Toast.makeText(MoreAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

            // Result codes sent by UpdateEvlTypeThread.run: 1 after the table has been replaced, 2
            // for every failure path.
            switch(upDateEvlType){
            case 1:
                Toast.makeText(MoreAct.this, "数据更新成功!", Toast.LENGTH_SHORT).show();
                SharedPreUtils.setSharePre(MoreAct.this, "hcsShareData", "isupdatetype", "1");
                break;
            case 2:
                Toast.makeText(MoreAct.this, "数据更新失败!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
			
			// Starts the collect-call download, which reports back under "dlCollectCall" with a
			// code from 1 to 4.
			if(1 == ldPhoneConfirm){
				ICollectCallService collectCallService = new CollectCallService(MoreAct.this);
				collectCallService.dlCollectCall(messageHandler);
				cProgressDialog = new CProgressDialog(MoreAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("下载中,请稍候...");
				
			}
			// 1 means success, 2 an unstable network, 3 a busy database and 4 no data; any other
			// value, including the 0 of an absent key, shows nothing.
			switch(dlCollectCall){
			case 1:
				Toast.makeText(MoreAct.this, "收藏电话下载成功!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MoreAct.this, "网络不稳定,暂时无法获取数据!\n请稍候再试!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MoreAct.this, "数据库访问繁忙,请稍候再试!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(MoreAct.this, "没有相关数据!", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
		
		
	};
	
	/**
	 * Created when the activity is constructed; it holds the activity only through a
	 * WeakReference.
	 */
	UpLocateComfirmHandler locateConfirmHandler = new UpLocateComfirmHandler(this);
	
	/**
	 * 定位服务授权，其中1：同意；2：拒绝；3：暂不同意
	 */
	static class UpLocateComfirmHandler extends Handler {
		WeakReference<MoreAct> myActivity;
		public static final int Confirm = 1;
		public static final int Refuse = 2;
		public static final int SilentRefuse = 3;
		
		public static final int SubmitSucc = 4;
		public static final int SubmitFail = 5;
		public static final int ServerErr = 6;
		public static final int DataErr = 7;
		public static final int Exception = 8;
		
		public UpLocateComfirmHandler(MoreAct act) {
			myActivity = new WeakReference<MoreAct>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final MoreAct act = (MoreAct) myActivity.get();
			final int result = msg.what;
			int agr1 = msg.arg1;
			// Read on the UI thread before the worker starts and captured as a final local for the
			// Runnable.
			final String bingUserId = SharedPreUtils.getSharePre(act, "hcsShareData", "firstlogin");
			// Runs for every message, including the choice messages, right before goThread shows
			// the same dialog again.
			if(act.proDialog!=null) {
				act.proDialog.dismissPDialog();
			}
			switch (result) {
			case Confirm:
				act.goThread(new Runnable() {
					@Override
					public void run() {
						try {
							LocateAgreementProtocol locatep = new LocateAgreementProtocol();
							// Only a return value of 1 counts as success; any other value is
							// posted as SubmitFail together with the choice.
							int resultFlag = locatep.submitConfirmResult(act, bingUserId, Confirm);
							Log.e("submitConfirmResult", "result:"+resultFlag);
							if(resultFlag == 1) {
								act.locateConfirmHandler.sendMessage(SubmitSucc, Confirm);
							} else {
								act.locateConfirmHandler.sendMessage(SubmitFail, Confirm);
							}
						} catch (SocketTimeoutException ste) {
							ste.printStackTrace();
							act.locateConfirmHandler.sendMessage(ServerErr, Confirm);
						} catch (Exception e) {
							e.printStackTrace();
							act.locateConfirmHandler.sendMessage(Exception, Confirm);
						}
					}
				});
				break;
			case Refuse:
			// Both choices share one branch that submits the received code itself (2 or 3), while
			// the Confirm branch passes the constant 1.
			case SilentRefuse:
				act.goThread(new Runnable() {
					@Override
					public void run() {
						try {
							LocateAgreementProtocol locatep = new LocateAgreementProtocol();
							int resultFlag = locatep.submitConfirmResult(act, bingUserId, result);
							Log.e("submitConfirmResult", "result:"+resultFlag);
							if(resultFlag == 1) {
								act.locateConfirmHandler.sendMessage(SubmitSucc, result);
							} else {
								act.locateConfirmHandler.sendMessage(SubmitFail, result);
							}
						} catch (SocketTimeoutException ste) {
							ste.printStackTrace();
							act.locateConfirmHandler.sendMessage(ServerErr, result);
						} catch (Exception e) {
							e.printStackTrace();
							act.locateConfirmHandler.sendMessage(Exception, result);
						}
					}
				});
				break;

			case SubmitSucc:
				Toast.makeText(act, "提交成功", Toast.LENGTH_LONG).show();
				// Persists the submitted choice (arg1), so LocateConfirmOnClickListener can later
				// tell whether consent was already given (a value of 1).
				Utils.setLocateConfirmResult(act, agr1);
				break;
			case SubmitFail:
				Toast.makeText(act, "提交失败，请检查网络状态以及网络访问权限后再试", Toast.LENGTH_LONG).show();
				break;	
			case ServerErr:
				Toast.makeText(act, "服务器访问失败，请检查网络状态以及网络访问权限后再试", Toast.LENGTH_LONG).show();
				break;
			case DataErr:
				Toast.makeText(act, "数据异常", Toast.LENGTH_LONG).show();
				break;
			case Exception:
				Toast.makeText(act, "提交异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		/**
		 * Helper that overloads Handler.sendMessage(Message): obtainMessage takes a pooled Message
		 * already targeted at this handler, and sendToTarget queues it for the UI thread.
		 */
		public void sendMessage(int what, int arg1) {  
	        Message msg = obtainMessage();  
	        msg.what = what;
	        msg.arg1 = arg1;
	        msg.sendToTarget();  
	    }
	}
	
	class LocateConfirmOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Consent is submitted only for the user registered on this device: "firstlogin" and
			// "userID" must both be non-empty and equal. If the stored result is already 1, only a
			// toast is shown. Otherwise the consent dialog is opened with locateConfirmHandler,
			// which then receives the user's choice as 1, 2 or 3.
			if(!Utils.isFastDoubleClick()){
				recordAction("位置服务授权");
				String bingUserId = SharedPreUtils.getSharePre(MoreAct.this, "hcsShareData", "firstlogin");
				String userID = SharedPreUtils.getSharePre(MoreAct.this, "hcsShareData", "userID");
				if(TextUtils.isEmpty(bingUserId) || TextUtils.isEmpty(userID) || !bingUserId.equals(userID)) {
					Toast.makeText(context, "非本机注册用户，无需提交确认结果", Toast.LENGTH_SHORT).show();
				} else {
					if(Utils.getLocateConfirmResult(context) != 1) {
						IphoneDialog.showLocateAgreementConfirm(context, locateConfirmHandler);
					} else {
						Toast.makeText(context, "已同意授权使用位置服务", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	class passwordButtonOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(!Utils.isFastDoubleClick()){
				recordAction("密码修改");
			    Intent  intent = new Intent().setClass(MoreAct.this,PasswordAct.class);
			    startActivity(intent);
			}
		}	
	}

	
	class SetpollingListener implements SelectorListenter {
		@Override
		public void selectItem(LLDictionary dic, int opstate) {
			// The picked index opstate is stored as "PollingSets", the same index onCreate uses to
			// label the button; the dictionary entry dic is not used, and the toast says the
			// change takes effect after a restart.
			SharedPreUtils.setSharePre(MoreAct.this, "hcsShareData", "PollingSets", opstate);
			Toast.makeText(MoreAct.this,"轮询设置成功，重启程序后生效!",Toast.LENGTH_LONG).show();
		}

	}
	
	
	class UpDateButtonOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(!lock){
				lock = true;
				recordAction("新版本检测");
				

				cProgressDialog = new CProgressDialog(MoreAct.this);
				cProgressDialog.showPDialog();
				cProgressDialog.setPDialogText("版本检测中,请稍候...");
				
				apkService = new ApkService(MoreAct.this);
				// Opens the progress dialog first, then starts the check; the result comes back to
				// messageHandler as a Version under "detectVersion".
				apkService.detectVersion(messageHandler);
				lock = false;
			}
		}
		
	}
	
	class UpDateChooseBtnOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			recordAction("更新选择列表");
			// The dialog is given messageHandler and the key "upDateChooseConfirm"; messageHandler
			// starts the dictionary update only when it receives 1 under that key.
			IphoneDialog.showCustomMessageOther(MoreAct.this,messageHandler,"upDateChooseConfirm","提示","是否进行更新");
		}
	}
	
	class UpDateHistoryBtnOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			recordAction("历史数据下载");
			Intent intent = new Intent();
			intent.setClass(MoreAct.this, HistoryDataDownLoadAct.class);
			startActivity(intent);
		}
	}
	
	
	class UpDateEvlTypeBtnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("更新评估类型");
			// Same confirmation pattern as the dictionary update, with the key
			// "upDateEvlTypeConfirm", which makes messageHandler start UpdateEvlTypeThread.
			IphoneDialog.showCustomMessageOther(MoreAct.this,
					messageHandler, "upDateEvlTypeConfirm", "提示", "是否进行更新");
		}
	}
	
	
	class NoEqualCheckBoxOnCheckedChangeListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			// Reads the checkbox itself, which gives the same value as isChecked, and stores it
			// with commit, so the flag is on disk before the toast appears.
			SharedPreferences.Editor editor = sp.edit();
			if(noequalCheckBox.isChecked()){
				editor.putBoolean("isopennoequal", true);
				Toast.makeText(MoreAct.this, "不均等试算已开启", Toast.LENGTH_LONG).show();
			}
			else{
				editor.putBoolean("isopennoequal", false);
				Toast.makeText(MoreAct.this, "不均等试算已关闭", Toast.LENGTH_LONG).show();
			}
			editor.commit();
		}
	}
	
	class NoEqualCheckBoxOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("不均等试算");
			// Always switches the no-equal mode on before opening the calculator; the checkbox is
			// not updated here and shows the stored state again only after onCreate runs.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isopennoequal", true);
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(context, FinancingcalculatorNoEqAct.class);
			startActivity(intent);
		}
	}

    /**
     * 更新评估类型
     */
    class UpdateEvlTypeThread implements Runnable {
        private Handler handler;
        private Context context;
        private String userId;
        public UpdateEvlTypeThread(Handler handler, Context context, String userId) {
            this.handler = handler;
            this.context = context;
            this.userId = userId;
        }
        /**
         * Fetches, parses and stores the types in that order. An empty body, a null or empty list,
         * a database failure or any thrown exception all leave succ false and post code 2 to the
         * activity's messageHandler. Because an empty list never reaches updateEvlTypesToDB, the
         * existing table is left as it is in that case.
         */
        public void run() {
            boolean succ = false;
            try {
                String json = getEvlTypesStr();
                if(!TextUtils.isEmpty(json)) {
                    ArrayList<EvaluateDetailType> types = anlyzDetailTypes(json);
                    if(types!=null && !types.isEmpty()) {
                        succ = updateEvlTypesToDB(types, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (succ) {
                HandlerUtils.sendMessage(messageHandler, "upDateEvlType", 1);
            } else {
                HandlerUtils.sendMessage(messageHandler, "upDateEvlType", 2);
            }
        }

        /**
         * 请求获取基本评估类型信息
         * @return
         */
        private String getEvlTypesStr() throws Exception {
            String jsonStr = "";
            // The user id is appended to the query string as it is, without URL encoding.
            String path = ProtocolContanst.baseURL + "servlet/ReturnMachineDetailType?userId="+userId;
            HttpURLConnection conn;
            URL url = new URL(path);
            // An https URL gets a MyHostnameVerifier for the host-name check; any other protocol
            // uses a plain HttpURLConnection.
            if(url.getProtocol().toLowerCase().equals("https")) {
                HostnameVerifier hostVerifier = new MyHostnameVerifier();
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) conn).setHostnameVerifier(hostVerifier);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            //设置GET方式
            conn.setRequestMethod("GET");

            //设置超时时间
            conn.setConnectTimeout(10000);
            // Times out after 10 seconds when connecting and 60 seconds when reading; a timeout
            // surfaces as an exception that run catches.
            conn.setReadTimeout(60000);

            // Any status other than 200 throws, and the message includes the status code; run
            // turns that into failure code 2.
            if(conn.getResponseCode()==200){
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");

                //得到返回的字符串
                StringBuffer response = new StringBuffer("");
                int c;
                // Reads the body one UTF-8 character at a time until end of stream; a
                // whitespace-only body is trimmed to an empty string, which run treats as failure.
                while ((c = inputStreamReader.read()) != -1) {
                    response.append((char) c);
                }
                inputStreamReader.close();
                conn.disconnect();
                if(!TextUtils.isEmpty(response.toString())) {
                    jsonStr = response.toString().trim();
                }
            } else {
                throw new Exception("HttpException: getEvlTypesStr Infos failed, ResponseCode:["+conn.getResponseCode()+"]");
            }
            return jsonStr;
        }

        /** * 获取基本评估类型信息*/
        private ArrayList<EvaluateDetailType> anlyzDetailTypes(String infoStr) {
            ArrayList<EvaluateDetailType> types = null;
            if(!TextUtils.isEmpty(infoStr)) {
                JSONObject typeobj;
                try {
                    JSONArray jslist = new JSONArray(infoStr);
                    int size = jslist.length();
                    types = new ArrayList<EvaluateDetailType>();
                    for(int x=0;x<size;x++) {
                        typeobj = jslist.getJSONObject(x);
                        EvaluateDetailType evltype = new EvaluateDetailType();
                        evltype.setSHEET_CD(typeobj.getString("SHEET_CD"));
                        evltype.setLAN_CD(typeobj.getString("LAN_CD"));
                        evltype.setGRP_CD(typeobj.getString("GRP_CD"));
                        evltype.setGRP_NM(typeobj.getString("GRP_NM"));
                        evltype.setCOLLECT_TYPE(typeobj.getString("COLLECT_TYPE"));
                        evltype.setCOLLECT_NAME(typeobj.getString("COLLECT_NAME"));
                        evltype.setFLD_SRT(typeobj.getString("FLD_SRT"));
                        evltype.setINPUT_TYPE(typeobj.getString("INPUT_TYPE"));
                        // getInt also accepts a numeric string such as "12" and throws
                        // JSONException for text that is not a number.
                        evltype.setINPUT_SIZE(typeobj.getInt("INPUT_SIZE"));
                        // A JSON null is returned by getString as the text "null", so it is stored
                        // as ""; an empty value also becomes "", and any other text is kept
                        // unchanged. The five fields below follow the same rule.
                        evltype.setVAL_PARAM(!TextUtils.isEmpty(typeobj.getString("VAL_PARAM"))
                                && !"null".equalsIgnoreCase(typeobj.getString("VAL_PARAM")) ?
                                typeobj.getString("VAL_PARAM") : "");
                        evltype.setIS_NEEDED(typeobj.getString("IS_NEEDED"));
                        evltype.setDEL_FLAG(typeobj.getString("DEL_FLAG"));
                        evltype.setUP_DATE(typeobj.getString("UP_DATE"));
                        evltype.setUP_USER_CODE(!TextUtils.isEmpty(typeobj.getString("UP_USER_CODE"))
                                && !"null".equalsIgnoreCase(typeobj.getString("UP_USER_CODE")) ?
                                typeobj.getString("UP_USER_CODE") : "");
                        evltype.setVERSION(!TextUtils.isEmpty(typeobj.getString("VERSION"))
                                && !"null".equalsIgnoreCase(typeobj.getString("VERSION")) ?
                                typeobj.getString("VERSION") : "");
                        evltype.setFILLER1(!TextUtils.isEmpty(typeobj.getString("FILLER1"))
                                && !"null".equalsIgnoreCase(typeobj.getString("FILLER1")) ?
                                typeobj.getString("FILLER1") : "");
                        evltype.setFILLER2(!TextUtils.isEmpty(typeobj.getString("FILLER2"))
                                && !"null".equalsIgnoreCase(typeobj.getString("FILLER2")) ?
                                typeobj.getString("FILLER2") : "");
                        evltype.setFILLER3(!TextUtils.isEmpty(typeobj.getString("FILLER3"))
                                && !"null".equalsIgnoreCase(typeobj.getString("FILLER3")) ?
                                typeobj.getString("FILLER3") : "");
                        evltype.setFILLER4(!TextUtils.isEmpty(typeobj.getString("FILLER4"))
                                && !"null".equalsIgnoreCase(typeobj.getString("FILLER4")) ?
                                typeobj.getString("FILLER4") : "");
                        types.add(evltype);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    types = null;
                }
            }
            return types;
        }

        /**评估类型持久化到数据库*/
        @SuppressLint("NewApi")
		private boolean updateEvlTypesToDB(ArrayList<EvaluateDetailType> types, Context context) {
            boolean succ = true;
            SQLiteDatabase db = null;
            DatabaseHelper dbHelper;
            try {
                dbHelper = DatabaseHelper.getInstance(context);
                db = dbHelper.openDatabase(context);
            } catch (DBOperatorException e1) {
                e1.printStackTrace();
                return false;
            }
            if (db != null) {
                //开启事务
                db.beginTransaction();
                try {
                    // Clearing the table first makes the server's list a full replacement, so
                    // types the server no longer returns are removed.
                    String deleteSql = "delete from t_evaluate_detail_type";
                    db.execSQL(deleteSql);

                    Iterator<EvaluateDetailType> itypes = types.iterator();
                    while(itypes.hasNext()) {
                        EvaluateDetailType type = itypes.next();
                        ContentValues values = new ContentValues();
                        values.put("SHEET_CD", type.getSHEET_CD());
                        values.put("LAN_CD", type.getLAN_CD());
                        values.put("GRP_CD", type.getGRP_CD());
                        values.put("GRP_NM", type.getGRP_NM());
                        values.put("COLLECT_TYPE", type.getCOLLECT_TYPE());
                        values.put("COLLECT_NAME", type.getCOLLECT_NAME());
                        values.put("FLD_SRT", type.getFLD_SRT());
                        values.put("INPUT_TYPE", type.getINPUT_TYPE());
                        values.put("INPUT_SIZE", type.getINPUT_SIZE());
                        values.put("VAL_PARAM", type.getVAL_PARAM());
                        values.put("IS_NEEDED", type.getIS_NEEDED());
                        values.put("DEL_FLAG", type.getDEL_FLAG());
                        values.put("UP_DATE", type.getUP_DATE());
                        values.put("UP_USER_CODE", type.getUP_USER_CODE());
                        values.put("FILLER1", type.getFILLER1());
                        values.put("FILLER2", type.getFILLER2());
                        values.put("FILLER3", type.getFILLER3());
                        values.put("FILLER4", type.getFILLER4());
                        long rlt = db.insert("t_evaluate_detail_type", null, values);
                        if(rlt<0) {
                            throw new SQLDataException("insert failed where COLLECT_TYPE="+type.getCOLLECT_TYPE()
                                + ", GRP_CD="+type.getGRP_CD());
                        }
                    }
                    // Marks the transaction for commit only after every row has been inserted;
                    // endTransaction in the finally block commits when this was reached and rolls
                    // back otherwise.
                    db.setTransactionSuccessful();
                } catch (Exception e){
                    e.printStackTrace();
                    succ = false;
                } finally{
                    if(db!=null){
                        db.endTransaction();
                        if(db.isOpen()) {
                        }
                    }
                }
            } else {
                succ = false;
            }
            return succ;
        }
    }

}
