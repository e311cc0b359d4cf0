package com.brilavia.utils.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilavia.R;

/**
 * 标签流式布局：子控件从左到右排列，一行放不下时换到下一行。
 * 标签之间的横向间距为 tagHorizontalSpace，行与行之间的纵向间距为 tagVerticalSpace，
 * 子控件自身的 margin 另外计入。
 */
public class TagsLayout extends ViewGroup {
	/** 行间距 */
	private int childVerticalSpace = 0;
	/** 标签间距 */
	private int childHorizontalSpace = 0;

	public TagsLayout(Context context) {
		super(context);
	}

	public TagsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.TagsLayout);
		if (attrArray != null) {
			childHorizontalSpace = attrArray.getDimensionPixelSize(
					R.styleable.TagsLayout_tagHorizontalSpace, 0);
			childVerticalSpace = attrArray.getDimensionPixelSize(
					R.styleable.TagsLayout_tagVerticalSpace, 0);
			attrArray.recycle();
		}
	}

	/**
	 * 逐个测量子控件，累计每行宽度，超出可用宽度时换行；高度为各行最高子控件之和加行间距
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int maxLineWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: sizeWidth - getPaddingLeft() - getPaddingRight();

		int width = 0; // 最宽一行的宽度
		int height = 0; // 已完成各行的高度之和
		int lineWidth = 0;
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			if (lineWidth > 0 && lineWidth + childHorizontalSpace + childWidth > maxLineWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight + childVerticalSpace;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += (lineWidth > 0 ? childHorizontalSpace : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// 最后一行
		width = Math.max(width, lineWidth);
		height += lineHeight;

		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(
				modeWidth == MeasureSpec.EXACTLY ? sizeWidth
						: (modeWidth == MeasureSpec.AT_MOST ? Math.min(width, sizeWidth) : width),
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight
						: (modeHeight == MeasureSpec.AT_MOST ? Math.min(height, sizeHeight) : height));
	}

	/**
	 * 按 onMeasure 同样的规则摆放子控件
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				// 换行
				left = getPaddingLeft();
				top += lineHeight + childVerticalSpace;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());

			left += childWidth + childHorizontalSpace;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}
}
