package com.brilavia.business.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.format.Time;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Customer records are kept in the local table t_CustomerInfo_mapp, and matching entries go into
 * the device contacts. Each database method reassigns the shared db field from
 * dh.openDatabase(context).
 */
public class CustomerService implements ICustomerService {
	
	DatabaseHelper dh = null;
	private SQLiteDatabase db = null;
	private Context context;


	@Override
	public List<Customer> getCustomerListInAccountClass(String condition, String memberId, String type, int sendFlgSet) {
		
		List<Customer> mList = new ArrayList<Customer>();
		try {
			
			db = dh.openDatabase(context);
			String querySQL = "";
			String sendFlgSQL = "";
			// Only a value of 1 keeps rows whose sendflag is not 0; any other value applies no
			// send-flag filter.
			if(1 == sendFlgSet) {
				sendFlgSQL = " and sendflag <> 0 ";
			}
			// MC selects account class '1' and RECORDMC selects '3'; an empty, null or other type
			// selects both. Every branch keeps only rows with DelFlag '0'.
			if(!TextUtils.isEmpty(type) && type.equals(ActivityContainerApp.McType.MC.toString())) {
				querySQL = " and AccountClass_c = '1' and DelFlag = '0' ";
			} else if(!TextUtils.isEmpty(type) && type.equals(ActivityContainerApp.McType.RECORDMC.toString())) {
				querySQL = " and AccountClass_c = '3' and DelFlag = '0' ";	
			} else {
				querySQL = " and AccountClass_c in ('1','3') and DelFlag = '0' ";	
			}
			String sql = "select * from t_customerinfo_mapp where accountname like ? "
					+ " and MainCharge_c = ? " + querySQL + sendFlgSQL + " "
					+ " order by sortkey asc, accountname asc" ;
			// The condition is used as a prefix, so "Li" matches "Li" and "Lily"; rows are ordered
			// by sortkey, then by name.
			Cursor curs = db.rawQuery(sql, new String[] { condition + "%", String.valueOf(memberId) });
			curs.moveToFirst();
			while(!curs.isAfterLast()) {
				Customer mCustomerItem = new Customer();
				mCustomerItem.setId(curs.getInt(curs.getColumnIndex("ID")));
				mCustomerItem.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				mCustomerItem.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
				mCustomerItem.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
				mCustomerItem.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));
				
				String sendFlag = curs.getString(curs.getColumnIndex("SendFlag"));
				if (!TextUtils.isEmpty(sendFlag)) {
					// Trimming is needed because Short.valueOf rejects surrounding whitespace such
					// as " 1".
					sendFlag = sendFlag.trim();
				}
				mCustomerItem.setSendFlag(Short.valueOf(sendFlag));
				
				
				mList.add(mCustomerItem);		
				curs.moveToNext();
			}
			curs.close();
			
		}
		catch (DBOperatorException e)
		{
			e.printStackTrace();
		} finally { 

			if( db != null && db.isOpen())
			{ 
			} 
		} 
		// If the database cannot be opened, the error is printed and an empty list is returned
		// instead of throwing.
		return mList;
	}
	
	@Override
	public Customer getCustomerById(int id) throws DBOperatorException {
		
		Customer mCustomer = null;

    	// The lookup is by CreateId, not ID; only the first matching row is read, and null is
    	// returned when none matches.
    	String sqlb = "select * from t_CustomerInfo_mapp where CreateId = ? "
    			+ " and DelFlag = '0' and AccountClass_c in ('1','3') ";

    	db = this.dh.openDatabase(context);
    	if (db == null) {
    		throw new DBOperatorException("未获取到DB对象");
    	}
    	
        Cursor cursor = db.rawQuery(sqlb, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
        	mCustomer = new Customer();
    		//客户主键ID
        	mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        	mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
    		//客户名
        	mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
    		//联系电话
        	mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
    		//地址1级
        	mCustomer.setAddress11(cursor.getString(cursor.getColumnIndex("Address_1_1_c")));
    		//地址2级
        	mCustomer.setAddress12(cursor.getString(cursor.getColumnIndex("Address_1_2_c")));
    		//地址3级
        	mCustomer.setAddress13(cursor.getString(cursor.getColumnIndex("Address_1_3_c")));
    		//地址4级
        	mCustomer.setAddress14(cursor.getString(cursor.getColumnIndex("Address_1_4_c")));
    		//运输方式
        	mCustomer.setDeliveryDivision(cursor.getShort(cursor.getColumnIndex("DeliveryDivision_c")));
    		//客户类型
        	mCustomer.setAccountType(cursor.getShort(cursor.getColumnIndex("AccountType_c")));
    		//成交可能性
        	mCustomer.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
    		//重要度
        	mCustomer.setSignificance(cursor.getShort(cursor.getColumnIndex("Significance_c")));
    		//信贷等级
        	mCustomer.setCreditDegree(cursor.getShort(cursor.getColumnIndex("CreditRating_c")));
    		//期望
        	mCustomer.setExpection(cursor.getShort(cursor.getColumnIndex("Expection_c")));
    		//行业分类
        	mCustomer.setIndustryCustomMain(cursor.getShort(cursor.getColumnIndex("Industry_Custom_main_c")));
    		//交易始年
        	mCustomer.setStartYearSH(cursor.getString(cursor.getColumnIndex("StartYear_SH_c")));
    		//备注信息
        	mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        	// accountClass
        	mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
    		//发送标记
    		String sendFlag = cursor.getString(cursor
    				.getColumnIndex("SendFlag"));
    		// An empty SendFlag counts as 0; otherwise surrounding spaces are trimmed so that
    		// Integer.valueOf can parse the value.
    		if (TextUtils.isEmpty(sendFlag)) {
    			sendFlag = "0";
    		} else {
    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
    		}
        	mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
        	
        	cursor.close();
        	
        	if( db != null && db.isOpen())
    		{ 
    		}
        }
        
        return mCustomer;
	}

	@Override
	public Customer getCustomerByCId(int cId) throws DBOperatorException {
		Customer mCustomer = null;

    	// This looks up by the ID column; cId is an int, so only a number is inlined into the SQL.
    	String sqlb = "select * from t_CustomerInfo_mapp where ID = " + cId
    			+ " and DelFlag = '0' and AccountClass_c in ('1','3') ";

    	db = this.dh.openDatabase(context);
    	if (db == null) {
    		throw new DBOperatorException("未获取到DB对象");
    	}
    	
        Cursor cursor = db.rawQuery(sqlb, null);
        cursor.moveToFirst();
        {
        	mCustomer = new Customer();
    		//客户主键ID
        	mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        	mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
    		//客户名
        	mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
    		//联系电话
        	mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
    		//地址1级
        	mCustomer.setAddress11(cursor.getString(cursor.getColumnIndex("Address_1_1_c")));
    		//地址2级
        	mCustomer.setAddress12(cursor.getString(cursor.getColumnIndex("Address_1_2_c")));
    		//地址3级
        	mCustomer.setAddress13(cursor.getString(cursor.getColumnIndex("Address_1_3_c")));
    		//地址4级
        	mCustomer.setAddress14(cursor.getString(cursor.getColumnIndex("Address_1_4_c")));
    		//运输方式
        	mCustomer.setDeliveryDivision(cursor.getShort(cursor.getColumnIndex("DeliveryDivision_c")));
    		//客户类型
        	mCustomer.setAccountType(cursor.getShort(cursor.getColumnIndex("AccountType_c")));
    		//成交可能性
        	mCustomer.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
    		//重要度
        	mCustomer.setSignificance(cursor.getShort(cursor.getColumnIndex("Significance_c")));
    		//信贷等级
        	mCustomer.setCreditDegree(cursor.getShort(cursor.getColumnIndex("CreditRating_c")));
    		//期望
        	mCustomer.setExpection(cursor.getShort(cursor.getColumnIndex("Expection_c")));
    		//行业分类
        	mCustomer.setIndustryCustomMain(cursor.getShort(cursor.getColumnIndex("Industry_Custom_main_c")));
    		//交易始年
        	mCustomer.setStartYearSH(cursor.getString(cursor.getColumnIndex("StartYear_SH_c")));
    		//备注信息
        	mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        	// accountClass
        	mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
    		//发送标记
    		String sendFlag = cursor.getString(cursor
    				.getColumnIndex("SendFlag"));
    		if (TextUtils.isEmpty(sendFlag)) {
    			sendFlag = "0";
    		} else {
    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
    		}
        	mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
        	
        	cursor.close();
        	
        	if( db != null && db.isOpen())
    		{ 
    		}
        }
        
        return mCustomer;
		
	}
	

	/**
	 * 返回所修改客户的CreateId
	 */
	@Override
	public int modifyCustomerInfo(TCustomerWeb tCustomerWeb, int id) {
		Time mtime = new Time("GMT+8"); 
        mtime.setToNow(); 
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        String currentTime = sdf1.format(mtime.toMillis(false));

    	ContentValues values = new ContentValues();
    	// CreateId is written with the same value the where clause matches, so the key column
    	// stays unchanged.
    	values.put("CreateId", id);
    	values.put("ModifyDate", currentTime);
    	
    	//客户名
    	values.put("AccountName", tCustomerWeb.getAccountName());
    	//联系电话
    	values.put("MobilePhone_c", tCustomerWeb.getMobilePhoneC());
    	//地址1级
    	values.put("Address_1_1_c", tCustomerWeb.getAddress11C());
    	//地址2级
    	values.put("Address_1_2_c", tCustomerWeb.getAddress12C());
    	//地址3级
    	values.put("Address_1_3_c", tCustomerWeb.getAddress13C());
    	//地址4级
    	values.put("Address_1_4_c", tCustomerWeb.getAddress15C());
    	//运输方式
    	values.put("DeliveryDivision_c", Short.valueOf(tCustomerWeb.getDeliveryDivisionC()));
    	//客户类型
    	values.put("AccountType_c", Short.valueOf(tCustomerWeb.getType()));
    	//成交可能性
    	values.put("Probability_c", Short.valueOf(tCustomerWeb.getProbabilityC()));
    	//重要度
    	values.put("Significance_c", Short.valueOf(tCustomerWeb.getSignificanceC()));
    	//信贷等级
    	values.put("CreditRating_c", Short.valueOf(tCustomerWeb.getCreditDegreeC()));
    	//期望
    	values.put("Expection_c", Short.valueOf(tCustomerWeb.getExpectionC()));
    	//行业分类
    	values.put("Industry_Custom_main_c", Short.valueOf(tCustomerWeb.getIndustryCustomMainC()));
    	//交易始年
    	values.put("StartYear_SH_c", tCustomerWeb.getStartYearShC());
    	//说明
    	values.put("Description", tCustomerWeb.getDescription());
    	
        try {
        	
			db = this.dh.openDatabase(context);
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
			db = null;
		}
		if (db != null) {
			// The update is committed only if it returns normally; an exception skips
			// setTransactionSuccessful, so endTransaction rolls it back.
			db.beginTransaction();
			try {
				db.update("t_CustomerInfo_mapp", values, "CreateId=?", 
						new String[] { String.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					if (db.isOpen()) {
					}
				}
			}
		}
		// The given id is returned even when the database could not be opened or no row matched.
		return id;
	}
	
	@Override
	public void delCustomeritem(int id) {
        try {
        	
			db = this.dh.openDatabase(context);
			// The row is deleted outright by CreateId; DelFlag is not consulted.
			db.execSQL("delete from t_CustomerInfo_mapp where CreateId = " + id );
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
	}
	
	@Override
	public void delCustomer(int createId) {
        try {
			db = this.dh.openDatabase(context);
			// This removes the row by its ID column, while delCustomeritem(int) removes by
			// CreateId; both delete outright rather than setting DelFlag.
			db.execSQL("delete from t_CustomerInfo_mapp where ID = " + createId );
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
	}
	
	@Override
	public void delCustomeritem(String condition) {
        try {
        	
			db = this.dh.openDatabase(context);
			// The name is matched as a prefix, so an empty condition deletes every row whose
			// sendflag is not 0, of any account class or DelFlag.
			db.execSQL("delete from t_CustomerInfo_mapp where accountname like ? "
					+ " and sendflag <> 0 ", new Object[] { condition + "%" });
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
		
	}

	@Override
	public void contactInsert(String name, String phone, String contactId, String oldTel) {
		int addFlag = 0;
		ContentValues values = new ContentValues();
		long Id = 0;  
		
		// An empty contactId creates a new raw contact with no values and takes its generated ID
		// for the name and phone rows below.
		if (contactId.equals("")) {
			Uri rawContactUri = context.getContentResolver().insert(
				        RawContacts.CONTENT_URI, values);
		    Id = ContentUris.parseId(rawContactUri);
		//"*"开头：已有同名联系人，但没有该号码
		} else if(contactId.indexOf("*") == 0) {
			Id = Long.valueOf(contactId.substring(1));
			addFlag = 1;//给该联系人添加手机号码
		} else {
			Id = Long.valueOf(contactId);
			addFlag = 2;//更新该联系人原有的手机号码
		}

		// A new contact gets its name stored as the given name, then its number as a mobile entry.
		if (addFlag == 0) {//如果是新联系人
			// 往data表入姓名数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID,Id);
			values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_MIMETYPE);
	    	values.put(StructuredName.GIVEN_NAME, name);
	    	context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values); 
	    	            
	        // 往data表入电话数据
	    	values.clear();
	    	values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Id);
	    	values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_MIMETYPE);
	    	values.put(Phone.NUMBER, phone);  
	    	values.put(Phone.TYPE, Phone.TYPE_MOBILE);
	    	context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
	        
		} else {//已有联系人：添加或更新手机号码
			// Both branches share the MIME type, number and type; only the insert needs
			// RAW_CONTACT_ID, because the update finds its row through the where clause.
			values.clear(); 
	    	values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_MIMETYPE);
	    	values.put(Phone.NUMBER, phone);  
	    	values.put(Phone.TYPE, Phone.TYPE_MOBILE);
	    	if (1 == addFlag) {
	    		values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Id);
	    		context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
			}else{
		        String Where = android.provider.ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + android.provider.ContactsContract.Data.MIMETYPE +" = ? AND " + Phone.TYPE + " = ? AND " + Phone.NUMBER + " = ? " ;
		        // The update hits a row only when the stored mobile number equals oldTel character
		        // for character; otherwise no row changes.
		        String[] WhereParams = new String[]{String.valueOf(Id), Phone.CONTENT_ITEM_MIMETYPE, Phone.TYPE_MOBILE+"", oldTel};
		        context.getContentResolver().update(android.provider.ContactsContract.Data.CONTENT_URI, values, Where, WhereParams);
			}
		}
	}
	
	/**
	 * 找到同名且号码相同的联系人时返回其ID；只找到同名联系人时返回"*"加其ID；否则返回空串
	 */
	@Override
	public String findContact(String name, String phone) {
        String contactId = "";   
        
        //得到ContentResolver对象   
        ContentResolver cr = context.getContentResolver();    
        //按姓名查询联系人   
        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, Phone.DISPLAY_NAME + " = ?", new String[] { String.valueOf(name) }, null);   

        //向下移动游标
        if(cursor.moveToFirst()) {
        	int idColumn = cursor.getColumnIndex(Contacts._ID);
        	do {
        		//取得联系人ID
        		contactId = cursor.getString(idColumn);  
        		
        		//取得电话号码
        		int phoneCount = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));   
        		// The phone table is queried only for contacts that report at least one number.
        		if(phoneCount > 0){  
	        		Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);   
	        		if(phones.moveToFirst()){   
	        			do{   
		        			// Dashes and spaces are stripped before comparing, so a stored number
		        			// "123-456 789" matches a phone argument of "123456789"; the argument
		        			// itself is not normalised.
		        			String MyphoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER)).replaceAll("-", "");
		        			String MyNewphone = MyphoneNumber.replaceAll(" ", "");
		        			
		        			if(MyNewphone.equals(phone)) {
		        				return contactId;
		        			}   
	        			} while(phones.moveToNext());   
	        		}  
        		}
        	} while(cursor.moveToNext());
        	// No number matched for any same-named contact, so the "*" prefix tells contactInsert
        	// to add a number; the ID is the one read last in the loop.
        	return "*" + contactId;
        }   
		return contactId;
	}
	
	
	@Override
	public Customer findCustomerByNameAndTel(String name, String tel, int accountClass) {
		Customer mCustomer = null;
		
		// An empty or null name or phone returns null without touching the database.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
			return mCustomer;
		}
		
		String querySQL = "";
		// Account class 1 or 3 narrows the search to that class; any other value searches both.
		if (1 == accountClass) {
			querySQL = " and AccountClass_c = '1' ";
		} else if (3 == accountClass){
			querySQL = " and AccountClass_c = '3' ";
		} else {
			querySQL = " and AccountClass_c in ('1','3') ";
		}

    	String sqlb = "select * from t_CustomerInfo_mapp where AccountName = ? "
    			+ " and MobilePhone_c = ? "
    			+ " and DelFlag = '0' " + querySQL;
    	try {
			db = this.dh.openDatabase(context);
		} catch (Exception e) {
			e.printStackTrace();
			return mCustomer;
		}
		
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(sqlb, new String[] { name, tel });
			// A customer is returned only when exactly one row matches; zero or several matches
			// give null.
			if (1 == cursor.getCount()) {
				cursor.moveToFirst();
				mCustomer = new Customer();
				mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
				mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
				mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
				mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
				mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
				String sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag"));
	    		if (TextUtils.isEmpty(sendFlag)) {
	    			sendFlag = "0";
	    		} else {
	    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
	    		}
				mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading gives null, even if a Customer was partly filled.
			mCustomer = null;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} finally {
			if (db != null && db.isOpen()) {
			}
		}

		return mCustomer;
	}
	

}
