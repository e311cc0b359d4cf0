package com.brilavia.business;

import com.brilavia.model.DetailEntity;

import java.util.ArrayList;

/**
 * @ClassName IDirectResultChatService
 * @Description 直销成果导报回复功能Service
 */
public interface IDirectResultChatService {
    /**
     * @Title getlistItem
     * @Description 显示直销解读回复，内容，联系人，名字，日期
     * @param mpouid
     */
    ArrayList<DetailEntity> getlistItem(int mpouid);

    /**
     * @Title ReplayComment
     * @Description 对解读的回复
     * @param mpouid
     * @param reContent
     * @param userId
     */
    boolean ReplayComment(int mpouid, String reContent, String userId);

    /**
     * @Title ReplayComment
     * @Description 对回复的回复
     * @param mpouid
     * @param reCommentID
     * @param reContent
     * @param userId
     */
    boolean ReplayComment(int mpouid, int reCommentID, String reContent, String userId);

}
