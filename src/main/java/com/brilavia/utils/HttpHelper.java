/*
 * Holds one lazily built, process-wide Apache HttpClient backed by a thread-safe connection
 * manager, and separately offers a plain HttpURLConnection GET path. getInBackground starts a
 * thread that calls get, which reads the body through readString. The text then goes to the
 * caller's Parser, and the outcome reaches a Handler as a Message. encode prepares UTF-8 query
 * values for such URLs.
 */
package com.brilavia.utils;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 功能描述：共用的 HttpClient（多线程安全），以及 servlet 的 GET 读取
 */
public class HttpHelper {

	private static HttpClient httpClient;

	/**
	 * Being synchronized makes the null check and the creation one step, so concurrent first
	 * callers share a single client. Later calls return that same instance, with its parameters
	 * fixed at creation.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Waiting for a pooled connection times out after 3 seconds, connecting after 30
			// seconds, and a socket read after 60 seconds.
			ConnManagerParams.setTimeout(params, 3000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 60000);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe manager lets the shared client serve requests from several threads
			// at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(manager, params);
		}
		return httpClient;
	}

	/**
	 * 解析 servlet 返回的文字（在工作线程中执行）
	 */
	public interface Parser {
		Object parse(String text) throws Exception;
	}

	/**
	 * 在工作线程中 GET path 并解析：结果放在 msg.obj 中以 what=success 发给 handler，
	 * 通信或解析失败时发送 what=failure
	 */
	public static void getInBackground(final String path, final int readTimeout, final Parser parser,
			final Handler handler, final int success, final int failure) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message comes from the handler, so sendToTarget delivers it to that
				// handler's thread. Exactly one message is sent per call, on success or failure.
				Message msg = handler.obtainMessage();
				try {
					// Network errors, a non-200 status and any exception thrown by the parser all
					// fall into the failure branch, where obj stays unset.
					msg.obj = parser.parse(get(path, readTimeout));
					msg.what = success;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = failure;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * GET path（连接超时5秒），返回内容（UTF-8）；HTTP 200 以外时抛出 IOException
	 */
	public static String get(String path, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(readTimeout);
			// The status is checked before reading, so an error response body is never handed to
			// the parser.
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return readString(conn.getInputStream());
		} finally {
			// disconnect runs whether the body was read or an exception was thrown.
			conn.disconnect();
		}
	}

	/**
	 * 读出流的全部内容（UTF-8）并关闭流
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		// Bytes are collected first and decoded once, so characters split across 1024-byte reads
		// stay intact.
		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * URL参数值的编码（UTF-8），null 为空串
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
