/*
 * Holds process-wide state for the application. On start it records itself as the static instance,
 * sets the shared-preferences directory, installs the uncaught-exception handler and starts
 * iFlytek speech and Universal Image Loader. Static fields carry the login token, the agency short
 * name (which the financing calculator reads as a fallback) and the current evaluation mode as a
 * McType code. Instance fields keep the tracked main screen, a synchronized value cache and photo
 * lists grouped by category. ColorRed and ColorInput go through instance, so they depend on
 * onCreate having run.
 */
package com.brilavia.application;

import android.app.Activity;
import android.app.Application;

import com.brilavia.R;
import com.brilavia.business.IEvlInfoService;
import com.brilavia.business.impl.EvlInfoService;
import com.brilavia.model.Photo;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.constant.GlobalVariables;
import com.brilavia.utils.exception.MyUncaughtExceptionHandler;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用程序对象：全局状态（登录信息、评估模式、评估照片分组、界面层级等）
 */
public class ActivityContainerApp extends Application {

	/**
	 * 评估类型。toString() 返回评估单号（MachineId）的两位前缀：
	 * MC = 以旧换新评估 "MA"，RECORDMC = 库存/履历评估 "OH"，NONE = 未指定
	 */
	public static enum McType {
		/**
		 * The code is what toString returns and what EvlMode stores, so comparisons go through
		 * toString().
		 */
		NONE("NO"), MC("MA"), RECORDMC("OH");

		private final String code;

		private McType(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return code;
		}
	}

	/** 是否为置换（评估）版本 */
	public static AtomicBoolean isReplaceVersion = new AtomicBoolean(true);
	/** 经销商简称（登录时设定） */
	public static String AgencyShortName = "";
	/** 是否为离线评估模式 */
	public static boolean IsOffLineEvlMode = false;
	/** 当前评估模式，取值为 McType.toString() */
	public static AtomicReference<String> EvlMode = new AtomicReference<String>(McType.NONE.toString());

	/** 评估位置来源：定位获取 */
	private static final String LOCATION_BY_GPS = "1";
	/** 评估位置来源：手动选择 */
	private static final String LOCATION_BY_MANUAL = "0";

	/**
	 * Assigned in onCreate; static helpers such as ColorRed and ColorInput read resources through
	 * it.
	 */
	private static ActivityContainerApp instance;
	/** 服务平台登录令牌 */
	private static String token = "";
	/** 电话最近一次变为空闲的时间（毫秒） */
	private static long mPhoneIdleTime = 0;

	/** 任务栈ID，0x1111 为未取得 */
	public int taskId = 0x1111;

	/**
	 * getLayer1 returns this screen only while it and its parent are still open.
	 */
	private Activity layer1;
	private Activity layer3;

	/** 评估过程中的临时值 */
	private final Map<String, String> valCache = new HashMap<String, String>();

	// 批量拍照后按分组整理的照片
	private List<Photo> namePlatePhotoList;
	/**
	 * Each setter stores the list it is given as is, and each getter returns null until its setter
	 * has run.
	 */
	private List<Photo> cabPhotoList;
	private List<Photo> chassisPhotoList;
	private List<Photo> bucketPhotoList;
	private List<Photo> enginePhotoList;
	private List<Photo> pumpPhotoList;
	private List<Photo> workTimePhotoList;
	private List<Photo> facadePhotoList;
	private List<Photo> backPhotoList;
	private List<Photo> appendantPhotoList;
	private List<Photo> otherPhotoList;
	private List<Photo> radiatingMcPhotoList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 偏好设置文件所在目录（应用数据目录）
		GlobalVariables.SHARE_FILE_PATH = getApplicationInfo().dataDir + "/shared_prefs/";
		// 全局异常捕获
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
		// 讯飞语音初始化
		SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + getString(R.string.app_id));
		// 图片加载器初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		ActivityContainerApp.token = token;
	}

	public static long getmPhoneIdleTime() {
		return mPhoneIdleTime;
	}

	public static void setmPhoneIdleTime(long mPhoneIdleTime) {
		ActivityContainerApp.mPhoneIdleTime = mPhoneIdleTime;
	}

	/**
	 * Returns the GPS location-source code "1" as a string, not a boolean.
	 */
	public static String isLocationByGps() {
		return LOCATION_BY_GPS;
	}

	public static String isLocationByManual() {
		return LOCATION_BY_MANUAL;
	}

	/** 必填项未输入时的文字颜色 */
	public static int ColorRed() {
		// Needs instance, so it can only be called after onCreate has run.
		return instance.getResources().getColor(R.color.red);
	}

	/** 输入文字的颜色 */
	public static int ColorInput() {
		return instance.getResources().getColor(R.color.input_text);
	}

	/** 当前的主画面；已关闭的（或其所在的 Tab 画面已关闭的）不算 */
	public Activity getLayer1() {
		// A screen counts as closed if it is finishing or destroyed, or if its parent is
		// finishing; in those cases the method returns null.
		if (layer1 != null && (layer1.isFinishing() || layer1.isDestroyed()
				|| (layer1.getParent() != null && layer1.getParent().isFinishing()))) {
			return null;
		}
		return layer1;
	}

	public void setLayer1(Activity layer1) {
		this.layer1 = layer1;
	}

	public void setLayer3(Activity layer3) {
		this.layer3 = layer3;
	}

	/**
	 * 删除本地过期（30天前创建）的评估数据
	 */
	public void deleteEvlsByDate() {
		IEvlInfoService evlInfoService = new EvlInfoService(this);
		// BeforeNow(30) supplies the cutoff date that the service compares against.
		evlInfoService.deleteEvlsByOutOfDate(DateUtils.BeforeNow(30));
	}

	public void putValCache(String key, String val) {
		// Every read and write locks the map itself, because HashMap does not synchronize access
		// on its own.
		synchronized (valCache) {
			valCache.put(key, val);
		}
	}

	public String getValCacheByKey(String key) {
		synchronized (valCache) {
			return valCache.get(key);
		}
	}

	/** 当前是否为以旧换新（设备）评估模式 */
	public boolean isMaEvlMode() {
		// EvlMode holds McType codes, so this is true only when the stored value is "MA".
		return McType.MC.toString().equals(EvlMode.get());
	}

	public List<Photo> getNamePlatePhotoList() {
		return namePlatePhotoList;
	}

	public void setNamePlatePhotoList(List<Photo> namePlatePhotoList) {
		this.namePlatePhotoList = namePlatePhotoList;
	}

	public List<Photo> getCabPhotoList() {
		return cabPhotoList;
	}

	public void setCabPhotoList(List<Photo> cabPhotoList) {
		this.cabPhotoList = cabPhotoList;
	}

	public List<Photo> getChassisPhotoList() {
		return chassisPhotoList;
	}

	public void setChassisPhotoList(List<Photo> chassisPhotoList) {
		this.chassisPhotoList = chassisPhotoList;
	}

	public List<Photo> getBucketPhotoList() {
		return bucketPhotoList;
	}

	public void setBucketPhotoList(List<Photo> bucketPhotoList) {
		this.bucketPhotoList = bucketPhotoList;
	}

	public List<Photo> getEnginePhotoList() {
		return enginePhotoList;
	}

	public void setEnginePhotoList(List<Photo> enginePhotoList) {
		this.enginePhotoList = enginePhotoList;
	}

	public List<Photo> getPumpPhotoList() {
		return pumpPhotoList;
	}

	public void setPumpPhotoList(List<Photo> pumpPhotoList) {
		this.pumpPhotoList = pumpPhotoList;
	}

	public List<Photo> getWorkTimePhotoList() {
		return workTimePhotoList;
	}

	public void setWorkTimePhotoList(List<Photo> workTimePhotoList) {
		this.workTimePhotoList = workTimePhotoList;
	}

	public List<Photo> getFacadePhotoList() {
		return facadePhotoList;
	}

	public void setFacadePhotoList(List<Photo> facadePhotoList) {
		this.facadePhotoList = facadePhotoList;
	}

	public List<Photo> getBackPhotoList() {
		return backPhotoList;
	}

	public void setBackPhotoList(List<Photo> backPhotoList) {
		this.backPhotoList = backPhotoList;
	}

	public List<Photo> getAppendantPhotoList() {
		return appendantPhotoList;
	}

	public void setAppendantPhotoList(List<Photo> appendantPhotoList) {
		this.appendantPhotoList = appendantPhotoList;
	}

	public List<Photo> getOtherPhotoList() {
		return otherPhotoList;
	}

	public void setOtherPhotoList(List<Photo> otherPhotoList) {
		this.otherPhotoList = otherPhotoList;
	}

	public List<Photo> getRadiatingMcPhotoList() {
		return radiatingMcPhotoList;
	}

	public void setRadiatingMcPhotoList(List<Photo> radiatingMcPhotoList) {
		this.radiatingMcPhotoList = radiatingMcPhotoList;
	}
}
