/*
 * Edits one owned machine record: it fills the form from the launching intent's extras, lets the
 * user pick category, brand, tonnage and purchase year through pickers and type model and notes,
 * then returns the values as an activity result. onCreate must bind the views, then load the
 * tonnage lists, then fill the text, then build the pickers, because each step reads what the one
 * before it set. TonListener and lastCategory together keep the brand and tonnage pickers in step
 * with the chosen category.
 */
package com.brilavia.activity.message.addproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.adapter.BindableSpinnerAdapter;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

/**
 * 保有机编辑画面
 */
public class KeepMachineAct extends BaseActivity {
	private Button btreturn, btsave, btclear;
	private Button kpconbt1;// 机器类别
	private Button kpconimbt1;
	private Button kpconbt2;// 品牌
	private Button kpconimbt2;
	private EditText kpconbt3;// 机种
	private Button kpconbt4;// 吨级分类
	private Button kpconimbt4;

	private Button kpconbt5;// 购买时间
	private Button kpconimbt5;
	private EditText kpconbt6;// 注释
	/**
	 * Read from the "key" extra (default 0) and sent back unchanged in the result, so the caller
	 * can tell which entry was edited.
	 */
	int keyback = 0;

	UseSpinner us = new UseSpinner();
	/**
	 * Tonnage lists split out of allTons by initTonSource; each stays null if no entry lands in
	 * its group or allTons has fewer than two entries.
	 */
	String[] oilTons;
	String[] miniTons;
	/**
	 * Category whose brand and tonnage lists are bound at the moment; TonListener compares against
	 * it to decide whether the tonnage field must be reset.
	 */
	String lastCategory = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addcus_keepmachine);
		// allTons must be loaded before initContent builds the tonnage picker from it.
		initTonSource();
		initWeight();
		settext();
		try {
			initContent();// 笔记的向导初始化
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();// 控件监听者

	}

	String[] allTons;

	private void initTonSource() {
		try {
			allTons = XmlData.getList(this, "strtontype");
			String mini="";
			String oil="";
			// A list with zero or one entry is not split at all, so miniTons and oilTons stay null
			// unless the catch below fills them.
			if (allTons!=null && allTons.length>1){
				for (String tonlevel:allTons){
					// A placeholder entry restarts both accumulated strings with itself,
					// discarding anything gathered before it.
					if (!TextUtils.isEmpty(tonlevel) && (tonlevel.contains("...") || tonlevel.contains("没有数据"))){
						mini=tonlevel+";";
						oil=tonlevel+";";
					}else if (!TextUtils.isEmpty(tonlevel) && tonlevel.trim().equalsIgnoreCase("5t|10")|tonlevel.trim().equalsIgnoreCase("6t|1")){
						mini+=tonlevel+";";
		
					}else if (!TextUtils.isEmpty(tonlevel)){
						oil+=tonlevel+";";
					}
				}
				// Each string ends with ";", and String.split drops trailing empty strings, so no
				// empty last element is produced.
				if (!TextUtils.isEmpty(mini) && mini.trim().contains(";")){
					miniTons=mini.split(";");
				}
				if (!TextUtils.isEmpty(oil) && oil.trim().contains(";")){
					oilTons=oil.split(";");
				}
			}
		} catch (Exception e) {
			// On any failure all three lists get one placeholder entry, so the pickers always have
			// something to show.
			allTons = new String[]{"没有数据，请操作更新选择列表"};
			miniTons=new String[]{"没有数据，请操作更新选择列表"};;
			oilTons=new String[]{"没有数据，请操作更新选择列表"};
			e.printStackTrace();
		}
	}

	/**
	 * 数据预加载 初期
	 */
	private void settext() {
		Intent gintent = getIntent();
		keyback = gintent.getIntExtra("key", 0);
		kpconbt1.setText(gintent.getStringExtra("con1"));
		kpconbt2.setText(gintent.getStringExtra("con2"));
		kpconbt3.setText(gintent.getStringExtra("con3"));
		kpconbt4.setText(gintent.getStringExtra("con4"));
		kpconbt5.setText(gintent.getStringExtra("con5"));
		kpconbt6.setText(gintent.getStringExtra("con6"));
	}

	/**
	 * 向导设定
	 * 
	 * @throws Exception
	 */
	private void initContent() throws Exception {
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间。

		int year = mtime.year;
		// If the current year is Y, this holds Y-1978 entries, filled newest first from Y down to
		// 1979.
		String[] stryear = new String[year - 1978];

		for (int i = 0; i < stryear.length; i++) {
			stryear[i] = String.valueOf(year--);
		}
		// The category picker gets TonListener so a new category rebuilds the brand and tonnage
		// pickers.
		us.createPicker(this, kpconbt1, kpconimbt1, "机器类别", "", "确  定",
				XmlData.getList(this, "strMachineKind"), new TonListener());
		// The brand list is chosen from the category passed in, and lastCategory is set so that
		// picking the same category again keeps the loaded tonnage.
		if (kpconbt1.getText().toString().equals("迷你挖掘机")) {
			us.createPicker(this, kpconbt2, kpconimbt2, "迷你挖掘机", "", "确  定",
					XmlData.getList(this, "strminiBrand"));
			lastCategory = "迷你挖掘机";
		} else if (kpconbt1.getText().toString().equals("油压挖掘机")) {
			us.createPicker(this, kpconbt2, kpconimbt2, "油压挖掘机", "", "确  定",
					XmlData.getList(this, "stroilBrand"));
			lastCategory = "油压挖掘机";
		}else{
			// With no known category, the brand field only prompts the user to choose a category
			// first.
			kpconbt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(KeepMachineAct.this, "请先选择机器类别", Toast.LENGTH_SHORT).show();
				}
			});
		}
		us.createPicker(this, kpconbt5, kpconimbt5, "购买时间", "", "确  定", stryear);
		// Tonnage starts with the full unsplit list; TonListener narrows it once a category is
		// picked.
		us.createPicker(this, kpconbt4, kpconimbt4, "吨级分类", "", "确  定", allTons);
	}

	/**
	 * 控件初始化
	 */
	private void initWeight() {
		btreturn = (Button) findViewById(R.id.kpreturn);
		btsave = (Button) findViewById(R.id.kpsave);
		btclear = (Button) findViewById(R.id.clearbt);
		kpconbt1 = (Button) findViewById(R.id.kpconbt1);
		kpconimbt1 = (Button) findViewById(R.id.kpconimbt1);
		kpconbt2 = (Button) findViewById(R.id.kpconbt2);
		kpconimbt2 = (Button) findViewById(R.id.kpconimbt2);
		kpconbt3 = (EditText) findViewById(R.id.kpconbt3);
		kpconbt4 = (Button) findViewById(R.id.kpconbt4);
		kpconimbt4 = (Button) findViewById(R.id.kpconimbt4);
		kpconbt5 = (Button) findViewById(R.id.kpconbt5);
		kpconimbt5 = (Button) findViewById(R.id.kpconimbt5);
		kpconbt6 = (EditText) findViewById(R.id.kpconbt6);
		initEdtFilter();
	}

	private void initEdtFilter() {
		kpconbt6.addTextChangedListener(new TextWatcherWithFilter(kpconbt6));
	}

	/**
	 * 控件监听者
	 */
	private void setListener() {
		btreturn.setOnClickListener(new btreturnOnClickListener());
		btsave.setOnClickListener(new btsaveOnClickListener());
		
		btclear.setOnClickListener(new btclearOnClickListener());
	}

	/**
	 * 验证输入
	 */
	private boolean checkData() {
		// The first failing check shows its message and the method returns false; "..." counts as
		// no selection.
		if (kpconbt1.getText().toString().trim().equals("")
				|| kpconbt1.getText().toString().trim()
						.equals("...")) {
			Toast.makeText(this, "请选择机器类别 ", Toast.LENGTH_SHORT).show();
		} else if (kpconbt2.getText().toString().trim().equals("")
				|| kpconbt2.getText().toString().trim()
						.equals("...")) {
			Toast.makeText(this, "请选择品牌 ", Toast.LENGTH_SHORT).show();
		} else if (kpconbt3.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写机种 ", Toast.LENGTH_SHORT).show();
		} else if (kpconbt3.getText().toString().trim().length() != kpconbt3
				.getText().toString().trim().getBytes().length) {
			Toast.makeText(this, "机种名称只能由数字和英文组成", Toast.LENGTH_SHORT)
					.show();
		} else if (MyUtils.getLength(kpconbt3.getText().toString()) >= 21) {
			Toast.makeText(this, "机种过长 ", Toast.LENGTH_SHORT).show();
		} else if (kpconbt4.getText().toString().trim().equals("")
				|| kpconbt4.getText().toString().trim()
						.equals("...")) {
			Toast.makeText(this, "请选择吨级分类 ", Toast.LENGTH_SHORT).show();
		}

		else if (kpconbt5.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请选择购买时间 ", Toast.LENGTH_SHORT).show();
		} else if (kpconbt6.getText().toString().length() > 1000) {
			Toast.makeText(this, "注释过长", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 数据保存存储
	 */
	private void putDate() {
		// Result extras use the view names as keys, unlike the "con1".."con6" keys read in
		// settext.
		Intent intent = new Intent();
		intent.putExtra("kpconbt1", kpconbt1.getText().toString());
		intent.putExtra("kpconbt2", kpconbt2.getText().toString());
		intent.putExtra("kpconbt3", kpconbt3.getText().toString());
		intent.putExtra("kpconbt4", kpconbt4.getText().toString());
		intent.putExtra("kpconbt5", kpconbt5.getText().toString());
		// Double quotes in the notes are turned into spaces before they are returned.
		intent.putExtra("kpconbt6", kpconbt6.getText().toString().replaceAll("\"", " "));


		intent.putExtra("key", keyback);
		KeepMachineAct.this.setResult(RESULT_OK, intent);
		KeepMachineAct.this.finish();
	}

	/**
	 * Builds an alert-dialog chooser for the category, bound to both the category field and its
	 * paired button, that swaps the brand spinner between the mini and oil brand lists.
	 */
	private void createOldToNewDate() {
		BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_dropdown_item,
				XmlData.getList(this, "strMachineKind"));
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						KeepMachineAct.this);
				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						UseSubString use = new UseSubString();
						// The tapped index is looked up in a fresh copy of the same list the
						// adapter shows, and its value is taken out through
						// UseSubString.valueItem.
						String result = use.valueItem(XmlData.getList(
								KeepMachineAct.this, "strMachineKind")[which]);
						kpconbt1.setText(result);
						if (result.equals("迷你挖掘机")) {
							kpconbt2.setText("");
							us.createSpinner(KeepMachineAct.this,
									kpconbt2, kpconimbt2, XmlData
											.getList(
													KeepMachineAct.this,
													"strminiBrand"));
						} else if (result.equals("油压挖掘机")) {
							kpconbt2.setText("");
							us.createSpinner(KeepMachineAct.this,
									kpconbt2, kpconimbt2, XmlData
											.getList(
													KeepMachineAct.this,
													"stroilBrand"));
						}
					}
				};
				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, dolc);
				builder.create().show();
			}
		};
		kpconbt1.setOnClickListener(ocl);
		kpconimbt1.setOnClickListener(ocl);
	}

	/**
	 * 返回按钮监听者 显示退出确认对话框
	 * 
	 */
	class btreturnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showExitDialog();
		}

	}

	/**
	 * 保存按钮监听者 判定 保存
	 * 
	 */
	class btsaveOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing is returned to the caller unless every check passes.
			if (checkData()) {
				putDate();
				finish();
			}
		}
	}

	/**
	 * 清除按钮监听者 清除画面中内容
	 * 
	 */
	class btclearOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Only the text is cleared; the bound pickers and lastCategory keep their current
			// lists.
			kpconbt1.setText("");
			kpconbt2.setText("");
			kpconbt3.setText("");
			kpconbt4.setText("");
			kpconbt5.setText("");
			kpconbt6.setText("");
			
		}
	}

	/**
	 * 返回键监听者 显示退出确认对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through the
		// confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出确认对话框
	 * 
	 */
	private void showExitDialog() {
		IphoneDialog.showCustomMessageQuit(KeepMachineAct.this, "是否退出保有机器编辑画面");
	}
	/**
	 * Runs when a category is picked; it rebinds the brand picker to that category's list and the
	 * tonnage picker to miniTons or oilTons.
	 */
	class TonListener implements SelectorListenter{

		@Override
		public void selectItem(LLDictionary source, int index) {
			// The brand is cleared on every pick, even when the category is unchanged, because the
			// old brand may not be in the new list.
			kpconbt2.setText("");
			if (source.getValue()[index].equals("迷你挖掘机")) {
				us.createPicker(KeepMachineAct.this, kpconbt2,
						kpconimbt2,source.getValue()[index], "", "确  定", XmlData.getList(KeepMachineAct.this, "strminiBrand"));
				// The tonnage is cleared and rebound only when the category really changes;
				// re-picking the same category keeps the chosen tonnage.
				if (TextUtils.isEmpty(lastCategory) || !TextUtils.equals(lastCategory, "迷你挖掘机")){
					kpconbt4.setText("");
					us.createPicker(KeepMachineAct.this, kpconbt4,
							kpconimbt4, "吨级分类", "", "确  定", miniTons);
				}
				lastCategory="迷你挖掘机";
			} else if (source.getValue()[index].equals("油压挖掘机")) {	
				us.createPicker(KeepMachineAct.this, kpconbt2,
						kpconimbt2,source.getValue()[index], "", "确  定", XmlData.getList(KeepMachineAct.this, "stroilBrand"));			
				if (TextUtils.isEmpty(lastCategory) || !TextUtils.equals(lastCategory, "油压挖掘机")){
					kpconbt4.setText("");
					us.createPicker(KeepMachineAct.this, kpconbt4,
							kpconimbt4, "吨级分类", "", "确  定", oilTons);
				}
				lastCategory="油压挖掘机";

			}else{
				// Any other category leaves no brand list, and the brand field shows only a
				// prompt.
				kpconbt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(KeepMachineAct.this, "请先选择机器类别", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
	}
}
