/*
 * Shows toasts from any thread. Each public method switches to the application context and calls
 * show, which runs the toast at once when already on the main looper and otherwise posts it there.
 */
package com.brilavia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 功能描述：提示信息（可在任意线程调用）
 */
public class ToastUtils {

	public static void showToast(Context context, String msg) {
		// With the application context, a toast posted for later does not keep an activity
		// reachable.
		show(context.getApplicationContext(), msg, Toast.LENGTH_SHORT, false);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context.getApplicationContext(), context.getString(resId), duration, false);
	}

	/**
	 * 在屏幕中央显示
	 */
	public static void showCenterToast(Context context, String msg) {
		show(context.getApplicationContext(), msg, Toast.LENGTH_SHORT, true);
	}

	private static void show(final Context context, final String msg, final int duration,
			final boolean center) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, duration);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
