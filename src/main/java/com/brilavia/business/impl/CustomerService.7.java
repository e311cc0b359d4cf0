package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CustomerService implements ICustomerService {

    DatabaseHelper dh = null;
    private SQLiteDatabase db = null;
    private Context context;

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

        if (qryPurchase) {
            sql.append(" and p.Product_c is not null ");
        }


        currTime = DateUtils.GenerateDate();
        currTime = DateUtils.changeDateStr2(currTime).substring(0, 7) + "-01 00:00:00";

        if (currMonthCust) {
            sql.append(" and c.CreateDate >= '" + currTime + "'");
        }

        if (!TextUtils.isEmpty(custTypes)) {
            sql.append(" and c.DeliveryDivision_c in (" + custTypes + ") ");
        }

        if (!TextUtils.isEmpty(tonLevels)) {
            sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in (" + tonLevels + ")) ");
        }

        sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c,  " +
                "tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus, pp.delivery_date, ts.Filler2 ");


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


                externSetStr = curs.getString(curs.getColumnIndex("SetTargetInfo"));
                adptStatStr = curs.getString(curs.getColumnIndex("ApprovalStatus"));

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

                    if(deliveryDivision == 1){
                        custType = "老客户";
                    }else if(deliveryDivision == 2){
                        custType = "竞品客户";
                    }else if(deliveryDivision == 3){
                        custType = "新入行客户";
                    }

                    purchHas = "";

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
                        tons = chgToPdtTonInfo(sarr);
                    }

                    cust.getFillerMap().put("purchase_tons_in_item", tons);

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

}
