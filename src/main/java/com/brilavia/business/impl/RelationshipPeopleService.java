/*
 * Reads and writes customer relation rows in the local table t_customerrelation_mapp through a
 * SQLCipher database that DatabaseHelper hands out. Two readers map cursor columns onto
 * RelationshipPeople. One lists every relation of a customer with key ones first, and the other
 * loads a single row by CreateId. Two writers stamp ModifyDate with the current time: one updates
 * an existing row after clearing ISKEY for all relations of the same customer, and the other
 * inserts a row only if its CreateId is not yet stored. Each method reopens the database into the
 * shared db field, so no setup call is needed before any of them.
 */
package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.brilavia.business.IRelationshipPeopleService;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class RelationshipPeopleService implements IRelationshipPeopleService {
	/**
	 * Cursor used by getRelationshipPeopleData and closed after its loop.
	 */
	Cursor co;
	/**
	 * Cursor shared by the single-row lookup and the existence check in
	 * saveRelationshipToLocalForH5.
	 */
	Cursor cursor;
	// 表名称
	private static final String RP_TBL_NAME = "t_customerrelation_mapp";
	// DB对象
	SQLiteDatabase db;
	/**
	 * Obtained once in the constructor; every method asks it for the database again instead of
	 * keeping a connection between calls.
	 */
	DatabaseHelper dh = null ;
	// The context
	private Context context;
	// 构造子
	public RelationshipPeopleService(Context context){
		this.context = context;
		dh = DatabaseHelper.getInstance(context) ;
		
	}
	// 获得rp实体
	@Override
	public List<RelationshipPeople> getRelationshipPeopleData(int customerId){
		// Stays null only when the database cannot be opened, so callers must tell null (no
		// database) apart from an empty list (no relations).
		List<RelationshipPeople> relationshipPeopleList = null;
		try {
			db = dh.openDatabase(context) ;
		} catch (DBOperatorException e) {
			e.printStackTrace() ;
			return relationshipPeopleList ;
		}
		// ISKEY desc puts key relations first, then newest ModifyDate within each group; e.g. rows
		// (0, 10:00), (1, 09:00), (0, 11:00) come out as (1, 09:00), (0, 11:00), (0, 10:00).
		String sqlc = "select * from " + RP_TBL_NAME + " where CustomerId" +
				" = "+customerId+ " order by ISKEY desc,ModifyDate desc";
		co = db.rawQuery(sqlc, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		co.moveToFirst();
		relationshipPeopleList = new ArrayList<RelationshipPeople>();
		while (!co.isAfterLast()) {		
			RelationshipPeople relationshipPeople = new RelationshipPeople();			
			relationshipPeople.setId(co.getInt(co.getColumnIndex("ID")));
			relationshipPeople.setcId(co.getInt(co.getColumnIndex("C_ID")));
			relationshipPeople.setCreateId(co.getInt(co.getColumnIndex("CreateId")));
			relationshipPeople.setCustomerId(co.getInt(co.getColumnIndex("CustomerId")));
			// Dates are stored as text and parsed with this pattern by MyUtils.dateFormat.
			relationshipPeople.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", co.getString(co.getColumnIndex("CreateDate"))));
			relationshipPeople.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", co.getString(co.getColumnIndex("ModifyDate"))));
			relationshipPeople.setRelateManName(co.getString(co.getColumnIndex("RelateManName_c")));
			relationshipPeople.setRelationType(co.getShort(co.getColumnIndex("RelationType_c")));
			relationshipPeople.setMobilePhone(co.getString(co.getColumnIndex("MobilePhone_c")));
			relationshipPeople.setComments(co.getString(co.getColumnIndex("Comments_c")));
			// String.valueOf turns a NULL ISKEY into the text "null" rather than a null reference.
			relationshipPeople.setIskey(String.valueOf(co.getString(co.getColumnIndex("ISKEY"))));
			relationshipPeopleList.add(relationshipPeople);
			co.moveToNext();
		}
		co.close();

		if (db != null) {
		}
		return relationshipPeopleList;

	}
	// 按照ID获得关系人
	@Override
	public RelationshipPeople getRelationshipPeopleById(int createId) throws DBOperatorException {
		// Rows are matched on CreateId, not on ID, and only the first matching row is read.
		String sql = "select * from " + RP_TBL_NAME + " where CreateId = "
				+ createId;
		try {
			db = dh.openDatabase(context) ;
		} catch (DBOperatorException e) {
			e.printStackTrace() ;
			return null ;
		}
		if(db == null){
			throw new DBOperatorException("未获取到DB对象");
		}
		cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		// ISKEY is not read here, so the returned object leaves it unset.
		RelationshipPeople relationshipPeople = new RelationshipPeople();
		relationshipPeople.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		relationshipPeople.setcId(cursor.getInt(cursor.getColumnIndex("C_ID")));
		relationshipPeople.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
		relationshipPeople.setCustomerId(cursor.getInt(cursor.getColumnIndex("CustomerId")));
		relationshipPeople.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cursor.getString(cursor.getColumnIndex("CreateDate"))));
		relationshipPeople.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cursor.getString(cursor.getColumnIndex("ModifyDate"))));
		relationshipPeople.setRelateManName(cursor.getString(cursor.getColumnIndex("RelateManName_c")));
		relationshipPeople.setRelationType(cursor.getShort(cursor.getColumnIndex("RelationType_c")));
		relationshipPeople.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
		relationshipPeople.setComments(cursor.getString(cursor.getColumnIndex("Comments_c")));

		cursor.close();

		if (db != null) {
		}

		return relationshipPeople;
	}
	// 更新本地关系人
	@Override
	public int saveRelationshipToLocal(RelationshipPeople relationshipPeople, int createId, String iskey) {
		// toMillis gives epoch milliseconds, which SimpleDateFormat then renders in the device's
		// default time zone because none is set on the formatter.
		Time mtime = new Time("GMT+8"); 
		mtime.setToNow(); 
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mtime.toMillis(false));
		// 承载更新参数的ContentValues对象
		ContentValues values = new ContentValues();
		values.put("CreateId", relationshipPeople.getCreateId());
		// CreateDate and CustomerId are not put, so the update keeps the row's stored values for
		// them.
		values.put("ModifyDate", nowTime);
		values.put("RelateManName_c", relationshipPeople.getRelateManName());
		values.put("RelationType_c", relationshipPeople.getRelationType());
		values.put("MobilePhone_c", relationshipPeople.getMobilePhone());
		values.put("Comments_c", relationshipPeople.getComments());
		// The caller's iskey argument is written, not the flag held in relationshipPeople.
		values.put("ISKEY", iskey);
		try {
			db = dh.openDatabase(context) ;
		} catch (DBOperatorException e) {
			e.printStackTrace() ;
			db = null ;
		}
		// Runs first, on its own database handle, and sets ISKEY to 0 for every relation of the
		// customer that owns createId. It runs even when db is null. The update below then sets
		// this row's flag, so with iskey "1" the row ends up as that customer's only key relation.
		updateCustRelation(0, createId);
		if (db != null) {
			db.beginTransaction();
			// The row is matched on the createId argument, while its CreateId column is rewritten
			// from relationshipPeople.getCreateId(), so the two may differ.
			try {
				// 更新数据库中的1部分
				db.update(RP_TBL_NAME, values, "CreateId=?",
						new String[] { String.valueOf(createId) });
				// Without this call endTransaction rolls the update back, which is what happens
				// when update throws.
				db.setTransactionSuccessful();// 是事务成功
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
		// createId is returned whether or not the update ran or matched any row.
		return createId;
	}
	

	/**
	 * 保存本地客户关系人的的信息
	 */
	public boolean saveRelationshipToLocalForH5(
			RelationshipPeople relationshipPeople) {

		// Stays false when the database cannot be opened, when the insert fails, or when the query
		// throws.
		boolean succ = false;

		Time mtime = new Time("GMT+8");

		mtime.setToNow();
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mtime.toMillis(false));

		// 承载更新参数的ContentValues对象
		ContentValues crValues = new ContentValues();

		// No ISKEY or C_ID is put, so a new row gets the column defaults for them.
		crValues.put("CreateId", relationshipPeople.getCreateId());
		crValues.put("CustomerId", relationshipPeople.getCustomerId());

		crValues.put("RelateManName_c", relationshipPeople.getRelateManName());
		crValues.put("MobilePhone_c", relationshipPeople.getMobilePhone());
		crValues.put("RelationType_c", relationshipPeople.getRelationType());
		crValues.put("Comments_c", relationshipPeople.getComments());
		crValues.put("CreateDate", nowTime);
		crValues.put("ModifyDate", nowTime);
		try {
			db = dh.openDatabase(context) ;
		} catch (DBOperatorException e) {
			e.printStackTrace() ;
			db = null ;
		}
		
		int createId = relationshipPeople.getCreateId();
		// 局部变量
		String sql = "select * from " + RP_TBL_NAME + " where CreateId = "
				+ createId;

		if (db != null) {
			db.beginTransaction();
			try {
				// 查询，若存在则不插入
				cursor = db.rawQuery(sql, null);
				cursor.moveToFirst();

				int cnt = cursor.getCount();

				cursor.close();

				// An existing row counts as success and is left unchanged; the transaction then
				// ends without setTransactionSuccessful, and since only a read happened there is
				// nothing to roll back.
				if (cnt > 0) {
					succ = true;
				} else if (db.insert(RP_TBL_NAME, null, crValues) > 0) {
					succ = true;

					// 是事务成功
					db.setTransactionSuccessful();
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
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

		return succ;
	}
	
	/**
	 * i is written into ISKEY as text. The subquery finds the customer of the row with this
	 * createId, so every relation of that customer is updated, and none is updated if no row has
	 * that createId. The table name differs only in letter case, and SQLite treats that as the
	 * same table. Failures to open or execute are printed and swallowed.
	 */
	public void updateCustRelation(int i,int createId) {
		String sql = "update t_CustomerRelation_mapp set ISKEY ='"+i+"'  where customerid in (select customerid from t_CustomerRelation_mapp where createid ='"+createId+"' )" ;
		SQLiteDatabase db = null;
		try {
			db = dh.openDatabase(context);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
