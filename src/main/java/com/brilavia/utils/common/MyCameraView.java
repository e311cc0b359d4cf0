/*
 * Ties a Camera to the view's surface lifecycle: surfaceCreated opens and configures it,
 * surfaceChanged restarts preview on the surface, and surfaceDestroyed releases it. A capture runs
 * autofocus, then takePicture, whose callback saves the JPEG, restarts preview and notifies the
 * listener. The isTaking flag is shared by these steps so that only one capture runs at a time,
 * and releaseCamera clears it. setRootPath should be called before capturing, because the save
 * path is built from it.
 */
package com.brilavia.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilavia.utils.FileUtil;
import com.brilavia.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 相机预览和拍照：照片以JPEG保存到SD卡的rootPath文件夹，文件名为随机ID加".jpg"，
 * 保存后通过TakePictureListener通知。
 */
@SuppressWarnings("deprecation")
public class MyCameraView extends SurfaceView implements SurfaceHolder.Callback {

	/** 闪光灯模式 */
	public enum FlashMode {
		ON, OFF
	}

	/** 拍照结束的通知 */
	public interface TakePictureListener {
		/**
		 * @param bm 照片（缩小后的），保存失败时为null
		 * @param imgName 照片文件名
		 * @param orientation 照片是否横向（宽不小于高）
		 */
		void onTakePictureEnd(Bitmap bm, String imgName, boolean orientation);
	}

	private Camera camera;
	/**
	 * Kept apart from the camera so that a mode chosen before the surface exists is applied when
	 * surfaceCreated opens the camera.
	 */
	private FlashMode flashMode = FlashMode.OFF;
	/** 相对于SD卡根路径的照片文件夹 */
	private String rootPath;
	/** 拍照进行中 */
	private boolean isTaking = false;

	public MyCameraView(Context context) {
		super(context);
		init();
	}

	public MyCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public FlashMode getFlashMode() {
		return flashMode;
	}

	public void setFlashMode(FlashMode flashMode) {
		this.flashMode = flashMode;
		applyFlashMode();
	}

	/**
	 * Does nothing until the camera is open. If the device does not list the mode, or returns no
	 * list, the setting stays unchanged.
	 */
	private void applyFlashMode() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			String mode = flashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
			if (modes != null && modes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera == null) {
				// Camera.open returns null when there is no back-facing camera, hence the second
				// null check.
				camera = Camera.open();
			}
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
				camera.setParameters(parameters);
				applyFlashMode();
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the camera is released, so a later surfaceCreated starts again
			// from scratch.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		try {
			// Preview must be stopped before the display is reset. Preview first starts here,
			// since surfaceCreated only attaches the holder.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * 释放相机
	 */
	public void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
		// Cleared even without a camera, so a capture cut short by surface destruction does not
		// block later captures.
		isTaking = false;
	}

	/**
	 * 对焦后拍照，照片保存后调用listener.onTakePictureEnd
	 */
	public void takePictureWithAutofocus(final TakePictureListener listener) {
		// Ignores a second call while a capture is pending; every path that ends a capture clears
		// the flag.
		if (camera == null || isTaking) {
			return;
		}
		isTaking = true;
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					// The focus result is ignored: a failed focus still takes the picture.
					takePicture(listener);
				}
			});
		} catch (RuntimeException e) {
			// 不支持自动对焦时直接拍照
			takePicture(listener);
		}
	}

	private void takePicture(final TakePictureListener listener) {
		if (camera == null) {
			isTaking = false;
			return;
		}
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera cam) {
					// The name is made before saving, so the listener gets it even when saving
					// fails.
					String imgName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
					Bitmap bm = savePicture(data, imgName);
					// 继续预览，以便连拍
					try {
						if (camera != null) {
							camera.startPreview();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// Cleared before the listener runs, so the listener can start another capture
					// right away.
					isTaking = false;
					// With no bitmap the orientation defaults to landscape. Otherwise a 1000x750
					// decoded image gives true and 750x1000 gives false.
					boolean landscape = bm == null || bm.getWidth() >= bm.getHeight();
					if (listener != null) {
						listener.onTakePictureEnd(bm, imgName, landscape);
					}
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
			isTaking = false;
		}
	}

	/**
	 * 保存照片，返回缩小后的照片（用于判断方向），失败时为null
	 */
	private Bitmap savePicture(byte[] data, String imgName) {
		if (data == null) {
			return null;
		}
		// Joins the SD root and rootPath directly, so rootPath needs no leading "/" when the root
		// ends with one.
		File dir = new File(SDCardUtils.getSDCardPath() + rootPath);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, imgName));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtil.closeQuietly(out);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes each side at a quarter, e.g. 4000x3000 becomes 1000x750, which
		// keeps memory low; the saved file keeps the full data.
		options.inSampleSize = 4;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
