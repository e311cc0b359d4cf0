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
 * 主管简报"成熟度高未拜访"列表的适配器。
 * 每行的键：sales_name、customer_name、product、date、image（图片资源ID）、managerIsOrNot（1 为主管本人，灰底显示）。
 * getItemId 返回行位置，点击时按此取对应的业务员。
 */
public class WorkreportManagerHighAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> listData;
	private LayoutInflater inflater;
	private Context context;
	private final int layoutResId;
	private final int[] textIds;
	private final String[] keys;

	public WorkreportManagerHighAdapter(ArrayList<HashMap<String, Object>> listData,
			Context context) {
		this(listData, context, R.layout.workreport_manager_high_item,
				new int[] { R.id.workreport_item_sales_name_tv, R.id.workreport_item_name_tv,
						R.id.workreport_item_type_tv, R.id.workreport_item_date_tv },
				new String[] { "sales_name", "customer_name", "product", "date" });
	}

	/**
	 * 其他简报列表（如 WorkreportManagerVisitAdapter）用：行布局 layoutResId，keys[i] 的值显示在 textIds[i] 中
	 */
	protected WorkreportManagerHighAdapter(ArrayList<HashMap<String, Object>> listData,
			Context context, int layoutResId, int[] textIds, String[] keys) {
		this.listData = listData == null ? new ArrayList<HashMap<String, Object>>() : listData;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.textIds = textIds;
		this.keys = keys;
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
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.workreport_item_image);
			holder.texts = new TextView[textIds.length];
			for (int i = 0; i < textIds.length; i++) {
				holder.texts[i] = (TextView) convertView.findViewById(textIds[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = listData.get(position);
		Object image = map.get("image");
		if (image instanceof Integer) {
			holder.image.setImageResource((Integer) image);
		}
		for (int i = 0; i < keys.length; i++) {
			holder.texts[i].setText(textOf(map.get(keys[i])));
		}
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
		TextView[] texts;
	}
}
