/*
 * Lists the machines recorded for one customer, whose id comes from the "customerId" intent extra
 * (-1 when absent). Every onResume reloads ownMachineList from the service and rebuilds listItem
 * from it in the same order, then shows type, brand and purchase date through a SimpleAdapter.
 * Tapping a row opens ModifyKeepMachineDetailAct with that row's OwnMachine as a serializable
 * extra. Because both lists share positions, the tapped position indexes ownMachineList directly.
 */
package com.brilavia.activity.message.modifyproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brilavia.R;
import com.brilavia.business.IOwnMachineService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.model.OwnMachine;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ModifyKeepMachineListAct extends BaseActivity {
	private ListView listview;
	private int customerId;
	/**
	 * Row maps with keys type, brand, date and createId; only the first three are bound to views.
	 */
	ArrayList<HashMap<String, Object>> listItem;

	private IOwnMachineService ownMachineService;
	List<OwnMachine> ownMachineList;
	// 转换类
	UseSubString usesubstring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_keepmachine_list);

		listItem = new ArrayList<HashMap<String, Object>>();
		customerId = getIntent().getIntExtra("customerId", -1);
		usesubstring = new UseSubString();
		listview = (ListView) findViewById(R.id.keepmachine_list);
		listview.setScrollbarFadingEnabled(true);
		initReturnBtn();

		ownMachineService = new OwnMachineService(this);

		setListItemListener();
	}

	private void initReturnBtn() {
		this.findViewById(R.id.keepmachine_returnbt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ModifyKeepMachineListAct.this.finish();
					}
				});
	}

	private void initListInfo(int customerId) {
		listItem.clear();

		ownMachineList = ownMachineService.getOwnMachineList(customerId);
		Iterator<OwnMachine> iter = ownMachineList.iterator();
		while (iter.hasNext()) {
			OwnMachine ownMachine = iter.next();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", ownMachine.getType()); // 型号
			// The brand shown is what usesubstring.returnKey gives for the maker code looked up in
			// the "strBrand" list from XmlData.
			map.put(
					"brand",
					usesubstring.returnKey(XmlData.getList(this, "strBrand"),
							String.valueOf(ownMachine.getMaker()))); // 品牌
			map.put("date", ownMachine.getPurchasedYear()); // 购机日期
			map.put("createId", ownMachine.getCreateId()); // 是否发送
			listItem.add(map);
		}

		// A new adapter is set on every reload over the refilled listItem.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.modify_keepmachine_item, new String[] { "type",
						"brand", "date" }, new int[] {
						R.id.keepmachine_item_type_tv,
						R.id.keepmachine_item_brand_tv,
						R.id.keepmachine_item_date_tv });
		listview.setAdapter(adapter);

	}

	private void setListItemListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				OwnMachine ownMachine = ownMachineList.get(position);
				Intent it = new Intent(ModifyKeepMachineListAct.this,
						ModifyKeepMachineDetailAct.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("ownMachine", ownMachine);
				it.putExtras(mBundle);
				startActivity(it);
			}

		});
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate also refreshes the list on return from the detail
		// screen.
		initListInfo(customerId);
		super.onResume();
	}
}
