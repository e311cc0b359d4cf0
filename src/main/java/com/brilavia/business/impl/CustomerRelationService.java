/*
 * Loads a customer's related contacts from t_customerrelation_mapp into CustomerRelation objects,
 * looking them up either by the numeric C_ID or by the OldCustomerId string. Both lookups open the
 * database through the DatabaseHelper singleton and keep the handle and cursor in the shared
 * fields db and co. They copy every matching row and then close the cursor. They return null when
 * the database cannot be opened and a possibly empty list otherwise, so callers must handle both
 * results.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;

import com.brilavia.business.ICustomerRelationService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CustomerRelationService implements ICustomerRelationService {

	/**
	 * Reassigned by each lookup, so it only ever holds the most recent cursor.
	 */
	Cursor co;
	SQLiteDatabase db;
	DatabaseHelper dh = null;
	private Context context;
	
	public CustomerRelationService(Context context){
		this.context = context;
		dh = DatabaseHelper.getInstance(context);
	}
	
	@Override
	public List<CustomerRelation> getCustomerRelationsData(int cid) {
		List<CustomerRelation> crList = null;
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			 return crList;
		}
		
		String sql = "select * from t_customerrelation_mapp where C_ID = "
				+ cid;
		co = db.rawQuery(sql, null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		co.moveToFirst();

		crList = new ArrayList<CustomerRelation>();

		while (!co.isAfterLast()) {
			CustomerRelation cu = new CustomerRelation();
			cu.setId(co.getInt(co.getColumnIndex("ID")));
			cu.setcId(co.getInt(co.getColumnIndex("C_ID")));
			cu.setRelateManName(co.getString(co
					.getColumnIndex("RelateManName_c")));
			cu.setRelationType(co.getShort(co.getColumnIndex("RelationType_c")));
			cu.setMobilePhone(co.getString(co.getColumnIndex("MobilePhone_c")));
			cu.setComments(co.getString(co.getColumnIndex("Comments_c")));
			// Only an ISKEY value equal to "1", compared ignoring case, marks a key user; null or
			// any other value gives false.
			String keyuser = co.getString(co.getColumnIndex("ISKEY"));
			if (keyuser != null && keyuser.equalsIgnoreCase("1")) {
				cu.setKeyUser(true);
			}else{
				cu.setKeyUser(false);
			}

			crList.add(cu);
			co.moveToNext();
		}
		
		co.close();
		return crList;
	}

	@Override
	public List<CustomerRelation> getCustomerRelationsData(String customerId) {
		List<CustomerRelation> crList = null;
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return crList;
		}
		String sql = "select * from t_customerrelation_mapp where OldCustomerId = ?";
		// The id is bound as an argument, and String.valueOf maps a null customerId to the text
		// "null".
		co = db.rawQuery(sql, new String[] { String.valueOf(customerId) });
		co.moveToFirst();
		crList = new ArrayList<CustomerRelation>();
		while (!co.isAfterLast()) {
			CustomerRelation cu = new CustomerRelation();
			cu.setId(co.getInt(co.getColumnIndex("ID")));
			cu.setcId(co.getInt(co.getColumnIndex("C_ID")));
			cu.setRelateManName(co.getString(co
					.getColumnIndex("RelateManName_c")));
			cu.setRelationType(co.getShort(co.getColumnIndex("RelationType_c")));
			cu.setMobilePhone(co.getString(co.getColumnIndex("MobilePhone_c")));
			cu.setComments(co.getString(co.getColumnIndex("Comments_c")));
			String keyuser = co.getString(co.getColumnIndex("ISKEY"));
			if (keyuser != null && keyuser.equalsIgnoreCase("1")) {
				cu.setKeyUser(true);
			}else{
				cu.setKeyUser(false);
			}
			crList.add(cu);
			co.moveToNext();
		}
		co.close();
		return crList;
	}
}
