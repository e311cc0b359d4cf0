/*
 * Shows the login screen and carries the user from typed credentials to the main, password-setting
 * or offline-editor screen. onCreate starts a background thread that checks external storage,
 * refreshes option data and posts layout messages to loginHandler. The login button hands the
 * credentials to LoginService along with the same handler. handleMessage then reads the keys
 * checksdcard, transferLayout, login, versionChangeType and goOffLine from each message, and a
 * missing key reads as 0. Eight quick taps on the root view offer a cache wipe, and the UserAction
 * log and a per-user database file are uploaded by two AsyncTasks.
 */
package com.brilavia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.brilavia.protocol.service.IIsHaveLastestNoticeProtocol;
import com.brilavia.protocol.service.impl.IsHaveLastestNoticeProtocol;
import com.brilavia.protocol.utils.CommonProgress;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DataCleanManager;
import com.brilavia.utils.DisplayUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.FileUtils;
import com.brilavia.utils.common.HandlerUtils;
import com.brilavia.utils.common.HttpUploader;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.constant.InfoConstants;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginAct extends Activity {
	private Context context;
	private EditText userNameEt;
	private EditText passwordEt;
	private CheckBox rememberMeCb;
	private Button loginBtn;
	private CProgressDialog cProgressDialog = null;
	private Intent intent;
	private String userName;
	private String password;
	private TextView version;
	private RelativeLayout rlayout;
	private RelativeLayout bgrl2;
	private ImageView logoimg;
	private String flag = null;
	/**
	 * Set when a login attempt starts and cleared on a validation failure or on any nonzero login
	 * result, so repeated taps cannot send a second request while one is pending.
	 */
	private boolean lock = false;
	private RelativeLayout loginRoot;

	// url启动时，是否是链接启动
	private AtomicBoolean isSchemeOn = new AtomicBoolean(false);

	// 连续点击清除缓存
	static final int COUNTS = 8;// 点击次数
	static final long DURATION = 1500;// 规定有效时间
	/**
	 * Ring of the last COUNTS tap times, oldest first; all zeros until eight taps have been
	 * recorded.
	 */
	long[] mHits = new long[COUNTS];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginpage);
		context = this;
		// 分析启动事件是普通启动还是链接启动
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_VIEW)) {
			// Marks a launch by ACTION_VIEW; the handler later uses it to press the login button
			// automatically once the form has appeared.
			isSchemeOn.set(true);
		}

		rlayout = (RelativeLayout) this.findViewById(R.id.rlayout);
		loginRoot = (RelativeLayout) this.findViewById(R.id.loginRoot);
		loginRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 不断统计次数
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				// clicks为开机后的毫秒,从0开始计数时间
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// Shifting left and appending now leaves mHits[0] as the time of the
				// eighth-most-recent tap, so the dialog opens only when eight taps fall within
				// DURATION. Example: taps at 0, 200, … 1400 ms give mHits[0]=0, which is at least
				// 1400−1500, so it triggers.
				if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
					// Resetting the ring means another eight fresh taps are needed before the
					// dialog can show again.
					mHits = new long[COUNTS];// 重新赋值
					final Dialog lDialog = new Dialog(LoginAct.this,
							R.style.dialog);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_double);

					((TextView) lDialog.findViewById(R.id.dialog_title))
							.setText("提示");
					((TextView) lDialog.findViewById(R.id.dialog_message))
							.setText("清除缓存");
					((Button) lDialog.findViewById(R.id.ok)).setText("确定");
					((Button) lDialog.findViewById(R.id.ok))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									// Both the files and the shared preferences are cleared, so
									// remembered credentials and xmlFlag go too, and the next
									// launch reloads the option items.
									DataCleanManager.cleanFiles(LoginAct.this);
									DataCleanManager
											.cleanSharedPreference(LoginAct.this);
									lDialog.dismiss();
								}
							});
					((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
					((Button) lDialog.findViewById(R.id.cancel))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									lDialog.dismiss();
								}
							});
					((Button) lDialog.findViewById(R.id.cancel))
							.setFocusable(true);
					((Button) lDialog.findViewById(R.id.cancel))
							.requestFocus();
					((Button) lDialog.findViewById(R.id.cancel))
							.setFocusableInTouchMode(true);
					lDialog.show();
				}
			}
		});
		logoimg = (ImageView) this.findViewById(R.id.logoimg);
		version = (TextView) this.findViewById(R.id.version);
		ApkService apkService = new ApkService(this);
		version.setText(apkService.getVersionName());
		//logoimg的页面大小配置
		bgrl2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		logoimg.setVisibility(View.VISIBLE);
		Point p = DisplayUtil.getScreenMetrics(this.getApplicationContext());

		// Relayout only when either screen side exceeds 1920 px; the logo becomes 180dp wide and
		// the top margin depends on the screen rate. A rate of at most 1 keeps 104dp, 1.5 gives
		// 64dp and 2.5 gives 96dp.
		if ( p!=null && (p.y>1920||p.x>1920) && logoimg!=null) {
			android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this.getApplicationContext(),180), RelativeLayout.LayoutParams.WRAP_CONTENT);
			int dp = 104;
			float size = DisplayUtil.getScreenRate(this.getApplicationContext());
			
			if (size>Float.valueOf(1)) {
				if (size>2.1F) {
					dp = 96;
				}else {
					dp = 64;
				}	
			}

			Log.e("getScreenMetrics", "X:"+p.x+", Y:"+p.y);
			Log.e("getScreenRate", "scale:"+size);
			Log.e("getScreenRate", "dp:"+dp);
			lp.setMargins(0, DisplayUtil.dip2px(this.getApplicationContext(),dp), 0, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			logoimg.setLayoutParams(lp);
		}
		new Thread() {
			public void run() {
				try {
					FileUtils fu = new FileUtils();
					// With no storage path the handler is told to hide the form, show an error and
					// exit the process three seconds later; none of the setup below runs.
					if (fu.getSDPATH() == null) {
						HandlerUtils.sendMessage(loginHandler,
								"checksdcard", 1);
					} else {
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcs/arrays.xml");
						if (file.exists()) {
							file.delete();
						}
						//取得XML Flag
						String xmlFlag = SharedPreUtils.getSharePre(LoginAct.this,"hcsShareData", "xmlFlag");
						// The option items are reloaded whenever xmlFlag is anything but "1". The
						// flag is set only after loadOptionItem succeeds, so a failed load is
						// retried on the next launch.
						if (xmlFlag == null || "".equals(xmlFlag) || !"1".equals(xmlFlag)) {
							
							// Blanking xmlMd5 before the reload is meant to keep a stale checksum
							// from being paired with the freshly loaded items.
							SharedPreUtils.setSharePre(LoginAct.this, "hcsShareData", "xmlMd5", "");
							IBaseDataService baseDataService = new BaseDataService(LoginAct.this);
							if (baseDataService.loadOptionItem()) {
								String agencyNm = SharedPreUtils.getSharePre(context,"hcsShareData", "agencySimpleNm");
								// Falls back to the application's AgencyShortName, trimmed, when
								// no agency short name was saved and the application value is not
								// blank.
								if (TextUtils.isEmpty(agencyNm)
										&& !TextUtils.isEmpty(ActivityContainerApp.AgencyShortName)
										&& ActivityContainerApp.AgencyShortName.trim().length() > 0) {
									agencyNm = ActivityContainerApp.AgencyShortName.trim();
								}
								Utils.updateAgentTags(context, agencyNm);
								Utils.updateAgentClacRateTypes(context, agencyNm);								
								SharedPreUtils.setSharePre(LoginAct.this, "hcsShareData", "xmlFlag", "1");
							}
						}
						SharedPreUtils.setSharePre(LoginAct.this, "hcsShareData", "showPwd","0");
						// The two layout messages come in order: 1 hides rlayout, then 100 ms
						// later 2 slides in bgrl2 holding the form.
						HandlerUtils.sendMessage(loginHandler,
								"transferLayout", 1);
						Thread.sleep(100);
						HandlerUtils.sendMessage(loginHandler,
								"transferLayout", 2);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// loadView must run before initView and before the listeners below, because both
		// dereference the view fields it assigns.
		loadView();
		initView();

		// 点击记住密码按钮的事件
		rememberMeCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (rememberMeCb.isChecked()) {
							Toast.makeText(LoginAct.this, "登录成功后账号和密码会自动保存!", Toast.LENGTH_SHORT).show();
						}
					}
				});

		// 实现登录按钮的按钮事件

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!lock) {

					lock = true;
					// A new Intent is created for each attempt; the handler later sets its target
					// class and extras before starting it.
					intent = new Intent();
					userName = userNameEt.getText().toString(); // 获取输入的用户名

					password = passwordEt.getText().toString(); // 获取输入的密码

					// 对用户名和密码的合法性验证
					if (userName == null || "".equals(userName)) {
						Toast.makeText(LoginAct.this, "帐号不能为空",
								Toast.LENGTH_LONG).show();
						lock = false;					
					} else if (password == null || "".equals(password)) {
						Toast.makeText(LoginAct.this, "密码不能为空",
								Toast.LENGTH_LONG).show();
						lock = false;
					} else {
						// The password is accepted when it is exactly 64 characters or 6 to 12
						// characters long. For example, 5 or 13 characters are rejected and 64
						// passes.
						if (password.length() != 64
								&& (password.length() > 12 || password.length() < 6)) {
							Toast.makeText(LoginAct.this, "密码的长度为8~12位",
									Toast.LENGTH_LONG).show();
							lock = false;
						}else {
							// The progress dialog stays up until the handler gets a login result.
							// Results 1 and 8 leave it for onDestroy to dismiss, because both
							// finish this activity.
							cProgressDialog = new CProgressDialog(LoginAct.this);
							cProgressDialog.showPDialog();
							cProgressDialog.setPDialogText("登录中,请稍候...");
							ILoginService loginService = new LoginService(
									LoginAct.this);
							// The result comes back on loginHandler as the int under key "login",
							// plus optional "ramain" and "versionChangeType" values.
							loginService.login(loginHandler, userName, password,
									rememberMeCb.isChecked());
						}
					}
				}
			}
		});

		// 检查LOG文件,如有上传SERVER
		uploadUserAction();
	}

	private void uploadDBFile() {
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
				"firstlogin");
		// The file name is the value stored under the "firstlogin" preference plus ".db", inside
		// the hcs folder on external storage. Nothing is sent if that file is missing.
		String filename = Environment.getExternalStorageDirectory() + "/hcs/"
				+ userId+".db";// ＋后缀
		
		if (new File(filename).exists()) {
			new uploadAnsyTask().execute(new String[] { filename,ProtocolContanst.UPLOAD_URL });
		}
	}
	
	private void uploadEvlRollBackFile() {
		String filename = "hcs/evl_rollback.txt";// ＋后缀
		FileUtils util = new FileUtils();
		filename = util.getSDPATH() + filename;
		
		if (new File(filename).exists()) {
			new uploadAnsyTask().execute(new String[] { filename,ProtocolContanst.DB_UPLOAD_URL });
		}
	}
	
	/**
	 * 上传UserAction日志文件
	 */
	private void uploadUserAction() {
		FileUtils util = new FileUtils();
		// Runs only when a storage path exists and hcs/UserAction.txt is present; the task deletes
		// the file after an upload that returns null.
		if (util.getSDPATH() != null) {
			
			String fileName = util.getSDPATH() + "hcs/UserAction.txt";
			File file = new File(fileName);
			if(file.exists())
			{
				new uploadUserActionAnsyTask().execute(new String[]{file.getAbsolutePath(), ProtocolContanst.USER_ACTION_URL});
			}
		}
	}

	/**
	 * 获取组件
	 */
	private void loadView() {
		userNameEt = (EditText) findViewById(R.id.login_edit_account);
		passwordEt = (EditText) findViewById(R.id.login_edit_pwd);
		rememberMeCb = (CheckBox) findViewById(R.id.login_cb_savepwd);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 拿到sharePreference里存放的用户和密码
		String userName = SharedPreUtils.getSharePre(this, "hcsShareData",
				"userName");
		String password = SharedPreUtils.getSharePre(this, "hcsShareData",
				"password");
		String isRemenberPass = SharedPreUtils.getSharePre(this, "hcsShareData",
				"isRemenberPass");
		if (userName != null && !"".equals(userName)) {
			userNameEt.setText(userName); // 设置用户名
		}
		// The password field is filled only when isRemenberPass is exactly "true" and a non-empty
		// password was stored; otherwise it is blanked.
		if(isRemenberPass == null || !"true".equals(isRemenberPass))
		{
			passwordEt.setText(""); 

		}else if (password != null && !"".equals(password)) {
			if (Boolean.valueOf(isRemenberPass)) { // 判断是否要记住密码
				passwordEt.setText(password); // 设置密码
			}
		}
		// Boolean.valueOf gives false for null or any value other than "true" (ignoring case), so
		// the box starts unchecked when nothing is saved.
		rememberMeCb.setChecked(Boolean.valueOf(isRemenberPass)); // 设置勾选状态
		
			TextView AppName = (TextView)findViewById(R.id.TextView03);
			if(AppName!=null){
				// Prefixes the shown application name whenever that view exists in the layout.
				AppName.setText("(测试)"+AppName.getText().toString());
			}
	}

	// 定义登录处理消息事件的类
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message passes through all of the switches below. A key that is absent reads
			// as 0 and hits no case, so one message can carry several independent signals.
			int sdcard = msg.getData().getInt("checksdcard");
			if (sdcard > 0) {
				rlayout.setVisibility(View.GONE);
				Toast.makeText(LoginAct.this, "存储卡异常,请检查存储卡是否装载或损坏！",
						Toast.LENGTH_LONG).show();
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
				int transferLayout = msg.getData().getInt("transferLayout");
				switch (transferLayout) {
				case 1:
					rlayout.setVisibility(View.GONE);
					break;
				case 2:
					bgrl2.setVisibility(View.VISIBLE);
					bgrl2.setAnimation(AnimationUtils.loadAnimation(
							LoginAct.this, R.anim.push_left_in));
					
					if (isSchemeOn.get()) {
						// For a link launch the login is triggered automatically with whatever
						// initView prefilled, so it passes validation only when both fields were
						// restored.
						loginBtn.performClick();
					}
					break;
				}
				
				// 拿到登录请求的处理结果
				int i = msg.getData().getInt("login");
				// A plain layout message has login 0, so it neither dismisses the progress dialog
				// nor releases the lock.
				if (i != 0 && i != 1 && i != 8) {
					cProgressDialog.dismissPDialog();
				}
				if(i != 0){
					lock = false;
				}
				switch (i) {
				case 1:
					// Clears offline-evaluation mode only when isReplaceVersion is set. The notice
					// and information checks run before MainAct starts, so their flags are ready
					// for it.
					if (ActivityContainerApp.isReplaceVersion.get()) {
						ActivityContainerApp.IsOffLineEvlMode = false;
					}
					// 检查是否有最新的公告
					checkNotice();
					// 检查是否有最新的资料
					checkInformation();
					intent.setClass(LoginAct.this, MainAct.class);
					intent.putExtra("initPassWord", false);
					startActivity(intent);
					// tmplogin is "0" after a normal login; case 4 sets it to "1" for a user who
					// does not match this device.
					SharedPreUtils.setSharePre(LoginAct.this, "hcsShareData", "tmplogin", "0");
					
					//删除过期的inspected数据
					ActivityContainerApp app = (ActivityContainerApp)getApplication();
					app.deleteEvlsByDate();
					
					LoginAct.this.finish();
					break;
				case 2:
					int ramain = msg.getData().getInt("ramain", 0);
					// ramain between 1 and 98 is shown as the number of tries left, 99 means the
					// account is locked, and 0 or anything else is reported as a problem with the
					// check address.
					if (ramain > 0 && ramain < 99) {
						Toast.makeText(LoginAct.this,
								"登录用户名或密码不正确，剩余尝试次数" + ramain + "次",
								Toast.LENGTH_LONG).show();
					} else {
						if (99 == ramain) {
							Toast.makeText(LoginAct.this,
									"登录用户名或密码不正确已达5次，当前账号已被锁定",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(LoginAct.this,
									"登录用户名或密码验证地址异常",
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 3:
					Toast.makeText(LoginAct.this, "登录失败,此用户已登录!",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					loginOther();
					SharedPreUtils.setSharePre(LoginAct.this, "hcsShareData", "tmplogin", "1");
					break;
				case 5:
					goOffLine();
					break;
				case 6:
					Toast.makeText(LoginAct.this, "已经绑定设备号，请联系管理员解绑!",
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(LoginAct.this, "绑定设备号失败!",
							Toast.LENGTH_SHORT).show();
					break;
				case 8:
					intent.setClass(LoginAct.this,
							FirstLoginSettingPassword.class);
					intent.putExtra("initPassWord", true);
					startActivity(intent);
					LoginAct.this.finish();
					break;
				case 9:
					// Offline mode is offered only when an accountId was stored earlier and it
					// equals the typed user name; a first login or a different user gets a toast
					// instead.
					String loginUserName = SharedPreUtils.getSharePre(LoginAct.this, "hcsShareData", "accountId");
					if(loginUserName==null || "".equals(loginUserName))
					{
						Toast.makeText(LoginAct.this, "网络连接超时,首次登录不能使用离线模式!",Toast.LENGTH_SHORT).show();
						break;
					}
					if(!loginUserName.equals(userName))
					{
						Toast.makeText(LoginAct.this, "网络连接超时,非本机注册用户不能使用离线模式!",Toast.LENGTH_SHORT).show();
						break;
					}
						
					goOffLine();
					break;
					case 10:
					Toast.makeText(LoginAct.this, "登录失败,请校准手机时间！", Toast.LENGTH_LONG).show();
					break;
				case 20:
					Toast.makeText(LoginAct.this, "剩余存储空间不足!", Toast.LENGTH_LONG).show();
					break;
				case 21:
					Toast.makeText(LoginAct.this, "原密码已过有效期，请设置新密码!", Toast.LENGTH_LONG).show();
					intent.setClass(LoginAct.this, FirstLoginSettingPassword.class);
					intent.putExtra("initPassWord", false);
					startActivity(intent);
					LoginAct.this.finish();	
				default:
					break;
				}
				// Copies the version change type onto the shared intent as updateAPK, one lower;
				// for example 2 becomes 1. Types other than 1 to 3 add nothing.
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
				
				// goOffLine() gives the confirmation dialog this handler and the key "goOffLine".
				// A value of 1 opens the offline editor with isOffLine=1 and sets offline mode
				// when isReplaceVersion is set.
				int goOffLine = msg.getData().getInt("goOffLine");
				switch(goOffLine)
				{
				case 1:
					if (ActivityContainerApp.isReplaceVersion.get()) {
						ActivityContainerApp.IsOffLineEvlMode = true;
					}
					intent.setClass(LoginAct.this, OfflineEditorAct.class);			
					intent.putExtra("isOffLine", 1);
					startActivity(intent);
					LoginAct.this.finish();
				default:
					break;
				}
			}
		}
	};

	private void loginOther() {
		final Dialog lDialog = new Dialog(LoginAct.this, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_single);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message))
				.setText("您好,您不是本机匹配用户,只可发送信息,无法接收信息!若有疑问请参考用户手册.");
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The OK button sends the user to the password-setting screen when the
						// typed password is "123456", and to MainAct otherwise; the intent keeps
						// any extras set earlier.
						if ("123456".equals(password)) {
							intent.setClass(LoginAct.this,
									FirstLoginSettingPassword.class);
						} else {
							intent.setClass(LoginAct.this, MainAct.class);
						}
						startActivity(intent);
						LoginAct.this.finish();
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
	
	private void goOffLine()
	{
		IphoneDialog.showCustomMessageOther(LoginAct.this,loginHandler,"goOffLine", "提示", "网络连接超时,是否进入离线编辑模式?");
		
	}

	@Override
	protected void onResume() {
		// Focus is requested each time the screen resumes, so the account field is active again
		// after returning from another screen.
		focusRequest();
		super.onResume();
	}

	private void focusRequest() {
		userNameEt.setFocusableInTouchMode(true);
		userNameEt.setFocusable(true);
		userNameEt.requestFocus();
	}

	private void checkNotice() {

		String isNotice = SharedPreUtils.getSharePre(this, "hcsShareData", "notice");
		// Runs only when the "notice" preference reads as "true", ignoring case. The result is
		// kept in a static flag for other screens to read, and checkInformation below does the
		// same with the "information" preference.
		if (Boolean.parseBoolean(isNotice)) {			
			IIsHaveLastestNoticeProtocol isHaveLastestNoticeProtocol = new IsHaveLastestNoticeProtocol();
			InfoConstants.IS_EXIST_NOTICE_FLAG = isHaveLastestNoticeProtocol.checkNotice();
		}
	}
	
	private void checkInformation() {

		String isInformation = SharedPreUtils.getSharePre(this, "hcsShareData", "information");
		if (Boolean.parseBoolean(isInformation)) {			
			IIsHaveLastestNoticeProtocol isHaveLastestNoticeProtocol = new IsHaveLastestNoticeProtocol();
			InfoConstants.IS_EXIST_INFORMATION_FLAG = isHaveLastestNoticeProtocol.checkInformation();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog that the success and first-login paths left open when they
		// finished the activity.
		if (cProgressDialog != null) {
			cProgressDialog.dismissPDialog();
		}
		super.onDestroy();
	}

	
	private CommonProgress mProgressDialog;
	private String uploadResult = "";
	private void showProgress() {

		if (mProgressDialog == null) {
			// The progress dialog is created lazily and reused until cancelProgress drops it, so
			// the next upload builds a new one.
			mProgressDialog = CommonProgress.createProgress(this, "正在上传文件，请稍后", false, null);

		}
		mProgressDialog.show();
	}

	/**
	 * 
     * description:取消进度条
     * return: void
     */
	private void  cancelProgress(){			
		if (mProgressDialog != null && mProgressDialog.isShowing()) { 
			
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upload_file, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.uploadDB:
			// The menu is the only route to the database upload, which still shows progress and a
			// result toast.
			uploadDBFile();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 上传文件处理
	 * 
	 */
	class uploadAnsyTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... arg0) {			
			// arg0[0] is the local file path and arg0[1] the upload URL. The uploader's return
			// value is passed on to onPostExecute.
			return HttpUploader.uploadFileResult(arg0[0], arg0[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			uploadResult = result;
			cancelProgress();
			// A null result is reported as success and any non-null value as failure; the value is
			// also kept in uploadResult.
			if (result == null) {
				Toast.makeText(LoginAct.this,"文件上传成功",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginAct.this,"文件上传失败",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 上传UserAction.txt处理
	 * 
	 */
	class uploadUserActionAnsyTask extends AsyncTask<String, String, String> {
		
		private String mFileName = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {	
			// Stores the path here so that onPostExecute, which receives only the result, knows
			// which file to delete.
			mFileName = arg0[0];
			String retVal = HttpUploader.uploadFileResult(arg0[0], arg0[1]);
			return retVal;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		
			// The log file is deleted only on a null result, so after a failed upload it stays and
			// is sent again on the next launch.
			if (result == null){
				File file = new File(mFileName); //删除文件  
				if(file.exists())
				{
					file.delete();
				}
			}
		}
	}
}
