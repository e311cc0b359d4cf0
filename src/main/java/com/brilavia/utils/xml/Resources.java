/*
 * Holds one string-array of a data dictionary: its name and all its items concatenated into one
 * string. The shared static type selects which array is wanted, and toString returns the items
 * only for the instance whose name matches it.
 */
package com.brilavia.utils.xml;

/**
 * 
 * <p>
 * 功能：数据字典中的一个string-array（名称和各item）
 * </p>
 */
public class Resources {

	/** 要读取的string-array名称，由ReadXml在解析前设置 */
	public static String type;

	/** string-array的name属性 */
	private String name;

	/**
	 * 各item值，每个前面加"+"连接。初始为null，所以连接后的字符串以"null+"开头，
	 * ReadXml.readString去掉前5个字符后按"+"拆分。
	 */
	private String item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItem(String item) {
		this.item = this.item + "+" + item;
	}

	/**
	 * 名称与type相同时返回连接后的item字符串，否则返回null。
	 */
	@Override
	public String toString() {
		// Until type is set, toString returns null for every instance.
		if (name != null && name.equals(type)) {
			return item;
		}
		return null;
	}
}
