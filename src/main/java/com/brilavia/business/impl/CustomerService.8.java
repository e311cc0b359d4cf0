package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores customer rows in t_CustomerInfo_mapp, keyed by CreateId, and moves owned machines to a
 * new customer code when a customer is merged.
 */
public class CustomerService implements ICustomerService {

	/**
	 * 数据库基础类
	 */
	DatabaseHelper dh = null;	

	/**
	 * 定义数据库对象
	 */
	private SQLiteDatabase db = null;

	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * Inserts or updates one customer by CreateId and marks it pending send. Returns true when a
	 * row was written.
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
		// A null date leaves the column out, so an update keeps the stored value and an insert
		// gets the column default.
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
		
		// DelFlag is reset to 0 on every save, so saving a customer marked deleted brings it back.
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
			// Checking for an existing CreateId first makes a repeated save update the same row
			// instead of adding a duplicate.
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
				// insert returns -1 on failure, so only a positive row id counts as success.
				if (flag > 0) {
					// 成功
					isSuccess = 1;
				}				
			}			
		} catch (Exception e) {
			// The exception is swallowed. isSuccess is still 0, so the method returns false.
			if (cursor != null && !cursor.isClosed()) { //关闭结果集
				cursor.close();
			}
		}
		// isSuccess is 1 after an insert and 2 after an update, and either one means the customer
		// was saved.
		if (isSuccess != 0) {
			if (isSuccess == 1 || isSuccess == 2) {
				isOk = true;
			}
		}		
		return isOk;
	}

	/**
	 * Saves the customer under its new CreateId, removes the row under oldCustId and repoints
	 * owned machines to the new id, all or nothing.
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
		// Unlike saveCustomerForEvaluat, the merge also writes CreditRating_c.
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
				// The old row is deleted only after the new row is saved. Its row count is not
				// checked, so a missing old row does not fail the merge.
				db.delete("t_CustomerInfo_mapp", "CreateId=?",new String[] { oldCustId });
			}			
			
			// 判断该客户是否有拥有机台
			if (isSuccess > 0) {
				// When the old code owns no machines, this step is skipped and the merge still
				// succeeds.
				cursor = db.rawQuery(sqlMc, new String[] { String
						.valueOf(oldCustId) });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						cursor.close();
						// 更新该客户拥有的机台
						ContentValues values_mc = new ContentValues();
						// 旧客户码更改为新的客户码
						values_mc.put("CustomerId", String.valueOf(customer.getCreateId()));
						// If no row changes here, the merge counts as failed, even though machines
						// were just found under the old code.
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
				// Without this mark, endTransaction rolls back the upsert, the old-row delete and
				// the machine move together, so a failed machine move leaves the old customer in
				// place.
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
		
 		// True only when the upsert succeeded and, if machines were found under the old code,
 		// moving them changed at least one row. Any exception forces false.
 		return isSuccess == 1 || isSuccess == 2 ? true : false;
	}
}
