package com.brilavia.utils.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.model.DetailEntity;

import java.util.ArrayList;

/**
 * 预购指导对话列表的适配器：每条按其自身的布局（自己/对方）显示日期和内容。
 */
public class DetailAdapter extends BaseAdapter {

	private ArrayList<DetailEntity> list;
	private LayoutInflater inflater;

	public DetailAdapter(Context context, ArrayList<DetailEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<DetailEntity>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailEntity entity = list.get(position);
		int layoutId = entity.getLayoutID();
		ViewHolder holder;
		// 自己与对方的布局不同，只重用相同布局的行
		if (convertView != null && convertView.getTag() instanceof ViewHolder
				&& ((ViewHolder) convertView.getTag()).layoutId == layoutId) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.layoutId = layoutId;
			holder.date = (TextView) convertView.findViewById(R.id.messagedetail_row_date);
			holder.text = (TextView) convertView.findViewById(R.id.messagedetail_row_text);
			convertView.setTag(holder);
		}
		holder.date.setText(entity.getDate() == null ? "" : entity.getDate());
		holder.text.setText(entity.getText() == null ? "" : entity.getText());
		return convertView;
	}

	static class ViewHolder {
		int layoutId;
		TextView date;
		TextView text;
	}
}
