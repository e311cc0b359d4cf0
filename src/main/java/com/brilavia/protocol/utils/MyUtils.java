/*
 * Helpers for the binary protocol and for app screens. getRequestData puts the request header in
 * front of a body, in the field order ExplainUtil reads, using TypeConvert for the message ID and
 * byteListConvterToByteArray to join the parts. subByte and nextStepParseInt2String cut fields out
 * of replies with bounds checks that return null instead of throwing. The other static methods
 * stand alone: date formatting, bulletin parsing, server time lookup, watermarking, gallery URI
 * resolution, phone number cleanup and string joining.
 */
package com.brilavia.protocol.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilavia.protocol.model.BulletinContent;
import com.brilavia.utils.common.MyHostnameVerifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 协议及通用工具
 */
public class MyUtils {

	// 请求消息头：标识码
	private static final String IDENTIFIER_CODE = "HCS";
	// 请求消息头：校验码
	private static final String CHECK_CODE = ProtocolContanst.ADSTATUSOK;
	// 请求消息头：保留
	private static final String RESERVED = "000000";

	/**
	 * 生成请求消息：标识码(3) 消息ID(2) userTag(12) 校验码(3) 保留(6) 消息体。 消息体为 null 时返回 null。
	 */
	public static byte[] getRequestData(String userTag, short msgId, byte[] body) {
		if (body == null) {
			return null;
		}
		Charset ascii = Charset.forName("US-ASCII");
		byte[] tagB = new byte[12];
		String tag = userTag == null ? "" : userTag;
		for (int i = 0; i < tagB.length; i++) {
			// The tag is padded with '0' or cut to 12 characters, and each character is cast to
			// one byte: "ab12" becomes "ab1200000000".
			tagB[i] = (byte) (i < tag.length() ? tag.charAt(i) : '0');
		}
		List<byte[]> byteList = new ArrayList<byte[]>();
		byteList.add(IDENTIFIER_CODE.getBytes(ascii));
		// The message ID is written little-endian.
		byteList.add(TypeConvert.toBytesConverse(msgId));
		byteList.add(tagB);
		byteList.add(CHECK_CODE.getBytes(ascii));
		byteList.add(RESERVED.getBytes(ascii));
		byteList.add(body);
		return byteListConvterToByteArray(byteList);
	}

	/**
	 * 从 start 开始截取 length 个字节。src 为 null 或范围超出时返回 null，length 为负时抛出 NegativeArraySizeException。
	 */
	public static byte[] subByte(byte[] src, int start, int length) {
		// A negative length is thrown as an error, while out-of-range positions return null.
		if (length < 0) {
			throw new NegativeArraySizeException(String.valueOf(length));
		}
		// The long cast keeps start + length from overflowing int. For a 14-byte src, start 10
		// with length 5 gives 15 > 14 and returns null, while start 14 with length 0 gives an
		// empty array.
		if (src == null || start < 0 || (long) start + length > src.length) {
			return null;
		}
		byte[] result = new byte[length];
		System.arraycopy(src, start, result, 0, length);
		return result;
	}

	/**
	 * 按顺序拼接字节数组。list 为 null 时返回 null。
	 */
	public static byte[] byteListConvterToByteArray(List<byte[]> byteList) {
		if (byteList == null) {
			return null;
		}
		int total = 0;
		// The first pass sums the sizes so the result is allocated once. Null entries are skipped
		// in both passes, and an empty list gives an empty array.
		for (byte[] b : byteList) {
			if (b != null) {
				total += b.length;
			}
		}
		byte[] result = new byte[total];
		int pos = 0;
		for (byte[] b : byteList) {
			if (b != null) {
				System.arraycopy(b, 0, result, pos, b.length);
				pos += b.length;
			}
		}
		return result;
	}

	/**
	 * 字符串转日期。为 null 或格式不符时返回 null。
	 */
	public static Date dateFormat(String pattern, String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat is created per call because instances are not thread-safe. An
			// invalid pattern throws IllegalArgumentException, which is not caught here.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期转字符串。为 null 时返回 null。
	 */
	public static String dateFormat(String pattern, Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 读取 pos[0] 处 4 字节长度及其后的字符串，并将 pos[0] 移到下一项。范围超出时返回 null。
	 */
	public static String nextStepParseInt2String(byte[] data, int[] pos) {
		// pos is a one-element in/out cursor. It moves only when both the length and the text fit,
		// so a failed read leaves it unchanged.
		byte[] lengthB = subByte(data, pos[0], 4);
		if (lengthB == null) {
			return null;
		}
		int length = TypeConvert.bytes2intConverse(lengthB);
		// A length whose top byte is 0x80 or more reads as negative and is rejected. Example:
		// bytes 03 00 00 00 'a' 'b' 'c' at pos 0 return "abc" and leave pos[0] at 7.
		if (length < 0) {
			return null;
		}
		byte[] strB = subByte(data, pos[0] + 4, length);
		if (strB == null) {
			return null;
		}
		pos[0] += 4 + length;
		return new String(strB, Charset.forName(ProtocolContanst.CODE));
	}

	/**
	 * 解析简报：每条记录以 "|" 分隔，第 1 项为名称（"名称~id" 时去掉 "~id"），其后依次为 filed01～filed06。
	 */
	public static List<BulletinContent> getBulletin(String[] records, int fieldCount) {
		List<BulletinContent> list = new ArrayList<BulletinContent>();
		if (records == null) {
			return list;
		}
		for (String record : records) {
			if (record == null || record.trim().length() == 0) {
				continue;
			}
			// Limit -1 keeps trailing empty fields, so "a||" gives three fields.
			String[] fields = record.split("\\|", -1);
			String[] values = new String[7];
			// Copies at most fieldCount fields and never more than seven. Fields that are not
			// copied stay null in the setters below.
			for (int i = 0; i < fieldCount && i < fields.length && i < values.length; i++) {
				values[i] = fields[i];
			}
			String name = values[0];
			// "abc~12" becomes "abc". A "~" at index 0 is kept, because the check needs a positive
			// index.
			if (name.indexOf("~") > 0) {
				name = name.substring(0, name.indexOf("~"));
			}
			BulletinContent content = new BulletinContent();
			content.setName(name);
			content.setFiled01(values[1]);
			content.setFiled02(values[2]);
			content.setFiled03(values[3]);
			content.setFiled04(values[4]);
			content.setFiled05(values[5]);
			content.setFiled06(values[6]);
			list.add(content);
		}
		return list;
	}

	/**
	 * 字符串长度（按 UTF-8 字节数，与协议中的长度一致）
	 */
	public static int getLength(String str) {
		if (str == null) {
			return 0;
		}
		return str.getBytes(Charset.forName(ProtocolContanst.CODE)).length;
	}

	public static String nullToempty(String str) {
		return str == null ? "" : str;
	}

	public static int nullToint(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// " 12 " gives 12, while "1.5", "" or an out-of-range number give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 身份（type）的显示文字
	 */
	public static String checkRole(String type) {
		if ("manager".equals(type)) {
			return "身份：经理";
		} else if ("minister".equals(type)) {
			return "身份：部长";
		} else if ("salesman".equals(type)) {
			return "身份：销售人员";
		}
		// A null or unrecognised type gives "".
		return "";
	}

	/**
	 * 水印用时间（本机时间）
	 */
	public static String getServerTime() {
		return dateFormat("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/**
	 * 从服务端（servlet/getServerTime）取得时间，失败时返回 ""。需在子线程中调用。
	 */
	public static String getServerTimeV2() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ProtocolContanst.baseURL + "servlet/getServerTime");
			conn = (HttpURLConnection) url.openConnection();
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.setRequestMethod("GET");
			// The connect timeout here is 5 s, shorter than HttpUtil's 10 s.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestProperty("Accept-Charset", "utf-8");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			// Only the first line of the reply is used, trimmed.
			String line = in.readLine();
			in.close();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 在图片右下角加文字水印，返回新图片
	 */
	public static Bitmap putWaterMark(Bitmap src, String text) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		// Always a new ARGB_8888 bitmap of the same size; src is left untouched.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		if (text != null && text.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.YELLOW);
			// The text size scales with the shorter side: 1080x1920 gives 54 px text and a 27 px
			// margin. Small images use a floor of 12.
			paint.setTextSize(Math.max(12, Math.min(width, height) / 20));
			paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			float textWidth = paint.measureText(text);
			float margin = paint.getTextSize() / 2;
			// x is clamped at 0, so text wider than the image starts at the left edge. The
			// baseline sits one margin above the bottom.
			canvas.drawText(text, Math.max(0, width - textWidth - margin), height - margin, paint);
		}
		return result;
	}

	/**
	 * 当前时间加 days 天（yyyy-MM-dd HH:mm:ss）
	 */
	public static String minusTimeDay(int days) {
		Calendar calendar = Calendar.getInstance();
		// Negative days go back in time: -7 gives the same time a week ago. Month and year roll
		// over as needed.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime());
	}

	/**
	 * 取得相册中选择的图片。小米等返回 file:// 时，有媒体库记录则换成 content://，否则返回文件路径。
	 */
	public static Uri getPicLibraryUriIncludeXiaomi(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if (!"file".equals(uri.getScheme())) {
			return uri;
		}
		String path = uri.getPath();
		if (path == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Looks up the media store row whose DATA column equals the file path.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID },
					MediaStore.Images.ImageColumns.DATA + "=?", new String[] { path },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// If there is no match or the query fails, falls back to a scheme-less Uri built from the
		// path.
		return Uri.parse(path);
	}

	/**
	 * 整理电话号码（去掉空格、"-"、括号及 +86），不是 7～20 位数字时返回 null
	 */
	public static String getMobilePhone(String phone) {
		if (phone == null) {
			return null;
		}
		// Spaces, hyphens and parentheses are removed before the prefix check, so "+86 (010)
		// 1234-5678" becomes "01012345678".
		String number = phone.replaceAll("[\\s\\-()]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		// Only 7 to 20 digits pass. Letters or a remaining "+" give null.
		if (!number.matches("^[0-9]{7,20}$")) {
			return null;
		}
		return number;
	}

	/**
	 * 用 separator 连接字符串
	 */
	public static String componentsJoinedByString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// Null elements are appended as "null". A null or empty list gives "".
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
