/*
 * Converts dp to pixels using the display density, rounded to the nearest pixel: 10dp at density
 * 2.75 gives 27.5 + 0.5, so 28px.
 */
package com.brilavia.utils;

import android.content.Context;

/**
 * 功能描述：单位换算
 */
public class UnitConversionUtils {

	/**
	 * dp 转 px
	 */
	public static int dpTopx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
