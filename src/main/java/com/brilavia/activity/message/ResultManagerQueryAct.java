/*
 * Shows the result of a manager's visit query: a header with the checked name and phone, then a
 * list whose first row sums up visits by customer category and whose later rows each describe one
 * sales visit. onCreate sets up the return button, fills the header from intent extras, then
 * getAndsetDate turns the serialized InfoSearchData into row maps. ListAdapter draws row 0 and the
 * visit rows with different layouts and reuses a recycled view only when it carries the visit
 * layout.
 */
package com.brilavia.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.protocol.model.InfoSearchData;
import com.brilavia.protocol.model.SalesVisit;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResultManagerQueryAct extends BaseActivity  {
	private TextView CheckedName;
	private TextView CheckedPhone;
	/**
	 * Row 0 holds the category summary and rows from 1 on hold visits; the adapter relies on this
	 * order.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private UseSubString uss = new UseSubString();
	/**
	 * Row view cache kept as the view's tag; each getView call fills either its summary fields or
	 * its visit fields, depending on the row.
	 */
	private class ViewHolder {
		LinearLayout line;
		LinearLayout line2; 
		TextView oldcustomer;
		TextView oldname;
		TextView nothcscustomer;
		TextView nothcsname;
		TextView newcustomer;
		TextView newname;
		TextView name;
		TextView visittime;
		TextView type;
		TextView target;
		TextView ps;
	}
	private class ListAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater inflater;
		
		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;

			// A new holder is made only when there is no view to recycle; otherwise the recycled
			// view's tag supplies it.
			if(convertView == null)
			{
				
				holder = new ViewHolder();
			}else{
				holder = (ViewHolder) convertView.getTag(); 
			}
			// 第一行显示各类客户的拜访统计
			 if (position == 0) 
			 { convertView = inflater.inflate(R.layout.message_query_manager_result_name_item, null); 	
			 
				 // Row 0 is inflated anew on each call, dropping any recycled view; its six fields
				 // show the count and names for each of the three visit categories.
				 holder.oldcustomer = (TextView) convertView.findViewById(R.id.oldcustomer_tv);
				 holder.oldname = (TextView) convertView.findViewById(R.id.oldname_tv);
				 holder.nothcscustomer = (TextView) convertView.findViewById(R.id.nothcscustomer_tv);
				 holder.nothcsname = (TextView) convertView.findViewById(R.id.nothcsname_tv);
				 holder.newcustomer = (TextView) convertView.findViewById(R.id.newcustomer_tv);
				 holder.newname = (TextView) convertView.findViewById(R.id.newname_tv);	
				 
					HashMap<String, Object> cv = list.get(position);					
					holder.oldcustomer.setText(cv.get("oldcustomer").toString());
					holder.oldname.setText(cv.get("oldname").toString());
					holder.nothcscustomer.setText(cv.get("nothcscustomer").toString());
					holder.nothcsname.setText(cv.get("nothcsname").toString());	
					holder.newcustomer.setText(cv.get("newcustomer").toString());
					holder.newname.setText(cv.get("newname").toString());
	
			 }
			if(position > 0)
			{
				// A recycled view is kept only if it has the line view and its holder has line
				// set; a summary row's view fails this check and is replaced by a fresh visit
				// layout.
				if (convertView == null||convertView.findViewById(R.id.line)==null||holder.line ==null) {  
					 
				    convertView = inflater.inflate(R.layout.message_query_manager_result_info_item, null);   
				}
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);	
				holder.line2 = (LinearLayout) convertView.findViewById(R.id.line2);	
				// Position 1 shows line and hides line2, and each later row does the reverse; with
				// two visits the list has three rows and row 2 shows line2.
				if(position == 1)
				{
					holder.line.setVisibility(android.view.View.VISIBLE);
					holder.line2.setVisibility(android.view.View.GONE);
				}
				else
				{
					holder.line.setVisibility(android.view.View.GONE);
					holder.line2.setVisibility(android.view.View.VISIBLE);
				}
				holder.name = (TextView) convertView.findViewById(R.id.manager_query_info_item_name_tv);	
				holder.visittime = (TextView) convertView.findViewById(R.id.manager_query_info_item_date_tv);
				holder.type = (TextView) convertView.findViewById(R.id.manager_query_info_item_type_tv);
				holder.target = (TextView) convertView.findViewById(R.id.manager_query_info_item_target_tv);
				holder.ps = (TextView) convertView.findViewById(R.id.manager_query_info_item_ps_tv);
				HashMap<String, Object> cv = list.get(position);
				
				holder.name.setText(cv.get("name").toString());
				holder.visittime.setText(cv.get("visittime").toString());
				// Stored mode and goal values are shown through uss.returnKey with the XmlData
				// lists strWay and strTarget.
				holder.type.setText(uss.returnKey(XmlData.getList(ResultManagerQueryAct.this, "strWay"),(cv.get("type").toString())));		
				holder.target.setText(uss.returnKey(XmlData.getList(ResultManagerQueryAct.this, "strTarget"),(cv.get("target").toString())));
				holder.ps.setText(cv.get("ps").toString());
			
			}

			// The holder is set as tag on both paths, so the next recycle of this view finds it.
			convertView.setTag(holder); 	
			return convertView;
		}


	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_query_manager_result);

		initBack();
		initReadingCheakedContent();
		getAndsetDate();
	}

	private void getAndsetDate() {
		ListView listview = (ListView) findViewById(R.id.mananger_query_list);
		listview.setScrollbarFadingEnabled(true); 

		Intent intent = this.getIntent();     
		// A missing infoSearchData extra leaves this null, and the first getter then throws a
		// NullPointerException.
		InfoSearchData infoSearchData = (InfoSearchData)intent.getSerializableExtra("infoSearchData");  		
		String hitachiVisits =  infoSearchData.getHitachiVisits();
		int hitachiVisitCount = infoSearchData.getHitachiVisitCount();
		String noHitachiVisits =  infoSearchData.getNoHitachiVisits();
		int noHitachiVisitCount = infoSearchData.getNoHitachiVisitCount();
		String newCustomerVisits =  infoSearchData.getNewCustomerVisits();
		int newCustomerVisitCount = infoSearchData.getNewCustomerVisitCount();
		List<SalesVisit> visitItemList = infoSearchData.getSalesVisitList();
		
		listItem = new ArrayList<HashMap<String, Object>>();
		// The summary row is added even when there are no visits, so the list always has at least
		// one row.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oldcustomer", hitachiVisitCount);
		map.put("oldname",hitachiVisits );
		map.put("nothcscustomer", noHitachiVisitCount);
		map.put("nothcsname", noHitachiVisits);
		map.put("newcustomer", newCustomerVisitCount);
		map.put("newname", newCustomerVisits);
		listItem.add(map);
		if ((visitItemList != null) && !(visitItemList.isEmpty())) {
			Iterator<SalesVisit> iter = visitItemList.iterator();
			while (iter.hasNext()) {
				SalesVisit salesVisit = iter.next(); 
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("name", salesVisit.getCustomerName());
				// Visit times are formatted as yyyy-MM-dd HH:mm here; mode and goal stay raw and
				// are converted in getView.
				map2.put("visittime", MyUtils.dateFormat("yyyy-MM-dd HH:mm",salesVisit.getVisitTime()));
				map2.put("type",salesVisit.getVisitMode());
				map2.put("target", salesVisit.getVisitGoal());
				map2.put("ps", salesVisit.getRemarks());
				listItem.add(map2);
			}
		}

		ListAdapter adapter2 = new ListAdapter(this, listItem);
		listview.setAdapter(adapter2);
	}

	private void initReadingCheakedContent() {
		CheckedName = (TextView) findViewById(R.id.mananger_query_count_all_tv);
		CheckedPhone = (TextView) findViewById(R.id.mananger_query_count_visit_tv);
		Intent it = this.getIntent();
		// The intent must carry an extras bundle holding checkedName and phoneNumber.
		CheckedName.setText(it.getExtras().getString("checkedName"));
		CheckedPhone.setText(it.getExtras().getString("phoneNumber"));
	}

	private void initBack() {
		
		findViewById(R.id.mananger_query_returnbt).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Requests a garbage collection, then finishes this activity.
						System.gc();
						ResultManagerQueryAct.this.finish();
					}
				});
	}
}
