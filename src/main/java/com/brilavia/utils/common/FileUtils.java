/*
 * Handles files on the SD card. The constructor reads the card root once, and the instance methods
 * build each path by joining that root and the caller's relative name. write2SDFromInput creates
 * the directory, then the file, then passes the stream to the shared copy helper, and any failure
 * becomes a null result. writeToFile skips both the root and the directory step. The static
 * readFile and rotatePic take full paths and release their stream and bitmaps in finally blocks.
 */
package com.brilavia.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brilavia.utils.FileUtil;
import com.brilavia.utils.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储（SD卡）上的文件操作。除isDBExist和writeToFile外，路径都相对于SD卡根路径。
 */
public class FileUtils {

	/** SD卡根路径，以"/"结尾；SD卡不可用时为null */
	private String SDPATH;

	/**
	 * Returns null when the card was unavailable at construction; HttpDownloader checks this
	 * before it uses the methods that build paths.
	 */
	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {
		if (SDCardUtils.isSDCardEnable()) {
			SDPATH = SDCardUtils.getSDCardPath();
		}
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @param fileName 相对于SD卡根路径的文件名
	 * @return 文件
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException {
		// createNewFile returns false for an existing file and that result is ignored, so an
		// existing file is reused rather than treated as an error.
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录（含上级目录）
	 * 
	 * @param dirName 相对于SD卡根路径的目录名
	 * @return 目录
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// The mkdirs result is ignored; if the directory cannot be made, the failure shows up
		// later when the file is created.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 * 
	 * @param fileName 相对于SD卡根路径的文件名
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 判断数据库文件是否存在
	 * 
	 * @param dbPath 数据库文件的完整路径
	 */
	public boolean isDBExist(String dbPath) {
		File file = new File(dbPath);
		return file.exists();
	}

	/**
	 * 将InputStream里的数据写入SD卡上的文件（目录不存在时创建，已有文件被覆盖）
	 * 
	 * @param path 相对于SD卡根路径的目录，以"/"结尾
	 * @param fileName 文件名
	 * @param input 输入流
	 * @return 写入的文件，失败时为null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		try {
			// The directory must exist before creatSDFile, because createNewFile throws
			// IOException when the parent is missing. path should end with "/", so "dl/" + "a.apk"
			// gives "dl/a.apk".
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			// A false result from copy is reported the same way as an exception: the caller sees
			// null.
			if (!copy(input, file)) {
				file = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * 将InputStream里的数据写入指定目录下的文件（已有文件被覆盖）
	 * 
	 * @param dirPath 目录的完整路径，以"/"结尾
	 * @param fileName 文件名（可含子目录）
	 * @param input 输入流
	 * @return 写入的文件，失败时为null
	 */
	public File writeToFile(String dirPath, String fileName, InputStream input) {
		// Unlike write2SDFromInput, nothing is created before the copy, and dirPath is used as
		// given, without the SD root.
		File file = new File(dirPath + fileName);
		if (!copy(input, file)) {
			return null;
		}
		return file;
	}

	/**
	 * Used by both write methods: it turns an IOException from FileUtil.writeStream into false, so
	 * callers only check a boolean.
	 */
	private static boolean copy(InputStream input, File file) {
		try {
			return FileUtil.writeStream(input, file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取文件的全部内容（UTF-8）
	 * 
	 * @param filePath 文件的完整路径
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static String readFile(String filePath) {
		File file = new File(filePath);
		// A missing file returns null before the try, so the finally block never runs for it.
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// All chunks are collected first and decoded as UTF-8 once at the end, so a multi-byte
			// character split across two 4 KB reads still decodes correctly.
			byte[] buffer = new byte[4 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtil.closeQuietly(in);
		}
	}

	/**
	 * 将图片顺时针旋转90度后写回原文件（JPEG）
	 * 
	 * @param path 图片的完整路径
	 * @return 成功时为true
	 */
	public static boolean rotatePic(String path) {
		// decodeFile returns null for a missing or undecodable file, which ends the method before
		// any bitmap work.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// createBitmap can return the source bitmap itself, hence the identity check before
		// recycling in finally. A 90-degree turn swaps the sides, e.g. 400x300 becomes 300x400.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		OutputStream out = null;
		try {
			// This writes over the source path. Both bitmaps are recycled only after compress has
			// finished, in finally.
			out = new FileOutputStream(path);
			return rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtil.closeQuietly(out);
			if (rotated != bitmap) {
				rotated.recycle();
			}
			bitmap.recycle();
		}
	}
}
