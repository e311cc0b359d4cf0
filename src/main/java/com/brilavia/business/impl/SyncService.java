/*
 * Keeps the local SQLCipher database in step with the server for purchase intents, visits, work
 * bulletins, customers, contacts, own machines, evaluations and customer tags, and fetches a few
 * counters over HTTP. Every public entry point starts a worker thread and returns at once; results
 * reach the caller only as Handler messages. The polling and history workers download protocol
 * objects, open the database through DatabaseHelper, and run the per-table sync helpers inside one
 * transaction. The helpers upsert rows keyed by server IDs, add to instance counters, and append
 * accepted IDs to comma-terminated buffers. After the transaction, the polling workers return
 * those IDs through FeedbackProtocol and post the counters. The counters and buffers are instance
 * fields shared by all workers, so initField must run before a sync job; each polling and history
 * entry point calls it before starting its thread.
 */
package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ISyncService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.DownloadEvlInfos;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Photo;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.protocol.model.HistoryData;
import com.brilavia.protocol.model.MinisterPollingData;
import com.brilavia.protocol.model.PollingVisitData;
import com.brilavia.protocol.model.SalesPollingData;
import com.brilavia.protocol.model.TCustQryTag;
import com.brilavia.protocol.model.TCustSetTag;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.model.TVisitWeb;
import com.brilavia.protocol.model.TWorkBulletinWeb;
import com.brilavia.protocol.service.IFeedbackProtocol;
import com.brilavia.protocol.service.IHistoryDownloadProtocol;
import com.brilavia.protocol.service.IMinisterPollingProtocol;
import com.brilavia.protocol.service.IPollingProtocol;
import com.brilavia.protocol.service.ITargetInfoProtocol;
import com.brilavia.protocol.service.impl.FeedbackProtocol;
import com.brilavia.protocol.service.impl.HistoryDownloadProtocol;
import com.brilavia.protocol.service.impl.MinisterPollingProtocol;
import com.brilavia.protocol.service.impl.PollingProtocol;
import com.brilavia.protocol.service.impl.TargetInfoProtocol;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.MyHostnameVerifier;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements ISyncService. The Context and the user ID captured at construction are shared by the
 * inner worker classes, which reach them as outer-instance fields rather than copies.
 */
public class SyncService implements ISyncService {

	/**
	 * Used to read SharedPreferences ("hcsShareData") and to obtain the DatabaseHelper singleton.
	 */
	private Context context;
	/**
	 * The purchase counters are filled by syncPurch. insertBuyCount and modifyBuyCount count only
	 * records whose StaffMember_c differs from userId. updateBuyCount counts every update whose
	 * modify date matched the local row.
	 */
	private int insertBuyCount = 0;
	/**
	 * Counts purchase rows rewritten with an unchanged modify date, for any staff member. It is
	 * posted only by the history download workers.
	 */
	private int updateBuyCount = 0;
	/**
	 * Counts purchase rows whose server ModifyDate differed from the local one and whose staff
	 * member is not the current user. Both polling workers post it.
	 */
	private int modifyBuyCount = 0;
	/**
	 * insertVisitCount counts only new visits whose staff member equals userId, the reverse of the
	 * purchase rule. In the sales polling path it can also count updates, depending on the user
	 * type preference.
	 */
	private int insertVisitCount = 0;
	/**
	 * Incremented by syncVisit for every successful visit update. It is reported only in the
	 * history "operatorResult" message.
	 */
	private int updateVisitCount = 0;
	/**
	 * syncBulletin also counts an update as an insert when the stored Create_Time differs from the
	 * server time on the same day. So this figure is not limited to brand-new rows.
	 */
	private int insertWorkCount = 0;
	private int updateWorkCount = 0;
	/**
	 * Filled by syncCust during history downloads; there is no staff-member filter.
	 */
	private int insertCustCount = 0;
	private int updateCustCount = 0;
	/**
	 * Incremented by syncCusRe only. No Handler message in this class carries these values.
	 */
	private int insertCustReCount = 0;
	private int updateCustReCount = 0;
	/**
	 * Read once from the "userID" preference. The helpers compare it with each record's staff
	 * member to decide which records count towards the posted totals.
	 */
	private String userId;
	
	//替换机项目
	private int insertOwnMachineCount = 0;
	/**
	 * Own-machine counters are filled by syncOwnMachine. They are posted by sales polling and by
	 * the replace-version history download.
	 */
	private int updateOwnMachineCount = 0;
	/**
	 * Evaluation counters are filled by syncEvl and syncEvlHistory. syncEvlHistory resets both to
	 * zero when any of its entries fails.
	 */
	private int insertEvlCount = 0;
	private int updateEvlCount = 0;

	/**
	 * Builds the service for one Context. Nothing is fetched here except the user ID preference.
	 */
	public SyncService(Context context) {

		this.context = context;
		// Captured at construction, so a later change to the "userID" preference is not seen by
		// this instance.
		userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");

	}

	/**
	 * Resets the shared counters and ID buffers, then polls the manager data on a new thread. A
	 * message arrives only if at least one counter ends up non-zero.
	 */
	@Override
	public void ministerPollingData(Handler handler) {
		initField();
		// A plain Thread is used with no executor. Two quick calls therefore run two workers
		// against the same counters and buffers.
		Thread thread = new Thread(new SyncMinisterThread(handler));
		thread.start();
	}

	@Override
	public void salesPollingData(Handler handler) {
		initField();
		Thread thread = new Thread(new SyncSalesThread(handler));
		thread.start();
	}

	/**
	 * Manager polling worker. It fetches MinisterPollingData, writes bulletins and purchases in
	 * one transaction, reports the written IDs back to the server, and posts "syncData" with four
	 * counters.
	 */
	class SyncMinisterThread implements Runnable {

		private Handler handler;
		private MinisterPollingData ministerPollingData;

		public SyncMinisterThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			IMinisterPollingProtocol mPollingProtocol = new MinisterPollingProtocol();
			// Any failure in the download, from network or parsing, ends the run silently. No
			// Handler message is sent in that case.
			try {
				// 获取MinisterPollingData对象
				ministerPollingData = mPollingProtocol.getMinisterPolling();
			} catch (Exception e) {
				// 数据连接错误或数据结构错误
				return;
			}

			// The database is opened only when at least one of the three lists has entries. An
			// empty poll therefore costs no disk work.
			if (ministerPollingData != null) {
				List<TWorkBulletinWeb> bulletinList = ministerPollingData.getBulletinList();
				List<TPurchaseinadvanceWeb> purchList = ministerPollingData.getPurchList();
				List<TVisitWeb> visitList = ministerPollingData.getVisitList();

				// 接收到的数据全为空则直接返回
				if (!(bulletinList == null || bulletinList.isEmpty()) || !(purchList == null || purchList.isEmpty()) || !(visitList == null || visitList.isEmpty())) {

					SQLiteDatabase db = null;
					try {
						// 获取或创建数据库
						DatabaseHelper dh = DatabaseHelper.getInstance(context);
						// DatabaseHelper may create the database. A DBOperatorException ends the
						// run without a message.
						db = dh.openDatabase(context);
						// 打开数据库操作权限
					} catch (DBOperatorException dbException) {
						// 数据库创建失败
						return;
					}

					// Both helpers write inside this single transaction. An exception from either
					// skips setTransactionSuccessful, so endTransaction in the finally block rolls
					// back every row written in this run.
					db.beginTransaction();
					try {
						// 执行操作 同步工作情况表
						syncBulletin(db, bulletinList, 1);
						// 执行操作 同步购买意向表
						syncPurch(db, purchList, 1);

						// The transaction is marked successful before the feedback calls. Those
						// calls have their own catch, so a network failure there still lets the
						// finally block commit the rows.
						db.setTransactionSuccessful();

						try {
							// 反馈
							IFeedbackProtocol feedbackProtocol = new FeedbackProtocol();

							// Each buffer holds IDs, each followed by a comma, so the last
							// character is cut before sending. For example, "41,42," becomes
							// "41,42". Buffers are sent with byte 1 for purchase IDs, 2 for visit
							// IDs and 3 for bulletin IDs.
							if (!(ordersIDSB.toString() == null) && !"".equals(ordersIDSB.toString())) {
								ordersID = ordersIDSB.substring(0, ordersIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 1, ordersID);
							}
							if (!(visitsIDSB.toString() == null) && !"".equals(visitsIDSB.toString())) {
								visitsID = visitsIDSB.substring(0, visitsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 2, visitsID);
							}
							if (!(bulltinsIDSB.toString() == null) && !"".equals(bulltinsIDSB.toString())) {
								bulltinsID = bulltinsIDSB.substring(0, bulltinsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 3, bulltinsID);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 同步数据执行成功,界面操作
						if (!(insertBuyCount == 0 && insertVisitCount == 0 && insertWorkCount == 0 && modifyBuyCount == 0)) {
							// The receiver reads the int array by position. The order here
							// (insertBuy, insertVisit, insertWork, modifyBuy) matches the first
							// four slots of the sales polling message.
							HandlerUtils.sendMessage(handler, "syncData", new int[] { insertBuyCount, insertVisitCount, insertWorkCount, modifyBuyCount });
						}

					} catch (Exception e) {
						// 执行SQL出错
						e.printStackTrace();
					} finally {
						// Commits only when setTransactionSuccessful was reached. Otherwise all
						// writes from syncBulletin and syncPurch are undone.
						db.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * Sales polling worker. It merges the main poll with a separate customer-tag poll, writes
	 * every table in one transaction, and saves the new tag timestamp when the tag sync succeeds.
	 * It then returns written IDs through feedback and posts eight counters.
	 */
	class SyncSalesThread implements Runnable {

		private Handler handler;
		private SalesPollingData salesPollingData;

		public SyncSalesThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			IPollingProtocol pollingProtocol = new PollingProtocol();
			try {
				// 获取PollingData对象
				salesPollingData = pollingProtocol.execute();
				
				// The tag poll runs only after the main poll returned an object. A null main
				// result skips the database work entirely.
				if (salesPollingData != null) {
					//客户标签轮询接口
					String start = Utils.getCustTagsTimeStamp(context);

					// A stored tag stamp that is empty or shorter than 19 characters is replaced
					// by "" before the request, so the tag service receives an empty start value.
					if (TextUtils.isEmpty(start) || start.length() < 19) {
						start = "";
					}
					
					Log.i("SyncSalesThread", "start=" + start);
					ITargetInfoProtocol targetInfoProtocol = new TargetInfoProtocol();
					// If this call returns null or any request throws, the catch below ends the
					// run before the database is opened. A tag failure therefore also discards the
					// main poll.
					SalesPollingData salesPollingDataTmp = targetInfoProtocol.downloadCustTargetInfoPolling(start);

					// Tag lists replace the main poll's lists only when non-empty, and the tag
					// timestamp is copied at the same time. When both tag lists are empty, the
					// timestamp from the main poll is left untouched.
					if (salesPollingDataTmp.getQryTagList() != null && !salesPollingDataTmp.getQryTagList().isEmpty()) {
						salesPollingData.setQryTagList(salesPollingDataTmp.getQryTagList());
						salesPollingData.setTimeStamp(salesPollingDataTmp.getTimeStamp());
					}
					if (salesPollingDataTmp.getSetTagList() != null && !salesPollingDataTmp.getSetTagList().isEmpty()) {
						salesPollingData.setSetTagList(salesPollingDataTmp.getSetTagList());
						salesPollingData.setTimeStamp(salesPollingDataTmp.getTimeStamp());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 数据连接错误或数据结构错误
				return;
			}
			if (salesPollingData != null) {
				List<TPurchaseinadvanceWeb> piaWebList = salesPollingData.getPurchList();
				List<PollingVisitData> pollingVisitList = salesPollingData.getVisitWebList();
				List<TWorkBulletinWeb> wbWebList = salesPollingData.getBulletinList();
				List<CustomerRelation> cusReList = salesPollingData.getCusReList();
				
				//替换机项目
				List<OwnMachine> OwnMachineList = salesPollingData.getOwnMachineList();
				// Evaluations are read only when the replace-version flag is set. Otherwise
				// evlList stays null, so it neither opens the database nor gets written later.
				List<EvaluateInfoEntity> evlList = null;
				if(ActivityContainerApp.isReplaceVersion.get()) {
					evlList = salesPollingData.getEvaluateList();
				}
				
				//客户标签
				List<TCustQryTag> custQryTagsList = salesPollingData.getQryTagList();
				List<TCustSetTag> custSetTagsList =  salesPollingData.getSetTagList();
					
				// 接收到的数据全为空则直接返回
				if (!(piaWebList == null || piaWebList.isEmpty())
						|| !(pollingVisitList == null || pollingVisitList.isEmpty())
						|| !(OwnMachineList == null || OwnMachineList.isEmpty())
						|| (!(evlList == null || evlList.isEmpty()))
						|| (!(wbWebList == null || wbWebList.isEmpty()))
						|| (!(custQryTagsList == null || custQryTagsList.isEmpty()))
						|| (!(custSetTagsList == null || custSetTagsList.isEmpty()))) {

					// Opened only if at least one of the seven lists has entries. A failure here
					// is printed and ends the run with no message.
					SQLiteDatabase db = null;
					try {
						// 获取或创建数据库
						DatabaseHelper dh = DatabaseHelper.getInstance(context);
						db = dh.openDatabase(context);
						// 打开数据库操作权限
					} catch (DBOperatorException dbException) {
						// 数据库创建失败
						dbException.printStackTrace();
						return;
					}

					// All writes below, including the inline visit loop, share one transaction. An
					// exception anywhere before setTransactionSuccessful reaches the outer catch.
					db.beginTransaction();
					try {
						// 执行操作 同步工作情况表
						syncBulletin(db, wbWebList, 2);
						// 执行操作 同步购买意向表
						syncPurch(db, piaWebList, 2);
						// 执行操作 同步关联联系人表
						syncCusRe(db, cusReList, 2);
						
						//替换机项目
						syncOwnMachine(db, OwnMachineList, 2);
						System.out.println("自动同步客户标签");
						//客户标签表
						boolean succ = syncCustTargetInfos(db, salesPollingData.getQryTagList(),salesPollingData.getSetTagList(),2);
						if(succ) {
							if(salesPollingData.getTimeStamp()!=null) {
								String timeStamp = salesPollingData.getTimeStamp().trim();

								if(!TextUtils.isEmpty(timeStamp)) {
									// A stamp that is blank after trimming is not stored, so the
									// previous value survives.
									Utils.setCustTagsTimeStamp(context, timeStamp);
								}
							}
						}
						
						//评估料
						if(ActivityContainerApp.isReplaceVersion.get()) {
							// syncEvl can throw SQLException on an extension write. That exception
							// escapes to the outer catch and discards the whole transaction.
							syncEvl(db, evlList, 2);
						}

						// 如果访问记录数据不为空 执行操作 同步访问记录表
						if (!(pollingVisitList == null || pollingVisitList.isEmpty())) {
							Iterator<PollingVisitData> iterVisit = pollingVisitList.iterator();
							while (iterVisit.hasNext()) {
								PollingVisitData pollingVisitData = iterVisit.next();
								ContentValues values = new ContentValues();
								values.put("CreateId", pollingVisitData.getVisitID());
								values.put("P_CreateId", pollingVisitData.getPurchID());
								if (pollingVisitData.getCreateDate() != null) {
									values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", pollingVisitData.getCreateDate()));
								}
								// 接收到经理评论时设置SendFlag为3
								if (pollingVisitData.getOpinionFromSuperior() != null && !"".equals(pollingVisitData.getOpinionFromSuperior())) {
									// SendFlag becomes 3 when a non-empty superior opinion arrives
									// and 1 otherwise. A local row already at 3 is handled
									// separately below.
									values.put("SendFlag", 3);
								} else {
									values.put("SendFlag", 1);
								}
								values.put("Comments_c", pollingVisitData.getComments());
								if(pollingVisitData.getFeedBackDate() != null) {
									values.put("ReplyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", pollingVisitData.getFeedBackDate()));
								}
								values.put("SuperiorReply", pollingVisitData.getOpinionFromSuperior());
								values.put("StaffMember_c", pollingVisitData.getStaffMemberC());
								values.put("InterviewedPersonName_c", pollingVisitData.getInterviewedPersonName());
								// Result codes: 0 means nothing written, 1 means a write counted
								// as new for the user, and 2 means a write that is acknowledged
								// but not counted.
								int isSuccess = 0;
								String sql = "select * from t_Visit_mapp where CreateId = ? ";
								String CreateId = String.valueOf(pollingVisitData.getVisitID());
								Cursor cursor = db.rawQuery(sql,new String[]{CreateId});
								if (cursor.moveToFirst()) {
									// A local row already flagged 3 is overwritten. It gives code
									// 2, so it is fed back but never counted again.
									if (3 == cursor.getShort(cursor.getColumnIndex("SendFlag"))) { // 本地已收到领导评论时直接更新
										if (db.update("t_Visit_mapp", values, "CreateId=?", new String[] {String.valueOf(pollingVisitData.getVisitID())}) > 0) {
											isSuccess = 2;
										}
									} else {
										if (db.update("t_Visit_mapp", values, "CreateId=?", new String[] {String.valueOf(pollingVisitData.getVisitID())}) > 0) {
											// For any other existing row, the "type" preference
											// decides how the update counts. For "salesman" or
											// "manager" it gives code 1 and can raise
											// insertVisitCount; any other value gives code 2.
											if("salesman".equals(SharedPreUtils.getSharePre(context, "hcsShareData", "type")) || "manager".equals(SharedPreUtils.getSharePre(context, "hcsShareData", "type"))) {
												isSuccess = 1;
											} else {
												isSuccess = 2;
											}
										}
									}
								} else {
									if (db.insert("t_Visit_mapp", null, values) > 0) {
										isSuccess = 1;
									}
								}
								// The cursor is closed only after the branch, because the SendFlag
								// check reads from it.
								cursor.close();
								if(isSuccess != 0) {
									// Every non-zero result is queued for feedback, whether it was
									// an insert or an update.
									visitsIDSB = visitsIDSB.append((pollingVisitData.getVisitID()) + ",");
									if(isSuccess ==1) {
										// Only visits whose staff member equals the current user
										// add to insertVisitCount.
										if(userId.equals(pollingVisitData.getStaffMemberC())) {
											insertVisitCount ++;
										}
									}
								}
							}
						}

						// Marking success and ending the transaction here commits the rows before
						// any network call. A feedback failure cannot roll them back.
						db.setTransactionSuccessful();
						db.endTransaction();
						try {
							// 反馈
							IFeedbackProtocol feedbackProtocol = new FeedbackProtocol();

							// The same trailing-comma trim as the manager path is applied to each
							// buffer before it is sent.
							if (!(ordersIDSB.toString() == null) && !"".equals(ordersIDSB.toString())) {
								ordersID = ordersIDSB.substring(0, ordersIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 1, ordersID);
							}
							if (!(visitsIDSB.toString() == null) && !"".equals(visitsIDSB.toString())) {
								visitsID = visitsIDSB.substring(0, visitsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 2, visitsID);
							}
							if (!(bulltinsIDSB.toString() == null) && !"".equals(bulltinsIDSB.toString())) {
								bulltinsID = bulltinsIDSB.substring(0, bulltinsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 3, bulltinsID);
							}
							
							//替换机项目
							if (!(ownMcsIDSB.toString() == null) && !"".equals(ownMcsIDSB.toString())) {
								ownMcsID = ownMcsIDSB.substring(0, ownMcsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 4, ownMcsID);
							}
							if (!(evlsIDSB.toString() == null) && !"".equals(evlsIDSB.toString())) {
								evlsID = evlsIDSB.substring(0, evlsIDSB.length() - 1);
								feedbackProtocol.feedBack((byte) 5, evlsID);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 同步数据执行成功,界面操作
						if (!(insertBuyCount == 0 && insertVisitCount == 0 && insertWorkCount == 0 && modifyBuyCount == 0
								&& insertEvlCount ==0 && updateEvlCount ==0 && insertOwnMachineCount ==0 && updateOwnMachineCount ==0)) {
							// Posted only if any of the eight counters is non-zero. The array
							// order is insertBuy, insertVisit, insertWork, modifyBuy, insertEvl,
							// updateEvl, insertOwnMachine, updateOwnMachine, and the receiver
							// reads by position.
							HandlerUtils.sendMessage(handler, "syncData", new int[] { insertBuyCount, insertVisitCount, insertWorkCount, modifyBuyCount,
									insertEvlCount,updateEvlCount,insertOwnMachineCount,updateOwnMachineCount});
						}

					} catch (Exception e) {
						// 执行SQL出错
						e.printStackTrace();
						// Ends the transaction without the success mark, so the rows written in
						// this run are rolled back.
						db.endTransaction();
					} finally {
						if (db != null && db.isOpen()) {
						}
					}
				}
			}

		}

	}

	// 获取门店/客经显示数量
	@Override
	public void getThemeCount(Handler handler, String time) {
		// Unlike the sync entry points, this does not call initField, because the worker uses none
		// of the shared counters or buffers.
		Thread thread = new Thread(new getThemeCountThread(handler, time));
		thread.start();
	}

	/**
	 * Fetches a single count line from the getNoticeThemes servlet and posts it as "themeCount".
	 * Non-200 responses and I/O errors produce no message.
	 */
	class getThemeCountThread implements Runnable {

		private Handler handler;
		private String timeStr;

		public getThemeCountThread(Handler handler, String time) {
			this.handler = handler;
			this.timeStr = time;
		}

		@Override
		public void run() {
			String userTag = ProtocolContanst.USER_TAG;
			// The "firstlogin" preference, not "userID", supplies the userId query parameter.
			String bingUserIdString = SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");
			// Spaces are stripped from the time before it goes into the URL. A value with a space
			// between its date and time parts is therefore sent joined together.
			String path = ProtocolContanst.baseURL + "servlet/getNoticeThemes?userId=" + bingUserIdString + "&isEncrypt=0&preTime=" + timeStr.replace(" ", "");

			try {
				URL url = new URL(path);
				HttpURLConnection conn;
				// 如果是https请求
				if (url.getProtocol().toLowerCase().equals("https")) {
					HostnameVerifier verifier = new MyHostnameVerifier();
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					https.setHostnameVerifier(verifier);
					conn = https;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setRequestMethod("GET");
				// Only a connect timeout of 5000 ms is set; no read timeout is configured here.
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestProperty("Accept-Charset", "utf-8");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// 返回码等于200时
				if (conn.getResponseCode() == 200) {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String count = in.readLine();
					in.close();
					HandlerUtils.sendMessage(handler, "themeCount", count);
				}
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载历史数据
	 * 
	 * @param isDownLoadPurch
	 * @param isDownLoadVisit
	 * @param isDownLoadCust
	 */
	@Override
	public void downLoadHistoryData(Handler handler, boolean isDownLoadPurch, boolean isDownLoadVisit, boolean isDownLoadCust, String startTime, String endTime) {
		// Resets counters and buffers, then downloads history for the chosen record kinds and date
		// range on a new thread.
		initField();
		Thread thread = new Thread(new dlHistoryDataThread(handler, isDownLoadPurch, isDownLoadVisit, isDownLoadCust, startTime, endTime));
		thread.start();
	}

	/**
	 * History worker without evaluations. It downloads up to three kinds of records, writes them
	 * in one transaction, and reports through "downLoadHistoryData" result codes plus an
	 * "operatorResult" count array.
	 */
	class dlHistoryDataThread implements Runnable {
		private Handler handler;
		private boolean isDownLoadPurch;
		private boolean isDownLoadVisit;
		private boolean isDownLoadCust;
		private String startTime;
		private String endTime;

		public dlHistoryDataThread(Handler handler, boolean isDownLoadPurch, boolean isDownLoadVisit, boolean isDownLoadCust, String startTime, String endTime) {
			this.handler = handler;
			this.isDownLoadPurch = isDownLoadPurch;
			this.isDownLoadVisit = isDownLoadVisit;
			this.isDownLoadCust = isDownLoadCust;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public void run() {
			IHistoryDownloadProtocol historyDownloadProtocol = new HistoryDownloadProtocol();
			HistoryData historyPurch = null;
			HistoryData historyVisit = null;
			HistoryData historyCust = null;

			// 用于存放数据
			HistoryData historyData = new HistoryData();

			// 定义一个标识 默认为无数据
			boolean isNoData = true;

			try {
				// 下载购买意向
				if (isDownLoadPurch == true) {
					// The type byte selects the data set: 0x01 for purchase intents, 0x02 for
					// visits and 0x03 for customers, each over the same start and end times.
					historyPurch = historyDownloadProtocol.download((byte) 0x01, startTime, endTime);
					// Only a non-empty list is copied into historyData and clears isNoData. An
					// empty reply leaves the corresponding historyData list unset.
					if (historyPurch != null && historyPurch.getPurchList() != null && !historyPurch.getPurchList().isEmpty()) {
						// 获取到购买意向数据时 标识为有数据
						historyData.setPurchList(historyPurch.getPurchList());
						isNoData = false;
					}
				}
				// 下载访问
				if (isDownLoadVisit == true) {
					historyVisit = historyDownloadProtocol.download((byte) 0x02, startTime, endTime);
					if (historyVisit != null && historyVisit.getVisitList() != null && !historyVisit.getVisitList().isEmpty()) {
						// 获取到访问记录数据时 标识为有数据
						historyData.setVisitList(historyVisit.getVisitList());
						isNoData = false;
					}
				}
				// 下载客户
				if (isDownLoadCust == true) {
					historyCust = historyDownloadProtocol.download((byte) 0x03, startTime, endTime);
					if (historyCust != null && historyCust.getCustomerList() != null && !historyCust.getCustomerList().isEmpty()) {
						// 获取到客户数据时 标识为有数据
						historyData.setCustomerList(historyCust.getCustomerList());
						isNoData = false;
					}
				}
				// 没有数据时 返回
				if (isNoData == true) {
					// Code 5 means every requested download came back empty. The database is not
					// opened.
					HandlerUtils.sendMessage(handler, "downLoadHistoryData", 5);
					return;
				}

			} catch (Exception e) {
				// Code 3 means a download threw. Nothing has been written at this point.
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 3);
				return;
			}
			// If opening fails, the catch below posts code 2 and stops before any transaction
			// begins.
			SQLiteDatabase db = null;
			try {
				// 获取或创建数据库
				DatabaseHelper dh = DatabaseHelper.getInstance(context);
				db = dh.openDatabase(context);
				// 打开数据库操作权限
			} catch (DBOperatorException dbException) {
				// 数据库创建失败
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 2);
				return;
			}

			// All three syncs share one transaction, so a failure in any of them undoes the other
			// two.
			db.beginTransaction();
			try {

				// 同步购买意向
				if (historyPurch != null) {
					// historyPurch can be non-null while this list is null, when the reply was
					// empty. syncPurch treats null as nothing to do.
					List<TPurchaseinadvanceWeb> piaWebList = historyData.getPurchList();
					// Type 3 means history: IDs are not queued for feedback and isRead is not
					// forced to 1.
					syncPurch(db, piaWebList, 3);
				}
				if (historyVisit != null) {
					List<TVisitWeb> visitWebList = historyData.getVisitList();
					syncVisit(db, visitWebList, 3);
				}
				if (historyCust != null) {
					List<TCustomerWeb> customerWebList = historyData.getCustomerList();
					syncCust(db, customerWebList, 3);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				// After a write failure the transaction rolls back and only code 4 is sent.
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 4);
				return;
			} finally {
				db.endTransaction();
			}

			// 返回结果给固定界面
			HandlerUtils.sendMessage(handler, "operatorResult", new int[] { insertBuyCount, updateBuyCount, insertVisitCount, updateVisitCount, insertCustCount,updateCustCount });
			
			// Code 1 follows the count array, so a receiver that waits for code 1 already has the
			// counts.
			HandlerUtils.sendMessage(handler, "downLoadHistoryData", 1);
		}
	}

	/**
	 * Upserts purchase-intent rows keyed by CreateId and writes the optional extension row. It
	 * adds to the buy counters and, unless type is 3, queues the ID for feedback. The result codes
	 * are 1 for insert, 2 for update with an unchanged ModifyDate, and 3 for update with a changed
	 * ModifyDate. Code 0 means the row or a new extension row could not be written.
	 */
	private void syncPurch(SQLiteDatabase db, List<TPurchaseinadvanceWeb> piaWebList, int type) {
		// 如果购买意向数据不为空 执行操作
		if (!(piaWebList == null || piaWebList.isEmpty())) {
			Iterator<TPurchaseinadvanceWeb> iterPurch = piaWebList.iterator();
			while (iterPurch.hasNext()) {
				TPurchaseinadvanceWeb piaWeb = iterPurch.next();

				ContentValues values = new ContentValues();
				values.put("CreateId", piaWeb.getCreateId());
				if (piaWeb.getCreateDate() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", piaWeb.getCreateDate()));
				}
				if (piaWeb.getModifyDate() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", piaWeb.getModifyDate()));
				}
				// SendFlag is 1 when there is no evaluation comment and 2 when one exists. The
				// flag is recomputed from server data on every sync.
				if(piaWeb.getEvaluationCommentC() == null || "".equals(piaWeb.getEvaluationCommentC())) {
					values.put("SendFlag", 1);
				} else {
					values.put("SendFlag", 2);
				}
				// For polling (type 1 or 2), isRead starts as 1. The existing-row branches below
				// may replace it with the local value.
				if (3 != type) {
					values.put("isRead", 1);
				}
				values.put("AccountName", piaWeb.getAccountName());
				values.put("MobilePhone_c", piaWeb.getMobilePhoneC());
				values.put("Probability_c", piaWeb.getProbabilityC());
				values.put("DateOfDelivery_c", piaWeb.getDateOfDeliveryC());
				values.put("Product_c", piaWeb.getProductC());
				
				String product = piaWeb.getProductC();
				// Only the special-specification product keeps the five spec fields. Any other
				// product writes empty strings, which clears stale spec values left from an
				// earlier product choice.
				if(!TextUtils.isEmpty(product) && product.trim().length() > 0  && product.equalsIgnoreCase("特殊式样")) {
					values.put("Product_Spec_c", piaWeb.getMachineTypeSp());
					values.put("Construction_Site", piaWeb.getWorkPlaceSp());
					values.put("Construction_Content", piaWeb.getWorkContentSp());
					values.put("Change_Reason", piaWeb.getModifiedReason());
					values.put("Change_Demand", piaWeb.getModifiedSuggestion());
				} else {
					values.put("Product_Spec_c", "");
					values.put("Construction_Site", "");
					values.put("Construction_Content", "");
					values.put("Change_Reason", "");
					values.put("Change_Demand", "");
				}
				
				
				values.put("Price_c", piaWeb.getPriceC());
				values.put("CustomerStatus_c", piaWeb.getCustomerStatusC());
				values.put("OldForNewService_c", piaWeb.getOldForNewServiceC());
				values.put("OldForNewComment", piaWeb.getOldForNewRemark());
				values.put("Concern_c", piaWeb.getConcernC());
				values.put("Competitor_c", piaWeb.getCompetitorC());
				// CompetitorIsExist is derived from the remark: 2 when it is null or empty, 1
				// otherwise.
				if(piaWeb.getCompetitorRemark() ==null || "".equals(piaWeb.getCompetitorRemark())) {
					values.put("CompetitorIsExist", 2);
				} else {
					values.put("CompetitorIsExist", 1);
				}
				values.put("CompetitorComment", piaWeb.getCompetitorRemark());
				values.put("Comments_c", piaWeb.getCommentsC());
				values.put("Salesname_c", piaWeb.getSalesName());
				values.put("StaffMember_c", piaWeb.getStaffMemberC());
				values.put("EvaluationComment_c", piaWeb.getEvaluationCommentC());
				if(piaWeb.getFeedbackDateC() != null) {
					values.put("feedback_date_c", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", piaWeb.getFeedbackDateC()));
				}
				values.put("PaymentTimes_c", piaWeb.getPaymentNumber());
				values.put("PaymentDivision_c", piaWeb.getPaymentTerms());
				
				if(piaWeb.getLostDate() != null) {
					values.put("SFConfirmDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", piaWeb.getLostDate()));
				}
				values.put("SFBrand", piaWeb.getLostBrand());
				values.put("SFBrandType", piaWeb.getLostModel());
				values.put("SFTonLevelType", piaWeb.getLostTonType());
				values.put("SFReason", piaWeb.getLostCause());
				values.put("SFReasonDescription", piaWeb.getLostCauseDescribe());
				values.put("SFMachinePrice", piaWeb.getLostModelPrice());
				values.put("SFPayCondition", piaWeb.getLostPayment());
				values.put("SFPayTimes", piaWeb.getNumberOfPayments());
				values.put("SFAdtCondition", piaWeb.getFirstGold());
				values.put("SFMachineType", piaWeb.getLostMachineType());
				
				values.put("CustomerId", piaWeb.getCustomerId());
				values.put("OFFICE", piaWeb.getOffice());
				
				// The chosen code drives both the feedback queue and which counter moves.
				int isSuccess = 0;
				String sql = "select * from t_PurchaseInAdvance_mapp where CreateId = ? ";
				String id = String.valueOf(piaWeb.getCreateId());
				Cursor cursor = db.rawQuery(sql, new String[]{id});
				if (cursor.moveToFirst()) {
					// The local isRead is captured before the cursor closes, so it can be carried
					// into the update.
					String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
					//服务器数据修改时间不等于本地，则更新
					if(piaWeb.getModifyDate() != null && !MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", piaWeb.getModifyDate()).equals(cursor.getString(cursor.getColumnIndex("ModifyDate")))) {
						// 经理评论未变化时保留本地isRead状态
						if(MyUtils.nullToempty(piaWeb.getEvaluationCommentC()).equals(MyUtils.nullToempty(cursor.getString(cursor.getColumnIndex("EvaluationComment_c"))))) {
							// When the evaluation comment is unchanged (null and empty count as
							// equal), the local isRead value is kept, with null becoming "0". When
							// the comment changed, polling writes isRead 1, while history leaves
							// the column out of the update.
							if(isRead == null) {
								isRead = "0";
							}
							values.put("isRead",isRead);
						}
						// Closed before the update, because every column needed from this row has
						// already been read.
						cursor.close();
						if (db.update("t_PurchaseInAdvance_mapp", values, "CreateId=?", new String[] {String.valueOf(piaWeb.getCreateId())}) > 0) {
							// Code 3 means the server ModifyDate differed from the stored text.
							// Example: a server stamp formatted as "...10:05:00" against a local
							// "...09:00:00" takes this branch.
							isSuccess = 3;
						}
					} else {
						// 经理评论未变化时保留本地isRead状态
						if(MyUtils.nullToempty(piaWeb.getEvaluationCommentC()).equals(MyUtils.nullToempty(cursor.getString(cursor.getColumnIndex("EvaluationComment_c"))))) {
							if(isRead == null) {
								isRead = "0";
							}
							values.put("isRead",isRead);
						}
						cursor.close();
						// Reached when the server has no ModifyDate or the formatted stamps match
						// exactly. The row is still rewritten, giving code 2.
						if (db.update("t_PurchaseInAdvance_mapp", values, "CreateId=?", new String[] {String.valueOf(piaWeb.getCreateId())}) > 0) {
							isSuccess = 2;
						}
					}
					
				} else {
					cursor.close();
					if (db.insert("t_PurchaseInAdvance_mapp", null, values) > 0) {
						isSuccess = 1;
					}
				}
				
				// 同步扩展信息
				if(isSuccess >0 && piaWeb.getPurchaseExt()!=null && TextUtils.equals(String.valueOf(id), piaWeb.getPurchaseExt().getCreateId().trim())) {
					// The extension is written only when the main row was written, an extension
					// object exists, and its trimmed CreateId equals this record's ID. Otherwise
					// the extension table is left untouched.
					PurchaseExtH5Bean purchExt = piaWeb.getPurchaseExt();
					
					ContentValues valuesExt = new ContentValues();
					valuesExt.put("CreateId", purchExt.getCreateId());
					valuesExt.put("LeaseStartDate", purchExt.getLeaseStartDate());
					valuesExt.put("LeaseEndDate", purchExt.getLeaseEndDate());
					valuesExt.put("OppStage", purchExt.getOppStage());
					valuesExt.put("OppStatus", purchExt.getOppStatus());
					valuesExt.put("ProjectIndustry", purchExt.getProjectIndustry());
					valuesExt.put("TradeInDivisionInfo_Exch", purchExt.getTradeInDivisionInfo_Exch());
					valuesExt.put("FirstPayPrepState", purchExt.getFirstPayPrepState());
					valuesExt.put("CustReqPriceFlg", purchExt.getCustReqPriceFlg());
					valuesExt.put("CustReqPrice", purchExt.getCustReqPrice());
					valuesExt.put("Deposit", purchExt.getDeposit());
					valuesExt.put("SignContract", purchExt.getSignContract());
					
					valuesExt.put("RptProgress", purchExt.getRptProgress());
					valuesExt.put("Competitor_Maker_Sub__c", purchExt.getCompetitor_Maker_Sub__c());
					valuesExt.put("OppMemo", purchExt.getOppMemo());
					valuesExt.put("ProjectQuantities", purchExt.getProjectQuantities());
					valuesExt.put("ProgProgress", purchExt.getProgProgress());
					valuesExt.put("TripartiteTechExchMeeting", purchExt.getTripartiteTechExchMeeting());
					valuesExt.put("CompetitiorType_RptDesc_c", purchExt.getCompetitiorType_RptDesc_c());
					valuesExt.put("OppDeliveryDivision__c", purchExt.getOppDeliveryDivision__c());
					
					String sqlExt = "select * from t_PurchaseInAdvance_extention where CreateId = ? ";
					String idExt = String.valueOf(piaWeb.getCreateId());
					Cursor cursorExt = db.rawQuery(sqlExt, new String[]{idExt});
					// An existing extension row is overwritten and its update count is ignored. A
					// failed insert of a new one sets the code to 0, which drops this record from
					// feedback and counters.
					if (cursorExt.moveToFirst()) {
						cursorExt.close();
						if (db.update("t_PurchaseInAdvance_extention", valuesExt, "CreateId=?", new String[] {idExt}) > 0) {
							//成功。未处理
						}
					} else if(cursorExt.getCount()==0){
						cursorExt.close();
						if (db.insert("t_PurchaseInAdvance_extention", null, valuesExt) < 1) {
							isSuccess = 0;
						}
					}
				}
				
				if (isSuccess == 0) {
				} else {
					// History downloads (type 3) are not acknowledged to the server. Only polling
					// runs queue the ID.
					if(3 != type) {
						ordersIDSB = ordersIDSB.append((piaWeb.getCreateId()) + ",");
					}
					if(isSuccess ==1) {
						// New and modified records count only when made by someone other than the
						// current user. For example, a colleague's new purchase raises
						// insertBuyCount, but the user's own new purchase does not.
						if(!userId.equals(piaWeb.getStaffMemberC())) {
							insertBuyCount ++;
						}
					} else if(isSuccess ==2) {
						// Same-date updates are counted for every staff member.
						updateBuyCount ++;
					} else if(isSuccess ==3) {
						if(!userId.equals(piaWeb.getStaffMemberC())) {
							modifyBuyCount ++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Upserts visit rows keyed by CreateId. Unlike the polling loop, SendFlag is copied from the
	 * server as-is, and there is no special case for rows already flagged locally.
	 */
	private void syncVisit(SQLiteDatabase db, List<TVisitWeb> visitWebList, int type) {
		// 如果访问记录数据不为空 执行操作
		if (!(visitWebList == null || visitWebList.isEmpty())) {
			Iterator<TVisitWeb> iterVisit = visitWebList.iterator();
			while (iterVisit.hasNext()) {
				TVisitWeb visitWeb = iterVisit.next();

				ContentValues values = new ContentValues();
				values.put("CreateId", visitWeb.getCreateId());
				values.put("P_CreateId", visitWeb.getPurchId());
				if (visitWeb.getCreateDate() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitWeb.getCreateDate()));
				}
				if (visitWeb.getModifyDate() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitWeb.getModifyDate()));
				}

				values.put("SendFlag", visitWeb.getSendFlag());
				values.put("AccountName", visitWeb.getAccountName());
				values.put("MobilePhone_c", visitWeb.getMobilePhoneC());
				values.put("InterviewedPerson_c", visitWeb.getInterviewedPersonC());
				values.put("InterviewedPersonName_c", visitWeb.getInterviewedPersonNameC());
				values.put("InterviewedPersonMobilePhone_c", visitWeb.getInterviewedPersonMobilePhoneC());
				values.put("Probability_c", visitWeb.getProbabilityC());
				values.put("Significance_c", visitWeb.getSignificanceC());
				values.put("CreditRating_c", visitWeb.getCreditDegreeC());
				values.put("ContactPurpose_c", visitWeb.getContactPurposeC());
				values.put("ContactMeans_c", visitWeb.getContactMeansC());
				values.put("Comments_c", visitWeb.getCommentsC());
				values.put("SuperiorReply", visitWeb.getOpinionFromSuperiorC());
				if (visitWeb.getFeedBackDate() != null) {
					values.put("ReplyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitWeb.getFeedBackDate()));
				}
				if (visitWeb.getDateTimeC() != null) {
					values.put("DateTime_c", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitWeb.getDateTimeC()));
				}
				if (visitWeb.getCreateDate() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visitWeb.getCreateDate()));
				}
				
				values.put("StaffMember_c", visitWeb.getStaffMemberC());
				values.put("EXHIBITIONNAME__C", visitWeb.getExhibitionCode());
				values.put("EXHIBITIONNAME", visitWeb.getExhibitionName());

				int isSuccess = 0;
				String sql = "select * from t_Visit_mapp where CreateId = ? ";
				String CreateId = String.valueOf(visitWeb.getCreateId());
				Cursor cursor = db.rawQuery(sql, new String[]{CreateId});
				// An existing row is always overwritten with the server values, giving code 2.
				// Code 1 is used only for inserts.
				if (cursor.moveToFirst()) {
					cursor.close();
					if (db.update("t_Visit_mapp", values, "CreateId=?", new String[] {String.valueOf(visitWeb.getCreateId())}) > 0) {
						isSuccess = 2;
					}
				} else {
					cursor.close();
					if (db.insert("t_Visit_mapp", null, values) > 0) {
						isSuccess = 1;
					}
				}

				if (isSuccess == 0) {

				} else {
					// As in the other helpers, type 3 history runs do not queue IDs for feedback.
					if(3 != type) {
						visitsIDSB = visitsIDSB.append((visitWeb.getCreateId()) + ",");
					}
					if(isSuccess ==1) {
						// Only visits created by the current user raise insertVisitCount; updates
						// count regardless of owner.
						if(userId.equals(visitWeb.getStaffMemberC())) {
							insertVisitCount ++;
						}
					} else if(isSuccess ==2) {
						updateVisitCount ++;
					} 
				}

			}
		}
	}

	/**
	 * Upserts customer rows keyed by CreateId and adds to the insert or update customer counter.
	 * No ID is queued for feedback, so the type argument plays no part here.
	 */
	private void syncCust(SQLiteDatabase db, List<TCustomerWeb> customerWebList, int type) {
		// 如果客户数据不为空 执行操作
		if (!(customerWebList == null || customerWebList.isEmpty())) {
			Iterator<TCustomerWeb> iter = customerWebList.iterator();
			while (iter.hasNext()) {
				TCustomerWeb customerWeb = iter.next();

				ContentValues values_main = new ContentValues();
				values_main.put("CreateId", customerWeb.getCreateId());
				if (customerWeb.getCreateDate() != null) {
					values_main.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customerWeb.getCreateDate()));
				}
				if (customerWeb.getModifyDate() != null) {
					values_main.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customerWeb.getModifyDate()));
				}

				// Every downloaded customer is stored with SendFlag 1. getLocalCustIds selects
				// rows with SendFlag '1', so these rows become candidates for the invalid-customer
				// check.
				values_main.put("SendFlag", 1);

				values_main.put("AccountName", customerWeb.getAccountName());
				values_main.put("MobilePhone_c", customerWeb.getMobilePhoneC());
				values_main.put("Address_1_1_c", customerWeb.getAddress11C());
				values_main.put("Address_1_2_c", customerWeb.getAddress12C());
				values_main.put("Address_1_3_c", customerWeb.getAddress13C());
				values_main.put("Address_1_4_c", customerWeb.getAddress15C());
				values_main.put("DeliveryDivision_c", customerWeb.getDeliveryDivisionC());
				values_main.put("AccountType_c", customerWeb.getType());
				values_main.put("Probability_c", customerWeb.getProbabilityC());
				values_main.put("Significance_c", customerWeb.getSignificanceC());
				values_main.put("CreditRating_c", customerWeb.getCreditDegreeC());
				values_main.put("Expection_c", customerWeb.getExpectionC());
				values_main.put("Industry_Custom_main_c", customerWeb.getIndustryCustomMainC());
				values_main.put("StartYear_SH_c", customerWeb.getStartYearShC());
				values_main.put("Description", customerWeb.getDescription());
				values_main.put("SortKey", customerWeb.getSortKey());
				values_main.put("MainCharge_c", customerWeb.getMainChargeC());
				values_main.put("DelFlag", customerWeb.getDelFlag());
				values_main.put("AccountClass_c", customerWeb.getAccountClassC());
				values_main.put("ViceCharge1_c", customerWeb.getViceCharge1C());
				values_main.put("ViceCharge2_c", customerWeb.getViceCharge2C());
				values_main.put("Filler1", customerWeb.getFiller1());
				values_main.put("Filler2", customerWeb.getFiller2());

				int isSuccess = 0;
				String sql = "select * from t_CustomerInfo_mapp where CreateId = ? ";
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(customerWeb.getCreateId())});
				// A match on CreateId leads to an update; otherwise the row is inserted. Either
				// way the cursor is closed first.
				if (cursor.moveToFirst()) {
					cursor.close();
					if (db.update("t_CustomerInfo_mapp", values_main, "CreateId=?", new String[] {String.valueOf(customerWeb.getCreateId())}) > 0) {
						isSuccess = 2;
					}
				} else {
					cursor.close();
					if (db.insert("t_CustomerInfo_mapp", null, values_main) > 0) {
						isSuccess = 1;
					}
				}
				if (isSuccess == 0) {

				} else {
					if(isSuccess ==1) {
						insertCustCount ++;
					} else if(isSuccess ==2) {
						updateCustCount ++;
					} 
				}
			}
		}
	}

	/**
	 * Upserts work bulletin rows matched by person name, calendar day and type rather than by ID.
	 * Bulletin IDs are queued for feedback unless type is 3.
	 */
	private void syncBulletin(SQLiteDatabase db, List<TWorkBulletinWeb> bulletinList, int type) {
		// 如果工作情况表信息数据不为空 执行操作
		if (!(bulletinList == null || bulletinList.isEmpty())) {
			Iterator<TWorkBulletinWeb> iterBulletin = bulletinList.iterator();
			while (iterBulletin.hasNext()) {
				TWorkBulletinWeb workBulletinWeb = iterBulletin.next();
				ContentValues values = new ContentValues();

				values.put("Name", workBulletinWeb.getCompanyPersonnelName());
				// The manager poll (type 1) stores Type 3 regardless of the server value. Other
				// callers keep the server's type.
				if(1 == type) {
					values.put("Type", 3); 
				} else {
					values.put("Type", workBulletinWeb.getType());
				}
				if (workBulletinWeb.getCreateTime() != null) {
					values.put("Create_Time", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", workBulletinWeb.getCreateTime()));
				}
				values.put("Day_Bulletin", workBulletinWeb.getDayBulletin());
				values.put("Mouth_Bulletin", workBulletinWeb.getMouthBulletin());
				values.put("Special_Bulletin", workBulletinWeb.getNotVisitBulletin());

				int isSuccess = 0;
				String sql = "select * from t_Work_Bulletin_mapp where Name = ? and Create_Time like ? and Type = ?";
				// The LIKE pattern is the day followed by "%", so any stored time on that day
				// matches. For example, the day part of the server time plus "%" finds a row saved
				// at 09:00 or at 17:30.
				Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(workBulletinWeb.getCompanyPersonnelName()), MyUtils.dateFormat("yyyy-MM-dd", workBulletinWeb.getCreateTime()) + "%", String.valueOf(workBulletinWeb.getType()) });
				if (cursor.moveToFirst()) {
					// The update condition matches the same person, day and type as the query.
					if (db.update("t_Work_Bulletin_mapp", values, "Name=? and Create_Time like ? and Type = ?", new String[] {workBulletinWeb.getCompanyPersonnelName(), MyUtils.dateFormat("yyyy-MM-dd", workBulletinWeb.getCreateTime()) + "%", String.valueOf(workBulletinWeb.getType()) }) > 0) {
						// An update counts as code 2 only when the first matching row held exactly
						// the server time. A same-day row with a different time gives code 1 and
						// raises insertWorkCount.
						if (cursor.getString(cursor.getColumnIndex("Create_Time")).equals(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", workBulletinWeb.getCreateTime()))) {
							isSuccess = 2;
						} else {
							isSuccess = 1;
						}
					}
					// Closed after the update because the time comparison reads from this cursor.
					cursor.close();
				} else {
					cursor.close();
					if (db.insert("t_Work_Bulletin_mapp", null, values) > 0) {
						isSuccess = 1;
					}
				}
				if (isSuccess == 0) {
				} else {
					// Feedback uses the server's bulletin ID, not the name and day used for
					// matching.
					if(3 != type) {
						bulltinsIDSB = bulltinsIDSB.append((workBulletinWeb.getWorkBulletinId()) + ",");
					}
					if(isSuccess ==1) {
						insertWorkCount ++;
					} else if(isSuccess ==2) {
						updateWorkCount ++;
					} 
				}
			}
		}
	}

	/**
	 * Upserts contact relation rows keyed by CreateId and adds to the relation counters. No
	 * feedback is queued, and type plays no part.
	 */
	private void syncCusRe(SQLiteDatabase db, List<CustomerRelation> cusReList, int type) {
		// 如果关联联系人表不为空 执行操作 同步关联联系人表
		if (!(cusReList == null || cusReList.isEmpty())) {
			Iterator<CustomerRelation> iter = cusReList.iterator();
			while (iter.hasNext()) {
				CustomerRelation cusRe = iter.next();

				ContentValues values = new ContentValues();
				values.put("CreateId", cusRe.getCreateId());
				values.put("OldCustomerId", cusRe.getOldCustomerId());
				if (cusRe.getCreateDate() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cusRe.getCreateDate()));
				}
				if (cusRe.getModifyDate() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cusRe.getModifyDate()));
				}
				values.put("RelateManName_c", cusRe.getRelateManName());
				values.put("RelationType_c", cusRe.getRelationType());
				values.put("MobilePhone_c", cusRe.getMobilePhone());
				values.put("Comments_c", cusRe.getComments());

				int isSuccess = 0;
				String sql = "select * from t_CustomerRelation_mapp where CreateId = ? ";
				Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(cusRe.getCreateId())});
				// An existing CreateId is overwritten with the server values; otherwise a new row
				// is inserted.
				if (cursor.moveToFirst()) {
					cursor.close();
					if (db.update("t_CustomerRelation_mapp", values, "CreateId=?", new String[] {String.valueOf(cusRe.getCreateId())}) > 0) {
						isSuccess = 2;
					}
				} else {
					cursor.close();
					if (db.insert("t_CustomerRelation_mapp", null, values) > 0) {
						isSuccess = 1;
					}
				}
				if (isSuccess == 0) {

				} else {

					if(isSuccess ==1) {
						insertCustReCount ++;
					} else if(isSuccess ==2) {
						updateCustReCount ++;
					}
				}
			}
		}
	}
	
	//替换机项目
	private void syncOwnMachine(SQLiteDatabase db, List<OwnMachine> ownMachineList, int type) {
		// 如果自有机数据不为空 执行操作 同步自有机表
		if (!(ownMachineList == null || ownMachineList.isEmpty())) {
			// Upserts own-machine rows keyed by CreateId, writes the extra columns only under the
			// replace-version flag, and queues IDs for feedback unless type is 3.
			Iterator<OwnMachine> iter = ownMachineList.iterator();
			while (iter.hasNext()) {
				OwnMachine ownMachine = iter.next();

				ContentValues values = new ContentValues();
				values.put("CreateId", ownMachine.getCreateId());
				values.put("OldCustomerId", ownMachine.getOldCustomerId());
				
				// CustomerId is written only if its trimmed text is longer than one character and
				// parses to a value above 1. For example, "7" is skipped and "12" is stored. A
				// non-numeric value makes Integer.valueOf throw, and that exception ends the
				// caller's transaction.
				if(!TextUtils.isEmpty(ownMachine.getCustomerId()) 
						&& ownMachine.getCustomerId().trim().length()>1 
						&& Integer.valueOf(ownMachine.getCustomerId().trim())>1) {
					values.put("CustomerId", ownMachine.getCustomerId());
				}
				
				
				if (ownMachine.getCreateDate() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", ownMachine.getCreateDate()));
				}
				if (ownMachine.getModifyDate() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", ownMachine.getModifyDate()));
				}
				values.put("PurchasedYear_c", ownMachine.getPurchasedYear());
				values.put("Maker_c", ownMachine.getMaker());
				values.put("Type_c", ownMachine.getType());
				
				// Without the flag, only the basic columns are written. The extended columns in an
				// existing row then keep their local values.
				if (ActivityContainerApp.isReplaceVersion.get()) {
					//添加新字段
					values.put("ProductType_c", ownMachine.getProductType());
					values.put("TonLevelType_c", ownMachine.getTonLevelType());
					values.put("Syuukei_maker_c", ownMachine.getSyuukeiMaker());
					
					values.put("Comments_c", ownMachine.getComments());
					
					values.put("Evaluate_Code", ownMachine.getEvlCode());
					values.put("Evaluate_DT", ownMachine.getEvlDt());
					
					// The prices are converted with BigDecimal and rounded to two decimals with
					// HALF_DOWN. For example, "12.345" becomes "12.34" and "12.346" becomes
					// "12.35". A value BigDecimal cannot parse throws and aborts the transaction.
					BigDecimal bdmgr = new BigDecimal(ownMachine.getPriceMgr());
					String mgrPrice = bdmgr.setScale(2, RoundingMode.HALF_DOWN) .toString();
					values.put("PRICE_MANAGER", mgrPrice);
					
					BigDecimal bdhcs = new BigDecimal(ownMachine.getPriceHcs());
					String hcsPrice = bdhcs.setScale(2, RoundingMode.HALF_DOWN) .toString();
					values.put("PRICE_HCS", hcsPrice);
					
					values.put("Filler1", ownMachine.getFiller1());
					values.put("Filler2", ownMachine.getFiller2());
					values.put("Filler3", ownMachine.getFiller3());
					
					values.put("Filler4", ownMachine.getFiller4());
					values.put("Filler5", ownMachine.getFiller5());
					values.put("Filler6", ownMachine.getFiller6());
					values.put("Filler7", ownMachine.getFiller7());
					values.put("Filler8", ownMachine.getFiller8());

					values.put("Filler9", ownMachine.getFiller9());
					values.put("Filler10", ownMachine.getFiller10());
					values.put("Filler11", ownMachine.getFiller11());
					values.put("Filler12", ownMachine.getFiller12());
					values.put("Filler13", ownMachine.getFiller13());
					
					values.put("Evaluate_User_Id", ownMachine.getEvaluate_User_Id());
					values.put("Machine_SN", ownMachine.getMachine_SN());
					
					String machine_SN_Confirmable = ownMachine.getMachine_SN_Confirmable();
					// A confirmable value of "0" is stored as an empty string; any other value is
					// stored unchanged. The same rule applies to the two fields below.
					if(!TextUtils.isEmpty(machine_SN_Confirmable) && "0".equals(machine_SN_Confirmable)) {
						machine_SN_Confirmable = "";
					}
					values.put("Machine_SN_Confirmable", machine_SN_Confirmable);
					
					values.put("Is_Original", ownMachine.getIs_Original());
					values.put("Produced_Year", ownMachine.getProduced_Year());
					
					String produced_Year_Confirmable = ownMachine.getProduced_Year_Confirmable();
					if(!TextUtils.isEmpty(produced_Year_Confirmable) && "0".equals(produced_Year_Confirmable)) {
						produced_Year_Confirmable = "";
					}
					values.put("Produced_Year_Confirmable", produced_Year_Confirmable);
					
					values.put("Working_Hours", ownMachine.getWorking_Hours());
					
					String working_Hours_Confirmable = ownMachine.getWorking_Hours_Confirmable();
					if(!TextUtils.isEmpty(working_Hours_Confirmable) && "0".equals(working_Hours_Confirmable)) {
						working_Hours_Confirmable = "";
					}
					values.put("Working_Hours_Confirmable", working_Hours_Confirmable);
					
					values.put("Evaluate_Overall", ownMachine.getEvaluate_Overall());
					values.put("Is_SecondHand_Machine", ownMachine.getIs_SecondHand_Machine());
				}
				
				// Codes follow the other helpers: 1 for insert, 2 for update, 0 when the write
				// reported no row.
				int isSuccess = 0;
				String sql = "select * from t_OwnMachine_mapp where CreateId = ? ";
				String createId = String.valueOf(ownMachine.getCreateId());
				long time11 = System.currentTimeMillis();
				Cursor cursor = db.rawQuery(sql, new String[]{createId});
				if (cursor.moveToFirst()) {
					long time22 = System.currentTimeMillis();
					long time33 = time22 - time11;
					cursor.close();
					long time1 = System.currentTimeMillis();
					if (db.update("t_OwnMachine_mapp", values, "CreateId=?", new String[] {createId}) > 0) {
						long time2 = System.currentTimeMillis();
						long time3 = time2 - time1;
						isSuccess = 2;
					}
				} else {
					cursor.close();
					long time1 = System.currentTimeMillis();
					if (db.insert("t_OwnMachine_mapp", null, values) > 0) {
						long time2 = System.currentTimeMillis();
						long time3 =time2 - time1;
						isSuccess = 1;
					}
				}
				if (isSuccess == 0) {

				} else {
					// Only polling runs acknowledge own machines. History downloads skip the
					// feedback queue.
					if(3 != type) {
						ownMcsIDSB = ownMcsIDSB.append((ownMachine.getCreateId()) + ",");
					}
					if(isSuccess ==1) {
						insertOwnMachineCount ++;
					} else if(isSuccess ==2) {
						updateOwnMachineCount ++;
					}
				}
			}
		}
	}

	// 定义购买意向的订单ID
	private String ordersID = "";
	// 定义访问的ID
	private String visitsID = "";
	// 定义工作情况表的ID
	private String bulltinsID = "";
	
	//替换机项目
	private String evlsID = "";
	/**
	 * Each of these strings holds its buffer's text without the final comma, assigned just before
	 * the matching feedback call.
	 */
	private String ownMcsID = "";

	/**
	 * The buffers are null until initField runs, and each entry is an ID followed by a comma. The
	 * sync helpers append to them without a null check, so a sync must not run before initField.
	 */
	private StringBuffer ordersIDSB;
	private StringBuffer visitsIDSB;
	private StringBuffer bulltinsIDSB;
	
	//替换机项目
	private StringBuffer evlsIDSB;
	private StringBuffer ownMcsIDSB;

	/**
	 * Zeroes the reported counters and replaces every ID buffer with a new empty one. Because
	 * workers share these fields, calling it while another sync thread is running also resets that
	 * thread's totals.
	 */
	private void initField() {
		insertBuyCount = 0;
		updateBuyCount = 0;
		modifyBuyCount = 0;
		insertVisitCount = 0;
		updateVisitCount = 0;
		insertWorkCount = 0;
		updateWorkCount = 0;
		insertCustCount = 0;
		updateCustCount = 0;

		ordersID = "";
		visitsID = "";
		bulltinsID = "";

		ordersIDSB = new StringBuffer();
		visitsIDSB = new StringBuffer();
		bulltinsIDSB = new StringBuffer();
		
		//替换机项目
		insertOwnMachineCount = 0;
		updateOwnMachineCount = 0;
		insertEvlCount = 0;
		updateEvlCount = 0;
		
		evlsID = "";
		ownMcsID = "";
		evlsIDSB = new StringBuffer();
		ownMcsIDSB = new StringBuffer();
	}

	//获取审批待处理数量
	@Override
	public void salesApprovaNumber(Handler handler) {
		// Starts a thread that fetches the pending approval count. It uses no shared sync state,
		// so initField is not called.
		Thread thread = new Thread(new salesApprovaNumberThread(handler));
		thread.start();
	}
	
	/**
	 * Same request pattern as getThemeCountThread, against the AuditRemindModel servlet. It posts
	 * the first response line as "approvalNumber" only on status 200.
	 */
	class salesApprovaNumberThread implements Runnable {
		
		private Handler handler;
		
		public salesApprovaNumberThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			String bingUserIdString = SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");
	        String userTag = ProtocolContanst.USER_TAG;
	        // Only the user ID, taken from the "firstlogin" preference, is sent in the query
	        // string.
	        String path = ProtocolContanst.baseURL + "servlet/AuditRemindModel?userId=" + bingUserIdString;
	        try {
	            URL url = new URL(path);
	            HttpURLConnection conn;
	            if (url.getProtocol().toLowerCase().equals("https")) {
	                HostnameVerifier verifier = new MyHostnameVerifier();
	                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
	                https.setHostnameVerifier(verifier);
	                conn = https;
	            } else {
	                conn = (HttpURLConnection) url.openConnection();
	            }
	            conn.setRequestMethod("GET");
	            conn.setConnectTimeout(5 * 1000);
	            conn.setRequestProperty("Accept-Charset", "utf-8");
	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            // Any other status, or an I/O error, ends without a Handler message.
	            if (conn.getResponseCode() == 200) {
	                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                String count = in.readLine();
	                in.close();
	                HandlerUtils.sendMessage(handler, "approvalNumber", count);
	            }
	            conn.disconnect();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}
	}
	
	//评估料
	private void syncEvl(SQLiteDatabase db, List<EvaluateInfoEntity> evlList, int type) {
		// Writes polled evaluations, keeping only those created by the current user when there is
		// no delegate, or delegated to them when there is one. Existing rows get a partial update
		// and an upserted extension; new rows get a full insert plus an extension insert.
		// Extension failures throw SQLException to abort the caller's transaction.
		String bingUserId = SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");
		if (!(evlList == null || evlList.isEmpty())) {
			Iterator<EvaluateInfoEntity> iter = evlList.iterator();
			while (iter.hasNext()) {
				EvaluateInfoEntity eie = iter.next();
				String createId = eie.getEvlCreateEmpCode();
				String delegateId = eie.getEvlDelegateEmpCode();
				// 无代理人时只处理本人创建的，有代理人时只处理代理给本人的
				if ((TextUtils.isEmpty(delegateId) && !bingUserId.equals(createId))
						|| (!TextUtils.isEmpty(delegateId) && !bingUserId.equals(delegateId))) {
					// Example: with creator "A", delegate "B" and current user "A", the entry is
					// skipped because a delegate exists and is not the user. With an empty
					// delegate and creator "A", the same user would keep it.
					continue;
				}

				int isSuccess = 0;
				String sql = "select * from t_evaluate where Evaluate_Id = ? ";
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(eie.getEvlId())});
				// A match on Evaluate_Id triggers an update of the price, lock and update-tracking
				// columns only. Descriptive fields from the first insert are kept.
				if (cursor.moveToFirst()) {
					//本地已有记录，执行更新操作
					ContentValues values = new ContentValues();
					values.put("Up_Date", eie.getEvlUpDate());
					values.put("Up_User_Code", eie.getEvlUpDateEmpCode());
					values.put("Up_Cnt", eie.getEvlUpdateCnt());
					values.put("Price_Manager", eie.getMgrPrice());
					values.put("Price_Hcs", eie.getHcsPrice());
					values.put("Write_Locked", eie.getLockStatus());
					// Send_Flag is reset to "0" on every server write, for both updated and
					// inserted rows.
					values.put("Send_Flag", "0");
					if (db.update("t_evaluate", values, "Evaluate_Id=?", new String[] {String.valueOf(eie.getEvlId())}) > 0) {
						isSuccess = 2;
					}
					// The extension row is upserted only after the main update succeeded. An
					// update that touches no row, or a failed insert, throws and aborts the whole
					// poll's transaction.
					if (2 == isSuccess) {
						String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
						String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
						ContentValues values1Ex = new ContentValues();
						values1Ex.put("EVALUATE_ID", eie.getEvlId());
						values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
						values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
						values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
						values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
						values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
						values1Ex.put("SITE_TYPE", eie.getSiteType());
						values1Ex.put("AGENCY_NAME", eie.getAgencyName());
						values1Ex.put("CREATE_DATE", createDt);
						values1Ex.put("UP_DATE", updateDt);
						values1Ex.put("FILLER1", eie.getFiller1_ex());
						values1Ex.put("FILLER2", eie.getFiller2_ex());
						values1Ex.put("FILLER3", eie.getFiller3_ex());
						values1Ex.put("FILLER4", eie.getFiller4_ex());
						values1Ex.put("FILLER5", eie.getFiller5_ex());
						values1Ex.put("FILLER6", eie.getFiller6_ex());
						values1Ex.put("FILLER7", eie.getFiller7_ex());
						values1Ex.put("FILLER8", eie.getFiller8_ex());
						values1Ex.put("FILLER9", eie.getFiller9_ex());
						values1Ex.put("FILLER10", eie.getFiller10_ex());
						String sqlex = "select * from t_evaluate_extention where Evaluate_Id=? ";
						Cursor cursorEx = db.rawQuery(sqlex, new String[]{eie.getEvlId()});
						if (cursorEx.moveToFirst()) {
							if (cursorEx != null && !cursorEx.isClosed()) {
								cursorEx.close();
							}
							if (db.update("t_evaluate_extention", values1Ex, "Evaluate_Id=?", new String[] {eie.getEvlId()}) <= 0) {
								throw new SQLException("t_evaluate_extention update error,EvlID:" + eie.getEvlId());
							}
							isSuccess = 2;
						} else {
							if (cursorEx != null && !cursorEx.isClosed()) {
								cursorEx.close();
							}
							if (db.insert("t_evaluate_extention", null, values1Ex) <= 0) {
								throw new SQLException("t_evaluate_extention insert error,EvlID:" + eie.getEvlId());
							}
							isSuccess = 2;
						}
					}
				} else {
					//本地无记录，执行新增操作
					ContentValues values = new ContentValues();
					// An unknown ID gets every column from the server entity.
					values.put("Evaluate_Id", eie.getEvlId());
					values.put("Evaluate_Code", eie.getEvlCode());
					values.put("OwnMachine_CreateId", eie.getMcId());
					values.put("Customer_CreateId", eie.getCustId());
					values.put("Customer_Name", eie.getCustName());
					values.put("Customer_Tel", eie.getCustTel());
					values.put("Customer_Address", eie.getCustNotes());
					values.put("OwnMachine_Category", eie.getMcCategoryCode());
					values.put("OwnMachine_Type", eie.getMcType());
					values.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
					values.put("OwnMachine_Brand", eie.getMcBrandCode());
					values.put("OwnMachine_PurchasedYear", eie.getMcPurchaseYear());
					values.put("OwnMachine_Notes", eie.getMcNotes());
					values.put("Chk_Date", eie.getEvlChkDate());
					values.put("Product_Year", eie.getEvlProductYear());
					values.put("Serial_No", eie.getEvlSN());
					values.put("Working_Hours", eie.getEvlWorkingHours());
					values.put("Engine_No", eie.getEvlEngineNo());
					values.put("Maker_Code", eie.getEvlMakerCode());
					values.put("Maker_Name", eie.getEvlMakerName());
					values.put("OwnMachine_Location", eie.getEvlLocation());
					values.put("Agent_Code", eie.getEvlAgentCode());
					values.put("Agent_Name", eie.getEvlAgentName());
					values.put("Create_Date", eie.getEvlCreateDate());
					values.put("Create_User_Code", eie.getEvlCreateEmpCode());
					values.put("Create_User_Name", eie.getEvlCreateEmpName());
					values.put("Up_Date", eie.getEvlUpDate());
					values.put("Up_User_Code", eie.getEvlUpDateEmpCode());
					values.put("Up_Cnt", eie.getEvlUpdateCnt());
					values.put("Delegate_UserCode", eie.getEvlDelegateEmpCode());
					values.put("Delegate_UserName", eie.getEvlDelegateEmpName());
					values.put("Del_Flag", eie.getDelFlag());
					values.put("Price_Saler", eie.getSalerPrice());
					values.put("Price_Manager", eie.getMgrPrice());
					values.put("Price_Hcs", eie.getHcsPrice());
					values.put("Write_Locked", eie.getLockStatus());
					values.put("Send_Flag", "0");
					values.put("Filler1", eie.getFiller1());
					values.put("Filler2", eie.getFiller2());
					values.put("Filler3", eie.getFiller3());
					values.put("Filler4", eie.getFiller4());
					values.put("Serial_No_State", eie.getEvlSN_State_Code());
					values.put("Product_Year_State", eie.getEvlProductYear_State_Code());
					values.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
					values.put("MachineId", eie.getEvlMcCode());
					values.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
					values.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
					values.put("Overall_Evaluation_OldMc", eie.getEvlOverall_Evaluation_OldMc());
					// Only a successful main insert leads to the extension insert. A failed main
					// insert leaves code 0 and nothing is queued.
					if (db.insert("t_evaluate", null, values) > 0) {
						isSuccess = 1;
					}
					if (1 == isSuccess) {
						String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
						String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
						ContentValues values1Ex = new ContentValues();
						values1Ex.put("EVALUATE_ID", eie.getEvlId());
						values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
						values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
						values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
						values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
						values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
						values1Ex.put("SITE_TYPE", eie.getSiteType());
						values1Ex.put("AGENCY_NAME", eie.getAgencyName());
						values1Ex.put("CREATE_DATE", createDt);
						values1Ex.put("UP_DATE", updateDt);
						values1Ex.put("FILLER1", eie.getFiller1_ex());
						values1Ex.put("FILLER2", eie.getFiller2_ex());
						values1Ex.put("FILLER3", eie.getFiller3_ex());
						values1Ex.put("FILLER4", eie.getFiller4_ex());
						values1Ex.put("FILLER5", eie.getFiller5_ex());
						values1Ex.put("FILLER6", eie.getFiller6_ex());
						values1Ex.put("FILLER7", eie.getFiller7_ex());
						values1Ex.put("FILLER8", eie.getFiller8_ex());
						values1Ex.put("FILLER9", eie.getFiller9_ex());
						values1Ex.put("FILLER10", eie.getFiller10_ex());
						// Here the extension is always inserted, never updated, because the main
						// row did not exist before.
						if (db.insert("t_evaluate_extention", null, values1Ex) <= 0) {
							throw new SQLException("t_evaluate_extention insert error,EvlID:" + eie.getEvlId());
						}
						isSuccess = 1;
					}
				}
				// A single close covers both branches; the update branch leaves this cursor open
				// until now.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// Any written evaluation is queued for feedback in polling runs and counted as an
				// insert or an update.
				if (isSuccess != 0) {
					if(3 != type) {
						evlsIDSB = evlsIDSB.append((eie.getEvlId()) + ",");
					}
					if(isSuccess ==1) {
						insertEvlCount ++;
					} else if(isSuccess ==2) {
						updateEvlCount ++;
					}
				}
			}
		}
	}
	
	//替换机项目
	/**
	 * 下载历史数据(含评估料)
	 */
	@Override
	public void downLoadHistoryData(Handler handler, boolean isDownLoadPurch, boolean isDownLoadVisit, boolean isDownLoadCust,
			boolean isDownEvaluate,boolean isDownOwnMc,String startTime, String endTime) {
		// Replace-project overload: resets shared state and downloads history, optionally
		// including evaluations and own machines, on a new thread.
		initField();
		Thread thread = new Thread(new dlHistoryDataThreadWithEvaluate(handler, isDownLoadPurch, isDownLoadVisit, isDownLoadCust,
				isDownEvaluate, isDownOwnMc, startTime, endTime));
		thread.start();
	}
	
	/**
	 * History worker that adds customer tags, evaluations, own machines and an invalid-customer
	 * cleanup to the basic history download. It uses the same result codes as dlHistoryDataThread.
	 */
	class dlHistoryDataThreadWithEvaluate implements Runnable {
		private Handler handler;
		private boolean isDownLoadPurch;
		private boolean isDownLoadVisit;
		private boolean isDownLoadCust;
		private boolean isDownLoadEvaluate;
		private boolean isDownLoadOwnMc;
		private String startTime;
		private String endTime;

		public dlHistoryDataThreadWithEvaluate(Handler handler, boolean isDownLoadPurch, boolean isDownLoadVisit, 
				boolean isDownLoadCust, boolean isDownLoadEvaluate, boolean isDownLoadOwnMc,String startTime, String endTime) {
			this.handler = handler;
			this.isDownLoadPurch = isDownLoadPurch;
			this.isDownLoadVisit = isDownLoadVisit;
			this.isDownLoadCust = isDownLoadCust;
			this.isDownLoadEvaluate = isDownLoadEvaluate;
			this.isDownLoadOwnMc = isDownLoadOwnMc;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public void run() {
			IHistoryDownloadProtocol historyDownloadProtocol = new HistoryDownloadProtocol();
			HistoryData historyPurch = null;
			HistoryData historyVisit = null;
			HistoryData historyCust = null;

			// 用于存放数据
			HistoryData historyData = new HistoryData();

			// 定义一个标识 默认为无数据
			boolean isNoData = true;

			try {
				// 下载购买意向
				if (isDownLoadPurch == true) {
					historyPurch = historyDownloadProtocol.download((byte) 0x01, startTime, endTime);
					if (historyPurch != null && historyPurch.getPurchList() != null
							&& !historyPurch.getPurchList().isEmpty()) {
						// 获取到购买意向数据时 标识为有数据
						historyData.setPurchList(historyPurch.getPurchList());
						isNoData = false;
					}
				}
				// 下载访问
				if (isDownLoadVisit == true) {
					historyVisit = historyDownloadProtocol.download((byte) 0x02, startTime, endTime);
					if (historyVisit != null && historyVisit.getVisitList() != null
							&& !historyVisit.getVisitList().isEmpty()) {
						// 获取到访问记录数据时 标识为有数据
						historyData.setVisitList(historyVisit.getVisitList());
						isNoData = false;
					}
				}
				// 下载客户
				if (isDownLoadCust == true) {
					historyCust = historyDownloadProtocol.download((byte) 0x03, startTime, endTime);
					if (historyCust != null
							&& historyCust.getCustomerList() != null
							&& !historyCust.getCustomerList().isEmpty()) {
						// 获取到客户数据时 标识为有数据
						historyData.setCustomerList(historyCust.getCustomerList());
						isNoData = false;
					}
					
					//客户标签
					ITargetInfoProtocol targetInfoProtocol = new TargetInfoProtocol();
					// Dashes are removed from the start date and "000000" is appended before
					// DateUtils.changeDateStr4 converts it. For example, "YYYY-MM-DD" becomes
					// "YYYYMMDD000000" first.
					String start = DateUtils.changeDateStr4(startTime.replace("-", "") + "000000");
					HistoryData custTags = targetInfoProtocol.downloadCustTargetInfo(start);
					// Tag lists are kept only when non-empty. They do not clear isNoData.
					if(custTags != null) {
						if(custTags.getQryTagList() != null && !custTags.getQryTagList().isEmpty()) {
							historyData.setQryTagList(custTags.getQryTagList());
						}
						if(custTags.getSetTagList() != null && !custTags.getSetTagList().isEmpty()) {
							historyData.setSetTagList(custTags.getSetTagList());
						}
					}
				}
				
				//替换机项目 下载评估料信息
				if(ActivityContainerApp.isReplaceVersion.get() && isDownLoadEvaluate ==true) {
					// This local userId re-reads the preference instead of using the value
					// captured at construction.
					String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
					
					List<DownloadEvlInfos> evlList = historyDownloadProtocol.downloadEvaluate(startTime, endTime,userId);
					if(evlList != null && !evlList.isEmpty()) {
						historyData.setEvaluateList(evlList);
						isNoData = false;
					}
				}
				
				//替换机项目 下载自有机信息
				if(ActivityContainerApp.isReplaceVersion.get() && isDownLoadOwnMc ==true) {
					String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
					
					List<OwnMachine> ownMcList = historyDownloadProtocol.downloadOwnMc(startTime, endTime,userId);
					if(ownMcList != null && !ownMcList.isEmpty()) {
						historyData.setOwnMcList(ownMcList);
						isNoData = false;
					}
				}
				
				//下载无效客户信息
				if(ActivityContainerApp.isReplaceVersion.get()) {
					// The invalid-customer cleanup runs outside any transaction and before the
					// no-data check, so it happens even when code 5 is posted later. A failure to
					// open the database here is only printed.
					SQLiteDatabase db = null;
					try{
						DatabaseHelper dh = DatabaseHelper.getInstance(context);
						db = dh.openDatabase(context);
					}catch(DBOperatorException dbException){
						dbException.printStackTrace();
					}
					
					if(db !=null && db.isOpen()) {
						// Sends the comma-joined IDs of locally synced customers and deletes those
						// the server reports back. The delete result is only logged.
						String custIds = getLocalCustIds(db);
						
						if(!TextUtils.isEmpty(custIds) && custIds.trim().length() >0) {
							String invalidCusts = historyDownloadProtocol.downloadInvalidCust(custIds);
							
							if(!TextUtils.isEmpty(invalidCusts) && invalidCusts.trim().length() >0) {
								boolean succ = syncInvalidCustIds(db, invalidCusts);
								Log.i("downloadInvalidCust", "succ:"+succ);
							}
						}
					}
				}
				
				// 没有数据时 返回
				if (isNoData == true) {
					// Code 5 is posted when none of purchases, visits, customers, evaluations or
					// own machines returned rows.
					HandlerUtils.sendMessage(handler, "downLoadHistoryData", 5);
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Code 3 covers any download failure, including the tag and invalid-customer
				// requests.
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 3);
				return;
			}
			SQLiteDatabase db = null;
			try {
				// 获取或创建数据库
				DatabaseHelper dh = DatabaseHelper.getInstance(context);
				db = dh.openDatabase(context);
				// 打开数据库操作权限
			} catch (DBOperatorException dbException) {
				// 数据库创建失败
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 2);
				return;
			}

			// The core syncs, tags, evaluations and own machines all share this transaction.
			db.beginTransaction();
			try {
				// 同步购买意向
				if (historyPurch != null) {
					List<TPurchaseinadvanceWeb> piaWebList = historyData.getPurchList();
					syncPurch(db, piaWebList, 3);
				}
				if (historyVisit != null) {
					List<TVisitWeb> visitWebList = historyData.getVisitList();
					syncVisit(db, visitWebList, 3);
				}
				if (historyCust != null) {
					List<TCustomerWeb> customerWebList = historyData.getCustomerList();
					syncCust(db, customerWebList, 3);
				}
					
				//客户标签
				boolean succ = syncCustTargetInfos(db, historyData.getQryTagList(),historyData.getSetTagList(),3);
				// The tag sync result does not affect the transaction, and no timestamp is
				// persisted on this path.
				if(succ) {
					if(historyData.getTimeStamp()!=null) {
						String timeStamp = historyData.getTimeStamp().trim();
					}
				}
				
				// Evaluations and own machines are written only under the replace-version flag,
				// matching the flag checks on their downloads.
				if(ActivityContainerApp.isReplaceVersion.get()) {
					//评估料
					syncEvlHistory(db, historyData.getEvaluateList(),3);
					//自有机
					Log.w("syncOwnMachine", ">> BEGIN");
					// Type 3 keeps own-machine IDs out of the feedback buffer.
					syncOwnMachine(db, historyData.getOwnMcList(),3);
					Log.w("syncOwnMachine", ">> FINISH");
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				// syncEvlHistory wraps its failures in RuntimeException, and any helper exception
				// ends here with code 4, rolling back the transaction.
				HandlerUtils.sendMessage(handler, "downLoadHistoryData", 4);
				return;
			} finally {
				db.endTransaction();
			}

			//替换机项目
			if(ActivityContainerApp.isReplaceVersion.get()) {
				// 返回结果给固定界面
				HandlerUtils.sendMessage(handler, "operatorResult", new int[] { insertBuyCount, updateBuyCount, insertVisitCount, updateVisitCount, insertCustCount, updateCustCount
						,insertEvlCount,updateEvlCount,insertOwnMachineCount,updateOwnMachineCount});
			} else {
				// Without the flag the array has six counts, in the same order as the basic
				// history worker.
				HandlerUtils.sendMessage(handler, "operatorResult", new int[] { insertBuyCount, updateBuyCount, insertVisitCount, updateVisitCount, insertCustCount, updateCustCount });
			}
			
			// Code 1 is posted only after the transaction committed and the counts were sent.
			HandlerUtils.sendMessage(handler, "downLoadHistoryData", 1);
		}
	}
	
	
	//评估料项目
	private void syncEvlHistory(SQLiteDatabase db, List<DownloadEvlInfos> dlEvlList, int type) {
		// Writes downloaded evaluations with their KPI values, photos and extension. New IDs get
		// everything inserted. Known IDs update the main and extension rows only when the server
		// Up_Date is later, and fill KPI values and photos only when none exist locally.
		if (!(dlEvlList == null || dlEvlList.isEmpty())) {
			Cursor cursor = null;
			try {
				Iterator<DownloadEvlInfos> idls = dlEvlList.iterator();
				while (idls.hasNext()) {
					int succ = 0;
					DownloadEvlInfos dleie = idls.next();
					
					int oldCnt = 0;
					// Entries without an info object or evaluation ID are skipped without
					// counting.
					if(dleie.getEvlInfo()!=null && !TextUtils.isEmpty(dleie.getEvlInfo().getEvlId())) {
						String sql = "select count(*) from t_evaluate e where e.Evaluate_Id = ? ";
						cursor = db.rawQuery(sql, new String[]{dleie.getEvlInfo().getEvlId()});
						if (cursor.moveToFirst()) {
							// The count(*) result decides between the insert path and the update
							// path.
							oldCnt = Integer.parseInt(cursor.getString(0));
						}
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						
						if(oldCnt==0) {
							//本地无记录，执行新增操作
							
							//评估料主信息
							EvaluateInfoEntity eie = dleie.getEvlInfo();
							ContentValues values1 = new ContentValues();
							values1.put("Evaluate_Id",eie.getEvlId());
							values1.put("Evaluate_Code",eie.getEvlCode());
							values1.put("OwnMachine_CreateId",eie.getMcId());
							values1.put("Customer_CreateId",eie.getCustId());
							values1.put("Customer_Name",eie.getCustName());
							
							values1.put("Customer_Tel",eie.getCustTel());
							values1.put("Customer_Address",eie.getCustNotes());
							values1.put("OwnMachine_Category",eie.getMcCategoryCode());
							values1.put("OwnMachine_Type",eie.getMcType());
							values1.put("OwnMachine_TonLevel",eie.getMcTonLevelCode());

							values1.put("OwnMachine_Brand",eie.getMcBrandCode());
							values1.put("OwnMachine_PurchasedYear",eie.getMcPurchaseYear());
							values1.put("OwnMachine_Notes",eie.getMcNotes());
							values1.put("Chk_Date",eie.getEvlChkDate());
							values1.put("Product_Year",eie.getEvlProductYear());
							
							values1.put("Serial_No",eie.getEvlSN());
							values1.put("Working_Hours",eie.getEvlWorkingHours());
							values1.put("Engine_No",eie.getEvlEngineNo());
							values1.put("Maker_Code",eie.getEvlMakerCode());
							values1.put("Maker_Name",eie.getEvlMakerName());
							
							values1.put("OwnMachine_Location",eie.getEvlLocation());
							values1.put("Agent_Code",eie.getEvlAgentCode());
							values1.put("Agent_Name",eie.getEvlAgentName());
							values1.put("Create_Date",eie.getEvlCreateDate());
							values1.put("Create_User_Code",eie.getEvlCreateEmpCode());
							
							values1.put("Create_User_Name",eie.getEvlCreateEmpName());
							values1.put("Up_Date",eie.getEvlUpDate());
							values1.put("Up_User_Code",eie.getEvlUpDateEmpCode());
							values1.put("Up_Cnt",eie.getEvlUpdateCnt());
							values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
							
							values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
							values1.put("Del_Flag",eie.getDelFlag());
							values1.put("Price_Saler",eie.getSalerPrice());
							values1.put("Price_Manager",eie.getMgrPrice());
							values1.put("Price_Hcs",eie.getHcsPrice());
							
							values1.put("Write_Locked",eie.getLockStatus());
							values1.put("Send_Flag","0");//初始化为0，这样才能实现修改后上传
							
							values1.put("Filler1",eie.getFiller1());
							values1.put("Filler2",eie.getFiller2());
							values1.put("Filler3",eie.getFiller3());
							values1.put("Filler4",eie.getFiller4());
							values1.put("Serial_No_State",eie.getEvlSN_State_Code());
							values1.put("Product_Year_State",eie.getEvlProductYear_State_Code());
							values1.put("Working_Hours_State",eie.getEvlWorkHours_State_Code());
							values1.put("MachineId", eie.getEvlMcCode());
							
							values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
							values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
							values1.put("Overall_Evaluation_OldMc", eie.getEvlOverall_Evaluation_OldMc());
							
							// A failed main insert throws instead of skipping, so one bad entry
							// aborts the rest and the caller's transaction.
							if(db.insert("t_evaluate", null, values1)>0){
								succ = 1;//新建
							} else {
								throw new SQLException("t_evaluate insert error,EvlID:"+eie.getEvlId());
							}
							
							//评估料KPI评估值
							List<EvlCollInfoEntity> colllist = dleie.getColls();
							// KPI rows and photos are inserted without a duplicate check, since
							// the main row was just created.
							if(colllist != null && !colllist.isEmpty()) {
								Iterator<EvlCollInfoEntity> colls= colllist.iterator();
								while(colls.hasNext()) {
									EvlCollInfoEntity coll =colls.next();
									ContentValues valuescoll =new ContentValues();
									valuescoll.put("Evaluate_Detail_Id", coll.getCollEvlDetailId());
									valuescoll.put("Evaluate_Id", coll.getCollEvlId());
									valuescoll.put("Group_Code", coll.getCollGroupCode());
									valuescoll.put("Group_Name", coll.getCollGroupName());
									valuescoll.put("Collect_Type", coll.getCollKpiCode());
									valuescoll.put("Collect_Name", coll.getCollKpiName());
									valuescoll.put("Input_Type", coll.getCollInputType());
									valuescoll.put("Input_Size", coll.getCollInputSize());
									valuescoll.put("Val_Code", coll.getCollInputValueCode());
									valuescoll.put("Val_Name", coll.getCollInputValue());
									valuescoll.put("Up_Date", coll.getCollUpdateDt());
									valuescoll.put("Up_User_Code", coll.getCollUpdateUserCode());
									valuescoll.put("Filler1", coll.getFiller1());
									valuescoll.put("Filler2", coll.getFiller2());
									valuescoll.put("Filler3", coll.getFiller3());
									// insert returns -1 on failure, so this check throws only on a
									// failed insert.
									if (db.insert("t_evaluate_detail", null, valuescoll) < 0) {
										throw new SQLException("t_evaluate_detail insert error,EvlID:"+eie.getEvlId());
									}
								}
							}
							
							//评估料照片
							List<Photo> photolist = dleie.getPhotos();
							if(photolist != null && !photolist.isEmpty()) {
								Iterator<Photo> photos = photolist.iterator();
								 while(photos.hasNext()) {
									 Photo photo = photos.next();
									 ContentValues valuesphoto =new ContentValues();
									 valuesphoto.put("Image_Id",photo.getImgID());
									 valuesphoto.put("Evaluate_Id",photo.getEvlID());
									 valuesphoto.put("Group_Code",photo.getGroupCode());
									 valuesphoto.put("Group_Name",photo.getGroupName());
									 valuesphoto.put("Collect_File",photo.getImgFileName());
									 valuesphoto.put("Up_Date",photo.getUpdDt());
									 valuesphoto.put("Up_User_Id",photo.getUpdUserId());
									 valuesphoto.put("Description",photo.getDescription());
									 valuesphoto.put("Del_Flag",photo.getDelflag());
									 valuesphoto.put("Gps_Location",photo.getGpsLocation());
									 valuesphoto.put("Gps_Longitude",photo.getGpsLongitude());
									 valuesphoto.put("Gps_Latitude",photo.getGpsLatitude());
									 valuesphoto.put("Send_Flag",photo.getSendflag());
									 valuesphoto.put("Filler1",photo.getFiller1());
									 valuesphoto.put("Filler2",photo.getFiller2());
									 valuesphoto.put("Filler3",photo.getFiller3());
									 
									 if(db.insert("t_evaluate_image", null, valuesphoto)<0){
										 throw new SQLException("t_evaluate_image insert error,EvlID:"+eie.getEvlId());
									 }
								 }
							}
							
							// succ is always 1 here because the main insert either succeeded or
							// threw.
							if(1 == succ) {
								//评估料扩展信息
								String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
								String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
								ContentValues values1Ex = new ContentValues();
								values1Ex.put("EVALUATE_ID", eie.getEvlId());
								values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
								values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
								values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
								values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
								values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
								values1Ex.put("SITE_TYPE", eie.getSiteType());
								values1Ex.put("AGENCY_NAME", eie.getAgencyName());
								values1Ex.put("CREATE_DATE", createDt);
								values1Ex.put("UP_DATE", updateDt);
								values1Ex.put("FILLER1", eie.getFiller1_ex());
								values1Ex.put("FILLER2", eie.getFiller2_ex());
								values1Ex.put("FILLER3", eie.getFiller3_ex());
								values1Ex.put("FILLER4", eie.getFiller4_ex());
								values1Ex.put("FILLER5", eie.getFiller5_ex());
								values1Ex.put("FILLER6", eie.getFiller6_ex());
								values1Ex.put("FILLER7", eie.getFiller7_ex());
								values1Ex.put("FILLER8", eie.getFiller8_ex());
								values1Ex.put("FILLER9", eie.getFiller9_ex());
								values1Ex.put("FILLER10", eie.getFiller10_ex());
								if (db.insert("t_evaluate_extention", null, values1Ex) <= 0) {
									throw new SQLException("t_evaluate_extention insert error,EvlID:" + eie.getEvlId());
								}
								succ = 1;
							}
							
						} else {
							//本地已有记录，执行更新操作
							
							//#1.评估料主信息
							String sqlDt = "select e.Up_Date from t_evaluate e where e.Evaluate_Id = ? ";
							// The stored Up_Date is read so it can be compared with the server
							// value below.
							cursor = db.rawQuery(sqlDt, new String[]{dleie.getEvlInfo().getEvlId()});
							
							String localUpdate = "";
							String webUpdate = dleie.getEvlInfo().getEvlUpDate().trim();
							if (cursor.moveToFirst()) {
								localUpdate = cursor.getString(0).trim();
							}
							cursor.close();
							
							// Up_Date strings are compared as text only when both are non-empty
							// and of equal length. Then a fixed-width later stamp sorts higher;
							// for example, "20:15:00" beats "09:30:00". Different lengths skip the
							// main update entirely.
							if(!TextUtils.isEmpty(webUpdate) && !TextUtils.isEmpty(localUpdate) 
									&& webUpdate.length() == localUpdate.length()) {
								
								// Equal or older server stamps leave the main and extension rows
								// as they are.
								if(webUpdate.compareTo(localUpdate) >0) {
									//网上数据是近期更新过的记录，本地更新
									
									EvaluateInfoEntity eie = dleie.getEvlInfo();
									ContentValues values1 = new ContentValues();
									values1.put("Up_Date",eie.getEvlUpDate());
									values1.put("Up_User_Code",eie.getEvlUpDateEmpCode());
									values1.put("Up_Cnt",eie.getEvlUpdateCnt());
									values1.put("Price_Saler",eie.getSalerPrice());
									values1.put("Price_Manager",eie.getMgrPrice());
									values1.put("Price_Hcs",eie.getHcsPrice());
									
									values1.put("Write_Locked",eie.getLockStatus());
									
									values1.put("Send_Flag","0");//初始化为0，这样才能实现修改后上传
									
									values1.put("Serial_No_State",eie.getEvlSN_State_Code());
									values1.put("Product_Year_State",eie.getEvlProductYear_State_Code());
									values1.put("Working_Hours_State",eie.getEvlWorkHours_State_Code());
									values1.put("MachineId", eie.getEvlMcCode());
									
									values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
									values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
									values1.put("Overall_Evaluation_OldMc", eie.getEvlOverall_Evaluation_OldMc());
									
									// update returns the number of rows changed, never a negative
									// value, so this throw is not reached by a zero-row update.
									if(db.update("t_evaluate", values1, "Evaluate_Id=?",new String[]{eie.getEvlId()}) < 0){
										throw new SQLException("t_evaluate update error,EvlID:"+eie.getEvlId());
									}
									succ = 2;//更新
									
									// The extension is upserted only after a newer-stamp update. A
									// missing extension row is created here.
									if(2 == succ) {
										//评估料扩展信息
										String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
										String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
										ContentValues values1Ex = new ContentValues();
										values1Ex.put("EVALUATE_ID", eie.getEvlId());
										values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
										values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
										values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
										values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
										values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
										values1Ex.put("SITE_TYPE", eie.getSiteType());
										values1Ex.put("AGENCY_NAME", eie.getAgencyName());
										values1Ex.put("CREATE_DATE", createDt);
										values1Ex.put("UP_DATE", updateDt);
										values1Ex.put("FILLER1", eie.getFiller1_ex());
										values1Ex.put("FILLER2", eie.getFiller2_ex());
										values1Ex.put("FILLER3", eie.getFiller3_ex());
										values1Ex.put("FILLER4", eie.getFiller4_ex());
										values1Ex.put("FILLER5", eie.getFiller5_ex());
										values1Ex.put("FILLER6", eie.getFiller6_ex());
										values1Ex.put("FILLER7", eie.getFiller7_ex());
										values1Ex.put("FILLER8", eie.getFiller8_ex());
										values1Ex.put("FILLER9", eie.getFiller9_ex());
										values1Ex.put("FILLER10", eie.getFiller10_ex());
										String sqlex = "select * from t_evaluate_extention where Evaluate_Id=? ";
										Cursor cursorEx = db.rawQuery(sqlex, new String[]{eie.getEvlId()});
										if (cursorEx.moveToFirst()) {
											if (cursorEx != null && !cursorEx.isClosed()) {
												cursorEx.close();
											}
											if (db.update("t_evaluate_extention", values1Ex, "Evaluate_Id=?", new String[] {eie.getEvlId()}) <= 0) {
												throw new SQLException("t_evaluate_extention update error,EvlID:" + eie.getEvlId());
											}
											succ = 2;
										} else {
											if (cursorEx != null && !cursorEx.isClosed()) {
												cursorEx.close();
											}
											if (db.insert("t_evaluate_extention", null, values1Ex) <= 0) {
												throw new SQLException("t_evaluate_extention insert error,EvlID:" + eie.getEvlId());
											}
											succ = 2;
										}
									}
								}
							}
							
							//#2.评估料KPI评估值
							String sqlkpi = "select count(*) as kpicnt from t_evaluate_detail d where d.Evaluate_Id = ? ";
							// KPI values are imported only when the evaluation has none locally,
							// so an existing set is never merged or replaced.
							cursor = db.rawQuery(sqlkpi, new String[]{dleie.getEvlInfo().getEvlId()});
							int kpiCnt = 0;
							if (cursor.moveToFirst()) {
								kpiCnt = Integer.parseInt(cursor.getString(0));
							}
							cursor.close();
							
							if(kpiCnt == 0) {
								//本地无KPI数据时导入
								List<EvlCollInfoEntity> colllist = dleie.getColls();
								if(colllist != null && !colllist.isEmpty()) {
									Iterator<EvlCollInfoEntity> colls= colllist.iterator();
									while(colls.hasNext()) {
										EvlCollInfoEntity coll =colls.next();
										ContentValues valuescoll =new ContentValues();
										valuescoll.put("Evaluate_Detail_Id", coll.getCollEvlDetailId());
										valuescoll.put("Evaluate_Id", coll.getCollEvlId());
										valuescoll.put("Group_Code", coll.getCollGroupCode());
										valuescoll.put("Group_Name", coll.getCollGroupName());
										valuescoll.put("Collect_Type", coll.getCollKpiCode());
										valuescoll.put("Collect_Name", coll.getCollKpiName());
										valuescoll.put("Input_Type", coll.getCollInputType());
										valuescoll.put("Input_Size", coll.getCollInputSize());
										valuescoll.put("Val_Code", coll.getCollInputValueCode());
										valuescoll.put("Val_Name", coll.getCollInputValue());
										valuescoll.put("Up_Date", coll.getCollUpdateDt());
										valuescoll.put("Up_User_Code", coll.getCollUpdateUserCode());
										valuescoll.put("Filler1", coll.getFiller1());
										valuescoll.put("Filler2", coll.getFiller2());
										valuescoll.put("Filler3", coll.getFiller3());
										if (db.insert("t_evaluate_detail", null, valuescoll) < 0) {
											throw new SQLException("t_evaluate_detail insert error,EvlID:"+dleie.getEvlInfo().getEvlId());
										}
									}
									// Importing KPI values sets succ to 1, so the entry counts as
									// an insert even if the main row was also updated.
									succ = 1;//新建
								}
							}
							
							//#3.评估料照片
							String sqlphoto = "select count(*) as photocnt from t_evaluate_image i where i.Evaluate_Id = ? ";
							cursor = db.rawQuery(sqlphoto, new String[]{dleie.getEvlInfo().getEvlId()});
							int photoCnt = 0;
							if (cursor.moveToFirst()) {
								photoCnt = Integer.parseInt(cursor.getString(0));
							}
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
							
							// Photos follow the same rule: they are imported only when no local
							// photo exists for this evaluation.
							if(photoCnt==0) {
								//本地无照片数据时导入
								List<Photo> photolist = dleie.getPhotos();
								if(photolist != null && !photolist.isEmpty()) {
									Iterator<Photo> photos = photolist.iterator();
									 while(photos.hasNext()) {
										 Photo photo = photos.next();
										 ContentValues valuesphoto =new ContentValues();
										 valuesphoto.put("Image_Id",photo.getImgID());
										 valuesphoto.put("Evaluate_Id",photo.getEvlID());
										 valuesphoto.put("Group_Code",photo.getGroupCode());
										 valuesphoto.put("Group_Name",photo.getGroupName());
										 valuesphoto.put("Collect_File",photo.getImgFileName());
										 valuesphoto.put("Up_Date",photo.getUpdDt());
										 valuesphoto.put("Up_User_Id",photo.getUpdUserId());
										 valuesphoto.put("Description",photo.getDescription());
										 valuesphoto.put("Del_Flag",photo.getDelflag());
										 valuesphoto.put("Gps_Location",photo.getGpsLocation());
										 valuesphoto.put("Gps_Longitude",photo.getGpsLongitude());
										 valuesphoto.put("Gps_Latitude",photo.getGpsLatitude());
										 valuesphoto.put("Send_Flag",photo.getSendflag());
										 valuesphoto.put("Filler1",photo.getFiller1());
										 valuesphoto.put("Filler2",photo.getFiller2());
										 valuesphoto.put("Filler3",photo.getFiller3());
										 
										 if(db.insert("t_evaluate_image", null, valuesphoto)<0){
											 throw new SQLException("t_evaluate_image insert error,EvlID:"+dleie.getEvlInfo().getEvlId());
										 }
									 }
									 
									 // As with KPI values, importing photos makes the entry count
									 // as an insert.
									 succ = 1;//新建
								}
							}
							
						}
						
						// For history runs (type 3) nothing is queued. Entries with succ 0, such
						// as an older server stamp with KPI values and photos already present, are
						// not counted.
						if(3 != type && succ!=0) {
							evlsIDSB = evlsIDSB.append((dleie.getEvlInfo().getEvlId()) + ",");
						}
						if(1==succ) {
							insertEvlCount ++;
						} else if(2 == succ) {
							updateEvlCount ++;
						} 
					}
					
				}
			} catch (Exception e) {
				// Any failure stops the remaining entries and zeroes both evaluate counters. The
				// exception is passed on to the caller, whose transaction is then not marked
				// successful.
				insertEvlCount =0;
				updateEvlCount =0;
				
				// The loop's cursor may still be open when an exception interrupts a step, so it
				// is closed here before rethrowing.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	//客户标签项目
	public boolean syncCustTargetInfos(SQLiteDatabase db, List<TCustQryTag> custQryTags,List<TCustSetTag> custSetTags,int type) {
		// Writes query tags first and set tags only if every query tag succeeded, then returns the
		// combined result. Rows written before a failure stay in the caller's transaction.
		boolean succ = syncCustQryTags(db, custQryTags, 3);
		
		if(succ) {
			succ = syncCustSetTags(db, custSetTags, 3);
		}
		
		Log.i("syncCustTargetInfos", String.valueOf(succ));
		return succ;
	}
	
	/**
	 * Upserts query-tag rows keyed by CustomerCreateId. It stops at the first row that cannot be
	 * written and returns false; an empty or null list returns true.
	 */
	private boolean syncCustQryTags(SQLiteDatabase db, List<TCustQryTag> custQryTags, int type) {
		boolean result = true;
		// 如果客户标签数据不为空 执行操作
		if (!(custQryTags == null || custQryTags.isEmpty())) {
			Iterator<TCustQryTag> iter = custQryTags.iterator();
			while (iter.hasNext()) {
				TCustQryTag qryTag = iter.next();

				ContentValues values = new ContentValues();
				values.put("CustomerCreateId", qryTag.getCustCreateId());
				values.put("CustomerJyId", qryTag.getCustJyId());
				values.put("TargetInfo", qryTag.getTargetInfo());
				values.put("Filler1", qryTag.getFiller1());
				values.put("Filler2", qryTag.getFiller2());
				
				values.put("CreateUserId", qryTag.getCreateUserId());
				values.put("ModifyUserId", qryTag.getModifyUserId());
				if (qryTag.getCreateDt() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", qryTag.getCreateDt()));
				}
				if (qryTag.getModifyDt() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", qryTag.getModifyDt()));
				}

				int isSuccess = 0;
				String sql = "select * from t_cust_tags_query where CustomerCreateId = ? ";
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(qryTag.getCustCreateId())});
				// One row per customer: an existing CustomerCreateId is overwritten, otherwise a
				// new row is inserted.
				if (cursor.moveToFirst()) {
					cursor.close();
					if (db.update("t_cust_tags_query", values, "CustomerCreateId=?", new String[] {String.valueOf(qryTag.getCustCreateId())}) > 0) {
						isSuccess = 2;
					}
				} else {
					cursor.close();
					if (db.insert("t_cust_tags_query", null, values) > 0) {
						isSuccess = 1;
					}
				}
				
				// The loop breaks at the first failure. Later tags in the list are not attempted,
				// and the failing ID is logged.
				if (isSuccess == 0) {
					result = false;
					String errStr = "Error:CustomerCreateId=" + values.getAsString("CustomerCreateId");
					Log.e("syncCustQryTags", errStr);
					break;
				} else {
					if(isSuccess ==1) {
						//
					} else if(isSuccess ==2) {
						//
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Upserts set-tag rows keyed by CustomerCreateId, including approval data. It uses the same
	 * stop-at-first-failure rule and returns true for an empty list.
	 */
	private boolean syncCustSetTags(SQLiteDatabase db, List<TCustSetTag> custSetTags,int type) {
		boolean result = true;
		// 如果客户标签数据不为空 执行操作
		if (!(custSetTags == null || custSetTags.isEmpty())) {
			Iterator<TCustSetTag> iter = custSetTags.iterator();
			while (iter.hasNext()) {
				TCustSetTag setTag = iter.next();

				ContentValues values = new ContentValues();
				values.put("CustomerCreateId", setTag.getCustCreateId());
				values.put("CustomerJyId", setTag.getCustJyId());
				values.put("TargetInfo", setTag.getTargetInfo());
				values.put("ApprovalStatus", setTag.getApprovalStatus());
				values.put("ApprovalUserId", setTag.getApprovalUserId());
				values.put("Filler1", setTag.getFiller1());
				values.put("Filler2", setTag.getFiller2());
				
				values.put("CreateUserId", setTag.getCreateUserId());
				values.put("ModifyUserId", setTag.getModifyUserId());
				values.put("MainChargeId", setTag.getMainChargeId());
				values.put("MainChargeName", setTag.getMainChargeName());
				
				if (setTag.getCreateDt() != null) {
					values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", setTag.getCreateDt()));
				}
				if (setTag.getModifyDt() != null) {
					values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", setTag.getModifyDt()));
				}
				if (setTag.getApprovalDt() != null) {
					values.put("ApprovalDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", setTag.getApprovalDt()));
				}

				int isSuccess = 0;
				String sql = "select * from t_cust_tags_set where CustomerCreateId = ? ";
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(setTag.getCustCreateId())});
				if (cursor.moveToFirst()) {
					cursor.close();
					if (db.update("t_cust_tags_set", values, "CustomerCreateId=?", new String[] {String.valueOf(setTag.getCustCreateId())}) > 0) {
						isSuccess = 2;
					}
					if(2 == isSuccess) {
						// Every successful write is logged with its ID, tags and approval status.
						Log.e("syncCustSetTags-update", "id:"+values.get("CustomerCreateId")+", tags:"+values.get("TargetInfo")+", approval:"+values.get("ApprovalStatus"));
					}
				} else {
					cursor.close();
					if (db.insert("t_cust_tags_set", null, values) > 0) {
						isSuccess = 1;
					}
					if(1 == isSuccess) {
						Log.e("syncCustSetTags-insert", "id:"+values.get("CustomerCreateId")+", tags:"+values.get("TargetInfo")+", approval:"+values.get("ApprovalStatus"));
					}
				}
				
				// A failure returns false, which stops the caller from saving the new tag
				// timestamp.
				if (isSuccess == 0) {
					result = false;
					String errStr = "Error:CustomerCreateId=" + values.getAsString("CustomerCreateId");
					Log.e("syncCustSetTags", errStr);
					break;
				} else {
					if(isSuccess ==1) {
						//
					} else if(isSuccess ==2) {
						//
					}
				}
			}
		}
		return result;
	}
	
	// 获取本地已同步的客户ID列表（逗号分隔）
	private String getLocalCustIds(SQLiteDatabase db) {
		// Returns the CreateIds of customers with SendFlag '1' and AccountClass_c '1' or '3' as
		// one comma-joined string. It returns "" when there are none, when the database is closed,
		// or when the query fails.
		String custIds = "";
		
		// GROUP_CONCAT with "," yields one row holding every matching ID, for example
		// "101,102,105". The value is null when no row matches.
		String sql = " select GROUP_CONCAT(CreateId,',') from t_CustomerInfo_mapp where SendFlag = '1' and AccountClass_c in ('1','3') order by CreateId asc ";
		if(db !=null && db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				// A null or empty aggregate becomes "". Otherwise the string is trimmed.
				if(cursor.moveToFirst()) {
					custIds = cursor.getString(0);
					if(TextUtils.isEmpty(custIds)) {
						custIds = "";
					} else {
						custIds = custIds.trim();
					}
					cursor.close();
				}
			} catch(Exception e) {
				// Query errors are reduced to "", so the caller simply skips the invalid-customer
				// request.
				custIds = "";
				e.printStackTrace();
			}finally{
				if(cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		
		return custIds;
	}
	
	/**
	 * Deletes local customers whose IDs the server reported as invalid. It returns true only if
	 * the delete statement ran without an exception.
	 */
	private boolean syncInvalidCustIds(SQLiteDatabase db,String invalidCustIds) {
		boolean succ = false;
		String delIds = "";
		
		if(!TextUtils.isEmpty(invalidCustIds)) {
			// A comma-separated list is split and each ID is quoted. A single ID is quoted on its
			// own.
			if(invalidCustIds.length()>0 && invalidCustIds.contains(",")) {
				String [] ids = invalidCustIds.split(",");
				
				StringBuilder tmpStr = new StringBuilder("");
				for(int x=0,size=ids.length;x<size;x++) {
					// Single quotes inside an ID are doubled for SQL. For example, O'K becomes
					// 'O''K'.
					tmpStr.append(",'" + ids[x].replace("'", "''") + "'");
				}
				
				// Every element is written with a leading comma, and the first comma is removed.
				// So "101,102" becomes "'101','102'".
				delIds = tmpStr.toString().replaceFirst(",", "");
			} else if(invalidCustIds.length()>0 && !invalidCustIds.contains(",")) {
				delIds = ("'" + invalidCustIds.replace("'", "''") + "'");
			}
		}
		
		// The quoted list is placed into the IN clause of one DELETE statement.
		String sql = " delete from t_CustomerInfo_mapp where CreateId in (" +delIds+ ") ";
		if(db !=null && db.isOpen()) {
			
			try {
				// This runs outside any transaction, so the deletion takes effect immediately.
				db.execSQL(sql);
				succ = true;
			} catch(Exception e) {
				succ = false;
				e.printStackTrace();
			}
		}
		
		return succ;
	}
	
	//客户共享，获取其他督导的负责客户ID列表
		@Override
		public void getShareCustVisitNotice(Handler handler, String shareCustTimeStamp) {
			// Reads the current "userID" preference and starts a thread that asks for shared
			// customers since the given timestamp.
			String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
			
			Thread thread = new Thread(new getShareCustVisitNoticeThread(handler, userId, shareCustTimeStamp));
			thread.start();
		}
			
		/**
		 * Sends a binary protocol request and posts a map with "timeStamp" and "shareCusts" as
		 * "shareCustNotice". The map is empty when the reply carries no usable content.
		 */
		class getShareCustVisitNoticeThread implements Runnable {
			private Handler handler;
			private String timeStr;
			private String userId;

			public getShareCustVisitNoticeThread(Handler handler, String userId, String timeStamp) {
				this.handler = handler;
				this.timeStr = timeStamp;
				this.userId = userId;
			}

			@Override
			public void run() {
				try {
					
					String userTag = ProtocolContanst.USER_TAG;
				    // The request goes to the common protocol URL, with the user tag and
				    // isEncrypt=0 appended.
				    String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";
				    // The body is the text "userId,timeStamp", encoded with the protocol charset.
				    byte[] msgBody = getMsgBody(userId, timeStr);
					// 3006 is the message ID written into the request header by
					// MyUtils.getRequestData.
					byte[] byteB =  MyUtils.getRequestData(userTag, (short) 3006, msgBody);
					byte[] resultB = HttpUtil.sendPost(url, byteB);
					
					// Any exception before this line skips the message. A successful decode always
					// posts, even an empty map.
					HashMap<String,String> map = decode(resultB);
					HandlerUtils.sendMessage(handler, "shareCustNotice", map);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Trims "userId,timeStr", encodes it with ProtocolContanst.CODE, and packs it into one
			 * array. It returns null if encoding throws.
			 */
			private byte[] getMsgBody(String userId, String timeStr){
				byte[] result = null;
				try {
					String submit = userId + "," +timeStr;
					List<byte[]> byteList = new LinkedList<byte[]>();
					byte[] infoB = submit.trim().getBytes(ProtocolContanst.CODE);
					byteList.add(infoB);
					result = MyUtils.byteListConvterToByteArray(byteList);
				} catch(Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			/**
			 * Parses the reply as a fixed 26-byte header (3-byte code, 2-byte message ID, 12-byte
			 * user tag, 3-byte check code, 6 reserved bytes), followed by the content text. Header
			 * fields are only printed.
			 */
			private HashMap<String,String> decode(byte[] resultB) {
				HashMap<String,String> data = new HashMap<String,String>();
				
				int pos = 0;
				try {
					// 截取识别码
					byte[] identifierCodeB = MyUtils.subByte(resultB, pos, 3);
					String identifierCode = TypeConvert.bytesConverseToStr(identifierCodeB, "utf-8");
					MsgPrint.showMsg("标识码=" + identifierCode);
					pos += 3;
					// 截取消息ID
					byte[] messageIdB = MyUtils.subByte(resultB, pos, 2);
					short messageId = TypeConvert.bytes2ShortConverse(messageIdB);
					MsgPrint.showMsg("消息ID=" + messageId);
					pos += 2;
					// 截取UserTag信息
					byte[] userTagB = MyUtils.subByte(resultB, pos, 12);
					String userTag = TypeConvert.bytesConverseToStr(userTagB, "utf-8");
					MsgPrint.showMsg("userTag=" + userTag);
					pos += 12;
					// 截取校验码
					byte[] validataCodeB = MyUtils.subByte(resultB, pos, 3);
					String validataCode = TypeConvert.bytesConverseToStr(validataCodeB, "utf-8");
					MsgPrint.showMsg("校验码=" + validataCode);
					pos += 3;
					// 截取保留内容值
					byte[] retainB = MyUtils.subByte(resultB, pos, 6);
					String retain = TypeConvert.bytesConverseToStr(retainB, "utf-8");
					MsgPrint.showMsg("保留=" + retain);
					pos += 6;
					
					// The content is read only when the reply is longer than 45 bytes, that is,
					// when more than 19 bytes follow the 26-byte header.
					if(pos < (resultB.length-19)) {
						// The content runs from byte 26 to the end. For example, a 60-byte reply
						// yields 34 bytes of content.
						int infoLength = resultB.length - 26;
						
						byte[] infoB = MyUtils.subByte(resultB, pos, infoLength);
						String info = new String(infoB, ProtocolContanst.CODE);
						MsgPrint.showMsg("内容值=" + info);
						
						// The content must be at least 19 characters after trimming and contain a
						// comma. Otherwise the map stays empty.
						if(!TextUtils.isEmpty(info) && info.trim().length()>=19 
								&& info.contains(",")) {
							
							// Splitting with limit -1 keeps trailing empty fields. The first field
							// is the timestamp and the rest are customer IDs.
							String [] tmp = info.split(",", -1);
							String timeStamp = tmp[0];
							
							StringBuilder strb = new StringBuilder("");
							// Empty ID fields are skipped. For example, "T,7,,9" (with T a
							// 19-character stamp) gives the IDs "7,9".
							for(int x=1,size=tmp.length;x<size;x++) {
								if(!TextUtils.isEmpty(tmp[x])) {
									strb.append("," + tmp[x]);
								}
							}
							
							String custIds = "";
							if(strb.toString().contains(",")) {
								// The joined IDs start with a comma, which is removed. If no IDs
								// were present, custIds stays "".
								custIds = strb.toString().trim().replaceFirst(",", "");
							}
							
							// Both keys are set only if the timestamp itself is at least 19
							// characters. Otherwise the map is returned empty.
							if(!TextUtils.isEmpty(timeStamp) && timeStamp.trim().length()>=19) {
								data.put("timeStamp", timeStamp);
								data.put("shareCusts", custIds);
							}
						}
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}
		}
		
		//接口2
		//经销商修改客户标签ID并保存
		public boolean saveCustSetTags(SQLiteDatabase db, String submitInfo) {
			// Saves locally edited set tags from a packed string into t_cust_tags_set. It returns
			// false on the first malformed row, failed write or exception. Rows written before
			// that stay written, because no transaction is opened here.
			boolean result = true;
			try {
				// "".endsWith(submitInfo) is true only for an empty submitInfo, so this test
				// passes any non-null, non-empty string.
				if(submitInfo !=null && !"".endsWith(submitInfo)) {
					// Rows are separated by the character with code 255, and fields within a row
					// by the character with code 254.
					String splitString255 = Character.toString((char) 255);
			        String splitString254 = Character.toString((char) 254);
			        System.out.println("splitString255"+splitString255+"=="+splitString254);
			        String[] mDataArray = submitInfo.split(splitString255);
			        for (int i = 0; i < mDataArray.length; i++) {
			            // The limit -1 keeps empty trailing fields. A row ending with an empty
			            // Filler1 still yields four fields.
			            String[] currentRow = mDataArray[i].split(splitString254,-1);
						// Every row must have exactly four fields (CreateId, TargetInfo,
						// ApprovalStatus, Filler1). Any other count throws and the method returns
						// false.
						if(currentRow ==null || currentRow.length !=4) {
							throw new Exception("数据错误，结构或参数不符（[CreateId], [TargetInfo], [ApprovalStatus], [Filler1])");
						}
 
						ContentValues values = new ContentValues();
						values.put("CustomerCreateId", currentRow[0]);
						values.put("TargetInfo", currentRow[1]);
						values.put("ApprovalStatus", currentRow[2]);
						values.put("Filler1", currentRow[3]);

						int isSuccess = 0;
						String sql = "select * from t_cust_tags_set where CustomerCreateId = ? ";
						Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(currentRow[0])});
						if (cursor.moveToFirst()) {
							cursor.close();
							// An existing row gets only these four columns rewritten. Creator,
							// modifier and dates are left unchanged.
							if (db.update("t_cust_tags_set", values, "CustomerCreateId=?", new String[] {String.valueOf(currentRow[0])}) > 0) {
								isSuccess = 2;
							}
							if(2 == isSuccess) {
								Log.e("saveCustSetTags-update", "id:"+values.get("CustomerCreateId")+", tags:"+values.get("TargetInfo")+", approval:"+values.get("ApprovalStatus"));
							}
						} else {
							cursor.close();
							
							// New rows are stamped with the "accountId" preference as both creator
							// and modifier, and with the current time as both create and modify
							// date.
							String accountId = SharedPreUtils.getSharePre(context, "hcsShareData", "accountId");
							values.put("CreateUserId", accountId);
							values.put("ModifyUserId", accountId);
							values.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
							values.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
							
							if (db.insert("t_cust_tags_set", null, values) > 0) {
								isSuccess = 1;
							}
							if(1 == isSuccess) {
								Log.e("saveCustSetTags-insert", "id:"+values.get("CustomerCreateId")+", tags:"+values.get("TargetInfo")+", approval:"+values.get("ApprovalStatus"));
							}
						}
						
						// The loop breaks at the first row that could not be written and reports
						// false.
						if (isSuccess == 0) {
							result = false;
							String errStr = "Error:CustomerCreateId=" + values.getAsString("CustomerCreateId");
							Log.e("saveCustSetTags", errStr);
							break;
						} else {
							if(isSuccess ==1) {
								//
							} else if(isSuccess ==2) {
								//
							}
						}
					}
				}
			} catch (Exception e) {
				// The row-count check and any database error both end up here, so the caller sees
				// false without an exception.
				result = false;
				e.printStackTrace();
			}
			return result;
		}
		
}
