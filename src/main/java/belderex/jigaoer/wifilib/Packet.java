/*
 * Builds wire packets of a 4-byte command, a 4-byte length and the payload. It also offers
 * big-endian int conversion and fixed-width UTF-8 string fields for packing payloads.
 */
package belderex.jigaoer.wifilib;

import java.nio.charset.Charset;

/**
 * 数据包：[cmd:4][len:4][data:len]，整数为大端序（网络字节序）
 */

public class Packet {
	private static final Charset UTF8 = Charset.forName("utf-8");
	private int cmd;
	private byte[] data;

	public Packet(int cmd, int len, byte[] data) {
		this.cmd = cmd;
		this.data = new byte[len];
		// A larger len leaves the tail zero-filled; a smaller one cuts the data to len bytes.
		System.arraycopy(data, 0, this.data, 0, Math.min(len, data.length));
	}

	/**
	 * 字符串按utf-8编码，包长取编码后的字节数
	 */
	public Packet(int cmd, int len, String data) {
		this.cmd = cmd;
		this.data = data.getBytes(UTF8);
	}

	public byte[] getBuf() {
		byte[] buf = new byte[8 + data.length];
		System.arraycopy(toByte(cmd), 0, buf, 0, 4);
		System.arraycopy(toByte(data.length), 0, buf, 4, 4);
		System.arraycopy(data, 0, buf, 8, data.length);
		return buf;
	}

	public static byte[] toByte(int v) {
		return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	public static int toInt(byte[] b, int off, int n) {
		int v = 0;
		for (int i = 0; i < n; i++) {
			// E.g. bytes 01 02 with n=2 give 258.
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	/**
	 * 定长字段：utf-8编码后截到n字节（不截断字符），不足补'\0'，结果的getBytes()正好n字节
	 */
	public static String toByteString(String s, int n) {
		StringBuilder sb = new StringBuilder();
		int size = 0;
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			String c = new String(Character.toChars(cp));
			int l = c.getBytes(UTF8).length;
			// Stops at the first character that does not fit. E.g. "中a" with n=2 keeps nothing,
			// since "中" takes 3 bytes, and then pads two '\0'.
			if (size + l > n) break;
			sb.append(c);
			size += l;
			i += Character.charCount(cp);
		}
		for (; size < n; size++) sb.append('\0');
		return sb.toString();
	}
}
