/*
 * Builds two list adapters of evaluation records read from a local SQLCipher database, and
 * soft-deletes records by id. The constructor opens the database once; the two adapter methods
 * then read the period and machine-kind filter labels held in static fields of the matching list
 * activity. They write the derived SQL fragments back into that activity's static fields and run a
 * query joining t_evaluate with t_evaluate_extention. Each call closes the previous cursor, stores
 * the new cursor and row count on the activity, and maps every row into an EvaluateInfoEntity. The
 * modify list shows write-locked rows; the unsubmitted list shows unlocked, unsent rows.
 */
package com.brilavia.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateModifyListAct;
import com.brilavia.activity.message.evaluatemgr.EvaluateUnSubmitListAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.IEvlModifyInfoListService;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds one database handle for its lifetime and shares state with EvaluateModifyListAct and
 * EvaluateUnSubmitListAct through their static fields. Calls on one instance read and overwrite
 * those fields in place.
 */
public class EvlModifyInfoListService implements IEvlModifyInfoListService {

	/**
	 * Used for shared preferences, the XML machine-kind list, adapter construction and the error
	 * toast.
	 */
	private Context context;
	/**
	 * Helper obtained through getInstance, so every service built with a context shares whatever
	 * instance the helper hands out.
	 */
	DatabaseHelper dh = null;
	/**
	 * Stays null when openDatabase fails. The adapter methods then fail inside their try block at
	 * rawQuery and return null.
	 */
	private SQLiteDatabase db;

	public EvlModifyInfoListService(Context context) {
		this.context = context;
		dh = DatabaseHelper.getInstance(context);
		// 初始化数据库
		try {
			// openDatabase reports failure as DBOperatorException, which is handled just below.
			db = dh.openDatabase(context);
		} catch (DBOperatorException e) {

			// The failure is only shown to the user and not rethrown, so construction still
			// completes with db left null.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 设定 adapter
	 */
	@Override
	public ModifyEvlAdapter getModifyAdapter(String evlmode) {

		ArrayList<EvaluateInfoEntity> listData = new ArrayList<EvaluateInfoEntity>();
		listData.clear();
		// The logged-in user's code from the "hcsShareData" preferences. When it is empty, the
		// ownership filter further down is skipped and every user's rows qualify.
		String userId = SharedPreUtils.getSharePre(context,
				"hcsShareData", "userID");
		// 设定期间
		if (EvaluateModifyListAct.TIMEFLAG.equals("一周内")) {
			// Maps the period label chosen in the activity to a prebuilt condition. For example,
			// "半月内" yields " and " + WEEK_TWO. If TIMEFLAG matches none of the four labels, week
			// keeps the fragment left by an earlier call.
			EvaluateModifyListAct.week = " and "
					+ EvaluateModifyListAct.WEEK_ONE;
		} else if (EvaluateModifyListAct.TIMEFLAG.equals("半月内")) {
			EvaluateModifyListAct.week = " and "
					+ EvaluateModifyListAct.WEEK_TWO;
		} else if (EvaluateModifyListAct.TIMEFLAG.equals("30天内")) {
			EvaluateModifyListAct.week = " and "
					+ EvaluateModifyListAct.MONTH_ONE;
		} else if (EvaluateModifyListAct.TIMEFLAG.equals("全部")) {
			EvaluateModifyListAct.week = " and "
					+ EvaluateModifyListAct.DAYS_ALL;
		}
		// 设定期间
		// 设定机械类型
		if (!EvaluateModifyListAct.TYPEFLAG.equals("全部")) {
			// Converts the selected machine-kind label into its category code by looking it up in
			// the "strMachineKind" XML list.
			UseSubString usesubstring = new UseSubString();
			String mcCategoryCode = usesubstring.returnValue(XmlData.getList(
					context, "strMachineKind"),
					EvaluateModifyListAct.TYPEFLAG);

			// If the lookup returns nothing, type is not touched and keeps its previous fragment,
			// so the earlier kind filter stays in effect.
			if (!TextUtils.isEmpty(mcCategoryCode)) {
				EvaluateModifyListAct.type = " and OwnMachine_Category = '"
						+ mcCategoryCode + "' ";
			}

		} else {
			// "全部" (all) removes any kind filter.
			EvaluateModifyListAct.type = "";
		}

		// 设定机械类型
		StringBuffer sql = new StringBuffer(
				" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  , te.address_1_1_c, te.address_1_2_c, te.address_1_3_c,te.address_1_4_c  , te.filler1 as filler1ex, te.filler2 as filler2ex  , te.filler3 as filler3ex, te.filler4 as filler4ex  , te.filler5 as filler5ex, te.filler6 as filler6ex  , te.filler7 as filler7ex, te.filler8 as filler8ex  , te.filler9 as filler9ex, te.filler10 as filler10ex  , te.create_date as create_date_ex,te.up_date as up_date_ex From t_evaluate t  "
						+ "LEFT JOIN t_evaluate_extention te on t.evaluate_id = te.evaluate_id  where (t.Del_Flag = 0 or t.Del_Flag is null) AND t.Write_Locked = 1 ");

		// Both fragments start with " and", so they chain after the base WHERE. That base keeps
		// only rows that are not deleted (Del_Flag 0 or null) and are write-locked. The LEFT JOIN
		// keeps evaluations that have no extension row, with their te columns null.
		sql.append(EvaluateModifyListAct.week);
		sql.append(EvaluateModifyListAct.type);

		// Stays null when there is no user, so rawQuery runs with no bound parameters. The SQL
		// then contains no '?' either.
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(userId)) {

			// A row belongs to the user in either of two cases. The user created it and it is not
			// delegated, or someone else created it and delegated it to the user. All three
			// placeholders are bound to the same userId.
			String idstr = " ((t.Create_User_Code = ?"
					+ " and (t.Delegate_UserCode is null or t.Delegate_UserCode='')) " +
					"or (t.Create_User_Code <> ? and t.Delegate_UserCode = ? )) ";

			sql.append(" and " + idstr);
			selectionArgs = new String[] { userId, userId, userId };
		}
		
		
		// evlmode is compared with McType enum names. MC keeps machine ids starting "MA" or empty,
		// with extension type '1'. RECORDMC keeps "OH" ids or empty, with type '2' or '3'. Any
		// other mode adds no kind filter. Because te.evaluate_type is compared directly, rows
		// without an extension row never match either mode.
		if (evlmode.equals(ActivityContainerApp.McType.MC.toString())) {
			// 设备
			sql.append(" and (t.MachineId like 'MA%' or (t.MachineId is null or t.MachineId='')) ");
			sql.append(" and te.evaluate_type = '1' ");
		} else if (evlmode.equals(ActivityContainerApp.McType.RECORDMC.toString())) {
			sql.append(" and (t.MachineId like 'OH%' or (t.MachineId is null or t.MachineId='')) ");
			sql.append(" and (te.evaluate_type = '2' or te.evaluate_type = '3') ");
		}
		
		
		// Newest records come first, ordered by the creation-date column.
		sql.append(" order by t.Create_Date desc");
		// The activity's cursor from the previous call is closed before the field is replaced.
		// Otherwise it would be left open with no reference.
		if (EvaluateModifyListAct.cursor != null
				&& !EvaluateModifyListAct.cursor.isClosed()) {
			EvaluateModifyListAct.cursor.close();
		}

		ModifyEvlAdapter adapter = null;

		// Any exception from the query or from mapping rows is caught below. For example,
		// NumberFormatException from a non-numeric column discards the rows built so far and makes
		// the method return null.
		try {
			// The cursor is kept on the activity and not closed here. It stays open after this
			// method returns and is closed by the next call.
			EvaluateModifyListAct.cursor = db
					.rawQuery(sql.toString(), selectionArgs);
			// 符合条件的对象的个数。
			EvaluateModifyListAct.count = EvaluateModifyListAct.cursor
					.getCount();

			int count = EvaluateModifyListAct.count;
			Cursor tmpCursor = EvaluateModifyListAct.cursor;
			// A fresh cursor starts before the first row, so moveToNext visits each row exactly
			// once.
			while (tmpCursor.moveToNext()) {

				EvaluateInfoEntity tmp = new EvaluateInfoEntity();

				// Columns are looked up by name. The t.* columns keep their table names, and
				// extension columns use the aliases given in the SELECT.
				tmp.setEvlId(tmpCursor.getString(tmpCursor
						.getColumnIndex("Evaluate_Id")));
				// 系统编号(自动生成)
				tmp.setEvlCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Evaluate_Code")));

				tmp.setMcId(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_CreateId")));

				// 用户ID

				String custid = tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_CreateId"));

				// A missing customer id becomes "0" so parseInt does not fail on null or an empty
				// string.
				if (TextUtils.isEmpty(custid)) {
					custid = "0";
				}

				// Non-numeric text here throws NumberFormatException, which the outer catch turns
				// into a null adapter.
				tmp.setCustId(Integer.parseInt(custid));
				// 用户名称

				tmp.setCustName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Name")));
				// 用户电话

				tmp.setCustTel(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Tel")));
				// 用户地址

				tmp.setCustNotes(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Address")));
				// 机械类型
				tmp.setMcCategoryCode(Integer.parseInt(tmpCursor
						.getString(tmpCursor
								.getColumnIndex("OwnMachine_Category"))));
				// 机械型号
				tmp.setMcType(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Type")));
				// 机械吨位
				tmp.setMcTonLevelCode(Integer.parseInt(tmpCursor
						.getString(tmpCursor
								.getColumnIndex("OwnMachine_TonLevel"))));
				// 品牌
				tmp.setMcBrandCode(Integer.parseInt(tmpCursor
						.getString(tmpCursor
								.getColumnIndex("OwnMachine_Brand"))));
				// 购买年份
				tmp.setMcPurchaseYear(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_PurchasedYear")));
				// 机械备注
				tmp.setMcNotes(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Notes")));
				// 确认日期
				tmp.setEvlChkDate(tmpCursor.getString(tmpCursor
						.getColumnIndex("Chk_Date")));
				// 设备出厂年份
				String Product_Year = tmpCursor.getString(tmpCursor
						.getColumnIndex("Product_Year"));

				// 设备出厂年份为"0"的场合， 显示为""
				if (TextUtils.isEmpty(Product_Year) || "0".equals(Product_Year)) {
					// A production year stored as "0" or left empty is shown as blank rather than
					// "0".
					Product_Year = "";
				}
				// Stored as a string, so the blank value from the line above is kept.
				tmp.setEvlProductYear(Product_Year);
				// 设备SN
				tmp.setEvlSN(tmpCursor.getString(tmpCursor
						.getColumnIndex("Serial_No")));
				// 设备工作时间
				String Working_Hours = tmpCursor.getString(tmpCursor
						.getColumnIndex("Working_Hours"));
				// Empty working hours become 0. Otherwise the text is parsed as a long, and
				// non-numeric text fails the whole load.
				tmp.setEvlWorkingHours(Long.parseLong(TextUtils
						.isEmpty(Working_Hours) ? "0" : Working_Hours));
				// 设备引擎编号
				tmp.setEvlEngineNo(tmpCursor.getString(tmpCursor
						.getColumnIndex("Engine_No")));
				// 设备制造商编码
				tmp.setEvlMakerCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Maker_Code")));
				// 制造商名称
				tmp.setEvlMakerName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Maker_Name")));
				// 设备位置
				tmp.setEvlLocation(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Location")));
				// 代理商编码
				tmp.setEvlAgentCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Agent_Code")));
				// 代理商名称
				tmp.setEvlAgentName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Agent_Name")));
				// 创建时间
				String data14 = tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_Date"));
				// Kept as the raw stored string. The 30-day check below reads it back through the
				// getter.
				tmp.setEvlCreateDate(data14);
				// 创建员工code
				tmp.setEvlCreateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_User_Code")));
				// 创建员工名称
				tmp.setEvlCreateEmpName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_User_Name")));
				// 记录更新时间
				tmp.setEvlUpDate(tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_Date")));

				// 记录更新人编号
				tmp.setEvlUpDateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_User_Code")));

				// 更新次数
				String Up_Cnt = tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_Cnt"));

				// Null or empty update count defaults to "0" before parsing.
				if (TextUtils.isEmpty(Up_Cnt)) {
					Up_Cnt = "0";
				}

				tmp.setEvlUpdateCnt(Integer.parseInt(Up_Cnt));
				// 机械审核人的ID
				tmp.setEvlDelegateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Delegate_UserCode")));
				// 机械审核人的名字
				tmp.setEvlDelegateEmpName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Delegate_UserName")));
				// 伪删除标志
				String Del_Flag = tmpCursor.getString(tmpCursor
						.getColumnIndex("Del_Flag"));

				// The WHERE clause admits only Del_Flag 0 or null, so after this default every
				// entity here gets 0.
				if (TextUtils.isEmpty(Del_Flag)) {
					Del_Flag = "0";
				}

				tmp.setDelFlag(Integer.parseInt(Del_Flag));

				// 推荐价格
				String Price_Saler = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Saler"));

				// Prices may be stored with decimals. Only the integer part before the first dot
				// is kept before parsing.
				if (!TextUtils.isEmpty(Price_Saler)) {

					// The dot must come after at least one digit. For example, "1500.00" gives
					// indexOf 4 and becomes "1500".
					if (Price_Saler.indexOf(".") > 0) {
						Price_Saler = Price_Saler.substring(0,
								Price_Saler.indexOf("."));
					}
				}

				// An empty or null price is set as 0. A null price skips the truncation and falls
				// through to this default.
				tmp.setSalerPrice(Integer
						.parseInt(TextUtils.isEmpty(Price_Saler) ? "0"
								: Price_Saler));

				// MGR价格
				String Price_Mgr = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Manager"));

				// Same integer-part truncation as the seller price: "980.5" becomes "980".
				if (!TextUtils.isEmpty(Price_Mgr)) {

					if (Price_Mgr.indexOf(".") > 0) {
						Price_Mgr = Price_Mgr.substring(0,
								Price_Mgr.indexOf("."));
					}
				}

				// Empty or null becomes 0.
				tmp.setMgrPrice(Integer
						.parseInt(TextUtils.isEmpty(Price_Mgr) ? "0"
								: Price_Mgr));

				// hcs邦微调后的价格
				String Price_Hcs = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Hcs"));

				// Same truncation rule applied to the HCS price.
				if (!TextUtils.isEmpty(Price_Hcs)) {

					if (Price_Hcs.indexOf(".") > 0) {
						Price_Hcs = Price_Hcs.substring(0,
								Price_Hcs.indexOf("."));
					}
				}

				// Applies the default in a separate step, with the same result as the inline
				// ternary used for the other two prices.
				if (TextUtils.isEmpty(Price_Hcs)) {
					Price_Hcs = "0";
				}

				tmp.setHcsPrice(Integer.parseInt(Price_Hcs));

				String locked = tmpCursor.getString(tmpCursor
						.getColumnIndex("Write_Locked"));

				if (TextUtils.isEmpty(locked)) {
					locked = "0";
				}

				// The base query requires Write_Locked = 1, so every entity from this method has
				// lock status 1.
				tmp.setLockStatus(Integer.parseInt(locked));

				// 备用字段1
				tmp.setFiller1(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler1")));
				// 备用字段2
				tmp.setFiller2(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler2")));
				// 备用字段3
				tmp.setFiller3(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler3")));
				// 备用字段4
				tmp.setFiller4(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler4")));

				// 代表Serialno的机械状态
				tmp.setEvlSN_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Serial_No_State")));

				// 代表出厂年份的机械状态

				tmp.setEvlProductYear_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Product_Year_State")));

				// 代表运行时间的机械状态
				tmp.setEvlWorkHours_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Working_Hours_State")));

				// 关联机械ID
				tmp.setEvlMcCode(TextUtils.isEmpty(tmpCursor.getString(tmpCursor
						.getColumnIndex("MachineId"))) ? "" : tmpCursor
						.getString(tmpCursor.getColumnIndex("MachineId")));

				// 检证台数
				tmp.setEvlConfirmed_OldMc(tmpCursor.getString(tmpCursor
						.getColumnIndex("Confirmed_OldMc")));
				// 原件台数
				tmp.setEvlOriginalOrImport_OldMc(tmpCursor.getString(tmpCursor
						.getColumnIndex("OriginalOrImport_OldMc")));
				// 检证结果
				String Evaluate_Overall = tmpCursor.getString(tmpCursor
						.getColumnIndex("Overall_Evaluation_OldMc"));

				// The overall result is trimmed and cut at its first dot, but only when it has
				// more than one character. For example, " 3.0 " becomes "3", while a lone "." is
				// kept as is. Null or empty values pass through unchanged, and the result stays a
				// string.
				if (!TextUtils.isEmpty(Evaluate_Overall)) {

					if (Evaluate_Overall.trim().contains(".")
							&& Evaluate_Overall.trim().length() > 1) {
						Evaluate_Overall = Evaluate_Overall.trim().substring(0,
								Evaluate_Overall.trim().indexOf("."));
					}

				}
				tmp.setEvlOverall_Evaluation_OldMc(Evaluate_Overall);

				// 判断是否过了30天
				if (!TextUtils.isEmpty(tmp.getEvlCreateDate())) {
					// These two preferences are read again for every row with a creation date.
					String timetag = SharedPreUtils.getSharePre(context,
							"hcsShareData",
							"delevltimetag");
					// Only when both preferences are non-empty is outOfDate set. Otherwise this
					// method leaves it at whatever the entity holds by default.
					String runtime = SharedPreUtils.getSharePre(context,
							"hcsShareData",
							"delevlruntime");
					// 如果两者都不为空，正常计算结果
					if (!TextUtils.isEmpty(timetag)
							&& !TextUtils.isEmpty(runtime)) {
						// 如果创建日期超过了30天

						if (DateUtils.isOver30days(tmp.getEvlCreateDate(),
								timetag, runtime)) {

							// DateUtils.isOver30days decides from the creation date plus the two
							// stored preference values.
							tmp.setOutOfDate(true);

						} else {

							tmp.setOutOfDate(false);

						}

					}

				}
				// Extension-row timestamps use the aliases from the SELECT. They are null when the
				// evaluation has no extension row.
				String dateEvlExCreate = tmpCursor.getString(tmpCursor
						.getColumnIndex("create_date_ex"));
				Date exCreateDt;
				// A missing extension creation date is replaced by the current time, so the entity
				// never holds a null date here.
				if (TextUtils.isEmpty(dateEvlExCreate)) {
					exCreateDt = new Date();
				} else {
					// Parsed with the "yyyy-MM-dd HH:mm:ss" pattern. A value in another format is
					// handled by DateUtils.
					exCreateDt = DateUtils.string2Date(dateEvlExCreate,
							"yyyy-MM-dd HH:mm:ss");
				}

				String dateEvlExModify = tmpCursor.getString(tmpCursor
						.getColumnIndex("up_date_ex"));
				Date date;
				// Same rule for the modification date: empty falls back to the current time.
				if (TextUtils.isEmpty(dateEvlExModify)) {
					date = new Date();
				} else {
					date = DateUtils.string2Date(dateEvlExModify,
							"yyyy-MM-dd HH:mm:ss");
				}

				// Read as integers directly, without the empty-string defaulting used for the
				// t_evaluate columns.
				tmp.setEvaluateType(tmpCursor.getInt(tmpCursor
						.getColumnIndex("EVALUATE_TYPE")));

				tmp.setSiteType(tmpCursor.getInt(tmpCursor
						.getColumnIndex("SITE_TYPE")));

				// The extension address parts and filler columns are copied as raw strings without
				// normalisation.
				tmp.setAgencyName(tmpCursor.getString(tmpCursor
						.getColumnIndex("AGENCY_NAME")));

				tmp.setAddress_1_1(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_1_C")));

				tmp.setAddress_1_2(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_2_C")));

				tmp.setAddress_1_3(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_3_C")));

				tmp.setAddress_1_4(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_4_C")));

				tmp.setFiller1_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler1ex")));

				tmp.setFiller2_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler2ex")));

				tmp.setFiller3_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler3ex")));

				tmp.setFiller4_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler4ex")));

				tmp.setFiller5_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler5ex")));

				tmp.setFiller6_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler6ex")));

				tmp.setFiller7_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler7ex")));

				tmp.setFiller8_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler8ex")));

				tmp.setFiller9_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler9ex")));

				tmp.setFiller10_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler10ex")));

				// The two dates were resolved before the extension fields were read and are
				// attached last.
				tmp.setExtendCreateDate(exCreateDt);

				tmp.setExtendModifyDate(date);

				// 向集合中增加一条数据。
				listData.add(tmp);
			}

			// 设定adapter
			adapter = new ModifyEvlAdapter(context,
					R.layout.evaluate_modify_list_item, listData);

		} catch (Exception e) {
			// Only the exception's string form is logged. No stack trace is kept.
			Log.e("EvlModifyInfoListService", "Exception:" + e);
		}

		// Null when the query or any row mapping failed; otherwise an adapter over every matching
		// row.
		return adapter;
	}

	/**
	 * Follows the same steps as getModifyAdapter, but the base WHERE requires Send_Flag = 0 and
	 * Write_Locked = 0. It also uses different machine-kind conditions. Several columns are parsed
	 * with Integer.valueOf, which unboxes to the same values parseInt would give.
	 */
	@Override
	public UnSubmitEvlAdapter getUnSubmitAdapter(String evlmode) {

		// 无法提交机械的机械基本信息
		ArrayList<EvaluateInfoEntity> listData = new ArrayList<EvaluateInfoEntity>();
		// init list
		listData.clear();
		// An empty user code again removes the ownership condition below.
		String userId = SharedPreUtils.getSharePre(context,
				"hcsShareData", "userID");
		// 设定期间 START
		if (EvaluateUnSubmitListAct.TIMEFLAG.equals("一周内")) {
			// Same label-to-condition mapping as the modify list, written into
			// EvaluateUnSubmitListAct's own static fields. An unmatched label keeps the earlier
			// fragment.
			EvaluateUnSubmitListAct.week = " AND "
					+ EvaluateUnSubmitListAct.WEEK_ONE;
		} else if (EvaluateUnSubmitListAct.TIMEFLAG.equals("半月内")) {
			EvaluateUnSubmitListAct.week = " AND "
					+ EvaluateUnSubmitListAct.WEEK_TWO;
		} else if (EvaluateUnSubmitListAct.TIMEFLAG.equals("30天内")) {
			EvaluateUnSubmitListAct.week = " AND "
					+ EvaluateUnSubmitListAct.MONTH_ONE;
		} else if (EvaluateUnSubmitListAct.TIMEFLAG.equals("全部")) {
			EvaluateUnSubmitListAct.week = " AND "
					+ EvaluateUnSubmitListAct.DAYS_ALL;
		}
		// 设定期间 END
		// 设定机械类型
		if (!EvaluateUnSubmitListAct.TYPEFLAG.equals("全部")) {
			// Looks up the category code for the selected kind label in the "strMachineKind" list.
			UseSubString usesubstring = new UseSubString();
			String mcCategoryCode = usesubstring.returnValue(XmlData.getList(
					context, "strMachineKind"),
					EvaluateUnSubmitListAct.TYPEFLAG);

			// An empty lookup result leaves the previous kind fragment in place.
			if (!TextUtils.isEmpty(mcCategoryCode)) {
				EvaluateUnSubmitListAct.type = " and OwnMachine_Category = '"
						+ mcCategoryCode + "' ";
			}

		} else {
			// "全部" clears the kind filter.
			EvaluateUnSubmitListAct.type = "";
		}
		// 设定机械类型
		
		StringBuffer sql = new StringBuffer(" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  , te.address_1_1_c, te.address_1_2_c, te.address_1_3_c,te.address_1_4_c  , te.filler1 as filler1ex, te.filler2 as filler2ex  , te.filler3 as filler3ex, te.filler4 as filler4ex  , te.filler5 as filler5ex, te.filler6 as filler6ex  , te.filler7 as filler7ex, te.filler8 as filler8ex  , te.filler9 as filler9ex, te.filler10 as filler10ex  , te.create_date as create_date_ex,te.up_date as up_date_ex From t_evaluate t  "
				+ "LEFT JOIN t_evaluate_extention te on t.evaluate_id = te.evaluate_id  where (t.Del_Flag = 0 or t.Del_Flag is null) AND t.Send_Flag = 0 AND t.Write_Locked = 0 ");
		
		// Fragments are appended after a base WHERE for rows that are not deleted, not sent and
		// not locked.
		sql.append(EvaluateUnSubmitListAct.week);
		sql.append(EvaluateUnSubmitListAct.type);

		String[] selectionArgs = null;
		// The same two-way ownership rule as the modify list, with all three placeholders bound to
		// userId.
		if (!TextUtils.isEmpty(userId)) {

			String idstr = " ((t.Create_User_Code = ?"
					+ " and (t.Delegate_UserCode is null or t.Delegate_UserCode='')) " +
					"or (t.Create_User_Code <> ? and t.Delegate_UserCode = ? )) ";

			sql.append(" and " + idstr);
			selectionArgs = new String[] { userId, userId, userId };
		}
		
		// MC keeps "MA" ids, or rows with no machine id whose Filler3 is '1' or empty. It also
		// accepts extension type '1', '0', empty or null, so rows without an extension row are
		// kept.
		if (evlmode.equals(ActivityContainerApp.McType.MC.toString())) {
			// 设备

			sql.append(" and (t.MachineId like 'MA%' or ((t.MachineId is null or t.MachineId='') and (t.Filler3 = '1' or (t.Filler3 is null or t.Filler3 = '')))) ");
			sql.append(" and (te.evaluate_type = '1' or te.evaluate_type is null or te.evaluate_type='' or te.evaluate_type='0') ");
		} else if (evlmode.equals(ActivityContainerApp.McType.RECORDMC.toString())) {
			// RECORDMC keeps "OH" ids, or rows with no machine id whose Filler3 is '3' or empty,
			// with any extension type other than '1'. A row with empty MachineId, empty Filler3
			// and no extension row satisfies both modes, so it appears in both lists.
			sql.append(" and (t.MachineId like 'OH%' or ((t.MachineId is null or t.MachineId='') and (t.Filler3 = '3' or (t.Filler3 is null or t.Filler3 = '')))) ");
			sql.append(" and (te.evaluate_type <> '1' or te.evaluate_type is null or te.evaluate_type='') ");
		}
		
		// Newest creation date first.
		sql.append(" order by t.Create_Date desc");
		// Closes the unsubmitted-list activity's previous cursor before replacing it.
		if (EvaluateUnSubmitListAct.cursor != null
				&& !EvaluateUnSubmitListAct.cursor.isClosed()) {
			EvaluateUnSubmitListAct.cursor.close();
		}

		UnSubmitEvlAdapter adapter = null;

		// Any exception while querying or mapping rows leaves the adapter null.
		try {
			// The cursor stays open on the activity after return and is closed by the next call.
			EvaluateUnSubmitListAct.cursor = db
					.rawQuery(sql.toString(), selectionArgs);
			// 符合条件的对象的个数。
			EvaluateUnSubmitListAct.count = EvaluateUnSubmitListAct.cursor
					.getCount();
			int count = EvaluateUnSubmitListAct.count;
			Cursor tmpCursor = EvaluateUnSubmitListAct.cursor;
			while (tmpCursor.moveToNext()) {

				EvaluateInfoEntity tmp = new EvaluateInfoEntity();

				tmp.setEvlId(tmpCursor.getString(tmpCursor
						.getColumnIndex("Evaluate_Id")));
				// 系统编号(自动生成)
				tmp.setEvlCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Evaluate_Code")));
				tmp.setMcId(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_CreateId")));

				// 用户ID
				String custid = tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_CreateId"));

				// A missing customer id defaults to "0" before parsing.
				if (TextUtils.isEmpty(custid)) {
					custid = "0";
				}

				tmp.setCustId(Integer.parseInt(custid));
				// 用户名称
				tmp.setCustName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Name")));
				// 用户电话
				tmp.setCustTel(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Tel")));
				// 用户地址
				tmp.setCustNotes(tmpCursor.getString(tmpCursor
						.getColumnIndex("Customer_Address")));
				// 机械类型
				tmp.setMcCategoryCode(Integer.parseInt(tmpCursor
						.getString(tmpCursor
								.getColumnIndex("OwnMachine_Category"))));
				// 机械型号
				tmp.setMcType(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Type")));
				// 机械吨位
				tmp.setMcTonLevelCode(Integer.parseInt(tmpCursor
						.getString(tmpCursor
								.getColumnIndex("OwnMachine_TonLevel"))));
				// 品牌
				tmp.setMcBrandCode(Integer
						.parseInt(tmpCursor.getString(tmpCursor
								.getColumnIndex("OwnMachine_Brand"))));
				// 购买年份
				tmp.setMcPurchaseYear(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_PurchasedYear")));
				// 机械备注
				tmp.setMcNotes(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Notes")));
				// 确认日期
				tmp.setEvlChkDate(tmpCursor.getString(tmpCursor
						.getColumnIndex("Chk_Date")));
				// 设备出厂年份
				String Product_Year = tmpCursor.getString(tmpCursor
						.getColumnIndex("Product_Year"));

				// 设备出厂年份为"0"的场合， 显示为""
				if (TextUtils.isEmpty(Product_Year) || "0".equals(Product_Year)) {
					// A production year of "0" or empty is displayed as blank.
					Product_Year = "";
				}
				tmp.setEvlProductYear(Product_Year);
				// 设备SN
				tmp.setEvlSN(tmpCursor.getString(tmpCursor
						.getColumnIndex("Serial_No")));
				// 设备工作时间
				String Working_Hours = tmpCursor.getString(tmpCursor
						.getColumnIndex("Working_Hours"));

				// Empty working hours default to "0" before parseLong.
				if (TextUtils.isEmpty(Working_Hours)) {
					Working_Hours = "0";
				}

				tmp.setEvlWorkingHours(Long.parseLong(Working_Hours));
				// 设备引擎编号
				tmp.setEvlEngineNo(tmpCursor.getString(tmpCursor
						.getColumnIndex("Engine_No")));
				// 设备制造商编码
				tmp.setEvlMakerCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Maker_Code")));
				// 制造商名称
				tmp.setEvlMakerName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Maker_Name")));
				// 设备位置
				tmp.setEvlLocation(tmpCursor.getString(tmpCursor
						.getColumnIndex("OwnMachine_Location")));
				// 代理商编码
				tmp.setEvlAgentCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Agent_Code")));
				// 代理商名称
				tmp.setEvlAgentName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Agent_Name")));
				// 创建时间
				String data14 = tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_Date"));
				// The raw creation-date string, used later by the 30-day check.
				tmp.setEvlCreateDate(data14);
				// 创建员工code
				tmp.setEvlCreateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_User_Code")));
				// 创建员工名称
				tmp.setEvlCreateEmpName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Create_User_Name")));
				// 记录更新时间
				tmp.setEvlUpDate(tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_Date")));

				// 记录更新人编号
				tmp.setEvlUpDateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_User_Code")));

				// 检证更新次数
				String Up_Cnt = tmpCursor.getString(tmpCursor
						.getColumnIndex("Up_Cnt"));

				// Null or empty update count becomes "0".
				if (TextUtils.isEmpty(Up_Cnt)) {
					Up_Cnt = "0";
				}
				tmp.setEvlUpdateCnt(Integer.valueOf(Up_Cnt));
				// 机械审核人的ID
				tmp.setEvlDelegateEmpCode(tmpCursor.getString(tmpCursor
						.getColumnIndex("Delegate_UserCode")));
				// 机械审核人的名字
				tmp.setEvlDelegateEmpName(tmpCursor.getString(tmpCursor
						.getColumnIndex("Delegate_UserName")));
				// 伪删除标志
				String Del_Flag = tmpCursor.getString(tmpCursor
						.getColumnIndex("Del_Flag"));

				if (TextUtils.isEmpty(Del_Flag)) {
					Del_Flag = "0";
				}

				// The WHERE clause forces Del_Flag 0 or null, so this is always 0.
				tmp.setDelFlag(Integer.valueOf(Del_Flag));

				// 生成价

				String Price_Saler = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Saler"));

				if (!TextUtils.isEmpty(Price_Saler)) {

					// The price is cut at its first dot when at least one digit precedes it:
					// "1200.50" becomes "1200".
					if (Price_Saler.indexOf(".") > 0) {
						Price_Saler = Price_Saler.substring(0,
								Price_Saler.indexOf("."));
					} 
				}
				
				// An empty or null price falls back to 0 before parsing.
				if (TextUtils.isEmpty(Price_Saler)) {
					Price_Saler = "0";
				}
				tmp.setSalerPrice(Integer.valueOf(Price_Saler));

				// Manager价
				String Price_Mgr = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Manager"));

				// Same integer-part truncation for the manager price.
				if (!TextUtils.isEmpty(Price_Mgr)) {

					if (Price_Mgr.indexOf(".") > 0) {
						Price_Mgr = Price_Mgr.substring(0,
								Price_Mgr.indexOf("."));
					}
				}

				// Empty or null becomes 0.
				tmp.setMgrPrice(Integer.valueOf(TextUtils.isEmpty(Price_Mgr) ? "0"
						: Price_Mgr));

				// HCS价
				String Price_Hcs = tmpCursor.getString(tmpCursor
						.getColumnIndex("Price_Hcs"));

				// Same truncation for the HCS price.
				if (!TextUtils.isEmpty(Price_Hcs)) {

					if (Price_Hcs.indexOf(".") > 0) {
						Price_Hcs = Price_Hcs.substring(0,
								Price_Hcs.indexOf("."));
					}
				}

				if (TextUtils.isEmpty(Price_Hcs)) {
					Price_Hcs = "0";
				}

				tmp.setHcsPrice(Integer.valueOf(Price_Hcs));

				String locked = tmpCursor.getString(tmpCursor
						.getColumnIndex("Write_Locked"));

				if (TextUtils.isEmpty(locked)) {
					locked = "0";
				}

				// Write_Locked = 0 is required by the query, so lock status is always 0 here.
				tmp.setLockStatus(Integer.parseInt(locked));

				// 备用字段1
				tmp.setFiller1(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler1")));
				// 备用字段2
				tmp.setFiller2(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler2")));
				// 备用字段3
				tmp.setFiller3(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler3")));
				// 备用字段4
				tmp.setFiller4(tmpCursor.getString(tmpCursor
						.getColumnIndex("Filler4")));

				// 代表Serialno的机械状态
				tmp.setEvlSN_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Serial_No_State")));

				// 代表出厂年份的机械状态

				tmp.setEvlProductYear_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Product_Year_State")));

				// 代表运行时间的机械状态
				tmp.setEvlWorkHours_State_Code(tmpCursor.getString(tmpCursor
						.getColumnIndex("Working_Hours_State")));

				// 关联机械ID
				tmp.setEvlMcCode(TextUtils.isEmpty(tmpCursor.getString(tmpCursor
						.getColumnIndex("MachineId"))) ? "" : tmpCursor
						.getString(tmpCursor.getColumnIndex("MachineId")));

				// 检证台数
				tmp.setEvlConfirmed_OldMc(tmpCursor.getString(tmpCursor
						.getColumnIndex("Confirmed_OldMc")));
				// 原件台数
				tmp.setEvlOriginalOrImport_OldMc(tmpCursor.getString(tmpCursor
						.getColumnIndex("OriginalOrImport_OldMc")));
				// 检证结果
				String Evaluate_Overall = tmpCursor.getString(tmpCursor
						.getColumnIndex("Overall_Evaluation_OldMc"));

				// Trimmed and cut at the first dot when longer than one character: "2.0" becomes
				// "2".
				if (!TextUtils.isEmpty(Evaluate_Overall)) {

					if (Evaluate_Overall.trim().contains(".")
							&& Evaluate_Overall.trim().length() > 1) {
						Evaluate_Overall = Evaluate_Overall.trim().substring(0,
								Evaluate_Overall.trim().indexOf("."));
					}

				}

				tmp.setEvlOverall_Evaluation_OldMc(Evaluate_Overall);

				// 判断是否过了30天
				if (!TextUtils.isEmpty(tmp.getEvlCreateDate())) {
					// Both preferences must be non-empty for outOfDate to be set. Otherwise it is
					// left untouched.
					String timetag = SharedPreUtils.getSharePre(context,
							"hcsShareData",
							"delevltimetag");
					String runtime = SharedPreUtils.getSharePre(context,
							"hcsShareData",
							"delevlruntime");
					// 如果两者都不为空，正常计算结果
					if (!TextUtils.isEmpty(timetag)
							&& !TextUtils.isEmpty(runtime)) {
						// 如果创建日期超过了30天

						if (DateUtils.isOver30days(tmp.getEvlCreateDate(),
								timetag, runtime)) {

							tmp.setOutOfDate(true);

						} else {

							tmp.setOutOfDate(false);

						}

					}

				}

				String dateEvlExCreate = tmpCursor.getString(tmpCursor
						.getColumnIndex("create_date_ex"));
				Date exCreateDt;
				// Missing extension creation date falls back to the current time.
				if (TextUtils.isEmpty(dateEvlExCreate)) {
					exCreateDt = new Date();
				} else {
					exCreateDt = DateUtils.string2Date(dateEvlExCreate,
							"yyyy-MM-dd HH:mm:ss");
				}

				String dateEvlExModify = tmpCursor.getString(tmpCursor
						.getColumnIndex("up_date_ex"));
				Date date;
				// Missing extension modification date falls back to the current time.
				if (TextUtils.isEmpty(dateEvlExModify)) {
					date = new Date();
				} else {
					date = DateUtils.string2Date(dateEvlExModify,
							"yyyy-MM-dd HH:mm:ss");
				}

				// Extension type and site type are read with getInt, with no empty-string
				// defaulting.
				tmp.setEvaluateType(tmpCursor.getInt(tmpCursor
						.getColumnIndex("EVALUATE_TYPE")));

				tmp.setSiteType(tmpCursor.getInt(tmpCursor
						.getColumnIndex("SITE_TYPE")));

				tmp.setAgencyName(tmpCursor.getString(tmpCursor
						.getColumnIndex("AGENCY_NAME")));

				tmp.setAddress_1_1(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_1_C")));

				tmp.setAddress_1_2(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_2_C")));

				tmp.setAddress_1_3(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_3_C")));

				tmp.setAddress_1_4(tmpCursor.getString(tmpCursor
						.getColumnIndex("ADDRESS_1_4_C")));

				tmp.setFiller1_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler1ex")));

				tmp.setFiller2_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler2ex")));

				tmp.setFiller3_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler3ex")));

				tmp.setFiller4_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler4ex")));

				tmp.setFiller5_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler5ex")));

				tmp.setFiller6_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler6ex")));

				tmp.setFiller7_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler7ex")));

				tmp.setFiller8_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler8ex")));

				tmp.setFiller9_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler9ex")));

				tmp.setFiller10_ex(tmpCursor.getString(tmpCursor
						.getColumnIndex("filler10ex")));

				// The resolved extension dates are attached after all columns are copied.
				tmp.setExtendCreateDate(exCreateDt);

				tmp.setExtendModifyDate(date);

				// 向集合中增加一条数据。
				listData.add(tmp);
			}

			// 设定adapter
			adapter = new UnSubmitEvlAdapter(context,
					R.layout.evaluate_unsubmit_list_item, listData);

		} catch (Exception e) {
			// The exception is logged under the activity's name, and the method returns null.
			Log.e("EvaluateUnSubmitListAct", "Exception:" + e);
		}

		return adapter;
	}

	/**
	 * Soft-deletes the given evaluations by setting Del_Flag to 1, which both list queries then
	 * exclude. evlIds is inserted verbatim between the IN parentheses. It must therefore already
	 * be a comma-separated SQL value list, such as 3,7,9 for numeric ids.
	 */
	public boolean delEvlInfos(String evlIds) {
		String sql = "update t_evaluate set Del_Flag = 1 where Evaluate_Id in ( " + evlIds + " ) ";
		boolean result = false;
		// 以一个事务的形式 处理
		db.beginTransaction();

		// 数据库操作错误的场合
		try {
			// Runs inside the transaction. An exception here skips setTransactionSuccessful, so
			// endTransaction rolls the update back.
			db.execSQL(sql);

			db.setTransactionSuccessful();

			// True only after the statement ran and the transaction was marked successful. Ids
			// that match no row still yield true.
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Always ends the transaction. It commits only if it was marked successful above;
			// otherwise it rolls back.
			db.endTransaction();

		}

		return result;
	}

	@Override
	public void dbClose() {
		if (db != null) {
			
		}
	}

}
