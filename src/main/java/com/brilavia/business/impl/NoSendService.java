/*
 * Reads and deletes unsent records stored locally in an SQLCipher database, which it reaches
 * through DatabaseHelper. Every method first asks the helper to open the database and stores the
 * handle in the shared database field. If opening fails, read methods return null and delete
 * methods show a Toast and return. getlistItem merges unsent visits and customers into one list.
 * The ids in that list feed getVisit, getCustomer, getSiteEntity and getBUY, which load the
 * details. The delete methods group related deletes in one transaction, so they are kept or rolled
 * back together.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.business.INoSendService;
import com.brilavia.model.Customer;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class NoSendService implements INoSendService {

	/**
	 * Table holding rows tied to a customer by C_ID and CustomerId; delcustmer and delAll clear it
	 * along with customer rows.
	 */
	private static final String KP_TBL_NAME = "t_OwnMachine_mapp";
	
	/**
	 * Second table cleared alongside customer rows, by the same C_ID and CustomerId rules as
	 * KP_TBL_NAME.
	 */
	private static final String AP_TBL_NAME = "t_CustomerRelation_mapp";
	/**
	 * 数据库操作类
	 */
	DatabaseHelper databaseHelper = null;
	
	/**
	 * sqlite丛集型数据库用类
	 */
	SQLiteDatabase database = null;
	
	/**
	 * Used both to open the database and as the Toast context when opening fails in the delete
	 * methods.
	 */
	private Context context;
	
	/**
	 * 构造函数
	 * @param context 
	 */
	public NoSendService(Context context) {
		this.context = context;
		// The helper is fetched once here; each method then calls openDatabase on it and
		// overwrites the database field, so that field holds the handle from the most recent call.
		databaseHelper = DatabaseHelper.getInstance(context);
	}
	
	@Override
	public ArrayList<HashMap<String, Object>> getlistItem() {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			// On failure the caller gets null rather than an empty list and must handle both
			// cases.
			return null;
		}
		
		int i = 0;
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
		// The union puts two sources into the same five columns. Visits qualify when SendFlag is 0
		// or null and SaveDate is set. Customers qualify when they are class '1', not deleted, and
		// either unsent or sent with a CreateID of 0 or null. The literal type column marks each
		// row's source, and the merged rows are ordered newest first by create date, with ties
		// broken by descending ID.
		String sql = "select * from  "
				+ "( select b.accountname username, '拜访' type ,b.CreateDate cdate,ID,b.CreateId cid "
					+ " from t_visit_mapp b "
					+ " where (b.SendFlag=0 or b.SendFlag is null) and SaveDate is not null "
				+ " union all "
				+ "select c.accountname username, '客户' type ,c.CreateDate cdate,ID, " 
				+ " c.CreateId cid "
					+ " from t_CustomerInfo_mapp c "
					+ " where (c.SendFlag=0 or (ifnull(c.CreateID,0)=0 and c.SendFlag=1)) "
					+ " and AccountClass_c = '1' and DelFlag = '0')"
				+ " order by cdate desc,ID desc ";
				
		Cursor cur = database.rawQuery(sql, null);
		
		for (i=0; i<cur.getCount(); i++) 
		{
			// moveToFirst followed by move(i) lands on row i counted from the first row; for
			// example, i = 3 moves from row 0 to row 3.
			if (cur.moveToFirst()) {
				cur.move(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				map.put("name",cur.getString(0));
				map.put("type",cur.getString(1));
				// Keeps the first ten characters of CreateDate, so "yyyy-MM-dd HH:mm:ss" becomes
				// "yyyy-MM-dd". The column must therefore be non-null and at least ten characters
				// long.
				map.put("date",cur.getString(2).substring(0,10));
				map.put("id",cur.getString(3));
				map.put("createId", cur.getString(4));
				
				// Compares against the same literal the query writes into the type column:
				// customer rows get np1 and visit rows get np3.
				if (cur.getString(1).equals("客户")) 
				{
					map.put("image", R.drawable.np1);
				}
				else
				{
					map.put("image", R.drawable.np3); }
				listItem.add(map);
			}
		}
		cur.close();
		if (database != null)
		{
		}
		return listItem;
	}

	@Override
	public Visit getVisit(int id) {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}
		
		Visit visit = new Visit();
		// When no row has this ID, the method returns a freshly constructed Visit with default
		// fields instead of null.
		String sqlv = "select * from t_Visit_mapp where ID = " + id;
		Cursor cb = database.rawQuery(sqlv, null);
		
		if (cb.moveToFirst()) 
		{
			visit.setId(Integer.valueOf(cb.getString(cb.getColumnIndex("ID"))));
			
			if (cb.getColumnCount() > 0) 
			{
				// P_ID and P_CreateId link the visit to a purchase record; delvisit uses these two
				// values to delete that purchase's rows.
				visit.setpId(MyUtils.nullToint(cb.getString(cb.getColumnIndex("P_ID"))));
				visit.setpCreateId(MyUtils.nullToint(cb.getString(cb.getColumnIndex("P_CreateId"))));
			}
			visit.setAccountName(cb.getString(cb.getColumnIndex("AccountName")));
			visit.setMobilePhone(cb.getString(cb.getColumnIndex("MobilePhone_c")));
			visit.setInterviewedPerson(cb.getShort(cb.getColumnIndex("InterviewedPerson_c")));
			visit.setInterviewedPersonName(cb.getString(cb.getColumnIndex("InterviewedPersonName_c")));
			visit.setInterviewedPersonMobilePhone(cb.getString(cb.getColumnIndex("InterviewedPersonMobilePhone_c")));
			visit.setProbability(cb.getShort(cb.getColumnIndex("Probability_c")));
			visit.setSignificance(cb.getShort(cb.getColumnIndex("Significance_c")));
			visit.setCreditDegree(cb.getShort(cb.getColumnIndex("CreditRating_c")));
			visit.setContactPurpose(cb.getShort(cb.getColumnIndex("ContactPurpose_c")));
			visit.setContactMeans(cb.getShort(cb.getColumnIndex("ContactMeans_c")));
			visit.setComments(cb.getString(cb.getColumnIndex("Comments_c")));
			// DateTime_c is parsed with minute precision and SaveDate with seconds, so each
			// pattern must match how its column is stored.
			visit.setDateTime(MyUtils.dateFormat("yyyy-MM-dd HH:mm", cb.getString(cb.getColumnIndex("DateTime_c"))));
			visit.setSaveDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cb.getString(cb.getColumnIndex("SaveDate"))));
			visit.setExhibitionCode(cb.getString(cb.getColumnIndex("EXHIBITIONNAME__C")));
			visit.setExhibitionName(cb.getString(cb.getColumnIndex("EXHIBITIONNAME")));
		}
		cb.close();
		if (database != null) 
		{
		}
		return visit;
	}

	@Override
	public SiteEntity getSiteEntity(int id) {

		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}
		
		SiteEntity entity = new SiteEntity();
		// Looks rows up by VisitId, so the argument is a visit ID rather than the site row's own
		// Id. Only the first matching row is read.
		String sqlv = "select * from t_site_info where VisitId = " + id;
		Cursor cb = database.rawQuery(sqlv, null);
		
		if (cb.moveToFirst()) 
		{
			entity.setId(cb.getString(cb.getColumnIndex("Id")));
			entity.setPhotoName((cb.getString(cb.getColumnIndex("PhotoNames"))));
			entity.setVisitAddress(cb.getString(cb.getColumnIndex("VisitAddr")));
			entity.setVisitLat((cb.getString(cb.getColumnIndex("VisitLatitude"))));
			entity.setVisitLon((cb.getString(cb.getColumnIndex("VisitLogitude"))));
			entity.setLastLocaTime((cb.getString(cb.getColumnIndex("LastLocateTime"))));
		}
		cb.close();
		if (database != null) 
		{
		}
		return entity;
	}
	
	@Override
	public Purchase getBUY(int pid ,int createid) {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}
		
		Purchase purchase = new Purchase();
		// Matches on ID or on a non-zero CreateId, so a purchase can be found by either key. The
		// CreateId <> 0 term stops a createid of 0 from matching every row whose CreateId is 0. If
		// several rows match, only the first is used.
		String sqlb = "select * from t_PurchaseInAdvance_mapp where ID = " + pid
				+ " or (CreateId <> 0 and CreateId = " + createid + ")";
		Cursor cc = database.rawQuery(sqlb, null);
		cc.moveToFirst();
		
		if (cc.getCount() == 0) 
		{
			// An Id of -1 tells callers that no purchase matched; getVisit and getSiteEntity
			// return default objects instead.
			purchase.setId(-1);
			cc.close();
		}
		else
		{
			purchase.setId(cc.getInt(cc.getColumnIndex("ID")));
			purchase.setAccountName(cc.getString(cc.getColumnIndex("AccountName")));
			purchase.setMobilePhone(cc.getString(cc.getColumnIndex("MobilePhone_c")));
			purchase.setProbability(cc.getShort(cc.getColumnIndex("Probability_c")));
			purchase.setDateOfDelivery(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cc.getString(cc.getColumnIndex("DateOfDelivery_c"))));
			purchase.setProduct(cc.getString(cc.getColumnIndex("Product_c")));
			// Price_c is read as text and parsed, so it must hold numeric text; the same applies
			// to SFMachinePrice and SFAdtCondition below.
			purchase.setPrice(Double.valueOf(cc.getString(cc.getColumnIndex("Price_c"))));
			purchase.setCustomerStatus(cc.getShort(cc.getColumnIndex("CustomerStatus_c")));
			purchase.setOldForNewService(cc.getShort(cc.getColumnIndex("OldForNewService_c")));
			purchase.setOldForNewComment(cc.getString(cc.getColumnIndex("OldForNewComment")));
			purchase.setConcern(cc.getShort(cc.getColumnIndex("Concern_c")));
			purchase.setCompetitor(cc.getShort(cc.getColumnIndex("Competitor_c")));
			purchase.setPaymentTimes(cc.getShort(cc.getColumnIndex("PaymentTimes_c")));
			purchase.setPaymentDivision(cc.getShort(cc.getColumnIndex("PaymentDivision_c")));
			purchase.setCompetitorIsExist(cc.getShort(cc.getColumnIndex("CompetitorIsExist")));
			purchase.setCompetitorComment(cc.getString(cc.getColumnIndex("CompetitorComment")));
			purchase.setComments(cc.getString(cc.getColumnIndex("Comments_c")));
			// The SF fields are read only when Probability_c equals 8; for any other value they
			// keep the defaults of the new Purchase.
			if(cc.getShort(cc.getColumnIndex("Probability_c")) == 8){
				purchase.setsFConfirmDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cc.getString(cc.getColumnIndex("SFConfirmDate"))));
				purchase.setsFBrand(cc.getShort(cc.getColumnIndex("SFBrand")));
				purchase.setsFBrandType(cc.getString(cc.getColumnIndex("SFBrandType")));
				purchase.setsFTonLevelType(cc.getShort(cc.getColumnIndex("SFTonLevelType")));
				purchase.setsFReason(cc.getShort(cc.getColumnIndex("SFReason")));
				purchase.setsFReasonDescription(cc.getString(cc.getColumnIndex("SFReasonDescription")));
				purchase.setsFMachinePrice(Double.valueOf(cc.getString(cc.getColumnIndex("SFMachinePrice"))));
				purchase.setsFPayCondition(cc.getShort(cc.getColumnIndex("SFPayCondition")));
				purchase.setsFPayTimes(cc.getShort(cc.getColumnIndex("SFPayTimes")));
				purchase.setsFAdtCondition(Double.valueOf(cc.getString(cc.getColumnIndex("SFAdtCondition"))));
				purchase.setsFMachineType(cc.getShort(cc.getColumnIndex("SFMachineType")));
				
			}
			// Null or empty values from these columns become "", so these five fields are never
			// null after loading.
			purchase.setMachineTypeSp(TextUtils.isEmpty(cc.getString(cc.getColumnIndex("Product_Spec_c")))?"":cc.getString(cc.getColumnIndex("Product_Spec_c")));
			purchase.setWorkPlaceSp(TextUtils.isEmpty(cc.getString(cc.getColumnIndex("Construction_Site")))?"":cc.getString(cc.getColumnIndex("Construction_Site")));
			purchase.setWorkContentSp(TextUtils.isEmpty(cc.getString(cc.getColumnIndex("Construction_Content")))?"":cc.getString(cc.getColumnIndex("Construction_Content")));
			purchase.setModifiedReason(TextUtils.isEmpty(cc.getString(cc.getColumnIndex("Change_Reason")))?"":cc.getString(cc.getColumnIndex("Change_Reason")));
			purchase.setModifiedSuggestion(TextUtils.isEmpty(cc.getString(cc.getColumnIndex("Change_Demand")))?"":cc.getString(cc.getColumnIndex("Change_Demand")));
			cc.close();
			if (database != null) 
			{
			}
		}
		
		return purchase;
	}

	@Override
	public Customer getCustomer(int id) {

		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}
		
		Customer customer = new Customer();
		// Only class '1' customers with DelFlag '0' match. The row is read without checking the
		// result of moveToFirst, so a matching row must exist.
		String sqlc = "select * from t_CustomerInfo_mapp where ID = " + id + " and AccountClass_c = '1' and DelFlag = '0' ";
		
		Cursor cd = database.rawQuery(sqlc, null);
		cd.moveToFirst();
		
		customer.setId(Integer.valueOf(cd.getString(cd.getColumnIndex("ID"))));
		customer.setAccountName(cd.getString(cd.getColumnIndex("AccountName")));
		customer.setMobilePhone(cd.getString(cd.getColumnIndex("MobilePhone_c")));
		customer.setAddress11(cd.getString(cd.getColumnIndex("Address_1_1_c")));
		customer.setAddress12(cd.getString(cd.getColumnIndex("Address_1_2_c")));
		customer.setAddress13(cd.getString(cd.getColumnIndex("Address_1_3_c")));
		customer.setAddress14(cd.getString(cd.getColumnIndex("Address_1_4_c")));
		customer.setDeliveryDivision(cd.getShort(cd.getColumnIndex("DeliveryDivision_c")));
		customer.setAccountType(cd.getShort(cd.getColumnIndex("AccountType_c")));
		customer.setProbability(cd.getShort(cd.getColumnIndex("Probability_c")));
		customer.setSignificance(cd.getShort(cd.getColumnIndex("Significance_c")));
		customer.setCreditDegree(cd.getShort(cd.getColumnIndex("CreditRating_c")));
		customer.setExpection(cd.getShort(cd.getColumnIndex("Expection_c")));
		customer.setIndustryCustomMain(cd.getShort(cd.getColumnIndex("Industry_Custom_main_c")));
		customer.setStartYearSH(cd.getString(cd.getColumnIndex("StartYear_SH_c")));
		customer.setDescription(cd.getString(cd.getColumnIndex("Description")));
		cd.close();
		if (database != null) 
		{
		}
		return customer;
	}

	@Override
	public void delvisit(int id, Visit visit) {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// setTransactionSuccessful runs only after every delete succeeds. If any delete throws,
		// the exception is printed and endTransaction in finally rolls back the whole set.
		database.beginTransaction();
		try {
			// The visit's site rows are deleted first, then the visit row itself.
			database.execSQL("delete from t_site_info where VisitId = " + id);
			database.execSQL("delete from t_Visit_mapp where ID = " + id);
			
			// A pId of 0 means no linked purchase. Extension rows go when CreateId equals either
			// pId or pCreateId, but the purchase row is deleted only while its sendflag is 0.
			if (visit.getpId() != 0) {
				database.execSQL("delete from t_PurchaseInAdvance_extention where "
						+ "(CreateId = " + visit.getpId() + " or CreateId = " + visit.getpCreateId() + ")");
				database.execSQL("delete from t_PurchaseInAdvance_mapp where ID = " + visit.getpId() + " and sendflag = 0");
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void delcustmer(int id, Customer customer) {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		database.beginTransaction();
		try {
			
			// The customer row is removed by id, while the relation deletes use customer.getId(),
			// so both must refer to the same customer.
			database.execSQL("delete from t_CustomerInfo_mapp where ID = " + id);
			
 			//在做删除操作时同步删除该客户关联的客户关系
			database.execSQL("delete from " + KP_TBL_NAME + " where C_ID = " + customer.getId());
 			database.execSQL("delete from " + AP_TBL_NAME + " where C_ID = " + customer.getId());

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void delAll() {
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e1) {
			Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		database.beginTransaction();
		try {
			// Removes every unsent visit, purchase and customer, then the rows in both linked
			// tables whose CustomerId is null, all in one transaction.
			database.execSQL("delete from t_Visit_mapp where sendflag = 0");
			database.execSQL("delete from t_PurchaseInAdvance_mapp where sendflag = 0 ");
			database.execSQL("delete from t_CustomerInfo_mapp where sendflag = 0");
			
 			//同步删除未关联客户的机器和客户关系
			database.execSQL("delete from " + KP_TBL_NAME + " where CustomerId is null");
 			database.execSQL("delete from " + AP_TBL_NAME + " where CustomerId is null");

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public Bundle getcount() {
		// Stays null and is returned as null when the database cannot be opened.
		Bundle bundle = null;
		try {
			database = databaseHelper.openDatabase(context);
		} catch (DBOperatorException e) {
			return bundle;
		}

		// Counts rows that are unsent, or sent with a null CreateId. The counts come from getCount
		// on full select * cursors.
		String sqlVString = "select * from t_visit_mapp where SendFlag = 0 or (CreateId is null and SendFlag=1) ";
		String sqlCllString = "select * from t_CustomerInfo_mapp where SendFlag = 0 or (CreateId is null and SendFlag=1) ";
		Cursor countVisitCursor = database.rawQuery(sqlVString, null);
		Cursor countCoustmerCursor = database.rawQuery(sqlCllString, null);
		bundle = new Bundle();
		// Stores counts as strings: "1" for visits, "2" for customers and "all" for their sum. For
		// example, 3 visits and 2 customers give "3", "2" and "5".
		bundle.putString("1", String.valueOf(countVisitCursor.getCount()));
		bundle.putString("2", String.valueOf(countCoustmerCursor.getCount()));
		bundle.putString("all", String.valueOf(countVisitCursor.getCount() + countCoustmerCursor.getCount()));
		countVisitCursor.close();
		countCoustmerCursor.close();
		return bundle;
	}
}
