package com.elvivio.yueyue.common;

/**
 * int <-> 4 bytes, big-endian ("B"), the socket frame's length prefix
 */
public class ByteHelper {

	public static byte[] intToByteB(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static int byteToIntB(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
