/*
 * Reads and changes purchase-guidance rows in a local SQLCipher database through DatabaseHelper,
 * and maps each cursor row into a Purchase object. The list queries build SQL from fixed age
 * windows, reply-state tests and caller filters. Several detail getters also set isRead to 0 for
 * the CreateId they load. The positional delete methods rerun a list query and delete the row
 * found at the index the caller passes, so each one depends on its query returning rows in the
 * same order as the list on screen. getselectedqueryV2 leaves its result open in the static curq,
 * which getBuyByCursor2 later reads by position, and the popup lookup methods fill static lists
 * held by PopWindow_Minister.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brilavia.business.IPurchaseService;
import com.brilavia.model.Purchase;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.component.dialog.PopWindow_Minister;
import com.brilavia.utils.exception.DBOperatorException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 购买管理Service
 */
public class PurchaseService implements IPurchaseService {
	/**
	 * Shared by every instance because it is static. getselectedqueryV2 closes the previous
	 * cursor, stores its new result here and leaves it open. getBuyByCursor2 then reads one row
	 * from it by position, so a getselectedqueryV2 call on some instance must come first.
	 */
	public static Cursor curq = null;
	private Context context;

	/**
	 * Set once in the constructor. If DatabaseHelper.getInstance throws there, the error is only
	 * printed and dh remains null.
	 */
	DatabaseHelper dh = null;

	/**
	 * Keeps the context, which every later openDatabase call needs, and fetches the helper a
	 * single time.
	 */
	public PurchaseService(Context context) {
		super();

		this.context = context;
		try {
			dh = DatabaseHelper.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取购买指导列表
	 */
	@Override
	public List<Purchase> getBuyGuideList(String condition, String userId) {
		SQLiteDatabase db = null;
		List<Purchase> purchaseList = null;
		List<String> args = new ArrayList<String>();

		// SendFlag here is a computed value, not the stored column. The subquery takes the
		// smallest SuperiorReply among visit rows whose P_CreateId equals this row's CreateId. If
		// that is null it falls back to EvaluationComment_c, then to ''. It yields 1 for an empty
		// result and 2 otherwise. For example, if any visit has an empty reply, min returns '' and
		// the value is 1; if every visit carries a non-empty reply, the value is 2.
		String sql = " select ID,AccountName,Product_c, (select case when ifnull(min(SuperiorReply),ifnull(EvaluationComment_c,'')) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) SendFlag,CreateDate, Salesname_c,DateOfDelivery_c ,ifnull(ModifyDate, CreateDate) ModifyDate  from t_purchaseinadvance_mapp  where 1 = 1 ";

		// The two fixed condition strings switch from text search to a reply-state filter that
		// uses a simpler case: min(SuperiorReply) = '' gives 1 and anything else gives 2. That
		// includes null when no visit row exists, because the comparison is then not true. The
		// first string keeps rows scoring 1, the second keeps rows scoring above 1.
		if ("未回复".equals(condition)) {
			sql +=  " and (select case when min(SuperiorReply) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) = 1 ";
		} else if ("已回复".equals(condition)) {
			sql +=  " and (select case when min(SuperiorReply) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) > 1 ";
		} else {
			// Any other condition is a substring search, with the same %condition% pattern bound
			// once per placeholder in order. For condition "ab" the pattern is %ab%, so a row
			// matches when its account, product or sales name contains ab. An empty condition
			// gives %%, which matches every non-null value.
			sql += " and ( accountname like ?"
					+ "  or Product_c like ?"
					+ "  or Salesname_c like ?)";
			String like = "%" + condition + "%";
			args.add(like);
			args.add(like);
			args.add(like);
		}
		// An empty userId skips the staff filter; a non-empty one excludes rows whose
		// StaffMember_c equals it. userId must not be null, because equals is called on it.
		if (!userId.equals("")) {
			sql += " and StaffMember_c != ?";
			args.add(userId);
		}
		// SQLite lets WHERE refer to the SendFlag alias, so this filters on the computed 1 or 2,
		// not on the stored column. Ordering by that alias lists the 1 rows first. Each group is
		// sorted newest first by ModifyDate, which was aliased to fall back to CreateDate.
		sql += " and SendFlag > 0  and (Probability_c < 7 )  order by SendFlag, ModifyDate desc";

		// If the database cannot be opened this returns null rather than an empty list, because
		// purchaseList is only created after the open succeeds.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return purchaseList;
		}

		// The args order must match the placeholders in the order they were appended: the three
		// search patterns first when present, then userId.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		cursor.moveToFirst();

		purchaseList = new ArrayList<Purchase>(); // 在下面进行添加

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body is
		// skipped and an empty list is returned.
		while (!cursor.isAfterLast()) {
			Purchase purchase = new Purchase();

			purchase.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			purchase.setAccountName(cursor.getString(cursor
					.getColumnIndex("AccountName")));
			purchase.setSendFlag(cursor.getShort(cursor
					.getColumnIndex("SendFlag")));

			purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor.getColumnIndex("CreateDate"))));
			purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor.getColumnIndex("ModifyDate"))));
			purchase.setSalesname(cursor.getString(cursor.getColumnIndex("Salesname_c")));
			purchase.setProduct(cursor.getString(cursor.getColumnIndex("Product_c")));
			purchase.setDateOfDelivery(MyUtils.dateFormat(
					"yyyy-MM-dd HH:mm:ss", cursor.getString(cursor
							.getColumnIndex("DateOfDelivery_c"))));
			purchaseList.add(purchase);

			cursor.moveToNext();
		}

		cursor.close();

		return purchaseList;
	}

       /**
        * 获取购买指导列表
        */
       @Override
       public List<Purchase> getBuyGuideListUnFin(String condition, String userId) {
           // Builds the same query and placeholder list as getBuyGuideList. Because the list is
           // created before the database is opened, an open failure yields an empty list instead
           // of null.
           List<Purchase> purchaseList = new ArrayList<Purchase>();
           List<String> args = new ArrayList<String>();

           String sql = " select ID,AccountName,Product_c, (select case when ifnull(min(SuperiorReply),ifnull(EvaluationComment_c,'')) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) SendFlag,CreateDate, Salesname_c,DateOfDelivery_c ,ifnull(ModifyDate, CreateDate) ModifyDate  from t_purchaseinadvance_mapp  where 1 = 1 ";

           if ("未回复".equals(condition)) {
               sql +=  " and (select case when min(SuperiorReply) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) = 1 ";
           } else if ("已回复".equals(condition)) {
               sql +=  " and (select case when min(SuperiorReply) = '' then 1 else 2 end from t_Visit_mapp where P_CreateId = t_purchaseinadvance_mapp.CreateId) > 1 ";
           } else {
               sql += " and ( accountname like ?"
                       + "  or Product_c like ?"
                       + "  or Salesname_c like ?)";
               String like = "%" + condition + "%";
               args.add(like);
               args.add(like);
               args.add(like);
           }
           if (!userId.equals("")) {
               sql += " and StaffMember_c != ?";
               args.add(userId);
           }
           sql += " and SendFlag > 0  and Probability_c < 7   order by SendFlag, ModifyDate desc";

           SQLiteDatabase db = null;
           try {
               db = dh.openDatabase(context);
           } catch (DBOperatorException e) {
               e.printStackTrace();
               return purchaseList;
           }
           Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
           cursor.moveToFirst();

           while (!cursor.isAfterLast()) {
               Purchase purchase = new Purchase();

               purchase.setId(cursor.getInt(cursor.getColumnIndex("ID")));
               purchase.setAccountName(cursor.getString(cursor
                       .getColumnIndex("AccountName")));
               purchase.setSendFlag(cursor.getShort(cursor
                       .getColumnIndex("SendFlag")));
               purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
                       cursor.getString(cursor.getColumnIndex("CreateDate"))));
               purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
                       cursor.getString(cursor.getColumnIndex("ModifyDate"))));
               purchase.setSalesname(cursor.getString(cursor
                       .getColumnIndex("Salesname_c")));
               purchase.setProduct(cursor
                       .getString(cursor.getColumnIndex("Product_c")));
               purchase.setDateOfDelivery(MyUtils.dateFormat(
                       "yyyy-MM-dd HH:mm:ss", cursor.getString(cursor
                               .getColumnIndex("DateOfDelivery_c"))));

               purchaseList.add(purchase);

               cursor.moveToNext();
           }
           cursor.close();
           return purchaseList;
       }
	
	
	/**
	 * 获取购买指导直接回复列表
	 */
	@Override
	public List<Purchase> getDirectResultList(String condition, String userId) {
		SQLiteDatabase db = null;

		List<Purchase> purchaseList = new ArrayList<Purchase>(); // 在下面进行添加
		// Unlike the two lists above, this reads the stored SendFlag, keeps rows where it is not
		// 0, and keeps only rows whose StaffMember_c equals userId. The two search columns use
		// different patterns. For condition "ab", AccountName must start with ab, while Product_c
		// only has to contain it. isRead falls back to 0 when null.
		String sql = " select ID,AccountName,Product_c,SendFlag,ifnull(ModifyDate, CreateDate) ModifyDate,CreateDate, Salesname_c,DateOfDelivery_c,ifnull(isRead, 0) isRead  from t_purchaseinadvance_mapp  where 1 = 1 "
				+ " and ( accountname like ?"
				+ "  or Product_c like ?"
				+ " ) and SendFlag <> 0  and StaffMember_c = ?"
				+ "  order by ModifyDate desc ";
		// The values are bound in placeholder order: account prefix, product substring, then
		// userId. String.valueOf turns a null userId into the text null instead of failing.
		String[] args = new String[] {condition + "%", "%" + condition + "%", String.valueOf(userId)};

		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return purchaseList;
		}

		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Purchase purchase = new Purchase();

			purchase.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			purchase.setAccountName(cursor.getString(cursor
					.getColumnIndex("AccountName")));
			purchase.setSendFlag(cursor.getShort(cursor
					.getColumnIndex("SendFlag")));
			purchase.setProduct(cursor.getString(cursor
					.getColumnIndex("Product_c")));

			// The ModifyDate column here is the alias ifnull(ModifyDate, CreateDate). This branch
			// therefore runs whenever either date exists, and the value is stored as the modify
			// date. The else branch is reached only when both dates are null.
			if(cursor.getString(cursor.getColumnIndex("ModifyDate")) != null) {
				purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						cursor.getString(cursor.getColumnIndex("ModifyDate"))));
			} else {
				purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
						cursor.getString(cursor.getColumnIndex("CreateDate"))));
			}
			purchase.setIsRead(cursor.getShort(cursor
					.getColumnIndex("isRead")));
			purchaseList.add(purchase);

			cursor.moveToNext();
		}

		cursor.close();
		return purchaseList;
	}

	// 删除信息
	@Override
	public boolean delInfo(int id) {
		// The id argument is matched against CreateId in the purchase table and against P_CreateId
		// in the visit table, so the guide and its visit records are removed together. Because id
		// is an int, concatenating it into the SQL yields a plain number.
		boolean result = false;
		// 同时删除购买指导和访问记录
		String sql_b = "delete from t_PurchaseInAdvance_mapp where CreateId = "
				+ id;
		String sql_v = "delete from t_Visit_mapp where P_CreateId = " + id;
		SQLiteDatabase db = null;

		// A failed open is only printed. db stays null and the method returns false without
		// changing anything.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e1) {

			e1.printStackTrace();
		}

		if (db != null) {
			// Both deletes run in one transaction. If either throws, endTransaction runs without
			// setTransactionSuccessful, which rolls both back, and result stays false. result
			// becomes true only after both statements and the commit.
			db.beginTransaction();
			try {
				db.execSQL(sql_b);
				db.execSQL(sql_v);

				db.setTransactionSuccessful();
				db.endTransaction();
				result = true;
			} catch (Exception e) {
				db.endTransaction();
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Builds a Purchase from row arg of the caller's cursor. moveToFirst followed by move(arg)
	 * lands on the zero-based row arg, so arg 2 reads the third row. The local curq hides the
	 * static field, which is neither read nor changed here. The cursor is left open on that row,
	 * and the caller owns closing it.
	 */
	@Override
	public Purchase getBuyByCursor(Cursor c, int arg) throws DBOperatorException
	{
		Purchase purchase = null;
		Cursor curq = c;
		curq.moveToFirst();
		curq.move(arg);
		purchase = new Purchase();
		purchase.setAccountName(curq.getString(curq
				.getColumnIndex("AccountName")));
		purchase.setMobilePhone(curq.getString(curq
		.getColumnIndex("MobilePhone_c")));
		// Probability_c is read as text and parsed, so a null or non-numeric value throws
		// NumberFormatException out of this method. The other short fields use getShort instead.
		purchase.setProbability (Short.parseShort(curq.getString(curq
				.getColumnIndex("Probability_c"))));
		purchase.setDateOfDelivery(MyUtils
				.dateFormat(
						"yyyy-MM-dd",
						curq.getString(curq.getColumnIndex("DateOfDelivery_c"))));
		purchase.setProduct(curq.getString(curq.getColumnIndex("Product_c")));
		purchase.setPrice(curq.getDouble(curq.getColumnIndex("Price_c")));
		purchase.setPaymentDivision(curq.getShort(curq
				.getColumnIndex("PaymentDivision_c")));
		purchase.setPaymentTimes(curq.getShort(curq
				.getColumnIndex("PaymentTimes_c")));
		purchase.setCustomerStatus(curq.getShort(curq
				.getColumnIndex("CustomerStatus_c")));
		purchase.setOldForNewService(curq.getShort(curq
				.getColumnIndex("OldForNewService_c")));
		purchase.setConcern(curq.getShort(curq.getColumnIndex("Concern_c")));
		purchase.setCompetitor(curq.getShort(curq
				.getColumnIndex("Competitor_c")));
		purchase.setComments(curq.getString(curq.getColumnIndex("Comments_c")));
		
		return purchase;
	}
	
	/**
	 * Reads row arg of the static cursor that getselectedqueryV2 left open, so that method must
	 * have run first and arg must index its last returned list. Positioning works as in
	 * getBuyByCursor. Besides the shared fields, this reads OppStage and OppDeliveryDivision__c,
	 * which only that query's join supplies. It finishes by setting isRead to 0 for the row's
	 * CreateId.
	 */
	@Override
	public Purchase getBuyByCursor2(int arg) throws DBOperatorException
	{
		Purchase purchase = null;
		
		curq.moveToFirst();
		curq.move(arg);
		purchase = new Purchase();
		purchase.setAccountName(curq.getString(curq
				.getColumnIndex("AccountName")));
		purchase.setMobilePhone(curq.getString(curq
				.getColumnIndex("MobilePhone_c")));
		purchase.setProbability(Short.parseShort(curq.getString(curq
				.getColumnIndex("Probability_c"))));
		purchase.setDateOfDelivery(MyUtils
				.dateFormat(
						"yyyy-MM-dd",
						curq.getString(curq.getColumnIndex("DateOfDelivery_c"))));
		purchase.setProduct(curq.getString(curq.getColumnIndex("Product_c")));
		purchase.setPrice(curq.getDouble(curq.getColumnIndex("Price_c")));
		purchase.setPaymentDivision(curq.getShort(curq
				.getColumnIndex("PaymentDivision_c")));
		purchase.setPaymentTimes(curq.getShort(curq
				.getColumnIndex("PaymentTimes_c")));
		purchase.setCustomerStatus(curq.getShort(curq
				.getColumnIndex("CustomerStatus_c")));
		purchase.setOldForNewService(curq.getShort(curq
				.getColumnIndex("OldForNewService_c")));
		purchase.setConcern(curq.getShort(curq.getColumnIndex("Concern_c")));
		purchase.setCompetitor(curq.getShort(curq
				.getColumnIndex("Competitor_c")));
		purchase.setComments(curq.getString(curq.getColumnIndex("Comments_c")));


		// The five free-text fields are normalised so that both null and empty become "", and
		// callers never receive null for them.
		purchase.setMachineTypeSp(TextUtils.isEmpty(curq.getString(curq
				.getColumnIndex("Product_Spec_c"))) ? "" : (curq.getString(curq
				.getColumnIndex("Product_Spec_c"))));
		purchase.setWorkPlaceSp(TextUtils.isEmpty(curq.getString(curq
				.getColumnIndex("Construction_Site"))) ? "" : (curq.getString(curq
				.getColumnIndex("Construction_Site"))));
		purchase.setWorkContentSp(TextUtils.isEmpty(curq.getString(curq
				.getColumnIndex("Construction_Content"))) ? "" : (curq.getString(curq
				.getColumnIndex("Construction_Content"))));
		purchase.setModifiedReason(TextUtils.isEmpty(curq.getString(curq
				.getColumnIndex("Change_Reason"))) ? "" : (curq.getString(curq
				.getColumnIndex("Change_Reason"))));
		purchase.setModifiedSuggestion(TextUtils.isEmpty(curq.getString(curq
				.getColumnIndex("Change_Demand"))) ? "" : (curq.getString(curq
				.getColumnIndex("Change_Demand"))));

		purchase.setOppStage(curq.getString(curq.getColumnIndex("OppStage")));
		purchase.setOppDeliveryDivision__c(curq.getString(curq.getColumnIndex("OppDeliveryDivision__c")));
		
		// CreateId is kept in a local variable because it also keys the isRead update below.
		int CreateId = curq.getInt(curq.getColumnIndex("CreateId"));
		purchase.setCreateId(CreateId);
		
		// The update runs after the Purchase is filled, so if opening the database fails, the
		// exception reaches the caller and no Purchase is returned. The shared cursor is not
		// closed, so later calls can still read other rows from it.
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("未获取到DB对象");
		}
		
		String sql = "update t_PurchaseInAdvance_mapp set isRead = 0 where CreateId = "+CreateId;
		db.execSQL(sql);
		
		return purchase;
	}
	
	/**
	 * Deletes the row at zero-based position arg of a list built by the getPurchaseList query plus
	 * a SendFlag > -1 filter. That list holds every row with Probability_c below 7, plus rows at 7
	 * or above whose last change (ModifyDate, else CreateDate) plus 7 days is not earlier than
	 * datetime('now','+8 hour'). The index only identifies the intended row while this query
	 * orders rows the same way as the list the caller shows.
	 */
	@Override
	public void deleteBuyListByCreatId(int arg) throws DBOperatorException{
		String sql_arg = "select * from( select * from t_PurchaseInAdvance_mapp where Probability_c < 7 " +
				" UNION select * from t_PurchaseInAdvance_mapp where Probability_c >= 7 " +
				" and ifnull(datetime(ModifyDate,'+7 day'), datetime(CreateDate,'+7 day')) >= " +
				" datetime('now','+8 hour')) where SendFlag > -1 order by ifnull(ModifyDate, CreateDate) desc";
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("数据库为空");
		}
		Cursor cursor_arg = db.rawQuery(sql_arg, null);
		cursor_arg.moveToFirst();
		cursor_arg.move(arg);
		int CreateId = cursor_arg.getInt(cursor_arg.getColumnIndex("CreateId"));
		String CI = String.valueOf(CreateId);
		// Only t_PurchaseInAdvance_mapp is touched, and every row carrying that CreateId is
		// deleted, not just the one at position arg. Visit rows remain, unlike in delInfo.
		db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});
		
		cursor_arg.close();
	}
	
    /**
     * Two age windows apply to the joined OppStage. Rows below 6 stay until 93 days after their
     * last change; rows at 6 or above stay only 7 days. For example, a stage 3 row changed 30 days
     * before the shifted current time is included, while a stage 6 row changed 30 days before is
     * not. The inner join drops purchases with no extension row, and the delete touches only the
     * main table.
     */
    @Override
    public void deleteBuyListByCreatIdV2(int arg) throws DBOperatorException{
        // The same rows in the same order as getPurchaseListV2, so row arg is the row the user pressed
        String sql_arg = "select * from( select p.*,pe.OppStage from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage < 6 " +
                " and p.CreateId = pe.CreateId and ifnull(datetime(p.ModifyDate,'+93 day'), datetime(p.CreateDate,'+93 day')) >= datetime('now','+8 hour') " +
                " UNION select p.*,pe.OppStage from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage >= 6 " +
                " and p.CreateId = pe.CreateId and ifnull(datetime(ModifyDate,'+7 day'), datetime(CreateDate,'+7 day')) >= " +
                " datetime('now','+8 hour')) where SendFlag > -1 order by ifnull(ModifyDate, CreateDate) desc";
        SQLiteDatabase db = dh.openDatabase(context);
        if (db==null){
            throw new DBOperatorException("数据库为空");
        }
        Cursor cursor_arg = db.rawQuery(sql_arg, null);
        cursor_arg.moveToFirst();
        cursor_arg.move(arg);
        int CreateId = cursor_arg.getInt(cursor_arg.getColumnIndex("CreateId"));
        String CI = String.valueOf(CreateId);
        db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});
        
        cursor_arg.close();
    }
	
	/**
	 * Walks every row of the purchase table and deletes by each CreateId in turn, which empties
	 * the table. When a CreateId appears twice, the second delete simply matches nothing. The
	 * visit table is not touched.
	 */
	@Override
	public void deleteAllBuyListByCreatId() throws DBOperatorException{
		String sql_arg = "select * from t_PurchaseInAdvance_mapp";
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("数据库为空");
		}
		Cursor cursor_arg = db.rawQuery(sql_arg, null);
		cursor_arg.moveToFirst();
		while(!cursor_arg.isAfterLast())
		{
			int CreateId = cursor_arg.getInt(cursor_arg.getColumnIndex("CreateId"));
			String CI = String.valueOf(CreateId);
			db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});
			cursor_arg.moveToNext();
		}
		cursor_arg.close();
	}
	
	/**
	 * The five string arguments are raw SQL fragments pasted after SendFlag > -1 with no
	 * separators. Each non-empty one must begin with a space and its own and, and the text just
	 * before order by must end with a space. For example, Probability_c given as " and
	 * Probability_c = 3 " produces "... = 3 order by ...". An empty string leaves that filter out.
	 * The row at position arg is then deleted as in deleteBuyListByCreatId.
	 */
	@Override
	public void deleteSelectedBuyListByCreatId(int arg, String Salesname_sql, String Product_sql, String Time_sql, String office, String Probability_c) throws DBOperatorException{
		String sql_arg = "select * from t_PurchaseInAdvance_mapp where SendFlag > -1 " + Salesname_sql + Product_sql + Time_sql + office + Probability_c + "order by ifnull(ModifyDate, CreateDate) desc";
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("数据库为空");
		}
		Cursor cursor_arg = db.rawQuery(sql_arg, null);
		cursor_arg.moveToFirst();
		cursor_arg.move(arg);
		int CreateId = cursor_arg.getInt(cursor_arg.getColumnIndex("CreateId"));
		String CI = String.valueOf(CreateId);
		db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});
		
		cursor_arg.close();
	}
	
	/**
	 * Follows the fragment rules of deleteSelectedBuyListByCreatId, except that nothing is
	 * appended after the fragments. SendFlag > -1 has no trailing space, so the first non-empty
	 * fragment must start with one. Every matching row is deleted by CreateId, and no age window
	 * is applied.
	 */
	@Override
	public void deleteAllSelectedBuyListByCreatId(String Salesname_sql, String Product_sql, String Time_sql, String office, String Probability_c) throws DBOperatorException{
		String sql_arg = "select * from t_PurchaseInAdvance_mapp where SendFlag > -1" + Salesname_sql + Product_sql + Time_sql + office + Probability_c;
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("数据库为空");
		}
		Cursor cursor_arg = db.rawQuery(sql_arg, null);
		cursor_arg.moveToFirst();
		while(!cursor_arg.isAfterLast())
		{
			int CreateId = cursor_arg.getInt(cursor_arg.getColumnIndex("CreateId"));
			String CI = String.valueOf(CreateId);
			db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});
			cursor_arg.moveToNext();
		}
		cursor_arg.close();
	}
	
	/**
	 * Loads the full record for one CreateId. OppDeliveryDivision__c comes through a left join, so
	 * the record is returned even without an extension row, and that field is then null. A
	 * matching row must exist, because the first row is read without checking moveToFirst. After
	 * the cursor is closed, isRead is set to 0 for that CreateId.
	 */
	@Override
	public Purchase getBuyGuideByCreatId(int createId) throws DBOperatorException {
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("未获取到DB对象");
		}
		
		String sql = "select p.*," +
                "pe.OppDeliveryDivision__c " +
                "from t_PurchaseInAdvance_mapp p " +
                " left join t_PurchaseInAdvance_extention pe on p.CreateId = pe.CreateId " +
                " where p.CreateId = ? ";
		Cursor cursor = db.rawQuery(sql,new String[]{createId+""});
		cursor.moveToFirst();
		
		Purchase purchase = new Purchase();
		purchase.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
		purchase.setComments(cursor.getString(cursor.getColumnIndex("Comments_c")));
		purchase.setCompetitor(cursor.getShort(cursor.getColumnIndex("Competitor_c")));
		purchase.setCompetitorComment(cursor.getString(cursor.getColumnIndex("CompetitorComment")));
		purchase.setCompetitorIsExist(cursor.getShort(cursor.getColumnIndex("CompetitorIsExist")));
		purchase.setConcern(cursor.getShort(cursor.getColumnIndex("Concern_c")));
		// Optional dates are formatted only when present, so a null date leaves the Purchase field
		// unset instead of passing null to MyUtils.dateFormat. CreateDate and SFConfirmDate use
		// the pattern with time; ModifyDate and feedback_date_c use the date-only pattern.
		if(cursor.getString(cursor.getColumnIndex("CreateDate")) != null) {
			purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor.getColumnIndex("CreateDate"))));
		}
		// A stored CreateId of 0 is not copied, and neither is a null, since getInt reads it as 0.
		if(cursor.getInt(cursor.getColumnIndex("CreateId")) != 0) {
			purchase.setCreateId(cursor.getInt(cursor.getColumnIndex("CreateId")));
		}
		purchase.setCustomerStatus(cursor.getShort(cursor.getColumnIndex("CustomerStatus_c")));
		purchase.setDateOfDelivery( MyUtils.dateFormat("yyyy-MM-dd", cursor.getString(cursor.getColumnIndex("DateOfDelivery_c"))));
		purchase.setEvaluationComment(cursor.getString(cursor.getColumnIndex("EvaluationComment_c")));
		if(cursor.getString(cursor.getColumnIndex("feedback_date_c")) != null) {
			purchase.setFeedbackDate(MyUtils.dateFormat("yyyy-MM-dd",
					cursor.getString(cursor.getColumnIndex("feedback_date_c"))));
		}
		purchase.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		purchase.setMobilePhone(cursor.getString(cursor.getColumnIndex("MobilePhone_c")));
		if(cursor.getString(cursor.getColumnIndex("ModifyDate")) != null) {
			purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd",
					cursor.getString(cursor.getColumnIndex("ModifyDate"))));
		}
		purchase.setOldForNewComment(cursor.getString(cursor.getColumnIndex("OldForNewComment")));
		purchase.setOldForNewService(cursor.getShort(cursor.getColumnIndex("OldForNewService_c")));
		purchase.setPaymentDivision(cursor.getShort(cursor.getColumnIndex("PaymentDivision_c")));
		purchase.setPaymentTimes(cursor.getShort(cursor.getColumnIndex("PaymentTimes_c")));
		purchase.setPrice(cursor.getDouble(cursor.getColumnIndex("Price_c")));
		purchase.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
		purchase.setProduct(cursor.getString(cursor.getColumnIndex("Product_c")));
		purchase.setReceiverFlag(cursor.getShort(cursor.getColumnIndex("ReceiverFlag")));
		purchase.setSalesname(cursor.getString(cursor.getColumnIndex("Salesname_c")));
		purchase.setSendFlag(cursor.getShort(cursor.getColumnIndex("SendFlag")));
		purchase.setsFAdtCondition(cursor.getDouble(cursor.getColumnIndex("SFAdtCondition")));
		purchase.setsFBrand(cursor.getShort(cursor.getColumnIndex("SFBrand")));
		purchase.setsFBrandType(cursor.getString(cursor.getColumnIndex("SFBrandType")));
		if(cursor.getString(cursor.getColumnIndex("SFConfirmDate")) != null) {
			purchase.setsFConfirmDate( MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor.getColumnIndex("SFConfirmDate"))));
		}
		purchase.setsFMachinePrice(cursor.getDouble(cursor.getColumnIndex("SFMachinePrice")));
		purchase.setsFMachineType(cursor.getShort(cursor.getColumnIndex("SFMachineType")));
		purchase.setsFPayCondition(cursor.getShort(cursor.getColumnIndex("SFPayCondition")));
		purchase.setsFPayTimes(cursor.getShort(cursor.getColumnIndex("SFPayTimes")));
		purchase.setsFReason(cursor.getShort(cursor.getColumnIndex("SFReason")));
		purchase.setsFReasonDescription(cursor.getString(cursor.getColumnIndex("SFReasonDescription")));
		purchase.setsFTonLevelType(cursor.getShort(cursor.getColumnIndex("SFTonLevelType")));


        purchase.setMachineTypeSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Product_Spec_c"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Product_Spec_c"))));
        purchase.setWorkPlaceSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Construction_Site"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Construction_Site"))));
        purchase.setWorkContentSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Construction_Content"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Construction_Content"))));
        purchase.setModifiedReason(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Change_Reason"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Change_Reason"))));
        purchase.setModifiedSuggestion(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Change_Demand"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Change_Demand"))));

		purchase.setReceiverFlag(cursor.getShort(cursor.getColumnIndex("ReceiverFlag")));

        purchase.setOppDeliveryDivision__c(cursor.getString(cursor.getColumnIndex("OppDeliveryDivision__c")));

		cursor.close();
		
		// 更新isRead=0
		String sql_Purchase = "update t_PurchaseInAdvance_mapp set isRead = 0 where CreateId = " + createId;
		// The isRead update runs only after the cursor is closed. createId is an int, so the
		// concatenated SQL holds a bare number.
		db.execSQL(sql_Purchase);
		return purchase;
	}

	/**
	 * Uses the same mapping as getBuyGuideByCreatId but is keyed by ID and reads only the main
	 * table. It therefore has no OppDeliveryDivision__c, and it adds StaffMember_c and CustomerId.
	 * If several rows share the ID, the order by puts the most recently changed first, and only
	 * that row is read.
	 */
	@Override
	public Purchase getBuyGuideById(int id) throws DBOperatorException {

		String sql = "select * from t_PurchaseInAdvance_mapp where ID = ?  order by ifnull(ModifyDate, CreateDate) desc";
		SQLiteDatabase db = dh.openDatabase(context);
		if (db==null){
			throw new DBOperatorException("未获取到DB对象");
		}
		Cursor cursor = db.rawQuery(sql,new String[]{id+""});
		cursor.moveToFirst();

		// CreateId is captured before the mapping because the cursor is closed before the isRead
		// update, which needs it.
		int CreateId = cursor.getInt(cursor
				.getColumnIndex("CreateId"));
		Purchase purchase = new Purchase();
		purchase.setAccountName(cursor.getString(cursor
				.getColumnIndex("AccountName")));
		purchase.setComments(cursor.getString(cursor
				.getColumnIndex("Comments_c")));
		purchase.setCompetitor(cursor.getShort(cursor
				.getColumnIndex("Competitor_c")));
		purchase.setCompetitorComment(cursor.getString(cursor
				.getColumnIndex("CompetitorComment")));
		purchase.setCompetitorIsExist(cursor.getShort(cursor
				.getColumnIndex("CompetitorIsExist")));
		purchase.setConcern(cursor.getShort(cursor
				.getColumnIndex("Concern_c")));
		if(cursor.getString(cursor
					.getColumnIndex("CreateDate")) != null) {
			purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor
							.getColumnIndex("CreateDate"))));
		}
		if(cursor.getInt(cursor
				.getColumnIndex("CreateId")) != 0) {
			purchase.setCreateId(cursor.getInt(cursor
					.getColumnIndex("CreateId")));
		}
		purchase.setCustomerStatus(cursor.getShort(cursor
				.getColumnIndex("CustomerStatus_c")));
		purchase.setDateOfDelivery(MyUtils.dateFormat("yyyy-MM-dd", cursor
				.getString(cursor.getColumnIndex("DateOfDelivery_c"))));
		purchase.setEvaluationComment(cursor.getString(cursor
				.getColumnIndex("EvaluationComment_c")));
		if(cursor.getString(cursor
					.getColumnIndex("feedback_date_c")) != null) {
			purchase.setFeedbackDate(MyUtils.dateFormat("yyyy-MM-dd",
					cursor.getString(cursor
							.getColumnIndex("feedback_date_c"))));
		}
		purchase.setId(cursor.getInt(cursor
				.getColumnIndex("ID")));
		purchase.setMobilePhone(cursor.getString(cursor
				.getColumnIndex("MobilePhone_c")));
		if(cursor.getString(cursor
				.getColumnIndex("ModifyDate")) != null) {
			purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd",
				cursor.getString(cursor
					.getColumnIndex("ModifyDate"))));
		}
		purchase.setOldForNewComment(cursor.getString(cursor
				.getColumnIndex("OldForNewComment")));
		purchase.setOldForNewService(cursor.getShort(cursor
				.getColumnIndex("OldForNewService_c")));
		purchase.setPaymentDivision(cursor.getShort(cursor
				.getColumnIndex("PaymentDivision_c")));
		purchase.setPaymentTimes(cursor.getShort(cursor
				.getColumnIndex("PaymentTimes_c")));
		purchase.setPrice(cursor.getDouble(cursor
				.getColumnIndex("Price_c")));
		purchase.setProbability(cursor.getShort(cursor
				.getColumnIndex("Probability_c")));
		purchase.setProduct(cursor.getString(cursor
				.getColumnIndex("Product_c")));
		purchase.setReceiverFlag(cursor.getShort(cursor
				.getColumnIndex("ReceiverFlag")));
		purchase.setSalesname(cursor.getString(cursor
				.getColumnIndex("Salesname_c")));
		purchase.setSendFlag(cursor.getShort(cursor
				.getColumnIndex("SendFlag")));
		purchase.setsFAdtCondition(cursor.getDouble(cursor
				.getColumnIndex("SFAdtCondition")));
		purchase.setsFBrand(cursor.getShort(cursor
				.getColumnIndex("SFBrand")));
		purchase.setsFBrandType(cursor.getString(cursor
				.getColumnIndex("SFBrandType")));
		if(cursor.getString(cursor
				.getColumnIndex("SFConfirmDate")) != null) {
			purchase.setsFConfirmDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", cursor
				.getString(cursor.getColumnIndex("SFConfirmDate"))));
		}

		purchase.setsFMachinePrice(cursor.getDouble(cursor
				.getColumnIndex("SFMachinePrice")));
		purchase.setsFMachineType(cursor.getShort(cursor
				.getColumnIndex("SFMachineType")));
		purchase.setsFPayCondition(cursor.getShort(cursor
				.getColumnIndex("SFPayCondition")));
		purchase.setsFPayTimes(cursor.getShort(cursor
				.getColumnIndex("SFPayTimes")));
		purchase.setsFReason(cursor.getShort(cursor
				.getColumnIndex("SFReason")));
		purchase.setsFReasonDescription(cursor.getString(cursor
				.getColumnIndex("SFReasonDescription")));
		purchase.setsFTonLevelType(cursor.getShort(cursor
				.getColumnIndex("SFTonLevelType")));

		purchase.setStaffMember(cursor.getString(cursor
				.getColumnIndex("StaffMember_c")));
		purchase.setCustomerId(cursor.getString(cursor.getColumnIndex("CustomerId")));

        purchase.setMachineTypeSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Product_Spec_c"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Product_Spec_c"))));
        purchase.setWorkPlaceSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Construction_Site"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Construction_Site"))));
        purchase.setWorkContentSp(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Construction_Content"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Construction_Content"))));
        purchase.setModifiedReason(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Change_Reason"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Change_Reason"))));
        purchase.setModifiedSuggestion(TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("Change_Demand"))) ? "" : (cursor.getString(cursor
                .getColumnIndex("Change_Demand"))));

		cursor.close();

		// 更新isRead=0
		String sql_Purchase = "update t_PurchaseInAdvance_mapp set isRead = 0 where CreateId = " + CreateId;
		db.execSQL(sql_Purchase);
		return purchase;
	}

	/**
	 * 获取购买信息列表
	 */
	@Override
	public List<Purchase> getPurchaseList() throws DBOperatorException {
		// Returns summary rows: every row with Probability_c below 7, plus rows at 7 or more while
		// their last change (ModifyDate, else CreateDate) plus 7 days is not earlier than
		// datetime('now','+8 hour'). For example, a probability 8 row modified 3 days earlier
		// stays, and one modified 10 days earlier is dropped. UNION removes duplicate rows, and
		// the result is sorted by newest change first.
		SQLiteDatabase db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(new Date());
		//由近到远
		String sql = "select * from( select * from t_PurchaseInAdvance_mapp where Probability_c < 7 " +
				" UNION select * from t_PurchaseInAdvance_mapp where Probability_c >= 7 " +
				" and ifnull(datetime(ModifyDate,'+7 day'), datetime(CreateDate,'+7 day')) >= " +
				" datetime('now','+8 hour')) order by ifnull(ModifyDate, CreateDate) desc";

		Cursor c = db.rawQuery(sql, null);

		List<Purchase> purchaseList = new ArrayList<Purchase>(); // 在下面进行添加
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Purchase purchase = new Purchase();

			purchase.setAccountName(c.getString(c
					.getColumnIndex("AccountName")));

			purchase.setSalesname(c.getString(c
					.getColumnIndex("Salesname_c")));
			purchase.setDateOfDelivery(MyUtils
					.dateFormat(
							"yyyy-MM-dd",
							c.getString(c.getColumnIndex("DateOfDelivery_c"))));
			purchase.setProduct(c.getString(c.getColumnIndex("Product_c")));
			purchase.setIsRead(c.getShort(c.getColumnIndex("isRead")));
			purchase.setProbability(c.getShort(c.getColumnIndex("Probability_c")));
			purchase.setCreateId(c.getInt(c.getColumnIndex("CreateId")));
			purchaseList.add(purchase);
			c.moveToNext();
		}
		c.close();
		return purchaseList;
	}
	
	/**
	 * 获取购买信息列表
	 */
	@Override
	public List<Purchase> getPurchaseListV2() throws DBOperatorException {
		// Joins each purchase with its extension row, so purchases without one never appear. Two
		// age windows apply on OppStage: below 6 a row stays until 93 days after its last change,
		// and at 6 or above until 7 days after. deleteBuyListByCreatIdV2 repeats this query with
		// an extra SendFlag > -1 filter, and that shared query is what ties a list position to a
		// row there.
		SQLiteDatabase db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(new Date());
		//由近到远
		String sql = "select * from ( " +
                "select p.*," +
                "pe.OppStage from t_PurchaseInAdvance_mapp p," +
                "t_PurchaseInAdvance_extention pe " +
                "where pe.OppStage < 6 " +
                " and p.CreateId = pe.CreateId " +
                " and ifnull(datetime(p.ModifyDate,'+93 day'), datetime(p.CreateDate,'+93 day')) >= " +
                " datetime('now','+8 hour') " +
                " UNION " +
                " select p.*," +
                "pe.OppStage from t_PurchaseInAdvance_mapp p," +
                "t_PurchaseInAdvance_extention pe " +
                "where pe.OppStage >= 6 " +
                " and p.CreateId = pe.CreateId and ifnull(datetime(ModifyDate,'+7 day'), datetime(CreateDate,'+7 day')) >= " +
				" datetime('now','+8 hour')) order by ifnull(ModifyDate, CreateDate) desc";

		Cursor c = db.rawQuery(sql, null);

		List<Purchase> purchaseList = new ArrayList<Purchase>(); // 在下面进行添加
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Purchase purchase = new Purchase();

			purchase.setAccountName(c.getString(c
					.getColumnIndex("AccountName")));

			purchase.setSalesname(c.getString(c
					.getColumnIndex("Salesname_c")));
			purchase.setDateOfDelivery(MyUtils
					.dateFormat(
							"yyyy-MM-dd",
							c.getString(c.getColumnIndex("DateOfDelivery_c"))));
			purchase.setProduct(c.getString(c.getColumnIndex("Product_c")));
			purchase.setIsRead(c.getShort(c.getColumnIndex("isRead")));
			purchase.setProbability(c.getShort(c.getColumnIndex("Probability_c")));
            // OppStage is kept as its stored text; getOppStage uses the option list to map such
            // values to display names.
            purchase.setOppStage(c.getString(c.getColumnIndex("OppStage")));
			purchase.setCreateId(c.getInt(c.getColumnIndex("CreateId")));
			purchaseList.add(purchase);
			c.moveToNext();
		}
		c.close();
		return purchaseList;
	}
	
	/*
	 * 从数据库获取业务主动
	 */
	@Override
	public void getSalesname(String office) throws DBOperatorException {
		// Rebuilds the shared static sales list. It is cleared first, then the literal used as the
		// all-offices choice is added as the first entry, then each distinct Salesname_c whose
		// last change is within 93 days. Clearing happens before the database is opened, so a
		// failed open leaves the list empty.
		PopWindow_Minister.sales.clear();
		String sql_sales;
		String[] args = null;
		
		SQLiteDatabase db = dh.openDatabase(context);
		if(db  == null){
			throw new DBOperatorException("数据库未找到");
		}
		
		// When office equals that same literal, the office filter is dropped. Any other value is
		// bound to OFFICE=?, and String.valueOf binds a null office as the text null.
		if("全部".equals(office)){
			sql_sales = "select Salesname_c from t_PurchaseInAdvance_mapp  where ifnull(datetime(ModifyDate,'+93 day'), datetime(CreateDate,'+93 day')) >= " +
					" datetime('now','+8 hour')  group by Salesname_c";
		}else{
			sql_sales = "select Salesname_c from t_PurchaseInAdvance_mapp  where ifnull(datetime(ModifyDate,'+93 day'), datetime(CreateDate,'+93 day')) >= " +
					" datetime('now','+8 hour')  and OFFICE=? group by Salesname_c";
			args = new String[] {String.valueOf(office)};
		}
		
		Cursor c_sales = db.rawQuery(sql_sales, args); 

		PopWindow_Minister.sales.add("全部");
		// Each pass calls moveToFirst and then move(i), which lands on row i. On an empty result
		// getCount is 0, so only the first entry remains.
		for (int i = 0; i < c_sales.getCount(); i++) {
			if (c_sales.moveToFirst()) {
				c_sales.move(i);
				String nameStr = c_sales.getString(c_sales.getColumnIndex("Salesname_c"));
				PopWindow_Minister.sales.add(nameStr);
			}
		}
		c_sales.close();
	}
	
	/*
	 * 从数据库获取支社
	 */
	@Override
	public void getOffice() throws DBOperatorException {
		// Fills the static office list with the all-choice entry followed by each distinct OFFICE
		// whose row changed within 93 days. The whole body is inside the try block, so any
		// exception, including the one thrown for a null database, is printed and swallowed. The
		// declared exception therefore never reaches the caller.
		try{
			SQLiteDatabase db = dh.openDatabase(context);
			if(db  == null){
				throw new DBOperatorException("数据库未找到");
			}
			String sql_offices = "select OFFICE from t_PurchaseInAdvance_mapp  where  ifnull(datetime(ModifyDate,'+93 day'), datetime(CreateDate,'+93 day')) >= " +
					" datetime('now','+8 hour') group by OFFICE";
			Cursor c_office = db.rawQuery(sql_offices, null);
	
			PopWindow_Minister.office.add("全部");
			for (int i = 0; i < c_office.getCount(); i++) {
				if (c_office.moveToFirst()) {
					c_office.move(i);
					String ofiiceStr = c_office.getString(c_office.getColumnIndex("OFFICE"));
					PopWindow_Minister.office.add(ofiiceStr);
				}
			}
			if (c_office != null && !c_office.isClosed()) {  
                c_office.close();  
            }
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	
	/*
	 * 从数据库获取机种
	 */
	@Override
	public void getVariety() throws DBOperatorException {
		// Adds the all-choice entry before checking the database, so the entry is present even
		// when the method then throws. The distinct Product_c values within the 93-day window
		// follow, read with the same first-then-move positioning.
		SQLiteDatabase db = dh.openDatabase(context);

		PopWindow_Minister.variety.add("全部");
		if(db  == null){
			throw new DBOperatorException("数据库未找到");
		}
		String sql_variety = "select Product_c from t_PurchaseInAdvance_mapp  where ifnull(datetime(ModifyDate,'+93 day'), datetime(CreateDate,'+93 day')) >= " +
				" datetime('now','+8 hour') group by Product_c";
		Cursor c_variety = db.rawQuery(sql_variety, null);

		for (int j = 0; j < c_variety.getCount(); j++) {
			if (c_variety.moveToFirst()) {
				c_variety.move(j);
				String varietyStr = c_variety.getString(c_variety.getColumnIndex("Product_c"));
				PopWindow_Minister.variety.add(varietyStr);
			}
		}
		c_variety.close();
	}

    /**
     * 购买阶段
     */
    @Override
    public void getOppStage(Context context) throws DBOperatorException {
	// Uses the context argument, not the field, both to open the database and to read the option
	// list. The query collects OppStage values of joined purchases under the same two age windows
	// as getPurchaseListV2, and UNION makes them distinct.
	SQLiteDatabase db = dh.openDatabase(context);

	PopWindow_Minister.oppStages.add("全部");
	if (db == null) {
	    throw new DBOperatorException("数据库未找到");
	}
	String sql_variety = "select pe.OppStage from t_PurchaseInAdvance_mapp p,t_PurchaseInAdvance_extention pe where pe.OppStage < 6 " +
                " and p.CreateId = pe.CreateId" +
                " and ifnull(datetime(p.ModifyDate,'+93 day'), datetime(p.CreateDate,'+93 day')) >= " +
                " datetime('now','+8 hour') " +
                " UNION " +
                "select pe.OppStage from t_PurchaseInAdvance_mapp p,t_PurchaseInAdvance_extention pe where pe.OppStage >= 6" +
                " and p.CreateId = pe.CreateId" +
                " and ifnull(datetime(p.ModifyDate,'+7 day'), datetime(p.CreateDate,'+7 day')) >= " +
                " datetime('now','+8 hour') " +
		" group by OppStage";

       Cursor c_variety = db.rawQuery(sql_variety, null);
       for (int j = 0; j < c_variety.getCount(); j++) {
           if (c_variety.moveToFirst()) {
               c_variety.move(j);
               // The option list is read again for every stage row. Each entry is split on the
               // pipe, and when its value part equals the row's OppStage, its name part is added.
               // For an entry X|3 and a stage of 3, X is added. A stage with no matching entry
               // adds nothing.
               String[] list = XmlData.getList(context, "strBuyOppStage");
               if (list != null && list.length > 0) {
                   int size = list.length;

                   // 选项格式为 "名称|值"，遇到不含分隔符的项即停止
                   for (int i = 0; i < size && list[i].contains("|"); i++) {
                       if (list[i].split("\\|")[1].equals(c_variety
                               .getString(c_variety
                                       .getColumnIndex("OppStage")))) {
                           PopWindow_Minister.oppStages.add(
                                   list[i].split("\\|")[0]);
                       }
                   }
               } else {
                   // When the option list is missing or empty, one hint entry is added and break
                   // leaves the row loop, so the hint is added at most once per call.
                   PopWindow_Minister.oppStages
                           .add("无选择项，请操作更新选择列表");
                   break;
               }
           }

       }
       c_variety.close();
   }

	@Override
	public int processPolling(List<TPurchaseinadvanceWeb> purchaseList) {
		return 0;
	}

	/**
	 * Returns only AccountName and Product_c for one CreateId. An open failure is only printed and
	 * leaves db null. A matching row must exist, because the first row is read without checking.
	 */
	@Override
	public Purchase getBuyGuideNameByCreatId(int pCreateId)
			throws DBOperatorException {
		SQLiteDatabase db = null;
        try {
           db = dh.openDatabase(context);
       } catch (Exception e) {
            e.printStackTrace();
        }
        String sql = "select AccountName ,Product_c from t_PurchaseInAdvance_mapp where CreateId = " + pCreateId;
        Cursor cur = db.rawQuery(sql, null);
        cur.moveToFirst();
        Purchase purchase = new Purchase();
        purchase.setAccountName(cur.getString(cur.getColumnIndex("AccountName")));
        purchase.setProduct(cur.getString(cur.getColumnIndex("Product_c")));

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        if (db.isOpen() && db != null) {
        }
		return purchase;
	}

	/**
	 * Finds a customer's most recent purchase rows at probability levels 8 and 7 and returns their
	 * union. For each level, the inner query takes the later of the customer's newest CreateDate
	 * and newest ModifyDate at that level. Because AND binds tighter than OR, a row is returned
	 * when its CreateDate equals that date, or when its modifydate equals it and both
	 * staffmember_c and CustomerId match.
	 */
	@Override
	public List<Purchase> getLastBuy(String customerId, String staffMember) {
		SQLiteDatabase db = null;
		List<Purchase> purchaseList = null;
		
		String sql = "select date,SFBrand,SFMachinePrice,SFBrandType,Product_c,Price_c,Probability_c from t_PurchaseInAdvance_mapp p," +
				"(select max(date) date from(select max(CreateDate) date from t_PurchaseInAdvance_mapp  where Probability_c = 8 " +
				"and CustomerId=? union select max(ModifyDate) date from t_PurchaseInAdvance_mapp  where Probability_c = 8 " +
				"and CustomerId =? )) d " +
				"where p.CreateDate = d.date or p.modifydate = d.date and staffmember_c = ? and p.CustomerId = ? " +
				"union " +
				"select date,SFBrand,SFMachinePrice,SFBrandType,Product_c,Price_c,Probability_c from t_PurchaseInAdvance_mapp p," +
				"(select max(date) date from(select max(CreateDate) date from t_PurchaseInAdvance_mapp  where Probability_c = 7 " +
				"and CustomerId=? union select max(ModifyDate) date from t_PurchaseInAdvance_mapp  where Probability_c = 7 " +
				"and CustomerId =? )) d " +
				"where p.CreateDate = d.date or p.modifydate = d.date and staffmember_c = ? and p.CustomerId = ?";
		// The eight values follow each half's placeholders in order: customer for the two inner
		// CustomerId tests, then staff, then customer for the outer test, repeated for the second
		// half. String.valueOf turns a null id into the text null.
		String customer = String.valueOf(customerId);
		String staff = String.valueOf(staffMember);
		String[] args = new String[] {customer, customer, staff, customer,
				customer, customer, staff, customer};

		// As in getBuyGuideList, an open failure returns null rather than an empty list.
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return purchaseList;
		}

		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();

		purchaseList = new ArrayList<Purchase>(); // 在下面进行添加

		while (!cursor.isAfterLast()) {
			Purchase purchase = new Purchase();
			// The result's date column holds whichever of the two maxima was later, and it is
			// stored as the modify date.
			purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					cursor.getString(cursor.getColumnIndex("date"))));
			purchase.setsFBrand(cursor.getShort(cursor
					.getColumnIndex("SFBrand")));
			purchase.setsFMachinePrice(cursor.getInt(cursor.getColumnIndex("SFMachinePrice")));
			purchase.setsFBrandType(cursor.getString(cursor.getColumnIndex("SFBrandType")));
			purchase.setProduct(cursor.getString(cursor.getColumnIndex("Product_c")));
			purchase.setPrice(cursor.getInt(cursor.getColumnIndex("Price_c")));
			purchase.setProbability(cursor.getShort(cursor.getColumnIndex("Probability_c")));
			purchaseList.add(purchase);

			cursor.moveToNext();
		}

		cursor.close();

		return purchaseList;
	}

	/**
	 * Loads a full record by createid without changing isRead. Each matching row overwrites
	 * purchase, so the last row read wins. With no match the loop never runs and null is returned.
	 */
	public Purchase getPurchase(String createid) throws DBOperatorException {
		SQLiteDatabase db = dh.openDatabase(context);
		if (db == null) {
			throw new DBOperatorException("数据库未找到");
		}
		String sql = "select * from t_PurchaseInAdvance_mapp where createid = ?";

		Cursor c = db.rawQuery(sql, new String[]{createid});

		Purchase purchase = null;

		c.moveToFirst();
		while (!c.isAfterLast()) {
			purchase = new Purchase();

			purchase.setAccountName(c.getString(c.getColumnIndex("AccountName")));
			purchase.setComments(c.getString(c.getColumnIndex("Comments_c")));
			purchase.setCompetitor(c.getShort(c.getColumnIndex("Competitor_c")));
			purchase.setCompetitorComment(c.getString(c.getColumnIndex("CompetitorComment")));
			purchase.setCompetitorIsExist(c.getShort(c.getColumnIndex("CompetitorIsExist")));
			purchase.setConcern(c.getShort(c.getColumnIndex("Concern_c")));
			purchase.setCreateDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
					c.getString(c.getColumnIndex("CreateDate"))));
			purchase.setCreateId(Integer.valueOf((c.getInt(c.getColumnIndex("CreateId")))));
			purchase.setCustomerStatus(c.getShort(c.getColumnIndex("CustomerStatus_c")));
			purchase.setDateOfDelivery(MyUtils.dateFormat("yyyy-MM-dd", c.getString(c.getColumnIndex("DateOfDelivery_c"))));
			purchase.setEvaluationComment(c.getString(c.getColumnIndex("EvaluationComment_c")));
			// feedback_date_c and SFConfirmDate are formatted only when non-empty, while
			// CreateDate and ModifyDate are passed to MyUtils.dateFormat as read.
			if(c.getString(c.getColumnIndex("feedback_date_c")) != null && !TextUtils.isEmpty(c.getString(c.getColumnIndex("feedback_date_c")))) {
				purchase.setFeedbackDate(MyUtils.dateFormat("yyyy-MM-dd", c.getString(c.getColumnIndex("feedback_date_c"))));
			}
			purchase.setMobilePhone(c.getString(c.getColumnIndex("MobilePhone_c")));
			purchase.setModifyDate(MyUtils.dateFormat("yyyy-MM-dd", c.getString(c.getColumnIndex("ModifyDate"))));
			purchase.setOldForNewComment(c.getString(c.getColumnIndex("OldForNewComment")));
			purchase.setOldForNewService(c.getShort(c.getColumnIndex("OldForNewService_c")));
			purchase.setPaymentDivision(c.getShort(c.getColumnIndex("PaymentDivision_c")));
			purchase.setPaymentTimes(c.getShort(c.getColumnIndex("PaymentTimes_c")));
			purchase.setPrice(Double.valueOf(c.getDouble(c.getColumnIndex("Price_c"))));
			purchase.setProbability(c.getShort(c.getColumnIndex("Probability_c")));
			purchase.setProduct(c.getString(c.getColumnIndex("Product_c")));
			purchase.setReceiverFlag(c.getShort(c.getColumnIndex("ReceiverFlag")));
			purchase.setSalesname(c.getString(c.getColumnIndex("Salesname_c")));
			purchase.setSendFlag(c.getShort(c.getColumnIndex("SendFlag")));
			purchase.setsFAdtCondition(Double.valueOf (c.getDouble(c.getColumnIndex("SFAdtCondition"))));
			purchase.setsFBrand(c.getShort(c.getColumnIndex("SFBrand")));
			purchase.setsFBrandType(c.getString(c.getColumnIndex("SFBrandType")));
			if(c.getString(c.getColumnIndex("SFConfirmDate")) != null && !TextUtils.isEmpty(c.getString(c.getColumnIndex("SFConfirmDate")))) {
				purchase.setsFConfirmDate(MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", c.getString(c.getColumnIndex("SFConfirmDate"))));
			}
			purchase.setsFMachinePrice(Double.valueOf(c.getDouble(c.getColumnIndex("SFMachinePrice"))));
			purchase.setsFMachineType(c.getShort(c.getColumnIndex("SFMachineType")));
			purchase.setsFPayCondition(c.getShort(c.getColumnIndex("SFPayCondition")));
			purchase.setsFPayTimes(c.getShort(c.getColumnIndex("SFPayTimes")));
			purchase.setsFReason(c.getShort(c.getColumnIndex("SFReason")));
			purchase.setsFReasonDescription(c.getString(c.getColumnIndex("SFReasonDescription")));
			purchase.setsFTonLevelType(c.getShort(c.getColumnIndex("SFTonLevelType")));
			purchase.setStaffMember(c.getString(c.getColumnIndex("StaffMember_c")));
			purchase.setCustomerId(c.getString(c.getColumnIndex("CustomerId")));

            // Unlike getBuyGuideById, the five free-text fields are copied as read, so a null
            // stays null here.
            purchase.setMachineTypeSp(c.getString(c.getColumnIndex("Product_Spec_c")));
            purchase.setWorkPlaceSp(c.getString(c.getColumnIndex("Construction_Site")));
            purchase.setWorkContentSp(c.getString(c.getColumnIndex("Construction_Content")));
            purchase.setModifiedReason(c.getString(c.getColumnIndex("Change_Reason")));
            purchase.setModifiedSuggestion(c.getString(c.getColumnIndex("Change_Demand")));
			c.moveToNext();
		}
		c.close();
		return purchase;
	}

    /**
     * Runs the getselectedqueryV2 query without the OppDeliveryDivision__c column. The fragments
     * are applied after SendFlag > -1 on the union subquery, so they can name OppStage as well as
     * main-table columns. The text before order by must end with a space. Only the main table is
     * changed, and every row with the CreateId found at position arg is deleted.
     */
    @Override
    public void deleteSelectedBuyListByCreatIdV2(int arg, String Salesname_sql,
            String Product_sql, String Time_sql, String office,
            String OppStage) throws DBOperatorException {
        // The same rows in the same order as getselectedqueryV2, so row arg is the row the user pressed
        String sql_arg = "select * from( select p.*,pe.OppStage from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage < 6 "
                + " and p.CreateId = pe.CreateId and ifnull(datetime(p.ModifyDate,'+93 day'), datetime(p.CreateDate,'+93 day')) >= datetime('now','+8 hour') UNION "
                + " select p.*,pe.OppStage from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage >= 6 and p.CreateId = pe.CreateId"
                + " and ifnull(datetime(p.ModifyDate,'+7 day'), datetime(p.CreateDate,'+7 day')) >= datetime('now','+8 hour')) where SendFlag > -1 "
                + Salesname_sql + Product_sql + Time_sql + office + OppStage
                + "order by ifnull(ModifyDate, CreateDate) desc";
        SQLiteDatabase db = dh.openDatabase(context);
        if (db == null) {
            throw new DBOperatorException("数据库为空");
        }
        Cursor cursor_arg = db.rawQuery(sql_arg, null);
        cursor_arg.moveToFirst();
        cursor_arg.move(arg);
        int CreateId = cursor_arg
                .getInt(cursor_arg.getColumnIndex("CreateId"));
        String CI = String.valueOf(CreateId);
        db.delete("t_PurchaseInAdvance_mapp", "CreateId=?", new String[] {CI});

        cursor_arg.close();
    }
    
    /**
     * Unlike the single-row version, this reads only the main table, with no join and no age
     * window. The fragments therefore apply to t_PurchaseInAdvance_mapp columns alone, and because
     * SendFlag > -1 has no trailing space, each must begin with one. Every matching row is deleted
     * by CreateId.
     */
    @Override
    public void deleteAllSelectedBuyListByCreatIdV2(String Salesname_sql,
            String Product_sql, String Time_sql, String office,
            String OppSatage) throws DBOperatorException {
        String sql_arg = "select * from t_PurchaseInAdvance_mapp where SendFlag > -1"
                + Salesname_sql + Product_sql + Time_sql + office + OppSatage;
        SQLiteDatabase db = dh.openDatabase(context);
        if (db == null) {
            throw new DBOperatorException("数据库为空");
        }
        Cursor cursor_arg = db.rawQuery(sql_arg, null);
        cursor_arg.moveToFirst();
        while (!cursor_arg.isAfterLast()) {
            int CreateId = cursor_arg
                    .getInt(cursor_arg.getColumnIndex("CreateId"));
            String CI = String.valueOf(CreateId);
            db.delete("t_PurchaseInAdvance_mapp", "CreateId=?",
                    new String[] {CI});
            cursor_arg.moveToNext();
        }
        cursor_arg.close();
    }
	
	/**
	 * A filtered form of getPurchaseListV2: the same join and the same two age windows, then
	 * SendFlag > -1 and the caller's raw fragments, which follow the spacing rules of the delete
	 * methods. The result also carries OppDeliveryDivision__c, which getBuyByCursor2 reads from
	 * the shared cursor.
	 */
	@Override
	public List<Purchase> getselectedqueryV2(String Salesname_sql, String Product_sql, String Time_sql, String office, String OppStage) throws DBOperatorException {
        String query_sql = "select * from( select p.*, pe.OppStage,pe.OppDeliveryDivision__c from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage < 6 " +
                " and p.CreateId = pe.CreateId" +
                " and ifnull(datetime(p.ModifyDate,'+93 day'), datetime(p.CreateDate,'+93 day')) >= " +
                " datetime('now','+8 hour') UNION " +
                " select  p.*, pe.OppStage,pe.OppDeliveryDivision__c from t_PurchaseInAdvance_mapp p, t_PurchaseInAdvance_extention pe where pe.OppStage >= 6 " +
                " and p.CreateId = pe.CreateId" +
                " and ifnull(datetime(p.ModifyDate,'+7 day'), datetime(p.CreateDate,'+7 day')) >= " +
				" datetime('now','+8 hour')) where SendFlag > -1 "
                + Salesname_sql + Product_sql + Time_sql + office + OppStage
                + "order by ifnull(ModifyDate, CreateDate) desc";

		SQLiteDatabase db = dh.openDatabase(context);

		// The previous shared cursor is closed before it is replaced. The new one is left open
		// after the loop and stays in the static field, so getBuyByCursor2 can move back to any
		// row by index.
		if(curq != null) {
			curq.close();
		}
		curq = db.rawQuery(query_sql, null);
		List<Purchase> purchaseList = new ArrayList<Purchase>(); // 在下面进行添加
		curq.moveToFirst();
		while (!curq.isAfterLast()) {
			Purchase purchase = new Purchase();
			purchase.setAccountName(curq.getString(curq
					.getColumnIndex("AccountName")));
			purchase.setSalesname(curq.getString(curq
					.getColumnIndex("Salesname_c")));
			purchase.setDateOfDelivery(MyUtils
					.dateFormat("yyyy-MM-dd",
							curq.getString(curq.getColumnIndex("DateOfDelivery_c"))));
			purchase.setProduct(curq.getString(curq.getColumnIndex("Product_c")));
			purchase.setIsRead(curq.getShort(curq.getColumnIndex("isRead")));
			purchase.setProbability(curq.getShort(curq.getColumnIndex("Probability_c")));
            purchase.setOppStage(curq.getString(curq.getColumnIndex("OppStage")));
			purchase.setCreateId(curq.getInt(curq.getColumnIndex("CreateId")));
			purchaseList.add(purchase);
			curq.moveToNext();
		}
		return purchaseList;
	}
}
