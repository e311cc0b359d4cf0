/*
 * Reads the context's display metrics on each call to give the screen size in pixels, the
 * height-to-width ratio, and a dp-to-pixel conversion.
 */
package com.brilavia.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 功能描述：屏幕尺寸与单位换算
 */
public class DisplayUtil {

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 屏幕高宽比
	 */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// A zero width would make the ratio infinite or NaN, so 0 is returned instead.
		if (p.x == 0) {
			return 0f;
		}
		return (float) p.y / (float) p.x;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
