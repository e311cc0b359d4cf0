package com.brilavia.utils.constant;

/**
 * <p>
 * DB相关的共通变量
 * </p>
 */
public class DBConstants {
	/** 数据库名 */
	public static String DB_NAME = "";
}
