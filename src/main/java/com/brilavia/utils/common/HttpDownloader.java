/*
 * Downloads a URL into a file on the SD card. downFile checks that a card root exists, opens the
 * response stream through getInputStreamFromUrl and passes it to FileUtils.write2SDFromInput.
 * Every failure on that path, whether a non-200 status, an exception or a null file, becomes the
 * return code -1, and the stream is closed in finally in every case.
 */
package com.brilavia.utils.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 从网络下载文件
 */
public class HttpDownloader {

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 下载文件并保存到SD卡（已有文件被覆盖）
	 * 
	 * @param urlStr 下载地址
	 * @param path 相对于SD卡根路径的目录，以"/"结尾
	 * @param fileName 文件名
	 * @return 1：下载成功；-1：下载失败
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// With no card root the path would be built on null, so the method fails before it
			// opens any connection.
			if (fileUtils.getSDPATH() == null) {
				return -1;
			}
			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
			if (resultFile == null) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 1;
	}

	/**
	 * 根据URL得到输入流
	 * 
	 * @param urlStr 地址
	 * @return 响应内容的输入流
	 * @throws IOException 连接失败或响应不是200
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		if (urlConn instanceof HttpsURLConnection) {
			((HttpsURLConnection) urlConn).setHostnameVerifier(new MyHostnameVerifier());
		}
		urlConn.setConnectTimeout(TIMEOUT);
		urlConn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request, so both timeouts must be set before this line to
		// apply to the connect and the read.
		int code = urlConn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// On a non-200 status the connection is dropped and the error becomes an IOException,
			// which downFile maps to -1. On success the connection stays open, and closing the
			// returned stream is up to the caller.
			urlConn.disconnect();
			throw new IOException("HTTP " + code + ": " + urlStr);
		}
		return urlConn.getInputStream();
	}
}
