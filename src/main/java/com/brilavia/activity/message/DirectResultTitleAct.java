/*
 * Shows a tabbed purchase-record screen inside an ActivityGroup parent, and every tab click runs
 * one sequence through the parent's LocalActivityManager: empty the parent's direct_content
 * container, destroy the old child, start the chosen content, chat or customer activity and add
 * its window. The launching intent supplies the Purchase record and customerInfoFlag, and each tab
 * reuses that intent. The purchase decides whether the delete button shows, and a confirmed delete
 * goes through PurchaseService and finishes the screen on success. A static Handler lets other
 * code toggle that delete button through a "DEL" boolean, acting on whichever instance most
 * recently ran onCreate. The parent must be an ActivityGroup whose window holds direct_content.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.utils.component.BaseActivity;

/**
 * @DESC :预购模块
 */
public class DirectResultTitleAct extends BaseActivity implements
		OnClickListener {
	/**
	 * Read from the "purchase" extra; when null the delete button is hidden and the not-found
	 * dialog shows, otherwise its createId is the key passed to delInfo.
	 */
	private Purchase purchases;
	private boolean customerInfoFlag;
	/**
	 * Static so messageHandler can reach it; it refers to the button of the most recently created
	 * instance until that instance's onDestroy clears it.
	 */
	private static Button delBtn;
	public static Handler messageHandler=new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			if(delBtn==null){
				return;
			}
			if(msg.getData().getBoolean("DEL")){
				delBtn.setVisibility(View.VISIBLE);
			}else{
				delBtn.setVisibility(View.GONE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_directresult_title);
		customerInfoFlag = getIntent().getBooleanExtra(
				"customerInfoFlag", false);
		// The container belongs to the parent's window, not to this activity's layout, so
		// getParent() must be non-null here.
		containerContent = (LinearLayout) getParent().getWindow().findViewById(
				R.id.direct_content);
		bt1 = (Button) findViewById(R.id.button1);
		bt1.setOnClickListener(this);
		bt2 = (Button) findViewById(R.id.button2);
		bt2.setOnClickListener(this);
		bt3 = (Button) findViewById(R.id.button3);
		bt3.setOnClickListener(this);
		// Without the flag the third tab is removed from the layout, leaving two tabs.
		if (!customerInfoFlag) {
			bt3.setVisibility(View.GONE);
		}
		bt1.setBackgroundResource(R.drawable.buttontopbgleft);
		delBtn=(Button)findViewById(R.id.del_btn);
		purchases = (Purchase) getIntent().getSerializableExtra("purchase");	
		if(purchases!=null){
			// Only probability values 7, 8 and 9 show delete; any other value leaves the button
			// with its layout default visibility.
			if(purchases.getProbability()==7||purchases.getProbability()==8||purchases.getProbability()==9){
				delBtn.setVisibility(View.VISIBLE);
			}
		}else{
			// INVISIBLE keeps the button's space in the title bar, unlike the GONE used by the
			// handler.
			delBtn.setVisibility(View.INVISIBLE);
			showDialogForPurchasesIsNull();
			
		}
		
		findViewById(R.id.return_btn).setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this instance's button, so a
		// newer instance created before this one is destroyed keeps its handler target.
		if (delBtn == findViewById(R.id.del_btn)) {
			delBtn = null;
		}
		super.onDestroy();
	}

	private LinearLayout containerContent;
	private Button bt1, bt2, bt3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.del_btn:
			final Dialog lDialog = new Dialog(getParent(), R.style.dialog);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.dialog_double);
			((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText("此操作将删除此条预购信息及相关拜访信息!");
			((Button) lDialog.findViewById(R.id.ok)).setText("确定");
			((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					IPurchaseService purchaseService= new PurchaseService(DirectResultTitleAct.this);
					// The delete runs synchronously on the UI thread; on success the screen
					// finishes, and in both cases the dialog is dismissed afterwards.
					boolean result=purchaseService.delInfo(purchases.getCreateId());
					if(result){
						Toast.makeText(getParent(), "删除成功", 1000).show();
						finish();
					}else{
						Toast.makeText(getParent(), "删除失败", 1000).show();
					}
					lDialog.dismiss();
				}
			});
			((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
			((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					lDialog.dismiss();
				}
			});
			lDialog.show();
			break;			
		case R.id.button1:
			// Order matters: clear the old view, destroy the old child, then start a fresh one
			// under the content id "direct_content" and add its decor view.
			containerContent.removeAllViews();
			LocalActivityManager m = ((ActivityGroup) getParent())
					.getLocalActivityManager();
			// Passing true finishes the old child as well as removing it from the manager.
			m.destroyActivity("direct_content", true);
			// setClass changes this activity's own intent and returns it, so each tab inherits the
			// purchase and customerInfoFlag extras, and after a switch getIntent() names the last
			// child class.
			Intent intent1 = getIntent().setClass(this,
					DirectResultContentAct.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = m.startActivity("direct_content", intent1);
			View vv = w.getDecorView();
			containerContent.addView(vv);
			containerContent.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			bt1.setBackgroundResource(R.drawable.buttontopbgleft);
			bt2.setBackgroundResource(R.drawable.transparent);
			bt3.setBackgroundResource(R.drawable.transparent);
			break;
		// Same sequence as the first tab, but slides in from the other side and highlights the
		// right-hand background.
		case R.id.button2:
			containerContent.removeAllViews();
			LocalActivityManager m2 = ((ActivityGroup) getParent())
					.getLocalActivityManager();
			m2.destroyActivity("direct_content", true);
			Intent intent2 = getIntent().setClass(this,
					DirectResultChatAct.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w2 = m2.startActivity("direct_content", intent2);
			View vv2 = w2.getDecorView();
			containerContent.addView(vv2);
			containerContent.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			bt1.setBackgroundResource(R.drawable.transparent);
			bt2.setBackgroundResource(R.drawable.buttontopbgright);
			bt3.setBackgroundResource(R.drawable.transparent);
			break;
		// Reachable only when customerInfoFlag made this button visible.
		case R.id.button3:
			containerContent.removeAllViews();
			LocalActivityManager m3 = ((ActivityGroup) getParent())
					.getLocalActivityManager();
			m3.destroyActivity("direct_content", true);
			Intent intent3 = getIntent().setClass(this,
					DirectResultCusAct.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w3 = m3.startActivity("direct_content", intent3);
			View vv3 = w3.getDecorView();
			containerContent.addView(vv3);
			containerContent.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			bt1.setBackgroundResource(R.drawable.transparent);
			bt2.setBackgroundResource(R.drawable.transparent);
			bt3.setBackgroundResource(R.drawable.buttontopbgright);
			break;
		default:
			break;
		}
	}

	/**
	 * Only dismisses itself; the screen stays open with the delete button invisible.
	 */
	private void showDialogForPurchasesIsNull() {
		final Dialog lDialog = new Dialog(getParent(), R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText("未找到相应的预购信息");
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

}
