/*
 * Lists the evaluation forms delegated to the signed-in user, read from the local SQLCipher
 * database. The user can narrow the list by creator, machine category, age and evaluation kind.
 * onCreate loads the creator names for the picker, fills the shared delegateEvaluateList with a
 * default query (any creator, any category, last 30 days, any kind) and binds that list to the
 * adapter. The filter dialog and onRestart rerun the same query into that same list, then update
 * the empty-state label and refresh the adapter. Tapping a row opens either the editing screen or
 * the detail screen, depending on the row's lock status. Both queries key on the user code stored
 * under "firstlogin" in the "hcsShareData" preferences.
 */
package com.brilavia.activity.message.becommissioned;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.message.evaluatechk.EvaluateSeeListDetail;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 消息管理 被委托评估管理
 */
public class BeCommissionedEvaluateListAct extends BaseActivity implements View.OnClickListener{

	private Button returnBtn;
	private TextView title;
	
	private Button selectBtn;
	
	private Dialog selectDialog;
	
	private String[] personNameStrs;
	private String[] machineTypeStrs;
	/**
	 * Labels for the age filter. getBeCommissionedEvaluateList matches these exact texts to 7, 14,
	 * 30 and 45 days back from now, so a change here must be mirrored there.
	 */
	private String[] timeLimitStrs = {"一周内","半个月内","一个月内","45天内"};
	/**
	 * Labels for the evaluation-kind filter. The query compares the chosen text against these
	 * strings, and "全部" adds no MachineId clause.
	 */
	private String[] evluateType = new String[]{"全部","以旧换新","履历"};
	private ListView beCommissionedEvaluateListView;
	
	private BeCommissionedEvaluateListAdapter adapter;

	/**
	 * A single list instance handed to the adapter. Every query clears and refills it in place, so
	 * callers only need to notify the adapter afterwards.
	 */
	private List<EvaluateInfoEntity> delegateEvaluateList;
	
	private TextView tvNoEvaluate;
	
	private UseSpinner us;
	
	/**
	 * Shared database handle, reassigned each time one of the query methods opens the database.
	 */
	SQLiteDatabase db = null;

	/**
	 * Held so the preference lookups in setChkEvlOutOfDate have a Context.
	 */
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.be_commissioned_evaluatelist_view);
		
		returnBtn = (Button)findViewById(R.id.themebar_leftbt);
		returnBtn.setText("返回");
		returnBtn.setOnClickListener(this);
		
		selectBtn = (Button)findViewById(R.id.themebar_rightbt);
		selectBtn.setText("筛选");
		selectBtn.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.themebar_title_tv);
		title.setText("被委托评估管理");
		// Machine category entries for the picker. The first entry is overwritten with "全部" so the
		// picker offers an All choice at the top.
		machineTypeStrs = XmlData.getList(this, "strMachineKind");
		if (machineTypeStrs != null) {
			machineTypeStrs[0] = "全部";
		}
		tvNoEvaluate = (TextView) findViewById(R.id.tv_no_delegated_evaluate_info);
		// Creator names are read once here and are not reloaded when the dialog is reopened or the
		// activity restarts.
		personNameStrs = getDelegateEmp();
		
		beCommissionedEvaluateListView = (ListView)findViewById(R.id.listv_evaluate_becommissioned);
		
		// The list must exist before the first query, because the query starts by clearing it and
		// then appends rows to it.
		delegateEvaluateList = new ArrayList<EvaluateInfoEntity>();
		getBeCommissionedEvaluateList("全部", "全部", "一个月内","全部");
		us = new UseSpinner();
		adapter = new BeCommissionedEvaluateListAdapter(delegateEvaluateList, this);
		beCommissionedEvaluateListView.setAdapter(adapter);
		
		beCommissionedEvaluateListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				if (!DateUtils.isFastDoubleClick()) {
					// Rows with a lock status below 2 go to the edit screen unless flagged out of
					// date. Rows with status 2 or higher open the detail screen, keyed by the
					// evaluation id.
					if(delegateEvaluateList.get(postion).getLockStatus() < 2) {
						EvaluateInfoEntity eie = delegateEvaluateList.get(postion);
						boolean isOutDate = eie.isOutOfDate();
						if (!isOutDate) {
							// Status 1 opens the editor with mode 2; any other status below 2,
							// such as 0, uses mode 3.
							int acttype = 0;
							if(eie.getLockStatus() == 1) {
								acttype = 2;
							}else {
								acttype = 3;
							}
							// Only machine codes longer than two characters lead to navigation, so
							// for an empty or short code the tap does nothing. The first two
							// letters are compared case-insensitively with the MC and RECORDMC
							// names to set the global evaluation mode before the edit screen
							// starts. If neither matches, the mode keeps its previous value.
							if(!TextUtils.isEmpty(eie.getEvlMcCode()) && eie.getEvlMcCode().length() > 2 ) {
								String mcCodeHead = eie.getEvlMcCode().substring(0,2);
								if(ActivityContainerApp.McType.MC.toString().equalsIgnoreCase(mcCodeHead)) {
									ActivityContainerApp.EvlMode.set(ActivityContainerApp.McType.MC.toString());
								}else if(ActivityContainerApp.McType.RECORDMC.toString().toString().equalsIgnoreCase(mcCodeHead)) {
									ActivityContainerApp.EvlMode.set(ActivityContainerApp.McType.RECORDMC.toString());
								}
								EvaluateCreateMainAct.actionStart(BeCommissionedEvaluateListAct.this,delegateEvaluateList.get(postion),"",acttype,-100);
							}
						}else {
							// Out-of-date rows are only reported with a short toast. The flag was
							// set by setChkEvlOutOfDate while the rows were loaded.
							Toast.makeText(BeCommissionedEvaluateListAct.this, "评估单已过期失效", 0).show();
						}
					} else {
						Intent intent = new Intent(BeCommissionedEvaluateListAct.this,EvaluateSeeListDetail.class);
						intent.putExtra("Code", delegateEvaluateList.get(postion).getEvlId());
						startActivity(intent);
					}
					
				}
				
			}
		});
		chkCurrentDelegatedEvaluateCnt();
	}

	@Override
	public void onClick(View v) {
		// Only the two title-bar buttons register this listener: the left one closes the screen
		// and the right one opens the filter dialog.
		switch (v.getId()) {
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			//评估筛选
			showSelectDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on every call, so choices from an earlier dialog are not carried over.
	 * The width is 68% of the screen, for example 734 px on a 1080 px wide display after
	 * truncation.
	 */
	private void showSelectDialog() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();
		View diaView = View.inflate(this, R.layout.dialog_select_evaluate, null);  
		selectDialog = new Dialog(this, R.style.shareDialog);  
		selectDialog.setContentView(diaView);
		WindowManager.LayoutParams params = selectDialog.getWindow().getAttributes();  
		params.width = (int) (width*0.68);  
		selectDialog.getWindow().setAttributes(params);  
		
		final Button chooseDelegatepersonNameBtn = (Button)selectDialog.findViewById(R.id.btn_choose_delegate_person_name);
		Button chooseDelegatepersonNameImgBtn = (Button)selectDialog.findViewById(R.id.imgbtn_choose_delegate_person_name);
		us.createPicker(this, chooseDelegatepersonNameBtn, chooseDelegatepersonNameImgBtn, "全部", "", "确  定", personNameStrs);
		
		final Button chooseMachineTypeBtn = (Button)selectDialog.findViewById(R.id.btn_choose_machine_type);
		Button chooseMachineTypeImgBtn = (Button)selectDialog.findViewById(R.id.imgbtn_choose_machine_type);
		us.createPicker(this, chooseMachineTypeBtn, chooseMachineTypeImgBtn, "全部", "", "确  定", machineTypeStrs);
	
		final Button chooseTimeLimitBtn = (Button)selectDialog.findViewById(R.id.btn_choose_time_limit);
		Button chooseTimeLimitImgBtn = (Button)selectDialog.findViewById(R.id.imgbtn_choose_time_limit);
		us.createPicker(this, chooseTimeLimitBtn, chooseTimeLimitImgBtn, "一周内", "", "确  定", timeLimitStrs);

		final Button chooseTypeBtn = (Button)selectDialog.findViewById(R.id.btn_choose_delegate_type);
		Button chooseTypeImgBtn = (Button)selectDialog.findViewById(R.id.imgbtn_choose_delegate_type);
		us.createPicker(this, chooseTypeBtn, chooseTypeImgBtn, "全部", "", "确  定", evluateType);
		// The evaluation-kind label and its row are switched to visible before the dialog is
		// shown.
		TextView text_choose_delegate_type = (TextView)selectDialog.findViewById(R.id.text_choose_delegate_type);
		text_choose_delegate_type.setVisibility(View.VISIBLE);
		LinearLayout layout_choose_delegate_type = (LinearLayout)selectDialog.findViewById(R.id.layout_choose_delegate_type);
		layout_choose_delegate_type.setVisibility(View.VISIBLE);
		
		Button  selectOK = (Button)selectDialog.findViewById(R.id.select_ok);
		selectOK.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Reruns the query with the four button texts, updates the empty label from the
				// new list size and refreshes the adapter. The adapter already holds this same
				// list object, so setList and the notify redraw the refilled rows.
				String name = chooseDelegatepersonNameBtn.getText().toString();
				String type = chooseMachineTypeBtn.getText().toString();
				String timelimit = chooseTimeLimitBtn.getText().toString();
				String evluatetype = chooseTypeBtn.getText().toString();
				getBeCommissionedEvaluateList(name,type,timelimit,evluatetype);
				chkCurrentDelegatedEvaluateCnt();
				adapter.setList(delegateEvaluateList);
				adapter.notifyDataSetChanged();
				selectDialog.dismiss();					
			}
		});
		Button  selectCancel = (Button)selectDialog.findViewById(R.id.select_cancel);
		selectCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();				
			}
		});	
		selectDialog.setCancelable(true);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();	

	}
	
	/**
	 * Returns the distinct creator names of forms delegated to the current user, with "全部"
	 * appended as the last entry. For two creators A and B the result is [A, B, 全部]. It returns
	 * null if the database cannot be opened.
	 */
	private String[] getDelegateEmp() {
		String[] strings = null;
		String bingUserIdString;
		bingUserIdString = SharedPreUtils.getSharePre(this,
				"hcsShareData", "firstlogin");		
				
		try {
			DatabaseHelper dh = DatabaseHelper.getInstance(this);
			db = dh.openDatabase(this);
		} catch (DBOperatorException dbe) {
			return strings;
		}		
		String sql = "select distinct Create_User_Name  from t_evaluate where Delegate_UserCode = ?";
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(bingUserIdString)});
		
		    // One extra slot is reserved for the trailing "全部". Each pass moves to the first row
		    // and then forward i rows, landing on row i.
		    strings = new String[cursor.getCount()+1];
		for(int i=0;i<cursor.getCount();i++) {
			if (cursor.moveToFirst()) {
				cursor.move(i);
				strings[i] = cursor.getString(0);
			}
		}
		strings[cursor.getCount()] ="全部";
		
		cursor.close();
		if (db != null)
		{
		}
		return strings;
	}
	
	/**
	 * 被委托人评估单请求
	 * @参数： @param name
	 * @参数： @param categoryStr
	 * @参数： @param timelimit
	 * @参数： @param evluateType
	 * @返回值：void
	 */
	private void getBeCommissionedEvaluateList(String name,String categoryStr,String timelimit, String evluateType){
		delegateEvaluateList.clear();
		delegateEvaluateList.removeAll(delegateEvaluateList);
		// Category 0 adds no category clause. A chosen category becomes the index of the
		// strMachineKind entry whose text before the first "|" equals the selected text, and the
		// last match wins. Example: if the third entry's prefix is chosen, category is 2 and
		// "OwnMachine_Category = 2" is appended.
		int category = 0;
		String [] categoryStrings = XmlData.getList(this, "strMachineKind");
		for(int i=0;i<categoryStrings.length;i++) {
			// Each entry must contain "|", since indexOf returns -1 otherwise and substring(0, -1)
			// throws.
			categoryStrings[i] = categoryStrings[i].substring(0, categoryStrings[i].indexOf("|"));
		}
		for(int i=0;i<categoryStrings.length;i++) {
			if(categoryStr.equals(categoryStrings[i])) {
				category = i ;
			}
		}
		String bingUserIdString;
		bingUserIdString = SharedPreUtils.getSharePre(this,
				"hcsShareData", "firstlogin");		
		try {
			DatabaseHelper dh = DatabaseHelper.getInstance(this);
			db = dh.openDatabase(this);
		} catch (DBOperatorException dbe) {
			return;
		}		
		
		// The user code and the creator name are bound as ? arguments, added to sqlArgs in
		// placeholder order. The category, kind and date clauses are written straight into the SQL
		// text. The LEFT JOIN keeps forms that have no extension row, and their te columns then
		// read as null.
		List<String> sqlArgs = new ArrayList<String>();
		String sql = "select  t.Customer_Name,t.Create_Date,t.Create_User_Name,t.OwnMachine_Brand,t.OwnMachine_Category, "
				+ " t.OwnMachine_Type,t.Write_Locked,t.Evaluate_Id ,t.Customer_CreateId, t.Customer_Tel, "
				+ " t.Customer_Address, t.OwnMachine_TonLevel,"	
				+ "t.OwnMachine_PurchasedYear, t.OwnMachine_Notes,t.OwnMachine_Location, "
				+ " t.Price_Saler, t.Price_Manager, t.Price_Hcs, t.Evaluate_Code, t.Create_User_Code, "
				+ " t.Up_Date, t.Up_User_Code, t.Up_Cnt, t.Delegate_UserCode, t.Delegate_UserName, "
				+ " t.Del_Flag, t.OwnMachine_CreateId, t.Serial_No ,t.Working_Hours ,t.Product_Year, "
				+ " t.Serial_No_State, t.Product_Year_State, t.Working_Hours_State, t.MachineId, t.Confirmed_OldMc, "
				+ "t.OriginalOrImport_OldMc, t.Overall_Evaluation_OldMc, t.Filler1,t.Filler2,t.Filler3, "
				+ " t.Filler4,"
				+ " te.evaluate_type, te.site_type, te.agency_name "
				+ " , te.address_1_1_c, te.address_1_2_c, te.address_1_3_c,te.address_1_4_c "
				+ " ,  te.filler1 as filler1ex, te.filler2 as filler2ex "
				+ " ,  te.filler3 as filler3ex, te.filler4 as filler4ex "
				+ "  , te.filler5 as filler5ex, te.filler6 as filler6ex "
				+ "  , te.filler7 as filler7ex, te.filler8 as filler8ex "
				+ "  , te.filler9 as filler9ex, te.filler10 as filler10ex "
				+ " ,  te.create_date as create_date_ex,te.up_date as up_date_ex "
				+ " from t_evaluate t "
				+ " LEFT JOIN t_evaluate_extention te on t.evaluate_id = te.evaluate_id "
				+ "  where t.Delegate_UserCode = ?";
		sqlArgs.add(String.valueOf(bingUserIdString));
				
		// "全部" means any creator; otherwise the name is bound as a parameter.
		if(!name.equals("全部")) {
			sql += " and t.Create_User_Name = ?";
			sqlArgs.add(name);
		}
		if(category != 0) {
			sql += " and t.OwnMachine_Category = "+category+"";
		}
		
		// Evaluation kind is filtered by MachineId prefix: "以旧换新" selects codes starting with MA,
		// "履历" those starting with OH, and any other text adds nothing.
		if(!evluateType.equals("全部")) {
			if(evluateType.equals("以旧换新")) {
				sql += " and t.MachineId like 'MA%'";
			}else if(evluateType.equals("履历")) {
				sql += " and t.MachineId like 'OH%'";
			}
		}
		
	
		// Each range ends at the current time formatted as yyyyMMddHHmmss and starts at BeforeNow
		// of 7, 14, 30 or 45 days. BETWEEN compares the stored text, so Create_Date must sort in
		// the same form to fall inside. An unrecognised label adds no date limit.
		String nowTime = DateUtils.nowDate2String("yyyyMMddHHmmss");
		String time1 =DateUtils.BeforeNow(7);
		String time2 =DateUtils.BeforeNow(14);
		String time3 =DateUtils.BeforeNow(30);
		String time4 =DateUtils.BeforeNow(45);
		
		if(timelimit.equals("一周内") ) {
		   sql +=  " and t.Create_Date between '"+time1+"' and '"+nowTime+"'";
		}else if(timelimit.equals("半个月内")) {
		   sql +=  " and t.Create_Date between '"+time2+"' and '"+nowTime+"'";
		}else if(timelimit.equals("一个月内")) {
		   sql +=  " and t.Create_Date between '"+time3+"' and '"+nowTime+"'";
		}else if(timelimit.equals("45天内")) {
		   sql +=  " and t.Create_Date between '"+time4+"' and '"+nowTime+"'";
		}
		// Lower Write_Locked values come first, and within one value the newest forms lead.
		sql +=  " order by t.Write_Locked asc, t.Create_Date desc";
		Cursor commissionedCursor = db.rawQuery(sql, sqlArgs.toArray(new String[0]));
		  
	   if(commissionedCursor != null) {
		   // Uses the same positioning as the creator query: move to the first row, then forward i
		   // rows.
		   for(int i=0;i<commissionedCursor.getCount();i++) {
				if (commissionedCursor.moveToFirst()) {
					commissionedCursor.move(i);
					EvaluateInfoEntity evaluate = new EvaluateInfoEntity();
					evaluate.setCustName(commissionedCursor.getString(0));
					evaluate.setEvlCreateDate(commissionedCursor.getString(1));
					evaluate.setEvlCreateEmpName(commissionedCursor.getString(2));
					evaluate.setMcBrandCode(commissionedCursor.getInt(3));
					evaluate.setMcCategoryCode(commissionedCursor.getInt(4));
					evaluate.setMcType(commissionedCursor.getString(5));
					evaluate.setLockStatus(commissionedCursor.getInt(6));			
					evaluate.setEvlId(commissionedCursor.getString(7));
					evaluate.setCustId(commissionedCursor.getInt(
							commissionedCursor
							.getColumnIndex("Customer_CreateId")));
					evaluate.setCustTel(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Customer_Tel")));
					evaluate.setCustNotes(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Customer_Address")));
					evaluate.setMcTonLevelCode(commissionedCursor
							.getInt(commissionedCursor
									.getColumnIndex("OwnMachine_TonLevel")));
					evaluate.setMcPurchaseYear(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("OwnMachine_PurchasedYear")));
					evaluate.setMcNotes(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("OwnMachine_Notes")));
					evaluate.setSalerPrice(commissionedCursor
							.getFloat(commissionedCursor
									.getColumnIndex("Price_Saler")));
					evaluate.setMgrPrice(commissionedCursor
							.getFloat(commissionedCursor
									.getColumnIndex("Price_Manager")));
					evaluate.setEvlCode(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Evaluate_Code")));
					evaluate.setEvlCreateEmpCode(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Create_User_Code")));
					evaluate.setEvlDelegateEmpCode(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Delegate_UserCode")));
					evaluate.setEvlDelegateEmpName(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Delegate_UserName")));
					evaluate.setEvlUpDate(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Up_Date")));
					evaluate.setEvlUpDateEmpCode(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Up_User_Code")));
					evaluate.setEvlUpdateCnt(commissionedCursor
							.getInt(commissionedCursor
									.getColumnIndex("Up_Cnt")));
					evaluate.setMcId(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("OwnMachine_CreateId")));
					evaluate.setEvlSN(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Serial_No")));
					String workhours = commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Working_Hours"));
					// An empty working-hours value becomes "0" so Long.parseLong receives a
					// number.
					if (TextUtils.isEmpty(workhours)) {
						workhours = "0";
					}
					evaluate.setEvlWorkingHours(Long.parseLong(workhours));
					String pdtYear = commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Product_Year"));
					// A missing or zero product year is stored as blank text.
					if (TextUtils.isEmpty(pdtYear) || "0".equals(pdtYear)) {
						pdtYear = "";
					}
					evaluate.setEvlProductYear(pdtYear);
					evaluate.setFiller1(commissionedCursor.getString(
							commissionedCursor.getColumnIndex("Filler1")));
					evaluate.setFiller2(commissionedCursor.getString(
							commissionedCursor.getColumnIndex("Filler2")));
					evaluate.setFiller3(commissionedCursor.getString(
							commissionedCursor.getColumnIndex("Filler3")));
					evaluate.setFiller4(commissionedCursor.getString(
							commissionedCursor.getColumnIndex("Filler4")));
					evaluate.setEvlLocation(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("OwnMachine_Location")));
					evaluate.setEvlSN_State_Code(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("Serial_No_State")));
					evaluate
							.setEvlProductYear_State_Code(commissionedCursor
									.getString(commissionedCursor
											.getColumnIndex("Product_Year_State")));
					evaluate
							.setEvlWorkHours_State_Code(commissionedCursor
									.getString(commissionedCursor
											.getColumnIndex("Working_Hours_State")));
					evaluate.setEvlMcCode(commissionedCursor
							.getString(commissionedCursor
									.getColumnIndex("MachineId")));

					evaluate
							.setEvlConfirmed_OldMc(commissionedCursor.getString(commissionedCursor
											.getColumnIndex("Confirmed_OldMc")));
					evaluate
							.setEvlOriginalOrImport_OldMc(commissionedCursor.getString(commissionedCursor
											.getColumnIndex("OriginalOrImport_OldMc")));
					evaluate
							.setEvlOverall_Evaluation_OldMc(commissionedCursor.getString(commissionedCursor
											.getColumnIndex("Overall_Evaluation_OldMc")));
		
					// Must run after setEvlCreateDate above, because the out-of-date check reads
					// the creation date from the entity.
					setChkEvlOutOfDate(evaluate);
					String dateEvlExCreate = commissionedCursor.getString(commissionedCursor
							.getColumnIndex("create_date_ex"));
					// Extension timestamps are cut to their first 19 characters, the length of
					// yyyy-MM-dd HH:mm:ss, so values with extra trailing characters still parse. A
					// missing value, including a form with no extension row, falls back to the
					// current time.
					if(!TextUtils.isEmpty(dateEvlExCreate)&& dateEvlExCreate.trim().length()>19) {
						dateEvlExCreate = dateEvlExCreate.trim().substring(0, 19);
					}
					Date exCreateDt = null;
					if(TextUtils.isEmpty(dateEvlExCreate)) {
						exCreateDt = new Date();
					} else {
						exCreateDt = DateUtils.string2Date(dateEvlExCreate, 
								"yyyy-MM-dd HH:mm:ss");
					}
					String dateEvlExModify = commissionedCursor.getString(commissionedCursor
							.getColumnIndex("up_date_ex"));
					// The modification timestamp gets the same 19-character trim and the same
					// current-time fallback.
					if(!TextUtils.isEmpty(dateEvlExModify)&& dateEvlExModify.trim().length()>19) {
						dateEvlExModify = dateEvlExModify.trim().substring(0, 19);
					}
					Date date = TextUtils.isEmpty(dateEvlExModify) ? new Date() : DateUtils.string2Date(dateEvlExModify,
							"yyyy-MM-dd HH:mm:ss");
					evaluate.setEvaluateType(commissionedCursor
							.getInt(commissionedCursor
									.getColumnIndex("EVALUATE_TYPE")));
					
					evaluate.setSiteType(commissionedCursor
							.getInt(commissionedCursor
									.getColumnIndex("SITE_TYPE")));
					evaluate.setAgencyName(commissionedCursor.getString(commissionedCursor
									.getColumnIndex("AGENCY_NAME")));
					
					evaluate.setAddress_1_1(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("ADDRESS_1_1_C")));
					evaluate.setAddress_1_2(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("ADDRESS_1_2_C")));
					evaluate.setAddress_1_3(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("ADDRESS_1_3_C")));
					evaluate.setAddress_1_4(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("ADDRESS_1_4_C")));
					
					// The extension fillers are aliased filler1ex to filler10ex in the select, so
					// these name lookups do not collide with the form's own Filler1 to Filler4.
					evaluate.setFiller1_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler1ex")));
					evaluate.setFiller2_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler2ex")));
					evaluate.setFiller3_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler3ex")));
					evaluate.setFiller4_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler4ex")));
					evaluate.setFiller5_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler5ex")));
					evaluate.setFiller6_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler6ex")));
					evaluate.setFiller7_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler7ex")));
					evaluate.setFiller8_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler8ex")));
					evaluate.setFiller9_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler9ex")));
					evaluate.setFiller10_ex(commissionedCursor.getString(commissionedCursor
							.getColumnIndex("filler10ex")));
					evaluate.setExtendCreateDate(exCreateDt);
					evaluate.setExtendModifyDate(date);
					
					delegateEvaluateList.add(evaluate);
				}
			}
	   }
		commissionedCursor.close();
		if (db != null)
		{
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads with the default filters, so a filter applied in the
		// dialog is not kept. It then refreshes the empty label and the adapter in the same order
		// as the OK handler.
		getBeCommissionedEvaluateList("全部","全部","一个月内","全部");
		chkCurrentDelegatedEvaluateCnt();
		adapter.setList(delegateEvaluateList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 检测评估单是否过期
	 * @param tmpe EvaluateInfoEntity
	 */
	private void setChkEvlOutOfDate(EvaluateInfoEntity tmpe) {
		// Sets the flag only when the form has a creation date and both the delevltimetag and
		// delevlruntime preferences are non-empty. Otherwise the entity keeps the flag it already
		// had.
		if(tmpe != null && !TextUtils.isEmpty(tmpe.getEvlCreateDate())) {
			String timetag = SharedPreUtils.getSharePre(context, "hcsShareData", "delevltimetag");
			String runtime = SharedPreUtils.getSharePre(context, "hcsShareData", "delevlruntime");
			if(!TextUtils.isEmpty(timetag) && !TextUtils.isEmpty(runtime)) {
				boolean isover= DateUtils.isOver30days(tmpe.getEvlCreateDate(), timetag, runtime);
				tmpe.setOutOfDate(isover);
			}
		}

	}
	
	/**
	 * 一份都没有时，提示没有委托评估单
	 */
	private void chkCurrentDelegatedEvaluateCnt() {
		// Shows the empty-state label when the list is null or empty and hides it otherwise. It
		// must follow every reload, because the list is refilled in place.
		if(delegateEvaluateList != null && !delegateEvaluateList.isEmpty()){
			tvNoEvaluate.setVisibility(View.GONE);
		}else {
			tvNoEvaluate.setVisibility(View.VISIBLE);
		}
	}
	
}
