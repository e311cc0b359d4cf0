package com.brilavia.business;

import android.os.Handler;

/**
 * @ClassName ICollectCallService.java
 * @Description 收集来电service
 */
public interface ICollectCallService {
    /**
     * @param handler     异步执行返回
     * @Title: dlCollectCall
     * @Description 下载所有云中的收集来电信息
     */
    void dlCollectCall(Handler handler);
}
