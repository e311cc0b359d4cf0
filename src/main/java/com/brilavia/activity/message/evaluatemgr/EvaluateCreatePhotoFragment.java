/*
 * Runs the photo page of an evaluation form. It has twelve photo groups with codes "1" to "12",
 * each shown in its own grid, plus the machine-location line and the evaluation-site picker.
 * onStart rebuilds the group lists, shares them with the host EvaluateCreateMainAct through its
 * photo map, pads empty groups with built-in sample pictures and binds the adapters. Single shots
 * come back through onActivityResult, and batch shots through lists parked on the application
 * object, read in onResume. A Baidu location listener, a reverse-lookup thread and two handlers
 * write addresses into the evaluation entity, either on the page or in a manual-entry dialog.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.business.impl.GpsLocationService;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.Photo;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.HttpUtils;
import com.brilavia.utils.common.MD5Util;
import com.brilavia.utils.common.MyGridView;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.TextWatcherSimple;
import com.brilavia.utils.common.TextWatcherWithFilter;
import com.brilavia.utils.component.UseSpinner;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.selector.impl.SelectorListenter;
import com.brilavia.utils.component.wheel.LLDictionary;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 评估正式资料-照片
 */
@SuppressLint("HandlerLeak")
public class EvaluateCreatePhotoFragment extends Fragment implements
        OnClickListener, OnItemClickListener, OnItemLongClickListener {
    /**
     * 获取证件照片
     */
    public static final int ReqCodeTake = 241;

    /**
     * 证件照片信息查看
     */
    public static final int ReqCodeShow = 242;

    public static final int EVALUATECREATEPHOTOACT = 1;

    /**
     * Set to the host activity in onStart. The listeners, handlers and dialogs below use it for
     * toasts, preferences, resource lookups and casts to ActivityContainerApp, so none of them
     * should run before the first onStart.
     */
    private Context context;

    /**
     * Root view returned by onCreateView. initView finds the grids through this reference and the
     * other widgets through getView(). Fragment.getView() returns this same root once onCreateView
     * has returned, so both lookups search one tree.
     */
    private View myself;

    private TextView promptTextView1;// 铭牌提示信息

    private Button btnSiteTypeTitle;

    private EditText edtAgencyName;

    /**
     * Each photo group is built from four parts: a prompt TextView, a MyGridView, a backing
     * List<Photo> and a GroupPhotoAdapter. setViewGoneOrVisible shows the prompt only while the
     * group's list is empty, and shows the grid otherwise.
     */
    private MyGridView namePlateGridView;
    /**
     * The list objects may be swapped in initEvlPhotoTargets for lists the host already holds.
     * Every adapter must therefore be built after that call, so that adapter and host share one
     * list. onStart keeps that order.
     */
    private List<Photo> namePlatePhotoList;
    private GroupPhotoAdapter namePlatePhotoAdapter;

    private TextView promptTextView2;// 驾驶室提示信息
    private MyGridView cabGridView;
    private List<Photo> cabPhotoList;
    private GroupPhotoAdapter cabPhotoAdapter;

    private TextView promptTextView3;// 底盘提示信息
    private MyGridView chassisGridView;
    private List<Photo> chassisPhotoList;
    private GroupPhotoAdapter chassisPhotoAdapter;

    private TextView promptTextView4;// 铲斗提示信息
    private MyGridView bucketGridView;
    private List<Photo> bucketPhotoList;
    private GroupPhotoAdapter bucketPhotoAdapter;

    private TextView promptTextView5;// 发动机提示信息
    private MyGridView engineGridView;
    private List<Photo> enginePhotoList;
    private GroupPhotoAdapter enginePhotoAdapter;

    private TextView promptTextView6;// 液压泵提示信息
    private MyGridView pumpGridView;
    private List<Photo> pumpPhotoList;
    private GroupPhotoAdapter pumpPhotoAdapter;

    private TextView promptTextView7;// 小时表提示信息
    private MyGridView workTimeGridView;
    private List<Photo> workTimePhotoList;
    private GroupPhotoAdapter workTimePhotoAdapter;

    private TextView promptTextView12;// 散热器提示信息
    private MyGridView radiatingMcGridView;
    private List<Photo> radiatingMcPhotoList;
    private GroupPhotoAdapter radiatingMcPhotoAdapter;

    private TextView promptTextView8;// 正面提示信息
    private MyGridView facadeGridView;
    private List<Photo> facadePhotoList;
    private GroupPhotoAdapter facadePhotoAdapter;

    private TextView promptTextView9;// 背面提示信息
    private MyGridView backGridView;
    private List<Photo> backPhotoList;
    private GroupPhotoAdapter backPhotoAdapter;

    private TextView promptTextView10;// 附属品提示信息
    private MyGridView appendantGridView;
    private List<Photo> appendantPhotoList;
    private GroupPhotoAdapter appendantPhotoAdapter;

    private TextView promptTextView11;// 其他提示信息
    private MyGridView otherGridView;
    private List<Photo> otherPhotoList;
    private GroupPhotoAdapter otherPhotoAdapter;

    /**
     * Relative folder "hcs/<firstlogin preference value>/image". It is built in onStart, given to
     * every adapter, and prefixed to a photo's file name in showPhoto to find the image.
     */
    private String savePath;
    private Button facadeBtn;
    private Button namePlateSingleBtn;
    private Button cabBtn;
    private Button chassisBtn;
    private Button bucketBtn;
    private Button engineBtn;
    private Button pumpBtn;
    private Button workTimeBtn;
    private Button radiatingMcBtn;
    private Button backBtn;
    private Button appendantBtn;
    private Button otherBtn;
    /**
     * Starts batch shooting. Batch results do not come back through onActivityResult; onResume
     * collects them from the application object.
     */
    private Button takeManyPhotoBtn;

    /**
     * Used only by gpsOpenCheck to ask whether the GPS provider is on before any camera screen
     * opens.
     */
    private LocationManager locManager;
    /**
     * Page-level busy indicator. It is shown when the location line is tapped in online mode, and
     * dismissed by the listener or the handlers once a location result or a failure arrives.
     */
    private CProgressDialog cProgressDialog;
    /**
     * Created once in onStart and reused. It receives reverse-lookup results from
     * getBaiduAddrThread and from Utils.getBaiduAddrData on the main thread.
     */
    private GetBaiduAddrHandler getBaiduAddrHandler;
    /**
     * Created once in onStart. It receives messages that must update the manual location dialog,
     * or that fall back to a toast when the dialog is closed.
     */
    private GetAddrInDlgHandler getAddrInDlgHandler;
    /**
     * Holds the manual location dialog opened from the location line in offline mode. Every
     * location path tests "non-null and showing" on it to decide whether a result goes into the
     * dialog or onto the page.
     */
    private Dialog dlgEditLocation;
    private ActivityContainerApp app;

    /**
     * Place-code entries loaded from R.array.EvlPlaceCode. resetGpsLocation and the dialog's
     * confirm button pass them to UseSubString.returnValue4InLike to turn a province name into the
     * evaluation location code.
     */
    public String[] locationParam;

    /**
     * Evaluation entity taken from the host in onStart. Location, site type and agency name edits
     * are written straight into it; updTvLocaton fetches it again when it is still null.
     */
    private EvaluateInfoEntity eie;
    private EvlInfoService evlInfoService;
    /**
     * Evaluation id stamped on every incoming photo through setEvlID. It is an empty string when
     * the host has no entity.
     */
    private String evlId;

    private TextView tvEvlCodeTitle;
    private TextView tvEvlCode;
    /**
     * Latest location result, shared by MyLocationListener, GetBaiduAddrHandler and
     * GetAddrInDlgHandler. Coordinates are strings, "0" when out of range; the listener never
     * assigns town, only the reverse-lookup handler does.
     */
    private String mLatitude;
    private String mLongitude;
    private String time;
    private String province;
    private String city;
    private String district;
    private String town;
    private String local;
    private String poi;

    /**
     * Province, city and district picker buttons of the manual location dialog. They are
     * reassigned each time showMcLocationEditDialog builds a dialog, and the two handlers disable
     * or re-enable them around a locate request.
     */
    private Button cuprobt;// 省份
    private Button cuproimbt;
    private Button cucitbt;// 城市
    private Button cucitimbt;
    private Button cuarebt;// 所在区
    private Button cuareimbt;

    private Button btnConfirm;
    private Button btnCancel;
    private Button btnLocate;
    /**
     * Progress row inside the location dialog. When the dialog is showing, the handlers hide this
     * row instead of dismissing cProgressDialog.
     */
    private LinearLayout ll_progressBar;

    private EditText edtAddrInDlg;

    /**
     * Set true in onStart when the host activity reports type 2.
     */
    private AtomicBoolean isModifyType = new AtomicBoolean(false);

    private UseSpinner us;
    private UseSubString usesubstring;

    /**
     * True only while handling photos that have just arrived, in onActivityResult or at the end of
     * onResume. While true, resetGpsLocation marks the entity's address as GPS-sourced and locks
     * the location line; otherwise it marks the address as manual.
     */
    private boolean autoPhotoLoc = false;
    private GpsLocationService locationService;
    /**
     * Sample pictures per group code 1 to 12. Groups 9 and 12 map to null and have no samples,
     * group 5 holds three, and every other group holds one. fillSamplePics and addSamplePicInList
     * add these same Photo objects into the group lists.
     */
    private TreeMap<Integer, List<Photo>> SamplePicsIds = new TreeMap<Integer, List<Photo>>();
    /**
     * Lets onResume skip the location refresh on the very first resume, even when batch photos are
     * waiting.
     */
    private boolean isFirstTime = true;
    /**
     * Host-provided mode. Type 1 hides the evaluation code, type 2 sets isModifyType, and any
     * other value shows the code.
     */
    private int type;

    private String agencyNameStr;
    /**
     * The host's photo map keyed by group code "1" to "12". After initEvlPhotoTargets, the values
     * are the very lists the grids display, so any add or remove here also changes the host's
     * data.
     */
    private TreeMap<String, List<Photo>> evlPhotoTargets;

    /**
     * Site-type picker entries in "label|key" form, filled by initData before initView reads them.
     */
    private String[] siteTypeArray = null;

    /**
     * 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // SamplePicsIds must be filled before onStart calls fillSamplePics. TreeMap.put replaces
        // earlier entries, so running this again on a new view does not duplicate samples.
        initSamplePics();
        myself = inflater.inflate(R.layout.evaluate_create_photo, container,
                false);
        // The application object carries the batch-shot lists that onResume drains.
        app = (ActivityContainerApp) getActivity().getApplication();
        return myself;
    }

    /**
     * 再次进入界面重加载数据
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        // Most setup runs on every onStart, not once: the service objects, the entity, the
        // widgets, the lists and the adapters are all rebuilt. Only the progress dialog and the
        // two handlers are kept across starts.
        context = getActivity();
        us = new UseSpinner();
        usesubstring = new UseSubString();
        locManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);

        // A new GpsLocationService is made on each start. mListener is handed to it only when a
        // locate request is made.
        locationService = new GpsLocationService(context);
        locationService.initOptions();

        if (cProgressDialog == null) {
            cProgressDialog = new CProgressDialog(context);
        }

        if (getBaiduAddrHandler == null) {
            // Both handlers hold the fragment through a WeakReference, so messages still queued
            // after the fragment is gone do not keep it alive.
            getBaiduAddrHandler = new GetBaiduAddrHandler(this);
        }
        if (getAddrInDlgHandler == null) {
            getAddrInDlgHandler = new GetAddrInDlgHandler(this);
        }

        // The cast assumes the host is always EvaluateCreateMainAct; the type and entity come from
        // the host, not from arguments.
        type = ((EvaluateCreateMainAct) getActivity()).getType();
        if (2 == type) {
            isModifyType.set(true);
        }
        eie = ((EvaluateCreateMainAct) getActivity()).getEvlEntity();
        evlId = eie != null ? eie.getEvlId() : "";

        // Loaded before the try block, so location code lookups work even if the later setup
        // throws.
        locationParam = this.getResources().getStringArray(R.array.EvlPlaceCode);

        try {

            // initData must come first, because initView reads siteTypeArray while it builds the
            // site picker. initView must come before the adapters, because the grid fields are
            // assigned there.
            initData();
            initView();
            String bingUserIdString = SharedPreUtils.getSharePre(context,
                    "hcsShareData", "firstlogin");
            // The first-login preference value becomes part of the folder path. The
            // "photosSavePath" preference is rewritten only when it differs, for example after
            // another user logs in.
            savePath = "hcs/" + bingUserIdString + "/image";
            String path = SharedPreUtils.getSharePre(context, "hcsShareData",
                    "photosSavePath");
            if (!path.equals(savePath)) {
                SharedPreUtils.setSharePre(context, "hcsShareData",
                        "photosSavePath", savePath);
            }

            // Fresh lists are made on every start. initEvlPhotoTargets then either swaps them for
            // non-empty lists the host already holds, which keeps earlier photos, or registers
            // these empty ones with the host.
            namePlatePhotoList = new ArrayList<Photo>();
            cabPhotoList = new ArrayList<Photo>();
            chassisPhotoList = new ArrayList<Photo>();
            bucketPhotoList = new ArrayList<Photo>();
            enginePhotoList = new ArrayList<Photo>();
            pumpPhotoList = new ArrayList<Photo>();
            workTimePhotoList = new ArrayList<Photo>();
            radiatingMcPhotoList = new ArrayList<Photo>();
            facadePhotoList = new ArrayList<Photo>();
            backPhotoList = new ArrayList<Photo>();
            appendantPhotoList = new ArrayList<Photo>();
            otherPhotoList = new ArrayList<Photo>();

            // 把控制器层的集合赋值给视图层集合
            initEvlPhotoTargets();
            //初始化样照以及图标
            fillSamplePics();

            // At this point initEvlPhotoTargets and fillSamplePics have fixed which list object
            // backs each group, so each adapter is bound to the same list the host sees.
            namePlatePhotoAdapter = new GroupPhotoAdapter(context,
                    namePlateGridView, namePlatePhotoList, savePath);
            cabPhotoAdapter = new GroupPhotoAdapter(context, cabGridView,
                    cabPhotoList, savePath);
            chassisPhotoAdapter = new GroupPhotoAdapter(context, chassisGridView,
                    chassisPhotoList, savePath);
            bucketPhotoAdapter = new GroupPhotoAdapter(context, bucketGridView,
                    bucketPhotoList, savePath);
            enginePhotoAdapter = new GroupPhotoAdapter(context, engineGridView,
                    enginePhotoList, savePath);
            pumpPhotoAdapter = new GroupPhotoAdapter(context, pumpGridView,
                    pumpPhotoList, savePath);
            workTimePhotoAdapter = new GroupPhotoAdapter(context,
                    workTimeGridView, workTimePhotoList, savePath);
            radiatingMcPhotoAdapter = new GroupPhotoAdapter(context,
                    radiatingMcGridView, radiatingMcPhotoList, savePath);
            facadePhotoAdapter = new GroupPhotoAdapter(context, facadeGridView,
                    facadePhotoList, savePath);
            backPhotoAdapter = new GroupPhotoAdapter(context, backGridView,
                    backPhotoList, savePath);
            appendantPhotoAdapter = new GroupPhotoAdapter(context,
                    appendantGridView, appendantPhotoList, savePath);
            otherPhotoAdapter = new GroupPhotoAdapter(context, otherGridView,
                    otherPhotoList, savePath);

            namePlateGridView.setAdapter(namePlatePhotoAdapter);
            cabGridView.setAdapter(cabPhotoAdapter);
            chassisGridView.setAdapter(chassisPhotoAdapter);
            bucketGridView.setAdapter(bucketPhotoAdapter);
            engineGridView.setAdapter(enginePhotoAdapter);
            pumpGridView.setAdapter(pumpPhotoAdapter);
            workTimeGridView.setAdapter(workTimePhotoAdapter);
            radiatingMcGridView.setAdapter(radiatingMcPhotoAdapter);
            facadeGridView.setAdapter(facadePhotoAdapter);
            backGridView.setAdapter(backPhotoAdapter);
            appendantGridView.setAdapter(appendantPhotoAdapter);
            otherGridView.setAdapter(otherPhotoAdapter);

            // 设置照片信息的显示和隐藏
            setViewGoneOrVisible();

            // With type 1 the evaluation code row is made INVISIBLE, not GONE, so it still takes
            // up layout space. With any other type, eie is read without a null test.
            if (type == 1) {
                tvEvlCodeTitle.setVisibility(View.INVISIBLE);
                tvEvlCode.setVisibility(View.INVISIBLE);

            } else {
                tvEvlCodeTitle.setVisibility(View.VISIBLE);
                tvEvlCode.setVisibility(View.VISIBLE);
                tvEvlCode.setText(eie.getEvlCode());
            }

        } catch (Exception e) {
            // An exception anywhere in setup is printed and the rest of the try block is skipped,
            // so grids or adapters may stay unset. super.onStart still runs after it.
            e.printStackTrace();
        }
        Log.d("EvaluateCreatePhotoFragment", "onStart");
        super.onStart();
    }

    private void initData() {
        // Fallback picker entry in the same "label|key" form as the stored data; its key 0 is
        // later saved as site type 0.
        String[] tmp = {"没有数据,请更新选择列表|0"};

        String siteTypeString = SharedPreUtils.getSharePre(context,
                "hcsShareData", "SiteType");
        // Takes the stored "label|key;label|key" string, deletes the "...|0;" entry, then splits
        // on ";". For example, "...|0;A|1;B|2" becomes ["A|1", "B|2"].
        String[] typeArray = siteTypeString.replace("...|0;", "")
                .split(";");

        // If the first entry is blank or contains the no-data text, the one-entry fallback is
        // used, and initView then skips restoring a saved site type.
        if (null == typeArray || typeArray.length <= 0
                || TextUtils.isEmpty(typeArray[0])
                || typeArray[0].trim().contains("没有数据")) {

            siteTypeArray = tmp;
        } else {
            siteTypeArray = typeArray;
        }
    }

    /**
     * Finds every widget, then wires all twelve take buttons and the batch button to onClick, and
     * all twelve grids to onItemClick and onItemLongClick. It sets up the location line by mode,
     * then the site picker and the agency-name field.
     */
    private void initView() {
        // 批量拍照
        takeManyPhotoBtn = (Button) getView().findViewById(
                R.id.btn_take_many_photo);
        // 铭牌
        namePlateSingleBtn = (Button) getView().findViewById(
                R.id.btn_nameplate_take_a_photo);
        promptTextView1 = (TextView) getView().findViewById(R.id.textv_prompt1);
        namePlateGridView = (MyGridView) myself
                .findViewById(R.id.photogv_nameplate);
        // 驾驶室
        cabBtn = (Button) getView().findViewById(R.id.btn_cab_take_a_photo);
        promptTextView2 = (TextView) getView().findViewById(R.id.textv_prompt2);
        cabGridView = (MyGridView) myself.findViewById(R.id.photogv_cab);
        // 底盘
        chassisBtn = (Button) getView().findViewById(
                R.id.btn_chassis_take_a_photo);
        promptTextView3 = (TextView) getView().findViewById(R.id.textv_prompt3);
        chassisGridView = (MyGridView) myself.findViewById(R.id.photogv_chassis);
        // 铲斗
        bucketBtn = (Button) getView().findViewById(
                R.id.btn_bucket_take_a_photo);
        promptTextView4 = (TextView) getView().findViewById(R.id.textv_prompt4);
        bucketGridView = (MyGridView) myself.findViewById(R.id.photogv_bucket);
        // 发动机
        engineBtn = (Button) getView().findViewById(
                R.id.btn_engine_take_a_photo);
        promptTextView5 = (TextView) getView().findViewById(R.id.textv_prompt5);
        engineGridView = (MyGridView) myself.findViewById(R.id.photogv_engine);
        // 泵
        pumpBtn = (Button) getView().findViewById(R.id.btn_pump_take_a_photo);
        promptTextView6 = (TextView) getView().findViewById(R.id.textv_prompt6);
        pumpGridView = (MyGridView) myself.findViewById(R.id.photogv_pump);
        workTimeBtn = (Button) getView().findViewById(
                R.id.btn_worktime_take_a_photo);
        promptTextView7 = (TextView) getView().findViewById(R.id.textv_prompt7);
        workTimeGridView = (MyGridView) myself
                .findViewById(R.id.photogv_worktime);
        radiatingMcBtn = (Button) getView().findViewById(
                R.id.btn_radiatingmc_take_a_photo);
        promptTextView12 = (TextView) getView().findViewById(
                R.id.textv_prompt12);
        radiatingMcGridView = (MyGridView) myself
                .findViewById(R.id.photogv_radiatingmc);
        // 朝向设备正面
        facadeBtn = (Button) getView().findViewById(R.id.btn_facade_take_a_photo);
        promptTextView8 = (TextView) getView().findViewById(R.id.textv_prompt8);
        facadeGridView = (MyGridView) myself.findViewById(R.id.photogv_facade);

        // 朝向设备背面
        backBtn = (Button) getView().findViewById(R.id.btn_back_take_a_photo);
        promptTextView9 = (TextView) getView().findViewById(R.id.textv_prompt9);
        backGridView = (MyGridView) myself.findViewById(R.id.photogv_back);
        // 附属品
        appendantBtn = (Button) getView().findViewById(
                R.id.btn_appendant_take_a_photo);
        promptTextView10 = (TextView) getView().findViewById(
                R.id.textv_prompt10);
        appendantGridView = (MyGridView) myself
                .findViewById(R.id.photogv_appendant);
        // 其他
        otherBtn = (Button) getView()
                .findViewById(R.id.btn_other_take_a_photo);
        promptTextView11 = (TextView) getView().findViewById(
                R.id.textv_prompt11);
        otherGridView = (MyGridView) myself.findViewById(R.id.photogv_other);

        // Every button shares onClick, which tells them apart by view id.
        takeManyPhotoBtn.setOnClickListener(this);
        namePlateSingleBtn.setOnClickListener(this);
        cabBtn.setOnClickListener(this);
        chassisBtn.setOnClickListener(this);
        bucketBtn.setOnClickListener(this);
        engineBtn.setOnClickListener(this);
        pumpBtn.setOnClickListener(this);
        workTimeBtn.setOnClickListener(this);
        radiatingMcBtn.setOnClickListener(this);
        facadeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        appendantBtn.setOnClickListener(this);
        otherBtn.setOnClickListener(this);

        // All grids share onItemClick and onItemLongClick, which find the group from the grid's
        // view id.
        namePlateGridView.setOnItemClickListener(this);
        cabGridView.setOnItemClickListener(this);
        chassisGridView.setOnItemClickListener(this);
        bucketGridView.setOnItemClickListener(this);
        engineGridView.setOnItemClickListener(this);
        pumpGridView.setOnItemClickListener(this);
        workTimeGridView.setOnItemClickListener(this);
        radiatingMcGridView.setOnItemClickListener(this);
        facadeGridView.setOnItemClickListener(this);
        backGridView.setOnItemClickListener(this);
        appendantGridView.setOnItemClickListener(this);
        otherGridView.setOnItemClickListener(this);

        namePlateGridView.setOnItemLongClickListener(this);
        cabGridView.setOnItemLongClickListener(this);
        chassisGridView.setOnItemLongClickListener(this);
        bucketGridView.setOnItemLongClickListener(this);
        engineGridView.setOnItemLongClickListener(this);
        pumpGridView.setOnItemLongClickListener(this);
        workTimeGridView.setOnItemLongClickListener(this);
        radiatingMcGridView.setOnItemLongClickListener(this);
        facadeGridView.setOnItemLongClickListener(this);
        backGridView.setOnItemLongClickListener(this);
        appendantGridView.setOnItemLongClickListener(this);
        otherGridView.setOnItemLongClickListener(this);

        tvEvlCodeTitle = (TextView) getView().findViewById(
                R.id.tv_evl_code_title);
        tvEvlCode = (TextView) getView().findViewById(R.id.tv_evl_code_show);

        // updTvLocaton sets the location line's text, hint, icon and enabled state from the entity
        // before any click handler is attached.
        tvLocation = (TextView) getView().findViewById(R.id.tv_location);
        updTvLocaton();
        // In offline mode a tap opens the manual location dialog. Online, a tap starts the
        // location service and shows the page progress dialog.
        if (ActivityContainerApp.IsOffLineEvlMode) {
            tvLocation.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    // The returned dialog is kept so that later location results can tell it is
                    // open and fill it instead of the page.
                    dlgEditLocation = showMcLocationEditDialog(context,
                            getAddrInDlgHandler);
                }
            });
        } else {
            tvLocation.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    // Dismissing first stops repeated taps from stacking progress dialogs. The
                    // service is started only when it is not already running, so a second tap just
                    // re-shows the dialog.
                    cProgressDialog.dismissPDialog();
                    cProgressDialog.showPDialog();
                    if (mListener != null
                            && !locationService
                            .isStarted()) {
                        locationService.start(mListener);
                    }
                }
            });
        }

        // 选择现场、网点
        btnSiteTypeTitle = (Button) getView().findViewById(R.id.btn_site_type);
        edtAgencyName = (EditText) getView().findViewById(R.id.edt_agency_name);
        // The button starts as the placeholder "请选择". A saved site type greater than 0 is turned
        // back into its label only when real picker data exists, that is, more than the single
        // fallback entry.
        if (null != btnSiteTypeTitle) {
            btnSiteTypeTitle.setText("请选择");
            if (null != eie && eie.getSiteType() > 0
                    && siteTypeArray.length > 1) {
                int type = eie.getSiteType();
                String typeStr = usesubstring.returnKey(siteTypeArray,
                        String.valueOf(type).trim());
                if (!TextUtils.isEmpty(typeStr)) {
                    btnSiteTypeTitle.setText(typeStr);
                }
            }
        }
        // The picker writes the chosen label into the button and calls SiteTypeListener, which
        // updates the entity and the agency-name field.
        us.createPicker(getActivity(), btnSiteTypeTitle, btnSiteTypeTitle,
                "评估场所", "", "确  定",
                siteTypeArray, new SiteTypeListener());
        // The agency-name field is editable only when the shown label contains "网点". Otherwise it
        // is disabled and its hint repeats the label, or asks the user to choose a site type while
        // the placeholder is still shown.
        CharSequence tmp = btnSiteTypeTitle.getText();
        if (null == tmp || TextUtils.isEmpty(tmp.toString())
                || !tmp.toString().contains("网点")) { // 网点
            edtAgencyName.setEnabled(false);
            if (null == tmp || TextUtils.isEmpty(tmp.toString())
                    || TextUtils.equals("请选择", tmp.toString().trim())) {
                edtAgencyName.setHint("请选择评估场所类型");
            } else {
                edtAgencyName.setHint(tmp.toString().trim());
            }

        } else {
            edtAgencyName.setEnabled(true);
            // A saved agency name is put back as text. Otherwise the hint asks for it.
            if (null != eie
                    && !TextUtils.isEmpty(eie.getAgencyName())) {
                edtAgencyName.setText(eie.getAgencyName().trim());
            } else if (TextUtils.isEmpty(eie.getAgencyName())) {
                edtAgencyName.setHint("请录入网点名称");
            }
        }
        // The watcher is stored as a tag on the field. Because onStart runs initView again, the
        // previous watcher is removed first, so watchers do not pile up and write the entity more
        // than once.
        Object oldWatcher = edtAgencyName.getTag(R.id.et_text_watcher);
        if (oldWatcher instanceof TextWatcherSimple) {
            edtAgencyName.removeTextChangedListener((TextWatcherSimple) oldWatcher);
        }
        // For edt_agency_name the watcher also installs a character filter and a 40-character
        // limit; see getTextWatcher.
        edtAgencyName.addTextChangedListener(getTextWatcher("", edtAgencyName));
    }

    /**
     * 照片信息的显示和隐藏
     */
    private void setViewGoneOrVisible() {
        // 铭牌
        if (namePlatePhotoList.size() == 0) {
            // Groups padded with samples count as non-empty, so their grid shows the sample. The
            // prompt appears only for a list that is truly empty, which for padded groups can
            // happen only when no sample was added.
            promptTextView1.setVisibility(View.VISIBLE);
            namePlateGridView.setVisibility(View.GONE);
        } else {
            promptTextView1.setVisibility(View.GONE);
            namePlateGridView.setVisibility(View.VISIBLE);
        }
        // 驾驶室
        if (cabPhotoList.size() == 0) {
            promptTextView2.setVisibility(View.VISIBLE);
            cabGridView.setVisibility(View.GONE);
        } else {
            promptTextView2.setVisibility(View.GONE);
            cabGridView.setVisibility(View.VISIBLE);
        }
        // 底盘
        if (chassisPhotoList.size() == 0) {
            promptTextView3.setVisibility(View.VISIBLE);
            chassisGridView.setVisibility(View.GONE);
        } else {
            promptTextView3.setVisibility(View.GONE);
            chassisGridView.setVisibility(View.VISIBLE);
        }
        // 铲斗
        if (bucketPhotoList.size() == 0) {
            promptTextView4.setVisibility(View.VISIBLE);
            bucketGridView.setVisibility(View.GONE);
        } else {
            promptTextView4.setVisibility(View.GONE);
            bucketGridView.setVisibility(View.VISIBLE);
        }
        // 发动机
        if (enginePhotoList.size() == 0) {
            promptTextView5.setVisibility(View.VISIBLE);
            engineGridView.setVisibility(View.GONE);
        } else {
            promptTextView5.setVisibility(View.GONE);
            engineGridView.setVisibility(View.VISIBLE);
        }
        // 液压泵
        if (pumpPhotoList.size() == 0) {
            promptTextView6.setVisibility(View.VISIBLE);
            pumpGridView.setVisibility(View.GONE);
        } else {
            promptTextView6.setVisibility(View.GONE);
            pumpGridView.setVisibility(View.VISIBLE);
        }
        // 小时表
        if (workTimePhotoList.size() == 0) {
            promptTextView7.setVisibility(View.VISIBLE);
            workTimeGridView.setVisibility(View.GONE);
        } else {
            promptTextView7.setVisibility(View.GONE);
            workTimeGridView.setVisibility(View.VISIBLE);
        }

        // 散热器
        if (radiatingMcPhotoList.size() == 0) {
            promptTextView12.setVisibility(View.VISIBLE);
            radiatingMcGridView.setVisibility(View.GONE);
        } else {
            promptTextView12.setVisibility(View.GONE);
            radiatingMcGridView.setVisibility(View.VISIBLE);
        }
        // 朝向设备正面
        if (facadePhotoList.size() == 0) {
            promptTextView8.setVisibility(View.VISIBLE);
            facadeGridView.setVisibility(View.GONE);
        } else {
            promptTextView8.setVisibility(View.GONE);
            facadeGridView.setVisibility(View.VISIBLE);
        }

        // 朝向设备背面
        if (backPhotoList.size() == 0) {
            promptTextView9.setVisibility(View.VISIBLE);
            backGridView.setVisibility(View.GONE);
        } else {
            promptTextView9.setVisibility(View.GONE);
            backGridView.setVisibility(View.VISIBLE);
        }
        // 附属品
        if (appendantPhotoList.size() == 0) {
            promptTextView10.setVisibility(View.VISIBLE);
            appendantGridView.setVisibility(View.GONE);
        } else {
            promptTextView10.setVisibility(View.GONE);
            appendantGridView.setVisibility(View.VISIBLE);
        }
        // 其他
        if (otherPhotoList.size() == 0) {
            promptTextView11.setVisibility(View.VISIBLE);
            otherGridView.setVisibility(View.GONE);
        } else {
            promptTextView11.setVisibility(View.GONE);
            otherGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拍照
     *
     * @param photoGroupCode 照片分组编号
     * @param photoGroupName 照片分组名称
     */
    private void SingleTakePhoto(String photoGroupCode, String photoGroupName) {
        // Nothing opens unless GPS is on. Otherwise gpsOpenCheck has already sent the user to the
        // location settings screen.
        if (gpsOpenCheck()) {
            EvaluateCameraAct.actionStart(getActivity(), photoGroupCode,
                    photoGroupName, ReqCodeTake);
        }
    }

    /**
     * GPS开启校验
     *
     * @return 返回GPS开启状态。true：开启，false：未开启
     */
    public boolean gpsOpenCheck() {
        // Returns true only when the GPS provider is enabled. On false it also shows a toast and
        // opens the system location settings, so callers just stop.
        boolean retVal = false;
        boolean ok = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            retVal = true;
        } else {
            Toast.makeText(getActivity(), "请开启高精度GPS定位服务", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The settings screen is opened for result with its own request code. onActivityResult
            // branches on resultCode, not on request codes.
            startActivityForResult(intent, 1315);
        }
        return retVal;
    }

    /**
     * 响应证件拍照
     */
    @Override
    public void onClick(View v) {
        // Throttles taps before any permission or count check, so a double tap cannot open the
        // camera twice.
        if (DateUtils.isFastDoubleClick()) {
            // 防止快速点击
            return;
        }

        // Both counts come from the host. A shot is allowed only when maxCnt is positive and
        // currCnt is below it. With maxCnt 50, currCnt 49 passes, while currCnt 50 or maxCnt 0
        // shows the limit toast.
        int maxCnt = ((EvaluateCreateMainAct) getActivity()).getPhotoMaxCnt();
        int currCnt = ((EvaluateCreateMainAct) getActivity()).getPhotoCnt();

        if (maxCnt > 0 && currCnt < maxCnt) {
            // A missing camera permission shows a message and stops before any camera screen is
            // opened.
            if (!Utils.chkCameraPermission(context)) {
                IphoneDialog
                        .showSingleBtnMsg(context,
                                "相机权限受限，请在手机应用权限管理中开启");
                return;
            }
            switch (v.getId()) {
                // 批量拍照
                case R.id.btn_take_many_photo:
                    // 各照片分组是否已拍的标记串，逗号分隔
                    String str = rtnStrArray4PhotoGroupTypeHasMark();
                    // The flag string is built before the GPS check. It is stored under
                    // "isHasMark" in shared preferences, and the batch camera screen is started as
                    // a plain activity.
                    if (gpsOpenCheck()) {

                        Intent intent = new Intent(context,
                                EvaluateCameraAct.class);
                        // The limits are passed along so the batch screen can enforce the same
                        // cap.
                        intent.putExtra("maxcnt", maxCnt);
                        intent.putExtra("currcnt", currCnt);

                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "isHasMark", str);
                        startActivity(intent);
                    }
                    break;
                // 铭牌
                case R.id.btn_nameplate_take_a_photo:
                    // Each button maps to a fixed group code and display name: 1 facade, 2 back, 3
                    // nameplate, 4 cab, 5 chassis, 6 bucket, 7 engine, 8 pump, 9 appendant, 10
                    // hour meter, 11 radiator, 12 other. The returned photo carries that code back
                    // to onActivityResult.
                    SingleTakePhoto("3", "铭牌");
                    break;
                // 驾驶室
                case R.id.btn_cab_take_a_photo:
                    SingleTakePhoto("4", "驾驶室");
                    break;
                // 底盘
                case R.id.btn_chassis_take_a_photo:
                    SingleTakePhoto("5", "底盘");
                    break;
                // 铲斗
                case R.id.btn_bucket_take_a_photo:
                    SingleTakePhoto("6", "铲斗/工作附件");
                    break;
                // 发动机
                case R.id.btn_engine_take_a_photo:
                    SingleTakePhoto("7", "发动机周边");
                    break;
                // 液压泵
                case R.id.btn_pump_take_a_photo:
                    SingleTakePhoto("8", "液压泵");
                    break;
                // 附属品
                case R.id.btn_appendant_take_a_photo:
                    SingleTakePhoto("9", "附属品");
                    break;
                // 小时表
                case R.id.btn_worktime_take_a_photo:
                    SingleTakePhoto("10", "小时表");
                    break;
                case R.id.btn_radiatingmc_take_a_photo:
                    SingleTakePhoto("11", "散热器");
                    break;
                // 其他
                case R.id.btn_other_take_a_photo:
                    SingleTakePhoto("12", "其他");
                    break;

                // 朝向设备正面
                case R.id.btn_facade_take_a_photo:
                    SingleTakePhoto("1", "正面");
                    break;

                // 朝向设备背面
                case R.id.btn_back_take_a_photo:
                    SingleTakePhoto("2", "背面");
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(context, "照片数量已达[" + maxCnt + "]张上限",
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 浏览照片
     */
    @Override
    public void onItemClick(AdapterView<?> gridview, View itemview, int postion,
                            long gvpostion) {

        // The grid position indexes the group's list directly, sample entries included, so tapping
        // a sample opens the sample picture.
        switch (gridview.getId()) {
            // 朝向设备正面
            case R.id.photogv_facade:
                showPhoto(facadePhotoList.get(postion), postion);
                break;
            // 朝向设备背面
            case R.id.photogv_back:
                showPhoto(backPhotoList.get(postion), postion);
                break;
            // 铭牌
            case R.id.photogv_nameplate:
                showPhoto(namePlatePhotoList.get(postion), postion);
                break;
            // 驾驶室
            case R.id.photogv_cab:
                showPhoto(cabPhotoList.get(postion), postion);
                break;
            // 底盘
            case R.id.photogv_chassis:
                showPhoto(chassisPhotoList.get(postion), postion);
                break;
            // 铲斗
            case R.id.photogv_bucket:
                showPhoto(bucketPhotoList.get(postion), postion);
                break;
            // 发动机
            case R.id.photogv_engine:
                showPhoto(enginePhotoList.get(postion), postion);
                break;
            // 液压泵
            case R.id.photogv_pump:
                showPhoto(pumpPhotoList.get(postion), postion);
                break;
            // 附属品
            case R.id.photogv_appendant:
                showPhoto(appendantPhotoList.get(postion), postion);
                break;
            // 小时表
            case R.id.photogv_worktime:
                showPhoto(workTimePhotoList.get(postion), postion);
                break;
            case R.id.photogv_radiatingmc:
                showPhoto(radiatingMcPhotoList.get(postion), postion);
                break;
            // 其他
            case R.id.photogv_other:
                showPhoto(otherPhotoList.get(postion), postion);
                break;
        }
    }

    /**
     * 长按照片
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onItemLongClick(AdapterView<?> gridview, View itemview,
                                   int postion, long gvpostion) {

        // A long press opens the move dialog with the group's numeric code. Sample entries are
        // ignored, so samples can never be moved.
        switch (gridview.getId()) {
            // 朝向设备正面
            case R.id.photogv_facade:
                if (!facadePhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(1, facadePhotoList.get(postion));
                break;
            // 朝向设备背面
            case R.id.photogv_back:
                if (!backPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(2, backPhotoList.get(postion));
                break;
            // 铭牌
            case R.id.photogv_nameplate:
                if (!namePlatePhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(3, namePlatePhotoList.get(postion));
                break;
            // 驾驶室
            case R.id.photogv_cab:
                if (!cabPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(4, cabPhotoList.get(postion));
                break;
            // 底盘
            case R.id.photogv_chassis:
                if (!chassisPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(5, chassisPhotoList.get(postion));
                break;
            // 铲斗
            case R.id.photogv_bucket:
                if (!bucketPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(6, bucketPhotoList.get(postion));
                break;
            // 发动机
            case R.id.photogv_engine:
                if (!enginePhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(7, enginePhotoList.get(postion));
                break;
            // 液压泵
            case R.id.photogv_pump:
                if (!pumpPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(8, pumpPhotoList.get(postion));
                break;
            // 附属品
            case R.id.photogv_appendant:
                // Appendant (9) and other (12) never receive sample entries, because SamplePicsIds
                // has no samples for them, so no sample test is needed.
                showMovePhotoDialog(9, appendantPhotoList.get(postion));
                break;
            // 小时表
            case R.id.photogv_worktime:
                if (!workTimePhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(10, workTimePhotoList.get(postion));
                break;
            case R.id.photogv_radiatingmc:
                if (!radiatingMcPhotoList.get(postion).getGroupCode().equals("sample"))
                    showMovePhotoDialog(11, radiatingMcPhotoList.get(postion));
                break;
            // 其他
            case R.id.photogv_other:
                showMovePhotoDialog(12, otherPhotoList.get(postion));
                break;
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * 查看照片
     *
     * @param photo    照片
     * @param position 照片在列表中位置
     */
    private void showPhoto(Photo photo, int position) {
        String path = savePath + "/" + photo.getImgFileName();
        String groupType = photo.getGroupCode();
        if (!TextUtils.isEmpty(groupType) && "sample".equals(groupType)) {
            path = "drawable" + "://" + photo.getImgFileName();
        }
        // The group code and list position go to the viewer, and a delete there returns them as
        // "deletePhotoCode" and "deletePhotoPos" with result code 8.
        ShowPhotoView.actionStart(getActivity(), path, groupType, position,
                ReqCodeShow);
    }

    /**
     * 移动照片
     *
     * @param groupCode 照片分组
     * @param photo     照片
     */
    private void showMovePhotoDialog(final int groupCode, final Photo photo) {
        // Flags for groups 1 to 12, in order; the rows of groups still marked 0 are colored red
        // below.
        String tmpArrayStr = rtnStrArray4PhotoGroupTypeHasMark();
        String[] ss = null;
        if (!TextUtils.isEmpty(tmpArrayStr)) {
            ss = tmpArrayStr.split(",");
        }
        // The dialog width is set to 80% of the screen width at the end, so 1080 pixels becomes
        // 864.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog dialog = new Dialog(context, R.style.shareDialog);
        View diaView = View.inflate(context, R.layout.dialog_move_photo, null);
        TextView moveToFacade = (TextView) diaView
                .findViewById(R.id.moveto_facadetxtv);
        moveToFacade.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking the photo's own group dismisses the dialog and shows a toast. Any other
                // pick moves the photo and then closes the dialog. The other eleven rows follow
                // the same pattern with their own code.
                if (groupCode == 1) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {

                    movePhoto(groupCode, photo, 1);
                    dialog.dismiss();
                }
            }
        });
        // 未拍的分组标红
        if (chkPhotoGroupTypeIsMarked(ss, 0)) {
            // chkPhotoGroupTypeIsMarked takes a zero-based index, so the facade (group 1) flag is
            // read at index 0.
            moveToFacade.setTextColor(getResources().getColor(R.color.red));
        }

        TextView moveToBack = (TextView) diaView
                .findViewById(R.id.moveto_backtxtv);
        moveToBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 2) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 2);
                    dialog.dismiss();
                }
            }
        });

        if (chkPhotoGroupTypeIsMarked(ss, 1)) {
            moveToBack.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToNamePlate = (TextView) diaView
                .findViewById(R.id.moveto_nameplatetxtv);
        moveToNamePlate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 3) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 3);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 2)) {
            moveToNamePlate.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToCab = (TextView) diaView.findViewById(R.id.moveto_cabtxtv);
        moveToCab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 4) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 4);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 3)) {
            moveToCab.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToChassis = (TextView) diaView
                .findViewById(R.id.moveto_chassistxtv);
        moveToChassis.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 5) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 5);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 4)) {
            moveToChassis.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToBucket = (TextView) diaView
                .findViewById(R.id.moveto_buckettxtv);
        moveToBucket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 6) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 6);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 5)) {
            moveToBucket.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToEngine = (TextView) diaView
                .findViewById(R.id.moveto_enginetxtv);
        moveToEngine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupCode == 7) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 7);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 6)) {
            moveToEngine.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToPump = (TextView) diaView
                .findViewById(R.id.moveto_pumptxtv);
        moveToPump.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 8) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 8);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 7)) {
            moveToPump.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToAppendant = (TextView) diaView
                .findViewById(R.id.moveto_appendanttxtv);
        moveToAppendant.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (groupCode == 9) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 9);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 8)) {
            moveToAppendant.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToWorkTime = (TextView) diaView
                .findViewById(R.id.moveto_worktimetxtv);
        moveToWorkTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupCode == 10) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 10);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 9)) {
            moveToWorkTime.setTextColor(getResources().getColor(R.color.red));
        }

        TextView moveToRadiatingMc = (TextView) diaView
                .findViewById(R.id.moveto_radiatingmctxtv);
        moveToRadiatingMc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupCode == 11) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 11);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 10)) {
            moveToRadiatingMc.setTextColor(getResources().getColor(R.color.red));
        }
        TextView moveToOther = (TextView) diaView
                .findViewById(R.id.moveto_othertxtv);
        moveToOther.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (groupCode == 12) {
                    dialog.dismiss();
                    Toast.makeText(context, "不能移动到原来的分组",
                            Toast.LENGTH_SHORT).show();
                } else {
                    movePhoto(groupCode, photo, 12);
                    dialog.dismiss();
                }
            }
        });
        if (chkPhotoGroupTypeIsMarked(ss, 11)) {
            moveToOther.setTextColor(getResources().getColor(R.color.red));
        }
        // The width must be set after setContentView, through the window's attributes, so the
        // layout is in place before the window is resized.
        dialog.setContentView(diaView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 移动照片
     *
     * @param groupCode       原始照片位置
     * @param photo           照片
     * @param moveToGroupCode 移动后照片位置
     */
    private void movePhoto(int groupCode, Photo photo, int moveToGroupCode) {
        // 图片的名称
        String moveToGroupName = EvaluateCreateMainAct
                .getPhotoCategoryName(moveToGroupCode);
        // The photo is added to its new group first and removed from its old group second. The old
        // group can then be refilled with samples only when it is truly left empty.
        switch (moveToGroupCode) {
            // 朝向设备正面
            case 1:
                // The photo object itself is retagged, so the host's maps and unsaved lists that
                // hold it see the new group code and name.
                photo.setGroupCode(String.valueOf(1));
                photo.setGroupName(moveToGroupName);
                // Samples are removed after the add, so once a real photo is present the group's
                // first entry is no longer a sample.
                facadePhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(facadePhotoList);

                facadePhotoAdapter.notifyDataSetChanged();
                break;
            // 朝向设备背面
            case 2:
                photo.setGroupCode(String.valueOf(2));
                photo.setGroupName(moveToGroupName);
                backPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(backPhotoList);

                backPhotoAdapter.notifyDataSetChanged();
                break;
            // 铭牌
            case 3:
                photo.setGroupCode(String.valueOf(3));
                photo.setGroupName(moveToGroupName);
                namePlatePhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(namePlatePhotoList);

                namePlatePhotoAdapter.notifyDataSetChanged();
                break;
            // 驾驶室
            case 4:
                photo.setGroupCode(String.valueOf(4));
                photo.setGroupName(moveToGroupName);
                cabPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(cabPhotoList);

                cabPhotoAdapter.notifyDataSetChanged();
                break;
            // 底盘
            case 5:
                photo.setGroupCode(String.valueOf(5));
                photo.setGroupName(moveToGroupName);
                chassisPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(chassisPhotoList);

                chassisPhotoAdapter.notifyDataSetChanged();
                break;
            // 铲斗
            case 6:
                photo.setGroupCode(String.valueOf(6));
                photo.setGroupName(moveToGroupName);
                bucketPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(bucketPhotoList);

                bucketPhotoAdapter.notifyDataSetChanged();
                break;
            // 发动机
            case 7:
                photo.setGroupCode(String.valueOf(7));
                photo.setGroupName(moveToGroupName);
                enginePhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(enginePhotoList);

                enginePhotoAdapter.notifyDataSetChanged();
                break;
            // 液压泵
            case 8:
                photo.setGroupCode(String.valueOf(8));
                photo.setGroupName(moveToGroupName);
                pumpPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(pumpPhotoList);

                pumpPhotoAdapter.notifyDataSetChanged();
                break;
            // 附属品
            case 9:
                photo.setGroupCode(String.valueOf(9));
                photo.setGroupName(moveToGroupName);
                appendantPhotoList.add(photo);
                // No sample cleanup for appendant or other; these groups never hold samples.
                appendantPhotoAdapter.notifyDataSetChanged();
                break;
            case 10:
                photo.setGroupCode(String.valueOf(10));
                photo.setGroupName(moveToGroupName);
                workTimePhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(workTimePhotoList);

                workTimePhotoAdapter.notifyDataSetChanged();
                break;
            case 11:
                photo.setGroupCode(String.valueOf(11));
                photo.setGroupName(moveToGroupName);
                radiatingMcPhotoList.add(photo);
                // 照片样照处理
                removeSamplePicInList(radiatingMcPhotoList);

                radiatingMcPhotoAdapter.notifyDataSetChanged();
                break;
            // 其他
            case 12:
                photo.setGroupCode(String.valueOf(12));
                photo.setGroupName(moveToGroupName);
                otherPhotoList.add(photo);
                otherPhotoAdapter.notifyDataSetChanged();
                break;
        }

        // 移动照片后，GridViewAdapter及时更新
        switch (groupCode) {
            // 朝向设备正面
            case 1:
                // The photo is removed by object, not by position. An old group left empty is
                // padded again with its samples, except groups 9 and 12.
                facadePhotoList.remove(photo);
                // 照片样照处理
                if (facadePhotoList.isEmpty()) {
                    addSamplePicInList(facadePhotoList, groupCode);
                }

                facadePhotoAdapter.notifyDataSetChanged();
                break;
            // 朝向设备背面
            case 2:
                backPhotoList.remove(photo);
                // 照片样照处理
                if (backPhotoList.isEmpty()) {
                    addSamplePicInList(backPhotoList, groupCode);
                }

                backPhotoAdapter.notifyDataSetChanged();
                break;
            // 铭牌
            case 3:
                namePlatePhotoList.remove(photo);
                // 照片样照处理
                if (namePlatePhotoList.isEmpty()) {
                    addSamplePicInList(namePlatePhotoList, groupCode);
                }

                namePlatePhotoAdapter.notifyDataSetChanged();
                break;
            // 驾驶室
            case 4:
                cabPhotoList.remove(photo);
                // 照片样照处理
                if (cabPhotoList.isEmpty()) {
                    addSamplePicInList(cabPhotoList, groupCode);
                }

                cabPhotoAdapter.notifyDataSetChanged();
                break;
            // 底盘
            case 5:
                chassisPhotoList.remove(photo);
                // 照片样照处理
                if (chassisPhotoList.isEmpty()) {
                    addSamplePicInList(chassisPhotoList, groupCode);
                }

                chassisPhotoAdapter.notifyDataSetChanged();
                break;
            // 铲斗
            case 6:
                bucketPhotoList.remove(photo);
                // 照片样照处理
                if (bucketPhotoList.isEmpty()) {
                    addSamplePicInList(bucketPhotoList, groupCode);
                }

                bucketPhotoAdapter.notifyDataSetChanged();
                break;
            // 发动机
            case 7:
                enginePhotoList.remove(photo);
                // 照片样照处理
                if (enginePhotoList.isEmpty()) {
                    addSamplePicInList(enginePhotoList, groupCode);
                }

                enginePhotoAdapter.notifyDataSetChanged();
                break;
            // 液压泵
            case 8:
                pumpPhotoList.remove(photo);
                // 照片样照处理
                if (pumpPhotoList.isEmpty()) {
                    addSamplePicInList(pumpPhotoList, groupCode);
                }

                pumpPhotoAdapter.notifyDataSetChanged();
                break;
            // 附属品
            case 9:
                appendantPhotoList.remove(photo);
                appendantPhotoAdapter.notifyDataSetChanged();
                break;
            case 10:
                workTimePhotoList.remove(photo);
                // 照片样照处理
                if (workTimePhotoList.isEmpty()) {
                    addSamplePicInList(workTimePhotoList, groupCode);
                }
                workTimePhotoAdapter.notifyDataSetChanged();
                break;

            case 11:
                radiatingMcPhotoList.remove(photo);
                // 照片样照处理
                if (radiatingMcPhotoList.isEmpty()) {
                    addSamplePicInList(radiatingMcPhotoList, groupCode);
                }
                radiatingMcPhotoAdapter.notifyDataSetChanged();
                break;
            // 其他
            case 12:
                otherPhotoList.remove(photo);
                otherPhotoAdapter.notifyDataSetChanged();
                break;
        }
        // Refreshing visibility last shows the grid of the target group and shows the prompt of a
        // source group that is now empty.
        setViewGoneOrVisible();
    }

    /**
     * 通过结果码判断是拍照还是查看
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode alone: RESULT_OK adds a newly taken photo, and 8
        // deletes one. Other codes only refresh the visibility of the groups.
        Activity act = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // autoPhotoLoc is true only around this call, so the cached location is written to the
            // entity as GPS-sourced and the location line is locked.
            autoPhotoLoc = true;
            resetGpsLocation();
            autoPhotoLoc = false;

            // The camera screen returns the taken Photo under "singlephoto". Its group code picks
            // the target list below.
            Photo photo = (Photo) data
                    .getSerializableExtra("singlephoto");
            // The host records the photo as unsaved before its ids are set; the same object is
            // changed afterwards.
            addUnSavedPhoto(photo);

            // 批量上传照片id
            photo.setEvlID(evlId);
            // The image id is the file name with ".jpg" removed, for example "a1b2.jpg" becomes
            // "a1b2". Batch photos get the same ids through initPhotoId.
            photo.setImgID(photo.getImgFileName().replace(".jpg", ""));
            // Samples are removed before the add, so a group's first entry becomes the real photo.
            // A group code outside "1" to "12" adds the photo to no grid, although the host
            // already recorded it.
            if (photo.getGroupCode().equals("1")) {
                // 照片样照处理
                removeSamplePicInList(facadePhotoList);

                facadePhotoList.add(photo);
                facadePhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("2")) {
                // 照片样照处理
                removeSamplePicInList(backPhotoList);

                backPhotoList.add(photo);
                backPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("3")) {
                // 照片样照处理
                removeSamplePicInList(namePlatePhotoList);

                namePlatePhotoList.add(photo);
                namePlatePhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("4")) {
                // 照片样照处理
                removeSamplePicInList(cabPhotoList);

                cabPhotoList.add(photo);
                cabPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("5")) {
                // 照片样照处理
                removeSamplePicInList(chassisPhotoList);

                chassisPhotoList.add(photo);
                chassisPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("6")) {
                // 照片样照处理
                removeSamplePicInList(bucketPhotoList);

                bucketPhotoList.add(photo);
                bucketPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("7")) {
                // 照片样照处理
                removeSamplePicInList(enginePhotoList);

                enginePhotoList.add(photo);
                enginePhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("8")) {
                // 照片样照处理
                removeSamplePicInList(pumpPhotoList);

                pumpPhotoList.add(photo);
                pumpPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("9")) {
                // Appendant and other skip sample removal because they never hold samples.
                appendantPhotoList.add(photo);
                appendantPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("10")) {
                // 照片样照处理
                removeSamplePicInList(workTimePhotoList);

                workTimePhotoList.add(photo);
                workTimePhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("11")) {
                // 照片样照处理
                removeSamplePicInList(radiatingMcPhotoList);

                radiatingMcPhotoList.add(photo);
                radiatingMcPhotoAdapter.notifyDataSetChanged();
            } else if (photo.getGroupCode().equals("12")) {
                otherPhotoList.add(photo);
                otherPhotoAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 8) {

            // deleteCode is the group code and deletePos the index in that group's list, both
            // passed to the viewer by showPhoto. An unknown code changes nothing.
            String deleteCode = data.getStringExtra("deletePhotoCode");
            int deletePos = data.getIntExtra("deletePhotoPos", -1);

            if (deleteCode.equals("1")) {
                // 记录删除的照片
                Photo delp = facadePhotoList.get(deletePos);
                // The host records the deleted photo before it leaves the list.
                addDelPhoto(delp);

                // remove(int) deletes by position. Because positions come from the grid, which
                // shows the same list, the index matches the tapped photo.
                facadePhotoList.remove(deletePos);
                // 照片样照处理
                if (facadePhotoList.isEmpty()) {
                    // A group left empty gets its samples back, so its grid keeps showing the
                    // sample guide.
                    addSamplePicInList(facadePhotoList, 1);
                }

                facadePhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("2")) {
                // 记录删除的照片
                Photo delp = backPhotoList.get(deletePos);
                addDelPhoto(delp);

                backPhotoList.remove(deletePos);
                // 照片样照处理
                if (backPhotoList.isEmpty()) {
                    addSamplePicInList(backPhotoList, 2);
                }

                backPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("3")) {
                // 记录删除的照片
                Photo delp = namePlatePhotoList.get(deletePos);
                addDelPhoto(delp);

                namePlatePhotoList.remove(deletePos);
                // 照片样照处理
                if (namePlatePhotoList.isEmpty()) {
                    addSamplePicInList(namePlatePhotoList, 3);
                }

                namePlatePhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("4")) {
                // 记录删除的照片
                Photo delp = cabPhotoList.get(deletePos);
                addDelPhoto(delp);

                cabPhotoList.remove(deletePos);
                // 照片样照处理
                if (cabPhotoList.isEmpty()) {
                    addSamplePicInList(cabPhotoList, 4);
                }

                cabPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("5")) {
                // 记录删除的照片
                Photo delp = chassisPhotoList.get(deletePos);
                addDelPhoto(delp);

                chassisPhotoList.remove(deletePos);
                // 照片样照处理
                if (chassisPhotoList.isEmpty()) {
                    addSamplePicInList(chassisPhotoList, 5);
                }

                chassisPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("6")) {
                // 记录删除的照片
                Photo delp = bucketPhotoList.get(deletePos);
                addDelPhoto(delp);

                bucketPhotoList.remove(deletePos);
                // 照片样照处理
                if (bucketPhotoList.isEmpty()) {
                    addSamplePicInList(bucketPhotoList, 6);
                }

                bucketPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("7")) {
                Photo delp = enginePhotoList.get(deletePos);
                addDelPhoto(delp);

                enginePhotoList.remove(deletePos);
                // 照片样照处理
                if (enginePhotoList.isEmpty()) {
                    addSamplePicInList(enginePhotoList, 7);
                }

                enginePhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("8")) {
                Photo delp = pumpPhotoList.get(deletePos);
                addDelPhoto(delp);

                pumpPhotoList.remove(deletePos);
                // 照片样照处理
                if (pumpPhotoList.isEmpty()) {
                    addSamplePicInList(pumpPhotoList, 8);
                }

                pumpPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("9")) {
                Photo delp = appendantPhotoList.get(deletePos);
                addDelPhoto(delp);

                // Appendant and other stay empty after their last delete; setViewGoneOrVisible
                // then shows their prompt.
                appendantPhotoList.remove(deletePos);

                appendantPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("10")) {
                Photo delp = workTimePhotoList.get(deletePos);
                addDelPhoto(delp);

                workTimePhotoList.remove(deletePos);
                // 照片样照处理
                if (workTimePhotoList.isEmpty()) {
                    addSamplePicInList(workTimePhotoList, 10);
                }

                workTimePhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("11")) {
                Photo delp = radiatingMcPhotoList.get(deletePos);
                addDelPhoto(delp);

                radiatingMcPhotoList.remove(deletePos);
                // 照片样照处理
                if (radiatingMcPhotoList.isEmpty()) {
                    addSamplePicInList(radiatingMcPhotoList, 11);
                }

                radiatingMcPhotoAdapter.notifyDataSetChanged();
            } else if (deleteCode.equals("12")) {

                Photo delp = otherPhotoList.get(deletePos);
                addDelPhoto(delp);

                otherPhotoList.remove(deletePos);
                otherPhotoAdapter.notifyDataSetChanged();
            }
        }

        // Runs for every result code, so prompts and grids always match the list sizes.
        setViewGoneOrVisible();
    }

    /**
     * 批量拍照返回
     */
    @Override
    public void onResume() {
        // Drains the batch-shot lists left on the application object. For each non-empty group it
        // stamps ids, strips samples, appends the photos, registers them as unsaved with the host
        // and then clears the application's list.
        super.onResume();
        Log.i("EvaluateCreatePhotoFragment", "onResume(clr all photo)");

        // Groups are drained in a fixed order. Each one is guarded separately, so a batch that
        // covers only some groups changes only those grids.
        if (app.getNamePlatePhotoList() != null
                && !app.getNamePlatePhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getNamePlatePhotoList());
            // 照片样照处理
            removeSamplePicInList(namePlatePhotoList);

            // Samples were removed just before, so the appended photos replace the sample entry
            // instead of sitting next to it.
            namePlatePhotoList.addAll(app.getNamePlatePhotoList());
            namePlatePhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getNamePlatePhotoList());
            // Clearing the application's reference stops the same batch from being added again on
            // the next resume.
            app.setNamePlatePhotoList(null);
            // Any drained group switches resetGpsLocation into photo-driven mode for the check
            // after the loop.
            autoPhotoLoc = true;
        }
        if (app.getCabPhotoList() != null && !app.getCabPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getCabPhotoList());
            // 照片样照处理
            removeSamplePicInList(cabPhotoList);

            cabPhotoList.addAll(app.getCabPhotoList());
            cabPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getCabPhotoList());
            app.setCabPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getChassisPhotoList() != null
                && !app.getChassisPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getChassisPhotoList());
            // 照片样照处理
            removeSamplePicInList(chassisPhotoList);

            chassisPhotoList.addAll(app.getChassisPhotoList());
            chassisPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getChassisPhotoList());
            // application删除图片引用
            app.setChassisPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getBucketPhotoList() != null
                && !app.getBucketPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getBucketPhotoList());
            // 照片样照处理
            removeSamplePicInList(bucketPhotoList);

            bucketPhotoList.addAll(app.getBucketPhotoList());
            bucketPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getBucketPhotoList());
            // application删除图片引用
            app.setBucketPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getEnginePhotoList() != null
                && !app.getEnginePhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getEnginePhotoList());
            // 照片样照处理
            removeSamplePicInList(enginePhotoList);

            enginePhotoList.addAll(app.getEnginePhotoList());
            enginePhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getEnginePhotoList());
            // application删除图片引用
            app.setEnginePhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getPumpPhotoList() != null && !app.getPumpPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getPumpPhotoList());
            // 照片样照处理
            removeSamplePicInList(pumpPhotoList);

            pumpPhotoList.addAll(app.getPumpPhotoList());
            pumpPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getPumpPhotoList());
            // application删除图片引用
            app.setPumpPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getWorkTimePhotoList() != null
                && !app.getWorkTimePhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getWorkTimePhotoList());
            // 照片样照处理
            removeSamplePicInList(workTimePhotoList);

            workTimePhotoList.addAll(app.getWorkTimePhotoList());
            workTimePhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getWorkTimePhotoList());
            // application删除图片引用
            app.setWorkTimePhotoList(null);
            autoPhotoLoc = true;
        }
        // 朝向设备正面
        if (app.getFacadePhotoList() != null
                && !app.getFacadePhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getFacadePhotoList());
            // 照片样照处理
            removeSamplePicInList(facadePhotoList);

            facadePhotoList.addAll(app.getFacadePhotoList());
            facadePhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity())
                    .addUnSavePhotos(app.getFacadePhotoList());
            // application删除图片引用
            app.setFacadePhotoList(null);
            autoPhotoLoc = true;
        }

        // 朝向设备背面
        if (app.getBackPhotoList() != null
                && !app.getBackPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getBackPhotoList());
            // 照片样照处理
            removeSamplePicInList(backPhotoList);

            backPhotoList.addAll(app.getBackPhotoList());
            backPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getBackPhotoList());
            // application删除图片引用
            app.setBackPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getAppendantPhotoList() != null
                && !app.getAppendantPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getAppendantPhotoList());
            // Appendant, other and radiator are drained like the rest; only appendant and other
            // skip sample removal, because they never hold samples.
            appendantPhotoList.addAll(app.getAppendantPhotoList());
            appendantPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getAppendantPhotoList());
            // application删除图片引用
            app.setAppendantPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getOtherPhotoList() != null
                && !app.getOtherPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getOtherPhotoList());
            otherPhotoList.addAll(app.getOtherPhotoList());
            otherPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getOtherPhotoList());
            // application删除图片引用
            app.setOtherPhotoList(null);
            autoPhotoLoc = true;
        }
        if (app.getRadiatingMcPhotoList() != null
                && !app.getRadiatingMcPhotoList().isEmpty()) {
            // 批量上传照片id
            initPhotoId(app.getRadiatingMcPhotoList());
            // 照片样照处理
            removeSamplePicInList(radiatingMcPhotoList);

            radiatingMcPhotoList.addAll(app.getRadiatingMcPhotoList());
            radiatingMcPhotoAdapter.notifyDataSetChanged();
            // 设置照片修改标志
            ((EvaluateCreateMainAct) getActivity()).addUnSavePhotos(app
                    .getRadiatingMcPhotoList());
            // application删除图片引用
            app.setRadiatingMcPhotoList(null);
            autoPhotoLoc = true;
        }

        // On the first resume the location is not refreshed, even if batch photos arrived. Later
        // resumes refresh it only when some group was drained.
        if (!isFirstTime && autoPhotoLoc) {
            resetGpsLocation();
        }
        // Both flags are reset here, so autoPhotoLoc never carries over into a later location
        // callback.
        autoPhotoLoc = false;
        isFirstTime = false;
        setViewGoneOrVisible();
    }

    /**
     * 保存状态后保持页面可见
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the state is saved, the fragment is marked visible to the user again.
        this.setUserVisibleHint(true);
    }

    /**
     * 初始化主控制类评估集合
     */
    private void initEvlPhotoTargets() {
        // The host map decides which list object backs each group. A key whose host list is
        // missing or empty gets this fragment's new list. A non-empty host list replaces the
        // field, so photos from an earlier start are kept.
        evlPhotoTargets = ((EvaluateCreateMainAct) getActivity())
                .getEvlPhotos();

        // A host list that holds only sample entries is still non-empty and is adopted as is. The
        // host's map can therefore hold entries with group code "sample".
        if (null != evlPhotoTargets && !evlPhotoTargets.isEmpty()) {
            // Group code "1" is facade; the keys follow the codes used by onClick and movePhoto.
            if (null == evlPhotoTargets.get("1")
                    || evlPhotoTargets.get("1").isEmpty()) { // 1 朝向设备正面
                evlPhotoTargets.put("1", facadePhotoList);
            } else {
                facadePhotoList = evlPhotoTargets.get("1");
            }
            if (null == evlPhotoTargets.get("2")
                    || evlPhotoTargets.get("2").isEmpty()) { // 2 朝向设备背面
                evlPhotoTargets.put("2", backPhotoList);
            } else {
                backPhotoList = evlPhotoTargets.get("2");
            }
            if (null == evlPhotoTargets.get("3")
                    || evlPhotoTargets.get("3").isEmpty()) { // 3 铭牌
                evlPhotoTargets.put("3", namePlatePhotoList);
            } else {
                namePlatePhotoList = evlPhotoTargets.get("3");
            }
            if (null == evlPhotoTargets.get("4")
                    || evlPhotoTargets.get("4").isEmpty()) { // 4 驾驶室
                evlPhotoTargets.put("4", cabPhotoList);
            } else {
                cabPhotoList = evlPhotoTargets.get("4");
            }
            if (null == evlPhotoTargets.get("5")
                    || evlPhotoTargets.get("5").isEmpty()) { // 5 底盘
                evlPhotoTargets.put("5", chassisPhotoList);
            } else {
                chassisPhotoList = evlPhotoTargets.get("5");
            }
            if (null == evlPhotoTargets.get("6")
                    || evlPhotoTargets.get("6").isEmpty()) { // 6 铲斗
                evlPhotoTargets.put("6", bucketPhotoList);
            } else {
                bucketPhotoList = evlPhotoTargets.get("6");
            }
            if (null == evlPhotoTargets.get("7")
                    || evlPhotoTargets.get("7").isEmpty()) { // 7 发动机
                evlPhotoTargets.put("7", enginePhotoList);
            } else {
                enginePhotoList = evlPhotoTargets.get("7");
            }
            if (null == evlPhotoTargets.get("8")
                    || evlPhotoTargets.get("8").isEmpty()) { // 8 液压泵
                evlPhotoTargets.put("8", pumpPhotoList);
            } else {
                pumpPhotoList = evlPhotoTargets.get("8");
            }
            if (null == evlPhotoTargets.get("9")
                    || evlPhotoTargets.get("9").isEmpty()) { // 9 附属品
                evlPhotoTargets.put("9", appendantPhotoList);
            } else {
                appendantPhotoList = evlPhotoTargets.get("9");
            }
            if (null == evlPhotoTargets.get("10")
                    || evlPhotoTargets.get("10").isEmpty()) { // 10 小时表
                evlPhotoTargets.put("10", workTimePhotoList);
            } else {
                workTimePhotoList = evlPhotoTargets.get("10");
            }
            if (null == evlPhotoTargets.get("11")
                    || evlPhotoTargets.get("11").isEmpty()) { // 11 散热器
                evlPhotoTargets.put("11", radiatingMcPhotoList);
            } else {
                radiatingMcPhotoList = evlPhotoTargets.get("11");
            }
            if (null == evlPhotoTargets.get("12")
                    || evlPhotoTargets.get("12").isEmpty()) { // 12 其他
                evlPhotoTargets.put("12", otherPhotoList);
            } else {
                otherPhotoList = evlPhotoTargets.get("12");
            }
        } else if (null != evlPhotoTargets && evlPhotoTargets.isEmpty()) {
            // An empty host map receives all twelve new lists at once. A null map is left alone,
            // and the fragment then keeps lists the host never sees.
            evlPhotoTargets.put("1", facadePhotoList);
            evlPhotoTargets.put("2", backPhotoList);
            evlPhotoTargets.put("3", namePlatePhotoList);
            evlPhotoTargets.put("4", cabPhotoList);
            evlPhotoTargets.put("5", chassisPhotoList);
            evlPhotoTargets.put("6", bucketPhotoList);
            evlPhotoTargets.put("7", enginePhotoList);
            evlPhotoTargets.put("8", pumpPhotoList);
            evlPhotoTargets.put("9", appendantPhotoList);
            evlPhotoTargets.put("10", workTimePhotoList);
            evlPhotoTargets.put("11", radiatingMcPhotoList);
            evlPhotoTargets.put("12", otherPhotoList);
        }
    }

    /**
     * 初始化主照片id和评估id
     *
     * @param photos
     */
    private void initPhotoId(List<Photo> photos) {
        // Stamps the evaluation id and derives each image id from the file name, in place, on the
        // photos the batch screen supplied.
        if (null != photos && !photos.isEmpty()) {
            for (Photo photo : photos) {
                photo.setEvlID(evlId);
                photo.setImgID(photo.getImgFileName().replace(".jpg", ""));
            }
        }
    }

    /**
     * 刷新各个照片分组的GridView
     */
    public void updGridview() {
        // 填充样照以及标识图片
        fillSamplePics();

        // Re-pads empty groups with samples, then notifies each adapter that exists, so the grids
        // redraw. It can be called from outside before onStart has built the adapters.
        if (namePlatePhotoAdapter != null) {
            namePlatePhotoAdapter.notifyDataSetChanged();
        }
        if (chassisPhotoAdapter != null) {
            chassisPhotoAdapter.notifyDataSetChanged();
        }
        if (bucketPhotoAdapter != null) {
            bucketPhotoAdapter.notifyDataSetChanged();
        }
        if (enginePhotoAdapter != null) {
            enginePhotoAdapter.notifyDataSetChanged();
        }
        if (pumpPhotoAdapter != null) {
            pumpPhotoAdapter.notifyDataSetChanged();
        }
        if (workTimePhotoAdapter != null) {
            workTimePhotoAdapter.notifyDataSetChanged();
        }
        if (facadePhotoAdapter != null) {
            facadePhotoAdapter.notifyDataSetChanged();
        }
        if (backPhotoAdapter != null) {
            backPhotoAdapter.notifyDataSetChanged();
        }
        if (cabPhotoList != null) {
            cabPhotoAdapter.notifyDataSetChanged();
        }
        if (appendantPhotoAdapter != null) {
            appendantPhotoAdapter.notifyDataSetChanged();
        }
        if (otherPhotoAdapter != null) {
            otherPhotoAdapter.notifyDataSetChanged();
        }
        if (radiatingMcPhotoList != null) {
            radiatingMcPhotoAdapter.notifyDataSetChanged();
        }
        // Visibility is refreshed after the adapters, so the prompts reflect the padded lists.
        setViewGoneOrVisible();
    }

    /**
     * Copies the cached location result into the entity and refreshes the location line. The cache
     * is written by MyLocationListener and GetBaiduAddrHandler. The autoPhotoLoc flag decides
     * whether the address counts as GPS-sourced (after a photo) or manual (page-level locate).
     */
    private void resetGpsLocation() {
        String local = ((ActivityContainerApp) getActivity()
                .getApplicationContext()).getValCacheByKey("gps_localtion");
        String province = ((ActivityContainerApp) getActivity()
                .getApplicationContext())
                .getValCacheByKey("gps_localtion_province");
        String city = ((ActivityContainerApp) getActivity()
                .getApplicationContext())
                .getValCacheByKey("gps_localtion_city");
        String district = ((ActivityContainerApp) getActivity()
                .getApplicationContext())
                .getValCacheByKey("gps_localtion_district");
        String town = ((ActivityContainerApp) getActivity()
                .getApplicationContext())
                .getValCacheByKey("gps_localtion_town");
        String poi = ((ActivityContainerApp) getActivity()
                .getApplicationContext())
                .getValCacheByKey("gps_localtion_poi");

        // Null cache values become empty strings, and present ones are trimmed, so the tests below
        // need no null checks.
        if (TextUtils.isEmpty(local)) {
            local = "";
        } else {
            local = local.trim();
        }
        if (TextUtils.isEmpty(province)) {
            province = "";
        } else {
            province = province.trim();
        }
        if (TextUtils.isEmpty(city)) {
            city = "";
        } else {
            city = city.trim();
        }
        if (TextUtils.isEmpty(district)) {
            district = "";
        } else {
            district = district.trim();
        }
        if (TextUtils.isEmpty(town)) {
            town = "";
        } else {
            town = town.trim();
        }
        if (!TextUtils.isEmpty(poi)) {
            poi = "（" + poi + "附近）";
        }

        Log.i("resetGpsLocation", "" + local);

        // Stays empty unless a place code is found. The display part at the end uses it to choose
        // between the located look and the hint look.
        String locationCode = "";
        // With an address and an entity, the place code is first looked up from the province. When
        // that fails, it is looked up from a prefix cut from the address itself.
        if (!(TextUtils.isEmpty(local)) && null != eie) {// 重新从地图定位
            UseSubString usesubstring = new UseSubString();
            // A leading "中国" is dropped, so the stored address starts at the province.
            if (local.contains("中国") && local.startsWith("中国")) {
                local = local.replaceFirst("中国", "");
            }
            if (!TextUtils.isEmpty(province)) {
                // Province lookup against the EvlPlaceCode entries. An empty province skips this
                // and goes straight to the prefix path.
                locationCode = usesubstring.returnValue4InLike(locationParam,
                        province);
            }
            // On a match, all address parts are copied and filler2 is set to the GPS marker. It is
            // then overwritten with the manual marker when the locate came from the page rather
            // than a photo.
            if (!TextUtils.isEmpty(locationCode)) {
                eie.setEvlLocation(locationCode);
                eie.setFiller1(local);
                eie.setFiller2(ActivityContainerApp.isLocationByGps());
                eie.setAddress_1_1(province);
                eie.setAddress_1_2(city);
                eie.setAddress_1_3(district);
                eie.setAddress_1_4(town);
                if (!autoPhotoLoc) {// 进入页面定位
                    eie.setFiller2(ActivityContainerApp.isLocationByManual());
                }
            } else {
                // Prefix rules, tried in order. A municipality address is cut after its first "市":
                // "上海市浦东新区" gives "上海市". A "省" at index 1 to 3 is cut after it: "江苏省南京市" gives
                // "江苏省". Otherwise the address is cut after the first "区" past index 0:
                // "广西壮族自治区南宁市" gives "广西壮族自治区".
                String tmpLocal = null;
                if (local.contains("北京市") || local.contains("天津市")
                        || local.contains("上海市") || local.contains("重庆市")) {
                    tmpLocal = local.substring(0, local.indexOf("市") + 1);
                } else if (local.indexOf("省") > 0 && local.indexOf("省") < 4) {
                    tmpLocal = local.substring(0, local.indexOf("省") + 1);
                } else if (local.indexOf("区") > 0) {
                    tmpLocal = local.substring(0, local.indexOf("区") + 1);
                }
                if (!TextUtils.isEmpty(tmpLocal)) {
                    locationCode = usesubstring.returnValue4InLike(
                            locationParam, tmpLocal);
                }
                // The prefix match fills the entity exactly as the province match does.
                if (!TextUtils.isEmpty(locationCode)) {
                    eie.setEvlLocation(locationCode);
                    eie.setFiller1(local);
                    eie.setFiller2(ActivityContainerApp.isLocationByGps());
                    eie.setAddress_1_1(province);
                    eie.setAddress_1_2(city);
                    eie.setAddress_1_3(district);
                    eie.setAddress_1_4(town);
                    if (!autoPhotoLoc) {// 进入页面定位
                        eie.setFiller2(ActivityContainerApp.isLocationByManual());
                    }
                } else {
                    // With no code from either path, the address parts are cleared and the entry
                    // is marked manual. evlLocation itself keeps its old value.
                    eie.setFiller1("");
                    eie.setFiller2(ActivityContainerApp.isLocationByManual());
                    eie.setAddress_1_1("");
                    eie.setAddress_1_2("");
                    eie.setAddress_1_3("");
                    eie.setAddress_1_4("");
                }
            }
        } else if (null != eie && autoPhotoLoc) { // 重新定位并加水印未定位成功，清空已经有的
            // After a photo with no cached address, a location that was GPS-sourced is wiped along
            // with the displayed text. The entry is then marked manual in every case.
            if (!TextUtils.isEmpty(eie.getFiller2())
                    && ActivityContainerApp.isLocationByGps().equals(
                    eie.getFiller2().trim())) {
                eie.setEvlLocation("");
                eie.setFiller1("");
                eie.setAddress_1_1("");
                eie.setAddress_1_2("");
                eie.setAddress_1_3("");
                eie.setAddress_1_4("");
                // 清空原评估定位信息
                tvLocation.setText("");
            }
            eie.setFiller2(ActivityContainerApp.isLocationByManual());

        }

        // Located look: the address with a check icon, locked so it cannot be tapped. After a
        // page-level locate, the map-mark icon is used and the line stays tappable.
        if (!TextUtils.isEmpty(locationCode)) {
            tvLocation.setText(eie.getFiller1());
            Drawable drawable = getResources().getDrawable(
                    R.drawable.checked_icon_36);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvLocation.setCompoundDrawables(null, null, drawable, null);
            tvLocation.setEnabled(false);
            if (!autoPhotoLoc) {// 进入页面定位
                drawable = getResources().getDrawable(
                        R.drawable.icon_map_mark_36);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLocation.setCompoundDrawables(null, null, drawable, null);
                tvLocation.setEnabled(true);
            }
        } else {
            // Offline mode shows the stored address only when it was entered manually and the
            // address text, province and city are all present. Otherwise it clears the text and
            // shows the manual-entry hint.
            if (ActivityContainerApp.IsOffLineEvlMode) {
                if (null == eie
                        || !TextUtils.equals(
                        ActivityContainerApp.isLocationByManual(),
                        eie.getFiller2())
                        || TextUtils.isEmpty(eie.getFiller1())
                        || TextUtils.isEmpty(eie.getAddress_1_1())
                        || TextUtils.isEmpty(eie.getAddress_1_2())) {
                    tvLocation.setText("");
                    tvLocation.setHint("离线登录，请手动录入机器所在地");
                } else if (null != tvLocation) {
                    tvLocation.setText(eie.getFiller1());
                }
                Drawable drawable = getResources().getDrawable(
                        R.drawable.costmain);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLocation.setCompoundDrawables(null, null, drawable, null);
                tvLocation.setEnabled(true);
            } else {
                // In online mode the hint is shown only when the entity has no address text. An
                // existing text stays as it is.
                if (null != eie && TextUtils.isEmpty(eie.getFiller1())) {
                    tvLocation.setText("");
                    tvLocation.setHint("机器所在地，拍照时将自动录入");
                }
                Drawable drawable = getResources().getDrawable(
                        R.drawable.icon_map_mark_36);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLocation.setCompoundDrawables(null, null, drawable, null);
                tvLocation.setEnabled(true);
            }

        }
    }

    /**
     * 返回照片分组是否已拍的标记串
     *
     * @return 按分组顺序排列、逗号分隔的标记串。1：已拍或无需拍摄，0：缺失
     */
    private String rtnStrArray4PhotoGroupTypeHasMark() {
        // Builds twelve comma-separated flags in group order 1 to 12, where 1 means done and 0
        // means missing. Samples are cleared whenever a real photo arrives, so a group counts as
        // done when its first entry is not a sample.
        boolean isOhEvlSimpleType = false;
        if (null != eie) {
            isOhEvlSimpleType = (eie.getEvaluateType() == 3);
        }

        String isNoBucketStr = SharedPreUtils.getSharePre(context,
                "hcsShareData", "isNoBucket");
        boolean isNoBucket = false;
        // Any non-empty "isNoBucket" preference value counts as true and marks the bucket group
        // done.
        if (!TextUtils.isEmpty(isNoBucketStr)) {
            isNoBucket = true;
        }

        // For example, with only a facade photo taken, an evaluation type other than 3 and no
        // "isNoBucket" value, the result is "1,0,0,0,0,0,0,0,1,0,1,1".
        StringBuffer str = new StringBuffer();
        // 1，正面
        if (facadePhotoList.size() > 0
                && !facadePhotoList.get(0).getGroupCode().equals("sample"))
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 2.背面
        if (backPhotoList.size() > 0
                && !backPhotoList.get(0).getGroupCode().equals("sample"))
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 3.铭牌
        if (namePlatePhotoList.size() > 0
                && !namePlatePhotoList.get(0).getGroupCode().equals("sample"))
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 4.驾驶室
        if ((cabPhotoList.size() > 0
                && !cabPhotoList.get(0).getGroupCode().equals("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        // Evaluation type 3 marks cab, chassis, bucket, engine, pump and hour meter done without
        // photos. Facade, back and nameplate always need a real photo.
        str.append(",");

        // 5.底盘
        if ((chassisPhotoList.size() > 0
                && !chassisPhotoList.get(0).getGroupCode().equals("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 6.铲斗
        if (isNoBucket
                || (bucketPhotoList.size() > 0
                && !bucketPhotoList.get(0).getGroupCode()
                .contains("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        // The bucket group is done when "isNoBucket" is set, when a real photo exists, or when the
        // type is 3.
        str.append(",");

        // 7.发动机
        if ((enginePhotoList.size() > 0
                && !enginePhotoList.get(0).getGroupCode().equals("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 8.液压泵
        if ((pumpPhotoList.size() > 0
                && !pumpPhotoList.get(0).getGroupCode().equals("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 9.附属品
        if (appendantPhotoList.size() >= 0)
            str.append(1);
        else
            str.append(0);
        // A list size is never negative, so the appendant, radiator and other flags are 1 for any
        // list size.
        str.append(",");

        // 10.小时表
        if ((workTimePhotoList.size() > 0
                && !workTimePhotoList.get(0).getGroupCode().equals("sample"))
                || isOhEvlSimpleType)
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 11. 散热器
        if (radiatingMcPhotoList.size() >= 0)
            str.append(1);
        else
            str.append(0);
        str.append(",");

        // 12. 其他
        if (otherPhotoList.size() >= 0)
            str.append(1);
        else
            str.append(0);

        // The string has twelve flags and eleven commas. Callers split on "," and index from 0, so
        // group n is at index n-1.
        return str.toString();
    }

    /**
     * 检查照片分组是否标记为缺失（未拍）
     *
     * @param groupType 照片分组字符串组
     * @param groupId   照片分组id
     * @return
     */
    private boolean chkPhotoGroupTypeIsMarked(String[] groupType, int groupId) {
        // Returns true only for a flag that is exactly "0" after trimming. A null array or an
        // index past the end returns false, so that row is not colored.
        boolean retVal = false;
        if(null != groupType && groupId < groupType.length){
            retVal = "0".equals(groupType[groupId].trim());
        }
        return retVal;
    }

    /**
     * 添加未上传照片到容器中
     *
     * @param photo
     */
    private void addUnSavedPhoto(Photo photo) {
        ((EvaluateCreateMainAct) getActivity()).addUnSavePhoto(photo);
    }

    /**
     * 添加删除照片到容器中去
     *
     * @param photo
     */
    private void addDelPhoto(Photo photo) {
        ((EvaluateCreateMainAct) getActivity()).addDelPhoto(photo);
    }

    /**
     * 初始化样照和反馈的image
     */
    private void initSamplePics() {
        // Group 5 gets three samples, one for each of the chassis resource pairs 1 to 3. Groups 9
        // and 12 get null and no sample at all.
        if (null != SamplePicsIds) {
            for (int i = 1; i <= 12; i++) {
                // A null entry means "no samples"; fillSamplePics and addSamplePicInList must
                // never index into it.
                if (9 == i || 12 == i) {
                    SamplePicsIds.put(i, null);
                    continue;
                }
                SamplePicsIds.put(i, new ArrayList<Photo>());
                if (5 != i) { // 底盘特殊处理
                    int sResId = getResIdBySampleIdx4ImgID(i);
                    int bResId = getResIdBySampleIdx4ImgFileName(i);
                    Photo photo = new Photo();
                    photo.setGroupCode("sample");
                    photo.setImgID(String.valueOf(sResId));
                    photo.setImgFileName(String.valueOf(bResId));
                    SamplePicsIds.get(i).add(photo);
                } else {
                    // x runs from 1 to 3, one chassis sample each.
                    for (int x = 1; x < 4; x++) {
                        int sResId = getResIdByIdx4ChassisImgID(x);
                        int bResId = getResIdByIdx4ChassisImgFileName(x);
                        Photo photo = new Photo();
                        photo.setGroupCode("sample");
                        photo.setImgID(String.valueOf(sResId));
                        photo.setImgFileName(String.valueOf(bResId));
                        SamplePicsIds.get(i).add(photo);
                    }
                }
            }
        }
    }

    /**
     * P1 评估样照-缩略图
     *
     * @param idx
     * @return
     */
    private int getResIdBySampleIdx4ImgID(int idx) {
        // Maps a group code to its thumbnail resource id. Codes without a case (5, 9, 12) and
        // codes outside 1 to 12 return -1.
        int rtnImgId = -1;
        if (idx > 0 && idx < 13) {
            switch (idx) {
                case 1: // 正面
                    rtnImgId = R.drawable.samplepic1s;
                    break;
                case 2: // 背面
                    rtnImgId = R.drawable.samplepic2s;
                    break;
                case 3: // 铭牌
                    rtnImgId = R.drawable.samplepic3s;
                    break;
                case 4: // 驾驶室
                    rtnImgId = R.drawable.samplepic4s;
                    break;
                case 6: // 铲斗
                    rtnImgId = R.drawable.samplepic6s;
                    break;
                case 7: // 发动机
                    rtnImgId = R.drawable.samplepic7s;
                    break;
                case 8: // 泵
                    rtnImgId = R.drawable.samplepic8s;
                    break;
                case 10: // 小时表
                    rtnImgId = R.drawable.samplepic10s;
                    break;
                case 11: // 散热器
                    rtnImgId = R.drawable.samplepic11s;
                    break;
            }
        }
        return rtnImgId;
    }

    /**
     * P1 评估样照-默认图
     *
     * @param idx
     * @return
     */
    private int getResIdBySampleIdx4ImgFileName(int idx) {
        // Full-size counterpart of getResIdBySampleIdx4ImgID with the same cases; missing codes
        // return -1.
        int rtnImgId = -1;
        if (idx > 0 && idx < 13) {
            switch (idx) {
                case 1: // 正面
                    rtnImgId = R.drawable.samplepic1;
                    break;
                case 2: // 背面
                    rtnImgId = R.drawable.samplepic2;
                    break;
                case 3: // 铭牌
                    rtnImgId = R.drawable.samplepic3;
                    break;
                case 4: // 驾驶室
                    rtnImgId = R.drawable.samplepic4;
                    break;
                case 6: // 铲斗
                    rtnImgId = R.drawable.samplepic6;
                    break;
                case 7: // 发动机
                    rtnImgId = R.drawable.samplepic7;
                    break;
                case 8: // 泵
                    rtnImgId = R.drawable.samplepic8;
                    break;
                case 10: // 小时表
                    rtnImgId = R.drawable.samplepic10;
                    break;
                case 11: // 散热器
                    rtnImgId = R.drawable.samplepic11;
                    break;
            }
        }
        return rtnImgId;
    }

    /**
     * P2.1 底盘检查-缩略图
     *
     * @param idx
     * @return
     */
    private int getResIdByIdx4ChassisImgID(int idx) {
        // Chassis thumbnail for sample 1 to 3; any other index returns -1.
        int rtnImgId = -1;
        if (idx > 0 && idx < 4) {
            if (1 == idx) {
                rtnImgId = R.drawable.samplepic5s_1;
            } else if (2 == idx) {
                rtnImgId = R.drawable.samplepic5s_2;
            } else if (3 == idx) {
                rtnImgId = R.drawable.samplepic5s_3;
            }
        }
        return rtnImgId;
    }

    /**
     * P2.2 底盘检查-默认图
     *
     * @param idx
     * @return
     */
    private int getResIdByIdx4ChassisImgFileName(int idx) {
        // Chassis full-size picture for sample 1 to 3; any other index returns -1.
        int rtnImgId = -1;
        if (idx > 0 && idx < 4) {
            if (1 == idx) {
                rtnImgId = R.drawable.samplepic5_1;
            } else if (2 == idx) {
                rtnImgId = R.drawable.samplepic5_2;
            } else if (3 == idx) {
                rtnImgId = R.drawable.samplepic5_3;
            }
        }
        return rtnImgId;
    }

    /**
     * 填充样照以及样照相机标识
     */
    private void fillSamplePics() {
        // 朝向设备正面
        if (null != facadePhotoList && facadePhotoList.isEmpty()) {
            // Pads every empty group that has samples, that is all groups except 9 and 12, with
            // its sample entries. Null lists are skipped.
            facadePhotoList.add(SamplePicsIds.get(1).get(0));
        }

        // 朝向设备背面
        if (null != backPhotoList && backPhotoList.isEmpty()) {
            backPhotoList.add(SamplePicsIds.get(2).get(0));
        }

        // 铭牌
        if (null != namePlatePhotoList && namePlatePhotoList.isEmpty()) {
            namePlatePhotoList.add(SamplePicsIds.get(3).get(0));
        }

        // 驾驶室
        if (null != cabPhotoList && cabPhotoList.isEmpty()) {
            cabPhotoList.add(SamplePicsIds.get(4).get(0));
        }

        // 底盘
        if (null != chassisPhotoList && chassisPhotoList.isEmpty()) {
            // Chassis gets all three samples, in SamplePicsIds order.
            chassisPhotoList.add(SamplePicsIds.get(5).get(0));
            chassisPhotoList.add(SamplePicsIds.get(5).get(1));
            chassisPhotoList.add(SamplePicsIds.get(5).get(2));
        }

        // 铲斗
        if (null != bucketPhotoList && bucketPhotoList.isEmpty()) {
            bucketPhotoList.add(SamplePicsIds.get(6).get(0));
        }

        // 发动机
        if (null != enginePhotoList && enginePhotoList.isEmpty()) {
            enginePhotoList.add(SamplePicsIds.get(7).get(0));
        }

        // 泵
        if (null != pumpPhotoList && pumpPhotoList.isEmpty()) {
            pumpPhotoList.add(SamplePicsIds.get(8).get(0));
        }

        // 小时表
        if (null != workTimePhotoList && workTimePhotoList.isEmpty()) {
            workTimePhotoList.add(SamplePicsIds.get(10).get(0));
        }

        // 散热器
        if (null != radiatingMcPhotoList && radiatingMcPhotoList.isEmpty()) {
            radiatingMcPhotoList.add(SamplePicsIds.get(11).get(0));
        }
    }

    /**
     * 移除样照照片
     *
     * @param photoList 待处理的照片列表
     */
    private void removeSamplePicInList(List<Photo> photoList) {
        // Removes every entry whose group code is "sample" and whose file name is non-empty. Real
        // photos keep their order.
        if (null != photoList && !photoList.isEmpty()) {
            int size = photoList.size();
            // The index advances only when nothing was removed, because a removal shifts the next
            // entry into slot i. For a chassis list of three samples, the size goes 3, 2, 1, 0
            // while i stays 0.
            for (int i = 0; i < size; ) {
                Photo photo = photoList.get(i);
                if (null != photo
                        && !TextUtils.isEmpty(photo.getImgFileName())
                        && !TextUtils.isEmpty(photo.getGroupCode())
                        && photo.getGroupCode().equals("sample")) {
                    // This is the remove(Object) overload, not remove(int).
                    photoList.remove(photo);
                    size = photoList.size();
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * 添加样照照片
     *
     * @param photoList 待处理的照片列表
     * @param sampleIdx 样照分组编号
     */
    private void addSamplePicInList(List<Photo> photoList, int sampleIdx) {
        // Acts only on an empty list and a code from 1 to 12, so it never stacks samples on top of
        // real photos.
        if (null != photoList && photoList.isEmpty() && sampleIdx > 0
                && sampleIdx <= 12) {
            // Returning early for groups 9 and 12 avoids calling get on their null entries in
            // SamplePicsIds.
            if (9 == sampleIdx || 12 == sampleIdx) { // 9 附属品 12
                // 其他，暂无样照
                return;
            }
            if (5 != sampleIdx) {
                photoList.add(SamplePicsIds.get(sampleIdx).get(0));
            } else {
                // Chassis is padded with all three of its samples.
                photoList.add(SamplePicsIds.get(sampleIdx).get(0));
                photoList.add(SamplePicsIds.get(sampleIdx).get(1));
                photoList.add(SamplePicsIds.get(sampleIdx).get(2));
            }
        }
    }

    /*********************************** 定位显示 ***********************************/

    public TextView tvAddrNotice; // 地址定位显示
    /**
     * The page's location line. Its text, hint, icon and enabled state are set by updTvLocaton,
     * resetGpsLocation, the listener and the dialog's confirm button.
     */
    public TextView tvLocation; // 定位显示
    /**
     * One listener instance for the fragment's lifetime. Each tap or locate request passes it to
     * locationService.start.
     */
    public BDLocationListener mListener = new MyLocationListener(); // 百度定位接口

    /**
     * Counts location callbacks that gave no usable result. A network result is accepted only
     * after two failures, and a third failure stops the service and falls back to a reverse
     * lookup.
     */
    private int locErrCount = 0; // 定位失败计数

    /**
     * Builds and shows the manual location dialog, and returns it so the caller can store it in
     * dlgEditLocation. Confirm writes the entered address into the entity as manual. Locate fills
     * the dialog from a live location result through GetAddrInDlgHandler.
     */
    public Dialog showMcLocationEditDialog(final Context context, Handler handler) {

        UseSpinner us = new UseSpinner();// 下拉框默认赋值
        final Dialog lDialog = new Dialog(context, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉对话框标题
        lDialog.setContentView(R.layout.dialog_mc_location_edit);
        // 设置弹框区外拦截
        lDialog.setCancelable(false);

        // These fields are reassigned for each dialog, so the handlers always touch the widgets of
        // the newest dialog.
        cuprobt = (Button) lDialog.findViewById(R.id.cuprobt);
        cuproimbt = (Button) lDialog.findViewById(R.id.cuproimbt);
        cucitbt = (Button) lDialog.findViewById(R.id.cucitbt);
        cucitimbt = (Button) lDialog.findViewById(R.id.cucitimbt);
        cuarebt = (Button) lDialog.findViewById(R.id.cuarebt);
        cuareimbt = (Button) lDialog.findViewById(R.id.cuareimbt);
        edtAddrInDlg = (EditText) lDialog.findViewById(R.id.edt_location);
        tvAddrNotice = (TextView) lDialog.findViewById(R.id.tv_location_notice);
        // edtAddrInDlg must be assigned before the filter is attached.
        initEdtFilter();
        btnLocate = (Button) lDialog.findViewById(R.id.btn_locate);
        ll_progressBar = (LinearLayout) lDialog
                .findViewById(R.id.ll_loading_progressbar);

        // Picking a province runs ProvinceListener, which builds the city picker for that
        // province.
        us.createPicker((Activity) context, cuprobt, cuproimbt, "省", "", "确  定",
                context.getResources().getStringArray(R.array.province),
                new ProvinceListener());

        // The city and district pickers are built here only when the province button already has
        // text. Otherwise ProvinceListener and CityListener build them after a pick.
        if (!cuprobt.getText().toString().equals("")) {
            // The array name is a prefix letter followed by MD5Util.encrypt of the shown name.
            // getIdentifier returns 0 when no array has that name.
            int Id = context.getResources().getIdentifier(
                    "p" + MD5Util.encrypt(cuprobt.getText().toString()),
                    "array", context.getPackageName());
            us.createPicker((Activity) context, cucitbt, cucitimbt, "市", "", "确  定",
                    context.getResources().getStringArray(Id),
                    new CityListener());

            if (!cucitbt.getText().toString().equals("")) {
                Id = context.getResources().getIdentifier(
                        "c" + MD5Util.encrypt(cucitbt.getText().toString()),
                        "array", context.getPackageName());
                us.createPicker((Activity) context, cuarebt, cuareimbt, "区", "",
                        "确  定", context.getResources().getStringArray(Id));

            }

        }
        // 加载已保存的值
        if (eie != null && !TextUtils.isEmpty(eie.getFiller2())
                && TextUtils.equals(ActivityContainerApp.isLocationByGps(), eie.getFiller2().trim())) {
            // A GPS-sourced entry is loaded into the pickers as is. A manual entry is loaded only
            // when province, city and address text are all present.
            cuprobt.setText(eie.getAddress_1_1());
            cucitbt.setText(eie.getAddress_1_2());
            cuarebt.setText(eie.getAddress_1_3());
            edtAddrInDlg.setText(eie.getFiller1());
        } else if (eie != null && !TextUtils.isEmpty(eie.getFiller2())
                && TextUtils.equals(ActivityContainerApp.isLocationByManual(), eie.getFiller2().trim())
                && !TextUtils.isEmpty(eie.getAddress_1_1())
                && !TextUtils.isEmpty(eie.getAddress_1_2())
                && !TextUtils.isEmpty(eie.getFiller1())) {
            cuprobt.setText(eie.getAddress_1_1());
            cucitbt.setText(eie.getAddress_1_2());
            cuarebt.setText(TextUtils.isEmpty(eie.getAddress_1_3()) ? "" : eie
                    .getAddress_1_3().trim());
            edtAddrInDlg.setText(eie.getFiller1());
        }
        // The address text always follows the entity's address text, even when neither branch
        // above ran.
        if (eie != null && !TextUtils.isEmpty(eie.getFiller1())) {
            edtAddrInDlg.setText(eie.getFiller1().trim());
        } else {
            edtAddrInDlg.setText("");
        }
        btnConfirm = (Button) lDialog.findViewById(R.id.ok);
        btnConfirm.setText("确定");
        // Confirm needs province, city and address text. On success it writes them into the entity
        // with the province's place code and marks the entry manual. On failure it shows a toast,
        // and either way the dialog closes.
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Log.e("showMcLocationEditDialog", province + "," + city + ","
                        + cuarebt.getText().toString());
                // The confirm step runs only while the stored dialog is open, which ties it to the
                // dialog that owns these widgets.
                if (dlgEditLocation != null && dlgEditLocation.isShowing()) {
                    if (null != cuprobt && null != cucitbt && null != cuarebt) {
                        String dlgProvince = cuprobt.getText().toString();
                        String dlgCity = cucitbt.getText().toString();
                        String dlgDistrict = cuarebt.getText().toString();
                        String dlgAddr = edtAddrInDlg.getText().toString();

                        if (!TextUtils.isEmpty(dlgProvince)
                                && !TextUtils.isEmpty(dlgCity)
                                && !TextUtils.isEmpty(dlgAddr)) {
                            if (eie != null) {
                                // Whatever returnValue4InLike gives for the chosen province, empty
                                // included, becomes the evaluation location code.
                                String locationCode = usesubstring
                                        .returnValue4InLike(locationParam,
                                                dlgProvince);
                                eie.setEvlLocation(locationCode);
                                eie.setFiller1(dlgAddr);
                                eie.setAddress_1_1(dlgProvince);
                                eie.setAddress_1_2(dlgCity);
                                eie.setAddress_1_3(TextUtils
                                        .isEmpty(dlgDistrict) ? "" : dlgDistrict
                                        .trim());
                                // Town is not in the dialog. It comes from the fragment's town
                                // field, which only the reverse-lookup handler assigns.
                                eie.setAddress_1_4(TextUtils.isEmpty(town) ? ""
                                        : town.trim());
                                eie.setFiller2(ActivityContainerApp.isLocationByManual());
                                if (null != tvLocation) {
                                    tvLocation.setText(eie.getFiller1());
                                }
                            }
                        } else {
                            Toast.makeText(context,
                                    "省、市和详细备注地址为必须录入项，请录入", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                // The dialog is dismissed whether or not validation passed, so a rejected entry
                // must be reopened from the location line.
                if (dlgEditLocation != null && dlgEditLocation.isShowing()) {
                    dlgEditLocation.dismiss();
                }
            }

        });
        btnCancel = (Button) lDialog.findViewById(R.id.cancel);
        btnCancel.setText("取消");
        btnCancel.requestFocus();
        // 取消按钮：停止定位并关闭对话框
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // A running locate is stopped only while its progress row is visible, and the row
                // is then hidden before the dialog closes.
                if (ll_progressBar != null && ll_progressBar.isShown()
                        && locationService != null && locationService.isStarted()) {
                    locationService.stop();
                    ll_progressBar.setVisibility(View.GONE);
                }

                if (dlgEditLocation != null && dlgEditLocation.isShowing()) {
                    dlgEditLocation.dismiss();
                }
            }
        });

        btnLocate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The button's tag marks a locate in progress. A second tap is ignored until
                // GetAddrInDlgHandler sets the tag back to false.
                if (v.getTag() != null && (boolean) v.getTag() == true) {
                    return;
                }
                // The tag is set before the service check. If that check fails, the tag stays true
                // and later taps do nothing.
                v.setTag(new Boolean(true));
                // All inputs and confirm are disabled while locating, so the user cannot confirm a
                // half-filled address. GetAddrInDlgHandler enables them again.
                if (ll_progressBar != null && mListener != null
                        && locationService != null) {
                    ll_progressBar.setVisibility(View.VISIBLE);
                    cuprobt.setEnabled(false);
                    cuproimbt.setEnabled(false);
                    cucitbt.setEnabled(false);
                    cucitimbt.setEnabled(false);
                    cuarebt.setEnabled(false);
                    cuareimbt.setEnabled(false);
                    edtAddrInDlg.setEnabled(false);
                    btnConfirm.setEnabled(false);

                    // With the dialog showing, MyLocationListener sends its result to
                    // GetAddrInDlgHandler instead of the page.
                    locationService.start(mListener);
                }
            }
        });

        lDialog.show();

        // The dialog is already showing when returned. It cannot be cancelled, so only the confirm
        // and cancel buttons close it.
        return lDialog;
    }

    private void initEdtFilter() {
        if (null != edtAddrInDlg) {
            // The address field gets the project's filtering watcher; the agency name field uses
            // getTextWatcher instead.
            edtAddrInDlg
                    .addTextChangedListener(new TextWatcherWithFilter(
                            edtAddrInDlg));
        }
    }

    /**
     * TextWatcher初始化
     *
     * @param oldStr 原设定值
     * @param et     监听输入框
     * @return 输入数据监听
     */
    private TextWatcherSimple getTextWatcher(final String oldStr,
                                             final EditText et) {
        // Only edt_agency_name gets a watcher, limited to 40 characters. Any other field returns
        // null.
        TextWatcherSimple textWatcher = null;
        if (null != et) {
            int etId = et.getId();
            switch (etId) {
                case R.id.edt_agency_name:
                    textWatcher = getTextWatcher(oldStr, et, 40);
                    break;
            }
        }
        return textWatcher;
    }

    /**
     * TextWatcher初始化（带长度限制）
     *
     * @param oldStr 原设定值
     * @param et     文本输入框
     * @param maxLen 输入字符串最大字符数
     * @return 输入数据监听
     */
    private TextWatcherSimple getTextWatcher(final String oldStr,
                                             final EditText et, final int maxLen) {
        // For the agency name field, a filter cleans each inserted piece of text before it reaches
        // the field. The watcher below then enforces the length and copies the value into the
        // entity.
        InputFilter[] filters = null;
        if (R.id.edt_agency_name == et.getId()) { // 过滤特殊字符
            filters = new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    // The inserted text is trimmed, so a typed space is dropped. It is then passed
                    // through Utils.filterSpCharInStr.
                    String s = TextUtils.isEmpty(source.toString()) ? "" : source
                            .toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        s = Utils.filterSpCharInStr(s);
                    }
                    // The character class keeps CJK ideographs, ASCII letters, digits and literal
                    // parentheses and drops the rest. The regex alone turns "Ab-1 公司!" into
                    // "Ab1公司".
                    return s.replaceAll("[^(\u4e00-\u9fa5a-zA-Z0-9)]", "")
                            .replaceAll("'", "").replaceAll("\"", "")
                            .replaceAll("\r", "").replaceAll("\n", "")
                            .replaceAll("\t", "").replaceAll("\\[", "")
                            .replaceAll("\\]\'", "").replaceAll("&", "");
                }
            }};
        }
        // setFilters replaces any filters the field had, including any length filter from its
        // layout.
        if (null != filters) {
            et.setFilters(filters);
        }
        // The watcher handles the length limit and the entity update in onTextChanged.
        // afterTextChanged only logs.
        TextWatcherSimple txtws = new TextWatcherSimple(oldStr, et) {

            private int maxlen = maxLen;
            private EditText tmpEt = et;

            public void afterTextChanged(String oldInfo, Editable s) {

                try {

                    Log.i("afterTextChanged", TextUtils.isEmpty(s.toString()) ? "" : s.toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // For this field maxlen is 40, so the limiting branch always runs.
                if (maxlen < 1) {
                    super.onTextChanged(s, start, before, count);
                } else {
                    Editable editable = tmpEt.getText();
                    String s1 = TextUtils.isEmpty(s.toString()) ? "" : s
                            .toString();
                    int len = s1.length(); // 当前字符数
                    // Text over the limit is cut back to the first maxlen characters. Pasting 45
                    // characters leaves 40, and a cursor that was at 45 is moved to 40.
                    if (len > maxlen) {
                        // The cursor end is read before setText, which resets the selection.
                        int selEndIndex = Selection.getSelectionEnd(editable); // 记录光标位置
                        String tmpStr = s1.substring(0, maxlen);
                        et.setText(tmpStr);
                        editable = et.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex); // 设置新光标所在的位置
                    }
                    String tmp = tmpEt.getText().toString();
                    // Only non-empty text is copied, trimmed, into the entity. Clearing the field
                    // leaves the previous agency name in the entity.
                    if (!TextUtils.isEmpty(tmp) && null != eie) {
                        eie.setAgencyName(tmp.trim());
                    }
                }
            }
        };
        if (null != txtws) {
            // initView reads this tag to remove the old watcher on the next start.
            et.setTag(R.id.et_text_watcher, txtws);
        }
        return txtws;
    }

    /**
     * 图片定位显示处理
     */
    public void updTvLocaton() {
        // Sets the location line from the entity alone, without touching the location cache. A
        // blank address shows a hint by mode and stays tappable. Otherwise the icon and enabled
        // state depend on whether the address was GPS-sourced or manual.
        if (null == eie) {
            eie = ((EvaluateCreateMainAct) getActivity()).getEvlEntity();
        }
        if (null != eie) {
            tvLocation.setText(TextUtils.isEmpty(eie.getFiller1()) ? "" : eie
                    .getFiller1().trim());
            // Blank or whitespace-only address text counts as missing and ends the method after
            // the hint is set.
            if (TextUtils.isEmpty(eie.getFiller1())
                    || TextUtils.isEmpty(eie.getFiller1().trim())) {
                if (ActivityContainerApp.IsOffLineEvlMode) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.costmain);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvLocation.setCompoundDrawables(null, null, drawable, null);
                    tvLocation.setHint("离线登录，请手动录入机器所在地");
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_map_mark_36);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvLocation.setCompoundDrawables(null, null, drawable, null);
                    tvLocation.setHint("机器所在地，拍照时将自动录入");
                }
                tvLocation.setEnabled(true);
                return;
            }
            // A GPS-sourced address is locked with a check icon. A manual address keeps the
            // map-mark icon and stays tappable. Any other filler2 value changes only the text.
            if (TextUtils.equals(ActivityContainerApp.isLocationByGps(),
                    eie.getFiller2())) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.checked_icon_36);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLocation.setCompoundDrawables(null, null, drawable, null);
                tvLocation.setEnabled(false);
            } else if (TextUtils.equals(ActivityContainerApp.isLocationByManual(),
                    eie.getFiller2())) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.icon_map_mark_36);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLocation.setCompoundDrawables(null, null, drawable, null);
                tvLocation.setEnabled(true);
            }
        } else {
            // With no entity at all, only the text and the hint are set.
            tvLocation.setText("");
            if (ActivityContainerApp.IsOffLineEvlMode) {
                if (null != tvLocation) {
                    tvLocation.setHint("离线登录，请手动录入机器所在地");
                }
            } else {
                if (null != tvLocation) {
                    tvLocation.setHint("机器所在地，拍照时将自动录入");
                }
            }
        }
    }

    /**
     * 百度定位处理
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Handles each Baidu location callback. It rounds the coordinates and decides whether the
         * result is usable. A usable Chinese address goes to the dialog, or online it is cached
         * and applied to the entity. Failures are counted, and the third one triggers a coordinate
         * reverse lookup or a final failure message.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A latitude between 1 and 180 is kept, and anything else is stored as "0". The same
            // rule is used for longitude below.
            if (location.getLatitude() > 1 && location.getLatitude() < 180) {
                // Rounded half-up to 6 decimals, so 121.47370251 becomes 121.473703.
                double lat = new BigDecimal(location.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                mLatitude = String.valueOf(lat);
            } else {
                mLatitude = "0";
            }

            if (location.getLongitude() > 1 && location.getLongitude() < 180) {
                double lng = new BigDecimal(location.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                mLongitude = String.valueOf(lng);
            } else {
                mLongitude = "0";
            }
            // 定位时间
            time = location.getTime();

            // A GPS result within a 1500 radius is accepted at once. A network result with the
            // same radius is accepted only once locErrCount exceeds 1. For example, after two
            // failed callbacks a network result at radius 500 is accepted.
            boolean succ = false;
            String mode = "";
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    && location.getRadius() < 1500) { // GPS定位结果
                succ = true;
                mode = "Gps";
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    && location.getRadius() < 1500 && locErrCount > 1) {// 网络定位结果
                succ = true;
                mode = "NetWork";
            }

            if (succ) {
                // Both accepted kinds read the same address fields. An address that is present but
                // not Chinese once parentheses are removed clears every field, so the check below
                // fails.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    local = location.getAddrStr();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    poi = (location.getPoiList() != null && location.getPoiList().size() > 0) ? (((Poi) location
                            .getPoiList().get(0)).getName()) : "";
                    // The Chinese check ignores "(" and ")", so an address with a bracketed note
                    // can still pass.
                    if (!TextUtils.isEmpty(local)
                            && local.trim().length() > 0
                            && !Utils.isMatchChinese(local.replaceAll("\\(", "")
                            .replaceAll("\\)", ""))) {
                        local = "";
                        province = "";
                        city = "";
                        district = "";
                        poi = "";
                    }
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    local = location.getAddrStr();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    poi = (location.getPoiList() != null && location.getPoiList().size() > 0) ? (((Poi) location
                            .getPoiList().get(0)).getName()) : "";
                    if (!TextUtils.isEmpty(local)
                            && local.trim().length() > 0
                            && !Utils.isMatchChinese(local.replaceAll("\\(", "")
                            .replaceAll("\\)", ""))) {
                        local = "";
                        province = "";
                        city = "";
                        district = "";
                        poi = "";
                    }
                }

                // A result is used only when the address is longer than one character, and the
                // address, province and city are all Chinese. Any other result counts as a
                // failure.
                if (!TextUtils.isEmpty(local) && local.trim().length() > 1
                        && Utils.isMatchChinese(local.replaceAll("\\(", "")
                        .replaceAll("\\)", ""))
                        && !TextUtils.isEmpty(province)
                        && Utils.isMatchChinese(province.trim())
                        && !TextUtils.isEmpty(city)
                        && Utils.isMatchChinese(city.trim())) {
                    // A leading "中国" is stripped here too, so the cached address starts at the
                    // province.
                    if (local.startsWith("中国")) {
                        local = local.replaceFirst("中国", "");
                    }
                    Log.i("onReceiveLocation[" + mode + "]", time + "|"
                            + mLatitude + "|" + mLongitude + "|" + local);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|"
                            + province);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + city);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|"
                            + district);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + poi);

                    // The service stops and the failure count resets as soon as one usable address
                    // is found.
                    locationService.stop();
                    locErrCount = 0;

                    // When the dialog is open, the result goes only to the dialog as a map, with
                    // nothing cached or applied to the entity; Confirm applies it later.
                    if (dlgEditLocation != null && dlgEditLocation.isShowing()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("latitude", mLatitude);
                        map.put("longitude", mLongitude);
                        map.put("location", local);
                        map.put("province", province);
                        map.put("city", city);
                        map.put("district", district);
                        // Town is sent as the current field value, which this listener never sets.
                        map.put("town", town);
                        map.put("poi", poi);
                        Message msgDlg = getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 1;
                        msgDlg.obj = map;
                        msgDlg.sendToTarget();
                    } else if (!ActivityContainerApp.IsOffLineEvlMode) {
                        // Online without the dialog, a non-Chinese POI name is dropped before
                        // caching.
                        if (!TextUtils.isEmpty(poi)
                                && !Utils.isMatchChinese(poi)) {
                            poi = "";
                        }
                        // Each preference value is the time followed by "|" and the data, for
                        // example "<time>|31.230417|121.473703|<address>" for "localInfo".
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "localInfo", time + "|" + mLatitude + "|"
                                        + mLongitude + "|" + local);
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "localProvince", time + "|" + province);
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "localCity", time + "|" + city);
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "localDistrict", time + "|" + district);
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "localTown", time + "|" + town);
                        SharedPreUtils.setSharePre(context, "hcsShareData", "localPoi",
                                time + "|" + poi);

                        // A clear "tryBaiduApiTime" shows that this result came from the location
                        // service itself, not from the reverse lookup.
                        SharedPreUtils.setSharePre(context, "hcsShareData",
                                "tryBaiduApiTime", "");

                        // resetGpsLocation reads these cache keys. Empty values are cached as "",
                        // which clears any older result.
                        if (!TextUtils.isEmpty(local)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion", local);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion", "");
                        }
                        if (!TextUtils.isEmpty(province)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_province", province);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_province", "");
                        }
                        if (!TextUtils.isEmpty(city)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_city", city);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_city", "");
                        }
                        if (!TextUtils.isEmpty(district)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_district", district);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_district", "");
                        }
                        if (!TextUtils.isEmpty(town)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_town", town);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_town", "");
                        }
                        if (!TextUtils.isEmpty(poi)) {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_poi", poi);
                        } else {
                            ((ActivityContainerApp) context
                                    .getApplicationContext()).putValCache(
                                    "gps_localtion_poi", "");
                        }

                        // autoPhotoLoc is false here, so the entity is filled with a manual marker
                        // and the location line stays tappable.
                        resetGpsLocation();
                        cProgressDialog.dismissPDialog();
                    }
                } else {
                    // An accepted result whose address fails the check also counts toward the
                    // three-failure limit.
                    locErrCount++;
                    Log.i("isMatchChinese(false)=", "["
                            + Utils.isMatchChinese(local) + "]" + local);
                }
            } else {
                // The three codes below get their own hint text on a visible location line. Other
                // codes only raise the count.
                locErrCount++;
                if (location.getLocType() == 167) {
                    if (null != tvLocation
                            && tvLocation.getVisibility() == View.VISIBLE) {
                        tvLocation.setText("");
                        tvLocation.setHint(" 网络服务定位失败");
                        tvLocation.setTextColor(getResources().getColor(R.color.dark_grey));
                    }
                } else if (location.getLocType() == 63) {
                    if (null != tvLocation
                            && tvLocation.getVisibility() == View.VISIBLE) {
                        tvLocation.setText("");
                        tvLocation.setHint(" 网络状态不稳定，导致定位失败，请检查网络是否通畅");
                        tvLocation.setTextColor(getResources().getColor(R.color.dark_grey));
                    }
                } else if (location.getLocType() == 62) {
                    if (null != tvLocation
                            && tvLocation.getVisibility() == View.VISIBLE) {
                        tvLocation.setText("");
                        tvLocation.setHint("无法获取有效定位地址,请检查手机状态");
                        tvLocation.setTextColor(getResources().getColor(R.color.dark_grey));
                    }
                }
            }

            // On the third failure the service stops. Usable raw coordinates are handed to the
            // reverse lookup; otherwise the failure is reported in the dialog or as a toast.
            if (locErrCount > 2) {
                locationService.stop();
                if (location.getLatitude() > 1 && location.getLongitude() > 1) {
                    // The raw, unrounded values replace the rounded strings for the lookup.
                    mLatitude = String.valueOf(location.getLatitude());
                    mLongitude = String.valueOf(location.getLongitude());

                    // The callback time is saved so GetBaiduAddrHandler can read it back as the
                    // time of the looked-up address.
                    SharedPreUtils.setSharePre(context, "hcsShareData",
                            "tryBaiduApiTime", time);

                    // The network work runs on a separate thread. Its result reaches the main
                    // thread through getBaiduAddrHandler, which was created on the main thread in
                    // onStart.
                    new Thread(new getBaiduAddrThread(mLongitude, mLatitude,
                            getBaiduAddrHandler)).start();
                } else {
                    // No coordinates means no lookup. The progress indicator goes away and the
                    // saved lookup time is cleared.
                    cProgressDialog.dismissPDialog();

                    SharedPreUtils.setSharePre(context, "hcsShareData",
                            "tryBaiduApiTime", "");

                    // The dialog is told of the failure with what 0 and no map, which
                    // GetAddrInDlgHandler shows as its error notice.
                    if (dlgEditLocation != null && dlgEditLocation.isShowing()) {
                        Message msgDlg = getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 0;
                        msgDlg.sendToTarget();
                    } else {
                        Toast.makeText(getActivity(),
                                "获取所在地信息失败，请确认网络定位权限以及手机状态", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * 百度地图转换子线程
     */
    class getBaiduAddrThread implements Runnable {
        /**
         * Background task that tests the server connection and then asks Utils.getBaiduAddrData
         * for the address at the given coordinates.
         */
        private final String longitude;
        private final String latitude;
        private Handler handler;

        public getBaiduAddrThread(String longitude, String latitude,
                                  Handler handler) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The connection test targets the server-time servlet under
                // ProtocolContanst.baseURL. Only a reachable server leads to the lookup.
                String path = ProtocolContanst.baseURL
                        + "servlet/GetServerTimeSyn";
                boolean netIsOk = HttpUtils.TestServiceConnectHttp(path);
                if (netIsOk) {
                    // The lookup reports to the fragment's getBaiduAddrHandler field. The only
                    // caller shown passes that same handler in.
                    Utils.getBaiduAddrData(longitude, latitude,
                            getBaiduAddrHandler);
                } else {
                    // An unreachable server, or any exception, is reported as what 2 with a
                    // message, which GetBaiduAddrHandler treats as a failure.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = "未获取到有效信息,请手动录入";
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = "未获取到有效信息,请手动录入";
                msg.sendToTarget();
            }
        }
    }

    /**
     * Main-thread handler for reverse-lookup results. what 1 carries text to parse into an
     * address; what 0, 2 and any other code are failures. A good address goes to the open dialog,
     * or online it is cached and applied like a location result.
     */
    static class GetBaiduAddrHandler extends Handler {
        /**
         * The weak reference lets a fragment that is gone be collected even while messages are
         * still queued.
         */
        WeakReference<EvaluateCreatePhotoFragment> myActivity;

        public GetBaiduAddrHandler(EvaluateCreatePhotoFragment act) {
            myActivity = new WeakReference<EvaluateCreatePhotoFragment>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            EvaluateCreatePhotoFragment act = myActivity.get();
            // A fragment that has been collected or detached ignores the message, because the code
            // below needs its activity and views.
            if (act == null || !act.isAdded()) {
                return;
            }

            // The progress indicator is hidden first: the dialog's row if the dialog is open,
            // otherwise the page dialog.
            if (act.dlgEditLocation != null && act.dlgEditLocation.isShowing()
                    && act.ll_progressBar != null) {
                act.ll_progressBar.setVisibility(View.GONE);
            } else {
                act.cProgressDialog.dismissPDialog();
            }
            // msg.obj is expected to be non-null for every code, because toString is called before
            // the switch.
            String result = msg.obj.toString();
            result = TextUtils.isEmpty(result) ? "" : result.trim();
            switch (msg.what) {
                // 百度未获取到地址信息
                case 0:

                    // Failures are passed to the dialog handler as what 0 with no map, so the
                    // dialog shows its notice. Without the dialog, a toast appears.
                    if (act.dlgEditLocation != null
                            && act.dlgEditLocation.isShowing()
                            && act.edtAddrInDlg != null) {
                        act.ll_progressBar.setVisibility(View.GONE);
                        Message msgDlg = act.getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 0;
                        msgDlg.sendToTarget();
                    } else {
                        act.cProgressDialog.dismissPDialog();
                        Toast.makeText(act.getActivity(),
                                "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;

                // 百度调用返回数据处理
                case 1:
                    HashMap<String, String> resultMap = null;
                    // The text is parsed only when it contains "result". It is cut to start at the
                    // first "{", dropping any leading text, and must still be longer than one
                    // character.
                    if (!TextUtils.isEmpty(result) && result.contains("result")) {
                        int idx = result.indexOf("{");
                        if (idx >= 0) {
                            result = result.substring(idx);
                        }
                        if (result.length() > 1) {
                            // The parsed map uses the keys longitude, latitude, addr_entire,
                            // addr_1_1 to addr_1_4, and poi.
                            resultMap = Utils.getBaiduAddrJasonStr(result);
                        }
                    }
                    if (resultMap != null) {
                        Context context = act.getActivity();
                        String longitude = resultMap.get("longitude");
                        String latitude = resultMap.get("latitude");
                        String addr = resultMap.get("addr_entire");
                        String province = resultMap.get("addr_1_1");
                        String city = resultMap.get("addr_1_2");
                        String district = resultMap.get("addr_1_3");
                        String town = resultMap.get("addr_1_4");
                        String poi = resultMap.get("poi");
                        // The time saved in the preferences just before the lookup started becomes
                        // the time of this result.
                        String time = SharedPreUtils.getSharePre(context,
                                "hcsShareData", "tryBaiduApiTime", "");
                        Log.i("addr", addr);
                        Log.i("province", province);
                        Log.i("city", city);
                        Log.i("district", district);
                        Log.i("town", town);
                        Log.i("poi", poi);
                        // Address, province and city must all be present. Only then are the shared
                        // fields overwritten with trimmed copies.
                        if (!TextUtils.isEmpty(addr)
                                && !TextUtils.isEmpty(province)
                                && !TextUtils.isEmpty(city)) {
                            act.time = TextUtils.isEmpty(time) ? ""
                                    : time.trim();
                            act.mLatitude = TextUtils.isEmpty(latitude) ? ""
                                    : latitude.trim();
                            act.mLongitude = TextUtils.isEmpty(longitude) ? ""
                                    : longitude.trim();
                            act.local = TextUtils.isEmpty(addr) ? "" : addr
                                    .trim();
                            act.province = TextUtils.isEmpty(province) ? ""
                                    : province.trim();
                            act.city = TextUtils.isEmpty(city) ? "" : city
                                    .trim();
                            act.district = TextUtils.isEmpty(district) ? ""
                                    : district.trim();
                            act.town = TextUtils.isEmpty(town) ? "" : town
                                    .trim();
                            act.poi = TextUtils.isEmpty(poi) ? "" : poi.trim();

                            // With the dialog open, the map is forwarded to the dialog handler
                            // under the same keys the listener uses, so both paths fill the dialog
                            // alike.
                            if (act.dlgEditLocation != null
                                    && act.dlgEditLocation.isShowing()) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("latitude", act.mLatitude);
                                map.put("longitude", act.mLongitude);
                                map.put("location", act.local);
                                map.put("province", act.province);
                                map.put("city", act.city);
                                map.put("district", act.district);
                                map.put("town", act.town);
                                map.put("poi", act.poi);
                                Message msgDlg = act.getAddrInDlgHandler
                                        .obtainMessage();
                                msgDlg.what = 1;
                                msgDlg.obj = map;
                                msgDlg.sendToTarget();
                            } else if (!ActivityContainerApp.IsOffLineEvlMode) {
                                // Online without the dialog, the result is stored under the same
                                // preference and cache keys as a direct location result.
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localInfo", act.time
                                                + "|" + act.mLatitude + "|"
                                                + act.mLongitude + "|"
                                                + act.local);
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localProvince",
                                        act.time + "|" + act.province);
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localCity", act.time
                                                + "|" + act.city);
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localDistrict",
                                        act.time + "|" + act.district);
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localTown", act.time
                                                + "|" + act.town);
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "localPoi", act.time
                                                + "|" + act.poi);

                                // Unlike the listener, this path keeps the lookup time in
                                // "tryBaiduApiTime".
                                SharedPreUtils.setSharePre(context,
                                        "hcsShareData", "tryBaiduApiTime",
                                        act.time);

                                // Empty parts are cached as "" so resetGpsLocation does not pick
                                // up older values.
                                if (!TextUtils.isEmpty(act.local)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion",
                                                    act.local);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion", "");
                                }
                                if (!TextUtils.isEmpty(province)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_province",
                                                    act.province);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_province", "");
                                }
                                if (!TextUtils.isEmpty(city)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_city",
                                                    act.city);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion_city",
                                                    "");
                                }
                                if (!TextUtils.isEmpty(district)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_district",
                                                    act.district);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_district", "");
                                }
                                if (!TextUtils.isEmpty(town)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache(
                                                    "gps_localtion_town",
                                                    act.town);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion_town",
                                                    "");
                                }
                                if (!TextUtils.isEmpty(poi)) {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion_poi",
                                                    act.poi);
                                } else {
                                    ((ActivityContainerApp) context
                                            .getApplicationContext())
                                            .putValCache("gps_localtion_poi", "");
                                }

                                act.cProgressDialog.dismissPDialog();
                                // The cache is filled before this call, because resetGpsLocation
                                // reads only the cache.
                                act.resetGpsLocation();
                            }
                        } else if (act.dlgEditLocation != null
                                && act.dlgEditLocation.isShowing()
                                && act.edtAddrInDlg != null) {
                            // A parsed map without address, province or city counts as a failure
                            // for the dialog.
                            Message msgDlg = act.getAddrInDlgHandler
                                    .obtainMessage();
                            msgDlg.what = 0;
                            msgDlg.sendToTarget();
                        }
                    } else if (act.dlgEditLocation != null
                            && act.dlgEditLocation.isShowing()
                            && act.edtAddrInDlg != null) {
                        Message msgDlg = act.getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 0;
                        msgDlg.sendToTarget();
                    }
                    // The progress indicator is hidden again at the end of the successful path,
                    // because the dialog may have opened or closed while the lookup ran.
                    if (act.dlgEditLocation != null
                            && act.dlgEditLocation.isShowing()
                            && act.ll_progressBar != null) {
                        act.ll_progressBar.setVisibility(View.GONE);
                    } else {
                        act.cProgressDialog.dismissPDialog();
                    }
                    break;

                // Sent by the lookup thread when the server is unreachable or an exception occurs;
                // handled as a failure.
                case 2:
                    if (act.dlgEditLocation != null
                            && act.dlgEditLocation.isShowing()
                            && act.edtAddrInDlg != null) {
                        act.ll_progressBar.setVisibility(View.GONE);
                        Message msgDlg = act.getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 0;
                        msgDlg.sendToTarget();
                    } else {
                        act.cProgressDialog.dismissPDialog();
                        Toast.makeText(act.getActivity(),
                                "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Codes other than 0, 1 and 2 get the same failure handling as 2.
                default:
                    if (act.dlgEditLocation != null
                            && act.dlgEditLocation.isShowing()
                            && act.edtAddrInDlg != null) {
                        act.ll_progressBar.setVisibility(View.GONE);
                        Message msgDlg = act.getAddrInDlgHandler.obtainMessage();
                        msgDlg.what = 0;
                        msgDlg.sendToTarget();
                    } else {
                        act.cProgressDialog.dismissPDialog();
                        Toast.makeText(act.getActivity(),
                                "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }

    /**
     * Main-thread handler that updates the open location dialog. A message without a HashMap shows
     * the error notice. what 1 with a map fills the pickers and the address. Afterwards the
     * dialog's inputs are enabled again and the locate button is freed.
     */
    static class GetAddrInDlgHandler extends Handler {
        WeakReference<EvaluateCreatePhotoFragment> myActivity;

        public GetAddrInDlgHandler(EvaluateCreatePhotoFragment act) {
            myActivity = new WeakReference<EvaluateCreatePhotoFragment>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            EvaluateCreatePhotoFragment act = myActivity.get();
            String errInfo = "未获取到有效信息，请手动录入 ";

            // Declared outside the branches, so the null or type test happens once before the
            // switch.
            HashMap<String, String> resultMap = null;
            // Every what-0 failure message in this class is sent without a map, so they all land
            // in this branch and show the notice.
            if (null == msg.obj || !(msg.obj instanceof HashMap<?, ?>)) {
                if (act.dlgEditLocation != null
                        && act.dlgEditLocation.isShowing()
                        && act.edtAddrInDlg != null) {
                    act.tvAddrNotice.setText(errInfo);
                } else {
                    Toast.makeText(act.getActivity(),
                            "获取所在地信息失败，请确认网络定位权限以及手机状态", Toast.LENGTH_SHORT).show();
                }
            } else {
                // From here on, msg.obj is known to be a HashMap, and the switch reads only its
                // keys.
                resultMap = (HashMap<String, String>) msg.obj;
                switch (msg.what) {
                    case 0:

                        if (act.dlgEditLocation != null
                                && act.dlgEditLocation.isShowing()
                                && act.edtAddrInDlg != null) {
                            act.tvAddrNotice.setText(errInfo);
                        } else {
                            Toast.makeText(act.getActivity(),
                                    "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;

                    // 百度获取到地址信息
                    case 1:
                        // Only a map with a "location" key is used, and it must also have address,
                        // province and city.
                        if (null != resultMap
                                && resultMap.containsKey("location")) {
                            String longitude = resultMap.get("longitude");
                            String latitude = resultMap.get("latitude");
                            String addr = resultMap.get("location");
                            String province = resultMap.get("province");
                            String city = resultMap.get("city");
                            String district = resultMap.get("district");
                            String town = resultMap.get("town");
                            String poi = resultMap.get("poi");

                            if (!TextUtils.isEmpty(addr)
                                    && !TextUtils.isEmpty(province)
                                    && !TextUtils.isEmpty(city)) {
                                // The fragment's shared location fields are reset to "0" and empty
                                // strings before the widgets are filled from the map's own values.
                                // Confirm reads the widgets, not these fields.
                                act.mLatitude = "0";
                                act.mLongitude = "0";
                                act.local = "";
                                act.province = "";
                                act.city = "";
                                act.district = "";
                                act.town = "";
                                act.poi = "";

                                if (act.dlgEditLocation != null
                                        && act.dlgEditLocation.isShowing()) {
                                    // Setting button text directly does not run ProvinceListener
                                    // or CityListener. Because the fields were just cleared, the
                                    // next province or city pick counts as a change and clears the
                                    // lower levels.
                                    act.cuprobt.setText(province);
                                    act.cucitbt.setText(city);
                                    act.cuarebt
                                            .setText(TextUtils
                                                    .isEmpty(district) ? ""
                                                    : district);
                                    act.edtAddrInDlg.setText(addr);
                                    act.tvAddrNotice.setText("获取参考地址信息成功");
                                }
                            } else if (act.dlgEditLocation != null
                                    && act.dlgEditLocation.isShowing()
                                    && act.edtAddrInDlg != null) {
                                // An incomplete map leaves the inputs untouched and puts the error
                                // text into the address hint.
                                act.edtAddrInDlg.setHint(errInfo);
                            }
                        }

                        // In the success path the progress row is hidden inside the switch as well
                        // as after it.
                        if (act.dlgEditLocation != null
                                && act.dlgEditLocation.isShowing()
                                && act.ll_progressBar != null) {
                            act.ll_progressBar.setVisibility(View.GONE);
                        } else {
                            act.cProgressDialog.dismissPDialog();
                        }
                        break;

                    case 2:
                        if (act.dlgEditLocation != null
                                && act.dlgEditLocation.isShowing()
                                && act.edtAddrInDlg != null) {
                            act.tvAddrNotice.setText(errInfo);
                        } else {
                            Toast.makeText(act.getActivity(),
                                    "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        if (act.dlgEditLocation != null
                                && act.dlgEditLocation.isShowing()
                                && act.edtAddrInDlg != null) {
                            act.tvAddrNotice.setText(errInfo);
                        } else {
                            Toast.makeText(act.getActivity(),
                                    "获取所在地信息失败，请确认网络定位权限以及手机状态",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }

            // Every message ends by re-enabling all inputs and confirm while the dialog is open.
            // Otherwise it dismisses the page progress dialog.
            if (act.dlgEditLocation != null && act.dlgEditLocation.isShowing()
                    && act.ll_progressBar != null) {
                act.ll_progressBar.setVisibility(View.GONE);
                act.cuprobt.setEnabled(true);
                act.cuproimbt.setEnabled(true);
                act.cucitbt.setEnabled(true);
                act.cucitimbt.setEnabled(true);
                act.cuarebt.setEnabled(true);
                act.cuareimbt.setEnabled(true);
                act.edtAddrInDlg.setEnabled(true);
                act.btnConfirm.setEnabled(true);
                // Clearing the tag lets the locate button start another request.
                act.btnLocate.setTag(new Boolean(false));
            } else {
                act.cProgressDialog.dismissPDialog();
            }
        }
    }

    /**
     * When a city is picked, this rebuilds the district picker for that city. If the picked city
     * differs from the stored city field, the district is cleared and the field is updated.
     */
    class CityListener implements SelectorListenter {

        @Override
        public void selectItem(LLDictionary source, int index) {
            UseSpinner us = new UseSpinner();
            // The district array's name is "c" followed by MD5Util.encrypt of the chosen city
            // value.
            int Id = getResources().getIdentifier(
                    "c" + MD5Util.encrypt(source.getValue()[index]), "array",
                    context.getPackageName());
            us.createPicker((Activity) context, cuarebt, cuareimbt, "区", "",
                    "确  定", getResources().getStringArray(Id));
            // The test compares the city button's text with the city field. A cleared field, as
            // after GetAddrInDlgHandler, therefore always clears the district.
            if (!cucitbt.getText().toString().equals(city)) {
                cuarebt.setText("");
                city = cucitbt.getText().toString();
            }

        }

    }

    /**
     * When a province is picked, this rebuilds the city picker, chained to CityListener. If the
     * province changed, the city and district are cleared and the province field is updated.
     */
    class ProvinceListener implements SelectorListenter {

        @Override
        public void selectItem(LLDictionary source, int index) {
            UseSpinner us = new UseSpinner();
            // The city array's name is "p" followed by MD5Util.encrypt of the chosen province
            // value.
            int Id = getResources().getIdentifier(
                    "p" + MD5Util.encrypt(source.getValue()[index]), "array",
                    context.getPackageName());
            us.createPicker((Activity) context, cucitbt, cucitimbt, "市", "",
                    "确  定", getResources().getStringArray(Id),
                    new CityListener());
            // A changed province invalidates both lower levels, so both are cleared before the new
            // province is stored.
            if (!cuprobt.getText().toString().equals(province)) {
                cucitbt.setText("");
                cuarebt.setText("");
                province = cuprobt.getText().toString();
            }
        }
    }

    /**
     * Handles a pick in the site-type picker. It updates the button label and stores the numeric
     * key as the entity's site type. When the type actually changes, it enables the agency-name
     * field for a "网点" type and disables and clears it for a "现场" type.
     */
    class SiteTypeListener implements SelectorListenter {

        @Override
        public void selectItem(LLDictionary source, int index) {
            // Keys and labels come from the "label|key" entries; the fallback entry gives key "0".
            String typeKey = source.getKey()[index];
            String typeStr = source.getValue()[index];
            // Picking the no-data entry resets the label to the placeholder and disables and
            // empties the agency-name field.
            if (TextUtils.isEmpty(typeStr) || typeStr.contains("没有数据")) {
                btnSiteTypeTitle.setText("请选择");
                edtAgencyName.setText("");
                edtAgencyName.setHint("请选择评估场所类型");
                edtAgencyName.setEnabled(false);
            } else {
                btnSiteTypeTitle.setText(typeStr);
                edtAgencyName.setHint(typeStr);
            }
            if (null != eie) {
                // The key is parsed with Integer.valueOf, so a key that is not numeric throws
                // before the entity is updated.
                int currType = Integer.valueOf(typeKey);
                int lastType = eie.getSiteType();
                eie.setSiteType(Integer.valueOf(typeKey));
                // The field's enabled state changes only when the type differs from the one
                // stored. Picking the same type again keeps the state initView set.
                if (lastType != currType && !TextUtils.isEmpty(typeStr)) {
                    // Besides the label text, key 2 alone is enough to enable the field; on the
                    // next branch, key 1 alone disables it.
                    if (typeStr.contains("网点") || currType == 2) {
                        edtAgencyName.setEnabled(true);
                        edtAgencyName.setHint("请录入网点名称");
                    } else if (typeStr.contains("现场") || currType == 1) {
                        edtAgencyName.setEnabled(false);
                        edtAgencyName.setHint("现场");
                        edtAgencyName.setText("");
                    } else {
                        edtAgencyName.setText("");
                        edtAgencyName.setHint("请选择评估场所类型");
                        edtAgencyName.setEnabled(false);
                    }
                }
            }
        }
    }
}
