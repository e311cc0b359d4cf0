/*
 * Edits one related person of a customer, received as the serializable intent extra
 * "relationshipPeople". The form is filled from that record. The save button checks that something
 * changed and that the input is valid, then starts a worker thread that sends the change through
 * ModifyCustomerRe. The worker's numeric result reaches the UI thread as an "errorState" message,
 * which shows a toast and clears the lock that blocks repeat saves. On result 1 the record is
 * updated from the form and stored locally, and the screen closes. Relation labels on the picker
 * button are converted to and from stored codes with the "strRelated" list.
 */
package com.brilavia.activity.message.modifyproject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.IRelationshipPeopleService;
import com.brilavia.business.impl.RelationshipPeopleService;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.service.IModifyCustomerRe;
import com.brilavia.protocol.service.impl.ModifyCustomerRe;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;

import java.text.SimpleDateFormat;

public class ModifyRelationshipPeopleDetailAct extends BaseActivity {
	UseSubString usesubstring;
	private EditText apconbt1;
	private Button apconbt2;
	private Button apconimbt2;
	private EditText apconbt3;
	private EditText apconbt4;
	private Button btclear;
	private Button btsave;
	private Button btreturn;
	private CheckBox checkBox;
	RelationshipPeople relationshipPeople;
	private CProgressDialog proDialog;
	/**
	 * Set when a save thread starts; while true, save clicks are ignored. It is cleared by
	 * messageHandler, or directly by the worker when it gets an unknown result code.
	 */
	private boolean lock = false;
	private int errorState = 0;
	private ScrollView sv;
	/**
	 * Key of the record, copied at start; used for the local save and written back into the record
	 * by setRelationship.
	 */
	int createId;
	IRelationshipPeopleService relationshipPeopleService;
	/**
	 * Code returned by modifyCustomerRe, written on the worker thread.
	 */
	private int result = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.modify_relationshippeople_details);
		usesubstring = new UseSubString();
		// The extra must be present, since its create id is read right away.
		relationshipPeople =(RelationshipPeople) getIntent().getSerializableExtra("relationshipPeople");
		relationshipPeopleService = new RelationshipPeopleService(this);
		createId = relationshipPeople.getCreateId();
		initWeight();
		// Runs after initWeight because sv and the form views are only assigned there.
		sv.setScrollbarFadingEnabled(true); 
		settext();
		// A failure building the relation picker is printed and ignored, so the screen still
		// opens.
		try {
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
	}

	/**
	 * 初始化界面
	 */
	private void initWeight() {
		this.btreturn = (Button) findViewById(R.id.apreturn);
		this.btsave = (Button) findViewById(R.id.apsave);
		this.btclear = (Button) findViewById(R.id.clearbt);
		this.apconbt1 = (EditText) findViewById(R.id.apconbt1);
		this.apconbt2 = (Button) findViewById(R.id.apconbt2);
		this.apconimbt2 = (Button) findViewById(R.id.apconimbt2);
		this.apconbt3 = (EditText) findViewById(R.id.apconbt3);
		this.apconbt4 = (EditText) findViewById(R.id.apconbt4);
		this.checkBox = (CheckBox)findViewById(R.id.chkbox_key_user);
		this.sv = (ScrollView)findViewById(R.id.sv);
		initEdtFilter();
	}
	
	private void initEdtFilter() {
		apconbt4.addTextChangedListener(new TextWatcherWithFilter(apconbt4));
	}
	
	private void initContent() throws Exception {
		UseSpinner us = new UseSpinner();
		us.createPicker(this, apconbt2, apconimbt2, "与客户关系", "", "确  定",
				XmlData.getList(this, "strRelated"));
	}
	
	private void settext() {
		apconbt1.setText(relationshipPeople.getRelateManName());
		// Turns the stored relation code into its label from "strRelated"; checkSame uses the same
		// conversion so an untouched field compares equal.
		apconbt2.setText( usesubstring.returnKey(
				XmlData.getList(this, "strRelated"),
				String.valueOf(relationshipPeople.getRelationType())));
		apconbt3.setText(relationshipPeople.getMobilePhone());
		apconbt4.setText(relationshipPeople.getComments());
		// The key-person flag is the string "1"; any other value leaves the box unchecked.
		checkBox.setChecked("1".equals(relationshipPeople.getIskey()));
		
	}

	/**
	 * 设置按钮事件监听
	 */
	private void setListener() {
		this.btreturn.setOnClickListener(new btreturnOnClickListener());
		this.btsave.setOnClickListener(new btsaveOnClickListener());
		this.btclear.setOnClickListener(new btclearOnClickListener());
	}

	class btreturnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			showExitDialog();
		}

	}
	
	/**
	 * 判断输入内容是否有改变
	 */
	private boolean checkSame() {
		boolean flag = false;
		RelationshipPeople relationshipPeople =(RelationshipPeople) getIntent().getSerializableExtra("relationshipPeople");
		UseSubString usesubstring = new UseSubString();
		if (!(apconbt1.getText().toString()).equals(relationshipPeople.getRelateManName()))
			return true;

		if (!(apconbt2.getText().toString()).equals( usesubstring.returnKey(
				XmlData.getList(this, "strRelated"),
				String.valueOf(relationshipPeople.getRelationType()))))
			return true;
		if (!(apconbt3.getText().toString()).equals(relationshipPeople.getMobilePhone()))
			return true;
		if (!(apconbt4.getText().toString()).equals(relationshipPeople.getComments()))
			return true;
		// The checkbox is mapped to "1" or "0" to compare with the stored string flag.
		if (!(checkBox.isChecked()?"1":"0").equals( relationshipPeople.getIskey()))
			return true;
		return flag;

	}

	class btsaveOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (lock) {
				return;
			} else if (!checkSame())// 判断是否有更改
			{
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this,
						"数据未改变,不做修改", Toast.LENGTH_SHORT).show();
			} else if (checkData()) {
				lock = true;
				proDialog = new CProgressDialog(ModifyRelationshipPeopleDetailAct.this);
				proDialog.showPDialog();
				proDialog.setPDialogText("加载中,请稍候...");
				// The request runs off the UI thread; the runnable reads the form views itself
				// when it runs.
				Thread send = new Thread(new modifyKeepMachineHandler(null));
				send.start();
			}
		}
	}

	/**
	 * 界面上的数据内容校验
	 */
	private boolean checkData() {
		if (apconbt1.getText().toString().trim().replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (MyUtils.getLength(apconbt1.getText().toString().replaceAll(" ", "")) >= 84) {
			Toast.makeText(this, "姓名过长", Toast.LENGTH_SHORT).show();
			return false;
		} else if ((apconbt2.getText().toString().trim().equals(""))
				|| (apconbt2.getText().toString().trim().equals("..."))) {
			Toast.makeText(this, "请选择客户关系", Toast.LENGTH_SHORT).show();
			return false;
		} else if (apconbt3.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!apconbt3.getText().toString().trim().matches("^[0-9]{7,20}$")) {
			Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (apconbt4.getText().toString().length() > 1000) {
			Toast.makeText(this, "说明过长", Toast.LENGTH_SHORT).show();
			return false;
		} else
			return true;
	}
	
	/**
	 * Posts the code under "errorState" to messageHandler, so the toast and lock reset run on the
	 * UI thread rather than the worker.
	 */
	private void doHandle(int errorState){
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("errorState", errorState);
		msg.setData(data);
		messageHandler.sendMessage(msg);
	}
	
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			errorState = msg.getData().getInt("errorState");
			// The exception path (code 4) does not dismiss the dialog in the worker, so it is
			// closed here.
			if (proDialog != null) {
				proDialog.dismissPDialog();
			}
			switch (errorState) {
			case 0:
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this, "修改失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this, "数据校验失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this, " 没有找到该客户的相关人员信息", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ModifyRelationshipPeopleDetailAct.this, "程序异常!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every code, including the unknown ones the switch ignores, allowing the
			// next save.
			lock = false;
		}
	};

	
	class modifyKeepMachineHandler implements Runnable {
		CustomerRe customerRe = null;

		public modifyKeepMachineHandler(CustomerRe customerRe) {
			this.customerRe = customerRe;
		}
		@Override
		public void run() {
			try {
				IModifyCustomerRe customerReService = new ModifyCustomerRe();
				// The relation label goes back to its code through returnValue and parseInt; if
				// that fails, the catch reports code 4. The name is sent with spaces removed, and
				// the key flag is sent as 1 or 0.
				result = customerReService.modifyCustomerRe(relationshipPeople.getCreateId(), apconbt1
						.getText().toString().replace(" ", ""),Integer.parseInt(usesubstring.returnValue(XmlData.getList(ModifyRelationshipPeopleDetailAct.this, "strRelated"),
						 apconbt2
						.getText().toString())),apconbt3.getText().toString(),apconbt4.getText().toString(),checkBox.isChecked()?1:0);
				switch (result) {
				case 0:
					proDialog.dismissPDialog();
					doHandle(0);
					break;
				case 1:
					// The record is updated from the form first, so the local save stores the new
					// values.
					setRelationship();
					relationshipPeopleService.saveRelationshipToLocal(relationshipPeople,createId,checkBox.isChecked()?"1":"0");
					proDialog.dismissPDialog();
					doHandle(1);
					// The worker waits 500 ms before closing the screen; the success toast has
					// already been posted.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
					break;
				case 2:
					proDialog.dismissPDialog();
					doHandle(2);
					break;
				case 3:
					proDialog.dismissPDialog();
					doHandle(3);
					break;
				// Unknown codes post no message, so the lock is cleared here and nothing is shown.
				default:
					proDialog.dismissPDialog();
					lock = false;
					break;
				}

			} catch (Exception ex) {
				doHandle(4);
			}
		}
	}

	/**
	 * Clears the four text fields but leaves the checkbox; a save after this fails checkData on
	 * the empty name.
	 */
	class btclearOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			apconbt1.setText("");
			apconbt2.setText("");
			apconbt3.setText("");
			apconbt4.setText("");
		}

	}
	/**
	 * Writes the form into the shared record and stamps the modify date. The current time is
	 * formatted as yyyy-MM-dd HH:mm:ss and parsed back by MyUtils.dateFormat. Unlike the request,
	 * the name keeps its spaces, and double quotes in the comment become spaces.
	 */
	private RelationshipPeople setRelationship() {
		  Time mtime = new Time("GMT+8");
		  mtime.setToNow();
		  String nowTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mtime.toMillis(false));
		  relationshipPeople.setCreateId(createId);
		  relationshipPeople.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",nowTime));
		  relationshipPeople.setRelateManName(apconbt1.getText().toString());
		  relationshipPeople.setRelationType(Short.parseShort(usesubstring.returnValue(XmlData.getList(ModifyRelationshipPeopleDetailAct.this, "strRelated"),
				  apconbt2.getText().toString())));
		  relationshipPeople.setMobilePhone(apconbt3.getText().toString());
		  relationshipPeople.setComments(apconbt4.getText().toString().replaceAll("\"", " "));
		  return relationshipPeople;
	  }
	
	/**
	 * Back is routed to the same exit dialog as the return button, and returning true consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK ){ 
        	showExitDialog();
                return true; 
 	       } 
 	      return super.onKeyDown(keyCode, event); 
 	   } 

	
	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(this, "是否退出相关人编辑画面");	
	}
	
	
}
