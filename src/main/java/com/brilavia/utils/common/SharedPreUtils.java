/*
 * Thin wrappers that read and write string values in a private SharedPreferences file chosen by
 * name. Integers are stored as their decimal string form. Writes use commit, which writes to
 * storage before returning.
 */
package com.brilavia.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {

	public static void setSharePre(Context context, String fileName, String key, String value) {
		SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The int is stored as a string, so callers must read it back with getSharePre and parse it
	 * themselves.
	 */
	public static void setSharePre(Context context, String fileName, String key, int value) {
		SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, String.valueOf(value));
		editor.commit();
	}

	/**
	 * A missing key yields "", which lets callers compare results with equals without a null
	 * check.
	 */
	public static String getSharePre(Context context, String fileName, String key) {
		SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return pre.getString(key, "");
	}

	public static String getSharePre(Context context, String fileName, String key, String defaultStr) {
		SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return pre.getString(key, defaultStr);
	}
}
