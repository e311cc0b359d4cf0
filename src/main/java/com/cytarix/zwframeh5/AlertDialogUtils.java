/*
 * Builds and shows modal AlertDialogs. Their buttons either end the app, finish an activity, clear
 * WebView storage, or report the user's choice back through a Handler as a DIALOG_EXE_OK or
 * DIALOG_EXE_CANCEL message. Each method builds, creates and shows its dialog in one chain and
 * returns at once. The choice arrives later in a button listener, so a caller that needs the
 * answer must handle it in the Handler it passes. clearWebViewCache is the one method that shows
 * no dialog, and showQuitDialog01's OK button also calls it.
 */
package com.cytarix.zwframeh5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brilavia.R;
import com.brilavia.utils.FileUtil;

import java.io.File;

public class AlertDialogUtils {
    /**
     * These are the two `what` codes a caller's Handler switches on. They differ so one Handler
     * can tell OK from cancel, and they must not clash with other `what` values that the same
     * Handler already handles.
     */
    public static final int DIALOG_EXE_OK = 291;
    public static final int DIALOG_EXE_CANCEL = 597;

    /**
     * 退出
     *
     * @param context
     * @param titleId
     * @param massageId
     */
    public static void showQuitDialog(final Context context, int titleId, int massageId) {
        // OK ends the whole process with System.exit(0) and does not finish activities first.
        // Cancel passes a null listener, so that button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(titleId).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(massageId)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null).create().show();
    }


    /**
     * 显示退出活动
     *
     * @param context
     * @param titleId
     * @param massageId
     */
    public static void showQuitDialog01(final Context context, int titleId, int massageId) {
        new AlertDialog.Builder(context).setTitle(titleId).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(massageId)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The WebView data is cleared while the context is still usable, and only
                        // then is ActivityCollector asked to finish its activities.
                        AlertDialogUtils.clearWebViewCache(context);
                        ActivityCollector.finishAll();
                    }
                })
                .setNegativeButton(R.string.string_cancel, null).create().show();
    }

    /**
     * 如果完全退出清理webview缓存的数据
     *
     * @param context
     */
    public static void clearWebViewCache(Context context) {
        // Any exception raised while deleting is caught and printed, so the steps after the
        // failing one are skipped and the caller never learns of the failure.
        try {
            Log.i("clearWebViewCache","开始清理Webview缓存数据库");

            //清理Cache、Database
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");

            // The path is built from the parent of the files directory, which is the app's data
            // directory. For example, a files dir of /data/data/pkg/files gives
            // /data/data/pkg/app_webview.
            File appCacheDir = new File(context.getFilesDir().getParent() + "/app_webview");
            Log.e("clearWebViewCache", "appCacheDir path=" + appCacheDir.getAbsolutePath());

            // This points at the WebView cache folder inside the app's cache directory, apart
            // from the app_webview folder held by appCacheDir.
            File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
            Log.e("clearWebViewCache", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

            // The exists checks mean FileUtil.deleteFile is only called on folders that are
            // present, and each of the two folders is removed on its own.
            if (webviewCacheDir.exists()) {
                FileUtil.deleteFile(webviewCacheDir);
                Log.i("clearWebViewCache", "webviewCacheDir缓存 删除成功");
            }

            if (appCacheDir.exists()) {
                FileUtil.deleteFile(appCacheDir);
                Log.i("clearWebViewCache", "appCacheDir缓存 删除成功");
            }

            // This is logged whenever no exception was thrown, even if neither folder existed.
            Log.i("clearWebViewCache", "webview缓存 删除成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     *
     * @param context
     */
    public static void showCancelDialog(final Context context) {
        // OK casts the context to Activity, so callers must pass an Activity; any other Context
        // throws ClassCastException when OK is pressed.
        new AlertDialog.Builder(context).setTitle(R.string.title_cancel)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(R.string.message_cancel)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(R.string.string_cancel, null).create().show();
    }


    /**
     * 消息提示框
     *
     * @param context
     * @param messeage
     */

    public static void showExeDialog(Context context, final Handler handler,
                                     int messeage) {
        // This overload takes a string resource id for the message. Both buttons send an empty
        // message, so the Handler sees only `what`.
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(messeage)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(DIALOG_EXE_OK);
                    }
                })
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.sendEmptyMessage(DIALOG_EXE_CANCEL);
                    }
                }).create().show();
    }

    /**
     * 消息提示框
     *
     * @param context
     * @param handler
     * @param messeage
     */
    public static void showExeDialog(Context context, final Handler handler,
                                     String messeage) {
        // Same as the resource-id overload but with literal message text. The handler is final
        // because the anonymous listeners capture it.
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(messeage)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(DIALOG_EXE_OK);
                    }
                })
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.sendEmptyMessage(DIALOG_EXE_CANCEL);
                    }
                }).create().show();
    }

    /**
     * 消息提示框
     *
     * @param context
     * @param handler
     * @param messeage
     */
    public static void showExeDialog(Context context,
                                     final Handler handler, String messeage, final int position) {
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(messeage)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK puts position in the message's data Bundle under "POSITION", so the
                        // receiver knows which item (say list row 3) was confirmed. Cancel sends
                        // no position.
                        Message msg = new Message();
                        msg.what = DIALOG_EXE_OK;
                        Bundle bundle = new Bundle();
                        bundle.putInt("POSITION", position);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                })
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.sendEmptyMessage(DIALOG_EXE_CANCEL);
                    }
                }).create().show();
    }

    /**
     * 警示框
     *
     * @param context
     * @param messeage
     */
    public static void showInfoDialog(Context context, String messeage) {
        // A one-button notice whose empty listener makes OK simply dismiss the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(messeage)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }


    /**
     * 警示框
     *
     * @param context  -上下文
     * @param messeage -信息
     * @param canCance -是否取消事件
     * @param listener -ok的事件
     */
    public static void showInfoDialog(Context context, String messeage, boolean canCance, DialogInterface.OnClickListener listener) {
        // With canCance false, the back key and touches outside do not dismiss the dialog, so OK
        // is the only way out. A null listener is swapped for an empty one, so OK then just closes
        // it.
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(canCance)
                .setMessage(messeage)
                .setPositiveButton(R.string.string_ok, listener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } : listener).create().show();
    }

    /**
     * 第一个消息提示框
     *
     * @param context
     * @param handler
     * @param messeage
     */
    public static void showExeDialog1(Context context, final Handler handler, String messeage,
                                      final String empId, final String pwd, final String deptCode) {
        new AlertDialog.Builder(context).setTitle(R.string.title_default)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(messeage)
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK packs the three strings under EMPID, PWD and DEPTCODE for the Handler
                        // to read through getData(). Cancel sends only the DIALOG_EXE_CANCEL code.
                        Message msg = new Message();
                        msg.what = DIALOG_EXE_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("EMPID", empId);
                        bundle.putString("PWD", pwd);
                        bundle.putString("DEPTCODE", deptCode);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                })
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.sendEmptyMessage(DIALOG_EXE_CANCEL);
                    }
                }).create().show();
    }


}
