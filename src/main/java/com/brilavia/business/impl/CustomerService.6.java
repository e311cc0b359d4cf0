package com.brilavia.business.impl;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brilavia.R;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Builds customer lists for tag approval screens from the local SQLCipher database, using dh and
 * context for access.
 */
public class CustomerService implements ICustomerService{
	DatabaseHelper dh = null;
	private Context context;
	private SQLiteDatabase db = null;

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

		// The ts condition in WHERE drops customers that have no t_cust_tags_set row, despite the
		// LEFT JOIN. The two bound values must stay in the order of the two placeholders.
		sql.append(" and c.MainCharge_c = ? and ts.MainChargeId = ? ");

		List<String> args = new ArrayList<>();
		args.add(mainChargeId);
		args.add(mainChargeId);

		// The tag set info is "@"-separated; idx selects the slot the tag must occupy
		if(needApproval && !TextUtils.isEmpty(setTagName)) {
			if (idx == 0) {
				sql.append(" and (ts.TargetInfo like '@%' or ts.TargetInfo like ?)");
				args.add(setTagName + "@%");
				sql.append(" and ts.ApprovalStatus like '0@%' ");
			} else {
				sql.append(" and (ts.TargetInfo like ");
				String str = "";
				// Builds one "%@" per slot before idx. For idx 2 this gives "%@%@", so the pattern
				// "%@%@tag@%" puts tag after at least two separators. Because "%" can also match
				// "@", this places the tag at or after slot idx, not exactly at it.
				for (int i = 0; i < idx; i++) {
					str += "%@";
				}
				// The last slot has no trailing "@", so both patterns end right after the slot
				// value. For maxSize 5 and idx 4, the patterns are "%@%@%@%@tag" and status
				// "%@%@%@%@0".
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
		// Grouping collapses the joined visit and purchase rows, so each customer and tag
		// combination yields one row. That row carries the latest sent visit date and the latest
		// purchase date with Probability_c below 7.
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c,c.DeliveryDivision_c, "+
				" tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus ");
		sql.append(" order by c.SortKey asc,c.AccountName asc ");

		try {
			// An open failure returns null, while a query failure returns the partly filled list.
			// Callers must handle both outcomes.
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return null;
		}

		Customer customer = null;
		List<Customer> customerList = new ArrayList<Customer>();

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
				// Missing dates become "" so the filler map always has both keys.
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
				if (TextUtils.isEmpty(setTargetInfo) || !setTargetInfo.contains("@")) {
					// A missing value, or one without "@", becomes four separators, which is five
					// empty slots.
					setTargetInfo = "@@@@";
				}
				if (TextUtils.isEmpty(approvalStatus) || !approvalStatus.contains("@")) {
					approvalStatus = "@@@@";
				}
				customer.setTagsSetInfo(setTargetInfo);
				customer.setTagsApprovalInfo(approvalStatus);
				// Tag maps are set only when the separator count fits validCnt. The temp maps are
				// filled from the same strings whenever they are still null.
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
	 * Maps one product code, or a comma list of codes, to ton type names from ProductTonTypes. Any
	 * code with no match becomes "其他". Empty input yields "".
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
			// In a list, empty or one-character entries are skipped. A single code without a comma
			// bypasses this check.
			if (TextUtils.isEmpty(orgInfos[x]) || orgInfos[x].trim().length() <= 1) continue;

			ton = us.returnValue(typeArray, orgInfos[x].trim());
			if (TextUtils.isEmpty(ton)) {
				ton = "其他";
			}
			// Duplicates are dropped by substring test on the joined text, so a name contained in
			// one already added is also dropped.
			if (!tonsBuilder.toString().contains(ton)) {
				tonsBuilder.append("/" + ton);
			}
		}
		if (tonsBuilder.toString().length() > 1) {
			// Removes the leading "/". For two distinct names X and Y the result is "X/Y".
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

				if (TextUtils.isEmpty(filler2)) {
					filler2 = "";
				} else {
					filler2 = filler2.trim();
				}
				// A missing value becomes nine separators, which is ten empty slots.
				if (TextUtils.isEmpty(setTargetInfo) || !setTargetInfo.contains("@")) {
					setTargetInfo = "@@@@@@@@@";
				} else {
					if (!TextUtils.isEmpty(setTargetInfo) && setTargetInfo.contains("@")) {
						String[] tmp = setTargetInfo.split("@", -1);
						// A five-field value is padded to ten fields. For example, "a@b@c@d@e"
						// becomes "a@b@c@d@e@@@@@".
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
				// Rows whose Filler1 is missing, one character long, or has no 'ü' separator are
				// skipped without building a Customer.
				if (TextUtils.isEmpty(filler1) || filler1.trim().length() <= 1 || !filler1.trim().contains(String.valueOf('ü'))) {
					curs.moveToNext();
					continue;
				}
				// Filler1 holds sort key, name, address, mobile, visit date and type note, separated by 'ü'
				fillerStrs = filler1.split(String.valueOf('ü'), -1);
				if (fillerStrs != null && fillerStrs.length >= 6) {
					sortKey = fillerStrs[0];
					custName = fillerStrs[1];
					custAddr3 = fillerStrs[2];
					custMobile = fillerStrs[3];
					visitDt = fillerStrs[4];
					custTypeNote = fillerStrs[5];
				}

				// Rows need a sort key, a positive CreateId, a name and an address before they are
				// added. A missing mobile or visit date is kept as is.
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
}
