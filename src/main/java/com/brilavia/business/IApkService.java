package com.brilavia.business;

import android.os.Handler;

/**
 * @ClassName IApkService
 * @Description 检测新版本Service
 */
public interface IApkService {
    /**
     * @param handler
     * @Title: detectVersion
     * @Description
     */
    public void detectVersion(Handler handler);
}
