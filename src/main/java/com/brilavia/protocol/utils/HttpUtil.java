/*
 * Sends POST requests over HttpURLConnection in three forms: raw protocol bytes, form text and
 * JSON. All three use openConnection for timeouts and headers and readAll for the reply. Each call
 * opens its own connection and disconnects it in finally. They differ in how failures surface: the
 * byte version rethrows only timeouts, the form version returns null on any exception, and
 * sendPostSV reports connection failures as SocketTimeoutException.
 */
package com.brilavia.protocol.utils;

import com.brilavia.utils.common.MyHostnameVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * 与服务端通信（HTTP/HTTPS POST）
 */
public class HttpUtil {

	// 连接超时
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	// 读取超时
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * 发送协议消息，返回服务端的消息。 超时抛出 SocketTimeoutException，其他错误或返回码非 200 时返回 null。
	 */
	public static byte[] sendPost(String url, byte[] param) throws SocketTimeoutException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, "application/octet-stream");
			// A null param sends an empty body.
			byte[] body = param == null ? new byte[0] : param;
			// Must be set before getOutputStream opens the connection. It sends a Content-Length
			// header instead of chunked encoding.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以表单方式发送文本，返回服务端返回的文本（UTF-8）。失败时返回 null。
	 */
	public static String sendPost(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, "application/x-www-form-urlencoded");
			writeText(conn, params);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The reply is decoded as UTF-8 whatever charset the response declares.
			return new String(readAll(conn.getInputStream()), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 服务平台接口：以 JSON 方式发送，返回服务端返回的文本（UTF-8）。 连接不上或超时抛出
	 * SocketTimeoutException，返回码非 200 时返回 null。
	 */
	public static String sendPostSV(String url, String json) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, "application/json;charset=utf-8");
			writeText(conn, json);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), "utf-8");
		} catch (ConnectException e) {
			// A refused connection, an unknown host and an unreachable route are all reported as
			// timeouts, so callers can handle connection failures in one catch.
			throw timeout(e);
		} catch (UnknownHostException e) {
			throw timeout(e);
		} catch (NoRouteToHostException e) {
			throw timeout(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static SocketTimeoutException timeout(IOException e) {
		SocketTimeoutException ste = new SocketTimeoutException(e.getMessage());
		// Keeps the original exception as the cause for logging.
		ste.initCause(e);
		return ste;
	}

	private static HttpURLConnection openConnection(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// HTTPS connections get MyHostnameVerifier for host name checks.
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
		}
		// Allows 10 s to connect and 30 s of waiting between reads.
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", "utf-8");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static void writeText(HttpURLConnection conn, String text) throws IOException {
		byte[] body = (text == null ? "" : text).getBytes("utf-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.flush();
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			// Reads in 4 KB chunks until end of stream. The stream is closed even if a read fails.
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
