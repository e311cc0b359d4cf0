/*
 * Static file helpers built around one stream-copy routine. Copying a local file, an asset file,
 * an asset folder, or a download each opens an input stream and hands it to writeStream, which
 * overwrites the target, while closeQuietly closes file and network streams in finally blocks.
 * Other methods append a user-action line to a comma-separated log on external storage, read and
 * write UTF-8 text, save Base64 bytes to a file, and decode, scale and recompress images. For
 * images, decodeSampled picks a power-of-two sample size before any pixels are loaded. Most
 * failures are logged and returned as false, null or an empty string; writeStream instead leaves
 * IOException to its callers.
 */
package com.brilavia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.brilavia.utils.common.SharedPreUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能描述：文件工具类（用户操作日志、文件复制删除、图片编码压缩、下载等）
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/** 用户操作日志文件（外部存储下） */
	private static final String USER_ACTION_FILE = "hcs" + File.separator + "UserAction.txt";

	/**
	 * 记录用户操作：在 外部存储/hcs/UserAction.txt 末尾追加一行
	 * 时间,用户ID,用户名,操作模块,操作事件
	 */
	public static synchronized void savingUserAction(Context context, String action, String event) {
		// Without mounted external storage the action is dropped rather than written.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), USER_ACTION_FILE);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Both values are appended as returned, so if a lookup gives null the line holds the text
		// "null" in that field.
		String userId = SharedPreUtils.getSharePre(context, "hcsShareData", "userID");
		String userName = SharedPreUtils.getSharePre(context, "hcsShareData", "userName");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		StringBuilder line = new StringBuilder();
		line.append(time).append(",").append(userId).append(",").append(userName).append(",")
				.append(action == null ? "" : action).append(",").append(event == null ? "" : event)
				.append("\r\n");
		Writer writer = null;
		try {
			// Append mode adds to the end of any existing log. The method is synchronized so that
			// concurrent callers in this process do not interleave their lines.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(line.toString());
			writer.flush();
		} catch (IOException e) {
			Log.e(TAG, "savingUserAction: " + e.getMessage());
		} finally {
			closeQuietly(writer);
		}
	}

	/**
	 * 删除文件或文件夹（含其中所有内容）
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// 先逐层删除子项，文件夹变空后再删除它本身
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be listed; the loop is then skipped
			// and the folder itself still goes to the final call.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// This runs only after every child has gone through the same recursive path, so a folder
		// reaches it last.
		SDCardUtils.deleteFile(file);
	}

	/**
	 * 复制文件（覆盖目标）
	 */
	public static boolean copyFile(File src, File dst) {
		// Only regular files are copied; a missing source or a directory returns false without
		// touching dst.
		if (src == null || !src.isFile() || dst == null) {
			return false;
		}
		File dir = dst.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			// writeStream truncates dst before writing, so a copy that throws partway can leave a
			// partial or empty target.
			return writeStream(in, dst);
		} catch (IOException e) {
			Log.e(TAG, "copyFile: " + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 将文件复制到目录中（文件名不变）
	 */
	public static boolean copyFileToDir(String srcPath, String dstDir) {
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstDir)) {
			return false;
		}
		File src = new File(srcPath);
		File dst = new File(dstDir, src.getName());
		// Canonical paths resolve "." and ".." and links. For example, srcPath "/a/b.txt" with
		// dstDir "/a/." gives dst "/a/./b.txt", whose canonical form "/a/b.txt" matches and is
		// caught.
		try {
			if (dst.getCanonicalPath().equals(src.getCanonicalPath())) {
				// 目标即源文件本身：不复制（覆盖会清空它），也不算复制成功
				return false;
			}
		} catch (IOException e) {
			Log.e(TAG, "copyFileToDir: " + e.getMessage());
			return false;
		}
		return copyFile(src, dst);
	}

	/**
	 * 复制 assets 中的一个文件
	 */
	public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			File dst = new File(destPath);
			File dir = dst.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			return writeStream(in, dst);
		} catch (IOException e) {
			Log.e(TAG, "copyFileFromAssets: " + assetName + " " + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 复制 assets 中的一个目录（含子目录）
	 */
	public static boolean copyFilesFromAssets(Context context, String assetDir, String dstDir) {
		try {
			// For an asset folder this lists its child names; for a file path it gives an empty
			// array, which leads to the fallback below.
			String[] names = context.getAssets().list(assetDir);
			if (names == null || names.length == 0) {
				// 不是目录时按文件复制
				return copyFileFromAssets(context, assetDir, dstDir);
			}
			File dir = new File(dstDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			boolean succ = true;
			for (String name : names) {
				// The &= keeps going after a failure so that every entry is attempted; the result
				// is true only if all entries succeeded. Asset paths are joined with "/" while the
				// destination uses the platform separator.
				succ &= copyFilesFromAssets(context, assetDir + "/" + name, dstDir + File.separator + name);
			}
			return succ;
		} catch (IOException e) {
			Log.e(TAG, "copyFilesFromAssets: " + assetDir + " " + e.getMessage());
			return false;
		}
	}

	/**
	 * 下载文件到 dir/name，失败时返回 null
	 */
	public static File downloadFile(String urlStr, String dir, String name) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// Connecting and each blocking read give up after 30 seconds with an IOException.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null before the target file is even created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			File file = new File(dir, name);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Only a complete copy returns the File; if writeStream throws, whatever was written
			// stays on disk and null is returned.
			return writeStream(in, file) ? file : null;
		} catch (IOException e) {
			Log.e(TAG, "downloadFile: " + urlStr + " " + e.getMessage());
			return null;
		} finally {
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取文本文件（UTF-8）
	 */
	public static String readFileContentStr(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// The whole file is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes intact.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "readFileContentStr: " + e.getMessage());
			// A missing or unreadable file yields "", the same as an empty file, so callers cannot
			// tell these cases apart.
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 写入文本文件（UTF-8，覆盖）
	 */
	public static boolean writeFile(String content, String path) {
		Writer writer = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			writer.write(content == null ? "" : content);
			writer.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "writeFile: " + e.getMessage());
			return false;
		} finally {
			closeQuietly(writer);
		}
	}

	/**
	 * Base64 字符串转字节（可带 "data:...;base64," 前缀）
	 */
	public static byte[] base64Str2Byte(String base64) {
		String str = base64;
		// Strips a data-URI header: "data:image/png;base64,xyz" becomes "xyz", and a string
		// without "base64," is decoded as it is. The base64 argument must not be null.
		int idx = str.indexOf("base64,");
		if (idx >= 0) {
			str = str.substring(idx + "base64,".length());
		}
		return Base64.decode(str, Base64.DEFAULT);
	}

	/**
	 * 将字节保存为文件（外部文件目录/pdf/fileName），返回文件Uri，失败时返回 null
	 */
	public static Uri saveFileFromByteArray(Context context, String fileName, byte[] bytes) {
		if (TextUtils.isEmpty(fileName) || bytes == null) {
			return null;
		}
		// getExternalFilesDir returns null when shared storage is unavailable, and the app's
		// internal files directory is then used instead.
		File dir = context.getExternalFilesDir("pdf");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pdf");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only the last name segment of fileName is kept, so "a/b/report.pdf" is saved as
		// pdf/report.pdf.
		File file = new File(dir, new File(fileName).getName());
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			out.flush();
			return Uri.fromFile(file);
		} catch (IOException e) {
			Log.e(TAG, "saveFileFromByteArray: " + e.getMessage());
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 读取图片（过大时按2的倍数缩小，长边不超过2048）
	 */
	public static Bitmap decodeBitmap(String path) {
		return decodeSampled(path, 2048, 2048);
	}

	/**
	 * 等比例缩放图片，使其不超过 width×height
	 */
	public static Bitmap equalRatioScale(String path, int width, int height) {
		Bitmap src = decodeSampled(path, width, height);
		if (src == null) {
			return null;
		}
		// Sampling only halves, so the decoded image can still exceed the box. For example,
		// 3000×2000 into 1000×1000 samples to 1500×1000; then scale = min(0.667, 1.0) gives
		// 1000×667.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		// Images already inside the box are returned as decoded and never enlarged.
		if (scale >= 1f) {
			return src;
		}
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		// createScaledBitmap can return the source itself when the size is unchanged; recycling it
		// in that case would return a recycled bitmap.
		if (scaled != src) {
			src.recycle();
		}
		return scaled;
	}

	private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Zero sizes mean the header could not be read; the sample then stays 1, and the real
		// decode below returns null for an undecodable file.
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			// The sample doubles while the halved size would still reach the limit. For example,
			// 5000×3000 with limit 2048 stops at sample 2 and decodes to about 2500×1500.
			while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 图片转 Base64（JPEG），bitmap 为空时返回""
	 */
	public static String getBitmapStrBase64(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// quality goes straight to the JPEG encoder, which takes 0–100; JPEG output keeps no alpha
		// channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 压缩图片文件（JPEG），使其不超过 size MB，结果覆盖原文件
	 *
	 * @return 已压缩保存时 true
	 */
	public static boolean saveCompressBitmap(String path, double size) {
		if (size <= 0) {
			return false;
		}
		File file = new File(path);
		// size is in megabytes, so 1.5 gives 1,572,864 bytes.
		long maxBytes = (long) (size * 1024 * 1024);
		// A file already at or below the limit is left alone and reported as false, the same as a
		// failure.
		if (!file.isFile() || file.length() <= maxBytes) {
			return false;
		}
		Bitmap bitmap = decodeBitmap(path);
		if (bitmap == null) {
			return false;
		}
		int quality = 90;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Quality steps 90, 80, … down to 10 until the JPEG fits. If even quality 10 is too large,
		// that output is saved anyway.
		while (bos.size() > maxBytes && quality > 10) {
			quality -= 10;
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		// The encoded bytes are already held in bos, so the bitmap can be freed before the file is
		// overwritten.
		bitmap.recycle();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bos.writeTo(out);
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "saveCompressBitmap: " + e.getMessage());
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 将输入流写入文件（覆盖），输入流不关闭
	 */
	public static boolean writeStream(InputStream in, File dst) throws IOException {
		OutputStream out = null;
		try {
			// Opening without append truncates dst. The caller keeps ownership of in and must
			// close it.
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 关闭流（null 时不处理），关闭时的异常只记录
	 */
	public static void closeQuietly(java.io.Closeable c) {
		// Close failures are printed, not thrown, so they cannot replace an exception already
		// leaving a try block.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
