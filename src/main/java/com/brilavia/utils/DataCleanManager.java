/*
 * Deletes the contents of this app's files directory and its shared preference files. Each cleaner
 * lists one directory and acts on its direct children. deleteFilesByDirectory hands each child to
 * FileUtil.deleteFile and keeps the directory itself.
 */
package com.brilavia.utils;

import android.content.Context;

import java.io.File;

/**
 * 功能描述：清除本应用的数据
 */
public class DataCleanManager {

	/**
	 * 清除 /data/data/包名/files 下的内容
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 清除 /data/data/包名/shared_prefs 下的全部设置
	 */
	public static void cleanSharedPreference(Context context) {
		// dataDir is the app's private data root, so this targets its shared_prefs folder.
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		File[] files = dir.listFiles();
		// If the directory is missing or cannot be listed, nothing happens.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			// Only .xml files are handled: "settings.xml" clears the preferences named "settings".
			// Other files are left in place.
			if (file.isFile() && name.endsWith(".xml")) {
				// 先清空内存中的设置，再删除文件
				context.getSharedPreferences(name.substring(0, name.length() - ".xml".length()),
						Context.MODE_PRIVATE).edit().clear().commit();
				file.delete();
			}
		}
	}

	/**
	 * 删除目录下的所有内容（目录本身保留）
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			FileUtil.deleteFile(item);
		}
	}
}
