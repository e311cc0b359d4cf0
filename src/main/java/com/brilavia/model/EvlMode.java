/*
 * Holds two int mode constants whose values are distinct single bits.
 */
package com.brilavia.model;

public class EvlMode {
	public static final int StockType=0x0010;

	public static final int EvlType=0x0020;

}
