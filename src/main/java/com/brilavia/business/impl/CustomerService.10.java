package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.brilavia.business.ICustomerService;
import com.brilavia.protocol.model.TCustSetTag;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class CustomerService implements ICustomerService {
    private SQLiteDatabase db = null;
    DatabaseHelper dh = null;
    private Context context;

    /**
     * True when at least one relation row has this CreateId, and false when none does or the
     * database cannot be opened.
     */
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

    /**
     * Returns 0 for an empty id string or when the database cannot be opened. Otherwise it keeps
     * the value from the last row read.
     */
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
            String sql="select count(*) count from (select c.createid,count(v.createid) from t_CustomerInfo_mapp c, t_visit_mapp v  where  v.sendFlag > 0 and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.ContactMeans_c !='3' and c.createid in("+placeholders(idArgs.length)+"))";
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
                // On a failed open, any handle still open is closed, and an empty list is
                // returned.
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
            // Grouping by cust_id returns each customer once, however many visits they have.
            String sql = " select c.createid as cust_id from  t_CustomerInfo_mapp c, t_visit_mapp v   where  v.sendFlag > 0 and v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.ContactMeans_c <> '3'  and v.DateTime_c >= ? and c.createid in(" + placeholders(idArgs.length) + ")  group by cust_id ";

            // The date "?" comes before the IN list in the SQL, so the date goes in slot 0 and the
            // ids are shifted by one.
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
     * Returns the tag from the last matching row, or null when there is none.
     */
    public TCustSetTag selectTag(String custCreateId) {
        TCustSetTag tag = null;
        try {
            db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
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
        // Rows with the same name, phone and staff key overwrite each other. Each value is the
        // comma-joined product list for its group.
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
     * Ids are split on commas and trimmed, so "1, 2" becomes ["1", "2"]. An empty string still
     * yields one empty element, which is why callers reject empty input first.
     */
    private static String[] splitIdList(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds one "?" per id, so placeholders(3) gives "?,?,?". The count must equal the number of
     * bound arguments or the query fails.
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
