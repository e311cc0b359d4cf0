/*
 * Stand-in for the dealer CRM's server (servlet/HCSMobileAppMachine): the binary frame as the app's own
 * encoders write it and its decoders read it. 26-byte header (identifier 3, message id 2, user tag 12,
 * check code 3, reserved 6) and the body; multi-byte numbers little-endian; texts UTF-8 (see README).
 */
package com.brilavia.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Frame {
	public static final int HEADER = 26;

	public byte[] identifier = "HCS".getBytes(StandardCharsets.US_ASCII);
	public short msgId;
	public String userTag = "000000000000";
	public byte[] body = new byte[0];
	/** The user tag the reply carries: the caller's, or the one a login assigns. */
	public String replyTag;

	public static Frame parse(byte[] data) {
		if (data == null || data.length < HEADER) {
			throw new IllegalArgumentException("frame shorter than its header");
		}
		Frame f = new Frame();
		f.identifier = java.util.Arrays.copyOfRange(data, 0, 3);
		f.msgId = (short) ((data[3] & 0xff) | (data[4] & 0xff) << 8);
		f.userTag = new String(data, 5, 12, StandardCharsets.US_ASCII);
		f.replyTag = f.userTag;
		f.body = java.util.Arrays.copyOfRange(data, HEADER, data.length);
		return f;
	}

	/** A reply to this request: same identifier and message id, the given user tag and body. */
	public byte[] reply(String tag, byte[] replyBody) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(identifier, 0, 3);
		out.write(msgId & 0xff);
		out.write((msgId >> 8) & 0xff);
		byte[] t = (tag + "000000000000").substring(0, 12).getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 12);
		out.write(new byte[] { '0', '0', '0' }, 0, 3);
		out.write(new byte[6], 0, 6);
		out.write(replyBody, 0, replyBody.length);
		return out.toByteArray();
	}

	/** Reads a body: i1/i2/i4 little-endian numbers and length-prefixed UTF-8 texts. */
	public static class Reader {
		private final byte[] b;
		public int pos;

		public Reader(byte[] b) {
			this.b = b;
		}

		public boolean more() {
			return pos < b.length;
		}

		public int remaining() {
			return b.length - pos;
		}

		public int i1() {
			return b[pos++];
		}

		public int i2() {
			int v = (short) ((b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8);
			pos += 2;
			return v;
		}

		public int i4() {
			int v = (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
			pos += 4;
			return v;
		}

		public String text(int len) {
			String s = new String(b, pos, len, StandardCharsets.UTF_8);
			pos += len;
			return s;
		}

		public byte[] bytes(int len) {
			byte[] r = java.util.Arrays.copyOfRange(b, pos, pos + len);
			pos += len;
			return r;
		}

		public String s1() {
			return text(b[pos++] & 0xff);
		}

		public String s2() {
			return text(i2());
		}

		public String s4() {
			return text(i4());
		}

		public String rest() {
			return text(b.length - pos);
		}
	}

	/** Writes a body in the same encoding. */
	public static class Writer {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Writer i1(int v) {
			out.write(v);
			return this;
		}

		public Writer i2(int v) {
			out.write(v & 0xff);
			out.write((v >> 8) & 0xff);
			return this;
		}

		public Writer i4(int v) {
			i2(v & 0xffff);
			return i2((v >> 16) & 0xffff);
		}

		public Writer raw(byte[] v) {
			out.write(v, 0, v.length);
			return this;
		}

		public Writer raw(String v) {
			return raw(utf8(v));
		}

		public Writer s1(String v) {
			byte[] t = utf8(v);
			return i1(t.length).raw(t);
		}

		public Writer s2(String v) {
			byte[] t = utf8(v);
			return i2(t.length).raw(t);
		}

		public Writer s4(String v) {
			byte[] t = utf8(v);
			return i4(t.length).raw(t);
		}

		public byte[] bytes() {
			return out.toByteArray();
		}

		private static byte[] utf8(String v) {
			return (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
		}
	}
}
