package com.brilavia.utils.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库连接工厂类
 */
public class DataBaseFactory
{
	/**
    * 声明数据连接对象
    */
	private static SQLiteDatabase db = null;

}
