/*
 * Stores, reads and counts machine-evaluation records in a local SQLCipher database. The data is
 * spread over a main table, an extension table, a detail table of collected indicator values and a
 * photo table, with a type table supplying indicator templates. Each public method first gets a
 * handle from DatabaseHelper and keeps it in the shared db field, then runs its SQL, and most
 * write methods do so inside one transaction that is marked successful only when every step
 * reported success. Writes map EvaluateInfoEntity, EvlCollInfoEntity and Photo getters onto
 * columns, while reads rebuild those entities and group them by Group_Code into ordered maps or
 * lists. The current user's id and name come from shared preferences; they are stamped on written
 * rows and restrict the count queries.
 */
package com.brilavia.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.business.IEvlInfoService;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.EvlKpiInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;
import com.brilavia.model.Photo;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements IEvlInfoService on the SQLiteDatabase handle returned by DatabaseHelper. An instance
 * keeps no evaluation data between calls, only the context, the helper and the last handle it
 * obtained.
 */
public class EvlInfoService implements IEvlInfoService {
    private Context context;
    DatabaseHelper dh = null;
    /**
     * Holds whichever handle the most recent call obtained from dh. Every public method reassigns
     * it before use, so calls on one instance from several threads share and overwrite this field.
     */
    private SQLiteDatabase db = null;
    private static final String EVL_TBL_NAME = "t_evaluate";
    private static final String EVL_EXTEND_TBL_NAME = "t_evaluate_extention";
    private static final String DETAIL_TBL_NAME = "t_evaluate_detail";
    private static final String PHOTO_TBL_NAME = "t_evaluate_image";
    private static final String TYPE_TBL_NAME = "t_evaluate_detail_type";
    /**
     * Type selector for updPhotoStatusOn: this value, 0x10 (16), sets Del_Flag to "1", and
     * photoSend, 0x20 (32), sets Send_Flag to "1" instead; any other value leaves the photo row
     * unchanged.
     */
    public static final int photoDel=0x00000010;
    public static final int photoSend=0x00000020;
    /**
     * Keeps the context for opening the database and reading shared preferences, and fetches the
     * helper singleton once; the database itself is opened by each method when it runs, not here.
     */
    public EvlInfoService(Context context) {
        this.context = context;
        dh = DatabaseHelper.getInstance(context);
    }

    /**
     * Merges evaluations received from the server into the local tables. Each evaluation with a
     * non-empty id is handled in its own transaction. An unknown id gets a full main-row insert
     * followed by its detail rows from collTmap and its photo rows from photoTmap, both looked up
     * by that evaluation id. A known id only has its main row refreshed, and only when the server
     * copy is newer. The method returns 0 on every path, including a failed open.
     */
    @Override
    public int downloadEvlsToDB(List<EvaluateInfoEntity> eies,
            TreeMap<String, List<EvlCollInfoEntity>> collTmap,
            TreeMap<String, List<Photo>> photoTmap) {

        // A failed open is printed and ends the call before the list is looked at.
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return 0;
        }
        // A null or empty list writes nothing, although the database has already been opened at
        // this point.
        if ((eies != null) && (!eies.isEmpty())) {
            Cursor cursor = null;
            try {
                for (EvaluateInfoEntity eie : eies) {
                    int oldCnt = 0;
                    // Entries without an id are skipped without starting a transaction, since the
                    // id is needed both for the existence check and as the key into collTmap and
                    // photoTmap.
                    if (!TextUtils.isEmpty(eie.getEvlId())) {
                        // The row count for this id decides between the insert branch and the
                        // update branch; Evaluate_Id is bound as an argument rather than
                        // concatenated, so ids containing quotes are matched literally.
                        String sql = "select count(*) from " + EVL_TBL_NAME
                                + " e where e.Evaluate_Id = ? ";
                        cursor = db.rawQuery(sql, new String[] { eie.getEvlId() });
                        if (cursor.moveToFirst()) {
                            // count(*) always yields exactly one row; the value is read as text
                            // and parsed to the int compared with 0 below.
                            oldCnt =Integer.parseInt(cursor.getString(0));
                        }
                        cursor.close();
                        // The transaction is per evaluation. An exception on one entry rolls back
                        // only that entry, and entries already committed stay in the database. The
                        // throw also leaves the for loop, so entries after the failing one are
                        // never processed.
                        db.beginTransaction();
                        if (oldCnt == 0) {
                            ContentValues values1=new ContentValues();
                            values1.put("Evaluate_Id", eie.getEvlId());
                            values1.put("Evaluate_Code", eie.getEvlCode());
                            values1.put("OwnMachine_CreateId", eie.getMcId());
                            values1.put("Customer_CreateId", eie.getCustId());
                            values1.put("Customer_Name", eie.getCustName());
                            values1.put("Customer_Tel", eie.getCustTel());
                            values1.put("Customer_Address", eie.getCustNotes());
                            values1.put("OwnMachine_Category", eie.getMcCategoryCode());
                            values1.put("OwnMachine_Type", eie.getMcType());
                            values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
                            values1.put("OwnMachine_Brand", eie.getMcBrandCode());
                            values1.put("OwnMachine_PurchasedYear", eie.getMcPurchaseYear());
                            values1.put("Chk_Date", eie.getEvlChkDate());
                            values1.put("Product_Year", eie.getEvlProductYear());
                            values1.put("Serial_No", eie.getEvlSN());
                            values1.put("Working_Hours", eie.getEvlWorkingHours());
                            values1.put("Engine_No", eie.getEvlEngineNo());
                            values1.put("Maker_Code", eie.getEvlMakerCode());
                            values1.put("Maker_Name", eie.getEvlMakerName());
                            values1.put("OwnMachine_Location", eie.getEvlLocation());
                            values1.put("Agent_Code", eie.getEvlAgentCode());
                            values1.put("Agent_Name", eie.getEvlAgentName());
                            values1.put("Create_Date", eie.getEvlCreateDate());
                            values1.put("Create_User_Code", eie.getEvlCreateEmpCode());
                            values1.put("Create_User_Name", eie.getEvlCreateEmpName());
                            values1.put("Up_Date", eie.getEvlUpDate());
                            values1.put("Up_User_Code", eie.getEvlUpDateEmpCode());
                            values1.put("Up_Cnt", eie.getEvlUpdateCnt());
                            values1.put("Delegate_UserCode", eie.getEvlDelegateEmpCode());
                            values1.put("Delegate_UserName", eie.getEvlDelegateEmpName());
                            values1.put("Del_Flag", eie.getDelFlag());
                            values1.put("Price_Saler", eie.getSalerPrice());
                            values1.put("Price_Manager", eie.getMgrPrice());
                            values1.put("Price_Hcs", eie.getHcsPrice());
                            values1.put("Write_Locked", eie.getLockStatus());
                            values1.put("Send_Flag", eie.getSendFlag());
                            values1.put("Filler1", eie.getFiller1());
                            values1.put("Filler2", eie.getFiller2());
                            values1.put("Filler3", eie.getFiller3());
                            values1.put("Filler4", eie.getFiller4());
                            values1.put("Serial_No_State", eie.getEvlSN_State_Code());
                            values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
                            values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
                            values1.put("MachineId", eie.getEvlMcCode());
                            values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
                            values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
                            values1.put("Overall_Evaluation_OldMc", eie.getEvlOverall_Evaluation_OldMc());
                            // insert returns the new rowid or -1 on failure. A non-positive value
                            // is turned into an exception so the catch and finally below abandon
                            // this entry's transaction before any detail or photo insert is
                            // attempted.
                            long ret = db.insert(EVL_TBL_NAME, null, values1);
                            if (ret <= 0) {
                                throw new SQLException(
                                        "t_evaluate insert error,EvlID:"
                                                + eie.getEvlId());
                            }

                            // insert detail
                            List<EvlCollInfoEntity> colllist = collTmap.get(eie
                                    .getEvlId());
                            // Detail rows are copied field by field from the server entities,
                            // including each entity's own Evaluate_Id. A missing or empty list for
                            // this id leaves the evaluation without detail rows and is not an
                            // error.
                            if ((colllist != null) && (!colllist.isEmpty())) {
                                for (EvlCollInfoEntity coll : colllist) {
                                    ContentValues valuescoll=new ContentValues();
                                    valuescoll.put("Evaluate_Detail_Id", coll.getCollEvlDetailId());
                                    valuescoll.put("Evaluate_Id", coll.getCollEvlId());
                                    valuescoll.put("Group_Code", coll.getCollGroupCode());
                                    valuescoll.put("Group_Name", coll.getCollGroupName());
                                    valuescoll.put("Collect_Type", coll.getCollKpiCode());
                                    valuescoll.put("Collect_Name", coll.getCollKpiName());
                                    valuescoll.put("Input_Type", coll.getCollInputType());
                                    valuescoll.put("Input_Size", coll.getCollInputSize());
                                    valuescoll.put("Val_Code", coll.getCollInputValueCode());
                                    valuescoll.put("Val_Name", coll.getCollInputValue());
                                    valuescoll.put("Up_Date", coll.getCollUpdateDt());
                                    valuescoll.put("Up_User_Code", coll.getCollUpdateUserCode());
                                    valuescoll.put("Filler1", coll.getFiller1());
                                    valuescoll.put("Filler2", coll.getFiller2());
                                    valuescoll.put("Filler3", coll.getFiller3());
                                    // Here only -1, the insert failure value, counts as failure,
                                    // and it aborts the whole entry just as the main-row check
                                    // does, taking the main row and earlier details with it.
                                    ret = db.insert(DETAIL_TBL_NAME, null, valuescoll);
                                    if (ret < 0) {
                                        throw new SQLException(
                                                "t_evaluate_detail insert error,EvlID:"
                                                        + eie.getEvlId());
                                    }
                                }
                            }
                            // insert photo
                            List<Photo> photolist = photoTmap
                                    .get(eie.getEvlId());
                            // Photos follow the same pattern. An empty Del_Flag or Send_Flag from
                            // the server is stored as "0", so the later queries, which test
                            // Del_Flag = '0' or null, treat the photo as not flagged for deletion.
                            if ((photolist != null) && (!photolist.isEmpty())) {
                                for (Photo photo : photolist) {
                                    ContentValues valuesphoto=new ContentValues();
                                    valuesphoto.put("Image_Id", photo.getImgID());
                                    valuesphoto.put("Evaluate_Id", photo.getEvlID());
                                    valuesphoto.put("Group_Code",
                                            photo.getGroupCode());
                                    valuesphoto.put("Group_Name",
                                            photo.getGroupName());
                                    valuesphoto.put("Collect_File",
                                            photo.getImgFileName());
                                    valuesphoto.put("Up_Date", photo.getUpdDt());
                                    valuesphoto.put("Up_User_Id",
                                            photo.getUpdUserId());
                                    valuesphoto.put("Description",
                                            photo.getDescription());
                                    valuesphoto.put("Del_Flag",TextUtils.isEmpty(photo.getDelflag())?"0":photo.getDelflag());
                                    valuesphoto.put("Gps_Location", photo.getGpsLocation());
                                    valuesphoto.put("Gps_Longitude",photo.getGpsLongitude());
                                    valuesphoto.put("Gps_Latitude", photo.getGpsLatitude());
                                    valuesphoto.put("Send_Flag", TextUtils.isEmpty(photo.getSendflag())?"0":photo.getSendflag());
                                    valuesphoto.put("Filler1", photo.getFiller1());
                                    valuesphoto.put("Filler2", photo.getFiller2());
                                    valuesphoto.put("Filler3", photo.getFiller3());
                                    ret = db.insert(PHOTO_TBL_NAME, null, valuesphoto);
                                    if (ret < 0) {
                                        throw new SQLException(
                                                "t_evaluate_image insert error,EvlID:"
                                                        + eie.getEvlId());
                                    }
                                }
                            }
                        } else {
                            // Existing id: the stored Up_Date is read so the server copy can be
                            // compared with it. Details and photos of an evaluation that already
                            // exists are never touched by this branch, whatever the maps contain.
                            String sqlDt = "select e.Up_Date from "
                                    + EVL_TBL_NAME
                                    + " e where e.Evaluate_Id = ? ";
                            cursor = db.rawQuery(sqlDt, new String[] { eie.getEvlId() });
                            String localUpdate = "";
                            String webUpdate = eie.getEvlUpDate().trim();
                            // When no row comes back, localUpdate stays empty, and the emptiness
                            // test below then skips the update.
                            if (cursor.moveToFirst()) {
                                localUpdate = cursor.getString(0).trim();
                            }
                            cursor.close();
                            // The timestamps are compared as strings, which orders them by time
                            // only when both use the same layout; the equal-length guard enforces
                            // at least that. For example, same-length values ending in 0915
                            // locally and 1030 from the server give compareTo > 0 and an update.
                            // Equal strings, an older server value, a length mismatch or either
                            // value empty all leave the local row as it is.
                            if ((!TextUtils.isEmpty(webUpdate))
                                    && (!TextUtils.isEmpty(localUpdate))
                                    && (webUpdate.length() == localUpdate
                                            .length())) {
                                if (webUpdate.compareTo(localUpdate) > 0) {
                                    // The refresh writes the machine, check, price, lock and
                                    // filler columns but omits the ids, the customer fields, the
                                    // creator data, the delegate, Del_Flag and Send_Flag, so those
                                    // keep their local values.
                                    ContentValues values1=new ContentValues();
                                    values1.put("Evaluate_Code", eie.getEvlCode());
                                    values1.put("OwnMachine_Category", eie.getMcCategoryCode());
                                    values1.put("OwnMachine_Type", eie.getMcType());
                                    values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
                                    values1.put("OwnMachine_Brand", eie.getMcBrandCode());
                                    values1.put("OwnMachine_PurchasedYear", eie.getMcPurchaseYear());
                                    values1.put("Chk_Date", eie.getEvlChkDate());
                                    values1.put("Product_Year", eie.getEvlProductYear());
                                    values1.put("Serial_No", eie.getEvlSN());
                                    values1.put("Working_Hours", eie.getEvlWorkingHours());
                                    values1.put("Engine_No", eie.getEvlEngineNo());
                                    values1.put("Maker_Code", eie.getEvlMakerCode());
                                    values1.put("Maker_Name", eie.getEvlMakerName());
                                    values1.put("OwnMachine_Location", eie.getEvlLocation());
                                    values1.put("Up_Date", eie.getEvlUpDate());
                                    values1.put("Up_User_Code", eie.getEvlUpDateEmpCode());
                                    values1.put("Up_Cnt", eie.getEvlUpdateCnt());
                                    values1.put("Price_Saler", eie.getSalerPrice());
                                    values1.put("Price_Manager", eie.getMgrPrice());
                                    values1.put("Price_Hcs", eie.getHcsPrice());
                                    values1.put("Write_Locked", eie.getLockStatus());
                                    values1.put("Filler1", eie.getFiller1());
                                    values1.put("Filler2", eie.getFiller2());
                                    values1.put("Filler3", eie.getFiller3());
                                    values1.put("Filler4", eie.getFiller4());
                                    values1.put("Serial_No_State", eie.getEvlSN_State_Code());
                                    values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
                                    values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
                                    values1.put("MachineId", eie.getEvlMcCode());
                                    values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
                                    values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
                                    values1.put("Overall_Evaluation_OldMc", eie.getEvlOverall_Evaluation_OldMc());
                                    // update returns the number of changed rows, so 0 is not
                                    // treated as an error here; only a negative result throws and
                                    // rolls the entry back.
                                    long ret = db.update(EVL_TBL_NAME,
                                            values1,
                                            "Evaluate_Id=?",
                                            new String[] { eie.getEvlId() });
                                    if (ret < 0) {
                                        throw new SQLException(
                                                "t_evaluate update error,EvlID:"
                                                        + eie.getEvlId());
                                    }
                                }
                            }
                        }
                        // Marking success and then ending commits this entry before the loop moves
                        // on to the next one.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                }
            } catch (Exception e) {
                // Any exception lands here, including the ones raised by the failure checks above.
                // The cursor is closed if still open and the trace is printed; the loop does not
                // resume.
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // If the exception hit inside an entry's transaction, that transaction is
                    // still open, and ending it without the success mark rolls back everything
                    // written for that entry.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    if (db.isOpen()) {
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Saves a newly created evaluation as one transaction, in this order: main row, extension row,
     * one detail row per indicator that carries collected data, then each non-null photo. The
     * success flag is carried from step to step, and each later step is skipped once it is false,
     * so any failed insert leaves nothing committed and the method returns false. A null eie
     * leaves the flag false, which skips every step and returns false without writing.
     */
    @Override
    public boolean evlInsertToDB(EvaluateInfoEntity eie,
            List<EvlKpiInfoEntity> kpis, List<Photo> photos) {
        boolean isSuccess = false;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return false;
        }
        // The creator and updater columns are filled from the stored login data rather than from
        // the entity, so the values the entity carries for them are ignored.
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        String userName = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userNameC");
        // The transaction is begun before the try so that the finally can always end it; unless
        // setTransactionSuccessful is reached below, ending it rolls back every insert made here.
        db.beginTransaction();
        try {
            // insert evl main
            if (eie != null) {
              // Every main-row column is taken from the entity except the creator and updater
              // codes and names, which come from preferences, and Up_Cnt, which is fixed here.
              ContentValues values1=new ContentValues();
              values1.put("Evaluate_Id", eie.getEvlId());
              values1.put("Evaluate_Code", eie.getEvlCode());
              values1.put("OwnMachine_CreateId", eie.getMcId());
              values1.put("Customer_CreateId", eie.getCustId());
              values1.put("Customer_Name", eie.getCustName());
              values1.put("Customer_Tel", eie.getCustTel());
              values1.put("Customer_Address", eie.getCustNotes());
              values1.put("OwnMachine_Category", eie.getMcCategoryCode());
              values1.put("OwnMachine_Type", eie.getMcType());
              values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
              values1.put("OwnMachine_Brand", eie.getMcBrandCode());
              values1.put("OwnMachine_PurchasedYear", eie.getMcPurchaseYear());
              values1.put("OwnMachine_Notes", eie.getMcNotes());
              values1.put("Chk_Date", eie.getEvlChkDate());
              values1.put("Product_Year", eie.getEvlProductYear());
              values1.put("Serial_No", eie.getEvlSN());
              values1.put("Working_Hours", eie.getEvlWorkingHours());
              values1.put("Engine_No", eie.getEvlEngineNo());
              values1.put("Maker_Code", eie.getEvlMakerCode());
              values1.put("Maker_Name", eie.getEvlMakerName());
              values1.put("OwnMachine_Location", eie.getEvlLocation());
              values1.put("Agent_Code", eie.getEvlAgentCode());
              values1.put("Agent_Name", eie.getEvlAgentName());
              values1.put("Create_Date", eie.getEvlCreateDate());
              values1.put("Create_User_Code",userId);
              values1.put("Create_User_Name",userName);
              values1.put("Up_Date", eie.getEvlUpDate());
              values1.put("Up_User_Code", userId);
              // A new record starts with an update counter of 0; the update methods store the
              // entity's counter plus one.
              values1.put("Up_Cnt", 0);
              values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
              values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
              values1.put("Del_Flag",eie.getDelFlag());
              values1.put("Price_Saler",eie.getSalerPrice());
              values1.put("Price_Manager",eie.getMgrPrice());
              values1.put("Price_Hcs",eie.getHcsPrice());
              values1.put("Write_Locked", eie.getLockStatus());
              values1.put("Send_Flag", eie.getSendFlag());
              values1.put("Filler1", eie.getFiller1());
              values1.put("Filler2", eie.getFiller2());
              values1.put("Filler3", eie.getFiller3());
              // Filler4 takes the brand text when the entity has one and falls back to the
              // entity's own Filler4 value otherwise; the update methods apply the same rule.
              if(TextUtils.isEmpty(eie.getMcBrand()))
              {
                  values1.put("Filler4", eie.getFiller4());
              }else{
                  values1.put("Filler4", eie.getMcBrand());
              }
              values1.put("Serial_No_State", eie.getEvlSN_State_Code());
              values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
              values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
              values1.put("MachineId", eie.getEvlMcCode());
              values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
              values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
              values1.put("Overall_Evaluation_OldMc",eie.getEvlOverall_Evaluation_OldMc());
              // Only a positive rowid counts as success, so the -1 failure value stops the
              // extension, detail and photo steps.
              long lret = db.insert(EVL_TBL_NAME, null, values1);
              if (lret > 0) {
                isSuccess = true;
              } else {
                isSuccess = false;
              }
              
              if (isSuccess) {
                // add Evaluate_Extention line
                  String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
                  String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
                  ContentValues values1Ex=new ContentValues();
                  values1Ex.put("EVALUATE_ID", eie.getEvlId());
                  values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
                  values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
                  values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
                  values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
                  values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
                  values1Ex.put("SITE_TYPE", eie.getSiteType());
                  values1Ex.put("AGENCY_NAME", eie.getAgencyName());
                  values1Ex.put("CREATE_DATE", createDt);
                  values1Ex.put("UP_DATE", updateDt);
                  // The extension row is written only once the main row exists. Its result
                  // replaces the flag, so a failure here also blocks the details and photos and
                  // rolls back the main row.
                  lret = db.insert(EVL_EXTEND_TBL_NAME, null, values1Ex);
                  if (lret > 0) {
                      isSuccess = true;
                  } else {
                      isSuccess = false;
                  }
              }
            }
            // insert detail and photo
            if ((kpis != null) && (!kpis.isEmpty()) && isSuccess) {
                // Group, indicator and input metadata come from the template entity kpi, while the
                // detail and evaluation ids and the entered values come from its
                // EvlCollInfoEntity. Indicators whose getEvlCollInfo is null are skipped and do
                // not affect the flag.
                for (Iterator<EvlKpiInfoEntity> iter = kpis.iterator(); iter
                        .hasNext();) {
                    EvlKpiInfoEntity kpi = iter.next();
                    if (kpi.getEvlCollInfo() != null) {
                        EvlCollInfoEntity ece = kpi.getEvlCollInfo();
                        ContentValues values2=new ContentValues();
                        values2.put("Evaluate_Detail_Id", ece.getCollEvlDetailId());
                        values2.put("Evaluate_Id", ece.getCollEvlId());
                        values2.put("Group_Code", kpi.getEvlGroupCode());
                        values2.put("Group_Name", kpi.getEvlGroupName());
                        values2.put("Collect_Type", kpi.getEvlKpiCode());
                        values2.put("Collect_Name", kpi.getEvlKpiName());
                        values2.put("Input_Type", kpi.getEvlInputType());
                        values2.put("Input_Size", kpi.getEvlInputSize());
                        values2.put("Val_Code",eie != null ? ece.getCollInputValueCode() : "");
                        values2.put("Val_Name", eie != null ? ece.getCollInputValue() : "");
                        values2.put("Up_Date", ece.getCollUpdateDt());
                        values2.put("Up_User_Code", userId);
                        values2.put("Filler1", ece.getFiller1());
                        values2.put("Filler2", ece.getFiller2());
                        values2.put("Filler3", ece.getFiller3());
                        long ret = db.insert(DETAIL_TBL_NAME,
                                                            null, values2);
                        // The flag is sticky: once an insert fails, later inserts still run but
                        // cannot set it back to true. For example, results 5, -1, 7 leave it false
                        // and the photos are then skipped.
                        if (isSuccess && ret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }
            }

            // Photos are processed only when every earlier step succeeded, and null entries are
            // skipped. Up_User_Id is always the current user, not the photo's own updater.
            if ((photos != null) && (!photos.isEmpty()) && isSuccess) {
                for (Iterator<Photo> iter = photos.iterator(); iter
                        .hasNext();) {
                    Photo photo = iter.next();
                    if (photo != null) {
                          ContentValues values3=new ContentValues();
                          values3.put("Image_Id", photo.getImgID());
                          values3.put("Evaluate_Id", photo.getEvlID());
                          values3.put("Group_Code",photo.getGroupCode());
                          values3.put("Group_Name",photo.getGroupName());
                          values3.put("Collect_File",photo.getImgFileName());
                          values3.put("Up_Date", photo.getUpdDt());
                          values3.put("Up_User_Id",userId);
                          values3.put("Description", photo.getDescription());
                          values3.put("Del_Flag",TextUtils.isEmpty(photo.getDelflag())?"0":photo.getDelflag());
                          values3.put("Gps_Location", photo.getGpsLocation());
                          values3.put("Gps_Longitude",photo.getGpsLongitude());
                          values3.put("Gps_Latitude", photo.getGpsLatitude());
                          values3.put("Send_Flag", TextUtils.isEmpty(photo.getSendflag())?"0":photo.getSendflag());
                          values3.put("Filler1", photo.getFiller1());
                          values3.put("Filler2", photo.getFiller2());
                          values3.put("Filler3", photo.getFiller3());
                          long ret = db.insert(PHOTO_TBL_NAME, null, values3);
                        if (isSuccess && ret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }
            }
            // The transaction is committed only on full success; the finally below ends it in both
            // cases, which rolls it back when the mark was not set.
            if(isSuccess)
            {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // An exception from any insert also ends in rollback, because setTransactionSuccessful
            // has not been reached by then.
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Rewrites an existing evaluation in one transaction. It updates the main row, upserts the
     * extension row, then replaces the detail rows and the photos not flagged for deletion with
     * the given lists. Replacement is delete-then-insert, so kpis and photos must hold the
     * complete set, not only the changes. Returns true only when the transaction was marked
     * successful.
     */
    @Override
    public boolean evlUpdateToDB(EvaluateInfoEntity eie,
            List<EvlKpiInfoEntity> kpis, List<Photo> photos) {
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            this.db = dh.openDatabase(context);
        } catch (DBOperatorException e) {
            return false;
        }
        // Only the user id is read; an update leaves the creator name as it was.
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        db.beginTransaction();
        try {
            // update evl main
            if ((eie != null) && (!TextUtils.isEmpty(eie.getEvlId()))) {
                // An empty or null id skips the whole main step, leaving the flag false, so no
                // other step runs either and the method returns false.
                ContentValues values1=new ContentValues();
                values1.put("Evaluate_Code", eie.getEvlCode());
                values1.put("OwnMachine_CreateId", eie.getMcId());
                values1.put("Customer_CreateId", eie.getCustId());
                values1.put("Customer_Name", eie.getCustName());
                values1.put("Customer_Tel", eie.getCustTel());
                values1.put("Customer_Address", eie.getCustNotes());
                values1.put("OwnMachine_Category", eie.getMcCategoryCode());
                values1.put("OwnMachine_Type", eie.getMcType());
                values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
                values1.put("OwnMachine_Brand", eie.getMcBrandCode());
                values1.put("OwnMachine_PurchasedYear",eie.getMcPurchaseYear());
                values1.put("OwnMachine_Notes", eie.getMcNotes());
                values1.put("Chk_Date", eie.getEvlChkDate());
                values1.put("Product_Year", eie.getEvlProductYear());
                values1.put("Serial_No", eie.getEvlSN());
                values1.put("Working_Hours", eie.getEvlWorkingHours());
                values1.put("Engine_No", eie.getEvlEngineNo());
                values1.put("Maker_Code", eie.getEvlMakerCode());
                values1.put("Maker_Name", eie.getEvlMakerName());
                values1.put("OwnMachine_Location", eie.getEvlLocation());
                values1.put("Up_Date", eie.getEvlUpDate());
                values1.put("Up_User_Code", userId);
                // The stored counter is one more than the entity's. For example, an entity loaded
                // with Up_Cnt 2 is saved with 3. The entity itself is not changed, so saving it
                // twice without reloading stores 3 both times.
                values1.put("Up_Cnt",eie.getEvlUpdateCnt() + 1);
                values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
                values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
                values1.put("Del_Flag",eie.getDelFlag());
                values1.put("Price_Saler",eie.getSalerPrice());
                values1.put("Price_Manager",eie.getMgrPrice());
                values1.put("Price_Hcs",eie.getHcsPrice());
                values1.put("Write_Locked",eie.getLockStatus());
                values1.put("Send_Flag",eie.getSendFlag());
                values1.put("Filler1", eie.getFiller1());
                values1.put("Filler2", eie.getFiller2());
                values1.put("Filler3", eie.getFiller3());
                if(TextUtils.isEmpty(eie.getMcBrand()))
                {
                    values1.put("Filler4", eie.getFiller4());
                }else{
                    values1.put("Filler4", eie.getMcBrand());
                }
                values1.put("Serial_No_State", eie.getEvlSN_State_Code());
                values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
                values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
                values1.put("MachineId", eie.getEvlMcCode());
                values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
                values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
                values1.put("Overall_Evaluation_OldMc",eie.getEvlOverall_Evaluation_OldMc());
                // a main update that changes no row fails the call
                long lret = db.update(EVL_TBL_NAME,
                    values1,
                    "Evaluate_Id=?",
                    new String[] { eie.getEvlId() });
                // The main result is held back and folded into the flag only after the extension
                // row has been written, so the extension write is attempted even when the main
                // update matched no row; the transaction is rolled back in that case.
                boolean mainUpdated = lret > 0;
                // add Evaluate_Extention line
                String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
                String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
                ContentValues values1Ex=new ContentValues();
                values1Ex.put("EVALUATE_ID", eie.getEvlId());
                values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
                values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
                values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
                values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
                values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
                values1Ex.put("SITE_TYPE", eie.getSiteType());
                values1Ex.put("AGENCY_NAME", eie.getAgencyName());
                values1Ex.put("CREATE_DATE", createDt);
                values1Ex.put("UP_DATE", updateDt);

                // Only existence is checked. An evaluation saved without an extension row gets one
                // inserted here, and together with the main update result, the outcome of this
                // upsert decides isSuccess.
                String sql = "select * from " + EVL_EXTEND_TBL_NAME
                        + " where Evaluate_Id=? ";
                cursor = db.rawQuery(sql,
                        new String[] { eie.getEvlId() });
                if (cursor.moveToFirst()) {
                    lret = db.update(EVL_EXTEND_TBL_NAME, values1Ex,
                            "Evaluate_Id=?",
                            new String[] { eie.getEvlId() });
                    if (mainUpdated && lret > 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                } else {
                    lret = db.insert(EVL_EXTEND_TBL_NAME, null, values1Ex);
                    if (mainUpdated && lret > 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
            }

            // delete kpicoll if exist
            if (isSuccess) {
                // All detail rows of the evaluation are dropped before the new ones are inserted,
                // so an indicator missing from kpis loses its stored value when the call succeeds.
                String sql = "delete from " + DETAIL_TBL_NAME
                        + " where Evaluate_Id = ? ";
                // eie is non-null here because the flag can only be true after the main step ran
                // for a non-null entity with an id.
                db.execSQL(sql, new Object[] { eie.getEvlId() });
            }
            // insert detail
            if ((kpis != null) && (!kpis.isEmpty()) && isSuccess) {
                for (Iterator<EvlKpiInfoEntity> iter = kpis.iterator(); iter
                        .hasNext();) {

                    EvlKpiInfoEntity kpi = iter.next();
                    // Unlike evlInsertToDB, every column here, including the group and indicator
                    // codes and the two order columns, comes from the collected-data entity rather
                    // than the template.
                    if (kpi.getEvlCollInfo() != null) {
                        EvlCollInfoEntity ece = kpi.getEvlCollInfo();

                            ContentValues values2=new ContentValues();
                            values2.put("Evaluate_Detail_Id", ece.getCollEvlDetailId());
                            values2.put("Evaluate_Id", ece.getCollEvlId());
                            values2.put("Group_Code", ece.getCollGroupCode());
                            values2.put("Group_Name", ece.getCollGroupName());
                            values2.put("Collect_GlobalOrder", ece.getCollGlbOrder());
                            values2.put("Collect_SubOrder", ece.getCollSubOrder());
                            values2.put("Collect_Type", ece.getCollKpiCode());
                            values2.put("Collect_Name", ece.getCollKpiName());
                            values2.put("Input_Type", ece.getCollInputType());
                            values2.put("Input_Size", ece.getCollInputSize());
                            values2.put("Val_Code", ece.getCollInputValueCode());
                            values2.put("Val_Name", ece.getCollInputValue());
                            values2.put("Up_Date", ece.getCollUpdateDt());
                            values2.put("Up_User_Code",userId);
                            values2.put("Filler1", ece.getFiller1());
                            values2.put("Filler2", ece.getFiller2());
                            values2.put("Filler3", ece.getFiller3());
                            // The same sticky rule as in evlInsertToDB applies: one failed detail
                            // insert keeps the flag false, which skips the photo delete and the
                            // photo inserts.
                            long ret = db.insert(DETAIL_TBL_NAME, null, values2);
                            if (isSuccess && ret > 0) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                    }
                }
            }

            // delete photo if exist
            if (isSuccess) {
                // Only photos not flagged for deletion are removed, so rows with Del_Flag '1'
                // survive the rewrite and can still be listed by getNeedDelPhotoData.
                String sql = "delete from " + PHOTO_TBL_NAME
                        + " where Evaluate_Id = ? " +
                        " and (Del_Flag = '0' or Del_Flag is null) ";
                // As with the detail delete, eie is known to be non-null once the flag is true.
                db.execSQL(sql, new Object[] { eie.getEvlId() });
            }
            // insert photo
            if ((photos != null) && (!photos.isEmpty()) && isSuccess) {
                for (Iterator<Photo> iter = photos.iterator(); iter
                        .hasNext();) {
                    Photo photo = iter.next();
                    if (photo != null) {
                        ContentValues values3=new ContentValues();
                        values3.put("Image_Id", photo.getImgID());
                        values3.put("Evaluate_Id", photo.getEvlID());
                        values3.put("Group_Code", photo.getGroupCode());
                        values3.put("Group_Name", photo.getGroupName());
                        values3.put("Collect_File", photo.getImgFileName());
                        values3.put("Up_Date", photo.getUpdDt());
                        values3.put("Up_User_Id", userId);
                        values3.put("Description", photo.getDescription());
                        // An empty flag defaults to "0", so a reinserted photo is returned by
                        // getCollPhotoData and is removed again by the next rewrite's delete.
                        String delFlag = photo.getDelflag();
                        if (TextUtils.isEmpty(delFlag)) {
                            delFlag = "0";
                        }
                        values3.put("Del_Flag", delFlag);
                        values3.put("Gps_Location", photo.getGpsLocation());
                        values3.put("Gps_Longitude", photo.getGpsLongitude());
                        values3.put("Gps_Latitude", photo.getGpsLatitude());
                        String sendFlag = photo.getSendflag();
                        if (TextUtils.isEmpty(sendFlag)) {
                            sendFlag = "0";
                        }
                        values3.put("Send_Flag", sendFlag);
                        values3.put("Filler1", photo.getFiller1());
                        values3.put("Filler2", photo.getFiller2());
                        values3.put("Filler3", photo.getFiller3());
                        long ret = db.insert(PHOTO_TBL_NAME, null, values3);
                        if (ret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }
            }
            // Committing only here means the main update, the extension upsert and all the deletes
            // and inserts take effect together or not at all.
            if(isSuccess)
            {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (db != null) {
                // Ending without the success mark, after a false flag or an exception, rolls back
                // every change made since beginTransaction.
                db.endTransaction();
                if (db.isOpen()) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * Reports whether any main row has this id. An empty id, a failed open or any query error all
     * return false, so false alone does not prove the row is absent.
     */
    @Override
    public boolean isEvlExist(String evlId) {
        boolean isExist = false;
        Cursor cursor = null;
        if (TextUtils.isEmpty(evlId)) {
            return isExist;
        }
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return isExist;
        }
        try {
            String sql = "select count(*) from " + EVL_TBL_NAME
                    + " where Evaluate_Id = ? ";
            cursor = db.rawQuery(sql, new String[] { evlId });
            if (cursor.moveToFirst()) {
                // count(*) is read as text and parsed; one matching row and several matching rows
                // both give true.
                int cnt = Integer.parseInt(cursor.getString(0));
                if (cnt > 0) {
                    isExist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return isExist;
    }

    /**
     * Decides whether a new evaluation may be started for the given own-machine CreateId by
     * joining the evaluation table with t_OwnMachine_mapp on that id. A failed open or any query
     * error returns true, so the check falls back to allowing creation.
     */
    @Override
    public boolean canCreateEvl(String ownMcId) {
        // a machine can get a new evaluation only if it has no undeleted
        // evaluation with Write_Locked < 4 and no evaluation code yet
        boolean canCreate = true;
        Cursor cursor = null;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return canCreate;
        }
        try {
            // With count() and no GROUP BY, SQLite returns exactly one row even when nothing
            // matches. The bare column Evaluate_Code then comes from one of the
            // matched rows, and Write_Locked is the lowest value among them; both are null when
            // none matched, which leaves canCreate true.
            String sql = "select count(e.Evaluate_Id),o.Evaluate_Code,min(cast(ifnull(e.Write_Locked, 0) as integer)), count(o.CreateId) from "
                    + EVL_TBL_NAME
                    + " e, "
                    + "t_OwnMachine_mapp"
                    + " o where o.CreateId = ? "
                    + " and e.OwnMachine_CreateId = o.CreateId "
                    + " and (e.Del_Flag = 0 or e.Del_Flag is null)";
            cursor = db.rawQuery(
                    sql, new String[] { ownMcId });
            if (cursor.moveToFirst()) {
                int cntEvl = Integer.parseInt(cursor.getString(0));
                String code = cursor.getString(1);
                // The min comes back as text. ifnull maps a null Write_Locked to 0 inside the
                // query, so the min is null only when no evaluation matched, and then it is read
                // as 0 while cntEvl is 0 as well. For example, matched rows with Write_Locked 4
                // and 2 give min 2 and cntEvl 2, so creation is refused. Rows with 4 only give min
                // 4, and with an empty Evaluate_Code creation is allowed.
                int writeLocked = TextUtils.isEmpty(cursor.getString(2)) ? 0
                        : Integer.valueOf(cursor.getString(2));

                if (((cntEvl > 0) && (writeLocked < 4))
                    || (!TextUtils.isEmpty(code))) {
                    canCreate = false;
                }
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return canCreate;
    }

    /**
     * Sets Evaluate_Code on an existing evaluation. Both arguments must be non-empty, or false is
     * returned before the database is opened. The existence check and the update share one
     * transaction, and true means the update changed at least one row.
     */
    @Override
    public boolean updteEvlCode(String evlId, String evlCode) {
        boolean isSuccess = false;
        Cursor cursor = null;
        if (TextUtils.isEmpty(evlId) || TextUtils.isEmpty(evlCode)) {
            return isSuccess;
        }
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return isSuccess;
        }
        db.beginTransaction();
        try {
            String sql = "select count(*) from " + EVL_TBL_NAME
                    + " where Evaluate_Id = ? ";
            cursor = db.rawQuery(sql, new String[] { evlId });
            if (cursor.moveToFirst()) {
                int count = Integer.parseInt(cursor.getString(0));
                cursor.close();
                if (count > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Evaluate_Code", evlCode);
                    long lret = db.update(EVL_TBL_NAME, values,
                            "Evaluate_Id=?", new String[] { evlId });
                    if (lret > 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
            // The transaction is marked successful even when no row matched; in that case nothing
            // was written, the commit has nothing to apply, and the method returns false.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                }
            }
        }

        return isSuccess;
    }

    /**
     * Loads the stored detail rows of one evaluation whose Collect_Type is among kpiCodes and
     * groups them as Group_Code to (Collect_Type to entity). Both levels are TreeMaps, so their
     * keys come back in natural string order. Returns null for an empty id or code array, when no
     * code is usable, when the open fails and when no row matches.
     */
    @Override
    public TreeMap<String, TreeMap<String, EvlCollInfoEntity>> getCollKpiData(
            String evlId, String[] kpiCodes) {
        TreeMap<String, TreeMap<String, EvlCollInfoEntity>> treemap = null;
        if (TextUtils.isEmpty(evlId)
                || ((kpiCodes == null) || (kpiCodes.length <= 0))) {
            return treemap;
        }
        // make sure dataFilter param
        StringBuffer strkpicode = new StringBuffer("");
        // One placeholder is added per non-empty code, trimmed. evlId is the first bind argument
        // because it fills the Evaluate_Id placeholder that comes before the IN list in the SQL.
        List<String> args = new ArrayList<String>();
        args.add(evlId);
        for (String tmp : kpiCodes) {
            if (!TextUtils.isEmpty(tmp)) {
                strkpicode.append(" ?, ");
                args.add(tmp.trim());
            }
        }
        // Cutting at the last comma drops the trailing separator. For example, codes {"A", "", " B
        // "} build " ?,  ?, " and bind [evlId, "A", "B"], giving the condition " ?,  ?". With no
        // usable code the buffer is empty, lastIndexOf returns -1, and the method returns null.
        int idx = strkpicode.toString().lastIndexOf(",");
        if (idx <= 0) {
            return treemap;
        }
        String condition = strkpicode.toString().substring(0, idx);
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return treemap;
        }
        StringBuffer sql = new StringBuffer("SELECT * From " + DETAIL_TBL_NAME
                + " where  Evaluate_Id = ?");
        sql.append(" and Collect_Type in ( " + condition + " ) ");
        // Sorting by Group_Code is what makes the grouping loop below work, because that loop only
        // notices a group change between consecutive rows.
        sql.append(" order by Group_Code asc, Collect_Type asc ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(),
                    args.toArray(new String[args.size()]));
            int size = cursor.getCount();
            if (size <= 0) {
            } else {
                treemap = new TreeMap<String, TreeMap<String, EvlCollInfoEntity>>();
                TreeMap<String, EvlCollInfoEntity> kpis = new TreeMap<String, EvlCollInfoEntity>();
                String groupCode = "";
                while (cursor.moveToNext()) {
                    EvlCollInfoEntity kpiColl = new EvlCollInfoEntity();
                    kpiColl.setCollEvlDetailId(cursor.getString(cursor
                            .getColumnIndex("Evaluate_Detail_Id")));
                    kpiColl.setCollEvlId(cursor.getString(cursor
                            .getColumnIndex("Evaluate_Id")));
                    kpiColl.setCollGroupCode(cursor.getString(cursor
                            .getColumnIndex("Group_Code")));
                    kpiColl.setCollGroupName(cursor.getString(cursor
                            .getColumnIndex("Group_Name")));
                    kpiColl.setCollKpiCode(cursor.getString(cursor
                            .getColumnIndex("Collect_Type")));
                    kpiColl.setCollKpiName(cursor.getString(cursor
                            .getColumnIndex("Collect_Name")));
                    kpiColl.setCollInputType(cursor.getString(cursor
                            .getColumnIndex("Input_Type")));
                    kpiColl.setCollInputSize(cursor.getString(cursor
                            .getColumnIndex("Input_Size")));
                    kpiColl.setCollInputValueCode(cursor.getString(cursor
                            .getColumnIndex("Val_Code")));
                    kpiColl.setCollInputValue(cursor.getString(cursor
                            .getColumnIndex("Val_Name")));
                    kpiColl.setCollUpdateDt(cursor.getString(cursor
                            .getColumnIndex("Up_Date")));
                    kpiColl.setCollUpdateUserCode(cursor.getString(cursor
                            .getColumnIndex("Up_User_Code")));
                    kpiColl.setFiller1(cursor.getString(cursor
                            .getColumnIndex("Filler1")));
                    kpiColl.setFiller2(cursor.getString(cursor
                            .getColumnIndex("Filler2")));
                    kpiColl.setFiller3(cursor.getString(cursor
                            .getColumnIndex("Filler3")));

                    // A new inner map is started when this row's trimmed group code differs from
                    // that of the entry under the highest key in the current map. All entries of
                    // one map come from the same run of rows, so that is the previous row's group.
                    if (!kpis.isEmpty()) {
                        String codelast = kpis.get(kpis.lastKey())
                                .getCollGroupCode().trim();
                        // A null Group_Code throws on trim. The catch closes the cursor and logs,
                        // and the map built so far is returned.
                        String codecurr = kpiColl.getCollGroupCode().trim();
                        if (!codelast.equals(codecurr)) {
                            kpis = new TreeMap<String, EvlCollInfoEntity>();
                        }
                    }
                    // Duplicate Collect_Type values within one group overwrite each other, and the
                    // later row in cursor order wins.
                    kpis.put(kpiColl.getCollKpiCode(), kpiColl);
                    // The inner map is registered under its group when the group's first row
                    // arrives, and later rows of that group fill the same map object by reference.
                    // For example, rows (G1,K1), (G1,K2), (G2,K3) yield {G1: {K1, K2}, G2: {K3}}.
                    // Rows with an empty Group_Code are collected but never registered under a key
                    // of their own.
                    if ((!TextUtils.isEmpty(kpiColl.getCollGroupCode()))
                            && (!kpiColl.getCollGroupCode().equalsIgnoreCase(
                                    groupCode))) {
                        groupCode = kpiColl.getCollGroupCode();
                        treemap.put(groupCode, kpis);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            // Errors are logged, and whatever was built so far is returned, so the map may be
            // partly filled.
            Log.e("getCollKpiData", "Exception:" + e);
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return treemap;
    }

    /**
     * Works like getCollKpiData but for photos. It selects the rows of one evaluation whose
     * Group_Code is among targetCodes and whose Del_Flag is '0' or null, and groups them as
     * Group_Code to list. Each list keeps cursor order, which within a group is ascending Up_Date.
     * Returns null for empty input, when no code is usable, when the open fails or when no row
     * matches.
     */
    @Override
    public TreeMap<String, List<Photo>> getCollPhotoData(String evlId,
            String[] targetCodes) {
        TreeMap<String, List<Photo>> treemap = null;
        if (TextUtils.isEmpty(evlId)
                || ((targetCodes == null) || (targetCodes.length <= 0))) {
            return treemap;
        }
        // make sure dataFilter param
        StringBuffer strphotocode = new StringBuffer("");
        List<String> args = new ArrayList<String>();
        args.add(evlId);
        for (String tmp : targetCodes) {
            if (!TextUtils.isEmpty(tmp)) {
                strphotocode.append(" ?, ");
                args.add(tmp.trim());
            }
        }
        // As in getCollKpiData, the trailing comma is cut off, and idx is -1 when every code was
        // empty or null.
        int idx = strphotocode.toString().lastIndexOf(",");
        if (idx <= 0) {
            return treemap;
        }
        String condition = strphotocode.toString()
                .substring(0, idx);
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return treemap;
        }
        StringBuffer sql = new StringBuffer("SELECT * From " + PHOTO_TBL_NAME
                + " where  Evaluate_Id = ?");
        sql.append(" and Group_Code in ( " + condition + " ) ");
        // Photos flagged for deletion are left out here, so they are returned only by
        // getNeedDelPhotoData.
        sql.append(" and (Del_Flag = '0' or Del_Flag is null) ");
        sql.append(" order by Group_Code asc, Up_Date asc ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(),
                    args.toArray(new String[args.size()]));
            int size = cursor.getCount();
            if (size <= 0) {
            } else {
                treemap = new TreeMap<String, List<Photo>>();
                List<Photo> photos = new ArrayList<Photo>();
                String groupCode = "";
                while (cursor.moveToNext()) {
                    Photo photo = new Photo();
                    photo.setImgID(cursor.getString(cursor
                            .getColumnIndex("Image_Id")));
                    photo.setEvlID(cursor.getString(cursor
                            .getColumnIndex("Evaluate_Id")));
                    photo.setGroupCode(cursor.getString(cursor
                            .getColumnIndex("Group_Code")));
                    photo.setGroupName(cursor.getString(cursor
                            .getColumnIndex("Group_Name")));
                    photo.setImgFileName(cursor.getString(cursor
                            .getColumnIndex("Collect_File")));
                    photo.setUpdDt(cursor.getString(cursor
                            .getColumnIndex("Up_Date")));
                    photo.setUpdUserId(cursor.getString(cursor
                            .getColumnIndex("Up_User_Id")));
                    photo.setDescription(cursor.getString(cursor
                            .getColumnIndex("Description")));
                    photo.setDelflag(cursor.getString(cursor
                            .getColumnIndex("Del_Flag")));
                    photo.setGpsLocation(cursor.getString(cursor
                            .getColumnIndex("Gps_Location")));
                    photo.setGpsLongitude(cursor.getString(cursor
                            .getColumnIndex("Gps_Longitude")));
                    photo.setGpsLatitude(cursor.getString(cursor
                            .getColumnIndex("Gps_Latitude")));
                    photo.setSendflag(cursor.getString(cursor
                            .getColumnIndex("Send_Flag")));
                    photo.setFiller1(cursor.getString(cursor.getColumnIndex("Filler1")));
                    photo.setFiller2(cursor.getString(cursor.getColumnIndex("Filler2")));
                    photo.setFiller3(cursor.getString(cursor.getColumnIndex("Filler3")));
                    // The previous row is the last element of the current list, and a differing
                    // trimmed group code starts a new list. A null Group_Code throws here; the
                    // catch then closes the cursor and the partial map is returned.
                    if (!photos.isEmpty()) {
                        String codelast = photos.get(photos.size() - 1)
                                .getGroupCode().trim();
                        String codecurr = photo.getGroupCode().trim();

                        if (!codelast.equals(codecurr)) {
                            photos = new ArrayList<Photo>();
                        }
                    }
                    photos.add(photo);
                    // As with the indicator map, each list is stored on its group's first row and
                    // then grows in place. For example, rows (T1,p1), (T1,p2), (T2,p3) give {T1:
                    // [p1, p2], T2: [p3]}.
                    if ((!TextUtils.isEmpty(photo.getGroupCode()))
                            && (!photo.getGroupCode().equalsIgnoreCase(
                                    groupCode))) {
                        groupCode = photo.getGroupCode();
                        treemap.put(groupCode, photos);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            Log.e("getCollPhotoData", "Exception:" + e.toString());
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return treemap;
    }

    /**
     * 通过图片id把图片的删除标志或发送标志置为1
     *
     * photoId：图片id
     * type：操作类型(16为删除，32为发送)
     *
     * @param photoId
     * @param type
     * @return
     */
    public boolean updPhotoStatusOn(String photoId,int type) {

        // The existence count and the flag update run in one transaction. The transaction is
        // marked successful whenever the count row was read, even when the id is unknown or type
        // matched neither constant, and true is returned only when the update changed a row.
        boolean rtn = false;
        Cursor cursor = null;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return rtn;
        }
        this.db.beginTransaction();
        try {
            String sql = "select count(*) from " + PHOTO_TBL_NAME
                    + " where Image_Id = ? ";
            cursor = this.db.rawQuery(sql, new String[] { photoId });
            // count(*) returns one row, so on every normal path the block below runs and the
            // transaction is marked successful.
            if ((cursor != null) && (cursor.moveToFirst())) {
                String cntStr = cursor.getString(0);
                if (TextUtils.isEmpty(cntStr)) {
                    cntStr = "0";
                }
                // An empty count string is treated as 0, which skips the update and returns false.
                int count = Integer.valueOf(cntStr);
                if (count > 0) {
                    ContentValues values = new ContentValues();
                    if (photoDel == type) {
                        values.put("Del_Flag", "1");
                    } else if (photoSend == type) {
                        values.put("Send_Flag", "1");
                    }
                    // values is empty when type is neither photoDel nor photoSend. The update is
                    // then skipped, so an unsupported type returns false without touching the row.
                    if (values.size() > 0) {
                        long lret = this.db.update(PHOTO_TBL_NAME, values,
                                "Image_Id=?",
                                new String[]{photoId});
                        if (lret > 0) {
                            rtn = true;
                        } else {
                            rtn = false;
                        }
                    }

                }
                cursor.close();
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (this.db != null) {
                this.db.endTransaction();
                if (this.db.isOpen()) {
                }
            }
        }
        return rtn;
    }

    /**
     * 通过图片id删除图片
     *
     * photoId：图片id
     * @param photoId
     * @return
     */
    public boolean immediateDelPhotoInDB(String photoId) {
        // Removes the photo row outright, whereas updPhotoStatusOn only flags it. Returns true
        // when a row with this id existed and the delete statement ran. An empty id, a failed open
        // or an exception returns false, and after an exception the transaction is ended without
        // the success mark.
        boolean rtn = false;
        if (TextUtils.isEmpty(photoId)) {
            return rtn;
        }
        Cursor cursor = null;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return rtn;
        }
        if (db != null) {
            db.beginTransaction();
            try {
                String sql = "select count(*) from " + PHOTO_TBL_NAME
                        + " where Image_Id = ? ";
                cursor = db.rawQuery(sql,
                        new String[] { photoId });
                if (cursor.moveToFirst()) {
                    // The count cursor is closed before the delete runs; the catch checks
                    // isClosed, so the cursor is never closed twice.
                    int count = Integer.parseInt(cursor.getString(0));
                    cursor.close();
                    if (count > 0) {
                        String sqlupd = "delete from " + PHOTO_TBL_NAME
                                + " where Image_Id = ?";
                        db.execSQL(sqlupd, new Object[] { photoId });
                        rtn = true;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
                rtn = false;
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    if (db.isOpen()) {
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Lists every photo of one evaluation with Del_Flag '1', ordered by group and then Up_Date.
     * Returns null when the id is empty, when the open fails or when no row matches; an exception
     * after the list was created returns it partly filled.
     */
    @Override
    public List<Photo> getNeedDelPhotoData(String evlId) {
        List<Photo> delphotos = null;
        if (TextUtils.isEmpty(evlId)) {
            return delphotos;
        }
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return delphotos;
        }
        StringBuffer sql = new StringBuffer("SELECT * From " + PHOTO_TBL_NAME
                + " where  Evaluate_Id = ?");
        sql.append(" and Del_Flag = '1' ");
        sql.append(" order by Group_Code asc, Up_Date asc ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[] { evlId });
            int size = cursor.getCount();
            // An empty result leaves the list null rather than empty, so callers must check for
            // null.
            if (size <= 0) {
            } else {
                delphotos = new ArrayList<Photo>();
                while (cursor.moveToNext()) {
                    Photo photo = new Photo();
                    photo.setImgID(cursor.getString(cursor
                            .getColumnIndex("Image_Id")));
                    photo.setEvlID(cursor.getString(cursor
                            .getColumnIndex("Evaluate_Id")));
                    photo.setGroupCode(cursor.getString(cursor
                            .getColumnIndex("Group_Code")));
                    photo.setGroupName(cursor.getString(cursor
                            .getColumnIndex("Group_Name")));
                    photo.setImgFileName(cursor.getString(cursor
                            .getColumnIndex("Collect_File")));
                    photo.setUpdDt(cursor.getString(cursor
                            .getColumnIndex("Up_Date")));
                    photo.setUpdUserId(cursor.getString(cursor
                            .getColumnIndex("Up_User_Id")));
                    photo.setDescription(cursor.getString(cursor
                            .getColumnIndex("Description")));
                    photo.setDelflag(cursor.getString(cursor
                            .getColumnIndex("Del_Flag")));
                    photo.setGpsLocation(cursor.getString(cursor
                            .getColumnIndex("Gps_Location")));
                    photo.setGpsLongitude(cursor.getString(cursor
                            .getColumnIndex("Gps_Longitude")));
                    photo.setGpsLatitude(cursor.getString(cursor
                            .getColumnIndex("Gps_Latitude")));
                    photo.setSendflag(cursor.getString(cursor
                            .getColumnIndex("Send_Flag")));
                    photo.setFiller1(cursor.getString(cursor
                            .getColumnIndex("Filler1")));
                    photo.setFiller2(cursor.getString(cursor
                            .getColumnIndex("Filler2")));
                    photo.setFiller3(cursor.getString(cursor
                            .getColumnIndex("Filler3")));
                    delphotos.add(photo);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getNeedDelPhotoData", "Exception:" + e.toString());
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return delphotos;
    }

    /**
     * Counts the current user's evaluations created in the last 30 days that have Write_Locked
     * '1', a MachineId starting with 'OH' or empty, and an extension row whose evaluate_type is
     * '2' or '3'. Returns -1 when the database cannot be opened and 0 when the query fails.
     */
    @Override
    public int getModifyEvlCountByOH() {
        int rtnCnt = 0;
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return -1;
        }
        // Create_Date is compared as a string with the value of DateUtils.BeforeNow(30), so both
        // must share one layout for the comparison to follow time order.
        String beforedays = DateUtils.BeforeNow(30);
        StringBuffer sql = new StringBuffer(" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  From ")
                        .append(EVL_TBL_NAME).append(" t")
                        .append("  LEFT JOIN ").append(EVL_EXTEND_TBL_NAME).append(" te on t.evaluate_id = te.evaluate_id ")
                        .append(" where (Del_Flag = 0 or Del_Flag is null) ");
        sql.append(" and t.Create_Date >= '" + beforedays + "' ");
        String[] args = null;
        // With a stored user id, a row counts when the user created it and it has no delegate, or
        // when another user created it and delegated it to this user; rows the user created but
        // delegated to someone else are excluded. With no stored id the filter is dropped and
        // every user's rows count.
        if (!TextUtils.isEmpty(userId)) {
            String idstr = " ((Create_User_Code = ? and (Delegate_UserCode is null or Delegate_UserCode = '') ) or (Create_User_Code <> ? and Delegate_UserCode = ? )) " ;
            sql.append(" and " + idstr );
            args = new String[] { userId, userId, userId };
        }
        sql.append(" and Write_Locked = '1' ");
        sql.append(" and (MachineId like 'OH%' or MachineId is null or MachineId='') ");
        // Because this test sits in WHERE, evaluations without an extension row, whose te columns
        // are null from the LEFT JOIN, are not counted.
        sql.append(" and (te.evaluate_type = '2' or te.evaluate_type = '3') ");
        sql.append(" order by t.Up_Date desc, t.Create_Date desc ");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            // The result is the cursor's row count, on which the ordering has no effect.
            // moveToFirst only guards against an empty result, in which case the count stays 0.
            if (cursor.moveToFirst()) {
                rtnCnt = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
            Log.e("getModifyEvlCount", "Exception:" + e);
            return rtnCnt;
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return rtnCnt;
    }

    /**
     * Same count as getModifyEvlCountByOH, except that MachineId must start with 'MA' or be empty
     * and evaluate_type must be '1'; the main-table columns are qualified with the t alias.
     */
    @Override
    public int getModifyEvlCountByMA() {
        int rtnCnt = 0;
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return -1;
        }
        String beforedays = DateUtils.BeforeNow(30);
        StringBuffer sql = new StringBuffer(" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  From ")
                        .append(EVL_TBL_NAME).append(" t")
                        .append("  LEFT JOIN ").append(EVL_EXTEND_TBL_NAME).append(" te on t.evaluate_id = te.evaluate_id ")
                        .append(" where (t.Del_Flag = 0 or t.Del_Flag is null) ");
        sql.append(" and t.Create_Date >= '" + beforedays + "' ");
        String[] args = null;
        if (!TextUtils.isEmpty(userId)) {
            String idstr = " ((t.Create_User_Code = ? and (t.Delegate_UserCode is null or t.Delegate_UserCode = '') ) or (t.Create_User_Code <> ? and t.Delegate_UserCode = ? )) " ;
            sql.append(" and " + idstr );
            args = new String[] { userId, userId, userId };
        }
        sql.append(" and t.Write_Locked = '1' ");
        sql.append(" and (MachineId like 'MA%' or (MachineId is null or MachineId='')) ");
        // Evaluations lacking an extension row fail this equality test and are excluded here as
        // well.
        sql.append(" and te.evaluate_type = '1' ");
        sql.append(" order by t.Up_Date desc, t.Create_Date desc ");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            if (cursor.moveToFirst()) {
                rtnCnt = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
            Log.e("getModifyEvlCount", "Exception:" + e);
            return rtnCnt;
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return rtnCnt;
    }
    /**
     * Counts the current user's evaluations of the last 30 days with Write_Locked '0' and a
     * MachineId starting with 'OH' or empty, whose evaluate_type is anything other than '1'.
     * Failures are reported as in the other counters: -1 for a failed open and 0 for a query
     * error.
     */
    @Override
    public int getUnSubmitEvlCountByOH() {
        int rtnCnt = 0;
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return -1;
        }
        String beforedays = DateUtils.BeforeNow(30);
        StringBuffer sql = new StringBuffer(" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  From ")
                        .append(EVL_TBL_NAME).append(" t")
                        .append("  LEFT JOIN ").append(EVL_EXTEND_TBL_NAME).append(" te on t.evaluate_id = te.evaluate_id ")
                        .append(" where (t.Del_Flag = 0 or t.Del_Flag is null) ");
        sql.append(" and t.Create_Date >= '" + beforedays + "' ");
        String[] args = null;
        if (!TextUtils.isEmpty(userId)) {
            String idstr = " ((Create_User_Code = ? and (Delegate_UserCode is null or Delegate_UserCode = '') ) or (Create_User_Code <> ? and Delegate_UserCode = ? )) " ;
            sql.append(" and " + idstr );
            args = new String[] { userId, userId, userId };
        }
        sql.append(" and Write_Locked = '0' ");
        sql.append(" and (MachineId like 'OH%' or MachineId is null or MachineId = '') ");
        // NULL <> '1' is not true in SQL, so the null and empty cases are listed explicitly. That
        // way evaluations saved without an extension row, or with an empty type, are counted,
        // which differs from the modify counters.
        sql.append(" and (te.evaluate_type <> '1' or te.evaluate_type is null or te.evaluate_type='' ) ");
        sql.append(" order by t.Up_Date desc, t.Create_Date desc ");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            if (cursor.moveToFirst()) {
                rtnCnt = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
            Log.e("getUnSubmitEvlCount", "Exception:" + e);
            return rtnCnt;
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return rtnCnt;
    }

    /**
     * Counts Write_Locked '0' evaluations of the last 30 days whose MachineId starts with 'MA', or
     * is empty with Filler3 '1' or empty, and whose evaluate_type is '1', '0', empty or missing.
     * The same user filter and failure values apply as in the other counters.
     */
    @Override
    public int getUnSubmitEvlCountByMA() {
        int rtnCnt = 0;
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return -1;
        }
        String beforedays = DateUtils.BeforeNow(30);
        StringBuffer sql = new StringBuffer(" SELECT t.*  , te.evaluate_type, te.site_type, te.agency_name  From ")
                        .append(EVL_TBL_NAME).append(" t")
                        .append("  LEFT JOIN ").append(EVL_EXTEND_TBL_NAME).append(" te on t.evaluate_id = te.evaluate_id ")
                        .append(" where (t.Del_Flag = 0 or t.Del_Flag is null) ");
        sql.append(" and t.Create_Date >= '" + beforedays + "' ");
        String[] args = null;
        if (!TextUtils.isEmpty(userId)) {
            String idstr = " ((Create_User_Code = ? and (Delegate_UserCode is null or Delegate_UserCode = '') ) or (Create_User_Code <> ? and Delegate_UserCode = ? )) " ;
            sql.append(" and " + idstr );
            args = new String[] { userId, userId, userId };
        }
        sql.append(" and Write_Locked = '0' ");
        // For example, a row with an empty MachineId and Filler3 '2' is not counted, while the
        // same row with Filler3 null is.
        sql.append(" and (MachineId like 'MA%' or ((MachineId is null or MachineId = '') and (t.Filler3 = '1' or (t.Filler3 is null or t.Filler3 =''))))  ");
        sql.append(" and (te.evaluate_type = '1' or te.evaluate_type is null or te.evaluate_type='' or te.evaluate_type='0') ");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            if (cursor.moveToFirst()) {
                rtnCnt = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
            Log.e("getUnSubmitEvlCount", "Exception:" + e);
            return rtnCnt;
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return rtnCnt;
    }

    /**
     * Deletes every evaluation whose Create_Date sorts before dateStr14, together with its detail
     * and photo rows. The ids are read first, and then the three deletes run in one transaction,
     * so either all three tables lose the rows or none of them do. If the read fails partway, only
     * the ids collected before the error are deleted.
     */
    @Override
    public void deleteEvlsByOutOfDate(String dateStr14) {
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return;
        }
        StringBuffer sql;
        sql = new StringBuffer(" SELECT Evaluate_Id " + "From "
                + EVL_TBL_NAME + " where Create_Date < ?");
        String delIds = "";
        StringBuffer evlIds = new StringBuffer("");
        Cursor cursor = null;
        if (db != null) {
            try {
                // Create_Date is compared with dateStr14 as text, so the argument must use the
                // same layout as the stored dates for the cutoff to follow time order.
                cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(dateStr14) });
                while (cursor.moveToNext()) {
                    String evlid = cursor.getString(0);
                    // Empty ids are skipped, so the list never holds an empty entry between
                    // commas.
                    if (!TextUtils.isEmpty(evlid)) {
                        evlIds.append(evlid);
                        evlIds.append(",");
                    }
                }
                cursor.close();
            } catch (Exception e) {
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
                e.printStackTrace();
            }
            // Strips the trailing comma. For example, ids a and b build "a,b,", giving delIds
            // "a,b".
            if (!TextUtils.isEmpty(evlIds.toString())
                    && (evlIds.toString().length() > 1)) {
                delIds = evlIds.toString().substring(0,
                        (evlIds.toString().length() - 1));
            }

            if (!TextUtils.isEmpty(delIds)) {
                // quote each id as an escaped SQL literal: 'id1','id2',...
                String inList = "'" + delIds.replace("'", "''").replace(",", "','") + "'";
                // All three deletes share this transaction: if any statement throws, ending it
                // without the success mark restores every table.
                db.beginTransaction();
                try {
                    String sqlDelete = "delete from " + EVL_TBL_NAME
                            + " where Evaluate_Id in ( " + inList + " )";
                    db.execSQL(sqlDelete);
                    sqlDelete = "delete from " + DETAIL_TBL_NAME
                            + " where Evaluate_Id in ( " + inList + " )";
                    db.execSQL(sqlDelete);
                    sqlDelete = "delete from " + PHOTO_TBL_NAME
                            + " where Evaluate_Id in ( " + inList + " )";
                    db.execSQL(sqlDelete);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        if (db.isOpen()) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the seven _mapp tables named below in one transaction, so a failure on any of them
     * leaves all seven unchanged. The evaluation tables used by the rest of this class are not
     * touched.
     */
    @Override
    public void clearBusinessDataInDb() {
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return;
        }
        if (db != null) {
            db.beginTransaction();
            try {
                // 删除客户主档信息
                String sqlDelete = "delete from t_CustomerInfo_mapp";
                db.execSQL(sqlDelete);
                // 删除客户主档与未登录客户档对应关系表信息
                sqlDelete = "delete from t_CustomerRelation_mapp";
                db.execSQL(sqlDelete);
                // 删除新品预约信息
                sqlDelete = "delete from t_PurchaseInAdvance_mapp";
                db.execSQL(sqlDelete);
                // 删除拜访活动信息
                sqlDelete = "delete from t_Visit_mapp";
                db.execSQL(sqlDelete);
                // 删除工作公告
                sqlDelete = "delete from t_Work_Bulletin_mapp";
                db.execSQL(sqlDelete);
                // 删除自有机信息
                sqlDelete = "delete from t_OwnMachine_mapp";
                db.execSQL(sqlDelete);
                // 删除收款档信息
                sqlDelete = "delete from t_CollectCall_mapp";
                db.execSQL(sqlDelete);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    if (db.isOpen()) {
                    }
                }
            }
        }
    }

    @Override
    public void rollBackEvlsByCondition() {
    }

    /**
     * Returns the comma-separated VAL_PARAM of a type row for this Collect_Type, split into an
     * array, or null when no row is found, the value is empty or the open fails. Rows whose
     * DEL_FLAG is null do not match, because NULL <> '1' is not true in SQL.
     */
    @Override
    public String[] getValParams(String coll_code) {
        String[] result = null;
        Cursor cursor = null;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return null;
        }
        StringBuffer sql = new StringBuffer(
                "SELECT VAL_PARAM From "
                        + TYPE_TBL_NAME + " where DEL_FLAG <> '1'");
        {
            sql.append(" and COLLECT_TYPE = ?");
        }
        try {
            // When several rows share the Collect_Type, only the first one the cursor returns is
            // used.
            cursor = db.rawQuery(sql.toString(), new String[] { coll_code });
            if (cursor.moveToFirst()) {
                String valParams = cursor.getString(cursor
                        .getColumnIndex("VAL_PARAM"));
                if (!TextUtils.isEmpty(valParams)) {
                    // 拆分
                    int idx = valParams.indexOf(",");
                    String[] strParam;
                    // For example, "A, B" gives ["A", " B"] with the parts untrimmed, while a
                    // single value "A " is trimmed to ["A"]. A value starting with a comma has
                    // indexOf 0, so it is kept whole and trimmed.
                    if (idx > 0) {
                        strParam = valParams.split("\\,");
                    } else {
                        strParam = new String[] { valParams.trim() };
                    }
                    result = strParam;
                }
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return result;
    }

    /**
     * Builds the indicator template for one sheet code from the type table. The result holds one
     * EvlTargetTypeEntity per run of rows sharing a group, each with its indicators, their input
     * parameters and their required flag. Returns null when the database cannot be opened and an
     * empty list for an empty sheet_cd or when no row matches. evlId is only copied onto each
     * indicator.
     */
    @Override
    public ArrayList<EvlTargetTypeEntity> getEvlKpiInfoEntities(String evlId,
            String sheet_cd) {
        // The list is created before the open, so an empty sheet_cd returns an empty list while a
        // failed open returns null instead.
        ArrayList<EvlTargetTypeEntity> targets = new ArrayList<EvlTargetTypeEntity>();
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(sheet_cd)) {
            return targets;
        }
        StringBuffer sql;
        // The union takes the rows of GRP_CD '05' and of every other group except '00' and '05'
        // for the same sheet. As a compound select, its final ORDER BY FLD_SRT orders the combined
        // result, so the ordering inside the subquery does not carry through. UNION also drops
        // rows that are identical in every column.
        sql = new StringBuffer(
                " SELECT * From (select * From " + TYPE_TBL_NAME + " where DEL_FLAG <> '1' " + " and SHEET_CD= ? and GRP_CD = '05' " + " order by FLD_SRT asc)"
                        + " union " + " SELECT * From " + TYPE_TBL_NAME + " where DEL_FLAG <> '1' ");
        sql.append(" and SHEET_CD= ?");
        sql.append(" and GRP_CD <> '00' and GRP_CD <> '05'  ");
        sql.append(" order by FLD_SRT asc ");
        Cursor cursor = null;
        try {
            // sheet_cd is bound twice, once for each half of the union.
            cursor = db.rawQuery(sql.toString(), new String[] { sheet_cd, sheet_cd });
            int size = cursor.getCount();
            if (size <= 0) {
            } else {
                ArrayList<EvlKpiInfoEntity> kpiList = new ArrayList<EvlKpiInfoEntity>();
                String groupCode = "";
                while (cursor.moveToNext()) {
                    EvlKpiInfoEntity kpi = new EvlKpiInfoEntity();
                    kpi.setEvlId(evlId);
                    kpi.setMcCategoryCode(cursor.getString(cursor
                            .getColumnIndex("SHEET_CD")));
                    kpi.setEvlGroupCode(cursor.getString(cursor
                            .getColumnIndex("GRP_CD")));
                    kpi.setEvlGroupName(cursor.getString(cursor
                            .getColumnIndex("GRP_NM")));
                    kpi.setEvlKpiCode(cursor.getString(cursor
                            .getColumnIndex("COLLECT_TYPE")));
                    kpi.setEvlKpiName(cursor.getString(cursor
                            .getColumnIndex("COLLECT_NAME")));
                    // FLD_SRT must be numeric text. A null or non-numeric value throws, the catch
                    // closes the cursor, and the targets built so far are returned.
                    kpi.setOrder(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex("FLD_SRT"))));
                    kpi.setEvlInputType(cursor.getString(cursor
                            .getColumnIndex("INPUT_TYPE")));
                    kpi.setEvlInputSize(cursor.getString(cursor
                            .getColumnIndex("INPUT_SIZE")));
                    // 取得valParam
                    String valParams = cursor.getString(cursor
                            .getColumnIndex("VAL_PARAM"));
                    // VAL_PARAM is split the same way as in getValParams, except that a single
                    // value is kept untrimmed.
                    if (!TextUtils.isEmpty(valParams)) {
                        // 拆分
                        int idx = valParams.indexOf(",");
                        String[] strParam;
                        if (idx > 0) {
                            strParam = valParams.split("\\,");
                        } else {
                            strParam = new String[] { valParams };
                        }
                        kpi.setEvlInputParams(strParam);
                    }
                    boolean isReq;
                    // Only the exact string "1" marks an indicator as required; null or any other
                    // value means optional.
                    if ("1".equals(cursor.getString(cursor
                            .getColumnIndex("IS_NEEDED")))) {
                        isReq = true;
                    } else {
                        isReq = false;
                    }
                    kpi.setReq(isReq);

                    // Grouping relies on consecutive rows sharing GRP_CD, and rows arrive in
                    // FLD_SRT order. A group whose sort values interleave with another group's is
                    // therefore split. For example, sort values 1 (G1), 2 (G2), 3 (G1) yield three
                    // targets G1, G2, G1, and the last one holds only the third indicator.
                    if (!kpiList.isEmpty()) {
                        String codelast = kpiList.get(kpiList.size() - 1)
                                .getEvlGroupCode().trim();
                        String codecurr = kpi.getEvlGroupCode().trim();
                        if (!codelast.equals(codecurr)) {
                            kpiList = new ArrayList<EvlKpiInfoEntity>();
                        }
                    }
                    kpiList.add(kpi);
                    if ((!TextUtils.isEmpty(kpi.getEvlGroupCode()))
                            && (!kpi.getEvlGroupCode().equalsIgnoreCase(
                                    groupCode))) {
                        groupCode = kpi.getEvlGroupCode();
                        // A target is created on the first row of each run and holds kpiList by
                        // reference, so indicators added later in the same run appear in it.
                        EvlTargetTypeEntity target = new EvlTargetTypeEntity();
                        // sheet_cd must parse as an integer; otherwise the exception ends the loop
                        // and only the targets added before it are returned.
                        target.setMcCategory(Integer.valueOf(sheet_cd));
                        target.setEvlTypeCode(groupCode);
                        target.setEvlTypeName(kpi.getEvlGroupName());
                        target.setEvlKpiList(kpiList);
                        targets.add(target);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return targets;
    }

    /**
     * Replays the write sequence of a save and reports whether every write in it went through.
     * With isUpd it follows the update path: main update, then replacement of the details and of
     * the photos not flagged for deletion. Otherwise it follows the insert path: main insert,
     * details, photos. Neither path writes an extension row.
     */
    @Override
    public boolean chkEvlInfoByDB(EvaluateInfoEntity eie,
            List<EvlKpiInfoEntity> kpis, List<Photo> photos, boolean isUpd) {
        boolean isSuccess = false;
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return false;
        }
        // Timestamps come from DateUtils.GenerateDate here rather than from the entity, and the
        // same value is used for the main row, the details and the photos.
        String updDt = DateUtils.GenerateDate();
        String userId = SharedPreUtils.getSharePre(this.context, "hcsShareData",
                "userID");
        String userName = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userNameC");
        // 只做检查：事务不标记成功，结束时全部回滚
        db.beginTransaction();
        if (isUpd) {
            try {
                // Without an id the main update is skipped and the flag stays false, so nothing
                // else runs and the method returns false.
                if ((eie != null)
                        && (!TextUtils.isEmpty(eie.getEvlId()))) {
                    ContentValues values1=new ContentValues();
                    values1.put("Evaluate_Code", eie.getEvlCode());
                    values1.put("OwnMachine_Category", eie.getMcCategoryCode());
                    values1.put("OwnMachine_Type", eie.getMcType());
                    values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
                    values1.put("OwnMachine_Brand", eie.getMcBrandCode());
                    values1.put("OwnMachine_PurchasedYear",eie.getMcPurchaseYear());
                    values1.put("OwnMachine_Notes", eie.getMcNotes());
                    values1.put("Chk_Date", eie.getEvlChkDate());
                    values1.put("Product_Year", eie.getEvlProductYear());
                    values1.put("Serial_No", eie.getEvlSN());
                    values1.put("Working_Hours", eie.getEvlWorkingHours());
                    values1.put("Engine_No", eie.getEvlEngineNo());
                    values1.put("Maker_Code", eie.getEvlMakerCode());
                    values1.put("Maker_Name", eie.getEvlMakerName());
                    values1.put("OwnMachine_Location", eie.getEvlLocation());
                    values1.put("Up_Date", updDt);
                    values1.put("Up_User_Code", userId);
                    values1.put("Up_Cnt",eie.getEvlUpdateCnt() + 1);
                    values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
                    values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
                    values1.put("Del_Flag",eie.getDelFlag());
                    values1.put("Price_Saler",eie.getSalerPrice());
                    values1.put("Price_Manager",eie.getMgrPrice());
                    values1.put("Price_Hcs",eie.getHcsPrice());
                    values1.put("Write_Locked",eie.getLockStatus());
                    values1.put("Send_Flag",eie.getSendFlag());
                    values1.put("Filler1", eie.getFiller1());
                    values1.put("Filler2", eie.getFiller2());
                    values1.put("Filler3", eie.getFiller3());
                    // Unlike the save methods, Filler4 here is always the entity's own Filler4,
                    // never the brand text.
                    values1.put("Filler4", eie.getFiller4());
                    values1.put("Serial_No_State", eie.getEvlSN_State_Code());
                    values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
                    values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
                    values1.put("MachineId", eie.getEvlMcCode());
                    values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
                    values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
                    values1.put("Overall_Evaluation_OldMc",eie.getEvlOverall_Evaluation_OldMc());
                    long lret = db.update(EVL_TBL_NAME,
                        values1,
                            "Evaluate_Id=?",
                            new String[] { eie.getEvlId() });
                    // As in the three-argument evlUpdateToDB, a main update that changes no row
                    // fails the check here, and no detail or photo step runs.
                    if (lret > 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
                // delete kpicoll if exist
                if (isSuccess) {
                    // The same delete-then-insert replacement as in evlUpdateToDB runs against the
                    // real tables, so constraint errors surface just as they would in a save.
                    String sql = "delete from " + DETAIL_TBL_NAME
                            + " where Evaluate_Id = ? ";
                    db.execSQL(sql, new Object[] { eie.getEvlId() });
                }
                // insert detail
                if ((kpis != null) && (!kpis.isEmpty()) && isSuccess) {
                    for (Iterator<EvlKpiInfoEntity> iter = kpis.iterator(); iter
                            .hasNext();) {

                        EvlKpiInfoEntity kpi = iter.next();
                        if (kpi.getEvlCollInfo() != null) {
                            EvlCollInfoEntity ece = kpi.getEvlCollInfo();

                                ContentValues values2=new ContentValues();
                                values2.put("Evaluate_Detail_Id", ece.getCollEvlDetailId());
                                values2.put("Evaluate_Id",ece.getCollEvlId());
                                values2.put("Group_Code",ece.getCollGroupCode());
                                values2.put("Group_Name",ece.getCollGroupName());
                                values2.put("Collect_GlobalOrder",ece.getCollGlbOrder());
                                values2.put("Collect_SubOrder",ece.getCollSubOrder());
                                values2.put("Collect_Type",ece.getCollKpiCode());
                                values2.put("Collect_Name",ece.getCollKpiName());
                                values2.put("Input_Type",ece.getCollInputType());
                                values2.put("Input_Size",ece.getCollInputSize());
                                values2.put("Val_Code", ece.getCollInputValueCode());
                                values2.put("Val_Name", ece.getCollInputValue());
                                values2.put("Up_Date",updDt);
                                values2.put("Up_User_Code",userId);
                                values2.put("Filler1", ece.getFiller1());
                                values2.put("Filler2",  ece.getFiller2());
                                values2.put("Filler3",ece.getFiller3());
                                long ret = db.insert(DETAIL_TBL_NAME, null, values2);
                                if (ret > 0) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                        }
                    }
                }

                // delete photo if exist
                if (isSuccess) {
                    // Photos flagged '1' are kept, as in the update methods, so the inserts below
                    // meet the same table state a real save would.
                    String sql = "delete from " + PHOTO_TBL_NAME
                            + " where Evaluate_Id = ? " +
                            " and (Del_Flag = '0' or Del_Flag is null) ";
                    db.execSQL(sql, new Object[] { eie.getEvlId() });
                }
                // insert photo
                if ((photos != null) && (!photos.isEmpty()) && isSuccess) {
                    for (Iterator<Photo> iter = photos
                            .iterator(); iter.hasNext();) {
                        Photo photo = iter.next();
                        if (photo != null) {
                            ContentValues values3=new ContentValues();
                            values3.put("Image_Id", photo.getImgID());
                            values3.put("Evaluate_Id",photo.getEvlID());
                            values3.put("Group_Code",photo.getGroupCode());
                            values3.put("Group_Name",photo.getGroupName());
                            values3.put("Collect_File",photo.getImgFileName());
                            values3.put("Up_Date",updDt);
                            values3.put("Up_User_Id",userId);
                            values3.put("Description",photo.getDescription());
                            values3.put("Del_Flag",TextUtils.isEmpty(photo.getDelflag())?"0":photo.getDelflag());
                            values3.put("Gps_Location", photo.getGpsLocation());
                            values3.put("Gps_Longitude",photo.getGpsLongitude());
                            values3.put("Gps_Latitude",photo.getGpsLatitude());
                            values3.put("Send_Flag",TextUtils.isEmpty(photo.getSendflag())?"0":photo.getSendflag());
                            values3.put("Filler1", photo.getFiller1());
                            values3.put("Filler2", photo.getFiller2());
                            values3.put("Filler3", photo.getFiller3());
                            long lret = db.insert(PHOTO_TBL_NAME, null, values3);
                            if (lret > 0) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        }
                    }
                }

                db.endTransaction();
            } catch (Exception e) {
                isSuccess = false;
                db.endTransaction();
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.isOpen()) {
                    }
                }
            }
        } else {
            try {
                // A null eie leaves the flag false, and the method returns false without
                // attempting any detail or photo insert.
                if (eie != null) {
                  ContentValues values1=new ContentValues();
                  values1.put("Evaluate_Id", eie.getEvlId());
                  values1.put("Evaluate_Code", eie.getEvlCode());
                  values1.put("OwnMachine_CreateId", eie.getMcId());
                  values1.put("Customer_CreateId", eie.getCustId());
                  values1.put("Customer_Name", eie.getCustName());
                  values1.put("Customer_Tel", eie.getCustTel());
                  values1.put("Customer_Address", eie.getCustNotes());
                  values1.put("OwnMachine_Category", eie.getMcCategoryCode());
                  values1.put("OwnMachine_Type", eie.getMcType());
                  values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
                  values1.put("OwnMachine_Brand", eie.getMcBrandCode());
                  values1.put("OwnMachine_PurchasedYear", eie.getMcPurchaseYear());
                  values1.put("OwnMachine_Notes", eie.getMcNotes());
                  values1.put("Chk_Date", eie.getEvlChkDate());
                  values1.put("Product_Year", eie.getEvlProductYear());
                  values1.put("Serial_No", eie.getEvlSN());
                  values1.put("Working_Hours", eie.getEvlWorkingHours());
                  values1.put("Engine_No", eie.getEvlEngineNo());
                  values1.put("Maker_Code", eie.getEvlMakerCode());
                  values1.put("Maker_Name", eie.getEvlMakerName());
                  values1.put("OwnMachine_Location", eie.getEvlLocation());
                  values1.put("Agent_Code", eie.getEvlAgentCode());
                  values1.put("Agent_Name", eie.getEvlAgentName());
                  // On the insert path, Create_Date and Up_Date both take the generated time, and
                  // Up_Cnt starts at 0 as in evlInsertToDB.
                  values1.put("Create_Date", updDt);
                  values1.put("Create_User_Code",userId);
                  values1.put("Create_User_Name",userName);
                  values1.put("Up_Date", updDt);
                  values1.put("Up_User_Code", userId);
                  values1.put("Up_Cnt",0);
                  values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
                  values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
                  values1.put("Del_Flag",eie.getDelFlag());
                  values1.put("Price_Saler",eie.getSalerPrice());
                  values1.put("Price_Manager",eie.getMgrPrice());
                  values1.put("Price_Hcs",eie.getHcsPrice());
                  values1.put("Write_Locked", eie.getLockStatus());
                  values1.put("Send_Flag", eie.getSendFlag());
                  values1.put("Filler1", eie.getFiller1());
                  values1.put("Filler2", eie.getFiller2());
                  values1.put("Filler3", eie.getFiller3());
                  values1.put("Filler4", eie.getFiller4());
                  values1.put("Serial_No_State", eie.getEvlSN_State_Code());
                  values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
                  values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
                  values1.put("MachineId", eie.getEvlMcCode());
                  values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
                  values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
                  values1.put("Overall_Evaluation_OldMc",eie.getEvlOverall_Evaluation_OldMc());
                    long lret = db.insert(EVL_TBL_NAME, null, values1);
                    if (lret > 0) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
                // insert detail and photo;

                if ((kpis != null) && (!kpis.isEmpty()) && isSuccess) {
                    for (Iterator<EvlKpiInfoEntity> iter = kpis.iterator(); iter
                            .hasNext();) {
                        EvlKpiInfoEntity kpi = iter.next();
                        if (kpi.getEvlCollInfo() != null) {
                            EvlCollInfoEntity ece = kpi.getEvlCollInfo();
                                ContentValues values2=new ContentValues();
                                values2.put("Evaluate_Detail_Id", ece.getCollEvlDetailId());
                                values2.put("Evaluate_Id",ece.getCollEvlId());
                                values2.put("Group_Code",kpi.getEvlGroupCode());
                                values2.put("Group_Name", kpi.getEvlGroupName());
                                values2.put("Collect_Type",kpi.getEvlKpiCode());
                                values2.put("Collect_Name",kpi.getEvlKpiName());
                                values2.put("Input_Type",kpi.getEvlInputType());
                                values2.put("Input_Size", kpi.getEvlInputSize());
                                values2.put("Val_Code",eie != null ? ece.getCollInputValueCode() : "");
                                values2.put("Val_Name", eie != null ? ece.getCollInputValue() : "");
                                values2.put("Up_Date", updDt);
                                values2.put("Up_User_Code",userId);
                                values2.put("Filler1", ece.getFiller1());
                                values2.put("Filler2", ece.getFiller2());
                                values2.put("Filler3", ece.getFiller3());
                                long ret = db.insert(DETAIL_TBL_NAME,
                                                                    null, values2);
                                if (ret > 0) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                        }
                    }
                }

                if ((photos != null) && (!photos.isEmpty()) && isSuccess) {
                    for (Iterator<Photo> iter = photos
                            .iterator(); iter.hasNext();) {
                        Photo photo = iter.next();
                        if (photo != null) {
                            ContentValues values3=new ContentValues();
                            values3.put("Image_Id", photo.getImgID());
                            values3.put("Evaluate_Id",photo.getEvlID());
                            values3.put("Group_Code", photo.getGroupCode());
                            values3.put("Group_Name",photo.getGroupName());
                            values3.put("Collect_File", photo.getImgFileName());
                            values3.put("Up_Date",updDt);
                            values3.put("Up_User_Id",userId);
                            values3.put("Description", photo.getDescription());
                            values3.put("Del_Flag",TextUtils.isEmpty(photo.getDelflag())?"0":photo.getDelflag());
                            values3.put("Gps_Location", photo.getGpsLocation());
                            values3.put("Gps_Longitude",photo.getGpsLongitude());
                            values3.put("Gps_Latitude",photo.getGpsLatitude());
                            values3.put("Send_Flag",TextUtils.isEmpty(photo.getSendflag())?"0":photo.getSendflag());
                            values3.put("Filler1", photo.getFiller1());
                            values3.put("Filler2",photo.getFiller2());
                            values3.put("Filler3",photo.getFiller3());
                            long ret = db.insert(PHOTO_TBL_NAME, null, values3);
                            if (ret > 0) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        }
                    }
                }
                db.endTransaction();
            } catch (Exception e) {
                isSuccess = false;
                db.endTransaction();
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.isOpen()) {
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Turns a comma-separated id string into bare ids for bind arguments. Each part is trimmed,
     * one pair of surrounding single quotes is removed, doubled quotes inside are collapsed to
     * one, and empty parts are dropped. For example, "'a', 'b''c' ,, d" gives [a, b'c, d]. Ids
     * must not contain commas, because splitting happens before unquoting.
     */
    private static List<String> splitIdList(String idsStr) {
        List<String> ids = new ArrayList<String>();
        for (String part : idsStr.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            }
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // 当前有超期内评估单的数据数
    public int chkOverDueEvlCnt() {

        // Counts the current user's undeleted evaluations whose Create_Date lies in one of the
        // three one-day windows built below, using the same creator-or-delegate rule as the other
        // counters. Returns 0 when the open or the query fails.
        int rtnCnt = 0;
        // 得到当前用户
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            e.printStackTrace();
            return rtnCnt;
        }
        // 判断是否有超期评估单：分别取23天、27天、19天前那一天截止到235959的范围
        String last7daysStart = DateUtils.BeforeNow(23);
        // Each window runs from the BeforeNow value to the end of that day: the first eight
        // characters of the value are kept and "235959" is appended. The value must therefore be
        // at least eight characters long, or substring throws before any query runs.
        String last7daysEnd = last7daysStart.substring(0, 8) + "235959";

        String last3daysStart = DateUtils.BeforeNow(27);
        String last3daysEnd = last3daysStart.substring(0, 8) + "235959";

        String last1daysStart = DateUtils.BeforeNow(19);
        String last1daysEnd = last1daysStart.substring(0, 8) + "235959";

        StringBuffer sql = new StringBuffer(
                "SELECT count(*) From " + EVL_TBL_NAME
                        + " where (Del_Flag = 0 or Del_Flag is null) ");
        String[] args = null;
        {
            sql.append(" and (");
            {
                // The windows are joined with OR, so an evaluation is counted once even if windows
                // overlapped. All bounds are inclusive string comparisons concatenated into the
                // SQL.
                sql.append("( Create_Date >= '" + last7daysStart
                        + "' and  Create_Date <= '" + last7daysEnd + "' )");
                sql.append(" or ");
                sql.append("( Create_Date >= '" + last3daysStart
                        + "' and  Create_Date <= '" + last3daysEnd + "' )");
                sql.append(" or ");
                sql.append("( Create_Date >= '" + last1daysStart
                        + "' and  Create_Date <= '" + last1daysEnd + "' )");
            }
            sql.append(" ) ");
            if (!TextUtils.isEmpty(userId)) {
                String idstr = " ((Create_User_Code = ? and (Delegate_UserCode is null or Delegate_UserCode = '') ) or (Create_User_Code <> ? and Delegate_UserCode = ? )) ";
                sql.append(" and " + idstr);
                args = new String[] { userId, userId, userId };
            }
            // Rows with Write_Locked '4' are never counted, and rows with a null Write_Locked are
            // not counted either, since NULL <> '4' is not true in SQL.
            sql.append(" and Write_Locked <> '4' ");
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            if (cursor.moveToFirst()) {
                // count(*) yields one row even when nothing matches, so the result in that case is
                // a parsed 0.
                int cntEvl = Integer.parseInt(cursor.getString(0));
                rtnCnt = cntEvl;
            }
            cursor.close();
        } catch (Exception e) {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
            e.printStackTrace();
            Log.e("getUnSubmitEvlCount", "Exception:" + e);
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return rtnCnt;
    }

    /**
     * Performs the same rewrite as the three-argument evlUpdateToDB, after first flagging the
     * photos named in awsDelIdsStr with Del_Flag '1' inside the same transaction. Here the
     * extension row is written only after the main update succeeded. Because the flagging runs
     * before the delete of unflagged photos, the flagged photos survive the rewrite and remain
     * visible to getNeedDelPhotoData.
     */
    @Override
    public boolean evlUpdateToDB(EvaluateInfoEntity eie,
            List<EvlKpiInfoEntity> kpis, List<Photo> photos,
            String awsDelIdsStr) {
        boolean isSuccess = false;
        Cursor cursor = null;
        // This is only the prefix of the flagging statement; one placeholder per id and the
        // closing parenthesis are appended later.
        String updAwsDelSql = "update " + PHOTO_TBL_NAME
                + " set Del_Flag = '1' "
                + " where Image_Id in (";
        try {
            this.db = dh.openDatabase(this.context);
        } catch (DBOperatorException e) {
            return false;
        }
        String userId = SharedPreUtils.getSharePre(this.context,
                "hcsShareData", "userID");
        db.beginTransaction();
        try {
            // A string of one character or less is ignored without parsing.
            if (!TextUtils.isEmpty(awsDelIdsStr)
                    && awsDelIdsStr.length() > 1) {
                List<String> awsDelIds = splitIdList(awsDelIdsStr);
                if (!awsDelIds.isEmpty()) {
                    StringBuffer placeholders = new StringBuffer();
                    // For example, "'p1','p2'" becomes the ids [p1, p2] and the placeholders
                    // "?,?", so Image_Id in (?,?) is bound to p1 and p2. The flagging does not
                    // feed the success flag: a statement that matches no row still lets the call
                    // succeed.
                    for (int i = 0; i < awsDelIds.size(); i++) {
                        if (i > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                    }
                    db.execSQL(updAwsDelSql + placeholders.toString() + ")",
                            awsDelIds.toArray());
                }
            }

            // update evl main
            if ((eie != null) && (!TextUtils.isEmpty(eie.getEvlId()))) {
              ContentValues values1=new ContentValues();
              values1.put("Evaluate_Code", eie.getEvlCode());
              values1.put("OwnMachine_CreateId", eie.getMcId());
              values1.put("Customer_CreateId", eie.getCustId());
              values1.put("Customer_Name", eie.getCustName());
              values1.put("Customer_Tel", eie.getCustTel());
              values1.put("Customer_Address", eie.getCustNotes());
              values1.put("OwnMachine_Category", eie.getMcCategoryCode());
              values1.put("OwnMachine_Type", eie.getMcType());
              values1.put("OwnMachine_TonLevel", eie.getMcTonLevelCode());
              values1.put("OwnMachine_Brand", eie.getMcBrandCode());
              values1.put("OwnMachine_PurchasedYear",eie.getMcPurchaseYear());
              values1.put("OwnMachine_Notes", eie.getMcNotes());
              values1.put("Chk_Date", eie.getEvlChkDate());
              values1.put("Product_Year", eie.getEvlProductYear());
              values1.put("Serial_No", eie.getEvlSN());
              values1.put("Working_Hours", eie.getEvlWorkingHours());
              values1.put("Engine_No", eie.getEvlEngineNo());
              values1.put("Maker_Code", eie.getEvlMakerCode());
              values1.put("Maker_Name", eie.getEvlMakerName());
              values1.put("OwnMachine_Location", eie.getEvlLocation());
              values1.put("Up_Date", eie.getEvlUpDate());
              values1.put("Up_User_Code", userId);
              values1.put("Up_Cnt",eie.getEvlUpdateCnt() + 1);
              values1.put("Delegate_UserCode",eie.getEvlDelegateEmpCode());
              values1.put("Delegate_UserName",eie.getEvlDelegateEmpName());
              values1.put("Del_Flag",eie.getDelFlag());
              values1.put("Price_Saler",eie.getSalerPrice());
              values1.put("Price_Manager",eie.getMgrPrice());
              values1.put("Price_Hcs",eie.getHcsPrice());
              values1.put("Write_Locked",eie.getLockStatus());
              values1.put("Send_Flag",eie.getSendFlag());
              values1.put("Filler1", eie.getFiller1());
              values1.put("Filler2", eie.getFiller2());
              values1.put("Filler3", eie.getFiller3());
              if(TextUtils.isEmpty(eie.getMcBrand()))
              {
                  values1.put("Filler4", eie.getFiller4());
              }else{
                  values1.put("Filler4", eie.getMcBrand());
              }
              values1.put("Serial_No_State", eie.getEvlSN_State_Code());
              values1.put("Product_Year_State", eie.getEvlProductYear_State_Code());
              values1.put("Working_Hours_State", eie.getEvlWorkHours_State_Code());
              values1.put("MachineId", eie.getEvlMcCode());
              values1.put("Confirmed_OldMc", eie.getEvlConfirmed_OldMc());
              values1.put("OriginalOrImport_OldMc", eie.getEvlOriginalOrImport_OldMc());
              values1.put("Overall_Evaluation_OldMc",eie.getEvlOverall_Evaluation_OldMc());
                // As in the three-argument update, a main update that changes no row fails the
                // whole call here. The extension row is then not written, and everything rolls
                // back.
                long lret = db.update(EVL_TBL_NAME,
                    values1,
                    "Evaluate_Id=?",
                    new String[] { eie.getEvlId() });
                if (lret > 0) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                // add Evaluate_Extention line
                if (isSuccess) {
                String createDt = DateUtils.changeDateStr4(eie.getEvlCreateDate());
                String updateDt = DateUtils.changeDateStr4(eie.getEvlUpDate());
                ContentValues values1Ex=new ContentValues();
                values1Ex.put("EVALUATE_ID", eie.getEvlId());
                values1Ex.put("ADDRESS_1_1_C", eie.getAddress_1_1());
                values1Ex.put("ADDRESS_1_2_C", eie.getAddress_1_2());
                values1Ex.put("ADDRESS_1_3_C", eie.getAddress_1_3());
                values1Ex.put("ADDRESS_1_4_C", eie.getAddress_1_4());
                values1Ex.put("EVALUATE_TYPE", eie.getEvaluateType());
                values1Ex.put("SITE_TYPE", eie.getSiteType());
                values1Ex.put("AGENCY_NAME", eie.getAgencyName());
                values1Ex.put("CREATE_DATE", createDt);
                values1Ex.put("UP_DATE", updateDt);

                    String sql = "select * from " + EVL_EXTEND_TBL_NAME
                            + " where Evaluate_Id=? ";
                    cursor = db.rawQuery(sql, new String[] { eie.getEvlId() });
                    // An existing extension row is updated and a missing one is inserted. Either
                    // result replaces the flag, so a failed extension write stops the detail and
                    // photo steps and rolls everything back.
                    if (cursor.moveToFirst()) {
                        lret = db.update(EVL_EXTEND_TBL_NAME, values1Ex,
                                "Evaluate_Id=?", new String[] { eie.getEvlId() });
                        if (lret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        lret = db.insert(EVL_EXTEND_TBL_NAME, null, values1Ex);
                        if (lret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                    if ((cursor != null) && (!cursor.isClosed())) {
                        cursor.close();
                    }
                }
            }

            // delete kpicoll if exist
            if (isSuccess) {
                // From here on the steps match the three-argument method: the details are replaced
                // wholesale, and the photos with Del_Flag '0' or null are deleted before the new
                // list is inserted.
                String sql = "delete from " + DETAIL_TBL_NAME
                        + " where Evaluate_Id = ? ";
                db.execSQL(sql, new Object[] { eie.getEvlId() });
            }
            // insert detail
            if ((kpis != null) && (!kpis.isEmpty()) && isSuccess) {
                for (Iterator<EvlKpiInfoEntity> iter = kpis.iterator(); iter
                        .hasNext();) {

                    EvlKpiInfoEntity kpi = iter.next();
                    if (kpi.getEvlCollInfo() != null) {
                        EvlCollInfoEntity ece = kpi.getEvlCollInfo();

                            ContentValues values2=new ContentValues();
                            values2.put("Evaluate_Detail_Id", ece.getCollEvlDetailId());
                            values2.put("Evaluate_Id", ece.getCollEvlId());
                            values2.put("Group_Code", ece.getCollGroupCode());
                            values2.put("Group_Name", ece.getCollGroupName());
                            values2.put("Collect_GlobalOrder", ece.getCollGlbOrder());
                            values2.put("Collect_SubOrder", ece.getCollSubOrder());
                            values2.put("Collect_Type", ece.getCollKpiCode());
                            values2.put("Collect_Name", ece.getCollKpiName());
                            values2.put("Input_Type", ece.getCollInputType());
                            values2.put("Input_Size", ece.getCollInputSize());
                            values2.put("Val_Code", ece.getCollInputValueCode());
                            values2.put("Val_Name", ece.getCollInputValue());
                            values2.put("Up_Date", ece.getCollUpdateDt());
                            values2.put("Up_User_Code", userId);
                            values2.put("Filler1", ece.getFiller1());
                            values2.put("Filler2", ece.getFiller2());
                            values2.put("Filler3", ece.getFiller3());
                            long ret = db.insert(DETAIL_TBL_NAME, null, values2);
                            if (isSuccess && ret > 0) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                    }
                }
            }

            // delete photo if exist
            if (isSuccess) {
                String sql = "delete from " + PHOTO_TBL_NAME
                        + " where Evaluate_Id = ? " +
                        " and (Del_Flag = '0' or Del_Flag is null) ";
                db.execSQL(sql, new Object[] { eie.getEvlId() });
            }
            // insert photo
            if ((photos != null) && (!photos.isEmpty()) && isSuccess) {
                for (Iterator<Photo> iter = photos.iterator(); iter
                        .hasNext();) {
                    Photo photo = iter.next();
                    if (photo != null) {
                        ContentValues values3=new ContentValues();
                        values3.put("Image_Id", photo.getImgID());
                        values3.put("Evaluate_Id", photo.getEvlID());
                        values3.put("Group_Code", photo.getGroupCode());
                        values3.put("Group_Name", photo.getGroupName());
                        values3.put("Collect_File", photo.getImgFileName());
                        values3.put("Up_Date", photo.getUpdDt());
                        values3.put("Up_User_Id", userId);
                        values3.put("Description", photo.getDescription());
                        String delFlag = photo.getDelflag();
                        if (TextUtils.isEmpty(delFlag)) {
                            delFlag = "0";
                        }
                        values3.put("Del_Flag", delFlag);
                        values3.put("Gps_Location", photo.getGpsLocation());
                        values3.put("Gps_Longitude", photo.getGpsLongitude());
                        values3.put("Gps_Latitude", photo.getGpsLatitude());
                        String sendFlag = photo.getSendflag();
                        if (TextUtils.isEmpty(sendFlag)) {
                            sendFlag = "0";
                        }
                        values3.put("Send_Flag", sendFlag);
                        values3.put("Filler1", photo.getFiller1());
                        values3.put("Filler2", photo.getFiller2());
                        values3.put("Filler3", photo.getFiller3());
                        long ret = db.insert(PHOTO_TBL_NAME, null, values3);
                        if (ret > 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }
            }
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
            // On the normal path the transaction is ended here, which commits only when isSuccess
            // was set above.
            db.endTransaction();
        } catch (Exception e) {
            isSuccess = false;
            db.endTransaction();
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.isOpen()) {
                }
            }
        }
        return isSuccess;
    }
}
