package com.brilavia.utils;

/**
 * subString utils class
 *
 */
public class UseSubString {

	/**
	 * 返回|前的值（用|分隔的数据，在没拿到|后的值前先把|前的值拿到）
	 * @param data
	 *            完整的字符串数据
	 * @param content
	 *            竖线后的词
	 * @return 竖线前的值
	 */
	public String returnKey(String[] data, String content) {
		String columnText = "";
		String tmpStr = "";
		String suffix = "|";// 竖线
		for (int i = 0; i < data.length; i++) {
			tmpStr = data[i];
			// Scanning stops at the first entry without "|". Later entries are never checked, and
			// "" is returned.
			if (tmpStr.indexOf(suffix) < 0) {
				break;
			}
			// Only the first "|" splits the entry, so "a|b|c" gives "a" and "b|c". Both sides are
			// trimmed but content is not.
			String name = tmpStr.substring(0, tmpStr.indexOf(suffix)).trim();// 竖线前面的值
			String code = tmpStr.substring(tmpStr.indexOf(suffix) + suffix.length()).trim();// 竖线后面的值
			if (code.equals(content)) {
				columnText = name;
				break;
			}
		}
		// Returns "" when nothing matches.
		return columnText;
	}

	/**
	 * 返回|后的值（用|分隔的数据，在没拿到|前的值前先把|后的值拿到）
	 * @param data
	 *            完整的字符串数据
	 * @param content
	 *            竖线前的词
	 * @return 竖线后的值
	 */
	public String returnValue(String[] data, String content) {
		String columnText = "";
		String tmpStr = "";
		String suffix = "|";// 竖线
		for (int i = 0; i < data.length; i++) {
			tmpStr = data[i];
			if (tmpStr.indexOf(suffix) < 0) {
				break;
			}
			String code = tmpStr.substring(0, tmpStr.indexOf(suffix)).trim();// 竖线前面的值
			String name = tmpStr.substring(tmpStr.indexOf(suffix) + suffix.length()).trim();// 竖线后面的值
			if (code.equals(content)) {
				columnText = name;
				break;
			}
		}
		return columnText;
	}
	
	/**
	 * 返回匹配的下标（用|分隔的数据，把|后的值拿到后与传入的值比较，返回对应的下标）
	 * @param data
	 *            完整的字符串数据
	 * @param content
	 *            竖线后的词
	 * @return 竖线后的值的下标
	 */
	public int sItem(String[] data, String content) {
		int columnText = 0;// 默认
		String tmpStr = "";
		String suffix = "|";// 竖线
		for (int i = 0; i < data.length; i++) {
			tmpStr = data[i];
			// There is no "|" check here. When "|" is missing, indexOf gives -1, the substring
			// starts at 0, and the whole trimmed entry is compared.
			String name = tmpStr.substring(tmpStr.indexOf(suffix) + suffix.length()).trim();// 竖线后面的值
			if (name.equals(content)) {
				columnText = i;
				break;
			}
		}
		// Returns 0 on no match, which looks the same as a match at index 0.
		return columnText;
	}
	
	/**
	 * 返回匹配的下标（机型用） (把数据与传入的值进行比较，返回对应的下标)
	 * @param data
	 *            完整的字符串数据
	 * @param content
	 *            要匹配的完整值
	 * @return 匹配值的下标
	 */
	public int machineTypeItem(String[] data, String content) {
		int columnText = 0;// 默认
		String tmpStr = "";
		
		for (int i = 0; i < data.length; i++) {
			tmpStr = data[i];
			String name = tmpStr;
			if (name.equals(content)) {
				columnText = i;
				break;
			}
		}
		// As with sItem, 0 means either no match or index 0.
		return columnText;
	}
	
	
	
	/**
	 * 给定|前后的数据，返回|前的值（没找到|，则返回原始传入值）
	 * @param valueadd
	 *            完整的字符串数据
	 * @return 竖线前的值
	 */
	public String valueItem(String valueadd) {
		String columnText = valueadd;// 默认
		String name;
		String suffix = "|";// 竖线
		// Only the text before the first "|" is kept.
		if (valueadd.indexOf(suffix) != -1) {
			name = valueadd.substring(0, valueadd.indexOf(suffix)).trim();// 竖线前面的值
			columnText = name;
		}
		return columnText;
	}
	
	
	
	/**
	 *  返回|后的值（用|分隔的数据，把|前的值拿到后与传入的值进行模糊查询(like)操作，返回第一个匹配项对应的|后的值）
	 * @param data
	 *            完整的字符串数据
	 * @param content
	 *            竖线前的词（部分）
	 * @return 竖线后的值
	 */
	public String returnValue4InLike(String[] data, String content) {
		String columnText = "";
		String tmpStr = "";
		String suffix = "|";// 竖线
		for (int i = 0; i < data.length; i++) {
			tmpStr = data[i];
			if (tmpStr.indexOf(suffix) < 0) {
				break;
			}
			String code = tmpStr.substring(0, tmpStr.indexOf(suffix)).trim();// 竖线前面的值
			String name = tmpStr.substring(tmpStr.indexOf(suffix) + suffix.length()).trim();// 竖线后面的值
			// A substring match returns the first hit in array order. An empty content matches the
			// first entry that has a "|".
			if (code.contains(content)) {
				columnText = name;
				break;
			}
		}
		return columnText;
	}
	
	
}
