/*
 * Produces a random UUID string with its hyphens removed, giving 32 hexadecimal characters.
 */
package com.brilavia.utils;

import java.util.UUID;

/**
 * 功能描述：生成唯一编号
 */
public class GetGuid {

	/**
	 * 32位十六进制的唯一编号（不含"-"）
	 */
	public static String GenerateGUID() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
}
