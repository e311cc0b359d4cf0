/*
 * Android screen for entering or editing one customer, with up to five owned machines and five
 * related contacts, stored locally and optionally sent to a server. onCreate binds the views,
 * attaches listeners, fills the form from the launching intent's bundle, then builds the pickers
 * on a worker thread. Save, check and send share one path: getData copies widget text into fields
 * and per-slot arrays, checkAndLoad validates them, and saveCustomerToLocal writes them through
 * CustomerService. Send and check then call a protocol on a worker thread, which posts an
 * errorState code to messageHandler. The lock flag stops a second operation from starting while
 * one is running.
 */
package com.brilavia.activity.message.addproject;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.activity.other.PersonalInfoAct;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.model.Customer;
import com.brilavia.model.CustomerRelation;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.service.impl.AddCustomerProtocol;
import com.brilavia.protocol.service.impl.CustVaildataProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.utils.JsonParser;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.MD5Util;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;
import com.brilavia.utils.constant.GlobalVariables;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerAct extends BaseActivity {

    private static final String TAG = "AddCustomerAct";
    private EditText edt_cunameet, edt_cumobileet, cuaddet, commentsEt;
    private ScrollView sv;
    private RelativeLayout curlap1, curlap2, curlap3, curlap4, curlap5, curlkp1, curlkp2, curlkp3, curlkp4, curlkp5;
    private RelativeLayout rlkp1xx, rlkp2xx, rlkp3xx, rlkp4xx, rlkp5xx, rlap1xx, rlap2xx, rlap3xx, rlap4xx, rlap5xx;
    private Button startYearEt, saveBtn, sendBtn, cuprobt, cucitbt, cuarebt, cunewoldbt, cukpbt1, cukpbt2, cukpbt3,
            cukpbt4, cukpbt5, cucutypebt, cubpbt, cuzdcdbt, cumepbt, cumainbt, cuapbt1, cuapbt2, cuapbt3, cuapbt4,
            cuapbt5, cukpimbt1, cukpimbt2, cukpimbt3, cukpimbt4, cukpimbt5;
    private ImageButton checkBtn;
    private ImageButton addButton;
    private Button cancleBtn;
    private Button startyearimBtn;

    private Toast mToast;
    private Button cuaddmabt;
    private Button cupeobt;
    private ImageView imgSpeechAddr;
    private ImageView imgSpeechNote;
    /**
     * One-based number of the next owned-machine slot that the add-machine button will reveal.
     * setcount recomputes it from row visibility, and it reaches 6 once all five rows are shown.
     */
    private int count = 1;
    /**
     * Same as count, but for the five related-contact rows.
     */
    private int count1 = 1;
    /**
     * Set while a save, check or send is running, so repeated taps do nothing. The send and check
     * paths leave it set until messageHandler clears it after showing the result, or until a
     * worker thread's default branch clears it.
     */
    private boolean lock = false;
    /**
     * Codes looked up from picker labels in getData, where 0 means nothing was chosen.
     * checkAndLoad rejects 0 for customer type, nature and main industry. getData overwrites a
     * code only when its label is non-empty, so clearing a picker keeps the previous code.
     */
    private short deliveryDivision = 0, type = 0, probability = 0, significance = 0, creditDegree = 0, expection = 0, industryCustomMain = 0;
    /**
     * Per-slot machine codes filled by getkp and read by setkpData and insertkp: cukp holds the
     * machine kind, rlkpxx1 the brand and rlkpxx3 the tonnage class. Only indices 0 to 4 are
     * written, and a kind of 0 marks an empty slot.
     */
    private short[] cukp = {0, 0, 0, 0, 0}, rlkpxx1 = {0, 0, 0, 0, 0, 0}, rlkpxx3 = {0, 0, 0, 0, 0};
    /**
     * Per-slot machine text taken straight from the slot's text views: model, purchase year and
     * notes.
     */
    private String[] rlkpxx2 = {null, null, null, null, null}, rlkpxx4 = {null, null, null, null, null},
            rlkpxx5 = {null, null, null, null, null};
    /**
     * Per-slot contact values from getap: name, phone, comments, and "1" or "0" for the key-user
     * flag. setapData skips a slot when its name is empty.
     */
    private String[] cuap = {null, null, null, null, null}, rlapxx2 = {null, null, null, null, null},
            rlapxx3 = {null, null, null, null, null}, rlapxx4 = {null, null, null, null, null};
    /**
     * comments holds the trimmed note text, with double quotes replaced by spaces. pro and cit
     * remember the last province and city so the picker listeners can tell whether a new pick
     * changed them.
     */
    private String comments,
            pro,
            cit,
            are;
    /**
     * Relation-type code per contact slot, looked up from the "strRelated" list; 0 when no
     * relation is chosen.
     */
    private short[] rlapxx1 = {0, 0, 0, 0, 0};
    /**
     * Creation timestamp passed to the local insert calls. onCreate sets it to the current time,
     * and a successful send replaces it with the time from the server reply.
     */
    private String createDate = null;
    /**
     * Server-side ids for the customer and each slot, parsed from a successful send reply. They
     * stay 0 for a customer that has only been saved locally.
     */
    private int createId = 0, kpcreateID[] = {0, 0, 0, 0, 0}, apcreateID[] = {0, 0, 0, 0, 0};
    /**
     * id is the local customer row id, 0 until the first save, and kpid/apid are the local row ids
     * of each slot. delkey and delapkey hold row ids marked for removal by the delete dialog;
     * delkp and delap drop them on the next save.
     */
    private int id = 0, kpid[] = {0, 0, 0, 0, 0}, apid[] = {0, 0, 0, 0, 0}, delkey[] = {0, 0, 0, 0, 0},
            delapkey[] = {0, 0, 0, 0, 0};
    private int errorState;
    /**
     * Key parsed from the third segment of a successful send reply and stored with the customer on
     * the second local save.
     */
    private String shortkey;
    private CProgressDialog proDialog;
    private String accountName, mobilePhone;
    private String startYear;
    private String addressProvinces, addressCities, addressAreas, addressDetail;

    private UseSubString useSubString = new UseSubString();
    /**
     * Last protocol result, shared between the worker threads and messageHandler. Cases 5 and 7
     * append its message text to the toast, with every "FB-" removed.
     */
    private ResultData resultData = null;
    CustomerService customerService;

    private String mEngineType = "cloud";
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    /**
     * Recognition pieces keyed by the "sn" field of each result. A LinkedHashMap keeps them in
     * arrival order, and the map is cleared at the start of every dictation session.
     */
    private HashMap<String, String> mIatResults;
    private boolean recognizeFlag = false;
    private boolean mTranslateEnable = false;
    /**
     * Text field that dictation writes into, chosen by which microphone icon was tapped.
     */
    private EditText etCurrSpeech = null;
    /**
     * Once the brand-mismatch alert in checkAndLoad has been shown, this stays true, so the alert
     * blocks only the first send and later attempts pass.
     */
    private boolean hasAlert = false;
    private Button cunewoldimbt;

    private Button cucutypeimbt;

    private Button cubpimbt;

    private Button cuzdcdimbt;

    private Button cumepimbt;

    private Button cumainimbt;

    private Button cuproimbt;

    private Button cucitimbt;

    private Button cuareimbt;

    private Button cuapimbt1;

    private Button cuapimbt2;

    private Button cuapimbt3;

    private Button cuapimbt4;

    private Button cuapimbt5;

    private TextView tv_rlkp1xx1;

    private TextView tv_rlkp1xx10;

    private TextView tv_rlkp1xx2;

    private TextView tv_rlkp1xx3;

    private TextView tv_rlkp1xx4;

    private TextView tv_rlkp2xx1;

    private TextView tv_rlkp2xx10;

    private TextView tv_rlkp2xx2;

    private TextView tv_rlkp2xx3;

    private TextView tv_rlkp2xx4;

    private TextView tv_rlkp3xx1;

    private TextView tv_rlkp3xx10;

    private TextView tv_rlkp3xx2;

    private TextView tv_rlkp3xx3;

    private TextView tv_rlkp3xx4;

    private TextView tv_rlkp4xx1;

    private TextView tv_rlkp4xx10;

    private TextView tv_rlkp4xx2;

    private TextView tv_rlkp4xx3;

    private TextView tv_rlkp4xx4;

    private TextView tv_rlkp5xx1;

    private TextView tv_rlkp5xx10;

    private TextView tv_rlkp5xx2;

    private TextView tv_rlkp5xx3;

    private TextView tv_rlkp5xx4;

    private TextView tv_rlap1xx1;
    private TextView tv_rlap1xx2;

    private TextView tv_rlap1xx3;

    private TextView tv_rlap2xx1;

    private TextView tv_rlap2xx2;

    private TextView tv_rlap2xx3;

    private TextView tv_rlap3xx1;

    private TextView tv_rlap3xx2;

    private TextView tv_rlap3xx3;

    private TextView tv_rlap4xx1;

    private TextView tv_rlap4xx2;

    private TextView tv_rlap4xx3;

    private TextView tv_rlap5xx1;

    private TextView tv_rlap5xx2;

    private TextView tv_rlap5xx3;

    /**
     * Key-user flags, one per contact slot. KeyUserCheckedChange keeps at most one of them
     * checked.
     */
    private CheckBox chkbox_key_user_1, chkbox_key_user_2, chkbox_key_user_3, chkbox_key_user_4, chkbox_key_user_5;

    // Shows the result of the send / check worker threads on the UI thread
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 0 to 5 come from the send thread and 6 to 10 from the check thread. Both
            // threads post 2 when their call throws, and the text for 2 reports a network timeout.
            errorState = msg.getData().getInt("errorState");
            // The worker usually dismisses the dialog already, but its exception paths do not, so
            // the dialog is dismissed again here.
            if (proDialog != null) {
                proDialog.dismissPDialog();
            }
            switch (errorState) {
                // Only a successful send closes the screen.
                case 0:
                    Toast.makeText(AddCustomerAct.this, "客户信息发送成功!", Toast.LENGTH_SHORT).show();
                    AddCustomerAct.this.finish();
                    break;
                case 1:
                    Toast.makeText(AddCustomerAct.this, "客户信息发送失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddCustomerAct.this, "网络连接超时.请检查您的网络连接!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddCustomerAct.this, "数据校验失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(AddCustomerAct.this, "电话不符合规则!", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // resultData is null when the send call itself produced no result, so the
                    // plain message is shown without server detail.
                    if (resultData == null) {
                        Toast.makeText(AddCustomerAct.this, "所在代理店已创建相关的客户信息!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Toast.makeText(AddCustomerAct.this, "所在代理店已创建相关的客户信息!\n"
                            + resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // The customer is free to create, so the check button returns to its normal
                    // icon; cases 7 to 10 switch it to the error icon.
                    Toast.makeText(AddCustomerAct.this, "客户不存在,可以创建!", Toast.LENGTH_SHORT).show();
                    checkBtn.setImageResource(R.drawable.normal);
                    break;
                case 7:
                    if (resultData == null) {
                        Toast.makeText(AddCustomerAct.this, "所在代理店已创建相关的客户信息!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddCustomerAct.this, "所在代理店已创建相关的客户信息!\n"
                                + resultData.getMsg().replaceAll("FB-", ""), Toast.LENGTH_LONG).show();
                    }
                    checkBtn.setImageResource(R.drawable.error);
                    break;
                case 8:
                    Toast.makeText(AddCustomerAct.this, "您已创建相关的客户信息,如需使用请下载历史客户信息!",
                            Toast.LENGTH_SHORT).show();
                    checkBtn.setImageResource(R.drawable.error);
                    break;
                case 9:
                    Toast.makeText(AddCustomerAct.this, "电话号码不符合规则", Toast.LENGTH_SHORT).show();
                    checkBtn.setImageResource(R.drawable.error);
                    break;
                case 10:
                    Toast.makeText(AddCustomerAct.this, "已建立此电话号码的客户，不能重复创建！", Toast.LENGTH_SHORT).show();
                    checkBtn.setImageResource(R.drawable.error);
                    break;
                default:
                    break;
            }
            // Every code, including unknown ones, releases the lock so the buttons work again.
            lock = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or Android rejects the window
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.addcustomer);
        customerService = new CustomerService(this);
        proDialog = new CProgressDialog(this);
        // The loading dialog stays up until the background thread below has built the pickers.
        proDialog.showPDialog();
        proDialog.setPDialogText("加载中,请稍候...");
        initWeight();
        initIflyTek();
        sv.setScrollbarFadingEnabled(true);
        // Listeners are attached before checkActivity fills the slots. The long-click listeners
        // read the id arrays when they are clicked, so ids filled afterwards are still seen.
        setListener();
        checkActivity();

        // Default creation time, formatted as "yyyy-MM-dd HH:mm:ss" from a clock in GMT+8. A
        // successful send overwrites it.
        Time mtime = new Time("GMT+8");
        mtime.setToNow();

        createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mtime.toMillis(false));

        // initContent runs after checkActivity has filled the province and city labels, which it
        // needs to preload the city and area lists. An exception there is only printed, and the
        // dialog is still dismissed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    initContent();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                proDialog.dismissPDialog();
            }

        }).start();
    }

    /**
     * Binds every widget. Machine slot N has a row (curlkpN), a detail block (rlkpNxx), a kind
     * button and an arrow button, plus five text views for brand, model, tonnage, purchase year
     * and notes; the notes view is the one ending in 10. Contact slots follow the same pattern
     * with three text views and a key-user checkbox.
     */
    private void initWeight() {
        edt_cunameet = (EditText) findViewById(R.id.cunameet);
        addButton = (ImageButton) findViewById(R.id.customer_name_imgbtn);
        edt_cumobileet = (EditText) findViewById(R.id.cuphoneet);
        saveBtn = (Button) findViewById(R.id.customer_save_btn);
        sendBtn = (Button) findViewById(R.id.customer_send_btn);
        checkBtn = (ImageButton) findViewById(R.id.buy_check_imgbtn);
        cancleBtn = (Button) findViewById(R.id.bt_cancle);
        cuprobt = (Button) findViewById(R.id.cuprobt);
        cuproimbt = (Button) findViewById(R.id.cuproimbt);
        cucitbt = (Button) findViewById(R.id.cucitbt);
        cucitimbt = (Button) findViewById(R.id.cucitimbt);
        cuarebt = (Button) findViewById(R.id.cuarebt);
        cuareimbt = (Button) findViewById(R.id.cuareimbt);
        cuaddet = (EditText) findViewById(R.id.cuaddet);
        cunewoldbt = (Button) findViewById(R.id.cunewoldbt);
        cunewoldimbt = (Button) findViewById(R.id.cunewoldimbt);
        cucutypebt = (Button) findViewById(R.id.cucutypebt);
        cucutypeimbt = (Button) findViewById(R.id.cucutypeimbt);
        cubpbt = (Button) findViewById(R.id.cubpbt);
        cubpimbt = (Button) findViewById(R.id.cubpimbt);
        cuzdcdbt = (Button) findViewById(R.id.cuzdcdbt);
        cuzdcdimbt = (Button) findViewById(R.id.cuzdcdimbt);
        cumepbt = (Button) findViewById(R.id.cumepbt);
        cumepimbt = (Button) findViewById(R.id.cumepimbt);
        cumainbt = (Button) findViewById(R.id.cumainbt);
        cumainimbt = (Button) findViewById(R.id.cumainimbt);
        cuaddmabt = (Button) findViewById(R.id.cuaddmabt);
        cupeobt = (Button) findViewById(R.id.cupeobt);
        startYearEt = (Button) findViewById(R.id.cuyearet);
        startyearimBtn = (Button) findViewById(R.id.startyearimbt);
        commentsEt = (EditText) findViewById(R.id.cupset);
        curlkp1 = (RelativeLayout) findViewById(R.id.rlkp1);
        curlkp2 = (RelativeLayout) findViewById(R.id.rlkp2);
        curlkp3 = (RelativeLayout) findViewById(R.id.rlkp3);
        curlkp4 = (RelativeLayout) findViewById(R.id.rlkp4);
        curlkp5 = (RelativeLayout) findViewById(R.id.rlkp5);
        rlkp1xx = (RelativeLayout) findViewById(R.id.rlkp1xx);
        rlkp2xx = (RelativeLayout) findViewById(R.id.rlkp2xx);
        rlkp3xx = (RelativeLayout) findViewById(R.id.rlkp3xx);
        rlkp4xx = (RelativeLayout) findViewById(R.id.rlkp4xx);
        rlkp5xx = (RelativeLayout) findViewById(R.id.rlkp5xx);
        cukpbt1 = (Button) findViewById(R.id.cukpbt1);
        cukpimbt1 = (Button) findViewById(R.id.cukpimbt1);
        cukpbt2 = (Button) findViewById(R.id.cukpbt2);
        cukpimbt2 = (Button) findViewById(R.id.cukpimbt2);
        cukpbt3 = (Button) findViewById(R.id.cukpbt3);
        cukpimbt3 = (Button) findViewById(R.id.cukpimbt3);
        cukpbt4 = (Button) findViewById(R.id.cukpbt4);
        cukpimbt4 = (Button) findViewById(R.id.cukpimbt4);
        cukpbt5 = (Button) findViewById(R.id.cukpbt5);
        cukpimbt5 = (Button) findViewById(R.id.cukpimbt5);

        tv_rlkp1xx1 = (TextView) findViewById(R.id.rlkp1xx1);
        tv_rlkp1xx2 = (TextView) findViewById(R.id.rlkp1xx2);
        tv_rlkp1xx3 = (TextView) findViewById(R.id.rlkp1xx3);
        tv_rlkp1xx4 = (TextView) findViewById(R.id.rlkp1xx4);
        tv_rlkp1xx10 = (TextView) findViewById(R.id.rlkp1xx10);
        tv_rlkp2xx1 = (TextView) findViewById(R.id.rlkp2xx1);
        tv_rlkp2xx2 = (TextView) findViewById(R.id.rlkp2xx2);
        tv_rlkp2xx3 = (TextView) findViewById(R.id.rlkp2xx3);
        tv_rlkp2xx4 = (TextView) findViewById(R.id.rlkp2xx4);
        tv_rlkp2xx10 = (TextView) findViewById(R.id.rlkp2xx10);
        tv_rlkp3xx1 = (TextView) findViewById(R.id.rlkp3xx1);
        tv_rlkp3xx2 = (TextView) findViewById(R.id.rlkp3xx2);
        tv_rlkp3xx3 = (TextView) findViewById(R.id.rlkp3xx3);
        tv_rlkp3xx4 = (TextView) findViewById(R.id.rlkp3xx4);
        tv_rlkp3xx10 = (TextView) findViewById(R.id.rlkp3xx10);
        tv_rlkp4xx1 = (TextView) findViewById(R.id.rlkp4xx1);
        tv_rlkp4xx2 = (TextView) findViewById(R.id.rlkp4xx2);
        tv_rlkp4xx3 = (TextView) findViewById(R.id.rlkp4xx3);
        tv_rlkp4xx4 = (TextView) findViewById(R.id.rlkp4xx4);
        tv_rlkp4xx10 = (TextView) findViewById(R.id.rlkp4xx10);
        tv_rlkp5xx1 = (TextView) findViewById(R.id.rlkp5xx1);
        tv_rlkp5xx2 = (TextView) findViewById(R.id.rlkp5xx2);
        tv_rlkp5xx3 = (TextView) findViewById(R.id.rlkp5xx3);
        tv_rlkp5xx4 = (TextView) findViewById(R.id.rlkp5xx4);
        tv_rlkp5xx10 = (TextView) findViewById(R.id.rlkp5xx10);

        curlap1 = (RelativeLayout) findViewById(R.id.rlap1);
        curlap2 = (RelativeLayout) findViewById(R.id.rlap2);
        curlap3 = (RelativeLayout) findViewById(R.id.rlap3);
        curlap4 = (RelativeLayout) findViewById(R.id.rlap4);
        curlap5 = (RelativeLayout) findViewById(R.id.rlap5);
        rlap1xx = (RelativeLayout) findViewById(R.id.rlap1xx);
        rlap2xx = (RelativeLayout) findViewById(R.id.rlap2xx);
        rlap3xx = (RelativeLayout) findViewById(R.id.rlap3xx);
        rlap4xx = (RelativeLayout) findViewById(R.id.rlap4xx);
        rlap5xx = (RelativeLayout) findViewById(R.id.rlap5xx);
        cuapbt1 = (Button) findViewById(R.id.cuapbt1);
        cuapimbt1 = (Button) findViewById(R.id.cuapimbt1);
        cuapbt2 = (Button) findViewById(R.id.cuapbt2);
        cuapimbt2 = (Button) findViewById(R.id.cuapimbt2);
        cuapbt3 = (Button) findViewById(R.id.cuapbt3);
        cuapimbt3 = (Button) findViewById(R.id.cuapimbt3);
        cuapbt4 = (Button) findViewById(R.id.cuapbt4);
        cuapimbt4 = (Button) findViewById(R.id.cuapimbt4);
        cuapbt5 = (Button) findViewById(R.id.cuapbt5);
        cuapimbt5 = (Button) findViewById(R.id.cuapimbt5);
        tv_rlap1xx1 = (TextView) findViewById(R.id.rlap1xx1);
        tv_rlap1xx2 = (TextView) findViewById(R.id.rlap1xx2);
        tv_rlap1xx3 = (TextView) findViewById(R.id.rlap1xx3);
        tv_rlap2xx1 = (TextView) findViewById(R.id.rlap2xx1);
        tv_rlap2xx2 = (TextView) findViewById(R.id.rlap2xx2);
        tv_rlap2xx3 = (TextView) findViewById(R.id.rlap2xx3);
        tv_rlap3xx1 = (TextView) findViewById(R.id.rlap3xx1);
        tv_rlap3xx2 = (TextView) findViewById(R.id.rlap3xx2);
        tv_rlap3xx3 = (TextView) findViewById(R.id.rlap3xx3);
        tv_rlap4xx1 = (TextView) findViewById(R.id.rlap4xx1);
        tv_rlap4xx2 = (TextView) findViewById(R.id.rlap4xx2);
        tv_rlap4xx3 = (TextView) findViewById(R.id.rlap4xx3);
        tv_rlap5xx1 = (TextView) findViewById(R.id.rlap5xx1);
        tv_rlap5xx2 = (TextView) findViewById(R.id.rlap5xx2);
        tv_rlap5xx3 = (TextView) findViewById(R.id.rlap5xx3);

        chkbox_key_user_1 = (CheckBox) findViewById(R.id.chkbox_key_user_1);
        chkbox_key_user_2 = (CheckBox) findViewById(R.id.chkbox_key_user_2);
        chkbox_key_user_3 = (CheckBox) findViewById(R.id.chkbox_key_user_3);
        chkbox_key_user_4 = (CheckBox) findViewById(R.id.chkbox_key_user_4);
        chkbox_key_user_5 = (CheckBox) findViewById(R.id.chkbox_key_user_5);

        sv = (ScrollView) findViewById(R.id.sv);

        // Runs last because the filters need the text fields already bound.
        initEdtFilter();
    }

    private void initEdtFilter() {
        // The same filtering TextWatcher is attached to the name, detail-address and comment
        // fields; the phone field has none.
        edt_cunameet.addTextChangedListener(new TextWatcherWithFilter(edt_cunameet));
        cuaddet.addTextChangedListener(new TextWatcherWithFilter(cuaddet));
        commentsEt.addTextChangedListener(new TextWatcherWithFilter(commentsEt));
    }

    /**
     * Both the recognizer and its dialog report start-up through mInitListener, which shows the
     * error code when it is not 0.
     */
    private void initIflyTek() {
        imgSpeechAddr = (ImageView) findViewById(R.id.img_speech_addr);
        imgSpeechNote = (ImageView) findViewById(R.id.img_speech_note);

        mIatResults = new LinkedHashMap<String, String>();

        mIatDialog = new RecognizerDialog(this, mInitListener);

        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        // Both microphone icons share one listener class, which tells them apart by view id.
        imgSpeechAddr.setOnClickListener(new SpeechOnClickListener());
        imgSpeechNote.setOnClickListener(new SpeechOnClickListener());
    }

    private void setListener() {
        addButton.setOnClickListener(new addcunameetOnClickListener());
        saveBtn.setOnClickListener(new saveClickListener());
        // When the launching intent sets "isOffLine" to 1, the send button is greyed and only
        // shows a toast, and the check button is hidden. Local save still works.
        if (1 == getIntent().getIntExtra("isOffLine", 0)) {
            sendBtn.setTextColor(Color.rgb(204, 204, 204));
            sendBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(AddCustomerAct.this, "离线模式下无法使用发送功能!", Toast.LENGTH_SHORT).show();
                }
            });
            checkBtn.setVisibility(View.GONE);
        } else {
            sendBtn.setOnClickListener(new sendClickListener());
        }
        checkBtn.setOnClickListener(new checkBtnOnClickListener());
        cancleBtn.setOnClickListener(new cancleClickListener());
        cuaddmabt.setOnClickListener(new addmabtOnClickListener());
        cupeobt.setOnClickListener(new addpeopleOnClickListener());
        // A slot's kind button and arrow button get identical listeners. Keys 1 to 5 mark machine
        // slots and keys 7 to 11 contact slots; the child screen returns the key and
        // onActivityResult uses it to pick the slot to fill.
        cukpbt1.setOnClickListener(new kpbtonClickListener(1, cukpbt1, tv_rlkp1xx1, tv_rlkp1xx2, tv_rlkp1xx3,
                tv_rlkp1xx4, tv_rlkp1xx10, cukpimbt1));
        cukpimbt1.setOnClickListener(new kpbtonClickListener(1, cukpbt1, tv_rlkp1xx1, tv_rlkp1xx2, tv_rlkp1xx3,
                tv_rlkp1xx4, tv_rlkp1xx10, cukpimbt1));
        // The id passed here is the value at setup time. onLongClick ignores it and reads kpid[0]
        // when pressed, so ids filled later by checkActivity or insertkp are used.
        cukpbt1.setOnLongClickListener(new kpapOnLongClickListener(curlkp1, 0, true, cukpbt1, kpid[0], true));

        cukpbt2.setOnClickListener(new kpbtonClickListener(2, cukpbt2, tv_rlkp2xx1, tv_rlkp2xx2, tv_rlkp2xx3,
                tv_rlkp2xx4, tv_rlkp2xx10, cukpimbt2));
        cukpimbt2.setOnClickListener(new kpbtonClickListener(2, cukpbt2, tv_rlkp2xx1, tv_rlkp2xx2, tv_rlkp2xx3,
                tv_rlkp2xx4, tv_rlkp2xx10, cukpimbt2));
        cukpbt2.setOnLongClickListener(new kpapOnLongClickListener(curlkp2, 1, true, cukpbt2, kpid[1], true));

        cukpbt3.setOnClickListener(new kpbtonClickListener(3, cukpbt3, tv_rlkp3xx1, tv_rlkp3xx2, tv_rlkp3xx3,
                tv_rlkp3xx4, tv_rlkp3xx10, cukpimbt3));
        cukpimbt3.setOnClickListener(new kpbtonClickListener(3, cukpbt3, tv_rlkp3xx1, tv_rlkp3xx2, tv_rlkp3xx3,
                tv_rlkp3xx4, tv_rlkp3xx10, cukpimbt3));
        cukpbt3.setOnLongClickListener(new kpapOnLongClickListener(curlkp3, 2, true, cukpbt3, kpid[2], true));

        cukpbt4.setOnClickListener(new kpbtonClickListener(4, cukpbt4, tv_rlkp4xx1, tv_rlkp4xx2, tv_rlkp4xx3,
                tv_rlkp4xx4, tv_rlkp4xx10, cukpimbt4));
        cukpimbt4.setOnClickListener(new kpbtonClickListener(4, cukpbt4, tv_rlkp4xx1, tv_rlkp4xx2, tv_rlkp4xx3,
                tv_rlkp4xx4, tv_rlkp4xx10, cukpimbt4));
        cukpbt4.setOnLongClickListener(new kpapOnLongClickListener(curlkp4, 3, true, cukpbt4, kpid[3], true));

        cukpbt5.setOnClickListener(new kpbtonClickListener(5, cukpbt5, tv_rlkp5xx1, tv_rlkp5xx2, tv_rlkp5xx3,
                tv_rlkp5xx4, tv_rlkp5xx10, cukpimbt5));
        cukpimbt5.setOnClickListener(new kpbtonClickListener(5, cukpbt5, tv_rlkp5xx1, tv_rlkp5xx2, tv_rlkp5xx3,
                tv_rlkp5xx4, tv_rlkp5xx10, cukpimbt5));
        cukpbt5.setOnLongClickListener(new kpapOnLongClickListener(curlkp5, 4, true, cukpbt5, kpid[4], true));

        cuapbt1.setOnClickListener(new apOnClickListener(7, cuapbt1, tv_rlap1xx1, tv_rlap1xx2, chkbox_key_user_1,
                tv_rlap1xx3, cuapimbt1));
        cuapimbt1.setOnClickListener(new apOnClickListener(7, cuapbt1, tv_rlap1xx1, tv_rlap1xx2, chkbox_key_user_1,
                tv_rlap1xx3, cuapimbt1));
        cuapbt1.setOnLongClickListener(new kpapOnLongClickListener(curlap1, 0, false, cuapbt1, apid[0], false));

        cuapbt2.setOnClickListener(new apOnClickListener(8, cuapbt2, tv_rlap2xx1, tv_rlap2xx2, chkbox_key_user_2,
                tv_rlap2xx3, cuapimbt2));
        cuapimbt2.setOnClickListener(new apOnClickListener(8, cuapbt2, tv_rlap2xx1, tv_rlap2xx2, chkbox_key_user_2,
                tv_rlap2xx3, cuapimbt2));
        cuapbt2.setOnLongClickListener(new kpapOnLongClickListener(curlap2, 1, false, cuapbt2, apid[1], false));

        cuapbt3.setOnClickListener(new apOnClickListener(9, cuapbt3, tv_rlap3xx1, tv_rlap3xx2, chkbox_key_user_3,
                tv_rlap3xx3, cuapimbt3));
        cuapimbt3.setOnClickListener(new apOnClickListener(9, cuapbt3, tv_rlap3xx1, tv_rlap3xx2, chkbox_key_user_3,
                tv_rlap3xx3, cuapimbt3));
        cuapbt3.setOnLongClickListener(new kpapOnLongClickListener(curlap3, 2, false, cuapbt3, apid[2], false));

        // Registration order does not matter; slot 4 gets the same pair of listeners as the other
        // slots.
        cuapbt4.setOnLongClickListener(new kpapOnLongClickListener(curlap4, 3, false, cuapbt4, apid[3], false));
        cuapbt4.setOnClickListener(new apOnClickListener(10, cuapbt4, tv_rlap4xx1, tv_rlap4xx2, chkbox_key_user_4,
                tv_rlap4xx3, cuapimbt4));
        cuapimbt4.setOnClickListener(new apOnClickListener(10, cuapbt4, tv_rlap4xx1, tv_rlap4xx2, chkbox_key_user_4,
                tv_rlap4xx3, cuapimbt4));

        cuapbt5.setOnClickListener(new apOnClickListener(11, cuapbt5, tv_rlap5xx1, tv_rlap5xx2, chkbox_key_user_5,
                tv_rlap5xx3, cuapimbt5));
        cuapimbt5.setOnClickListener(new apOnClickListener(11, cuapbt5, tv_rlap5xx1, tv_rlap5xx2, chkbox_key_user_5,
                tv_rlap5xx3, cuapimbt5));
        cuapbt5.setOnLongClickListener(new kpapOnLongClickListener(curlap5, 4, false, cuapbt5, apid[4], false));

        // Each checkbox has its own instance, but all of them run the same mutually exclusive
        // logic.
        chkbox_key_user_1.setOnCheckedChangeListener(new KeyUserCheckedChange());
        chkbox_key_user_2.setOnCheckedChangeListener(new KeyUserCheckedChange());
        chkbox_key_user_3.setOnCheckedChangeListener(new KeyUserCheckedChange());
        chkbox_key_user_4.setOnCheckedChangeListener(new KeyUserCheckedChange());
        chkbox_key_user_5.setOnCheckedChangeListener(new KeyUserCheckedChange());
    }

    /**
     * Builds every picker. This runs on the onCreate worker thread after checkActivity, so the
     * preset province and city labels are already in place.
     */
    private void initContent() {
        UseSpinner us = new UseSpinner();

        Time mtime = new Time("GMT+8");
        mtime.setToNow();

        int year = mtime.year;

        // With current year Y the array has Y−1977 entries: the first Y−1978 hold Y counting down
        // to the year after 1978, and the last holds the "no excavator" label.
        String stryear[] = new String[year - 1978 + 1];

        for (int i = 0; i < stryear.length - 1; i++) {

            stryear[i] = String.valueOf(year);
            year--;
        }

        stryear[stryear.length - 1] = "无挖掘机";
        us.createPicker(this, startYearEt, startyearimBtn, "开始使用挖掘机年份", "", "确  定", stryear);
        us.createPicker(this, cuprobt, cuproimbt, "省", "", "确  定", getResources().getStringArray(R.array.province),
                new ProvinceListener());
        if (!cuprobt.getText().toString().equals("")) {
            // City lists are string-array resources named "p" plus the MD5 of the province label.
            // If no resource matches, the identifier is 0 and getStringArray throws; the catch in
            // onCreate absorbs this and the pickers after it are not built.
            int Id = getResources().getIdentifier(
                    "p" + MD5Util.encrypt(cuprobt.getText().toString()), "array",
                    getApplication().getPackageName());

            us.createPicker(this, cucitbt, cucitimbt, "市", "", "确  定", getResources().getStringArray(Id),
                    new CityListener());
            // Area lists use the same scheme with prefix "c" and the city label. They are
            // preloaded only when a city is already set.
            if (!cucitbt.getText().toString().equals("")) {

                Id = getResources().getIdentifier(
                        "c" + MD5Util.encrypt(cucitbt.getText().toString()), "array",
                        getApplication().getPackageName());

                us.createPicker(this, cuarebt, cuareimbt, "区", "", "确  定", getResources().getStringArray(Id));
            }

        }

        // The remaining pickers take their items from XmlData lists. getData later maps each shown
        // label back to its code through the same list name.
        us.createPicker(this, cunewoldbt, cunewoldimbt, "客户类型", "", "确  定",
                XmlData.getList(this, "strHcsCustomerType"));
        us.createPicker(this, cumainbt, cumainimbt, "主行业", "", "确  定", XmlData.getList(this, "strMainIndustry"));
        us.createPicker(this, cucutypebt, cucutypeimbt, "客户性质", "", "确  定",
                XmlData.getList(this, "strCustomerKind"));
        us.createPicker(this, cubpbt, cubpimbt, "预计购买可能性", "", "确  定",
                XmlData.getList(this, "strExpectedBuyPossibility"));
        us.createPicker(this, cuzdcdbt, cuzdcdimbt, "重点程度", "", "确  定", XmlData.getList(this, "strImportanceDegree"));
        us.createPicker(this, cumepbt, cumepimbt, "信用度", "", "确  定", XmlData.getList(this, "strCreditDegree"));

    }

    /**
     * Fills the form when the intent carries a "data_customer" bundle. The bundle holds a Customer
     * under "customer" and optional lists under "ownMachines" and "customerrelations". Without the
     * bundle the form stays blank and id stays 0, so the first save creates a new row.
     */
    private void  checkActivity() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra("data_customer");
        if (bundle != null && !bundle.isEmpty()) {
            UseSubString usesubstring=new UseSubString();
            Customer customer = (Customer) bundle.getSerializable("customer");
            // Keeping the existing row id makes the later save update this customer instead of
            // inserting a new one.
            id = customer.getId();
            edt_cunameet.setText(customer.getAccountName());
            edt_cumobileet.setText(customer.getMobilePhone());
            cuprobt.setText(customer.getAddress11());
            cucitbt.setText(customer.getAddress12());
            cuarebt.setText(customer.getAddress13());
            cuaddet.setText(customer.getAddress14());
            // A stored code of 0 means unset and leaves the picker blank. Any other code is shown
            // as its label through returnKey on the same list getData uses to read it back.
            if (String.valueOf(customer.getDeliveryDivision()).equals("0")) {
                cunewoldbt.setText("");
            } else {
                cunewoldbt.setText(usesubstring.returnKey(XmlData.getList(this, "strHcsCustomerType"), String.valueOf(customer.getDeliveryDivision())));
            }
            if (String.valueOf(customer.getAccountType()).equals("0")) {

                cucutypebt.setText("");
            } else {
                cucutypebt.setText(usesubstring.returnKey(XmlData.getList(this, "strCustomerKind"), String.valueOf(customer.getAccountType())));
            }
            if (String.valueOf(customer.getProbability()).equals("0")) {

                cubpbt.setText("");
            } else {
                cubpbt.setText(useSubString.returnKey(XmlData.getList(this, "strExpectedBuyPossibility"), String.valueOf(customer.getProbability())));
            }
            if (String.valueOf(customer.getSignificance()).equals("0")) {

                cuzdcdbt.setText("");
            } else {
                cuzdcdbt.setText(usesubstring.returnKey(XmlData.getList(this, "strImportanceDegree"), String.valueOf(customer.getSignificance())));
            }
            if (String.valueOf(customer.getCreditDegree()).equals("0")) {

                cumepbt.setText("");
            } else {
                cumepbt.setText(usesubstring.returnKey(XmlData.getList(this, "strCreditDegree"), String.valueOf(customer.getCreditDegree())));
            }
            if (String.valueOf(customer.getIndustryCustomMain()).equals("0")) {

                cumainbt.setText("");
            } else {
                cumainbt.setText(usesubstring.returnKey(XmlData.getList(this, "strMainIndustry"), String.valueOf(customer.getIndustryCustomMain())));
            }
            String startYear = String.valueOf(customer.getStartYearSH());
            startYearEt.setText(startYear);
            commentsEt.setText(String.valueOf(customer.getDescription()));
            List<OwnMachine> ownMachines = (List<OwnMachine>) bundle.getSerializable("ownMachines");
            List<CustomerRelation> customerrelations = (List<CustomerRelation>) bundle.getSerializable("customerrelations");
            // Up to five machines fill slots 0 to 4 in list order; items beyond the fifth match no
            // case and are ignored. Each slot's local row id goes into kpid so a later save
            // updates that row.
            int i = 0;
            if (ownMachines != null && !ownMachines.isEmpty()) {
                for (OwnMachine ownMachine : ownMachines) {
                    switch (i) {
                        case 0:
                            kpid[0] = setOwnMachine(cukpbt1, tv_rlkp1xx1, tv_rlkp1xx2, tv_rlkp1xx3, tv_rlkp1xx4, tv_rlkp1xx10, ownMachine, curlkp1, rlkp1xx);
                            break;
                        case 1:
                            kpid[1] = setOwnMachine(cukpbt2, tv_rlkp2xx1, tv_rlkp2xx2, tv_rlkp2xx3, tv_rlkp2xx4, tv_rlkp2xx10, ownMachine, curlkp2, rlkp2xx);
                            break;
                        case 2:
                            kpid[2] = setOwnMachine(cukpbt3, tv_rlkp3xx1, tv_rlkp3xx2, tv_rlkp3xx3, tv_rlkp3xx4, tv_rlkp3xx10, ownMachine, curlkp3, rlkp3xx);
                            break;
                        case 3:
                            kpid[3] = setOwnMachine(cukpbt4, tv_rlkp4xx1, tv_rlkp4xx2, tv_rlkp4xx3, tv_rlkp4xx4, tv_rlkp4xx10, ownMachine, curlkp4, rlkp4xx);
                            break;
                        case 4:
                            kpid[4] = setOwnMachine(cukpbt5, tv_rlkp5xx1, tv_rlkp5xx2, tv_rlkp5xx3, tv_rlkp5xx4, tv_rlkp5xx10, ownMachine, curlkp5, rlkp5xx);
                            break;
                    }
                    i++;
                }
            }

            // The counter is reset so contacts also start at slot 0.
            i = 0;
            if (customerrelations != null && !customerrelations.isEmpty()) {
                for (CustomerRelation customerRelation : customerrelations) {
                    switch (i) {
                        case 0:
                            apid[0] = setCustomerRelation(cuapbt1, tv_rlap1xx1, tv_rlap1xx2, tv_rlap1xx3, chkbox_key_user_1, customerRelation, curlap1, rlap1xx);
                            break;
                        case 1:
                            apid[1] = setCustomerRelation(cuapbt2, tv_rlap2xx1, tv_rlap2xx2, tv_rlap2xx3, chkbox_key_user_2, customerRelation, curlap2, rlap2xx);
                            break;
                        case 2:
                            apid[2] = setCustomerRelation(cuapbt3, tv_rlap3xx1, tv_rlap3xx2, tv_rlap3xx3, chkbox_key_user_3, customerRelation, curlap3, rlap3xx);
                            break;
                        case 3:
                            apid[3] = setCustomerRelation(cuapbt4, tv_rlap4xx1, tv_rlap4xx2, tv_rlap4xx3, chkbox_key_user_4, customerRelation, curlap4, rlap4xx);
                            break;
                        case 4:
                            apid[4] = setCustomerRelation(cuapbt5, tv_rlap5xx1, tv_rlap5xx2, tv_rlap5xx3, chkbox_key_user_5, customerRelation, curlap5, rlap5xx);
                            break;
                    }
                    i++;
                }
            }

        }
    }

    /**
     * Fills the province, city and area buttons with the location stored by the last save or send,
     * but only when the shared-preferences file for "LAST_LOCATION" exists on disk.
     */
    private void setshard() {
        File dir = new File(GlobalVariables.SHARE_FILE_PATH + "LAST_LOCATION.xml");
        if (dir.exists()) {
            pro = SharedPreUtils
                    .getSharePre(this, "LAST_LOCATION", "Provinces");
            cit = SharedPreUtils.getSharePre(this, "LAST_LOCATION",
                    "Cities");
            are = SharedPreUtils.getSharePre(this, "LAST_LOCATION",
                    "Areas");

            cuprobt.setText(pro);
            cucitbt.setText(cit);
            cuarebt.setText(are);

        }
    }

    /**
     * Shows one stored contact in a slot: relation code to label through "strRelated", then phone,
     * comments and key-user flag. It makes both the row and its detail block visible and returns
     * the contact's local row id for apid.
     */
    private int setCustomerRelation(Button cuapbt, TextView tv_rlapxx1, TextView tv_rlapxx2, TextView tv_rlapxx3,
            CheckBox keyUser, CustomerRelation customerRelation, RelativeLayout curl, RelativeLayout rlxx) {
        String RelationType = null;
        int id = customerRelation.getId();
        cuapbt.setText(customerRelation.getRelateManName());
        RelationType = useSubString.returnKey(
                XmlData.getList(this, "strRelated"), String.valueOf(customerRelation.getRelationType()));
        tv_rlapxx1.setText(RelationType);
        tv_rlapxx2.setText(customerRelation.getMobilePhone());
        tv_rlapxx3.setText(customerRelation.getComments());
        keyUser.setChecked(customerRelation.isKeyUser());
        curl.setVisibility(View.VISIBLE);
        rlxx.setVisibility(View.VISIBLE);
        return id;
    }

    /**
     * Shows one stored machine in a slot and returns its local row id for kpid. The brand list
     * depends on the kind label: mini excavators use "strminiBrand" and hydraulic excavators
     * "stroilBrand", and for any other kind the brand view is left as it was.
     */
    private int setOwnMachine(Button cukpbt, TextView tv_rlkpxx1, TextView tv_rlkpxx2, TextView tv_rlkpxx3,
            TextView tv_rlkpxx4, TextView tv_rlkpxx5, OwnMachine ownMachines, RelativeLayout curl, RelativeLayout rlxx) {
        int id = ownMachines.getId();
        String maker = null;
        String tonleveltype = null;
        String producttype = useSubString.returnKey(
                XmlData.getList(this, "strMachineKind"), String.valueOf(ownMachines.getProductType()));
        cukpbt.setText(producttype);

        if (producttype.equals("迷你挖掘机")) {
            maker = useSubString.returnKey(
                    XmlData.getList(this, "strminiBrand"), String.valueOf(ownMachines.getMaker()));
            tv_rlkpxx1.setText(maker);
        }
        if (producttype.equals("油压挖掘机")) {
            maker = useSubString.returnKey(
                    XmlData.getList(this, "stroilBrand"), String.valueOf(ownMachines.getMaker()));
            tv_rlkpxx1.setText(maker);
        }
        // Model, purchase year and comments are copied as text; the tonnage class goes from code
        // to label through "strtontype".
        tv_rlkpxx2.setText(ownMachines.getType().toString());
        tonleveltype = useSubString.returnKey(XmlData.getList(this, "strtontype"),
                String.valueOf(ownMachines.getTonLevelType()));
        tv_rlkpxx3.setText(tonleveltype);
        tv_rlkpxx4.setText(ownMachines.getPurchasedYear().toString());
        tv_rlkpxx5.setText(ownMachines.getComments().toString());
        curl.setVisibility(View.VISIBLE);
        rlxx.setVisibility(View.VISIBLE);
        return id;
    }

    /**
     * Builds the Customer from the fields that getData filled, so getData must run first. createId
     * is still 0 until a send succeeds.
     */
    private Customer setCustomer() {
        Customer c = new Customer();
        c.setId(id);
        c.setCreateId(createId);
        c.setAccountName(accountName);
        c.setMobilePhone(mobilePhone);
        c.setAddress11(addressProvinces);
        c.setAddress12(addressCities);
        c.setAddress13(addressAreas);
        c.setAddress14(addressDetail);
        c.setDeliveryDivision(deliveryDivision);
        c.setAccountType(type);
        c.setProbability(probability);
        c.setSignificance(significance);
        c.setCreditDegree(creditDegree);
        c.setExpection(expection);
        c.setIndustryCustomMain(industryCustomMain);
        c.setStartYearSH(startYear);
        c.setDescription(comments);
        return c;
    }

    /**
     * Local save with only the basic name and phone checks. The last chosen location is written to
     * preferences whether or not the save succeeded, and the lock is released before the method
     * returns.
     */
    class saveClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!lock) {
                lock = true;

                if (checkAndLoad(false)) {
                    if (saveCustomerToLocal(false)) {
                        Toast.makeText(AddCustomerAct.this, "保存成功!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddCustomerAct.this, "保存失败!", Toast.LENGTH_LONG).show();
                    }

                    SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Provinces", addressProvinces);
                    SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Cities", addressCities);
                    SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Areas", addressAreas);

                    lock = false;
                } else {
                    lock = false;
                }

            }
        }
    }

    class cancleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            showExitDialog();
        }
    }

    /**
     * 4353 is the contacts-read request from the name button and 4354 the contacts-write request
     * from the send button. When permission is granted nothing else happens; the user taps the
     * button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4353:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "无法获取通讯录,请开启对应权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 4354:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "无法保存通讯录,请开启对应权限", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Asks before removing a slot. On yes it hides the row and clears the kind or name label, so
     * the count, total and insert steps skip the slot. It also stores the slot's row id in delkey
     * (machines) or delapkey (contacts) for deletion on the next save, then recomputes the next
     * free slot.
     */
    private void delapkp(final RelativeLayout curl, final int index, final Boolean iscount, final Button cukpbt,
                         final int apkpid, final boolean apkp) {

        final Dialog lDialog = new Dialog(this, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_double);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText("确定删除此条信息么？");
        ((Button) lDialog.findViewById(R.id.ok)).setText("是");

        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                curl.setVisibility(View.GONE);
                cukpbt.setText("");
                if (apkp) {
                    delkey[index] = apkpid;
                } else {
                    delapkey[index] = apkpid;
                }

                setcount(iscount);
                lDialog.dismiss();
            }
        });
        ((Button) lDialog.findViewById(R.id.cancel)).setText("否");
        ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    /**
     * Scans the rows from 5 down to 1, so the lowest hidden row wins. Example: rows 3 and 5 hidden
     * gives 5 and then 3, so count is 3. When no row is hidden the value is left unchanged.
     */
    private void setcount(boolean iscount) {
        if (iscount) {
            if (curlkp5.getVisibility() == View.GONE) {
                count = 5;
            }
            if (curlkp4.getVisibility() == View.GONE) {
                count = 4;
            }
            if (curlkp3.getVisibility() == View.GONE) {
                count = 3;
            }
            if (curlkp2.getVisibility() == View.GONE) {
                count = 2;
            }
            if (curlkp1.getVisibility() == View.GONE) {
                count = 1;
            }
        } else {
            if (curlap5.getVisibility() == View.GONE) {
                count1 = 5;
            }
            if (curlap4.getVisibility() == View.GONE) {
                count1 = 4;
            }
            if (curlap3.getVisibility() == View.GONE) {
                count1 = 3;
            }
            if (curlap2.getVisibility() == View.GONE) {
                count1 = 2;
            }
            if (curlap1.getVisibility() == View.GONE) {
                count1 = 1;
            }
        }
    }

    /**
     * Long-press handler that opens the delete dialog for one machine or contact slot. apkp true
     * means a machine slot, which selects kpid over apid and delkey over delapkey.
     */
    class kpapOnLongClickListener implements OnLongClickListener {
        RelativeLayout curlkp;
        boolean iscount;
        int index = 0;
        Button cukpbt;
        int kpid = 0;
        boolean apkp;

        public kpapOnLongClickListener(RelativeLayout curlkp, int index, boolean iscount, Button cukpbt,
                                       int kpid, boolean apkp) {
            this.curlkp = curlkp;
            this.index = index;
            this.iscount = iscount;
            this.cukpbt = cukpbt;
            this.kpid = kpid;
            this.apkp = apkp;
        }

        @Override
        public boolean onLongClick(View v) {
            // The id is read from the array at press time, so a slot saved after setup passes its
            // current row id.
            delapkp(curlkp, index, iscount, cukpbt, apkp ? AddCustomerAct.this.kpid[index] : apid[index], apkp);
            // Returning true consumes the long press, so no click is fired after it.
            return true;
        }

    }


    class kpbtonClickListener implements OnClickListener {

        int key = 0;
        Button cukpbt;
        TextView tv_rlkpxx1, tv_rlkpxx2, tv_rlkpxx3, tv_rlkpxx4, tv_rlkpxx5;
        Button cukpimbt;

        public kpbtonClickListener(int key, Button cukpbt, TextView tv_rlkpxx1,
                                   TextView tv_rlkpxx2, TextView tv_rlkpxx3, TextView tv_rlkpxx4,
                                   TextView tv_rlkpxx5, Button cukpimbt) {
            this.key = key;
            this.cukpbt = cukpbt;
            this.tv_rlkpxx1 = tv_rlkpxx1;
            this.tv_rlkpxx2 = tv_rlkpxx2;
            this.tv_rlkpxx3 = tv_rlkpxx3;
            this.tv_rlkpxx4 = tv_rlkpxx4;
            this.tv_rlkpxx5 = tv_rlkpxx5;
            this.cukpimbt = cukpimbt;
        }

        @Override
        public void onClick(View v) {
            addkp(key, cukpbt, tv_rlkpxx1, tv_rlkpxx2, tv_rlkpxx3, tv_rlkpxx4,
                    tv_rlkpxx5, cukpimbt);
        }

    }


    /**
     * Opens the machine editor with the slot key. For a filled slot it also passes the six current
     * values as "con1" to "con6" so the editor starts from them. All child screens use request
     * code 1; the returned "key" identifies the slot.
     */
    private void addkp(int key, Button con1, TextView con2, TextView con3,
                       TextView con4, TextView con5, TextView con6, Button cukpimbt) {
        Intent intent = new Intent(this, KeepMachineAct.class);
        intent.putExtra("key", key);
        if (!con1.getText().toString().equals("")) {
            intent.putExtra("con1", con1.getText().toString());
            intent.putExtra("con2", con2.getText().toString());
            intent.putExtra("con3", con3.getText().toString());
            intent.putExtra("con4", con4.getText().toString());
            intent.putExtra("con5", con5.getText().toString());
            intent.putExtra("con6", con6.getText().toString());
        }

        startActivityForResult(intent, 1);
        // Moves focus onto the slot's arrow button, away from any text field being edited.
        requestF(cukpimbt);
    }


    /**
     * Opens the contact editor the same way, and also passes the key-user flag as "con3_1" with
     * "1" or "0".
     */
    private void addap(int key, Button con1, TextView con2, TextView con3, CheckBox cbKeyUser,
                       TextView con4, Button cuapimbt) {
        Intent intent = new Intent(this, RelatedPeopleAct.class);
        intent.putExtra("key", key);
        if (!con1.getText().toString().equals("")) {
            intent.putExtra("con1", con1.getText().toString());
            intent.putExtra("con2", con2.getText().toString());
            intent.putExtra("con3", con3.getText().toString());
            intent.putExtra("con3_1", cbKeyUser.isChecked() ? "1" : "0");
            intent.putExtra("con4", con4.getText().toString());
        }

        startActivityForResult(intent, 1);
        requestF(cuapimbt);
    }


    class apOnClickListener implements OnClickListener {

        int key = 0;
        Button cuapbt;
        TextView tv_rlapxx1, tv_rlapxx2, tv_rlapxx3;
        CheckBox cbKeyUser;
        Button cuapimbt;

        public apOnClickListener(int key, Button cuapbt, TextView tv_rlapxx1,
                                 TextView tv_rlapxx2,CheckBox cbKeyUser, TextView tv_rlapxx3, Button cuapimbt) {
            this.key = key;
            this.cuapbt = cuapbt;
            this.tv_rlapxx1 = tv_rlapxx1;
            this.tv_rlapxx2 = tv_rlapxx2;
            this.tv_rlapxx3 = tv_rlapxx3;
            this.cbKeyUser = cbKeyUser;
            this.cuapimbt = cuapimbt;
        }

        @Override
        public void onClick(View v) {
            addap(key, cuapbt, tv_rlapxx1, tv_rlapxx2,cbKeyUser, tv_rlapxx3,cuapimbt);
        }

    }


    /**
     * Reveals the next free contact row with its detail block hidden until the editor returns
     * data. In case 5, count1 becomes 6; when all rows are visible the second setcount leaves it
     * there, so the next tap reaches the default branch and shows the limit message.
     */
    class addpeopleOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            setcount(false);
            switch (count1) {
                case 1:
                    curlap1.setVisibility(View.VISIBLE);
                    rlap1xx.setVisibility(View.GONE);
                    break;
                case 2:
                    curlap2.setVisibility(View.VISIBLE);
                    rlap2xx.setVisibility(View.GONE);
                    break;
                case 3:
                    curlap3.setVisibility(View.VISIBLE);
                    rlap3xx.setVisibility(View.GONE);
                    break;
                case 4:
                    curlap4.setVisibility(View.VISIBLE);
                    rlap4xx.setVisibility(View.GONE);
                    break;
                case 5:
                    curlap5.setVisibility(View.VISIBLE);
                    rlap5xx.setVisibility(View.GONE);
                    count1++;
                    break;
                default:
                    Toast.makeText(AddCustomerAct.this, "添加已超过上限", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Recomputed after revealing, so count1 already points at the next hidden row.
            setcount(false);
            requestF(cupeobt);
        }
    }

    /**
     * Machine counterpart of the add-contact handler, driven by count and the curlkp rows, with
     * the same stop after the fifth row.
     */
    class addmabtOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            setcount(true);
            switch (count) {
                case 1:
                    curlkp1.setVisibility(View.VISIBLE);
                    rlkp1xx.setVisibility(View.GONE);
                    break;
                case 2:
                    curlkp2.setVisibility(View.VISIBLE);
                    rlkp2xx.setVisibility(View.GONE);
                    break;
                case 3:
                    curlkp3.setVisibility(View.VISIBLE);
                    rlkp3xx.setVisibility(View.GONE);
                    break;
                case 4:
                    curlkp4.setVisibility(View.VISIBLE);
                    rlkp4xx.setVisibility(View.GONE);
                    break;
                case 5:
                    curlkp5.setVisibility(View.VISIBLE);
                    rlkp5xx.setVisibility(View.GONE);
                    count++;
                    break;
                default:
                    Toast.makeText(AddCustomerAct.this, "添加已超过上限", Toast.LENGTH_SHORT).show();
                    break;
            }
            setcount(true);
            requestF(cuaddmabt);
        }


    }

    /**
     * A button normally cannot take focus in touch mode, so it is made focusable for the request
     * and then switched back, so later taps act as normal clicks.
     */
    private void requestF(Button button) {
        button.setFocusableInTouchMode(true);
        button.setFocusable(true);
        button.requestFocus();
        button.setFocusableInTouchMode(false);
    }

    class addcunameetOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            // From API 23, READ_CONTACTS must be granted at run time. Without it the request is
            // made and the picker does not open until the next tap.
            if (Build.VERSION.SDK_INT >= 23) {
                int contactReadPermission = ContextCompat.checkSelfPermission(AddCustomerAct.this, Manifest.permission.READ_CONTACTS);
                if (contactReadPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddCustomerAct.this, new String[]{Manifest.permission.READ_CONTACTS}, 4353);
                    return;
                }
            }
            Intent intent = new Intent();
            // Key 6 routes the returned name and phone back into the header fields in
            // onActivityResult.
            intent.putExtra("key",6);
            intent.putExtra("layoutkey",2);
            intent.setClass(AddCustomerAct.this,PersonalInfoAct.class);
            startActivityForResult(intent,1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored. Routing uses the "key" extra returned in the data,
        // because every child screen is started with request code 1.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            int key = bundle.getInt("key");
            switch (key) {
                case 1:
                    kpActivityResultSetText(data, rlkp1xx, cukpbt1, tv_rlkp1xx1, tv_rlkp1xx2,
                            tv_rlkp1xx3, tv_rlkp1xx4, tv_rlkp1xx10);
                    break;
                case 2:
                    kpActivityResultSetText(data, rlkp2xx, cukpbt2, tv_rlkp2xx1, tv_rlkp2xx2,
                            tv_rlkp2xx3, tv_rlkp2xx4, tv_rlkp2xx10);
                    break;
                case 3:
                    kpActivityResultSetText(data, rlkp3xx, cukpbt3, tv_rlkp3xx1, tv_rlkp3xx2,
                            tv_rlkp3xx3, tv_rlkp3xx4, tv_rlkp3xx10);
                    break;
                case 4:
                    kpActivityResultSetText(data, rlkp4xx, cukpbt4, tv_rlkp4xx1, tv_rlkp4xx2,
                            tv_rlkp4xx3, tv_rlkp4xx4, tv_rlkp4xx10);
                    break;
                case 5:
                    kpActivityResultSetText(data, rlkp5xx, cukpbt5, tv_rlkp5xx1, tv_rlkp5xx2,
                            tv_rlkp5xx3, tv_rlkp5xx4, tv_rlkp5xx10);
                    break;
                case 6:
                    String personalName = bundle.getString("personalName");
                    String personalPhone = bundle.getString("personalPhone");
                    edt_cunameet.setText(personalName);
                    edt_cumobileet.setText(personalPhone);
                    // A new name and phone have not been checked yet, so the check button goes
                    // back to its "validate" icon.
                    checkBtn.setImageResource(R.drawable.validation);
                    break;
                case 7:
                    apActivityResultSetText(data, rlap1xx, cuapbt1, tv_rlap1xx1, chkbox_key_user_1,
                            tv_rlap1xx2, tv_rlap1xx3);
                    break;
                case 8:
                    apActivityResultSetText(data, rlap2xx, cuapbt2, tv_rlap2xx1, chkbox_key_user_2,
                            tv_rlap2xx2, tv_rlap2xx3);
                    break;
                case 9:
                    apActivityResultSetText(data, rlap3xx, cuapbt3, tv_rlap3xx1, chkbox_key_user_3,
                            tv_rlap3xx2, tv_rlap3xx3);
                    break;
                case 10:
                    apActivityResultSetText(data, rlap4xx, cuapbt4, tv_rlap4xx1, chkbox_key_user_4,
                            tv_rlap4xx2, tv_rlap4xx3);
                    break;
                case 11:
                    apActivityResultSetText(data, rlap5xx, cuapbt5, tv_rlap5xx1, chkbox_key_user_5,
                            tv_rlap5xx2, tv_rlap5xx3);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Copies the six "kpconbt" values into a machine slot. A kind of "" or the "..." placeholder
     * counts as nothing chosen and hides the detail block, though the kind button keeps its
     * previous text.
     */
    private void kpActivityResultSetText(Intent data, RelativeLayout rlkpxx, TextView cukpbt, TextView rlkpxx1,
            TextView rlkpxx2, TextView rlkpxx3, TextView rlkpxx4, TextView rlkpxx5) {
        Bundle bundle = data.getExtras();
        String con1 = bundle.getString("kpconbt1");
        String con2 = bundle.getString("kpconbt2");
        String con3 = bundle.getString("kpconbt3");
        String con4 = bundle.getString("kpconbt4");
        String con5 = bundle.getString("kpconbt5");
        String con6 = bundle.getString("kpconbt6");
        if (!con1.equals(null) && !con1.equals("") && !con1.equals("...")) {
            rlkpxx.setVisibility(View.VISIBLE);
            cukpbt.setText(con1);
            rlkpxx1.setText(con2);
            rlkpxx2.setText(con3);
            rlkpxx3.setText(con4);
            rlkpxx4.setText(con5);
            rlkpxx5.setText(con6);
        } else {
            rlkpxx.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the "apconbt" values into a contact slot. The key-user box is checked only when
     * "apconbt3_1" equals "1", ignoring case; an empty name hides the detail block.
     */
    private void apActivityResultSetText(Intent data, RelativeLayout rlapxx, TextView cuapbt, TextView rlapxx1,
                                         CheckBox keyUser,TextView rlapxx2, TextView rlapxx3) {
        Bundle bundle = data.getExtras();
        String con1 = bundle.getString("apconbt1");
        String con2 = bundle.getString("apconbt2");
        String con3 = bundle.getString("apconbt3");
        String strKeyUser = bundle.getString("apconbt3_1");
        String con4 = bundle.getString("apconbt4");
        if (!con1.equals(null) && !con1.equals("")) {
            rlapxx.setVisibility(View.VISIBLE);
            cuapbt.setText(con1);
            rlapxx1.setText(con2);
            rlapxx2.setText(con3);
            rlapxx3.setText(con4);

            keyUser.setChecked(strKeyUser !=null && strKeyUser.equalsIgnoreCase("1") ? true : false);
        } else {
            rlapxx.setVisibility(View.GONE);
        }
    }

    /**
     * Counts machine slots whose kind label is non-empty; the send call receives this as the
     * machine total.
     */
    private int getkptotal() {
        int kptotal = 0;
        if (!cukpbt1.getText().toString().equals("")) {
            kptotal++;
        }
        if (!cukpbt2.getText().toString().equals("")) {
            kptotal++;
        }
        if (!cukpbt3.getText().toString().equals("")) {
            kptotal++;
        }
        if (!cukpbt4.getText().toString().equals("")) {
            kptotal++;
        }
        if (!cukpbt5.getText().toString().equals("")) {
            kptotal++;
        }
        return kptotal;
    }

    /**
     * Same count for contact slots, based on the name label.
     */
    private int getaptotal() {
        int aptotal = 0;
        if (!cuapbt1.getText().toString().equals("")) {
            aptotal++;
        }
        if (!cuapbt2.getText().toString().equals("")) {
            aptotal++;
        }
        if (!cuapbt3.getText().toString().equals("")) {
            aptotal++;
        }
        if (!cuapbt4.getText().toString().equals("")) {
            aptotal++;
        }
        if (!cuapbt5.getText().toString().equals("")) {
            aptotal++;
        }
        return aptotal;
    }

    /**
     * Refreshes every field through getData, then validates. Name and phone are always checked;
     * the phone must be 7 to 20 digits and nothing else. With needCheck false (save and check) it
     * stops there. Send also requires a location, detail address, the three codes, a start year,
     * comments of at most 1000 characters and the machine rules below.
     */
    private boolean checkAndLoad(boolean needCheck) {
        getData();

        if (accountName == null || "".equals(accountName)) {
            Toast.makeText(this, "请填写客户名称!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (MyUtils.getLength(accountName) >= 84) {
            Toast.makeText(this, "客户名称过长!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mobilePhone.matches("^[0-9]{7,20}$")) {
            Toast.makeText(this, "请输入正确的手机／电话号码!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!needCheck) {
            return true;
        }
        // "..." is the picker placeholder meaning no province, city or area has been chosen.
        if ("...".equals(addressProvinces)) {
            Toast.makeText(this, "请选择省!", Toast.LENGTH_SHORT).show();
            return false;
        } else if ("...".equals(addressCities)) {
            Toast.makeText(this, "请选择市!", Toast.LENGTH_SHORT).show();
            return false;
        } else if ("...".equals(addressAreas)) {
            Toast.makeText(this, "请选择区!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (addressDetail == null || "".equals(addressDetail)) {
            Toast.makeText(this, "请填写详细地址!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (MyUtils.getLength(addressDetail) > 80) {
            Toast.makeText(this, "详细地址过长!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (deliveryDivision == 0) {
            Toast.makeText(this, "请选择客户类型!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (type == 0) {
            Toast.makeText(this, "请选择客户性质!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (industryCustomMain == 0) {
            Toast.makeText(this, "请选择主行业!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (startYear.equals("")) {
            Toast.makeText(this, "请选择开始使用挖掘机年份!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (comments.length() > 1000) {
            Toast.makeText(this, "注释字数不能超过1000!", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String deliveryDivisionStr=cunewoldbt.getText().toString().trim();
            // Customers whose type label is new customer or new-to-the-trade customer skip every
            // owned-machine rule.
            if(deliveryDivisionStr.equalsIgnoreCase("新客户")||deliveryDivisionStr.equalsIgnoreCase("新入行客户")){
                return true;
            }
            boolean hasHCS = false;
            List<String> mList = new ArrayList<String>();
            mList.add(cukpbt1.getText().toString());
            mList.add(cukpbt2.getText().toString());
            mList.add(cukpbt3.getText().toString());
            mList.add(cukpbt4.getText().toString());
            mList.add(cukpbt5.getText().toString());

            int ownMachineList = 0;
            // For each filled slot, the brand name is found from the kind and brand codes that
            // getData just stored. The kind label selects the brand list, so kinds other than mini
            // or hydraulic excavator produce an empty maker. A maker starting with the checked
            // brand prefix sets hasHCS.
            for (int i = 0; i < 5; i++) {
                String machine = mList.get(i);
                if (machine != null && machine.length() > 0) {
                    short machineKind = cukp[i];
                    short machineBrand = rlkpxx1[i];
                    String maker = "";
                    String producttype = useSubString.returnKey(
                            XmlData.getList(this, "strMachineKind"), String.valueOf(machineKind));
                    if (producttype.equals("迷你挖掘机")) {
                        maker = useSubString.returnKey(
                                XmlData.getList(this, "strminiBrand"), String.valueOf(machineBrand));
                    }
                    if (producttype.equals("油压挖掘机")) {
                        maker = useSubString.returnKey(
                                XmlData.getList(this, "stroilBrand"), String.valueOf(machineBrand));
                    }
                    if (maker.startsWith("日立")) {
                        hasHCS = true;
                    }
                    ownMachineList++;
                }
            }

            // The customer type named for that brand needs at least one machine of that brand. Any
            // other type needs at least one machine, and owning that brand blocks the first send
            // attempt with an alert asking to confirm the customer type.
            if (deliveryDivisionStr.equalsIgnoreCase("日立客户")) {

                if (!hasHCS) {
                    Toast.makeText(this, "日立客户，至少得创建一台日立品牌的保有机信息！", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                if (ownMachineList < 1) {
                    Toast.makeText(this, "至少创建一台保有机!", Toast.LENGTH_LONG).show();
                    return false;
                }
                if(hasHCS&&!hasAlert){
                    hasAlert=true;
                    new AlertDialog.Builder(AddCustomerAct.this).setTitle("提示")
                            .setMessage("发送取消！客户存在日立品牌保有机。\r\n请确认客户类型，无误后再次提交。")
                            .setPositiveButton("确定", null).show();
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * Asks whether to create a visit right away. Both answers close this screen, and yes also
     * opens the visit screen through goToAddVisit.
     */
    private void nextStepCreateVisit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("提示");
        builder.setMessage("立即创建客户拜访吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddCustomerAct.this.finish();
                goToAddVisit();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddCustomerAct.this.finish();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Starts the visit screen with the trimmed name and phone from the last getData, and marks it
     * as an add through "which".
     */
    private void goToAddVisit() {
        Bundle bundle = new Bundle();
        bundle.putString("name", accountName.trim());
        bundle.putString("phone", mobilePhone.trim());
        Intent intent = new Intent().putExtras(bundle);
        intent.setClass(this, AddVisitAct.class);
        intent.putExtra("which", "add");
        startActivity(intent);
    }

    private void getData() {

        // All spaces are removed from the name, not just leading and trailing ones, so "A B" is
        // stored as "AB".
        accountName = edt_cunameet.getText().toString().trim().replaceAll(" ",
                "");
        mobilePhone = edt_cumobileet.getText().toString().trim();
        addressProvinces = cuprobt.getText().toString().trim();
        addressCities = cucitbt.getText().toString().trim();
        addressAreas = cuarebt.getText().toString().trim();
        addressDetail = cuaddet.getText().toString().trim();
        if (!cunewoldbt.getText().toString().trim().equals("")) {
            // returnValue maps the shown label back to its numeric code in the same list that
            // checkActivity used to display it, and the code is parsed as a short.
            deliveryDivision = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strHcsCustomerType"), cunewoldbt
                            .getText().toString().trim()));
        }
        if (!cucutypebt.getText().toString().trim().equals("")) {
            type = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strCustomerKind"), cucutypebt
                            .getText().toString().trim()));
        }
        if (!cubpbt.getText().toString().trim().equals("")) {
            probability = Short.parseShort(useSubString
                    .returnValue(XmlData.getList(this, "strExpectedBuyPossibility"), cubpbt.getText()
                            .toString().trim()));
        }
        if (!cuzdcdbt.getText().toString().trim().equals("")) {
            significance = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strImportanceDegree"), cuzdcdbt
                            .getText().toString().trim()));
        }
        if (!cumepbt.getText().toString().trim().equals("")) {
            creditDegree = Short
                    .parseShort(useSubString.returnValue(XmlData
                                    .getList(this, "strCreditDegree"),
                            cumepbt.getText().toString().trim()));
        }
        if (!cumainbt.getText().toString().trim().equals("")) {
            industryCustomMain = Short.parseShort(useSubString
                    .returnValue(XmlData.getList(this, "strMainIndustry"), cumainbt
                            .getText().toString().trim()));
        }
        startYear = startYearEt.getText().toString().trim();
        // Double quotes in comments become spaces before storing or sending.
        comments = commentsEt.getText().toString().trim().replaceAll("\"",
                " ");

        // Slot arrays are refreshed from the widgets every time, so they always match what is on
        // screen, including cleared slots.
        kpgetData();
        apgetData();

    }

    /**
     * Reads one machine slot into index i of the slot arrays. An empty kind label leaves the kind
     * code 0, which setkpData treats as an empty slot; brand and tonnage codes default to 0 when
     * their views are empty or the kind has no brand list.
     */
    private void getkp(Button cukpbt, TextView tv_rlkpxx1, TextView tv_rlkpxx2, TextView tv_rlkpxx3,
            TextView tv_rlkpxx4, TextView tv_rlkpxx5, int i) {
        short cukpp = 0, rlkpxxx1 = 0, rlkpxxx3 = 0;
        String rlkpxxx2, rlkpxxx4, rlkpxxx5;
        if (!cukpbt.getText().toString().trim().equals("")) {
            cukpp = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strMachineKind"), cukpbt.getText()
                            .toString().trim()));
        }
        if (!tv_rlkpxx1.getText().toString().trim().equals("")) {
            if (cukpbt.getText().toString().trim().equals("迷你挖掘机")) {
                rlkpxxx1 = Short.parseShort(useSubString.returnValue(
                        XmlData.getList(this, "strminiBrand"), tv_rlkpxx1
                                .getText().toString().trim()));
            } else if (cukpbt.getText().toString().trim().equals("油压挖掘机")) {
                rlkpxxx1 = Short.parseShort(useSubString.returnValue(
                        XmlData.getList(this, "stroilBrand"), tv_rlkpxx1
                                .getText().toString().trim()));
            }

        }

        rlkpxxx2 = tv_rlkpxx2.getText().toString().trim();

        if (!tv_rlkpxx3.getText().toString().trim().equals("")) {
            rlkpxxx3 = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strtontype"), tv_rlkpxx3.getText()
                            .toString().trim()));
        }

        rlkpxxx4 = tv_rlkpxx4.getText().toString().trim();
        rlkpxxx5 = tv_rlkpxx5.getText().toString().trim();

        cukp[i] = cukpp;
        rlkpxx1[i] = rlkpxxx1;
        rlkpxx2[i] = rlkpxxx2;
        rlkpxx3[i] = rlkpxxx3;
        rlkpxx4[i] = rlkpxxx4;
        rlkpxx5[i] = rlkpxxx5;
    }

    private void kpgetData() {

        getkp(cukpbt1, tv_rlkp1xx1, tv_rlkp1xx2, tv_rlkp1xx3, tv_rlkp1xx4, tv_rlkp1xx10, 0);
        getkp(cukpbt2, tv_rlkp2xx1, tv_rlkp2xx2, tv_rlkp2xx3, tv_rlkp2xx4, tv_rlkp2xx10, 1);
        getkp(cukpbt3, tv_rlkp3xx1, tv_rlkp3xx2, tv_rlkp3xx3, tv_rlkp3xx4, tv_rlkp3xx10, 2);
        getkp(cukpbt4, tv_rlkp4xx1, tv_rlkp4xx2, tv_rlkp4xx3, tv_rlkp4xx4, tv_rlkp4xx10, 3);
        getkp(cukpbt5, tv_rlkp5xx1, tv_rlkp5xx2, tv_rlkp5xx3, tv_rlkp5xx4, tv_rlkp5xx10, 4);
    }

    /**
     * Wraps one slot's values in the protocol's machine object, stamped with the current time as
     * its save date.
     */
    private Ownmachine setkpDataitem(short cukp, short rlkpxx1, String rlkpxx2, short rlkpxx3, String rlkpxx4,
                                     String rlkpxx5) {
        Date date = new Date();

        Ownmachine ownMachine = new Ownmachine();

        ownMachine.setProductType(cukp);
        ownMachine.setBrand(rlkpxx1);
        ownMachine.setModels(rlkpxx2);
        ownMachine.setTonType(rlkpxx3);
        ownMachine.setBuyDate(rlkpxx4);
        ownMachine.setModelNotes(rlkpxx5);
        ownMachine.setSaveDate(date);
        return ownMachine;
    }

    /**
     * Keeps only slots with a non-zero kind, in slot order. Example: slots 1 and 3 filled gives a
     * two-item list.
     */
    private List<Ownmachine> setkpData() {
        List<Ownmachine> ownmachines = new ArrayList<Ownmachine>();
        for (int i = 0; i < 5; i++) {
            if (cukp[i] != 0) {
                ownmachines.add(setkpDataitem(cukp[i], rlkpxx1[i], rlkpxx2[i], rlkpxx3[i], rlkpxx4[i], rlkpxx5[i]));
            }
        }

        return ownmachines;
    }

    /**
     * Reads one contact slot into index i: the trimmed name (possibly empty), the relation code (0
     * when unset), phone, comments and "1" or "0" from the checkbox.
     */
    private void getap(Button cuapbt, TextView tv_rlapxx1, TextView tv_rlapxx2, TextView tv_rlapxx3, int i,
            CheckBox chkbox_key_user_1) {
        String cuapp = "";
        short rlapxxx1 = 0;
        String rlapxxx2, rlapxxx3,rlapxxx4;

        cuapp = cuapbt.getText().toString().trim();
        if (!tv_rlapxx1.getText().toString().trim().equals("")) {
            rlapxxx1 = Short.parseShort(useSubString.returnValue(
                    XmlData.getList(this, "strRelated"), tv_rlapxx1.getText()
                            .toString().trim()));

        }
        rlapxxx2 = tv_rlapxx2.getText().toString().trim();
        rlapxxx3 = tv_rlapxx3.getText().toString().trim();
        rlapxxx4=chkbox_key_user_1.isChecked() ? "1" : "0";

        cuap[i] = cuapp;
        rlapxx1[i] = rlapxxx1;
        rlapxx2[i] = rlapxxx2;
        rlapxx3[i] = rlapxxx3;
        rlapxx4[i] = rlapxxx4;
    }

    private void apgetData() {

        getap(cuapbt1, tv_rlap1xx1, tv_rlap1xx2, tv_rlap1xx3, 0, chkbox_key_user_1);
        getap(cuapbt2, tv_rlap2xx1, tv_rlap2xx2, tv_rlap2xx3, 1, chkbox_key_user_2);
        getap(cuapbt3, tv_rlap3xx1, tv_rlap3xx2, tv_rlap3xx3, 2, chkbox_key_user_3);
        getap(cuapbt4, tv_rlap4xx1, tv_rlap4xx2, tv_rlap4xx3, 3, chkbox_key_user_4);
        getap(cuapbt5, tv_rlap5xx1, tv_rlap5xx2, tv_rlap5xx3, 4, chkbox_key_user_5);
    }

    /**
     * Builds the protocol contact object; the key-user flag is true only for the string "1".
     */
    private CustomerRe setapDataitem(String cuap, short rlapxx1, String rlapxx2, String rlapxx3,String rlapxx4) {
        Date date = new Date();

        CustomerRe customerRe = new CustomerRe();

        customerRe.setCustomerReName(cuap);
        customerRe.setCustomerRe(rlapxx1);
        customerRe.setCustomerRePhone(rlapxx2);
        customerRe.setExplain(rlapxx3);
        customerRe.setSaveTime(date);
        customerRe.setKeyUser("1".equals(rlapxx4));
        return customerRe;
    }

    /**
     * Sends only contacts whose name is non-empty, in slot order.
     */
    private List<CustomerRe> setapData() {
        List<CustomerRe> customerRes = new ArrayList<CustomerRe>();
        for (int i = 0; i < 5; i++) {
            if (!"".equals(cuap[i])) {
                customerRes.add(setapDataitem(cuap[i], rlapxx1[i], rlapxx2[i], rlapxx3[i],rlapxx4[i]));

            }

        }

        return customerRes;
    }


    class sendClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            // From API 23, the send path needs WRITE_CONTACTS because a successful send adds the
            // customer to the phone's contacts. Without it, the permission is requested and the
            // user must tap send again.
            if (Build.VERSION.SDK_INT >= 23) {
                int contactWritePermission = ContextCompat.checkSelfPermission(AddCustomerAct.this, Manifest.permission.WRITE_CONTACTS);
                if (contactWritePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddCustomerAct.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 4354);
                    return;
                }

            }
            if (!lock) {
                lock = true;
                // The customer is saved locally before anything is sent, so the input is kept even
                // if the network call fails; a failed validation or save releases the lock and
                // stops.
                if (checkAndLoad(true)) {
                    if (saveCustomerToLocal(false)) {
                    } else {
                        lock = false;
                        return;
                    }
                } else {
                    lock = false;
                    return;
                }
                proDialog = new CProgressDialog(AddCustomerAct.this);
                proDialog.showPDialog();
                proDialog.setPDialogText("加载中,请稍候...");
                // The lists are built on the UI thread from the arrays getData just filled, then
                // handed to the worker so it does not read the slot arrays itself.
                List<Ownmachine> ownmachines = setkpData();
                List<CustomerRe> customerRes = setapData();
                Thread thread = new Thread(new addCustomerHandler(ownmachines, customerRes));
                thread.start();
            }
        }

    }

    /**
     * Worker that sends the customer with its machines and contacts, turns the server result code
     * into an errorState for messageHandler, and on success stores the server ids and saves
     * locally again. Any exception, including a short or malformed reply, posts errorState 2.
     */
    class addCustomerHandler implements Runnable {
        List<Ownmachine> ownmachines = null;
        List<CustomerRe> customerRes = null;

        public addCustomerHandler(List<Ownmachine> ownmachines, List<CustomerRe> customerRes) {
            this.ownmachines = ownmachines;
            this.customerRes = customerRes;
        }

        @Override
        public void run() {
            try {
                Time mtime = new Time("GMT+8");

                mtime.setToNow();

                // Send time in "yyyy-MM-dd HH:mm:ss" from a clock in GMT+8.
                String nowTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        mtime.toMillis(false));

                AddCustomerProtocol addCustomerProtocol = new AddCustomerProtocol();
                resultData = addCustomerProtocol.add02(accountName.trim(),
                        mobilePhone.trim(), addressProvinces, addressCities,
                        addressAreas, addressDetail.trim(), deliveryDivision, type,
                        probability, significance, creditDegree, industryCustomMain,
                        startYear, comments, nowTime, (short) getkptotal(),
                        (short) getaptotal(), ownmachines, customerRes);

                // Server result codes: 0 failure, 1 success, 2 data check failed, 3 phone rule, 4
                // already created by this user, 5 agency already has the customer; any other code
                // closes the dialog and releases the lock without a message.
                switch (resultData.getResult()) {
                    case 0:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 1);
                        break;

                    case 1:
                        String msg, modiftemp;
                        String[] msgStr;
                        msg = resultData.getMsg();
                        // The success message is split on ";". Segment 1 from its fourth character
                        // on is a yyyyMMddHHmmss time, segment 2 holds the key after "-", segment
                        // 3 the machine ids, and segment 4 the contact ids.
                        msgStr = msg.split(";");
                        modiftemp = msgStr[1].substring(3);
                        shortkey = msgStr[2].substring(msgStr[2].indexOf("-") + 1);

                        shortkey = !TextUtils.isEmpty(shortkey) ? shortkey
                                .toUpperCase().trim() : "";

                        createDate = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss",
                                MyUtils.dateFormat("yyyyMMddHHmmss", modiftemp));
                        createId = resultData.getCreateId();

                        if (!"OS-null".equals(msgStr[3])) {
                            // Ids are joined by "|" and the first carries a prefix ending in "-".
                            // Example: "OS-12|13" gives kpcreateID[0]=12 and kpcreateID[1]=13. The
                            // literal "OS-null" means no machine ids were returned.
                            String[] kpcreateid = msgStr[3].split("\\|");
                            kpcreateID[0] = Integer.valueOf(kpcreateid[0].substring(kpcreateid[0].indexOf("-") + 1));

                            for (int i = 1; i < kpcreateid.length; i++) {
                                kpcreateID[i] = Integer.valueOf(kpcreateid[i]);
                            }
                        }

                        // Same format for contact ids, with "CS-null" meaning none were returned.
                        if (!"CS-null".equals(msgStr[4])) {
                            String[] apcreateid = msgStr[4].split("\\|");
                            apcreateID[0] = Integer.valueOf(apcreateid[0].substring(apcreateid[0].indexOf("-") + 1));
                            for (int i = 1; i < apcreateid.length; i++) {
                                apcreateID[i] = Integer.valueOf(apcreateid[i]);
                            }
                        }

                        SharedPreUtils.setSharePre(AddCustomerAct.this,
                                "LAST_LOCATION", "Provinces",
                                addressProvinces);
                        SharedPreUtils.setSharePre(AddCustomerAct.this,
                                "LAST_LOCATION", "Cities", addressCities);
                        SharedPreUtils.setSharePre(AddCustomerAct.this,
                                "LAST_LOCATION", "Areas", addressAreas);

                        proDialog.dismissPDialog();
                        try {
                            // Adding to the phone's contacts is best-effort; a failure is only
                            // logged and the send still counts as successful.
                            customerService.contactInsert(accountName.trim(), mobilePhone
                                            .trim(), customerService.findContact(accountName
                                            .trim(), mobilePhone.trim()),
                                    mobilePhone.trim());
                        } catch (Exception ex) {
                            Log.i(TAG, "发送客户未能保存至通讯录：" + ex.toString());
                        }

                        // The second local save marks the record as sent and stores the server
                        // ids, key and creation time parsed above.
                        saveCustomerToLocal(true);

                        HandlerUtils.sendMessage(messageHandler, "errorState", 0);
                        break;
                    case 2:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 3);
                        break;
                    case 3:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 4);
                        break;
                    case 4:
                        SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Provinces", addressProvinces);
                        SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Cities", addressCities);
                        SharedPreUtils.setSharePre(AddCustomerAct.this, "LAST_LOCATION", "Areas", addressAreas);

                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 8);
                        // The server already holds this customer for the user, so the local row is
                        // deleted and the screen closed after a 500 ms pause.
                        customerService.delCustomer(id);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AddCustomerAct.this.finish();
                        break;
                    case 5:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 5);
                        break;
                    default:
                        proDialog.dismissPDialog();
                        lock = false;
                        break;

                }
            } catch (Exception ex) {
                HandlerUtils.sendMessage(messageHandler, "errorState", 2);
            }
        }
    }

    /**
     * Writes the customer row and then its slots. saveCustomerInfo returns the row id, and 0 means
     * failure; on success rows marked for deletion are removed first, then each filled slot is
     * inserted or updated. id is kept so later saves update the same row. Any exception gives
     * false.
     */
    private boolean saveCustomerToLocal(boolean isSend) {

        boolean result;

        try {
            Customer customer = setCustomer();
            String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
                    "userID");

            id = customerService.saveCustomerInfo(customer, isSend, id, createId, shortkey,
                    createDate, userId);
            if (id == 0) {
                result = false;
            } else {

                delkp();
                delap();
                insertkp();
                insertap();
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * All five entries are passed, including 0 for slots never marked for deletion.
     */
    private void delkp() {
        customerService.delkpitem(delkey[0]);
        customerService.delkpitem(delkey[1]);
        customerService.delkpitem(delkey[2]);
        customerService.delkpitem(delkey[3]);
        customerService.delkpitem(delkey[4]);
    }

    private void delap() {
        customerService.delapitem(delapkey[0]);
        customerService.delapitem(delapkey[1]);
        customerService.delapitem(delapkey[2]);
        customerService.delapitem(delapkey[3]);
        customerService.delapitem(delapkey[4]);
    }

    /**
     * Saves each machine slot that has a kind label. Passing the slot's current kpid lets the
     * service update the existing row, and the returned id is stored for the next save; a 0 result
     * shows a database-busy toast.
     */
    private void insertkp() {

        String[] cukpbt = {cukpbt1.getText().toString(), cukpbt2.getText().toString(),
                cukpbt3.getText().toString(), cukpbt4.getText().toString(),
                cukpbt5.getText().toString()};

        for (int i = 0; i < 5; i++) {
            if (!cukpbt[i].equals("")) {

                kpid[i] = customerService.insertkpitem(cukp[i], rlkpxx1[i], rlkpxx2[i], rlkpxx3[i], rlkpxx4[i],
                        rlkpxx5[i], kpid[i], id, createId, kpcreateID[i], createDate);

                if (kpid[i] == 0) {
                    Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    private void insertap() {

        String[] cuapbt = {cuapbt1.getText().toString(), cuapbt2.getText().toString(),
                cuapbt3.getText().toString(), cuapbt4.getText().toString(),
                cuapbt5.getText().toString()};
        // Key-user flags are read straight from the checkboxes here, not from rlapxx4.
        String[] keyUser={"","","","",""};
        keyUser[0]=(chkbox_key_user_1.isChecked()?"1":"0");
        keyUser[1]=(chkbox_key_user_2.isChecked()?"1":"0");
        keyUser[2]=(chkbox_key_user_3.isChecked()?"1":"0");
        keyUser[3]=(chkbox_key_user_4.isChecked()?"1":"0");
        keyUser[4]=(chkbox_key_user_5.isChecked()?"1":"0");
        for (int i = 0; i < 5; i++) {
            if (!cuapbt[i].equals("")) {
                apid[i] = customerService.insertapitem(cuap[i], rlapxx1[i], rlapxx2[i], rlapxx3[i],keyUser[i],
                        apid[i], id, createId, apcreateID[i],
                        createDate);
                if (apid[i] == 0) {
                    Toast.makeText(this, "数据库正忙,请稍候重试!", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation instead of closing at once, so unsaved input is not
        // lost by accident.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        IphoneDialog.showCustomMessageQuit(this, "是否退出客户编辑画面");
    }


    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
     * it.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 means the speech engine started; any other code is shown to the user.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Worker that asks the server whether the name and phone can be used. Server codes 1, 5, 8 and
     * 4 map to messages 6, 7, 9 and 10. Any other code posts 2 and releases the lock here, and an
     * exception also posts 2.
     */
    class checkHandler implements Runnable {

        @Override
        public void run() {
            try {
                // Cleared first so a failed call leaves no stale message for cases 5 and 7 in
                // messageHandler.
                resultData = null;
                CustVaildataProtocol custVaildataProtocol = new CustVaildataProtocol();

                // The name is sent with all spaces removed, matching how getData stores it; the
                // phone is sent untrimmed.
                resultData = custVaildataProtocol.vaildata((short) 2, edt_cunameet.getText().toString().replaceAll(" ", ""), edt_cumobileet.getText().toString(), 0);

                switch (resultData.getResult()) {

                    case 1:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 6);
                        break;

                    case 5:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 7);
                        break;

                    case 8:

                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 9);
                        break;
                    case 4:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 10);
                        break;
                    default:
                        proDialog.dismissPDialog();
                        HandlerUtils.sendMessage(messageHandler, "errorState", 2);
                        lock = false;
                        break;
                }

            } catch (Exception ex) {

                HandlerUtils.sendMessage(messageHandler, "errorState", 2);
            }
        }

    }

    class checkBtnOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the basic name and phone checks run; the lock is taken after they pass, so a
            // failed check leaves the buttons usable.
            if (!lock) {
                if (checkAndLoad(false)) {
                    lock = true;
                    proDialog = new CProgressDialog(AddCustomerAct.this);
                    proDialog.showPDialog();
                    proDialog.setPDialogText("验证中,请稍候...");
                    Thread thread = new Thread(new checkHandler());
                    thread.start();
                } else {
                    lock = false;
                }

            }
        }
    }

    class SpeechOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores a second tap that comes too quickly, so only one dictation dialog opens.
            if (!Utils.isFastDoubleClick()) {

                // mIat is null when createRecognizer failed during setup, so dictation is refused.
                if (null == mIat) {
                    showTip("加载异常");
                    Log.e(TAG,
                            "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
                    return;
                }
                if (v.getId() == imgSpeechAddr.getId()) {
                    etCurrSpeech = cuaddet;
                } else if (v.getId() == imgSpeechNote.getId()) {
                    etCurrSpeech = commentsEt;
                } else {
                    etCurrSpeech = null;
                    return;
                }

                // Records a usage event under "iat_recognize" with the library's statistics
                // collector.
                FlowerCollector.onEvent(AddCustomerAct.this, "iat_recognize");

                // Pieces from an earlier session are dropped before the new dialog opens.
                mIatResults.clear();
                setParam();

                recognizeFlag = true;
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                showTip(getString(R.string.text_begin));

            }

        }
    }

    /**
     * Sets the recognizer parameters for every session. It first clears earlier parameters, then
     * selects the cloud engine and JSON results. Translation is forced off and the language is
     * fixed to Mandarin Chinese, so only the zh_cn branch runs.
     */
    public void setParam() {
        mIat.setParameter("params", null);

        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");

        mTranslateEnable = false;
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        String lag = "mandarin";
        if (lag.equals("en_us")) {
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }

        }

        // Listening stops after 4000 ms without any speech, or 1500 ms after speech ends.
        mIat.setParameter("vad_bos", "4000");

        mIat.setParameter("vad_eos", "1500");

        // "0" turns punctuation off in the returned text.
        mIat.setParameter("asr_ptt", "0");

        // A WAV copy of each session's audio is written to msc/iat.wav on external storage.
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");

    }

    /**
     * Each result from the dialog, partial or final, goes to printResult; errors are ignored.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onError(SpeechError error) {
        }

    };

    private void printResult(RecognizerResult results) {
        // JsonParser turns the result JSON into plain text for this piece.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each piece is stored under its "sn" sequence field. If the JSON cannot be parsed, sn
        // stays null and the piece is stored under a null key.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }


        String oldStr = etCurrSpeech.getText().toString();

        // recognizeFlag is set when a dialog session starts; each result of the session appends
        // its own piece after the existing text.
        if (recognizeFlag) {
            etCurrSpeech.setText(oldStr + text);
            etCurrSpeech.setSelection(etCurrSpeech.length());
        }

    }

    /**
     * When a city is picked, the area picker is rebuilt from the array named "c" plus the MD5 of
     * that city. The area is cleared only when the city differs from the last one remembered in
     * cit.
     */
    class CityListener implements SelectorListenter {
        @Override
        public void selectItem(LLDictionary source, int index) {
            UseSpinner us = new UseSpinner();
            int Id = getResources().getIdentifier(
                    "c" + MD5Util.encrypt(source.getValue()[index]), "array",
                    getApplication().getPackageName());
            us.createPicker(AddCustomerAct.this, cuarebt, cuareimbt, "区", "", "确  定", getResources().getStringArray(Id));

            if (!cucitbt.getText().toString().equals(cit)) {
                cuarebt.setText("");
                cit = cucitbt.getText().toString();
            }
        }
    }

    /**
     * When a province is picked, the city picker is rebuilt from the array named "p" plus the MD5
     * of that province, with CityListener attached. City and area are cleared only when the
     * province changed from pro.
     */
    class ProvinceListener implements SelectorListenter {
        @Override
        public void selectItem(LLDictionary source, int index) {
            UseSpinner us = new UseSpinner();
            int Id = getResources().getIdentifier(
                    "p" + MD5Util.encrypt(source.getValue()[index]), "array",
                    getApplication().getPackageName());

            us.createPicker(AddCustomerAct.this, cucitbt, cucitimbt, "市", "", "确  定", getResources()
                    .getStringArray(Id), new CityListener());

            if (!cuprobt.getText().toString().equals(pro)) {
                cucitbt.setText("");
                cuarebt.setText("");

                pro = cuprobt.getText().toString();
            }

        }
    }


    /**
     * Keeps at most one key user. Every box is cleared and the changed box gets its new state
     * back. The clearing fires this listener again for boxes that change, but the last call
     * restores the tapped box. Example: with box 2 checked, tapping box 4 leaves only box 4
     * checked, and tapping a checked box leaves none checked.
     */
    class KeyUserCheckedChange implements OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            chkbox_key_user_1.setChecked(false);
            chkbox_key_user_2.setChecked(false);
            chkbox_key_user_3.setChecked(false);
            chkbox_key_user_4.setChecked(false);
            chkbox_key_user_5.setChecked(false);

            buttonView.setChecked(isChecked);
        }

    }
}
