/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not on Maven): one position
 * found by a LocationClient. The type constants have the SDK's documented values.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {

	/** GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** No fix: the criteria (permissions, switches) do not allow one. */
	public static final int TypeCriteriaException = 62;
	/** No fix: network error. */
	public static final int TypeNetWorkException = 63;
	/** Offline (cached) fix. */
	public static final int TypeOffLineLocation = 66;
	/** Network (cell/Wi-Fi) fix. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: the location server failed. */
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mTime;
	private final String mAddrStr;
	private final String mCountry;
	private final String mProvince;
	private final String mCity;
	private final String mDistrict;
	private final List<Poi> mPoiList;

	BDLocation(int locType, double latitude, double longitude, float radius, String time, String addrStr,
			String country, String province, String city, String district, List<Poi> poiList) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mTime = time;
		mAddrStr = addrStr;
		mCountry = country;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mPoiList = poiList;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return mRadius;
	}

	/** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return mTime;
	}

	/** The address; null unless the option asked for addresses. */
	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	/** Places of interest at the position; null unless the option asked for them. */
	public List<Poi> getPoiList() {
		return mPoiList;
	}
}
