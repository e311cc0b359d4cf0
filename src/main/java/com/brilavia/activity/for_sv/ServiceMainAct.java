/*
 * Registers this screen with the application as layer 1, then reads login and device values from
 * the launching Intent and joins them into a query string. That string is appended to the local
 * page www/index.html under the H5 unzip directory, and the page is loaded in the WebView. If the
 * page file is missing, a dialog is shown and nothing is loaded. Exceptions thrown while building
 * or loading the page are printed and swallowed, and super.initialization() runs after the try
 * block either way. The class also offers clearing of WebView databases and cache directories, and
 * it swallows the Back key.
 */
package com.brilavia.activity.for_sv;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.brilavia.R;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.CommonWebBridgeActivity;

import java.io.File;
import java.net.URLEncoder;

/**
 * 服务端主界面
 */
public class ServiceMainAct extends CommonWebBridgeActivity {
    private WebView wv;
    private ProgressBar pb;
    private final String TAG = ServiceMainAct.class.getSimpleName();

    private long mFirstKeyTime = 0;

    @Override
    protected void initialization() {
        ((ActivityContainerApp) getApplication()).setLayer1(this);
        wv = (WebView) findViewById(R.id.wv);
        pb = (ProgressBar) findViewById(R.id.pb);
        // Stays empty when the page file is missing or building the query string throws.
        String url = "";
        // 动态加载页面
        String userId = "";
        String cdName = "";
        String devicetype = "";
        String loginid = "";
        String packageversion = "";
        String link = "";
        String packagename = "";
        String password = "";
        String token = "";
        String deviceid = "";
        String data = "";
        String cd = "";
        String status = "";
        try {
            // getStringExtra returns null for an absent extra. A null value concatenated directly
            // becomes the text "null". URLEncoder.encode(null) throws NullPointerException, which
            // the catch below absorbs, so no page loads.
            userId = getIntent().getStringExtra("userId");
            cdName = getIntent().getStringExtra("cdName");
            devicetype = getIntent().getStringExtra("deviceType");
            loginid = getIntent().getStringExtra("loginId");
            packageversion = getIntent().getStringExtra("packageVersion");
            link = getIntent().getStringExtra("url");
            packagename = getIntent().getStringExtra("packageName");
            password = getIntent().getStringExtra("password");
            token = getIntent().getStringExtra("token");
            deviceid = getIntent().getStringExtra("deviceId");
            data = getIntent().getStringExtra("data");
            cd = getIntent().getStringExtra("cd");
            status = getIntent().getStringExtra("status");
            String postDate;
            // Status "2" sends cd but no token or data. Any other status, null included, sends
            // token and data. For status "2" only cdName and url are URL-encoded; the other values go
            // in as given, so an "&" or "=" inside them starts a new parameter.
            if (TextUtils.equals("2", status)) {
                postDate = "status=" + status + "&loginid=" + loginid + "&password=" + password + "&deviceid=" + deviceid
                        + "&packagename=" + packagename + "&packageversion=" + packageversion + "&devicetype="
                        + devicetype + "&cd=" + cd + "&cdName=" + URLEncoder.encode(cdName, "UTF-8") + "&url="
                        + URLEncoder.encode(link, "UTF-8");
            } else {
                postDate = "cdName=" + URLEncoder.encode(cdName, "UTF-8") + "&devicetype=" + devicetype + "&loginid="
                        + URLEncoder.encode(String.valueOf(loginid), "UTF-8") + "&packageversion=" + packageversion + "&url=" + URLEncoder.encode(link, "UTF-8")
                        + "&packagename=" + packagename + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8")
                        + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8") + "&deviceid="
                        + deviceid + "&data=" + URLEncoder.encode(data, "UTF-8") + "&cd=" + cd + "&status=" + status;
            }
            // The file-existence check uses the plain path; the loaded URL is built separately
            // below.
            String path = Utils.getH5UnzipDirPath(this);
            String url2 = path + File.separator + "www/index.html";
            File url2file = new File(url2);
            if (url2file.exists()) {
                // File.pathSeparator is ":" on Android, so for a path "/data/x" this gives
                // "file:/data/x/www/index.html".
                String url3 = "file" + File.pathSeparator + path + File.separator + "www/index.html";
                // For example "file:/data/x/www/index.html?cdName=...&devicetype=...", with the
                // parameter order set by the branch above.
                url = url3 + "?" + postDate;
                // 只记录页面路径，参数中含有密码
                Log.e(TAG, url3);
                wv.loadUrl(url);
                // Returning true consumes every long press, so the WebView's own long-press
                // handling does not run.
                wv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            } else {
                IphoneDialog.showSingleBtnMsg(this, "未找到初始加载文件");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Outside the try, so the parent's setup runs even when the page could not be loaded.
        super.initialization();
    }

    /**
     * 初始化信鸽推送
     */
    private void initXGPush() {
        // The login name comes from the "hcsShareData" preferences and defaults to "" when none is
        // stored.
        String loginName = SharedPreUtils.getSharePre(getApplicationContext(), "hcsShareData",
                "lastLoginUserName", "");
        // Both callbacks are empty, so success or failure of the registration has no effect here.
        XGPushManager.registerPush(this, loginName, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object arg0, int arg1) {

            }

            @Override
            public void onFail(Object arg0, int arg1, String arg2) {

            }
        });
    }

    /**
     * 清除h5缓存
     */
    public void clearWebViewCache() {
        // 删除WebView数据库
        try {
            // deleteDatabase returns false when the database does not exist. Only an exception
            // reaches the catch, and clearing continues with the directories either way.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + "/webcache");
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // Each directory is deleted only if it exists, so repeated calls do nothing once the cache
        // is gone.
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists()) {
            FileUtil.deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            FileUtil.deleteFile(appCacheDir);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is reported as handled, so Back never leaves this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
