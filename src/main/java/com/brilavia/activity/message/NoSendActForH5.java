/*
 * Lists locally stored records that have not been uploaded yet, each either a visit or a customer,
 * and lets the user open or delete them. The activity runs inside a parent ActivityGroup and, on
 * its return button or Back, swaps the group's container back to MessageAct. Tapping a visit
 * gathers the visit, its site, its purchase and a customer id, flattens them into one JSON object,
 * and opens MainWebView with a URL-encoded query string. Tapping any other record opens
 * AddCustomerAct with the customer, its owned machines and its relations. loadActivity rebuilds
 * the services, count and list, and runs again after a started activity returns, on restart and
 * after each deletion.
 */
package com.brilavia.activity.message;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brilavia.R;
import com.brilavia.activity.main.MessageAct;
import com.brilavia.activity.message.addproject.AddCustomerAct;
import com.brilavia.business.impl.CustomerRelationService;
import com.brilavia.business.impl.NoSendService;
import com.brilavia.business.impl.OwnMachineService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.Customer;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.Visit;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.DelDialog;
import com.cytarix.pec.webview.MainWebView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted in an ActivityGroup, because onCreate and reBack read the parent's window and its
 * LocalActivityManager.
 */
public class NoSendActForH5 extends BaseActivity {
    private Button returnbutton;
    /**
     * The parent's view with id messagegroup; reBack replaces its content with MessageAct's
     * window.
     */
    LinearLayout container;
    private TextView countAll;
    private ListView listview;

    /**
     * Rows from NoSendService; each map is read for string values under "id", "createId" and
     * "type", and the adapter shows "name", "type", "date" and "image". It is replaced only when a
     * load succeeds, so a failed reload keeps the old rows.
     */
    private ArrayList<HashMap<String, Object>> listItems = null;
    /**
     * Last tapped or long-pressed row, shared between the list listeners and the delete dialog's
     * OK handler, which reads it only when OK is pressed.
     */
    HashMap<String, Object> item = null;

    /**
     * These services are created again on every loadActivity call.
     */
    private NoSendService noSendService = null;
    private VisitService visitService = null;
    private CustomerRelationService crService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_nosend);
        countAll = (TextView) findViewById(R.id.nosend_count_all_tv); // 未上传信息总数格
        returnbutton = (Button) findViewById(R.id.nosend_returnbt);
        returnbutton.requestFocus();
        returnbutton.setOnClickListener(new returnButtonOnClickListener());
        // The container belongs to the parent group's window, so it is looked up there and not in
        // this activity's layout.
        container = (LinearLayout) getParent().getWindow().findViewById(
                R.id.messagegroup);
        listview = (ListView) findViewById(R.id.nosend_list);
        // The list is loaded before the long-press listener is attached; both listeners read
        // listItems when they fire, not when they are set.
        loadActivity();
        setListItemLongListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and result code, so changes made in AddCustomerAct (request 1)
        // appear on return.
        loadActivity();
    }

    // 获取未上传信息总数
    private void getcount() {
        // The count comes back as the "all" string and is shown as is; a null bundle leaves the
        // previous text.
        Bundle bundle = noSendService.getcount();
        if (bundle != null) {
            countAll.setText(bundle.getString("all"));
        }
    }

    // 加载页面列表内容
    private void loadActivity() {
        noSendService = new NoSendService(this);
        visitService = new VisitService(this);
        crService = new CustomerRelationService(this);
        getcount();
        ArrayList<HashMap<String, Object>> loadedItems = noSendService.getlistItem();
        // A null list means the query failed: toast and return, keeping the previous adapter and
        // rows.
        if (loadedItems == null) {
            Toast.makeText(NoSendActForH5.this, "数据库正忙,请稍候重试!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        listItems = loadedItems;
        // Maps the four row keys, in order, to the four views of the row layout.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems,
                R.layout.message_history_item, new String[] { "name", "type",
                "date", "image" }, new int[] { R.id.history_item_name_tv,
                R.id.history_item_type_tv, R.id.history_item_date_tv,
                R.id.history_item_image });
        listview.setAdapter(listItemAdapter);
        // An empty list still replaces the adapter, which clears old rows, and then shows a
        // no-data toast.
        if (listItems.isEmpty()) {
            Toast.makeText(NoSendActForH5.this, "没有相关数据!", Toast.LENGTH_SHORT)
                    .show();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The click position indexes listItems directly, which matches because the adapter
                // is built from the same list.
                item = listItems.get(arg2);
                // The row id is stored as a string and must parse as an int.
                int id = Integer.parseInt((String) item.get("id"));
                Integer.parseInt((String) item.get("createId"));
                // Only the visit type string leads to the web page; every other type is handled as
                // a customer.
                if (item.get("type").equals("拜访")) {
                    try {
                        VisitH5Bean visit = visitService.getVisitByIdForH5(id);
                        // A blank visit ID becomes 0; otherwise the trimmed text is parsed, so "
                        // 12 " gives 12. The site lookup uses this number.
                        int v_Id = TextUtils.isEmpty(visit.getID()) ? 0 : Integer.valueOf(visit.getID().trim());
                        VisitSiteH5Bean site = visitService.getSiteByVisitIdForH5(v_Id);
                        String custId = "";
                        // The customer id is looked up only when both account name and mobile are
                        // present; otherwise it stays "" and loadH5VisitDetail skips the key-user
                        // lookup.
                        if (!TextUtils.isEmpty(visit.getAccountName()) && !TextUtils.isEmpty(visit.getMobilePhone_c())) {
                            custId = visitService.getCustomerByNameMobile(visit.getAccountName(), visit.getMobilePhone_c());
                        }
                        PurchaseH5Bean purchase = null;
                        PurchaseExtH5Bean purchaseExt = null;
                        // A blank or non-positive P_ID means no purchase; a positive id whose
                        // lookup returns null aborts with the busy toast.
                        int p_Id = TextUtils.isEmpty(visit.getP_ID())?0:Integer.valueOf(visit.getP_ID().trim());
                        if(p_Id>0){
                            purchase = visitService.getPurchaseByID(p_Id);
                            if(purchase == null){
                                Toast.makeText(NoSendActForH5.this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        loadH5VisitDetail(visit,site,purchase,purchaseExt,custId,visit.getAccountName(),visit.getMobilePhone_c());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Customer customer = noSendService.getCustomer(id);
                    if (customer == null) {
                        Toast.makeText(NoSendActForH5.this, "数据库正忙,请稍候重试!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The customer, machine and relation lookups are chained; any null result
                        // shows the busy toast and stops before AddCustomerAct starts.
                        Bundle data = new Bundle();
                        data.putSerializable("customer", customer);
                        OwnMachineService ownMachineService = new OwnMachineService(
                                NoSendActForH5.this);
                        List<OwnMachine> ownMachines = ownMachineService
                                .getOwnMachineData(customer.getId());
                        if (ownMachines == null) {
                            Toast.makeText(NoSendActForH5.this, "数据库正忙,请稍候重试!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The cast requires the returned List object to be Serializable, or it
                            // throws here.
                            data.putSerializable("ownMachines", (Serializable) ownMachines);
                            CustomerRelationService customerRelationService = new CustomerRelationService(
                                    NoSendActForH5.this);
                            List<CustomerRelation> customerRelations = customerRelationService
                                    .getCustomerRelationsData(customer.getId());
                            if (customerRelations == null) {
                                Toast.makeText(NoSendActForH5.this, "数据库正忙,请稍候重试!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                data.putSerializable("customerrelations",
                                        (Serializable) customerRelations);
                                Intent intent = new Intent(NoSendActForH5.this,
                                        AddCustomerAct.class);
                                intent.putExtra("data_customer", data);
                                // Request code 1; onActivityResult reloads for any outcome.
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
        });
    }

    // 返回
    private void reBack() {
        // Clears the container, destroys the group's child activities, starts MessageAct under the
        // id "message", and inserts its decor view with a slide-in animation.
        container.removeAllViews();
        LocalActivityManager m = ((ActivityGroup) this.getParent())
                .getLocalActivityManager();
        Intent intent = new Intent(NoSendActForH5.this, MessageAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Removing every child first, including this activity, makes the next call start
        // MessageAct fresh instead of reusing a kept one.
        m.removeAllActivities();
        Window subActivity = m.startActivity("message", intent);
        container.setAnimation(AnimationUtils.loadAnimation(NoSendActForH5.this,
                R.anim.push_right_in));
        container.addView(subActivity.getDecorView());
    }

    class returnButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reBack();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads so that records uploaded or changed while the activity was stopped are
        // reflected.
        loadActivity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the ACTION_DOWN of Back and Search is intercepted and consumed; their up events and
        // all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            reBack();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The parent is used as the toast context because this activity is embedded in the
            // group.
            Toast.makeText(getParent(), "无法使用搜索按键", 1000).show();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void setListItemLongListener() {
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                item = listItems.get(arg2);
                // The dialog is built on the parent's context, as this activity's window lives
                // inside the group.
                final DelDialog delDialog = new DelDialog(getParent());
                delDialog.setOKButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection 0 deletes only the long-pressed row, 1 deletes all records;
                        // any other value does nothing and leaves the dialog open.
                        switch (delDialog.getSelect()) {
                            case 0: {
                                int id = Integer.parseInt(((String) item.get("id")));
                                if (item.get("type").equals("拜访")) {
                                    Visit visit = noSendService.getVisit(id);
                                    noSendService.delvisit(id, visit);
                                } else {
                                    Customer customer = noSendService.getCustomer(id);
                                    noSendService.delcustmer(id, customer);
                                }
                                // Reloading after a delete refreshes both the count and the list.
                                loadActivity();
                                delDialog.dismiss();
                                break;
                            }
                            case 1: {
                                noSendService.delAll();
                                loadActivity();
                                delDialog.dismiss();
                                break;
                            }
                        }
                    }
                });
                delDialog.setRadioFirstText("删除当前选中信息");
                delDialog.setRadioSecondText("删除全部信息");
                delDialog.setTitleText("请选择删除内容");
                delDialog.show();

                // Returning true consumes the long press, so the normal click handler does not
                // also fire.
                return true;
            }

        });
    }

    /**
     * Builds one visit JSON from the beans, renaming keys and adding derived fields, then builds a
     * query string with user data from shared preferences and opens it in MainWebView. Throws
     * JSONException from the JSON building steps that run before the try block.
     */
    private void loadH5VisitDetail(VisitH5Bean visit,VisitSiteH5Bean visitSite, PurchaseH5Bean purchase, PurchaseExtH5Bean purchaseExt,String custCreateId,String custNm, String custMobile)throws JSONException {
        JSONObject visitObj = null;
        JSONObject siteObj = null;
        String dataStr = null;
        if(visit!=null){//visit数据格式化
            // Gson keys follow the bean's field names, so the renames below depend on fields named
            // ID, P_ID, P_CreateId and SendFlag.
            String visitStr = new Gson().toJson(visit,VisitH5Bean.class);
            if(!TextUtils.isEmpty(visitStr)){
                visitObj = new JSONObject(visitStr);
                visitObj.remove("SendFlag");
                // ID is moved to VisitId, trimmed, only when it is not blank; a blank ID stays
                // under "ID".
                if((visitObj.has("ID")) && !TextUtils.isEmpty(visitObj.optString("ID"))){
                    visitObj.put("VisitId",visitObj.optString("ID").trim());
                    visitObj.remove("ID");
                }
                // The raw purchase keys are removed and re-added below as PurchId and
                // PurchCreateId strings; String.valueOf turns a null getter result into "null".
                if(visitObj.has("P_ID")){
                    visitObj.remove("P_ID");
                    visitObj.remove("P_CreateId");
                }
                String purchId = String.valueOf(visit.getP_ID());
                visitObj.put("PurchId",purchId);
                String purchCreateId = String.valueOf(visit.getP_CreateId());
                visitObj.put("PurchCreateId",purchCreateId);
                // sendFlag is "0" when the purchase create id is blank or not above 0, else "1":
                // "15" gives "1", "0" gives "0". Non-numeric text throws NumberFormatException.
                if(TextUtils.isEmpty(purchCreateId)||purchCreateId.trim().length()<=0||Integer.valueOf(purchCreateId.trim())<=0){
                    visitObj.put("sendFlag","0");
                }else{
                    visitObj.put("sendFlag","1");
                }
                String customerCreateId = custCreateId;
                visitObj.put("customerCreateId",customerCreateId);
                // talkingSpan defaults to "0" and is overwritten below only for contact means "3"
                // when a number is found in the call time text of the comments.
                String talkingTime = "0";
                visitObj.put("talkingSpan",talkingTime);
                String delFalg = "0";
                visitObj.put("DelFlag",delFalg);
                String comments=visit.getComments_c();
                if(!TextUtils.isEmpty(comments)){
                    String contact_means=visit.getContactMeans_c();
                    if(!TextUtils.isEmpty(contact_means)&&TextUtils.equals("3", contact_means.trim())){ // 拨打的预计通话时长
                        comments = comments.trim();
                        String timeStr = Utils.findTelTime(comments);
                        if(!TextUtils.isEmpty(comments)){
                            String second = Utils.findNumber(timeStr);
                            if(!TextUtils.isEmpty(second)){
                                visitObj.put("talkingSpan",second);
                            }
                        }
                    }
                }
                // keyUser defaults to ""; with a customer id, the first key relation that has both
                // a name and a phone sets it to "name+phone", both trimmed.
                visitObj.put("keyUser","");
                if(!TextUtils.isEmpty(custCreateId)&&custCreateId.trim().length()>0){
                    VisitService visitService = new VisitService(getApplicationContext());
                    List<CustomerRelation> crList = visitService.getCustomerRelationIsKey(custCreateId.trim());
                    if(crList!=null&&crList.size()>0){
                        CustomerRelation cRelation = crList.get(0);
                        if(cRelation!=null){
                            String crName = cRelation.getRelateManName();
                            String crPhone = cRelation.getMobilePhone();
                            if(!TextUtils.isEmpty(crName)&&!TextUtils.isEmpty(crPhone)){
                                visitObj.put("keyUser",crName.trim()+ "+" +crPhone.trim());
                                Log.e("NoSendActH5", ">>>>keyUser:"+crName.trim()+ "+" +crPhone.trim());
                            }
                        }
                    }
                }
                // buyName defaults to ""; it is set later to "account+product" when a purchase
                // exists.
                visitObj.put("buyName","");
                String str = visit.getInterviewedPerson_c();
                // An interviewed-person value of "0" together with a non-blank
                // InterviewedPersonName_c is raised to "1"; for example "0" with a name becomes
                // "1".
                if(!TextUtils.isEmpty(str)&&TextUtils.equals("0",str.trim())&&!TextUtils.isEmpty(visitObj.optString("InterviewedPersonName_c"))) {
                    str = "1";
                    visitObj.put("InterviewedPerson_c",str);
                }
            }
        }
        String siteStr = null;
        if(visitSite!=null){//visit-site格式化
            siteStr = new Gson().toJson(visitSite,VisitSiteH5Bean.class);
            if(!TextUtils.isEmpty(siteStr)){
                siteObj = new JSONObject(siteStr);
                // The site's Id moves to SiteId, trimmed, or "" when blank, and Id is removed so
                // only SiteId is copied later.
                String tmpId = siteObj.optString("Id");
                if(!TextUtils.isEmpty(tmpId)){
                    siteObj.put("SiteId", tmpId.trim());
                }else{
                    siteObj.put("SiteId","");
                }
                siteObj.remove("Id");
            }
        }
        // Purchase data is applied only when the visit JSON exists.
        if(purchase!=null&&visitObj!=null){
            String buyName = purchase.getAccountName()+"+"+purchase.getProduct_c();
            visitObj.put("buyName",buyName);
        }

        // Without site data the visit JSON is used alone. With site data, seven site fields are
        // copied into it under fixed keys. With no visit JSON, dataStr stays null.
        if(visitObj !=null &&(TextUtils.isEmpty(siteStr)||siteObj==null)){
            dataStr = visitObj.toString();
        }else if(visitObj !=null && siteObj !=null){
            visitObj.put("SiteId",siteObj.optString("SiteId"));
            visitObj.put("VisitCreateId",siteObj.optString("VisitCreateId"));
            visitObj.put("VisitAddr",siteObj.optString("VisitAddr"));
            visitObj.put("LastLocateTime",siteObj.optString("LastLocateTime"));
            visitObj.put("VisitLogitude",siteObj.optString("VisitLogitude"));
            visitObj.put("VisitLatitude",siteObj.optString("VisitLatitude"));
            visitObj.put("PhotoNames",siteObj.optString("PhotoNames"));
            dataStr = visitObj.toString();
        }

        String noSendId;
        // noSendId is "0" when the visit or its ID is missing or the trimmed ID is not above 0;
        // otherwise it is the ID text untrimmed, so "7" gives "7".
        if(visit==null||TextUtils.isEmpty(visit.getID())||Integer.valueOf(visit.getID().trim())<=0){
            noSendId = "0";
        }else{
            noSendId = String.valueOf(visit.getID());
        }
        // User values come from the "hcsShareData" preferences, each defaulting to "".
        String loginCreatedById = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userID", "");
        SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "firstlogin", "");
        String userNameC = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userNameC", "");
        String userName = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "userName", "");
        String roleType=SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData", "type", "");
        String pageName = "CreateVisitMainView";
        StringBuffer params = new StringBuffer("");
        String talkingTime = "";
        String comments=visit.getComments_c();
        // This second pass on call comments also requires Utils.isMatchTelTime and a numeric
        // result. It takes the number as talkingTime, cuts the comment from the first occurrence
        // of the time text onward, and re-serializes the JSON so Comments_c and dataStr leave it
        // out.
        if(visit!=null&&visit.getContactMeans_c()!=null&&TextUtils.equals("3", visit.getContactMeans_c().trim())&&!TextUtils.isEmpty(comments)
                &&!TextUtils.isEmpty(Utils.findTelTime(comments.trim()))){
            String telTime= Utils.findTelTime(comments.trim());
            if(!TextUtils.isEmpty(telTime)&&Utils.isMatchTelTime(telTime) &&Utils.isNumeric(Utils.findNumber(telTime))){
                talkingTime = Utils.findNumber(telTime);
                // The indexOf check keeps substring from running with -1 when the time text is not
                // found in the untrimmed comment.
                if(comments.indexOf(telTime)>=0){
                    comments = comments.substring(0,comments.indexOf(telTime));
                }
                visitObj.put("Comments_c",comments);
                dataStr = visitObj.toString();
            }
        }
        try{
            // Only accountName, userName and visitData are URL-encoded as UTF-8; the rest are
            // appended raw. A null custNm, userNameC or dataStr makes encode throw, which the
            // catch below prints, and no page opens.
            params.append("loginCreatedById" + "=").append(loginCreatedById)
                    .append("&accountName" + "=").append(URLEncoder.encode(custNm, "UTF-8"))
                    .append("&customerCreateId" + "=").append(custCreateId)
                    .append("&mobilePhone" + "=").append(custMobile)
                    .append("&deliveryDivision" + "=").append("")
                    .append("&userId" + "=").append(userName)
                    .append("&userName" + "=").append(URLEncoder.encode(userNameC, "UTF-8"))
                    .append("&roleType" + "=").append(roleType)
                    .append("&contactWay" + "=").append("")
                    .append("&interviewedPerson" + "=").append("")
                    .append("&interviewedPersonName" + "=").append("")
                    .append("&interviewedPhone" + "=").append("")
                    .append("&talkingSpan" + "=").append(talkingTime)
                    .append("&visitData" + "=").append(URLEncoder.encode(dataStr, "UTF-8"))
                    .append("&pageName"+"=").append(pageName)
                    .append("&unSend"+"=").append("1")
                    .append("&noSendId"+"=").append(noSendId);
            int getSiteEnable = Utils.getOnsiteVisitEnableFlag(getApplicationContext());
            // A negative onsite-visit flag is clamped to 0, so the parameter is never negative.
            if(getSiteEnable<0) getSiteEnable=0;
            params.append("&permissionSceneVisitModule=").append(String.valueOf(getSiteEnable));
            loadH5Webview(params.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the query string as the "url" extra to MainWebView with empty model name and code;
     * blank input returns without starting anything.
     */
    private void loadH5Webview(String params){
        if(TextUtils.isEmpty(params)||params.trim().length()==0){
            return;
        }
        String urlStr = params;
        String modelName = "";
        String modelCode = "";
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainWebView.class);
        Log.i("TAG", "urlStr>>>"+urlStr);
        intent.putExtra("modelName", modelName);
        intent.putExtra("modelCode", modelCode);
        intent.putExtra("url", urlStr);
        startActivity(intent);
    }
}
