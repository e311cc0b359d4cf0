package com.brilavia.utils;

import android.content.Context;

import com.brilavia.utils.common.SharedPreUtils;

/**
 * get string array
 */
public class XmlData
{
	/**
	 * @param context
	 * 			context
	 * @param key 
	 * 			key
	 * @return String 
	 * 			String array 
	 */
	public static String[] getList(Context context, String key)
	{
		String[] talker = null;
		try
		{			
			// Drops the last character, the trailing ";", then splits. For example, "a|1;b|2;"
			// gives ["a|1","b|2"].
			String xmlTmp = SharedPreUtils.getSharePre(context,"hcsShareData",key);
			// 去掉末尾的分隔符后按";"拆分
			talker = xmlTmp.substring(0, xmlTmp.length()-1).split(";");
		} catch(Exception e) {
			talker = null;
			e.printStackTrace();
		}
		// Any exception yields null, so callers must handle null.
		return talker;
	}
	
}
