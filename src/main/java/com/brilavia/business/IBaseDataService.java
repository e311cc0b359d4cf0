package com.brilavia.business;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * @ClassName IBaseDataService
 * @Description  基础数据操作service
 */
public interface IBaseDataService {
	/**
	*@Title upDateDBSchema
	*@Description 更新数据库的schema
	*@param isDev 是否开发模式
	*@return true成功更新或无需更新，false 更新失败
	 */
	boolean upDateDBSchema(boolean isDev);
	/**
	 *@Title upDateDBSchema
	 *@Description 更新数据库的schema
	 *@param handler 异步操作返回的handler
	 */
	void upDateDBSchema(Handler handler);
	/**
	*@Title upDateDict
	*@Description 更新字典表
	*@param handler 异步操作返回的handler
	*@param isDev 是否开发模式
	 */
	void upDateDict(Handler handler,boolean isDev);
	/**
	 *@Title loadOptionItem
	 *@Description 加载的下拉列表数据
	 *@return 加载成功 true ,加载失败 false
	 */
	boolean loadOptionItem();
	/**
	 *@Title getDataZip
	 *@Description 获取基本数据zip数据包，用于数据拷贝
	 *@return 返回zip包文件
	 */
	File getDataZip();
	/**
	 *@Title getImei
	 *@Description 获取设备imei号
	 *@return 返回IMEI号
	 */
	String getImei();
	/**
	*@Title saveLoginFormToShare
	*@Description 保存用户名和密码，登录记聊信息
	*@param context
	*@param userName	用户名
	*@param Password	密码
	*@param IsLoginSS	是否保存密码
	*@param IsAutoLogin	是否自动登陆
	 */
	void saveLoginFormToShare(Context context,String userName,String Password,boolean IsLoginSS, boolean IsAutoLogin);
	/**
	 *@Title getVersionName
	 *@Description 根据项目的包名获得版本号
	 *@return
	 */
	String getVersionName();
}
