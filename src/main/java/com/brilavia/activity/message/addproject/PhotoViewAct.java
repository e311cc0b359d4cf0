/*
 * Shows one image file full screen and closes when the surrounding layout is tapped. The file path
 * comes from the "imgName" extra; a missing file or a load error only shows a toast. TouchListener
 * holds the drag and pinch-zoom logic: it snapshots the image matrix when a gesture starts and
 * rebuilds the transform from that snapshot on each move.
 */
package com.brilavia.activity.message.addproject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;

import java.io.File;

/**
 * 照片浏览画面
 */
public class PhotoViewAct extends BaseActivity {
	private RelativeLayout rl;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_entry);

		String imgNamePath = getIntent().getStringExtra("imgName");
		rl = (RelativeLayout) findViewById(R.id.rl);
		img = (ImageView) findViewById(R.id.large_image);
		try {
			// A null path makes the File constructor throw NullPointerException, which the catch
			// turns into the load-failure toast.
			File file = new File(imgNamePath);
			if (file.exists()) {
				Bitmap photo = BitmapFactory.decodeFile(imgNamePath);
				img.setImageBitmap(photo);
			} else {
				Toast.makeText(this, "未检测到图片！！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "图片加载失败！！", Toast.LENGTH_SHORT).show();
		}
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				PhotoViewAct.this.finish();
			}
		});
	}

	/**
	 * 图片拖拽、缩放的触控监听
	 */
	private final class TouchListener implements View.OnTouchListener {
		/**
		 * 0 means no gesture; it is set on the first touch, changed to zoom by a second finger,
		 * and reset when any finger lifts.
		 */
		private int mode = 0;
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;
		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		/**
		 * Snapshot of the image matrix at gesture start; each move rebuilds matrix from it, so the
		 * deltas don't add up across move events.
		 */
		private Matrix currentMatrix = new Matrix();
		private float startDis;
		private PointF midPoint;

		/**
		 * 监听触控事件，实现图片拖拽，缩放
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(img.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				startDis = distance(event);
				// Below 10 px the fingers are too close for a stable ratio, so no pivot or
				// snapshot is taken.
				if (startDis > 10f) {
					midPoint = mid(event);
					currentMatrix.set(img.getImageMatrix());
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					if (endDis > 10f) {
						// Ratio of the current finger spread to the spread at the start, e.g. 100
						// px growing to 150 px gives 1.5, applied around the starting midpoint.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture; the remaining finger does not drag again
				// until a new first touch.
				mode = 0;
				break;
			}

			img.setImageMatrix(matrix);
			return true;
		}

		/**
		 * 计算触控两点间的距离
		 */
		private float distance(MotionEvent event) {
			// Uses pointers 0 and 1, so it must only be called while at least two fingers are
			// down.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);

			/**
			 * [勾股定理：根号下(x平方 + y平方)]
			 */
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * 设置当前触控中心点
		 */
		private PointF mid(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;

			return new PointF(x, y);
		}
	}
}
