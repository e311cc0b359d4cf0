package com.brilavia.utils.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brilavia.utils.UseSubString;

/**
 * 下拉/选择列表的适配器：数据为"显示值|代码"形式的字符串，列表中只显示竖线前的显示值，
 * getItem 返回原字符串，调用方按下标取代码。
 *
 * @param <T> 列表项的类型（调用方按 CharSequence 使用）
 */
public class BindableSpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {

	private String[] datasource;
	private int resource;
	private LayoutInflater inflater;
	private UseSubString useSubString = new UseSubString();

	/**
	 * @param context    上下文
	 * @param resource   行布局（含 android.R.id.text1 的 TextView，或本身即为 TextView）
	 * @param datasource "显示值|代码"的数组
	 */
	public BindableSpinnerAdapter(Context context, int resource, String[] datasource) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.datasource = datasource == null ? new String[0] : datasource;
	}

	@Override
	public int getCount() {
		return datasource.length;
	}

	@Override
	public Object getItem(int position) {
		return datasource[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(resource, parent, false);
		}
		TextView text;
		if (view instanceof TextView) {
			text = (TextView) view;
		} else {
			text = (TextView) view.findViewById(android.R.id.text1);
		}
		String item = datasource[position];
		if (text != null) {
			text.setText(item == null ? "" : useSubString.valueItem(item));
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
