/*
 * Reads one visit or purchase record's comments and replies as a chat list, and writes a
 * superior's reply back to the local SQLCipher database. getlistItem falls back from visit rows to
 * purchase rows and negates purchase ids. Both ReplayComment overloads use that sign to pick the
 * table to update. In the same transaction they then recompute the parent purchase row's SendFlag
 * from its visits.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.brilavia.R;
import com.brilavia.business.IDirectResultChatService;
import com.brilavia.model.DetailEntity;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class DirectResultChatService implements IDirectResultChatService {


	SQLiteDatabase db = null;
	DatabaseHelper dh = null;
	Cursor cur, curb;
	private Context context;
	public DirectResultChatService(Context c){
		this.context = c;
		dh = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Returns an empty list if the database cannot be opened. Visit rows whose P_CreateId matches
	 * are used when any exist; otherwise purchase rows with that CreateId are used. Each row
	 * yields a comment entry, plus a reply entry when SuperiorReply is non-empty.
	 */
	public ArrayList<DetailEntity> getlistItem(int P_CreateId) {
		ArrayList<DetailEntity> list = new ArrayList<DetailEntity>();
	
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return list;
		}
		String sql = "select * from t_Visit_mapp where  sendflag > 0 and P_CreateId = " + P_CreateId + " order by CreateDate ";
		curb = db.rawQuery(sql, null);
		
		if(curb.getCount() < 1 ){
			curb.close();
			// The aliases give purchase columns the visit column names read below. CreateId is
			// negated so a reply can be routed back: purchase row 7 appears as id -7, and
			// ReplayComment(-7, ...) updates t_PurchaseInAdvance_mapp where CreateId = 7.
			sql = "select CreateId*-1 CreateId, CreateDate, Comments_c, EvaluationComment_c SuperiorReply, feedback_date_c ReplyDate from t_PurchaseInAdvance_mapp where  sendflag > 0 and CreateId = " + P_CreateId + " order by CreateDate ";
			curb = db.rawQuery(sql, null);
		}
		
		curb.moveToFirst();
		for (int i = 0; i < curb.getCount(); i++) {
			if(curb.moveToFirst())
			{
				curb.move(i);

				list.add(new DetailEntity(curb.getInt(curb.getColumnIndex("CreateId")), curb.getString(curb.getColumnIndex("CreateDate")), curb.getString(curb.getColumnIndex("Comments_c")), R.layout.list_say_me_item));
				// The first row whose reply is null or empty ends the loop right after its comment
				// entry is added, so no later rows are read.
				if(curb.getString(curb.getColumnIndex("SuperiorReply"))==null || "".equals(curb.getString(curb.getColumnIndex("SuperiorReply")))){
					break;
				}
				list.add(new DetailEntity(curb.getInt(curb.getColumnIndex("CreateId")), curb.getString(curb.getColumnIndex("ReplyDate")), curb.getString(curb.getColumnIndex("SuperiorReply")), R.layout.list_say_he_item));
			 
			}
		}
		curb.close();
		return list;
	}

	/**
	 * Returns true only when both updates commit. A negative id updates the purchase row with the
	 * absolute id, uses nowTime as feedback date and ignores date. A non-negative id updates the
	 * visit row, sets SendFlag to 3 and stores date as ReplyDate.
	 */
	public boolean ReplayComment(int V_CreateId, String msg, String date){
		boolean rtn = false;
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		// that is currentTimeMillis
		long mlongtime = mtime.toMillis(false);// the longtime
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = sdf.format(mlongtime);
		
		String sql = null;
		Object[] sqlArgs = null;
		if(V_CreateId < 0 ){
			sql = "UPDATE t_PurchaseInAdvance_mapp  SET EvaluationComment_c = ?, feedback_date_c = '" + nowTime + "', ModifyDate = '" + nowTime + "' where CreateId = " + Math.abs(V_CreateId) ;
			sqlArgs = new Object[]{msg};
		}else{
			sql = "UPDATE t_Visit_mapp  SET SuperiorReply = ?, SendFlag = 3 , ReplyDate = ?, ModifyDate = '" + nowTime + "' where CreateId = " + V_CreateId ;
			sqlArgs = new Object[]{msg, date};
		}

		final int v_createId = Math.abs(V_CreateId);
		final String V_createId = String.valueOf(v_createId);
		// Sets the parent purchase's SendFlag to the lowest SendFlag among all visits sharing the
		// P_CreateId of visit v_createId. When that visit has no nonzero P_CreateId, the outer
		// WHERE compares with NULL and no row is updated.
		final String sqlSendFlag = "UPDATE t_PurchaseInAdvance_mapp SET SendFlag = ( SELECT min(SendFlag) FROM t_Visit_mapp WHERE EXISTS ( SELECT * FROM t_Visit_mapp v WHERE CreateId = ?  AND t_Visit_mapp.P_CreateId = v.P_CreateId )),  ModifyDate = ? WHERE CreateId = ( SELECT P_CreateId FROM t_Visit_mapp WHERE CreateId = ?  AND P_CreateId <> 0 LIMIT 1 )";
		
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e1) {
			e1.printStackTrace();
			return false;
		}
		
		if (null != db && db.isOpen())
		{
			// Both statements run in one transaction. If either throws SQLException,
			// setTransactionSuccessful is skipped and endTransaction rolls back the reply together
			// with the flag change.
			db.beginTransaction();
			try {
				long time0 = SystemClock.currentThreadTimeMillis();
				db.execSQL(sql, sqlArgs);
				long time1 = SystemClock.currentThreadTimeMillis();
				db.execSQL(sqlSendFlag, new String[]{V_createId,nowTime,V_createId } );
				
				long time2 = SystemClock.currentThreadTimeMillis();  
				db.setTransactionSuccessful();
				rtn = true;
			}catch(SQLException e){
				e.printStackTrace();
				rtn = false;
			}finally
			{
				db.endTransaction();
				
				if ( null!=db )
				{
				}
			}	
		}
		
		
		return rtn;
	}
	/**
	 * Differs from the other overload only in the SendFlag step. The minimum is taken over visits
	 * of the given P_CreateId whose SendFlag is above zero, while the target row is still found
	 * through visit V_CreateId.
	 */
	public boolean ReplayComment(int V_CreateId,int P_CreateId, String msg, String date) {
		boolean rtn=false;
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		// that is currentTimeMillis
		long mlongtime = mtime.toMillis(false);// the longtime
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = sdf.format(mlongtime);
		
		String sql = null;
		Object[] sqlArgs = null;
		if(V_CreateId < 0 ){
			sql = "UPDATE t_PurchaseInAdvance_mapp  SET EvaluationComment_c = ?, feedback_date_c = '" + nowTime + "', ModifyDate = '" + nowTime + "' where CreateId = " + Math.abs(V_CreateId) ;
			sqlArgs = new Object[]{msg};
		}else{
			sql = "UPDATE t_Visit_mapp  SET SuperiorReply = ?, SendFlag = 3 , ReplyDate = ?, ModifyDate = '" + nowTime + "' where CreateId = " + V_CreateId ;
			sqlArgs = new Object[]{msg, date};
		}

		final int v_createId = Math.abs(V_CreateId);
		final String V_createId = String.valueOf(v_createId);
		final String P_createId = String.valueOf(P_CreateId);
		final String sqlSendFlag = "UPDATE t_PurchaseInAdvance_mapp " +
				"SET SendFlag = " +
				"(SELECT min(v.SendFlag) " +
				"FROM t_Visit_mapp v " +
				"WHERE v.P_CreateId = ? " +
					"AND v.SendFlag > 0),  " +
					"ModifyDate = ? " +
					
				"  WHERE CreateId = " +
				"(SELECT P_CreateId " +
				"FROM t_Visit_mapp " +
				"WHERE CreateId = ? " +
					"AND P_CreateId <> 0 " +
				"LIMIT 1 " +
				")";
		
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e1) {
			e1.printStackTrace();
			return false;
		}
		
		if (null != db && db.isOpen())
		{
			db.beginTransaction();
			try {
				long time0 = SystemClock.currentThreadTimeMillis();
				db.execSQL(sql, sqlArgs);
				long time1 = SystemClock.currentThreadTimeMillis();
				// Arguments bind in order: the parent id for the minimum, nowTime for ModifyDate,
				// and the visit id that locates the target purchase row.
				db.execSQL(sqlSendFlag, new String[]{P_createId,nowTime,V_createId} );
				long time2 = SystemClock.currentThreadTimeMillis();  
				db.setTransactionSuccessful();
				rtn = true;
				Log.w("ReplayComment", "sqlSendFlag:" + sqlSendFlag);
				Log.w("ReplayComment", "V_createId="+V_createId+",P_CreateId="+P_createId+",ModifyDate="+nowTime);
				Log.i("ReplayComment", "D-Time1:" + (time1 - time0) + "ms;");
				Log.i("ReplayComment", "D-Time2:" + (time2 - time1) + "ms;");
			}catch(SQLException e){
				e.printStackTrace();
				rtn = false;
			}finally
			{
				db.endTransaction();
				
				if ( null!=db )
				{
				}
			}	
		}
		
		
		return rtn;	
	}
}
