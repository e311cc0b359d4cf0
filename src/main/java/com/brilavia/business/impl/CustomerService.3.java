package com.brilavia.business.impl;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.protocol.service.IPortraitScoreProtocol;
import com.brilavia.protocol.service.impl.PortraitScoreProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class CustomerService implements ICustomerService{
    DatabaseHelper dh = null;
	private SQLiteDatabase db = null;
	private Context context;

	/**
	 * Loads the customer list for the contacts screen: opens the database, builds the filtered query,
	 * reads each row into a Customer and applies the brand, target, exhibition and purchase checks.
	 */
	@Override
	public List<Customer> getMyContactsList(String paraSearch,List<String>
            tagList, boolean paraContainPurchase, boolean forCurrentMonth, int beforThreeMonthsVisit,
                                            String custType, String tons, boolean isShareFlag, String paraOrderBy,
                                            String brand, String mainIndustry, String target, String exhibition){
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return customerList;
		}
		try {
			IPortraitScoreProtocol protocol = new PortraitScoreProtocol();
			protocol.syncPortraitScore(context, db);
		}catch (Exception e){
			//nothing to do
		}
		String loginID = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		HashMap<String, String> map = getProducts(loginID);

		String paraSearch11 ="";
		if (TextUtils.isEmpty(paraSearch)) {
			paraSearch11="";
		}else{paraSearch11=paraSearch.trim();}

		String tagStr = "";
		tagStr = getTagCondition(tagList);

		StringBuilder sql = new StringBuilder();

		sql.append(" select * from ( ");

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
		param.add(loginID);
		param.add(loginID);
		param.add(loginID);
		param.add(loginID);

		// get contacts with search
		if (!TextUtils.isEmpty(paraSearch11)) {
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
			sql.append("  and c.Industry_Custom_main_c in ("+mainIndustry.replaceAll("\\|", ",")+") ");
		}

		// get contacts by choosing the specific exhibition
		if(exhibition!=null && !TextUtils.isEmpty(exhibition)){
			String[] exhibitionCodes = exhibition.split("\\|", -1);
			sql.append("  and v.EXHIBITIONNAME__C in (");
			for (int i = 0; i < exhibitionCodes.length; i++) {
				sql.append(i > 0 ? ",?" : "?");
				param.add(exhibitionCodes[i]);
			}
			sql.append(") ");
		}

		if (!TextUtils.isEmpty(tagStr)) {
			sql.append(" and ( ").append(tagStr).append(")");
		}

		// generate current month timestamp
		String currentMonth = DateUtils.GenerateDate();
		currentMonth = DateUtils.changeDateStr2(currentMonth).substring(0,7) +"-01 00:00:00";

		if(forCurrentMonth){
			sql.append(" and c.CreateDate >= '"+currentMonth+"'");
		}

		// get contact with different customer type
		if (!TextUtils.isEmpty(custType)) {
			sql.append(" and c.DeliveryDivision_c in (").append(custType).append(") ");
		}

		// get contact with different ton
		if (!TextUtils.isEmpty(tons)) {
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
		param.add(loginID);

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

		if(paraOrderBy==null || paraOrderBy.length()<1)
			sql.append(" order by SortKey asc,AccountName asc ");
		else
			sql.append(paraOrderBy);
		Cursor curs = null;
		try {
			curs=db.rawQuery(sql.toString(), param.toArray(new String[0]));
			curs.moveToFirst();

			while(!curs.isAfterLast()){
				Customer customer = new Customer();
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

				boolean addFlag = true;
				String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));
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

				if(target!=null && !TextUtils.isEmpty(target)){
					String[] allTargetTag = target.split("\\|",-1);
					for(String cTag:allTargetTag){
						if (!customer.getTagsSetInfo().contains(cTag)) {
							addFlag =  false;
							break;
						}
					}
				}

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

}
