/*
 * Runs a one-shot background check each time the service is started. A new worker thread reads
 * saved credentials and settings from the "hcsShareData" preferences and may first count
 * evaluations that are close to expiry. It then sends a heartbeat and logs in again when the
 * heartbeat result is 0. The expiry count passes from the worker thread to a Handler created with
 * the service. That Handler posts a notification for non-zero counts and stores the check time
 * that throttles the next check. The Intent from onStart is kept in a field and retargeted to
 * TransferAct as the notification's tap action.
 */
package com.brilavia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.R;
import com.brilavia.activity.TransferAct;
import com.brilavia.business.IBaseDataService;
import com.brilavia.business.impl.BaseDataService;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.protocol.service.IHeartBeatProtocol;
import com.brilavia.protocol.service.ILoginProtocol;
import com.brilavia.protocol.service.impl.HeartBeatProtocol;
import com.brilavia.protocol.service.impl.LoginProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.Date;

/**
 * 心跳包发送服务
 * <p>
 * 功能一： 发送心跳包
 * <p>
 * 功能二： 登录
 * <p>
 * 功能三： 推送消息
 *
 */
public class HeartService extends Service {
    /** 用户名 */
    private String userName;
    /** 密码 */
    private String password;
    /** 版本号 */
    private String version;
    /** 绑定码 */
    private String bindCode;

    /**
     * Returns null, so clients cannot bind; the service does its work only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A restarted service can be handed a null Intent; an empty one is stored instead, so
        // showNotifaction has a non-null Intent to retarget.
        if (null == intent) {
            this.intent = new Intent();
        } else {
            this.intent = intent;
        }

        // 开启线程
        Thread thread = new Thread(new HeartThread());
        // Every start request spawns its own thread, so overlapping starts run heartbeats and
        // logins side by side, and each thread writes the shared credential fields.
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送心跳包并获取返回
     *
     */
    private int doHeart() {
        // Starts at 0 and stays 0 if the heartbeat call throws, because the exception is
        // swallowed; the caller treats 0 as the signal to log in again.
        int i = 0;
        try {
            Log.e("doHeart", "" + DateUtils.getNowDate());
            IHeartBeatProtocol heartBeatProtocol = new HeartBeatProtocol();
            i = heartBeatProtocol.sendheatBeat();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 加载下拉列表选项
     */
    private void checkXML() {
        // The data service is given this service as its Context.
        IBaseDataService service = new BaseDataService(this);
        // 更新下拉列表选项
        service.loadOptionItem();
    }

    /**
     * 心跳线程
     *
     */
    class HeartThread implements Runnable {
        @Override
        public void run() {
            // Credentials are read again on each run, so a heartbeat uses whatever values the app
            // saved last.
            String evlPermission;
            String imei;
            userName = SharedPreUtils.getSharePre(HeartService.this, "hcsShareData", "userName");
            password = SharedPreUtils.getSharePre(HeartService.this, "hcsShareData", "password");
            version = SharedPreUtils.getSharePre(HeartService.this, "hcsShareData", "version");
            bindCode = SharedPreUtils.getSharePre(HeartService.this, "hcsShareData", "firstlogin");
            // imei defaults to "" when absent, which later selects the login call that has no imei
            // suffix.
            imei = SharedPreUtils.getSharePre(HeartService.this, "hcsShareData", "imei", "");
            // 读取评估单权限
            evlPermission = SharedPreUtils.getSharePre(HeartService.this,
                    "hcsShareData", "evaluatePermission", "0");
            // The expiry check runs only when the stored permission is non-empty, is not "0" and
            // contains the character 1, 4 or 5; e.g. "145" or "4" qualifies, "23" does not.
            if (!TextUtils.isEmpty(evlPermission) && !"0".equals(evlPermission)) {
                if (evlPermission.contains("1") || evlPermission.contains("4")
                        || evlPermission.contains("5")) {
                    String lateDate = SharedPreUtils.getSharePre(
                            HeartService.this, "hcsShareData", "lastchkdate",
                            "");
                    long current = System.currentTimeMillis();
                    // An empty lastchkdate counts as 0, so the first run passes the interval test.
                    long lastCheck = TextUtils.isEmpty(lateDate) ? 0 : Long
                            .valueOf(lateDate);
                    // 5,760,000 ms is 96 minutes; the check repeats only when more than that has
                    // passed since the time the handler last stored.
                    long dHours = 5760000L;
                    if (current - lastCheck > dHours) {

                        // Runs synchronously on this worker thread before the heartbeat; its
                        // result reaches chkEvlDateHandler, not the return value.
                        chkOutOfDateEvlCnt();
                    }
                }
            }
            // A result of 0 triggers a login with the saved credentials; any other value ends the
            // run.
            int resault = doHeart();
            if (0 == resault) {
                try {
                    ILoginProtocol loginProtocol = new LoginProtocol();
                    if (!TextUtils.isEmpty(imei) && imei.trim().length() > 1) {
                        // If the trimmed imei has more than one character, the bind argument
                        // becomes "bindCode|imei|1". The version gets an "android|" prefix unless
                        // it already contains one, so "1.2" becomes "android|1.2".
                        loginProtocol.login(
                                userName,
                                password,
                                !TextUtils.isEmpty(version)
                                        && version.contains("android|") ? version
                                        : "android|" + version, bindCode + "|"
                                        + imei + "|1");
                    } else {
                        // Without a usable imei, only the bind code is sent.
                        loginProtocol.login(
                                userName,
                                password,
                                !TextUtils.isEmpty(version)
                                        && version.contains("android|") ? version
                                        : "android|" + version, bindCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set by onStart and read by the handler when it builds the notification.
     */
    private Intent intent;
    /**
     * Created along with the service on the main thread, so it binds to the main Looper and
     * handles messages posted from HeartThread there.
     */
    Handler chkEvlDateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The empty message sent when nothing is about to expire yields 0 and skips the
            // notification.
            int allCnt = msg.getData().getInt("allCnt", 0);
            if (allCnt > 0) {
                showNotifaction(intent, 10, allCnt);
            }
            // The check time is stored after every handled message, with or without a
            // notification, which restarts the 96-minute interval.
            long when = System.currentTimeMillis();
            SharedPreUtils.setSharePre(HeartService.this, "hcsShareData",
                    "lastchkdate", when + "");

        }
    };

    /*
     * 获得将过期评估单数量
     */
    private int chkOutOfDateEvlCnt() {
        // Any exception is printed and the method still returns 0; its only caller ignores the
        // return value.
        try {
            EvlInfoService evlService = new EvlInfoService(
                    getApplicationContext());
            if (evlService != null) {
                int rtnCnt = evlService.chkOverDueEvlCnt();
                if (rtnCnt > 0) {
                    // The count travels in a Bundle under "allCnt", the key that handleMessage
                    // reads.
                    Message msg = chkEvlDateHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("allCnt", rtnCnt);
                    msg.setData(bundle);
                    msg.sendToTarget();
                } else {
                    // An empty message is still sent, so the handler records the check time.
                    chkEvlDateHandler.obtainMessage().sendToTarget();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotifaction(Intent intent, int type, int evlCount) {

        // type is used as the notification id, so a newer reminder with id 10 replaces the older
        // one instead of stacking.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        String tickerText = "将过期评估单提醒";
        long when = System.currentTimeMillis();
        notification.icon = R.drawable.icon;
        notification.tickerText = tickerText;
        notification.when = when;
        // 下拉消息框弹出界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, TransferAct.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes
        // its extras instead of creating another.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.defaults = Notification.DEFAULT_ALL;

        notification.flags = Notification.FLAG_AUTO_CANCEL; // 自动取消
        StringBuffer notificationContent = new StringBuffer();

        // With a count of 0 the content text stays empty; the count itself is never shown in the
        // text.
        if (evlCount > 0) {
            notificationContent.append("存在将过期评估单，请留意。");
        }
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("评估信息获取情况");
        builder.setContentText(notificationContent.toString());
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pi);
        // The builder's notification replaces the one set up above, so the ticker text, defaults
        // and auto-cancel flag are reapplied.
        notification = builder.getNotification();
        notification.tickerText = tickerText;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Date d = new Date();

        // 发出通知
        nm.notify(type, notification);
    }
}
