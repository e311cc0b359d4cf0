/*
 * Reads and updates rows of the local encrypted machine table through the shared DatabaseHelper,
 * and turns each cursor row into an OwnMachine. Each method opens the database itself, keeps the
 * handle in the db field and the cursor in currentCursor, so calls on one instance share those
 * fields. The four readers differ in which customer column they filter on, which Filler12 and
 * Filler13 values they keep, their ordering and how many columns they copy. Three of them print
 * database errors and return an empty or partial list instead of throwing.
 */
package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.brilavia.business.IOwnMachineService;
import com.brilavia.model.OwnMachine;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class OwnMachineService implements IOwnMachineService {

	private Context context;
	/**
	 * Handle from the latest openDatabase call, replaced by every method.
	 */
	SQLiteDatabase db;
	DatabaseHelper dbHelper = null;
	Cursor cursor;
	/**
	 * Only the update in saveOwnMachineToLocal uses this constant; the select statements write the
	 * table name out.
	 */
	private static final String KP_TBL_NAME = "t_OwnMachine_mapp";
	/**
	 * Cursor of the query being read at the moment, replaced by every reader.
	 */
	Cursor currentCursor;

	/**
	 * Only fetches the helper instance; each method opens the database when it runs.
	 */
	public OwnMachineService(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Loads every row whose C_ID equals customerId, with no Filler12 filter and no ordering, and
	 * copies only the basic columns.
	 */
	@Override
	public List<OwnMachine> getOwnMachineData(int customerId) {
		List<OwnMachine> ownMachinesList = new ArrayList<OwnMachine>();
		try {
			// If the database cannot be opened, the failure is printed and the empty list is
			// returned.
			db = dbHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return ownMachinesList;
		}
		// customerId is an int, so the concatenated SQL always holds a plain number.
		String sqlc = "select * from t_OwnMachine_mapp where C_ID = " + customerId;
		try {
			currentCursor = db.rawQuery(sqlc, null);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and the list stays empty.
			currentCursor.moveToFirst();
			while (!currentCursor.isAfterLast()) {
				OwnMachine machine = new OwnMachine();
				machine.setId(currentCursor.getInt(currentCursor.getColumnIndex("ID")));
				machine.setcId(currentCursor.getInt(currentCursor.getColumnIndex("C_ID")));
				machine.setCreateId(currentCursor.getInt(currentCursor.getColumnIndex("CreateId")));
				machine.setProductType(currentCursor.getShort(currentCursor.getColumnIndex("ProductType_c")));
				machine.setMaker(currentCursor.getShort(currentCursor.getColumnIndex("Maker_c")));
				machine.setType(currentCursor.getString(currentCursor.getColumnIndex("Type_c")));
				machine.setTonLevelType(currentCursor.getShort(currentCursor.getColumnIndex("TonLevelType_c")));
				machine.setPurchasedYear(currentCursor.getString(currentCursor.getColumnIndex("PurchasedYear_c")));
				machine.setComments(currentCursor.getString(currentCursor.getColumnIndex("Comments_c")));
				// Filler13 feeds both machineId and filler13, so the two properties always hold
				// the same text.
				machine.setMachineId(currentCursor.getString(currentCursor.getColumnIndex("Filler13")));
				machine.setFiller13(currentCursor.getString(currentCursor.getColumnIndex("Filler13")));
				machine.setMachine_SN(currentCursor.getString(currentCursor.getColumnIndex("Machine_SN")));
				ownMachinesList.add(machine);
				currentCursor.moveToNext();
			}
			currentCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (currentCursor != null && !currentCursor.isClosed()) {
				currentCursor.close();
			}
		} finally {
			if (db != null) {
			}
		}
		return ownMachinesList;
	}

	/**
	 * Loads the customer's machines by the CustomerId column, keeps only rows whose Filler12 is
	 * null, '0' or empty, sorts by Filler13, CreateId and modify date, all descending, and also
	 * copies the serial, year, hours and evaluation columns.
	 */
	@Override
	public List<OwnMachine> getOwnMachineList(int customerId) {
		List<OwnMachine> ownMachinesList = new ArrayList<OwnMachine>();
		try {
			db = dbHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return ownMachinesList;
		}
		String sqlc = "select * from t_OwnMachine_mapp where CustomerId = "
				+ customerId
				+ " AND (FILLER12 IS NULL OR FILLER12 = '0' OR FILLER12 = '' ) order by Filler13 desc, CreateId desc, modifydate desc";
		try {
			currentCursor = db.rawQuery(sqlc, null);
			currentCursor.moveToFirst();
			while (!currentCursor.isAfterLast()) {
				OwnMachine machine = new OwnMachine();
				machine.setId(currentCursor.getInt(currentCursor
						.getColumnIndex("ID")));
				machine.setcId(currentCursor.getInt(currentCursor
						.getColumnIndex("C_ID")));
				machine.setCreateId(currentCursor.getInt(currentCursor
						.getColumnIndex("CreateId")));
				machine.setProductType(currentCursor.getShort(currentCursor
						.getColumnIndex("ProductType_c")));
				machine.setMaker(currentCursor.getShort(currentCursor
						.getColumnIndex("Maker_c")));
				machine.setType(currentCursor.getString(currentCursor
						.getColumnIndex("Type_c")));
				machine.setTonLevelType(currentCursor.getShort(currentCursor
						.getColumnIndex("TonLevelType_c")));
				machine.setPurchasedYear(currentCursor.getString(currentCursor
						.getColumnIndex("PurchasedYear_c")));
				machine.setComments(currentCursor.getString(currentCursor
						.getColumnIndex("Comments_c")));
				machine.setMachineId(currentCursor.getString(currentCursor
						.getColumnIndex("Filler13")));
				machine.setFiller13(currentCursor.getString(currentCursor
						.getColumnIndex("Filler13")));
				machine.setMachine_SN(currentCursor.getString(currentCursor
						.getColumnIndex("Machine_SN")));
				machine.setMachine_SN_Confirmable(currentCursor.getString(currentCursor
						.getColumnIndex("Machine_SN_Confirmable")));
				machine.setProduced_Year(currentCursor.getString(currentCursor
						.getColumnIndex("Produced_Year")));
				machine.setProduced_Year_Confirmable(currentCursor.getString(currentCursor
						.getColumnIndex("Produced_Year_Confirmable")));
				machine.setWorking_Hours(currentCursor.getString(currentCursor
						.getColumnIndex("Working_Hours")));
				machine.setWorking_Hours_Confirmable(currentCursor.getString(currentCursor
						.getColumnIndex("Working_Hours_Confirmable")));
				machine.setIs_Original(currentCursor.getString(currentCursor
						.getColumnIndex("Is_Original")));
				machine.setIs_SecondHand_Machine(currentCursor.getString(currentCursor
						.getColumnIndex("Is_SecondHand_Machine")));
				// The value is trimmed and cut at its first dot: " 4.5 " becomes "4", "3" stays
				// "3", a lone "." stays because its length is 1, and ".5" becomes an empty string.
				String Evaluate_Overall = currentCursor.getString(currentCursor
						.getColumnIndex("Evaluate_Overall"));
				if (!TextUtils.isEmpty(Evaluate_Overall)
						&& Evaluate_Overall.trim().contains(".")
						&& Evaluate_Overall.trim().length() >1) {
					Evaluate_Overall = Evaluate_Overall.trim().substring(0, Evaluate_Overall.trim().indexOf("."));
				}
				machine.setEvaluate_Overall(Evaluate_Overall);
				ownMachinesList.add(machine);
				currentCursor.moveToNext();
			}
			currentCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (currentCursor != null && !currentCursor.isClosed()) {
				currentCursor.close();
			}
		} finally {
			if (db != null) {
			}
		}
		return ownMachinesList;
	}
	
	/**
	 * Looks up machines by OldCustomerId through a bound argument, with no Filler12 filter and no
	 * ordering. Unlike the int overload it returns null when the database cannot be opened, and
	 * query or read errors reach the caller because nothing catches them.
	 */
	@Override
	public List<OwnMachine> getOwnMachineList(String customerId) {
		List<OwnMachine> ownMachinesList = null;

		try {
			db = dbHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return ownMachinesList;
		}
		String sqlc = "select * from t_OwnMachine_mapp where OldCustomerId = ?";
		currentCursor = db.rawQuery(sqlc, new String[] { String.valueOf(customerId) });
		currentCursor.moveToFirst();
		// The list is created only after the query returns, so a null result means the open
		// failed.
		ownMachinesList = new ArrayList<OwnMachine>();
		while (!currentCursor.isAfterLast()) {
			OwnMachine machine = new OwnMachine();
			machine.setId(currentCursor.getInt(currentCursor
					.getColumnIndex("ID")));
			machine.setcId(currentCursor.getInt(currentCursor
					.getColumnIndex("C_ID")));
			machine.setCreateId(currentCursor.getInt(currentCursor
					.getColumnIndex("CreateId")));
			machine.setProductType(currentCursor.getShort(currentCursor
					.getColumnIndex("ProductType_c")));
			machine.setMaker(currentCursor.getShort(currentCursor
					.getColumnIndex("Maker_c")));
			machine.setType(currentCursor.getString(currentCursor
					.getColumnIndex("Type_c")));
			machine.setTonLevelType(currentCursor
					.getShort(currentCursor
							.getColumnIndex("TonLevelType_c")));
			machine.setPurchasedYear(currentCursor.getString(currentCursor
					.getColumnIndex("PurchasedYear_c")));
			machine.setComments(currentCursor.getString(currentCursor
					.getColumnIndex("Comments_c")));
			// Only this reader fills syuukeiMaker; it does not copy the machine id, serial or
			// evaluation columns.
			machine.setSyuukeiMaker(currentCursor.getShort(currentCursor
					.getColumnIndex("Syuukei_maker_c")));
			ownMachinesList.add(machine);
			currentCursor.moveToNext();
		}
		currentCursor.close();
		if (db != null) {
		}

		return ownMachinesList;
	}

	/**
	 * Overwrites the editable columns of the row whose CreateId equals createId and stamps
	 * ModifyDate with the current time. It returns createId as given, whether a row matched, the
	 * update failed or the database could not be opened.
	 */
	@Override
	public int saveOwnMachineToLocal(OwnMachine currentMachine, int createId) {
		Time mtime = new Time("GMT+8");
		mtime.setToNow();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// toMillis yields an absolute instant, so the text follows the SimpleDateFormat's default
		// time zone, not the GMT+8 id given to Time.
		String nowTime = formatter.format(mtime.toMillis(false));

		ContentValues values = new ContentValues();
		// CreateId is written from the machine object while the WHERE clause uses the createId
		// argument, so if the two differ the row takes currentMachine's value.
		values.put("CreateId", currentMachine.getCreateId());

		values.put("ModifyDate", nowTime);
 		values.put("Maker_c", currentMachine.getMaker());
		values.put("PurchasedYear_c", currentMachine.getPurchasedYear());
		values.put("ProductType_c", currentMachine.getProductType());
		values.put("Type_c", currentMachine.getType());
		values.put("TonLevelType_c", currentMachine.getTonLevelType());
		values.put("Comments_c", currentMachine.getComments());
		try {
			db = dbHelper.openDatabase(context);
		} catch (DBOperatorException e1) {
			e1.printStackTrace();
			// A null db skips the whole update block below.
			db = null;
		}
		if (db != null) {
			db.beginTransaction();
			try {
				// createIdで更新
				db.update(KP_TBL_NAME, values, "CreateId=?",
						new String[] { String.valueOf(createId) });
				// Reached only when update did not throw; otherwise the transaction is not marked
				// and is rolled back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					// Runs even after an exception: it commits if the transaction was marked
					// successful and rolls back otherwise.
					db.endTransaction();
					if (db.isOpen()) {
					}
				}
			}
		}

		return createId;
	}
	
	/**
	 * Works like getOwnMachineList(int) but also keeps only rows whose Filler13 starts with MA or
	 * OH; SQLite LIKE ignores ASCII case, so "ma" and "oh" match too. It leaves filler13 unset and
	 * takes Evaluate_Overall as stored, without cutting at the dot.
	 */
	public List<OwnMachine> getOwnMachineListHasMcId(int customerId) {
		List<OwnMachine> ownMachinesList = new ArrayList<OwnMachine>();
		try {
			db = dbHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return ownMachinesList;
		}
		String sqlc = "select * from t_OwnMachine_mapp where CustomerId = " + customerId + " and "
				+ "(Filler13 like 'MA%' OR Filler13 like 'OH%') "
				+ " and "
				+ "(Filler12 = '0' or Filler12 is null or Filler12 = '' ) order by Filler13 desc, CreateId desc, modifydate desc";
		try {
			currentCursor = db.rawQuery(sqlc, null);
			currentCursor.moveToFirst();
			while (!currentCursor.isAfterLast()) {
				OwnMachine machine = new OwnMachine();
				machine.setId(currentCursor.getInt(currentCursor.getColumnIndex("ID")));
				machine.setcId(currentCursor.getInt(currentCursor.getColumnIndex("C_ID")));
				machine.setCreateId(currentCursor.getInt(currentCursor.getColumnIndex("CreateId")));
				machine.setProductType(currentCursor.getShort(currentCursor.getColumnIndex("ProductType_c")));
				machine.setMaker(currentCursor.getShort(currentCursor.getColumnIndex("Maker_c")));
				machine.setType(currentCursor.getString(currentCursor.getColumnIndex("Type_c")));
				machine.setTonLevelType(currentCursor.getShort(currentCursor.getColumnIndex("TonLevelType_c")));
				machine.setPurchasedYear(currentCursor.getString(currentCursor.getColumnIndex("PurchasedYear_c")));
				machine.setComments(currentCursor.getString(currentCursor.getColumnIndex("Comments_c")));
				machine.setMachineId(currentCursor.getString(currentCursor.getColumnIndex("Filler13")));
				machine.setMachine_SN(currentCursor.getString(currentCursor.getColumnIndex("Machine_SN")));
				machine.setMachine_SN_Confirmable(currentCursor.getString(currentCursor.getColumnIndex("Machine_SN_Confirmable")));
				machine.setProduced_Year(currentCursor.getString(currentCursor.getColumnIndex("Produced_Year")));
				machine.setProduced_Year_Confirmable(currentCursor.getString(currentCursor.getColumnIndex("Produced_Year_Confirmable")));
				machine.setWorking_Hours(currentCursor.getString(currentCursor.getColumnIndex("Working_Hours")));
				machine.setWorking_Hours_Confirmable(currentCursor.getString(currentCursor.getColumnIndex("Working_Hours_Confirmable")));
				machine.setIs_Original(currentCursor.getString(currentCursor.getColumnIndex("Is_Original")));
				machine.setIs_SecondHand_Machine(currentCursor.getString(currentCursor.getColumnIndex("Is_SecondHand_Machine")));
				machine.setEvaluate_Overall(currentCursor.getString(currentCursor.getColumnIndex("Evaluate_Overall")));
				
				ownMachinesList.add(machine);
				currentCursor.moveToNext();
			}
			currentCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (currentCursor != null && !currentCursor.isClosed()) {
				currentCursor.close();
			}
		} finally {
			if (db != null) {
			}
		}
		return ownMachinesList;
	}
}
