/*
 * An ImageView that passes its measured width and height to an optional listener after each
 * measure pass. Android can measure a view several times per layout, so a listener can receive the
 * same size repeatedly.
 */
package com.brilavia.activity.host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 测量完成时回调自身宽高的 ImageView，供图片列表按格子大小解码图片。
 */
public class MyImageView extends ImageView {
	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so that getMeasuredWidth and getMeasuredHeight hold this pass's result
		// when the listener is called.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 将测量后的宽高回调出去
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	/**
	 * 测量结果的回调
	 */
	public interface OnMeasureListener {
		public void onMeasureSize(int width, int height);
	}
}
