/*
 * Converts between numbers, byte arrays and text for the protocol, with all multi-byte numbers
 * little-endian. The readers and writers form inverse pairs: int2bytesCoverse with
 * bytes2intConverse for 4 bytes, and toBytesConverse with bytes2ShortConverse for 2 bytes.
 */
package com.brilavia.protocol.utils;

import java.nio.charset.Charset;

/**
 * 协议数据类型转换
 * 
 * 多字节数值在协议中按小端（低位字节在前）排列，与 Java 默认的大端相反，故名 "Converse"。
 */
public class TypeConvert {

	/**
	 * 4 字节（小端）转 int。不足 4 字节时按已有字节计算。
	 */
	public static int bytes2intConverse(byte[] b) {
		int value = 0;
		int len = Math.min(b.length, 4);
		for (int i = 0; i < len; i++) {
			// {0x10, 0x01} gives 0x0110 = 272. A fourth byte of 0x80 or more makes the result
			// negative.
			value |= (b[i] & 0xff) << (8 * i);
		}
		return value;
	}

	/**
	 * int 转 4 字节（小端）
	 */
	public static byte[] int2bytesCoverse(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		b[2] = (byte) ((value >> 16) & 0xff);
		b[3] = (byte) ((value >> 24) & 0xff);
		return b;
	}

	/**
	 * 2 字节（小端）转 short。只有 1 字节时按该字节计算。
	 */
	public static short bytes2ShortConverse(byte[] b) {
		// Needs at least one byte. {0xFF, 0xFF} gives -1 after the short cast.
		int value = b[0] & 0xff;
		if (b.length > 1) {
			value |= (b[1] & 0xff) << 8;
		}
		return (short) value;
	}

	/**
	 * short 转 2 字节（小端）
	 */
	public static byte[] toBytesConverse(short value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		return b;
	}

	/**
	 * 字节转字符串（文本不倒序），去掉末尾的 0 字节。null 返回 null。
	 */
	public static String bytesConverseToStr(byte[] b, String charsetName) {
		if (b == null) {
			return null;
		}
		int len = b.length;
		// Only trailing zero bytes are cut: {'a','b',0,0} gives "ab", and zeros inside the text
		// stay.
		while (len > 0 && b[len - 1] == 0) {
			len--;
		}
		return new String(b, 0, len, Charset.forName(charsetName));
	}
}
