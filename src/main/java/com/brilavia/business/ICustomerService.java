package com.brilavia.business;

import com.brilavia.model.Customer;
import com.brilavia.model.MainChargeInfo;
import com.brilavia.protocol.model.TCustomerWeb;
import com.brilavia.protocol.model.TCustomerrelationInfo;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ICustomerService
 * @Description: 客户资料逻辑
 */
public interface ICustomerService {
    /**
     * Takes the local Customer model together with the selected customer property index, a product
     * id, two time strings and free content. The int result is defined by the implementation, and
     * updateFlag switches its mode.
     */
    int saveCustomerInfo(Customer customer, boolean updateFlag,
                         int customerPropertySelectedIdx, int productId,
                         String STime, String CTime, String content);

    /**
     * Unlike saveCustomerInfo, this takes the protocol model TCustomerWeb plus a separate status
     * value instead of the local Customer model.
     */
    int modifyCustomerInfo(TCustomerWeb tCustomerWeb, int status);

    /**
     * @param customerId
     * @Title: delCustomer
     * @Description: 删除客户信息
     */
    void delCustomer(int customerId);

    /**
     * @param customerId
     * @param faceType
     * @param customerProperty
     * @param creatorId
     * @return
     * @Title: updateCustomerInfo
     * @Description：更新客户信息
     */
    int updateCustomerInfo(int customerId, int faceType, int customerProperty,
                           int creatorId);

    /**
     * @param staffId
     * @param keyword 过滤关键字
     * @return
     * @Title: getCustomerList
     * @Description:客户洽谈列表
     */
    List<Customer> getCustomerList(String staffId, String keyword);

    /**
     * @param staffId
     * @param flag
     * @param keyword    过滤关键字
     * @param creatorOrH 过滤条件
     * @return
     * @Title: getCustomerListInAccountClass
     * @Description:取得周期内成交客户列表
     */
    List<Customer> getCustomerListInAccountClass(String staffId, String flag,
                                                 String keyword, int creatorOrH);

    /**
     * @param name
     * @param tel
     * @param creatorId
     * @return
     * @Title: findCustomerByNameAndTel
     * @Description: 根据客户名称和电话查找客户
     */
    Customer findCustomerByNameAndTel(String name, String tel, int creatorId);

    /**
     * @param inchargeId
     * @return
     * @Title: selectFaceVisit
     * @Description:2.6.	获取下属联系人客拜数
     */
    int selectFaceVisit(String inchargeId);

    /**
     * @param inchargeId
     * @return
     * @Title: getFaceVisitCusts
     * @Description: 2.7.	获取联系人列表
     */
    ArrayList<Integer> getFaceVisitCusts(String inchargeId);

    /**
     * @param customerId
     * @return
     * @throws DBOperatorException
     * @Title: getCustomerById
     * @Description: 2.8.	获取联系人下属列表
     */
    Customer getCustomerById(int customerId) throws DBOperatorException;

    /**
     * @param cid
     * @return
     * @throws DBOperatorException
     * @Title: getCustomerByCId
     * @Description: 根据cid取得客户
     */
    Customer getCustomerByCId(int cid) throws DBOperatorException;

    /**
     * @param staffId
     * @param tags            标签
     * @param isSubordinate   是否包含下属
     * @param isIncludeDelete 是否显示删除的客户
     * @param pageNum         页码
     * @param flag            成交日期
     * @param dateType        日期类型 ：是否超过六个月
     * @return
     * @Title: getMyContactsList
     * @Description: 2.9.	我的联系人库
     */
    List<Customer> getMyContactsList(String staffId, List<String> tags,
                                     boolean isSubordinate, boolean isIncludeDelete, int pageNum,
                                     String flag, String status, boolean dateType, String content, String post, String propertys, String Sorting, String keyword);

    /**
     * @param staffId
     * @param tags            标签
     * @param isSubordinate   是否包含下属
     * @param isIncludeDelete 是否显示删除的客户
     * @param pageNum         页码
     * @param flag            成交日期
     * @param dateType        日期类型 ：是否超过六个月
     * @return
     * @Title: getMyContactsListFullSearch
     * @Description: 2.9.my contact list for full search
     */
    List<Customer> getMyContactsListFullSearch(String staffId, List<String> tags,
                                               boolean isSubordinate, boolean isIncludeDelete, int pageNum,
                                               String flag, String status, boolean dateType, String content, String post, String propertys, String Sorting, String keyword);

    /**
     * @param staffId
     * @param tags            标签
     * @param isSubordinate   是否包含下属
     * @param isIncludeDelete 是否显示删除的客户
     * @param pageNum         页码
     * @param flag            成交日期
     * @param dateType        日期类型 ：是否超过六个月
     * @return
     * @Title: getMyContactsListForSetTag
     * @Description: 2.9.my contact list for set tag
     */
    List<Customer> getMyContactsListForSetTag(String staffId, List<String> tags,
                                              boolean isSubordinate, boolean isIncludeDelete, int pageNum,
                                              String flag, String status, String dateType, String content, String post, String propertys, String sorting);

    /**
     * @param tags            标签
     * @param isSubordinate   是否包含下属
     * @param isIncludeDelete 是否显示删除的客户
     * @param pageNum         页码
     * @param flag            成交日期
     * @param dateType        日期类型 ：是否超过六个月
     * @return
     * @Title: getMyContactsListForSetTagRequire
     * @Description: 2.9.
     */
    List<Customer> getMyContactsListForSetTagRequire(
            List<String> tags, boolean isSubordinate, boolean isIncludeDelete,
            int pageNum, String flag, String status, String dateType, String content, String post, String sorting);

    /**
     * @param staffId
     * @param tagCode
     * @param isSubordinate 是否包含下属
     * @param startIndex    起始页数
     * @param postCount
     * @return
     * @Title: getTagApprovalCustListForManagerByIdx
     * @Description: 2.12.	主管审核客户标签设定
     */
    List<Customer> getTagApprovalCustListForManagerByIdx(String staffId,
                                                         String tagCode, boolean isSubordinate, int startIndex,
                                                         int postCount);

    /**
     * Has the same parameters as getTagApprovalCustListForManagerByIdx: staff, tag code,
     * subordinate switch, and paging by startIndex and postCount. By its name it is the variant
     * that reads the tag set table. Keep the two signatures aligned so callers can switch between
     * them.
     */
    List<Customer> getTagApprovalCustListForManagerByIdxInTagSetTable(String staffId,
                                                                      String tagCode, boolean isSubordinate, int startIndex,
                                                                      int postCount);

    /**
     * @return List<MainChargeInfo>
     * @Title: getSetTagApprovalForMaincharger
     * @Description: 2.10.	主管审核客户标签設定JOB
     */
    List<MainChargeInfo> getSetTagApprovalForMaincharger();


    /**
     * @param customerId
     * @Title: delCustomeritem
     * @Description: 新建客户详细信息->产品信息->删除
     */
    void delCustomeritem(int customerId);

    /**
     * @param producttypecode
     * @Title: delCustomeritem
     * @Description: 新建客户详细信息->产品信息->删除
     */
    void delCustomeritem(String producttypecode);

    /**
     * @param productType
     * @param buyingSituation
     * @param productName
     * @param unit
     * @param quantity
     * @param productNo
     * @param customerId
     * @param parentCustomerId
     * @param creatorId
     * @param salesId
     * @param salesName
     * @return
     * @Title: insertkpitem
     * @Description: 新建客户详细信息->业务信息->经营产品及品牌->删除修改
     */
    int insertkpitem(short productType, short buyingSituation,
                     String productName, short unit, String quantity,
                     String productNo, int customerId, int parentCustomerId,
                     int creatorId, int salesId, String salesName);

    /**
     * @param apItemId
     * @Title: delkpitem
     * @Description: 新建客户详细信息->业务信息->经营产品及品牌->删除修改
     * @return: void
     */
    void delkpitem(int apItemId);

    /**
     * @Title: findContact
     * @Description: 根据联系人姓名和电话获取联系人Id
     * @param relationName
     * @param relationPhone
     * @return
     */
    String findContact(String relationName, String relationPhone);

    /**
     * @Title: contactInsert
     * @Description: 联系人插入
     * @param relationId
     * @param customerId
     * @param relationName
     * @param relationPhone
     */
    void contactInsert(String relationId, String customerId,
                       String relationName, String relationPhone);

    /**
     * @param machineInfo
     * @param customerId
     * @return
     */
    boolean updatemodifykeepmachine(TOwnmachineInfo machineInfo,
                                    int customerId);

    /**
     * @Title: insertmodifykeepmachine
     * @Description: 新建客户详细信息->业务信息->维修保养->插入和修改
     * @param custId
     * @param keepMachineId
     * @param machineModel
     * @param factoryName
     * @param buyDate
     * @param produceDate
     * @param machineName
     * @param Arrangement
     * @param customerId
     * @return
     */
    boolean insertmodifykeepmachine(int custId, int keepMachineId,
                                    String machineModel, String factoryName, short buyDate,
                                    String produceDate, String machineName, short Arrangement,
                                    short customerId, String name);

    /**
     * @Title: insertmodifykeepmachineV2
     * @Description: 新建客户详细信息->业务信息->维修保养->插入和修改
     * @param custId
     * @param keepMachineId
     * @param machineModel
     * @param factoryName
     * @param buyDate
     * @param produceDate
     * @param machineName
     * @param Arrangement
     * @param customerId
     * @return
     */
    boolean insertmodifykeepmachineV2(int custId, int keepMachineId,
                                      String machineModel, String factoryName, short buyDate,
                                      String produceDate, String machineName, short Arrangement,
                                      short customerId, String name,short faceType, String sapcon,String engineNo,short unit,short quantity,String usecondition,short isRelaced,int price,short edlevel,String Supplier,String delcontacts);

    /**
     * @param ap_remark
     * @param ap_amount
     * @param ap_tel
     * @param ap_peopleName
     * @param ap_keepMachineProductName
     * @param ap_bussinessStatus
     * @param custId
     * @param csOuid
     * @param agent
     * @param lm
     * @return
     */
    int insertapitem(String ap_remark, short ap_amount, String ap_tel,
                     String ap_peopleName, String ap_keepMachineProductName,
                     int ap_bussinessStatus, int custId, int csOuid,
                     int agent, String lm);

    /**
     * @Title: delapitem
     * @Description: 新建客户详细信息->业务信息->机种机型及设备保养记录->删除
     * @param apItemId
     */
    void delapitem(int apItemId);

    /**
     * Same as insertmodifyrepeople below, with one extra emailAddr argument. Keep both in step
     * when the relation person fields change.
     */
    boolean insertmodifyrepeople2(int custId, int peopleId, String peopName,
                                  String peopPhone, short edituser, String edittime, String creator,String emailAddr);

    /**
     * @Title: insertmodifyrepeople
     * @Description: 新建客户详细信息->业务信息->机种机型及设备保养记录->插入或修改
     * @param custId
     * @param peopleId
     * @param peopName
     * @param peopPhone
     * @param edituser
     * @param edittime
     * @param creator
     * @return
     */
    boolean insertmodifyrepeople(int custId, int peopleId, String peopName,
                                 String peopPhone, short edituser, String edittime, String creator);

    /**
     * @param peopleitem
     * @param csOuid
     * @Title: updatemodifyrepeople
     * @Description: 新建客户详细信息->业务信息->机种机型及设备保养记录->插入和修改
     * @return
     */
    boolean updatemodifyrepeople(TCustomerrelationInfo peopleitem, int csOuid);

    /**
     * @param productId
     * @Title: delrepeople
     * @Description: 删除关系人
     */
    void delrepeople(int productId);

    /**
     * @Title: delkeepmachine
     * @Description: 新建客户详细信息->业务信息->机种机型及设备保养记录->删除
     * @param productId
     *
     */
    void delkeepmachine(int productId);

    /**
     * @Title: geCustReById
     * @Description: 是否全国统一客户，true是 ,false不是
     * @param custId
     * @return
     */
    boolean geCustReById(String custId);

    boolean saveCustomerForEvaluat(Customer customer);

    boolean mergeCustomerForEvaluat(Customer customer, String oldCustId);

}
