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

	@Override
	public List<Customer> getMyContactsListFullSearch(String condition, List<String> conditionlist,
			boolean qryPurchase, boolean currMonthCust, int visitBfMonth, String custType, String tons,
			boolean qryShareCust, String orderByMode, String tagBrand, String tagMainIndustry, String tagTarget, String tagExhibition) {
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {
			e.printStackTrace();
			return customerList;
		}
		// 当前登录用户
		String userID = SharedPreUtils
				.getSharePre(context, "hcsShareData", "userID");
		String keyWord = TextUtils.isEmpty(condition)?"":condition.trim();
		// 获取标签条件
		String tagCondition = getTagCondition(conditionlist);
		// 购买产品
		HashMap<String, String> products = getProducts(userID);
		Cursor curs = null;
		// 查询参数，按占位符顺序
		List<String> sqlArgs = new ArrayList<String>();
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		sqlArgs.add(userID);
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ( ");
		sql.append(" select c.CreateId,c.SortKey,c.AccountName,c.MobilePhone_c,c.Address_1_2_c,c.Address_1_3_c,c.Industry_Custom_main_c,c.DeliveryDivision_c,  c.Address_1_1_c, c.Address_1_4_c, c.AccountType_c, c.Significance_c,c.Probability_c,c.CreditRating_c, c.StartYear_SH_c, c.Description,  ");
		sql.append(" om.ProductType_c, om.Maker_c, om.TonLevelType_c, om.Comments_c, om.Type_c, om.PurchasedYear_c, cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c, ");
		sql.append(" tq.TargetInfo,\tts.TargetInfo as TargetSetInfo, max(v.DateTime_c) as visit_date,  pp.delivery_date, pp.OppStage, ");
		sql.append(" group_concat(v.EXHIBITIONNAME__C,',') as exhibitionCodes,   c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c,c.Score as Score from t_CustomerInfo_mapp c ");
		sql.append(" LEFT JOIN t_cust_tags_query tq on tq.CustomerCreateId = c.CreateId ");
		sql.append(" LEFT JOIN t_cust_tags_set ts on ts.CustomerCreateId = c.CreateId ");
		sql.append(" LEFT JOIN t_CustomerRelation_mapp cr on  c.CreateId = cr.CustomerId ");
		sql.append(" LEFT JOIN t_OwnMachine_mapp om on  c.CreateId = om.CustomerId  ");
		sql.append(" LEFT JOIN t_Visit_mapp v on v.AccountName = c.AccountName and v.MobilePhone_c = c.MobilePhone_c and v.StaffMember_c = ? and v.sendFlag > 0 ");
		sql.append(" LEFT JOIN    (select tmp.Accountname,tmp.MobilePhone_c,tmp.DateOfDelivery_c delivery_date,tmp.StaffMember_c, tpe.OppStage as OppStage   ");
		sql.append(" from t_PurchaseInAdvance_mapp tmp left join t_PurchaseInAdvance_extention tpe on tmp.CreateId = tpe.CreateId where tmp.createid in (select min(createid) from t_PurchaseInAdvance_mapp   ");
		sql.append(" where  sendFlag > 0 and length(Accountname) > 0 and length(MobilePhone_c) > 1 and Probability_c < 7    GROUP BY Accountname,MobilePhone_c)) pp ");
		sql.append(" on pp.AccountName = c.AccountName and pp.MobilePhone_c = c.MobilePhone_c and pp.StaffMember_c = ? ");
		sql.append(" where c.AccountClass_c = 1 and c.DelFlag = 0 and c.sendflag > 0 and (c.MainCharge_c = ? or c.ViceCharge1_c = ? ) ");
		//核心标签,功能主客户分类
		if(tagMainIndustry!= null && TextUtils.isEmpty(tagMainIndustry)== false)
		{
			sql.append("  and c.Industry_Custom_main_c in (" + appendInPlaceholders(tagMainIndustry.replaceAll("\\|", ","), sqlArgs) + ") ");
		}
		// 自定义标签:展会标签
		if(tagExhibition!= null && TextUtils.isEmpty(tagExhibition)== false)
		{
			String[] exhibitionArr = tagExhibition.split("\\|", -1);
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < exhibitionArr.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
				sqlArgs.add(exhibitionArr[i]);
			}
			sql.append("  and v.EXHIBITIONNAME__C in (" + placeholders + ") ");
		}
		// 标签条件
		if (!TextUtils.isEmpty(tagCondition)) {
			sql.append(" and ( " + tagCondition + ")");
		}
		String currTime = DateUtils.GenerateDate();
		currTime = DateUtils.changeDateStr2(currTime).substring(0,7) + "-01 00:00:00";
		// 当月新增客户
		if (currMonthCust) {
			sql.append(" and c.CreateDate >= '"+currTime+"'");
		}
		// 客户类型
		if (!TextUtils.isEmpty(custType)) {
			sql.append(" and c.DeliveryDivision_c in (" + appendInPlaceholders(custType, sqlArgs) + ") ");
		}
		// 吨数
		if(!TextUtils.isEmpty(tons)){
			sql.append(" and c.CreateId in (select distinct o.CustomerId from t_OwnMachine_mapp o where o.TonLevelType_c in (" + appendInPlaceholders(tons, sqlArgs) + ")) ");
		}
		// 共享客户
		if (qryShareCust) {
			sql.append(" and c.ViceCharge1_c = ? ");
		}else {
			sql.append(" and c.MainCharge_c = ?  ");
		}
		sqlArgs.add(userID);
		// 分组
		sql.append(" GROUP BY c.CreateId,c.SortKey,c.AccountName, c.MobilePhone_c, c.Address_1_2_c, c.Address_1_3_c, c.Industry_Custom_main_c,c.DeliveryDivision_c,  tq.TargetInfo, pp.delivery_date,c.ViceCharge1_c,c.ViceCharge2_c,c.Filler1,c.Filler2,c.MainCharge_c ");
		// 超过3个月/6个月未拜访
		if (visitBfMonth == 3 || visitBfMonth == 6) {
			// 未拜访的截止时间
			String noVisitTime = DateUtils.BeforeNowByMonth(visitBfMonth);
			sql.append(" ) where (visit_date is null or visit_date < '" + noVisitTime + "') ");
		}else {
			sql.append(" ) ");
		}
		// 排序条件
		if (orderByMode == null || orderByMode.length() < 1) {
			sql.append(" order by SortKey asc,AccountName asc ");
		}else {
			sql.append(orderByMode);
		}

		try {
			curs = db.rawQuery(sql.toString(),
					sqlArgs.toArray(new String[0]));
			curs.moveToFirst();
			while (!curs.isAfterLast()) {
				Customer customer = new Customer();
				customer.setFillerMap(new HashMap<String, Object>());
				customer.setCreateId(curs.getInt(curs.getColumnIndex("CreateId")));
				customer.setAccountName(curs.getString(curs
						.getColumnIndex("AccountName")));
				customer.setMobilePhone(curs.getString(curs
						.getColumnIndex("MobilePhone_c")));
				// 地址
				customer.setAddress11(curs.getString(curs
						.getColumnIndex("Address_1_1_c")));
				customer.setAddress12(curs.getString(curs
						.getColumnIndex("Address_1_2_c")));
				customer.setAddress13(curs.getString(curs
						.getColumnIndex("Address_1_3_c")));
				customer.setAddress14(curs.getString(curs
						.getColumnIndex("Address_1_4_c")));
				customer.setStartYearSH(curs.getString(curs
						.getColumnIndex("StartYear_SH_c")));
				customer.setDescription(curs.getString(curs
						.getColumnIndex("Description")));
				customer.setSortKey(curs.getString(curs
						.getColumnIndex("SortKey")));
				customer.setDeliveryDivision((short) curs.getInt(curs
						.getColumnIndex("DeliveryDivision_c")));
				customer.setAccountType((short) curs.getInt(curs
						.getColumnIndex("AccountType_c")));
				customer.setSignificance((short) curs.getInt(curs
						.getColumnIndex("Significance_c")));
				customer.setIndustryCustomMain((short) curs.getInt(curs
						.getColumnIndex("Industry_Custom_main_c")));
				customer.setProbability((short) curs.getInt(curs
						.getColumnIndex("Probability_c")));
				customer.setCreditDegree((short) curs.getInt(curs
						.getColumnIndex("CreditRating_c")));
				customer.setScore(curs.getString(curs
						.getColumnIndex("Score")));
				customer.setOppStage(curs.getString(curs
						.getColumnIndex("OppStage")));
				String targetInfo = curs
						.getString(curs.getColumnIndex("TargetInfo"));
				if (!TextUtils.isEmpty(targetInfo)) {
					customer.setTagsForQry(targetInfo);
				}else {
					customer.setTagsForQry("");
				}

				String targetSetInfo = curs
						.getString(curs.getColumnIndex("TargetSetInfo"));
				if (!TextUtils.isEmpty(targetSetInfo)) {
					customer.setTagsSetInfo(targetSetInfo);
				}else {
					customer.setTagsSetInfo("");
				}

				String visitDt = curs.getString(curs
						.getColumnIndex("visit_date"));
				String purchasePdt = null;
				for (Map.Entry<String, String> entry : products.entrySet()) {
					String tmp = curs.getString(curs
							.getColumnIndex("AccountName"))+","+curs.getString(curs
							.getColumnIndex("MobilePhone_c"))+","+curs.getString(curs
							.getColumnIndex("MainCharge_c"));
					if (entry.getKey().equals(tmp)) {
						purchasePdt = entry.getValue();
					}
				}
				String deliveryDt = curs.getString(curs
						.getColumnIndex("delivery_date"));

				if (!TextUtils.isEmpty(visitDt)) {
					customer.getFillerMap().put("visit_date", visitDt);
				}else {
					customer.getFillerMap().put("visit_date", "");
				}

				if (!TextUtils.isEmpty(purchasePdt)) {
					customer.getFillerMap().put("purchase_product", purchasePdt);
				}else {
					customer.getFillerMap().put("purchase_product", "");
				}
				
				if (!TextUtils.isEmpty(deliveryDt)) {
					customer.getFillerMap().put("delivery_date", deliveryDt);
				}else {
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
				// 自定义标签:展会标签
				//获取对应客户的所参加的展会

				String allExhibitionInDB = curs.getString(curs.getColumnIndex("exhibitionCodes"));
				boolean allowAdd = true;

				// 有关键字或品牌条件时，读取客户的机械和联系人
				if (!TextUtils.isEmpty(keyWord) || (tagBrand != null && TextUtils.isEmpty(tagBrand) == false)) {
					String sqlMachine = "select om.ProductType_c, om.Maker_c, om.TonLevelType_c,  om.Comments_c, om.Type_c, om.PurchasedYear_c from t_OwnMachine_mapp om where om.CustomerId = '"
							+ customer.getCreateId() + "'";
					Cursor rsMachine = null;
					ArrayList<String> allBrand = new ArrayList<String>();
					try {
						List<OwnMachine> cusMachine = new ArrayList<OwnMachine>();
						UseSubString useSubString = new UseSubString();
						rsMachine = db.rawQuery(sqlMachine, null);
						rsMachine.moveToFirst();
						while (!rsMachine.isAfterLast()) {
							OwnMachine om = new OwnMachine();
							om.setProductType(rsMachine.getShort(rsMachine
									.getColumnIndex("ProductType_c")));
							om.setMaker(rsMachine.getShort(rsMachine
									.getColumnIndex("Maker_c")));
							om.setTonLevelType(rsMachine.getShort(rsMachine
									.getColumnIndex("TonLevelType_c")));
							om.setPurchasedYear(rsMachine.getString(rsMachine
									.getColumnIndex("PurchasedYear_c")));
							om.setComments(rsMachine.getString(rsMachine
									.getColumnIndex("Comments_c")));
							// 品牌名称
							String mMaker = "";
							if (om.getProductType() == 1) {
								mMaker = useSubString.returnKey(XmlData.getList(
										context, "strminiBrand"),
										String.valueOf(om.getMaker()));
							}
							if (om.getProductType() == 2) {
								mMaker = useSubString.returnKey(XmlData.getList(
										context, "stroilBrand"),
										String.valueOf(om.getMaker()));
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
					// 客户联系人
					String sqlRelation = "select cr.Comments_c, cr.RelationType_c, cr.RelateManName_c, cr.MobilePhone_c  from t_CustomerRelation_mapp cr where cr.CustomerId = '"
							+ customer.getCreateId() + "'";
					Cursor rsRelation = null;
					try {
						List<RelationshipPeople> cusRelation = new ArrayList<RelationshipPeople>();
						rsRelation = db.rawQuery(sqlRelation, null);
						rsRelation.moveToFirst();
						while (!rsRelation.isAfterLast()) {
							RelationshipPeople rp = new RelationshipPeople();
							rp.setRelateManName(rsRelation.getString(rsRelation
									.getColumnIndex("RelateManName_c")));
							rp.setRelationType(rsRelation.getShort(rsRelation
									.getColumnIndex("RelationType_c")));
							rp.setMobilePhone(rsRelation.getString(rsRelation
									.getColumnIndex("MobilePhone_c")));
							rp.setComments(rsRelation.getString(rsRelation
									.getColumnIndex("Comments_c")));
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
					// 品牌筛选
					if (tagBrand != null && TextUtils.isEmpty(tagBrand) == false) {
						boolean isExisted = false;
						String[] tagBrandArr = tagBrand.replaceAll("\\|", ",").split(",",-1);
						for (String shortNameBrand : tagBrandArr) {
							for (String fullNameBrand : allBrand) {
								if(fullNameBrand.contains(shortNameBrand))
								{
									isExisted = true;
									break;
								}
							}
						}
						if (isExisted == false) {
							allowAdd = false;
						}
					}
				}
				// 目标标签筛选
				if(tagTarget != null && TextUtils.isEmpty(tagTarget)==false)
				{
					String[] allTargetTag = tagTarget.split("\\|",-1);
					for(String cTag : allTargetTag)
					{
						if(customer.getTagsSetInfo().contains(cTag) == false)
						{
							allowAdd = false;
							break;
						}
					}
				}

				// 自定义标签中的展会
				if(tagExhibition != null && TextUtils.isEmpty(tagExhibition)==false)
				{
					String[] tarArr = tagExhibition.split("\\|",-1);
					for(String tag : tarArr)
					{
						if(allExhibitionInDB.contains(tag) == false)
						{
							allowAdd = false;
							break;
						}
					}
				}


				if (qryPurchase && (!customer.getFillerMap().containsKey("purchase_product") 
						|| customer.getFillerMap().get("purchase_product") == null 
						|| TextUtils.isEmpty((String) customer.getFillerMap().get("purchase_product")))) {
					allowAdd = false;
				}

				if (allowAdd) {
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

	private static String appendInPlaceholders(String values, List<String> sqlArgs) {
		StringBuilder placeholders = new StringBuilder();
		String[] items = values.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			placeholders.append(i == 0 ? "?" : ",?");
			sqlArgs.add(item);
		}
		return placeholders.toString();
	}



}
