/*
 * Sorts row maps by their tv7 visit-date string in ascending order, treating null or empty values
 * as "" so they sort first. The comparison is plain string order, which follows date order only
 * when all values share one zero-padded format.
 */
package com.brilavia.activity.main;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.HashMap;

// 根据拜访日期升序排序
class SortVisitComparator implements Comparator<HashMap<String, Object>> {
	@Override
	public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
		// 拜访日期为空时按空字符串比较
		String lastUserDate01 =  (String) (TextUtils.isEmpty((String) o1.get("tv7")) ?  "" : o1.get("tv7"));
		String lastUserDate02 =  (String) (TextUtils.isEmpty((String) o2.get("tv7")) ?  "" : o2.get("tv7"));
		return lastUserDate01.compareTo(lastUserDate02);
		
	};
	
	
}
