/*
 * A menu screen for evaluation management. Each of four button pairs, a text button and an image
 * button, starts the add, modify, unsubmitted or browse screen. Two badges show the counts of
 * modifiable and unsubmitted evaluations. On every resume, updNoticeCnt shows a progress dialog
 * and runs updCntThread on a background thread; that thread queries EvlInfoService in MA or OH
 * mode and posts the counts in a Bundle to UpdCntHandler, which hides the dialog and updates the
 * badges on the main thread. The return button and the back key both go through reBack.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatechk.EvaluateSeeListAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

import java.lang.ref.WeakReference;

public class EvaluateMgrAct extends BaseActivity {
	private Button   returnbutton;
	
	private Button addEvaluateButton;
	private Button modifyEvaluateButton;
	private Button unsubmitEvaluateButton;
	private Button seeEvaluateButton;
	
    private Button addEvaluateImageButton;
    private Button modifyEvaluateImageButton;
    private Button unsubmitEvaluateImageButton;
    private Button seeEvaluateImageButton;
    
    private TextView tvTitle;
    
    private TextView tvCntModify;
    private TextView tvCntUnSubmit;
	
	private CProgressDialog proDialog;
	
	private UpdCntHandler updCntHandler;
	private Context context;
	LinearLayout container;
	/**
	 * A snapshot taken at construction; the RECORDMC value selects stock mode, which changes the
	 * title and makes the count queries use OH.
	 */
	private String evlMode ;
	
	
	public  static void actionStart(Context context,String from) {
		
		final Intent intent = new Intent(context, EvaluateMgrAct.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
	
	
	public EvaluateMgrAct(){
		super();
		evlMode = new String(ActivityContainerApp.EvlMode.get());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title
		
		this.setContentView(R.layout.message_evaluate_mgr);
		
		context = this;
		updCntHandler = new UpdCntHandler(this);
		proDialog = new CProgressDialog(this);
		getIntent();
		 
		initViews();
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The counts are refreshed on every resume, so the badges update after returning from a
		// sub-screen.
		updNoticeCnt(evlMode);
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Hides the dialog shown by updNoticeCnt when the activity loses the foreground.
		if(proDialog!=null)
			proDialog.dismissPDialog();
		
	}
	
	
	private void initViews(){
		
		returnbutton = (Button) findViewById(R.id.return_evaluate_btn);
		returnbutton.setOnClickListener(new returnButtonOnClickListener());
		
		addEvaluateButton = (Button)findViewById(R.id.evaluate_add);
		addEvaluateImageButton = (Button)findViewById(R.id.evaluate_add_imbt);
		addEvaluateButton.setOnClickListener(new addEvaluateButtonOnClickListener());
		addEvaluateImageButton.setOnClickListener(new addEvaluateButtonOnClickListener());
		
		modifyEvaluateButton = (Button)findViewById(R.id.evaluate_modify);
		modifyEvaluateImageButton = (Button)findViewById(R.id.evaluate_modify_imbt);
		modifyEvaluateButton.setOnClickListener(new modifyEvaluateButtonOnClickListener());
		modifyEvaluateImageButton.setOnClickListener(new modifyEvaluateButtonOnClickListener());
		
		unsubmitEvaluateButton = (Button)findViewById(R.id.evaluate_unsubmit);
		unsubmitEvaluateImageButton = (Button)findViewById(R.id.evaluate_unsubmit_imbt);
		unsubmitEvaluateButton.setOnClickListener(new unsubmitEvaluateButtonOnClickListener());
		unsubmitEvaluateImageButton.setOnClickListener(new unsubmitEvaluateButtonOnClickListener());
		
		seeEvaluateButton = (Button)findViewById(R.id.evaluate_browse);
		seeEvaluateImageButton = (Button)findViewById(R.id.evaluate_browse_imbt);
		seeEvaluateButton.setOnClickListener(new seeEvaluateButtonOnClickListener());
		seeEvaluateImageButton.setOnClickListener(new seeEvaluateButtonOnClickListener());
		
		tvCntModify = (TextView)findViewById(R.id.tv_count_modify);
		tvCntUnSubmit = (TextView)findViewById(R.id.tv_count_unsubmit);
		
		// The badges stay hidden until a successful count result arrives.
		tvCntModify.setVisibility(View.INVISIBLE);
		tvCntUnSubmit.setVisibility(View.INVISIBLE);
		
		tvTitle = (TextView)findViewById(R.id.textView1);
		
		if(evlMode.equals(ActivityContainerApp.McType.RECORDMC.toString())){
			tvTitle.setText("库存管理");
		}
	}

	class seeEvaluateButtonOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			// isFastDoubleClick drops rapid repeated taps, so a burst of clicks starts the screen
			// only once.
			if(!DateUtils.isFastDoubleClick())
				EvaluateSeeListAct.actionStart(EvaluateMgrAct.this,"EvaluateMgrAct");
		}
    }
	
    class unsubmitEvaluateButtonOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			if(!DateUtils.isFastDoubleClick())
				EvaluateUnSubmitListAct.actionStart(EvaluateMgrAct.this,"EvaluateMgrAct");
		}
    }
    
    class modifyEvaluateButtonOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			if(!DateUtils.isFastDoubleClick())
				EvaluateModifyListAct.actionStart(EvaluateMgrAct.this,"EvaluateMgrAct");
		}
    }
    
    class addEvaluateButtonOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			if(!DateUtils.isFastDoubleClick())
				EvaluateSelectCustAct.actionStart(EvaluateMgrAct.this,"EvaluateMgrAct");
		}
    }


	class returnButtonOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			reBack();
		}	
	}
	
	/**
	 * Shares the double-click guard with the other buttons; the dialog is hidden before finish so
	 * it is not left attached to a closing window.
	 */
	private void reBack(){
		if(DateUtils.isFastDoubleClick()){
			return;
		}else {
			if (proDialog!=null) proDialog.dismissPDialog();
			finish();
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key-down and consumed, so it goes through reBack instead of the
		// default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			reBack();
			return true;
		}
			return super.dispatchKeyEvent(event);
	}
	
	

public void updNoticeCnt(String evlmode){

		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
        // The stock flag given to the thread is true only for RECORDMC.
        if (evlmode.equals(ActivityContainerApp.McType.RECORDMC.toString())){
	    Thread thread = new Thread(new updCntThread(updCntHandler, context, true));		
		thread.start();
        }else{
	    Thread thread = new Thread(new updCntThread(updCntHandler, context,false)); 		
		thread.start();
        }
	}
	
	
	/**
	 * A weak reference lets a pending result arrive after the activity is gone without keeping the
	 * activity alive.
	 */
	static class UpdCntHandler extends Handler {

		public static final int SUCCESS = 0;
		public static final int FAILURE = 2;
		public static final int ERRORCODE = 3;

		WeakReference<EvaluateMgrAct> myActivity ;
		
		public UpdCntHandler(EvaluateMgrAct demoAct){
			myActivity = new WeakReference<EvaluateMgrAct>(demoAct);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			final EvaluateMgrAct act = myActivity.get();
			// Bundle.getInt returns 0 when the key is missing, and 0 equals SUCCESS.
			final int result = msg.getData().getInt("result");
			
			if(act.proDialog!=null)
				act.proDialog.dismissPDialog();
			
			// ERRORCODE and any other value fall to default, where the dialog is hidden but the
			// badges are left unchanged.
			switch(result){
			case SUCCESS:
				Bundle bundle = msg.getData();
				int modifyCnt = bundle.getInt("modifycnt");
				int unsubmitCnt = bundle.getInt("unsubmitcnt");
				
				// A count of zero or less hides its badge instead of showing "0".
				if(modifyCnt>0){
					act.tvCntModify.setText(String.valueOf(modifyCnt));
					act.tvCntModify.setVisibility(View.VISIBLE);
				}else{
					act.tvCntModify.setVisibility(View.INVISIBLE);
				}
				if(unsubmitCnt>0){
					act.tvCntUnSubmit.setText(String.valueOf(unsubmitCnt));
					act.tvCntUnSubmit.setVisibility(View.VISIBLE);
				}else{
					act.tvCntUnSubmit.setVisibility(View.INVISIBLE);
				}
				break;
			case FAILURE:
				act.tvCntModify.setVisibility(View.INVISIBLE);
				act.tvCntUnSubmit.setVisibility(View.INVISIBLE);
				Toast.makeText(act, "更新提醒失败", Toast.LENGTH_SHORT).show();
			break;
			default:break;	
			}

		}
	}
	
	/**
	 * Runs off the main thread and reports only through the handler; any exception sends FAILURE
	 * under the "result" key, which hides both badges.
	 */
	class updCntThread implements Runnable {

		Handler mhandler;
		Context mcontext;
		boolean isStockMode;
		
		public updCntThread(Handler handler,Context context, boolean isStock) {
			mhandler = handler;
			mcontext = context;
			isStockMode = isStock;
		};

		@Override
		public void run() {
			
			try {

				int modifyCnt = 0;
				int unsubmitCnt = 0;
				
				// Non-stock mode counts with the MA queries, and stock mode with the OH queries.
				EvlInfoService evlsev = new EvlInfoService(mcontext);
				if(!isStockMode){
					modifyCnt = evlsev.getModifyEvlCountByMA();
					unsubmitCnt = evlsev.getUnSubmitEvlCountByMA();
				}else{//库存模式
					modifyCnt = evlsev.getModifyEvlCountByOH();
					unsubmitCnt = evlsev.getUnSubmitEvlCountByOH();
				}

				Bundle bundle = new Bundle();
				bundle.putInt("result", UpdCntHandler.SUCCESS);
				bundle.putInt("modifycnt", modifyCnt);
				bundle.putInt("unsubmitcnt", unsubmitCnt);
				Message msg = mhandler.obtainMessage();
				msg.setData(bundle);
				msg.sendToTarget();
				
			} catch (Exception e) { 
				e.printStackTrace();
				// 发送消息
				HandlerUtils.sendMessage(mhandler,"result", UpdCntHandler.FAILURE);
			}
		}		
		
	}

}
