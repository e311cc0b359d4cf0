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

/**
 * Local store for customers (t_CustomerInfo_mapp), their owned machines (t_OwnMachine_mapp) and
 * their contacts (t_CustomerRelation_mapp). Each method reopens db from the shared helper and
 * reuses the db field. If opening fails, the method returns 0, false or an empty list instead of
 * throwing.
 */
public class CustomerService implements ICustomerService{

	private Context context;

	DatabaseHelper dh = null;
	private SQLiteDatabase db = null;

	// 表名M
	private static final String TBL_NAME = "t_CustomerInfo_mapp";

	// 表名K
	private static final String KP_TBL_NAME = "t_OwnMachine_mapp";

	// 表名A
	private static final String AP_TBL_NAME = "t_CustomerRelation_mapp";


	public CustomerService(Context context) {
		this.context = context;
		dh = DatabaseHelper.getInstance(context);;
	}
	

	@Override
	public int saveCustomerInfo(Customer customer,
			boolean issend,int id,int createId,String msg, String createTimeStr,String userId) {
		Time mtime = new Time("GMT+8");
		mtime.setToNow();
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(mtime.toMillis(false));
		ContentValues values = new ContentValues();
		//dateに値が無ければ自動生成
		values.put("CreateId", createId);
        // SortKey is the first ordering key in getCustomerList.
        values.put("SortKey", msg);
        String createTimeString = "";
        // A new customer (id 0) is stamped with the current time. An existing one keeps the
        // createTimeStr the caller passes.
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
		// getCustomerList only returns rows with AccountClass_c '1' and a nonzero SendFlag. So a
		// customer saved with issend false is stored but left out of that list.
		values.put("AccountClass_c", 1);
		if (issend) 
		{
			values.put("SendFlag", 1);
		} else {
			values.put("SendFlag", 0);
		}

			try {
				db = dh.openDatabase(context);
			} catch (DBOperatorException e) {
				e.printStackTrace();
				return 0;
			}
			int a = 0;
			// The branch depends on customer.getId(), but an update targets the row given by id,
			// so callers must pass both consistently. A failed insert returns -1. An update
			// returns id whether or not any row matched.
			if (customer.getId() == 0) {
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
	 * Sets only the three rating columns and matches rows by CreateId, not ID. Returns
	 * custCreateId after a committed update, even if no row matched. Returns 0 if opening or
	 * updating fails.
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

		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			db = null;
		}
		// 开始事务操作
		if (db != null) {
			db.beginTransaction();
			try {

				db.update(TBL_NAME, values, "CreateId=?",
						new String[] { String.valueOf(custCreateId) });
				// Marked successful only after the update returns, so an exception rolls back in
				// endTransaction.
				db.setTransactionSuccessful();
				updateCustId = custCreateId;

			} catch (Exception e) {
				/* 数据操作出现异常，不作处理 */
				e.printStackTrace();
			} finally {
				// 结束事务
				if (db != null) {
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
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}

		String sqlc = "delete from "+KP_TBL_NAME+" where ID = " + String.valueOf(id);
		
		// An id of 0 is treated as a row that was never saved, so nothing is deleted.
		if ( id != 0) {
			db.execSQL(sqlc);
		}
		if (db != null && db.isOpen()) {
		}
	}

	@Override
	public void delkeepmachine(int customerId) {
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}
		// Removes every machine row of the customer. There is no guard against customerId 0.
		String sql = "delete from "+KP_TBL_NAME+" where customerId = " + String.valueOf(customerId);
		db.execSQL(sql);
		if (db != null && db.isOpen()) {
		}
	}

	// 删除联系人
	@Override
	public void delapitem(int id) {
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
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return;
		}
		// Removes every contact row of the customer.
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
		int kpreid=0;
		// A product type of 0 means no machine was entered. Nothing is written and 0 is returned.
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
			// kpid 0 inserts and returns the new row id (-1 on failure). Otherwise the row with
			// that ID is overwritten and kpid is returned.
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


	@Override
	public boolean insertmodifykeepmachine(int createId, int customerId,
			String maker, String comments, short productType, String type,
			String purchasedYear, short syuukei_maker, short tonLevelType,
			String modifyDate) {
		Boolean result = false;
		try {
			db = dh.openDatabase(context);

			String sql = "insert into "+KP_TBL_NAME+"(CreateId , CustomerId , Maker_c ,Comments_c , ProductType_c , Type_c ,  PurchasedYear_c , Syuukei_maker_c , TonLevelType_c , ModifyDate)" +
					" values (?,?,?,?,?,?,?,?,?,?)";
			// String.valueOf on a null argument stores the text "null", not SQL NULL. SQL errors
			// from execSQL are not caught here.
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

			// 22 columns take 22 values. Filler12 holds delFlag, Filler13 holds machineCode, and
			// Filler1 holds customerId a second time, all as text.
			String sql = "insert into "+KP_TBL_NAME+"(CreateId , CustomerId , Maker_c ,Comments_c , ProductType_c , Type_c ,  PurchasedYear_c , Syuukei_maker_c , TonLevelType_c , ModifyDate, " +
					"Filler12, Filler13, Machine_SN, Machine_SN_Confirmable,Is_Original,Produced_Year,Produced_Year_Confirmable, Working_Hours,Working_Hours_Confirmable, " +
					"Evaluate_Overall,Is_SecondHand_Machine,Filler1)" +
					" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// String.valueOf on a null String stores the text "null", not SQL NULL. Only
			// DBOperatorException is caught, so a runtime SQL error from execSQL reaches the
			// caller.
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
		ContentValues values = new ContentValues();

		values.put("Maker_c", tOwnmachineInfo.getMakerC());
		values.put("Comments_c", tOwnmachineInfo.getModelNotes());
		values.put("ProductType_c", tOwnmachineInfo.getProductType());
		values.put("Type_c", tOwnmachineInfo.getTypeC());
		// The purchase year is stored as text in the pattern "yyyy".
		values.put("PurchasedYear_c",MyUtils.dateFormat("yyyy", tOwnmachineInfo.getPurchasedYearC()));

		values.put("Syuukei_maker_c", tOwnmachineInfo.getSyuukeiMakerC());
		values.put("TonLevelType_c", tOwnmachineInfo.getTonType());		
		Boolean result = false;
		try {
			db = dh.openDatabase(context);
			// Every machine row of the customer receives the same values.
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
			// Every contact row of the customer receives the same values.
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
		int apreid=0;
		// An empty name skips the write and returns 0. cuap must not be null, or equals throws.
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
			// apid 0 inserts and returns the new row id. Otherwise the row with that ID is updated
			// and apid is returned.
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
		
		// Matches names that start with condition, e.g. "Li" becomes "Li%". Only undeleted, sent
		// class-1 rows of this user are returned, ordered by SortKey then AccountName.
		Cursor curs = db.rawQuery(sql, new String[] { condition + "%", String.valueOf(userId) });
		// With no rows, moveToFirst leaves the cursor after the last row and the loop body never
		// runs.
		curs.moveToFirst();
		while (curs.isAfterLast() == false) {
			Customer customer = new Customer();
			// Only ID, CreateId, AccountName, MobilePhone_c and SortKey are loaded. The other
			// Customer fields keep their defaults.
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
}
