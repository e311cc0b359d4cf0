/*
 * Builds the home screen: buttons that open other screens, an optional attendance panel, a
 * one-time location-consent prompt and a lookup for the machine-match manual. Attendance runs in a
 * fixed order. A button click stores the type in currAttendType and gets a position, either from
 * the Baidu LocationClient or a "not authorised" fallback. It then shows a confirm dialog that is
 * given hostHandler, and the handler's SubmitStatus case submits on a worker thread. Workers never
 * touch views; they post codes to HostHandler, which closes the progress dialog, saves status to
 * per-user, per-day preferences and redraws the buttons. The locked flag stops overlapping manual
 * lookups.
 */
package com.brilavia.activity.main;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilavia.R;
import com.brilavia.activity.host.AnnouncementAct;
import com.brilavia.activity.host.WorkreportManagerFrameAct;
import com.brilavia.activity.host.WorkreportSalesFrameAct;
import com.brilavia.activity.host.WorkreportSalesManagerFrameAct;
import com.brilavia.activity.message.DataComPicProAct;
import com.brilavia.activity.message.MinisterReportQueryListAct;
import com.brilavia.activity.message.OldMachineOptionAct;
import com.brilavia.activity.message.OpenNew;
import com.brilavia.activity.message.OpenNewChooseAct;
import com.brilavia.activity.message.OpenNewsAct;
import com.brilavia.activity.message.machinecalc.MachineMatchCalcAct;
import com.brilavia.activity.other.FinancingcalculatorNoEqAct;
import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.service.impl.AttendanceProtocol;
import com.brilavia.protocol.service.impl.LocateAgreementProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.dialog.CProgressDialog;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.brilavia.utils.constant.InfoConstants;
import com.cytarix.pec.webview.ThemeWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its screen with setContentView and registers itself with the application through
 * setLayer1 in onCreate; subscreens are opened with startActivity rather than embedded in the
 * group.
 */
public class HostAct extends ActivityGroup {

	private ImageButton newsimbt;
	private ImageButton workreportimbt;
	private Button newsbt;
	private Button workreportbt;
	private Button themebt;
	private ImageButton themeimbt;
	private Button oldmachinebt;
	private ImageButton oldmachineimbt;
	private Button financingcalculator;
	private TextView hostlinemanager;
	private Button hostworkreportmanager;
	private ImageButton hostworkreportmanagerimbt;
	/**
	 * Text read from the "ThemeCount" preference; the literal "0" hides the badge and any other
	 * text is shown as is.
	 */
	private String themeCount;
	private TextView themeCounttv;
	private TextView lineTv;
	private Context context;
	/**
	 * User type cached once in onCreate; "minister", "salesman" and "manager" decide which report
	 * entries are visible and which report screen opens.
	 */
	private String typecontent;
	private ImageView newImv;
	private ImageView newInfoImv;
	private Button dataComBtn;
	private ImageButton dataComImbt;

	private LinearLayout ll_attendance;
	private RelativeLayout rl_attendance;

	private Button btnAttend;
	private Button btnBreak;

	/**
	 * Created only when attendanceEnableFlag is 1, so it stays null otherwise; getCurrLocation and
	 * onDestroy both check for null before use.
	 */
	public LocationClient locationClient;
	/**
	 * Time, address and coordinates of the pending attendance action; set by the location listener
	 * or by a click listener's fallback, and read by HostHandler's SubmitStatus case when it
	 * submits.
	 */
	private String bdTime;
	private String bdAddr;
	private String longitude;
	private String latitude;
	/**
	 * Status codes 0, 1 and 2 as described in showAttendanceStatus, refreshed from today's
	 * preference file each time it runs.
	 */
	private int attendanceStatus;
	private int breakStatus;

	private RelativeLayout rl_machine_match_calc;
	private Button btnMachineCalc;
	private Button btnMachineCalcManual;

	private boolean canShowAttendance;

	/**
	 * Status sent with the latest attendance submission, worked out in HostHandler as the stored
	 * status plus one.
	 */
	private static int submitStatus;

	private int locErrCount = 0;
	private CProgressDialog proDialog;
	/**
	 * Type strings sent to the server and matched in getCurrentStatus to pick the
	 * "attendancestatus" or "breakstatus" key.
	 */
	private final String TypeWork = "work";
	private final String TypeBreak = "rest";
	/**
	 * Static, so it is shared by every instance; the last button clicked sets it, and the location
	 * callback and the handler read it later.
	 */
	private static String currAttendType;

	/**
	 * Only the value 1 shows the attendance panel; any other value hides rl_attendance and leaves
	 * the attendance buttons null.
	 */
	private int attendanceEnableFlag = 0;

	/**
	 * Kept so that onDestroy can unregister the same listener object that initLocation registered.
	 */
	private BDLocationListener hostLocListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ActivityContainerApp) getApplication()).setLayer1(this);
		setContentView(R.layout.main_host);

		// Deletes the WebView databases and cache directories every time this screen is created.
		clearWebViewCache();

		context = this;

		// Must exist before any goThread call, since goThread shows it and HostHandler dismisses
		// it on every message.
		proDialog = new CProgressDialog(context);

		newsbt = (Button) findViewById(R.id.host_news);
		newsimbt = (ImageButton) findViewById(R.id.host_news_imbt);
		workreportbt = (Button) findViewById(R.id.host_workreport);
		workreportimbt = (ImageButton) findViewById(R.id.host_workreport_imbt);

		themebt = (Button) findViewById(R.id.host_theme);
		themeimbt = (ImageButton) findViewById(R.id.host_theme_imbt);

		themeCounttv = (TextView) findViewById(R.id.host_theme_count_size);
		// Needs themeCounttv assigned on the line before, because it writes the badge text into
		// it.
		showThemeCount();

		oldmachinebt = (Button) findViewById(R.id.host_oldmachine);
		oldmachineimbt = (ImageButton) findViewById(R.id.host_oldmachine_imbt);

		financingcalculator = (Button) findViewById(R.id.host_calculator);

		// 产品比较
		dataComBtn = (Button) findViewById(R.id.host_productcom);
		dataComImbt = (ImageButton) findViewById(R.id.host_productcom_imbt);

		// 产品新闻
		openNewBtn = (Button) findViewById(R.id.host_opennews);
		openNewImbt = (ImageButton) findViewById(R.id.host_opennews_imbt);

		// The text button and the icon button each get their own listener instance with the same
		// behaviour; the same pattern repeats for the entries below.
		newsbt.setOnClickListener(new newsbtOnClickListener());
		newsimbt.setOnClickListener(new newsbtOnClickListener());

		workreportbt.setOnClickListener(new workreportbtOnClickListener());
		workreportimbt.setOnClickListener(new workreportbtOnClickListener());

		hostlinemanager = (TextView) findViewById(R.id.host_line_manager);

		hostworkreportmanager = (Button) findViewById(R.id.host_workreport_manager);
		hostworkreportmanagerimbt = (ImageButton) findViewById(R.id.host_workreport_manager_imbt);

		hostworkreportmanager
				.setOnClickListener(new workreportbtManagerOnClickListener());

		hostworkreportmanagerimbt
				.setOnClickListener(new workreportbtManagerOnClickListener());

		themebt.setOnClickListener(new themebtOnClickListener());
		themeimbt.setOnClickListener(new themebtOnClickListener());
		oldmachinebt.setOnClickListener(new oldmachinebtOnClickListener());
		oldmachineimbt.setOnClickListener(new oldmachinebtOnClickListener());

		financingcalculator
				.setOnClickListener(new financingcalculatorOnclickListener());

		dataComBtn.setOnClickListener(new DataComparisonClickListener());
		dataComImbt.setOnClickListener(new DataComparisonClickListener());
		openNewBtn.setOnClickListener(new OpenNewsClickListener());
		openNewImbt.setOnClickListener(new OpenNewsClickListener());

		lineTv = (TextView) findViewById(R.id.host_line);
		newImv = (ImageView) findViewById(R.id.host_news_icon_iv);
		newInfoImv = (ImageView) findViewById(R.id.host_news_icon_info);
		// Read once here; workreportbtOnClickListener uses this cached value rather than reading
		// the preference again.
		typecontent = SharedPreUtils.getSharePre(this, "hcsShareData", "type");
		
		// Minister shows the work-report entry and its divider and hides the manager entries;
		// salesman only hides the manager entries; any other type keeps the layout's defaults.
		if ("minister".equals(typecontent)) {

			lineTv.setVisibility(View.VISIBLE);
			workreportbt.setVisibility(View.VISIBLE);
			workreportimbt.setVisibility(View.VISIBLE);
			hostlinemanager.setVisibility(View.GONE);
			hostworkreportmanager.setVisibility(View.GONE);
			hostworkreportmanagerimbt.setVisibility(View.GONE);
		} else if ("salesman".equals(typecontent)) {
			hostlinemanager.setVisibility(View.GONE);
			hostworkreportmanager.setVisibility(View.GONE);
			hostworkreportmanagerimbt.setVisibility(View.GONE);
		}

		// 通勤签到
		rl_attendance = (RelativeLayout) findViewById(R.id.rl_attendance);
		// 根据后台控制显示
		attendanceEnableFlag = Utils.getAttendanceEnableFlag(context);
		// With the flag at 1 the location client is built, the listener is registered, the buttons
		// are wired and the status is loaded. Otherwise the panel is hidden and btnAttend/btnBreak
		// stay null, which is why showAttendanceStatus checks the same flag.
		if (attendanceEnableFlag == 1) {
			ll_attendance = (LinearLayout) findViewById(R.id.ll_host_attendance);
			btnAttend = (Button) ll_attendance.findViewById(R.id.btn_attend);
			btnBreak = (Button) ll_attendance.findViewById(R.id.btn_break);

			// 下面两行为 创建位置client和设置监听
			locationClient = new LocationClient(getApplicationContext());
			BDLocationListener listener = new HostLocationListener();
			hostLocListener = listener;

			initLocation(listener);

			btnAttend.setOnClickListener(new AttendanceClickListener());
			btnBreak.setOnClickListener(new BreakClickListener());

			// Either queries the server or draws from cached preferences, depending on what is
			// stored for today.
			chkAttendanceStatus();
		} else {
			rl_attendance.setVisibility(View.GONE);
		}

		// 矿山配车表
		rl_machine_match_calc = (RelativeLayout) findViewById(R.id.rl_machine_match_calc);
		btnMachineCalc = (Button) findViewById(R.id.btn_machine_calc);
		btnMachineCalc
				.setOnClickListener(new OpenMachineCalcClickListener());
		btnMachineCalcManual = (Button) findViewById(R.id.btn_machine_calc_manual);
		btnMachineCalcManual
				.setOnClickListener(new OpenMachineCalcManualClickListener());

		rl_machine_match_calc.setVisibility(View.VISIBLE);
		// May open the consent dialog; it decides from stored preferences, so it is safe to call
		// on every creation.
		showLocateAgreement();
	}

	/**
	 * Logs a named button press through FileUtil with the action label "onClick"; each menu
	 * listener calls it first.
	 */
	private void recordAction(String btnName) {
		FileUtil.savingUserAction(this, btnName, "onClick");
	}

	@Override
	protected void onResume() {
		// Re-read each time the screen returns to the foreground, so a changed stored count shows
		// without recreating the activity.
		showThemeCount();
		// 显示公告信息的new图标
		switch (InfoConstants.IS_EXIST_NOTICE_FLAG) {
		/** 不显示新公告信息的图标 */
		case 0:
			newImv.setVisibility(View.GONE);
			break;
		/** 显示新公告信息的图标 */
		case 1:
			newImv.setVisibility(View.VISIBLE);
			break;
		}

		// 显示综合信息的new图标
		switch (InfoConstants.IS_EXIST_INFORMATION_FLAG) {
		/** 不显示新产品的图标 */
		case 0:
			newInfoImv.setVisibility(View.GONE);
			break;
		/** 显示新产品的图标 */
		case 1:
			newInfoImv.setVisibility(View.VISIBLE);
			break;
		}

		// isShown is false when rl_attendance was set GONE because attendance is off, so the null
		// attendance buttons are never touched.
		if (rl_attendance != null && rl_attendance.isShown()) {
			showAttendanceStatus();
		}

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Null when attendance is disabled; otherwise the listener is detached and the client
		// stopped before the activity goes away.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(hostLocListener);
			locationClient.stop();
		}
		super.onDestroy();
	}

	public void showThemeCount() {
		themeCount = SharedPreUtils.getSharePre(this, "hcsShareData",
				"ThemeCount");
		themeCounttv.setText(themeCount);
		// Only the exact text "0" hides the badge; an empty string would still make it visible.
		if (themeCount.equals("0")) {
			themeCounttv.setVisibility(View.GONE);
		} else {
			themeCounttv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first BACK press (repeat count 0) or HOME shows the quit prompt and consumes the
		// event; repeated BACK events from a held key go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				|| keyCode == KeyEvent.KEYCODE_HOME) {

			IphoneDialog.showCustomMessageQuit(HostAct.this, "是否退出应用程序?");
			result = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void showLocateAgreement() {
		String bingUserId = SharedPreUtils.getSharePre(this, "hcsShareData",
				"firstlogin");
		String userID = SharedPreUtils.getSharePre(this, "hcsShareData",
				"userID");
		// A stored consent result of 0 or 2 means the user must be asked again; the Refuse case
		// stores 2 and the SilentRefuse case stores 3, so only a silent refusal stops the prompt
		// on later launches.
		int locateConfirmRusult = Utils.getLocateConfirmResult(context);
		// The prompt only appears when the "firstlogin" value equals the current userID and both
		// are non-empty. The dialog gets hostHandler, whose Confirm, Refuse and SilentRefuse cases
		// lead to the submit methods below.
		if (!TextUtils.isEmpty(bingUserId) && !TextUtils.isEmpty(userID)
				&& bingUserId.equals(userID)
				&& ((locateConfirmRusult == 2) || (locateConfirmRusult == 0))) {
			IphoneDialog.showLocateAgreementConfirm(context, hostHandler);
		}

	}

	/**
	 * Shows the progress dialog and sends the consent code (1 here) from a worker thread. A server
	 * flag of 1 posts SubmitSucc with the code as arg1, so the handler can store it through
	 * Utils.setLocateConfirmResult. Timeouts post ServerErr, and any other exception posts
	 * Exception.
	 */
	public void submitLocateAgreementConfirm(final int result) {
		goThread(true, new Runnable() {
			@Override
			public void run() {
				String bingUserId = null;
				try {
					bingUserId = SharedPreUtils.getSharePre(HostAct.this,
							"hcsShareData", "firstlogin");
					LocateAgreementProtocol locatep = new LocateAgreementProtocol();
					int resultFlag = locatep.submitConfirmResult(HostAct.this,
							bingUserId, result);
					Log.e("submitConfirmResult", "result:" + resultFlag);
					if (resultFlag == 1) {
						hostHandler.sendMessage(HostHandler.SubmitSucc, result);
					} else {
						hostHandler.sendMessage(HostHandler.SubmitFail);
					}
				} catch (SocketTimeoutException ste) {
					ste.printStackTrace();
					hostHandler.sendMessage(HostHandler.ServerErr);
				} catch (Exception e) {
					e.printStackTrace();
					hostHandler.sendMessage(HostHandler.Exception);
				}

			}
		});
	}

	/**
	 * Same flow as the confirm path, but result is 2 or 3. Once stored, either value makes the
	 * attendance listeners skip location lookup, because they test for a result greater than 1.
	 */
	public void submitLocateAgreementRefuse(final int result) {
		goThread(true, new Runnable() {
			@Override
			public void run() {
				String bingUserId = null;
				try {
					bingUserId = SharedPreUtils.getSharePre(HostAct.this,
							"hcsShareData", "firstlogin");
					LocateAgreementProtocol locatep = new LocateAgreementProtocol();
					int resultFlag = locatep.submitConfirmResult(HostAct.this,
							bingUserId, result);
					Log.e("submitConfirmResult", "result:" + resultFlag);

					if (resultFlag == 1) {
						hostHandler.sendMessage(HostHandler.SubmitSucc, result);
					} else {
						hostHandler.sendMessage(HostHandler.SubmitFail);
					}
				} catch (SocketTimeoutException ste) {
					ste.printStackTrace();
					hostHandler.sendMessage(HostHandler.ServerErr);
				} catch (Exception e) {
					e.printStackTrace();
					hostHandler.sendMessage(HostHandler.Exception);
				}

			}
		});
	}

	// 显示今天最新的通勤状态
	public void showAttendanceStatus() {

		// The file name holds the user and today's date, so on a new day both keys read empty and
		// fall back to 0.
		String fileName = getSharePreName4Attendance();
		String attendStr = SharedPreUtils.getSharePre(this, fileName,
				"attendancestatus");
		String breakStr = SharedPreUtils.getSharePre(this, fileName,
				"breakstatus");

		attendanceStatus = TextUtils.isEmpty(attendStr) ? 0 : Integer
				.valueOf(attendStr).intValue();
		breakStatus = TextUtils.isEmpty(breakStr) ? 0 : Integer.valueOf(
				breakStr).intValue();

		// The buttons only exist when the flag is 1, so this check keeps the method safe to call
		// from the handler in all cases.
		if (this.attendanceEnableFlag == 1) {
			// 0,未上班签到;1,已上班签到;2,已下班签退

			if (attendanceStatus == 0) {
				btnAttend.setTextColor(getResources().getColor(R.color.blue));
				btnAttend.setText("上班签到");
				btnAttend.setEnabled(true);
			} else if (1 == attendanceStatus) {
				btnAttend.setTextColor(getResources().getColor(
						R.color.bind_red));
				btnAttend.setText("下班签退");
			} else {
				btnAttend
						.setTextColor(getResources().getColor(R.color.White));
				btnAttend.setText("已下班签退");
				btnAttend.setEnabled(false);
			}
			// 0,未开始休息，1，已开始休息，2，已结束休息
			if (breakStatus == 0) {
				btnBreak.setTextColor(getResources().getColor(R.color.White));
				btnBreak.setText("开始午休");
			} else if (1 == breakStatus) {
				btnBreak.setTextColor(getResources().getColor(R.color.bind_red));
				btnBreak.setText("结束午休");
			} else {
				btnBreak.setTextColor(getResources().getColor(R.color.White));
				btnBreak.setText("已结束午休");
			}

			// 未上班签到、已下班签退或已结束午休时，午休按钮不可点击
			if (attendanceStatus == 0 || (2 == attendanceStatus)
					|| (2 == breakStatus)) {
				btnBreak.setTextColor(getResources().getColor(R.color.White));
				btnBreak.setEnabled(false);
			} else {
				btnBreak.setEnabled(true);
			}
		}
	}

	// 获取通勤最新状态
	public void chkAttendanceStatus() {
		String fileName = getSharePreName4Attendance();
		String attendStr = SharedPreUtils.getSharePre(this, fileName,
				"attendancestatus");
		// An empty or "0" cached status triggers a server query; any other cached value is drawn
		// directly without network access.
		if (TextUtils.isEmpty(attendStr) || attendStr.equals("0")) {
			getAttendanceStatus();
		} else {
			showAttendanceStatus();
		}
	}

	// 建立自己的主线程任务handler报文
	HostHandler hostHandler = new HostHandler(this);

	// 初始化位置服务
	private void initLocation(BDLocationListener listener) {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// A 10 000 ms span would repeat fixes every 10 s while started, but HostLocationListener
		// stops the client after its first callback, so each start yields one result.
		int span = 1000 * 10;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true

		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集

		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要

		option.disableCache(true);//禁止启用缓存定位

		// Options are set before the listener is registered; locations arrive only after
		// getCurrLocation calls start.
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(listener);
	}

	public class HostLocationListener implements BDLocationListener {

		@SuppressLint("NewApi")
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Cleared on every callback so values from an earlier click cannot leak into this
			// submission.
			bdAddr = "";
			longitude = "";
			latitude = "";
			// 签到时间
			bdTime = DateUtils.GenerateDate();
			bdTime = DateUtils.changeDateStr2(bdTime);
			// 61 ： GPS定位结果
			// 161： 网络定位结果
			// 167： 服务端定位失败
			// 63： 网络异常，没有成功向服务器发起请求
			// 62： 无法获取有效定位依据，定位失败
			// 66： 离线定位结果
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation) {

				// 经度
				longitude = new BigDecimal(location.getLongitude()).toString();

				// 纬度
				latitude = new BigDecimal(location.getLatitude()).toString();

				// 地址
				bdAddr = location.getAddrStr();

			} else if (location.getLocType() == BDLocation.TypeServerError) {
				// 服务器定位失败
				bdAddr = "服务器位置服务定位失败";
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				// 网络异常
				bdAddr = "网络位置服务信息获取失败";
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {

				bdAddr = "处于飞行模式或未开启位置服务";
			}

			if (TextUtils.isEmpty(bdAddr)) {
				bdAddr = "无位置服务地址信息";
			}
			// Stopping here makes each click produce exactly one confirmation dialog despite the
			// repeating scan span.
			if (locationClient != null) {
				if (locationClient.isStarted()) {
					locationClient.stop();
				}
			}

			// 提交
			String type = currAttendType;

			// The next status is the stored one plus one. A stored attendance 0 gives 1 (clock
			// in), and 1 gives 2 (clock out).
			int status = getCurrentStatus(currAttendType) + 1;

			// isDestroyed needs API 17, hence the lint suppression. If the activity is finishing,
			// an empty message with what -1 falls to the handler's default case, which still
			// dismisses the progress dialog.
			if (!HostAct.this.isFinishing() && !HostAct.this.isDestroyed()) {
				IphoneDialog.showAttendanceSubmitConfirm(HostAct.this.context,
						hostHandler, type, status, bdTime, bdAddr);
			} else {
				Message msg = hostHandler.obtainMessage();
				msg.what = -1;
				msg.sendToTarget();
			}

		}

	}

	private void getCurrLocation() {
		if (locationClient != null) {
			// Starting the client leads to one HostLocationListener callback, which opens the
			// confirmation dialog.
			locationClient.start();
		}
	}

	// 上班签到
	class AttendanceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A fast repeat tap is ignored, so the same action cannot be queued twice.
			if (Utils.isFastDoubleClick())
				return;
			// Must be set before any location request, because the listener and HostHandler read
			// this static field later.
			currAttendType = TypeWork;
			// 未授权、未开GPS时不请求定位，直接弹提示框
			int locateConfirmRusult = Utils.getLocateConfirmResult(context);
			boolean gpsOpened = Utils.isGpsOpen(context);
			// If consent is stored as 2 or 3, or GPS is off, no location is requested. The dialog
			// opens at once with the "not authorised" address, empty coordinates and the cached
			// attendanceStatus plus one.
			if (locateConfirmRusult > 1 || !gpsOpened) {
				bdTime = DateUtils.GenerateDate();
				bdTime = DateUtils.changeDateStr2(bdTime);
				bdAddr = "位置服务未授权";
				longitude = "";
				latitude = "";
				IphoneDialog.showAttendanceSubmitConfirm(context, hostHandler,
						currAttendType, (attendanceStatus + 1), bdTime, bdAddr);
			} else {
				getCurrLocation();
			}

		}
	}

	// 午休
	class BreakClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Utils.isFastDoubleClick())
				return;
			// Same flow as the attendance button, but it tags the action as a break and proposes
			// breakStatus plus one.
			currAttendType = TypeBreak;
			// 未授权、未开GPS时不请求定位，直接弹提示框
			int locateConfirmRusult = Utils.getLocateConfirmResult(context);
			boolean gpsOpened = Utils.isGpsOpen(context);
			if (locateConfirmRusult > 1 || !gpsOpened) {
				bdTime = DateUtils.GenerateDate();
				bdTime = DateUtils.changeDateStr2(bdTime);
				bdAddr = "位置服务未授权";
				longitude = "";
				latitude = "";
				IphoneDialog.showAttendanceSubmitConfirm(context, hostHandler,
						currAttendType, (breakStatus + 1), bdTime, bdAddr);
			} else {
				getCurrLocation();
			}

		}
	}

	// 用静态内部类来重写handle
	public static class HostHandler extends Handler {
		/**
		 * Codes 1–3 carry the consent choice, 4–8 consent or attendance outcomes, 10–11 the status
		 * query, 12–14 attendance submission, and 20–21 the manual lookup.
		 */
		public static final int Confirm = 1;
		public static final int Refuse = 2;
		public static final int SilentRefuse = 3;
		public static final int SubmitSucc = 4;
		public static final int SubmitFail = 5;
		public static final int ServerErr = 6;
		public static final int DataErr = 7;
		public static final int Exception = 8;// 异常
		public static final int QuerySucc = 10;// 查询模块
		public static final int QueryFail = 11;
		public static final int SubmitSuccForAttend = 12;// 提交通勤结果
		public static final int SubmitFailForAttend = 13;
		public static final int SubmitStatus = 14;// 提交通勤状态
		public static final int QryMacMatchManualId_succ = 20;// 查询矿山配车表的id,成功
		public static final int QryMacMatchManualId_fail = 21;

		WeakReference<HostAct> myActivity;

		public HostHandler(HostAct act) {
			myActivity = new WeakReference<HostAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			HostAct activity = myActivity.get();
			int result = msg.what;
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			// Every message closes the progress dialog first, which ends the dialog opened by
			// goThread(true, …) or findMacMatchCalcManual.
			if (activity.proDialog != null) {
				activity.proDialog.dismissPDialog();
			}

			switch (result) {
			case Confirm:
				activity.submitLocateAgreementConfirm(result);
				break;
			case Refuse:
			case SilentRefuse:
				activity.submitLocateAgreementRefuse(result);
				break;
			case SubmitSucc:
				Toast.makeText(activity, "提交成功", Toast.LENGTH_LONG).show();
				// Stores the consent code that came back as arg1; showLocateAgreement and both
				// attendance listeners read it later.
				Utils.setLocateConfirmResult(activity, arg1);
				break;
			case SubmitFail:
				Toast.makeText(activity,
						"提交失败，请在确认有效网络状态和网络访问权限后尝试提交", Toast.LENGTH_LONG)
						.show();
				break;
			case ServerErr:
				Toast.makeText(activity,
						"服务器访问失败，请在确认有效网络状态和网络访问权限后尝试提交",
						Toast.LENGTH_LONG).show();
				break;
			case DataErr:
				Toast.makeText(activity, "数据异常", Toast.LENGTH_LONG).show();
				break;
			case Exception:
				Toast.makeText(activity, "提交异常", Toast.LENGTH_LONG).show();
				break;

			// arg1 is the attendance status and arg2 the break status; they are saved first so
			// showAttendanceStatus redraws from the new values.
			case QuerySucc:
				activity.updAttendanceStatus(arg1, arg2);
				activity.showAttendanceStatus();
				break;
			case QueryFail:
				Toast.makeText(activity,
						"服务器访问失败,未查询到最新通勤状态", Toast.LENGTH_LONG).show();
				break;
			case SubmitSuccForAttend:
				Toast.makeText(activity, "提交成功", Toast.LENGTH_LONG).show();
				activity.updAttendanceStatus(arg1, arg2);
				activity.showAttendanceStatus();

				break;
			case SubmitFailForAttend:
				Toast.makeText(activity, "未成功提交通勤状态", Toast.LENGTH_LONG)
						.show();
				break;
			// Recomputes the status from today's preferences plus one. It submits with the address
			// and coordinates that the location listener or click fallback left in the activity
			// fields.
			case SubmitStatus:
				String type = currAttendType;

				submitStatus = activity.getCurrentStatus(type) + 1;
				activity.submitAttendance(currAttendType, submitStatus,
						activity.bdAddr, activity.longitude, activity.latitude);
				break;
			case QryMacMatchManualId_succ:
				// Clearing locked lets the manual button start another lookup; the failure case
				// does the same.
				myActivity.get().locked = false;
				OpenNew openNews = null;
				// The body posted by FindOpenNewsThread is a JSON array string, searched by
				// findOpenNews for the fixed manual id.
				if (msg.obj != null) {
					String returnInfo = (String) msg.obj;
					if (!TextUtils.isEmpty(returnInfo)) {
						openNews = findOpenNews(returnInfo);
					}
				}
				// A match opens OpenNewChooseAct with its id, its title under "filename" and its
				// video flag; no match shows the not-found toast.
				if (openNews != null) {// 如果有信息
					Intent intent = new Intent(myActivity.get(),
							OpenNewChooseAct.class);
					intent.putExtra("id", openNews.getId());
					intent.putExtra("filename", openNews.getTitle());
					intent.putExtra("videoFlg", openNews.getVideoFlg());
					myActivity.get().startActivity(intent);

				} else {
					myActivity.get().showNoticeForNotFoundOpenNews();
				}

				break;
			case QryMacMatchManualId_fail:
				myActivity.get().locked = false;
				myActivity.get().showNoticeForNotFoundOpenNews();
				break;
			default:
				break;
			}
		}

		/**
		 * Convenience overloads that fill unspecified arguments with 0; they sit beside Handler's
		 * own sendMessage(Message), which FindOpenNewsThread uses.
		 */
		public void sendMessage(int what) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = 0;
			msg.sendToTarget();
		}

		public void sendMessage(int what, int arg1, int arg2) {
			Message msg = this.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.sendToTarget();
		}

	}

	/**
	 * Writes both values to today's per-user file, overwriting what chkAttendanceStatus and
	 * showAttendanceStatus will read next.
	 */
	public void updAttendanceStatus(int attendStatus, int breakStatus) {
		String fileName = getSharePreName4Attendance();
		SharedPreUtils.setSharePre(context, fileName, "attendancestatus",
				attendStatus);
		SharedPreUtils.setSharePre(context, fileName, "breakstatus", breakStatus);

	}

	private String getSharePreName4Attendance() {
		// The first eight characters of the generated date join the stored userID, so a new file,
		// and with it a fresh status, starts when those characters change.
		String today = DateUtils.GenerateDate().substring(0, 8);
		String userId = SharedPreUtils.getSharePre(this, "hcsShareData",
				"userID");
		String fileName = userId + "-" + today;
		return fileName;
	}

	/**
	 * An empty or unknown type returns 0, and so does a missing stored value for a known type.
	 */
	private int getCurrentStatus(String type) {
		int status = 0;
		if (!TextUtils.isEmpty(type)) {
			if (TypeWork.equals(type)) {
				String fileName = getSharePreName4Attendance();
				String attendStr = SharedPreUtils.getSharePre(this, fileName,
						"attendancestatus");
				status = TextUtils.isEmpty(attendStr) ? 0 : Integer
						.valueOf(attendStr).intValue();
			} else if (TypeBreak.equals(type)) {
				String fileName = getSharePreName4Attendance();
				String breakStr = SharedPreUtils.getSharePre(this,
						fileName, "breakstatus");
				status = TextUtils.isEmpty(breakStr) ? 0 : Integer
						.valueOf(breakStr).intValue();
			}
		}
		return status;
	}

	public void getAttendanceStatus() {
		// Runs without a progress dialog, since it is started during onCreate.
		goThread(false, new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					AttendanceProtocol attendp = new AttendanceProtocol();
					result = attendp.getAttendStatus();
					Log.e("submitConfirmResult", "result:" + result);

					if (!TextUtils.isEmpty(result)
							&& result.contains(String.valueOf('\u00ff'))) {
						String[] status = result.split(
								String.valueOf('\u00ff'), -1);
						int attendStatus = 0;
						int breakStatus = 0;
						if (!TextUtils.isEmpty(status[0])) {
							attendStatus = Integer.valueOf(status[0]).intValue();
						}

						if (!TextUtils.isEmpty(status[1])) {
							breakStatus = Integer.valueOf(status[1]).intValue();
						}
						hostHandler.sendMessage(HostHandler.QuerySucc,
								attendStatus, breakStatus);
					} else {
						hostHandler.sendMessage(HostHandler.QueryFail);
					}
				} catch (SocketTimeoutException ste) {
					ste.printStackTrace();
					hostHandler.sendMessage(HostHandler.ServerErr, 0);
				} catch (Exception e) {
					e.printStackTrace();
					hostHandler.sendMessage(HostHandler.Exception, 0);
				}

			}
		});
	}

	public void submitAttendance(final String type, final int status,
			final String addr, final String longitude, final String latitude) {
		goThread(true, new Runnable() {
			@Override
			public void run() {
				String resultStr = null;
				try {
					AttendanceProtocol attendp = new AttendanceProtocol();
					resultStr = attendp.submitAttend(type, status, addr,
							longitude, latitude);
					Log.e("submitConfirmResult", "result:" + resultStr);
					if (!TextUtils.isEmpty(resultStr)
							&& resultStr.contains(String.valueOf('\u00ff'))
							&& resultStr.length() == 3) {
						String[] status = resultStr.split(
								String.valueOf('\u00ff'), -1);
						if (status != null) {
							hostHandler
									.sendMessage(HostHandler.SubmitSuccForAttend,
											Integer.valueOf(status[0])
													.intValue(), Integer
													.valueOf(status[1])
													.intValue());
						} else {
							hostHandler.sendMessage(HostHandler.SubmitFailForAttend);
						}

					} else {
						hostHandler.sendMessage(HostHandler.SubmitFailForAttend);
					}
				} catch (SocketTimeoutException ste) {
					ste.printStackTrace();
					hostHandler.sendMessage(HostHandler.ServerErr);
				} catch (Exception e) {
					e.printStackTrace();
					hostHandler.sendMessage(HostHandler.Exception);
				}

			}
		});
	}

	/**
	 * Fetches the server time and the local time as strings whose first ten characters hold the
	 * date.
	 */
	public void getServerTime() {
		goThread(false, new Runnable() {
			@Override
			public void run() {
				try {
					String serverTime = MyUtils.getServerTimeV2();
					String nowtime = MyUtils.dateFormat(
							"yyyy-MM-dd HH:mm EE", new Date());

					if (!TextUtils.isEmpty(serverTime)) {
						String serverDate = serverTime.substring(0, 10);
						String nowDate = nowtime.substring(0, 10);
						if (serverDate.equals(nowDate)) {

						}
					}
					// From here it repeats the status query and the parsing of
					// getAttendanceStatus, posting QuerySucc or QueryFail the same way.
					AttendanceProtocol attendp = new AttendanceProtocol();
					String result = attendp.getAttendStatus();
					Log.e("submitConfirmResult", "result:" + result);

					if (!TextUtils.isEmpty(result)
							&& result.contains(String.valueOf('\u00ff'))) {
						String[] status = result.split(
								String.valueOf('\u00ff'), -1);
						int attendStatus = 0;
						int breakStatus = 0;
						if (!TextUtils.isEmpty(status[0])) {
							attendStatus = Integer.valueOf(status[0]).intValue();
						}

						if (!TextUtils.isEmpty(status[1])) {
							breakStatus = Integer.valueOf(status[1]).intValue();
						}
						hostHandler.sendMessage(HostHandler.QuerySucc,
								attendStatus, breakStatus);
					} else {
						hostHandler.sendMessage(HostHandler.QueryFail);
					}
				} catch (SocketTimeoutException ste) {
					ste.printStackTrace();
					hostHandler.sendMessage(HostHandler.ServerErr, 0);
				} catch (Exception e) {
					e.printStackTrace();
					hostHandler.sendMessage(HostHandler.Exception, 0);
				}

			}
		});
	}

	/**
	 * The dialog is shown on the calling thread before the worker starts; only the handler closes
	 * it, once the worker posts a result.
	 */
	private void goThread(boolean isShowProdlg, Runnable runnable) {

		if (isShowProdlg) {
			proDialog.showPDialog();
			proDialog.setPDialogText("处理中,请稍候...");
		}

		new Thread(runnable).start();
	}

	/**
	 * 清空WebView缓存
	 */
	public void clearWebViewCache() {

		try {
			// A missing database is not an error; any exception is printed and the directory
			// cleanup still runs.
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Two locations are cleared: "webcache" under the files directory and "webviewCache" under
		// the cache directory, each deleted only if it exists.
		File appCacheDir = new File(this.getFilesDir().getAbsolutePath()
				+ "/webcache");
		Log.i("appCacheDir path=", appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		Log.i("webviewCacheDir path=", webviewCacheDir.getAbsolutePath());

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			FileUtil.deleteFile(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			FileUtil.deleteFile(appCacheDir);
		}
	}

	class OpenMachineCalcClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			recordAction("矿山配车表");
			// 打开矿山配车表
			Intent intent = new Intent(HostAct.this, MachineMatchCalcAct.class);
			// The calculator screen receives a fixed pageFlag of 161.
			intent.putExtra("pageFlag", 161);
			startActivity(intent);
		}
	}

	private List<OpenNew> openNewslist = new ArrayList<OpenNew>();
	private Button openNewBtn;// 产品新闻的按钮
	private ImageButton openNewImbt;// 产品新闻的图标按钮

	class OpenMachineCalcManualClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// locked stays true until HostHandler receives QryMacMatchManualId_succ or _fail, so
			// further taps are ignored while a lookup is running.
			if (!locked) {
				locked = true;
				recordAction("矿山配车表说明");
				String mainTitle = "3CCAEC9580DB4CB2BC17ED8528F61633";
				if (TextUtils.isEmpty(mainTitle)) {
					locked = false;
					showNoticeForNotFoundOpenNews();
				} else {
					findMacMatchCalcManual();
				}
			}
		}
	}

	private void findMacMatchCalcManual() {
		// The progress dialog opened here is closed by HostHandler when the thread posts either
		// outcome.
		proDialog.showPDialog();
		proDialog.setPDialogText("加载中,请稍候...");
		FindOpenNewsThread thread = new FindOpenNewsThread();
		// The setters return the thread itself so they can be chained; the handler must be set
		// before start because every path in run posts to it.
		thread.setHandler(hostHandler).setContext(this)
				.setMsgId("3CCAEC9580DB4CB2BC17ED8528F61633");
		thread.start();
	}

	private boolean locked = false;

	class FindOpenNewsThread extends Thread {

		private HostHandler handler;
		private Context context;
		private String msgId;

		public FindOpenNewsThread setHandler(HostHandler actHandler) {
			this.handler = actHandler;
			return this;
		}

		public FindOpenNewsThread setContext(Context context) {
			this.context = context;
			return this;
		}

		public FindOpenNewsThread setMsgId(String msgId) {
			this.msgId = msgId;
			return this;
		}

		@Override
		public void run() {
			try {
				// getOpenNewsData catches its own exceptions and posts the failure code itself;
				// the catch here covers anything that escapes it.
				getOpenNewsData();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = HostHandler.QryMacMatchManualId_fail;
				handler.sendMessage(msg);

			}
		}

		public void getOpenNewsData() throws Exception {
			final String validity = "";
			String remark = "";
			String typeStr = "全部";
			try {

				// Requests the public list with infoType "全部" URL-encoded as UTF-8, an empty
				// validity and an empty remark.
				String path = ProtocolContanst.baseURL
						+ "servlet/GetPublicListSyn" + "?infoType="
						+ URLEncoder.encode(typeStr, "utf-8")
						+ "&infoValidity=" + validity + "&infoRemark="
						+ URLEncoder.encode(remark, "utf-8");

				URL url = new URL(path);
				HttpURLConnection conn;

				// An https URL already yields an HttpsURLConnection; both branches end with a
				// connection of the same base type.
				if (url.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection https = (HttpsURLConnection) url
							.openConnection();
					conn = https;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}

				conn.setRequestMethod("GET");
				// A connect timeout of 5 s and a read timeout of 20 s; a timeout throws, lands in
				// the outer catch and posts the failure code.
				conn.setConnectTimeout(5000);// 设置连接超时
				conn.setReadTimeout(20000);
				conn.setRequestProperty("Charsert", "UTF-8");

				try {
					// Only HTTP 200 reads the body; any other status posts
					// QryMacMatchManualId_fail without reading.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();

						String result;
						// The finally closes the stream even when reading fails; the connection is
						// disconnected in every case.
						try {
							result = readMyInputStream(is);
						} finally {
							is.close();
						}

						Message msg = new Message();
						msg.obj = result;
						msg.what = HostHandler.QryMacMatchManualId_succ;
						handler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = HostHandler.QryMacMatchManualId_fail;
						handler.sendMessage(msg);

					}
				} finally {
					conn.disconnect();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = HostHandler.QryMacMatchManualId_fail;
				handler.sendMessage(msg);
			}

		}

		/**
		 * Reads the whole stream into memory and decodes it with the default charset. An
		 * IOException is thrown on, so the caller reports the failure.
		 */
		private String readMyInputStream(InputStream is) {
			byte[] result = new byte[0];
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				// Copies the stream in 1 KB chunks until read returns -1.
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				result = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			return new String(result);
		}

	}

	/**
	 * Shown when the lookup fails, when the list is empty or when no entry has the manual id.
	 */
	public void showNoticeForNotFoundOpenNews() {
		Toast.makeText(this, "抱歉，未找到操作说明.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns null for an empty array, for malformed JSON and when no entry matches; a
	 * JSONException from any missing key is caught and also yields null.
	 */
	public static OpenNew findOpenNews(String string) {
		try {
			JSONArray array = new JSONArray(string);
			if (array.length() == 0) {
				return null;
			}
			// 获取infoId和filename
			String id = "";
			String infoName = "";
			String infoSize = "";
			String createOwner = "";
			String createTime = "";
			String remark = "";
			String title = "";
			int videoFlg = 0;
			int imgFlag = 0;
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);
				// Entries are checked in order and the first trimmed, case-insensitive match on
				// the fixed id wins. An entry without "id" throws and ends the whole search.
				id = object.getString("id");
				if (!TextUtils.isEmpty(id)
						&& id.trim().equalsIgnoreCase(
								"3CCAEC9580DB4CB2BC17ED8528F61633")) {
					id = object.getString("id");
					infoName = object.getString("infoName");
					// The extension of infoName is dropped, e.g. "guide.pdf" becomes "guide".
					int dot = infoName.lastIndexOf('.');
					// dot > 0 keeps a name that only starts with a dot, so ".pdf" stays ".pdf".
					if (dot > 0) {
						infoName = infoName.substring(0, dot);
					}
					infoSize = object.getString("infoSize");
					createOwner = object.getString("createOwner");
					createTime = object.getString("createTime");
					remark = object.getString("infoRemark");
					title = object.getString("title");
					videoFlg = object.getInt("videoShow");
					imgFlag = object.getInt("imgShow");
					// The arguments are passed in this order: imgFlag comes before videoFlg.
					return new OpenNew(id, createOwner, createTime, infoName,
							infoSize, remark, title, imgFlag, videoFlg);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 公告信息的Button事件监听器 */
	class newsbtOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("公告信息");
			// Clears the stored notice flag and the global one, so onResume hides the new-notice
			// icon on return.
			SharedPreUtils.setSharePre(HostAct.this, "hcsShareData", "notice",
					"false");
			// 不显示新公告信息的图标
			InfoConstants.IS_EXIST_NOTICE_FLAG = 0;
			Intent mintent = new Intent(HostAct.this, AnnouncementAct.class);
			HostAct.this.startActivity(mintent);
		}
	}

	/** 产品比较的Button事件监听器 */
	class DataComparisonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("产品(比较)");
			Intent mintent = new Intent(HostAct.this, DataComPicProAct.class);
			HostAct.this.startActivity(mintent);
		}
	}

	/** 产品新闻的Button事件监听器 */
	class OpenNewsClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("综合信息");

			// Clears the stored information flag and the global one, so onResume hides the
			// new-information icon on return.
			SharedPreUtils.setSharePre(HostAct.this, "hcsShareData",
					"information", "false");
			// 不显示新产品的图标
			InfoConstants.IS_EXIST_INFORMATION_FLAG = 0;
			Intent intent = new Intent(HostAct.this, OpenNewsAct.class);
			HostAct.this.startActivity(intent);
		}
	}
	
	

	/** 主题交流的Button事件监听器 */
	class themebtOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("主题交流");
			Intent mintent = new Intent(HostAct.this, ThemeWebView.class);
			HostAct.this.startActivity(mintent);
		}
	}

	/** 本人简报的Button事件监听器 */
	class workreportbtManagerOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("本人简报");
			// The date comes from a Time set to the "GMT+8" zone and is formatted as yyyy-MM-dd
			// for the "currentDay" extra; both global type flags are reset to 0 first.
			Time mtime = new Time("GMT+8");
			mtime.setToNow();
			String nowTime = (String) DateFormat.format("yyyy-MM-dd",
					mtime.toMillis(false));
			Intent intent = new Intent();
			intent.putExtra("currentDay", nowTime);
			InfoConstants.typeflag_m = 0;
			InfoConstants.typeflag_s = 0;
			// Always opens this screen, whatever the stored user type is.
			intent.setClass(HostAct.this,
					WorkreportSalesManagerFrameAct.class);
			HostAct.this.startActivity(intent);
		}
	}

	/** 工作简报的Button事件监听器 */
	class workreportbtOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("工作简报");
			Time mtime = new Time("GMT+8");
			mtime.setToNow();
			String nowTime = (String) DateFormat.format("yyyy-MM-dd",
					mtime.toMillis(false));
			Intent intent = new Intent();
			intent.putExtra("currentDay", nowTime);
			InfoConstants.typeflag_m = 0;
			InfoConstants.typeflag_s = 0;
			// Salesman opens the sales frame and manager the manager frame. Any other value,
			// including "minister" or a missing type, opens the minister query list.
			if ("salesman".equals(typecontent)) {
				intent.setClass(HostAct.this, WorkreportSalesFrameAct.class);
			} else if ("manager".equals(typecontent)) {
				intent.setClass(HostAct.this, WorkreportManagerFrameAct.class);
			} else {
				intent.setClass(HostAct.this,
						MinisterReportQueryListAct.class);
			}
			HostAct.this.startActivity(intent);
		}
	}

	/** 融资计算器的Button事件监听器 */
	class financingcalculatorOnclickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("融资计算器");
			// commit writes synchronously, so "isopennoequal" is already false when the calculator
			// screen starts.
			SharedPreferences sp = HostAct.this.getSharedPreferences(
					"calculatorcachedata", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("isopennoequal", false);
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(context, FinancingcalculatorNoEqAct.class);
			HostAct.this.startActivity(intent);

		}
	}

	/** 二手机信息的Button事件监听器 */
	class oldmachinebtOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			recordAction("二手机");
			// The option screen is started through its own static actionStart helper, which is
			// given this activity.
			OldMachineOptionAct.actionStart(HostAct.this);
		}
	}

}
