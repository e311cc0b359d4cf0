/*
 * Orders PersonalInfo objects by trimmed customer name with String.compareTo, so the order is
 * case-sensitive by UTF-16 code unit, and a null or empty name counts as "" and sorts first.
 */
package com.brilavia.model.for_sv;

import android.text.TextUtils;

import com.brilavia.model.PersonalInfo;

import java.util.Comparator;

/**
 * 
 * @category 负责联系人按照姓名进行排序
 */

public class ContactsSortComparator implements Comparator<PersonalInfo> {

	@Override
	public int compare(PersonalInfo obj1, PersonalInfo obj2) {
		String str1 = "";
		String str2 = "";
		if (!TextUtils.isEmpty(obj1.getCustomerName())) {
			str1 = obj1.getCustomerName().trim();
		}
		if (!TextUtils.isEmpty(obj2.getCustomerName())) {
			str2 = obj2.getCustomerName().trim();
		}
		return str1.compareTo(str2);
	}

}
