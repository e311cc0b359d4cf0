/*
 * Gates console debug output behind one static flag, so each overload prints its value to standard
 * out only while that flag is true.
 */
package com.brilavia.protocol.utils;

public class MsgPrint {

	private static boolean isShow = false;

	public static void showMsg(String msg) {
		if (isShow) {
			System.out.println(msg);
		}
	}

	public static void showMsg(int msg) {
		if (isShow) {
			System.out.println(msg);
		}
	}

	public static void showMsg(boolean value) {
		if (isShow) {
			System.out.println(value);
		}
	}

	public static void showByteArray(String name, byte[] bytes) {
		if (isShow) {
			System.out.print(name + "=");
			for (byte b : bytes) {
				// Bytes print as signed decimals, so 0xFF shows as -1, each followed by a comma,
				// trailing one included.
				System.out.print(b + ",");
			}
			System.out.println();
		}
	}

}
