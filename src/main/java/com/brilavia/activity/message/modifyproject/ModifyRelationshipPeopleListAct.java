/*
 * Lists the related people of the customer whose id arrives as "customerId" (-1 if absent), read
 * through RelationshipPeopleService. onResume rebuilds the list each time, so edits saved on the
 * detail screen show on return. Tapping a row opens ModifyRelationshipPeopleDetailAct with that
 * row's record under "relationshipPeople".
 */
package com.brilavia.activity.message.modifyproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brilavia.R;
import com.brilavia.business.IRelationshipPeopleService;
import com.brilavia.business.impl.RelationshipPeopleService;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.component.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ModifyRelationshipPeopleListAct extends  BaseActivity{

	private int customerId;
	UseSubString usesubstring;
	private ListView listview;
	private IRelationshipPeopleService relationshipPeopleService;
	/**
	 * Rows are added in the same order as relationshipPeopleList, so a row position indexes
	 * straight into that list.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	List<RelationshipPeople> relationshipPeopleList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.modify_people_list);
		listItem = new ArrayList<HashMap<String, Object>>();
		customerId = getIntent().getIntExtra("customerId",-1);
		usesubstring = new UseSubString();
		
		listview = (ListView)findViewById(R.id.people_list);
		listview.setScrollbarFadingEnabled(true); 
		initReturnBtn();
		setListItemListener();
	}

	private void initReturnBtn() {
		findViewById(R.id.people_returnbt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	
	private void initListInfo(int customerId) {
		// Cleared first so that each resume replaces the rows instead of appending them.
		listItem.clear();
		relationshipPeopleService = new RelationshipPeopleService(this);
		relationshipPeopleList = relationshipPeopleService.getRelationshipPeopleData(customerId);
		RelationshipPeople relationshipPeople ;
		for (Iterator<RelationshipPeople> iter = relationshipPeopleList.iterator(); iter.hasNext(); ) {
		    relationshipPeople = iter.next();
		    HashMap<String, Object> map = new HashMap<String, Object>();
		    map.put("name",relationshipPeople.getRelateManName());
		    // The stored relation code is shown as its label from "strRelated".
		    map.put("relation",usesubstring.returnKey(XmlData.getList(this, "strRelated"),
					String.valueOf(relationshipPeople.getRelationType())));
		    map.put("phone",relationshipPeople.getMobilePhone());
		    // Only the flag "1" shows the key-person label; other values leave it blank.
		    map.put("iskey",relationshipPeople.getIskey().equals("1")?"关键人":"");
		    listItem.add(map);
		}
		// The keys map by position to the four text views of the row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.modify_people_item, new String[] {"name","relation","phone","iskey"},
				new int[] {R.id.people_item_name_tv,R.id.people_item_relation_tv,
					R.id.people_item_phone_tv,R.id.people_item_iskey});
		
		listview.setAdapter(adapter);
		
	}
	
	private void setListItemListener() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // arg2 is the tapped row position, which equals the record's index in
				 // relationshipPeopleList.
				 RelationshipPeople relationshipPeople =relationshipPeopleList.get(arg2);
				 Intent it = new Intent(ModifyRelationshipPeopleListAct.this,ModifyRelationshipPeopleDetailAct.class);	
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("relationshipPeople", relationshipPeople);
					it.putExtras(mBundle);
					startActivity(it);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// onCreate does not load the list, so this also fills it on first start.
		initListInfo(customerId);
		super.onResume();
	}
}
