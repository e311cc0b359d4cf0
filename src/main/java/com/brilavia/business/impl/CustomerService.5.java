package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.model.MainChargeInfo;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads and writes customer tag settings in t_cust_tags_set. Every public method opens the
 * database through dh again and replaces db before using it.
 */
public class CustomerService implements ICustomerService {

	DatabaseHelper dh = null;
	private SQLiteDatabase db = null;
    private Context context;

    /**
     * Builds a SQL fragment over tq.TargetInfo from the given tags, joined with "and". Returns ""
     * when tags is null or empty, or when no tag produces a condition.
     */
    private String getTagCondition(List<String> tags) {
        StringBuilder rtnTags = new StringBuilder("");
        String conditions = rtnTags.toString();
        // Takes characters 2 and 3 of GenerateDate(), the two digits a tag has to contain to match
        // the current year.
        String year = DateUtils.GenerateDate().substring(2, 4);
        // Goes through an int, so leading zeros are lost. "08" gives "9", and "99" gives "100".
        String nextYear = String.valueOf(Integer.valueOf(DateUtils.GenerateDate()
                .substring(2, 4)).intValue() + 1);

        if (tags != null && !tags.isEmpty()) {
            int size = (tags).size();
            for (int x = 0; x < size; x++) {
                String tag = tags.get(x);
                if (!TextUtils.isEmpty(tag.trim())) {
                    if (tag.contains(year)) {
                        if (tag.contains("重要")) {
                            // substring(2) drops the first two characters of the tag before it is
                            // put into both LIKE patterns.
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
                        // Every appended condition is followed by " and ". The last one is cut off
                        // after the loop.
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
                        rtnTags.append(" ( tq.TargetInfo"
                                        + " like '%^月目标客户" + tagQryMonth + "^%')");
                        if (rtnTags.toString().length() > 1) {
                            rtnTags.append(" and ");
                        }
                    }
                    // This check does not depend on the year. A tag holding the year and "战略机型"
                    // therefore appends the same condition twice, which joined with "and" gives
                    // the same result.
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
            // Cuts at the last "and", which removes the trailing separator. Without any "and" the
            // result stays "".
            if (rtnTags.toString().contains("and")) {
                int idx = rtnTags.lastIndexOf("and");
                if (idx > 0) {
                    conditions = rtnTags.toString().substring(0, idx);
                }
            }
        }

        return conditions;
    }

    /**
     * Maps each position to its trimmed "@"-separated piece. Splitting always uses "@". If the
     * piece count differs from size, the map is empty. For example, "a@ b@" with size 3 gives
     * {0:"a", 1:"b", 2:""}.
     */
    private HashMap<Integer, String> reStoreInfo(String orgTargetInfo, int size,
			String separator) {
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();
		// The limit -1 keeps trailing empty pieces, so positions stay fixed even when the last
		// fields are blank.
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
	 * True only when info is not blank, contains separator, and splits into exactly validCnt
	 * pieces. With ";", "a;b;" counts as 3.
	 */
	private boolean chkSeparatorCnt(String info, int validCnt, String separator) {
		boolean z = false;
		if (!TextUtils.isEmpty(info) && info.trim().length() != 0) {
			if (info.contains(separator)) {
				// String.split treats separator as a regular expression, so characters such as "|"
				// or "." do not match literally.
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
        // An unopenable database is reported as a count of 0.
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

        sql.append(" select distinct MainChargeId,MainChargeName,");
        sql.append("TargetInfo" + ","
                + "ApprovalStatus" + ","
                + "Filler2");
        sql.append(" from " + "t_cust_tags_set"
                + " where " + "ApprovalStatus ");
        // LIKE '%0%' is only a rough prefilter. The exact per-tag "0" check happens below. Rows of
        // the current user are excluded.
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
        // Counts each main charger once if any of their first ten tag statuses is exactly "0".
        if (mainChargeList != null && !mainChargeList.isEmpty()) {
            List<String> mainChgrs = new ArrayList<String>();
            int size = mainChargeList.size();
            for (int x = 0; x < size; x++) {
                String mainChgrId = mainChargeList.get(x).getMainChargeId();
                String[] approvalStatus = getMainChgrTagApprovalStatus(mainChargeList.get(x));
                if (approvalStatus != null && approvalStatus.length > 0) {
                    int len1 = approvalStatus.length;
                    int len_tags = 10;
                    for (int i1 = 0; i1 < len1 && i1 < len_tags; i1++) {
                        if (!TextUtils.isEmpty(approvalStatus[i1])
                                && approvalStatus[i1].trim().equals("0")) {
                            if (!TextUtils.isEmpty(mainChgrId)
                                    && mainChgrId.trim().length() > 0) {
                                // DISTINCT works on whole rows, so the same charger can appear in
                                // several rows. This list keeps each id only once.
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
	 * Returns the per-tag approval statuses from Utils.approvalStatus, or null when the status
	 * string or TargetInfo contains no "@". Entries "...|0;" are removed from both tag lists
	 * before they are split on ";".
	 */
	private String[] getMainChgrTagApprovalStatus(MainChargeInfo mainChargeInfo) {
		String tagsHcs[] = SharedPreUtils.getSharePre(context,
				"hcsShareData",
				"setTargeName")
				.replace("...|0;", "").split(";");
		String xmlTmp2 = "";
		String agencyNm = SharedPreUtils.getSharePre(context,
				"hcsShareData",
				"agencySimpleNm");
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

		// If the agency tag list is missing, it is refreshed once and read again. The result can
		// still be empty.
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

    /**
     * Returns one entry per other main charger, with their rows' status, TargetInfo and Filler2
     * joined by ','. Returns null if the database cannot be opened, and the rows read so far if
     * the query fails.
     */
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
        // SQLite's group_concat skips NULL values and has no guaranteed order. The three lists
        // line up by position only when no row holds NULL in these columns.
        sql.append(" select ts.MainChargeId, ts.MainChargeName,  group_concat(ts.");
        sql.append("ApprovalStatus" + ",',') as "
                + "ApprovalStatus");
        sql.append(", group_concat(ts." + "TargetInfo"
                + ",',') as " + "TargetInfo");
        sql.append(",  group_concat(ts." + "Filler2"
                + ",',') as " + "Filler2");
        sql.append("  from " + "t_cust_tags_set" + " ts");
        sql.append("  where " + "ts.MainChargeId <> ? "); // the maincharger id
        // Keeps rows whose status contains a '0' or a '1'.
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
     * Only updates existing rows, matched by CustomerCreateId. Returns true for a null or empty
     * list.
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
                // When timeStamp is empty, ApprovalDate keeps its stored value.
                if (!TextUtils.isEmpty(timeStamp)) {
                    values.put("ApprovalDate", timeStamp);
                }
                result = 0;
                String sql = "select * from "
                        + "t_cust_tags_set" + " where "
                        + "CustomerCreateId" + " = ? ";
                Cursor cursor = db.rawQuery(sql,
                        new String[]{String.valueOf(cust.getCreateId())});
                // A customer without a row counts as a failure, because nothing is inserted here.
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
                // Stops at the first customer that fails and returns false. Rows already updated
                // stay changed, since no transaction wraps the loop.
                if (result == 0) {
                    z = false;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Inserts or updates one row per customer, keyed by CustomerCreateId. It stops and returns
     * false at the first row that is neither updated nor inserted. Earlier rows stay written.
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
                // These values are used for the update as well, so CreateUserId and CreateDate are
                // overwritten on existing rows.
                values.put("CreateUserId", userID);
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
                // Every saved row is marked with SendFlag "1".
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
                    // insert returns -1 on failure, which the > 0 check treats as result 0.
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
}
