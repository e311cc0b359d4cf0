/*
 * Keeps the app's local reference data and database schema in step with the server, and handles a
 * few login and export chores. The dictionary XML and the database script are each downloaded on a
 * background thread into the hcs folder on external storage as .tmp files. Their MD5 hashes are
 * recorded in the "hcsShareData" preferences. loadOptionItem turns the dictionary arrays into
 * ';'-terminated strings stored under preference keys. upDateDBSchema(boolean) swaps in a newer
 * downloaded script and runs it statement by statement, and the recorded hashes are how the
 * download threads and these synchronous methods agree on which file is current.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.IBaseDataService;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.HttpDownloader;
import com.brilavia.utils.common.MD5Util;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.ZipUtils;
import com.brilavia.utils.constant.GlobalVariables;
import com.brilavia.utils.xml.ReadXml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds one Context and the hcs folder path, which is computed from external storage when the
 * object is built. Every tmp, xml, sql and zip input below is located relative to that path.
 */
public class BaseDataService implements IBaseDataService {
	/** 上下文 **/
	private Context context;
	/** 路径 **/
	private String SDHCSPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/hcs";

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public BaseDataService(Context context) {
		this.context = context;
	}

	/**
	 * Downloads the dictionary and installs it at once unless isLazy is set. It posts "upDateDict"
	 * to the Handler with 1 for success or 2 for failure.
	 */
	class updateDictThread implements Runnable {
		private Handler handler;
		private boolean isLazy;

		public updateDictThread(Handler handler, boolean isLazy) {
			this.handler = handler;
			this.isLazy = isLazy;
		}

		@Override
		public void run() {
			// 下载字典XML文件
			HttpDownloader httpDownloader = new HttpDownloader();
			int result = httpDownloader.downFile(
					ProtocolContanst.DOWNLOAD_XML_URL, "hcs/", "arrays.tmp");
			// A result of 1 is the only value treated as a good download; any other value reports
			// 2 and deletes the partial tmp file if it is writable.
			if (1 == result) {
				try {
					// The code expects the downloader's "hcs/" target to resolve to this same
					// folder.
					File filetmp = new File(SDHCSPATH + "/arrays.tmp");
					String xmlMd5 = MD5Util.getFileMD5String(filetmp);
					// The previous hash is read before being replaced because it names the
					// currently installed <hash>.xml file, which the non-lazy path deletes below.
					String regxmlMd5 = SharedPreUtils.getSharePre(context,
							"hcsShareData", "xmlMd5");
					SharedPreUtils.setSharePre(context, "hcsShareData",
							"xmlMd5", xmlMd5);
					// 非延迟模式下立即替换并加载字典
					if (!isLazy) {
						// Only the non-lazy path deletes the old <old hash>.xml, renames
						// arrays.tmp to <new hash>.xml and loads it. In lazy mode the tmp file
						// stays where it is and only the stored hash changes. Naming the file
						// after its hash is what lets a later run find it again through the stored
						// xmlMd5.
						File fileXml = new File(SDHCSPATH + "/" + regxmlMd5
								+ ".xml");
						if (fileXml.exists()) {
							fileXml.delete();
						}
						// 重命名文件
						new File(SDHCSPATH + "/arrays.tmp")
								.renameTo(new File(SDHCSPATH + "/" + xmlMd5
										+ ".xml"));

						if (loadOptionItem()) {
							String agencyNm = SharedPreUtils.getSharePre(
									context, "hcsShareData",
									"agencySimpleNm");
							// The stored agency short name wins. The application-wide
							// AgencyShortName is used only when the stored one is empty and the
							// global one is not blank after trimming.
							if ((TextUtils.isEmpty(agencyNm))
									&& (!TextUtils
											.isEmpty(ActivityContainerApp.AgencyShortName))
									&& (ActivityContainerApp.AgencyShortName
											.trim().length() > 0)) {
								agencyNm = ActivityContainerApp.AgencyShortName
										.trim();
							}
							Utils.updateAgentTags(context, agencyNm);
							// the dealer's financing rates come with the lists too (as at the login screen)
							Utils.updateAgentClacRateTypes(context, agencyNm);
							// xmlFlag is "1" only when every dictionary array loaded; a failed
							// load clears it to an empty string.
							SharedPreUtils.setSharePre(context,
									"hcsShareData",
									"xmlFlag", "1");
						} else {
							SharedPreUtils.setSharePre(context,
									"hcsShareData",
									"xmlFlag", "");
						}
					}

					// 保存MD5码
					SharedPreUtils.setSharePre(context,
							"hcsShareData",
							"xmlMd5", xmlMd5);
					HandlerUtils.sendMessage(handler, "upDateDict", 1);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception after the download, such as a failed hash or a failed rename
					// step, reports 2 and removes the tmp file.
					HandlerUtils.sendMessage(handler, "upDateDict", 2);
					File fileXml = new File(SDHCSPATH + "/arrays.tmp");
					if (null != fileXml && fileXml.canWrite()) {
						fileXml.delete();
					}
				}
			} else {
				HandlerUtils.sendMessage(handler, "upDateDict", 2);
				File fileXml = new File(SDHCSPATH + "/arrays.tmp");
				if (null != fileXml && fileXml.canWrite()) {
					fileXml.delete();
				}
			}
		}

	}

	/**
	 * 更新数据字典
	 * 
	 * @param handler
	 */
	@Override
	public void upDateDict(Handler handler, boolean isLazy) {
		// Returns immediately; the outcome arrives only through the Handler message.
		Thread thread = new Thread(new updateDictThread(handler, isLazy));
		thread.start();
	}

	/**
	 * 更新数据库表结构
	 * 
	 * @param handler
	 */
	@Override
	public void upDateDBSchema(Handler handler) {
		Thread thread = new Thread(new updateDBConstructThread(handler,
				SDHCSPATH));
		thread.start();
	}

	/**
	 * Only downloads the script and records its hash; applying it is done by
	 * upDateDBSchema(boolean).
	 */
	class updateDBConstructThread implements Runnable {
		private Handler handler;
		private String mSDHCSPATH;

		public updateDBConstructThread(Handler handler, String SDHCSPATH) {
			this.handler = handler;
			this.mSDHCSPATH = SDHCSPATH;
		}

		@Override
		public void run() {
			// 下载数据库脚本
			HttpDownloader httpDownloader = new HttpDownloader();
			// 若存在临时的脚本文件，删除
			File filetmp = new File(mSDHCSPATH + "/dbScript.tmp");
			// Clearing dbScriptMD5 together with a stale tmp file means that if this download then
			// fails, the record stays empty and upDateDBSchema(boolean) will not try to swap in a
			// script that is not there.
			if (null != filetmp && filetmp.exists()) {
				filetmp.delete();
				SharedPreUtils.setSharePre(context, "hcsShareData",
						"dbScriptMD5", "");
			}
			if (filetmp != null) {
				filetmp.deleteOnExit();
			}
			int result = httpDownloader.downFile(
					ProtocolContanst.DOWNLOAD_DB_URL, "hcs/", "dbScript.tmp");
			// The hash is stored only after a download returning 1 whose file exists. Otherwise
			// the record keeps whatever value it had after the cleanup above.
			if (1 == result) {
				try {
					File fileTmp = new File(mSDHCSPATH + "/dbScript.tmp");
					if (fileTmp.exists()) {
						String dbScriptMD5 = MD5Util.getFileMD5String(fileTmp);
						SharedPreUtils.setSharePre(context,
								"hcsShareData",
								"dbScriptMD5", dbScriptMD5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 更新数据库表结构
	 * 
	 * @param isBindUser
	 * @return
	 */
	@Override
	public boolean upDateDBSchema(boolean isBindUser) {
		// 若dbScript.sql存在，直接执行脚本；
		// 若不存在，从压缩包中拷贝至本地路径
		File file = new File(SDHCSPATH + "/dbScript.sql");
		// A missing local script is first restored from the bundled raw resource, so a first run
		// has a script to execute.
		if (!file.exists()) {
			InputStream is = context.getResources().openRawResource(
					R.raw.dbscript);
			new FileUtils().write2SDFromInput("hcs/", "dbScript.sql", is);
		}
		// Checked again because the write above may not have produced the file; without a file the
		// method returns true without running anything.
		if (file.exists()) {
			// 获取记录中保存的dbScript MD5码
			String dbScriptMD5Record = SharedPreUtils.getSharePre(context,
					"hcsShareData", "dbScriptMD5");
			String dbScriptMD5 = null;
			try {
				dbScriptMD5 = MD5Util.getFileMD5String(file);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// A null or empty hash of the local script is treated as failure.
			if ((dbScriptMD5 == null) || (dbScriptMD5.equals(""))) {
				return false;
			}
			// MD5码不同时，用下载的临时脚本替换本地脚本
			if ((!TextUtils.isEmpty(dbScriptMD5Record))
					&& (!dbScriptMD5Record.equals(dbScriptMD5))) {
				// Example: a download recorded hash X while the local script hashes to Y, so the
				// tmp file replaces dbScript.sql. After the rename the local hash equals X, so the
				// next call does not swap again. An empty record, meaning no successful download,
				// leaves the local script untouched.
				File fileTmp = new File(SDHCSPATH + "/dbScript.tmp");
				if ((fileTmp != null) && (fileTmp.exists())) {
					// 删除dbScript.sql
					File fileSql = new File(SDHCSPATH + "/dbScript.sql");
					fileSql.delete();
					if (fileSql != null) {
						fileSql.deleteOnExit();
					}
					// 更名
					fileTmp.renameTo(new File(SDHCSPATH + "/dbScript.sql"));
				}
			}
			// 执行脚本失败时返回false
			if (1 != updateDbConstruct()) {
				// Reached only when opening the database or reading the script fails. The script
				// runs on every call, not just after a swap, so its statements are executed each
				// time this method runs.
				return false;
			}
		}
		return true;
	}

	/**
	 * 加载字典数据
	 */
	@Override
	public boolean loadOptionItem() {
		ReadXml rx = new ReadXml(context);
		// 加载字典
		try {
			// Each array becomes one string with every element followed by ';'. For example,
			// {"A","B"} becomes "A;B;" and an empty array becomes "".
			String strList = "";
			// If any read throws, including a null array reaching temp.length, the method returns
			// false. Keys already written before that point keep their new values.
			String[] temp = rx.arraystr("NegotiationPeople");
			int i = 0;
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strTalker", strList);
			strList = "";
			temp = rx.arraystr("Brand");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "proBrand", strList);
			strList = "";
			temp = rx.arraystr("InfoType");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "openNewInfoType", strList);
			strList = "";
			temp = rx.arraystr("ProductMobileEnable");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "productMobileEnable",
					strList);
			strList = "";
			temp = rx.arraystr("RelatedPeople");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strRelated", strList);
			strList = "";
			temp = rx.arraystr("VisitPurpose");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strTarget", strList);
			strList = "";
			temp = rx.arraystr("VisitWay");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strWay", strList);
			strList = "";
			temp = rx.arraystr("BuyPossibility");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBuyPossibility",
					strList);
			strList = "";
			temp = rx.arraystr("H5YGCSD");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBuyOppStage", strList);
			strList = "";
			temp = rx.arraystr("H5YGCSDSubmit");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBuyOppStageSubmit",
					strList);
			strList = "";
			temp = rx.arraystr("BuyMachineTypes");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBuyMachineTypes",
					strList);
			strList = "";
			temp = rx.arraystr("CustomerState");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strCustomerState",
					strList);
			strList = "";
			temp = rx.arraystr("Whether");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strWhether", strList);
			strList = "";
			temp = rx.arraystr("AttentionMatters");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strAttentionMatters",
					strList);
			strList = "";
			temp = rx.arraystr("CompetitionBrands");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strCompetitionBrands",
					strList);
			strList = "";
			temp = rx.arraystr("PaymentDivision");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strPaymentDivision",
					strList);
			strList = "";
			temp = rx.arraystr("lostPayment");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strlostSalesPayCondition",
					strList);
			strList = "";
			temp = rx.arraystr("lostMachineType");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strlostSalesMachineKind",
					strList);
			strList = "";
			temp = rx.arraystr("HcsCustomerType");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strHcsCustomerType",
					strList);
			strList = "";
			temp = rx.arraystr("CustomerKind");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strCustomerKind", strList);
			strList = "";
			temp = rx.arraystr("CustomerType");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strCustomerType", strList);
			strList = "";
			temp = rx.arraystr("ExpectedBuyPossibility");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData",
					"strExpectedBuyPossibility", strList);
			strList = "";
			temp = rx.arraystr("ImportanceDegree");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strImportanceDegree",
					strList);
			strList = "";
			temp = rx.arraystr("InformationPossibility");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData",
					"strInformationPossibility", strList);
			strList = "";
			temp = rx.arraystr("MainIndustry");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strMainIndustry", strList);
			strList = "";
			temp = rx.arraystr("Type");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strAccountType", strList);
			strList = "";
			temp = rx.arraystr("MachineKind");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strMachineKind", strList);
			strList = "";
			temp = rx.arraystr("loseSaleBrand");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBrand", strList);
			strList = "";
			// ...|0 排第一，5t|10 排第二，其余依次在后
			temp = rx.arraystr("lostTonType");
			// Unlike the other lists, empty entries are dropped here. Entries containing "...|0"
			// or "5t|10" are pulled out so they can be put in front.
			String ton0t = "";
			String ton5t = "";
			for (i = 0; i < temp.length; i++) {
				if (!TextUtils.isEmpty(temp[i])) {
					if (temp[i].contains("...|0")) {
						ton0t = temp[i] + ";";
					} else if (temp[i].contains("5t|10")) {
						ton5t = temp[i] + ";";
					} else {
						strList += temp[i] + ";";
					}
				}
			}
			// Prepending the 5t|10 entry first and then the ...|0 entry gives the order ...|0,
			// 5t|10, rest. For example, {"3t|5","5t|10","...|0"} ends as "...|0;5t|10;3t|5;". If
			// several entries match one marker, only the last is kept.
			if ((!TextUtils.isEmpty(ton5t))
					&& (!strList.contains("5t|10;"))) {
				strList = ton5t + strList;
			}
			if ((!TextUtils.isEmpty(ton0t))
					&& (!strList.contains("...|0;"))) {
				strList = ton0t + strList;
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strtontype", strList);
			strList = "";
			temp = rx.arraystr("MiniBrand");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strminiBrand", strList);
			strList = "";
			temp = rx.arraystr("OilPressureBrand");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "stroilBrand", strList);
			strList = "";
			temp = rx.arraystr("TargeName");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "setTargeName", strList);
			strList = "";
			temp = rx.arraystr("TargeNameSubmit");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "setTargeNameSubmit",
					strList);
			strList = "";

			temp = rx.arraystr("BuyMachineTypesSp");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strBuyMachineTypesSp",
					strList);
			strList = "";

			temp = rx.arraystr("PGCS");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "SiteType", strList);
			strList = "";

			temp = rx.arraystr("CREDIT_DEGREE");
			for (i = 0; i < temp.length; i++) {
				strList += temp[i] + ";";
			}
			SharedPreUtils.setSharePre(context,
					"hcsShareData", "strCreditDegree", strList);
		} catch (Exception e) {
			System.out.println("异常");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取当前程序版本号
	 */
	@Override
	public String getVersionName() {
		// Unlike the raw name in the version check, this value carries an "android|" prefix, so
		// 1.2.3 becomes android|1.2.3. It is null if the lookup throws.
		String pName = context.getPackageName();
		String versionName = null;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					pName, PackageManager.GET_CONFIGURATIONS);
			versionName = "android" + "|" + pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * 执行数据库脚本
	 * 
	 * @return int
	 */
	private int updateDbConstruct() {
		// Returns 1 once the database is opened and the script file read, whatever the individual
		// statements do. It returns 0 only if opening, reading or splitting throws.
		int result = 0;
		DatabaseHelper dh = null;
		SQLiteDatabase db = null;

		try {
			// 打开数据库
			dh = DatabaseHelper.getInstance(context);
			db = dh.openDatabase(context);

			// The script must use ';' only between statements, since every ';' starts a new piece
			// handed separately to execSQL.
			String[] sqlLine = FileUtils.readFile(
					SDHCSPATH + "/dbScript.sql").split(";");
			if (sqlLine.length > 0) {
				// A blank first piece, as from an empty file, skips execution entirely but still
				// counts as success.
				if (!"".equals(sqlLine[0].trim())) {
					for (int m = 0; m < sqlLine.length; m++) {
						try {
							db.execSQL(sqlLine[m]);
						} catch (Exception sqlEx) {
							// 单条语句失败时继续执行后续语句
							sqlEx.printStackTrace();
						}
					}
				}
			}
			// 执行成功
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取数据回传文件
	 * 
	 * @return File
	 */
	@Override
	public File getDataZip() {
		LinkedList<File> resFileList = new LinkedList<File>();
		String zipFileName = SharedPreUtils.getSharePre(context,
				"hcsShareData",
				"firstlogin");
		// The zip name comes from the "firstlogin" preference; without it no archive is built and
		// null is returned.
		if ((null == zipFileName) || ("".equals(zipFileName))) {
			return null;
		}
		// The archive is written at the external storage root, outside the hcs folder it packs.
		// Any old archive of the same name is removed first.
		zipFileName = Environment.getExternalStorageDirectory().getPath() + "/" + zipFileName + ".zip";
		File zipFile = new File(zipFileName);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		File zipFolder = new File(SDHCSPATH);
		File sharePerFileFolder = new File(GlobalVariables.SHARE_FILE_PATH);
		// Both the hcs folder and the shared file folder go into the one archive.
		resFileList.add(zipFolder);
		resFileList.add(sharePerFileFolder);
		try {
			ZipUtils.zipFiles(resFileList, zipFile);
			zipFile = new File(zipFileName);
			return zipFile;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null return here means zipping threw an IOException.
		return null;
	}

	/**
	 * 保存登录信息到SharePreference
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @param isRemember
	 * @param otherUser
	 */
	@Override
	public void saveLoginFormToShare(Context context, String userName,
			String password, boolean isRemember, boolean otherUser) {
		// 保存用户信息至 SharePreference
		SharedPreUtils.setSharePre(context, "hcsShareData",
				"userName", userName);
		// Uses the context passed in, not the field.
		SharedPreUtils.setSharePre(context, "hcsShareData",
				"password", password);
		// For another user the remember flag is forced to "false" whatever isRemember says;
		// otherwise it is stored as "true" or "false".
		if (!otherUser) {
			// 分别保存是否勾选“记住密码”
			SharedPreUtils.setSharePre(context, "hcsShareData",
					"isRemenberPass",
					Boolean.toString(isRemember));
		} else {
			SharedPreUtils.setSharePre(context, "hcsShareData",
					"isRemenberPass", "false");
		}
	}

	/**
	 * 获取设备IMEI
	 * 
	 * @return String
	 */
	@Override
	public String getImei() {
		// An exception from the lookup yields an empty string rather than propagating to the
		// caller.
		String imei = "";
		try {
			imei = Utils.getIMEI(context);
		} catch (Exception e) {
			e.printStackTrace();
			imei = "";
		}
		return imei;
	}

}
