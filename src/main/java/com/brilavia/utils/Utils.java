package com.brilavia.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.brilavia.model.for_h5.CustRelationH5Bean;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.common.ZipUtils;
import com.brilavia.utils.xml.ReadXml;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：通用工具类（账号密码规则、客户标签、设备信息、H5资源包、各类开关标识、H5数据转换等）
 */
public class Utils {

	private static final String TAG = "Utils";

	/** 共享数据文件 */
	private static final String SHARE_FILE = "hcsShareData";

	/**
	 * 固定标签的类型：16 预购、17 重要客户（按半年）、18 战略机型客户（按月）、19 月目标客户
	 */
	public static int[] TagTypes = { 16, 17, 18, 19 };

	/** 客户标签设定的最大项目数（TargetInfo/ApprovalStatus 以 @ 分隔的段数） */
	private static final int MAX_TAG_SET_CNT = 10;

	/** H5资源包文件名 */
	private static final String H5_ZIP_NAME = "www.zip";

	/*********************************************
	 * 密码、账号
	 *********************************************/

	/**
	 * SHA-256 摘要，返回64位小写十六进制字符串
	 */
	public static String SHA256(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("SHA-256", e);
		}
	}

	/**
	 * 密码强度：必须同时包含大写字母、小写字母与数字
	 */
	public static boolean CheckPasswordStrength(String password) {
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		return Pattern.compile("[A-Z]").matcher(password).find()
				&& Pattern.compile("[a-z]").matcher(password).find()
				&& Pattern.compile("[0-9]").matcher(password).find();
	}

	/**
	 * 密码规则：8~12位，且为大写字母、小写字母与数字的组合
	 */
	public static boolean MatchPasswordRule(String password) {
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		return password.length() >= 8 && password.length() <= 12 && CheckPasswordStrength(password);
	}

	/** 服务平台账号：经销商简码（字母开头，至少2位）+ "_" + 用户名 */
	private static final Pattern SV_ACCOUNT = Pattern.compile("^([A-Za-z][A-Za-z0-9]+)_[A-Za-z0-9_.\\-]+$");

	/**
	 * 是否为服务平台账号
	 */
	public static boolean MatchSvAccountRule(String account) {
		if (TextUtils.isEmpty(account)) {
			return false;
		}
		return SV_ACCOUNT.matcher(account.trim()).matches();
	}

	/**
	 * 从服务平台账号中取出经销商简码，非服务平台账号时返回""
	 */
	public static String getAgentSimpleNameFromAccountNm(String account) {
		if (TextUtils.isEmpty(account)) {
			return "";
		}
		Matcher m = SV_ACCOUNT.matcher(account.trim());
		if (m.matches()) {
			return m.group(1);
		}
		return "";
	}

	/*********************************************
	 * 客户标签
	 *********************************************/

	/**
	 * 固定标签按钮的标题
	 * 16：预购；17：重要 + 本期（半年，如 24.1）；18：战略机型 + 本月（如 24.3）；19：月目标
	 */
	public static String getPeriodTag(int tagType) {
		switch (tagType) {
		case 16:
			return "预购";
		case 17:
			return "重要" + DateUtils.getDatePeriodTag(6, ".");
		case 18:
			return "战略机型" + DateUtils.getDatePeriodTag(1, ".");
		case 19:
			return "月目标";
		default:
			return "";
		}
	}

	/**
	 * 下一期标签的标题（17：重要客户，18：战略机型客户）
	 */
	public static String getNextPeriodTag(int tagType) {
		switch (tagType) {
		case 17:
			return "重要" + DateUtils.getNextDatePeriodTag(6, ".");
		case 18:
			return "战略机型" + DateUtils.getNextDatePeriodTag(1, ".");
		default:
			return getPeriodTag(tagType);
		}
	}

	/**
	 * 客户标签设定的最大项目数
	 */
	public static int getMaxTagSetCnt() {
		return MAX_TAG_SET_CNT;
	}

	/**
	 * 营业员各标签项目的审核状态。
	 *
	 * @param tagsHcs   公司标签定义（"名称|序号"）
	 * @param tagsAgent 经销商标签定义（"名称|序号"）
	 * @param status    各客户的审核状态，客户间以","分隔，项目间以"@"分隔（"0"待审核，"1"已审核）
	 * @param tags      各客户的标签设定，分隔方式同 status
	 * @param filler2   各客户的设定时间（yyyy-MM-dd HH:mm:ss），客户间以","分隔
	 * @return 以项目序号-1为下标的状态数组："0"有待审核，"1"已审核，""无
	 */
	public static String[] approvalStatus(String[] tagsHcs, String[] tagsAgent, String status,
			String tags, String filler2) {
		int cnt = getMaxTagSetCnt();
		String[] result = new String[cnt];
		String[] slotNames = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			result[i] = "";
		}
		putSlotNames(slotNames, tagsHcs);
		putSlotNames(slotNames, tagsAgent);
		if (TextUtils.isEmpty(status)) {
			return result;
		}
		String[] statusRows = status.split(",", -1);
		String[] tagRows = TextUtils.isEmpty(tags) ? new String[0] : tags.split(",", -1);
		String[] timeRows = TextUtils.isEmpty(filler2) ? new String[0] : filler2.split(",", -1);
		for (int r = 0; r < statusRows.length; r++) {
			String[] st = statusRows[r].split("@", -1);
			String[] tg = r < tagRows.length ? tagRows[r].split("@", -1) : new String[0];
			String time = r < timeRows.length ? timeRows[r].trim() : "";
			for (int i = 0; i < cnt && i < st.length; i++) {
				if (slotNames[i] == null) {
					continue;
				}
				String s = st[i].trim();
				if (s.length() == 0) {
					continue;
				}
				// 周目标只统计本周内的设定
				if ("周目标".equals(slotNames[i]) && time.length() >= 19) {
					Date setDate = DateUtils.string2Date(time.substring(0, 19), "yyyy-MM-dd HH:mm:ss");
					if (setDate != null && !DateUtils.isThisWeek(setDate)) {
						continue;
					}
				}
				if ("0".equals(s)) {
					result[i] = "0";
				} else if ("1".equals(s) && !"0".equals(result[i]) && i < tg.length
						&& tg[i].trim().length() > 0) {
					result[i] = "1";
				}
			}
		}
		return result;
	}

	private static void putSlotNames(String[] slotNames, String[] tagDefs) {
		if (tagDefs == null) {
			return;
		}
		for (String def : tagDefs) {
			if (TextUtils.isEmpty(def) || !def.contains("|")) {
				continue;
			}
			String name = def.substring(0, def.lastIndexOf("|")).trim();
			String idx = def.substring(def.lastIndexOf("|") + 1).trim();
			if (idx.length() == 0 || !isNumeric(idx) || idx.length() > 3) {
				continue;
			}
			int i = Integer.parseInt(idx);
			if (i >= 1 && i <= slotNames.length) {
				slotNames[i - 1] = name;
			}
		}
	}

	/**
	 * 客户标签同步的时间戳（按首登账号保存）
	 */
	public static String getCustTagsTimeStamp(Context context) {
		return SharedPreUtils.getSharePre(context, SHARE_FILE, custTagsTimeStampKey(context));
	}

	public static void setCustTagsTimeStamp(Context context, String timeStamp) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, custTagsTimeStampKey(context),
				timeStamp == null ? "" : timeStamp.trim());
	}

	private static String custTagsTimeStampKey(Context context) {
		return "custTagsTimeStamp" + SharedPreUtils.getSharePre(context, SHARE_FILE, "firstlogin");
	}

	/**
	 * 从数据字典中读取经销商的标签定义，保存为 "MBMC"+经销商简称 与 "MBMC"+经销商简称+"Submit"
	 */
	public static void updateAgentTags(Context context, String agencyNm) {
		if (TextUtils.isEmpty(agencyNm) || agencyNm.trim().length() == 0) {
			return;
		}
		String agency = agencyNm.trim();
		ReadXml rx = new ReadXml(context);
		SharedPreUtils.setSharePre(context, SHARE_FILE, "MBMC" + agency,
				joinItems(rx.arraystr("MBMC" + agency)));
		SharedPreUtils.setSharePre(context, SHARE_FILE, "MBMC" + agency + "Submit",
				joinItems(rx.arraystr("MBMC" + agency + "Submit")));
	}

	/**
	 * 从数据字典中读取经销商的融资利率类型，保存为 "RZLL"+经销商简称
	 */
	public static void updateAgentClacRateTypes(Context context, String agencyNm) {
		if (TextUtils.isEmpty(agencyNm) || agencyNm.trim().length() == 0) {
			return;
		}
		String agency = agencyNm.trim();
		ReadXml rx = new ReadXml(context);
		SharedPreUtils.setSharePre(context, SHARE_FILE, "RZLL" + agency,
				joinItems(rx.arraystr("RZLL" + agency)));
	}

	private static String joinItems(String[] items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (String item : items) {
				sb.append(item).append(";");
			}
		}
		return sb.toString();
	}

	/*********************************************
	 * 字符串
	 *********************************************/

	/** 输入中不允许的特殊字符 */
	private static final Pattern SP_CHAR = Pattern
			.compile("[`~!@$%^&*+=|{}':;,\\\\\\[\\]<>?\"！￥…—【】‘’“”；：？]|[^\\u0000-\\uFFFF]");

	/**
	 * 过滤掉特殊字符
	 */
	public static String filterSpCharInStr(String str) {
		if (str == null) {
			return "";
		}
		return SP_CHAR.matcher(str).replaceAll("");
	}

	/**
	 * 首字母（A-Z），非字母时返回"#"
	 */
	public static String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return String.valueOf(c).toUpperCase(Locale.ENGLISH);
		}
		return "#";
	}

	/** GB2312 一级汉字各拼音首字母的起始区位 */
	private static final int[] GB_LETTER_START = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] GB_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/**
	 * 排序用键：姓名各字的拼音首字母（字母、数字原样大写保留），如"张三" → "ZS"
	 */
	public static String getSortKey(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		StringBuilder sb = new StringBuilder();
		String str = name.trim();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
				sb.append(Character.toUpperCase(c));
			} else if (c >= 0x4E00 && c <= 0x9FA5) {
				char letter = getPinyinInitial(c);
				if (letter != 0) {
					sb.append(letter);
				}
			}
		}
		return sb.length() == 0 ? "#" : sb.toString();
	}

	private static char getPinyinInitial(char c) {
		try {
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			if (gb.length == 2) {
				int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
				if (code >= GB_LETTER_START[0] && code < GB_LETTER_START[GB_LETTER_START.length - 1]) {
					for (int i = GB_LETTERS.length - 1; i >= 0; i--) {
						if (code >= GB_LETTER_START[i]) {
							return GB_LETTERS[i];
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getPinyinInitial: " + e.getMessage());
		}
		// GB2312 二级汉字按部首排列，改用系统的汉字转拼音
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				String latin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII")
						.transliterate(String.valueOf(c)).trim();
				if (latin.length() > 0 && Character.isLetter(latin.charAt(0))) {
					return Character.toUpperCase(latin.charAt(0));
				}
			} catch (Exception e) {
				Log.e(TAG, "getPinyinInitial: " + e.getMessage());
			}
		}
		return 0;
	}

	/**
	 * 是否为中文地址：以汉字开头，且只含汉字、字母、数字及 - # · 空白
	 */
	public static boolean isMatchChinese(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return Pattern.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5A-Za-z0-9\\-#·\\s]*$", str.trim());
	}

	/** 备注中记录的通话时长，如 "(45s)" */
	private static final Pattern TEL_TIME = Pattern.compile("\\(\\d+s\\)");

	/**
	 * 取出备注中的通话时长标记（如"(45s)"），没有时返回""
	 */
	public static String findTelTime(String comments) {
		if (TextUtils.isEmpty(comments)) {
			return "";
		}
		Matcher m = TEL_TIME.matcher(comments);
		String found = "";
		while (m.find()) {
			found = m.group();
		}
		return found;
	}

	/**
	 * 是否为通话时长标记
	 */
	public static boolean isMatchTelTime(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return TEL_TIME.matcher(str.trim()).matches();
	}

	/**
	 * 取出字符串中的数字
	 */
	public static String findNumber(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return str.replaceAll("[^0-9]", "");
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumeric(String str) {
		return DateUtils.isNumeric(str);
	}

	/**
	 * 连续短时间点击判断
	 */
	public static boolean isFastDoubleClick() {
		return DateUtils.isFastDoubleClick();
	}

	/**
	 * 评估类型名称
	 */
	public static String getEvalauteTypeByCode(int evaluateType) {
		switch (evaluateType) {
		case 1:
			return "以旧换新";
		case 2:
			return "展示评估";
		case 3:
			return "库存确认";
		default:
			return "";
		}
	}

	/**
	 * 将内容中的图片地址的域名替换为当前服务器的域名
	 */
	public static String resetDomainUrl(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		try {
			URL base = new URL(ProtocolContanst.baseURL);
			String host = base.getProtocol() + "://" + base.getAuthority();
			return content.replaceAll("https?://[^/\\s\"'<>]+", Matcher.quoteReplacement(host));
		} catch (Exception e) {
			Log.e(TAG, "resetDomainUrl: " + e.getMessage());
			return content;
		}
	}

	/*********************************************
	 * 设备、应用信息
	 *********************************************/

	/**
	 * 应用版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备号：系统的 ANDROID_ID，取不到时使用本机生成并保存的随机号
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e(TAG, "getIMEI: " + e.getMessage());
		}
		// 9774d56d682e549c 为部分设备共用的无效值
		if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
			id = SharedPreUtils.getSharePre(context, "deviceInfo", "deviceUuid");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
				SharedPreUtils.setSharePre(context, "deviceInfo", "deviceUuid", id);
			}
		}
		return id;
	}

	/**
	 * 阿里云推送的设备号。本应用未向推送服务注册，所以没有设备号
	 */
	public static String getAliCloudPushDeviceId(Context context) {
		return "";
	}

	public static String getAndroidSdkVer() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneMaker() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 定位服务（GPS或网络）是否开启
	 */
	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 是否有相机权限
	 */
	public static boolean chkCameraPermission(Context context) {
		return context.checkPermission(Manifest.permission.CAMERA, Process.myPid(),
				Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/*********************************************
	 * 各类开关标识（登录时保存）
	 *********************************************/

	private static int getIntFlag(Context context, String key) {
		String val = SharedPreUtils.getSharePre(context, SHARE_FILE, key);
		if (TextUtils.isEmpty(val)) {
			return 0;
		}
		try {
			return Integer.parseInt(val.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 定位同意状态：0 未确认，1 同意，2 拒绝，3 拒绝且不再提示
	 */
	public static int getLocateConfirmResult(Context context) {
		return getIntFlag(context, "locateConfirmResult");
	}

	public static void setLocateConfirmResult(Context context, int result) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, "locateConfirmResult", result);
	}

	/** 是否开启考勤（1 开启） */
	public static int getAttendanceEnableFlag(Context context) {
		return getIntFlag(context, "attendanceEnableFlag");
	}

	public static void setAttendanceEnableFlag(Context context, int flag) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, "attendanceEnableFlag", flag);
	}

	/** 是否开启现场拜访（1 开启） */
	public static int getOnsiteVisitEnableFlag(Context context) {
		return getIntFlag(context, "onsiteVisitEnableFlag");
	}

	public static void setOnsiteVisitEnableFlag(Context context, int flag) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, "onsiteVisitEnableFlag", flag);
	}

	/** 矿山配车模块权限 */
	public static void setMacMatchModuleFlag(Context context, int flag) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, "macMatchModuleFlag", flag);
	}

	/** 矿山配车PDF导出权限 */
	public static int getMacMatchPdfExportFlag(Context context) {
		return getIntFlag(context, "macMatchPdfExportFlag");
	}

	public static void setMacMatchPdfExportFlag(Context context, int flag) {
		SharedPreUtils.setSharePre(context, SHARE_FILE, "macMatchPdfExportFlag", flag);
	}

	/*********************************************
	 * H5资源包
	 *********************************************/

	private static File getH5RootDir(Context context) {
		return new File(context.getFilesDir(), "H5");
	}

	/**
	 * www.zip 的存放目录
	 */
	public static String getH5ZipDir(Context context) {
		File dir = new File(getH5RootDir(context), "zip");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.exists() ? dir.getAbsolutePath() : "";
	}

	/**
	 * www.zip 的解压目录（页面为 解压目录/www/index.html）
	 */
	public static String getH5UnzipDirPath(Context context) {
		File dir = new File(getH5RootDir(context), "unzip");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static boolean isH5DirExists(Context context) {
		return !TextUtils.isEmpty(getH5ZipDir(context));
	}

	public static boolean isH5ZipExists(Context context) {
		File zip = new File(getH5ZipDir(context), H5_ZIP_NAME);
		return zip.isFile() && zip.length() > 0;
	}

	public static boolean isH5FileExists(Context context) {
		return new File(getH5UnzipDirPath(context) + File.separator + "www" + File.separator + "index.html")
				.isFile();
	}

	/**
	 * 当前H5资源包的MD5，没有资源包时返回""
	 */
	public static String getH5ZipMD5(Context context) {
		if (!isH5ZipExists(context)) {
			return "";
		}
		String md5 = DateUtils.getMD5Str(new File(getH5ZipDir(context), H5_ZIP_NAME));
		return md5 == null ? "" : md5;
	}

	/**
	 * 用下载的H5资源包替换当前的资源包并解压
	 *
	 * @param savePath 下载的zip文件
	 * @return 成功时 true
	 */
	public static boolean UnzipDownloadH5(Context context, String savePath) {
		if (TextUtils.isEmpty(savePath)) {
			return false;
		}
		File src = new File(savePath);
		if (!src.isFile() || src.length() <= 0) {
			return false;
		}
		File unzipDir = new File(getH5UnzipDirPath(context));
		File tmpDir = new File(unzipDir.getParentFile(), "unzip_tmp");
		try {
			FileUtil.deleteFile(tmpDir);
			tmpDir.mkdirs();
			ZipUtils.unZipFolder(src, tmpDir.getAbsolutePath());
			if (!new File(tmpDir, "www" + File.separator + "index.html").isFile()) {
				FileUtil.deleteFile(tmpDir);
				return false;
			}
			// 保存资源包（用于版本MD5比较）
			File zip = new File(getH5ZipDir(context), H5_ZIP_NAME);
			if (!FileUtil.copyFile(src, zip)) {
				FileUtil.deleteFile(tmpDir);
				return false;
			}
			FileUtil.deleteFile(unzipDir);
			return tmpDir.renameTo(unzipDir);
		} catch (Exception e) {
			Log.e(TAG, "UnzipDownloadH5: " + e.getMessage());
			FileUtil.deleteFile(tmpDir);
			return false;
		}
	}

	/*********************************************
	 * 文件
	 *********************************************/

	/**
	 * 打开文件的Intent（按扩展名决定类型）
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		if (TextUtils.isEmpty(ext) && filePath.lastIndexOf('.') >= 0) {
			ext = filePath.substring(filePath.lastIndexOf('.') + 1);
		}
		String type = null;
		if (!TextUtils.isEmpty(ext)) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
		}
		if (TextUtils.isEmpty(type)) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/**
	 * 是否为QQ浏览器提供的文件
	 */
	public static boolean isQQMediaDocument(Uri uri) {
		return uri != null && "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
	}

	/**
	 * 将 content:// 的内容复制到缓存目录，返回复制后的文件路径，失败时返回""
	 */
	public static String getFilePathFromTempCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			String name = uri.getLastPathSegment();
			if (TextUtils.isEmpty(name)) {
				name = UUID.randomUUID().toString().replaceAll("-", "");
			}
			name = new File(name).getName();
			File dir = new File(context.getCacheDir(), "tempFile");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "getFilePathFromTempCache: " + e.getMessage());
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Android 7.0 以上允许以 file:// 分享文件
	 */
	public static void fixShareFileOnN() {
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
	}

	/*********************************************
	 * 百度地址解析
	 *********************************************/

	/** 百度逆地理编码服务地址（系统属性 brilavia.baiduGeocoderURL 可替换） */
	private static String getBaiduGeocoderUrl() {
		return System.getProperty("brilavia.baiduGeocoderURL",
				"http://api.map.baidu.com/reverse_geocoding/v3/?output=json&coordtype=bd09ll&extensions_poi=1&location=");
	}

	/**
	 * 按经纬度查询地址，结果（返回的JSON原文）以 what=1、obj 发给 handler；失败时 what=2
	 */
	public static void getBaiduAddrData(String longitude, String latitude, Handler handler) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(getBaiduGeocoderUrl() + latitude + "," + longitude);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = new String(bos.toByteArray(), Charset.forName("UTF-8"));
			handler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "getBaiduAddrData: " + e.getMessage());
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 解析百度逆地理编码结果
	 *
	 * @return 键：longitude、latitude、addr_entire、addr_1_1（省）、addr_1_2（市）、addr_1_3（区县）、
	 *         addr_1_4（乡镇）、poi；解析失败时返回 null
	 */
	public static HashMap<String, String> getBaiduAddrJasonStr(String json) {
		try {
			JSONObject root = new JSONObject(json);
			if (root.optInt("status", -1) != 0) {
				return null;
			}
			JSONObject result = root.getJSONObject("result");
			JSONObject location = result.getJSONObject("location");
			JSONObject addr = result.optJSONObject("addressComponent");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("longitude", String.valueOf(location.getDouble("lng")));
			map.put("latitude", String.valueOf(location.getDouble("lat")));
			map.put("addr_entire", result.optString("formatted_address"));
			map.put("addr_1_1", addr == null ? "" : addr.optString("province"));
			map.put("addr_1_2", addr == null ? "" : addr.optString("city"));
			map.put("addr_1_3", addr == null ? "" : addr.optString("district"));
			map.put("addr_1_4", addr == null ? "" : addr.optString("town"));
			String poi = "";
			JSONArray pois = result.optJSONArray("pois");
			if (pois != null && pois.length() > 0 && pois.optJSONObject(0) != null) {
				poi = pois.optJSONObject(0).optString("name");
			}
			map.put("poi", poi);
			return map;
		} catch (Exception e) {
			Log.e(TAG, "getBaiduAddrJasonStr: " + e.getMessage());
			return null;
		}
	}

	/*********************************************
	 * H5 拜访数据转换
	 * H5 传入的数据为一层的JSON，字段名同各Bean的字段名，另外：
	 * VisitId＝拜访ID，SiteId＝现场拜访ID，PurchId／PurchCreateId＝预购ID／预购创建ID，
	 * 关系人信息在子对象 custRelation 中
	 *********************************************/

	private static <T> T fromH5Json(JSONObject json, Class<T> cls) {
		return new Gson().fromJson(json.toString(), cls);
	}

	public static VisitSiteH5Bean getSiteInfoFromH5Json(JSONObject json) {
		if (json == null) {
			return null;
		}
		VisitSiteH5Bean site = fromH5Json(json, VisitSiteH5Bean.class);
		site.setId(json.optString("SiteId"));
		return site;
	}

	public static VisitH5Bean getVisitInfoFromH5Json(JSONObject json, String userId) {
		if (json == null) {
			return null;
		}
		VisitH5Bean visit = fromH5Json(json, VisitH5Bean.class);
		visit.setID(json.optString("VisitId"));
		visit.setP_ID(json.optString("PurchId"));
		visit.setP_CreateId(json.optString("PurchCreateId"));
		if (TextUtils.isEmpty(visit.getStaffMember_c())) {
			visit.setStaffMember_c(userId);
		}
		return visit;
	}

	public static PurchaseH5Bean getPurchaseInfoFromH5Json(JSONObject json) {
		if (json == null) {
			return null;
		}
		PurchaseH5Bean purchase = fromH5Json(json, PurchaseH5Bean.class);
		purchase.setID(json.optString("PurchId"));
		purchase.setCreateId(json.optString("PurchCreateId"));
		return purchase;
	}

	public static PurchaseExtH5Bean getPurchaseExtInfoFromH5Json(JSONObject json) {
		if (json == null) {
			return null;
		}
		PurchaseExtH5Bean purchaseExt = fromH5Json(json, PurchaseExtH5Bean.class);
		// 预购扩展信息的ID由预购决定
		purchaseExt.setID(null);
		purchaseExt.setCreateId(null);
		return purchaseExt;
	}

	public static CustRelationH5Bean getCustRelationInfoFromH5Json(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject cr = json.optJSONObject("custRelation");
		if (cr == null) {
			String crStr = json.optString("custRelation");
			if (TextUtils.isEmpty(crStr)) {
				return null;
			}
			try {
				cr = new JSONObject(crStr);
			} catch (Exception e) {
				return null;
			}
		}
		return fromH5Json(cr, CustRelationH5Bean.class);
	}
}
