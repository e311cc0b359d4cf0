/*
 * Builds PersonalInfo lists from the customer and customer-relation tables of the local encrypted
 * database, and from phone entries in the device contacts provider. The two database readers open
 * the database through the shared DatabaseHelper and throw DBOperatorException when it returns
 * null. The contacts reader throws the same exception when the provider returns no cursor. Each
 * reader walks its cursor from the first row to the end and closes it before returning.
 */
package com.brilavia.business.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.brilavia.business.IPersonalInfoService;
import com.brilavia.model.PersonalInfo;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @description
 *		从本地数据库获取个人列表信息业务处理
 **/
public class PersonalInfoService implements IPersonalInfoService {

	private Context context;
	SQLiteDatabase db = null;
	DatabaseHelper dbHelper = null;

	public PersonalInfoService(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the customers whose AccountName contains name, limited to AccountClass_c '1',
	 * DelFlag '0' and MainCharge_c equal to the userID kept in shared preferences, ordered by sort
	 * key then name.
	 */
	@Override
	public List<PersonalInfo> getPersonalList(String name)
			throws DBOperatorException {
		String userID = SharedPreUtils.getSharePre(context,
				"hcsShareData", "userID");

		// Single quotes in name are doubled so that a value such as a'b stays inside the SQL
		// string literal; the userID goes in as a bound argument.
		String sql = "select * from t_CustomerInfo_mapp where AccountName like "
				+ "'%"
				+ name.replace("'", "''")
				+ "%'"
				+ "  and AccountClass_c = '1' and DelFlag = '0' and MainCharge_c = ?  order by sortkey asc, AccountName asc ";

		db = dbHelper.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}

		Cursor cursor = db.rawQuery(sql, new String[] { userID });

		cursor.moveToFirst();
		List<PersonalInfo> PersonalList = new ArrayList<PersonalInfo>();
		while (!cursor.isAfterLast()) {
			PersonalInfo personal = new PersonalInfo();
			personal.setCustomerId(cursor.getString(cursor.getColumnIndex("CreateId")));
			personal.setCustomerName(cursor.getString(cursor.getColumnIndex("AccountName")));
			personal.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			personal.setSort_key(cursor.getString(cursor.getColumnIndex("SortKey")));
			cursor.moveToNext();
			PersonalList.add(personal);
		}
		cursor.close();
 		if (db != null) {
 		}

		return PersonalList;
	}
	
	/**
	 * Lists phone entries whose display name starts with name, sorted by display name, with each
	 * number cleaned and repeated name-and-number pairs dropped.
	 */
	@Override
	public List<PersonalInfo> getPhoneNumber(String name) throws DBOperatorException {
		// 获取手机通讯录的数据
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "display_name like '"
						+ MyUtils.nullToempty(name).replace("'", "''")
						+ "%'", null, "display_name COLLATE LOCALIZED asc");

		if (cursor == null) {
			throw new DBOperatorException("getPhoneNumber: Cursor is null");
		}

		cursor.moveToFirst();
		List<PersonalInfo> PersonalList = new ArrayList<PersonalInfo>();
		HashMap<String, String> list = new HashMap<String, String>();
		while (!cursor.isAfterLast()) {
			PersonalInfo personal = new PersonalInfo();
			// Contacts carry no customer id, so each entry gets this fixed text, which also serves
			// as the non-empty marker in the duplicate map.
			personal.setCustomerId("customerId");
			personal.setCustomerName(cursor.getString(cursor.getColumnIndex("display_name")));
			String strPhoneNumber = cursor.getString(cursor.getColumnIndex("data1"));							
	        if(strPhoneNumber != null && !"".equals(strPhoneNumber)) {
	        	
	        	// 添加Contact电话号码。
		        strPhoneNumber.replaceAll("\\-","");
		        StringBuffer sb = new StringBuffer();
		        // Splitting on hyphens and stripping spaces from each piece turns "090-1234 5678"
		        // into "09012345678".
		        String[] aa = strPhoneNumber.split("\\-");
		        for(int j = 0;j<aa.length;j++) {
		        	sb.append(aa[j].replaceAll(" ",""));
		        }
				personal.setMobilePhone(sb.toString());	
				
				// The cursor moves on before the duplicate check, so the continue below goes to
				// the next row instead of reading the same one again.
				cursor.moveToNext();
				
				try { // 登録済の内容を持つアドレス帳の場合、List登録NG
					// Each stored value is the fixed customerId text, so a key already seen gives
					// a non-empty chk and that entry is skipped.
					String chk = list.get(personal.getCustomerName() + personal.getMobilePhone());
					if (chk == null || "".equals(chk)) {
						list.put(personal.getCustomerName() + personal.getMobilePhone(), personal.getCustomerId());
						PersonalList.add(personal);
					} else {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
	        	cursor.moveToNext();
	        }
		}
		cursor.close();
		
		if (db != null) {
		}
 		
		return PersonalList;
	}
	
	/**
	 * Returns the relation contacts stored for customer id, in no set order; RelateManName_c fills
	 * the name and RelationType_c the relation type.
	 */
	@Override
	public List<PersonalInfo> getCustRePersonalList(String name,String id) throws DBOperatorException {

		String sql = "select * from t_CustomerRelation_mapp  where CustomerId =?";

		db = dbHelper.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}

		Cursor cursor = db.rawQuery(sql, new String[] { id });

		cursor.moveToFirst();
		List<PersonalInfo> PersonalList = new ArrayList<PersonalInfo>();
		
		while (!cursor.isAfterLast()) {
			PersonalInfo personal = new PersonalInfo();
			personal.setCustomerId(cursor.getString(cursor.getColumnIndex("CreateId")));
			personal.setCustomerName(cursor.getString(cursor.getColumnIndex("RelateManName_c")));
			personal.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			personal.setRelationType(cursor.getString(cursor.getColumnIndex("RelationType_c")));
			cursor.moveToNext();
			PersonalList.add(personal);
		}
		
		cursor.close();
 		if (db != null) {
 		}

		return PersonalList;
	}
}
