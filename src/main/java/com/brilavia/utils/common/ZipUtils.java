package com.brilavia.utils.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩和解压
 */
public class ZipUtils {

	private static final int BUFF_SIZE = 8 * 1024;

	/**
	 * 将文件和文件夹（含子文件夹）压缩到一个zip文件，每项以其所在文件或文件夹名开头
	 * 
	 * @param resFileList 要压缩的文件或文件夹
	 * @param zipFile 生成的zip文件
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
		} finally {
			zipout.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws IOException {
		String entryName = rootpath + resFile.getName();
		if (resFile.isDirectory()) {
			File[] fileList = resFile.listFiles();
			if (fileList == null || fileList.length == 0) {
				zipout.putNextEntry(new ZipEntry(entryName + "/"));
				zipout.closeEntry();
				return;
			}
			for (File file : fileList) {
				zipFile(file, zipout, entryName + "/");
			}
		} else if (resFile.isFile()) {
			InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
			try {
				zipout.putNextEntry(new ZipEntry(entryName));
				byte[] buffer = new byte[BUFF_SIZE];
				int realLength;
				while ((realLength = in.read(buffer)) != -1) {
					zipout.write(buffer, 0, realLength);
				}
				zipout.closeEntry();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 将zip文件解压到指定目录
	 * 
	 * @param zipFile zip文件
	 * @param outPathString 解压目录
	 * @throws IOException 读写失败，或某项会解压到目录之外
	 */
	public static void unZipFolder(File zipFile, String outPathString) throws IOException {
		File outDir = new File(outPathString);
		String outDirPath = outDir.getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry zipEntry;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File target = new File(outDir, zipEntry.getName());
				if (!target.getCanonicalPath().startsWith(outDirPath)) {
					throw new IOException("zip entry outside target dir: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[BUFF_SIZE];
						int len;
						while ((len = inZip.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
			}
		} finally {
			inZip.close();
		}
	}
}
