/*
 * Stand-in for uk.co.senab.photoview.PhotoViewAttacher of PhotoView 1.x (Chris Banes; not served as
 * a jar by Maven). Attached to an ImageView it shows the drawable fitted to the centre (matrix scale
 * type), zooms with a pinch or a double tap (1x <-> 3x), drags a zoomed photo, and tells an
 * OnPhotoTapListener where a single tap landed on the photo (x and y as fractions 0..1 of it).
 * update() fits again after the drawable changed.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private int mLastWidth;
	private int mLastHeight;

	/** Told where a single tap landed on the photo. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF rect = displayRect();
					float x = e.getX() - mImageView.getPaddingLeft();
					float y = e.getY() - mImageView.getPaddingTop();
					if (rect != null && rect.contains(x, y)) {
						mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(),
								(y - rect.top) / rect.height());
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = currentScale();
				float target = scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndApply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApply();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = currentScale();
						float factor = detector.getScaleFactor();
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
								detector.getFocusY());
						checkAndApply();
						return true;
					}
				});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current drawable to the view again and drops any zoom. */
	public void update() {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int viewWidth = contentWidth();
		int viewHeight = contentHeight();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public void onGlobalLayout() {
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			mLastWidth = mImageView.getWidth();
			mLastHeight = mImageView.getHeight();
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float currentScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the photo on screen: centred when smaller than the view, its edges at the view's edges otherwise. */
	private void checkAndApply() {
		RectF rect = displayRect();
		if (rect != null) {
			float viewWidth = contentWidth();
			float viewHeight = contentHeight();
			float dx = 0;
			float dy = 0;
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		apply();
	}

	private void apply() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private int contentWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int contentHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	/** Where the photo is drawn inside the view's padding, or null without a drawable. */
	private RectF displayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		return rect;
	}
}
