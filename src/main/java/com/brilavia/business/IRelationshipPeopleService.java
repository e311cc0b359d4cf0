package com.brilavia.business;

import com.brilavia.model.RelationshipPeople;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.List;

/**
 * @ClassName IRelationshipPeopleService
 * @Description 关系人新建接口
 */
public interface IRelationshipPeopleService {
    /**
     * @Title: saveRelationshipToLocal
     * @Description: 保存关系人
     * @param relationshipPeople
     * @param flag
     * @param creator
     * @return
     */
    int saveRelationshipToLocal(RelationshipPeople relationshipPeople, int flag,
                                String creator);

    /**
     * @Title: getRelationshipPeopleData
     * @Description: 获取该客户的关系人
     * @param CusId
     * @return
     */
    List<RelationshipPeople> getRelationshipPeopleData(int CusId);

    /**
     * @param oid
     * @return
     * @throws DBOperatorException
     */
    RelationshipPeople getRelationshipPeopleById(int oid)
            throws DBOperatorException;
}
