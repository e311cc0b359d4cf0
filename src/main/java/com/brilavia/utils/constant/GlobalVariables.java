package com.brilavia.utils.constant;

/**
 * 
 * <p>
 * 全局变量类
 * </p>
 */
public class GlobalVariables {

  /** 多次调用程序的时间间隔 */
  public static Long POLLING_INTERVAL_TIME = 10 * 60 * 1000L;

  /** share_prefs的保存路径 */
  public static String SHARE_FILE_PATH = "/data/data/com.brilavia/shared_prefs/";
}
