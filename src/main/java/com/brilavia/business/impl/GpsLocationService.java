/*
 * Wraps a Baidu LocationClient that every instance shares through a static field, so starting or
 * stopping through any instance affects all of them. The constructor creates the client from the
 * application context without setting options. start replaces any running listener and restarts,
 * and stop unregisters the listener and halts. The option methods adjust the client's
 * LocationClientOption.
 */
package com.brilavia.business.impl;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilavia.business.IGpsLocationService;

public class GpsLocationService implements IGpsLocationService {
	private Context mContext;
	private static LocationClient mLocClient = null;
	/**
	 * The listener registered by the last start call, kept so a later start or stop can unregister
	 * it.
	 */
	private BDLocationListener mListener;

	public GpsLocationService(Context context) {
		this.mContext = context;
		if (mLocClient == null && this.mContext != null) {

			mLocClient = new LocationClient(this.mContext.getApplicationContext());
		}

	}

	/* (non-Javadoc)
	 * @see com.brilavia.business.IGpsLocationService#isStarted()
	 */
	@Override
	public boolean isStarted() {
		boolean rtn = false;
		if (mLocClient != null) {
			rtn = mLocClient.isStarted();
		}

		return rtn;
	}

	/* (non-Javadoc)
	 * @see com.brilavia.business.IGpsLocationService#start(com.baidu.location.BDLocationListener)
	 */
	@Override
	public void start(BDLocationListener listener) {

		// A running client is stopped and its previous listener unregistered first, so only one
		// listener stays attached; passing null therefore just stops location updates.
		if (mLocClient != null && mLocClient.isStarted()) {

			if (mListener != null) {

				mLocClient.unRegisterLocationListener(mListener);

			}

			mLocClient.stop();

		}

		if (listener != null) {

			// initOptions runs only when the client is created here. A client made by the
			// constructor keeps its existing options until initOptions is called.
			if (mLocClient == null) {
				mLocClient = new LocationClient(this.mContext.getApplicationContext());
				this.initOptions();

				mLocClient.registerLocationListener(listener);
				this.mListener = listener;

				mLocClient.start();

			} else {
				mLocClient.registerLocationListener(listener);
				this.mListener = listener;

				mLocClient.start();

			}
		}

	}

	/* (non-Javadoc)
	 * @see com.brilavia.business.IGpsLocationService#stop()
	 */
	@Override
	public void stop() {
		if (mLocClient != null && mLocClient.isStarted()) {
			if (mListener != null) {
				// Unregistering is wrapped so that a thrown exception still lets the listener be
				// cleared and mLocClient.stop() run.
				try {
					mLocClient.unRegisterLocationListener(mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.mListener = null;
			}

			mLocClient.stop();
		}
	}

	@Override
	public void initOptions() {
		if (mLocClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

			option.setOpenGps(true);// 打开gps
			option.setLocationNotify(true);
			
			option.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置语义化描述，比如："在百度大厦附近"
			option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI信息

			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);// 收集缓存异常

			option.setEnableSimulateGps(false);// 不返回虚拟的gps坐标
			option.disableCache(true);// 关闭缓存
			mLocClient.setLocOption(option);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.brilavia.business.IGpsLocationService#setOption(com.brilavia.business.IGpsLocationService.Options, boolean)
	 */
	@Override
	public LocationClientOption setOption(IGpsLocationService.Options optionType, boolean enable) throws Exception {

		if (mLocClient == null) {
			throw new Exception("LocationClient IS NULL");
		}

		// The changed option is returned but not passed to setLocOption here, so the caller
		// applies it to the client.
		LocationClientOption option = mLocClient.getLocOption();

		if (option == null) {
			option = new LocationClientOption();
		}

		switch (optionType) {
		case IsNeedAddress:
			option.setIsNeedAddress(enable);
			break;

		case OpenGps:

			option.setOpenGps(enable);

			break;
		case LocationNotify:
			option.setLocationNotify(enable);
			break;
		case IsNeedLocationDescribe:
			option.setIsNeedLocationDescribe(enable);
			break;

		case IsNeedLocationPoiList:
			option.setIsNeedLocationPoiList(enable);
			break;

		case IgnoreCacheException:
			option.SetIgnoreCacheException(enable);
			break;

		case IgnoreKillProcess:
			option.setIgnoreKillProcess(enable);
			break;

		case EnableSimulateGps:
			option.setEnableSimulateGps(enable);
			break;

		case DisableCache:
			option.disableCache(enable);
			break;
		default:
			break;
		}

		return option;
	}

	public LocationClientOption setScanSpan(int millisecond) throws Exception {
		if (mLocClient == null) {
			throw new Exception("LocationClient is NULL");
		}

		LocationClientOption option = mLocClient.getLocOption();

		if (option == null) {
			throw new Exception("LocationClientOption is NULL");
		}
		// The accepted range is 0 to 43,200,000 ms inclusive, which is 12 hours (12 × 60 × 60 ×
		// 1000).
		if (millisecond < 0 || millisecond > 12 * 60 * 60 * 1000) {
			throw new Exception("ScanSpan value is invalid");
		}

		option.setScanSpan(millisecond);
		return option;
	}
}
