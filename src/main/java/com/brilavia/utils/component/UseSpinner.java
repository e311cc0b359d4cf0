/*
 * Binds click handlers that open a selection list over a string array and write the chosen entry
 * back into a Button or EditText. The three createPicker variants build an LLDictionary by
 * splitting each entry on "|". They preselect the first entry that contains the control's current
 * text and show it through a PickerSelector. On selection they set the control's text to the
 * chosen value and its tag to the chosen index, and two variants then forward the selection to a
 * caller listener. createSpinner instead uses a plain AlertDialog list. The cancelable field is
 * read at each click, so setCancelable also affects pickers created earlier.
 */
package com.brilavia.utils.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brilavia.R;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.component.adapter.BindableSpinnerAdapter;
import com.brilavia.utils.component.selector.PickerSelector;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

/**
 * 组件spinner的类
 */
public class UseSpinner{

	/**
	 * Passed to pickerShow on every click; it defaults to true, which lets a touch outside the
	 * picker dismiss it.
	 */
	private boolean cancelable = true;
	

	
	/**
	 * The only variant with a fast double-click guard; the text Button and the image button share
	 * one listener, so they share a single picker and preselected index.
	 */
	public void createPicker(final Activity act,final Button bt,final Button imbt,final String title,final String message,final String firstbutton, final String[] datasource) {
		View.OnClickListener ocl = new View.OnClickListener() {
			PickerSelector picker = new PickerSelector();
			int defaultIndex = 0;
			@Override
			public void onClick(View v) {
				if(!DateUtils.isFastDoubleClick())
				{
					LLDictionary dict = new LLDictionary();
					dict.setKeyValue(datasource, "|");
					// Example: for entries "01|Red" and "02|Blue" and button text "Blue", index 1
					// is preselected. An empty text matches entry 0, and if no entry matches, the
					// previous index is kept.
					for (int i = 0; i < datasource.length; i++) {
						if (datasource[i].indexOf(bt.getText().toString()) >= 0) {
							defaultIndex = i;
							break;
						}
					}

					picker.pickerShow(act,title, message, firstbutton, dict,
							defaultIndex, new MyListener(), cancelable);
				}
				
			}
			
			class MyListener implements SelectorListenter{
				@Override
				public void selectItem(LLDictionary source, int which) {
					 bt.setText(source.getValue()[which]);
					 // The tag holds the selected index as an Integer, so callers can read the
					 // index without parsing the text.
					 bt.setTag(which);
					 defaultIndex = which;
				}
			}
		};
		bt.setOnClickListener(ocl);
		imbt.setOnClickListener(ocl);
    }
	
	/**
	 * 传入click事件
	 * @param act
	 * @param bt
	 * @param imbt
	 * @param title
	 * @param message
	 * @param firstbutton
	 * @param datasource
	 * @param myListenter
	 */
	public void createPicker(final Activity act,final Button bt,final Button imbt,final String title,final String message,final String firstbutton, final String[] datasource,final SelectorListenter myListenter) {
		View.OnClickListener ocl = new View.OnClickListener() {
			PickerSelector picker = new PickerSelector();
			int defaultIndex = 0;
			@Override
			public void onClick(View v) {
				LLDictionary dict = new LLDictionary();
				dict.setKeyValue(datasource, "|");
				for (int i = 0; i < datasource.length; i++) {
					if (datasource[i].indexOf(bt.getText().toString()) >= 0) {
						defaultIndex = i;
						break;
					}
				}
				picker.pickerShow(act,title, message, firstbutton, dict,defaultIndex, new MyListener(), cancelable);
			}		
			
			class MyListener implements SelectorListenter{

				@Override
				public void selectItem(LLDictionary source, int which) {
					 bt.setText(source.getValue()[which]);
					 bt.setTag(which);
					 defaultIndex = which;
					 // The control is updated before the caller's listener runs, so that listener
					 // already sees the new text and tag.
					 myListenter.selectItem(source, which);
				}
			}
		};
		bt.setOnClickListener(ocl);
		imbt.setOnClickListener(ocl);
    }
	
	/**
	 * 此方法与上一个区别在于，spinner本身为EdttText控件
	 * 传入click事件
	 * @param act
	 * @param et
	 * @param imbt
	 * @param title
	 * @param message
	 * @param firstbutton
	 * @param datasource
	 * @param myListenter
	 */
	public void createPickerV2(final Activity act,final EditText et,final Button imbt,final String title,final String message,final String firstbutton, final String[] datasource,final SelectorListenter myListenter) {
		// Only the image button opens the picker in this variant; tapping the EditText itself does
		// not.
		View.OnClickListener ocl = new View.OnClickListener() {
			PickerSelector picker = new PickerSelector();
			int defaultIndex = 0;
			@Override
			public void onClick(View v) {
				LLDictionary dict = new LLDictionary();
				dict.setKeyValue(datasource, "|");
				for (int i = 0; i < datasource.length; i++) {
					// The preselection search reads the EditText's content in the same way the
					// other variants read the button text.
					if (datasource[i].indexOf(et.getText().toString()) >= 0) {
						defaultIndex = i;
						break;
					}
				}
				picker.pickerShow(act,title, message, firstbutton, dict,defaultIndex, new MyListener(), cancelable);
			}		
			
			class MyListener implements SelectorListenter{

				@Override
				public void selectItem(LLDictionary source, int which) {
					 et.setText(source.getValue()[which]);
					 et.setTag(which);
					 defaultIndex = which;
					 myListenter.selectItem(source, which);
				}
			}
		};
		imbt.setOnClickListener(ocl);
    }
	
	/**
	 * The adapter is built once and reused by every dialog; there is no double-click guard, so
	 * fast taps can open several dialogs.
	 */
	public void createSpinner(final Context context,final Button bt,final Button imbt,final String datasource[]) {
		final BindableSpinnerAdapter<CharSequence> adapter = new BindableSpinnerAdapter<CharSequence>(
				context, android.R.layout.simple_spinner_dropdown_item,
				datasource);
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogInterface.OnClickListener dolc = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The button shows UseSubString.valueItem of the chosen raw entry, and the
						// tag records its index.
						bt.setText(new UseSubString().valueItem(datasource[which]));
						bt.setTag(which);
					}
				};
				builder.setTitle("请选择");
				builder.setIcon(R.drawable.icon);
				builder.setAdapter(adapter, dolc);
				builder.create().show();
			}
		};
		bt.setOnClickListener(ocl);
		imbt.setOnClickListener(ocl);
    }
	
	/**
	 * 通过传值来判断是否可以点击空白处消失弹出框
	 * true表示可以
	 * false表示不可以
	 * @param cancelable
	 */
	public void setCancelable(final boolean cancelable){
		this.cancelable = cancelable;
	}
}
