/*
 * An adapter for an ExpandableListView that shows parameter keys under fixed headings, each with a
 * checkbox. The constructor parses a "keys|checkedKeys" string and looks each key up in the table
 * that initdata fills. It sorts the keys by heading into parallel label and key lists, and seeds
 * the selection map. That map, state, is the single record of what is selected. Group boxes, child
 * boxes and the external select-all box are all derived from it and write back to it, then call
 * notifyDataSetChanged to redraw. checkAll and checkNo reset it without redrawing.
 */
package com.brilavia.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeExpandListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the holder of the most recently bound group row; the child listener updates this
	 * holder's box, not necessarily the box of its own group.
	 */
	private ViewHolder1 viewHolder1;
	/**
	 * External select-all box, re-synced after every selection change by comparing the selection
	 * size with the number of offered keys.
	 */
	private CheckBox checkAll;

	private String[] myStr;
	/**
	 * Keys that start selected, taken from the part after the pipe.
	 */
	private String[] chedkedtypes;
	private String[] mytypes;
	private String[] types;
	/**
	 * Keys laid out in heading order, so a child's flat position across all groups indexes
	 * straight into this array.
	 */
	private String[] newtypes;
	/**
	 * List kept alongside state, receiving the same additions and removals.
	 */
	private List<String> ischeckStr = new ArrayList<String>();
	private String firstLoginMark;
	private ExpandableListView expandableListView;
	private ArrayList<String> groupItemList;
	/**
	 * Heading order fixes group positions; a key whose heading field matches no entry here gets no
	 * row.
	 */
	private String[] groupType = { "产品基本情况", "液压装置", "性能", "发动机", "油类容量", "作业范围 mm",
			"尺寸 mm" };
	/**
	 * Display labels per group, index-aligned with typeList1.
	 */
	private List<ArrayList<String>> typeList = new ArrayList<ArrayList<String>>();
	/**
	 * Keys per group; getChildrenCount and the checked-state lookups use these.
	 */
	private List<ArrayList<String>> typeList1 = new ArrayList<ArrayList<String>>();
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Presence of a key means selected; the stored value is always true.
	 */
	private HashMap<String, Boolean> state = new HashMap<String, Boolean>();
	private int theItem;

	@SuppressLint("NewApi")
	public TypeExpandListAdapter(Context context, ExpandableListView lv,
			String condition, CheckBox c) {
		this.expandableListView = lv;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// split takes a regex, so the pipe is escaped; "model,brand|brand" gives offered keys
		// model and brand, with brand preselected.
		myStr = condition.split("\\|");
		if (myStr.length != 0 && myStr[0] != null) {
			mytypes = myStr[0].split(",");
		}
		if (myStr.length != 0 && myStr[1] != null) {
			chedkedtypes = myStr[1].split(",");
		}
		checkAll = c;
		// Must run before the lookups below, which read map.
		initdata();
		types = new String[mytypes.length];
		newtypes = new String[mytypes.length];
		for (int i = 0; i < mytypes.length; i++) {
			types[i] = map.get(mytypes[i]);
		}
		for (int i = 0; i < groupType.length; i++) {
			ArrayList<String> list = new ArrayList<String>();
			ArrayList<String> list1 = new ArrayList<String>();
			for (int j = 0; j < mytypes.length; j++) {
				// Each looked-up value is "label,heading,key"; field 1 picks the group, field 0
				// feeds the labels and field 2 feeds the keys.
				if (types[j].split(",")[1].equals(groupType[i])) {
					list.add(types[j].split(",")[0]);
					list1.add(types[j].split(",")[2]);
					// m counts across all groups, so if group 0 has two keys, the first key of
					// group 1 lands at index 2.
					newtypes[m] = types[j].split(",")[2];
					m++;
				}
			}
			typeList.add(list);
			typeList1.add(list1);
		}
		// Seeds both state and the list from the preselected keys.
		for (int i = 0; i < chedkedtypes.length; i++) {
			state.put(chedkedtypes[i], true);
			ischeckStr.add(chedkedtypes[i]);
		}
	}

	@Override
	public int getGroupCount() {
		return groupType.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return typeList1.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupType[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the label, not the key.
		return (String) typeList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates and caches views only for a fresh row; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.typegroup_item,
					null);
			viewHolder1 = new ViewHolder1();
			viewHolder1.typeGroupTextView = (TextView) convertView
					.findViewById(R.id.typegrouptxt);
			viewHolder1.typeGroupCheckBox = (CheckBox) convertView
					.findViewById(R.id.typegroupcheck);
			convertView.setTag(viewHolder1);
		} else {
			viewHolder1 = (ViewHolder1) convertView.getTag();
		}
		viewHolder1.typeGroupTextView.setText(groupType[groupPosition]);
		// A new listener is attached on each bind so that it captures the current groupPosition.
		viewHolder1.typeGroupCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box's new checked value is applied to every key in this group at once.
				groupItemList = (ArrayList<String>) typeList1
						.get(groupPosition);
				for (int i = 0; i < groupItemList.size(); i++) {
					if (((CheckBox) v).isChecked()) {
						state.put(groupItemList.get(i), true);
						ischeckStr.add(groupItemList.get(i));
					} else {
						state.remove(groupItemList.get(i));
						ischeckStr.remove(groupItemList.get(i));
					}
				}
				checkAll.setChecked(mytypes.length == state.size());
				notifyDataSetChanged();
			}
		});
		// The group box is ticked only when every key of the group is selected; an empty group
		// counts as ticked.
		boolean flg = true;
		for (int i = 0; i < typeList1.get(groupPosition).size(); i++) {
			if (!state.containsKey(typeList1.get(groupPosition).get(i))) {
				flg = false;
				break;
			}
		}
		viewHolder1.typeGroupCheckBox.setChecked(flg);

		checkAll.setChecked(mytypes.length == state.size());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.typelist_item, null);
			holder = new ViewHolder2();
			holder.typeCheckBox = (CheckBox) convertView
					.findViewById(R.id.type_checkbox);
			holder.typeTextView = (TextView) convertView
					.findViewById(R.id.type_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		holder.typeTextView.setText(typeList.get(groupPosition)
				.get(childPosition));
		// Registered before the setChecked below, so restoring the box from state can call this
		// listener, which writes the same value back into state.
		holder.typeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Flattens (group, child) into an index into newtypes; with earlier group sizes 3
				// and 4, child 1 of group 2 gives 3+4+1=8.
				int i = 0;
				int m = 0;
				for (i = 0; i < groupPosition; i++) {
					m = m + typeList.get(i).size();
				}
				m = m + childPosition;

				// Reads the box itself rather than isChecked; both reflect the new value.
				if (holder.typeCheckBox.isChecked()) {
					state.put(newtypes[m], holder.typeCheckBox.isChecked());
					ischeckStr.add(newtypes[m]);
				} else {
					state.remove(newtypes[m]);
					ischeckStr.remove(newtypes[m]);
				}

				checkAll.setChecked(mytypes.length == state.size());

				// Recomputes whether the whole group is now selected, so that toggling one child
				// can tick or untick the group box.
				boolean flg = true;

				for (i = 0; i < typeList1.get(groupPosition).size(); i++) {
					if (!state.containsKey(typeList1.get(groupPosition).get(i))) {
						flg = false;
						break;
					}
				}

				viewHolder1.typeGroupCheckBox.setChecked(flg);

				notifyDataSetChanged();
			}
		});
		// A missing key yields null, shown as unchecked.
		holder.typeCheckBox.setChecked(state.get(typeList1.get(groupPosition)
				.get(childPosition)) == null ? false : true);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder2 {
		CheckBox typeCheckBox;
		TextView typeTextView;
	}

	static class ViewHolder1 {
		CheckBox typeGroupCheckBox;
		TextView typeGroupTextView;
	}

	/**
	 * Field initializers run before the constructor body, so this counter starts at 0 when the
	 * constructor fills newtypes.
	 */
	private int m = 0;

	/**
	 * Each value repeats its key as the third comma field, which the constructor uses as the key
	 * of the child row.
	 */
	public void initdata() {

		map.put("model", "产品型号,产品基本情况,model");
		map.put("brand", "品牌,产品基本情况,brand");
		map.put("place", "产地,产品基本情况,place");
		map.put("rated_power", "额定功率  KW,产品基本情况,rated_power");
		map.put("intro_time", "上市时间,产品基本情况,intro_time");
		map.put("opr_weight", "整机工作质量(t),产品基本情况,opr_weight");
		map.put("swing", "回转方式,产品基本情况,swing");
		map.put("gps", "GPS型号,产品基本情况,gps");
		map.put("avg_price", "平均市场售价 万元,产品基本情况,avg_price");
		map.put("pump", "液压泵品牌,液压装置,pump");
		map.put("pump_style", "主液压泵形式,液压装置,pump_style");
		map.put("max_flow_rate", "主泵流量 L/min,液压装置,max_flow_rate");
		map.put("front_set_pressure", "工作装置设定压力 MPa,液压装置,front_set_pressure");
		map.put("swing_hydraulic_motor", "回转液压马达形式,液压装置,swing_hydraulic_motor");
		map.put("tracel_hydraulic_motro", "行走液压马达形式,液压装置,tracel_hydraulic_motro");
		map.put("opt_bkt", "选购斗容 m3,性能,opt_bkt");
		map.put("std_crawler", "标准履带板宽 mm,性能,std_crawler");
		map.put("opt_crawler", "选购履带板宽 mm,性能,opt_crawler");
		map.put("travel_speed", "行走速度 km/h,性能,travel_speed");
		map.put("swing_speed", "回转速度 rpm,性能,swing_speed");
		map.put("std_bkt", "标准斗容 m3,性能,std_bkt");
		map.put("grade", "爬坡能力 °(%),性能,grade");
		map.put("boom_swing_angle", "动臂偏转角 左/右,性能,boom_swing_angle");
		map.put("dig_force_ba", "最大挖掘力 铲斗/斗杆 KN,性能,dig_force_ba");
		map.put("max_traction", "最大牵引力 KN,性能,max_traction");
		map.put("pressure", "接地比压 kPa,性能,pressure");
		map.put("eng_brand", "发动机,发动机,eng_brand");
		map.put("eng_model", "发动机型号,发动机,eng_model");
		map.put("eng_style", "发动机结构,发动机,eng_style");
		map.put("rated_speed", "额定转速 rpm,发动机,rated_speed");
		map.put("displacement", "发动机排量 L,发动机,displacement");
		map.put("emission", "排放标准,发动机,emission");
		map.put("fuel_consumption", "小时燃油消耗 L/H,发动机,fuel_consumption");
		map.put("fuel_tank", "燃油油箱容积 L,油类容量,fuel_tank");
		map.put("hydraulic_tank", "液压油箱容积 L,油类容量,hydraulic_tank");
		map.put("engine_oil", "机油更换量 L,油类容量,engine_oil");
		map.put("boom", "动臂,作业范围 mm,boom");
		map.put("arm", "斗杆,作业范围 mm,arm");
		map.put("max_dig_reach", "最大挖掘半径,作业范围 mm,max_dig_reach");
		map.put("max_dig_dep", "最大挖掘深度,作业范围 mm,max_dig_dep");
		map.put("max_vertical_dig_dep", "最大垂直挖掘深度,作业范围 mm,max_vertical_dig_dep");
		map.put("max_dig_height", "最大挖掘高度,作业范围 mm,max_dig_height");
		map.put("max_dumping_height", "最大卸载高度,作业范围 mm,max_dumping_height");
		map.put("min_swing_radius", "最小前段回转半径,作业范围 mm,min_swing_radius");
		map.put("dozer_range", "推土板提升距离 上/下,作业范围 mm,dozer_range");
		map.put("distance_by_wheels", "轮间距,尺寸 mm,distance_by_wheels");
		map.put("min_clearance", "最小离地间隙,尺寸 mm,min_clearance");
		map.put("under_length", "下部总长,尺寸 mm,under_length");
		map.put("clearance_of_cw", "配重离地间隙,尺寸 mm,clearance_of_cw");
		map.put("gauge", "履带轨距,尺寸 mm,gauge");
		map.put("under_width", "下部总宽,尺寸 mm,under_width");
		map.put("dozer_width_height", "推土板宽*高,尺寸 mm,dozer_width_height");
		map.put("rear_swing_radius", "后端回转半径,尺寸 mm,rear_swing_radius");
		map.put("transport_length", "运输总长,尺寸 mm,transport_length");
		map.put("upper_width", "上部总宽,尺寸 mm,upper_width");
		map.put("transport_width", "运输总宽,尺寸 mm,transport_width");
		map.put("cab_height", "驾驶室高度,尺寸 mm,cab_height");
		map.put("transport_height", "运输总高,尺寸 mm,transport_height");
		map.put("comments", "备注,备注,comments");
	}

	/**
	 * Copies the selected keys in HashMap iteration order, which is unspecified.
	 */
	public List<String> getCheckedTypes() {

		List<String> list = new ArrayList<String>();

		Set<String> set = state.keySet();

		for (String s : set) {

			list.add(s);
		}

		return list;
	}

	/**
	 * Selects every offered key; it does not redraw, so the caller must refresh the list.
	 */
	public void checkAll() {

		ischeckStr.clear();
		state.clear();

		for (int i = 0; i < mytypes.length; i++) {
			ischeckStr.add(mytypes[i]);
			state.put(mytypes[i], true);
		}
	}

	/**
	 * Clears the selection; like checkAll it leaves redrawing to the caller.
	 */
	public void checkNo() {

		ischeckStr.clear();
		state.clear();
	}

	/**
	 * Returns true when every selected key appears in some group's key list, and also when nothing
	 * is selected.
	 */
	public boolean checkAllState() {

		boolean flg = true;

		for (String key : state.keySet()) {
			boolean found = false;
			for (ArrayList<String> list : typeList1) {
				if (list.contains(key)) {
					found = true;
				}
			}
			if (!found) {
				flg = false;
			}
		}

		return flg;

	}

	public List<ArrayList<String>> getTypeList1() {
		return typeList1;
	}

	/**
	 * Replaces the key lists only; the labels in typeList keep their old layout.
	 */
	public void setTypeList1(List<ArrayList<String>> typeList1) {
		this.typeList1 = typeList1;
	}

	public HashMap<String, Boolean> getState() {
		return state;
	}

	/**
	 * Replaces the shared map; listeners read the field when they run, so they see the new map.
	 */
	public void setState(HashMap<String, Boolean> state) {
		this.state = state;
	}

}
