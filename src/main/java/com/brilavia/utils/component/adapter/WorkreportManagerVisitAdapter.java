package com.brilavia.utils.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主管简报"拜访"列表的适配器。
 * 每行的键：image（图片资源ID）、name、vistnew、visthcs、vistnothcs（各类拜访次数）、
 * newcustomer（新增客户）、managerIsOrNot（1 为主管本人，灰底显示）。
 * getItemId 返回行位置，点击时按此取对应的业务员。
 */
public class WorkreportManagerVisitAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> listData;
	private LayoutInflater inflater;
	private Context context;

	public WorkreportManagerVisitAdapter(ArrayList<HashMap<String, Object>> listData,
			Context context) {
		this.listData = listData == null ? new ArrayList<HashMap<String, Object>>() : listData;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.workreport_manager_visit_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.workreport_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.workreport_item_name_tv);
			holder.visitNew = (TextView) convertView.findViewById(R.id.workreport_item_visittimes_new_tv);
			holder.visitHcs = (TextView) convertView.findViewById(R.id.workreport_item_visittimes_old_tv);
			holder.visitNotHcs = (TextView) convertView.findViewById(R.id.workreport_item_visittimes_nothcs_tv);
			holder.newCustomer = (TextView) convertView.findViewById(R.id.workreport_item_newcustomer_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = listData.get(position);
		Object image = map.get("image");
		if (image instanceof Integer) {
			holder.image.setImageResource((Integer) image);
		}
		holder.name.setText(textOf(map.get("name")));
		holder.visitNew.setText(textOf(map.get("vistnew")));
		holder.visitHcs.setText(textOf(map.get("visthcs")));
		holder.visitNotHcs.setText(textOf(map.get("vistnothcs")));
		holder.newCustomer.setText(textOf(map.get("newcustomer")));
		// 主管本人的条目显示为灰色
		if ("1".equals(textOf(map.get("managerIsOrNot")))) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.ltGray));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.White));
		}
		return convertView;
	}

	private String textOf(Object value) {
		return value == null ? "" : value.toString();
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView visitNew;
		TextView visitHcs;
		TextView visitNotHcs;
		TextView newCustomer;
	}
}
