/*
 * Holds the app's server endpoints, request message IDs and server status codes as static fields.
 * The endpoint strings are built from baseURL when the class initializes, in declaration order, so
 * each concatenation sees the base already set; reassigning baseURL later leaves them unchanged.
 * Message IDs are short constants in the 1001–1039 and 3001–3008 ranges, and status codes are
 * three-digit strings, with "000" meaning success and "001" to "007" naming failures.
 */
package com.brilavia.protocol.utils;

public class ProtocolContanst {
	public static String baseDns = "company.example";
	/**
	 * Read once from the brilavia.baseURL system property when the class loads, with the UAT
	 * address as the fallback; it must end in a slash, because every derived URL below appends its
	 * path with no separator.
	 */
	public static String baseURL = System.getProperty("brilavia.baseURL", "https://uat-mobile.company.example:8443/MobileMarket2.0/");

	/**
	 * The H5 bases are fixed literals and do not follow the baseURL property.
	 */
	public static String baseH5URL = "https://uat-mobile.company.example:8443/Hcs-H5/#/";
	public static String baseH5URL_NEW = "https://uat-mobile.company.example:8443/Hcs-purchase";
	public static String agentListUrl = ProtocolContanst.baseURL + "app/companylist.json";
	public static String SERVICE_API_LOGIN = "api/Login";
	public static String SERVICE_API_BASEDATA = "api/BaseData";
	public static String SERVICE_API_APPUPDATA = "api/AppUpdate";

	/**
	 * Both hold the same relative page ending in '?', ready for a query string to follow.
	 */
	public static String MACHINE_MATCH_CALC_URL = "index.html?";
	public static String MACHINE_MATCH_CALC_NOTICE_URL = "index.html?";
	// beside MobileMarket2.0 on the same server: https://uat-mobile.company.example:8443/calc/ unless brilavia.baseURL points elsewhere
	public static String MACHINE_MATCH_BASE_URL = ProtocolContanst.baseURL.replace("/MobileMarket2.0/", "/calc/");

	/**
	 * Both end with "userTag=", ready for a tag value; appending USER_TAG, for example, gives a
	 * query value of twelve zero characters.
	 */
	public static String URL = ProtocolContanst.baseURL + "servlet/HCSMobileAppMachine?userTag=";
	public static String TRANSFERS_URL = ProtocolContanst.baseURL + "servlet/TaskTransfers?userTag=";

	public static String DOWNLOAD_XML_URL = ProtocolContanst.baseURL + "servlet/DownloadXMLServlet?filename=arrays.xml";

	public static String DOWNLOAD_DB_URL = ProtocolContanst.baseURL + "doc/dbScript.sql";

	public static String UPLOAD_URL = ProtocolContanst.baseURL + "servlet/UploadServlet";

	public static String USER_ACTION_URL = ProtocolContanst.baseURL + "servlet/UploadUseLog";

	// 顾客来店数据
	public static String CUSTOMER_STATISTICS_URL = ProtocolContanst.baseURL + "servlet/StatisticsCustomer?chargerCode=";

	/**
	 * Absolute address on its own host and port, so setting the brilavia.baseURL property does not
	 * move this upload endpoint.
	 */
	public static String DB_UPLOAD_URL = "http://upload.example:8089/MobileMarket2.0/servlet/UploadFileServlet";

	/**
	 * Charset name given as a string, in the form Java charset lookups accept.
	 */
	public static String CODE = "utf-8";

	/**
	 * Non-final default tag of twelve zero characters, shared by every reader unless reassigned.
	 */
	public static String USER_TAG = "000000000000";

	// 登录
	public static final short LOGIN_MSG_ID = 1001;
	// 当日没有信息
	public static final short CURR_DAY_BULLETIN_MSG_ID = 1002;
	/**
	 * IDs are not declared in numeric order; every value in this class is distinct and 1037 is not
	 * assigned, so check the whole list before adding one.
	 */
	public static final short ISHAVE_LASTEST_NOTICE = 1036; // 有最新的通知
	public static final short ISHAVE_LASTEST_INFORMATION = 1039; // 有最新的情报
	// 有新信息
	public static final short NEW_INFO_MSG_ID = 1003;
	// 历史信息查询
	public static final short HISTORY_SEARCH_INFO_MSG_ID = 1004;
	// 查询历史信息详细内容
	public static final short HISTORY_DETAIL_MSG_ID = 1005;
	// 各信息检索
	public static final short INFO_SEARCH_MSG_ID = 1006;
	// 查询信息
	public static final short BULLETIN_LIST_MSG_ID = 1007;
	// 查询信息详细内容
	public static final short BULLETIN_BY_ID_DETAIL_MSG_ID = 1008;

	// 上传顾客
	public static final short ADD_CUSTOMER_MSG_ID = 1009;
	// 上传来店记录
	public static final short ADD_VISITED_MSG_ID = 1010;
	public static final short PHONE_LIST_MSG_ID = 1011;
	// 上传电话记录
	public static final short ADD_PHONE_MSG_ID = 1012;

	// 顾客购买机械一览
	public static final short ORDER_LIST_MSG_ID = 1013;

	public static final short SAVE_CUST_TAGS_MSG_ID = 3003;

	public static final short HISTORY_DOWNLOAD_MSG_ID = 1033; // 下载历史数据
	public static final short UPLOAD_DB_MSG_ID = 1032;
	// 上传心跳信息
	public static final short HEARTBEAT_MSG_ID = 1031;

	public static final short RE_REDIRECT_MSG_ID = 1015;
	// 顾客购买机械详细
	public static final short ORDER_DETAIL_MSG_ID = 1014;
	// 投诉意见
	public static final short FEEDBACK_MSG_ID = 1018;
	public static final short MAKE_PWD_MSG_ID = 1016;

	public static final short UP_VERSION_MSG_ID = 1019;

	// 上传机械
	public static final short ADD_MACHINE_MSG_ID = 1020;

	public static final short UP_MACHINE_MSG_ID = 1021;

	// 上传顾客-0
	public static final short ADD_CUSTOMER_RE_MSG_ID = 1022;
	// 上传顾客-1
	public static final short UP_CUSTOMER_MSG_ID = 1028;

	public static final short UP_CUSTOMER_RE_MSG_ID = 1023;

	public static final short CUSTOMER_UPDATED_VISIT_LIST_MSG_ID = 3006;

	public static final short CUSTOMER_DELETED_MSG_ID = 3005;

	// 查询客户关注的其他客户情报一览（账户单位）
	public static final short ATTENTION_LIST_MSG_ID = 1024;

	// 加其他客户的关注事项
	public static final short ADD_OF_UP_ATTENTION_MSG_ID = 1025;

	public static final short MINISTER_POLLING_MSG_ID = 1026;

	// 上传订单
	public static final short UP_ORDER_MSG_ID = 1029;
	public static final short CUST_VAILDATA_MSG_ID = 1030;

	/**
	 * 无渠道错误码
	 */
	public static final String NOT_MATE_PROTOCOL = "005";

	/**
	 * 黑名单错误码
	 */
	public static final String BLACK_LIST = "006";

	/**
	 * 验证异常
	 */
	public static final String CHECK_EXCEPTION = "001";

	/**
	 * 解密异常
	 */
	public static final String DECRYPT_EXCEPTION = "002";

	/**
	 * 未登录
	 */
	public static final String NOT_LOGIN_EXCEPTION = "003";

	/**
	 * 会话超时
	 */
	public static final String SESSION_EXPIRE = "004";

	/*
	 * 系统异常
	 */
	public static final String SYS_EXCEPTION = "007";
	/**
	 * 成功
	 */
	public static final String ADSTATUSOK = "000";

	/*
	 * 加载我的通知
	 */
	public static final short BULLETIN_DETAIL_MSG_ID = 1027;

	// 延时登陆
	public static final short POLLING_MSG_ID = 1017;

	// 搜索客户信息
	public static final short SEARCH_CUSTOMER_MSG_ID = 1035;

	// 搜索机械信息
	public static final short SEARCH_MACHINE_MSG_ID = 1034;
	// 获取重点销售主题信息
	public static final short SEARCH_THEMES_LIST_ID = 1038;

	// GPS获取开启或者未开启标记
	public static final short GPS_AGREEMENT_MSG_ID = 3001;

	// 工作时间的考勤查询
	public static final short WORK_ATTENDANCE_MSG_ID = 3002;

	/**
	 * 历史来店记录查询
	 */
	public static final short CUSTOMER_VISIT_HISTORY_MSG_ID = 3004;

	/**
	 * The 3001–3008 run is contiguous, so the next ID in this series would be 3009.
	 */
	public static final short CUSTOMER_IN_PURCHASE_MSG_ID = 3007;

	/**
	 * 评价/取消申请
	 */
	public static final short EVALUATE_CANCEL_APPLY_MSG_ID = 3008;

}
