/*
 * Login screen that checks the typed account and password, picks a login path from the account's
 * format and sends the user on to the next screen. At creation a background thread unpacks the
 * bundled H5 package, checks storage, loads option items once and fetches the agent list; that
 * thread's Handler messages reveal the account form. Numeric accounts log in via
 * LoginService.login with results on loginHandler. Service-rule accounts need an agent URL from
 * the cached list, log in via loginSV and then run a version check, both answered on
 * loginSVHandler. The lock flag, the intent field and cProgressDialog are shared by the click
 * listener, both handlers and the dialog callbacks.
 */
package com.brilavia.activity.for_sv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilavia.R;
import com.brilavia.activity.main.MainAct;
import com.brilavia.activity.other.OfflineEditorAct;
import com.brilavia.activity.setting.FirstLoginSettingPassword;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.business.IBaseDataService;
import com.brilavia.business.ILoginService;
import com.brilavia.business.impl.ApkService;
import com.brilavia.business.impl.BaseDataService;
import com.brilavia.business.impl.LoginService;
import com.brilavia.business.impl.for_sv.SV_H5DownloadAsyncTask;
import com.brilavia.model.AndroidBug5497Workaround;
import com.brilavia.model.for_sv.AccountInfo;
import com.brilavia.model.for_sv.AgentList;
import com.brilavia.model.for_sv.AppUpdateData;
import com.brilavia.model.for_sv.HandlerMsg;
import com.brilavia.protocol.for_sv.IDialogConfirm;
import com.brilavia.protocol.for_sv.impl.ApiAppUpdate;
import com.brilavia.protocol.service.IIsHaveLastestNoticeProtocol;
import com.brilavia.protocol.service.impl.IsHaveLastestNoticeProtocol;
import com.brilavia.protocol.utils.CommonProgress;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.ACache;
import com.brilavia.utils.CommonUtil;
import com.brilavia.utils.DataCleanManager;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.DisplayUtil;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.HttpUploader;

import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.ZipUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.component.dialog.for_service.SVDialog;
import com.brilavia.utils.component.dialog.for_service.SVUpdateApkDialog;
import com.brilavia.utils.constant.InfoConstants;
import com.cytarix.pec.webview.CommonWebView;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the login Activity, this class is an IDialogConfirm. It is passed as the listener
 * to SVDialog, SVUpdateApkDialog and SV_H5DownloadAsyncTask, and the overrides near the end of the
 * class continue or end a service-platform login when they are invoked.
 */
public class LoginActV2 extends Activity implements IDialogConfirm {

    /**
     * Settings for the hidden cache-clear dialog: COUNTS taps on the root layout within DURATION
     * milliseconds open it, which means eight taps inside 1.5 seconds.
     */
    static final int COUNTS = 8;
    static final long DURATION = 1500L;

    private static final String TAG = "LoginActV2";

    /**
     * Receives the return value of the last database upload in uploadAnsyTask.onPostExecute, where
     * a null value is treated as success.
     */
    private String uploadResult = "";

    /**
     * Uploads the local database file chosen in uploadDBFile, with params[0] as the file path and
     * params[1] as the target URL. A progress dialog is shown before the transfer and dismissed on
     * the UI thread afterwards. A null result from HttpUploader.uploadFileResult is reported as
     * success and any returned string as failure.
     */
    class uploadAnsyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpUploader.uploadFileResult(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            uploadResult = result;
            cancelProgress();
            if (result == null) {
                Toast.makeText(LoginActV2.this, "文件上传成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActV2.this, "文件上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the user action log silently, taking params in the same order as uploadAnsyTask. The
     * path is kept in mFileName so that onPostExecute deletes the local log only when the upload
     * returned null, which this class treats as success. On any other result the file stays for a
     * later attempt.
     */
    class uploadUserActionAnsyTask extends AsyncTask<String, String, String> {

        private String mFileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Written on the background thread and read in onPostExecute. AsyncTask runs
            // doInBackground before onPostExecute, so the path is already set when the deletion
            // runs.
            mFileName = params[0];
            String retVal = HttpUploader.uploadFileResult(params[0], params[1]);
            return retVal;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ( result == null ) {
                File file = new File(mFileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Targets "<external storage>/hcs/<id>.db", where id is the stored firstlogin preference, and
     * does nothing when that file is absent. It is reached only from the uploadDB options menu
     * item.
     */
    private void uploadDBFile() {
        String userId = SharedPreUtils.getSharePre(this, "hcsShareData", "firstlogin");
        String filename = Environment.getExternalStorageDirectory() + "/hcs" + "/" + userId + ".db";
        File file = new File(filename);
        if (file.exists()) {
            new uploadAnsyTask().execute(filename, ProtocolContanst.UPLOAD_URL);
        }
    }

    /**
     * Sends hcs/UserAction.txt under the SD path when storage is available and the file exists.
     * The name is appended to getSDPATH() with no separator, so that path must already end with
     * one. This runs before each business-platform login.
     */
    private void uploadUserAction() {
        FileUtils util = new FileUtils();
        if (util.getSDPATH() != null) {
            String fileName = util.getSDPATH() + "hcs/UserAction.txt";
            File file = new File(fileName);
            if (file.exists()) {
                new uploadUserActionAnsyTask().execute(file.getAbsolutePath(), ProtocolContanst.USER_ACTION_URL);
            }
        }
    }

    private ImageView logoimg;
    private TextView version;

    private RelativeLayout rlayout;

    private RelativeLayout AccountRLayout;
    private EditText userNameEt;

    private EditText passwordEt;

    private CheckBox rememberMeCb;

    private Button loginBtn;
    private RelativeLayout loginRoot;
    /**
     * Recreated on every login click, then completed with a target class and extras by
     * loginHandler or loginOther before startActivity. It is null until the first click.
     */
    private Intent intent;

    private TextView tvDeviceNum;

    private String userName;
    private String password;
    private Context context;

    /**
     * Login progress dialog, created on each permitted click and dismissed by the handlers and
     * callbacks. During an H5 download it is replaced by a new loading dialog.
     */
    private CProgressDialog cProgressDialog = null;

    private String flag = null;

    /**
     * True while a login attempt is running, and the click listener returns at once while it is
     * set. It is cleared on a validation failure, after the permission result, on any non-zero
     * login result in loginHandler, and on each terminal branch of loginSVHandler and the dialog
     * callbacks. A branch that leaves it true keeps the login button inert.
     */
    private boolean lock = false;

    /**
     * Set from the clearPwd intent extra. initView then empties the password field and unchecks
     * remember-me, even when a password was saved.
     */
    private boolean needClearPwd;

    /**
     * True when the activity was launched with ACTION_VIEW. loginHandler then presses the login
     * button by itself once the account form is shown, but only on the business platform.
     */
    private AtomicBoolean isSchemeOn = new AtomicBoolean(false);

    private Button btnPrivacy;

    /**
     * Timestamps of the last COUNTS taps on the root layout, oldest first. The entries are zero
     * until that many taps have happened.
     */
    long[] mHits = new long[COUNTS];

    /**
     * Login path chosen by checkInputInfo: numeric accounts are Business, accounts matching the
     * service rule are Service, and Unknown rejects the login.
     */
    private enum PlatForm {
        Business, Service, Unknown
    }

    /**
     * Starts as Unknown. onCreate sets Business for ACTION_VIEW launches, but checkInputInfo
     * overwrites it from the account on every click.
     */
    private PlatForm loginPlatform = PlatForm.Unknown;

    /**
     * Device id shown by the device-number dialog, trimmed, or an empty string when Utils.getIMEI
     * returns nothing.
     */
    private String mImei = "";

    /**
     * Order matters here. The layout must be set before prepareBeforeLogin looks up views.
     * loginBtn only exists after prepareBeforeLogin has run loadView, so its listener is attached
     * afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loginpage);
        AndroidBug5497Workaround.assistActivity(this);
        context = this;

        // A VIEW-action launch marks the business platform and enables the automatic login click
        // that loginHandler performs.
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            loginPlatform = PlatForm.Business;
            isSchemeOn.set(true);
        }

        needClearPwd = false;
        // Only a true clearPwd extra sets the flag; a false or missing extra keeps it false.
        if (getIntent() != null && getIntent().hasExtra("clearPwd")) {
            boolean bClearPwd = getIntent().getBooleanExtra("clearPwd", false);
            if (bClearPwd) {
                needClearPwd = true;
            }
        }

        prepareBeforeLogin();

        // 登录点击
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores repeated taps while an attempt is in flight; the flag is released by
                // whichever path ends the attempt.
                if (lock)
                    return;
                lock = true;

                intent = new Intent();
                // checkInputInfo also fills userName, password and loginPlatform, which every
                // later step reads. It returns false while the account form is hidden.
                boolean check = checkInputInfo();
                if (check) {

                    // Both storage permissions are needed before logging in. When either is
                    // missing, the request uses code 1, onRequestPermissionsResult releases lock,
                    // and the user has to tap again after granting.
                    int permission_write = ContextCompat.checkSelfPermission(LoginActV2.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    int permission_read = ContextCompat.checkSelfPermission(LoginActV2.this,
                            "android.permission.READ_EXTERNAL_STORAGE");

                    if (permission_write == PackageManager.PERMISSION_GRANTED
                            && permission_read == PackageManager.PERMISSION_GRANTED) {
                        cProgressDialog = new CProgressDialog(LoginActV2.this);
                        cProgressDialog.showPDialog();
                        cProgressDialog.setPDialogText("登录中,请稍候...");

                        // Business path. The action log upload is attempted first, and any
                        // exception from it is swallowed so it cannot block the login.
                        // LoginService then reports to loginHandler through Bundle ints such as
                        // login and versionChangeType.
                        if (loginPlatform.equals(PlatForm.Business)) {
                            // 上传用户行为
                            try {
                                uploadUserAction();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ILoginService loginService = new LoginService(LoginActV2.this);
                            loginService.login(loginHandler, userName, password, rememberMeCb.isChecked());

                        } else if (loginPlatform.equals(PlatForm.Service)) {
                            // The service path needs the agent URL from the cached agent list.
                            // Without one, the list is fetched again with transferLayout false: a
                            // failed fetch or an empty list surfaces as a notice through
                            // loginSVHandler, while a successful fetch only refreshes the cache.
                            // The dialog and lock are released at once, and the user taps again.
                            String url = findAgentUrl(userName);
                            if (TextUtils.isEmpty(url)) {
                                qryAgentInfo(false);
                                cProgressDialog.dismissPDialog();
                                lock = false;
                            } else {
                                ILoginService loginService = new LoginService(LoginActV2.this);
                                loginService.loginSV(loginSVHandler, userName, password, rememberMeCb.isChecked(), url);
                                // The typed account is stored before the result arrives, so
                                // initView prefills it next time even if this login fails.
                                SharedPreUtils.setSharePre(context, "hcsShareData", "userName", userName);
                            }
                        }
                    } else {
                        ActivityCompat.requestPermissions(LoginActV2.this,
                                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    }
                } else {
                    lock = false;
                }
            }
        });

        // 手动触发通知广播(自己)
        TextView tvSelfBoardcast = (TextView) findViewById(R.id.check_self_boardcast_tv);
        // Sends the push action broadcast restricted to this app's package, with type common-push,
        // so the app's own receiver handles it. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast
        // be delivered even when the package is in the stopped state.
        tvSelfBoardcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("org.agoo.android.intent.action.AliPushMessageReceiver");
                intent.setPackage(getApplicationContext().getPackageName());
                intent.putExtra("type", "common-push");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                getApplicationContext().sendBroadcast(intent);
            }
        });

        // Opens the privacy page in CommonWebView through the url extra. The agreement dialog
        // below reuses this listener.
        btnPrivacy = (Button) findViewById(R.id.btn_privacy);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CommonWebView.class);
                intent.putExtra("url", "http://www.company.example/utility/privacy/index.html");
                startActivity(intent);
            }
        });

        // The agreement dialog appears on every launch until localPrivacyAgree is "1". Its handler
        // stores "1" on what 1 and closes the activity on 2. On 5 it runs btnPrivacy's click
        // listener, which is why btnPrivacy is assigned before this block.
        if (!SharedPreUtils.getSharePre(context, "hcsShareData", "localPrivacyAgree").equalsIgnoreCase("1")) {
            IphoneDialog.showPrivacyAgreementConfirm(context, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            SharedPreUtils.setSharePre(context, "hcsShareData", "localPrivacyAgree", "1");
                            break;
                        case 2:
                            finish();
                            break;
                        case 5:
                            btnPrivacy.callOnClick();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Handles login result 4 with a dialog saying the account does not match this device. On OK,
     * the intent from the click opens FirstLoginSettingPassword when the typed password equals the
     * fixed default string, and MainAct otherwise. This activity then finishes.
     */
    private void loginOther() {
        final Dialog lDialog = new Dialog(this, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_single);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) lDialog.findViewById(R.id.dialog_message))
                .setText("您好,您不是本机匹配用户,只可发送信息,无法接收信息!若有疑问请参考用户手册.");
        ((Button) lDialog.findViewById(R.id.ok)).setText("确定");
        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("123456".equals(password)) {
                    intent.setClass(LoginActV2.this, FirstLoginSettingPassword.class);
                } else {
                    intent.setClass(LoginActV2.this, MainAct.class);
                }
                startActivity(intent);
                LoginActV2.this.finish();
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    /**
     * Asks whether to enter offline editing. The dialog reports back to loginHandler under the
     * goOffLine key, and a value of 1 there opens OfflineEditorAct.
     */
    private void goOffLine() {
        IphoneDialog.showCustomMessageOther(this, loginHandler, "goOffLine", "提示", "网络连接超时,是否进入离线编辑模式?");
    }

    @Override
    protected void onResume() {
        // Focus is requested on every resume, so the account field is ready for typing after
        // returning from another screen.
        focusRequest();
        super.onResume();
    }

    private void focusRequest() {
        userNameEt.setFocusableInTouchMode(true);
        userNameEt.setFocusable(true);
        userNameEt.requestFocus();
    }

    /**
     * Runs only when the notice preference parses as true, and writes the result into the global
     * InfoConstants flag. checkInformation below does the same for the information flag.
     */
    private void checkNotice() {
        String notice = SharedPreUtils.getSharePre(this, "hcsShareData", "notice");
        if (Boolean.parseBoolean(notice)) {
            IIsHaveLastestNoticeProtocol isHaveLastestNoticeProtocol = new IsHaveLastestNoticeProtocol();
            InfoConstants.IS_EXIST_NOTICE_FLAG = isHaveLastestNoticeProtocol.checkNotice();
        }
    }

    private void checkInformation() {
        String information = SharedPreUtils.getSharePre(this, "hcsShareData", "information");
        if (Boolean.parseBoolean(information)) {
            IIsHaveLastestNoticeProtocol isHaveLastestNoticeProtocol = new IsHaveLastestNoticeProtocol();
            InfoConstants.IS_EXIST_INFORMATION_FLAG = isHaveLastestNoticeProtocol.checkInformation();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (cProgressDialog != null) {
            cProgressDialog.dismissPDialog();
        }
        super.onDestroy();
    }

    private CommonProgress mProgressDialog;

    /**
     * The dialog is created lazily with the upload message. cancelProgress drops the reference, so
     * each upload builds a fresh dialog.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = CommonProgress.createProgress(this, "正在上传文件，请稍后", false, null);
        }
        mProgressDialog.show();
    }

    private void cancelProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bubar if it is
        // present.
        getMenuInflater().inflate(R.menu.upload_file, menu);
        return true;
    }

    /**
     * Only uploadDB has an action, and every item still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uploadDB:
                uploadDBFile();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the hidden cache-clear taps, the version label, the device-number dialog and the
     * large-screen logo layout. It then starts the background preparation thread and finally binds
     * the form fields and restores saved credentials. The thread posts to loginHandler, whose
     * messages are processed on the main thread only after onCreate returns, by which time
     * loadView has found the form views.
     */
    @SuppressWarnings("deprecation")
    private void prepareBeforeLogin() {
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        loginRoot = (RelativeLayout) findViewById(R.id.loginRoot);
        loginRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //click 8 times quickly to clear cache

                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);

                //实现数组中的左移，顺序， 从第二个到第一个
                mHits[mHits.length-1] = SystemClock.uptimeMillis();

                // Each tap shifts the array left by one, dropping the oldest time, and stores the
                // current time last. The dialog opens when the oldest of the last eight taps is
                // within DURATION of now. Example: taps at 0, 200, and so on up to 1400 ms leave 0
                // in mHits[0]; at 1400 the check is 0 >= 1400 - 1500 = -100, so it passes.
                // Resetting the array makes the next dialog need eight new taps.
                if (mHits[0] >= (SystemClock.uptimeMillis()-DURATION)) {

                    mHits = new long[COUNTS];
                    //重新初始化数组
                    // dialog
                    final Dialog lDialog = new Dialog(LoginActV2.this, R.style.dialog);
                    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    lDialog.setContentView(R.layout.dialog_double);
                    ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("App Build 2021-07-16 16:31");
                    ((TextView) lDialog.findViewById(R.id.dialog_message)).setText("清除登录缓存");
                    ((Button) lDialog.findViewById(R.id.ok)).setText("确定");
                    ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm clears the app's shared preferences through
                            // DataCleanManager; cancel only closes the dialog, and cancel is given
                            // the initial focus.
                            DataCleanManager.cleanSharedPreference(LoginActV2.this);
                            lDialog.dismiss();
                        }
                    });
                    ((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
                    ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog.dismiss();
                        }
                    });

                    ((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
                    ((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
                    ((Button) lDialog.findViewById(R.id.cancel)).setFocusableInTouchMode(true);

                    lDialog.show();


                }


            }
        });

        logoimg = (ImageView) findViewById(R.id.logoimg);

        version = (TextView) findViewById(R.id.version);
        ApkService apkService = new ApkService(this);
        version.setText(apkService.getVersionName());

        AccountRLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
        logoimg.setVisibility(View.VISIBLE);

        tvDeviceNum = (TextView) findViewById(R.id.device_number);
        tvDeviceNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read on each tap. A null or empty id is shown as an empty string after
                // the label.
                mImei = Utils.getIMEI(context);
                mImei = TextUtils.isEmpty(mImei) ? "" : mImei.trim();
                SVDialog.showNoticDialog(context, "提示", "当前设备号\n" + mImei);
            }
        });

        Point p = DisplayUtil.getScreenMetrics(getApplicationContext());
        // Applies only to screens wider or taller than 1920 px: the logo gets a 180 dp width and a
        // top margin chosen from the screen rate. A rate above 2.1 gives 96 dp, a rate above 1.0
        // up to 2.1 gives 64 dp, and 1.0 or less gives 104 dp. For example, a rate of 2.0 gives 64
        // dp.
        if (p != null && (p.y > 1920 || p.x > 1920) && logoimg != null) {

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getApplicationContext(), 180),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            float scale = DisplayUtil.getScreenRate(getApplicationContext());
            int topMarginDp = scale > Float.valueOf("1.0") ? (scale > 2.1 ? 96 : 64) : 104;
            lp.setMargins(0,
                    DisplayUtil.dip2px(getApplicationContext(), topMarginDp), 0,
                    0);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoimg.setLayoutParams(lp);
        }

        // mH5Dir is set here, before the thread starts, so the thread sees the value. When the H5
        // directory does not exist it stays null, and H5 preparation is skipped.
        if (Utils.isH5DirExists(context)) {
            mH5Dir = Utils.getH5ZipDir(context);
        }


        // Slow start-up work runs off the main thread. Any exception is printed and ends the
        // remaining steps, including the final qryAgentInfo(true) that reveals the account form.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(mH5Dir)) {
                        String zipName = "www.zip";
                        if (TextUtils.isEmpty(Utils.getH5ZipDir(context))) {
                        }
                        boolean hasZipInAppDataDir = Utils.isH5ZipExists(context);
                        boolean hasHtmlInAppDataDir = Utils.isH5FileExists(context);
                        Log.e(TAG, "prepare: has H5Dir In AppDataDir:[" + hasZipInAppDataDir + "]");
                        Log.e(TAG, "prepare: has Zip  In AppDataDir:[" + hasZipInAppDataDir + "]");
                        Log.e(TAG, "prepare: has Html In AppDataDir:[" + hasHtmlInAppDataDir + "]");

                        // 1.Copy www.zip from assets to the H5 dir
                        if (!hasZipInAppDataDir) {
                            String destFile = mH5Dir + File.separator + zipName;
                            boolean copySucc = FileUtil.copyFileFromAssets(context, zipName, destFile);
                            // update flag
                            if (copySucc) {
                                hasZipInAppDataDir = Utils.isH5ZipExists(context);
                            }
                        }

                        // 2.UnZip www.zip to the H5 unzip dir
                        if (hasZipInAppDataDir && !hasHtmlInAppDataDir) {
                            // Step two unpacks only when the zip is present and no unpacked HTML
                            // exists yet, so an existing unpacked tree is left as it is.
                            String upzipPath = Utils.getH5UnzipDirPath(context);
                            String srcZipPath =
                                    Utils.getH5ZipDir(context) + File.separator + zipName;

                            File zipFile = new File(srcZipPath);

                            if (!TextUtils.isEmpty(upzipPath) && !TextUtils.isEmpty(srcZipPath)
                                    && zipFile.exists()) {
                                ZipUtils.unZipFolder(zipFile, upzipPath);
                            }

                            String[] unzipList = new File(upzipPath).list();
                        }
                    }

                    FileUtils util = new FileUtils();
                    // No SD path means no usable storage. checksdcard 1 makes loginHandler warn
                    // and end the process after three seconds, and the agent list is never
                    // fetched.
                    if (util.getSDPATH() == null) {
                        HandlerUtils.sendMessage(loginHandler, "checksdcard", 1);
                    } else {
                        // arrays.xml under hcs is deleted on every start.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcs/arrays.xml");
                        if (file.exists()) {
                            file.delete();
                        }
                        String xmlFlag = SharedPreUtils.getSharePre(LoginActV2.this, "hcsShareData", "xmlFlag");
                        // Option items load until xmlFlag is "1". xmlMd5 is blanked before
                        // loading, and the flag is set only when loadOptionItem returns true, so a
                        // failed load is retried on the next start. When the stored agency name is
                        // empty, it falls back to the trimmed
                        // ActivityContainerApp.AgencyShortName.
                        if (xmlFlag == null || "".equals(xmlFlag) || !("1").equals(xmlFlag)) {
                            SharedPreUtils.setSharePre(LoginActV2.this, "hcsShareData", "xmlMd5", "");
                            // Load Option Item
                            IBaseDataService baseDataService = new BaseDataService(LoginActV2.this);
                            if (baseDataService.loadOptionItem()) {
                                String agencyNm = SharedPreUtils.getSharePre(context, "hcsShareData",
                                        "agencySimpleNm");
                                if (TextUtils.isEmpty(agencyNm)) {
                                    if (!TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
                                            && ActivityContainerApp.AgencyShortName.trim().length() > 0) {
                                        agencyNm = ActivityContainerApp.AgencyShortName.trim();
                                    }
                                }
                                Utils.updateAgentTags(context, agencyNm);
                                Utils.updateAgentClacRateTypes(context, agencyNm);
                                SharedPreUtils.setSharePre(LoginActV2.this, "hcsShareData", "xmlFlag", "1");
                            }
                        }
                        // showPwd off
                        SharedPreUtils.setSharePre(LoginActV2.this, "hcsShareData", "showPwd", "0");
                        // showPwd has just been reset to "0" for this start. Passing true makes
                        // QryAgentListThread post transferLayout 1 and then 2 or 3, which hides
                        // rlayout and reveals the account form.
                        qryAgentInfo(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        loadView();
        initView();

        // Checking the box only shows a toast. updateLastLoginCache writes "true" after a
        // successful service login, while unchecking writes "false" at once.
        rememberMeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rememberMeCb.isChecked()) {
                    Toast.makeText(LoginActV2.this, "登录成功后账号和密码会自动保存!", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreUtils.setSharePre(context, "hcsShareData", "isRemenberPass", "false");
                }
            }
        });


    }

    /**
     * Main-thread handler for start-up and business-login messages. Each message is read for
     * several Bundle keys in turn: checksdcard, transferLayout, login, versionChangeType,
     * goOffLine. A key absent from the Bundle reads as 0 and falls to a default branch, so a
     * message carrying one key affects only that step.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A positive checksdcard value hides the layout, warns about storage, and exits the
            // whole process after a three-second sleep on a separate thread. The other keys are
            // then ignored.
            String sdcard = msg.getData().getInt("checksdcard") + "";
            if (Integer.parseInt(sdcard) > 0) {
                rlayout.setVisibility(View.GONE);
                Toast.makeText(LoginActV2.this, "存储卡异常,请检查存储卡是否装载或损坏！", Toast.LENGTH_LONG).show();
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            System.exit(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // 1 hides rlayout. 2 (agent list fetched) and 3 (fetch failed) both slide in the
                // account form. After a VIEW-action launch on the business platform, the login
                // button is then pressed automatically, which works because checkInputInfo
                // requires this layout to be shown.
                int transferLayout = msg.getData().getInt("transferLayout");
                switch (transferLayout) {
                    case 1:
                        rlayout.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        AccountRLayout.setVisibility(View.VISIBLE);
                        AccountRLayout.setAnimation(AnimationUtils.loadAnimation(LoginActV2.this, R.anim.push_left_in));
                        if (isSchemeOn.get()) {
                            if (loginPlatform.equals(PlatForm.Business)) {
                                loginBtn.performClick();
                            }
                        }
                        break;
                    default:
                        break;
                }

                // The progress dialog stays up for 0 (no login result in this message), 1 and 8,
                // where the activity is left; other results dismiss it. Any non-zero result
                // releases lock.
                int login = msg.getData().getInt("login");
                if(login != 0 && login != 1 && login != 8){
                    cProgressDialog.dismissPDialog();
                }
                if(login != 0){
                    lock = false;
                }
                switch (login) {
                    case 1:
                        // Success turns offline mode off when isReplaceVersion is set and
                        // refreshes the notice and information flags. It opens MainAct, sets
                        // tmplogin to "0", prunes old evaluations by date and finishes this
                        // activity.
                        if (ActivityContainerApp.isReplaceVersion.get()) {
                            ActivityContainerApp.IsOffLineEvlMode = false;
                        }
                        checkNotice();
                        checkInformation();
                        intent.setClass(LoginActV2.this, MainAct.class);
                        intent.putExtra("initPassWord", false);
                        startActivity(intent);

                        SharedPreUtils.setSharePre(LoginActV2.this, "hcsShareData", "tmplogin", "0");
                        ActivityContainerApp app = (ActivityContainerApp) getApplication();
                        app.deleteEvlsByDate();
                        finish();
                        break;
                    case 2:
                        // ramain is the number of attempts left. 1 to 98 shows the count; for
                        // example, 3 gives a message with three attempts left. 99 means the
                        // account is locked. 0, a missing value or any other value is reported as
                        // a verification address error.
                        int ramain = msg.getData().getInt("ramain", 0);
                        if (ramain > 0 && ramain < 99) {
                            Toast.makeText(LoginActV2.this, "登录用户名或密码不正确，剩余尝试次数" + ramain + "次", Toast.LENGTH_LONG).show();
                        } else if (99 == ramain) {
                            Toast.makeText(LoginActV2.this, "登录用户名或密码不正确已达5次，当前账号已被锁定", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActV2.this, "登录用户名或密码验证地址异常", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        Toast.makeText(LoginActV2.this, "登录失败,此用户已登录!", Toast.LENGTH_SHORT).show();
                        break;
                    // Result 4 opens the device-mismatch dialog and sets tmplogin to "1".
                    case 4:
                        loginOther();
                        SharedPreUtils.setSharePre(LoginActV2.this, "hcsShareData", "tmplogin", "1");
                        break;
                    case 5:
                        goOffLine();
                        break;
                    case 6:
                        Toast.makeText(LoginActV2.this, "已经绑定设备号，请联系管理员解绑!", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        Toast.makeText(LoginActV2.this, "绑定设备号失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        // Result 8 opens password setting with initPassWord true. Result 21 below
                        // opens the same screen with false after a password-expired toast.
                        intent.setClass(LoginActV2.this, FirstLoginSettingPassword.class);
                        intent.putExtra("initPassWord", true);
                        startActivity(intent);
                        finish();
                        break;
                    case 9:
                        // Timeout with offline fallback. Offline editing is offered only when the
                        // stored accountId equals the typed, upper-cased account. A different id
                        // and an empty id each give their own notice.
                        String loginUserName = SharedPreUtils.getSharePre(LoginActV2.this, "hcsShareData",
                                "accountId");
                        if (loginUserName != null && !"".equals(loginUserName)) {
                            if (loginUserName.equals(userName)) {
                                goOffLine();
                            } else {
                                Toast.makeText(LoginActV2.this, "网络连接超时,非本机注册用户不能使用离线模式!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActV2.this, "网络连接超时,首次登录不能使用离线模式!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 10:
                        Toast.makeText(LoginActV2.this, "登录失败,请校准手机时间！", Toast.LENGTH_LONG).show();
                        break;
                    case 20:
                        Toast.makeText(LoginActV2.this, "剩余存储空间不足!", Toast.LENGTH_LONG).show();
                        break;
                    case 21:
                        Toast.makeText(LoginActV2.this, "原密码已过有效期，请设置新密码!", Toast.LENGTH_LONG).show();
                        intent.setClass(LoginActV2.this, FirstLoginSettingPassword.class);
                        intent.putExtra("initPassWord", false);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
                // Maps versionChangeType 1, 2 and 3 to updateAPK 0, 1 and 2 on the shared intent.
                // This runs after the login switch, so the extra travels only with an activity
                // started later from the same intent.
                int versionChangeType = msg.getData().getInt("versionChangeType");
                switch (versionChangeType) {
                    case 1:
                        intent.putExtra("updateAPK", 0);
                        break;
                    case 2:
                        intent.putExtra("updateAPK", 1);
                        break;
                    case 3:
                        intent.putExtra("updateAPK", 2);
                        break;
                    default:
                        break;
                }
                // The goOffLine key is the one handed to the dialog in goOffLine(). Value 1 flags
                // offline mode when isReplaceVersion is set, opens OfflineEditorAct with isOffLine
                // 1 and finishes this activity.
                int goOffLine = msg.getData().getInt("goOffLine");
                switch (goOffLine) {
                    case 1:
                        if (ActivityContainerApp.isReplaceVersion.get()) {
                            ActivityContainerApp.IsOffLineEvlMode = true;
                         }
                        intent.setClass(LoginActV2.this, OfflineEditorAct.class);
                        intent.putExtra("isOffLine", 1);
                        startActivity(intent);
                        finish();
                        break;
                    default:

                        break;
                }

            }
        }
    };

    /**
     * 初始化变量
     */
    private void loadView() {
        // Must run before initView and before onCreate attaches the login listener, since both use
        // these fields.
        userNameEt = (EditText) findViewById(R.id.login_edit_account);
        passwordEt = (EditText) findViewById(R.id.login_edit_pwd);
        rememberMeCb = (CheckBox) findViewById(R.id.login_cb_savepwd);
        loginBtn = (Button) findViewById(R.id.login_btn_login);
    }

    /**
     * 初始化用户输入的用户名和密码
     */
    private void initView() {
        // 读取存放在SharedPreferences中的用户名和密码
        String userName = SharedPreUtils.getSharePre(this, "hcsShareData", "userName");
        // A non-empty saved account is prefilled. The password is prefilled only when
        // isRemenberPass is "true" and a non-empty password is stored. Boolean.valueOf gives false
        // for a missing value, so the checkbox then starts unchecked. needClearPwd overrides both
        // afterwards.
        String password = SharedPreUtils.getSharePre(this, "hcsShareData", "password");
        String isRemenberPass = SharedPreUtils.getSharePre(this, "hcsShareData", "isRemenberPass");

        if (userName != null && !"".equals(userName)) {
            userNameEt.setText(userName);
        }
        if (isRemenberPass != null && "true".equals(isRemenberPass)) {
            if (password != null && !"".equals(password) && Boolean.valueOf(isRemenberPass)) {
                passwordEt.setText(password);
            }
        } else {
            passwordEt.setText("");
        }

        rememberMeCb.setChecked(Boolean.valueOf(isRemenberPass));
        if (needClearPwd) {
            passwordEt.setText("");
            rememberMeCb.setChecked(false);
        }

        TextView AppName = (TextView) findViewById(R.id.TextView03);
        if (AppName != null) {
            AppName.setText(CommonUtil.getAppName(getApplicationContext()));
        }
    }

    /**
     * Reads and validates the form only when the account form is visible, and otherwise returns
     * false without a message. On success it leaves userName trimmed and upper-cased, password as
     * typed, and loginPlatform set. Each rejection shows a toast.
     */
    private boolean checkInputInfo() {

        boolean rtn = false;
        String error = "";

        if (AccountRLayout != null && AccountRLayout.isShown()) {

            userName = userNameEt.getText().toString();
            password = passwordEt.getText().toString();

            if (TextUtils.isEmpty(userName) || userName.trim().length() == 0) {
                error = "帐号不能为空";
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                return rtn;
            }
            userName = userName.trim().toUpperCase();

            if (password == null || ("").equals(password)) {
                error = "密码不能为空";
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                return rtn;
            }

            // Accepted lengths are exactly 64 characters, or 6 through 12. Examples: 5 is
            // rejected, 6 and 12 pass, 13 is rejected, and 64 passes.
            if (password.length() != 64 && (password.length() > 12 || password.length() < 6)) {
                error = "密码的长度为8~12位";
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                return rtn;
            }
            if (password.length() >= 6 && password.length() <= 12) {
                Utils.MatchPasswordRule(password.trim());
            }

            // 判断账号判定平台环境、
            if (!TextUtils.isEmpty(userName) && Utils.isNumeric(userName)) {
                // Numeric accounts go to Business. Otherwise, the service-account rule picks
                // Service, and anything else is Unknown and rejected.
                loginPlatform = PlatForm.Business;
            } else if (!TextUtils.isEmpty(userName) && Utils.MatchSvAccountRule(userName)) {
                loginPlatform = PlatForm.Service;
            } else {
                loginPlatform = PlatForm.Unknown;
                Toast.makeText(this, "无效账号", Toast.LENGTH_LONG).show();
                return rtn;
            }
            rtn = true;
        }
        return rtn;
    }

    /**
     * 查询经销商信息
     */
    public void qryAgentInfo(boolean transferLayout) {
        // 获取经销商信息
        Thread thread = new Thread(new QryAgentListThread(context, transferLayout));
        // true at start-up reveals the account form through loginHandler. false after a failed URL
        // lookup reports an empty or failed fetch through loginSVHandler instead.
        thread.start();
    }

    /**
     * 检查版本
     */
    public void checkVersion(String appVersion, String h5MD5, String url) {
        // Runs the version request off the main thread. CheckVersionThread hands loginSVHandler to
        // ApiAppUpdate, and posts its own failures there with apiCode 3.
        Thread thread = new Thread(new CheckVersionThread(context, appVersion, h5MD5, url));
        thread.start();
    }

    // 保存经销商列表
    private void updateAgentList(AgentList lst) {
        // Stored in the ACache rooted at the files directory under the agentList key.
        // getAgentListCache reads the same key and returns null when nothing is cached.
        ACache aCache = ACache.get(getApplicationContext().getFilesDir());
        aCache.put("agentList", lst);
    }

    // 获取经销商列表
    private AgentList getAgentListCache() {
        AgentList lst = null;
        ACache aCache = ACache.get(getApplicationContext().getFilesDir());
        Object obj = aCache.getAsObject("agentList");
        if (obj != null) {
            lst = (AgentList) obj;
        }
        return lst;
    }

    // 查询经销商的访问地址
    private String findAgentUrl(String account) {
        // Resolves the agent URL for a service account. The agent code comes from the account. The
        // cached list is scanned, skipping entries whose trimmed url or namecd is shorter than two
        // characters, and codes are compared trimmed and ignoring case. A match stores the URL in
        // lastLoginAgentUrl and caches the entry as agentInfo, which startMainMenu and
        // getDataForMainPage read. Every miss stores an empty URL and returns null.
        String url = null;
        if (TextUtils.isEmpty(account) || !Utils.MatchSvAccountRule(account)) {
            sharedPreAgentUrl("");
            return url;
        }

        // 经销商简码
        String agentCode = Utils.getAgentSimpleNameFromAccountNm(account);
        // 经销商访问列表
        AgentList agentList = getAgentListCache();
        if (TextUtils.isEmpty(agentCode) || agentList == null || agentList.getList() == null
                || agentList.getList().isEmpty()) {
            sharedPreAgentUrl("");
            return url;
        }
        // 遍历经销商列表，获取经销商对应的访问地址
        for (AgentList.AgentBean agent : agentList.getList()) {
            if (agent == null || TextUtils.isEmpty(agent.getUrl()) || agent.getUrl().trim().length() <= 1
                    || TextUtils.isEmpty(agent.getNamecd()) || agent.getNamecd().trim().length() <= 1) {
                continue;
            }
            if (agent.getNamecd().trim().equalsIgnoreCase(agentCode.trim())) {
                sharedPreAgentUrl(agent.getUrl().trim());
                ACache aCache = ACache.get(getApplicationContext());
                aCache.put("agentInfo", agent);
                return agent.getUrl().trim();
            }
        }
        sharedPreAgentUrl("");

        return url;
    }

    /**
     * True only when both names are non-empty and equal ignoring case.
     */
    private boolean isLastLoginAccount(String userName) {
        boolean rtn = false;
        String lastLoginUserName = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginUserName", "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(lastLoginUserName)
                && userName.equalsIgnoreCase(lastLoginUserName)) {
            rtn = true;
        }
        return rtn;

    }

    /**
     * True when no previous login name is stored, or the stored one is only whitespace.
     */
    private boolean isLastLoginAccountNull() {
        String lastLoginUserName = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginUserName", "");
        if (TextUtils.isEmpty(lastLoginUserName) || lastLoginUserName.trim().length() == 0) {
            return true;
        }
        return false;
    }

    // 判断是否支持经销商的离线编辑模式
    private boolean isOfflineLoginEnabled() {
        // Offline editing is allowed only when the cached accountInfo has a numeric offlinesupport
        // equal to 1. A missing object, an empty value, a non-numeric value or any other number
        // gives false.
        boolean rtn = false;
        ACache aCache = ACache.get(getApplicationContext());
        Object obj = aCache.getAsObject("accountInfo");
        if (obj != null) {
            AccountInfo accountInfo = (AccountInfo) obj;
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getOfflinesupport())
                    && accountInfo.getOfflinesupport().trim().length() > 0
                    && Utils.isNumeric(accountInfo.getOfflinesupport().trim())) {
                int isOfflineLogin = Integer.valueOf(accountInfo.getOfflinesupport().trim());
                if (1 == isOfflineLogin) {
                    rtn = true;
                }
            }
        }
        return rtn;
    }

    // 判断上次登录时间是否超过30天
    private boolean isLoginAccountExpired(String userName) {
        // Only the last logged-in account can be expired. For any other name, or when no last
        // login time is stored, the result is false.
        String lastLoginUserName = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginUserName", "");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(lastLoginUserName)
                || !userName.equalsIgnoreCase(lastLoginUserName)) {
            return false;
        }
        String lastLoginTime = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginTime", "");
        if (!TextUtils.isEmpty(lastLoginTime)) {
            // The stored time comes from the server, while now comes from the local clock, and
            // 2592000 seconds is 30 days (30 × 24 × 3600). Example: a last login 31 days ago gives
            // 2678400 seconds, which is over the limit.
            long timeLongForLastLoginTime = DateUtils.str2Time(lastLoginTime, "yyyyMMddHHmmss");
            // 当前系统本地时间
            long timeLongNow = (Calendar.getInstance()).getTimeInMillis();
            // 时间差(/1000,change mSecond to Second)
            long timeDistance = (timeLongNow - timeLongForLastLoginTime) / 1000;
            // 时长是否超过30天
            if (timeDistance > 2592000L) {
                return true;
            }
        }
        return false;
    }

    // 保存登录人员信息
    private void saveLoginAccountInfo(String data) {
        // Parses the login payload into AccountInfo. A non-empty token is moved into
        // ActivityContainerApp and blanked in the object before it is cached as accountInfo, so
        // the cached copy carries no token. The server time becomes lastLoginTime, and the typed
        // account and password are saved through updateLastLoginCache.
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Object obj = gson.fromJson(data, AccountInfo.class);
            if (obj != null) {
                AccountInfo accountInfo = (AccountInfo) obj;
                // token 从account 中剥离保存
                String token = accountInfo.getToken();
                if (!TextUtils.isEmpty(token) && token.trim().length() > 0) {
                    ActivityContainerApp.setToken(token);
                    // set empty
                    accountInfo.setToken("");
                }
                ACache aCache = ACache.get(getApplicationContext());
                aCache.put("accountInfo", accountInfo);
                String lastLoginTime = accountInfo.getServerdatetime();
                String lastLoginUserId = accountInfo.getUserid();
                // save sharePre
                SharedPreUtils.setSharePre(context, "hcsShareData", "lastLoginTime", lastLoginTime);
                updateLastLoginCache(userName, lastLoginUserId, password);
            }
        }
    }

    // save userAccount
    private void updateLastLoginCache(String lastLoginUserName, String lastLoginUserId, String password) {
        // Records the account, user id, password and current app version that the offline checks
        // compare against later. isRemenberPass follows the checkbox state at this moment.
        SharedPreUtils.setSharePre(context, "hcsShareData", "lastLoginUserName", lastLoginUserName);
        SharedPreUtils.setSharePre(context, "hcsShareData", "lastLoginUserId", lastLoginUserId);
        SharedPreUtils.setSharePre(context, "hcsShareData", "userName", lastLoginUserName);
        SharedPreUtils.setSharePre(context, "hcsShareData", "password", password);
        String lastAppVersion = Utils.getAppVersion(context);
        SharedPreUtils.setSharePre(context, "hcsShareData", "lastAppVersion", lastAppVersion);
        if (rememberMeCb != null && rememberMeCb.isChecked()) {
            SharedPreUtils.setSharePre(context, "hcsShareData", "isRemenberPass", "true");
        } else {
            SharedPreUtils.setSharePre(context, "hcsShareData", "isRemenberPass", "false");
        }

    }

    /**
     * lastLoginAgentUrl holds the URL found by findAgentUrl, or an empty string after a miss.
     * loginSVHandler and startMainMenu read it back through getAgentUrlFromSharedPre.
     */
    private void sharedPreAgentUrl(String url) {
        SharedPreUtils.setSharePre(context, "hcsShareData", "lastLoginAgentUrl", url);
    }

    private String getAgentUrlFromSharedPre() {
        String url = "";
        url = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginAgentUrl", "");
        return url;
    }

    /**
     * Fetches the agent list on a worker thread, and a non-empty list replaces the cached one.
     * With needTransferLayout true, loginHandler gets transferLayout 1 and, 100 ms later, 2 after
     * a parse or 3 after an exception. With false, an empty list or any exception is posted to
     * loginSVHandler as apiCode 1 status 242 with a not-found message, while a good list posts
     * nothing.
     */
    class QryAgentListThread implements Runnable {
        private Context context = null;
        private boolean needTransferLayout = true;

        public QryAgentListThread(Context context, boolean transferLayout) {
            this.context = context;
            this.needTransferLayout = transferLayout;
        }

        @Override
        public void run() {
            try {
                // get agent List
                String strAgentList = getAgentList();
                // The response must be a JSON object whose data field holds the list. A missing
                // field throws and takes the catch path.
                JSONObject jo = new JSONObject(strAgentList);
                String agentListStr = jo.getString("data");
                Gson gson = new Gson();
                AgentList lst = gson.fromJson(agentListStr, AgentList.class);
                if (lst != null && lst.getList() != null && !lst.getList().isEmpty()) {
                    updateAgentList(lst);
                } else {
                    if (!needTransferLayout) {
                        HandlerMsg tmpMsg = new HandlerMsg().setApiCode(1).setApiStatus(242)
                                .setMessage("未找到对应经销商信息！");
                        HandlerUtils.sendMessage(loginSVHandler, "SV_API", tmpMsg);
                    }
                }

                if (needTransferLayout) {
                    HandlerUtils.sendMessage(loginHandler, "transferLayout", 1);
                    // The 100 ms pause separates hiding rlayout from showing the account form.
                    Thread.sleep(100L);
                    HandlerUtils.sendMessage(loginHandler, "transferLayout", 2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (needTransferLayout) {
                    HandlerUtils.sendMessage(loginHandler, "transferLayout", 1);
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    HandlerUtils.sendMessage(loginHandler, "transferLayout", 3);
                } else {
                    HandlerMsg tmpMsg = new HandlerMsg().setApiCode(1).setApiStatus(242)
                            .setMessage("未找到对应经销商信息！");
                    HandlerUtils.sendMessage(loginSVHandler, "SV_API", tmpMsg);
                }
            }
        }

        /**
         * Plain GET to ProtocolContanst.agentListUrl with a three-second connect timeout. A result
         * is returned only for HTTP 200 with a body longer than one character. Other codes throw
         * HttpException and short bodies throw, and both reach the catch in run. The finally block
         * always disconnects.
         */
        private String getAgentList() throws Exception {
            HttpURLConnection conn = null;
            String path = ProtocolContanst.agentListUrl;
            URL url = new URL(path);
            String jsonStr;
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection connTa = (HttpsURLConnection) url.openConnection();
                conn = connTa;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            try {
                int code = conn.getResponseCode();
                if (code == 200) {
                    InputStreamReader inr = new InputStreamReader(conn.getInputStream(), "utf-8");
                    StringBuffer str = new StringBuffer("");
                    try {
                        int i;
                        // The body is read one decoded UTF-8 character at a time into the buffer.
                        while ((i = inr.read()) != -1) {
                            str.append((char) i);
                        }
                    } finally {
                        inr.close();
                    }
                    String result = str.toString();
                    if (TextUtils.isEmpty(result) || result.length() <= 1) {
                        throw new Exception("Exception: getAgentList Err,return ErrInfo:[" + result + "]");
                    } else {
                        jsonStr = result.trim();
                    }
                } else {
                    throw new HttpException("HttpException: getAgentList failed,return code:[" + code + "]");
                }
            } finally {
                conn.disconnect();
            }
            return jsonStr;
        }

    }

    /**
     * Sends the app and H5 version check for a service login. Its values come from the status-240
     * branch of loginSVHandler. Failures while building or posting the request become apiCode 3
     * status 242 messages.
     */
    class CheckVersionThread implements Runnable {
        private Context context = null;
        private String localAppVer = null;
        private String localH5MD5 = null;
        private String url = null;

        public CheckVersionThread(Context context, String appVersion, String h5MD5, String url) {
            this.context = context;
            this.localAppVer = appVersion;
            this.localH5MD5 = h5MD5;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                getAppUpdataInfo();
            } catch (Exception e) {
                e.printStackTrace();
                HandlerMsg hMsg = new HandlerMsg().setApiCode(3).setApiStatus(242).setMessage("版本信息检查失败！");
                HandlerUtils.sendMessage(loginSVHandler, "SV_API", hMsg);

            }
        }

        /**
         * The request body carries the token from ActivityContainerApp, the trimmed account, the
         * package name, the local app version, the device type, the local H5 MD5 and an empty
         * base. ApiAppUpdate posts it to the agent URL with loginSVHandler as its reply target.
         */
        private void getAppUpdataInfo() throws Exception {
            String token = ActivityContainerApp.getToken();
            String userId = userName.trim();
            String packageName = getApplicationContext().getPackageName();
            String packageVersion = localAppVer;
            String deviceType = "android";
            String H5MD5 = localH5MD5;
            String base = "";

            // apiAppUpdate
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            obj.put("userid", userId);
            obj.put("packagename", packageName);
            obj.put("packageversion", packageVersion);
            obj.put("devicetype", deviceType);
            obj.put("h5md5", H5MD5);
            obj.put("base", base);
            String jsonStr = obj.toString();
            ApiAppUpdate apiAppUpdate = new ApiAppUpdate(loginSVHandler, jsonStr, url);
            apiAppUpdate.sendPost();

        }

    }

    /**
     * Main-thread handler for service-platform messages, carried as a HandlerMsg under SV_API.
     * apiCode 1 is the login answer and apiCode 3 the version answer. Status 240 means success,
     * 241 a refused request with a return code, and 242 a failure. A missing HandlerMsg or any
     * other apiCode only dismisses the dialog and releases lock.
     */
    Handler loginSVHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HandlerMsg hMsg = (HandlerMsg) msg.getData().getSerializable("SV_API");
            if (hMsg != null) {
                if (hMsg.getApiCode() == 1) {
                    int status = hMsg.getApiStatus();
                    int rtnCode = hMsg.getApiReturnCode();
                    String showMsg = hMsg.getMessage();
                    switch (status) {
                        // login OK
                        case 240:
                            // The account is saved first, because the version check reads the
                            // token that saveLoginAccountInfo stores. The URL comes from the
                            // preference, or from a fresh lookup when that is empty. Both the app
                            // version and the H5 MD5 are needed. Otherwise a version failure is
                            // posted back here, which shows a notice and releases lock.
                            String data = (String) hMsg.getmTMaps().get("data");
                            saveLoginAccountInfo(data);

                            String token = ActivityContainerApp.getToken();
                            String lastUserId = SharedPreUtils.getSharePre(context, "hcsShareData", "lastLoginUserId");

                            String url = getAgentUrlFromSharedPre();
                            if (TextUtils.isEmpty(url)) {
                                url = findAgentUrl(userName);
                            }
                            // 检查APP和H5版本
                            String appVer = Utils.getAppVersion(context);
                            String h5MD5 = Utils.getH5ZipMD5(context);
                            if (!TextUtils.isEmpty(appVer) && !TextUtils.isEmpty(h5MD5)) {
                                checkVersion(appVer, h5MD5, url);
                            } else {
                                HandlerMsg msg2 = new HandlerMsg().setApiCode(3).setApiStatus(242)
                                        .setMessage("未找到本地版本相关信息！");
                                HandlerUtils.sendMessage(loginSVHandler, "SV_API", msg2);
                            }
                            break;
                        case 241:
                            // 405 asks for a forced password change with this activity as the
                            // callback and saves the account. 404 and 406 clear WebView data first
                            // and then show the server message. Any other code just shows the
                            // message.
                            if (rtnCode == 405) {
                                // 强制修改密码
                                SVDialog.showChgPwdDialog(context, "提示", showMsg, LoginActV2.this);
                                SharedPreUtils.setSharePre(context, "hcsShareData", "userName", userName);
                            } else if (rtnCode == 406
                                    || rtnCode == 404) {
                                // clear cache
                                clearWebViewCache();
                                SVDialog.showNoticDialog(context, "提示", showMsg);
                            } else {
                                SVDialog.showNoticDialog(context, "提示", showMsg);
                            }
                            cProgressDialog.dismissPDialog();
                            lock = false;
                            break;
                        case 242:
                            // Only the exact network-error message starts the offline checks, in
                            // this order: an earlier account is stored, it is the same account as
                            // last time, offline support is enabled, the last login was within 30
                            // days, the typed password equals the saved one, and the app version
                            // is unchanged since that login. Passing all of them offers offline
                            // editing through a confirm dialog. Otherwise the first failing check
                            // picks the notice. Any other message is shown as it is.
                            if (!TextUtils.isEmpty(showMsg) && showMsg.trim().equals("网络异常")) {
                                if (isLastLoginAccountNull()) {
                                    SVDialog.showNoticDialog(context, "提示", "网络连接超时,首次登录不能使用离线模式!");
                                } else if (isLastLoginAccount(userName)) {
                                    if (!isOfflineLoginEnabled()) {
                                        SVDialog.showNoticDialog(context, "提示", "网络异常，需在线登录使用");
                                    } else {
                                        if (isLoginAccountExpired(userName)) {
                                            SVDialog.showNoticDialog(context, "提示", "已超过允许使用离线编辑模式的期限,请在线登录进行账号验证");
                                        } else {
                                            String currentPassword = SharedPreUtils.getSharePre(context,
                                                    "hcsShareData",
                                                    "password", "");
                                            if (TextUtils.equals(password, currentPassword)) {
                                                // app版本更新了，首次登录请使用在线登录方式
                                                if (isLastAppVersion()) {
                                                    // Online to Offline ?
                                                    SVDialog.showConfirmDialog(context, "提示",
                                                            "网络连接超时,是否进入离线编辑模式?",
                                                            LoginActV2.this);
                                                } else {
                                                    SVDialog.showNoticDialog(context, "提示", "版本更新后，首次登录请使用在线模式!");
                                                }
                                            } else {
                                                SVDialog.showNoticDialog(context, "提示", "登录密码错误，不能使用离线模式");
                                            }
                                        }
                                    }
                                } else {
                                    SVDialog.showNoticDialog(context, "提示", "网络连接超时,非本机注册用户不能使用离线模式");
                                }
                            } else {
                                SVDialog.showNoticDialog(context, "提示", showMsg);
                            }
                            cProgressDialog.dismissPDialog();
                            lock = false;

                            break;
                        default:
                            break;
                    }
                } else if (hMsg.getApiCode() == 3) {
                    int status = hMsg.getApiStatus();
                    int rtnCode = hMsg.getApiReturnCode();
                    String showMsg = hMsg.getMessage();
                    switch (status) {
                        case 240:
                            // The data is parsed into AppUpdateData. App status "3" (forced) or
                            // "2" (optional) opens the update dialog and returns after releasing
                            // lock. Status "1" looks at the H5 status: "3" or "2" swaps in a
                            // loading dialog and starts the H5 download with this activity as the
                            // callback, keeping lock held until onH5Update. Anything else opens
                            // the main page, and a null parse result also opens it.
                            String data = (String) hMsg.getmTMaps().get("data");
                            Gson gson = new Gson();
                            Object obj = gson.fromJson(data, AppUpdateData.class);
                            Log.e(TAG, data);
                            if (obj != null) {
                                Utils.getH5ZipMD5(context);

                                String serverAppVer = "";
                                String serverAppContent = "";
                                String serverAppPath = "";
                                String serverAppUpdStatus = "";
                                String h5Path = "";
                                String h5Md5 = "";
                                String h5UpdateStatus = "";
                                AppUpdateData appUpdData = (AppUpdateData) obj;
                                if (appUpdData != null) {
                                    serverAppUpdStatus = appUpdData.getApp().getStatus();
                                    serverAppVer = appUpdData.getApp().getVersion();
                                    serverAppContent = appUpdData.getApp().getContent();
                                    serverAppPath = appUpdData.getApp().getUrl();
                                    h5UpdateStatus = appUpdData.getH5().getStatus();
                                    h5Md5 = appUpdData.getH5().getMd5();
                                    h5Path = appUpdData.getH5().getUrl();
                                }

                                // App Update
                                if (!TextUtils.isEmpty(serverAppUpdStatus)) {
                                    // 强制更新
                                    if ("3".equals(serverAppUpdStatus)) {
                                        cProgressDialog.dismissPDialog();
                                        lock = false;
                                        // show Update Dialog
                                        SVUpdateApkDialog updateApkDialog = new SVUpdateApkDialog(LoginActV2.this, 3,
                                                serverAppPath, R.style.download_dialog, serverAppVer, serverAppContent,
                                                LoginActV2.this);
                                        updateApkDialog.show();
                                        return;
                                    }

                                    // 非强制升级
                                    if ("2".equals(serverAppUpdStatus)) {
                                        cProgressDialog.dismissPDialog();
                                        lock = false;
                                        SVUpdateApkDialog updateApkDialog = new SVUpdateApkDialog(LoginActV2.this,
                                                2, serverAppPath, R.style.download_dialog, serverAppVer, serverAppContent,
                                                LoginActV2.this);
                                        updateApkDialog.show();

                                        return;
                                    }
                                }

                                // hybrid H5更新,自动更新H5
                                if ("1".equals(serverAppUpdStatus)) {
                                    if (("3".equals(h5UpdateStatus)) || ("2".equals(h5UpdateStatus))) {
                                        cProgressDialog.dismissPDialog();
                                        cProgressDialog = new CProgressDialog(LoginActV2.this);
                                        cProgressDialog.showPDialog();
                                        cProgressDialog.setPDialogText("加载中,请稍候...");

                                        // 离线包更新的下载触发
                                        new SV_H5DownloadAsyncTask().execute(h5Path, null, null, context,
                                                LoginActV2.this);
                                        return;
                                    } else {
                                        cProgressDialog.dismissPDialog();
                                        lock = false;
                                        goOnlineMainPage();
                                    }
                                }
                            } else {
                                cProgressDialog.dismissPDialog();
                                lock = false;
                                goOnlineMainPage();
                            }
                            break;
                        case 241:
                            // A refused or failed version check shows the message and ends the
                            // attempt.
                            SVDialog.showNoticDialog(context, "提示", showMsg);
                            cProgressDialog.dismissPDialog();
                            lock = false;
                            break;
                        case 242:
                            SVDialog.showNoticDialog(context, "提示", showMsg);
                            cProgressDialog.dismissPDialog();
                            lock = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    cProgressDialog.dismissPDialog();
                    lock = false;
                }
            } else {
                cProgressDialog.dismissPDialog();

                lock = false;
            }
        }
    };

    @Override
    public void onEasyConfirm() {
        // The dialog callbacks lead to the service main screen with status "0" here and "2" below,
        // and with "1" through goOnlineMainPage, so the next screen receives which path led there.
        startMainMenu("0");
    }

    @Override
    public void onHavetoChgPwd() {
        startMainMenu("2");
    }

    /**
     * Ends the whole process, not just this activity.
     */
    @Override
    public void onExitApp() {
        // 关闭应用程序
        System.exit(0);
    }

    @Override
    public void onDismissProgressDialog() {
        // 关闭登录提示框
        cProgressDialog.dismissPDialog();
        // Releases the attempt when a dialog closes without continuing.
        lock = false;
    }

    /**
     * On success, the loading dialog is closed and the main page opens. On failure, a version
     * failure is posted to loginSVHandler, whose 242 branch shows the message, dismisses the
     * loading dialog and releases lock.
     */
    @Override
    public void onH5Update(boolean succ) {
        // 更新H5离线包回调
        if (succ) {
            cProgressDialog.dismissPDialog();
            lock = false;
            goOnlineMainPage();
        } else {
            // 下载失败
            HandlerMsg tmpMsg = new HandlerMsg().setApiCode(3).setApiStatus(242)
                    .setMessage("内容加载失败，请在线再次尝试.");
            HandlerUtils.sendMessage(loginSVHandler, "SV_API", tmpMsg);
        }
    }

    @Override
    public void onLoginOnLine() {
        // 在线状态继续登录
        cProgressDialog.dismissPDialog();
        lock = false;
        goOnlineMainPage();
    }


    /**
     * 跳往下个页面
     */
    private void goOnlineMainPage() {
        startMainMenu("1");
    }

    /**
     * Opens ServiceMainAct only when agentInfo is cached, which findAgentUrl does on a URL match;
     * otherwise nothing starts. The extras combine the agent entry, the typed account and
     * password, the stored agent URL, the token, the device id, and the JSON from
     * getDataForMainPage. That JSON has every backslash removed, and is an empty string when null.
     * This activity is not finished here.
     */
    private void startMainMenu(String status) {
        ACache aCache = ACache.get(getApplicationContext());
        Object agentObj = aCache.getAsObject("agentInfo");
        if (agentObj != null) {
            AgentList.AgentBean agent = (AgentList.AgentBean) agentObj;
            String cdName = agent.getName();

            String deviceType = "android";

            String loginId = "";
            if (TextUtils.isEmpty(userName)) {
            } else {
                loginId = userName.trim();
            }
            ApkService apkService = new ApkService(getApplicationContext());
            String packageVersion = apkService.getVersionName();
            String url = getAgentUrlFromSharedPre();
            String packageName = getApplication().getPackageName();
            String password = this.password;

            String token = ActivityContainerApp.getToken();

            String deviceid = Utils.getIMEI(getApplicationContext());
            String cd = agent.getCompanycd();
            // jsondata
            String data = getDataForMainPage();
            if (TextUtils.isEmpty(data)) {
                data = "";
            } else {
                data = data.replace("\\", "");
            }

            Intent intent = new Intent();
            intent.setClass(this, ServiceMainAct.class);
            intent.putExtra("cdName", cdName);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("loginId", loginId);
            intent.putExtra("packageVersion", packageVersion);
            intent.putExtra("url", url);
            intent.putExtra("packageName", packageName);
            intent.putExtra("password", password);
            intent.putExtra("token", token);
            intent.putExtra("deviceId", deviceid);
            intent.putExtra("data", data);
            intent.putExtra("cd", cd);
            intent.putExtra("status", status);

            startActivity(intent);
        }
    }

    /**
     * Builds the JSON passed as data from the cached accountInfo: the user id upper-cased, the
     * server time, the user info, the subcompany fields and the flags. Both agentInfo and
     * accountInfo must be cached, or the result is null. Any exception, such as a subcompany list
     * that fails to convert, is printed and also gives null.
     */
    private String getDataForMainPage() {
        String datajson = null;
        try {
            ACache aCache = ACache.get(getApplicationContext());
            Object agentObj = aCache.getAsObject("agentInfo");
            Object accountObj = aCache.getAsObject("accountInfo");
            if (agentObj != null && accountObj != null) {
                AccountInfo accountInfo = (AccountInfo) accountObj;
                String userid = accountInfo.getUserid();
                String serverdatetime = accountInfo.getServerdatetime();
                AccountInfo.UserBean user = accountInfo.getUserinfo();
                JSONObject userinfo = getUserInfo(user);

                String ownersubcompanycd = accountInfo.getOwnersubcompanycd();
                String keepcacheday = accountInfo.getKeepcacheday();

                String subcompanyList = getSubCompanyList(accountInfo.getSubcompanylist());
                String hqflg = accountInfo.getHqflg();
                if (TextUtils.isEmpty(hqflg)) {
                    hqflg = "";
                } else {
                    hqflg = hqflg.trim();
                }
                String default_subcompanycd = accountInfo.getDefault_subcompanycd();
                if (TextUtils.isEmpty(default_subcompanycd)) {
                    default_subcompanycd = "";
                } else {
                    default_subcompanycd = default_subcompanycd.trim();
                }

                JSONArray ja = new JSONArray(subcompanyList);

                // H5MainData
                JSONObject jo = new JSONObject();
                jo.put("userid", userid.toUpperCase());
                jo.put("serverdatetime", serverdatetime);
                jo.put("userinfo", userinfo);
                jo.put("ownersubcompanycd", ownersubcompanycd);
                jo.put("keepcacheday", keepcacheday);
                jo.put("subcompanylist", ja);
                jo.put("hqflg", hqflg);
                jo.put("default_subcompanycd", default_subcompanycd);

                datajson = jo.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datajson;
    }

    /**
     * Converts the user into JSON with its name and a role array of roleid and rolenm pairs, then
     * re-parses it from its own text. A null user returns null, and org.json's put removes the key
     * for a null value, so userinfo is then absent from the parent. Any exception, for example
     * from a null role list, also returns null.
     */
    private JSONObject getUserInfo(AccountInfo.UserBean user) {
        JSONObject jo = null;
        if (user != null) {
            try {
                jo = new JSONObject();
                jo.put("name", user.getName());

                JSONArray roleList = new JSONArray();
                List<AccountInfo.UserBean.RoleBean> lstRole = user.getRole();
                for (AccountInfo.UserBean.RoleBean role : lstRole) {
                    JSONObject jsonObject = new JSONObject().put("roleid", role.getRoleid()).put("rolenm",
                            role.getRolenm());
                    roleList.put(jsonObject);
                }
                jo.put("role", roleList);
                jo.put("etc", null);

                // 去掉数据转换字符串中的转义字符
                jo = new JSONObject(jo.toString());

            } catch (Exception e) {
                e.printStackTrace();
                jo = null;
            }
        }

        return jo;
    }

    /**
     * Serialises the list with Gson using the typed list token, re-parses it with org.json and
     * returns the compact text. Any failure returns null.
     */
    private String getSubCompanyList(ArrayList<AccountInfo.SubCompany> subCompanyList) {
        String data = null;
        try {
            Gson gson = new Gson();
            String subCompanyStr = gson.toJson(subCompanyList, new TypeToken<ArrayList<AccountInfo.SubCompany>>() {
            }.getType());

            JSONArray ja = new JSONArray(subCompanyStr);
            // 去掉数据转换字符串中的转义字符
            data = ja.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * True only when the saved lastAppVersion and the current version are both non-empty and match
     * after trimming the saved one, ignoring case. Example: saved 2.3.0 against current 2.3.1
     * gives false, so offline use needs one online login after an update.
     */
    private boolean isLastAppVersion() {
        boolean rtn = false;
        String saveVersion = SharedPreUtils.getSharePre(context, "hcsShareData", "lastAppVersion", "");
        String appVersion = Utils.getAppVersion(context);
        if (TextUtils.isEmpty(saveVersion) || TextUtils.isEmpty(appVersion)) {
            return rtn;
        }
        if (saveVersion.trim().equalsIgnoreCase(appVersion)) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * Path of the H5 zip directory, set in prepareBeforeLogin before the worker thread starts.
     * null means the directory was absent and H5 preparation is skipped.
     */
    private String mH5Dir = null;

    /**
     * 动态权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result, the write permission, is checked, and a denied or empty result
        // shows the warning. lock is released for every request code, so the user can tap login
        // again.
        String message = "无法获取SD卡读写权限,App功能将无法正常使用，请开启对应权限";
        switch (requestCode) {
            case 1:
                if ((grantResults.length == 0)
                        || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        lock = false;
    }

    /**
     * Deletes the webview.db and webviewCache.db databases, then the webcache folder under the
     * files directory and the webviewCache folder under the cache directory when they exist. A
     * failure deleting a database is printed and does not stop the folder deletion. Called for
     * return codes 404 and 406.
     */
    public void clearWebViewCache() {
        try {
            boolean result = this.deleteDatabase("webview.db");
            Log.e(TAG, "delete webview.db : " + result);
            result = this.deleteDatabase("webviewCache.db");
            Log.e(TAG, "delete webviewCache.db : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            FileUtil.deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            FileUtil.deleteFile(appCacheDir);
        }
    }

}
