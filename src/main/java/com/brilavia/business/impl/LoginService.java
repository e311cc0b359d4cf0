/*
 * Runs the user login flow on background threads and reports each outcome to the caller's Handler
 * as an integer "login" code. The local path in LoginThread hashes the password, resets the static
 * user tag, stops the heartbeat and polling alarms, checks the database schema and calls the login
 * protocol. On success it stores the account's flags in the "hcsShareData" preferences, then runs
 * update, bindPhone and an optional upload, in that order. Those helpers read the account,
 * userName, password, baseDataService and currentVersionTmp fields, so they only work after
 * LoginThread has set them. The SV paths only build a JSON body and hand it, with the Handler, to
 * ApiLogin or ApiBaseData.
 */
package com.brilavia.business.impl;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.IBaseDataService;
import com.brilavia.business.ILoginService;
import com.brilavia.protocol.for_sv.impl.ApiBaseData;
import com.brilavia.protocol.for_sv.impl.ApiLogin;
import com.brilavia.protocol.model.Account;
import com.brilavia.protocol.service.ILoginProtocol;
import com.brilavia.protocol.service.impl.LoginProtocol;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.service.HeartService;
import com.brilavia.service.PollingService;
import com.brilavia.utils.ACache;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.HttpUploader;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.constant.DBConstants;
import com.brilavia.utils.constant.GlobalVariables;
import com.brilavia.utils.exception.DBOperatorException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录实施类
 */
public class LoginService implements ILoginService
{
	/** 上下文 */
	private Context context;
	/** 登录账号 */
	private Account	account;
	/** 用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 基础数据实施类 */
	private IBaseDataService baseDataService;
	/** 线程实例 */
	private Thread thread;
	/** isRemember */
	private boolean isRemember;
	/** 缺省密码 */
	private final String defaultPW = Utils.SHA256("123456");

	/** bindCode **/
	private String bindCode;
	
	//升级检测
	private String currentVersion;
	
	/**
	 * Full version string from getVersionName, split on '|' in LoginThread; update compares it
	 * with the stored "version" preference, while currentVersion keeps only the part at index 1.
	 */
	private String currentVersionTmp;
	
	/**
	 * 
	 * 构造函数
	 * 
	 * @param context
	 */
	public LoginService(Context context)
	{
		// Only the context is stored here; baseDataService stays null until LoginThread.run
		// creates it, so update, bindPhone and upLoadDate depend on that run.
		this.context = context;
	}

	/**
	 * 
	 * 按数字逐段比较版本号
	 * 
	 */
	private static int compareVersion(String a, String b)
	{
		// Segments are compared as numbers, so "3.10" is greater than "3.9", unlike a plain string
		// comparison.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// The loop runs to the longer array, and a missing segment counts as 0: "3.0" and "3.0.0"
		// compare equal.
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			// Everything from the first non-digit on is dropped, so "0b2" becomes "0", and a
			// segment that starts with a letter becomes empty and counts as 0; a digit run too
			// long for a long makes parseLong throw.
			String p = i < x.length ? x[i].replaceAll("\\D.*", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D.*", "") : "";
			long m = p.isEmpty() ? 0 : Long.parseLong(p);
			long n = q.isEmpty() ? 0 : Long.parseLong(q);
			if (m != n)
			{
				// Returns only -1 or 1, not the size of the gap: "3.0.1" against "3.0" reaches i =
				// 2 with 1 against 0 and returns 1.
				return m < n ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 
	 * 登录
	 * 
	 * @param handler
	 *            Handler对象
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param isRemember
	 *            是否勾选：记住密码
	 */
	@Override
	public void login(Handler handler, String userName, String password, boolean isRemember)
	{
		// isRemember is kept on the instance because bindPhone reads it later, on the worker
		// thread.
		this.isRemember = isRemember;
		// LoginThread's constructor writes the userName and password fields right away on the
		// calling thread, before the new thread starts.
		thread = new Thread(new LoginThread(handler, userName, password));
		thread.start();
	}

	/**
	 * 
	 * SV登录
	 * 
	 * @param handler
	 *            Handler对象
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param isRemember
	 *            是否勾选：记住密码
	 * @param url
	 *            SV登录地址
	 */
	@Override
	public void loginSV(Handler handler, String userName, String password, boolean isRemember, String url)
	{
		this.isRemember = isRemember;
		// SVLoginThread holds its own copies of the credentials and does not write the outer
		// userName and password fields.
		thread = new Thread(new SVLoginThread(context, handler, userName, password, url));
		thread.start();
	}

	/**
	 * 
	 * get baseData SV
	 * 
	 * @param handler
	 *            Handler对象
	 * @param userId
	 *            用户ID
	 * @param token
	 *            token
	 * @param url
	 *            SV基础数据地址
	 */
	@Override
	public void getBaseDataSV(Handler handler, String userId, String token, String url)
	{
		// The token goes into the constructor parameter named pwd and is stored there as token.
		thread = new Thread(new SVBaseDataThread(context, handler, userId, token, url));
		thread.start();
	}
	
	/**
	 * 
	 * 初始化SD卡信息
	 * 
	 */
	private void initSDInfo()
	{
		// 数据库适配器
		SQLiteDatabase db = null;
		// 读取首登帐号
		String bindUserName = SharedPreUtils.getSharePre(context, "hcsShareData",
				"firstlogin");
		// The database is opened only when a first-login account is saved or an account has been
		// returned by the protocol; otherwise nothing happens.
		if ((bindUserName != null && !"".equals(bindUserName)) || account != null)
		{
			// 设置数据库名
			if (account != null)
			{
				// DB_NAME is a shared static, so it must be set to the current user id before the
				// helper opens the database; a DBOperatorException is printed and ignored.
				DBConstants.DB_NAME = account.getUserId();
			}
			try
			{
				// 获取数据库适配器
				DatabaseHelper dh = DatabaseHelper.getInstance(context);
				db = dh.openDatabase(context);
			}
			catch (DBOperatorException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * 更新：有数据字典更新，BaseData读取检查，DB版本更新检查
	 * 
	 * @param handler
	 *            Handler对象
	 * @param versionChangeType
	 *            版本更新类型
	 */
	private void update(Handler handler, int versionChangeType)
	{
		// 程序版本
		String version = SharedPreUtils.getSharePre(context, "hcsShareData",
				"version");
		// currentVersionTmp and account must already be set. A missing stored version, or one that
		// differs, forces a full dictionary download (argument true).
		if (version == null || "".equals(version) || !currentVersionTmp.equals(version))
		{
			// 下载产品文件、固定数据字典和机构数据
			baseDataService.upDateDict(handler, true);
			// 更新更新状态为"true"
			SharedPreUtils.setSharePre(context, "hcsShareData", "notice", "true");
			// 更新信息状态为"true"
			SharedPreUtils.setSharePre(context, "hcsShareData", "information", "true");
		}
		else
		{
			// 当前日期
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// Without the preferences file the run is treated as fresh, so a full download is done
			// and today's day of month is recorded. Otherwise a download with false runs only when
			// the stored day differs; for example, stored "14" and today 15 triggers it and stores
			// 15.
			File shareFile = new File(GlobalVariables.SHARE_FILE_PATH + "hcsShareData.xml");
			if (!shareFile.exists())
			{
				// 下载产品文件、固定数据字典和机构数据
				baseDataService.upDateDict(handler, true);
				// 更新日期
				SharedPreUtils.setSharePre(context, "hcsShareData", "updatetask",
						String.valueOf(currentDay));
				SharedPreUtils.setSharePre(context, "hcsShareData", "notice", "true");
				SharedPreUtils.setSharePre(context, "hcsShareData", "information",
						"true");
			}
			else
			{
				// 读取保存的更新天数
				String day = SharedPreUtils.getSharePre(context, "hcsShareData",
						"updatetask");
				// 比较当前日期
				if (!String.valueOf(currentDay).equals(day))
				{
					// 下载产品文件、固定数据字典和机构数据
					baseDataService.upDateDict(handler, false);
					// 更新日期
					SharedPreUtils.setSharePre(context, "hcsShareData", "updatetask",
							currentDay);
					SharedPreUtils.setSharePre(context, "hcsShareData", "notice", "true");
					SharedPreUtils.setSharePre(context, "hcsShareData", "information",
							"true");
				}
			}
		}
		// 在SD卡中读取首登帐号
		String bindUser = SharedPreUtils.getSharePre(context, "hcsShareData",
				"firstlogin");
		// Decides which flag upDateDBSchema gets: false when a different account is bound, true
		// when no account or the same one is bound. The versionChangeType message is sent only
		// after these updates.
		if (bindUser != null && !"".equals(bindUser) && !account.getUserId().equals(bindUser))
		{
			// 首登帐号与当前帐号不一致时更新数据库
			baseDataService.upDateDBSchema(false);
		}
		else
		{
			// 更新数据库，如果数据库版本不一致，更新数据库
			baseDataService.upDateDBSchema(true);
		}
		// 显示更新信息
		HandlerUtils.sendMessage(handler, "versionChangeType", versionChangeType);
	}

	/**
	 * 
	 * 绑定手机
	 * 
	 * @param handler
	 *            Handler对象
	 * @param needChgPw
	 *            是否需要修改密码
	 */
	private void bindPhone(Handler handler, int needChgPw)
	{
		// xml文件
		File shareFile = new File(GlobalVariables.SHARE_FILE_PATH + "hcsShareData.xml");
		// 判断文件是否存在
		if (!shareFile.exists())
		{
			// 保存
			SharedPreUtils.setSharePre(context, "hcsShareData", "accountId", userName);
			// 保存帐号
			SharedPreUtils.setSharePre(context, "hcsShareData", "firstlogin",
					account.getUserId());
			// 首次绑定，提示下载历史数据
			SharedPreUtils.setSharePre(context, "hcsShareData", "downloadData", "0");
			// 判断是不是默认密码
			if (!defaultPW.equals(password))
			{
				// 开启心跳与轮询
				doPolling(false);
				// 更新绑定信息
				HandlerUtils.sendMessage(handler, "login", 1);
			}
			else
			{
				// 需要修改密码
				HandlerUtils.sendMessage(handler, "login", 8);
			}
		}
		else if (shareFile.exists())
		{
			// With the file present there are three cases: this account is bound, another account
			// is bound, or nothing is bound yet.
			String bindUserName = SharedPreUtils.getSharePre(context, "hcsShareData",
					"firstlogin");
			// 判断帐号是否为空
			if (bindUserName != null && !"".equals(bindUserName))
			{
				// 已有绑定手机
				if (bindUserName.equals(account.getUserId()))
				{
					// 帐号保存
					SharedPreUtils.setSharePre(context, "hcsShareData", "accountId",
							userName);
					// 判断是不是默认密码
					if (!defaultPW.equals(password))
					{
						// The last argument is false here and true in the branch for a phone bound
						// to another account.
						baseDataService.saveLoginFormToShare(context, userName, password, isRemember, false);
						// When the server asks for a password change, code 21 is sent before
						// polling starts, so neither heartbeat nor polling is scheduled on that
						// path.
						if (1 == needChgPw)
						{
							// 修改密码
							HandlerUtils.sendMessage(handler, "login", 21);
						}
						else
						{
							// 开启心跳与轮询
							doPolling(false);
							//保存版本号
							String version = baseDataService.getVersionName();
							// "version" is stored only on this branch, and update compares against
							// it on the next login; a first binding leaves it unset, so the next
							// login does a full download.
							SharedPreUtils.setSharePre(context, "hcsShareData",
									"version", version);
							// 显示用户主页
							HandlerUtils.sendMessage(handler, "login", 1);
						}
						
					}
					else
					{
						// 需要修改密码
						HandlerUtils.sendMessage(handler, "login", 8);
					}
				}
				else
				{
					// 是否保存密码
					baseDataService.saveLoginFormToShare(context, userName, password, isRemember, true);
					// 开启心跳
					doHeart(false);
					// 提示服务器修改首登手机
					HandlerUtils.sendMessage(handler, "login", 4);
				}
			}
			else
			{
				// 未绑定手机，帐号保存
				SharedPreUtils.setSharePre(context, "hcsShareData", "firstlogin",
						account.getUserId());
				// 首次绑定，提示下载历史数据
				SharedPreUtils.setSharePre(context, "hcsShareData", "downloadData", "0");
				// 帐号保存
				SharedPreUtils.setSharePre(context, "hcsShareData", "accountId",
						userName);
				// 判断是不是默认密码
				if (!defaultPW.equals(password))
				{
					// 保存登录信息以及收藏信息至SharedPreferences
					baseDataService.saveLoginFormToShare(context, userName, password, isRemember, false);
					// 开启心跳与轮询
					doPolling(false);
					// 更新绑定信息
					HandlerUtils.sendMessage(handler, "login", 1);
				}
				else
				{
					// 需要修改密码
					HandlerUtils.sendMessage(handler, "login", 8);
				}
			}
		}
	}
	
	/**
	 * 
	 * 开启或关闭心跳
	 */
	private void doHeart(Boolean isClose)
	{
		// 定义意图对象
		Intent intent = new Intent();
		// The plain username and SHA-256 password travel as extras of the broadcast that the
		// heartbeat alarm fires.
		intent.putExtra("userName",userName);
		intent.putExtra("password",password);
		// When starting, the alarm repeats every 180000 ms (3 minutes) from now, using RTC, which
		// does not wake a sleeping device.
		intent.setAction("com.brilavia.receiver.HeartReceiver");
		intent.setPackage(context.getPackageName());
		Log.e("doHeart","com.brilavia.receiver.HeartReceiver");
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		// alarm carries the latest credentials.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 定义闹钟管理者
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 判断是否开启还是关闭
		if (isClose)
		{
			// Cancel matches PendingIntents by action and package, not by extras, so it removes
			// the alarm whatever credentials it was built with.
			alarmManager.cancel(pendingIntent);
			Intent intent1 = new Intent();
			intent1.setClass(context, HeartService.class);
			context.stopService(intent1);
		}
		else
		{
			// 3分钟发一次
			alarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis(),
					180000L, pendingIntent);
		}
	}
	
	/**
	 * 
	 * 开启或关闭轮询
	 */
	private void doPolling(Boolean isClose)
	{
		// 定义意图对象
		Intent intent = new Intent();
		// The heartbeat is always switched with the same flag first, so stopping polling also
		// stops the heartbeat.
		doHeart(isClose);
		intent.setAction("com.brilavia.receiver.PollingReceiver");
		intent.setPackage(context.getPackageName());
		// Request code 0 is shared with the heartbeat, but the action differs, so the two
		// PendingIntents stay separate.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		// 定义闹钟管理者
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 判断是否开启还是关闭
		if (isClose)
		{
			// Closing cancels the alarm and also stops PollingService, so work already running in
			// the service ends too.
			alarmManager.cancel(pendingIntent);
			Intent intent2 = new Intent();
			intent2.setClass(context, PollingService.class);
			context.stopService(intent2);
		}
		else
		{
			// When the setting is unset or empty it defaults to 2, which maps to the 10-minute
			// interval below.
			String PollingSetsStr = SharedPreUtils.getSharePre(context, "hcsShareData",
					"PollingSets");
			if ("".equals(PollingSetsStr)  || (PollingSetsStr == null)){
				//10分钟
				SharedPreUtils.setSharePre(context, "hcsShareData", "PollingSets", 2);
			}
			// 判断推送间隔
			int PollingSets = Integer.parseInt(SharedPreUtils.getSharePre(context, "hcsShareData",
					"PollingSets"));
			// The setting maps to an interval in ms; any value outside 0 to 4 falls back to 60
			// minutes. A stored value that isn't an integer makes parseInt throw, and the
			// exception reaches LoginThread's generic catch, which sends code 9.
			switch (PollingSets)
			{
			case 0:
				GlobalVariables.POLLING_INTERVAL_TIME = 0l;// 手动
				break;
			case 1:
				GlobalVariables.POLLING_INTERVAL_TIME = 60000l;// 1分钟一次
				break;
			case 2:
				GlobalVariables.POLLING_INTERVAL_TIME = 600000l;// 10分钟
				break;
			case 3:
				GlobalVariables.POLLING_INTERVAL_TIME = 1800000l;// 30分钟
				break;
			case 4:
				GlobalVariables.POLLING_INTERVAL_TIME = 3600000l;// 60分钟
				break;
			default:
				GlobalVariables.POLLING_INTERVAL_TIME = 3600000l;// 60分钟
				break;
			}
			// 判断是否停止推送
			if (GlobalVariables.POLLING_INTERVAL_TIME != 0l)
			{
				// The interval is also stored in the shared global, so other code sees the current
				// rate.
				alarmManager.setRepeating(AlarmManager.RTC,
						System.currentTimeMillis(),
						GlobalVariables.POLLING_INTERVAL_TIME, pendingIntent);
			}
			else
			{
				// In manual mode (interval 0) any repeating poll is removed first.
				if (alarmManager != null)
				{
					alarmManager.cancel(pendingIntent);
				}
				// One single alarm then fires at once, so manual mode still polls one time at
				// login.
				alarmManager.set(AlarmManager.RTC,
						System.currentTimeMillis(), pendingIntent);
			}
		}
	}
	

	/**
	 * 
	 * 
	 * 登录的线程
	 */
	class SVLoginThread implements Runnable
	{
		/**
		 * Holds one request's inputs; each call to loginSV builds a new instance.
		 */
		private Context mContext = null;
		/**
		 * Handler
		 */
		private Handler mHandler = null;
		/**
		 * user name
		 */
		private String userName = null;
		/**
		 * password
		 */
		private String pwd = null;
		/**
		 * SV login url
		 */
		private String url = null;
		/**
		 * error string
		 */
		private String errStr = null;

		public SVLoginThread(Context cntx, Handler handler, String usr, String pwd, String url)
		{
			this.mContext = cntx;
			this.mHandler = handler;
			this.userName = usr;
			this.pwd = pwd;
			this.url = url;
		}

		@Override
		public void run()
		{
			String loginId = userName;
			String password = pwd;
			String deviceId = Utils.getIMEI(mContext);
			String packageName = mContext.getApplicationContext().getPackageName();
			String packageVersion = Utils.getAppVersion(mContext);
			String deviceType = "android";
			String deviceToken = Utils.getAliCloudPushDeviceId(mContext);
			Log.e("loginSV:", new StringBuffer(">>>> deviceToken = ").append(deviceToken).toString());
			// Joined as "sdk|maker|model" and sent as the "systeminfo" field.
			String systemInfo = Utils.getAndroidSdkVer() + "|" + Utils.getPhoneMaker() + "|" + Utils.getPhoneModel();

			Log.i("params:", new StringBuffer().append(loginId).append(";")
					.append(deviceId).append(";").append(packageName).append(";").append(packageVersion).append(";")
					.append(deviceType).append(";").append(deviceToken).append(";").toString());

			// Body keys are lowercase wire names; the password is sent exactly as given to
			// loginSV, with no hashing here.
			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.put("loginid", loginId);
				jsonObj.put("password", password);
				jsonObj.put("deviceid", deviceId);
				jsonObj.put("packagename", packageName);
				jsonObj.put("packageversion", packageVersion);
				jsonObj.put("devicetype", deviceType);
				jsonObj.put("devicetoken", deviceToken);
				jsonObj.put("systeminfo", systemInfo);
			}
			catch (JSONException e1)
			{
				// A JSONException is only printed, and whatever keys were already put are still
				// posted.
				e1.printStackTrace();
			}
			String jsonStr = jsonObj.toString();

			// check pwd and parse result
			ApiLogin apiLogin = new ApiLogin(mHandler, jsonStr, url);
			// Posting and parsing the response happen in ApiLogin, which is given mHandler; run
			// itself sends no message.
			apiLogin.sendPost();

		}
	}

	/**
	 * 
	 * 获取基础数据的线程
	 */
	class SVBaseDataThread implements Runnable
	{
		private Context mContext = null;
		/**
		 * Handler
		 */
		private Handler mHandler = null;
		/**
		 * user id
		 */
		private String userId = null;
		/**
		 * token
		 */
		private String token = null;
		/**
		 * SV base data url
		 */
		private String url = null;

		public SVBaseDataThread(Context cntx, Handler handler, String usrId, String pwd, String url)
		{
			this.mContext = cntx;
			this.mHandler = handler;
			this.userId = usrId;
			this.token = pwd;
			this.url = url;
		}

		@Override
		public void run()
		{
			String compare_value = "";
			// compareValue comes from the file cache in the app's files directory; when it is
			// missing or empty the field is sent as "".
			ACache aCache = ACache.get(mContext.getFilesDir());
			if(aCache != null){
				compare_value = aCache.getAsString("compareValue");
				if(TextUtils.isEmpty(compare_value)){
					compare_value = "";
				}
			}
	    	
			Log.i("params:", new StringBuffer().append(userId).append(" ; ").append(compare_value).append(" ; ").toString());

			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.put("token", token);
				jsonObj.put("userid", userId);
				// The user id and token are sent as given, next to the cached compare value.
				jsonObj.put("compare_value", compare_value);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			String jsonStr = jsonObj.toString();

			// request base data and parse result
			ApiBaseData apiLogin = new ApiBaseData(mHandler, jsonStr, url);
			// As in SVLoginThread, posting and result handling happen in ApiBaseData with
			// mHandler.
			apiLogin.sendPost();
		}
	}
	
	/**
	 * 
	 * 数据上传的线程
	 */
	class upLoadDate implements Runnable
	{
		@Override
		public void run()
		{
			// getDataZip may return null, and then nothing is uploaded.
			File zipFile = baseDataService.getDataZip();
			if(zipFile !=null){
				// 登录成功后立刻上传数据
				HttpUploader.uploadFile(zipFile.getAbsolutePath(), ProtocolContanst.UPLOAD_URL);
				try
				{
					// 删除zip包
					zipFile.delete();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			
		}
	}
	
	/**
	 * 
	 * 登录的线程
	 */
	class LoginThread implements Runnable
	{
		/** handler对象 */
		private Handler handler;

		/**
		 * 
		 * 构造函数
		 * 
		 * @param handler
		 *            Handler对象
		 * @param userName
		 *            用户名
		 * @param password
		 *            密码
		 */
		public LoginThread(Handler handler, String userName, String password)
		{
			// The constructor writes the outer userName and password, which bindPhone and doHeart
			// read later.
			this.handler = handler;
			// An empty password, or one whose length isn't 64, is hashed with SHA-256; a
			// 64-character value is kept as it is, so a hash passed back in isn't hashed twice.
			LoginService.this.userName = userName;
			// 判断密码是否加密
			LoginService.this.password = TextUtils.isEmpty(password) || password.length() != 64 ? Utils
					.SHA256(password) : password;
		}

		/**
		 * 
		 * run函数
		 * 
		 */
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			// Order matters: reset the tag, stop the alarms, create baseDataService, read the
			// versions, check the schema, then call the protocol.
			try
			{
				// 重置登录标识
				ProtocolContanst.USER_TAG = "000000000000";
				// 取消心跳与轮询
				doPolling(true);
				ILoginProtocol loginProtocol = new LoginProtocol();
				// 获取基础数据实例对象
				baseDataService = new BaseDataService(LoginService.this.context);
				
				// The value must contain '|'; without it, index 1 throws, and the generic catch
				// sends code 9.
				currentVersionTmp = baseDataService.getVersionName();
				
				currentVersion = currentVersionTmp.split("\\|")[1];
				// 读取首登帐号
				bindCode = SharedPreUtils.getSharePre(context, "hcsShareData",
						"firstlogin");
				// The IMEI is saved only when it has more than one character after trimming.
				String imei = baseDataService.getImei();
				if (!TextUtils.isEmpty(imei) && imei.trim().length() > 1)
				{
					//保存imei
					SharedPreUtils.setSharePre(context, "hcsShareData", "imei", imei);
				}
				// 更新数据库，如果数据库版本不一致，更新数据库
				baseDataService.upDateDBSchema(handler);
				// The binding argument is "firstlogin|imei|0"; a null first-login value turns into
				// the text "null" through string concatenation.
				account = loginProtocol.login(userName, password, currentVersionTmp, bindCode + "|" + imei + "|0");
				// 保存登录用户名
		        SharedPreUtils.setSharePre(context,"hcsShareData","userName",userName);
				// 判断帐号是否正确
				if (!ProtocolContanst.USER_TAG.equals("000000000000")
						&& 1 == account.getResult())
				{
					// Passed on to bindPhone, where 1 makes it send code 21.
					int needChgPw = account.getNeedChgPw();// 需要修改密码
					FileUtils util = new FileUtils();
					
					// Each server flag is copied into local settings before any branching, so they
					// are stored even when the time-zone check below fails.
					int locateAgreemnetFlag = account.getLocateAgreementFlag(); // 保存定位同意状态
					Utils.setLocateConfirmResult(context, locateAgreemnetFlag);
					
					int attendanceEnableFlag = account.getAttendanceEnableFlag(); // 保存是否开启考勤客户信息
					Utils.setAttendanceEnableFlag(context, attendanceEnableFlag);
					
					int onsiteVisitEnableFlag = account.getOnsiteVisitEnableFlag(); // 保存是否开启现场拜访客户信息
					Utils.setOnsiteVisitEnableFlag(context, onsiteVisitEnableFlag);
					
					int macMatchModuleFlag = account.getMacMatchModuleFlag(); // 保存商户匹配模块权限信息
					Utils.setMacMatchModuleFlag(context, macMatchModuleFlag);
					
					int macMatchPdfExportFlag = account.getMacMatchPdfExportFlag(); // 保存商户匹配模块pdf文件导出权限
					Utils.setMacMatchPdfExportFlag(context, macMatchPdfExportFlag);
					
		        	//版本为3.0及以下且标记文件不存在时，写入标记文件
		        	String deleteFilename = "hcs/db_delete_v3.xml";

		        	//数据库文件路径
		        	String db_name = SharedPreUtils.getSharePre(context, "hcsShareData",
							"firstlogin");
		        	// The database path is "hcs/<first-login id>.db" under the SD path.
		        	String databaseFilename = "hcs/" + db_name + ".db";
		        	String dbPath = util.getSDPATH() + databaseFilename;
					
		        	boolean isDbExist = false;
					
		        	// An empty first-login id skips the file check.
		        	if(TextUtils.isEmpty(db_name)){
		        		isDbExist = false;
		        	}else{
		        		isDbExist = util.isDBExist(dbPath);
		        	}
		        	 
		        	// Runs at most once: "2.9" gives -1 and "3.0.0" gives 0, so both write the
		        	// marker; "3.0.1" gives 1 and skips. Once the marker file exists, the branch
		        	// is not taken again.
		        	if (compareVersion(currentVersion, "3.0") <= 0 && !util.isFileExist(deleteFilename)){
		        		new FileUtils();
		        		byte[] bytes = "true".getBytes();
		        		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		        		util.writeToFile(util.getSDPATH(), deleteFilename, input);
		        		SharedPreUtils.setSharePre(context, "hcsShareData",
		        				"updataFile", "0");
		        	}
	                
					// When isTimeZone is false, the tag is reset and code 10 is sent, skipping
					// binding, polling and upload.
					if(!account.isTimeZone()){
						ProtocolContanst.USER_TAG = "000000000000";
						HandlerUtils.sendMessage(handler, "login", 10);
					}else{
						SharedPreUtils.setSharePre(context, "hcsShareData",
								"replyPermission", account.getReplyPermission());
						// 服务器时间及同一时刻的开机时长，用于判断委托评估单是否过期
						SharedPreUtils.setSharePre(context, "hcsShareData", "delevltimetag", account.getMsg().substring(11, 25));
						// Server time comes from characters 11 to 25 of msg, so a shorter msg
						// throws and ends with code 9. elapsedRealtime counts from boot and
						// ignores wall-clock changes, so the pair allows elapsed time to be
						// measured later.
						SharedPreUtils.setSharePre(context, "hcsShareData", "delevlruntime", String.valueOf(SystemClock.elapsedRealtime()));
						// The directories are created before the file, which sits inside them.
						String filename = "hcs/last_update/local_modify.xml";
						util.creatSDDir("hcs");
	                	util.creatSDDir("hcs/last_update");

						// 如为升级过来的用户，本地目录虽没有该文件，该判断后，该文件建立
						if (!util.isFileExist(filename))
						{
							// Created empty, so the read below returns empty and the server time
							// gets written.
							util.creatSDFile(filename);
						}
						SharedPreUtils.setSharePre(context, "hcsShareData",
								"lastModifiedTime", account.getLastModifiedTime());
						
						// The file is written only when empty. When it holds a different time,
						// needNoticeUpdate becomes 1 and the file keeps its old value; when the
						// times match, it becomes 0.
						String localModitiedTime = FileUtils.readFile(util.getSDPATH() + filename);
	                	if(localModitiedTime==null||localModitiedTime.equals("")){
	                		byte[] bytes = account.getLastModifiedTime().getBytes();
		        			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		        			util.writeToFile(util.getSDPATH(), filename, input);
	                	}else{
	                		if(!localModitiedTime.equals(account.getLastModifiedTime())){
	                			SharedPreUtils.setSharePre(context, "hcsShareData",
										"needNoticeUpdate", 1);
	                		}else{
	                			SharedPreUtils.setSharePre(context, "hcsShareData",
										"needNoticeUpdate", 0);
	                		}
	                	}
	                	
	                	//判断是否获取产检表权限
	                	if(ActivityContainerApp.isReplaceVersion.get()){
		                	//是否有产检表查看权限
		                	SharedPreUtils.setSharePre(context,"hcsShareData",
		                			"evaluatePermission", account.getEvaluatePermission());
		                	//机构简写
		                	SharedPreUtils.setSharePre(context,"hcsShareData",
		                			"agencySimpleNm", account.getAgencySimpleNm());
		                	//AWS账户
		                	SharedPreUtils.setSharePre(context,"hcsShareData",
		                			"evlAgencyAwsAccount", account.getEvlAgencyAwsAccount());
		                	//AWS密码
		                	SharedPreUtils.setSharePre(context,"hcsShareData",
		                			"evlAgencyAwsPw", account.getEvlAgencyAwsPw());
		                	//机构简写中文版
		                	SharedPreUtils.setSharePre(context,"hcsShareData",
		                			"agencySimpleNmZh", account.getAgencySimpleNmInZh());
		                	
		                	// The key is spelled "accounrName", and readers must use that exact
		                	// spelling.
		                	SharedPreUtils.setSharePre(context, "hcsShareData",
		                			"accounrName", account.getUserName());
		                	// Also kept in a static field, so it is readable without the
		                	// preferences.
		                	ActivityContainerApp.AgencyShortName = account.getAgencySimpleNm();
	                	}
	                	
	                	//是否需要解除绑定
	                	if (1 == account.getIsUnBind())
	                	{
	                		//在SD卡中保存空的首登帐号
	        				SharedPreUtils.setSharePre(context, "hcsShareData",
	        						"firstlogin", "");
	                	}
	                	
	        			// 判断职务，部长，经理，业代
	                	if (1 == account.getPart())
	                	{
	                		//保存
	                		SharedPreUtils.setSharePre(context, "hcsShareData",
	                				"type", "manager");
	                	}
	                	else if (3 == account.getPart())
	                	{
	                		//保存
	                		SharedPreUtils.setSharePre(context, "hcsShareData",
	                				"type", "salesman");
	                	}
	                	else if (2 == account.getPart())
	                	{
	                		//保存
	                		SharedPreUtils.setSharePre(context, "hcsShareData",
	                				"type", "minister");
	                	}
	                	
	                	// Before this, isUnBind 1 clears "firstlogin", so bindPhone below sees no
	                	// binding and binds this account again. Part 1, 2 and 3 set the type; any
	                	// other value leaves the old type in place.
	                	SharedPreUtils.setSharePre(context, "hcsShareData",
	                			"userID", account.getUserId());
	                	//userNameC
	                	SharedPreUtils.setSharePre(context, "hcsShareData",
	                			"userNameC", account.getUserName());
	                	//favolitenPhone
	                	SharedPreUtils.setSharePre(context, "hcsShareData",
	                			"favolitenPhone", account.getFavolitenPhone());
	                	
	                	// 数据字典比较 ,BaseData读取，DB版本更新检测
	    				initSDInfo();
	    				// update reads "firstlogin" before bindPhone can rewrite it, and both need
	    				// account and baseDataService from this run.
	    				update(handler, account.getIsVersion());

	    				// 绑定手机
	    				bindPhone(handler, needChgPw);
	    				//上传所有数据--帐号是首登帐号时调用接口
	                	if (1 == account.getIsUpload())
	    				{
	    					// The upload runs only when the server asks for it and, after
	    					// bindPhone, the bound account is this user.
	    					String currentAcc = account.getUserId();
	    					 //在SD卡中读取首登帐号
	    		            String bindUserName = SharedPreUtils.getSharePre(context,
	    		            		"hcsShareData", "firstlogin");
	    		            if (currentAcc.equals(bindUserName))
	    					{
	    						//异步线程上传
	    						Thread upLoadThreadAll = new Thread(new upLoadDate());
	    						// The upload runs on its own thread, so the login result can be
	    						// sent before it finishes.
	    						upLoadThreadAll.start();
	    					}
	    				}
					}
				}
				else
				{
					// Result 0 sends code 2 with the remaining-attempt count under "ramain"; a
					// Bundle is built by hand because two values are sent.
					if (account.getResult() == 0)
					{
						//登录错误标识
						ProtocolContanst.USER_TAG = "000000000000";
						//显示剩余次数
						Bundle bundle = new Bundle();
	        		    bundle.putInt("login", 2);
	        		    bundle.putInt("ramain", account.getRamain());
	        		    Message msg = handler.obtainMessage();
	        		    msg.setData(bundle);
	        		    msg.sendToTarget();
					}
					else if (3 == account.getResult())
					{
						//登录错误标识
						ProtocolContanst.USER_TAG = "000000000000";
						// Result 3 maps to code 6.
						HandlerUtils.sendMessage(handler, "login", 6);
					}
					else if (4 == account.getResult())
					{
						// 登录错误标识
						ProtocolContanst.USER_TAG = "000000000000";
						// Result 4 maps to code 7.
						HandlerUtils.sendMessage(handler, "login", 7);
					}
					else
					{
						// 登录错误标识
						ProtocolContanst.USER_TAG = "000000000000";
						// Every other outcome resets the tag, opens the database, checks the
						// schema and reports code 9.
						initSDInfo();
						// 读保存的帐号
						String loginUserName = SharedPreUtils.getSharePre(context, "hcsShareData",
								"userName");
						// 比较帐号
						if (loginUserName.equals(userName))
						{
							// 获取基础数据实例对象
							if (baseDataService == null)
							{
								baseDataService = new BaseDataService(context);
							}
							// 更新数据库，如果数据库版本不一致，更新数据库
							baseDataService.upDateDBSchema(true);
						}
						// 登录失败
						HandlerUtils.sendMessage(handler, "login", 9);
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// An IOException does not reset the tag; it reports low storage or a general
				// failure.
				String sdcard = Environment.getExternalStorageDirectory().getPath();//取得sd卡文件路径
				StatFs statFs = new StatFs(sdcard);
				long blockSize;
				long blocks;
				long availableSpare = 0;
				// The long-valued StatFs methods exist from API 18 on, so older systems use the
				// int versions.
				if(Build.VERSION.SDK_INT > 17){ //为了兼容性
					blockSize = statFs.getBlockSizeLong() ;
					blocks = statFs.getAvailableBlocksLong() ;
					// Bytes are divided by 1048576 to get MB: 2048 free blocks of 4096 bytes give
					// 8388608 bytes, which is 8 MB.
					availableSpare = blocks * blockSize / 1048576 ;//MB
				}else{
					blockSize = statFs.getBlockSize() ;  
			        blocks = statFs.getAvailableBlocks() ;  
			        availableSpare = (blocks*blockSize)/1048576 ;//MB     
				}
				Log.d("剩余空间","availableSpare = "+availableSpare);
				// Under 16 MB free sends code 20; otherwise code 9.
				if(availableSpare<16){
					HandlerUtils.sendMessage(handler, "login", 20);
				}else{
					HandlerUtils.sendMessage(handler, "login", 9);
				}
			}
			catch (Exception e)
			{
				// Any other exception, including the parse and index failures above, takes the
				// same path as an unknown result and sends code 9.
				e.printStackTrace();
				// 登录错误标识
				ProtocolContanst.USER_TAG = "000000000000";
				initSDInfo();
				// 读保存的帐号
				String loginUserName = SharedPreUtils.getSharePre(context, "hcsShareData",
						"userName");
				// 比较帐号
				if (loginUserName.equals(userName))
				{
					// 获取基础数据实例对象
					if (baseDataService == null)
					{
						// Only needed when the failure came before baseDataService was created in
						// this run.
						baseDataService = new BaseDataService(context);
					}
					// 更新数据库，如果数据库版本不一致，更新数据库
					baseDataService.upDateDBSchema(true);
				}
				// 登录失败
				HandlerUtils.sendMessage(handler, "login", 9);
			}
		}
	}
}
