package com.brilavia.business;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

/**
 * GPS Service
 */
public interface IGpsLocationService {
    /**
     * @param optType 枚举类型
     * @param isOn    开关
     * @return
     * @Title: setOption
     * @Description: 设定option
     */
    LocationClientOption setOption(Options optType, boolean isOn) throws Exception;

    /**
     * @return boolean [ true:GPS开启|false:GPS未开启]
     * @Title: isStarted
     * @Description: 是否开启GPS
     */
    boolean isStarted();

    /**
     * Interface methods are already implicitly abstract, so this modifier has no effect. Like
     * setOption, start and stop, it declares a checked Exception.
     */
    abstract void initOptions() throws Exception;

    /**
     * @param listener
     * @Title: start
     * @Description: 开启GPS
     */
    void start(BDLocationListener listener) throws Exception;

    /**
     * @Title: stop
     * @Description: 停止GPS
     */
    void stop() throws Exception;

    /**
     * Selects which LocationClientOption setting setOption changes. setOption only takes an on/off
     * flag alongside the constant. A nested enum in an interface is implicitly public and static.
     */
    public enum Options {
        ScanSpan, IsNeedAddress, OpenGps, LocationNotify, IsNeedLocationDescribe, IsNeedLocationPoiList,
        IgnoreCacheException, IgnoreKillProcess, EnableSimulateGps, DisableCache
    }

}
