/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not on Maven). There is
 * no positioning device or Baidu service here: start() (and requestLocation() while started)
 * reports one fixed GPS position (TypeGpsLocation, radius 10 m) to the registered listeners on the
 * main looper. The position comes from the Java system properties brilavia.location.lat,
 * brilavia.location.lng and brilavia.location.addr (defaults 31.2304, 121.4737,
 * "上海市黄浦区人民广场"), read at each report. When the option asks for an address, province, city
 * and district are taken from the front of that address (country 中国) and the rest of it is the
 * name of the one POI, when the option asks for POIs.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationClient {

	private static final String DEFAULT_LAT = "31.2304";
	private static final String DEFAULT_LNG = "121.4737";
	private static final String DEFAULT_ADDR = "上海市黄浦区人民广场";
	private static final float RADIUS = 10f;
	private static final String COUNTRY = "中国";
	private static final String[] MUNICIPALITIES = { "北京市", "上海市", "天津市", "重庆市" };
	private static final Pattern PROVINCE = Pattern.compile("^([^省市区]{1,10}(省|自治区|特别行政区))");
	private static final Pattern CITY = Pattern.compile("^([^省市区县]{1,10}(市|自治州|地区|盟))");
	private static final Pattern DISTRICT = Pattern.compile("^([^省市区县旗]{1,10}(区|县|旗|市))");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for a position now: 0 when asked, 1 when the client is not started (the SDK's codes). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mReport);
		return 0;
	}

	private BDLocation currentLocation() {
		double lat = Double.parseDouble(System.getProperty("brilavia.location.lat", DEFAULT_LAT).trim());
		double lng = Double.parseDouble(System.getProperty("brilavia.location.lng", DEFAULT_LNG).trim());
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		if (!mOption.mIsNeedAddress) {
			return new BDLocation(BDLocation.TypeGpsLocation, lat, lng, RADIUS, time, null, null, null, null, null,
					null);
		}
		String addr = System.getProperty("brilavia.location.addr", DEFAULT_ADDR).trim();
		String rest = addr.startsWith(COUNTRY) ? addr.substring(COUNTRY.length()) : addr;
		String province = null;
		String city = null;
		for (String municipality : MUNICIPALITIES) {
			if (rest.startsWith(municipality)) {
				province = municipality;
				city = municipality;
				rest = rest.substring(municipality.length());
				break;
			}
		}
		if (province == null) {
			province = leading(PROVINCE, rest);
			rest = rest.substring(province.length());
			city = leading(CITY, rest);
			rest = rest.substring(city.length());
		}
		String district = leading(DISTRICT, rest);
		rest = rest.substring(district.length());
		List<Poi> pois = null;
		if (mOption.mIsNeedLocationPoiList) {
			pois = new ArrayList<Poi>();
			if (rest.length() > 0) {
				pois.add(new Poi(rest));
			}
		}
		return new BDLocation(BDLocation.TypeGpsLocation, lat, lng, RADIUS, time, addr, COUNTRY, province, city,
				district, pois);
	}

	private static String leading(Pattern pattern, String text) {
		Matcher m = pattern.matcher(text);
		return m.find() ? m.group(1) : "";
	}
}
