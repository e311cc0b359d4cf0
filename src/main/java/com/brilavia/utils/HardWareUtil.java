/*
 * Answers two camera questions for callers. The first is whether the device reports a back or
 * front camera. The second is whether the app can actually use the camera, which needs both the
 * granted manifest permission and an app-op mode that is not MODE_IGNORED. The hardware check logs
 * its result.
 */
package com.brilavia.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.support.v4.content.ContextCompat;

import singlewolf.logtofile.Log;

/**
 * 硬件相关的工具类
 */
public class HardWareUtil {

    /**
     * 判断设备是否有摄像头
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean getCameraSupport(Context context) {
        boolean ret;
        PackageManager packageManager = context.getPackageManager();
        // Having either feature is enough, so a device with only a front camera counts as
        // supported.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Log.i("camera support");
            ret = true;
        } else {
            Log.i("camera non-support");
            ret = false;
        }
        return ret;
    }


    /**
     * 查看是否拥有摄像头权限
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean getCameraPremissionGranted(Context context) {
        boolean ret = true;
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.CAMERA);
        // When the runtime permission is missing, the method returns false without asking
        // AppOpsManager.
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ret = false;
        } else {
            // 权限已授予时，再检查系统的操作权限是否被忽略
            AppOpsManager ops = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            // Outside an incoming binder call, getCallingUid returns this process's own uid, so
            // the check is made for the app itself.
            int opMode = ops.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(),
                    context.getApplicationContext().getPackageName());
            // Only MODE_IGNORED counts as a denial; any other mode, including MODE_ERRORED, leaves
            // the result true.
            if (opMode == AppOpsManager.MODE_IGNORED) {
                ret = false;
            }
        }
        return ret;
    }
}
