/*
 * Shows one purchase record's details. onCreate reads the ID from the intent and binds eleven text
 * views. onResume shows a progress dialog and fetches the record on a background thread. The
 * handler then fills the views on the main thread or shows an error toast. The worker thread
 * writes the purchase field before posting its message, and the handler reads it afterwards.
 */
package com.brilavia.activity.contacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.impl.PurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.CProgressDialog;

/**
 * Shows the details of a purchase record loaded by its ID.
 */
public class BuyLastDetailAct extends BaseActivity {

	/**
	 * Record ID from the intent extra "ID"; it is 0 when the extra is absent.
	 */
	private int ID;

	private IPurchaseService purchaseService;
	private Purchase purchase = null;
	private CProgressDialog cProgressDialog;
	private TextView tv1,tv2,tv3,tv4,tv5,
	tv6,tv7,tv8,tv9,tv10,tv11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buylast_detail);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen reloads the record.
		cProgressDialog.showPDialog();
		cProgressDialog.setPDialogText("下载中,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					purchase = purchaseService.getBuyGuideById(ID);
					// The handler reads this boolean from the message data under the same key, so
					// the two key strings must match.
					HandlerUtils.sendMessage(handler, "setContent",
							Boolean.valueOf(true));
				} catch (Exception e) {
					// Any exception from the fetch becomes a false flag, so the thread does not
					// crash.
					HandlerUtils.sendMessage(handler, "setContent",
							Boolean.valueOf(false));
				}
			}
		}).start();
	}

	private void initView() {
		ID = getIntent().getIntExtra("ID", 0);
		purchaseService = new PurchaseService(BuyLastDetailAct.this);
		cProgressDialog = new CProgressDialog(BuyLastDetailAct.this);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		tv5 = (TextView) findViewById(R.id.tv_5);
		tv6 = (TextView) findViewById(R.id.tv_6);
		tv7 = (TextView) findViewById(R.id.tv_7);
		tv8 = (TextView) findViewById(R.id.tv_8);
		tv9 = (TextView) findViewById(R.id.tv_9);
		tv10 = (TextView) findViewById(R.id.tv_10);
		tv11 = (TextView) findViewById(R.id.tv_11);
		
	}

	private void initInfo() {
		
		tv1.setText(purchase.getAccountName());
		tv2.setText(purchase.getMobilePhone());
		// returnKey looks up the display label for the record's stored code in the named XML list;
		// the code becomes a String by joining it with an empty string.
		tv3.setText(usesubstring.returnKey(
				XmlData.getList(BuyLastDetailAct.this, "strBuyPossibility"),
				purchase.getProbability() + ""));
		tv4.setText(MyUtils.dateFormat("yyyy-MM-dd",purchase.getsFConfirmDate()));
		tv5.setText(usesubstring.returnKey(
				XmlData.getList(BuyLastDetailAct.this, "strBrand"),
				purchase.getsFBrand() + ""));
		tv6.setText(purchase.getsFBrandType());
		tv7.setText(usesubstring.returnKey(
				XmlData.getList(BuyLastDetailAct.this, "strtontype"),
				purchase.getsFTonLevelType() + ""));

		tv8.setText(usesubstring.returnKey(
				XmlData.getList(BuyLastDetailAct.this, "strAttentionMatters"),
				purchase.getsFReason() + ""));
		tv9.setText(purchase.getsFReasonDescription());
		// The price is divided by 1000.0 for display, so a stored 250000 shows as "250.0".
		tv10.setText((purchase.getsFMachinePrice()/1000.0)+"");
		tv11.setText(usesubstring.returnKey(
				XmlData.getList(BuyLastDetailAct.this,
						"strlostSalesPayCondition"), purchase
						.getsFPayCondition() + ""));
	}

	private void initListener() {
		findViewById(R.id.return_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Created with the activity and used by initInfo for every code-to-label lookup.
	 */
	UseSubString usesubstring = new UseSubString();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// True means the worker thread has set purchase, so the views can be filled here on
			// the main thread.
			if (msg.getData().getBoolean("setContent")) {
				initInfo();
			} else {
				Toast.makeText(BuyLastDetailAct.this,
						"数据加载错误,请重新下载您的数据!", 1000).show();
			}
			// Dismissed after both success and failure so the dialog never stays up.
			cProgressDialog.dismissPDialog();
		}
	};

}
