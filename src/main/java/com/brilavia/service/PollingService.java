/*
 * Polls the server for new or changed records each time the service is started and turns the
 * replies into status-bar notifications. onStart picks the sync calls by the stored role and gives
 * each one pollingHandler. The handler decodes every message on its own, with counts zeroed first.
 * It compares the decoded values with ones kept in "hcsShareData", so theme and approval notices
 * fire only on change. showNotifaction uses the category number as the notification id and sets
 * preference markers for some categories. The start Intent becomes the tap target.
 */
package com.brilavia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.brilavia.R;
import com.brilavia.activity.TransferAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.ISyncService;
import com.brilavia.business.impl.SyncService;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * 轮询获取数据
 *
 */
public class PollingService extends Service {
    /** 预购信息数量 */
    private int insertBuyCount;
    /** 预购更新信息数量 */
    private int modifyBuyCount;
    /** 拜访信息数量 */
    private int insertVisitCount;
    /** 简报信息数量 */
    private int insertWorkCount;
    /** 评估单新信息数量 */
    private int insertEvlCount;

    /** 评估单更新信息数量 */
    private int updateEvlCount;
    /** 新保有机信息数量 */
    private int insertOwnMcCount;

    /** 保有机更新信息数量 */
    private int updateOwnMcCount;
    /** 主题数量 */
    private String themeCount;
    // 从审批接口获取的已经审批和未审批的条数
    private String approvalNumber;

    /**
     * Stored by onStart and changed in place by showNotifaction, which retargets it to
     * TransferAct.
     */
    private Intent intent;

    /**
     * Returns null, so the service cannot be bound and works only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 响应轮询处理
     *
     */
    Handler pollingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Counts are zeroed for each message, so a message that carries only a theme count,
            // approval string or share notice does not notify again about the previous message's
            // counts.
            resetCounts();
            // syncData lists new purchases, new visits, new reports and changed purchases,
            // followed by optional evaluation and owned-machine pairs; it needs at least four
            // entries.
            if (null != msg.getData().getIntArray("syncData")) {
                insertBuyCount = msg.getData().getIntArray("syncData")[0];
                insertVisitCount = msg.getData().getIntArray("syncData")[1];
                insertWorkCount = msg.getData().getIntArray("syncData")[2];
                modifyBuyCount = msg.getData().getIntArray("syncData")[3];
                // Indices 4–5 (evaluations) are read only when the array has at least 6 entries,
                // and 6–7 (owned machines) only when it has at least 8. Otherwise they stay 0 for
                // this message.
                if(5<msg.getData().getIntArray("syncData").length){
                    insertEvlCount = msg.getData().getIntArray("syncData")[4];
                    updateEvlCount = msg.getData().getIntArray("syncData")[5];
                }
                if(7<msg.getData().getIntArray("syncData").length){
                    insertOwnMcCount = msg.getData().getIntArray("syncData")[6];
                    updateOwnMcCount = msg.getData().getIntArray("syncData")[7];
                }
            }
            // Missing keys give null for both strings, which skips the theme and approval branches
            // below.
            themeCount = msg.getData().getString("themeCount");
            // 经销商取到审批得数量。
            approvalNumber = msg.getData().getString("approvalNumber");
            // Purchases combine new and changed counts into one notification with id 1; visits and
            // reports show only new items.
            if (0 != insertBuyCount || 0 != modifyBuyCount) {
                showNotifaction(intent, 1, insertBuyCount, modifyBuyCount);
            }
            if (0 != insertVisitCount) {
                showNotifaction(intent, 2, insertVisitCount, 0);
            }
            if (0 != insertWorkCount) {
                showNotifaction(intent, 3, insertWorkCount, 0);
            }
            if (0 != insertEvlCount || 0 != updateEvlCount) {
                showNotifaction(intent, 6, insertEvlCount, updateEvlCount);
            }
            if (0 != insertOwnMcCount || 0 != updateOwnMcCount) {
                showNotifaction(intent, 7, insertOwnMcCount, updateOwnMcCount);
            }
            // The old ThemeCount is read before the new value is saved. A notice appears only when
            // the count goes from "0" or empty to non-zero: stored "0" with received "3" notifies
            // 3 new themes, while stored "2" with received "3" does not.
            if (!TextUtils.isEmpty(themeCount) && themeCount.trim().length() > 0) {
                String timeStr = SharedPreUtils.getSharePre(
                        PollingService.this, "hcsShareData", "ThemeCount");
                SharedPreUtils.setSharePre(PollingService.this, "hcsShareData",
                        "ThemeCount", themeCount);
                if (!themeCount.equals("0")) {
                    if (timeStr.equals("0") || timeStr.equals("")) {
                        // themeCount must parse as an int here.
                        showNotifaction(intent, 4, Integer.parseInt(themeCount),
                                0);
                    }
                }
            }
            if (null != approvalNumber && !approvalNumber.equals("")) {
                int unApprovalCount = 0;
                int approvaledCount = 0;
                // Expects "unapproved,approved"; any other number of parts leaves both at 0. For
                // "3,5" the total is 8.
                String[] str = approvalNumber.split(",");
                if (str.length == 2) {
                    // 未通过审批
                    unApprovalCount = Integer.parseInt(str[0]);
                    // 已经通过审批
                    approvaledCount = Integer.parseInt(str[1]);
                }
                int count = unApprovalCount + approvaledCount;
                // the approved count of the last poll is kept as "approvaledNumber" ("approvalNumber" holds the total)
                String myApprovalStr = SharedPreUtils.getSharePre(
                        PollingService.this, "hcsShareData", "approvaledNumber");
                String myUnApprovalStr = SharedPreUtils.getSharePre(
                        PollingService.this, "hcsShareData",
                        "unApprovalNumber");
                int myApprovalCnt = 0;
                int myUnApprovalCnt = 0;
                // A missing stored value counts as 0, so the first poll with any non-zero count
                // differs from it.
                if (TextUtils.isEmpty(myApprovalStr)) {
                    myApprovalCnt = 0;
                } else {
                    myApprovalCnt = Integer.valueOf(myApprovalStr);
                }
                if (TextUtils.isEmpty(myUnApprovalStr)) {
                    myUnApprovalCnt = 0;
                } else {
                    myUnApprovalCnt = Integer.valueOf(myUnApprovalStr);
                }
                // A change in either stored count saves the total under approvalNumber, and a
                // notice follows when anything is unapproved. e.g. stored 3 and 4 against "3,5"
                // saves "8" and notifies 3 unapproved.
                if (myApprovalCnt != approvaledCount
                        || myUnApprovalCnt != unApprovalCount) {
                    SharedPreUtils.setSharePre(PollingService.this,
                            "hcsShareData", "approvalNumber",
                            String.valueOf(count));
                    if (unApprovalCount > 0) {
                        showNotifaction(intent, 5, unApprovalCount, 0);
                    }
                }

                // Both stored counts are then written only where they differ, so the next poll
                // compares against this poll's values.
                String unApprovalStr = SharedPreUtils.getSharePre(
                        PollingService.this, "hcsShareData", "unApprovalNumber");
                if (unApprovalStr == null || unApprovalStr.equals("")
                        || !unApprovalStr.equals(String.valueOf(unApprovalCount))) {
                    SharedPreUtils.setSharePre(PollingService.this,
                            "hcsShareData", "unApprovalNumber",
                            String.valueOf(unApprovalCount));
                }
                String approvaledStr = SharedPreUtils.getSharePre(
                        PollingService.this, "hcsShareData", "approvaledNumber");
                if (approvaledStr == null || approvaledStr.equals("")
                        || !approvaledStr.equals(String.valueOf(approvaledCount))) {
                    SharedPreUtils.setSharePre(PollingService.this,
                            "hcsShareData", "approvaledNumber",
                            String.valueOf(approvaledCount));
                }
            }

            // A share-customer notice arrives as a HashMap with "timeStamp" and "shareCusts"
            // entries; a message without one sets the field back to null.
            if (msg.getData().getSerializable("shareCustNotice") != null
                    && msg.getData().getSerializable("shareCustNotice") instanceof HashMap) {
                shareCustNotice = (HashMap<String, String>) msg.getData().get(
                        "shareCustNotice");
                if (!TextUtils.isEmpty(shareCustNotice.get("timeStamp"))) {
                    // The timestamp is saved as shareCustTime, which onStart passes to the next
                    // share-visit query.
                    SharedPreUtils.setSharePre(PollingService.this,
                            "hcsShareData", "shareCustTime",
                            shareCustNotice.get("timeStamp"));
                    if (!TextUtils.isEmpty(shareCustNotice.get("shareCusts"))) {
                        SharedPreUtils.setSharePre(PollingService.this,
                                "hcsShareData", "shareCustCreatId",
                                shareCustNotice.get("shareCusts"));
                        // Both counts are 0, so the content text is empty and the item name serves
                        // as the title.
                        showNotifaction(intent, 8, 0, 0);
                    }
                }
            } else {
                shareCustNotice = null;
            }

        }
    };

    /**
     * Holds the latest share notice; every handled message replaces or clears it.
     */
    private HashMap<String, String> shareCustNotice;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service may receive a null Intent; storing an empty one keeps the
        // notification code working.
        if (null == intent) {
            this.intent = new Intent();
        } else {
            this.intent = intent;
        }
        resetCounts();
        // ServerTime is passed to the theme query as its time argument.
        String time = SharedPreUtils.getSharePre(this, "hcsShareData",
                "ServerTime");
        String role = SharedPreUtils.getSharePre(this, "hcsShareData", "type");

        // Ministers also fetch management data but no share-visit notices; other roles fetch
        // personal data, themes and share-visit notices. Both branches request approval counts
        // only while isReplaceVersion is set.
        if ("minister".equals(role)) {
            ISyncService syncService = new SyncService(this);
            // 获取管理看到的数据量
            syncService.ministerPollingData(pollingHandler);
            // 获取我的数量
            syncService.salesPollingData(pollingHandler);
            // 获取主题的数量
            syncService.getThemeCount(pollingHandler, time);
            if (ActivityContainerApp.isReplaceVersion.get()) {
                // 获取经销审批数量
                syncService.salesApprovaNumber(pollingHandler);
            }
        } else {
            ISyncService syncService = new SyncService(this);
            // 获取个人数据量
            syncService.salesPollingData(pollingHandler);
            // 获取主题的数量
            syncService.getThemeCount(pollingHandler, time);
            //获取合作人拜访信息
            syncService.getShareCustVisitNotice(pollingHandler,
                    SharedPreUtils.getSharePre(PollingService.this,
                            "hcsShareData", "shareCustTime", ""));
            if (ActivityContainerApp.isReplaceVersion.get()) {
                // 获取经销审批数量
                syncService.salesApprovaNumber(pollingHandler);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 消息通知框处理
     *
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotifaction(Intent intent, int type, int insertCount, int updateCount) {

        // type is also the notification id, so each category keeps at most one notification and a
        // newer one replaces it.
        NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        String tickerText = "信息获取结果";
        long when = System.currentTimeMillis();
        notification.icon = R.drawable.icon;
        notification.tickerText = tickerText;
        notification.when = when;
        // 下拉消息框弹出界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, TransferAct.class);

        // Request code 0 with the same Intent makes every category share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes each time.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.defaults = Notification.DEFAULT_ALL;

        notification.flags = Notification.FLAG_AUTO_CANCEL; // 自动取消
        StringBuffer notificationContent = new StringBuffer();
        String itemName = "";

        // Sets the item name used in the title and text; types 1 to 3 also write a "1" marker into
        // the preferences.
        switch (type) {
            case 1:// 预购
                itemName = "预购";
                // 有新的预购信息放到本地共享数据中
                SharedPreUtils.setSharePre(this, "hcsShareData", "purchaseInfo",
                        "1");
                break;
            case 2: // 拜访

                // 是经理或者业代
                if ("salesman".equals(SharedPreUtils.getSharePre(this,
                        "hcsShareData", "type"))
                        || "manager".equals(SharedPreUtils
                        .getSharePre(this, "hcsShareData", "type"))) {
                    itemName = "上级指导";
                    SharedPreUtils.setSharePre(this, "hcsShareData",
                            "orderInfo", "1");
                } else {
                    itemName = "拜访";
                    // 有新的拜访信息放到本地共享数据中
                    SharedPreUtils.setSharePre(this, "hcsShareData",
                            "purchaseInfo", "1");
                }

                break;
            case 3:// 简报
                itemName = "简报";
                // 有新的简报信息放到本地共享数据中
                SharedPreUtils.setSharePre(this, "hcsShareData", "reportInfo",
                        "1");
                break;
            case 4:// 主题信息
                itemName = "最新主题";
                break;
            case 5:// 未审批信息
                itemName = "未审批";
                break;
            case 6:
                itemName = "评估单";
                break;
            case 7:
                itemName = "保有机";
                break;
            case 8:
                itemName = "合作人有新拜访，请留意";
                break;
            default:
                break;
        }
        // Either count may be 0. Type 1 with counts 2 and 1 gives "获取2条预购信息" then "变更1条预购信息", each
        // followed by spaces; with both counts at 0 the text is empty.
        if (0 != insertCount)
            notificationContent.append("获取" + insertCount + "条" + itemName
                    + "信息        ");
        if (0 != updateCount)
            notificationContent.append("变更" + updateCount + "条" + itemName
                    + "信息        ");
        if (type == 8) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(itemName);
            builder.setContentText(notificationContent.toString());
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentIntent(pi);
            // The builder's notification replaces the fields set above, so the ticker text and
            // defaults are reapplied after this branch, and the auto-cancel flag here.
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(itemName);
            builder.setContentText(notificationContent.toString());
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentIntent(pi);
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

        }
        notification.tickerText = tickerText;
        notification.defaults = Notification.DEFAULT_ALL;

        Date d = new Date();

        // 发出通知
        nm.notify(type, notification);
    }

    /**
     * Zeroes only the eight integer counts; themeCount, approvalNumber and shareCustNotice are
     * reassigned from each message instead.
     */
    private void resetCounts() {
        insertBuyCount = 0;
        insertVisitCount = 0;
        insertWorkCount = 0;
        modifyBuyCount = 0;
        insertEvlCount = 0;
        updateEvlCount = 0;
        insertOwnMcCount = 0;
        updateOwnMcCount = 0;
    }
}
