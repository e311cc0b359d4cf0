package com.brilavia.utils.component.adapter;

import android.content.Context;

import com.brilavia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主管简报"拜访"列表的适配器。
 * 每行的键：image（图片资源ID）、name、vistnew、visthcs、vistnothcs（各类拜访次数）、
 * newcustomer（新增客户）、managerIsOrNot（1 为主管本人，灰底显示）。
 * getItemId 返回行位置，点击时按此取对应的业务员。
 */
public class WorkreportManagerVisitAdapter extends WorkreportManagerHighAdapter {

	public WorkreportManagerVisitAdapter(ArrayList<HashMap<String, Object>> listData,
			Context context) {
		super(listData, context, R.layout.workreport_manager_visit_item,
				new int[] { R.id.workreport_item_name_tv, R.id.workreport_item_visittimes_new_tv,
						R.id.workreport_item_visittimes_old_tv, R.id.workreport_item_visittimes_nothcs_tv,
						R.id.workreport_item_newcustomer_tv },
				new String[] { "name", "vistnew", "visthcs", "vistnothcs", "newcustomer" });
	}
}
