/*
 * A titleless dialog that asks which of two deletion ranges to apply. The caller sets the title
 * and both labels, installs the OK handler, and reads the choice through getSelect inside that
 * handler. Cancel only dismisses the dialog, and nothing here dismisses it on OK, so the caller's
 * handler must close it itself.
 */
package com.brilavia.utils.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilavia.R;

/**
 * 删除范围选择框：两个单选项（如"删除当前选中信息"/"删除当前筛选信息"）加确定、取消按钮。
 * 确定按钮的处理由调用方设定，调用方用 {@link #getSelect()} 取得选择：
 * 0 第一项，1 第二项，2 未选择。取消按钮关闭对话框。
 */
public class DelDialog extends Dialog {

	private TextView titleTv;
	private RadioGroup radioGroup;
	private RadioButton radioFirst;
	private RadioButton radioSecond;
	private Button okBtn;
	private Button cancelBtn;

	public DelDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deldialog_view);
		titleTv = (TextView) findViewById(R.id.dialog_title);
		radioGroup = (RadioGroup) findViewById(R.id.rg_del_select);
		radioFirst = (RadioButton) findViewById(R.id.rb_del_first);
		radioSecond = (RadioButton) findViewById(R.id.rb_del_second);
		okBtn = (Button) findViewById(R.id.ok);
		cancelBtn = (Button) findViewById(R.id.cancel);
		// Only Cancel is wired in the constructor; OK has no listener until
		// setOKButtonOnClickListener is called.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设定确定按钮的处理
	 */
	public void setOKButtonOnClickListener(View.OnClickListener listener) {
		okBtn.setOnClickListener(listener);
	}

	/**
	 * @return 0 选了第一项，1 选了第二项，2 都未选
	 */
	public int getSelect() {
		// The checked id is compared with the two buttons' own ids, so their order in the layout
		// does not matter. With nothing checked the group returns -1, which matches neither id and
		// yields 2.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		if (checkedId == radioFirst.getId()) {
			return 0;
		} else if (checkedId == radioSecond.getId()) {
			return 1;
		}
		return 2;
	}

	public void setRadioFirstText(String text) {
		radioFirst.setText(text);
	}

	public void setRadioSecondText(String text) {
		radioSecond.setText(text);
	}

	public void setTitleText(String text) {
		titleTv.setText(text);
	}
}
