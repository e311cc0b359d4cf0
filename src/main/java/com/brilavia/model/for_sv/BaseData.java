/*
 * Stores dictionary data as a map from a type key to a sorted map of code to display value, plus a
 * separate compare value. addBaseDataByType fills one type from a JSON array of objects with sid
 * and sname members; the lookups confirm the type exists, then read a value by its code or scan
 * for the code of a value. Each lookup returns null when the map is missing, an argument is empty
 * or nothing matches, instead of throwing.
 */
package com.brilavia.model.for_sv;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:字典数据结构，<br>
 * 例如：<br>
 * 性别|1|男<br>
 * 性别|0|女<br>
 * 
 * @category model
 * 
 */
public class BaseData implements Serializable {
	private static final long serialVersionUID = -7731860130841141179L;
	private String compare_value;
	private HashMap<String, TreeMap<String, String>> base_data;

	public String getCompare_value() {
		return compare_value;
	}

	public void setCompare_value(String compare_value) {
		this.compare_value = compare_value;
	}

	public HashMap<String, TreeMap<String, String>> getBase_data() {
		return base_data;
	}

	public void setBase_data(HashMap<String, TreeMap<String, String>> base_data) {
		this.base_data = base_data;
	}

	/**
	 * desc:根据key值判断是否存在字典数据。<br>
	 * 
	 * @param key
	 * @return true存在，false不存在
	 */
	public boolean hasBaseDataByKey(String key) {
		boolean has_base_data = false;
		if (TextUtils.isEmpty(key) || base_data == null || base_data.isEmpty()) {
			return has_base_data;
		}
		Set<String> sets = base_data.keySet();
		Iterator<String> iterator = sets.iterator();
		while (iterator.hasNext()) {
			String ikey = iterator.next();
			// Blank type keys are skipped, so they can never match.
			if (TextUtils.isEmpty(ikey)) {
				continue;
			}
			// Both sides are trimmed before comparing, so " A " matches a stored "A"; it is a
			// linear scan over all type keys that stops at the first match.
			if (TextUtils.equals(key.trim(), ikey.trim())) {
				has_base_data = true;
				break;
			}
		}
		return has_base_data;
	}

	/**
	 * desc:根据字典类型获取该类型的字典数据。<br>
	 * 
	 * @param baseDataType
	 */
	public TreeMap<String, String> getBaseDataByType(String baseDataType) {
		if (base_data == null || base_data.isEmpty()
				|| TextUtils.isEmpty(baseDataType)) {
			return null;
		}
		if (hasBaseDataByKey(baseDataType)) {
			return base_data.get(baseDataType);
		}
		return null;
	}

	/**
	 * desc:获取某个字典类型的具体数据值，根据父类型和代码，获取值。<br>
	 * 
	 * @param parentType
	 *            父节点
	 * @param code
	 *            子节点
	 */
	public String getChildBaseDataValue(String parentType, String code) {
		if (base_data == null || base_data.isEmpty()
				|| TextUtils.isEmpty(parentType) || TextUtils.isEmpty(code)) {
			return null;
		}
		if (hasBaseDataByKey(parentType)) {
			TreeMap<String, String> tMap = base_data.get(parentType);
			if (tMap != null && tMap.containsKey(code)) {
				return tMap.get(code);
			}
		}
		return null;
	}

	/**
	 * desc:获取某个字典类型的具体数据代码，根据父类型和值，获取代码。<br>
	 * 
	 * @param parentType
	 * @param value
	 */
	public String getChildBaseDataCode(String parentType, String value) {
		if (base_data == null || base_data.isEmpty()
				|| TextUtils.isEmpty(parentType) || TextUtils.isEmpty(value)) {
			return null;
		}
		if (hasBaseDataByKey(parentType)) {
			if (base_data.get(parentType) != null
					&& base_data.get(parentType).containsValue(value)) {
				Set<Map.Entry<String, String>> entrys = base_data.get(parentType)
						.entrySet();
				Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					// TreeMap iterates in ascending code order, so when several codes share a
					// value the smallest code wins; codes "1" and "2" both mapped to "X" give "1".
					if (entry.getValue().equals(value)) {
						return entry.getKey();
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * desc:向基础数据中添加一组数据
	 * @param parentType
	 * @param jsonArray
	 * @throws JSONException
	 */
	public void addBaseDataByType(String parentType, JSONArray jsonArray)
			throws JSONException {
		JSONObject jObject = null;
		TreeMap<String, String> treeMap = null;
		// Created even when the input is then rejected, so after any call base_data is non-null.
		if (base_data == null) {
			base_data = new HashMap<String, TreeMap<String, String>>();
		}
		if (!TextUtils.isEmpty(parentType) && jsonArray != null
				&& jsonArray.length() > 0) {
			treeMap = new TreeMap<String, String>();
			// The map is registered before it is filled, so it replaces any earlier data for the
			// type, and a JSONException midway (missing sid or sname, or a non-object element)
			// leaves only the entries read so far.
			base_data.put(parentType, treeMap);
			for (int x = 0; x < jsonArray.length(); x++) {
				jObject = jsonArray.getJSONObject(x);
				// A repeated sid keeps the last sname, and codes sort as strings, so "10" comes
				// before "2".
				treeMap.put(jObject.getString("sid"),
						jObject.getString("sname"));
			}
		}
	}
}
