/*
 * Resizes the activity's content view to the visible window height while the soft keyboard is up.
 * The constructor, reached through assistActivity, hooks a global-layout listener onto the content
 * frame's first child. Each layout pass then runs possiblyResizeChildOfContent, which compares
 * computeUsableHeight with the last stored height. Call it after setContentView: with no child,
 * nothing is registered.
 */
package com.brilavia.model;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（或沉浸式）时 adjustResize 不起作用的对策（Android issue 5497）：
 * 软键盘显示时，把内容区域的高度缩到可见区域。
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		if (mChildOfContent == null) {
			return;
		}
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// The keyboard counts as shown when it takes more than a quarter of the root height.
			// Root 1920 and visible 1000 give 920 > 480, so the height becomes 1000. Visible 1800
			// gives 120, so the height returns to 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 软键盘显示中
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 软键盘已隐藏
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			// Updated only on a change, so the layout pass that requestLayout triggers finds no
			// change and stops.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
