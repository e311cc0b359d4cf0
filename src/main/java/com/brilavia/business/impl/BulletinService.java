/*
 * Reads work bulletins from the SQLCipher table t_Work_Bulletin_mapp and turns each row into a
 * WorkBulletin. Every query method follows the same path. It opens the database through the
 * DatabaseHelper singleton into the shared field db and runs one raw query. It throws
 * DBOperatorException if the database is null or no row matches, then copies columns into model
 * objects and closes the cursor. Creation times pass through MyUtils.dateFormat with the pattern
 * "yyyy-MM-dd". The list methods copy every row, while the single-result methods read only the
 * first row the cursor returns.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;

import com.brilavia.business.IBulletinService;
import com.brilavia.model.WorkBulletin;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 工作公告数据库操作接口实现类
 */
public class BulletinService implements IBulletinService {
	/**
	 * Overwritten by every query method with the handle from dh.openDatabase, so it holds
	 * whichever database the most recent call opened.
	 */
	SQLiteDatabase db = null;
	DatabaseHelper dh = null;
	private Context context;
	
	public BulletinService(Context context){
		this.context = context;
		dh = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Returns bulletins from the last 31 days for one category, newest first, with only creation
	 * time, name, id and type filled in.
	 */
	@Override
	public List<WorkBulletin> getBulletList(int typecontent)
			throws DBOperatorException {

		// The caller's code is remapped before it reaches SQL: 1 stays 1, 2 becomes 3 and 3
		// becomes 2. Any other value leaves type at 0, which then filters on Type = 0. For
		// example, typecontent 2 yields "where Type = 3".
		int type = 0;
		switch (typecontent) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 3;
			break;
		case 3:
			type = 2;
			break;
		}
		
		String sql = "select *  from t_Work_Bulletin_mapp ";

		// Category 1 covers both stored types '1' and '2'; every other category matches a single
		// type.
		if (type == 1) {
			sql += " where Type in('1','2') ";
		} else {
			sql += " where Type = "+type;
		}
		// date(date(),'-31 day') is SQLite's current date minus 31 days, compared as text against
		// Create_Time.
		sql += " and Create_Time > date(date(),'-31 day') ";

		// Only the combined category 1 groups rows by calendar day, so its list holds one row per
		// day rather than one per bulletin.
		if (type == 1) {
			sql += " group by strftime('%Y-%m-%d',Create_Time) ";
		}
		sql += " order by Create_Time desc";

		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		Cursor cursor = db.rawQuery(sql, null);
		// An empty result is reported as an exception, not as an empty list, so callers must catch
		// DBOperatorException to handle the case of no bulletins.
		if (cursor.getCount() == 0) {
			cursor.close();
			throw new DBOperatorException("未找到匹配数据");
		}
		cursor.moveToFirst();
		List<WorkBulletin> workBulletinList = new ArrayList<WorkBulletin>();
		// Advancing the cursor before the add does no harm because the object is already filled;
		// the loop ends once the cursor passes the last row.
		while (!cursor.isAfterLast()) {
			WorkBulletin workBulletin = new WorkBulletin();
			workBulletin
					.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
							.getString(cursor.getColumnIndex("Create_Time"))));
			workBulletin.setName(cursor.getString(cursor.getColumnIndex("Name")));
			workBulletin.setWorkBulletinId(cursor.getInt(cursor
					.getColumnIndex("Work_Bulletin_ID")));
			workBulletin.setType(cursor.getShort(cursor.getColumnIndex("Type")));
			cursor.moveToNext();
			workBulletinList.add(workBulletin);
		}
		cursor.close();

		if (db != null) {
		}
		
		return workBulletinList;
	}

	/**
	 * Looks up one bulletin by id and also fills the Day_Bulletin, Mouth_Bulletin and
	 * Special_Bulletin texts that the list query leaves unset.
	 */
	@Override
	public WorkBulletin getWorkBulletin(int id)
			throws DBOperatorException {
		String sql = "select * from t_Work_Bulletin_mapp where Work_Bulletin_ID =" + id;
		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			throw new DBOperatorException("未找到匹配数据");
		}
		cursor.moveToFirst();
		WorkBulletin workBulletin = new WorkBulletin();
		workBulletin
				.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
						.getString(cursor.getColumnIndex("Create_Time"))));
		workBulletin.setName(cursor.getString(cursor.getColumnIndex("Name")));
		workBulletin.setWorkBulletinId(cursor.getInt(cursor
				.getColumnIndex("Work_Bulletin_ID")));
		workBulletin.setType(cursor.getShort(cursor.getColumnIndex("Type")));
		workBulletin.setDayBulletin(cursor.getString(cursor
				.getColumnIndex("Day_Bulletin")));
		workBulletin.setMouthBulletin(cursor.getString(cursor
				.getColumnIndex("Mouth_Bulletin")));
		workBulletin.setSpecialBulletin(cursor.getString(cursor
				.getColumnIndex("Special_Bulletin")));
		cursor.close();
		if (db != null) {
		}
		return workBulletin;

	}

	@Override
	public WorkBulletin getWorkBulletinId(int id) throws DBOperatorException {
		// The subquery b finds the calendar day of bulletin id, and the outer query selects other
		// bulletins created on that same day. For example, if bulletins 7 and 9 share a day,
		// passing 7 returns 9.
		String sql = "select a.Work_Bulletin_ID Work_Bulletin_ID"
				+ " from t_Work_Bulletin_mapp a,(select Work_Bulletin_ID,strftime('%Y-%m-%d',Create_Time) Create_Time"
				+ " from t_Work_Bulletin_mapp where Work_Bulletin_ID = '" + id
				+ "')b where a.Work_Bulletin_ID !=" + id
				+ " and strftime('%Y-%m-%d', a.Create_Time) = b.Create_Time";
		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			throw new DBOperatorException("未找到匹配数据");
		}
		// Only the first matching id is copied, and the returned object has no other fields set.
		// With several matches, SQLite decides which row comes first because the query has no
		// order by.
		cursor.moveToFirst();
		WorkBulletin workBulletin = new WorkBulletin();
		workBulletin.setWorkBulletinId(cursor.getInt(cursor
				.getColumnIndex("Work_Bulletin_ID")));
		cursor.close();
		if (db != null) {
		}
		return workBulletin;
	}

	@Override
	public WorkBulletin getWorkBulletin(String currentDay)
			throws DBOperatorException {

		// LIKE with % on both sides matches currentDay anywhere in the Create_Time text, so a
		// partial string can match many rows; only the first is read.
		String sql = "select * from t_Work_Bulletin_mapp where Create_Time  Like ?";
		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		// The pattern is passed as a bound argument, so currentDay is not parsed as SQL.
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + currentDay + "%" });
		if (cursor.getCount() == 0) {
			cursor.close();
			throw new DBOperatorException("未找到匹配数据");
		}

		cursor.moveToFirst();
		WorkBulletin workBulletin = new WorkBulletin();
		workBulletin
				.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
						.getString(cursor.getColumnIndex("Create_Time"))));
		workBulletin.setName(cursor.getString(cursor
				.getColumnIndex("Name")));
		workBulletin.setWorkBulletinId(cursor.getInt(cursor
				.getColumnIndex("Work_Bulletin_ID")));
		workBulletin.setType(cursor.getShort(cursor
				.getColumnIndex("Type")));
		workBulletin.setDayBulletin(cursor.getString(cursor
				.getColumnIndex("Day_Bulletin")));
		workBulletin.setMouthBulletin(cursor.getString(cursor
				.getColumnIndex("Mouth_Bulletin")));
		workBulletin.setSpecialBulletin(cursor.getString(cursor
				.getColumnIndex("Special_Bulletin")));
		cursor.close();

		if (db != null) {
		}

		return workBulletin;
	}

	@Override
	public WorkBulletin getWorkBulletinOfSalesman(String currentDay)
			throws DBOperatorException {
		// Same substring match as getWorkBulletin(String), restricted to Type '1'.
		String sql = "select * from t_Work_Bulletin_mapp where Create_Time  Like ? and Type= '1'";
		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + currentDay + "%" });
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			throw new DBOperatorException("未找到匹配数据");
		}
		cursor.moveToFirst();
		WorkBulletin workBulletin = new WorkBulletin();
		workBulletin
				.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
						.getString(cursor.getColumnIndex("Create_Time"))));
		workBulletin.setName(cursor.getString(cursor.getColumnIndex("Name")));
		workBulletin.setWorkBulletinId(cursor.getInt(cursor
				.getColumnIndex("Work_Bulletin_ID")));
		workBulletin.setType(cursor.getShort(cursor.getColumnIndex("Type")));
		workBulletin.setDayBulletin(cursor.getString(cursor
				.getColumnIndex("Day_Bulletin")));
		workBulletin.setMouthBulletin(cursor.getString(cursor
				.getColumnIndex("Mouth_Bulletin")));
		workBulletin.setSpecialBulletin(cursor.getString(cursor
				.getColumnIndex("Special_Bulletin")));
		cursor.close();
		if (db != null) {
		}
		return workBulletin;
	}

	/**
	 * Unlike the LIKE-based lookups, this one compares the formatted day exactly and returns every
	 * bulletin of that day with all text fields.
	 */
	@Override
	public List<WorkBulletin> getWorkBulletinOfMinister(String currentDay)
			throws DBOperatorException {

		String sql = "select * from t_Work_Bulletin_mapp where strftime('%Y-%m-%d', Create_Time) = ?";

		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		// String.valueOf turns a null currentDay into the text "null", which matches no day and so
		// ends in the no-data exception.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(currentDay) });
		if (cursor.getCount() == 0) {
			cursor.close();
			throw new DBOperatorException("未找到匹配数据");
		}
		cursor.moveToFirst();
		List<WorkBulletin> workBulletinList = new ArrayList<WorkBulletin>();
		while (!cursor.isAfterLast()) {
			WorkBulletin workBulletin = new WorkBulletin();
			workBulletin
					.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
							.getString(cursor.getColumnIndex("Create_Time"))));
			workBulletin.setName(cursor.getString(cursor.getColumnIndex("Name")));
			workBulletin.setWorkBulletinId(cursor.getInt(cursor
					.getColumnIndex("Work_Bulletin_ID")));
			workBulletin.setType(cursor.getShort(cursor.getColumnIndex("Type")));
			workBulletin.setDayBulletin(cursor.getString(cursor
					.getColumnIndex("Day_Bulletin")));
			workBulletin.setMouthBulletin(cursor.getString(cursor
					.getColumnIndex("Mouth_Bulletin")));
			workBulletin.setSpecialBulletin(cursor.getString(cursor
					.getColumnIndex("Special_Bulletin")));
			cursor.moveToNext();
			workBulletinList.add(workBulletin);
		}
		cursor.close();

		if (db != null) {
		}
		return workBulletinList;
	}

	@Override
	public WorkBulletin getWorkBulletinOfManager(String currentDay)
			throws DBOperatorException {
		// Same substring match restricted to Type '2'; only the first matching row is returned.
		String sql = "select * from t_Work_Bulletin_mapp where Create_Time  Like ? and Type= '2'";

		db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}

		Cursor cursor = db.rawQuery(sql, new String[] { "%" + currentDay + "%" });
		if (cursor.getCount() == 0) {
			cursor.close();
			throw new DBOperatorException("未找到匹配数据");
		}

		cursor.moveToFirst();
		WorkBulletin workBulletin = new WorkBulletin();
		workBulletin
				.setCreateTime(MyUtils.dateFormat("yyyy-MM-dd", cursor
						.getString(cursor.getColumnIndex("Create_Time"))));
		workBulletin.setName(cursor.getString(cursor.getColumnIndex("Name")));
		workBulletin.setWorkBulletinId(cursor.getInt(cursor
				.getColumnIndex("Work_Bulletin_ID")));
		workBulletin.setType(cursor.getShort(cursor.getColumnIndex("Type")));
		workBulletin.setDayBulletin(cursor.getString(cursor
				.getColumnIndex("Day_Bulletin")));
		workBulletin.setMouthBulletin(cursor.getString(cursor
				.getColumnIndex("Mouth_Bulletin")));
		workBulletin.setSpecialBulletin(cursor.getString(cursor
				.getColumnIndex("Special_Bulletin")));
		cursor.close();

		if (db != null) {
		}
		return workBulletin;
	}
}
