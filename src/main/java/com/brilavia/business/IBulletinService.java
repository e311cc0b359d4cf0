package com.brilavia.business;

import com.brilavia.model.WorkBulletin;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.List;

/**
 * @ClassName IBulletinService
 * @Description 公告Service
 */
public interface IBulletinService {

	/**
	 * @Title: getBulletList
	 * @Description 获取公告列表
	 * @param type
	 *            公告类型
	 * @return 返回公告列表
	 * @throws DBOperatorException
	 */
	List<WorkBulletin> getBulletList(int type) throws DBOperatorException;

	/**
	 * @Title: getWorkBulletin
	 * @Description 获取公告正文
	 * @param code
	 *            公告code
	 * @return 返回公告信息
	 * @throws DBOperatorException
	 */
	WorkBulletin getWorkBulletin(String code) throws DBOperatorException;

	/**
	 * @Title getWorkBulletinId
	 * @Description 根据公告Id获取公告信息
	 * @param id
	 *            公告ID
	 * @return 返回公告信息
	 * @throws DBOperatorException
	 */
	WorkBulletin getWorkBulletinId(int id) throws DBOperatorException;

	/**
	 * @Title: getWorkBulletin
	 * @Description 获取公告正文
	 * @param bulletin_id
	 *            公告id
	 * @return 返回公告信息
	 * @throws DBOperatorException
	 */
	WorkBulletin getWorkBulletin(int bulletin_id) throws DBOperatorException;

	/**
	 * @Title getWorkBulletinOfMinister
	 * @Description 获取部长交流
	 * @param userName
	 *            用户名
	 * @return 返回部长交流消息
	 * @throws DBOperatorException
	 */
	List<WorkBulletin> getWorkBulletinOfMinister(String userName)
			throws DBOperatorException;

	/**
	 * @Title getWorkBulletinOfSalesman
	 * @Description 获取业务员交流
	 * @param userName
	 *            用户名
	 * @return 返回业务员交流消息
	 * @throws DBOperatorException
	 */
	WorkBulletin getWorkBulletinOfSalesman(String userName)
			throws DBOperatorException;

	/**
	 * @Title getWorkBulletinOfManager
	 * @Description 获取经理交流
	 * @param userName
	 *            用户名
	 * @return 返回经理交流消息
	 * @throws DBOperatorException
	 */
	WorkBulletin getWorkBulletinOfManager(String userName)
			throws DBOperatorException;
}
