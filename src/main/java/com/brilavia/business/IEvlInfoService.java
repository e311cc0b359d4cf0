package com.brilavia.business;

import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.EvlCollInfoEntity;
import com.brilavia.model.EvlKpiInfoEntity;
import com.brilavia.model.EvlTargetTypeEntity;
import com.brilavia.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @ClassName IEvlInfoService 评核查询接口类
 */
public interface IEvlInfoService {

    /**
     * @param supervisional 评核所属主管Id
     * @return 是否有可进行评核权限
     * @Title canCreateEvl
     * @Description: 本地是否有当前主管下的被评核人员
     */
    boolean canCreateEvl(String supervisional);

    /**
     * @param list
     * @param collMap
     * @param photoMap
     * @return
     */
    int downloadEvlsToDB(List<EvaluateInfoEntity> list, TreeMap<String, List<EvlCollInfoEntity>> collMap,
                         TreeMap<String, List<Photo>> photoMap);

    /**
     * @param date 删除数据时间点
     * @Title deleteEvlsByOutOfDate
     * @Description: 本地数据库中删除评核数据
     */
    void deleteEvlsByOutOfDate(String date);

    /**
     * @Title getUnSubmitEvlCountByMA
     * @Description: 查询由管理员创建的未提交的评核，并统计数量 注：不查找collect为S的，无效数据
     */
    int getUnSubmitEvlCountByMA();

    /**
     * @Title getUnSubmitEvlCountByOH
     * @Description: 查询由上级主管创建的未提交的评核，并统计数量 注：不查找collect为S的，无效数据
     */
    int getUnSubmitEvlCountByOH();

    /**
     * 获取当前用户需要修正的评核数量
     * <p/>
     * flag 本次需要修正的评核数量标识 ,已修正的评核数量标识
     *
     * @return
     * @Title: getModifyEvlCountByOH
     * @Description:
     */
    int getModifyEvlCountByOH();

    /**
     * Counterpart of getModifyEvlCountByOH for MA, in the same way that getUnSubmitEvlCountByMA
     * pairs with getUnSubmitEvlCountByOH. Returns a count.
     */
    int getModifyEvlCountByMA();

    /**
     * @param evl_code 评核编号
     *                 获取评核可编辑字段
     */
    String[] getValParams(String evl_code);

    /**
     * @param newEvlCode 修改后新的评核编号
     * @param oldEvlCode 修改前旧的评核编号
     * @Title updteEvlCode
     * @Description: 根据修改后的评核编号来覆盖评核相关数据
     */
    boolean updteEvlCode(String newEvlCode, String oldEvlCode);

    /**
     * @param evl        评核数据
     * @param evlKpiList KPI项目数据
     * @param evlPhoto   PI项目数据
     * @return
     * @Title evlUpdateToDB
     * @Description: 再修改评核
     */
    boolean evlUpdateToDB(EvaluateInfoEntity evl, List<EvlKpiInfoEntity> evlKpiList,
                          List<Photo> evlPhoto, String oldEvlCode);

    /**
     * @param evaluate
     * @param evlKpiList
     * @param evlPhoto
     * @return
     * @Title evlInsertToDB
     * @Description: 新建评核保存操作
     */
    boolean evlInsertToDB(EvaluateInfoEntity evaluate, List<EvlKpiInfoEntity> evlKpiList, List<Photo> evlPhoto);

    /**
     * @return
     * @Title isEvlExist
     * @Description: 判断物理表是否有文件
     */
    boolean isEvlExist(String evl_code);

    /**
     * @param position
     * @param tagId
     * @return
     * @Title getEvlKpiInfoEntities
     * @Description: 根据position和tagId取得一个TagItem的kpi
     */
    ArrayList<EvlTargetTypeEntity> getEvlKpiInfoEntities(String position, String tagId);

    /**
     * @param evaluate
     * @param evlKpiList
     * @param evlPhoto
     * @param isSubmit   是否提交
     * @return
     * @Title chkEvlInfoByDB
     * @Description: 校验评核表中的评核信息，如果新建是有重复评核编号提示，再编辑如果有状态时候进行提示
     */
    boolean chkEvlInfoByDB(EvaluateInfoEntity evaluate, List<EvlKpiInfoEntity> evlKpiList,
                           List<Photo> evlPhoto, boolean isSubmit);

    /**
     * Overload of evlUpdateToDB without oldEvlCode. The other overload takes the previous
     * evaluation code for the case where the code itself has changed, which is also what
     * updteEvlCode handles.
     */
    boolean evlUpdateToDB(EvaluateInfoEntity evaluate, List<EvlKpiInfoEntity> evlKpiList,
                          List<Photo> evlPhoto);

    /**
     * Returns the Photo entries for one evaluation code that, by its name, are to be deleted. The
     * result is a List, not the TreeMap form used by getCollPhotoData.
     */
    List<Photo> getNeedDelPhotoData(String evlCode);

    /**
     * @Title getCollPhotoData
     * @Description: 获取收集表中收集的图片信息
     * @return
     */
    TreeMap<String, List<Photo>> getCollPhotoData(String practiceId, String[] records);

    /**
     * @Title getCollKpiData
     * @Description:  获取收集表中收集KPI信息
     * @param practiceId
     * @param records
     */
    TreeMap<String, TreeMap<String, EvlCollInfoEntity>> getCollKpiData(String practiceId, String[] records);

    /**
     * @Title clearBusinessDataInDb
     * @Description: 清空数据库中评核，转介绍，客拜，交易信息
     */
    void clearBusinessDataInDb();

    /**
     *@Title rollBackEvlsByCondition
     *@Description: 5级关联相应评核信息回滚
     */
    void rollBackEvlsByCondition();

}
