/*
 * Wraps a Baidu LocationClient that the constructor configures and starts, then filters its
 * repeated fixes and hands one result, or null, to a ReceiveLocationBaseBD callback.
 * LocationListenner receives each fix: a GPS fix is sent at once, a network fix is accepted only
 * after two earlier non-GPS callbacks, and after too many tries null is sent. sendLocation checks
 * the fix's locType through showLocationReturn and then stops the client, which also closes the
 * optional progress dialog. mLocationTrying is set only in the constructor and is never reset.
 */
package com.cytarix.zwframeh5;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilavia.utils.ToastUtils;

import singlewolf.logtofile.Log;

public class BDLocationCallBack {

    /**
     * Tries are counted from 0, so a non-GPS fix that arrives when mLocationTrying is 5 (the sixth
     * non-GPS callback) gives up and sends null.
     */
    private final static int LOC_MAX_TRYING = 4; // 最大访问服务器数
    /**
     * A network fix is accepted only once mLocationTrying is at least 2, so network fixes at
     * counts 0 and 1 are never sent.
     */
    private final static int LOC_GPS_TRYING = 1; // 超过该次数后接受网络定位结果

    private final Context mContext;
    private final boolean mIsProgress;
    private LocationClient mLocationClient = null;
    private CustomProgress mProgressDialog;
    private int mLocationTrying;
    private final LocationListenner mLocationListenner;
    public ReceiveLocationBaseBD mReceiveLocation = null; // 接受消息的接口

    public interface ReceiveLocationBaseBD{
        /**
         * 百度定位返回
         * @param bdLocation
         */
        void receiveLocation(BDLocation bdLocation);

        /**
         * 百度定位异常信息
         * @param mssage
         */
        void onError(String mssage);
    }

    /**
     * The order matters: initLocation creates mLocationClient, and both registerLocationListener
     * and start use it, so calling either one earlier would throw NullPointerException.
     */
    public BDLocationCallBack(Context context, boolean isProgress,ReceiveLocationBaseBD senderEvent) {
        mContext = context;
        mIsProgress = isProgress;
        mLocationTrying = 0;
        mReceiveLocation = senderEvent;
        initLocation();
        mLocationListenner = new LocationListenner();
        mLocationClient.registerLocationListener(mLocationListenner);
        start();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // A scan span of 1000 ms makes the listener fire about once a second until stop() is
        // called.
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
        option.SetIgnoreCacheException(true);
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(false); // 返回的定位结果不包含手机机头的方向
        option.setEnableSimulateGps(false); // 不允许使用模拟GPS的位置
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        mLocationClient.setLocOption(option);
    }

    /**
     * Opens the client if it is not yet running, then requests a fix. showProgress may run twice
     * here, but it reuses the same dialog.
     */
    private void start() {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            showProgress();
        }
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            showProgress(); // 活动开始请求定位
        } else
            Log.d("locClient is null or not started");
    }

    private void stop() {
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
            cancelProgress();
        }
    }

    /**
     * Returns true only for codes 61, 65, 66 and 161; every other code returns false. For example,
     * 167 folds to 162 and logs the server-failure message, 700 folds to 501, and 701 matches no
     * case, so it logs nothing and returns false.
     */
    public boolean showLocationReturn(int locType) {
        boolean locationSuccess = false;
        String locationReturn = "";
        // Any code from 162 to 167 is folded to 162, and any from 501 to 700 except 601 and 602
        // to 501. Each range then shares one message.
        if (161 < locType && locType < 168)
            locType = 162;
        else if (500 < locType && locType < 701 && locType != 601 && locType != 602)
            locType = 501;

        switch (locType) {
            case 61:
                locationReturn = "显示GPS定位结果";
                locationSuccess = true;
                break;
            case 65:
                locationReturn = "显示定位缓存结果";
                locationSuccess = true;
                break;
            case 66:
                locationReturn = "显示离线定位结果";
                locationSuccess = true;
                break;
            case 161:
                locationReturn = "显示网络定位结果";
                locationSuccess = true;
                break;
            case 62:
                locationReturn = "整合定位失败,定位结果无效";
                break;
            case 63:
                locationReturn = "网络异常，请求服务器失败，定位结果无效";
                break;
            case 162:
                locationReturn = "服务端定位失败";
                break;
            case 67:
                locationReturn = "离线定位失败";
                break;
            case 68:
                locationReturn = "网络连接失败，返回本地离线定位结果";
                break;
            case 501:
                locationReturn = "key验证失败";
                break;
            case 601:
                locationReturn = "key服务被开发者自己禁用";
                break;
            case 602:
                locationReturn = "key mcode不匹配";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(locationReturn))
            Log.i(String.format("last locationReturn :%s", locationReturn)
                    .toString());
        return locationSuccess;
    }

    /**
     * 返回位置信息
     *
     * @param location
     * @param filter   -是否过滤下限
     */
    public void sendLocation(BDLocation location, boolean filter) {
        // With filter true, showLocationReturn decides the outcome: a locType of 161 passes the
        // location through, while 62 sends null. If there is no receiver, a toast is shown
        // instead.
        if (filter) {
            boolean locationSuccess = showLocationReturn(location.getLocType());
            if (mReceiveLocation != null) {
                if (locationSuccess) // 定位有效
                    mReceiveLocation.receiveLocation(location); // 返回有效位置数据
                else
                    mReceiveLocation.receiveLocation(null); // 返回无效位置数据
            } else {
                ToastUtils.showToast(mContext, "mReceiveLocation is failed!");
            }
        } else if (mReceiveLocation != null)
            mReceiveLocation.receiveLocation(null); // 直接返回无效位置数据

        // Stopping after the first delivered result makes this a one-shot lookup, and it also
        // dismisses the progress dialog.
        stop();
    }

    private void showProgress() {
        if (mIsProgress) {
            // The dialog is created lazily once and reused across repeated show calls.
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgress.createProgress(mContext, "位置锁定中...", false, null);
            }
            mProgressDialog.show();
        }
    }

    private void cancelProgress() {
        if (mIsProgress) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                //取消与关闭
                mProgressDialog.dismiss();
            }
            // Cleared so that a later showProgress builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public class LocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and does not count as a try.
            if (location != null) {

                Log.i("****第" + mLocationTrying + "次定位****"
                        + String.format("trying:%d定位模式:%d" + "精度:%f经纬度:(%f,%f)",
                        mLocationTrying, location.getLocType(),
                        location.getRadius(), location.getLatitude(),
                        location.getLongitude()).toString());

                // Trace: network fixes at counts 0 and 1 are skipped and counted, and at count 2
                // the fix is sent. Any other non-GPS fix is only counted until the count reaches
                // 5, at which point null is sent.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Log.i("****GPS定位！****");
                    sendLocation(location, true);
                } else {
                    if (LOC_MAX_TRYING < mLocationTrying) {
                        Log.i("定位次数超过五次，定位失败！");
                        sendLocation(location, false);
                    } else if (LOC_GPS_TRYING < mLocationTrying
                            && location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        Log.i("****网络定位！****");
                        sendLocation(location, true);
                    }
                    // The count goes up after every non-GPS fix, including one that was just sent.
                    mLocationTrying++;
                }
            }

        }

    }


}
