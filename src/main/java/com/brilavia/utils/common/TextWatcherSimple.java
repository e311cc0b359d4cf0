package com.brilavia.utils.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 记住输入框原来的内容，文字变化后把原内容和新内容一起交给afterTextChanged(String, Editable)
 */
public abstract class TextWatcherSimple implements TextWatcher {

	/** 原来的内容 */
	private String oldStr;

	/** 监听的输入框 */
	protected EditText et;

	public TextWatcherSimple(String oldStr, EditText et) {
		this.oldStr = oldStr;
		this.et = et;
	}

	/**
	 * 更新原来的内容
	 */
	public void updOldStr(String newStr) {
		this.oldStr = newStr;
	}

	public String getOldStr() {
		return oldStr;
	}

	/**
	 * 文字变化后调用
	 * 
	 * @param oldInfo 原来的内容
	 * @param s 现在的内容
	 */
	public abstract void afterTextChanged(String oldInfo, Editable s);

	@Override
	public void afterTextChanged(Editable s) {
		afterTextChanged(oldStr, s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
