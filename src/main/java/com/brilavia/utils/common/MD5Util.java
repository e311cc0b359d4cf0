package com.brilavia.utils.common;

import com.brilavia.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * 字符串（UTF-8）的MD5值，32位大写十六进制，例如省市名转为数组资源名"p"/"c"+MD5
	 * 
	 * @param str 字符串
	 * @return MD5值，摘要失败时为""
	 */
	public static String encrypt(String str) {
		return DateUtils.getMD5Str(str);
	}

	/**
	 * 文件的MD5值，32位小写十六进制
	 * 
	 * @param file 文件
	 * @return MD5值
	 * @throws IOException 文件不存在或读取失败
	 */
	public static String getFileMD5String(File file) throws IOException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		String md5 = DateUtils.getMD5Str(file);
		if (md5 == null) {
			throw new IOException("MD5 failed: " + file.getAbsolutePath());
		}
		return md5;
	}
}
