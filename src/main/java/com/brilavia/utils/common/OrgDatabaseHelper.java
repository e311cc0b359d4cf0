/*
 * Opens the app's single shared SQLCipher database on external storage and hands it to callers. It
 * first picks a file name from stored preferences. If that file is missing, it creates it by
 * renaming an existing hcsdb.db or by copying the bundled raw resource. It then opens the file
 * with a key, and if the keyed open throws, it converts the plaintext file into an encrypted one
 * with sqlcipher_export. The static DB field holds the last opened handle, and openDatabase is
 * synchronized so only one caller runs this process at a time.
 */
package com.brilavia.utils.common;

import android.content.Context;
import android.util.Log;

import com.brilavia.R;
import com.brilavia.utils.constant.DBConstants;
import com.brilavia.utils.exception.DBOperatorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;

public class OrgDatabaseHelper {

	/**
	 * Last handle returned by openDatabase, shared by all callers; it is checked for locks before
	 * being replaced.
	 */
	private static SQLiteDatabase DB;

	/**
	 * Every failure ends in the same DBOperatorException, including exceptions caught inside the
	 * try block, so this method never returns null.
	 */
	public static synchronized SQLiteDatabase openDatabase(Context context) throws DBOperatorException {
		InputStream is = null;
		boolean fosFlag = false;
		FileOutputStream fos = null;

		FileUtils fileUtils = new FileUtils();
		// Without a storage root, no database path can be built.
		if (fileUtils.getSDPATH() == null)
			throw new DBOperatorException("数据库正忙,请稍候重试!");
		try {
			// The name is computed only on the first call and is then cached in the static
			// DBConstants.DB_NAME for later calls.
			if (DBConstants.DB_NAME == null || "".equals(DBConstants.DB_NAME)) {
				// getSharePre returns "" for missing keys, so two absent entries compare equal; if
				// the two stored values differ, the process exits with status 10.
				if (!SharedPreUtils.getSharePre(context, "hcsShareData", "accountId").equals(SharedPreUtils.getSharePre(context, "hcsShareData", "userName"))) {
					System.exit(10);
				}
				DBConstants.DB_NAME = SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");
			}

			// Example: if "firstlogin" holds "abc", the path becomes <SDPATH>hcs/abc.db.
			String databaseFilename = fileUtils.getSDPATH() + "hcs/" + DBConstants.DB_NAME + ".db";
			// An existing legacy hcs/hcsdb.db is preferred over the bundled copy, so data already
			// on the device is kept.
			if (!(new File(databaseFilename)).exists()) {
				File file_origen = new File(fileUtils.getSDPATH() + "hcs/hcsdb.db");
				if (file_origen.exists()) {
					File file = new File(databaseFilename);
					// 修改文件名
					if (!file_origen.renameTo(file)) {
						throw new DBOperatorException("数据库正忙,请稍候重试!");
					}
				} else {

					is = context.getResources().openRawResource(R.raw.hcsdb);
					fileUtils.write2SDFromInput("hcs/", DBConstants.DB_NAME + ".db", is);
					is.close();
				}
			}
			if (DB != null && DB.isOpen()) {
				// At most one one-second wait: if the lock is still held on the second check, the
				// method throws instead of sleeping again.
				int lockWaits = 0;
				while (DB.isDbLockedByCurrentThread() || DB.isDbLockedByOtherThreads()) {
					if (lockWaits > 0)
						throw new DBOperatorException("数据库正忙,请稍候重试!");
					lockWaits++;
					Thread.sleep(1000);
				}
			}
			DB = getCipherDB(databaseFilename, context);
			return DB;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (fosFlag == true)
					fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when the try block threw, because a successful path returns from inside it.
		throw new DBOperatorException("数据库正忙,请稍候重试!");
	}

	/**
	 * A keyed open that throws is taken to mean the file is still plaintext, so it is passed to
	 * encryptOrgDB; either path must end with an open handle or this method throws.
	 */
	private static SQLiteDatabase getCipherDB(String databaseFilename,Context context) throws DBOperatorException{
		String PASSWORD = "YOUR_DB_KEY";
		SQLiteDatabase cipherDBTemp = null;
		boolean isCipherDB = false;

		try {
			cipherDBTemp = SQLiteDatabase.openOrCreateDatabase(databaseFilename, PASSWORD, null);
			isCipherDB = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isCipherDB) {
			if (cipherDBTemp == null || !cipherDBTemp.isOpen()) {
				throw new DBOperatorException("数据库正忙,请稍候重试!");
			}
		}
		else {
			try {
				cipherDBTemp = encryptOrgDB(databaseFilename, context,PASSWORD);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (cipherDBTemp == null || !cipherDBTemp.isOpen()) {
				throw new DBOperatorException("数据库正忙,请稍候重试!");
			}
		}
		return cipherDBTemp;
	}

	/**
	 * Exports the plaintext file into a temporary encrypted file in the same directory. It then
	 * swaps the file names so the encrypted copy takes the original path, and reopens it with the
	 * key.
	 */
	private static SQLiteDatabase encryptOrgDB (String databaseFilename,Context context,String PASSWORD) throws DBOperatorException{
		String Temp_DB_NAME = "encrypt.db";
		SQLiteDatabase cipherDBTemp = null;
		SQLiteDatabase orgDBTemp = null;

		File orgFile = new File(databaseFilename);
		File encryptFile = new File(orgFile.getParentFile().getAbsolutePath()+"/"+Temp_DB_NAME);

		try
		{
			// The empty key opens the file as a plain SQLite database.
			orgDBTemp = SQLiteDatabase.openOrCreateDatabase(databaseFilename, "", null);//Open original db file
			Log.e("[Encrypt]", "orgDB Status: " + orgDBTemp.isOpen() + ", OrgVer: "
					+ orgDBTemp.getVersion());
			if (orgDBTemp.isOpen())
			{
				// Only version 0 files are exported; the encrypted copy is stamped as version 1
				// below.
				if (orgDBTemp.getVersion() == 0)//version 0 is orginal db and 1 is encrypted db
				{
					// The alias "encrypt" comes from the temp file's name before the dot and is
					// reused by the export and detach statements.
					orgDBTemp.rawExecSQL(String.format(
							"ATTACH DATABASE '%s' as " + Temp_DB_NAME.split("\\.")[0] + " KEY '" + PASSWORD + "';",
							encryptFile.getAbsolutePath()));
					orgDBTemp.rawExecSQL("SELECT sqlcipher_export('" + Temp_DB_NAME.split("\\.")[0] + "');");
					orgDBTemp.rawExecSQL("DETACH DATABASE " + Temp_DB_NAME.split("\\.")[0] + ";");
				}
			}
			orgDBTemp.close();
			cipherDBTemp = SQLiteDatabase.openOrCreateDatabase(encryptFile.getAbsolutePath(), PASSWORD, null);
            if (cipherDBTemp.isOpen())
			{
				// Version 1 marks the file as encrypted, so a later pass over it skips the export.
				cipherDBTemp.setVersion(1);
				Log.e("[Encrypt]", "cipherDB Status: " + cipherDBTemp.isOpen() + ", CurVer: "
						+ cipherDBTemp.getVersion());
				cipherDBTemp.close();
				// The original is moved aside to org.db first so that the encrypted file can take
				// its name; the reopen at databaseFilename decides whether the swap worked.
				orgFile.renameTo(new File(orgFile.getParentFile().getAbsolutePath()+"/"+"org.db"));//Rename original db file(for backup)
				encryptFile.renameTo(new File(databaseFilename));//Rename encrypt db file
				File file = new File(databaseFilename);
				cipherDBTemp = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), PASSWORD, null);//Open encrypt db file
			}

		}catch (Exception e){
            e.printStackTrace();
			// Closing the plaintext handle here releases the file even when the export or the
			// renames threw.
			if (orgDBTemp != null && orgDBTemp.isOpen())
				orgDBTemp.close();
		}

		if (cipherDBTemp == null || !cipherDBTemp.isOpen()) {
			throw new DBOperatorException("数据库正忙,请稍候重试!");
		}

		return cipherDBTemp;
	}
}
