/*
 * Shows a checkable list of display labels for a comma-separated set of field keys, and remembers
 * which rows were ticked. The constructor turns each key into a label through the table that
 * initdata fills, then restores the ticked positions saved under "isCheckedStr" in the
 * "hcsShareData" preferences. getView keeps the state map and the ischeckStr list in step with
 * user clicks. getCheckedTypes maps the ticked positions back to their keys and writes the
 * positions back to the same preference.
 */
package com.brilavia.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Labels shown by the list, one per entry in mtypes and in the same order; a key with no table
	 * entry gives a null label.
	 */
	private String types[];
	private String mtypes[];
	/**
	 * Positions currently ticked; getView only checks whether a position has an entry here.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Ticked positions as strings, in the order they were ticked or restored; getCheckedTypes
	 * reports keys in this order.
	 */
	private List<String> ischeckStr = new ArrayList<String>();
	private Map<String, String> map = new HashMap<String, String>();
	private List<String> list = new ArrayList<String>();

	private ListView listView;

	private Context context;

	@SuppressLint("NewApi")
	public TypeListAdapter(Context context, ListView lv, String types) {
		listView = lv;
		inflater = LayoutInflater.from(context);
		this.context = context;
		// For example "brand,gps" gives mtypes ["brand","gps"], and each row position indexes both
		// arrays.
		mtypes = types.split(",");
		// The table must be filled before the lookup loop below reads it.
		initdata();
		this.types = new String[mtypes.length];
		for (int i = 0; i < mtypes.length; i++) {
			this.types[i] = (String) map.get(mtypes[i]);
		}
		// Restore the positions that were checked last time
		String isCheckedStr = SharedPreUtils.getSharePre(context, "hcsShareData", "isCheckedStr");
		if (!isCheckedStr.equals("") && !isCheckedStr.isEmpty()) {
			// Saved text such as "0,2," splits to ["0","2"] because split drops the trailing empty
			// part.
			String[] checkboxstrs = (String[]) isCheckedStr.split(",");
			for (int i = 0; i < checkboxstrs.length; i++) {
				state.put(Integer.parseInt(checkboxstrs[i]), true);
				ischeckStr.add(checkboxstrs[i]);
			}
		}
	}

	/**
	 * Fills the key-to-label table; each value holds two comma-separated texts, and the whole
	 * value is shown as one row label.
	 */
	public void initdata() {
		map.put("model", "产品型号,产品基本情况");
		map.put("brand", "品牌,产品基本情况");
		map.put("place", "产地,产品基本情况");
		map.put("rated_power", "额定功率  KW,产品基本情况");
		map.put("intro_time", "上市时间,产品基本情况");
		map.put("opr_weight", "整机工作质量,产品基本情况");
		map.put("swing", "回转方式,产品基本情况");
		map.put("std_bkt", "标准斗容 m3,产品基本情况");
		map.put("gps", "GPS型号,产品基本情况");
		map.put("avg_price", "平均市场售价 万元,产品基本情况");
		map.put("pump", "液压泵品牌,液压装置");
		map.put("pump_style", "主液压泵形式,液压装置");
		map.put("max_flow_rate", "主泵流量 L/min,液压装置");
		map.put("front_set_pressure", "工作装置设定压力 MPa,液压装置");
		map.put("swing_hydraulic_motor", "回转液压马达形式,液压装置");
		map.put("tracel_hydraulic_motro", "行走液压马达形式,液压装置");
		map.put("", "标准斗容 m3,性能");
		map.put("opt_bkt", "选购斗容 m3,性能");
		map.put("std_crawler", "标准履带板宽 mm,性能");
		map.put("opt_crawler", "选购履带板宽 mm,性能");
		map.put("travel_speed", "行走速度 km/h,性能");
		map.put("swing_speed", "回转速度 rpm,性能");
		map.put("grade", "爬坡能力 °(%),性能");
		map.put("boom_swing_angle", "动臂偏转角 左/右,性能");
		map.put("dig_force_ba", "最大挖掘力 铲斗/斗杆 KN,性能");
		map.put("max_traction", "最大牵引力 KN,性能");
		map.put("pressure", "接地比压 kPa,性能");
		map.put("eng_brand", "发动机,发动机");
		map.put("eng_model", "发动机型号,发动机");
		map.put("eng_style", "发动机结构,发动机");
		map.put("", "额定功率 KW,发动机");
		map.put("rated_speed", "额定转速 rpm,发动机");
		map.put("displacement", "发动机排量 L,发动机");
		map.put("emission", "排放标准,发动机");
		map.put("fuel_consumption", "小时燃油消耗 L/H,发动机");
		map.put("fuel_tank", "燃油油箱容积 L,油类容量");
		map.put("hydraulic_tank", "液压油箱容积 L,油类容量");
		map.put("engine_oil", "机油更换量 L,油类容量");
		map.put("boom", "动臂,作业范围 mm");
		map.put("arm", "斗杆,作业范围 mm");
		map.put("max_dig_reach", "最大挖掘半径,作业范围 mm");
		map.put("max_dig_dep", "最大挖掘深度,作业范围 mm");
		map.put("max_vertical_dig_dep", "最大垂直挖掘深度,作业范围 mm");
		map.put("max_dig_height", "最大挖掘高度,作业范围 mm");
		map.put("max_dumping_height", "最大卸载高度,作业范围 mm");
		map.put("min_swing_radius", "最小前段回转半径,作业范围 mm");
		map.put("dozer_range", "推土板提升距离 上/下,作业范围 mm");
		map.put("distance_by_wheels", "轮间距,尺寸 mm");
		map.put("min_clearance", "最小离地间隙,尺寸 mm");
		map.put("under_length", "下部总长,尺寸 mm");
		map.put("clearance_of_cw", "配重离地间隙,尺寸 mm");
		map.put("gauge", "履带轨距,尺寸 mm");
		map.put("", "履带板宽,尺寸 mm");
		map.put("under_width", "下部总宽,尺寸 mm");
		map.put("dozer_width_height", "推土板宽*高,尺寸 mm");
		map.put("rear_swing_radius", "后端回转半径,尺寸 mm");
		map.put("transport_length", "运输总长,尺寸 mm");
		map.put("upper_width", "上部总宽,尺寸 mm");
		map.put("transport_width", "运输总宽,尺寸 mm");
		map.put("cab_height", "驾驶室高度,尺寸 mm");
		map.put("transport_height", "运输总高,尺寸 m");
		map.put("comments", "备注,备注");
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row view and its holder are made once and reused for later positions through the
			// view tag.
			convertView = inflater.inflate(R.layout.typelist_item, null);
			holder.typeCheckBox = (CheckBox) convertView.findViewById(R.id.type_checkbox);
			holder.typeCheckBox.setTag(position);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.type_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.typeCheckBox.setTag(position);
		holder.typeTextView.setText(types[position]);

		// A new listener is attached on every bind so that it records the position the row shows
		// now, not the position it was first made for.
		holder.typeCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (holder.typeCheckBox.isChecked()) {
					state.put(position, holder.typeCheckBox.isChecked());
					ischeckStr.add(String.valueOf(position));
				} else {
					state.remove(position);
					ischeckStr.remove(String.valueOf(position));
				}
			}
		});
		// setChecked does not fire the click listener, so restoring the tick here leaves state and
		// ischeckStr unchanged.
		holder.typeCheckBox.setChecked(state.get(position) == null ? false : true);
		return convertView;
	}

	/**
	 * Returns the keys of the ticked rows and saves their positions as a trailing-comma string.
	 */
	public List<String> getCheckedTypes() {
		list.clear();
		String cb = "";
		for (int i = 0; i < ischeckStr.size(); i++) {
			// Skips saved positions that are out of range for a shorter key list. With ischeckStr
			// ["3","0"] and two rows, it saves "0," and returns [mtypes[0]].
			if (Integer.parseInt(ischeckStr.get(i)) < types.length) {
				cb += ischeckStr.get(i) + ",";
				list.add(mtypes[Integer.parseInt(ischeckStr.get(i))]);
			}
		}
		SharedPreUtils.setSharePre(context, "hcsShareData", "isCheckedStr", cb);
		return list;
	}

	static class ViewHolder {
		CheckBox typeCheckBox;
		TextView typeTextView;
	}

}
