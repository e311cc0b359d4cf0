/*
 * Builds a folder path under the SD card root and creates any missing folders. dirName is appended
 * directly after the SD card path.
 */
package com.brilavia.utils.common;

import android.content.Context;

import com.brilavia.utils.SDCardUtils;

import java.io.File;

/**
 * 文件夹操作
 */
public class MyFileOperateUtil {

	/**
	 * 取得SD卡上的文件夹路径，不存在时创建
	 * 
	 * @param context 上下文
	 * @param dirName 相对于SD卡根路径的文件夹名，例如"hcs/用户ID/image"
	 * @return 文件夹的完整路径，以"/"结尾
	 */
	public static String getFolderPath(Context context, String dirName) {
		// The trailing separator lets callers append a file name directly.
		String folderPath = SDCardUtils.getSDCardPath() + dirName + File.separator;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folderPath;
	}
}
