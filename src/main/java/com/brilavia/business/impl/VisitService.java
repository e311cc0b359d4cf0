/*
 * Keeps customer visit records, their advance-purchase records, purchase extension rows and visit
 * location rows in a local SQLCipher database, and looks up related customer, contact and
 * owned-machine rows. The save methods (save, saveForH5, saveToLocal) open the database, start one
 * transaction, pick insert or update for each table from the ids they are given, and build each
 * row's ContentValues through the private set*Values helpers, most of which stamp dates from the
 * current time. Each save reports its outcome in a Bundle under the keys "result", "id", "buyid",
 * "insertOrUpdate" and, for saveForH5, "siteid". The read methods run one query, map the cursor
 * rows onto model beans, maps or a single value, and close the cursor. The field sqLiteDatabase is
 * reassigned by save, saveToLocal, serchVisit, delbuy, delVisit and saveForH5, so two of these
 * running at once on one instance would act on whichever handle was stored last.
 */
package com.brilavia.business.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.brilavia.business.IVisitService;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 客户商谈访问业务操作
 */
@SuppressLint("UseValueOf")
public class VisitService implements IVisitService {
	
	
	//商谈记录对应表名
	private static final String TBL_NAME = "t_Visit_mapp";
	//预购信息对应表名
	private static final String BUY_TBL_NAME = "t_PurchaseInAdvance_mapp";
	//预购信息对应扩展表名
	private static final String BUY_EXT_TBL_NAME = "t_PurchaseInAdvance_extention";
	//商谈坐标
	private static final String TSI_NAME = "t_site_info";
	
	/**
	 * Database handle shared by the save, search and delete methods, each of which reassigns it on
	 * entry. save and saveForH5 close it in their finally blocks. serchVisit, delbuy and delVisit
	 * set the field back to null, and saveToLocal leaves it as it is. The query-only methods use a
	 * local handle instead.
	 */
	SQLiteDatabase sqLiteDatabase = null;
	/**
	 * Helper obtained once in the constructor through DatabaseHelper.getInstance. Every method
	 * opens its database by calling openDatabase on it with the stored context.
	 */
	DatabaseHelper dh = null;
	//定义context
	private Context context;
	
	/**
	 * Keeps the context, which is needed both for opening the database and for showing toasts, and
	 * fetches the DatabaseHelper once so later calls reuse the same helper.
	 */
	public VisitService(Context c) {
		context = c;
		dh = DatabaseHelper.getInstance(context);
	}

	/**
	 * 取得客户商谈访问的列表
	 */
	@Override
	public List<Visit> getVisitList() {
		// Lists the visit rows whose SendFlag is not 0, with the highest ID first. Each row
		// becomes a Visit carrying its ID, AccountName, SendFlag, CreateDate and DateOfDelivery_c.
		String sql = " select ID,AccountName,Product_c,SendFlag,CreateDate, " +
				"Salesname_c,DateOfDelivery_c  from " + TBL_NAME + "  where SendFlag<>0 " 
						+ " order by ID desc";
		// Database
		SQLiteDatabase db = null;
		try {
			db = dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, null);
		// moveToFirst places the cursor on the first row. On an empty result the cursor is already
		// past the end, so the loop never runs and an empty list is returned.
		cursor.moveToFirst();

		List<Visit> visitList = new ArrayList<Visit>();
		while (!cursor.isAfterLast()) {
			Visit visit = new Visit();
			visit.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			visit.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
			visit.setSendFlag(cursor.getShort(cursor.getColumnIndex("SendFlag")));
			// CreateDate is passed through MyUtils.dateFormat with the second-precision pattern
			// before it is stored on the Visit.
			visit.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",cursor.getString(cursor.getColumnIndex("CreateDate"))));
			visit.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			// DateOfDelivery_c
			visit.setDateTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",cursor.getString(cursor.getColumnIndex("DateOfDelivery_c"))));

			visitList.add(visit);
			cursor.moveToNext();
		}

		// Only the cursor is closed here; the database handle stays open for later calls.
		cursor.close();

		return visitList;
	}

	/**
	 * 新規，修正客户商谈访问
	 */
	@Override
	public Bundle save(boolean isSend, String buyName, int id, int createID, int buyid, Visit visit,
			Purchase purchase ,String userId) {
		// The tables written depend on buyName and the three ids. An empty buyName touches only
		// the visit table. Otherwise id, buyid and createID select one of five combinations that
		// insert or update the purchase row and then the visit row. When a purchase row is newly
		// inserted, its ID is fed into the visit's P_ID. For example, buyName "X" with all ids 0
		// inserts a purchase row that gets, say, ID 12, and then inserts a visit with P_ID 12, so
		// the Bundle returns buyid 12.
		ContentValues buyvalues = null;
		ContentValues visitvalues = null;
		Bundle bundle = new Bundle();

		// If the database cannot be opened, the user sees a toast with the exception message. The
		// caller then gets result false together with the ids it passed in, and no transaction is
		// ever started.
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			e1.printStackTrace();					
			bundle.putBoolean("result", false);
			bundle.putInt("id", id);
			bundle.putInt("buyid", buyid);
			return bundle;
		}
	
		// All inserts and updates below run inside one transaction. If a later step throws, an
		// earlier purchase insert is rolled back rather than left without its visit row.
		sqLiteDatabase.beginTransaction();
		
		try {
			// A null buyName throws at this point. The catch below then rolls back and reports
			// result false.
			if (buyName.equals("")) {
				// An id of 0 means the visit has no row yet. insert returns the new row ID, or -1
				// on failure, and that value is cast to int and returned as "id".
				if (id == 0) {
					visitvalues = this.setvisitValues(visit, buyid ,createID, true, userId);
					// INSERT
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
				} else {
					// Passing false makes setvisitValues leave out SaveDate, so the stored
					// SaveDate survives the update.
					visitvalues = setvisitValues(visit, buyid, createID ,false, userId);
					// UPDATE
					sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
				}
			} else if (id == 0 && buyid == 0 && createID == 0) {
					buyvalues = setbuyValues(purchase, isSend, userId);
					buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);

					visitvalues = setvisitValues(visit, buyid, createID ,true, userId);
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
			} else if (id != 0 && buyid == 0 && createID != 0) {
					buyvalues = setbuyValues(purchase, true, userId);
					sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "CreateId=?",new String[] {String.valueOf(createID) });
					visitvalues = setvisitValues(visit, buyid, createID, false, userId);
					sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			} else if (id == 0 && buyid == 0 && createID !=0) {
					buyvalues = setbuyValues(purchase, true, userId);
					sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "CreateId=?",new String[] { String.valueOf(createID) });
					visitvalues = setvisitValues(visit, buyid, createID, true, userId);
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					bundle.putInt("buyid", buyid);
					bundle.putInt("id", id);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
			} else if (id != 0 && buyid == 0) {
					//预购信息登录
					buyvalues = setbuyValues(purchase, isSend, userId);
					buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);
					//商谈记录修改
					visitvalues = setvisitValues(visit, buyid, createID, false, userId);
					sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			} else if (id != 0 && buyid != 0) {
					buyvalues = setbuyValues(purchase, isSend, userId);
					sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "ID=?",new String[] { String.valueOf(buyid) });
					visitvalues = setvisitValues(visit, buyid, createID, false, userId);
					sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			}
		// setTransactionSuccessful must come before endTransaction for the writes to be committed;
		// without it, endTransaction rolls them back.
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		} catch (Exception e) {
		// Any exception, including one caused by a null argument, ends the transaction without
		// marking it successful, so every write above is undone. id and buyid report whatever the
		// branch had assigned so far, which can be the ID of a row that was just rolled back.
		e.printStackTrace();
		sqLiteDatabase.endTransaction();
		bundle.putBoolean("result", false);
		bundle.putInt("id", id);
		bundle.putInt("buyid", buyid);
		return bundle;
		} finally {
			// The finally block runs on both the success return and the failure return and closes
			// the shared handle. The next method call reopens it through dh.
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}	
		return bundle;
	}




	/**
	 * Loads one visit by primary key into a Visit. When no row matches, an empty Visit is returned
	 * rather than null, so callers have to check its fields to detect a missing row.
	 */
	@Override
	public Visit getVisitById(int id) throws DBOperatorException {
		// id is an int, so concatenating it into the SQL can only insert a number.
		String sql = "select * from " + TBL_NAME + " where ID = " + id;
		SQLiteDatabase db = this.dh.openDatabase(this.context);
		// A null handle from openDatabase is turned into a DBOperatorException, so the caller sees
		// a single failure type.
		if (db == null) {
			throw new DBOperatorException("未获取到DB对象");
		}
		Cursor curs = db.rawQuery(sql, null);
		curs.moveToFirst();
		int size = curs.getCount();
		Visit visit = new Visit();
		if (size > 0) {
			visit.setId(curs.getInt(curs.getColumnIndex("ID")));
			visit.setpId(curs.getInt(curs.getColumnIndex("P_ID")));
			visit.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
			visit.setpCreateId(curs.getInt(curs.getColumnIndex("P_CreateId")));
			visit.setSaveDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",curs.getString(curs.getColumnIndex("SaveDate"))));
			visit.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",curs.getString(curs.getColumnIndex("CreateDate"))));
			// ModifyDate and ReplyDate may be NULL in the table. They are formatted and set only
			// when present; otherwise the Visit keeps its default values for them.
			if(curs.getString(curs.getColumnIndex("ModifyDate")) != null){
				visit.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",curs.getString(curs.getColumnIndex("ModifyDate"))));
			}
			visit.setSendFlag(curs.getShort(curs.getColumnIndex("SendFlag")));
			visit.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
		    visit.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
		    visit.setInterviewedPerson(curs.getShort(curs.getColumnIndex("InterviewedPerson_c")));
		    visit.setInterviewedPersonName(curs.getString(curs.getColumnIndex("InterviewedPersonName_c")));
		    visit.setInterviewedPersonMobilePhone(curs.getString(curs.getColumnIndex("InterviewedPersonMobilePhone_c")));
		    visit.setProbability(curs.getShort(curs.getColumnIndex("Probability_c")));
		    visit.setSignificance(curs.getShort(curs.getColumnIndex("Significance_c")));
		    visit.setCreditDegree(curs.getShort(curs.getColumnIndex("CreditRating_c")));
		    visit.setContactPurpose(curs.getShort(curs.getColumnIndex("ContactPurpose_c"))); 
		    visit.setContactMeans(curs.getShort(curs.getColumnIndex("ContactMeans_c")));
		    visit.setComments(curs.getString(curs.getColumnIndex("Comments_c")));
		    visit.setSuperiorReply(curs.getString(curs.getColumnIndex("SuperiorReply")));
		    if(curs.getString(curs.getColumnIndex("ReplyDate")) != null){
		    	visit.setReplyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",curs.getString(curs.getColumnIndex("ReplyDate"))));
			}
			// DateTime_c is read back here with a minute-precision pattern, while setvisitValues
			// stores it using the second-precision pattern.
			visit.setDateTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm", curs.getString(curs.getColumnIndex("DateTime_c"))));
			// 展示会主键及名称
			visit.setExhibitionCode(curs.getString(curs.getColumnIndex("EXHIBITIONNAME__C")));
			// Exhibition code and name come from EXHIBITIONNAME__C and EXHIBITIONNAME, the same
			// pair of columns that setvisitValues writes.
			visit.setExhibitionName(curs.getString(curs.getColumnIndex("EXHIBITIONNAME")));

		}

		curs.close();

		return visit;
	}


	/**
	 * 坐标变化保存
	 */
	@Override
	public Bundle saveToLocal(boolean isSend, int id, int createID, int buyid,
			SiteEntity site, String userId, boolean insertOrUpdate) {
		// Writes only the location row of a visit. insertOrUpdate true inserts a new t_site_info
		// row; false updates the row whose VisitId equals id. Unlike save, this method leaves the
		// shared handle open when it returns.
		ContentValues visitvalues = null;
		Bundle bundle = new Bundle();
		
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			e1.printStackTrace();					
			bundle.putBoolean("result", false);
			bundle.putInt("id", id);
			bundle.putInt("buyid", buyid);
			return bundle;
		}
		
		// The location write runs in its own transaction, so result true goes together with a
		// committed write.
		sqLiteDatabase.beginTransaction();

		try {
			if (insertOrUpdate) {
				// Each inner catch ends the transaction and returns at once, so the closing
				// endTransaction further down is not called a second time.
				try {
					visitvalues = this.setvisitPhotoValues(site, buyid, createID, true, userId,id);
					// The returned row ID is not inspected; result becomes true as soon as insert
					// returns without throwing.
					int idx = (int) sqLiteDatabase.insert(TSI_NAME, null,visitvalues);
					bundle.putBoolean("result", true);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					sqLiteDatabase.endTransaction();
					bundle.putBoolean("result", false);
					return bundle;
				}
			} else {
				try {
					visitvalues = this.setvisitPhotoValues(site, buyid, createID, false, userId,id);
					int cnt = sqLiteDatabase.update(TSI_NAME, visitvalues, "VisitId=?",
							new String[] { String.valueOf(id) });
					// cnt is the number of updated rows. A value of 0 means no location row exists
					// for this visit id yet; it is reported as result false, and nothing is
					// committed because the transaction was not marked successful.
					if (cnt > 0){
						bundle.putBoolean("result", true);
						sqLiteDatabase.setTransactionSuccessful();
					}else{
						bundle.putBoolean("result", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sqLiteDatabase.endTransaction();
					bundle.putBoolean("result", false);
					return bundle;
				}
			}		

			// Commits if setTransactionSuccessful was called above and rolls back otherwise, which
			// covers the zero-row update.
			sqLiteDatabase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			sqLiteDatabase.endTransaction();
			bundle.putBoolean("result", false);
			return bundle;
		}
		
		return bundle;
	}
 

	/**
	 * 商谈坐标
	 */
	private ContentValues setvisitPhotoValues(SiteEntity site,int buyid,
			int createID, boolean savetime, String userId, int id) {
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		// The current instant is taken through a Time in GMT+8 and then formatted by
		// SimpleDateFormat, which uses the device's default time zone. The result is a
		// 19-character "yyyy-MM-dd HH:mm:ss" string.
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);
		
		ContentValues values = new ContentValues();
		UUID uuid = UUID.randomUUID();
		
		if (savetime)
			values.put("Id", uuid.toString().replace("-", ""));
		else
			values.put("Id", id);
		values.put("Id", uuid.toString().replace("-", ""));
		// VisitId and VisitCreateId link the location row to its visit. The update path in
		// saveToLocal finds the row by VisitId.
		values.put("VisitId", id);
		values.put("VisitCreateId", createID);

		values.put("VisitAddr", site.getVisitAddress());
		values.put("VisitLogitude", site.getVisitLon());
		values.put("VisitLatitude", site.getVisitLat());
		values.put("LastLocateTime", site.getLastLocaTime());
		values.put("PhotoNames", site.getPhotoName());
		
		
		// CreateDate is written only on insert, so an update keeps the original creation time.
		// ModifyDate is refreshed on every call.
		if (savetime)
			values.put("CreateDate", nowTime);
		values.put("ModifyDate", nowTime);
		
		values.put("ModifyUserId", userId);
		// Every write, insert or update, marks the row as not deleted with DelFlag "0" and resets
		// the four Filler columns to empty strings.
		values.put("DelFlag", "0");
		//保留用
		values.put("Filler1", "");
		values.put("Filler2", "");
		values.put("Filler3", "");
		values.put("Filler4", "");

		return values;
	}


	/**
	 * 商谈纪录入力值变更
	 */
	private ContentValues setvisitValues(Visit visit, int buyid, int createID, boolean savetime, String userId) {
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		// Builds the visit column set from a Visit. buyid goes to P_ID, createID (the purchase's
		// CreateId) goes to P_CreateId, and the visit's own CreateId goes to CreateId. savetime
		// true additionally writes SaveDate.
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);

		int v_createID = visit.getCreateId();
		String accountName = visit.getAccountName();
		String mobilePhone = visit.getMobilePhone();
		short interviewedPerson = visit.getInterviewedPerson(); 
		String interviewedPersonName = visit.getInterviewedPersonName();
		String interviewedPersonMobilePhone = visit.getInterviewedPersonMobilePhone();
		short probability = visit.getProbability();
		short significance = visit.getSignificance(); 
		short creditrating = visit.getCreditDegree();
		short contactPurpose = visit.getContactPurpose();
		short contactWay = visit.getContactMeans();
		String comments = visit.getComments();
		// DateTime_c is converted through MyUtils.dateFormat with the second-precision pattern
		// before storage. getVisitById reads it back with the minute pattern.
		String dateTime = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", visit.getDateTime());
		int sendflag = visit.getSendFlag();
		
		ContentValues values = new ContentValues();
		// P_CreateId carries the purchase CreateId supplied by the caller, while CreateId carries
		// the visit's own CreateId from the bean.
		values.put("P_CreateId", createID);
		values.put("CreateId", v_createID);
		//预约外键
		values.put("P_ID", buyid);
		// CreateDate is written on every call, updates included, so an update replaces the stored
		// creation time with the current time.
		values.put("CreateDate", nowTime);
		
		values.put("AccountName", accountName);
		values.put("MobilePhone_c", mobilePhone);
		values.put("InterviewedPerson_c", interviewedPerson);
		values.put("InterviewedPersonName_c",interviewedPersonName);
		values.put("InterviewedPersonMobilePhone_c",interviewedPersonMobilePhone);
		values.put("Probability_c", probability);
		values.put("Significance_c",significance); 
		values.put("CreditRating_c",creditrating);
		values.put("ContactPurpose_c", contactPurpose);
		values.put("ContactMeans_c", contactWay);
		values.put("Comments_c", comments);
		values.put("DateTime_c", dateTime);
		
		// SaveDate is written only when savetime is true, which is the insert case. Updates leave
		// that column unchanged.
		if (savetime)
			values.put("SaveDate", nowTime);
		values.put("SendFlag", sendflag);

		// StaffMember_c takes the userId argument rather than a Visit field, so the saving user is
		// recorded on the row. getVisitByStaffmember filters on this column.
		values.put("StaffMember_c", userId); 
		values.put("EXHIBITIONNAME__C", visit.getExhibitionCode());
		values.put("EXHIBITIONNAME", visit.getExhibitionName());
		return values;
	}

	/**
	 * 预购纪录入力值变更
	 */
	private ContentValues setbuyValues(Purchase purchase, boolean issend, String userId) {
		// send comes from issend: true gives SendFlag 1 and false gives 0.
		int send = 0;
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);
		
		
		ContentValues buyvalues = new ContentValues();
		// 插入数据为预约表
		buyvalues.put("CreateId", purchase.getCreateId());
		//新建时有创建时间，更新时没有
		if(purchase.getCreateId() == 0){
			buyvalues.put("CreateDate", nowTime);
		}
		
		buyvalues.put("AccountName", purchase.getAccountName());
	
		buyvalues.put("MobilePhone_c", purchase.getMobilePhone());
		buyvalues.put("Probability_c", purchase.getProbability());
			// Date fields from the bean pass through MyUtils.dateFormat with the second-precision
			// pattern; the remaining purchase fields are stored as given.
			buyvalues.put("SFConfirmDate",MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchase.getsFConfirmDate()));
			buyvalues.put("SFBrand", purchase.getsFBrand());
			buyvalues.put("SFBrandType", purchase.getsFBrandType());
			buyvalues.put("SFTonLevelType", purchase.getsFTonLevelType());
			buyvalues.put("SFReason", purchase.getsFReason());
			buyvalues.put("SFReasonDescription", purchase.getsFReasonDescription());
			buyvalues.put("SFMachinePrice", purchase.getsFMachinePrice());
			buyvalues.put("SFPayCondition", purchase.getsFPayCondition());
			buyvalues.put("SFPayTimes", purchase.getsFPayTimes());
			buyvalues.put("SFAdtCondition", purchase.getsFAdtCondition());
			buyvalues.put("SFMachineType", purchase.getsFMachineType());
			
			buyvalues.put("DateOfDelivery_c",MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchase.getDateOfDelivery()));
			buyvalues.put("Product_c", purchase.getProduct());
			buyvalues.put("Price_c", purchase.getPrice());
			buyvalues.put("PaymentDivision_c", purchase.getPaymentDivision());
			buyvalues.put("PaymentTimes_c", purchase.getPaymentTimes());
		buyvalues.put("CustomerStatus_c", purchase.getCustomerStatus());
		buyvalues.put("OldForNewService_c", purchase.getOldForNewService());
		buyvalues.put("OldForNewComment", purchase.getOldForNewComment());

		buyvalues.put("Concern_c", purchase.getConcern());
		// Competitor_c is stored as text. A positive competitor code becomes its decimal string,
		// and 0 or a negative value becomes an empty string, so 3 gives "3" and 0 gives "".
		buyvalues.put("Competitor_c",((purchase.getCompetitor()) > 0 ? String.valueOf(purchase.getCompetitor()):""));
		buyvalues.put("CompetitorIsExist", purchase.getCompetitorIsExist());
		buyvalues.put("CompetitorComment", purchase.getCompetitorComment());
		// ModifyDate is taken from the bean rather than from the clock, so it changes only when
		// the caller sets it. getPurchaseList2 orders by this column.
		buyvalues.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", purchase.getModifyDate()));
		if (issend)
			send = 1;
		else 
			send = 0;
			buyvalues.put("SendFlag", send);

		// StaffMember_c is overwritten with the saving user on every insert and every update.
		buyvalues.put("StaffMember_c", userId);
		buyvalues.put("Product_Spec_c", purchase.getMachineTypeSp());
		buyvalues.put("Construction_Site", purchase.getWorkPlaceSp());
		buyvalues.put("Construction_Content", purchase.getWorkContentSp());
		buyvalues.put("Change_Reason", purchase.getModifiedReason());
		buyvalues.put("Change_Demand", purchase.getModifiedSuggestion());
		return buyvalues;
	}

	/**
	 *  搜索 预购信息
	 */
	@Override
	public ArrayList<HashMap<String, String>> serchVisit( String name,String phone ) {

		// 列表显示
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		// Finds sent purchase rows (sendflag above 0) for one phone number whose Probability_c is
		// below 7. Each row is returned as a map from column name to string. If the database
		// cannot be opened, a toast is shown and an empty list is returned.
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
		} catch (DBOperatorException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();					
			return listItem;
		}

		// 已发送且电话相同的预购信息
		 String sql = "select * from " + BUY_TBL_NAME + "  "
	        		+ " where sendflag > 0 and"
	        		+ " ( MobilePhone_c = ?) and "
	        		+ "Probability_c < 7";
		// The phone is bound as a parameter rather than concatenated. String.valueOf turns a null
		// phone into the literal text "null".
		Cursor cp = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(phone) });

		// Each pass seeks back to the first row and then moves i rows forward, so row i is the one
		// read. For 3 rows, i = 2 calls moveToFirst and then move(2) to reach the third row.
		for (int i = 0; i < cp.getCount(); i++) {

			if (cp.moveToFirst()) {
				// 将指针移动到具体某个位置
				cp.move(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("AccountName", cp.getString(cp.getColumnIndex("AccountName")));
					map.put("CreateId", cp.getString(cp.getColumnIndex("CreateId")));
					map.put("Probability_c", cp.getString(cp.getColumnIndex("Probability_c")));
					// The delivery date goes through MyUtils.dateFormat with the date-only pattern
					// twice, the inner result feeding the outer call.
					map.put("DateOfDelivery_c", MyUtils.dateFormat("yyyy-MM-dd",MyUtils.dateFormat("yyyy-MM-dd", cp.getString(cp.getColumnIndex("DateOfDelivery_c")))));
					map.put("Product_c", cp.getString(cp.getColumnIndex("Product_c")));
					map.put("Price_c", cp.getString(cp.getColumnIndex("Price_c")));
					map.put("PaymentDivision_c", cp.getString(cp.getColumnIndex("PaymentDivision_c")));
					map.put("PaymentTimes_c", cp.getString(cp.getColumnIndex("PaymentTimes_c")));
					map.put("CustomerStatus_c", cp.getString(cp.getColumnIndex("CustomerStatus_c")));
					map.put("OldForNewService_c", cp.getString(cp.getColumnIndex("OldForNewService_c")));
					
					
					// NULL in OldForNewComment, and likewise in CompetitorComment below, is
					// replaced with "", so those two keys never map to null.
					if (cp.getString(cp.getColumnIndex("OldForNewComment")) == null) {
						map.put("OldForNewComment", "");
					} else {
						map.put("OldForNewComment", cp.getString(cp.getColumnIndex("OldForNewComment")));
					}
					
					
					map.put("Concern_c", cp.getString(cp.getColumnIndex("Concern_c")));
					map.put("Competitor_c",cp.getString(cp.getColumnIndex("Competitor_c")));
					map.put("CompetitorIsExist", cp.getString(cp.getColumnIndex("CompetitorIsExist")));
					
					
					if (cp.getString(cp.getColumnIndex("CompetitorComment")) == null) {
						map.put("CompetitorComment", "");
					} else {
						map.put("CompetitorComment", cp.getString(cp.getColumnIndex("CompetitorComment")));
					}
					// SFConfirmDate is reformatted only when present; a NULL column puts null into
					// the map under that key.
					if(cp.getString(cp.getColumnIndex("SFConfirmDate")) != null){
						map.put("SFConfirmDate", MyUtils.dateFormat("yyyy-MM-dd", MyUtils.dateFormat("yyyy-MM-dd",cp.getString(cp.getColumnIndex("SFConfirmDate")))));
					}else{
						map.put("SFConfirmDate", cp.getString(cp.getColumnIndex("SFConfirmDate")));
					}
					map.put("SFBrand", cp.getString(cp.getColumnIndex("SFBrand")));
					map.put("SFBrandType", cp.getString(cp.getColumnIndex("SFBrandType")));
					map.put("SFTonLevelType", cp.getString(cp.getColumnIndex("SFTonLevelType")));
					map.put("SFReason", cp.getString(cp.getColumnIndex("SFReason")));
					map.put("SFReasonDescription", cp.getString(cp.getColumnIndex("SFReasonDescription")));
					map.put("SFMachinePrice", cp.getString(cp.getColumnIndex("SFMachinePrice")));
					map.put("SFPayCondition", cp.getString(cp.getColumnIndex("SFPayCondition")));
					map.put("SFPayTimes", cp.getString(cp.getColumnIndex("SFPayTimes")));
					map.put("SFAdtCondition", cp.getString(cp.getColumnIndex("SFAdtCondition")));
					map.put("SFMachineType", cp.getString(cp.getColumnIndex("SFMachineType")));
					
					
					// TextUtils.isEmpty treats both NULL and empty columns as "", so these five
					// keys always hold a non-null string.
					map.put("Product_Spec_c",TextUtils.isEmpty(cp.getString(cp.getColumnIndex("Product_Spec_c")))?""	:cp.getString(cp.getColumnIndex("Product_Spec_c")));  
					map.put("Construction_Site",TextUtils.isEmpty(cp.getString(cp.getColumnIndex("Construction_Site")))?""	:cp.getString(cp.getColumnIndex("Construction_Site")));  					
					map.put("Construction_Content",TextUtils.isEmpty(cp.getString(cp.getColumnIndex("Construction_Content")))?""	:cp.getString(cp.getColumnIndex("Construction_Content")));  
					map.put("Change_Reason",TextUtils.isEmpty(cp.getString(cp.getColumnIndex("Change_Reason")))?""	:cp.getString(cp.getColumnIndex("Change_Reason")));  					
					map.put("Change_Demand",TextUtils.isEmpty(cp.getString(cp.getColumnIndex("Change_Demand")))?""	:cp.getString(cp.getColumnIndex("Change_Demand")));  
						
					// 将数据加入集合
					listItem.add(map);
			}
		}
		// Only the cursor is closed. The shared field is then cleared without the database being
		// closed.
		cp.close();
		sqLiteDatabase = null;
		return listItem;
	}

	
	/**
	 * 删除预约
	 */
	@Override
	public void delbuy(int createID) {
		// Deletes every purchase row with the given CreateId; createID is an int, so only a number
		// enters the SQL. If the database cannot be opened, the error is printed and the method
		// returns without deleting anything.
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
			sqLiteDatabase.execSQL("delete from " + BUY_TBL_NAME + " where CreateId = " + createID);

		} catch (DBOperatorException e) {
			e.printStackTrace();
			if (sqLiteDatabase != null) {
				if (sqLiteDatabase.isOpen()) {
					sqLiteDatabase.close();
				}
			}
			return;
		} finally {
			// The finally block runs on both paths. It clears the shared field but does not close
			// an open handle.
			if (sqLiteDatabase != null) {
				if (sqLiteDatabase.isOpen()) {
					sqLiteDatabase = null;
				}
			}
		}
		sqLiteDatabase = null;
	}

	
	/**
	 * 删除商谈
	 */
	@Override
	public void delVisit(int ID) {
		// Deletes the visit row with primary key ID, in the same way as delbuy. Its purchase and
		// location rows are not touched by this method.
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
			sqLiteDatabase.execSQL("delete from " + TBL_NAME + " where ID = " + ID);

		} catch (DBOperatorException e) {
			e.printStackTrace();
			if (sqLiteDatabase != null) {
				if (sqLiteDatabase.isOpen()) {
					sqLiteDatabase.close();
				}
			}
			return;
		} finally {
			if (sqLiteDatabase != null) {
				if (sqLiteDatabase.isOpen()) {
					sqLiteDatabase = null;
				}
			}
		}
		sqLiteDatabase = null;
	}

	/**
	 * 按营业查看前两次批馈
	 */
	@Override
	public List<Visit> getVisitByStaffmember(int purchaseId, String staffmember) throws DBOperatorException {
		// Returns at most two visits for one staff member under one purchase CreateId, matched on
		// P_CreateId. Only CreateDate, interviewee name and comments are filled in on each Visit.
		String sql = "select * from " + TBL_NAME + " where Staffmember_c= ? and P_CreateId = ?"+" order by createdate desc  limit 2";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		// setvisitValues stores CreateDate as "yyyy-MM-dd HH:mm:ss" text, so sorting those strings
		// in descending order also sorts the times newest first.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(staffmember), String.valueOf(purchaseId) });
		cursor.moveToFirst();

		List<Visit> visitList = new ArrayList<Visit>();
		while (!cursor.isAfterLast()) {
			Visit visit = new Visit();
			visit.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",cursor.getString(cursor.getColumnIndex("CreateDate"))));  
			visit.setInterviewedPersonName(cursor.getString(cursor.getColumnIndex("InterviewedPersonName_c")));
			visit.setComments(cursor.getString(cursor.getColumnIndex("Comments_c")));
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
		
	/**
	 * Lists purchase rows for a customer matched by exact AccountName and MobilePhone_c, keeping
	 * only those with Probability_c below 7.
	 */
	public List<Purchase> getPurchaseList(String custName,String custMobile) {
		String sql = " select tpm.ID as ID, tpm.DateOfDelivery_c,tpm.Product_c,tpm.Probability_c from t_PurchaseInAdvance_mapp tpm " +
				"where tpm.AccountName=? and tpm.MobilePhone_c=? and tpm.Probability_c < 7";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custName), String.valueOf(custMobile) });
		cursor.moveToFirst();

		List<Purchase> purList = new ArrayList<Purchase>();
		while (!cursor.isAfterLast()) {
			Purchase pur = new Purchase();
			
			pur.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			pur.setDateOfDelivery(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",cursor.getString(cursor.getColumnIndex("DateOfDelivery_c"))));
			pur.setProduct(cursor.getString(cursor.getColumnIndex("Product_c")));
			// Probability_c is read as text and parsed with new Short, so a NULL or non-numeric
			// value throws NumberFormatException out of this method.
			pur.setProbability((new Short(cursor.getString(cursor.getColumnIndex("Probability_c")))));
			purList.add(pur);
			cursor.moveToNext();
		}
		cursor.close();
		return purList;
	}
	
	/**
	 * Returns a list with at most one purchase: the row with the latest ModifyDate for the
	 * customer among those with Probability_c 7 or 8. "limit 0,1" means offset 0 and count 1.
	 */
	public List<Purchase> getPurchaseList2(String custName,String custMobile) {
		String sql = " select tpm.DateOfDelivery_c,tpm.Product_c,tpm.Probability_c,tpm.SFBrand,tpm.ID from t_PurchaseInAdvance_mapp tpm " +
				"where tpm.AccountName=? and tpm.MobilePhone_c=? and tpm.Probability_c in (7,8) order by tpm.ModifyDate desc limit 0,1 ";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custName), String.valueOf(custMobile) });
		cursor.moveToFirst();

		List<Purchase> purchaseList = new ArrayList<Purchase>();
		while (!cursor.isAfterLast()) {
			Purchase purchase = new Purchase();
			purchase.setDateOfDelivery(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",cursor.getString(cursor.getColumnIndex("DateOfDelivery_c"))));
			purchase.setProduct(cursor.getString(cursor.getColumnIndex("Product_c")));
			purchase.setProbability((new Short(cursor.getString(cursor.getColumnIndex("Probability_c")))));
			// SFBrand and ID are parsed from their text form, so SFBrand must hold a number that
			// fits in a short.
			purchase.setsFBrand((new Short(cursor.getString(cursor.getColumnIndex("SFBrand")))));
			purchase.setId((new Integer(cursor.getString(cursor.getColumnIndex("ID")))));
			purchaseList.add(purchase);
			cursor.moveToNext();
		}
		cursor.close();
		return purchaseList;
	}
	
	/**
	 * Reads every relation row of one customer. RelationType_c is parsed with Integer.parseInt, so
	 * it has to contain digits.
	 */
	public List<CustomerRelation> getCustomerRelationList(String customerId) {
		String sql = " select * from t_CustomerRelation_mapp tpm where tpm.CustomerId=? ";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(customerId) });
		cursor.moveToFirst();

		List<CustomerRelation> visitList = new ArrayList<CustomerRelation>();
		while (!cursor.isAfterLast()) {
			CustomerRelation visit = new CustomerRelation();
			visit.setRelationType( Integer.parseInt(cursor.getString(cursor.getColumnIndex("RelationType_c"))) );  
			visit.setRelateManName(cursor.getString(cursor.getColumnIndex("RelateManName_c")));
			visit.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			visit.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
	/**
	 * Returns the CreateId of a non-deleted customer with this exact name and mobile number as a
	 * string, or "" when none matches. If several rows match, the loop keeps overwriting custId,
	 * so the last row's CreateId wins.
	 */
	public String getCustomerByNameMobile(String AccountName,String MobilePhone_c) {
		String sql = " select *  from t_CustomerInfo_mapp  where DelFlag = 0 and AccountName=? and MobilePhone_c=?";
		// Database
		SQLiteDatabase db = null;
		String custId="";
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(AccountName), String.valueOf(MobilePhone_c) });
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			custId = cursor.getString(cursor.getColumnIndex("CreateId")) ;
			cursor.moveToNext();
		}
		cursor.close();
		return custId;
	}
	
	/**
	 * Returns true when at least one relation row of customer custId has this name and mobile
	 * number. The loop only sets the flag and reads no columns.
	 */
	public boolean getCustomerRelationByNameMobile(String custId,String AccountName,String MobilePhone_c) {
		String sql = " select *  from t_CustomerRelation_mapp  where CustomerId = ?" +
				" and RelateManName_c=? and MobilePhone_c=?";
		// Database
		SQLiteDatabase db = null;
		boolean flg=false;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custId), String.valueOf(AccountName),
				String.valueOf(MobilePhone_c) });
		cursor.moveToFirst();

		List<CustomerRelation> visitList = new ArrayList<CustomerRelation>();
		while (!cursor.isAfterLast()) {
			flg = true;
			cursor.moveToNext();
		}
		cursor.close();
		return flg;
	}
	
	/**
	 * Machines owned by a customer, matched either on CustomerId or on Filler1, with both
	 * parameters bound to the same customerId. Maker_c and ProductType_c are parsed from text as
	 * shorts.
	 */
	public List<OwnMachine> getOwnMachineList(String customerId) {
		String sql = " select tpm.Maker_c,tpm.Type_c,tpm.PurchasedYear_c,tpm.ProductType_c from t_OwnMachine_mapp tpm where tpm.CustomerId=?"
						+ " or tpm.Filler1=?";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(customerId), String.valueOf(customerId) });
		cursor.moveToFirst();

		List<OwnMachine> visitList = new ArrayList<OwnMachine>();
		while (!cursor.isAfterLast()) {
			OwnMachine visit = new  OwnMachine();
			visit.setMaker( (new Short(cursor.getString(cursor.getColumnIndex("Maker_c")))) ); 
			visit.setType(cursor.getString(cursor.getColumnIndex("Type_c")));
			visit.setPurchasedYear(cursor.getString(cursor.getColumnIndex("PurchasedYear_c")));
			visit.setProductType((new Short(cursor.getString(cursor.getColumnIndex("ProductType_c")))));
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
	// 取得最近一次已发送的商谈记录
	public List<Map<String, Object>> getVisitList(String custName,String custMobile) {
		// Only sent visits (SendFlag above 0) are considered. Ordering by DateTime_c descending
		// relies on the text form of the stored date sorting chronologically.
		String sql = " select tvm.DateTime_c,tvm.InterviewedPerson_c,tvm.InterviewedPersonName_c,tvm.ContactMeans_c" +
				",tvm.Comments_c,tvm.ContactPurpose_c from t_Visit_mapp tvm " +
				"where tvm.AccountName=? and tvm.MobilePhone_c=? and tvm.SendFlag > 0  order by tvm.DateTime_c desc limit 0,1 ";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custName), String.valueOf(custMobile) });
		cursor.moveToFirst();

		List<Map<String, Object>> visitList = new ArrayList<Map<String, Object>>();
		while (!cursor.isAfterLast()) {
			Map<String, Object> visit = new HashMap<String, Object>();
			
			
			// Keeps the first 10 characters of DateTime_c, which is the date part of a "yyyy-MM-dd
			// ..." string. A shorter value throws StringIndexOutOfBoundsException.
			String dateStr =  cursor.getString(cursor.getColumnIndex("DateTime_c")).substring(0, 10) ;
			Integer interviewPerson = Integer.valueOf(cursor.getString(cursor.getColumnIndex("InterviewedPerson_c")));
						
			String interviewedPersonName = cursor.getString(cursor.getColumnIndex("InterviewedPersonName_c"));
			int means = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ContactMeans_c")));

			// The numeric contact means is passed to UseSubString.returnKey together with
			// XmlData.getList(context, "strWay"), and the result is what gets shown. Contact
			// purpose is handled the same way using the "strTarget" list.
			String means_c = new UseSubString().returnKey(XmlData.getList(context, "strWay"), String.valueOf((means)));
			String comments = cursor.getString(cursor.getColumnIndex("Comments_c"));
			
			if(TextUtils.isEmpty(comments)){
				comments = "";
			}else{
				// Comments longer than 200 characters are cut to their first 200, and null or
				// empty becomes "". A 250-character comment therefore keeps characters 0 to 199.
				if(comments.length()>200){
					comments= comments.substring(0, 200);
				}
			}
			String contactPurpose = new UseSubString().returnKey(XmlData.getList(context, "strTarget"), cursor.getString(cursor.getColumnIndex("ContactPurpose_c")));
			visit.put("DateTime_c", dateStr);
			visit.put("InterviewedPerson_c", interviewPerson);
			visit.put("InterviewedPersonName_c", interviewedPersonName);
			visit.put("ContactMeans_c", means_c);
			visit.put("Comments", comments);
			// VisitInfo and VisitInfo1 join two values with the literal text " + ", so a date d
			// and a name n give "d + n".
			visit.put("VisitInfo", dateStr+" + "+interviewedPersonName );
			visit.put("VisitInfo1", means_c+" + "+contactPurpose );
			
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
	
	/**
	 * Same mapping as getCustomerRelationList, but only rows with ISKEY = 1 are returned.
	 */
	public List<CustomerRelation> getCustomerRelationIsKey(String customerId) {
		String sql = " select * from t_CustomerRelation_mapp tpm where tpm.CustomerId=? and ISKEY =1 ";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(customerId) });
		cursor.moveToFirst();

		List<CustomerRelation> visitList = new ArrayList<CustomerRelation>();
		while (!cursor.isAfterLast()) {
			CustomerRelation visit = new CustomerRelation();
			visit.setRelationType( Integer.parseInt(cursor.getString(cursor.getColumnIndex("RelationType_c"))) );  
			visit.setRelateManName(cursor.getString(cursor.getColumnIndex("RelateManName_c")));
			visit.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			visit.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
	/**
	 * Sets ISKEY to key on the relation row or rows with CreateId id. Any error, including a
	 * failed open, is only printed and is not passed to the caller.
	 */
	public void updateCustRelation(String key,String id) {
		//更新字段标记是KEY的
		String sql = "update t_CustomerRelation_mapp set ISKEY =? where CreateId = ? ";
		// Database
		SQLiteDatabase db = null;
		
		try {
			db = this.dh.openDatabase(this.context);
			db.execSQL(sql, new Object[] { String.valueOf(key), String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as updateCustRelation but matches on CustomerId, so every relation of one customer
	 * changes at once.
	 */
	public void updateAllCustRelation(String key,String id) {
		//更新字段标记是KEY的
		String sql = "update t_CustomerRelation_mapp set ISKEY =? where CustomerId = ? ";
		// Database
		SQLiteDatabase db = null;
		
		try {
			db = this.dh.openDatabase(this.context);
			db.execSQL(sql, new Object[] { String.valueOf(key), String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  搜索 KEY
	 */
	public List<CustomerRelation> getCustomerRelationIsKey( String name,String phone ) {

		// Joins relations to t_customer_mapp where the relation's customerid equals the customer's
		// createid. It keeps only key relations (ISKEY = 1) of the customer found by account name
		// and mobile number.
		String sql = "select * from  t_CustomerRelation_mapp tpm,t_customer_mapp c  where tpm.customerid = c.createid and "
	        		+ " tpm.ISKEY =1  and c.accountName = ? and c.mobilephone_c=?";
		
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name), String.valueOf(phone) });
		cursor.moveToFirst();

		List<CustomerRelation> visitList = new ArrayList<CustomerRelation>();
		while (!cursor.isAfterLast()) {
			CustomerRelation visit = new CustomerRelation();
			visit.setRelationType( Integer.parseInt(cursor.getString(cursor.getColumnIndex("RelationType_c"))) );  
			visit.setRelateManName(cursor.getString(cursor.getColumnIndex("RelateManName_c")));
			visit.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			visit.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
			visitList.add(visit);
			cursor.moveToNext();
		}
		cursor.close();
		return visitList;
	}
	
	
	/**
	 * 新規，修正客户商谈访问 for h5
	 */
	@Override
	public Bundle saveForH5(boolean isSend, String buyName, VisitH5Bean visit, VisitSiteH5Bean site,
			PurchaseH5Bean purchase, PurchaseExtH5Bean purchaseExt, String userId) {
		ContentValues buyvalues = null;
		ContentValues visitvalues = null;
		ContentValues siteValues = null;
		Bundle bundle = new Bundle();

		// Ids arrive as strings on the beans, and empty or missing values count as 0. These parses
		// run before the try block, so non-numeric text makes Integer.valueOf throw straight out
		// to the caller before the database is opened.
		int id = 0;
		if(visit!=null&&!TextUtils.isEmpty(visit.getID())){
			id = Integer.valueOf(visit.getID());
		}
		
		int vCreateId = 0;
		if(visit!=null&&!TextUtils.isEmpty(visit.getCreateId())){
			vCreateId = Integer.valueOf(visit.getCreateId());
		}
		
		int buyid = 0;
		if(purchase!=null&&!TextUtils.isEmpty(purchase.getID())){
			buyid = Integer.valueOf(purchase.getID());
		}
		
		int pCreateId = 0;
		if(purchase!=null&&!TextUtils.isEmpty(purchase.getCreateId())&&(!TextUtils.equals("0", purchase.getCreateId()))){
			pCreateId = Integer.valueOf(purchase.getCreateId());
		}
		
		// siteid is set only when a location row is written, and it is returned under "siteid";
		// otherwise it stays null.
		String siteid = null;
		
		try {
			sqLiteDatabase = this.dh.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			e1.printStackTrace();					
			bundle.putBoolean("result", false);
			bundle.putInt("id", id);
			bundle.putInt("buyid", buyid);
			return bundle;
		}
	
		// One transaction covers the purchase, extension, visit and location writes. Any
		// throwPrivateException below sends control to the catch, which undoes all of them
		// together.
		sqLiteDatabase.beginTransaction();
		
		try {
			// TextUtils.isEmpty accepts null, unlike the equals check in save. An empty buyName
			// writes only the visit row and, when a location bean is given, its location row.
			if (TextUtils.isEmpty(buyName)) {
				boolean result = false;
				boolean insertOrUpdate = false;
				if (id == 0) {
					visitvalues = this.setVisitValuesH5(visit, buyid ,pCreateId, userId);
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					// insert returns -1 on failure, and any value below 1 is treated as a failure
					// here. It is turned into an exception so that the whole transaction rolls
					// back.
					if(id < 1){
						this.throwPrivateException(TBL_NAME, "insert");;
					}
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
					result = true; insertOrUpdate = true;
				} else {
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId ,userId);
					int upd = sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					if(upd<1){
						this.throwPrivateException(TBL_NAME, "update");;
					}
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
					result = true; insertOrUpdate = false;
				}
				
				// The location row follows the visit row. For a new visit it is inserted with the
				// new visit ID as VisitId. For an existing visit it is written with replace, which
				// overwrites a row that conflicts on a unique key and otherwise inserts.
				if(site!=null&&result){
					if(insertOrUpdate){
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						// The row key is read back from the values, because setVisitSiteValueH5
						// generates a UUID when the bean has no Id.
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.insert(TSI_NAME, null,siteValues);
						if(idx>0){
							bundle.putString("siteid", siteid);
							bundle.putBoolean("result", true);
						}else{
							this.throwPrivateException(TSI_NAME, "insert");
						}
					}else{
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						long idx1 = sqLiteDatabase.replace(TSI_NAME, null, siteValues);
						if(idx1 > 0){
							bundle.putString("siteid", siteid);
							bundle.putBoolean("result", true);
						}else{
							this.throwPrivateException(TSI_NAME, "insert");
						}
					}
				}
			} else if (id == 0 && buyid == 0 && pCreateId == 0) {
					buyvalues = setBuyValuesH5(purchase, false, userId);
					buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);
					if(buyid < 1){
						this.throwPrivateException(BUY_TBL_NAME, "insert");
					}
					
					// With pCreateId 0, setBuyExtValuesH5 uses the new purchase ID as the
					// extension's CreateId, so purchase ID 15 gives an extension with CreateId 15.
					// A null purchaseExt throws inside that helper and rolls everything back.
					buyvalues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, false, userId);					
					int purchExtId = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null,buyvalues);
					if(purchExtId < 1){
						this.throwPrivateException(BUY_EXT_TBL_NAME, "insert");;
					}
					
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					if(site!=null&&id>0){
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.insert(TSI_NAME, null,siteValues);
						if(idx<1){
							this.throwPrivateException(TSI_NAME, "insert");;
						}
					}
					
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
			} else if (id != 0 && buyid == 0 && pCreateId != 0) {
					
					Cursor cursor = sqLiteDatabase.query(BUY_TBL_NAME, new String[]{"ID"}, "CreateId=?",
							new String[]{String.valueOf(pCreateId)}, null, null, null);
					// When no purchase row matches, buyid stays 0 and the else branch below
					// inserts a fresh purchase row.
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						buyid = cursor.getInt(cursor.getColumnIndex("ID"));
						cursor.close();
					}
					if(buyid>0){
						buyvalues = setBuyValuesH5(purchase, true, userId);
						int upd = sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "ID=?",new String[] { String.valueOf(buyid) });
						if(upd<1){
							this.throwPrivateException(BUY_TBL_NAME, "update");
						}
					}else{
						buyvalues = setBuyValuesH5(purchase, true, userId);
						buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);
					}
					// At this point a buyid below 1 means the insert in the else branch failed.
					if(buyid < 1){
						this.throwPrivateException(BUY_TBL_NAME, "insert");
					}else{
						// When purchaseExt is null the extension write is skipped entirely, and
						// any existing extension row is kept unchanged.
						if(purchaseExt!=null){
							int buyExtId = 0;
							Cursor cursorExt = sqLiteDatabase.query(BUY_EXT_TBL_NAME, new String[]{"ID"}, "CreateId=?",
									new String[]{String.valueOf(pCreateId)}, null, null, null);
							if(cursorExt.getCount()>0){
								cursorExt.moveToFirst();
								buyExtId = cursorExt.getInt(cursor.getColumnIndex("ID"));
								cursorExt.close();
							}
							ContentValues buyExtValues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, true, userId);
							int cnt = 0;
							if(buyExtId>0){
								cnt = sqLiteDatabase.update(BUY_EXT_TBL_NAME, buyExtValues, 
										"ID=?",new String[]{String.valueOf(buyExtId)});
							}else{
								cnt = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null, buyExtValues);								
							}
							if(cnt<1){
								this.throwPrivateException(BUY_EXT_TBL_NAME, "insert or update");
							}
						}
					}
					
					
					// The visit is rewritten with the resolved buyid, so its P_ID now points at
					// the purchase that was found or newly inserted.
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					int cnt = 0;
					cnt = sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					if(cnt<1){
						this.throwPrivateException(TBL_NAME, "update");
					}else{
						if(site!=null){
							siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
							siteid = siteValues.getAsString("Id");
							int idx = (int) sqLiteDatabase.replace(TSI_NAME, null,siteValues);
							if(idx<1){
								this.throwPrivateException(TSI_NAME, "replace");
							}
						}
					}
					
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			} else if (id == 0 && buyid == 0 && pCreateId != 0) {
				
					Cursor cursor = sqLiteDatabase.query(BUY_TBL_NAME, new String[]{"ID"}, "CreateId=?",
							new String[]{String.valueOf(pCreateId)}, null, null, null);
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						buyid = cursor.getInt(cursor.getColumnIndex("ID"));
						cursor.close();
					}
					if(buyid>0){
						buyvalues = setBuyValuesH5(purchase, true, userId);
						int upd = sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "ID=?",new String[] { String.valueOf(buyid) });
						if(upd<1){
							this.throwPrivateException(BUY_TBL_NAME, "update");
						}
					}else{
						buyvalues = setBuyValuesH5(purchase, true, userId);
						buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);
					}
					
					if(buyid < 1){
						this.throwPrivateException(BUY_TBL_NAME, "insert");
					}else{
						if(purchaseExt!=null){
							int buyExtId = 0;
							Cursor cursorExt = sqLiteDatabase.query(BUY_EXT_TBL_NAME, new String[]{"ID"}, "CreateId=?",
									new String[]{String.valueOf(pCreateId)}, null, null, null);
							if(cursorExt.getCount()>0){
								cursorExt.moveToFirst();
								buyExtId = cursorExt.getInt(cursor.getColumnIndex("ID"));
								cursorExt.close();
							}
							ContentValues buyExtValues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, true, userId);
							int cnt = 0;
							if(buyExtId>0){
								cnt = sqLiteDatabase.update(BUY_EXT_TBL_NAME, buyExtValues, 
										"ID=?",new String[]{String.valueOf(buyExtId)});
							}else{
								cnt = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null, buyExtValues);								
							}
							if(cnt<1){
								this.throwPrivateException(BUY_EXT_TBL_NAME, "insert or update");
							}
						}
					}
					
					
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					id = (int) sqLiteDatabase.insert(TBL_NAME, null,visitvalues);
					if(id<1){
						this.throwPrivateException(TBL_NAME, "insert");
					}
					if(site!=null){
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.insert(TSI_NAME, null,siteValues);
						if(idx<1){
							this.throwPrivateException(TSI_NAME, "insert");
						}
					}
					
					bundle.putInt("buyid", buyid);
					bundle.putInt("id", id);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", true);
			} else if (id != 0 && buyid == 0 && pCreateId == 0) {
					buyvalues = setBuyValuesH5(purchase, isSend, userId);
					buyid = (int) sqLiteDatabase.insert(BUY_TBL_NAME, null,buyvalues);
					if(buyid<1){
						this.throwPrivateException(BUY_TBL_NAME, "insert");;
					}else{
						ContentValues buyExtValues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, true, userId);
						int buyExtId = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null,buyExtValues);
						if(buyExtId < 1){
							this.throwPrivateException(BUY_EXT_TBL_NAME, "insert");
						}
					}
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					int upd = sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					if(upd<1){
						this.throwPrivateException(TBL_NAME, "update");
					}
					
					if(site!=null){
						siteValues = this.setVisitSiteValueH5(site, pCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.replace(TSI_NAME, null,siteValues);
						if(idx<1){
							this.throwPrivateException(TSI_NAME, "replace");
						}
					}
					
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			} else if (id != 0 && buyid != 0 && pCreateId == 0) {
					buyvalues = setBuyValuesH5(purchase, isSend, userId);
					int upd = sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "ID=?",new String[] { String.valueOf(buyid) });
					if(upd<1){
						this.throwPrivateException(BUY_TBL_NAME, "update");
					}
					
					int buyExtId = 0;
					Cursor cursorExt = sqLiteDatabase.query(BUY_EXT_TBL_NAME, new String[]{"ID"}, "CreateId=?",
							new String[]{String.valueOf(buyid)}, null, null, null);
					if(cursorExt.getCount()>0){
						cursorExt.moveToFirst();
						buyExtId = cursorExt.getInt(cursorExt.getColumnIndex("ID"));
						cursorExt.close();
					}
					ContentValues buyExtValues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, true, userId);
					int cnt = 0;
					if(buyExtId>0){
						cnt = sqLiteDatabase.update(BUY_EXT_TBL_NAME, buyExtValues, 
								"ID=?",new String[]{String.valueOf(buyExtId)});
					}else{
						cnt = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null, buyExtValues);								
					}
					if(cnt<1){
						this.throwPrivateException(BUY_EXT_TBL_NAME, "insert or update");
					}
					
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					int cnt1 = sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					if(cnt1<1){
						this.throwPrivateException(TBL_NAME, "update");;
					}
					
					if(site!=null){
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.replace(TSI_NAME, null,siteValues);
						if(idx<1){
							this.throwPrivateException(TSI_NAME, "replace");
						}
					}
					
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			} else if (id != 0 && buyid != 0 && pCreateId != 0) {
					buyvalues = setBuyValuesH5(purchase, isSend, userId);
					int upd = sqLiteDatabase.update(BUY_TBL_NAME, buyvalues, "ID=?",new String[] { String.valueOf(buyid) });
					if(upd<1)
						this.throwPrivateException(BUY_TBL_NAME, "update");
					int buyExtId = 0;
					Cursor cursorExt = sqLiteDatabase.query(BUY_EXT_TBL_NAME, new String[]{"ID"}, "CreateId=?",
							new String[]{String.valueOf(pCreateId)}, null, null, null);
					if(cursorExt.getCount()>0){
						cursorExt.moveToFirst();
						buyExtId = cursorExt.getInt(cursorExt.getColumnIndex("ID"));
						cursorExt.close();
					}
					
					ContentValues buyExtValues = this.setBuyExtValuesH5(purchaseExt, buyid, pCreateId, true, userId);
					int cnt = 0;
					if(buyExtId>0){
						cnt = sqLiteDatabase.update(BUY_EXT_TBL_NAME, buyExtValues, 
								"ID=?",new String[]{String.valueOf(buyExtId)});
					}else{
						cnt = (int) sqLiteDatabase.insert(BUY_EXT_TBL_NAME, null, buyExtValues);								
					}
					if(cnt<1){
						this.throwPrivateException(BUY_EXT_TBL_NAME, "insert or update");
					}
					
					visitvalues = setVisitValuesH5(visit, buyid, pCreateId, userId);
					int cnt1 = sqLiteDatabase.update(TBL_NAME, visitvalues, "ID=?",new String[] { String.valueOf(id) });
					if(cnt1<1)
						this.throwPrivateException(TBL_NAME, "update");
					if(site!=null){
						siteValues = this.setVisitSiteValueH5(site, vCreateId, userId, id);
						siteid = siteValues.getAsString("Id");
						int idx = (int) sqLiteDatabase.replace(TSI_NAME, null,siteValues);
						if(idx<1){
							this.throwPrivateException(TSI_NAME, "replace");
						}
					}
					
					bundle.putInt("id", id);
					bundle.putInt("buyid", buyid);
					bundle.putString("siteid", siteid);
					bundle.putBoolean("result", true);
					bundle.putBoolean("insertOrUpdate", false);
			}
		// If no branch matched, for example id 0 together with a non-zero buyid, nothing is
		// written, the Bundle holds none of its keys, and the empty transaction still commits.
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		} catch (Exception e) {
		e.printStackTrace();
		// Rolls back every write made by this call. id and buyid report the values reached before
		// the failure, which can be IDs of rows that were just undone.
		sqLiteDatabase.endTransaction();
		bundle.putBoolean("result", false);
		bundle.putInt("id", id);
		bundle.putInt("buyid", buyid);
		return bundle;
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}	
		return bundle;
	}


	/**
	 * Throws a plain Exception whose message joins the table and action, for example
	 * "t_Visit_mapp:insert:Failed.". It is used only inside saveForH5, to jump into its catch and
	 * trigger the rollback.
	 */
	private void throwPrivateException(String tableNm, String actionNm) throws Exception {
		throw new Exception(tableNm + ":" + actionNm + ":Failed.");
	}


	/**
	 * 商谈纪录入力值变更
	 */
	private ContentValues setVisitValuesH5(VisitH5Bean visit, int buyid, int p_createID, String userId) {
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);

		// Each numeric field arrives as text: empty or null becomes 0, and anything else is
		// trimmed and parsed. So " 3 " gives 3, while "abc" throws NumberFormatException, which
		// saveForH5 turns into a rollback.
		int v_createID = 0;
		if(!TextUtils.isEmpty(visit.getCreateId())){
			v_createID = Integer.valueOf(visit.getCreateId().trim());
		}
		String accountName = visit.getAccountName();
		String mobilePhone = visit.getMobilePhone_c();
		short interviewedPerson = 0;				
		if(!TextUtils.isEmpty(visit.getInterviewedPerson_c())){
			interviewedPerson = Short.valueOf(visit.getInterviewedPerson_c().trim());
		}
		String interviewedPersonName = visit.getInterviewedPersonName_c();
		String interviewedPersonMobilePhone = visit.getInterviewedPersonMobilePhone_c();
		short probability = 0;
		if(!TextUtils.isEmpty(visit.getProbability_c())){
			probability = Short.valueOf(visit.getProbability_c().trim());
		}
		short significance = 0;	
		if(!TextUtils.isEmpty(visit.getSignificance_c())){
			significance = Short.valueOf(visit.getSignificance_c().trim()); 
		}
		short creditrating = 0;
		if(!TextUtils.isEmpty(visit.getCreditRating_c())){
			creditrating = Short.valueOf(visit.getCreditRating_c().trim());
		}
		short contactPurpose = 0;	
		if(!TextUtils.isEmpty(visit.getContactPurpose_c())){
			contactPurpose = Short.valueOf(visit.getContactPurpose_c().trim());
		}
		short contactWay = 0;		
		if(!TextUtils.isEmpty(visit.getContactMeans_c())){
			contactWay = Short.valueOf(visit.getContactMeans_c().trim());
		}
		String comments = visit.getComments_c();
		// DateTime_c is stored exactly as the bean gives it, without the reformatting that
		// setvisitValues applies.
		String dateTime = visit.getDateTime_c();
				
		int sendflag = 0;		
		if(!TextUtils.isEmpty(visit.getSendFlag())){
			// SendFlag is parsed as a short and widened to int, so it must fit in the short range;
			// "1" gives 1.
			sendflag = Short.valueOf(visit.getSendFlag().trim());	
		}
		
		// SaveDate keeps the bean's trimmed value when there is one and falls back to now. Unlike
		// setvisitValues, it is therefore written on updates as well.
		String s = TextUtils.isEmpty(visit.getSaveDate()) ? nowTime : visit.getSaveDate().trim();
		
		ContentValues values = new ContentValues();
		values.put("P_CreateId", p_createID);
		values.put("CreateId", v_createID);
		values.put("P_ID", buyid);
		// CreateDate is set to the current time on every save, whether insert or update.
		values.put("CreateDate", nowTime);
		
		values.put("AccountName", accountName);
		values.put("MobilePhone_c", mobilePhone);
		values.put("InterviewedPerson_c", interviewedPerson);
		values.put("InterviewedPersonName_c",interviewedPersonName);
		values.put("InterviewedPersonMobilePhone_c",interviewedPersonMobilePhone);
		values.put("Probability_c", probability);
		values.put("Significance_c",significance); 
		values.put("CreditRating_c",creditrating);
		values.put("ContactPurpose_c", contactPurpose);
		values.put("ContactMeans_c", contactWay);
		values.put("Comments_c", comments);
		values.put("DateTime_c", dateTime);
		
		values.put("SaveDate", s);
		values.put("SendFlag", sendflag);

		values.put("StaffMember_c", userId); 
		values.put("EXHIBITIONNAME__C", visit.getEXHIBITIONNAME__C());
		values.put("EXHIBITIONNAME", visit.getEXHIBITIONNAME());
		return values;
	}
	
	/**
	 * Builds a t_site_info row from the location bean. Id and CreateDate come from the bean when
	 * given; otherwise Id is a random UUID without dashes and CreateDate is the current time.
	 * VisitId is the visit row ID, and VisitCreateId is the createID argument.
	 */
	private ContentValues setVisitSiteValueH5(VisitSiteH5Bean site, int createID, String userId, int id) {
		ContentValues values;
		
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);
		
		values = new ContentValues();
		
		UUID uuid = UUID.randomUUID(); 
		
		String createTime = nowTime;
		// Rejects null, empty and whitespace-only dates, so "   " falls back to the current time.
		if(!TextUtils.isEmpty(site.getCreateDate())&&site.getCreateDate().trim().length()!=0){
			createTime = site.getCreateDate().trim();
		}
		
		// Without dashes the UUID string is 32 hexadecimal characters. A bean Id that is present
		// is trimmed and reused, so a later replace carries the same Id again.
		values.put("Id", (!TextUtils.isEmpty(site.getId())&&site.getId().length()!=0)?site.getId().trim():uuid.toString().replace("-", ""));
		
		values.put("VisitId", id);
		values.put("VisitCreateId", createID);
		
		values.put("VisitAddr", site.getVisitAddr());
		values.put("VisitLogitude", site.getVisitLogitude());
		values.put("VisitLatitude", site.getVisitLatitude());
		values.put("LastLocateTime", site.getLastLocateTime());
		values.put("PhotoNames", site.getPhotoNames());

		values.put("CreateDate", createTime);
		values.put("ModifyDate", nowTime);

		values.put("ModifyUserId", userId);
		values.put("DelFlag", "0");
		values.put("Filler1", "");
		values.put("Filler2", "");
		values.put("Filler3", "");
		values.put("Filler4", "");

		return values;
	}

	/**
	 * 预购纪录入力值变更
	 */
	private ContentValues setBuyValuesH5(PurchaseH5Bean purchase, boolean issend, String userId) {
		// send mirrors issend: 1 when true and 0 when false, stored as SendFlag.
		int send = 0;
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);
				
		ContentValues buyvalues = new ContentValues();
		// 插入数据为预约表
		buyvalues.put("CreateId", purchase.getCreateId());
		
		// createTime prefers the bean's trimmed CreateDate and falls back to now, but it is only
		// written when the purchase has no CreateId.
		String createTime = nowTime;
		if(purchase.getCreateDate()!=null&&!TextUtils.isEmpty(purchase.getCreateDate())){
			createTime = purchase.getCreateDate().trim();
		}
		
		if (issend)
			send = 1;
		else
			send = 0;
		
		int pCreateId = 0;
		// CreateDate is written only when the parsed CreateId is 0, with an empty value counting
		// as 0. A purchase that already has a CreateId therefore keeps its stored CreateDate.
		if(!TextUtils.isEmpty(purchase.getCreateId())){
			pCreateId = Integer.valueOf(purchase.getCreateId().trim());
		}
		//新建时有创建时间，更新时没有
		if(pCreateId == 0){
			buyvalues.put("CreateDate", createTime);
		}
		
		buyvalues.put("AccountName", purchase.getAccountName());
	
		buyvalues.put("MobilePhone_c", purchase.getMobilePhone_c());
		
		if(!TextUtils.isEmpty(purchase.getCustomerStatus_c())){
			buyvalues.put("CustomerStatus_c", purchase.getCustomerStatus_c());
		}
		
		buyvalues.put("Probability_c", purchase.getProbability_c());
		buyvalues.put("SFConfirmDate", purchase.getSFConfirmDate());
		buyvalues.put("SFBrand", purchase.getSFBrand());
		buyvalues.put("SFBrandType", purchase.getSFBrandType());
		buyvalues.put("SFTonLevelType", purchase.getSFTonLevelType());
		buyvalues.put("SFReason", purchase.getSFReason());
		buyvalues.put("SFReasonDescription", purchase.getSFReasonDescription());
		buyvalues.put("SFMachinePrice", purchase.getSFMachinePrice());
		buyvalues.put("SFPayCondition", purchase.getSFPayCondition());
		buyvalues.put("SFPayTimes", purchase.getSFPayTimes());
		purchase.getSFAdtCondition();
		buyvalues.put("SFAdtCondition", purchase.getSFAdtCondition());
		buyvalues.put("SFMachineType", purchase.getSFMachineType());
		buyvalues.put("DateOfDelivery_c", purchase.getDateOfDelivery_c());
		buyvalues.put("Product_c", purchase.getProduct_c());
		buyvalues.put("Price_c", purchase.getPrice_c());
		buyvalues.put("PaymentDivision_c", purchase.getPaymentDivision_c());
		buyvalues.put("PaymentTimes_c", purchase.getPaymentTimes_c());
		buyvalues.put("CustomerStatus_c", purchase.getCustomerStatus_c());
		buyvalues.put("OldForNewService_c", purchase.getOldForNewService_c());
		buyvalues.put("OldForNewComment", purchase.getOldForNewComment());
		buyvalues.put("Concern_c", purchase.getConcern_c());
		
		// Competitor_c is parsed only to test its sign. A positive code is stored as the bean's
		// original text and anything else as "", so "5" stays "5" and "0" becomes "". Non-numeric
		// text throws, and the save is rolled back.
		short Competitor_c = 0;
		if(!TextUtils.isEmpty(purchase.getCompetitor_c())){
			Competitor_c = Short.valueOf(purchase.getCompetitor_c().trim());
		}
		buyvalues.put("Competitor_c",(Competitor_c) > 0 ? String.valueOf(purchase.getCompetitor_c()):"");
		
		buyvalues.put("CompetitorIsExist", purchase.getCompetitorIsExist());
		buyvalues.put("CompetitorComment", purchase.getCompetitorComment());
		// ModifyDate is copied from the bean as given, so its ordering in getPurchaseList2 depends
		// on what the caller supplies.
		buyvalues.put("ModifyDate", purchase.getModifyDate());
		buyvalues.put("SendFlag", send);
		buyvalues.put("StaffMember_c", userId);
		
		buyvalues.put("Product_Spec_c", purchase.getProduct_Spec_c());
		buyvalues.put("Construction_Site", purchase.getConstruction_Site());
		buyvalues.put("Construction_Content", purchase.getConstruction_Content());
		buyvalues.put("Change_Reason", purchase.getChange_Reason());
		buyvalues.put("Change_Demand", purchase.getChange_Demand());
		
		return buyvalues;
	}
	
	/**
	 * Builds an extension row. CreateId is the purchase CreateId when that is non-zero and the
	 * purchase row ID otherwise, which is how saveForH5 and getPurchaseExtByID find the row again.
	 * The other columns are copied from the bean as given.
	 */
	private ContentValues setBuyExtValuesH5(PurchaseExtH5Bean purchaseExt, 
				int p_Id, int p_createId, boolean issend, String userId) {
		// 取得当前时间
		Time mtime = new Time("GMT+8");
		mtime.setToNow(); // 取得系统时间
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date md = new java.util.Date(mtime.toMillis(false));
		String nowTime = mDateFormat.format(md);
				
		ContentValues buyExtvalues = new ContentValues();
			
		// With p_Id 15 and p_createId 0 the CreateId is 15; with p_createId 9001 it is 9001.
		int createId = (p_createId == 0 ? p_Id : p_createId);
		int Id = TextUtils.isEmpty(purchaseExt.getID()) ? 0: Short.valueOf(purchaseExt.getID().trim());

		// 插入数据为预约表
		buyExtvalues.put("CreateId", createId);
		
		buyExtvalues.put("LeaseStartDate", purchaseExt.getLeaseStartDate());
		buyExtvalues.put("LeaseEndDate", purchaseExt.getLeaseEndDate());
		buyExtvalues.put("OppStage", purchaseExt.getOppStage());
		buyExtvalues.put("OppStatus", purchaseExt.getOppStatus());
		buyExtvalues.put("ProjectIndustry", purchaseExt.getProjectIndustry());
		buyExtvalues.put("TradeInDivisionInfo_Exch", purchaseExt.getTradeInDivisionInfo_Exch());
		
		buyExtvalues.put("FirstPayPrepState", purchaseExt.getFirstPayPrepState());
		buyExtvalues.put("CustReqPriceFlg", purchaseExt.getCustReqPriceFlg());
		buyExtvalues.put("CustReqPrice", purchaseExt.getCustReqPrice());
		buyExtvalues.put("Deposit", purchaseExt.getDeposit());
		buyExtvalues.put("SignContract", purchaseExt.getSignContract());
		
		buyExtvalues.put("RptProgress", purchaseExt.getRptProgress());
		buyExtvalues.put("Competitor_Maker_Sub__c", purchaseExt.getCompetitor_Maker_Sub__c());
		buyExtvalues.put("OppMemo", purchaseExt.getOppMemo());
		buyExtvalues.put("ProjectQuantities", purchaseExt.getProjectQuantities());
		
		buyExtvalues.put("ProgProgress", purchaseExt.getProgProgress());
		buyExtvalues.put("TripartiteTechExchMeeting", purchaseExt.getTripartiteTechExchMeeting());
		buyExtvalues.put("CompetitiorType_RptDesc_c", purchaseExt.getCompetitiorType_RptDesc_c());
		buyExtvalues.put("OppDeliveryDivision__c", purchaseExt.getOppDeliveryDivision__c());
		
		return buyExtvalues;
	}

	/**
	 * Returns the visit row as strings for the H5 bean, or null when no row has that ID, unlike
	 * getVisitById, which returns an empty Visit. Dates are passed through without reformatting.
	 */
	public VisitH5Bean getVisitByIdForH5(int id) throws DBOperatorException {
		String sql = "select * from " + TBL_NAME + " where ID=?";
		SQLiteDatabase db = this.dh.openDatabase(this.context);
		if (db == null) {
			throw new DBOperatorException("未获取到DB对象");
		}
		Cursor curs = db.rawQuery(sql, new String[]{String.valueOf(id)});
		curs.moveToFirst();
		int size = curs.getCount();
		VisitH5Bean visit = null;
		if (size > 0) {
			visit = new VisitH5Bean();
			visit.setID(curs.getString(curs.getColumnIndex("ID")));
			visit.setP_ID(curs.getString(curs.getColumnIndex("P_ID")));
			visit.setCreateId(curs.getString(curs.getColumnIndex("CreateId")));
			visit.setP_CreateId(curs.getString(curs.getColumnIndex("P_CreateId")));
			visit.setSaveDate(curs.getString(curs.getColumnIndex("SaveDate")));
			visit.setCreateDate(curs.getString(curs.getColumnIndex("CreateDate")));
			
			// ModifyDate and ReplyDate are set only when present, so the bean's own values for
			// them stay as they are otherwise.
			if(curs.getString(curs.getColumnIndex("ModifyDate")) != null){
				visit.setModifyDate(curs.getString(curs.getColumnIndex("ModifyDate")));
			}
			visit.setSendFlag(curs.getString(curs.getColumnIndex("SendFlag")));
			visit.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
		    visit.setMobilePhone_c(curs.getString(curs.getColumnIndex("MobilePhone_c")));
		    visit.setInterviewedPerson_c(curs.getString(curs.getColumnIndex("InterviewedPerson_c")));
		    visit.setInterviewedPersonName_c(curs.getString(curs.getColumnIndex("InterviewedPersonName_c")));
		    visit.setInterviewedPersonMobilePhone_c(curs.getString(curs.getColumnIndex("InterviewedPersonMobilePhone_c")));
		    visit.setProbability_c(curs.getString(curs.getColumnIndex("Probability_c")));
		    visit.setSignificance_c(curs.getString(curs.getColumnIndex("Significance_c")));
		    visit.setCreditRating_c(curs.getString(curs.getColumnIndex("CreditRating_c")));
		    visit.setContactPurpose_c(curs.getString(curs.getColumnIndex("ContactPurpose_c"))); 
		    visit.setContactMeans_c(curs.getString(curs.getColumnIndex("ContactMeans_c")));
		    visit.setComments_c(curs.getString(curs.getColumnIndex("Comments_c")));
		    visit.setSuperiorReply(curs.getString(curs.getColumnIndex("SuperiorReply")));
		    if(curs.getString(curs.getColumnIndex("ReplyDate")) != null){
		    	visit.setReplyDate(curs.getString(curs.getColumnIndex("ReplyDate")));
			}
			visit.setDateTime_c(curs.getString(curs.getColumnIndex("DateTime_c")));
			visit.setEXHIBITIONNAME__C(curs.getString(curs.getColumnIndex("EXHIBITIONNAME__C")));
			visit.setEXHIBITIONNAME(curs.getString(curs.getColumnIndex("EXHIBITIONNAME")));
		}

		curs.close();
		return visit;

	}

	/**
	 * Returns the location row for a visit ID, or null when none exists. If several rows share the
	 * VisitId, only the first one the cursor yields is used.
	 */
	public VisitSiteH5Bean getSiteByVisitIdForH5(int vid) throws DBOperatorException {
		String sql = "select * from " + TSI_NAME + " where VisitId=? ";
		SQLiteDatabase db = this.dh.openDatabase(this.context);
		if (db == null) {
			throw new DBOperatorException("未获取到DB对象");
		}
		Cursor curs = db.rawQuery(sql, new String[]{String.valueOf(vid)});
		curs.moveToFirst();
		int size = curs.getCount();
		VisitSiteH5Bean site = null;
		if (size > 0) {
			site = new VisitSiteH5Bean();
			site.setId(curs.getString(curs.getColumnIndex("Id")));
			site.setVisitId(curs.getString(curs.getColumnIndex("VisitId")));
			site.setVisitCreateId(curs.getString(curs.getColumnIndex("VisitCreateId")));
			site.setVisitAddr(curs.getString(curs.getColumnIndex("VisitAddr")));
			site.setVisitLogitude(curs.getString(curs.getColumnIndex("VisitLogitude")));
			site.setVisitLatitude(curs.getString(curs.getColumnIndex("VisitLatitude")));
			site.setLastLocateTime(curs.getString(curs.getColumnIndex("LastLocateTime")));
			site.setPhotoNames(curs.getString(curs.getColumnIndex("PhotoNames")));
			site.setCreateDate(curs.getString(curs.getColumnIndex("CreateDate")));
			site.setModifyDate(curs.getString(curs.getColumnIndex("ModifyDate")));
			site.setModifyUserId(curs.getString(curs.getColumnIndex("ModifyUserId")));
		}

		curs.close();
		return site;

	}
	
	/**
	 * Maps one purchase row, selected by primary key, onto a PurchaseH5Bean with every column kept
	 * as text, or returns null when there is no such row.
	 */
	public PurchaseH5Bean getPurchaseByID(int p_id) {
		String sql = " select * from t_PurchaseInAdvance_mapp tpm where ID= ? ";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(p_id)});
		cursor.moveToFirst();

		PurchaseH5Bean purchase = null;
		if (cursor.getCount() > 0) {
			purchase = new PurchaseH5Bean();
			purchase.setID(cursor.getString(cursor.getColumnIndex("ID")));  //搜索主键
			purchase.setCreateId(cursor.getString(cursor.getColumnIndex("CreateId")));
			purchase.setCreateDate(cursor.getString(cursor.getColumnIndex("CreateDate")));
			purchase.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
			purchase.setMobilePhone_c(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
			
			purchase.setProbability_c(cursor.getString(cursor.getColumnIndex("Probability_c")));
		
			String dateOfDelivery_c = cursor.getString(cursor.getColumnIndex("DateOfDelivery_c"));
			purchase.setDateOfDelivery_c(dateOfDelivery_c);
			
			purchase.setProduct_c(cursor.getString(cursor.getColumnIndex("Product_c")));
			purchase.setPrice_c(cursor.getString(cursor.getColumnIndex("Price_c")));

			purchase.setCustomerStatus_c(cursor.getString(cursor.getColumnIndex("CustomerStatus_c")));
			purchase.setOldForNewService_c(cursor.getString(cursor.getColumnIndex("OldForNewService_c")));
			purchase.setConcern_c(cursor.getString(cursor.getColumnIndex("Concern_c")));
			purchase.setCompetitor_c(cursor.getString(cursor.getColumnIndex("Competitor_c")));
			
			//商谈备注
			String Comments_c = cursor.getString(cursor.getColumnIndex("Comments_c"));
			// Comments_c is trimmed and a NULL value becomes "", so the bean never carries null
			// for it.
			purchase.setComments_c(TextUtils.isEmpty(Comments_c) ? "" : Comments_c.trim());
			purchase.setStaffMember_c(cursor.getString(cursor.getColumnIndex("StaffMember_c")));
			 
			purchase.setSalesname_c(cursor.getString(cursor.getColumnIndex("Salesname_c")));
			purchase.setEvaluationComment_c(cursor.getString(cursor.getColumnIndex("EvaluationComment_c")));
			purchase.setFeedback_date_c(cursor.getString(cursor.getColumnIndex("feedback_date_c")));
			
			purchase.setSendFlag(cursor.getString(cursor.getColumnIndex("SendFlag")));
			purchase.setReceiverFlag(cursor.getString(cursor.getColumnIndex("ReceiverFlag")));
			purchase.setPaymentTimes_c(cursor.getString(cursor.getColumnIndex("PaymentTimes_c")));
			purchase.setPaymentDivision_c(cursor.getString(cursor.getColumnIndex("PaymentDivision_c")));

			purchase.setModifyDate(cursor.getString(cursor.getColumnIndex("ModifyDate"))); 
			purchase.setOldForNewComment(cursor.getString(cursor.getColumnIndex("OldForNewComment"))); 
			purchase.setCompetitorIsExist(cursor.getString(cursor.getColumnIndex("CompetitorIsExist"))); 
			purchase.setCompetitorComment(cursor.getString(cursor.getColumnIndex("CompetitorComment"))); 
			purchase.setSFConfirmDate(cursor.getString(cursor.getColumnIndex("SFConfirmDate")));
			
			purchase.setSFBrand(cursor.getString(cursor.getColumnIndex("SFBrand")));
			// SFBrandType and SFMachinePrice are read with getInt and converted to decimal text,
			// unlike the neighbouring columns read with getString; a stored 120000 becomes
			// "120000".
			purchase.setSFBrandType(String.valueOf(cursor.getInt(cursor.getColumnIndex("SFBrandType"))));
			purchase.setSFTonLevelType(cursor.getString(cursor.getColumnIndex("SFTonLevelType")));
			purchase.setSFReason(cursor.getString(cursor.getColumnIndex("SFReason")));
			purchase.setSFReasonDescription(cursor.getString(cursor.getColumnIndex("SFReasonDescription")));
			purchase.setSFMachinePrice(String.valueOf(cursor.getInt(cursor.getColumnIndex("SFMachinePrice"))));
			
			purchase.setSFPayCondition(cursor.getString(cursor.getColumnIndex("SFPayCondition")));
			purchase.setSFPayTimes(cursor.getString(cursor.getColumnIndex("SFPayTimes")));
			purchase.setSFAdtCondition(cursor.getString(cursor.getColumnIndex("SFAdtCondition")));
			purchase.setSFMachineType(cursor.getString(cursor.getColumnIndex("SFMachineType")));
			purchase.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
			purchase.setCustomerId(cursor.getString(cursor.getColumnIndex("CustomerId")));
			
		    purchase.setProduct_Spec_c(cursor.getString(cursor.getColumnIndex("Product_Spec_c")));
		    purchase.setConstruction_Site(cursor.getString(cursor.getColumnIndex("Construction_Site")));
		    purchase.setConstruction_Content(cursor.getString(cursor.getColumnIndex("Construction_Content")));
		    purchase.setChange_Reason(cursor.getString(cursor.getColumnIndex("Change_Reason")));
		    purchase.setChange_Demand(cursor.getString(cursor.getColumnIndex("Change_Demand")));
			
			
		}

		cursor.close();
		return purchase;
	}
	
	/**
	 * Returns the extension row with this CreateId whose OppStatus is below 7, or null. Rows with
	 * OppStatus 7 or higher are treated as not found.
	 */
	public PurchaseExtH5Bean getPurchaseExtByID(int createId) {
		String sql = " select * from t_PurchaseInAdvance_extention tpe where tpe.OppStatus < 7 " + 
				" and tpe.CreateId=?";
		// Database
		SQLiteDatabase db = null;
		try {
			db = this.dh.openDatabase(this.context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
		}
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(createId)});
		cursor.moveToFirst();

		PurchaseExtH5Bean purchaseExt = null;
		if (cursor.getCount() > 0) {
			purchaseExt = new PurchaseExtH5Bean();
			
			purchaseExt.setID(cursor.getString(cursor.getColumnIndex("ID")));
			purchaseExt.setCreateId(cursor.getString(cursor.getColumnIndex("CreateId")));		
			purchaseExt.setLeaseStartDate(cursor.getString(cursor.getColumnIndex("LeaseStartDate")));
			purchaseExt.setLeaseEndDate(cursor.getString(cursor.getColumnIndex("LeaseEndDate")));
			purchaseExt.setOppStage(cursor.getString(cursor.getColumnIndex("OppStage")));
			purchaseExt.setOppStatus(cursor.getString(cursor.getColumnIndex("OppStatus")));
			purchaseExt.setProjectIndustry(cursor.getString(cursor.getColumnIndex("ProjectIndustry")));
			purchaseExt.setTradeInDivisionInfo_Exch(cursor.getString(cursor.getColumnIndex("TradeInDivisionInfo_Exch")));
			
			purchaseExt.setFirstPayPrepState(cursor.getString(cursor.getColumnIndex("FirstPayPrepState")));
			purchaseExt.setCustReqPriceFlg(cursor.getString(cursor.getColumnIndex("CustReqPriceFlg")));
			purchaseExt.setCustReqPrice(cursor.getString(cursor.getColumnIndex("CustReqPrice")));
			purchaseExt.setDeposit(cursor.getString(cursor.getColumnIndex("Deposit")));
			purchaseExt.setSignContract(cursor.getString(cursor.getColumnIndex("SignContract")));
			
			purchaseExt.setRptProgress(cursor.getString(cursor.getColumnIndex("RptProgress")));
			purchaseExt.setCompetitor_Maker_Sub__c(cursor.getString(cursor.getColumnIndex("Competitor_Maker_Sub__c")));
			purchaseExt.setOppMemo(cursor.getString(cursor.getColumnIndex("OppMemo")));
			purchaseExt.setProjectQuantities(cursor.getString(cursor.getColumnIndex("ProjectQuantities")));
			
			purchaseExt.setProgProgress(cursor.getString(cursor.getColumnIndex("ProgProgress")));
			purchaseExt.setTripartiteTechExchMeeting(cursor.getString(cursor.getColumnIndex("TripartiteTechExchMeeting")));
			purchaseExt.setCompetitiorType_RptDesc_c(cursor.getString(cursor.getColumnIndex("CompetitiorType_RptDesc_c")));
			purchaseExt.setOppDeliveryDivision__c(cursor.getString(cursor.getColumnIndex("OppDeliveryDivision__c")));
		}

		cursor.close();
		return purchaseExt;
	}
	
}
