/*
 * Checks whether a server answers a plain GET with status 200 within five-second connect and read
 * timeouts. Any exception, including a malformed URL, gives false. The connection is disconnected
 * in finally once it has been opened.
 */
package com.brilavia.utils.common;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP工具
 */
public class HttpUtils {

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 5 * 1000;

	/**
	 * 测试服务器是否可以连接：GET请求返回200时为true
	 * 
	 * @param path 测试用的地址
	 * @return 可以连接时为true
	 */
	public static boolean TestServiceConnectHttp(String path) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any code other than 200, such as 204 or 404, returns false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
