/*
 * Turns a push message into a local status-bar notification that shows the message's title and
 * content and opens TransferAct when tapped. The notification uses the app name as ticker text and
 * the app icon, and it plays the default sound, vibration and light.
 */
package com.brilavia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.brilavia.R;
import com.brilavia.activity.TransferAct;

/**
 * Ali util class
 *
 */
public class AliUtils {


    /**
     * TAG
     */
    private static final String TAG = "AliUtilsLog";

    /**
     * show notification for ali push msg
     *
     * @param context: context
     * @param cPMsg:  cpush message
     */
    public static void showNotificationForAliPushMsg(Context context, CPushMessage cPMsg) {
        // A null context or a null message makes the call do nothing.
        if (context != null && cPMsg != null) {
            // 1.得到NotificationManager对象
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 2.实例化一个通知，指定图标、概要、时间
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context.getApplicationContext());
            nb.setTicker(context.getResources().getString(R.string.app_name));
            nb.setContentTitle(cPMsg.getTitle());
            nb.setContentText(cPMsg.getContent());
            // The badge count is always 4, whatever the message holds.
            nb.setNumber(4);
            // With auto-cancel, tapping the notification also removes it from the status bar.
            nb.setAutoCancel(true);
            nb.setWhen(System.currentTimeMillis());
            nb.setSmallIcon(R.drawable.icon);
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

            // 生成一个跳转的页面
            Intent intent = new Intent(context.getApplicationContext(), TransferAct.class);
            // 建立一个pendingIntent
            PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, intent, 0);
            // 绑定一个监听
            nb.setContentIntent(pIntent);
            // 声音、震动、灯光均使用默认
            nb.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = nb.build();
            // Every call posts with the same id, 123, so a new push message replaces the one still
            // showing rather than adding a second entry.
            notificationManager.notify(123, notification);
        }
    }
}
