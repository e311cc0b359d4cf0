/*
 * Supplies a fixed list of twelve photo position labels and colours each one by the entry at the
 * same index in the caller's datas array.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavia.R;

public class MySelectBrandAdapter extends BaseAdapter
{

	/**
	 * getCount and getItem use this array, so datas must hold at least twelve non-null entries in
	 * the same order, because equals is called on each shown entry.
	 */
	private String[] brands = new String[] { "正面", "背面", "铭牌", "驾驶室", "底盘", "铲斗/工作附件",
			"发动机周边", "液压泵", "附属品", "小时表", "散热器", "其他" };
	private LayoutInflater mInflater;
	private String[] datas;

	public MySelectBrandAdapter(String[] datas, Context context)
	{
		// Only the reference is stored, so getView reads whatever the array holds at the time it
		// draws.
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return brands.length;
	}

	@Override
	public Object getItem(int position)
	{
		return brands[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.mytextview, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.textv_my_select_brand_item);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text and colour are set on every call, so a recycled row never keeps the previous label
		// or colour.
		viewHolder.mTextView.setText(brands[position]);
		// 标记为"0"的项以红色显示，其余为黑色
		if (datas[position].equals("0"))
		{
			viewHolder.mTextView.setTextColor(Color.RED);
		} else
		{
			viewHolder.mTextView.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public static class ViewHolder
	{
		public TextView mTextView;
	}

}
