/*
 * Runs a camera screen that takes evaluation photos in one of two modes. With a group code and
 * name it takes one photo, returns it to the caller and finishes; without them it collects several
 * photos and passes them to a sorting screen. Each photo carries the current location. onCreate
 * reuses a cached location if it was stamped within five minutes, otherwise it starts the location
 * service. MyLocationListener fills the location fields and the shared-preference cache. After
 * more than two failed fixes, a background thread looks up the address and GetBaiduAddrHandler
 * writes that result to the cache. Accelerometer samples taken every 250 ms block upright shots
 * for some single-shot groups.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.impl.GpsLocationService;
import com.brilavia.model.Photo;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HttpUtils;
import com.brilavia.utils.common.MyCameraView;
import com.brilavia.utils.common.MyFileOperateUtil;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.IphoneDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own camera-result, click and sensor listener. The location fields are written by
 * onCreate and the listener and read by onClick and onTakePictureEnd, and locErrCount is shared
 * between the listener and onClick.
 */
@SuppressLint({ "SimpleDateFormat" })
public class EvaluateCameraAct extends BaseActivity implements MyCameraView.TakePictureListener, OnClickListener, SensorEventListener {

	/*
     * 百度地址
	 */
    private GetBaiduAddrHandler getBaiduAddrHandler;
    /**
     * 传感器采样时间
     */
    private long curTime;
    // Time of the last accepted accelerometer sample; onSensorChanged only updates AyCurrent once
    // more than 250 ms have passed since it.
    private long lastTime;

    private Button backBtn;
    private Button sortBtn;
    private TextView title;
    private TextView myToastTextView;		//拍摄成功的提示
    private MyCameraView myCameraView;
    private ImageButton takePhotoBtn;

    private ImageView mFlashImg;			//闪光灯
    private String mSaveRoot;				//存储照片的根路径
    // Filled only in multi-shot mode; its size decides whether back quits at once or asks first,
    // and the whole list goes to the sorting screen.
    private List<Photo> photos;				//存储连拍的N张照片

    private Animation animation;			//拍照提示的文本动画
    private SensorManager sm;				//加速度传感器管理
    private SoundPool soundpool;			//快门声音
    // Id returned by SoundPool.load in onCreate and later passed to play in onTakePictureEnd.
    private int photoSId;					//快门声音的id
    Context context;

    private GpsLocationService locationService;
    // Kept as text; "0" when no fresh location is known, otherwise set from the cache, the
    // listener or the fallback lookup.
    private String Latitude;		//纬度
    private String Longitude;		//经度
    // Full address text; while it is empty and GPS confirmation is on, onClick refuses the first
    // shots and waits for a location.
    private String local;
    private String province;		//经纬度转换的省份
    private String city;			//经纬度转换的城市

    private String district;		//经纬度转换的区县
    private String town;			//经纬度转换的乡镇
    private String poi;

    // Receives fixes from locationService once start(myListener) is called in onCreate.
    public BDLocationListener myListener = new MyLocationListener();
    // Counts rejected fixes and is reset to 0 on a good one. Above 1, network fixes are accepted;
    // above 2, the background address lookup starts. onClick sets it to 99 after showing its
    // warning once, so the warning is not repeated.
    private int locErrCount = 0;

    // The context is cast to Activity, so it must be one. A null or empty code or name makes
    // onCreate pick multi-shot mode.
    public static void actionStart(Context context, String photoGroupCode, String photoGroupName, int reqCode) {
        Intent intent = new Intent(context, EvaluateCameraAct.class);
        intent.putExtra("groupCode", photoGroupCode);
        intent.putExtra("groupName", photoGroupName);
        ((Activity) context).startActivityForResult(intent, reqCode);
    }

    // Decided once in onCreate from the intent extras and read by onClick and canTakePhoto.
    private boolean isMultiMode = false;		//是否为连拍模式

    // -1 means no cap; a value is read only when the intent carries both maxcnt and currcnt.
    private int maxPhotoCnt = -1;				//照片允许拍摄最大量
    // Increments once per multi-shot photo and may start above 0 from the currcnt extra, so it can
    // exceed photos.size().
    private int currPhotoCnt = 0;				//当前已拍摄数内

    int DST_CENTER_RECT_WIDTH = 200;
    int DST_CENTER_RECT_HEIGHT = 300;

    String groupCode;
    String groupName;
    //竖屏检测：y轴加速度的阈值及当前值
    private final double Ay4Judge = 4.5;
    // Latest sampled absolute y-axis acceleration, compared with the 4.5 threshold. It starts near
    // zero so canTakePhoto allows a shot before the first sample arrives.
    private double AyCurrent = 0.0001;

    // Restores or refreshes the location first, then wires the views, picks the mode from the
    // intent and loads the shutter sound; the accelerometer is registered later, in onStart.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evaluate_camera_view);


        context = this;
        // Built before any lookup thread can start, since the listener passes this handler to
        // getBaiduAddrThread.
        getBaiduAddrHandler = new GetBaiduAddrHandler(this);

        // initOptions is called before any start(myListener) below.
        locationService = new GpsLocationService(context);
        //取得locationservice实例后初始化一遍
        locationService.initOptions();


        //获取省市信息
        String locationinfo = SharedPreUtils.getSharePre(this, "hcsShareData", "localInfo");
        String localProvince = SharedPreUtils.getSharePre(this, "hcsShareData", "localProvince");
        String localCity = SharedPreUtils.getSharePre(this, "hcsShareData", "localCity");
        String localDistrict = SharedPreUtils.getSharePre(this, "hcsShareData", "localDistrict");
        String localTown = SharedPreUtils.getSharePre(this, "hcsShareData", "localTown");
        String localPoi = SharedPreUtils.getSharePre(this, "hcsShareData", "localPoi");

        // Each cached value has the form "time|..." as written by the listener or handler:
        // localInfo holds time, latitude, longitude and address, and each of the others holds time
        // and one name.
        if (!TextUtils.isEmpty(locationinfo)) {
            // split takes a regex, so the pipe is escaped; for example "T|31.2|121.4|addr" gives
            // four parts, with the time at index 0.
            String[] info = locationinfo.split("\\" + "|");
            String[] tmp1 = localProvince.split("\\" + "|");
            String[] tmp2 = localCity.split("\\" + "|");
            String[] tmp3 = localDistrict.split("\\" + "|");
            String[] tmp4 = localTown.split("\\" + "|");
            String[] tmp5 = localPoi.split("\\" + "|");

            //判断获取的地址是否是在最近5分钟
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = df.format(new Date());
            // Reuses the cache only when its stamp and now are at most five whole minutes apart,
            // as dateDiff computes.
            boolean effect = dateDiff(info[0], date, "yyyy-MM-dd HH:mm:ss");
            Log.i("EvaluateCameraAct", "onCreate:isDateDiff[" + effect + "]");
            if (effect) {
                Latitude = info[1];
                Longitude = info[2];
                local = info[3];
                // A name exists only if something follows the pipe. For example "T|" splits to
                // just ["T"], because split drops trailing empty strings, so the field stays null.
                if (tmp1.length > 1) {
                    province = TextUtils.isEmpty(tmp1[1]) ? "" : tmp1[1].trim();
                }
                if (tmp2.length > 1) {
                    city = TextUtils.isEmpty(tmp2[1]) ? "" : tmp2[1].trim();
                }
                if (tmp3.length > 1) {
                    district = TextUtils.isEmpty(tmp3[1]) ? "" : tmp3[1].trim();
                }
                if (tmp4.length > 1) {
                    town = TextUtils.isEmpty(tmp4[1]) ? "" : tmp4[1].trim();
                }
                if (tmp5.length > 1) {
                    poi = TextUtils.isEmpty(tmp5[1]) ? "" : tmp5[1].trim();
                }
                Log.i("EvaluateCameraAct", "onCreate:local=" + local + ",province=" + province + ",city=" + city);
            } else {
                // A stale cache is wiped so later readers do not reuse it. The coordinates become
                // "0", the names are emptied, and a fresh lookup is started whose listener fills
                // them in.
                SharedPreUtils.setSharePre(this, "hcsShareData", "localInfo", "");
                SharedPreUtils.setSharePre(this, "hcsShareData", "localProvince", "");
                SharedPreUtils.setSharePre(this, "hcsShareData", "localCity", "");
                SharedPreUtils.setSharePre(this, "hcsShareData", "localDistrict", "");
                SharedPreUtils.setSharePre(this, "hcsShareData", "localTown", "");
                SharedPreUtils.setSharePre(this, "hcsShareData", "localPoi", "");
                Latitude = "0";
                Longitude = "0";
                local = "";
                province = "";
                city = "";
                district = "";
                town = "";
                poi = "";
                if (locationService != null) locationService.start(myListener);
            }
        } else {
            Log.i("EvaluateCameraAct", "onCreate: locationinfo is null");
            // An empty cache is handled the same way as a stale one.
            SharedPreUtils.setSharePre(this, "hcsShareData", "localInfo", "");
            SharedPreUtils.setSharePre(this, "hcsShareData", "localProvince", "");
            SharedPreUtils.setSharePre(this, "hcsShareData", "localCity", "");
            SharedPreUtils.setSharePre(this, "hcsShareData", "localDistrict", "");
            SharedPreUtils.setSharePre(this, "hcsShareData", "localTown", "");
            SharedPreUtils.setSharePre(this, "hcsShareData", "localPoi", "");
            Latitude = "0";
            Longitude = "0";
            local = "";
            province = "";
            city = "";
            district = "";
            town = "";
            poi = "";
            if (locationService != null) locationService.start(myListener);
        }

        backBtn = (Button) findViewById(R.id.themebar_leftbt);
        backBtn.setText("返回");
        sortBtn = (Button) findViewById(R.id.themebar_rightbt);
        sortBtn.setText("整理");
        title = (TextView) findViewById(R.id.themebar_title_tv);
        title.setText("多拍模式");

        myToastTextView = (TextView) findViewById(R.id.my_toast_textv);
        myToastTextView.setText("已经拍摄了0张照片");

        myCameraView = (MyCameraView) findViewById(R.id.view_camera);
        takePhotoBtn = (ImageButton) findViewById(R.id.btn_takephoto);

        mFlashImg = (ImageView) findViewById(R.id.btn_flash);

        backBtn.setOnClickListener(this);
        sortBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        mFlashImg.setOnClickListener(this);

        // Folder under external storage; deletePhotos builds file paths from it, and rotatePhoto
        // resolves it through MyFileOperateUtil.
        mSaveRoot = SharedPreUtils.getSharePre(this, "hcsShareData", "photosSavePath");
        myCameraView.setRootPath(mSaveRoot);

        //初始化照片对象
        photos = new ArrayList<Photo>();

        //判断单拍还是连拍模式
        groupCode = getIntent().getStringExtra("groupCode");
        groupName = getIntent().getStringExtra("groupName");
        // Both the code and the name must be non-empty for single-shot mode; onTakePictureEnd
        // repeats this same test to route the finished photo.
        if ((groupCode != null && !groupCode.equals("")) && (groupName != null && !groupName.equals(""))) {
            //进入单拍模式
            title.setText("单拍模式");
            sortBtn.setVisibility(View.GONE);
            isMultiMode = false;
            myToastTextView.setText("正在拍摄" + groupName + "的照片");
        } else {
            isMultiMode = true;
            //进入连拍模式
            //判断是否（从照片整理界面）进入的连拍
            if (getIntent().hasExtra("maxcnt") && getIntent().hasExtra("currcnt")) {
                maxPhotoCnt = getIntent().getIntExtra("maxcnt", -1);
                currPhotoCnt = getIntent().getIntExtra("currcnt", 0);
            }
        }

        //拍照提示框 动画
        animation = AnimationUtils.loadAnimation(this, R.anim.textview_in);
        // Keeps the hint at its final animated state instead of snapping back when the animation
        // ends.
        animation.setFillAfter(true);
        myToastTextView.startAnimation(animation);

        //获取传感器管理类
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Seeds the sample clock so the first sensor sample is accepted only after 250 ms.
        lastTime = System.currentTimeMillis();
        //加载快门的声音
        soundpool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // load is asynchronous and returns the id at once; onTakePictureEnd plays it at volume
        // 0.2.
        photoSId = soundpool.load(this, R.raw.photo, 0);
    }

    // Ignores rapid repeat taps, then requires camera permission before any button is handled,
    // including back and flash.
    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {

        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Read before the switch, but only the shutter branch uses these values.
        int locateConfirmRusult = Utils.getLocateConfirmResult(context);
        boolean gpsOpened = Utils.isGpsOpen(context);

        //  判断相机权限
        if (!Utils.chkCameraPermission(context)) {
            IphoneDialog.showSingleBtnMsg(context, "相机权限受限，请在手机应用权限管理中开启");
            return;
        }

        switch (v.getId()) {
            //返回键
            case R.id.themebar_leftbt:

                // With no photos there is nothing to delete; otherwise the dialog deletes the
                // files before finishing.
                if (photos.size() == 0) {
                    this.finish();
                } else {
                    showQuitDialog(this, "有拍摄的照片没有整理直接退出会删除之前拍摄的照片");
                }
                break;

            //整理按钮
            case R.id.themebar_rightbt:
                if (photos.size() > 0) {
                    //进入拍照测评整理
                    Intent intent = new Intent(this, SortPhotosAct.class);
                    // The list travels as one Serializable extra and this screen finishes without
                    // deleting, so the files stay for the sorting screen.
                    intent.putExtra("photoList", (Serializable) photos);
                    startActivity(intent);
                    finish();
                } else {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, "至少拍一张照片才能进入照片整理", 0).show();
                }

                break;

            //拍照按钮
            case R.id.btn_takephoto:

                //隐藏拍照按钮，防止重复拍摄
                takePhotoBtn.setVisibility(View.GONE);
                // For example, with maxcnt 10 and currcnt 10 the shot is refused and the button
                // comes back; with maxcnt -1 this check never applies.
                if (isMultiMode) {
                    if (maxPhotoCnt >= 0 && currPhotoCnt >= maxPhotoCnt) {
                        Toast.makeText(context, "照片数量已达[" + maxPhotoCnt + "]张上限", Toast.LENGTH_LONG).show();
                        takePhotoBtn.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                //检测是否可以拍照
                if (!canTakePhoto()) {
                    Toast.makeText(this, "不支持竖屏拍照,请保持横向拍摄", 0).show();
                    //恢复拍照按钮
                    takePhotoBtn.setVisibility(View.VISIBLE);
                    break;
                }

                // When the location confirmation result is 1 and GPS is on, an address is awaited:
                // while locErrCount is 0 or 1 the shot is refused, and after that one warning is
                // shown and the shot goes ahead without an address. Otherwise local and province
                // are cleared and the shot is taken at once.
                if (locateConfirmRusult == 1 && gpsOpened) {
                    if (!TextUtils.isEmpty(local)) {
                        // The camera view calls onTakePictureEnd when done. That callback restores
                        // the hidden button in multi-shot mode, or finishes the screen in
                        // single-shot mode.
                        myCameraView.takePictureWithAutofocus(this);
                    } else {
                        if (locErrCount < 2) {
                            Toast.makeText(this, "请稍后，正在尝试获取所在地信息", 0).show();
                            //恢复拍照按钮
                            takePhotoBtn.setVisibility(View.VISIBLE);
                            break;
                        }
                        if (locErrCount > 1 && locErrCount < 99) {
                            // 99 marks the warning as already shown, so later shots skip straight
                            // to taking the picture.
                            locErrCount = 99;
                            Toast.makeText(this, "自动定位获取地址无效! 请稍后手动录入保有机所在地信息", Toast.LENGTH_LONG).show();
                        }
                        myCameraView.takePictureWithAutofocus(this);
                    }
                } else {
                    local = "";
                    province = "";
                    myCameraView.takePictureWithAutofocus(this);
                }
                break;

            //闪光灯
            case R.id.btn_flash:
                // Only ON and OFF are toggled; any other mode is left as it is.
                if (myCameraView.getFlashMode() == MyCameraView.FlashMode.ON) {
                    myCameraView.setFlashMode(MyCameraView.FlashMode.OFF);
                    mFlashImg.setImageResource(R.drawable.btn_flash_off);
                } else if (myCameraView.getFlashMode() == MyCameraView.FlashMode.OFF) {
                    myCameraView.setFlashMode(MyCameraView.FlashMode.ON);
                    mFlashImg.setImageResource(R.drawable.btn_flash_on);
                }
                break;
            default:
                break;
        }

    }

    // Called by the camera view after a shot. It plays the shutter sound, records orientation from
    // the bitmap size, frees the bitmap, then builds a Photo from the current location fields and
    // either returns it or appends it.
    @Override
    public void onTakePictureEnd(Bitmap bm, String imgName, boolean orientation) {
        if (soundpool != null) {
            soundpool.play(photoSId, 0.2f, 0.2f, 0, 0, 1);
        }
        //检测图片是否横屏
        boolean isLanscape = true;
        // A null bitmap counts as landscape, and so does a square one, since only width < height
        // means portrait.
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            if (width < height) {
                isLanscape = false;
            }
        }
        //释放bitmap
        if (bm != null) {
            // Only the dimensions were needed, so the bitmap is freed before the Photo is built.
            bm.recycle();
        }
        String updDt = DateUtils.GenerateDate();
        String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");

        //组装拍摄的照片的信息
        Photo photo = new Photo();
        photo.setImgID(imgName);
        photo.setImgFileName(imgName);
        photo.setGpsLatitude(Latitude);
        photo.setGpsLongitude(Longitude);
        photo.setUpdDt(updDt);
        photo.setUpdUserId(userId);
        photo.setLanscape(isLanscape);
        if (!TextUtils.isEmpty(local)) {
            // A leading 中国 is removed once. The field itself is changed, so later photos in the
            // same session reuse the shortened text.
            if (local.contains("中国") && local.startsWith("中国")) {
                local = local.replaceFirst("中国", "");
            }
            // The application-wide value cache receives the same text, so it holds the address of
            // the latest photo.
            photo.setGpsLocation(local);
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion", local);
        } else {
            photo.setGpsLocation("");
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion", "");
        }
        if (!TextUtils.isEmpty(province)) {
            photo.setFiller1(province);
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_province", province);
        } else {
            photo.setFiller1("");
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_province", "");
        }
        if (!TextUtils.isEmpty(city)) {
            photo.setFiller2(city);
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_city", city);
        } else {
            photo.setFiller2("");
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_city", "");
        }
        if (!TextUtils.isEmpty(district)) {
            photo.setFiller3(district);
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_district", district);
        } else {
            photo.setFiller3("");
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_district", "");
        }
        // Town and poi are only cached; they are not stored on the photo.
        if (!TextUtils.isEmpty(town)) {
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_town", town);
        } else {
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_town", "");
        }
        if (!TextUtils.isEmpty(poi)) {
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_poi", poi);
        } else {
            ((ActivityContainerApp) getApplicationContext()).putValCache("gps_localtion_poi", "");
        }
        // The launching intent is reused as the result intent, so the caller's own extras come
        // back alongside singlephoto.
        Intent intent = getIntent();
        if ((groupCode != null && !groupCode.equals("")) && (groupName != null && !groupName.equals(""))) {
            //单拍模式
            photo.setGroupCode(groupCode);
            photo.setGroupName(groupName);

            intent.putExtra("singlephoto", photo);

            //需要旋转照片
            if (!photo.isLanscape()) {
                // The file on disk is rotated before the result is sent, so the caller receives a
                // photo whose file has already been turned.
                rotatePhoto(photo);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {
            //多拍模式
            photos.add(photo);
            // Counts toward maxPhotoCnt; it started from any currcnt passed in, while photos only
            // holds this session's shots.
            currPhotoCnt++;
            myToastTextView.setText("已经拍摄了 " + photos.size() + " 张照片");
            myToastTextView.startAnimation(animation);
            //恢复拍照按钮
            takePhotoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 两个时间区间判断
     *
     * @param startTime 前面的时间
     * @param endTime   比较的时间
     * @param format    输入的时间格式 如："yyyy-MM-dd HH:mm:ss"
     * @return 如果时间间隔在5分钟之内，则返回true。其他为false
     */
    public boolean dateDiff(String startTime, String endTime, String format) {

        // For example, 12:00:00 and 12:05:59 on the same day differ by 359000 ms, which integer
        // division turns into 5 minutes, so the result is true. A parse failure leaves diff at 0,
        // and an end before the start gives a negative value; both also return true.
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long diff = 0;
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long minutes = diff / (1000 * 60);
        return minutes <= 5;
    }

    /**
     * 存在照片时，点击返回时，退出编辑
     */
    public void showQuitDialog(Context context, String msgStr) {
        // The OK handler casts context back to this activity, so the caller must pass an
        // EvaluateCameraAct.
        final Dialog lDialog = new Dialog(context, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_double);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
        ((Button) lDialog.findViewById(R.id.ok)).setText("确定");

        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK deletes the files of all photos taken this session before finishing; cancel
                // only closes the dialog.
                lDialog.dismiss();
                ((EvaluateCameraAct) context).deletePhotos();
                ((EvaluateCameraAct) context).finish();
            }
        });

        ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
        ((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusableInTouchMode(true);
        // Focus is placed on cancel first, so a key press on the dialog does not delete photos by
        // default.
        lDialog.show();
    }

    /**
     * 删除已经拍摄的照片
     */
    public void deletePhotos() {
        // Removes each photo's file under external storage plus mSaveRoot, skipping files that do
        // not exist; the list itself is left unchanged.
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + mSaveRoot + "/" + photos.get(i).getImgFileName());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors the back button but without the permission check; returning true consumes the
        // key so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photos.size() == 0) {
                this.finish();
            } else {
                showQuitDialog(this, "有拍摄的照片没有整理直接退出会删除之前拍摄的照片");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Nulling soundpool makes onTakePictureEnd skip playback if it is called after release.
        super.onDestroy();
        myCameraView.releaseCamera();
        if (locationService != null) locationService.stop();
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the absolute y value is kept. Held upright, gravity puts |y| near 9.8, above the
        // 4.5 threshold; held sideways, most of it falls on x.
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            float[] values = event.values;
            // y轴方向的重力加速度，向前为正
            float y = values[1];
            curTime = System.currentTimeMillis();
            //每250毫秒采样一次
            if (curTime - lastTime > 250) {
                AyCurrent = Math.abs(y);
                lastTime = curTime;
            }
        }
    }

    /**
     * 检查是否可以拍照
     */
    private boolean canTakePhoto() {
        // Only single-shot groups whose code parses below 5 or equals "10" are checked, and they
        // pass while |y| is at most 4.5. For example, code "3" with |y| 9.7 is refused, while code
        // "7" always passes.
        boolean result = false;
        //单拍时 判断
        if (!isMultiMode) {
            //车前车后测评时进行检测
            if (Integer.valueOf(groupCode) < 5 || groupCode.equals("10")) {
                if (AyCurrent > Ay4Judge) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                //其他拍照 不需要检测
                result = true;
            }
        } else {
            //连拍时，不需要进行检测
            result = true;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so the sensor is only sampled while the screen is visible.
        if (sm != null) sm.unregisterListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SENSOR_DELAY_UI sets the delivery rate; onSensorChanged still keeps only one sample per
        // 250 ms.
        if (sm != null)
            sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * @param photo 旋转图片
     */
    private void rotatePhoto(Photo photo) {
        // Resolves the folder through MyFileOperateUtil, not the external-storage path that
        // deletePhotos uses, then has FileUtils.rotatePic rotate the file at that path.
        String photoDir = MyFileOperateUtil.getFolderPath(
                getApplicationContext(),
                mSaveRoot
        );
        String photoPath = photoDir + photo.getImgFileName();
        FileUtils.rotatePic(photoPath);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Accepts a GPS fix whose radius is under 1500, and a network fix only after more than one
         * failure. An accepted fix with a Chinese-script address is cached under the fix's own
         * time and stops the service; every other outcome raises locErrCount.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // These local doubles shadow the activity's String fields, which is why the fields are
            // written below through EvaluateCameraAct.this.
            double Latitude = 0;
            double Longitude = 0;
            Latitude = location.getLatitude();
            Longitude = location.getLongitude();
            Float New_location_radius = location.getRadius();

            int located = 0;
            String mode = "";
            String time = location.getTime();
            // For example, a GPS fix with radius 30 gives located 1. A network fix with radius 800
            // while locErrCount is 1 is rejected and the count becomes 2; the next such network
            // fix is accepted.
            if (location.getLocType() == BDLocation.TypeGpsLocation && New_location_radius < 1500) {
                mode = "Gps";
                located = 1;
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation && New_location_radius < 1500 && locErrCount > 1) {
                mode = "NetWork";
                located = 2;
            }

            if (located > 0) {
                // The coordinates are kept even if the address is rejected below.
                EvaluateCameraAct.this.Latitude = String.valueOf(Latitude);
                EvaluateCameraAct.this.Longitude = String.valueOf(Longitude);
                if (located == 1) {
                    local = location.getAddrStr();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    poi = (location.getPoiList() == null || location.getPoiList().size() <= 0) ? "" : location.getPoiList().get(0).getName();
                    // If the address, with parentheses removed, fails Utils.isMatchChinese, then
                    // local, province, city, district and poi are all emptied.
                    if (!TextUtils.isEmpty(local) && local.trim().length() > 0) {
                        if (!Utils.isMatchChinese(local.replaceAll("\\(", "").replaceAll("\\)", ""))) {
                            local = "";
                            province = "";
                            city = "";
                            district = "";
                            poi = "";
                        }
                    }
                } else if (located == 2) {
                    local = location.getAddrStr();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    poi = (location.getPoiList() == null || location.getPoiList().size() <= 0) ? "" : location.getPoiList().get(0).getName();
                    if (!TextUtils.isEmpty(local) && local.trim().length() > 0) {
                        if (!Utils.isMatchChinese(local.replaceAll("\\(", "").replaceAll("\\)", ""))) {
                            local = "";
                            province = "";
                            city = "";
                            district = "";
                            poi = "";
                        }
                    }
                }
                // Needs at least two characters after trimming and a Chinese-script match; only
                // then is the fix treated as good.
                if (!TextUtils.isEmpty(local) && local.trim().length() > 1 && Utils.isMatchChinese(local.replaceAll("\\(", "").replaceAll("\\)", ""))) {
                    String nearAddr = local;

                    // Uses the same "time|..." layout that onCreate parses, with the time taken
                    // from the fix. The town written here is whatever value the field already
                    // held.
                    SharedPreUtils.setSharePre(EvaluateCameraAct.this, "hcsShareData", "localInfo", time + "|" + EvaluateCameraAct.this.Latitude + "|" + EvaluateCameraAct.this.Longitude + "|" + nearAddr);
                    SharedPreUtils.setSharePre(EvaluateCameraAct.this, "hcsShareData", "localProvince", time + "|" + province);
                    SharedPreUtils.setSharePre(context, "hcsShareData", "localCity", time + "|" + city);
                    SharedPreUtils.setSharePre(context, "hcsShareData", "localDistrict", time + "|" + district);
                    SharedPreUtils.setSharePre(context, "hcsShareData", "localTown", time + "|" + town);
                    SharedPreUtils.setSharePre(context, "hcsShareData", "localPoi", time + "|" + poi);
                    // Clearing tryBaiduApiTime means a later handler write falls back to the
                    // current time.
                    SharedPreUtils.setSharePre(EvaluateCameraAct.this, "hcsShareData", "tryBaiduApiTime", "");

                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + EvaluateCameraAct.this.Latitude + "|" + EvaluateCameraAct.this.Longitude + "|" + local);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + province);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + city);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + district);
                    Log.i("onReceiveLocation[" + mode + "]", time + "|" + poi);
                    // A good fix ends locating and resets the failure count to 0.
                    if (locationService != null) locationService.stop();
                    locErrCount = 0;
                } else {
                    // Coordinates were updated, but an unusable address still counts as a failure.
                    locErrCount++;
                    Log.i("isMatchChinese(false)=", "[" + Utils.isMatchChinese(local) + "]" + local);
                }
            } else {
                // Rejected fix types raise the count, and a few error types also show a short
                // message.
                locErrCount++;
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(EvaluateCameraAct.this, " 网络服务定位失败", 0).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(EvaluateCameraAct.this, " 网络状态不稳定，导致定位失败，请检查网络是否通畅", 0).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Toast.makeText(EvaluateCameraAct.this, "无法获取有效定位地址,请检查手机状态", 0).show();
                }
            }
            //多次定位失败后，改用百度地址解析
            if (locErrCount > 2) {
                // After more than two failures the service is stopped. When both coordinates
                // exceed 1, the fix time is saved for the handler and a background lookup starts;
                // otherwise the saved time is cleared.
                if (locationService != null) locationService.stop();
                if (location.getLatitude() > 1 && location.getLongitude() > 1) {
                    EvaluateCameraAct.this.Latitude = String.valueOf(location.getLatitude());
                    EvaluateCameraAct.this.Longitude = String.valueOf(location.getLongitude());
                    SharedPreUtils.setSharePre(EvaluateCameraAct.this, "hcsShareData", "tryBaiduApiTime", time);
                    new Thread(new getBaiduAddrThread(EvaluateCameraAct.this.Longitude, EvaluateCameraAct.this.Latitude, EvaluateCameraAct.this.getBaiduAddrHandler)).start();
                } else {
                    SharedPreUtils.setSharePre(EvaluateCameraAct.this, "hcsShareData", "tryBaiduApiTime", "");
                }
            }

            //显示拍照按钮
            takePhotoBtn.setVisibility(View.VISIBLE);
        }
    }

    //百度地址解析
    class getBaiduAddrThread implements Runnable {
        /**
         * Used only to report a failure; a successful result is delivered by
         * Utils.getBaiduAddrData to the activity's handler.
         */
        private Handler handler;
        private final String longitude;
        private final String latitude;

        public getBaiduAddrThread(String longitude, String latitude, Handler handler) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Does nothing when the server check fails. Any exception sends what 2, which the
            // handler's default case ignores.
            try {
                //先检测服务器连接
                String path = ProtocolContanst.baseURL + "servlet/GetServerTimeSyn";
                boolean netIsOk = HttpUtils.TestServiceConnectHttp(path);
                if (netIsOk) {
                    Utils.getBaiduAddrData(this.longitude, this.latitude, EvaluateCameraAct.this.getBaiduAddrHandler);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 百度地址解析 handler
     *
     */
    static class GetBaiduAddrHandler extends Handler {
        /**
         * Holds the activity weakly, and the class is static so it keeps no outer reference; a
         * pending message therefore does not keep a closed screen alive.
         */
        WeakReference<EvaluateCameraAct> myActivity;

        public GetBaiduAddrHandler(EvaluateCameraAct act) {
            myActivity = new WeakReference<EvaluateCameraAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Can be null once the activity is gone; parsing still runs, but the cache is written
            // only while the activity is alive and not finishing.
            EvaluateCameraAct act = myActivity.get();
            switch (msg.what) {
                //位置
                case 1:
                    // Case 1 carries the lookup text in msg.obj. The JSON starts at the first
                    // brace, so for example "x{\"result\":...}" becomes "{\"result\":...}".
                    String result = msg.obj.toString();
                    if (!TextUtils.isEmpty(result) && (result.contains("result"))) {
                        int idx = result.indexOf("{");
                        if (idx >= 0) {
                            result = result.substring(idx);
                        }
                        HashMap<String, String> map = null;
                        if (result.length() > 1) {
                            map = Utils.getBaiduAddrJasonStr(result);
                        }
                        if (map != null) {
                            String longitude = map.get("longitude");			//百度经度
                            String latitude = map.get("latitude");				//百度纬度
                            String addr_entire = map.get("addr_entire");			//百度地址
                            String province = map.get("addr_1_1");		//百度省份
                            String city = map.get("addr_1_2");			//百度城市
                            String district = map.get("addr_1_3");		//百度区县
                            String town = map.get("addr_1_4");			//百度乡镇
                            String poi = map.get("poi");			//百度兴趣点

                            // Rounds to six decimal places half-up; for example 121.4737015
                            // becomes 121.473702.
                            BigDecimal bgLng = new BigDecimal(longitude);
                            BigDecimal bgLat = new BigDecimal(latitude);
                            double dlng = bgLng.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                            double dlat = bgLat.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

                            Log.i("longitude", String.valueOf(dlng));
                            Log.i("latitude", String.valueOf(dlat));
                            Log.i("addr", addr_entire);
                            Log.i("province", province);
                            Log.i("city", city);
                            Log.i("district", district);
                            Log.i("town", town);
                            Log.i("poi", poi);

                            longitude = String.valueOf(dlng);
                            latitude = String.valueOf(dlat);

                            if (act != null && !act.isFinishing()) {
                                Context context = act.getApplicationContext();
                                // Prefers the fix time saved before the thread started, so the
                                // five-minute check in onCreate measures from the fix; if that is
                                // empty, now is used.
                                String time = SharedPreUtils.getSharePre(context, "hcsShareData", "tryBaiduApiTime");
                                if (TextUtils.isEmpty(time)) {
                                    time = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
                                } else {
                                    time = time.trim();
                                }
                                // Same layout as the listener's write, with latitude before
                                // longitude, here using the rounded lookup values.
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localInfo", time + "|" + latitude + "|" + longitude + "|" + addr_entire);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localProvince", time + "|" + province);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localCity", time + "|" + city);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localDistrict", time + "|" + district);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localTown", time + "|" + town);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "localPoi", time + "|" + poi);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
