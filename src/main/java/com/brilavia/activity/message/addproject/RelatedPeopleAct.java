/*
 * Edits one related person of a customer and returns the entered values to the screen that started
 * it. On creation it looks up the views, fills them from the starting Intent's extras and attaches
 * the relation picker and the button listeners. Saving validates the fields, packs them into a
 * result Intent with RESULT_OK and closes the screen. Both the return button and the hardware back
 * key open a quit confirmation dialog instead of closing directly.
 */
package com.brilavia.activity.message.addproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.IphoneDialog;

public class RelatedPeopleAct extends BaseActivity{
	
	//返回按钮
	private Button btreturn;
	//保存按钮
	private Button btsave;
	
	private Button btclear;
	
	//姓名
	private EditText apconbt1;
	//与客户关系
	private Button apconbt2;
	private Button apconimbt2;
	//电话
	private EditText apconbt3;
	//说明
	private EditText apconbt4;
	
	private CheckBox apconbt3_1;
	
	/**
	 * Taken from the "key" extra of the starting Intent and sent back unchanged under "key" in the
	 * result; the clear button does not reset it.
	 */
	int keyback = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addcus_relatedpeople);
		// Views must be looked up before settext() and the picker use them, or those calls would
		// hit null fields.
		initWeight();
		settext();
		UseSpinner picker = new UseSpinner();
		// Binds the relation button and its companion image button to a picker filled from the
		// "strRelated" list, so the relation is chosen rather than typed.
		picker.createPicker(RelatedPeopleAct.this, apconbt2,apconimbt2,"与客户关系", "", "确  定", XmlData.getList(this, "strRelated"));
		setListener();
	}
    
	private void settext(){
		Intent intent = this.getIntent();
		keyback = intent.getIntExtra("key",0);
		apconbt1.setText(intent.getStringExtra("con1"));
		apconbt2.setText(intent.getStringExtra("con2"));
		apconbt3.setText(intent.getStringExtra("con3"));
		// Only "1" (in any case) checks the box; any other non-empty value unchecks it; null or
		// empty leaves the layout's default state.
		String keyUser = intent.getStringExtra("con3_1");
		if(keyUser!=null && keyUser.length()>0)
		{
			apconbt3_1.setChecked(keyUser.equalsIgnoreCase("1")?true:false);
		}
		apconbt4.setText(intent.getStringExtra("con4"));
	}
	
	private void initWeight(){
		btreturn=(Button) findViewById(R.id.apreturn);
		btsave=(Button) findViewById(R.id.apsave);
		btclear=(Button) findViewById(R.id.clearbt);
		
		apconbt1 = (EditText) findViewById(R.id.apconbt1);
		apconbt2 = (Button) findViewById(R.id.apconbt2);
		apconimbt2 = (Button) findViewById(R.id.apconimbt2);
		apconbt3 = (EditText) findViewById(R.id.apconbt3);
		apconbt4 = (EditText) findViewById(R.id.apconbt4);
		apconbt3_1 = (CheckBox) findViewById(R.id.chkbox_key_user);
		initEdtFilter();
	}
	
	private void initEdtFilter() {
        // The filtering watcher is attached only to the name and description; the phone field has
        // none.
        apconbt1.addTextChangedListener(new TextWatcherWithFilter(apconbt1));
        apconbt4.addTextChangedListener(new TextWatcherWithFilter(apconbt4));
    }
	
	private void setListener(){
		btreturn.setOnClickListener(new btreturnOnClickListener());
		btsave.setOnClickListener(new btsaveOnClickListener());
		btclear.setOnClickListener(new btclearOnClickListener());
	}
    
	class btreturnOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			showExitDialog();
		}	
	}
	
	class btsaveOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Closes only when every check passes; otherwise the toast from checkData() is the
			// only feedback and the screen stays open.
			if (checkData()) {
				putDate();
				finish();
			}
		}	
	}
	
	class btclearOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			 apconbt1.setText("");
			 apconbt2.setText("");
			 apconbt3.setText("");
			 apconbt4.setText("");
			 apconbt3_1.setChecked(false);
		}	
	}
	
	/**
	 * 检查填写的数据是否正确
	 */
	private boolean checkData() {
		
		// Checks run in this order and stop at the first failure, so only one message is shown per
		// tap. The name counts as missing even if it holds only spaces, because all spaces are
		// removed before the emptiness test.
		if (TextUtils.isEmpty(apconbt1.getText().toString().trim().replace(" ", ""))) {
			Toast.makeText(RelatedPeopleAct.this, "请填写姓名", Toast.LENGTH_SHORT).show();
		}else if(MyUtils.getLength(apconbt1.getText().toString().replace(" ", "")) >= 84){
			Toast.makeText(RelatedPeopleAct.this, "客户名称过长!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(apconbt2.getText().toString().trim())||apconbt2.getText().toString().trim().equals("...")){
			Toast.makeText(RelatedPeopleAct.this, "请选择客户关系", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(apconbt3.getText().toString().trim())) {
			Toast.makeText(RelatedPeopleAct.this, "请填写电话", Toast.LENGTH_SHORT).show();
		}else if (MyUtils.getMobilePhone(apconbt3.getText().toString().trim())==null) {
			Toast.makeText(RelatedPeopleAct.this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
		}else if(apconbt4.getText().toString().length() > 1000){
			Toast.makeText(RelatedPeopleAct.this, "说明过长", Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * 保存数据并且回退
	 */
	private void putDate(){	   
		Intent intent = new Intent();
		// The name is returned with every space removed, matching the form that was validated.
		intent.putExtra("apconbt1", apconbt1.getText().toString().replace(" ", ""));
		intent.putExtra("apconbt2", apconbt2.getText().toString());
		intent.putExtra("apconbt3", MyUtils.getMobilePhone(apconbt3.getText().toString().trim()));
		intent.putExtra("apconbt3_1", apconbt3_1.isChecked()?"1":"0");
		// Double quotes in the description are replaced by spaces before it is returned.
		intent.putExtra("apconbt4", apconbt4.getText().toString().replaceAll("\"", " "));
		intent.putExtra("key", keyback);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key (returning true) stops the default finish, so leaving always goes
		// through the quit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(RelatedPeopleAct.this,"是否退出相关人编辑画面");
	}
}
