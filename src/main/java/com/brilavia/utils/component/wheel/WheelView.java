/*
 * Draws a vertical picker whose selected row sits in a highlighted band at the vertical centre,
 * with neighbouring rows above and below and an optional label beside it. Position is kept as
 * currentItem plus scrollingOffset, the pixel shift of that row from the centre. Drags feed
 * doScroll directly. Flings and programmatic scrolls drive a Scroller, whose positions
 * computeScroll turns into doScroll deltas. Once motion stops and no finger is down, justify()
 * animates the remaining offset to zero. doScroll turns every full row of offset into a
 * currentItem change, which fires the change listeners, and startScrolling/finishScrolling bracket
 * each gesture for the scroll listeners.
 */
package com.brilavia.utils.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件（纵向）。
 * <p>
 * 显示 visibleItems 行，中间一行为当前选中项，右侧可带单位标签。手指上下拖动或快速滑动可滚动，
 * 松手后自动对齐到最近的一行；点击上下的行则移动到该行。循环模式下越过末项回到首项。
 * 当前项变化时通知 {@link OnWheelChangedListener}，滚动开始、结束时通知 {@link OnWheelScrollListener}。
 */
public class WheelView extends View {

	/** 默认可见行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 文字大小(sp) */
	private static final int TEXT_SIZE_SP = 18;
	/** 行高相对文字大小的倍数 */
	private static final float ITEM_HEIGHT_RATE = 2.2f;
	/** 左右留白(dp) */
	private static final int PADDING_DP = 10;
	/** 选中行文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	/** 其他行文字颜色 */
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	/** 选中行上下的分隔线颜色 */
	private static final int CENTER_LINE_COLOR = 0xFF4A90D9;
	/** 选中行的背景色 */
	private static final int CENTER_BG_COLOR = 0x204A90D9;
	/** 对齐动画时长(毫秒) */
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic = false;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private TextPaint labelPaint;
	private Paint centerPaint;
	private int itemHeight = 0;
	private int padding;

	// 滚动状态
	private boolean isScrollingPerformed;
	/** 当前行相对中心线的偏移(像素)，向下为正 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isJustifying;
	private float lastTouchY;
	private boolean isTouching;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				PADDING_DP, context.getResources().getDisplayMetrics());
		// Row height is text size times 2.2. For example, 18sp at a scaled density of 2 gives 36px
		// text and rows of (int) 79.2 = 79px.
		itemHeight = (int) (textSize * ITEM_HEIGHT_RATE);

		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(textSize);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		centerPaint = new Paint();
		centerPaint.setStrokeWidth(2);

		gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is disabled, so a finger held still before dragging is not taken up by the
		// detector as a long press.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	// ----------------------------------------------------------------- 属性

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设定数据源，当前项回到第一行
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The position resets to row 0 without notifying change listeners, unlike setCurrentItem.
		this.currentItem = 0;
		scrollingOffset = 0;
		// A new layout pass is needed because the measured width depends on the longest item text.
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		// Zero and negative counts are ignored. The count sets the measured height as rows times
		// itemHeight.
		if (count > 0) {
			visibleItems = count;
			requestLayout();
			invalidate();
		}
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 选中行右侧显示的标签（如单位）
	 */
	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			// A new layout pass is needed because the label width adds to the measured width.
			requestLayout();
			invalidate();
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		// Only a redraw is needed: cyclic mode changes which wrapped rows are drawn, not the
		// view's size.
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设定当前项。循环模式下越界的下标按行数取模，非循环模式下越界的下标不处理。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			// Wrapping example with count 10: index -3 gives -3 % 10 = -3, then +10 = 7; index 12
			// gives 2. An out-of-range index in non-cyclic mode is dropped silently.
			if (isCyclic) {
				index = index % count;
				if (index < 0) {
					index += count;
				}
			} else {
				return;
			}
		}
		// Listeners fire only on a real change. scrollingOffset is not touched here, so doScroll
		// keeps control of the pixel offset.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/**
	 * 设定当前项，animated为true时以滚动方式移到该项
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (!animated || getItemsCount() == 0) {
			setCurrentItem(index);
			return;
		}
		// Scrolls index - currentItem rows. doScroll advances currentItem as each row passes, and
		// in non-cyclic mode an out-of-range target ends clamped at the first or last row.
		scroll(index - currentItem, JUSTIFY_DURATION * 2);
	}

	/**
	 * 滚动itemsToScroll行
	 */
	public void scroll(int itemsToScroll, int time) {
		// Any running animation is stopped first, so its positions do not mix with this one.
		scroller.forceFinished(true);
		// The Scroller starts at the current offset, so the first delta in computeScroll (currY -
		// lastScrollY) is zero.
		lastScrollY = scrollingOffset;
		int distance = itemsToScroll * itemHeight;
		// With isJustifying false, computeScroll calls justify when this scroll ends instead of
		// closing the gesture.
		isJustifying = false;
		// A positive row count moves the offset negative. For example, 2 rows of 79px take it from
		// 0 to -158, and doScroll reads -158/79 = -2 as currentItem + 2.
		scroller.startScroll(0, lastScrollY, 0, -distance, time);
		startScrolling();
		postInvalidate();
	}

	// ----------------------------------------------------------------- 监听

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	// ----------------------------------------------------------------- 测量、绘制

	private int getItemsCount() {
		// A null adapter counts as zero rows, and the drawing and touch paths check for that
		// before using the adapter.
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * 取第index行的文字，循环模式下按行数取模，非循环模式下越界返回null
	 */
	private String getTextItem(int index) {
		// Example with count 5: index -1 gives row 4 in cyclic mode and null otherwise. onDraw
		// skips null, which leaves blank rows past either end.
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = index % count;
			if (index < 0) {
				index += count;
			}
		}
		return adapter.getItem(index);
	}

	/**
	 * 最长一行文字的宽度
	 */
	private int getMaxTextWidth() {
		int max = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				// Text is measured with the bold valuePaint, the wider of the two text paints, so
				// the centred row always fits.
				max = Math.max(max, (int) Math.ceil(valuePaint.measureText(text)));
			}
		}
		// When no item text measures any width, the fallback is the width of "0" times the
		// adapter's maximum length.
		if (max == 0 && adapter != null && adapter.getMaximumLength() > 0) {
			max = (int) Math.ceil(valuePaint.measureText("0"))
					* adapter.getMaximumLength();
		}
		return max;
	}

	private int getLabelWidth() {
		return TextUtils.isEmpty(label) ? 0 : (int) Math.ceil(labelPaint
				.measureText(label)) + padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width is the widest text plus the label width plus padding on both sides. With 60px
		// text, a 20px label and padding of 20px, that is 60 + 40 + 40 = 140, plus view padding.
		// EXACTLY takes the parent's size and AT_MOST caps the value.
		int width = getMaxTextWidth() + getLabelWidth() + padding * 2
				+ getPaddingLeft() + getPaddingRight();
		width = Math.max(width, getSuggestedMinimumWidth());
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		// Example: 5 visible rows of 79px give 395px plus vertical padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;

		// 选中行背景及上下分隔线
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setColor(CENTER_BG_COLOR);
		canvas.drawRect(0, top, getWidth(), top + itemHeight, centerPaint);
		centerPaint.setColor(CENTER_LINE_COLOR);
		canvas.drawLine(0, top, getWidth(), top, centerPaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, centerPaint);

		if (count == 0) {
			return;
		}

		int labelWidth = getLabelWidth();
		// Text is centre-aligned, so textX is the middle of the width left over after the label.
		float textX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Shifting the baseline by -(ascent+descent)/2 puts the middle of the glyphs on y.
		float baseLineOffset = -(fm.ascent + fm.descent) / 2f;

		// One extra row is drawn on each side, so rows sliding in are already painted before they
		// reach the edge. With 5 visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			// Example with itemHeight 79 and offset +40: row 0 sits 40px below the centre and is
			// not bold (40 ≥ 39.5), while row -1 sits 39px above it and is drawn bold.
			float y = centerY + i * itemHeight + scrollingOffset;
			// 离中心线半行以内的视为选中行
			boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
			canvas.drawText(text, textX, y + baseLineOffset, isCenter ? valuePaint
					: itemsPaint);
		}

		if (!TextUtils.isEmpty(label)) {
			// The label goes just right of the widest text's right edge, but never so far that it
			// would run past the view's width.
			float labelX = textX + getMaxTextWidth() / 2f + padding / 2f;
			canvas.drawText(label, Math.min(labelX, getWidth() - labelWidth),
					centerY + baseLineOffset, labelPaint);
		}
	}

	// ----------------------------------------------------------------- 触摸滚动

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when the wheel is disabled or empty, so views behind it do
		// not receive them.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (getParent() != null) {
			// Stops parent scroll containers from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		int action = event.getAction();
		// computeScroll reads isTouching so it does not justify while a finger is still down.
		isTouching = action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL;
		// onDown returns false, so ACTION_DOWN still reaches the switch. A handled tap or a fling
		// returns here and skips the manual drag handling.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A new touch stops any fling or justify animation, so the wheel stays where the
			// finger caught it.
			scroller.forceFinished(true);
			isJustifying = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			// The cast drops fractions, and lastTouchY moves only after at least a whole pixel of
			// motion, so slow drags still add up.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY = event.getY();
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A running Scroller animation is justified by computeScroll when it ends, so only an
			// idle wheel is justified here.
			if (scroller.isFinished()) {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点击上下的行时移动到该行
			int rows = (int) Math.floor((e.getY() - getHeight() / 2f
					+ itemHeight / 2f) / itemHeight);
			if (rows != 0 && !isScrollingPerformed) {
				int target = currentItem + rows;
				// In non-cyclic mode, taps on blank rows beyond either end are ignored.
				if (isCyclic || (target >= 0 && target < getItemsCount())) {
					scroll(rows, JUSTIFY_DURATION * 2);
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			lastScrollY = scrollingOffset;
			int count = getItemsCount();
			// Bounds are in offset space and shifted by the current offset. Example with count 10,
			// currentItem 3 and itemHeight 79: maxY is 237 (back to row 0) and minY is -474 (down
			// to row 9). Cyclic mode uses half of Integer.MAX_VALUE each way, and the velocity is
			// halved.
			int maxY = isCyclic ? 0x7FFFFFFF / 2 : (currentItem) * itemHeight;
			int minY = isCyclic ? -maxY : -(count - 1 - currentItem) * itemHeight;
			isJustifying = false;
			scroller.fling(0, lastScrollY, 0, (int) velocityY / 2, 0, 0,
					minY + scrollingOffset, maxY + scrollingOffset);
			startScrolling();
			postInvalidate();
			return true;
		}
	};

	/**
	 * 按像素滚动：偏移满一行时切换当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = getItemsCount();
		// Example with itemHeight 79 and currentItem 4: an offset of 30 plus a delta of 60 gives
		// 90, rows 1 and pos 3. After setCurrentItem(3), the offset becomes 90 - 79 = 11.
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (isCyclic) {
			pos = pos % count;
			if (pos < 0) {
				pos += count;
			}
		} else if (pos < 0) {
			// When clamped at an end, rows is cut to the rows actually available, so the extra
			// pull stays in the offset and is capped below.
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		// The offset is saved before setCurrentItem because that call runs listeners, and a
		// listener may change scrollingOffset (setAdapter does).
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - rows * itemHeight;
		// 非循环模式下首、末项不能再往外拉超过半行
		if (!isCyclic) {
			if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			} else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Android calls this while drawing. Each frame turns the Scroller position into a delta
		// since the previous frame, and postInvalidate keeps frames coming until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postInvalidate();
				return;
			}
		}
		// 手指仍在拖动时不对齐
		if (isScrollingPerformed && !isTouching) {
			// The first stop runs justify, which starts its own short scroll with isJustifying
			// set. When that scroll ends, this branch calls finishScrolling.
			if (!isJustifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	}

	/**
	 * 对齐到最近的一行
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// Justify's Scroller starts at 0 rather than at the offset, so lastScrollY is reset to
		// match.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int count = getItemsCount();
		// 偏移为正时移向上一行，为负时移向下一行
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < count - 1;
		// Example with itemHeight 79 and offset -50, not at the last row: |-50| > 39.5, so the
		// offset becomes 30 and the wheel scrolls a further -30 to -80. The extra pixel takes the
		// total just past a full row, doScroll switches to the next row, and the 1px left over is
		// zeroed by finishScrolling.
		if ((isCyclic || canMove) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + 1;
			} else {
				offset -= itemHeight + 1;
			}
		}
		isJustifying = true;
		// An offset of 1px or less is snapped straight to zero without animation.
		if (Math.abs(offset) > 1) {
			startScrolling();
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
			postInvalidate();
		} else {
			scrollingOffset = 0;
			finishScrolling();
			invalidate();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			isScrollingPerformed = false;
		}
		isJustifying = false;
		// The offset is zeroed even when no gesture was open, so every path that ends here leaves
		// the row exactly centred.
		scrollingOffset = 0;
		invalidate();
	}
}
