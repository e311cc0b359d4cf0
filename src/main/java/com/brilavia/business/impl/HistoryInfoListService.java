/*
 * Builds the sent-history list from the SQLCipher database, and deletes or opens its entries.
 * getAdapter reads the filters held in static fields of HistoryInfoListAct: the type in TYPEFLAG,
 * the time span in TIMEFLAG and the name clause in queryname. It queries sent purchase rows, sent
 * visit rows, or a date-sorted union of both for one staff member. It leaves its cursor in
 * HistoryInfoListAct.curdelete, so it must run before delRecord or getIntent, which seek that
 * cursor by the clicked list position. Deleting a purchase also deletes visits whose P_CreateId
 * equals its createId.
 */
package com.brilavia.business.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.HistoryBuyDetailAct;
import com.brilavia.activity.message.HistoryInfoListAct;
import com.brilavia.activity.message.HistoryVisitDetailAct;
import com.brilavia.business.IHistoryInfoListService;
import com.brilavia.business.IPurchaseService;
import com.brilavia.business.IVisitService;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class HistoryInfoListService implements IHistoryInfoListService {
	private Context context;
	private SQLiteDatabase db;

	/**
	 * Opens the database through the shared helper. If opening fails, a toast shows the message
	 * and db stays null, so setCustomerName, getCustomerName and the delete helpers work only
	 * after a successful open.
	 */
	public HistoryInfoListService(Context context) {
		this.context = context;
		databaseHelper = DatabaseHelper.getInstance(context);
		try {
			db = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * These labels are compared with HistoryInfoListAct.TYPEFLAG and with the type column of the
	 * union query, so they must match those literals exactly.
	 */
	private final String TYPE_ALL = "全部";
	private final String TYPE_BUY = "预购";
	private final String TYPE_VISIT = "拜访";

	/**
	 * Java runs field initializers before the constructor body, so this null is set first and the
	 * helper assigned in the constructor is kept.
	 */
	DatabaseHelper databaseHelper = null;

	/**
	 * When which is 0, the entry at position is deleted; when it is 1, every row matching the
	 * current filters is deleted. The method returns false in every case.
	 */
	public boolean delRecord(int which, int position) {

		switch (which) {

		case 0:
			// 删除当前
			String id;
			// moveToFirst followed by move(position) lands on row position, for example row 3 for
			// position 3. This lines up with the list only while curdelete is the cursor that
			// built the shown adapter.
			HistoryInfoListAct.curdelete.moveToFirst();
			HistoryInfoListAct.curdelete.move(position);
			id = HistoryInfoListAct.curdelete.getString(HistoryInfoListAct.curdelete
					.getColumnIndex("ID"));

			if (HistoryInfoListAct.TYPEFLAG.equals(TYPE_ALL)) {
				// In the union query, column 1 holds the type literal, so it tells which table
				// this ID belongs to.
				if (HistoryInfoListAct.curdelete.getString(1).equals(TYPE_VISIT))
					delVisitInfo(id);
				else
					delBuyInfo(id);
			} else if (HistoryInfoListAct.TYPEFLAG.equals(TYPE_BUY)) {
				// 删除预购
				delBuyInfo(id);
			} else {
				// 删除拜访
				delVisitInfo(id);
			}
			break;
		// The deletes reuse the month and queryname clauses that getAdapter last stored, so "all"
		// means all rows under the current filter.
		case 1:
			// 删除所有
			if (HistoryInfoListAct.TYPEFLAG.equals(TYPE_BUY)) {
				// 删除预购
				delBuyAll();
			} else if (HistoryInfoListAct.TYPEFLAG.equals(TYPE_VISIT)) {
				// 删除拜访
				delVisitAll();
			} else {
				// 全部
				delBuyAll();
				delVisitAll();
			}
			Toast.makeText(context, "成功删除所有筛选内容!", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * The type filter picks the query. The time label becomes a date clause, the query binds
	 * userId, and the cursor and its row count are stored in HistoryInfoListAct. Each row becomes
	 * a map with name, type, date and image keys.
	 */
	public SimpleAdapter getAdapter(String userId) {
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter allAdapter = null;
		
		listData.clear();
		
		if (HistoryInfoListAct.TYPEFLAG.equals(TYPE_BUY)) {
			// The one-, two- and three-month clauses get a leading " and " because they follow
			// other conditions; MONTH_ALL is used as is. A label that matches none of these leaves
			// month at its earlier value.
			if (HistoryInfoListAct.TIMEFLAG.equals("一个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_ONE;
			if (HistoryInfoListAct.TIMEFLAG.equals("二个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_TWO;
			if (HistoryInfoListAct.TIMEFLAG.equals("三个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_THREE;
			if (HistoryInfoListAct.TIMEFLAG.equals("全部"))
				HistoryInfoListAct.month = HistoryInfoListAct.MONTH_ALL;

			// Only the staff id is bound as a parameter; the month and name clauses are pasted
			// into the text as they stand.
			String sqlbuy = "SELECT * From t_PurchaseInAdvance_mapp where sendflag > 0 AND StaffMember_c = ? "
					+ HistoryInfoListAct.month
					+ " "
					+ HistoryInfoListAct.queryname + " order by CreateDate desc";
			// The previous purchase cursor is closed before it is replaced, so each call holds
			// only one open cursor of this kind.
			if (HistoryInfoListAct.curb != null && !HistoryInfoListAct.curb.isClosed())
				HistoryInfoListAct.curb.close();
			try {
				db = databaseHelper.openDatabase(context);
			} catch (DBOperatorException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return null;
			}
			// userId is bound once, for the single placeholder.
			HistoryInfoListAct.curb = db.rawQuery(sqlbuy, new String[] { String.valueOf(userId) });
			HistoryInfoListAct.count = HistoryInfoListAct.curb.getCount();
			// curdelete refers to the same cursor object, so delRecord and getIntent see exactly
			// these rows in this order.
			HistoryInfoListAct.curdelete = HistoryInfoListAct.curb;
			for (int i = 0; i < HistoryInfoListAct.curb.getCount(); i++) {
				// Each pass goes back to the first row and moves i rows on, which reaches row i;
				// moveToFirst fails only when the cursor is empty.
				if (HistoryInfoListAct.curb.moveToFirst()) {
					HistoryInfoListAct.curb.move(i);
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("name", HistoryInfoListAct.curb.getString(HistoryInfoListAct.curb.getColumnIndex("AccountName")));
					map.put("type", "预购");
					// substring(0, 10) keeps the first ten characters of CreateDate. A value
					// shorter than ten characters throws StringIndexOutOfBoundsException.
					map.put("date", HistoryInfoListAct.curb.getString(HistoryInfoListAct.curb.getColumnIndex("CreateDate")).substring(0, 10));
					map.put("image", R.drawable.np2);
					listData.add(map);
				}
			}
			// The key array and the view-id array pair up by index: name, type and date go to the
			// three text views, and image goes to the image view.
			allAdapter = new SimpleAdapter(context,
					listData,// 数据来源
					R.layout.message_history_item,// ListItem的XML实现

					// 动态数组与ImageItem对应的子项
					new String[] { "name", "type", "date", "image" },

					// ImageItem的XML文件里面的三个TextView和一个ImageView的ID
					new int[] { R.id.history_item_name_tv, R.id.history_item_type_tv, R.id.history_item_date_tv,
							R.id.history_item_image });
		}else if(HistoryInfoListAct.TYPEFLAG.equals(TYPE_ALL)){
			
			if (HistoryInfoListAct.TIMEFLAG.equals("全部"))
				HistoryInfoListAct.month = HistoryInfoListAct.MONTH_ALL;
			else if (HistoryInfoListAct.TIMEFLAG.equals("一个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_ONE;
			else if (HistoryInfoListAct.TIMEFLAG.equals("二个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_TWO;
			else if (HistoryInfoListAct.TIMEFLAG.equals("三个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_THREE;

			// Both halves return the same four columns: name, type literal, create date and ID.
			// They get the same month and name clauses, so userId is bound twice. Rows with equal
			// dates are ordered by ID, highest first.
			String sqlquery = "select *  from (select a.accountname username, '预购' type ,a.CreateDate cdate,ID from  t_purchaseinadvance_mapp a where sendflag > 0 AND a.StaffMember_c = ? "
					+ HistoryInfoListAct.month
					+ " "
					+ HistoryInfoListAct.queryname
					+ " union all  select b.accountname username, '拜访' type ,b.CreateDate cdate,ID from  t_visit_mapp b where sendflag>0 and AccountName is not null AND b.StaffMember_c = ? "
					+ HistoryInfoListAct.month
					+ " "
					+ HistoryInfoListAct.queryname
					+ " ) t order by t.cdate desc, t.ID desc";

			if (HistoryInfoListAct.curall != null && !HistoryInfoListAct.curall.isClosed())
				HistoryInfoListAct.curall.close();
			try {
				db = databaseHelper.openDatabase(context);
			} catch (DBOperatorException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return null;
			}
			HistoryInfoListAct.curall = db.rawQuery(sqlquery,
					new String[] { String.valueOf(userId), String.valueOf(userId) });
			HistoryInfoListAct.count = HistoryInfoListAct.curall.getCount();
			HistoryInfoListAct.curdelete = HistoryInfoListAct.curall;
			for (int i = 0; i < HistoryInfoListAct.curall.getCount(); i++) {
				if (HistoryInfoListAct.curall.moveToFirst()) {
					HistoryInfoListAct.curall.move(i);
					HashMap<String, Object> map = new HashMap<String, Object>();

					// The union has no shared column names, so values are read by index.
					map.put("name", HistoryInfoListAct.curall.getString(0));
					map.put("type", HistoryInfoListAct.curall.getString(1));
					map.put("date", HistoryInfoListAct.curall.getString(2).substring(0, 10));

					// The icon follows the row's type literal, so mixed lists show each source
					// with its own image.
					if (HistoryInfoListAct.curall.getString(1).equals("预购")) {
						map.put("image", R.drawable.np2);
					} else {
						map.put("image", R.drawable.np3);
					}
					listData.add(map);
				}
			}
			allAdapter = new SimpleAdapter(context,
					listData,// 数据来源
					R.layout.message_history_item,// ListItem的XML实现

					// 动态数组与ImageItem对应的子项
					new String[] { "name", "type", "date", "image" },

					// ImageItem的XML文件里面的三个TextView和一个ImageView的ID
					new int[] {R.id.history_item_name_tv, R.id.history_item_type_tv, R.id.history_item_date_tv, R.id.history_item_image });
		} else {
			if (HistoryInfoListAct.TIMEFLAG.equals("一个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_ONE;
			if (HistoryInfoListAct.TIMEFLAG.equals("二个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_TWO;
			if (HistoryInfoListAct.TIMEFLAG.equals("三个月内"))
				HistoryInfoListAct.month = " and " + HistoryInfoListAct.MONTH_THREE;
			if (HistoryInfoListAct.TIMEFLAG.equals("全部"))
				HistoryInfoListAct.month = HistoryInfoListAct.MONTH_ALL;

			// Visit rows with a null AccountName are left out here, as in the union query and in
			// delVisitAll.
			String sqlvisit = "SELECT * From t_Visit_mapp where sendflag > 0 and AccountName is not null AND StaffMember_c = ? "
					+ HistoryInfoListAct.month
					+ " "
					+ HistoryInfoListAct.queryname + " order by CreateDate desc";
			
			if (HistoryInfoListAct.curv != null && !HistoryInfoListAct.curv.isClosed())
				HistoryInfoListAct.curv.close();
			try {
				db = databaseHelper.openDatabase(context);
			} catch (DBOperatorException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return null;
			}
			HistoryInfoListAct.curv = db.rawQuery(sqlvisit, new String[] { String.valueOf(userId) });
			HistoryInfoListAct.count = HistoryInfoListAct.curv.getCount();
			HistoryInfoListAct.curdelete = HistoryInfoListAct.curv;
			for (int i = 0; i < HistoryInfoListAct.curv.getCount(); i++) {
				if (HistoryInfoListAct.curv.moveToFirst()) {
					HistoryInfoListAct.curv.move(i);
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("name", HistoryInfoListAct.curv.getString(HistoryInfoListAct.curv.getColumnIndex("AccountName")));
					map.put("type", "拜访");
					map.put("date", HistoryInfoListAct.curv.getString(HistoryInfoListAct.curv.getColumnIndex("CreateDate")).substring(0, 10));
					map.put("image", R.drawable.np3);
					listData.add(map);
				}
			}
			allAdapter = new SimpleAdapter(context,
					listData,// 数据来源
					R.layout.message_history_item,// ListItem的XML实现

					// 动态数组与ImageItem对应的子项
					new String[] { "name", "type", "date", "image" },

					// ImageItem的XML文件里面的三个TextView和一个ImageView的ID
					new int[] { R.id.history_item_name_tv, R.id.history_item_type_tv, R.id.history_item_date_tv,
							R.id.history_item_image });
		}
		return allAdapter;
	}

	public void dbClose() {		
		if (db != null) {
		}
	}

	/**
	 * Shows a dialog listing the TYPE_ALL literal first, then the distinct account names from both
	 * tables. Picking the first entry resets the button to a fixed label; picking any other entry
	 * puts that name on the button.
	 */
	public void setCustomerName(final Button btn) {
		// UNION, not UNION ALL, merges the names of both tables without duplicates and sorts them.
		// UNION ALL then puts the literal row ahead of them, so it is always index 0.
		String sql = "select '全部' username  union all  select * from (select t.username  from "
				+ "(select a.accountname username from  t_purchaseinadvance_mapp a "
				+ "  union  select b.accountname username from  t_visit_mapp b where AccountName is not null) t order by username) ";

		final Cursor curtest = db.rawQuery(sql, null);
		((Activity) context).startManagingCursor(curtest);
		ArrayList<String> listItem2 = new ArrayList<String>();
		for (int i = 0; i < curtest.getCount(); i++) {
			if (curtest.moveToFirst()) {
				curtest.move(i);
				listItem2.add(curtest.getString(0));
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
				android.R.layout.simple_spinner_dropdown_item, listItem2);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The dialog is built on the parent activity, so the context must be an Activity hosted
		// inside another one.
		AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) context)
				.getParent());
		builder.setTitle("联系人列表");
		builder.setIcon(R.drawable.icon);
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the dialog row index; the list was filled from the cursor in the same
				// order, so the same index reaches the same row.
				if (curtest.moveToFirst()) {
					curtest.move(which);
					String resultStr = curtest.getString(0);
					if (resultStr.equals("全部"))
						btn.setText("客户名");
					else
						btn.setText(resultStr);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Runs the same name query as setCustomerName and returns the names as an array, with the
	 * literal entry first. If any exception occurs, it returns a one-element placeholder array
	 * instead.
	 */
	public String[] getCustomerName() {
		String sql = "select '全部' username  union all  select * from (select t.username  from "
				+ "(select a.accountname username from  t_purchaseinadvance_mapp a "
				+ "  union  select b.accountname username from  t_visit_mapp b where AccountName is not null) t order by username) ";
		
		String[] listItem2;
		try {
			final Cursor curtest = db.rawQuery(sql, null);
			
			((Activity) context).startManagingCursor(curtest);
			listItem2 = new String[curtest.getCount()];
			for (int i = 0; i < curtest.getCount(); i++) {
				if (curtest.moveToFirst()) {
					curtest.move(i);
					listItem2[i] = curtest.getString(0);
				}
			}
		} catch (Exception e) {
			listItem2 = new String[] { "暂无数据|0" };
			e.printStackTrace();
		}
		
		return listItem2;
	}
	
	/*
	 * 删除预购消息
	 */
	private void delBuyInfo(String id) {
		// createId is read before the delete, because it is what links this purchase to its visit
		// rows.
		String sql = "select createId from t_PurchaseInAdvance_mapp where ID = ? ";
		HistoryInfoListAct.curs = db.rawQuery(sql, new String[] { id });

		HistoryInfoListAct.curs.moveToFirst();
		String createId = HistoryInfoListAct.curs.getString(0);
		// Both deletes share one transaction. If either throws, setTransactionSuccessful is
		// skipped and endTransaction rolls both back, and the success toast is not shown.
		db.beginTransaction();
		try {
			db.execSQL("delete from t_PurchaseInAdvance_mapp where ID = " + id);
			db.execSQL("delete from t_Visit_mapp where P_CreateId = " + createId);
			db.setTransactionSuccessful();
			Toast.makeText(context, "删除成功,并删除相关的拜访信息!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * 删除拜访信息
	 */
	private void delVisitInfo(String id) {
		db.execSQL("delete from t_Visit_mapp where ID = " + id);
		Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 删除所有预购信息
	 */
	private void delBuyAll() {
		db.beginTransaction();
		try {
			// The visits are deleted first: their EXISTS test needs the matching purchase rows,
			// which are gone once the second statement runs.
			db.execSQL("DELETE from t_Visit_mapp WHERE EXISTS(SELECT * FROM t_PurchaseInAdvance_mapp WHERE t_Visit_mapp.P_CreateId = CreateId "
					+ HistoryInfoListAct.month
					+ " "
					+ HistoryInfoListAct.queryname
					+ ") ");
			db.execSQL("delete from t_PurchaseInAdvance_mapp where sendflag > 0 "
					+ HistoryInfoListAct.month + " " + HistoryInfoListAct.queryname);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * 删除所有的拜访
	 */
	private void delVisitAll() {
		// A transaction around the single delete lets a failure end in rollback, with the
		// exception only printed.
		db.beginTransaction();
		try {
			db.execSQL("delete from t_Visit_mapp where sendflag>0 and AccountName is not null"
					+ HistoryInfoListAct.month + " " + HistoryInfoListAct.queryname);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads the row at position from the cursor of the last getAdapter call. It loads that
	 * Purchase or Visit by ID and puts it into a Serializable extra for the matching detail
	 * screen. If the cursor is empty, it returns null. If the lookup fails, a toast is shown and
	 * the extra holds null.
	 */
	public Intent getIntent(int position) {
		IPurchaseService purchaseService = new PurchaseService(context);
		IVisitService visitService = new VisitService(context);
		Purchase purchase = null;
		Visit visit = null;
		Intent intent = null;

		HistoryInfoListAct.ca = HistoryInfoListAct.curdelete;
		Cursor ca = HistoryInfoListAct.ca;
		if (ca.getCount() > 0) {
			int id;
			ca.moveToFirst();
			ca.move(position);
			id = ca.getInt(ca.getColumnIndex("ID"));
			// Column 1 carries the type only in the union query; in the purchase-only list it is a
			// table column, so the TYPEFLAG check sends those rows to the purchase screen.
			if (TYPE_BUY.equals(ca.getString(1)) || HistoryInfoListAct.TYPEFLAG.equals(TYPE_BUY)) {
				try {
					purchase = purchaseService.getBuyGuideById(id);
				} catch (DBOperatorException e) {
					Toast.makeText(context, "数据库操作异常", Toast.LENGTH_SHORT).show();
				}

				intent = new Intent(context, HistoryBuyDetailAct.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("purchase", purchase);
				intent.putExtras(mBundle);
			} else {
				try {
					visit = visitService.getVisitById(id);
				} catch (Exception e) {
					Toast.makeText(context, "数据库操作异常", Toast.LENGTH_SHORT).show();
				}

				intent = new Intent(context, HistoryVisitDetailAct.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("visit", visit);
				intent.putExtras(mBundle);
			}
		}
		
		return intent;
	}
}
