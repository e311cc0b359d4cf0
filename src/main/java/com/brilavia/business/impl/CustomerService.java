/*
 * Stores and queries customer records, their owned machines and contact persons in a local
 * SQLCipher database, and writes matching entries into the Android contacts provider. Each method
 * opens the database through the shared DatabaseHelper and keeps the handle in the db field;
 * getProducts reuses that field without opening it, so it must run after an openDatabase call. The
 * list methods build one grouped SQL statement over the customer, tag, visit and purchase tables,
 * bind arguments in placeholder order, then drop rows in Java by brand, target tag, exhibition and
 * purchase. Tag-set and approval strings are "@"-separated slot lists that are padded and then
 * split into index maps by chkSeparatorCnt and reStoreInfo.
 */
package com.brilavia.business.impl;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.protocol.service.IPortraitScoreProtocol;
import com.brilavia.protocol.service.impl.PortraitScoreProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.SharedPreUtils;
import java.util.HashMap;
import java.util.Map;
import com.brilavia.model.MainChargeInfo;
import com.brilavia.utils.Utils;
import java.util.Iterator;
import com.brilavia.R;
import com.brilavia.protocol.model.TCustSetTag;

/**
 * Implements ICustomerService on top of the database handle from DatabaseHelper and the device
 * contacts provider; instances keep no per-call state apart from the last opened db handle.
 */
public class CustomerService implements ICustomerService{

	/**
	 * Used to open the database, reach the contacts ContentResolver, read shared preferences under
	 * "hcsShareData" and load string arrays and XML lists.
	 */
	private Context context;

	/**
	 * Shared helper taken once in the constructor through getInstance; every method gets its
	 * database handle from it.
	 */
	DatabaseHelper dh = null;
	/**
	 * Last handle returned by openDatabase. Each method overwrites it before use, and getProducts
	 * reads it as it stands, so that method only works after another call in the same flow has
	 * opened the database.
	 */
	private SQLiteDatabase db = null;

	// 表名M
	private static final String TBL_NAME = "t_CustomerInfo_mapp";

	// 表名K
	private static final String KP_TBL_NAME = "t_OwnMachine_mapp";

	// 表名A
	private static final String AP_TBL_NAME = "t_CustomerRelation_mapp";


	/**
	 * Keeps the context and takes the helper singleton; the database is not opened until a method
	 * needs it.
	 */
	public CustomerService(Context context) {
		this.context = context;
		dh = DatabaseHelper.getInstance(context);;
	}
	

	/**
	 * Inserts or updates one row of the customer table and returns its key. A customer whose
	 * getId() is 0 is inserted and the new row ID is returned; otherwise the row whose ID equals
	 * the id argument is updated and id is returned. Returns 0 when the database cannot be opened.
	 * msg is written as SortKey, createId as CreateId and userId as MainCharge_c.
	 */
	@Override
	public int saveCustomerInfo(Customer customer,
			boolean issend,int id,int createId,String msg, String createTimeStr,String userId) {
		// The timestamp text comes from SimpleDateFormat formatting epoch milliseconds, so it
		// follows the formatter's default time zone whatever zone the Time object was given.
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mtime.toMillis(false));
		ContentValues values = new ContentValues();
		//dateに値が無ければ自動生成
		values.put("CreateId", createId);
        values.put("SortKey", msg);
        // A new row gets the current time; an existing row gets the caller's createTimeStr,
        // because the update rewrites CreateDate along with the other columns and would otherwise
        // lose the original value.
        String createTimeString = "";
        if (customer.getId() == 0) {
			createTimeString = nowTime;
		} else {
			createTimeString = createTimeStr;
		}
		values.put("CreateDate",createTimeString);
		values.put("AccountName", customer.getAccountName());
		values.put("MobilePhone_c", customer.getMobilePhone());
		values.put("Address_1_1_c", customer.getAddress11());
		values.put("Address_1_2_c", customer.getAddress12());
		values.put("Address_1_3_c", customer.getAddress13());
		values.put("Address_1_4_c", customer.getAddress14());

		values.put("DeliveryDivision_c", customer.getDeliveryDivision());

		values.put("AccountType_c", customer.getAccountType());
		values.put("Probability_c", customer.getProbability());
		values.put("Significance_c", customer.getSignificance());
		values.put("CreditRating_c", customer.getCreditDegree());
		values.put("Expection_c", customer.getExpection());
		values.put("Industry_Custom_main_c",
				customer.getIndustryCustomMain());
		 values.put("StartYear_SH_c",customer.getStartYearSH());
		values.put("Description", customer.getDescription());
		values.put("MainCharge_c", userId);//获取当前操作员账号
		// AccountClass_c is always 1 here, which is the class getCustomerList reads back.
		values.put("AccountClass_c", 1);
		// SendFlag 1 or 0 decides visibility elsewhere: getCustomerList and the contact list
		// queries only return rows whose send flag is non-zero, so a row saved with issend false
		// does not appear in them.
		if (issend) 
		{
			values.put("SendFlag", 1);
		} else {
			values.put("SendFlag", 0);
		}

			// An open failure returns 0 before anything is written, the same value a caller sees
			// when nothing was saved.
			try {
				db = dh.openDatabase(context);
			} catch (DBOperatorException e) {
				e.printStackTrace();
				return 0;
			}
			int a = 0;
			// The insert/update choice depends on customer.getId(), but the update is keyed by the
			// separate id argument, so callers must pass the customer's row ID in both places.
			if (customer.getId() == 0) {
				// insert returns the new row ID as a long, or -1 when the row could not be added;
				// the value is narrowed to int.
				a = (int)db.insert(TBL_NAME, null, values);
				} 
		    else {
                db.update(TBL_NAME, values, "ID=?",new String[] { String.valueOf(id)});
				a = id;
			}
		if (db != null && db.isOpen()) 
		{
		}
		return a;
	}

	
	/**
	 * Sets probability, significance and credit rating on every customer row with the given
	 * CreateId, inside a transaction. Returns custCreateId when the update ran without an
	 * exception, even if no row matched, and 0 when the database could not be opened or the update
	 * threw.
	 */
	@Override
	// 设定客户优良操作
	public int updateCustomerInfo(int custCreateId, int probability,
			int significance, int creditdegree) {
		int updateCustId = 0;
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mtime.toMillis(false));

		ContentValues values = new ContentValues();
		
		values.put("Probability_c", probability);
		values.put("Significance_c", significance);
		values.put("CreditRating_c", creditdegree);

		// A failed open leaves db null, which skips the transaction block so the method returns 0.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			db = null;
		}
		// 开始事务操作
		if (db != null) {
			// The update is wrapped so that setTransactionSuccessful is reached only when
			// db.update did not throw; endTransaction in the finally block then commits or rolls
			// back.
			db.beginTransaction();
			try {

				db.update(TBL_NAME, values, "CreateId=?",
						new String[] { String.valueOf(custCreateId) });
				db.setTransactionSuccessful();
				// Set only after the transaction is marked successful; an exception jumps past
				// this and leaves 0 as the result.
				updateCustId = custCreateId;

			} catch (Exception e) {
				/* 数据操作出现异常，不作处理 */
				e.printStackTrace();
			} finally {
				// 结束事务
				if (db != null) {
					// Always reached once beginTransaction succeeded, so the transaction is closed
					// even when the update threw.
					db.endTransaction();
					if (db.isOpen()) {
					}
				}
			}
		}
		return updateCustId;
	}

	// 删除机器履历
	@Override
	public void delkpitem(int id) {
		// Deletes one owned-machine row by its primary key. An open failure returns silently.
		// Because id is an int, the built statement only ever holds digits after "ID = ".
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}

		String sqlc = "delete from "+KP_TBL_NAME+" where ID = " + String.valueOf(id);
		
		// 0 is the key of a machine that was never stored (insertkpitem inserts when kpid is 0),
		// so no delete is run for it.
		if ( id != 0) {
			db.execSQL(sqlc);
		}
		if (db != null && db.isOpen()) {
		}
	}

	/**
	 * Deletes every owned-machine row of one customer. Unlike delkpitem there is no zero check, so
	 * customerId 0 removes the rows whose CustomerId is 0.
	 */
	@Override
	public void delkeepmachine(int customerId) {
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}
		String sql = "delete from "+KP_TBL_NAME+" where customerId = " + String.valueOf(customerId);
		db.execSQL(sql);
		if (db != null && db.isOpen()) {
		}
	}

	// 删除联系人
	@Override
	public void delapitem(int id) {
		// Deletes one contact-person row by its primary key, skipping 0 for the same reason as
		// delkpitem; open failures return silently.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}

		String sqlc = "delete from "+AP_TBL_NAME+" where ID = " + String.valueOf(id);
		 
		if (id != 0) {
			db.execSQL(sqlc);
		}
		if (db != null && db.isOpen()) {
		}

	}
	
    //删除联系人列表
	@Override
	public void delrepeople(int customerId) {
		// Removes all contact-person rows that belong to the given customer; there is no zero
		// check here either.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}
		String sql1_2 = "delete from "+AP_TBL_NAME+" where customerId = " + customerId;
		db.execSQL(sql1_2);
		if (db != null && db.isOpen()) {
		}
	}

	// 插入机器履历信息
	@Override
	public int insertkpitem(short cukp, short rlkpxx1, String rlkpxx2,
			short rlkpxx3, String rlkpxx4, String rlkpxx5, int kpid, int id,
			int customerId, int kpcreateId, String cteatedate) { 
		// Saves one owned-machine row and returns its key. Nothing is written and 0 is returned
		// when cukp (the product type) is 0. kpid 0 inserts and returns the new row ID; any other
		// kpid updates the row with that ID and returns kpid. rlkpxx1 to rlkpxx5 fill maker, type,
		// ton level, purchase year and comments; id goes to C_ID.
		int kpreid=0;
		// A product type of 0 marks an empty machine entry, which is skipped rather than stored.
		if (cukp != 0) {
			ContentValues kpValues = new ContentValues();
			// ID 自动增加
			kpValues.put("C_ID", id);
			kpValues.put("CreateDate", cteatedate);
			kpValues.put("CreateId", kpcreateId);
			kpValues.put("CustomerId", customerId);
			kpValues.put("ProductType_c", cukp);
			kpValues.put("Maker_c", rlkpxx1);
			kpValues.put("Type_c", rlkpxx2);
			kpValues.put("TonLevelType_c", rlkpxx3);
			kpValues.put("PurchasedYear_c", rlkpxx4);
			kpValues.put("Comments_c", rlkpxx5);
			try {
				db = dh.openDatabase(context);
			} catch (DBOperatorException e) {
				e.printStackTrace();
				return 0;
			}
			// Insert and update write the same column set, so an update also overwrites CreateDate
			// and CreateId with the values passed in.
			if (kpid == 0) {
				kpreid = (int)db.insert(KP_TBL_NAME, null, kpValues);
			} else {
				kpreid = kpid;
				db.update(KP_TBL_NAME, kpValues,
						"ID=?",new String[]{String.valueOf(kpid)});
			}
			if (db != null && db.isOpen()) {
			}
		} 
		return kpreid;
	}


	/**
	 * Always appends a new owned-machine row with a parameterised INSERT and returns true when the
	 * statement ran. Only DBOperatorException from opening is caught; an SQL error from execSQL
	 * propagates to the caller. String.valueOf turns a null comments, type, purchasedYear or
	 * modifyDate into the text "null", and syuukei_maker is stored as its decimal text.
	 */
	@Override
	public boolean insertmodifykeepmachine(int createId, int customerId,
			String maker, String comments, short productType, String type,
			String purchasedYear, short syuukei_maker, short tonLevelType,
			String modifyDate) {
		Boolean result = false;
		try {
			db = dh.openDatabase(context);

			// Ten column names and ten placeholders; the Object array below must keep the same
			// order.
			String sql = "insert into "+KP_TBL_NAME+"(CreateId , CustomerId , Maker_c ,Comments_c , ProductType_c , Type_c ,  PurchasedYear_c , Syuukei_maker_c , TonLevelType_c , ModifyDate)" +
					" values (?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { createId, customerId, maker, String.valueOf(comments), productType,
					String.valueOf(type), String.valueOf(purchasedYear), String.valueOf(syuukei_maker), tonLevelType,
					String.valueOf(modifyDate) });
			result = true;
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		if (db != null && db.isOpen()) {
		}

		return result;
	}
	
	
	/**
	 * Like insertmodifykeepmachine but with the extended machine columns: delFlag goes to
	 * Filler12, machineCode to Filler13, and customerId is repeated into Filler1. All the added
	 * short and int values are bound as decimal text through String.valueOf, and null strings
	 * become "null".
	 */
	@Override
	public boolean insertmodifykeepmachineV2(int createId, int customerId,
			String maker, String comments, short productType, String type,
			String purchasedYear, short syuukei_maker, short tonLevelType,
			String modifyDate, short delFlag, String machineCode, String machineSn, short machineSNConfirmable, 
			short isOriginal,String producedYear, short producedYearConfirmable, int workingHours, short workingHoursConfirmable,
			String evaluateOverall, String isSecondHandMachine) {
		Boolean result = false;
		try {
			db = dh.openDatabase(context);

			// Twenty-two columns and twenty-two placeholders; adding a column means adding both a
			// placeholder and a value in the same position of the argument array.
			String sql = "insert into "+KP_TBL_NAME+"(CreateId , CustomerId , Maker_c ,Comments_c , ProductType_c , Type_c ,  PurchasedYear_c , Syuukei_maker_c , TonLevelType_c , ModifyDate, " +
					"Filler12, Filler13, Machine_SN, Machine_SN_Confirmable,Is_Original,Produced_Year,Produced_Year_Confirmable, Working_Hours,Working_Hours_Confirmable, " +
					"Evaluate_Overall,Is_SecondHand_Machine,Filler1)" +
					" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { createId, customerId, maker, String.valueOf(comments), productType,
					String.valueOf(type), String.valueOf(purchasedYear), String.valueOf(syuukei_maker), tonLevelType,
					String.valueOf(modifyDate), String.valueOf(delFlag), String.valueOf(machineCode),
					String.valueOf(machineSn), String.valueOf(machineSNConfirmable), String.valueOf(isOriginal),
					String.valueOf(producedYear), String.valueOf(producedYearConfirmable), String.valueOf(workingHours),
					String.valueOf(workingHoursConfirmable), String.valueOf(evaluateOverall),
					String.valueOf(isSecondHandMachine), String.valueOf(customerId) });
			result = true;
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		if (db != null && db.isOpen()) {
		}

		return result;
	}

	/**
	 * Appends one contact-person row with a parameterised INSERT and returns true once the
	 * statement ran; SQL errors are not caught here, only an open failure, which returns false.
	 * Null strings are stored as "null".
	 */
	@Override
	public boolean insertmodifyrepeople(int createId, int customerId,
			String modifyDate, String relateManName, short relationType,
			String mobilePhone, String comments) {
		Boolean result = false;

		try {
			db = dh.openDatabase(context);

			String sql2_2="insert into "+AP_TBL_NAME+"( CreateId , CustomerId,  ModifyDate , RelateManName_c , RelationType_c , MobilePhone_c , Comments_c)" +
					" values (?,?,?,?,?,?,?)";
			db.execSQL(sql2_2, new Object[] { createId, customerId, String.valueOf(modifyDate),
					String.valueOf(relateManName), relationType, String.valueOf(mobilePhone),
					String.valueOf(comments) });
			result = true;

		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		if (db.isOpen() && db != null) {
		}

		return result;
	}

	/**
	 * Same as insertmodifyrepeople with an extra ISKEY column, filled from iskey as text.
	 */
	@Override
	public boolean insertmodifyrepeople2(int createId, int customerId,
			String modifyDate, String relateManName, short relationType,
			String mobilePhone, String comments, String iskey) {
		Boolean result = false;

		try {
			db = dh.openDatabase(context);

			String sql2_2="insert into "+AP_TBL_NAME+"( CreateId , CustomerId,  ModifyDate , RelateManName_c , RelationType_c , MobilePhone_c , Comments_c,ISKEY)" +
					" values (?,?,?,?,?,?,?,?)";
			db.execSQL(sql2_2, new Object[] { createId, customerId, String.valueOf(modifyDate),
					String.valueOf(relateManName), relationType, String.valueOf(mobilePhone),
					String.valueOf(comments), String.valueOf(iskey) });
			result = true;

		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		if (db.isOpen() && db != null) {
		}

		return result;
	}

	//返回的是boolean类型的数值，更新keep的信息
	@Override
	public boolean updatemodifykeepmachine(TOwnmachineInfo tOwnmachineInfo,
			int customerId) {
		// Writes the same machine values into every owned-machine row of the customer, since the
		// WHERE clause only names CustomerId. The purchase year is reduced to its four-digit year
		// through MyUtils.dateFormat("yyyy", ...). Returns true once the update ran, false only
		// when opening fails.
		ContentValues values = new ContentValues();

		values.put("Maker_c", tOwnmachineInfo.getMakerC());
		values.put("Comments_c", tOwnmachineInfo.getModelNotes());
		values.put("ProductType_c", tOwnmachineInfo.getProductType());
		values.put("Type_c", tOwnmachineInfo.getTypeC());
		values.put("PurchasedYear_c",MyUtils.dateFormat("yyyy", tOwnmachineInfo.getPurchasedYearC()));

		values.put("Syuukei_maker_c", tOwnmachineInfo.getSyuukeiMakerC());
		values.put("TonLevelType_c", tOwnmachineInfo.getTonType());		
		Boolean result = false;
		try {
			db = dh.openDatabase(context);
			db.update(KP_TBL_NAME, values, "CustomerId=?",
					new String[]{String.valueOf(customerId) });
			result = true;
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		if (db.isOpen() && db != null) {
		}
		return result;
	}

	
	@Override
	public boolean updatemodifyrepeople(
			TCustomerrelationInfo tCustomerrelationInfo, int customerId) {

		ContentValues values = new ContentValues();
		values.put("RelateManName_c", tCustomerrelationInfo.getAccount());
		values.put("RelationType_c", tCustomerrelationInfo.getAttributeC());
		values.put("MobilePhone_c", tCustomerrelationInfo.getMobilePhoneC());
		values.put("Comments_c", tCustomerrelationInfo.getDescription());
		Boolean result = false;
		try {
			db = dh.openDatabase(context);
			db.update(AP_TBL_NAME, values, "CustomerId=?",
					new String[]{String.valueOf(customerId)
							});
			result = true;
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return result;
		}
		
		if (db.isOpen() && db != null) {
		}
		
		return result;
	}


	//插入聯系人信息
	@Override
	public int insertapitem(String cuap, short rlapxx1, String rlapxx2,
			String rlapxx3, String keyUser, int apid, int id, int customerId,
			int apcreateId, String cteatedate) {
		// Saves one contact person and returns its key. An empty cuap (the person's name) skips
		// the write and returns 0; a null cuap throws NullPointerException from equals. apid 0
		// inserts and returns the new row ID, any other apid updates that row and returns apid.
		// keyUser goes to ISKEY.
		int apreid=0;
		if (!cuap.equals("") ) {
			ContentValues apValues = new ContentValues();
			// ID 自动增加
			apValues.put("C_ID", id);
			apValues.put("CreateDate", cteatedate);
			apValues.put("CreateId", apcreateId);
			apValues.put("CustomerId", customerId);
			apValues.put("RelateManName_c", cuap);
			apValues.put("RelationType_c", rlapxx1);
			apValues.put("MobilePhone_c", rlapxx2);
			apValues.put("Comments_c", rlapxx3);
			apValues.put("ISKEY", keyUser);
			try {
				db = dh.openDatabase(context);
			} catch (DBOperatorException e) {
				e.printStackTrace();
				return 0;
			}
			// As with machines, insert and update share one value set, so an update also rewrites
			// CreateDate, CreateId and C_ID.
			if (apid == 0) {
				apreid = (int)db.insert(AP_TBL_NAME, null, apValues);
			} else {
				apreid = apid;
				db.update(AP_TBL_NAME, apValues,
						"ID=?", new String[]{String.valueOf(apid)
								});
			}
			if (db.isOpen() && db != null) {
			}

		} 
		
		return apreid;
	}

	/**
	 * Lists the user's active customers whose account name starts with condition, for owner
	 * userId, class '1', DelFlag '0' and a non-zero send flag, sorted by SortKey then name. Only
	 * ID, CreateId, name, mobile and SortKey are filled. Returns an empty list when the database
	 * cannot be opened; a null condition is bound as the text "null%".
	 */
	@Override
	public List<Customer> getCustomerList(String condition,String userId) {
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return customerList;
		}
		
		String sql = "select * from "+TBL_NAME+" where accountname like ?  and MainCharge_c = ?" +
				" and " +
				"AccountClass_c = '1' and DelFlag = '0'  and sendflag <> 0 order by sortkey , accountname";
		
		// The trailing "%" turns the LIKE into a prefix match, e.g. condition "Li" matches "Li",
		// "Lin" and "Lis"; SQLite's LIKE ignores ASCII case.
		Cursor curs = db.rawQuery(sql, new String[] { condition + "%", String.valueOf(userId) });
		curs.moveToFirst();
		while (curs.isAfterLast() == false) {
			Customer customer = new Customer();
			customer.setId(curs.getInt(curs.getColumnIndex("ID")));
			customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
			customer.setAccountName(curs.getString(curs
					.getColumnIndex("AccountName")));
			customer.setMobilePhone(curs.getString(curs
					.getColumnIndex("MobilePhone_c")));
			customer.setSortKey(curs.getString(curs
					.getColumnIndex("SortKey")));
			
			customerList.add(customer);
			curs.moveToNext();
		}
		curs.close();
		if (db != null && db.isOpen()) {
		}
		return customerList;
	}


	/**
	 * Lists the member's customers by name prefix, choosing the account class from type: McType.MC
	 * gives class '1', McType.RECORDMC gives class '3', and any other or empty type gives both.
	 * sendFlgSet 1 adds the non-zero send flag filter. Only DBOperatorException is caught, so
	 * other errors reach the caller.
	 */
	@Override
	public List<Customer> getCustomerListInAccountClass(String condition, String memberId, String type, int sendFlgSet) {
		
		List<Customer> mList = new ArrayList<Customer>();
		try {
			
			db = dh.openDatabase(context);
			String querySQL = "";
			String sendFlgSQL = "";
			// Any value other than 1 leaves the send flag out, so rows saved without sending are
			// listed too.
			if(1 == sendFlgSet) {
				sendFlgSQL = " and sendflag <> 0 ";
			}
			if(!TextUtils.isEmpty(type) && type.equals(ActivityContainerApp.McType.MC.toString())) {
				querySQL = " and AccountClass_c = '1' and DelFlag = '0' ";
			} else if(!TextUtils.isEmpty(type) && type.equals(ActivityContainerApp.McType.RECORDMC.toString())) {
				querySQL = " and AccountClass_c = '3' and DelFlag = '0' ";	
			} else {
				querySQL = " and AccountClass_c in ('1','3') and DelFlag = '0' ";	
			}
			String sql = "select * from t_customerinfo_mapp where accountname like ? "
					+ " and MainCharge_c = ? " + querySQL + sendFlgSQL + " "
					+ " order by sortkey asc, accountname asc" ;
			Cursor curs = db.rawQuery(sql, new String[] { condition + "%", String.valueOf(memberId) });
			curs.moveToFirst();
			while(!curs.isAfterLast()) {
				Customer mCustomerItem = new Customer();
				mCustomerItem.setId(curs.getInt(curs.getColumnIndex("ID")));
				mCustomerItem.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				mCustomerItem.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
				mCustomerItem.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
				mCustomerItem.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));
				
				// The send flag is read as text, trimmed and parsed; a null or non-numeric value
				// makes Short.valueOf throw NumberFormatException, which is not caught in this
				// method.
				String sendFlag = curs.getString(curs.getColumnIndex("SendFlag"));
				if (!TextUtils.isEmpty(sendFlag)) {
					sendFlag = sendFlag.trim();
				}
				mCustomerItem.setSendFlag(Short.valueOf(sendFlag));
				
				
				mList.add(mCustomerItem);		
				curs.moveToNext();
			}
			curs.close();
			
		}
		catch (DBOperatorException e)
		{
			e.printStackTrace();
		} finally { 

			if( db != null && db.isOpen())
			{ 
			} 
		} 
		return mList;
	}
	
	/**
	 * Loads one active customer of class 1 or 3 by its CreateId column (not its ID). Returns null
	 * when no row matches and throws DBOperatorException when the database cannot be opened. When
	 * several rows match, only the first is read.
	 */
	@Override
	public Customer getCustomerById(int id) throws DBOperatorException {
		
		Customer mCustomer = null;

    	String sqlb = "select * from t_CustomerInfo_mapp where CreateId = ? "
    			+ " and DelFlag = '0' and AccountClass_c in ('1','3') ";

    	db = this.dh.openDatabase(context);
    	if (db == null) {
    		throw new DBOperatorException("未获取到DB对象");
    	}
    	
        Cursor cursor = db.rawQuery(sqlb, new String[]{String.valueOf(id)});
        if (!cursor.moveToFirst()) {
        	cursor.close();
        } else {
        	mCustomer = new Customer();
    		//客户主键ID
        	mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        	mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
    		//客户名
        	mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
    		//联系电话
        	mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
    		//地址1级
        	mCustomer.setAddress11(cursor.getString(cursor.getColumnIndex("Address_1_1_c")));
    		//地址2级
        	mCustomer.setAddress12(cursor.getString(cursor.getColumnIndex("Address_1_2_c")));
    		//地址3级
        	mCustomer.setAddress13(cursor.getString(cursor.getColumnIndex("Address_1_3_c")));
    		//地址4级
        	mCustomer.setAddress14(cursor.getString(cursor.getColumnIndex("Address_1_4_c")));
    		//运输方式
        	mCustomer.setDeliveryDivision(cursor.getShort(cursor.getColumnIndex("DeliveryDivision_c")));
    		//客户类型
        	mCustomer.setAccountType(cursor.getShort(cursor.getColumnIndex("AccountType_c")));
    		//成交可能性
        	mCustomer.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
    		//重要度
        	mCustomer.setSignificance(cursor.getShort(cursor.getColumnIndex("Significance_c")));
    		//信贷等级
        	mCustomer.setCreditDegree(cursor.getShort(cursor.getColumnIndex("CreditRating_c")));
    		//期望
        	mCustomer.setExpection(cursor.getShort(cursor.getColumnIndex("Expection_c")));
    		//行业分类
        	mCustomer.setIndustryCustomMain(cursor.getShort(cursor.getColumnIndex("Industry_Custom_main_c")));
    		//交易始年
        	mCustomer.setStartYearSH(cursor.getString(cursor.getColumnIndex("StartYear_SH_c")));
    		//备注信息
        	mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        	// accountClass
        	mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
    		//发送标记
    		String sendFlag = cursor.getString(cursor
    				.getColumnIndex("SendFlag"));
    		// An empty send flag counts as 0; otherwise the trimmed text is parsed, so " 1 " gives
    		// 1.
    		if (TextUtils.isEmpty(sendFlag)) {
    			sendFlag = "0";
    		} else {
    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
    		}
        	mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
        	
        	cursor.close();
        	
        	if( db != null && db.isOpen())
    		{ 
    		}
        }
        
        return mCustomer;
	}

	/**
	 * Loads one active customer of class 1 or 3 by its ID column, reading the first row of the
	 * result. The key is an int, so the concatenated statement only contains digits after "ID = ".
	 * Throws DBOperatorException when the database cannot be opened.
	 */
	@Override
	public Customer getCustomerByCId(int cId) throws DBOperatorException {
		Customer mCustomer = null;

    	String sqlb = "select * from t_CustomerInfo_mapp where ID = " + cId
    			+ " and DelFlag = '0' and AccountClass_c in ('1','3') ";

    	db = this.dh.openDatabase(context);
    	if (db == null) {
    		throw new DBOperatorException("未获取到DB对象");
    	}
    	
        Cursor cursor = db.rawQuery(sqlb, null);
        cursor.moveToFirst();
        {
        	mCustomer = new Customer();
    		//客户主键ID
        	mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        	mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
    		//客户名
        	mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
    		//联系电话
        	mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
    		//地址1级
        	mCustomer.setAddress11(cursor.getString(cursor.getColumnIndex("Address_1_1_c")));
    		//地址2级
        	mCustomer.setAddress12(cursor.getString(cursor.getColumnIndex("Address_1_2_c")));
    		//地址3级
        	mCustomer.setAddress13(cursor.getString(cursor.getColumnIndex("Address_1_3_c")));
    		//地址4级
        	mCustomer.setAddress14(cursor.getString(cursor.getColumnIndex("Address_1_4_c")));
    		//运输方式
        	mCustomer.setDeliveryDivision(cursor.getShort(cursor.getColumnIndex("DeliveryDivision_c")));
    		//客户类型
        	mCustomer.setAccountType(cursor.getShort(cursor.getColumnIndex("AccountType_c")));
    		//成交可能性
        	mCustomer.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
    		//重要度
        	mCustomer.setSignificance(cursor.getShort(cursor.getColumnIndex("Significance_c")));
    		//信贷等级
        	mCustomer.setCreditDegree(cursor.getShort(cursor.getColumnIndex("CreditRating_c")));
    		//期望
        	mCustomer.setExpection(cursor.getShort(cursor.getColumnIndex("Expection_c")));
    		//行业分类
        	mCustomer.setIndustryCustomMain(cursor.getShort(cursor.getColumnIndex("Industry_Custom_main_c")));
    		//交易始年
        	mCustomer.setStartYearSH(cursor.getString(cursor.getColumnIndex("StartYear_SH_c")));
    		//备注信息
        	mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        	// accountClass
        	mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
    		//发送标记
    		String sendFlag = cursor.getString(cursor
    				.getColumnIndex("SendFlag"));
    		// Same send flag rule as getCustomerById: empty becomes 0, otherwise the trimmed text
    		// is parsed as an integer.
    		if (TextUtils.isEmpty(sendFlag)) {
    			sendFlag = "0";
    		} else {
    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
    		}
        	mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
        	
        	cursor.close();
        	
        	if( db != null && db.isOpen())
    		{ 
    		}
        }
        
        return mCustomer;
		
	}
	

	/**
	 * 返回所修改客户的CreateId
	 */
	@Override
	public int modifyCustomerInfo(TCustomerWeb tCustomerWeb, int id) {
		// Copies the edited fields of tCustomerWeb onto the customer rows with the given CreateId,
		// sets ModifyDate to now, and returns id whatever the outcome. The update runs in a
		// transaction that commits only if db.update did not throw. Note the fourth address column
		// is filled from getAddress15C.
		Time mtime = new Time("GMT+8"); 
        mtime.setToNow(); 
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        String currentTime = sdf1.format(mtime.toMillis(false));

    	ContentValues values = new ContentValues();
    	values.put("CreateId", id);
    	values.put("ModifyDate", currentTime);
    	
    	//客户名
    	values.put("AccountName", tCustomerWeb.getAccountName());
    	//联系电话
    	values.put("MobilePhone_c", tCustomerWeb.getMobilePhoneC());
    	//地址1级
    	values.put("Address_1_1_c", tCustomerWeb.getAddress11C());
    	//地址2级
    	values.put("Address_1_2_c", tCustomerWeb.getAddress12C());
    	//地址3级
    	values.put("Address_1_3_c", tCustomerWeb.getAddress13C());
    	//地址4级
    	values.put("Address_1_4_c", tCustomerWeb.getAddress15C());
    	//运输方式
    	values.put("DeliveryDivision_c", Short.valueOf(tCustomerWeb.getDeliveryDivisionC()));
    	//客户类型
    	values.put("AccountType_c", Short.valueOf(tCustomerWeb.getType()));
    	//成交可能性
    	values.put("Probability_c", Short.valueOf(tCustomerWeb.getProbabilityC()));
    	//重要度
    	values.put("Significance_c", Short.valueOf(tCustomerWeb.getSignificanceC()));
    	//信贷等级
    	values.put("CreditRating_c", Short.valueOf(tCustomerWeb.getCreditDegreeC()));
    	//期望
    	values.put("Expection_c", Short.valueOf(tCustomerWeb.getExpectionC()));
    	//行业分类
    	values.put("Industry_Custom_main_c", Short.valueOf(tCustomerWeb.getIndustryCustomMainC()));
    	//交易始年
    	values.put("StartYear_SH_c", tCustomerWeb.getStartYearShC());
    	//说明
    	values.put("Description", tCustomerWeb.getDescription());
    	
        try {
        	
			// A failed open leaves db null, which skips the update entirely while still returning
			// id.
			db = this.dh.openDatabase(context);
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
			db = null;
		}
		if (db != null) {
			db.beginTransaction();
			try {
				// CreateId is also written into the values, with the same id used in the WHERE
				// clause, so the key column keeps its value.
				db.update("t_CustomerInfo_mapp", values, "CreateId=?", 
						new String[] { String.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					if (db.isOpen()) {
					}
				}
			}
		}
		return id;
	}
	
	@Override
	public void delCustomeritem(int id) {
        // Deletes customer rows whose CreateId equals id; the int key keeps the built statement
        // numeric. Open failures are only printed.
        try {
        	
			db = this.dh.openDatabase(context);
			db.execSQL("delete from t_CustomerInfo_mapp where CreateId = " + id );
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
	}
	
	@Override
	public void delCustomer(int createId) {
        // Deletes the customer row whose ID column equals the argument, despite the parameter
        // being named createId.
        try {
			db = this.dh.openDatabase(context);
			db.execSQL("delete from t_CustomerInfo_mapp where ID = " + createId );
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
	}
	
	@Override
	public void delCustomeritem(String condition) {
        // Deletes customers whose name starts with condition and whose send flag is non-zero; the
        // prefix is bound as an argument, so condition "Li" removes every such name beginning with
        // "Li".
        try {
        	
			db = this.dh.openDatabase(context);
			db.execSQL("delete from t_CustomerInfo_mapp where accountname like ? "
					+ " and sendflag <> 0 ", new Object[] { condition + "%" });
		} catch (DBOperatorException e) {
			
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
			}
		}
		
	}

	@Override
	public void contactInsert(String name, String phone, String contactId, String oldTel) {
		int addFlag = 0;
		ContentValues values = new ContentValues();
		long Id = 0;  
		
		if (contactId.equals("")) {
			// Inserting empty values into RawContacts creates the raw contact whose ID the data
			// rows below attach to; parseId takes the ID from the returned URI.
			Uri rawContactUri = context.getContentResolver().insert(
				        RawContacts.CONTENT_URI, values);
		    Id = ContentUris.parseId(rawContactUri);
		//"*"开头：已有同名联系人，但没有该号码
		} else if(contactId.indexOf("*") == 0) {
			// substring(1) strips the leading "*", e.g. "*42" gives 42; a non-numeric remainder
			// makes Long.valueOf throw.
			Id = Long.valueOf(contactId.substring(1));
			addFlag = 1;//给该联系人添加手机号码
		} else {
			Id = Long.valueOf(contactId);
			addFlag = 2;//更新该联系人原有的手机号码
		}

		// A new raw contact needs both a StructuredName data row and a Phone data row; an existing
		// contact already has its name, so only a phone row is touched.
		if (addFlag == 0) {//如果是新联系人
			// 往data表入姓名数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID,Id);
			values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
	    	values.put(StructuredName.GIVEN_NAME, name);
	    	context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values); 
	    	            
	        // 往data表入电话数据
	    	values.clear();
	    	values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Id);
	    	values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
	    	values.put(Phone.NUMBER, phone);  
	    	values.put(Phone.TYPE, Phone.TYPE_MOBILE);
	    	context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
	        
		} else {//已有联系人：添加或更新手机号码
			values.clear(); 
	    	values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
	    	values.put(Phone.NUMBER, phone);  
	    	values.put(Phone.TYPE, Phone.TYPE_MOBILE);
	    	if (1 == addFlag) {
	    		values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Id);
	    		context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
			}else{
		        // Matches data rows of this raw contact that are mobile phone entries with number
		        // oldTel; when none has exactly that number, the update changes nothing.
		        String Where = android.provider.ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + android.provider.ContactsContract.Data.MIMETYPE +" = ? AND " + Phone.TYPE + " = ? AND " + Phone.NUMBER + " = ? " ;
		        String[] WhereParams = new String[]{String.valueOf(Id), Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE+"", oldTel};
		        context.getContentResolver().update(android.provider.ContactsContract.Data.CONTENT_URI, values, Where, WhereParams);
			}
		}
	}
	
	/**
	 * 找到同名且号码相同的联系人时返回其ID；只找到同名联系人时返回"*"加其ID；否则返回空串
	 */
	@Override
	public String findContact(String name, String phone) {
        // Searches the device contacts by exact display name and then by phone number. For every
        // name match that has phone numbers, each stored number is compared after removing "-" and
        // spaces, e.g. "138-1234 5678" becomes "13812345678". An exact match returns that
        // contact's ID at once. If names matched but no number did, "*" plus the ID of the last
        // name match is returned; with no name match the result is an empty string.
        String contactId = "";   
        
        //得到ContentResolver对象   
        ContentResolver cr = context.getContentResolver();    
        //按姓名查询联系人   
        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, Phone.DISPLAY_NAME + " = ?", new String[] { String.valueOf(name) }, null);   

        //向下移动游标
        if(cursor.moveToFirst()) {
        	// Only the contact ID column is needed per row; HAS_PHONE_NUMBER is read to skip
        	// contacts without numbers.
        	int idColumn = cursor.getColumnIndex(Contacts._ID);
        	do {
        		//取得联系人ID
        		contactId = cursor.getString(idColumn);  
        		
        		//取得电话号码
        		int phoneCount = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));   
        		if(phoneCount > 0){  
	        		// Phone rows are fetched per contact through CONTACT_ID; the ID comes from the
	        		// contacts provider itself.
	        		Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);   
	        		if(phones.moveToFirst()){   
	        			do{   
		        			String MyphoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER)).replaceAll("-", "");
		        			String MyNewphone = MyphoneNumber.replaceAll(" ", "");
		        			
		        			// The argument phone is compared as given, so it must already be free
		        			// of dashes and spaces to match.
		        			if(MyNewphone.equals(phone)) {
		        				phones.close();
		        				cursor.close();
		        				return contactId;
		        			}   
	        			} while(phones.moveToNext());   
	        		}  
	        		phones.close();
        		}
        	} while(cursor.moveToNext());
        	cursor.close();
        	// contactId still holds the last examined name match here, which is the contact that
        	// contactInsert will add the number to.
        	return "*" + contactId;
        }   
		cursor.close();
		return contactId;
	}
	
	
	@Override
	public Customer findCustomerByNameAndTel(String name, String tel, int accountClass) {
		Customer mCustomer = null;
		
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
			return mCustomer;
		}
		
		String querySQL = "";
		if (1 == accountClass) {
			querySQL = " and AccountClass_c = '1' ";
		} else if (3 == accountClass){
			querySQL = " and AccountClass_c = '3' ";
		} else {
			querySQL = " and AccountClass_c in ('1','3') ";
		}

    	String sqlb = "select * from t_CustomerInfo_mapp where AccountName = ? "
    			+ " and MobilePhone_c = ? "
    			+ " and DelFlag = '0' " + querySQL;
    	try {
			db = this.dh.openDatabase(context);
		} catch (Exception e) {
			e.printStackTrace();
			return mCustomer;
		}
		
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(sqlb, new String[] { name, tel });
			// Requiring a count of exactly one means that two customers with the same name and
			// number give null rather than an arbitrary one of them.
			if (1 == cursor.getCount()) {
				cursor.moveToFirst();
				mCustomer = new Customer();
				mCustomer.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				mCustomer.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
				mCustomer.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
				mCustomer.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
				mCustomer.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
				mCustomer.setAccountClass_c(cursor.getString(cursor.getColumnIndex("AccountClass_c")));
				String sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag"));
	    		// Empty send flag is treated as 0, otherwise the trimmed text is parsed.
	    		if (TextUtils.isEmpty(sendFlag)) {
	    			sendFlag = "0";
	    		} else {
	    			sendFlag = cursor.getString(cursor.getColumnIndex("SendFlag")).trim();
	    		}
				mCustomer.setSendFlag((short)Integer.valueOf(sendFlag).intValue());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			mCustomer = null;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} finally {
			if (db != null && db.isOpen()) {
			}
		}

		return mCustomer;
	}

	/**
	 * Loads the customer list for the contacts screen: opens the database, builds the filtered query,
	 * reads each row into a Customer and applies the brand, target, exhibition and purchase checks.
	 */
	@Override
	public List<Customer> getMyContactsList(String paraSearch,List<String>
            tagList, boolean paraContainPurchase, boolean forCurrentMonth, int beforThreeMonthsVisit,
                                            String custType, String tons, boolean isShareFlag, String paraOrderBy,
                                            String brand, String mainIndustry, String target, String exhibition){
		// Returns an empty list when the database cannot be opened; later query errors are printed
		// and yield the rows read so far.
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return customerList;
		}
		try {
			// Any exception from the portrait score sync is swallowed, so the contact list is
			// still built when that step fails.
			IPortraitScoreProtocol protocol = new PortraitScoreProtocol();
			protocol.syncPortraitScore(context, db);
		}catch (Exception e){
			//nothing to do
		}
		// The login user's ID from the "hcsShareData" preferences is bound four times below and
		// keys the purchase-product lookup.
		String loginID = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		// getProducts reuses the db handle opened just above; its map keys are "name,mobile,staff"
		// and are matched per row further down.
		HashMap<String, String> map = getProducts(loginID);

		String paraSearch11 ="";
		if (TextUtils.isEmpty(paraSearch)) {
			paraSearch11="";
		}else{paraSearch11=paraSearch.trim();}

		String tagStr = "";
		tagStr = getTagCondition(tagList);

		StringBuilder sql = new StringBuilder();

		// The grouped query is wrapped in an outer select so that the visit_date alias can be
		// filtered in an outer WHERE after grouping.
		sql.append(" select * from ( ");

		// All joins are LEFT joins, so customers without tags, contacts, machines, visits or
		// purchases still appear. Contacts and machines multiply the joined rows; the GROUP BY
		// collapses them to one row per customer, max(v.DateTime_c) keeps the latest visit and
		// group_concat joins the exhibition names of the visit rows. The pp subquery picks, per
		// name and mobile, the sent purchase-in-advance row with the smallest createid among those
		// with Probability_c below 7.
		sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c,c.Address_1_2_c,c.Address_1_3_c,c.Industry_Custom_main_c,c.DeliveryDivision_c,  c.Address_1_1_c, c.Address_1_4_c, c.AccountType_c, c.Significance_c, c.Probability_c, c.CreditRating_c, c.StartYear_SH_c, c.Description, ")
		  .append("  om.ProductType_c, om.Maker_c, om.TonLevelType_c, om.Comments_c, om.Type_c, om.PurchasedYear_c, cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c, ")
		  .append(" tq.TargetInfo,	ts.TargetInfo as TargetSetInfo, max(v.DateTime_c) as visit_date, v.ContactMeans_c, pp.delivery_date, pp.OppStage, ")
		  .append(" group_concat(v.EXHIBITIONNAME__C,',') as exhibitionCodes, ")
		  .append("  c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c,c.Score as Score from t_CustomerInfo_mapp c ")
		  .append(" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId ")
		  .append(" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId ")
		  .append(" LEFT JOIN t_CustomerRelation_mapp cr on ")
		  .append(" c.CreateId = cr.CustomerId ")
		  .append(" LEFT JOIN t_OwnMachine_mapp om on ")
		  .append(" c.CreateId = om.CustomerId ")
		  .append("  LEFT JOIN t_Visit_mapp v ON v.AccountName = c.AccountName AND v.MobilePhone_c = c.MobilePhone_c	AND v.StaffMember_c = ? AND v.sendFlag > 0 LEFT JOIN ")
		  .append("   (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage   ")
		  .append(" from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp   ")
		  .append(" where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7   ").append(" GROUP BY Accountname,MobilePhone_c)) pp ").append(" on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and pp.StaffMember_c = ? ")
		  .append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and (c.MainCharge_c = ? or c.ViceCharge1_c = ? ) ");

		// query arguments, in the order of the placeholders in the statement
		List<String> param = new ArrayList<String>();
		// These four values fill the visit staff, the pp staff, MainCharge_c and ViceCharge1_c
		// placeholders, in the order they appear in the text; every later "?" must be added to
		// param in the same order as it is appended to sql.
		param.add(loginID);
		param.add(loginID);
		param.add(loginID);
		param.add(loginID);

		// get contacts with search
		if (!TextUtils.isEmpty(paraSearch11)) {
			// Wrapped in "%" on both sides, so the keyword may appear anywhere in the column, e.g.
			// "123" matches "0123456".
			String likeSearch = "%" + paraSearch11 + "%";
			sql.append(" and (c.Accountname like ? or c.MobilePhone_c like ? or cr.RelateManName_c like ? or cr.MobilePhone_c like ? ");
			sql.append(" or tq.TargetInfo like ? or c.Address_1_1_c like ? or c.Address_1_2_c like ? or c.Address_1_3_c like ? or c.Address_1_4_c like ? or c.StartYear_SH_c like ? or c.Description like ?  ");
			sql.append(" or om.Comments_c like ? or om.Type_c like ?  or om.PurchasedYear_c like ? ");
			sql.append(" or cr.Comments_c like ? or cr.RelateManName_c like ? or cr.MobilePhone_c like ? ");
			sql.append("  ) ");
			// one argument for each of the 17 like placeholders above
			for (int i = 0; i < 17; i++) {
				param.add(likeSearch);
			}
		}
		// get contacts with industry
		if(mainIndustry!=null && !TextUtils.isEmpty(mainIndustry)){
			// Pipes become commas and the list is placed in the statement as written, e.g. "1|3"
			// gives "in (1,3) ".
			sql.append("  and c.Industry_Custom_main_c in ("+mainIndustry.replaceAll("\\|", ",")+") ");
		}

		// get contacts by choosing the specific exhibition
		if(exhibition!=null && !TextUtils.isEmpty(exhibition)){
			// The -1 limit keeps empty pieces, so "A|B|" yields three placeholders with "A", "B"
			// and "".
			String[] exhibitionCodes = exhibition.split("\\|", -1);
			sql.append("  and v.EXHIBITIONNAME__C in (");
			for (int i = 0; i < exhibitionCodes.length; i++) {
				sql.append(i > 0 ? ",?" : "?");
				param.add(exhibitionCodes[i]);
			}
			sql.append(") ");
		}

		// getTagCondition returns an empty string when no tag produced a clause, in which case
		// nothing is added.
		if (!TextUtils.isEmpty(tagStr)) {
			sql.append(" and ( ").append(tagStr).append(")");
		}

		// generate current month timestamp
		String currentMonth = DateUtils.GenerateDate();
		// The first seven characters of the formatted date plus "-01 00:00:00" give midnight on
		// the first day of the current month, compared as text with CreateDate.
		currentMonth = DateUtils.changeDateStr2(currentMonth).substring(0,7) +"-01 00:00:00";

		if(forCurrentMonth){
			sql.append(" and c.CreateDate >= '"+currentMonth+"'");
		}

		// get contact with different customer type
		if (!TextUtils.isEmpty(custType)) {
			// custType is a comma-separated list placed in the statement as given.
			sql.append(" and c.DeliveryDivision_c in (").append(custType).append(") ");
		}

		// get contact with different ton
		if (!TextUtils.isEmpty(tons)) {
			// Keeps customers owning at least one machine with one of the listed ton levels; the
			// subquery avoids multiplying rows.
			sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in (").append(tons).append(")) ");
		}

		// get contacts shared for others. in other words, current user is 2nd person in charge of the customer
		if(isShareFlag) {
			sql.append(" and c.ViceCharge1_c = ? ");
		}
		else {
			// current user is 1st person in charge of the customer
			sql.append(" and c.MainCharge_c = ?  ");
		}
		// One value serves whichever branch was appended above, since both end in a single
		// placeholder.
		param.add(loginID);

		// tq.TargetInfo and pp.delivery_date are in the grouping, so a customer with differing
		// values in those joins can still yield more than one row.
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c,  tq.TargetInfo, pp.delivery_date,c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c ");

		// get contacts not visited in the last three or six months
		if (beforThreeMonthsVisit == 3 || beforThreeMonthsVisit == 6) {
			String monthTime = DateUtils.BeforeNowByMonth(beforThreeMonthsVisit);
			sql
					.append(" ) where (visit_date is null or visit_date < '")
					.append(monthTime).append("') ");
		}
		else if (beforThreeMonthsVisit == 1) {
			String nowTime = DateUtils.currentMonth();
			sql.append(" ) where (visit_date is not null and strftime('%Y-%m', visit_date) = '").append(nowTime).append("') ");
		}
		else {
			sql.append(" ) ");
		}

		// A non-empty paraOrderBy is appended verbatim and must therefore carry its own "order by"
		// keyword.
		if(paraOrderBy==null || paraOrderBy.length()<1)
			sql.append(" order by SortKey asc,AccountName asc ");
		else
			sql.append(paraOrderBy);
		Cursor curs = null;
		try {
			// A mismatch between the placeholder count and param makes rawQuery throw; the catch
			// below then returns the list as it stands.
			curs=db.rawQuery(sql.toString(), param.toArray(new String[0]));
			curs.moveToFirst();

			while(!curs.isAfterLast()){
				Customer customer = new Customer();
				// The filler map carries the visit_date, purchase_product and delivery_date texts
				// the list screen reads, each set to "" when missing.
				customer.setFillerMap(new HashMap<>());

				customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				customer.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
				customer.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
				customer.setAddress11(curs.getString(curs.getColumnIndex("Address_1_1_c")));
				customer.setAddress12(curs.getString(curs.getColumnIndex("Address_1_2_c")));
				customer.setAddress13(curs.getString(curs.getColumnIndex("Address_1_3_c")));
				customer.setAddress14(curs.getString(curs.getColumnIndex("Address_1_4_c")));
				customer.setStartYearSH(curs.getString(curs.getColumnIndex("StartYear_SH_c")));
				customer.setDescription(curs.getString(curs.getColumnIndex("Description")));
				customer.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));

				customer.setDeliveryDivision((short)curs.getInt(curs.getColumnIndex("DeliveryDivision_c")));
				customer.setAccountType((short)curs.getInt(curs.getColumnIndex("AccountType_c")));
				customer.setSignificance((short)curs.getInt(curs.getColumnIndex("Significance_c")));
				customer.setIndustryCustomMain((short)curs.getInt(curs.getColumnIndex("Industry_Custom_main_c")));
				customer.setProbability((short)curs.getInt(curs.getColumnIndex("Probability_c")));
				customer.setCreditDegree((short)curs.getInt(curs.getColumnIndex("CreditRating_c")));

				customer.setScore(curs.getString(curs.getColumnIndex("Score"))); // get portrait score
				customer.setOppStage(curs.getString(curs.getColumnIndex("OppStage"))); // get opportunity stage of the advance purchase

				String tagInfo = curs.getString(curs.getColumnIndex("TargetInfo"));
				if(!TextUtils.isEmpty(tagInfo)){
					customer.setTagsForQry(tagInfo);
				}
				else {
					customer.setTagsForQry("");
				}

				customer.setVisitedMode(curs.getString(curs.getColumnIndex("ContactMeans_c")));
				String tagSetInfo = curs.getString(curs.getColumnIndex("TargetSetInfo"));
				if(!TextUtils.isEmpty(tagSetInfo)){
					customer.setTagsSetInfo(tagSetInfo);
				}
				else {
					customer.setTagsSetInfo("");
				}

				// visit date of customer
				String visitDate = curs.getString(curs.getColumnIndex("visit_date"));
				// purchased products of customer
				String purchasePdt = null;
				// The key is rebuilt from name, mobile and MainCharge_c for each entry; because
				// getProducts only keeps rows whose staff is the login user, a customer whose main
				// charge is someone else finds no products.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String temp = curs.getString(curs.getColumnIndex("AccountName"))+","+curs.getString(curs.getColumnIndex("MobilePhone_c"))+","+curs.getString(curs.getColumnIndex("MainCharge_c"));
					if(entry.getKey().equals(temp)){
						purchasePdt = entry.getValue();
					}
				}

				String deliveryDate = curs.getString(curs.getColumnIndex("delivery_date"));
				if(!TextUtils.isEmpty(visitDate)){
					customer.getFillerMap().put("visit_date", visitDate);
				}
				else {
					customer.getFillerMap().put("visit_date", "");
				}
				if(!TextUtils.isEmpty(purchasePdt)){
					customer.getFillerMap().put("purchase_product", purchasePdt);
				}
				else {
					customer.getFillerMap().put("purchase_product", "");
				}
				if(!TextUtils.isEmpty(deliveryDate)){
					customer.getFillerMap().put("delivery_date", deliveryDate);
				}
				else {
					customer.getFillerMap().put("delivery_date", "");
				}

				customer.setMainCharge(curs.getString(curs.getColumnIndex("MainCharge_c")));
				String viceCharge1 = curs.getString(curs.getColumnIndex("ViceCharge1_c"));
				String viceCharge2 = curs.getString(curs.getColumnIndex("ViceCharge2_c"));
				String Filler1 = curs.getString(curs.getColumnIndex("Filler1"));
				String Filler2 = curs.getString(curs.getColumnIndex("Filler2"));
				customer.setViceCharge1(TextUtils.isEmpty(viceCharge1)?"":viceCharge1.trim());
				customer.setViceCharge2(TextUtils.isEmpty(viceCharge2)?"":viceCharge2.trim());
				customer.setFiller1(TextUtils.isEmpty(Filler1)?"":Filler1.trim());
				customer.setFiller2(TextUtils.isEmpty(Filler2)?"":Filler2.trim());

				// Starts true and is cleared by any of the Java-side filters below; the SQL
				// already applied the rest.
				boolean addFlag = true;
				String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));
				// A brand filter costs two extra queries per row, loading the customer's machines
				// and contact persons and attaching them to the Customer.
				if(brand!=null && !TextUtils.isEmpty(brand)){
					String sql2 = "select om.ProductType_c, om.Maker_c, om.TonLevelType_c,  om.Comments_c, om.Type_c, om.PurchasedYear_c " +
							"from t_OwnMachine_mapp om where om.CustomerId = '"+ customer.getCreateId() +"'";
					ArrayList<String> allBrand = new ArrayList<String>();
					Cursor rs = null;
					try {
						List<OwnMachine> cusMachine=new ArrayList<OwnMachine>();
						UseSubString useSubString = new UseSubString();
						rs=db.rawQuery(sql2, null);
						rs.moveToFirst();
						while (!rs.isAfterLast()) {
							OwnMachine om=new OwnMachine();
							om.setProductType(rs.getShort(rs.getColumnIndex("ProductType_c")));
							om.setMaker(rs.getShort(rs.getColumnIndex("Maker_c")));
							om.setTonLevelType(rs.getShort(rs.getColumnIndex("TonLevelType_c")));
							om.setPurchasedYear(rs.getString(rs.getColumnIndex("PurchasedYear_c")));

							om.setComments(rs.getString(rs.getColumnIndex("Comments_c")));

							// Maker codes become brand names through the XML lists "strminiBrand"
							// for product type 1 and "stroilBrand" for type 2; other types add "".
							String mMaker = "";
							if (om.getProductType() == 1) {
								mMaker = useSubString.returnKey(XmlData.getList(context, "strminiBrand"), String.valueOf(om.getMaker()));
							}
							if (om.getProductType() == 2) {
								mMaker = useSubString.returnKey(XmlData.getList(context, "stroilBrand"), String.valueOf(om.getMaker()));
							}
							allBrand.add(mMaker);
							cusMachine.add(om);
							rs.moveToNext();
						}
						customer.setCusMachine(cusMachine);
						rs.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rs != null && !rs.isClosed()) {
							rs.close();
						}
					}

					String sql3 = "select cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c " +
							" from t_CustomerRelation_mapp cr where cr.CustomerId = '"+ customer.getCreateId() +"'";
					Cursor rs2 = null;
					try {
						List<RelationshipPeople> cusRelation=new ArrayList<RelationshipPeople>();
						rs2=db.rawQuery(sql3, null);
						rs2.moveToFirst();
						while (!rs2.isAfterLast()) {
							RelationshipPeople rp = new RelationshipPeople();
							rp.setRelateManName(rs2.getString(rs2.getColumnIndex("RelateManName_c")));
							rp.setRelationType(rs2.getShort(rs2.getColumnIndex("RelationType_c")));
							rp.setMobilePhone(rs2.getString(rs2.getColumnIndex("MobilePhone_c")));
							rp.setComments(rs2.getString(rs2.getColumnIndex("Comments_c")));
							cusRelation.add(rp);
							rs2.moveToNext();
						}
						customer.setCusRelation(cusRelation);
						rs2.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rs2 != null && !rs2.isClosed()) {
							rs2.close();
						}
					}

					if(brand!=null && !TextUtils.isEmpty(brand)){
						boolean isExisted  = false;
						// The row stays when any requested brand appears inside any of the
						// customer's brand names, e.g. "AB|CD" checks "AB" and "CD". An empty
						// piece, such as from a trailing "|", is contained in every name and so
						// keeps any customer with at least one machine.
						String[] allBrandTag = brand.replaceAll("\\|", ",").split(",", -1);
						for (String shortNameBrand : allBrandTag) {
							for (String fullNameBrand : allBrand) {
								if (fullNameBrand.contains(shortNameBrand)){
									isExisted = true;
									break;
								}
							}
						}
						if(!isExisted){
							addFlag =  false;
						}
					}
				}

				// Every target tag must appear as a substring of the tag-set text; one missing tag
				// drops the row.
				if(target!=null && !TextUtils.isEmpty(target)){
					String[] allTargetTag = target.split("\\|",-1);
					for(String cTag:allTargetTag){
						if (!customer.getTagsSetInfo().contains(cTag)) {
							addFlag =  false;
							break;
						}
					}
				}

				// Every requested exhibition code must appear in the concatenated exhibition
				// names, checked as substrings.
				if(exhibition!=null && !TextUtils.isEmpty(exhibition)){
					String[] tarArr = exhibition.split("\\|",-1);
					for (String tag : tarArr) {
						if (!allExhibitionInDB.contains(tag)) {
							addFlag =  false;
							break;
						}
					}
				}


				// if the customer option is chosen with "purchase_product" empty, then it must be filtered out
				if(paraContainPurchase){
					// purchase_product was always put above, so this test reduces to whether the
					// text is empty.
					if(!customer.getFillerMap().containsKey("purchase_product") || customer.getFillerMap().get("purchase_product") == null || TextUtils.isEmpty((String) customer.getFillerMap().get("purchase_product"))){
						addFlag =  false;
					}
				}

				if(addFlag){
					customerList.add(customer);
				}

				curs.moveToNext();
			}
			curs.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (curs != null && !curs.isClosed()) {
				curs.close();
			}
		}
		if (db != null && db.isOpen()) {
		}
		return customerList;
	}

	/**
	 * Builds the same grouped contact query as getMyContactsList but binds the industry, customer
	 * type and ton lists through appendInPlaceholders. The keyword is not added to the SQL; a
	 * non-empty keyword only makes each row load its machines and contact persons. The visit
	 * filter here knows only 3 and 6, and an open failure returns an empty list.
	 */
	@Override
	public List<Customer> getMyContactsListFullSearch(String condition, List<String> conditionlist,
			boolean qryPurchase, boolean currMonthCust, int visitBfMonth, String custType, String tons,
			boolean qryShareCust, String orderByMode, String tagBrand, String tagMainIndustry, String tagTarget, String tagExhibition) {
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return customerList;
		}
		// 当前登录用户
		String userID = SharedPreUtils
				.getSharePre(context, "hcsShareData", "userID");
		String keyWord = TextUtils.isEmpty(condition)?"":condition.trim();
		// 获取标签条件
		String tagCondition = getTagCondition(conditionlist);
		// 购买产品
		HashMap<String, String> products = getProducts(userID);
		Cursor curs = null;
		// 查询参数，按占位符顺序
		List<String> sqlArgs = new ArrayList<String>();
		// Four copies of the user ID for the visit staff, pp staff, MainCharge_c and ViceCharge1_c
		// placeholders, in text order.
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ( ");
		sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c,c.Address_1_2_c,c.Address_1_3_c,c.Industry_Custom_main_c,c.DeliveryDivision_c,  c.Address_1_1_c, c.Address_1_4_c, c.AccountType_c, c.Significance_c,c.Probability_c,c.CreditRating_c, c.StartYear_SH_c, c.Description,  ");
		sql.append(" om.ProductType_c, om.Maker_c, om.TonLevelType_c, om.Comments_c, om.Type_c, om.PurchasedYear_c, cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c, ");
		sql.append(" tq.TargetInfo,\tts.TargetInfo as TargetSetInfo, max(v.DateTime_c) as visit_date,  pp.delivery_date, pp.OppStage, ");
		sql.append(" group_concat(v.EXHIBITIONNAME__C,',') as exhibitionCodes,   c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c,c.Score as Score from t_CustomerInfo_mapp c ");
		sql.append(" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId ");
		sql.append(" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId ");
		sql.append(" LEFT JOIN t_CustomerRelation_mapp cr on  c.CreateId = cr.CustomerId ");
		sql.append(" LEFT JOIN t_OwnMachine_mapp om on  c.CreateId = om.CustomerId  ");
		sql.append(" LEFT JOIN t_Visit_mapp v on v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.StaffMember_c = ? and v.sendFlag > 0 ");
		sql.append(" LEFT JOIN    (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage   ");
		sql.append(" from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp   ");
		sql.append(" where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7    GROUP BY Accountname,MobilePhone_c)) pp ");
		sql.append(" on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and pp.StaffMember_c = ? ");
		sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and (c.MainCharge_c = ? or c.ViceCharge1_c = ? ) ");
		//核心标签,功能主客户分类
		if(tagMainIndustry!= null && TextUtils.isEmpty(tagMainIndustry)== false)
		{
			// Pipes become commas and each value is bound, e.g. "1|3" yields "?,?" with "1" and
			// "3".
			sql.append("  and c.Industry_Custom_main_c in (" + appendInPlaceholders(tagMainIndustry.replaceAll("\\|", ","), sqlArgs) + ") ");
		}
		// 自定义标签:展会标签
		if(tagExhibition!= null && TextUtils.isEmpty(tagExhibition)== false)
		{
			// Split with -1 so a trailing "|" adds an empty code, which still gets its own
			// placeholder.
			String[] exhibitionArr = tagExhibition.split("\\|", -1);
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < exhibitionArr.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
				sqlArgs.add(exhibitionArr[i]);
			}
			sql.append("  and v.EXHIBITIONNAME__C in (" + placeholders + ") ");
		}
		// 标签条件
		if (!TextUtils.isEmpty(tagCondition)) {
			sql.append(" and ( " + tagCondition + ")");
		}
		String currTime = DateUtils.GenerateDate();
		// Midnight on the first day of the current month, built from the first seven characters of
		// the formatted date.
		currTime = DateUtils.changeDateStr2(currTime).substring(0,7) + "-01 00:00:00";
		// 当月新增客户
		if (currMonthCust) {
			sql.append(" and c.CreateDate >= '"+currTime+"'");
		}
		// 客户类型
		if (!TextUtils.isEmpty(custType)) {
			// appendInPlaceholders also strips single quotes, so both "1,2" and "'1','2'" bind "1"
			// and "2".
			sql.append(" and c.DeliveryDivision_c in (" + appendInPlaceholders(custType, sqlArgs) + ") ");
		}
		// 吨数
		if(!TextUtils.isEmpty(tons)){
			sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in (" + appendInPlaceholders(tons, sqlArgs) + ")) ");
		}
		// 共享客户
		if (qryShareCust) {
			sql.append(" and c.ViceCharge1_c = ? ");
		}else {
			sql.append(" and c.MainCharge_c = ?  ");
		}
		// One user ID for whichever owner clause was appended just above.
		sqlArgs.add(userID);
		// 分组
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c,  tq.TargetInfo, pp.delivery_date,c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c ");
		// 超过3个月/6个月未拜访
		if (visitBfMonth == 3 || visitBfMonth == 6) {
			// 未拜访的截止时间
			String noVisitTime = DateUtils.BeforeNowByMonth(visitBfMonth);
			// Customers never visited, or visited last before the cutoff 3 or 6 months back,
			// remain; other values add no filter.
			sql.append(" ) where (visit_date is null or visit_date < '" + noVisitTime + "') ");
		}else {
			sql.append(" ) ");
		}
		// 排序条件
		if (orderByMode == null || orderByMode.length() < 1) {
			sql.append(" order by SortKey asc,AccountName asc ");
		}else {
			// Appended verbatim, so the caller's text must include "order by".
			sql.append(orderByMode);
		}

		try {
			curs = db.rawQuery(sql.toString(),
					sqlArgs.toArray(new String[0]));
			curs.moveToFirst();
			while (!curs.isAfterLast()) {
				Customer customer = new Customer();
				customer.setFillerMap(new HashMap<String, Object>());
				customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				customer.setAccountName(curs.getString(curs
						.getColumnIndex("AccountName")));
				customer.setMobilePhone(curs.getString(curs
						.getColumnIndex("MobilePhone_c")));
				// 地址
				customer.setAddress11(curs.getString(curs
						.getColumnIndex("Address_1_1_c")));
				customer.setAddress12(curs.getString(curs
						.getColumnIndex("Address_1_2_c")));
				customer.setAddress13(curs.getString(curs
						.getColumnIndex("Address_1_3_c")));
				customer.setAddress14(curs.getString(curs
						.getColumnIndex("Address_1_4_c")));
				customer.setStartYearSH(curs.getString(curs
						.getColumnIndex("StartYear_SH_c")));
				customer.setDescription(curs.getString(curs
						.getColumnIndex("Description")));
				customer.setSortKey(curs.getString(curs
						.getColumnIndex("SortKey")));
				customer.setDeliveryDivision((short) curs.getInt(curs
						.getColumnIndex("DeliveryDivision_c")));
				customer.setAccountType((short) curs.getInt(curs
						.getColumnIndex("AccountType_c")));
				customer.setSignificance((short) curs.getInt(curs
						.getColumnIndex("Significance_c")));
				customer.setIndustryCustomMain((short) curs.getInt(curs
						.getColumnIndex("Industry_Custom_main_c")));
				customer.setProbability((short) curs.getInt(curs
						.getColumnIndex("Probability_c")));
				customer.setCreditDegree((short) curs.getInt(curs
						.getColumnIndex("CreditRating_c")));
				customer.setScore(curs.getString(curs
						.getColumnIndex("Score")));
				customer.setOppStage(curs.getString(curs
						.getColumnIndex("OppStage")));
				String targetInfo = curs
						.getString(curs.getColumnIndex("TargetInfo"));
				if (!TextUtils.isEmpty(targetInfo)) {
					customer.setTagsForQry(targetInfo);
				}else {
					customer.setTagsForQry("");
				}

				String targetSetInfo = curs
						.getString(curs.getColumnIndex("TargetSetInfo"));
				if (!TextUtils.isEmpty(targetSetInfo)) {
					customer.setTagsSetInfo(targetSetInfo);
				}else {
					customer.setTagsSetInfo("");
				}

				String visitDt = curs.getString(curs
						.getColumnIndex("visit_date"));
				String purchasePdt = null;
				// Same "name,mobile,main charge" key as getProducts, so only the login user's own
				// purchase rows match.
				for (Map.Entry<String, String> entry : products.entrySet()) {
					String tmp = curs.getString(curs
							.getColumnIndex("AccountName"))+","+curs.getString(curs
							.getColumnIndex("MobilePhone_c"))+","+curs.getString(curs
							.getColumnIndex("MainCharge_c"));
					if (entry.getKey().equals(tmp)) {
						purchasePdt = entry.getValue();
					}
				}
				String deliveryDt = curs.getString(curs
						.getColumnIndex("delivery_date"));

				if (!TextUtils.isEmpty(visitDt)) {
					customer.getFillerMap().put("visit_date", visitDt);
				}else {
					customer.getFillerMap().put("visit_date", "");
				}

				if (!TextUtils.isEmpty(purchasePdt)) {
					customer.getFillerMap().put("purchase_product", purchasePdt);
				}else {
					customer.getFillerMap().put("purchase_product", "");
				}
				
				if (!TextUtils.isEmpty(deliveryDt)) {
					customer.getFillerMap().put("delivery_date", deliveryDt);
				}else {
					customer.getFillerMap().put("delivery_date", "");
				}
				customer.setMainCharge(curs.getString(curs.getColumnIndex("MainCharge_c")));
				String viceCharge1 = curs.getString(curs.getColumnIndex("ViceCharge1_c"));
				String viceCharge2 = curs.getString(curs.getColumnIndex("ViceCharge2_c"));
				String Filler1 = curs.getString(curs.getColumnIndex("Filler1"));
				String Filler2 = curs.getString(curs.getColumnIndex("Filler2"));
				customer.setViceCharge1(TextUtils.isEmpty(viceCharge1)?"":viceCharge1.trim());
				customer.setViceCharge2(TextUtils.isEmpty(viceCharge2)?"":viceCharge2.trim());
				customer.setFiller1(TextUtils.isEmpty(Filler1)?"":Filler1.trim());
				customer.setFiller2(TextUtils.isEmpty(Filler2)?"":Filler2.trim());
				// 自定义标签:展会标签
				//获取对应客户的所参加的展会

				String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));
				boolean allowAdd = true;

				// 有关键字或品牌条件时，读取客户的机械和联系人
				if (!TextUtils.isEmpty(keyWord) || (tagBrand != null && TextUtils.isEmpty(tagBrand) == false)) {
					String sqlMachine = "select om.ProductType_c, om.Maker_c, om.TonLevelType_c,  om.Comments_c, om.Type_c, om.PurchasedYear_c from t_OwnMachine_mapp om where om.CustomerId = '"
							+ customer.getCreateId() + "'";
					Cursor rsMachine = null;
					ArrayList<String> allBrand = new ArrayList<String>();
					try {
						List<OwnMachine> cusMachine = new ArrayList<OwnMachine>();
						UseSubString useSubString = new UseSubString();
						rsMachine = db.rawQuery(sqlMachine, null);
						rsMachine.moveToFirst();
						while (!rsMachine.isAfterLast()) {
							OwnMachine om = new OwnMachine();
							om.setProductType(rsMachine.getShort(rsMachine
									.getColumnIndex("ProductType_c")));
							om.setMaker(rsMachine.getShort(rsMachine
									.getColumnIndex("Maker_c")));
							om.setTonLevelType(rsMachine.getShort(rsMachine
									.getColumnIndex("TonLevelType_c")));
							om.setPurchasedYear(rsMachine.getString(rsMachine
									.getColumnIndex("PurchasedYear_c")));
							om.setComments(rsMachine.getString(rsMachine
									.getColumnIndex("Comments_c")));
							// 品牌名称
							String mMaker = "";
							if (om.getProductType() == 1) {
								mMaker = useSubString.returnKey(XmlData.getList(
										context, "strminiBrand"),
										String.valueOf(om.getMaker()));
							}
							if (om.getProductType() == 2) {
								mMaker = useSubString.returnKey(XmlData.getList(
										context, "stroilBrand"),
										String.valueOf(om.getMaker()));
							}
							allBrand.add(mMaker);
							cusMachine.add(om);
							rsMachine.moveToNext();
						}
						customer.setCusMachine(cusMachine);
						rsMachine.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rsMachine != null && !rsMachine.isClosed()) {
							rsMachine.close();
						}
					}
					// 客户联系人
					String sqlRelation = "select cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c  from t_CustomerRelation_mapp cr where cr.CustomerId = '"
							+ customer.getCreateId() + "'";
					Cursor rsRelation = null;
					try {
						List<RelationshipPeople> cusRelation = new ArrayList<RelationshipPeople>();
						rsRelation = db.rawQuery(sqlRelation, null);
						rsRelation.moveToFirst();
						while (!rsRelation.isAfterLast()) {
							RelationshipPeople rp = new RelationshipPeople();
							rp.setRelateManName(rsRelation.getString(rsRelation
									.getColumnIndex("RelateManName_c")));
							rp.setRelationType(rsRelation.getShort(rsRelation
									.getColumnIndex("RelationType_c")));
							rp.setMobilePhone(rsRelation.getString(rsRelation
									.getColumnIndex("MobilePhone_c")));
							rp.setComments(rsRelation.getString(rsRelation
									.getColumnIndex("Comments_c")));
							cusRelation.add(rp);
							rsRelation.moveToNext();
						}
						customer.setCusRelation(cusRelation);
						rsRelation.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rsRelation != null && !rsRelation.isClosed()) {
							rsRelation.close();
						}
					}
					// 品牌筛选
					if (tagBrand != null && TextUtils.isEmpty(tagBrand) == false) {
						boolean isExisted = false;
						// Passes when any requested brand is a substring of any loaded brand name;
						// an empty piece matches every name.
						String[] tagBrandArr = tagBrand.replaceAll("\\|", ",").split(",",-1);
						for (String shortNameBrand : tagBrandArr) {
							for (String fullNameBrand : allBrand) {
								if(fullNameBrand.contains(shortNameBrand))
								{
									isExisted = true;
									break;
								}
							}
						}
						if (isExisted == false) {
							allowAdd = false;
						}
					}
				}
				// 目标标签筛选
				if(tagTarget != null && TextUtils.isEmpty(tagTarget)==false)
				{
					String[] allTargetTag = tagTarget.split("\\|",-1);
					for(String cTag : allTargetTag)
					{
						// All target tags must be present in the tag-set text for the row to stay.
						if(customer.getTagsSetInfo().contains(cTag) == false)
						{
							allowAdd = false;
							break;
						}
					}
				}

				// 自定义标签中的展会
				if(tagExhibition != null && TextUtils.isEmpty(tagExhibition)==false)
				{
					String[] tarArr = tagExhibition.split("\\|",-1);
					for(String tag : tarArr)
					{
						// Each requested exhibition code must be a substring of the concatenated
						// exhibition names.
						if(allExhibitionInDB.contains(tag) == false)
						{
							allowAdd = false;
							break;
						}
					}
				}


				// With qryPurchase set, rows without purchased products are dropped.
				if (qryPurchase && (!customer.getFillerMap().containsKey("purchase_product") 
						|| customer.getFillerMap().get("purchase_product") == null 
						|| TextUtils.isEmpty((String) customer.getFillerMap().get("purchase_product")))) {
					allowAdd = false;
				}

				if (allowAdd) {
					customerList.add(customer);
				}
				curs.moveToNext();
			}
			curs.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (curs != null && !curs.isClosed()) {
				curs.close();
			}
		}
		if (db != null && db.isOpen()) {
		}

		return customerList;
	}

	/**
	 * Turns a comma-separated list into bound arguments and returns the matching placeholders.
	 * Each item is trimmed and one pair of surrounding single quotes is removed, e.g. "'1', 3"
	 * adds "1" and "3" and returns "?,?". An empty string still adds one empty argument and
	 * returns "?".
	 */
	private static String appendInPlaceholders(String values, List<String> sqlArgs) {
		StringBuilder placeholders = new StringBuilder();
		String[] items = values.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// Items shorter than two characters are left as they are, so a lone "'" is bound
			// unchanged.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			placeholders.append(i == 0 ? "?" : ",?");
			sqlArgs.add(item);
		}
		return placeholders.toString();
	}

    /**
     * Builds the SQL condition on tq.TargetInfo for the selected tags, joining clauses with " and
     * ". A tag holding this year's or next year's two digits together with "重要" or "战略机型" gets a
     * period clause; "月目标" adds the current-month clause and "战略机型" adds the strategic-model
     * clause. Returns an empty string when no clause was produced.
     */
    private String getTagCondition(List<String> tags) {
        StringBuilder rtnTags = new StringBuilder("");
        String conditions = rtnTags.toString();
        // The two-digit year comes from characters 2 and 3 of DateUtils.GenerateDate(); nextYear
        // adds one to it as an integer, so "09" gives "10".
        String year = DateUtils.GenerateDate().substring(2, 4);
        String nextYear = String.valueOf(Integer.valueOf(DateUtils.GenerateDate()
                .substring(2, 4)).intValue() + 1);

        if (tags != null && !tags.isEmpty()) {
            int size = (tags).size();
            for (int x = 0; x < size; x++) {
                String tag = tags.get(x);
                if (!TextUtils.isEmpty(tag.trim())) {
                    if (tag.contains(year)) {
                        if (tag.contains("重要")) {
                            // In LIKE, "_" matches exactly one character, so the pattern requires
                            // "^" followed by at least one more character after the tag text; "["
                            // has no special meaning in SQLite LIKE.
                            rtnTags.append(" (tq.TargetInfo"
                                            + " like '%目标[客户"
                                            + tag.substring(2).trim() + "]^_%' or  tq."
                                            + "TargetInfo"
                                            + " like '%重要客户" + tag.substring(2).trim()
                                            + "^_%' )");
                        } else if (tag.contains("战略机型")) {
                            String highWrkTagName = DateUtils.getDatePeriodTag(1, ".");
                            rtnTags.append(" (tq.TargetInfo"
                                            + " like '%战略机型客户(" + highWrkTagName + ")%' or  tq."
                                            + "TargetInfo"
                                            + " like '%战略机型客户" + highWrkTagName + "^%'  )");
                        }
                        // Every clause is followed by " and "; the last one is cut off at the end.
                        if (rtnTags.toString().length() > 1) {
                            rtnTags.append(" and ");
                        }
                    } else if (tag.contains(nextYear)) {
                        if (tag.contains("重要")) {
                            rtnTags.append(" (tq.TargetInfo"
                                            + " like '%目标[客户"
                                            + tag.substring(2).trim() + "]^_%' or  tq."
                                            + "TargetInfo"
                                            + " like '%重要客户" + tag.substring(2).trim()
                                            + "^_%' )");
                        } else if (tag.contains("战略机型")) {
                            String highWrkTagName = DateUtils.getDatePeriodTag(1, ".");
                            rtnTags.append(" (tq.TargetInfo"
                                            + " like '%战略机型客户(" + highWrkTagName + ")%' or  tq."
                                            + "TargetInfo"
                                            + " like '%战略机型客户" + highWrkTagName + "^%'  )");
                        }
                        if (rtnTags.toString().length() > 1) {
                            rtnTags.append(" and ");
                        }
                    }
                    if (tag.contains("月目标")) {
                        String tagQryMonth = DateUtils.getAbbreviatedYearMonth(0);
                        // The month tag pattern uses the year-month text from
                        // getAbbreviatedYearMonth(0), wrapped in "^" on both sides.
                        rtnTags.append(" ( tq.TargetInfo"
                                        + " like '%^月目标客户" + tagQryMonth + "^%')");
                        if (rtnTags.toString().length() > 1) {
                            rtnTags.append(" and ");
                        }
                    }
                    if (tag.contains("战略机型")) {
                        String tagQryMonth = DateUtils.getDatePeriodTag(1, ".");
                        rtnTags.append(" (tq.TargetInfo"
                                + " like '%战略机型客户(" + tagQryMonth + ")%' or  tq."
                                + "TargetInfo" + " like '%战略机型客户"
                                + tagQryMonth + "^%'  )");
                        if (rtnTags.toString().length() > 1) {
                            rtnTags.append(" and ");
                        }
                    }
                }
            }
            // Cuts at the last "and", which is the trailing joiner, e.g. " (A) and  (B) and "
            // becomes " (A) and  (B) ".
            if (rtnTags.toString().contains("and")) {
                int idx = rtnTags.lastIndexOf("and");
                if (idx > 0) {
                    conditions = rtnTags.toString().substring(0, idx);
                }
            }
        }

        return conditions;
    }

    private HashMap<Integer, String> reStoreInfo(String orgTargetInfo, int size,
			String separator) {
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();
		String[] tags = orgTargetInfo.split("@", -1);
		if (tags.length == size) {
			for (int x = 0; x < size; x++) {
				resultMap.put(x,
						TextUtils.isEmpty(tags[x]) ? "" : tags[x].trim());
			}
		}
		return resultMap;
	}

	/**
	 * True only when info is non-blank, contains the separator and splits into exactly validCnt
	 * pieces, e.g. "@@@@" splits into 5 and passes for validCnt 5. The separator is used as a
	 * regular expression, which is literal for "@".
	 */
	private boolean chkSeparatorCnt(String info, int validCnt, String separator) {
		boolean z = false;
		if (!TextUtils.isEmpty(info) && info.trim().length() != 0) {
			if (info.contains(separator)) {
				String[] tmp = info.split(separator, -1);
				int cnt = tmp.length;
				if (validCnt == cnt)
					z = true;
			}
		}
		return z;
	}

    /**
     * Counts the other main chargers who still have tag settings awaiting approval.
     */
    public int getApprovalTagCnt() {
        // Returns 0 when the database cannot be opened.
        try {
            db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return 0;
        }

        int i = 0;
        String userID = SharedPreUtils.getSharePre(context,
                "hcsShareData", "userID");

        StringBuilder sql = new StringBuilder();

        // DISTINCT over charger, tags, status and Filler2 still returns one row per distinct
        // combination, so one charger can appear several times; the loop below counts each charger
        // once.
        sql.append(" select distinct MainChargeId,MainChargeName,");
        sql.append("TargetInfo" + ","
                + "ApprovalStatus" + ","
                + "Filler2");
        sql.append(" from " + "t_cust_tags_set"
                + " where " + "ApprovalStatus ");
        // Rows whose approval text contains a "0" anywhere and that belong to other chargers than
        // the login user.
        sql.append(" like '%0%' and MainchargeId <> ? ");

        List<MainChargeInfo> mainChargeList = new ArrayList<MainChargeInfo>();

        Cursor curs = null;
        try {
            curs = db.rawQuery(sql.toString(), new String[]{userID});
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                String mainChargeId = curs.getString(curs.getColumnIndex("MainChargeId"));
                String mainChargeName = curs.getString(curs.getColumnIndex("MainChargeName"));
                String status = curs.getString(curs.getColumnIndex("ApprovalStatus"));
                String tags = curs.getString(curs.getColumnIndex("TargetInfo"));
                String filler2 = curs.getString(curs.getColumnIndex("Filler2"));
                MainChargeInfo mainCharge = new MainChargeInfo();
                mainCharge.setMainChargeId(mainChargeId);
                mainCharge.setMainChargeName(mainChargeName);
                mainCharge.setTagApprovalStatusStr(status);
                mainCharge.setTagQueryInfoStr(tags);
                mainCharge.setFiller2Str(filler2);

                mainChargeList.add(mainCharge);
                curs.moveToNext();
            }
            curs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curs != null && !curs.isClosed())
                curs.close();
        }
        // Each row's per-slot statuses come from getMainChgrTagApprovalStatus; the first "0" among
        // the first ten slots adds the charger once, and the final count is the number of distinct
        // charger IDs.
        if (mainChargeList != null && !mainChargeList.isEmpty()) {
            List<String> mainChgrs = new ArrayList<String>();
            int size = mainChargeList.size();
            for (int x = 0; x < size; x++) {
                String mainChgrId = mainChargeList.get(x).getMainChargeId();
                String[] approvalStatus = getMainChgrTagApprovalStatus(mainChargeList.get(x));
                if (approvalStatus != null && approvalStatus.length > 0) {
                    int len1 = approvalStatus.length;
                    int len_tags = 10;
                    // len_tags caps the scan at ten slots even if the status array is longer.
                    for (int i1 = 0; i1 < len1 && i1 < len_tags; i1++) {
                        if (!TextUtils.isEmpty(approvalStatus[i1])
                                && approvalStatus[i1].trim().equals("0")) {
                            if (!TextUtils.isEmpty(mainChgrId)
                                    && mainChgrId.trim().length() > 0) {
                                if (!mainChgrs.contains(mainChgrId.trim())) {
                                    mainChgrs.add(mainChgrId.trim());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            i = mainChgrs.size();
        }
        return i;
    }

	/**
	 * Resolves the per-slot approval statuses of one charger row through Utils.approvalStatus,
	 * using two tag definition lists from preferences. Returns null when the status or tag text
	 * has no "@" or when mainChargeInfo is null.
	 */
	private String[] getMainChgrTagApprovalStatus(MainChargeInfo mainChargeInfo) {
		// The stored list is ";"-separated; entries "...|0;" are removed before splitting.
		String tagsHcs[] = SharedPreUtils.getSharePre(context,
				"hcsShareData",
				"setTargeName")
				.replace("...|0;", "").split(";");
		String xmlTmp2 = "";
		String agencyNm = SharedPreUtils.getSharePre(context,
				"hcsShareData",
				"agencySimpleNm");
		// The agency short name falls back to ActivityContainerApp.AgencyShortName when the
		// preference is empty.
		if (TextUtils.isEmpty(agencyNm)) {
			if (!TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
					&& ActivityContainerApp.AgencyShortName.trim().length() > 0) {
				agencyNm = ActivityContainerApp.AgencyShortName.trim();
			}
		}

		if (!TextUtils.isEmpty(agencyNm)) {
			xmlTmp2 = SharedPreUtils.getSharePre(context,
					"hcsShareData",
					"MBMC" + agencyNm);
		}

		// When the agency tag list is not stored yet, Utils.updateAgentTags is asked to refresh it
		// and the preference is read again.
		if (TextUtils.isEmpty(xmlTmp2)) {
			Utils.updateAgentTags(context, agencyNm);
			xmlTmp2 = SharedPreUtils
					.getSharePre(
							context,
							"hcsShareData",
							"MBMC"
									+ agencyNm);
		}
		String tagsAgent[] = xmlTmp2.replace("...|0;", "").split(";");
		if (mainChargeInfo != null) {
			MainChargeInfo mc = mainChargeInfo;
			if (!TextUtils.isEmpty(mc.getTagApprovalStatusStr())
					&& mc.getTagApprovalStatusStr().contains("@")) {
				if (mc.getTagQueryInfoStr().contains("@")) {
					String tmp1 = mc.getTagApprovalStatusStr().trim();
					String tmp2 = mc.getTagQueryInfoStr().trim();
					String tmp3 = mc.getFiller2Str().trim();
					return Utils.approvalStatus(tagsHcs, tagsAgent, tmp1,
							tmp2, tmp3);
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

    @Override
    public List<MainChargeInfo> getSetTagApprovalForMaincharger() {
        try {
            db =dh.openDatabase(this.context);
        }catch (DBOperatorException e){
            e.printStackTrace();
            return null;
        }
        String userID = SharedPreUtils.getSharePre(context,
                "hcsShareData", "userID");
        StringBuilder sql = new StringBuilder();
        sql.append(" select ts.MainChargeId, ts.MainChargeName,  group_concat(ts.");
        sql.append("ApprovalStatus" + ",',') as "
                + "ApprovalStatus");
        sql.append(", group_concat(ts." + "TargetInfo"
                + ",',') as " + "TargetInfo");
        sql.append(",  group_concat(ts." + "Filler2"
                + ",',') as " + "Filler2");
        sql.append("  from " + "t_cust_tags_set" + " ts");
        // The login user's own rows are excluded; the ID is bound rather than placed in the text.
        sql.append("  where " + "ts.MainChargeId <> ? "); // the maincharger id
        sql.append(" and (ts.ApprovalStatus like '%0%' or ts.ApprovalStatus like '%1%') ");
        sql.append(" and ts.MainChargeId is not null and ts.MainChargeName is not null ");

        sql.append(" group by ts.MainChargeId, ts.MainChargeName");

        List<MainChargeInfo> mainChargeList = new ArrayList<MainChargeInfo>();
        try {
            Cursor curs = db.rawQuery(sql.toString(), new String[]{userID});
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                MainChargeInfo mainCharge = new MainChargeInfo();
                String status = curs.getString(curs
                        .getColumnIndex("ApprovalStatus"));
                String tags = curs.getString(curs
                        .getColumnIndex("TargetInfo"));
                String filler2 = curs.getString(curs
                        .getColumnIndex("Filler2"));
                mainCharge.setMainChargeId(curs.getString(curs
                        .getColumnIndex("MainChargeId")));
                mainCharge.setMainChargeName(curs.getString(curs
                        .getColumnIndex("MainChargeName")));
                mainCharge.setTagApprovalStatusStr(status);
                mainCharge.setTagQueryInfoStr(tags);
                mainCharge.setFiller2Str(filler2);

                mainChargeList.add(mainCharge);
                curs.moveToNext();
            }
            curs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainChargeList;
    }

    /**
     * Writes each customer's approval string, the approving user and, when given, timeStamp into
     * its existing tag-set row. Stops at the first customer whose row is missing or whose update
     * touched no row and returns false; rows updated before that stay changed, as there is no
     * transaction. A null or empty list returns true.
     */
    public boolean updateLocalSetTagsApprovalStatus(List<Customer> custs,
                                                    String timeStamp) {
        try {
            db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return false;
        }
        String userID = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");

        boolean z = true;
        int result = 0;
        if (custs != null && !custs.isEmpty()) {
            for (Iterator<Customer> iter = custs.iterator(); iter.hasNext(); ) {
                Customer cust = iter.next();
                ContentValues values = new ContentValues();
                values.put("CustomerCreateId",
                        cust.getCreateId());
                values.put("ApprovalStatus",
                        cust.getTagsApprovalInfo());
                values.put("ApprovalUserId", userID);
                if (!TextUtils.isEmpty(timeStamp)) {
                    values.put("ApprovalDate", timeStamp);
                }
                // Reset per customer so an earlier success is not carried over.
                result = 0;
                String sql = "select * from "
                        + "t_cust_tags_set" + " where "
                        + "CustomerCreateId" + " = ? ";
                Cursor cursor = db.rawQuery(sql,
                        new String[]{String.valueOf(cust.getCreateId())});
                if (cursor.moveToFirst()) {
                    cursor.close();
                    if (db.update("t_cust_tags_set", values,
                            "CustomerCreateId"
                                    + "=?", new String[]{String.valueOf(cust
                                    .getCreateId())}) > 0) {
                        result = 2;
                    }
                } else {
                    cursor.close();
                }
                if (result == 0) {
                    z = false;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Saves each customer's tag set: updates the existing t_cust_tags_set row for its CreateId or
     * inserts one when none exists. Filler1 comes from the customer's filler map under "filler",
     * so every Customer must have a filler map. SendFlag is set to "1". Stops and returns false at
     * the first failed write, keeping earlier writes; a null or empty list returns true.
     */
    public boolean saveSetTagsApprovalStatus(List<Customer> custs,
                                             String timeStamp) {
        try {
            db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return false;
        }
        String userID = SharedPreUtils.getSharePre(context,
                "hcsShareData", "userID");
        boolean z = true;
        int result = 0;
        if (custs != null && !custs.isEmpty()) {
            for (Iterator iter = custs.iterator(); iter.hasNext(); ) {
                Customer cust = (Customer) iter.next();
                ContentValues values = new ContentValues();
                String filler1 = (String) cust.getFillerMap().get("filler");
                values.put("CustomerCreateId",
                        cust.getCreateId());
                values.put("TargetInfo",
                        cust.getTagsSetInfo());
                values.put("CreateUserId", userID);
                // CreateDate and ModifyDate are only set when a timestamp is given, so an update
                // without one keeps the old dates.
                if (!TextUtils.isEmpty(timeStamp)) {
                    values.put("CreateDate", timeStamp);
                }
                values.put("ModifyUserId", userID);
                if (!TextUtils.isEmpty(timeStamp)) {
                    values.put("ModifyDate", timeStamp);
                }
                values.put("ApprovalStatus",
                        cust.getTagsApprovalInfo());
                values.put("Filler1", filler1);
                values.put("SendFlag", "1");
                result = 0;
                String sql = "select * from "
                        + "t_cust_tags_set" + " where "
                        + "CustomerCreateId" + " = ? ";
                Cursor cursor = db.rawQuery(sql,
                        new String[]{String.valueOf(cust.getCreateId())});
                if (cursor.moveToFirst()) {
                    cursor.close();
                    if (db.update("t_cust_tags_set", values,
                            "CustomerCreateId" + "=?",
                            new String[]{String.valueOf(cust.getCreateId())}) > 0) {
                        result = 2;
                    }
                } else {
                    cursor.close();
                    // insert returns -1 on failure, so only a positive row ID counts as success.
                    if (db.insert("t_cust_tags_set", null,
                            values) > 0L) {
                        result = 1;
                    }
                }
                if (result == 0) {
                    z = false;
                    break;
                }
            }

        }
        return z;
    }

	@Override
	public List<Customer> getTagApprovalCustListForManagerByIdx(String mainChargeId, String setTagName, boolean needApproval, int idx, int maxSize) {
		StringBuilder sql = new StringBuilder();
		sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c,c.Address_1_2_c,c.Address_1_3_c,c.DeliveryDivision_c, "+
				" tq.TargetInfo , ts.TargetInfo as SetTargetInfo, ts.ApprovalStatus, "+
						" max(v.CreateDate) as visit_date, max(p.CreateDate) as purch_date, c.Score as Score ");

		sql.append(" from t_CustomerInfo_mapp c "+
						" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId "+
						" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId "+

						" LEFT JOIN t_Visit_mapp v on v.sendFlag > 0 and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = v.StaffMember_c "+

						" LEFT JOIN t_PurchaseInAdvance_mapp p on p.AccountName = c.AccountName and p.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = p.StaffMember_c and p.Probability_c < 7 ");

		sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 ");

		// Both the customer owner and the tag-set owner must be mainChargeId, so only customers
		// with a tag-set row are returned.
		sql.append(" and c.MainCharge_c = ? and ts.MainChargeId = ? ");

		List<String> args = new ArrayList<>();
		args.add(mainChargeId);
		args.add(mainChargeId);

		// The tag set info is "@"-separated; idx selects the slot the tag must occupy
		if(needApproval && !TextUtils.isEmpty(setTagName)) {
			// With approval needed, slot 0 matches the tag name or an empty first slot, and the
			// status must start with "0@". For idx 2 of maxSize 5, str is "%@%@", giving
			// TargetInfo like "%@%@name@%" or "%@%@@%" and status like "%@%@0@%". The last slot,
			// idx equal to maxSize minus one, drops the trailing "@%".
			if (idx == 0) {
				sql.append(" and (ts.TargetInfo like '@%' or ts.TargetInfo like ?)");
				args.add(setTagName + "@%");
				sql.append(" and ts.ApprovalStatus like '0@%' ");
			} else {
				sql.append(" and (ts.TargetInfo like ");
				String str = "";
				for (int i = 0; i < idx; i++) {
					str += "%@";
				}
				if (idx == maxSize - 1) {
					sql.append("? or ts.TargetInfo like '" + str + "')");
					args.add(str + setTagName);
					sql.append(" and ts.ApprovalStatus like '" + str + "0'");
				} else {
					sql.append(" ? or ts.TargetInfo like '" + str + "@%')");
					args.add(str + setTagName + "@%");
					sql.append(" and ts.ApprovalStatus like '" + str + "0@%'");
				}
			}
		} else if (!TextUtils.isEmpty(setTagName)) {
			// Without approval only the tag name is matched, with status "1" in the slot, using
			// the same "%@" prefixes per index.
			if (idx == 0) {
				sql.append(" and ts.TargetInfo like ? ");
				args.add(setTagName + "@%");
				sql.append(" and ts.ApprovalStatus like '1@%' ");
			} else {
				sql.append(" and ts.TargetInfo like ");
				String str = "";
				for (int i = 0; i < idx; i++) {
					str += "%@";
				}
				if (idx == maxSize - 1) {
					sql.append("? ");
					args.add(str + setTagName);
					sql.append(" and ts.ApprovalStatus like '" + str + "1'");
				} else {
					sql.append(" ? ");
					args.add(str + setTagName + "@%");
					sql.append(" and ts.ApprovalStatus like '" + str + "1@%'");
				}
			}
		}
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c,c.DeliveryDivision_c, "+
				" tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus ");
		sql.append(" order by c.SortKey asc,c.AccountName asc ");

		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}

		Customer customer = null;
		List<Customer> customerList = new ArrayList<Customer>();

		// The expected number of "@"-separated slots, used to decide whether a string can be split
		// into an index map.
		int validCnt = Utils.getMaxTagSetCnt();

		Cursor curs = null;
		try{
			curs = db.rawQuery(sql.toString(), args.toArray(new String[0]));
			curs.moveToFirst();

			while (!curs.isAfterLast()) {
				customer = new Customer();
				customer.setFillerMap(new HashMap<>());

				customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				customer.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
				customer.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
				customer.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));
				customer.setAddress12(curs.getString(curs.getColumnIndex("Address_1_2_c")));
				customer.setAddress13(curs.getString(curs.getColumnIndex("Address_1_3_c")));
				customer.setDeliveryDivision((short)curs.getInt(curs.getColumnIndex("DeliveryDivision_c")));
				customer.setScore(curs.getString(curs.getColumnIndex("Score")));

				String visitDt = curs.getString(curs.getColumnIndex("visit_date"));
				String purchaseDt = curs.getString(curs.getColumnIndex("purch_date"));
				if(!TextUtils.isEmpty(visitDt)){
					customer.getFillerMap().put("visit_date", visitDt);
				}else{
					customer.getFillerMap().put("visit_date", "");
				}
				if(!TextUtils.isEmpty(purchaseDt)){
					customer.getFillerMap().put("purch_date", purchaseDt);
				}else{
					customer.getFillerMap().put("purch_date", "");
				}
				String targetInfo = curs.getString(curs.getColumnIndex("TargetInfo"));
				if (!TextUtils.isEmpty(targetInfo)) {
					customer.setTagsForQry(targetInfo);
				}else{
					customer.setTagsForQry("");
				}
				String  setTargetInfo = curs.getString(curs.getColumnIndex("SetTargetInfo"));
				String  approvalStatus = curs.getString(curs.getColumnIndex("ApprovalStatus"));
				// A missing or unseparated value becomes "@@@@", five empty slots, so the maps
				// below are filled only when validCnt is 5.
				if (TextUtils.isEmpty(setTargetInfo) || !setTargetInfo.contains("@")) {
					setTargetInfo = "@@@@";
				}
				if (TextUtils.isEmpty(approvalStatus) || !approvalStatus.contains("@")) {
					approvalStatus = "@@@@";
				}
				customer.setTagsSetInfo(setTargetInfo);
				customer.setTagsApprovalInfo(approvalStatus);
				if (chkSeparatorCnt(setTargetInfo, validCnt, "@")) {
					customer.setTagSetMap(reStoreInfo(setTargetInfo, validCnt, "@"));
				}
				if (chkSeparatorCnt(approvalStatus, validCnt, "@")) {
					customer.setTagSetApprovalStatusMap(reStoreInfo(approvalStatus, validCnt, "@"));
				}
				// The temp maps receive the same split as the working maps when the Customer has
				// none yet.
				if (customer.getTagSetMapTemp() == null) {
					customer.setTagSetMapTemp(reStoreInfo(setTargetInfo, validCnt, "@"));
				}
				if (customer.getTagSetApprovalStatusMapTemp() == null) {
					customer.setTagSetApprovalStatusMapTemp(reStoreInfo(approvalStatus, validCnt, "@"));
				}
				customerList.add(customer);
				curs.moveToNext();
			}
			curs.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (curs != null && !curs.isClosed()) {
				curs.close();
			}
		}
		if (db != null && db.isOpen()) {
		}

		return customerList;
	}

	/**
	 * Converts a comma-separated product list into ton names joined by "/". Each code is looked up
	 * in R.array.ProductTonTypes; unknown codes become "其他". A single code without a comma is
	 * returned directly, while in a list blank pieces and pieces of one character are skipped.
	 * Returns "" for empty input or when nothing was kept.
	 */
	private String chgToPdtTonInfo(String pdts) {
		if (TextUtils.isEmpty(pdts) || pdts.trim().length() <= 0) {
			return "";
		}

		UseSubString us = new UseSubString();
		String[] typeArray = context.getResources().getStringArray(R.array.ProductTonTypes);

		if (!pdts.contains(",")) {
			String ton = us.returnValue(typeArray, pdts);
			if (TextUtils.isEmpty(ton)) {
				ton = "其他";
			}
			return ton.trim();
		}

		String[] orgInfos = pdts.split(",", -1);
		int size = orgInfos.length;
		String ton = "";
		StringBuilder tonsBuilder = new StringBuilder("");

		for (int x = 0; x < size; x++) {
			if (TextUtils.isEmpty(orgInfos[x]) || orgInfos[x].trim().length() <= 1) continue;

			ton = us.returnValue(typeArray, orgInfos[x].trim());
			if (TextUtils.isEmpty(ton)) {
				ton = "其他";
			}
			// Duplicates are dropped by comparing whole names, so a name contained in one already
			// added is still added.
			if (!(tonsBuilder.toString() + "/").contains("/" + ton + "/")) {
				// Each name is prefixed with "/", e.g. codes giving "X", "Y", "X" produce "/X/Y".
				tonsBuilder.append("/" + ton);
			}
		}
		if (tonsBuilder.toString().length() > 1) {
			// replaceFirst removes the leading "/", so "/X/Y" becomes "X/Y".
			ton = tonsBuilder.toString().replaceFirst("/", "");
			return ton;
		} else {
			return "";
		}

	}


	@Override
	public List<Customer> getTagApprovalCustListForManagerByIdxInTagSetTable(String mainChargeId, String setTagName, boolean needApproval, int idx, int maxSize) {
		StringBuilder sql = new StringBuilder();
		sql.append(" select ts.CustomerCreateId, ts.CustomerJyId, ts.TargetInfo , ts.ApprovalStatus, ts.Filler1, ts.Filler2 ");

		sql.append(" from  t_cust_tags_set ts ");
		sql.append(" where ts.MainChargeId = ? ");

		List<String> args = new ArrayList<>();
		args.add(mainChargeId);

		// The tag set info is "@"-separated; idx selects the slot the tag must occupy
		if(needApproval && !TextUtils.isEmpty(setTagName)) {
			// The slot patterns follow the same idx and maxSize rules as
			// getTagApprovalCustListForManagerByIdx.
			if (idx == 0) {
				sql.append(" and (ts.TargetInfo like '@%' or ts.TargetInfo like ?)");
				args.add(setTagName + "@%");
				sql.append(" and ts.ApprovalStatus like '0@%' ");
			} else {
				sql.append(" and (ts.TargetInfo like ");
				String str = "";
				for (int i = 0; i < idx; i++) {
					str += "%@";
				}
				if (idx == maxSize - 1) {
					sql.append("? or ts.TargetInfo like '" + str + "')");
					args.add(str + setTagName);
					sql.append(" and ts.ApprovalStatus like '" + str + "0'");
				} else {
					sql.append(" ? or ts.TargetInfo like '" + str + "@%')");
					args.add(str + setTagName + "@%");
					sql.append(" and ts.ApprovalStatus like '" + str + "0@%'");
				}
			}
		} else if (!TextUtils.isEmpty(setTagName)) {
			if (idx == 0) {
				sql.append(" and ts.TargetInfo like ? ");
				args.add(setTagName + "@%");
				sql.append(" and ts.ApprovalStatus like '1@%' ");
			} else {
				sql.append(" and ts.TargetInfo like ");
				String str = "";
				for (int i = 0; i < idx; i++) {
					str += "%@";
				}
				if (idx == maxSize - 1) {
					sql.append("? ");
					args.add(str + setTagName);
					sql.append(" and ts.ApprovalStatus like '" + str + "1'");
				} else {
					sql.append(" ? ");
					args.add(str + setTagName + "@%");
					sql.append(" and ts.ApprovalStatus like '" + str + "1@%'");
				}
			}
		}
		sql.append(" order by  ts.CustomerCreateId asc ");

		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}

		Customer customer = null;
		int createId = 0;
		String setTargetInfo = null;
		String approvalStatus = null;
		String filler1 = null;
		String filler2 = null;
		String[] fillerStrs = null;
		String sortKey = null;
		String custName = null;
		String custAddr3 = null;
		String custMobile = null;
		String visitDt = null;
		String custTypeNote = null;
		List<Customer> customerList = new ArrayList<Customer>();

		int validCnt = Utils.getMaxTagSetCnt();

		Cursor curs = null;
		try{
			curs = db.rawQuery(sql.toString(), args.toArray(new String[0]));
			curs.moveToFirst();

			while (!curs.isAfterLast()) {
				createId = curs.getInt(curs.getColumnIndex("CustomerCreateId"));
				setTargetInfo = curs.getString(curs.getColumnIndex("TargetInfo"));
				approvalStatus = curs.getString(curs.getColumnIndex("ApprovalStatus"));
				filler1 = curs.getString(curs.getColumnIndex("Filler1"));
				filler2 = curs.getString(curs.getColumnIndex("Filler2"));

				// Filler2 is kept trimmed or as "" for the filler map.
				if (TextUtils.isEmpty(filler2)) {
					filler2 = "";
				} else {
					filler2 = filler2.trim();
				}
				// Ten-slot form: a missing value becomes nine "@", and a five-piece value gets
				// five more "@", e.g. "a@b@c@d@e" becomes "a@b@c@d@e@@@@@".
				if (TextUtils.isEmpty(setTargetInfo) || !setTargetInfo.contains("@")) {
					setTargetInfo = "@@@@@@@@@";
				} else {
					if (!TextUtils.isEmpty(setTargetInfo) && setTargetInfo.contains("@")) {
						String[] tmp = setTargetInfo.split("@", -1);
						if (tmp.length == 5) {
							setTargetInfo = setTargetInfo + "@" + "@" + "@" + "@" + "@";
						}
					}
				}
				if (TextUtils.isEmpty(approvalStatus) || !approvalStatus.contains("@")) {
					approvalStatus = "@@@@@@@@@";
				} else {
					if (!TextUtils.isEmpty(approvalStatus) && approvalStatus.contains("@")) {
						String[] tmp = approvalStatus.split("@", -1);
						if (tmp.length == 5) {
							approvalStatus = approvalStatus + "@" + "@" + "@" + "@" + "@";
						}
					}
				}
				// Rows are skipped unless Filler1 is longer than one character and contains the
				// 'ü' separator.
				if (TextUtils.isEmpty(filler1) || filler1.trim().length() <= 1 || !filler1.trim().contains(String.valueOf('ü'))) {
					curs.moveToNext();
					continue;
				}
				// Filler1 holds sort key, name, address, mobile, visit date and type note, separated by 'ü'
				fillerStrs = filler1.split(String.valueOf('ü'), -1);
				// At least six pieces are needed: sort key, name, third address level, mobile,
				// visit date and type note.
				if (fillerStrs != null && fillerStrs.length >= 6) {
					sortKey = fillerStrs[0];
					custName = fillerStrs[1];
					custAddr3 = fillerStrs[2];
					custMobile = fillerStrs[3];
					visitDt = fillerStrs[4];
					custTypeNote = fillerStrs[5];
				}

				// Rows without a sort key, name or address, or with a non-positive CreateId, are
				// left out.
				if(TextUtils.isEmpty(sortKey) || sortKey.trim().length()<=0 ||
						createId<=0 || TextUtils.isEmpty(custName) || custName.trim().length()<=0
						|| TextUtils.isEmpty(custAddr3) || custAddr3.trim().length()<=0){
					curs.moveToNext();
					continue;
				}

				customer = new Customer();
				customer.setFillerMap(new HashMap<>());

				customer.setCreateId(createId);
				customer.setSortKey(sortKey);
				customer.setAccountName(custName);
				customer.setAddress13(custAddr3);
				customer.setMobilePhone(custMobile);
				customer.setTagsSetInfo(setTargetInfo);
				customer.setTagsApprovalInfo(approvalStatus);
				customer.getFillerMap().put("visit_date", visitDt);
				customer.getFillerMap().put("cust_types_in_item", custTypeNote);
				customer.getFillerMap().put("filler1", filler1);
				customer.getFillerMap().put("filler2", filler2);
				// The maps are filled only when the padded strings have exactly validCnt slots.
				if (chkSeparatorCnt(setTargetInfo, validCnt, "@")) {
					customer.setTagSetMap(reStoreInfo(setTargetInfo, validCnt, "@"));
				}
				if (chkSeparatorCnt(approvalStatus, validCnt, "@")) {
					customer.setTagSetApprovalStatusMap(reStoreInfo(approvalStatus, validCnt, "@"));
				}
				if (customer.getTagSetMapTemp() == null) {
					customer.setTagSetMapTemp(reStoreInfo(setTargetInfo, validCnt, "@"));
				}
				if (customer.getTagSetApprovalStatusMapTemp() == null) {
					customer.setTagSetApprovalStatusMapTemp(reStoreInfo(approvalStatus, validCnt, "@"));
				}

				customerList.add(customer);

				curs.moveToNext();
			}
			curs.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (curs != null && !curs.isClosed()) {
				curs.close();
			}
		}
		if (db != null && db.isOpen()) {
		}

		return customerList;

	}

    /**
     * Lists the current user's customers for tag setting, filtered by the given conditions.
     *
     * @return the matching customers, empty if the database cannot be opened
     */
    @Override
    public List<Customer> getMyContactsListForSetTag(String condition, List<String> conditionlist,
                                                     boolean qryPurchase,
                                                     boolean currMonthCust,
                                                     int visitBfMonth,
                                                     String custTypes,
                                                     String tonLevels,
                                                     String tagBrand,
                                                     String tagMainIndustry,
                                                     String tagTarget,
                                                     String tagExhibition, String orderByMode)
        {

        // The filler map of each returned customer also gets filler2, cust_types_in_item,
        // purchase_tons_in_item and cust_addr3_in_item for display.
        List<Customer> customerList = new ArrayList<Customer>();

        try {
            this.db = this.dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return customerList;
        }
        String userID = SharedPreUtils.getSharePre(this.context, "hcsShareData", "userID");
        String tagCondition = getTagCondition(conditionlist);
        if (TextUtils.isEmpty(condition)) {
            condition = "";
        } else {
            condition = condition.trim();
        }
        StringBuilder sql = new StringBuilder();
        List<String> sqlArgs = new ArrayList<String>();
        // The first bound value is the owner for c.MainCharge_c; the joins compare staff with
        // c.MainCharge_c directly, so they need no arguments.
        sqlArgs.add(userID);
        sql.append(" select * from ( ");
        sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c," +
                "c.Address_1_2_c,c.Address_1_3_c,c.Industry_Custom_main_c,c.DeliveryDivision_c,  " +
                "tq.TargetInfo , ts.TargetInfo as SetTargetInfo, " +
                "ts.ApprovalStatus, " +
                "max(v.CreateDate) as visit_date, " +
                "group_concat(p.Product_c,',') as products,  " +
                "group_concat(v.EXHIBITIONNAME__C,',') as exhibitionCodes,  " +
                "pp.delivery_date, ts.Filler2, c.Score as Score, pp.OppStage   ");
        sql.append(" from t_CustomerInfo_mapp c ");
        sql.append(" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId ");
        sql.append(" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId ");
        sql.append(" LEFT JOIN t_CustomerRelation_mapp cr on  c.CreateId = cr.CustomerId ");
        sql.append(" LEFT JOIN t_OwnMachine_mapp om on  c.CreateId = om.CustomerId  ");
        sql.append(" LEFT JOIN t_Visit_mapp v on v.sendFlag > 0 " +
                " and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = v.StaffMember_c ");
        // This join adds one row per sent purchase with a product and Probability_c below 7;
        // group_concat collects their products per customer.
        sql.append(" LEFT JOIN t_PurchaseInAdvance_mapp p on p.sendFlag > 0 " +
                "and p.AccountName = c.AccountName and p.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = p.StaffMember_c " +
                "and p.Product_c is not null and p.Probability_c < 7 ");
        sql.append(" LEFT JOIN  " +
                "   (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage" +
                "   from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp  " +
                "   where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7  " +
                "   GROUP BY Accountname,MobilePhone_c)) pp " +
                " on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = pp.StaffMember_c ");
        String currTime;
        sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and c.MainCharge_c = ? ");

        // setparam: keyword search over customer, machine and relation columns
        if (!TextUtils.isEmpty(condition)) {
            // Seventeen LIKE placeholders, filled below in the same order right after the owner
            // ID.
            sql.append(" and (c.Accountname like ?")
                    .append(" or c.MobilePhone_c like ?")
                    .append(" or cr.RelateManName_c like ?")
                    .append(" or cr.MobilePhone_c like ? ");
            sql.append(" or tq.TargetInfo like ?")
                    .append(" or c.Address_1_1_c like ?")
                    .append(" or c.Address_1_2_c like ?")
                    .append(" or c.Address_1_3_c like ?")
                    .append(" or c.Address_1_4_c like ?")
                    .append(" or c.StartYear_SH_c like ? ")
                    .append(" or c.Description like ?  ");
            sql.append(" or om.Comments_c like ?")
                    .append(" or om.Type_c like ?")
                    .append("  or om.PurchasedYear_c like ? ");
            sql.append(" or cr.Comments_c like ?")
                    .append(" or cr.RelateManName_c like ?")
                    .append(" or cr.MobilePhone_c like ? ");
            sql.append("  ) ");
            // one bound keyword pattern per "like ?" above (17 in total)
            String likeArg = "%" + condition + "%";
            for (int i = 0; i < 17; i++) {
                sqlArgs.add(likeArg);
            }
        }


        if (tagMainIndustry != null && !TextUtils.isEmpty(tagMainIndustry)) {
            // addInArgs splits on "|" and binds each piece untrimmed, e.g. "1|2" gives "?,?".
            sql.append("  and c.Industry_Custom_main_c in ("
                    + addInArgs(tagMainIndustry, sqlArgs) + ") ");
        }

        if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
            sql.append("  and v.EXHIBITIONNAME__C in ("
                    + addInArgs(tagExhibition, sqlArgs) + ") ");
        }

        if (!TextUtils.isEmpty(tagCondition)) {
            sql.append(" and ( ").append(tagCondition).append(")");
        }

        // Requires at least one joined purchase row with a product.
        if (qryPurchase) {
            sql.append(" and p.Product_c is not null ");
        }


        currTime = DateUtils.GenerateDate();
        currTime = DateUtils.changeDateStr2(currTime).substring(0, 7) + "-01 00:00:00";

        if (currMonthCust) {
            // Midnight on the first day of the current month, compared as text with CreateDate.
            sql.append(" and c.CreateDate >= '" + currTime + "'");
        }

        if (!TextUtils.isEmpty(custTypes)) {
            // custTypes and tonLevels are placed in the statement as given, comma-separated.
            sql.append(" and c.DeliveryDivision_c in (" + custTypes + ") ");
        }

        if (!TextUtils.isEmpty(tonLevels)) {
            sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in (" + tonLevels + ")) ");
        }

        sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c,  " +
                "tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus, pp.delivery_date, ts.Filler2 ");


        // 3 or 6 keep customers not visited since the cutoff; 1 keeps those visited in the current
        // year-month; other values add no filter.
        if (visitBfMonth == 3 || visitBfMonth == 6) {
            currTime = DateUtils.BeforeNowByMonth(visitBfMonth);
            sql.append(" ) where (visit_date is null or visit_date < '" + currTime + "') ");
        } else if (visitBfMonth == 1) {
            currTime = DateUtils.currentMonth();
            sql.append(" ) where (visit_date is not null and strftime('%Y-%m', visit_date) = '" + currTime + "') ");
        } else {
            sql.append(" ) ");
        }

        if (orderByMode != null && orderByMode.length() >= 1) {
            sql.append(orderByMode);
        } else {
            sql.append(" order by SortKey asc,AccountName asc ");
        }

        Cursor curs = null;

        String externSetStr = null;
        String adptStatStr = null;

        int validCnt = Utils.getMaxTagSetCnt();

        try {
            curs = this.db.rawQuery(sql.toString(), sqlArgs.toArray(new String[0]));
            curs.moveToFirst();

            while (!curs.isAfterLast()) {
                Customer customer = new Customer();

                customer.setFillerMap(new HashMap<>());

                customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
                customer.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
                customer.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
                customer.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));
                customer.setDeliveryDivision((short) curs.getInt(curs.getColumnIndex("DeliveryDivision_c")));
                customer.setAddress12(curs.getString(curs.getColumnIndex("Address_1_2_c")));
                customer.setAddress13(curs.getString(curs.getColumnIndex("Address_1_3_c")));

                customer.setIndustryCustomMain((short) curs.getInt(curs.getColumnIndex("Industry_Custom_main_c")));
                customer.setScore(curs.getString(curs.getColumnIndex("Score")));

                customer.setOppStage(curs.getString(curs.getColumnIndex("OppStage")));

                String targetInfo = curs.getString(curs.getColumnIndex("TargetInfo"));
                if (!TextUtils.isEmpty(targetInfo)) {
                    customer.setTagsForQry(targetInfo);
                } else {
                    customer.setTagsForQry("");
                }

                String visitDt = curs.getString(curs.getColumnIndex("visit_date"));
                String purchasePdt = curs.getString(curs.getColumnIndex("products"));
                String deliveryDt = curs.getString(curs.getColumnIndex("delivery_date"));

                // For a date of the form yyyy-MM-dd HH:mm:ss, substring(2, 10) leaves yy-MM-dd;
                // values of ten characters or fewer are shown as "".
                if (!TextUtils.isEmpty(visitDt) && visitDt.length() > 10) {
                    visitDt = visitDt.substring(2, 10);
                    customer.getFillerMap().put("visit_date", visitDt);
                } else {
                    customer.getFillerMap().put("visit_date", "");
                }
                if (!TextUtils.isEmpty(purchasePdt)) {
                    customer.getFillerMap().put("purchase_product", purchasePdt);
                } else {
                    customer.getFillerMap().put("purchase_product", "");
                }
                if (!TextUtils.isEmpty(deliveryDt) && deliveryDt.length() > 10) {
                    // The delivery date is shortened the same way and its dashes become slashes,
                    // giving yy/MM/dd.
                    deliveryDt = deliveryDt.substring(2, 10).replace("-", "/");
                    customer.getFillerMap().put("delivery_date", deliveryDt);
                } else {
                    customer.getFillerMap().put("delivery_date", "");
                }


                externSetStr = curs.getString(curs.getColumnIndex("SetTargetInfo"));
                adptStatStr = curs.getString(curs.getColumnIndex("ApprovalStatus"));

                // Padded to ten slots the same way: empty gives nine "@", five pieces get five
                // more.
                if (TextUtils.isEmpty(externSetStr) || !externSetStr.contains("@")) {
                    externSetStr = "@@@@@@@@@";
                } else {
                    if (!TextUtils.isEmpty(externSetStr) && externSetStr.contains("@")) {
                        String[] tmp = externSetStr.split("@", -1);

                        if (tmp.length == 5) {
                            externSetStr = externSetStr + "@@@@@";
                        }
                    }
                }
                customer.setTagsSetInfo(externSetStr);

                if (TextUtils.isEmpty(adptStatStr) || !adptStatStr.contains("@")) {
                    adptStatStr = "@@@@@@@@@";
                } else {
                    if (!TextUtils.isEmpty(adptStatStr) && adptStatStr.contains("@")) {
                        String[] tmp = adptStatStr.split("@", -1);

                        if (tmp.length == 5) {
                            adptStatStr = adptStatStr + "@@@@@";
                        }
                    }
                }

                if (chkSeparatorCnt(externSetStr, validCnt, "@")) {
                    customer.setTagSetMap(reStoreInfo(externSetStr, validCnt, "@"));
                }
                if (chkSeparatorCnt(adptStatStr, validCnt, "@")) {
                    customer.setTagSetApprovalStatusMap(reStoreInfo(adptStatStr, validCnt, "@"));
                }

                if (customer.getTagSetMapTemp() == null) {
                    customer.setTagSetMapTemp(reStoreInfo(externSetStr, validCnt, "@"));
                }
                if (customer.getTagSetApprovalStatusMapTemp() == null) {
                    customer.setTagSetApprovalStatusMapTemp(reStoreInfo(adptStatStr, validCnt, "@"));
                }

                String filler2 = curs.getString(curs.getColumnIndex("Filler2"));

                if (TextUtils.isEmpty(filler2)) {
                    filler2 = "";
                } else {
                    filler2 = filler2.trim();
                }

                customer.getFillerMap().put("filler2", filler2);

                boolean allowAdd = true;

                String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));

                //region check brand

                if (tagBrand != null && !TextUtils.isEmpty(tagBrand)) {

                    // Machines and contact persons are only loaded when a brand filter is present,
                    // one query each per row.
                    String sqlMachine = "select om.ProductType_c, om.Maker_c, om.TonLevelType_c,  om.Comments_c, om.Type_c, om.PurchasedYear_c from t_OwnMachine_mapp om where om.CustomerId = '"
                            + customer.getCreateId() + "'";

                    List<OwnMachine> cusMachine = null;
                    Cursor rsMachine = null;
                    ArrayList<String> allBrand = new ArrayList<String>();
                    try {
                        cusMachine = new ArrayList<OwnMachine>();
                        UseSubString useSubString = new UseSubString();
                        rsMachine = this.db.rawQuery(sqlMachine, null);
                        rsMachine.moveToFirst();

                        while (!rsMachine.isAfterLast()) {
                            OwnMachine om = new OwnMachine();
                            om.setProductType(rsMachine.getShort(rsMachine.getColumnIndex("ProductType_c")));
                            om.setMaker(rsMachine.getShort(rsMachine.getColumnIndex("Maker_c")));
                            om.setTonLevelType(rsMachine.getShort(rsMachine.getColumnIndex("TonLevelType_c")));
                            om.setPurchasedYear(rsMachine.getString(rsMachine.getColumnIndex("PurchasedYear_c")));
                            om.setComments(rsMachine.getString(rsMachine.getColumnIndex("Comments_c")));
                            String mMaker = "";
                            //type 1 mini 2 other
                            if (om.getProductType() == 1) {
                                mMaker = useSubString.returnKey(XmlData.getList(this.context, "strminiBrand"), String.valueOf(om.getMaker()));
                            }
                            if (om.getProductType() == 2) {
                                mMaker = useSubString.returnKey(XmlData.getList(this.context, "stroilBrand"), String.valueOf(om.getMaker()));
                            }
                            allBrand.add(mMaker);
                            cusMachine.add(om);
                            rsMachine.moveToNext();
                        }
                        customer.setCusMachine(cusMachine);
                        rsMachine.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (rsMachine != null && !rsMachine.isClosed()) {
                            rsMachine.close();
                        }
                    }

                    String sqlRelation = "select cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c  from t_CustomerRelation_mapp cr where cr.CustomerId = '"
                            + customer.getCreateId() + "'";
                    List<RelationshipPeople> cusRelation = null;
                    Cursor rsRelation = null;
                    try {
                        cusRelation = new ArrayList<RelationshipPeople>();
                        rsRelation = this.db.rawQuery(sqlRelation, null);
                        rsRelation.moveToFirst();
                        while (!rsRelation.isAfterLast()) {
                            RelationshipPeople rp = new RelationshipPeople();
                            rp.setRelateManName(rsRelation.getString(rsRelation.getColumnIndex("RelateManName_c")));
                            rp.setRelationType(rsRelation.getShort(rsRelation.getColumnIndex("RelationType_c")));
                            rp.setMobilePhone(rsRelation.getString(rsRelation.getColumnIndex("MobilePhone_c")));
                            rp.setComments(rsRelation.getString(rsRelation.getColumnIndex("Comments_c")));
                            cusRelation.add(rp);
                            rsRelation.moveToNext();
                        }
                        customer.setCusRelation(cusRelation);
                        rsRelation.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (rsRelation != null && !rsRelation.isClosed()) {
                            rsRelation.close();
                        }
                    }

                    if (tagBrand != null && !TextUtils.isEmpty(tagBrand)) {
                        boolean isExisted = false;

                        // Pipes and commas both separate brands; any brand text found inside any
                        // loaded brand name keeps the row.
                        String[] tagBrandArr = tagBrand.replaceAll("\\|", ",").split(",", -1);

                        for (String shortNameBrand : tagBrandArr) {
                            for (String fullNameBrand : allBrand) {

                                if (fullNameBrand.contains(shortNameBrand)) {
                                    isExisted = true;
                                    break;
                                }
                            }
                        }
                        if (!isExisted) {
                            allowAdd = false;
                        }
                    }

                }

                //endregion

                if (tagTarget != null && !TextUtils.isEmpty(tagTarget)) {
                    // All target tags must appear in the padded tag-set text.
                    String[] allTargetTag = tagTarget.split("\\|", -1);

                    for (String cTag : allTargetTag) {
                        if (!customer.getTagsSetInfo().contains(cTag)) {
                            allowAdd = false;
                            break;
                        }
                    }
                }
                // Each exhibition code must appear in the concatenated exhibition names.
                if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
                    String[] tarArr = tagExhibition.split("\\|", -1);
                    for (String tag : tarArr) {
                        if (!allExhibitionInDB.contains(tag)) {
                            allowAdd = false;
                            break;
                        }
                    }
                }

                if (allowAdd) {
                    customerList.add(customer);
                }

                curs.moveToNext();
            }

            curs.close();


            // setting for display items
            if (customerList != null && !customerList.isEmpty()) {
                Iterator<Customer> custList = customerList.iterator();
                Customer cust;
                int deliveryDivision;
                String custType, purchHas, importantCust, highWorkTimeCust;

                String imptTagName, imptKey, imptKeyNew;

                String highWrkTagName, highWrkKey, highWrkKeyNew;

                StringBuffer totalMsg;
                String typeNote;
                String sarr;
                String tons, addr3;
                while (custList.hasNext()) {
                    cust = custList.next();

                    deliveryDivision = cust.getDeliveryDivision();

                    custType = "";

                    if (1 == deliveryDivision) {
                        custType = "老客户";
                    } else if (2 == deliveryDivision) {
                        custType = "竞品";
                    }

                    // This chain sets the final label: 1 gives "老客户", 2 gives "竞品客户", 3 gives
                    // "新入行客户", and other values leave it empty.
                    if(deliveryDivision == 1){
                        custType = "老客户";
                    }else if(deliveryDivision == 2){
                        custType = "竞品客户";
                    }else if(deliveryDivision == 3){
                        custType = "新入行客户";
                    }

                    purchHas = "";

                    // purchase_product was always put in the first pass, so toString is called on
                    // a string.
                    if (!TextUtils.isEmpty(cust.getFillerMap().get("purchase_product").toString())) {
                        purchHas = "预购";
                    }

                    importantCust = "";

                    // tag:importance customer
                    imptTagName = Utils.getPeriodTag(17);
                    imptKey = "目标[客户" +
                            imptTagName.substring(2).trim() + "]^";
                    imptKeyNew = "重要客户" + imptTagName.substring(2).trim() + "^";
                    if (cust.getTagsForQry().contains(imptKey)) {
                        importantCust = "重要";
                    }
                    if (TextUtils.isEmpty(importantCust)) {
                        if (cust.getTagsForQry().contains(imptKeyNew)) {
                            importantCust = "重要";
                        }
                    }

                    highWorkTimeCust = "";

                    // The strategic-model keys use the period tag from getDatePeriodTag(1, "."),
                    // in the "(...)" form or followed by "^".
                    highWrkTagName = DateUtils.getDatePeriodTag(1, ".");
                    highWrkKey = "战略机型客户(" + highWrkTagName + ")";
                    highWrkKeyNew = "战略机型客户" + highWrkTagName + "^";
                    if (cust.getTagsForQry().contains(highWrkKey)) {
                        highWorkTimeCust = "战略";
                    }
                    if (TextUtils.isEmpty(highWorkTimeCust)) {
                        if (cust.getTagsForQry().contains(highWrkKeyNew)) {
                            highWorkTimeCust = "战略";
                        }
                    }

                    // Non-empty labels are joined with single spaces and the trailing space
                    // removed, e.g. purchase, importance and type give "预购 重要 老客户".
                    totalMsg = new StringBuffer();
                    typeNote = "";
                    if (!"".equals(purchHas)) {
                        totalMsg.append(purchHas + " ");
                    }

                    if (!"".equals(importantCust)) {
                        totalMsg.append(importantCust + " ");
                    }

                    if (!"".equals(highWorkTimeCust)) {
                        totalMsg.append(highWorkTimeCust + " ");
                    }

                    if (!"".equals(custType)) {
                        totalMsg.append(custType + " ");
                    }

                    if (totalMsg.toString().contains(" ")) {
                        typeNote = totalMsg.toString();
                        typeNote = typeNote.substring(0, typeNote.lastIndexOf(" "));
                    }

                    cust.getFillerMap().put("cust_types_in_item", typeNote);

                    sarr = "";
                    if (cust.getFillerMap().get("purchase_product") != null) {
                        sarr = (String) cust.getFillerMap().get("purchase_product");
                    }
                    tons = "";
                    if (!"".equals(sarr) && sarr.trim().length() > 0) {
                        // Ton names come from chgToPdtTonInfo over the concatenated products.
                        tons = chgToPdtTonInfo(sarr);
                    }

                    cust.getFillerMap().put("purchase_tons_in_item", tons);

                    // Falls back to the second address level when the third is empty.
                    addr3 = cust.getAddress13();
                    if (TextUtils.isEmpty(addr3)) {
                        addr3 = cust.getAddress12();
                    }

                    cust.getFillerMap().put("cust_addr3_in_item", addr3);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.db != null) {
            if (this.db.isOpen()) {

            }
        }

        return customerList;
    }

    /**
     * Adds each "|"-separated value as a bound argument and returns the matching placeholders.
     */
    private static String addInArgs(String values, List<String> sqlArgs) {
        // The pieces are neither trimmed nor unquoted, unlike appendInPlaceholders and
        // bindInValues.
        String[] parts = values.split("\\|", -1);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            sqlArgs.add(parts[i]);
        }
        return placeholders.toString();
    }
	
	/**
	 * Inserts or updates a customer by CreateId with SendFlag 1 and DelFlag 0, returning true when
	 * a row was inserted or at least one row updated. Dates are formatted as yyyy-MM-dd HH:mm:ss
	 * only when present, so an update without them keeps the stored dates. Any exception during
	 * the write is swallowed and gives false.
	 */
	@Override 	
	public boolean saveCustomerForEvaluat(Customer customer){
		// 保存成功标志
		int isSuccess = 0;		
		boolean isOk = false;
		// 得到数据库对象
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return isOk;
		}
		// 保存的值
		ContentValues values_main = new ContentValues();
				
		values_main.put("CreateId", customer.getCreateId());
		if (customer.getCreateDate() != null) {
			values_main.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customer.getCreateDate()));
		}
		if (customer.getModifyDate() != null) {
			values_main.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customer.getModifyDate()));
		}
		// 待提交标志设为 1
		values_main.put("SendFlag", 1);
		values_main.put("AccountName", customer.getAccountName()); // 客户名称
		values_main.put("MobilePhone_c", customer.getMobilePhone()); // 客户移动电话
		values_main.put("Address_1_1_c", customer.getAddress11()); // 地址国家
		values_main.put("Address_1_2_c", customer.getAddress12()); // 地址省辖市
		values_main.put("Address_1_3_c", customer.getAddress13()); // 区
		values_main.put("Address_1_4_c", customer.getAddress14()); // 详细地址
		values_main.put("DeliveryDivision_c", customer.getDeliveryDivision()); // 签约形态
		values_main.put("AccountType_c", customer.getAccountType()); // 客户性质
		values_main.put("Probability_c", customer.getProbability()); // 客户可能性
		values_main.put("Significance_c", customer.getSignificance()); // 客户重要性
		values_main.put("Expection_c", customer.getExpection()); // 客户期望
		values_main.put("Industry_Custom_main_c", customer.getIndustryCustomMain()); // 对口招商行业
		values_main.put("StartYear_SH_c", customer.getStartYearSH()); // 创立年份
		values_main.put("Description", customer.getDescription());// 联络摘要	
		
		values_main.put("SortKey", customer.getSortKey());//拼音首字母(排序)
		
		values_main.put("MainCharge_c", customer.getMainCharge());//主要负责人
		
		values_main.put("DelFlag", 0);//删除标志'0'：未删除
		values_main.put("AccountClass_c", customer.getAccountClass_c());//客户群等级C
		values_main.put("ViceCharge1_c", customer.getViceCharge1());//副负责人1
		values_main.put("ViceCharge2_c", customer.getViceCharge2());//副负责人2
		values_main.put("Filler1", customer.getFiller1());//备用一
		values_main.put("Filler2", customer.getFiller2());//备用二

		// 数据存在判断的SQL语句
		String sql = "select * from t_CustomerInfo_mapp where CreateId = ? ";	
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql,new String[] { String.valueOf(customer.getCreateId())});
			// Existence is checked first because the row is keyed by CreateId rather than by the
			// table's own ID.
			if (cursor.moveToFirst()) { //存在更新
				cursor.close();
				// 得到更新数值
				if (db.update("t_CustomerInfo_mapp", values_main, "CreateId=?",new String[] { String.valueOf(customer.getCreateId()) }) > 0) {
					// 成功
					isSuccess = 2;
				}				
			} else {  //不存在添加
				cursor.close();
				// 得到添加数值
				long flag = db.insert("t_CustomerInfo_mapp",null, values_main);
				if (flag > 0) {
					// 成功
					isSuccess = 1;
				}				
			}			
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) { //关闭结果集
				cursor.close();
			}
		}
		// isSuccess is 1 after an insert and 2 after an update; only those two values make the
		// result true.
		if (isSuccess != 0) {
			if (isSuccess == 1 || isSuccess == 2) {
				isOk = true;
			}
		}		
		return isOk;
	}

	/**
	 * Replaces the customer stored under oldCustId with the given customer in one transaction. It
	 * writes the new row by CreateId, deletes the row with oldCustId, and moves the old customer's
	 * machines to the new CreateId. The transaction commits only when every step succeeded;
	 * otherwise all of it rolls back and false is returned.
	 */
	@Override 
	public boolean mergeCustomerForEvaluat(Customer customer, String oldCustId){
		// 得到数据库对象
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return false;
		}		
		
		// 保存的值
		ContentValues values_main = new ContentValues();
				
		values_main.put("CreateId", customer.getCreateId());		
		if (customer.getCreateDate() != null) {
			values_main.put("CreateDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customer.getCreateDate()));
		}
		if (customer.getModifyDate() != null) {
			values_main.put("ModifyDate", MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", customer.getModifyDate()));
		}
		// 待提交标志设为 1
		values_main.put("SendFlag", 1);
		values_main.put("AccountName", customer.getAccountName()); // 客户名称
		values_main.put("MobilePhone_c", customer.getMobilePhone()); // 客户移动电话
		values_main.put("Address_1_1_c", customer.getAddress11()); // 地址国家
		values_main.put("Address_1_2_c", customer.getAddress12()); // 地址省辖市
		values_main.put("Address_1_3_c", customer.getAddress13()); // 区
		values_main.put("Address_1_4_c", customer.getAddress14()); // 详细地址
		values_main.put("DeliveryDivision_c", customer.getDeliveryDivision()); // 签约形态
		values_main.put("AccountType_c", customer.getAccountType()); // 客户性质
		values_main.put("Probability_c", customer.getProbability()); // 客户可能性
		values_main.put("Significance_c", customer.getSignificance()); // 客户重要性
		values_main.put("CreditRating_c", customer.getCreditDegree()); // 信用等级 
		values_main.put("Expection_c", customer.getExpection()); // 客户期望
		values_main.put("Industry_Custom_main_c", customer.getIndustryCustomMain()); // 对口招商行业
		values_main.put("StartYear_SH_c", customer.getStartYearSH()); // 创立年份
		values_main.put("Description", customer.getDescription()); // 联络摘要
		
		values_main.put("SortKey", customer.getSortKey());//拼音首字母(排序)
		values_main.put("MainCharge_c", customer.getMainCharge()); // 主要负责人
		
		values_main.put("DelFlag", 0); // 删除标志
		values_main.put("AccountClass_c", customer.getAccountClass_c()); // 客户群等级C
		values_main.put("ViceCharge1_c", customer.getViceCharge1()); // 副负责人1
		values_main.put("ViceCharge2_c", customer.getViceCharge2()); // 副负责人2
		values_main.put("Filler1", customer.getFiller1()); // 备用一
		values_main.put("Filler2", customer.getFiller2()); // 备用二
				
		// 保存成功标志
		int isSuccess = 0;
		
		// 数据存在判断的SQL语句
		String sql = "select * from t_CustomerInfo_mapp where CreateId = ? ";	
		String sqlMc = "select * from t_OwnMachine_mapp where CustomerId = ? ";	
		Cursor cursor = null;
		// 开始事务
		db.beginTransaction();
		try {
			// 更新客户相关信息
			cursor = db.rawQuery(sql,new String[] { String.valueOf(customer.getCreateId())});
			if (cursor.moveToFirst()) { // 存在更新
				cursor.close();
				// 得到更新数值
				if (db.update("t_CustomerInfo_mapp", values_main, "CreateId=?",new String[] { String.valueOf(customer.getCreateId()) }) > 0) {
					// 成功
					isSuccess = 2;
				}
			} else { // 不存在添加
				cursor.close();
				// 得到添加数值
				long flag = db.insert("t_CustomerInfo_mapp",null, values_main);
				if (flag > 0) {
					// 成功
					isSuccess = 1;
				}
			}
			
			// 删除旧客户码对应的客户数据
			if (isSuccess > 0) {
				// The old row is removed only after the new one was written, within the same
				// transaction.
				db.delete("t_CustomerInfo_mapp", "CreateId=?",new String[] { oldCustId });
			}			
			
			// 判断该客户是否有拥有机台
			if (isSuccess > 0) {
				cursor = db.rawQuery(sqlMc, new String[] { String
						.valueOf(oldCustId) });
				// Machines are moved only if the old customer has any; an update touching no rows
				// marks the merge as failed.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						cursor.close();
						// 更新该客户拥有的机台
						ContentValues values_mc = new ContentValues();
						// 旧客户码更改为新的客户码
						values_mc.put("CustomerId", String.valueOf(customer.getCreateId()));
						if (db.update("t_OwnMachine_mapp", values_mc, "CustomerId=?",new String[] { String.valueOf(oldCustId) }) > 0) {
							// 成功
						} else {
							// 失败
							isSuccess = 0;
						}
					}
				}
			}
			
			// 成功提交事务
			if (isSuccess > 0) {
				// Without this call endTransaction rolls back, undoing the insert, update and
				// delete above.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			isSuccess = 0;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} finally {
			if (db != null) {
				// 结束事务
				db.endTransaction();
			}
		}
		
 		return isSuccess == 1 || isSuccess == 2 ? true : false;
	}


	@Override
	public List<Customer> getMyContactsListForSetTagRequire(List<String> conditionlist, boolean qryPurchase, boolean currMonthCust, 
			int visitBfMonth,String custTypes, String tonLevels, String tagBrand,String tagMainIndustry,
			String tagTarget,String tagExhibition) {

		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return customerList;
        }
		String userID = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		String tagCondition = getTagCondition(conditionlist);
		// bound query arguments, in the order of their placeholders
		List<String> sqlArgs = new ArrayList<String>();
		// Only the owner placeholder precedes the optional IN lists, which bindInValues appends in
		// text order.
		sqlArgs.add(userID);
		
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ( ");
		sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c,c.Address_1_2_c,c.Address_1_3_c,c.Industry_Custom_main_c,c.DeliveryDivision_c, ");
		sql.append(" tq.TargetInfo , ts.TargetInfo as SetTargetInfo, ts.ApprovalStatus, max(v.CreateDate) as visit_date, ");
		sql.append(" group_concat(p.Product_c,',') as products, ");
		sql.append(" group_concat(v.EXHIBITIONNAME__C,',') as exhibitionCodes, ");
		sql.append(" pp.delivery_date, ts.Filler2, c.Score as Score, pp.OppStage ");
		sql.append(" from t_CustomerInfo_mapp c ");
		sql.append(" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId");
		sql.append(" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId ");
		sql.append(" LEFT JOIN t_CustomerRelation_mapp cr on  c.CreateId = cr.CustomerId ");
		sql.append(" LEFT JOIN t_Visit_mapp v on v.sendFlag > 0 ");
		sql.append(" and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = v.StaffMember_c ");
		sql.append(" INNER JOIN t_PurchaseInAdvance_mapp p on p.sendFlag > 0 and p.AccountName = c.AccountName and p.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = p.StaffMember_c and p.Product_c is not null and p.Probability_c < 7 ");
		sql.append("	AND (p.DateOfDelivery_c < date('now','+40 day') OR p.DateOfDelivery_c < date('now','+0 day')) ");
		sql.append(" INNER JOIN ");
		sql.append("    (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage ");
		sql.append("    from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp ");
		sql.append("    where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7 ");
		sql.append("    GROUP BY Accountname,MobilePhone_c)) pp ");
		sql.append(" on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = pp.StaffMember_c ");
		sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and c.MainCharge_c = ? ");
		if (tagMainIndustry != null && !TextUtils.isEmpty(tagMainIndustry)) {
			// The "[|,]" pattern accepts both separators, so "1|2,3" binds three values.
			sql.append("  and c.Industry_Custom_main_c in ("+ bindInValues(tagMainIndustry, "[|,]", sqlArgs) +") ");
		}
		if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
			String[] exhibitionArr = tagExhibition.split("\\|", -1);
			StringBuilder placeholders = new StringBuilder();
			for (String exhibition : exhibitionArr) {
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				sqlArgs.add(exhibition);
			}
			sql.append("  and v.EXHIBITIONNAME__C in ("+ placeholders +") ");
		}
		
		if (!TextUtils.isEmpty(tagCondition)) {
			sql.append(" and ( " + tagCondition + ")");
		}
		if (qryPurchase) {
			sql.append(" and p.Product_c is not null ");
		}
		String currTime = DateUtils.GenerateDate();
		currTime = DateUtils.changeDateStr2(currTime).substring(0,7) + "-01 00:00:00";
		if (currMonthCust) {
			sql.append(" and c.CreateDate >= '"+currTime+"'");
		}
		if (!TextUtils.isEmpty(custTypes)) {
			// Customer types and ton levels are split on commas only.
			sql.append(" and c.DeliveryDivision_c in ("+ bindInValues(custTypes, ",", sqlArgs) +") ");
		}
		if (!TextUtils.isEmpty(tonLevels)) {
			sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in ("+ bindInValues(tonLevels, ",", sqlArgs) +")) ");
		}
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c, ");
		sql.append(" tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus, pp.delivery_date, ts.Filler2 ");
		
		// 3 or 6 keep customers without a visit since the cutoff; 1 keeps those visited this
		// month.
		if (visitBfMonth == 3 || visitBfMonth == 6) {
			String noVisitTime = DateUtils.BeforeNowByMonth(visitBfMonth);
			sql.append(" ) where (visit_date is null or visit_date < '"+noVisitTime+"') ");
		} else if (visitBfMonth == 1){
			String noVisitTime = DateUtils.currentMonth();
			sql.append(" ) where (visit_date is not null and strftime('%Y-%m', visit_date) = '"+noVisitTime+"') ");
		} else {
			sql.append(" ) ");
		}
		
		sql.append(" order by SortKey asc,AccountName asc ");
		String maxStrFixedSegment = "@@@@@";
		int validCnt = Utils.getMaxTagSetCnt();
		
		try {
			Cursor curs = db.rawQuery(sql.toString(), sqlArgs.toArray(new String[0]));

			String visitDt = "";
			curs.moveToFirst();
			while (!curs.isAfterLast()) {

				Customer customer = new Customer();
				customer.setFillerMap(new HashMap<String, Object>());
				customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				customer.setAccountName(curs.getString(curs.getColumnIndex("AccountName")));
				customer.setMobilePhone(curs.getString(curs.getColumnIndex("MobilePhone_c")));
				customer.setSortKey(curs.getString(curs.getColumnIndex("SortKey")));
				customer.setDeliveryDivision((short) curs.getInt(curs.getColumnIndex("DeliveryDivision_c")));
				customer.setAddress12(curs.getString(curs.getColumnIndex("Address_1_2_c")));
				customer.setAddress13(curs.getString(curs.getColumnIndex("Address_1_3_c")));
				customer.setIndustryCustomMain((short) (curs.getInt(curs.getColumnIndex("Industry_Custom_main_c"))));
				customer.setScore(curs.getString(curs.getColumnIndex("Score")));
				customer.setOppStage(curs.getString(curs.getColumnIndex("OppStage")));
				String targetInfo = curs.getString(curs.getColumnIndex("TargetInfo"));
				
				if (!TextUtils.isEmpty(targetInfo)) {
					customer.setTagsForQry(targetInfo);
				}else {
					customer.setTagsForQry("");
				}
				customer.setTagsSetInfo(targetInfo);
				visitDt = curs.getString(curs.getColumnIndex("visit_date"));
				String purchasePdt = curs.getString(curs.getColumnIndex("products"));
				String deliveryDt = curs.getString(curs.getColumnIndex("delivery_date"));

				if (!TextUtils.isEmpty(visitDt) && visitDt.length() > 10) {
					visitDt = visitDt.substring(2, 10);
					customer.getFillerMap().put("visit_date", visitDt);
				} else {
					customer.getFillerMap().put("visit_date", "");
				}

				if (!TextUtils.isEmpty(purchasePdt)) {
					customer.getFillerMap().put("purchase_product", purchasePdt);
				} else {
					customer.getFillerMap().put("purchase_product", "");
				}

				if (!TextUtils.isEmpty(deliveryDt) && deliveryDt.length() > 10) {
					deliveryDt = deliveryDt.substring(2, 10).replace("-", "/");
					customer.getFillerMap().put("delivery_date", deliveryDt);
				} else {
					customer.getFillerMap().put("delivery_date", "");
				}

				String setTargetInfo = curs.getString(curs.getColumnIndex("SetTargetInfo"));
				String approvalStatus = curs.getString(curs.getColumnIndex("ApprovalStatus"));
				// Missing or unseparated values become ten empty slots; five-piece values get five
				// more "@" from maxStrFixedSegment.
				if (!TextUtils.isEmpty(setTargetInfo) && setTargetInfo.contains("@")){
					
				}else {
					setTargetInfo = "@@@@@@@@@";
				}
				if (!TextUtils.isEmpty(setTargetInfo) && setTargetInfo.contains("@")){
					String[] tmp = setTargetInfo.split("@",-1);
					if (tmp.length == 5) {
						setTargetInfo = setTargetInfo +maxStrFixedSegment;
					}
					
				}
				customer.setTagsSetInfo(setTargetInfo);
				if (!TextUtils.isEmpty(approvalStatus) && approvalStatus.contains("@")){
					
				}else {
					approvalStatus = "@@@@@@@@@";
				}
				if (!TextUtils.isEmpty(approvalStatus) && approvalStatus.contains("@")){
					String[] tmp = approvalStatus.split("@",-1);
					if (tmp.length == 5) {
						approvalStatus = approvalStatus +maxStrFixedSegment;
					}
					
				}
				if (chkSeparatorCnt(setTargetInfo, validCnt, "@")) {
                    customer.setTagSetMap(reStoreInfo(setTargetInfo, validCnt, "@"));
                }
                if (chkSeparatorCnt(approvalStatus, validCnt, "@")) {
                    customer.setTagSetApprovalStatusMap(reStoreInfo(approvalStatus, validCnt, "@"));
                }
                if (customer.getTagSetMapTemp() == null) {
                    customer.setTagSetMapTemp(reStoreInfo(setTargetInfo, validCnt, "@"));
                }
                if (customer.getTagSetApprovalStatusMapTemp() == null) {
                    customer.setTagSetApprovalStatusMapTemp(reStoreInfo(approvalStatus, validCnt, "@"));
                }

				String filler2 = curs.getString(curs.getColumnIndex("Filler2"));
				if (TextUtils.isEmpty(filler2)) {
					filler2 = "";
				}else {
					filler2 = filler2.trim();
				}
				customer.getFillerMap().put("filler2", filler2);
				
				String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));
				boolean allowAdd = true;
				// With a brand filter the customer's machines and contact persons are loaded, and
				// the row stays when any requested brand is a substring of a brand name.
				if (tagBrand != null && !TextUtils.isEmpty(tagBrand)) {
					// 全品牌文字
					String sqlMachine = "select om.ProductType_c, om.Maker_c, om.TonLevelType_c," + 
							" om.Comments_c, om.Type_c, om.PurchasedYear_c from t_OwnMachine_mapp om where om.CustomerId = '"+customer.getCreateId()+"'";
					ArrayList<String> allBrand = new ArrayList<String>();
					Cursor rsMachine = null;
					try {
						List<OwnMachine> cusMachine = new ArrayList<OwnMachine>();
						UseSubString useSubString = new UseSubString();
						rsMachine = db.rawQuery(sqlMachine, null);
						rsMachine.moveToFirst();
						while (!rsMachine.isAfterLast()) {
							OwnMachine om = new OwnMachine();
							om.setProductType((short)rsMachine.getShort(rsMachine.getColumnIndex("ProductType_c")));
							om.setMaker((short)rsMachine.getShort(rsMachine.getColumnIndex("Maker_c")));
							om.setTonLevelType((short)rsMachine.getShort(rsMachine.getColumnIndex("TonLevelType_c")));
							om.setPurchasedYear(rsMachine.getString(rsMachine.getColumnIndex("PurchasedYear_c")));
							om.setComments(rsMachine.getString(rsMachine.getColumnIndex("Comments_c")));
							String mMaker = "";
							if (om.getProductType() == 1) {
								mMaker = useSubString.returnKey(XmlData.getList(context, "strminiBrand"), String.valueOf(om.getMaker()));
							}
							if (om.getProductType() == 2) {
								mMaker = useSubString.returnKey(XmlData.getList(context, "stroilBrand"), String.valueOf(om.getMaker()));
							}
							allBrand.add(mMaker);
							cusMachine.add(om);
							rsMachine.moveToNext();
						}
						customer.setCusMachine(cusMachine);
						rsMachine.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rsMachine != null && !rsMachine.isClosed()) {
							rsMachine.close();
						}
					}
					String sqlRelation = "select cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c "
							+ " from t_CustomerRelation_mapp cr where cr.CustomerId = '"+customer.getCreateId()+"'";
					Cursor rsRelation = null;
					try {
						List<RelationshipPeople> cusRelation = new ArrayList<RelationshipPeople>();
						rsRelation = db.rawQuery(sqlRelation, null);
						rsRelation.moveToFirst();
		
						while (!rsRelation.isAfterLast())
						{
							RelationshipPeople rp = new RelationshipPeople();
							rp.setRelateManName(rsRelation.getString(rsRelation.getColumnIndex("RelateManName_c")));
							rp.setRelationType((short)rsRelation.getShort(rsRelation.getColumnIndex("RelationType_c")));
							rp.setMobilePhone(rsRelation.getString(rsRelation.getColumnIndex("MobilePhone_c")));
							rp.setComments(rsRelation.getString(rsRelation.getColumnIndex("Comments_c")));
		    		
							cusRelation.add(rp);
	    		
							rsRelation.moveToNext();
						}
						customer.setCusRelation(cusRelation);
						rsRelation.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (rsRelation != null && !rsRelation.isClosed()) {
							rsRelation.close();
						}
					}
					if (tagBrand != null && !TextUtils.isEmpty(tagBrand)) {
						boolean isExisted = false;
						String[] tagBrandArr = tagBrand.replaceAll("\\|", ",").split(",",-1);
						for (String shortNameBrand : tagBrandArr) {
							for (String fullNameBrand : allBrand) {
								if (fullNameBrand.contains(shortNameBrand)) {
									isExisted = true;
									break;
								}
							}
						}
						if (!isExisted) {
							allowAdd = false;
						}
					}
				}
				if (tagTarget != null && !TextUtils.isEmpty(tagTarget)) {
					String[] allTargetTag = tagTarget.split("\\|", -1);
					for (String cTag : allTargetTag) {
						if (!customer.getTagsSetInfo().contains(cTag)) {
							allowAdd = false;
							break;
						}
					}
				}
				if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
					String[] tarArr = tagExhibition.split("\\|", -1);
					for (String tag : tarArr) {
						if (!allExhibitionInDB.contains(tag)) {
							allowAdd = false;
							break;
						}
					}
				}
				if (allowAdd) {
					customerList.add(customer);
				}
				curs.moveToNext();
			}
			curs.close();
			
			if (customerList == null || customerList.isEmpty()) {
                    
                
            } else {
                
                    Iterator<Customer> custList = customerList.iterator();
                    
                    while (custList.hasNext()) {
                        Customer cust = custList.next();
                        
                        int deliveryDivision = cust.getDeliveryDivision();
                        String custType = "";
                        if (1 == deliveryDivision) {
                            custType = "老客户";
                        } else if (2 == deliveryDivision) {
                            custType = "竞品";
                        }
                        // This chain gives the final label: 1 "老客户", 2 "竞品客户", 3 "新入行客户".
                        if (deliveryDivision == 1) {
                            custType = "老客户";
                        } else if (deliveryDivision == 2) {
                            custType = "竞品客户";
                        } else if (deliveryDivision == 3) {
                            custType = "新入行客户";
                        }
                        String purchHas = "";
                        if (TextUtils.isEmpty(cust.getFillerMap().get("purchase_product").toString())) {
                            purchHas = "";
                        } else {
                            purchHas = "预购";
                        }
                        // Importance and strategic labels are derived from the tag query text as
                        // in getMyContactsListForSetTag.
                        String imptTagName = Utils.getPeriodTag(17);
                        String imptKey = "目标[客户" + imptTagName.substring(2).trim() + "]^";
                        String imptKeyNew = "重要客户" + imptTagName.substring(2).trim() + "^";
                        String importantCust = "";
                        if(cust.getTagsForQry().contains(imptKey)) {
                            importantCust = "重要";
                        }
                        if (TextUtils.isEmpty(importantCust)) {
                            if(cust.getTagsForQry().contains(imptKeyNew)) {
                                importantCust = "重要";
                            }
                        } 
                        
                        String highWrkTagName = DateUtils.getDatePeriodTag(1, ".");
                        String highWrkKey = "战略机型客户(" + highWrkTagName + ")";
                        String highWrkKeyNew = "战略机型客户" + highWrkTagName + "^";
                        String highWorkTimeCust = "";
                        if(cust.getTagsForQry().contains(highWrkKey)) {
                            highWorkTimeCust = "战略";
                        }
                        if (TextUtils.isEmpty(highWorkTimeCust)) {
                            if(cust.getTagsForQry().contains(highWrkKeyNew)) {
                                highWorkTimeCust = "战略";
                            }
                        }
                        StringBuffer totalMsg = new StringBuffer();
                        String typeNote = "";
                        if (!TextUtils.isEmpty(purchHas)) {
                            totalMsg.append(purchHas + " ");
                        }
                        if (!TextUtils.isEmpty(importantCust)) {
                            totalMsg.append(importantCust + " ");
                        }
                        if (!TextUtils.isEmpty(highWorkTimeCust)) {
                            totalMsg.append(highWorkTimeCust + " ");
                        }
                        if (!TextUtils.isEmpty(custType)) {
                            totalMsg.append(custType + " ");
                        }
                        // Labels are joined with spaces and the trailing space removed.
                        if (totalMsg.toString().contains(" ")) {
                            typeNote = totalMsg.toString();
                            typeNote = typeNote.substring(0 , typeNote.lastIndexOf(" "));
                        }
                        
                        cust.getFillerMap().put("cust_types_in_item", typeNote);
                        String s = "";
                        if (cust.getFillerMap().get("purchase_product") != null) {
                            s = (String) cust.getFillerMap().get("purchase_product");
                        }
                        String tons = "";
                        if (!TextUtils.isEmpty(s) && s.trim().length() > 0) {
                             tons = chgToPdtTonInfo(s);
                        }
                        cust.getFillerMap().put("purchase_tons_in_item", tons);
                        String addr3 = cust.getAddress13();
                        if (TextUtils.isEmpty(addr3)) {
                            addr3 = cust.getAddress12();
                        }
                        cust.getFillerMap().put("cust_addr3_in_item", addr3);
                    }
                
             
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (db != null && db.isOpen()) {
		}
		
		return customerList;
	}

	/**
	 * Splits values with the given regular expression, binds each trimmed piece and returns one
	 * "?" per piece, e.g. "1|2,3" with "[|,]" adds "1", "2", "3" and returns "?,?,?". An empty
	 * string yields one empty argument and "?".
	 */
	private static String bindInValues(String values, String separatorRegex, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String value : values.split(separatorRegex, -1)) {
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(value.trim());
		}
		return placeholders.toString();
	}

    @Override
    public boolean geCustReById(String id) {
        boolean isSuccess=false;
        try {
            db=dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return isSuccess;
        }
        String sql="select * from t_CustomerRelation_mapp where CreateId = ?";
        Cursor curs = db.rawQuery(sql, new String[]{String.valueOf(id)});
        curs.moveToFirst();
        while (!curs.isAfterLast()){
            isSuccess=true;
            curs.moveToNext();
        }
        curs.close();
        return isSuccess;
    }

    @Override
    public int selectFaceVisit(String custCreateIds) {
        int count = 0;
        if (!"".equals(custCreateIds)) {
            try {
                db=dh.openDatabase(context);
            } catch (DBOperatorException e) {
                e.printStackTrace();
                return count;
            }
            String[] idArgs = splitIdList(custCreateIds);
            String sql="select count(*) count from (select c.createid,count(v.createid) from t_CustomerInfo_mapp c, t_visit_mapp v  where  v.sendFlag > 0 and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.ContactMeans_c !='3' and c.createid in("+placeholders(idArgs.length)+") group by c.createid)";
            Cursor curs = db.rawQuery(sql, idArgs);
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                count = curs.getInt(curs.getColumnIndex("count"));
                curs.moveToNext();
            }
            curs.close();
        }
        return count;
    }

    @Override
    public ArrayList<Integer> getFaceVisitCusts(String custIds) {
        ArrayList<Integer> custs = new ArrayList<Integer>();
        if (TextUtils.isEmpty(custIds)) {
            return custs;
        } else {
            try {
                db = dh.openDatabase(context);
            } catch (DBOperatorException e) {
                if (db != null && db.isOpen()) {
                    try {
                        db.close();
                    } catch (Exception err) {
                        err.printStackTrace();
                        return custs;
                    }
                }
                e.printStackTrace();
                return custs;
            }
            String dateTime = DateUtils.GenerateDate();
            dateTime = DateUtils.changeDateStr2(dateTime);

            // first day of the current month
            dateTime = dateTime.substring(0, 7) + "-01 00:00:00";


            String[] idArgs = splitIdList(custIds);
            String sql = " select c.createid as cust_id from  t_CustomerInfo_mapp c, t_visit_mapp v   where  v.sendFlag > 0 and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.ContactMeans_c <> '3'  and v.DateTime_c >= ? and c.createid in(" + placeholders(idArgs.length) + ")  group by cust_id ";

            // The date fills the first placeholder and the IDs follow, matching their order in the
            // statement.
            String[] args = new String[idArgs.length + 1];
            args[0] = dateTime;
            System.arraycopy(idArgs, 0, args, 1, idArgs.length);
            Cursor curs = db.rawQuery(sql, args);
            curs.moveToFirst();
            while (!curs.isAfterLast()) {
                int cust_id = curs.getInt(curs.getColumnIndex("cust_id"));
                custs.add(cust_id);
                curs.moveToNext();
            }
            curs.close();
        }
        return custs;
    }

    /**
     * Returns the tag-set row of one customer, or null when none exists or the database cannot be
     * opened; with several rows the last one read wins.
     */
    public TCustSetTag selectTag(String custCreateId) {
        TCustSetTag tag = null;
        try {
            db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return tag;
        }
        String sql = "select * from t_cust_tags_set where CustomerCreateId = ? ";
        Cursor curs = db.rawQuery(sql, new String[]{custCreateId});
        curs.moveToFirst();
        while (!curs.isAfterLast()) {
            tag = new TCustSetTag();
            tag.setCustCreateId(curs.getInt(curs.getColumnIndex("CustomerCreateId")));
            tag.setTargetInfo(curs.getString(curs.getColumnIndex("TargetInfo")));
            tag.setApprovalStatus(curs.getString(curs.getColumnIndex("ApprovalStatus")));
            curs.moveToNext();
        }
        curs.close();
        return tag;
    }

    /**
     * Maps "name,mobile,staff" to the comma-joined products of the user's sent purchases with a
     * product and Probability_c below 7, grouped by name and mobile. It reads the db field without
     * opening it, so callers must open the database first, as the list methods do.
     */
    public HashMap<String, String> getProducts(String userID) {
        HashMap<String, String> products = new HashMap<String, String>();
        String sql = "select p.AccountName as accountName, p.MobilePhone_c as mobilePhone_c, " +
                "p.StaffMember_c as mainCharge_c, " +
                "group_concat(p.Product_c,',') as products " +
                "from t_PurchaseInAdvance_mapp p " +
                "where p.sendFlag > 0  AND p.Product_c IS NOT NULL AND p.Probability_c < 7 " +
                "and  p.StaffMember_c =? " +
                " group by p.AccountName, p.MobilePhone_c";
        Cursor curs = db.rawQuery(sql, new String[]{userID});
        curs.moveToFirst();
        String key = "";
        while (!curs.isAfterLast()) {
            // key专用于map去重
            key = curs.getString(curs.getColumnIndex("accountName"))
                    + "," + curs.getString(curs.getColumnIndex("mobilePhone_c"))
                    + "," + curs.getString(curs.getColumnIndex("mainCharge_c"));
            products.put(key, curs.getString(curs.getColumnIndex("products")));
            curs.moveToNext();
        }
        curs.close();
        return products;

    }

    /**
     * Splits on commas and trims each piece, e.g. "3, 4" gives "3" and "4". Without a limit,
     * trailing empty pieces are dropped, and "" gives one empty piece.
     */
    private static String[] splitIdList(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }
}
