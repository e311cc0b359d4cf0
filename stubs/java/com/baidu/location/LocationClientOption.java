/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not on Maven):
 * what a LocationClient is asked for. The stand-in client reads whether an address and a POI list
 * are wanted, and the coordinate type; the other settings only concern the device and are kept.
 */
package com.baidu.location;

public class LocationClientOption {

	/** How a position is found; only high accuracy (GPS and network) is asked for in this app. */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType = "gcj02";
	int mScanSpan;
	boolean mIsNeedAddress;
	boolean mOpenGps;
	boolean mLocationNotify;
	boolean mIsNeedLocationDescribe;
	boolean mIsNeedLocationPoiList;
	boolean mIgnoreKillProcess = true;
	boolean mIgnoreCacheException = true;
	boolean mEnableSimulateGps;
	boolean mDisableCache;
	boolean mNeedDeviceDirect;
	int mWifiCacheTimeOut;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		mLocationNotify = locationNotify;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		mIsNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		mIsNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		mIgnoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		mIgnoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		mEnableSimulateGps = enableSimulateGps;
	}

	public void disableCache(boolean disableCache) {
		mDisableCache = disableCache;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}

	public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
		mWifiCacheTimeOut = wifiCacheTimeOut;
	}
}
