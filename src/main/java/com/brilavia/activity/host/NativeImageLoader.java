/*
 * A process-wide singleton that decodes local image files at reduced size and caches them in an
 * LruCache keyed by path. loadNativeImage returns a cached bitmap at once. Otherwise it queues a
 * decode on a single worker thread, caches the result, posts the callback to the main looper and
 * returns null. Decoding reads the image bounds first and uses computeScale to choose
 * inSampleSize.
 */
package com.brilavia.activity.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按显示大小缩小解码，结果放入内存缓存；未缓存时在后台线程解码，完成后在主线程回调
 */
public class NativeImageLoader {

	private static final NativeImageLoader mInstance = new NativeImageLoader();
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * With one thread, decodes run one at a time in the order they were submitted.
	 */
	private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// 使用最大可用内存的1/4作为缓存（单位KB）
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// For example, a 1000x800 ARGB_8888 bitmap has 4000 row bytes, so 4000 * 800 /
				// 1024 counts as 3125 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 加载本地图片
	 *
	 * @param path     图片路径
	 * @param mPoint   显示大小（宽、高），为null或0时不缩小
	 * @param callBack 后台解码完成后的回调（主线程）
	 * @return 缓存中已有的图片，没有时返回null（稍后回调）
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack callBack) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null) {
			return bitmap;
		}
		// Two calls for the same uncached path both queue a decode; addBitmapToMemoryCache keeps
		// the first result.
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap mBitmap = decodeThumbBitmapForFile(path,
						mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
				if (mBitmap != null) {
					addBitmapToMemoryCache(path, mBitmap);
				}
				// The callback is posted even when decoding failed, in which case it receives a
				// null bitmap.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onImageLoader(mBitmap, path);
						}
					}
				});
			}
		});
		return null;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A null key is skipped, and an existing entry is never replaced.
		if (key != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}

	private static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; the second
		// decodeFile then decodes at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		// A view size of zero or less means no reduction, so the image is decoded at full size.
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
			// The smaller ratio is used. For example, 4000x3000 into 400x400 gives width 10 and
			// height round(7.5) = 8, so the sample size is 8. A 500x100 image gives 1 and 0, and
			// Math.max below raises 0 back to 1.
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		return Math.max(inSampleSize, 1);
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
