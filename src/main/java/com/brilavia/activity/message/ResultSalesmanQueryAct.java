/*
 * Shows the result of a salesman visit query as one list with up to three sections: the contacts
 * of the visit, the machines the customer kept, and a single row with the visit's date, visitor
 * and remarks. The activity reads an InfoSearchData and a name from its launching Intent, flattens
 * them into maps in listItem and counts the rows of the first two sections. The inner adapter uses
 * those two counts as boundaries to choose a layout for each position, so the counts must be final
 * before the adapter is attached.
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
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.model.TVisitWeb;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResultSalesmanQueryAct extends BaseActivity {
	/**
	 * Row maps shared with the adapter: contact rows first, then machine rows, then at most one
	 * visit row.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Number of contact rows; in getView it is the first position of the machine section.
	 */
	private int listflag = 0;
	private int listMachineFlag = 0;//记录客户保留机器的条目
	private TextView nameTv;

	TVisitWeb tVisitWeb; 
	List<TCustomerrelationInfo> peopleList;
	List<TOwnmachineInfo> retainMachineList;
	InfoSearchData infoSearchData;
	
	private String nameStr;//业代名字
	private UseSubString uss_salsman = new UseSubString();
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.message_query_salesman_result);
	        initBack();
	        initWidgetAndShowDate();	       
	 }
    /**
     * getData and showData must run before the adapter is created, because getView reads listflag
     * and listMachineFlag to place each row.
     */
    private void initWidgetAndShowDate() {
    ListView listview = (ListView) this.findViewById(R.id.sales_query_list);
    nameTv = (TextView) this.findViewById(R.id.sales_query_count_all_tv);
    // 生成动态数组，加入数据
   	listItem = new ArrayList<HashMap<String, Object>>();
   	listview.setScrollbarFadingEnabled(true);
	getData();
	showData();
    // 生成适配器，与动态数组的元素相对应
	ListAdapter listAdapter = new ListAdapter(this, listItem);
	listview.setAdapter(listAdapter);
    }
    /**
     * The Intent must carry an InfoSearchData under "infoSearchData", since its lists are read
     * straight away; "name" may be absent.
     */
    private void getData() {
    	Intent intent = this.getIntent();
    	infoSearchData =(InfoSearchData) intent.getSerializableExtra("infoSearchData");
    	peopleList = infoSearchData.getCustomerReList();
    	retainMachineList = infoSearchData.getOwnmachineList();
    	nameStr = intent.getStringExtra("name");
    }
    
    /**
     * The header name is set only when it is non-null and non-empty, so otherwise the layout's own
     * text stays.
     */
    private void showData() {
    	 if (nameStr != null && !nameStr.equals("")) {
    	 nameTv.setText(nameStr);
    	 }
    	 //获取拜访记录递交的联系人 
    	 if (peopleList != null && !peopleList.isEmpty()){
    	 Iterator<TCustomerrelationInfo> iter = peopleList.iterator();
    	 while(iter.hasNext()){
    	 TCustomerrelationInfo tCustomerrelationInfo = iter.next();
    	 HashMap<String, Object> map2 = new HashMap<String, Object>();
    	 map2.put("name", tCustomerrelationInfo.getAccount());
    	 map2.put("relation", tCustomerrelationInfo.getAttributeC());
    	 if (!tCustomerrelationInfo.getMobilePhoneC().equals(""))
    	 map2.put("phone", tCustomerrelationInfo.getMobilePhoneC());
    	 else
    	 map2.put("phone", tCustomerrelationInfo.getMobilePhoneC());
    	 ++listflag; //记录联系人一共多少行
    	 listItem.add(map2);
    	 }
    	 }
    	 //获取拜访记录中保留的机器
    	 if (retainMachineList != null && !retainMachineList.isEmpty()){
    	 Iterator<TOwnmachineInfo> iterRetainMachine = retainMachineList.iterator();
    	 while(iterRetainMachine.hasNext()){
    	 TOwnmachineInfo tOwnmachineInfo = iterRetainMachine.next();
    	 HashMap<String, Object> map3 = new HashMap<String, Object>();
    	 map3.put("machine", tOwnmachineInfo.getMakerC());
    	 map3.put("type", tOwnmachineInfo.getTypeC());
    	 // The purchase date is formatted with the yyyy-MM-dd pattern and cut to its first four
    	 // characters, so a result in that form keeps only the year.
    	 map3.put("buydate", MyUtils.dateFormat("yyyy-MM-dd",tOwnmachineInfo.getPurchasedYearC()).substring(0,4));
    	 ++listMachineFlag; //记录机器一共多少行
    	 listItem.add(map3);
    	 }
    	 }
    	 //获得拜访的详情
    	 String day = infoSearchData.getDay();
    	 String visitPersion = infoSearchData.getVisitPerson();
    	 // The visit row is added only when day, visitor and remarks are all non-null; day must
    	 // then have at least 10 characters, and substring(0,10) keeps its yyyy-MM-dd part.
    	 String remarks = infoSearchData.getRemarks();if (day!= null && visitPersion !=null && remarks != null ) {
    	 HashMap<String, Object> map4 = new HashMap<String, Object>();
    	 map4.put("visitdate", day.substring(0,10));
    	 map4.put("talker", visitPersion);
    	 map4.put("ps", remarks);
    	 listItem.add(map4);
    	 }
    	 }
/**
 * Requests a garbage collection, then closes the activity when the return button is pressed.
 */
private void initBack() {
    findViewById(R.id.sales_query_returnbt).setOnClickListener(
    new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		System.gc();
    		ResultSalesmanQueryAct.this.finish();
    		}
    }
    );

}
    
    
    /**
     * Maps each position to one of three row layouts by range: for 2 contacts and 3 machines,
     * positions 0–1 are contacts, 2–4 are machines and 5 is the visit row.
     */
    private class ListAdapter extends BaseAdapter {
    	
    	private LayoutInflater inflater;
    	private ArrayList<HashMap<String, Object>> list;

    	public ListAdapter(Context context,
    	ArrayList<HashMap<String, Object>> list) {
    	inflater =  LayoutInflater.from(context);
    	this.list = list;
    	}
    	@Override
    	public int getCount() {
    	// The count includes the visit row only when showData added it, so the position equal to
    	// listflag + listMachineFlag exists only in that case.
    	return list.size();
    	}
    	@Override
    	public Object getItem(int position) {
    	return null;
    	}
    	@Override
    	public long getItemId(int position) {
    	return 0;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    	// A recycled view always carries a holder, because every view returned here gets one
    	// through setTag.
    	ViewHolder holder = null;
    	if (convertView == null) {
    	holder = new ViewHolder();
    	} else {
    	holder = (ViewHolder)convertView.getTag();
    	}
    	//the first part: related persons
    	if (position < listflag) {
    	// A recycled view is inflated again unless it already holds the contact layout, as it may
    	// come from another section.
    	if (convertView == null ||
    	convertView.findViewById(R.id.people_line) == null ||
    	holder.peopleline == null) {
    	convertView = inflater.inflate( R.layout.message_query_salesman_result_people_item,
    	null);
    	}
    	holder.peopleline = (LinearLayout)convertView.findViewById(R.id.people_line);
    	holder.peopleline2 = (LinearLayout)convertView.findViewById(R.id.people_line2);
    	//check people lines
    	if (position == 0) {
    	holder.peopleline.setVisibility(View.VISIBLE);
    	holder.peopleline2.setVisibility(View.GONE);
    	} else {
    	holder.peopleline.setVisibility(View.GONE);
    	holder.peopleline2.setVisibility(View.VISIBLE);
    	}
    	holder.relation = (TextView)convertView.findViewById(R.id.sales_query_item_relation_tv);
    	holder.name = (TextView)convertView.findViewById(R.id.sales_query_item_name_tv);
    	holder.phone = (TextView)convertView.findViewById(R.id.sales_query_item_phone_tv);
    	HashMap<String, Object> cv = list.get(position);
    	// The stored relation value and the "strRelated" list from XmlData are passed to
    	// returnKey, and its result is what is displayed.
    	holder.relation.setText(uss_salsman.returnKey(
    			  XmlData.getList(ResultSalesmanQueryAct.this,"strRelated"), 
  			      cv.get("relation").toString()));
    	holder.name.setText(cv.get("name").toString());
    	holder.phone.setText(cv.get("phone").toString());

    	}
    	//the second part: retained machines
    	if ((position >= listflag) && (position < listflag + listMachineFlag)) {
    	// Same reuse check as for contacts, but against the machine layout.
    	if (convertView == null ||
    	convertView.findViewById(R.id.machine_line) == null ||
    	holder.machineline == null) {
    	convertView = inflater.inflate(R.layout.message_query_salesman_result_machine_item,null);
    	}
    	holder.machineline = (LinearLayout)convertView.findViewById(R.id.machine_line);
    	holder.machineline2 = (LinearLayout)convertView.findViewById(R.id.machine_line2);
    	//check machine lines
    	if (position == listflag) {
    	holder.machineline.setVisibility(View.VISIBLE);
    	holder.machineline2.setVisibility(View.GONE);
    	} else {
    	holder.machineline.setVisibility(View.GONE);
    	holder.machineline2.setVisibility(View.VISIBLE);
    	}
    	holder.machine = (TextView)convertView.findViewById(R.id.sales_query_info_item_machine_tv);
    	holder.type = (TextView)convertView.findViewById(R.id.sales_query_info_item_type_tv);
    	holder.buydate = (TextView)convertView.findViewById(R.id.sales_query_info_item_buydate_tv);
    	HashMap<String, Object> cv =list.get(position);

    	holder.machine.setText(cv.get("machine").toString());
    	holder.type.setText(cv.get("type").toString());
    	holder.buydate.setText(cv.get("buydate").toString());

    	}
    	//the third part: ps
    	// the visit row, when there is one, follows the people and machines (not simply the last row)
    	if (position == listflag + listMachineFlag) {
    	// The visit row is always inflated fresh, so a recycled view is never reused for it.
    	convertView = inflater.inflate(R.layout.message_query_salesman_result_ps_item,
    	null);
    	holder.visitdate = (TextView)convertView.findViewById(R.id.sales_query_info_item_visitdate_tv);
    	holder.talker = (TextView)convertView.findViewById(R.id.sales_query_info_item_talker_tv);
    	holder.ps = (TextView)convertView.findViewById(R.id.sales_query_info_item_ps_tv);
    	HashMap<String, Object> cv =list.get(position);
    	// The visit fields are filled only when all three values are present; showData adds the
    	// map only in that case.
    	if (cv.get("visitdate") != null &&
    	cv.get("talker") != null &&
    	cv.get("ps") != null) {
    	holder.visitdate.setText(cv.get("visitdate").toString());
    	holder.talker.setText(cv.get("talker").toString());
    	holder.ps.setText(cv.get("ps").toString());
    	}
    	}
    	// The holder is stored on the returned view so that a later call can reuse it when the
    	// view is recycled.
    	convertView.setTag(holder);
    	return convertView;
    	}
    	/**
    	 * One holder carries the views of all three row layouts; getView fills only the fields of
    	 * the section it is drawing.
    	 */
    	private class ViewHolder {
    	LinearLayout peopleline;
    	LinearLayout peopleline2;
    	TextView relation;
    	TextView name;
    	TextView phone;
    	LinearLayout machineline;
    	LinearLayout machineline2;
    	TextView machine;
    	TextView type;
    	TextView buydate;
    	TextView visitdate;
    	TextView talker;
    	TextView ps;
    	}

    }
}
