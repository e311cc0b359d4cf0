/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase, the encrypted
 * SQLite build used by the app). SQLCipher's native library cannot load on the JVM, so this class
 * hands every call on to android.database.sqlite.SQLiteDatabase. The key passed to
 * openOrCreateDatabase is accepted and not used: the database files are plain SQLite files.
 * Only the members the app calls are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class SQLiteDatabase {

	/** SQLCipher's cursor factory type; the app always passes null. */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** SQLCipher loads its native libraries here; nothing needs loading for android.database.sqlite. */
	public static void loadLibs(Context context) {
	}

	/** Opens the database file at path, creating it when absent. The key is not used. */
	public static SQLiteDatabase openOrCreateDatabase(String path, String key, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}

	@SuppressWarnings("deprecation")
	public boolean isDbLockedByOtherThreads() {
		return db.isDbLockedByOtherThreads();
	}

	public boolean isDbLockedByCurrentThread() {
		return db.isDbLockedByCurrentThread();
	}

	public int getVersion() {
		return db.getVersion();
	}

	public void setVersion(int version) {
		db.setVersion(version);
	}

	/**
	 * Runs a statement and ignores any rows it returns, as sqlite3_exec does in SQLCipher (e.g.
	 * "PRAGMA journal_mode = WAL;", which android's execSQL refuses because it returns a row).
	 */
	public void rawExecSQL(String sql) {
		int type = DatabaseUtils.getSqlStatementType(sql);
		if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
			Cursor c = db.rawQuery(sql, null);
			try {
				c.moveToFirst();
			} finally {
				c.close();
			}
		} else {
			db.execSQL(sql);
		}
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		return db.replace(table, nullColumnHack, initialValues);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}
}
