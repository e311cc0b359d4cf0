/*
 * Builds JSON replies of the form code, msg plus extra fields for the web page bridge, and
 * converts incoming JSON and loose values into Java types. Every builder starts from base and adds
 * fields through put. put skips empty keys, stores null values as "" and logs instead of throwing
 * on JSONException. The chained setResponseData variants reuse each other, so a later key replaces
 * an earlier one with the same name, including code or msg.
 */
package com.brilavia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 功能描述：H5 桥接的返回数据组装与参数转换
 * 返回数据均为 {"code":状态码,"msg":提示信息, ...}
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";

	/**
	 * The code is stored as a JSON string: base("0","ok") gives {"code":"0","msg":"ok"}, and a
	 * null msg becomes "".
	 */
	private static JSONObject base(String code, String msg) {
		JSONObject obj = new JSONObject();
		put(obj, "code", code);
		put(obj, "msg", msg);
		return obj;
	}

	private static void put(JSONObject obj, String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		try {
			// A NaN or infinite double makes JSONObject.put throw, and the key is then left out.
			obj.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			Log.e(TAG, "put: " + key + " " + e.getMessage());
		}
	}

	/**
	 * {code, msg, key:value}（key 为空时不加）
	 */
	public static JSONObject setResponseData(String code, String msg, String key, String value) {
		JSONObject obj = base(code, msg);
		// A null or empty key leaves only code and msg.
		put(obj, key, value);
		return obj;
	}

	public static JSONObject setResponseDataTwo(String code, String msg, String key1, String value1,
			String key2, String value2) {
		JSONObject obj = setResponseData(code, msg, key1, value1);
		put(obj, key2, value2);
		return obj;
	}

	public static JSONObject setResponseDataTriple(String code, String msg, String key1, String value1,
			String key2, String value2, String key3, String value3) {
		JSONObject obj = setResponseDataTwo(code, msg, key1, value1, key2, value2);
		put(obj, key3, value3);
		return obj;
	}

	/**
	 * {code, msg, listKey:[...], count}
	 */
	public static JSONObject setResponseListData(String code, String msg, String listKey, JSONArray list,
			int count) {
		JSONObject obj = base(code, msg);
		// A null list becomes an empty array. count is stored as given and is not checked against
		// the list length.
		put(obj, listKey, list == null ? new JSONArray() : list);
		put(obj, "count", count);
		return obj;
	}

	/**
	 * {code, msg, key:{...}}
	 */
	public static JSONObject setResponseObject(String code, String msg, String key, JSONObject value) {
		JSONObject obj = base(code, msg);
		put(obj, key, value == null ? new JSONObject() : value);
		return obj;
	}

	/**
	 * {code, msg, latitude, longitude, address}
	 */
	public static JSONObject setLocationResponseData(String code, String msg, double latitude,
			double longitude, String address) {
		JSONObject obj = base(code, msg);
		// Coordinates are stored as JSON numbers, not strings.
		put(obj, "latitude", latitude);
		put(obj, "longitude", longitude);
		put(obj, "address", address);
		return obj;
	}

	/**
	 * {code, msg, imageName, base64}
	 */
	public static JSONObject setImgResponseData(String code, String msg, String imageName, String base64) {
		JSONObject obj = base(code, msg);
		put(obj, "imageName", imageName);
		put(obj, "base64", base64);
		return obj;
	}

	/**
	 * {code, msg, data:{imageName, base64}}
	 */
	public static JSONObject setImgResponseDataV2(String code, String msg, String imageName, String base64) {
		JSONObject obj = base(code, msg);
		JSONObject data = new JSONObject();
		put(data, "imageName", imageName);
		put(data, "base64", base64);
		// Holds the same two fields as setImgResponseData, nested under "data".
		put(obj, "data", data);
		return obj;
	}

	/**
	 * JSON 转 Map：子对象转为 Map，数组转为 ArrayList，null 转为 null
	 */
	public static Map<String, Object> jsonToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The result is a HashMap, so the key order of the JSON is not kept.
			map.put(key, convert(json.opt(key)));
		}
		return map;
	}

	private static Object convert(Object value) {
		// A JSON null becomes a Java null value, so the key still appears in the map.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			// Recursion follows the nesting: {"a":{"b":[1,{"c":2}]}} becomes a map holding a map
			// holding a list of 1 and a map.
			return jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i)));
			}
			return list;
		}
		// Strings, numbers and booleans pass through as the objects org.json holds.
		return value;
	}

	/**
	 * 数值文本，null 或空时为 "0"
	 */
	public static String convertZeroNull(Object value) {
		// " 5 " gives "5", while null, "" and "  " give "0". The text is not checked for being
		// numeric.
		if (value == null || TextUtils.isEmpty(value.toString().trim())) {
			return "0";
		}
		return value.toString().trim();
	}

	/**
	 * 文本，null 时为 ""
	 */
	public static String convertStringNull(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * 新照片的文件名：前缀 + 唯一编号 + ".jpg"
	 */
	public static String getFirstImageName(String prefix) {
		String pre = prefix == null ? "" : prefix.trim();
		// A UUID without hyphens is 32 hex characters, so prefix "IMG_" gives a 40-character name.
		return pre + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
	}

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			CharSequence label = pm.getApplicationLabel(info);
			return label == null ? "" : label.toString();
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, returns "".
			Log.e(TAG, "getAppName: " + e.getMessage());
			return "";
		}
	}
}
