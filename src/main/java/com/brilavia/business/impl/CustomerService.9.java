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

/**
 * Reads customer lists from the local SQLCipher database opened through dh, turning rows into
 * Customer objects with display fields in their filler maps.
 */
public class CustomerService  implements ICustomerService {

	private Context context;
	
	DatabaseHelper dh = null;
	
	
	private SQLiteDatabase db = null;


	/**
	 * Returns the current user's customers that have a qualifying pre-purchase, narrowed by the
	 * tag, type, ton, industry, exhibition, brand and visit filters. Any failure returns an empty
	 * or partly built list instead of throwing.
	 */
	@Override
	public List<Customer> getMyContactsListForSetTagRequire(List<String> conditionlist, boolean qryPurchase, boolean currMonthCust, 
			int visitBfMonth,String custTypes, String tonLevels, String tagBrand,String tagMainIndustry,
			String tagTarget,String tagExhibition) {

		List<Customer> customerList = new ArrayList<Customer>();
		try {
			// If the database cannot be opened, the caller gets an empty list, not an exception.
			db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return customerList;
        }
		String userID = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		String tagCondition = getTagCondition(conditionlist);
		// bound query arguments, in the order of their placeholders
		List<String> sqlArgs = new ArrayList<String>();
		// The user id must be the first argument because c.MainCharge_c = ? is the first
		// placeholder in the SQL text.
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
		// The inner join keeps only customers with at least one sent pre-purchase that has a
		// product, a Probability_c below 7 and a delivery date before today plus 40 days.
		sql.append(" INNER JOIN t_PurchaseInAdvance_mapp p on p.sendFlag > 0 and p.AccountName = c.AccountName and p.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = p.StaffMember_c and p.Product_c is not null and p.Probability_c < 7 ");
		sql.append("	AND (p.DateOfDelivery_c < date('now','+40 day') OR p.DateOfDelivery_c < date('now','+0 day')) ");
		sql.append(" INNER JOIN ");
		sql.append("    (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage ");
		// For each account name and phone pair, pp takes the pre-purchase with the smallest
		// createid. That row supplies delivery_date and OppStage.
		sql.append("    from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp ");
		sql.append("    where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7 ");
		sql.append("    GROUP BY Accountname,MobilePhone_c)) pp ");
		sql.append(" on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and c.MainCharge_c = pp.StaffMember_c ");
		sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and c.MainCharge_c = ? ");
		if (tagMainIndustry != null && !TextUtils.isEmpty(tagMainIndustry)) {
			// Pipes and commas both separate values here. For example, "3|5,7" adds "?,?,?" and
			// binds "3", "5" and "7".
			sql.append("  and c.Industry_Custom_main_c in ("+ bindInValues(tagMainIndustry, "[|,]", sqlArgs) +") ");
		}
		if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
			// Unlike bindInValues, these pieces are not trimmed. The -1 limit keeps trailing empty
			// pieces, so "a|" binds "a" and "".
			String[] exhibitionArr = tagExhibition.split("\\|", -1);
			StringBuilder placeholders = new StringBuilder();
			for (String exhibition : exhibitionArr) {
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				sqlArgs.add(exhibition);
			}
			// A row passes this IN test only with a matching visit. Customers without one drop
			// out, and exhibitionCodes then holds only the matching names.
			sql.append("  and v.EXHIBITIONNAME__C in ("+ placeholders +") ");
		}
		
		if (!TextUtils.isEmpty(tagCondition)) {
			sql.append(" and ( " + tagCondition + ")");
		}
		if (qryPurchase) {
			sql.append(" and p.Product_c is not null ");
		}
		String currTime = DateUtils.GenerateDate();
		// Keeps the first seven characters and appends "-01 00:00:00". This gives the start of the
		// month when the string begins with year and month.
		currTime = DateUtils.changeDateStr2(currTime).substring(0,7) + "-01 00:00:00";
		if (currMonthCust) {
			// This is a text comparison, so it only orders correctly if CreateDate is stored in
			// the same format.
			sql.append(" and c.CreateDate >= '"+currTime+"'");
		}
		if (!TextUtils.isEmpty(custTypes)) {
			sql.append(" and c.DeliveryDivision_c in ("+ bindInValues(custTypes, ",", sqlArgs) +") ");
		}
		if (!TextUtils.isEmpty(tonLevels)) {
			sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in ("+ bindInValues(tonLevels, ",", sqlArgs) +")) ");
		}
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c, ");
		sql.append(" tq.TargetInfo, ts.TargetInfo, ts.ApprovalStatus, pp.delivery_date, ts.Filler2 ");
		
		// visit_date is max(v.CreateDate), so it can only be filtered outside the grouped
		// subquery. For 3 or 6, customers who were never visited are kept. For 1, only customers
		// visited this month are kept. Any other value adds no visit filter.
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
			// An empty result leaves the cursor after the last row, so the loop does not run.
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
				
				// tagsForQry is never null afterwards, so the contains checks in the second pass
				// do not need a null guard.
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
					// Keeps characters 2 to 9 only, which turns "yyyy-MM-dd hh:mm:ss" into
					// "yy-MM-dd". Shorter or missing values become "".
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
					// Same cut as visit_date, with slashes in place of dashes: "yy/MM/dd".
					deliveryDt = deliveryDt.substring(2, 10).replace("-", "/");
					customer.getFillerMap().put("delivery_date", deliveryDt);
				} else {
					customer.getFillerMap().put("delivery_date", "");
				}

				String setTargetInfo = curs.getString(curs.getColumnIndex("SetTargetInfo"));
				String approvalStatus = curs.getString(curs.getColumnIndex("ApprovalStatus"));
				// A missing value, or one without '@', becomes nine '@' (ten empty fields). A
				// five-field value gets five more '@'. For example, "a@b@c@d@e" becomes
				// "a@b@c@d@e@@@@@", which has ten fields.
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
				// The final maps are set only when the separator check passes. The temp maps below
				// are filled from the same strings whenever they are still null.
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
							// Only product types 1 and 2 get a brand name. Other types add "" to
							// allBrand.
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
						// Pipes and commas both split the brand filter. One brand matching is
						// enough, unlike targets and exhibitions, where every entry must match.
						// The inner break leaves only the inner loop, but isExisted stays true.
						String[] tagBrandArr = tagBrand.replaceAll("\\|", ",").split(",",-1);
						for (String shortNameBrand : tagBrandArr) {
							for (String fullNameBrand : allBrand) {
								// This is a substring match, so a short name matches any full name
								// that contains it.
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
						// tagsSetInfo is the padded setTargetInfo here. Every target tag must
						// appear in it as a substring.
						if (!customer.getTagsSetInfo().contains(cTag)) {
							allowAdd = false;
							break;
						}
					}
				}
				if (tagExhibition != null && !TextUtils.isEmpty(tagExhibition)) {
					String[] tarArr = tagExhibition.split("\\|", -1);
					for (String tag : tarArr) {
						// The SQL IN test ensures at least one non-null exhibition in each row, so
						// exhibitionCodes is not null here.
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
                        
                        // The second chain sets the final label and replaces the first chain's
                        // label for 2. Only values 1, 2 and 3 get a type label.
                        int deliveryDivision = cust.getDeliveryDivision();
                        String custType = "";
                        if (1 == deliveryDivision) {
                            custType = "老客户";
                        } else if (2 == deliveryDivision) {
                            custType = "竞品";
                        }
                        if (deliveryDivision == 1) {
                            custType = "老客户";
                        } else if (deliveryDivision == 2) {
                            custType = "竞品客户";
                        } else if (deliveryDivision == 3) {
                            custType = "新入行客户";
                        }
                        String purchHas = "";
                        // purchase_product was always put in the map during the first pass, so
                        // toString() has a value to work on.
                        if (TextUtils.isEmpty(cust.getFillerMap().get("purchase_product").toString())) {
                            purchHas = "";
                        } else {
                            purchHas = "预购";
                        }
                        // The important tag is matched in two spellings, and either one sets the
                        // label. substring(2) needs the period tag to have at least two
                        // characters.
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
                        
                        // The strategic tag is matched in two spellings, and either one sets the
                        // label.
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
                        // Each label ends with a space, so cutting at the last space removes only
                        // the trailing one. For example, "A B " becomes "A B". With no labels,
                        // typeNote stays "".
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
                        // Falls back to Address_1_2_c when Address_1_3_c is empty.
                        if (TextUtils.isEmpty(addr3)) {
                            addr3 = cust.getAddress12();
                        }
                        cust.getFillerMap().put("cust_addr3_in_item", addr3);
                    }
                
             
            }
		} catch (Exception e) {
			// An exception from the query or either pass lands here, and the list built so far is
			// returned.
			e.printStackTrace();
		}
		
		if (db != null && db.isOpen()) {
		}
		
		return customerList;
	}

	/**
	 * Adds one "?" per piece and binds the trimmed pieces in order. It must be called in the same
	 * order its fragment appears in the SQL. For example, "1, 2,3" gives "?,?,?" with "1", "2" and
	 * "3". The -1 limit keeps a trailing empty piece as an extra argument.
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
	
}
