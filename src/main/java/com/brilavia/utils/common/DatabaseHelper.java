/*
 * Lazy singleton that loads the SQLCipher native libraries on first use and keeps one shared
 * encrypted database handle in a static field. openDatabase hands back the open handle when there
 * is one. Otherwise it works out the file name, makes sure hcs/<name>.db exists by renaming
 * hcsdb.db or copying the bundled raw database, and opens the file with the key through
 * getCipherDB. If that open fails, getCipherDB falls back to encryptOrgDB, which converts a plain
 * database file into an encrypted one. Instance methods are synchronized, and every failure
 * reaches callers as DBOperatorException.
 */
package com.brilavia.utils.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.brilavia.R;
import com.brilavia.utils.constant.DBConstants;
import com.brilavia.utils.exception.DBOperatorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens and manages the encrypted database.
 */
public class DatabaseHelper {


    /**
     * Set once by getInstance and never cleared.
     */
    private static DatabaseHelper mDatabaseHelper;
    /**
     * The shared handle. closeDB closes it but keeps the reference, while closeEncryptDB also
     * clears it; in both cases the next openDatabase reopens the database.
     */
    private static SQLiteDatabase DB;
    /**
     * The same key is used to open the database and, in encryptOrgDB, to encrypt a plain file.
     */
    private final String key = "YOUR_DB_KEY";


    /**
     * Create Constructor
     */
    private DatabaseHelper() {
    }

    /**
     * loadLibs runs only on the first call, so getInstance must come before any open.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper();
            // sqlcipher init
            SQLiteDatabase.loadLibs(context);
            Log.e("DatabaseHelper", "SQLiteDatabase.loadLibs");
        }
        return mDatabaseHelper;
    }

    /**
     * create an openDB
     *
     * @param ctx context
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openDatabase(Context ctx) throws DBOperatorException {
        InputStream is = null;
        boolean isFlag = false;
        FileOutputStream fos = null;
        boolean fosFlag = false;
        // sd目录获取
        FileUtils mFileUtils = new FileUtils();
        // With no SD path, the method fails before touching any file.
        if (mFileUtils.getSDPATH() == null) {
            throw new DBOperatorException("数据库正忙,请稍候重试!");
        }

        try {
            // 数据库已打开时直接返回
            if (DB != null && DB.isOpen()) {
                // 等待其他线程释放数据库锁
                int count = 0;
                // Waits at most once. The first pass sleeps 1 s; if the lock is still held by
                // another thread, the second pass throws.
                while (DB.isDbLockedByOtherThreads()) {
                    if (count > 0) {
                        throw new DBOperatorException("数据库正忙,请稍候重试!");
                    }
                    count++;
                    Thread.sleep(1000);
                }
                return DB;
            } else {
                if (DBConstants.DB_NAME == null || "".equals(DBConstants.DB_NAME)) {
                    // This runs only while DB_NAME is unset. If the accountId and userName
                    // preferences differ, the process exits with status 10. A missing accountId
                    // makes equals throw, and the catch turns that into DBOperatorException.
                    if (!SharedPreUtils.getSharePre(ctx, "hcsShareData", "accountId").equals(SharedPreUtils.getSharePre(ctx, "hcsShareData", "userName"))
                    ) {

                        System.exit(10);
                    }
                    // The database file name comes from the firstlogin preference and is kept in
                    // DBConstants for later calls.
                    DBConstants.DB_NAME = SharedPreUtils.getSharePre(ctx, "hcsShareData", "firstlogin");
                }
                String db_temp_name = "hcsdb.db";
                // The SD path is joined directly with "hcs/<name>.db"; for example, the name abc
                // gives <SD path>hcs/abc.db.
                String db_title = mFileUtils.getSDPATH() + "hcs/" + DBConstants.DB_NAME + ".db";
                // 判断是新品安装情况还是更新的情况
                File file_o = new File(db_title);
                // An existing file is opened as it is; the rename or copy happens only when it is
                // missing.
                if (!file_o.exists()) {
                    File file_original = new File(mFileUtils.getSDPATH() + "hcs/" + db_temp_name);
                    if (file_original.exists()) {
                        // 成功更新的情况
                        File file = new File(db_title);
                        // A leftover hcsdb.db is renamed to the per-user name; if the rename
                        // fails, the method throws.
                        boolean isSuccess = file_original.renameTo(file);
                        if (!isSuccess) {
                            throw new DBOperatorException("数据库正忙,请稍候重试!");
                        }
                    } else {
                        // 从资源中复制初始数据库
                        is = ctx.getResources().openRawResource(R.raw.hcsdb);
                        // isFlag marks the stream as still open, so the finally block closes it if
                        // the copy throws.
                        isFlag = true;
                        mFileUtils.write2SDFromInput("hcs/", DBConstants.DB_NAME + ".db", is);
                        if (is != null) {
                            is.close();
                            isFlag = false;
                        }
                    }
                }
                DB = getCipherDB(db_title, ctx);
                return DB;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including the lock-wait throw above and an interrupted sleep, is
            // rethrown with the same busy message.
            throw new DBOperatorException("数据库正忙,请稍候重试!");
        } finally {
            try {
                if (isFlag) {
                    is.close();
                }
                if (fosFlag) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DBOperatorException("数据库正忙,请稍候重试!");
            }
        }
    }


    /**
     * close DB
     */
    public synchronized void closeDB() {
        // 数据库已打开时才关闭
        if (DB != null && DB.isOpen()) {
            try {
                // 等待当前线程释放数据库锁
                int count = 0;
                // Allows at most one 300 ms sleep. On the second pass the exception is caught and
                // printed here, and the close goes ahead anyway.
                while (DB.isDbLockedByCurrentThread()) {
                    if (count > 0) {
                        throw new DBOperatorException("数据库正忙,请稍候重试!");
                    }
                    count++;
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference stays set after closing, so isOpen is false on the next openDatabase
            // and the file is opened again.
            DB.close();
            Log.e("DatabaseHelper", "DB is closed");
        }

    }

    /**
     * Opens the encrypted database, encrypting an unencrypted one first if needed.
     *
     * @param path database file path
     * @param context context
     * @return the opened database
     * @throws DBOperatorException if the database cannot be opened
     */
    private SQLiteDatabase getCipherDB(String path, Context context) throws DBOperatorException {
        SQLiteDatabase cipherDB = null;
        boolean result = false;
        try {
            long nowtime1 = SystemClock.elapsedRealtime();
            // A wrong key or a plain database file makes this throw, so result stays false and
            // control falls to encryptOrgDB.
            cipherDB = SQLiteDatabase.openOrCreateDatabase(path, key, null);
            long nowtime2 = SystemClock.elapsedRealtime();
            long d = (nowtime2 - nowtime1);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            if (cipherDB != null && cipherDB.isOpen()) {
                // Write-ahead logging is turned on every time the database is opened.
                cipherDB.rawExecSQL("PRAGMA journal_mode = WAL;");
            } else {
                throw new DBOperatorException("数据库正忙,请稍候重试!");
            }
            // 如果打开数据库失败，进行数据库更新加密操作

        } else {
            try {
                // A failure here is only printed; the isOpen check just below then throws.
                cipherDB = encryptOrgDB(path, context, key);
                cipherDB.rawExecSQL("PRAGMA journal_mode = WAL;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cipherDB != null && cipherDB.isOpen()) {
            } else {
                throw new DBOperatorException("数据库正忙,请稍候重试!");
            }
        }
        return cipherDB;
    }


    /**
     * Encrypts an unencrypted database file in place and opens it.
     *
     * @param path database file path
     * @param context context
     * @param key encryption key
     * @return the opened encrypted database
     * @throws DBOperatorException if the encrypted database cannot be opened
     */
    private SQLiteDatabase encryptOrgDB(String path, Context context, String key) throws DBOperatorException {
        SQLiteDatabase cipherDB = null;
        File file_add = null;
        // 源数据库名
        String orgDbName = "";
        // 加密数据库名
        String encryptDbName = "encrypt.db";
        // 源数据库文件对象
        File orgFile = new File(path);
        // 加密库文件对象
        File encryptFile = new File(orgFile.getParentFile()
                .getAbsolutePath()
                + "/" + encryptDbName);

        SQLiteDatabase orgDB = null;
        try {
            // Open org database（打开源数据库）
            orgDB = SQLiteDatabase.openOrCreateDatabase(
                    path, "", null);
            // The export runs only when the file opens with an empty key and its user_version is
            // 0. The encrypted copy is later stamped with version 1.
            if (orgDB.isOpen() && orgDB.getVersion() == 0) {
                // split("\\.")[0] on "encrypt.db" gives the alias "encrypt". sqlcipher_export
                // copies the schema and data into that attached, keyed file, and DETACH then
                // releases it.
                orgDB.rawExecSQL(String.format(
                        "ATTACH DATABASE '%s' as "
                                + encryptDbName.split("\\.")[0]
                                + " KEY '" + key + "';",
                        new Object[]{encryptFile.getAbsolutePath()}));
                orgDB.rawExecSQL("SELECT sqlcipher_export('"
                        + encryptDbName.split("\\.")[0] + "');");
                orgDB.rawExecSQL("DETACH DATABASE "
                        + encryptDbName.split("\\.")[0] + ";");
            }
            orgDB.close();
            cipherDB = SQLiteDatabase.openOrCreateDatabase(
                    encryptFile.getAbsolutePath(), key, null);
            if (cipherDB.isOpen()) {
                // Version 1 marks the database as converted, so a later conversion attempt on this
                // file skips the export.
                cipherDB.setVersion(1);
                // 关闭加密库,用于后续操作
                cipherDB.close();

                // 给源数据库换个名字
                orgDbName = "org.db";
                StringBuilder orgDbNameStr = new StringBuilder();
                orgDbNameStr.append(orgFile.getParentFile().getAbsolutePath()).append("/").append(orgDbName);
                File f = new File(orgDbNameStr.toString());
                // The swap runs in this order: the original is renamed to org.db, encrypt.db takes
                // the original path, the database is reopened, and then org.db is deleted. The
                // results of both renames are ignored.
                orgFile.renameTo(f);
                // 把加密库改名为源数据库名
                encryptFile.renameTo(new File(path));
                // 重新打开加密后的数据库，并删除原来的源数据库
                file_add = new File(path);
                cipherDB = SQLiteDatabase.openOrCreateDatabase(
                        file_add.getAbsolutePath(), key, null);
                if (f != null) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The plain database is closed if the failure happened while it was open; the check
            // below then throws.
            if (orgDB != null && orgDB.isOpen()) {
                orgDB.close();
            }
        }
        if (cipherDB != null && cipherDB.isOpen()) {

        } else {
            throw new DBOperatorException("数据库正忙,请稍候重试!");
        }
        return cipherDB;
    }


    /**
     * close encrypt Database,note:don't close db when adopting asynchronous multithread
     */
    public synchronized void closeEncryptDB() {
        // Unlike closeDB, this clears DB, so the next openDatabase repeats the file checks and the
        // full open. It is synchronized with openDatabase and closeDB.
        if (DB != null && DB.isOpen()) {
            DB.close();
            DB = null;
        }

    }
}
