/*
 * Posts one file as a multipart/form-data body and can return the response text. Both public
 * methods call post. post builds the head and tail around the boundary, streams head, file bytes
 * and tail with a precomputed fixed length, then reads the reply line by line. uploadFile discards
 * the result, while uploadFileResult turns an IOException into a string starting with "error".
 */
package com.brilavia.utils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * 上传文件：multipart/form-data的POST请求，文件放在名为"file"的部分中
 */
public class HttpUploader {

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Multipart headers and boundaries are separated by CRLF, not by a bare newline.
	 */
	private static final String CRLF = "\r\n";

	/**
	 * 上传文件，不关心服务器的返回
	 * 
	 * @param filePath 文件的完整路径
	 * @param urlStr 上传地址
	 */
	public static void uploadFile(String filePath, String urlStr) {
		try {
			post(filePath, urlStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件并返回服务器的应答
	 * 
	 * @param filePath 文件的完整路径
	 * @param urlStr 上传地址
	 * @return 上传成功（HTTP 200）时为应答内容，应答为空时为null；上传失败时为以"error"开头的说明
	 */
	public static String uploadFileResult(String filePath, String urlStr) {
		try {
			return post(filePath, urlStr);
		} catch (IOException e) {
			e.printStackTrace();
			return "error: " + e;
		}
	}

	/**
	 * @return 应答内容，为空时为null
	 * @throws IOException 读写失败或应答不是200
	 */
	private static String post(String filePath, String urlStr) throws IOException {
		File file = new File(filePath);
		// The boundary is "----" followed by 32 hex digits from a random UUID, which makes it
		// unlikely to appear inside the file bytes.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// Head and tail are encoded up front so their exact byte lengths are known for the
		// declared length. A non-ASCII file name counts by its UTF-8 byte length.
		byte[] head = ("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + CRLF
				+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8");
		byte[] tail = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length must equal the bytes written. For example, a 120-byte head, a
			// 1000-byte file and a 50-byte tail give 1170. The total must fit in an int.
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));

			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				out.write(head);
				byte[] buffer = new byte[8 * 1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// The tail starts with CRLF so that it ends the file content before the final
				// "--boundary--" marker.
				out.write(tail);
				out.flush();
			} finally {
				// Closing the output stream ends the request body; the response code is read only
				// after that.
				in.close();
				out.close();
			}

			int code = conn.getResponseCode();
			// A non-200 status becomes an IOException, so uploadFileResult returns it as an
			// "error: ..." string and uploadFile only logs it.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + urlStr);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with "\n", which drops a trailing newline and turns CRLF
					// line ends into "\n". An empty body gives null rather than "".
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(line);
				}
				return sb.length() > 0 ? sb.toString() : null;
			} finally {
				reader.close();
			}
		} finally {
			// The connection is disconnected on every path, including when writing or reading
			// throws.
			conn.disconnect();
		}
	}
}
