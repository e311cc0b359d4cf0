/*
 * Shrinks images into temporary JPEG files in a fixed SD card folder and deletes them later.
 * bitmapToPath reads the image size, picks a sample size to fit 480×800 and writes a quality-60
 * JPEG. On any failure it returns the original path. deleteImgTmp removes only files whose parent
 * is that folder, so an original path from that fallback is left on disk.
 */
package com.brilavia.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavia.utils.FileUtil;
import com.brilavia.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 上传前的图片压缩：生成缩小后的临时JPEG文件，上传后删除
 */
public class PictureUtil {

	/** 压缩后图片的最大宽高（像素） */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	/** JPEG质量 */
	private static final int QUALITY = 60;

	/** 临时文件夹 */
	private static String getTmpDir() {
		return SDCardUtils.getSDCardPath() + "hcs/img_tmp/";
	}

	/**
	 * 将图片缩小压缩后存为临时文件
	 * 
	 * @param filePath 原图片的完整路径
	 * @return 临时文件的路径；图片无法读取或保存时为原图片的路径
	 */
	public static String bitmapToPath(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm == null) {
			return filePath;
		}
		File dir = new File(getTmpDir());
		dir.mkdirs();
		// A random name keeps separate calls from overwriting each other's output.
		File tmpFile = new File(dir, "tmp_" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmpFile);
			if (!bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
				return filePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return filePath;
		} finally {
			FileUtil.closeQuietly(out);
			// The bitmap is recycled on every exit path, including failed writes.
			bm.recycle();
		}
		return tmpFile.getAbsolutePath();
	}

	/**
	 * 删除bitmapToPath生成的临时文件（不在临时文件夹中的路径不删除）
	 * 
	 * @param imgList 文件路径
	 */
	public static void deleteImgTmp(List<String> imgList) {
		if (imgList == null) {
			return;
		}
		String tmpDir = new File(getTmpDir()).getAbsolutePath();
		for (String path : imgList) {
			if (path == null) {
				continue;
			}
			File file = new File(path);
			if (tmpDir.equals(file.getParentFile() == null ? null : file.getParentFile().getAbsolutePath())
					&& file.exists()) {
				file.delete();
			}
		}
		// The list is emptied even when some paths were skipped.
		imgList.clear();
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// Example: for 3000×4000, heightRatio is round(5.0)=5 and widthRatio is round(6.25)=6,
			// so the sample size is 5.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// A narrow, tall image can round one ratio to 0. For 100×2000, widthRatio is 0 and
		// heightRatio is 3, so the result is clamped to 1.
		return inSampleSize < 1 ? 1 : inSampleSize;
	}
}
